/*
 * A plain data holder for one track: its album and artist, remote url, local path, download state
 * and playback flag. Beyond getters and setters it does three things: it builds a download file
 * path from the album and song ids, turns url into a Uri, and compares songs by id only. Because
 * equals and hashCode use only id, two Song objects with the same id but different titles, paths
 * or download states count as the same song in lists, sets and maps.
 */
package com.norsavik.android.core.database.bean;

import android.content.Context;
import android.net.Uri;

import com.norsavik.android.core.utils.FileUtils;

import java.io.File;

/**
 * One audio item. download: 0 none, 1 downloaded, 2 downloading, 3 paused. Songs are equal when
 * their ids are equal, so MusicPlaylist/Album indexOf finds a song by id.
 */
public class Song {

    private long id;
    private String title;
    private long albumId;
    private String albumName;
    private long artistId;
    private String artistName;
    private String url;
    private int size;
    private int duration;
    private long date;
    private String quality;
    private int trackNumber;
    private String description;
    private String coverUrl;
    /**
     * Holds the download states listed on the class comment. It is a plain int, so nothing here
     * rejects other values.
     */
    private int download;
    private String path;
    private boolean playable;

    /**
     * Leaves numbers at 0 (download 0, meaning none), strings null and playable false.
     */
    public Song() {
    }

    /**
     * Copies every argument as given, with no checks, so null strings pass straight through.
     */
    public Song(long id, String title, long albumId, String albumName, long artistId, String artistName,
                String url, int size, int duration, long date, String quality, int trackNumber,
                String description, String coverUrl, int download, String path, boolean playable) {
        this.id = id;
        this.title = title;
        this.albumId = albumId;
        this.albumName = albumName;
        this.artistId = artistId;
        this.artistName = artistName;
        this.url = url;
        this.size = size;
        this.duration = duration;
        this.date = date;
        this.quality = quality;
        this.trackNumber = trackNumber;
        this.description = description;
        this.coverUrl = coverUrl;
        this.download = download;
        this.path = path;
        this.playable = playable;
    }

    /**
     * Where the downloaded file of this song goes: the audio dir, named albumId_id.mp3.
     */
    public String getDownloadPath(Context context) {
        // Example: albumId 12 and id 345 give "<audio dir>/12_345.mp3". The title is not used, so
        // the same ids always map to the same file.
        return FileUtils.getAudioDir(context) + File.separator + albumId + "_" + id + ".mp3";
    }

    public Uri getUri() {
        // Returns null instead of parsing when no url is set.
        return url == null ? null : Uri.parse(url);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public long getArtistId() {
        return artistId;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public String getDescription() {
        return description;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getDownload() {
        return download;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) is false. Any Song subclass with the same
        // id also compares equal.
        return o instanceof Song && ((Song) o).id == id;
    }

    @Override
    public int hashCode() {
        // Hashes only the id, matching equals, so hash-based collections agree with indexOf.
        return Long.hashCode(id);
    }
}
