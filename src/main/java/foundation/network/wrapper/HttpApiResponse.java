/*
 * Callback given the finished HttpApi; listeners tell requests apart by class.
 */
package foundation.network.wrapper;

public interface HttpApiResponse {
    void OnHttpResponse(HttpApi api);
}
