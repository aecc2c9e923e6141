/*
 * Lists audio files with a toggle on each row and merges the chosen files into a named playlist
 * saved as JSON in the app's external files directory. Tapping a row or its icon flips the
 * selected flag on that row's AudioInfo. moveFiles later reads those flags, rebuilds the
 * "playlistSong" array with the new entries first and rewrites the file. When the edited playlist
 * is the one currently loaded, it also refreshes the stored play queue, the song position and the
 * next/previous buttons, then it resets MySongWithLib.playBGMusic and stops SongService.
 */
package com.belrotor.videotomp3.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrotor.videotomp3.MyApplication;
import com.belrotor.videotomp3.R;
import com.belrotor.videotomp3.activity.MySongWithLib;
import com.belrotor.videotomp3.model.AudioInfo;
import com.belrotor.videotomp3.servise.PlayerConstants;
import com.belrotor.videotomp3.servise.SongService;
import com.belrotor.videotomp3.servise.UtilFunctions;
import com.belrotor.videotomp3.utils.Preferen;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPlaylistViewAdapter extends RecyclerView.Adapter<AddPlaylistViewAdapter.SimpleViewHolder> {

    private static final String TAG = "AddPlaylistViewAdapter";
    /**
     * Static, so the list given to the latest constructor replaces any earlier one; getItemCount,
     * binding and moveFiles all read it.
     */
    public static ArrayList<AudioInfo> myAudioListData;
    private Activity mContext;
    private Typeface tf;
    public static ArrayList<String> selectedFile;

    private Preferen pref;
    /**
     * Row index at which a second "My Libary" header is shown, besides the one on row 0; e.g. with
     * size 4, rows 0 and 4 show a header and rows 1 to 3 do not.
     */
    int size;
    String playlistName;


    public AddPlaylistViewAdapter(Activity context, ArrayList<AudioInfo> mdata,String playlistname,int position) {
        mContext = context;
        myAudioListData = mdata;
        size = position;
        playlistName = playlistname;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_playlist_list_row, parent, false);
        // pref is set only here, so moveFiles, which reads it, works only after the list has
        // created at least one row.
        pref = new Preferen(mContext);
        tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/aftaserifthin.otf");
        selectedFile = new ArrayList<>();

        return new SimpleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, int position) {
        Log.e(TAG, position + "");

        // Row 0's header depends on the stored "mymusicstorearray" list: one or more entries give
        // "My Music", none gives "My Libary".
        if (position == 0) {
            ArrayList<String> mymusiclibarray = pref.getListString("mymusicstorearray");

            if (mymusiclibarray.size() >= 1) {
                viewHolder.titleView.setVisibility(View.VISIBLE);
                viewHolder.headerTitle.setText("My Music");

            } else {
                viewHolder.titleView.setVisibility(View.VISIBLE);
                viewHolder.headerTitle.setText("My Libary");

            }

        } else if (position == size) {
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.headerTitle.setText("My Libary");

        } else {
            // Set explicitly because a recycled holder may come from a header row and still show
            // its header.
            viewHolder.titleView.setVisibility(View.GONE);
        }

        final AudioInfo finalItem = myAudioListData.get(position);

        // Only the text after the last "/" is shown; a path with no "/" gives lastIndexOf -1, so
        // the whole path is shown.
        final String fileName = finalItem.getAudioPath().substring(finalItem.getAudioPath().lastIndexOf("/") + 1);

        viewHolder.txtSongName.setText(fileName);
        viewHolder.txtSongName.setTypeface(tf);


        // The icon is set from the stored flag on every bind, so a recycled view reflects this
        // item and not the one it showed before.
        if (finalItem.isSelected()) {
            viewHolder.imgAddToPlaylist.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_done));

        } else {
            viewHolder.imgAddToPlaylist.setImageDrawable(mContext.getResources().getDrawable(R.drawable.addtoplaylist));

        }

        // The icon and the whole row run the same toggle; the flag is written to the AudioInfo
        // itself, which is what moveFiles checks later.
        viewHolder.imgAddToPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (finalItem.isSelected()) {
                    finalItem.setSelected(false);
                    viewHolder.imgAddToPlaylist.setImageDrawable(mContext.getResources().getDrawable(R.drawable.addtoplaylist));

                } else {
                    finalItem.setSelected(true);
                    viewHolder.imgAddToPlaylist.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_done));

                }

                Log.e(TAG, "onClick: ");
            }
        });

        viewHolder.viewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (finalItem.isSelected()) {
                    finalItem.setSelected(false);
                    viewHolder.imgAddToPlaylist.setImageDrawable(mContext.getResources().getDrawable(R.drawable.addtoplaylist));

                } else {
                    finalItem.setSelected(true);
                    viewHolder.imgAddToPlaylist.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_done));

                }

                Log.e(TAG, "onClick: ");
            }
        });

    }


    @Override
    public int getItemCount() {
        return myAudioListData.size();
    }

    /**
     * Merges the selected items into the playlist named by the parameter and saves the result. An
     * exception in the merge or the write is printed, and the playlist reload, the playBGMusic
     * reset and the service stop below still run.
     */
    public void moveFiles(final String playlistName) {
        try {

            //Convert String to json object
            JSONObject jobj = new JSONObject(loadPlaylistJSON());

            newjsonArray = new JSONArray();
            selectedCount = 0;


            //get the playList array from json object
            jsonArray = jobj.getJSONArray("playlistSong");

            // Selected items are collected in list order; e.g. with items 1 and 4 selected,
            // newjsonArray holds them at indexes 0 and 1.
            for (int i = 0; i < myAudioListData.size(); i++) {

                if (myAudioListData.get(i).isSelected()) {
                    selectedCount++;
                    JSONObject jsonObject = new JSONObject();
                    String path = myAudioListData.get(i).getAudioPath();
                    String name = path.substring(path.lastIndexOf("/") + 1);
                    // Every new entry in one call gets the same playlistpos from prefs.
                    int pos = pref.getInt("playlistposition", 0);
                    jsonObject.put("path", path);
                    jsonObject.put("name", name);
                    jsonObject.put("playlistname", playlistName);
                    jsonObject.put("playlistpos", pos);
                    newjsonArray.put(jsonObject);

                }


            }

            try {

                // A stored entry is dropped only when a new entry has both the same path and the
                // same playlist name. The same song in another playlist is kept.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jselect = jsonArray.getJSONObject(i);
                    String path = jselect.optString("path");
                    String listname = jselect.optString("playlistname");

                    for (int k = 0; k < newjsonArray.length(); k++) {

                        JSONObject jsNew = newjsonArray.getJSONObject(k);

                        String newpath = jsNew.optString("path");
                        String newlistname = jsNew.optString("playlistname");

                        if (newpath.equals(path)) {

                            if (newlistname.equals(listname)) {
                                // drop the stored duplicate and re-check the entry now at this index
                                jsonArray.remove(i);
                                i--;
                                break;
                            }

                        } else {
                            Log.e(TAG, "moveFiles: diff path");

                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Stored entries that survive are placed after the new ones, so new songs lead the
            // saved array; e.g. stored [A, B] plus new [C] gives [C, A, B], and re-adding A to the
            // same playlist gives [A, B].
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jselect = jsonArray.getJSONObject(i);
                newjsonArray.put(jselect);

            }

            //wrap the merged array in a json object
            String jsonString = null;
            JSONObject finalObj = null;
            try {
                finalObj = new JSONObject();
                finalObj.putOpt("playlistSong", newjsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //convert json object to string for writing to file
            jsonString = finalObj.toString();


            FileWriter mJsonFileWriter = null;
            try {
                // FileWriter without append replaces the whole file. The name must match the one
                // loadPlaylistJSON reads.
                mJsonFileWriter = new FileWriter(mContext.getExternalFilesDir(null) + "/" + "playlisySong.json");
            } catch (IOException e) {
                e.printStackTrace();
            }
            BufferedWriter mBufferedWriter = new BufferedWriter(mJsonFileWriter);
            try {
                mBufferedWriter.write(jsonString);
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                mBufferedWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }


            // The play queue is refreshed only when the stored "checkplaylistName" equals
            // "playlistName"; otherwise only the file changes and "fail" is logged.
            String checkOldPlaylist = pref.getString("playlistName");
            String playlistNamecheck = pref.getString("checkplaylistName");

            if (playlistNamecheck.equals(checkOldPlaylist)) {

                // Collects, in saved order, the paths whose playlistname equals that name; this
                // becomes the new queue.
                ArrayList<String> updatePlaylistArray = new ArrayList<>();

                for (int i = 0; i < newjsonArray.length(); i++) {

                    JSONObject jselect = newjsonArray.getJSONObject(i);

                    String getplaylistname = jselect.optString("playlistname");

                    if (getplaylistname.equals(playlistNamecheck)) {
                        String path = jselect.optString("path");

                        updatePlaylistArray.add(path);

                    }
                }

                // The queue in "musictemparray" and the position are updated only when "arraytype"
                // is 2.
                if (pref.getInt("arraytype", 0) == 2) {

                    pref.putListString("musictemparray", updatePlaylistArray);

                    int songpos = pref.getInt("songposition", 0);

                    // New entries sit ahead of the stored ones, so the playing song's index moves
                    // forward by selectedCount; e.g. position 3 with two songs added becomes 5.
                    pref.putInt("songposition", songpos + selectedCount);
                    PlayerConstants.SONG_NUMBER = songpos + selectedCount;
                    // Next and previous are shown at full alpha only when the queue has two or
                    // more songs; otherwise they are dimmed to 0.3.
                    if (updatePlaylistArray.size() >= 2) {

                        MySongWithLib.playNext.setAlpha(1.0f);
                        MySongWithLib.playPrivus.setAlpha(1.0f);
                    } else {

                        MySongWithLib.playNext.setAlpha(0.3f);
                        MySongWithLib.playPrivus.setAlpha(0.3f);


                    }

                }

                Log.e(TAG, "moveFiles: sucsee");


            } else {
                Log.e(TAG, "moveFiles: fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Runs even when the merge above failed, and sits in its own try so a failure here
            // does not skip the service shutdown below.
            MyApplication.getInstance().getPlayListSong();
        } catch (Exception e) {
            e.printStackTrace();
        }

        MySongWithLib.playBGMusic = 0;
        Log.e(TAG, "moveFiles: " + MySongWithLib.playBGMusic);
        stopBGMusic();

    }

    /**
     * Clears PlayerConstants.SONG_PAUSED and stops SongService if UtilFunctions reports it
     * running; any exception is printed and ignored.
     */
    public void stopBGMusic() {
        try {
            // stopping service
            PlayerConstants.SONG_PAUSED = false;
            if (UtilFunctions.isServiceRunning(SongService.class.getName(), mContext)) {

                Intent svc = new Intent(mContext, SongService.class);
                mContext.stopService(svc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Holds the row's views, looked up once for each inflated row.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        TextView txtSongName, headerTitle;
        ImageView imgAddToPlaylist;
        LinearLayout titleView, viewLayout;

        public SimpleViewHolder(View itemView) {
            super(itemView);

            txtSongName = itemView.findViewById(R.id.row_title);
            headerTitle = itemView.findViewById(R.id.headerTitle);
            imgAddToPlaylist = itemView.findViewById(R.id.ic_add_to_playlist);
            titleView = itemView.findViewById(R.id.song_diff_title);
            viewLayout = itemView.findViewById(R.id.viewLayout);

        }
    }

    /**
     * Reads the playlist file into a UTF-8 string, using a buffer sized from available(). Returns
     * null if the file cannot be opened or read.
     */
    public String loadPlaylistJSON() {
        String json = null;
        try {
            File myExternal = new File(mContext.getExternalFilesDir(null), "playlisySong.json");
            InputStream is = new FileInputStream(myExternal);
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }


    /**
     * jsonArray holds the entries read from the file and newjsonArray the merged result; both are
     * replaced at the start of every moveFiles call.
     */
    JSONArray jsonArray, newjsonArray;
    /**
     * Number of items selected in the latest moveFiles call, used to shift songposition.
     */
    private int selectedCount;


}
