package com.jalvador.xinbandaijiaclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.jalvador.xinbandaijiaclient.Fqita.Service.DemoIntentService;
import com.jalvador.xinbandaijiaclient.NewDaijia.Activity.DiTuShow;
import com.jalvador.xinbandaijiaclient.NewDaijia.Activity.NowAddress;
import com.jalvador.xinbandaijiaclient.NewDaijia.Activity.NowAddress_1;

import backend.BackendServer;

import java.lang.reflect.Field;
import java.util.List;


import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A client order booked on the map screen, and the driver app's part in it over plain HTTP. */
public abstract class ClientOrderBase extends AppTestBase {
    protected static final String CLIENT = "13900000001", DRIVER = "13800000002";
    private String driverPass;

    /** Logs the client in, books Tiananmen -> Sanlitun on DiTuShow, returns the order number. */
    protected String book() throws Exception {
        login(CLIENT);
        DiTuShow map = Robolectric.buildActivity(DiTuShow.class).setup().get();
        pick(map, R.id.tv_start, NowAddress.class, "39.915,116.404", "天安门");
        pick(map, R.id.tv_end, NowAddress_1.class, "39.936,116.455", "三里屯");
        map.findViewById(R.id.bt_xiadan).performClick();
        waitFor("the booking", () -> "下单成功，请等待司机接单".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(app).clearNextStartedActivities();
        return driver("GetOrderList3Choosing1", "tpye", "1", "pageNum", "1", "pageCount", "10")
                .getJSONObject("rs").getJSONArray("rows").getJSONObject(0).getString("OrderNum");
    }

    private void pick(DiTuShow map, int view, Class<?> screen, String zuobiao, String title) {
        map.findViewById(view).performClick();
        shadowOf(map).receiveResult(new Intent(map, screen), 11,
                new Intent().putExtra("zuobiao", zuobiao).putExtra("title", title).putExtra("text", title));
    }

    /** The driver takes the order, drives it from lngLat and reports it with the fee. */
    protected void driverFinishes(String num, String lngLat, String fee) {
        driver("SetGrabOrder2", "OrderNum", num);
        driver("GetToOrder", "OrderNum", num);
        driver("SetTaximeterStart", "OrderNum", num, "GpsInfo", lngLat);
        driver("SetTaximeterEnd", "OrderNum", num, "GpsInfo", lngLat);
        driver("SubmitOrder", "orderNum", num, "ClientNum", CLIENT, "mileage", "3", "fee", fee);
    }

    /** One call of the driver app, logged in on first use; asserts the server accepted it. */
    protected JSONObject driver(String action, String... fields) {
        if (driverPass == null) {
            post("SetClientNum", "ClientNum", DRIVER, "ClientName", DRIVER);
            driverPass = server.lastCode(DRIVER);
            post("SetVerCode", "ClientNum", DRIVER, "ClientName", DRIVER, "VerCode", driverPass);
        }
        String[] all = new String[fields.length + 4];
        System.arraycopy(fields, 0, all, 4, fields.length);
        all[0] = "AccountName";
        all[1] = DRIVER;
        all[2] = "AccountPassword";
        all[3] = driverPass;
        JSONObject reply = post(action, all);
        assertEquals(action + ": " + reply, "1", reply.optString("slay"));
        return reply;
    }

    /** The push host delivering a payload to the app's push service. */
    protected static void push(String key, String value) {
        Robolectric.buildService(DemoIntentService.class, new Intent().putExtra(GTIntentService.EXTRA_PAYLOAD,
                "{\"key\":\"" + key + "\",\"value\":\"" + value + "\"}")).create().startCommand(0, 1);
    }

    /** A field of the order as the server keeps it. */
    protected Object serverOrder(String num, String field) {
        try {
            Field orders = BackendServer.class.getDeclaredField("orders");
            orders.setAccessible(true);
            for (Object o : (List<?>) orders.get(server)) {
                Field n = o.getClass().getDeclaredField("num"), f = o.getClass().getDeclaredField(field);
                n.setAccessible(true);
                f.setAccessible(true);
                if (num.equals(n.get(o))) {
                    return f.get(o);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no order " + num);
    }
}
