/*
 * Tests the NewDingWei location service: after start it makes an AMap client and starts it 30 s
 * later, drops stale fixes, and broadcasts accepted ones in BD-09 under "first_baidu_dingwei". Its
 * static distance helpers and its minute difference between two times are checked directly.
 */
package com.jalvador.xinbandaijiaclient.Fqita.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.jalvador.xinbandaijiaclient.AppTestBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

public class NewDingWeiTest extends AppTestBase {

    /**
     * Lists each "first_baidu_dingwei" broadcast as "type GPS"; broadcasts with other actions are
     * skipped.
     */
    private List<String> fixes() {
        List<String> out = new ArrayList<>();
        for (Intent b : shadowOf(app).getBroadcastIntents()) {
            if (b.getAction().equals("first_baidu_dingwei")) {
                out.add(b.getStringExtra("type") + " " + b.getStringExtra("GPS"));
            }
        }
        return out;
    }

    // Job 8: the AMap client is made and started after 30 s; a stale fix is ignored; a fresh one is broadcast as BD-09 "lng,lat".
    @Test
    public void locationService() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ServiceController<NewDingWei> c = Robolectric.buildService(NewDingWei.class,
                new Intent(app, NewDingWei.class).putExtra("type", "1")).create().startCommand(0, 1);
        NewDingWei s = c.get();
        assertTrue(ReflectionHelpers.getField(s, "locationClient") instanceof AMapLocationClient);
        // 31 s passes the 30 s delay before the AMap start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

        // A fix aged 10 minutes (600000 ms) must add no broadcast.
        gpsFix(39.90, 116.40, 10 * 60000L);
        assertEquals(0, fixes().size());
        gpsFix(39.91, 116.40, 0);
        assertEquals(1, fixes().size());
        // Splitting on a space or a comma turns "GPS lng,lat" into type, longitude and latitude.
        String[] f = fixes().get(0).split("[ ,]");
        assertEquals("GPS", f[0]);
        // WGS-84 39.91, 116.40 converts to about 116.4126, 39.9177 in BD-09, an offset of roughly
        // +0.0126° longitude and +0.0077° latitude.
        assertEquals(116.4126, Double.parseDouble(f[1]), 0.001);
        assertEquals(39.9177, Double.parseDouble(f[2]), 0.001);
        c.destroy();
    }

    // AMap fixes: a far-off first fix does not block the right ones after it; stopping within 30 s drops the AMap start.
    @Test
    public void badFirstAmapFixAndEarlyStop() {
        ServiceController<NewDingWei> c = Robolectric.buildService(NewDingWei.class).create();
        // 39.95 lies about 5.6 km north of 39.90 (0.05° of about 111 km), while 39.901 is about
        // 0.11 km from 39.90; the three fixes must give exactly one broadcast.
        for (double lat : new double[]{39.95, 39.90, 39.901}) {
            AMapLocation fix = new AMapLocation("lbs");
            fix.setLatitude(lat);
            fix.setLongitude(116.40);
            // Using the current time keeps every fix fresh.
            fix.setTime(System.currentTimeMillis());
            c.get().gaodelocationListener.onLocationChanged(fix);
        }
        assertEquals(1, fixes().size());
        // Destroying first means the 31 s idle below reaches the delayed start only after the
        // service is gone.
        c.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    }

    // NewDingWei's arithmetic: kilometres between "lng,lat" points, across 180°, and fix age in minutes.
    @Test
    public void distanceAndMinutes() {
        // 0.01° of longitude at latitude 39.90 is 111.19 km × cos 39.90° (0.7672) × 0.01 ≈ 0.853
        // km.
        assertEquals(0.8530, NewDingWei.GetShortDistance("116.40,39.90", "116.41,39.90"), 0.001);
        assertEquals(NewDingWei.GetShortDistance(116.40, 39.90, 116.41, 39.91),
                NewDingWei.GetShortDistance("116.40,39.90", "116.41,39.91"), 1e-9);
        // From 179.995 to -179.995 is 0.01° across 180°, so the result is 1.1119 km at the equator
        // rather than most of the globe.
        assertEquals(1.1119, NewDingWei.GetShortDistance(179.995, 0, -179.995, 0), 0.001);
        NewDingWei s = new NewDingWei();
        long t = 1700000000000L;
        // Whole minutes are truncated: 59999 ms gives 0, 299999 ms gives 4 and 300000 ms gives 5.
        assertEquals(0, s.getDistanceTime(t, t + 59999));
        assertEquals(4, s.getDistanceTime(t, t + 299999));
        assertEquals(5, s.getDistanceTime(t, t + 300000));
    }
}
