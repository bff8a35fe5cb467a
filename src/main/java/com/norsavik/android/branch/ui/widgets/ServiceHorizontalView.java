/*
 * Renders one content item as a card with a cover, type tag, title, author and description, and
 * opens the item's detail screen when tapped. Callers go through bindDataWithoutNew, which hides
 * the new badge, or bindDataWithTime, which formats a millisecond time first. Both end in
 * bindData, which picks a book or news layout by content type, fills the texts, loads the cover
 * with Glide and installs a click listener that reports a tracking event and then navigates.
 * isRecent and isRecentDate test whether a date falls within a recent window for its type, unless
 * setShowNews(false) has turned that off.
 */
package com.norsavik.android.branch.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norsavik.android.branch.R;
import com.norsavik.android.core.utils.ZQAppTracer;
import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.libarch.utils.BitmapUtils;
import com.norsavik.android.libarch.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ServiceHorizontalView extends LinearLayout {
    private ImageView coverImage;
    private ImageView tagImage;
    private ImageView newImage;
    private TextView titleText;
    private TextView authorText;
    private TextView descriptionText;

    /**
     * Placeholder and error image for the cover, set by setBookLayout or setNewsLayout; one of
     * them must run before the Glide request in bindData.
     */
    @DrawableRes
    private int defaultCoverRes;

    private boolean showNews = true;

    public ServiceHorizontalView(Context context) {
        super(context);
        initViews();
    }

    public ServiceHorizontalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    private void initViews() {
        View targetView = LayoutInflater.from(getContext()).inflate(R.layout.service_horizontal_layout, this, true);
        coverImage = targetView.findViewById(R.id.book_cover);
        tagImage = targetView.findViewById(R.id.book_tag);
        titleText = targetView.findViewById(R.id.book_title);
        authorText = targetView.findViewById(R.id.book_author);
        descriptionText = targetView.findViewById(R.id.book_description);
        newImage = targetView.findViewById(R.id.book_new);
    }

    /**
     * The description is cleared first because the news cases fill it only when there is an
     * author, so a second bind would otherwise keep the earlier text.
     */
    private void bindData(final long id, final int type, int subType, String title, String cover, String author, String description, String time, final String from) {
       authorText.setText(author);
       descriptionText.setText("");
       titleText.setText(title);
       tagImage.setVisibility(VISIBLE);
        // resourceType is only the label sent with the tracking event, since navigation uses type
        // and subType directly; the default case leaves it as none.
        String resourceType = "none";
        switch (type) {
            // Types 1 and 7 use the taller book layout and show the description; type 1 chooses
            // the book or audio tag by subType, and every subType other than 1 counts as audio.
            case 1:
                setBookLayout();
                descriptionText.setText(description);
                if(subType == 1) {//书籍
                    resourceType = "book";
                    tagImage.setImageResource(R.drawable.ic_tag_book);
                } else {//音频
                    resourceType = "audio";
                    tagImage.setImageResource(R.drawable.ic_tag_audio);
                }
                break;
            case 2:
            case 5:
                setNewsLayout();
                // News-style types put the time in authorText when the author is empty, and
                // otherwise in descriptionText, which keeps the author visible.
                if (TextUtils.isEmpty(author)) {
                    authorText.setText(time);
                } else {
                    descriptionText.setText(time);
                }
                tagImage.setImageResource(R.drawable.ic_tag_news);
                resourceType = "news";
                break;
            case 3: //视频
                setNewsLayout();
                if (TextUtils.isEmpty(author)) {
                    authorText.setText(time);
                } else {
                    descriptionText.setText(time);
                }
                resourceType = "video";
                tagImage.setImageResource(R.drawable.ic_tag_video);
                break;
            case 4://文件
                setNewsLayout();
                if (TextUtils.isEmpty(author)) {
                    authorText.setText(time);
                } else {
                    descriptionText.setText(time);
                }
                resourceType = "file";
                tagImage.setImageResource(R.drawable.ic_tag_file);
                break;
            case 6:
            case 8:
                setNewsLayout();
                if (TextUtils.isEmpty(author)) {
                    authorText.setText(time);
                } else {
                    descriptionText.setText(time);
                }
                resourceType = "url";
                tagImage.setImageResource(R.drawable.ic_tag_url);
                break;
            case 7:
                setBookLayout();
                descriptionText.setText(description);
                resourceType = "book";
                tagImage.setImageResource(R.drawable.ic_tag_book);
                break;
            // Unknown types get the news layout and show the time as the description; the tag
            // icon, made visible above, is hidden here.
            default:
                setNewsLayout();
                descriptionText.setText(time);
                tagImage.setVisibility(GONE);
                break;
        }
        // 先加载一张默认图片
        Glide.with(getContext()).load(cover).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(8,
                0))).apply(RequestOptions.placeholderOf(defaultCoverRes).error(defaultCoverRes)).into(coverImage);
        // The lambda needs an effectively final copy of the value chosen in the switch.
        final String finalResourceType = resourceType;
        // Each bind replaces the view's click listener, so a tap opens the item bound most
        // recently.
        setOnClickListener(v -> {
            ZQAppTracer.Companion.create("v4_open_detail")
                    .setFrom(from)
                    .setResourceId(id)
                    .setResourceType(finalResourceType)
                    .report();
            ARouterUtils.INSTANCE.navigateToContent(ARouterUtils.INSTANCE.getPathByContentTypeExtended(type,subType), String.valueOf(id),title, 0);
        });
    }

    /**
     * Hides the new badge before binding; bindDataWithTime leaves the badge as it is.
     */
    public void bindDataWithoutNew(long id, int type,int subType, String title, String cover, String author, String description, String time, String from) {
        newImage.setVisibility(GONE);
        bindData(id, type,subType, title, cover, author, description, time, from);
    }

    /**
     * time is a millisecond timestamp, turned into display text by DateUtils.formatDateTime.
     */
    public void bindDataWithTime(long id, int type,int subType, String title, String cover, String author, String description, long time, String from) {
        bindData(id, type,subType, title, cover, author, description, DateUtils.formatDateTime(time), from);
    }

    /**
     * Compares the current time minus date, in milliseconds, with a window chosen by type: 2 days
     * (172,800,000 ms) for types 2, 6 and 8, 3 days for 3 and 4, and 7 days (604,800,000 ms) for 1
     * and 7, each of which still fits in an int. Every other type, including 5, is never recent. A
     * future date counts as recent because the difference is negative.
     */
    public boolean isRecent(long date, int type) {
        if(!showNews) {
            return false;
        }
        switch (type) {
            case 2:
            case 6:
            case 8:
                return (System.currentTimeMillis() - date) <= (1000 * 60 * 60 * 24 * 2);
            case 3:
            case 4:
                return System.currentTimeMillis() - date <= 1000 * 60 * 60 * 24 * 3;
            case 1:
            case 7:
                return (System.currentTimeMillis() - date) <= (1000 * 60 * 60 * 24 * 7);
            default:
                return false;
        }
    }

    @SuppressLint("SimpleDateFormat")
    public boolean isRecentDate(String date, int type) {
        if(!showNews) {
            return false;
        }
        // A space in the string selects the date-time pattern, otherwise the date-only pattern;
        // both parse in the default time zone. A parse failure is printed and the method returns
        // false.
        SimpleDateFormat sdf;
        if (date.contains(" "))
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        else
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = sdf.parse(date);
            return isRecent(d.getTime(), type);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Book covers are 140 dp tall with up to three description lines, while setNewsLayout uses 105
     * dp and two lines.
     */
    public void setBookLayout() {
        defaultCoverRes = R.drawable.book_cover_default;
        ViewGroup.LayoutParams params = coverImage.getLayoutParams();
        params.height = BitmapUtils.dpToPx(getContext(), 140);
        coverImage.setLayoutParams(params);
        requestLayout();
        descriptionText.setMaxLines(3);
    }

    public void setNewsLayout() {
        defaultCoverRes = R.drawable.image_default;
        ViewGroup.LayoutParams params = coverImage.getLayoutParams();
        params.height = BitmapUtils.dpToPx(getContext(), 105);
        coverImage.setLayoutParams(params);
        requestLayout();
        descriptionText.setMaxLines(2);
    }

    /**
     * Setting this to false makes both isRecent and isRecentDate return false.
     */
    public void setShowNews(boolean showNews) {
        this.showNews = showNews;
    }
}
