// Stand-in for the WeChat open SDK's BaseResp (com.tencent.mm.opensdk.modelbase.BaseResp), a
// billing service that is not rebuilt: the answer handed to IWXAPIEventHandler.onResp.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    /** 0 = done, -2 = the user cancelled. */
    public int errCode;
    public String openId;

    /** The kind of request answered (5 = payment). */
    public abstract int getType();
}
