/*
 * Shows a passenger's single ride order, driven by the order number in the launching intent. On
 * create and on every resume it posts GetOrderShow, fills the header views from the first returned
 * row, and picks a status label and action-button text from the order state. Each successful load
 * calls init, which draws the start and end markers and restarts a Baidu location client. Every
 * 30th location fix posts GetDriverGps, redraws the map with the driver's marker and, while the
 * status label reads 已指派, plans a driving route whose duration becomes the arrival estimate.
 * Broadcasts with the order_* actions move the label and button text forward between loads, and
 * the button's click handler dispatches on that text to cancel, pay or evaluate.
 */
package com.jalvador.xinbandaijiaclient.NewDaijia.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.jalvador.xinbandaijiaclient.Etongyong.BaseActivity;
import com.jalvador.xinbandaijiaclient.Fqita.DataRequset.DataRequest;
import com.jalvador.xinbandaijiaclient.Fqita.SharedPreUtil;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.NewOrderDialogActivity;
import com.jalvador.xinbandaijiaclient.R;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */

public class OrderDetails extends BaseActivity implements OnGetRoutePlanResultListener {
    private ArrayList<String> tArrayList = new ArrayList<String>();
    /**
     * Set in onCreate to the most recently created instance of this screen.
     */
    public static OrderDetails activityInstance=null;
    /**
     * One listener object shared by every LocationClient that init creates, so the fix counter i
     * and isFirstLoc carry over across reloads.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private Double lastX = 0.0;

    /**
     * Passed as the direction of each MyLocationData; nothing in this class changes it from 0.
     */
    private int mCurrentDirection = 0;
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    /**
     * Created in onCreate with this activity as its result listener, used by getarravetime, and
     * destroyed in onDestroy.
     */
    RoutePlanSearch mSearch = null;
    /**
     * Assigned only when a driving search returns more than one route line.
     */
    DrivingRouteResult nowResultdrive = null;

    boolean hasShownDialogue = false;
    /**
     * The two Gps strings come from the server row as "longitude,latitude"; stopGps is empty when
     * the order has no destination, and each drawing step checks for that before splitting it.
     */
    private String starAddress, stopAddress, starGps, stopGps;
    private LinearLayout topphone;
    private String state, choosezuobiao1;
    private SharedPreUtil SharePreferenceUtil, sharedPreUtil;

    private LinearLayout Lin_dingwei;
    private MyLocationData locData;
    private Double lat, lon;
    private LinearLayout ll_right, ll_left;
    /**
     * ordernum is the intent extra and feeds the reload, the driver-position request and the pay
     * and evaluate screens; orderNum is the server's value, shown in the header and sent when
     * cancelling.
     */
    private String driverCellPhone, driverName, choosezuobiao, ordernum, time, orderNum;

    private TextView drivernames;
    private Button order_list, dingwei;

    private TextView left_text, calldriver;
    private ImageView left_img, endAddress_img;
    private Animation mAnimation;
    private TextView tv_setOrder, drivername;
    private ImageView refresh_order;
    private TextView bt_right, endAddress_text, endAddress_texts, godate_text, goAddress_text, tv_title;
    private LinearLayout godate;
    private LinearLayout endAddress;
    private LinearLayout goAddress;

    // 定位相关
    LocationClient mLocClient;
    private float mCurrentAccracy;
    BaiduMap mBaiduMap;
    MapView mMapView;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor qidain = BitmapDescriptorFactory.fromResource(R.drawable.qidian);
    BitmapDescriptor zhongdian = BitmapDescriptorFactory.fromResource(R.drawable.zhongdian);
    BitmapDescriptor sijitubiao = BitmapDescriptorFactory.fromResource(R.drawable.sijitubiao_xiao);
    private Marker mMarkerA;
    private Marker mMarkerC;
    private Marker mMarkerB;
    private SensorManager mSensorManager;
    private InfoWindow mInfoWindow;
    // The driver's last position, "longitude,latitude" as GetDriverGps returns it; "" when unknown.
    private String zuobiao = "";
    /**
     * Counts location fixes since the last driver poll; the listener resets it to 0 each time it
     * reaches 30.
     */
    private int i = 0 ;
    private int z = 0;

    // 是否首次定位
    boolean isFirstLoc = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The Baidu SDK must be initialized before setContentView inflates the layout, because the
        // layout contains the MapView.
        SDKInitializer.initialize(getApplicationContext());

        setContentView(R.layout.orderdetails);
        sharedPreUtil = new SharedPreUtil(this);
        activityInstance = this;
        // Must run before getorder, since the response callback writes into the views this method
        // looks up.
        initTitleView();
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        // Required; every server request below sends this value as OrderNum.
        ordernum = getIntent().getStringExtra("OrderNum");
        calldriver=(TextView) findViewById(R.id.calldriver);
        drivernames = (TextView) findViewById(R.id.drivernames);
        topphone=(LinearLayout) findViewById(R.id.topphone);
        // First load; onResume calls getorder again, so opening the screen issues two requests and
        // each successful one runs init.
        getorder(ordernum);

        // 注册广播
        IntentFilter inf = new IntentFilter();
        // All six filters share the single receiver field, whose onReceive switches on the action
        // name.
        inf.addAction("order_daoda");
        registerOrderReceiver(inf);
        IntentFilter inf1 = new IntentFilter();
        inf1.addAction("order_kaishi");
        registerOrderReceiver(inf1);
        IntentFilter inf2 = new IntentFilter();
        inf2.addAction("order_denghou");
        registerOrderReceiver(inf2);
        IntentFilter inf3 = new IntentFilter();
        inf3.addAction("order_jieshu");
        registerOrderReceiver(inf3);
        IntentFilter inf4 = new IntentFilter();
        inf4.addAction("order_xianjin");
        registerOrderReceiver(inf4);
        IntentFilter inf5 = new IntentFilter();
        inf5.addAction("order_baodan");
        registerOrderReceiver(inf5);

    }

    private void registerOrderReceiver(IntentFilter filter) {
        // From Android 13, RECEIVER_NOT_EXPORTED restricts delivery to broadcasts sent from this
        // app; older versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }
    //订单详情查询
    private void getorder(String ordernum2) {
        // Credentials come from SharedPreUtil on every call, so a changed account is picked up on
        // the next reload.
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "GetOrderShow");
        map.put("AccountName", sharedPreUtil.getToggleString("AccountName"));
        map.put("AccountPassword", sharedPreUtil.getToggleString("AccountPassword"));
        map.put("PageNo", "1");
        map.put("PageSize", "10");
        map.put("OrderNum", ordernum2);
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("回程司机---" + response);
                try {
                    // Expects {"slay":"1","rs":...} where rs is itself a JSON string holding a
                    // rows string; only the first row is used. An empty rows array makes
                    // getJSONObject(0) throw, the catch logs it, and no view is updated and init
                    // is not run; any slay other than "1" likewise changes nothing.
                    JSONObject js = new JSONObject(response);
                    if (js.getString("slay").equals("1")) {
                        String rs = js.getString("rs");
                        JSONObject jo = new JSONObject(rs);
                        JSONArray ja = new JSONArray(jo.getString("rows"));
                        JSONObject jsonObject1 = ja.getJSONObject(0);
                        time = jsonObject1.getString("appointmentTime");
                        starGps = jsonObject1.getString("startGps");
                        stopGps = jsonObject1.getString("stopGps");
                        starAddress = jsonObject1.getString("startAddress");
                        stopAddress = jsonObject1.getString("stopAddress");
                        state = jsonObject1.getString("orderState");
                        orderNum = jsonObject1.getString("orderNum");
                        driverName = jsonObject1.getString("driverName");
                        driverCellPhone = jsonObject1.getString("driverCellPhone");
                        //如果没有指派 隐藏电话
                        if(driverName.equals("")){
                            // INVISIBLE rather than GONE, so the phone row keeps its space in the
                            // layout.
                            topphone.setVisibility(View.INVISIBLE);
                        }
                        drivernames.setText("服务司机："+driverName);
                        // The drivername view receives the order number, not the driver's name.
                        drivername.setText(orderNum);
                        if (stopAddress.equals("")) {
                            endAddress_texts.setText("暂无");
                        } else {
                            endAddress_texts.setText(stopAddress);
                        }
                        // godate_text shows the start address and goAddress_text the appointment
                        // time.
                        godate_text.setText(starAddress);
                        goAddress_text.setText(time);


                        // Maps the server state to the status label and button text. States not
                        // listed here leave the button text from the previous load or broadcast;
                        // 已指派, 已到达 and 执行中 do not change the button's visibility.
                        if (state.equals("待指派")) {
                            endAddress_text.setText("接单中..");

                            tv_setOrder.setVisibility(View.VISIBLE);
                            tv_setOrder.setText("取消订单");
                        }else if(state.equals("已执行")){
                            endAddress_text.setText(state);
                            tv_setOrder.setVisibility(View.VISIBLE);
                            tv_setOrder.setText("正在等待司机报单");

                        }
                        else if (state.equals("已报单") || state.equals("已销单") ) {
                            endAddress_text.setText(state);
                            tv_setOrder.setVisibility(View.VISIBLE);
                            tv_setOrder.setText("支付");
                        } else if (state.equals("已指派")) {
                            endAddress_text.setText(state);
                            //得到司机预估到达出发地的时间
                            getarravetime();


                        } else if (state.equals("已到达")) {
                            endAddress_text.setText(state);
                            tv_setOrder.setText("司机已在出发地等候");

                        }else if (state.equals("执行中")) {
                            endAddress_text.setText(state);
                            tv_setOrder.setText("您和司机行驶在路上");

                        }



                        // Replaced on every successful load, so the number dialled always comes
                        // from the latest row. ACTION_DIAL only opens the dialer with the number
                        // filled in; the user still places the call.
                        calldriver.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new AlertDialog.Builder(OrderDetails.this).setTitle("温馨提示").setMessage("是否拨打司机电话！")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = null;
                                                try {
                                                    intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + jsonObject1.getString("driverCellPhone")));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            }
                                        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.i("alertdialog", " 请保存数据！");
                                    }
                                }).show();
                            }
                        });
                        // Runs after the fields above are set, because getBackDriver reads starGps
                        // and stopGps from this row.
                        init();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void initTitleView() {

        godate = (LinearLayout) findViewById(R.id.godate);
        endAddress = (LinearLayout) findViewById(R.id.endAddress);
        goAddress = (LinearLayout) findViewById(R.id.goAddress);
        goAddress_text = (TextView) findViewById(R.id.goAddress_text);
        endAddress_text = (TextView) findViewById(R.id.endAddress_text);
        godate_text = (TextView) findViewById(R.id.godate_text);
        drivername = (TextView) findViewById(R.id.drivername);


        endAddress_texts = (TextView) findViewById(R.id.endAddress_texts);
        tv_setOrder = (TextView) findViewById(R.id.tv_setOrder);
        refresh_order = (ImageView) findViewById(R.id.refresh_order);
        refresh_order.setBackground(getResources().getDrawable(R.drawable.shuaxin));
        endAddress_img = (ImageView) findViewById(R.id.endAddress_img);
        // The rotating animation on endAddress_img starts once here and is not stopped by anything
        // in this class.
        mAnimation = AnimationUtils.loadAnimation(this, R.anim.rotaterepeat);
        endAddress_img.startAnimation(mAnimation);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("订单详情");

        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        bt_right = (TextView) findViewById(R.id.bt_right);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        left_text = (TextView) findViewById(R.id.left_text);
        left_img = (ImageView) findViewById(R.id.left_img);
        ll_left.setVisibility(View.VISIBLE);
        ll_right.setVisibility(View.VISIBLE);
        left_img.setBackgroundResource(R.drawable.bt_left_back);
        bt_right.setText("客服");
        // The listeners are attached once; each reads the current fields and button text at click
        // time, not at attach time.
        onclick();
    }

    private void onclick() {

        // 重载
        refresh_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rereads the intent extra and repeats the full load, which also re-runs init and
                // restarts location.
                ordernum = getIntent().getStringExtra("OrderNum");
                getorder(ordernum);

            }
        });

        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });

        bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(OrderDetails.this).setTitle("温馨提示").setMessage("是否呼叫客服？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The service number is fetched fresh with GetConfig on each
                                // confirmation rather than cached; a failed request shows no
                                // message because onError is empty.
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("action", "GetConfig");
                                DataRequest.postMethod(map).execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        System.out.println("回程司机---" + response);
                                        try {
                                            JSONObject js = new JSONObject(response);
                                            if (js.getString("slay").equals("1")) {
                                                String rs = js.getString("rs");
                                                JSONObject jo = new JSONObject(rs);
                                                String ServiceCall = jo.getString("ServiceCall");
                                                Intent intent = new Intent(
                                                        "android.intent.action.DIAL",
                                                        Uri
                                                                .parse("tel:" + ServiceCall));
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            } else {
                                                //获取失败
                                                Toast.makeText(OrderDetails.this, "获取失败！", Toast.LENGTH_SHORT).show();

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        });

        tv_setOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text acts as the order's client-side state: getorder, the broadcast
                // receiver and the route result all set it, and this handler chooses the action
                // from it.
                if (tv_setOrder.getText().equals("取消订单")) {
                    final EditText et = new EditText(OrderDetails.this);
                    et.setHint("请输入取消原因");
                    et.setHintTextColor(getResources().getColor(R.color.title_footer_color));
                    et.setBackground(getResources().getDrawable(R.drawable.hui_button));
                    new AlertDialog.Builder(OrderDetails.this).setTitle("确定取消订单？").setIcon(android.R.drawable.ic_dialog_info)
                            .setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The reason is sent as typed, including an empty string.
                            String input = et.getText().toString();
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("action", "SetOrderCancel");
                            map.put("AccountName", sharedPreUtil.getToggleString("AccountName"));
                            map.put("AccountPassword", sharedPreUtil.getToggleString("AccountPassword"));
                            // Cancels by the server's orderNum from the last load; orderNum is
                            // null if no load has succeeded yet.
                            map.put("OrderNum", orderNum);
                            map.put("Reason", input);
                            DataRequest.postMethod(map).execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Toast.makeText(OrderDetails.this, "取消失败，请检查网络", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    System.out.println("回程司机---" + response);
                                    try {
                                        JSONObject js = new JSONObject(response);
                                        if (js.getString("slay").equals("1")) {
                                            Toast.makeText(OrderDetails.this, "销单成功！", Toast.LENGTH_SHORT).show();
                                            // On success the screen closes; on failure it stays
                                            // open with the same button.
                                            finish();

                                        } else {
                                            // 销单失败
                                            Toast.makeText(OrderDetails.this, "销单失败！", Toast.LENGTH_SHORT).show();

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }).setNegativeButton("取消", null).show();
                } else if (tv_setOrder.getText().equals("支付")) {
                    Intent intent = new Intent();
                    // The payment screen receives the intent's order number under the key
                    // "ordernumber".
                    intent.putExtra("ordernumber", ordernum);
                    intent.setClass(OrderDetails.this, NewOrderDialogActivity.class);
                    startActivity(intent);

                } else if (tv_setOrder.getText().equals("评价")) {
                    Intent intent = new Intent();
                    // The evaluation screen receives it under "orderNum", and this screen finishes
                    // so returning does not show the finished order again.
                    intent.putExtra("orderNum", ordernum);
                    intent.setClass(OrderDetails.this, EvaluateDriver.class);
                    startActivity(intent);
                    finish();
                } else if (tv_setOrder.getText().equals("代驾已结束")) {
                    finish();
                }
            }
        });

    }
    private void getDriver() {
        // Polled from the location listener; the response redraws the map and stores the driver
        // position that getarravetime later reads.
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "GetDriverGps");
        map.put("AccountName", sharedPreUtil.getToggleString("AccountName"));
        map.put("AccountPassword", sharedPreUtil.getToggleString("AccountPassword"));
        map.put("OrderNum", ordernum);
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("回程司机---" + response);
                try {
                    JSONObject js = new JSONObject(response);
                    if (js.getString("slay").equals("1")) {
                        // clear removes every overlay, including the markers getBackDriver drew,
                        // so the start, end and driver markers are all redrawn below.
                        mBaiduMap.clear();
                        String rs = js.getString("rs");
                        // Stored before the empty check, so an empty reply also clears the known
                        // driver position and the next estimate falls back to the placeholder
                        // text.
                        zuobiao = rs;
                        if(rs.equals("")){
                            // Both branches draw the start and optional end markers; only a
                            // non-empty driver position adds the third marker. "116.40,39.90"
                            // splits to LatLng(39.90, 116.40), latitude first.
                            String[] zb = starGps.split(",");
                            LatLng latALast = new LatLng(Double.valueOf(zb[1]), Double.valueOf(zb[0]));
                            MarkerOptions ooA = new MarkerOptions().position(latALast).icon(qidain)
                                    .zIndex(9);
                            ooA.animateType(MarkerOptions.MarkerAnimateType.none);
                            Marker marker = (Marker) (mBaiduMap.addOverlay(ooA));
                            //终点
                            if (stopGps.equals("")) {
                                System.out.print("目的地为空");
                            } else {
                                String[] zb1 = stopGps.split(",");
                                LatLng latALast1 = new LatLng(Double.valueOf(zb1[1]), Double.valueOf(zb1[0]));

                                MarkerOptions oob = new MarkerOptions().position(latALast1).icon(zhongdian)
                                        .zIndex(9);
                                oob.animateType(MarkerOptions.MarkerAnimateType.none);
                                Marker marker1 = (Marker) (mBaiduMap.addOverlay(oob));
                            }
                            System.out.print("目的地为空");


                        }else {
                            String[] zb = starGps.split(",");
                            LatLng latALast = new LatLng(Double.valueOf(zb[1]), Double.valueOf(zb[0]));

                            MarkerOptions ooA = new MarkerOptions().position(latALast).icon(qidain)
                                    .zIndex(9);
                            ooA.animateType(MarkerOptions.MarkerAnimateType.none);
                            Marker marker = (Marker) (mBaiduMap.addOverlay(ooA));

                            if (stopGps.equals("")) {
                                System.out.print("目的地为空");
                            } else {
                                String[] zb1 = stopGps.split(",");
                                LatLng latALast1 = new LatLng(Double.valueOf(zb1[1]), Double.valueOf(zb1[0]));

                                MarkerOptions oob = new MarkerOptions().position(latALast1).icon(zhongdian)
                                        .zIndex(9);
                                oob.animateType(MarkerOptions.MarkerAnimateType.none);
                                Marker marker1 = (Marker) (mBaiduMap.addOverlay(oob));
                            }


                            // 司机位置
                            String[] zb0 = rs.split(",");
                            LatLng latALast0 = new LatLng(Double.valueOf(zb0[1]), Double.valueOf(zb0[0]));

                            MarkerOptions ooc = new MarkerOptions().position(latALast0).icon(sijitubiao)
                                    .zIndex(9);
                            ooc.animateType(MarkerOptions.MarkerAnimateType.none);
                            Marker marker2 = (Marker) (mBaiduMap.addOverlay(ooc));

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Draws only the start and optional end markers, without clearing the map first, so each
     * reload adds markers on top of those already shown until the next driver poll clears them.
     */
    private void getBackDriver() {
        String[] zb = starGps.split(",");
        LatLng latALast = new LatLng(Double.valueOf(zb[1]), Double.valueOf(zb[0]));

        MarkerOptions ooA = new MarkerOptions().position(latALast).icon(qidain)
                .zIndex(9);
        ooA.animateType(MarkerOptions.MarkerAnimateType.none);
        Marker marker = (Marker) (mBaiduMap.addOverlay(ooA));

        if (stopGps.equals("")) {
            System.out.print("目的地为空");
        } else {
            String[] zb1 = stopGps.split(",");
            LatLng latALast1 = new LatLng(Double.valueOf(zb1[1]), Double.valueOf(zb1[0]));

            MarkerOptions oob = new MarkerOptions().position(latALast1).icon(zhongdian)
                    .zIndex(9);
            ooA.animateType(MarkerOptions.MarkerAnimateType.none);
            Marker marker1 = (Marker) (mBaiduMap.addOverlay(oob));
        }
    }

    /**
     * Called from every successful order load; it draws the static markers, turns on the location
     * layer and starts a fresh location client.
     */
    private void init() {
        // 地图初始化
        if(mBaiduMap==null){
            mBaiduMap = mMapView.getMap();
        }
        getBackDriver();
        // Enables the my-location layer that setMyLocationData feeds in the listener; onDestroy
        // turns it off again.
        mBaiduMap.setMyLocationEnabled(true);

        // 定位初始化 (init runs on every load of the order: the previous client stops, so fixes are
        // counted once)
        if (mLocClient != null) {
            mLocClient.stop();
        }
        // A new client on each call; the check above stops the previous one, so only one client
        // delivers fixes at a time.
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // With a 1000 ms scan span a fix arrives about once a second, so the 30-fix counter in the
        // listener polls the driver roughly every 30 seconds.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        // 控件
        UiSettings mUiSettings = mBaiduMap.getUiSettings();
        // Enabling all gestures first and then turning off overlook and rotate leaves only pan and
        // zoom; reversing the order would re-enable them.
        mUiSettings.setAllGesturesEnabled(true);
        mUiSettings.setOverlookingGesturesEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setZoomGesturesEnabled(true);
        // The option must be set before start, or the client runs with its defaults.
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Receives every fix from the client; each fix is stored, and every 30th also drives the map
     * update and driver poll.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // onDestroy sets mMapView to null, so fixes that arrive after teardown are dropped
            // here.
            if (location == null || mMapView == null) {
                return;
            }
            mCurrentLat = location.getLatitude();

            lat = location.getLatitude();
            lon = location.getLongitude();

            // These preferences are written on every fix, not only every 30th.
            sharedPreUtil.setToggleString("lat", String.valueOf(lat));
            sharedPreUtil.setToggleString("lon", String.valueOf(lon));
            // 临时保存坐标
            sharedPreUtil.setToggleString("zuobiao",
                    String.valueOf(lat) + "," + String.valueOf(lon));
            //每30次定位检测一次

            i++;
            // Only every 30th fix does the heavier work; for example fixes 1 to 29 just store
            // coordinates and fix 30 polls and resets i.
            if(i==30){
                // The request is asynchronous, so the getarravetime call below still sees the
                // driver position from the previous poll, not this one.
                getDriver();
                mCurrentLon = location.getLongitude();
                mCurrentAccracy = location.getRadius();
                locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                                // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(mCurrentDirection).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                // isFirstLoc is never reset, even when init restarts the client, so the camera
                // centres on the user at zoom 18 only once per activity.
                if (isFirstLoc) {
                    isFirstLoc = false;
                    LatLng ll = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(18.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                            .newMapStatus(builder.build()));
                }
                //已指派时查询到达时间
                if( endAddress_text.getText().equals("已指派")){
                    getarravetime();
                }

                i=0;
            }

        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // A null result or any search error shows a toast and leaves the button text unchanged.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // With several routes the result is kept in nowResultdrive; both this branch and the
            // single-route branch show only the first route's duration.
            if (result.getRouteLines().size() > 1) {
                nowResultdrive = result;
                int a1 = result.getRouteLines().get(0).getDuration();
                // Whole hours first: a duration of 4500 gives 4500/3600 = 1 hour, and the else
                // branch adds (4500 % 3600)/60 = 15 minutes.
                int timedrive1 = (a1/(3600));
                if(0==timedrive1){
                    timedrive1 = (a1/(60));
                    // Under an hour the minutes decide: 600 gives 10 minutes, while anything under
                    // 60 gives 0 and the "arriving now" text.
                    if(timedrive1==0){
                        tv_setOrder.setText("司机马上到达出发地");
                    }else {
                        tv_setOrder.setText("司机预计" + timedrive1 + "分钟到达出发地");
                    }
                }else{
                    tv_setOrder.setText("司机预计" + timedrive1 + "小时" + ((a1%3600)/60) +"分钟到达出发地");

                }
            } else if (result.getRouteLines().size() == 1) {

                int a1 = result.getRouteLines().get(0).getDuration();
                int timedrive1 = (a1/(3600));
                if(0==timedrive1){
                    timedrive1 = (a1/(60));
                    if(timedrive1==0){
                        tv_setOrder.setText("司机马上到达出发地");
                    }else {
                        tv_setOrder.setText("司机预计" + timedrive1 + "分钟到达出发地");
                    }
                }else{
                    tv_setOrder.setText("司机预计" + timedrive1 + "小时" + ((a1%3600)/60) +"分钟到达出发地");

                }

            } else {
                // No route lines: nothing is shown and the button keeps its previous text.
                Log.d("route result", "结果数<0");
                return;
            }

        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * Moves the status label and button text forward on pushes between server loads; the next
     * getorder call overwrites them with the server's state.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @SuppressLint("NewApi") @Override
        public void onReceive(Context context, Intent intent) {
            // getAction is called on each branch; an intent with one of the six registered actions
            // matches exactly one branch.
            if (intent.getAction().equals("order_daoda")) {
                endAddress_text
                        .setText("已到达");
                tv_setOrder.setText("司机已在出发地等候");

            } else if (intent.getAction().equals("order_kaishi")) {

                endAddress_text
                        .setText("执行中");
                tv_setOrder.setText("您和司机行驶在路上");
            } else if (intent.getAction().equals("order_denghou")) {
                endAddress_text.setText("执行中");

                tv_setOrder.setText("司机在等候您");
            } else if (intent.getAction().equals("order_jieshu")) {

                endAddress_text.setText("已执行");
                tv_setOrder.setText("正在等待司机报单");
            } else if (intent.getAction().equals("order_xianjin")) {
                // Cash payment switches the button to 评价, so the next tap opens the evaluation
                // screen.
                endAddress_text.setText("已支付");
                Toast.makeText(OrderDetails.this, "您选择了现金支付",
                        Toast.LENGTH_SHORT).show();
                tv_setOrder.setText("评价");

            } else if (intent.getAction().equals("order_baodan")) {
                // A filed report switches the button to 支付, which opens the payment screen when
                // tapped.
                endAddress_text.setText("已报单");
                tv_setOrder.setText("支付");
            }
        }
    };


    //得到司机预估到达出发地的时间
    private void getarravetime(){
        // zuobiao holds the driver position from the last completed GetDriverGps response.
        String nowgps = zuobiao;
        // Either position missing means no route can be planned, so a placeholder text replaces
        // the estimate.
        if(starGps.equals("")||nowgps.equals("")){
            tv_setOrder.setText("司机正在路上...");
        }else {
            // starGps and the driver's position are both "longitude,latitude" (index 1 is
            // latitude).
            Double lat = Double.valueOf(starGps.split(",")[1]);
            // These locals shadow the fields lat and lon, so the user's last fix stored by the
            // location listener is left unchanged.
            Double lon = Double.valueOf(starGps.split(",")[0]);
            LatLng la1 = new LatLng(lat,lon);
            // Same split as starGps: "116.40,39.90" gives latitude 39.90 and longitude 116.40.
            Double lat2 = Double.valueOf(nowgps.split(",")[1]);
            Double lon2 = Double.valueOf(nowgps.split(",")[0]);
            LatLng la2 = new LatLng(lat2,lon2);
            PlanNode stNode = PlanNode.withLocation(la1);
            PlanNode enNode = PlanNode.withLocation(la2);
            // The route runs from the order's start point to the driver's last known position. Its
            // driving duration is shown as the driver's arrival estimate in
            // onGetDrivingRouteResult.
            mSearch.drivingSearch(
                    new DrivingRoutePlanOption().from(stNode).to(enNode));
        }
    }


    @Override
    protected void onResume() {
        // Forwards the lifecycle to the MapView, then reloads the order so changes made while
        // away, such as a payment, show up.
        mMapView.onResume();
        super.onResume();
        getorder(ordernum);
    }

    @Override
    protected void onPause() {
        // Pauses map rendering while the screen is hidden; the location client keeps running until
        // onDestroy.
        mMapView.onPause();
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        if (mLocClient != null) {
            // Stops location first so no new fix reaches the listener while the map is being torn
            // down.
            mLocClient.stop();
        }
        // One call removes all six filters, since they were all registered with the same receiver.
        unregisterReceiver(receiver);
        // Releases the route search; a driving result arriving after this is not delivered.
        mSearch.destroy();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // Nulling the view makes the location listener ignore any late fix through its null check.
        mMapView = null;

        super.onDestroy();

    }
}
