/*
 * Request holder whose only member is the HttpApiResponse listener field.
 */
package foundation.network.wrapper;

public class HttpApi {
    public HttpApiResponse httpApiResponse;
}
