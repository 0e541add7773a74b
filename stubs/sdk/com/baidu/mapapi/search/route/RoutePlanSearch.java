// Stand-in for the Baidu route search: a driving route is the straight line between its two
// points, driven at a fixed city speed of 30 km/h; the result reaches the listener on the main
// looper.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.Place;

import java.util.Collections;

public class RoutePlanSearch {
    private static final double CITY_SPEED = 30000.0 / 3600.0; // metres per second

    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /** Releases the listener: a result still pending is dropped. */
    public void destroy() {
        listener = null;
    }

    public void drivingSearch(DrivingRoutePlanOption option) {
        double metres = Place.metres(option.from.location, option.to.location);
        final DrivingRouteResult result = new DrivingRouteResult(Collections.singletonList(
                new DrivingRouteLine((int) Math.round(metres / CITY_SPEED))));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
    }
}
