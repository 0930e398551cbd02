/*
 * Shows a stock review for the current customer, listing either brand or line totals or per-item
 * totals of quantity and facings before and after. onCreate loads both row sets once from
 * StockReviewQueries, shows the brand list and builds the option lists for two category levels and
 * a status list. The footer menu switches between the two lists by changing viewMode, which every
 * filter and the row click handler read to pick brandRows or itemRows. A search query filters
 * whichever list is shown by text. Category choices come back from FilterHierarchy (request code
 * 2) and narrow only the item list, through the shared category1Code and category2Code fields.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.StockReviewQueries;

import app.ui.ListViewAdapter;
import app.ui.ThrottledItemClickListener;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnapppresales.common.ItemGrouping;
import com.evdenor.xnapppresales.common.SalesGrouping;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

public class StockReview extends XnappBaseActivity {
    ListView listView;
    TextView headerText;
    /**
     * Set once in setToggleLevel from a route parameter. It picks the query argument for brand
     * rows and the mode that viewMode falls back to when it leaves the item list.
     */
    SalesGrouping level;
    /**
     * Brand or Line means brandRows are on screen and Item means itemRows are. Searching,
     * filtering and row clicks all branch on this value, so it must change together with the
     * adapter shown.
     */
    ItemGrouping viewMode;
    /**
     * Both lists are filled once in onCreate and never reloaded. Filtering builds new lists for
     * the adapter and leaves these two unchanged.
     */
    ArrayList<HashMap<String, String>> itemRows, brandRows;
    TextView category1View;
    TextView category2View;
    ArrayList<DbCategoryBase> categoryList;
    ArrayList<DbCategoryBase> category1Options;
    ArrayList<DbCategoryBase> category2Options;
    ArrayList<DbCategoryBase> statusOptions;
    float[] columnWeights = new float[]{14f, 00f, 6f, 2f, 2, 2, 2f};
    /**
     * Map keys for each row record. Indices 0–5 are filled for both kinds of row, but 6–10 only
     * for item rows, so a brand row returns null for them. The filters read these keys by index,
     * so reordering the array changes which field each filter compares.
     */
    String[] columnKeys = new String[]{"Cat/item code", "Brand/Items", "TQB", "TQA", "TFB", "TFA",
            "CategoryCode1", "CategoryCode2", "HierarchyID1", "HierarchyID2", "ItemDescriptionA"};

    /**
     * An empty value means no text filter. It is compared with equals(""), which holds for the
     * String values assigned here.
     */
    CharSequence searchText = "";
    /**
     * The value "0" means no filter. A choice made in FilterHierarchy may instead store the All
     * text, which filterItemRows turns back into "0". Nothing in this class sets statusCode to
     * anything other than "0".
     */
    String category1Code = "0", category2Code = "0", statusCode = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // When the check returns true, this instance finishes before any layout or data is
            // loaded. onDestroy clears the mark again.
            if (AppUtils.checkAndMarkActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.stock_review);
            // footer menu ids: 125 = brands, 126 = items
            setupToolbars(true, true,true,true, true,
                    new int[]{125, 126, 103, R.id.item_done},
                    new int[]{102}, getString(R.string.TitleText_StockReview));
            headerText = findViewById(R.id.txtWeekName);
            category1View = findViewById(R.id.tvSpnCategory1);
            category2View = findViewById(R.id.tvSpnCategory2);
            TextView statusView = findViewById(R.id.tvSpnStatus);
            // The order matters. initViews must create the row lists before the load methods clear
            // them. setToggleLevel must set level before loadBrandRows chooses its query argument.
            // The option lists must exist before their first entries are read below.
            initViews();
            setToggleLevel();
            loadBrandRows();
            loadItemRows();
            showBrandList();
            setHeaderForBrand();
            loadAdvanceSpinners();
            loadStatusOptions();
            setListListener();
            // Entry 0 of each option list is the All entry added first by the loaders, so each
            // selector starts by showing the All title.
            category1View.setText(category1Options.get(0).getTitle());
            category2View.setText(category2Options.get(0).getTitle());
            statusView.setText(statusOptions.get(0).getTitle());


        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        // Clears the loaded mark checked in onCreate, so the screen can be opened again later.
        AppUtils.clearActivityLoaded(this, "StockReview - onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a header toolbar, back only collapses an expanded action view and clears
        // searchText; it does not refilter the list here. Without a toolbar, back closes the
        // screen. The method always returns false, reporting the key as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (headerToolbar != null) {
                    if (headerToolbar.hasExpandedActionView()) {
                        headerToolbar.collapseActionView();
                        searchText = "";

                    }
                } else {
                    finish();
                }
            } catch (Exception e) {
                FileLogger.logException("onKeyDown", e, getClass().getSimpleName());
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the launch in openFilter. Any other result, or a cancelled one,
        // leaves the filters unchanged.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            for (FilterHierarchy.FilterResponse response : data.<FilterHierarchy.FilterResponse>getParcelableArrayListExtra(FilterHierarchy.responseDataExtra)) {
                // Response id 0 sets the first category and id 1 sets the second; any other id,
                // such as the status selector, is ignored. The shown title comes from the first
                // option whose code matches. If none matches, the view keeps its old title.
                switch (response.getId()) {
                    case 0:
                        category1Code = response.getValue();
                        for (DbCategoryBase line : category1Options) {
                            if (line.getCode().equals(category1Code)) {
                                category1View.setText(line.getTitle());
                                break;
                            }
                        }
                        // In dependent mode 1 the second-level options are rebuilt as children of
                        // the new first-level code. category2Code and its view are not reset here,
                        // but a later response with id 1 in the same loop can set them.
                        if (LocationConfig.getDependentFilterMode() == 1) {
                            loadCategory2Options();
                        }
                        break;
                    case 1:
                        category2Code = response.getValue();
                        for (DbCategoryBase line : category2Options) {
                            if (line.getCode().equals(category2Code)) {
                                category2View.setText(line.getTitle());
                                break;
                            }
                        }
                        break;
                }
            }
            // Brand and line lists only react to the search text, so a new category choice changes
            // the rows shown only in item mode.
            if (viewMode == ItemGrouping.Brand || viewMode == ItemGrouping.Line) {
                filterBrandRows();
            } else if (viewMode == ItemGrouping.Item) {
                filterItemRows();
            }
        }
    }

    public void ontvSpnCategoryClick(View view) {
        // Maps each selector view to filter keys 1, 2 and 3. Clicks from any other view do
        // nothing.
        switch (view.getId()) {
            case R.id.tvSpnCategory1:
                openFilter(1);
                break;
            case R.id.tvSpnCategory2:
                openFilter(2);
                break;
            case R.id.tvSpnStatus:
                openFilter(3);
                break;
        }
    }

    public void onFilterClick() {
        // Passes -1 as the selected key, unlike the values 1–3 passed by the selector views.
        openFilter(-1);
    }

    private void openFilter(int selectedKey) {
        try {
            // Preselected ids are added in the same order as the option lists below: category 1,
            // category 2, then status. An unset "0" is replaced by the code of the first option,
            // which is the All entry whose code is the All text.
            ArrayList<String> selectedIds = new ArrayList<>();
            if (category1Code.equals("0")) {
                selectedIds.add(category1Options.get(0).getCode());
            } else {
                selectedIds.add(category1Code);
            }
            if (category2Code.equals("0")) {
                selectedIds.add(category2Options.get(0).getCode());
            } else {
                selectedIds.add(category2Code);
            }
            if (statusCode.equals("0")) {
                selectedIds.add(statusOptions.get(0).getCode());
            } else {
                selectedIds.add(statusCode);
            }
            Intent intent = new Intent(this, FilterHierarchy.class);
            // The option lists reach FilterHierarchy through this static field, not through the
            // intent. The field is replaced on each open and holds references to this activity's
            // lists.
            FilterHierarchy.groupedCategories = new ArrayList<>();
            FilterHierarchy.groupedCategories.add(category1Options);
            FilterHierarchy.groupedCategories.add(category2Options);
            FilterHierarchy.groupedCategories.add(statusOptions);
            intent.putExtra(FilterHierarchy.filterSizeExtra, FilterHierarchy.groupedCategories.size());
            intent.putExtra(FilterHierarchy.filterTypeExtra, LocationConfig.getHierarchyMode());
            intent.putStringArrayListExtra(FilterHierarchy.selectedIdExtra, selectedIds);
            intent.putExtra(FilterHierarchy.selectedFilterKey, selectedKey);
            // Request code 2 is the one onActivityResult checks before reading the chosen values.
            CommonMethodsV2.launchPendingIntent(this, intent, 2);
        } catch (Exception e) {
            FileLogger.logException("btnCollapseExpandInfo", e,
                    getClass().getSimpleName());
        }
    }

    private void loadStatusOptions() {

        try {
            // The status list only ever holds the All entry. Its code and title are both the All
            // text.
            statusOptions = new ArrayList<DbCategoryBase>();
            DbCategoryBase allCategory = new DbCategoryBase();
            allCategory.setCode(getString(R.string.Msg_All));
            allCategory.setTitle(getString(R.string.Msg_All));
            statusOptions.add(allCategory);
        } catch (Exception e) {
            FileLogger.logException("loadStatus", e,
                    getClass().getSimpleName());
        }
    }

    private void loadAdvanceSpinners() {
        try {
            // Hierarchy mode 0 reads the category table (type 0) and any other mode reads the
            // hierarchy table (type 1), each for levels 1 and 2. The final type-2 call queries
            // nothing and assigns no option list. It only leaves categoryList as a new empty list,
            // so the list that loadCategory2Options later clears is not one already stored in
            // category1Options.
            if (LocationConfig.getHierarchyMode() == 0) {
                loadCategoryOptions(1, 0);
                loadCategoryOptions(2, 0);
            } else {
                loadCategoryOptions(1, 1);
                loadCategoryOptions(2, 1);
            }
            loadCategoryOptions(0, 2);
        } catch (Exception e) {
            FileLogger.logException("loadAdvanceSpinner", e,
                    getClass().getSimpleName());
        }

    }

    /**
     * parentCode is a category level and type picks the source. Types 0 and 1 start the list with
     * an All entry and store the result. Any other type builds an empty list and stores nothing.
     */
    private void loadCategoryOptions(int parentCode, int type) {
        try {
            DbCategoryBase dbCategory;
            // A new list is built on every call, so the option list stored by an earlier call is
            // not changed.
            categoryList = new ArrayList<DbCategoryBase>();
            Cursor category = null;
            if (type == 0) {
                category = DbCommon.getProductCategoryDetails(this, parentCode);
            } else if (type == 1) {
                category = DbCommon.getProductHierarchy(this, parentCode, null);
            }
            if (type == 0 || type == 1) {
                DbCategoryBase allCategory = new DbCategoryBase();
                allCategory.setCode(getString(R.string.Msg_All));
                allCategory.setTitle(getString(R.string.Msg_All));
                categoryList.add(allCategory);
            }
            String titleColumn = "Hierarchy_NameA", lineColumnEng = "Hierarchy_Name";

            // English uses the plain name column, falling back to the alternate one
            if (AppSettings.language == null || AppSettings.language.length() == 0
                    || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                lineColumnEng = "Hierarchy_NameA";
                titleColumn = "Hierarchy_Name";
            }

            if (category != null) {
                if (category.moveToFirst()) {
                    do {
                        dbCategory = new DbCategoryBase();

                        // Type 0 takes its code and title from the category columns. Type 1 uses
                        // Parent_Hierarchy as the code and a language-dependent name column as the
                        // title.
                        if (type == 0) {
                            dbCategory.setCode(category.getString(category.getColumnIndex("CategoryNumber")));
                            dbCategory.setTitle(category.getString(category.getColumnIndex("CategoryDescription")));
                        } else if (type == 1) {
                            dbCategory.setCode(category.getString(category.getColumnIndex("Parent_Hierarchy")));

                            dbCategory.setTitle(category.getString(category.getColumnIndex(titleColumn)));
                            // A null or empty title in the preferred language column falls back to
                            // the other name column, so English uses Hierarchy_NameA only when
                            // Hierarchy_Name is blank.
                            if (dbCategory.getTitle() == null || dbCategory.getTitle().length() == 0) {
                                dbCategory.setTitle(category.getString(category.getColumnIndex(lineColumnEng)));
                            }
                        }
                        categoryList.add(dbCategory);

                    } while (category.moveToNext());
                }
                category.close();
            }
            if (type == 0 || type == 1) {
                // The result goes to category1Options only when parentCode equals the configured
                // first level; any other level fills category2Options. With first level 1, the
                // call for level 2 fills the second list. With first level 2, the call for level 1
                // fills category2Options and the call for level 2 then fills category1Options.
                if (parentCode == LocationConfig.getFirstCategoryLevel()) {
                    category1Options = categoryList;
                } else {
                    category2Options = categoryList;
                }
            }
        } catch (Exception e) {
            FileLogger.logException("loadCategoryAdvanceSpinner", e,
                    getClass().getSimpleName());
        }

    }

    private void loadCategory2Options() {

        try {
            DbCategoryBase dbCategory;
            // Clears the shared categoryList in place and later assigns that same list to
            // category2Options. After the first call, later calls therefore empty and refill the
            // list category2Options already points to.
            categoryList.clear();
            DbCategoryBase allCategory = new DbCategoryBase();
            allCategory.setCode(getString(R.string.Msg_All));
            allCategory.setTitle(getString(R.string.Msg_All));
            categoryList.add(allCategory);
            String titleColumn = "Hierarchy_NameA", lineColumnEng = "Hierarchy_Name";

            // English uses the plain name column, falling back to the alternate one
            if (AppSettings.language == null || AppSettings.language.length() == 0
                    || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                lineColumnEng = "Hierarchy_NameA";
                titleColumn = "Hierarchy_Name";
            }
            // When category 1 is "0", no query runs and the second list holds only the All entry.
            if (!category1Code.equals("0")) {
                Cursor category = DbCommon.getProductHierarchy(this, LocationConfig.getSecondCategoryLevel(),
                        category1Code);
                if (category != null) {
                    if (category.moveToFirst()) {
                        do {
                            String itemId = category.getString(category.getColumnIndex("ParentID"));
                            // Rows are kept only when ParentID equals the selected first-level
                            // code exactly, on top of the parent argument already given to the
                            // query.
                            if (itemId.equals(category1Code)) {
                                dbCategory = new DbCategoryBase();
                                dbCategory.setCode(category.getString(category.getColumnIndex("Parent_Hierarchy")));
                                dbCategory.setTitle(category.getString(category.getColumnIndex(titleColumn)));
                                if (dbCategory.getTitle() == null || dbCategory.getTitle().length() == 0) {
                                    dbCategory.setTitle(category.getString(category.getColumnIndex(lineColumnEng)));
                                }
                                categoryList.add(dbCategory);
                            }
                        } while (category.moveToNext());
                    }
                    category.close();
                }
            }
            category2Options = categoryList;
        } catch (Exception e) {
            FileLogger.logException("loadAdvanceSpinnerForHierarchy", e,
                    getClass().getSimpleName());
        }
    }

    private void filterBrandRows() {

        if (brandRows != null) {
            ArrayList<HashMap<String, String>> filteredList = new ArrayList<>();
            try {
                filteredList = new ArrayList<>();
                ArrayList<HashMap<String, String>> allList = brandRows;
                for (int i = 0; i < allList.size(); i++) {
                    HashMap<String, String> tmpInfo = allList.get(i);

                    // Only searchText filters brand rows; category codes are ignored here. A row
                    // matches when its description, code or non-null key-10 value contains the
                    // query, ignoring case. For example, the query "cola" matches the description
                    // "Coca COLA 330". A row with a null code or description throws here, and the
                    // catch below logs it and leaves the displayed adapter unchanged.
                    if (!searchText.equals("")) {
                        // brand rows have no alternate description
                        if ((tmpInfo.get(columnKeys[1]).toUpperCase().contains(searchText.toString().
                                toUpperCase())) || tmpInfo.get(columnKeys[0]).toUpperCase().contains(searchText.toString().
                                toUpperCase()) || (tmpInfo.get(columnKeys[10]) != null && tmpInfo.get(columnKeys[10]).toUpperCase().contains(searchText.toString().
                                toUpperCase()))) {
                            filteredList.add(tmpInfo);
                        }
                    }

                }
                // A non-empty search shows a new adapter over the matches. An empty search
                // restores the full brandRows list, because the loop above added nothing.
                if (!searchText.equals("")) {
                    ListViewAdapter listViewAdapter = new ListViewAdapter(this,
                            R.layout.common_listview, columnKeys, filteredList,
                            columnWeights, 6, -1);
                    listViewAdapter.notifyDataSetChanged();
                    listView.setAdapter(listViewAdapter);
                } else {
                    showBrandList();
                }

            } catch (Exception e) {
                FileLogger.logException("filteredDataCategory", e,
                        getClass().getSimpleName());
            }
        }
    }

    private void filterItemRows() {

        if (itemRows != null) {

            ArrayList<HashMap<String, String>> filteredList = new ArrayList<>();
            try {
                filteredList = new ArrayList<>();
                String CategoryCode1, CategoryCode2;
                ArrayList<HashMap<String, String>> allList = itemRows;

                // FilterHierarchy may return the All text as a code. These lines write "0" back
                // into the fields, so the checks below treat it as no filter.
                if (category1Code.equals(getString(R.string.Msg_All))) {
                    category1Code = "0";
                }
                if (category2Code.equals(getString(R.string.Msg_All))) {
                    category2Code = "0";
                }
                for (int i = 0; i < allList.size(); i++) {
                    HashMap<String, String> tmpInfo = allList.get(i);
                    // category codes or hierarchy ids, depending on the configured filter mode
                    if (LocationConfig.getHierarchyMode() == 0) {
                        // Quote characters are stripped before comparison. A missing code becomes
                        // "", so it never equals a chosen code such as "5".
                        if (tmpInfo.get(columnKeys[6]) != null) {
                            CategoryCode1 = tmpInfo.get(columnKeys[6]).replace("'", "");
                        } else {
                            CategoryCode1 = "";
                        }
                        if (tmpInfo.get(columnKeys[7]) != null) {
                            CategoryCode2 = tmpInfo.get(columnKeys[7]).replace("'", "");
                        } else {
                            CategoryCode2 = "";
                        }
                    } else {
                        if (tmpInfo.get(columnKeys[8]) != null) {
                            CategoryCode1 = tmpInfo.get(columnKeys[8]).replace("'", "");
                        } else {
                            CategoryCode1 = "";
                        }
                        if (tmpInfo.get(columnKeys[9]) != null) {
                            CategoryCode2 = tmpInfo.get(columnKeys[9]).replace("'", "");
                        } else {
                            CategoryCode2 = "";
                        }
                    }
                    // Rows are tested only when at least one of search, category 1 or category 2
                    // is active. With none active, nothing is added and the full item list is
                    // restored below.
                    if (!searchText.equals("") || !category1Code.equals("0") || !category2Code.equals("0")) {

                        // With all three active, a row must match the text and both codes. Text
                        // matching reads key 10 without a null check, so a null alternate
                        // description throws and the catch logs it.
                        if (!searchText.equals("") && !category1Code.equals("0") && !category2Code.equals("0")) {

                            if (((tmpInfo.get(columnKeys[1]).toUpperCase().contains(searchText.toString().
                                    toUpperCase())) || tmpInfo.get(columnKeys[0]).toUpperCase().contains(searchText.toString().
                                    toUpperCase()) || tmpInfo.get(columnKeys[10]).toUpperCase().contains(searchText.toString().
                                    toUpperCase())) && CategoryCode1.equals(String.valueOf(category1Code)) && CategoryCode2.equals(String.valueOf(category2Code))) {
                                filteredList.add(tmpInfo);
                            }
                        } else if (!searchText.equals("") && !category2Code.equals("0")) {

                            if (((tmpInfo.get(columnKeys[1]).toUpperCase().contains(searchText.toString().
                                    toUpperCase())) || tmpInfo.get(columnKeys[0]).toUpperCase().contains(searchText.toString().
                                    toUpperCase()) || tmpInfo.get(columnKeys[10]).toUpperCase().contains(searchText.toString().
                                    toUpperCase())) && CategoryCode2.equals(String.valueOf(category2Code)))
                                filteredList.add(tmpInfo);

                        } else if ((!searchText.equals("") && !category1Code.equals("0"))) {
                            if (((tmpInfo.get(columnKeys[1]).toUpperCase().contains(searchText.toString().
                                    toUpperCase())) || tmpInfo.get(columnKeys[0]).toUpperCase().contains(searchText.toString().
                                    toUpperCase()) || tmpInfo.get(columnKeys[10]).toUpperCase().contains(searchText.toString().
                                    toUpperCase())) && CategoryCode1.equals(String.valueOf(category1Code)))
                                filteredList.add(tmpInfo);
                        } else if (!category1Code.equals("0") && !category2Code.equals("0")) {

                            if ((CategoryCode1.equals(category1Code) &&
                                    CategoryCode2.equals(category2Code))) {
                                filteredList.add(tmpInfo);
                            }
                        } else if ((tmpInfo.get(columnKeys[1]).toUpperCase().contains(searchText.toString().
                                toUpperCase()) || tmpInfo.get(columnKeys[0]).toUpperCase().contains(searchText.toString().
                                toUpperCase()) || tmpInfo.get(columnKeys[10]).toUpperCase().contains(searchText.toString().
                                toUpperCase())) && !searchText.equals("") || CategoryCode1.equals(String.valueOf(category1Code))
                                || CategoryCode2.equals(String.valueOf(category2Code))) {
                            filteredList.add(tmpInfo);
                        }
                    }

                }
                // The filtered list is shown only while some filter is active. It is not stored in
                // a field, so itemRows still holds every item.
                if (!(searchText.equals("") && category1Code.equals("0") && category2Code.equals("0"))) {

                    ListViewAdapter listViewAdapter = new ListViewAdapter(this,
                            R.layout.common_listview, columnKeys, filteredList,
                            columnWeights, 6, -1);
                    listViewAdapter.notifyDataSetChanged();
                    listView.setAdapter(listViewAdapter);
                } else {
                    showItemList();
                }
            } catch (Exception e) {
                FileLogger.logException("filteredDataItem", e,
                        getClass().getSimpleName());
            }
        }

    }

    private void initViews() {
        try {
            listView = (ListView) findViewById(R.id.lvStockReview);
            // The lists are created empty here because both load methods call clear() on them
            // first.
            itemRows = new ArrayList<>();
            brandRows = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setToggleLevel() {
        try {
            // A route parameter of 0 selects Brand and any other value selects Line. viewMode then
            // starts in the matching list mode.
            if (RouteConfig.getParamByte271() == 0) {
                level = SalesGrouping.Brand;
            } else {
                level = SalesGrouping.Line;

            }
            if (level == SalesGrouping.Brand) {
                viewMode = ItemGrouping.Brand;
            } else if (level == SalesGrouping.Line) {
                viewMode = ItemGrouping.Line;
            }
        } catch (Exception e) {
            FileLogger.logException("setToggleLevel", e,
                    getClass().getSimpleName());
        }
    }

    private void loadBrandRows() {
        double totalQtyBefore, totalQtyAfter, totalFacingBefore, totalFacingAfter;
        brandRows.clear();
        Cursor myCursor;
        HashMap<String, String> record;
        StockReviewQueries stockReviewQueries = new StockReviewQueries(this);
        // If the item list is active, viewMode is moved back to the level's mode before loading,
        // matching the brand rows about to be read.
        if (viewMode == ItemGrouping.Item) {
            if (level == SalesGrouping.Brand) {
                viewMode = ItemGrouping.Brand;
            } else if (level == SalesGrouping.Line) {
                viewMode = ItemGrouping.Line;
            }
        }
        // The level becomes the query argument: Brand gives 1, Line gives 2, and any other value
        // gives 0.
        myCursor = stockReviewQueries.getStockReviewByCategory((level == SalesGrouping.Brand) ? 1 : ((level == SalesGrouping.Line) ? 2 : 0), CustomerSession.getCustomerId());
        if (myCursor != null && myCursor.moveToFirst()) {
            do {
                record = new HashMap<>();
                // Each brand row holds a code, a description and four totals. Each total is parsed
                // to a double and formatted back to a string by AppUtils. Keys 6–10 stay unset.
                record.put(columnKeys[0], myCursor.getString(myCursor.getColumnIndex("CategoryCode")));
                record.put(columnKeys[1], myCursor.getString(myCursor.getColumnIndex("CategoryDescription")));
                totalQtyBefore = AppUtils.convertStringToDouble(myCursor.getString(myCursor.getColumnIndex("TotalQtyBefore")));
                record.put(columnKeys[2], AppUtils.formatDouble(totalQtyBefore));
                totalQtyAfter = AppUtils.convertStringToDouble(myCursor.getString(myCursor.getColumnIndex("TotalQtyAfter")));
                record.put(columnKeys[3], AppUtils.formatDouble(totalQtyAfter));
                totalFacingBefore = AppUtils.convertStringToDouble(myCursor.getString(myCursor.getColumnIndex("TotalFacingBefore")));
                record.put(columnKeys[4], AppUtils.formatDouble(totalFacingBefore));
                totalFacingAfter = AppUtils.convertStringToDouble(myCursor.getString(myCursor.getColumnIndex("TotalFacingAfter")));
                record.put(columnKeys[5], AppUtils.formatDouble(totalFacingAfter));
                brandRows.add(record);
            } while (myCursor.moveToNext());
        }

    }

    private void loadItemRows() {
        double totalQtyBefore, totalQtyAfter, totalFacingBefore, totalFacingAfter;
        itemRows.clear();
        Cursor myCursor;
        HashMap<String, String> record;
        StockReviewQueries stockReviewQueries = new StockReviewQueries(this);

        // Applies the same viewMode reset as loadBrandRows, so loading items does not switch the
        // display to item mode.
        if (viewMode == ItemGrouping.Item) {
            if (level == SalesGrouping.Brand) {
                viewMode = ItemGrouping.Brand;
            } else if (level == SalesGrouping.Line) {
                viewMode = ItemGrouping.Line;
            }
        }
        // Item rows carry the same four totals, plus the fields filterItemRows compares. The
        // category code columns are named from the configured levels, so first level 1 reads
        // "CategoryCode1". The hierarchy ids and the alternate description are read as well.
        myCursor = stockReviewQueries.getStockReviewByItems(CustomerSession.getCustomerId());
        if (myCursor != null && myCursor.moveToFirst()) {
            do {
                record = new HashMap<>();
                record.put(columnKeys[0], myCursor.getString(myCursor.getColumnIndex("ItemCode")));
                record.put(columnKeys[1], myCursor.getString(myCursor.getColumnIndex("ItemDescription")));
                totalQtyBefore = AppUtils.convertStringToDouble(myCursor.getString(myCursor.getColumnIndex("TotalQtyBefore")));
                record.put(columnKeys[2], AppUtils.formatDouble(totalQtyBefore));
                totalQtyAfter = AppUtils.convertStringToDouble(myCursor.getString(myCursor.getColumnIndex("TotalQtyAfter")));
                record.put(columnKeys[3], AppUtils.formatDouble(totalQtyAfter));
                totalFacingBefore = AppUtils.convertStringToDouble(myCursor.getString(myCursor.getColumnIndex("TotalFacingBefore")));
                record.put(columnKeys[4], AppUtils.formatDouble(totalFacingBefore));
                totalFacingAfter = AppUtils.convertStringToDouble(myCursor.getString(myCursor.getColumnIndex("TotalFacingAfter")));
                record.put(columnKeys[5], AppUtils.formatDouble(totalFacingAfter));
                record.put(columnKeys[6], myCursor.getString(myCursor.getColumnIndex("CategoryCode" + LocationConfig.getFirstCategoryLevel())));
                record.put(columnKeys[7], myCursor.getString(myCursor.getColumnIndex("CategoryCode" + LocationConfig.getSecondCategoryLevel())));
                record.put(columnKeys[8], myCursor.getString(myCursor.getColumnIndex("HierarchyID1")));
                record.put(columnKeys[9], myCursor.getString(myCursor.getColumnIndex("HierarchyID2")));
                record.put(columnKeys[10], myCursor.getString(myCursor.getColumnIndex("ItemDescriptionA")));

                itemRows.add(record);
            } while (myCursor.moveToNext());
        }
    }

    @Override
    public void populateOneClickMenu(Menu menu) {
        // Adds one filter entry with id 1, which onCustomMenuItemClick sends to onFilterClick.
        menu.clear();
        menu.add(1, 1, 1, R.string.TitleText_Filter);
        menu.findItem(1).setIcon(R.drawable.menu_icon_filter);
    }

    private void setListListener() {
        listView.setOnItemClickListener(new ThrottledItemClickListener() {
            @Override
            public void onThrottledItemClick(AdapterView<?> parent, View view, int position,
                                             long rowID) {
                try {
                    HashMap<String, String> record = new HashMap<>();
                    // The clicked position indexes the full brandRows or itemRows list chosen by
                    // viewMode, not any filtered list the adapter may be showing. A failure, such
                    // as an index out of range, is logged.
                    if (viewMode == ItemGrouping.Brand || viewMode == ItemGrouping.Line) {

                        record = brandRows.get(position);

                    } else if (viewMode == ItemGrouping.Item) {
                        record = itemRows.get(position);
                    }
                    String code = record.get(columnKeys[0]);


                } catch (Exception e) {
                    FileLogger.logException("setListViewListener", e, getClass().getSimpleName());
                }
            }
        });
    }

    @Override
    public void onSearchQueryChanged(String query) {
        // Stores the query, then refilters whichever list viewMode marks as shown. In brand or
        // line mode the category selections play no part.
        searchText = query;
        if (viewMode == ItemGrouping.Brand || viewMode == ItemGrouping.Line) {
            filterBrandRows();
        } else if (viewMode == ItemGrouping.Item) {
            filterItemRows();
        }
    }

    private void showBrandList() {
        // A new adapter is built over the full list on every call, so any search or category
        // filter shown before is dropped.
        ListViewAdapter listViewAdapter = new ListViewAdapter(this,
                R.layout.common_listview, columnKeys, brandRows,
                columnWeights, 6, -1);
        listViewAdapter.notifyDataSetChanged();
        listView.setAdapter(listViewAdapter);
    }

    private void showItemList() {

        ListViewAdapter listViewAdapter = new ListViewAdapter(this,
                R.layout.common_listview, columnKeys, itemRows,
                columnWeights, 6, -1);
        listViewAdapter.notifyDataSetChanged();
        listView.setAdapter(listViewAdapter);

    }

    void showBrands() {
        try {
            // setHeaderForBrand runs first so that viewMode is already Brand or Line when the list
            // and later filters use it. Rows are not reloaded from the database; the list loaded
            // in onCreate is shown again. The option lists are rebuilt after the codes reset to
            // "0".
            setHeaderForBrand();
            category1Code = "0";
            category2Code = "0";
            statusCode = "0";
            showBrandList();
            loadAdvanceSpinners();
        } catch (Exception e) {
            FileLogger.logException("onBtnBrands", e,
                    getClass().getSimpleName());
        }
    }

    void showItems() {
        try {
            // setHeaderForItem switches viewMode to Item, so later searches, filters and row
            // clicks use itemRows.
            setHeaderForItem();
            category1Code = "0";
            category2Code = "0";
            statusCode = "0";
            showItemList();
            loadAdvanceSpinners();
        } catch (Exception e) {
            FileLogger.logException("onBtnItems", e,
                    getClass().getSimpleName());
        }
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        // Ids 125 and 126 are the footer buttons set up in onCreate. Id 1 is the filter entry from
        // populateOneClickMenu, and the done item closes the screen. Any other id returns false.
        if (itemId == 125) {
            showBrands();
            return true;
        } else if (itemId == 126) {
            showItems();
            return true;
        } else if (itemId == 1) {
            onFilterClick();
            return true;
        } else if (itemId == R.id.item_done) {
            onDoneClick();
            return true;
        }

        return false;
    }

    @Override
    public void onSwipeRight() {
        // A right swipe closes the screen, as the done item does.
        finish();
    }


    void onDoneClick() {
        finish();
    }

    private void setHeaderForBrand() {

        try {
            // Returns viewMode to the level's mode. It then hides the brands button and shows the
            // items button, so the footer offers only the other list. A missing footer toolbar or
            // menu item throws, and the exception is logged.
            if (viewMode == ItemGrouping.Item) {
                if (level == SalesGrouping.Brand) {
                    viewMode = ItemGrouping.Brand;
                } else if (level == SalesGrouping.Line) {
                    viewMode = ItemGrouping.Line;
                }
            }
            headerText.setText(getString(R.string.LblText_Brand));
            footerToolbar.getMenu().findItem(125).setVisible(false);
            footerToolbar.getMenu().findItem(126).setVisible(true);

        } catch (Exception e) {
            FileLogger.logException("setHeaderTextForBrand", e, getClass().getSimpleName());
        }


    }

    private void setHeaderForItem() {

        try {
            // Switches viewMode to Item and shows only the brands button in the footer, the
            // reverse of setHeaderForBrand.
            if (viewMode == ItemGrouping.Brand || viewMode == ItemGrouping.Line) {
                viewMode = ItemGrouping.Item;
            }
            headerText.setText(getString(R.string.LblText_Items));
            footerToolbar.getMenu().findItem(125).setVisible(true);
            footerToolbar.getMenu().findItem(126).setVisible(false);

        } catch (Exception e) {
            FileLogger.logException("setHeaderTextForItem", e, getClass().getSimpleName());
        }
    }
}
