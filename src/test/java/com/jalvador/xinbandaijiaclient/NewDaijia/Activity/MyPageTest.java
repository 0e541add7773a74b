/*
 * Logs in, opens the map screen and then the user's page. It checks that the phone number is shown
 * and that the password screen opens. Logging out is only confirmed on the positive button:
 * cancelling keeps the stored password and both screens. Confirming clears the password, keeps the
 * account name, finishes both screens and opens Login. A new map screen then sends the order
 * button to Login.
 */
package com.jalvador.xinbandaijiaclient.NewDaijia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.jalvador.xinbandaijiaclient.AppTestBase;
import com.jalvador.xinbandaijiaclient.Czhanghu.XiuGaiMiMa;
import com.jalvador.xinbandaijiaclient.Etongyong.Login;
import com.jalvador.xinbandaijiaclient.Fqita.SharedPreUtil;
import com.jalvador.xinbandaijiaclient.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MyPageTest extends AppTestBase {

    // Job 9: the user's page shows the name, opens the password screen, and logs out on confirm only; booking then asks for a login.
    @Test
    public void showsNameAndLogsOut() {
        login("13900000003");
        DiTuShow map = Robolectric.buildActivity(DiTuShow.class).setup().get();
        SharedPreUtil prefs = new SharedPreUtil(app);
        // The stored password is kept so the cancelled logout can be shown to leave it untouched.
        String password = prefs.getToggleString("AccountPassword");
        MyPage page = Robolectric.buildActivity(MyPage.class).setup().get();
        assertEquals("13900000003", ((TextView) page.findViewById(R.id.choose_kehu)).getText().toString());
        page.findViewById(R.id.changepassword).performClick();
        startedActivity(XiuGaiMiMa.class);

        page.findViewById(R.id.tuichuBtn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出登录", shadowOf(confirm).getTitle().toString());
        assertEquals("确定要退出此账号吗?", shadowOf(confirm).getMessage().toString());
        // The negative button dismisses the dialog; the idle makes sure any handling has run
        // before the checks.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(password, prefs.getToggleString("AccountPassword"));
        assertFalse(map.isFinishing() || page.isFinishing());

        page.findViewById(R.id.tuichuBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming empties the stored password but leaves the account name.
        assertEquals("", prefs.getToggleString("AccountPassword"));
        assertEquals("13900000003", prefs.getToggleString("AccountName"));
        // The map screen opened before the page is finished too, along with the page itself.
        assertTrue(map.isFinishing() && page.isFinishing());
        startedActivity(Login.class);
        // A new map screen with no stored password sends the order button to Login instead of
        // booking.
        Robolectric.buildActivity(DiTuShow.class).setup().get().findViewById(R.id.bt_xiadan).performClick();
        startedActivity(Login.class);
    }
}
