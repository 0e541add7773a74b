/*
 * A request is built through chained calls, then checkAsk checks each listed permission. If none
 * is missing it calls onGranted at once. Otherwise it stores the instance in the static pending
 * map under its tag and asks the system for the missing ones only. handleResult, called from the
 * Activity's onRequestPermissionsResult, removes that entry and checks every listed permission
 * again, then reports onGranted with the full list or onDenied with those still missing.
 */
package com.jalvador.xinbandaijiaclient.Fqita.QingQiuQuanXian;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态权限申请：
 * PermissionManager.with(activity).tag(code).permission(...).callback(cb).checkAsk();
 * 全部已授予时直接 onGranted；否则申请缺少的权限，结果须由 Activity 的
 * onRequestPermissionsResult 交给 handleResult(code, permissions, results)。
 */
public class PermissionManager {
    // 等待结果的申请，按 tag（请求码）存放
    private static final Map<Integer, PermissionManager> pending = new HashMap<>();

    private Activity activity;
    /**
     * Defaults to 0. Two pending requests with the same tag overwrite each other in pending, so
     * only the later callback is called.
     */
    private int tag;
    private ArrayList<PermissionEnum> permissions = new ArrayList<>();
    private PerimissionsCallback callback;

    private PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public static PermissionManager with(Activity activity) {
        return new PermissionManager(activity);
    }

    public PermissionManager tag(int tag) {
        this.tag = tag;
        return this;
    }

    public PermissionManager permission(PermissionEnum... permissions) {
        // Appends values without removing duplicates, so listing a permission twice reports it
        // twice.
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public PermissionManager callback(PerimissionsCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The callback must be set before this call; when nothing is missing it runs synchronously
     * here.
     */
    public void checkAsk() {
        List<String> missing = new ArrayList<>();
        for (PermissionEnum p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p.getPermission()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p.getPermission());
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions));
            return;
        }
        // Stored before asking so handleResult can find it later. The map holds this Activity
        // reference until a result with this tag arrives.
        pending.put(tag, this);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), tag);
    }

    public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        // remove makes each result count once; request codes not made here return without effect.
        PermissionManager manager = pending.remove(requestCode);
        if (manager == null) {
            return;
        }
        ArrayList<PermissionEnum> denied = new ArrayList<>();
        // 以对话框之后的授予状态为准，未再询问的已授予权限也算在内
        for (PermissionEnum p : manager.permissions) {
            if (ContextCompat.checkSelfPermission(manager.activity, p.getPermission()) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        if (denied.isEmpty()) {
            manager.callback.onGranted(new ArrayList<>(manager.permissions));
        } else {
            manager.callback.onDenied(denied);
        }
    }
}
