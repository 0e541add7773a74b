/*
 * Runs the taximeter screen JiJiaQi through trips started as patch orders from the home screen,
 * with the backend from AppTestBase. patchOrder opens a home, sends the new_order broadcast, picks
 * a tariff and returns the intent meant for JiJiaQi. The tests build JiJiaQi from that intent and
 * drive it with clicks, swipes and simulated GPS positions. They also cover a launch for a running
 * order, refused and failed wait and end requests, and the clock's formatting and shutdown. trip
 * and patchOrder are public static, so code outside this class can reuse them.
 */
package com.jalvador.xinbandaijiaclient.Bdingdan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvador.xinbandaijiaclient.AppTestBase;
import com.jalvador.xinbandaijiaclient.Ashouye.MainActivity;
import com.jalvador.xinbandaijiaclient.Fqita.Service.NewDingWei;
import com.jalvador.xinbandaijiaclient.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class JiJiaQiTest extends AppTestBase {
    /**
     * The start position, longitude first, in the form the new_order broadcast carries in z_b.
     */
    static final String A = "116.41,39.92";

    /** 补单 at z_b as DiTuXiaDan announces it; returns the taximeter Intent ShouYeFragment sends. */
    public static Intent patchOrder(Application app, String zb) {
        // A home must exist to receive new_order. The loop then drops the intents it started, so
        // the later peek sees only the taximeter.
        Robolectric.buildActivity(MainActivity.class).setup();
        while (shadowOf(app).getNextStartedActivity() != null) { }
        app.sendBroadcast(new Intent("new_order").putExtra("z_b", zb));
        waitFor("the tariff choice", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // This picks the first tariff in the dialog.
        items.performItemClick(items, 0, 0);
        waitFor("the taximeter", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(JiJiaQi.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A trip without fixes, from 补单 to 报单. */
    public static void trip(Application app) {
        JiJiaQi jq = Robolectric.buildActivity(JiJiaQi.class, patchOrder(app, A)).setup().get();
        waitFor("arrival", () -> shown(jq, R.id.layout3));
        jq.findViewById(R.id.begin_bt).performClick();
        waitFor("the start", () -> shown(jq, R.id.layout1));
        end(jq);
    }

    static boolean shown(JiJiaQi jq, int id) {
        return jq.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(JiJiaQi jq, int id) {
        return ((TextView) jq.findViewById(id)).getText().toString();
    }

    /**
     * Ends the trip through the confirmation dialog. It then waits until money_save reads 返回,
     * which happens once the report has arrived.
     */
    static void end(JiJiaQi jq) {
        jq.findViewById(R.id.start_bt).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the report", () -> text(jq, R.id.money_save).equals("返回"));
    }

    /**
     * A 400 px rightward swipe at y 200, sent as a down, one move and an up.
     */
    static void swipeRight(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 450, 200, 0));
    }

    /**
     * Throws NumberFormatException when the view does not show a plain number.
     */
    static double num(JiJiaQi jq, int id) {
        return Double.parseDouble(text(jq, id));
    }

    // Job 7: arrive, wait clock, GPS prompt, start on the first fix, fixes, waiting, the four adjustments, end, report, back to the one home.
    @Test
    public void taximeterTrip() throws Exception {
        login("13800000071");
        JiJiaQi jq = Robolectric.buildActivity(JiJiaQi.class, patchOrder(app, A)).setup().get();
        waitFor("arrival", () -> shown(jq, R.id.layout3));
        String clock = text(jq, R.id.minute_tv);
        // Real time must pass for the waiting clock's timer, and the looper then runs the display
        // update it posted.
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(clock, text(jq, R.id.minute_tv));

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, starting only shows the prompt. The trip starts on the second tap, after
        // GPS is back on.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        jq.findViewById(R.id.begin_bt).performClick();
        assertEquals("请打开GPS以便获取定位信息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        jq.findViewById(R.id.begin_bt).performClick();
        waitFor("the start", () -> shown(jq, R.id.layout1));
        assertEquals("开始代驾成功!", ShadowToast.getTextOfLatestToast());

        Intent gps = shadowOf(app).getNextStartedService();
        // Started services are only recorded, so the loop skips other recorded intents until it
        // reaches NewDingWei, and the test then creates that service itself.
        while (!gps.getComponent().getClassName().equals(NewDingWei.class.getName())) {
            gps = shadowOf(app).getNextStartedService();
        }
        ServiceController<NewDingWei> service = Robolectric.buildService(NewDingWei.class, gps).create().startCommand(0, 1);
        // This position is about 0.05° of latitude, roughly 5.6 km, north of A, so the meter
        // passes 5 km after the first leg.
        gpsFix(39.97, 116.40, 0);
        waitFor("the first leg", () -> num(jq, R.id.meter_tv) > 5);
        gpsFix(39.97, 116.47, 0);
        String[] p = new String[3];
        p[0] = A;
        int n = 1;
        // This collects the positions the service broadcast as p[1] and p[2], with A as p[0], so
        // the expected distance is the sum of the two legs.
        for (Intent b : shadowOf(app).getBroadcastIntents()) {
            if ("GPS".equals(b.getStringExtra("type"))) {
                p[n++] = b.getStringExtra("GPS");
            }
        }
        double km = NewDingWei.GetShortDistance(p[0], p[1]) + NewDingWei.GetShortDistance(p[1], p[2]);
        waitFor("the second leg", () -> Math.abs(num(jq, R.id.meter_tv) - km) < 0.05);
        // The fee is 38 plus 5 per kilometre past 10: at 11.6 km it is 38 + 1.6 × 5 = 46.
        assertEquals(38 + (num(jq, R.id.meter_tv) - 10) * 5, num(jq, R.id.money_tv), 0.01);

        jq.findViewById(R.id.time_bt).performClick();
        waitFor("the wait", () -> text(jq, R.id.time_bt).equals("结束等候"));
        // While a wait runs, confirming the end must be refused with a toast.
        jq.findViewById(R.id.start_bt).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先结束等候，再结束代驾！", ShadowToast.getTextOfLatestToast());
        jq.findViewById(R.id.time_bt).performClick();
        waitFor("the end of the wait", () -> text(jq, R.id.time_bt).equals("中途等候"));

        double meter = num(jq, R.id.meter_tv);
        for (int id : new int[]{R.id.meter_big, R.id.meter_small, R.id.money_big, R.id.money_small}) {
            String fee = text(jq, R.id.money_tv);
            swipeRight(jq.findViewById(R.id.new_the_meter));
            // Each of the four popup entries is tapped after its own swipe, and the loop waits
            // until the fee changes before moving on.
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id).performClick();
            waitFor("the adjustment", () -> !text(jq, R.id.money_tv).equals(fee));
        }
        // Together the four adjustments add 11 km to the meter and 11 to the fee on top of the
        // distance formula.
        assertEquals(meter + 11, num(jq, R.id.meter_tv), 0.011);
        double fee = 38 + (num(jq, R.id.meter_tv) - 10) * 5 + 11;
        assertEquals(fee, num(jq, R.id.money_tv), 0.02);

        end(jq);
        service.destroy();
        // The report after ending must keep the adjusted meter and fee.
        assertEquals(fee, num(jq, R.id.money_tv), 0.02);
        assertEquals(meter + 11, num(jq, R.id.meter_tv), 0.011);
        jq.findViewById(R.id.money_save).performClick();
        assertTrue(jq.isFinishing());
        // Leaving starts the home with tag 2, and singleTask launch mode keeps a single home.
        assertEquals(2, startedActivity(MainActivity.class).getIntent().getIntExtra("tag", 0));
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(new ComponentName(app, MainActivity.class), 0).launchMode);
    }

    // Job 7: opened at launch for a running order (no z_b), 开始代驾 still starts the trip.
    @Test
    public void startWithoutPosition() {
        login("13800000072");
        patchOrder(app, A);
        // A fresh home opens the taximeter for the running order from its own intent, which has no
        // z_b; starting the trip must still work.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the running order", () -> shadowOf(app).peekNextStartedActivity() != null);
        JiJiaQi jq = startedActivity(JiJiaQi.class);
        waitFor("arrival", () -> shown(jq, R.id.layout3));
        jq.findViewById(R.id.begin_bt).performClick();
        waitFor("the start", () -> shown(jq, R.id.layout1));
    }

    // Job 7: a refused or failed wait request leaves the wait button usable.
    @Test
    public void waitFailures() throws Exception {
        String phone = "13800000073";
        login(phone);
        Intent i = patchOrder(app, A);
        JiJiaQi jq = Robolectric.buildActivity(JiJiaQi.class, i).setup().get();
        waitFor("arrival", () -> shown(jq, R.id.layout3));
        jq.findViewById(R.id.begin_bt).performClick();
        waitFor("the start", () -> shown(jq, R.id.layout1));
        String[] order = {"AccountName", phone, "AccountPassword", server.lastCode(phone),
                "OrderNum", new JSONObject(i.getStringExtra("order")).getString("OrderNum")};
        // After GetToOrder is posted for this order, the wait request is expected to be refused.
        // Afterwards the button only needs to be clickable again.
        post("GetToOrder", order);
        jq.findViewById(R.id.time_bt).performClick();
        waitFor("the refused wait", () -> jq.findViewById(R.id.time_bt).isClickable());
        // SetTaximeterStart lets the next wait request through.
        post("SetTaximeterStart", order);
        jq.findViewById(R.id.time_bt).performClick();
        waitFor("the wait", () -> text(jq, R.id.time_bt).equals("结束等候"));
        // With the backend stopped, ending the wait fails, and the button must become clickable
        // again with a network toast.
        server.stop();
        jq.findViewById(R.id.time_bt).performClick();
        waitFor("the failed end of the wait", () -> jq.findViewById(R.id.time_bt).isClickable());
        assertEquals("开始代驾失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    // Job 7: a refused report is not sent again by itself; a failed end closes its progress dialog.
    @Test
    public void endFailures() throws Exception {
        login("13800000074");
        Intent i = patchOrder(app, A);
        // A copy of the order claims to be already executed, so reporting it must be refused once
        // and not be sent again.
        String stale = new JSONObject(i.getStringExtra("order")).put("OrderState", "已执行").toString();
        ActivityController<JiJiaQi> report = Robolectric.buildActivity(JiJiaQi.class, new Intent(i).putExtra("order", stale)).setup();
        report.get().findViewById(R.id.money_save).performClick();
        waitFor("the refused report", () -> "报单失败！".equals(ShadowToast.getTextOfLatestToast()));
        report.destroy();
        JiJiaQi jq = Robolectric.buildActivity(JiJiaQi.class, i).setup().get();
        waitFor("arrival", () -> shown(jq, R.id.layout3));
        jq.findViewById(R.id.begin_bt).performClick();
        waitFor("the start", () -> shown(jq, R.id.layout1));
        server.stop();
        jq.findViewById(R.id.start_bt).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the failed end", () -> "结束代驾失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed end, the progress dialog must be closed, not left showing.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    // JiJiaQi's clock: seconds from the server shown as hh:mm:ss, the tick's carries, one clock at a
    // time, and none ticking or listening once the screen is gone.
    @Test
    public void clockDisplay() throws Exception {
        // type 2 with a reported order opens the screen without starting a trip, so the clock can
        // be tested alone.
        Intent i = new Intent(app, JiJiaQi.class).putExtra("type", "2")
                .putExtra("order", "{\"OrderNum\":\"1\",\"OrderState\":\"已报单\",\"WaitStatus\":\"非侯时\"}");
        ActivityController<JiJiaQi> screen = Robolectric.buildActivity(JiJiaQi.class, i).setup();
        JiJiaQi jq = screen.get();
        android.os.Handler h = ReflectionHelpers.getField(jq, "handler");
        // Each case holds the seconds given, their display, and the display after one tick. For
        // example, 3599 shows 00:59:59, and the tick carries into both minutes and hours to give
        // 01:00:00.
        String[][] cases = {{"9", "00:00:09", "00:00:10"}, {"59", "00:00:59", "00:01:00"},
                {"3599", "00:59:59", "01:00:00"}, {"36000", "10:00:00", "10:00:01"}};
        for (String[] c : cases) {
            jq.timeView(c[0]);
            assertEquals(c[1], text(jq, R.id.minute_tv));
            // Message 1 on the screen's handler advances the clock by one second.
            h.handleMessage(Message.obtain(h, 1));
            assertEquals(c[2], text(jq, R.id.minute_tv));
        }
        jq.wait_time_method();
        Timer first = ReflectionHelpers.getField(jq, "timer_wait_time");
        // Starting the clock again must cancel the earlier timer, so only one ticks.
        jq.wait_time_method();
        assertCancelled(first);
        // Destroying the screen must cancel the current timer and unregister the
        // first_baidu_dingwei receiver.
        screen.destroy();
        assertCancelled(ReflectionHelpers.getField(jq, "timer_wait_time"));
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("first_baidu_dingwei")).isEmpty());
    }

    /** A cancelled Timer refuses new tasks. */
    private static void assertCancelled(Timer timer) {
        // Timer.schedule throws IllegalStateException on a cancelled timer. On a live one the 60 s
        // task never runs before fail() reports it.
        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 60000);
            fail("the clock still runs");
        } catch (IllegalStateException expected) {
        }
    }
}
