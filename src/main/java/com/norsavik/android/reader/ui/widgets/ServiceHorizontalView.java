/*
 * Renders one content entry as a horizontal card with a cover image, a type tag, title, author and
 * description text, and an optional new badge. setData decides the badge from the publish time,
 * formats that time and hands off to bindContent. bindContent picks a tall book layout or a short
 * default layout by content type, fills the text slots and loads the cover with a placeholder
 * chosen by that layout. It then installs a click handler that reports an event and opens the
 * content.
 */
package com.norsavik.android.reader.ui.widgets;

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
import com.norsavik.android.reader.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ServiceHorizontalView extends LinearLayout {

  private ImageView coverView;

  private ImageView tagView;

  private TextView titleView;

  private TextView authorView;

  private TextView descriptionView;

  private ImageView newView;

  /**
   * False after both constructors; while false, isRecent and isRecentDate return false, so the
   * badge stays hidden.
   */
  private boolean showNews;

  /**
   * Shown while the cover loads and when loading fails. Only applyBookLayout or applyDefaultLayout
   * set it, and every switch branch in bindContent calls one of them before the Glide request.
   */
  @DrawableRes
  private int coverPlaceholder;

  public ServiceHorizontalView(Context context) {
    super(context);
    showNews = false;
    initViews();
  }

  public ServiceHorizontalView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    showNews = false;
    initViews();
  }

  /**
   * Inflates with this view as parent and attaches the result, so the lookups below reach the
   * child widgets; the fields stay null until this runs.
   */
  private void initViews() {
    View view = LayoutInflater.from(getContext())
        .inflate(R.layout.service_horizontal_layout, this, true);
    coverView = view.findViewById(R.id.book_cover);
    tagView = view.findViewById(R.id.book_tag);
    titleView = view.findViewById(R.id.book_title);
    authorView = view.findViewById(R.id.book_author);
    descriptionView = view.findViewById(R.id.book_description);
    newView = view.findViewById(R.id.book_new);
  }

  /**
   * Badge visibility is decided once, here, so setShowNews must be called before setData to have
   * an effect. publishTime is epoch milliseconds; it is formatted by DateUtils and passed on as
   * pubTime, and description becomes originData.
   */
  public void setData(long localBookId,
      int localBookType,
      int localSubType,
      String title,
      String coverUrl,
      String author,
      String description,
      long publishTime,
      String from) {
    if (isRecent(publishTime)) {
      newView.setVisibility(View.VISIBLE);
    } else {
      newView.setVisibility(GONE);
    }
    String subTitle = DateUtils.formatDateTime(publishTime);
    bindContent(localBookId, localBookType, localSubType, title, coverUrl, author, description,
        subTitle, from);
  }

  /**
   * The type code picks the layout, the tag icon and the tracked resource type; a code with no
   * case falls to default, which hides the tag and reports none.
   */
  public void bindContent(long contentId, int type, int subType,
      String title,
      String cover, String author, String originData, String pubTime,
      String from) {
    String resourceType = "book";
    authorView.setText(author);
    // Cleared first because several branches only write the description when an author is present;
    // without this a reused view would keep the previous entry's text.
    descriptionView.setText("");
    titleView.setText(title);
    // Restored because the default branch may have hidden the tag on an earlier bind.
    tagView.setVisibility(View.VISIBLE);

    switch (type) {
      case 1:
        applyBookLayout();
        descriptionView.setText(originData);
        // For type 1, subType 1 keeps resourceType book; any other subType shows the audio tag and
        // reports audio.
        if (subType == 1) {
          tagView.setImageResource(R.drawable.ic_tag_book);
        } else {
          tagView.setImageResource(R.drawable.ic_tag_audio);
          resourceType = "audio";
        }
        break;
      case 2:
      case 5:
        applyDefaultLayout();
        // With an empty author the time takes the author slot and the description stays empty;
        // otherwise the author shows and the time goes in the description.
        if (TextUtils.isEmpty(author)) {
          authorView.setText(pubTime);
        } else {
          descriptionView.setText(pubTime);
        }
        tagView.setImageResource(R.drawable.ic_tag_news);
        resourceType = "news";
        break;
      case 3:
        applyDefaultLayout();
        if (TextUtils.isEmpty(author)) {
          authorView.setText(pubTime);
        } else {
          descriptionView.setText(pubTime);
        }
        tagView.setImageResource(R.drawable.ic_tag_video);
        resourceType = "video";
        break;
      case 4:
        applyDefaultLayout();
        if (TextUtils.isEmpty(author)) {
          authorView.setText(pubTime);
        } else {
          descriptionView.setText(pubTime);
        }
        tagView.setImageResource(R.drawable.ic_tag_file);
        resourceType = "file";
        break;
      case 6:
      case 8:
        applyDefaultLayout();
        if (TextUtils.isEmpty(author)) {
          authorView.setText(pubTime);
        } else {
          descriptionView.setText(pubTime);
        }
        tagView.setImageResource(R.drawable.ic_tag_url);
        resourceType = "url";
        break;
      // Type 7 shows the book tag and keeps the initial book resource type.
      case 7:
        applyBookLayout();
        descriptionView.setText(originData);
        tagView.setImageResource(R.drawable.ic_tag_book);
        break;
      default:
        applyDefaultLayout();
        descriptionView.setText(pubTime);
        tagView.setVisibility(View.GONE);
        resourceType = "none";
        break;
    }
    // Corner radius 8 with margin 0; the placeholder and error drawable come from the layout
    // method just called.
    Glide.with(getContext())
        .load(cover)
        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(8, 0)))
        .apply(RequestOptions.placeholderOf(coverPlaceholder).error(coverPlaceholder))
        .into(coverView);
    // Copied into a local that is never reassigned so the anonymous listener can capture it.
    String finalResourceType = resourceType;
    // Replaces any listener from a previous bind; the click reports the tracking event before
    // navigating.
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        ZQAppTracer.Companion.create("v4_open_detail")
            .setResourceId(contentId)
            .setResourceType(finalResourceType)
            .setFrom(from)
            .report();
        ARouterUtils.INSTANCE
            .navigateToContent(ARouterUtils.INSTANCE.getPathByContentTypeExtended(type, subType),
                String.valueOf(contentId), title, 0);
      }
    });
  }

  public boolean isRecent(long publishTime) {
    if (!showNews) {
      return false;
    }
    // 1000*60*60*24*7 = 604,800,000 ms, which fits in int, so the int product does not overflow
    // before widening to long.
    long days = 1000 * 60 * 60 * 24 * 7;//7天
    long interval = System.currentTimeMillis() - publishTime;
    // Example: published 3 days ago gives 259,200,000 ms, which is recent. A future publish time
    // gives a negative interval and also counts as recent.
    return interval <= days;
  }

  public boolean isRecentDate(String time) {
    if (!showNews) {
      return false;
    }
    long days = 1000 * 60 * 60 * 24 * 7;//7天
    Date date = null;
    SimpleDateFormat simpleDateFormat;
    // Uses the default time zone, so a year-month-day string parses to local midnight of that day;
    // text that fails to parse returns false.
    simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    try {
      date = simpleDateFormat.parse(time);
    } catch (ParseException e) {
      e.printStackTrace();
      return false;
    }

    long interval = System.currentTimeMillis() - date.getTime();
    return interval <= days;
  }

  public void applyBookLayout() {
    // Book entries get a 140dp cover and three description lines. The height is reset on every
    // bind because the view may be reused for another type.
    coverPlaceholder = R.drawable.book_cover_default;
    ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
    layoutParams.height = BitmapUtils.dpToPx(getContext(), 140);
    coverView.setLayoutParams(layoutParams);
    requestLayout();
    descriptionView.setMaxLines(3);
  }

  public void applyDefaultLayout() {
    // Non-book entries get a 105dp cover and two description lines.
    coverPlaceholder = R.drawable.image_default;
    ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
    layoutParams.height = BitmapUtils.dpToPx(getContext(), 105);
    coverView.setLayoutParams(layoutParams);
    requestLayout();
    descriptionView.setMaxLines(2);
  }

  public void setShowNews(boolean showNews) {
    this.showNews = showNews;
  }
}
