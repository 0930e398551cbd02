/*
 * Adapts a list of FileItem to a ListView. Each row is the platform simple_list_item_1 TextView,
 * showing the name with the icon drawn at the start. setItems replaces the list by reference and
 * does not notify the list, so callers call notifyDataSetChanged themselves.
 */
package com.evdenor.xnapppresales.chat.filemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each FileItem as one text row with its icon at the start.
 */
public class FileListAdapter extends BaseAdapter {

    public Context context;
    public List<FileItem> items = new ArrayList<>();

    public FileListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<FileItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. The cast holds because simple_list_item_1's root is a
        // TextView.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        FileItem item = items.get(position);
        row.setText(item.getName());
        // A null icon leaves the row with no drawable.
        row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
        return row;
    }
}
