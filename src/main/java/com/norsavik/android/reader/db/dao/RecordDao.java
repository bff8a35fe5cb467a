/*
 * Stores reading-progress records in the SQLite RECORD table, one row per content id and content
 * type pair, enforced by a unique index. createTableSql and createUniqueIndexSql give the schema
 * statements, and toContentValues and readRecord map a RecordBean to and from a row. saveRecord
 * looks up the stored row with findRecord, then inserts, skips or replaces it depending on which
 * modify time is newer. saveRecords runs saveRecord for a batch inside one transaction.
 * listRecords, countByContentType and getLatestModifyTime read rows of a single content type,
 * ordering or gating by the time column.
 */
package com.norsavik.android.reader.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.norsavik.android.reader.model.bean.RecordBean;

import java.util.ArrayList;
import java.util.List;

public class RecordDao extends BaseDao{

    private final static String tableName = "RECORD";
    /**
     * The index covers content_id plus content_type, so two rows can share a content id only when
     * their types differ.
     */
    private final static String uniqueIndexName = "unique_record_index";

    private final static String idColumn = "_id";
    private final static String contentIdColumn = "content_id";
    private final static String contentNameColumn = "content_name";
    private final static String contentTypeColumn ="content_type";
    private final static String authorColumn = "author";
    private final static String chapterNameColumn = "chapter_name";
    private final static String chapterIdColumn = "chapter_id";
    private final static String positionColumn = "position";
    private final static String bookTypeColumn = "book_type";
    private final static String timeColumn = "time";
    private final static String descriptionColumn = "description";
    private final static String coverColumn = "cover";


    /**
     * Must run after createTableSql, since the index refers to the RECORD table that statement
     * creates.
     */
    public static String createUniqueIndexSql(){
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE UNIQUE INDEX ").append(uniqueIndexName)
                .append(" ON ").append(tableName)
                .append(" (").append(contentIdColumn)
                .append(",").append(contentTypeColumn)
                .append(")");
        return sb.toString();
    }

    /**
     * Column order here does not matter to readRecord, which looks each column up by name.
     */
    public static String createTableSql(){
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append("(")
                .append(idColumn).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(contentIdColumn).append(" BIGINT,")
                .append(contentNameColumn).append(" varchar(100),")
                .append(authorColumn).append(" varchar(64),")
                .append(chapterIdColumn).append(" BIGINT,")
                .append(timeColumn).append(" BIGINT,")
                .append(chapterNameColumn).append(" TEXT,")
                .append(descriptionColumn).append(" TEXT,")
                .append(coverColumn).append(" TEXT,")
                .append(contentTypeColumn).append(" INTEGER,")
                .append(positionColumn).append(" INTEGER,")
                .append(bookTypeColumn).append(" INTEGER")
                .append(");");
        return sb.toString();
    }

    /**
     * Copies the cursor's current row into a new RecordBean by column name, including _id, so
     * callers must select all columns, as findRecord does with a null projection and listRecords
     * does with select *.
     */
    private RecordBean readRecord(Cursor cursor){
        RecordBean recordBean = new RecordBean();
        recordBean.setContentId(cursor.getLong(cursor.getColumnIndex(contentIdColumn)));
        recordBean.setContentName(cursor.getString(cursor.getColumnIndex(contentNameColumn)));
        recordBean.setContentType(cursor.getInt(cursor.getColumnIndex(contentTypeColumn)));
        recordBean.setAuthor(cursor.getString(cursor.getColumnIndex(authorColumn)));
        recordBean.setChapterName(cursor.getString(cursor.getColumnIndex(chapterNameColumn)));
        recordBean.setChapterId(cursor.getLong(cursor.getColumnIndex(chapterIdColumn)));
        recordBean.setPosition(cursor.getInt(cursor.getColumnIndex(positionColumn)));
        recordBean.setBookType(cursor.getInt(cursor.getColumnIndex(bookTypeColumn)));
        recordBean.setModifyTime(cursor.getLong(cursor.getColumnIndex(timeColumn)));
        recordBean.setDescription(cursor.getString(cursor.getColumnIndex(descriptionColumn)));
        recordBean.setCover(cursor.getString(cursor.getColumnIndex(coverColumn)));

        recordBean.setId(cursor.getInt(cursor.getColumnIndex(idColumn)));
        return recordBean;
    }

    /**
     * Puts every column except _id, so an insert lets SQLite assign the key; a null bean gives
     * null.
     */
    public static ContentValues toContentValues(RecordBean recordBean){
        if(recordBean==null) return null;
        ContentValues cv = new ContentValues();
        cv.put(contentIdColumn, recordBean.getContentId());
        cv.put(contentNameColumn, recordBean.getContentName());
        cv.put(contentTypeColumn, recordBean.getContentType());
        cv.put(authorColumn, recordBean.getAuthor());
        cv.put(chapterNameColumn, recordBean.getChapterName());
        cv.put(chapterIdColumn, recordBean.getChapterId());
        cv.put(bookTypeColumn, recordBean.getBookType());
        cv.put(timeColumn, recordBean.getModifyTime());
        cv.put(descriptionColumn, recordBean.getDescription());
        cv.put(positionColumn, recordBean.getPosition());
        cv.put(coverColumn, recordBean.getCover());
        return cv;
    }

    public void deleteAll(){
        delete(tableName, null, null);
    }

    /**
     * Counts rows of one content type; the result stays 0 if the cursor has no first row.
     */
    public int countByContentType(int contentType){
        String sql = "select count(*) from RECORD where content_type=?";
        String[] selectionArgs = new String[]{String.valueOf(contentType)};
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        int countResult = 0;
        if(cursor.moveToFirst()){
            countResult = cursor.getInt(0);
        }
        cursor.close();
        return countResult;
    }

    /**
     * saveRecord calls this only after finding a stored row for the same content id and type whose
     * time is older.
     */
    public long updateRecord(RecordBean recordBean){
        return replace(tableName, null, toContentValues(recordBean));
    }

    public RecordBean findRecord(long contentId, int contentType){
        // Negative ids or types return null without querying the database.
        if(contentId<0 || contentType<0) return null;
        String where = contentIdColumn+"=? AND "+contentTypeColumn+"=?";
        String[] whereArgs = new String[]{String.valueOf(contentId), String.valueOf(contentType)};
        RecordBean recordBean = null;
        Cursor cursor = query(tableName, null, where, whereArgs, null, null, null);
        if(cursor.getCount()==0) { cursor.close(); return null; }
        // Only the first row is read, and the unique index allows at most one match.
        while (cursor.moveToNext()){
            recordBean = readRecord(cursor);
            break;
        }
        cursor.close();
        return recordBean;
    }

    public List<RecordBean> listRecords(int contentType, int pageIndex, int pageSize){
        // pageIndex is 1-based: 0 and 1 both map to offset 0, while pageIndex 3 with pageSize 20
        // gives offset 40, which is rows 41 to 60 of the newest-first list.
        if(pageIndex-1<0) pageIndex=0;
        else pageIndex = pageIndex-1;
        String sql = "select * from "+tableName +" where "+contentTypeColumn+"=? order by "+
                timeColumn+" desc limit ? offset ?";
        String[] selectionArgs = new String[]{String.valueOf(contentType), String.valueOf(pageSize),
                String.valueOf(pageSize*pageIndex)};
        List<RecordBean> list = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        if(cursor.getCount()==0) { cursor.close(); return list; }
        while (cursor.moveToNext()){
            list.add(readRecord(cursor));
        }
        cursor.close();
        return list;
    }

    public long getLatestModifyTime(int contentType){
        // Finds the newest modify time stored for one content type; saveRecords compares it with
        // an incoming batch, and 0 is returned if the cursor has no first row.
        String sql = "select max("+timeColumn+") from "+tableName+" where "+contentTypeColumn+"=?";
        String[] selectionArgs = new String[]{String.valueOf(contentType)};
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        List<RecordBean> list = new ArrayList<>();
        long timeResult = 0;
        if(cursor.moveToFirst()){
            timeResult = cursor.getLong(0);
        }
        cursor.close();
        return timeResult;
    }

    public long insertRecord(RecordBean record){
        if(record==null) return -1;
        return insert(tableName, null, toContentValues(record));
    }

    /**
     * Keeps the newer of the stored and incoming records. A new pair is inserted, and an incoming
     * time equal to or older than the stored one is dropped. A newer record takes the stored _id
     * and replaces the row. For example, a stored time of 500 and an incoming time of 500 leave
     * the row untouched.
     */
    public synchronized void saveRecord(RecordBean recordBean){
        if(recordBean==null) return;
        RecordBean record = findRecord(recordBean.getContentId(), recordBean.getContentType());
        if(record==null) {
            insertRecord(recordBean);
            return;
        }
        if(record.getModifyTime()>=recordBean.getModifyTime()) return;
        recordBean.setId(record.getId());
        updateRecord(recordBean);
    }

    public synchronized void saveRecords(int contentType, List<RecordBean> list){
        if(list==null || list.size()==0) return;
        long latestTime = getLatestModifyTime(contentType);
        // Only the first item's time is checked against the newest stored time: with a stored max
        // of 900 and list.get(0) at 800, the whole batch returns without writing.
        if(latestTime>=list.get(0).getModifyTime()) return;
        database.beginTransaction();
        try {
            for (RecordBean recordBean : list) {
                // parseJson runs on each bean's getValue() result before saveRecord reads its
                // content id, type and time.
                recordBean.parseJson(recordBean.getValue());
                // saveRecord locks the same monitor, which Java allows because this thread already
                // holds it.
                saveRecord(recordBean);
            }
            database.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached, so an exception
            // in any item rolls back the whole batch.
            database.endTransaction();
        }
    }

}
