/*
 * Replaces the stock MediaController look with a custom inflated layout: title, play/pause button,
 * a playback bar scaled to 0–1000, time labels, a volume bar tied to the music stream and a sound
 * icon. The player given to setMediaPlayer feeds every progress and play-state update, so it must
 * be set before the controller is shown or its buttons are used. mHandler drives the display:
 * show() marks it visible, refreshes it and posts SHOW_PROGRESS, which repeats about once per
 * second while playing, shown and not dragging. Dragging the bar stops that loop and seeks on each
 * move, and releasing it restarts the loop.
 */
package com.renlarel.common.view;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renlarel.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Formatter;
import java.util.Locale;

public class MyMediaController extends MediaController {
    private static final int    FADE_OUT                    = 1;
    private static final int    SHOW_PROGRESS               = 2;

    private AudioManager        soundManager;
    StringBuilder               mFormatBuilder;
    Formatter                   mFormatter;
    /**
     * True while the user holds the playback bar; it stops setProgress and the handler loop from
     * overwriting the thumb.
     */
    private boolean             mDragging;
    /**
     * Set by show and cleared by hide; the progress loop stops rescheduling once it is false.
     */
    private boolean             mShowing;
    /**
     * mVolumeCount holds the last read or set music stream volume in stream steps; sDefaultTimeout
     * is the visible time in milliseconds used after a seek-bar release.
     */
    private int                 mVolumeCount,
                                sDefaultTimeout =           6000;
    MediaController.MediaPlayerControl                      mPlayer;

    View                        mRoot;
    TextView                    video_play_text_name,
                                video_current_time,
                                video_total_time;
    LinearLayout                video_bottom_play_layout;
    SeekBar                     video_play_progress;
    ImageView                   video_bottom_play_button,
                                video_sound_status_tag;
    LinearLayout                video_back_navigation_large;
    VerticalSeekBar             video_sound_progress;
    /**
     * Tapping the icon does not change the volume; it rereads the music stream volume and shows
     * the silent icon at zero and the normal icon otherwise.
     */
    private OnClickListener     mSoundListener               = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            mVolumeCount = soundManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolumeCount == 0){
                video_sound_status_tag.setBackgroundResource(R.mipmap.img_video_sound_silent);
            }else{
                video_sound_status_tag.setBackgroundResource(R.mipmap.img_video_sound_tag);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };
    /**
     * The default back handler only records the click. setBackOnclickListener replaces this field,
     * but the view gets the new listener only if that happens before makeControllerView attaches
     * the field.
     */
    private OnClickListener     backListener                = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    private SeekBar.OnSeekBarChangeListener mSoundProgressListener  = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Moves made in code, such as those in onStopTrackingTouch and initControllerView, are
            // skipped, so only a drag changes the stream volume.
            if (!fromUser)
                return ;
            int maxVolume = soundManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The bar's max is the stream's max volume, so progress already counts volume steps
            // and this expression gives back progress; e.g. progress 7 with max 15 gives 15*7/15 =
            // 7.
            mVolumeCount = maxVolume * progress / maxVolume;
            soundManager.setStreamVolume(AudioManager.STREAM_MUSIC,mVolumeCount,0);
            if (progress == 0){
                video_sound_status_tag.setBackgroundResource(R.mipmap.img_video_sound_silent);
            }else{
                video_sound_status_tag.setBackgroundResource(R.mipmap.img_video_sound_tag);
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Snaps the thumb to the volume the system actually applied after the drag.
            if (soundManager != null)
                seekBar.setProgress(soundManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }
    };
    private SeekBar.OnSeekBarChangeListener mSeekListener =  new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // A one-hour timeout keeps the controller up for any normal drag. show also queues a
            // refresh; removing SHOW_PROGRESS messages here, and setting mDragging, keep that
            // refresh from moving the thumb under the finger.
            show(3600000);
            mDragging = true;
            mHandler.removeMessages(SHOW_PROGRESS);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser)
                return;
            long duration = mPlayer.getDuration();
            // The 0–1000 bar maps onto the duration: progress 250 on a 200000 ms video seeks to
            // 50000 ms. The labels are refreshed here because setProgress returns early while
            // dragging.
            long newposition = (duration * progress) / 1000L;
            mPlayer.seekTo( (int) newposition);
            long time = mPlayer.getCurrentPosition();
            if (video_current_time != null)
                video_current_time.setText(stringForTime( (int) time));
            if (video_total_time != null)
                video_total_time.setText(stringForTime( (int) duration));
        }

        @Override
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar bar) {
            // Clear the flag first so setProgress and the loop resume, then restore the normal
            // timeout.
            mDragging = false;
            setProgress();
            updatePausePlay();
            show(sDefaultTimeout);

            // Ensure that progress is properly updated in the future,
            // the call to show() does not guarantee this because it is a
            // no-op if we are already showing.
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
            SensorsDataAutoTrackHelper.trackViewOnClick(bar);
        }
    };
    private Handler mHandler                                = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what) {
                case SHOW_PROGRESS:
                    pos = setProgress();
                    if (mPlayer == null){
                        break;
                    }
                    // The next tick is set to land on the next whole second of playback: at 2350
                    // ms the delay is 650 ms. When paused, hidden or dragging, the loop stops
                    // until show or a seek release posts SHOW_PROGRESS again.
                    if (!mDragging && mShowing && mPlayer.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    };
    private OnClickListener     mPauseListener               = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            changeStatus();
            updatePausePlay();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private void initControllerView(View v) {
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        video_bottom_play_layout        = v.findViewById(R.id.video_bottom_play_layout);
        video_back_navigation_large     = v.findViewById(R.id.video_back_navigation_large);
        video_back_navigation_large.setOnClickListener(backListener);
        video_play_text_name            = v.findViewById(R.id.video_play_text_name);
        video_current_time              = v.findViewById(R.id.video_current_time);
        video_total_time                = v.findViewById(R.id.video_total_time);

        //暂停图标
        video_bottom_play_button        = v.findViewById(R.id.video_bottom_play_button);
        video_bottom_play_layout.setOnClickListener(mPauseListener);

        //播放进度条
        video_play_progress             = v.findViewById(R.id.video_play_progress);
        video_play_progress.setOnSeekBarChangeListener(mSeekListener);
        // A max of 1000 gives per-mille steps; setProgress and the seek listener use the same
        // scale, and the buffer percent is multiplied by 10 to match.
        video_play_progress.setMax(1000);
        video_play_progress.setPadding(0,0,0,0);

        soundManager                    = ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE));

        // Without an AudioManager the method stops here, so the volume bar and sound icon get no
        // listeners.
        if (soundManager == null)
            return;

        mVolumeCount                    = soundManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        //音量进度条
        video_sound_progress            = v.findViewById(R.id.video_sound_progress);
        video_sound_progress.setOnSeekBarChangeListener(mSoundProgressListener);
        // The max equals the stream's max volume and the bar starts at the current volume, so its
        // values are volume steps.
        video_sound_progress.setMax(soundManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        video_sound_progress.setProgress(mVolumeCount);

        video_sound_status_tag          =  v.findViewById(R.id.video_sound_status_tag);
        video_sound_status_tag.setOnClickListener(mSoundListener);
    }

    public MyMediaController(Context context) {
        super(context);
    }

    public MyMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

    @Override
    public void show(int timeout) {
        super.show(timeout);
        mShowing                    = true;
        setProgress();
        updatePausePlay();
        // Posts an immediate refresh that starts the loop in mHandler. A zero timeout schedules no
        // FADE_OUT, since zero means the controller stays until hide.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        Message msg                 = mHandler.obtainMessage(FADE_OUT);
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

    @Override
    public void hide() {
        super.hide();
        mShowing                    = false;
    }

    /**
     * Refreshes the bar and time labels from the player and returns the position in milliseconds.
     * It returns 0 without touching any view when no player is set or a drag is in progress.
     */
    private int setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }
        int position                = mPlayer.getCurrentPosition();
        int duration                = mPlayer.getDuration();
        if (video_play_progress != null) {
            if (duration > 0) {
                long pos            = 1000L * position / duration;
                // Near the end the thumb goes back to the start: position 59900 of 60000 ms gives
                // 998, which is shown as 0.
                if (pos >= 998)
                    pos             = 0;
                // use long to avoid overflow
                video_play_progress.setProgress((int) pos);
            }
            int percent             = mPlayer.getBufferPercentage();
            video_play_progress.setSecondaryProgress(percent * 10);
        }

        if (video_current_time != null) {
            video_current_time.setText(stringForTime(position));
        }
        if (video_total_time != null) {
            video_total_time.setText(stringForTime(duration));
        }
        return position;
    }

    /**
     * 将毫秒转换为 时:分:秒 格式的字符串
     */
    private String stringForTime(int timeMs) {
        // Example: 3725000 ms gives 3725 s, which is 1 hour, 2 minutes and 5 seconds, formatted
        // "01:02:05". The shared builder is cleared first because the Formatter appends to it;
        // without that, each call would also return every earlier result.
        int totalSeconds            = timeMs / 1000;
        int seconds                 = totalSeconds % 60;
        int minutes                 = (totalSeconds / 60) % 60;
        int hours                   = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
        }
    }

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        super.setMediaPlayer(player);
        mPlayer                     = player;
    }

    private void updatePausePlay() {
        // Does nothing until makeControllerView has inflated the layout; after that mPlayer must
        // already be set.
        if (mRoot == null || video_bottom_play_button == null)
            return;
        if (mPlayer.isPlaying()) {
            video_bottom_play_button.setImageResource(R.mipmap.img_video_tag_pause);
        } else {
            video_bottom_play_button.setImageResource(R.mipmap.img_video_tag_play);
        }
    }

    /**
     * Switches between pause and start based on the player's current state, so a player must be
     * set through setMediaPlayer.
     */
    public void changeStatus(){
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
    }

    @Override
    public View makeControllerView() {
        LayoutInflater inflate      = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent. initControllerView then binds every view and listener, so the
        // view fields used elsewhere stay null until this runs.
        mRoot                       = inflate.inflate(R.layout.res_videoview_simple, null);
        //给View填充相应的内容
        initControllerView(mRoot);
        return mRoot;
    }

    public void setBackOnclickListener(OnClickListener listener){
        backListener                = listener;
    }

    public int getPosition(){
        return mPlayer.getCurrentPosition();
    }

    public int getDuration(){
        return mPlayer.getDuration();
    }

    public MediaPlayerControl getmPlayer(){
        return mPlayer;
    }

    public void setPlayerTitle(String titles){
        if (video_play_text_name != null)
            video_play_text_name.setText(titles);
    }
}
