/*
 * A Room entity for a favourite title. It is keyed like History by site key and vod id and uses
 * History.keyPart to split that key back. It stores the site name, title and poster for listing.
 * save stamps createTime before an insert-or-update, so getVod lists the newest first, and whether
 * find returns a row tells whether the title is a favourite at all.
 */
package com.tornerix.android.tv.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.tornerix.android.tv.db.AppDatabase;

import java.util.List;

/**
 * A favourite Vod: keyed like History by site key and vod id.
 */
@Entity
public class Keep {

    @NonNull
    @PrimaryKey
    private String key = "";
    private String siteName;
    private String vodName;
    private String vodPic;
    private long createTime;

    @NonNull
    public String getKey() {
        return key;
    }

    public void setKey(@NonNull String key) {
        this.key = key;
    }

    public String getSiteKey() {
        // Uses the same "@@@" split as History, so both tables agree on which title a key names.
        return History.keyPart(key, 0);
    }

    public String getVodId() {
        return History.keyPart(key, 1);
    }

    public String getSiteName() {
        return siteName == null ? "" : siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /** Every favourite, the newest first. */
    public static List<Keep> getVod() {
        return AppDatabase.get().getKeepDao().findAll();
    }

    public static Keep find(String key) {
        return AppDatabase.get().getKeepDao().find(key);
    }

    /**
     * Saving a key that already exists replaces its row and moves it to the top of getVod.
     */
    public Keep save() {
        setCreateTime(System.currentTimeMillis());
        AppDatabase.get().getKeepDao().insertOrUpdate(this);
        return this;
    }

    public void delete() {
        AppDatabase.get().getKeepDao().delete(key);
    }
}
