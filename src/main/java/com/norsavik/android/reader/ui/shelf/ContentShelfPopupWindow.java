/*
 * Shows a two-item dropdown under an anchor view and reports the choice to the caller as a Handler
 * message, not a callback. While the popup is open, the whole activity window is dimmed to half
 * opacity. The dismiss listener restores full opacity however the popup closes. The nested adapter
 * builds the two fixed rows, text and icon, from their position.
 */
package com.norsavik.android.reader.ui.shelf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsavik.android.libarch.utils.BitmapUtils;
import com.norsavik.android.reader.R;

import java.lang.ref.SoftReference;

public class ContentShelfPopupWindow {
    /**
     * Alpha applies to the entire activity window, so 0.5 dims all of its content and 1 restores
     * it.
     */
    protected static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public static void show(final View anchor, final Activity activity, final Handler handler) {
        // Uses a fixed size of 120 by 94 dp, converted to pixels for this activity's density.
        final PopupWindow popupWindow = new PopupWindow(
                BitmapUtils.dpToPx(activity, 120), BitmapUtils.dpToPx(activity, 94));
        View contentView = View.inflate(activity, R.layout.popup_content_shelf_layout, null);

        //设置适配器
        ListView listView = (ListView) contentView.findViewById(R.id.contentShelfPopList);
        listView.setAdapter(new ContentShelfPopupWindow.ListViewAdapter(activity));

        //设置点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 sends message 100 and position 1 sends 101 to the caller's handler;
                // the popup closes after either one.
                if (0 == position) {
                    handler.sendEmptyMessage(100);
                } else if (1 == position) {
                    handler.sendEmptyMessage(101);
                }

                popupWindow.dismiss();
            }
        });

        popupWindow.setContentView(contentView);
        // A background together with outside-touchable and focusable lets an outside touch or the
        // back key close the popup, which then runs the dismiss listener below.
        popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.transparent)));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        //显示PopupWindow
        int xoff = -BitmapUtils.dpToPx(activity, 45);
        int yoff = BitmapUtils.dpToPx(activity, 10);
        popupWindow.showAsDropDown(anchor, xoff, yoff);

        //设置背景蒙层
        setWindowAlpha(activity, 0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //移除背景蒙层
                ContentShelfPopupWindow.setWindowAlpha(activity, 1f);
            }
        });
    }

    /**
     * Reports two rows and no item objects; getView picks the text and icon purely from the
     * position.
     */
    protected static class ListViewAdapter extends BaseAdapter {
        /**
         * Reads this reference in getView each time a row has to be inflated.
         */
        private SoftReference<Context> contextRef;

        public ListViewAdapter(Context activity) {
            contextRef = new SoftReference<Context>(activity);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row is passed in. Text and icon are set on every
            // call, so a reused row always shows the content for its own position.
            if (null == convertView) {
                convertView = View.inflate(contextRef.get(), R.layout.popup_content_shelf_item, null);
            }

            //文本项
            TextView itemText = (TextView) convertView.findViewById(R.id.contentShelfPopupItemText);

            //图片项
            ImageView itemImage = convertView.findViewById(R.id.contentShelfPopupItemImage);

            if (0 == position) {
                //书架
                itemText.setText(R.string.content_shelf_function_shelf);
                itemImage.setImageResource(R.drawable.content_shelf_pop_delete);
            } else if (1 == position) {
                //下载
                itemText.setText(R.string.content_shelf_function_download);
                itemImage.setImageResource(R.drawable.content_shelf_pop_download);
            }

            return convertView;
        }
    }
}
