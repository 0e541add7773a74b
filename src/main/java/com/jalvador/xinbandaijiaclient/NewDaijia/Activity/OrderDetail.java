/*
 * Shows one order's details, taken from the launching intent, and lets the user cancel the order
 * with a typed reason. onCreate inflates the layout, creates the preference helper and calls
 * initTitleView. initTitleView fills the text views from intent extras and then calls onclick to
 * attach the listeners. The back area closes the screen. The cancel label opens a dialog whose
 * reason is posted as a SetOrderCancel request, together with the stored account name and password
 * and the order number. The reply's slay field decides whether the screen closes.
 */
package com.jalvador.xinbandaijiaclient.NewDaijia.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.xinbandaijiaclient.Etongyong.BaseActivity;
import com.jalvador.xinbandaijiaclient.Fqita.DataRequset.DataRequest;
import com.jalvador.xinbandaijiaclient.Fqita.SharedPreUtil;
import com.jalvador.xinbandaijiaclient.R;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetail extends BaseActivity {
    private static final int SHOW_DATAPICK = 0;
    private static final int SHOW_TIMEPICK = 2;
    private static final int DATE_DIALOG_ID = 1;
    private static final int TIME_DIALOG_ID = 3;
    private TextView tv_title, left_text;

    private LinearLayout ll_left;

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

    private TextView drivername, goAddress_text, endAddress_text, godate_text;
    private LinearLayout godate, endAddress, goAddress;
    /**
     * Created in onCreate before initTitleView runs, so the cancel handler can read the stored
     * credentials from it.
     */
    private SharedPreUtil share;
    private TextView tv_setOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderdetail);
        share = new SharedPreUtil(this);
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

        // Each extra is read by its own key, and a missing extra leaves that view without text.
        // godate_text receives the staraddress extra and goAddress_text receives the startime
        // extra.
        drivername.setText(getIntent().getStringExtra("orderNum"));
        godate_text.setText(getIntent().getStringExtra("staraddress"));
        goAddress_text.setText(getIntent().getStringExtra("startime"));
        endAddress_text.setText(getIntent().getStringExtra("state"));


        tv_title = (TextView) this.findViewById(R.id.tv_title);
        left_text = (TextView) this.findViewById(R.id.left_text);
        tv_title.setText("订单详情");
        tv_title.setTextSize(20);

        ll_left = (LinearLayout) this.findViewById(R.id.ll_left);
        Lin_dingwei = (LinearLayout) this.findViewById(R.id.Lin_dingwei);
        left_img = (ImageView) this.findViewById(R.id.left_img);

        ll_left.setVisibility(View.VISIBLE);
        left_img.setBackgroundResource(R.drawable.bt_left_back);

        // Called last, after every view it touches (ll_left, tv_setOrder) has been looked up;
        // earlier it would dereference null fields.
        onclick();
    }

    private void onclick() {
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_setOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new EditText is built on each click, so each dialog starts empty. It is final
                // so that the positive-button listener can read it.
                final EditText et = new EditText(OrderDetail.this);
                et.setHint("请输入取消原因");
                et.setHintTextColor(getResources().getColor(R.color.title_footer_color));
                et.setHeight(100);
                et.setBackground(getResources().getDrawable(R.drawable.hui_button));

                // Both buttons dismiss the dialog once their listener returns. After an empty
                // reason the toast appears, the dialog closes and the user has to tap cancel
                // again.
                new AlertDialog.Builder(OrderDetail.this).setTitle("确定取消订单？")
                        .setIcon(android.R.drawable.ic_dialog_info).setView(et)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //按下确定键后的事件
                                String input = et.getText().toString();
                                // Only an exactly empty string is rejected. A reason of two
                                // spaces, for example, passes and is sent as it is.
                                if (input.equals("")) {
                                    Toast.makeText(getApplicationContext(), "搜索内容不能为空！" + input, Toast.LENGTH_LONG).show();
                                } else {
                                    Map<String, String> map = new HashMap<>();

                                    map.put("action", "SetOrderCancel");
                                    map.put("AccountName", share.getToggleString("AccountName"));
                                    map.put("AccountPassword", share.getToggleString("AccountPassword"));
                                    // The intent must carry orderNum, because calling toString on
                                    // a missing extra throws a NullPointerException inside the
                                    // click handler.
                                    map.put("OrderNum", getIntent().getStringExtra("orderNum").toString());
                                    map.put("Reason", input);
                                    // A network failure shows a message and keeps the screen open.
                                    DataRequest.postMethod(map)
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onError(Call call, Exception e, int id) {
                                                    Toast.makeText(OrderDetail.this, "取消失败，请检查网络", Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onResponse(String response, int id) {
                                                    System.out.println("回程司机---" + response);
                                                    try {
                                                        JSONObject obj_messages = new JSONObject(response);

                                                        // Success needs the slay value to be the string "1":
                                                        // {"slay":"1"} closes the screen, and {"slay":"0"}
                                                        // toasts and stays open. A reply that is not JSON or
                                                        // has no slay field throws JSONException, which is
                                                        // caught below, so no toast is shown.
                                                        if (obj_messages.getString("slay").equals("1")) {
                                                            Toast.makeText(OrderDetail.this, "销单成功！", Toast.LENGTH_SHORT).show();
                                                            finish();
                                                        } else {
                                                            Toast.makeText(OrderDetail.this, "销单失败！", Toast.LENGTH_SHORT).show();
                                                        }
                                                    } catch (JSONException e1) {
                                                        // Only logged; the dialog is already gone and the
                                                        // screen stays open with no message to the user.
                                                        e1.printStackTrace();
                                                    }
                                                }
                                            });
                                }


                            }
                        }).setNegativeButton("取消", null).show();


            }
        });

    }

}
