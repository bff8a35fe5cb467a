/*
 * Immutable artist record whose fields are set once by a constructor. The no-arg form gives -1 for
 * id and counts and an empty name, and the full constructor takes albumCount before songCount.
 */
package com.norsavik.android.core.database.bean;

public class Artist {

    public final long id;
    public final String name;
    public final int songCount;
    public final int albumCount;

    public Artist() {
        this.id = -1;
        this.name = "";
        this.songCount = -1;
        this.albumCount = -1;
    }

    public Artist(long _id, String _name, int _albumCount, int _songCount) {
        id = _id;
        name = _name;
        songCount = _songCount;
        albumCount = _albumCount;
    }

}
