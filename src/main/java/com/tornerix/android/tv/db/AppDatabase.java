/*
 * Opens the Room database "tv" over the Config, History and Keep entities and hands out their
 * DAOs. get is synchronized and builds the database lazily. It builds a new one whenever App.get()
 * returns a different App than the one it was built for. Queries are allowed on the main thread,
 * where the detail screen calls History and Keep directly.
 */
package com.tornerix.android.tv.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Config;
import com.tornerix.android.tv.bean.History;
import com.tornerix.android.tv.bean.Keep;
import com.tornerix.android.tv.db.dao.ConfigDao;
import com.tornerix.android.tv.db.dao.HistoryDao;
import com.tornerix.android.tv.db.dao.KeepDao;

@Database(entities = {Config.class, History.class, Keep.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;
    private static App owner;

    /** The database of the running App; a new App (as each test makes) opens its own. */
    public static synchronized AppDatabase get() {
        // Compares the App by identity, so a new App object leads to a new build even if an
        // instance already exists.
        if (instance == null || owner != App.get()) {
            owner = App.get();
            instance = Room.databaseBuilder(owner, AppDatabase.class, "tv").allowMainThreadQueries().build();
        }
        return instance;
    }

    public abstract ConfigDao getConfigDao();

    public abstract HistoryDao getHistoryDao();

    public abstract KeepDao getKeepDao();
}
