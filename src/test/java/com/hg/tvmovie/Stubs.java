package com.hg.tvmovie;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tornerix.android.tv.Setting;
import com.tornerix.android.tv.impl.Callback;

import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** The stand-in site server, started once for the test run, and a wait on the main looper. */
final class Stubs {

    private Stubs() {
    }

    /** The stand-in server's address; the hosts setting sends the outside https hosts to it too. */
    static synchronized String site() throws IOException {
        String url = System.getProperty("stubs.site");
        if (url == null) {
            Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/SiteServer.java", "0").redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            url = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            System.setProperty("stubs.site", url);
        }
        Setting.putHosts(url);
        return url;
    }

    /** Imports the stand-in's config and opens the video's detail page as a poster does, through Gateway.openVod. */
    static HgVideoActivity openDetail(String id, String name, String year) throws Exception {
        List<String> done = new ArrayList<>();
        Gateway.importConfig(site() + "/config.json", new Callback() {
            @Override
            public void success() {
                done.add("ok");
            }
        });
        assertTrue(await(() -> !done.isEmpty()));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Cms.Vod poster = new Cms.Vod();
        poster.id = id;
        poster.name = name;
        poster.year = year;
        poster.siteKey = "json";
        Gateway.openVod(home, poster, null);
        return Robolectric.buildActivity(HgVideoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Every view under the root, the root first and each parent before its children, that matches. */
    static List<View> views(View root, Predicate<View> match) {
        List<View> out = new ArrayList<>();
        if (match.test(root)) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), match));
        }
        return out;
    }

    /** Runs the main looper, its clock going on with the real one, until the condition holds, for ten seconds at most. */
    static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }
}
