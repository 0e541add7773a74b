/*
 * Receives the outcome of a PermissionManager request: onGranted gets every requested permission,
 * and onDenied gets those still not granted.
 */
package com.jalvador.xinbandaijiaclient.Fqita.QingQiuQuanXian;

import java.util.ArrayList;

/**
 * 权限申请结果回调
 */
public interface PerimissionsCallback {
    void onGranted(ArrayList<PermissionEnum> grantedList);

    void onDenied(ArrayList<PermissionEnum> deniedList);
}
