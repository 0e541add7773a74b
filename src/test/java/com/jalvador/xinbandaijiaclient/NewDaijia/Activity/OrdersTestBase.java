package com.jalvador.xinbandaijiaclient.NewDaijia.Activity;

import static org.junit.Assert.assertEquals;

import com.jalvador.xinbandaijiaclient.AppTestBase;

import java.util.Arrays;

import org.json.JSONObject;

/** Client order tests: plain posts for what other actors do, and list pulls by touch. */
abstract class OrdersTestBase extends AppTestBase {

    /** Posts action and key/value pairs; the client's stored account unless AccountName is given. */
    @Override
    protected JSONObject post(String action, String... kv) {
        if (Arrays.asList(kv).contains("AccountName")) {
            return super.post(action, kv);
        }
        android.content.SharedPreferences sp = app.getSharedPreferences("xinbandaijia", 0);
        String[] own = Arrays.copyOf(kv, kv.length + 4);
        own[kv.length] = "AccountName";
        own[kv.length + 1] = sp.getString("AccountName", "");
        own[kv.length + 2] = "AccountPassword";
        own[kv.length + 3] = sp.getString("AccountPassword", "");
        return super.post(action, own);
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
}
