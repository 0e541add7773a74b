/*
 * Starts both sides the way their launchers do. The client's Welcome screen must finish by itself
 * and start the map screen. The logged-in driver's MainActivity must move the pager and title with
 * each bottom tab. What each screen shows is printed for inspection, not asserted.
 */
package com.jalvador.xinbandaijiaclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.jalvador.xinbandaijiaclient.Ashouye.MainActivity;
import com.jalvador.xinbandaijiaclient.Etongyong.Welcome;
import com.jalvador.xinbandaijiaclient.NewDaijia.Activity.DiTuShow;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Both sides start as their launchers start them; each prints what its screen shows. */
public class StartTest extends AppTestBase {

    @Test
    public void clientSide() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        // Three seconds of main-looper time let Welcome finish and start the map screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(welcome.isFinishing());
        DiTuShow home = startedActivity(DiTuShow.class);
        // The screen's texts are only printed; nothing is asserted on them.
        System.out.println("client: " + textsOf(home.getWindow().getDecorView()));
    }

    @Test
    public void driverSide() {
        // MainActivity is started with a logged-in account.
        login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = main.findViewById(R.id.tv_title);
        BottomNavigationBar bar = main.findViewById(R.id.bottom_navigation_bar);
        ViewPager pager = main.findViewById(R.id.vp_1);
        String[] titles = {"首页", "订单", "账户", "更多"};
        for (int tab = 0; tab < titles.length; tab++) {
            bar.selectTab(tab);
            // The idle lets the tab selection reach the pager and the title before they are
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tab, pager.getCurrentItem());
            assertEquals(titles[tab], title.getText().toString());
            // The pager's texts for each tab are printed, not asserted.
            System.out.println("driver tab " + tab + ": " + textsOf(pager));
        }
    }
}
