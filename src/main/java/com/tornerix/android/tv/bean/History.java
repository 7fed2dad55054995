/*
 * A Room entity that stores where a title was left: the play line, the episode URL, the position
 * and duration, and the title's opening and ending marks, which the detail screen uses to start
 * later and to move on. Because the key joins site key and vod id, one row is kept per title per
 * site. save stamps createTime, so get lists the last played first. Every string getter turns null
 * into "".
 */
package com.tornerix.android.tv.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.tornerix.android.tv.db.AppDatabase;

import java.util.List;

/**
 * Where a Vod was left: keyed by site key and vod id joined with "@@@".
 */
@Entity
public class History {

    public static final String SEPARATOR = "@@@";

    /**
     * The key defaults to "" so that the non-null primary key Room needs holds even before setKey
     * is called.
     */
    @NonNull
    @PrimaryKey
    private String key = "";
    private String vodName;
    private String vodPic;
    private String vodRemarks;
    private String vodFlag;
    private String episodeUrl;
    private long position;
    private long duration;
    /**
     * Opening and ending are in milliseconds as the player reports them; 0 means unset, and the
     * ending is acted on only when it is above 0.
     */
    private long opening;
    private long ending;
    private long createTime;
    private boolean revSort;

    public static String key(String siteKey, String vodId) {
        return siteKey + SEPARATOR + vodId;
    }

    /** Part of a key made by key(): 0 the site key, 1 the vod id ("" when the key has none). */
    static String keyPart(String key, int index) {
        // The limit of 2 keeps a vod id that itself holds "@@@" whole: "s@@@a@@@b" gives "s" and
        // "a@@@b". A key without the separator gives itself as part 0 and "" as part 1.
        String[] split = key.split(SEPARATOR, 2);
        return index < split.length ? split[index] : "";
    }

    @NonNull
    public String getKey() {
        return key;
    }

    public void setKey(@NonNull String key) {
        this.key = key;
    }

    public String getSiteKey() {
        return keyPart(key, 0);
    }

    public String getVodId() {
        return keyPart(key, 1);
    }

    public String getVodName() {
        return vodName == null ? "" : vodName;
    }

    public void setVodName(String vodName) {
        this.vodName = vodName;
    }

    public String getVodPic() {
        return vodPic == null ? "" : vodPic;
    }

    public void setVodPic(String vodPic) {
        this.vodPic = vodPic;
    }

    public String getVodRemarks() {
        return vodRemarks == null ? "" : vodRemarks;
    }

    public void setVodRemarks(String vodRemarks) {
        this.vodRemarks = vodRemarks;
    }

    public String getVodFlag() {
        return vodFlag == null ? "" : vodFlag;
    }

    public void setVodFlag(String vodFlag) {
        this.vodFlag = vodFlag;
    }

    public String getEpisodeUrl() {
        return episodeUrl == null ? "" : episodeUrl;
    }

    public void setEpisodeUrl(String episodeUrl) {
        this.episodeUrl = episodeUrl;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** Where the title's opening ends: an episode starts no earlier. */
    public long getOpening() {
        return opening;
    }

    public void setOpening(long opening) {
        this.opening = opening;
    }

    /** Where the title's ending starts: an episode that reaches it moves on to the next. */
    public long getEnding() {
        return ending;
    }

    public void setEnding(long ending) {
        this.ending = ending;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isRevSort() {
        return revSort;
    }

    public void setRevSort(boolean revSort) {
        this.revSort = revSort;
    }

    /** Every record, the last played first. */
    public static List<History> get() {
        return AppDatabase.get().getHistoryDao().findAll();
    }

    public static History find(String key) {
        return AppDatabase.get().getHistoryDao().find(key);
    }

    /**
     * insertOrUpdate replaces the row that has the same key, so saving twice keeps one record. The
     * time is set first so that the row sorts as the newest.
     */
    public History save() {
        setCreateTime(System.currentTimeMillis());
        AppDatabase.get().getHistoryDao().insertOrUpdate(this);
        return this;
    }

    /**
     * Deletes by key alone, so the other fields of this object do not need to match the stored
     * row.
     */
    public void delete() {
        AppDatabase.get().getHistoryDao().delete(key);
    }
}
