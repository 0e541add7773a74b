/*
 * Shows a paged list of daily order totals for the single month chosen on the monthly screen.
 * onCreate reads the "time" extra, splits it on "-" into year and month, sets up the views and
 * requests page 1. Refresh resets pageNum to 1 and clears list, and load-more advances pageNum;
 * both call getData again. getData posts the stored credentials, the paging values, type "3" and
 * the year and month, and each returned row becomes a ListTongYongData that is appended to list
 * and shown by a ListTongYongAdapter created on the first non-empty response.
 */
package com.jalvador.xinbandaijiaclient.Czhanghu;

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

/**
 * 订单月统计
 */
public class DingDanYueTongJi extends BaseActivity {

    private LinearLayout ll_left;
    private TextView tv_title;
    private LinearLayout ll_nodata;

    private List<ListTongYongData> list = new ArrayList<ListTongYongData>();
    private MaterialRefreshLayout materialRefreshLayout;
    private int pageNum = 1;
    private String pageCount = "10";
    private ListView listView;
    private ListTongYongAdapter adapter;
    /**
     * Set once in onCreate from the extra and sent unchanged with every page request, including
     * refreshes.
     */
    private String year, month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ding_dan_yue_tong_ji);
        // Expects the "Y-M" text built by DingDanJinETongJi; "Y-M" splits into ["Y", "M"], and any
        // parts after index 1 are ignored.
        String time = getIntent().getStringExtra("time");
        String[] parts = time.split("-");
        System.out.println(parts.toString());
        year = parts[0];
        month = parts[1];
        // The views must be looked up before getData, whose callbacks use materialRefreshLayout,
        // listView and ll_nodata.
        initTitleView();
        initView();
        getData();
    }

    /**
     * No item click listener is set here, so the daily rows are display only.
     */
    private void initView() {
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        listView = (ListView) findViewById(R.id.lv);

        //下拉刷新
        materialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
        materialRefreshLayout.setSunStyle(true);
        materialRefreshLayout.setLoadMore(true);
        //监听
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                // The list is cleared and the adapter notified before page 1 is fetched again, so
                // the ListView never shows removed rows and the new page is not appended after the
                // old one.
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                //刷新数据
                pageNum = 1;
                getData();
            }

            @Override
            public void onfinish() {
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Advanced before the request; onError steps it back when the page fails to load.
                pageNum++;
                getData();
            }
        });

    }

    private void initTitleView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("日订单金额统计");

        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_left.setVisibility(View.VISIBLE);
        ll_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }


    /**
     * Requests one page of day totals for year and month and appends the parsed rows to list.
     */
    private void getData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "GetHistoryOrderList");
        map.put("AccountName", SharePreferenceUtil.getValue(this, "AccountName", ""));
        map.put("AccountPassword", SharePreferenceUtil.getValue(this, "AccountPassword", ""));
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageCount", pageCount);
        // Type "3" together with Year and Month narrows the same GetHistoryOrderList action to
        // days of one month.
        map.put("type", "3");
        map.put("Year", year);
        map.put("Month", month);
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                materialRefreshLayout.finishRefresh();
                materialRefreshLayout.finishRefreshLoadMore();
                // Only a failed load-more is rolled back, so pageNum stays at least 1.
                if (pageNum > 1) {
                    pageNum--;
                }
                Toast.makeText(DingDanYueTongJi.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("订单统计---" + response);
                materialRefreshLayout.finishRefresh();
                materialRefreshLayout.finishRefreshLoadMore();
                try {
                    JSONObject jp = new JSONObject(response);
                    if (jp.getString("slay").equals("1")) {
                        JSONObject jo = jp.getJSONObject("rs");
                        JSONArray ja = jo.getJSONArray("rows");
                        // An empty rows array leaves list as it is and only shows the "no more"
                        // toast.
                        if (ja.length() != 0) {
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo2 = ja.getJSONObject(i);
                                ListTongYongData ltd = new ListTongYongData();
                                List<String> ls = new ArrayList<String>();
                                ls.add("统计时间：");
                                ls.add("订单总数：");
                                ls.add("订单总金额：");
                                ltd.setTitle(ls);
                                List<Integer> lt = new ArrayList<Integer>();
                                lt.add(R.color.black);
                                lt.add(R.color.black);
                                lt.add(R.color.black);
                                ltd.setTitlecolor(lt);
                                List<String> lsi = new ArrayList<String>();
                                // The label for a row with Year "Y", Month "M" and Day "D" is
                                // "Y-M-D".
                                lsi.add(jo2.getString("Year") + "-" + jo2.getString("Month") + "-" + jo2.getString("Day"));
                                lsi.add(jo2.getString("Count"));
                                lsi.add(jo2.getString("Money") + "元");
                                ltd.setMessage(lsi);
                                List<Integer> ltm = new ArrayList<Integer>();
                                ltm.add(R.color.black);
                                ltm.add(R.color.black);
                                ltm.add(R.color.black);
                                ltd.setMessagecolor(ltm);
                                list.add(ltd);
                            }
                            // Created once over the shared list; later pages are appended in place
                            // and only need a notify.
                            if (adapter == null) {
                                adapter = new ListTongYongAdapter(DingDanYueTongJi.this, list);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(DingDanYueTongJi.this, "没有更多了", Toast.LENGTH_LONG).show();
                        }
                    }
                    // Runs whatever slay was, so the placeholder also appears when the first page
                    // has no usable data.
                    if (list.size() == 0) {//没有数据时，显示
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
