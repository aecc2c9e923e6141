/*
 * Keeps one app-wide instance and the shared song lists used by the screens. At startup it stores
 * itself for getInstance, builds a Preferen, and scans device audio into the static myLibary list.
 * It also fills tempMyLibary with file names only. The playlist data lives in a JSON file in the
 * app's external files directory. copyAsset seeds that file from the bundled asset,
 * loadPlaylistJSON reads it, and getPlayListSong parses it into MainActivity.playlListMainArray.
 * copyAsset must run before getPlayListSong, or the file may not exist yet.
 */
package com.belrotor.videotomp3;

import android.app.Application;
import android.content.res.AssetManager;
import android.util.Log;

import com.belrotor.videotomp3.activity.MainActivity;
import com.belrotor.videotomp3.model.AudioInfo;
import com.belrotor.videotomp3.utils.Preferen;
import com.belrotor.videotomp3.utils.TrimVideoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyApplication extends Application {
    /**
     * Assigned in onCreate, so getInstance returns null until the application has been created.
     */
    private static MyApplication mInstance;
    private Preferen pref;
    JSONArray jsonArray;
    public static ArrayList<AudioInfo> myLibary=new ArrayList<>();
    /**
     * Appended to by getAllSong and never cleared here, so each call adds one more entry per
     * scanned song.
     */
    public static ArrayList<AudioInfo>tempMyLibary=new ArrayList<>();
    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        pref = new Preferen(getApplicationContext());
        getAllSong();
    }

    public static synchronized MyApplication getInstance() {
        return  mInstance;
    }

    public void getAllSong(){
        myLibary = TrimVideoUtil.getAllAudioFiles(getApplicationContext());
        for (int i=0;i<myLibary.size();i++){
          AudioInfo audioInfo=new AudioInfo();
          String path=myLibary.get(i).getAudioPath();
          // Keeps the text after the last slash, so "/music/a.mp3" gives "a.mp3". A path with no
          // slash gives index -1+1=0, which is the whole path.
          audioInfo.setAudioName(path.substring(path.lastIndexOf("/")+1));
          tempMyLibary.add(audioInfo);
        }
    }

    public void getPlayListSong(){
        try {
            JSONObject obj = new JSONObject(loadPlaylistJSON());
            jsonArray = obj.getJSONArray("playlistSong");
            // Cleared only after the root object and array parse, so a bad file leaves the
            // previous entries in place.
            MainActivity.playlListMainArray.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // optString yields an empty string and optInt yields 0 when a key is missing, so
                // incomplete entries are still added.
                String path = jsonObject.optString("path");
                String name = jsonObject.optString("name");
                String playlistname = jsonObject.optString("playlistname");
                int playlistpos = jsonObject.optInt("playlistpos");

                AudioInfo pAudioInfo = new AudioInfo();
                pAudioInfo.setAudioPath(path);
                pAudioInfo.setAudioName(name);
                pAudioInfo.setPlaylistName(playlistname);
                pAudioInfo.setPlaylistNo(playlistpos);

                MainActivity.playlListMainArray.add(pAudioInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String loadPlaylistJSON() {
        String json = null;
        try {
        File file = new File(getExternalFilesDir(null), "playlisySong.json");
        InputStream is = new FileInputStream(file);
            // The whole file is read into one buffer sized from available().
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            // A missing or unreadable file returns null, which makes the JSONObject constructor in
            // getPlayListSong throw.
            return null;
        }
        return json;
    }

    // Copies the bundled playlist JSON to external storage if it is not there yet.
    public void copyAsset() {
        InputStream inputStream = null;
        OutputStream outputStream = null;


        File outFile = new File(getExternalFilesDir(null), "playlisySong.json");
        // An existing file is never overwritten, so playlist changes saved there survive later
        // calls.
        if (!outFile.exists()) {
            AssetManager assetManager = getAssets();
            try {
                inputStream = assetManager.open("playlist/playlisySong.json");
                outputStream = new FileOutputStream(outFile);

                copyFile(inputStream, outputStream);

            } catch (IOException e) {
                Log.e("tag", "Failed to copy asset file: playlisySong.json", e);
                e.printStackTrace();
            } finally {
                // Each stream is closed in its own try, so a failure closing one does not skip the
                // other.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        // Copies in 1024-byte chunks until read returns -1 at end of stream, writing only the
        // bytes actually read.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
