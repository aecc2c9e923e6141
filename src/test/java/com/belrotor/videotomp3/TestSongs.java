package com.belrotor.videotomp3;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.belrotor.videotomp3.activity.MainActivity;
import com.belrotor.videotomp3.activity.MySongWithLib;
import com.belrotor.videotomp3.fragment.FragmentPlaylist;
import com.belrotor.videotomp3.servise.PlayerConstants;
import com.belrotor.videotomp3.servise.SongService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

/**
 * The host's part of the tests: song files on the emulated external storage, made known to the
 * media player and metadata retriever with a duration, and storage permission granted.
 */
public class TestSongs {

    /**
     * The device's media scanner: it answers each scan with the file's address.
     */
    @Implements(MediaScannerConnection.class)
    public static class MediaScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }

    public static String add(String relativePath, int durationMs) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return known(file.getAbsolutePath(), durationMs);
    }

    public static String known(String path, int durationMs) {
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return path;
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The app keeps its player state in static fields, which outlive a test: each test starts
     * with them as a new process has them. Players keep a device's rules: a call that is wrong in
     * the player's state puts it into its error state, and any call but release on a released
     * player throws.
     */
    public static void newProcess() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        MainActivity.mp = new MediaPlayer();
        MainActivity.postion = 0;
        MainActivity.repeatLoop = 0;
        MainActivity.shuffleFlag = 0;
        MainActivity.ontime = 0;
        MainActivity.stopBGMusic = 0;
        MainActivity.adsCount = 0;
        MySongWithLib.mp = new MediaPlayer();
        MySongWithLib.postion = 0;
        MySongWithLib.repeatLoop = 0;
        MySongWithLib.shuffleFlag = 0;
        MySongWithLib.backFlag = 0;
        MySongWithLib.stopBGMusic = 0;
        MySongWithLib.playBGMusic = 0;
        MySongWithLib.adsCount = 0;
        FragmentPlaylist.playFlag = 0;
        FragmentPlaylist.mAdapter = null;
        PlayerConstants.SONG_NUMBER = 0;
        PlayerConstants.SONG_CURRENT_POSITION = 0;
        PlayerConstants.SONG_PAUSED = true;
        SongService.mp = null;
    }
}
