/*
 * Hosts the app's four main screens in a ViewPager kept in step with a bottom navigation bar, and
 * rewrites the shared title bar for whichever tab is current. onCreate locks portrait, keeps the
 * screen on, then builds the title, the bar and the pager in that order. Tab taps move the pager
 * and store the index in xuan_zhong, which initTitleView reads, while pager swipes select the
 * matching tab. It also fetches a service phone number into preferences. A separate chain lets the
 * user pick a billing standard, creates an order with it, and opens the first order returned by
 * the server in the meter screen.
 */
package com.jalvador.xinbandaijiaclient.Ashouye;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.jalvador.xinbandaijiaclient.Bdingdan.DiTuXiaDan;
import com.jalvador.xinbandaijiaclient.Bdingdan.DingDanFragment;
import com.jalvador.xinbandaijiaclient.Bdingdan.JiJiaQi;
import com.jalvador.xinbandaijiaclient.Czhanghu.ZhangHuFragment;
import com.jalvador.xinbandaijiaclient.Dgengduo.GengDuoFragment;
import com.jalvador.xinbandaijiaclient.Fqita.DataRequset.DataRequest;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.ProgressDialogUtil;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.SharePreferenceUtil;
import com.jalvador.xinbandaijiaclient.NewDaijia.Activity.DiTuShow;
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
 * 主界面类
 */
public class MainActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

    private BottomNavigationBar mBottomNavigationBar;
    private FragmentPagerAdapter mAdapter;
    /**
     * Fragments in tab order: index i is both pager page i and bottom bar item i.
     */
    private List<Fragment> mDatas;
    private ViewPager vp_1;

    private LinearLayout ll_right, ll_left;
    private TextView tv_title;
    private Button bt_right;
    /**
     * Index of the current tab, 0 to 3; initTitleView picks the title text and right button from
     * it, and any other value leaves the title bar as it was.
     */
    private int xuan_zhong = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置屏幕竖屏
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            //判断当前屏幕方向为竖屏时不设置
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        //设置该属性不会让屏幕变暗
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);

        // Order matters: initFragment uses vp_1 and mDatas, which initViews creates, so calling
        // initFragment first would throw a NullPointerException.
        initTitleView();
        initViews();
        initFragment();
        // Runs once per creation; the reply arrives asynchronously and is only stored, so the
        // screen does not wait for it.
        getServiceCall();
    }

    /**
     * 获取客服电话，销单、联系客服时拨打
     */
    private void getServiceCall() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetConfig");
        // Network failures are ignored, leaving any ServiceCall value stored earlier in place.
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject js = new JSONObject(response);
                    // Only a slay of "1" counts as success; a missing slay, rs or ServiceCall key
                    // throws JSONException, which is caught and printed, so nothing is stored.
                    if (js.getString("slay").equals("1")) {
                        SharePreferenceUtil.putValue(MainActivity.this, "ServiceCall", js.getJSONObject("rs").getString("ServiceCall"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化标题
     */
    private void initTitleView() {
        // Views are looked up again on every call, because each tab change calls this method.
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        bt_right = (Button) findViewById(R.id.bt_right);
        // Each branch sets a new click listener on ll_right, so the right button always opens the
        // screen for the current tab.
        if (xuan_zhong == 0) {
            tv_title.setText("首页");
            ll_right.setVisibility(View.VISIBLE);
            ll_left.setVisibility(View.GONE);
            bt_right.setText("地图");
            // Tab 0: the right button, labelled as the map, opens DiTuShow.
            ll_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, DiTuShow.class);
                    startActivity(intent);
                }
            });
        } else if (xuan_zhong == 1) {
            tv_title.setText("订单");
            ll_right.setVisibility(View.VISIBLE);
            ll_left.setVisibility(View.GONE);
            bt_right.setText("创建新订单");
            // Tab 1: the right button opens DiTuXiaDan to create a new order.
            ll_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, DiTuXiaDan.class));
                }
            });

        } else if (xuan_zhong == 2) {
            // Tabs 2 and 3 hide both side areas; the listener from an earlier tab stays attached
            // but cannot be clicked while ll_right is GONE.
            tv_title.setText("账户");
            ll_left.setVisibility(View.GONE);
            ll_right.setVisibility(View.GONE);

        } else if (xuan_zhong == 3) {
            tv_title.setText("更多");
            ll_left.setVisibility(View.GONE);
            ll_right.setVisibility(View.GONE);
        }
    }

    /**
     * 获取我的计费规则
     */
    private void getMyJiFei() {
        final ProgressDialogUtil progressDialog = new ProgressDialogUtil(MainActivity.this, "正在加载....");
        final Map<String, String> map = new HashMap<>();
        map.put("action", "GetMyService");
        // Credentials come from preferences, with an empty string when none were saved.
        map.put("AccountName", SharePreferenceUtil.getValue(MainActivity.this, "AccountName", ""));
        map.put("AccountPassword", SharePreferenceUtil.getValue(MainActivity.this, "AccountPassword", ""));
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The dialog is dismissed in both callbacks, so a network failure does not leave
                // it on screen.
                progressDialog.dialogDismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("我的计费规则----" + response);
                progressDialog.dialogDismiss();
                try {
                    JSONObject js = new JSONObject(response);
                    if (js.getString("slay").equals("1")) {
                        JSONObject ja = js.getJSONObject("rw");
                        final String key1 = ja.getString("ServiceStandard1");
                        final String key2 = ja.getString("ServiceStandard2");
                        final String name1 = ja.getString("ServiceStandardName1");
                        final String name2 = ja.getString("ServiceStandardName2");
                        final List<String> name = new ArrayList<>();
                        // At least one non-empty key is needed; the list then holds one or two
                        // names, in key1, key2 order.
                        if (!key1.equals("") || !key2.equals("")) {
                            if (!key1.equals("")) {
                                name.add(name1);
                            }
                            if (!key2.equals("")) {
                                name.add(name2);
                            }
                            new AlertDialog.Builder(MainActivity.this,AlertDialog.THEME_HOLO_LIGHT)
                                    .setTitle("请选择计费标准：")
                                    .setSingleChoiceItems(name.toArray(new String[name.size()]), 0,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The tapped row is mapped back to a key by
                                                    // comparing names: with key1 "A" and key2 "", the
                                                    // list is [name1], so tapping row 0 matches name1
                                                    // and sends "A".
                                                    if (name.get(which).equals(name1)) {
                                                        patchOrder(key1);
                                                    } else {
                                                        patchOrder(key2);
                                                    }
                                                    // The dialog closes right after the order request is
                                                    // sent, so each tap creates at most one order.
                                                    dialog.dismiss();
                                                }
                                            }
                                    ).show();
                        } else {
                            // Both keys empty means there is no standard to choose, so the user is
                            // told to contact support instead.
                            Toast.makeText(MainActivity.this, "您的账号没有绑定计费标准，请联系客服绑定！", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 补单
     */
    private void patchOrder(String key) {
        // Month and day are not zero-padded; hours use the 24-hour clock, and there are no
        // seconds.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-d HH:mm");
        Date curDate = new Date(System.currentTimeMillis());
        String orderTime = formatter.format(curDate); //获取当前时间

        final Map<String, String> map = new HashMap<>();
        map.put("action", "setorder2");
        // Account name and password are each sent under two keys: AccountName and driverNum,
        // AccountPassword and driverpasswd.
        map.put("AccountName", SharePreferenceUtil.getValue(MainActivity.this, "AccountName", ""));
        map.put("driverNum", SharePreferenceUtil.getValue(MainActivity.this, "AccountName", ""));
        map.put("AccountPassword", SharePreferenceUtil.getValue(MainActivity.this, "AccountPassword", ""));
        map.put("driverpasswd", SharePreferenceUtil.getValue(MainActivity.this, "AccountPassword", ""));
        map.put("orderTime", orderTime);
        // Start position is the stored "zuobiao" value, empty if none was saved.
        map.put("startGps", SharePreferenceUtil.getValue(MainActivity.this, "zuobiao", ""));
        map.put("isAutoOrder", "完成");
        map.put("orderState", "已指派");
        map.put("ServiceStandard", key);

        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("补单成功---" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On success the new order is fetched through getOrderList; any other slay
                    // shows a failure toast, and a network error shows nothing.
                    if (jsonObject.getString("slay").equals("1")) {     //补单成功
                        getOrderList();
                    } else {
                        Toast.makeText(MainActivity.this, "补单失败", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取订单列表
     */
    private void getOrderList() {
        final Map<String, String> map = new HashMap<>();
        map.put("action", "GetOrderList3Choosing1");
        map.put("AccountName", SharePreferenceUtil.getValue(MainActivity.this, "AccountName", ""));
        map.put("AccountPassword", SharePreferenceUtil.getValue(MainActivity.this, "AccountPassword", ""));
        // Asks for page 1 with ten rows and tpye "2"; only the first row of the result is used.
        map.put("pageNum", "1");
        map.put("pageCount", "10");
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
                        JSONArray ja = j.getJSONObject("rs").getJSONArray("rows");
                        // An empty rows array opens nothing; otherwise the first row's JSON text
                        // and type "1" are passed to JiJiaQi.
                        if (ja.length() > 0) {
                            Intent intent = new Intent();
                            intent.putExtra("order", ja.get(0).toString());
                            intent.putExtra("type", "1");
                            intent.setClass(MainActivity.this, JiJiaQi.class);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化底部
     */
    private void initViews() {
        mBottomNavigationBar = findViewById(R.id.bottom_navigation_bar);
        mBottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        mBottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        // Four items in the same order as mDatas: 0 首页, 1 订单, 2 账户, 3 更多;
        // setFirstSelectedPosition(0) matches the pager's first page.
        mBottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.t1, "首页").setActiveColorResource
                (R.color.title_bg))
                .addItem(new BottomNavigationItem(R.drawable.t3, "订单").setActiveColorResource
                        (R.color.title_bg))
                .addItem(new BottomNavigationItem(R.drawable.t2, "账户").setActiveColorResource
                        (R.color.title_bg))
                .addItem(new BottomNavigationItem(R.drawable.t4, "更多").setActiveColorResource
                        (R.color.title_bg))
                .setFirstSelectedPosition(0).initialise();
        // The listener is set after initialise, so setup fires no callback; vp_1 is assigned
        // further down but is only read when a tab is tapped.
        mBottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // Moves the pager, records the index, then redraws the title bar for the new tab.
                vp_1.setCurrentItem(position);
                xuan_zhong = position;
                initTitleView();
            }

            @Override
            public void onTabUnselected(int i) {

            }

            @Override
            public void onTabReselected(int i) {

            }
        });

        vp_1 = findViewById(R.id.vp_1);
        mDatas = new ArrayList<>();
    }

    /**
     * 初始化fragment
     */
    private void initFragment() {
        ShouYeFragment mSDF = new ShouYeFragment();
        DingDanFragment mCPF = new DingDanFragment();
        ZhangHuFragment mPPF = new ZhangHuFragment();
        GengDuoFragment mSSF = new GengDuoFragment();
        mDatas.add(mSDF);
        mDatas.add(mCPF);
        mDatas.add(mPPF);
        mDatas.add(mSSF);

        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // Returns 0 while mDatas is null, so the pager shows no pages.
                return mDatas == null ? 0 : mDatas.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Returns the instance built in initFragment instead of creating one, so each tab
                // keeps a single fragment object.
                return mDatas.get(position);
            }
        };
        vp_1.setAdapter(mAdapter);
        // This activity is the page listener, so swipes reach onPageSelected.
        vp_1.addOnPageChangeListener(this);
        vp_1.setCurrentItem(0);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A swipe selects the bottom bar item with the same index as the new page.
        mBottomNavigationBar.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back never closes the screen: the first ACTION_DOWN moves the task to the background and
        // keeps this activity alive, while the matching ACTION_UP and repeated downs also return
        // true so nothing else handles them; all other keys go to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                moveTaskToBack(false);
                return true;
            }

        } else {
            return super.dispatchKeyEvent(event);
        }

        return true;
    }
}
