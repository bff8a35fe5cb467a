/*
 * Lists the user's study tasks in a pull-to-refresh list, takes pages from ContentTaskPresenter
 * and renders each task with buttons that lead to content, comment or exam pages. Data comes from
 * the presenter into showTasks. That method fills the shared taskItems list the adapter reads and
 * records each task in ZQContentTaskDatabase with its userStudyTaskId, a content id and its
 * content type. Unstarted records there are cleared when the screen is built, before each pull
 * refresh and on destroy. initViews must run before any row is created, since it sets the context
 * the adapter inflates with.
 */
package com.norsavik.android.auth.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavik.android.auth.R;
import com.norsavik.android.auth.ui.widgets.MessageTextDialog;
import com.norsavik.android.core.database.ZQContentTaskDatabase;
import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.libarch.utils.DateUtils;
import com.norsavik.android.liblist.RefreshRecyclerView;
import com.norsavik.android.libnet.bean.ContentTaskBean;

import java.util.ArrayList;

/***
 *
 *
 * 学习任务列表
 *
 */
@Route(path = "/user/task", name = "学习任务")
public class ContentTaskActivity extends BaseActivity<ContentTaskContract.Presenter>
        implements ContentTaskContract.View, RefreshRecyclerView.RefreshListener {

    RefreshRecyclerView recyclerView;
    ContentTaskRecyclerViewDataAdapter adapter;
    /**
     * Set to this activity in initViews. The adapter inflates rows with it and the not-started
     * dialog casts it to Activity, so both depend on initViews having run.
     */
    Context context;
    /**
     * Backing list shared by showTasks, which clears or appends to it, and the adapter, which
     * reads it by position. Pages accumulate here across loads.
     */
    ArrayList<ContentTaskBean.TaskItemInfo> taskItems = new ArrayList<>();

    /**
     * Launches this screen with an explicit intent from the given context.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ContentTaskActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void setPresenter() {
        // Supplies the presenter that onRefresh and onLoadMore call into.
        presenter = new ContentTaskPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_task);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears unstarted task records when the screen goes away, after the base class teardown.
        ZQContentTaskDatabase.clearUnstartedTasks();
    }

    protected void initViews() {
        context = this;
        initToolBar(R.string.channel_study);

        recyclerView = findViewById(R.id.refresh_layout);
        adapter = new ContentTaskRecyclerViewDataAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Layout shown for an empty list. It is inflated without attaching so the list can place
        // it itself.
        recyclerView.setViewHolder(LayoutInflater.from(this).inflate(R.layout.refresh_task_empty, recyclerView, false));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setRefreshListener(this);
        recyclerView.autoRefresh();
        recyclerView.setShowFooterAtLestCount(10);
        recyclerView.setFooterEnable(true);

        // Clears unstarted records left from earlier when the screen is built.
        ZQContentTaskDatabase.clearUnstartedTasks();
    }

    @Override
    public void showTasks(ContentTaskBean contentTaskBean, boolean clear, boolean hasNextPage) {
        // clear is true for a first-page reload and false when appending the next page. On a
        // failed reload the presenter passes clear true with a null bean, which leaves the list
        // empty.
        if (clear) {
            taskItems.clear();
        }

        // A null bean or null rows adds nothing, but the load still finishes below.
        if ((null != contentTaskBean && null != contentTaskBean.rows)) {
            for (ContentTaskBean.TaskItemInfo item : contentTaskBean.rows) {
                taskItems.add(item);

                // Exam tasks (type 2) are recorded with their examination content id; all others
                // are recorded with contentId.
                if (2 == item.studyTaskType) {
                    // An empty or null examination id is replaced on the item itself with a fixed
                    // placeholder, so openEnterprisePage later sends the placeholder too.
                    if (TextUtils.isEmpty(item.examinationContentId)) {
                        //没有内容ID时使用占位ID
                        item.examinationContentId = "00000000";
                    }

                    ZQContentTaskDatabase.addContentTask(
                            item.userStudyTaskId,
                            item.examinationContentId,
                            item.contentType
                    );
                } else {
                    ZQContentTaskDatabase.addContentTask(
                            item.userStudyTaskId,
                            item.contentId,
                            item.contentType
                    );
                }
            }
        }

        // Ends the refresh or load-more state and tells the list whether another page exists.
        recyclerView.finishLoad(hasNextPage);
    }

    @Override
    public void onRefresh() {
        // Clears unstarted records before reloading so that page one is recorded again from
        // scratch.
        ZQContentTaskDatabase.clearUnstartedTasks();
        presenter.reloadFirstPage();
    }

    @Override
    public void onLoadMore() {
        // The presenter advances its page counter and answers through showTasks with clear false.
        presenter.loadNextPage();
    }

    protected void openCommentPage(ContentTaskBean.TaskItemInfo item) {
        // Opens the comment editor in the "auth" group with the task's content id, its type and a
        // "task" origin marker.
        ARouter.getInstance().build("/comment/add", "auth")
                .withString("content_id", item.contentId)
                .withString("trace_from", "task")
                .withInt("type", item.contentType)
                .navigation();
    }

    protected void openContentPage(ContentTaskBean.TaskItemInfo item) {
        int contentType = item.contentType;

        int contentSubType = 0;
        // Only type 1 with a non-empty bookType gets a sub type: bookType "3" gives 3, and other
        // types use 0. A non-numeric bookType makes Integer.valueOf throw NumberFormatException.
        if (1 == contentType && !TextUtils.isEmpty(item.bookType)) {
            contentSubType = Integer.valueOf(item.bookType);
        }

        // Maps type and sub type to a route path, then opens it with the content id turned into a
        // string and the task title.
        String targetType = ARouterUtils.INSTANCE.getPathByContentTypeExtended(
                contentType,
                contentSubType
        );

        ARouterUtils.INSTANCE.navigateToContent(
                targetType,
                item.contentId + "",
                item.title,
                0
        );
    }

    protected void openEnterprisePage(ContentTaskBean.TaskItemInfo item) {
        // Opens the enterprise page with the examination content id, a type of 1 and the user task
        // id. Both exam button paths lead here.
        ARouter.getInstance().build("/app/enterpriseURL")

                .withString("content_id", item.examinationContentId)
                .withLong("type", 1L)
                .withLong("userStudyTaskId", item.userStudyTaskId)
                .navigation();
    }

    /**
     * Adapter over taskItems with a single view type; every row uses the same layout and holder.
     */
    protected class ContentTaskRecyclerViewDataAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return taskItems.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
            // The cast holds because onCreateViewHolder only returns RecyclerViewHolder_Item.
            ContentTaskBean.TaskItemInfo data = taskItems.get(index);

            ((RecyclerViewHolder_Item) viewHolder).bind(data);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View layoutView = LayoutInflater.from(context)
                    .inflate(R.layout.recycler_user_task_item, viewGroup, false);
            return new RecyclerViewHolder_Item(layoutView);
        }

        /**
         * Holds the views of one task row. They are found once in the constructor and rebound for
         * each task the row is reused for.
         */
        protected class RecyclerViewHolder_Item
                extends RecyclerView.ViewHolder {

            View rootView;
            TextView titleView;
            TextView startTimeView;
            TextView endTimeView;
            TextView progressView;
            TextView stateView;
            TextView sourceView;
            TextView descriptionView;
            TextView statusReadyView;
            View stateIndicatorView;

            View actionLayout;
            TextView studyActionView;
            TextView commentActionView;
            TextView examActionView;

            public RecyclerViewHolder_Item(View itemView) {
                super(itemView);
                rootView = itemView;
                titleView = itemView.findViewById(R.id.contentTaskTitle);
                startTimeView = itemView.findViewById(R.id.contentTaskStartTime);
                endTimeView = itemView.findViewById(R.id.contentTaskEndTime);
                progressView = itemView.findViewById(R.id.contentTaskProgress);
                stateView = itemView.findViewById(R.id.contentTaskState);
                sourceView = itemView.findViewById(R.id.contentTaskSource);
                descriptionView = itemView.findViewById(R.id.contentTaskDescription);
                statusReadyView = itemView.findViewById(R.id.contentTaskStatusReady);
                stateIndicatorView = itemView.findViewById(R.id.contentTaskStateIndicator);

                actionLayout = itemView.findViewById(R.id.contentTaskActionLayout);
                studyActionView = itemView.findViewById(R.id.contentTaskActionStudy);
                commentActionView = itemView.findViewById(R.id.contentTaskActionComment);
                examActionView = itemView.findViewById(R.id.contentTaskActionStudyExam);
            }

            /**
             * Any tap on a not-started row lands here. It builds a MessageTextDialog with the
             * not-started tip and the activity as owner.
             */
            private void onNotStartClick(View view) {
                new MessageTextDialog((Activity) context,
                        getString(R.string.task_not_start_tips),
                        1
                );
            }

            private void onExaminationClick(ContentTaskBean.TaskItemInfo item, View view) {
                openEnterprisePage(item);
            }

            private void onCommentClick(ContentTaskBean.TaskItemInfo item, View view) {
                openCommentPage(item);
            }

            private void onStudyClick(ContentTaskBean.TaskItemInfo item, View view) {
                openContentPage(item);
            }

            private void onStudyCommentClick(ContentTaskBean.TaskItemInfo item, View view) {
                openCommentPage(item);
            }

            private void onExamStudyClick(ContentTaskBean.TaskItemInfo item, View view) {
                openEnterprisePage(item);
            }

            /**
             * Fills one row from a task. Each branch below sets the visibility, text and listeners
             * of the views it uses, so a recycled row shows only this task's state.
             */
            public void bind(ContentTaskBean.TaskItemInfo item) {
                titleView.setText(item.title);
                startTimeView.setText(DateUtils.formatDateTimeSlash(item.startTime));
                endTimeView.setText(DateUtils.formatDateTimeSlash(item.endTime));

                // A study time of 0 hides the progress but keeps its space. Otherwise the row
                // shows, for example, 12 studied of 30 as 学习进度: 12/30分钟.
                if (0 == item.studyTime) {
                    progressView.setVisibility(View.INVISIBLE);
                } else {
                    progressView.setVisibility(View.VISIBLE);
                    progressView.setText(
                            "学习进度: "
                                    + item.userStudyTime
                                    + "/"
                                    + item.studyTime
                                    + "分钟"
                    );
                }

                // Listeners are cleared first because rows are recycled. Without this, a started
                // task could inherit the not-started row tap, or a hidden button could keep an old
                // handler.
                rootView.setOnClickListener(null);
                studyActionView.setOnClickListener(null);
                commentActionView.setOnClickListener(null);
                examActionView.setOnClickListener(null);
                // Status 0 hides the action buttons and makes the whole row show the tip. Any
                // other status shows the buttons and leaves the row without a tap handler.
                if (0 == item.userStudyTaskStatus) {
                    //还未开始
                    actionLayout.setVisibility(View.GONE);
                    statusReadyView.setVisibility(View.VISIBLE);
                    rootView.setOnClickListener(
                            view -> onNotStartClick(view)
                    );
                } else {
                    //进行中,已经结束
                    actionLayout.setVisibility(View.VISIBLE);
                    statusReadyView.setVisibility(View.GONE);
                }

                // The resource is concatenated as is, so a null source shows the text "null".
                sourceView.setText("来源: " + item.resource);
                if (TextUtils.isEmpty(item.description)) {
                    descriptionView.setVisibility(View.GONE);
                } else {
                    descriptionView.setVisibility(View.VISIBLE);
                    descriptionView.setText(item.description);
                }

                // Exam tasks use the study button for the exam itself and always hide the separate
                // exam button. Other tasks use the study button to open content and may show the
                // exam button.
                if (2 == item.studyTaskType) {
                    //考试项目
                    if (0 == item.finished.compareToIgnoreCase("n")) {
                        //未完成
                        stateView.setText("未完成");
                        // This branch is taken only when finished equals "n" ignoring case. Any
                        // other value, empty included, takes the finished branch, and a null value
                        // would throw.
                        stateIndicatorView.setVisibility(View.VISIBLE);
                        studyActionView.setText(R.string.task_action_examination);
                        studyActionView.setBackgroundResource(R.drawable.content_task_btn_enable_bk);
                        studyActionView.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
                    } else {
                        //已完成
                        stateView.setText("已完成");
                        stateIndicatorView.setVisibility(View.INVISIBLE);
                        studyActionView.setText(R.string.task_action_examination_finish);
                        studyActionView.setBackgroundResource(R.drawable.content_task_btn_disable_bk);
                        studyActionView.setTextColor(getContext().getResources().getColor(R.color.color_black_999999));
                    }
                    // The listener is attached whether or not the task is finished; only the text
                    // and colours change.
                    studyActionView.setOnClickListener(
                            view -> onExaminationClick(item, view)
                    );

                    //是否需要评论
                    if (0 == item.needComment.compareToIgnoreCase("y")) {
                        //需要评论
                        commentActionView.setVisibility(View.VISIBLE);
                        // The comment button shows when needComment is "y" ignoring case. A
                        // hasFinishedComment of "y" only greys it out, and it still opens the
                        // comment page.
                        if (0 == item.hasFinishedComment.compareToIgnoreCase("y")) {
                            //已经评论了
                            commentActionView.setText(R.string.task_action_comment_finish);
                            commentActionView.setBackgroundResource(R.drawable.content_task_btn_disable_bk);
                            commentActionView.setTextColor(getContext().getResources().getColor(R.color.color_black_999999));
                        } else {
                            //尚未评论
                            commentActionView.setText(R.string.task_action_comment);
                            commentActionView.setBackgroundResource(R.drawable.content_task_btn_enable_bk);
                            commentActionView.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
                        }
                        commentActionView.setOnClickListener(
                                view -> onCommentClick(item, view)
                        );
                    } else {
                        //不需要评论
                        commentActionView.setVisibility(View.GONE);
                    }

                    // Exam tasks never show the separate exam button.
                    examActionView.setVisibility(View.GONE);
                } else {
                    //学习项目
                    if (0 == item.finished.compareToIgnoreCase("n")) {
                        //未完成
                        stateView.setText("未完成");
                        stateIndicatorView.setVisibility(View.VISIBLE);
                        studyActionView.setText(R.string.task_action_study);
                        studyActionView.setBackgroundResource(R.drawable.content_task_btn_enable_bk);
                        studyActionView.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
                    } else {
                        //已完成
                        stateView.setText("已完成");
                        stateIndicatorView.setVisibility(View.INVISIBLE);
                        studyActionView.setText(R.string.task_action_study_finish);
                        studyActionView.setBackgroundResource(R.drawable.content_task_btn_disable_bk);
                        studyActionView.setTextColor(getContext().getResources().getColor(R.color.color_black_999999));
                    }
                    // For study tasks this button opens the content page, finished or not.
                    studyActionView.setOnClickListener(
                            view -> onStudyClick(item, view)
                    );

                    //是否需要评论
                    if (0 == item.needComment.compareToIgnoreCase("y")) {
                        //需要评论
                        commentActionView.setVisibility(View.VISIBLE);
                        if (0 == item.hasFinishedComment.compareToIgnoreCase("y")) {
                            //已经评论了
                            commentActionView.setText(R.string.task_action_comment_finish);
                            commentActionView.setBackgroundResource(R.drawable.content_task_btn_disable_bk);
                            commentActionView.setTextColor(getContext().getResources().getColor(R.color.color_black_999999));
                        } else {
                            //尚未评论
                            commentActionView.setText(R.string.task_action_comment);
                            commentActionView.setBackgroundResource(R.drawable.content_task_btn_enable_bk);
                            commentActionView.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
                        }
                        commentActionView.setOnClickListener(
                                view -> onStudyCommentClick(item, view)
                        );
                    } else {
                        //不需要评论
                        commentActionView.setVisibility(View.GONE);
                    }

                    //是否需要考试
                    if (0 == item.needExam.compareToIgnoreCase("y")) {
                        //需要考试
                        examActionView.setVisibility(View.VISIBLE);
                        // The exam button appears only when needExam is "y" ignoring case. A
                        // hasFinishedExam of "y" greys it out, but it still opens the enterprise
                        // page.
                        if (0 == item.hasFinishedExam.compareToIgnoreCase("y")) {
                            //已经考试了
                            examActionView.setText(R.string.task_action_examination_finish);
                            examActionView.setBackgroundResource(R.drawable.content_task_btn_disable_bk);
                            examActionView.setTextColor(getContext().getResources().getColor(R.color.color_black_999999));
                        } else {
                            //尚未考试
                            examActionView.setText(R.string.task_action_examination);
                            examActionView.setBackgroundResource(R.drawable.content_task_btn_enable_bk);
                            examActionView.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
                        }
                        examActionView.setOnClickListener(
                                view -> onExamStudyClick(item, view)
                        );
                    } else {
                        //不需要考试
                        examActionView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
