/*
 * One playable episode of a Flag: a fixed name and URL, plus an activated mark that the detail
 * screen sets on the episode now playing.
 */
package com.tornerix.android.tv.bean;

public class Episode {

    private final String name;
    private final String url;
    private boolean activated;

    public Episode(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    /** An episode of a Maccms site carries no description besides its name. */
    public String getDesc() {
        return "";
    }

    public String getUrl() {
        return url;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }
}
