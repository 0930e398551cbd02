/*
 * Lets the user pick a location and then opens the route list for it, passing the chosen location
 * code and whether the pick came from the multi-location list. Tenants appear as expandable groups
 * whose children are that tenant's routes, and a search query narrows the groups by tenant code or
 * name. When exactly one tenant and one location exist, the list is skipped and the route list
 * opens directly. The chosen location and the multi-location flag live in public static fields any
 * class can read, and results from the route list are passed back to this screen's caller.
 */
package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import app.model.LocationStore;
import app.ui.BaseExpandableAdapter;

import java.util.ArrayList;

import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

public class LocationList extends XnappBaseActivity {

    /**
     * Full tenant list, loaded once in initViews; search always filters this list, not the list
     * currently shown.
     */
    public ArrayList<LocationStore.Location2> Tenants;
    public ExpandableListView expandableListView;
    /**
     * Never loaded on its own: getChildView overwrites it with the routes of the group it is
     * drawing, and the child click handler indexes it by child position.
     */
    public ArrayList<LocationStore.Route> routes;
    /**
     * Starts empty, so no filtering applies until onSearchQueryChanged sets a query.
     */
    public CharSequence searchText = "";

    /**
     * Static, so the value outlives this activity and is the one sent as LocationCode when
     * initViews relaunches RouteList for the sync case.
     */
    public static String selectedLocation;
    public static boolean multiLocation;

    public static String getSelectedLocation() {
        return selectedLocation;
    }

    /**
     * Returns the value just stored, so a caller can assign and read in one expression.
     */
    public static String setSelectedLocation(String selectedLocation) {
        LocationList.selectedLocation = selectedLocation;
        return selectedLocation;
    }

    public static boolean isMultiLocation() {
        return multiLocation;
    }

    public static boolean setMultiLocation(boolean multiLocation) {
        LocationList.multiLocation = multiLocation;
        return multiLocation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tenant_list);
        setupToolbars(false, false, true, true, true, null, new int[]{
                102
        }, getString(R.string.TitleText_Distributor_list));

        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            // Back asks for confirmation instead of closing; other keys and repeat events are not
            // consumed.
            showExitDialog();
            return true;
        } else {
            return false;
        }
    }

    public final void showExitDialog() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.Msg_Prompt))
                .setMessage(getString(R.string.Msg_ExitQues))
                .setPositiveButton(getString(R.string.Msg_Yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                FileLogger.writeLog("Quit - Yes clicked", getClass().getSimpleName(), 3, "NAV");
                                final AlertDialog alert = (AlertDialog) dialog;
                                Button positiveButton = alert
                                        .getButton(DialogInterface.BUTTON_POSITIVE);
                                // Disabling Yes before finishing means a second tap while the
                                // screen closes cannot run this handler again.
                                positiveButton.setEnabled(false);
                                // RESULT_CANCELED tells the caller the user quit from the list.
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        }).setNegativeButton(getString(R.string.Msg_No), null)
                .show();
    }

    public final void initViews() {
        // When started with IsfromXnappSync true, RouteList opens at once with the location and
        // flag already held in the static fields, using request code 1, and the list below is
        // still built underneath it.
        if (getIntent().getBooleanExtra("IsfromXnappSync", false)) {
            Intent i = new Intent(this, RouteList.class);
            i.putExtra("LocationCode", selectedLocation);
            i.putExtra("isMutlyLocation", multiLocation);
            CommonMethodsV2.launchPendingIntent(this, i, 1);
        }
        expandableListView = findViewById(R.id.expandableListView);

        Tenants = new LocationStore().loadTenantLocations();
        ArrayList<LocationStore.Location2> locations;

        locations = new LocationStore().loadLocations();

        // A single tenant with a single location shows no choice: RouteList opens with that
        // location, multiLocation false and request code 2, whose result onActivityResult passes
        // straight back. Any other combination, including empty lists, shows the expandable list.
        if (Tenants.size() == 1 && locations.size()==1) {
            Intent i = new Intent(this, RouteList.class);
            selectedLocation = locations.get(0).getLocationCode();
            multiLocation = false;
            i.putExtra("LocationCode", selectedLocation);
            i.putExtra("isMutlyLocation", multiLocation);
            CommonMethodsV2.launchPendingIntent(this, i, 2);
        } else {
            showLocations(Tenants);

            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                    Intent intent = new Intent(LocationList.this, RouteList.class);
                    // Child position i1 indexes routes, the list last filled by getChildView;
                    // group position i is not used here.
                    setSelectedLocation(routes.get(i1).getLocationCode());
                    setMultiLocation(true);
                    intent.putExtra("LocationCode", getSelectedLocation());
                    intent.putExtra("isMutlyLocation", isMultiLocation());
                    CommonMethodsV2.launchPendingIntent(LocationList.this, intent, 1);
                    // Returning false reports the click as not handled to the list view, after
                    // navigation has already been started.
                    return false;
                }
            });

            // Keeps only one group expanded at a time
            expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                // Index of the group expanded last; -1 means none has been expanded yet.
                int lastExpandedGroup = -1;

                @Override
                public void onGroupExpand(int i) {
                    if (i != lastExpandedGroup) {
                        getExpandableListView(LocationList.this).collapseGroup(lastExpandedGroup);

                    }
                    lastExpandedGroup = i;
                }
            });
        }
    }

    /**
     * A new adapter is set on every call, so the shown groups always match exactly the list passed
     * in.
     */
    public final void showLocations(ArrayList<LocationStore.Location2> tenants) {
        LocationAdapter adapter = new LocationAdapter(tenants);
        expandableListView.setAdapter(adapter);
    }

    /**
     * Keeps tenants whose code or name contains the query, ignoring case: for the query "ab", a
     * tenant coded "XAB1" is kept whatever its name. An empty query shows the full list, a null
     * list does nothing, and an exception is logged while the previous display stays.
     */
    public final void filterLocations(ArrayList<LocationStore.Location2> tenants) {
        if (tenants != null) {
            try {
                ArrayList<LocationStore.Location2> newSearchResults = new ArrayList<LocationStore.Location2>();
                if (!searchText.equals("")) {
                    LocationStore.Location2 Location;
                    for (int i = 0; i < tenants.size(); i++) {
                        Location = tenants.get(i);
                        if (Location.getTenantCode().toUpperCase().contains(searchText.toString().toUpperCase()) || Location.getTenantName().toUpperCase().contains(searchText.toString().toUpperCase())) {
                            newSearchResults.add(Location);
                        }
                    }
                    if (!searchText.equals("")) {
                        showLocations(newSearchResults);
                    } else {
                        showLocations(tenants);
                    }
                } else {
                    showLocations(tenants);
                }
            } catch (Exception e) {
                FileLogger.logException("searchLocation", e, this.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onSearchQueryChanged(String query) {
        // Stored before filtering because filterLocations reads searchText rather than taking the
        // query as a parameter; the query is then saved to history.
        searchText = query;
        filterLocations(Tenants);
        AppUtils.saveHistory(this, query);
    }

    /**
     * Groups are the tenants in the list given at construction; each group's children are
     * recomputed from findRoutesForLocation for that tenant's code, both when counting them and
     * when drawing them.
     */
    public class LocationAdapter extends BaseExpandableAdapter {
        public ArrayList<LocationStore.Location2> locations;

        public LocationAdapter(ArrayList<LocationStore.Location2> Tenants) {
            super(Tenants.size(), 1);
            locations = Tenants;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            try {
                // A row is inflated only when no recycled view is offered; recycled rows reuse the
                // ViewHolder stored in their tag.
                if (convertView == null) {
                    holder = new ViewHolder();
                    LayoutInflater inflater = (LayoutInflater) LocationList.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.multi_location_routes, null);
                    holder.groupName = (TextView) convertView.findViewById(R.id.tvName);
                    holder.groupCode = (TextView) convertView.findViewById(R.id.tvCode);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                if (holder != null) {
                    holder.groupCode.setText(locations.get(groupPosition).getTenantCode());
                    holder.groupName.setText(locations.get(groupPosition).getTenantName());
                }
            } catch (Exception e) {
                FileLogger.logException("getGroupView", e, this.getClass().getSimpleName());
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Reloads all routes from LocationStore on every call, so the count follows the
            // currently stored data.
            return getLocationRoutes(LocationList.this, locations.get(groupPosition).getTenantCode()).size();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            try {
                if (convertView == null) {
                    holder = new ViewHolder();
                    LayoutInflater inflater = (LayoutInflater) LocationList.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.multi_tenant_routes, null);
                    holder.childName = (TextView) convertView.findViewById(R.id.tvName);
                    holder.childCode = (TextView) convertView.findViewById(R.id.tvCode);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                if (holder != null) {
                    // Also writes the routes field that the child click handler reads.
                    routes = getLocationRoutes(LocationList.this, locations.get(groupPosition).getTenantCode());
                    holder.childName.setText(routes.get(childPosition).getLocationName());
                    holder.childCode.setText(routes.get(childPosition).getLocationCode());
                }
            } catch (Exception e) {
                FileLogger.logException("getView", e, this.getClass().getSimpleName());
            }
            return convertView;
        }
    }

    /**
     * One holder type serves both row kinds: group rows fill only groupName and groupCode, and
     * child rows only childName and childCode.
     */
    public static class ViewHolder {
        public TextView groupName, groupCode, childName, childCode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 (a child click or the sync launch) closes this screen only on RESULT_OK;
        // any other result leaves the list open. Request code 2 (the single-location shortcut)
        // closes on RESULT_OK or RESULT_CANCELED and hands the same result back, since no list was
        // shown to return to.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else {
            if (requestCode == 2) {
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                } else if (resultCode == RESULT_CANCELED) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        }
    }

    public static ExpandableListView getExpandableListView(LocationList locationList) {
        return locationList.expandableListView;
    }

    /**
     * Returns an untyped list of LocationStore.Route, as built by findRoutesForLocation.
     */
    public static ArrayList getLocationRoutes(LocationList locationList, String tenantCode) {
        return locationList.findRoutesForLocation(tenantCode);
    }

    // Routes of the given tenant, one per location code
    public final ArrayList<LocationStore.Route> findRoutesForLocation(String tenantCode) {
        LocationStore.Route route;
        ArrayList<String> locationCodes = new ArrayList<>();
        ArrayList<LocationStore.Route> routes = new ArrayList<>();
        ArrayList<LocationStore.Route> allRoutes;
        LocationStore locationStore = new LocationStore();
        allRoutes = locationStore.loadRoutes();
        // Walks all stored routes in load order and keeps the first one seen for each location
        // code of the given tenant. For routes of tenant T at L1, L1 and L2, the result holds the
        // first L1 route and the L2 route. Routes of other tenants are skipped, and no match gives
        // an empty list.
        for (int i = 0; i < allRoutes.size(); i++) {
            route = allRoutes.get(i);
            String locationCode = allRoutes.get(i).getLocationCode();
            if (route.getTenantCode().equals(tenantCode)) {
                // Once codes are recorded, the inner loop adds the route at most once, because
                // after the first add, contains is true for the remaining passes.
                if (locationCodes.size() != 0) {
                    for (int j = 0; j < locationCodes.size(); j++) {
                        if (!locationCodes.contains(locationCode)) {
                            locationCodes.add(locationCode);
                            routes.add(route);
                        }
                    }
                } else {
                    locationCodes.add(locationCode);
                    routes.add(route);
                }
            }
        }
        return routes;
    }
}
