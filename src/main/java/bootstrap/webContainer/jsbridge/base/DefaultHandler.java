package bootstrap.webContainer.jsbridge.base;

/** Answers a call to a handler that is not registered with an empty string. */
public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        function.onCallBack("");
    }
}
