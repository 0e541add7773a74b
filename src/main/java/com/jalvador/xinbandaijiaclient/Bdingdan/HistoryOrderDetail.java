/*
 * Shows every field of one history order as a single list row, parsed from the JSON text passed in
 * the "order" extra. initTitleView reads the "type" extra to decide whether the route-map button
 * appears. initView parses the order and stores its number in order_num, which that button
 * forwards to XianLuTu.
 */
package com.jalvador.xinbandaijiaclient.Bdingdan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvador.xinbandaijiaclient.Etongyong.BaseActivity;
import com.jalvador.xinbandaijiaclient.Fqita.Bean.ListTongYongData;
import com.jalvador.xinbandaijiaclient.GAdapter.ListTongYongAdapter;
import com.jalvador.xinbandaijiaclient.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryOrderDetail extends BaseActivity {

    private List<ListTongYongData> list = new ArrayList<>();
    private ListView listView;
    private ListTongYongAdapter adapter;
    private LinearLayout ll_right, ll_left;
    private TextView tv_title;
    private Button bt_right;
    /**
     * Set by initView. The click listener reads it only when clicked, so registering the listener
     * in initTitleView first still forwards the parsed number.
     */
    private String order_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order_detail);
        initTitleView();
        initView();
    }

    private void initTitleView() {
        String type = getIntent().getStringExtra("type");
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("订单详情");
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        ll_left.setVisibility(View.VISIBLE);
        // Only type "1" shows the button; HistoryOrder sends "1".
        if (type.equals("1")) {
            ll_right.setVisibility(View.VISIBLE);
        }
        bt_right = (Button) findViewById(R.id.bt_right);
        bt_right.setText("路线图");
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(HistoryOrderDetail.this, XianLuTu.class);
                // Passes the order number read from the JSON, or null if parsing failed before it
                // was set.
                intent.putExtra("order_num", order_num);
                startActivity(intent);
            }
        });
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.lv);
        try {
            // The extra is the JSON text of one row from HistoryOrder's list_order, so it carries
            // more keys than that list displays.
            JSONObject jo = new JSONObject(getIntent().getStringExtra("order"));
            // Read on its own as well, because the route-map button needs it outside the display
            // row.
            order_num = jo.getString("OrderNum");
            ListTongYongData ltd = new ListTongYongData();
            // Eighteen labels; the value list below reads eighteen keys in the same order, and
            // both colour lists hold eighteen entries, so index k of each list describes one
            // field. For example, index 4 pairs the start-address label with StartAddress.
            List<String> ls = new ArrayList<>();
            ls.add("订单编号：");
            ls.add("预约时间：");
            ls.add("客户编号：");
            ls.add("出发时间：");
            ls.add("出发地点：");
            ls.add("订单状态：");
            ls.add("结算状态：");
            ls.add("结算时间：");
            ls.add("结算类型：");
            ls.add("备注：");
            ls.add("客户名称：");
            ls.add("联系时间：");
            ls.add("到达时间：");
            ls.add("候时：");
            ls.add("报单里程：");
            ls.add("报单费用：");
            ls.add("发票抬头：");
            ls.add("发票内容：");
            ltd.setTitle(ls);
            List<Integer> lt = new ArrayList<>();
            lt.add(R.color.black);
            lt.add(R.color.black);
            lt.add(R.color.black);
            lt.add(R.color.black);
            lt.add(R.color.black);
            lt.add(R.color.black);
            lt.add(R.color.black);
            lt.add(R.color.black);
            lt.add(R.color.black);
            lt.add(R.color.black);
            lt.add(R.color.black);
            lt.add(R.color.black);
            lt.add(R.color.black);
            lt.add(R.color.black);
            lt.add(R.color.black);
            lt.add(R.color.black);
            lt.add(R.color.black);
            lt.add(R.color.black);
            ltd.setTitlecolor(lt);
            List<String> lsi = new ArrayList<>();
            // getString throws JSONException when a key is absent, which ends parsing here and
            // leaves the list without a row.
            lsi.add(jo.getString("OrderNum"));
            lsi.add(jo.getString("AppointmentTime"));
            lsi.add(jo.getString("ClientNum"));
            lsi.add(jo.getString("StartTime"));
            lsi.add(jo.getString("StartAddress"));
            lsi.add(jo.getString("OrderState"));
            lsi.add(jo.getString("SettleState"));
            lsi.add(jo.getString("SettleTime"));
            lsi.add(jo.getString("ShopType"));
            lsi.add(jo.getString("Remark"));
            lsi.add(jo.getString("ClientName"));
            lsi.add(jo.getString("ContactTime"));
            lsi.add(jo.getString("StopTime"));
            lsi.add(jo.getString("WaitHours"));
            lsi.add(jo.getString("Mileage"));
            lsi.add(jo.getString("TotalFee"));
            lsi.add(jo.getString("ReceiptTitle"));
            lsi.add(jo.getString("ReceiptContent"));
            ltd.setMessage(lsi);
            List<Integer> ltm = new ArrayList<>();
            ltm.add(R.color.black);
            ltm.add(R.color.black);
            ltm.add(R.color.black);
            ltm.add(R.color.black);
            ltm.add(R.color.black);
            ltm.add(R.color.black);
            ltm.add(R.color.black);
            ltm.add(R.color.black);
            ltm.add(R.color.black);
            ltm.add(R.color.black);
            ltm.add(R.color.black);
            ltm.add(R.color.black);
            ltm.add(R.color.black);
            ltm.add(R.color.black);
            ltm.add(R.color.black);
            ltm.add(R.color.black);
            ltm.add(R.color.black);
            ltm.add(R.color.black);
            ltd.setMessagecolor(ltm);
            // The whole order goes into one ListTongYongData, so the ListView shows a single row
            // holding every field.
            list.add(ltd);
            adapter = new ListTongYongAdapter(this,list);
            listView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
