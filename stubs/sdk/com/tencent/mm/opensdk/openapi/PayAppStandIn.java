// Stand-in for the WeChat open SDK's IWXAPI implementation and the payment app behind it, a billing
// service that is not rebuilt. A payment is never made: every complete pay request is answered
// "user cancelled" (errCode -2) by opening the app's <package>.wxapi.WXPayEntryActivity, as the
// payment app would.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

class PayAppStandIn implements IWXAPI {
    /** Extra of the answer intent: the kind of request answered. */
    static final String EXTRA_TYPE = "wx_resp_type";

    private final Context context;

    PayAppStandIn(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    /** Answers a complete PayReq; anything else is refused (false). */
    @Override
    public boolean sendReq(BaseReq req) {
        if (!(req instanceof PayReq)) {
            return false;
        }
        PayReq pay = (PayReq) req;
        String[] fields = {pay.appId, pay.partnerId, pay.prepayId, pay.packageValue, pay.nonceStr, pay.timeStamp, pay.sign};
        for (String field : fields) {
            if (TextUtils.isEmpty(field)) {
                return false;
            }
        }
        String pkg = context.getPackageName();
        Intent intent = new Intent();
        intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
        intent.putExtra(EXTRA_TYPE, pay.getType());
        context.startActivity(intent);
        return true;
    }

    /** Hands a pay answer intent to handler.onResp as an unpaid PayResp (-2); false for any other intent. */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != 5) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = -2;
        handler.onResp(resp);
        return true;
    }
}
