package app.ui;

import android.widget.BaseExpandableListAdapter;

/**
 * Common base of the expandable list adapters. It is built with the number of groups and the
 * number of children in each group; subclasses supply the views and override the counts when
 * their data decides them. Children are not selectable unless a subclass says so.
 */
public abstract class BaseExpandableAdapter extends BaseExpandableListAdapter {

    public int groupCount;
    public int childCount;

    public BaseExpandableAdapter(int groupCount, int childCount) {
        this.groupCount = groupCount;
        this.childCount = childCount;
    }

    @Override
    public int getGroupCount() {
        return groupCount;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childCount;
    }

    // The base holds no row data.
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
