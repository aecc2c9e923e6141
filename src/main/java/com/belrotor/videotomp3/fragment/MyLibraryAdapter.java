/*
 * Turns a list of AudioInfo into rows that show each song's name in a custom font, and reports
 * taps through one SingleCallback, passing true, the tapped item and its position. The list is
 * held by reference, not copied.
 */
package com.belrotor.videotomp3.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrotor.videotomp3.R;
import com.belrotor.videotomp3.interfaces.SingleCallback;
import com.belrotor.videotomp3.model.AudioInfo;

import java.util.ArrayList;

public class MyLibraryAdapter extends RecyclerView.Adapter<MyLibraryAdapter.AudioViewHolder> {

    private static final String TAG = "MyLibraryAdapter";
    private ArrayList<AudioInfo> audioLibraryListData;
    private Context context;
    private SingleCallback<Boolean, AudioInfo, Integer> mSingleCallback;
    private Typeface tf;

    public MyLibraryAdapter(Context context, ArrayList<AudioInfo> audioLibraryListData) {
        this.context = context;
        this.audioLibraryListData = audioLibraryListData;
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_select_row, null);
        // tf must be loaded before the holder is built because the holder's constructor applies
        // it; the font is loaded again for each new holder.
        tf = Typeface.createFromAsset(context.getAssets(), "fonts/aftaserifthin.otf");
        return new AudioViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, final int position) {
        final AudioInfo audioInfo = audioLibraryListData.get(position);
        holder.audioTitle.setText(audioInfo.getAudioName());

        holder.audioItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up again at click time by the position bound here;
                // setItemClickCallback must have been called before any row is tapped.
                mSingleCallback.onSingleCallback(true, audioLibraryListData.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return audioLibraryListData.size();
    }

    class AudioViewHolder extends RecyclerView.ViewHolder {

        TextView audioTitle;
        View audioItemView;

        AudioViewHolder(View itemView) {
            super(itemView);
            audioItemView = itemView.findViewById(R.id.myaudio);
            audioTitle = itemView.findViewById(R.id.row_title);
            audioTitle.setTypeface(tf);
        }
    }

    /**
     * Takes a raw SingleCallback and stores it as the typed field, replacing any earlier callback,
     * so only one listener is kept.
     */
    public void setItemClickCallback(final SingleCallback singleCallback) {
        this.mSingleCallback = singleCallback;
    }
}
