/*
 * Lists customers from UnservicedStore and opens the NoSales screen for one customer, for all
 * customers, or with no customer selected. onCreate finishes at once if AppUtils reports this
 * screen already loaded; otherwise initViews wires the views and fetches a cursor, which
 * loadCustomers then drains. An OK result from NoSales under request code 1 fetches a fresh
 * cursor, reloads the list and sets EndDayMenu.isDayClosing. The row list, total and reset flag
 * are static, so every instance shares them.
 */
package com.evdenor.xnapppresales.forms;

import app.data.UnservicedStore;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.ListViewAdapter;
import app.ui.ThrottledItemClickListener;

import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

public class UnservicedCustomer extends XnappBaseActivity {

	/**
	 * Filled in cursor order, which is also the adapter's order, so a clicked position indexes the
	 * same row.
	 */
	public static ArrayList<HashMap<String, String>> customerList = new ArrayList<>();

	public ListView customerListView;
	public TextView totalText;
	public int selectedCustomerId;
	public String selectedCustomerName = "";

	public UnservicedStore dataAccess;
	public Cursor customerCursor;

	public String[] displayFields = new String[]{ "CustomerCode", "CustomerName" };
	public float[] columnWeights = new float[]{ 9, 3, 6 };

	/**
	 * Set true only by toolbar action 122 and cleared by a row click, so openNoSales sends the
	 * chosen customer after a click.
	 */
	public static boolean resetRequested;

	public static int totalCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The mark set here is cleared in onDestroy; a second instance finishes before setting any
		// layout.
		if(AppUtils.checkAndMarkActivityLoaded(this)) {
			finish();
			return;
		}
		setContentView(R.layout.unserviced_customer);
		setupToolbars(true, false, true, false, false, new int[]{122, R.id.item_next}, new int[]{}, getString(R.string.TitleText_Unserviced_Customer));

		initViews();
		loadCustomers();

    }

	public final void initViews() {

		try {

			dataAccess = new UnservicedStore(this);
			
			selectedCustomerId = 0;

			totalText = (TextView) findViewById(R.id.tvTotal);

			customerListView = (ListView) findViewById(R.id.listView_UnservicedCustomer);
			customerListView.setOnItemClickListener(new ThrottledItemClickListener() {

                @Override
                public void onThrottledItemClick(AdapterView<?> adapter, View view, int position, long id) {

					HashMap<String, String> hm = new HashMap<String, String>();
					hm = customerList.get(position);

					// CustomerID is stored as text in the row map and parsed back to an int here.
					selectedCustomerId = Integer.valueOf(hm.get("CustomerID"));
					selectedCustomerName = hm.get("CustomerName");
					resetRequested = false;

                    openNoSales();
                }
            });

			// Only fetched here; loadCustomers reads and closes it.
			customerCursor = dataAccess.getCustomerList();

		} catch (Exception e) {
			FileLogger.logException("initialize", e, this.getClass().getSimpleName());
		}
	}
	
	public final void updateTotal(){
		// Appends the count to the label text, so 12 rows show the label followed by "12".
		totalText.setText(getString(R.string.LblText_Total_Title) + totalCount);
	}
	
	public final void loadCustomers() {
		try {
			if(customerCursor != null){
				
				// Cleared first so a reload replaces the rows instead of appending duplicates.
				customerList.clear();

				if (customerCursor.moveToFirst()) {
					
					do { 
						HashMap<String, String> hm = new HashMap<>();
						
						hm.put("CustomerID", customerCursor.getString(customerCursor.getColumnIndex("CustomerID")));
						hm.put("CustomerCode", customerCursor.getString(customerCursor.getColumnIndex("CustomerCode")));
						hm.put("CustomerName", customerCursor.getString(customerCursor.getColumnIndex("CustomerName")));
						
						customerList.add(hm);
					} while (customerCursor.moveToNext());
				}				
				
				// Closed after draining, so each reload must fetch a new cursor first, as
				// onActivityResult does.
				customerCursor.close();
				ListViewAdapter lvAdapter = new ListViewAdapter(this, R.layout.common_listview, displayFields, customerList, columnWeights, 2, -1);
				customerListView.setAdapter(lvAdapter);
				totalCount = customerList.size();
				updateTotal();
			}
		} catch (Exception e) {
			FileLogger.logException("setUnservicedCustomerData", e, this.getClass().getSimpleName());
		}
	}

	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {
		try{
			int itemId = item.getItemId();

			switch( itemId ) {
				case 122:
					// Sends NoSales a customer id of 0 and an empty name.
					resetRequested = true;
					openNoSales();
					break;

				case R.id.item_next:
					finishScreen();
					break;

				default:
					return false;

			}

		}catch(Exception e){
			FileLogger.logException("onOptionsItemSelected2", e, this.getClass().getSimpleName());
		}

		// Also reached after a logged exception, so the click still counts as handled.
		return true;
	}

	public void finishScreen(){
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// request code 1: returning from NoSales
		if( requestCode == 1 && resultCode == RESULT_OK ) {
			customerCursor = dataAccess.getCustomerList();
			loadCustomers();

            EndDayMenu.isDayClosing = true;

		}
	}

	public void btnAddAllUnservicedCustomer(View v) {
		try{
			if (customerList.size() > 0) {
				Intent intent = new Intent(this, NoSales.class);
				// No CustomerId extra is sent for the all-customers case.
				intent.putExtra("CustomerName", "All Customers");
				intent.putExtra("Unserviced", true);
				CommonMethodsV2.launchPendingIntent(this, intent, 1);
			}
		}catch( Exception e ){
			FileLogger.logException("btnAddAllUnservicedCustomer", e, this.getClass().getSimpleName());
		}
	}

	public final void openNoSales(){

		try {

			if(UnservicedCustomer.resetRequested){
				selectedCustomerId = 0;
				selectedCustomerName = "";
			}

			Intent intent = new Intent(this, NoSales.class);
			intent.putExtra("CustomerId", selectedCustomerId);
			intent.putExtra("CustomerName", selectedCustomerName);
			intent.putExtra("Unserviced", true);
			CommonMethodsV2.launchPendingIntent(this, intent, 1);

		}catch(Exception e){
			FileLogger.logException("btnAddUnservicedCustomer", e, getClass().getSimpleName());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtils.setLanguage(this);
	}

	@Override
	public void onDestroy() {
		AppUtils.clearActivityLoaded(this, "UnservicedCustomer - onDestroy");
		super.onDestroy();
	}

	@Override
	public void onSwipeRight() {
		finish();
	}

	@Override
	public void onSwipeLeft() {
		finishScreen();
	}
}
