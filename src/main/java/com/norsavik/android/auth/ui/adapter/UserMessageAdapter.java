/*
 * Lists user messages and tracks their read state. Each row shows an unread mark when getIsRead()
 * is 0, plus a title, an icon chosen by resource type, a relative time and the content. setData
 * replaces the list and addMessages appends to it. takeUnreadIds collects the ids of unread
 * messages into a comma-separated string and marks them read in the same pass, so hasUnread
 * returns false afterwards until more unread messages are added. It sends no change notification,
 * so the marks change only when rows are bound again. Row clicks go to the MessageReadListener
 * given to setReadListener.
 */
package com.norsavik.android.auth.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavik.android.auth.R;
import com.norsavik.android.auth.model.bean.UserMessageBean;
import com.norsavik.android.libarch.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class UserMessageAdapter extends RecyclerView.Adapter<UserMessageAdapter.InnerViewHolder> {
    private ArrayList<UserMessageBean> messages;
    private Context context;
    /**
     * Optional; when unset, row clicks do nothing.
     */
    private MessageReadListener readListener;

    public UserMessageAdapter(Context context) {
        this.context = context;
        messages = new ArrayList<>();
    }

    public void addMessages(List<UserMessageBean> list) {
        // Appends to the current list, so existing rows are kept, and all rows are refreshed.
        messages.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * For messages with ids 5 (unread), 6 (read) and 7 (unread), this returns "5,7" and leaves all
     * three marked read. It returns an empty string when nothing is unread.
     */
    public String takeUnreadIds() {
        StringBuilder stringBuilder = new StringBuilder();
        for (UserMessageBean msg : messages) {
            if (msg.getIsRead() == 0) {
                // A comma is written only before the second and later ids, so there is no leading
                // or trailing comma.
                if (stringBuilder.length() != 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(msg.id);
                msg.setIsRead(1);
            }
        }

        return stringBuilder.toString();
    }

    public boolean hasUnread() {
        // Stops at the first unread message; an empty list returns false.
        for (UserMessageBean msg : messages) {
            if (msg.getIsRead() == 0) {
                return true;
            }
        }

        return false;
    }


    @Override
    public UserMessageAdapter.InnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.recycler_message_item, parent, false);
        return new InnerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull UserMessageAdapter.InnerViewHolder holder, int position) {
        UserMessageBean msg = messages.get(position);
        // Only the value 1 hides the mark; any other value, not just 0, shows it.
        if (msg.getIsRead() == 1) {
            holder.markView.setVisibility(View.GONE);
        } else {
            holder.markView.setVisibility(View.VISIBLE);
        }
        holder.titleView.setText(msg.getTitle());
        // Resource type 1 picks one icon and every other type picks the second.
        holder.indicatorView.setImageResource(msg.getResourceType() == 1?
                R.drawable.message_icon_e:R.drawable.message_icon_o);
        holder.timeView.setText(DateUtils.getRelativeTimeFromString(msg.getCreateTime()));
        holder.contentView.setText(msg.getMsgContent());
        // The position and message are captured at bind time and passed unchanged to the listener.
        holder.layout.setOnClickListener(v -> onMessageClick(position, msg, v));

    }

    private void onMessageClick(int position, UserMessageBean msg, View v) {
        if (readListener != null) {
            readListener.onMessageRead(position, msg);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public class InnerViewHolder extends RecyclerView.ViewHolder{
        private final View layout;
        private final ImageView markView;
        private final ImageView indicatorView;
        private final TextView titleView;
        private final TextView timeView;
        private final TextView contentView;

        public InnerViewHolder(View v) {
            super(v);
            layout = v.findViewById(R.id.my_message_layout);
            markView = (ImageView) v.findViewById(R.id.my_message_mark);
            indicatorView = (ImageView)v.findViewById(R.id.my_message_indicator);
            titleView = (TextView)v.findViewById(R.id.my_message_title);
            timeView = (TextView)v.findViewById(R.id.my_message_time);
            contentView = (TextView) v.findViewById(R.id.my_message_content);
        }
    }

    public void setReadListener(MessageReadListener readListener) {
        this.readListener = readListener;
    }

    public void setData(List<UserMessageBean> messages) {
        // Clearing and then adding makes this a full replacement, unlike addMessages.
        if (this.messages.size() > 0) {
            this.messages.clear();
        }

        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    public interface MessageReadListener {
        void onMessageRead(int position, UserMessageBean bean);
    }
}
