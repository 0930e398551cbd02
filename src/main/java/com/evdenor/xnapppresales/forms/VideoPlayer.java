/*
 * Plays one video file, whose path arrives in the launching intent, full screen with play, pause,
 * rewind and stop buttons. onCreate wires up the buttons and a tap toggle for the control bar,
 * then starts playback at once through playVideo. The two path fields share the play state:
 * playVideo compares them to choose between loading the file and resuming it, and the stop button
 * clears currentPath. A load mark set through AppUtils in onCreate is cleared again in onDestroy.
 */
package com.evdenor.xnapppresales.forms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.evdenor.xnappsales.ulph.R;

import app.util.AppUtils;
import app.util.FileLogger;

public class VideoPlayer extends Activity {

    public VideoView videoView;
    /**
     * Path last handed to the VideoView, or null when nothing is loaded or after stop; playVideo
     * resumes instead of reloading only while it equals filePath.
     */
    public String currentPath;
    /**
     * Set from the INTENT_FILE_PATH extra; a missing extra leaves it null, which playVideo reports
     * with a toast.
     */
    public String filePath = "";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app language after a configuration change, through AppUtils.
        AppUtils.setLanguage(this);
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // requestWindowFeature only takes effect before setContentView, so it runs first.
            requestWindowFeature(1);
            // When AppUtils reports true, the activity finishes right away and none of the setup
            // below runs.
            if (AppUtils.checkAndMarkActivityLoaded(this)) {
                finish();
                return;
            }
            // Full screen hides the status bar while the video plays.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.video);
            videoView = (VideoView) findViewById(R.id.surface_view);
            Bundle extras = getIntent().getExtras();
            this.filePath = extras.getString("INTENT_FILE_PATH");
            ImageButton playButton = (ImageButton) findViewById(R.id.play);
            ImageButton pauseButton = (ImageButton) findViewById(R.id.pause);
            ImageButton resetButton = (ImageButton) findViewById(R.id.reset);
            ImageButton stopButton = (ImageButton) findViewById(R.id.stop);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoPlayer.this.playVideo();
                }
            });
            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (VideoPlayer.this.videoView != null) {
                        VideoPlayer.this.videoView.pause();
                    }
                }
            });
            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (VideoPlayer.this.videoView != null) {
                        VideoPlayer.this.videoView.seekTo(0);
                    }
                }
            });
            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (VideoPlayer.this.videoView != null) {
                        // Clearing currentPath makes the next playVideo call take the loading
                        // branch, so the file is set again on the stopped view.
                        VideoPlayer.this.currentPath = null;
                        VideoPlayer.this.videoView.stopPlayback();
                    }
                }
            });
            videoView.setClickable(true);
            // Tapping the video toggles the visibility of the control bar
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint({"ClickableViewAccessibility"})
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        LinearLayout linVideoControls = (LinearLayout) VideoPlayer.this.findViewById(R.id.linVideoControls);
                        // The bar is GONE when hidden, so it takes no space.
                        if (linVideoControls.getVisibility() != View.VISIBLE) {
                            linVideoControls.setVisibility(View.VISIBLE);
                        } else {
                            linVideoControls.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                    }
                    // Returning false leaves the touch unconsumed, so the VideoView still handles
                    // it.
                    return false;
                }
            });
            // onCreate already runs on the UI thread, so runOnUiThread runs this at once and
            // playback starts during setup.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VideoPlayer.this.playVideo();
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public final void playVideo() {
        try {
            if (this.filePath == null || this.filePath.length() == 0) {
                Toast.makeText(this, "File path is empty", Toast.LENGTH_LONG).show();
            } else if (!this.filePath.equals(this.currentPath) || this.videoView == null) {
                this.currentPath = this.filePath;
                this.videoView.setVideoPath(this.filePath);
                this.videoView.start();
                this.videoView.requestFocus();
            } else {
                // Same file already loaded: resume instead of reloading
                this.videoView.start();
                this.videoView.requestFocus();
            }
        } catch (Exception ex) {
            // Any failure while loading or starting is logged, and playback is stopped.
            FileLogger.logException("Error: ", ex, getClass().getSimpleName());
            if (this.videoView != null) {
                this.videoView.stopPlayback();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears the mark set by checkAndMarkActivityLoaded in onCreate, before the base class
        // tears the activity down.
        AppUtils.clearActivityLoaded(this, "VideoPlayer - onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first press, so a held key stops playback only
        // once; super still runs the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            try {
                this.videoView.stopPlayback();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
