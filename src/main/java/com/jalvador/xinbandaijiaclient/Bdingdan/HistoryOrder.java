/*
 * Shows the signed-in account's order history as a paged list fetched by POST requests;
 * pull-to-refresh reloads from page one and load-more asks for the next page. getData appends each
 * returned row to two parallel lists: list holds display rows for the adapter, and list_order
 * holds the raw JSON text of the same row. A tap at position n therefore sends entry n of
 * list_order to the detail screen. pageNum is shared between the refresh listener and the request
 * callbacks. The title bar's right button posts a clear request and empties both lists when it
 * succeeds.
 */
package com.jalvador.xinbandaijiaclient.Bdingdan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.jalvador.xinbandaijiaclient.GAdapter.ListTongYongAdapter;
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

public class HistoryOrder extends BaseActivity {

    /**
     * Display rows for the adapter, filled in the same order as list_order.
     */
    private List<ListTongYongData> list = new ArrayList<>();
    private ListTongYongAdapter adapter;
    private ListView listView;
    private LinearLayout ll_nodata;
    private LinearLayout ll_right, ll_left;
    private TextView tv_title;
    private Button bt_right;
    private MaterialRefreshLayout materialRefreshLayout;
    /**
     * 1-based page index sent with each request; pageCount is the page size, sent as text.
     */
    private int pageNum = 1;
    private String pageCount = "10";
    /**
     * Raw JSON text of each row, indexed like list so that a click position picks the matching
     * order.
     */
    private List<String> list_order = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order);
        initTitleView();
        initView();
        getData();
    }

    private void initView() {
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        listView = (ListView) findViewById(R.id.lv);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(HistoryOrder.this, HistoryOrderDetail.class);
                // HistoryOrderDetail shows its route-map button only when type is "1".
                intent.putExtra("type", "1");
                intent.putExtra("order", list_order.get(position));
                startActivity(intent);
            }
        });
        materialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
        materialRefreshLayout.setSunStyle(true);
        materialRefreshLayout.setLoadMore(true);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Both lists are emptied and the view refreshed before the request, so old rows
                // are not left on screen or mixed with page one of the new result.
                list.clear();
                list_order.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                pageNum = 1;
                getData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Moves to the next page; onError steps it back if the request fails.
                pageNum++;
                getData();
            }

            @Override
            public void onfinish() {

            }
        });
    }

    private void initTitleView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("历史订单");
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        ll_left.setVisibility(View.VISIBLE);
        ll_right.setVisibility(View.VISIBLE);
        bt_right = (Button) findViewById(R.id.bt_right);
        bt_right.setText("清空");
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearOrder();
            }
        });
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void clearOrder() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "getorderhistorylist");
        // Credentials come from shared preferences, with "" used when none are stored.
        map.put("AccountName", SharePreferenceUtil.getValue(this, "AccountName", ""));
        map.put("AccountPassword", SharePreferenceUtil.getValue(this, "AccountPassword", ""));
        // This request differs from getData's by the IsD flag and by having no paging fields; on
        // success the handler below empties the displayed history.
        map.put("IsD", "1");
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(HistoryOrder.this, "删除失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("删除订单---" + response);
                try {
                    JSONObject jp = new JSONObject(response);
                    // A "slay" of "1" is the success signal in both handlers; any other value
                    // leaves the lists as they are.
                    if (jp.getString("slay").equals("1")) {
                        Toast.makeText(HistoryOrder.this, "删除成功", Toast.LENGTH_SHORT).show();
                        list.clear();
                        list_order.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // list was just cleared, so this branch always shows the empty
                        // placeholder.
                        if (list.size() == 0) {
                            ll_nodata.setVisibility(View.VISIBLE);
                        } else {
                            ll_nodata.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetOrderHistoryList");
        map.put("AccountName", SharePreferenceUtil.getValue(this, "AccountName", ""));
        map.put("AccountPassword", SharePreferenceUtil.getValue(this, "AccountPassword", ""));
        // For example, after two load-mores pageNum is 3, so the request asks for page 3 with a
        // page size of 10.
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageCount", pageCount);
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Both spinners are stopped because the same callback serves refresh and
                // load-more.
                materialRefreshLayout.finishRefresh();
                materialRefreshLayout.finishRefreshLoadMore();
                // Undoes the increment from onRefreshLoadMore, so the next load-more asks for the
                // same page again. For example, a failure on page 3 returns pageNum to 2, and the
                // next load-more retries 3. Page 1 is never lowered.
                if (pageNum > 1) {
                    pageNum--;
                }
                Toast.makeText(HistoryOrder.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("历史订单---" + response);
                materialRefreshLayout.finishRefresh();
                materialRefreshLayout.finishRefreshLoadMore();
                try {
                    JSONObject jp = new JSONObject(response);
                    if (jp.getString("slay").equals("1")) {
                        JSONObject jo = jp.getJSONObject("rs");
                        JSONArray ja = jo.getJSONArray("rows");
                        // An empty rows array means no page exists past the end; rows already
                        // shown are kept and only a toast appears.
                        if (ja.length() != 0) {
                            for (int i = 0; i < ja.length(); i++) {
                                jo = ja.getJSONObject(i);
                                // Stores the row's full JSON text, which the detail screen parses
                                // again for more fields than are shown here.
                                list_order.add(jo.toString());
                                ListTongYongData ltd = new ListTongYongData();
                                List<String> ls = new ArrayList<>();
                                // Five field labels; the message list below holds five values in
                                // the same order, and both colour lists have five entries, so
                                // index k of every list refers to one field.
                                ls.add("订单编号：");
                                ls.add("预约时间：");
                                ls.add("联系人：");
                                ls.add("订单状态：");
                                ls.add("结算状态：");
                                ltd.setTitle(ls);
                                List<Integer> lt = new ArrayList<>();
                                lt.add(R.color.black);
                                lt.add(R.color.black);
                                lt.add(R.color.black);
                                lt.add(R.color.black);
                                lt.add(R.color.black);
                                ltd.setTitlecolor(lt);
                                List<String> lsi = new ArrayList<>();
                                lsi.add(jo.getString("OrderNum"));
                                lsi.add(jo.getString("AppointmentTime"));
                                lsi.add(jo.getString("ClientName"));
                                lsi.add(jo.getString("OrderState"));
                                lsi.add(jo.getString("ShopType"));
                                ltd.setMessage(lsi);
                                List<Integer> ltm = new ArrayList<>();
                                ltm.add(R.color.black);
                                ltm.add(R.color.black);
                                ltm.add(R.color.black);
                                ltm.add(R.color.black);
                                ltm.add(R.color.black);
                                ltd.setMessagecolor(ltm);
                                list.add(ltd);
                            }
                            // The adapter is created on the first page that has rows, which also
                            // attaches it to the ListView. Later pages only notify it, because it
                            // holds the same list object.
                            if (adapter == null) {
                                adapter = new ListTongYongAdapter(HistoryOrder.this, list);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(HistoryOrder.this, "没有更多了", Toast.LENGTH_LONG).show();
                        }
                    }
                    // Runs whatever slay was, so the placeholder reflects the whole list: it is
                    // visible only while no rows have been loaded.
                    if (list.size() == 0) {
                        ll_nodata.setVisibility(View.VISIBLE);
                    } else {
                        ll_nodata.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
