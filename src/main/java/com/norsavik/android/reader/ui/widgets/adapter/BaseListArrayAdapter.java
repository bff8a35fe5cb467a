/*
 * Base for list adapters that reuse row views through a holder object. getView inflates the row
 * layout only when no recycled view is offered, asks the subclass for a holder and stores it as
 * the view's tag. On every call it then fetches the item and lets the subclass bind it to that
 * holder.
 */
package com.norsavik.android.reader.ui.widgets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class BaseListArrayAdapter<E> extends ArrayAdapter<E> {
    protected LayoutInflater inflater;
    protected Context context;
    protected  List<E> items;
    protected int resourceId;
    /**
     * Position of the most recent getView call, not necessarily a visible or selected row.
     */
    protected int currentPosition;

    public BaseListArrayAdapter(Context context,  int resourceId, List<E> items) {
        super(context, resourceId, items);
        this.context = context;
        this.resourceId = resourceId;
        this.items = items;
        this.inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }
    public List<E> getItems(){
        return items;
    }
    public String getStringById(int resId){
        return context.getString(resId);
    }
    /**
     * Replaces only this field; getView reads rows through getItem, which uses the list passed to
     * the superclass.
     */
    public void setItems(List<E> items){
        this.items = items;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so layout params on the row's root are not resolved
            // against a parent.
            convertView = inflater.inflate(resourceId, null);
            ViewHolder holder = createViewHolder(convertView);
            convertView.setTag(holder);
        }
        currentPosition = position;
        E content = getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        bindViewHolder(holder, content);
        return convertView;
    }

    protected abstract void bindViewHolder(ViewHolder holder, E item);

    protected abstract ViewHolder createViewHolder(View convertView);

}
