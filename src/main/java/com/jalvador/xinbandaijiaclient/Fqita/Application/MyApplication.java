/*
 * Sets up process-wide services at app start and turns one broadcast into an on-screen notice.
 * onCreate starts the Baidu map SDK, loads the alert sound and vibrator through initSP, installs
 * one OkHttp client for OkHttpUtils and creates the speech utility, then registers receiver for
 * the "shua_xin" action. When that broadcast arrives, the receiver plays the sound and vibrates
 * using what initSP stored, so initSP has to run before registration, as the order in onCreate
 * ensures.
 */
package com.jalvador.xinbandaijiaclient.Fqita.Application;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.SpeechUtility;
import com.jalvador.xinbandaijiaclient.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplication extends Application {


    private Vibrator vibrator ;
    MediaPlayer mp ;
    private Vibrator mVibrator;


    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first, with the application context, so the map SDK is ready before any map view is
        // created.
        SDKInitializer.initialize(getApplicationContext());
        // Must stay before registerReceiver below, because the receiver uses mp and mVibrator
        // without null checks.
        initSP();
        // Connect and read each time out after 10000 ms, that is 10 s; other settings keep the
        // OkHttp builder defaults.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();

        // Every request made through OkHttpUtils then shares this client and its timeouts.
        OkHttpUtils.initClient(okHttpClient);
        //=====================================语音
        SpeechUtility.createUtility(MyApplication.this, "appid=YOUR_APP_ID");

        //==========================公告广播接收==随应用启动
        IntentFilter inf = new IntentFilter();
        inf.addAction("shua_xin");
        // Registered on the application rather than a screen, so it stays active for the life of
        // the process.
        registerReceiver(receiver, inf);
    }



    private void initSP() {
        mp = MediaPlayer.create(getApplicationContext(), R.raw.tishi);
        mVibrator = ((Vibrator) getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE));
        // Failures are only printed, so startup goes on even if preparing the player throws.
        try {
            mp.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Built as a field initializer, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Settings.canDrawOverlays needs API 23; the version check before it short-circuits on
        // older systems, and this annotation lets that call pass lint.
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("shua_xin")){
                mp.start();
                // Pattern: wait 0 ms, vibrate 1000 ms, pause 500 ms, vibrate 1000 ms, 2500 ms in
                // all; -1 means no repeat.
                mVibrator.vibrate(new long[]{0, 1000, 500, 1000}, -1);
                AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext(),AlertDialog.THEME_HOLO_LIGHT);
                builder.setTitle("公告通知:");
                builder.setMessage("您有新的公告，请及时查看！");
                final AlertDialog alert = builder.create() ;
                // The window type must be set before show(). The builder got the application
                // context, not an activity, so the dialog has no activity window: from Android 8
                // it must be an overlay window, shown only with the user's "display over other
                // apps" permission; without it the notice is a toast.
                alert.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                // Below API 23 there is no runtime overlay permission to ask about, so the dialog
                // is shown directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
                    alert.show();
                } else {
                    Toast.makeText(context, "您有新的公告，请及时查看！", Toast.LENGTH_LONG).show();
                }
                // A receiver registered without a handler runs on the main thread, so this Handler
                // posts there; the dismiss runs 5000 ms after the broadcast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alert.dismiss();
                    }
                }, 5000);
            }
        }
    };

}
