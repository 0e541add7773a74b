// Stand-in for the WeChat open SDK's BaseReq (com.tencent.mm.opensdk.modelbase.BaseReq), a billing
// service that is not rebuilt: a request sent through IWXAPI.sendReq.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    /** The kind of request (5 = payment). */
    public abstract int getType();
}
