package brarilia.protocol;

/** Asked and answered as the QQ login is, with the WeChat vendor. */
public class EcAuthWXApi extends EcAuthQQApi {
}
