package com.hg.tvmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import androidx.leanback.widget.HorizontalGridView;

import com.tornerix.android.tv.R;
import com.tornerix.android.tv.bean.History;
import com.tornerix.android.tv.bean.Keep;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HgVideoActivityTest {

    private String playing(HgVideoActivity activity) {
        return activity.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString();
    }

    /** The popup's cards of the other site: a poster and two lines, tagged with the site name. */
    private static List<View> cards() {
        return Stubs.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), view -> view instanceof LinearLayout && "XML 站".equals(view.getTag()));
    }

    private static List<View> episodeButtons(View root) {
        return Stubs.views(root, view -> view instanceof HgVideoActivity.EpButton && view.isShown());
    }

    /** J6, J7, J8: the detail opens from a poster, plays, switches episode, line and source, keeps history and favourites. */
    @Test
    public void detailPlaysSwitchesAndKeeps() throws Exception {
        String base = Stubs.site();
        HgVideoActivity activity = Stubs.openDetail("201", "长街", "");
        HorizontalGridView flags = activity.findViewById(R.id.flag);
        HorizontalGridView episodes = activity.findViewById(R.id.episode);
        assertTrue(Stubs.await(() -> flags.getAdapter().getItemCount() == 2 && activity.getPlayer().getCurrentMediaItem() != null));
        assertEquals(3, episodes.getAdapter().getItemCount());
        assertEquals(base + "/media/clip.wav?v=201&e=1", playing(activity));
        assertEquals("第1集", History.find(History.key("json", "201")).getVodRemarks());

        View decor = activity.getWindow().getDecorView();
        assertTrue(Stubs.await(() -> episodeButtons(decor).size() == 3));
        episodeButtons(decor).get(1).performClick();
        assertEquals(base + "/media/clip.wav?v=201&e=2", playing(activity));
        assertEquals(base + "/media/clip.wav?v=201&e=2", History.find(History.key("json", "201")).getEpisodeUrl());

        flags.getChildAt(1).performClick();
        assertTrue(Stubs.await(() -> episodes.getAdapter().getItemCount() == 2));
        assertTrue(Stubs.await(() -> episodeButtons(decor).size() == 2));
        episodeButtons(decor).get(0).performClick();
        assertEquals(base + "/media/clip.wav?v=201&e=1&line=2", playing(activity));

        activity.findViewById(R.id.change1).performClick();
        assertTrue(Stubs.await(() -> ShadowDialog.getLatestDialog() != null && !cards().isEmpty()));
        cards().get(0).performClick();
        assertTrue(Stubs.await(() -> History.find(History.key("xml", "201")) != null));
        assertEquals("xml", activity.getIntent().getStringExtra("key"));

        activity.findViewById(R.id.keep).performClick();
        assertNotNull(Keep.find(History.key("xml", "201")));
        activity.findViewById(R.id.keep).performClick();
        assertNull(Keep.find(History.key("xml", "201")));
    }
}
