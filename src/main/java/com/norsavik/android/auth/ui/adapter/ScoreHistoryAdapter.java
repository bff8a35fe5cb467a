/*
 * Lists selectable years for a score history. setYears copies the given years, always puts the
 * current year from TimeUtil at the top, then rebinds. Each row shows its year with a "年" suffix.
 * It uses R.color.black_normal when the year matches selectYear and black_alpha_more otherwise. A
 * click on the row's layout passes the year as a string to the registered ScoreHistoryYearsClick.
 * selectYear is set only in the constructor.
 */
package com.norsavik.android.auth.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavik.android.auth.R;
import com.norsavik.android.auth.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class ScoreHistoryAdapter extends RecyclerView.Adapter<ScoreHistoryAdapter.ScoreHistoryViewHolder> {

    private Context context;
    private List<Integer> years;
    private String selectYear;
    private ScoreHistoryYearsClick listener;

    public ScoreHistoryAdapter(Context context, String selectYear) {
        this.context = context;
        this.selectYear = selectYear;
        years = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(@NonNull ScoreHistoryViewHolder holder, int position) {
        final String year = years.get(position).toString();
        holder.yearText.setText(year + "年");
        // The comparison is by string, so selectYear must be non-null and written exactly as
        // Integer.toString would write it, with no padding or spaces.
        if(selectYear.equals(year)){
            holder.yearText.setTextColor(context.getResources().getColor(R.color.black_normal));
        }else {
            holder.yearText.setTextColor(context.getResources().getColor(R.color.black_alpha_more));
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one registered after binding still
                // receives clicks. With none set, clicks are ignored.
                if (listener != null)
                    listener.onYearClick(year);
            }
        });
    }

    @NonNull
    @Override
    public ScoreHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_score_history, parent, false);
        return new ScoreHistoryViewHolder(view);
    }

    public void setYearsClickListener(ScoreHistoryYearsClick listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return years.size() > 0 ? years.size() : 0;
    }

    public void setYears(List<Integer> years) {
        this.years.clear();
        // A null argument is allowed and leaves only the current year. If the given list already
        // contains the current year, it appears twice.
        if (years != null)
            this.years.addAll(years);
        String currentYear = TimeUtil.formatCurrentTime("yyyy");
        // parseInt expects formatCurrentTime to return only digits for the pattern "yyyy"; any
        // other text would make it throw.
        this.years.add(0, Integer.parseInt(currentYear));//补上今年
        notifyDataSetChanged();
    }

    public interface ScoreHistoryYearsClick {
        void onYearClick(String year);
    }

    public class ScoreHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView yearText;
        private View layout;

        public ScoreHistoryViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.score_history_layout);
            yearText = itemView.findViewById(R.id.score_history_text);
        }

    }

}
