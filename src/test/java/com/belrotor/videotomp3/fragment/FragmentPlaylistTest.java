/*
 * Robolectric tests of the playlist tab in MySongWithLib, which is opened from MainActivity with
 * two device songs and one My Music song. The tests create playlists through the add dialog, fill
 * them on the AddSongPlaylist screen, play them, and delete songs and playlists. The results are
 * checked against the playlist folders under VideoToMP3/playlist, the JSON file that holds every
 * playlist entry, and the Preferen queue "musictemparray". FragmentPlaylist.mRecyclerView is the
 * list shown at that moment, either the playlists or the songs of the open playlist, so row
 * indexes change whenever a playlist is opened or closed.
 */
package com.belrotor.videotomp3.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrotor.videotomp3.R;
import com.belrotor.videotomp3.TestSongs;
import com.belrotor.videotomp3.activity.AddSongPlaylist;
import com.belrotor.videotomp3.activity.MainActivity;
import com.belrotor.videotomp3.activity.MySongWithLib;
import com.belrotor.videotomp3.utils.Preferen;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSongs.MediaScanner.class)
public class FragmentPlaylistTest {
    private String first, second, mine;
    /**
     * Kept so that addSongs can pause and then resume the library around the add screen.
     */
    private ActivityController<MySongWithLib> controller;
    private MySongWithLib library;
    private Preferen pref;

    @Before
    public void setUp() throws Exception {
        TestSongs.newProcess();
        first = TestSongs.add("Music/first.mp3", 60000);
        second = TestSongs.add("Music/second.mp3", 60000);
        mine = TestSongs.add("VideoToMP3/audio/mine.m4a", 30000);
        TestSongs.grantStorage();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        pref = new Preferen(home);
        // Stored before the library button is clicked, so mine appears as My Music's song on the
        // add screen.
        pref.putListString("mymusicstorearray", new ArrayList<>(Arrays.asList(mine)));
        home.findViewById(R.id.btn_myLib).performClick();
        controller = Robolectric.buildActivity(MySongWithLib.class, shadowOf(home).getNextStartedActivity()).setup();
        library = controller.get();
        ((TabLayout) library.findViewById(R.id.tabs)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles before the lookup, so a list just reloaded by a click has bound its rows.
     */
    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Fills the name field of the new-playlist dialog and confirms it; the dialog is returned so a
     * test can check whether it stayed open.
     */
    private Dialog newPlaylist(String name) {
        library.findViewById(R.id.btn_add_playlist).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_playlist_name_dialog)).setText(name);
        dialog.findViewById(R.id.btn_add_playlist_dialog).performClick();
        return dialog;
    }

    /** Ticks the rows of the add screen opened from the open playlist, and confirms. */
    private void addSongs(int... rows) {
        // The add screen can only be opened while a playlist is open, and the songs ticked there
        // go into that playlist.
        library.findViewById(R.id.addSongPlaylist).performClick();
        Intent intent = shadowOf(library).getNextStartedActivity();
        // The library is paused while the add screen is shown and resumed after it finishes, as in
        // the real app's lifecycle.
        controller.pause();
        AddSongPlaylist add = Robolectric.buildActivity(AddSongPlaylist.class, intent).setup().get();
        RecyclerView list = add.findViewById(R.id.audio_recyclerview);
        for (int i : rows) {
            // Rows are ticked through their viewLayout; by the tests' results, row 0 is mine, row
            // 1 is first and row 2 is second.
            row(list, i).findViewById(R.id.viewLayout).performClick();
        }
        add.findViewById(R.id.addSongPlaylist).performClick();
        assertTrue(add.isFinishing());
        controller.resume();
    }

    /** Deletes a row of the shown list, playlist or song, and confirms. */
    private void delete(int position) {
        // The delete button of a row in the list shown at that moment, confirmed in the latest
        // dialog.
        row(FragmentPlaylist.mRecyclerView, position).findViewById(R.id.btn_delete_playlist).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_yes_dialog).performClick();
    }

    private JSONArray playlistFile() throws Exception {
        File file = new File(library.getExternalFilesDir(null), "playlisySong.json");
        // A single JSON array "playlistSong" holds the entries of every playlist, each with its
        // "path" and "playlistname", so lengths count across playlists.
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8")).getJSONArray("playlistSong");
    }

    @Test
    public void aPlaylistNameNeedsThreeCharacters() {
        Dialog dialog = newPlaylist("ab");
        // A two-character name is refused with a toast, the dialog stays open and no folder is
        // made.
        assertEquals("Please enter minimum three character", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "VideoToMP3/playlist/ab").exists());

        ((EditText) dialog.findViewById(R.id.txt_playlist_name_dialog)).setText("Road");
        dialog.findViewById(R.id.btn_add_playlist_dialog).performClick();
        assertFalse(dialog.isShowing());
        // An accepted name closes the dialog, creates a folder of that name and lists the playlist
        // as row 0.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "VideoToMP3/playlist/Road").isDirectory());
        assertEquals("Road", ((TextView) row(FragmentPlaylist.mRecyclerView, 0).findViewById(R.id.row_title)).getText().toString());
    }

    @Test
    public void aPlaylistIsFilledPlayedAndEmptied() throws Exception {
        newPlaylist("Road");
        row(FragmentPlaylist.mRecyclerView, 0).performClick();
        assertEquals("Road", ((TextView) library.findViewById(R.id.myTitleBar)).getText().toString());
        // Opening a playlist shows its name in the title bar and hides the tabs.
        assertEquals(View.GONE, library.findViewById(R.id.tabs).getVisibility());

        // My Music's song first, under its header, then the device's songs under theirs
        addSongs(0, 2);
        JSONArray file = playlistFile();
        assertEquals(2, file.length());
        assertEquals(mine, file.getJSONObject(0).getString("path"));
        assertEquals(second, file.getJSONObject(1).getString("path"));
        assertEquals("Road", file.getJSONObject(1).getString("playlistname"));

        // Back from the add screen, the playlist list is shown again with its tabs, so row 0 below
        // opens Road once more.
        assertEquals(View.VISIBLE, library.findViewById(R.id.tabs).getVisibility());
        row(FragmentPlaylist.mRecyclerView, 0).performClick();
        row(FragmentPlaylist.mRecyclerView, 1).performClick();
        assertEquals("second.mp3", ((TextView) library.findViewById(R.id.songName)).getText().toString());
        assertTrue(MySongWithLib.mp.isPlaying());
        // Playing a playlist song makes the queue that playlist's songs, in file order.
        assertEquals(Arrays.asList(mine, second), pref.getListString("musictemparray"));
        row(FragmentPlaylist.mRecyclerView, 1).findViewById(R.id.btn_share_song).performClick();
        Intent share = shadowOf(library.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(second)), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // adding to the playlist that plays puts the new song first in its queue
        addSongs(1);
        // first is added to the playing playlist and goes to the front of its queue; the playing
        // second.mp3 moves from index 1 to index 2, and "songposition" follows it.
        assertEquals(Arrays.asList(first, mine, second), pref.getListString("musictemparray"));
        assertEquals(2, pref.getInt("songposition", -1));
        // a song added again moves to the front instead of standing twice
        addSongs(0);
        // Adding mine again leaves three entries, not four, and puts mine at the front.
        assertEquals(3, playlistFile().length());
        assertEquals(mine, playlistFile().getJSONObject(0).getString("path"));

        row(FragmentPlaylist.mRecyclerView, 0).performClick();
        // Road's songs are now mine, first and second; deleting row 1 removes first from both the
        // file and the queue.
        delete(1);
        assertEquals(2, playlistFile().length());
        assertEquals(second, playlistFile().getJSONObject(1).getString("path"));
        assertEquals(Arrays.asList(mine, second), pref.getListString("musictemparray"));

        library.findViewById(R.id.close_btn_images).performClick();
        assertEquals(View.VISIBLE, library.findViewById(R.id.tabs).getVisibility());
        // With the playlist closed, row 0 is Road itself, and deleting it removes its folder and
        // all of its entries.
        delete(0);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "VideoToMP3/playlist/Road").exists());
        assertEquals(0, playlistFile().length());
    }

    @Test
    public void deletingInAnotherPlaylistLeavesThePlayingOneAlone() throws Exception {
        newPlaylist("Road");
        newPlaylist("Walk");
        newPlaylist("Trip");
        row(FragmentPlaylist.mRecyclerView, 0).performClick();
        // The playlist at row 0 gets mine and first, and the one at row 1 gets second, which is
        // then played.
        addSongs(0, 1);
        row(FragmentPlaylist.mRecyclerView, 1).performClick();
        addSongs(2);
        row(FragmentPlaylist.mRecyclerView, 1).performClick();
        row(FragmentPlaylist.mRecyclerView, 0).performClick();
        assertEquals("second.mp3", ((TextView) library.findViewById(R.id.songName)).getText().toString());
        library.findViewById(R.id.close_btn_images).performClick();

        // a song of the first playlist, then that playlist, deleted while the second one plays
        row(FragmentPlaylist.mRecyclerView, 0).performClick();
        // Deletes mine from the first playlist, which is not the one playing.
        delete(0);
        library.findViewById(R.id.close_btn_images).performClick();
        row(FragmentPlaylist.mRecyclerView, 1).performClick();
        library.findViewById(R.id.close_btn_images).performClick();
        // Deleting the first playlist removes its remaining entry but keeps the playing playlist's
        // queue and playback.
        delete(0);
        assertTrue(MySongWithLib.mp.isPlaying());
        assertEquals(Arrays.asList(second), pref.getListString("musictemparray"));
        assertEquals(1, playlistFile().length());

        // the rows moved up: the playing song added to the third playlist stays in the second
        row(FragmentPlaylist.mRecyclerView, 1).performClick();
        // Row 1 is now the third playlist, since the playing one moved up to row 0; second is
        // added to it as well.
        addSongs(2);
        assertEquals(2, playlistFile().length());
        // Deleting the playing playlist stops the player and empties the queue, while the third
        // playlist keeps its own copy of second.
        delete(0);
        assertEquals(1, playlistFile().length());
        assertFalse(MySongWithLib.mp.isPlaying());
        assertEquals(new ArrayList<String>(), pref.getListString("musictemparray"));
    }
}
