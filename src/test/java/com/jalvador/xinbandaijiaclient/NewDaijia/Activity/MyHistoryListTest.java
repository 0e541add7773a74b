/*
 * Walks the finished-order history from the map screen. A driver posts both orders through to the
 * end, and a row opens OrderDetail_1. Rating one order makes its button say so, both after
 * resuming and after another order was opened; the other order leads to payment. The detail
 * screens come from the intents the list starts, built by `open`. They stay alive as controllers,
 * so `pause().resume()` can make them reload. Stopping the server last makes a refresh fail.
 */
package com.jalvador.xinbandaijiaclient.NewDaijia.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvador.xinbandaijiaclient.Fqita.Tools.NewOrderDialogActivity;
import com.jalvador.xinbandaijiaclient.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MyHistoryListTest extends OrdersTestBase {

    // Job 5: finished orders, rating one (then it says so, also after another order was opened), paying another.
    @Test
    public void history() throws Exception {
        login("13800000004");
        String rated = book("北京站"), other = book("北京南站");
        driveToEnd(rated, other);
        DiTuShow home = Robolectric.buildActivity(DiTuShow.class).setup().get();
        home.findViewById(R.id.tv_history).performClick();
        MyHistoryList screen = startedActivity(MyHistoryList.class);
        View ptr = screen.findViewById(R.id.lv_pull_to_refresh);
        ListView list = ptr.findViewById(android.R.id.list);
        waitFor("the history", () -> list.getAdapter().getCount() == 2);

        // Row 1 holds the order booked first (`rated`) and row 0 the later one, as the assertions
        // that follow check.
        ActivityController<OrderDetail_1> detail = open(list, 1);
        // On this screen the `drivername` view carries the order number, and `drivername_a_text`
        // carries the driver's phone.
        assertEquals(rated + " 13900000009", text(detail, R.id.drivername) + " " + text(detail, R.id.drivername_a_text));
        assertEquals("评价", text(detail, R.id.bt_right));
        detail.get().findViewById(R.id.ll_right).performClick();
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(EvaluateDriver.class.getName(), rate.getComponent().getClassName());
        EvaluateDriver evaluate = Robolectric.buildActivity(EvaluateDriver.class, rate).setup().get();
        evaluate.findViewById(R.id.bt_right).performClick();
        waitFor("the rating", evaluate::isFinishing);
        // Pausing and resuming makes the detail reload, so the next click sees the order as rated
        // and only toasts instead of opening the rating screen again.
        detail.pause().resume();
        detail.get().findViewById(R.id.ll_right).performClick();
        assertEquals("您已评价过此订单！", ShadowToast.getTextOfLatestToast());

        // A downward drag refreshes the list, and the wait confirms both rows came back.
        pull(ptr, 100, 500);
        waitFor("refreshed", () -> list.getAdapter().getCount() == 2);
        // Lets the refreshed rows lay out before `getChildAt` picks one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ActivityController<OrderDetail_1> second = open(list, 0);
        assertEquals("评价", text(second, R.id.bt_right));
        // The first detail screen, still alive, reloads on resume and now shows 已评价.
        detail.pause().resume();
        assertEquals("已评价", text(detail, R.id.bt_right));
        // The unrated order's `tv_setOrder` starts NewOrderDialogActivity with the order number
        // under "ordernumber".
        second.get().findViewById(R.id.tv_setOrder).performClick();
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(NewOrderDialogActivity.class.getName() + " " + other,
                pay.getComponent().getClassName() + " " + pay.getStringExtra("ordernumber"));
        // A freshly opened detail for row 1 also shows 已评价, so the state comes from the server and
        // not only from the resumed screen.
        assertEquals("已评价", text(open(list, 1), R.id.bt_right));

        // With the server stopped, the next pull-down must end in the network-failure toast.
        server.stop();
        pull(ptr, 100, 500);
        waitFor("the failure", () -> "加载失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Clicks the row, takes the intent that click started and builds OrderDetail_1 from it. The
     * controller is returned so callers can pause and resume it.
     */
    private ActivityController<OrderDetail_1> open(ListView list, int row) {
        list.getChildAt(row).performClick();
        return Robolectric.buildActivity(OrderDetail_1.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    private static String text(ActivityController<OrderDetail_1> screen, int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }
}
