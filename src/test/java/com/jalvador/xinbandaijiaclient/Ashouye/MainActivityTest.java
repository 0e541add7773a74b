/*
 * Drives the home screen MainActivity after logging in through the Login screen against the
 * per-test backend. The tests page the tabs, change the work state, read and refresh notices,
 * close the home early and file a patch order. They check results in the app's views and toasts,
 * in started intents, and in the backend's own account record, which is read by reflection. Raw
 * posts act as a second client that changes the account behind the app's back.
 */
package com.jalvador.xinbandaijiaclient.Ashouye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.jalvador.xinbandaijiaclient.AppTestBase;
import com.jalvador.xinbandaijiaclient.Bdingdan.DiTuXiaDan;
import com.jalvador.xinbandaijiaclient.Bdingdan.JiJiaQi;
import com.jalvador.xinbandaijiaclient.NewDaijia.Activity.DiTuShow;
import com.jalvador.xinbandaijiaclient.R;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {
    /**
     * Every test logs in as this number, and server.lastCode(DRIVER) then serves as its password
     * in the raw posts.
     */
    private static final String DRIVER = "13800000001";

    // Job 1: paging between the four tabs, each tab's title and right button, Back.
    @Test
    public void tabsByPaging() {
        MainActivity main = start();
        ViewPager pager = main.findViewById(R.id.vp_1);
        BottomNavigationBar bar = main.findViewById(R.id.bottom_navigation_bar);
        TextView title = main.findViewById(R.id.tv_title), right = main.findViewById(R.id.bt_right);
        View rightBox = main.findViewById(R.id.ll_right);
        String[] titles = {"首页", "订单", "账户", "更多"};
        // Only the first two tabs show a right button; each entry here is the screen that the
        // button opens.
        Class<?>[] opens = {DiTuShow.class, DiTuXiaDan.class};
        for (int tab = 0; tab < 4; tab++) {
            assertEquals(tab, bar.getCurrentSelectedPosition());
            assertEquals(titles[tab], title.getText().toString());
            assertEquals(tab < 2 ? View.VISIBLE : View.GONE, rightBox.getVisibility());
            if (tab < 2) {
                assertEquals(tab == 0 ? "地图" : "创建新订单", right.getText().toString());
                rightBox.performClick();
                assertEquals(opens[tab].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            }
            // On the last pass Math.min keeps the pager at 3 (tab 3 gives min(4, 3) = 3), which is
            // the state checked after the loop.
            pager.setCurrentItem(Math.min(tab + 1, 3), false);
            // Idling lets the page-change callbacks update the bar and the title before the next
            // pass asserts them.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, pager.getCurrentItem());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back on the home screen sends the task to the back instead of finishing the activity.
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    // Job 2: work state on the server, notices refreshed by pulling, a notice read.
    @Test
    public void workStateAndNotices() throws Exception {
        MainActivity main = start();
        TextView status = main.findViewById(R.id.tv_status);
        ListView notices = main.findViewById(R.id.lv);
        waitFor("the notices", () -> notices.getCount() == 2);
        main.findViewById(R.id.rb_3).performClick();
        waitFor("the state", () -> status.getText().toString().equals("回程"));
        // The label alone is not enough, so this reads the state the backend stored for the
        // account.
        assertEquals("回程", workState());
        // The password changes under the app, so its next state request is refused with the old
        // credentials and the label must stay 回程.
        post("changepassword", "AccountName", DRIVER, "AccountPassword", server.lastCode(DRIVER), "oldPwd", server.lastCode(DRIVER), "newPwd", "x");
        main.findViewById(R.id.rb_4).performClick();
        waitFor("the refusal", () -> "账号或密码错误，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("回程", status.getText().toString());
        // This restores the login code as the password, so later requests succeed again.
        post("changepassword", "AccountName", DRIVER, "AccountPassword", "x", "oldPwd", "x", "newPwd", server.lastCode(DRIVER));
        assertTrue(textsOf(notices.getChildAt(0)).endsWith("未读 | "));
        // Opening the first notice starts NoticeDetail, which loads the notice page; reading it
        // should turn the row to 已读 on a later refresh.
        notices.performItemClick(notices.getChildAt(0), 0, 0);
        NoticeDetail detail = startedActivity(NoticeDetail.class);
        WebView web = detail.findViewById(R.id.web);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/notice/1"));
        View refresh = main.findViewById(R.id.refresh);
        // A 50 px drag becomes 25 px after halving. That is under the 60 dp threshold at density 1
        // or more, so no refresh starts and the list keeps its two rows.
        pull(refresh, 100, 150);
        assertEquals(2, notices.getCount());
        waitFor("the read notice", () -> {
            // A 400 px drag opens the header 200 px. Pulls are repeated because a new one is
            // ignored while the previous refresh has not completed.
            pull(refresh, 100, 500);
            return notices.getCount() == 2 && textsOf(notices).contains("已读");
        });
        assertEquals("加载成功", ShadowToast.getTextOfLatestToast());
        assertTrue(textsOf(notices.getChildAt(0)).contains("已读") && textsOf(notices.getChildAt(1)).contains("未读"));
        // With the backend gone, the refresh must fail with a toast and the header must not stay
        // in its refreshing text.
        server.stop();
        pull(refresh, 100, 500);
        waitFor("the failure", () -> "加载失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(textsOf(refresh).contains("正在刷新"));
    }

    // Job 2: the home closed before its replies: they start nothing, and its receivers are gone.
    @Test
    public void closedBeforeReplies() {
        login(DRIVER);
        // This creates an order in the assigned state for the driver, so the home's start-up
        // requests would open the taximeter.
        post("setorder2", "AccountName", DRIVER, "AccountPassword", server.lastCode(DRIVER), "orderState", "已指派",
                "ServiceStandard", "1", "startGps", "116.4,39.9");
        // This drains the intents started so far, so the final null check sees only what the
        // closed home started.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        synchronized (server) {    // the backend answers once the home is gone
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        // The calls must end and the looper must run their callbacks before the test checks that
        // nothing was started.
        waitFor("the replies", () -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            // No receiver left registered may be an inner class of ShouYeFragment.
            assertNotEquals(ShouYeFragment.class, w.getBroadcastReceiver().getClass().getEnclosingClass());
        }
    }

    // Job 3: patch order from the home tab, tariff choice, the meter; a running order reopens it; no tariff bound.
    @Test
    public void patchOrder() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.bt_neworder).performClick();
        DiTuXiaDan map = startedActivity(DiTuXiaDan.class);
        map.findViewById(R.id.bt_xiadan).performClick();
        // The first tap comes before any location is known, so the map only asks the user to wait.
        assertEquals("正在定位，请稍候", ShadowToast.getTextOfLatestToast());
        gpsFix(39.9, 116.4, 0);
        map.findViewById(R.id.bt_xiadan).performClick();
        assertTrue(map.isFinishing());
        // The tariff dialog is built after a backend reply, so the test waits until it has its
        // list.
        waitFor("the tariff choice", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, choice.getListView().getCount());
        shadowOf(choice).clickOnItem(1);
        waitFor("the meter", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent meter = shadowOf(app).getNextStartedActivity();
        assertEquals(JiJiaQi.class.getName(), meter.getComponent().getClassName());
        JSONObject order = new JSONObject(meter.getStringExtra("order"));
        assertEquals("已指派", order.getString("OrderState"));
        assertTrue(order.getString("StartGps").startsWith("116.4"));
        // A fresh home launch finds the running order and reopens the taximeter for the same
        // OrderNum.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the meter again", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(order.getString("OrderNum"), new JSONObject(shadowOf(app).getNextStartedActivity().getStringExtra("order")).getString("OrderNum"));
        for (String key : new String[]{"1", "2"}) {
            // Each tariff key is replaced with an empty one, leaving the account with no tariff
            // bound, so the next patch order is refused.
            post("SetServiceStandard", "AccountName", DRIVER, "AccountPassword", server.lastCode(DRIVER), "Oldss", key, "Newss", "");
        }
        app.sendBroadcast(new Intent("new_order").putExtra("z_b", "116.4,39.9"));
        waitFor("the refusal", () -> "您的账号没有绑定计费标准，请联系客服绑定！".equals(ShadowToast.getTextOfLatestToast()));
    }

    private MainActivity start() {
        login(DRIVER);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Reads the driver's workState from the backend's private accounts map, because the check
     * needs what the backend stored, not what the label shows.
     */
    private String workState() throws Exception {
        java.lang.reflect.Field accounts = server.getClass().getDeclaredField("accounts");
        accounts.setAccessible(true);
        Object account = ((java.util.Map<?, ?>) accounts.get(server)).get(DRIVER);
        java.lang.reflect.Field state = account.getClass().getDeclaredField("workState");
        state.setAccessible(true);
        return (String) state.get(account);
    }
}
