/*
 * Builds map markers for customers or prospects as parallel lists of coordinates, titles, snippets
 * and marker types, then places them on a GoogleMap and reacts to marker clicks and touches. One
 * constructor fills the lists for a list mode (1, 2 or 3) from static lists held by other screens.
 * The other fills them with the single current customer from CustomerSession, turns marker clicks
 * off and can turn navigation on. addToMap and addMarkerAtIndex read the same index in every list,
 * so a load method must run before markers are added. The same index is stored on each marker and
 * used by onMarkerClick to build its dialog.
 */
package com.evdenor.xnapppresales.map;

import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.VisitSession;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evdenor.xnapppresales.ProspectScreen;
import com.evdenor.xnapppresales.forms.CustomerProfileMapActivity;
import com.evdenor.xnapppresales.forms.CustomerSelectionBase;
import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnapppresales.structures.CustomerDetails;

import java.util.ArrayList;

import app.util.CommonMethodsV2;
import app.util.FileLogger;

public class StoreDataOverlay extends XnappBaseActivity {

    /**
     * The marker lists are parallel: index i in latitudes, longitudes, titles, snippets and
     * markerTypes describes the same store, so any new load path must add to all of them in step.
     */
    public ArrayList<String> latitudes = new ArrayList<String>();
    public ArrayList<String> longitudes = new ArrayList<String>();
    public ArrayList<String> titles = new ArrayList<String>();
    public ArrayList<String> snippets = new ArrayList<String>();
    /**
     * outletCodes is filled only in mode 3, customerIds only in mode 2, and customerKeys in modes
     * 1 and 2 and in the single-customer load; onMarkerClick reads only the lists its mode fills.
     */
    public ArrayList<String> outletCodes = new ArrayList<String>();
    public ArrayList<Integer> markerTypes = new ArrayList<Integer>();
    public ArrayList<String> customerKeys = new ArrayList<String>();
    /**
     * navigationEnabled becomes true only through the second constructor, and only that
     * constructor sets clicksDisabled to true, which silences onMarkerClick.
     */
    public boolean navigationEnabled = false;
    public boolean clicksDisabled = false;
    public ArrayList<Integer> customerIds = new ArrayList<Integer>();
    /**
     * Marker type given to the single customer loaded by setGpsValues; it is also sent as the
     * service status when onTouchEvent opens the profile map.
     */
    public int selectedType = 0;
    /**
     * Icon resources chosen by marker type in getMarkerDrawable: type 4 uses fourIconRes, type 0
     * uses zeroIconRes, and defaultIconRes covers type 1 and any unmatched type.
     */
    public int fourIconRes, defaultIconRes, zeroIconRes;
    public Context context;

    /**
     * Selects the data source and click behaviour: 1, 2 and 3 are the list modes, and the second
     * constructor leaves it at 0.
     */
    public int mode = 0;

    /**
     * Icons for marker types 5 and 2.
     */
    public int fiveIconRes, twoIconRes;

    /**
     * The second argument becomes the default icon and the third the type-0 icon; defaultMarker is
     * not read.
     */
    public StoreDataOverlay(Drawable defaultMarker, int blueIconResourceId, int redIconResourceId, int fourIconResourceId, final int mode, Context context, int fiveIconResourceId, int twoIconResourceId) {

        this.context = context;
        this.mode = mode;
        this.selectedType = 0;
        this.defaultIconRes = blueIconResourceId;
        this.zeroIconRes = redIconResourceId;
        this.fourIconRes = fourIconResourceId;

        this.fiveIconRes = fiveIconResourceId;
        this.twoIconRes = twoIconResourceId;


        // Fills the marker lists at once, so the static list for this mode must already be
        // populated when the overlay is built.
        loadGpsValues(mode);

        navigationEnabled = false;
        clicksDisabled = false;
    }

    /**
     * Here the second argument is the default icon and the third the type-0 icon; mode stays 0, so
     * getMarkerDrawable maps selectedType through its default branch.
     */
    public StoreDataOverlay(Drawable defaultMarker, int zeroIconResourceId, int redIconResourceId, int fourIconResourceId, final int selectedType, final Boolean navigationEnabled, Context context, int fiveIconResourceId, int twoIconResourceId) {

        this.context = context;
        this.defaultIconRes = zeroIconResourceId;
        this.fourIconRes =  fourIconResourceId;

        this.fiveIconRes = fiveIconResourceId;
        this.twoIconRes = twoIconResourceId;

        this.zeroIconRes = redIconResourceId;
        this.selectedType = 0;
        // The Boolean argument is unboxed here, so passing null throws a NullPointerException.
        this.navigationEnabled = navigationEnabled;
        this.selectedType = selectedType;
        this.clicksDisabled = true;

        this.setGpsValues();
    }

    /**
     * Adds all the markers in the displayed map
     * @param mapFragment - map on which the markers are displayed
     */
    public void addToMap(GoogleMap mapFragment) {
        try{
            // Each iteration adds one marker; a failure inside addMarkerAtIndex is logged there
            // and the loop continues with the next index.
            for(int i=0; i < longitudes.size(); i++) {
                addMarkerAtIndex(mapFragment, i);
                // Only after the last marker is added does the camera move, to that marker at zoom
                // 12; an empty list adds nothing and leaves the camera where it is.
                if (i == longitudes.size()-1)
                    mapFragment.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(latitudes.get(i)), Double.valueOf(longitudes.get(i))), 12));
            }
        } catch (Exception e)
        {
            FileLogger.logException("addAllMarkers", e, getClass().getSimpleName());
        }
    }

    /**
     * Adds marker at specified position
     * @param mapFragment - map on which the markers are displayed
     * @param storeIndex - index of the store whose marker is added
     */
    public void addMarkerAtIndex(GoogleMap mapFragment, int storeIndex) {
        try{
            // The cast needs the icon resource to load as a BitmapDrawable; any other drawable
            // type throws, is logged, and no marker is added for this index.
            Bitmap markerBitmap = ((BitmapDrawable)getMarkerDrawable(storeIndex)).getBitmap();
            Marker marker = mapFragment.addMarker(new MarkerOptions()
                .position(new LatLng(Double.valueOf(latitudes.get(storeIndex)), Double.valueOf(longitudes.get(storeIndex))))
                .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
                .title(titles.get(storeIndex))
                .snippet(snippets.get(storeIndex)));
                // The list index is stored as the tag so a click on the marker can be mapped back
                // to the same position in the parallel lists.
                marker.setTag(storeIndex);
        } catch (Exception e)
        {
            FileLogger.logException("addMarkerAtIndex", e, getClass().getSimpleName());
        }
    }

    /**
     * Sets bounds so the drawable's bottom centre sits at the origin; a 40×60 icon gets left -20,
     * top -60, right 20, bottom 0.
     */
    public final Drawable setMarkerBounds(Drawable boundsFor)
    {
        boundsFor.setBounds(-boundsFor.getIntrinsicWidth() / 2, -boundsFor
                . getIntrinsicHeight(), boundsFor.getIntrinsicWidth() /2, 0);
        return boundsFor;
    }

    /**
     * Loads the data to display within map markers based on the mode
     * @param mode - type of the markers to be displayed
     */
    public final void loadGpsValues(int mode) {
        try {
            // All lists are cleared together to keep them parallel; customerIds is refilled only
            // by mode 2.
            latitudes.clear();
            longitudes.clear();
            titles.clear();
            snippets.clear();
            markerTypes.clear();
            customerIds.clear();
            customerKeys.clear();
            outletCodes.clear();

            // A mode other than 1, 2 or 3 leaves every list empty, so no markers are drawn.
            switch (mode) {
                case 3:
                    // Displayed prospects
                    for (ProspectScreen.Prospect prospect: ProspectScreen.displayedProspects)
                    {
                        // The comparison is exact text, so only a latitude written as "0.0" is
                        // skipped; a value such as "0" or "0.00" still gets a marker.
                        if (prospect.getLatitude().compareTo("0.0") != 0) {
                            titles.add(prospect.getCustomerName());
                            latitudes.add(prospect.getLatitude());
                            longitudes.add(prospect.getLongitude());
                            outletCodes.add(prospect.getProspectId());
                            snippets.add(" " + prospect.getCustomerName() + " " + prospect.getAddress1() + " " + prospect.getAddress3() + " " + prospect.getProspectId());
                            markerTypes.add(6);
                        }
                    }
                    break;
                case 2:
                    // Pending customers, with the time taken per visit
                    for (CustomerDetails customerDetails: CustomerSelectionBase.pendingCustomerList)
                    {
                        // CustomerSelectionBase keeps the name in phone and GeoCodeY, GeoCodeX in
                        // referralCode and bankName (latitude and longitude hold balances there).
                        if (customerDetails.getReferralCode().compareTo("0.0") != 0) {
                            titles.add(customerDetails.getPhone());
                            customerIds.add(customerDetails.getCustomerId());
                            customerKeys.add(customerDetails.getCustomerCode());
                            latitudes.add(customerDetails.getReferralCode());
                            longitudes.add(customerDetails.getBankName());
                            // Total visit time for this customer, shown in the snippet in minutes.
                            long visitDuration = VisitSession.getTotalVisitTime(context, customerDetails.getCustomerId());
                            String minuteString = "Min";
                            // Plural only above 1: 0 gives "0 Min", 1 gives "1 Min", 3 gives "3
                            // Mins".
                            if (visitDuration > 1)
                                minuteString += "s";
                            snippets.add("Time Taken :" + visitDuration + " " + minuteString + "\n" + customerDetails.getAddress1() + " " + customerDetails.getAddress2() + " " + customerDetails.getAddress3() + " " + customerDetails.getCity() + " " + customerDetails.getState() + " " + customerDetails.getZipCode());
                            // The service status becomes the marker type, which selects the icon
                            // in getMarkerDrawable.
                            markerTypes.add(customerDetails.getServiceStatus());
                        }
                    }
                    break;
                case 1:
                    // All customers of the map screen
                    for (CustomerDetails customerDetails: XnappMapActivity.customerList)
                    {
                        // An outlet with no geo code has latitude 0, the text "0.0".
                        if (String.valueOf(customerDetails.getLatitude()).compareTo("0.0") != 0) {
                            titles.add(customerDetails.getCustomerName());
                            latitudes.add(String.valueOf(customerDetails.getLatitude()));
                            longitudes.add(String.valueOf(customerDetails.getLongitude()));
                            customerKeys.add(customerDetails.getCustomerCode());
                            // Null address parts become empty strings, so the snippet never shows
                            // the text "null"; the spaces between parts remain even when a part is
                            // empty.
                            String address1 = customerDetails.getAddress1();
                            if (address1 == null)
                                address1 = "";
                            String address2 = customerDetails.getAddress2();
                            if (address2 == null)
                                address2 = "";
                            String address3 = customerDetails.getAddress3();
                            if (address3 == null)
                                address3 = "";
                            String city = customerDetails.getCity();
                            if (city == null)
                                city = "";
                            String state = customerDetails.getState();
                            if (state == null)
                                state = "";
                            String zipCode = customerDetails.getZipCode();
                            if (zipCode == null)
                                zipCode = "";

                            snippets.add(address1 + " " + address2 + " " + address3 + " " + city + " " + state + " " + zipCode);
                            markerTypes.add(customerDetails.getServiceStatus());
                        }
                    }
                    break;
            }

        } catch (Exception e)
        {
            FileLogger.logException("getGpsValues", e, getClass().getSimpleName());
        }
    }

    /**
     * Starts with the default icon and replaces it only for a recognised type; a missing index or
     * resource error is logged, and whatever drawable was already chosen is returned.
     */
    public final Drawable getMarkerDrawable(int position) {
        Drawable drawable = setMarkerBounds((context.getResources().getDrawable(this.defaultIconRes)));

        try {
            switch(mode)
            {
                case 3:
                    // In prospect mode every marker loaded has type 6, which keeps the default
                    // icon.
                    if (markerTypes.get(position) == 6)
                        drawable = setMarkerBounds((context.getResources().getDrawable(this.defaultIconRes)));
                    break;
                default:
                    // Status mapping: 1 gives the default icon, 0, 4, 5 and 2 give their own
                    // icons, and any other value keeps the default icon.
                    if (markerTypes.get(position) == 1)
                        drawable = setMarkerBounds((context.getResources().getDrawable(this.defaultIconRes)));
                    else if (markerTypes.get(position) == 0)
                        drawable = setMarkerBounds((context.getResources().getDrawable(this.zeroIconRes)));
                    else if (markerTypes.get(position) == 4)
                        drawable = setMarkerBounds((context.getResources().getDrawable(this.fourIconRes)));

                    else if (markerTypes.get(position) == 5)
                        drawable = setMarkerBounds((context.getResources().getDrawable(this.fiveIconRes)));
                    else if (markerTypes.get(position) == 2)
                        drawable = setMarkerBounds((context.getResources().getDrawable(this.twoIconRes)));

                    break;

            }
        } catch (Exception e)
        {
            FileLogger.logException("getMarkerDrawable", e, getClass().getSimpleName());
        }

        return drawable;
    }


    /**
     * Gets the outlet description for a prospect outlet code
     * @param storeCode - prospect code for which the description is required
     * @return OutletTypes
     */
    public final OutletTypes getProspectOutletType(String storeCode)
    {
        // Both fields start as empty strings, so a store code with no match returns an empty pair.
        OutletTypes outletTypes = new OutletTypes();

        try {
            for (ProspectScreen.Prospect prospect: ProspectScreen.displayedProspects)
            {
                // The search runs linearly with a case-insensitive match, and the first matching
                // prospect wins.
                if (prospect.getProspectId().equalsIgnoreCase(storeCode))
                {
                    // Only the secondary type is filled for prospects, from category code 2;
                    // primaryType stays empty.
                    outletTypes.secondaryType = DbCommon.getSubTypeDescription(context, prospect.getCategoryCode2());
                    break;
                }
            }
        }
        catch (Exception e)
        {
            FileLogger.logException("getOutletType", e, getClass().getSimpleName());
        }

        return outletTypes;
    }

    /**
     * Gets the outlet description for a customer
     * @param storeCode - customer key for which the description is required
     * @return OutletTypes
     */
    public final OutletTypes getCustomerOutletType(String storeCode)
    {
        OutletTypes outletTypes = new OutletTypes();

        try {
            // The search runs over CustomerSelectionBase.customerList, not the pending list that
            // mode 2 draws from, so a customer absent from it yields empty types.
            for (CustomerDetails customerDetails: CustomerSelectionBase.customerList)
            {
                if (customerDetails.getCustomerCode().equalsIgnoreCase(storeCode))
                {
                    // Outlet type source 0 reads category descriptions at the configured primary
                    // and secondary levels; any other value reads both from the customer's
                    // hierarchy code.
                    if (LocationConfig.getOutletTypeSource() == 0) {
                        outletTypes.primaryType = DbCommon.getCategoryDescription(context, customerDetails.getPrimaryCategoryCode(), LocationConfig.getPrimaryOutletLevel());
                        outletTypes.secondaryType = DbCommon.getCategoryDescription(context, customerDetails.getSecondaryCategoryCode(), LocationConfig.getSecondaryOutletLevel());
                    }
                    else
                    {
                        // The hierarchy lookup takes the level as text, so the configured integer
                        // level is converted to a string.
                        outletTypes.primaryType = DbCommon.getHierarchyDescriptionByLevel(context, customerDetails.getHierarchyCode(), String.valueOf(LocationConfig.getPrimaryOutletLevel()));
                        outletTypes.secondaryType = DbCommon.getHierarchyDescriptionByLevel(context, customerDetails.getHierarchyCode(), String.valueOf(LocationConfig.getSecondaryOutletLevel()));
                    }
                    break;
                }
            }
        }
        catch (Exception e)
        {
            FileLogger.logException("getOutletType", e, getClass().getSimpleName());
        }

        return outletTypes;
    }

    /**
     * Event handler on click of map marker
     * @param position - marker position for which the click is performed
     */
    public void onMarkerClick(int position) {
        try {
            // Single-customer overlays ignore clicks entirely, and a mode of 0 or above 3 also
            // falls through with nothing shown.
            if (!clicksDisabled) {
                OutletTypes outletTypes=new OutletTypes();

                if (mode == 2) {
                    // Customer mode: outlet types are looked up by customer key, then a
                    // MapDialogBox is shown with title, snippet, key and id from the same
                    // position.
                    if (customerKeys != null) {
                        if (customerKeys.size() > 0)
                            outletTypes = getCustomerOutletType(customerKeys.get(position));
                    }

                    if (customerIds != null) {
                        if (customerIds.size() > 0) {
                            MapDialogBox customCustomerInfoDialog = new MapDialogBox(context, titles.get(position),
                                    snippets.get(position), customerKeys.get(position), customerIds.get(position), outletTypes);
                            customCustomerInfoDialog.show();
                        }
                    }
                } else if (mode == 3) {
                    if (snippets != null) {
                        if (snippets.size() > 0) {
                            // Prospect mode: the prospect id in outletCodes selects the outlet
                            // type, and the dialog receives the snippet and the position.
                            outletTypes = getProspectOutletType(outletCodes.get(position));
                            MapDialogBox customCustomerInfoDialog = new MapDialogBox(context, snippets.get(position), mode, outletTypes, position);
                            customCustomerInfoDialog.show();
                        }
                    }
                }
                else if (mode == 1) {
                    // Mode 1 shows only a plain alert with the customer's name and address; it
                    // needs no ids, and mode 1 does not fill customerIds.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setTitle(titles.get(position));
                    dialog.setMessage(snippets.get(position));
                    dialog.show();
                }
            }
        } catch (Exception e) {
            FileLogger.logException("onMarkerClick", e, getClass().getSimpleName());
        }
    }


    /**
     * Loads the current customer's details into the marker lists
     */
    public final void setGpsValues() {
        // Loads exactly one marker, index 0, for the current session customer; unlike
        // loadGpsValues, a zero latitude is not filtered out.
        try {
            latitudes.clear();
            longitudes.clear();
            titles.clear();
            snippets.clear();
            markerTypes.clear();
            customerKeys.clear();
            outletCodes.clear();

            titles.add(CustomerSession.getCustomerName());
            customerKeys.add(CustomerSession.getCustomerCode());
            // GeoCodeY is used as latitude and GeoCodeX as longitude, the same pairing that
            // onTouchEvent sends to the profile map.
            latitudes.add(String.valueOf(CustomerSession.getGeoCodeY()));
            longitudes.add(String.valueOf(CustomerSession.getGeoCodeX()));
            snippets.add(CustomerSession.getAddress1() + " " + CustomerSession.getAddress2() + " " +
                    CustomerSession.getAddress3() + " " + CustomerSession.getCity() + " " + CustomerSession.getState() + " " + CustomerSession.getZipCode());
            // The marker type is the type chosen by the caller, so the icon follows selectedType
            // through the default branch of getMarkerDrawable.
            markerTypes.add(selectedType);

        } catch (Exception e)
        {
            FileLogger.logException("setGpsValues", e, getClass().getSimpleName());
        }
    }

    /**
     * Opens the customer profile map when the touch is released and navigation is enabled
     * @param event - touch event on the map
     * @return boolean
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        try {
            // Navigation fires only when the touch is released, not on press or move, and only for
            // overlays built with navigation enabled.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (navigationEnabled) {
                        FileLogger.writeLog("onTouchEvent -calling CustomerProfileMapActivity", getClass().getSimpleName(), 2, "NAV");
                        Intent intent = new Intent(context, CustomerProfileMapActivity.class);
                        intent.putExtra(CustomerProfileMapActivity.latitudeExtra, CustomerSession.getGeoCodeY());
                        intent.putExtra(CustomerProfileMapActivity.longitudeExtra, CustomerSession.getGeoCodeX());
                        intent.putExtra(CustomerProfileMapActivity.serviceStatusExtra, selectedType);
                        FileLogger.writeLog("onTouchEvent - intent extra set", getClass().getSimpleName(), 2, "NAV");

                        // The context is cast to Activity to launch the intent; a non-Activity
                        // context throws, and the exception is caught and logged.
                        CommonMethodsV2.launchPendingIntent((Activity) context, intent, 0);
                }
            }
        } catch (Exception e)
        {
            FileLogger.logException("onTouchEvent", e, getClass().getSimpleName());
        }

        // The parent's handling result is always returned, whether or not navigation was launched.
        return super.onTouchEvent(event);
    }

    /**
     * Pair of outlet descriptions passed to MapDialogBox; both default to empty strings so a
     * failed or unmatched lookup still gives non-null text.
     */
    public class OutletTypes
    {
        public String primaryType = "";
        public String secondaryType = "";
    }
}
