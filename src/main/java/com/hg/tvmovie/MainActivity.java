/*
 * Builds every screen in code: onCreate shows a splash until Gateway has the config and calls
 * showHome, and each later screen clears the shared content column and fills it again. Site calls
 * go through load, which runs a Supplier on App's pool and passes its result to a Consumer on the
 * UI thread, unless the activity is finishing by then. Home and category pages first go through
 * page, which checks ContentCache. The Store keeps the chosen site, theme, opacity and TMDB key
 * between screens, and all focusable views share HgStyle.focusBg so that focus can be seen when
 * moving with a remote.
 */
package com.hg.tvmovie;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.Updater;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * The launcher: a splash while the config loads, then home with a rail of entries (from
 * Cms.railEntries) beside the content: rows of posters, a category grid with paging, search,
 * history and favourites.
 */
public class MainActivity extends Activity {

    /** Background colours by theme: deep blue, black, dark grey. */
    private static final int[] THEMES = {0xFF0B1626, 0xFF000000, 0xFF1C1C1E};
    /**
     * Built from App's context when the activity is created; the clear-cache button empties it.
     */
    private final ContentCache cache = new ContentCache(App.get());
    private Store store;
    private SpiderEngine engine;
    private ImportServer importServer;
    private PosterLoader posters;
    private FrameLayout root;
    private LinearLayout rail;
    private LinearLayout content;
    private BackdropView hero;
    /**
     * Categories of the last home page; open and the rail read them, so they stay null until the
     * first home page arrives.
     */
    private List<Cms.Category> classes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        posters = new PosterLoader(this);
        store = new Store(this);
        engine = SpiderEngine.get(this);
        root = new FrameLayout(this);
        root.setBackgroundColor(themeColor());
        // The splash views stay in root until showHome clears it.
        root.addView(new SplashBackdropView(this));
        root.addView(new SplashLogoView(this));
        setContentView(root);
        // The splash remains until Gateway calls back with showHome.
        Gateway.ensureConfig(this::showHome);
    }

    /** Builds the rail and the content area, then shows the home rows of the home site. */
    void showHome() {
        // Rebuilds the whole layout on every call, so a site switch or a finished import starts
        // from a fresh rail, hero and content.
        root.removeAllViews();
        LinearLayout frame = new LinearLayout(this);
        rail = new LinearLayout(this);
        rail.setOrientation(LinearLayout.VERTICAL);
        rail.setBackgroundColor(railColor());
        LinearLayout right = new LinearLayout(this);
        right.setOrientation(LinearLayout.VERTICAL);
        hero = new BackdropView(this);
        // UiLayout derives the hero height in dp from the screen height, and it is converted to
        // pixels here; -1 is MATCH_PARENT.
        right.addView(hero, new LinearLayout.LayoutParams(-1, Glass.dp(this, UiLayout.heroHeightDp(screenHeightDp()))));
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        right.addView(scroll, new LinearLayout.LayoutParams(-1, -1));
        // The rail is a fixed 160dp wide; the right side has a zero base width and weight 1, so it
        // takes all the remaining width.
        frame.addView(rail, new LinearLayout.LayoutParams(Glass.dp(this, 160), -1));
        frame.addView(right, new LinearLayout.LayoutParams(0, -1, 1));
        root.addView(frame);
        // The site is read once on the UI thread, before the task starts, so the background work
        // uses one fixed site.
        Store.Api api = api();
        // With no site the task gives an empty Page instead of calling the engine, so showRows
        // still builds the site switch.
        load(() -> api == null ? new Cms.Page() : page(ContentCache.homeKey(api.url), () -> engine.home(api, SpiderEngine.CALL_TIMEOUT_MS, true).page), this::showRows);
    }

    private int themeColor() {
        // The modulo keeps a stored theme past the end inside THEMES, so 4 picks index 1.
        return THEMES[store.bgTheme() % THEMES.length];
    }

    /** Black behind the rail, as opaque as the stored opacity. */
    private int railColor() {
        // Turns the percentage into an alpha byte over black: 100 gives 255, so 0xFF000000, and 40
        // gives 102, so 0x66000000.
        return Math.round(store.opacityPct() * 2.55f) << 24;
    }

    /** The current source of the Store, or null while no config has sites. */
    private Store.Api api() {
        List<Store.Api> apis = store.apis();
        // A stored index past the end, for example after loading a config with fewer sites, falls
        // back to the last site.
        return apis.isEmpty() ? null : apis.get(Math.min(store.currentApiIdx(), apis.size() - 1));
    }

    /** A page from the cache while it is usable, else from the site; stored when it has content. */
    private Cms.Page page(String key, Supplier<Cms.Page> fetch) {
        ContentCache.Cached cached = cache.get(key);
        // Any non-null entry from cache.get is used as it is, and the site is not called.
        if (cached != null) return cached.page;
        Cms.Page page = fetch.get();
        cache.put(key, page);
        return page;
    }

    private void load(Supplier<Cms.Page> task, Consumer<Cms.Page> show) {
        // The task runs on App's pool; only the show step touches views, and it runs on the UI
        // thread.
        App.execute(() -> {
            Cms.Page page = task.get();
            runOnUiThread(() -> {
                // Results that arrive after the activity starts finishing are dropped, so a
                // closing screen is left unchanged.
                if (!isFinishing()) show.accept(page);
            });
        });
    }

    private void showRows(Cms.Page page) {
        classes = page.classes;
        rail.removeAllViews();
        // Each entry is a pair: [0] is the label shown, and [1] is the object that open dispatches
        // on.
        for (String[] entry : Cms.railEntries(classes)) {
            LinearLayout item = new LinearLayout(this);
            RailIconView icon = new RailIconView(this);
            icon.setIcon(RailIconView.kindFor(entry[1], entry[0]), 0xFFFFFFFF);
            item.addView(icon, new LinearLayout.LayoutParams(Glass.dp(this, 24), Glass.dp(this, 24)));
            item.addView(text(entry[0]));
            item.setFocusable(true);
            item.setBackground(HgStyle.focusBg(this));
            // entry is captured anew on each pass, so each item opens its own object.
            item.setOnClickListener(v -> open(entry[1]));
            rail.addView(item);
        }
        content.removeAllViews();
        content.addView(siteSwitch());
        // As in open, the first element of the plan is used as the heading of the row.
        content.addView(text(Cms.singleRowPlan(classes, "", "", false)[0]));
        content.addView(scroll(row(page.list)));
        // The hero shows art for the first item; an empty page leaves the new hero blank.
        if (!page.list.isEmpty()) showHero(page.list.get(0));
    }

    /** The hero shows the TMDB backdrop of the title, or its own poster when TMDB has none. */
    private void showHero(Cms.Vod vod) {
        App.execute(() -> {
            // The lookup runs on the pool, and the image load goes back to the UI thread; an empty
            // backdrop falls back to the Vod's own poster URL.
            String backdrop = TmdbArt.fetchBackdrop(TmdbArt.effectiveKey(store.tmdbKey()), vod.name, vod.year);
            runOnUiThread(() -> posters.loadHero(backdrop.isEmpty() ? vod.pic : backdrop, false, bitmap -> {
                // A failed load gives a null bitmap, which leaves the hero as it was.
                if (bitmap != null) hero.setBitmap(bitmap);
            }));
        });
    }

    /** The home site's name; pressing it moves home to the next visible site. */
    private TextView siteSwitch() {
        Store.Api api = api();
        TextView view = button(api == null ? "" : api.name);
        view.setOnClickListener(v -> {
            // Cycles through store.apis(); Math.max stops the modulo from dividing by zero when
            // there are no sites.
            store.setCurrentApiIdx((store.currentApiIdx() + 1) % Math.max(1, store.apis().size()));
            showHome();
        });
        return view;
    }

    /** Opens a rail entry: a bucket or type as a category grid, or a function screen. */
    void open(String object) {
        // An empty object is the home entry, names starting with @ are function screens, and
        // anything else goes to singleRowPlan as a bucket or type.
        if (object.isEmpty()) showHome();
        else if (object.equals("@search")) showSearch();
        else if (object.equals("@history")) showList(Gateway.historyVods(), true);
        else if (object.equals("@fav")) showList(Gateway.keepVods(), false);
        else if (object.equals("@settings")) showSettings();
        else {
            String[] plan = Cms.singleRowPlan(classes, object, "", false);
            // A null plan does nothing; otherwise [0] is the heading and [1] the type id, starting
            // at page 1.
            if (plan != null) showCategory(plan[0], plan[1], 1);
        }
    }

    private void showCategory(String label, String typeId, int pg) {
        Store.Api api = api();
        // Each page is cached under its own key, built from the site URL, the type id and the page
        // number.
        load(() -> api == null ? new Cms.Page() : page(ContentCache.categoryKey(api.url, typeId, pg), () -> engine.category(api, typeId, pg, SpiderEngine.CALL_TIMEOUT_MS).page), page -> {
            content.removeAllViews();
            // The heading shows the label with current and total pages, such as "Action 2/5".
            content.addView(text(label + " " + pg + "/" + page.pageCount));
            content.addView(scroll(row(page.list)));
            // The next button appears only while pages remain; when pg equals pageCount none is
            // added, and each press replaces the content with the following page.
            if (pg < page.pageCount) {
                TextView next = button("下一页");
                next.setOnClickListener(v -> showCategory(label, typeId, pg + 1));
                content.addView(next);
            }
        });
    }

    private void showSearch() {
        content.removeAllViews();
        EditText input = new EditText(this);
        TextView go = button("搜索");
        LinearLayout results = new LinearLayout(this);
        results.setOrientation(LinearLayout.VERTICAL);
        go.setOnClickListener(v -> {
            String keyword = input.getText().toString().trim();
            results.removeAllViews();
            // An empty keyword only clears the old results.
            if (keyword.isEmpty()) return;
            // One search runs per site, all at once on the pool; rows appear in the order the
            // sites answer, and a site with no hits adds nothing.
            for (Store.Api api : store.apis()) {
                load(() -> engine.search(api, keyword, SpiderEngine.CALL_TIMEOUT_MS).page, page -> {
                    if (page.list.isEmpty()) return;
                    results.addView(text(api.name));
                    results.addView(scroll(row(page.list)));
                });
            }
        });
        content.addView(input);
        content.addView(go);
        content.addView(results);
    }

    /**
     * Config URL import, import from a phone on the LAN, TMDB key, background theme, opacity,
     * clearing the caches and the update check.
     */
    private void showSettings() {
        content.removeAllViews();
        TextView status = text(Gateway.configUrl());
        EditText url = new EditText(this);
        url.setText(Gateway.configUrl());
        TextView load = button("导入");
        load.setOnClickListener(v -> importConfig(url.getText().toString().trim(), status));
        // The import server is created once per activity and reused on later visits to settings;
        // onDestroy stops it.
        if (importServer == null) importServer = new ImportServer(new ImportServer.Callback() {
            @Override
            public void onImport(String name, String link, String epg) {
                // importConfig changes a view, so it is moved to the UI thread; the name and epg
                // are not used.
                runOnUiThread(() -> importConfig(link, status));
            }

            @Override
            public void onTmdbKey(String key) {
                store.setTmdbKey(key);
            }
        });
        // The LAN address is shown only when start() reports success; otherwise the line stays
        // empty.
        TextView lan = text(importServer.start() ? "http://" + ImportServer.lanIp() + ":" + ImportServer.PORT : "");
        EditText key = new EditText(this);
        key.setText(store.tmdbKey());
        TextView saveKey = button("保存 TMDB 密钥");
        saveKey.setOnClickListener(v -> store.setTmdbKey(key.getText().toString()));
        TextView theme = button("背景 " + (store.bgTheme() + 1));
        theme.setOnClickListener(v -> {
            // Themes cycle through THEMES, with the label counting from 1, and the root is
            // repainted at once.
            store.setBgTheme((store.bgTheme() + 1) % THEMES.length);
            root.setBackgroundColor(themeColor());
            theme.setText("背景 " + (store.bgTheme() + 1));
        });
        TextView opacity = button("不透明度 " + store.opacityPct() + "%");
        opacity.setOnClickListener(v -> {
            // Opacity steps up by 15 and goes back to 40 once it is at or above 100: 40, 55, 70,
            // 85, 100, 40.
            store.setOpacityPct(store.opacityPct() >= 100 ? 40 : store.opacityPct() + 15);
            rail.setBackgroundColor(railColor());
            opacity.setText("不透明度 " + store.opacityPct() + "%");
        });
        TextView clear = button("清除缓存");
        clear.setOnClickListener(v -> {
            // Clears the stored cache preferences, the page cache and the poster cache.
            store.clearCachePrefs();
            cache.clear();
            posters.clear();
            clear.setText("已清除");
        });
        TextView update = button("检查更新");
        update.setOnClickListener(v -> Updater.create().force().start(this));
        // Views are added in this order, so the URL field and the import button come before the
        // status line.
        for (View view : new View[]{url, load, status, lan, key, saveKey, theme, opacity, clear, update}) content.addView(view);
    }

    private void importConfig(String url, TextView status) {
        status.setText("正在导入 " + url);
        // success rebuilds home from the new config; error shows its message where the status was.
        Gateway.importConfig(url, new com.tornerix.android.tv.impl.Callback() {
            @Override
            public void success() {
                showHome();
            }

            @Override
            public void error(String msg) {
                status.setText(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the import server if settings ever started it.
        if (importServer != null) importServer.stop();
    }

    /** History or favourites; a long press deletes the item. */
    private void showList(List<Cms.Vod> list, boolean history) {
        content.removeAllViews();
        LinearLayout row = row(list);
        // row() adds one card per Vod in list order, so child i belongs to list item i.
        for (int i = 0; i < row.getChildCount(); i++) {
            Cms.Vod vod = list.get(i);
            row.getChildAt(i).setOnLongClickListener(v -> {
                if (history) Gateway.deleteHistory(vod);
                else Gateway.deleteKeep(vod);
                // After a delete the list is read again from Gateway and drawn again.
                showList(history ? Gateway.historyVods() : Gateway.keepVods(), history);
                return true;
            });
        }
        content.addView(scroll(row));
    }

    /** A row of poster cards; a card opens its Vod. */
    private LinearLayout row(List<Cms.Vod> list) {
        // Card width in dp comes from the screen width, and the image height is derived from it;
        // both are converted to pixels below.
        int width = UiLayout.posterCardWidthDp(screenWidthDp(), false);
        LinearLayout row = new LinearLayout(this);
        for (Cms.Vod vod : list) {
            LinearLayout card = new LinearLayout(this);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setFocusable(true);
            card.setBackground(HgStyle.focusBg(this));
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            card.addView(image, new LinearLayout.LayoutParams(Glass.dp(this, width), Glass.dp(this, UiLayout.posterImageHeightDp(width))));
            card.addView(text(vod.name));
            posters.load(image, vod.pic);
            // The card opens the Vod on the site it came from, which matters for search rows that
            // mix many sites.
            card.setOnClickListener(v -> Gateway.openVod(this, vod, vod.siteKey));
            row.addView(card);
        }
        return row;
    }

    private View scroll(LinearLayout row) {
        HorizontalScrollView scroll = new HorizontalScrollView(this);
        scroll.addView(row);
        return scroll;
    }

    private TextView text(String value) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextColor(0xFFFFFFFF);
        return view;
    }

    private TextView button(String value) {
        TextView view = text(value);
        view.setFocusable(true);
        view.setClickable(true);
        view.setBackground(HgStyle.focusBg(this));
        return view;
    }

    private int screenWidthDp() {
        // Configuration already gives widths in dp, so UiLayout gets dp directly.
        return getResources().getConfiguration().screenWidthDp;
    }

    private int screenHeightDp() {
        return getResources().getConfiguration().screenHeightDp;
    }
}
