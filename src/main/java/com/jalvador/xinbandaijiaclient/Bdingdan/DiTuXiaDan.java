/*
 * Shows the device's position on a Baidu map and, once the user confirms, broadcasts it under the
 * action "new_order" and closes. initLocation starts a LocationClient that reports a fix about
 * once a second. Each fix overwrites z_b and the map's location layer, and only the first fix
 * moves the camera. The order button refuses to send while z_b is still empty. The lifecycle
 * overrides forward to the MapView, and onDestroy stops the client before the map is torn down.
 */
package com.jalvador.xinbandaijiaclient.Bdingdan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.jalvador.xinbandaijiaclient.R;

/**
 * 补单：地图显示司机当前位置，确认后把坐标（"经度,纬度"）广播给首页，由首页选择计费标准并创建订单。
 */
public class DiTuXiaDan extends BaseActivity {
    private TextView tv_title;
    private LinearLayout ll_left;
    private Button bt_xiadan;
    /**
     * Latest fix written longitude first: for example, longitude 116.4 and latitude 39.9 give
     * "116.4,39.9". It stays "" until the first callback, and the order button checks for that.
     */
    private String z_b = "";

    // 定位相关
    private LocationClient mLocClient;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Lets the camera jump to the user only on the first fix. Later fixes move the marker without
     * pulling the view back if the user has panned away.
     */
    private boolean isFirstLoc = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK must be initialized before setContentView inflates the layout that holds the
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_di_tu_xia_dan);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("补单");
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_left.setVisibility(View.VISIBLE);
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        bt_xiadan = (Button) findViewById(R.id.bt_xiadan);
        bt_xiadan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty value means no fix has arrived yet, so nothing is broadcast and the
                // screen stays open.
                if (z_b.equals("")) {
                    Toast.makeText(DiTuXiaDan.this, "正在定位，请稍候", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.setAction("new_order");
                intent.putExtra("z_b", z_b);
                // Any receiver registered for "new_order" gets the coordinate string in the "z_b"
                // extra. The screen closes right after, so no reply comes back here.
                sendBroadcast(intent);
                finish();
            }
        });
        // Runs after mBaiduMap is assigned, because initLocation turns on the map's location layer
        // first.
        initLocation();
    }

    private void initLocation() {
        mBaiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // mMapView is set to null in onDestroy, so callbacks that arrive after teardown
                // are dropped.
                if (location == null || mMapView == null) {
                    return;
                }
                z_b = location.getLongitude() + "," + location.getLatitude();
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                if (isFirstLoc) {
                    isFirstLoc = false;
                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(18.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // Asks for "bd09ll" coordinates so fixes line up with the Baidu map without converting
        // them.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A fix every 1000 ms keeps z_b current until the user confirms.
        option.setScanSpan(1000);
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
        // Stopping the client before the map is destroyed prevents further callbacks from touching
        // it.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }
}
