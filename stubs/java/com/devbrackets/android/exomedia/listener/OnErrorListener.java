package com.devbrackets.android.exomedia.listener;

/**
 * Stand-in for ExoMedia 4.x's OnErrorListener (library not served): the video could not be played;
 * returns whether the error was handled.
 */
public interface OnErrorListener {

    boolean onError(Exception e);
}
