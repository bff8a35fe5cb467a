/*
 * Keeps a song queue and a current song, and moves through the queue by play type. Each move finds
 * the current song again with indexOf, so inserting songs needs no stored index to be updated.
 * Album builds one over its own song list, so both share that list. Most methods use the queue
 * directly and need setQueue first; nextSong and previousSong return null instead.
 */
package com.norsavik.android.core.database.bean;

import java.util.List;
import java.util.Random;

public class MusicPlaylist {

    public static final int LOOP_LIST = 0;

    public static final int LOOP_SINGLE = 1;
    public static final int SHUFFLE = 2;
    public static final int ORDER = 3;
    private int playType = LOOP_SINGLE;
    private List<Song> queue;
    private Song currentSong;

    private Album album;

    private String title;

    public MusicPlaylist() {
    }

    public MusicPlaylist(List<Song> songs, Album album) {
        setQueue(songs);
        this.album = album;
    }

    /**
     * With top true the songs go before all existing ones and shift their indices, while
     * currentSong stays the same object.
     */
    public void addSongs(List<Song> songs, boolean top)
    {
        if(!top)
            queue.addAll(songs);
        else
            queue.addAll(0, songs);
    }

    public void addSong(Song song) {
        queue.add(song);
    }

    public void insertSong(Song song, int songIndex){
        queue.add(songIndex, song);
    }

    /**
     * Empties the list itself, so for a playlist made by Album the album's song list is emptied
     * too.
     */
    public void clear()
    {
        queue.clear();
        currentSong = null;
    }

    public Album getAlbum() {
        return album;
    }

    public Song getCurrentSong() {
        return currentSong;
    }

    /**
     * On an empty queue selectIndex changes nothing, so this can still return null.
     */
    public Song getCurrentSongOrFirst(){
        if(currentSong == null)
        {
            selectIndex(0);
        }
        return currentSong;
    }

    public int getPlayType() {
        return playType;
    }

    /**
     * LOOP_LIST, LOOP_SINGLE and ORDER advance and wrap, for example index 2 of 3 goes to 0. Every
     * other type picks a random index. A current song not found in the queue gives -1, so play
     * moves to index 0. The queue must be non-empty.
     */
    public Song nextSong(){
        if(queue == null) return null;
        int songIndex = queue.indexOf(currentSong);
        switch (playType){
            case LOOP_LIST:
            case LOOP_SINGLE:
            case ORDER:
                songIndex ++;
                if(songIndex >= queue.size()) {
                    songIndex = 0;
                }
                break;
            default:
                songIndex = new Random().nextInt(queue.size());
                break;
        }
        return currentSong = queue.get(songIndex);
    }



    /**
     * Stops at the start instead of wrapping. Index 0 stays 0, and a current song not in the queue
     * gives -1, then -2, clamped to 0.
     */
    public Song previousSong(){
        if(queue == null) return null;
        int songIndex = queue.indexOf(currentSong);
        switch (playType){
            case LOOP_LIST:
            case LOOP_SINGLE:
            case ORDER:
                songIndex--;
                if(songIndex < 0)
                    songIndex = 0;
                break;
            default:
                songIndex = new Random().nextInt(queue.size());
                break;
        }
        return currentSong = queue.get(songIndex);
    }


    public List<Song> getQueue() {
        return queue;
    }

    /**
     * Throws for an out-of-range index, where selectIndex returns -1.
     */
    public Song selectSong(int index){
        return currentSong = queue.get(index);
    }

    public String getTitle() {
        return title;
    }

    /**
     * Compares by reference with ==, while the moves find the current song by equals.
     */
    public boolean isCurrentIndex(int index) {
        return currentSong != null && queue != null && index < queue.size() && currentSong == queue.get(index);
    }

    /**
     * Returns the selected song's id. When the index is out of range it returns -1 and leaves
     * currentSong unchanged.
     */
    public long selectIndex(int startIndex) {
        if(queue.size() > startIndex && startIndex >= 0) {
            currentSong = queue.get(startIndex);
            return currentSong.getId();
        }
        return -1;
    }

    public void setPlayType(int currentPlayType) {
        this.playType = currentPlayType;
    }

    /**
     * Selects the first song; on an empty list the earlier currentSong is kept, not cleared.
     */
    public void setQueue(List<Song> queue) {
        this.queue = queue;
        selectIndex(0);
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
