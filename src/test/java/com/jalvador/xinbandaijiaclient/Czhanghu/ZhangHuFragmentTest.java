/*
 * Tests the account tab of MainActivity (the third bottom tab) against the test backend: changing
 * the password, the funds record and balance, monthly and daily order sums, recharge and the
 * tariff list. open drains earlier started activities and opens a fresh MainActivity. It then
 * picks a row of the tab's menu and returns the screen that row starts. toast waits until the
 * latest toast has a given text. Two tests call JiJiaQiTest.trip to leave one finished trip on the
 * server before the lists are read. The expected strings list each text of a view followed by " |
 * ".
 */
package com.jalvador.xinbandaijiaclient.Czhanghu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.jalvador.xinbandaijiaclient.AppTestBase;
import com.jalvador.xinbandaijiaclient.Ashouye.MainActivity;
import com.jalvador.xinbandaijiaclient.Bdingdan.JiJiaQiTest;
import com.jalvador.xinbandaijiaclient.Etongyong.ChongZhiActivity;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.SharePreferenceUtil;
import com.jalvador.xinbandaijiaclient.R;
import com.jalvador.xinbandaijiaclient.wxapi.WXPayEntryActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ZhangHuFragmentTest extends AppTestBase {
    /**
     * The one driver account used by every test here.
     */
    static final String P = "13800000091";

    /** Opens row `row` of the account tab of a fresh MainActivity. */
    private <T extends Activity> T open(int row, Class<T> type) {
        // Pops every activity already started, so startedActivity below finds the one this click
        // starts.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(2);
        // Lets the tab switch and its fragment transaction run before the fragment's view is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = null;
        // The account fragment is found by type among the attached fragments; its lv_1 is the menu
        // whose rows open the screens.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ZhangHuFragment) {
                lv = f.getView().findViewById(R.id.lv_1);
            }
        }
        // The row view comes from the adapter rather than the list, so the click works even before
        // the list has laid out that row.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        return startedActivity(type);
    }

    private static void toast(String text) {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * et_1 takes the old password, et_2 the new one and et_3 its repeat.
     */
    private static void clickSave(XiuGaiMiMa s, String old, String pwd, String again) {
        ((TextView) s.findViewById(R.id.et_1)).setText(old);
        ((TextView) s.findViewById(R.id.et_2)).setText(pwd);
        ((TextView) s.findViewById(R.id.et_3)).setText(again);
        s.findViewById(R.id.bt_save).performClick();
    }

    // Job 9: change password; empty, mismatched or unchanged refused; a wrong old one gets the server's message.
    @Test
    public void changePassword() {
        login(P);
        XiuGaiMiMa s = open(0, XiuGaiMiMa.class);
        String old = server.lastCode(P);
        // An empty old password, a repeat that differs, and a new password equal to the old one
        // are refused on the device, so each toast is checked at once without waiting.
        String[][] refused = {{"", "n1", "n1"}, {old, "n1", "n2"}, {old, old, old}};
        for (String[] r : refused) {
            ShadowToast.reset();
            clickSave(s, r[0], r[1], r[2]);
            assertEquals("请正确输入相应信息", ShadowToast.getTextOfLatestToast());
        }
        // A well-formed change with a wrong old password reaches the server, whose message is
        // shown.
        clickSave(s, old + "9", "n1", "n1");
        toast("原密码错误");
        clickSave(s, old, "n1", "n1");
        // Success closes the screen and stores the new password under AccountPassword.
        waitFor("the change", s::isFinishing);
        assertEquals("n1", SharePreferenceUtil.getValue(app, "AccountPassword", ""));
        // After the change the funds list still reaches the server and gets its empty-page answer.
        open(1, ShouZhiJiLu.class);
        toast("没有更多了");
    }

    // Job 9: funds and balance before and after a reported trip; monthly sums, then that month's days.
    @Test
    public void fundsAndSums() {
        login(P);
        ShouZhiJiLu f = open(1, ShouZhiJiLu.class);
        toast("没有更多了");
        // Before any trip the balance is zero.
        waitFor("the balance", () -> textsOf(f.findViewById(R.id.tv_yue)).equals("余额：0.00 | "));
        JiJiaQiTest.trip(app);
        ShouZhiJiLu f2 = open(1, ShouZhiJiLu.class);
        // After the trip the funds list holds one expense row for it, and the balance drops by the
        // same 3.80.
        waitFor("the record", () -> textsOf(f2.findViewById(R.id.lv)).contains("支出 | 类型： | 订单信息费（"));
        assertTrue(textsOf(f2.findViewById(R.id.lv)).contains("3.80元"));
        waitFor("the balance", () -> textsOf(f2.findViewById(R.id.tv_yue)).equals("余额：-3.80 | "));

        DingDanJinETongJi m = open(3, DingDanJinETongJi.class);
        // Unpadded format, so month 3 comes out as "-3", not "-03", matching the sums screen's
        // labels.
        String month = new SimpleDateFormat("yyyy-M").format(new Date());
        ListView lv = m.findViewById(R.id.lv);
        waitFor("the month", () -> textsOf(lv).equals("统计时间： | " + month + " | 订单总数： | 1 | 订单总金额： | 38.00元 | "));
        // Clicking the month row opens that month's days, which hold the same single order.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        DingDanYueTongJi d = startedActivity(DingDanYueTongJi.class);
        String day = new SimpleDateFormat("yyyy-M-d").format(new Date());
        waitFor("the day", () -> textsOf(d.findViewById(R.id.lv)).equals("统计时间： | " + day + " | 订单总数： | 1 | 订单总金额： | 38.00元 | "));
    }

    // Job 9: funds, monthly and daily sums refresh in place; a failed load more says so and keeps the page.
    @Test
    public void listsRefreshAndFail() {
        login(P);
        // The trip gives each of the three lists exactly one row: the funds record, the month and
        // the day.
        JiJiaQiTest.trip(app);
        ShouZhiJiLu f = open(1, ShouZhiJiLu.class);
        DingDanJinETongJi m = open(3, DingDanJinETongJi.class);
        ListView months = m.findViewById(R.id.lv);
        waitFor("the month", () -> months.getCount() == 1);
        months.performItemClick(months.getChildAt(0), 0, 0);
        Activity[] lists = {f, m, startedActivity(DingDanYueTongJi.class)};
        for (Activity a : lists) {
            ListView lv = a.findViewById(R.id.lv);
            View refresh = a.findViewById(R.id.refresh);
            waitFor("the row", () -> lv.getChildCount() == 1);
            synchronized (server) {    // no stale row before the reply
                pull(refresh, 100, 400);
                assertEquals(0, lv.getChildCount());
            }
            // The refresh is done once the single row is back and the header text no longer
            // contains 正在.
            waitFor("the refresh", () -> lv.getChildCount() == 1 && !textsOf(refresh).contains("正在"));
        }
        // With the server stopped, load more on each list must fail with the network message, end
        // the loading state and keep pageNum at 1.
        server.stop();
        for (Activity a : lists) {
            View refresh = a.findViewById(R.id.refresh);
            ShadowToast.reset();
            pull(refresh, 400, 100);
            toast("加载失败，请检查网络");
            assertFalse(textsOf(refresh).contains("正在"));
            assertEquals(1, (int) ReflectionHelpers.getField(a, "pageNum"));
        }
    }

    // Job 9: recharge refuses an empty amount and ends unpaid on the payment screen.
    @Test
    public void recharge() {
        login(P);
        ChongZhiActivity c = open(2, ChongZhiActivity.class);
        // An empty amount is refused on the device, so the toast is read at once.
        c.findViewById(R.id.bt_chongzhi).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        ((TextView) c.findViewById(R.id.et_money)).setText("50");
        c.findViewById(R.id.bt_chongzhi).performClick();
        // peek leaves the started activity in place for startedActivity to take.
        waitFor("the payment", () -> shadowOf(app).peekNextStartedActivity() != null);
        WXPayEntryActivity w = startedActivity(WXPayEntryActivity.class);
        // No payment is made in the test, so the payment screen ends with its failure title.
        assertEquals("微信支付失败", ((TextView) w.findViewById(R.id.tvTitle)).getText().toString());
    }

    // Job 9: the tariff list; a tariff set as B replaces the second of the driver's tariffs.
    @Test
    public void tariffs() {
        login(P);
        // The stored IsSetStandard flag is set before the tariff screen opens.
        SharePreferenceUtil.putValue(app, "IsSetStandard", "是");
        JiFeiGuiZe j = open(4, JiFeiGuiZe.class);
        ListView lv = j.findViewById(R.id.lv);
        // Waiting for the adapter waits for the tariff list to be filled.
        waitFor("the tariffs", () -> lv.getAdapter() != null);
        assertEquals(3, lv.getAdapter().getCount());
        // Row 2 is the long-distance tariff; its view is built from the adapter, so it need not be
        // on screen.
        android.view.View row = lv.getAdapter().getView(2, null, lv);
        assertEquals("长途计费 | 单程30公里以上适用 | 1、 | 起步价：98元（含30公里） | 2、 | 超出里程：每公里3元 | "
                + "3、 | 等候费：免费等候30分钟，超出每分钟1元 | 设为我的计费标准 | ", textsOf(row));
        row.findViewById(R.id.bt_set).performClick();
        // Setting a tariff asks in a list dialog whether it becomes tariff A or B; item 1 is B.
        waitFor("the choice", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null
                && "设置成计费标准B".equals(ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(1)));
        ListView ab = ShadowAlertDialog.getLatestAlertDialog().getListView();
        ab.performItemClick(ab, 1, 1);
        toast("修改成功");
        // A new_order broadcast with a position in z_b brings up a second list dialog with the
        // driver's tariffs; the wait requires it to differ from ab so it does not accept the first
        // dialog.
        app.sendBroadcast(new Intent("new_order").putExtra("z_b", "116.41,39.92"));
        waitFor("the patch order's choice", () -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != ab);
        ListView mine = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Item 0 keeps the standard tariff, and item 1, tariff B, is now the long-distance one.
        assertEquals("标准计费", mine.getAdapter().getItem(0));
        assertEquals("长途计费", mine.getAdapter().getItem(1));
    }
}
