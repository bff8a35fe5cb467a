/*
 * Names the download table and its columns as private string constants on a BaseDao subclass,
 * covering a download's URL, save name and path, last-modified value, downloaded and total sizes,
 * chunked flag and state flag.
 */
package com.norsavik.android.core.download.db;

import com.norsavik.android.core.database.dao.BaseDao;

public class DownloadDao extends BaseDao {

    private static final String TABLE = "DOWNLOAD_TABLE";

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_SAVE_NAME = "save_name";
    private static final String COLUMN_SAVE_PATH = "save_path";
    private static final String COLUMN_LAST_MODIFIED = "last_modified";
    private static final String COLUMN_DOWNLOAD_SIZE = "download_size";
    private static final String COLUMN_TOTAL_SIZE = "total_size";
    private static final String COLUMN_IS_CHUNKED = "is_chunked";
    private static final String COLUMN_DOWNLOAD_FLAG = "download_flag";

}
