/*
 * Reads and writes string values in SharedPreUtil's private preferences file without needing an
 * instance; getValue returns defValue when the key is absent.
 */
package com.jalvador.xinbandaijiaclient.Fqita.Tools;

import android.content.Context;

import com.jalvador.xinbandaijiaclient.Fqita.SharedPreUtil;

/**
 * 本地存储的静态写法，与 SharedPreUtil 共用同一个文件。
 */
public class SharePreferenceUtil {

    public static String getValue(Context context, String key, String defValue) {
        return context.getSharedPreferences(SharedPreUtil.NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putValue(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background.
        context.getSharedPreferences(SharedPreUtil.NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
