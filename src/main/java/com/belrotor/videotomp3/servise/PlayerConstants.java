/*
 * Holds process-wide static playback state that is read and written across the player code.
 * NotificationBroadcast, for example, reads SONG_PAUSED.
 */
package com.belrotor.videotomp3.servise;

import android.os.Handler;

import com.belrotor.videotomp3.model.AudioInfo;

import java.util.ArrayList;

public class PlayerConstants {

    public static ArrayList<AudioInfo> SONGS_LIST = new ArrayList<AudioInfo>();

    public static int SONG_NUMBER = 0;

    public static int SONG_CURRENT_POSITION = 0;

    /**
     * Starts true, so the first play/pause key press calls playControl.
     */
    public static boolean SONG_PAUSED = true;

    public static boolean SONG_CHANGED = false;


    public static Handler SONG_CHANGE_HANDLER;
    public static Handler PLAY_PAUSE_HANDLER;
    public static Handler PROGRESSBAR_HANDLER;

}
