/*
 * Shows a flat list of Comment objects as a threaded comment list in a RecyclerView, where each
 * comment's own type code picks one of seven row layouts and view holders. Data enters through
 * addComment, addComments or updateData, and each of these triggers a full rebind. getItemViewType
 * reads the type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the
 * holder and wires its clicks. Each click is forwarded to a single OnCommentClickListener with the
 * row's current adapter position and its bound Comment, and long clicks are wired only when
 * enabled at construction. The view holders are inner classes that use the adapter's context for
 * resources.
 */
package com.norsavik.android.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norsavik.android.comment.model.bean.Comment;
import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.libarch.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：盖楼样式的评论适配器
 */
public class FloorCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Type codes that Comment.getType() must return; getItemViewType passes the value through
     * unchanged and onCreateViewHolder switches on it, so each value maps to exactly one layout
     * and holder class.
     */
    public static final int TYPE_MAIN_COMMENT = 1;
    public static final int TYPE_SUB_COMMENT = 2;
    public static final int TYPE_SUB_DETAIL_COMMENT = 3;
    public static final int TYPE_SUB_MORE_COMMENT = 4;
    public static final int TYPE_MAIN_MORE_COMMENT = 5;
    public static final int TYPE_SUB_COUNT = 6;
    public static final int TYPE_END = 7;

    /**
     * Used for image loading, inflation, strings and colours, both in the adapter and in every
     * inner view holder.
     */
    private Context context;
    //是否响应长按
    private boolean longClickEnabled = false;
    /**
     * 展示数据的列表，每条评论的类型决定其展示样式
     */
    private List<Comment> comments;
    /**
     * Null until setOnCommentClickListener is called; every click handler checks it first, so taps
     * before then do nothing.
     */
    private OnCommentClickListener commentClickListener;


    /**
     * The long-click flag is fixed for the adapter's lifetime, so a recycled holder is always
     * bound under the same setting it was first bound with.
     */
    public FloorCommentAdapter(Context context, boolean longClickEnable) {
        this.context = context;
        this.longClickEnabled=longClickEnable;
        comments = new ArrayList<>();

    }

    /**
     * Appends one comment and rebinds every row, because notifyDataSetChanged is used rather than
     * a ranged insert notification.
     */
    public void addComment(Comment comment) {
        comments.add(comment);
        notifyDataSetChanged();
    }

    /**
     * The elements are copied into the adapter's own list in order, so later adds or removals on
     * the caller's list do not change what is shown.
     */
    public void addComments(List<Comment> comments) {
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    /**
     * Empties the backing list without notifying; the rebind happens on the next addComment,
     * addComments or updateData call.
     */
    public void clear() {
        comments.clear();
    }

    /**
     * Reads the comment-mode setting through the view's own context and hides the view with GONE,
     * so it takes no space, when the mode is "0"; any other value shows it. Returns true only when
     * it hid the view, and a null view is left alone and yields false.
     */
    public boolean setVisibilityByMode(View view) {
        if (view != null) {
            Context context1 = view.getContext();
            String mode = GlobalSharedPreferences.getInstance(context1).getSetting("app_config_comment_mode");
            if (mode.equals("0")) {//评论模式为"0"时隐藏
                view.setVisibility(View.GONE);
                return true;
            } else {
                view.setVisibility(View.VISIBLE);
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end of the list get type 0, which matches none of the type constants.
        if (position >= comments.size()) {
            return 0;
        }
        return comments.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each listener below captures this comment, so a click reports the comment bound at this
        // time, while the position is read again when the click happens.
        Comment comment = comments.get(position);
        //展示的主评论
        if (holder instanceof MainCommentViewHolder) {
            MainCommentViewHolder mainCommentViewHolder = (MainCommentViewHolder) holder;
            // Glide loads the avatar into the ImageView, showing the default head drawable while
            // loading and cropping the result to a circle.
            Glide.with(context)
                    .load(comment.getUserHead())
                    .apply(RequestOptions.placeholderOf(R.drawable.user_info_head_male).circleCrop())
                    .into(mainCommentViewHolder.avatar);
            mainCommentViewHolder.nameView.setText(comment.getUserName());
            mainCommentViewHolder.dateView.setText(DateUtils.getRelativeTime(comment.getCreateTime()));
            mainCommentViewHolder.bodyView.setText(comment.getCommentContent());
            mainCommentViewHolder.zanView.setText(String.valueOf(comment.getCommentLike()));

            // Only the exact string "y" counts as liked; setLiked then swaps the icon, the text
            // colour and the tint together.
            mainCommentViewHolder.setLiked(comment.getIsLike().equals("y") );
            mainCommentViewHolder.countView.setText(String.valueOf(comment.getCount()));

            //点赞点击事件
            mainCommentViewHolder.zanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the reported position reflects
                    // inserts or removals made since binding; RecyclerView gives NO_POSITION (-1)
                    // while the row is being removed.
                    if (commentClickListener != null)
                        commentClickListener.onLikeClick(holder.getAdapterPosition(), comment);
                }
            });

            //评论数点击事件（回复）
            mainCommentViewHolder.countView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentClickListener != null)
                        commentClickListener.onReplyClick(holder.getAdapterPosition(), comment);
                }
            });

            //item点击事件
            mainCommentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentClickListener != null)
                        commentClickListener.onItemClick(holder.getAdapterPosition(), comment);
                }
            });

            if(longClickEnabled) {
                //长按监听
                mainCommentViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (commentClickListener != null)
                            commentClickListener.onItemLongClick(holder.getAdapterPosition(), comment);
                        // Returning true consumes the long press, so the item's click listener
                        // does not also fire when the finger lifts.
                        return true;
                    }
                });
            }

        } else if (holder instanceof SubCommentViewHolder) {
            SubCommentViewHolder subCommentViewHolder = (SubCommentViewHolder) holder;
            // How the names are coloured depends on whether this reply names a target user; see
            // bindBody.
            subCommentViewHolder.bindBody(comment.getUserName(), comment.getToUserName(), comment.getCommentContent());
            //item点击事件（回复）
            subCommentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentClickListener != null)
                        commentClickListener.onReplyClick(holder.getAdapterPosition(), comment);
                }
            });

            if(longClickEnabled) {
                //长按监听
                subCommentViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (commentClickListener != null)
                            commentClickListener.onItemLongClick(holder.getAdapterPosition(), comment);
                        return true;
                    }
                });
            }

        } else if (holder instanceof SubDetailCommentViewHolder) {
            SubDetailCommentViewHolder detailCommentViewHolder = (SubDetailCommentViewHolder) holder;
            Glide.with(context)
                    .load(comment.getUserHead())
                    .apply(RequestOptions.placeholderOf(R.drawable.user_info_head_male).circleCrop())
                    .into(detailCommentViewHolder.avatar);
            detailCommentViewHolder.nameView.setText(comment.getUserName());
            detailCommentViewHolder.dateView.setText(DateUtils.getRelativeTime(comment.getCreateTime()));
            detailCommentViewHolder.setBody(comment.getToUserName(), comment.getCommentContent());
            // Uses the same "y" test as the main row.
            detailCommentViewHolder.setLiked(!comment.getIsLike().isEmpty() && comment.getIsLike().equals("y"));
            detailCommentViewHolder.zanView.setText(String.valueOf(comment.getCommentLike()));

            //点赞点击事件
            detailCommentViewHolder.zanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentClickListener != null)
                        commentClickListener.onLikeClick(holder.getAdapterPosition(), comment);
                }
            });

            //评论数点击事件（回复）
            detailCommentViewHolder.countView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentClickListener != null)
                        commentClickListener.onReplyClick(holder.getAdapterPosition(), comment);
                }
            });

            //item点击事件
            detailCommentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentClickListener != null)
                        commentClickListener.onItemClick(holder.getAdapterPosition(), comment);
                }
            });
            if(longClickEnabled) {
                //长按监听
                detailCommentViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (commentClickListener != null)
                            commentClickListener.onItemLongClick(holder.getAdapterPosition(), comment);
                        return true;
                    }
                });
            }

        } else if (holder instanceof SubMoreCommentViewHolder) {
            // Both kinds of "more" rows pass their own Comment to the listener; the sub-level row
            // reports an item click and the main-level row reports onMoreClick.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentClickListener != null)
                        commentClickListener.onItemClick(holder.getAdapterPosition(), comment);
                }
            });

        } else if (holder instanceof MoreCommentViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentClickListener != null)
                        commentClickListener.onMoreClick(holder.getAdapterPosition(), comment);
                }
            });

        } else if (holder instanceof SubCommentCountViewHolder) {
            SubCommentCountViewHolder countViewHolder = (SubCommentCountViewHolder) holder;
            // The reply count is passed as the format argument of the reply-count string resource.
            countViewHolder.countView.setText(context.getString(R.string.comment_reply_count, comment.getCount()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type constant inflates its own layout with attachToRoot false, leaving it to
        // RecyclerView to add the view to the parent.
        switch (viewType) {
            case TYPE_MAIN_COMMENT: {
                View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_comment_main, parent, false);
                return new MainCommentViewHolder(view);
            }

            case TYPE_SUB_COMMENT: {
                View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_comment_sub, parent, false);
                return new SubCommentViewHolder(view);
            }

            case TYPE_SUB_DETAIL_COMMENT: {
                View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_comment_sub_detail, parent, false);
                return new SubDetailCommentViewHolder(view);
            }

            case TYPE_SUB_MORE_COMMENT: {
                View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_comment_sub_more, parent, false);
                return new SubMoreCommentViewHolder(view);
            }

            case TYPE_MAIN_MORE_COMMENT: {
                View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_comment_main_more, parent, false);
                return new MoreCommentViewHolder(view);
            }

            case TYPE_SUB_COUNT: {
                View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_comment_sub_count, parent, false);
                return new SubCommentCountViewHolder(view);
            }

            case TYPE_END:{
                View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_comment_end, parent,false);
                return new EndCommentViewHolder(view);
            }
        }
        return null;
    }

    public void setOnCommentClickListener(OnCommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    /**
     * Clears and refills the existing list instead of keeping the caller's list, so later changes
     * to that list do not show here, then rebinds every row.
     */
    public void updateData(List<Comment> data) {
        comments.clear();
        comments.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Holder for top-level comments; it looks up the avatar, name, date, body, like and
     * reply-count views once for each inflated view.
     */
    public class MainCommentViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nameView;
        TextView dateView;
        TextView bodyView;
        TextView zanView;
        TextView countView;

        MainCommentViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.comment_avatar);
            nameView = itemView.findViewById(R.id.comment_name);
            dateView = itemView.findViewById(R.id.comment_date);
            bodyView =itemView.findViewById(R.id.comment_body);
            zanView = itemView.findViewById(R.id.comment_zan);
            countView = itemView.findViewById(R.id.comment_count);
            // setCompoundDrawableTintList and Context.getColorStateList exist only from API 23, so
            // on older devices the icon keeps its own colours.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                countView.setCompoundDrawableTintList(context.getColorStateList(R.color.common_icon_click_colors));
            }
        }

        /**
         * Switches the like icon between the highlight and normal drawables, with a matching text
         * colour and, from API 23, a matching tint.
         */
        public void setLiked(boolean liked) {
            if (liked) {
                // setCompoundDrawables draws a drawable at its current bounds, so the bounds are
                // set to the intrinsic size first or the icon would draw at zero size.
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.comment_zan_highlight);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                zanView.setCompoundDrawables(drawable, null, null, null);
                zanView.setTextColor(context.getResources().getColor(R.color.common_primary_icon_click_colors));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    zanView
                            .setCompoundDrawableTintList(context.getColorStateList(R.color.common_primary_icon_click_colors));
                } 
            } else {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.comment_zan_normal);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                zanView.setCompoundDrawables(drawable, null, null, null);
                zanView.setTextColor(context.getResources().getColor(R.color.common_icon_click_colors));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    zanView.setCompoundDrawableTintList(context.getColorStateList(R.color.common_icon_click_colors));
                }
            }
        }
    }

    public class SubCommentViewHolder extends RecyclerView.ViewHolder {
        TextView bodyView;

        public SubCommentViewHolder(View itemView) {
            super(itemView);
            bodyView = itemView.findViewById(R.id.comment_body);
        }

        /**
         * Shows the formatted reply-prefix string followed directly by the comment body, colouring
         * the user names inside the prefix.
         */
        @SuppressLint("SetTextI18n")
        public void bindBody(String fromName, String toName, String commentBody) {
            String template;
            if (!TextUtils.isEmpty(toName)) {
                template = context.getString(R.string.comment_reply_with, fromName, toName);
                SpannableStringBuilder bodySpan = new SpannableStringBuilder(template + commentBody);
                // Colours the first fromName.length() characters, then a range that starts two
                // characters after the sender name and runs toName.length() + 1 characters; with
                // "Ann" and "Bo" that is 0–3 and 5–8, end exclusive. These fixed offsets line up
                // with the names only if the reply-with string puts them at those positions.
                bodySpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black_alpha_more)), 0, fromName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                bodySpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black_alpha_more)), fromName.length() + 2, fromName.length() + toName.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                bodyView.setText(bodySpan);
            } else {
                template = context.getString(R.string.comment_reply, fromName);
                SpannableStringBuilder bodySpan = new SpannableStringBuilder(template + commentBody);
                // Without a target name, the sender name plus one following character is coloured,
                // for example 0–4 for "Ann".
                bodySpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black_alpha_more)), 0, fromName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                bodyView.setText(bodySpan);
            }

        }
    }

    /**
     * Holder for a reply in the detail view; it has the same views as the main row, but its body
     * may carry a reply-to prefix.
     */
    public class SubDetailCommentViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nameView;
        TextView dateView;
        TextView bodyView;
        TextView zanView;
        TextView countView;
        public SubDetailCommentViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.comment_avatar);
            nameView = itemView.findViewById(R.id.comment_name);
            dateView = itemView.findViewById(R.id.comment_date);
            bodyView =itemView.findViewById(R.id.comment_body);
            zanView = itemView.findViewById(R.id.comment_zan);
            countView = itemView.findViewById(R.id.comment_count);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                countView.setCompoundDrawableTintList(context.getColorStateList(R.color.common_icon_click_colors));
            }
        }

        public void setBody(String toName, String commentBody) {
            if (!TextUtils.isEmpty(toName)) {
                // The target name and the body are both format arguments of the reply-to string;
                // the span assumes the name begins at character 2 and covers toName.length()
                // characters, for example 2–4 for "Bo". Without a target name, the plain body is
                // shown unstyled.
                String template = context.getString(R.string.comment_reply_to, toName, commentBody);
                SpannableStringBuilder bodySpan = new SpannableStringBuilder(template);
                bodySpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black_alpha_more)), 2, toName.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                bodyView.setText(bodySpan);
            } else {
                bodyView.setText(commentBody);
            }
        }

        public void setLiked(boolean liked) {
            if (liked) {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.comment_zan_highlight);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                zanView.setCompoundDrawables(drawable, null, null, null);
                zanView.setTextColor(context.getResources().getColor(R.color.common_primary_icon_click_colors));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    zanView.setCompoundDrawableTintList(context.getColorStateList(R.color.common_primary_icon_click_colors));
                }
            } else {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.comment_zan_normal);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                zanView.setCompoundDrawables(drawable, null, null, null);
                zanView.setTextColor(context.getResources().getColor(R.color.common_icon_click_colors));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    zanView.setCompoundDrawableTintList(context.getColorStateList(R.color.common_icon_click_colors));
                }
            }
        }
    }

    /**
     * The sub-level "more" layout needs no view lookups; only a row click is bound to it.
     */
    public class SubMoreCommentViewHolder extends RecyclerView.ViewHolder {
        public SubMoreCommentViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class MoreCommentViewHolder extends RecyclerView.ViewHolder {
        public MoreCommentViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shows only the formatted reply count, which is filled in during binding.
     */
    public class SubCommentCountViewHolder extends RecyclerView.ViewHolder {
        TextView countView;

        public SubCommentCountViewHolder(View itemView) {
            super(itemView);
            countView = itemView.findViewById(R.id.comment_sub_count);
        }
    }

    /**
     * The end row is inflated but never bound, so it shows its layout as it is.
     */
    public class EndCommentViewHolder extends RecyclerView.ViewHolder {
        public EndCommentViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Each callback receives the adapter position at click time and the bound Comment; which
     * callback fires depends on the row type and the view that was tapped.
     */
    public interface OnCommentClickListener {
        void onItemClick(int position, Comment comment);
        void onReplyClick(int position, Comment comment);
        void onLikeClick(int position, Comment comment);
        void onItemLongClick(int position, Comment comment);
        void onMoreClick(int position, Comment comment);
    }
}
