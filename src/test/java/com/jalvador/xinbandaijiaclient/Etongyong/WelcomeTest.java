/*
 * Exercises the Welcome screen's permission check under Robolectric: the check runs on a delay
 * after launch, asks for missing permissions and, when they are refused, shows a dialog naming
 * them. The helpers answer the last request with refusals, read the dialog's message and click its
 * buttons, idling the main looper so posted work runs. A second round after a restart checks that
 * only the still-missing permission is asked for again.
 */
package com.jalvador.xinbandaijiaclient.Etongyong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.jalvador.xinbandaijiaclient.AppTestBase;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class WelcomeTest extends AppTestBase {

    // Job 1: denied permissions are named in the dialog; 去设置 opens the settings, 取消 leaves.
    @Test
    public void deniedPermissions() {
        // Both permissions are denied before launch, so the first request must name both.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        ActivityController<Welcome> start = Robolectric.buildActivity(Welcome.class).setup();
        // Advancing 3 s lets the delayed permission check run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AlertDialog dialog = deny(start.get(), "[android.permission.ACCESS_FINE_LOCATION, android.permission.READ_PHONE_STATE]");
        assertEquals("缺少精确定位,读取电话状态权限，请在设置中打开，否则无法正常使用。", message(dialog));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(app).getNextStartedActivity();
        // Action and data are joined so that one assertion checks that the settings screen opens
        // for this app's package.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.jalvador.xinbandaijiaclient",
                settings.getAction() + " " + settings.getData());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Returning from settings through restart makes the activity check again; with location
        // granted, only the phone-state permission is left.
        start.pause().stop().restart().start().resume();
        dialog = deny(start.get(), "[android.permission.READ_PHONE_STATE]");
        assertEquals("缺少读取电话状态权限，请在设置中打开，否则无法正常使用。", message(dialog));
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(start.get().isFinishing());
        // Drains every remaining started intent; each must be a permission request, so nothing
        // else was opened.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next.getAction());
        }
    }

    // Back before the delayed permission check: nothing opens afterwards.
    @Test
    public void backBeforeCheck() {
        ActivityController<Welcome> start = Robolectric.buildActivity(Welcome.class).setup();
        start.get().onBackPressed();
        // The activity is destroyed before the 3 s delay runs out.
        start.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Not even a permission request was started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The system's answer to the permissions Welcome asked for: all refused. */
    private static AlertDialog deny(Welcome welcome, String asked) {
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        // Arrays.toString gives "[a, b]", so the order of the request is checked as well.
        assertEquals(asked, Arrays.toString(request.requestedPermissions));
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // Every requested permission is answered as refused and handed straight to the activity's
        // handler.
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // The dialog the handler shows is the latest one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the work the click posted, so the caller sees its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
