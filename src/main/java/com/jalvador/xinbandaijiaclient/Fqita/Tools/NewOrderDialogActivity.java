/*
 * Shows a payment prompt for one order. onCreate reads the order number from the intent, shows it,
 * and asks the server for the amount due through the GetOrderShow action. Tapping the pay button
 * sends GetWXPayParam for the same order and passes the returned parameters to weiXinPay, which
 * hands them to the WeChat SDK; the screen then closes. Both requests send the account name and
 * password saved in SharedPreUtil, and both treat a "slay" of "1" in the reply as success. The
 * static weiXinPay needs only a Context and the reply object, so it can be called without this
 * activity.
 */
package com.jalvador.xinbandaijiaclient.Fqita.Tools;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.xinbandaijiaclient.Etongyong.BaseActivity;
import com.jalvador.xinbandaijiaclient.Fqita.DataRequset.DataRequest;
import com.jalvador.xinbandaijiaclient.Fqita.SharedPreUtil;
import com.jalvador.xinbandaijiaclient.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 订单支付提示
 */
public class NewOrderDialogActivity extends BaseActivity {
    /** The app id WXPayEntryActivity registers with. */
    private static final String APP_ID = "WECHAT_APP_ID_PLACEHOLDER";

    private TextView tv_title, tv_1, tv_2, bt_jiedan;
    private LinearLayout ll_right;
    /**
     * Order number taken from the "ordernumber" intent extra; both server requests send it as
     * OrderNum.
     */
    private String keynum;
    private SharedPreUtil sharedPreUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_order_dialog);
        // An outside tap no longer dismisses the screen; ll_right, a successful pay request or a
        // failed fee lookup close it instead.
        setFinishOnTouchOutside(false);
        keynum = getIntent().getStringExtra("ordernumber");
        sharedPreUtil = new SharedPreUtil(this);
        // initView must come before tv_1.setText, because tv_1 and tv_2 are only assigned there.
        initView();
        tv_1.setText("订单号：" + keynum);
        getOrderFee();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("订单支付");
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        ll_right.setVisibility(View.VISIBLE);
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        bt_jiedan = (TextView) findViewById(R.id.bt_jiedan);
        bt_jiedan.setText("微信支付");
        bt_jiedan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    //查询订单金额
    private void getOrderFee() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "GetOrderShow");
        map.put("AccountName", sharedPreUtil.getToggleString("AccountName"));
        map.put("AccountPassword", sharedPreUtil.getToggleString("AccountPassword"));
        map.put("OrderNum", keynum);
        // Asking for page 1 with page size 1 returns at most one row, which the response handler
        // reads as element 0.
        map.put("PageNo", "1");
        map.put("PageSize", "1");
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("订单金额---" + response);
                try {
                    JSONObject js = new JSONObject(response);
                    // When slay is not "1" there is no fee to show, so the activity closes. A
                    // reply missing "slay", or one with an empty "rows" array, throws
                    // JSONException; the exception is only printed and tv_2 keeps its old text.
                    if (js.getString("slay").equals("1")) {
                        JSONArray ja = js.getJSONObject("rs").getJSONArray("rows");
                        tv_2.setText("应付金额：" + ja.getJSONObject(0).getString("fee") + " 元");
                    } else {
                        NewOrderDialogActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //支付
    private void pay() {
        // The progress dialog is dismissed in both the error and the response callback, before any
        // parsing, so a malformed reply cannot leave it showing.
        final ProgressDialogUtil p = new ProgressDialogUtil(this, "正在支付....");
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "GetWXPayParam");
        map.put("AccountName", sharedPreUtil.getToggleString("AccountName"));
        map.put("AccountPassword", sharedPreUtil.getToggleString("AccountPassword"));
        map.put("OrderNum", keynum);
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                p.dialogDismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("微信支付参数---" + response);
                p.dialogDismiss();
                try {
                    JSONObject js = new JSONObject(response);
                    if (js.getString("slay").equals("1")) {
                        // If a pay field is missing, weiXinPay throws before finish() runs, so the
                        // screen stays open and the exception is only printed.
                        weiXinPay(NewOrderDialogActivity.this, js.getJSONObject("rs"));
                        finish();
                    } else {
                        // On failure "rs" carries message text instead of the pay object, so it is
                        // shown as a toast.
                        Toast.makeText(NewOrderDialogActivity.this, js.getString("rs"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the WeChat pay request from the server's GetWXPayParam "rs" and sends it; the
     * payment's outcome arrives in WXPayEntryActivity. Shared with ChongZhiActivity.
     */
    public static void weiXinPay(Context context, JSONObject rs) throws JSONException {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        api.registerApp(APP_ID);
        PayReq req = new PayReq();
        // Each field is copied by its lowercase key from the server object. getString throws
        // JSONException for any absent key, the exception reaches the caller, and sendReq is then
        // never called.
        req.appId = rs.getString("appid");
        req.partnerId = rs.getString("partnerid");
        req.prepayId = rs.getString("prepayid");
        req.nonceStr = rs.getString("noncestr");
        req.timeStamp = rs.getString("timestamp");
        req.packageValue = rs.getString("package");
        req.sign = rs.getString("sign");
        api.sendReq(req);
    }
}
