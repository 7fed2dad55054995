/*
 * A video as a site lists it. Gson reads it from vod_* JSON fields, or Result.fromXml builds it
 * through the package constructor. Every text getter trims and turns null into "". site and flags
 * are transient, so Gson neither reads nor writes them: the screen sets the site after loading,
 * and setFlags turns play_from and play_url into Flag objects with their episodes.
 */
package com.tornerix.android.tv.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Vod {

    @SerializedName("vod_id")
    private String vodId;
    @SerializedName("vod_name")
    private String vodName;
    @SerializedName("type_name")
    private String typeName;
    @SerializedName("vod_pic")
    private String vodPic;
    @SerializedName("vod_remarks")
    private String vodRemarks;
    @SerializedName("vod_year")
    private String vodYear;
    @SerializedName("vod_area")
    private String vodArea;
    @SerializedName("vod_director")
    private String vodDirector;
    @SerializedName("vod_actor")
    private String vodActor;
    @SerializedName("vod_content")
    private String vodContent;
    @SerializedName("vod_play_from")
    private String vodPlayFrom;
    @SerializedName("vod_play_url")
    private String vodPlayUrl;
    @SerializedName("vod_tag")
    private String vodTag;
    @SerializedName("action")
    private String action;
    /**
     * Set by the caller after parsing; until then getSiteName and getSiteKey give "".
     */
    private transient Site site;
    /**
     * Stays null until setFlags runs.
     */
    private transient List<Flag> flags;

    public Vod() {
    }

    Vod(String id, String name, String typeName, String pic, String remarks, String year, String area, String director, String actor, String content, String playFrom, String playUrl) {
        this.vodId = id;
        this.vodName = name;
        this.typeName = typeName;
        this.vodPic = pic;
        this.vodRemarks = remarks;
        this.vodYear = year;
        this.vodArea = area;
        this.vodDirector = director;
        this.vodActor = actor;
        this.vodContent = content;
        this.vodPlayFrom = playFrom;
        this.vodPlayUrl = playUrl;
    }

    private static String text(String s) {
        return s == null ? "" : s.trim();
    }

    public String getId() {
        return text(vodId);
    }

    public String getName() {
        return text(vodName);
    }

    public String getTypeName() {
        return text(typeName);
    }

    public String getPic() {
        return text(vodPic);
    }

    public void setPic(String pic) {
        this.vodPic = pic;
    }

    public String getRemarks() {
        return text(vodRemarks);
    }

    public String getYear() {
        return text(vodYear);
    }

    public String getArea() {
        return text(vodArea);
    }

    public String getDirector() {
        return text(vodDirector);
    }

    public String getActor() {
        return text(vodActor);
    }

    public String getContent() {
        return text(vodContent);
    }

    public String getPlayFrom() {
        return text(vodPlayFrom);
    }

    public String getPlayUrl() {
        return text(vodPlayUrl);
    }

    public String getTag() {
        return text(vodTag);
    }

    public String getAction() {
        return text(action);
    }

    public String getSiteName() {
        return site == null ? "" : site.getName();
    }

    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public String getSiteKey() {
        return site == null ? "" : site.getKey();
    }

    public List<Flag> getFlags() {
        // Until setFlags runs, this returns a new empty list on each call, and nothing added to it
        // is kept.
        return flags == null ? new ArrayList<>() : flags;
    }

    /** Reads the play lines: names split by "$$$" in play_from, their episodes likewise in play_url. */
    public List<Flag> setFlags() {
        flags = new ArrayList<>();
        // An empty play_from splits into a single "", so it yields no lines at all.
        String[] playFlags = getPlayFrom().split("\\$\\$\\$");
        String[] playUrls = getPlayUrl().split("\\$\\$\\$");
        // Lines pair up by index, and a name or URL group without a partner is dropped: "A$$$B"
        // with "u1" gives one line, A.
        for (int i = 0; i < playFlags.length && i < playUrls.length; i++) {
            // An empty name or URL group skips its line; "A$$$$$$B" has an empty middle name, so
            // only A and B are built.
            if (playFlags[i].isEmpty() || playUrls[i].isEmpty()) continue;
            Flag item = new Flag(playFlags[i].trim());
            item.createEpisode(playUrls[i]);
            flags.add(item);
        }
        return flags;
    }
}
