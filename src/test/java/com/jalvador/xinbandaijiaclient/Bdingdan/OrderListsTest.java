/*
 * Drives the driver's three order lists (new, running and history) through Robolectric against the
 * test backend. Each test registers a client over HTTP and books orders with book, then sets their
 * state with driver or SetOrderCancel. It then opens the list from the second bottom tab of
 * MainActivity with open and works it by pulls, scrolls and clicks. Pulling down at the top
 * refreshes the first page and pulling up at the end loads the next one. The assertions check row
 * counts, which order numbers sit first and last, the toasts and the screens started. failedLoads
 * is called last because it stops the server.
 */
package com.jalvador.xinbandaijiaclient.Bdingdan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.jalvador.xinbandaijiaclient.AppTestBase;
import com.jalvador.xinbandaijiaclient.Ashouye.MainActivity;
import com.jalvador.xinbandaijiaclient.NewDaijia.Activity.DiTuShow;
import com.jalvador.xinbandaijiaclient.R;

import java.net.URL;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class OrderListsTest extends AppTestBase {
    /**
     * Two separate accounts: each request names one of these numbers as AccountName, the client
     * for booking and cancelling, the driver for taking orders and reading lists.
     */
    private static final String DRIVER = "13800000001", CLIENT = "13900000002";

    // Job 4: new orders, refresh, load more, take one, its detail.
    @Test
    public void newOrders() throws Exception {
        // The code returned here is sent by book as the client's AccountPassword for every order.
        String pass = client();
        // Eleven slots, but only ten orders at first: the eleventh is booked after the first page
        // is shown, so the refresh has something new to bring.
        String[] nums = new String[11];
        for (int i = 0; i < 10; i++) {
            nums[i] = book(pass, i);
        }
        login(DRIVER);
        NewOrder screen = open(0, NewOrder.class, false);
        ListView lv = screen.findViewById(R.id.lv);
        View refresh = screen.findViewById(R.id.refresh);
        // Ten orders fill exactly one page.
        waitFor("the first page", () -> lv.getCount() == 10);
        nums[10] = book(pass, 10);
        pull(refresh, 100, 400);
        // Newest first: after the refresh the count stays at ten, and the order booked last
        // (minute 20) takes the top row, pushing nums[0] onto page two.
        waitFor("the refresh", () -> lv.getCount() == 10 && textsOf(lv.getChildAt(0)).contains(nums[10]));
        lv.getChildAt(0).findViewById(R.id.bt_detail).performClick();
        assertTrue(textsOf(startedActivity(HistoryOrderDetail.class).findViewById(R.id.lv)).contains(nums[10]));
        toEnd(lv);
        // The last row of the first page is nums[1], the oldest but one.
        assertTrue(textsOf(lv.getChildAt(lv.getChildCount() - 1)).contains(nums[1]));
        // Pulling from y 400 up to 100 at the end of the list asks for the next page, which is
        // appended to the rows already there.
        pull(refresh, 400, 100);
        waitFor("the second page", () -> lv.getCount() == 11);
        toEnd(lv);
        View last = lv.getChildAt(lv.getChildCount() - 1);
        assertTrue(textsOf(last).contains(nums[0]));
        // Taking nums[0] reloads the list, which drops back to ten rows with the taken order gone.
        last.findViewById(R.id.bt_jiedan).performClick();
        waitFor("the reload", () -> lv.getCount() == 10);
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
        // With tpye 2 the server lists the driver's taken orders, and the one just taken must come
        // first; the driver's password is the last code the server issued to that number.
        assertEquals(nums[0], post("GetOrderList3Choosing1", "AccountName", DRIVER, "AccountPassword", server.lastCode(DRIVER),
                "tpye", "2").getJSONObject("rs").getJSONArray("rows").getJSONObject(0).getString("OrderNum"));
        assertTrue(textsOf(lv).contains(nums[10]) && !textsOf(lv).contains(nums[0]));
        toEnd(lv);
        pull(refresh, 400, 100);
        // A further page past all ten open orders comes back empty; the screen says so by toast
        // and keeps its rows.
        waitFor("the empty page", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, lv.getCount());
        failedLoads(screen, 2);
    }

    // Job 5: running orders: trip, client position, cancel call, detail.
    @Test
    public void runningOrders() throws Exception {
        String pass = client();
        login(DRIVER);
        String[] nums = new String[3];
        for (int i = 0; i < 3; i++) {
            nums[i] = book(pass, i);
            // Only the first two orders are taken now; the third is taken after the screen opens,
            // so the refresh must pick it up.
            if (i < 2) {
                driver("SetGrabOrder2", nums[i]);
            }
        }
        // running is true because a driver with a taken order gets an activity started by
        // MainActivity itself, which open waits for and discards.
        Order screen = open(1, Order.class, true);
        ListView lv = screen.findViewById(R.id.lv);
        waitFor("the running orders", () -> lv.getCount() == 2);
        driver("SetGrabOrder2", nums[2]);
        pull(screen.findViewById(R.id.refresh), 100, 400);
        waitFor("the refresh", () -> lv.getCount() == 3);
        // Row 0 is nums[2], the newest; bt_1 starts JiJiaQi with that order passed as a JSON
        // string in the order extra.
        lv.getChildAt(0).findViewById(R.id.bt_1).performClick();
        Intent trip = shadowOf(app).getNextStartedActivity();
        assertEquals(JiJiaQi.class.getName(), trip.getComponent().getClassName());
        assertEquals(nums[2], new JSONObject(trip.getStringExtra("order")).getString("OrderNum"));
        lv.getChildAt(0).findViewById(R.id.bt_2).performClick();
        assertEquals(DiTuShow.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // bt_3 asks before calling; the message ends with the number the test server hands out.
        lv.getChildAt(0).findViewById(R.id.bt_3).performClick();
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(call).getMessage().toString().endsWith("4000000000"));
        call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button's work is posted to the main looper, so it is drained before the
        // dial intent can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tel:4000000000", shadowOf(app).getNextStartedActivity().getDataString());
        toEnd(lv);
        View last = lv.getChildAt(lv.getChildCount() - 1);
        assertTrue(textsOf(last).contains(nums[0]));
        last.findViewById(R.id.bt_4).performClick();
        HistoryOrderDetail detail = startedActivity(HistoryOrderDetail.class);
        assertTrue(textsOf(detail.findViewById(R.id.lv)).contains(nums[0]));
        // A running order's detail hides ll_right, the control that opens the route page in the
        // history test.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_right).getVisibility());
        failedLoads(screen, 1);
    }

    // Job 6: history, load more, detail and route page, clearing.
    @Test
    public void history() throws Exception {
        // Each order is booked, taken by the driver and then cancelled by the client, which puts
        // it in the history; eleven give a full page plus one.
        String pass = client();
        login(DRIVER);
        String[] nums = new String[11];
        for (int i = 0; i < 11; i++) {
            nums[i] = book(pass, i);
            driver("SetGrabOrder2", nums[i]);
            post("SetOrderCancel", "AccountName", CLIENT, "AccountPassword", pass, "OrderNum", nums[i], "Reason", "行程取消");
        }
        HistoryOrder screen = open(2, HistoryOrder.class, false);
        ListView lv = screen.findViewById(R.id.lv);
        View refresh = screen.findViewById(R.id.refresh);
        waitFor("the first page", () -> lv.getCount() == 10);
        toEnd(lv);
        assertTrue(textsOf(lv.getChildAt(lv.getChildCount() - 1)).contains(nums[1]));
        pull(refresh, 400, 100);
        waitFor("the second page", () -> lv.getCount() == 11);
        // Loading more must leave the list scrolled down rather than jump back to the top.
        assertTrue(lv.getFirstVisiblePosition() > 0);
        // Position 10 is the last row, the oldest order nums[0].
        lv.performItemClick(null, 10, 0);
        HistoryOrderDetail detail = startedActivity(HistoryOrderDetail.class);
        assertTrue(textsOf(detail.findViewById(R.id.lv)).contains(nums[0]));
        detail.findViewById(R.id.ll_right).performClick();
        WebView route = startedActivity(XianLuTu.class).findViewById(R.id.wb);
        // The URL goes through String.valueOf, so a WebView that has loaded nothing yet gives
        // "null" and fails the check instead of throwing.
        waitFor("the route page", () -> String.valueOf(shadowOf(route).getLastLoadedUrl()).endsWith("/route/" + nums[0]));
        // ll_right on the history screen clears the whole history; the list empties without a
        // refresh.
        screen.findViewById(R.id.ll_right).performClick();
        waitFor("the clearing", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, lv.getCount());
        pull(refresh, 100, 400);
        // After clearing, a refresh finds nothing: the empty-page toast appears and ll_nodata is
        // shown.
        waitFor("the empty history", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_nodata).getVisibility());
    }

    // Job 6: the history without the backend.
    @Test
    public void historyOffline() throws Exception {
        String pass = client();
        login(DRIVER);
        String num = book(pass, 0);
        driver("SetGrabOrder2", num);
        post("SetOrderCancel", "AccountName", CLIENT, "AccountPassword", pass, "OrderNum", num, "Reason", "行程取消");
        HistoryOrder screen = open(2, HistoryOrder.class, false);
        waitFor("the history", () -> ((ListView) screen.findViewById(R.id.lv)).getCount() == 1);
        failedLoads(screen, 1);
    }

    /** With the backend gone, loading more and refreshing each end and say so; the page count stays. */
    private void failedLoads(android.app.Activity screen, int page) {
        ListView lv = screen.findViewById(R.id.lv);
        View refresh = screen.findViewById(R.id.refresh);
        // From here every request in this test fails.
        server.stop();
        // Counting toasts lets the waits below tell a new toast from one already shown, even if
        // its text is the same.
        int toasts = ShadowToast.shownToastCount();
        toEnd(lv);
        pull(refresh, 400, 100);
        waitFor("the failed load", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("加载失败，请检查网络", ShadowToast.getTextOfLatestToast());
        // A failed load more must not move the page number, read by reflection from the screen's
        // pageNum field.
        assertEquals(page, (int) ReflectionHelpers.getField(screen, "pageNum"));
        // Back to the top before pulling down, with 20 ms of looper time for the scroll to settle.
        lv.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        pull(refresh, 100, 400);
        waitFor("the failed refresh", () -> ShadowToast.shownToastCount() > toasts + 1);
        // A failed refresh empties the list, and the header text must no longer contain 正在.
        assertEquals(0, lv.getCount());
        assertFalse(textsOf(refresh).contains("正在"));
    }

    /**
     * Tab 1 of the bottom bar holds the order menu, whose rows 0, 1 and 2 open NewOrder, Order and
     * HistoryOrder in these tests; the idle lets the tab's fragment attach before lv_1 is read.
     */
    private <T extends android.app.Activity> T open(int row, Class<T> type, boolean running) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (running) {
            // getNextStartedActivity pops the activity MainActivity starts on its own, so
            // startedActivity below returns the chosen screen.
            waitFor("the running order's meter", () -> shadowOf(app).getNextStartedActivity() != null);
        }
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView tabs = main.findViewById(R.id.lv_1);
        tabs.performItemClick(tabs.getChildAt(row), row, 0);
        return startedActivity(type);
    }

    /**
     * Every driver action used here must answer slay "1"; the password is the last code the server
     * issued to the driver's number.
     */
    private void driver(String action, String num) throws Exception {
        assertEquals("1", post(action, "AccountName", DRIVER, "AccountPassword", server.lastCode(DRIVER), "OrderNum", num).getString("slay"));
    }

    /**
     * Registers the client, then confirms the code the server just issued; that code then serves
     * as the client's AccountPassword.
     */
    private String client() throws Exception {
        post("SetClientNum", "ClientNum", CLIENT, "ClientName", "王先生");
        post("SetVerCode", "ClientNum", CLIENT, "ClientName", "王先生", "VerCode", server.lastCode(CLIENT));
        return server.lastCode(CLIENT);
    }

    /**
     * Each order gets minute 10 + i and start longitude 116.40 followed by i, so i = 3 books
     * minute 13 at 116.403 and a higher i is always a later order; the reply's rs field is the new
     * order number.
     */
    private String book(String pass, int i) throws Exception {
        return post("setorder2", "AccountName", CLIENT, "AccountPassword", pass, "orderTime", "2024-3-1 10:" + (10 + i),
                "startGps", "116.40" + i + ",39.91", "startAddress", "出发地" + i, "stopGps", "116.5,39.95", "stopAddress", "目的地",
                "orderState", "待指派").getString("rs");
    }

    /**
     * Scrolls half a list height per step, with 20 ms of looper time for rows to lay out, until
     * the list can scroll no further down; the 50-step cap ends the loop if the end is never
     * reached.
     */
    private static void toEnd(ListView lv) {
        for (int i = 0; i < 50 && lv.canScrollVertically(1); i++) {
            lv.scrollListBy(lv.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
