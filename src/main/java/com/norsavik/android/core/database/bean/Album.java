/*
 * Holds album metadata and, once setSongs runs, the album's song list plus a MusicPlaylist built
 * over that same list, with this album as its owner. fromSongs builds an album around one song of
 * a list and takes the album fields from that song. Parcelling writes and reads eleven scalar
 * fields in one fixed order. The song list, the playlist and addShelf are not parcelled, so a copy
 * rebuilt from a Parcel has null songs and playlist and addShelf false.
 */
package com.norsavik.android.core.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Album implements Parcelable{

    private long albumId;
    private long artistId;
    private String title;
    private String artistName;
    private String albumArtistName;
    /**
     * Set to -1 by the no-arg constructor. setSongs replaces it with the list size, but songs
     * added later through the playlist do not update it.
     */
    private int songCount;
    private int year;
    private String coverUrl;
    private long songId;
    private int position;
    private int songIndex;
    private boolean addShelf;
    private List<Song> songs;

    private MusicPlaylist playlist;

    /**
     * The list must be non-null. The playlist keeps this same list as its queue, so queue edits
     * made through it show up in getSongs. The playlist's current song becomes the first song.
     */
    public void setSongs(List<Song> songs) {
        this.songs = songs;
        this.songCount = songs.size();
        this.playlist = new MusicPlaylist(songs, this);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setYear(int year) {
        this.year = year;
    }
    /**
     * Returns null for a null or empty list. An index at or past the end falls back to 0, so index
     * 7 with 5 songs uses song 0; a negative index makes get throw. The album id is the chosen
     * song's album id negated, so 42 becomes -42. songIndex records the chosen index, but the
     * playlist still starts at the first song because setSongs selects index 0.
     */
    public static Album fromSongs(List<Song> songs, int songIndex) {
        if (songs != null && songs.size() > 0) {
            if(songIndex >= songs.size()) {
                songIndex = 0;
            }
            Song target = songs.get(songIndex);
            Album album = new Album();
            album.setAlbumId(0 - target.getAlbumId());
            album.setArtistName(target.getArtistName());
            album.setTitle(target.getAlbumName());
            album.setCoverUrl(target.getCoverUrl());
            album.setSongId(target.getId());
            album.setSongIndex(songIndex);
            album.setSongs(songs);
            return album;
        }
        return null;
    }
    /**
     * Ids, counts and year default to -1 and the strings to empty, except albumArtistName, which
     * stays null.
     */
    public Album() {
        this.albumId = -1;
        this.title = "";
        this.artistName = "";
        this.artistId = -1;
        this.songCount = -1;
        this.year = -1;
        this.coverUrl = "";
        this.songId = -1;
    }

    public long getArtistId() {
        return artistId;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getAlbumArtistName() {
        return albumArtistName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getAlbumId() {
        return albumId;
    }

    public MusicPlaylist getPlaylist() {
        return playlist;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Matches by Song.equals through List.indexOf and gives -1 for a missing song. setSongs must
     * have been called first, otherwise songs is null.
     */
    public int indexOfSong(Song song){
        return songs.indexOf(song);
    }


    public int getSongCount()
    {
        return songCount;
    }

    public long getSongId()
    {
        return songId;
    }

    public int getSongIndex()
    {
        return songIndex;
    }

    public List<Song> getSongs()
    {
        return songs;
    }

    public String getTitle()
    {
        return title;
    }

    public int getYear()
    {
        return year;
    }

    public boolean isAddShelf() {
        return addShelf;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setAlbumArtistName(String albumArtistName) {
        this.albumArtistName = albumArtistName;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setAddShelf(boolean addShelf) {
        this.addShelf = addShelf;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Parcelling part
     */

    @Override
    public void writeToParcel( Parcel dest, int flags) {
        // The order must match Album(Parcel) field for field. Reordering either side shifts every
        // later value into the wrong field.
        dest.writeLong(this.artistId);
        dest.writeString(this.artistName);
        dest.writeString(this.albumArtistName);
        dest.writeLong(this.albumId);
        dest.writeInt(this.songCount);
        dest.writeString(this.title);
        dest.writeInt(this.year);
        dest.writeString(this.coverUrl);
        dest.writeLong(this.songId);
        dest.writeInt(this.position);
        dest.writeInt(this.songIndex);
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public void setSongIndex(int songIndex) {
        this.songIndex = songIndex;
    }

    /**
     * Leaves songId at 0 rather than -1, and albumArtistName null.
     */
    public Album(long _id, String _title, String _artistName, long _artistId, int _songCount, int _year, String cover) {
        this.albumId = _id;
        this.title = _title;
        this.artistName = _artistName;
        this.artistId = _artistId;
        this.songCount = _songCount;
        this.year = _year;
        this.coverUrl = cover;
    }

    public static final Parcelable.Creator<Album> CREATOR = new Parcelable.Creator<Album>()
    {
        @Override
        public Album createFromParcel(Parcel in)
        {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size)
        {
            return new Album[size];
        }
    };

    protected Album(Parcel in)
    {
        this.artistId = in.readLong();
        this.artistName = in.readString();
        this.albumArtistName = in.readString();
        this.albumId = in.readLong();
        this.songCount = in.readInt();
        this.title = in.readString();
        this.year = in.readInt();
        this.coverUrl = in.readString();
        this.songId = in.readLong();
        this.position = in.readInt();
        this.songIndex = in.readInt();
    }
}
