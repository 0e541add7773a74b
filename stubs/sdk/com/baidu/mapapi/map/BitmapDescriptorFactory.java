// Stand-in for the Baidu map SDK's image factory. Callers make their icons in field initialisers,
// before any Context exists, so only the resource id is kept.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
