/*
 * Both outcomes default to doing nothing, so a subclass overrides only the one it needs.
 */
package com.tornerix.android.tv.impl;

public abstract class Callback {

    public void success() {
    }

    public void error(String msg) {
    }
}
