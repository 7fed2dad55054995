/*
 * An IllegalArgumentException subtype with no-argument and message constructors.
 */
package com.hg.tvmovie;

public class DataTooLongException extends IllegalArgumentException {
    public DataTooLongException() { super(); }
    public DataTooLongException(String detailMessage) { super(detailMessage); }
}
