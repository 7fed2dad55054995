/*
 * Drives MainActivity in Robolectric against the local site server. It covers the splash backdrop
 * drawing, home rows, category paging, search and site switching, then LAN config import and the
 * settings choices. It also covers the update download handed to the installer and opening and
 * long-press deleting of history and favourites. Views are found by visible text through
 * Stubs.views, and clicks go to the view or its parent, whichever is clickable. Most steps wait
 * through Stubs.await because results arrive asynchronously.
 */
package com.hg.tvmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tornerix.android.tv.R;
import com.tornerix.android.tv.bean.History;
import com.tornerix.android.tv.bean.Keep;
import com.tornerix.android.tv.impl.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static View find(View root, String text) {
        // Compares the whole text exactly and takes the first match in tree order, parent before
        // children; null when nothing matches.
        List<View> found = Stubs.views(root, view -> view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText())));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The clickable rail item or button that holds the text. */
    private static void click(View root, String text) {
        View view = find(root, text);
        ((View) (view.isClickable() ? view : view.getParent())).performClick();
    }

    /** The splash backdrop's base gradient stays opaque on every frame, not just the first. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void splashBackdropRedrawsOpaque() {
        SplashBackdropView splash = new SplashBackdropView(RuntimeEnvironment.getApplication());
        splash.layout(0, 0, 320, 180);
        // Two frames go into fresh bitmaps, and the centre pixel must be fully opaque, alpha 255,
        // on both.
        for (int frame = 0; frame < 2; frame++) {
            Bitmap bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
            splash.draw(new Canvas(bitmap));
            assertEquals(255, Color.alpha(bitmap.getPixel(160, 90)));
        }
    }

    /** J1-J5: the launcher shows the home rows, pages a category, searches and switches the site. */
    @Test
    public void homeCategorySearchAndSiteSwitch() throws Exception {
        List<String> done = new ArrayList<>();
        // The config is imported before the activity starts, so the home rows come from the site
        // server.
        Gateway.importConfig(Stubs.site() + "/config.json", new Callback() {
            @Override
            public void success() {
                done.add("ok");
            }
        });
        assertTrue(Stubs.await(() -> !done.isEmpty()));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(Stubs.await(() -> find(root, "山城夜话") != null));
        assertNotNull(find(root, "星河远航"));
        // The hero shows the first title's TMDB backdrop, which is landscape; the site's posters are not.
        BackdropView hero = (BackdropView) Stubs.views(root, view -> view instanceof BackdropView).get(0);
        // Waits for the hero bitmap to load and be wider than it is tall.
        assertTrue(Stubs.await(() -> hero.bitmap() != null && hero.bitmap().getWidth() > hero.bitmap().getHeight()));

        click(root, "电影");
        // The category header reads name and page over total, here 电影 1/2.
        assertTrue(Stubs.await(() -> find(root, "电影 1/2") != null));
        click(root, "下一页");
        assertTrue(Stubs.await(() -> find(root, "海边的信") != null));
        // On the last page the 下一页 button is gone.
        assertNull(find(root, "下一页"));

        click(root, "搜索");
        EditText input = (EditText) Stubs.views(root, view -> view instanceof EditText).get(0);
        // The search button is the input's next sibling in the same row.
        View go = ((ViewGroup) input.getParent()).getChildAt(1);
        go.performClick();
        // Searching with empty input lists no site results.
        assertNull(find(root, "JSON 站"));
        input.setText("星河");
        go.performClick();
        // Results show titles together with their site name, here from the XML site.
        assertTrue(Stubs.await(() -> find(root, "星河往事") != null && find(root, "XML 站") != null));

        click(root, "推荐");
        assertTrue(Stubs.await(() -> find(root, "JSON 站") != null));
        // Clicking the JSON 站 entry leaves xml as the home site, with its name on screen.
        click(root, "JSON 站");
        assertTrue(Stubs.await(() -> find(root, "XML 站") != null));
        assertEquals("xml", Gateway.homeSite().getKey());
    }

    /** J10, J12: settings import a config posted from the LAN and change theme, opacity and cache. */
    @Test
    public void settingsImportFromTheLanAndChangeThePreferences() throws Exception {
        String config = Stubs.site() + "/config.json";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        assertTrue(Stubs.await(() -> find(root, "设置") != null));
        click(root, "设置");
        // The settings page shows the import server's LAN address, built from lanIp and PORT.
        assertNotNull(find(root, "http://" + ImportServer.lanIp() + ":" + ImportServer.PORT));
        // Posts a form to the running import server over loopback, as another device on the LAN
        // would.
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + ImportServer.PORT + "/import").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.getOutputStream().write(("name=lan&url=" + URLEncoder.encode(config, "UTF-8")).getBytes());
        assertEquals(200, post.getResponseCode());
        // The imported config reloads home: its rows appear and configUrl now returns it.
        assertTrue(Stubs.await(() -> find(root, "山城夜话") != null));
        assertEquals(config, Gateway.configUrl());

        click(root, "设置");
        Store store = new Store(activity);
        // Clicking 背景 1 stores background theme 1.
        click(root, "背景 1");
        assertEquals(1, store.bgTheme());
        // The button shows the current opacity, 85%, and one click stores 100.
        click(root, "不透明度 85%");
        assertEquals(100, store.opacityPct());
        click(root, "清除缓存");
        // After 清除缓存, the home entry keyed by this config URL plus #json is gone.
        assertNull(new ContentCache(activity).get(ContentCache.homeKey(config + "#json")));
        controller.destroy();
    }

    /** J13: the update check offers the newer package of the stand-in, downloads it and hands it to the installer; once current, it offers none. */
    @Test
    public void updateCheckDownloadsTheNewerPackageAndOffersItToTheInstaller() throws Exception {
        Stubs.site();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        assertTrue(Stubs.await(() -> find(root, "设置") != null));
        click(root, "设置");
        click(root, "检查更新");
        // A toast announces the check before any result arrives.
        assertEquals(app.getString(R.string.update_check), ShadowToast.getTextOfLatestToast());
        assertTrue(Stubs.await(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog offers version 1.1 from the site server's update info.
        assertEquals(app.getString(R.string.update_version, "1.1"), ((TextView) dialog.findViewById(R.id.version)).getText().toString());
        dialog.findViewById(R.id.confirm).performClick();
        // Confirming downloads the package and starts an install activity whose data is the
        // ApkFileProvider URI.
        assertTrue(Stubs.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(ApkFileProvider.updateApkUri(), install.getData());
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            // The content resolver serves the downloaded file, which starts with the package's
            // header text.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).startsWith("TV Movie update package 1.1\n"));
        }

        // Raising the installed versionCode to 49 makes the same check find nothing newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 49;
        click(root, "检查更新");
        // With no dialog expected there is nothing to wait for, so this waits a fixed two seconds
        // and then checks that only the first dialog was ever shown.
        long end = System.currentTimeMillis() + 2000;
        Stubs.await(() -> System.currentTimeMillis() > end);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        controller.destroy();
    }

    /** J7, J8: history and favourites list their items, open one and delete one with a long press. */
    @Test
    public void historyAndFavouritesOpenAndDelete() throws Exception {
        History history = new History();
        history.setKey(History.key("json", "101"));
        history.setVodName("星河远航");
        history.save();
        Keep keep = new Keep();
        keep.setKey(History.key("xml", "202"));
        keep.setVodName("雪国列车长");
        keep.save();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(Stubs.await(() -> find(root, "历史") != null));

        click(root, "历史");
        click(root, "星河远航");
        // The click starts the detail activity with the video id and site key taken from the
        // History key.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("101", opened.getStringExtra("id"));
        assertEquals("json", opened.getStringExtra("key"));
        ((View) find(root, "星河远航").getParent()).performLongClick();
        assertNull(find(root, "星河远航"));
        assertTrue(Gateway.historyVods().isEmpty());

        click(root, "收藏");
        ((View) find(root, "雪国列车长").getParent()).performLongClick();
        assertTrue(Gateway.keepVods().isEmpty());
    }
}
