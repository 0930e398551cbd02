/*
 * Shows a filter screen as an expandable list, where each group is one hierarchy level (product or
 * customer) and its children are radio-style choices, and returns the picks to the caller as
 * parcelable id/value pairs. Intent extras are read in initialize, which seeds selectedValues and
 * installs FilterGroupAdapter; the adapter renders groupedCategories and writes clicks back into
 * selectedValues. In displayMode 1, a click in group 0 or 1 cascades through loadParentOptions and
 * loadAdvanceOptions, which rebuild groups 0 and 1 from the database and the shared category
 * lists. When filterSize is 4, filterLevel adds or drops a fourth group from the children of the
 * group 2 pick. btnReturnResponse packs selectedValues into the result intent and finishes.
 */
package com.evdenor.xnapppresales.forms;

import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.NormsRepository;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import app.ui.BaseExpandableAdapter;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

/**
 * The static category lists and filterSize are shared through the class, while the selection state
 * lives on the instance; the adapter and click handlers read and mutate both directly.
 */
public class FilterHierarchy extends ExpandableListActivity {
    /**
     * Extra key under which btnReturnResponse stores the list of FilterResponse objects.
     */
    public static String responseDataExtra = "responseData";
    /**
     * Extra holding the initially selected values, one string per group, in group order.
     */
    public static String selectedIdExtra = "selectedId";
    /**
     * Extra read as a byte; a value of 1 turns on the cascading parent/child reload behaviour.
     */
    public static String filterTypeExtra = "filterType";
    /**
     * Extra choosing the hierarchy: 0 selects product, any other value customer.
     */
    public static String screenTypeExtra = "screenType";
    public static String filterSizeExtra = "filterSize";
    public static String selectedFilterKey = "SelectedFilter";
    /**
     * Number of groups the caller expects; caps how many selected ids are copied and, at 4,
     * enables the extra level built by filterLevel.
     */
    public static int filterSize;
    public BaseExpandableAdapter adapter;
    public ExpandableListView listView;
    public ArrayList<DbCategoryBase> currentOptions;
    /**
     * Product categories scanned by loadAdvanceOptions when screenType is 0, filtered by their
     * flags against the product child level.
     */
    public static ArrayList<DbCategoryBase> parentCategories;
    /**
     * Customer categories scanned by loadAdvanceOptions when screenType is not 0.
     */
    public static ArrayList<DbCategoryBase> childCategories;
    /**
     * Group position mapped to the selected value, which is the item id as a string when the id is
     * positive, otherwise the item code; insertion order decides the order of the returned
     * responses.
     */
    public LinkedHashMap<Integer, String> selectedValues;
    public ArrayList<String> selectedIds;
    /**
     * One option list per group, indexed by group position; index 0 holds parents, 1 children, and
     * 3 the optional extra level.
     */
    public static ArrayList<ArrayList<DbCategoryBase>> groupedCategories;
    /**
     * Currently open group, so the expand listener can close it when another opens; -1 means none.
     */
    public int expandedGroup = -1;
    public int displayMode = 0;
    public int screenType = 0;
    /**
     * Group the caller asked to open directly (1, 2 or 3 for groups 0, 1, 2); when not -1, a child
     * click returns the result at once and the cascade skips some reloads.
     */
    public int initialGroup = -1;
    /**
     * Child position of the last click; loadAdvanceOptions reads it to carry the picked child over
     * when group 1 is rebuilt.
     */
    public int selectedPosition = -1;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app language after a configuration change so the strings shown stay in the
        // chosen locale.
        AppUtils.setLanguage(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView, otherwise the window feature can no longer be
        // changed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // When the helper reports true, the activity finishes before any layout or data is loaded;
        // onDestroy clears the same mark.
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.filter_layout);
        initialize();
    }

    @Override
    public void onDestroy()
    {
        AppUtils.clearActivityLoaded(this, "FilterHierarchy - onDestroy");
        super.onDestroy();
    }

    /**
     * Converts density-independent pixels to pixels, rounding to nearest by adding 0.5 before
     * truncating; at density 1.5, 5 dp gives 7.5 + 0.5 = 8.
     */
    public final int dpToPx(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int)(dp * scale + 0.5f);
    }

    public final void initialize() {
        try {
            selectedIds = new ArrayList<>();
            selectedValues = new LinkedHashMap<>();
            // Replaces the empty list made just above with the list from the intent; if the extra
            // is absent this is null and applySelectedIds logs the resulting exception.
            selectedIds = getIntent().getStringArrayListExtra(selectedIdExtra);
            this.displayMode = getIntent().getByteExtra(filterTypeExtra, (byte) 0);
            this.screenType = getIntent().getIntExtra(screenTypeExtra, 0);
            filterSize = getIntent().getIntExtra(filterSizeExtra, 0);
            this.initialGroup = getIntent().getIntExtra(selectedFilterKey, -1);
            // Runs before the adapter is created, so the first group views already see the
            // incoming selections.
            applySelectedIds();
            listView = getExpandableListView();
            listView.setChildDivider(getResources().getDrawable(R.color.sbc_list_item));
            listView.setDividerHeight(2);
            WindowManager windowManager = getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            int width = outMetrics.widthPixels;
            // The expand indicator is drawn from 140 dp to 5 dp before the right edge; with a 1080
            // px width at density 2 that spans 800 to 1070 px.
            int marginstart = dpToPx(140);
            int margineend = dpToPx(5);
            listView.setIndicatorBounds(width - marginstart, width - margineend);
            // filterLevel(2) may append or remove the fourth group and set its own adapter; the
            // adapter is then built again from the resulting group count.
            if(filterLevel(2))
            {
                adapter = new FilterGroupAdapter(groupedCategories.size(), 1);
                setListAdapter(adapter);
            } else {
                adapter = new FilterGroupAdapter(groupedCategories.size(), 1);
                setListAdapter(adapter);
            }
            // Keeps at most one group open: opening a new group collapses the previously expanded
            // one.
            listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    if(expandedGroup!=-1 && groupPosition!=expandedGroup){
                        listView.collapseGroup(expandedGroup);
                    }
                    expandedGroup=groupPosition;
                }
            });
            // initialGroup counts from 1 while group positions count from 0, so value 1 opens
            // group 0; any other value leaves all groups collapsed.
            switch (initialGroup)
            {
                case 1:
                    listView.expandGroup(0);
                    break;
                case 2:
                    listView.expandGroup(1);
                    break;
                case 3:
                    listView.expandGroup(2);
                    break;
            }
        } catch(Exception ex) {
            FileLogger.logException("intialize", ex,this.getClass().getSimpleName());
        }
    }

    /**
     * Cuts a hierarchy code down to the prefix that identifies its ancestor at the given level, by
     * summing the code lengths of levels 1 to level. Example: sizes [2, 3, 4] and level 2 use case
     * 1 and keep the first 2 + 3 = 5 characters. A null code gives null; a level outside 1 to 9,
     * too few levels, or a code shorter than the sum yields the empty string, the last two after
     * logging.
     */
    public final String getParentPrefix(ArrayList<FilterLevel> levels, String parentPrefix, int level) {
        String prefix = "";
        if(parentPrefix == null)
            return null;
        try {
            switch (level - 1) {
                case 0:
                    prefix = parentPrefix.substring(0, levels.get(0).getSize());
                    break;

                case 1:
                    prefix = parentPrefix.substring(0, levels.get(0).getSize() + levels.get(1).getSize());
                    break;

                case 2:
                    prefix = parentPrefix.substring(0, levels.get(0).getSize() + levels.get(1).getSize() + levels.get(2).getSize());
                    break;

                case 3:
                    prefix = parentPrefix.substring(0, levels.get(0).getSize() + levels.get(1).getSize() + levels.get(2).getSize() + levels.get(3).getSize());
                    break;

                case 4:
                    prefix = parentPrefix.substring(0, levels.get(0).getSize() + levels.get(1).getSize() + levels.get(2).getSize() + levels.get(3).getSize() + levels.get(4).getSize());
                    break;

                case 5:
                    // Case 5 sums six level sizes.
                    prefix = parentPrefix.substring(0, levels.get(0).getSize() + levels.get(1).getSize() + levels.get(2).getSize() + levels.get(3).getSize() + levels.get(4).getSize() + levels.get(5).getSize());
                    break;

                case 6:
                    prefix = parentPrefix.substring(0, levels.get(0).getSize() + levels.get(1).getSize() + levels.get(2).getSize() + levels.get(3).getSize() + levels.get(4).getSize() + levels.get(5).getSize() + levels.get(6).getSize());
                    break;

                case 7:
                    prefix = parentPrefix.substring(0, levels.get(0).getSize() + levels.get(1).getSize() + levels.get(2).getSize() + levels.get(3).getSize() + levels.get(4).getSize() + levels.get(5).getSize() + levels.get(6).getSize() + levels.get(7).getSize());
                    break;

                case 8:
                    prefix = parentPrefix.substring(0, levels.get(0).getSize() + levels.get(1).getSize() + levels.get(2).getSize() + levels.get(3).getSize() + levels.get(4).getSize() + levels.get(5).getSize() + levels.get(6).getSize() + levels.get(7).getSize() + levels.get(8).getSize());
                    break;
            }
        } catch (Exception ex) {
            FileLogger.logException("getLevel1ParentHierarchy", ex,this.getClass().getSimpleName());
        }
        return prefix;
    }

    /**
     * Rebuilds group 0 from the database, headed by an "All" entry, and selects either that entry
     * or the first real row, then (when no initial group was requested) reloads group 1 under the
     * selection. When called with a child code, the code is trimmed to the parent prefix so only
     * that parent's rows come back, and it becomes the selection.
     */
    public final void loadParentOptions(String parentPrefix, boolean removeSublevels) {
        try {
            currentOptions = new ArrayList<>();
            currentOptions.clear();
            if (parentPrefix.equals("ALL"))
                parentPrefix = null;
            Cursor cursor;
            String fieldName = "Hierarchy_NameA";
            String fieldName1 = "Hierarchy_Name";
            // With no language set or English, the Hierarchy_Name column is read first and
            // Hierarchy_NameA is the fallback; for other languages the order is reversed.
            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                fieldName1 = "Hierarchy_NameA";
                fieldName = "Hierarchy_Name";
            }
            ArrayList<FilterLevel> filterLevels = new ArrayList<>();
            if (screenType == 0) {
                filterLevels = queryLevels("PRODUCT");
                // Converts the incoming code to its parent-level prefix; "ALL" was turned into
                // null above and stays null, which asks the query for every parent.
                parentPrefix = getParentPrefix(filterLevels, parentPrefix, LocationConfig.getProductParentLevel());
                cursor = DbCommon.getProductHierarchy(this, LocationConfig.getProductParentLevel(), parentPrefix);
            } else {
                filterLevels = queryLevels("CUSTOMER");
                parentPrefix = getParentPrefix(filterLevels, parentPrefix, LocationConfig.getCustomerParentLevel());
                cursor = DbCommon.getCustomerHierarchy(this, LocationConfig.getCustomerParentLevel(), parentPrefix,true);
            }
            DbCategoryBase c = new DbCategoryBase();
            c.setCode("ALL");
            c.setTitle(getString(R.string.Msg_All));
            currentOptions.add(c);
            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    do {
                        c = new DbCategoryBase();
                        // Parent_Hierarchy becomes the option code, which is what child codes are
                        // later matched against with startsWith.
                        c.setCode(cursor.getString(cursor.getColumnIndex("Parent_Hierarchy")));
                        c.setTitle(cursor.getString(cursor.getColumnIndex(fieldName)));
                        if (c.getTitle() == null || c.getTitle().length() == 0)
                            c.setTitle(cursor.getString(cursor.getColumnIndex(fieldName1)));
                        currentOptions.add(c);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // With no prefix the "All" entry at index 0 is selected; otherwise index 1, the first
            // row from the query. If the query returned no rows, index 1 does not exist and the
            // exception is logged with groups left partly updated.
            if (parentPrefix == null) {
                groupedCategories.set(0, currentOptions);
                selectedValues.put(0, String.valueOf(currentOptions.get(0).getCode()));
                if (initialGroup == -1) {
                    loadAdvanceOptions(currentOptions.get(0).getCode(),removeSublevels);
                }
            } else {
                groupedCategories.set(0, currentOptions);
                selectedValues.put(0, String.valueOf(currentOptions.get(1).getCode()));
                if (initialGroup == -1) {
                    loadAdvanceOptions(currentOptions.get(1).getCode(),removeSublevels);
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("loadParentSpinnerForHierarchy", ex,this.getClass().getSimpleName());
        }
    }

    /**
     * Copies the incoming selections into selectedValues, one per group, stopping at filterSize or
     * the end of the list, whichever comes first.
     */
    public final void applySelectedIds() {
        try {
            int level = 0;
            // With a first value of "ALL" in cascade mode, group 1 is filled with every child
            // before the copy below; the clear that follows then replaces the "ALL" this call put
            // at key 1 with the incoming value.
            if (selectedIds.get(0).equals("ALL") && displayMode == 1) {
                loadAdvanceOptions("ALL",true);
            }
            selectedValues.clear();
            while (level < filterSize && level < selectedIds.size()) {
                selectedValues.put(level, String.valueOf(selectedIds.get(level)));
                level++;
            }
        } catch (Exception ex) {
            FileLogger.logException("selectedIdsChange", ex,this.getClass().getSimpleName());
        }
    }

    /**
     * Rebuilds group 1 as "All" plus each category whose flags equal the configured child level
     * and, when a prefix is given, whose code starts with it. Does nothing when only one group
     * exists. Example: prefix "AB" keeps "AB01" and "AB02" but not "AC01".
     */
    public final void loadAdvanceOptions(String parentPrefix, boolean removeSubLevel) {
        try {
            if (groupedCategories.size() == 1)
                return;
            currentOptions = new ArrayList<>();
            currentOptions.clear();
            DbCategoryBase c = new DbCategoryBase();
            c.setId(0);
            c.setCode("ALL");
            c.setTitle(getString(R.string.Msg_All));
            currentOptions.add(c);
            if (parentPrefix.equals("ALL"))
                parentPrefix = null;
            if (this.screenType == 0) {
                for (int i = 0; i < parentCategories.size(); i++) {
                    c = parentCategories.get(i);
                    if (parentPrefix == null) {
                        if (c.getFlags() == LocationConfig.getProductChildLevel())
                            currentOptions.add(c);
                    } else if (c.getFlags() == LocationConfig.getProductChildLevel()) {
                        if (c.getCode().startsWith(parentPrefix))
                            currentOptions.add(c);
                    }
                }
            } else {
                for (int i = 0; i < childCategories.size(); i++) {
                    c = childCategories.get(i);
                    if (parentPrefix == null) {
                        if (c.getFlags() == LocationConfig.getCustomerChildLevel())
                            currentOptions.add(c);
                    } else if (c.getFlags() == LocationConfig.getCustomerChildLevel()) {
                        if (c.getCode().startsWith(parentPrefix))
                            currentOptions.add(c);
                    }
                }
            }
            // Reads the picked code before group 1 is replaced, since selectedPosition indexes the
            // old list; if selectedPosition is -1 here the call throws and group 1 stays
            // unchanged.
            String pickedCode = removeSubLevel ? null : groupedCategories.get(1).get(selectedPosition).getCode();
            groupedCategories.set(1, currentOptions);
            // removeSubLevel resets the child selection to "All" after a parent change; otherwise
            // the child the user clicked stays selected.
            if (removeSubLevel) {
                selectedValues.put(1, "ALL");
            } else {
                // Keeps the child picked in group 1, whose code was read from the list before it
                // was replaced.
                selectedValues.put(1, pickedCode);
            }
        } catch (Exception ex) {
            FileLogger.logException("loadAdvanceSpinnerForHierarchy", ex,this.getClass().getSimpleName());
        }
    }

    /**
     * Only with four groups expected: finds the option in selectedGroup whose id equals the
     * selected value and uses its children, behind an "All" entry with code "0", as group 3.
     * Returns true when that level exists or filterSize is not 4. Example: selection "12" matching
     * an item with children A and B gives group 3 = [All, A, B].
     */
    public final boolean filterLevel(int selectedGroup)
    {
        try
        {
            if(filterSize==4) {
                ArrayList<DbCategoryBase> intermediateOptions = new ArrayList<>();
                for (int i = 0; i < groupedCategories.get(selectedGroup).size(); i++) {
                    DbCategoryBase item = groupedCategories.get(selectedGroup).get(i);
                    // parseInt throws NumberFormatException for null or for a code such as "ALL";
                    // that exception is caught below and the method returns true without touching
                    // the groups.
                    if (item.getId() == Integer.parseInt(selectedValues.get(selectedGroup)))
                        intermediateOptions = item.getChildren();
                }
                ArrayList<DbCategoryBase> newOptions = new ArrayList<>();
                if(intermediateOptions!=null && intermediateOptions.size() > 0) {
                    DbCategoryBase c = new DbCategoryBase();
                    c.setId(0);
                    c.setCode("0");
                    c.setTitle(getString(R.string.Msg_All));
                    newOptions.add(c);
                    for (DbCategoryBase item : intermediateOptions)
                        newOptions.add(item);
                    // Appends only when exactly three groups exist, so repeated calls never add a
                    // fifth group; an existing group 3 is not replaced here.
                    if (groupedCategories.size() == 3)
                        groupedCategories.add(newOptions);
                    // A new adapter is needed because the group count is passed to the adapter
                    // constructor.
                    adapter = new FilterGroupAdapter(groupedCategories.size(), 1);
                    setListAdapter(adapter);
                    return true;
                }
                else {
                    // No children for the pick: the fourth group is dropped and its selection, if
                    // any, reset to "0" (the "All" code of that level).
                    if (groupedCategories.size() == 4)
                        groupedCategories.remove(3);
                    adapter = new FilterGroupAdapter(groupedCategories.size(), 1);
                    setListAdapter(adapter);
                    if(selectedValues.containsKey(3))
                        selectedValues.put(3,"0");
                    return false;
                }
            } else {
                return true;
            }

        }
        catch (NumberFormatException ex)
        {
            ex.printStackTrace();
            return true;
        }
    }

    /**
     * One id/value pair of the result, written to the parcel as an int then a string and read back
     * in the same order by the Parcel constructor.
     */
    public static class FilterResponse implements android.os.Parcelable {
        public Integer id;
        public String value;

        public Integer getId() {
            return id;
        }

        public String getValue() {
            return value;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.value);
        }

        public FilterResponse() {
        }

        public FilterResponse(Parcel in) {
            this.id = in.readInt();
            this.value = in.readString();
        }

        public static final Parcelable.Creator<FilterResponse> CREATOR
                = new Parcelable.Creator<FilterResponse>() {
            @Override
            public FilterResponse createFromParcel(Parcel source) {
                return new FilterResponse(source);
            }

            @Override
            public FilterResponse[] newArray(int size) {
                return new FilterResponse[size];
            }
        };
    }

    /**
     * Turns every selectedValues entry into a FilterResponse in insertion order, puts them on the
     * launching intent under responseDataExtra, returns RESULT_OK and closes. The view argument is
     * not read, so child clicks call it with null.
     */
    public void btnReturnResponse(View v) {
        try {
            ArrayList<FilterResponse> responses = new ArrayList<>();
            for (Integer key : selectedValues.keySet()) {
                FilterResponse response = new FilterResponse();
                response.setId(key);
                response.setValue(selectedValues.get(key));
                responses.add(response);
            }
            // Reuses the incoming intent, so the original extras are returned alongside the
            // responses.
            Intent returnIntent = getIntent();
            returnIntent.putParcelableArrayListExtra(responseDataExtra, responses);
            setResult(android.app.Activity.RESULT_OK, returnIntent);
            finish();
        } catch (Exception ex) {
            FileLogger.logException("btnReturnResponse", ex,this.getClass().getSimpleName());
        }
    }

    public class GroupViewHolder
    {
        public TextView titleView;
    }
    /**
     * Serves groupedCategories to the list: groups show a summary title of the current pick,
     * children show one selectable row per option.
     */
    public class FilterGroupAdapter extends BaseExpandableAdapter
    {
        public FilterGroupAdapter(int size, int adapterType) {
            super(size,adapterType );
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Reads the shared list directly, so any change to groupedCategories shows after the
            // list is refreshed.
            return groupedCategories.get(groupPosition).size();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View vview = convertView;
            GroupViewHolder holder;
            try{
                // Inflates and tags a holder only for a new view; recycled views reuse the tagged
                // holder.
                if (convertView == null) {
                    holder=new GroupViewHolder();
                    LayoutInflater infalInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    vview = infalInflater.inflate(R.layout.filter_groupview_layout, null);
                    holder.titleView=vview.findViewById(R.id.txt_Question);
                    vview.setTag(holder);
                }else{
                    holder = (GroupViewHolder) convertView.getTag();
                }
                // Group titles are set only when at least one selection exists; with an empty
                // selectedValues the inflated default title stays.
                if (holder != null && selectedValues.size()>0) {
                   if(selectedValues.containsKey(groupPosition)){
                       String value = selectedValues.get(groupPosition);
                       ArrayList<DbCategoryBase> source = groupedCategories.get(groupPosition);
                       int selectedPosition= -1;
                       int index = -1;
                       for (DbCategoryBase item: source) {
                           index++;
                           // An option matches the stored value by positive id or by non-empty
                           // code, mirroring how a click stores it.
                           if((item.getId()>0 && String.valueOf(item.getId()).equals(value))
                                   || (item.getCode() != null && item.getCode().length() > 0 && item.getCode().equals(value))) {
                               selectedPosition = index;
                               break;
                           }
                       }
                       if(selectedPosition >-1) {
                           // An "All" pick is shown as the level name plus "(All)", falling back
                           // to the option title when the level name is empty, as getLevelName
                           // returns for groups past 1.
                           if (source.get(selectedPosition).getTitle().contains(getString(R.string.Msg_All))) {
                               String itemTitle = getLevelName(groupPosition);
                               if (itemTitle != null && itemTitle.length() > 0)
                                   holder.titleView.setText(itemTitle + " (" + getString(R.string.Msg_All) + ")");
                               else
                                   holder.titleView.setText(source.get(selectedPosition).getTitle());

                           } else {
                               holder.titleView.setText(source.get(selectedPosition).getTitle());
                           }
                       }
                       else {
                           // A group 2 value not found among the options and not "0" is treated as
                           // an extra-level code: its sub-category is looked up, group 2 is
                           // switched to that category's id, the code moves to group 3, and
                           // filterLevel builds the fourth group. Example: value "X" whose
                           // sub-category has id 7 gives {2: "7", 3: "X"}.
                           if(groupPosition==2 && !selectedValues.get(2).equals("0")) {
                               NormsRepository normsRepository = new NormsRepository(FilterHierarchy.this);
                               DbCategoryBase category = normsRepository.getNormSubCategoryData(value);
                               holder.titleView.setText(category.getTitle());
                               selectedValues.put(2, String.valueOf(category.getId()));
                               selectedValues.put(3, value);
                               filterLevel(groupPosition);
                           }
                       }
                   } else {
                       // Errors while showing the default title are ignored
                       try {
                           // No selection for this group: the title comes from the first option,
                           // normally the "All" entry.
                           ArrayList<DbCategoryBase> items = groupedCategories.get(groupPosition);
                           if(items.get(0).getTitle().contains(getString(R.string.Msg_All))) {
                               String itemTitle = getLevelName(groupPosition);
                               if(itemTitle!=null && itemTitle.length() > 0)
                                   holder.titleView.setText(itemTitle + " (" + getString(R.string.Msg_All) + ")");
                               else
                                   holder.titleView.setText(items.get(0).getTitle());
                           }
                           else {
                               holder.titleView.setText(items.get(0).getTitle());
                           }
                       } catch (Exception ignored) {
                       }
                   }
                }
            }
            catch (Exception ex) {
                FileLogger.logException("getGroupView", ex,this.getClass().getSimpleName());
            }
            return vview;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // A new row is inflated for every child, so the highlight below never carries over
            // from a recycled view.
            View vview = null;
            try {
                 LayoutInflater infalInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                 vview = infalInflater.inflate(R.layout.radiobutton_layout, null);
                final ArrayList<DbCategoryBase> options = groupedCategories.get(groupPosition);
                if (vview != null) {
                    final LinearLayout selectionLayout = vview
                            .findViewById(R.id.lstTitle);
                    final TextView titleText = vview
                            .findViewById(R.id.txt_Title);
                    // The text view's id holds the option id so the click handler can store it as
                    // the selection.
                    titleText.setId(options.get(childPosition).getId());
                    titleText.setText(options.get(childPosition).getTitle());
                    selectionLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Recorded before any reload, because loadAdvanceOptions reads it when
                            // group 1 is rebuilt with the child kept.
                            selectedPosition=childPosition;
                            DbCategoryBase category = options.get(childPosition);
                            // Stores the id when positive, else the code; an option with neither
                            // leaves the previous selection in place.
                            if (category.getId() > 0) {
                                selectedValues.put(groupPosition, String.valueOf(titleText.getId()));
                            } else if (category.getCode() != null && category.getCode().length() > 0) {
                                selectedValues.put(groupPosition, options.get(childPosition).getCode());
                            }
                            selectionLayout.setBackgroundColor(getResources().getColor(R.color.dull_green));
                            // Cascade mode: a group 0 pick of "ALL" reloads the parents (and
                            // through them all children) when no initial group was given; any
                            // other parent pick reloads only group 1 under that code, resetting
                            // the child to "All".
                            if(displayMode==1 && groupPosition==0) {
                                if (initialGroup == -1 && options.get(childPosition).getCode().equals("ALL"))
                                    loadParentOptions(options.get(childPosition).getCode(),true);
                                else
                                    loadAdvanceOptions(options.get(childPosition).getCode(),true);
                            }
                            else if(displayMode == 1 && groupPosition==1) {
                                // A child pick reloads group 0 from the child's code, which
                                // selects its parent and keeps the child picked.
                                loadParentOptions(options.get(childPosition).getCode(),false);
                            }
                            // On the product screen a group 2 pick rebuilds the fourth group and
                            // resets its selection to "0".
                            if(groupPosition==2 && screenType!= 1) {
                                filterLevel(groupPosition);
                                if(selectedValues.containsKey(3))
                                    selectedValues.put(3,"0");
                            }
                            listView.collapseGroup(groupPosition);
                            // When opened for one group, a single pick completes the filter and
                            // returns immediately.
                            if(initialGroup!= -1){
                                btnReturnResponse(null);
                            }
                        }
                    });
                    // Highlights the row whose positive id or code equals the stored selection for
                    // its group.
                    if (selectedValues.containsKey(groupPosition)
                            && ((options.get(childPosition).getId() > 0 && String.valueOf(options.get(childPosition).getId()).equals(selectedValues.get(groupPosition)))
                            || (options.get(childPosition).getCode() != null && options.get(childPosition).getCode().equals(selectedValues.get(groupPosition))))) {
                        try {
                            titleText.requestFocus();
                            selectionLayout.setBackgroundColor(getResources().getColor(R.color.dull_green));
                        } catch (Exception ex) {
                            FileLogger.logException("getChildView,containsKey",
                                    ex,FilterGroupAdapter.class.getSimpleName());
                        }
                    }
                }
            } catch (Exception ex) {
                FileLogger.logException("getChildView", ex,FilterGroupAdapter.class.getSimpleName());
            }
            return vview;
        }
    }

    /**
     * Holds the character length that one hierarchy level contributes to a category code, as read
     * by queryLevels and summed by getParentPrefix.
     */
    public class FilterLevel
    {
        public int size;

        public int getSize() {
            return size;
        }

        public void setName(String levelName) {

        }

        public void setSize(int size) {
            this.size = size;
        }
    }
    /**
     * Label for a group: group 0 uses the parent level and group 1 the child level, read from the
     * database in cascade mode or from configuration otherwise. Any other group or screen type
     * returns an empty string.
     */
    public final String getLevelName(int levelIndex)
    {
        String levelName="";
        if(screenType==0) {
            if (levelIndex == 0) {
                levelName = displayMode == 1 ? DbCommon.getHierarchyLevelName(this, "PRODUCT", LocationConfig.getProductParentLevel()) : LocationConfig.getLabelByIndex(LocationConfig.getProductParentLevel());
            } else if (levelIndex == 1) {
                levelName = displayMode == 1 ? DbCommon.getHierarchyLevelName(this, "PRODUCT", LocationConfig.getProductChildLevel()) : LocationConfig.getLabelByIndex(LocationConfig.getProductChildLevel());
            }
        } else if (screenType==1) {
            if (levelIndex == 0) {
                levelName = displayMode == 1 ? DbCommon.getHierarchyLevelName(this, "CUSTOMER", LocationConfig.getCustomerParentLevel()) : LocationConfig.getLabel(LocationConfig.getCustomerParentLevel());
            } else if (levelIndex == 1) {
                levelName = displayMode == 1 ? DbCommon.getHierarchyLevelName(this, "CUSTOMER", LocationConfig.getCustomerChildLevel()) : LocationConfig.getLabel(LocationConfig.getCustomerChildLevel());
            }
        }
        return levelName;
    }

    /**
     * Reads the level layout for the given hierarchy type from the first row of the structure
     * query: No_Of_Levels says how many LevelN_Size columns to use, up to nine. A missing row or a
     * count of 0 gives an empty list; counts above nine stop at nine.
     */
    public final ArrayList<FilterLevel> queryLevels(String managementType)
    {
        ArrayList<FilterLevel> hierarchyLevels = new ArrayList<>();
       Cursor cursor= DbCommon.getHierarchyStructure(this, managementType);
        if(cursor!=null) {
            if(cursor.moveToFirst()) {
                FilterLevel level = new FilterLevel();
                int lastLevel = cursor.getInt(cursor.getColumnIndex("No_Of_Levels"));
                if(lastLevel>0) {
                    level.setName(cursor.getString(cursor.getColumnIndex("Level1_Name")));
                    level.setSize(cursor.getInt(cursor.getColumnIndex("Level1_Size")));
                    hierarchyLevels.add(level);
                    if (lastLevel > 1) {
                        level = new FilterLevel();
                        level.setName(cursor.getString(cursor.getColumnIndex("Level2_Name")));
                        level.setSize(cursor.getInt(cursor.getColumnIndex("Level2_Size")));
                        hierarchyLevels.add(level);
                    }
                    if (lastLevel > 2) {
                        level = new FilterLevel();
                        level.setName(cursor.getString(cursor.getColumnIndex("Level3_Name")));
                        level.setSize(cursor.getInt(cursor.getColumnIndex("Level3_Size")));
                        hierarchyLevels.add(level);
                    }
                    if (lastLevel > 3) {
                        level = new FilterLevel();
                        level.setName(cursor.getString(cursor.getColumnIndex("Level4_Name")));
                        level.setSize(cursor.getInt(cursor.getColumnIndex("Level4_Size")));
                        hierarchyLevels.add(level);
                    }
                    if (lastLevel > 4) {
                        level = new FilterLevel();
                        level.setName(cursor.getString(cursor.getColumnIndex("Level5_Name")));
                        level.setSize(cursor.getInt(cursor.getColumnIndex("Level5_Size")));
                        hierarchyLevels.add(level);
                    }
                    if (lastLevel > 5) {
                        level = new FilterLevel();
                        level.setName(cursor.getString(cursor.getColumnIndex("Level6_Name")));
                        level.setSize(cursor.getInt(cursor.getColumnIndex("Level6_Size")));
                        hierarchyLevels.add(level);
                    }
                    if (lastLevel > 6) {
                        level = new FilterLevel();
                        level.setName(cursor.getString(cursor.getColumnIndex("Level7_Name")));
                        level.setSize(cursor.getInt(cursor.getColumnIndex("Level7_Size")));
                        hierarchyLevels.add(level);
                    }
                    if (lastLevel > 7) {
                        level = new FilterLevel();
                        level.setName(cursor.getString(cursor.getColumnIndex("Level8_Name")));
                        level.setSize(cursor.getInt(cursor.getColumnIndex("Level8_Size")));
                        hierarchyLevels.add(level);
                    }
                    if (lastLevel > 8) {
                        level = new FilterLevel();
                        level.setName(cursor.getString(cursor.getColumnIndex("Level9_Name")));
                        level.setSize(cursor.getInt(cursor.getColumnIndex("Level9_Size")));
                        hierarchyLevels.add(level);
                    }
                }
            }
            cursor.close();
        }
        return hierarchyLevels;
    }
}
