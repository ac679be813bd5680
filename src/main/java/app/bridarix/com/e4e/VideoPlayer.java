/*
 * Plays one video chosen from intent extras: a remote AttachmentUrl when the device is online,
 * otherwise a file in AppConfig.downloadDirectory named by NAME_TO_BE_SAVED or NAME. onCreate
 * settles videoUri and calls initPlayer, which wires the layout's VideoView to start as soon as it
 * is prepared. Every failure path shows a snackbar, and onDestroy releases the player.
 */
package app.bridarix.com.e4e;

import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.CommonUtils;
import app.bridarix.com.e4e.utils.ShareHelper;

import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.bridarix.newwinnersnursery.R;

import java.io.File;

public class VideoPlayer extends AppCompatActivity {
    VideoView videoView;
    private android.net.Uri videoUri;

    private void initPlayer() {
        // With no URI set the view is never looked up and videoView stays null, which onDestroy
        // allows for.
        if (videoUri != null) {
            videoView = findViewById(R.id.video_view);

            videoView.setVideoURI(videoUri);
            videoView.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared() {
                    videoView.start();
                }
            });
            videoView.setOnErrorListener(new OnErrorListener() {

                // On a playback error the user sees a snackbar and playback stops; the listener
                // returns false.
                @Override
                public boolean onError(Exception e) {
                    ShareHelper.showSnackbarWithOk("Cannot play video", VideoPlayer.this);
                    videoView.stopPlayback();

                    return false;
                }
            });


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        String url = getIntent().getStringExtra("AttachmentUrl");

        // The URL takes priority. If a URL is present but CommonUtils.isNetworkAvailable fails, the local-file branch is
        // tried next.
        if (url != null && CommonUtils.isNetworkAvailable(this))
            try {
                videoUri = Uri.parse(url);
                initPlayer();
            } catch (ActivityNotFoundException exception) {
                ShareHelper.showSnackbarWithOk(getString(R.string.error_play_video), VideoPlayer.this);
            } catch (Exception e) {
                e.printStackTrace();
                ShareHelper.showSnackbarWithOk(getString(R.string.error_play_video), VideoPlayer.this);
            }
        else if (!TextUtils.isEmpty(getIntent().getStringExtra("NAME_TO_BE_SAVED")) || !TextUtils.isEmpty(getIntent().getStringExtra("NAME"))) {
            // NAME_TO_BE_SAVED wins when it is non-empty, NAME is used otherwise, and the
            // condition above ensures one of them is non-empty.
            String name =getIntent().getStringExtra("NAME_TO_BE_SAVED");

            if(name == null || name.length() == 0){
                name= getIntent().getStringExtra("NAME");
            }

            // All whitespace is stripped from the name before it is appended to the directory
            // path, so "Class Trip.mp4" is looked for as "ClassTrip.mp4".
            File file = new File(AppConfig.downloadDirectory + name.replaceAll("\\s+",""));
            try {
                // A missing file while offline gets the no-internet message; when online, the URL
                // must have been absent, so only the generic error is left.
                if (file.exists()) {
                    videoUri = Uri.fromFile(file);
                    initPlayer();

                } else if (!CommonUtils.isNetworkAvailable(this))
                    ShareHelper.showSnackbarWithOk(getString(R.string.no_internet), VideoPlayer.this);
                else
                    ShareHelper.showSnackbarWithOk(getString(R.string.error_play_video), VideoPlayer.this);

            } catch (ActivityNotFoundException exception) {
                ShareHelper.showSnackbarWithOk(getString(R.string.error_play_video), VideoPlayer.this);
            } catch (Exception exception) {
                ShareHelper.showSnackbarWithOk(getString(R.string.error_play_video), VideoPlayer.this);
                exception.printStackTrace();
            }
        } else{
            ShareHelper.showSnackbarWithOk(getString(R.string.error_play_video), VideoPlayer.this);
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping and releasing frees the player when the screen closes; the null check covers
        // screens where initPlayer never ran.
        super.onDestroy();

        if (videoView != null) {
            videoView.stopPlayback();
            videoView.release();
            videoView = null;
        }
    }
}
