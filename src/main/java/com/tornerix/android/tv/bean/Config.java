package com.tornerix.android.tv.bean;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.tornerix.android.tv.db.AppDatabase;

/**
 * A config address the user imported, with the site chosen as home; type 0 is the vod config.
 */
@Entity(indices = @Index(value = {"url", "type"}, unique = true))
public class Config {

    @PrimaryKey(autoGenerate = true)
    private int id;
    private int type;
    private long time;
    private String url;
    private String home;

    public Config() {
    }

    @Ignore
    public Config(String url, int type) {
        this.url = url;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHome() {
        return home == null ? "" : home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    /** The stored config of this url and type, stored first when new. */
    public static Config find(String url, int type) {
        Config item = AppDatabase.get().getConfigDao().find(url, type);
        if (item != null) return item;
        item = new Config(url, type);
        item.setId(AppDatabase.get().getConfigDao().insert(item).intValue());
        return item;
    }

    /** The last config of the type that was used, or null. */
    public static Config last(int type) {
        Config last = null;
        for (Config item : AppDatabase.get().getConfigDao().findByType(type)) if (last == null || item.getTime() > last.getTime()) last = item;
        return last;
    }

    public Config save() {
        AppDatabase.get().getConfigDao().update(this);
        return this;
    }
}
