package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

/**
 * Stand-in for ExoMedia 4.x's VideoView (library not served; the served 5.x has another API): the
 * platform's VideoView underneath, with playback controls, and ExoMedia's listeners.
 */
public class VideoView extends RelativeLayout {

    private final android.widget.VideoView video;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new android.widget.VideoView(context);
        video.setMediaController(new MediaController(context));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(video, params);
    }

    public void setVideoURI(Uri uri) {
        video.setVideoURI(uri);
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared();
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // When the listener returns false, the platform VideoView underneath goes on to
                // show its own "can't play" dialog, which ExoMedia's VideoView does not do.
                return listener.onError(new Exception("MediaPlayer error " + what + " (" + extra + ")"));
            }
        });
    }

    public void start() {
        video.start();
    }

    public void stopPlayback() {
        video.stopPlayback();
    }

    public void release() {
        video.suspend();
    }
}
