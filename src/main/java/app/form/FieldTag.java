/*
 * Holds a form field's index, current value and its lists of item rows, keyed item maps, options
 * and pickup items, as private fields with accessors and no logic.
 */
package app.form;

import java.util.ArrayList;
import java.util.HashMap;

public class FieldTag {

    private boolean hasItems;
    private boolean hasOptions;
    private int index;
    /**
     * Each list starts empty and non-null. Its getter hands back the stored list itself, so adding
     * to that list changes this tag, and a setter replaces the reference, null included.
     */
    private ArrayList<String[]> items = new ArrayList<>();
    private ArrayList<HashMap<String,String>> mapItems = new ArrayList<>();
    private ArrayList<String[]> options = new ArrayList<>();
    private ArrayList<HashMap<String,String>> pickupItems = new ArrayList<>();
    private String value;

    /**
     * getFieldIndex and getIndex both return index, the value setIndex stores.
     */
    public int getFieldIndex() { return index; }
    public void setHasItems(boolean hasItems) { this.hasItems = hasItems; }
    public void setHasOptions(boolean hasOptions) { this.hasOptions = hasOptions; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public ArrayList<String[]> getItems() { return items; }
    public void setItems(ArrayList<String[]> items) { this.items = items; }
    public ArrayList<HashMap<String,String>> getMapItems() { return mapItems; }
    public void setMapItems(ArrayList<HashMap<String,String>> mapItems) { this.mapItems = mapItems; }
    public ArrayList<String[]> getOptions() { return options; }
    public void setOptions(ArrayList<String[]> options) { this.options = options; }
    public ArrayList<HashMap<String,String>> getPickupItems() { return pickupItems; }
    public void setPickupItems(ArrayList<HashMap<String,String>> pickupItems) { this.pickupItems = pickupItems; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
