package com.brinotia.base.player;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Owner of the background music player.
 */
public class BgMusicPlayUtil {

    private static MediaPlayer player;

    /**
     * Releases the background music player, if there is one.
     */
    public static void destoryPlayer(Context context) {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * This app runs no music service: the music plays in the player above, so stopping it means
     * releasing that player.
     */
    public static void destoryPlayServer(Context context) {
        destoryPlayer(context);
    }
}
