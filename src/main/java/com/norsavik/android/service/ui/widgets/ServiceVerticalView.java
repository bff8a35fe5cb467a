/*
 * Vertical card for a book or audio item, showing a cover, title, author and type tag. bindItem
 * fills the views, loads the cover through Glide with the book placeholder, and installs a click
 * listener. That listener reports a "v4_open_detail" tracking event and opens either the reader or
 * the audio screen through ARouter. Types 1 and 7 are treated as books and every other type as
 * audio.
 */
package com.norsavik.android.service.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norsavik.android.core.utils.ZQAppTracer;
import com.norsavik.android.service.R;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ServiceVerticalView extends LinearLayout {

    private TextView titleText;
    private TextView authorText;
    private ImageView coverImage;
    private ImageView tagImage;

    public ServiceVerticalView(Context context) {
        super(context);
        initViews();
    }

    public ServiceVerticalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.service_vertical_layout, this, true);
        coverImage = view.findViewById(R.id.book_cover);
        tagImage = view.findViewById(R.id.book_tag);
        titleText = view.findViewById(R.id.book_title);
        authorText = view.findViewById(R.id.book_author);
    }

    public void bindItem(long id, int type, String title, String cover, String author, String from) {

        authorText.setText(author);
        titleText.setText(title);
        Glide.with(getContext()).load(cover).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(8, 0))).apply(RequestOptions.placeholderOf(R.drawable.book_cover_default).error(R.drawable.book_cover_default)).into(coverImage);
        // Made visible on every bind; the tag is always shown on this card.
        tagImage.setVisibility(VISIBLE);

        // Tracking name captured by the click listener and chosen by the same type test as the
        // icon and route.
        String v4Type;
        if (type == 1 || type == 7) {
           v4Type="book";
        }else{
            v4Type="audio";
        }
        tagImage.setImageResource(type == 1 || type == 7 ? R.drawable.ic_tag_book : R.drawable.ic_tag_audio);

        // Replaces any earlier listener, so the latest bound id and type are used.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZQAppTracer.Companion.create("v4_open_detail")
                        .setResourceId(id)
                        .setResourceType(v4Type)
                        .setFrom(from)
                        .report();

                if (type == 1 || type == 7) {

                    // Books open "/reader/book" and audio opens "/app/audio", both with the id as
                    // a "content_id" string extra.
                    ARouter.getInstance().build("/reader/book").withString("content_id", String.valueOf(id)).navigation();
                } else {

                    ARouter.getInstance().build("/app/audio").withString("content_id", String.valueOf(id)).navigation();

                }
            }
        });


    }




}
