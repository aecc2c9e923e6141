/*
 * Shows the stored music library as swipeable rows and connects each row to the player screen held
 * in MySongWithLib's static fields. Tapping a row's surface makes the whole list the play queue
 * and starts playback at that row, while swiping reveals share and delete actions. Delete keeps
 * the adapter's list, the "mymusicstorearray" list in preferences and, when "arraytype" is 1, the
 * "musictemparray" queue and the button states in step. Both lists are trimmed at the same index,
 * so they must hold the same songs in the same order.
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

import com.belrotor.videotomp3.R;
import com.belrotor.videotomp3.activity.MainActivity;
import com.belrotor.videotomp3.activity.MySongWithLib;
import com.belrotor.videotomp3.model.AudioInfo;
import com.belrotor.videotomp3.utils.Preferen;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;

public class MyMusicViewAdapter extends RecyclerSwipeAdapter<MyMusicViewAdapter.SimpleViewHolder> {

    private static final String TAG = "MyMusicViewAdapter";
    private ArrayList<AudioInfo> myAudioListData;
    private Context mContext;
    private Preferen pref;
    private Typeface tf;
    /**
     * Paths of every row, rebuilt on each row tap and saved as the play queue.
     */
    public ArrayList<String> music_temp_array;
    Dialog deleteDialogs;
    private MySongWithLib mySongWithLib;

    public MyMusicViewAdapter(Context context, ArrayList<AudioInfo> mdata) {
        mContext = context;
        myAudioListData = mdata;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mymusic_list_row, parent, false);
        // pref, tf and mySongWithLib are set here and used by the click handlers and
        // deleteFileDialog, so those need a row to have been created first.
        pref = new Preferen(mContext);

        tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/aftaserifthin.otf");
        // Copied from the static MySongWithLib.mySongWithLib when the holder is created; playSong
        // is called on this reference.
        mySongWithLib = MySongWithLib.mySongWithLib;


        return new SimpleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {

        final AudioInfo finalItem = myAudioListData.get(position);

        final String fileName = finalItem.getAudioPath().substring(finalItem.getAudioPath().lastIndexOf("/") + 1);

        viewHolder.txtSongName.setText(fileName);
        viewHolder.txtSongName.setTypeface(tf);

        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // Dragging pulls out the view with id bottom_wrapper from the right edge.
        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipeLayout.findViewById(R.id.bottom_wrapper));

        viewHolder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout swipeLayout) {
            }

            @Override
            public void onOpen(SwipeLayout swipeLayout) {
            }

            @Override
            public void onStartClose(SwipeLayout swipeLayout) {
            }

            @Override
            public void onClose(SwipeLayout swipeLayout) {
            }

            @Override
            public void onUpdate(SwipeLayout swipeLayout, int i, int i1) {
            }

            @Override
            public void onHandRelease(SwipeLayout swipeLayout, float v, float v1) {
                Log.e(TAG, "onHandRelease");
            }
        });
        //Swipe Click Listener
        viewHolder.swipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SwipeLayout swipeLayout = (SwipeLayout) v;

                swipeLayout.getOpenStatus();

            }
        });


        viewHolder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Gathers the player's static views and state to pass to playSong; shuffleFlag and
                // repeatLoop take their values at tap time.
                TextView play_stop = MySongWithLib.play_stop;
                final ImageView btn_play_pause = MySongWithLib.btn_play_pause;
                final ImageView playNext = MySongWithLib.playNext;
                ImageView playPrivus = MySongWithLib.playPrivus;
                TextView totalDuration = MySongWithLib.totalDuration;
                TextView currentDuration = MySongWithLib.currentDuration;
                TextView songName = MySongWithLib.songName;
                SeekBar seekbar = MySongWithLib.seekbar;
                final MediaPlayer mp = MySongWithLib.mp;
                ImageView loopSong = MySongWithLib.loopSong;
                ImageView shuffleSong = MySongWithLib.shuffleSong;
                LinearLayout playControl = MySongWithLib.playControl;
                final int shuffleFlag = MySongWithLib.shuffleFlag;
                final int repeatLoop = MySongWithLib.repeatLoop;

                // Stops the current track before the queue is replaced.
                if (mp.isPlaying()) {
                    mp.stop();
                }
                music_temp_array = new ArrayList<>();

                // Paths are copied in adapter order, so the tapped position points at the same
                // song in the saved queue; e.g. tapping row 2 of five plays the third path.
                for (int i = 0; i < myAudioListData.size(); i++) {

                    music_temp_array.add(myAudioListData.get(i).getAudioPath());
                }
                pref.putListString("musictemparray", music_temp_array);

                // A queue of a single song dims next and previous.
                if (music_temp_array.size() >= 2) {

                    playNext.setAlpha(1.0f);
                    playPrivus.setAlpha(1.0f);

                } else {

                    MySongWithLib.playNext.setAlpha(0.3f);
                    MySongWithLib.playPrivus.setAlpha(0.3f);


                }

                MainActivity.ontime = 1;
                MySongWithLib.ontime = 1;
                // Setting arraytype to 1 makes later deletes in this adapter also rewrite
                // musictemparray, whereas AddPlaylistViewAdapter updates the queue only for 2.
                pref.putInt("arraytype", 1);
                pref.putInt("isplaying", 1);

                mySongWithLib.playSong(1, btn_play_pause, play_stop, playNext, playPrivus,
                        songName, totalDuration, currentDuration, seekbar, mp, position, myAudioListData, loopSong,
                        shuffleSong, playControl, repeatLoop, shuffleFlag, pref, mContext);

            }
        });

        viewHolder.imgShareSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String selectedAudio = finalItem.getAudioPath();
                shareAudio(selectedAudio);

            }
        });

        viewHolder.imgDeleteSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the path at the bound position when clicked, the same index
                // deleteFileDialog removes.
                String selectedAudio = myAudioListData.get(position).getAudioPath();

                deleteFileDialog(position, selectedAudio);

            }
        });
        // Lets the swipe item manager track the open or closed state for this position, so
        // recycled rows show the right state.
        mItemManger.bindView(viewHolder.itemView, position);

    }

    /**
     * Asks for confirmation, then removes the entry at pos from the adapter list and from the
     * stored library list, updating the queue and player when needed.
     */
    public void deleteFileDialog(final int pos, final String selectedAudio) {
        // Built on the MySongWithLib activity instead of mContext, and not cancelable, so only the
        // two buttons close it.
        deleteDialogs = new Dialog(MySongWithLib.mySongWithLib);
        deleteDialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialogs.setContentView(R.layout.delete_alert_dialog);
        deleteDialogs.setCancelable(false);
        TextView txt_delete_dialog = deleteDialogs.findViewById(R.id.txt_delete_dialog);
        txt_delete_dialog.setText("Delete Song");
        txt_delete_dialog.setTypeface(tf);
        TextView delete_hint_dialog = deleteDialogs.findViewById(R.id.delete_hint_dialog);
        delete_hint_dialog.setTypeface(tf);
        Button btn_delete_yes_dialog = deleteDialogs.findViewById(R.id.btn_delete_yes_dialog);
        btn_delete_yes_dialog.setTypeface(tf);
        btn_delete_yes_dialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String fileName = selectedAudio.substring(selectedAudio.lastIndexOf("/") + 1);

                // Read before the lists change, then compared by file name to decide whether the
                // deleted song is the one loaded in the player.
                String songname = pref.getString("songname");

                myAudioListData.remove(pos);
                ArrayList<String> librarymusicarray = pref.getListString("mymusicstorearray");
                // Same index as the adapter list; e.g. deleting row 1 of [A, B, C] leaves [A, C]
                // in both.
                librarymusicarray.remove(pos);

                // When arraytype is 1, the queue follows the shortened list: empty pauses
                // playback, one song dims next and previous, and two or more enables them.
                if (librarymusicarray.size() <= 0) {
                    if (pref.getInt("arraytype", 0) == 1) {
                        pref.putListString("musictemparray", librarymusicarray);
                        MySongWithLib.mp.pause();
                        MySongWithLib.play_stop.setText("isPause");
                        MySongWithLib.btn_play_pause.setImageResource(R.drawable.btn_play_song);
                    }

                } else if (librarymusicarray.size() >= 2) {

                    if (pref.getInt("arraytype", 0) == 1) {
                        pref.putListString("musictemparray", librarymusicarray);
                        MySongWithLib.playNext.setAlpha(1.0f);
                        MySongWithLib.playPrivus.setAlpha(1.0f);
                    }

                } else if (librarymusicarray.size() == 1) {

                    if (pref.getInt("arraytype", 0) == 1) {
                        pref.putListString("musictemparray", librarymusicarray);
                        MySongWithLib.playNext.setAlpha(0.3f);
                        MySongWithLib.playPrivus.setAlpha(0.3f);
                    }
                }

                // Saved in every case, whatever arraytype is.
                pref.putListString("mymusicstorearray", librarymusicarray);

                notifyItemRemoved(pos);
                // Rebinding from pos onward refreshes the positions captured by later rows' click
                // listeners, which all shift down by one.
                notifyItemRangeChanged(pos, myAudioListData.size());
                // Closes any swiped-open row so none stays open over a shifted item.
                mItemManger.closeAllItems();

                // If the deleted file was the loaded song, the player is reset to a stopped state
                // with zero durations and the hint text, and songposition becomes pos, which now
                // holds the song that followed.
                if (songname.equals(fileName)) {
                    pref.putInt("songposition", pos);
                    MySongWithLib.songName.setText(mContext.getResources().getString(R.string.selectsongtoplay_hint));
                    pref.putString("songname", mContext.getResources().getString(R.string.selectsongtoplay_hint));

                    MySongWithLib.mp.seekTo(0);
                    pref.putInt("isplaying", 0);
                    MySongWithLib.mp.stop();
                    MySongWithLib.totalDuration.setText("00:00");
                    pref.putString("totalduration", "00:00");
                    MySongWithLib.currentDuration.setText("00:00");
                    pref.putInt("currentduration", 0);
                    MySongWithLib.play_stop.setText("isPause");
                    MySongWithLib.btn_play_pause.setImageResource(R.drawable.btn_play_song);

                }

                deleteDialogs.dismiss();
            }
        });

        Button btn_delete_no_dialog = deleteDialogs.findViewById(R.id.btn_delete_no_dialog);
        btn_delete_no_dialog.setTypeface(tf);
        btn_delete_no_dialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteDialogs.dismiss();
            }
        });
        deleteDialogs.show();
    }


    @Override
    public int getItemCount() {
        return myAudioListData.size();
    }

    /**
     * Row view references for the swipe container, the title and the share and delete icons.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        TextView txtSongName;
        ImageView imgDeleteSong, imgShareSong;

        public SimpleViewHolder(View itemView) {
            super(itemView);

            swipeLayout = itemView.findViewById(R.id.swipe);
            txtSongName = itemView.findViewById(R.id.row_title);
            imgDeleteSong = itemView.findViewById(R.id.tvDelete);
            imgShareSong = itemView.findViewById(R.id.tvShare);

        }
    }

    /**
     * Scans the file first so the media store supplies a content Uri, then offers that Uri through
     * an ACTION_SEND chooser once the scan completes.
     */
    private void shareAudio(String selectedAudio) {
        try {
            MediaScannerConnection.scanFile(mContext, new String[]{selectedAudio}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("audio/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    // FLAG_ACTIVITY_NEW_TASK lets the chooser start from mContext even when it is
                    // not an Activity.
                    mContext.startActivity(Intent.createChooser(intent, "Share Audio").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Tells the swipe item manager which view in each row is the SwipeLayout.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }


}
