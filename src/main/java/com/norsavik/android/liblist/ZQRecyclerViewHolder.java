package com.norsavik.android.liblist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * <p>
 * ZQRecyclerViewHolder
 * </p>
 * <p>
 * 通用ViewHolder
 * </p>
 */
public class ZQRecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Kept so callers can tell which layout this holder was built from.
     */
    private int layoutId;

    protected Context context;

    private View itemRoot;

    /**
     * Child views cached by id and filled lazily by getView, so each id costs one findViewById
     * walk for this holder's lifetime.
     */
    private SparseArray<View> views = new SparseArray<>();

    public ZQRecyclerViewHolder(Context context, int layoutId, View itemView) {
        super(itemView);
        this.context = context;
        this.layoutId = layoutId;
        this.itemRoot = itemView;
        // Stores the holder as the root's plain tag so code holding only the item view can get
        // back to it. setViewTag with the root's own id would replace it, because findViewById
        // also matches the root itself.
        itemRoot.setTag(this);
    }

    public View getItemRoot() {
        return itemRoot;
    }

    public int getLayoutId() {
        return layoutId;
    }

    /**
     * @param viewId 控件id
     * @param value  透明度
     */
    public ZQRecyclerViewHolder setViewAlpha(int viewId, float value) {
        // From API 11 the alpha is set on the view directly.
        if (Build.VERSION.SDK_INT >= 11) {
            getView(viewId).setAlpha(value);
        } else {
            // Older devices use a zero-length animation from value to value. fillAfter keeps the
            // result after it ends; without it the view would snap back to full opacity.
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            getView(viewId).startAnimation(alpha);
        }
        return this;
    }

    /**
     * @param viewId 控件id
     * @param color  背景色
     */
    public ZQRecyclerViewHolder setViewBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    /**
     * @param viewId        控件id
     * @param drawableResId 背景资源id
     */
    public ZQRecyclerViewHolder setViewBackgroundResource(int viewId, int drawableResId) {
        getView(viewId).setBackgroundResource(drawableResId);
        return this;
    }


    /**
     * @param viewId    控件id
     * @param isChecked true or false
     */
    public ZQRecyclerViewHolder setViewChecked(int viewId, boolean isChecked) {
        ((Checkable) getView(viewId)).setChecked(isChecked);
        return this;
    }


    /**
     * @param viewId                控件id
     * @param imgUrl                图片地址
     * @param placeHolderResourceId 占位符资源id
     */
    public ZQRecyclerViewHolder setViewImageUrl(int viewId, String imgUrl, int placeHolderResourceId) {
        ImageView iv = getView(viewId);
        return this;
    }

    public <V extends View> V getView(int viewId) {
        // An id not in the layout stores null, which reads as a miss, so every later call searches
        // the tree again.
        View childView = views.get(viewId);
        if (childView == null) {
            childView = itemRoot.findViewById(viewId);
            views.put(viewId, childView);
        }
        // Unchecked cast. Asking for the wrong view type fails with ClassCastException where the
        // caller assigns the result, not here.
        return (V) childView;
    }

    /**
     * @param viewId   控件id
     * @param isEnable true or false
     */
    public ZQRecyclerViewHolder setViewEnabled(int viewId, boolean isEnable) {
        getView(viewId).setEnabled(isEnable);
        return this;
    }

    /**
     * @param viewId 控件id
     * @param bitmap 图片
     */
    public ZQRecyclerViewHolder setViewImageBitmap(int viewId, Bitmap bitmap) {
        ((ImageView) getView(viewId)).setImageBitmap(bitmap);
        return this;
    }

    /**
     * @param viewId   控件id
     * @param drawable 图片
     */
    public ZQRecyclerViewHolder setViewImageDrawable(int viewId, Drawable drawable) {
        ((ImageView) getView(viewId)).setImageDrawable(drawable);
        return this;
    }

    /**
     * @param viewId     控件id
     * @param drawableId 图片
     */
    public ZQRecyclerViewHolder setViewImageDrawableRes(int viewId, int drawableId) {
        // The drawable is resolved through the holder's context before delegating.
        return setViewImageDrawable(viewId, ContextCompat.getDrawable(context, drawableId));
    }


    /**
     * @param viewId , 控件id
     * @param resId  图片资源id
     */
    public ZQRecyclerViewHolder setViewImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    /**
     * @param viewId   , 控件id
     * @param listener 监听接口
     */
    public ZQRecyclerViewHolder setViewOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * 设置整个item root的点击事件
     */
    public ZQRecyclerViewHolder setItemOnClickListener(View.OnClickListener listener) {
        // The root is set directly and never goes through the views cache.
        itemRoot.setOnClickListener(listener);
        return this;
    }

    /**
     * @param viewId,控件id
     * @param imgUrl,                图片地址
     * @param placeHolderResourceId：占位符资源id
     */
    public ZQRecyclerViewHolder loadViewImage(int viewId, String imgUrl, int placeHolderResourceId) {
        ImageView iv = getView(viewId);
        return this;
    }


    /**
     * 设置 item 选中状态（布局 selector 背景需设置 state_select 状态）
     */
    public ZQRecyclerViewHolder setViewSelected(int viewId, boolean isSelected) {
        getView(viewId).setSelected(isSelected);
        return this;
    }


    /**
     * 给某一个控件设置一个tag
     */
    public ZQRecyclerViewHolder setViewTagWithKey(int viewId, int key, Object tag) {
        // Android requires the key to be an app resource id; other ints make setTag throw
        // IllegalArgumentException.
        getView(viewId).setTag(key, tag);
        return this;
    }

    /**
     * @param viewId 控件id
     * @param value  设置标签
     */
    public ZQRecyclerViewHolder setViewTag(int viewId, Object value) {
        getView(viewId).setTag(value);
        return this;
    }

    /**
     * @param viewId ：控件id
     * @param string ：值
     */
    public ZQRecyclerViewHolder setViewText(int viewId, String string) {
        ((TextView) getView(viewId)).setText(string);
        return this;
    }

    /**
     * @param viewId    控件id
     * @param textColor 字体颜色
     */
    public ZQRecyclerViewHolder setViewTextColor(int viewId, int textColor) {
        ((TextView) getView(viewId)).setTextColor(textColor);
        return this;
    }

    /**
     * @param viewId  控件id
     * @param colorId 字体颜色
     */
    public ZQRecyclerViewHolder setViewTextColorRes(int viewId, int colorId) {
        ((TextView) getView(viewId)).setTextColor(ContextCompat.getColor(context, colorId));
        return this;
    }

    /**
     * @param viewId   控件id
     * @param typeface 字体
     */
    public ZQRecyclerViewHolder setViewTypeface(int viewId, Typeface typeface) {
        TextView view = getView(viewId);
        view.setTypeface(typeface);
        // The OR keeps every paint flag already set and only adds subpixel positioning.
        view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        return this;
    }

    /**
     * @param typeface 字体
     * @param viewIds  id 列表
     */
    public ZQRecyclerViewHolder setViewsTypeface(Typeface typeface, int... viewIds) {
        // An empty id list leaves every view untouched.
        for (int viewId : viewIds) {
            TextView view = getView(viewId);
            view.setTypeface(typeface);
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    /**
     * @param viewId     控件id
     * @param visibility 可见性
     */
    public ZQRecyclerViewHolder setViewVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    /**
     * @param viewId    控件id
     * @param isVisible 是否可见
     */
    public ZQRecyclerViewHolder setViewVisible(int viewId, boolean isVisible) {
        // false maps to GONE, not INVISIBLE, so the view also gives up its layout space.
        getView(viewId).setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }
}
