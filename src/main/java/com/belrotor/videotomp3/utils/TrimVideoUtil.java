package com.belrotor.videotomp3.utils;

import android.content.Context;
import android.os.Environment;

import com.belrotor.videotomp3.model.AudioInfo;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Finds the audio and video files on external storage, and takes a video's audio track out.
 */
public class TrimVideoUtil {
    private static final String[] AUDIO = {".aac", ".mp3", ".wav", ".ogg", ".midi", ".3gp", ".mp4", ".m4a", ".amr", ".flac"};
    private static final String[] VIDEO = {".mp4", ".3gp"};

    public static ArrayList<AudioInfo> getAllAudioFiles(Context context) {
        return find(AUDIO);
    }

    public static ArrayList<AudioInfo> getAllVideoFiles(Context context) {
        return find(VIDEO);
    }

    private static ArrayList<AudioInfo> find(String[] extensions) {
        ArrayList<AudioInfo> found = new ArrayList<>();
        scan(Environment.getExternalStorageDirectory(), extensions, found);
        return found;
    }

    /**
     * Walks the folder and the visible folders below it in name order, adding each file whose
     * lower-cased name ends with one of the extensions, with its path and file name.
     */
    private static void scan(File dir, String[] extensions, ArrayList<AudioInfo> found) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isHidden()) {
                continue;
            }
            if (file.isDirectory()) {
                scan(file, extensions, found);
                continue;
            }
            for (String ext : extensions) {
                if (file.getName().toLowerCase().endsWith(ext)) {
                    AudioInfo audioInfo = new AudioInfo();
                    audioInfo.setAudioPath(file.getAbsolutePath());
                    audioInfo.setAudioName(file.getName());
                    found.add(audioInfo);
                    break;
                }
            }
        }
    }

    /**
     * Writes the video's first audio track, as it is, into a new MP4 audio file. Returns false,
     * writing nothing, when the video has no audio track.
     */
    public static boolean extractAudio(String videoPath, String audioPath) throws IOException {
        FileDataSourceImpl source = new FileDataSourceImpl(videoPath);
        try {
            Movie audio = new Movie();
            for (Track track : MovieCreator.build(source).getTracks()) {
                if ("soun".equals(track.getHandler())) {
                    audio.addTrack(track);
                    break;
                }
            }
            if (audio.getTracks().isEmpty()) {
                return false;
            }
            Container container = new DefaultMp4Builder().build(audio);
            FileOutputStream out = new FileOutputStream(audioPath);
            try {
                container.writeContainer(out.getChannel());
            } finally {
                out.close();
            }
            return true;
        } finally {
            source.close();
        }
    }
}
