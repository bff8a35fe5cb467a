/*
 * Shows saved users as rows with a phone number and a round avatar, and passes the tapped row's
 * user to an optional listener. setData replaces the whole list and redraws every row.
 * onCreateViewHolder inflates a row, InnerViewHolder looks up its three views, and
 * onBindViewHolder fills them from the user at that position. If no listener is set, taps do
 * nothing.
 */
package com.norsavik.android.auth.ui.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norsavik.android.auth.R;
import com.norsavik.android.libarch.model.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换用户列表的适配器
 */
public class ChangeUserAdapter extends RecyclerView.Adapter<ChangeUserAdapter.InnerViewHolder> {

    private final Context context;
    /**
     * The adapter owns this list. setData copies the caller's elements into it, so later changes
     * to the caller's list do not show until setData is called again.
     */
    private final List<UserBean> users;

    public ChangeUserAdapter(Context context) {
        this.context = context;
        this.users = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position) {
        UserBean user = users.get(position);
        // The same drawable is the placeholder while the avatar loads and the fallback if the load
        // fails. circleCrop then crops whichever image is shown to a circle.
        int defaultUserImage = R.drawable.user_info_head_male;
        // A null or empty number still sets "" explicitly. Holders are recycled, and without that
        // a reused row would keep the previous user's number.
        if (!TextUtils.isEmpty(user.getPhoneNumber())) {
            holder.phoneText.setText(user.getPhoneNumber());
        } else {
            holder.phoneText.setText("");
        }
        Glide.with(context).load(user.getUserHead()).apply(RequestOptions.placeholderOf(defaultUserImage).error(defaultUserImage).circleCrop()).into(holder.coverView);

        // The listener field is read when the click happens, not when the row is bound, so a
        // listener set after binding still receives taps.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userChangeListener != null) {
                    userChangeListener.onUserChanged(user);
                }
            }
        });
    }

    @Override
    public InnerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_change_user_item, viewGroup, false);
        return new InnerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * userList must not be null, because ArrayList.addAll throws on a null collection. The list is
     * cleared before the copy, so the adapter never keeps old and new users together.
     */
    public void setData(List<UserBean> userList) {
        users.clear();
        users.addAll(userList);
        notifyDataSetChanged();
    }

    public interface OnUserChangeListener {
        public void onUserChanged(UserBean user);
    }

    private OnUserChangeListener userChangeListener;

    public void setOnUserChangeListener(OnUserChangeListener listener) {
        this.userChangeListener = listener;
    }

    public class InnerViewHolder extends RecyclerView.ViewHolder {
        private final View itemLayout;
        private final ImageView coverView;
        private final TextView phoneText;

        public InnerViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.change_user_item);
            coverView = view.findViewById(R.id.user_cover);
            phoneText = view.findViewById(R.id.change_user_text);
        }
    }
}
