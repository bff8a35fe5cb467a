/*
 * Screen listing in-progress audio downloads, with pause-all, resume-all and delete-all actions
 * over AudioDownloadManager. Each bulk action runs the manager call on an io thread through a
 * one-item Flowable, then reloads the DownloadingAdapter on the main thread. Delete-all goes
 * through DownloadDeleteAllDialog, which calls back onDeleteAll. A DownloadListener is registered
 * in onCreate and removed in onDestroy, and it reloads the adapter on every download event. The
 * "download_complete" extra only decides whether the button leading to DownloadCompleteActivity is
 * shown.
 */
package com.norsavik.android.sfreader.ui.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavik.android.core.download.DownloadListener;
import com.norsavik.android.core.music.AudioDownloadManager;
import com.norsavik.android.liblist.DividerItemDecoration;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ui.BaseActivity;
import com.norsavik.android.sfreader.ui.adapter.DownloadingAdapter;
import com.liulishuo.filedownloader.BaseDownloadTask;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 正在下载
 */
public class DownloadingActivity extends BaseActivity implements View.OnClickListener, DownloadDeleteAllDialog.OnDownloadDeleteAllListener {

    private RecyclerView recyclerView;
    private DownloadingAdapter adapter;
    private DownloadDeleteAllDialog deleteAllDialog;
    /**
     * Entry to the completed-downloads screen; it is visible only when the launching intent
     * carried download_complete set to true.
     */
    private View downloadDoneView;
    /**
     * Opens the screen without the extra, so the completed-downloads button stays hidden.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, DownloadingActivity.class));
    }
    /**
     * Opens the screen with download_complete set to the given flag; true shows the
     * completed-downloads button, and false hides it as start does.
     */
    public static void startCompleted(Context context,boolean showDownloadDoneIcon) {
        Intent intent = new Intent(context, DownloadingActivity.class);
        intent.putExtra("download_complete",showDownloadDoneIcon);
        context.startActivity(intent);
    }
    @Override
    public void setPresenter() {

    }
    /**
     * Builds the list, wires each toolbar button to onClick and prepares the delete-all dialog. It
     * must run before initData and before the listener is registered, because both use the adapter
     * created here.
     */
    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new DownloadingAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.download_pause).setOnClickListener(this);
        findViewById(R.id.download_start).setOnClickListener(this);
        findViewById(R.id.download_delete).setOnClickListener(this);
        downloadDoneView = findViewById(R.id.download_done);
        downloadDoneView.setOnClickListener(this);
        deleteAllDialog = new DownloadDeleteAllDialog(this);
        deleteAllDialog.setDescription(R.string.download_delete_all_desc);
        deleteAllDialog.setOnDownloadDeleteListener(this);
        // A missing intent or an absent extra counts as false, which hides the button.
        if(getIntent()!=null&&getIntent().getBooleanExtra("download_complete",false)){
            downloadDoneView.setVisibility(View.VISIBLE);
        }else{
            downloadDoneView.setVisibility(View.GONE);
        }
    }

    private void initData() {
        adapter.initData();
    }

    @Override
    public void onDeleteAll() {
        // Flowable.just(1) only triggers the work: the value is ignored, cancelAllDownloads runs
        // off the main thread, and the adapter reloads on the main thread afterwards. If the map
        // throws, the error consumer does nothing and the list is not reloaded.
        Flowable.just(1).subscribeOn(Schedulers.io())
                .map(new Function<Integer, Boolean>() {
                    @Override
                    public Boolean apply(@NonNull Integer integer) {
                        AudioDownloadManager.getInstance().cancelAllDownloads();
                        return true;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean aBoolean) {
                        adapter.initData();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.download_pause:
                // With no rows there is nothing to pause, so no work is scheduled.
                if (adapter.getItemCount() <= 0) return;
                // Same io-then-main pattern as onDeleteAll; here every download is paused before
                // the list is reloaded.
                Flowable.just(1).subscribeOn(Schedulers.io())
                        .map(new Function<Integer, Boolean>() {
                            @Override
                            public Boolean apply(@NonNull Integer integer) {
                                AudioDownloadManager.getInstance().pauseAllDownloads();
                                return true;
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(@NonNull Boolean aBoolean) {
                                adapter.initData();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) {

                            }
                        });
                break;
            case R.id.download_start:
                // Restarts all downloads off the main thread; this is skipped when the list is
                // empty.
                if (adapter.getItemCount() <= 0) return;
                Flowable.just(1).subscribeOn(Schedulers.io())
                        .map(new Function<Integer, Boolean>() {
                            @Override
                            public Boolean apply(@NonNull Integer integer) {
                                AudioDownloadManager.getInstance().restartAllDownloads();
                                return true;
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(@NonNull Boolean aBoolean) {
                                adapter.initData();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) {

                            }
                        });
                break;
            case R.id.download_delete:
                if (adapter.getItemCount() <= 0) return;
                // The dialog is normally built in initViews; this rebuilds it with the same
                // listener and text if the field is null.
                if (deleteAllDialog == null) {
                    deleteAllDialog = new DownloadDeleteAllDialog(this);
                    deleteAllDialog.setOnDownloadDeleteListener(this);
                    deleteAllDialog.setDescription(R.string.download_delete_all_desc);
                }
                deleteAllDialog.show();
                break;
            case R.id.download_done:
                DownloadCompleteActivity.start(this,false);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloading);
        initViews();
        initData();
        // The listener is added last, after the adapter has been created and first loaded, because
        // every callback reloads it.
        AudioDownloadManager.getInstance().addListener(downloadListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the manager from calling into the adapter of a destroyed
        // activity.
        AudioDownloadManager.getInstance().removeListener(downloadListener);
    }

    /**
     * Every event, including each progress tick, triggers a full adapter reload rather than an
     * update of the single task. The task and byte counts passed in are not read.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onCompleted(BaseDownloadTask task) {
            adapter.initData();
        }

        @Override
        public void onDownloadProgress(BaseDownloadTask task, int downladed, int totle) {
            adapter.initData();
        }

        @Override
        public void onError(BaseDownloadTask task, Throwable e) {
            adapter.initData();
        }

        @Override
        public void onWarn(BaseDownloadTask task) {
            adapter.initData();
        }
    };
}
