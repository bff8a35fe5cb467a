/*
 * Base for paged party lists. A subclass supplies the request and says how a row is titled,
 * summarised and opened; this class owns the rows, the paging state and the RecyclerView. The
 * refresh listener calls load with page 1 on refresh and page + 1 on load-more, and autoRefresh
 * starts the first load. Every subscription is collected, so onDestroy can cancel them all.
 */
package com.norsavik.android.sfreader.ui.party;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libnet.ApiResponse;
import com.norsavik.android.libnet.bean.PageDataBean;
import com.norsavik.android.liblist.RefreshRecyclerView;
import com.norsavik.android.sfreader.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * A party app's list of contents (title in the extra "title"), page by page; a row opens its content page.
 */
abstract class PartyContentListActivity<T> extends BaseActivity {

    static final int PAGE_SIZE = 20;

    private final List<T> rows = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private RefreshRecyclerView list;
    /**
     * The last page loaded successfully. It is 0 until the first load finishes.
     */
    private int page;

    protected abstract Observable<ApiResponse<PageDataBean<T>>> request(int page, int pageSize);

    protected abstract String title(T row);

    protected abstract String summary(T row);

    protected abstract void open(T row);

    @Override
    public void setPresenter() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_content_list);
        initToolBar(getIntent().getStringExtra("title"));
        list = findViewById(R.id.party_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RowAdapter());
        list.setLoadMoreEnabled(true);
        list.setRefreshListener(new RefreshRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                load(1);
            }

            @Override
            public void onLoadMore() {
                load(page + 1);
            }
        });
        list.autoRefresh();
    }

    private void load(int next) {
        disposables.add(request(next, PAGE_SIZE).compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe(data -> {
                    // Page 1 is a refresh. Old rows are dropped only once the new ones have
                    // arrived, so a failed refresh keeps the current list.
                    if (next == 1) {
                        rows.clear();
                    }
                    rows.addAll(data.getRows());
                    // Advanced only on success, so a failed load-more asks for the same page next
                    // time.
                    page = next;
                    list.getAdapter().notifyDataSetChanged();
                    // Passes whether fewer rows are held than the total. With a total of 45, page
                    // 2 leaves 40 < 45 (true) and page 3 reaches 45 (false). An error passes
                    // false.
                    list.finishLoad(rows.size() < data.getTotal());
                }, e -> {
                    list.finishLoad(false);
                    onNetworkError(e);
                }));
    }

    @Override
    protected void onDestroy() {
        // clear disposes every pending request, so no callback touches the list after destroy.
        disposables.clear();
        super.onDestroy();
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_party_content_item, parent, false);
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            T row = rows.get(position);
            ((TextView) holder.itemView.findViewById(R.id.party_item_title)).setText(title(row));
            ((TextView) holder.itemView.findViewById(R.id.party_item_summary)).setText(summary(row));
            // The listener is set again on every bind, so a recycled view opens the row it now
            // shows.
            holder.itemView.setOnClickListener(v -> open(row));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
