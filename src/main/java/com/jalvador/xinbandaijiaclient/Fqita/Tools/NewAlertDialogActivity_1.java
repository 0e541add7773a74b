/*
 * Shows a dialog-style prompt after a drive ends, asking whether to rate the service for the order
 * number passed in the intent extra "ordernumber". Confirming opens EvaluateDriver with that
 * number and closes the prompt, and the right header area closes it without rating. The two
 * message lines are fixed text set in onCreate after initView binds the views.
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
import com.jalvador.xinbandaijiaclient.Fqita.SharedPreUtil;
import com.jalvador.xinbandaijiaclient.NewDaijia.Activity.EvaluateDriver;
import com.jalvador.xinbandaijiaclient.R;

/*
 代驾结束提示评价
 */
public class NewAlertDialogActivity_1 extends BaseActivity {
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
        setContentView(R.layout.activity_new_alert_dialog_1);
        // Outside touches are ignored, so only the buttons close the prompt.
        setFinishOnTouchOutside(false);
        keynum = getIntent().getStringExtra("ordernumber");
        sharedPreUtil = new SharedPreUtil(this);
        initView();
        // Both text views must already be bound by initView, otherwise these calls would hit null
        // fields.
        tv_1.setText("代驾已结束");
        tv_4.setText("是否评价本次服务？");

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
        // The field tv_4 is bound to the view with id tv_2 in this layout.
        tv_4 = (TextView) findViewById(R.id.tv_2);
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
     * 评价司机
     */
    private void JieDan() {
        Intent intent = new Intent();
        intent.setClass(NewAlertDialogActivity_1.this, EvaluateDriver.class);

        // EvaluateDriver receives the number under the lowercase key "orderNum".
        intent.putExtra("orderNum", keynum);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer stays null unless something assigns it, so the check keeps cancel from being
        // called on null.
        if (timer != null) {
            timer.cancel();
        }
    }

}
