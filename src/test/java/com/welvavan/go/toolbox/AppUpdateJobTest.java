/*
 * Tests the update check against a stub server of its own. The check first reports the latest
 * version from Settings; after a newer release is published, Home prompts, the download runs, and
 * the app opens the installer for the file. The shared host is saved before the class runs and
 * restored after it. The test gives the installed package and the downloaded archive the same
 * signature so the app passes the file to the installer.
 */
package com.welvavan.go.toolbox;

import static com.welvavan.go.JobTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.TextView;

import com.welvavan.framework.DownloadRecordManager;
import com.welvavan.framework.base.http.toolbox.download.DownloadRecord;
import com.welvavan.go.R;
import com.welvavan.go.ui.HomeActivity;
import com.welvavan.go.ui.SettingsActivity;
import com.welvavan.stub.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The update check: latest in Settings; a newer release prompts, downloads, and installs. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateJobTest {
    /**
     * A server private to this class, started on any free port.
     */
    private static StubServer server;
    /**
     * The host property as the shared setup left it; null when this class runs first.
     */
    private static String sharedHost;

    /** Its own stand-in, since a published release would prompt on every Home of other tests. */
    @BeforeClass
    public static void startStub() throws Exception {
        sharedHost = System.getProperty(StubServer.HOST_PROPERTY);
        server = StubServer.start(0);
    }

    /** Points the hosts back at the shared stand-in for the tests that follow. */
    @AfterClass
    public static void stopStub() {
        server.stop();
        // With no earlier value there is nothing to restore, and the property keeps this class's
        // server.
        if (sharedHost != null) {
            System.setProperty(StubServer.HOST_PROPERTY, sharedHost);
        }
    }

    @Test
    public void latestInSettingsThenNewerPromptsDownloadsAndInstalls() throws Exception {
        // Set inside the test too, so the screens built below ask this class's server and not the
        // shared one.
        System.setProperty(StubServer.HOST_PROPERTY, server.baseUrl());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rly_check_update).performClick();
        // With no release published yet, the check answers with the latest-version toast.
        waitFor(() -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // Version 9 for the app's channel (the app is 8): Home's check prompts.
        server.shop.publishRelease("qihoo", 9, "1.0.9", 0, "修复了一些问题");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Home runs the check on its own start; the looper is run until its prompt dialog shows.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("应用更新", ((TextView) prompt.findViewById(R.id.dialog_title)).getText().toString());
        prompt.findViewById(R.id.dialog_ok).performClick();

        // The file arrives through download; signed as the installed app, it goes to the installer.
        String address = server.baseUrl() + "/files/app-9.apk";
        // A real-time busy wait with no looper pumping, since the record comes from the download
        // thread. After 10 s without a record, the lines below fail on a null record.
        long end = System.currentTimeMillis() + 10000;
        while (DownloadRecordManager.getInstance().getRecord(address) == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        DownloadRecord record = DownloadRecordManager.getInstance().getRecord(address);
        File apk = new File(record.dir, record.name);
        Application app = RuntimeEnvironment.getApplication();
        // The same Signature goes on both the installed package and the archive at the apk's path,
        // so the two compare equal when the app inspects the file.
        Signature key = new Signature("0123456789abcdef");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {key};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[] {key};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        // Peeking leaves the intent in place, so getNextStartedActivity can take it afterwards.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        // The saved file's name, not the last part of the download address.
        assertEquals("doubixia-9", apk.getName());
        assertTrue(apk.length() > 0);
        // Home is destroyed so it does not stay alive into later tests.
        home.destroy();
    }
}
