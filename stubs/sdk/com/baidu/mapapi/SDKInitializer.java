// Stand-in for the Baidu map SDK's initialiser. There is no native engine or key check here,
// so initialising has nothing to do.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
