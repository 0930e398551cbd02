/*
 * Shows a read-only list of promotion items read through PromotionQueries2 and lets the user
 * narrow it by search text and by two product category choices. onCreate binds the views and calls
 * loadViewInBackground, which copies the query cursor into the shared items list on a worker
 * thread and then, on the UI thread, fills the category spinners, binds the list and shows the
 * count. Spinner picks, search queries and results from the FilterHierarchy screen each update
 * filterText, category1Code or category2Code and then call applyFilter, which rebuilds the list
 * adapter from items. LocationConfig.getFilterMode chooses how items are matched: 0 compares
 * per-level category codes, any other value compares a hierarchy code prefix.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.PromotionQueries2;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fields below are shared by the loader thread, the spinner listeners, the filter-screen
 * result and the list adapter, so each path reads whatever the others last wrote.
 */
public class TPRInfo extends XnappBaseActivity {  


    public PromotionQueries2 promotionQueries;
    /**
     * Holds the full, unfiltered rows. loadListView clears and refills this same instance, and
     * applyFilter only reads it, so it is the single source for every filtered view.
     */
    public ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
    public ListView productListView;
    public Cursor productCursor;
    /**
     * Used only as the per-row scratch map inside loadListView's cursor loop; each iteration
     * assigns a fresh map.
     */
    public HashMap<String, String> currentRow;
    public ProgressDialog progressDialog;
    /**
     * Indexes 0 to 3 feed the four row text views in order; index 4 is compared between
     * neighbouring rows to pick the separator colour.
     */
    public String[] displayKeys = new String[]{"ItemCode", "ItemDescription", "PromotionDescription", "PromotionAmount", "HierarchyCode"};
    /**
     * Overwritten by each spinner load; once a spinner has been given an adapter it keeps it, so
     * reusing this field for the next load does not change an already bound spinner.
     */
    public ArrayAdapter<String> categoryAdapter ;
    public Spinner categorySpinner1;
    public TextView categoryText1;
    /**
     * Parallel to the first spinner's adapter entries by position, so a spinner position indexes
     * straight into it. Entry 0 is the "All" entry, whose code is the Msg_All string.
     */
    public ArrayList<DbCategoryBase> category1Items;
    /**
     * "0" until the user picks something; the Msg_All string can also land here from the "All"
     * entry, and both are treated as no first-level filter.
     */
    public String category1Code = "0";
    public Spinner categorySpinner2;
    public TextView categoryText2;
    public String category2Code = "0";
    public ArrayList<DbCategoryBase> category2Items;
    /**
     * An empty value means no text filter. It is compared with equals(""), which matches because
     * search queries are stored as String.
     */
    public CharSequence filterText = "";
    /**
     * Created with the activity, so it posts to the thread that constructed it; the loader thread
     * uses it to get back to the UI thread before touching views.
     */
    public Handler uiHandler = new Handler();
    public int itemCount = 0;
    public TextView itemCountView;
    /**
     * Set by every ProductInfoAdapter constructor, so it always holds the list given to the newest
     * adapter, and every adapter instance reads from it.
     */
    public ArrayList<HashMap<String, String>> adapterItems;

    /**
     * Rebuilds the list from items using the current search text and category codes, then
     * refreshes the count and the category labels. Each branch below handles one combination of
     * set criteria, from all three down to one; with none set, the full list is shown.
     */
    public final void applyFilter() {

        if (items == null) {
            return;
        }

            try {

                ArrayList<HashMap<String, String>> filteredItems = new ArrayList<HashMap<String, String>>();
                // The "All" entry carries the Msg_All string as its code; mapping it to "0" makes
                // it mean the same as no selection.
                String category1Filter = category1Code.equals(getString(R.string.Msg_All)) ? "0" : category1Code;
                String category2Filter = category2Code.equals(getString(R.string.Msg_All)) ? "0" : category2Code;

                for (int i=0; i<items.size(); i++) {

                    HashMap<String, String> currentItem = items.get(i);
                    // Defaults of "0" let the !equals("0") guards reject an item that lacks a
                    // value. In mode 0 hierarchyCode stays "0", and in any other mode both
                    // category codes stay "0", so only one half of each OR test below can pass for
                    // a given mode.
                    String itemCat1 = "0", itemCat2="0", hierarchyCode = "0";

                    if (LocationConfig.getFilterMode() == 0) { // ITEM TO PRODUCT HIERARCHY CATEGORY MAPPING

                        if (currentItem != null && currentItem.get("CategoryCode1") != null) {
                            // Removes single quotes so the value can be compared with the raw code
                            // from the spinner; loadListView stores these values through
                            // AppUtils.sqlQuoteNullable.
                            itemCat1 = currentItem.get("CategoryCode1").replace("'", "");
                        }
                        if (currentItem != null && currentItem.get("CategoryCode2") != null) {
                            itemCat2 = currentItem.get("CategoryCode2").replace("'", "");
                        }
                    }else{ // ITEM TO PRODUCT HIERARCHY MAPPING

                        if (currentItem != null && currentItem.get("HierarchyCode") != null) {

                            hierarchyCode = currentItem.get("HierarchyCode").replace("'", "");
                        }
                    }


                    // Nothing is set, so no item is collected; the block after the loop shows the
                    // full items list instead.
                    if (filterText.equals("") && category1Filter.equals("0") && category2Filter.equals("0")) {

                        continue;
                    }else if (!filterText.equals("") && !category1Filter.equals("0") && !category2Filter.equals("0")) {

                        // All three criteria set: the text must match, plus both category codes in
                        // mode 0, or in mode 1 a hierarchy code starting with both selected codes.
                        if ((matchesFilter(currentItem) && itemCat1.equals(category1Filter) && !itemCat1.equals("0") && itemCat2.equals(category2Filter) && !itemCat2.equals("0"))
                                ||
                                (matchesFilter(currentItem) && hierarchyCode.startsWith(category1Filter) && hierarchyCode.startsWith(category2Filter) && !hierarchyCode.equals("0"))) {

                            filteredItems.add(currentItem);
                        }
                    }else if (!filterText.equals("") && !category1Filter.equals("0")) {

                        // Text plus first level only. In the prefix mode a first-level code of
                        // "10" keeps an item whose hierarchy code is "1020", as long as the text
                        // also matches.
                        if ((matchesFilter(currentItem) && ((itemCat1.equals(category1Filter) && !itemCat1.equals("0")) || (hierarchyCode.startsWith(category1Filter) && !hierarchyCode.equals("0"))))) {

                            filteredItems.add(currentItem);
                        }
                    }else if(!filterText.equals("") && !category2Filter.equals("0")) {

                        // Text plus second level only, tested the same way as the first-level case
                        // above but against the second code.
                        if ((matchesFilter(currentItem) && ((itemCat2.equals(category2Filter) && !itemCat2.equals("0")) || (hierarchyCode.startsWith(category2Filter) && !hierarchyCode.equals("0"))))) {

                            filteredItems.add(currentItem);
                        }
                    }else if(!category1Filter.equals("0") && !category2Filter.equals("0")) {

                        // Both levels without text. In mode 0 both codes must match exactly;
                        // otherwise the hierarchy code must start with both selected codes.
                        if (((itemCat1.equals(category1Filter) && !itemCat1.equals("0") && itemCat2.equals(category2Filter) && !itemCat2.equals("0"))) ||
                                hierarchyCode.startsWith(category1Filter) && !hierarchyCode.equals("0") && hierarchyCode.startsWith(category2Filter)) {

                            filteredItems.add(currentItem);
                        }
                    }else if ((matchesFilter(currentItem) && !filterText.equals(""))
                            || (itemCat1.equals(category1Filter) && !itemCat1.equals("0"))
                            || (hierarchyCode.startsWith(category1Filter) && !hierarchyCode.equals("0"))
                            || (itemCat2.equals(String.valueOf(category2Filter)) && !itemCat2.equals("0"))
                            || (hierarchyCode.startsWith(String.valueOf(category2Filter)) && !hierarchyCode.equals("0"))) {

                        filteredItems.add(currentItem);
                    }
                }

                // Repeats the no-criteria test from the loop, so the empty filteredItems list is
                // ignored and the full list is bound when nothing is set.
                if(!(filterText.equals("") && category1Filter.equals("0") && category2Filter.equals("0"))) {

                    // A new adapter is built on each call; its constructor also replaces
                    // adapterItems, which getView reads.
                    productListView.setAdapter(new ProductInfoAdapter(this, R.layout.tprinfo_listview_readonly, filteredItems));
                    itemCount = filteredItems.size();

                    if (itemCountView != null) {
                        // itemCountView stays null until the loader's UI step looks it up, so a
                        // filter that fires earlier skips the count.
                        itemCountView.setText(": " + itemCount);
                    }
                }else{

                    productListView.setAdapter(new ProductInfoAdapter(this, R.layout.tprinfo_listview_readonly, items));
                    itemCount = items.size();

                    if (itemCountView != null) {
                        itemCountView.setText(": " + itemCount);
                    }
                }

                // When the label still shows the plain "All" text, it is replaced by the level's
                // description plus "(All)"; a description of "X" gives "X (All)". An empty or null
                // description leaves the label as it was.
                if (categoryText1.getText().toString().contains(getString(R.string.Msg_All))) {
                    String filterHighLevelText1 = DbCommon.getHierarchyDescription(this, "PRODUCT", LocationConfig.getFirstLevel());
                    if (filterHighLevelText1 != null && filterHighLevelText1.length() > 0) {
                        categoryText1.setText(filterHighLevelText1 + " (" +  getString(R.string.Msg_All) + ")");
                    }
                }

                if (categoryText2.getText().toString().contains(getString(R.string.Msg_All))) {
                    String filterHighLevelText2 = DbCommon.getHierarchyDescription(this, "PRODUCT", LocationConfig.getSecondLevel());
                    if (filterHighLevelText2 != null && filterHighLevelText2.length() > 0) {
                        categoryText2.setText(filterHighLevelText2 + " (" +  getString(R.string.Msg_All) + ")");
                    }
                }
            } catch (Exception ex) {
                // Any failure is logged and the list keeps its previous adapter.
                FileLogger.logException("filterdData", ex, getClass().getSimpleName());
            }
    }

    /**
     * In mode 0 both spinners are filled here from independent category lists. Otherwise only the
     * first spinner is filled here; the second is filled by loadHierarchySpinner with children of
     * the chosen first-level code.
     */
    public final void loadAdvanceSpinners() {

        try {

            // Mode 0: item to product hierarchy category mapping
            if(LocationConfig.getFilterMode() == 0) {

                loadCategorySpinner(LocationConfig.getFirstLevel(), 0);
                loadCategorySpinner(LocationConfig.getSecondLevel(), 0);
            }else {

                loadCategorySpinner(LocationConfig.getFirstLevel(), 1);
            }
        } catch (Exception ex) {

            FileLogger.logException("loadAdvanceSpinner", ex, getClass().getSimpleName());
        }
    }

    /**
     * Fills the second spinner with the second-level hierarchy rows under the currently chosen
     * first-level code, with an "All" entry at position 0. It replaces category2Items, so anything
     * holding an index into the old list is stale afterwards.
     */
    public final void loadHierarchySpinner(){

        try {

            ArrayList<DbCategoryBase> cCodes = new ArrayList<DbCategoryBase>();
            categoryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
            categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // INSTEAD OF THE PLAIN 'All' KEYWORD, THE LEVEL DESCRIPTION IS SHOWN
            DbCategoryBase topMostLevel = new DbCategoryBase();
            topMostLevel.setCode(getString(R.string.Msg_All));
            // The "All" entry's title uses the second level's description, while the adapter below
            // shows the plain Msg_All text; the label under the spinner shows the title, the
            // drop-down shows the plain text.
            String categoryHeader = DbCommon.getHierarchyDescription(this, "PRODUCT", LocationConfig.getSecondLevel());
            if (categoryHeader != null && categoryHeader.length() > 0) {
                topMostLevel.setTitle(categoryHeader + " (" + getString(R.string.Msg_All) + ")");
            }else{
                topMostLevel.setTitle(getString(R.string.Msg_All));
            }
            categoryAdapter.add(getString(R.string.Msg_All));
            cCodes.add(topMostLevel);

            // Stays null when the first level is unset or on "All", so the query is not limited to
            // one parent.
            String parentHierarchy = null;
            // GET PREDECESSOR LEVEL'S SELECTED CATEGORY DETAIL IF IT WAS BEEN SELECTED BY USER
            if(!category1Code.equals("0") && !category1Code.equals(getString(R.string.Msg_All)))
            {
                parentHierarchy = category1Code;
            }

            Cursor cursor = DbCommon.getProductHierarchy(this, LocationConfig.getSecondLevel(), parentHierarchy);
            String preferredNameColumn = "Hierarchy_Name";
            String fallbackNameColumn = "Hierarchy_NameA";

            // English, or no language set, keeps Hierarchy_Name as the preferred name; any other
            // non-empty language prefers Hierarchy_NameA, with the other column as fallback.
            if(AppSettings.language !=null && AppSettings.language.length() !=0 && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English)))
            {
                preferredNameColumn = "Hierarchy_NameA";
                fallbackNameColumn = "Hierarchy_Name";
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        DbCategoryBase categoryBase = new DbCategoryBase();

                        // The code is read from Parent_Hierarchy; in the prefix mode applyFilter
                        // tests item hierarchy codes against it with startsWith.
                        categoryBase.setCode(cursor.getString(cursor.getColumnIndex("Parent_Hierarchy")));
                        categoryBase.setTitle(cursor.getString(cursor.getColumnIndex(preferredNameColumn)));

                        // A null or empty preferred name falls back to the other language column,
                        // which can itself be null.
                        if (categoryBase.getTitle() == null || categoryBase.getTitle().length() == 0) {

                            categoryBase.setTitle(cursor.getString(cursor.getColumnIndex(fallbackNameColumn)));
                        }

                        // Adding to the adapter and to cCodes in the same step keeps spinner
                        // positions and list indexes aligned.
                        categoryAdapter.add(categoryBase.getTitle());
                        cCodes.add(categoryBase);

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            // category2Items must be replaced before setCategory2Spinner runs, because that method
            // reads the title at the spinner's selected position from this list.
            category2Items = cCodes;
            categorySpinner2.setAdapter(categoryAdapter);
            setCategory2Spinner(categoryAdapter);

        } catch (Exception ex) {
            FileLogger.logException("loadAdvanceSpinnerForHierarchy", ex, getClass().getSimpleName());
        }
    }

    /**
     * Builds one spinner's entries for the given level. In mode 0 any level is read from the
     * category details table; in mode 1 only the first level is queried, and for any other level
     * the cursor stays null so only the "All" entry is built. The resulting list is routed to
     * spinner 1 or 2 by comparing the level with the first level.
     */
    public final void loadCategorySpinner(int categoryLevel, int mode) {
        try {
            ArrayList<DbCategoryBase> cCodes = new ArrayList<DbCategoryBase>();
            Cursor cursor = null;

            if(mode == 0)
            {
                cursor = DbCommon.getProductCategoryDetails(this, categoryLevel);
            }else if(mode == 1){

                if(categoryLevel == LocationConfig.getFirstLevel())
                {
                    cursor = DbCommon.getProductHierarchy(this, categoryLevel, null);
                }
            }

            categoryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
            categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // True for modes 0 and 1; any other mode builds a list with no "All" entry at position
            // 0.
            if(mode==0 || mode == 1)
            {
                DbCategoryBase categoryBase = new DbCategoryBase();
                categoryBase.setCode(getString(R.string.Msg_All));
                categoryBase.setTitle(getString(R.string.Msg_All));
                categoryAdapter.add(getString(R.string.Msg_All));
                cCodes.add(categoryBase);
            }

            String preferredNameColumn = "Hierarchy_Name";
            String fallbackNameColumn = "Hierarchy_NameA";

            if(AppSettings.language !=null && AppSettings.language.length() !=0 && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English)))
            {
                preferredNameColumn = "Hierarchy_NameA";
                fallbackNameColumn = "Hierarchy_Name";
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    do {
                        DbCategoryBase categoryBase = new DbCategoryBase();
                        if(mode==0)
                        {
                            // Mode 0 entries take their code and title straight from
                            // CategoryNumber and CategoryDescription, with no language fallback.
                            categoryBase.setCode(cursor.getString(cursor.getColumnIndex("CategoryNumber")));
                            categoryBase.setTitle(cursor.getString(cursor.getColumnIndex("CategoryDescription")));
                        }else if (mode == 1){

                            // Mode 1 entries use the same columns and language fallback as
                            // loadHierarchySpinner.
                            categoryBase.setCode(cursor.getString(cursor.getColumnIndex("Parent_Hierarchy")));
                            categoryBase.setTitle(cursor.getString(cursor.getColumnIndex(preferredNameColumn)));

                            if (categoryBase.getTitle() == null || categoryBase.getTitle().length() == 0) {

                                categoryBase.setTitle(cursor.getString(cursor.getColumnIndex(fallbackNameColumn)));
                            }

                        }
                        categoryAdapter.add(categoryBase.getTitle());
                        cCodes.add(categoryBase);

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            // In mode 0, any level other than the first goes to the second spinner.
            if(mode == 0) {
                if (categoryLevel == LocationConfig.getFirstLevel()) {
                    category1Items = cCodes;
                    setCategory1Spinner(categoryAdapter);
                } else {
                    category2Items = cCodes;
                    setCategory2Spinner(categoryAdapter);
                }
            }else if(mode == 1 && categoryLevel == LocationConfig.getFirstLevel()){

                // Mode 1 only fills the first spinner here; the second waits for
                // loadHierarchySpinner.
                category1Items = cCodes;
                setCategory1Spinner(categoryAdapter);
                // In mode 1 the second label starts with the current first-level title.
                categoryText2.setText(category1Items.get(categorySpinner1.getSelectedItemPosition()).getTitle());
            }

        } catch (Exception ex) {
            FileLogger.logException("loadCategoryAdvanceSpinner", ex, getClass().getSimpleName());
        }
    }

    /**
     * Runs on the loader's worker thread and copies each cursor row into a map of display strings
     * in items. The UI reads items only in code posted after this returns.
     */
    public final void loadListView() {

            if (productCursor != null) {
                
                items.clear();

                try {

                    // The key "ItemDescription" (the one displayed) ends up with the column for
                    // the current language, falling back to the other column; "ItemDescriptionA"
                    // holds the other column or "". For English these are ItemDescription and
                    // ItemDescriptionA respectively; other languages swap them.
                    String itemDesc1 = "ItemDescriptionA";
                    String itemDesc2 = "ItemDescription";

                    if (AppSettings.language != null && AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                        itemDesc1 = "ItemDescription";
                        itemDesc2 = "ItemDescriptionA";

                    }

                    if (productCursor.moveToFirst()) {
                        do {

                            currentRow = new HashMap<String, String>();

                            // Storing "" instead of null keeps matchesFilter's toUpperCase call on
                            // this key from failing.
                            if (productCursor.getString(productCursor.getColumnIndex(itemDesc1)) != null) {
                                currentRow.put("ItemDescriptionA", productCursor.getString(productCursor.getColumnIndex(itemDesc1)));
                            } else {
                                currentRow.put("ItemDescriptionA", "");
                            }

                            if (productCursor.getString(productCursor.getColumnIndex(itemDesc2)) == null || productCursor.getString(productCursor.getColumnIndex(itemDesc2)).length() == 0) {
                                currentRow.put("ItemDescription", currentRow.get("ItemDescriptionA"));
                            } else {
                                currentRow.put("ItemDescription", productCursor.getString(productCursor.getColumnIndex(itemDesc2)));
                            }

                            currentRow.put("ItemCode", productCursor.getString(productCursor.getColumnIndex("ItemCode")));

                            // The column name is built from the level number, so a first level of
                            // 2 reads "CategoryCode2". applyFilter strips quotes from these values
                            // before comparing.
                            currentRow.put("CategoryCode1", AppUtils.sqlQuoteNullable(productCursor.getString(productCursor.getColumnIndex("CategoryCode" + LocationConfig.getFirstLevel()))));
                            currentRow.put("CategoryCode2", AppUtils.sqlQuoteNullable(productCursor.getString(productCursor.getColumnIndex("CategoryCode" + LocationConfig.getSecondLevel()))));

                            currentRow.put("HierarchyID1", AppUtils.sqlQuoteNullable(productCursor.getString(productCursor.getColumnIndex("HierarchyID1"))));
                            currentRow.put("HierarchyID2", AppUtils.sqlQuoteNullable(productCursor.getString(productCursor.getColumnIndex("HierarchyID2"))));
                            currentRow.put("HierarchyCode", AppUtils.sqlQuoteNullable(productCursor.getString(productCursor.getColumnIndex("HierarchyCode"))));

                            currentRow.put("PromotionDescription", productCursor.getString(productCursor.getColumnIndex("PromotionDescription")));
                            // The amount goes through AppUtils.roundDecimal with
                            // AppStartup.getSequenceLength() and then AppUtils.formatDouble, so
                            // the map holds display text rather than a number.
                            currentRow.put("PromotionAmount", AppUtils.formatDouble(AppUtils.roundDecimal(productCursor.getDouble(productCursor.getColumnIndex("PromotionAmount")),AppStartup.getSequenceLength())));


                            items.add(currentRow);
                        } while (productCursor.moveToNext());
                    }

                    // The cursor is closed here after the last row has been read, since it is not
                    // used again.
                    productCursor.close();
                } catch (Exception ex) {
                    FileLogger.logException("loadListView", ex, getClass().getSimpleName());
                }
            }
    }

    /**
     * Shows an indeterminate, non-cancelable progress dialog, runs the query and row copy on a new
     * thread, then posts the view work back through uiHandler. The dialog is dismissed at the end
     * of the posted step.
     */
    public final void loadViewInBackground() {

        try {
            progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Loading), true, false);

            new Thread(new Runnable() {
                @Override
                public void run() {

                    // The query and row copying are the only work done off the UI thread; nothing
                    // in this run method touches a view directly.
                    productCursor = promotionQueries.getTPRPromoList();
                    loadListView();

                    try {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Spinners are filled after items is ready, so any filter their
                                // selection listeners trigger already has data to work on.
                                loadAdvanceSpinners();
                                productListView.setAdapter(new ProductInfoAdapter(TPRInfo.this, R.layout.tprinfo_listview_readonly, items));

                                itemCount = items.size();
                                // Looked up here, not in onCreate; until this runs, applyFilter
                                // finds itemCountView null and skips the count.
                                itemCountView = findViewById(R.id.ItemCount);
                                if (itemCountView != null) {
                                    itemCountView.setText(": " + itemCount);
                                }


                                if (categoryText1.getText().toString().contains(getString(R.string.Msg_All))) {
                                    String filterHighLevelText1 = DbCommon.getHierarchyDescription(TPRInfo.this, "PRODUCT", LocationConfig.getFirstLevel());
                                    if (filterHighLevelText1 != null && filterHighLevelText1.length() > 0) {
                                        categoryText1.setText(filterHighLevelText1 + " (" + getString(R.string.Msg_All) + ")");
                                    }
                                }

                                if (categoryText2.getText().toString().contains(getString(R.string.Msg_All))) {
                                    String filterHighLevelText2 = DbCommon.getHierarchyDescription(TPRInfo.this, "PRODUCT", LocationConfig.getSecondLevel());
                                    if (filterHighLevelText2 != null && filterHighLevelText2.length() > 0) {
                                        categoryText2.setText(filterHighLevelText2 + " (" + getString(R.string.Msg_All) + ")");
                                    }
                                }

                                // The dialog is dismissed only from the posted step, so a failure
                                // before the post leaves it showing.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        FileLogger.logException("onCreate - run", ex, getClass().getSimpleName());
                    }
                }
            }).start();
        } catch (Exception ex) {
            FileLogger.logException("loadViewInThread", ex, getClass().getSimpleName());
        }
    }
    /**
     * Binds the first spinner and sets its label from category1Items at the selected position, so
     * category1Items must already hold the list built with this adapter. Each pick updates
     * category1Code, the label and, in mode 1, the second spinner, then reapplies the filter.
     */
    public void setCategory1Spinner(ArrayAdapter<String> categoryAdapter ) {

        try {
            categorySpinner1.setAdapter(categoryAdapter);

            if (category1Items.get(categorySpinner1.getSelectedItemPosition()) != null)
            {
                categoryText1.setText(category1Items.get(categorySpinner1.getSelectedItemPosition()).getTitle());
            }
            categorySpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
              try
                    {

                        // The "All" entry yields the Msg_All string here, which applyFilter treats
                        // as no filter.
                        category1Code = category1Items.get(position).getCode();
                        categoryText1.setText(category1Items.get(position).getTitle());

                        if (LocationConfig.getFilterMode() == 1) {
                            // In mode 1 the second level depends on the first, so its list is
                            // rebuilt for the new parent before filtering.
                            loadHierarchySpinner();
                        }
                        applyFilter();
                    } catch (Exception ex)
                    {
                        FileLogger.logException("setAdvanceSpinner1 - onItemSelected", ex, getClass().getSimpleName());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }
        catch (Exception ex)
        {
            FileLogger.logException("setAdvanceSpinner1", ex, getClass().getSimpleName());
        }
    }

    /**
     * Binds the second spinner with the same pattern as setCategory1Spinner; a pick only updates
     * category2Code and the label before refiltering.
     */
    public void setCategory2Spinner(ArrayAdapter<String> categoryAdapter ){

        try
        {
            categorySpinner2.setAdapter(categoryAdapter);

            if (category2Items.get(categorySpinner2.getSelectedItemPosition()) != null)
            {
                categoryText2.setText(category2Items.get(categorySpinner2.getSelectedItemPosition()).getTitle());
            }
            categorySpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                   try {

                       // The index is into category2Items, which loadHierarchySpinner replaces
                       // together with this spinner's adapter, keeping the two aligned.
                       category2Code = category2Items.get(position).getCode();
                        categoryText2.setText(category2Items.get(position).getTitle());
                        applyFilter();
                    }
                    catch (Exception ex)
                    {
                        FileLogger.logException("setAdvanceSpinner2 - onItemSelected", ex, getClass().getSimpleName());
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }
        catch (Exception ex)
        {
            FileLogger.logException("setAdvanceSpinner2", ex, getClass().getSimpleName());
        }

    }


    /**
     * Closes the screen. An expanded search view is collapsed first and the search text cleared.
     * finish() only schedules the close, so the history save after it still runs.
     */
    public final void goBack() {

        try {

            Toolbar toolbar = findViewById(R.id.toolbar_header);
            if (toolbar != null && toolbar.hasExpandedActionView()) {
                toolbar.collapseActionView();
                filterText = "";
            }

            finish();
            AppUtils.saveHistoryToFile(this);
        } catch (Exception ex) {
            FileLogger.logException("setBackView", ex, getClass().getSimpleName());
        }
    }

    // Every word of the search text has to be found in the code or one of the descriptions
    public final boolean matchesFilter(HashMap<String, String> item) {

        boolean matched = false;

        try {

            // The query is split on single spaces, so "ab 12" becomes two words that must each be
            // found. An empty query gives one empty word, which every field contains, so the
            // result is true.
            String[] filterTexts = String.valueOf(filterText).contains(" ") ? String.valueOf(filterText).split(" ") : new String[]{String.valueOf(filterText)};

            for (String filterText : filterTexts) {

                // Each word may match a different field; the test is case-insensitive through
                // toUpperCase on both sides.
                if (!item.get("ItemDescription").toUpperCase().contains(filterText.toUpperCase()) &&
                        !item.get("ItemCode").toUpperCase().contains((filterText.toUpperCase())) &&
                        !item.get("ItemDescriptionA").toUpperCase().contains((filterText.toUpperCase()))) {

                    return  false;
                }

                matched = true;
            }

        } catch (Exception ex) {
            FileLogger.logException("wildCardFilter", ex, getClass().getSimpleName());
        }

        // Stays false only when there are no words to check. If a field lookup throws, the
        // exception is logged and the words checked before it decide the result.
        return  matched;
    }

    @Override
    public void onSearchQueryChanged(String query) {

        filterText = query;
        applyFilter();
        AppUtils.saveHistory(this, query);
    }

    @Override
    public void onSwipeRight() {

        goBack();
    }

    /**
     * Item id 1 is the filter entry added by populateOneClickMenu and opens the filter screen with
     * no preset key. Other ids return false so the caller can handle them. A logged exception
     * still returns true.
     */
    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {

        try {
            switch (item.getItemId()) {
                case 1:

                    FileLogger.writeLog("CustomerSelction - onOptionsItemSelected Case 0", getClass().getSimpleName(), 3, "NAV");
                    openFilter();
                    break;

                default:

                    return false;
            }
        }catch (Exception ex)
        {
            FileLogger.logException("onToolBarMenuItemSelected", ex, getClass().getSimpleName());
        }
        return true;
    }

    @Override
    public void populateOneClickMenu(Menu menu) {

        // The menu is cleared and rebuilt with a single filter entry whose group and item id are
        // both 1, the id onCustomMenuItemClick checks.
        menu.clear();
        menu.add(1, 1, 0, R.string.TitleText_Filter);
        menu.findItem(1).setIcon(R.drawable.action_filter);
    }

    /**
     * Handles the FilterHierarchy result under the request code given to launchPendingIntent in
     * openFilterActivity. Response id 0 sets the first level and id 1 the second; the filter is
     * applied once after all responses are processed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 5) {

            if (resultCode == RESULT_OK) {
                ArrayList<FilterHierarchy.FilterResponse> categories = data.getParcelableArrayListExtra(FilterHierarchy.responseDataExtra);

                for (FilterHierarchy.FilterResponse response : categories){

                    switch (response.getId()){

                        case 0:
                            category1Code = response.getValue();

                            // The label is set from the entry whose code matches; if none matches,
                            // the label keeps its previous text.
                            for (DbCategoryBase catItem : category1Items){

                                if (catItem.getCode().equals(category1Code)){

                                    categoryText1.setText(catItem.getTitle());
                                    break;
                                }
                            }

                            if (LocationConfig.getFilterMode() == 1) {
                                // In mode 1 the second-level list is rebuilt under the new
                                // first-level code before any second-level response is handled.
                                loadHierarchySpinner();
                            }

                            break;
                        case 1:
                            category2Code = response.getValue();

                            if (LocationConfig.getFilterMode() == 1) {
                                // loadHierarchySpinner resets the second label to the spinner's
                                // selected title, so the lookup below runs after it to leave the
                                // chosen title showing, and it searches the freshly built
                                // category2Items.
                                loadHierarchySpinner();
                            }

                            for (DbCategoryBase catItem : category2Items){

                                if (catItem.getCode().equals(category2Code)){

                                    categoryText2.setText(catItem.getTitle());
                                    break;
                                }
                            }

                            break;
                    }
                }
                // Runs once after every response has been applied, so both codes are in place
                // before refiltering.
                applyFilter();
            }
        }
    }
    
    /**
     * Sets up the screen, then starts the background load. If AppUtils.checkAndMarkActivityLoaded
     * reports the screen as already loaded, this instance closes before any layout is set;
     * onDestroy clears the mark.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (AppUtils.checkAndMarkActivityLoaded(this)) {

            finish();
            return;
        }

        setContentView(R.layout.tprinfo);

        setupToolbars(true, true, true, true, true,
                new int[]{103}, new int[]{102},
                getString(R.string.TitleText_TPRInfo));


        try {
            // Every view must be bound before loadViewInBackground, because its posted step and
            // the spinner loaders use these fields.
            promotionQueries = new PromotionQueries2(this);
            productListView = findViewById(R.id.listView_ProductInfo);
            categoryText1 = findViewById(R.id.tvSpnCategory1);
            categoryText2 = findViewById(R.id.tvSpnCategory2);
            categorySpinner1 = findViewById(R.id.spinnerCategory1);
            categorySpinner2 = findViewById(R.id.spinnerCategory2);

            loadViewInBackground();

        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {

        // Clears the loaded mark set in onCreate so the screen can be opened again.
        AppUtils.clearActivityLoaded(this, "TPRInfo - onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back key event (repeat count 0) is handled, by goBack; held-key repeats
        // and any other key return false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

            goBack();
            return true;
        }

        return false;
    }

    /** Called when the activity is about to receive user input  */
    @Override
    public void onResume() {
        super.onResume();

        // The language is reapplied on each resume.
        AppUtils.setLanguage(this);
    }

    /**
     * Caches a row's views on the row itself through setTag, so a recycled row skips the
     * findViewById lookups.
     */
    public class ItemViewHolder {

        public TextView codeView;
        public TextView descriptionView;
        public TextView promotionView;
        public TextView amountView;
        public LinearLayout separatorView;
    }

    /**
     * List adapter over adapterItems. getItem returns the position, not the row map. Each row
     * shows code, description, promotion text and amount, and its separator colour shows whether
     * it shares a hierarchy code with the row above.
     */
    public class ProductInfoAdapter extends BaseAdapter {

        public int layoutResId = 0;


        public ProductInfoAdapter( Context c, int layoutResId, ArrayList<HashMap<String, String>> items) {
            this.layoutResId = layoutResId;
            // Assigning the outer field means the newest adapter's list is what every adapter
            // instance reads.
            adapterItems = items;
        }

        @Override
        public int getCount() {

            return adapterItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index, not the row map; callers must look the row up in adapterItems
            // themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ItemViewHolder holder;
            try{

            // A new row is inflated only when there is no view to reuse; otherwise the holder
            // comes from the view's tag.
            if (convertView == null ) {
            holder = new ItemViewHolder();
            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(layoutResId, null);
            holder.codeView = convertView.findViewById(R.id.tv1);
            holder.descriptionView = convertView.findViewById(R.id.tv2);
            holder.promotionView = convertView.findViewById(R.id.tv3);
            holder.amountView = convertView.findViewById(R.id.tv4);
            holder.separatorView = convertView.findViewById(R.id.linBasePackSeparator);

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
	
	 if (holder != null) {
                    holder.codeView.setText(adapterItems.get(position).get(displayKeys[0]));
                    holder.descriptionView.setText(adapterItems.get(position).get(displayKeys[1]));
                    holder.promotionView.setText(adapterItems.get(position).get(displayKeys[2]));
                    holder.amountView.setText(adapterItems.get(position).get(displayKeys[3]));

                    // Row 0 compares with itself and so always gets the same-group colour. With
                    // hierarchy codes A, A, B, row 1 gets the same-group colour and row 2 the
                    // other colour.
                    int prevPosition = position > 0 ? position - 1 : 0;

                    // When either hierarchy code is null, no colour is set and the separator keeps
                    // the colour it already had.
                    if (adapterItems.get(prevPosition).get(displayKeys[4]) != null
                            && adapterItems.get(position).get(displayKeys[4]) != null) {

                        if (adapterItems.get(position).get(displayKeys[4]).equals(adapterItems.get(prevPosition).get(displayKeys[4]))) {
                            holder.separatorView.setBackgroundColor(getResources().getColor(R.color.color_lin_seperator));
                        }else{

                            holder.separatorView.setBackgroundColor(getResources().getColor(R.color.color_lin_basepack_seperator));
                        }
                    }
        }
			

        } catch (Exception ex) {
            FileLogger.logException("getView", ex, ProductInfoAdapter.class.getSimpleName());
        }
        return convertView;
        }
}
/**
 * Opens the filter screen with a preset key chosen by which label was tapped: 1, 2 or 3. Any other
 * view id does nothing.
 */
public void ontvSpnCategoryClick(View view){

        switch (view.getId())
        {
            case R.id.tvSpnCategory1:

                openFilterActivity(1);

                break;

            case R.id.tvSpnCategory2:

                openFilterActivity(2);

                break;

            case R.id.tvSpnCategoryRB:

                openFilterActivity(3);

                break;
        }

}

public void spinnerCategory1Click(View view)
{
    // Tapping the area opens the spinner's own drop-down as if the spinner itself had been tapped.
    categorySpinner1.performClick();
}

public void spinnerCategory2Click(View view)
{
    categorySpinner2.performClick();
}

public void openFilter()
{
    // -1 passes no preset key to the filter screen.
    openFilterActivity(-1);
}

/**
 * Sends both category lists and the current selections to FilterHierarchy. An unset or "All"
 * selection is sent as the code of entry 0 of its list. The result comes back to onActivityResult.
 */
public void openFilterActivity(int SelectedFilterKey)
{
    try{

        ArrayList<String> selectedIds = new ArrayList<>();


        // category1Items is null until the loader has filled the first spinner; in that case no
        // first-level id is added.
        if(category1Code.equals("0") || category1Code.equals(getString(R.string.Msg_All))){

            if(category1Items != null) {
                selectedIds.add(category1Items.get(0).getCode());
            }
        }else{
            selectedIds.add(category1Code);
        }

        if(category2Code.equals("0") || category2Code.equals(getString(R.string.Msg_All))){

            // In mode 1 the second list exists only after loadHierarchySpinner has run once. Here
            // the first-level code is reset to entry 0 and the list is built, so entry 0 can be
            // read below.
            if(category2Items == null){
                category1Code = category1Items.get(0).getCode();

                if(LocationConfig.getFilterMode() == 1){

                    loadHierarchySpinner();
                }
            }

            selectedIds.add(category2Items.get(0).getCode());
        }else{
            selectedIds.add(category2Code);
        }

        Intent intent = new Intent(this, FilterHierarchy.class);

        // groupedCategories is static and replaced on each call; it is filled first-level then
        // second-level, the same order as selectedIds.
        FilterHierarchy.groupedCategories = new ArrayList<>();


        FilterHierarchy.groupedCategories.add(category1Items);
        FilterHierarchy.groupedCategories.add(category2Items);

        // The size sent is always 2, one per category list added above.
        intent.putExtra(FilterHierarchy.filterSizeExtra, FilterHierarchy.groupedCategories.size());
        intent.putExtra(FilterHierarchy.filterTypeExtra, LocationConfig.getFilterMode());
        intent.putStringArrayListExtra(FilterHierarchy.selectedIdExtra, selectedIds);
        intent.putExtra(FilterHierarchy.selectedFilterKey, SelectedFilterKey);

        CommonMethodsV2.launchPendingIntent(this, intent, 5);


    }catch (Exception ex)
    {
        FileLogger.logException("btnCollapseExpandInfo", ex, getClass().getSimpleName());
    }
}
}
