/*
 * Room queries on the History table, with insertOrUpdate inherited from BaseDao. findAll sorts by
 * createTime, newest first, and find returns null when no row has the key.
 */
package com.tornerix.android.tv.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.tornerix.android.tv.bean.History;

import java.util.List;

@Dao
public abstract class HistoryDao extends BaseDao<History> {

    @Query("SELECT * FROM History ORDER BY createTime DESC")
    public abstract List<History> findAll();

    @Query("SELECT * FROM History WHERE `key` = :key")
    public abstract History find(String key);

    @Query("DELETE FROM History WHERE `key` = :key")
    public abstract void delete(String key);
}
