package com.belrotor.videotomp3.servise;

import android.content.Context;
import android.os.Handler;

/**
 * The notification's and media keys' commands, passed to the running SongService through the
 * handlers it leaves in PlayerConstants. Without a running service they do nothing.
 */
public class Controls {

    public static void playControl(Context context) {
        setPaused(false);
    }

    public static void pauseControl(Context context) {
        setPaused(true);
    }

    /**
     * Moves to the next song, from the last one back to the first.
     */
    public static void nextControl(Context context) {
        changeSong(PlayerConstants.SONG_NUMBER + 1);
    }

    /**
     * Moves to the previous song, from the first one on to the last.
     */
    public static void previousControl(Context context) {
        changeSong(PlayerConstants.SONG_NUMBER - 1 + PlayerConstants.SONGS_LIST.size());
    }

    private static void setPaused(boolean paused) {
        Handler handler = PlayerConstants.PLAY_PAUSE_HANDLER;
        if (handler != null) {
            PlayerConstants.SONG_PAUSED = paused;
            handler.sendEmptyMessage(0);
        }
    }

    private static void changeSong(int number) {
        Handler handler = PlayerConstants.SONG_CHANGE_HANDLER;
        if (handler != null && PlayerConstants.SONGS_LIST.size() > 0) {
            PlayerConstants.SONG_NUMBER = number % PlayerConstants.SONGS_LIST.size();
            handler.sendEmptyMessage(0);
        }
    }
}
