/*
 * Checks how MyApplication reacts to the "shua_xin" broadcast. With overlay drawing allowed, it
 * plays its tone, vibrates and shows an overlay dialog that closes after 5 s; without it, only a
 * toast appears. The main looper is idled so the broadcast is delivered and the delayed dismissal
 * can be timed.
 */
package com.jalvador.xinbandaijiaclient.Fqita.Application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.WindowManager;

import com.jalvador.xinbandaijiaclient.AppTestBase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

public class MyApplicationTest extends AppTestBase {

    // Job 12: a notice broadcast rings, vibrates and shows the notice dialog for 5 s.
    @Test
    public void noticeRingsVibratesAndShows() {
        // Allowing overlays selects the dialog path.
        ShadowSettings.setCanDrawOverlays(true);
        app.sendBroadcast(new Intent("shua_xin"));
        shadowOf(Looper.getMainLooper()).idle();
        // The player in the application's mp field must be playing.
        assertTrue(((MyApplication) app).mp.isPlaying());
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());
        // As a Vibrator pattern, this means wait 0 ms, vibrate 1000, pause 500, vibrate 1000.
        assertArrayEquals(new long[]{0, 1000, 500, 1000}, vibrator.getPattern());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, notice.getWindow().getAttributes().type);
        assertEquals("公告通知:", shadowOf(notice).getTitle().toString());
        assertEquals("您有新的公告，请及时查看！", shadowOf(notice).getMessage().toString());
        // At 4900 ms the dialog is still up, and at 5000 ms it is gone, which brackets the 5 s
        // timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(notice.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(notice.isShowing());
    }

    // Without the overlay permission the notice is a toast.
    @Test
    public void noticeWithoutOverlay() {
        // Overlays are left at Robolectric's default, which this test expects to be refused.
        app.sendBroadcast(new Intent("shua_xin"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您有新的公告，请及时查看！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
