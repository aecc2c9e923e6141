/*
 * Runs as a started, unbound foreground service. onCreate installs two main-thread handlers in
 * PlayerConstants, and Controls reaches playback only by setting PlayerConstants fields and
 * posting to them. Each onStartCommand rebuilds PlayerConstants.SONGS_LIST from the saved queue
 * and calls playSong, which the change-song handler and onCompletion also use. playSong swaps in a
 * fresh static MediaPlayer, saves the song's name, index and formatted length, and reposts the
 * notification. onDestroy clears the handlers and the player, so commands sent after it do
 * nothing.
 */
package com.belrotor.videotomp3.servise;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.belrotor.videotomp3.R;
import com.belrotor.videotomp3.model.AudioInfo;
import com.belrotor.videotomp3.utils.Preferen;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Plays the saved queue "musictemparray" on while no player screen is shown, from the song
 * PlayerConstants.SONG_NUMBER at PlayerConstants.SONG_CURRENT_POSITION, and shows a notification
 * with the player's buttons. At a song's end it goes on as the player screens do: the saved
 * "loopsong" replays it, "shufflesong" picks one at random, else the next one plays, wrapping.
 */
public class SongService extends Service implements MediaPlayer.OnCompletionListener {
    private static final String CHANNEL_ID = "songservice";
    /**
     * Reusing one notification id makes each new song's notification replace the last one.
     */
    private static final int NOTIFICATION_ID = 1111;
    public static MediaPlayer mp;
    private Preferen pref;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        pref = new Preferen(getApplicationContext());
        // Notification channels exist only from Android 8.0; on older versions NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "VideoToMP3", NotificationManager.IMPORTANCE_LOW));
        }
        // A headset's media keys reach NotificationBroadcast while the service plays.
        ((AudioManager) getSystemService(AUDIO_SERVICE)).registerMediaButtonEventReceiver(new ComponentName(this, NotificationBroadcast.class));
        // A Handler built with only a callback uses the creating thread's looper, here the main
        // one, so Controls' messages run on the thread that owns the player; the pause flag is
        // written before the message is sent.
        PlayerConstants.PLAY_PAUSE_HANDLER = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (PlayerConstants.SONG_PAUSED) {
                    mp.pause();
                } else {
                    mp.start();
                }
                return true;
            }
        });
        PlayerConstants.SONG_CHANGE_HANDLER = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // A changed song always starts from 0 ms, at the number Controls has already
                // wrapped into range.
                playSong(PlayerConstants.SONG_NUMBER, 0);
                return true;
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cleared first so a repeated start replaces the queue instead of adding to it;
        // /x/Music/a.mp3 is named a.mp3.
        PlayerConstants.SONGS_LIST.clear();
        for (String path : pref.getListString("musictemparray")) {
            AudioInfo audioInfo = new AudioInfo();
            audioInfo.setAudioPath(path);
            audioInfo.setAudioName(path.substring(path.lastIndexOf("/") + 1));
            PlayerConstants.SONGS_LIST.add(audioInfo);
        }
        // An empty saved queue has size 0, so even SONG_NUMBER 0 fails this test and the service
        // stops without playing.
        if (PlayerConstants.SONG_NUMBER < PlayerConstants.SONGS_LIST.size()) {
            playSong(PlayerConstants.SONG_NUMBER, PlayerConstants.SONG_CURRENT_POSITION);
        } else {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /**
     * Plays that song of the queue from that point, unless paused, and saves it as the current
     * song, so that the screen that takes over finds it.
     */
    private void playSong(int number, int position) {
        PlayerConstants.SONG_NUMBER = number;
        AudioInfo song = PlayerConstants.SONGS_LIST.get(number);
        // The old player is released before a new one is made, so two songs never sound together.
        if (mp != null) {
            mp.release();
        }
        mp = new MediaPlayer();
        mp.setOnCompletionListener(this);
        try {
            mp.setDataSource(song.getAudioPath());
            mp.prepare();
            // Seeking needs a prepared player; when paused, the player is left prepared at that
            // point and a later play message starts it from there.
            mp.seekTo(position);
            if (!PlayerConstants.SONG_PAUSED) {
                mp.start();
            }
            int millis = mp.getDuration();
            // 185700 ms gives 3 minutes and 185 % 60 = 5 seconds, shown as 03:05; minutes are not
            // wrapped into hours, so 3725000 ms shows as 62:05.
            pref.putString("totalduration", String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) % 60));
        } catch (IOException e) {
            e.printStackTrace();
        }
        pref.putInt("songposition", number);
        pref.putString("songname", song.getAudioName());
        startForeground(NOTIFICATION_ID, newNotification(song.getAudioName()));
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        int number = PlayerConstants.SONG_NUMBER;
        // Loop is checked first, so with loop and shuffle both on the same song repeats; shuffle
        // may pick the current song, and plain order wraps, e.g. index 2 of 3 goes to (2 + 1) % 3
        // = 0.
        if (pref.getInt("loopsong", 0) == 0) {
            if (pref.getInt("shufflesong", 0) == 1) {
                number = new Random().nextInt(PlayerConstants.SONGS_LIST.size());
            } else {
                number = (number + 1) % PlayerConstants.SONGS_LIST.size();
            }
        }
        playSong(number, 0);
    }

    private Notification newNotification(String songName) {
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_player);
        views.setTextViewText(R.id.notificationSongName, songName);
        views.setOnClickPendingIntent(R.id.notificationPrevious, action("com.tutorialsface.audioplayer.previous"));
        views.setOnClickPendingIntent(R.id.notificationPlay, action("com.tutorialsface.audioplayer.play"));
        views.setOnClickPendingIntent(R.id.notificationPause, action("com.tutorialsface.audioplayer.pause"));
        views.setOnClickPendingIntent(R.id.notificationNext, action("com.tutorialsface.audioplayer.next"));
        views.setOnClickPendingIntent(R.id.notificationClose, action("com.tutorialsface.audioplayer.delete"));
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.btn_play_song)
                .setContent(views)
                .setOngoing(true)
                .build();
    }

    /**
     * All buttons share request code 0 but differ by action string, which keeps their
     * PendingIntents separate; FLAG_UPDATE_CURRENT refreshes an existing one.
     */
    private PendingIntent action(String action) {
        Intent intent = new Intent(action);
        intent.setClass(this, NotificationBroadcast.class);
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onDestroy() {
        // With the handlers cleared, the null checks in Controls turn later commands into no-ops.
        PlayerConstants.PLAY_PAUSE_HANDLER = null;
        PlayerConstants.SONG_CHANGE_HANDLER = null;
        ((AudioManager) getSystemService(AUDIO_SERVICE)).unregisterMediaButtonEventReceiver(new ComponentName(this, NotificationBroadcast.class));
        if (mp != null) {
            mp.release();
            mp = null;
        }
        stopForeground(true);
        super.onDestroy();
    }
}
