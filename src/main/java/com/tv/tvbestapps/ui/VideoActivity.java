/*
 * Plays one video full screen from the intent's path extra. When the surface is created, playVideo
 * builds a MediaPlayer and prepares it asynchronously. startPlayback runs only after both
 * onPrepared and a non-zero onVideoSizeChanged have arrived, in either order. It then sizes the
 * surface to the video, starts the player, sends message 0 to ProgressUpdateHandler and shows the
 * progress bar. Pausing or destroying releases the player and clears the flags, and the end of the
 * video finishes the activity.
 */
package com.tv.tvbestapps.ui;

import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.utils.AdaptionUtil;

import com.tv.tvbestapps.R;
import com.tv.tvbestapps.appmanage.LayoutUtil;
import com.tv.tvbestapps.bean.ResultWrapper;

import java.text.SimpleDateFormat;

public class VideoActivity extends BaseActivity<ResultWrapper>
        implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback {
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    MediaPlayer mediaPlayer;
    private int videoWidth;
    private int videoHeight;
    /**
     * Both flags must be true before startPlayback runs; resetState clears them together with the
     * size.
     */
    private boolean videoSizeKnown = false;
    private boolean prepared = false;

    private RelativeLayout progressLayout;
    ProgressBar loadingBar;
    ProgressBar progressBar;
    TextView timeText;
    SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");

    /**
     * Message 0 is sent when playback starts and removed in onDestroy.
     */
    Handler handler = new ProgressUpdateHandler(this);

    private void releasePlayer() {
        // The field is nulled after release, so onPause followed by onDestroy releases the player
        // only once.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void playVideo(String path) {
        // Clears flags left by an earlier player, so they cannot start the new one early. If a
        // setup call throws, the exception is printed and prepareAsync is never reached, so
        // onPrepared does not fire and playback does not start.
        resetState();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setDataSource(path);
            // surfaceHolder has a live surface here, because playVideo is called only from
            // surfaceCreated.
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetState() {
        videoWidth = 0;
        videoHeight = 0;
        prepared = false;
        videoSizeKnown = false;
    }

    private void startPlayback() {
        timeText.setText("");
        // Both preconditions hold when this runs, so the width and height are non-zero; the
        // surface buffer is set to the video size, for example 1280 by 720.
        surfaceHolder.setFixedSize(videoWidth, videoHeight);
        mediaPlayer.start();
        handler.sendEmptyMessage(0);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
        resetState();
        handler.removeMessages(0);
    }

    public void onEventMainThread(ResultWrapper result) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // After this, playback restarts only through a new surfaceCreated call, which plays the
        // path from the beginning.
        releasePlayer();
        resetState();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // MediaPlayer reports buffering as a percentage from 0 to 100.
        progressBar.setSecondaryProgress(percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The surface callback registered here is what starts playback; the progress bar stays
        // invisible until startPlayback runs.
        setContentView(R.layout.acti_video);
        surfaceView = findView(R.id.sv_video);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(PixelFormat.RGBA_8888);

        loadingBar = findView(R.id.pb_loading);

        ViewGroup.LayoutParams params = loadingBar.getLayoutParams();
        params.width = AdaptionUtil.scale(100);
        params.height = AdaptionUtil.scale(100);
        loadingBar.setLayoutParams(params);

        progressLayout = findView(R.id.layout_progress);
        LayoutUtil.setLayoutParams(progressLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                0, 844, 0, 0);
        progressBar = findView(R.id.pb_progress);
        LayoutUtil.setLayoutParams(progressBar,1580,10,170,136,0,0);
        progressBar.setVisibility(View.INVISIBLE);
        timeText = findView(R.id.tv_time);
        LayoutUtil.setLayoutParams(timeText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                20, 123, 0, 0);
        LayoutUtil.setTextSizeScaled(timeText, 26);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // prepared was just set to true, so this reduces to whether the size is already known.
        if (prepared && videoSizeKnown) {
            startPlayback();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // A report of 0 by 0 means no size is known yet and is ignored.
        if (width != 0 && height != 0) {
            videoSizeKnown = true;
            this.videoWidth = width;
            this.videoHeight = height;
            if (prepared && videoSizeKnown) {
                startPlayback();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The path extra must be present: without it getStringExtra returns null and isEmpty
        // throws NullPointerException. An empty path creates no player.
        if (!getIntent().getStringExtra("path").isEmpty()) {
            playVideo(getIntent().getStringExtra("path"));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
