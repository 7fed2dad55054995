/*
 * Drives HgVideoActivity in Robolectric against the local site server. A detail page opened
 * through Stubs.openDetail plays its first episode, switches episode, line and source, and writes
 * History and Keep records. On a landscape TV-sized screen the preview goes fullscreen, shows a
 * control bar, seeks, records opening and ending skip points and steps back out. The helpers read
 * the player's current URI and search the view tree through Stubs.views, so checks rest on what is
 * shown.
 */
package com.hg.tvmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.tornerix.android.tv.R;
import com.tornerix.android.tv.bean.History;
import com.tornerix.android.tv.bean.Keep;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HgVideoActivityTest {

    private String playing(HgVideoActivity activity) {
        // URI of the ExoPlayer's current media item, compared with clip URLs that carry video id,
        // episode and line.
        return activity.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString();
    }

    /** The popup's cards of the other site: a poster and two lines, tagged with the site name. */
    private static List<View> cards() {
        // Cards are found by their tag, the other site's name, in the latest dialog's window.
        return Stubs.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), view -> view instanceof LinearLayout && "XML 站".equals(view.getTag()));
    }

    private static void press(Activity activity, int keyCode) {
        // A down then an up event, as one remote key press sends.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static boolean shows(View root, String text) {
        // The text is a regular expression that must match the whole text of a shown TextView.
        return !Stubs.views(root, view -> view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().matches(text)).isEmpty();
    }

    private static List<View> episodeButtons(View root) {
        // Only EpButton views that are currently shown are counted.
        return Stubs.views(root, view -> view instanceof HgVideoActivity.EpButton && view.isShown());
    }

    /** J6, J7, J8: the detail opens from a poster, plays, switches episode, line and source, keeps history and favourites. */
    @Test
    public void detailPlaysSwitchesAndKeeps() throws Exception {
        String base = Stubs.site();
        HgVideoActivity activity = Stubs.openDetail("201", "长街", "");
        HorizontalGridView flags = activity.findViewById(R.id.flag);
        HorizontalGridView episodes = activity.findViewById(R.id.episode);
        // Waits until both lines are listed and the player holds a media item, since both arrive
        // asynchronously.
        assertTrue(Stubs.await(() -> flags.getAdapter().getItemCount() == 2 && activity.getPlayer().getCurrentMediaItem() != null));
        assertEquals(3, episodes.getAdapter().getItemCount());
        assertEquals(base + "/media/clip.wav?v=201&e=1", playing(activity));
        // Starting playback already stores history under the json key, with the first episode's
        // title as remarks.
        assertEquals("第1集", History.find(History.key("json", "201")).getVodRemarks());

        View decor = activity.getWindow().getDecorView();
        assertTrue(Stubs.await(() -> episodeButtons(decor).size() == 3));
        // Clicking the second button plays e=2 and updates the history's episode URL without any
        // wait.
        episodeButtons(decor).get(1).performClick();
        assertEquals(base + "/media/clip.wav?v=201&e=2", playing(activity));
        assertEquals(base + "/media/clip.wav?v=201&e=2", History.find(History.key("json", "201")).getEpisodeUrl());

        // The second line has two episodes; its first plays with line=2 added to the URL.
        flags.getChildAt(1).performClick();
        assertTrue(Stubs.await(() -> episodes.getAdapter().getItemCount() == 2));
        assertTrue(Stubs.await(() -> episodeButtons(decor).size() == 2));
        episodeButtons(decor).get(0).performClick();
        assertEquals(base + "/media/clip.wav?v=201&e=1&line=2", playing(activity));

        // change1 opens the source popup; picking the XML site's card moves the detail to key xml
        // and saves history under that key.
        activity.findViewById(R.id.change1).performClick();
        assertTrue(Stubs.await(() -> ShadowDialog.getLatestDialog() != null && !cards().isEmpty()));
        cards().get(0).performClick();
        assertTrue(Stubs.await(() -> History.find(History.key("xml", "201")) != null));
        assertEquals("xml", activity.getIntent().getStringExtra("key"));

        // keep toggles: the first click stores a Keep record for the current site and id, the
        // second deletes it.
        activity.findViewById(R.id.keep).performClick();
        assertNotNull(Keep.find(History.key("xml", "201")));
        activity.findViewById(R.id.keep).performClick();
        assertNull(Keep.find(History.key("xml", "201")));
    }

    /** J6 on a TV screen: centre on the preview goes fullscreen, centre there shows the control bar and overlay,
     *  the time bar seeks, 片头/片尾 keep the skip points that the next episode obeys, and back steps out again. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-xhdpi")
    public void fullscreenControlBarAndSkip() throws Exception {
        String base = Stubs.site();
        HgVideoActivity activity = Stubs.openDetail("202", "雪国列车长", "");
        ExoPlayer player = activity.getPlayer();
        View video = activity.findViewById(R.id.video);
        View control = activity.findViewById(R.id.control);
        // Waits for the clip to reach STATE_ENDED; the later position checks start from there.
        assertTrue(Stubs.await(() -> player.getPlaybackState() == Player.STATE_ENDED));
        video.requestFocus();
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // Centre on the focused preview makes it fullscreen; Glass.dp turns 700 dp into pixels for
        // this density.
        assertTrue(Stubs.await(() -> video.getWidth() > Glass.dp(activity, 700)));
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // A second centre shows the control bar with focus on the time bar.
        assertTrue(Stubs.await(() -> control.isShown() && activity.getWindow().getCurrentFocus() == activity.findViewById(R.id.timeBar)));
        // The overlay shows the title, the episode and a text that starts with a two-digit clock
        // time.
        assertTrue(Stubs.await(() -> shows(video, "雪国列车长") && shows(video, "第1集") && shows(video, "\\d\\d:\\d\\d .*")));

        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        // Left then centre on the time bar leaves the player at 950 ms.
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(950, player.getCurrentPosition());

        player.seekTo(200);
        // opening and ending store the current positions, 200 and 800, in the history.
        activity.findViewById(R.id.opening).performClick();
        player.seekTo(800);
        activity.findViewById(R.id.ending).performClick();
        History history = History.find(History.key("json", "202"));
        assertEquals(200, history.getOpening());
        assertEquals(800, history.getEnding());
        // Play moves on to episode 2, and the stored opening makes it start at 200 or later.
        assertTrue(Stubs.await(() -> playing(activity).equals(base + "/media/clip.wav?v=202&e=2")));
        assertTrue(player.getCurrentPosition() >= 200);

        // Back steps out one level per press: control bar, then fullscreen, then the activity
        // finishes.
        press(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(control.isShown());
        press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(Stubs.await(() -> video.getWidth() > 0 && video.getWidth() < Glass.dp(activity, 700)));
        press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }
}
