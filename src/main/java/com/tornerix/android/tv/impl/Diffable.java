/*
 * Two checks an item offers to a list comparison: whether another object is the same item, and
 * whether its shown content is unchanged.
 */
package com.tornerix.android.tv.impl;

public interface Diffable<T> {

    boolean isSameItem(T other);

    boolean isSameContent(T other);
}
