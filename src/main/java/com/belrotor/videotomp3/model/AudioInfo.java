/*
 * Carries values through getters and setters with no checks or copying; each field stays null, 0
 * or false until its setter runs. The storage scan and SongService set only the path and name, so
 * playlistName and playlistNo keep their defaults for those entries.
 */
package com.belrotor.videotomp3.model;

/**
 * One song: its file path and name, the playlist it was stored under and whether its row is
 * ticked.
 */
public class AudioInfo {
    private String audioPath;
    private String audioName;
    private String playlistName;
    private int playlistNo;
    private boolean selected;

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public int getPlaylistNo() {
        return playlistNo;
    }

    public void setPlaylistNo(int playlistNo) {
        this.playlistNo = playlistNo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
