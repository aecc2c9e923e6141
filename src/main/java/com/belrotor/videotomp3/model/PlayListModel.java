/*
 * Holds plain values behind setters and getters with no checks or copying, so every field stays
 * null or 0 until something sets it.
 */
package com.belrotor.videotomp3.model;

/**
 * A row of the playlist tab: a playlist folder, or one song of an open playlist.
 */
public class PlayListModel {
    private String name;
    private String folderPath;
    private int playlistPOS;
    private String playlistname;
    private String songPath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setPlaylistPOS(int playlistPOS) {
        this.playlistPOS = playlistPOS;
    }

    public String getPlaylistname() {
        return playlistname;
    }

    public void setPlaylistname(String playlistname) {
        this.playlistname = playlistname;
    }

    public String getSongPath() {
        return songPath;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }
}
