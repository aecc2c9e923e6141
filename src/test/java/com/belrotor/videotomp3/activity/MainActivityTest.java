/*
 * Drives MainActivity under Robolectric as a user would and checks what it shows, plays and saves.
 * Each test first resets the app's static player state with TestSongs.newProcess, then registers
 * three songs of known length, so the scan finds them in name order and their durations fix the
 * expected labels. Time moves only when a test idles the main looper, which is how song ends,
 * progress updates and resume positions are reached. Storage permission is granted up front in
 * every test except the one that checks the permission request, which grants it only after asking.
 */
package com.belrotor.videotomp3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belrotor.videotomp3.R;
import com.belrotor.videotomp3.TestSongs;
import com.belrotor.videotomp3.utils.ConstantFlag;
import com.belrotor.videotomp3.utils.Preferen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Absolute paths under Music/, which sort as first, second, third.
     */
    private String first, second, third;

    @Before
    public void setUp() throws Exception {
        // Reset first so static players and indexes from an earlier test do not carry over.
        TestSongs.newProcess();
        // Lengths chosen for the labels they give: 185700 ms shows as 03:05, 5000 ms as 00:05 and
        // 60000 ms as 01:00.
        first = TestSongs.add("Music/first.mp3", 185700);
        second = TestSongs.add("Music/second.mp3", 5000);
        third = TestSongs.add("Music/third.mp3", 60000);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the view's drawable was created from, so icons are compared as
     * R.drawable ids.
     */
    private static int image(MainActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startScansStorageAndPlaysTheFirstSong() throws Exception {
        // the scan skips hidden folders and other files, and knows extensions in capitals
        TestSongs.add(".thumbnails/hidden.mp3", 1000);
        TestSongs.add("Ringtones/notes.txt", 1000);
        // Ringtones sorts after Music, so this file is expected last in the queue.
        String bell = TestSongs.add("Ringtones/BELL.OGG", 1000);
        TestSongs.grantStorage();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        for (String folder : new String[]{"audio", "video", "playlist"}) {
            // A granted start creates these three folders under VideoToMP3.
            assertTrue(new File(Environment.getExternalStorageDirectory(), "VideoToMP3/" + folder).isDirectory());
        }
        assertEquals(Arrays.asList(first, second, third, bell), new Preferen(activity).getListString("musictemparray"));
        assertEquals("first.mp3", text(activity, R.id.songName));
        assertEquals("03:05", text(activity, R.id.total_duration));
        assertTrue(MainActivity.mp.isPlaying());
        // The shadow player's position advances with the looper's clock, so two idle seconds give
        // 00:02 and progress 2000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:02", text(activity, R.id.current_duration));
        assertEquals(2000, ((SeekBar) activity.findViewById(R.id.seekbar)).getProgress());
    }

    @Test
    public void withoutPermissionItAsksAndStartsOnceGranted() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without permission nothing plays and the request names READ_EXTERNAL_STORAGE first.
        assertFalse(MainActivity.mp.isPlaying());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(android.Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);

        TestSongs.grantStorage();
        // Answering the request with both permissions granted is enough to create the folders and
        // start the first song, with no restart.
        activity.onRequestPermissionsResult(23, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertTrue(new File(Environment.getExternalStorageDirectory(), "VideoToMP3/audio").isDirectory());
        assertEquals("first.mp3", text(activity, R.id.songName));
        assertTrue(MainActivity.mp.isPlaying());
    }

    @Test
    public void homePlayerButtons() {
        TestSongs.grantStorage();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The first song is already playing, so the first click pauses and shows the play icon;
        // the second resumes.
        activity.findViewById(R.id.btn_play_pause).performClick();
        assertFalse(MainActivity.mp.isPlaying());
        assertEquals(R.drawable.btn_play_song, image(activity, R.id.btn_play_pause));
        activity.findViewById(R.id.btn_play_pause).performClick();
        assertTrue(MainActivity.mp.isPlaying());
        assertEquals(R.drawable.btn_pause, image(activity, R.id.btn_play_pause));

        // Previous from index 0 wraps to the last song, third, and next from there wraps back to
        // first.
        activity.findViewById(R.id.playPrivous).performClick();
        assertEquals("third.mp3", text(activity, R.id.songName));
        activity.findViewById(R.id.playNext).performClick();
        assertEquals("first.mp3", text(activity, R.id.songName));
        activity.findViewById(R.id.playNext).performClick();
        assertEquals("second.mp3", text(activity, R.id.songName));
        assertEquals("00:05", text(activity, R.id.total_duration));
        assertTrue(MainActivity.mp.isPlaying());

        // Loop and shuffle each toggle between a black icon when on and a white one when off.
        activity.findViewById(R.id.btnLoopSong).performClick();
        assertEquals(R.drawable.btn_loop_black, image(activity, R.id.btnLoopSong));
        activity.findViewById(R.id.btnShuffleSong).performClick();
        assertEquals(R.drawable.btn_shuffle_black, image(activity, R.id.btnShuffleSong));
        activity.findViewById(R.id.btnShuffleSong).performClick();
        assertEquals(R.drawable.btn_shuffle_white, image(activity, R.id.btnShuffleSong));
        activity.findViewById(R.id.btnLoopSong).performClick();
        assertEquals(R.drawable.btn_loop_white, image(activity, R.id.btnLoopSong));
    }

    @Test
    public void seekingAndTheEndOfASong() {
        TestSongs.grantStorage();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Moves to second, the 5 s song, so its end is reached quickly.
        activity.findViewById(R.id.playNext).performClick();

        SeekBar seekbar = activity.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekbar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekbar);
        // While dragging, only the label follows the thumb; the player moves when the touch ends
        // and the looper runs.
        drag.onProgressChanged(seekbar, 3000, true);
        assertEquals("00:03", text(activity, R.id.current_duration));
        drag.onStopTrackingTouch(seekbar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3000, MainActivity.mp.getCurrentPosition(), 100);
        assertTrue(MainActivity.mp.isPlaying());

        activity.findViewById(R.id.btnLoopSong).performClick();
        // From 3000 ms, 2500 ms passes the 5000 ms end, so with loop on second restarts and is
        // about 500 ms in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("second.mp3", text(activity, R.id.songName));
        assertTrue(MainActivity.mp.getCurrentPosition() < 1000);

        activity.findViewById(R.id.btnLoopSong).performClick();
        // With loop off, the next end moves on to third, index 2 in the static postion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals("third.mp3", text(activity, R.id.songName));
        assertEquals(2, MainActivity.postion);
    }

    @Test
    public void leavingAndLaunchingAgainResumesTheSong() {
        TestSongs.grantStorage();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Two nexts reach third, the 60 s song, and loop is set, so the relaunch must bring back
        // index 2, about 7000 ms and the loop setting.
        activity.findViewById(R.id.playNext).performClick();
        activity.findViewById(R.id.playNext).performClick();
        activity.findViewById(R.id.btnLoopSong).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        controller.pause().stop().destroy();

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("third.mp3", text(activity, R.id.songName));
        assertEquals("01:00", text(activity, R.id.total_duration));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // 7000 ms at leaving plus the 200 ms idled after relaunch, within 100 ms.
        assertEquals(7200, MainActivity.mp.getCurrentPosition(), 100);
        assertEquals(7200, ((SeekBar) activity.findViewById(R.id.seekbar)).getProgress(), 100);
        assertTrue(MainActivity.mp.isPlaying());
        assertEquals(R.drawable.btn_loop_black, image(activity, R.id.btnLoopSong));
        assertEquals(R.drawable.btn_shuffle_white, image(activity, R.id.btnShuffleSong));
    }

    @Test
    public void aSongThatCannotBeReadLeavesTheOthersPlayable() throws Exception {
        // no duration is known for it, as for a file that cannot be read; it is the first found
        new File(Environment.getExternalStorageDirectory(), "Music/broken.mp3").createNewFile();
        TestSongs.grantStorage();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // broken.mp3 sorts first, so it is index 0 and the one loaded at start; next moves on to
        // first.
        activity.findViewById(R.id.playNext).performClick();
        assertEquals("first.mp3", text(activity, R.id.songName));
        activity.findViewById(R.id.playPrivous).performClick();
        // From first, one previous lands on the unreadable file and the next wraps to third at
        // index 3, so the controls keep working past it.
        activity.findViewById(R.id.playPrivous).performClick();
        assertEquals("third.mp3", text(activity, R.id.songName));
        assertTrue(MainActivity.mp.isPlaying());
    }

    @Test
    public void aSavedSongDeletedBetweenLaunchesLeavesTheControlsWorking() throws Exception {
        TestSongs.grantStorage();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.playNext).performClick();
        controller.pause().stop().destroy();
        new File(second).delete();
        // The saved song, second, is deleted and its path made to fail on setDataSource as it
        // would on a device; next from it must still reach third.
        ShadowMediaPlayer.addException(DataSource.toDataSource(second), new IOException("setDataSource failed."));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.playNext).performClick();

        assertEquals("third.mp3", text(activity, R.id.songName));
        assertTrue(MainActivity.mp.isPlaying());
    }

    @Test
    public void aSongOverAnHourShowsItsMinutesAndPlaysOnPastTheSameMinutesLabel() throws Exception {
        // long.mp3 sorts between first and second, so one next reaches it; 3725000 ms is 62 min 5
        // s, and the label keeps minutes above 59 rather than showing hours.
        TestSongs.add("Music/long.mp3", 3725000);
        TestSongs.grantStorage();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.playNext).performClick();
        assertEquals("62:05", text(activity, R.id.total_duration));

        SeekBar seekbar = activity.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekbar).getOnSeekBarChangeListener();
        // A seek to 125000 ms (02:05) followed by a second of play must leave long.mp3 as the
        // current song rather than ending it.
        drag.onProgressChanged(seekbar, 125000, true);
        drag.onStopTrackingTouch(seekbar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("long.mp3", text(activity, R.id.songName));
    }

    @Test
    public void moreAppsOpensTheStorePage() {
        TestSongs.grantStorage();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.btnMoreApp).performClick();

        // More apps opens a view intent for the developer's store page.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("play.google.com", store.getData().getHost());
        assertEquals("/store/apps/dev", store.getData().getPath());
    }

    @Test
    public void rateDialogWhenTheAdSettingsFetchedAtStartSayShowrate() throws Exception {
        // the ad settings' host, which the tests' hosts file points at this machine
        HttpServer ads = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        // Answers this app's id with one settings row and any other query with an empty array.
        ads.createContext("/MoreApp/ManageAds/Services/ManageAds.php", exchange -> {
            byte[] body = (exchange.getRequestURI().getQuery().equals("appid=com.belrotor.videotomp3")
                    ? "[{\"showrate\":1,\"forcetotap\":0,\"adspriority\":2,\"showpopup\":0,\"extraparameter\":0}]" : "[]").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        ads.start();
        // AsyncTasks run inline, so the settings are fetched during setup while the server is
        // still up.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestSongs.grantStorage();
        MainActivity activity;
        try {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        } finally {
            // Stopped in finally so port 80 is freed even when setup throws.
            ads.stop(0);
        }
        // Runs anything posted to the main looper during setup before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The row's adspriority value 2 is expected under the Priority key.
        assertEquals(2, new Preferen(activity).getInt(ConstantFlag.Priority, 0));

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No thanks closes the dialog and starts nothing.
        dialog.findViewById(R.id.btnNoThanks).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Reopened directly to check the other button.
        activity.rateDialog();
        dialog = ShadowDialog.getLatestDialog();
        // The five-star button closes the dialog and opens this app's details page in the store
        // app.
        dialog.findViewById(R.id.btn5StareRate).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.belrotor.videotomp3"), store.getData());
        assertEquals("com.android.vending", store.getPackage());
    }
}
