/*
 * Screen for choosing songs to add to a named playlist. On creation it makes sure the playlist
 * JSON exists and is loaded. It reads the playlist name and position from the intent and saves the
 * position in preferences. It then builds one list: stored paths from preferences, followed by
 * every audio file found on the device. That list and the count of stored entries go to
 * AddPlaylistViewAdapter. The add button stops the background song service, lets the adapter move
 * the selected files into the playlist, and closes the screen. The close button stops the service
 * and resets MySongWithLib's flags before going back.
 */
package com.belrotor.videotomp3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrotor.videotomp3.MyApplication;
import com.belrotor.videotomp3.R;
import com.belrotor.videotomp3.adapter.AddPlaylistViewAdapter;
import com.belrotor.videotomp3.model.AudioInfo;
import com.belrotor.videotomp3.network.Ads_Management_Java;
import com.belrotor.videotomp3.servise.PlayerConstants;
import com.belrotor.videotomp3.servise.SongService;
import com.belrotor.videotomp3.servise.UtilFunctions;
import com.belrotor.videotomp3.utils.DividerItemDecoration;
import com.belrotor.videotomp3.utils.Preferen;
import com.belrotor.videotomp3.utils.TrimVideoUtil;

import java.util.ArrayList;

public class AddSongPlaylist extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = AddSongPlaylist.class.getSimpleName();
    private ImageView btn_back,addSongPlaylist;
    private RecyclerView mRecyclerView;
    public ArrayList<AudioInfo> allAudio = new ArrayList<>();
    String playlistName;
    public ArrayList<AudioInfo> newTemp = new ArrayList<>();
    private int playListPosition;
    AddPlaylistViewAdapter mAdapter;

    public ArrayList<String> mymusic;
    private Preferen pref;
    int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the window starts out fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_song_playlist);

        pref = new Preferen(getApplicationContext());
        try {
            // copyAsset must come first so getPlayListSong finds the file. Any failure is only
            // printed and the screen still opens.
            MyApplication.getInstance().copyAsset();
            MyApplication.getInstance().getPlayListSong();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        if (intent != null) {
            playlistName = intent.getStringExtra("playlistName");
            // Defaults to 0 when the extra is absent. The value is then stored under
            // "playlistposition" in preferences.
            playListPosition = intent.getIntExtra("playlistposition", 0);
            pref.putInt("playlistposition",playListPosition);
        }

        addSongPlaylist = findViewById(R.id.addSongPlaylist);
        addSongPlaylist.setOnClickListener(this);
        btn_back=findViewById(R.id.close_btn_images);
        btn_back.setOnClickListener(this);

        mymusic = pref.getListString("mymusicstorearray");


        allAudio = TrimVideoUtil.getAllAudioFiles(getApplicationContext());

        // Stored songs come first; count tells the adapter how many there are
        for (int i=0; i<mymusic.size();i++){
            // count starts at 0 and ends equal to mymusic.size(). For example, 3 stored paths and
            // 10 device songs give 13 items in newTemp, with count 3 marking indexes 0 to 2.
            count++;
            String path = mymusic.get(i);
            // Stored entries carry only a path; their name is left unset.
            AudioInfo pAudioInfo = new AudioInfo();
            pAudioInfo.setAudioPath(path);
            newTemp.add(pAudioInfo);
        }

        for (int i = 0; i < allAudio.size(); i++) {
            // Fresh AudioInfo objects are created, so the adapter never holds the objects returned
            // by getAllAudioFiles.
            AudioInfo pAudioInfo = new AudioInfo();
            pAudioInfo.setAudioName(allAudio.get(i).getAudioName());
            pAudioInfo.setAudioPath(allAudio.get(i).getAudioPath());
            newTemp.add(pAudioInfo);
        }


        mRecyclerView= findViewById(R.id.audio_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider)));
        mAdapter=new AddPlaylistViewAdapter(this,newTemp, playlistName,count);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.e("RecyclerView", "onScrollStateChanged");
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        Ads_Management_Java.showFullscreen(this);
        Ads_Management_Java.showGoogleBannerAds(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.addSongPlaylist:
                // onClick already runs on the UI thread, so the runnable runs at once. The service
                // stops before moveFiles, and the screen finishes only after the move.
                runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopBGMusic();
                    mAdapter.moveFiles(playlistName);

                    finish();
                }
            });
                break;

            case R.id.close_btn_images:
                stopBGMusic();
                // Both static MySongWithLib fields are reset to 0 only on the close path, not
                // after adding songs.
                MySongWithLib.stopBGMusic = 0;
                MySongWithLib.playBGMusic = 0;
                onBackPressed();
                break;
        }
    }

    public void stopBGMusic() {
        // The paused flag is cleared even when no service is running.
        PlayerConstants.SONG_PAUSED = false;
        boolean isServiceRunning = UtilFunctions.isServiceRunning(
                SongService.class.getName(), getApplicationContext());
        // stopService is called only when UtilFunctions reports SongService as running.
        if (isServiceRunning) {
            Intent i = new Intent(getApplicationContext(), SongService.class);
            stopService(i);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
