/*
 * Shows the account's balance and a paged list of records, using POST requests built from the
 * credentials kept in shared preferences. onCreate binds the title bar and views, then sends two
 * independent requests: one sets the balance text and the other loads page 1 of the list.
 * Pull-to-refresh empties the list and resets pageNum to 1, and load-more advances pageNum. Every
 * parsed page is appended to the same list the adapter is built on. Each list callback stops both
 * refresh animations, whether it succeeds or fails.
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

public class ShouZhiJiLu extends BaseActivity {
    private TextView tv_title, tv_yue;
    private LinearLayout ll_left, ll_nodata;
    private ListView listView;
    /**
     * Holds the rows of every page loaded so far; only pull-to-refresh empties it.
     */
    private List<ListTongYongData> list = new ArrayList<>();
    private ListTongYongAdapter adapter;
    private MaterialRefreshLayout materialRefreshLayout;
    /**
     * Page sent by the next getData call. It starts at 1 and changes only through refresh,
     * load-more and the rollback after a failed request.
     */
    private int pageNum = 1;
    /**
     * Rows per page, sent unchanged with each list request.
     */
    private String pageCount = "10";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shou_zhi_ji_lu);
        initTitleView();
        initView();
        getDriverMoney();
        getData();
    }

    private void initView() {
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        listView = (ListView) findViewById(R.id.lv);
        materialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
        materialRefreshLayout.setSunStyle(true);
        materialRefreshLayout.setLoadMore(true);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // The list is cleared and the adapter notified before page 1 is requested again,
                // so the old rows leave the screen at once. The adapter is still null if no page
                // has loaded yet.
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                pageNum = 1;
                getData();
            }

            @Override
            public void onfinish() {

            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Incremented before the request so getData asks for the next page; onError undoes
                // this if the request fails.
                pageNum++;
                getData();
            }
        });
        tv_yue = (TextView) findViewById(R.id.tv_yue);
    }

    private void initTitleView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("收支记录");
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_left.setVisibility(View.VISIBLE);
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getDriverMoney() {
        Map<String, String> map = new HashMap<>();
        // The reply is used only when its slay field equals "1". Any other reply, or a reply that
        // fails to parse, leaves the balance label unchanged.
        map.put("action", "GetRemainMoney");
        map.put("AccountName", SharePreferenceUtil.getValue(this, "AccountName", ""));
        map.put("AccountPassword", SharePreferenceUtil.getValue(this, "AccountPassword", ""));
        DataRequest.postMethod(map).execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String s, int i) {
                System.out.println("账号余额---" + s);
                try {
                    JSONObject jj = new JSONObject(s);
                    if (jj.getString("slay").equals("1")) {
                        tv_yue.setText("余额：" + jj.getString("remainmoney"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests page pageNum and appends its rows to list. The first non-empty page creates the
     * adapter and attaches it to the ListView; later pages only notify it that the list has grown.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "gettfundhistorylist");
        map.put("AccountName", SharePreferenceUtil.getValue(this, "AccountName", ""));
        map.put("AccountPassword", SharePreferenceUtil.getValue(this, "AccountPassword", ""));
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageCount", pageCount);
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                materialRefreshLayout.finishRefresh();
                materialRefreshLayout.finishRefreshLoadMore();
                // Rolls back the load-more increment so the same page is asked for again. For
                // example, a failed load of page 3 leaves pageNum at 2, and the next load-more
                // retries page 3. A failure on page 1 leaves it at 1.
                if (pageNum > 1) {
                    pageNum--;
                }
                Toast.makeText(ShouZhiJiLu.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s, int i) {
                System.out.println("收支记录列表---" + s);
                materialRefreshLayout.finishRefresh();
                materialRefreshLayout.finishRefreshLoadMore();
                try {
                	// The server's no-records text is matched in the raw reply before any JSON
                	// parsing. In that case nothing is appended and the no-data view keeps its
                	// current visibility.
                	if(s.contains("当前暂无账单记录！")){
						Toast.makeText(ShouZhiJiLu.this, "没有更多了", Toast.LENGTH_LONG).show();
					}else {
						JSONObject jp = new JSONObject(s);
						if (jp.getString("slay").equals("1")) {
							JSONArray ja = jp.getJSONObject("rs").getJSONArray("rows");
							if (ja.length() != 0) {
								// Each row becomes one item with five label/value pairs in a fixed
								// order. The values are the five response fields, with FS given a
								// currency suffix, and only the first value is drawn in red.
								for (int j = 0; j < ja.length(); j++) {
									JSONObject jo = ja.getJSONObject(j);
									ListTongYongData ltd = new ListTongYongData();
									List<String> ls = new ArrayList<>();
									ls.add("收支类型：");
									ls.add("类型：");
									ls.add("金额：");
									ls.add("操作人员：");
									ls.add("操作时间：");
									ltd.setTitle(ls);
									List<Integer> lt = new ArrayList<>();
									lt.add(R.color.black);
									lt.add(R.color.black);
									lt.add(R.color.black);
									lt.add(R.color.black);
									lt.add(R.color.black);
									ltd.setTitlecolor(lt);
									List<String> lsi = new ArrayList<>();
									lsi.add(jo.getString("FT"));
									lsi.add(jo.getString("TT"));
									lsi.add(jo.getString("FS") + "元");
									lsi.add(jo.getString("RM"));
									lsi.add(jo.getString("UT"));
									ltd.setMessage(lsi);
									List<Integer> ltm = new ArrayList<>();
									ltm.add(R.color.red);
									ltm.add(R.color.black);
									ltm.add(R.color.black);
									ltm.add(R.color.black);
									ltm.add(R.color.black);
									ltd.setMessagecolor(ltm);
									list.add(ltd);
								}
								// A page with zero rows skips this block, so the rows already
								// loaded stay on screen.
								if (adapter == null) {
									adapter = new ListTongYongAdapter(ShouZhiJiLu.this, list);
									listView.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
							}
						}
						// This checks the accumulated list, not the current page, so the no-data
						// view shows only while no page has added any row.
						if (list.size() == 0) {
							ll_nodata.setVisibility(View.VISIBLE);
						} else {
							ll_nodata.setVisibility(View.GONE);
						}
					}
                    
                } catch (JSONException e) {
                    // A missing or malformed field ends parsing of that page. Rows appended before
                    // the failing row stay in list and appear at the adapter's next notify.
                    e.printStackTrace();
                }
            }
        });
    }

}
