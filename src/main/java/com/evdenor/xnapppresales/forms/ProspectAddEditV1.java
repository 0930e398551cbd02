/*
 * Runs a screen for adding or editing a prospect. It builds its inputs from database field
 * definitions and fills option lists, a street pickup list and hierarchy lists from database
 * queries. Each input keeps its options and chosen code in its view tag; the click listeners read
 * and write the tag, and the validator and repository later read the values through the form
 * fields. In edit mode the stored row is loaded into the inputs, and Done either just closes or
 * saves. In add mode Done validates, runs a GPS capture, then chains a prospect survey (request 2)
 * and an optional competitor survey (request 3) before saving, while the street pickup uses
 * request 1.
 */
package com.evdenor.xnapppresales.forms;

import android.annotation.SuppressLint;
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

import app.data.CustomizationDetails;
import app.data.CustomerQueries2;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.NewCustomerRepo;
import app.data.SurveyRepository;
import app.data.VisitSession;
import app.form.FieldTag;
import app.form.FormField;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.FormViewBuilder;
import app.util.LocationTracker;

import app.ui.ThrottledDialogClickListener;

import com.evdenor.xnapppresales.ProspectScreen;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;

import gps.GpsCapture;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fields are public and shared by the listeners, the GPS handler and the result callbacks; most
 * are set by initialize or the load methods.
 */
public class ProspectAddEditV1 extends XnappBaseActivity {
	public XnappPreSalesMain preSalesApp;
	public ProgressDialog progressDialog;
	/**
	 * Built in initialize; each view's tag holds the field's index back into this list, along with
	 * its current value and the options the listeners show.
	 */
	public ArrayList<FormField> formFields;
	public String screenId;
    public LocationTracker gpsTask;
	/**
	 * A fresh id made in startProspectSurvey; it goes to the repository and to both survey
	 * screens, so their records share one key.
	 */
	public String prospectKey;
	/**
	 * Replaced in loadProspectData by an entry from a ProspectScreen static list; its isNew flag
	 * decides whether edit-mode fields become read-only and whether Done saves.
	 */
	public ProspectScreen.Prospect prospectState = new ProspectScreen().new Prospect();
	/**
	 * Row key used to read the stored prospect and to update it on save; it is set only from the
	 * intent extra.
	 */
	public String prospectId;
    public NewCustomerRepo prospectRepository = null;
	/**
	 * Stay "0" unless read from the stored row or set by a GPS message; saveAndFinish hands them
	 * to the repository before storing.
	 */
	public String geoCodeX = "0", geoCodeY = "0";
	/**
	 * Index into ProspectScreen.nearbyProspects when the filter is 0 or 1, else into allProspects,
	 * for the prospect being edited.
	 */
	public int positionId = -1, filterId = -1;
	public String selectedCategoryName;
	/**
	 * Code of the chosen primary hierarchy entry; when non-empty it narrows the filtered sub type
	 * query in loadSubTypes.
	 */
	public String selectedAreaCode = "";
	public String selectedTypeName;
	public String selectedOlSubName;
	/**
	 * Rows are {code, label}; category1List to category9List hold categories 1 to 9, which
	 * getOptionsForField serves for field codes 3 to 11.
	 */
	public ArrayList<String[]> category1List, category2List, category3List, category4List, category5List,
			category6List, category7List, category8List, category9List, areaTypeList, subTypeList,
			filteredSubTypeList;
	/**
	 * subCategoryEnabled gates subCategoryClickListener. It turns true when no field has code 1,
	 * after a primary choice, or when an edited prospect already has a hierarchy label.
	 */
	public boolean hasPrimaryCategoryField = false,subCategoryEnabled = false;
    /**
     * Street rows keyed by mapKeys {"Id", "Desc"}; they are served to pickup fields with code 12
     * and indexed by the position the search screen returns.
     */
    public ArrayList<HashMap<String, String>> pickupItems;
    public String[] mapKeys;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Abort if another instance of this form is already loaded.
		if (AppUtils.checkAndMarkActivityLoaded(this)) {
			finish();
			return;
		}

		setContentView(R.layout.customer_add_edit_customized);
		preSalesApp = (XnappPreSalesMain) getApplicationContext();
        try {
            setupToolbars(true, false, true, false, false,
                    new int[]{R.id.item_next}, null, getString(R.string.TitleText_AddCustomerProspect));
            // Defaults the result to cancelled, so leaving by any path that does not set OK
            // reports no change to the caller.
            setResult(RESULT_CANCELED, new Intent());
			// Any failure while building is logged and leaves the screen partly built rather than
			// closing it.
			initialize();
		} catch (Exception ex) {
			FileLogger.logException("onCreate", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Reads the launch extras, builds the fields and wires a click listener per control type. It
	 * loads the lists before the edit data, because labels for stored codes are looked up in those
	 * lists.
	 */
	public final void initialize() {
		try {
			if (getIntent().getStringExtra("ScreenId") != null)
				screenId = getIntent().getStringExtra("ScreenId");
			// A missing extra leaves -1, which only matters in edit mode, where these values index
			// the ProspectScreen lists.
			positionId = getIntent().getIntExtra("PositionId", -1);
			filterId = getIntent().getIntExtra("FilterId", -1);
			if (getIntent().getStringExtra("ProspectId") != null)
				prospectId = getIntent().getStringExtra("ProspectId");

            prospectRepository = new NewCustomerRepo(this);

			// Load fields sourced from database.
			LinearLayout layoutContent = (LinearLayout) findViewById(R.id.linLayoutBody);
			FormViewBuilder formViewBuilder = new FormViewBuilder(this);
			formFields = formViewBuilder.loadFields(this, layoutContent, "ADD_EDIT_PROSPECT",
					"ADD_EDIT_PROSPECT_BODY");

			// Control types: 3 option list, 4 date picker, 5 pickup list.
			for (FormField formField : formFields) {
				if (formField.getControlType() == 3) {
					// Field code "1" is the primary hierarchy picker and "2" the sub type picker
					// that the primary choice filters.
					if (formField.getFieldCode().equals(String.valueOf(1))) {
						hasPrimaryCategoryField = true;
						formField.getView().setOnClickListener(primaryCategoryClickListener);
					} else if (formField.getFieldCode().equals(String.valueOf(2))) {
						formField.getView().setOnClickListener(subCategoryClickListener);
					} else {
						formField.getView().setOnClickListener(categoryClickListener);
					}
				} else if (formField.getControlType() == 4) {
					formField.getView().setOnClickListener(dateClickListener);
				} else if (formField.getControlType() == 5) {
                    formField.getView().setOnClickListener(pickupClickListener);
                }
			}

			// Primary field is not found. Then the sub type picker is enabled directly.
			if (!hasPrimaryCategoryField) {
				subCategoryEnabled = true;
			}

			// Load all the lists from db.
			loadAllLists();

			// Call load data if the activity is called from Edit customer screen.
			if (screenId != null && screenId.equalsIgnoreCase("ProspectScreenEditable")) {
				if (prospectId != null) {
                    loadProspectData();
                }
			}

		} catch (Exception ex) {
			FileLogger.logException("initialize", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Loads all sub types unfiltered, then area types, streets and categories. refreshFieldValues
	 * runs last because it copies these lists into the field tags.
	 */
	public final void loadAllLists() {
		loadSubTypes(true);

		loadAreaTypes();

		loadStreetList();
		loadCategoryData();

		// Update the field values.
		refreshFieldValues();
	}

	/**
	 * Option lists are attached to tags because the listeners receive only the view. For code 2
	 * this also re-runs the filtered query through getOptionsForField, and pickup fields with
	 * codes other than 12 get a null list.
	 */
	public final void refreshFieldValues() {
		// Update the field values.
		for (FormField formField : formFields) {
			if (formField.getControlType() == 3) {
				// Have to store this info to tag. Because of only having click listener for the view.
				FieldTag tag = (FieldTag) formField.getView().getTag();
				tag.setOptions(getOptionsForField(formField));
			}  else if (formField.getControlType() == 5) {
                FieldTag fieldTag = (FieldTag) formField.getView().getTag();
                fieldTag.setPickupItems(getPickupOptionsForField(formField));
            }
		}
	}

	@Override
	public void onDestroy() {
		// Releases the loaded-once mark set in onCreate so the form can be opened again.
		AppUtils.clearActivityLoaded(this, "ProspectAddEdit - onDestroy");
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The language is reapplied each time the screen returns to the front.
		AppUtils.setLanguage(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation instead of closing; returning true consumes it, and other
		// keys return false without reaching the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		}
		return false;
	}
	
	/**
	 * Picks the cached prospect for its hierarchy label and isNew flag, then reads the stored row
	 * and puts each column's value into its input. A field without a column name gets the selected
	 * area code if its code is 1, else its default value.
	 */
	public final void loadProspectData() {
		try {
			if (filterId == 0 || filterId == 1) {
				prospectState = ProspectScreen.nearbyProspects.get(positionId);
			} else {
				prospectState = ProspectScreen.allProspects.get(positionId);
			}
			Cursor cursor = prospectRepository.getNewCustomerData(prospectId);
			
			//Load the data to the screen
			if (cursor.moveToFirst()) {
                // A non-empty hierarchy label becomes the primary selection, which enables and
                // filters the sub type picker before any labels for code 2 are looked up.
                if (prospectState != null && !prospectState.getHierarchyLabel().equals("")) {
                    selectedAreaCode = prospectState.getHierarchyLabel();
					subCategoryEnabled = true;
					loadSubTypes(false);
                }
				for (FormField formField : formFields) {
					String value = "";
					if (formField.getColumnName() != null && !formField.getColumnName().equals("")) {
						value = cursor.getString(cursor.getColumnIndex(formField.getColumnName()));
					} else {
						//Set the selected categories id.
						if (formField.getFieldCode().equals(Integer.toString(1))) {
							value = selectedAreaCode;
						} else {
							value = formField.getDefaultValue();
						}
					}
					
					View view = formField.getView();
					switch (formField.getControlType()) {
						case 3: // option list
							((Button)formField.getView()).setText(findFieldLabel(formField, value));
							((FieldTag) formField.getView().getTag()).setValue(value);

							// Have to store this info to tag. Because of only having click listener for the view.
							if (formField.getFieldCode().equals(Integer.toString(2))) {
								findFieldLabel(formField, value);

                                FieldTag fieldTag = (FieldTag) formField.getView().getTag();
                                fieldTag.setOptions(getOptionsForField(formField));
							}

                            // Not a new prospect: make the field read-only.
                            if (prospectState.getIsNew() != 1) {
                                view.setFocusable(false);
                                view.setFocusableInTouchMode(false);
                                view.setClickable(false);
                            }
							break;
						case 4: // date picker
							//Set date to the field here.
							if (value != null && !value.equals("")) {
								String displayFormat;
								try {
									// The display pattern is the part of the default value before
									// the first colon, e.g. "dd-MM-yyyy:x" gives "dd-MM-yyyy". A
									// null default throws and an empty one is caught below; both
									// fall back to "dd/MM/yyyy". Stored dates are parsed as
									// yyyy-MM-dd.
									displayFormat = formField.getDefaultValue().split(":")[0];
								} catch (Exception ex) {
									displayFormat = "dd/MM/yyyy";
								}
								if (displayFormat == null || displayFormat.equals(""))
									displayFormat = "dd/MM/yyyy";
								Calendar calendar = Calendar.getInstance();
					    		calendar.setTime(AppUtils.parseDate(value, "yyyy-MM-dd"));
					    		
					    		((Button)formField.getView()).setText(AppUtils.formatDate(calendar.getTime(), displayFormat));
								((FieldTag) formField.getView().getTag()).setValue(value);

                                // Not a new prospect: make the field read-only.
                                if (prospectState.getIsNew() != 1) {
                                    view.setFocusable(false);
                                    view.setFocusableInTouchMode(false);
                                    view.setClickable(false);
                                }
							}
							break;
						case 2: // text input
							((EditText)formField.getView()).setText(value);
                            // Not a new prospect: make the field read-only.
                            if (prospectState.getIsNew() != 1) {
                                view.setFocusable(false);
                                view.setFocusableInTouchMode(false);
                                view.setClickable(false);
                            }
							break;
                        case 5: // pickup list
                            ((Button)formField.getView()).setText(findFieldLabel(formField, value));
                            ((FieldTag) formField.getView().getTag()).setValue(value);
                            // Not a new prospect: make the field read-only.
                            if (prospectState.getIsNew() != 1) {
                                view.setFocusable(false);
                                view.setFocusableInTouchMode(false);
                                view.setClickable(false);
                            }
                            break;
					}
				}
			}
			
			// Coordinates come from the current row, so a later save of this prospect writes back
			// the stored values unless a GPS message replaces them.
			geoCodeX = cursor.getString(cursor.getColumnIndex("GeoCodeX"));
			geoCodeY = cursor.getString(cursor.getColumnIndex("GeoCodeY"));
		} catch (Exception ex) {
			FileLogger.logException("loadCustomerData", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Rebuilds the street list in place and sets mapKeys, which findFieldLabel needs in order to
	 * label pickup fields.
	 */
	public final void loadStreetList() {
        mapKeys = new String[]{"Id", "Desc"};
        if (pickupItems == null)
            pickupItems = new ArrayList<>();
        pickupItems.clear();
        Cursor cursor = new CustomerQueries2(this).getDistrictList();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                LinkedHashMap<String, String> data = new LinkedHashMap<>();
                data.put(mapKeys[0], cursor.getString(cursor.getColumnIndex("StreetCode")));
                data.put(mapKeys[1], cursor.getString(cursor.getColumnIndex("StreetDescription")));

                pickupItems.add(data);
            } while (cursor.moveToNext());
            cursor.close();
        }
	}

	/**
	 * Area types come from reason list 50; each row becomes {ListIDCode, Description} and is
	 * served to fields with code 22.
	 */
	public final void loadAreaTypes() {
		try {
			if (areaTypeList == null) {
				areaTypeList = new ArrayList<>();
			}
			areaTypeList.clear();
			Cursor cursor = DbCommon.getReasonList(this, 50);
			
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String code = cursor.getString(cursor.getColumnIndex("ListIDCode"));
					String name = cursor.getString(cursor.getColumnIndex("Description"));
					areaTypeList.add(new String[] { code, name });
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			FileLogger.logException("loadAreaTypeDetails", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * With true, loads all hierarchy entries at the full level into subTypeList. With false,
	 * replaces filteredSubTypeList with entries at the filtered level, under selectedAreaCode when
	 * it is set. A new list object is made on each call, so a tag keeps the old list until it is
	 * handed the new one.
	 */
	public final void loadSubTypes(boolean loadAllTypes) {
		try {
			if (loadAllTypes) {
				subTypeList = new ArrayList<>();
			} else {
				filteredSubTypeList = new ArrayList<>();
			}
			Cursor cursor = null;
			if (loadAllTypes) {
				cursor = DbCommon.getCustomerHierarchy(this, LocationConfig.getAllLevelCode(), null, false);
			} else {
				if (selectedAreaCode == null || selectedAreaCode.equals("")) {
					cursor = DbCommon.getCustomerHierarchy(this, LocationConfig.getFilteredLevelCode(), null, false);
				} else {
					cursor = DbCommon.getCustomerHierarchy(this, LocationConfig.getFilteredLevelCode(), selectedAreaCode, false);
				}
			}
			String idColumnName = "Hierarchy_Code";
			String nameColumnName = "Hierarchy_Name";
			String secondaryColumnName = "Hierarchy_NameA";
			// With a non-English language set, the local-language column is read first; in either
			// case an empty name falls back to the other column, so a row with an empty
			// Hierarchy_NameA shows its Hierarchy_Name.
			if (AppSettings.language != null && AppSettings.language.length() != 0
					&& !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
				nameColumnName = "Hierarchy_NameA";
				secondaryColumnName = "Hierarchy_Name";
			}

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						String value = cursor.getString(cursor.getColumnIndex(nameColumnName));
						if (value == null || value.length() == 0) {
							value = cursor.getString(cursor.getColumnIndex(secondaryColumnName));
						}
						String key = cursor.getString(cursor.getColumnIndex(idColumnName));
						if (loadAllTypes) {
							subTypeList.add(new String[]{ key, value });
						} else {
							filteredSubTypeList.add(new String[]{ key, value });
						}
					} while (cursor.moveToNext());
				}

				cursor.close();
			}
		} catch (Exception ex) {
			FileLogger.logException("loadSubTypeList", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Clears all nine lists, then queries categories 1 to 9 in turn and adds each row's number and
	 * description to the matching list; a null cursor leaves that list empty.
	 */
	public final void loadCategoryData() {
		try {
			if (category1List == null) {
				category1List = new ArrayList<>();
			}
			category1List.clear();

			if (category2List == null) {
				category2List = new ArrayList<>();
			}
			category2List.clear();

			if (category3List == null) {
				category3List = new ArrayList<>();
			}
			category3List.clear();

			if (category4List == null) {
				category4List = new ArrayList<>();
			}
			category4List.clear();

			if (category5List == null) {
				category5List = new ArrayList<>();
			}
			category5List.clear();

			if (category6List == null) {
				category6List = new ArrayList<>();
			}
			category6List.clear();

			if (category7List == null) {
				category7List = new ArrayList<>();
			}
			category7List.clear();

			if (category8List == null) {
				category8List = new ArrayList<>();
			}
			category8List.clear();

			if (category9List == null) {
				category9List = new ArrayList<>();
			}
			category9List.clear();

			for (int categoryNumber = 1; categoryNumber <= 9; categoryNumber++) {
				Cursor cursor = DbCommon.getCustomerCategoryDetails(this, categoryNumber);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							String key = cursor.getString(cursor.getColumnIndex("CategoryNumber"));
							String value = cursor.getString(cursor.getColumnIndex("CategoryDescription"));
							switch (categoryNumber) {
								case 1:
									category1List.add(new String[] { key, value });
									break;
								case 2:
									category2List.add(new String[] { key, value });
									break;
								case 3:
									category3List.add(new String[] { key, value });
									break;
								case 4:
									category4List.add(new String[] { key, value });
									break;
								case 5:
									category5List.add(new String[] { key, value });
									break;
								case 6:
									category6List.add(new String[] { key, value });
									break;
								case 7:
									category7List.add(new String[] { key, value });
									break;
								case 8:
									category8List.add(new String[] { key, value });
									break;
								case 9:
									category9List.add(new String[] { key, value });
									break;
							}
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			}
		} catch (Exception ex) {
			FileLogger.logException("loadCategoryData", ex, this.getClass().getSimpleName());
		}
	}
	
	@Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        try {
            int itemId = item.getItemId();
            if (itemId != R.id.item_next) {
                return false;
            }
            handleDone();
        } catch (Exception ex) {
            FileLogger.logException("onToolBarMenuItemSelected", ex, this.getClass().getSimpleName());
        }
        return true;
    }

	@Override
	public void onSwipeRight() {
        setResult(RESULT_CANCELED);
        finish();
        super.onSwipeRight();
	}

    @Override
    public void onSwipeLeft() {
        // Swiping left acts like the Next item, while swiping right cancels without a prompt.
        handleDone();
        super.onSwipeLeft();
    }

	/**
	 * Only Yes closes, with a cancelled result; No just dismisses the dialog.
	 */
	public final void confirmExit() {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getString(R.string.Msg_Prompt))
				.setMessage(getString(R.string.Msg_DoUWantGoBack))
				.setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setResult(RESULT_CANCELED);
						finish();
					}
				}).setNegativeButton(getString(R.string.Msg_No), null).show();
	}

    /**
     * Does nothing further when validation fails, since validateData has already shown the reason.
     * In edit mode a prospect that is not new only closes with OK without saving, and a new one
     * saves at once with its stored coordinates.
     */
    public void handleDone() {
        try {
            if (validateData()) {
                if (screenId != null && screenId.equalsIgnoreCase("ProspectScreenEditable")) {
                    if (prospectState.getIsNew() != 1) {
                    	setResult(RESULT_OK);
    		            finish();
                    } else {
                        saveAndFinish();
                    }
                } else {
                	// Reset GeoCode details.
                	preSalesApp.totalTarget = 0.0d;
                	preSalesApp.totalSales = 0.0d;
                    startGpsCapture();
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("btnDone", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Starts a capture directly, skipping both validation and the reset of the shared totals that
     * handleDone performs.
     */
    public void onBtnGPSCapture(View view) {
        startGpsCapture();
    }

	public final void startGpsCapture() {
		try {
			// The capture reports back through gpsHandler using a message code.
			new GpsCapture(this, gpsHandler, false, 0).start();
		} catch (Exception ex) {
			FileLogger.logException("startGpsCapturing", ex, this.getClass().getSimpleName());
		}
	}
    
    @SuppressLint("HandlerLeak")
    public final Handler gpsHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            try {
                switch (message.what) {
                    case 0:
                    	double x = preSalesApp.totalTarget;
                        double y = preSalesApp.totalSales;
                        Toast.makeText(ProspectAddEditV1.this, getString(R.string.Msg_ProspectGeoCodeSuccessfull), Toast.LENGTH_LONG).show();
                        
                        geoCodeX = String.valueOf(x);
                        geoCodeY = String.valueOf(y);
                        
                        if (progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        if (screenId != null && screenId.equalsIgnoreCase("ProspectScreenEditable")) {
                            if (prospectState.getIsNew() != 1) {
                            	setResult(RESULT_OK);
            		            finish();
                            } else if (validateData()) {
                                saveAndFinish();
                            }
                        } else if(x!= 0 && y != 0 && validateData()) {
                			startProspectSurvey();
                		}
                        break;
                    case 2:
                    	double latitude = preSalesApp.totalSales;
                        double longitude = preSalesApp.totalTarget;
                        if(latitude == 0 && longitude == 0) {
                        	AppUtils.showCustomToast(getApplicationContext(), getString(R.string.LblText_Location_Not_Geocoded));
                        }
                        
                        if (screenId != null && screenId.equalsIgnoreCase("ProspectScreenEditable")) {
                        	setResult(RESULT_OK);
    		                finish();
                        } else if(latitude != 0 && longitude != 0 && validateData()) {
                			startProspectSurvey();
                		}
                        break;
                    default: //Failure
                        showGpsFailedMessage(getString(R.string.LblText_GpsTimeOut));
                }
                if (gpsTask != null) {
                    gpsTask.stopUpdates();
                }
            } catch (Exception ex) {
                // An error while handling a message shows the exception dialog and still dismisses
                // the progress dialog and stops the tracker, as the normal path does.
                showGpsFailedMessage(getString(R.string.LblText_GpsExceptionOccured));
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if (gpsTask != null) {
                    gpsTask.stopUpdates();
                }
                FileLogger.logException("updateHandler", ex, this.getClass().getSimpleName());
            }
        }
    };

	/**
	 * OK only dismisses the dialog; the form stays open, so the user can press Done again.
	 */
	public final void showGpsFailedMessage(String message) {
		try {
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(getString(R.string.Msg_GpsError))
					.setMessage(message)
					.setPositiveButton(getString(R.string.LblText_Ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (dialog != null) {
										dialog.dismiss();
									}
								}
							}).show();
		} catch (Exception ex) {
			FileLogger.logException("showGPSFailedMessage", ex, this.getClass().getSimpleName());
		}
	}
	
	/**
	 * Sets the geocodes on the repository before either store call. Edit mode updates the row for
	 * prospectId and opens the prospect list again; add mode stores a new row with route 0 and
	 * both status values 1, using the id set in startProspectSurvey.
	 */
	public void saveAndFinish() {
        try {
        	// Set the GeoCode in the prospect table.
        	prospectRepository.setGeoCodeX(geoCodeX);
        	prospectRepository.setGeoCodeY(geoCodeY);
        	
            if (screenId != null && screenId.equalsIgnoreCase("ProspectScreenEditable")) {
                prospectRepository.updateNewCustomer(formFields, prospectId);
                Toast.makeText(this, getString(R.string.Msg_UpdateSuccess), Toast.LENGTH_SHORT).show();
                CommonMethodsV2.launchPendingIntent(this, new Intent(this, ProspectScreen.class), 0);
                setResult(RESULT_OK);
                finish();
            } else {
            	prospectRepository.setRouteNumber(0);
            	prospectRepository.setCustomerStatusCode((byte) 1);
            	prospectRepository.setCustomerStatus((byte) 1);
                prospectRepository.saveNewCustomer(formFields);
                Toast.makeText(this, getString(R.string.Msg_AddSuccess), Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }
        } catch (Exception ex) {
            FileLogger.logException("btnDone", ex, this.getClass().getSimpleName());
        }
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK) {
            // Result of the pickup search list.
            if (requestCode == 1) {
                HashMap<String, String> selectedOption;
                // The returned position indexes the search screen's filtered list when the user
                // had filtered, else the full street list; e.g. position 3 in a filtered view
                // picks filteredItems entry 3, not pickupItems entry 3.
                if (PickupSearchList.fromFilteredList)
                    selectedOption = PickupSearchList.filteredItems.get(data.getIntExtra("PositionName", 0));
                else
                    selectedOption = pickupItems.get(data.getIntExtra("PositionName", 0));
                // Every pickup field receives the choice, not only the one tapped, since the
                // result carries no field index.
                for (FormField field : formFields) {
                    if (field.getControlType() == 5) {
                        Button tv = (Button) field.getView();
                        tv.setText(selectedOption.get("Desc"));
                        FieldTag tag = (FieldTag) tv.getTag();
                        tag.setValue(selectedOption.get("Id"));
                    }
                }
            }
		}
		
		if (requestCode == 2 && resultCode == RESULT_OK) {
			startCompetitorSurvey();
		}
		
		if (requestCode == 3 && resultCode == RESULT_OK) {
			saveAndFinish();
		}
	}

	/**
	 * Without a competitor survey the prospect is saved at once. Otherwise survey type 2 opens
	 * with request code 3, and saving waits for its OK result.
	 */
	public final void startCompetitorSurvey() {
		try {
			SurveyRepository surveyRepository = new SurveyRepository(this);
			
			if(surveyRepository.isCompetitorSurveyPresent()) {
				int intSurveyId = surveyRepository.getSurveyIdByType(2);
				
				Intent intent = new Intent(this, Survey.class);
				intent.putExtra(Survey.surveyIdKey, intSurveyId);
				intent.putExtra(Survey.callingClassKey, "Prospect");
				intent.putExtra(Survey.prospectIdKey, prospectKey);
				// The extra tells the survey screen whether responses already exist for this
				// survey id.
				boolean value = surveyRepository.hasSurveyResponse(intSurveyId);
				if (value) {
					intent.putExtra(Survey.falseText, true);
				} else {
					intent.putExtra(Survey.falseText, false);
				}
				CommonMethodsV2.launchPendingIntent(this, intent, 3);
			} else {
				saveAndFinish();
			}
		} catch (Exception ex) {
			FileLogger.logException("startCompetitorSurvey", ex, this.getClass().getSimpleName());
		}
	}
	
	/**
	 * Makes the new prospect key and a visit record before launching survey type 5 with request
	 * code 2, so the survey's answers and the later save use the same key.
	 */
	public final void startProspectSurvey() {
		try {
			SurveyRepository surveyRepository = new SurveyRepository(this);
			int surveyId = surveyRepository.getSurveyIdByType(5);
			prospectKey = AppUtils.newUuid();
			prospectRepository.setProspectId(prospectKey);
			generateVisitKey();
			
			Intent intent = new Intent(this, Survey.class);
			intent.putExtra(Survey.surveyIdKey, surveyId);
			intent.putExtra(Survey.surveyTypeKey, 5);
			intent.putExtra(Survey.callingClassKey, "Prospect");
			intent.putExtra(Survey.prospectIdKey, prospectKey);
			boolean value = surveyRepository.hasSurveyResponse(surveyId);
			
			if (value) {
				intent.putExtra(Survey.falseText, true);
			} else {
				intent.putExtra(Survey.falseText, false);
			}
			CommonMethodsV2.launchPendingIntent(this, intent, 2);
		} catch (Exception ex) {
			FileLogger.logException("startProspectSurvey", ex, this.getClass().getSimpleName());
		}
	}
	
	/**
	 * Stores a visit record with customer id 0; a failure is only logged, and the survey still
	 * opens.
	 */
	public final void generateVisitKey() {
		try {
			VisitSession visitRecordStore = new VisitSession(this);
			visitRecordStore.setCustomerId(0);
			visitRecordStore.insertRecord();
		} catch (Exception ex) {
			FileLogger.logException("visitKeyGeneration", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Validates the data populated by the user.
	 * 
	 * @return boolean value indicates the validation status
	 */
	public final boolean validateData() {
		// Fields are checked in form order, and the first failing one stops the check after
		// showing its message.
		try {
			for (FormField formField : formFields) {
                String value = CustomizationDetails.getFieldValue(formField);

                // A required option list may stay empty when it has no options to choose from; any
                // other required empty field shows its error and fails.
                if (formField.isRequired() && value.equals("")) {

                    if (formField.getControlType() == 3) {
                        FieldTag tag = (FieldTag) formField.getView().getTag();
                        if(tag.getOptions().size() > 0) {
                            Toast.makeText(this, formField.getErrorMessage(), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    } else {
                        // Validation type 2 is e-mail.
                        if (formField.getValidationType() == 2) {
                            if (value.equals("")) {
                                Toast.makeText(this, formField.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                return false;
                            }
                        } else {
                            Toast.makeText(this, formField.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                        return false;
                    }
                }

                if(formField.getControlType() == 2) {
                	// Text fields pass through stripForbiddenTokens before the e-mail format
                	// check.
                	AppUtils.stripForbiddenTokens((EditText)formField.getView());
                    // Check if email format is correct.
                    if (formField.getValidationType() == 2) {
                        // An empty e-mail passes here; a required one was already rejected above.
                        if (!value.equals("")) {
                            if (!isValidEmail(value)) {
                                Toast.makeText(this, getString(R.string.Msg_InvalidEmail), Toast.LENGTH_SHORT).show();
                                return false;
                            }
                        }
                    }
                }

                if(formField.getControlType() == 4)
                {
                    String selectedDate = AppUtils.getFieldText(formField);
                    if (selectedDate.isEmpty() == false) {
                        // Today is formatted and parsed back to drop the time, so only calendar
                        // days are compared: a chosen date of today gives 0 and passes, while
                        // tomorrow gives a negative result and is rejected.
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        String formattedDate = df.format(c.getTime());
                        Date today = df.parse(formattedDate);
                        Date chosenDate = df.parse(selectedDate);
                        if(today.compareTo(chosenDate)<0) {
                            Toast.makeText(this, getString(R.string.Msg_FutureDate), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                }
			}
		} catch (Exception ex) {
			FileLogger.logException("validateData", ex, this.getClass().getSimpleName());
			// Any exception, such as an unparsable date, counts as a failed validation.
			return false;
		}

		return true;
	}

	/**
	 * Boolean value indicates the valid email.
	 */
	public boolean isValidEmail(String email) {
		try {
			String expression = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@"
					+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
			CharSequence inputStr = email;
			Pattern pattern = Pattern.compile(expression);
			Matcher matcher = pattern.matcher(inputStr);
			return matcher.matches();
		} catch (Exception ex) {
			FileLogger.logException("emailValidator", ex, this.getClass().getSimpleName());
		}
		return false;
	}
	
	/**
	 * Returns "" when no option matches, and the first match on code wins. For code 2 this goes
	 * through getOptionsForField, which re-runs the filtered query each time.
	 */
	public final String findFieldLabel(FormField formField, String value) {
        String label = "";
		if (formField.getControlType() == 3) {
			for (String[] obj : getOptionsForField(formField)) {
				if (obj[0].equals(value)) {
					label = obj[1];
					break;
				}
			}
		} else if (formField.getControlType() == 5) {
            for (HashMap<String, String> obj : getPickupOptionsForField(formField)) {
                if (obj.get(mapKeys[0]).equals(value)) {
                    label = obj.get(mapKeys[1]);
                    break;
                }
            }
        }
		return label;
	}

	/**
	 * Maps field codes to lists: 1 gives all sub types, 2 gives sub types filtered by the primary
	 * choice (reloaded on every call), 3 to 11 give categories 1 to 9, and 22 gives area types. A
	 * code that is not a number is treated as 0 and falls to the default branch.
	 */
	public ArrayList<String[]> getOptionsForField(FormField formField) {
		ArrayList<String[]> items;

		// Field kind details
		int fieldKind = 0;
		try {
			fieldKind = Integer.parseInt(formField.getFieldCode());
		} catch (Exception ex) {
		}

        switch (fieldKind) {
            case 1:
                items = subTypeList;
                break;
            case 2:
                loadSubTypes(false);
                items = filteredSubTypeList;
                break;
            case 3:
                items = category1List;
                break;
            case 4:
                items = category2List;
                break;
            case 5:
                items = category3List;
                break;
            case 6:
                items = category4List;
                break;
            case 7:
                items = category5List;
                break;
            case 8:
                items = category6List;
                break;
            case 9:
                items = category7List;
                break;
            case 10:
                items = category8List;
                break;
            case 11:
                items = category9List;
                break;
            case 22:
                items = areaTypeList;
                break;
            default: {
                items = new ArrayList<>();
                try {
					// Other codes build options from the default value as comma-separated
					// code:label pairs, e.g. "A:Alpha,B" gives {A, Alpha} and {B, B}. A null
					// default throws, the exception is swallowed, and the list stays empty.
					String[] options = formField.getDefaultValue().split(",");
					for (String option : options) {
						String[] optionDetails = option.split(":");
						if (optionDetails.length == 1) {
							items.add(new String[] { optionDetails[0], optionDetails[0] });
						} else if (optionDetails.length > 1) {
							items.add(new String[] { optionDetails[0], optionDetails[1] });
						}
					}
                } catch (Exception e) {
                	// Do nothing.
                }
            }
        }

		return items;
	}

    /**
     * Only code 12 has a list, the street list; any other code returns null.
     */
    public ArrayList<HashMap<String, String>> getPickupOptionsForField(FormField formField) {
        ArrayList<HashMap<String, String>> items = null;

        // Field kind details
        int pickupCode = 0;
        try {
            pickupCode = Integer.parseInt(formField.getFieldCode());
        } catch (Exception ex) {
        }

        switch (pickupCode) {
            case 12:
                items = pickupItems;
                break;
        }

        return items;
    }

	/**
	 * Handles generic option lists with a single-choice dialog titled by the label in the app's
	 * language. The preselected row is the last option whose label equals the button text, or row
	 * 0 if none does.
	 */
	public View.OnClickListener categoryClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			try {
				FieldTag tag = (FieldTag) view.getTag();
				FormField formField = formFields.get(tag.getFieldIndex());
				final Button button = (Button) view;

				if (formField == null)
					return;

				ArrayList<String[]> options = tag.getOptions();
				int count = options.size();
				String[] arrItems = new String[count];
				int id = 0;

				for (int i = 0; i < count; i++) {
					arrItems[i] = options.get(i)[1];
					
					if (options.get(i)[1].equals(button.getText().toString())) {
						id = i;
					}
				}
				
				// Field kind details
				int fieldKind = 0;
				try {
					fieldKind = Integer.parseInt(formField.getFieldCode());
				} catch (Exception ex) {
				}

				if (options.size() > 0) {
					tag.setHasOptions(true);
				} else {
					tag.setHasOptions(false);
				}
				
				String title = "";
				if (AppSettings.language == null || AppSettings.language.length() == 0 ||
						AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
					if (formField.getLabelEnglish() != null && !formField.getLabelEnglish().equals(""))
						title = formField.getLabelEnglish();
				} else {
					if (formField.getLabelLocal() != null && !formField.getLabelLocal().equals(""))
						title = formField.getLabelLocal();
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(ProspectAddEditV1.this);
				builder.setTitle(title);
				final int categoryCode = fieldKind;

				builder.setSingleChoiceItems(arrItems, id, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						button.setText(options.get(item)[1]);
						FieldTag tag = (FieldTag) button.getTag();
						tag.setValue(options.get(item)[0]);
						button.setTag(tag);
						// The chosen code goes to both the tag and the form field.
						formFields.get(tag.getFieldIndex()).setValue(options.get(item)[0]);
						// Set the name of the type - channel here.
						if (categoryCode == 22) {
							selectedTypeName = options.get(item)[1];
						}
						dialog.cancel();
					}
				});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			} catch (Exception ex) {
				FileLogger.logException("btnCategory2", ex, this.getClass().getSimpleName());
			}
		}
	};
	
	/**
	 * A choice here sets selectedAreaCode, enables the sub type picker, reloads the filtered list,
	 * and clears the first field with code 2, so a sub type picked under the previous primary
	 * choice cannot remain.
	 */
	public View.OnClickListener primaryCategoryClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			try {
				FieldTag tag = (FieldTag) view.getTag();
				FormField formField = formFields.get(tag.getFieldIndex());
				final Button button = (Button) view;

				if (formField == null)
					return;

				ArrayList<String[]> options = tag.getOptions();
				int count = options.size();
				String[] arrItems = new String[count];
				int id = 0;

				for (int i = 0; i < count; i++) {
					arrItems[i] = options.get(i)[1];
					
					if (options.get(i)[1].equals(button.getText().toString())) {
						id = i;
					}
				}

				if (options.size() > 0) {
					tag.setHasOptions(true);
				} else {
					tag.setHasOptions(false);
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(ProspectAddEditV1.this);
				builder.setTitle(formField.getLabelEnglish());

				builder.setSingleChoiceItems(arrItems, id, new ThrottledDialogClickListener() {
					@Override
					public void onThrottledDialogClick(DialogInterface dialog, int item) {
						button.setText(options.get(item)[1]);
						FieldTag tag = (FieldTag) button.getTag();
						tag.setValue(options.get(item)[0]);
						button.setTag(tag);
						formFields.get(tag.getFieldIndex()).setValue(options.get(item)[0]);
						selectedCategoryName = options.get(item)[1];
						selectedAreaCode = options.get(item)[0];
						subCategoryEnabled = true;
						loadSubTypes(false);
						for (FormField field : formFields) {
							if (!field.getFieldCode().equals(Integer.toString(2)))
								continue;
							
							FieldTag fieldTag = (FieldTag) (field.getView()).getTag();
							fieldTag.setOptions(getOptionsForField(field));
							fieldTag.setValue("");
							((Button)field.getView()).setText("");
							break;
						}
						dialog.cancel();
					}
				});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			} catch (Exception ex) {
				FileLogger.logException("btnCategory2", ex, this.getClass().getSimpleName());
			}
		}
	};
	
	/**
	 * Ignores taps until subCategoryEnabled is true; after that it offers the options in its tag,
	 * which the primary picker refreshes.
	 */
	public View.OnClickListener subCategoryClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			try {
				if (subCategoryEnabled) {
					FieldTag tag = (FieldTag) view.getTag();
					FormField formField = formFields.get(tag.getFieldIndex());
					final Button button = (Button) view;

					if (formField == null)
						return;

					ArrayList<String[]> options = tag.getOptions();
					int count = options.size();
					String[] arrItems = new String[count];
					int id = 0;

					for (int i = 0; i < count; i++) {
						arrItems[i] = options.get(i)[1];
						
						if (options.get(i)[1].equals(button.getText().toString())) {
							id = i;
						}
					}

					if (options.size() > 0) {
						tag.setHasOptions(true);
					} else {
						tag.setHasOptions(false);
					}
					
					AlertDialog.Builder builder = new AlertDialog.Builder(ProspectAddEditV1.this);
					builder.setTitle(formField.getLabelEnglish());

					builder.setSingleChoiceItems(arrItems, id, new ThrottledDialogClickListener() {
						@Override
						public void onThrottledDialogClick(DialogInterface dialog, int item) {
							button.setText(options.get(item)[1]);
							FieldTag tag = (FieldTag) button.getTag();
							tag.setValue(options.get(item)[0]);
							button.setTag(tag);
							formFields.get(tag.getFieldIndex()).setValue(options.get(item)[0]);
							selectedOlSubName = options.get(item)[1];
							dialog.cancel();
						}
					});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			} catch (Exception ex) {
				FileLogger.logException("onSpnOLSubButtonClick", ex, this.getClass().getSimpleName());
			}
		}
	};
	
	/**
	 * Opens a picker on the stored yyyy-MM-dd value, or on today when none is stored. The tag
	 * keeps yyyy-MM-dd while the button shows the field's display pattern, derived as in
	 * loadProspectData.
	 */
	public View.OnClickListener dateClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			FieldTag tag = (FieldTag) view.getTag();
			final FormField formField = formFields.get(tag.getFieldIndex());

			if (formField == null)
				return;

			//Code for open date picker go here.
			String selectedDate = tag.getValue();
			
    		Calendar calendar = Calendar.getInstance();
    		if (selectedDate != null && !selectedDate.equals("")) {
    			calendar.setTime(AppUtils.parseDate(selectedDate, "yyyy-MM-dd"));
    		}
    		final Button button = (Button) view;
    		DatePickerDialog.OnDateSetListener datePickListener = new DatePickerDialog.OnDateSetListener() {
    			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    				Calendar selectedDate = Calendar.getInstance();
    				selectedDate.set(Calendar.YEAR, year); 
    				// The picker passes 0-based months, as Calendar.MONTH expects, so no
    				// adjustment is needed.
    				selectedDate.set(Calendar.MONTH, monthOfYear);
    				selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    				
    				String displayFormat;
					try {
						displayFormat = formField.getDefaultValue().split(":")[0];
					} catch (Exception ex) {
						displayFormat = "dd/MM/yyyy";
					}
					if (displayFormat == null || displayFormat.equals(""))
						displayFormat = "dd/MM/yyyy";
    				
    				//Update displayed text
					FieldTag tag = (FieldTag) button.getTag();
					tag.setValue(AppUtils.formatDate(selectedDate.getTime(), "yyyy-MM-dd"));
					button.setTag(tag);
					button.setText(AppUtils.formatDate(selectedDate.getTime(), displayFormat));
    			}
    		};
    		
    		DatePickerDialog datePicker = new DatePickerDialog(ProspectAddEditV1.this, datePickListener,
    				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    		datePicker.show();
		}
	};

    /**
     * Passes the tag's items, the title and the display format to the search screen; the choice
     * comes back in onActivityResult under request code 1.
     */
    public View.OnClickListener pickupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                FieldTag tag = (FieldTag) view.getTag();
                FormField formField = formFields.get(tag.getFieldIndex());

                if (formField == null)
                    return;

                ArrayList<HashMap<String, String>> itemsPassed = tag.getPickupItems();

                if (itemsPassed.size() > 0) {
                    tag.setHasOptions(true);
                } else {
                    tag.setHasOptions(false);
                }

                openPickupSearch(formField.getLabelEnglish(), itemsPassed, formField.getDisplayFormat());
            } catch (Exception ex) {
                FileLogger.logException("btnCategory2", ex, this.getClass().getSimpleName());
            }
        }
    };

    public void openPickupSearch(String pickupTitle, ArrayList<HashMap<String, String>> pickupItems, String displayFormat) {
        // The list reaches the search screen through a static field on PickupSearchList rather
        // than the intent, so it has to be set before the launch.
        PickupSearchList.sourceItems = pickupItems;
        Intent intent = new Intent(this, PickupSearchList.class);
        intent.putExtra("TitleText", pickupTitle);
        intent.putExtra("FieldValueFormat", displayFormat);
        CommonMethodsV2.launchPendingIntent(this, intent, 1);
    }
}
