package com.calvalix.ratel.va.container;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;

import com.lody.virtual.helper.utils.FileUtils;

import io.virtualapp.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private AdBean ad;
    private File apk;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Index 1 selects the second of the two fresh ads, so every test works on an ad with new
        // ids and package.
        AdExample.handOutAds(1);
        ad = GloConstants.getList().get(1);
        // This is the same path PackageUtils.download writes to, so tests can pre-create or
        // inspect it.
        apk = new File(FileUtils.downloadApkPath + ad.getPackagename() + ".apk");
    }

    /**
     * Builds a fresh activity through create, start and resume, then taps the ad image once.
     */
    private AdActivity clickAd() {
        AdActivity activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        activity.findViewById(R.id.ad_icon).performClick();
        return activity;
    }

    /**
     * Pops the next intent started from the application; null means nothing more was started.
     */
    private Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Waits, idling the main looper, for the server to print this exact line; the trailing count
     * makes a repeated report fail the check.
     */
    private boolean printed(String line) throws Exception {
        return AdExample.idleUntil(() -> AdExample.printed.contains(line));
    }

    @Test
    public void showsTheChosenAdAndReportsTheShow() throws Exception {
        ImageView image = Robolectric.buildActivity(AdActivity.class).setup().get().findViewById(R.id.ad_icon);
        // The image loads asynchronously, so the test idles until a drawable appears.
        assertTrue(AdExample.idleUntil(() -> image.getDrawable() != null));
        assertTrue(printed("show " + ad.getAdid() + " 1"));
        // The first VApp log line must describe the chosen ad.
        assertTrue(ShadowLog.getLogsForTag("VApp").get(0).msg.contains(ad.toString()));
    }

    /**
     * Receives String events posted on the default EventBus, but only while this test instance is
     * registered.
     */
    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    @Test
    public void closesOnlyAfterTheCountdownOrFromTheTopBar() throws Exception {
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class).setup();
        AdActivity activity = controller.get();
        Button close = activity.findViewById(R.id.ad_topbar_back_close);
        List<String> shown = new ArrayList<>();
        // Each pass records the button text once and stops at X; otherwise it taps close. A tap
        // that finishes the activity also ends the wait, and the list check below then fails.
        assertTrue(AdExample.idleUntil(() -> {
            String text = close.getText().toString();
            if (!shown.contains(text)) shown.add(text);
            if (text.equals("X")) return true;
            close.performClick();
            return activity.isFinishing();
        }));
        // The countdown must show 3, 2, 1 and 0, then X, with no step missing.
        assertEquals(List.of("3", "2", "1", "0", "X"), shown);
        // The back key alone must not close the ad.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());

        close.performClick();
        assertTrue(activity.isFinishing());
        // Registering only around teardown captures just the events that destroy posts, which must
        // be a single adclose.
        EventBus.getDefault().register(this);
        controller.pause().stop().destroy();
        EventBus.getDefault().unregister(this);
        assertEquals(List.of("adclose"), events);

        // Before the countdown ends, the top bar's back button still closes the ad.
        AdActivity other = Robolectric.buildActivity(AdActivity.class).setup().get();
        other.findViewById(R.id.ad_topbar_back).performClick();
        assertTrue(other.isFinishing());
        // Waiting and idling shows whether the countdown kept ticking after finish; the button
        // must not have reached 2.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertNotEquals("2", other.<Button>findViewById(R.id.ad_topbar_back_close).getText());
    }

    @Test
    public void downloadsTheAppOnceAndHandsItToTheInstaller() throws Exception {
        // A second tap while the download runs must not show a second toast or start a second
        // download.
        clickAd().findViewById(R.id.ad_icon).performClick();
        assertEquals("正在下载", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(printed("click " + ad.getAdid() + " 1"));
        Intent[] installer = new Intent[1];
        // The installer intent comes from the download thread, so the test polls for it.
        assertTrue(AdExample.idleUntil(() -> (installer[0] = started()) != null));
        assertEquals(Uri.fromFile(apk), installer[0].getData());
        // The saved APK must match byte for byte the file the server serves from stubs/files.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/app.apk")), Files.readAllBytes(apk.toPath()));
        // Half a second with no further start shows that the second tap started no second
        // download.
        Thread.sleep(500);
        assertNull(started());
    }

    @Test
    public void aFailedDownloadLeavesNoFile() throws Exception {
        // The server answers 404 for this path, so the download fails, logs under PackageUtils and
        // deletes its temp file.
        ad.setDownloadurl(AdExample.url + "/missing.apk");
        clickAd();
        assertTrue(AdExample.idleUntil(() -> !ShadowLog.getLogsForTag("PackageUtils").isEmpty()));
        assertFalse(apk.exists());
        assertNull(started());
    }

    @Test
    public void installsADownloadedApp() throws Exception {
        // With the APK already present, the click goes straight to the installer, and no download
        // toast is shown.
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        clickAd();
        Intent installer = started();
        assertEquals(Uri.fromFile(apk), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensAnInstalledApp() {
        // A launcher activity makes the package count as installed and gives it a launch intent
        // for the click to start.
        ComponentName launcher = new ComponentName(ad.getPackagename(), ad.getPackagename() + ".Main");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
        clickAd();
        assertEquals(launcher, started().getComponent());
    }

    @Test
    public void reportsAnInstallOfTheAdvertisedAppOnly() throws Exception {
        // Neither another package's install nor a removal of the ad's package may report; only
        // this add reports, exactly once.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + ad.getPackagename())));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + ad.getPackagename())));
        assertTrue(printed("install " + ad.getAdid() + " 1"));
        Thread.sleep(500);
        assertFalse(AdExample.printed.contains("install " + ad.getAdid() + " 2"));
    }
}
