/*
 * The Java side of one named bridge call: it takes the page's data and answers through the given
 * callback.
 */
package bootstrap.webContainer.jsbridge.base;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
