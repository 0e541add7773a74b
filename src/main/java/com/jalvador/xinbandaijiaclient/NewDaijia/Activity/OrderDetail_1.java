/*
 * Shows a finished order's details from intent extras and offers two actions: rating the driver
 * and paying. onCreate writes a per-order evaluate flag to preferences from the isEval extra. Then
 * initTitleView fills the views, sets the first labels of the right-hand button and the pay label,
 * and calls onclick. Both click handlers branch on the label text currently shown, so the labels
 * act as the screen's state. onResume rewrites the rating label from the stored flag each time the
 * screen becomes visible, so coming back from the rating screen can change it.
 */
package com.jalvador.xinbandaijiaclient.NewDaijia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.xinbandaijiaclient.Etongyong.BaseActivity;
import com.jalvador.xinbandaijiaclient.Fqita.SharedPreUtil;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.NewOrderDialogActivity;
import com.jalvador.xinbandaijiaclient.R;

public class OrderDetail_1 extends BaseActivity {
    private static final int SHOW_DATAPICK = 0;
    private static final int SHOW_TIMEPICK = 2;
    private static final int DATE_DIALOG_ID = 1;
    private static final int TIME_DIALOG_ID = 3;
    private TextView tv_title, left_text, bt_right;

    private LinearLayout ll_left, ll_right;

    private LinearLayout Lin_dingwei;
    private ImageView left_img;

    private int mHour;//时
    private int mMinute;//分
    private int mYear;//年
    private int mMonth;//月
    private int mDay;//日
    private TextView showDate = null;// 显示时间
    private LinearLayout pickDate = null;// 选择时间
    private TextView showTime = null;// 显示时分
    private TextView pickTime = null;// 选择时分

    private String choosezuobiao;
    private String choosezuobiao1;

    private String time;

    private TextView drivername, goAddress_text, endAddress_text, godate_text, drivername_a_text, stopAddress_text;
    private LinearLayout godate, endAddress, goAddress;
    /**
     * Created first in onCreate, since the flag write that follows and onResume both depend on it.
     */
    private SharedPreUtil share;
    private TextView tv_setOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderdetail_1);
        share = new SharedPreUtil(this);
        // The intent must carry "isEval", or equals throws. For an unevaluated order its stored
        // "evaluate" flag (one per order number) is reset to "0", so onResume shows 评价; for an
        // evaluated one it is "1".
        if (getIntent().getStringExtra("isEval").equals("未评价")) {
            share.setToggleString("evaluate" + getIntent().getStringExtra("orderNum"), "0");
        } else {
            share.setToggleString("evaluate" + getIntent().getStringExtra("orderNum"), "1");
        }
        initTitleView();
    }

    private void initTitleView() {
        godate = (LinearLayout) this.findViewById(R.id.godate);
        endAddress = (LinearLayout) this.findViewById(R.id.endAddress);
        goAddress = (LinearLayout) this.findViewById(R.id.goAddress);
        goAddress_text = (TextView) this.findViewById(R.id.goAddress_text);
        endAddress_text = (TextView) this.findViewById(R.id.endAddress_text);
        godate_text = (TextView) this.findViewById(R.id.godate_text);
        drivername = (TextView) this.findViewById(R.id.drivername);
        tv_setOrder = (TextView) findViewById(R.id.tv_setOrder);
        stopAddress_text = (TextView) this.findViewById(R.id.stopAddress_text);
        drivername_a_text = (TextView) this.findViewById(R.id.drivername_a_text);

        drivername.setText(getIntent().getStringExtra("orderNum"));
        // godate_text receives the startAddress extra, and goAddress_text receives the Time extra.
        godate_text.setText(getIntent().getStringExtra("startAddress"));
        goAddress_text.setText(getIntent().getStringExtra("Time"));
        endAddress_text.setText(getIntent().getStringExtra("state"));

        drivername_a_text.setText(getIntent().getStringExtra("driverName"));

        // The intent must carry stopAddress, or equals throws. An empty value shows the
        // placeholder 暂无 instead of a blank field.
        if (getIntent().getStringExtra("stopAddress").equals("")) {
            stopAddress_text.setText("暂无");

        } else {
            stopAddress_text.setText(getIntent().getStringExtra("stopAddress"));
        }
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        left_text = (TextView) this.findViewById(R.id.left_text);
        bt_right = (TextView) this.findViewById(R.id.bt_right);
        tv_title.setText("订单详情");
        // This label is only the first value. onResume always runs after onCreate and replaces it
        // from the order's stored "evaluate" flag.
        if (getIntent().getStringExtra("isEval").equals("未评价")) {
            bt_right.setText("评价");
        } else {
            bt_right.setText("已评价");
        }
        // The intent must carry isFee. Only the exact text 已支付 gives the paid label, and any other
        // value shows 支付, which enables payment in the click handler below.
        if (getIntent().getStringExtra("isFee").equals("已支付")) {
            tv_setOrder.setText("已支付");
        } else {
            tv_setOrder.setText("支付");
        }
        bt_right.setTextSize(18);
        tv_title.setTextSize(20);

        ll_left = (LinearLayout) this.findViewById(R.id.ll_left);
        ll_right = (LinearLayout) this.findViewById(R.id.ll_right);
        Lin_dingwei = (LinearLayout) this.findViewById(R.id.Lin_dingwei);
        left_img = (ImageView) this.findViewById(R.id.left_img);

        ll_left.setVisibility(View.VISIBLE);
        left_img.setBackgroundResource(R.drawable.bt_left_back);

        ll_right.setVisibility(View.VISIBLE);
        // Called after ll_left, ll_right, bt_right and tv_setOrder are all assigned, because the
        // listeners reference those fields.
        onclick();
    }

    private void onclick() {
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label decides the action. 评价 opens EvaluateDriver with the order number and
                // driver name. The label is not changed here, so it only switches when onResume
                // reads the flag on return.
                if (bt_right.getText().equals("评价")) {
                    Intent intent = new Intent();
                    intent.putExtra("orderNum", getIntent().getStringExtra("orderNum"));
                    intent.putExtra("driverName", getIntent().getStringExtra("driverName"));
                    intent.setClass(OrderDetail_1.this, EvaluateDriver.class);
                    startActivity(intent);

                } else {
                    Toast.makeText(OrderDetail_1.this, "您已评价过此订单！", Toast.LENGTH_SHORT).show();
                }
            }

        });
        tv_setOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the 支付 label starts payment. The order number is passed under the key
                // ordernumber, not orderNum.
                if (tv_setOrder.getText().equals("支付")) {
                    Intent intent = new Intent();
                    intent.putExtra("ordernumber", getIntent().getStringExtra("orderNum"));
                    intent.setClass(OrderDetail_1.this, NewOrderDialogActivity.class);
                    startActivity(intent);
                    // This screen closes before payment finishes, so its pay label is never
                    // refreshed. A later visit builds it again from the new intent's isFee extra.
                    finish();
                } else {
                    Toast.makeText(OrderDetail_1.this, "您已支付过此订单！", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is kept per order number, and EvaluateDriver sets it to "1". Only "1" shows
        // 已评价; any other stored value shows 评价.
        if (share.getToggleString("evaluate" + getIntent().getStringExtra("orderNum")).equals("1")) {
            bt_right.setText("已评价");
        } else {
            bt_right.setText("评价");
        }
    }

}
