/*
 * Passenger home screen that combines a Baidu map, location updates and an order form. onCreate
 * initialises the map SDK, builds the title bar and form, then starts a LocationClient. Its
 * listener moves the "my location" dot, centres the map once and stores the current city under
 * "city". The start and end fields open picker screens; their results, converted by toLngLat, fill
 * startGps/startAddress and stopGps/stopAddress, while the time field edits orderTime. The order
 * button sends all of this with action setorder2 once a password is saved and both places are
 * chosen.
 */
package com.jalvador.xinbandaijiaclient.NewDaijia.Activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.jalvador.xinbandaijiaclient.Etongyong.BaseActivity;
import com.jalvador.xinbandaijiaclient.Etongyong.Login;
import com.jalvador.xinbandaijiaclient.Fqita.DataRequset.DataRequest;
import com.jalvador.xinbandaijiaclient.Fqita.SharedPreUtil;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.ProgressDialogUtil;
import com.jalvador.xinbandaijiaclient.R;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 乘客首页：地图显示当前位置，选择出发地、目的地和预约时间后下单。
 */
public class DiTuShow extends BaseActivity {
    /**
     * Set to the latest created instance in onCreate so it can be reached statically.
     */
    public static DiTuShow activityInstance;
    /**
     * Request codes that tell onActivityResult whether a returned place is the start or the
     * destination.
     */
    private static final int REQUEST_START = 1;
    private static final int REQUEST_END = 2;

    private TextView tv_title, left_text, bt_right, tv_start, tv_end, tv_time, tv_history;
    private LinearLayout ll_left, ll_right;
    private Button bt_xiadan;
    private SharedPreUtil sharedPreUtil;
    /**
     * An empty string means "not chosen yet"; the order button checks startGps and stopGps against
     * "" before ordering.
     */
    private String startGps = "", startAddress = "", stopGps = "", stopAddress = "";
    /**
     * Holds the booking time. It starts at the moment the activity is created and changes only
     * through chooseTime.
     */
    private Calendar orderTime = Calendar.getInstance();

    // 定位相关
    private LocationClient mLocClient;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * True until the first location fix, so the map is centred only once and later fixes just move
     * the marker.
     */
    private boolean isFirstLoc = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialised before setContentView because the layout contains a MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_di_tu_show);
        activityInstance = this;
        sharedPreUtil = new SharedPreUtil(this);
        initTitleView();
        // initView must run before initLocation, which uses the mBaiduMap assigned in initView.
        initView();
        initLocation();
    }

    private void initTitleView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("叫代驾");
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        left_text = (TextView) findViewById(R.id.left_text);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        bt_right = (TextView) findViewById(R.id.bt_right);
        ll_left.setVisibility(View.VISIBLE);
        ll_right.setVisibility(View.VISIBLE);
        left_text.setText("我的");
        bt_right.setText("我的订单");
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DiTuShow.this, MyPage.class));
            }
        });
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DiTuShow.this, MyOrderList.class));
            }
        });
    }

    private void initView() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_history = (TextView) findViewById(R.id.tv_history);
        bt_xiadan = (Button) findViewById(R.id.bt_xiadan);
        tv_time.setText(formatTime());
        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(DiTuShow.this, NowAddress.class), REQUEST_START);
            }
        });
        tv_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(DiTuShow.this, NowAddress_1.class), REQUEST_END);
            }
        });
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTime();
            }
        });
        tv_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DiTuShow.this, MyHistoryList.class));
            }
        });
        bt_xiadan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty saved password is treated as not logged in. The checks run in order, so
                // the login screen comes before either missing-place message.
                if (sharedPreUtil.getToggleString("AccountPassword").equals("")) {
                    startActivity(new Intent(DiTuShow.this, Login.class));
                } else if (startGps.equals("")) {
                    Toast.makeText(DiTuShow.this, "请选择出发地", Toast.LENGTH_SHORT).show();
                } else if (stopGps.equals("")) {
                    Toast.makeText(DiTuShow.this, "请选择目的地", Toast.LENGTH_SHORT).show();
                } else {
                    setOrder();
                }
            }
        });
    }

    private String formatTime() {
        // Minute precision: a time of 9:05 in the evening gives "21:05" for its time part. This
        // same text is what setOrder sends as orderTime.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(orderTime.getTime());
    }

    //选择预约时间：先选日期，再选时分
    private void chooseTime() {
        // The pickers open at the current orderTime. DatePicker months are 0-based like
        // Calendar.MONTH, so they are stored unchanged. The date is written to orderTime before
        // the time dialog opens, and tv_time is refreshed only once a time is set.
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                orderTime.set(year, month, dayOfMonth);
                new TimePickerDialog(DiTuShow.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        orderTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        orderTime.set(Calendar.MINUTE, minute);
                        tv_time.setText(formatTime());
                    }
                }, orderTime.get(Calendar.HOUR_OF_DAY), orderTime.get(Calendar.MINUTE), true).show();
            }
        }, orderTime.get(Calendar.YEAR), orderTime.get(Calendar.MONTH), orderTime.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The pickers return "lat,lng", either as "纬度,经度" numbers or in LatLng's
     * "latitude: x, longitude: y" text; orders keep "lng,lat".
     */
    static String toLngLat(String zuobiao) {
        // Both input forms need a comma. For "latitude: 39.9, longitude: 116.4", each part keeps
        // the text after its last colon, giving "39.9" and "116.4", so the result is "116.4,39.9".
        // For plain "39.9,116.4", lastIndexOf returns -1, so the whole part is kept and the result
        // is the same.
        String[] pt = zuobiao.split(",");
        String lat = pt[0].substring(pt[0].lastIndexOf(':') + 1).trim();
        String lng = pt[1].substring(pt[1].lastIndexOf(':') + 1).trim();
        return lng + "," + lat;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 11 with data is taken as a chosen place; any other code, such as a
        // cancelled picker, leaves the current choice unchanged.
        if (resultCode != 11 || data == null) {
            return;
        }
        // The picker returns the coordinates under "zuobiao" and the place name under "title".
        String gps = toLngLat(data.getStringExtra("zuobiao"));
        String title = data.getStringExtra("title");
        if (requestCode == REQUEST_START) {
            startGps = gps;
            startAddress = title;
            tv_start.setText(title);
        } else if (requestCode == REQUEST_END) {
            stopGps = gps;
            stopAddress = title;
            tv_end.setText(title);
        }
    }

    //下单
    private void setOrder() {
        // The dialog is dismissed first in both callbacks, so a network error or a bad reply still
        // removes it.
        final ProgressDialogUtil p = new ProgressDialogUtil(this, "正在下单....");
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "setorder2");
        map.put("AccountName", sharedPreUtil.getToggleString("AccountName"));
        map.put("AccountPassword", sharedPreUtil.getToggleString("AccountPassword"));
        map.put("orderTime", tv_time.getText().toString());
        map.put("startGps", startGps);
        map.put("startAddress", startAddress);
        map.put("stopGps", stopGps);
        map.put("stopAddress", stopAddress);
        // New orders are always created in the "待指派" state.
        map.put("orderState", "待指派");
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                p.dialogDismiss();
                Toast.makeText(DiTuShow.this, "下单失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("下单---" + response);
                p.dialogDismiss();
                try {
                    JSONObject js = new JSONObject(response);
                    if (js.getString("slay").equals("1")) {
                        Toast.makeText(DiTuShow.this, "下单成功，请等待司机接单", Toast.LENGTH_SHORT).show();
                    } else {
                        // optString falls back to "下单失败" when the reply has no "rs". A reply
                        // without "slay", or one that is not JSON at all, throws; the exception is
                        // only printed.
                        Toast.makeText(DiTuShow.this, js.optString("rs", "下单失败"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initLocation() {
        // Must be enabled before setMyLocationData calls from the listener can show the location
        // dot.
        mBaiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // mMapView is set to null in onDestroy, so a fix arriving after that is dropped
                // instead of touching the destroyed map.
                if (location == null || mMapView == null) {
                    return;
                }
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                if (isFirstLoc) {
                    isFirstLoc = false;
                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    // Centres on the first fix at zoom 18; later fixes leave the camera wherever
                    // the user moved it.
                    builder.target(ll).zoom(18.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
                //保存当前城市，地址搜索页按城市查询
                if (location.getCity() != null) {
                    sharedPreUtil.setToggleString("city", location.getCity());
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // bd09ll coordinates match the Baidu map, so fixes are shown without conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A scan span of 1000 ms asks for a new fix about once a second. Because IsNeedAddress is
        // set, fixes carry address fields such as the city read in the listener.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Location updates are stopped first; then the map is destroyed and the field cleared, so
        // no late fix reaches a destroyed MapView.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }
}
