/*
 * Plays short raw-resource sounds when the stored sound setting allows it, and keeps that setting
 * in a private preferences file. Each started player stays in a list until it completes or is
 * released, so release can free players that are still held.
 */
package com.veldazo.mobile.tools.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SoundUtils {

    private static final String SOUND_SETTINGS_FILE = "SOUND_SETTINGS_FILE";
    private static final String SOUND_ON = "SOUND_ON";

    private final Context context;
    private final List<MediaPlayer> players = new ArrayList<>();

    SoundUtils(Context context) {
        this.context = context;
    }

    /**
     * Uses the context given at construction; through SoundUtilsFactory that is the application
     * context.
     */
    public void playSound(int rawResId) {
        playSound(rawResId, context);
    }

    public void playSound(int rawResId, Context ctx) {
        if (!isSoundOn()) {
            return;
        }
        MediaPlayer player = MediaPlayer.create(ctx, rawResId);
        // create returns null when the resource cannot be prepared; the sound is then skipped
        // without an error.
        if (player == null) {
            return;
        }
        players.add(player);
        // A finished player removes itself from the list and frees its native resources.
        player.setOnCompletionListener(mp -> {
            players.remove(mp);
            mp.release();
        });
        player.start();
    }

    public void turnOnSound() {
        getPreferences().edit().putBoolean(SOUND_ON, true).apply();
    }

    public void turnOffSoundOn() {
        getPreferences().edit().putBoolean(SOUND_ON, false).apply();
    }

    public void release(boolean stopPlaying) {
        Iterator<MediaPlayer> it = players.iterator();
        while (it.hasNext()) {
            MediaPlayer player = it.next();
            // With stopPlaying false, sounds still playing are kept and free themselves on
            // completion; true frees everything.
            if (stopPlaying || !player.isPlaying()) {
                player.release();
                it.remove();
            }
        }
    }

    public boolean isSoundOn() {
        // Defaults to on when the setting was never written.
        return getPreferences().getBoolean(SOUND_ON, true);
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(SOUND_SETTINGS_FILE, Context.MODE_PRIVATE);
    }
}
