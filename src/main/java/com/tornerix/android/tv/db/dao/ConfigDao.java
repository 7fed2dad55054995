/*
 * Room queries on the Config table, looked up mostly by url and type, with saving inherited from
 * BaseDao's upsert.
 */
package com.tornerix.android.tv.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.tornerix.android.tv.bean.Config;

import java.util.List;

@Dao
public abstract class ConfigDao extends BaseDao<Config> {
    /**
     * Skips empty urls; a NULL url also fails the comparison, so those rows are left out too.
     */
    @Query("SELECT * FROM Config WHERE type = :type AND url <> ''")
    public abstract List<Config> findUrlByType(int type);

    /**
     * Newest rows first, by descending id.
     */
    @Query("SELECT * FROM Config WHERE type = :type ORDER BY id DESC")
    public abstract List<Config> findByType(int type);

    @Query("SELECT * FROM Config WHERE url = :url AND type = :type")
    public abstract Config find(String url, int type);

    @Query("SELECT * FROM Config WHERE id = :id")
    public abstract Config findById(int id);

    /**
     * With no ORDER BY, which row comes back when several share the type is not fixed; no match
     * returns null.
     */
    @Query("SELECT * FROM Config WHERE type = :type")
    public abstract Config findOne(int type);

    @Query("SELECT * FROM Config")
    public abstract List<Config> findAll();

    @Query("DELETE FROM Config WHERE url = :url AND type = :type")
    public abstract void delete(String url, int type);

    /**
     * Deletes the url under every type.
     */
    @Query("DELETE FROM Config WHERE url = :url")
    public abstract void delete(String url);

}
