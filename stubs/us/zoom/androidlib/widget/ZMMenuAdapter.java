// Stand-in for the meeting SDK's UI library (us.zoom.androidlib), which no registry serves: a list of menu entries,
// each shown as its label.
package us.zoom.androidlib.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ZMMenuAdapter<T extends ZMSimpleMenuItem> extends BaseAdapter {

    private final Context context;
    private final List<T> items = new ArrayList<>();
    private boolean showSelectedStatus;

    public ZMMenuAdapter(Context context, boolean showSelectedStatus) {
        this.context = context;
        this.showSelectedStatus = showSelectedStatus;
    }

    public void setShowSelectedStatus(boolean showSelectedStatus) {
        this.showSelectedStatus = showSelectedStatus;
    }

    public void addItem(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText(getItem(position).getLabel());
        view.setPadding(32, 24, 32, 24);
        return view;
    }
}
