/*
 * Robolectric tests of MyVideoActivity, which takes the sound track out of a device video and adds
 * it to My Music. setUp copies two test videos into DCIM, opens the video screen from
 * MainActivity's video button and forces AsyncTasks to run at once, so a row tap finishes the
 * whole extraction before the test checks the result. The tests read the written .m4a with
 * mp4parser, compare it with the source video's sound track, and check the Preferen lists and the
 * library screen that the tap starts.
 */
package com.belrotor.videotomp3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belrotor.videotomp3.R;
import com.belrotor.videotomp3.TestSongs;
import com.belrotor.videotomp3.utils.Preferen;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyVideoActivityTest {
    /**
     * The video screen under test, built from the intent that the home screen's video button
     * started.
     */
    private MyVideoActivity videos;
    private Preferen pref;

    @Before
    public void setUp() throws Exception {
        TestSongs.newProcess();
        // AsyncTasks run on the calling thread, so the audio file, the lists and the started
        // intent are all in place as soon as tap() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (String name : new String[]{"with_audio.mp4", "silent.mp4"}) {
            try (InputStream video = getClass().getResourceAsStream("/video/" + name)) {
                // Each resource video is copied over the path that TestSongs.add returns for it
                // under DCIM, with a duration of 1000 ms.
                Files.copy(video, new File(TestSongs.add("DCIM/" + name, 1000)).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        TestSongs.grantStorage();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        pref = new Preferen(home);
        // Gives the home screen two seconds of main-looper time before its video button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.findViewById(R.id.btnVideo).performClick();
        videos = Robolectric.buildActivity(MyVideoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the video row at that adapter position and idles, so the posted UI work runs before
     * the asserts.
     */
    private void tap(int row) {
        ((RecyclerView) videos.findViewById(R.id.video_recyclerview)).findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Parses an MP4 container with mp4parser and returns its tracks, so sound tracks can be found
     * by the handler "soun".
     */
    private static List<Track> tracks(String path) throws Exception {
        Movie movie = MovieCreator.build(path);
        return movie.getTracks();
    }

    @Test
    public void aVideosAudioBecomesMyMusicAndPlays() throws Exception {
        String audio = new File(Environment.getExternalStorageDirectory(), "VideoToMP3/audio/with_audio.m4a").getAbsolutePath();
        // Gives the output path a 1000 ms duration before the tap creates the file there.
        TestSongs.known(audio, 1000);

        // Row 1 is with_audio.mp4 and row 0 is silent.mp4, as the two tests show.
        tap(1);

        List<Track> taken = tracks(audio);
        // The extracted file holds a single track, and that track is a sound track.
        assertEquals(1, taken.size());
        assertEquals("soun", taken.get(0).getHandler());
        for (Track track : tracks(new File(Environment.getExternalStorageDirectory(), "DCIM/with_audio.mp4").getPath())) {
            if (track.getHandler().equals("soun")) {
                // Every sample must be byte-identical to the video's sound track, so the audio is
                // copied as it is, without being re-encoded.
                assertEquals(track.getSamples().size(), taken.get(0).getSamples().size());
                for (int i = 0; i < track.getSamples().size(); i++) {
                    assertEquals(track.getSamples().get(i).asByteBuffer(), taken.get(0).getSamples().get(i).asByteBuffer());
                }
            }
        }
        // The new audio file becomes both the only My Music entry and the whole play queue.
        assertEquals(Arrays.asList(audio), pref.getListString("mymusicstorearray"));
        assertEquals(Arrays.asList(audio), pref.getListString("musictemparray"));

        Intent play = shadowOf(videos).getNextStartedActivity();
        // The library is started with "playthis" set to 1, and the activity built from that intent
        // opens on My Music and plays the new file from its start.
        assertEquals(1, play.getIntExtra("playthis", 0));
        MySongWithLib library = Robolectric.buildActivity(MySongWithLib.class, play).setup().get();
        assertEquals(1, ((ViewPager) library.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("with_audio.m4a", ((TextView) library.findViewById(R.id.songName)).getText().toString());
        assertTrue(MySongWithLib.mp.isPlaying());
        assertEquals(0, MySongWithLib.mp.getCurrentPosition(), 100);
    }

    @Test
    public void aVideoWithoutAudioAddsNothing() {
        tap(0);

        // A video without a sound track shows a toast and then leaves no file, no My Music entry
        // and no started activity.
        assertEquals("No audio found in this video", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "VideoToMP3/audio/silent.m4a").exists());
        assertTrue(pref.getListString("mymusicstorearray").isEmpty());
        assertNull(shadowOf(videos).getNextStartedActivity());
    }
}
