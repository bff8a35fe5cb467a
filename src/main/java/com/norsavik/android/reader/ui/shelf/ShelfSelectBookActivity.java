/*
 * Reuses the shelf screen as a book picker started for a result, with its title action hidden.
 * Tapping a book opens a share confirmation popup. Confirming returns the book's title, cover,
 * type, book id and chapter id with RESULT_OK and closes the screen. Cancelling keeps the screen
 * open for another choice.
 */
package com.norsavik.android.reader.ui.shelf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavik.android.reader.model.bean.ContentShelfBean;

@Route(path = "/reader/shelf/share", name = "书架分享")
public class ShelfSelectBookActivity extends ContentShelfActivity {
    public static void start(Activity from, int requestCode) {
        Intent intent = new Intent(from, ShelfSelectBookActivity.class);
        from.startActivityForResult(intent,requestCode);
    }

    @Override
    public void setupTitleAction() {
    }

    @Override
    protected void onShelfItemClick(ContentShelfBean.ContentShelfItemInfo item) {
        ShelfSharePop popup = new ShelfSharePop(this);
        popup.bindBook(item.cover, item.name);
        popup.setDialogActionListener(new ShelfSharePop.OnDialogActionListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent();
                intent.putExtra("title",item.name);
                intent.putExtra("cover",item.cover);
                intent.putExtra("type",item.type);
                intent.putExtra("book_id",item.bookId);
                intent.putExtra("chapter_id",item.chapterId);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onCancel() {
            }
        });
        popup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate, since titleActionView is inherited from the parent
        // screen.
        titleActionView.setVisibility(android.view.View.GONE);
    }
}
