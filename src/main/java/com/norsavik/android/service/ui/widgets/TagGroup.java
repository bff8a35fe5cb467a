/*
 * Flow layout of text tags that starts a new row when the next tag would pass the group's width.
 * tagViews holds the tags in display order, and onMeasure and onLayout walk that list rather than
 * the child views. Tags are spaced 24 dp apart on a row, and rows are 16 dp apart. Once maxTags is
 * reached, addTagFirst and addTagLast recycle an existing TagView instead of adding a child. Each
 * tag passes its trimmed text to the OnTagListener when clicked.
 */
package com.norsavik.android.service.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.norsavik.android.service.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TagGroup extends ViewGroup {
    /**
     * Order in which onMeasure and onLayout place the tags.
     */
    private List<TagView> tagViews;
    private int verticalSpacing;
    private int horizontalSpacing;
    /**
     * No limit until setLimit is called.
     */
    private int maxTags=Integer.MAX_VALUE;

    private Context context;

    private OnTagListener tagListener;
    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;

        initFields();
    }

    private void initFields(){
        tagViews=new ArrayList<>();
        verticalSpacing=dpToPx(16);
        horizontalSpacing=dpToPx(24);
    }

    /**
     * Below the limit, a new view becomes both child 0 and list entry 0. At the limit the child
     * count stays the same, and only the list order and the text change.
     */
    public void addTagFirst(String tag){
        int size=tagViews.size();
        if (size>=maxTags){
            // Reuse the last tag view and move it to the front
            TagView tagView = tagViews.get(size - 1);
            // Reapplies background, colours, padding and click listener before the text is
            // replaced.
            tagView.refresh();
            tagViews.remove(tagView);

            tagView.setText(tag);
            tagViews.add(0,tagView);
        }else{
            TagView tagView=new TagView(context);
            tagView.refresh();
            tagView.setText(tag);
            addView(tagView,0);
            tagViews.add(0,tagView);
        }

        postInvalidate();
    }


    /**
     * At the limit, the first tag moves to the end of the list with the new text; otherwise a new
     * child is appended.
     */
    public void addTagLast(String tag){

        if (tagViews.size()>=maxTags){
            TagView tagView=tagViews.get(0);
            tagViews.remove(0);
            tagView.setText(tag);
            tagViews.add(tagView);
        }else{
            TagView tagView=new TagView(context);
            tagView.setText(tag);
            addView(tagView);
            tagViews.add(tagView);
        }

        postInvalidate();



    }

    public void clearTags(){
        // Empties both the children and the list, so they stay in step.
        removeAllViews();
        tagViews.clear();
    }

    public interface OnTagListener {
        void onTagClick(String tag);
    }

    /**
     * Inner, non-static class, so the click listener can reach the enclosing group's tagListener
     * and dpToPx.
     */
    public class TagView extends AppCompatTextView{
        public TagView(Context context) {
            this(context, null);
        }

        public TagView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);

            applyStyle();
        }


        private void applyStyle(){
            // The selector background and colour state list let the tag restyle itself for its
            // view states.
            final Drawable drawable = getResources().getDrawable(R.drawable.button_search_rounded_selector);
            setBackground(drawable);

            setTextColor(getResources().getColorStateList(R.color.search_tag_selector));
            setPadding(dpToPx(10),dpToPx(4),dpToPx(10),dpToPx(4));
            setMaxLines(1);
            setEllipsize(TextUtils.TruncateAt.END);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setOnTagListener also applies to tags
                    // created before it.
                    if (tagListener!=null)
                        tagListener.onTagClick(getText().toString().trim());
                }
            });
        }

        public void refresh(){
            applyStyle();
        }


    }

    /**
     * On a density of 2.0, 16 dp becomes 32 px; the cast truncates any fraction.
     */
    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Iterator<TagView> iterator = tagViews.iterator();

        int left = 0;
        int top = 0;
        while (iterator.hasNext()) {
            TagView tagView = iterator.next();

            int measuredWidth = tagView.getMeasuredWidth();
            int measuredHeight = tagView.getMeasuredHeight();
            // Wraps when the tag's right edge would pass the group width: with width 300, left 250
            // and a tag 80 wide, 330 > 300, so the tag starts the next row at left 0.
            if (left + measuredWidth > r - l) {
                left = 0;
                // The row step uses the current tag's height, which assumes tags of equal height.
                top = top + measuredHeight + verticalSpacing;
            }
            tagView.layout(left, top, left + measuredWidth, top + measuredHeight);

            // Spacing is added after every tag, including the last one on a row.
            left = left + measuredWidth + horizontalSpacing;


        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Every child is measured with the group's specs before the rows are summed.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int maxwidth = MeasureSpec.getSize(widthMeasureSpec);

        int measureHeight = 0;
        int measureWidth = 0;
        int childCount = tagViews.size();

        int viewWidth=0;
        int viewheight=0;
        for (int i = 0; i < childCount; i++) {
            TagView child = tagViews.get(i);
            int mw = child.getMeasuredWidth();
            measureWidth = child.getMeasuredWidth();
            measureHeight = child.getMeasuredHeight();
            // Same wrap test as onLayout, so the measured row count matches the laid-out rows.
            if (viewWidth+mw>maxwidth){
                viewheight+=measureHeight;
                viewheight+=verticalSpacing;
                viewWidth=0;
            }
            viewWidth+=measureWidth+horizontalSpacing;
        }


        // Height is the accumulated row steps plus the last tag's height; with no tags both are 0.
        setMeasuredDimension(widthMeasureSpec,viewheight+measureHeight);
    }


    public void setLimit(int number){
        this.maxTags=number;
        // Drops entries from the end of the list until its size is within the limit: 5 tags with a
        // limit of 3 keeps the first 3.
        while (tagViews.size()>number){
            tagViews.remove(tagViews.size() - 1);
        }
    }

    public void setOnTagListener(OnTagListener listener){
        this.tagListener=listener;
    }
}
