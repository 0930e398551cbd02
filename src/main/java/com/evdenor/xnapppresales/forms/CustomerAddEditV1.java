/*
 * Builds and drives the add/edit customer form. initialize lays out configurable FormFields and
 * wires click listeners by field type and code. loadData fills the pick-up, category, street and
 * area lists and, in edit mode, the stored customer's values. Picker listeners write a chosen code
 * into each button's FieldTag, and choosing a primary hierarchy row sets parentCode and reloads
 * the dependent sub-type list. Done (menu item or swipe left) runs validateData, may first capture
 * a GPS fix through a polling Timer and a main-thread Handler, then saves through NewCustomer,
 * syncs the shared CustomerSelectionBase.customerList and optionally continues to a
 * ship-to-address screen before finishing with RESULT_OK.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerQueries2;
import app.data.CustomizationDetails;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.NewCustomer;
import app.data.ShipToAddress;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.ulph.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.ThrottledDialogClickListener;

import app.form.FieldTag;
import app.form.FormField;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.FormViewBuilder;
import app.util.LocationTracker;

public class CustomerAddEditV1 extends XnappBaseActivity {
	/**
	 * Index of the edited customer in CustomerSelectionBase.customerList; onCreate sets it to -1,
	 * and getCustomerPosition replaces it only when a matching id is found.
	 */
	public int customerPosition;
	public CustomerDetails customerDetails;
	/**
	 * Id read from the CustomerId extra; in edit mode it selects the stored row to load, to update
	 * and to locate in the shared list.
	 */
	public int customerId;
	/**
	 * 0 adds a new customer and 1 edits an existing one; saveCustomerData acts only on these two
	 * values, and the title and the edit-mode load switch on 1.
	 */
	public int customerStatus;
	/**
	 * Display name of the chosen or loaded sub-type row, forwarded to the ship-to screen as
	 * SUBTYPE.
	 */
	public String subType;
	/**
	 * Built by FormViewBuilder in initialize; every listener resolves its field through the
	 * FieldTag index into this list, so it must exist before any click or loadData.
	 */
	public ArrayList<FormField> fieldRows;
	/**
	 * Hierarchy and sub-type rows are {Parent_Hierarchy, Hierarchy_Code, name}; category,
	 * area-type and inline rows are {code, description}.
	 */
	public ArrayList<String[]> subTypeList;
	public ArrayList<String[]> hierarchyList;
	public ArrayList<String[]> areaTypeList;
	/**
	 * Category lists 1 to 9 back field codes 3 to 11 in getPickupListValues.
	 */
	public ArrayList<String[]> categoryList1;
	public ArrayList<String[]> categoryList2;
	public ArrayList<String[]> categoryList3;
	public ArrayList<String[]> categoryList4;
	public ArrayList<String[]> categoryList5;
	public ArrayList<String[]> categoryList6;
	public ArrayList<String[]> categoryList7;
	public ArrayList<String[]> categoryList8;
	public ArrayList<String[]> categoryList9;
	public ArrayList<HashMap<String, String>> streetList;
	/**
	 * Map keys for street rows; onActivityResult reads the same keys as the literals "Id" and
	 * "Desc", so both must stay in step.
	 */
	public String[] streetKeys;
	/**
	 * Column 0 of the chosen primary row; when non-empty it filters the secondary hierarchy query
	 * and is stored as the customer's segment.
	 */
	public String parentCode = "";
	/**
	 * Name of the chosen primary row, forwarded to the ship-to screen as OLTYPE.
	 */
	public String oltype;
	/**
	 * Gates the sub-type picker: it opens only after a primary row is chosen, a stored segment is
	 * loaded, or the form has no code-1 pick-up field.
	 */
	public boolean categoryLocked = false;
	public boolean hasCategoryField = false;
	/**
	 * Set after an add so the Done path and the GPS handler cannot add the same customer twice;
	 * the edit branch does not set it.
	 */
	public boolean saved = false;
	public NewCustomer customerRepository = null;

	public ProgressDialog gpsProgressDialog;
	public Timer gpsTimer;
	public LocationTracker gpsTracker;
	/**
	 * Written by GpsPollTask on the Timer thread and read on the main thread; zero means no fix
	 * yet.
	 */
	public double gpsLatitude;
	public double gpsLongitude;
	/**
	 * Geo-codes kept as strings; "0" counts as missing when AppSettings.geoCodeMandatory is 1. A
	 * fix stores longitude in X and latitude in Y.
	 */
	public String geoCodeX = "0";
	public String geoCodeY = "0";

	/**
	 * Created with the activity, so its messages run on the main thread. Message 0 is a fix posted
	 * by GpsPollTask; any other value, which the cancel of the progress dialog sends, is reported
	 * as a timeout.
	 */
	public final Handler gpsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 0) {
					Toast.makeText(CustomerAddEditV1.this, getString(R.string.Msg_GeoCodeSuccessfull), Toast.LENGTH_LONG).show();
					geoCodeX = String.valueOf(gpsLongitude);
					geoCodeY = String.valueOf(gpsLatitude);
					if (gpsProgressDialog != null && gpsProgressDialog.isShowing())
						gpsProgressDialog.dismiss();
					// A fix resumes the Done flow: the customer is saved here when the form is
					// valid and not yet saved.
					if (validateData() && !saved) {
						gpsTimer.cancel();
						saveCustomerData();
					}
				} else {
					showGpsFailedMessage(getString(R.string.LblText_GpsTimeOut));
					if (gpsProgressDialog != null && gpsProgressDialog.isShowing())
						gpsProgressDialog.dismiss();
				}
				// Location updates stop in every outcome, success or failure.
				if (gpsTracker != null)
					gpsTracker.stopUpdates();
			} catch (Exception e) {
				showGpsFailedMessage(getString(R.string.LblText_GpsExceptionOccured));
				if (gpsProgressDialog != null && gpsProgressDialog.isShowing())
					gpsProgressDialog.dismiss();
				if (gpsTracker != null)
					gpsTracker.stopUpdates();
				FileLogger.logException("updateHandler", e, this.getClass().getSimpleName());
			}
		}
	};

	/**
	 * Opens a date picker seeded with the stored value, or today when the tag value is empty. The
	 * tag keeps yyyy-MM-dd while the button shows the field's own format, falling back to
	 * dd/MM/yyyy.
	 */
	public View.OnClickListener dateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FieldTag tag = (FieldTag) v.getTag();
			final FormField field = fieldRows.get(tag.getFieldIndex());
			if (field == null)
				return;
			String strDate = tag.getValue();
			final Calendar c = Calendar.getInstance();
			if (strDate != null && !strDate.equals("")) {
				c.setTime(AppUtils.parseDate(strDate, "yyyy-MM-dd"));
			}
			final int year = c.get(Calendar.YEAR);
			final int month = c.get(Calendar.MONTH);
			final int day = c.get(Calendar.DAY_OF_MONTH);
			final Button buttonDate = (Button) v;
			DatePickerDialog dpd = new DatePickerDialog(CustomerAddEditV1.this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// The picker's zero-based month goes straight into Calendar.MONTH, which uses
					// the same base.
					Calendar cal = Calendar.getInstance();
					cal.set(Calendar.YEAR, year);
					cal.set(Calendar.MONTH, month);
					cal.set(Calendar.DAY_OF_MONTH, day);
					String dateFormat = "dd/MM/yyyy";
					try {
						dateFormat = field.getDateFormat();
					} catch (Exception e) {
					}
					if (dateFormat == null || dateFormat.equals("")) {
						dateFormat = "dd/MM/yyyy";
					}
					FieldTag tag = (FieldTag) buttonDate.getTag();
					// Storage and the future-date check read this yyyy-MM-dd value, independent of
					// the display format.
					tag.setValue(AppUtils.formatDate(cal.getTime(), "yyyy-MM-dd"));
					buttonDate.setTag(tag);
					buttonDate.setText(AppUtils.formatDate(cal.getTime(), dateFormat));
				}
			}, year, month, day);
			dpd.show();
		}
	};

	/**
	 * Generic pick-up list for category, area-type and inline lists: the description is shown, and
	 * the code becomes both the tag value and the FormField value.
	 */
	public View.OnClickListener categoryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				FieldTag tag = (FieldTag) v.getTag();
				final FormField field = fieldRows.get(tag.getFieldIndex());
				final Button button = (Button) v;
				if (field == null)
					return;
				final ArrayList<String[]> items = tag.getItems();
				String listItems[] = new String[items.size()];
				int i = 0;
				// The current button text selects the checked row; with no match the first row is
				// preselected.
				int currentIndex = 0;
				while (i < listItems.length) {
					listItems[i] = items.get(i)[1];
					if (items.get(i)[1].equals(button.getText().toString()))
						currentIndex = i;
					i++;
				}
				int fieldCode = 0;
				try {
					fieldCode = Integer.parseInt(field.getFieldCode());
				} catch (Exception e) {
				}
				if (items.size() > 0)
					tag.setHasItems(true);
				else
					tag.setHasItems(false);
				AlertDialog.Builder dialog;
				String dialogTitle = "";
				// English or an unset language uses the primary label; any other language uses the
				// secondary label.
				if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English)))
					dialogTitle = field.getLabel() == null || field.getLabel().equals("") ? "" : field.getLabel();
				else
					dialogTitle = field.getSecondaryLabel() == null || field.getSecondaryLabel().equals("") ? "" : field.getSecondaryLabel();
				dialog = new AlertDialog.Builder(CustomerAddEditV1.this);
				dialog.setTitle(dialogTitle).setSingleChoiceItems(listItems, currentIndex, new ThrottledDialogClickListener() {
					@Override
					public void onThrottledDialogClick(DialogInterface dialog, int which) {
						button.setText(items.get(which)[1]);
						FieldTag tag = (FieldTag) button.getTag();
						tag.setValue(items.get(which)[0]);
						button.setTag(tag);
						FormField fld = fieldRows.get(tag.getFieldIndex());
						fld.setValue(items.get(which)[0]);
						dialog.cancel();
					}
				});
				final AlertDialog alert = dialog.create();
				alert.show();
			} catch (Exception e) {
				FileLogger.logException("btnCategory2", e, this.getClass().getSimpleName());
			}
		}
	};

	/**
	 * Picker for the primary hierarchy field (code 1).
	 */
	public View.OnClickListener categoryTwoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				FieldTag tag = (FieldTag) v.getTag();
				final FormField field = fieldRows.get(tag.getFieldIndex());
				final Button button = (Button) v;
				if (field == null)
					return;
				final ArrayList<String[]> items = tag.getItems();
				String listItems[] = new String[items.size()];
				int i = 0;
				int currentIndex = 0;
				while (i < listItems.length) {
					// Hierarchy rows are listed and matched by column 2, the name.
					listItems[i] = items.get(i)[2];
					if (items.get(i)[2].equals(button.getText().toString()))
						currentIndex = i;
					i++;
				}
				int fieldCode = 0;
				try {
					fieldCode = Integer.parseInt(field.getFieldCode());
				} catch (Exception e) {
				}
				if (items.size() > 0)
					tag.setHasItems(true);
				else
					tag.setHasItems(false);
				AlertDialog.Builder dialog = new AlertDialog.Builder(CustomerAddEditV1.this);
				dialog.setTitle(field.getLabel()).setSingleChoiceItems(listItems, currentIndex, new ThrottledDialogClickListener() {
					@Override
					public void onThrottledDialogClick(DialogInterface dialog, int which) {
						button.setText(items.get(which)[2]);
						FieldTag tag = (FieldTag) button.getTag();
						// Code display mode 0 stores the row's Hierarchy_Code in the tag and any
						// other mode its Parent_Hierarchy; the FormField value is always the
						// Hierarchy_Code.
						if (LocationConfig.getCodeDisplayMode() == 0)
							tag.setValue(items.get(which)[1]);
						else
							tag.setValue(items.get(which)[0]);
						button.setTag(tag);
						FormField fld = fieldRows.get(tag.getFieldIndex());
						fld.setValue(items.get(which)[1]);
						oltype = items.get(which)[2];
						// Column 0 of the chosen row becomes parentCode, which narrows the
						// secondary query in loadSubTypeList and unlocks the sub-type picker.
						parentCode = items.get(which)[0];
						categoryLocked = true;
						// loadSubTypeList replaces subTypeList with a new list, so the sub-type
						// tag below must be handed fresh rows; it would otherwise keep the
						// previous parent's rows.
						loadSubTypeList(false);
						// Reset the sub-type field so it lists the children of the new selection,
						// unless it is preset from the base currency code
						for (FormField f : fieldRows) {
							if (!f.getFieldCode().equals(Integer.toString(2)) || !LocationConfig.getBaseCurrencyCode().isEmpty())
								continue;
							FieldTag subTag = (FieldTag) f.getView().getTag();
							subTag.setItems(getPickupListValues(f));
							subTag.setValue("");
							((Button) f.getView()).setText("");
							// Only the first field with code 2 is reset.
							break;
						}
						dialog.cancel();
					}
				});
				final AlertDialog alert = dialog.create();
				alert.show();
			} catch (Exception e) {
				FileLogger.logException("btnCategory2", e, this.getClass().getSimpleName());
			}
		}
	};

	/**
	 * Sub-type picker (code 2). Clicks are ignored until categoryLocked is true, so its rows
	 * already reflect the chosen parent.
	 */
	public View.OnClickListener optionalCategoryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				if (!categoryLocked)
					return;
				FieldTag tag = (FieldTag) v.getTag();
				final FormField field = fieldRows.get(tag.getFieldIndex());
				final Button button = (Button) v;
				if (field == null)
					return;
				final ArrayList<String[]> items = tag.getItems();
				String listItems[] = new String[items.size()];
				int i = 0;
				int currentIndex = 0;
				while (i < listItems.length) {
					listItems[i] = items.get(i)[2];
					if (items.get(i)[2].equals(button.getText().toString()))
						currentIndex = i;
					i++;
				}
				int fieldCode = 0;
				try {
					fieldCode = Integer.parseInt(field.getFieldCode());
				} catch (Exception e) {
				}
				if (items.size() > 0)
					tag.setHasItems(true);
				else
					tag.setHasItems(false);
				AlertDialog.Builder dialog = new AlertDialog.Builder(CustomerAddEditV1.this);
				dialog.setTitle(field.getLabel()).setSingleChoiceItems(listItems, currentIndex, new ThrottledDialogClickListener() {
					@Override
					public void onThrottledDialogClick(DialogInterface dialog, int which) {
						button.setText(items.get(which)[2]);
						FieldTag tag = (FieldTag) button.getTag();
						if (LocationConfig.getCodeDisplayMode() == 0)
							tag.setValue(items.get(which)[1]);
						else
							tag.setValue(items.get(which)[0]);
						button.setTag(tag);
						FormField fld = fieldRows.get(tag.getFieldIndex());
						fld.setValue(items.get(which)[1]);
						// subType keeps the shown name for the ship-to screen.
						subType = items.get(which)[2];
						dialog.cancel();
					}
				});
				final AlertDialog alert = dialog.create();
				alert.show();
			} catch (Exception e) {
				FileLogger.logException("onSpnOLSubButtonClick", e, this.getClass().getSimpleName());
			}
		}
	};

	/**
	 * Street field: instead of a dialog, openPickupSearch launches PickupSearchList with the tag's
	 * map rows; the chosen row comes back in onActivityResult under request code 1.
	 */
	public View.OnClickListener streetClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				FieldTag tag = (FieldTag) v.getTag();
				final FormField field = fieldRows.get(tag.getFieldIndex());
				if (field == null)
					return;
				ArrayList<HashMap<String, String>> items = tag.getMapItems();
				if (items.size() > 0)
					tag.setHasItems(true);
				else
					tag.setHasItems(false);
				String dialogTitle = "";
				if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English)))
					dialogTitle = field.getLabel() == null || field.getLabel().equals("") ? "" : field.getLabel();
				else
					dialogTitle = field.getSecondaryLabel() == null || field.getSecondaryLabel().equals("") ? "" : field.getSecondaryLabel();
				// The field's date format is forwarded as the FieldValueFormat extra.
				openPickupSearch(dialogTitle, items, field.getDateFormat());
			} catch (Exception e) {
				FileLogger.logException("btnCategory2", e, this.getClass().getSimpleName());
			}
		}
	};

	/**
	 * Maps a field code to its backing list; a non-numeric code parses as 0 and falls to the
	 * inline list. Case 2 reloads the sub-type list first, so it always follows the current
	 * parentCode.
	 */
	public ArrayList<String[]> getPickupListValues(FormField field) {
		ArrayList<String[]> listValues = null;
		int fieldCode = 0;
		try {
			fieldCode = Integer.parseInt(field.getFieldCode());
		} catch (Exception e) {
		}
		switch (fieldCode) {
		case 1:
			listValues = hierarchyList;
			break;
		case 2:
			loadSubTypeList(false);
			listValues = subTypeList;
			break;
		case 3:
			listValues = categoryList1;
			break;
		case 4:
			listValues = categoryList2;
			break;
		case 5:
			listValues = categoryList3;
			break;
		case 6:
			listValues = categoryList4;
			break;
		case 7:
			listValues = categoryList5;
			break;
		case 8:
			listValues = categoryList6;
			break;
		case 9:
			listValues = categoryList7;
			break;
		case 10:
			listValues = categoryList8;
			break;
		case 11:
			listValues = categoryList9;
			break;
		case 22:
			listValues = areaTypeList;
			break;
		default:
			// Inline list given as "code:description,code:description"
			listValues = new ArrayList<String[]>();
			String values[] = null;
			try {
				// Example: "A:Alpha,B" gives {A, Alpha} and {B, B}, and "A:B:C" keeps only {A, B}.
				// An empty default value yields one {"", ""} row. If reading or splitting throws,
				// the error is logged and the rows built so far are returned.
				values = field.getDefaultValue().split(",");
				for (String value : values) {
					String item[] = value.split(":");
					if (item.length == 1)
						listValues.add(new String[] { item[0], item[0] });
					else if (item.length > 1)
						listValues.add(new String[] { item[0], item[1] });
				}
			} catch (Exception e) {
				FileLogger.logException("getPickupListValues", e, this.getClass().getSimpleName());
			}
			break;
		}
		return listValues;
	}

	/**
	 * Only field code 12 is backed by streetList; any other code gives null.
	 */
	public ArrayList<HashMap<String, String>> getStreetList(FormField field) {
		ArrayList<HashMap<String, String>> listValues = null;
		int fieldCode = 0;
		try {
			fieldCode = Integer.parseInt(field.getFieldCode());
		} catch (Exception e) {
		}
		switch (fieldCode) {
		case 12:
			listValues = streetList;
			break;
		default:
			break;
		}
		return listValues;
	}

	/**
	 * Sets the title, using the edit wording for status 1, builds fieldRows from the
	 * ADD_EDIT_CUSTOMER layout and attaches a listener per field type. Must run before loadData,
	 * which reads fieldRows.
	 */
	public final void initialize() {
		try {
			headerToolbar.setTitle(R.string.TitleText_AddNewCustomer);
			if (customerStatus == 1)
				headerToolbar.setTitle(R.string.TitleText_EditNewCustomer);
			customerRepository = new NewCustomer(this);
			LinearLayout linLayoutBody = (LinearLayout) findViewById(R.id.linLayoutBody);
			FormViewBuilder builder = new FormViewBuilder(this);
			fieldRows = builder.loadFields(this, linLayoutBody, "ADD_EDIT_CUSTOMER", "ADD_EDIT_CUSTOMER_BODY");
			// Field types: 3 = pick-up list, 4 = date, 5 = street search
			for (FormField field : fieldRows) {
				if (field.getFieldType() == 3) {
					if (field.getFieldCode().equals(String.valueOf(1))) {
						hasCategoryField = true;
						field.getView().setOnClickListener(categoryTwoClickListener);
					} else if (field.getFieldCode().equals(String.valueOf(2))) {
						// With a base currency code configured, the sub-type field gets no
						// listener; refreshFieldValues presets it instead.
						if (LocationConfig.getBaseCurrencyCode().isEmpty())
							field.getView().setOnClickListener(optionalCategoryClickListener);
					} else {
						field.getView().setOnClickListener(categoryClickListener);
					}
				} else if (field.getFieldType() == 4) {
					field.getView().setOnClickListener(dateClickListener);
				} else if (field.getFieldType() == 5) {
					field.getView().setOnClickListener(streetClickListener);
				}
			}
			// Without a primary hierarchy field nothing would unlock the sub-type picker, so it
			// starts unlocked.
			if (!hasCategoryField)
				categoryLocked = true;
		} catch (Exception e) {
			FileLogger.logException("initialize", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Order matters: every list is loaded before refreshFieldValues attaches the lists to tags,
	 * and in edit mode getCustomerPosition must set customerPosition before loadCustomerData
	 * indexes the shared list with it.
	 */
	public final void loadData() {
		loadSubTypeList(true);
		loadSubTypeList(false);
		loadCategoryData();
		loadStreetList();
		loadAreaTypes();
		refreshFieldValues();
		if (customerStatus == 1) {
			getCustomerPosition();
			loadCustomerData();
		}
	}

	public final void loadAreaTypes() {
		try {
			if (areaTypeList == null)
				areaTypeList = new ArrayList<String[]>();
			// Cleared in place so a repeated call does not duplicate rows.
			areaTypeList.clear();
			Cursor cursor = DbCommon.getReasonList(this, 50);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						String listId = cursor.getString(cursor.getColumnIndex("ListIDCode"));
						String listDescription = cursor.getString(cursor.getColumnIndex("Description"));
						areaTypeList.add(new String[] { listId, listDescription });
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			FileLogger.logException("loadAreaTypeDetails", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Each category list keeps its reference and is refilled, so tags already holding it see the
	 * new rows. Categories 1 to 9 are queried one at a time into the matching list.
	 */
	public final void loadCategoryData() {
		try {
			if (categoryList1 == null)
				categoryList1 = new ArrayList<String[]>();
			categoryList1.clear();
			if (categoryList2 == null)
				categoryList2 = new ArrayList<String[]>();
			categoryList2.clear();
			if (categoryList3 == null)
				categoryList3 = new ArrayList<String[]>();
			categoryList3.clear();
			if (categoryList4 == null)
				categoryList4 = new ArrayList<String[]>();
			categoryList4.clear();
			if (categoryList5 == null)
				categoryList5 = new ArrayList<String[]>();
			categoryList5.clear();
			if (categoryList6 == null)
				categoryList6 = new ArrayList<String[]>();
			categoryList6.clear();
			if (categoryList7 == null)
				categoryList7 = new ArrayList<String[]>();
			categoryList7.clear();
			if (categoryList8 == null)
				categoryList8 = new ArrayList<String[]>();
			categoryList8.clear();
			if (categoryList9 == null)
				categoryList9 = new ArrayList<String[]>();
			categoryList9.clear();
			for (int cat = 1; cat <= 9; cat++) {
				Cursor cursor = DbCommon.getCustomerCategoryDetails(this, cat);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							String item[] = new String[2];
							item[0] = cursor.getString(cursor.getColumnIndex("CategoryNumber"));
							item[1] = cursor.getString(cursor.getColumnIndex("CategoryDescription"));
							switch (cat) {
							case 1:
								categoryList1.add(item);
								break;
							case 2:
								categoryList2.add(item);
								break;
							case 3:
								categoryList3.add(item);
								break;
							case 4:
								categoryList4.add(item);
								break;
							case 5:
								categoryList5.add(item);
								break;
							case 6:
								categoryList6.add(item);
								break;
							case 7:
								categoryList7.add(item);
								break;
							case 8:
								categoryList8.add(item);
								break;
							case 9:
								categoryList9.add(item);
								break;
							}
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			}
		} catch (Exception e) {
			FileLogger.logException("loadCategoryData", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Fills each field from the stored new-customer row. A field's value comes from its column
	 * when it has one, else parentCode for code 1, else its default value. If customerPosition is
	 * still -1, the list lookup throws and the whole load is logged and skipped.
	 */
	public final void loadCustomerData() {
		try {
			CustomerDetails customerDetails = CustomerSelectionBase.customerList.get(customerPosition);
			Cursor cursor = customerRepository.getNewCustomerData(customerId);
			if (cursor.moveToFirst()) {
				// A stored segment acts like a chosen primary row: it becomes parentCode, unlocks
				// the sub-type picker and filters its list.
				if (customerDetails != null && !customerDetails.getSegment().equals("")) {
					parentCode = customerDetails.getSegment();
					categoryLocked = true;
					loadSubTypeList(false);
				}
				for (FormField field : fieldRows) {
					String fieldValue = "";
					if (field.getColumnName() != null && !field.getColumnName().equals("")) {
						fieldValue = cursor.getString(cursor.getColumnIndex(field.getColumnName()));
					} else if (field.getFieldCode().equals(Integer.toString(1))) {
						fieldValue = parentCode;
					} else {
						fieldValue = field.getDefaultValue();
					}
					View fieldView = field.getView();
					// Field types: 2 = text, 3 = pick-up list, 4 = date, 5 = street search
					switch (field.getFieldType()) {
					case 2:
						((EditText) fieldView).setText(fieldValue);
						break;
					case 3:
						((Button) fieldView).setText(getDisplayValue(field, fieldValue));
						((FieldTag) fieldView.getTag()).setValue(fieldValue);
						if (field.getFieldCode().equals(Integer.toString(2))) {
							if (LocationConfig.getBaseCurrencyCode().isEmpty()) {
								// The picker rows are rebuilt for the loaded parentCode, and
								// subType takes the matching name for the ship-to screen.
								subType = getDisplayValue(field, fieldValue);
								((FieldTag) fieldView.getTag()).setItems(getPickupListValues(field));
							}
						}
						break;
					case 4:
						if (fieldValue == null || fieldValue.equals(""))
							break;
						String dateFormat = "dd/MM/yyyy";
						try {
							dateFormat = field.getDateFormat();
						} catch (Exception e) {
						}
						if (dateFormat == null || dateFormat.equals(""))
							dateFormat = "dd/MM/yyyy";
						final Calendar c = Calendar.getInstance();
						// Stored dates are yyyy-MM-dd; the button shows them in the field's format
						// while the tag keeps the stored form.
						c.setTime(AppUtils.parseDate(fieldValue, "yyyy-MM-dd"));
						((Button) fieldView).setText(AppUtils.formatDate(c.getTime(), dateFormat));
						((FieldTag) fieldView.getTag()).setValue(fieldValue);
						break;
					case 5:
						((Button) fieldView).setText(getDisplayValue(field, fieldValue));
						((FieldTag) fieldView.getTag()).setValue(fieldValue);
						break;
					}
				}
			}
			// Read after the field loop so validation and a later save keep the stored location
			// unless a new fix replaces it.
			geoCodeX = cursor.getString(cursor.getColumnIndex("GeoCodeX"));
			geoCodeY = cursor.getString(cursor.getColumnIndex("GeoCodeY"));
		} catch (Exception e) {
			FileLogger.logException("loadCustomerData", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Attaches loaded rows to each pick-up and street tag. With a base currency code, the code-2
	 * field is instead preset to the first sub-type row whose column 0 equals that code; if none
	 * matches, it stays empty.
	 */
	public final void refreshFieldValues() {
		for (FormField field : fieldRows) {
			if (field.getFieldType() == 3) {
				if (field.getFieldCode().equals(String.valueOf(2)) && !LocationConfig.getBaseCurrencyCode().isEmpty()) {
					for (int i = 0; i < subTypeList.size(); i++) {
						if (subTypeList.get(i)[0].equals(LocationConfig.getBaseCurrencyCode())) {
							((Button) field.getView()).setText(subTypeList.get(i)[2]);
							((FieldTag) field.getView().getTag()).setValue(subTypeList.get(i)[0]);
							break;
						}
					}
				} else {
					((FieldTag) field.getView().getTag()).setItems(getPickupListValues(field));
				}
			} else if (field.getFieldType() == 5) {
				((FieldTag) field.getView().getTag()).setMapItems(getStreetList(field));
			}
		}
	}

	/**
	 * Rows are insertion-ordered maps keyed by streetKeys; the cursor is closed only when it had
	 * rows.
	 */
	public final void loadStreetList() {
		streetKeys = new String[] { "Id", "Desc" };
		if (streetList == null)
			streetList = new ArrayList<HashMap<String, String>>();
		streetList.clear();
		CustomerQueries2 queries2 = new CustomerQueries2(this);
		Cursor cursor = queries2.getDistrictList();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				map.put(streetKeys[0], cursor.getString(cursor.getColumnIndex("StreetCode")));
				map.put(streetKeys[1], cursor.getString(cursor.getColumnIndex("StreetDescription")));
				streetList.add(map);
			} while (cursor.moveToNext());
			cursor.close();
		}
	}

	/**
	 * primary true fills hierarchyList from the primary level with no parent; false rebuilds
	 * subTypeList from the secondary level, filtered by parentCode when set. A new list is created
	 * before the query, so on failure the list is empty rather than stale.
	 */
	public final void loadSubTypeList(boolean primary) {
		try {
			if (primary)
				hierarchyList = new ArrayList<String[]>();
			else
				subTypeList = new ArrayList<String[]>();
			Cursor cursor = null;
			if (primary) {
				cursor = DbCommon.getCustomerHierarchy(this, LocationConfig.getPrimaryLevel(), null, false);
			} else {
				if (parentCode != null && !parentCode.equals(""))
					cursor = DbCommon.getCustomerHierarchy(this, LocationConfig.getSecondaryLevel(), parentCode, false);
				else
					cursor = DbCommon.getCustomerHierarchy(this, LocationConfig.getSecondaryLevel(), null, false);
			}
			String colName = "Hierarchy_NameA";
			String fallbackColName = "Hierarchy_Name";
			// English or an unset language prefers Hierarchy_Name and falls back to
			// Hierarchy_NameA when empty; other languages use the reverse order.
			if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
				fallbackColName = "Hierarchy_NameA";
				colName = "Hierarchy_Name";
			}
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						String name = cursor.getString(cursor.getColumnIndex(colName));
						if (name == null || name.length() == 0)
							name = cursor.getString(cursor.getColumnIndex(fallbackColName));
						// This local shadows the parentCode field; it holds only the row's own
						// parent.
						String parentCode = cursor.getString(cursor.getColumnIndex("Parent_Hierarchy"));
						String hierarchyCode = cursor.getString(cursor.getColumnIndex("Hierarchy_Code"));
						if (primary)
							hierarchyList.add(new String[] { parentCode, hierarchyCode, name });
						else
							subTypeList.add(new String[] { parentCode, hierarchyCode, name });
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
			FileLogger.logException("loadSubTypeList", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Validates, then saves directly unless GPS mode is 1 and no positive coordinates are held
	 * yet; then a capture starts and gpsHandler saves once a fix arrives. Only strictly positive
	 * latitude and longitude skip a new capture.
	 */
	public void onDoneClicked() {
		try {
			if (validateData()) {
				if (LocationConfig.getGpsMode() == 1) {
					if (gpsLatitude > 0 && gpsLongitude > 0) {
						if (validateData() && !saved)
							saveCustomerData();
					} else {
						requestGpsCapture();
					}
				} else {
					if (!saved)
						saveCustomerData();
				}
			}
		} catch (Exception e) {
			FileLogger.logException("btnDone", e, this.getClass().getSimpleName());
		}
	}

	public void requestGpsCapture() {
		startGpsCapturing();
	}

	/**
	 * Writes the geo-codes, then adds (status 0) or updates (status 1) and mirrors the stored row
	 * into CustomerSelectionBase.customerList. With shipping prompt mode 1 it continues toward the
	 * ship-to list; otherwise the activity finishes with RESULT_OK.
	 */
	public void saveCustomerData() {
		try {
			customerRepository.setGeoCodeX(geoCodeX);
			customerRepository.setGeoCodeY(geoCodeY);
			int customerID = -1;
			switch (customerStatus) {
			case 0:
				// Id 0 with type and status 1 marks an insert; addUpdateCustomer returns the new
				// id, used to re-read the row.
				customerRepository.setCustomerId(0);
				customerRepository.setTypeCode((byte) 1);
				customerRepository.setCustomerStatus((byte) 1);
				customerID = customerRepository.addUpdateCustomer(fieldRows);
				saved = true;
				Cursor cursor = customerRepository.getNewCustomerData(customerID);
				Toast.makeText(this, getString(R.string.Msg_AddSuccess), Toast.LENGTH_SHORT).show();
				setNewCustomerData(cursor);
				cursor.close();
				break;
			case 1:
				customerID = customerId;
				customerRepository.setCustomerId(customerID);
				customerRepository.updateNewCustomer(fieldRows);
				Cursor cur = customerRepository.getNewCustomerData(customerID);
				Toast.makeText(this, getString(R.string.Msg_UpdateSuccess), Toast.LENGTH_SHORT).show();
				setEditCustomerData(cur);
				break;
			}
			// Copied to a final local so the dialog callbacks can use it.
			final int shipCustomerId = customerID;
			if (LocationConfig.getShippingPromptMode() == 1) {
				if (customerStatus != 0) {
					// An edited customer that already has ship-to addresses goes straight to the
					// list; a new customer, or one without addresses, is asked first.
					if (ShipToAddress.hasShipToAddress(this, customerID)) {
						openShipToAddressList(customerID);
					} else {
						new AlertDialog.Builder(CustomerAddEditV1.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.TitleText_AppName))
								.setMessage(getString(R.string.Msg_Add_Shipping_Address)).setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
									@Override
									public void onThrottledDialogClick(DialogInterface arg0, int arg1) {
										openShipToAddressList(shipCustomerId);
									}
								}).setNegativeButton(getString(R.string.Msg_No), new ThrottledDialogClickListener() {
									@Override
									public void onThrottledDialogClick(DialogInterface arg0, int arg1) {
										setResult(Activity.RESULT_OK);
										finish();
									}
								}).show();
					}
				} else {
					new AlertDialog.Builder(CustomerAddEditV1.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.TitleText_AppName))
							.setMessage(getString(R.string.Msg_Add_Shipping_Address)).setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
								@Override
								public void onThrottledDialogClick(DialogInterface arg0, int arg1) {
									openShipToAddressList(shipCustomerId);
								}
							}).setNegativeButton(getString(R.string.Msg_No), new ThrottledDialogClickListener() {
								@Override
								public void onThrottledDialogClick(DialogInterface arg0, int arg1) {
									setResult(Activity.RESULT_OK);
									finish();

								}
							}).show();
				}
			} else {
				setResult(Activity.RESULT_OK);
				finish();
			}
		} catch (Exception e) {
			FileLogger.logException("btnDone", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Back-key confirmation: Yes finishes with RESULT_CANCELED, No only closes the dialog.
	 */
	public final void confirmExit() {
		new AlertDialog.Builder(CustomerAddEditV1.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.Msg_Prompt)).setMessage(getString(R.string.Msg_DoUWantGoBack))
				.setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
					@Override
					public void onThrottledDialogClick(DialogInterface dialog, int which) {
						setResult(Activity.RESULT_CANCELED);
						finish();
					}
				}).setNegativeButton(getString(R.string.Msg_No), null).show();
	}

	/**
	 * Refreshes the shared-list entry at customerPosition from the updated row, with the segment
	 * taken from parentCode. Primary and secondary category codes come from CategoryCode columns
	 * suffixed with the configured level numbers.
	 */
	public final void setEditCustomerData(Cursor cursor) {
		try {
			customerDetails = CustomerSelectionBase.customerList.get(customerPosition);
			if (cursor != null && cursor.moveToFirst()) {
				customerDetails.setCustomerName(cursor.getString(cursor.getColumnIndex("CustomerName")));
				customerDetails.setAddress1(cursor.getString(cursor.getColumnIndex("Address1")));
				customerDetails.setAddress2(cursor.getString(cursor.getColumnIndex("Address2")));
				customerDetails.setAddress3(cursor.getString(cursor.getColumnIndex("Address3")));
				customerDetails.setStreetDescription(CustomerQueries2.getStreetDescription(customerDetails.getAddress3()));
				customerDetails.setCity(cursor.getString(cursor.getColumnIndex("City")));
				customerDetails.setState(cursor.getString(cursor.getColumnIndex("State")));
				customerDetails.setZip(cursor.getString(cursor.getColumnIndex("Zip")));
				customerDetails.setEmail(cursor.getString(cursor.getColumnIndex("Email")));
				customerDetails.setContactPerson(cursor.getString(cursor.getColumnIndex("ContactPerson")));
				customerDetails.setPhone(cursor.getString(cursor.getColumnIndex("Phone")));
				customerDetails.setFax(cursor.getString(cursor.getColumnIndex("Fax")));
				customerDetails.setGeoCodeX(cursor.getString(cursor.getColumnIndex("GeoCodeX")));
				customerDetails.setGeoCodeY(cursor.getString(cursor.getColumnIndex("GeoCodeY")));
				customerDetails.setIdNumber(cursor.getString(cursor.getColumnIndex("IDNumber")));
				customerDetails.setDateOfBirth(cursor.getString(cursor.getColumnIndex("DateofBirth")));
				customerDetails.setHierarchyCode(cursor.getString(cursor.getColumnIndex("HierarchyCode")));
				customerDetails.setSegment(parentCode);
				customerDetails.setCustomerCode(cursor.getString(cursor.getColumnIndex("CustomerCode")));
				customerDetails.setPrimaryCategoryCode(cursor.getString(cursor.getColumnIndex("CategoryCode" + LocationConfig.getPrimaryLevel())));
				customerDetails.setSecondaryCategoryCode(cursor.getString(cursor.getColumnIndex("CategoryCode" + LocationConfig.getSecondaryLevel())));
				customerDetails.setCategoryCode(cursor.getString(cursor.getColumnIndex("CategoryCode")));
				customerDetails.setCategoryCode1(cursor.getString(cursor.getColumnIndex("CategoryCode1")));
				customerDetails.setCategoryCode2(cursor.getString(cursor.getColumnIndex("CategoryCode2")));
				customerDetails.setCategoryCode5(cursor.getString(cursor.getColumnIndex("CategoryCode5")));
				customerDetails.setCategoryCode3(cursor.getString(cursor.getColumnIndex("CategoryCode3")));
				customerDetails.setApplyConditionalDiscount(cursor.getString(cursor.getColumnIndex("ApplyConditionalDiscount")));
				CustomerSelectionBase.customerList.set(customerPosition, customerDetails);
			}
		} catch (Exception e) {
			FileLogger.logException("setEditCustomerData", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Builds a list entry for a newly added customer from its stored row, with zeroed credit
	 * figures, and appends it to the shared list. When the cursor has no row, an empty
	 * CustomerDetails is still appended. The field is cleared afterwards so it does not point at
	 * the appended entry.
	 */
	public final void setNewCustomerData(Cursor cursor) {
		try {
			customerDetails = new CustomerDetails();
			if (cursor != null && cursor.moveToFirst()) {
				cursor.getColumnNames();
				customerDetails.setCustomerName(cursor.getString(cursor.getColumnIndex("CustomerName")));
				customerDetails.setAddress1(cursor.getString(cursor.getColumnIndex("Address1")));
				customerDetails.setAddress2(cursor.getString(cursor.getColumnIndex("Address2")));
				customerDetails.setAddress3(cursor.getString(cursor.getColumnIndex("Address3")));
				customerDetails.setStreetDescription(CustomerQueries2.getStreetDescription(customerDetails.getAddress3()));
				customerDetails.setCity(cursor.getString(cursor.getColumnIndex("City")));
				customerDetails.setState(cursor.getString(cursor.getColumnIndex("State")));
				customerDetails.setZip(cursor.getString(cursor.getColumnIndex("Zip")));
				customerDetails.setEmail(cursor.getString(cursor.getColumnIndex("Email")));
				customerDetails.setContactPerson(cursor.getString(cursor.getColumnIndex("ContactPerson")));
				customerDetails.setPhone(cursor.getString(cursor.getColumnIndex("Phone")));
				customerDetails.setFax(cursor.getString(cursor.getColumnIndex("Fax")));
				customerDetails.setGender(1);
				customerDetails.setDateOfBirth(cursor.getString(cursor.getColumnIndex("DateofBirth")));
				customerDetails.setHierarchyCode(cursor.getString(cursor.getColumnIndex("HierarchyCode")));
				customerDetails.setSegment(parentCode);
				customerDetails.setType(-2);
				customerDetails.setCustomerId(cursor.getInt(cursor.getColumnIndex("CustomerID")));
				customerDetails.setCustomerCode(cursor.getString(cursor.getColumnIndex("CustomerCode")));
				customerDetails.setPrimaryCategoryCode(cursor.getString(cursor.getColumnIndex("CategoryCode" + LocationConfig.getPrimaryLevel())));
				customerDetails.setSecondaryCategoryCode(cursor.getString(cursor.getColumnIndex("CategoryCode" + LocationConfig.getSecondaryLevel())));
				customerDetails.setCategoryCode(cursor.getString(cursor.getColumnIndex("CategoryCode")));
				customerDetails.setDisplayName(cursor.getString(cursor.getColumnIndex("CustomerName")));
				customerDetails.setNotes(cursor.getString(cursor.getColumnIndex("Notes")));
				customerDetails.setNoOfTills(cursor.getString(cursor.getColumnIndex("NoOfTills")));
				customerDetails.setCreditLimit(0.0);
				customerDetails.setAvailableCredit(0.0);
				customerDetails.setOutstandingAmount(0.0);
				customerDetails.setPaymentTerms("");
				customerDetails.setBalance(0.0);
				customerDetails.setGeoCodeX(cursor.getString(cursor.getColumnIndex("GeoCodeX")));
				customerDetails.setGeoCodeY(cursor.getString(cursor.getColumnIndex("GeoCodeY")));
				customerDetails.setIdNumber(cursor.getString(cursor.getColumnIndex("IDNumber")));
				customerDetails.setCategoryCode1(cursor.getString(cursor.getColumnIndex("CategoryCode1")));
				customerDetails.setCategoryCode2(cursor.getString(cursor.getColumnIndex("CategoryCode2")));
				customerDetails.setCategoryCode5(cursor.getString(cursor.getColumnIndex("CategoryCode5")));
				customerDetails.setCategoryCode3(cursor.getString(cursor.getColumnIndex("CategoryCode3")));
				customerDetails.setCstId(cursor.getInt(cursor.getColumnIndex("CstID")));
			}
			CustomerSelectionBase.customerList.add(customerDetails);
			customerDetails = null;
		} catch (Exception e) {
			FileLogger.logException("setNewCustomerData", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Shows a GPS error with one OK button that closes the dialog.
	 */
	public final void showGpsFailedMessage(String message) {
		try {
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.Msg_GpsError)).setMessage(message)
					.setPositiveButton(getString(R.string.LblText_Ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (dialog != null)
								dialog.dismiss();
						}
					}).show();
		} catch (Exception e) {
			FileLogger.logException("showGPSFailedMessage", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Hands the rows to PickupSearchList through its static sourceItems and launches it with
	 * request code 1; with no rows, only a toast is shown.
	 */
	public void openPickupSearch(String dialogTitle, ArrayList<HashMap<String, String>> items, String dateFormat) {
		if (items.size() > 0) {
			PickupSearchList.sourceItems = items;
			Intent pickupSearch = new Intent(this, PickupSearchList.class);
			pickupSearch.putExtra("TitleText", dialogTitle);
			pickupSearch.putExtra("FieldValueFormat", dateFormat);
			CommonMethodsV2.launchPendingIntent(this, pickupSearch, 1);
		} else {
			Toast.makeText(this, getString(R.string.Msg_DataNotAvailable), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Needs AppUtils.isBatteryAboveThreshold, else only a low-battery notice is shown. A
	 * cancelable progress dialog stays up while GpsPollTask polls; cancelling it stops the timer
	 * and posts message 1, which gpsHandler reports as a timeout.
	 */
	public final void startGpsCapturing() {
		try {
			if (AppUtils.isBatteryAboveThreshold()) {
				gpsTracker = new LocationTracker(this);
				gpsProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.TitleText_AppName), getString(R.string.LblText_AcquiringGps), true, true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						gpsHandler.sendEmptyMessage(1);
						gpsTimer.cancel();
						if (gpsProgressDialog != null && gpsProgressDialog.isShowing())
							gpsProgressDialog.dismiss();
					}
				});
				startGpsTimer();
			} else {
				new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.TitleText_AppName).setMessage(R.string.battery_low)
						.setNeutralButton(R.string.LblText_Ok, null).show();
			}
		} catch (Exception e) {
			FileLogger.logException("startGpsCapturing", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Opens the ship-to list with request code 2; when it returns, onActivityResult finishes this
	 * screen whatever its result.
	 */
	public final void openShipToAddressList(int customerId) {
		Intent addPayment = new Intent(CustomerAddEditV1.this, ShipToAddressList.class);
		addPayment.putExtra("CustomerId", customerId);
		addPayment.putExtra("OLTYPE", oltype);
		addPayment.putExtra("SUBTYPE", subType);
		CommonMethodsV2.launchPendingIntent(CustomerAddEditV1.this, addPayment, 2);
	}

	/**
	 * Swipe right leaves without saving or confirming.
	 */
	@Override
	public void onSwipeRight() {
		setResult(Activity.RESULT_CANCELED);
		finish();
		super.onSwipeRight();
	}

	@Override
	public void onSwipeLeft() {
		// Swipe left acts like the Done button.
		onDoneClicked();
		super.onSwipeLeft();
	}

	/**
	 * Runs on the Timer's thread: copies the tracker's coordinates and, once both are non-zero,
	 * posts message 0 to gpsHandler and stops polling.
	 */
	public class GpsPollTask extends TimerTask {
		public GpsPollTask() {
		}

		@Override
		public void run() {
			try {
				gpsLatitude = gpsTracker.getLatitude();
				gpsLongitude = gpsTracker.getLongitude();
			} catch (Exception e) {
				FileLogger.logException("TimerTask", e, this.getClass().getSimpleName());
			}
			try {
				if (gpsLatitude != 0 && gpsLongitude != 0) {
					gpsHandler.sendEmptyMessage(0);
					gpsTimer.cancel();
				}
			} catch (Exception e) {
				FileLogger.logException("TimerTask1", e, this.getClass().getSimpleName());
			}
		}
	}

	public final void startGpsTimer() {
		this.gpsTimer = new Timer();
		// First poll after 100 ms, then every second until a fix arrives or the dialog is
		// cancelled.
		this.gpsTimer.schedule(new GpsPollTask(), 100L, 1000L);
	}

	/**
	 * Checks fields in order and stops at the first failure with a toast. Required fields must be
	 * non-empty, except pick-up lists, which fail only when empty while their tag has rows to
	 * choose. Text fields pass through stripForbiddenTokens and e-mail checks, dates may not be
	 * after today, and geo-codes may be mandatory. Any exception counts as invalid.
	 */
	public final boolean validateData() {
		try {
			for (FormField field : fieldRows) {
				String fieldValue = CustomizationDetails.getFieldValue(field);
				if (field.isRequired() && fieldValue.equals("")) {
					// Field type 3 = pick-up list; it is only required when it has something to pick
					if (field.getFieldType() != 3) {
						// Validation type 2 = e-mail
						if (field.getValidationType() == 2) {
							if (fieldValue.equals("")) {
								Toast.makeText(this, field.getErrorMessage(), Toast.LENGTH_SHORT).show();
								return false;
							}
						} else {
							Toast.makeText(this, field.getErrorMessage(), Toast.LENGTH_SHORT).show();
						}
						return false;
					}
					FieldTag tag = (FieldTag) field.getView().getTag();
					ArrayList<String[]> items = tag.getItems();
					if (items.size() > 0) {
						Toast.makeText(this, field.getErrorMessage(), Toast.LENGTH_SHORT).show();
						return false;
					}
				}
				if (field.getFieldType() == 2) {
					AppUtils.stripForbiddenTokens((EditText) field.getView());
					// An empty optional e-mail is accepted; only a non-empty value must match
					// isValidEmail.
					if (field.getValidationType() == 2 && fieldValue.length() > 0 && !isValidEmail(fieldValue)) {
						Toast.makeText(this, getString(R.string.Msg_InvalidEmail), Toast.LENGTH_SHORT).show();
						return false;
					}
				}
				if (field.getFieldType() == 4) {
					String value = AppUtils.getFieldText(field);
					if (!value.isEmpty()) {
						Calendar c = Calendar.getInstance();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						// Formatting and re-parsing today drops the time of day, so a date equal
						// to today passes and only a later one fails.
						String strCurrentDate = sdf.format(c.getTime());
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
						Date currentDate = formatter.parse(strCurrentDate);
						Date enteredDate = formatter.parse(value);
						if (currentDate.compareTo(enteredDate) < 0) {
							Toast.makeText(this, getString(R.string.Msg_FutureDate), Toast.LENGTH_SHORT).show();
							return false;
						}
					}
				}
			}
			// Either coordinate still at "0" blocks saving when geo-codes are mandatory.
			if (AppSettings.geoCodeMandatory == 1 && (geoCodeX.equals("0") || geoCodeY.equals("0"))) {
				Toast.makeText(this, getString(R.string.Msg_newCustomerGeoCode), Toast.LENGTH_SHORT).show();
				return false;
			}
			return true;
		} catch (Exception e) {
			FileLogger.logException("validateData", e, this.getClass().getSimpleName());
			return false;
		}
	}

	@Override
	public boolean onCustomMenuItemClick(MenuItem menuItem) {
		// Unhandled menu ids return false so the event can be handled elsewhere.
		boolean consumeEvent = true;

		try {
			switch (menuItem.getItemId()) {
			case R.id.item_next:
				onDoneClicked();
				break;
			case R.id.item_gps:
				requestGpsCapture();
				break;
			default:
				consumeEvent = false;
			}
		} catch (Exception e) {
			FileLogger.logException("onOptionsItemSelected2", e, this.getClass().getSimpleName());
		}

		return consumeEvent;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Request 1 is the street search. The returned position indexes the filtered list when
			// the search was filtered, else the full streetList; every street field gets that
			// row's Desc and Id.
			if (requestCode == 1) {
				int index = data.getIntExtra("PositionName", 0);
				HashMap<String, String> item = null;
				if (PickupSearchList.fromFilteredList)
					item = PickupSearchList.filteredItems.get(index);
				else
					item = streetList.get(index);
				for (FormField field : fieldRows) {
					if (field.getFieldType() == 5) {
						Button buttonStreet = (Button) field.getView();
						buttonStreet.setText(item.get("Desc"));
						FieldTag tag = (FieldTag) buttonStreet.getTag();
						tag.setValue(item.get("Id"));
					}
				}
			}
		}
		// Request 2 is the ship-to list; returning from it always ends this screen with RESULT_OK.
		if (requestCode == 2) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_add_edit_customized);
		try {
			int[] itemIDs = new int[] { R.id.item_gps, R.id.item_next };
			setupToolbars(true, false, true, false, false, itemIDs, null, getString(R.string.TitleText_AddNewCustomer));
			customerStatus = getIntent().getIntExtra("CustomerStatus", 0);
			customerPosition = -1;
			// Cancelled is the default result until a save sets RESULT_OK.
			setResult(Activity.RESULT_CANCELED, new Intent());
			// initialize builds fieldRows first; customerId is read before loadData, which needs
			// it in edit mode.
			initialize();
			customerId = getIntent().getIntExtra("CustomerId", 0);
			loadData();
		} catch (Exception e) {
			FileLogger.logException("onCreate", e, this.getClass().getSimpleName());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation and is consumed; other keys return false without reaching the
		// base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		}
		return false;
	}

	public boolean isValidEmail(String email) {
		try {
			// Accepts dot-separated segments of letters, digits, underscore and hyphen before the
			// @, dot-separated host labels after it, and a final label of two or more letters. A
			// host without such a dotted final label, or two dots in a row, does not match.
			Pattern pattern = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");
			Matcher matcher = pattern.matcher(email);
			return matcher.matches();
		} catch (Exception e) {
			FileLogger.logException("emailValidator", e, this.getClass().getSimpleName());
			return false;
		}
	}

	/**
	 * Linear scan of the shared list for customerId; the first match wins and no match leaves
	 * customerPosition unchanged.
	 */
	public final void getCustomerPosition() {
		CustomerDetails cd = null;
		try {
			for (int i = 0; i < CustomerSelectionBase.customerList.size(); i++) {
				cd = CustomerSelectionBase.customerList.get(i);
				if (customerId == cd.getCustomerId()) {
					customerPosition = i;
					break;
				}
			}
		} catch (Exception e) {
			FileLogger.logException("getCustomerPosition", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Turns a stored code into button text, or an empty string when nothing matches. Code 1 takes
	 * the first row whose column 0 is a prefix of the value, so list order decides between
	 * overlapping codes. Code 2 matches Hierarchy_Code without a base currency code, else column
	 * 0, and returns the name. Other pick-up lists match column 0 and return column 1; street
	 * fields match Id and return Desc.
	 */
	public final String getDisplayValue(FormField field, String fieldValue) {
		String value = "";
		if (field.getFieldType() == 3) {
			for (String item[] : getPickupListValues(field)) {
				if (field.getFieldCode().equals(Integer.toString(1))) {
					if (fieldValue.startsWith(item[0]))
						return item[2];
				} else if (field.getFieldCode().equals(Integer.toString(2))) {
					if(LocationConfig.getBaseCurrencyCode().isEmpty()) {
						if(fieldValue.equals(item[1]))
							return item[2];
					} else {
						if(fieldValue.equals(item[0]))
							return item[2];
					}
				} else {
					if (fieldValue != null && fieldValue.equals(item[0])) {
						return item[1];
					}
				}
			}
		} else if (field.getFieldType() == 5) {
			Iterator<HashMap<String, String>> iterator = getStreetList(field).iterator();
			while (iterator.hasNext()) {
				HashMap<String, String> item = iterator.next();
				if (item.get(streetKeys[0]).equals(fieldValue)) {
					return item.get(streetKeys[1]);
				}
			}
		}
		return value;
	}
}
