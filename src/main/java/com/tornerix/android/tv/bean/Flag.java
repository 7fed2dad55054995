/*
 * Builds one play line's episodes from a single string and finds an episode by URL; the activated
 * mark tells which line the detail screen shows.
 */
package com.tornerix.android.tv.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One play line of a Vod: its name and episodes, read from "name$url#name$url".
 */
public class Flag {

    private final String flag;
    private final List<Episode> episodes;
    private boolean activated;

    public Flag(String flag) {
        this.flag = flag;
        this.episodes = new ArrayList<>();
    }

    public String getFlag() {
        return flag;
    }

    public List<Episode> getEpisodes() {
        return episodes;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    /** Activated when the item is this flag. */
    public void setActivated(Flag item) {
        // Flag does not override equals, so this compares identity and activates only that very
        // instance.
        this.activated = item.equals(this);
    }

    public void createEpisode(String data) {
        // For "E1$u1#$u2#u3" this makes E1 with u1, then "02" with u2 because the name is empty,
        // then "03" with u3 because that part has no "$".
        String[] urls = data.contains("#") ? data.split("#") : new String[]{data};
        for (int i = 0; i < urls.length; i++) {
            String[] split = urls[i].split("\\$");
            String number = String.format("%02d", i + 1);
            Episode episode = split.length > 1 ? new Episode(split[0].isEmpty() ? number : split[0].trim(), split[1]) : new Episode(number, urls[i]);
            // An empty part, as between "##", gives an empty URL and is skipped, but it still uses
            // up its number.
            if (!episode.getUrl().trim().isEmpty()) episodes.add(episode);
        }
    }

    public Episode find(String url) {
        for (Episode episode : episodes) if (episode.getUrl().equals(url)) return episode;
        // An unknown URL, such as the "" of a new History, falls back to the first episode; the
        // result is null only when the line has no episodes.
        return episodes.isEmpty() ? null : episodes.get(0);
    }
}
