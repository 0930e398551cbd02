/*
 * Lists prospects read through ProspectRepository, narrows them by nearness to a set of reference
 * points or by name text, and opens an add/edit form for the row a user taps. Setup fills three
 * lists in a fixed order. First come the days-beat points, queried with the week and day read from
 * the launching intent. Next come the route points, and last all prospects, whose load ends by
 * showing those within the search radius of a days-beat point. The filter screen returns 0 (days
 * beat), 1 (route) or 2 (all) to onActivityResult, which stores it in filterId and reruns
 * filterByDistance. Typing a query reruns the same filter and then matches names. allProspects,
 * nearbyProspects and displayedProspects are static, so every instance of the screen shares them,
 * and the adapter reads its rows from displayedProspects.
 */
package com.evdenor.xnapppresales;

import app.data.CustomerSequenceDao;
import app.data.CustomizationDetails;
import app.data.LocationConfig;
import app.data.ProspectRepository;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.FilterProspect;
import com.evdenor.xnapppresales.forms.ProspectAddEdit;
import com.evdenor.xnapppresales.forms.ProspectAddEditV1;
import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnapppresales.map.XnappMapActivity;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

public class ProspectScreen extends XnappBaseActivity {

    /**
     * Filled by applySearch only when the search text is non-empty. openEditScreen indexes this
     * list first whenever it holds entries, and clears it just before finishing.
     */
    public ArrayList<Prospect> searchResults;
    public ListView listView;
    /**
     * While the text is empty, applySearch neither matches nor redraws, so the list keeps whatever
     * filterByDistance last showed.
     */
    public CharSequence searchText = "";
    public TextView filterLabel;
    /**
     * Each list holds a single category with id 0 whose code and title are the localized filter
     * label. openFilter sends all three to the filter screen and reads each list's first code as a
     * label.
     */
    public ArrayList<DbCategoryBase> routeCategories, daysBeatCategories, allCategories;
    /**
     * Both stay -1 unless the launching intent carries them. initViews reads them, and
     * loadDaysBeatData passes them to getDayBeat, so initViews has to run first.
     */
    public int weekNumber = -1, dayNumber = -1;

    /**
     * Static, so these outlive the activity and are shared by every instance; loadAllData clears
     * allProspects before refilling it. filterByDistance replaces nearbyProspects with a new list
     * on each call, and each adapter constructor points displayedProspects at the list it
     * receives.
     */
    public static ArrayList<Prospect> allProspects = new ArrayList<>(), nearbyProspects,
            displayedProspects = new ArrayList<>();
    /**
     * Reference points that carry only coordinates. loadDaysBeatData fills daysBeatProspects and
     * loadRouteData fills routeProspects, and filter cases 0 and 1 measure every prospect against
     * them.
     */
    public ArrayList<Prospect> daysBeatProspects = new ArrayList<>();
    public ArrayList<Prospect> routeProspects = new ArrayList<>();
    /**
     * Starts at 0, matching the days-beat filter that loadAllData applies on creation. It is later
     * set from the filter screen's result and can be -1 when that extra is missing.
     */
    public int filterId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prospect_screen);
        setupToolbars(true, true, true, true, true,
                new int[]{R.id.item_filter, 103},
                new int[]{102},
                getString(R.string.TitleText_ProspectsScreen));

        // initViews runs first because it reads the week and day that loadDaysBeatData queries
        // with. loadDaysBeatData must precede loadAllData, which ends by filtering against
        // daysBeatProspects. When initViews calls applySearch the search text is still empty, so
        // nothing is drawn until loadAllData shows the days-beat matches.
        try {
            // Get all the widgets
            initViews();
            loadDaysBeatData();
            loadRouteData();
            loadAllData();
        } catch (Exception exp) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            AppUtils.setLanguage(this);
        } catch (Exception exp) {
            FileLogger.logException("onResume", exp, this.getClass().getSimpleName());
        }
    }

    /**
     * Rebuilds the days-beat category and its reference points. If the query throws or returns no
     * rows the list stays empty, and filter 0 then matches no prospect.
     */
    public final void loadDaysBeatData() {
        daysBeatCategories = new ArrayList<>();

        DbCategoryBase tempCategory = new DbCategoryBase();
        tempCategory.setId(0);
        tempCategory.setCode(this.getString(R.string.TitleText_Prospect_Filter_DaysBeat));
        tempCategory.setTitle(this.getString(R.string.TitleText_Prospect_Filter_DaysBeat));
        daysBeatCategories.add(tempCategory);

        Cursor cursor;
        try {
            // Cleared first so a repeated call does not append the same points twice.
            daysBeatProspects.clear();

            ProspectRepository repository = new ProspectRepository(this);
            cursor = repository.getDayBeat(weekNumber, dayNumber);
            if (cursor != null && cursor.moveToFirst()) {
                Prospect prospect;
                do {
                    prospect = new Prospect();
                    // The strings are parsed with Double.parseDouble in filterByDistance. A null
                    // or non-numeric value makes that pair be skipped there.
                    prospect.setDaysBeatGeoX(cursor.getString(cursor.getColumnIndex("GeoCodeX")));
                    prospect.setDaysBeatGeoY(cursor.getString(cursor.getColumnIndex("GeoCodeY")));

                    daysBeatProspects.add(prospect);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            FileLogger.logException("loadCurrentDaysBeatData", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Same shape as loadDaysBeatData, but the points come from getAllBeatCustomers and do not
     * depend on the week or day numbers.
     */
    public final void loadRouteData() {
        routeCategories = new ArrayList<>();

        DbCategoryBase tempCategory = new DbCategoryBase();
        tempCategory.setId(0);
        tempCategory.setCode(this.getString(R.string.TitleText_Prospect_Filter_Route));
        tempCategory.setTitle(this.getString(R.string.TitleText_Prospect_Filter_Route));
        routeCategories.add(tempCategory);

        Cursor cursor;
        try {
            routeProspects.clear();

            ProspectRepository repository = new ProspectRepository(this);
            cursor = repository.getAllBeatCustomers();
            if (cursor != null && cursor.moveToFirst()) {
                Prospect prospect;
                do {
                    prospect = new Prospect();
                    prospect.setRouteGeoX(cursor.getString(cursor.getColumnIndex("GeoCodeX")));
                    prospect.setRouteGeoY(cursor.getString(cursor.getColumnIndex("GeoCodeY")));

                    routeProspects.add(prospect);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            FileLogger.logException("loadCurrentDaysBeatData", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Initialize the screen elements
     */
    public final void initViews() {
        try {

            XnappPreSalesMain appContext = (XnappPreSalesMain) getApplicationContext();

            // Get the week number
            Intent intent = getIntent();
            weekNumber = intent.getIntExtra("WeekNumber", -1);
            dayNumber = intent.getIntExtra("DayNumber", -1);

            // Get the list view object
            listView = (ListView) findViewById(android.R.id.list);


            // The position counts rows in whatever list the adapter was last given; openEditScreen
            // resolves it against the same lists in the same order.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    openEditScreen(position);
                }
            });//setOnItemClickListener

            filterLabel = (TextView) findViewById(R.id.tvFilter);

            // The search text is still empty here, so this only resets searchResults to an empty
            // list and draws nothing.
            applySearch(allProspects);
        } catch (Exception exp) {
            FileLogger.logException("initialize", exp, this.getClass().getSimpleName());
        }
    }

    /**
     * Item 1 is the map entry added by populateOneClickMenu and item_filter opens the filter
     * screen. Both fall through to the superclass result, while any other id returns false without
     * reaching the superclass.
     */
    @Override
    public boolean onCustomMenuItemClick(MenuItem menuItem) {

        try {
            int itemId = menuItem.getItemId();
            if (itemId == 1) {
                try {
                    Intent intent = new Intent(this, XnappMapActivity.class);
                    intent.putExtra(XnappMapActivity.mapActivityTag, 3);
                    CommonMethodsV2.launchPendingIntent(this, intent, 0);
                    FileLogger.writeLog("ProspectScreen - onOptionsItemSelected Case 0",this.getClass().getSimpleName(), Log.DEBUG, "NAV");
                } catch (Exception ex) {
                    FileLogger.logException("onOptionsItemSelected", ex, this.getClass().getSimpleName());
                }
            } else if (itemId == R.id.item_filter) {
                // Null is enough because onBtnFilter never reads its view argument.
                onBtnFilter(null);
            } else {
                return false;
            }
        } catch (Exception exp) {
            FileLogger.logException("onOptionsItemSelected", exp, this.getClass().getSimpleName());
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void populateOneClickMenu(Menu menu) {
        try {

            // Clearing first keeps repeated menu preparation from adding a second map item; id 1
            // is the value onCustomMenuItemClick checks.
            menu.clear();
            menu.add(1, 1, 1, R.string.show_map);
            menu.findItem(1).setIcon(R.drawable.menu_icon_map);
        } catch (Exception exp) {
            FileLogger.logException("onPrepareOptionsMenu", exp, this.getClass().getSimpleName());
        }
    }

    /**
     * Rebuilds the "all" category and the static prospect list from getProspects, then applies the
     * days-beat filter, which also redraws the list. With no rows the filter is not run, so this
     * call sets no adapter.
     */
    public final void loadAllData() {
        allCategories = new ArrayList<>();

        DbCategoryBase tempCategory = new DbCategoryBase();
        tempCategory.setId(0);
        tempCategory.setCode(this.getString(R.string.TitleText_Prospect_Filter_All));
        tempCategory.setTitle(this.getString(R.string.TitleText_Prospect_Filter_All));
        allCategories.add(tempCategory);

        Cursor cursor;

        try {
            // Needed because allProspects is static; without it, rows from earlier loads or
            // instances would stack up.
            allProspects.clear();

            ProspectRepository repository = new ProspectRepository(this);
            cursor = repository.getProspects();
            if (cursor != null && cursor.moveToFirst()) {
                Prospect prospect;
                do {
                    prospect = new Prospect();
                    prospect.setProspectId(cursor.getString(cursor.getColumnIndex("ProspectID")));
                    prospect.setCustomerName(cursor.getString(cursor.getColumnIndex("CustomerName")));
                    prospect.setAddress3(cursor.getString(cursor.getColumnIndex("Address3")));
                    // Latitude is taken from GeoCodeY and longitude from GeoCodeX, the same
                    // pairing filterByDistance uses for the reference points.
                    prospect.setLatitude(cursor.getString(cursor.getColumnIndex("GeoCodeY")));
                    prospect.setLongitude(cursor.getString(cursor.getColumnIndex("GeoCodeX")));
                    prospect.setIdNumber(cursor.getString(cursor.getColumnIndex("IDNumber")));
                    prospect.setHierarchyCode(cursor.getString(cursor.getColumnIndex("HierarchyCode")));
                    prospect.setAddress1(cursor.getString(cursor.getColumnIndex("Address1")));
                    prospect.setAddress2(cursor.getString(cursor.getColumnIndex("Address2")));
                    // The Address3 column fills both address3, which the list row shows, and
                    // addressLine.
                    prospect.setAddressLine(cursor.getString(cursor.getColumnIndex("Address3")));
                    prospect.setDateOfBirth(cursor.getString(cursor.getColumnIndex("DateofBirth")));
                    prospect.setCity(cursor.getString(cursor.getColumnIndex("City")));
                    prospect.setState(cursor.getString(cursor.getColumnIndex("State")));
                    prospect.setZip(cursor.getString(cursor.getColumnIndex("Zip")));
                    prospect.setCategoryCode1(cursor.getString(cursor.getColumnIndex("CategoryCode1")));
                    prospect.setCategoryCode2(cursor.getString(cursor.getColumnIndex("CategoryCode2")));
                    prospect.setCategoryCode3(cursor.getString(cursor.getColumnIndex("CategoryCode3")));
                    prospect.setCategoryCode5(cursor.getString(cursor.getColumnIndex("CategoryCode5")));
                    prospect.setEmail(cursor.getString(cursor.getColumnIndex("Email")));
                    prospect.setContactPerson(cursor.getString(cursor.getColumnIndex("ContactPerson")));
                    prospect.setPhone(cursor.getString(cursor.getColumnIndex("Phone")));
                    prospect.setFax(cursor.getString(cursor.getColumnIndex("Fax")));
                    prospect.setAreaType(cursor.getString(cursor.getColumnIndex("AreaType")));
                    prospect.setAddress4(cursor.getString(cursor.getColumnIndex("Address4")));
                    prospect.setIsNew(cursor.getInt(cursor.getColumnIndex("IsNew")));

                    // A new DAO is made for each row to turn the hierarchy code into the label
                    // stored on the prospect.
                    CustomerSequenceDao dao = new CustomerSequenceDao(this);
                    prospect.setHierarchyLabel(dao.getOutletType(prospect.getHierarchyCode()));

                    allProspects.add(prospect);
                } while (cursor.moveToNext());

                // Relies on daysBeatProspects being loaded already; with no points, no prospect
                // passes and the list comes up empty.
                filterByDistance(allProspects, 0);
            }
        } catch (Exception ex) {
            FileLogger.logException("loadAllData", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Starts the filter screen with the three single-entry category lists, their labels, the
     * hierarchy mode and the given position (onBtnFilter always passes -1). The load methods must
     * have run first, otherwise get(0) throws and the launch is skipped after logging. The choice
     * comes back to onActivityResult.
     */
    public final void openFilter(int filterPosition) {
        try {
            ArrayList<String> labels = new ArrayList<>();
            // Label order is days beat, route, all, the same order as the EXTRA_DATA keys 1 to 3
            // and as the labels onActivityResult sets for ids 0, 1 and 2.
            labels.add(daysBeatCategories.get(0).getCode());
            labels.add(routeCategories.get(0).getCode());
            labels.add(allCategories.get(0).getCode());

            Intent prospectFilter = new Intent(this, FilterProspect.class);

            // Pass selectable labels
            Bundle data = new Bundle();
            data.putParcelableArrayList(FilterProspect.EXTRA_DATA + "1", daysBeatCategories);
            data.putParcelableArrayList(FilterProspect.EXTRA_DATA + "2", routeCategories);
            data.putParcelableArrayList(FilterProspect.EXTRA_DATA + "3", allCategories);

            prospectFilter.putExtra(FilterProspect.EXTRA_FILTER_CATEGORY, data);
            // Pass config
            prospectFilter.putExtra(FilterProspect.EXTRA_FILTER_TYPE, LocationConfig.getHierarchyMode());
            prospectFilter.putExtra(FilterProspect.EXTRA_SCREEN_TYPE, 1);
            prospectFilter.putExtra(FilterProspect.EXTRA_SELECTED_FILTER, filterPosition);

            // Pass labels
            prospectFilter.putStringArrayListExtra(FilterProspect.EXTRA_SELECTED_ID, labels);

            // 5 is the request code onActivityResult checks before reading the chosen filter.
            CommonMethodsV2.launchPendingIntent(this, prospectFilter, 5);
        } catch (Exception ex) {
            FileLogger.logException("btnCollapseExpandInfo", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Builds nearbyProspects from the input and shows it. Id 0 keeps prospects within the
     * configured search radius of any days-beat point, and id 1 does the same against route
     * points. Id 2 shows the input unchanged and leaves nearbyProspects empty, and any other id
     * shows nothing new. In the worst case each prospect is measured against every point.
     */
    public final void filterByDistance(ArrayList<Prospect> prospectsToFilter, int filterId) {

        try{

            // Replaced before the null check, so a null input or an unmatched id still leaves an
            // empty list for openEditScreen and onSearchQueryChanged to read.
            nearbyProspects = new ArrayList<>();

            if (prospectsToFilter == null) {
                return;
            }

            float distance;
            double distanceInMiles;

            switch (filterId) {
                case 0:
                    nearbyProspects.clear();
                    for (int i = 0; i < prospectsToFilter.size(); i++) {
                        for (int j = 0; j < daysBeatProspects.size(); j++) {
                            try {
                                distance = AppUtils.distanceInMiles(Double.parseDouble(prospectsToFilter.get(i).getLatitude()),
                                        Double.parseDouble(prospectsToFilter.get(i).getLongitude()),
                                        Double.parseDouble(daysBeatProspects.get(j).getDaysBeatGeoY()),
                                        Double.parseDouble(daysBeatProspects.get(j).getDaysBeatGeoX()));
                            } catch (NumberFormatException | NullPointerException e) {
                                // Only this pair is skipped; the scan goes on to the next
                                // reference point, so one bad row does not drop the prospect.
                                continue;
                            }

                            // Scale the distance before comparing it with the search radius
                            distanceInMiles = distance * 1.608;

                            // The check is inclusive. For example, a distance of 2.5 scales to
                            // 4.02 and keeps the prospect for any radius of 4.02 or more.
                            if (distanceInMiles <= LocationConfig.getSearchRadius()) {
                                // Prospect does not override equals, so this compares identity and
                                // only guards against the same object appearing twice in the
                                // input.
                                if (!nearbyProspects.contains(prospectsToFilter.get(i))) {
                                    nearbyProspects.add(prospectsToFilter.get(i));
                                }
                                // Setting j to the size ends the inner loop at the first point in
                                // range, so each prospect is added at most once per pass.
                                j = daysBeatProspects.size();
                            }
                        }
                    }

                    // Display all prospects nearby
                    showList(nearbyProspects);

                    break;
                // Same test as case 0, but against the route points loaded by loadRouteData.
                case 1:
                    nearbyProspects.clear();
                    for (int i = 0; i < prospectsToFilter.size(); i++) {
                        for (int j = 0; j < routeProspects.size(); j++) {
                            try {
                                distance = AppUtils.distanceInMiles(Double.parseDouble(prospectsToFilter.get(i).getLatitude()),
                                        Double.parseDouble(prospectsToFilter.get(i).getLongitude()),
                                        Double.parseDouble(routeProspects.get(j).getRouteGeoY()),
                                        Double.parseDouble(routeProspects.get(j).getRouteGeoX()));
                            } catch (NumberFormatException | NullPointerException e) {
                                continue;
                            }

                            // Scale the distance before comparing it with the search radius
                            distanceInMiles = distance * 1.608;

                            if (distanceInMiles <= LocationConfig.getSearchRadius()) {
                                if (!nearbyProspects.contains(prospectsToFilter.get(i))) {
                                    nearbyProspects.add(prospectsToFilter.get(i));
                                }
                                j = routeProspects.size();
                            }
                        }
                    }

                    // Display all prospects on route
                    showList(nearbyProspects);

                    break;

                case 2:
                    // The input list itself goes to the adapter, so under this filter
                    // openEditScreen indexes allProspects directly.
                    showList(prospectsToFilter);

                    break;
            }
        }catch (Exception e){
            FileLogger.logException("filteredData", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Open the prospect filter screen
     */
    public void onBtnFilter(View v) {
        // Always -1, so the filter screen gets no current position from this entry point.
        openFilter(-1);
    }

    /**
     * Keeps prospects whose customer name contains the search text and shows them. String.contains
     * makes the match case-sensitive, so "ma" does not match "Mart". With empty text it only
     * resets searchResults and leaves the displayed list alone.
     */
    public final void applySearch(ArrayList<Prospect> prospectsToSearch) {//Searching customer in list...

        try {

            searchResults = new ArrayList<>();

            if (!searchText.equals("")) {
                for (int i = 0; i < prospectsToSearch.size(); i++) {
                    if (prospectsToSearch.get(i).getCustomerName().contains(searchText)) {

                        searchResults.add(prospectsToSearch.get(i));
                    }
                }
                showList(searchResults);

            }
        } catch (Exception exp) {
            FileLogger.logException("searchText", exp, this.getClass().getSimpleName());
        }

    }

    public void showList(ArrayList<Prospect> filteredProspects) {//Displaying results in the list...
        // Each call makes a new adapter, whose constructor repoints the static displayedProspects
        // at this list.
        listView.setAdapter(new ProspectListAdapter(filteredProspects));
    }


    /**
     * Reruns the current filter first so nearbyProspects is fresh, then searches allProspects for
     * filter 2 or the nearby list otherwise. For example, with filter 1 and text "Ma", the route
     * matches are drawn and then replaced by those whose names contain "Ma". With empty text the
     * filtered list stays on screen. The query is then saved to history.
     */
    @Override
    public void onSearchQueryChanged(String s) {
        searchText = s;

        filterByDistance(allProspects, filterId);
        if (filterId == 2) {
            applySearch(allProspects);
        } else {
            applySearch(nearbyProspects);
        }

        AppUtils.saveHistory(this, s);
    }

    /**
     * Maps the tapped row back to a prospect using the list the adapter was given: search results
     * if any exist, else nearbyProspects for filters 0 and 1, else allProspects. Opens
     * ProspectAddEditV1 when customization records exist for the prospect form, otherwise
     * ProspectAddEdit. It passes the prospect id, position and filter id, then finishes this
     * screen.
     */
    public void openEditScreen(int position) {//Open edit screen with the selected record values set to editable fields...
        try {

            // Get the position record to be edited
            Prospect selectedProspect = new Prospect();
            if (searchResults.size() > 0) {
                selectedProspect = searchResults.get(position);
            } else {
                // The single | evaluates both sides but gives the same result as ||.
                if (filterId == 0 | filterId == 1) {
                    selectedProspect = nearbyProspects.get(position);
                } else {
                    selectedProspect = allProspects.get(position);
                }
            }
            // Open edit page
            Intent editScreen;
            // A record count above zero for the two customization keys picks ProspectAddEditV1.
            if(new CustomizationDetails(this).hasCustomizationDetails("ADD_EDIT_PROSPECT",
                    "ADD_EDIT_PROSPECT_BODY") > 0L) {
                editScreen = new Intent(this, ProspectAddEditV1.class);
            } else {
                editScreen = new Intent(this, ProspectAddEdit.class);
            }
            editScreen.putExtra("ProspectId", selectedProspect.getProspectId());
            editScreen.putExtra("ScreenId", "ProspectScreenEditable");
            editScreen.putExtra("PositionId", position);
            editScreen.putExtra("FilterId", filterId);
            CommonMethodsV2.launchPendingIntent(this, editScreen, 0);
            // Only searchResults is cleared; the static lists keep their contents after this
            // instance finishes.
            searchResults.clear();
            this.finish();

        } catch (Exception exp) {
            FileLogger.logException("editScreen", exp, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to request code 5 is handled. filterId is stored even when it is
        // -1 or out of range, which leaves the label and list unchanged and makes openEditScreen
        // index allProspects.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            filterId = data.getIntExtra(FilterProspect.EXTRA_RESPONSE_DATA, -1);
            switch (filterId) {
                case 0:
                    filterLabel.setText(getString(R.string.TitleText_Prospect_Filter_DaysBeat));

                    // Each case refilters allProspects from scratch; the current search text is
                    // not reapplied here.
                    filterByDistance(allProspects, 0);
                    break;

                case 1:
                    filterLabel.setText(getString(R.string.TitleText_Prospect_Filter_Route));

                    filterByDistance(allProspects, 1);
                    break;

                case 2:
                    filterLabel.setText(getString(R.string.TitleText_Prospect_Filter_All));

                    filterByDistance(allProspects, 2);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads rows from the static displayedProspects set by its constructor, so every live adapter
     * shows the most recently supplied list.
     */
    public class ProspectListAdapter extends BaseAdapter {
        public ProspectListAdapter(ArrayList<Prospect> listItems) {
            super();

            try {
                displayedProspects = listItems;
            } catch (Exception exp) {
                FileLogger.logException("CustomerSelectionAdapter", exp, ProspectListAdapter.class.getSimpleName());
            }
        }

        @Override
        public int getCount() {
            return displayedProspects.size();
        }

        @Override
        public Object getItem(int position) {
            return displayedProspects.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids change whenever the list does.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are recycled. A new row is inflated once and its name and address views are
            // cached in a ViewHolder kept as the view's tag, while a reused row gets them back
            // from that tag. Only the name and address3 are bound.
            ViewHolder holder = null;
            try {
                if (convertView == null) {
                    holder = new ViewHolder();
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    // Inflating with a null parent means the row root's layout parameters are not
                    // resolved against the list.
                    convertView = inflater.inflate(R.layout.prospect_list_main, null);


                    TextView customerCode = (TextView) convertView.findViewById(R.id.tvCustCode);
                    holder.nameView = (TextView) convertView.findViewById(R.id.tvCustName);
                    LinearLayout relativeLayout = (LinearLayout) convertView.findViewById(R.id.linCustList);

                    holder.addressView = (TextView) convertView.findViewById(R.id.tvCustAddr);

                    convertView.setTag(holder);

                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                if (holder != null) {
                    Prospect tempProspect = displayedProspects.get(position);

                    holder.nameView.setText(tempProspect.getCustomerName());

                    holder.addressView.setText(tempProspect.getAddress3());
                }
            } catch (Exception exp) {
                FileLogger.logException("getView", exp, ProspectListAdapter.class.getSimpleName());
            }
            return convertView;
        }

    }

    /**
     * Caches the two row text views so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView nameView;
        public TextView addressView;
    }

    /**
     * Holder filled from cursor rows. Listed prospects use the address and latitude/longitude
     * fields, while days-beat and route points fill only their own GeoX/GeoY pair. idNumber,
     * hierarchyCode, dateOfBirth, the category codes and hierarchyLabel start as empty strings,
     * the rest as null.
     */
    public class Prospect {
        public String prospectId, customerName, address3, latitude, longitude, daysBeatGeoX, daysBeatGeoY,
                routeGeoX, routeGeoY, idNumber = "", hierarchyCode = "", dateOfBirth = "", categoryCode1 = "",
                categoryCode2 = "", categoryCode3 = "", categoryCode5 = "", address1, address2, addressLine, city, state, zip, phone, fax, email,
                contactPerson, address4, areaType, hierarchyLabel = "";
        public int isNew;

        public String getProspectId() {
            return prospectId;
        }

        public void setProspectId(String prospectId) {
            this.prospectId = prospectId;
        }

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public String getAddress3() {
            return address3;
        }

        public void setAddress3(String address) {
            address3 = address;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getDaysBeatGeoX() {
            return daysBeatGeoX;
        }

        public void setDaysBeatGeoX(String daysBeatGeoX) {
            this.daysBeatGeoX = daysBeatGeoX;
        }

        public String getDaysBeatGeoY() {
            return daysBeatGeoY;
        }

        public void setDaysBeatGeoY(String daysBeatGeoY) {
            this.daysBeatGeoY = daysBeatGeoY;
        }

        public String getRouteGeoX() {
            return routeGeoX;
        }

        public void setRouteGeoX(String routeGeoX) {
            this.routeGeoX = routeGeoX;
        }

        public String getRouteGeoY() {
            return routeGeoY;
        }

        public void setRouteGeoY(String routeGeoY) {
            this.routeGeoY = routeGeoY;
        }

        public String getIdNumber() {
            return idNumber;
        }

        public void setIdNumber(String idNumber) {
            this.idNumber = idNumber;
        }

        public String getHierarchyCode() {
            return hierarchyCode;
        }

        public void setHierarchyCode(String hierarchyCode) {
            this.hierarchyCode = hierarchyCode;
        }

        public String getAddress1() {
            return address1;
        }

        public void setAddress1(String address1) {
            this.address1 = address1;
        }

        public String getAddress2() {
            return address2;
        }

        public void setAddress2(String address2) {
            this.address2 = address2;
        }

        public String getAddressLine() {
            return addressLine;
        }

        public void setAddressLine(String addressLine) {
            this.addressLine = addressLine;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getZip() {
            return zip;
        }

        public void setZip(String zip) {
            this.zip = zip;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getFax() {
            return fax;
        }

        public void setFax(String fax) {
            this.fax = fax;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getContactPerson() {
            return contactPerson;
        }

        public void setContactPerson(String contactPerson) {
            this.contactPerson = contactPerson;
        }

        public String getDateOfBirth(){return dateOfBirth;}

        public void setDateOfBirth(String dateofBirth) {dateOfBirth = dateofBirth;}

        public String getCategoryCode1(){return categoryCode1;}

        public void setCategoryCode1(String categoryCode1){this.categoryCode1 = categoryCode1;}

        public String getCategoryCode2(){return categoryCode2;}

        public void setCategoryCode2(String categoryCode2){this.categoryCode2 = categoryCode2;}

        public String getCategoryCode3(){return categoryCode3;}

        public void setCategoryCode3(String categoryCode3){this.categoryCode3 = categoryCode3;}

        public String getCategoryCode5(){return categoryCode5;}

        public void setCategoryCode5(String categoryCode5){this.categoryCode5 = categoryCode5;}

        public String getAreaType() { return areaType;}

        public void setAreaType(String areaType) {this.areaType = areaType;}

        public String getAddress4() { return address4;}

        public void setAddress4(String address4) {this.address4 = address4;}

        public int getIsNew(){return isNew;}

        public void setIsNew(int isNew){this.isNew = isNew;}

        public String getHierarchyLabel(){return hierarchyLabel;}

        public void setHierarchyLabel(String hierarchyLabel){this.hierarchyLabel = hierarchyLabel;}

    }
}
