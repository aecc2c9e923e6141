package com.belrotor.videotomp3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.TextView;

import com.belrotor.videotomp3.R;
import com.belrotor.videotomp3.TestSongs;
import com.belrotor.videotomp3.utils.Preferen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startScansStorageAndPlaysTheFirstSong() throws Exception {
        String first = TestSongs.add("Music/first.mp3", 185700);
        String second = TestSongs.add("Music/second.mp3", 60000);
        TestSongs.grantStorage();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(new File(Environment.getExternalStorageDirectory(), "VideoToMP3/audio").isDirectory());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "VideoToMP3/video").isDirectory());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "VideoToMP3/playlist").isDirectory());
        assertEquals(Arrays.asList(first, second), new Preferen(activity).getListString("musictemparray"));
        assertEquals("first.mp3", ((TextView) activity.findViewById(R.id.songName)).getText().toString());
        assertEquals("03:05", ((TextView) activity.findViewById(R.id.total_duration)).getText().toString());
        assertTrue(MainActivity.mp.isPlaying());
    }
}
