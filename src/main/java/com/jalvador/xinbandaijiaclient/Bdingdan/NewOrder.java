/*
 * Shows a paged, pull-to-refresh list of orders that the server returns for list type "1".
 * onCreate binds the title bar and the list views, then requests page 1. A pull-down clears both
 * lists, resets pageNum to 1 and requests again. A pull-up raises pageNum and requests the next
 * page, whose rows are appended. Each parsed row adds its raw JSON text to list_string and a
 * six-line display entry to list, which the adapter shows. A failed request lowers pageNum again,
 * so the next pull-up asks for the same page.
 */
package com.jalvador.xinbandaijiaclient.Bdingdan;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.xinbandaijiaclient.Etongyong.BaseActivity;
import com.jalvador.xinbandaijiaclient.Etongyong.MaterialRefreshLayout.MaterialRefreshLayout;
import com.jalvador.xinbandaijiaclient.Etongyong.MaterialRefreshLayout.MaterialRefreshListener;
import com.jalvador.xinbandaijiaclient.Fqita.Bean.ListTongYongData;
import com.jalvador.xinbandaijiaclient.Fqita.DataRequset.DataRequest;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.SharePreferenceUtil;
import com.jalvador.xinbandaijiaclient.GAdapter.ListTongYongAdapter1;
import com.jalvador.xinbandaijiaclient.R;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新订单
 */
public class NewOrder extends BaseActivity {

    private TextView tv_title;
    private LinearLayout ll_left;

    private ListView listView;
    private MaterialRefreshLayout materialRefreshLayout;
    private ListTongYongAdapter1 adapter;
    /**
     * Display entries for the adapter; the adapter is built around this same list object, so
     * clearing or appending here and then notifying updates the ListView.
     */
    private List<ListTongYongData> list = new ArrayList<>();
    /**
     * 1-based page number sent with every request; it is changed by refresh, load-more and the
     * error rollback.
     */
    public int pageNum = 1; // 起始页
    /**
     * Rows requested per page, kept as a string because it goes straight into the request map.
     */
    private String pageCount = "10"; //页面显示数量
    /**
     * Raw JSON text of each row, appended in the same loop that fills list and cleared together
     * with it on refresh.
     */
    public List<String> list_string = new ArrayList<>();
    /**
     * Placeholder made visible whenever list is empty after a response.
     */
    private LinearLayout ll_nodata;

    //获取新订单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_order);

        // initView must run before getData because the response callback uses
        // materialRefreshLayout, listView and ll_nodata, which it assigns.
        initTitleView();
        initView();
        getData();

    }

    private void initView() {

        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);

        listView = (ListView) findViewById(R.id.lv);

        //刷新
        materialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
        //设置太阳样式
        materialRefreshLayout.setSunStyle(true);
        // Enables the pull-up gesture that calls onRefreshLoadMore.
        materialRefreshLayout.setLoadMore(true);
        //刷新监听
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                //刷新
                list.clear();
                list_string.clear();
                // The adapter is still null until the first non-empty page arrives; notifying here
                // empties the screen before the new page is loaded.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Reset so the reload asks for the first page instead of continuing from the last
                // loaded one.
                pageNum = 1;
                getData();
            }

            @Override
            public void onfinish() {

            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                //加载
                pageNum++;
                // After pages 1 and 2 have loaded, pageNum becomes 3 and only page 3 is requested;
                // its rows are appended to the existing list.
                getData();
            }
        });
    }

    private void initTitleView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("新订单");

        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_left.setVisibility(View.VISIBLE);
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //<editor-fold desc="获取列表数据">
    public void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetOrderList3Choosing1");
        // Stored account credentials, with an empty string when nothing is saved.
        map.put("AccountName", SharePreferenceUtil.getValue(this, "AccountName", ""));
        map.put("AccountPassword", SharePreferenceUtil.getValue(this, "AccountPassword", ""));
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageCount", pageCount);
        map.put("tpye", "1");
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Both indicators are stopped because this single callback serves pull-down and
                // pull-up requests alike.
                materialRefreshLayout.finishRefresh();
                materialRefreshLayout.finishRefreshLoadMore();
                // Undoes the load-more step: if pageNum was raised from 2 to 3 and the request
                // failed, it returns to 2, so the next pull-up retries page 3. Page 1 is never
                // lowered.
                if (pageNum > 1) {
                    pageNum--;
                }
                Toast.makeText(NewOrder.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("新订单---" + response);
                materialRefreshLayout.finishRefresh();
                materialRefreshLayout.finishRefreshLoadMore();
                try {
                    JSONObject jp = new JSONObject(response);
                    // Only a "slay" value of "1" is parsed; any other value skips to the
                    // empty-list check below.
                    if (jp.getString("slay").equals("1")) {
                        // getString also returns an object's JSON text, so this check works
                        // whether "rs" is a plain message or an object holding "rows".
                        if (!jp.getString("rs").contains("没有数据")) {
                            JSONArray ja = jp.getJSONObject("rs").getJSONArray("rows");
                            // An empty page shows the "no more" toast, and pageNum keeps its
                            // raised value.
                            if (ja.length() == 0) {
                                Toast.makeText(NewOrder.this, "没有更多了", Toast.LENGTH_LONG).show();
                            } else {
                                for (int i = 0; i < ja.length(); i++) {

                                    JSONObject jo = ja.getJSONObject(i);
                                    list_string.add(jo.toString());
                                    ListTongYongData ltd = new ListTongYongData();

                                    // Six labels; position i of these labels, the values in lsi
                                    // and both color lists all belong to the same line of the
                                    // item.
                                    List<String> ls = new ArrayList<>();
                                    ls.add("订单编号：");
                                    ls.add("预约时间：");
                                    ls.add("联系人：");
                                    ls.add("联系电话：");
                                    ls.add("订单状态：");
                                    ls.add("结算类型：");
                                    ltd.setTitle(ls);

                                    List<Integer> lt = new ArrayList<>();
                                    lt.add(R.color.black);
                                    lt.add(R.color.black);
                                    lt.add(R.color.black);
                                    lt.add(R.color.black);
                                    lt.add(R.color.black);
                                    lt.add(R.color.black);
                                    ltd.setTitlecolor(lt);

                                    List<String> lsi = new ArrayList<>();
                                    // getString throws if any key is missing; the catch below then
                                    // drops the rest of the page, while rows already added stay in
                                    // both lists.
                                    lsi.add(jo.getString("OrderNum"));
                                    lsi.add(jo.getString("AppointmentTime"));
                                    lsi.add(jo.getString("ClientName"));
                                    lsi.add(jo.getString("ClientNum"));
                                    lsi.add(jo.getString("OrderState"));
                                    lsi.add(jo.getString("ShopType"));

                                    ltd.setMessage(lsi);

                                    List<Integer> ltm = new ArrayList<>();
                                    ltm.add(R.color.black);
                                    ltm.add(R.color.black);
                                    ltm.add(R.color.black);
                                    ltm.add(R.color.black);
                                    ltm.add(R.color.black);
                                    ltm.add(R.color.black);
                                    ltd.setMessagecolor(ltm);

                                    list.add(ltd);
                                }
                                // The adapter is created on the first non-empty page and only
                                // notified after that.
                                if (adapter == null) {
                                    adapter = new ListTongYongAdapter1(NewOrder.this, list);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }

                            }
                        }
                    }
                    // Runs for every parsed response, including a "slay" other than "1" and the
                    // no-data case, so a first page with no rows shows the placeholder.
                    if (list.size() == 0) {
                        ll_nodata.setVisibility(View.VISIBLE);
                    } else {
                        ll_nodata.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // On a parse error the placeholder is not updated; the refresh indicators were
                    // already stopped above.
                    e.printStackTrace();
                }
            }
        });
    }
    //</editor-fold>
}
