/*
 * Treats each folder under VideoToMP3/playlist on external storage as a playlist. showPlayList
 * lists that directory through AudioFilter and shows one row per entry, and the add dialog creates
 * a new folder there. Row names go into the static myList and the rows into the static adapter
 * mAdapter, both of which other classes can read. The dialog refreshes the list only when it
 * creates a folder that did not exist. onResume refreshes again and resets MySongWithLib's static
 * flags and bars, but only once an earlier showPlayList has set an adapter.
 */
package com.belrotor.videotomp3.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrotor.videotomp3.R;
import com.belrotor.videotomp3.activity.MySongWithLib;
import com.belrotor.videotomp3.adapter.MyPlayListAdapter;
import com.belrotor.videotomp3.model.PlayListModel;
import com.belrotor.videotomp3.utils.DividerItemDecoration;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class FragmentPlaylist extends Fragment {
    private static final String TAG = "FragmentPlaylist";
    private File file;
    private RelativeLayout btnAddPlaylist;
    public ArrayList<PlayListModel> myPlayList = new ArrayList<>();
    public static RecyclerView mRecyclerView;
    public static RelativeLayout addPlaylistLayout;
    public static MyPlayListAdapter mAdapter;
    public static List<String> myList;
    public static String playlistName;
    /**
     * Reset to 0 when the add button is tapped and again on resume.
     */
    public static int playFlag = 0;
    private Typeface tf;

    public FragmentPlaylist() {

    }
    InputMethodManager imm;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_playlist, container, false);
        // A fresh static list for each view, which every showPlayList then clears and refills.
        myList = new ArrayList<>();
        tf= Typeface.createFromAsset(getActivity().getAssets(), "fonts/aftaserifthin.otf");
        addPlaylistLayout = v.findViewById(R.id.addPlaylistLayout);
        mRecyclerView = v.findViewById(R.id.playlist_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider)));

        btnAddPlaylist = v.findViewById(R.id.btn_add_playlist);
        btnAddPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playFlag = 0;
                fileSaveDialog();
            }
        });


        showPlayList(getActivity());

        return v;
    }

    public void showPlayList(Context context) {
        addPlaylistLayout.setVisibility(View.VISIBLE);
        String path = Environment.getExternalStorageDirectory() + "/VideoToMP3/playlist";
        file = new File(path);
        // listFiles gives null when the directory is missing or unreadable, and the check below
        // treats that like an empty folder.
        File list[] = file.listFiles(new AudioFilter());
        // Both lists are cleared before refilling, so repeated refreshes do not duplicate entries.
        myPlayList.clear();
        myList.clear();
        try {
            if (list != null && list.length > 0) {
                for (int i = 0; i < list.length; i++) {
                    PlayListModel model = new PlayListModel();
                    String playlistitem = list[i].getName();
                    model.setName(list[i].getName());
                    model.setFolderPath(list[i].getAbsolutePath());
                    myPlayList.add(model);
                    myList.add(playlistitem);
                }
                // A new adapter is built and attached on every refresh that finds entries; when
                // none are found, the previous adapter, if any, stays attached.
                mAdapter = new MyPlayListAdapter(context, myPlayList);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                Log.e(TAG, "no play list found: ");
            }
        } catch (Exception w) {
            w.printStackTrace();
        }
    }

    public void fileSaveDialog() {
        final Dialog addPlaylistdialog = new Dialog(getActivity());
        addPlaylistdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addPlaylistdialog.setContentView(R.layout.add_play_list_dialog);
        // Back and outside touches do not close the dialog; only the two buttons do, and each
        // hides the keyboard first.
        addPlaylistdialog.setCancelable(false);

        TextView txtPlaylistTitle = addPlaylistdialog.findViewById(R.id.txt_addplaylist_dialog_title);
        txtPlaylistTitle.setText("Enter Playlist Name");
        txtPlaylistTitle.setTypeface(tf);

        final EditText txtName = addPlaylistdialog.findViewById(R.id.txt_playlist_name_dialog);
        txtName.setTypeface(tf);
        txtName.requestFocus();
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is forced open for the name field, which is why both buttons hide it
        // explicitly before closing.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        Button btnAddPlaylist = addPlaylistdialog.findViewById(R.id.btn_add_playlist_dialog);
        btnAddPlaylist.setTypeface(tf);
        btnAddPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = txtName.getText().toString();
                // Names shorter than three characters are rejected with a toast and the dialog
                // stays open; for example, "ab" is refused while "Rock" creates
                // VideoToMP3/playlist/Rock.
                if (name.length() >= 3) {
                    String path = Environment.getExternalStorageDirectory() + "/VideoToMP3/playlist/" + name;

                    File file = new File(path);
                    // If the folder already exists, nothing is created and no refresh happens, but
                    // the dialog still closes.
                    if (!file.exists()) {
                        file.mkdirs();
                        showPlayList(getActivity());
                    }
                    imm.hideSoftInputFromWindow(txtName.getWindowToken(), 0);
                    addPlaylistdialog.dismiss();
                } else {
                    Toast.makeText(getActivity(), "Please enter minimum three character", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button btnCancel = addPlaylistdialog.findViewById(R.id.btn_cancel_playlist_dialog);
        btnCancel.setTypeface(tf);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(txtName.getWindowToken(), 0);
                addPlaylistdialog.cancel();
            }
        });

        addPlaylistdialog.show();
    }

    /**
     * Used by showPlayList to decide which directory entries count as playlists.
     */
    public static class AudioFilter implements FileFilter {
        /**
         * Matched against the lowercased name, so "SONG.MP3" passes as ".mp3".
         */
        private String[] extension = {".aac", ".mp3", ".wav", ".ogg", ".midi", ".3gp", ".mp4", ".m4a", ".amr", ".flac"};

        @Override
        public boolean accept(File pathname) {
            // visible files and folders are always accepted, anything else only by extension
            if (!pathname.isDirectory() && !pathname.isFile() || pathname.isHidden()) {
                // For example, a hidden ".a.mp3" is accepted and a hidden ".nomedia" is rejected.
                for (String ext : extension) {
                    if (pathname.getName().toLowerCase().endsWith(ext)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdapter is static and stays null until some showPlayList finds at least one entry, so
        // before that a resume changes nothing.
        if (mAdapter != null) {
            showPlayList(getActivity());
            MySongWithLib.backFlag = 0;
            FragmentPlaylist.playFlag = 0;
            // Hides MySongWithLib's add-to-playlist button and shows its app bar and tabs; these
            // static views must exist whenever an adapter does.
            MySongWithLib.btn_addtoplaylist.setVisibility(View.GONE);
            MySongWithLib.appBarLayout.setVisibility(View.VISIBLE);
            MySongWithLib.tabLayout.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
    }
}
