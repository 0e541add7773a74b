/*
 * Shows a small dialog-style screen for an order that has been taken, keyed by the order number
 * passed in the intent extra "ordernumber". On creation it shows the intent's order number at
 * once, then asks the server for that order with the saved account credentials. A successful reply
 * overwrites the message with the server's order number, and any other reply closes the screen.
 * Confirming opens OrderDetails for the same order, and the right header area simply closes the
 * screen.
 */
package com.jalvador.xinbandaijiaclient.Fqita.Tools;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvador.xinbandaijiaclient.Etongyong.BaseActivity;
import com.jalvador.xinbandaijiaclient.Fqita.DataRequset.DataRequest;
import com.jalvador.xinbandaijiaclient.Fqita.SharedPreUtil;
import com.jalvador.xinbandaijiaclient.NewDaijia.Activity.OrderDetails;
import com.jalvador.xinbandaijiaclient.R;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 新消息接单提
 */
public class NewAlertDialogActivity extends BaseActivity {
    private TextView tv_title, left_img, tv_1, tv_4, tv_6, tv_shijian, bt_jiedan, tv_5;
    private LinearLayout ll_right, ll_left;
    private RelativeLayout rl_1;
    private String keynum;
    private String tag;
    private Vibrator mVibrator;
    private CountDownTimer timer;
    private SharedPreUtil sharedPreUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_alert_dialog);
        // Touching outside the window does not dismiss it, so the user must confirm or close.
        setFinishOnTouchOutside(false);
        keynum = getIntent().getStringExtra("ordernumber");
        sharedPreUtil = new SharedPreUtil(this);
        initView();
        getNewOrderDetail();
        // This text shows first; the asynchronous response in getNewOrderDetail may replace it
        // later.
        tv_1.setText("您的订单号为：" + keynum + " 的订单已被接，是否查看？");

    }

    private void getNewOrderDetail() {
        // Asks for page 1 with a page size of 6, but only the first row of the reply is used.
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "GetOrderShow");
        map.put("AccountName", sharedPreUtil.getToggleString("AccountName"));
        map.put("AccountPassword", sharedPreUtil.getToggleString("AccountPassword"));
        map.put("OrderNum", keynum);
        map.put("PageNo", "1");
        map.put("PageSize", "6");
        // The request is asynchronous; on error nothing changes and the dialog keeps the
        // intent-based text.
        DataRequest.postMethod(map).execute(new StringCallback() {

            @Override
            public void onError(Call arg0, Exception e, int arg2) {

            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("推送订单---" + response);
                JSONObject js;
                try {
                    js = new JSONObject(response);
                    String slay = js.getString("slay");
                    // A "slay" value other than "1" closes the dialog without showing anything
                    // else.
                    if (slay.equals("1")) {
                        JSONObject jo = new JSONObject(js.getJSONObject("rs").toString());
                        JSONArray ja1 = new JSONArray(jo.getString("rows"));
                        // An empty "rows" array makes getJSONObject(0) throw a JSONException,
                        // which is caught, so the text stays as set in onCreate.
                        JSONObject jo1 = ja1.getJSONObject(0);
                        tv_1.setText("您的订单号为：" + jo1.getString("orderNum") + "的订单已被接，是否查看？");
                    } else {
                        NewAlertDialogActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }

    //倒计时
    private void DaoJiShi() {
        // Counts down 30 seconds in 1-second ticks. The label shows whole seconds left, e.g. 29500
        // ms becomes "29", and the dialog closes when the count ends.
        timer = new CountDownTimer(30 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                left_img.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                finish();
            }
        }.start();
    }

    /**
     * 初始化布局控件
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_right.setVisibility(View.VISIBLE);
        ll_left.setVisibility(View.VISIBLE);
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_shijian = (TextView) findViewById(R.id.tv_shijian);
        left_img = (TextView) findViewById(R.id.left_img);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        bt_jiedan = (TextView) findViewById(R.id.bt_jiedan);
        bt_jiedan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                JieDan();
            }
        });
        tv_title.setText("新消息");
        bt_jiedan.setText("确  定");
    }

    /**
     * 接单
     */
    private void JieDan() {
        Intent intent = new Intent();
        intent.setClass(NewAlertDialogActivity.this, OrderDetails.class);
        // The extra key is "OrderNum", unlike the "ordernumber" key this screen reads from its own
        // intent.
        intent.putExtra("OrderNum", keynum);
        startActivity(intent);
        // Closes the dialog so that going back from the details screen does not return to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is set only by DaoJiShi, so it can be null here; cancelling stops a pending
        // onFinish from calling finish on a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
    }

}
