/*
 * Exercises the open-order list and the order-list fragments against the test server. Orders are
 * posted first. The list then loads five rows per page: an upward drag at the end asks for the
 * next page, and a downward drag reloads the first. A row opens OrderDetail, where `cancel` fills
 * the reason dialog and confirms. Stopping the server last turns the next load into the
 * network-failure toast. The fragment test checks that a failed refresh collapses the pull header
 * again.
 */
package com.jalvador.xinbandaijiaclient.NewDaijia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvador.xinbandaijiaclient.Fqita.Bean.OrderList;
import com.jalvador.xinbandaijiaclient.NewDaijia.Fragment.InOrders_Fragment;
import com.jalvador.xinbandaijiaclient.NewDaijia.Fragment.LazyFragment;
import com.jalvador.xinbandaijiaclient.NewDaijia.Fragment.New_Orders_Fragment;
import com.jalvador.xinbandaijiaclient.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MyOrderListTest extends OrdersTestBase {

    // Job 4: open orders page by page, pull to refresh, a row's detail, cancelling with a reason.
    @Test
    public void reservations() throws Exception {
        login("13800000003");
        // Six orders fill one page of five plus a second page of one.
        for (int i = 1; i <= 6; i++) {
            book("地点" + i);
        }
        DiTuShow home = Robolectric.buildActivity(DiTuShow.class).setup().get();
        home.findViewById(R.id.ll_right).performClick();
        MyOrderList screen = startedActivity(MyOrderList.class);
        View ptr = screen.findViewById(R.id.lv_pull_to_refresh);
        ListView list = ptr.findViewById(android.R.id.list);
        waitFor("page 1", () -> list.getAdapter().getCount() == 5);
        // Scrolling to the last row and dragging up loads the next page.
        toEnd(list);
        pull(ptr, 700, 200);
        waitFor("page 2", () -> list.getAdapter().getCount() == 6);
        toEnd(list);
        pull(ptr, 700, 200);
        // A third load finds nothing, so the toast appears and the count stays at 6.
        waitFor("the end", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, list.getAdapter().getCount());

        // A seventh order arrives while the list shows six rows.
        String newest = book("地点7");
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pull(ptr, 100, 500);
        // A refresh reloads only the first page, so the count drops back to 5 and the newest order
        // sits in row 0.
        waitFor("refreshed", () -> list.getAdapter().getCount() == 5
                && newest.equals(((OrderList) list.getAdapter().getItem(0)).getOrdernum()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The idle lets the refreshed rows lay out before row 0 is clicked.
        list.getChildAt(0).performClick();
        OrderDetail detail = startedActivity(OrderDetail.class);
        assertEquals(newest, ((TextView) detail.findViewById(R.id.drivername)).getText().toString());
        // An empty reason is refused with a toast and the detail stays open.
        cancel(detail, "");
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        cancel(detail, "行程有变");
        waitFor("the cancel", detail::isFinishing);
        // This goes through OrdersTestBase.post, which adds the stored account, and reads the
        // order's state back from the server.
        assertEquals("已销单", post("GetOrderShow", "OrderNum", newest).getJSONObject("rs")
                .getJSONArray("rows").getJSONObject(0).getString("orderState"));

        server.stop();
        toEnd(list);
        pull(ptr, 700, 200);
        waitFor("the failure", () -> "加载失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
    }

    // The order-list fragments: a pull-down whose reload fails ends the refresh and says so.
    @Test
    public void fragmentsFailedRefresh() throws Exception {
        login("13800000008");
        book("地点1");
        // One order stays open and the other is cancelled; each fragment's list is expected to
        // hold exactly one row.
        post("SetOrderCancel", "OrderNum", book("地点2"), "Reason", "行程有变");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LazyFragment[] lists = {new New_Orders_Fragment(), new InOrders_Fragment()};
        for (LazyFragment f : lists) {
            // `commitNow` adds the fragment synchronously, so its view exists on the next lines.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            // Marking the fragment visible comes before the wait for its orders to load.
            f.setUserVisibleHint(true);
            ListView list = f.getView().findViewById(android.R.id.list);
            waitFor("the orders", () -> list.getAdapter().getCount() == 1);
        }
        // Lets both lists settle before the server goes away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        server.stop();
        for (LazyFragment f : lists) {
            ViewGroup ptr = f.getView().findViewById(R.id.lv_pull_to_refresh);
            // Clears the earlier toast so the first fragment's failure cannot satisfy the second
            // fragment's wait.
            ShadowToast.reset();
            pull(ptr, 100, 500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            waitFor("the failure", () -> "加载失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
            // Child 0 of the pull view back at height 0 shows the refresh header closed after the
            // failure.
            assertEquals(0, ptr.getChildAt(0).getLayoutParams().height);
        }
    }

    /**
     * Selects the last row and idles so the list has scrolled there before a drag.
     */
    static void toEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Opens the cancel dialog, types the reason into its EditText and confirms. Idling the main
     * looper then runs the confirm's handling before the caller checks toasts or finishing.
     */
    private static void cancel(OrderDetail detail, String reason) {
        detail.findViewById(R.id.tv_setOrder).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(reason);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
