/*
 * Android settings screen for language, default unit of measure, Bluetooth printer and scanner
 * addresses, and the route's journey and delivery dates. onCreate fills the form from the
 * "AppConfig" preferences, AppSettings and RouteControl, and wires the date fields to one shared
 * date picker. Done runs saveConfig, which writes the settings through AppSettings, stores the
 * addresses in the preferences and, for an active route, writes the dates plus a computed route
 * week and day to RouteControl. Back or cancel closes the screen without saving. A date pick flows
 * from dateSetListener through the year, month and day fields to updateDisplay.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RouteControl;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import app.export.LogExportTask;
import app.ui.ThrottledDialogClickListener;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.PasswordDialog;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import app.menu.ConfigEntry;

/**
 * Holds the form state shared by the listeners, the date picker and saveConfig; the public fields
 * are also reached through the static accessors below.
 */
public class ConfigV1 extends XnappBaseActivity {
	public EditText deliveryDateField, journeyDateField, printerAddrField,
			scannerAddrField;
	public Button languageButton, routePrinterButton, defaultUomButton;
	public String[] printers, languages;
	/**
	 * Which date field the picker writes to: 0 for delivery, 1 for journey, -1 before any field is
	 * touched. The touched field's view id is also set to this value.
	 */
	public int dateTarget = -1;
	public ArrayList<String[]> uomList;
	/**
	 * Zero-padded parts of the last picked date, for example "2024", "03", "05", joined by
	 * updateDisplay into yyyy-MM-dd.
	 */
	public String year, month, day;
	/**
	 * Route dates in yyyy-MM-dd form; they stay empty unless RouteControl supplies them or a date
	 * field is filled before saving.
	 */
	public String journeyDate = "", deliveryDate = "";
	/**
	 * Request code shared by the printer and scanner pickers, so onActivityResult refreshes both
	 * address fields together.
	 */
	final static int LAUNCH_PRINTER_CONFIG_ACTIVITY = 1;
	final static int ADVANCED_SETTINGS = 2;
	/**
	 * Preselected row of the UOM dialog. It changes only when a list entry matches the button
	 * text, so otherwise the last value is kept.
	 */
	public int uomIndex = 0;

	/**
	 * The picker reports a month from 0 to 11; one is added and single digits are zero-padded, so
	 * monthOfYear 2 becomes "03" and day 5 becomes "05".
	 */
	public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(final DatePicker view, final int year,
				final int monthOfYear, final int dayOfMonth) {
			setYear(ConfigV1.this, String.valueOf(year));
			// Values below 9 are months 1 to 9 once one is added; monthOfYear 9 becomes "10" and
			// needs no padding.
			if (monthOfYear < 9) {
				setMonth(ConfigV1.this, "0" + String.valueOf(monthOfYear+1));
			} else {
				setMonth(ConfigV1.this, String.valueOf(monthOfYear+1));
			}
			if (dayOfMonth <= 9) {
				setDay(ConfigV1.this, "0" + String.valueOf(dayOfMonth));
			} else {
				setDay(ConfigV1.this, String.valueOf(dayOfMonth));
			}
			updateDisplay();
		}
	};



	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the helper reports this activity as already loaded, the screen closes before any
		// layout is set. onDestroy clears the same mark.
		if(AppUtils.checkAndMarkActivityLoaded(this)) {
			finish();
			return;
		}

		setContentView(R.layout.config_v1);

		// Item id 131 opens showConfigPassword and R.id.item_done runs onDoneClicked. Ids 1 to 4
		// match items added in populateOneClickMenu.
		setupToolbars(true, true, true, false, false,
				new int[]{131, 103, R.id.item_done},
				new int[]{1, 2, 3, 4},
				getString(R.string.TitleText_Config));
		// The order matters: initializeViews builds uomList and languages, readSharedPreferences
		// iterates both, and setupDateFields needs the date fields. A failure is only logged, so
		// the screen can stay open with a partly filled form.
		try {
			initializeViews();
			readSharedPreferences();
			setupDateFields();
		} catch (Exception e) {
			FileLogger.logException("onCreate", e, getClass().getSimpleName());
		}
	}

	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {
		// Unknown ids return false, which leaves the item to other handlers. Every case listed
		// here returns true.
		switch (item.getItemId()) {
			case 1:
				FileLogger.writeLog("Upload Log Selected", getClass().getSimpleName(), 2, "TRACE");
				CommonMethodsV2.launchPendingIntent(this, new Intent(ConfigV1.this, UploadLogsActivity.class), 0);
				break;
			case 2:
				new LogExportTask(this).execute();
				break;
			case 3:
				FileLogger.writeLog("Theme Selector Selected", getClass().getSimpleName(), 2, "TRACE");
				CommonMethodsV2.launchPendingIntent(this, new Intent(ConfigV1.this, ThemeSelector.class), 2);
				break;
			case 4:
				FileLogger.writeLog("About Selected", getClass().getSimpleName(), 2, "TRACE");
				CommonMethodsV2.launchPendingIntent(this, new Intent(ConfigV1.this, About.class), 0);
				break;
			// Clear data closes this screen right after launching its activity.
			case 5:
				CommonMethodsV2.launchPendingIntent(this, new Intent(ConfigV1.this, ClearDataActivity.class), 0);
				finish();
				break;
			case 131:
				FileLogger.writeLog("ConfigV1 - onOptionsItemSelected Case 0", getClass().getSimpleName(), 3, "NAV");
				// Passes on the CallingActivity extra this screen was started with.
				showConfigPassword(getIntent().getStringExtra("CallingActivity"));
				break;
			default:
				if (item.getItemId() != R.id.item_done) {
					return false;
				}
				onDoneClicked();
				break;
		}

		return true;
	}


	@Override
	public void populateOneClickMenu(Menu menu) {
		try {
			// The menu is cleared and then rebuilt in group 1. The item ids must match the cases
			// in onCustomMenuItemClick.
			menu.clear();
			menu.add(1, 1, Menu.NONE, R.string.MenuBtnText_Upload_Log);
			menu.findItem(1).setIcon(R.drawable.action_uploadlog);
			menu.add(1, 2, Menu.NONE, R.string.MenuBtnText_Export_Log);
			menu.findItem(2).setIcon(R.drawable.action_uploadlog);
			menu.add(1, 3, Menu.NONE, R.string.MenuBtnText_Theme_Selector);
			menu.findItem(3).setIcon(R.drawable.action_theme_selector);
			menu.add(1, 4, Menu.NONE, R.string.MsgTitle_About);
			menu.findItem(4).setIcon(R.drawable.action_about);
			menu.add(1, 5, Menu.NONE, R.string.MenuBtnText_Clear_Data);
			menu.findItem(5).setIcon(R.drawable.abc_ic_clear_mtrl_alpha);
		} catch (Exception ex) {
			FileLogger.logException("onPrepareOptionsMenu", ex, getClass().getSimpleName());
		}
	}


	public void onDoneClicked() {
		// saveConfig reports a failure as a RuntimeException. The catch logs it and leaves the
		// screen open with no toast and no result, while anything saveConfig stored before failing
		// stays stored.
		try {
			saveConfig();
			Toast.makeText(ConfigV1.this,
					getString(R.string.LblText_ConfigUpdated), Toast.LENGTH_LONG)
					.show();
			setResult(RESULT_OK);
			finish();
		} catch (Exception exp) {
			FileLogger.logMessage("Exception in btnDone :" + exp, "AppConfig");
		}
	}

	/**
	 * Shows the config password dialog, or opens the advanced settings
	 * directly when no password is set.
	 */
	public final void showConfigPassword(String callingActivity) {
		try {
			if (RouteConfig.getParamString239() != null
					&& RouteConfig.getParamString239().length() > 0) {
				new PasswordDialog(
						ConfigV1.this,
						2,
						getString(R.string.LblText_JourneySetupPassword), callingActivity).show();
			} else {
				// With no password configured, the advanced screen opens directly, gets the same
				// CallingActivity extra, and this screen closes.
				Intent intent = new Intent(this, ConfigAdvancedSettingsV1.class);
				intent.putExtra("CallingActivity", callingActivity);
				CommonMethodsV2.launchPendingIntent(this, intent, 0);
				finish();
			}
		} catch (Exception e) {
			FileLogger.logException("displayConfigPassword", e, getClass()
					.getSimpleName());
		}
	}

	public final void initializeViews() {
		try {
			deliveryDateField = findViewById(R.id.etDeliveryDate);
			journeyDateField = findViewById(R.id.etJourneyDate);
			printerAddrField = findViewById(R.id.etPrinterBTAddr);
			scannerAddrField = findViewById(R.id.etScannerBTAddr);
			languageButton = findViewById(R.id.btnSpnLanguage);
			routePrinterButton = findViewById(R.id.btnSpnRoutePrinter);
			defaultUomButton = findViewById(R.id.btnSpnDefaultUOM);

			// The dialog selects an entry by matching the route printer button text against these
			// exact strings.
			printers = new String[]{"ONeliPrintPAD",
					"OneilRP1000", "Intermec6820",
					"WirelessMF8i", "TallyGenicom",
					"RP2000Cradle", "BlueToothPrinter",
					"ZebraRW420", "IntermecPB42", "ZQ220_3INCH"};

			// Language names are the localized resource strings, so AppSettings.language and the
			// language button match only text in the current locale.
			languages = new String[]{getString(R.string.LblText_English),
					getString(R.string.LblText_Thai),
					getString(R.string.LblText_VN),
					getString(R.string.LblText_Indonesia),
					getString(R.string.LblText_French),
					getString(R.string.LblText_Cambodia),
					getString(R.string.LblText_Laos),
					getString(R.string.LblText_Mymanmar),
					getString(R.string.LblText_Portuguese),
					getString(R.string.LblText_Arabic)};

			// Loaded here so that uomList exists before readSharedPreferences runs.
			loadUomList();

			/* Long click on an address field opens the paired device list,
			 * so the user can see the configured address and change it. */

			printerAddrField.setLongClickable(true);
			// Both long-click handlers return false, so the long click is not consumed and the
			// field's own long-press handling still runs.
			printerAddrField.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					Intent intent = new Intent(ConfigV1.this,
							BTPrinterConfig.class);
					intent.putExtra("Mode", "Printer");
					CommonMethodsV2.launchPendingIntent(ConfigV1.this, intent, LAUNCH_PRINTER_CONFIG_ACTIVITY);
					return false;
				}
			});

			scannerAddrField.setLongClickable(true);
			scannerAddrField.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					Intent intent = new Intent(ConfigV1.this,
							BTPrinterConfig.class);
					intent.putExtra("Mode", "Scanner");
					CommonMethodsV2.launchPendingIntent(ConfigV1.this, intent, LAUNCH_PRINTER_CONFIG_ACTIVITY);
					return false;
				}
			});

		} catch (Exception excepview) {
			FileLogger.logException("initialize", excepview, getClass()
					.getSimpleName());
		}
	}

	public final void loadUomList() {
		try {
			String lan, defa;
			// A null cursor hides the default UOM row and leaves uomList empty, so the UOM dialog
			// shows no choices.
			Cursor uomCursor = DbCommon.getAllUOM(this);
			uomList = new ArrayList<>();
			if (uomCursor == null) {
				findViewById(R.id.linDefaultUOM).setVisibility(View.GONE);
			} else {
				// With English or no language, UnitsOfMeasure is the display column and
				// UnitsOfMeasureA the fallback; other languages swap the two.
				if (AppSettings.language == null
						|| AppSettings.language.length() == 0
						|| AppSettings.language
						.equalsIgnoreCase(getString(R.string.LblText_English))) {
					lan = "UnitsOfMeasure";
					defa = "UnitsOfMeasureA";
				} else {
					lan = "UnitsOfMeasureA";
					defa = "UnitsOfMeasure";
				}
				if (uomCursor.moveToFirst()) {
					do {
						String uommany = uomCursor
								.getString(uomCursor.getColumnIndex(lan));
						String uomone = uomCursor
								.getString(uomCursor.getColumnIndex(defa));
						// Each entry is {display name, alternate name}. An empty alternate falls
						// back to the display name, so an English row "Box" with an empty
						// UnitsOfMeasureA becomes {"Box", "Box"}.
						if (uomone == null || uomone.length() == 0) {
							uomone = uommany;
						}
						uomList.add(new String[]{uommany, uomone});
					} while (uomCursor.moveToNext());
				}
				// Closed only when no exception occurs; the catch below does not close it.
				uomCursor.close();
			}
		} catch (Exception e) {
			FileLogger.logException("loadUOM", e, getClass().getSimpleName());
		}
	}

	public final void readSharedPreferences() {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			SharedPreferences settings = getSharedPreferences(
					"AppConfig", MODE_PRIVATE);
			Map<String, ?> map = settings.getAll();
			// An empty preferences file hides the date rows and the route printer row and leaves
			// every other field blank.
			if (map == null || map.size() == 0) {
				findViewById(R.id.linJourneyDate).setVisibility(View.GONE);
				findViewById(R.id.linDeliveryDate).setVisibility(View.GONE);
				findViewById(R.id.linRouteprinter).setVisibility(View.GONE);
			} else {
				// A match on either name of an entry shows its display name. When several entries
				// match, the last one wins.
				for (String[] ugm : uomList) {
					for (String lan : ugm) {
						if (AppSettings.defaultUom
								.equalsIgnoreCase(lan)) {
							defaultUomButton.setText(ugm[0]);
						}
					}
				}
				for (String language : languages) {
					if (AppSettings.language.equalsIgnoreCase(language)) {
						languageButton.setText(language);
					}
				}
				// Both address keys must be present. A missing key throws here, and the catch
				// skips the date setup below.
				printerAddrField.setText(map.get("BTPRINTERADDRESS")
						.toString());
				scannerAddrField.setText(map.get("BTSCANNERADDR")
						.toString());
				// The same rule as in saveConfig: route dates are shown and saved only when the
				// route key is above 0 and the third permission flag is '0'.
				if (AppSettings.permissionMask.charAt(2) == '1'
						|| RouteControl.getRouteKey() == 0) {
					findViewById(R.id.linJourneyDate).setVisibility(View.GONE);
					findViewById(R.id.linDeliveryDate).setVisibility(
							View.GONE);
					findViewById(R.id.linRouteprinter).setVisibility(
							View.GONE);
				} else {
					// Stored dates are yyyy-MM-dd and shown in the display format; an empty date
					// hides its row.
					if (RouteControl.getDefaultDelDate() != null
							&& RouteControl.getDefaultDelDate().length() > 0) {
						deliveryDate = RouteControl.getDefaultDelDate();
						deliveryDateField
								.setText(AppUtils.formatDateForDisplay(sdf
										.parse(deliveryDate.trim())));
					} else {
						findViewById(R.id.linDeliveryDate).setVisibility(
								View.GONE);
					}
					if (RouteControl.getJourneyDate() != null
							&& RouteControl.getJourneyDate().length() > 0) {
						journeyDate = RouteControl.getJourneyDate();
						journeyDateField
								.setText(AppUtils.formatDateForDisplay(sdf
										.parse(journeyDate.trim())));
					} else {
						findViewById(R.id.linJourneyDate).setVisibility(
								View.GONE);
					}
				}
			}
		} catch (Exception e) {
			FileLogger.logMessage(
					"Exception in readSharedPreferences :" + e.getMessage(),
					"AppConfig");
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	public final void setupDateFields() {
		//Delivery Date
		if (RouteConfig.getParamByte260() == 1) {
			// Returning true consumes the touch, so the field's own touch handling does not run.
			// The picker opens on the touch instead of through typing.
			deliveryDateField.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ConfigV1.setDateTarget(ConfigV1.this, 0);
					// The field takes the target as its id so updateDisplay can find it
					deliveryDateField.setId(getDateTarget(ConfigV1.this));
					// The dialog is managed per id, so onCreateDialog builds it on the first show
					// only. Later touches reuse the same picker.
					showDialog(0);
					return true;
				}
			});
		} else {
			// A disabled field still shows the stored date, which saveConfig reads back unchanged.
			deliveryDateField.setEnabled(false);
		}

		//Journey Date
		if (RouteConfig.getParamByte262() == 1) {
			journeyDateField.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ConfigV1.setDateTarget(ConfigV1.this, 1);
					journeyDateField.setId(getDateTarget(ConfigV1.this));
					showDialog(0);
					return true;
				}
			});
		} else {
			journeyDateField.setEnabled(false);
		}
	}

	@Override
	public void onActivityResult(final int requestCode,
								 final int resultCode, final Intent data) {
		if (requestCode == LAUNCH_PRINTER_CONFIG_ACTIVITY) {
			if (resultCode == RESULT_OK) {
				// The picker activity returns its address through the application state:
				// appState.userName fills the printer field and appState.deviceId the scanner
				// field, whichever mode was used.
				XnappPreSalesMain appState = (XnappPreSalesMain) getApplicationContext();
				printerAddrField.setText(appState.userName);
				scannerAddrField.setText(appState.deviceId);
			}
		} else if (requestCode == ADVANCED_SETTINGS) {
			// Result 99 from the advanced settings screen is passed on to this screen's caller,
			// and this screen closes.
			if (resultCode == 99) {
				setResult(resultCode);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * Implementation for click of Back button.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Every key returns false and the superclass is never called, so back only goes through
		// cancelConfig.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelConfig();
			return false;
		}
		return false;
	}

	public final void saveConfig() {
		try {
			// Keys and values pair by index, so the two arrays must keep the same order.
			String[] keyArray = {"LANGUAGE", "BTPRINTERADDRESS", "DEFAULTUOM"};
			String printer = printerAddrField.getText().toString();
			String languages = languageButton.getText().toString();
			String defuom = defaultUomButton.getText().toString();
			String[] valueArray = {languages, printer, defuom};
			ConfigEntry[] configEntryArray;
			configEntryArray = new ConfigEntry[3];
			for (int i = 0; i < 3; i++) {
				configEntryArray[i] = new ConfigEntry();
				configEntryArray[i].key = keyArray[i];
				configEntryArray[i].value = valueArray[i];
			}

			XnappPreSalesMain appState = (XnappPreSalesMain) getApplicationContext();

			// The list is emptied first so that index 0 holds only this screen's entries when they
			// are saved.
			appState.xmlDataSets.clear();
			appState.xmlDataSets.add(configEntryArray);

			if (appState.xmlDataSets != null
					&& appState.xmlDataSets.size() != 0) {
				AppSettings.saveSettingsArray(
						(ConfigEntry[]) appState.xmlDataSets.get(0), this);
			}

			// The addresses go both to AppSettings and to the preference keys that
			// readSharedPreferences reads on the next visit.
			AppSettings.printerAddress = printerAddrField.getText().toString();
			AppSettings.scannerAddress = scannerAddrField.getText().toString();
			SharedPreferences.Editor editor = getSharedPreferences(
					"AppConfig", MODE_PRIVATE)
					.edit();
			editor.putString("BTPRINTERADDRESS",
					AppSettings.printerAddress);
			editor.putString("BTSCANNERADDR",
					AppSettings.scannerAddress);
			editor.apply();

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
			// The fields hold dates in the AppStartup display format and are stored as yyyy-MM-dd.
			// The English locale keeps that output independent of the device locale. An empty
			// field keeps the date read in readSharedPreferences. An unparsable field throws here,
			// which ends saveConfig after the settings and addresses above are already stored, so
			// route control is not written and the failure is passed to the caller.
			String journeyText = journeyDateField.getText().toString().trim();
			String deliveryText = deliveryDateField.getText().toString().trim();
			if (journeyText.length() > 0)
				journeyDate = AppUtils.formatDateWith(AppStartup.getDateFormat().parse(journeyText), sdf);
			if (deliveryText.length() > 0)
				deliveryDate = AppUtils.formatDateWith(AppStartup.getDateFormat().parse(deliveryText), sdf);

			final Calendar cal = AppUtils.parseCalendar(journeyDate);
			// With a minimum of one day, the week that holds day 1 of the month counts as week 1,
			// however short it is.
			cal.setMinimalDaysInFirstWeek(1);
			// The location date arrives as MM/dd/yyyy and is converted to yyyy-MM-dd before
			// parsing.
			Calendar locCal = AppUtils.parseCalendar(AppUtils.convertDateFormat(LocationConfig.getLocationDate(),
					"MM/dd/yyyy", "yyyy-MM-dd"));
			byte routeWeek = (byte) cal.get(Calendar.WEEK_OF_MONTH);
			byte routeDay;
			// Route day counted from the first day of the location's week
			int firstDayOfWeek = locCal.get(Calendar.DAY_OF_WEEK) - 1;
			// Makes the location date's weekday day 1 and maps the others to 1 to 7. For a
			// Wednesday location date, firstDayOfWeek is 3. A Wednesday journey gives 4-3 = 1, a
			// Saturday gives 4, a Tuesday gives 0 and becomes 7, and a Monday gives -1 and becomes
			// 6.
			if ((cal.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek) == 0)
				routeDay = 7;
			else if ((cal.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek) == -1)
				routeDay = 6;
			else if ((cal.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek) == -2)
				routeDay = 5;
			else if ((cal.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek) == -3)
				routeDay = 4;
			else if ((cal.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek) == -4)
				routeDay = 3;
			else if ((cal.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek) == -5)
				routeDay = 2;
			else if ((cal.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek) == -6)
				routeDay = 1;
			else
				routeDay = (byte) (cal.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek);

			if (RouteControl.getRouteKey() > 0
					&& AppSettings.permissionMask.charAt(2) == '0') {

				if (RouteConfig.getParamByte262() == 1) {
					// The journey date is also written as the fiscal date, together with the route
					// week and day computed above.
					RouteControl.setJourneyDate(journeyDate);
					RouteControl.setFiscalDate(journeyDate);
					RouteControl.setRouteWeek(routeWeek);
					RouteControl.setRouteDay(routeDay);
				}
				if (RouteConfig.getParamByte260() == 1)
					RouteControl.setDefaultDelDate(deliveryDate);
				// Persists the route control values set above; route fields not set here keep
				// their current values.
				new RouteControl(this).saveRouteControl();
			}
			FileLogger.writeLog("Language -> " + languages + ", Journey Date -> " + journeyDate + ", DDate -> " + deliveryDate + ", Default UOM -> " + defuom + ", Printer BT Address -> " + AppSettings.printerAddress + ", Scanner BT Address -> " + AppSettings.scannerAddress, getClass().getSimpleName(), 2, "TRACE");
		} catch (Exception e) {
			e.printStackTrace();
			// Wraps every failure so that onDoneClicked can catch it; the steps completed before
			// the failure are not undone.
			throw new RuntimeException(e);
		}

	}

	/**
	 * Closes without setResult, so the caller receives the default canceled result and nothing is
	 * saved.
	 */
	public final void cancelConfig() {
		Toast.makeText(ConfigV1.this,
				getString(R.string.LblText_Config_Cancel), Toast.LENGTH_LONG)
				.show();
		finish();
	}

	/**
	 * Static setters and getters that take the instance, used by the anonymous listeners. Each
	 * setter returns the value it stored.
	 */
	public static String setDay(ConfigV1 configV1, final String string) {
		configV1.day = string;
		return string;
	}

	public static String setMonth(ConfigV1 configV1, final String string) {
		configV1.month = string;
		return string;
	}

	public static String setYear(ConfigV1 configV1, final String string) {
		configV1.year = string;
		return string;
	}

	public static EditText getJourneyDateField(ConfigV1 configV1) {
		return configV1.journeyDateField;
	}

	public static int setDateTarget(ConfigV1 configV1, final int i) {
		configV1.dateTarget = i;
		return configV1.dateTarget;
	}

	public static int getDateTarget(ConfigV1 configV1) {
		return configV1.dateTarget;
	}

	public static EditText getDeliveryDateField(ConfigV1 configV1) {
		return configV1.deliveryDateField;
	}

	public static Button getDefaultUomButton(ConfigV1 configV1) {
		return configV1.defaultUomButton;
	}

	public static Button getRoutePrinterButton(ConfigV1 configV1) {
		return configV1.routePrinterButton;
	}

	public static void refreshDisplay(ConfigV1 configV1) {
		configV1.updateDisplay();
	}

	public final void updateDisplay() {
		try {
			String ymd = "";
			// Both branches build the same string and differ only in the log text. Any other
			// target leaves ymd empty, so the parse fails and is only logged.
			if (this.dateTarget == 0) {
				ymd = this.year + "-" + this.month + "-" + this.day;
				FileLogger.writeLog("Delivery Date change " + ymd, getClass().getSimpleName(), 2, "TRACE");
			} else if (this.dateTarget == 1) {
				ymd = this.year + "-" + this.month + "-" + this.day;
				FileLogger.writeLog("Journey Date change " + ymd, getClass().getSimpleName(), 2, "TRACE");
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			((EditText) findViewById(this.dateTarget)).setText(AppUtils.formatDateForDisplay(sdf.parse(ymd)));
		} catch (Exception ex) {
			FileLogger.logException("updateDisplay", ex, getClass().getSimpleName());
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public Dialog onCreateDialog(final int id) {
		// The picker always starts at today's date, not at the date already shown in the field.
		final Calendar cal = Calendar.getInstance();
		final int year = cal.get(Calendar.YEAR);
		final int month = cal.get(Calendar.MONTH);
		final int day = cal.get(Calendar.DAY_OF_MONTH);

		// Only id 0 exists; any other id returns null.
		switch (id) {
			case 0:
				return new DatePickerDialog(this, this.dateSetListener, year,
						month, day);
		}
		return null;
	}

	public void onBtnSpnDefaultUOMClick(View view) {
		try {
			if (uomList == null) {
				return;
			}
			CharSequence[] items = new CharSequence[uomList.size()];
			for (int i = 0; i < uomList.size(); i++) {
				// The list shows display names only. The button text, which saveConfig stores, is
				// the chosen display name, and the tag is the chosen row index.
				items[i] = uomList.get(i)[0];
				if (uomList.get(i)[0].equals(defaultUomButton.getText()
						.toString()))
					uomIndex = i;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Select Default UOM");
			builder.setSingleChoiceItems(items,
					uomIndex, new ThrottledDialogClickListener() {
						@Override
						public void onThrottledDialogClick(
								final DialogInterface dialog, final int item) {
							getDefaultUomButton(
									ConfigV1.this).setText(items[item]);
							getDefaultUomButton(
									ConfigV1.this).setTag(item);
							FileLogger.writeLog("Default UOM change " + items[item], getClass().getSimpleName(), 2, "TRACE");
							dialog.cancel();
						}
					});
			AlertDialog question = builder.create();
			question.show();
		} catch (Exception ex) {
			FileLogger.logException("showYesNo", ex, getClass().getSimpleName());
		}
	}

	public void onBtnSpnLanguageClick(View view) {
		try {
			if (this.languages == null) {
				return;
			}
			// Starts at 0 when the button text matches no language; with duplicates, the last
			// match is used.
			int srno = 0;
			for (int j = 0; j < this.languages.length; j++)
				if (this.languages[j].equals(languageButton.getText()
						.toString()))
					srno = j;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Select Language");
			builder.setSingleChoiceItems(this.languages,
					srno, new ThrottledDialogClickListener() {
						@Override
						public void onThrottledDialogClick(
								final DialogInterface dialog, final int item) {
							// The language name becomes both the button text, which saveConfig
							// stores, and the button tag.
							getLanguageButton(ConfigV1.this)
									.setText(getLanguages(ConfigV1.this)[item]);
							getLanguageButton(ConfigV1.this)
									.setTag(getLanguages(ConfigV1.this)[item]);
							FileLogger.writeLog("Language change " + getLanguages(ConfigV1.this)[item], getClass().getSimpleName(), 2, "TRACE");
							dialog.cancel();
						}
					});
			AlertDialog question = builder.create();
			question.show();
		} catch (Exception ex) {
			FileLogger.logException("showYesNo", ex, getClass().getSimpleName());
		}
	}

	public static String[] getLanguages(ConfigV1 configV1) {
		return configV1.languages;
	}

	public static Button getLanguageButton(ConfigV1 configV1) {
		return configV1.languageButton;
	}

	public void onBtnSpnRoutePrinterClick(View view) {
		try {
			if (this.printers == null) {
				return;
			}
			// Starts at the first printer when the button text matches none.
			int srno = 0;
			for (int j = 0; j < this.printers.length; j++) {
				if (this.printers[j].equals(routePrinterButton.getText()
						.toString())) {
					srno = j;
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.TitleText_PrinterSelection));
			builder.setSingleChoiceItems(this.printers,
					srno, new ThrottledDialogClickListener() {
						@Override
						public void onThrottledDialogClick(
								final DialogInterface dialog, final int item) {
							// The button text and tag both become the chosen printer name.
							getRoutePrinterButton(ConfigV1.this)
									.setText(getPrinters(ConfigV1.this)[item]);
							getRoutePrinterButton(ConfigV1.this)
									.setTag(getPrinters(ConfigV1.this)[item]);
							FileLogger.writeLog("Route Printer change " + getPrinters(ConfigV1.this)[item], getClass().getSimpleName(), 2, "TRACE");
							dialog.cancel();
						}
					});
			AlertDialog question = builder.create();
			question.show();
		} catch (Exception ex) {
			FileLogger.logException("showYesNo", ex, getClass().getSimpleName());
		}
	}

	public static String[] getPrinters(ConfigV1 configV1) {
		return configV1.printers;
	}

	@Override
	public void onDestroy() {
		// Clears the loaded mark set by the check in onCreate.
		AppUtils.clearActivityLoaded(this, "ConfigV1 - onDestroy");
		super.onDestroy();
	}
}
