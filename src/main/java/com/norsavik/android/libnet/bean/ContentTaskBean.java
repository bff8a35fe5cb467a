/*
 * A page of study tasks: paging counters plus a list of TaskItemInfo rows. Each row describes one
 * content item with its time window, its study-time, exam and comment requirements, and its
 * completion state.
 */
package com.norsavik.android.libnet.bean;

import java.util.ArrayList;

public class ContentTaskBean {

    public int currentPage;
    public int pageNum;
    public int total;
    /**
     * Starts as an empty list, so a newly built instance can be iterated without a null check.
     */
    public ArrayList<TaskItemInfo> rows = new ArrayList<>();

    public static class TaskItemInfo {
        public String contentId;
        public String title;
        public String bookType;
        public String description;
        public String resource;
        public long endTime;
        public long startTime;
        //是否需要学习时长
        public String needStudyTime;
        //用户已学习时长
        public long userStudyTime;
        //本条学习任务学习总时长
        public long studyTime;
        //学习时长是否完成
        public String hasFinishedStudyTime;
        //需要考试: 0无需考试
        public String needExam;
        //考试是否完成
        public String hasFinishedExam;
        public String examinationType;
        /**
         * The codes 1 to 7 match the CONTENT_TYPE_ constants in PartyStudyDataBean.
         */
        public int contentType;//内容类型: 1:电子书 2:单图文3:视频 4:附件5:单个文本6:外链 7 内链
        public String examinationContentId;
        public int studyTaskType;
        //评论是否完成
        public String hasFinishedComment;
        //评论：0无需评论
        public String needComment;
        public String finished;
        //task id
        public long userStudyTaskId;
        //1已完成，0未开始， 2已过期
        public long userStudyTaskStatus;

    }
}
