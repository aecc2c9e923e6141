/*
 * Shows either the list of playlists or the songs of one playlist in a RecyclerView, depending on
 * the static FragmentPlaylist.playFlag (0 for playlists, 1 for songs). Tapping a playlist row
 * filters MainActivity.playlListMainArray by that name, builds song rows and installs a new
 * adapter on FragmentPlaylist.mRecyclerView with playFlag set to 1. Tapping a song row builds a
 * play queue from the same filter and hands it to MySongWithLib.playSong. Deleting goes through a
 * confirm dialog that rewrites the playlisySong.json file, removes the row and reloads the shared
 * list. State is shared through static fields of MainActivity, MySongWithLib and FragmentPlaylist
 * and through Preferen keys such as "playlistName", "checkplaylistName", "arraytype" and
 * "musictemparray".
 */
package com.belrotor.videotomp3.adapter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrotor.videotomp3.MyApplication;
import com.belrotor.videotomp3.R;
import com.belrotor.videotomp3.activity.MainActivity;
import com.belrotor.videotomp3.activity.MySongWithLib;
import com.belrotor.videotomp3.fragment.FragmentPlaylist;
import com.belrotor.videotomp3.model.AudioInfo;
import com.belrotor.videotomp3.model.PlayListModel;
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

public class MyPlayListAdapter extends RecyclerView.Adapter<MyPlayListAdapter.SimpleViewHolder> {
    private static final String TAG = "MyPlayListAdapter";
    /**
     * Song paths of the playlist most recently started, in row order. They are saved under
     * "musictemparray" as the player's queue.
     */
    public ArrayList<String> music_temp_array;

    /**
     * Song rows built when a playlist row is tapped. They become the data of the replacement
     * adapter.
     */
    public ArrayList<PlayListModel> playlistSongs = new ArrayList<>();

    public static ArrayList<AudioInfo> playlListTempArray = new ArrayList<>();
    private MySongWithLib mySongWithLib;
    /**
     * AudioInfo queue passed to playSong. It is rebuilt on each song tap.
     */
    public ArrayList<AudioInfo> temp;
    private Preferen pref;
    /**
     * Root object written back to the playlist file by the delete handler; each delete branch
     * replaces it with a new object holding only "playlistSong".
     */
    JSONObject jsonObjMain = null;
    /**
     * The "playlistSong" entries as read from the file at the start of a delete. Each entry has
     * path, name, playlistname and playlistpos.
     */
    JSONArray jsonArray;
    JSONObject tempjsonobject;
    JSONArray tempjsonArray;
    JSONObject tempjson;
    JSONArray tempArray;
    JSONObject  otherjson;
    JSONArray otherPlaylistArray;
    private Context mContext;
    private ArrayList<PlayListModel> myAudioListData;
    private String audioPath;
    /**
     * The delete confirmation dialog currently shown. Its buttons dismiss it through this field.
     */
    Dialog deleteDialogs;
    /**
     * Font applied to the dialog texts. It is loaded in onCreateViewHolder, so the dialog can only
     * be shown after at least one row has been created.
     */
    private Typeface tf;

    /**
     * Keeps the caller's list by reference. Row deletions remove items from that same list object.
     */
    public MyPlayListAdapter(Context mContext, ArrayList<PlayListModel> myAudioListData) {
        this.mContext = mContext;
        this.myAudioListData = myAudioListData;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_list_row, parent, false);
        // pref, tf and mySongWithLib are set here rather than in the constructor. The click
        // handlers and deleteFileDialog depend on them, and rows can only be clicked after they
        // have been created here.
        pref = new Preferen(mContext);
        tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/aftaserifthin.otf");
       // Reads the static MySongWithLib instance. Its views and MediaPlayer are driven directly by
       // the click handler.
       mySongWithLib=MySongWithLib.mySongWithLib;


        return new SimpleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {

        PlayListModel item = myAudioListData.get(position);
        holder.txtSongName.setText(item.getName());
        holder.playlist_thumb.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_playlist));
        // The share button is hidden by default and only shown in song mode. A recycled row
        // therefore never keeps the other mode's look.
        holder.btn_share_song.setVisibility(View.GONE);
        if(FragmentPlaylist.playFlag==1){
            holder.btn_share_song.setVisibility(View.VISIBLE);
            holder.playlist_thumb.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_play_thumb));

        }

        // Clicks are handled according to the mode at the moment of the click, not the mode at
        // bind time.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Song mode: the tapped row's playlist becomes the play queue and playback starts
                // at the row's position.
                if(FragmentPlaylist.playFlag==1){

                    try {

                        audioPath = MainActivity.playlListMainArray.get(position).getAudioPath();
                        // Collects the player's views and its current shuffle and repeat settings
                        // from MySongWithLib. They are passed unchanged to playSong.
                        TextView playstop = mySongWithLib.play_stop;
                        ImageView btnplaypause = mySongWithLib.btn_play_pause;
                        ImageView btnplayingNext = mySongWithLib.playNext;
                        ImageView btnplayingPrivus = mySongWithLib.playPrivus;
                        TextView totalduration = mySongWithLib.totalDuration;
                        TextView currentDuration = mySongWithLib.currentDuration;
                        TextView songName = mySongWithLib.songName;
                        SeekBar seekBar = mySongWithLib.seekbar;
                        MediaPlayer mp = mySongWithLib.mp;
                        ImageView loopSong = mySongWithLib.loopSong;
                        ImageView shuffleSong = mySongWithLib.shuffleSong;
                        LinearLayout playSongLayout = mySongWithLib.playControl;
                        int shufflesong = mySongWithLib.shuffleFlag;
                        int repeatLoop = mySongWithLib.repeatLoop;
                        // Any current track is stopped before the new queue is started.
                        if (mp.isPlaying()) {
                            mp.stop();
                        }
                        // The name saved when the playlist was opened. Filtering the shared list
                        // by it gives the same entries, in the same order, as the song rows built
                        // in playlist mode. Because of that, the row position also indexes temp.
                        String playlistname = pref.getString("playlistName");
                        temp = new ArrayList<AudioInfo>();
                        music_temp_array = new ArrayList<>();
                        for (int i = 0; i < MainActivity.playlListMainArray.size(); i++) {
                            String playlistmainarrayname = MainActivity.playlListMainArray.get(i).getPlaylistName();
                            if (playlistname.equals(playlistmainarrayname)) {
                                // Records which playlist is now playing. The delete handler later
                                // compares it with the open or deleted playlist. It is written
                                // only when at least one entry matches.
                                pref.putString("checkplaylistName",playlistmainarrayname);

                                AudioInfo audioInfo = new AudioInfo();
                                audioInfo.setAudioName(MainActivity.playlListMainArray.get(i).getAudioName());
                                audioInfo.setAudioPath(MainActivity.playlListMainArray.get(i).getAudioPath());
                                audioInfo.setPlaylistName(MainActivity.playlListMainArray.get(i).getPlaylistName());
                                audioInfo.setPlaylistNo(MainActivity.playlListMainArray.get(i).getPlaylistNo());

                                temp.add(audioInfo);
                                music_temp_array.add(MainActivity.playlListMainArray.get(i).getAudioPath());

                            }
                        }
                        // The queue is saved before the buttons are updated, so other screens
                        // reading "musictemparray" see the new list.
                        pref.putListString("musictemparray", music_temp_array);
                        // Next and previous are shown at full opacity only when the queue has two
                        // or more songs. With one song they are dimmed to 0.3, for example a queue
                        // of one path gives 0.3.
                        if (music_temp_array.size() >= 2) {
                            mySongWithLib.playNext.setAlpha(1f);
                            mySongWithLib.playPrivus.setAlpha(1f);

                        } else {
                            mySongWithLib.playNext.setAlpha(0.3f);
                            mySongWithLib.playPrivus.setAlpha(0.3f);
                        }
                        MainActivity.ontime = 1;
                        MySongWithLib.ontime = 1;
                        // arraytype 2 and isplaying 1 are saved before playSong. The delete
                        // handler reads arraytype to tell whether playback came from a playlist.
                        pref.putInt("arraytype", 2);
                        pref.putInt("isplaying", 1);
                        // Mode 2 and the tapped position select which entry of temp is played.
                        mySongWithLib.playSong(2,btnplaypause, playstop, btnplayingNext, btnplayingPrivus, songName, totalduration, currentDuration, seekBar, mp, position, temp, loopSong, shuffleSong, playSongLayout, repeatLoop, shufflesong, pref, mContext);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else if(FragmentPlaylist.playFlag==0){
                    // Switches the screen to the song view. The app bar, tabs and add-playlist
                    // layout are hidden, and the title and add-to-playlist button are shown.
                    mySongWithLib.appBarLayout.setVisibility(View.GONE);
                    FragmentPlaylist.addPlaylistLayout.setVisibility(View.GONE);
                    mySongWithLib.mToolbarTitle.setVisibility(View.VISIBLE);
                    mySongWithLib.btn_addtoplaylist.setVisibility(View.VISIBLE);

                    try {
                        mySongWithLib.backFlag=1;
                        mySongWithLib.tabLayout.setVisibility(View.GONE);
                        File myfile;
                        // The folder for playlist entries on external storage. The tapped name is
                        // resolved inside it.
                        String sdcard = Environment.getExternalStorageDirectory() + "/VideoToMP3/playlist/";
                        File home = new File(sdcard);
                        myfile = new File(home, FragmentPlaylist.myList.get(position));
                        String playlistName=FragmentPlaylist.myList.get(position);
                        pref.putString("playlistName",playlistName);

                        FragmentPlaylist.playlistName =playlistName;
                        mySongWithLib.mToolbarTitle.setText(playlistName);
                        // Continues only when that path is not a regular file. In that case the
                        // song rows are built from the shared list.
                        if (!myfile.isFile()) {
                            // The playlist names and the shared song list are emptied before
                            // MyApplication reloads the song list, so the filter below works on
                            // fresh data.
                            FragmentPlaylist.myList.clear();
                            MainActivity.playlListMainArray.clear();
                            MyApplication.getInstance().getPlayListSong();
                            ArrayList<String> model_path = new ArrayList<>();
                            for(int i=0;i<MainActivity.playlListMainArray.size();i++){
                                String Playlistname=MainActivity.playlListMainArray.get(i).getPlaylistName();
                                if(Playlistname.equals(playlistName)){
                                    PlayListModel playListModel = new PlayListModel();
                                    // Each song row stores the tapped playlist's row position
                                    // along with its own name, playlist and path.
                                    playListModel.setPlaylistPOS(position);
                                    playListModel.setName(MainActivity.playlListMainArray.get(i).getAudioName());
                                    playListModel.setPlaylistname(MainActivity.playlListMainArray.get(i).getPlaylistName());
                                    playListModel.setSongPath(MainActivity.playlListMainArray.get(i).getAudioPath());
                                    playlistSongs.add(playListModel);
                                    model_path.add(MainActivity.playlListMainArray.get(i).getAudioPath());

                                }
                            }


                            // When the open playlist is also the one playing (arraytype 2 with a
                            // matching checkplaylistName), next and previous are set by its song
                            // count, as in song mode.
                            pref.putInt("playlistposition",position);
                            int arraytype=pref.getInt("arraytype",0);
                            if(arraytype==2){
                                if (playlistName.equals(pref.getString("checkplaylistName"))){
                                    if (model_path.size() >= 2) {
                                        mySongWithLib.playNext.setAlpha(1f);
                                        mySongWithLib.playPrivus.setAlpha(1f);

                                    } else {
                                        mySongWithLib.playNext.setAlpha(0.3f);
                                        mySongWithLib.playPrivus.setAlpha(0.3f);
                                    }
                                }
                            }
                           // A new adapter replaces this one. Setting playFlag to 1 makes the new
                           // rows bind and click as songs.
                           MyPlayListAdapter mAdapter = new MyPlayListAdapter(mContext, playlistSongs);
                            FragmentPlaylist. mRecyclerView.setAdapter(mAdapter);
                            FragmentPlaylist.playFlag=1;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        });

        holder.btn_share_song.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the path of the row's song. The button is visible only in song mode.
                shareAudio(myAudioListData.get(position).getSongPath());
            }
        });

        holder.imgDeleteSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                 // The playlist name is taken from the bound item when the button is tapped. The
                 // delete handler uses it to decide whether queue controls must be updated.
                 String delcheckplaylistname = item.getPlaylistname();
                deleteFileDialog(position, delcheckplaylistname);
            }

        });
    }

    /**
     * Builds and shows a confirm dialog for removing the row at pos. The dialog title is "Delete
     * Playlist" in playlist mode and "Delete Song" in song mode. The context is the static
     * MySongWithLib activity.
     */
    public void deleteFileDialog(final int pos, String delcheckplaylistname ) {

        deleteDialogs = new Dialog(MySongWithLib.mySongWithLib);
        deleteDialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialogs.setContentView(R.layout.delete_alert_dialog);
        // The dialog cannot be dismissed by back or by tapping outside. Only the Yes and No
        // buttons close it.
        deleteDialogs.setCancelable(false);
        TextView txtMsg = deleteDialogs.findViewById(R.id.txt_delete_dialog);
        if (FragmentPlaylist.playFlag==0)
            txtMsg.setText("Delete Playlist");
         else if (FragmentPlaylist.playFlag==1) {
            txtMsg.setText("Delete Song");
        }
    txtMsg.setTypeface(tf);
        TextView txt_delete_hint_dialog = deleteDialogs.findViewById(R.id.delete_hint_dialog);
        txt_delete_hint_dialog.setTypeface(tf);
        Button btDeleteYes = deleteDialogs.findViewById(R.id.btn_delete_yes_dialog);
        btDeleteYes.setTypeface(tf);
        btDeleteYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //delete file
                try {
                    // The whole playlist file is parsed at the start of each delete. Both branches
                    // build their new content from jsonArray.
                    jsonObjMain = new JSONObject(loadPlaylistJSON());
                    jsonArray = jsonObjMain.getJSONArray("playlistSong");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Playlist mode: the playlist's folder and all of its entries in the file are
                // removed.
                if (FragmentPlaylist.playFlag==0) {

                    // Removes the playlist's folder and everything under it from disk before the
                    // lists are updated.
                    MyPlayListAdapter.deleteDir(new File(myAudioListData.get(pos).getFolderPath()));
                    MainActivity.playlListMainArray.clear();
                    // Drops the playlist name at the same position as the removed row. This keeps
                    // FragmentPlaylist.myList aligned with the rows.
                    FragmentPlaylist.myList.remove(pos);
                    MyApplication.getInstance().getPlayListSong();
                    // Rebuilds the entry list, copying each entry of another playlist with its
                    // four keys.
                    tempjsonArray=new JSONArray();
                    for(int i=0;i<jsonArray.length();i++){
                        tempjsonobject=new JSONObject();
                        try {
                            JSONObject jsonObjectSong = jsonArray.getJSONObject(i);
                            int playlistpos=jsonObjectSong.optInt("playlistpos");
                            String  playlistsongPath = jsonObjectSong.optString("path");
                            String playlistsongName=jsonObjectSong.optString("name");
                            String  getplaylistname = jsonObjectSong.optString("playlistname");
                           // Entries are matched by the deleted playlist's name, and every match
                           // is dropped.
                           if (getplaylistname.equals(myAudioListData.get(pos).getName())){

                               Log.e(TAG,"delete all: "+playlistsongPath);
                           } else {
                               tempjsonobject.put("path",playlistsongPath);
                               tempjsonobject.put("name",playlistsongName);
                               tempjsonobject.put("playlistname",getplaylistname);
                               tempjsonobject.put("playlistpos",playlistpos);
                               tempjsonArray.put(tempjsonobject);
                           }

                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                    }

                    try {
                        // The new root holds only the filtered entry array. Any other top-level
                        // keys in the file are not carried over.
                        jsonObjMain = new JSONObject();
                        jsonObjMain.putOpt("playlistSong", tempjsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        ArrayList<String> musicTempList = new ArrayList<>();
                        if (musicTempList.size() <= 0) {
                            int arraytype = pref.getInt("arraytype", 0);
                            // arraytype 2 marks playback from a playlist. When the deleted playlist
                            // is the one playing, the saved play queue is emptied, the player is
                            // stopped and its shown and saved state reset.
                            if (arraytype == 2) {
                                String playingPlaylistName =pref.getString("checkplaylistName");
                               String playlistName=myAudioListData.get(pos).getName();
                               if (playlistName.equals(playingPlaylistName)){
                                   pref.putListString("musictemparray",musicTempList);
                                   MySongWithLib.songName.setText(mContext.getResources().getString(R.string.selectsongtoplay_hint));
                                   pref.putString("songname",mContext.getResources().getString(R.string.selectsongtoplay_hint));
                                   MySongWithLib.mp.seekTo(0);
                                   pref.putInt("isplaying",0);
                                   MySongWithLib.mp.stop();
                                   MySongWithLib.totalDuration.setText("00:00");
                                   pref.putString("totalduration","00:00");
                                   MySongWithLib.currentDuration.setText("00:00");
                                   pref.putInt("currentduration",0);
                                   MySongWithLib.play_stop.setText("isPause");
                                   MySongWithLib.btn_play_pause.setImageResource(R.drawable.btn_play_song);
                               }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (FragmentPlaylist.playFlag==1) {
                    // Name of the open playlist. Entries are matched against it.
                    String playlistname = pref.getString("playlistName");
                    String playlistsongPath = myAudioListData.get(pos).getSongPath();
                    // Keeps only the file name after the last slash, for example
                    // "/music/a/song.mp3" gives "song.mp3". This is compared with the saved
                    // "songname" to find out whether the deleted song is playing.
                    String delmusicname=playlistsongPath.substring(playlistsongPath.lastIndexOf("/")+1);
                    String playingsong = pref.getString("songname");
                    try{
                        tempjsonArray  = new JSONArray();
                        tempArray = new JSONArray();
                        otherPlaylistArray=new JSONArray();
                        // Splits the stored entries into the selected playlist's (tempArray) and
                        // all others (otherPlaylistArray).
                        for (int i = 0; i < jsonArray.length(); i++) {
                           JSONObject jsonObjectSong = jsonArray.getJSONObject(i);
                           String  getplaylistname = jsonObjectSong.optString("playlistname");
                            String playlistsongPath1 = jsonObjectSong.optString("path");
                            String playlistsongName = jsonObjectSong.optString("name");
                            int playlistposition = jsonObjectSong.optInt("playlistpos");
                            if (playlistname.equals(getplaylistname)){
                                tempjson=new JSONObject();
                               tempjson.put("path",playlistsongPath1);
                               tempjson.put("name",playlistsongName);
                               tempjson.put("playlistname",getplaylistname);
                               tempjson.put("playlistpos",playlistposition);
                               tempArray.put(tempjson);
                            }else{
                                otherjson=new JSONObject();
                                otherjson.put("path",playlistsongPath1);
                                otherjson.put("name",playlistsongName);
                                otherjson.put("playlistname",getplaylistname);
                                otherjson.put("playlistpos",playlistposition);
                                otherPlaylistArray.put(otherjson);
                            }
                        }

                        // Picks the entry at the row's position within the open playlist's
                        // entries. This depends on the rows being in the same order as those
                        // entries in the file.
                        JSONObject jsonObject1 = tempArray.getJSONObject(pos);

                        String selectplaylistsongname=null;
                        if (jsonObject1.has("path")) {
                            selectplaylistsongname=jsonObject1.getString("path");

                        }
                        // Copies the open playlist's entries except those whose path equals the
                        // selected one. If the same path appears twice, both copies are dropped.
                        for (int i = 0; i < tempArray.length(); i++) {
                            JSONObject jsonObjectSong = tempArray.getJSONObject(i);
                            String  getplaylistname1 = jsonObjectSong.optString("playlistname");
                            String playlistsongPath1 = jsonObjectSong.optString("path");
                            String playlistsongName = jsonObjectSong.optString("name");
                            int playlistposition1 = jsonObjectSong.optInt("playlistpos");
                            if (selectplaylistsongname.equals(playlistsongPath1)){
                                Log.e(TAG, "onClick: "+playlistsongName);
                            } else{
                                tempjsonobject=new JSONObject();
                                tempjsonobject.put("path",playlistsongPath1);
                                tempjsonobject.put("name",playlistsongName);
                                tempjsonobject.put("playlistname",getplaylistname1);
                                tempjsonobject.put("playlistpos",playlistposition1);
                                tempjsonArray.put(tempjsonobject);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The open playlist's remaining entries are appended after all others, so its
                    // entries move to the end of the file array.
                    for(int i=0;i<tempjsonArray.length();i++){
                        try {
                            otherPlaylistArray.put(tempjsonArray.getJSONObject(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    try {
                        jsonObjMain = new JSONObject();
                        jsonObjMain.putOpt("playlistSong", otherPlaylistArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        ArrayList<String> musicTempList = new ArrayList<>();
                        // When playback came from a playlist, the saved queue is loaded so it can
                        // be trimmed and checked below.
                        int arraytype = pref.getInt("arraytype", 0);
                        if (arraytype==2){
                         musicTempList=pref.getListString("musictemparray");
                         // The saved queue is indexed like the rows, so removing pos drops the
                         // same song. It is trimmed and saved back only when the playing playlist
                         // is the one open.
                            String playlistName = pref.getString("playlistName");
                            String playingPlaylistName =pref.getString("checkplaylistName");
                            if (playingPlaylistName.equals(playlistName)){
                                musicTempList.remove(pos);
                                pref.putListString("musictemparray",musicTempList);
                            }

                        }

                        // When the deleted song belongs to the open playlist, the player controls
                        // follow the remaining queue. An empty queue pauses playback with the play
                        // icon shown, two or more songs give full-opacity next and previous, and
                        // exactly one dims them.
                        if (delcheckplaylistname.equals(playlistname)){

                            if (musicTempList.size()<=0){
                                if (arraytype==2){
                                    MySongWithLib.mp.pause();
                                    MySongWithLib.play_stop.setText("isPause");
                                    MySongWithLib.btn_play_pause.setImageResource(R.drawable.btn_play_song);
                                }

                            }
                            else if(musicTempList.size()>=2) {
                                if(arraytype==2) {
                                    MySongWithLib.playNext.setAlpha(1f);
                                    MySongWithLib.playPrivus.setAlpha(1f);
                                }
                            }else if(musicTempList.size()==1) {
                                MySongWithLib.playNext.setAlpha(0.3f);
                                MySongWithLib.playPrivus.setAlpha(0.3f);
                            }
                        }

                        // When the deleted song's file name equals the saved "songname", the
                        // player is stopped and reset. The screen and Preferen are set to the
                        // "select song" hint with 00:00 durations.
                        if (playingsong.equals(delmusicname)){
                            // The deleted row's position is saved as "songposition" before the
                            // reset.
                            pref.putInt("songposition",pos);
                            MySongWithLib.songName.setText(mContext.getResources().getString(R.string.selectsongtoplay_hint));
                            pref.putString("songname",mContext.getResources().getString(R.string.selectsongtoplay_hint));
                            MySongWithLib.mp.seekTo(0);
                            pref.putInt("isplaying",0);
                            MySongWithLib.mp.stop();
                            MySongWithLib.totalDuration.setText("00:00");
                            pref.putString("totalduration","00:00");
                            MySongWithLib.currentDuration.setText("00:00");
                            pref.putInt("currentduration",0);
                            MySongWithLib.play_stop.setText("isPause");
                            MySongWithLib.btn_play_pause.setImageResource(R.drawable.btn_play_song);

                        }



                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Writes whichever root the branch above built back to the playlist file,
                // replacing its previous content.
                FileWriter mFileWriter = null;
                String jsonString = jsonObjMain.toString();
                try {
                    // Same file that loadPlaylistJSON reads, in the app's external files
                    // directory.
                    mFileWriter = new FileWriter(mContext.getExternalFilesDir(null) + "/playlisySong" + ".json");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The buffered writer is closed after writing, which flushes the text to the file.
                BufferedWriter bufferedWriter = new BufferedWriter(mFileWriter);
                try {
                    bufferedWriter.write(jsonString);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The row is removed from the list and the RecyclerView is told. The range change
                // after pos makes later rows rebind, because each click listener captured its
                // position when the row was bound.
                myAudioListData.remove(pos);
                notifyItemRemoved(pos);
                notifyItemRangeChanged(pos, myAudioListData.size());
                try {
                    // The shared song list is cleared and refilled through MyApplication, the same
                    // reload used when opening a playlist.
                    MainActivity.playlListMainArray.clear();
                    MyApplication.getInstance().getPlayListSong();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog is closed only after the file write and list updates are done.
                deleteDialogs.dismiss();
            }
        });

        Button btDeleteNo = deleteDialogs.findViewById(R.id.btn_delete_no_dialog);
        btDeleteNo.setTypeface(tf);
        btDeleteNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialogs.dismiss();
            }
        });
        deleteDialogs.show();
    }

    /**
     * Deletes a file, or a folder depth-first. Each child is deleted before its parent, and the
     * method returns false at the first failure, leaving the remaining items in place. For
     * example, for a folder holding a.mp3 and sub/b.mp3, the files and sub must be gone before the
     * folder itself can be deleted.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    @Override
    public int getItemCount() {
        // The count follows the list given to the constructor, which shrinks as rows are deleted.
        return myAudioListData.size();
    }

    /**
     * Holds the views of one row. The same delete button removes a playlist or a song, depending
     * on the mode.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        ImageView imgDeleteSong, btn_share_song,playlist_thumb;
        TextView txtSongName;
        LinearLayout rootLayout;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rootLayout);
            txtSongName = itemView.findViewById(R.id.row_title);
            imgDeleteSong = itemView.findViewById(R.id.btn_delete_playlist);
            btn_share_song=itemView.findViewById(R.id.btn_share_song);
            playlist_thumb=itemView.findViewById(R.id.playlist_thumb);
        }
    }

    /**
     * Scans the file with the media scanner to get a content Uri, then offers it through a share
     * chooser. The chooser starts in the scan callback, only after the scan has finished.
     */
    private void shareAudio(String audioPath) {
        try {
            MediaScannerConnection.scanFile(mContext,
                    new String[]{audioPath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("audio/*");
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                            // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a context that
                            // may not be an Activity.
                            mContext.startActivity(Intent.createChooser(intent, "Share Audio").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    });
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads playlisySong.json from the app's external files directory and returns it as a UTF-8
     * string. On any IOException, including a missing file, it returns null.
     */
    public String loadPlaylistJSON() {
        String json = null;
        try {
            File playlistFile = new File(mContext.getExternalFilesDir(null), "playlisySong.json");

            InputStream is = new FileInputStream(playlistFile);
            // The buffer is sized from available(), which for a local file stream is the number of
            // bytes not yet read. A single read is then used to fill it.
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
}
