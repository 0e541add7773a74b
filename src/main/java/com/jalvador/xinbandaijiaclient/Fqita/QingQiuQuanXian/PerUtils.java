/*
 * Opens the system details screen for the given package so the user can turn permissions on by
 * hand.
 */
package com.jalvador.xinbandaijiaclient.Fqita.QingQiuQuanXian;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PerUtils {
    /**
     * 打开本应用的系统设置页，让用户手动开启权限
     */
    public static void openApplicationSettings(Context context, String packageName) {
        // For example, a packageName of "com.example.app" becomes the URI
        // "package:com.example.app".
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only in that case.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
