package com.hg.tvmovie;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornerix.android.tv.impl.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the README's command to start the app. It starts the stand-in site server, imports
 * its config, runs the launcher under Robolectric and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        Gateway.importConfig(Stubs.site() + "/config.json", new Callback() {
        });
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The rail holds eight entries at least; home rows come after it.
        Stubs.await(() -> texts(content).split("\n").length > 10);
        System.err.println("---- home ----\n" + texts(content));
    }

    private static String texts(View root) {
        StringBuilder out = new StringBuilder();
        for (View view : Stubs.views(root, view -> view instanceof TextView && ((TextView) view).getText().length() > 0)) out.append(((TextView) view).getText()).append('\n');
        return out.toString();
    }
}
