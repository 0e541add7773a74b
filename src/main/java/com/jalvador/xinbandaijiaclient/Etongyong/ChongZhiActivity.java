/*
 * Top-up screen: the user types an amount, and chongZhi posts it with the saved account values
 * under action "GetWXPayParam". When the response has "slay" equal to "1", the "rs" object goes to
 * NewOrderDialogActivity.weiXinPay to start payment. Any other "slay" shows "rs" as a toast. A
 * progress dialog is made before the request and dismissed in both callbacks.
 */
package com.jalvador.xinbandaijiaclient.Etongyong;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.xinbandaijiaclient.Fqita.DataRequset.DataRequest;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.NewOrderDialogActivity;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.ProgressDialogUtil;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.SharePreferenceUtil;
import com.jalvador.xinbandaijiaclient.R;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线充值：输入金额，通过微信支付充值。
 */
public class ChongZhiActivity extends BaseActivity {
    private LinearLayout ll_left;
    private TextView tv_title;
    private EditText et_money;
    private Button bt_chongzhi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chong_zhi);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("在线充值");
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_left.setVisibility(View.VISIBLE);
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        et_money = (EditText) findViewById(R.id.et_money);
        bt_chongzhi = (Button) findViewById(R.id.bt_chongzhi);
        bt_chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a blank entry is rejected. The trimmed text is sent as is, so " 50 " goes
                // out as "50".
                if (et_money.getText().toString().trim().equals("")) {
                    Toast.makeText(ChongZhiActivity.this, "请输入充值金额", Toast.LENGTH_SHORT).show();
                } else {
                    chongZhi(et_money.getText().toString().trim());
                }
            }
        });
    }

    private void chongZhi(String money) {
        // Both onError and onResponse dismiss this dialog, so it closes on every way the request
        // can end.
        final ProgressDialogUtil p = new ProgressDialogUtil(this, "正在加载....");
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetWXPayParam");
        // Reads the values saved under "AccountName" and "AccountPassword", with "" passed as the
        // fallback argument.
        map.put("AccountName", SharePreferenceUtil.getValue(this, "AccountName", ""));
        map.put("AccountPassword", SharePreferenceUtil.getValue(this, "AccountPassword", ""));
        map.put("Money", money);
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure only closes the dialog; the user sees no message.
                p.dialogDismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("充值---" + response);
                // The dialog is dismissed before parsing, so it also closes when the body is not
                // valid JSON.
                p.dialogDismiss();
                try {
                    JSONObject js = new JSONObject(response);
                    // On success "rs" is read as a JSON object, otherwise as a string. A missing
                    // "slay" or "rs" throws JSONException, which lands in the catch below.
                    if (js.getString("slay").equals("1")) {
                        NewOrderDialogActivity.weiXinPay(ChongZhiActivity.this, js.getJSONObject("rs"));
                    } else {
                        Toast.makeText(ChongZhiActivity.this, js.getString("rs"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged; the screen stays as it was.
                    e.printStackTrace();
                }
            }
        });
    }
}
