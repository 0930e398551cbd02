/*
 * Shows a customer's shipping addresses in a list and opens the add/edit screen for a new address
 * or for a tapped one. onCreate reads the customer and order-type extras and wires the row click
 * handler before it calls loadShipToAddresses. That method rebuilds the static allShipAddresses
 * from a database cursor. It then either binds an adapter or, when no rows came back, launches the
 * add screen at once. The toolbar item and a row tap both start ShiptoAddressAddEdit with request
 * code 1, and onActivityResult reloads the list when that screen returns. ShiptoAddressAddEdit
 * reads allShipAddresses to prefill the address it was asked to edit.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.ThrottledItemClickListener;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

public class ShipToAddressList extends XnappBaseActivity {
    public ListView listView;
    /**
     * Stays -1 when the launching intent has no CustomerId extra; it is both the query key for
     * loading and an extra passed on to the edit screen.
     */
    public int customerId = -1;
    /**
     * Set by the ShipToAddressAdapter constructor, not by this class, so it always holds the list
     * last handed to an adapter; the row click handler indexes into it.
     */
    public ArrayList<ShipToAddress> shipAddresses;
    public String orderType;
    public String subType;

    /**
     * Static and replaced by a new list on each load, so it outlives this activity instance;
     * ShiptoAddressAddEdit.loadShipAddressData searches it by ship address id.
     */
    public static ArrayList<ShipToAddress> allShipAddresses;

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case 101:
                    openAddAddress();
                    break;
                default:
                    return false;
            }
        } catch (Exception e) {
            FileLogger.logException("onToolBarMenuItemSelected", e, this.getClass().getSimpleName());
        }
        return true;
    }

    /**
     * No ShipAddressID extra is added, so the edit screen reads -1 for it and runs in insert mode;
     * request code 1 brings its result back to onActivityResult.
     */
    public void openAddAddress() {
        try {
            Intent intent = new Intent(this, ShiptoAddressAddEdit.class);
            intent.putExtra("CustomerId", customerId);
            intent.putExtra("OLTYPE", orderType);
            intent.putExtra("SUBTYPE", subType);
            CommonMethodsV2.launchPendingIntent(this, intent, 1);

        } catch (Exception e) {
            FileLogger.logException("btnAdd", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Caches the three row TextViews in the row's tag so findViewById runs only when a row is
     * first inflated, not on every reuse.
     */
    public class AddressViewHolder {
        public TextView nameView;
        public TextView cityView;
        public TextView address1View;
    }


    /**
     * Serves rows from the list given to its constructor and uses the row position as the item id.
     */
    public class ShipToAddressAdapter extends BaseAdapter {

        public ShipToAddressAdapter(ArrayList<ShipToAddress> data) {
            // Assigns the activity's shipAddresses field, so adapter rows and the click handler in
            // onCreate read the same list and a tapped position maps to the row shown there.
            shipAddresses = data;
        }

        @Override
        public int getCount() {
            return shipAddresses.size();
        }

        @Override
        public Object getItem(int position) {
            return shipAddresses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AddressViewHolder holder = null;

            try {
                if (convertView == null) {
                    holder = new AddressViewHolder();
                    LayoutInflater li = (LayoutInflater) ShipToAddressList.this
                            .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    convertView = li.inflate(R.layout.shiptoaddresslist_main, null);
                    holder.address1View = ((TextView) convertView.findViewById(R.id.tvAddress1));
                    holder.cityView = ((TextView) convertView.findViewById(R.id.tvCity));
                    holder.nameView = ((TextView) convertView.findViewById(R.id.tvName));
                    convertView.setTag(holder);
                } else
                    holder = (AddressViewHolder) convertView.getTag();
                // A recycled view without a holder tag is returned without being filled.
                if (holder != null) {
                    ShipToAddress item = shipAddresses.get(position);
                    holder.address1View.setText(item.getAddress1());

                    holder.cityView.setText(item.getCity());

                    holder.nameView.setText(item.getCustomerName());
                }

            } catch (Exception ex) {
                FileLogger.logException("getGroupView", ex, ShipToAddressAdapter.class.getSimpleName());
            }

            return convertView;
        }


    }


    /**
     * In-memory copy of one cursor row built by loadShipToAddresses; it is an inner class, so each
     * instance keeps a reference to the activity that created it. It is distinct from
     * app.data.ShipToAddress, which the edit screen uses for saving.
     */
    public class ShipToAddress {
        public int shipAddressId;
        public String customerName;
        public String address1;
        public String address2;
        /**
         * Holds a district id rather than display text: the edit screen turns it into a
         * description for display and writes its districtId back here on save.
         */
        public String address3;
        public String city;
        public String state;
        public String zip;
        public String phone;
        public String fax;
        public String email;
        public String contactPerson;
        public String notes;
        /**
         * Holds a category number, the first element of the edit screen's category pairs, which
         * that screen maps to a description for the classification button.
         */
        public String categoryCode5;

        public void setState(String state) {
            this.state = state;
        }

        public void setZip(String zip) {
            this.zip = zip;
        }

        public String getAddress1() {
            return address1;
        }

        public String getAddress2() {
            return address2;
        }

        public String getAddress3() {
            return address3;
        }

        public String getCity() {
            return city;
        }

        public String getCategoryCode5() {
            return categoryCode5;
        }

        public String getContactPerson() {
            return contactPerson;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getEmail() {
            return email;
        }

        public String getFax() {
            return fax;
        }

        public String getNotes() {
            return notes;
        }

        public String getPhone() {
            return phone;
        }

        public int getShipAddressId() {
            return shipAddressId;
        }

        public String getState() {
            return state;
        }

        public String getZip() {
            return zip;
        }

        public void setAddress1(String _address1) {
            address1 = _address1;
        }

        public void setAddress2(String _address2) {
            address2 = _address2;
        }

        public void setAddress3(String _address3) {
            address3 = _address3;
        }

        public void setCity(String _city) {
            city = _city;
        }

        public void setCategoryCode5(String _categoryCode5) {
            categoryCode5 = _categoryCode5;
        }

        public void setContactPerson(String _contactPerson) {
            contactPerson = _contactPerson;
        }

        public void setCustomerName(String _customerName) {
            customerName = _customerName;
        }

        public void setEmail(String _email) {
            email = _email;
        }

        public void setFax(String _fax) {
            fax = _fax;
        }

        public void setNotes(String _notes) {
            notes = _notes;
        }

        public void setPhone(String _phone) {
            phone = _phone;
        }

        public void setShipAddressId(int _shipAddressId) {
            shipAddressId = _shipAddressId;
        }

    }

    /**
     * Each call starts from an empty list and copies every cursor row into it. For example, three
     * rows give an adapter with three items, while no rows, or a null cursor, open the add screen
     * instead.
     */
    public final void loadShipToAddresses() {
        try {


            // Created before the query, so a null cursor or a failing query leaves an empty list
            // rather than rows from an earlier load.
            allShipAddresses = new ArrayList<ShipToAddress>();
            Cursor cursor = app.data.ShipToAddress.queryShipToAddress(this, customerId);
            if (cursor != null) {
                {
                    if (cursor.moveToFirst()) {
                        do {
                            ShipToAddress st = new ShipToAddress();
                            // The column names must match those returned by queryShipToAddress; a
                            // missing name gives index -1 here.
                            st.setShipAddressId(cursor.getInt(cursor.getColumnIndex("ShipAddressID")));
                            st.setCustomerName(cursor.getString(cursor.getColumnIndex("CustomerName")));
                            st.setAddress1(cursor.getString(cursor.getColumnIndex("Address1")));
                            st.setAddress2(cursor.getString(cursor.getColumnIndex("Address2")));
                            st.setAddress3(cursor.getString(cursor.getColumnIndex("Address3")));
                            st.setCity(cursor.getString(cursor.getColumnIndex("City")));
                            st.setState(cursor.getString(cursor.getColumnIndex("State")));
                            st.setZip(cursor.getString(cursor.getColumnIndex("Zip")));
                            st.setPhone(cursor.getString(cursor.getColumnIndex("Phone")));
                            st.setFax(cursor.getString(cursor.getColumnIndex("Fax")));
                            st.setEmail(cursor.getString(cursor.getColumnIndex("Email")));
                            st.setContactPerson(cursor.getString(cursor.getColumnIndex("ContactPerson")));
                            st.setNotes(cursor.getString(cursor.getColumnIndex("Notes")));
                            st.setCategoryCode5(cursor.getString(cursor.getColumnIndex("CategoryCode5")));
                            allShipAddresses.add(st);
                        } while (cursor.moveToNext());
                    }

                }
                // Closed once all rows are copied, since nothing below reads the cursor again.
                cursor.close();
            }
            // When there is nothing to list, the user goes straight to the add form; cancelling
            // there with the list still empty finishes this screen in onActivityResult.
            if (allShipAddresses == null || allShipAddresses.size() == 0) {
                openAddAddress();
            } else {
                listView.setAdapter(new ShipToAddressAdapter(allShipAddresses));
            }


        } catch (Exception ex) {
            FileLogger.logException("loadShipToAddressDetails", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            try {

                if (resultCode == RESULT_CANCELED) {
                    if (allShipAddresses == null || allShipAddresses.size() == 0)
                        finish();
                    else
                        loadShipToAddresses();
                } else if (resultCode == RESULT_OK) {
                    loadShipToAddresses();

                }
            } catch (Exception ex) {
                FileLogger.logException("onActivityResult", ex, this.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When AppUtils reports this activity as already loaded, this instance ends before any
        // layout or data setup; onDestroy clears that mark.
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView( R.layout.customer_shipaddresslist);
        try {

            // 101 is the id onCustomMenuItemClick matches to open the add form.
            int[] customMenuIds = {101};
            setupToolbars(true, true, true, false, false, customMenuIds, null, getString(R.string.Msg_Shipping_Address));

            customerId = getIntent().getIntExtra("CustomerId", -1);
            orderType = getIntent().getStringExtra("OLTYPE");
            subType = getIntent().getStringExtra("SUBTYPE");

            listView = (ListView) findViewById(R.id.list);
            listView.setOnItemClickListener(new ThrottledItemClickListener() {
                @Override
                public void onThrottledItemClick(AdapterView<?> list, View v, int position, long id) {
                    try {
                        Intent intent = new Intent(ShipToAddressList.this, ShiptoAddressAddEdit.class);
                        intent.putExtra("CustomerId", customerId);
                        intent.putExtra("OLTYPE", orderType);
                        intent.putExtra("SUBTYPE", subType);
                        // Adding ShipAddressID switches the edit screen to update mode and makes
                        // it prefill from allShipAddresses.
                        intent.putExtra("ShipAddressID", shipAddresses.get(position).getShipAddressId());
                        CommonMethodsV2.launchPendingIntent(ShipToAddressList.this, intent, 1);
                    } catch (Exception ex) {
                        FileLogger.logException("onItemClick", ex, getClass().getSimpleName());
                    }
                }
            });

            loadShipToAddresses();


        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        // Clears the mark that checkAndMarkActivityLoaded tests in onCreate.
        AppUtils.clearActivityLoaded(this, "ShipToAddressList - onDestroy");
        super.onDestroy();
    }

}
