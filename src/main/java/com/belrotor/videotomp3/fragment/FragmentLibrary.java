/*
 * Shows the application-wide song library in a list and starts playback when a row is tapped. On a
 * tap, the callback stops the shared MediaPlayer if it is playing and saves every library path, in
 * order, as the queue under "musictemparray". It then writes play-state values to Preferen and
 * hands the player widgets, player, flags and tapped position to MySongWithLib.playSong. The
 * widgets, player and shuffle and loop flags are read from MySongWithLib's static fields at tap
 * time, while the MySongWithLib instance itself is taken once when the view is created.
 */
package com.belrotor.videotomp3.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrotor.videotomp3.MyApplication;
import com.belrotor.videotomp3.R;
import com.belrotor.videotomp3.activity.MainActivity;
import com.belrotor.videotomp3.activity.MySongWithLib;
import com.belrotor.videotomp3.interfaces.SingleCallback;
import com.belrotor.videotomp3.model.AudioInfo;
import com.belrotor.videotomp3.utils.DividerItemDecoration;
import com.belrotor.videotomp3.utils.Preferen;

import java.util.ArrayList;

public class FragmentLibrary extends Fragment {
    RecyclerView audioLibraryRecyclerView;
    public ArrayList<AudioInfo> allAudio = new ArrayList<>();
    public ArrayList<String> music_temp_array;
    /**
     * Static, so it holds the adapter of the most recently created view; each onCreateView
     * replaces it.
     */
    public static MyLibraryAdapter myLibraryAdapter;

    private String audioPath;
    private Preferen pref;
    private MySongWithLib mySongWithLib;

    public FragmentLibrary() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_library, container, false);
        pref = new Preferen(getActivity());
        MyApplication.getInstance().getAllSong();
        mySongWithLib = MySongWithLib.mySongWithLib;
        // The library list is shared by reference, not copied, so the adapter and the queue built
        // on tap both see its contents as they are at that moment.
        allAudio = MyApplication.myLibary;
        // set up the RecyclerView
        audioLibraryRecyclerView = v.findViewById(R.id.audio_recyclerview);
        audioLibraryRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        audioLibraryRecyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider)));
        myLibraryAdapter = new MyLibraryAdapter(getActivity(), allAudio);
        audioLibraryRecyclerView.setAdapter(myLibraryAdapter);

        myLibraryAdapter.setItemClickCallback(new SingleCallback<Boolean, AudioInfo, Integer>() {
            @Override
            public void onSingleCallback(Boolean aBoolean, final AudioInfo audioInfo, final Integer position) {
                if (audioInfo != null) {
                    audioPath = audioInfo.getAudioPath();


                    final TextView play_stop = MySongWithLib.play_stop;
                    final ImageView btn_play_pause = MySongWithLib.btn_play_pause;
                    final ImageView playNext = MySongWithLib.playNext;
                    final ImageView playPrivus = MySongWithLib.playPrivus;
                    final TextView totalDuration = MySongWithLib.totalDuration;
                    final TextView currentDuration = MySongWithLib.currentDuration;
                    final TextView songName = MySongWithLib.songName;
                    final SeekBar seekbar = MySongWithLib.seekbar;

                    final MediaPlayer mp = MySongWithLib.mp;
                    final ImageView loopSong = MySongWithLib.loopSong;
                    final ImageView shuffleSong = MySongWithLib.shuffleSong;
                    final LinearLayout playControl = MySongWithLib.playControl;
                    // Copied as plain ints at tap time, so later changes to MySongWithLib's fields
                    // do not reach this call.
                    int shuffleFlag = MySongWithLib.shuffleFlag;
                    int repeatLoop = MySongWithLib.repeatLoop;

                    final int song_pos = 0;

                    // Stopping first ends the current track before playSong starts the tapped one.
                    if (mp.isPlaying()) {
                        mp.stop();
                    }

                    // The queue is rebuilt on every tap from the full library in list order,
                    // whichever row was tapped; for example, three songs give paths at indices 0,
                    // 1 and 2.
                    music_temp_array = new ArrayList<>();

                    for (int i = 0; i < allAudio.size(); i++) {
                        music_temp_array.add(allAudio.get(i).getAudioPath());
                    }
                    pref.putListString("musictemparray", music_temp_array);

                    {
                        // Next and previous are shown at full opacity when the queue holds at
                        // least one path and are dimmed to 0.3 when it is empty.
                        if (music_temp_array.size() >= 1) {
                            playNext.setAlpha(1.0f);
                            playPrivus.setAlpha(1.0f);
                        } else {
                            playNext.setAlpha(0.3f);
                            playPrivus.setAlpha(0.3f);
                        }
                        MainActivity.ontime = 1;
                        MySongWithLib.ontime = 1;

                        // Both values are written before playSong is called, so they are already
                        // in preferences when it runs.
                        pref.putInt("arraytype", 0);
                        pref.putInt("isplaying", 1);


                        // position is the tapped row's index in allAudio, of which the player gets
                        // a copy: it refills its list from the queue. song_pos is always 0 here.
                        mySongWithLib.playSong(song_pos, btn_play_pause, play_stop, playNext, playPrivus, songName, totalDuration, currentDuration, seekbar, mp, position, new ArrayList<>(allAudio), loopSong, shuffleSong, playControl, repeatLoop, shuffleFlag, pref, getActivity());

                    }
                }
            }
        });

        return v;
    }

}
