package com.jalvador.xinbandaijiaclient.NewDaijia.Activity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalvador.xinbandaijiaclient.AppTestBase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** Client order tests: plain posts for what other actors do, and list pulls by touch. */
abstract class OrdersTestBase extends AppTestBase {

    /** Posts action and key/value pairs; the client's stored account unless AccountName is given. */
    JSONObject post(String action, String... kv) throws Exception {
        StringBuilder body = new StringBuilder("action=" + action);
        boolean own = true;
        for (int i = 0; i < kv.length; i += 2) {
            own &= !kv[i].equals("AccountName");
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        }
        if (own) {
            android.content.SharedPreferences sp = app.getSharedPreferences("xinbandaijia", 0);
            body.append("&AccountName=").append(sp.getString("AccountName", ""))
                    .append("&AccountPassword=").append(sp.getString("AccountPassword", ""));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl()).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            in.transferTo(all);
            return new JSONObject(all.toString(StandardCharsets.UTF_8));
        }
    }

    /** A client booking as DiTuShow posts it; returns the order number. */
    String book(String start) throws Exception {
        return post("setorder2", "orderTime", "2030-01-02 08:30", "startGps", "116.4398,39.91", "startAddress", start,
                "stopGps", "116.4716,39.9162", "stopAddress", "国贸商城", "orderState", "待指派").getString("rs");
    }

    /** A driver takes the orders through to 已报单, as the driver app would. */
    void driveToEnd(String... orders) throws Exception {
        String d = "13900000009";
        post("SetClientNum", "AccountName", "", "ClientNum", d, "ClientName", d);
        post("SetVerCode", "AccountName", "", "ClientNum", d, "ClientName", d, "VerCode", server.lastCode(d));
        for (String o : orders) {
            String[] me = {"AccountName", d, "AccountPassword", server.lastCode(d), "OrderNum", o};
            for (String[] step : new String[][]{{"SetGrabOrder2"}, {"GetToOrder"}, {"SetTaximeterStart", "GpsInfo", "116.4398,39.91"},
                    {"SetTaximeterEnd", "GpsInfo", "116.4716,39.9162"}, {"SubmitOrder", "orderNum", o, "mileage", "5", "fee", "30"}}) {
                String[] kv = new String[me.length + step.length - 1];
                System.arraycopy(me, 0, kv, 0, me.length);
                System.arraycopy(step, 1, kv, me.length, step.length - 1);
                assertEquals(step[0], "1", post(step[0], kv).getString("slay"));
            }
        }
    }

    /** Drags the pull-to-refresh list from y0 to y1 with real touch events. */
    static void pull(View list, int y0, int y1) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y1, 0));
    }
}
