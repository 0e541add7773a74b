/*
 * Follows one order on OrderDetails from the grab push to payment, and tests the service call and
 * cancelling of an untaken order. Driver actions are posted to the server and then announced by
 * pushes; `assertLabels` idles the main looper and compares the state and action labels. Markers
 * are read from the map by reflection. The labels and markers change only after runs of GPS fixes,
 * which is why fixes are sent in batches. Once destroyed, the detail screen no longer reacts to
 * pushes.
 */
package com.jalvador.xinbandaijiaclient.NewDaijia.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.jalvador.xinbandaijiaclient.ClientOrderBase;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.NewAlertDialogActivity;
import com.jalvador.xinbandaijiaclient.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderDetailsTest extends ClientOrderBase {

    // Job 6: the taken push opens the order, the map and labels follow the driver and the status pushes.
    @Test
    public void followsTheTakenOrder() throws Exception {
        String num = book();
        // The grab is posted for the driver first; the push only tells the client.
        driver("SetGrabOrder2", "OrderNum", num);
        push("order_jie", num);
        NewAlertDialogActivity alert = startedActivity(NewAlertDialogActivity.class);
        TextView prompt = alert.findViewById(R.id.tv_1);
        // The prompt is filled in asynchronously, so the test waits for the text with the order
        // number.
        waitFor("the order", () -> prompt.getText().toString().equals("您的订单号为：" + num + "的订单已被接，是否查看？"));
        alert.findViewById(R.id.bt_jiedan).performClick();
        OrderDetails details = startedActivity(OrderDetails.class);
        waitFor("the order", () -> text(details, R.id.endAddress_text).equals("已指派"));
        assertEquals("服务司机：" + DRIVER, text(details, R.id.drivernames));
        assertEquals(num, text(details, R.id.drivername));
        assertEquals("天安门", text(details, R.id.godate_text));
        assertEquals("三里屯", text(details, R.id.endAddress_texts));
        // The label for the booked time must match what the server stored under "appointmentTime".
        assertEquals(serverOrder(num, "appointmentTime"), text(details, R.id.goAddress_text));
        assertEquals("司机正在路上...", text(details, R.id.tv_setOrder));
        // After both loads, four markers are on the map.
        waitFor("both loads", () -> icons(details.mBaiduMap).size() == 4);
        // The first 29 fixes leave the label as it was. The thirtieth, sent next, is the one after
        // which the map holds only the start and end markers.
        fixes(29, 39.93, 116.39);
        assertEquals("司机正在路上...", text(details, R.id.tv_setOrder));
        fixes(1, 39.93, 116.39);
        waitFor("the markers", () -> icons(details.mBaiduMap).equals(List.of(R.drawable.qidian, R.drawable.zhongdian)));
        assertEquals("司机正在路上...", text(details, R.id.tv_setOrder));
        // The estimate is the driver's way to the start, once the driver's position is known.
        driver("setorder2", "orderTime", "2030-01-02 08:00", "startGps", "116.455,39.936", "orderState", "已指派", "ServiceStandard", "1");
        fixes(30, 39.93, 116.39);
        // With the driver's position now on the server, a further thirty fixes add a third marker.
        waitFor("the driver", () -> icons(details.mBaiduMap).size() == 3);
        fixes(30, 39.93, 116.39);
        // Another thirty fixes bring the driver's time to the start into the label.
        waitFor("the estimate", () -> text(details, R.id.tv_setOrder).equals("司机预计9分钟到达出发地"));

        driver("GetToOrder", "OrderNum", num);
        // Each status push follows the matching driver post, so the screen reloads the new state.
        push("order_daoda", "");
        assertLabels(details, "已到达", "司机已在出发地等候");
        driver("SetTaximeterStart", "OrderNum", num, "GpsInfo", "116.41,39.92");
        push("order_kaishi", "");
        assertLabels(details, "执行中", "您和司机行驶在路上");
        fixes(30, 39.93, 116.39);
        waitFor("the driver", () -> icons(details.mBaiduMap).size() == 3);
        // The markers are start, end and then the small driver icon, in the order they were added.
        assertEquals(List.of(R.drawable.qidian, R.drawable.zhongdian, R.drawable.sijitubiao_xiao), icons(details.mBaiduMap));
        assertEquals("执行中", text(details, R.id.endAddress_text));
        push("order_denghou", "");
        assertLabels(details, "执行中", "司机在等候您");
        push("order_jieshu", "");
        assertLabels(details, "已执行", "正在等待司机报单");
        push("order_baodan", "");
        assertLabels(details, "已报单", "支付");
        push("order_xianjin", "");
        assertLabels(details, "已支付", "评价");
        assertEquals("您选择了现金支付", ShadowToast.getTextOfLatestToast());
    }

    // Job 6: 客服 dials the configured number; an order nobody took hides the driver's phone and can be cancelled.
    @Test
    public void serviceCallAndCancel() throws Exception {
        // The order is never taken, so it stays 接单中.. and the driver's phone stays hidden.
        String num = book();
        ActivityController<OrderDetails> screen = Robolectric.buildActivity(OrderDetails.class,
                new Intent(app, OrderDetails.class).putExtra("OrderNum", num)).setup();
        OrderDetails details = screen.get();
        waitFor("the order", () -> text(details, R.id.endAddress_text).equals("接单中.."));
        assertEquals(android.view.View.INVISIBLE, details.findViewById(R.id.topphone).getVisibility());
        details.findViewById(R.id.bt_right).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialer starts asynchronously after the confirm, so the test waits until an activity
        // is queued.
        waitFor("the dialer", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number dialled is the one the test server is configured with.
        assertEquals("tel:4000000000", dial.getDataString());

        assertEquals("取消订单", text(details, R.id.tv_setOrder));
        details.findViewById(R.id.tv_setOrder).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the cancel", details::isFinishing);
        assertEquals("销单成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("已销单", serverOrder(num, "state"));
        // After destroy, a push must leave the labels as they were.
        screen.destroy();
        push("order_daoda", "");
        assertLabels(details, "接单中..", "取消订单");
    }

    /**
     * Idles the main looper so a push's handling has run, then compares the state label and the
     * action label.
     */
    private static void assertLabels(OrderDetails details, String state, String action) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(state, text(details, R.id.endAddress_text));
        assertEquals(action, text(details, R.id.tv_setOrder));
    }

    /**
     * Sends `count` identical fixes at the given latitude and longitude, with 0 as the third
     * argument.
     */
    private void fixes(int count, double lat, double lng) {
        for (int i = 0; i < count; i++) {
            gpsFix(lat, lng, 0);
        }
    }

    /**
     * Collects each marker's icon resource id, in the order the map added them. It reads the map's
     * private "overlays" list, then each marker's "icon" and its "resourceId". A reflection
     * failure becomes an AssertionError so the test fails rather than erroring.
     */
    private static List<Integer> icons(BaiduMap map) {
        List<Integer> ids = new ArrayList<>();
        try {
            for (Object marker : (List<?>) field(map, "overlays")) {
                ids.add((Integer) field(field(marker, "icon"), "resourceId"));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return ids;
    }

    /**
     * `getDeclaredField` looks only at the runtime class itself, not its superclasses, so each
     * name must be declared there.
     */
    private static Object field(Object o, String name) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static String text(OrderDetails details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }
}
