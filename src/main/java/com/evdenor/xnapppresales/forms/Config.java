/*
 * Shows and saves the device configuration screen: language, printer address, default unit of
 * measure and, when shown, journey and delivery dates. onCreate inflates the layout, initViews
 * builds the spinners and loads units from the database, loadSavedPreferences fills the controls
 * from the "AppConfig" shared preferences and route state, and setupDateTouchListeners wires the
 * date fields. A picked date flows from the date dialog into year, month and day, then
 * updateDateDisplay writes it to the field chosen by dateTarget and to journeyDate or
 * deliveryDate. Saving runs persistSettings, reloads settings and closes the screen, while back or
 * a right swipe closes it without saving.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RouteControl;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import app.ui.ThrottledDialogClickListener;

import app.menu.ConfigEntry;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

/**
 * Deprecation warnings are suppressed for the managed-dialog calls showDialog and onCreateDialog
 * that drive the date picker.
 */
@SuppressWarnings("deprecation")
public class Config extends XnappBaseActivity {

	/**
	 * Menu item id whose entry, labelled with the advanced-settings text, opens the advanced
	 * settings screen through openAdvancedSettings.
	 */
	private static final int MENU_SAVE_SETTINGS = 1;

	public Spinner defaultUomSpinner;
	public Spinner languageSpinner;

	public Spinner routePrinterSpinner;

	/**
	 * Units are added in the same order as the default UOM spinner's adapter, so a spinner
	 * position indexes this list directly. The list stays empty when the unit query returns null.
	 */
	public ArrayList<UnitOfMeasure> unitsOfMeasure;
	public TextView deviceIdView;
	public EditText printerAddressInput;
	public EditText deliveryDateInput;
	public EditText journeyDateInput;

	/**
	 * Which date field the picker writes to: 0 for delivery, 1 for journey, and -1 until a field
	 * is touched. The value is also given to that field as its view id.
	 */
	public int dateTarget = -1;

	/**
	 * Zero-padded parts of the last picked date, set by dateSetListener and read by
	 * updateDateDisplay.
	 */
	public String year;
	public String month;
	public String day;
	/**
	 * When set from the picker these hold yyyy-MM-dd strings. They stay empty unless route state
	 * or the picker sets them, and persistSettings parses journeyDate.
	 */
	public String journeyDate = "";
	public String deliveryDate = "";

	/**
	 * Swipe gestures mirror the toolbar actions: a right swipe cancels without saving and a left
	 * swipe saves and closes.
	 */
	@Override
	public void onSwipeRight(){

		cancelConfig();
	}

	@Override
	public void onSwipeLeft(){

		saveConfig();
	}

	@Override
	public boolean onCustomMenuItemClick(MenuItem item){

		// The advanced-settings entry passes on this screen's own CallingActivity extra. Next
		// saves and then breaks to return false, so only the advanced-settings case reports the
		// item as handled.
		switch(item.getItemId()){
		case MENU_SAVE_SETTINGS:
			FileLogger.writeLog("Config - onOptionsItemSelected Case 0",this.getClass().getSimpleName(), 3,"NAV");
			openAdvancedSettings(getIntent().getStringExtra("CallingActivity"));
			return true;

		case R.id.item_next:{
			saveConfig();
		}
		break;
		}
		return false;
	}

	@Override
	public void populateOneClickMenu(Menu menu){

		try {
			// The menu is cleared before adding so that repeated preparation does not stack
			// duplicate entries.
			menu.clear();
			menu.add(1,MENU_SAVE_SETTINGS, Menu.NONE, R.string.MenuBtnText_Advanced_Settings);
			menu.findItem(MENU_SAVE_SETTINGS).setIcon(R.drawable.action_config);
		} catch (Exception e) {
			FileLogger.logException("onPrepareOptionsMenu",e,this.getClass().getSimpleName());
		}
	}

	/**
	 * persistSettings catches its own exceptions, so the settings reload, the toast and finish
	 * still run after a failure inside it. SettingsMenu is relaunched only when it was the caller,
	 * which needs a CallingActivity extra on the launching Intent.
	 */
	public void saveConfig(){

		try {
			persistSettings();
			AppSettings.loadApplicationSettings(this);
			Toast.makeText(Config.this, getString(R.string.LblText_ConfigUpdated), Toast.LENGTH_LONG).show();
			if(this.getIntent().getStringExtra("CallingActivity").equals("SettingsMenu"))
				CommonMethodsV2.launchPendingIntent(Config.this, new Intent(this, SettingsMenu.class), 0);
			Config.this.finish();
		} catch (Exception e) {
			FileLogger.logMessage("Exception in btnDone :" + e, "AppConfig");
		}
	}

	/**
	 * Advanced settings open directly when getParamString239 is null or empty, finishing this
	 * screen without saving. Otherwise that string is first asked for as a password, using dialog
	 * kind 2.
	 */
	public final void openAdvancedSettings(String callingActivity){

		try {
			if (RouteConfig.getParamString239() != null && RouteConfig.getParamString239().length() > 0) {
				showPasswordDialog(2, getString(R.string.LblText_JourneySetupPassword),callingActivity);
			} else {
				Intent intObj;

				intObj = new Intent(Config.this, ConfigAdvancedSettings.class);
				intObj.putExtra("CallingActivity",callingActivity);
				CommonMethodsV2.launchPendingIntent(Config.this, intObj, 0);
				Config.this.finish();
			}
		} catch (Exception e) {
			FileLogger.logException("displayConfigPassword", e,this.getClass().getSimpleName());
		}
	}

	/**
	 * Must run before loadSavedPreferences, which selects items in the spinners and reads the UOM
	 * row visibility set here.
	 */
	public final void initViews(){

		try {
			deliveryDateInput = (EditText)findViewById(R.id.etDeliveryDate);
			journeyDateInput = (EditText)findViewById(R.id.etJourneyDate);
			deviceIdView = (TextView) findViewById(R.id.tvDeviceId);
			printerAddressInput = (EditText) findViewById(R.id.etPrinterBTAddr);
			routePrinterSpinner = (Spinner)findViewById(R.id.spinnerRoutePrinter);
			// Ten fixed printer model labels. Here the chosen label is only mirrored onto its
			// button.
			ArrayAdapter<String> dataAdapterPrinter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item, new String[] { "ONeliPrintPAD", "OneilRP1000","Intermec6820",
					"WirelessMF8i","TallyGenicom","RP2000Cradle","BlueToothPrinter","ZebraRW420","IntermecPB42","ZQ220_3INCH"});
			dataAdapterPrinter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			routePrinterSpinner.setAdapter(dataAdapterPrinter);
			languageSpinner = (Spinner) findViewById(R.id.spinnerLanguage);
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,	android.R.layout.simple_spinner_item,
					new String[] { getString(R.string.LblText_English),getString(R.string.LblText_Thai),getString(R.string.LblText_VN),
							getString(R.string.LblText_Indonesia),getString(R.string.LblText_Portuguese),getString(R.string.LblText_Arabic)});
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			languageSpinner.setAdapter(dataAdapter);
			// Preselects the language whose label matches AppSettings.language case-insensitively,
			// with positions following the adapter order above. With no match the spinner stays on
			// position 0, English.
			if (AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
				languageSpinner.setSelection(0);
			} else if (AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_Thai))) {
				languageSpinner.setSelection(1);
			} else if (AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_VN))) {
				languageSpinner.setSelection(2);
			} else if (AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_Indonesia))) {
				languageSpinner.setSelection(3);
			} else if (AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_Portuguese))) {
				languageSpinner.setSelection(4);
			} else if (AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_Arabic))) {
				languageSpinner.setSelection(5);
			}
			// Each spinner is shown through a button. Every selection copies the item text onto
			// that button so it displays the current choice, and the same holds for the printer
			// spinner below.
			languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
										   int position, long id) {
					((Button) findViewById(R.id.btnSpinnerLanguage)).setText(languageSpinner.getItemAtPosition(position).toString());
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			routePrinterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
										   int position, long id) {
					((Button) findViewById(R.id.btnSpinnerRoutePrinter)).setText(routePrinterSpinner.getItemAtPosition(position).toString());
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			defaultUomSpinner = (Spinner) findViewById(R.id.spinnerDefaultUOM);
			// defaultUomSpinner must be assigned first because loadUnitsOfMeasure sets its
			// adapter.
			loadUnitsOfMeasure();
			printerAddressInput.setLongClickable(true);
			// A long press opens the Bluetooth printer screen with request code 1, which
			// onActivityResult matches. Returning false leaves the long press unconsumed, so the
			// field's own long-press handling still runs.
			printerAddressInput.setOnLongClickListener(new View.OnLongClickListener() {
									   @Override
									   public boolean onLongClick(View view) {
										   Intent intObj;
										   intObj = new Intent(Config.this, BTPrinterConfig.class);
										   CommonMethodsV2.launchPendingIntent(Config.this, intObj,1);
										   return false;
									   }
							   }
			);

		} catch (Exception e) {
			FileLogger.logException("initialize",e,this.getClass().getSimpleName());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		// Only request code 1 with RESULT_OK is handled. The address is read from the application
		// object's userName field, not from the result Intent.
		if (requestCode == 1 && resultCode == RESULT_OK)
		{
			Application app = (Application) getApplicationContext();
			printerAddressInput.setText(((XnappPreSalesMain)app).userName);
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the loaded-activity check returns true, the activity finishes before any layout is
		// set. onDestroy clears the mark again.
		if (AppUtils.checkAndMarkActivityLoaded(this)) {
			finish();
			return;
		}
		setContentView(R.layout.config);
		setupToolbars(true, true, true, false, false,new int[]{103,R.id.item_next},
				new int[]{MENU_SAVE_SETTINGS},getString(R.string.TitleText_Config));
		try {
			// Order matters: initViews creates the spinners and units, loadSavedPreferences
			// selects within them, and setupDateTouchListeners wires the date fields that
			// loadSavedPreferences may have hidden. An exception in any step is logged and the
			// remaining steps are skipped.
			initViews();
			loadSavedPreferences();
			setupDateTouchListeners();
		} catch (Exception e) {
			FileLogger.logException("onCreate", e,this.getClass().getSimpleName());
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// Id 0 is the only dialog, and both date fields request it. Android creates a managed
		// dialog once and reuses it, so only the first opening starts on today's date.
		switch (id) {
			case 0:
				// create a new DatePicker dialog
				Calendar cal3 = Calendar.getInstance();
				return new DatePickerDialog(this, dateSetListener,
						cal3.get(Calendar.YEAR), cal3.get(Calendar.MONTH),
						cal3.get(Calendar.DAY_OF_MONTH));
		}
		return null;
	}

	/**
	 * Converts the picker's zero-based month and the day into two-digit strings. Month 2 (March)
	 * becomes "03", month 9 becomes "10", day 5 becomes "05" and day 12 stays "12".
	 */
	public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		// the callback received when the user "sets" the Date in the
		// DatePickerDialog
		public void onDateSet(DatePicker view, int yearSelected,
							  int monthOfYearSelected, int dayOfMonthSelected) {


			Config.this.year = String.valueOf(yearSelected);
			// The test uses the zero-based value, so it pads exactly the months 1 to 9 after one
			// is added.
			if(monthOfYearSelected<9) {
				Config.this.month = "0" + (monthOfYearSelected + 1);
			}
			else {
				Config.this.month = String.valueOf(monthOfYearSelected + 1);
			}

			if(dayOfMonthSelected<=9)
			{
				Config.this.day = "0" + dayOfMonthSelected;
			}
			else {
				Config.this.day = String.valueOf(dayOfMonthSelected);
			}

			updateDateDisplay();
		}

	};

	@Override
	public void onDestroy() {
		// Releases the mark set by checkAndMarkActivityLoaded in onCreate.
		AppUtils.clearActivityLoaded(this, "Config - onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		// Back cancels and finishes the screen. The method returns false for every key, back
		// included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelConfig();
		}
		return false;
	}

	public final void loadUnitsOfMeasure(){

		try {
			unitsOfMeasure = new ArrayList<>();
			Cursor cursor = DbCommon.getAllUOM(this);
			// A null cursor hides the whole default-UOM row and leaves the spinner without an
			// adapter. Later code checks that row's visibility rather than the list.
			if (cursor == null) {
				this.findViewById(R.id.linDefaultUOM).setVisibility(View.GONE);
				return;
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			String LanguageAscii="UnitsOfMeasure";
			String LanguageUnicode="UnitsOfMeasureA";

			// Column roles swap with the language. English or an unset language shows
			// UnitsOfMeasure as the name and uses UnitsOfMeasureA as the code, and any other
			// language does the reverse. So a unit's code under one language is its name under the
			// other.
			if ( AppSettings.language == null || AppSettings.language.length()==0 || AppSettings.language.equalsIgnoreCase(this.getString(R.string.LblText_English)))
			{
				LanguageUnicode="UnitsOfMeasure";
				LanguageAscii="UnitsOfMeasureA";
			}

			if (cursor.moveToFirst()) {
				do {
					UnitOfMeasure uom = new UnitOfMeasure();
					uom.setName(cursor.getString(cursor.getColumnIndex(LanguageUnicode)));
					uom.setCode(cursor.getString(cursor.getColumnIndex(LanguageAscii)));
					// A null code becomes empty and an empty name falls back to the code, so no
					// spinner label is null.
					if (uom.getCode() == null)
						uom.setCode("");
					if (uom.getName() == null || uom.getName().length() == 0)
						uom.setName(uom.getCode());
					// The adapter and the list are filled in step so their positions line up.
					adapter.add(uom.getName());
					unitsOfMeasure.add(uom);
				} while (cursor.moveToNext());
			}
			cursor.close();

			defaultUomSpinner.setAdapter(adapter);
			defaultUomSpinner.setOnItemSelectedListener(new DefaultUomSelectedListener());

		} catch (Exception e) {
			FileLogger.logException("loadUOM",e,this.getClass().getSimpleName());
		}
	}

	public final void loadSavedPreferences(){

		try {
			SharedPreferences pref = this.getSharedPreferences(
					"AppConfig", MODE_PRIVATE);
			Map<?,?> prefMap = pref.getAll();
			if (prefMap!=null && prefMap.size()!=0){
				// If WEBSERVICEURL, BTPRINTERADDRESS or LANGUAGE is absent, toString throws. The
				// catch at the end logs it and the rest of the setup is skipped.
				String wsUrl = prefMap.get("WEBSERVICEURL").toString();
				int cnt = 0;
				String wsUrlWoWsName = "";
				for (int i = 0; i < wsUrl.length(); i++) {
					if(cnt==3)
						break;
					wsUrlWoWsName = wsUrlWoWsName + wsUrl.charAt(i);
					if(wsUrlWoWsName.endsWith("/"))
						cnt++;
				}
				if(wsUrlWoWsName.endsWith("/"))
					wsUrlWoWsName.substring(0,wsUrlWoWsName.length()-1);
				deviceIdView.setText(AppUtils.getDeviceDetails());
				printerAddressInput.setText(prefMap.get("BTPRINTERADDRESS").toString());
				String savedLanguage = prefMap.get("LANGUAGE").toString();
				// The saved language overrides the initViews selection only when it is English,
				// Thai or empty. Other saved labels keep the earlier choice.
				if(savedLanguage == null || savedLanguage.length() == 0 || savedLanguage.equals(this.getString(R.string.LblText_English)))
				{
					languageSpinner.setSelection(0);
				}
				else if(savedLanguage.equals(this.getString(R.string.LblText_Thai)))
				{
					languageSpinner.setSelection(1);
				}
				// When the saved and current languages agree, defaultUom is matched against
				// upper-cased unit names. When one is English and the other Thai, it is matched
				// against codes, which are the names in the other column. With no match the
				// spinner keeps position 0.
				if(this.findViewById(R.id.linDefaultUOM).getVisibility()==View.VISIBLE) {
					String defaultUOM = AppSettings.defaultUom.toUpperCase();
					if (savedLanguage == null || savedLanguage.length() == 0) {
						languageSpinner.setSelection(0);
					}
					//Already using
					else if (savedLanguage.equalsIgnoreCase(this.getString(R.string.LblText_English)) && AppSettings.language.equalsIgnoreCase(this.getString(R.string.LblText_English)) ||
							savedLanguage.equalsIgnoreCase(this.getString(R.string.LblText_Thai)) && AppSettings.language.equalsIgnoreCase(this.getString(R.string.LblText_Thai))) {
						if (defaultUOM == null || defaultUOM.length() == 0) {
							defaultUomSpinner.setSelection(0);
						} else {
							for (int counter = 0; counter < unitsOfMeasure.size(); counter++) {
								UnitOfMeasure uom = unitsOfMeasure.get(counter);
								if (defaultUOM.equals(uom.getName().toUpperCase())) {
									defaultUomSpinner.setSelection(counter);
									break;
								}
							}
						}
					} else if ((savedLanguage.equalsIgnoreCase(this.getString(R.string.LblText_English)) && AppSettings.language.equalsIgnoreCase(this.getString(R.string.LblText_Thai))) ||
							(savedLanguage.equalsIgnoreCase(this.getString(R.string.LblText_Thai)) && AppSettings.language.equalsIgnoreCase(this.getString(R.string.LblText_English)))) {
						if (defaultUOM == null || defaultUOM.length() == 0) {
							defaultUomSpinner.setSelection(0);
						} else {
							for (int counter = 0; counter < unitsOfMeasure.size(); counter++) {
								UnitOfMeasure uom = unitsOfMeasure.get(counter);
								if (defaultUOM.equals(uom.getCode().toUpperCase())) {
									defaultUomSpinner.setSelection(counter);
									break;
								}
							}
						}
					}
				}
				// The date and route printer rows are hidden when character 2 of permissionMask is
				// '1' or the route key is 0. persistSettings checks the same mask character and
				// route key before saving route dates.
				if(AppSettings.permissionMask.charAt(2) == '1' || RouteControl.getRouteKey()==0)
				{
					this.findViewById(R.id.linJourneyDate).setVisibility(View.GONE);
					this.findViewById(R.id.linDeliveryDate).setVisibility(View.GONE);
					this.findViewById(R.id.linRouteprinter).setVisibility(View.GONE);
				}
				else {
					// Each date row is shown only when RouteControl holds a non-empty date. The
					// raw value is kept in deliveryDate or journeyDate and only the displayed text
					// is reformatted, with AppStartup's format for delivery and a fixed dd/MM/yyyy
					// for the journey.
					if (RouteControl.getDefaultDelDate() != null && RouteControl.getDefaultDelDate().length() > 0) {
						deliveryDate = RouteControl.getDefaultDelDate();
						String outputDate = AppUtils.getFormattedDate(deliveryDate, AppStartup.getDateFormat());
						deliveryDateInput.setText(outputDate);
					}
					else
					{
						this.findViewById(R.id.linDeliveryDate).setVisibility(View.GONE);
					}
					if (RouteControl.getJourneyDate() != null && RouteControl.getJourneyDate().length() > 0) {
						journeyDate = RouteControl.getJourneyDate();
						String outputDate = AppUtils.getFormattedDate(journeyDate, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
						journeyDateInput.setText(outputDate);
					}
					else
					{
						this.findViewById(R.id.linJourneyDate).setVisibility(View.GONE);
					}
				}
			}
			else{
				// With no saved preferences the controls get their defaults, and the date and
				// printer rows are hidden.
				deviceIdView.setText(AppUtils.getDeviceDetails());
				languageSpinner.setSelection(0);
				if(this.findViewById(R.id.linDefaultUOM).getVisibility()==View.VISIBLE)
						defaultUomSpinner.setSelection(0);
				this.findViewById(R.id.linJourneyDate).setVisibility(View.GONE);
				this.findViewById(R.id.linDeliveryDate).setVisibility(View.GONE);
				this.findViewById(R.id.linRouteprinter).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			FileLogger.logMessage("Exception in readSharedPreferences :" + e.getMessage(),"AppConfig");
		}
	}

	/**
	 * Builds the settings entries and hands them to AppSettings, stores the printer address, then
	 * updates route week, day and dates. Exceptions are only printed to the stack trace.
	 */
	public final void persistSettings() {
		try {
			// defaultUom starts as the current setting and is replaced only when the UOM row is
			// visible and units exist.
			String defaultUom = AppSettings.defaultUom;
			String language =  languageSpinner.getSelectedItem().toString();
			if (language == null || language.length() == 0  ) {

				if(this.findViewById(R.id.linDefaultUOM).getVisibility()==View.VISIBLE && unitsOfMeasure.size() > 0) {
					defaultUom = defaultUomSpinner.getSelectedItem().toString();
				}

			}
			else {
				// With the same language as the current setting, the selected spinner text, a unit
				// name, is stored. On an English-to-Thai or Thai-to-English switch, the code of
				// the unit whose name matches is stored, which is its name in the other language.
				// Any other combination keeps the current value.
				if (language.equalsIgnoreCase(this.getString(R.string.LblText_English)) && AppSettings.language.equalsIgnoreCase(this.getString(R.string.LblText_English)) ||
						language.equalsIgnoreCase(this.getString(R.string.LblText_Thai)) && AppSettings.language.equalsIgnoreCase(this.getString(R.string.LblText_Thai))
						) {
					if(this.findViewById(R.id.linDefaultUOM).getVisibility()==View.VISIBLE && unitsOfMeasure.size() > 0) {
						defaultUom = defaultUomSpinner.getSelectedItem().toString();
					}
				}
				//Already using English and using Thai or using English already using Thai
				else if ((language.equalsIgnoreCase(this.getString(R.string.LblText_English)) && AppSettings.language.equalsIgnoreCase(this.getString(R.string.LblText_Thai))) ||
						(language.equalsIgnoreCase(this.getString(R.string.LblText_Thai)) && AppSettings.language.equalsIgnoreCase(this.getString(R.string.LblText_English))
						)) {
					if(this.findViewById(R.id.linDefaultUOM).getVisibility()==View.VISIBLE && unitsOfMeasure.size() > 0) {
						for (int counter = 0; counter < unitsOfMeasure.size(); counter++) {

							UnitOfMeasure uom = unitsOfMeasure.get(counter);
							if (defaultUomSpinner.getSelectedItem().toString().toUpperCase().equals(uom.getName().toUpperCase())) {
								defaultUom = unitsOfMeasure.get(counter).getCode();
								break;
							}
						}
					}
				}
			}
			// Each key is paired with the value at the same index, and LANGUAGE gets the language
			// spinner's selected text.
			String[] keys = { "LANGUAGE", "BTPRINTERADDRESS" ,"DEFAULTUOM"};
			String routePrinter = languageSpinner.getSelectedItem().toString();
			String[] values = new String[] { routePrinter, printerAddressInput.getText().toString(),defaultUom, String.valueOf(AppSettings.permissionMask.charAt(2)), String.valueOf(AppSettings.unusedLowerD),String.valueOf(AppSettings.unusedLowerE)};
			ConfigEntry[] tempstr = new ConfigEntry[keys.length];
			for (int i = 0; i < keys.length; i++) {
				tempstr[i] = new ConfigEntry();
				tempstr[i].key = keys[i];
				tempstr[i].value = values[i];
			}
			{
				// xmlDataSets is cleared and given this single array, so saveSettingsArray reads
				// exactly these entries at index 0.
				Application app = (Application) getApplicationContext();
				((XnappPreSalesMain)app).xmlDataSets.clear();
				((XnappPreSalesMain)app).xmlDataSets.add(tempstr);

				if(((XnappPreSalesMain)app).xmlDataSets!=null && ((XnappPreSalesMain)app).xmlDataSets.size()!=0){
					//Save settings to AppSettings
					AppSettings.saveSettingsArray((ConfigEntry[]) ((XnappPreSalesMain)app).xmlDataSets.get(0), this);
				}

			}

			// The printer address is also written directly to AppConfig. commit writes
			// synchronously, before saveConfig reloads settings.
			AppSettings.printerAddress = printerAddressInput.getText().toString();
			SharedPreferences pref = getSharedPreferences(
					"AppConfig", MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("BTPRINTERADDRESS", AppSettings.printerAddress);
			editor.commit();
			// routeWeek is the journey date's week of the month. With minimal days set to 1, the
			// week holding the 1st counts as week 1.
			Calendar cal = AppUtils.parseCalendar(this.journeyDate);
			cal.setMinimalDaysInFirstWeek(1);
			Calendar calLocationControl = AppUtils.parseCalendar(AppUtils.convertDateFormat(LocationConfig.getLocationDate(),"MM/dd/yyyy","yyyy-MM-dd"));
			byte routeWeek = (byte) cal.get(Calendar.WEEK_OF_MONTH);
			// The location date is converted from MM/dd/yyyy to yyyy-MM-dd before parsing.
			// routeDay is the journey weekday counted from the location date's weekday as day 1,
			// with differences of zero or less wrapped up by 7. A Friday journey (6) with a
			// Wednesday location (ctrl 3) gives 3, and a Tuesday journey (3) gives 0, mapped to 7.
			int dayNumOfCtrl = calLocationControl.get(Calendar.DAY_OF_WEEK)-1;
			byte routeDay;
			if (cal.get(Calendar.DAY_OF_WEEK)-dayNumOfCtrl==0)
			{
				routeDay=(byte)7;
			}
			else if (cal.get(Calendar.DAY_OF_WEEK)-dayNumOfCtrl==-1)
			{
				routeDay=(byte)6;
			}
			else if (cal.get(Calendar.DAY_OF_WEEK)-dayNumOfCtrl==-2)
			{
				routeDay=(byte)5;
			}
			else if (cal.get(Calendar.DAY_OF_WEEK)-dayNumOfCtrl==-3)
			{
				routeDay=(byte)4;
			}
			else if (cal.get(Calendar.DAY_OF_WEEK)-dayNumOfCtrl==-4)
			{
				routeDay=(byte)3;
			}
			else if (cal.get(Calendar.DAY_OF_WEEK)-dayNumOfCtrl==-5)
			{
				routeDay=(byte)2;
			}
			else if (cal.get(Calendar.DAY_OF_WEEK)-dayNumOfCtrl==-6)
			{
				routeDay=(byte)1;
			}
			else
			{
				routeDay = (byte) (cal.get(Calendar.DAY_OF_WEEK)-dayNumOfCtrl);
			}
			// Route state is saved only when the route key is above 0 and mask characters 6 and 2
			// are both '0'. Each date is copied only when its RouteConfig flag is 1, the same flag
			// that makes that field editable in setupDateTouchListeners.
			if(RouteControl.getRouteKey() >0 && AppSettings.permissionMask.charAt(6) == '0' && AppSettings.permissionMask.charAt(2) == '0') {
				if (RouteConfig.getParamByte262() == 1) {
					RouteControl.setJourneyDate(this.journeyDate);
					RouteControl.setFiscalDate(this.journeyDate);
					RouteControl.setRouteWeek(routeWeek);
					RouteControl.setRouteDay(routeDay);
				}
				if (RouteConfig.getParamByte260() == 1) {
					RouteControl.setDefaultDelDate(this.deliveryDate);
				}
				RouteControl routeControl = new RouteControl(this);
				routeControl.saveRouteControl();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nothing is saved here. Like saveConfig, it reopens SettingsMenu only when that was the
	 * caller, and it needs the CallingActivity extra.
	 */
	public final void cancelConfig(){

		if(this.getIntent().getStringExtra("CallingActivity").equals("SettingsMenu"))
			CommonMethodsV2.launchPendingIntent(Config.this, new Intent(this, SettingsMenu.class), 0);
		Toast.makeText(this, getString(R.string.LblText_Config_Cancel), Toast.LENGTH_LONG).show();
		Config.this.finish();
	}

	/**
	 * A unit's display name, shown in the spinner, and its code, taken from the other language
	 * column. persistSettings stores the code on a language switch.
	 */
	public class UnitOfMeasure
	{
		public String name;
		public String code;

		public  UnitOfMeasure() { }

		public String getName() {
			return this.name;
		}
		public String getCode() {
			return this.code;
		}

		public void setName(String pName) {
			this.name = pName;
		}
		public void setCode(String pCode) {
			this.code = pCode;
		}
	}

	//OnItemSelectedListener implementation for the default UOM spinner
	public class DefaultUomSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes unitsOfMeasure because the list and the adapter were filled in
			// the same order. Failures are logged rather than thrown.
			try {
				((Button) Config.this.findViewById(R.id.btnSpinnerDefaultUOM)).setText(unitsOfMeasure.get(position).getName());
			} catch (Exception e) {
				FileLogger.logException("setAdvanceSpinner1 - onItemSelected", e, DefaultUomSelectedListener.class.getSimpleName());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * These handlers take a View, matching Android's signature for XML onClick handlers, and open
	 * the spinner's dropdown behind each button.
	 */
	public void SpinnerRoutePrinterClick(View v) {
		routePrinterSpinner.performClick();

	}

	public void spinnerDefaultUOMClick(View v) {
		defaultUomSpinner.performClick();
	}

	public void spinnerLanguageClick(View v) {
		languageSpinner.performClick();
	}
	@SuppressLint("ClickableViewAccessibility")
	public final void setupDateTouchListeners() {
		// Each date field opens the picker only when its RouteConfig flag is 1; otherwise it is
		// disabled.
		if(RouteConfig.getParamByte260()==1) {
			deliveryDateInput.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The field's id becomes dateTarget so updateDateDisplay can find it with
					// findViewById(dateTarget). Returning true consumes the touch, so the field
					// itself does not handle it.
					dateTarget = 0;
					Config.this.deliveryDateInput.setId(dateTarget);
					showDialog(0);
					return true;
				}
			});
		}
		else
		{
			deliveryDateInput.setEnabled(false);
		}
		if(RouteConfig.getParamByte262()==1) {
			journeyDateInput.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					dateTarget = 1;
					Config.this.journeyDateInput.setId(dateTarget);
					showDialog(0);
					return true;
				}
			});
		}
		else
		{
			journeyDateInput.setEnabled(false);
		}
	}
	//Popup text to enter password
	public final void showPasswordDialog(final int dialogFor, String message,final String callingActivity){

		try {
			// Builds a dialog with a single-line, masked text input and a single OK button.
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(getString(R.string.TitleText_AppName));
			alert.setMessage(message);
			final EditText input = new EditText(this);
			input.setSingleLine(true);
			input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			input.setTransformationMethod(PasswordTransformationMethod.getInstance());
			alert.setView(input);

			alert.setNeutralButton(getString(R.string.LblText_Ok),
					new ThrottledDialogClickListener() {
						@Override
						public void onThrottledDialogClick(
								DialogInterface dialogInterface, int i) {
							// Only kind 2 is handled. An exact, case-sensitive match with
							// getParamString239 opens advanced settings and finishes this screen,
							// while any other text shows a toast and the dialog closes.
							if (dialogFor == 2)
							{
								try {
									String etextPassword = input.getText().toString();

									if (etextPassword.equals(RouteConfig.getParamString239())) {
										Intent intObj;
										intObj = new Intent(Config.this, ConfigAdvancedSettings.class);
										intObj.putExtra("CallingActivity",callingActivity);
										CommonMethodsV2.launchPendingIntent(Config.this, intObj,
												0);
										Config.this.finish();
									} else {
										Toast.makeText(Config.this, getString(R.string.LblText_Incorrect_Password), Toast.LENGTH_LONG).show();
									}
								} catch (Exception e) {
									FileLogger.logException("showPasswordDialog JOURNEY_SETUP", e,getClass().getSimpleName());
								}
							}
						}
					});

			alert.show();

		} catch (Exception e) {
			FileLogger.logException("showPasswordDialog", e,this.getClass().getSimpleName());
		}
	}

	/**
	 * Helper function to format a date and display in the view
	 */
	public final void updateDateDisplay() {
		// Shows day/month/two-digit year with a trailing space and stores yyyy-MM-dd. For example,
		// 5 March 2024 displays "05/03/24 " and is stored as "2024-03-05". The field is found
		// through the id a touch listener gave it.
		try {
			((EditText) this.findViewById(this.dateTarget))
					.setText(new StringBuilder()
							.append(day).append("/").append(month).append("/")
							.append(year.substring(2)).append(" "));
			if (this.dateTarget == 0)

			{
				this.deliveryDate = this.year + "-" + this.month + "-"
						+ this.day;

			} else if (this.dateTarget == 1) {
				this.journeyDate = this.year + "-" + this.month + "-"
						+ this.day;
			}

		} catch (Exception e) {
			FileLogger.logException("updateDisplay", e,this.getClass().getSimpleName());
		}
	}


}
