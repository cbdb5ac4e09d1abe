/*
 * Full-screen black player built in code, with a VideoView centred and given the system controls.
 * An error at any point shows a toast and closes the screen. onPause remembers the playback
 * position, and onResume seeks back to it and plays on.
 */
package com.renlarel.pvlib;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

/**
 * Plays the local video named by the "video_path" extra, with the system play controls.
 * Closes when the video cannot be played.
 */
public class PictureVideoPlayActivity extends Activity {

    private VideoView mVideoView;
    /**
     * Playback position in ms, taken at each pause; 0 until the first pause.
     */
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mVideoView = new VideoView(this);
        root.addView(mVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        mVideoView.setMediaController(new MediaController(this));
        // Set before setVideoPath so errors while preparing are caught too; returning true marks
        // the error as handled, so VideoView shows no error dialog of its own.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(PictureVideoPlayActivity.this, "视频无法播放", Toast.LENGTH_SHORT).show();
                finish();
                return true;
            }
        });
        String path = getIntent().getStringExtra("video_path");
        // With no path there is nothing to play, so the screen closes at once.
        if (path == null) {
            finish();
            return;
        }
        mVideoView.setVideoPath(path);
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPosition = mVideoView.getCurrentPosition();
        mVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a position past 0 is restored; the first start happens in onCreate.
        if (mPosition > 0) {
            mVideoView.seekTo(mPosition);
            mVideoView.start();
        }
    }
}
