/*
 * Adds an upsert to Room DAOs on top of the subclass's insert and update methods: any item whose
 * insert returns -1 is updated instead.
 */
package com.tornerix.android.tv.db.dao;

import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao<T> {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract Long insert(T item);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract List<Long> insert(List<T> items);

    @Update
    public abstract void update(T item);

    @Update
    public abstract void update(List<T> items);

    public void insertOrUpdate(T item) {
        // Relies on insert returning -1 for a row it did not add.
        if (insert(item) == -1) update(item);
    }

    public void insertOrUpdate(List<T> items) {
        if (items.isEmpty()) return;
        List<Long> ids = insert(items);
        List<T> updateItems = new ArrayList<>();
        // ids lines up by position with items. For example, a -1 at index 2 sends items.get(2) to
        // the batch update.
        for (int ii = 0; ii < ids.size(); ii++) {
            if (ids.get(ii) == -1) updateItems.add(items.get(ii));
        }
        if (!updateItems.isEmpty()) {
            update(updateItems);
        }
    }
}
