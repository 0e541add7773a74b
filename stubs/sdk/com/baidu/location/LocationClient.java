// Stand-in for the Baidu location SDK's client. It hands on to Android's LocationManager (GPS
// provider): each WGS-84 fix is converted to BD-09 ("bd09ll", the type every caller asks for) by
// the app's GPSUtil, given the city of the nearest place in the stand-in's place list, and passed
// to the listeners on the main looper.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.Place;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.GPSUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager manager;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            deliver(fix);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        try {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.scanSpan, 0,
                    gpsListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Without the location permission the SDK reports no fix rather than failing.
        }
    }

    public void stop() {
        manager.removeUpdates(gpsListener);
    }

    private void deliver(Location fix) {
        double[] p = GPSUtil.gps84_To_bd09(fix.getLatitude(), fix.getLongitude());
        String city = option.needAddress ? Place.nearest(new LatLng(p[0], p[1])).city : null;
        BDLocation location = new BDLocation(p[0], p[1], fix.getAccuracy(), city);
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
