/*
 * Provides the screen for creating a new fault on an asset or editing an existing one, chosen by
 * the mode string in the launching intent's extras. onCreate reads the mode and builds the views
 * through initViews. In edit mode it then fills them from the parcelled FaultDetails through
 * loadFaultDetails; in new mode it keeps only the asset id. The date field shows dd/MM/yyyy, is
 * set by a DatePickerDialog opened on touch, and is rewritten to yyyy-MM-dd when saved. Saving,
 * from the done menu item or a left swipe, goes to addNewFault or editFault by mode and then
 * closes the screen whatever the outcome.
 */
package com.evdenor.xnapppresales.forms;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.evdenor.xnappsales.ulph.R;

import app.data.CustomerSession;
import app.data.RouteConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.util.AppUtils;
import app.util.FileLogger;

public class AssetFault extends XnappBaseActivity {
    /**
     * Bundle keys and mode values shared with AssetFaultMain, which puts them into the intent that
     * starts this screen.
     */
    public static String faultModeKey = "faultMode";
    public static String faultDetailsKey = "faultDetails";
    public static String modeNew = "new";
    public static String modeEdit = "edit";

    public EditText description;
    public EditText faultDateInput;
    public EditText remarkInput;
    public Spinner levelSpinner;
    public Spinner prioritySpinner;

    /**
     * Set in onCreate from the extras. If onCreate fails before that, it stays empty: saveFault
     * then writes nothing and onCreateDialog skips parsing the field.
     */
    public String mode = "";
    /**
     * Filled only in new mode; in edit mode it keeps -1, which editFault does not read.
     */
    public int assetId = -1;
    /**
     * Set only in edit mode; editFault takes the record's id from it.
     */
    public AssetFaultMain.FaultDetails faultDetails;

    @Override
    public void onSwipeRight() {
        finish();
    }

    @Override
    public void onSwipeLeft() {
        saveFault();
    }

    /**
     * Writes the picked date as dd/MM/yyyy into the date field. DatePicker months start at 0, so
     * monthOfYear is raised by one and both parts are padded: day 5 with monthOfYear 2 gives
     * "05/03/" followed by the year.
     */
    public DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            try {
                String month;
                // monthOfYear below 9 means months 1 to 9, which need a leading zero; values 9 to
                // 11 become 10 to 12.
                if (monthOfYear < 9) {
                    month = "0" + (monthOfYear + 1);
                } else {
                    month = String.valueOf(monthOfYear + 1);
                }
                String day;
                if (dayOfMonth <= 9) {
                    day = "0" + dayOfMonth;
                } else {
                    day = String.valueOf(dayOfMonth);
                }
                faultDateInput.setText(day + "/" + month + "/" + year);
            } catch (Exception e) {
                FileLogger.e("mDateSetListener", e, getClass().getSimpleName());
            }
        }
    };


    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        try {
            int itemId = item.getItemId();
            if (itemId == R.id.item_done) {
                saveFault();
            } else {
                return false;
            }
        } catch (Exception e) {
            FileLogger.e("onOptionsItemSelected2", e, getClass().getSimpleName());
        }
        return true;
    }

    /**
     * Builds a data-layer fault record from the form and stores it for the current session
     * customer. Level and priority are stored as spinner position plus one, so the first entry is
     * 1. Status starts at 0, which the list screen shows as not done. Any failure is logged and
     * nothing is added, yet saveFault still closes the screen.
     */
    public final void addNewFault() {
        try {
            app.data.AssetFault assetFault = new app.data.AssetFault(this);
            assetFault.setAssetId(assetId);
            assetFault.setFaultPrefix(RouteConfig.getRouteCode() + "FLD");
            assetFault.setFaultDescription(description.getText().toString());
            assetFault.setFaultLevel(levelSpinner.getSelectedItemPosition() + 1);
            assetFault.setFaultPriority(prioritySpinner.getSelectedItemPosition() + 1);
            assetFault.setStatus(0);
            assetFault.setRouteNumber(RouteConfig.getRouteNumber());
            String date = faultDateInput.getText().toString();
            // Reorders dd/MM/yyyy into yyyy-MM-dd by position: characters 6 onward are the year, 3
            // to 4 the month and 0 to 1 the day. An empty or short field makes substring throw, so
            // the record is not saved.
            assetFault.setFaultDate(date.substring(6) + "-" + date.substring(3, 5) + "-" + date.substring(0, 2));
            assetFault.setActionRemarks(remarkInput.getText().toString());
            assetFault.addNewFault(CustomerSession.getCustomerId());
        } catch (Exception e) {
            FileLogger.e("addNewFault", e, getClass().getSimpleName());
        }
    }

    /**
     * Finishes in every case, including an unknown mode or a failed save, so the user sees no
     * error here. AssetFaultMain reloads its list in onResume and shows whatever was stored.
     */
    public void saveFault() {
        if (mode.compareTo(modeEdit) == 0) {
            editFault();
        } else if (mode.compareTo(modeNew) == 0) {
            addNewFault();
        }
        finish();
    }

    /**
     * Updates the stored record with the parcelled fault id, using the same plus-one mapping and
     * date reordering as addNewFault. Asset, prefix, route and status are not set here. A
     * non-numeric id or missing faultDetails throws before updateNewFault, so the record stays as
     * it was.
     */
    public final void editFault() {
        try {
            app.data.AssetFault assetFault = new app.data.AssetFault(this);
            assetFault.setFaultDescription(description.getText().toString());
            assetFault.setFaultLevel(levelSpinner.getSelectedItemPosition() + 1);
            assetFault.setFaultPriority(prioritySpinner.getSelectedItemPosition() + 1);
            String date = faultDateInput.getText().toString();
            assetFault.setFaultDate(date.substring(6) + "-" + date.substring(3, 5) + "-" + date.substring(0, 2));
            assetFault.setActionRemarks(remarkInput.getText().toString());
            assetFault.setFaultId(Integer.valueOf(faultDetails.getFaultId()));
            assetFault.updateNewFault();
        } catch (Exception e) {
            FileLogger.e("editFault", e, getClass().getSimpleName());
        }
    }


    /**
     * Looks up the form views and fills both spinners from string-array resources. Each spinner
     * copies its current choice onto a separate button. spinnerLevelClick and spinnerPriorityClick
     * open the spinners when used as click handlers.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void initViews() {
        try {
            description = findViewById(R.id.etDescription);
            faultDateInput = findViewById(R.id.etFaultDate);
            faultDateInput.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Uses managed dialog id 0, the only id onCreateDialog builds. Returning false
                    // lets the touch still reach the field.
                    showDialog(0);
                    return false;
                }
            });
            remarkInput = findViewById(R.id.etRemark);

            levelSpinner = findViewById(R.id.spinnerLevel);
            String[] level = getResources().getStringArray(R.array.fault_level);
            String[] priority = getResources().getStringArray(R.array.fault_priority);
            ArrayAdapter<String> levelAdapter = new ArrayAdapter<>(
                    this,
                    android.R.layout.simple_spinner_item,
                    level
            );

            levelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            levelSpinner.setAdapter(levelAdapter);
            levelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ((Button) findViewById(R.id.btnSpinnerLevel)).setText(
                            levelSpinner.getItemAtPosition(position).toString());
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            prioritySpinner = findViewById(R.id.spinnerPriority);
            ArrayAdapter<String> priorityAdapter = new ArrayAdapter<>(
                    this,
                    android.R.layout.simple_spinner_item,
                    priority
            );

            priorityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            prioritySpinner.setAdapter(priorityAdapter);
            prioritySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ((Button) findViewById(R.id.btnSpinnerPriority)).setText(
                            prioritySpinner.getItemAtPosition(position).toString());
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            FileLogger.e("initialize", e, getClass().getSimpleName());
        }
    }

    /**
     * Fills the form from faultDetails and must run after initViews, since it writes into those
     * views. The stored date is reformatted to dd/MM/yyyy so the picker and the save methods can
     * parse it by position. Level and priority are stored from 1 upward, so 1 selects position 0.
     * A value of 0 or below keeps the default selection; a non-numeric level throws and skips
     * priority.
     */
    public final void loadFaultDetails() {
        try {
            description.setText(faultDetails.getDescription());
            faultDateInput.setText(AppUtils.getFormattedDateFull(faultDetails.getDate(), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true));
            remarkInput.setText(faultDetails.getRemarks());

            int level = Integer.valueOf(faultDetails.getLevel()) - 1;
            if (level >= 0) {
                levelSpinner.setSelection(level);
                levelSpinner.setSelected(true);
            }

            int priority = Integer.valueOf(faultDetails.getPriority()) - 1;
            if (priority >= 0) {
                prioritySpinner.setSelection(priority);
                levelSpinner.setSelected(true);
            }
        } catch (Exception e) {
            FileLogger.e("loadFaultDetails", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // When this returns true, the new instance finishes before any layout is set;
            // onDestroy calls the matching clear.
            if (AppUtils.checkAndMarkActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.assetfault_layout);
            setupToolbars(true, false,true,false,false,
                    new int[]{R.id.item_done},null, getString(R.string.TitleText_Fault));
            Bundle bundle = getIntent().getExtras();
            // Missing extras make bundle null; the exception is logged and mode stays empty, so
            // saving only closes the screen.
            mode = bundle.getString(faultModeKey);
            // initViews must come before loadFaultDetails, which writes into the views it looks
            // up.
            initViews();
            if (mode.compareTo(modeEdit) == 0) {
                faultDetails = bundle.getParcelable(faultDetailsKey);
                loadFaultDetails();
            } else if (mode.compareTo(modeNew) == 0) {
                assetId = bundle.getInt("assetId");
            }

        } catch (Exception e) {
            FileLogger.e("onCreate", e, getClass().getSimpleName());
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        try {
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            if (mode.compareTo(modeEdit) == 0) {
                String date = faultDateInput.getText().toString();
                if (date.length() == 10) {
                    year = AppUtils.convertStringToInteger(date.substring(6));
                    month = (AppUtils.convertStringToInteger(date.substring(3, 5))) - 1;
                    day = AppUtils.convertStringToInteger(date.substring(0, 2));
                }
            }
            switch (id) {
                case 0:
                    return new DatePickerDialog(
                            this, mDateSetListener, year, month, day);
            }
        } catch (Exception e) {
            FileLogger.e("onCreateDialog", e, getClass().getSimpleName());
        }
        return null;
    }

    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "AssetFault - onDestroy");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.setLanguage(this);
    }

    /**
     * Opens the spinner's dropdown; the View parameter gives the method the shape of a click
     * handler.
     */
    public void spinnerLevelClick(View view) {
        levelSpinner.performClick();
    }

    public void spinnerPriorityClick(View view) {
        prioritySpinner.performClick();
    }
}
