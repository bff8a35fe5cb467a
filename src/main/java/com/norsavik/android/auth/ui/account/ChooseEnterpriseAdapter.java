/*
 * Shows enterprises as a single-choice list in which each row has a name and a radio button.
 * selectedPosition holds the only selection state, and -1 means no row is selected. A tap stores
 * the row's adapter position, redraws every row and then tells the optional listener. bind checks
 * and highlights the row whose position matches. The constructor stores enterpriseId, but nothing
 * in this class reads it.
 */
package com.norsavik.android.auth.ui.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavik.android.auth.R;
import com.norsavik.android.libnet.bean.EnterpriseBean;

import java.util.ArrayList;
import java.util.List;

public class ChooseEnterpriseAdapter extends RecyclerView.Adapter<ChooseEnterpriseAdapter.InnerViewHolder> {

    private Long enterpriseId;

    /**
     * This field is public and mutable, so outside code can preselect a row before binding.
     * setData does not reset it, so after new data it still points at the same index, for example
     * row 2 of the new list.
     */
    public int selectedPosition = -1;
    protected List<EnterpriseBean> enterprises;
    protected Context context;
    private LayoutInflater inflater;


    public ChooseEnterpriseAdapter(Context context, Long enterpriseId) {
        this.context = context;
        enterprises = new ArrayList<>();
        // The inflater is fetched from the system service once and reused for every row that
        // onCreateViewHolder creates.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.enterpriseId = enterpriseId;
    }

    @Override
    public void onBindViewHolder(@NonNull InnerViewHolder viewHolder, int position) {
        EnterpriseBean data = enterprises.get(position);
        viewHolder.bind(data);
    }

    @NonNull
    @Override
    public InnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycler_enterprise_choose_item, parent, false);
        return new InnerViewHolder(view);
    }

    /**
     * Returns the live backing list, not a copy. Changing it without a notify call leaves the
     * displayed rows out of step with the data.
     */
    public List<EnterpriseBean> getData() {
        return enterprises;
    }

    @Override
    public int getItemCount() {
        return enterprises.size();
    }

    /**
     * The parameter shadows the field. The field list is cleared and then refilled, and a null
     * argument throws inside addAll.
     */
    public void setData(List<EnterpriseBean> enterprises) {
        this.enterprises.clear();
        this.enterprises.addAll(enterprises);
        notifyDataSetChanged();
    }

    public interface OnItemCheckListener {
        public void onItemChecked(EnterpriseBean bean, int position);
    }

    private OnItemCheckListener itemClickListener;

    public void setItemClickListener(OnItemCheckListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class InnerViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameText;
        private final RadioButton chooseButton;

        public InnerViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.enterprise_name_txt);
            chooseButton = view.findViewById(R.id.enterprise_choose_button);
        }

        public void bind(EnterpriseBean data) {
            EnterpriseBean bean = data;
            if (!TextUtils.isEmpty(data.getName())) {
                nameText.setText(data.getName());
            } else {
                nameText.setText("");
            }
            // The listener is replaced on every bind so that it captures this row's current bean
            // rather than a bean from an earlier binding of a recycled holder.
            itemView.setOnClickListener((view) -> onItemClick(bean, view));
            // Both branches set the checked state and the text colour explicitly, because recycled
            // holders would otherwise keep the highlight of the row they showed before.
            if (selectedPosition == getAdapterPosition()) {
                chooseButton.setChecked(true);
                nameText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                chooseButton.setChecked(false);
                nameText.setTextColor(context.getResources().getColor(R.color.black_normal));
            }
        }

        private void onItemClick(EnterpriseBean data, View view) {

            // All rows are redrawn, since bind reads selectedPosition.
            int adapterPosition = getAdapterPosition();
            // If the row is being removed, getAdapterPosition returns RecyclerView.NO_POSITION,
            // which is -1. That equals the no-selection value, so such a tap clears the selection
            // and the listener receives -1.
            selectedPosition = adapterPosition;
            notifyDataSetChanged();
            if (itemClickListener != null) {
                itemClickListener.onItemChecked(data, adapterPosition);
            }
        }

    }

}
