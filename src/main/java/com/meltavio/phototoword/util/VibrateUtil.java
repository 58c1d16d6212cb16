/*
 * Runs one short vibration through the application context's vibrator: no delay, 100 ms on, 100 ms
 * off, with repeat index -1 so it plays once. From API 26 it uses a waveform effect tagged with
 * the alarm stream. It returns the vibrator, or null when none exists.
 */
package com.meltavio.phototoword.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.meltavio.phototoword.LeApplication;

public class VibrateUtil {
    public static Vibrator vibrate() {
        final long[] pattern = new long[]{0, 100, 100};
        Context context = LeApplication.getInstance();
        Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1), new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_ALARM)
                    .build());
        } else {
            vibrator.vibrate(pattern, -1);
        }
        return vibrator;
    }
}
