/*
 * Reads and writes string values in the private SharedPreferences file NAME, where a missing key
 * reads as "". Writes and removals use apply(), which updates the in-memory copy at once and saves
 * to disk in the background, so a read right after a write sees the new value.
 */
package com.jalvador.xinbandaijiaclient.Fqita;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储，与 Tools.SharePreferenceUtil 共用同一个文件 "xinbandaijia"。
 */
public class SharedPreUtil {
    public static final String NAME = "xinbandaijia";
    private SharedPreferences sp;

    public SharedPreUtil(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 取值，未保存过时返回 ""
     */
    public String getToggleString(String key) {
        return sp.getString(key, "");
    }

    public void setToggleString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void Delete(String key) {
        sp.edit().remove(key).apply();
    }
}
