/*
 * Robolectric tests of how playback passes between the home screen's player and SongService's
 * player. Each test seeds two songs through TestSongs, then either drives MainActivity or starts
 * SongService itself. startRequestedService stands in for the system and starts the service.
 * Checks read the static players MainActivity.mp and SongService.mp, the foreground notification
 * and the shared preferences. Time moves only when the main looper is idled, so positions and song
 * ends follow the durations given in setUp.
 */
package com.belrotor.videotomp3.servise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrotor.videotomp3.R;
import com.belrotor.videotomp3.TestSongs;
import com.belrotor.videotomp3.activity.MainActivity;
import com.belrotor.videotomp3.utils.Preferen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SongServiceTest {
    private Application app;
    /**
     * Paths returned by TestSongs.add; first lasts 60000 ms and second 4000 ms, short enough to
     * end within a test's idle time.
     */
    private String first, second;

    @Before
    public void setUp() throws Exception {
        TestSongs.newProcess();
        app = RuntimeEnvironment.getApplication();
        first = TestSongs.add("Music/first.mp3", 60000);
        second = TestSongs.add("Music/second.mp3", 4000);
    }

    /**
     * The system's part: starts the service the app asked for, and lets the activity manager
     * report it as running.
     */
    private ServiceController<SongService> startRequestedService() {
        // Takes the next start the app recorded, so each call needs one matching startService by
        // the code under test; with none recorded this is null and the next line throws.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(SongService.class.getName(), intent.getComponent().getClassName());
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, SongService.class);
        // Lists SongService among the running services, so a check through the activity manager
        // sees it as started.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // Built from the recorded intent so its extras reach onStartCommand; flags are 0 and the
        // start id is 1.
        return Robolectric.buildService(SongService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Throws if SongService.mp is null, so call it only while the service is alive.
     */
    private static String playing() {
        return shadowOf(SongService.mp).getDataSource().toString();
    }

    @Test
    public void leavingAfterAShuffledNextHandsTheShownSongToTheService() {
        TestSongs.grantStorage();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = home.get();
        activity.findViewById(R.id.btnShuffleSong).performClick();
        TextView name = activity.findViewById(R.id.songName);
        // Shuffle order is random; with two songs, stepping until the name is no longer first.mp3
        // leaves second shown, which the last assertion expects.
        while (name.getText().toString().equals("first.mp3")) {
            activity.findViewById(R.id.playNext).performClick();
        }

        // Leaving the screen is what should hand the song over; the service only runs once
        // startRequestedService plays the system's part.
        home.pause();
        startRequestedService();

        assertEquals(DataSource.toDataSource(second).toString(), playing());
    }

    @Test
    public void leavingThePlayingHomeScreenHandsTheSongToTheService() {
        TestSongs.grantStorage();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Three seconds of first play on the home screen, so the handed-over position must be 3000
        // ms, within 100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        home.pause();
        assertFalse(MainActivity.mp.isPlaying());
        ServiceController<SongService> service = startRequestedService();

        assertEquals(DataSource.toDataSource(first).toString(), playing());
        assertEquals(3000, SongService.mp.getCurrentPosition(), 100);
        assertTrue(SongService.mp.isPlaying());
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("first.mp3", ((TextView) shown.findViewById(R.id.notificationSongName)).getText().toString());

        // Two more seconds under the service: 3000 + 2000 gives the 5000 ms expected once the home
        // screen takes the song back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.resume();
        assertEquals(SongService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The stop is only recorded, so the test destroys the service itself; its player is then
        // released to null.
        service.destroy();
        assertNull(SongService.mp);
        assertTrue(MainActivity.mp.isPlaying());
        assertEquals(5000, MainActivity.mp.getCurrentPosition(), 100);
    }

    @Test
    public void notificationButtonsReachTheService() {
        Preferen pref = new Preferen(app);
        pref.putListString("musictemparray", new ArrayList<>(Arrays.asList(first, second)));
        // Index 1 is second in the two-song list, so Next wraps to index 0 (first) and Previous
        // returns to second.
        PlayerConstants.SONG_NUMBER = 1;
        PlayerConstants.SONG_PAUSED = false;
        app.startService(new Intent(app, SongService.class));
        ServiceController<SongService> service = startRequestedService();
        View buttons = shadowOf(service.get()).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));

        buttons.findViewById(R.id.notificationPause).performClick();
        // Each click is followed by an idle so the queued broadcast reaches the service before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SongService.mp.isPlaying());
        buttons.findViewById(R.id.notificationPlay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SongService.mp.isPlaying());

        buttons.findViewById(R.id.notificationNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, PlayerConstants.SONG_NUMBER);
        assertEquals(DataSource.toDataSource(first).toString(), playing());
        buttons.findViewById(R.id.notificationPrevious).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(second).toString(), playing());
        assertEquals("second.mp3", pref.getString("songname"));

        // a headset's key, as the system hands it to the app's media button receiver
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(app, NotificationBroadcast.class)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        shadowOf(Looper.getMainLooper()).idle();
        // Playback was resumed by Play and kept through Next and Previous, so the play/pause key
        // toggles it to paused.
        assertFalse(SongService.mp.isPlaying());

        buttons.findViewById(R.id.notificationClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SongService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void atASongsEndTheServiceGoesOnAsTheScreensDo() {
        Preferen pref = new Preferen(app);
        pref.putListString("musictemparray", new ArrayList<>(Arrays.asList(first, second)));
        PlayerConstants.SONG_NUMBER = 1;
        PlayerConstants.SONG_PAUSED = false;
        // With looping on, second ends at 4000 ms and starts over, so at 4500 ms it is still
        // second and playing.
        pref.putInt("loopsong", 1);
        app.startService(new Intent(app, SongService.class));
        startRequestedService();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals(DataSource.toDataSource(second).toString(), playing());
        assertTrue(SongService.mp.isPlaying());

        // With looping off, the restarted song ends near 8000 ms, before the 8500 ms reached, so
        // the service moves on: index 1 + 1 wraps to 0, the position resets to 0 and first's 60000
        // ms shows as "01:00".
        pref.putInt("loopsong", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(0, PlayerConstants.SONG_NUMBER);
        assertEquals(DataSource.toDataSource(first).toString(), playing());
        assertEquals(0, pref.getInt("songposition", -1));
        assertEquals("01:00", pref.getString("totalduration"));
    }
}
