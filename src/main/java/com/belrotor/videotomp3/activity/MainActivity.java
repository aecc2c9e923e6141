/*
 * Runs the main player screen around one static MediaPlayer and a static song list. The list is
 * rebuilt from a path list saved in preferences under "musictemparray", and addLibSong fills that
 * saved list from the device's audio files. Play, pause, seek, next, previous, loop and shuffle
 * act on that list through postion. onPause saves the playback state and may hand playback to
 * SongService. The state is restored by resumeMySong at creation, or by onResume when the service
 * was playing. While a song plays, UpdateSongTime ticks every 100 ms. Each loading path rewires
 * the seek bar and control listeners after it prepares a song.
 */
package com.belrotor.videotomp3.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belrotor.videotomp3.MyApplication;
import com.belrotor.videotomp3.R;
import com.belrotor.videotomp3.model.AudioInfo;
import com.belrotor.videotomp3.network.Ads_Management_Java;
import com.belrotor.videotomp3.servise.PlayerConstants;
import com.belrotor.videotomp3.servise.SongService;
import com.belrotor.videotomp3.servise.UtilFunctions;
import com.belrotor.videotomp3.utils.Preferen;
import com.belrotor.videotomp3.utils.TrimVideoUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Implements View.OnClickListener only for the video, more-apps and library buttons; every player
 * control gets its own anonymous listener, set again each time a song is loaded.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";
    private ImageView btn_video, btn_myLib, btn_more_app;
    /**
     * Indexed by postion everywhere. It is cleared and refilled from the saved path list before
     * each load, because addSong only appends and would otherwise double the entries.
     */
    public static ArrayList<AudioInfo> allLibarySong = new ArrayList<AudioInfo>();
    public static ArrayList<AudioInfo> playlListMainArray = new ArrayList<AudioInfo>();
    /**
     * Counts next and previous taps for showAds, which shows a fullscreen ad and resets the count
     * when it reaches 4.
     */
    public static int adsCount = 0;

    /**
     * The one player shared by every method and listener here. Each load releases it and assigns a
     * new instance, so no code may keep a reference to an earlier one across a load.
     */
    public static MediaPlayer mp = new MediaPlayer();

    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage request made
     * in requestStoragePermission.
     */
    private int STORAGE_PERMISSION_CODE = 23;
    /**
     * Its max is set to mp's duration, so its progress is a playback position in milliseconds and
     * can be passed straight to seekTo.
     */
    public static SeekBar seekbar = null;

    public static ImageView btn_play_pause, playPrivus, playNext, loopSong, shuffleSong, btnMoreApp;
    /**
     * play_stop's text, "isPlaying" or "isPause", is what the play/pause button reads to decide
     * which way to toggle, so each place that starts or pauses mp from the UI also sets it.
     */
    public static TextView totalDuration, currentDuration, play_stop, songName;

    /**
     * Created when the activity is constructed on the main thread, so UpdateSongTime runs on the
     * UI thread and may update views directly.
     */
    private Handler mHandler = new Handler();
    /**
     * repeatLoop and shuffleFlag are 0/1 toggles. isPlaying is 1 while a song should play and 0
     * after a pause; it is mirrored to the "isplaying" preference, and UpdateSongTime checks that
     * preference.
     */
    public static int repeatLoop = 0, shuffleFlag = 0, isPlaying;

    /**
     * Index of the current song in allLibarySong. Next wraps past the end to 0, and previous wraps
     * below 0 to the last index.
     */
    public static int postion = 0;
    /**
     * List size after the last rebuild; shuffle draws a random index in 0 to totalSongCount - 1.
     */
    public static int totalSongCount = 0;
    private Typeface tf;

    public static Preferen pref;
    public static String prefsongName, prefTotalDuration;
    /**
     * The pref* values hold what was read back from preferences before it is applied to views and
     * the player. ontime is set to 1 in onResume only when the service's player was playing, and
     * is cleared in onPause. Only with 1 does onResume rebuild the player.
     */
    public static int prefsongArrayType = 0, prefpostion = 0, prefCurrentDuration = 0, ontime = 0;
    /**
     * Read from "resumesong", which onPause always writes as 1. After a first pause, onCreate
     * therefore takes the resume path instead of scanning storage again.
     */
    public int resumeSong = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the window has
        // it before the layout is attached.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tf = Typeface.createFromAsset(getAssets(), "fonts/aftaserifthin.otf");
        pref = new Preferen(getApplicationContext());
        // These saved values steer the start-up choice below; resumesong selects between restoring
        // the old song and a fresh scan.
        isPlaying = pref.getInt("isplaying", 0);
        resumeSong = pref.getInt("resumesong", 0);
        prefsongArrayType = pref.getInt("arraytype", 0);
        new BaseActivity.getPrivateAdsDialog().execute();
        // A failure in either call is only printed, so the screen still opens without the copied
        // asset or loaded playlist.
        try {
            MyApplication.getInstance().copyAsset();
            MyApplication.getInstance().getPlayListSong();
        } catch (Exception e) {
            e.printStackTrace();
        }
        btn_video = findViewById(R.id.btnVideo);
        btn_video.setOnClickListener(this);
        btn_more_app = findViewById(R.id.btnMoreApp);
        btn_more_app.setOnClickListener(this);
        btn_myLib = findViewById(R.id.btn_myLib);
        btn_myLib.setOnClickListener(this);
        play_stop = findViewById(R.id.play_stop);
        btn_play_pause = findViewById(R.id.btn_play_pause);
        // Toggles on play_stop's text rather than on mp.isPlaying(). Pausing copies the service
        // player's position into mp if it is playing, then stops the service. Resuming stops the
        // service first, then starts mp and the update loop.
        btn_play_pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (hasMusic()) {
                    if (play_stop.getText().equals("isPlaying")) {
                        if (SongService.mp != null) {
                            if (SongService.mp.isPlaying()) {

                                // The position is read before stopBGMusic stops the service, so mp
                                // picks up where the service's playback had reached.
                                prefCurrentDuration = SongService.mp.getCurrentPosition();
                                mp.seekTo(prefCurrentDuration);
                                stopBGMusic();
                            }
                        }
                        mp.pause();
                        isPlaying = 0;
                        play_stop.setText("isPause");
                        btn_play_pause.setImageResource(R.drawable.btn_play_song);
                        // With "isplaying" at 0, the next UpdateSongTime run does nothing and does
                        // not repost, which ends the tick loop.
                        pref.putInt("isplaying", isPlaying);
                    } else {
                        stopBGMusic();
                        mp.start();
                        isPlaying = 1;
                        play_stop.setText("isPlaying");
                        btn_play_pause.setImageResource(R.drawable.btn_pause);
                        pref.putInt("isplaying", isPlaying);
                        // Restarts the tick loop that stopped when "isplaying" was 0.
                        mHandler.postDelayed(UpdateSongTime, 100);
                    }
                } else {
                    noSongAlert("No Song Loaded!!  Please select song to Play");
                }

            }
        });

        seekbar = findViewById(R.id.seekbar);
        totalDuration = findViewById(R.id.total_duration);
        totalDuration.setTypeface(tf);
        currentDuration = findViewById(R.id.current_duration);
        currentDuration.setTypeface(tf);
        songName = findViewById(R.id.songName);
        songName.setSelected(true);
        songName.setTypeface(tf);

        playNext = findViewById(R.id.playNext);
        playPrivus = findViewById(R.id.playPrivous);
        loopSong = findViewById(R.id.btnLoopSong);
        shuffleSong = findViewById(R.id.btnShuffleSong);

        // With resumesong 1, the saved song is restored. Otherwise, if storage reading is allowed,
        // folders are made, audio is scanned and playback starts at postion, which is 0 unless set
        // earlier in this process.
        if (resumeSong == 1) {
            resumeMySong();
        } else {
            if (isReadStorageAllowed()) {
                makeAppFolder();
                allLibarySong.clear();
                addLibSong();
                playSong(postion);
                // Returning here means the fresh-scan path skips the date check and the ad calls
                // below.
                return;
            } else {
                // Nothing loads on this path now; onRequestPermissionsResult runs the same scan
                // and play once the permission is granted.
                requestStoragePermission();
            }
        }
        // Formats today's date as yyyy-MM-dd in the default locale and time zone. The more-apps
        // button is hidden only when it equals one of the two fixed day strings; on any other day
        // it stays visible.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Log.e(TAG, "Date: " + date);

        if (date.equals("2017-06-13")) {
            btn_more_app.setVisibility(View.GONE);
        } else if (date.equals("2017-06-14")) {
            btn_more_app.setVisibility(View.GONE);
        }
        // Reached only on the resume path or when the permission request was just made.
        Ads_Management_Java.showFullscreen(MainActivity.this);
        Ads_Management_Java.showGoogleBannerAds(MainActivity.this);
    }

    /**
     * Restores the song saved by onPause without going through playSong. It rebuilds the list,
     * prepares a new mp on the saved index and seeks to the saved time, starting it only if it was
     * playing. Then it sets the loop and shuffle icons and wires the controls. The total-duration
     * label comes from the saved text, not from the file's metadata.
     */
    private void resumeMySong() {
        // Stops the background service before this screen's own player takes over.
        stopBGMusic();
        prefsongArrayType = pref.getInt("arraytype", 0);
        prefsongName = pref.getString("songname");
        postion = pref.getInt("songposition", 0);
        prefTotalDuration = pref.getString("totalduration");
        prefCurrentDuration = pref.getInt("currentduration", 0);
        repeatLoop = pref.getInt("loopsong", 0);
        shuffleFlag = pref.getInt("shufflesong", 0);
        isPlaying = pref.getInt("isplaying", 0);
        Log.e(TAG, " --------------------------------resumeMySong-------------------------------------");
        Log.e(TAG, "resumeMySong: ARRAY_TYPE:" + prefsongArrayType);
        Log.e(TAG, "resumeMySong: SONG_NAME:" + prefsongName);
        Log.e(TAG, "resumeMySong: SONG_POSITION:" + postion);
        Log.e(TAG, "resumeMySong: TOTAL_DURATION:" + prefTotalDuration);
        Log.e(TAG, "resumeMySong: CURRENT_DURATION:" + prefCurrentDuration);
        Log.e(TAG, "resumeMySong: LOOP_SONG:" + repeatLoop);
        Log.e(TAG, "resumeMySong: SHUFFLE_SONG:" + shuffleFlag);
        Log.e(TAG, "resumeMySong: RESUME_SONG:" + resumeSong);
        Log.e(TAG, "resumeMySong: IS_PLAYING:" + isPlaying);
        Log.e(TAG, "----------------------------------resumeMySong-----------------------------------");
        try {
            // All three saved array types rebuild the list the same way. A value outside 0 to 2
            // leaves the list as it was; the clear is needed because addSong appends.
            if (prefsongArrayType == 0) {
                allLibarySong.clear();
                addSong();
            } else if (prefsongArrayType == 1) {
                allLibarySong.clear();
                addSong();
            } else if (prefsongArrayType == 2) {
                allLibarySong.clear();
                addSong();
            }
            // arraySize counts the saved path list, not allLibarySong. With a single song, next
            // and previous are dimmed to 0.3 alpha but keep their listeners.
            if (arraySize() == 1) {
                playNext.setAlpha(0.3f);
                playPrivus.setAlpha(0.3f);
            } else {
                playNext.setAlpha(1f);
                playPrivus.setAlpha(1f);
            }
            totalSongCount = allLibarySong.size();
            if (allLibarySong.size() >= 1) {
                // The name shown is the part after the last slash: "/a/b/song.mp3" gives
                // "song.mp3". A path with no slash gives the whole path, since lastIndexOf returns
                // -1 and -1 + 1 is 0.
                String songPath = allLibarySong.get(postion).getAudioPath();
                pref.putString("songname", songPath.substring(songPath.lastIndexOf("/") + 1));
                prefsongName = pref.getString("songname");
                songName.setText(prefsongName);
                totalDuration.setText(prefTotalDuration);
                if (repeatLoop == 0) {
                    loopSong.setImageResource(R.drawable.btn_loop_white);
                } else if (repeatLoop == 1) {
                    loopSong.setImageResource(R.drawable.btn_loop_black);
                }
                if (shuffleFlag == 0) {
                    shuffleSong.setImageResource(R.drawable.btn_shuffle_white);
                } else if (shuffleFlag == 1) {
                    shuffleSong.setImageResource(R.drawable.btn_shuffle_black);
                }
                // The old player is released before being replaced, so its native resources go
                // before a new one is made.
                mp.release();
                mp = new MediaPlayer();
                // A saved song that cannot be read any more leaves the player unset, and the
                // controls below are still wired.
                try {
                    mp.setDataSource(songPath);
                    mp.prepare();
                    // Seeking before any start makes playback, or the paused position, begin at
                    // the saved time; the seek bar is then set to match.
                    mp.seekTo(prefCurrentDuration);
                    seekbar.setMax(mp.getDuration());
                    seekbar.setProgress(mp.getCurrentPosition());
                    // A song saved while paused stays paused here. The update loop is still posted
                    // but does nothing until "isplaying" becomes 1.
                    if (isPlaying == 1) {
                        mp.start();
                        play_stop.setText("isPlaying");
                        btn_play_pause.setImageResource(R.drawable.btn_pause);
                    }
                    mHandler.postDelayed(UpdateSongTime, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // During a drag, each user move seeks, saves the position and pauses mp. Releasing
                // restarts it only when isPlaying is 1, so a paused song stays paused after a
                // seek.
                seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar arg0) {
                        if (hasMusic()) {
                            if (isPlaying == 1) {
                                mp.start();
                                btn_play_pause.setImageResource(R.drawable.btn_pause);
                                play_stop.setText("isPlaying");
                                mHandler.postDelayed(UpdateSongTime, 100);
                            }
                        } else {
                            noSongAlert("No Song Loaded!!  Please select song to Play");
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar arg0) {
                        Log.e(TAG, "onStartTrackingTouch" + arg0);
                    }

                    @Override
                    public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
                        if (hasMusic()) {
                            try {
                                if (mp.isPlaying() || mp != null) {
                                    // The fromUser check keeps UpdateSongTime's own setProgress
                                    // calls from seeking and pausing; for example, a drag to
                                    // 83,500 ms shows "01:23".
                                    if (fromUser) {
                                        mp.seekTo(progress);
                                        pref.putInt("currentduration", progress);
                                        mp.pause();
                                        long minutes = TimeUnit.MILLISECONDS.toMinutes(progress);
                                        long seconds = TimeUnit.MILLISECONDS.toSeconds(progress) % 60;
                                        String hms = String.format("%02d:%02d", minutes, seconds);
                                        currentDuration.setText(hms);
                                    }
                                } else if (mp == null) {
                                    arg0.setProgress(0);
                                }
                            } catch (Exception e) {
                                arg0.setEnabled(false);
                            }
                        } else {
                            noSongAlert("No Song Loaded!!  Please select song to Play");
                        }
                    }
                });
                // Each tap counts toward the ad before anything else, even with no music loaded.
                // Shuffle may pick the current song again. Otherwise the index advances: with 3
                // songs at index 2, ++postion gives 3, hasIndex is false, and playback goes to 0.
                playNext.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        adsCount++;
                        showAds();
                        if (hasMusic()) {
                            if (arraySize() == 1) {
                                playNext.setAlpha(0.3f);
                                playPrivus.setAlpha(0.3f);
                            } else {
                                playNext.setAlpha(1f);
                                playPrivus.setAlpha(1f);
                                stopBGMusic();
                                if (shuffleFlag == 1) {
                                    Random shuffle = new Random();
                                    int trackNum = shuffle.nextInt(totalSongCount);
                                    pref.putInt("songposition", trackNum);
                                    // playSong sets postion to trackNum itself, so the shuffled
                                    // index becomes current.
                                    playSong(trackNum);
                                } else if (shuffleFlag == 0) {
                                    if (hasIndex(++postion)) {
                                        pref.putInt("songposition", postion);
                                        playSong(postion);
                                    } else {
                                        postion = 0;
                                        pref.putInt("songposition", postion);
                                        playSong(postion);
                                    }
                                }
                            }
                        } else {
                            noSongAlert("No Song Loaded!!  Please select song to Play");
                        }
                    }
                });

                // Steps back one song; from index 0 it wraps to the last one, so with 3 songs it
                // goes to 2.
                playPrivus.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        adsCount++;
                        showAds();
                        if (hasMusic()) {
                            if (arraySize() == 1) {
                                playNext.setAlpha(0.2f);
                                playPrivus.setAlpha(0.2f);
                            } else {
                                playNext.setAlpha(1f);
                                playPrivus.setAlpha(1f);
                                stopBGMusic();
                                if (postion >= 1) {
                                    postion--;
                                    pref.putInt("songposition", postion);
                                    playSong(postion);
                                } else {
                                    postion = allLibarySong.size() - 1;
                                    pref.putInt("songposition", postion);
                                    playSong(postion);
                                }
                            }
                        } else {
                            noSongAlert("No Song Loaded!!  Please select song to Play");
                        }
                    }
                });

                // Only flips the flag and icon. UpdateSongTime reads the flag at the end of a
                // track, and onPause saves it.
                loopSong.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (repeatLoop == 0) {
                            repeatLoop = 1;
                            loopSong.setImageResource(R.drawable.btn_loop_black);
                        } else if (repeatLoop == 1) {
                            repeatLoop = 0;
                            loopSong.setImageResource(R.drawable.btn_loop_white);
                        }
                    }
                });

                // Only flips the flag and icon. Next and UpdateSongTime read it to choose a random
                // or a sequential index.
                shuffleSong.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (shuffleFlag == 0) {
                            shuffleFlag = 1;
                            shuffleSong.setImageResource(R.drawable.btn_shuffle_black);
                        } else if (shuffleFlag == 1) {
                            shuffleFlag = 0;
                            shuffleSong.setImageResource(R.drawable.btn_shuffle_white);
                        }
                    }
                });
            } else {
                noSongAlert("No Song Loaded!!  Please select song to Play");
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Updates the elapsed time and seek bar while playing and moves on to the
     * next (or same) song when the end is reached.
     */
    private Runnable UpdateSongTime = new Runnable() {
        // Each tick runs only while the "isplaying" preference is 1, so any code that writes 0
        // stops the chain at its next run.
        public void run() {
            try {
                if (pref.getInt("isplaying", 0) == 1) {
                    // Updates the label and bar from mp's position, e.g. 125,300 ms gives "02:05".
                    int startTime = mp.getCurrentPosition();
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(startTime);
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(startTime) % 60;
                    String hms = String.format("%02d:%02d", minutes, seconds);
                    currentDuration.setText(hms);
                    seekbar.setProgress(startTime);
                    // Reposts before the end-of-track check so the loop stays alive even if the
                    // switch below throws into the catch; any other pending run is dropped, so
                    // one chain runs however often the task was posted.
                    mHandler.removeCallbacks(this);
                    mHandler.postDelayed(this, 100);
                    // The end is found by comparing labels at whole-second resolution. With a
                    // total of "03:05", the switch happens on the first tick whose position also
                    // formats to "03:05", which is within the last second of the track.
                    if (totalDuration.getText().toString().equals(hms)) {
                        if (repeatLoop == 0) {
                            if (shuffleFlag == 1) {
                                Random shuffle = new Random();
                                // The random index may equal the current one; its range is the
                                // count from the last rebuild.
                                int trackNum = shuffle.nextInt(totalSongCount);
                                pref.putInt("songposition", trackNum);
                                playSong(trackNum);
                            } else if (shuffleFlag == 0) {
                                if (hasIndex(++postion)) {
                                    pref.putInt("songposition", postion);
                                    playSong(postion);
                                } else {
                                    postion = 0;
                                    pref.putInt("songposition", postion);
                                    playSong(postion);
                                }
                            }
                        } else if (repeatLoop == 1) {
                            // With loop on, the same index is loaded again from the start through
                            // playSong.
                            playSong(postion);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Loads and starts the song at positionSong. It rebuilds the list, reads the file's duration
     * for the total label, replaces mp with a newly prepared player, and marks playing in the
     * field and in preferences. Then it restarts the tick loop and rewires the seek bar and the
     * next, previous, loop and shuffle listeners. Next, previous and UpdateSongTime call back into
     * it.
     */
    public void playSong(int positionSong) {
        // postion is set first, so it names the requested song even if loading fails later.
        postion = positionSong;
        stopBGMusic();
        if (prefsongArrayType == 0) {
            allLibarySong.clear();
            addSong();
        } else if (prefsongArrayType == 1) {
            allLibarySong.clear();
            addSong();
        } else if (prefsongArrayType == 2) {
            allLibarySong.clear();
            addSong();
        }
        totalSongCount = allLibarySong.size();
        // With an empty list nothing is loaded and no listeners are rewired.
        if (allLibarySong.size() >= 1) {
            String songPath = null;
            try {
                // An index out of range leaves songPath null. The substring in the inner try then
                // throws and is caught, so nothing plays, but the listeners are still wired.
                songPath = allLibarySong.get(positionSong).getAudioPath();
            } catch (Exception e) {
                Log.e(TAG, "playSong: " + e);
                e.printStackTrace();
            }
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                // The old player is stopped here if it is playing, and released only when the
                // new one replaces it, so a song that cannot be read leaves a usable player.
                if (mp.isPlaying()) {
                    // The old player is stopped only if it is playing; stop on a player in another
                    // state is not attempted here.
                    mp.stop();
                }
                // A song that cannot be read is skipped here, and the controls below are still
                // wired.
                try {
                    pref.putString("songname", songPath.substring(songPath.lastIndexOf("/") + 1));
                    mmr.setDataSource(songPath);
                    // The duration metadata is a string of milliseconds. A missing value makes
                    // parseInt throw, which the inner catch takes, so the song is not played.
                    int durationMillis = Integer.parseInt(mmr
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(durationMillis);
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(durationMillis) % 60;
                    // Only minutes and seconds are shown, minutes going past 60: 185,700 ms shows
                    // "03:05", and 3,725,000 ms (1 h 2 min 5 s) shows "62:05".
                    String hms = String.format("%02d:%02d", minutes, seconds);
                    totalDuration.setText(hms);

                    // The name is read back from the preference just written, so the label matches
                    // what onPause and resume will see.
                    prefsongName = pref.getString("songname");
                    songName.setText(prefsongName);
                    mp.release();
                    mp = new MediaPlayer();
                    mp.setDataSource(songPath);
                    // prepare() is the blocking form, so the file is opened on this thread before
                    // start is called.
                    mp.prepare();
                    mp.start();
                    play_stop.setText("isPlaying");
                    btn_play_pause.setImageResource(R.drawable.btn_pause);
                    // Setting "isplaying" to 1 is what keeps UpdateSongTime reposting itself; the field
                    // tells onPause that a song plays.
                    isPlaying = 1;
                    pref.putInt("isplaying", 1);
                    // Max and progress are in milliseconds, matching what onProgressChanged passes
                    // to seekTo.
                    seekbar.setMax(mp.getDuration());
                    seekbar.setProgress(mp.getCurrentPosition());
                    mHandler.postDelayed(UpdateSongTime, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Unlike the listener set in resumeMySong, this one reads the playing flag from
                // preferences on release before deciding to restart.
                seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar arg0) {
                        if (hasMusic()) {
                            isPlaying = pref.getInt("isplaying", 0);
                            if (isPlaying == 1) {
                                mp.start();
                                btn_play_pause.setImageResource(R.drawable.btn_pause);
                                play_stop.setText("isPlaying");
                                mHandler.postDelayed(UpdateSongTime, 100);
                            }
                        } else {
                            noSongAlert("No Song Loaded!!  Please select song to Play");
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar arg0) {
                        Log.e(TAG, "onStartTrackingTouch" + arg0);
                    }

                    @Override
                    public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
                        if (hasMusic()) {
                            try {
                                if (mp.isPlaying() || mp != null) {
                                    // Saves the playing flag on every progress change, including
                                    // the ones UpdateSongTime makes with fromUser false.
                                    pref.putInt("isplaying", isPlaying);
                                    if (fromUser) {
                                        mp.seekTo(progress);
                                        pref.putInt("currentduration", progress);
                                        mp.pause();
                                        long minutes = TimeUnit.MILLISECONDS.toMinutes(progress);
                                        long seconds = TimeUnit.MILLISECONDS.toSeconds(progress) % 60;
                                        String hms = String.format("%02d:%02d", minutes, seconds);
                                        currentDuration.setText(hms);
                                    }
                                } else if (mp == null) {
                                    arg0.setProgress(0);
                                }
                            } catch (Exception e) {
                                arg0.setEnabled(false);
                            }
                        } else {
                            noSongAlert("No Song Loaded!!  Please select song to Play");
                        }
                    }
                });
                // This version marks playing in the field and preferences before choosing the next
                // index. It then wraps past the end to 0, or picks a random index when shuffle is
                // on.
                playNext.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        adsCount++;
                        showAds();
                        if (hasMusic()) {
                            if (arraySize() == 1) {
                                playNext.setAlpha(0.2f);
                                playPrivus.setAlpha(0.2f);
                            } else {
                                playNext.setAlpha(1f);
                                playPrivus.setAlpha(1f);
                                isPlaying = 1;
                                pref.putInt("isplaying", isPlaying);
                                if (shuffleFlag == 1) {
                                    Random shuffle = new Random();
                                    int trackNum = shuffle.nextInt(totalSongCount);
                                    pref.putInt("songposition", trackNum);
                                    playSong(trackNum);
                                } else if (shuffleFlag == 0) {
                                    if (hasIndex(++postion)) {
                                        pref.putInt("songposition", postion);
                                        playSong(postion);
                                    } else {
                                        postion = 0;
                                        pref.putInt("songposition", postion);
                                        playSong(postion);
                                    }
                                }
                            }
                        } else {
                            noSongAlert("No Song Loaded!!  Please select song to Play");
                        }
                    }
                });

                // This version does not write "songposition"; onPause saves postion when the
                // screen is left.
                playPrivus.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        adsCount++;
                        showAds();
                        if (hasMusic()) {
                            if (arraySize() == 1) {
                                playNext.setAlpha(0.2f);
                                playPrivus.setAlpha(0.2f);
                            } else {
                                playNext.setAlpha(1f);
                                playPrivus.setAlpha(1f);
                                isPlaying = 1;
                                pref.putInt("isplaying", isPlaying);
                                if (postion >= 1) {
                                    postion--;
                                    playSong(postion);
                                } else {
                                    postion = allLibarySong.size() - 1;
                                    playSong(postion);
                                }
                            }
                        } else {
                            noSongAlert("No Song Loaded!!  Please select song to Play");
                        }
                    }
                });

                loopSong.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same toggle as in resumeMySong; the flag is read at the end of each
                        // track.
                        if (repeatLoop == 0) {
                            repeatLoop = 1;
                            loopSong.setImageResource(R.drawable.btn_loop_black);
                        } else if (repeatLoop == 1) {
                            repeatLoop = 0;
                            loopSong.setImageResource(R.drawable.btn_loop_white);
                        }
                    }
                });

                shuffleSong.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same toggle as in resumeMySong; next and the end-of-track handler read
                        // it.
                        if (shuffleFlag == 0) {
                            shuffleFlag = 1;
                            shuffleSong.setImageResource(R.drawable.btn_shuffle_black);
                        } else if (shuffleFlag == 1) {
                            shuffleFlag = 0;
                            shuffleSong.setImageResource(R.drawable.btn_shuffle_white);
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            noSongAlert("No Song Loaded!!  Please select song to Play");
        }

    }

    /**
     * Checks only the upper bound, which is what the callers need after incrementing: with 3
     * songs, 2 is true and 3 is false.
     */
    public boolean hasIndex(int index) {
        return index < allLibarySong.size();
    }

    @Override
    public void onClick(View v) {
        // Both navigation buttons set stopBGMusic to 1 and pause mp, so onPause will not start the
        // background service while the other screen is open. onResume clears the flag again.
        switch (v.getId()) {
            case R.id.btnVideo:
                stopBGMusic = 1;
                pauseSong(mp);
                play_stop.setText("isPause");
                btn_play_pause.setImageResource(R.drawable.btn_play_song);
                Intent videoIntent = new Intent(MainActivity.this, MyVideoActivity.class);
                startActivity(videoIntent);
                break;
            case R.id.btnMoreApp:
                // Opens the developer page through moreApp.
                moreApp();

                break;
            case R.id.btn_myLib:
                // Also stops the background service before pausing mp and opening the library
                // screen.
                stopBGMusic();
                pauseSong(mp);
                stopBGMusic = 1;
                play_stop.setText("isPause");
                btn_play_pause.setImageResource(R.drawable.btn_play_song);
                Intent libIntent = new Intent(MainActivity.this, MySongWithLib.class);
                startActivity(libIntent);
                break;


        }
    }

    /**
     * Shares its name with the method stopBGMusic(); Java keeps field and method names apart. A
     * value of 1 means the user left for this app's video or library screen.
     */
    public static int stopBGMusic = 0;

    /**
     * Pauses only a non-null player that is playing. An IllegalStateException from a player in a
     * wrong state is printed rather than thrown.
     */
    public void pauseSong(MediaPlayer mediaPlayer) {

        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();

            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    // calling Intent with paricular url for more App
    public void moreApp() {

        Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID");

        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // The flags open the page in its own new task with no history entry. If no app accepts
        // this intent, a second plain ACTION_VIEW of the same address is tried. If that also finds
        // no app, its exception propagates.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked, which is read storage, the first permission requested.
        // Granting runs the same folder, scan and play steps as a fresh start; denying only shows
        // a toast.
        if (requestCode == STORAGE_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                makeAppFolder();
                allLibarySong.clear();
                addLibSong();
                playSong(postion);
            } else {
                Toast.makeText(MainActivity.this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Checks only read access, even though the request asks for write access as well.
     */
    private boolean isReadStorageAllowed() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        return false;
    }

    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
        }

        // Asks for both read and write storage in one request; the answer arrives in
        // onRequestPermissionsResult with STORAGE_PERMISSION_CODE.
        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);

    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed: ");
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        Log.e(TAG, "onStop: ");
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Saves the full playback state and sets resumesong to 1, so a later onCreate restores
        // this song instead of rescanning.
        pref.putInt("arraytype", prefsongArrayType);
        pref.putString("songname", songName.getText().toString());
        pref.putInt("songposition", postion);
        pref.putString("totalduration", totalDuration.getText().toString());
        // The saved position comes from mp now, so a resume seeks back to where this screen
        // stopped.
        pref.putInt("currentduration", mp.getCurrentPosition());
        pref.putInt("loopsong", repeatLoop);
        pref.putInt("shufflesong", shuffleFlag);
        pref.putInt("resumesong", 1);
        pref.putInt("isplaying", isPlaying);
        // Clearing ontime makes onResume rebuild only if it finds the service's player playing.
        ontime = 0;
        // Removes pending ticks so no update runs against the views while the screen is away.
        mHandler.removeCallbacks(UpdateSongTime);
        // The position and song number are placed in PlayerConstants before the service is started
        // below.
        PlayerConstants.SONG_CURRENT_POSITION = mp.getCurrentPosition();
        Log.e(TAG, " --------------------------------onPause-------------------------------------");
        Log.e(TAG, "onPause: ARRAY_TYPE:" + prefsongArrayType);
        Log.e(TAG, "onPause: SONG_NAME:" + songName.getText().toString());
        Log.e(TAG, "onPause: SONG_POSITION:" + postion);
        Log.e(TAG, "onPause: TOTAL_DURATION:" + totalDuration.getText().toString());
        Log.e(TAG, "onPause: CURRENT_DURATION:" + mp.getCurrentPosition());
        Log.e(TAG, "onPause: LOOP_SONG:" + repeatLoop);
        Log.e(TAG, "onPause: SHUFFLE_SONG:" + shuffleFlag);
        Log.e(TAG, "onPause: RESUME_SONG:" + 1);
        Log.e(TAG, "onPause: IS_PLAYING:" + isPlaying);
        Log.e(TAG, "onPause: ontime:" + 0);
        Log.e(TAG, "----------------------------------onPause------------------------------------");
        // A playing song is paused here. It is handed to SongService unless the user left for the
        // video or library screen, and the service is started only if it is not already running.
        if (isPlaying == 1) {
            mp.pause();
            if (stopBGMusic == 0) {
                PlayerConstants.SONG_PAUSED = false;
                PlayerConstants.SONG_NUMBER = postion;
                if (!UtilFunctions.isServiceRunning(SongService.class.getName(), getApplicationContext())) {
                    startService(new Intent(getApplicationContext(), SongService.class));
                }
            }
        }

        super.onPause();

    }

    @Override
    protected void onResume() {
        Log.e(TAG, "onResume: ");
        // If the service's player is playing, its position is taken and ontime set to 1. Only then
        // is the player rebuilt below. With no service player, only the saved position is read,
        // and mp keeps its state from before the pause.
        if (SongService.mp != null) {
            if (SongService.mp.isPlaying()) {
                prefCurrentDuration = SongService.mp.getCurrentPosition();
                ontime = 1;
            }
        } else {
            prefCurrentDuration = pref.getInt("currentduration", 0);
        }
        // Stops the service and clears stopBGMusic, so a later pause may hand playback to the
        // service again.
        stopBGMusic();
        stopBGMusic = 0;
        if (ontime == 1) {
            prefsongArrayType = pref.getInt("arraytype", 0);
            prefsongName = pref.getString("songname");
            postion = pref.getInt("songposition", 0);
            prefTotalDuration = pref.getString("totalduration");
            repeatLoop = pref.getInt("loopsong", 0);
            shuffleFlag = pref.getInt("shufflesong", 0);
            isPlaying = pref.getInt("isplaying", 0);
            Log.e(TAG, " --------------------------------onResume-------------------------------------");
            Log.e(TAG, "onResume: ARRAY_TYPE:" + prefsongArrayType);
            Log.e(TAG, "onResume: SONG_NAME:" + prefsongName);
            Log.e(TAG, "onResume: SONG_POSITION:" + postion);
            Log.e(TAG, "onResume: TOTAL_DURATION:" + prefTotalDuration);
            Log.e(TAG, "onResume: CURRENT_DURATION:" + prefCurrentDuration);
            Log.e(TAG, "onResume: LOOP_SONG:" + repeatLoop);
            Log.e(TAG, "onResume: SHUFFLE_SONG:" + shuffleFlag);
            Log.e(TAG, "onResume: IS_PLAYING:" + isPlaying);
            Log.e(TAG, "----------------------------------onResume-----------------------------------");
            allLibarySong.clear();
            // The service's song list in PlayerConstants is emptied along with this screen's list
            // before the rebuild.
            PlayerConstants.SONGS_LIST.clear();
            try {
                if (prefsongArrayType == 0) {
                    allLibarySong.clear();
                    addSong();
                } else if (prefsongArrayType == 1) {
                    allLibarySong.clear();
                    addSong();
                } else if (prefsongArrayType == 2) {
                    allLibarySong.clear();
                    addSong();
                }
                if (arraySize() == 1) {
                    playNext.setAlpha(0.3f);
                    playPrivus.setAlpha(0.3f);
                } else {
                    playNext.setAlpha(1f);
                    playPrivus.setAlpha(1f);
                }
                totalSongCount = allLibarySong.size();
                if (allLibarySong.size() >= 1) {
                    // Stops the service again if it is still running before this screen's player
                    // takes over.
                    if (UtilFunctions.isServiceRunning(SongService.class.getName(), getApplicationContext())) {
                        stopService(new Intent(getApplicationContext(), SongService.class));
                    }
                    songName.setText(prefsongName);
                    totalDuration.setText(prefTotalDuration);
                    mp.release();
                    mp = new MediaPlayer();
                    // Uses the saved songposition as the index into the rebuilt list.
                    mp.setDataSource(allLibarySong.get(postion).getAudioPath());
                    mp.prepare();
                    // Seeks to the position the service had reached, so playback carries on from
                    // there.
                    mp.seekTo(prefCurrentDuration);
                    if (isPlaying == 1) {
                        mp.start();
                        play_stop.setText("isPlaying");
                        btn_play_pause.setImageResource(R.drawable.btn_pause);
                    }
                    seekbar.setMax(mp.getDuration());
                    seekbar.setProgress(mp.getCurrentPosition());
                    // Restarts the tick loop that onPause removed.
                    mHandler.postDelayed(UpdateSongTime, 100);

                    if (repeatLoop == 0) {
                        loopSong.setImageResource(R.drawable.btn_loop_white);
                    } else if (repeatLoop == 1) {
                        loopSong.setImageResource(R.drawable.btn_loop_black);
                    }
                    if (shuffleFlag == 0) {
                        shuffleSong.setImageResource(R.drawable.btn_shuffle_white);
                    } else if (shuffleFlag == 1) {
                        shuffleSong.setImageResource(R.drawable.btn_shuffle_black);
                    }

                    // Same seek behaviour as in resumeMySong: a drag pauses at each position and a
                    // release restarts only when isPlaying is 1.
                    seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onStopTrackingTouch(SeekBar arg0) {
                            if (hasMusic()) {
                                if (isPlaying == 1) {
                                    mp.start();
                                    btn_play_pause.setImageResource(R.drawable.btn_pause);
                                    play_stop.setText("isPlaying");
                                    mHandler.postDelayed(UpdateSongTime, 100);
                                }
                            } else {
                                noSongAlert("No Song Loaded!!  Please select song to Play");
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar arg0) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
                            if (hasMusic()) {
                                try {
                                    if (mp.isPlaying() || mp != null) {
                                        if (fromUser) {
                                            mp.seekTo(progress);
                                            pref.putInt("currentduration", progress);
                                            mp.pause();
                                            long minutes = TimeUnit.MILLISECONDS.toMinutes(progress);
                                            long seconds = TimeUnit.MILLISECONDS.toSeconds(progress) % 60;
                                            String hms = String.format("%02d:%02d", minutes, seconds);
                                            currentDuration.setText(hms);
                                        }
                                    } else if (mp == null) {
                                        arg0.setProgress(0);
                                    }
                                } catch (Exception e) {
                                    arg0.setEnabled(false);
                                }
                            } else {
                                noSongAlert("No Song Loaded!!  Please select song to Play");
                            }
                        }
                    });
                    // Same next behaviour as in resumeMySong, except that it does not stop the
                    // background service first.
                    playNext.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            adsCount++;
                            showAds();
                            if (hasMusic()) {
                                if (arraySize() == 1) {
                                    playNext.setAlpha(0.2f);
                                    playPrivus.setAlpha(0.2f);
                                } else {
                                    playNext.setAlpha(1f);
                                    playPrivus.setAlpha(1f);
                                    if (shuffleFlag == 1) {
                                        Random shuffle = new Random();
                                        int trackNum = shuffle.nextInt(totalSongCount);
                                        pref.putInt("songposition", trackNum);
                                        playSong(trackNum);
                                    } else if (shuffleFlag == 0) {
                                        if (hasIndex(++postion)) {
                                            pref.putInt("songposition", postion);
                                            playSong(postion);
                                        } else {
                                            postion = 0;
                                            pref.putInt("songposition", postion);
                                            playSong(postion);
                                        }
                                    }
                                }
                            } else {
                                noSongAlert("No Song Loaded!!  Please select song to Play");
                            }
                        }
                    });

                    // Same previous behaviour as in resumeMySong: it wraps from index 0 to the
                    // last song and saves the new index.
                    playPrivus.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            adsCount++;
                            showAds();
                            if (hasMusic()) {
                                if (arraySize() == 1) {
                                    playNext.setAlpha(0.2f);
                                    playPrivus.setAlpha(0.2f);
                                } else {
                                    playNext.setAlpha(1f);
                                    playPrivus.setAlpha(1f);
                                    if (postion >= 1) {
                                        postion--;
                                        pref.putInt("songposition", postion);
                                        playSong(postion);
                                    } else {
                                        postion = allLibarySong.size() - 1;
                                        pref.putInt("songposition", postion);
                                        playSong(postion);
                                    }
                                }
                            } else {
                                noSongAlert("No Song Loaded!!  Please select song to Play");
                            }
                        }
                    });

                    loopSong.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (repeatLoop == 0) {
                                repeatLoop = 1;
                                loopSong.setImageResource(R.drawable.btn_loop_black);
                            } else if (repeatLoop == 1) {
                                repeatLoop = 0;
                                loopSong.setImageResource(R.drawable.btn_loop_white);
                            }
                        }
                    });

                    shuffleSong.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (shuffleFlag == 0) {
                                shuffleFlag = 1;
                                shuffleSong.setImageResource(R.drawable.btn_shuffle_black);
                            } else if (shuffleFlag == 1) {
                                shuffleFlag = 0;
                                shuffleSong.setImageResource(R.drawable.btn_shuffle_white);
                            }
                        }
                    });

                } else {
                    // With an empty list, the saved labels are still shown: a saved position of
                    // 125,000 ms shows "02:05".
                    songName.setText(prefsongName);
                    totalDuration.setText(prefTotalDuration);
                    currentDuration.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(prefCurrentDuration), TimeUnit.MILLISECONDS.toSeconds(prefCurrentDuration) % 60));
                    noSongAlert("No Song Loaded!!  Please select song to Play");
                }

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // super.onResume runs after the restore, so the views are already updated when the base
        // class resumes.
        super.onResume();
    }


    private void noSongAlert(String noSong) {
    }

    /**
     * Creates audio, video and playlist folders under a VideoToMP3 folder in external storage.
     * mkdirs also makes the parent folder, and its result is ignored.
     */
    public void makeAppFolder() {
        File dirAudio = new File(android.os.Environment.getExternalStorageDirectory() + "/VideoToMP3" + "/audio");
        if (!dirAudio.exists()) {
            dirAudio.mkdirs();
        }
        File dirVideo = new File(android.os.Environment.getExternalStorageDirectory() + "/VideoToMP3" + "/video");
        if (!dirVideo.exists()) {
            dirVideo.mkdirs();
        }
        File dirPlayList = new File(android.os.Environment.getExternalStorageDirectory() + "/VideoToMP3" + "/playlist");
        if (!dirPlayList.exists()) {
            dirPlayList.mkdirs();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the shared static player when this screen is destroyed; a new one
        // takes its place for the next start.
        super.onDestroy();
        Log.e(TAG, "onDestroy: ");
        // stop is called before release; a new player is then assigned so the static field is
        // never left holding a released instance.
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = new MediaPlayer();
        }
    }


    /**
     * Clears the paused flag in PlayerConstants and stops SongService only if it is running, so
     * calling it with no service does nothing more.
     */
    public void stopBGMusic() {
        PlayerConstants.SONG_PAUSED = false;
        if (UtilFunctions.isServiceRunning(SongService.class.getName(), getApplicationContext())) {
            stopService(new Intent(getApplicationContext(), SongService.class));
        }
    }

    /**
     * Holds the last path list read from or written to preferences.
     */
    public ArrayList<String> music_temp_array;

    /**
     * Appends one AudioInfo per saved path, in saved order and keeping duplicates. It does not
     * clear allLibarySong, which is why every caller clears it first.
     */
    public void addSong() {
        String addPath;
        music_temp_array = pref.getListString("musictemparray");
        for (int i = 0; i < music_temp_array.size(); i++) {
            addPath = music_temp_array.get(i);
            AudioInfo ai = new AudioInfo();
            ai.setAudioPath(addPath);
            allLibarySong.add(ai);
            Log.e(TAG, "addSong: " + addPath);
        }
    }

    /**
     * Scans the device's audio files through TrimVideoUtil and saves their paths under
     * "musictemparray". It does not touch allLibarySong; that list is filled when a load calls
     * addSong.
     */
    public void addLibSong() {
        String libPath;
        music_temp_array = new ArrayList<String>();
        ArrayList<AudioInfo> audioFiles = TrimVideoUtil.getAllAudioFiles(getApplicationContext());
        for (int i = 0; i < audioFiles.size(); i++) {
            libPath = audioFiles.get(i).getAudioPath();
            music_temp_array.add(libPath);
            Log.e(TAG, "addLibSong: " + libPath);
        }
        pref.putListString("musictemparray", music_temp_array);
    }

    /**
     * True when the saved path list has at least one entry. If reading it fails, the exception is
     * printed and the result is false.
     */
    public boolean hasMusic() {
        boolean status = false;
        try {
            ArrayList<String> tempMusicArray = pref.getListString("musictemparray");
            int size = tempMusicArray.size();
            if (size >= 1) {
                status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Size of the saved path list, which may differ from allLibarySong until the next rebuild; it
     * is 0 if reading fails.
     */
    public int arraySize() {
        int sizeOfArray = 0;
        try {
            ArrayList<String> tempMusicArray = pref.getListString("musictemparray");
            sizeOfArray = tempMusicArray.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sizeOfArray;
    }

    /**
     * With the caller's increment, counts run 1, 2, 3, 4, so an ad shows on every fourth tap and
     * the count starts over.
     */
    public void showAds() {
        if (adsCount == 4) {
            adsCount = 0;
            Ads_Management_Java.showFullscreen(MainActivity.this);
        }
    }
}
