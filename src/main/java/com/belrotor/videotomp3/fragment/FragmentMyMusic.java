/*
 * Lists the songs whose paths were saved in Preferen under "mymusicstorearray", in saved order,
 * using a swipe-capable adapter. Each path becomes an AudioInfo with only its path set, so
 * anything else a row shows must come from that path. The scroll listener only logs scroll-state
 * changes.
 */
package com.belrotor.videotomp3.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrotor.videotomp3.R;
import com.belrotor.videotomp3.adapter.MyMusicViewAdapter;
import com.belrotor.videotomp3.model.AudioInfo;
import com.belrotor.videotomp3.utils.DividerItemDecoration;
import com.belrotor.videotomp3.utils.Preferen;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;

public class FragmentMyMusic extends Fragment {
    private static final String TAG = FragmentMyMusic.class.getSimpleName();
    public ArrayList<AudioInfo> allAudio;
    /**
     * Static and replaced on every onCreateView with the list just read, so it mirrors the stored
     * paths as of the latest view creation.
     */
    public static ArrayList<String> prefMyMusic = new ArrayList<>();
    private Preferen pref;
    private RecyclerView mRecyclerView;
    public FragmentMyMusic() {
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mymusic, container, false);
        pref = new Preferen(getActivity());
        prefMyMusic = pref.getListString("mymusicstorearray");
        allAudio = new ArrayList<>();
        // Duplicate paths become separate rows, and an empty stored list gives no rows.
        for (int j = 0; j < prefMyMusic.size(); j++) {
            String path = prefMyMusic.get(j);
            AudioInfo audioInfo = new AudioInfo();
            audioInfo.setAudioPath(path);
            allAudio.add(audioInfo);
        }

        // set up the RecyclerView
        mRecyclerView = v.findViewById(R.id.audio_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider)));
        // The adapter gets the application context rather than the activity.
        MyMusicViewAdapter mAdapter = new MyMusicViewAdapter(getActivity().getApplicationContext(), allAudio);
        // Single mode in the swipe library lets only one row be swiped open at a time.
        mAdapter.setMode(Attributes.Mode.Single);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Logs at error level on every scroll-state change; nothing else reacts to
                // scrolling.
                Log.e("RecyclerView", "onScrollStateChanged");
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        return v;
    }
}
