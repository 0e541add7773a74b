// Stand-in for the WeChat open SDK's IWXAPI (com.tencent.mm.opensdk.openapi.IWXAPI), a billing
// service that is not rebuilt. Only the members the app calls.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
