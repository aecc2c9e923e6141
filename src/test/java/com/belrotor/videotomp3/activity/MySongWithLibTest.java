/*
 * Robolectric tests of the library screen, MySongWithLib, reached the way a user reaches it: setUp
 * registers five songs through TestSongs, and openLibrary starts MainActivity, seeds the My Music
 * list in Preferen and opens the library through the home screen's button. Each test then drives
 * views by id and checks the shown song name, the static player MySongWithLib.mp and two Preferen
 * lists: "mymusicstorearray" (My Music) and "musictemparray" (the play queue). The row and drag
 * helpers reach and swipe list rows inside the tab fragments, and both activity controllers are
 * kept in fields so tests can step their lifecycles.
 */
package com.belrotor.videotomp3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belrotor.videotomp3.R;
import com.belrotor.videotomp3.TestSongs;
import com.belrotor.videotomp3.fragment.FragmentLibrary;
import com.belrotor.videotomp3.fragment.FragmentMyMusic;
import com.belrotor.videotomp3.servise.PlayerConstants;
import com.belrotor.videotomp3.servise.SongService;
import com.belrotor.videotomp3.utils.Preferen;
import com.daimajia.swipe.SwipeLayout;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSongs.MediaScanner.class)
public class MySongWithLibTest {
    /**
     * Absolute paths returned by TestSongs.add, compared against the stored lists and share URIs.
     */
    private String first, second, third, mine1, mine2;
    /**
     * Kept after openLibrary so a test can resume the home screen once the library closes.
     */
    private ActivityController<MainActivity> home;
    private ActivityController<MySongWithLib> controller;

    @Before
    public void setUp() throws Exception {
        TestSongs.newProcess();
        // Three 60 s device songs under Music and two 30 s songs under VideoToMP3/audio, added in
        // this order; the queues asserted below list them in the same order.
        first = TestSongs.add("Music/first.mp3", 60000);
        second = TestSongs.add("Music/second.mp3", 60000);
        third = TestSongs.add("Music/third.mp3", 60000);
        mine1 = TestSongs.add("VideoToMP3/audio/mine1.m4a", 30000);
        mine2 = TestSongs.add("VideoToMP3/audio/mine2.m4a", 30000);
        TestSongs.grantStorage();
    }

    /** Starts the app and opens the library screen from the home screen's library button. */
    private MySongWithLib openLibrary() {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        // Written before the library button is clicked, so the library's My Music tab lists mine1
        // and mine2.
        new Preferen(home.get()).putListString("mymusicstorearray", new ArrayList<>(Arrays.asList(mine1, mine2)));
        // The two seconds also let the home screen's song play on; the first test expects the
        // library to carry it on at about 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.get().findViewById(R.id.btn_myLib).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        // The home screen is paused before the library is built, as Android does when one activity
        // starts another; the first test later resumes it.
        home.pause();
        controller = Robolectric.buildActivity(MySongWithLib.class, intent).setup();
        // Lets the tab fragments bind their lists, because row() can only find view holders that
        // are already laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Finds the first attached fragment of the given tab class and returns the item view at that
     * adapter position in its audio_recyclerview; it fails with a null pointer if the row is not
     * bound yet.
     */
    private static View row(MySongWithLib library, Class<? extends Fragment> tab, int position) {
        for (Fragment fragment : library.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                RecyclerView list = fragment.getView().findViewById(R.id.audio_recyclerview);
                return list.findViewHolderForAdapterPosition(position).itemView;
            }
        }
        // No fragment of that class is attached, and the tab's class name makes the failure
        // readable.
        throw new AssertionError(tab.getSimpleName());
    }

    private static String text(MySongWithLib library, int id) {
        return ((TextView) library.findViewById(id)).getText().toString();
    }

    /**
     * Sends a leftward drag across the middle of the view, with every event stamped at the same
     * time t, which is enough to open a SwipeLayout.
     */
    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // MOVE steps go down 20 px while x is still above toX; from 110 to 10 this sends moves at
        // 110, 90, 70, 50 and 30, then UP at 10. If fromX is not greater than toX, only DOWN and
        // UP are sent.
        for (float x = fromX; x > toX; x -= 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void opensOnMyMusicAndGoesOnWithTheHomeSong() {
        MySongWithLib library = openLibrary();

        // Page 1 of the pager is the My Music tab, so the library opens on it.
        assertEquals(1, ((ViewPager) library.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("mine1.m4a", ((TextView) row(library, FragmentMyMusic.class, 0).findViewById(R.id.row_title)).getText().toString());
        assertEquals(View.VISIBLE, library.findViewById(R.id.playControl).getVisibility());
        assertEquals("first.mp3", text(library, R.id.songName));
        assertTrue(MySongWithLib.mp.isPlaying());
        // 2000 ms with a 100 ms tolerance matches the two-second idle in openLibrary, so the song
        // was not restarted.
        assertEquals(2000, MySongWithLib.mp.getCurrentPosition(), 100);
        assertTrue(((LinearLayout) library.findViewById(R.id.adsLayout)).getChildAt(0) instanceof AdView);

        // Closing finishes the library, and the resumed home screen still shows the same song.
        library.findViewById(R.id.close_btn_images).performClick();
        assertTrue(library.isFinishing());
        home.resume();
        assertEquals("first.mp3", ((TextView) home.get().findViewById(R.id.songName)).getText().toString());
    }

    @Test
    public void libraryTabTapPlaysThatSongAndTheBarsButtonsMoveOn() {
        MySongWithLib library = openLibrary();
        ((com.google.android.material.tabs.TabLayout) library.findViewById(R.id.tabs)).getTabAt(0).select();
        // Selecting tab 0 shows the library fragment; idling binds its rows before row() reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();

        row(library, FragmentLibrary.class, 2).performClick();
        assertEquals("third.mp3", text(library, R.id.songName));
        assertTrue(MySongWithLib.mp.isPlaying());
        // Tapping a library row queues all device songs first and then My Music's, so third.mp3
        // sits at index 2.
        assertEquals(Arrays.asList(first, second, third, mine1, mine2), new Preferen(library).getListString("musictemparray"));

        // Next moves from index 2 to index 3, which is mine1.
        library.findViewById(R.id.playNext).performClick();
        assertEquals("mine1.m4a", text(library, R.id.songName));
        ((RecyclerView) row(library, FragmentLibrary.class, 0).getParent()).getAdapter().notifyDataSetChanged();
        // After a rebind, row 0 still shows first.mp3, so playing on did not reorder the library
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("first.mp3", ((TextView) row(library, FragmentLibrary.class, 0).findViewById(R.id.row_title)).getText().toString());
        // Four taps step back from index 3 through third, second and first; the fourth tap from
        // index 0 wraps to the last entry, mine2.
        library.findViewById(R.id.playPrivous).performClick();
        library.findViewById(R.id.playPrivous).performClick();
        library.findViewById(R.id.playPrivous).performClick();
        library.findViewById(R.id.playPrivous).performClick();
        assertEquals("mine2.m4a", text(library, R.id.songName));
        library.findViewById(R.id.btn_play_pause).performClick();
        assertFalse(MySongWithLib.mp.isPlaying());
    }

    @Test
    public void myMusicRowsPlayAndSwipeToShareOrDelete() {
        MySongWithLib library = openLibrary();

        // My Music rows are SwipeLayouts; the tap goes to the surface view that lies above the
        // share and delete buttons.
        SwipeLayout swipe = (SwipeLayout) row(library, FragmentMyMusic.class, 1);
        swipe.getSurfaceView().performClick();
        assertEquals("mine2.m4a", text(library, R.id.songName));
        // A song tapped in My Music gets a queue made of the My Music list only.
        assertEquals(Arrays.asList(mine1, mine2), new Preferen(library).getListString("musictemparray"));

        // Dragging from near the right edge to near the left edge opens the row and shows its
        // buttons.
        drag(swipe, swipe.getWidth() - 10, 10);
        assertEquals(SwipeLayout.Status.Open, swipe.getOpenStatus());
        swipe.findViewById(R.id.tvShare).performClick();
        // Share starts a chooser, and the chooser's EXTRA_INTENT is the ACTION_SEND carrying the
        // file URI of mine2.
        Intent chooser = shadowOf(library.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(new File(mine2)), share.getParcelableExtra(Intent.EXTRA_STREAM));

        swipe.findViewById(R.id.tvDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming the dialog removes mine2 from both My Music and the queue.
        confirm.findViewById(R.id.btn_delete_yes_dialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(mine1), new Preferen(library).getListString("mymusicstorearray"));
        assertEquals(Arrays.asList(mine1), new Preferen(library).getListString("musictemparray"));
        // Because the deleted song was the one playing, the bar falls back to its hint text and
        // the player stops.
        assertEquals(library.getString(R.string.selectsongtoplay_hint), text(library, R.id.songName));
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(MySongWithLib.mp).getState());
    }

    @Test
    public void aSongThatCannotBeReadLeavesTheBarsButtonsWorking() throws Exception {
        // no duration is known for it, as for a file that cannot be read; it is the saved song
        new File(Environment.getExternalStorageDirectory(), "Music/broken.mp3").createNewFile();
        // The unreadable song is in the library alongside the five registered songs.
        MySongWithLib library = openLibrary();

        // Next from the unreadable song lands on first.mp3 and plays it.
        library.findViewById(R.id.playNext).performClick();
        assertEquals("first.mp3", text(library, R.id.songName));
        assertTrue(MySongWithLib.mp.isPlaying());
        // Previous goes back to the unreadable song, and play/pause is pressed on it; the next tap
        // of Next must again reach first.mp3 and play it.
        library.findViewById(R.id.playPrivous).performClick();
        library.findViewById(R.id.btn_play_pause).performClick();
        library.findViewById(R.id.playNext).performClick();
        assertEquals("first.mp3", text(library, R.id.songName));
        assertTrue(MySongWithLib.mp.isPlaying());
    }

    @Test
    public void leavingTheLibraryScreenWhilePlayingHandsTheSongToTheService() {
        MySongWithLib library = openLibrary();
        library.findViewById(R.id.playNext).performClick();

        // Pausing the library while a song plays stops its player and starts SongService to play
        // on.
        controller.pause();

        assertFalse(MySongWithLib.mp.isPlaying());
        Intent service = shadowOf(library.getApplication()).getNextStartedService();
        assertEquals(SongService.class.getName(), service.getComponent().getClassName());
        // second.mp3 was reached by one Next from index 0, so the service is handed queue position
        // 1, not paused.
        assertEquals(1, PlayerConstants.SONG_NUMBER);
        assertFalse(PlayerConstants.SONG_PAUSED);
    }
}
