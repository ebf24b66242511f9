package com.calvalix.ratel.va.container;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;

import io.virtualapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The start: hands AdActivity ads on the ad server stand-in, as the rest of the app does, and prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class AdExample {
    /**
     * This is a copy-on-write list because the reader thread adds lines while test threads read
     * them.
     */
    static final List<String> printed = new CopyOnWriteArrayList<>();
    static String url;
    /**
     * Ids count up from here across calls, so the first call gives 101 and 102, and the next call
     * gives 103 and 104.
     */
    static int lastId = 100;

    /** New ids, packages and image urls each call: Glide would join a load that an earlier test left unfinished. */
    static synchronized void handOutAds(int index) throws Exception {
        // The server starts on the first call, and synchronized keeps two callers from starting it
        // twice.
        if (url == null) start();
        List<AdBean> ads = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            String id = String.valueOf(++lastId);
            ads.add(new AdBean(true, id, 0, url + "/ad.png?" + id, url + "/app.apk", "Ad " + id, "com.example.app" + id, "" + i));
        }
        GloConstants.setList(ads);
        GloConstants.setIndex(index);
    }

    private static void start() throws Exception {
        // Port 0 lets the server pick a free port; the source file runs with this JVM's own java
        // launcher.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AdServer.java", "0", "stubs/files").start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // The first output line is "listening on PORT", which becomes the base URL.
        url = "http://127.0.0.1:" + out.readLine().replace("listening on ", "");
        System.setProperty("ad.server", url);
        // Every later output line is a report line, added to printed in the background.
        new Thread(() -> out.lines().forEach(printed::add)).start();
    }

    static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each idle, with 50 ms sleeps between passes, and the
        // wait gives up with false after about 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }

    @Test
    public void run() throws Exception {
        handOutAds(0);
        AdActivity activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        ImageView image = activity.findViewById(R.id.ad_icon);
        Button close = activity.findViewById(R.id.ad_topbar_back_close);
        System.out.println("ad: " + GloConstants.getList().get(0));
        // The list is seeded with an empty string, so an initially empty button text is not
        // printed.
        List<String> shown = new ArrayList<>(List.of(""));
        idleUntil(() -> {
            String text = close.getText().toString();
            if (!shown.contains(text)) {
                shown.add(text);
                System.out.println("close button: " + text + ", image loaded: " + (image.getDrawable() != null));
            }
            return text.equals("X");
        });
        System.out.println("ad server stand-in recorded: " + printed);
    }
}
