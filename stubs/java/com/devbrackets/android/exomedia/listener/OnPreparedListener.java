package com.devbrackets.android.exomedia.listener;

/**
 * Stand-in for ExoMedia 4.x's OnPreparedListener (library not served): the video is ready to play.
 */
public interface OnPreparedListener {

    void onPrepared();
}
