/*
 * Keeps a per-user bookshelf in the SHELF table, with rows found by book id and user id and a
 * status of 1 for shown items and 0 for hidden ones. One shared instance is handed out by
 * getInstance. saveItems and saveItem merge incoming items, updating a matching row or inserting
 * one stamped with the current time, while addItem inserts a bare row only when none exists.
 * listActiveItems, listInactiveItems and isOnShelf filter by user and status, newest date first.
 * hideItem sets status to 0, removeItem deletes the row, and touchItem refreshes the date.
 */
package com.norsavik.android.reader.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.norsavik.android.reader.model.bean.ContentShelfBean;

import java.util.ArrayList;
import java.util.List;

public class ShelfDao extends BaseDao{

    /**
     * 表名
     */
    final private static String tableName = "SHELF";

    /**
     * 列名
     */
    final private static String idColumn = "_id";
    final private static String serverIdColumn = "server_id";
    final private static String bookIdColumn = "book_id";
    final private static String bookNameColumn = "book_name";
    final private static String userIdColumn = "user_id";
    final private static String dateColumn = "date";
    final private static String typeColumn = "type";
    final private static String authorColumn = "author";
    final private static String coverColumn = "cover";
    final private static String statusColumn = "status";

    /**
     * 创建表
     * @return String
     */
    public static String createTableSql(){

        StringBuilder sb = new StringBuilder();
        // The defaults matter: addItem and saveItem never set status, so new rows start active at
        // 1, and addItem also leaves type at 1 and server_id null.
        sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append("(")
                .append(idColumn).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(serverIdColumn).append(" INTEGER,")
                .append(bookIdColumn).append(" BIGINT,")
                .append(userIdColumn).append(" BIGINT DEFAULT -1,")
                .append(dateColumn).append(" BIGINT,")
                .append(typeColumn).append(" INTEGER DEFAULT 1,")
                .append(bookNameColumn).append(" VARCHAR(200),")
                .append(authorColumn).append(" VARCHAR(50),")
                .append(coverColumn).append(" VARCHAR(200),")
                .append(statusColumn).append(" INTEGER DEFAULT 1")
                .append(");");
        return sb.toString();
    }

    /**
     * 单例模式
     */
    protected static class INSTANCE_SELF{
        /**
         * Created when INSTANCE_SELF is first loaded, on the first getInstance call; JVM class
         * initialization ensures only one is built across threads.
         */
        static ShelfDao instance = new ShelfDao();
    }
    public static ShelfDao getInstance(){
        return INSTANCE_SELF.instance;
    }

    /**
     * Returns an empty list rather than null when query yields no cursor; rows come newest date
     * first, each mapped by readItem.
     */
    public List<ContentShelfBean.ContentShelfItemInfo> listActiveItems(long user_id){
        List<ContentShelfBean.ContentShelfItemInfo> list = new ArrayList<>();
        Cursor cursor = query(tableName, null,
                userIdColumn+" = ? AND "+statusColumn+" = ?", new String[]
                        {String.valueOf(user_id), "1"}, null, null,
                dateColumn+" DESC");
        if(cursor==null) return list;
        while (cursor.moveToNext()){
            list.add(readItem(cursor));
        }
        cursor.close();
        return list;
    }

    protected ContentShelfBean.ContentShelfItemInfo readItem(Cursor cursor){
        ContentShelfBean.ContentShelfItemInfo itemInfo = new ContentShelfBean.ContentShelfItemInfo();
        // id is taken from server_id, not the local _id, which matches the key that hideItem and
        // removeItem filter on.
        itemInfo.id = cursor.getInt(cursor.getColumnIndex(serverIdColumn));
        itemInfo.bookId = cursor.getLong(cursor.getColumnIndex(bookIdColumn));
        itemInfo.name = cursor.getString(cursor.getColumnIndex(bookNameColumn));
        itemInfo.type = cursor.getInt(cursor.getColumnIndex(typeColumn));
        itemInfo.author = cursor.getString(cursor.getColumnIndex(authorColumn));
        itemInfo.cover = cursor.getString(cursor.getColumnIndex(coverColumn));
        return itemInfo;
    }

    /**
     * True when at least one active row exists for the pair; a row set to status 0 by hideItem
     * makes this false although the row still exists.
     */
    public boolean isOnShelf(long book_id, long user_id){
        Cursor cursor = query(tableName, null, bookIdColumn+" = ? AND "+userIdColumn+" = ? " +
                "AND "+statusColumn+" = ?", new String[]{""+book_id, ""+user_id, "1"}, null, null,
                dateColumn+" DESC");
        if(cursor==null) return false;
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    public List<ContentShelfBean.ContentShelfItemInfo> listInactiveItems(long user_id){
        List<ContentShelfBean.ContentShelfItemInfo> list = new ArrayList<>();
        Cursor cursor = query(tableName, null,
                userIdColumn+" = ? AND "+statusColumn+" = ?", new String[]
                        {user_id+"", "0"}, null, null,
                dateColumn+" DESC");
        if(cursor==null) return list;
        while (cursor.moveToNext()){
            list.add(readItem(cursor));
        }
        cursor.close();
        return list;
    }

    /**
     * The row stays and shows up in listInactiveItems; it matches by server id, so a row added by
     * addItem with a null server_id is not reached by this filter.
     */
    public void hideItem(long server_id, long user_id){
        ContentValues cv = new ContentValues();
        cv.put(statusColumn, 0);
        update(tableName, cv, serverIdColumn+" = ? AND "+userIdColumn+" = ?",
                new String[]{String.valueOf(server_id), user_id+""});
    }

    /**
     * All items share one transaction so the batch is written together, with saveItem called once
     * per item.
     */
    public synchronized void saveItems(List<ContentShelfBean.ContentShelfItemInfo> bookMarks, long user_id){
        if(bookMarks==null || bookMarks.size()==0) return;
        database.beginTransaction();
        for (ContentShelfBean.ContentShelfItemInfo bookMark : bookMarks) {
            saveItem(bookMark, user_id);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public void removeItem(long server_id, long user_id){
        delete(tableName, serverIdColumn+" = ? AND "+userIdColumn+" = ?", new String[]{String.valueOf(server_id),
                user_id+""});
    }


    /**
     * Looks up by book id and user id. An existing row gets its name, type, author, cover and
     * server id overwritten but keeps its date and status, so a book hidden earlier stays hidden
     * after this runs. A new row gets the current time as its date.
     */
    protected void saveItem(ContentShelfBean.ContentShelfItemInfo bookMark, long user_id){
        Cursor cursor = query(tableName, null, bookIdColumn+" = ? AND "+userIdColumn+" = ?", new String[]{bookMark.bookId+"", user_id+""}, null, null, null);
        int count = 0;
        if(cursor!=null){
            count = cursor.getCount();
            cursor.close();
        }
        ContentValues cv = new ContentValues();
        cv.put(serverIdColumn, (long) bookMark.id);
        cv.put(bookIdColumn, bookMark.bookId);
        cv.put(bookNameColumn, bookMark.name);
        cv.put(typeColumn, bookMark.type);
        cv.put(authorColumn, bookMark.author);
        cv.put(coverColumn, bookMark.cover);
        cv.put(userIdColumn, user_id);

        if(count>0){
            update(tableName, cv, bookIdColumn+" = ? AND "+userIdColumn+" = ?", new String[]{
                    bookMark.bookId+"", user_id+""});
        }else{
            cv.put(dateColumn, System.currentTimeMillis());
            insert(tableName, null, cv);
        }
    }

    /**
     * Does nothing when any row for the pair exists, hidden or not, so calling this for a hidden
     * book leaves it hidden.
     */
    public void addItem(long book_id, long user_id){
        Cursor cursor = query(tableName, null, bookIdColumn+" = ? AND "+userIdColumn+" = ?", new String[]{book_id+"", user_id+""}, null, null, null);
        int count = 0;
        if(cursor!=null){
            count = cursor.getCount();
            cursor.close();
        }
        if(count>0) return;

        ContentValues cv = new ContentValues();
        cv.put(userIdColumn, user_id);
        cv.put(bookIdColumn, book_id);
        cv.put(dateColumn, System.currentTimeMillis());
        insert(tableName, null, cv);
    }

    /**
     * Changes only the date, which moves the book to the head of the date-descending lists; if no
     * row matches, nothing changes.
     */
    public void touchItem(long book_id, long user_id){
        ContentValues cv = new ContentValues();
        cv.put(dateColumn, System.currentTimeMillis());
        update(tableName, cv, bookIdColumn+" = ? AND "+userIdColumn+" = ?", new String[]{book_id+"", user_id+""});
    }
}
