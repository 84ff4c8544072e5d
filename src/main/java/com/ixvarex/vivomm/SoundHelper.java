/*
 * Lazily created singleton that plays the standard key-press sound only while the ringer is in
 * normal mode. getInstance returns null if it is first called with a null context.
 */
package com.ixvarex.vivomm;

import android.content.Context;
import android.media.AudioManager;

public final class SoundHelper {

    private static SoundHelper instance = null;

    private final float volume = 1.0f;

    private Context context;

    private AudioManager audioManager;
    private boolean ringerMuted;

    private SoundHelper(Context context) {
        this.context = context;
        refreshRingerMode();
    }

    public static SoundHelper getInstance(Context context) {
        if (instance == null) {
            if (context != null) {
                instance = new SoundHelper(context);
            }
        }
        return instance;
    }

    /**
     * The muted flag is a snapshot; later ringer changes go unseen until this runs again.
     */
    public final void refreshRingerMode() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        ringerMuted =  AudioManager.RINGER_MODE_NORMAL != audioManager.getRingerMode();
    }

    // plays the key sound only while the ringer is in normal mode
    public final void playKeySound() {
        // Fetches the audio manager and ringer state if they are not yet set.
        if (audioManager == null) {
            refreshRingerMode();
        }
        if (!ringerMuted) {
        	audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, volume);
        }
    }

} // end class SoundHelper
