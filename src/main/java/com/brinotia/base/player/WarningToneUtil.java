package com.brinotia.base.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Short tones (right, wrong, click...) loaded once from raw resources and played on demand.
 */
public class WarningToneUtil {

    private final SoundPool soundPool;
    /**
     * Raw resource id to SoundPool sound id.
     */
    private final SparseIntArray soundIds = new SparseIntArray();

    public WarningToneUtil(Context context, int... rawIds) {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder()
                .setMaxStreams(Math.max(1, rawIds.length))
                .setAudioAttributes(attributes)
                .build();
        for (int rawId : rawIds) {
            soundIds.put(rawId, soundPool.load(context, rawId, 1));
        }
    }

    /**
     * Plays the tone of this raw id; does nothing for an id that was not loaded.
     */
    public void play(int rawId) {
        int soundId = soundIds.get(rawId);
        if (soundId != 0) {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }
}
