/*
 * Builds a tappable list from a synchronous walk of external storage for .mp4 and .3gp files, then
 * hands a tapped entry's path to an extractAudio task. The task works out the output path and
 * writes the audio off the main thread. Its result comes back on the main thread, where the new
 * path is appended to the saved "mymusicstorearray" list, copied as the "musictemparray" queue,
 * and the library screen is started. The two screens share state only through those saved keys and
 * the "playthis" extra.
 */
package com.belrotor.videotomp3.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrotor.videotomp3.R;
import com.belrotor.videotomp3.fragment.MyLibraryAdapter;
import com.belrotor.videotomp3.interfaces.SingleCallback;
import com.belrotor.videotomp3.model.AudioInfo;
import com.belrotor.videotomp3.network.Ads_Management_Java;
import com.belrotor.videotomp3.utils.DividerItemDecoration;
import com.belrotor.videotomp3.utils.TrimVideoUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Video to MP3: lists the videos on external storage. A tap takes that video's audio track into
 * VideoToMP3/audio, adds it to My Music and opens the library screen playing it.
 */
public class MyVideoActivity extends BaseActivity {
    private ImageView btn_back;
    private RecyclerView mRecyclerView;
    public ArrayList<AudioInfo> allVideo = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before setContentView, so the layout is first drawn already without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video);

        btn_back = findViewById(R.id.close_btn_images);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The whole storage tree is walked here on the main thread before the adapter exists, so
        // the list is complete when first shown; this class does not rescan it later.
        allVideo = TrimVideoUtil.getAllVideoFiles(getApplicationContext());
        mRecyclerView = findViewById(R.id.video_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider)));
        MyLibraryAdapter mAdapter = new MyLibraryAdapter(this, allVideo);
        mAdapter.setItemClickCallback(new SingleCallback<Boolean, AudioInfo, Integer>() {
            @Override
            public void onSingleCallback(Boolean aBoolean, AudioInfo audioInfo, Integer position) {
                // Only the path is used; the flag and position are ignored, and each tap starts a
                // new task.
                new extractAudio().execute(audioInfo.getAudioPath());
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        Ads_Management_Java.showFullscreen(this);
        Ads_Management_Java.showGoogleBannerAds(this);
    }

    /**
     * Takes the audio track out off the main thread, into VideoToMP3/audio/<video name>.m4a.
     * onPostExecute then makes My Music, with the new song, the queue and plays it from its start.
     */
    public class extractAudio extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... videoPath) {
            // For /storage/emulated/0/DCIM/clip.mp4 the name is clip.mp4 and the output is
            // <external storage>/VideoToMP3/audio/clip.m4a; the scan only yields names ending in
            // .mp4 or .3gp, so the name always has a dot to cut at.
            String name = videoPath[0].substring(videoPath[0].lastIndexOf("/") + 1);
            String audioPath = Environment.getExternalStorageDirectory() + "/VideoToMP3/audio/"
                    + name.substring(0, name.lastIndexOf(".")) + ".m4a";
            try {
                if (TrimVideoUtil.extractAudio(videoPath[0], audioPath)) {
                    return audioPath;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A video without a sound track and a failed read both end here as null.
            return null;
        }

        @Override
        protected void onPostExecute(String audioPath) {
            super.onPostExecute(audioPath);
            if (audioPath == null) {
                Toast.makeText(MyVideoActivity.this, "No audio found in this video", Toast.LENGTH_SHORT).show();
                return;
            }
            // The path is appended with no duplicate check, so converting one video twice lists it
            // twice; with three saved songs the new one lands at index 3, which becomes
            // songposition.
            ArrayList<String> mymusic = pref.getListString("mymusicstorearray");
            mymusic.add(audioPath);
            pref.putListString("mymusicstorearray", mymusic);
            pref.putListString("musictemparray", mymusic);
            pref.putInt("arraytype", 1);
            pref.putInt("songposition", mymusic.size() - 1);
            pref.putInt("isplaying", 1);
            Intent intent = new Intent(MyVideoActivity.this, MySongWithLib.class);
            intent.putExtra("playthis", 1);
            startActivity(intent);
        }
    }
}
