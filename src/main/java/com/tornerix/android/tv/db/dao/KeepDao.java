/*
 * Room queries on the Keep table, with insertOrUpdate inherited from BaseDao. findAll lists the
 * newest favourite first, and find returns null for an unknown key.
 */
package com.tornerix.android.tv.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.tornerix.android.tv.bean.Keep;

import java.util.List;

@Dao
public abstract class KeepDao extends BaseDao<Keep> {

    @Query("SELECT * FROM Keep ORDER BY createTime DESC")
    public abstract List<Keep> findAll();

    @Query("SELECT * FROM Keep WHERE `key` = :key")
    public abstract Keep find(String key);

    @Query("DELETE FROM Keep WHERE `key` = :key")
    public abstract void delete(String key);
}
