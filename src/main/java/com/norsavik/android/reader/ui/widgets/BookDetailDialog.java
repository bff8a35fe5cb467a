/*
 * Bottom dialog showing one book's cover, title and author; tapping the book area closes the
 * dialog and opens that book through ARouter. Views are built in onCreate, which the platform runs
 * on the first show, so the Book passed to the constructor must be non-null by then. It inherits
 * bottom gravity and full-width sizing from BaseDialog.
 */
package com.norsavik.android.reader.ui.widgets;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.norsavik.android.libreader.readerview.bean.Book;
import com.norsavik.android.reader.R;

public class BookDetailDialog extends BaseDialog {

    private View rootView;
    private View bookLayout;
    private ImageView coverView;
    private TextView titleView;
    private TextView authorView;


    private Book book;

    public BookDetailDialog(Context context, Book book) {
        super(context, R.style.BookReaderDialog);
        this.book = book;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_book_detail, null);
        setContentView(rootView);
        bookLayout = rootView.findViewById(R.id.book_layout);
        coverView = rootView.findViewById(R.id.book_cover);
        titleView = rootView.findViewById(R.id.book_title);
        authorView = rootView.findViewById(R.id.book_author);

        bookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes first and then routes to /reader/book, passing the book id as a string
                // extra named content_id.
                dismiss();
                ARouter.getInstance()
                        .build("/reader/book")
                        .withString("content_id", String.valueOf(book.getBookId()))
                        .navigation();
            }
        });

        // Glide loads the cover into the image view asynchronously, while title and author are set
        // directly.
        Glide.with(getContext()).load(book.getCoverUrl()).into(coverView);
        titleView.setText(book.getBookName());
        authorView.setText(book.getAuthorName());
    }

}
