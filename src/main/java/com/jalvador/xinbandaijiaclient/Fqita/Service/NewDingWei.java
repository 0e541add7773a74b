/*
 * Runs in the background and supplies the app with coordinates from two sources, platform GPS and
 * AMap. onCreate builds the AMap client without starting it, registers for GPS updates, and posts
 * a fallback that starts AMap after 30 s unless a fresh GPS fix has already arrived. A GPS fix
 * under five minutes old stops AMap, pushes the AMap restart five minutes ahead, and is broadcast
 * at once. AMap fixes are broadcast only after the first one seeds HistoryGPS, and only when they
 * moved by no more than 1 km. Both paths convert to BD09 and send a comma-joined coordinate pair
 * in the GPS extra of the package-local first_baidu_dingwei broadcast, with the source named in
 * type.
 */
package com.jalvador.xinbandaijiaclient.Fqita.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.GPSUtil;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.SharePreferenceUtil;

import java.util.Timer;
import java.util.TimerTask;

public class NewDingWei extends Service {
    private LocationManager locationManager;
    //定位类参数
    private String Tag = "1";
    private String type;
    private Timer timer = null;
    private Timer timer1 = null;
    private Handler handler;

    //高德地图
    private AMapLocationClient locationClient = null;
    /**
     * Kept so the AMap listener can change the interval after the first fix.
     */
    AMapLocationClientOption mOption;
    /**
     * True until an AMap fix is stored as the reference point; stopLocation sets it back, so each
     * AMap run starts by seeding HistoryGPS without broadcasting.
     */
    boolean first = true;
    /**
     * Set once a fresh GPS fix arrives and never cleared here, so the 30 s fallback then skips
     * AMap; RemindTask does not check it.
     */
    private boolean sp_gd = false;

    //经纬度计算距离
    static double DEF_PI = 3.14159265359; // PI
    static double DEF_2PI = 6.28318530712; // 2*PI
    static double DEF_PI180 = 0.01745329252; // PI/180.0
    /**
     * Earth radius in metres; the distance methods divide by 1000 to return kilometres.
     */
    static double DEF_R = 6370693.5; // radius of earth



    /*
    * -----------------------以下为Service生命周期函数---------------------------
    * */
    @Override
    public IBinder onBind(Intent intent) {
        // onBind always returns null, so only starting the service runs it.
        Log.i("3", "onBind--------");
        Log.i("3", intent.getStringExtra("type"));
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("3", "onCreate----");
        // Must run before anything touches locationClient: startGaodeLocation, stopLocation and
        // the GPS listener all dereference it.
        initLocation();
        //实例化定位管理器
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //开启gps定位
        startGpsLocation();

        //延时运行高德定位
        handler = new Handler();
        // Runs once, 30 s after creation, on the thread that created this Handler, unless the
        // service is destroyed first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //如果gps没有启动成功高德启动
                if (!sp_gd) {
                    startGaodeLocation();
                }
            }
        }, 30 * 1000);
    }

    /**
     * Called on the main thread by the 30 s fallback and on the Timer thread by RemindTask.
     */
    private void startGaodeLocation() {
        Log.i(Tag, "startGaodeLocation----");
        // 启动定位
        locationClient.startLocation();
    }


    /**
     * Updates are requested even when GPS is off; the toast only warns.
     */
    private void startGpsLocation() {
        //判断GPS模块是否开启，没有开启则提示
        if (!locationManager
                .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            Toast.makeText(getApplicationContext(),  "请开启您的定位",Toast.LENGTH_LONG).show();
        } else {
            Log.i(Tag, "gps open");
        }
        //最短间隔3秒、最小距离50米请求一次坐标
        locationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 3000, 50, gpslocationListener);

    }

    private LocationListener gpslocationListener = new LocationListener()
    {
        public void onLocationChanged(Location location)
        {
            if (location.equals("") || location == null || location.getLongitude() == Double.MIN_VALUE ||
                    String.valueOf(location.getLongitude()).equals("0.006494")) {
                return;
            }
            long time1 = location.getTime();
            long time3 = System.currentTimeMillis();
            int time = getDistanceTime(time1, time3);
            System.out.println("时间差--------" + time);
            // getDistanceTime returns whole minutes, so a fix 4 min 59 s old gives 4 and passes,
            // while a 6-minute-old cached fix gives 6 and is ignored without touching sp_gd or the
            // timers.
            if (time < 5) {
                sp_gd = true;
                if (timer != null) {
                    timer.cancel();
                }
                //判断高德是否在运行，是能停止
                if (locationClient.isStarted()) {
                    // stopLocation also resets first, so a later AMap start seeds HistoryGPS again
                    // instead of comparing against a point from before GPS took over.
                    stopLocation();
                }
                //创建定时器，五分钟在调用一次网络定位
                if (timer1 != null) {
                    timer1.cancel();
                }
                // Recreated on every fresh GPS fix, so the 300000 ms (5 min) AMap restart only
                // fires after five minutes without one.
                timer1 = new Timer();
                //开启任务调用定位,时间到开启调用高德定位定位
                timer1.schedule(new RemindTask(), 300000L);
                //定位坐标
                Log.i(Tag, location.toString());
                double[] zuo_b = GPSUtil.gps84_To_bd09(location.getLatitude(), location.getLongitude());
                // Element 1 then element 0, the order GetShortDistance reads as longitude then
                // latitude.
                String zb = String.valueOf(zuo_b[1]) + "," + String.valueOf(zuo_b[0]);
                System.out.println("GPS获取到的坐标为：" + zb);
                //方式为广播到外界
                final Intent i = new Intent();
                i.setAction("first_baidu_dingwei");
                // Limits delivery to receivers inside this app.
                i.setPackage(getPackageName());
                i.putExtra("type", "GPS");
                i.putExtra("GPS", zb);
                sendBroadcast(i);
            }
        }
        public void onStatusChanged(String provider, int status,
                                    Bundle extras)
        {
        }

        public void onProviderEnabled(String provider)
        {
        }

        public void onProviderDisabled(String provider)
        {
        }
    };

    //*********************************高德定位*********************************************
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(this.getApplicationContext());
        // The client only stores these options here; locating begins in startGaodeLocation.
        locationClient.setLocationOption(getDefaultOption());
        //设置定位监听
        locationClient.setLocationListener(gaodelocationListener);

    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        mOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置不使用gps优先
        mOption.setGpsFirst(false);
        //设置网络请求超时时间为30秒
        mOption.setHttpTimeOut(30000);
        //设置定位间隔为2秒
        mOption.setInterval(2000);
        //设置返回逆地理地址信息
        mOption.setNeedAddress(true);
        //设置为连续定位
        mOption.setOnceLocation(false);
        //设置不等待wifi刷新
        mOption.setOnceLocationLatest(false);
        // The same object stays in mOption, so later changes act on the options given to the
        // client.
        return mOption;
    }


    /**
     * 停止定位
     */
    private void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
        //首次定位
        first = true;


    }

    /**
     * 销毁定位
     */
    private void destroyLocation() {
        // Nulls the client after destroying it, so stopLocation must not run after this.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * 高德定位监听
     */
    AMapLocationListener gaodelocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (loc != null && !loc.equals("")) {
                System.out.println("高德定位信息：" + loc + "高德坐标：---" + loc.getLatitude() + "---" + loc.getLongitude() + "-------" + loc.getSpeed());
                long time1 = loc.getTime();
                long time3 = System.currentTimeMillis();
                int time = getDistanceTime(time1, time3);
                System.out.println("时间差--------" + time);
                if (time < 5) {
                    // A longitude that prints as 0.0 is treated as no position and dropped; the
                    // check compares text, so only exactly zero matches.
                    if (!String.valueOf(loc.getLongitude()).equals("0.0")) {
                        double[] zuo_b = GPSUtil.gcj02_To_Bd09(loc.getLatitude(), loc.getLongitude());
                        String zb = String.valueOf(zuo_b[1]) + "," + String.valueOf(zuo_b[0]);
                        //第一次写入数据
                        if (first) {
                            // The first usable fix only becomes the reference point and is not
                            // broadcast.
                            SharePreferenceUtil.putValue(getApplicationContext(), "HistoryGPS", zb);
                            first = false;
                        } else {
                            //修改定位间隔时间
                            mOption.setInterval((long) 5000);
                            // A coordinate string identical to the stored one sends nothing.
                            if (!SharePreferenceUtil.getValue(getApplicationContext(), "HistoryGPS", "").equals(zb)) {
                                // Distance in km between the new fix and the previous stored one.
                                // Example: at the equator a 0.01° longitude step gives about 1.11
                                // km, above 1.0, so it is stored but not broadcast.
                                double juli = GetShortDistance(zb, SharePreferenceUtil.getValue(getApplicationContext(), "HistoryGPS", ""));
                                Log.i("3", "计算的距离------" + String.valueOf(juli));
                                // Jumps over 1.0 km are not broadcast, but HistoryGPS still moves
                                // to the new fix, so each fix is compared with the one before it
                                // and a bad stored point cannot block all later fixes.
                                if (juli > 1.0) {
                                    SharePreferenceUtil.putValue(getApplicationContext(), "HistoryGPS", zb);
                                    return;
                                }
                                //当高德定位坐标获取成功时间小于5，记录上一次位置坐标
                                SharePreferenceUtil.putValue(getApplicationContext(), "HistoryGPS", zb);
                                //发消息到外界
                                Intent i = new Intent();
                                i.setAction("first_baidu_dingwei");
                                i.setPackage(getPackageName());
                                //坐标需要记录到本类和外界两个地方
                                i.putExtra("GPS", zb);
                                i.putExtra("type", "高德定位");
                                sendBroadcast(i);
                            }

                        }
                    }
                }
            } else {
                // A null location is only logged.
                Log.i(Tag, "定位失败");
            }
        }


    };

    /**
     * service销毁时停止定位
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(Tag, "onDestroy----");
        // Drops the pending 30 s fallback so AMap is not started after teardown.
        handler.removeCallbacksAndMessages(null);
        // Must come before destroyLocation, which nulls locationClient.
        stopLocation();
        destroyLocation();
        // Unregisters the GPS listener so the LocationManager stops calling into this destroyed
        // service.
        locationManager.removeUpdates(gpslocationListener);
        if (timer != null) {
            timer.cancel();
        }
        if (timer1 != null) {
            timer1.cancel();
        }
        //清空历史坐标
        SharePreferenceUtil.putValue(getApplicationContext(), "HistoryGPS", "");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns the base Service result; the intent is not read.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 计算两个时间差，返回的是相差的总分钟数
     *
     * @param time1
     * @param time2
     * @return
     */
    public int getDistanceTime(long time1, long time2) {

        long min = 0;
        int time = 0;
        // Example: a 2 h 7 min 30 s gap gives 127. A fix timestamp ahead of the device clock gives
        // a negative diff and a negative minute count.
        long diff = time2 - time1;
        min = diff / (60 * 1000);
        String str = String.valueOf(min);
        // The value goes through a string into Integer.valueOf, which throws NumberFormatException
        // if the minute count falls outside int range.
        time = Integer.valueOf(str);
        return time;
    }

    /**
     * 计算地理距离 传经纬度
     *
     * @return return double
     */
    public static double GetShortDistance(String place1, String place2) {
        // Each string must hold a comma: text before the first comma is longitude, after it
        // latitude. Without a comma, substring(0, -1) throws StringIndexOutOfBoundsException.
        String lon1 = place1.substring(0, place1.indexOf(","));
        String lat1 = place1.substring(place1.indexOf(",") + 1);
        String lon2 = place2.substring(0, place2.indexOf(","));
        String lat2 = place2.substring(place2.indexOf(",") + 1);
        double ew1, ns1, ew2, ns2;
        double dx, dy, dew;
        double distance;
        // 角度转换为弧度
        ew1 = Double.parseDouble(lon1) * DEF_PI180;
        ns1 = Double.parseDouble(lat1) * DEF_PI180;
        ew2 = Double.parseDouble(lon2) * DEF_PI180;
        ns2 = Double.parseDouble(lat2) * DEF_PI180;
        // 经度差
        dew = ew1 - ew2;
        // 若跨东经和西经180 度，进行调整
        if (dew > DEF_PI)
            dew = DEF_2PI - dew;
        else if (dew < -DEF_PI)
            dew = DEF_2PI + dew;
        // After the wrap above, a step from 179° to -179° counts as 2°, not 358°; the sign of dew
        // does not matter since it is squared. East-west length uses the cosine of the first
        // point's latitude only, a flat-plane approximation.
        dx = DEF_R * Math.cos(ns1) * dew; // 东西方向长度(在纬度圈上的投影长度)
        dy = DEF_R * (ns1 - ns2); // 南北方向长度(在经度圈上的投影长度)
        // 勾股定理求斜边长
        distance = Math.sqrt(dx * dx + dy * dy) / 1000.0;
        // Result in kilometres.
        return distance;
    }

    /**
     * Same approximation as the string form, taking degrees directly with no parsing.
     */
    public static double GetShortDistance(double lon1, double lat1, double lon2,
                                          double lat2) {
        double ew1, ns1, ew2, ns2;
        double dx, dy, dew;
        double distance;
        // 角度转换为弧度
        ew1 = lon1 * DEF_PI180;
        ns1 = lat1 * DEF_PI180;
        ew2 = lon2 * DEF_PI180;
        ns2 = lat2 * DEF_PI180;
        // 经度差
        dew = ew1 - ew2;
        // 若跨东经和西经180 度，进行调整
        if (dew > DEF_PI)
            dew = DEF_2PI - dew;
        else if (dew < -DEF_PI)
            dew = DEF_2PI + dew;
        dx = DEF_R * Math.cos(ns1) * dew; // 东西方向长度(在纬度圈上的投影长度)
        dy = DEF_R * (ns1 - ns2); // 南北方向长度(在经度圈上的投影长度)
        // 勾股定理求斜边长
        distance = Math.sqrt(dx * dx + dy * dy) / 1000;

        return distance;
    }

    /**
     * Runs on the Timer's own thread and starts AMap without checking sp_gd, since any fresh GPS
     * fix would already have cancelled it.
     */
    class RemindTask extends TimerTask {

        @Override
        public void run() {
            startGaodeLocation();
        }
    }

}
