/*
 * Holds the table and column names that DBHelper uses to create the trace and task tables and that
 * the two DAOs query. Changing a value does not change existing databases, because onCreate runs
 * only for a new file.
 */
package com.norsavik.android.core.database;

public final class ZQDatabaseConsts {

    public static final String TRACE_TABLE  = "table_user_trace";
    public static final String TASK_TABLE  = "table_user_task_x";

    /**
     * Every row class here inherits _id, the autoincrement key used to delete and update single
     * rows.
     */
    public interface BaseColumns {
        public static final String _ID   = "_id";
    }

    public static final class UserTraceColumns implements BaseColumns {
        public static final String NAME     = "v4_trace_name";
        public static final String DATA     = "v4_trace_data";
        public static final String STATUS   = "v4_trace_status";
    }

    public static final class UserTaskColumns implements BaseColumns {
        public static final String TASK_ID      = "task_id";
        public static final String CONTENT_ID   = "task_content_id";
        public static final String CONTENT_TYPE = "task_content_type";
        public static final String START_TIME   = "task_start_time";
        public static final String END_TIME     = "task_end_time";
    }
}
