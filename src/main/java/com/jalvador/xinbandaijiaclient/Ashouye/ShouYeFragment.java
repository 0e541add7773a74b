/*
 * Driver home screen that shows the announcement list, the driver's work state and two order
 * buttons, and reacts to two broadcasts. lazyLoad binds the views, restores the stored work state
 * and calls getOrderList, which opens JiJiaQi with the first pending order if the server returns
 * one. A "new_order" broadcast stores z_b and calls getMyJiFei; the chosen billing key goes to
 * patchOrder, which on success calls getOrderList again to open the meter. Pull-to-refresh,
 * load-more, the "shua_xin" broadcast and onResume all reload the whole list through getData,
 * which shares `list` with the adapter. Receivers registered in lazyLoad are unregistered in
 * onDestroy.
 */
package com.jalvador.xinbandaijiaclient.Ashouye;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.xinbandaijiaclient.Bdingdan.DiTuXiaDan;
import com.jalvador.xinbandaijiaclient.Bdingdan.JiJiaQi;
import com.jalvador.xinbandaijiaclient.Bdingdan.Order;
import com.jalvador.xinbandaijiaclient.Czhanghu.JiFeiGuiZe;
import com.jalvador.xinbandaijiaclient.Etongyong.MaterialRefreshLayout.MaterialRefreshLayout;
import com.jalvador.xinbandaijiaclient.Etongyong.MaterialRefreshLayout.MaterialRefreshListener;
import com.jalvador.xinbandaijiaclient.Fqita.Bean.GonggaoBean;
import com.jalvador.xinbandaijiaclient.Fqita.DataRequset.DataRequest;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.LazyLoadFragment;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.ProgressDialogUtil;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.SharePreferenceUtil;
import com.jalvador.xinbandaijiaclient.GAdapter.NoticeAdapter;
import com.jalvador.xinbandaijiaclient.R;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机端首页
 */
public class ShouYeFragment extends LazyLoadFragment implements View.OnClickListener {
    private ListView listView;
    private NoticeAdapter adapter;
    /**
     * Backing data of the adapter; getData clears and refills it, then calls notifyDataSetChanged
     * so the ListView matches it.
     */
    private List<GonggaoBean> list = new ArrayList<>();
    private Button bt_neworder;
    private Button bt_order;
    private RadioButton rb_1;
    private RadioButton rb_2;
    private RadioButton rb_3;
    private RadioButton rb_4;
    private TextView tv_name;
    private LinearLayout ll_nodata;
    private TextView tv_status;
    private MaterialRefreshLayout materialRefreshLayout;
    /**
     * Set only from the "z_b" extra of a "new_order" broadcast and null before the first one; it
     * is passed to DiTuXiaDan and JiJiaQi and sent as startGps by patchOrder.
     */
    private String z_b;

    @Override
    protected int setContentView() {
        return R.layout.fragment_shouye;
    }

    @Override
    protected void lazyLoad() {

        ll_nodata = (LinearLayout) getContentView().findViewById(R.id.ll_nodata);
        tv_name = (TextView) getContentView().findViewById(R.id.tv_name);
        // Shows the driver name saved in preferences, or an empty string if none is stored.
        tv_name.setText(SharePreferenceUtil.getValue(getActivity(), "DriverName", ""));
        tv_status = (TextView) getContentView().findViewById(R.id.tv_status);
        listView = (ListView) getContentView().findViewById(R.id.lv);
        adapter = new NoticeAdapter(getActivity(), list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent it = new Intent();
                it.setClass(getActivity(), NoticeDetail.class);
                // The position i indexes the same list the adapter wraps, so the clicked row's
                // GonggaoBean is what NoticeDetail receives.
                it.putExtra("notice", list.get(i));
                getActivity().startActivity(it);
            }
        });
        bt_neworder = (Button) getContentView().findViewById(R.id.bt_neworder);
        bt_neworder.setOnClickListener(this);
        bt_order = (Button) getContentView().findViewById(R.id.bt_order);
        bt_order.setOnClickListener(this);

        rb_1 = (RadioButton) getContentView().findViewById(R.id.rb_1);
        rb_1.setOnClickListener(this);
        rb_2 = (RadioButton) getContentView().findViewById(R.id.rb_2);
        rb_2.setOnClickListener(this);
        rb_3 = (RadioButton) getContentView().findViewById(R.id.rb_3);
        rb_3.setOnClickListener(this);
        rb_4 = (RadioButton) getContentView().findViewById(R.id.rb_4);
        rb_4.setOnClickListener(this);
        materialRefreshLayout = (MaterialRefreshLayout) getContentView().findViewById(R.id.refresh);
        //设置下拉刷新样式
        materialRefreshLayout.setSunStyle(true);
        //设置上拉加载更多
        materialRefreshLayout.setLoadMore(true);
        // getData has no paging, so both refresh and load-more reload and replace the full
        // announcement list rather than appending to it.
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                getData();    //下拉刷新
            }

            @Override
            public void onfinish() {
                Toast.makeText(getActivity(), "加载成功", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
                getData();    //上拉加载更多
            }
        });
        // Called after rb_1..rb_4 and tv_status are bound, because it checks one of them and sets
        // the status text.
        checkWorkStatus();
        checkJiFei();
        // On first load, any pending order sends the driver straight to the meter screen.
        getOrderList();

        IntentFilter inf = new IntentFilter();
        inf.addAction("shua_xin");
        // `receiver` is registered on the activity and `reciver` on the context; onDestroy
        // unregisters each from the same object.
        getActivity().registerReceiver(receiver, inf);


        IntentFilter ifn = new IntentFilter();
        ifn.addAction("new_order");
        getContext().registerReceiver(reciver, ifn);
    }

    //检查是否有待执行的请求
    private void getOrderList() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetOrderList3Choosing1");
        map.put("AccountName", SharePreferenceUtil.getValue(getActivity(), "AccountName", ""));
        map.put("AccountPassword", SharePreferenceUtil.getValue(getActivity(), "AccountPassword", ""));
        map.put("pageNum", "1");
        map.put("pageCount", "10");
        // The key "tpye" is sent as written, with the value "2".
        map.put("tpye", "2");
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("执行订单列表----" + response);
                try {
                    JSONObject j = new JSONObject(response);
                    if (j.getString("slay").equals("1")) {
                        JSONObject jr = j.getJSONObject("rs");
                        JSONArray ja = jr.getJSONArray("rows");
                        // getActivity() is null once the fragment is detached, so a late response
                        // opens nothing.
                        if (ja.length() > 0 && getActivity() != null) {
                            Intent intent1 = new Intent();
                            // Only row 0 is used. toString on the JSONObject yields its JSON text
                            // for JiJiaQi to parse.
                            intent1.putExtra("order", ja.get(0).toString());
                            intent1.putExtra("type", "1");
                            intent1.putExtra("z_b", z_b);
                            intent1.setClass(getActivity(), JiJiaQi.class);
                            getActivity().startActivity(intent1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //检查是否设定了计费标准，显示不同的按钮
    private void checkJiFei() {
        // Reads the same IsSetStandard preference that onClick reads for bt_order, so the button
        // label always matches the screen it opens.
        if (SharePreferenceUtil.getValue(getActivity(), "IsSetStandard", "").equals("是")) {
            bt_order.setText("设定计费标准");
        } else {
            bt_order.setText("执行中订单");
        }
    }

    //点击补单之后，收到广播，调起计价器
    private BroadcastReceiver reciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked although the filter registers only "new_order".
            if (intent.getAction().equals("new_order")) {
                // The coordinates are stored in the field because patchOrder reads them later,
                // after the async service request and the user's dialog choice.
                z_b = intent.getStringExtra("z_b");
                getMyJiFei();

            }
        }
    };

    /**
     * Restores the work state display from preferences. With nothing stored, it pushes the first
     * state to the server and shows it; the matching radio button is checked only when
     * upWorkStates gets a success. A stored value outside the four known strings appears in
     * tv_status with no button checked.
     */
    private void checkWorkStatus() {
        String st = SharePreferenceUtil.getValue(getActivity(), "WorkState", "");
        if (st.equals("") || st == null) {
            upWorkStates("空闲");
            tv_status.setText("空闲");
        } else {
            tv_status.setText(st);
            if (st.equals("空闲")) {
                rb_1.setChecked(true);
            } else if (st.equals("任务中")) {
                rb_2.setChecked(true);
            } else if (st.equals("回程")) {
                rb_3.setChecked(true);
            } else if (st.equals("下班")) {
                rb_4.setChecked(true);
            }
        }

    }


    @Override
    protected void stopLoad() {

    }

    //接收刷新公告列表的广播
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked although the filter registers only "shua_xin".
            if (intent.getAction().equals("shua_xin")) {
                getData();
            }
        }
    };

    //修改司机当前工作状态
    private void upWorkStates(final String ac) {
        // Posts the new state. On slay "1" it checks the matching radio button, stores WorkState
        // and updates tv_status; any other slay shows the server's "rs" text. Tapping a radio
        // button checks it visually before the server answers, which is why the error path
        // restores the stored state.
        Map<String, String> map = new HashMap<>();
        map.put("action", "setdriverstate");
        map.put("AccountName", SharePreferenceUtil.getValue(getActivity(), "AccountName", ""));
        map.put("AccountPassword", SharePreferenceUtil.getValue(getActivity(), "AccountPassword", ""));
        map.put("WorkState", ac);
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                //未保存，恢复为已保存的状态
                if (!SharePreferenceUtil.getValue(getActivity(), "WorkState", "").equals("")) {
                    checkWorkStatus();
                }
                Toast.makeText(getActivity(), "修改失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("修改工作状态---" + response);
                // The stored value and widgets are only touched while the fragment is still
                // attached.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject js = new JSONObject(response);

                    if (js.getString("slay").equals("1")) {
                        if (ac.equals("空闲")) {
                            rb_1.setChecked(true);
                        } else if (ac.equals("任务中")) {
                            rb_2.setChecked(true);
                        } else if (ac.equals("回程")) {
                            rb_3.setChecked(true);
                        } else if (ac.equals("下班")) {
                            rb_4.setChecked(true);
                        }
                        // This stored value is what checkWorkStatus reads on the next load and on
                        // a network error.
                        SharePreferenceUtil.putValue(getActivity(), "WorkState", ac);
                        tv_status.setText(ac);
                    } else {
                        Toast.makeText(getActivity(), js.getString("rs"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /***
     * 请求公告列表
     */
    private void getData() {
        // Clearing and notifying first makes old announcements disappear while the request runs.
        // Both callbacks finish the refresh and load-more indicators so the spinner stops on
        // either path.
        list.clear();
        adapter.notifyDataSetChanged();
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetURLAnnouncementList");
        map.put("AccountName", SharePreferenceUtil.getValue(getActivity(), "AccountName", ""));
        map.put("AccountPassword", SharePreferenceUtil.getValue(getActivity(), "AccountPassword", ""));
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                materialRefreshLayout.finishRefresh();
                materialRefreshLayout.finishRefreshLoadMore();
                Toast.makeText(getActivity(), "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("公告列表---" + response);

                //刷新结束
                materialRefreshLayout.finishRefresh();
                //加载更多结束
                materialRefreshLayout.finishRefreshLoadMore();

                try {
                    JSONObject jp = new JSONObject(response);
                    if (jp.getString("slay").equals("1")) {

                        JSONObject jr = jp.getJSONObject("rs");
                        JSONArray ja = jr.getJSONArray("rows");
                        //重叠的请求各自返回整个列表，只保留最后一次的
                        list.clear();
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);
                            GonggaoBean temp = new GonggaoBean();
                            // getString throws JSONException if Title, ContentUrl, Time, count or
                            // KeyNum is missing, which jumps to the catch and skips the rest of
                            // this handler.
                            temp.setT1(jo.getString("Title"));
                            temp.setT2(jo.getString("ContentUrl"));
                            temp.setT3(jo.getString("Time"));
                            temp.setT4(jo.getString("count"));
                            temp.setT5(jo.getString("KeyNum"));
                            list.add(temp);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Also runs when slay is not "1"; the list then holds whatever remains since
                    // getData's clear, and the no-data view follows its size.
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

    @Override
    public void onClick(View view) {
        // Dispatches by view id. The radio buttons only request a state change; the stored state
        // changes inside upWorkStates.
        switch (view.getId()) {
            case R.id.bt_neworder:
                Intent i1 = new Intent();
                // z_b is null here unless a "new_order" broadcast has already arrived.
                i1.putExtra("z_b", z_b);
                i1.setClass(getContext(), DiTuXiaDan.class);
                startActivity(i1);

                break;
            case R.id.bt_order:

                // Same preference test as checkJiFei: "是" opens the billing rules screen, any
                // other value opens the order list.
                if (SharePreferenceUtil.getValue(getActivity(), "IsSetStandard", "").equals("是")) {
                    Intent in = new Intent();
                    in.setClass(getActivity(), JiFeiGuiZe.class);
                    getActivity().startActivity(in);
                } else {
                    Intent in1 = new Intent();
                    in1.setClass(getActivity(), Order.class);
                    getActivity().startActivity(in1);
                }
                break;
            case R.id.rb_1:
                upWorkStates("空闲");
                break;
            case R.id.rb_2:
                upWorkStates("任务中");
                break;
            case R.id.rb_3:
                upWorkStates("回程");
                break;
            case R.id.rb_4:
                upWorkStates("下班");
                break;
            default:
                break;
        }
    }

    //补单时获取司机的计费标准
    private void getMyJiFei() {
        // The progress dialog is dismissed on both the error and success paths.
        final ProgressDialogUtil p = new ProgressDialogUtil(getActivity(), "正在加载....");
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetMyService");
        map.put("AccountName", SharePreferenceUtil.getValue(getActivity(), "AccountName", ""));
        map.put("AccountPassword", SharePreferenceUtil.getValue(getActivity(), "AccountPassword", ""));

        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                p.dialogDismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("我的计费规则----" + response);
                p.dialogDismiss();
                try {
                    JSONObject js = new JSONObject(response);
                    if (js.getString("slay").equals("1")) {
                        JSONObject ja = js.getJSONObject("rw");
                        final String key1 = ja.getString("ServiceStandard1");
                        final String key2 = ja.getString("ServiceStandard2");
                        final String name1 = ja.getString("ServiceStandardName1");
                        final String name2 = ja.getString("ServiceStandardName2");
                        final List<String> name = new ArrayList<String>();
                        if (key1.equals("") && key2.equals("")) {
                            Toast.makeText(getActivity(), "您的账号没有绑定计费标准，请联系客服绑定！", Toast.LENGTH_LONG).show();
                        } else {
                            if (!key1.equals("")) {
                                name.add(name1);
                            }
                            if (!key2.equals("")) {
                                name.add(name2);
                            }
                            new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                                    .setTitle("请选择计费标准：")
                                    .setSingleChoiceItems(name.toArray(new String[name.size()]), // 预置的数据
                                            0, // 默认选中项的索引
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (name.get(which).equals(name1)) {
                                                        patchOrder(key1);

                                                    } else {
                                                        patchOrder(key2);
                                                    }
                                                    dialog.dismiss();
                                                }
                                            }
                                    ).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //补单
    private void patchOrder(String key) {
        // Month and day are not zero-padded while hours and minutes are, so single-digit months
        // and days appear as one digit.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-d HH:mm");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        Map<String, String> map = new HashMap<>();
        map.put("action", "setorder2");
        map.put("AccountName", SharePreferenceUtil.getValue(getActivity(), "AccountName", ""));
        // The account name and password are each sent twice, under the account keys and the driver
        // keys, with identical values.
        map.put("driverNum", SharePreferenceUtil.getValue(getActivity(), "AccountName", ""));
        map.put("AccountPassword", SharePreferenceUtil.getValue(getActivity(), "AccountPassword", ""));
        map.put("driverpasswd", SharePreferenceUtil.getValue(getActivity(), "AccountPassword", ""));
        map.put("orderTime", str);
        // The location comes from the last "new_order" broadcast.
        map.put("startGps", z_b);
        map.put("isAutoOrder", "完成");
        map.put("orderState", "已指派");
        map.put("ServiceStandard", key);

        DataRequest.postMethod(map).execute(new StringCallback() {
            // A network failure here shows nothing and does not retry.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("补单成功---" + response);
                try {
                    JSONObject js = new JSONObject(response);
                    if (js.getString("slay").equals("1")) {
                        // On success the new order shows up in getOrderList, which opens JiJiaQi;
                        // this completes the chain started by the "new_order" broadcast.
                        getOrderList();
                    } else {
                        Toast.makeText(getActivity(), "补单失败", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onResume() {
        // Reloads the announcements each time the fragment resumes. getData relies on the adapter
        // and refresh layout that lazyLoad assigns.
        super.onResume();
        list.clear();
        getData();
    }

    //注销 lazyLoad 中注册的广播接收器
    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter is assigned only in lazyLoad, the method that registers both receivers, so a
        // non-null adapter marks that registration happened. Unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        if (adapter != null) {
            getActivity().unregisterReceiver(receiver);
            getContext().unregisterReceiver(reciver);
        }
    }
}
