/*
 * Horizontal list card for one content item, showing a cover, title, source, description, type tag
 * and a "new" marker. Callers use bindWithDateText for a date string or bindWithTimestamp for
 * epoch milliseconds. Both decide the new marker through isRecentTime and then pass display text
 * to bindItem. bindItem picks the book or image layout by type, which also sets the cover
 * placeholder used by Glide. It then places the time text, chooses the tag icon and a tracking
 * type name, and installs a click listener that reports a "v4_open_detail" event and navigates to
 * the content.
 */
package com.norsavik.android.service.ui.widgets;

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
import com.norsavik.android.core.utils.ZQAppTracer;
import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.libarch.utils.BitmapUtils;
import com.norsavik.android.libarch.utils.DateUtils;
import com.norsavik.android.service.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ServiceHorizontalView extends LinearLayout {


    private TextView titleText;
    private TextView sourceText;
    private TextView descriptionText;
    private ImageView tagImage;
    private ImageView coverImage;
    private ImageView newImage;
    /**
     * Placeholder and error image for the cover; setBookLayout or setImageLayout sets it, so it
     * only holds a meaningful value after bindItem has chosen a layout.
     */
    @DrawableRes
    private int defaultCoverRes;
    /**
     * When false, isRecentTime and isRecentDate return false, so the new marker is hidden for all
     * later binds.
     */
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
        View view = LayoutInflater.from(getContext()).inflate(R.layout.service_horizontal_layout, this, true);
        coverImage = view.findViewById(R.id.book_cover);
        tagImage = view.findViewById(R.id.book_tag);
        titleText = view.findViewById(R.id.book_title);
        sourceText = view.findViewById(R.id.book_author);
        descriptionText = view.findViewById(R.id.book_description);
        newImage = view.findViewById(R.id.book_new);



    }

    public void bindWithDateText(long id, int type, int subType, String title, String cover, String source, String description, String time, String from) {
        if (isRecentDate(time, type)) {
            newImage.setVisibility(VISIBLE);
        } else {
            newImage.setVisibility(GONE);
        }
        // Keeps only the text before the first space, i.e. the yyyy-MM-dd part of a yyyy-MM-dd
        // HH:mm:ss string; text without a space is passed on unchanged.
        String[] times = time.split(" ");
        bindItem(id, type, subType, title, cover, source, description, times.length > 1 ? times[0] : time, from);
    }

    public void bindWithTimestamp(long id, int type, int subType, String title, String cover, String source, String description, long time, String from) {
        if (isRecentTime(time, type)) {
            newImage.setVisibility(VISIBLE);
        } else {
            newImage.setVisibility(GONE);
        }
        // The timestamp is formatted by DateUtils first, so bindItem always receives display text.
        bindItem(id, type, subType, title, cover, source, description, DateUtils.formatDateTime(time), from);
    }

    private void bindItem(long id, int type, int subType, String title, String cover, String source, String description, String time, String from) {

        sourceText.setText(source);
        // Cleared first because the view may be rebound; afterwards only types 1 and 7 put the
        // description here, and the other branches may put the time here or leave it empty.
        descriptionText.setText("");
        titleText.setText(title);
        // Shown again on each bind because the default branch hides it.
        tagImage.setVisibility(VISIBLE);
        // Tracking name reported with the click event; every branch assigns it.
        String v4Type;
        switch (type) {
            case 1:
                setBookLayout();
                descriptionText.setText(description);
                // For type 1, subType 1 is a book and any other subType is audio.
                if (subType==1){
                    tagImage.setImageResource(R.drawable.ic_tag_book);
                    v4Type="book";
                }else{
                    tagImage.setImageResource(R.drawable.ic_tag_audio);
                    v4Type="audio";
                }
                break;
            case 7:
                setBookLayout();
                descriptionText.setText(description);
                tagImage.setImageResource(R.drawable.ic_tag_book);
                v4Type="book";
                break;
            case 2:
            case 5:
                setImageLayout();
                // With no source, the time replaces the source line; otherwise it goes into the
                // description line. Cases 3, 4 and 6/8 follow the same rule.
                if (TextUtils.isEmpty(source)) {
                    sourceText.setText(time);
                } else
                    descriptionText.setText(time);

                tagImage.setImageResource(R.drawable.ic_tag_news);
                v4Type="news";
                break;
            case 3:
                setImageLayout();
                if (TextUtils.isEmpty(source)) {

                    sourceText.setText(time);
                } else
                    descriptionText.setText(time);

                tagImage.setImageResource(R.drawable.ic_tag_video);
                v4Type="video";
                break;

            case 4:
                setImageLayout();
                if (TextUtils.isEmpty(source)) {
                    sourceText.setText(time);
                } else
                    descriptionText.setText(time);
                tagImage.setImageResource(R.drawable.ic_tag_file);
                v4Type="file";
                break;
            case 6:
            case 8:
                setImageLayout();
                if (TextUtils.isEmpty(source)) {
                    sourceText.setText(time);
                } else
                    descriptionText.setText(time);
                tagImage.setImageResource(R.drawable.ic_tag_url);
                v4Type="url";
                break;
            // Unknown types get the image layout, the time in the description line and no tag
            // icon.
            default:
                setImageLayout();
                descriptionText.setText(time);
                tagImage.setVisibility(GONE);
                v4Type="none";
                break;
        }


        // The layout branch has just set defaultCoverRes, so books get the book placeholder and
        // other types the image placeholder; corners are rounded with radius 8 and margin 0.
        Glide.with(getContext()).load(cover).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(8, 0))).apply(RequestOptions.placeholderOf(defaultCoverRes).error(defaultCoverRes)).into(coverImage);


        // Replaces any earlier listener, so a rebound view opens its latest item.
        setOnClickListener(v -> {
            ZQAppTracer.Companion.create("v4_open_detail")
                    .setFrom(from)
                    .setResourceId(id)
                    .setResourceType(v4Type)
                    .report();

            // ARouterUtils derives the route from type and subType; the id is passed as a string.
            ARouterUtils.INSTANCE.navigateToContent(ARouterUtils.INSTANCE.getPathByContentTypeExtended(type, subType), String.valueOf(id), title, 0);
        });


    }

    // Content counts as new for a number of days that depends on its type
    public boolean isRecentTime(long timeStamp, int type) {
        // Types 2, 6 and 8 count as new within 2 days (172,800,000 ms), types 3 and 4 within 3
        // days, and types 1 and 7 within 7 days (604,800,000 ms, which still fits in an int). Type
        // 5 and unknown types never count as new. A future timestamp gives a negative difference
        // and counts as new.
        if (!showNews) return false;
        switch (type) {
            case 6:
            case 8:
            case 2:
                return System.currentTimeMillis() - timeStamp <= 1000 * 60 * 60 * 24 * 2;
            case 3:
            case 4:
                return System.currentTimeMillis() - timeStamp <= 1000 * 60 * 60 * 24 * 3;
            case 1:
            case 7:
                return System.currentTimeMillis() - timeStamp <= 1000 * 60 * 60 * 24 * 7;
            default:
                return false;
        }
    }

    @SuppressLint("SimpleDateFormat")
    public boolean isRecentDate(String time, int type) {
        if (!showNews) return false;
        SimpleDateFormat sdf;
        // The pattern is chosen by whether the text has a space, the same test bindWithDateText
        // uses for its split.
        if (time.contains(" ")) {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else
            sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date date = sdf.parse(time);
            return isRecentTime(date.getTime(), type);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;


    }

    public void setBookLayout() {
        // Books use a 140 dp cover and up to 3 description lines.
        defaultCoverRes = R.drawable.book_cover_default;

        ViewGroup.LayoutParams lp = coverImage.getLayoutParams();
        lp.height = BitmapUtils.dpToPx(getContext(), 140);
        coverImage.setLayoutParams(lp);
        requestLayout();
        descriptionText.setMaxLines(3);
    }

    public void setImageLayout() {
        // Images and other types use a 105 dp cover and up to 2 description lines.
        defaultCoverRes = R.drawable.image_default;

        ViewGroup.LayoutParams lp = coverImage.getLayoutParams();
        lp.height = BitmapUtils.dpToPx(getContext(), 105);
        coverImage.setLayoutParams(lp);
        requestLayout();
        descriptionText.setMaxLines(2);


    }

    public void setShowNews(boolean showNews) {
        this.showNews = showNews;
    }
}
