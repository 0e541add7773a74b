/*
 * Shows the client's order history as a pull-to-refresh list that loads one page at a time.
 * onCreateView builds the list and its adapter over the list field, then marks the fragment
 * prepared. onResume calls lazyLoad, which resets to page 1 and fetches only once the fragment is
 * prepared and visible. Pull-down resets the same way and pull-up advances pageNum; both go
 * through pulldownloaddata, whose callback parses rows into OrderList objects, refreshes the
 * adapter, ends the refresh animation and switches between the list and a no-data image.
 */
package com.jalvador.xinbandaijiaclient.NewDaijia.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalvador.xinbandaijiaclient.Fqita.Bean.OrderList;
import com.jalvador.xinbandaijiaclient.Fqita.DataRequset.DataRequest;
import com.jalvador.xinbandaijiaclient.Fqita.SharedPreUtil;
import com.jalvador.xinbandaijiaclient.NewDaijia.Adapter.MyHistoryListAdapter;
import com.jalvador.xinbandaijiaclient.PullToRefreshListView.ILoadingLayout;
import com.jalvador.xinbandaijiaclient.PullToRefreshListView.PullToRefreshBase;
import com.jalvador.xinbandaijiaclient.PullToRefreshListView.PullToRefreshListView;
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

public class InOrders_Fragment extends LazyFragment {
    public static int mPosition =0;
    /**
     * Set only after the views exist, so lazyLoad cannot reach a null adapter or list view before
     * onCreateView has run.
     */
    private boolean isPrepared;
private ImageView iv_no_data;
    /**
     * Backing store passed by reference to MyHistoryListAdapter; each clear or add must be
     * followed by notifyDataSetChanged so the view stays in step.
     */
    private List<OrderList> list = new ArrayList<>();
    private PullToRefreshListView lv_pull_to_refresh;
    private List<JSONObject> l_j = new ArrayList<>();
    private MyHistoryListAdapter adapter;
    /**
     * 1-based page index sent as PageNo; pull-up raises it before the request, and a failed
     * request lowers it again.
     */
    private int pageNum=1;
    private SharedPreUtil sharedPreUtil;
    /**
     * Page size sent as PageSize, kept as a string because the request map holds only strings.
     */
    private String pageCount="10";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_open_card_ready,
                container,false);
        setListView(view);
        isPrepared = true;
        return view;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate because pulldownloaddata reads the stored account name and password
        // through it, and onCreate runs before onCreateView and onResume.
        sharedPreUtil = new SharedPreUtil(getContext());
    }
    protected void setListView(View view) {
        iv_no_data=(ImageView)view.findViewById(R.id.iv_no_data);
        lv_pull_to_refresh = (PullToRefreshListView) view.findViewById(R.id.lv_pull_to_refresh);
        // Only the pull-down labels are set here; the pull-up footer keeps the widget's own text.
        ILoadingLayout startLabels = lv_pull_to_refresh
                .getLoadingLayoutProxy(true, false);// 得到下拉刷新的布局
        // 设置下来布局的显示内容
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在玩命加载中...");// 刷新时
        startLabels.setReleaseLabel("放开以刷新");// 下来达到一定距离时，显示的提示
        // 设置listView的刷新模式
        lv_pull_to_refresh.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new MyHistoryListAdapter(getContext(), list);
        lv_pull_to_refresh.setAdapter(adapter);
        // 设置刷新监听器
        lv_pull_to_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 下拉刷新时回调
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                list.clear();
                adapter.notifyDataSetChanged();
                pageNum=1;
                pulldownloaddata();


            }
            // 上拉刷新时回调
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the request; if it fails, onError lowers it so the next pull-up
                // asks for the same page again, e.g. page 3 fails → 2 → the next pull-up requests
                // 3.
                pageNum++;
                pulldownloaddata();

            }
        });

    }
    protected void pulldownloaddata(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "GetClientOrderHistoryList");
        map.put("AccountName", sharedPreUtil.getToggleString("AccountName"));
        map.put("AccountPassword", sharedPreUtil.getToggleString("AccountPassword"));
        map.put("PageNo", String.valueOf(pageNum));
        map.put("PageSize", pageCount);
        // Copy of the requested page, so the response decides whether to clear by what was asked,
        // even if pageNum changes while the call is in flight.
        final int page = pageNum;
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Ends the refresh animation first so the widget does not keep spinning after a
                // failure.
                lv_pull_to_refresh.onRefreshComplete();
                // Stops at 1, so a failed first-page load still leaves page 1 as the next request.
                if (pageNum > 1) {
                    pageNum--;
                }
                Toast.makeText(getContext(), "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                // With no rows held, the empty-state image replaces the list; otherwise the rows
                // already loaded stay visible.
                if (list.isEmpty()){
                    lv_pull_to_refresh.setVisibility(View.GONE);
                    iv_no_data.setVisibility(View.VISIBLE);
                }else {
                    iv_no_data.setVisibility(View.GONE);
                    lv_pull_to_refresh.setVisibility(View.VISIBLE);
                }


            }
            @Override
            public void onResponse(String response, int id) {
                System.out.println("回程司机---"+response);
                try {
                    JSONObject js = new JSONObject(response);
                    // Rows are parsed only when slay is "1"; any other value just ends the refresh
                    // and leaves list as it was.
                    if (js.getString("slay").equals("1")){
                        // The server puts this fixed text in rs in place of a JSON object when
                        // there are no rows, so it must be tested before rs is parsed as JSON.
                        if (js.getString("rs").equals("当前暂无数据")){
                            lv_pull_to_refresh.onRefreshComplete();
                            adapter.notifyDataSetChanged();
                        }else{
                            // rs carries the page as a JSON string with total and rows; a missing
                            // key makes getString throw JSONException, which lands in the catch
                            // below.
                            JSONObject jo =new JSONObject(js.getString("rs"));
                            jo.getString("total");
                            JSONArray ja = new JSONArray(jo.getString("rows"));
                            // Page 1 replaces the list and later pages append, e.g. PageSize 10
                            // and three successful pull-ups leave up to 40 rows.
                            if (page == 1) {
                                list.clear();
                            }
                            for (int i=0;i<ja.length();i++){
                                OrderList orderlist = new OrderList();
                                JSONObject jsonObject1=ja.getJSONObject(i);
                                orderlist.setOrdernum(jsonObject1.getString("orderNum"));
                                orderlist.setTime(jsonObject1.getString("appointmentTime"));
                                orderlist.setOrderState(jsonObject1.getString("orderState"));
                                orderlist.setStartAddress(jsonObject1.getString("startAddress"));
                                orderlist.setCallphone(jsonObject1.getString("cellPhone"));
                                orderlist.setStarGps(jsonObject1.getString("startGps"));
                                orderlist.setStopGps(jsonObject1.getString("stopGps"));
                                orderlist.setStopAddress(jsonObject1.getString("stopAddress"));
                                orderlist.setDriverName(jsonObject1.getString("driverName"));
                                orderlist.setDriverCellPhone(jsonObject1.getString("driverCellPhone"));
                                orderlist.setLastGps(jsonObject1.getString("lastGps"));
                                orderlist.setIsEval(jsonObject1.getString("isEval"));
                                orderlist.setIsFee(jsonObject1.getString("payState"));
                                list.add(orderlist);
                            }
                            adapter.notifyDataSetChanged();
                            lv_pull_to_refresh.onRefreshComplete();
                        }

                    }else {
                        lv_pull_to_refresh.onRefreshComplete();
                        adapter.notifyDataSetChanged();
                    }
                    // Runs for every reply that parses, so an empty first page or the no-data text
                    // shows the placeholder image.
                    if (list.isEmpty()){
                        lv_pull_to_refresh.setVisibility(View.GONE);
                        iv_no_data.setVisibility(View.VISIBLE);
                    }else {
                        iv_no_data.setVisibility(View.GONE);
                        lv_pull_to_refresh.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    lv_pull_to_refresh.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }
    @Override
    public void onResume() {
        super.onResume();
        // Asks for a reload from page 1 on each resume, subject to lazyLoad's readiness check.
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        // isVisible comes from LazyFragment; both flags must be true, so a resume before the views
        // exist or while hidden fetches nothing.
        if (isPrepared && isVisible){
            list.clear();
            adapter.notifyDataSetChanged();
            pageNum=1;
            pulldownloaddata();
        }
    }
}
