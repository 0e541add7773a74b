/*
 * Runs the landscape meter screen for one designated-driver order, from marking arrival through
 * driving, waiting, ending and reporting the order. onCreate reads the order JSON and a location
 * type from the intent, and checkOrderStates uses the order state and wait status to pick one of
 * four panels (layout1 to layout4) and the server calls to make. Location fixes arrive on the
 * "first_baidu_dingwei" broadcast. The receiver caches them while offline, starts the meter on the
 * first fix, or uploads progress once driving. Wait time is counted locally: a one-second Timer
 * posts to handler, which advances the hour, minute and second fields, and timeView seeds those
 * fields from server seconds. The flags wait_bt, isok and isfirst, plus the zuobiao coordinate
 * string, are shared by every callback and decide which branch each one takes.
 */
package com.jalvador.xinbandaijiaclient.Bdingdan;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.xinbandaijiaclient.Ashouye.MainActivity;
import com.jalvador.xinbandaijiaclient.Fqita.DataRequset.DataRequest;
import com.jalvador.xinbandaijiaclient.Fqita.Service.NewDingWei;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.AndroidLogRecord;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.GestureListener;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.NetUtil;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.ProgressDialogUtil;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.SharePreferenceUtil;
import com.jalvador.xinbandaijiaclient.R;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every server call posts a map holding an "action" name, the stored AccountName and
 * AccountPassword, and order_num. Each callback reads a "slay" field, and only "1" counts as
 * success.
 */
public class JiJiaQi extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout view;
    private TextView meter_tv, money_tv, minute_tv, total_money;
    private Button time_bt, begin_bt, arrive_bt, start_bt, money_save;
    private LinearLayout time_linear, layout1, layout2, layout3, layout4;
    /**
     * True while a mid-trip wait is running. upOrderStates sets it after starting a wait, and
     * checkOrderStates sets it when resuming a waiting order. upStartTaxiMeter clears it on
     * success. While it is true, endorder refuses to end the order and waitmethod takes the
     * end-wait path.
     */
    private boolean wait_bt = false;
    /**
     * Chooses the success branch of upOrderStates. False means the call marks arrival; true means
     * it starts a wait. start_order and both resumed "执行中" states set it to true.
     */
    private Boolean isfirst = false;
    /**
     * One-second ticking timer that drives the wait clock. wait_time_method replaces it, and
     * waitmethod, the receiver and onDestroy cancel it.
     */
    private Timer timer_wait_time = null;
    /**
     * Running wait-clock counters. Each handler tick adds one second, and timeView overwrites them
     * from server seconds; the matching *_tv strings hold the two-digit text.
     */
    private int seconds = 0, munite = 0, hour = 0;
    private String seconds_tv = "00", munite_tv = "00", hour_tv = "00";
    /**
     * True once driving has started, either accepted by the server in upStartTaxiMeter or resumed
     * from an "执行中" order. The receiver uses it to send fixes as progress instead of as the start.
     */
    private Boolean isok = false;
    /**
     * Coordinate text sent as GpsInfo. It stays null until the first fix or a restore from
     * preferences, and may briefly hold several fixes joined with ";" for a batched upload.
     */
    private String zuobiao = null;
    /**
     * Set only when resuming an order that is in "侯时中"; it makes getWaitTimeAndMoney("2") restart
     * the timers after seeding the clock.
     */
    private Boolean open_timer = false;
    ProgressDialogUtil pdialog;
    /**
     * Appends the type and GPS extras of every received location broadcast to external storage.
     */
    private AndroidLogRecord aRecord = new AndroidLogRecord("坐标信息");

    private String type;                //判断是百度定位-1，还是后台广播定位-2
    private String z_b;                 //坐标
    JSONObject order_js;
    private String order, order_num, order_states, WaitStatus;//用于判断，进来后， 应该执行那一个操作。

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which is why the title and
        // fullscreen flags come first.
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
        }

        setContentView(R.layout.activity_ji_jia_qi);

        order = getIntent().getStringExtra("order");           //订单信息
        type = getIntent().getStringExtra("type");              //1.百度定位。 2.后台定位
        // Callers must supply the "type" extra; if it is absent, type is null and this equals call
        // throws. z_b is only filled for type "1", so for other types upTaxiMeterIng has no
        // fallback coordinate.
        if (type.equals("1")) {                                 // 判断是百度定位，还是后台
            z_b = getIntent().getStringExtra("z_b");
        }
        // The order JSON must carry OrderNum, OrderState and WaitStatus. The keys are read in that
        // order, so a missing key leaves that field and every later field null, and
        // checkOrderStates would then fail on order_states.
        try {
            order_js = new JSONObject(order);                    //订单详情
            order_num = order_js.getString("OrderNum");         //订单号
            order_states = order_js.getString("OrderState");    //获取订单状态--用于判断是否执行了标记到达
            WaitStatus = order_js.getString("WaitStatus");    //获取订单等等状态--用于来判断是否处于等等中
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // initView must run first because checkOrderStates immediately changes panel visibility
        // and button text.
        initView();//先初始化
        checkOrderStates();//进入后判断，订单状态，从而执行相应的操作
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("first_baidu_dingwei");
        // Registered after the initial state dispatch and unregistered in onDestroy. start_order
        // may also send this same action to deliver the stored z_b fix.
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);
    }

    //开始代驾
    private void upStartTaxiMeter(String zuo) {
        // Posts SetTaximeterStart with the given coordinate and the current time. It is called for
        // the very first fix from the receiver and again from waitmethod to resume metering after
        // a wait. On success it shows the driving panel, restarts NewDingWei with type "2", and
        // resets time_bt to the start-wait look.
        Map<String, String> map = new HashMap<>();
        map.put("action", "SetTaximeterStart");
        map.put("AccountName", SharePreferenceUtil.getValue(this, "AccountName", ""));
        map.put("AccountPassword", SharePreferenceUtil.getValue(this, "AccountPassword", ""));
        map.put("OrderNum", order_num);
        map.put("Time", timeString());
        map.put("GpsInfo", zuo);
        map.put("GpsFormat", "B");
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // waitmethod disabled time_bt before calling here. Only the end-wait path (wait_bt
                // still true) needs it re-enabled, because on the first start the button is not
                // yet in use.
                if (wait_bt) {
                    time_bt.setClickable(true);
                }
                // Clearing zuobiao while driving has not started leaves zuobiao null and isok
                // false. The next broadcast then falls into the receiver's first-fix branch and
                // retries the start.
                if (!isok) {                                    //未开始代驾：再点开始代驾时重新上传开始
                    zuobiao = null;
                }
                Toast.makeText(JiJiaQi.this, "开始代驾失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    String slay = json.getString("slay");
                    if (slay.equals("1")) {                         //上传返回状态
                        // The swipe listener is attached only after the server accepts the start,
                        // so the distance and money popup cannot open earlier.
                        view.setLongClickable(true);
                        view.setOnTouchListener(new MyGestureListener(JiJiaQi.this));
                        // isok is still false only on the first start. When a wait ends the same
                        // success path runs silently, because isok is already true.
                        if (!isok) {                                //说明是第一次点击，只有是第一次点击的时候，才需要，弹出这些信息，否则不用
                            Toast.makeText(JiJiaQi.this, "开始代驾成功!", Toast.LENGTH_SHORT).show();
                        }
                        time_linear.setVisibility(View.VISIBLE);
                        layout1.setVisibility(View.VISIBLE);
                        layout2.setVisibility(View.GONE);
                        layout3.setVisibility(View.GONE);
                        layout4.setVisibility(View.GONE);
                        // From here on, later broadcasts are sent through upTaxiMeterIng as
                        // progress rather than restarting the meter.
                        isok = true;
                        Intent gpsIntent = new Intent();
                        gpsIntent.setClass(JiJiaQi.this, NewDingWei.class);
                        gpsIntent.putExtra("type", "2");
                        startService(gpsIntent);
                        time_bt.setText("中途等候");
                        time_bt.setBackgroundColor(Color.rgb(2, 192, 163));
                        time_bt.setClickable(true);
                        // Ending the wait here is what allows endorder to go on to enduporder.
                        wait_bt = false;
                    } else {
                        // Covers any reply whose slay is not "1"; the visible panels stay as they
                        // were.
                        if (wait_bt) {
                            time_bt.setClickable(true);
                        }
                        Toast.makeText(JiJiaQi.this, "开始代驾失败!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Chooses the panel and server calls from the order state read in onCreate. "已指派" marks
     * arrival at once. "已到达" resumes the arrival wait. The two "执行中" branches resume driving,
     * either not waiting or waiting. "已执行" shows the finished totals. Any other state changes
     * nothing.
     */
    private void checkOrderStates() {
        // isfirst is still false here, so the success branch of upOrderStates shows layout3 and
        // starts both timers.
        if (order_states.equals("已指派")) {
            upOrderStates();//直接上传标记到达
        } else if (order_states.equals("已到达")) {
            // 先获取等候时间和费用
            getWaitTimeAndMoney("1");
            // getWaitTimeAndMoney("1") seeds the clock and fee from the server and then starts
            // counting, so the arrival wait continues from the server total.
            layout2.setVisibility(View.GONE);  //开始代驾
            layout1.setVisibility(View.GONE);  //代驾中
            layout3.setVisibility(View.VISIBLE);//标记到达
            layout4.setVisibility(View.GONE);  //保单
            time_linear.setVisibility(View.VISIBLE);
        } else if (order_states.equals("执行中") && WaitStatus.equals("非侯时")) {
            // Resuming a trip that is not waiting. The last coordinate saved under the order
            // number is restored so upTaxiMeterIng has something to send before a new fix arrives.
            isok = true;
            zuobiao = SharePreferenceUtil.getValue(JiJiaQi.this, order_num, "");
            time_linear.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);  //开始代驾
            layout1.setVisibility(View.VISIBLE);//代驾中
            layout3.setVisibility(View.GONE);  //标记到达
            layout4.setVisibility(View.GONE);  //保单

            // The first call pulls the current fee and mileage. The second, with "2", only shows
            // the stored wait time, because open_timer is false and no counting starts.
            upTaxiMeterIng();
            getWaitTimeAndMoney("2");

            // isfirst true makes the next tap on time_bt start a wait rather than mark arrival.
            isfirst = true;
            Intent gpsIntent = new Intent();
            gpsIntent.setClass(JiJiaQi.this, NewDingWei.class);
            gpsIntent.putExtra("type", "2");
            startService(gpsIntent);
        } else if (order_states.equals("执行中") && WaitStatus.equals("侯时中")) {
            // Resuming a trip that is waiting. The button is put in its end-wait state and
            // open_timer lets getWaitTimeAndMoney continue counting from the server seconds. The
            // location service is not started in this branch.
            isok = true;
            open_timer = true;
            zuobiao = SharePreferenceUtil.getValue(JiJiaQi.this, order_num, "");

            System.out.println("输出一下保存的坐标值：11111111111111111" + zuobiao);
            // With wait_bt true, the next tap on time_bt ends the wait, and endorder is blocked
            // until then.
            wait_bt = true;
            time_linear.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);  //开始代驾
            layout1.setVisibility(View.VISIBLE);//代驾中
            layout3.setVisibility(View.GONE);  //标记到达
            layout4.setVisibility(View.GONE);  //保单
            time_bt.setText("结束等候");
            time_bt.setBackgroundColor(Color.rgb(255, 97, 0));

            upTaxiMeterIng();
            getWaitTimeAndMoney("2");

            isfirst = true;
        } else if (order_states.equals("已执行")) {
            // Shows the report panel and fills it first from the order JSON. getOrderFee then
            // overwrites these fields asynchronously with server figures and adds the wait
            // minutes.
            time_linear.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);  //开始代驾
            layout1.setVisibility(View.GONE);//代驾中
            layout3.setVisibility(View.GONE);  //标记到达
            layout4.setVisibility(View.VISIBLE);  //保单

            getOrderFee();//获取费用

            try {
                meter_tv.setText(order_js.getString("Mileage"));//公里数
                money_tv.setText(order_js.getString("TotalFee"));//费用
                total_money.setText(order_js.getString("TotalFee"));//费用
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts getorderfee. On slay "1" it puts TaximeterFee into both money fields, TaximeterMileage
     * into the meter, and WT followed by "分钟" into the time field; network errors are ignored.
     */
    private void getOrderFee() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "getorderfee");
        map.put("AccountName", SharePreferenceUtil.getValue(this, "AccountName", ""));
        map.put("AccountPassword", SharePreferenceUtil.getValue(this, "AccountPassword", ""));
        map.put("OrderNum", order_num);
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("获取费用----" + response);
                try {
                    JSONObject ja = new JSONObject(response);
                    String slay = ja.getString("slay");
                    if (slay.equals("1")) {
                        JSONObject j_R = ja.getJSONObject("rs");
                        money_tv.setText(j_R.getString("TaximeterFee"));
                        total_money.setText(j_R.getString("TaximeterFee"));
                        meter_tv.setText(j_R.getString("TaximeterMileage"));

                        String time = j_R.getString("WT");

                        minute_tv.setText(time + "分钟");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //上传当前坐标，获取计价中的公里数和金额
    private void upTaxiMeterIng() {
        // Posts SetTaximeterIng with the current coordinate and time. When no coordinate is known
        // yet it falls back to the intent's z_b. The map is built synchronously, so the value of
        // zuobiao at call time is the one sent, even if it is reassigned right after.
        if (zuobiao == null) {
            zuobiao = z_b;
        }
        Map<String, String> map = new HashMap<>();
        map.put("action", "SetTaximeterIng");
        map.put("AccountName", SharePreferenceUtil.getValue(this, "AccountName", ""));
        map.put("AccountPassword", SharePreferenceUtil.getValue(this, "AccountPassword", ""));
        map.put("OrderNum", order_num);
        map.put("Time", timeString());
        map.put("GpsInfo", zuobiao);
        map.put("GpsFormat", "B");
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject js = new JSONObject(response);
                    String slay = js.getString("slay");
                    // Only a slay "1" reply updates the fee and mileage; other replies and network
                    // errors leave the display unchanged.
                    if (slay.equals("1")) {
                        JSONObject js_rs = js.getJSONObject("rs");// 费用、公里数、
                        money_tv.setText(js_rs.getString("Fee"));
                        total_money.setText(js_rs.getString("Fee"));
                        meter_tv.setText(js_rs.getString("Mileage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binds the views and routes all five buttons to onClick. Every panel switch elsewhere assumes
     * these fields are non-null.
     */
    private void initView() {
        view = (RelativeLayout) findViewById(R.id.new_the_meter);
        meter_tv = (TextView) findViewById(R.id.meter_tv);//公里
        money_tv = (TextView) findViewById(R.id.money_tv);//金额
        minute_tv = (TextView) findViewById(R.id.minute_tv);//时间
        total_money = (TextView) findViewById(R.id.total_money);//总的金额
        time_linear = (LinearLayout) findViewById(R.id.time_linear);
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout3 = (LinearLayout) findViewById(R.id.layout3);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        layout4 = (LinearLayout) findViewById(R.id.layout4);
        time_bt = (Button) findViewById(R.id.time_bt);//等待计时
        time_bt.setOnClickListener(this);
        start_bt = (Button) findViewById(R.id.start_bt);//结束代驾
        start_bt.setOnClickListener(this);
        begin_bt = (Button) findViewById(R.id.begin_bt);//开始代驾
        begin_bt.setOnClickListener(this);
        arrive_bt = (Button) findViewById(R.id.arrive_bt);//标记到达
        arrive_bt.setOnClickListener(this);
        money_save = (Button) findViewById(R.id.money_save);//保单
        money_save.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Dispatches on button id; time_bt toggles waiting, and the other buttons each open one
        // step of the order flow.
        switch (view.getId()) {
            case R.id.time_bt:
                waitmethod();//开启，关闭 等待时间方法
                break;
            case R.id.start_bt://结束代驾
                endorder();
                break;
            case R.id.arrive_bt://标记到达
                biaojidaoda();
                break;
            case R.id.begin_bt://开始代驾
                start_order();
                break;
            case R.id.money_save://保单，保单成功后作为返回按钮
                // money_save serves as both the report button and the return button. Until baodan
                // succeeds its text contains "报" and a tap reports the order. After baodan sets it
                // to "返回", a tap opens MainActivity with tag 2 and finishes this screen.
                if (money_save.getText().toString().contains("报")) {
                    baodan();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("tag", 2);
                    intent.setClass(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation before calling upOrderStates; the negative button only closes the
     * dialog.
     */
    private void biaojidaoda() {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("是否标记到达？").setCancelable(false)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // isfirst is still false on the arrival path, so the server call marks
                        // arrival rather than starting a wait.
                        upOrderStates();//标记到达
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();
    }

    /**
     * Starts driving. With GPS off it only shows a reminder whose buttons both just dismiss, and
     * nothing is sent. With GPS on it opens a progress dialog and starts NewDingWei with type "1";
     * the receiver then closes the dialog and calls upStartTaxiMeter when the first fix comes in.
     */
    private void start_order() {
        // Set before anything else so that any later upOrderStates success starts a wait instead
        // of marking arrival.
        isfirst = true;
        LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            //提示用户打开GPS
            new AlertDialog.Builder(JiJiaQi.this).setTitle("提示").setMessage("请打开GPS以便获取定位信息").setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).show();
        } else {
            // Stored in a field because only the receiver's first-fix branch dismisses it.
            pdialog = new ProgressDialogUtil(JiJiaQi.this, "正在获取定位信息");//在获取了广播里的坐标值后，dismiss Dialog
            // For type "1" the coordinate already passed in z_b is broadcast straight to this
            // activity's own receiver, so the start does not have to wait for the service's first
            // fix.
            if (type.equals("1")) {
                Intent intent = new Intent();
                intent.setAction("first_baidu_dingwei");
                intent.putExtra("type", "高德定位");
                intent.putExtra("GPS", z_b);
                sendBroadcast(intent);
            }
            Intent intent1 = new Intent(this, NewDingWei.class);
            intent1.putExtra("type", "1");
            startService(intent1);
        }
    }

    /**
     * Toggles a mid-trip wait. Starting a wait goes through upOrderStates, which is the same
     * GetToOrder call used for arrival, with isfirst true. Ending one cancels the wait timers and
     * restarts metering from the last coordinate through upStartTaxiMeter.
     */
    private void waitmethod() {

        // The button stays disabled until a callback re-enables it, which stops a second tap from
        // sending a duplicate request while one is pending.
        time_bt.setClickable(false);//不管哪种情况，都要先设为不可点击

        if (!wait_bt) { //不在等候中则开始等候，否则结束等候并继续计价
            upOrderStates();
        } else {
            if (timer2 != null) {
                timer2.cancel();
                timer2 = null;
            }
            if (timer_wait_time != null) {
                timer_wait_time.cancel();
                timer_wait_time = null;
            }
            // The counters are not reset, so the next wait keeps adding to the same total on
            // screen.
            upStartTaxiMeter(zuobiao);
        }
    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs there and may
     * touch views. Only messages with what == 1 change anything: each adds one second with carry,
     * so 00:00:59 becomes 00:01:00 and 00:59:59 becomes 01:00:00.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                System.out.println("计时器再次启动 方法输出");
                seconds++;
                if (seconds < 10) {
                    seconds_tv = "0" + String.valueOf(seconds);
                } else if (9 < seconds) {
                    seconds_tv = String.valueOf(seconds);
                    // seconds_tv is first set to "60" and then replaced here. Minutes and hours
                    // repeat the same pattern, with leading zeros below 10.
                    if (seconds == 60) {
                        seconds = 0;
                        seconds_tv = "00";
                        munite++;
                        if (munite < 10) {
                            munite_tv = "0" + String.valueOf(munite);
                        } else if (9 < munite) {
                            munite_tv = String.valueOf(munite);
                            if (munite == 60) {
                                munite = 0;
                                munite_tv = "00";
                                hour++;
                                if (hour < 10) {
                                    hour_tv = "0" + String.valueOf(hour);
                                } else if (9 < hour) {
                                    hour_tv = String.valueOf(hour);
                                    // Hours wrap back to zero after 60 as well, so the display
                                    // runs from 00:00:00 up to 59:59:59.
                                    if (hour == 60) {
                                        hour = 0;
                                        hour_tv = "00";
                                    }
                                }
                            }
                        }
                    }
                }
                // The same minute_tv field shows the finished wait minutes in other states; here
                // it holds the running hh:mm:ss text.
                minute_tv.setText(hour_tv + ":" + munite_tv + ":" + seconds_tv);
            }
        }
    };

    /**
     * Confirms ending the order. While a wait is running, confirming only shows a toast, so the
     * wait must be ended before enduporder can run.
     */
    private void endorder() {

        new AlertDialog.Builder(this).setTitle("提示").setMessage("是否停止代驾？").setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (wait_bt) {
                            Toast.makeText(JiJiaQi.this, "请先结束等候，再结束代驾！", Toast.LENGTH_SHORT).show();
                        } else {
                            enduporder();
                        }

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();
    }

    /**
     * Posts SetTaximeterEnd with the last coordinate. On success it stops NewDingWei, shows the
     * final Fee, Mileage and WaitTime minutes from "rs", and reports the order straight away. On
     * failure the progress dialog is closed and the driving panel stays.
     */
    private void enduporder() {
        final ProgressDialogUtil pd = new ProgressDialogUtil(this, "正在上传....");
        Map<String, String> map = new HashMap<>();
        map.put("action", "SetTaximeterEnd");
        map.put("AccountName", SharePreferenceUtil.getValue(this, "AccountName", ""));
        map.put("AccountPassword", SharePreferenceUtil.getValue(this, "AccountPassword", ""));
        map.put("OrderNum", order_num);
        map.put("Time", timeString());
        map.put("GpsInfo", zuobiao);
        map.put("GpsFormat", "B");
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                pd.dialogDismiss();
                Toast.makeText(JiJiaQi.this, "结束代驾失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    pd.dialogDismiss();
                    JSONObject js = new JSONObject(response);
                    String slay = js.getString("slay");
                    if (slay.equals("1")) {
                        // Stopping the location service first means no further fixes start
                        // progress uploads after the order has ended.
                        Intent gpsIntent = new Intent();//结束 服务
                        gpsIntent.setClass(JiJiaQi.this, NewDingWei.class);
                        stopService(gpsIntent);

                        time_linear.setVisibility(View.VISIBLE);
                        layout2.setVisibility(View.GONE);//开始代驾
                        layout1.setVisibility(View.GONE);//代驾中
                        layout3.setVisibility(View.GONE);//标记到达
                        money_tv.setText(js.getJSONObject("rs").getString("Fee"));
                        total_money.setText(js.getJSONObject("rs").getString("Fee"));
                        meter_tv.setText(js.getJSONObject("rs").getString("Mileage"));
                        minute_tv.setText(js.getJSONObject("rs").getString("WaitTime") + "分钟");
                        // baodan reads meter_tv and money_tv, so the final values must be written
                        // to those fields before this call. layout4 becomes visible inside
                        // baodan's callbacks.
                        baodan();//结束代驾后先进行保单。
                    } else {
                        Toast.makeText(JiJiaQi.this, "结束代驾失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts SubmitOrder with the driver credentials, the order and client numbers, and the mileage
     * and fee exactly as displayed. Every outcome shows layout4 so the report can be retried. Only
     * success changes money_save to "返回".
     */
    private void baodan() {
        try {
            // If ClientNum is missing from the order JSON, the catch below is reached and nothing
            // is sent.
            String ac = order_js.getString("ClientNum");
            Map<String, String> map = new HashMap<>();
            map.put("action", "SubmitOrder");
            map.put("driverNum", SharePreferenceUtil.getValue(this, "AccountName", ""));
            map.put("driverpasswd", SharePreferenceUtil.getValue(this, "AccountPassword", ""));
            map.put("orderNum", order_num);
            map.put("ClientNum", ac);
            // The figures come from the TextViews, so any change made through the swipe popup is
            // included in the report.
            map.put("mileage", meter_tv.getText().toString());
            map.put("fee", money_tv.getText().toString());
            DataRequest.postMethod(map).execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    layout4.setVisibility(View.VISIBLE);
                    Toast.makeText(JiJiaQi.this, "报单失败，请检查网络", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        System.out.println("保单----" + response);
                        JSONObject js = new JSONObject(response);
                        String slay = js.getString("slay");
                        if (slay.equals("1")) {
                            layout4.setVisibility(View.VISIBLE);
                            money_save.setText("返回");
                        } else {
                            layout4.setVisibility(View.VISIBLE);//可再点报单
                            Toast.makeText(JiJiaQi.this, "报单失败！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles each location fix. Any pending fix first stops the timers. With no network, the fix
     * is appended to a per-order cache. Online and already driving or holding a coordinate, it
     * uploads progress. Otherwise this is the first fix, which starts the meter.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Every broadcast is logged before any checks, including ones whose extras are
            // missing.
            aRecord.recordToExternalStorage(intent.getStringExtra("type") + ":" + intent.getStringExtra("GPS"), "");
            try {
                if (action.equals("first_baidu_dingwei")) {
                    // Both timers are cancelled on every fix, so a running arrival clock stops
                    // counting locally once fixes arrive.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timer_wait_time != null) {
                        timer_wait_time.cancel();
                        timer_wait_time = null;
                    }

                    // Offline fixes are appended to the preference "<order_num>huancun" with ";"
                    // between them; for example "A" is stored first and then becomes "A;B". They
                    // are sent later as a single batch.
                    if (!NetUtil.isNetworkConnected(getApplicationContext())) { // 判断网络是否连接网络
                        // 把GPS定位信息存起来
                        Toast.makeText(getApplicationContext(), "您的网络没有连接", Toast.LENGTH_SHORT).show();
                        if (SharePreferenceUtil.getValue(context, order_num + "huancun", "").equals("")) {//说明是第一次
                            SharePreferenceUtil.putValue(context, order_num + "huancun", intent.getStringExtra("GPS"));
                        } else {
                            SharePreferenceUtil.putValue(context, order_num + "huancun", SharePreferenceUtil.getValue(context, order_num + "huancun", "") + ";" + intent.getStringExtra("GPS"));
                        }
                    } else {
                        // Progress path. A fix goes here once driving has started or a coordinate
                        // is already known, for instance one restored in checkOrderStates.
                        if (zuobiao != null || isok != false) {//isok:是否已开始代驾
                            // Cache empty: the fix is sent alone and also written to the cache.
                            // The next online fix is therefore sent together with this one. Fixes
                            // A, B, C upload as "A", then "A;B" (clearing the cache), then "C".
                            if (SharePreferenceUtil.getValue(context, order_num + "huancun", "").equals("")) {//说明是第一次
                                zuobiao = intent.getStringExtra("GPS");
                                SharePreferenceUtil.putValue(context, order_num + "huancun", zuobiao);
                                System.out.println("广播接收到的百度定位为：" + zuobiao);
                                upTaxiMeterIng();
                            } else {
                                // 追加坐标值
                                String gps = SharePreferenceUtil.getValue(context, order_num + "huancun", "") + ";" + intent.getStringExtra("GPS");
                                // Cache present: the cache plus the new fix go up as one batch.
                                // For example, cache "A;B" and fix "C" send "A;B;C".
                                zuobiao = gps;
                                upTaxiMeterIng();

                                // After the batch has been captured by upTaxiMeterIng, the cache
                                // is emptied and zuobiao goes back to the latest single fix. That
                                // fix is also saved under the order number so a restarted screen
                                // can restore it.
                                SharePreferenceUtil.putValue(context, order_num + "huancun", "");
                                zuobiao = intent.getStringExtra("GPS");
                                SharePreferenceUtil.putValue(context, order_num, zuobiao);             //将坐标数据缓存，以便意外手机关机后，再次进来，依然可以上传之前的坐标值(但是这是上个点的坐标值，所以在上传方法内要注意这一点)
                            }
                        } else {
                            // First fix before driving. It is stored under the order number, the
                            // progress dialog from start_order is closed, and the start is
                            // uploaded.
                            zuobiao = intent.getStringExtra("GPS");
                            SharePreferenceUtil.putValue(context, order_num, zuobiao);    //将坐标数据缓存，以便意外手机关机后，再次进来，依然可以上传之前的坐标值(但是这是上个点的坐标值，所以在上传方法内要注意这一点)
                            System.out.println("第一次广播接收到的gps定位为：" + zuobiao);
                            // pdialog is created only in start_order, so this branch expects
                            // start_order to have run before the first fix.
                            pdialog.dialogDismiss();//获取到坐标值，并赋予zuobiao之后，关闭对话框，然后上传
                            upStartTaxiMeter(zuobiao);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * 标记到达
     */
    private void upOrderStates() {
        // Posts GetToOrder with the current time. The same request marks arrival when isfirst is
        // false and starts a mid-trip wait when isfirst is true. Network errors and non-"1"
        // replies only re-enable time_bt.
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetToOrder");
        map.put("AccountName", SharePreferenceUtil.getValue(JiJiaQi.this, "AccountName", ""));
        map.put("AccountPassword", SharePreferenceUtil.getValue(JiJiaQi.this, "AccountPassword", ""));
        map.put("OrderNum", order_num);
        map.put("time", timeString());
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                time_bt.setClickable(true);
                Toast.makeText(JiJiaQi.this, "标记失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("标记到达--" + response);
                try {
                    JSONObject js = new JSONObject(response);
                    if (js.getString("slay").equals("1")) {
                        // Arrival path: shows the arrival panel and starts both the one-second
                        // clock and the five-second timer. The clock continues from whatever the
                        // counters already hold.
                        if (!isfirst) {
                            time_linear.setVisibility(View.VISIBLE);
                            layout1.setVisibility(View.GONE);
                            layout2.setVisibility(View.GONE);
                            layout3.setVisibility(View.VISIBLE);
                            layout4.setVisibility(View.GONE);
                            wait_time_method();
                            startTimer();


                        } else {
                            // Wait path: the clock starts ticking, the button switches to
                            // end-wait, and wait_bt is set. The location service is stopped, so no
                            // fixes come in during the wait.
                            time_bt.setClickable(true);
                            wait_time_method();
                            waittime();
                            time_bt.setText("结束等候");
                            time_bt.setBackgroundColor(Color.rgb(255, 97, 0));
                            wait_bt = true;
                            Intent gpsIntent = new Intent();//结束 服务
                            gpsIntent.setClass(JiJiaQi.this, NewDingWei.class);
                            stopService(gpsIntent);
                        }
                    } else {
                        time_bt.setClickable(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }




    /**
     * //获取等等时长和费用
     *
     * @param type (界面进来处于标记到达、和结束等候时)
     */
    private void getWaitTimeAndMoney(final String type) {
        // Posts GetWaitTimeMoney. Type "1" (resumed arrival) shows the server wait seconds and
        // wait fee and then starts counting. Type "2" shows only the seconds, and counts on only
        // if open_timer is set. Network errors are ignored. The parameter hides the field of the
        // same name.
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetWaitTimeMoney");
        map.put("AccountName", SharePreferenceUtil.getValue(JiJiaQi.this, "AccountName", ""));
        map.put("AccountPassword", SharePreferenceUtil.getValue(JiJiaQi.this, "AccountPassword", ""));
        map.put("OrderNum", order_num);
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("等候时间和费用--" + response);
                try {
                    JSONObject j = new JSONObject(response);
                    if (j.getString("slay").equals("1")) {
                        if (type.equals("1")) {//标记到达时用
                            // timeView has to run before wait_time_method so the ticks continue
                            // from the server total instead of from zero.
                            timeView(j.getJSONObject("rs").getString("waittime"));
                            money_tv.setText(j.getJSONObject("rs").getString("wfee"));
                            total_money.setText(j.getJSONObject("rs").getString("wfee"));
                            startTimer();
                            wait_time_method();
                        } else {              //各种界面进来，未处于标记到达、等候结束时
                            timeView(j.getJSONObject("rs").getString("waittime"));
                            if (open_timer) {
                                startTimer();
                                wait_time_method();
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 根据秒数显示时间
     */
    protected void timeView(String string_time) {
        // Splits a count of seconds into the hour, minute and second counters and their two-digit
        // text, then shows hh:mm:ss. For example, 75 becomes 00:01:15. The value must be a decimal
        // integer string, otherwise parseInt throws NumberFormatException.
        int int_time = Integer.parseInt(string_time);

        // Under one hour the minute and second parts come from the whole value; at one hour or
        // more they come from the remainder after dividing by 3600.
        if (int_time / 3600 == 0) {//时的判断
            hour = 0;
            hour_tv = "00";
            if (int_time / 60 == 0) {//判断分的
                munite = 0;
                munite_tv = "00";
                seconds = int_time;
                if (int_time < 10) {
                    seconds_tv = "0" + String.valueOf(int_time);
                } else {
                    seconds_tv = String.valueOf(int_time);//秒的
                }
            } else {//大于1分钟
                munite = int_time / 60;
                if (int_time / 60 < 10) {
                    munite_tv = "0" + String.valueOf(int_time / 60);
                } else {
                    munite_tv = String.valueOf(int_time / 60);
                }
                seconds = int_time % 60;
                if (int_time % 60 < 10) {
                    seconds_tv = "0" + String.valueOf(int_time % 60);
                } else {
                    seconds_tv = String.valueOf(int_time % 60);
                }
            }
        } else {
            // For example, 3725: 3725/3600 gives 1, so "01"; 3725%3600 is 125, and 125/60 gives 2,
            // so "02"; 125%60 is 5, so "05". The result is 01:02:05.
            hour = int_time / 3600;
            if (int_time / 3600 < 10) {
                hour_tv = "0" + String.valueOf(int_time / 3600);
            } else {
                hour_tv = String.valueOf(int_time / 3600);
            }
            // A zero minute part, as in 3605, takes this branch and gives 01:00:05.
            if (int_time % 3600 / 60 == 0) {//判断分的
                munite = 0;
                munite_tv = "00";
                seconds = int_time % 60;
                if (int_time % 60 < 10) {
                    seconds_tv = "0" + String.valueOf(int_time % 60);
                } else {
                    seconds_tv = String.valueOf(int_time % 60);//秒的
                }
            } else {//大于1分钟
                munite = int_time % 3600 / 60;
                if (int_time % 3600 / 60 < 10) {
                    munite_tv = "0" + String.valueOf(int_time % 3600 / 60);
                } else {
                    munite_tv = String.valueOf(int_time % 3600 / 60);
                }

                seconds = int_time % 3600 % 60;
                if (int_time % 3600 % 60 < 10) {
                    seconds_tv = "0" + String.valueOf(int_time % 3600 % 60);
                } else {
                    seconds_tv = String.valueOf(int_time % 3600 % 60);
                }
            }
        }
        minute_tv.setText(hour_tv + ":" + munite_tv + ":" + seconds_tv);
    }

    /**
     * 开始计时
     */
    public void wait_time_method() {

        // Each run posts what = 1, which handler turns into a one-second tick. Message objects are
        // created on the timer thread but handled on the main thread.
        TimerTask task_time = new TimerTask() {
            public void run() {
                System.out.println("计时器再次启动 task输出");
                Message message = new Message();
                message.what = 1;

                handler.sendMessage(message);
            }
        };
        // The old timer is cancelled first, so only one clock ticks even when this is called
        // several times.
        if (timer_wait_time != null) {
            timer_wait_time.cancel();
        }
        timer_wait_time = new Timer();
        // A delay of 0 means the first tick comes immediately, so the display moves on one second
        // as soon as counting starts.
        timer_wait_time.schedule(task_time, 0, 1000);
    }

    /**
     * Five-second timers. startTimer replaces timer, which the receiver and onDestroy cancel.
     * waittime creates timer2, which waitmethod and onDestroy cancel.
     */
    private Timer timer;
    private Timer timer2;

    /**
     * Posts a message with what = 1900 every five seconds starting at once, and cancels any
     * earlier instance first.
     */
    public void startTimer() {
        TimerTask task1 = new TimerTask() {
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = 1900;
                handler.sendMessage(msg);
            }
        };
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(task1, 0, 5000);
    }

    /**
     * Posts a message with what = 1902 every five seconds starting at once. It is started when a
     * wait begins and cancelled when the wait ends.
     */
    public void waittime() {
        TimerTask task2 = new TimerTask() {
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = 1902;
                handler.sendMessage(msg);
                System.out.println("timer2计时器开始运行");
            }
        };
        timer2 = new Timer();
        timer2.schedule(task2, 0, 5000);
    }

    /**
     * Attached to the root view after the start succeeds. A right swipe opens the adjustment
     * popup, and a left swipe only logs. Both return the base class result.
     */
    private class MyGestureListener extends GestureListener {
        public MyGestureListener(Context context) {
            super(context);
        }

        @Override
        public boolean left() {
            System.out.println("向左滑动屏幕");
            return super.left();
        }

        @Override
        public boolean right() {
            System.out.println("向右滑动屏幕");

            openPopUpWindow();
            return super.right();
        }

        /**
         * Shows a full-height popup at the bottom left of the screen with four buttons. Each one
         * calls upLoadData and closes the popup: meter buttons pass kind "2" and money buttons
         * pass kind "1"; the "big" buttons pass type "2" and the "small" buttons pass type "1".
         */
        private void openPopUpWindow() {
            View v = LayoutInflater.from(JiJiaQi.this).inflate(R.layout.change_meter_money, null);//获取视图管理器，并加载要显示的页面
            //设置   对话框的大小
            final PopupWindow pop = new PopupWindow(v, WindowManager.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
            // A background drawable is set together with outside-touchable and focusable so that a
            // tap outside the popup can dismiss it.
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setOutsideTouchable(true);
            pop.setFocusable(true);

            pop.showAtLocation((View) JiJiaQi.this.findViewById(R.id.new_the_meter), Gravity.LEFT | Gravity.BOTTOM, 0, 0);//关联

            Button meter_big = (Button) v.findViewById(R.id.meter_big);
            meter_big.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    upLoadData("2", "2");
                    pop.dismiss();
                }
            });
            Button meter_small = (Button) v.findViewById(R.id.meter_small);
            meter_small.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    upLoadData("1", "2");
                    pop.dismiss();
                }
            });

            Button money_big = (Button) v.findViewById(R.id.money_big);
            money_big.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    upLoadData("2", "1");
                    pop.dismiss();
                }
            });
            Button money_small = (Button) v.findViewById(R.id.money_small);
            money_small.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    upLoadData("1", "1");
                    pop.dismiss();
                }
            });
        }
    }

    /**
     * Posts SetOrderAddMoney for kind "1" or SetOrderAddDistance otherwise, passing type through
     * unchanged. The reply's added amount is added to the value currently displayed; the slay
     * field is not checked.
     */
    private void upLoadData(final String type, final String kind) {
        Map<String, String> map = new HashMap<>();
        if (kind.equals("1")) {
            map.put("action", "SetOrderAddMoney");
        } else {
            map.put("action", "SetOrderAddDistance");
        }
        map.put("AccountName", SharePreferenceUtil.getValue(JiJiaQi.this, "AccountName", ""));
        map.put("AccountPassword", SharePreferenceUtil.getValue(JiJiaQi.this, "AccountPassword", ""));
        map.put("OrderNum", order_num);
        map.put("type", type);
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("增加公里数和金额---" + response);
                try {
                    JSONObject js = new JSONObject(response);
                    // Distance: AddDistance is added to the meter text and rounded half-up to two
                    // decimals. For example, 12.3 plus 0.456 gives 12.756, shown as 12.76.
                    if (kind.equals("2")) {
                        String AddDistance = js.getJSONObject("rs").getString("AddDistance");
                        String oldDistance = meter_tv.getText().toString();
                        double add = Double.parseDouble(AddDistance);
                        double old = Double.parseDouble(oldDistance);
                        double total = add + old;
                        BigDecimal b = new BigDecimal(total);
                        double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        meter_tv.setText(String.valueOf(f1));
                        // Sends the coordinate again. The server's reply then overwrites both the
                        // local sum and the fee with its own figures.
                        upTaxiMeterIng();
                    } else {
                        String AddMoney = js.getJSONObject("rs").getString("AddMoney");
                        String oldMoney = money_tv.getText().toString();
                        double add = Double.parseDouble(AddMoney);
                        double old = Double.parseDouble(oldMoney);
                        double total = add + old;
                        // Money: the sum is shown without rounding in both fields. For example,
                        // "35.0" plus "5" shows "40.0".
                        money_tv.setText(String.valueOf(total));
                        total_money.setText(String.valueOf(total));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 时间格式转换
     */
    protected String timeString() {

        // Formats the current time as yyyy-MM-dd HH:mm:ss in the device's default time zone.
        // java.sql.Date extends java.util.Date, so the formatter accepts it.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is always consumed. On the first key-down the task moves to the background instead
        // of finishing, so the timers, the receiver and the location service keep running.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                moveTaskToBack(false);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("onResume------");
    }

    @Override
    protected void onPause() {
        super.onPause();

        System.out.println("onPause------");
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.out.println("onStop------");
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration from onCreate and cancels all three timers so no ticks post to a
        // destroyed screen. NewDingWei is not stopped here; only enduporder and the start of a
        // wait stop it.
        super.onDestroy();
        unregisterReceiver(mRefreshBroadcastReceiver);
        if (timer_wait_time != null) {
            timer_wait_time.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (timer2 != null) {
            timer2.cancel();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("onRestart------");
    }

    /**
     * Nothing extra is saved. After recreation the screen rebuilds its state from the intent
     * extras, the stored preferences and the server.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println("onSaveInstanceState------");
    }
}
