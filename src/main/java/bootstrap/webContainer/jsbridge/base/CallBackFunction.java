/*
 * Carries a handler's string answer; BridgeWebView JSON-quotes it into a call of the page's
 * callback function.
 */
package bootstrap.webContainer.jsbridge.base;

public interface CallBackFunction {
    void onCallBack(String data);
}
