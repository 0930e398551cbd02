/*
 * Lists the routes of one location, lets the user narrow them by search text and picks one.
 * onCreate keeps the routes whose location code matches the LocationCode extra and shows them, and
 * each query change refilters that full list into a new adapter. A tap stores the route's serial
 * number as the device id, also saved as the DEVICEID preference. It keeps the route's supervisor
 * id and name in static fields and finishes with RESULT_OK. hasSearchFilter tells the click
 * handler which list the tapped position indexes.
 */
package com.evdenor.xnapppresales.forms;

import app.model.LocationStore;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

public class RouteList extends XnappBaseActivity {
    /**
     * All routes of the location; every search starts from this list.
     */
    public ArrayList<LocationStore.Route> routes;
    /**
     * Matches for the current search text, read on click only while hasSearchFilter is true.
     */
    public ArrayList<LocationStore.Route> filteredRoutes;
    public boolean hasSearchFilter;
    public ListView routeListView;
    public CharSequence searchText = "";
    public boolean isMultiLocation = false;
    /**
     * Static, so the chosen values stay readable after this activity finishes; selectedRouteId
     * holds the route's supervisor id.
     */
    public static int selectedRouteId;
    public static String selectedRouteName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_list);

        routeListView = (ListView) findViewById(R.id.listView);

        this.setupToolbars(false, false, true, true, true, null, new int[]{102}, this.getString(R.string.TitleText_RouteList));

        Intent locationIntent = this.getIntent();

        String locationCode = locationIntent.getStringExtra("LocationCode");
        routes = getRoutesByLocation(locationCode);
        // Read from the isMutlyLocation extra; it decides whether back closes at once or asks
        // first.
        isMultiLocation = locationIntent.getBooleanExtra("isMutlyLocation", false);

        showRoutes(routes);

        routeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position indexes whichever list is on screen, so the filtered list must
                    // be used while a filter is shown.
                    if (hasSearchFilter) {
                        AppSettings.deviceId = filteredRoutes.get(position).getSerialNumber();
                        selectedRouteId = filteredRoutes.get(position).getSupervisorId();
                        selectedRouteName = filteredRoutes.get(position).getRouteName();
                    } else {
                        AppSettings.deviceId = routes.get(position).getSerialNumber();
                        selectedRouteId = routes.get(position).getSupervisorId();
                        selectedRouteName = routes.get(position).getRouteName();
                    }

                    AppUtils.savePreference("DEVICEID", AppSettings.deviceId, RouteList.this);

                    RouteList.this.setResult(RESULT_OK);
                    RouteList.this.finish();
                } catch (Exception ex) {
                    FileLogger.logException("onItemClick - RouteList", ex, this.getClass().getSimpleName());
                }
            }
        });
    }

    @Override
    public void onSearchQueryChanged(String query) {
        searchText = query;
        // Always filters the full routes list, so shortening the query widens the results again.
        filterRoutes(routes);

        AppUtils.saveHistory(this, query);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event counts, and held-key repeats return false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (isMultiLocation) {
                // Finishes without setResult, so the caller gets the default RESULT_CANCELED.
                this.finish();
            } else {
                confirmExit();
            }
            return true;
        }
        return false;
    }

    /**
     * Keeps the routes whose location code equals locationCode exactly, case included; a null
     * locationCode matches none through equals.
     */
    public final ArrayList<LocationStore.Route> getRoutesByLocation(String locationCode) {
        ArrayList<LocationStore.Route> locationRoutes = new ArrayList<>();
        LocationStore locationStore = new LocationStore();
        ArrayList<LocationStore.Route> allRoutes = locationStore.loadRoutes();

        for (int index = 0; index < allRoutes.size(); ++index) {
            LocationStore.Route route = allRoutes.get(index);
            if (route.getLocationCode().equals(locationCode)) {
                locationRoutes.add(route);
            }
        }
        return locationRoutes;
    }

    /**
     * Keeps routes whose code or name contains the search text, ignoring case; e.g. text ab
     * matches code RAB01. Empty text shows all values and clears hasSearchFilter. With no match an
     * empty list is shown and hasSearchFilter keeps its earlier value, with no row left to tap.
     */
    public final void filterRoutes(ArrayList<LocationStore.Route> values) {

        if (values != null) {
            try {
                filteredRoutes = new ArrayList<>();
                if (!searchText.equals("")) {
                    for (int x = 0; x < values.size(); x++) {
                        LocationStore.Route route = values.get(x);
                        if (route.getRouteCode().toUpperCase().contains(searchText.toString().toUpperCase()) || route.getRouteName().toUpperCase().contains(searchText.toString().toUpperCase())) {
                            filteredRoutes.add(route);
                            hasSearchFilter = true;
                        }
                    }
                    if (!searchText.equals("")) {
                        showRoutes(filteredRoutes);
                    } else {
                        showRoutes(values);
                        hasSearchFilter = false;
                    }
                } else {
                    showRoutes(values);
                    hasSearchFilter = false;
                }
            } catch (Exception ex) {
                FileLogger.logException("searchRoute", ex, this.getClass().getSimpleName());
            }
        }
    }

    public final void showRoutes(ArrayList<LocationStore.Route> values) {
        // Each call builds a new adapter that replaces the previous one on the list.
        RouteAdapter customListAdapter = new RouteAdapter(values);
        routeListView.setAdapter(customListAdapter);
    }

    //Show confirmation dialog before exiting
    public final void confirmExit() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(this.getString(R.string.Msg_Prompt))
                .setMessage(this.getString(R.string.Msg_ExitQues))
                .setPositiveButton(this.getString(R.string.Msg_Yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                FileLogger.writeLog("Quit - Yes clicked", this.getClass().getSimpleName(), 3, "NAV");
                                // Disables Yes at once, so a second tap does nothing while the
                                // activity finishes.
                                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                b.setEnabled(false);
                                RouteList.this.setResult(RESULT_CANCELED);
                                RouteList.this.finish();
                            }
                        })
                .setNegativeButton(this.getString(R.string.Msg_No), null)
                .show();
    }

    public static class RouteViewHolder {
        public TextView nameView;
        public TextView codeView;
    }

    /**
     * Shows routeItems by name and code. getItem and getItemId return null and 0, so taps are
     * resolved by position in onCreate's listener.
     */
    public class RouteAdapter extends BaseAdapter {
        public ArrayList<LocationStore.Route> routeItems;

        public RouteAdapter(ArrayList<LocationStore.Route> values) {
            routeItems = values;
        }

        @Override
        public int getCount() {
            return routeItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RouteViewHolder holder;
            try {
                // A recycled row is reused along with its tagged holder; only a new row is
                // inflated and tagged.
                if (convertView == null) {
                    holder = new RouteViewHolder();
                    LayoutInflater mInflater = (LayoutInflater) RouteList.this
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mInflater.inflate(R.layout.multi_location_routes, null);

                    holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
                    holder.codeView = (TextView) convertView.findViewById(R.id.tvCode);
                    convertView.setTag(holder);
                } else {
                    holder = (RouteViewHolder) convertView.getTag();
                }

                if (holder != null) {
                    holder.nameView.setText(routeItems.get(position).getRouteName());
                    holder.codeView.setText(routeItems.get(position).getRouteCode());
                }
            } catch (Exception ex) {
                FileLogger.logException("getView", ex, RouteAdapter.class.getSimpleName());
            }
            return convertView;
        }
    }
}
