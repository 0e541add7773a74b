/*
 * Shows the signed-in client's past orders in a pull-to-refresh list, loaded five per page.
 * Pulling down clears the list and reloads page 1, pulling up asks for the next page, and onResume
 * reloads page 1 each time the screen comes to the front. pulldownloaddata posts the history
 * action with the stored credentials and page, turns each returned row into an OrderList appended
 * to the list the adapter shows, and then switches between the list and the no-data image. pageNum
 * is changed by the pull listeners and rolled back by the error callback, while each response uses
 * the page number captured when its request was sent.
 */
package com.jalvador.xinbandaijiaclient.NewDaijia.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.xinbandaijiaclient.Etongyong.BaseActivity;
import com.jalvador.xinbandaijiaclient.Fqita.Bean.OrderList;
import com.jalvador.xinbandaijiaclient.Fqita.DataRequset.DataRequest;
import com.jalvador.xinbandaijiaclient.Fqita.SharedPreUtil;
import com.jalvador.xinbandaijiaclient.NewDaijia.Adapter.MyHistoryListAdapter;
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

public class MyHistoryList extends BaseActivity {
	private PullToRefreshListView lv_pull_to_refresh;		// listview下拉刷新控件
	// ListView适配器
	private MyHistoryListAdapter adapter;
	private LinearLayout ll_left;
	private TextView tv_title,left_text;
	private ImageView iv_no_data, left_img;
	/**
	 * Shared with the adapter by reference. It is only cleared and appended in place, never
	 * reassigned, so notifyDataSetChanged is enough for the adapter to see changes.
	 */
	private List<OrderList> list= new ArrayList<OrderList>();
	private SharedPreUtil share;
	/**
	 * One-based page number sent as PageNo. Pulling up raises it, and a failed load lowers it
	 * again.
	 */
	private int pageNum = 1;																// 当前页数
	/**
	 * Page size sent as PageSize. It is kept as a String because every map value is a String.
	 */
	private String pageCount = "5";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myhistory_list);
		share=new SharedPreUtil(this);
		initTieleView();
		setListView();
	}

	private void initTieleView() {
		tv_title=(TextView)findViewById(R.id.tv_title);
		left_text=(TextView)findViewById(R.id.left_text);
		tv_title.setText("历史订单");
		tv_title.setTextSize(20);
		ll_left=(LinearLayout)findViewById(R.id.ll_left);
		left_img=(ImageView)findViewById(R.id.left_img);
		ll_left.setVisibility(View.VISIBLE);
		left_img.setBackgroundResource(R.drawable.bt_left_back);
		ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	protected void setListView() {
		iv_no_data = (ImageView) findViewById(R.id.iv_no_data);// 列表无数据时显示的覆盖图片
		lv_pull_to_refresh = (PullToRefreshListView) findViewById(R.id.lv_pull_to_refresh);
		// BOTH enables the pull-down and pull-up gestures, so both callbacks of the
		// OnRefreshListener2 below fire.
		lv_pull_to_refresh.setMode(PullToRefreshBase.Mode.BOTH);// 设置下拉刷新模式
		adapter = new MyHistoryListAdapter(MyHistoryList.this, list);
		lv_pull_to_refresh.setAdapter(adapter);// 设置适配器

		lv_pull_to_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			//下拉重新加载第一页
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The list is emptied before the request goes out, so if this load fails the list
				// stays empty and the no-data image is shown.
				list.clear();
				pageNum = 1;
				pulldownloaddata();
			}
			//上拉加载下一页
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// For example, with pages 1 and 2 loaded, pageNum becomes 3 and page 3 is
				// requested.
				pageNum++;
				pulldownloaddata();

			}
		});
	}

	private void pulldownloaddata() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("action","GetClientOrderHistoryList");
		map.put("AccountName", share.getToggleString("AccountName"));
		map.put("AccountPassword", share.getToggleString("AccountPassword"));
		map.put("PageNo", String.valueOf(pageNum));
		map.put("PageSize", pageCount);
		// Snapshot of the page for this request. pageNum can change before the reply arrives, and
		// this value decides whether the reply replaces or extends the list.
		final int page = pageNum;
		DataRequest.postMethod(map).execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				lv_pull_to_refresh.onRefreshComplete();
				// Undoes a failed pull-up so the next pull asks for the same page again. For
				// example, 3 falls back to 2, and it never goes below 1.
				if (pageNum > 1) {
					pageNum--;
				}
				Toast.makeText(MyHistoryList.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
				if (list.isEmpty()) {
					lv_pull_to_refresh.setVisibility(View.GONE);
					iv_no_data.setVisibility(View.VISIBLE);
				} else {
					iv_no_data.setVisibility(View.GONE);
					lv_pull_to_refresh.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onResponse(String response, int id) {
				System.out.println("回程司机---"+response);
				try {
					JSONObject js = new JSONObject(response);
					if (js.getString("slay").equals("1")) {
						// An empty page comes back as this exact "rs" text rather than an empty
						// rows array. The list keeps what it already holds.
						if(js.getString("rs").equals("当前暂无数据")) {
							lv_pull_to_refresh.onRefreshComplete();
							Toast.makeText(MyHistoryList.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
							adapter.notifyDataSetChanged();
						}else {
							// "rs" holds a JSON string that must be parsed again.
							// getString("total") throws if that key is missing, which drops the
							// whole page.
							JSONObject jo = new JSONObject(js.getString("rs"));
							jo.getString("total");
							JSONArray ja = new JSONArray(jo.getString("rows"));
							// Page 1 replaces the contents and later pages append. For example,
							// five rows on page 2 after five on page 1 give ten items.
							if (page == 1) {
								list.clear();
							}
							for (int i = 0; i < ja.length(); i++) {
								OrderList orderlist = new OrderList();
								// Every field is read with getString, so a missing key throws
								// partway through. Rows added before that stay in the list, and
								// the adapter is not notified.
								JSONObject jsonObject1 = ja.getJSONObject(i);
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
								// payState is stored through setIsFee.
								orderlist.setIsFee(jsonObject1.getString("payState"));
								list.add(orderlist);
							}
							adapter.notifyDataSetChanged();
							lv_pull_to_refresh.onRefreshComplete();
						}
					}else {
						// Any "slay" other than "1" is reported to the user as the end of the
						// data.
						lv_pull_to_refresh.onRefreshComplete();
						Toast.makeText(MyHistoryList.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
						adapter.notifyDataSetChanged();
					}
					// Checked after every reply that parses: an empty list hides the list view and
					// shows iv_no_data instead.
					if (list.isEmpty()) {
						lv_pull_to_refresh.setVisibility(View.GONE);
						iv_no_data.setVisibility(View.VISIBLE);
					} else {
						iv_no_data.setVisibility(View.GONE);
						lv_pull_to_refresh.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					// An unparseable reply only stops the refresh indicator and leaves the
					// visibility unchanged.
					e.printStackTrace();
					lv_pull_to_refresh.onRefreshComplete();
				}
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate on the first start as well, so this is where the first page is
		// loaded.
		list.clear();
		pageNum = 1;
		pulldownloaddata();
	}
}
