/*
 * Runs the screen for adding a new prospect or viewing an existing one, chosen by the ScreenId
 * extra. For a new prospect, saving validates the form and starts a GPS capture whose result
 * reaches gpsHandler. The handler then launches the prospect survey (request 2), then the
 * competitor survey when one exists (request 3), and only after those return does saveToDatabase
 * write the record under the survey key. In edit mode the chosen record is read from
 * ProspectScreen's static lists, shown and locked, and saving just returns RESULT_OK. Pick-lists
 * for sub type, area type and categories are read from the database at start-up; when saving, they
 * turn the labels shown on the buttons back into stored codes.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerQueries2;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.ProspectRepository;
import app.data.SurveyRepository;
import app.data.VisitSession;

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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnapppresales.ProspectScreen;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;

import gps.GpsCapture;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.devicecheck.GpsAcquirer;

/**
 * Fields hold the form widgets, the pick-lists and the values carried through the GPS, survey and
 * save steps. initialize sets them up, and onCreate calls it after the layout is inflated.
 */
public class ProspectAddEdit extends XnappBaseActivity {

	/**
	 * Application object cast in onCreate; its totalTarget and totalSales fields carry the GPS
	 * result that gpsHandler copies into latitude and longitude.
	 */
	public XnappPreSalesMain		presalesMain;
	/**
	 * Created in initialize; startProspectSurvey sets its id and saveToDatabase fills it from the
	 * form before writing.
	 */
	public ProspectRepository		prospectStore		= null;						// Helper
																					// object
	public EditText				nameEdit;
	public EditText				ownerIdEdit;
	public EditText				addressEdit;
	public EditText				addressEdit2;
	public EditText				cityEdit;
	public EditText				address4Edit;
	public EditText				stateEdit;
	public EditText				zipEdit;
	public EditText				emailEdit;
	public EditText				contactNameEdit;
	public EditText				phoneEdit;
	public EditText				faxEdit;
	public EditText				dobEdit;
	public Button					subTypeButton;
	public Button					areaTypeButton;
	public Button					addressButton;

	public Button					category1Button;
	public Button					category2Button;
	public Button					category3Button;
	public Button					category5Button;

	/**
	 * Each entry is {name, code}, the reverse of the other lists, so index 0 is shown and index 1
	 * is saved.
	 */
	public ArrayList<String[]>	subTypeList;
	/**
	 * Each entry is {ListIDCode, Description}: index 1 is shown on the button and index 0 is
	 * saved.
	 */
	public ArrayList<String[]>	areaTypeList;

	/**
	 * Category lists hold {CategoryNumber, CategoryDescription}; the buttons show index 1 and
	 * saveToDatabase stores the matching index 0.
	 */
	public ArrayList<String[]>	category1List;
	public ArrayList<String[]>	category2List;
	public ArrayList<String[]>	category3List;
	public ArrayList<String[]>	category5List;
	/**
	 * Null until a district is picked in onActivityResult; while null, saveToDatabase keeps the
	 * loaded record's address3.
	 */
	public String					districtId			= null;
	/**
	 * Year-month-day text set by dateSetListener; null means no date was picked, so the record's
	 * own date is kept.
	 */
	public String					dateString;
	/**
	 * Both stay "0" until a GPS result is copied in; validateData treats "0" as not geocoded when
	 * the geocode mode is 1.
	 */
	public String					latitude			= "0";
	public String					longitude			= "0";
	/**
	 * Passed to GpsCapture; saveToDatabase switches it on when AppSettings.gpsPrompt is 1, which
	 * only affects captures started after that.
	 */
	public boolean				gpsEnabled			= false;
	/**
	 * Key created in startProspectSurvey, passed to both surveys and used as the id when
	 * addProspect writes the record.
	 */
	public String					surveyKey;
	/**
	 * Index into the ProspectScreen list that filterId selects; -1 when the extra is absent.
	 */
	public int					positionId			= -1;
	/**
	 * "ProspectScreenEditable", in any letter case, selects edit mode throughout; null or any
	 * other value means add mode.
	 */
	public String					screenId;
	public int					filterId			= -1;
	public String					prospectId;
	/**
	 * Starts as an empty record so saveToDatabase can fall back to its address3 and date of birth
	 * in add mode; loadProspect replaces it in edit mode. An outer ProspectScreen instance is
	 * needed because Prospect is an inner class.
	 */
	public ProspectScreen.Prospect	prospectRecord	= new ProspectScreen().new Prospect();
	/**
	 * Set by lockFields; showDatePicker ignores taps while it is true.
	 */
	public boolean				fieldsLocked		= false;

	// To Show Progress dialog
	public ProgressDialog			progressDialog;
	/**
	 * Released after each handler message whenever it is not null.
	 */
	public GpsAcquirer				gpsTask;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the activity and may touch views and dialogs. GpsCapture reports through msg.what. Value 0
	 * refreshes the coordinates and continues. Value 2 continues without refreshing them. Any
	 * other value shows a timeout error and stops.
	 */
	public final Handler			gpsHandler			= new Handler()
															{
																@Override
																public void handleMessage(
																		Message msg)
																{
																	try
																	{
																		switch (msg.what)
																		{
																		// The coordinates are copied before validateData
																		// runs, so its geocode check sees the new values.
																		case 0:
																			/* GPS Capture & Location Update Stage */
																			Toast.makeText(ProspectAddEdit.this, getString(R.string.Msg_ProspectGeoCodeSuccessfull),
																					Toast.LENGTH_LONG)
																					.show();
																			double LocalTotalTarget;
																			double LocalTotalSales;
																			LocalTotalTarget = presalesMain.totalTarget;
																			LocalTotalSales = presalesMain.totalSales;
																			// latitude takes totalTarget and longitude takes
																			// totalSales, the two values saveProspect zeroed
																			// before the capture.
																			latitude = String.valueOf(LocalTotalTarget);
																			longitude = String.valueOf(LocalTotalSales);
																			// Dismissing
																			// the
																			// earlier
																			// opened
																			// progress
																			// dialog
																			// box
																			if (null != progressDialog
																					&& progressDialog.isShowing())
																			{
																				progressDialog.dismiss();
																			}
																			// Edit mode saves nothing here and just closes with
																			// RESULT_OK. Add mode checks the form again and, if
																			// it passes, starts the survey chain.
																			if (screenId != null
																					&& screenId.equalsIgnoreCase("ProspectScreenEditable"))
																			{
																				setResult(RESULT_OK);
																				finish();
																			}
																			else if (validateData())
																			{
																				startProspectSurvey();
																			}
																			break;
																		// latitude and longitude are not refreshed here. A
																		// warning appears only when presalesMain still holds
																		// the zeros saveProspect set, and the flow then
																		// continues as in case 0.
																		case 2:
																			LocalTotalSales = presalesMain.totalSales;
																			LocalTotalTarget = presalesMain.totalTarget;
																			if (LocalTotalSales == 0.0
																					&& LocalTotalTarget == 0.0)
																			{
																				AppUtils.showCustomToast(getApplicationContext(), getString(R.string.LblText_Location_Not_Geocoded));
																			}
																			if (screenId != null
																					&& screenId.equalsIgnoreCase("ProspectScreenEditable"))
																			{
																				setResult(RESULT_OK);
																				finish();
																			}
																			else if (validateData())
																			{
																				startProspectSurvey();
																			}
																			break;
																		// The save flow stops here; the user has to save
																		// again to retry the capture.
																		default:
																			showGpsError(getString(R.string.LblText_GpsTimeOut));
																			break;

																		}
																		// Runs after every case, including the timeout.
																		if (gpsTask != null)
																		{
																			gpsTask.releaseResources();
																		}
																	}
																	catch (Exception exception)
																	{
																		// On any exception above, the error is shown, the
																		// dialog closed and the task released, so the screen
																		// is not left waiting.
																		showGpsError(getString(R.string.LblText_GpsExceptionOccured));
																		if (null != progressDialog
																				&& progressDialog.isShowing())
																		{
																			progressDialog.dismiss();
																		}
																		if (gpsTask != null)
																		{
																			gpsTask.releaseResources();
																		}
																		FileLogger.e("updateHandler", exception,
																				getClass().getSimpleName());
																	}
																}
															};

	/**
	 * Displays confirmation page
	 * 
	 * @param none
	 * @return void
	 */
	public final void showExitConfirmation()
	{
		// Prompt for whether to go back anyway
		new AlertDialog.Builder(ProspectAddEdit.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.Msg_Prompt))
				.setMessage(getString(R.string.Msg_DoUWantGoBack))
				.setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener()
				{
					// Yes closes the screen with a cancelled result; No has a null listener, which
					// only dismisses the dialog and keeps the form.
					public void onClick(DialogInterface dialog, int id)
					{
						setResult(RESULT_CANCELED);
						finish();
					}
				}).setNegativeButton(getString(R.string.Msg_No), null).show();
	}

	/**
	 * Only the next item is handled, by starting the save flow; other items return false so they
	 * are not consumed. An exception here is logged and true is returned.
	 */
	@Override
	public boolean onCustomMenuItemClick(MenuItem i)
	{
		try
		{
			switch (i.getItemId())
			{
			case (R.id.item_next):
				saveProspect();
				return true;
			default:
				break;
			}
			return false;
		}
		catch (Exception exception)
		{
			FileLogger.e("onToolBarMenuItemSelected", exception, this.getClass().getSimpleName());
		}
		return true;
	}

	/**
	 * This Method executed when user click on swipe right and it close the screen.
	 *
	 * @param none
	 * @return void
	 */
	@Override
	public void onSwipeRight()
	{
		// Discards the form with the same cancelled result as a confirmed back press, but without
		// asking.
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * This Method executed when user click on swipe left and it calls the saveProspect method.
	 *
	 * @param none
	 * @return void
	 */
	@Override
	public void onSwipeLeft()
	{
		// Same as the next menu item.
		saveProspect();
	}

	/**
	 * Dialog to Display AreaType List
	 * 
	 * @param View
	 * @return void
	 */
	public void btnAreaTypeClick(View view)
	{
		// Labels come from index 1. The current button text preselects its matching row, or the
		// first row when nothing matches, for example when the button is still empty.
		final CharSequence[] items = new CharSequence[areaTypeList.size()];
		int selectedItemIndex = 0;
		for (int i = 0; i < areaTypeList.size(); i++)
		{
			items[i] = areaTypeList.get(i)[1];
			if (areaTypeList.get(i)[1].equals(areaTypeButton.getText().toString()))
			{
				selectedItemIndex = i;
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(ProspectAddEdit.this);
		builder.setTitle(getString(R.string.LblText_AreaType));
		builder.setSingleChoiceItems(items, selectedItemIndex, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int item)
			{
				// Only the label is stored on the button; saveToDatabase maps it back to the code.
				areaTypeButton.setText(items[item]);
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * On clicking, geocoding starts
	 * 
	 * @param View
	 * @return void
	 */
	public void btnGPSCapture(View view)
	{

		// Unlike saveProspect, this neither validates nor zeroes presalesMain first, yet its
		// result still goes through gpsHandler, so a successful manual capture can start the
		// survey chain as well.
		startGpsCapturing();

	}

	/**
	 * This start Gps Capturing
	 *
	 * @param none
	 * @return void
	 */
	public final void startGpsCapturing()
	{
		try
		{
			// Results are delivered to gpsHandler, which decides what happens next; a failure to
			// start is only logged.
			new GpsCapture(this, gpsHandler, gpsEnabled, 0).start();
		}
		catch (Exception exception)
		{
			FileLogger.e("startGpsCapturing", exception, this.getClass().getSimpleName());
		}
	}

	/**
	 * Dialog to Display SpinnerData
	 * 
	 * @param View
	 * @return void
	 */
	public void btnSpinnerClick(View view)
	{
		// Sub types keep the name at index 0, so both the labels and the preselection read index 0
		// here, unlike the other pick-lists.
		final CharSequence[] items = new CharSequence[subTypeList.size()];
		int selectedItemIndex = 0;
		for (int i = 0; i < subTypeList.size(); i++)
		{
			items[i] = subTypeList.get(i)[0];
			if (subTypeList.get(i)[0].equals(subTypeButton.getText().toString()))
			{
				selectedItemIndex = i;
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(ProspectAddEdit.this);
		builder.setTitle("Sub Type");
		builder.setSingleChoiceItems(items, selectedItemIndex, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int item)
			{
				subTypeButton.setText(items[item]);
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Request 1 comes from showDestrictList. The DistrictName extra is an index (0 when
		// missing) into whichever static DistrictSelection list was showing, filtered or all. The
		// chosen map gives the Id kept in districtId and the Desc shown on the button.
		if ((resultCode == RESULT_OK) && requestCode == 1)
		{
			// Load the details for the selected district
			HashMap<String, String> districtNameMap = null;
			if (DistrictSelection.filteredSelection)
			{
				districtNameMap = DistrictSelection.filteredStreets.get(intent.getIntExtra("DistrictName", 0));
			}
			else
			{
				districtNameMap = DistrictSelection.allStreets.get(intent.getIntExtra("DistrictName", 0));
			}
			districtId = districtNameMap.get("Id");
			addressButton.setText(districtNameMap.get("Desc"));
		}
		// Request 2 is the prospect survey; once it returns OK, the competitor survey follows.
		if (requestCode == 2 && resultCode == RESULT_OK)
		{
			startCompetitorSurvey();
		}
		// Request 3 is the competitor survey; once it returns OK, the prospect is written. A
		// cancelled survey at either step ends the chain with nothing saved.
		if (requestCode == 3 && resultCode == RESULT_OK)
		{
			saveToDatabase();
		}
	}

	/**
	 * This Method Display activity visible to the user.
	 *
	 * @param Bundle
	 * @return void
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// When this reports the activity as already loaded, the new instance finishes before
		// inflating anything; onDestroy clears the mark.
		if (AppUtils.checkAndMarkActivityLoaded(this))
		{
			finish();
			return;
		}
		setContentView(R.layout.prospect_add_edit);
		presalesMain = (XnappPreSalesMain) this.getApplicationContext();
		try
		{
			int buttons[] = { R.id.item_next };
			// Only the next item goes on the toolbar, and onCustomMenuItemClick handles it.
			setupToolbars(true, true, true, false, false, buttons, null, getString(R.string.TitleText_AddCustomerProspect));
			// Set the Result Object
			setResult(RESULT_CANCELED, new Intent());
			initialize();
		}
		catch (Exception exception)
		{
			FileLogger.e("onCreate", exception, this.getClass().getSimpleName());
		}
	}

	@Override
	public Dialog onCreateDialog(int id)
	{
		// Id 0 is the date picker opened by showDatePicker. Android creates a managed dialog once
		// per id and then reuses it, so the picker fields are read only when it is first built.
		if (id == 0)
		{
			return new DatePickerDialog(this, dateSetListener, pickerYear, pickerMonth, pickerDay);
		}
		return null;
	}

	@Override
	public void onDestroy()
	{
		// Clears the loaded mark set in onCreate so the screen can be opened again.
		AppUtils.clearActivityLoaded(this, "ProspectAddEdit - onDestroy");
		super.onDestroy();
	}

	/**
	 * This Method Track Back Button.
	 * 
	 * @param none
	 * @return boolean
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back never closes the screen directly; it always asks first. Other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Show Exit Confirmation on Back Key Press.
			showExitConfirmation();
			return true;
		}
		return false;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Applied on every resume, not only at creation.
		AppUtils.setLanguage(this);
	}

	public void saveProspect()
	{
		try
		{
			// Validating first means a bad form fails without waiting for GPS; gpsHandler
			// validates again after the capture.
			if (validateData())
			{
				if (screenId != null && screenId.equalsIgnoreCase("ProspectScreenEditable"))
				{
					setResult(RESULT_OK);
					finish();
				}
				else
				{
					// Initialize resources & variable
					presalesMain.totalTarget = 0.0;
					presalesMain.totalSales = 0.0;
					// Start the GPS capture
					startGpsCapturing();
				}
			}
		}
		catch (Exception exception)
		{
			FileLogger.e("btnDone", exception, this.getClass().getSimpleName());
		}
	}

	/**
	 * This Method handles the Dialog to Display category_1 data
	 * 
	 * @param View
	 * @return void
	 */
	public void showCategory1(View v)
	{
		try
		{
			// Same pattern as the area type dialog: labels from index 1, preselection by matching
			// the button text, title from LocationConfig.
			final CharSequence[] items = new CharSequence[category1List.size()];
			int selectedItemIndex = 0;
			for (int i = 0; i < category1List.size(); i++)
			{
				items[i] = category1List.get(i)[1];
				if (category1List.get(i)[1].equals(category1Button.getText().toString()))
				{
					selectedItemIndex = i;
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(ProspectAddEdit.this);
			builder.setTitle(LocationConfig.getLabel1());
			builder.setSingleChoiceItems(items, selectedItemIndex, new DialogInterface.OnClickListener()
			{

				public void onClick(DialogInterface dialog, int item)
				{
					category1Button.setText(items[item]);
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		catch (Exception exception)
		{
			FileLogger.e("btnCategory1", exception, this.getClass().getSimpleName());
		}
	}

	/**
	 * This Method handles the Dialog to Display Category_2 data
	 * 
	 * @param View
	 * @return void
	 */
	public void showCategory2(View v)
	{
		try
		{
			// Same pattern for category 2.
			final CharSequence[] items = new CharSequence[category2List.size()];
			int selectedItemIndex = 0;
			for (int i = 0; i < category2List.size(); i++)
			{
				items[i] = category2List.get(i)[1];
				if (category2List.get(i)[1].equals(category2Button.getText().toString()))
				{
					selectedItemIndex = i;
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(ProspectAddEdit.this);
			builder.setTitle(LocationConfig.getLabel2());
			builder.setSingleChoiceItems(items, selectedItemIndex, new DialogInterface.OnClickListener()
			{

				public void onClick(DialogInterface dialog, int item)
				{
					category2Button.setText(items[item]);
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		catch (Exception exception)
		{
			FileLogger.e("btnCategory2", exception, this.getClass().getSimpleName());
		}

	}

	/**
	 * This Method handles the Dialog to Display category_3 data
	 * 
	 * @param View
	 * @return void
	 */
	public void showCategory3(View v)
	{
		try
		{
			// Same pattern for category 3.
			final CharSequence[] items = new CharSequence[category3List.size()];
			int selectedItemIndex = 0;
			for (int i = 0; i < category3List.size(); i++)
			{
				items[i] = category3List.get(i)[1];
				if (category3List.get(i)[1].equals(category3Button.getText().toString()))
				{
					selectedItemIndex = i;
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(ProspectAddEdit.this);
			builder.setTitle(LocationConfig.getLabel3());
			builder.setSingleChoiceItems(items, selectedItemIndex, new DialogInterface.OnClickListener()
			{

				public void onClick(DialogInterface dialog, int item)
				{
					category3Button.setText(items[item]);
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		catch (Exception exception)
		{
			FileLogger.e("btnCategory3", exception, this.getClass().getSimpleName());
		}

	}

	/**
	 * This Method handles the Dialog to Display category_5 data
	 * 
	 * @param View
	 * @return void
	 */
	public void showCategory5(View v)
	{
		try
		{
			// Returns without showing a dialog when the list was never created.
			if (category5List == null)
			{
				return;
			}
			final CharSequence[] items = new CharSequence[category5List.size()];
			int selectedItemIndex = 0;
			for (int i = 0; i < category5List.size(); i++)
			{
				items[i] = category5List.get(i)[1];
				if (category5List.get(i)[1].equals(category5Button.getText().toString()))
				{
					selectedItemIndex = i;
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(ProspectAddEdit.this);
			builder.setTitle(LocationConfig.getLabel5());
			builder.setSingleChoiceItems(items, selectedItemIndex, new DialogInterface.OnClickListener()
			{

				public void onClick(DialogInterface dialog, int item)
				{
					category5Button.setText(items[item]);
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		catch (Exception exception)
		{
			FileLogger.e("btnCategory5", exception, this.getClass().getSimpleName());
		}
	}

	// Variables for DateTimePicker
	public int					pickerYear;
	/**
	 * Zero-based, as DatePickerDialog expects; initialize sets all three to today's date.
	 */
	public int					pickerMonth;
	public int					pickerDay;

	/**
	 * This Method handles the DatePicker Dialog
	 * 
	 * @param View
	 * @return void
	 */
	public void showDatePicker(View view)
	{
		// Locked (edit) mode ignores taps, so the date cannot be changed.
		if (fieldsLocked == false)
		{
			try
			{
				String dateText = dobEdit.getText().toString();
				if (dateText.equals("") == false)
				{
					// Reads the year from characters 0-3, the month from 5-6 (made zero-based) and
					// the day from index 9 onward. Text that does not parse throws and is logged,
					// and the dialog still opens with the previous picker values.
					pickerYear = Integer.valueOf(dateText.substring(0, 4));
					pickerMonth = Integer.valueOf(dateText.substring(5, 7)) - 1;
					pickerDay = Integer.valueOf(dateText.substring(9));
				}
			}
			catch (Exception exception)
			{
				FileLogger.e("showDatePicker", exception, this.getClass().getSimpleName());
			}
			showDialog(0);
		}
	}

	/**
	 * Builds two forms of the picked date: day-month-year for the field and year-month-day in
	 * dateString for saving. For example, monthOfYear 2 and dayOfMonth 5 give month "03" and day
	 * "05", because months arrive zero-based and both are padded to two digits.
	 */
	public DatePickerDialog.OnDateSetListener	dateSetListener	= new DatePickerDialog.OnDateSetListener()
																{
																	public void onDateSet(DatePicker view, int year, int monthOfYear,
																			int dayOfMonth)
																	{

																		String month;
																		// monthOfYear 8 is the ninth month, so below 9 the
																		// one-based month has a single digit and gets a
																		// leading zero.
																		if (monthOfYear < 9)
																		{
																			month = "0" + (monthOfYear + 1);
																		}
																		else
																		{
																			month = String.valueOf(monthOfYear + 1);
																		}
																		String day;
																		if (dayOfMonth > 9)
																		{
																			day = String.valueOf(dayOfMonth);
																		}
																		else
																		{
																			day = "0" + dayOfMonth;
																		}
																		String format = day + "-" + month + "-" + year;
																		dateString = year + "-" + month + "-" + day;
																		dobEdit.setText(format);
																	}
																};

	/**
	 * This Method handles the District List Dialog
	 * 
	 * @param View
	 * @return void
	 */
	public void showDestrictList(View view)
	{
		// Opens the district chooser as request 1; onActivityResult reads the choice.
		Intent intent = new Intent(ProspectAddEdit.this, DistrictSelection.class);
		CommonMethodsV2.launchPendingIntent(this, intent, 1);

	}

	/**
	 * This method saves the prospect details.
	 * 
	 * @param none
	 * @return void
	 */
	public void saveToDatabase()
	{

		try
		{

			// Copies each text field into the repository exactly as it now reads.
			prospectStore.setCustomerName(nameEdit.getText().toString());
			prospectStore.setAddress1(addressEdit.getText().toString());
			prospectStore.setAddress2(addressEdit2.getText().toString());
			prospectStore.setCity(cityEdit.getText().toString());
			prospectStore.setAddress4(address4Edit.getText().toString());
			prospectStore.setState(stateEdit.getText().toString());
			prospectStore.setZip(zipEdit.getText().toString());
			prospectStore.setEmail(emailEdit.getText().toString());
			prospectStore.setContactPerson(contactNameEdit.getText().toString());
			prospectStore.setPhone(phoneEdit.getText().toString());
			prospectStore.setFax(faxEdit.getText().toString());
			// latitude is stored as geocode X and longitude as geocode Y.
			prospectStore.setGeoCodeX(latitude);
			prospectStore.setIdNumber(ownerIdEdit.getText().toString());
			// Maps the shown sub type name (index 0) to its code (index 1); when no name matches,
			// this method sets no hierarchy code.
			for (int i = 0; i < subTypeList.size(); i++)
			{
				if (subTypeList.get(i)[0].equals(subTypeButton.getText().toString()))
				{
					prospectStore.setHierarchyCode(subTypeList.get(i)[1]);
					break;
				}
			}
			prospectStore.setGeoCodeY(longitude);
			// A district picked on this screen wins. Otherwise the loaded record's value is kept,
			// which in add mode comes from the empty default record.
			if (districtId != null)
			{
				prospectStore.setAddress3(districtId);
			}
			else
			{
				prospectStore.setAddress3(prospectRecord.getAddress3());
			}
			if (dateString != null)
			{
				prospectStore.setDateOfBirth(dateString);
			}
			else
			{
				prospectStore.setDateOfBirth(prospectRecord.getDateOfBirth());
			}

			// Each category maps its shown label back to its code; a label with no match leaves
			// that code unset by this method.
			for (int i = 0; i < category1List.size(); i++)
			{
				if (category1List.get(i)[1].equals(category1Button.getText().toString()))
				{
					prospectStore.setCategoryCode1(category1List.get(i)[0]);
					break;
				}
			}
			for (int i = 0; i < category2List.size(); i++)
			{
				if (category2List.get(i)[1].equals(category2Button.getText().toString()))
				{
					prospectStore.setCategoryCode2(category2List.get(i)[0]);
					break;
				}
			}
			for (int i = 0; i < category3List.size(); i++)
			{
				if (category3List.get(i)[1].equals(category3Button.getText().toString()))
				{
					prospectStore.setCategoryCode3(category3List.get(i)[0]);
					break;
				}
			}
			if (category5List != null)
			{
				for (int i = 0; i < category5List.size(); i++)
				{
					if (category5List.get(i)[1].equals(category5Button.getText().toString()))
					{
						prospectStore.setCategoryCode5(category5List.get(i)[0]);
						break;
					}
				}
			}
			if (areaTypeList != null)
			{
				for (int i = 0; i < areaTypeList.size(); i++)
				{
					if (areaTypeList.get(i)[1].equals(areaTypeButton.getText().toString()))
					{
						prospectStore.setAreaType(areaTypeList.get(i)[0]);
						break;
					}
				}
			}

			// Only changes the flag for later GpsCapture calls; the capture for this save has
			// already finished.
			if (AppSettings.gpsPrompt == 1)
			{
				gpsEnabled = true;
			}

			// Edit mode updates the existing row by prospectId, then opens ProspectScreen as
			// request 0 instead of returning a result.
			if (screenId != null && screenId.equalsIgnoreCase("ProspectScreenEditable"))
			{
				prospectStore.updateProspectEditableData(prospectId);
				Toast.makeText(ProspectAddEdit.this, getString(R.string.Msg_UpdateSuccess), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(ProspectAddEdit.this, ProspectScreen.class);
				CommonMethodsV2.launchPendingIntent(this, intent, 0);
				ProspectAddEdit.this.finish();
				return;
			}
			// Add mode: a new record starts with retry count 0 and both status bytes at 1, and is
			// written under surveyKey, the key both surveys used.
			prospectStore.setRetryCount(0);
			prospectStore.setStatusFlag((byte) 1);
			prospectStore.setCustomerStatus((byte) 1);

			prospectStore.addProspect(surveyKey);
			Toast.makeText(ProspectAddEdit.this, getString(R.string.Msg_AddSuccess), Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		}
		catch (Exception exception)
		{
			FileLogger.e("btnDone", exception, this.getClass().getSimpleName());
		}
	}

	/**
	 * Validates the input data.
	 * 
	 * @param none
	 * @return boolean
	 */
	public final boolean validateData()
	{
		try
		{
			if (nameEdit.getText().toString().trim().equals(""))
			{
				Toast.makeText(ProspectAddEdit.this, getString(R.string.Msg_CustomerNameNotBeEmpty), Toast.LENGTH_SHORT).show();
				return false;
			}
			if (subTypeButton.getText().toString().trim().equals(""))
			{
				Toast.makeText(ProspectAddEdit.this, getString(R.string.Msg_OutletSubTypNotBeEmpty), Toast.LENGTH_SHORT).show();
				return false;
			}
			if (areaTypeButton.getText().toString().trim().equals(""))
			{
				Toast.makeText(ProspectAddEdit.this, getString(R.string.Msg_AreaTypeNotBeEmpty), Toast.LENGTH_SHORT).show();
				return false;
			}

			if (addressEdit.getText().toString().trim().equals(""))
			{
				Toast.makeText(ProspectAddEdit.this, getString(R.string.Msg_CustomerAddressNotBeEmpty), Toast.LENGTH_SHORT).show();
				return false;
			}
			if (address4Edit.getText().toString().trim().equals(""))
			{
				Toast.makeText(ProspectAddEdit.this, getString(R.string.Msg_CustomerAddress4NotBeEmpty), Toast.LENGTH_SHORT).show();
				return false;
			}
			// In geocode mode 1, either coordinate still at its "0" default blocks saving.
			if (LocationConfig.getGeoCodeMode() == 1)
			{
				if (latitude.equals("0") || longitude.equals("0"))
				{
					Toast.makeText(ProspectAddEdit.this, getString(R.string.Msg_newCustomerGeoCode), Toast.LENGTH_SHORT).show();
					return false;
				}
			}
			// Email is optional; only a non-empty value is matched against isValidEmail.
			if (emailEdit.getText().toString() != null && emailEdit.getText().toString().length() > 0)
			{
				if (isValidEmail(emailEdit.getText().toString()) == false)
				{
					Toast.makeText(ProspectAddEdit.this, getString(R.string.Msg_InvalidEmail), Toast.LENGTH_SHORT).show();
					return false;
				}
			}

			// Runs only once every check has passed, just before returning true.
			AppUtils.stripForbiddenTokens(nameEdit);
			AppUtils.stripForbiddenTokens(addressEdit);
			AppUtils.stripForbiddenTokens(addressEdit2);
			AppUtils.stripForbiddenTokens(cityEdit);
			AppUtils.stripForbiddenTokens(address4Edit);
			AppUtils.stripForbiddenTokens(stateEdit);
			AppUtils.stripForbiddenTokens(stateEdit);
			AppUtils.stripForbiddenTokens(zipEdit);
			AppUtils.stripForbiddenTokens(emailEdit);
			AppUtils.stripForbiddenTokens(contactNameEdit);
			AppUtils.stripForbiddenTokens(phoneEdit);
			AppUtils.stripForbiddenTokens(faxEdit);
			AppUtils.stripForbiddenTokens(dobEdit);

			return true;
		}
		catch (Exception exception)
		{
			FileLogger.e("validateData", exception, this.getClass().getSimpleName());
		}
		// Any exception counts as invalid input.
		return false;
	}

	/*
	 * To validate email id
	 */
	public boolean isValidEmail(String email)
	{
		try
		{
			String expression = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
			CharSequence inputStr = email;
			Pattern pattern = Pattern.compile(expression);
			Matcher matcher = pattern.matcher(inputStr);
			return matcher.matches();
		}
		catch (Exception exception)
		{
			FileLogger.e("emailValidator", exception, this.getClass().getSimpleName());
		}
		return false;

	}

	/**
	 * This Method is used for to initialize the component.
	 * 
	 * @param none
	 * @return void
	 */
	public final void initialize()
	{
		try
		{
			// The extras decide the mode: ScreenId and ProspectId stay null when absent, and
			// PositionId and FilterId default to -1.
			if (getIntent().getStringExtra("ScreenId") != null)
			{
				screenId = getIntent().getStringExtra("ScreenId");
			}
			positionId = getIntent().getIntExtra("PositionId", -1);
			filterId = getIntent().getIntExtra("FilterId", -1);
			if (getIntent().getStringExtra("ProspectId") != null)
			{
				prospectId = getIntent().getStringExtra("ProspectId");
			}
			prospectStore = new ProspectRepository(this);
			// The row with id tableRow1 is hidden on every start.
			TableRow dobView = (TableRow) findViewById(R.id.tableRow1);
			dobView.setVisibility(View.GONE);

			// The picker starts at today's date until showDatePicker reads the field.
			Calendar Cdate = Calendar.getInstance();
			pickerYear = Cdate.get(Calendar.YEAR);
			pickerMonth = Cdate.get(Calendar.MONTH);
			pickerDay = Cdate.get(Calendar.DAY_OF_MONTH);

			nameEdit = (EditText) findViewById(R.id.etNameTxtData);
			ownerIdEdit = (EditText) findViewById(R.id.etOwnerIdTxtData);
			subTypeButton = (Button) findViewById(R.id.btnSubtypeTxtData);
			addressEdit = (EditText) findViewById(R.id.etAddressTxtData);
			addressEdit2 = (EditText) findViewById(R.id.etAddressTxtData2);
			addressButton = (Button) findViewById(R.id.btnAddressTxtData3);
			category1Button = (Button) findViewById(R.id.btnCategory1);
			category2Button = (Button) findViewById(R.id.btnCategory2);
			category3Button = (Button) findViewById(R.id.btnCategory3);

			category5Button = (Button) findViewById(R.id.btnCategory5);

			areaTypeButton = (Button) findViewById(R.id.btnAreaTypeTxtData);
			cityEdit = (EditText) findViewById(R.id.etCityTxtData);
			address4Edit = (EditText) findViewById(R.id.etAddress4TxtData);
			stateEdit = (EditText) findViewById(R.id.etStateTxtData);
			zipEdit = (EditText) findViewById(R.id.etZipTxtData);
			emailEdit = (EditText) findViewById(R.id.etEmailTxtData);
			contactNameEdit = (EditText) findViewById(R.id.etContactNameTxtData);
			phoneEdit = (EditText) findViewById(R.id.etPhTxtData);
			faxEdit = (EditText) findViewById(R.id.etFaxTxtData);
			dobEdit = (EditText) findViewById(R.id.etDOBTxtData);

			// Category captions come from LocationConfig, so they match the dialog titles.
			TextView textView = (TextView) findViewById(R.id.textCategory1);
			textView.setText(LocationConfig.getLabel1());
			textView = (TextView) findViewById(R.id.textCategory2);
			textView.setText(LocationConfig.getLabel2());
			textView = (TextView) findViewById(R.id.textCategory3);
			textView.setText(LocationConfig.getLabel3());
			textView = (TextView) findViewById(R.id.textCategory5);
			textView.setText(LocationConfig.getLabel5());
			nameEdit.requestFocus();
			// These lists must be loaded before loadProspect, which looks up labels in them by
			// code.
			loadSubTypes();
			loadAreaTypes();
			loadCategories();

			// A ProspectId is needed as well; without one the form stays blank while the screen is
			// still in edit mode.
			if (screenId != null && screenId.equalsIgnoreCase("ProspectScreenEditable"))
			{
				if (prospectId != null)
				{
					loadProspect(prospectId);
				}
			}
		}
		catch (Exception exception)
		{
			FileLogger.e("initialize", exception, this.getClass().getSimpleName());
		}
	}

	/**
	 * This Method is used to load area type in system.
	 * 
	 * @param none
	 * @return void
	 */
	public final void loadAreaTypes()
	{
		try
		{
			areaTypeList = new ArrayList<String[]>();
			// Rows become {ListIDCode, Description}. The list is replaced on each call and stays
			// empty when the cursor is null or has no rows.
			Cursor cursor = DbCommon.getReasonList(this, 50);
			if (cursor != null)
			{
				if (cursor.moveToFirst())
				{
					do
					{
						final String id = cursor.getString(cursor.getColumnIndex("ListIDCode"));
						String listItemName = cursor.getString(cursor.getColumnIndex("Description"));
						areaTypeList.add(new String[] { id, listItemName });
					}
					while (cursor.moveToNext());
				}
			}
		}
		catch (Exception exception)
		{
			FileLogger.e("loadAreaTypeDetails", exception, this.getClass().getSimpleName());
		}
	}

	/**
	 * This Method is used to load category in system.
	 * 
	 * @param none
	 * @return void
	 */
	public final void loadCategories()
	{
		try
		{
			// The lists are reused and cleared, so repeated calls do not add duplicates.
			if (category1List == null)
			{
				category1List = new ArrayList<String[]>();
			}
			category1List.clear();
			if (category2List == null)
			{
				category2List = new ArrayList<String[]>();
			}
			category2List.clear();
			if (category3List == null)
			{
				category3List = new ArrayList<String[]>();
			}
			category3List.clear();
			if (category5List == null)
			{
				category5List = new ArrayList<String[]>();
			}
			category5List.clear();
			// Queries categories 1 to 5, but rows for category 4 are read and dropped because no
			// branch handles n == 4.
			for (int n = 1; n <= 5; n++)
			{
				Cursor cursor = DbCommon.getCustomerCategoryDetails(this, n);
				if (cursor != null)
				{
					if (cursor.moveToFirst())
					{
						do
						{
							final String id = cursor.getString(cursor.getColumnIndex("CategoryNumber"));
							String items = cursor.getString(cursor.getColumnIndex("CategoryDescription"));
							if (n == 1)
							{
								category1List.add(new String[] { id, items });
							}
							else if (n == 2)
							{
								category2List.add(new String[] { id, items });
							}
							else if (n == 3)
							{
								category3List.add(new String[] { id, items });
							}
							else if (n == 5)
							{
								category5List.add(new String[] { id, items });
							}

						}
						while (cursor.moveToNext());
					}
					// Closed after each category, whether or not it had rows.
					cursor.close();
				}

			}
		}
		catch (Exception exception)
		{
			FileLogger.e("loadCategoryData", exception, this.getClass().getSimpleName());
		}
	}

	/**
	 * This Method is used for to load Customer Subtype details
	 * 
	 * @param none
	 * @return void
	 */
	public final void loadSubTypes()
	{
		try
		{
			subTypeList = new ArrayList<String[]>();
			// Queries the hierarchy at the level set in LocationConfig.
			Cursor cursor = DbCommon.getCustomerHierarchy(this, LocationConfig.getHierarchyLevel(), null, false);
			// Pick the name column by the app language
			String hierarchyName = "Hierarchy_Name";
			String alternateName = "Hierarchy_NameA";
			// When a language is set and it is not the English label, the alternate-name column
			// becomes primary and the normal one becomes the fallback.
			if (AppSettings.language != null && AppSettings.language.length() != 0
					&& false == AppSettings.language.equalsIgnoreCase((getString(R.string.LblText_English))))
			{
				hierarchyName = "Hierarchy_NameA";
				alternateName = "Hierarchy_Name";
			}
			if (cursor != null)
			{
				if (cursor.moveToFirst())
				{
					do
					{
						String name = cursor.getString(cursor.getColumnIndex(hierarchyName));
						// For each row, a null or empty name in the primary column falls back to
						// the other column, so a row may show a name in the other language.
						if ((name == null) || (name.length() == 0))
						{
							name = cursor.getString(cursor.getColumnIndex(alternateName));
						}
						final String id = cursor.getString(cursor.getColumnIndex("Hierarchy_Code"));
						// Stored as {name, code}; btnSpinnerClick, saveToDatabase and loadProspect
						// all depend on this order.
						subTypeList.add(new String[] { name, id });
					}
					while (cursor.moveToNext());
				}
				cursor.close();
			}

		}
		catch (Exception exception)
		{
			FileLogger.e("loadSubTypeList", exception, this.getClass().getSimpleName());
		}
	}

	public final void loadProspect(String id)
	{
		try
		{
			// Filters 0 and 1 take the record from nearbyProspects, and any other value takes it from
			// allProspects, the lists ProspectScreen showed. positionId must be a valid index into whichever list is chosen.
			if (filterId == 0 || filterId == 1)
			{
				prospectRecord = ProspectScreen.nearbyProspects.get(positionId);
			}
			else
			{
				prospectRecord = ProspectScreen.allProspects.get(positionId);
			}
			nameEdit.setText(prospectRecord.getCustomerName());
			ownerIdEdit.setText(prospectRecord.getIdNumber());
			// Each lookup turns a stored code into its label; with no match, the button keeps its
			// current text.
			for (int i = 0; i < subTypeList.size(); i++)
			{
				if (subTypeList.get(i)[1].equals(prospectRecord.getHierarchyCode()))
				{
					subTypeButton.setText(subTypeList.get(i)[0]);
					break;
				}
			}
			for (int i = 0; i < category1List.size(); i++)
			{
				if (category1List.get(i)[0].equals(prospectRecord.getCategoryCode1()))
				{
					category1Button.setText(category1List.get(i)[1]);
					break;
				}
			}
			for (int i = 0; i < category2List.size(); i++)
			{
				if (category2List.get(i)[0].equals(prospectRecord.getCategoryCode2()))
				{
					category2Button.setText(category2List.get(i)[1]);
					break;
				}
			}
			for (int i = 0; i < category3List.size(); i++)
			{
				if (category3List.get(i)[0].equals(prospectRecord.getCategoryCode3()))
				{
					category3Button.setText(category3List.get(i)[1]);
					break;
				}
			}
			for (int i = 0; i < category5List.size(); i++)
			{
				if (category5List.get(i)[0].equals(prospectRecord.getCategoryCode5()))
				{
					category5Button.setText(category5List.get(i)[1]);
					break;
				}
			}
			for (int i = 0; i < areaTypeList.size(); i++)
			{
				if (areaTypeList.get(i)[0].equals(prospectRecord.getAreaType()))
				{
					areaTypeButton.setText(areaTypeList.get(i)[1]);
					break;
				}
			}
			addressEdit.setText(prospectRecord.getAddress1());
			addressEdit2.setText(prospectRecord.getAddress2());

			String streetName = "";
			// Address3 holds the district id, so the street description is fetched for display
			// while the id stays in prospectRecord for saving.
			streetName = CustomerQueries2.getStreetDescription(prospectRecord.getAddress3());
			addressButton.setText(streetName);

			// A null date shows as empty text; otherwise AppUtils.reformatDate converts it for
			// display.
			dobEdit.setText(prospectRecord.getDateOfBirth() == null ? "" : AppUtils.reformatDate(prospectRecord.getDateOfBirth()));
			cityEdit.setText(prospectRecord.getCity());
			address4Edit.setText(prospectRecord.getAddress4());
			stateEdit.setText(prospectRecord.getState());
			zipEdit.setText(prospectRecord.getZip());
			emailEdit.setText(prospectRecord.getEmail());
			contactNameEdit.setText(prospectRecord.getContactPerson());
			phoneEdit.setText(prospectRecord.getPhone());
			faxEdit.setText(prospectRecord.getFax());
			// Locking comes last, so every field is filled before it becomes read-only.
			lockFields();
		}
		catch (Exception e)
		{
			// Errors are only printed: fields filled so far keep their text and the form is not
			// locked.
			e.printStackTrace();
		}
	}

	public final void lockFields()
	{
		// fieldsLocked stops the date picker; every other view is blocked by turning off focus,
		// touch focus and clicks.
		fieldsLocked = true;
		nameEdit.setFocusable(false);
		nameEdit.setFocusableInTouchMode(false);
		nameEdit.setClickable(false);

		ownerIdEdit.setFocusable(false);
		ownerIdEdit.setFocusableInTouchMode(false);
		ownerIdEdit.setClickable(false);

		subTypeButton.setFocusable(false);
		subTypeButton.setFocusableInTouchMode(false);
		subTypeButton.setClickable(false);

		addressEdit.setFocusable(false);
		addressEdit.setFocusableInTouchMode(false);
		addressEdit.setClickable(false);

		addressEdit2.setFocusable(false);
		addressEdit2.setFocusableInTouchMode(false);
		addressEdit2.setClickable(false);

		addressButton.setFocusable(false);
		addressButton.setFocusableInTouchMode(false);
		addressButton.setClickable(false);

		category1Button.setFocusable(false);
		category1Button.setFocusableInTouchMode(false);
		category1Button.setClickable(false);

		category2Button.setFocusable(false);
		category2Button.setFocusableInTouchMode(false);
		category2Button.setClickable(false);

		category3Button.setFocusable(false);
		category3Button.setFocusableInTouchMode(false);
		category3Button.setClickable(false);

		category5Button.setFocusable(false);
		category5Button.setFocusableInTouchMode(false);
		category5Button.setClickable(false);

		areaTypeButton.setFocusable(false);
		areaTypeButton.setFocusableInTouchMode(false);
		areaTypeButton.setClickable(false);

		cityEdit.setFocusable(false);
		cityEdit.setFocusableInTouchMode(false);
		cityEdit.setClickable(false);

		address4Edit.setFocusable(false);
		address4Edit.setFocusableInTouchMode(false);
		address4Edit.setClickable(false);

		stateEdit.setFocusable(false);
		stateEdit.setFocusableInTouchMode(false);
		stateEdit.setClickable(false);

		zipEdit.setFocusable(false);
		zipEdit.setFocusableInTouchMode(false);
		zipEdit.setClickable(false);

		emailEdit.setFocusable(false);
		emailEdit.setFocusableInTouchMode(false);
		emailEdit.setClickable(false);

		contactNameEdit.setFocusable(false);
		contactNameEdit.setFocusableInTouchMode(false);
		contactNameEdit.setClickable(false);

		phoneEdit.setFocusable(false);
		phoneEdit.setFocusableInTouchMode(false);
		phoneEdit.setClickable(false);

		faxEdit.setFocusable(false);
		faxEdit.setFocusableInTouchMode(false);
		faxEdit.setClickable(false);

		dobEdit.setFocusable(false);
		dobEdit.setFocusableInTouchMode(false);
		dobEdit.setClickable(false);
	}

	/*
	 * Function to show GPS error
	 */
	public final void showGpsError(String message)
	{
		try
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(getString(R.string.Msg_GpsError)).setMessage(message)
					.setPositiveButton(getString(R.string.LblText_Ok), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							// OK only closes the alert; the save flow does not restart.
							if (dialog != null)
							{
								dialog.dismiss();
							}
						}
					});
			alert.show();
		}
		catch (Exception exception)
		{
			FileLogger.e("showGPSFailedMessage", exception, this.getClass().getSimpleName());
		}

	}

	/* Function that launches the survey mapped to competitor */
	public final void startCompetitorSurvey()
	{
		try
		{
			SurveyRepository repo = new SurveyRepository(this);
			// Without a competitor survey, the prospect is saved at once.
			if (repo.isCompetitorSurveyPresent() == true)
			{
				// Get the id that is mapped to competitor
				int surveyId = repo.getSurveyIdByType(2);
				// Start the survey
				Intent surveyScreenIntent = new Intent(ProspectAddEdit.this, Survey.class);
				// Gets the same surveyKey as the prospect survey, so both responses link to the
				// record written later.
				surveyScreenIntent.putExtra(Survey.surveyIdKey, surveyId);
				surveyScreenIntent.putExtra(Survey.callingClassKey, "Prospect");
				surveyScreenIntent.putExtra(Survey.prospectIdKey, surveyKey);
				// The falseText extra is true when this survey already has a stored response and
				// false otherwise.
				if (repo.hasSurveyResponse(surveyId) == true)
				{
					surveyScreenIntent.putExtra(Survey.falseText, true);
				}
				else
				{
					surveyScreenIntent.putExtra(Survey.falseText, false);
				}
				// Returns as request 3, which makes onActivityResult call saveToDatabase.
				CommonMethodsV2.launchPendingIntent(this, surveyScreenIntent, 3);
			}
			else
			{
				saveToDatabase();
			}
		}
		catch (Exception ex)
		{
			FileLogger.e("startCompetitorSurvey", ex, this.getClass().getSimpleName());

		}

	}

	/*
	 * Function that launches the survey mapped to Prospect
	 */
	public final void startProspectSurvey()
	{
		try
		{
			SurveyRepository repo = new SurveyRepository(this);
			// Get the id that is mapped to this activity
			int surveyId = repo.getSurveyIdByType(5);
			// Start the survey
			Intent surveyScreenIntent = new Intent(ProspectAddEdit.this, Survey.class);
			surveyScreenIntent.putExtra(Survey.surveyIdKey, surveyId);
			surveyScreenIntent.putExtra(Survey.surveyTypeKey, 5);
			surveyScreenIntent.putExtra(Survey.callingClassKey, "Prospect");
			// A new key for each attempt: it becomes the repository's prospect id, the survey's
			// prospect id, and later the key passed to addProspect.
			surveyKey = AppUtils.newUuid();
			prospectStore.setProspectId(surveyKey);
			// A visit record is inserted before the survey opens, even when the prospect is never
			// saved.
			generateVisitKey();
			surveyScreenIntent.putExtra(Survey.prospectIdKey, surveyKey);
			if (repo.hasSurveyResponse(surveyId) == true)
			{
				surveyScreenIntent.putExtra(Survey.falseText, true);
			}
			else
			{
				surveyScreenIntent.putExtra(Survey.falseText, false);
			}
			// Returns as request 2, which leads on to startCompetitorSurvey.
			CommonMethodsV2.launchPendingIntent(this, surveyScreenIntent, 2);
		}
		catch (Exception ex)
		{
			FileLogger.e("startProspectSurvey", ex, this.getClass().getSimpleName());

		}
	}

	/*
	 * Function to generate a visit key and add it to the datastore.
	 */
	public final void generateVisitKey()
	{

		try
		{
			VisitSession store = new VisitSession(this);
			// The visit is recorded with customer id 0 and inserted at once.
			store.setCustomerId(0);

			// Create new visit entry
			store.insertRecord();
		}
		catch (Exception e)
		{
			FileLogger.e("visitKeyGeneration", e, this.getClass().getSimpleName());
		}

	}
}
