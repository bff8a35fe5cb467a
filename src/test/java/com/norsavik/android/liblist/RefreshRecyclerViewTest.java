/*
 * Exercises RefreshRecyclerView's refresh, load-more, empty view and retry footer against a plain
 * adapter backed by the rows list. Each test refreshes, feeds pages with page, which appends rows
 * and then calls finishLoad, and triggers paging with scrollToEnd. calls records every refresh,
 * load-more and retry callback in order, so one equality check shows both how many there were and
 * their sequence.
 */
package com.norsavik.android.liblist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RefreshRecyclerViewTest {

    private final List<String> calls = new ArrayList<>();
    /**
     * The adapter reads this list directly, so rows appended by page are what the list shows once
     * finishLoad is called.
     */
    private final List<String> rows = new ArrayList<>();
    private RefreshRecyclerView list;
    private View emptyView;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // Each row is a fixed 100 pixels high, so a page of 20 rows is taller than the screen
            // and scrolling to the end really moves the list.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(rows.get(position));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    };

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RefreshRecyclerView(activity);
        // Setting the list as content attaches it, so layout runs and scroll positions take
        // effect.
        activity.setContentView(list);
        list.setAdapter(adapter);
        emptyView = new View(activity);
        // The view that is shown when a refresh brings no rows.
        list.setViewHolder(emptyView);
        list.setRefreshListener(new RefreshRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("more");
            }
        });
    }

    private void page(int from, int count, boolean hasMore) {
        for (int i = from; i < from + count; i++) {
            rows.add("row " + i);
        }
        list.finishLoad(hasMore);
        // Idling runs layout and any posted work, so the list's state is settled before the next
        // step.
        ShadowLooper.idleMainLooper();
    }

    private void scrollToEnd() {
        RecyclerView content = list.getContentView();
        // Uses the last position of the adapter the content view holds, which is the footer.
        content.scrollToPosition(content.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void refreshesThenLoadsMorePagesUntilNoneRemain() {
        list.startRefresh();
        // A second start while a refresh is under way adds no second call, so calls holds a single
        // refresh.
        list.autoRefresh();
        assertEquals(Arrays.asList("refresh"), calls);
        assertEquals(View.GONE, emptyView.getVisibility());

        page(0, 20, true);
        assertEquals(Arrays.asList("refresh"), calls);
        scrollToEnd();
        // The list is scrolled to the end twice, yet only one load-more is made while it is
        // pending.
        scrollToEnd();
        assertEquals(Arrays.asList("refresh", "more"), calls);

        page(20, 5, false);
        scrollToEnd();
        assertEquals(Arrays.asList("refresh", "more"), calls);
        RecyclerView.Adapter<?> shown = list.getContentView().getAdapter();
        // 27 = 25 rows from the two pages, plus a header at position 0 and a footer at 26.
        assertEquals(27, shown.getItemCount());
        assertEquals(RefreshRecyclerView.TYPE_HEADER, shown.getItemViewType(0));
        assertEquals(RefreshRecyclerView.TYPE_FOOTER, shown.getItemViewType(26));
    }

    @Test
    public void emptyResultShowsTheEmptyViewAndAFailedPageRetriesThroughTheFooter() {
        list.startRefresh();
        // A refresh that returns zero rows, with no more pages, shows the empty view.
        page(0, 0, false);
        assertEquals(View.VISIBLE, emptyView.getVisibility());

        list.startRefresh();
        page(0, 20, true);
        scrollToEnd();
        list.showLoadMoreError(() -> calls.add("retry"));
        // After the error, reaching the end again starts no load-more, so calls still has a single
        // more.
        scrollToEnd();
        assertEquals(Arrays.asList("refresh", "refresh", "more"), calls);

        RecyclerView content = list.getContentView();
        View footer = content.getLayoutManager().findViewByPosition(content.getAdapter().getItemCount() - 1);
        // The footer's first child is the row that takes the click, and that row's second child
        // holds the retry text.
        ViewGroup footerRow = (ViewGroup) ((ViewGroup) footer).getChildAt(0);
        assertTrue(((TextView) footerRow.getChildAt(1)).getText().toString().contains("重试"));
        // Clicking the row runs the Runnable given to showLoadMoreError, which appends retry last.
        footerRow.performClick();
        assertEquals(Arrays.asList("refresh", "refresh", "more", "retry"), calls);
    }
}
