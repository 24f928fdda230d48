// Stand-in for the WeChat SDK's (com.tencent.mm.sdk) BaseResp.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
}
