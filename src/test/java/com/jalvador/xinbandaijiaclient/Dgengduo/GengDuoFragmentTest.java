/*
 * Tests the More tab (the fourth bottom tab): the service call and the version update, whose APK
 * comes through DownloadManager. Downloads replaces Robolectric's DownloadManager shadow for the
 * whole class. older makes the installed app out of date, ask opens the update dialog, and
 * download accepts it and returns the queued request. update then plays the provider's part: it
 * fetches the file from the server, writes it to the destination and sets the byte counts. The
 * app's progress check runs on the main looper, so the tests move it on with idle and idleFor.
 */
package com.jalvador.xinbandaijiaclient.Dgengduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Looper;
import android.widget.ListView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.jalvador.xinbandaijiaclient.AppTestBase;
import com.jalvador.xinbandaijiaclient.Ashouye.MainActivity;
import com.jalvador.xinbandaijiaclient.Fqita.BanBenXiaZai.HorizontalProgressBarWithNumber;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.SharePreferenceUtil;
import com.jalvador.xinbandaijiaclient.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The shadow applies to every test in this class.
 */
@Config(shadows = GengDuoFragmentTest.Downloads.class)
public class GengDuoFragmentTest extends AppTestBase {
    /**
     * The download provider: its cursor (Robolectric's answers getInt only for the status), and its
     * refusal of a destination on external storage that the app may not write.
     */
    @Implements(DownloadManager.class)
    public static class Downloads extends ShadowDownloadManager {
        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            // Each row of the base shadow's cursor is copied into a MatrixCursor, which then
            // answers getLong and getInt for all three columns.
            Cursor c = super.query(query);
            String[] cols = {DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_STATUS};
            MatrixCursor m = new MatrixCursor(cols);
            while (c.moveToNext()) {
                m.addRow(new Object[]{c.getLong(c.getColumnIndex(cols[0])), c.getLong(c.getColumnIndex(cols[1])), c.getInt(c.getColumnIndex(cols[2]))});
            }
            return m;
        }

        @Implementation
        protected long enqueue(DownloadManager.Request request) {
            // Without WRITE_EXTERNAL_STORAGE queueing throws, which failedDownload uses to make a
            // download fail to start.
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("No permission to write");
            }
            return super.enqueue(request);
        }
    }

    /**
     * Set by openMore; download reads this fragment's Id field.
     */
    private GengDuoFragment more;
    private ListView lv;

    private void openMore() {
        login("13800000101");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof GengDuoFragment) {
                more = (GengDuoFragment) f;
            }
        }
        lv = more.getView().findViewById(R.id.lv_1);
        // Drops any activities started while opening, so later checks see only new ones.
        while (shadowOf(app).getNextStartedActivity() != null) { }
    }

    private void click(int row) {
        // A fresh row view from the adapter, so rows need not be laid out.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
    }

    /** The installed version is older than the server's, and the download provider is there. */
    private PackageInfo older() {
        // The package manager's own mutable PackageInfo for the app, so later changes to its
        // version and signatures are what the app reads.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // 1.0 is older than the server's version; versionUpdate sets 1.1 to be current.
        installed.versionName = "1.0";
        // Registers a package under the download provider's name so it counts as installed.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        downloads.applicationInfo = new android.content.pm.ApplicationInfo();
        downloads.applicationInfo.packageName = downloads.packageName;
        shadowOf(app.getPackageManager()).installPackage(downloads);
        return installed;
    }

    /** Checks the version and returns the update dialog. */
    private AlertDialog ask() {
        // Reset so a toast from an earlier check is not mistaken for one from this check.
        ShadowToast.reset();
        click(1);
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "版本更新".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1. 计价器里程更准确\n2. 修复若干问题", shadowOf(ask).getMessage().toString());
        return ask;
    }

    /** Accepts the update; returns the download it queued, before its first progress check. */
    private ShadowDownloadManager.ShadowRequest download() {
        AlertDialog ask = ask();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The request count before the click shows when the app's enqueue has happened.
        int before = shadowOf(dm).getRequestCount();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Tasks run one at a time and stop as soon as the request is queued, so the app's first
        // progress check has not run yet.
        while (shadowOf(dm).getRequestCount() == before) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The request for the fragment's download id carries the destination and the URI to fetch.
        long id = ReflectionHelpers.getField(more, "Id");
        return Shadow.extract(shadowOf(dm).getRequest(id));
    }

    /** Accepts the update, plays the download service, and hands the file over as an APK with this signature. */
    private void update(Signature sign) throws Exception {
        ShadowDownloadManager.ShadowRequest req = download();
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        HorizontalProgressBarWithNumber bar = progress.findViewById(R.id.id_progressbar01);
        // The test writes the file to the destination the app chose.
        File apk = new File(req.getDestination().getPath());
        try (InputStream in = new URL(req.getUri().toString()).openStream()) {
            byte[] body = in.readAllBytes();
            Files.write(apk.toPath(), body);
            // Total size is four times the fetched bytes and one fourth has arrived, so the bar
            // must show 25: 1000 of 4000 bytes is 25 percent.
            req.setTotalSize(body.length * 4L);
            req.setBytesSoFar(body.length);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(25, bar.getProgress());
            assertTrue(progress.isShowing());
            // Then all bytes are reported as arrived, after which the progress dialog must close.
            req.setBytesSoFar(body.length * 4L);
        }
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{sign};
        // The file is described to the package manager as an archive of this app's package signed
        // with sign; versionUpdate shows that a signature other than the installed one starts no
        // install.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        // 600 ms of looper time lets the progress check see the finished download and close the
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(progress.isShowing());
    }

    // Job 10: 联系客服 dials the service number from the server.
    @Test
    public void serviceCall() {
        openMore();
        // The service number reaches the stored preferences after MainActivity starts, so the
        // click waits until it is stored.
        waitFor("the service number", () -> !SharePreferenceUtil.getValue(app, "ServiceCall", "").isEmpty());
        click(0);
        assertEquals("是否呼叫客服：4000000000", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's work is posted, so the looper is drained before the dial intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    // Job 10: the same version is current; another shows the update, whose download installs only an APK signed as this app.
    @Test
    public void versionUpdate() throws Exception {
        openMore();
        PackageInfo installed = older();
        // At the server's version the check must report the app as current.
        installed.versionName = "1.1";
        click(1);
        waitFor("the check", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        installed.versionName = "1.0";
        // mine is the installed app's signature; the one passed to the first update differs from
        // it.
        Signature mine = new Signature("0a1b2c3d");
        installed.signatures = new Signature[]{mine};

        // A foreign signature: no install starts and the downloaded file is gone from external
        // storage.
        update(new Signature("ffee0011"));
        assertNull(shadowOf(app).getNextStartedActivity());
        File apk = new File(android.os.Environment.getExternalStorageDirectory(), "newversion.apk");
        assertFalse(apk.exists());

        // With the matching signature the download ends in a view intent for the APK.
        update(mine);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
    }

    // Job 10: a download that fails part way or cannot start closes its dialog with a message; a comma decimal mark.
    @Test
    @Config(qualifiers = "de")
    public void failedDownload() {
        openMore();
        older();
        ShadowDownloadManager.ShadowRequest req = download();
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        // One of three bytes must show as 33, the fraction cut to a whole number.
        req.setTotalSize(3);
        req.setBytesSoFar(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(33, ((HorizontalProgressBarWithNumber) progress.findViewById(R.id.id_progressbar01)).getProgress());
        // A failed status must close the progress dialog and give the network message within the
        // next checks.
        req.setStatus(DownloadManager.STATUS_FAILED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(progress.isShowing());
        assertEquals("下载失败，请检查网络", ShadowToast.getTextOfLatestToast());
        // With the permission denied the shadow's enqueue throws, so the download cannot start;
        // the dialog still closes, with a shorter message.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ask().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }
}
