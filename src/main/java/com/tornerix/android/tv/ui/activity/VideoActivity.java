/*
 * Ties the screen's data path together. getDetail loads the title off the main thread and hands
 * the result to setDetail, which fills the page, builds the flag and episode rows and picks the
 * line and episode to resume from History. setEpisodeActivated then starts playback and saves
 * History. initSearch starts one job per other site and adds matches to the quick row as each
 * answers; setSearch reloads the page from a chosen match. A loop every 500 ms drives the seek bar
 * and the ending jump until onDestroy removes it.
 */
package com.tornerix.android.tv.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.ArrayMap;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.github.catvod.utils.Trans;
import com.tornerix.android.tv.App;
import com.tornerix.android.tv.api.config.VodConfig;
import com.tornerix.android.tv.bean.Episode;
import com.tornerix.android.tv.bean.Flag;
import com.tornerix.android.tv.bean.History;
import com.tornerix.android.tv.bean.Keep;
import com.tornerix.android.tv.bean.Result;
import com.tornerix.android.tv.bean.Site;
import com.tornerix.android.tv.bean.Vod;
import com.tornerix.android.tv.databinding.ActivityVideoBinding;
import com.tornerix.android.tv.databinding.AdapterEpisodeBinding;
import com.tornerix.android.tv.databinding.AdapterFlagBinding;
import com.tornerix.android.tv.databinding.AdapterQuickBinding;
import com.tornerix.android.tv.model.SiteViewModel;
import com.tornerix.android.tv.player.Source;

import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * The detail and playback screen: loads the Vod of the "key" and "id" extras through its site,
 * shows its flags and episodes, plays the chosen episode with ExoPlayer, keeps the History record
 * while playing, keeps or unkeeps the Vod, and searches the other sites for the same title. A click
 * on the preview fills the window with the player; there a click shows the control bar, and back
 * hides the bar, then returns to the preview.
 */
public class VideoActivity extends AppCompatActivity {

    private final SiteViewModel mViewModel = new SiteViewModel();
    private ActivityVideoBinding mBinding;
    private ArrayObjectAdapter mFlagAdapter;
    private ArrayObjectAdapter mEpisodeAdapter;
    private ArrayObjectAdapter mQuickAdapter;
    private ExoPlayer mPlayer;
    /**
     * The record of the shown title. It is null before the first detail with flags arrives, and
     * again from setSearch until the new detail arrives.
     */
    private History mHistory;
    /**
     * The title last shown; it is null until the first detail arrives, so onKeep and the auto
     * search wait for it.
     */
    private Vod mVod;
    /**
     * The preview layout params, saved on entering fullscreen and put back on leaving.
     */
    private ViewGroup.LayoutParams mPreview;
    /**
     * One Runnable instance, so that removeCallbacks in onDestroy can cancel the loop that
     * onProgress keeps reposting.
     */
    private final Runnable mProgress = this::onProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityVideoBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
        initEvent();
    }

    protected void initView() {
        // The player is built first because the player view, the seek bar and the progress loop
        // all use it.
        mPlayer = new ExoPlayer.Builder(this).build();
        mBinding.exo.setPlayer(mPlayer);
        mBinding.name.setText(getName());
        // Each row's presenter binds the text and activated state and forwards clicks: a flag
        // click switches the line, an episode click plays that episode, and a quick item switches
        // to that site's copy.
        mBinding.flag.setAdapter(new ItemBridgeAdapter(mFlagAdapter = new ArrayObjectAdapter(new TextPresenter<Flag>(AdapterFlagBinding::inflate, (view, item) -> bindText(view, item.getFlag(), item.isActivated()), this::setFlagActivated))));
        mBinding.episode.setAdapter(new ItemBridgeAdapter(mEpisodeAdapter = new ArrayObjectAdapter(new TextPresenter<Episode>(AdapterEpisodeBinding::inflate, (view, item) -> bindText(view, item.getName(), item.isActivated()), this::setEpisodeActivated))));
        mBinding.quick.setAdapter(new ItemBridgeAdapter(mQuickAdapter = new ArrayObjectAdapter(new TextPresenter<Vod>(AdapterQuickBinding::inflate, (view, item) -> {
            AdapterQuickBinding binding = AdapterQuickBinding.bind(view);
            binding.name.setText(item.getName());
            binding.site.setText(item.getSiteName());
            binding.remark.setText(item.getRemarks());
        }, this::setSearch))));
        setQualityVisible(false);
        hideControl();
        mBinding.control.seek.setPlayer(mPlayer);
        // Starts the progress loop, which then reposts itself.
        mBinding.video.post(mProgress);
        getDetail();
    }

    protected void initEvent() {
        mBinding.keep.setOnClickListener(view -> onKeep());
        mBinding.change1.setOnClickListener(view -> initSearch(getName(), false));
        mBinding.video.setOnClickListener(view -> onVideo());
        mBinding.control.opening.setOnClickListener(view -> onSkip(true));
        mBinding.control.ending.setOnClickListener(view -> onSkip(false));
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back removes one layer at a time: first the control bar, then fullscreen, then
                // the screen itself.
                if (isControlVisible()) hideControl();
                else if (isFullscreen()) setFullscreen(false);
                else finish();
            }
        });
    }

    private String getKey() {
        return getIntent().getStringExtra("key");
    }

    private String getId() {
        return getIntent().getStringExtra("id");
    }

    private String getName() {
        // The name extra shows as the title until the detail arrives and also serves as the search
        // keyword.
        String name = getIntent().getStringExtra("name");
        return name == null ? "" : name;
    }

    private void getDetail() {
        // The site and id are read on the main thread before the job starts, so this load keeps
        // using them even if setSearch changes the extras later.
        Site site = VodConfig.get().getSite(getKey());
        String id = getId();
        App.execute(() -> {
            Result result = detail(site, id);
            App.post(() -> setDetail(site, result.getVod()));
        });
    }

    /** Reads one Vod by id: a spider site through its spider, the others over their API. */
    private Result detail(Site site, String id) {
        try {
            // A spider site gets the id in a one-item list, and its answer is read as JSON.
            if (site.getType() == 3) return Result.fromJson(site.spider().detailContent(Collections.singletonList(id)));
            ArrayMap<String, String> params = new ArrayMap<>();
            // Type 0 sites get ac=videolist and are read as XML; the others get ac=detail and are
            // read as JSON.
            params.put("ac", site.getType() == 0 ? "videolist" : "detail");
            params.put("ids", id);
            return Result.fromType(site.getType(), mViewModel.call(site, params));
        } catch (Throwable e) {
            return Result.empty();
        }
    }

    private void setDetail(Site site, Vod vod) {
        // The answer may arrive while the screen is closing; then no view is touched.
        if (isFinishing()) return;
        mVod = vod;
        vod.setSite(site);
        List<Flag> flags = vod.setFlags();
        // Drops lines left without episodes, so every line in the row can play.
        Source.get().parse(flags);
        // An empty detail keeps the name from the intent.
        String name = vod.getName().isEmpty() ? getName() : vod.getName();
        mBinding.name.setText(name);
        mBinding.site.setText(site.getName());
        mBinding.remark.setText(vod.getRemarks());
        mBinding.year.setText(vod.getYear());
        mBinding.area.setText(vod.getArea());
        mBinding.type.setText(vod.getTypeName());
        mBinding.director.setText(vod.getDirector());
        mBinding.actor.setText(vod.getActor());
        mBinding.content.setText(vod.getContent());
        // The keep button shows whether a Keep row exists for this site and id.
        mBinding.keep.setActivated(Keep.find(getHistoryKey()) != null);
        mFlagAdapter.setItems(flags, null);
        // With no playable line, the episode row is cleared and the other sites are searched with
        // auto set, so the first match that arrives is opened.
        if (flags.isEmpty()) {
            setEpisodeAdapter(Collections.emptyList());
            initSearch(name, true);
            return;
        }
        mHistory = History.find(getHistoryKey());
        if (mHistory == null) {
            mHistory = new History();
            mHistory.setKey(getHistoryKey());
        }
        mHistory.setVodName(vod.getName());
        // The poster falls back to the pic extra when the detail has none.
        mHistory.setVodPic(vod.getPic().isEmpty() ? getIntent().getStringExtra("pic") : vod.getPic());
        Flag flag = flags.get(0);
        // The last line whose name equals the stored flag wins. With no match, or with a new
        // record whose flag is "", the first line is used.
        for (Flag item : flags) if (item.getFlag().equals(mHistory.getVodFlag())) flag = item;
        setFlagActivated(flag);
    }

    private String getHistoryKey() {
        return History.key(getKey(), getId());
    }

    private void setFlagActivated(Flag flag) {
        for (Object item : mFlagAdapter.unmodifiableList()) ((Flag) item).setActivated(flag);
        notifyItemChanged(mBinding.flag, mFlagAdapter);
        setEpisodeAdapter(flag.getEpisodes());
        // flag.find falls back to the first episode, so choosing a line starts playback at once.
        Episode episode = flag.find(mHistory.getEpisodeUrl());
        if (episode != null) setEpisodeActivated(episode);
    }

    private void setEpisodeAdapter(List<Episode> items) {
        mEpisodeAdapter.setItems(items, null);
        mBinding.episode.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Plays the episode, marks it in its row and keeps the place in the History record. */
    private void setEpisodeActivated(Episode episode) {
        // Episodes are marked by identity against the adapter's own objects.
        for (int i = 0; i < mEpisodeAdapter.size(); i++) ((Episode) mEpisodeAdapter.get(i)).setActivated(mEpisodeAdapter.get(i) == episode);
        notifyItemChanged(mBinding.episode, mEpisodeAdapter);
        Flag flag = getFlag();
        // Resuming the same URL keeps the stored position; a different episode starts from 0.
        boolean resume = episode.getUrl().equals(mHistory.getEpisodeUrl());
        mHistory.setVodFlag(flag == null ? "" : flag.getFlag());
        mHistory.setVodRemarks(episode.getName());
        mHistory.setEpisodeUrl(episode.getUrl());
        if (!resume) mHistory.setPosition(0);
        // Playback starts at the later of the saved position and the opening mark: with position 0
        // and an opening of 90000 ms, it starts at 90 s.
        mPlayer.setMediaItem(MediaItem.fromUri(episode.getUrl()), Math.max(mHistory.getPosition(), mHistory.getOpening()));
        mPlayer.prepare();
        mPlayer.play();
        // Saved at once, so the chosen line and episode survive even if the screen is closed
        // before onPause saves the position.
        mHistory.save();
    }

    private Flag getFlag() {
        for (Object item : mFlagAdapter.unmodifiableList()) if (((Flag) item).isActivated()) return (Flag) item;
        return null;
    }

    private void notifyItemChanged(HorizontalGridView view, ArrayObjectAdapter adapter) {
        // RecyclerView throws if notified while it computes layout, so the refresh is skipped at
        // that moment.
        if (!view.isComputingLayout()) adapter.notifyArrayItemRangeChanged(0, adapter.size());
    }

    /** An episode here carries one URL, so the quality row holds nothing to choose. */
    private void setQualityVisible(boolean visible) {
        mBinding.quality.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Searches every other searchable site for the keyword and lists what it finds in the quick row. */
    private void initSearch(String keyword, boolean auto) {
        mQuickAdapter.clear();
        String wd = Trans.t2s(keyword);
        for (Site site : VodConfig.get().getSites()) {
            // The current site and hidden sites are not searched.
            if (site.getKey().equals(getKey()) || site.isHide()) continue;
            // Each site's search runs as its own job, so answers reach the row in whatever order
            // they arrive.
            App.execute(() -> {
                Result result = search(site, wd);
                App.post(() -> {
                    if (isFinishing()) return;
                    for (Vod vod : result.getList()) {
                        vod.setSite(site);
                        // Matching uses the original keyword rather than the converted one: the
                        // name must contain it or be contained in it, so "Dune" keeps "Dune Part
                        // Two".
                        if (vod.getName().contains(keyword) || keyword.contains(vod.getName())) mQuickAdapter.add(vod);
                    }
                    // When auto is set, the first listed match is opened whenever an answer
                    // arrives while a detail has been shown and no line is active.
                    if (auto && mVod != null && getFlag() == null && mQuickAdapter.size() > 0) setSearch((Vod) mQuickAdapter.get(0));
                });
            });
        }
    }

    private Result search(Site site, String wd) {
        try {
            if (site.getType() == 3) return Result.fromJson(site.spider().searchContent(wd, true));
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("wd", wd);
            params.put("quick", "true");
            // fetchPic fills in posters when the quick answer came without them.
            return mViewModel.fetchPic(site, Result.fromType(site.getType(), mViewModel.call(site, params)));
        } catch (Throwable e) {
            return Result.empty();
        }
    }

    /** Switches to the same title on another site. */
    private void setSearch(Vod item) {
        // Saves the place on the old title first, since mHistory still carries the old key.
        saveHistory();
        getIntent().putExtra("key", item.getSite().getKey());
        getIntent().putExtra("id", item.getId());
        mPlayer.stop();
        // Cleared so that setDetail finds or makes the record for the new key.
        mHistory = null;
        getDetail();
    }

    private void onKeep() {
        if (mVod == null) return;
        Keep keep = Keep.find(getHistoryKey());
        if (keep != null) {
            keep.delete();
        } else {
            Keep added = new Keep();
            added.setKey(getHistoryKey());
            added.setSiteName(mVod.getSiteName());
            added.setVodName(mVod.getName());
            added.setVodPic(mVod.getPic());
            added.save();
        }
        // The button shows the new state: active when no Keep existed and one has just been saved.
        mBinding.keep.setActivated(keep == null);
    }

    private void onVideo() {
        if (isFullscreen()) showControl();
        else setFullscreen(true);
    }

    private boolean isFullscreen() {
        // Fullscreen is judged by width alone, which only setFullscreen sets to MATCH_PARENT.
        return mBinding.video.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /** The player covers the page in fullscreen, and what could take focus behind it is hidden. */
    private void setFullscreen(boolean fullscreen) {
        // Stored only on entering, so leaving restores the preview size instead of the full one.
        if (fullscreen) mPreview = mBinding.video.getLayoutParams();
        mBinding.video.setLayoutParams(fullscreen ? new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) : mPreview);
        // INVISIBLE rather than GONE keeps the sizes of the views laid out around them unchanged.
        for (View view : new View[]{mBinding.content, mBinding.row2, mBinding.scroll}) view.setVisibility(fullscreen ? View.INVISIBLE : View.VISIBLE);
        mBinding.video.requestFocus();
        hideControl();
    }

    private boolean isControlVisible() {
        return mBinding.control.getRoot().getVisibility() == View.VISIBLE;
    }

    private void showControl() {
        // Updated before showing, so the bar does not appear with a stale position.
        mBinding.control.seek.update();
        mBinding.control.getRoot().setVisibility(View.VISIBLE);
    }

    /** Keeps the player's position as this title's opening (true) or ending (false). */
    private void onSkip(boolean opening) {
        if (mHistory == null) return;
        // The player's position is in milliseconds, the same unit setEpisodeActivated and
        // onProgress compare against.
        if (opening) mHistory.setOpening(mPlayer.getCurrentPosition());
        else mHistory.setEnding(mPlayer.getCurrentPosition());
        mHistory.save();
    }

    /** Twice a second the shown seek row follows the player, and an episode that reached the ending plays the next. */
    private void onProgress() {
        if (isControlVisible()) mBinding.control.seek.update();
        // Once the position reaches the ending, playNext starts the next episode, which begins at
        // the opening mark. On the last episode playNext does nothing, and the check repeats on
        // every tick.
        if (mHistory != null && mHistory.getEnding() > 0 && mPlayer.getCurrentPosition() >= mHistory.getEnding()) playNext();
        mBinding.video.postDelayed(mProgress, 500);
    }

    private void playNext() {
        // Stops one short of the end, because the last episode has no next.
        for (int i = 0; i + 1 < mEpisodeAdapter.size(); i++) {
            if (((Episode) mEpisodeAdapter.get(i)).isActivated()) {
                setEpisodeActivated((Episode) mEpisodeAdapter.get(i + 1));
                return;
            }
        }
    }

    /** Whether the screen puts the wallpaper behind itself; a subclass that draws its own says no. */
    public boolean customWall() {
        return true;
    }

    protected void hideControl() {
        mBinding.control.getRoot().setVisibility(View.GONE);
    }

    public ExoPlayer getPlayer() {
        return mPlayer;
    }

    private void saveHistory() {
        // Nothing is saved before a record exists or while the player is idle, as it is after
        // stop.
        if (mHistory == null || mHistory.getEpisodeUrl() == null || mPlayer.getPlaybackState() == Player.STATE_IDLE) return;
        mHistory.setPosition(mPlayer.getCurrentPosition());
        // The player reports C.TIME_UNSET, a negative value, while the duration is unknown, so it
        // is clamped to 0.
        mHistory.setDuration(Math.max(0, mPlayer.getDuration()));
        mHistory.save();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves before pausing, so the stored position is the one the user saw.
        saveHistory();
        mPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loop is removed before release so that onProgress no longer reads the player.
        mBinding.video.removeCallbacks(mProgress);
        mPlayer.release();
    }

    private static void bindText(View view, String text, boolean activated) {
        ((TextView) view).setText(text);
        view.setActivated(activated);
    }

    /** A row item inflated from its binding, filled by the binder and handing clicks on. */
    private static class TextPresenter<T> extends Presenter {

        private final Inflater inflater;
        private final BiConsumer<View, T> binder;
        private final Consumer<T> click;

        TextPresenter(Inflater inflater, BiConsumer<View, T> binder, Consumer<T> click) {
            this.inflater = inflater;
            this.binder = binder;
            this.click = click;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Inflated without attaching; the parent only supplies layout params, and the
            // binding's root becomes the row item.
            View view = inflater.inflate(LayoutInflater.from(parent.getContext()), parent, false).getRoot();
            // Focusable so that the D-pad can reach and click each row item.
            view.setFocusable(true);
            return new ViewHolder(view);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, Object item) {
            binder.accept(holder.view, (T) item);
            // The listener is set on each bind so that it points at the item now shown in this
            // recycled view.
            holder.view.setOnClickListener(view -> click.accept((T) item));
        }

        @Override
        public void onUnbindViewHolder(ViewHolder holder) {
        }

        interface Inflater {
            /**
             * Matches the signature of a generated binding's inflate, so references such as
             * AdapterFlagBinding::inflate fit.
             */
            androidx.viewbinding.ViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach);
        }
    }
}
