/*
 * Plays the video whose address arrives in the URL extra, in a VideoView with a media controller
 * and a progress bar. onCreate sets the URI and registers this activity as prepared, error and
 * completion listener only when the extra is non-empty; otherwise nothing plays. The progress bar
 * stays visible until the player reports a video size, and it is shown again while a dead media
 * server is retried. onDestroy stops playback and drops the view.
 */
package app.bridarix.com.e4e;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import app.bridarix.com.e4e.utils.CommonUtils;

import com.bridarix.newwinnersnursery.R;
import com.google.android.gms.common.ErrorDialogFragment;

import logging.util.Logger;

import java.io.IOException;

public class ClassViewActivity extends Activity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    private ProgressBar progressBar;
    VideoView videoView;
    private MediaController mediaController;
    /**
     * Kept so onError can reload the same address after the media server dies.
     */
    private Uri videoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_view);

        CommonUtils.setupActivity(this);


        videoView = findViewById(R.id.videoview);
        progressBar = findViewById(R.id.progressBar_video);

        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        videoView.setKeepScreenOn(true);
        final Intent intent = getIntent();
        if (intent != null && intent.getStringExtra("URL") != null && !CommonUtils.isEmpty(intent.getStringExtra("URL"))) {

            Logger.debug("Url", "onCreate: " + intent.getStringExtra("URL"));
            videoUri = Uri.parse(intent.getStringExtra("URL"));
            if (videoUri != null) {
                videoView.setVideoURI(videoUri);
                progressBar.setVisibility(View.VISIBLE);
                videoView.requestFocus();


                videoView.setOnPreparedListener(this);

                videoView.setOnErrorListener(this);
                videoView.setOnCompletionListener(this);

            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.pause();
            videoView.stopPlayback();
            videoView = null;
        }

    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        Logger.error("VideoError", "Media player error " + what + "/" + extra);
        // Server death is retried by stopping and setting the same URI again, which starts a fresh
        // prepare and brings the progress bar back until the size is reported.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            videoView.stopPlayback();
            videoView.setVideoURI(videoUri);

            return true;
        } else {
            // Any other error shows a dialog through the platform fragment manager and leaves
            // playback stopped.
            ErrorDialogFragment.newInstance(new AlertDialog.Builder(this).setMessage(R.string.error_play_video).create())
                    .show(getFragmentManager(), "Error");
        }
        // Returning true marks the error handled, so VideoView does not show its own error dialog.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            // Any exception here is only printed, so start runs regardless.
            mp.setDataSource(ClassViewActivity.this, videoUri);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mp.start();
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                mp.start();
            }
        });

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }
}
