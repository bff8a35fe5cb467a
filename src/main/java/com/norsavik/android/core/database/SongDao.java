/*
 * Stores song rows in the SONG table, one row per cid, and maps them to and from Song objects.
 * saveSong turns a Song into ContentValues and writes it with replace. The read methods run a
 * query and pass each row through cursorToSong, which also works out whether the song can be
 * played. deleteSong removes the row and clears the download flag on the caller's object.
 */
package com.norsavik.android.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.norsavik.android.core.database.bean.Song;
import com.norsavik.android.core.database.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class SongDao extends BaseDao {

    /**
     * 表名
     */
    private static final String TABLE_NAME = "SONG";

    /**
     * A unique index on cid is what makes replace in saveSong overwrite a song's old row instead
     * of adding a second one.
     */
    private static final String INDEX_NAME = "unique_index_bid";

    /**
     * 列名
     */
    private static final String COLUMN_ID = "_id";

    private static final String COLUMN_CID = "cid";

    private static final String COLUMN_TITLE = "title";

    private static final String COLUMN_BOOK_ID = "book_id";

    private static final String COLUMN_BOOK_NAME = "book_name";

    private static final String COLUMN_AUTHOR_ID = "author_id";

    private static final String COLUMN_AUTHOR_NAME = "author_name";

    private static final String COLUMN_URL = "url";

    private static final String COLUMN_SIZE = "size";

    private static final String COLUMN_DURATION = "duration";

    private static final String COLUMN_DATE = "date";

    private static final String COLUMN_QUALITY = "quality";

    private static final String COLUMN_TRACK_NUMBER = "track_number";

    private static final String COLUMN_DESCRIPTION = "description";

    private static final String COLUMN_COVER_URL = "cover_url";

    private static final String COLUMN_DOWNLOAD = "download";

    private static final String COLUMN_PATH = "path";
    private static final String COLUMN_EXTRA = "extra";

    public static String createUniqueIndexSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE UNIQUE INDEX ").append(INDEX_NAME)
                .append(" ON ").append(TABLE_NAME)
                .append(" (").append(COLUMN_CID).append(")");
        return sql.toString();
    }

    public static String createTableSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(")
                .append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(COLUMN_CID).append(" BIGINT,")
                .append(COLUMN_TITLE).append(" varchar(100),")
                .append(COLUMN_BOOK_ID).append(" BIGINT, ")
                .append(COLUMN_BOOK_NAME).append(" varchar(100),")
                .append(COLUMN_AUTHOR_ID).append(" BIGINT,")
                .append(COLUMN_AUTHOR_NAME).append(" varchar(100),")
                .append(COLUMN_URL).append(" TEXT,")
                .append(COLUMN_SIZE).append(" INTEGER,")
                .append(COLUMN_DURATION).append(" INTEGER,")
                .append(COLUMN_DATE).append(" BIGINT,")
                .append(COLUMN_QUALITY).append(" varchar(20),")
                .append(COLUMN_TRACK_NUMBER).append(" INTEGER,")
                .append(COLUMN_DESCRIPTION).append(" TEXT,")
                .append(COLUMN_COVER_URL).append(" TEXT,")
                .append(COLUMN_DOWNLOAD).append(" INTEGER,")
                .append(COLUMN_PATH).append(" TEXT,")
                .append(COLUMN_EXTRA).append(" TEXT")
                .append(");");
        return sql.toString();
    }

    private Song cursorToSong(Cursor cursor) {
        // The Song's id comes from cid, not from the autoincrement _id column.
        long id = cursor.getLong(cursor.getColumnIndex(COLUMN_CID));
        String title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE));
        long albumId = cursor.getLong(cursor.getColumnIndex(COLUMN_BOOK_ID));
        String albumName = cursor.getString(cursor.getColumnIndex(COLUMN_BOOK_NAME));
        long artistId = cursor.getLong(cursor.getColumnIndex(COLUMN_AUTHOR_ID));
        String artistName = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHOR_NAME));
        String uri = cursor.getString(cursor.getColumnIndex(COLUMN_URL));
        int size = cursor.getInt(cursor.getColumnIndex(COLUMN_SIZE));
        int duration = cursor.getInt(cursor.getColumnIndex(COLUMN_DURATION));
        long date = cursor.getLong(cursor.getColumnIndex(COLUMN_DATE));
        String quality = cursor.getString(cursor.getColumnIndex(COLUMN_QUALITY));
        int trackNumber = cursor.getInt(cursor.getColumnIndex(COLUMN_TRACK_NUMBER));
        String description = cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION));
        String coverUrl = cursor.getString(cursor.getColumnIndex(COLUMN_COVER_URL));
        int download  =  cursor.getInt(cursor.getColumnIndex(COLUMN_DOWNLOAD));
        String path = cursor.getString(cursor.getColumnIndex(COLUMN_PATH));
        // && binds tighter than ||, so this reads as (download == 1 and a local path) or a
        // non-empty url. For example, download 0 with path "/a" and no url gives false. Download 1
        // with path "/a" gives true. Any url gives true.
        boolean isPlayable = download == 1 && !TextUtils.isEmpty(path) || !TextUtils.isEmpty(uri);
        Song song = new Song(id, title, albumId, albumName, artistId, artistName, uri, size, duration,
                date, quality, trackNumber, description, coverUrl, download, path, isPlayable);
        return song;
    }

    public boolean deleteSong(Song song) {
        // Rows are matched on cid. The flag on the passed Song is reset only when at least one row
        // was really deleted.
        int effectRows = delete(TABLE_NAME, "cid=?", new String[]{song.getId() + ""});
        if (effectRows > 0) {
            song.setDownload(0);
        }
        return effectRows > 0;
    }

    public ContentValues songToContentValues(Song song) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_CID, song.getId());
        contentValues.put(COLUMN_TITLE, song.getTitle());
        contentValues.put(COLUMN_BOOK_ID, song.getAlbumId());
        contentValues.put(COLUMN_BOOK_NAME, song.getAlbumName());
        contentValues.put(COLUMN_AUTHOR_ID, song.getArtistId());
        contentValues.put(COLUMN_AUTHOR_NAME, song.getArtistName());
        // The uri is stored as its string form, and null stays null. _id is never put, so SQLite
        // assigns it.
        contentValues.put(COLUMN_URL, song.getUri() == null ? null : song.getUri().toString());
        contentValues.put(COLUMN_SIZE, song.getSize());
        contentValues.put(COLUMN_DURATION, song.getDuration());
        contentValues.put(COLUMN_DATE, song.getDate());
        contentValues.put(COLUMN_QUALITY, song.getQuality());
        contentValues.put(COLUMN_TRACK_NUMBER, song.getTrackNumber());
        contentValues.put(COLUMN_DESCRIPTION, song.getDescription());
        contentValues.put(COLUMN_COVER_URL, song.getCoverUrl());
        contentValues.put(COLUMN_DOWNLOAD, song.getDownload());
        contentValues.put(COLUMN_PATH, song.getPath());
        return contentValues;
    }

    public void saveSong(Song song) {
        ContentValues values = songToContentValues(song);
        // replace means INSERT OR REPLACE. When a row with the same cid exists, it is deleted and
        // the new values are inserted, so that row gets a new _id.
        replace(TABLE_NAME, null, values);
    }

    public List<Song> getAllSongs() {
        List<Song> songs = new ArrayList<>();
        // The query has no ORDER BY, so the list comes back in whatever order SQLite returns the
        // rows.
        Cursor cursor = query(TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            songs.add(cursorToSong(cursor));
        }
        cursor.close();
        return songs;
    }

    public List<Song> getSongsByDownload(int download) {
        Cursor cursor = query(TABLE_NAME, null, "download=?", new String[]{download + ""}, null, null, null);
        List<Song> songs = new ArrayList<>();
        // An empty result returns the empty list straight away. The loop below would give the same
        // result.
        if (cursor.getCount() == 0) {
            cursor.close();
            return songs;
        }
        while (cursor.moveToNext()) {
            songs.add(cursorToSong(cursor));
        }
        cursor.close();
        return songs;
    }

    public Song getDownloadedSong(int cid) {
        // Only rows with download 1 match. When several match, the first row returned is used, and
        // null means no downloaded copy.
        Cursor cursor = query(TABLE_NAME, null, "cid=? and download=?", new String[]{cid + "", "1"}, null, null, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        Song song = cursorToSong(cursor);
        cursor.close();
        return song;
    }

}
