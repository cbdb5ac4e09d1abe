/*
 * Gives the scan-success feedback: a short tone when the ringer mode allows it, then a vibration
 * whenever the VIBRATE permission is granted. The tone generator is created on first use and kept
 * until close releases it; both methods are synchronized so they never touch it at the same time.
 */
package com.lanvono.firststudent.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * Beeps (and vibrates, where the app may) when the scanner has read a code; silent while the
 * phone's ringer is not in normal mode.
 */
public final class BeepManager {

    private static final int BEEP_MS = 150;
    private static final long VIBRATE_MS = 200L;

    private final Activity activity;
    private ToneGenerator toneGenerator;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    public synchronized void playBeepSoundAndVibrate() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // A missing audio service still beeps; only silent or vibrate ringer modes skip the tone.
        if (audio == null || audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            try {
                if (toneGenerator == null) {
                    // Created once on the music stream at half of maximum volume, then reused for
                    // later beeps.
                    toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
                }
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MS);
            } catch (RuntimeException e) {
                // no audio output: stay silent
            }
        }
        // Vibration ignores the ringer mode and depends only on the permission check.
        if (activity.checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_MS);
            }
        }
    }

    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            // Cleared so that a beep after close builds a fresh generator instead of using the
            // released one.
            toneGenerator = null;
        }
    }
}
