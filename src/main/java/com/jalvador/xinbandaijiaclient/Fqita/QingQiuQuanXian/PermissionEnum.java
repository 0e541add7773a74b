/*
 * Pairs each runtime permission with its Manifest string and a Chinese display name. getPermission
 * is package-private, so only PermissionManager and other code in this package read the Manifest
 * string; getName_cn is public.
 */
package com.jalvador.xinbandaijiaclient.Fqita.QingQiuQuanXian;

import android.Manifest;

/**
 * 需要动态申请的权限及其中文名称
 */
public enum PermissionEnum {
    READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE, "读取存储"),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入存储"),
    ACCESS_FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, "精确定位"),
    READ_PHONE_STATE(Manifest.permission.READ_PHONE_STATE, "读取电话状态"),
    ACCESS_COARSE_LOCATION(Manifest.permission.ACCESS_COARSE_LOCATION, "粗略定位");

    private final String permission;
    private final String name_cn;

    PermissionEnum(String permission, String name_cn) {
        this.permission = permission;
        this.name_cn = name_cn;
    }

    String getPermission() {
        return permission;
    }

    public String getName_cn() {
        return name_cn;
    }
}
