/*
 * Runs a music player screen with three pager tabs above a bottom control bar. The player plays
 * file paths from the stored "musictemparray" list through one static MediaPlayer. onCreate reads
 * the saved player state from Preferen, rebuilds songTemp with addSong and calls playSong, which
 * loads the song, seeks and wires the seek bar and control buttons. The UpdateSongTime runnable
 * polls every 100 ms to move the seek bar and, at the end of a song, calls playNextSong according
 * to repeatLoop and shuffleFlag. onPause saves state and may start SongService to keep playing;
 * onResume stops that service and rebuilds the player at the saved position.
 */
package com.belrotor.videotomp3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belrotor.videotomp3.MyApplication;
import com.belrotor.videotomp3.R;
import com.belrotor.videotomp3.fragment.FragmentLibrary;
import com.belrotor.videotomp3.fragment.FragmentMyMusic;
import com.belrotor.videotomp3.fragment.FragmentPlaylist;
import com.belrotor.videotomp3.model.AudioInfo;
import com.belrotor.videotomp3.network.Ads_Management_Java;
import com.belrotor.videotomp3.servise.PlayerConstants;
import com.belrotor.videotomp3.servise.SongService;
import com.belrotor.videotomp3.servise.UtilFunctions;
import com.belrotor.videotomp3.utils.Preferen;
import com.belrotor.videotomp3.view.NonSwipeableViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Views, flags and the player are public static fields, so every method and listener reads the
 * latest assigned instance through the class name rather than through a local copy.
 */
public class MySongWithLib extends AppCompatActivity {

    private static final String TAG = "MySongWithLib";

    /**
     * Loaded from assets in onCreate and applied to the duration and song-name texts.
     */
    private Typeface tf;
    /**
     * play_stop is a state holder as much as a view: its text is "isPlaying" or "isPause", and the
     * play/pause button chooses its action from that text rather than from the player.
     */
    public static TextView songName,mToolbarTitle, currentDuration, totalDuration, play_stop;
    public static ImageView btn_play_pause,loopSong,shuffleSong,playNext,playPrivus , btn_addtoplaylist;
    public static ImageView btn_back;
    /**
     * Set from the "playthis" intent extra, default 0. When it is 1, playSong resets the saved
     * current duration to 0 and onBackPressed stops SongService.
     */
    private int play_this=0;
    public static SeekBar seekbar=null;
    /**
     * repeatLoop and shuffleFlag are 0 or 1 toggles. postion indexes songTemp. isPlaying mirrors
     * the stored "isplaying" value. adsCount is shared by tab selection and the next and previous
     * buttons. stopBGMusic is set to 0 in onCreate and checked in onPause and onResume.
     * playBGMusic becomes 1 when onPause starts SongService.
     */
    public static int repeatLoop=0,adsCount,shuffleFlag=0,postion=0,isPlaying,totalSongCount=0,stopBGMusic=0,playBGMusic = 0;
    /**
     * Created during construction on the main thread, so UpdateSongTime runs there and may touch
     * views directly.
     */
    private Handler mHandler = new Handler();
    public static String prefsongName,prefTotalDuration;
    /**
     * prefCurrentDuration is the millisecond offset to seek to when a song is loaded. backFlag 0
     * makes the back button leave the screen; 1 makes it return to the playlist list.
     */
    public static int prefsongArrayType = 0,prefpostion = 0,prefCurrentDuration = 0,ontime=0,backFlag=0;
    private FragmentPlaylist fragmentPlaylist;
    public static Preferen pref;
    public static LinearLayout playControl;
    public static TabLayout tabLayout;
    private NonSwipeableViewPager viewPager;
    public static AppBarLayout appBarLayout;

    /**
     * playSong, playNextSong, onResume and onDestroy each release this player and assign a new
     * one, so code must read MySongWithLib.mp at each use instead of keeping a reference.
     */
    public static MediaPlayer mp = new MediaPlayer();
    /**
     * Assigned to the running instance in onCreate.
     */
    public static MySongWithLib mySongWithLib;

    /**
     * The working play queue. addSong only appends, so every rebuild clears it first to avoid
     * duplicate entries.
     */
    ArrayList<AudioInfo> songTemp = new ArrayList<>();
    ArrayList<AudioInfo> allAudio =new ArrayList<>();

    /**
     * addSong replaces this with the stored "musictemparray" list on every call.
     */
    public ArrayList<String> music_temp_array;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the content view is attached, so the layout is measured against a fullscreen
        // window.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mysong_with_lib);
        MySongWithLib.mySongWithLib = this;


        // Failures in these two application calls are only logged, and the rest of setup
        // continues.
        try {
            MyApplication.getInstance().copyAsset();
            MyApplication.getInstance().getPlayListSong();
        } catch (Exception e) {
            e.printStackTrace();
        }

        stopBGMusic = 0;
        Log.e(TAG,"oncreate :<<<<<<<<<<<<<<<<<<<<<<<<<<<< "+stopBGMusic);
        // createFromAsset throws a RuntimeException if the font asset is missing, which would end
        // onCreate here.
        tf = Typeface.createFromAsset(getAssets(), "fonts/aftaserifthin.otf");
        // Makes sure the playlist folder exists under external storage. The result of mkdirs is
        // not checked.
        File files = new File(Environment.getExternalStorageDirectory() + "/VideoToMP3/playlist");
        if (!files.exists())
        {
            files.mkdirs();
        }
        // pref must exist before the listeners and the state reads below, which all use it.
        pref = new Preferen(getApplicationContext());

        Intent intent=getIntent();
        if (intent!=null)
        {
            // A missing extra gives 0, the normal resume-from-saved-position behaviour.
            play_this=intent.getIntExtra("playthis",0);
        }

        mToolbarTitle = findViewById(R.id.myTitleBar);
        appBarLayout = findViewById(R.id.applbarLayout);
        appBarLayout.setVisibility(View.VISIBLE);
        allAudio.clear();
        MyApplication.getInstance().getAllSong();
        viewPager = findViewById(R.id.viewpager);
        // ViewPager raises any limit below 1 to 1, so the pages on each side of the current tab
        // are still kept.
        viewPager.setOffscreenPageLimit(0);
        // The adapter is set before setupWithViewPager so the tabs are built from its page titles.
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setSelectedTabIndicatorHeight(0);
        tabLayout.setupWithViewPager(viewPager);
        // Index 1 is "My Music", following the order used in setupViewPager.
        viewPager.setCurrentItem(1);
        // Called once on create. Later fullscreen calls are limited by adsCount.
        Ads_Management_Java.showFullscreen(this);
        Ads_Management_Java.showGoogleBannerAds(this);

        // Each tab selection raises the shared adsCount. On the fourth it resets to 0 and shows
        // the fullscreen ad. For example, counts 1, 2 and 3 do nothing and count 4 triggers it.
        // Next and previous clicks share the same counter.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                adsCount++;
                if (adsCount == 4)
                {
                    adsCount = 0;
                    Ads_Management_Java.showFullscreen(MySongWithLib.this);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        playControl = findViewById(R.id.playControl);
        btn_addtoplaylist = findViewById(R.id.addSongPlaylist);
        btn_back = findViewById(R.id.close_btn_images);
        // backFlag 0 goes through onBackPressed, which saves state and leaves. backFlag 1 clears
        // the flag, resets FragmentPlaylist.playFlag, hides the add button, shows the playlist
        // layout and bars again, and asks a new FragmentPlaylist instance to show the playlist
        // list.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playBGMusic=0;
                fragmentPlaylist = new FragmentPlaylist();
                if(backFlag == 0)
                {
                    onBackPressed();
                }
                else if(backFlag == 1)
                {
                    backFlag = 0;
                    FragmentPlaylist.playFlag = 0;
                    btn_addtoplaylist.setVisibility(View.GONE);
                    FragmentPlaylist.addPlaylistLayout.setVisibility(View.VISIBLE);
                    appBarLayout.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.VISIBLE);
                    fragmentPlaylist.showPlayList(getApplicationContext());

                }

            }
        });

        btn_addtoplaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The stored "playlistposition" (default 0) and FragmentPlaylist's current
                // playlistName tell AddSongPlaylist which playlist to add to.
                int playlistposition = pref.getInt("playlistposition",0);
                Intent intent = new Intent(MySongWithLib.this, AddSongPlaylist.class);
                intent.putExtra("playlistName",FragmentPlaylist.playlistName);
                intent.putExtra("playlistposition",playlistposition);
                startActivity(intent);
            }
        });

        play_stop = findViewById(R.id.play_stop);
        btn_play_pause = findViewById(R.id.btn_play_pause);
        // Pausing saves isplaying 0, which also stops the UpdateSongTime chain at its next run.
        // Resuming saves 1 and posts UpdateSongTime again after 100 ms. With an empty stored list
        // it only logs.
        btn_play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasMusic())
                {
                    if (play_stop.getText().equals("isPlaying"))
                    {
                        mp.pause();
                        isPlaying=0;
                        play_stop.setText("isPause");
                        btn_play_pause.setImageResource(R.drawable.btn_play_song);
                        pref.putInt("isplaying",isPlaying);
                    }
                    else
                    {
                        mp.start();
                        isPlaying=1;
                        play_stop.setText("isPlaying");
                        btn_play_pause.setImageResource(R.drawable.btn_pause);
                        pref.putInt("isplaying",isPlaying);
                        mHandler.postDelayed(UpdateSongTime,100);
                    }
                }
                else
                {
                    noSongAlert("No Song Loaded!!  Please select song to Play");
                }
            }
        });


        seekbar = findViewById(R.id.lib_seekbar);
        // Tints the seek bar progress white.
        seekbar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        totalDuration = findViewById(R.id.total_duration);
        totalDuration.setTypeface(tf);
        currentDuration = findViewById(R.id.current_duration);
        currentDuration.setTypeface(tf);


        songName = findViewById(R.id.songName);
        // A TextView must be selected for a marquee ellipsis to scroll, so long song names can
        // move across the bar.
        songName.setSelected(true);
        songName.setTypeface(tf);

        playNext = findViewById(R.id.playNext);
        playPrivus=findViewById(R.id.playPrivous);
        loopSong = findViewById(R.id.btnLoopSong);
        shuffleSong = findViewById(R.id.btnShuffleSong);

        // Restores the saved player state. Missing keys give 0 for the numbers; the strings come
        // back however Preferen returns a missing key.
        prefsongArrayType = pref.getInt("arraytype",0);
        prefsongName = pref.getString("songname");
        postion=pref.getInt("songposition",0);
        prefTotalDuration = pref.getString("totalduration");
        prefCurrentDuration = pref.getInt("currentduration",0);
        repeatLoop = pref.getInt("loopsong",0);
        shuffleFlag = pref.getInt("shufflesong",0);
        isPlaying = pref.getInt("isplaying",0);

        allAudio.clear();

        // All three array types rebuild songTemp the same way from "musictemparray". Type 1 with
        // play_this 1 also reads "mymusicstorearray" into music_temp_array first, and addSong
        // replaces it right after. Errors are logged and setup continues.
        try {
            if(prefsongArrayType == 0)
            {
                songTemp.clear();
                addSong();
            }
            else if(prefsongArrayType == 1)
            {
                if (play_this==1)
                {
                    music_temp_array = pref.getListString("mymusicstorearray");
                    songTemp.clear();
                    addSong();
                }
                else
                {
                    songTemp.clear();
                    addSong();
                }
            }
            else if (prefsongArrayType == 2)
            {
                songTemp.clear();
                addSong();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The icons follow the saved flags. A value other than 0 or 1 leaves the layout's default
        // image.
        if (repeatLoop == 0 )
        {
            loopSong.setImageResource(R.drawable.btn_loop_white);
        }
        else if (repeatLoop == 1 )
        {
            loopSong.setImageResource(R.drawable.btn_loop_black);
        }

        if (shuffleFlag == 0 )
        {
            shuffleSong.setImageResource(R.drawable.btn_shuffle_white);
        }
        else if (shuffleFlag == 1 )
        {
            shuffleSong.setImageResource(R.drawable.btn_shuffle_black);
        }

        // Rebuilds the queue and clamps the saved position. For example, a saved position 7 with 5
        // songs fails 5 > 7, so it resets to 0 and saves 0. Then playSong is called with the same
        // array type.
        if (prefsongArrayType == 0){
            songTemp.clear();
            addSong();
            if (!(songTemp.size() > postion))
            {
                postion = 0;
                pref.putInt("songposition",postion);
            }

            playSong(0, btn_play_pause, play_stop, playNext, playPrivus, songName, totalDuration, currentDuration, seekbar, mp, postion, songTemp, loopSong, shuffleSong, playControl, repeatLoop,shuffleFlag,pref,getApplicationContext());
        }
        else if (prefsongArrayType == 1){
            songTemp.clear();
            addSong();
            if (!(songTemp.size() > postion))
            {
                postion = 0;
                pref.putInt("songposition",postion);
            }
            playSong(1, btn_play_pause, play_stop, playNext, playPrivus, songName, totalDuration, currentDuration, seekbar, mp, postion, songTemp, loopSong, shuffleSong, playControl, repeatLoop,shuffleFlag,pref,getApplicationContext());
        }
        else if (prefsongArrayType == 2){
            songTemp.clear();
            addSong();
            if (!(songTemp.size() > postion))
            {
                postion = 0;
                pref.putInt("songposition",postion);
            }
            playSong(2, btn_play_pause, play_stop, playNext, playPrivus, songName, totalDuration, currentDuration, seekbar, mp, postion, songTemp, loopSong, shuffleSong, playControl, repeatLoop,shuffleFlag,pref,getApplicationContext());
        }

        // With exactly one stored song the previous and next buttons are dimmed to 0.3 alpha.
        // Their listeners then only re-apply the dimming.
        if (arraySize() == 1)
        {
            playNext.setAlpha(0.3f);
            playPrivus.setAlpha(0.3f);
        }
        else
        {
            playNext.setAlpha(1.0f);
            playPrivus.setAlpha(1.0f);
        }

    }

    /**
     * Copies the given views, player and flags into the static fields and resolves the song at
     * postion. It then loads the song into a new MediaPlayer, restores the position and playing
     * state, and starts polling. Last, it installs the seek bar, next, previous, loop and shuffle
     * listeners. If the index is out of range or the list is empty, the caught exception leaves
     * songPath null and the method only logs.
     */
    public void playSong(final int prefsongArrayType, ImageView btn_play_pause, TextView play_stop, ImageView playNext, final ImageView playPrivus, TextView songName, TextView totalDuration, TextView currentDuration,final SeekBar seekbar, MediaPlayer mp, int postion, ArrayList<AudioInfo> songTemp, ImageView loopSong, ImageView shuffleSong, LinearLayout playControl, int repeatLoop, int shuffleFlag, Preferen pref, final Context context)
    {
        String songPath =null;
        try {
            this.pref = pref;
            // The playing state comes from storage, not from the field, so a play flag saved by
            // onPause or a button is what decides autostart.
            isPlaying = this.pref.getInt("isplaying",0);
            // When opened with play_this 1, the saved offset is cleared so the song starts from 0
            // instead of the old position.
            if (play_this==1)
            {
                this.pref.putInt("currentduration",0);
                prefCurrentDuration = this.pref.getInt("currentduration",0);
                songPath =songTemp.get(postion).getAudioPath();
            }
            else
            {
                songPath = songTemp.get(postion).getAudioPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (songPath == null)
        {
            noSongAlert("No Song Loaded!! Please select song to Play");
        }
        else
        {
            // The stored type is read here but replaced by the argument a few lines below, so the
            // argument wins.
            MySongWithLib.prefsongArrayType = this.pref.getInt("arraytype",0);
            MySongWithLib.btn_play_pause = btn_play_pause;
            MySongWithLib.play_stop = play_stop;
            MySongWithLib.playNext = playNext;
            MySongWithLib.playPrivus = playPrivus;
            MySongWithLib.songName = songName;
            MySongWithLib.totalDuration = totalDuration;
            MySongWithLib.currentDuration = currentDuration;
            MySongWithLib.seekbar = seekbar;
            MySongWithLib.mp = mp;
            MySongWithLib.postion = postion;
            this.songTemp = songTemp;
            MySongWithLib.loopSong = loopSong;
            MySongWithLib.shuffleSong = shuffleSong;
            MySongWithLib.playControl = playControl;
            // The control bar is shown only once a song path has been found.
            MySongWithLib.playControl.setVisibility(View.VISIBLE);
            MySongWithLib.prefsongArrayType = prefsongArrayType;
            MySongWithLib.repeatLoop = repeatLoop;
            MySongWithLib.shuffleFlag = shuffleFlag;
            // Used as the exclusive bound for the random index in shuffle mode.
            totalSongCount = this.songTemp.size();
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            // An exception outside the inner block below skips everything after it, the listeners
            // included.
            try {
                // The current player is stopped before it is reset and released below.
                if(MySongWithLib.mp.isPlaying())
                {
                    MySongWithLib.mp.stop();
                }
                // A song that cannot be read is skipped here, and the controls below are still
                // wired.
                try {
                    mediaMetadataRetriever.setDataSource(songPath);
                    // extractMetadata returns null when the duration is unavailable. parseInt then
                    // throws NumberFormatException, which the catch below absorbs.
                    int millis = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    // Hours are counted in the minutes. For example, 3,725,000 ms is 62 min 5 s and
                    // shows as "62:05".
                    MySongWithLib.totalDuration.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) % 60));

                    // The display name is the text after the last slash, for example
                    // "/music/a/song.mp3" gives "song.mp3". A path with no slash gives -1 + 1 = 0,
                    // so the whole path is used.
                    String song_name = songPath.substring(songPath.lastIndexOf("/") + 1);
                    this.pref.putString("songname",song_name);
                    MySongWithLib.prefsongName = this.pref.getString("songname");
                    MySongWithLib.songName.setText(MySongWithLib.prefsongName);
                    // The old player is fully freed and a new one takes the data source, so no
                    // earlier state such as a finished or error state carries over.
                    MySongWithLib.mp.reset();
                    MySongWithLib.mp.release();
                    MySongWithLib.mp = new MediaPlayer();
                    MySongWithLib.mp.setDataSource(songPath);
                    // MainActivity.ontime 0 restores the saved offset. 1, which onBackPressed
                    // sets, starts from the beginning. Any other value leaves the player
                    // unprepared.
                    if (MainActivity.ontime == 0)
                    {
                        // prepare is synchronous and blocks the main thread until the file is
                        // ready.
                        MySongWithLib.mp.prepare();
                        MySongWithLib.mp.seekTo(prefCurrentDuration);
                        if (isPlaying==1)
                        {
                            MySongWithLib.mp.start();
                            MySongWithLib.play_stop.setText("isPlaying");
                            MySongWithLib.btn_play_pause.setImageResource(R.drawable.btn_pause);
                        }
                    }
                    else if(MainActivity.ontime == 1)
                    {
                        MySongWithLib.mp.prepare();
                        if (isPlaying==1)
                        {
                            MySongWithLib.mp.start();
                            MySongWithLib.play_stop.setText("isPlaying");
                            MySongWithLib.btn_play_pause.setImageResource(R.drawable.btn_pause);
                        }
                    }

                    // The array type is saved only after the song loaded without an exception.
                    this.pref.putInt("arraytype",prefsongArrayType);
                    // The maximum is the duration in milliseconds, so the progress values are
                    // positions in milliseconds too.
                    MySongWithLib.seekbar.setMax(MySongWithLib.mp.getDuration());
                    MySongWithLib.seekbar.setProgress(MySongWithLib.mp.getCurrentPosition());
                    mHandler.postDelayed(UpdateSongTime,100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only user drags seek. UpdateSongTime's setProgress calls arrive with fromUser
                // false. A drag seeks, saves the offset and pauses, and onStopTrackingTouch
                // restarts playback if isPlaying is 1. An exception during a drag disables the
                // seek bar.
                MySongWithLib.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (hasMusic()) {
                            try {
                                if (!MySongWithLib.mp.isPlaying() && MySongWithLib.mp == null) {
                                    if (MySongWithLib.mp == null) {
                                        seekBar.setProgress(0);
                                    }
                                } else if (fromUser) {
                                    MySongWithLib.mp.seekTo(progress);
                                    MySongWithLib.pref.putInt("currentduration", progress);
                                    MySongWithLib.mp.pause();
                                    // For example, progress 75,000 ms is 1 minute and 15 seconds
                                    // and shows as "01:15".
                                    MySongWithLib.currentDuration.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(progress), TimeUnit.MILLISECONDS.toSeconds(progress) % 60));
                                }
                            } catch (Exception e) {
                                seekBar.setEnabled(false);
                            }
                        } else {
                            noSongAlert("No Song Loaded!! Please select song to Play");
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // If playback was paused before the drag, it stays paused at the new spot.
                        if (hasMusic())
                        {
                            if (isPlaying==1)
                            {
                                MySongWithLib.mp.start();
                                MySongWithLib.btn_play_pause.setImageResource(R.drawable.btn_pause);
                                MySongWithLib.play_stop.setText("isPlaying");
                                mHandler.postDelayed(UpdateSongTime,100);
                            }
                        }
                        else
                        {
                            noSongAlert("No Song Loaded!! Please select song to Play");
                        }
                    }
                });
                // Shares the adsCount rule with tab selection. With more than one song it saves
                // isplaying 1 so the polling chain keeps running. Shuffle picks any index in [0,
                // totalSongCount), which can be the current song. Otherwise it steps forward and
                // wraps. For example, with 5 songs at index 4, 5 is not an index, so it plays 0.
                MySongWithLib.playNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adsCount++;
                        if (adsCount == 4)
                        {
                            adsCount = 0;
                            Ads_Management_Java.showFullscreen(MySongWithLib.this);
                        }
                        if (hasMusic())
                        {
                            if (arraySize() == 1)
                            {
                                MySongWithLib.playNext.setAlpha(0.3f);
                                MySongWithLib.playPrivus.setAlpha(0.3f);
                            }
                            else
                            {
                                MySongWithLib.playNext.setAlpha(1.0f);
                                MySongWithLib.playPrivus.setAlpha(1.0f);




                                isPlaying=1;
                                MySongWithLib.this.pref.putInt("isplaying",isPlaying);

                                if (MySongWithLib.shuffleFlag ==1)
                                {
                                    int randomPosition = new Random().nextInt(totalSongCount);
                                    Log.e(TAG, "Random Position:" + MySongWithLib.postion);
                                    MySongWithLib.this.pref.putInt("songposition",randomPosition);
                                    playNextSong(randomPosition);

                                }
                                else if (MySongWithLib.shuffleFlag == 0)
                                {
                                    MySongWithLib.postion++;
                                    if (hasIndex(MySongWithLib.postion))
                                    {
                                        Log.e(TAG, "Complate song new Position:" + MySongWithLib.postion);
                                        MySongWithLib.this.pref.putInt("songposition",MySongWithLib.postion);
                                        playNextSong(MySongWithLib.postion);
                                    }
                                    else
                                    {
                                        MySongWithLib.postion = 0;
                                        Log.e(TAG, "Next Position:" + MySongWithLib.postion);
                                        MySongWithLib.this.pref.putInt("songposition",MySongWithLib.postion);
                                        playNextSong(MySongWithLib.postion);
                                    }
                                }



                            }

                        }
                        else
                        {
                            noSongAlert("No Song Loaded!! Please select song to Play");
                        }

                    }
                });
                // Steps back and wraps to the last song. For example, with 5 songs at index 0 it
                // plays index 4. Shuffle does not apply here.
                MySongWithLib.playPrivus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adsCount++;
                        if (adsCount == 4)
                        {
                            adsCount = 0;
                            Ads_Management_Java.showFullscreen(MySongWithLib.this);
                        }
                        if (hasMusic())
                        {
                            if (arraySize() == 1)
                            {
                                MySongWithLib.playNext.setAlpha(0.3f);
                                MySongWithLib.playPrivus.setAlpha(0.3f);
                            }
                            else
                            {

                                MySongWithLib.playNext.setAlpha(1.0f);
                                MySongWithLib.playPrivus.setAlpha(1.0f);
                                isPlaying=1;
                                MySongWithLib.this.pref.putInt("isplaying",isPlaying);
                                if (MySongWithLib.postion >= 1) {
                                    MySongWithLib.postion--;
                                    Log.e(TAG, "Privious Position:" + MySongWithLib.postion);
                                    MySongWithLib.this.pref.putInt("songposition",MySongWithLib.postion);
                                    playNextSong(MySongWithLib.postion);
                                }
                                else
                                {
                                    MySongWithLib.postion = MySongWithLib.this.songTemp.size()-1;
                                    MySongWithLib.this.pref.putInt("songposition",MySongWithLib.postion);
                                    Log.e(TAG, "Privious complate new Position:" + MySongWithLib.postion);
                                    playNextSong(MySongWithLib.postion);
                                }
                            }

                        }
                        else
                        {
                            noSongAlert("No Song Loaded!! Please select song to Play");
                        }

                    }
                });
                // Only flips the static flag and icon. onPause and onBackPressed persist it as
                // "loopsong".
                MySongWithLib.loopSong.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (MySongWithLib.repeatLoop == 0 ){
                            MySongWithLib.repeatLoop = 1;
                            MySongWithLib.loopSong.setImageResource(R.drawable.btn_loop_black);
                        }
                        else if (MySongWithLib.repeatLoop == 1 ){
                            MySongWithLib.repeatLoop = 0;
                            MySongWithLib.loopSong.setImageResource(R.drawable.btn_loop_white);
                        }

                    }
                });
                // Only flips the static flag and icon. onPause and onBackPressed persist it as
                // "shufflesong".
                MySongWithLib.shuffleSong.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (MySongWithLib.shuffleFlag == 0 ){
                            MySongWithLib.shuffleFlag = 1;
                            MySongWithLib.shuffleSong.setImageResource(R.drawable.btn_shuffle_black);
                        }
                        else if (MySongWithLib.shuffleFlag == 1 ){
                            MySongWithLib.shuffleFlag = 0;
                            MySongWithLib.shuffleSong.setImageResource(R.drawable.btn_shuffle_white);
                        }

                    }
                });
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            catch (RuntimeException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Posted on mHandler every 100 ms. It reads the stored "isplaying" value rather than the
     * field, so a pause that saves 0 ends the chain.
     */
    private Runnable UpdateSongTime = new Runnable() {
        @Override
        public void run() {
            try {

                int prefIsPlaying = pref.getInt("isplaying",0);
                if (prefIsPlaying == 1)
                {
                    int current_Position = MySongWithLib.mp.getCurrentPosition();
                    // Whole minutes and seconds only. For example, 215,400 ms is "03:35".
                    String startTime = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(current_Position), TimeUnit.MILLISECONDS.toSeconds(current_Position) % 60);
                    MySongWithLib.currentDuration.setText(startTime);
                    MySongWithLib.seekbar.setProgress(current_Position);
                    // Reschedules itself before the end check, dropping any other pending run so
                    // that one chain runs. The chain stops when the saved "isplaying" is not 1, an
                    // exception is thrown or the screen is left.
                    mHandler.removeCallbacks(this);
                    mHandler.postDelayed(this, 100);
                    
                    // The song has reached its end once the shown time matches the total duration
                    if (totalDuration.getText().toString().equals(startTime))
                    {
                        // Because times are compared to the second, a song ends early. With a
                        // total of 215,400 ms shown as "03:35", the match happens at 215,000 ms,
                        // about 0.4 s before the real end. repeatLoop 1 replays the same index; 0
                        // goes to a random or the next index.
                        if (repeatLoop==0)
                        {
                            if (shuffleFlag == 1)
                            {
                                // The bound must be positive. An empty queue throws here, and the
                                // outer catch only logs it.
                                int randomPosition = new Random().nextInt(totalSongCount);
                                Log.e(TAG, "Random Position:" + randomPosition);
                                pref.putInt("songposition",randomPosition);
                                playNextSong(randomPosition);
                            }
                            else if (shuffleFlag == 0 )
                            {
                                // Sequential mode wraps to 0 after the last song, the same way as
                                // the next button.
                                postion++;
                                Log.e(TAG,"on Complate play next song Position:"+postion);
                                if (hasIndex(postion))
                                {
                                    Log.e(TAG,"Play next song Position:"+postion);
                                    pref.putInt("songposition",postion);
                                    playNextSong(postion);
                                }
                                else
                                {
                                    postion = 0;
                                    Log.e(TAG, "Complate song new Position:" + postion);
                                    pref.putInt("songposition",postion);
                                    playNextSong(postion);
                                }
                            }

                        }
                        else if (repeatLoop == 1)
                        {
                            Log.e(TAG,"Reapeat song Position:"+postion);
                            // playNextSong reloads the same index from the start, and the saved
                            // position does not change.
                            playNextSong(postion);
                        }

                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Checks only the upper bound against songTemp.
     */
    public boolean hasIndex(int index) {
        return index < songTemp.size();
    }


    /**
     * Sets postion, rebuilds songTemp from the stored list and refreshes totalSongCount, then
     * loads and always starts the song from 0. The listeners from playSong stay, because they read
     * the static fields. Callers save isplaying 1 first, so the polling chain keeps running after
     * the start.
     */
    public void playNextSong(int songPosition) {
        postion = songPosition;
        try {
            if(prefsongArrayType == 0)
            {
                songTemp.clear();
                addSong();
            }
            else if(prefsongArrayType == 1)
            {
                songTemp.clear();
                addSong();
            }
            else if (prefsongArrayType == 2)
            {
                songTemp.clear();
                addSong();
            }
            totalSongCount = songTemp.size();
        }
        catch (Exception e) {
            Log.e(TAG, "playNextSong: "+e );
            e.printStackTrace();
        }
        if (songTemp.size() >= 1) {
            String songPath;

            // An index past the end, for example after the stored list shrank, falls back to 0 and
            // saves it.
            if (hasIndex(postion))
            {
                songPath = songTemp.get(postion).getAudioPath();
            }
            else
            {
                postion = 0;
                Log.e(TAG, "Next Position:" + postion);
                pref.putInt("songposition",postion);
                songPath = songTemp.get(postion).getAudioPath();
            }

            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                if(mp.isPlaying())
                {
                    mp.stop();
                }
                mediaMetadataRetriever.setDataSource(songPath);
                // A missing duration makes parseInt throw. The catch below then skips loading this
                // song entirely.
                int millis = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                totalDuration.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) % 60));
                String song_name = songPath.substring(songPath.lastIndexOf("/") + 1);
                pref.putString("songname",song_name);
                prefsongName = pref.getString("songname");
                songName.setText(prefsongName);

                // The listeners need no rewiring after this replacement, because they all read
                // MySongWithLib.mp.
                mp.release();
                mp = new MediaPlayer();
                mp.setDataSource(songPath);
                mp.prepare();
                mp.start();
                play_stop.setText("isPlaying");
                btn_play_pause.setImageResource(R.drawable.btn_pause);
                seekbar.setMax(mp.getDuration());
                seekbar.setProgress(mp.getCurrentPosition());
                mHandler.postDelayed(UpdateSongTime,100);
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            catch (RuntimeException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            noSongAlert("No Song Loaded!! Please select song to Play");
        }
    }

    /**
     * The order of addFragment calls fixes the tab indices: 0 Library, 1 My Music, 2 Playlist.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FragmentLibrary(), "Library");
        adapter.addFragment(new FragmentMyMusic(), "My Music");
        adapter.addFragment(new FragmentPlaylist(), "Playlist");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists indexed by page position, so addFragment
     * must add to both and must be called before the adapter is set.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {

            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment,String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Pauses, stops SongService when opened with play_this 1, and sets MainActivity.ontime to 1 so
     * the next load starts from 0. It then saves the state before super finishes the screen. If
     * onPause had started SongService, the service's PlayerConstants.SONG_NUMBER is saved as the
     * position instead of postion.
     */
    @Override
    public void onBackPressed() {

        Log.e(TAG,"onBackPressed:>>>>>>>>>>>>>>>>>>>>>>>>> "+stopBGMusic);
        if(mp != null && mp.isPlaying())
        {
            mp.pause();
        }

        if(play_this==1) {
            stopBGMusic();

        }
        MainActivity.ontime = 1;
         this.pref.putInt("arraytype",prefsongArrayType);
        Log.e(TAG,"onBackPressed:>>>>>>>>>>>>>>>>>>>>>>>>> "+playBGMusic);

        if (playBGMusic == 1)

        {
            playBGMusic = 0;
            pref.putInt("songposition",PlayerConstants.SONG_NUMBER);
        }
        else
        {
            pref.putInt("songposition",postion);
        }
        pref.putString("songname",songName.getText().toString());
        pref.putString("totalduration",totalDuration.getText().toString());
        // Read after the pause above, so the saved offset is where playback stopped.
        this.pref.putInt("currentduration",mp.getCurrentPosition());
        this.pref.putInt("loopsong",repeatLoop);
        this.pref.putInt("shufflesong",shuffleFlag);
        super.onBackPressed();
    }
    /**
     * Saves the full player state to Preferen and to PlayerConstants, then pauses and stops the
     * polling chain. The isPlaying field is saved before the pause and not changed by it, so a
     * playing song is still recorded as playing. That lets the block below hand playback to
     * SongService, which is started only if not already running, and record it in playBGMusic.
     */
    @Override
    protected void onPause() {
        Log.e(TAG, "onPause: ");
        if(mp!=null) {
            pref.putInt("arraytype",prefsongArrayType);
            this.pref.putString("songname",songName.getText().toString());
            PlayerConstants.SONG_NUMBER=postion;
            this.pref.putInt("songposition",postion);
            this.pref.putString("totalduration",totalDuration.getText().toString());
            this.pref.putInt("currentduration",mp.getCurrentPosition());
            PlayerConstants.SONG_CURRENT_POSITION=mp.getCurrentPosition();
            this.pref.putInt("loopsong",repeatLoop);
            this.pref.putInt("shufflesong",shuffleFlag);
            this.pref.putInt("isplaying",isPlaying);

            mp.pause();
            // Without this the chain would keep running while the screen is hidden.
            mHandler.removeCallbacks(UpdateSongTime);
            play_stop.setText("isPause");
            btn_play_pause.setImageResource(R.drawable.btn_play_song);

        }

            Log.e(TAG,"onPause :<<<<<<<<<<<<<<<<<<<<<<<<<<<< "+stopBGMusic);

        if(stopBGMusic == 0)
        {
            PlayerConstants.SONG_PAUSED = false;
            if (isPlaying==1)
            {
                PlayerConstants.SONG_PAUSED = false;
                PlayerConstants.SONG_NUMBER = postion;
                if(!UtilFunctions.isServiceRunning(SongService.class.getName(),getApplicationContext()))
                {
                    this.pref.putString("songname",songName.getText().toString());

                    startService(new Intent(getApplicationContext(), SongService.class));
                    playBGMusic = 1;
                    Log.e(TAG,"onPause :>>>>>>>>>>>>>>>>>>>>>>>>> "+playBGMusic);


                }
            }
        }


        Log.e(TAG, " --------------------------------onPause-------------------------------------");

        Log.e(TAG, "onPause: ARRAY_TYPE:" + prefsongArrayType);
        Log.e(TAG, "onPause: SONG_NAME:" + songName.getText().toString());
        Log.e(TAG, "onPause: SONG_POSITION:" + postion);
        Log.e(TAG, "onPause: TOTAL_DURATION:" + totalDuration.getText().toString());
        Log.e(TAG, "onPause: CURRENT_DURATION:" + prefCurrentDuration);
        Log.e(TAG, "onPause: LOOP_SONG:" + repeatLoop);
        Log.e(TAG, "onPause: SHUFFLE_SONG:" + shuffleFlag);
        Log.e(TAG, "onPause: playBGMusic:" + playBGMusic);
        Log.e(TAG, "onPause: IS_PLAYING:" + isPlaying);
        Log.e(TAG, "----------------------------------onPause-----------------------------------");

        super.onPause();
    }




    /**
     * Takes the offset from SongService's player when that player is playing, or from storage when
     * it is null. If it exists but is paused, prefCurrentDuration keeps its previous value.
     * onResume also runs right after onCreate, so a player that is not playing gets loaded a
     * second time here.
     */
    @Override
    protected void onResume() {

        if (SongService.mp!=null) {
            if (SongService.mp.isPlaying()) {
                prefCurrentDuration = SongService.mp.getCurrentPosition();
            }
        }
        else
        {
            prefCurrentDuration = pref.getInt("currentduration",0);
        }
        // The service is stopped before the state is reloaded, so it does not keep playing
        // alongside this screen.
        stopBGMusic();
        Log.e(TAG, "onResume: StopBGMuysic");

        prefsongArrayType = pref.getInt("arraytype",0);
        prefsongName = pref.getString("songname");
        postion=pref.getInt("songposition",0);
        prefTotalDuration = pref.getString("totalduration");
        repeatLoop = pref.getInt("loopsong",0);
        shuffleFlag = pref.getInt("shufflesong",0);
        isPlaying = pref.getInt("isplaying",0);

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
                // A player that is already playing is left as it is. Only a stopped or paused
                // player is rebuilt.
                if (!mp.isPlaying())
                {
            Log.e(TAG,"onPause :<<<<<<<<<<<<<<<<<<<<<<<<<<<< "+stopBGMusic);
            if(stopBGMusic == 0)
            {
                PlayerConstants.SONG_PAUSED = false;
                stopService(new Intent(getApplicationContext(), SongService.class));


                if(mp != null){
                    mp.stop();
                    String songPath = null;
                    songTemp.clear();
                    // PlayerConstants.SONGS_LIST is emptied along with the local queue.
                    PlayerConstants.SONGS_LIST.clear();
                    try {
                        if(prefsongArrayType == 0)
                        {
                            songTemp.clear();
                            addSong();
                        }
                        else if(prefsongArrayType == 1)
                        {
                            songTemp.clear();
                            addSong();
                        }
                        else if (prefsongArrayType == 2)
                        {
                            songTemp.clear();
                            addSong();
                        }

                        if (arraySize() == 1)
                        {
                            playNext.setAlpha(0.3f);
                            playPrivus.setAlpha(0.3f);
                        }
                        else
                        {
                            playNext.setAlpha(1.0f);
                            playPrivus.setAlpha(1.0f);
                        }

                        // After a background hand-off, the service's song index is used, because
                        // the service may have moved past the saved position. playBGMusic is
                        // cleared only by onBackPressed and the back button.
                        if (playBGMusic == 1) {
                            Log.e(TAG, "onResume :>>>>>>>>>>> invalid >>>>>>>>>>>>>> " + playBGMusic);
                            songPath = songTemp.get(PlayerConstants.SONG_NUMBER).getAudioPath();
                            Log.e(TAG, " onResume SongPath: " + songPath);
                            totalSongCount = songTemp.size();
                            Log.e(TAG, "onResume: SONG_POSITION:" + PlayerConstants.SONG_NUMBER);
                        }
                        else
                        {
                            Log.e(TAG, "onResume :>>>>>>>>>>>>>>>>>>>>>>>>> " + playBGMusic);
                            songPath = songTemp.get(postion).getAudioPath();
                            Log.e(TAG, "onResume SongPath: " + songPath);
                            totalSongCount = songTemp.size();
                            Log.e(TAG, "onResume: SONG_POSITION:" + postion);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {

                        // The total text comes from the saved string, which UpdateSongTime
                        // compares against to detect the end of the song.
                        totalDuration.setText(prefTotalDuration);
                        String song_name = songPath.substring(songPath.lastIndexOf("/") + 1);
                        this.pref.putString("songname",song_name);
                        prefsongName = this.pref.getString("songname");
                        songName.setText(prefsongName);

                        mp.release();
                        mp = new MediaPlayer();
                        // I/O failures here are only logged and the seek and start still run. An
                        // IllegalStateException from those falls to the outer catch.
                        try {
                            mp.setDataSource(songPath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            mp.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mp.seekTo(prefCurrentDuration);
                        if (isPlaying==1) {
                            mp.start();
                            play_stop.setText("isPlaying");
                            btn_play_pause.setImageResource(R.drawable.btn_pause);

                        }
                        seekbar.setMax(mp.getDuration());
                        seekbar.setProgress(mp.getCurrentPosition());
                        mHandler.postDelayed(UpdateSongTime,100);

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }


        }


        super.onResume();

    }

    /**
     * The released player is replaced by a new idle one, so the static field never holds a
     * released instance for the next screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mp!=null)
        {
            mp.stop();
            mp.release();
            mp = new MediaPlayer();
        }
    }

    /**
     * Clears SONG_PAUSED and stops SongService only when UtilFunctions reports it running.
     */
    public void stopBGMusic() {
        PlayerConstants.SONG_PAUSED = false;
        if (UtilFunctions.isServiceRunning(SongService.class.getName(), getApplicationContext())) {
            stopService(new Intent(getApplicationContext(), SongService.class));
        }
    }

    /**
     * Appends one AudioInfo per stored path in stored order, with only the path set and no
     * duplicate check, so callers clear songTemp first.
     */
    public void addSong()
    {
        music_temp_array = pref.getListString("musictemparray");
        for (int i=0; i< music_temp_array.size(); i++){
            String songpath = music_temp_array.get(i);
            AudioInfo audioInfo = new AudioInfo();
            audioInfo.setAudioPath(songpath);
            songTemp.add(audioInfo);
            Log.e(TAG, "addSong: "+songpath );
        }
    }
    /**
     * True when the stored "musictemparray" list has at least one entry. It returns false when the
     * list is empty or reading it throws.
     */
    public boolean hasMusic()
    {
        boolean found = false;

        try {
            ArrayList<String> audioData = pref.getListString("musictemparray");
            if (audioData.size() >=1)
            {
                found = true;
            }
            else
            {
                found = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return found;
    }

    /**
     * Only writes the message to the log; nothing is shown on screen.
     */
    private void noSongAlert(String alert)
    {
        Log.e(TAG, "noSongAlert: "+alert );
    }

    /**
     * Counts the stored "musictemparray" list, not songTemp. It returns 0 when reading the list
     * throws.
     */
    public int arraySize()
    {

        int arraySize = 0;
        try {
            ArrayList<String> audioData = pref.getListString("musictemparray");
            arraySize = audioData.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arraySize;
    }

}
