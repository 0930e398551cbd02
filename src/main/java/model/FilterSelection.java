package model;

import com.evdenor.xnapppresales.common.MultiFilter;

import java.util.ArrayList;

/**
 * The choice held for one level of FilterHierarchyV3: the chosen code ("ALL" for none), the label
 * shown for it, and for a multi-select level the chosen items (null otherwise).
 */
public class FilterSelection {

    public String key;
    public String label;
    public ArrayList<MultiFilter> items;

    public FilterSelection(String key, String label, ArrayList<MultiFilter> items) {
        this.key = key;
        this.label = label;
        this.items = items;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public ArrayList<MultiFilter> getItems() {
        return items;
    }
}
