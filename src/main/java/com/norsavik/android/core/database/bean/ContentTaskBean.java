/*
 * Mutable holder for a batch of content tasks: total, failed and completed counts plus one
 * ContentTaskInfo per task. Nothing here keeps the counts in step with the list.
 */
package com.norsavik.android.core.database.bean;

import java.util.ArrayList;

public class ContentTaskBean {
    public int totalCount;
    public int failedCount;
    public int completedCount;
    /**
     * Starts as an empty list rather than null.
     */
    public ArrayList<ContentTaskInfo> tasks = new ArrayList<>();
    public static class ContentTaskInfo{
        public long databaseId;
        public long taskId;
        public long startTime;
        public long endTime;
        public String contentName;
        public String title;
        public int progress;
        public long contentId;
        public String description;
        public long duration;
        public long totalBytes;
        public long downloadedBytes;
        public String coverUrl;
        public long lastModified;
        public String url;
        public int status;
        public String path;
        public String savePath;
        public long createTime;
    }
}
