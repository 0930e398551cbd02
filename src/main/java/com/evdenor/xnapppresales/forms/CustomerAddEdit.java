/*
 * Drives a form that adds or edits a customer, with the mode taken from the CustomerStatus intent
 * extra (0 add, 1 edit a customer created here, 2 edit an existing customer). On creation it loads
 * outlet types, sub types, area types, categories and the fixed discount choices from the
 * database. When editing, it then finds the customer in the shared
 * CustomerSelectionBase.customerList and fills the fields from that entry. Pickers put
 * descriptions on buttons, and saveCustomer maps them back to codes, writes them through
 * CustomerRepo and mirrors them into the shared list. GPS capture polls a LocationTracker on a
 * Timer and passes each fix to a main-thread Handler, which can start the save itself; after
 * saving, the form either finishes with RESULT_OK or opens the ship-to address list, and the
 * return from that list also finishes it.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerQueries2;
import app.data.CustomerRepo;
import app.data.DbCommon;
import app.data.LocationConfig;

import app.ui.ThrottledDialogClickListener;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.LocationTracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomerAddEdit extends XnappBaseActivity
{
	/**
	 * Latest latitude read by GpsPollTask on the timer thread. The poll task reports a fix only
	 * once this and longitude are both non-zero, so 0 stands for no reading yet.
	 */
	public double latitude;
	public TextView titleView;
	/**
	 * Cancelable progress dialog shown while a fix is awaited. Cancelling it sends message 1 to
	 * updateHandler and stops the poll timer.
	 */
	public ProgressDialog gpsProgressDialog;
	public Button subTypeButton;
	public Button olTypeButton;

	public CustomerDetails customerDetails;
	/**
	 * Read once in onCreate. It chooses the repository call in saveCustomer and whether
	 * initializeViews loads an existing entry into the form.
	 */
	public int customerStatus;	//Add = 0, Edit New Customer = 1, Edit Existing Customer = 2
	public EditText nameEdit;
	public double longitude;
	public EditText addressEdit;
	public EditText address2Edit;
	public Button shipAddressButton;
	public Button category1Button, category2Button, category3Button;
	/**
	 * Created afresh for each capture in startGpsCapture. Updates are stopped by updateHandler
	 * after it handles a message and again in onDestroy.
	 */
	public LocationTracker gpsLocator;
	/**
	 * Set by startGpsTimer. It is cancelled by the handler's success branch, by the progress
	 * dialog's cancel listener and in onDestroy.
	 */
	public Timer gpsTimer;
	public EditText cityEdit;
	public EditText stateEdit;
	public EditText zipEdit;
	public EditText emailEdit;
	/**
	 * Entries are {ListIDCode, Description}. The button shows the description and saveCustomer
	 * stores the code.
	 */
	public ArrayList<String[]> areaTypeList;
	public Button areaTypeButton;
	public EditText contactNameEdit;
	public EditText phoneEdit;
	public EditText faxEdit;
	/**
	 * Created in initializeViews. saveCustomer sets every field on it before it calls addCustomer,
	 * updateCustomer or updateExistingCustomer.
	 */
	public CustomerRepo customerDao = null;

	/**
	 * Entries are {description, Parent_Hierarchy, Hierarchy_Code}. The list is replaced whenever
	 * loadSubTypes(false) runs, so it follows the current olTypeFilter.
	 */
	public ArrayList<String[]> subTypeList;
	/**
	 * Same three-element shape as subTypeList. The second element of the chosen entry becomes
	 * olTypeFilter.
	 */
	public ArrayList<String[]> olTypeList;

	/**
	 * Index of the edited entry in CustomerSelectionBase.customerList. It stays -1 until
	 * findCustomerPosition finds a match, and reading the list at -1 throws.
	 */
	public int customerPosition;
	/**
	 * year, month and dayOfMonth seed the date picker. month is zero-based, as Calendar and
	 * DatePickerDialog both use it.
	 */
	public int year;
	public int month;
	public int dayOfMonth;
	public EditText dobEdit;

    /**
     * Starts empty and is filled from the district picker or from the loaded entry's Address1. It
     * is saved as the repository's Address3 and as the shared entry's Address1.
     */
    public String districtId = "";
    /**
     * Kept as year-month-day, which is the form saved to the repository and to the entry's
     * Channel. A pick shows day-month-year in dobEdit.
     */
    public String dateOfBirth = "";
	public EditText address4Edit;
    public Button category5Button;
    public Button conditionalDiscountButton;
	/**
	 * Parent value of the chosen outlet type. When it is empty, loadSubTypes(false) queries sub
	 * types without a filter.
	 */
	public	String olTypeFilter = "";

	/**
	 * "0" marks a coordinate as not captured, and validateData checks that marker. X receives
	 * longitude and Y receives latitude in the handler.
	 */
	public String geoCodeX = "0", geoCodeY = "0";
	public ArrayList<String[]> category1List, category2List,category3List, category5List, conditionalDiscountList;
	/**
	 * Stays false until an outlet type is picked in btnSpinnerOLClick, and btnSpinnerClick does
	 * nothing while it is false.
	 */
	public boolean subTypeSpinnerEnabled = false;
	public EditText ownerIdEdit;
	/**
	 * Set right after a successful insert. Every path into saveCustomer checks it, so one form
	 * session adds at most one customer.
	 */
	public boolean customerAdded = false;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// When the helper returns true, the activity finishes at once, before the layout is
		// inflated or any field is set.
		if (AppUtils.checkAndMarkActivityLoaded(this))
		{
			finish();
			return;
		}

		setContentView(R.layout.customer_add_edit);
		// 109 is a raw menu id that onCustomMenuItemClick maps to GPS capture, and R.id.item_next
		// is mapped to the done action.
		try{
			// 109 is the GPS capture menu item
			setupToolbars(true,false, true,false,false,
					new int[] {109, R.id.item_next},
					null, getString(R.string.TitleText_AddNewCustomer));

			Intent caller = getIntent();
			// The default is 0, so an intent with no CustomerStatus extra opens the add form.
			customerStatus = caller.getIntExtra("CustomerStatus", 0);
			customerPosition = -1;
			// The result is preset to canceled, so any exit that sets no result of its own reports
			// cancel. Only the save paths replace it with RESULT_OK.
			setResult(Activity.RESULT_CANCELED, new Intent());
			// This runs inside the try block, so a failure while binding views or loading lists is
			// only logged and the activity stays open.
			initializeViews();
		}catch(Exception ex){
			FileLogger.logException("onCreate", ex, this.getClass().getSimpleName());
		}
	}


	@Override
	public void onResume()
	{
		super.onResume();
		// The language is reapplied on every resume, not only at creation.
		AppUtils.setLanguage(this);
	}

	@Override
	public void onDestroy()
	{
		// Stopping the timer and the locator here keeps poll ticks and fixes from reaching the
		// handler after the activity is destroyed.
		if (gpsTimer != null)
		{
			gpsTimer.cancel();
		}
		if (gpsLocator != null)
		{
			gpsLocator.stopUpdates();
		}
		// Clears the mark that checkAndMarkActivityLoaded checked in onCreate.
		AppUtils.clearActivityLoaded(this, "CustomerAddEdit - onDestroy");
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Request 1 comes from showDestrictList. The returned index is looked up in the filtered
		// or the full static street list, as DistrictSelection.filteredSelection says. The entry's
		// Id goes to districtId and its Desc goes on the button.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {

			int district = data.getIntExtra("DistrictName", 0);

			HashMap<String, String> info;

			if (DistrictSelection.filteredSelection) {
				info = DistrictSelection.filteredStreets.get(district);
			} else {
				info = DistrictSelection.allStreets.get(district);
			}

			districtId = info.get("Id");
			String districtName = info.get("Desc");

			shipAddressButton.setText(districtName);
		}

		// Request 2 is the ship-to list opened after a save. The record is already stored by then,
		// so the form finishes with RESULT_OK whatever result code came back.
		if (requestCode == 2)
		{
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure: it shows that failure's
	 * toast and returns false, so each attempt shows one message. Forbidden tokens are stripped
	 * only after every check passes. Any exception is logged and counts as invalid.
	 */
	public final boolean validateData()
	{
		try
		{
			if (nameEdit.getText().toString().trim().equals("")){
				Toast.makeText(CustomerAddEdit.this,
						getString(R.string.Msg_CustomerNameNotBeEmpty),
						Toast.LENGTH_SHORT).show();
				return false;
			}
			else if (olTypeButton.getText().toString().trim().equals("")){
				Toast.makeText(CustomerAddEdit.this,
						getString(R.string.Msg_CustomerOLTypeNotBeEmpty),
						Toast.LENGTH_SHORT).show();
				return false;
			}	
			else if (subTypeButton.getText().toString().trim().equals("")){
				Toast.makeText(CustomerAddEdit.this,
						getString(R.string.Msg_CustomerSubTypeNotBeEmpty),
						Toast.LENGTH_SHORT).show();
				return false;
			}
			else if (addressEdit.getText().toString().trim().equals("")){
				Toast.makeText(CustomerAddEdit.this,
						getString(R.string.Msg_CustomerAddressNotBeEmpty),
						Toast.LENGTH_SHORT).show();
				return false;
			}else if (address4Edit.getText().toString().trim().equals("")){
				Toast.makeText(CustomerAddEdit.this,
                  getString(R.string.Msg_CustomerAddress4NotBeEmpty),
					Toast.LENGTH_SHORT).show();

				return false;
			}
			else if ((new CustomerQueries2(this).getDistrictCount() > 0) && (shipAddressButton.getText().toString().length() == 0)){
				Toast.makeText(CustomerAddEdit.this, getString(R.string.Msg_ShipAddressNotBeEmpty3), Toast.LENGTH_SHORT).show();
				return false;
			}
			else if (LocationConfig.getGeoCodeRequired() == 1 && (geoCodeX.equals("0") || geoCodeY.equals("0"))){
				Toast.makeText(CustomerAddEdit.this,
						getString(R.string.Msg_newCustomerGeoCode),
						Toast.LENGTH_SHORT).show();
				return false;
			}
			else if ((emailEdit.getText().toString() != null) && 
					(emailEdit.getText().toString().length() > 0) &&
					(!isValidEmail(emailEdit.getText().toString()))){
				Toast.makeText(CustomerAddEdit.this,
						getString(R.string.Msg_InvalidEmail),
						Toast.LENGTH_SHORT).show();
				return false;
			}
			else if (contactNameEdit.getText().toString().trim().equals("")){
				Toast.makeText(CustomerAddEdit.this,
						getString(R.string.Msg_ContactNameNotBeEmpty),
						Toast.LENGTH_SHORT).show();
				return false;
			}	
			else if (phoneEdit.getText().toString().trim().equals("")){
				Toast.makeText(CustomerAddEdit.this,
						getString(R.string.Msg_CustomerPhoneNotBeEmpty),
						Toast.LENGTH_SHORT).show();
				return false;
			} else if( (category5List.size() > 0)) {
				if(category5Button.getText().toString().length() == 0){
					Toast.makeText(this, getString(R.string.Msg_InvalidClassification), Toast.LENGTH_SHORT).show();
					return false;
				}
			}

			// Each edit is passed to stripForbiddenTokens only after all checks succeed.
			// saveCustomer reads the edits next, so it sees whatever this helper leaves in them.
			AppUtils.stripForbiddenTokens(nameEdit);
			AppUtils.stripForbiddenTokens(addressEdit);
			AppUtils.stripForbiddenTokens(address2Edit);
			AppUtils.stripForbiddenTokens(address4Edit);
			AppUtils.stripForbiddenTokens(cityEdit);
			AppUtils.stripForbiddenTokens(stateEdit);
			AppUtils.stripForbiddenTokens(stateEdit);
			AppUtils.stripForbiddenTokens(zipEdit);
			AppUtils.stripForbiddenTokens(emailEdit);
			AppUtils.stripForbiddenTokens(contactNameEdit);
			AppUtils.stripForbiddenTokens(phoneEdit);
			AppUtils.stripForbiddenTokens(faxEdit);
			AppUtils.stripForbiddenTokens(dobEdit);
		}catch (Exception e) {
			FileLogger.logException("validateData", e, this.getClass().getSimpleName());
			return false;
		}

		return true;
	}

	/**
	 * Copies the form into customerDao, turns each picked description back into its code, and then
	 * chooses the repository call by customerStatus. The code lookups stop at the first matching
	 * description, and a button text with no match leaves that repository field unset by this
	 * method.
	 */
	public void saveCustomer(){
		try {
			customerDao.setCustomerName(nameEdit.getText().toString());
			customerDao.setAddress1(addressEdit.getText().toString());
			customerDao.setAddress2(address2Edit.getText().toString());
			customerDao.setCity(cityEdit.getText().toString());
			customerDao.setState(stateEdit.getText().toString());
			customerDao.setZip(zipEdit.getText().toString());	
			customerDao.setEmail(emailEdit.getText().toString());
			customerDao.setContactPerson(contactNameEdit.getText().toString());
			customerDao.setPhone(phoneEdit.getText().toString());
			customerDao.setFax(faxEdit.getText().toString());
			// When geocoding is not required and no fix was taken, the geocodes are saved as "0".
			customerDao.setGeoCodeX(geoCodeX);
			customerDao.setGeoCodeY(geoCodeY);
			customerDao.setAddress3(districtId);
			customerDao.setIdNumber(ownerIdEdit.getText().toString());
			customerDao.setAddress4(address4Edit.getText().toString());

			// The sub type button text is matched against each entry's description, and the
			// entry's Hierarchy_Code is saved. For example, text "Grocery" matching {"Grocery",
			// "P1", "H7"} stores "H7".
			for(int i=0; i< subTypeList.size(); i++){
				if(subTypeButton.getText().toString().equals(subTypeList.get(i)[0])){
					customerDao.setHierarchyCode(subTypeList.get(i)[2]);
					break;
				}
			}	
			customerDao.setDateOfBirth(dateOfBirth);

			// Category entries are {CategoryNumber, CategoryDescription}. The shown description is
			// matched and the number is stored.
			for(int i=0; i < category1List.size(); i++){
				String[] values = category1List.get(i);
				if(values[1].equals(category1Button.getText().toString())){
					customerDao.setCategoryCode1(category1List.get(i)[0]);
					break;
				}
			}
			for(int i=0; i < category2List.size(); i++){
				String[] values = category2List.get(i);
				if(values[1].equals(category2Button.getText().toString())){
					customerDao.setCategoryCode2(category2List.get(i)[0]);
					break;
				}
			}
			for(int i=0; i < category3List.size(); i++){
				String[] values = category3List.get(i);
				if(values[1].equals(category3Button.getText().toString())){
					customerDao.setCategoryCode3(category3List.get(i)[0]);
					break;
				}
			}

			if(category5List != null){
				for(int i=0; i < category5List.size(); i++){
					String[] values = category5List.get(i);
					if(values[1].equals(category5Button.getText().toString())){
						customerDao.setCategoryCode5(category5List.get(i)[0]);
						break;
					}
				}
			}

			// The discount choice maps "Yes" to code "1" and "No" to code "0", as
			// loadConditionalDiscounts builds the list.
			if(conditionalDiscountList != null){
				for(int i = 0; i < conditionalDiscountList.size(); i++){
					String[] values = conditionalDiscountList.get(i);
					if(values[1].equals(conditionalDiscountButton.getText().toString())){
						customerDao.setApplyConditionalDiscount(conditionalDiscountList.get(i)[0]);
						break;
					}
				}
			}

			if(areaTypeList != null){
				for(int i=0; i< areaTypeList.size(); i++){
					if(areaTypeList.get(i)[1].equals(areaTypeButton.getText().toString())){
						customerDao.setAreaType( areaTypeList.get(i)[0]);
						break;
					}
				}
			}

			// customerId stays -1 for any status other than 0, 1 or 2, and the shipping step below
			// then uses -1.
			int customerId = -1;
			switch(customerStatus)
			{
				// A new row gets id 0 before addCustomer. The id that addCustomer returns is used
				// to read the stored row back, so addNewCustomerData can copy values such as
				// CustomerCode and SequenceNumber into the shared list.
				case 0:     //Add new customer
					customerDao.setCustomerId(0);
					customerDao.setCategoryType((byte)1);
					customerDao.setCustomerStatus((byte)1);
					customerId = customerDao.addCustomer(true);
					// The flag is set right after the insert, so a second tap on done or a second
					// queued GPS success message cannot add the same customer again.
					customerAdded = true;

					Cursor cursor = customerDao.getNewCustomerData(customerId);
					Toast.makeText(this, getString(R.string.Msg_AddSuccess), Toast.LENGTH_SHORT).show();
					addNewCustomerData(cursor);
					cursor.close();
					break;

				// The id comes from the entry's priority, which findCustomerPosition matched
				// against the CustomerId extra.
				case 1:     //Edit New Customer
					customerId = customerDetails.getPriority();
					customerDao.setCustomerId(customerId);
					customerDao.updateCustomer();
					Toast.makeText(this, getString(R.string.Msg_UpdateSuccess), Toast.LENGTH_SHORT).show();
					updateCustomerData();
					break;

				// The status byte is read back from the entry's gender field. addNewCustomerData
				// stores 1 there, the same status byte that case 0 gives new customers.
				case 2:     //Edit Existing Customer
					customerId = customerDetails.getPriority();
					customerDao.setCustomerId(customerId);
					customerDao.setCategoryType((byte)2);
					customerDao.setCustomerStatus((byte)customerDetails.getGender());
					customerDao.updateExistingCustomer();
					Toast.makeText(this, getString(R.string.Msg_UpdateSuccess), Toast.LENGTH_SHORT).show();
					updateCustomerData();
					break;

				default:
					break;
			}

			// Ship address mode 1 sends the saved id on to ShipToAddressList. Any other mode
			// finishes here with RESULT_OK.
			if (LocationConfig.getShipAddressMode() == 1)
			{
				// A final copy is needed because the anonymous listeners below may only capture
				// effectively final locals, and customerId is reassigned in the switch.
				final int newCustomerId = customerId;

				// Only a new customer gets the yes/no prompt. Edits go straight to the ship-to
				// list.
				if (customerStatus == 0)
				{
					AlertDialog.Builder logoutDialog = new AlertDialog.Builder(this) ;
					logoutDialog.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(getString(R.string.TitleText_AppName))
							.setMessage(getString(R.string.Msg_Add_Shipping_Address))
							.setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									FileLogger.writeLog("Add shipping address - Yes clicked", getClass().getSimpleName(), 3, "NAV");
									((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
									openShipToAddressList(newCustomerId);
								}
							})
							.setNegativeButton(getString(R.string.Msg_No), new ThrottledDialogClickListener() {
								@Override
								public void onThrottledDialogClick(DialogInterface dialog, int which)
								{
									FileLogger.writeLog("Add shipping address - No clicked", getClass().getSimpleName(), 3,"NAV");
									((AlertDialog)dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
									setResult(RESULT_OK);
									finish();
								}
							}).show();
				}
				else
				{
					openShipToAddressList(newCustomerId);
				}
			}
			else
			{
				setResult(RESULT_OK);
				finish();
			}
		} catch (Exception e) {
			FileLogger.logException("btnDone", e, this.getClass().getSimpleName());
		}
	}

	public final void openShipToAddressList(int newCustomerId)
	{
		// Passes the saved id and the outlet and sub type texts as shown. Request code 2 makes
		// onActivityResult finish this form when the list returns.
		Intent intent = new Intent(this, ShipToAddressList.class);
		intent.putExtra("CustomerId", newCustomerId);
		intent.putExtra("OLTYPE", olTypeButton.getText().toString());
		intent.putExtra("SUBTYPE", subTypeButton.getText().toString());
		CommonMethodsV2.launchPendingIntent(this, intent, 2);
	}

	/**
	 * Starts one GPS capture, but only when the battery is above the threshold. It creates a new
	 * tracker, shows a cancelable progress dialog and starts polling; the result arrives later
	 * through updateHandler. Any exception is logged.
	 */
	public final void startGpsCapture()
	{
		try
		{
			if (AppUtils.isBatteryAboveThreshold())
			{
				gpsLocator = new LocationTracker(CustomerAddEdit.this);
				gpsProgressDialog = ProgressDialog.show(CustomerAddEdit.this, getResources().getString(R.string.TitleText_AppName),
						getString(R.string.LblText_AcquiringGps), true, true, new DialogInterface.OnCancelListener()
						{
							@Override
							public void onCancel(DialogInterface dialog)
							{
								// Message 1 takes the handler's failure branch, which shows the
								// timeout alert and stops the locator.
								updateHandler.sendEmptyMessage(1);
								gpsTimer.cancel();
								if (gpsProgressDialog != null && gpsProgressDialog.isShowing())
								{
									gpsProgressDialog.dismiss();
								}
							}
						});

				// The timer starts after the dialog is shown, so the first success message finds a
				// dialog to dismiss.
				startGpsTimer();
			}
			else
			{
				// With a low battery, only an alert is shown. No tracker or timer is created, so
				// the geocodes stay as they were.
				new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.TitleText_AppName)
						.setMessage(R.string.battery_low)
						.setNeutralButton(R.string.LblText_Ok, null)
						.show();
			}
		}catch (Exception ex)
		{
			FileLogger.logException("startGpsCapturing", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * The first poll runs 100 ms after the start and then every 1000 ms. The timer has no limit of
	 * its own and runs until one of the cancel sites in the overview of gpsTimer stops it.
	 */
	public final void startGpsTimer() {
		gpsTimer = new Timer();
		gpsTimer.schedule(new CustomerAddEdit.GpsPollTask(), 100, 1000);
	}

	/**
	 * Writes the edited values into the shared list entry at customerPosition. CustomerDetails
	 * fields are reused: name in MiddleName, address in Mobile, address 2 in Fax, city in
	 * Address2, state in Address3, zip in City, email in Country, contact in CompanyName, phone in
	 * Region, geocode X and Y in BankName and ReferralCode, district id in Address1, owner id in
	 * SourceCode, birth date as stored (year-month-day) in Channel and address 4 in Tag8.
	 * loadCustomerData reads these same fields. If customerPosition is still -1 the lookup throws,
	 * and the only result is a log entry.
	 */
	public final void updateCustomerData() {
		try {
			// Changes the shared entry in place. At the end, the same object also becomes
			// customerDetails.
			CustomerDetails cust = CustomerSelectionBase.customerList.get(customerPosition);
			cust.setMiddleName(nameEdit.getText().toString());
			cust.setMobile(addressEdit.getText().toString());
			cust.setFax(address2Edit.getText().toString());
			cust.setAddress2(cityEdit.getText().toString());
			cust.setAddress3(stateEdit.getText().toString());
			cust.setCity(zipEdit.getText().toString());
			cust.setCountry(emailEdit.getText().toString());
			cust.setCompanyName(contactNameEdit.getText().toString());
			cust.setRegion(phoneEdit.getText().toString());
			cust.setPostcode(faxEdit.getText().toString());
			cust.setBankName(geoCodeX);
			cust.setReferralCode(geoCodeY);
			cust.setAddress1(districtId);
			// Extra1 gets the district description looked up from districtId, next to the raw id
			// in Address1.
			cust.setExtra1(CustomerQueries2.getStreetDescription(districtId));
			cust.setSourceCode(ownerIdEdit.getText().toString());
			// The outlet type is stored as its parent value (second element) and the sub type as
			// its code (third element). These are the same elements that loadCustomerData matches
			// when it reads them back.
			for (int i = 0; i < olTypeList.size(); i++) {
				if (olTypeButton.getText().toString().equals(olTypeList.get(i)[0])) {
					cust.setSegment(olTypeList.get(i)[1]);
					break;
				}
			}
			for (int i = 0; i < subTypeList.size(); i++) {
				if (subTypeButton.getText().toString().equals(subTypeList.get(i)[0])) {
					cust.setGroupName(subTypeList.get(i)[2]);
					break;
				}
			}
			cust.setChannel(dateOfBirth);
			cust.setTag8(address4Edit.getText().toString());
			customerDetails = cust;

			// The codes for categories 1, 2, 3 and 5, the discount and the area type go into
			// LastName, Email, Tag1, Tag3, Zone and Tag9 of the same entry.
			for (int i = 0; i < category1List.size(); i++) {
				String[] values = category1List.get(i);
				if (values[1].equals(category1Button.getText().toString())) {
					CustomerSelectionBase.customerList.get(customerPosition).setLastName(category1List.get(i)[0]);
					break;
				}
			}
			for (int i = 0; i < category2List.size(); i++) {
				String[] values = category2List.get(i);
				if (values[1].equals(category2Button.getText().toString())) {
					CustomerSelectionBase.customerList.get(customerPosition).setEmail(category2List.get(i)[0]);
					break;
				}
			}
			for (int i = 0; i < category3List.size(); i++) {
				String[] values = category3List.get(i);
				if (values[1].equals(category3Button.getText().toString())) {
					CustomerSelectionBase.customerList.get(customerPosition).setTag1(category3List.get(i)[0]);
					break;
				}
			}

			if (category5List != null) {
				for (int i = 0; i < category5List.size(); i++) {
					String[] values = category5List.get(i);
					if (values[1].equals(category5Button.getText().toString())) {
						CustomerSelectionBase.customerList.get(customerPosition).setTag3(category5List.get(i)[0]);
						break;
					}
				}
			}

			if (conditionalDiscountList != null) {
				for (int i = 0; i < conditionalDiscountList.size(); i++) {
					String[] values = conditionalDiscountList.get(i);
					if (values[1].equals(conditionalDiscountButton.getText().toString())) {
						CustomerSelectionBase.customerList.get(customerPosition).setZone(conditionalDiscountList.get(i)[0]);
						break;
					}
				}
			}

			if (areaTypeList != null) {
				for (int i = 0; i < areaTypeList.size(); i++) {
					String[] values = areaTypeList.get(i);
					if (values[1].equals(areaTypeButton.getText().toString())) {
						CustomerSelectionBase.customerList.get(customerPosition).setTag9(areaTypeList.get(i)[0]);
						break;
					}
				}
			}
		} catch (Exception e) {
			FileLogger.logException("setEditCustomerData", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Builds a new entry from the form, then overwrites many of its fields from the stored row and
	 * appends it to the shared list. With a null or empty cursor, the entry keeps only the form
	 * values, Priority is never set here, and it is still appended.
	 */
	public final void addNewCustomerData(Cursor cursor) {
		try {
			CustomerDetails cust = new CustomerDetails();
			cust.setMiddleName(nameEdit.getText().toString());
			cust.setMobile(addressEdit.getText().toString());
			cust.setFax(address2Edit.getText().toString());
			cust.setAddress1(districtId);
			cust.setExtra1(CustomerQueries2.getStreetDescription(districtId));
			cust.setAddress2(cityEdit.getText().toString());
			cust.setAddress3(stateEdit.getText().toString());
			cust.setCity(zipEdit.getText().toString());
			cust.setCountry(emailEdit.getText().toString());
			cust.setCompanyName(contactNameEdit.getText().toString());
			cust.setRegion(phoneEdit.getText().toString());
			cust.setPostcode(faxEdit.getText().toString());
			// Gender 1 mirrors the status byte 1 that saveCustomer gives new customers. Case 2 of
			// saveCustomer reads it back as the status.
			cust.setGender(1);
			cust.setChannel(dateOfBirth);
			cust.setTag8(address4Edit.getText().toString());
         if (conditionalDiscountList != null) {
				for (int i = 0; i < conditionalDiscountList.size(); i++) {
					String[] values = conditionalDiscountList.get(i);
					if (values[1].equals(conditionalDiscountButton.getText().toString())) {
						cust.setZone(conditionalDiscountList.get(i)[0]);
						break;
					}
				}
			}
			if (olTypeList != null) {
				for (int i = 0; i < olTypeList.size(); i++) {
					String[] values = olTypeList.get(i);
					if (values[0].equals(olTypeButton.getText().toString())) {
						cust.setSegment(olTypeList.get(i)[1]);
						break;
					}
				}
			}
			// Column names are built from the configured levels. For example, an outlet type level
			// of 1 reads "CategoryCode1". A name the cursor lacks gives index -1, and reading at
			// -1 throws into the catch, so nothing is appended.
			if (cursor != null && cursor.moveToFirst()) {
				cust.setType(cursor.getInt(cursor.getColumnIndex("SequenceNumber")));
				cust.setPriority(cursor.getInt(cursor.getColumnIndex("CustomerID")));
				cust.setTitle(cursor.getString(cursor.getColumnIndex("CustomerCode")));

				cust.setLastName(cursor.getString(cursor.getColumnIndex("CategoryCode" + LocationConfig.getOlTypeLevel())));
				cust.setEmail(cursor.getString(cursor.getColumnIndex("CategoryCode" + LocationConfig.getSubTypeLevel())));

				cust.setTag1(cursor.getString(cursor.getColumnIndex("CategoryCode3")));
				cust.setTag3(cursor.getString(cursor.getColumnIndex("CategoryCode5")));
				cust.setBirthDate(cursor.getString(cursor.getColumnIndex("CategoryCode")));
				cust.setPhone(cursor.getString(cursor.getColumnIndex("CustomerNameA")));

				// Address1 and Tag8 are replaced by the row's Address3 and Address4, overriding
				// the form values set above.
				cust.setAddress1(cursor.getString(cursor.getColumnIndex("Address3")));
				cust.setTag8(cursor.getString(cursor.getColumnIndex("Address4")));
				cust.setNationality(cursor.getString(cursor.getColumnIndex("Notes")));
				cust.setOccupation(cursor.getString(cursor.getColumnIndex("NoOfTills")));
				cust.setLatitude(cursor.getDouble(cursor.getColumnIndex("TotalOSBills")));
				cust.setLongitude(cursor.getDouble(cursor.getColumnIndex("TotalOSValue")));
				cust.setCreditLimit(cursor.getDouble(cursor.getColumnIndex("OrderValue")));
				cust.setIdNumber(cursor.getString(cursor.getColumnIndex("OldestDate")));
				cust.setBalance(cursor.getFloat(cursor.getColumnIndex("IsChecked")));
				cust.setBankName(cursor.getString(cursor.getColumnIndex("GeoCodeX")));
				cust.setReferralCode(cursor.getString(cursor.getColumnIndex("GeoCodeY")));
				cust.setSourceCode(cursor.getString(cursor.getColumnIndex("OwnerId")));

				cust.setGroupName(cursor.getString(cursor.getColumnIndex("OutletSubType")));
				cust.setTag9(cursor.getString(cursor.getColumnIndex("AreaType")));
			}
			// The entry is appended at the end of the list. findCustomerPosition later finds it by
			// matching its priority.
			CustomerSelectionBase.customerList.add(cust);
		} catch (Exception e) {
			FileLogger.logException("setNewCustomerData", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Built in a field initializer, so it binds to the looper of the thread that creates the
	 * activity and runs these branches there. The timer thread uses it to hand off UI work. what 0
	 * means a fix was found; any other value is a failure.
	 */
	public final Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 0) {
					Toast.makeText(CustomerAddEdit.this,
							getString(R.string.Msg_GeoCodeSuccessfull),
							Toast.LENGTH_LONG).show();
					// Longitude goes to X and latitude to Y. The string form of the double is
					// kept, for example 55.27 becomes "55.27".
					geoCodeX = String.valueOf(longitude);
					geoCodeY = String.valueOf(latitude);
					if (gpsProgressDialog != null && gpsProgressDialog.isShowing()) {
						gpsProgressDialog.dismiss();
					}

					// Cancelling the timer stops further ticks, though a tick that ran just before
					// may already have queued another message 0.
					gpsTimer.cancel();
					// A fix alone starts the save after the same validation the done button uses.
					// customerAdded blocks a second add if another message 0 arrives.
					if (validateData()) {
						if(!customerAdded){
							saveCustomer();
						}
                  }
				} else {
					// Reached through the progress dialog's cancel listener, which sends message
					// 1.
					showGpsFailedMessage(getString(R.string.LblText_GpsTimeOut));
					if (gpsProgressDialog != null && gpsProgressDialog.isShowing()) {
						gpsProgressDialog.dismiss();
					}
				}
				// The locator is stopped after either branch, so each capture session uses one
				// tracker only.
				if (gpsLocator != null) {
					gpsLocator.stopUpdates();
				}
			} catch (Exception e) {
				// An exception in either branch shows a separate GPS error message, dismisses the
				// dialog and stops the locator before it is logged.
				showGpsFailedMessage(getString(R.string.LblText_GpsExceptionOccured));
				if (gpsProgressDialog != null && gpsProgressDialog.isShowing()) {
					gpsProgressDialog.dismiss();
				}
				if (gpsLocator != null) {
					gpsLocator.stopUpdates();
				}
				FileLogger.logException("updateHandler", e, getClass().getSimpleName());
			}
		}
	};

	/**
	 * Shows a single-button alert with the given message. OK only dismisses it, so the form stays
	 * as it was.
	 */
	public final void showGpsFailedMessage(String message) {
		try {
			AlertDialog.Builder gpsMessageDialog = new AlertDialog.Builder(this);
			gpsMessageDialog
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(getString(R.string.Msg_GpsError))
					.setMessage(message)
					.setPositiveButton(getString(R.string.LblText_Ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							FileLogger.writeLog("Gps error - Ok clicked", getClass().getSimpleName(), 3, "NAV");
							((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
							if (dialog != null)
							{
								dialog.dismiss();
							}
						}
					});
			gpsMessageDialog.show();
		}catch(Exception ex){
			FileLogger.logException("showGPSFailedMessage", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Runs on the Timer's background thread. It only reads the tracker and posts message 0,
	 * leaving all UI work to updateHandler.
	 */
	public class GpsPollTask extends TimerTask {
		@Override
		public void run() {
			try {
				// If the tracker throws, the previous latitude and longitude stay and are still
				// checked below.
				latitude = gpsLocator.getLatitude();
				longitude = gpsLocator.getLongitude();
			} catch (Exception ex) {
				FileLogger.logException("TimerTask", ex, GpsPollTask.class.getSimpleName());
			}
			try {
				// A value of exactly 0 in either coordinate counts as no fix, and polling goes on.
				// For example, a reading of (12.5, 0) sends nothing.
				if (latitude != 0 && longitude != 0) {
					updateHandler.sendEmptyMessage(0);
				}
			} catch (Exception ex) {
				FileLogger.logException("TimerTask1", ex, CustomerAddEdit.GpsPollTask.class.getSimpleName());
			}
		}
	}

	/**
	 * Shows the status bar, then hides it again after AppConstants.statusbarToggleDelay
	 * milliseconds. Each call starts its own Timer for this.
	 */
	public void onToggleStatusbar(View v)
	{
		try
		{
			// Show the status bar
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			// Let's wait some times before hiding the statusbar again
			new Timer().schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					// The Timer fires on its own thread, so the window flag change is posted back
					// to the UI thread.
					CustomerAddEdit.this.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// Back to fullscreen
							getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
							getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

						}
					});
				}
			}, AppConstants.statusbarToggleDelay);
		}
		catch (Exception ex)
		{
			FileLogger.logException("onToggleStatusbar", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Binds the views and loads every list before any entry is read. loadCustomerData maps stored
	 * codes to descriptions through those lists, and a button whose code has no match stays blank.
	 */
	public final void initializeViews(){

		try{
			customerDao = new CustomerRepo(this);
			// The header row is hidden for status values 0 to 2. Any other value leaves it shown.
			if(customerStatus == 0 || customerStatus == 1 || customerStatus == 2)
			{
				// Dont show header
				TableRow tr = ((TableRow) findViewById(R.id.tableRow1));
				tr.setVisibility(View.GONE);
			}

			// Today's date is the picker's default until showDatePicker parses an existing birth
			// date.
			Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

			nameEdit = (EditText) findViewById(R.id.etNameTxtData);
			ownerIdEdit = (EditText) findViewById(R.id.etOwnerIdTxtData);
			subTypeButton = (Button) findViewById(R.id.btnSubtypeTxtData);

			olTypeButton = (Button)findViewById(R.id.btnOLtypeTxtData);
			addressEdit = (EditText) findViewById(R.id.etAddressTxtData);
			address2Edit = (EditText) findViewById(R.id.etAddressTxtData2);
			shipAddressButton = (Button) findViewById(R.id.btnAddressTxtData3);
			category1Button = (Button) findViewById(R.id.btnCategory1);
			category2Button = (Button) findViewById(R.id.btnCategory2);
			category3Button = (Button) findViewById(R.id.btnCategory3);
			category5Button = (Button) findViewById(R.id.btnCategory5);
         conditionalDiscountButton = (Button)findViewById(R.id.btnConditionalDiscount);
			areaTypeButton = (Button) findViewById(R.id.btnAreaTypeTxtData);
			cityEdit = (EditText) findViewById(R.id.etCityTxtData);
			stateEdit = (EditText) findViewById(R.id.etStateTxtData);
			zipEdit = (EditText) findViewById(R.id.etZipTxtData);
			emailEdit = (EditText) findViewById(R.id.etEmailTxtData);
			contactNameEdit = (EditText) findViewById(R.id.etContactNameTxtData);
			phoneEdit = (EditText) findViewById(R.id.etPhTxtData);
			faxEdit = (EditText) findViewById(R.id.etFaxTxtData);
			dobEdit = (EditText) findViewById(R.id.etDOBTxtData);
			address4Edit = (EditText) findViewById(R.id.etAddress4TxtData);

			((TextView) findViewById(R.id.textCategory1)).setText(LocationConfig.getCategory1Label());
			((TextView) findViewById(R.id.textCategory2)).setText(LocationConfig.getCategory2Label());
			((TextView) findViewById(R.id.textCategory3)).setText(LocationConfig.getCategory3Label());
			((TextView) findViewById(R.id.textCategory5)).setText(LocationConfig.getCategory5Label());

			nameEdit.requestFocus();

			// true loads outlet types and false loads sub types. olTypeFilter is still empty here,
			// so the sub types are unfiltered at first.
			loadSubTypes(true);
			loadSubTypes(false);
			loadAreaTypes();

			//Load hierarchy Type
			customerDao.getHierarchyTypeSize(1);
			//Load the categories sspinners
			loadCategories();

			// Editing: load the selected customer
			if(customerStatus == 1  || customerStatus == 2)
			{
				// findCustomerPosition must run first, because loadCustomerData reads the list at
				// customerPosition.
				findCustomerPosition();
				loadCustomerData();
				if(customerStatus == 1){
					headerToolbar.setTitle(getString(R.string.TitleText_EditNewCustomer));
				}
				else if(customerStatus == 2){
					headerToolbar.setTitle(getString(R.string.TitleText_EditExistingCustomer));
				}
			}
		}catch(Exception ex){
			FileLogger.logException("initialize", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Creates each category list if needed and clears it, so a repeat call replaces entries
	 * instead of appending. Categories 1 to 5 are then queried in turn; rows for index 4 are read
	 * but no list takes them, and a null cursor leaves that list empty.
	 */
	public final void loadCategories() {

		try {
			if(category1List == null){
				category1List = new ArrayList<String[]>();
			}
			category1List.clear();
			if(category2List == null){
				category2List = new ArrayList<String[]>();
			}
			category2List.clear();
			if(category3List == null){
				category3List = new ArrayList<String[]>();
			}
			category3List.clear();
			if(category5List == null){
				category5List = new ArrayList<String[]>();
			}
			category5List.clear();

			// The Yes/No discount list is rebuilt here, so it is ready before loadCustomerData
			// matches the entry's Zone.
			loadConditionalDiscounts();

			int catIndex = 1; //Start from Category1 and ends with Category5;
			do {
				Cursor categoryCursor;

				categoryCursor = DbCommon.getCustomerCategoryDetails(this, catIndex);

				if (categoryCursor != null) {
					if (categoryCursor.moveToFirst()) {
						do {
							String[] asDetails = new String[]
									{
											categoryCursor.getString(categoryCursor.getColumnIndex("CategoryNumber")),
											categoryCursor.getString(categoryCursor.getColumnIndex("CategoryDescription"))
									};
							if (catIndex == 1){
								category1List.add(asDetails);
							}
							else if (catIndex == 2){
								category2List.add(asDetails);
							}
							else if(catIndex == 3){
								category3List.add(asDetails);
							}
							else if(catIndex == 5){
								category5List.add(asDetails);
							}
						} while (categoryCursor.moveToNext());
					}
					categoryCursor.close();
				}
				catIndex++;
			} while (catIndex <= 5);
		} catch (Exception e) {
			FileLogger.logException("loadCategoryData", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Always holds exactly two entries: code "1" shown as "Yes" at index 0 and code "0" shown as
	 * "No" at index 1. The picker opens on index 0 unless the button already shows one of them.
	 */
	public final void loadConditionalDiscounts() {
  
		if (conditionalDiscountList == null) {
			conditionalDiscountList = new ArrayList<String[]>();
		}
		conditionalDiscountList.clear();
		String[] asDetailsYes =new String[] {"1", "Yes"}; //Add as first element
		conditionalDiscountList.add(asDetailsYes);
		String[] asDetailsNo =new String[] {"0", "No"}; //Add as second element
		conditionalDiscountList.add(asDetailsNo);
   }

	/**
	 * Reads reason list 50 into a new list of {ListIDCode, Description} on every call. A null
	 * cursor leaves the list empty but not null.
	 */
	public final void loadAreaTypes(){
		try{
			areaTypeList = new ArrayList<String[]>();
			Cursor cursor = DbCommon.getReasonList(this, 50); //Customer AreaType
			if(cursor != null)
			{
				if (cursor.moveToFirst())
				{
					do
					{
						String codeValue = cursor.getString(cursor.getColumnIndex("ListIDCode"));
						String codeDesc = cursor.getString(cursor.getColumnIndex("Description"));
						areaTypeList.add(new String[] { codeValue, codeDesc });
					} while (cursor.moveToNext());
				}
			}
		}catch(Exception ex){
			FileLogger.logException("loadAreaTypeDetails", ex, this.getClass().getSimpleName());
		}
	}

	public final void findCustomerPosition(){
		try{
			// Uses the CustomerId extra, which defaults to 0, and the first entry with an equal
			// priority wins. With no match, customerPosition stays at -1.
			int priority = getIntent().getIntExtra("CustomerId", 0);
			for(int i =0; i< CustomerSelectionBase.customerList.size(); i++){
				if(priority == CustomerSelectionBase.customerList.get(i).getPriority()){
					customerPosition = i;
					return;
				}
			}
		}catch(Exception ex){
			FileLogger.logException("getCustomerPosition", ex, this.getClass().getSimpleName());
		}
	}
	/**
	 * Fills the form from the shared entry, reversing the field reuse described on
	 * updateCustomerData. Any exception, such as reading at position -1, is logged and leaves
	 * later fields unfilled.
	 */
	public final void loadCustomerData(){
		try{
			CustomerDetails cust = CustomerSelectionBase.customerList.get(customerPosition);
			this.customerDetails = cust;
			nameEdit.setText(cust.getMiddleName());        
			addressEdit.setText(customerDetails.getMobile());
			address2Edit.setText(customerDetails.getFax());
			cityEdit.setText(customerDetails.getAddress2());
			address4Edit.setText(customerDetails.getTag8());

			// One counter is declared outside and reused by all the lookup loops below.
			int i=0;
			for(i=0; i< subTypeList.size(); i++){
				// The sub type is matched by code (third element) and the outlet type by parent
				// (second element), as updateCustomerData stores them.
				if(subTypeList.get(i)[2].equals(cust.getGroupName())){
					subTypeButton.setText(subTypeList.get(i)[0]);
					break;
				}
			}
			for(i=0; i< olTypeList.size(); i++){
				if(olTypeList.get(i)[1].equals(cust.getSegment())){
					olTypeButton.setText(olTypeList.get(i)[0]);
					break;
				}
			}
			CustomerQueries2 cq2 = new CustomerQueries2(this);
			String districtDesc = cq2.getStreetDescription(customerDetails.getAddress1()); //Shipping Address
			// districtId is restored here so that saving without opening the district picker keeps
			// the stored district.
			districtId = customerDetails.getAddress1();
			shipAddressButton.setText(districtDesc);
			ownerIdEdit.setText(cust.getSourceCode());
			dobEdit.setText(cust.getChannel());
			dateOfBirth = cust.getChannel();

			//"Address3" is used for "State" and "City is used for "Zip"
			stateEdit.setText(customerDetails.getAddress3());
			zipEdit.setText(customerDetails.getCity());				
			emailEdit.setText(customerDetails.getCountry());
			contactNameEdit.setText(customerDetails.getCompanyName());
			phoneEdit.setText(customerDetails.getRegion());
			faxEdit.setText(customerDetails.getPostcode());
			// Loading the stored geocodes means an edit keeps its coordinates and can pass the
			// geocode check without a new capture.
			geoCodeX = customerDetails.getBankName();
			geoCodeY = customerDetails.getReferralCode();

			for(i=0; i< category1List.size(); i++){
				if(category1List.get(i)[0].equals(cust.getLastName())){
					category1Button.setText(category1List.get(i)[1]);
					break;
				}
			}
			for(i=0; i< category2List.size(); i++){
				if(category2List.get(i)[0].equals(cust.getEmail())){
					category2Button.setText(category2List.get(i)[1]);
					break;
				}
			}

			if(category3List != null){
				for(i=0; i< category3List.size(); i++){
					if(category3List.get(i)[0].equals(cust.getTag1())){
						category3Button.setText(category3List.get(i)[1]);
						break;
					}
				}
			}

			if(category5List != null){
				for(i=0; i< category5List.size(); i++){
					if(category5List.get(i)[0].equals(cust.getTag3())){
						category5Button.setText(category5List.get(i)[1]);
						break;
					}
				}
			}

         if(conditionalDiscountList != null){
				for(i=0; i< conditionalDiscountList.size(); i++){
					if(conditionalDiscountList.get(i)[0].equals(customerDetails.getZone())){
						conditionalDiscountButton.setText(conditionalDiscountList.get(i)[1]);
						break;
					}
				}
			}
		}catch(Exception ex){
			FileLogger.logException("loadCustomerData", ex, this.getClass().getSimpleName());		
		}
	}

	/**
	 * Rebuilds either olTypeList or subTypeList from the hierarchy level set in LocationConfig.
	 * Sub types are limited to olTypeFilter when it is set, and a null cursor leaves the rebuilt
	 * list empty.
	 */
	public final void loadSubTypes(boolean isOutletType){
		try
		{
			if(isOutletType){
				olTypeList = new ArrayList<String[]>();
			}else{
				subTypeList = new ArrayList<String[]>();
			}

			Cursor subTypeCursor = null;

			if (isOutletType)
			{
				subTypeCursor = DbCommon.getCustomerHierarchy(this, LocationConfig.getOlTypeLevel(), null, false);
			}
			else
			{
				if (olTypeFilter == null || olTypeFilter.equals(""))
				{
					subTypeCursor = DbCommon.getCustomerHierarchy(this, LocationConfig.getSubTypeLevel(), null, false);
				}
				else
				{
					subTypeCursor = DbCommon.getCustomerHierarchy(this, LocationConfig.getSubTypeLevel(), olTypeFilter, false);
				}
			}

			// These starting values are always replaced by one of the two branches below.
			String descriptionColumn = "Hierarchy_NameA";
			String descriptionFallback = "Hierarchy_Name";

			// Set the text display language
			if(AppSettings.language != null && AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English)))
			{
				descriptionColumn = "Hierarchy_NameA";
				descriptionFallback = "Hierarchy_Name";
			}
			else
			{
				descriptionColumn = "Hierarchy_Name";
				descriptionFallback = "Hierarchy_NameA";
			}

			if (subTypeCursor != null)
			{
				if (subTypeCursor.moveToFirst())
				{
					do
					{
						// Get the display description with fallback
						String description = subTypeCursor.getString(subTypeCursor.getColumnIndex(descriptionColumn));
						if(description == null || description.length() == 0)
							description = subTypeCursor.getString(subTypeCursor.getColumnIndex(descriptionFallback));

						// Every entry is {description, Parent_Hierarchy, Hierarchy_Code}, the
						// shape the pickers and savers index into.
						String hierarchyParent = subTypeCursor.getString(subTypeCursor.getColumnIndex("Parent_Hierarchy"));
						String hierarchyCode = subTypeCursor.getString(subTypeCursor.getColumnIndex("Hierarchy_Code"));
						if (isOutletType)
						{
							olTypeList.add(new String[] { description, hierarchyParent, hierarchyCode });
						}
						else
						{
							subTypeList.add(new String[] { description, hierarchyParent, hierarchyCode });
						}
					} while (subTypeCursor.moveToNext());
				}
				subTypeCursor.close();
			}
		}catch(Exception ex){
			FileLogger.logException("loadSubTypeList", ex, this.getClass().getSimpleName());
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A first press of back asks for confirmation. Held repeats and all other keys return
		// false without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			confirmGoBack();
			return true; // Done
		}
		return false;
	}
	
	public final void confirmGoBack() {
		// Yes leaves with RESULT_CANCELED and does not save. No only closes the dialog.
		AlertDialog.Builder logoutDialog = new AlertDialog.Builder(this) ;
        logoutDialog.setIcon(android.R.drawable.ic_dialog_alert)
        			.setTitle(getString(R.string.Msg_Prompt))
        			.setMessage(getString(R.string.Msg_DoUWantGoBack))
        			.setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
						@Override
						public void onThrottledDialogClick(DialogInterface dialog, int which)
						{
							FileLogger.writeLog("go back - Yes clicked", getClass().getSimpleName(), 3, "NAV");
							((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
							setResult(Activity.RESULT_CANCELED); /*It should be cancelled as we are not saving any new data.*/
							finish();
						}
					})
					.setNegativeButton(getString(R.string.Msg_No), null).show();
	}

	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {
		try {
			// item_next runs the done action and id 109 runs GPS capture. Unknown ids return
			// false; an exception is logged but still returns true.
			switch (item.getItemId()) {
				case R.id.item_next:
					btnDone(null);
					break;
				case 109: // GPS capture
					btnGPSCapture(null);
					break;
				default:
					return false;
			}
		} catch (Exception ex) {
			FileLogger.logException("onOptionsItemSelected2", ex, this.getClass().getSimpleName());
		}
		return true;
	}

	@Override
	@SuppressWarnings("deprecation")
	public Dialog onCreateDialog(int id){
	    // Only dialog id 0 exists. It is built from the year, month and dayOfMonth fields as they
	    // stand when the dialog is created.
	    switch (id) {
	        case 0:
	            return new DatePickerDialog(this, dateSetListener,
                        year, month, dayOfMonth);
	    }
        return null;
	}

	public void showDatePicker(View v)
	{
		try
		{
			// Reads the year from characters 0 to 3, the month from 5 to 6 and the day from 8 on.
			// For example, "1990-03-05" gives year 1990, month 3 - 1 = 2 (zero-based) and day 5. A
			// parse failure is logged and the earlier values stay.
			String currentDOB = dobEdit.getText().toString();

			if (!currentDOB.equals(""))
			{
				year = Integer.valueOf(currentDOB.substring(0, 4));
				month = Integer.valueOf(currentDOB.substring(5, 7)) - 1;
				dayOfMonth = Integer.valueOf(currentDOB.substring(8));
			}
		}
		catch (Exception e1)
		{
			FileLogger.logException("showDatePicker", e1, this.getClass().getSimpleName());
		}

		// Shown even when parsing failed, using whatever date the fields hold.
		showDialog(0);
	}

	@Override
	public void onSwipeLeft() {
		// A swipe left acts like the done button, with the same validation and save.
		btnDone(null);
	}

	@Override
	public void onSwipeRight() {
		// A swipe right leaves canceled straight away, without the confirmation that the back key
		// asks for.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	public void btnGPSCapture(View v){
		startGpsCapture();
	}

	/**
	 * Validates first. When geocoding is required and both latitude and longitude are positive, it
	 * validates again and saves; otherwise it starts a GPS capture, whose success message leads to
	 * the save. When geocoding is not required, it saves at once unless customerAdded is set.
	 */
	public void btnDone(View v){
		try {
			if (validateData()) {
				if (LocationConfig.getGeoCodeRequired() == 1) {
					//If Geocode is mandatory, then check for lat,long. If not found, capture GPS
					if ((latitude > 0 && longitude > 0)) {
						if ((validateData()) && (!customerAdded)) {
							saveCustomer();
						}
					} else {
						btnGPSCapture(null);
					}
				} else {
					if(!customerAdded) {
						saveCustomer();
					}
				}
			}
		}catch (Exception e) {
			FileLogger.logException("btnDone", e, this.getClass().getSimpleName());
		}
	}
	
	public boolean isValidEmail(String emailAddress) {
		try{
			String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
			Pattern pattern = Pattern.compile(EMAIL_PATTERN);
			Matcher matcher = pattern.matcher(emailAddress);
			return matcher.matches();
		}catch(Exception ex){
			FileLogger.logException("emailValidator", ex, this.getClass().getSimpleName());
		}
		return false;
	}

	public void showDestrictList(View v){    	
    	// Request code 1 sends the picked district index back to onActivityResult.
    	Intent districtList = new Intent(CustomerAddEdit.this, DistrictSelection.class);   	
    	CommonMethodsV2.launchPendingIntent(CustomerAddEdit.this, districtList, 1);
    }

	public void btnSpinnerClick(View v)
	{
		// Does nothing until an outlet type has been picked in this session. This means the sub
		// type cannot be changed in edit mode until the outlet type is picked again.
		if (subTypeSpinnerEnabled == true)
		{
			if (subTypeList != null)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Sub Type");

				CharSequence[] list = new String[subTypeList.size()];
				// The dialog opens on the entry matching the button text, or on the first entry
				// when none matches.
				int selectedIndex = 0;
				for (int i = 0; i < subTypeList.size(); i++)
				{
					list[i] = subTypeList.get(i)[0];
					if (subTypeList.get(i)[0].equals(subTypeButton.getText().toString()))
					{
						selectedIndex = i;
					}
				}

				final CharSequence[] finalList = list;
				builder.setSingleChoiceItems(list, selectedIndex, new ThrottledDialogClickListener()
				{
					@Override
					public void onThrottledDialogClick(DialogInterface dialog, int which)
					{
						FileLogger.writeLog("sub type - ok clicked", getClass().getSimpleName(), 3, "NAV");
						((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
						subTypeButton.setText(finalList[which]);
						dialog.cancel();
					}
				});

				AlertDialog alert = builder.create();
				alert.show();
			}
			else
			{
				Toast.makeText(this, "O/L Sub Type data not found", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Lets the user pick an outlet type. After a pick, the sub types are reloaded under that
	 * outlet type's parent value, and the sub type button is cleared because its old value may not
	 * be in the new list.
	 */
	public void btnSpinnerOLClick(View v)
	{
		if (olTypeList != null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(CustomerAddEdit.this);
			builder.setTitle(getString(R.string.LblText_OutletType));

			CharSequence[] list = new String[olTypeList.size()];
			int selectedIndex = 0;

			for (int i = 0; i < olTypeList.size(); i++)
			{
				list[i] = olTypeList.get(i)[0];
				if (olTypeList.get(i)[0].equals(olTypeButton.getText().toString()))
				{
					selectedIndex = i;
				}
			}

			final CharSequence[] finalList = list;
			builder.setSingleChoiceItems(list, selectedIndex, new ThrottledDialogClickListener()
			{
				@Override
				public void onThrottledDialogClick(DialogInterface dialog, int which)
				{
					olTypeButton.setText(finalList[which]);
					// which indexes olTypeList directly, because the dialog items were built from
					// that list in the same order.
					olTypeFilter = olTypeList.get(which)[1];
					subTypeSpinnerEnabled = true;
					loadSubTypes(false);
					// An empty sub type fails validateData, so a new sub type must be picked
					// before saving.
					subTypeButton.setText("");
					dialog.cancel();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}
		else
		{
			Toast.makeText(this, "O/L Type data not found", Toast.LENGTH_SHORT).show();
		}
	}

	public void btnAreaTypeClick(View v)
	{
		if (areaTypeList != null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.LblText_AreaType));

			CharSequence[] list = new String[areaTypeList.size()];
			int selectedIndex = 0;
			for (int i = 0; i < areaTypeList.size(); i++)
			{
				// The area type picker shows descriptions (second element), and saveCustomer maps
				// the chosen one back to its code.
				list[i] = areaTypeList.get(i)[1];
				if (areaTypeList.get(i)[1].equals(areaTypeButton.getText().toString()))
				{
					selectedIndex = i;
				}
			}

			final CharSequence[] finalList = list;
			builder.setSingleChoiceItems(list, selectedIndex, new ThrottledDialogClickListener()
			{
				@Override
				public void onThrottledDialogClick(DialogInterface dialog, int which)
				{
					areaTypeButton.setText(finalList[which]);
					dialog.cancel();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}
		else
		{
			Toast.makeText(this, "O/L Sub Type data not found", Toast.LENGTH_SHORT).show();
		}
	}

	public void showCategory1(View v){
		try{
			// Builds the choices from the category descriptions and preselects the one on the
			// button, or the first. The pick sets the button text only; the code is resolved in
			// saveCustomer.
			CharSequence[] list = new String[category1List.size()];
			int selected = 0;
			for(int i =0; i < category1List.size(); i++){
				String[] values = category1List.get(i);
				list[i] = values[1]; // Description
				if(values[1].equals(category1Button.getText().toString())){
					selected = i;
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(LocationConfig.getCategory1Label());
			final CharSequence[] finalList = list;
			builder.setSingleChoiceItems(list, selected, new ThrottledDialogClickListener() {

				@Override
				public void onThrottledDialogClick(DialogInterface dialog, int which) {
					FileLogger.writeLog("category name - Ok clicked", getClass().getSimpleName(),3,"NAV");
					((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
					category1Button.setText(finalList[which]);
					dialog.cancel();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();			
		}catch(Exception ex){
			FileLogger.logException("btnCategory1", ex, this.getClass().getSimpleName());
		}
	}

	public void showCategory2(View v){
		try{
			// Same pattern as showCategory1, for category 2.
			CharSequence[] list = new CharSequence[category2List.size()];
			int selected = 0;
			for(int i =0; i < category2List.size(); i++){
				String[] values = category2List.get(i);
				list[i] = values[1]; //Description
				if(values[1].equals(category2Button.getText().toString())){
					selected = i;
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(LocationConfig.getCategory2Label());
			final CharSequence[] finalList = list;
			builder.setSingleChoiceItems(list, selected, new ThrottledDialogClickListener() {
				@Override
				public void onThrottledDialogClick(DialogInterface dialog, int which)
				{
					FileLogger.writeLog("Ctaegory Name2 - Ok clicked", getClass().getSimpleName(),3,"NAV");
					((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
					category2Button.setText(finalList[which]);
					dialog.cancel();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();			
		}catch(Exception ex){
			FileLogger.logException("btnCategory2", ex, this.getClass().getSimpleName());
		}
	}

	public void showCategory3(View v) {
		try {
			// Same pattern as showCategory1, for category 3.
			CharSequence[] list = new CharSequence[category3List.size()];
			int selected = 0;
			for (int i = 0; i < category3List.size(); i++) {
				String[] values = category3List.get(i);
				list[i] = values[1]; // Description
				if (values[1].equals(category3Button.getText().toString())) {
					selected = i;
				}
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(LocationConfig.getCategory3Label());
			final CharSequence[] finalList = list;
			builder.setSingleChoiceItems(list, selected, new ThrottledDialogClickListener() {

				@Override
				public void onThrottledDialogClick(DialogInterface dialog, int which) {
					FileLogger.writeLog("Category Name3 - Ok clicked", getClass().getSimpleName(), 3,"NAV");
					((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
					category3Button.setText(finalList[which]);
					dialog.cancel();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}catch(Exception ex){
			FileLogger.logException("btnCategory3", ex, this.getClass().getSimpleName());
		}
	}

    public void showCategory5(View v)
    {
	    try
	    {
		    // Returns without a dialog when the list was never built. An empty list still opens a
		    // dialog with no choices.
		    if (category5List == null)
			{
				return;
			}

		    CharSequence[] list = new CharSequence[category5List.size()];
		    int selected = 0;
		    for (int i = 0; i < category5List.size(); i++)
		    {
			    String[] values = category5List.get(i);
			    list[i] = values[1]; // Description
			    if (values[1].equals(category5Button.getText().toString()))
			    {
				    selected = i;
			    }
		    }

		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle(LocationConfig.getCategory5Label());
		    final CharSequence[] finalList = list;
		    builder.setSingleChoiceItems(list, selected, new ThrottledDialogClickListener()
		    {
			    @Override
			    public void onThrottledDialogClick(DialogInterface dialog, int which)
				{
					FileLogger.writeLog("Category Name5 - Ok clicked", getClass().getSimpleName(), 3,"NAV");
					((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
					category5Button.setText(finalList[which]);
				    dialog.cancel();
			    }
		    });

		    AlertDialog alert = builder.create();
		    alert.show();
	    }
	    catch (Exception ex)
	    {
		    FileLogger.logException("btnCategory5", ex, this.getClass().getSimpleName());
	    }
    }

	public void showConditionalDiscount(View v)
	{
		try
		{
        	if (conditionalDiscountList == null)
        	{
        		return;
        	}

        	// Always offers the two fixed entries, Yes then No. The title is left blank.
        	CharSequence[] list = new CharSequence[conditionalDiscountList.size()];
        	int selected = 0;
        	for (int i = 0; i < conditionalDiscountList.size(); i++)
        	{
        		String[] values = conditionalDiscountList.get(i);
        		list[i] = values[1]; // Description
        		if (values[1].equals(conditionalDiscountButton.getText().toString()))
        		{
        			selected = i;
        		}
        	}

        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setTitle("");
        	final CharSequence[] finalList = list;
        	builder.setSingleChoiceItems(list, selected, new ThrottledDialogClickListener()
        	{
        		@Override
        		public void onThrottledDialogClick(DialogInterface dialog, int which)
        		{
        			conditionalDiscountButton.setText(finalList[which]);
        			dialog.cancel();
        		}
        	});

        	AlertDialog alert = builder.create();
        	alert.show();
		}
		catch (Exception ex)
		{
			FileLogger.logException("showYesNo", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Formats a picked date two ways: day-month-year for display and year-month-day for storage.
	 * For example, picking 1990 with month 2 and day 5 shows "05-03-1990" and stores "1990-03-05".
	 */
	public DatePickerDialog.OnDateSetListener 
    dateSetListener = new DatePickerDialog.OnDateSetListener() {
    // called when a date is chosen in the dialog
    @Override
    public void onDateSet(DatePicker view, int selectedYear,
                          int selectedMonth, int selectedDay) {
     String dayString = "";
     String monthString = "";
     
     // selectedMonth is zero-based, so values below 9 are months 1 to 9, which get a leading zero.
     if(selectedMonth < 9){
    	 monthString = "0" + (selectedMonth + 1);
     }
     else{
    	 monthString = String.valueOf(selectedMonth + 1);
     }
     
     // Days 1 to 9 get a leading zero, and larger days are used as they are.
     if(selectedDay > 9){
    	 dayString = String.valueOf(selectedDay);
     }
     else{
    	 dayString = "0" + selectedDay;
     }
     
     String DOB = dayString + "-" + monthString + "-" + selectedYear;     
     // Only dateOfBirth reaches saveCustomer and updateCustomerData. The text set in dobEdit is
     // for display.
     dateOfBirth = selectedYear + "-" + monthString + "-" + dayString;
     dobEdit.setText(DOB);
    }
   };

}
