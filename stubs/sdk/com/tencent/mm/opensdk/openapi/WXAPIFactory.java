// Stand-in for the WeChat open SDK's WXAPIFactory (com.tencent.mm.opensdk.openapi.WXAPIFactory),
// a billing service that is not rebuilt.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new PayAppStandIn(context);
    }
}
