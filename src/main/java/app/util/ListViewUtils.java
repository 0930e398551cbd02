package app.util;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

public class ListViewUtils {

    /**
     * Detaches the list's adapter so the rows and the data they hold can be freed with the
     * screen. A null list is left alone.
     */
    public static void releaseListView(ListView listView) {
        if (listView instanceof ExpandableListView) {
            ((ExpandableListView) listView).setAdapter((ExpandableListAdapter) null);
        } else if (listView != null) {
            listView.setAdapter(null);
        }
    }
}
