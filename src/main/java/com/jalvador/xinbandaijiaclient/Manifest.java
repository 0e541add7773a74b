/*
 * Holds one custom permission name string as a compile-time constant.
 */
package com.jalvador.xinbandaijiaclient;

public final class Manifest {
    public static final class permission {
        public static final String xinbandaijiaclient = "getui.permission.GetuiService.com.jalvador.xinbandaijiaclient";
    }
}
