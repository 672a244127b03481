package com.zennenex.prodriver.Utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

// Rings the device's ringtone while a job offer waits for the driver's answer
public class AudioPlayer {
    private final Ringtone ringtone;

    public AudioPlayer(Context context) {
        // null when the device has no ringtone to play
        ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
    }

    public void playRingtone() {
        if (ringtone != null)
            ringtone.play();
    }

    public void stopRingtone() {
        if (ringtone != null)
            ringtone.stop();
    }
}
