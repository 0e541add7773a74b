/*
 * Shows the launch screen. It starts the push SDK with its two service classes, slides two images
 * and a text view into place over 1500 ms, and three seconds later asks PermissionManager for
 * storage, location and phone-state permissions. On the grant callback, checkVersion goes straight
 * on to login, which opens DiTuShow and closes this screen. On the denial callback, a dialog lists
 * the denied permissions and offers the settings page or quitting. The rest is an APK update flow:
 * NoticeDownLoad asks the user, downloadApk queues the file with the system DownloadManager behind
 * a progress dialog, and mHandler polls every 500 ms until 100 percent, then calls installApk.
 */
package com.jalvador.xinbandaijiaclient.Etongyong;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.jalvador.xinbandaijiaclient.Fqita.BanBenXiaZai.HorizontalProgressBarWithNumber;
import com.jalvador.xinbandaijiaclient.Fqita.QingQiuQuanXian.PerUtils;
import com.jalvador.xinbandaijiaclient.Fqita.QingQiuQuanXian.PerimissionsCallback;
import com.jalvador.xinbandaijiaclient.Fqita.QingQiuQuanXian.PermissionEnum;
import com.jalvador.xinbandaijiaclient.Fqita.QingQiuQuanXian.PermissionManager;
import com.jalvador.xinbandaijiaclient.Fqita.Service.DemoIntentService;
import com.jalvador.xinbandaijiaclient.Fqita.Service.DemoPushService;
import com.jalvador.xinbandaijiaclient.Fqita.SharedPreUtil;
import com.jalvador.xinbandaijiaclient.NewDaijia.Activity.DiTuShow;
import com.jalvador.xinbandaijiaclient.R;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目启动的 启动页
 */
public class Welcome extends BaseActivity {
    /**
     * Holds this activity so that the dialog builders and the permission callback can reach it.
     */
    private Context context;
    private String versionNum;
    private AlphaAnimation Alpha;
    private ImageView start_image;
    private ImageView start_image1;
    private TextView star_tv;
    private SharedPreUtil sharedPreUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        context = this;
        sharedPreUtil = new SharedPreUtil(this);

        // The push SDK is started with the application context, not the activity, so its setup is
        // not tied to this short-lived screen.
        PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);

        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);

        start_image = (ImageView) findViewById(R.id.start_image);
        start_image1 = (ImageView) findViewById(R.id.start_image1);
        star_tv = (TextView) findViewById(R.id.star_tv);
        // The animations start before the delayed permission check is posted, so they are already
        // running while the 3000 ms wait counts down.
        initAnimation();
        start();
        String aa = "{header:{status:0,message:\"OK\",language:\"cn\"},body:{action:\"fail\",model:\"init\",fail:{message:\"卡券未激活！\"}}}";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(aa);
            System.out.println("1111111-------" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initAnimation() {
        int[] location = new int[2];
//得到view在窗口中的位置，location是getLocationInWindow()方法中的参数:
        start_image.getLocationInWindow(location);
        // Slides on the x axis only, from location[0] - 400 to location[0], over 1500 ms; if
        // location[0] is 0, the image enters from 400 px left of its resting spot.
        Animation heroTranslate = new TranslateAnimation(location[0] - 400, location[0], 0, 0);//让控件水平移动-400
        start_image.setAnimation(heroTranslate);
        heroTranslate.setDuration(1500);
        start_image.setImageDrawable(getResources().getDrawable(R.drawable.left));
        heroTranslate.start();

        int[] locations = new int[2];
//得到view在窗口中的位置，location是getLocationInWindow()方法中的参数:
        start_image1.getLocationInWindow(locations);
        // Mirrors the first image: it starts 400 px to the right and slides left into place.
        Animation heroTranslates = new TranslateAnimation(locations[0] + 400, locations[0], 0, 0);//让控件水平移动400
        start_image1.setAnimation(heroTranslates);
        heroTranslates.setDuration(1500);
        start_image1.setImageDrawable(getResources().getDrawable(R.drawable.right));
        heroTranslates.start();

        int[] locationss = new int[2];
//得到view在窗口中的位置，location是getLocationInWindow()方法中的参数:
        star_tv.getLocationInWindow(locationss);
        // The x offset stays fixed at locationss[0] while the y offset goes from locationss[0] +
        // 600 to locationss[0]; with 0, the text rises from 600 px below.
        Animation heroTranslatess = new TranslateAnimation(locationss[0], locationss[0], locationss[0] + 600, locationss[0]);
        star_tv.setAnimation(heroTranslatess);
        heroTranslatess.setDuration(1500);
        heroTranslatess.start();
    }

    /**
     * Bound to the main looper because it is created with the activity, so the delayed runnable
     * runs checkPermissions on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * The 3000 ms delay lets the 1500 ms entry animations finish before the permission prompt
     * appears. Leaving the screen before then drops the pending check (onStop); onRestart checks
     * again on return.
     */
    private void start() {
        handler.postDelayed(new Runnable() {
            public void run() {
                checkPermissions();
            }
        }, 3000);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs the check again whenever the screen comes back, for example after the user changes
        // permissions on the settings page opened from the denial dialog.
        checkPermissions();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passing null removes every callback and message queued on handler, which includes the
        // pending 3000 ms check.
        handler.removeCallbacksAndMessages(null);
    }

    private void checkPermissions() {
        // Tag 1000 identifies this request; the outcome arrives through the callback below once
        // onRequestPermissionsResult hands the system's answer to PermissionManager.
        PermissionManager.with(this).tag(1000).permission(PermissionEnum.READ_EXTERNAL_STORAGE, PermissionEnum.WRITE_EXTERNAL_STORAGE, PermissionEnum.ACCESS_FINE_LOCATION, PermissionEnum.READ_PHONE_STATE, PermissionEnum.ACCESS_COARSE_LOCATION).callback(new PerimissionsCallback() {
            @Override
            public void onGranted(ArrayList<PermissionEnum> grantedList) {
                checkVersion();
            }

            @Override
            public void onDenied(ArrayList<PermissionEnum> deniedList) {
                PermissionDenied(deniedList);
            }
        }).checkAsk();
    }

    /**
     * Joins the Chinese names of the denied permissions with commas into the permission_explain
     * message; for [A, B, C] the loop builds "A,B,C", with no comma after the last.
     */
    private void PermissionDenied(ArrayList<PermissionEnum> permissionsDenied) {
        StringBuilder msgCN = new StringBuilder();
        for (int i = 0; i < permissionsDenied.size(); i++) {
            if (i == permissionsDenied.size() - 1) {
                msgCN.append(permissionsDenied.get(i).getName_cn());
            } else {
                msgCN.append(permissionsDenied.get(i).getName_cn() + ",");
            }
        }
        if (context != null) {
            // Not cancelable, so the user must pick either the settings page or finish().
            android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(context).setMessage(String.format(context.getResources().getString(R.string.permission_explain), msgCN.toString())).setCancelable(false).setPositiveButton(R.string.per_setting, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The package name is taken from the R class's package and opens this app's
                    // settings page.
                    PerUtils.openApplicationSettings(context, R.class.getPackage().getName());
                }
            }).setNegativeButton(R.string.per_cancle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).create();
            alertDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        System.out.println(requestCode + "----" + permissions + "----" + grantResults);
        // Without this hand-off, PermissionManager never gets the system's answer, so neither
        // onGranted nor onDenied above would run.
        PermissionManager.handleResult(requestCode, permissions, grantResults);
    }


    private void checkVersion() {
        // Goes straight to login and does not compare versions, so the update dialog is never
        // reached from here.
        login();
    }


    private void login() {
        Intent intent = new Intent();
        intent.setClass(context, DiTuShow.class);
        startActivity(intent);
        // finish() removes the launch screen from the back stack, so Back from the map screen does
        // not return here.
        finish();
    }


    private void NoticeDownLoad(String message, final String url) {
        new AlertDialog.Builder(this)
                .setTitle("版本更新")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // The installed app's label from GetAppName becomes the download
                        // notification's description.
                        downloadApk(url, "新版本升级", GetAppName());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Declining the update goes on into the app exactly as if no update were
                        // offered.
                        login();
                    }
                }).show();
    }

    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private HorizontalProgressBarWithNumber hpb;
    private long Id;
    private DownloadManager manager;
    /**
     * The one message code used for progress polling; mHandler both posts it again and removes it
     * by this value.
     */
    private static final int MSG_PROGRESS_UPDATE = 0x110;

    private void downloadApk(String url, String title, String name) {
        // If the system downloads app is disabled or cannot be looked up, the URL is opened with
        // ACTION_VIEW instead, leaving the download to whichever app handles the link.
        if (canDownloadState()) {
            View view = LayoutInflater.from(context).inflate(R.layout.down_dialog, null);
            hpb = (HorizontalProgressBarWithNumber) view.findViewById(R.id.id_progressbar01);
            builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
            // The dialog cannot be cancelled, and it closes only when polling reports 100.
            builder.setView(view).setCancelable(false).create();
            dialog = builder.show();
            try {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setTitle(title);
                request.setDescription(name);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                }
                // An old newversion.apk is deleted first so that DownloadManager writes a new file
                // at the same path, which installApk later opens.
                if (saveFile.exists()) {
                    saveFile.delete();
                }
                request.setDestinationUri(Uri.fromFile(saveFile));
                manager = (DownloadManager) getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
                // The returned ID is stored so that each poll can query this one download.
                Id = manager.enqueue(request);
                // The first poll runs as soon as the looper gets to it; each later poll is queued
                // by handleMessage itself.
                mHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        }
    }


    private File saveFile = new File(Environment.getExternalStorageDirectory(), "newversion.apk");

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //这里是主线程
            int c = getBytesAndStatus1(Id);
            System.out.println("c--" + c);
            hpb.setProgress(c);
            //更新进度条UI
            if (c == 100) {
                dialog.dismiss();
                //下载完成 在主线程进行安装操作
                mHandler.removeMessages(MSG_PROGRESS_UPDATE);
                installApk(saveFile);
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 500);
            }
        }

    };

    public void installApk(File apkPath) {
        // 通过Intent安装APK文件
        System.out.println(apkPath.toString());
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // ACTION_VIEW with the package-archive MIME type hands the file to the system package
        // installer.
        intent.setDataAndType(Uri.fromFile(apkPath),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }


    /**
     * Returns the download's percent complete. Equal byte counts give 100, and so does a query
     * that finds no row, because back starts at 100.
     */
    private int getBytesAndStatus1(long downloadId) {
        int back = 100;
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = manager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int a = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int b = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                System.out.println("获取a--"+a+"--b---"+b);
                // Equal counts return 100 at once, so the formatting step below is skipped.
                if (a == b) {
                    return back;
                }
                NumberFormat numberFormat = NumberFormat.getInstance();
                numberFormat.setMaximumFractionDigits(2);
                // Example: a = 2,500,000 and b = 10,000,000 give 25.0, formatted "25", parsed to
                // 25.0 and cut to 25; fractions are dropped, so 99.6 reports 99.
                String result = numberFormat.format((float) a / (float) b * 100);
                Double bb = Double.valueOf(result);
                System.out.println("--"+result);
                back = new Double(bb).intValue();
                System.out.println("back-"+back);
            }
        } finally {
            // The cursor is closed in finally, so it is released both on the early return and when
            // getColumnIndexOrThrow throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return back;
    }


    private boolean canDownloadState() {
        try {
            // Checks the enabled state of the system downloads provider package.
            int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            // Any of the three disabled states gives false, and so does a lookup that throws; the
            // default and enabled states give true.
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private String GetAppName() {
        String appName = "";
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            // Reads the label from its resource ID. If the package lookup fails, the empty string
            // set above is returned.
            appName = getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 如果给定的版本与目前的版本不同 返回true 否则为false
     */
    public boolean Version(String versionss) {
        boolean bb = false;
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            // Compares the strings exactly, with no ordering, so an older version string also
            // returns true. A null argument throws inside the try, and the method then returns
            // false.
            if (!(versionss.equals(packageInfo.versionName))) {
                bb = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bb;
    }
}
