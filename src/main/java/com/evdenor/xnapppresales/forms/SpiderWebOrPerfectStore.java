/*
 * Shows the customer categories for the type code passed in the launching intent, and saves the
 * category the user picks for the current customer. loadInitialData reads the extras, sets the
 * title and chooses a query. populateList fills storeItems, highlights the saved row and wires the
 * tap handler. A tap leads to confirmSelection, which saves and returns RESULT_OK. For type code
 * 6, onCreate also checks the enrollment status in CreditMode and may launch Survey with request
 * code 1; onActivityResult then closes this screen with RESULT_OK.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.CustomerRepo;
import app.data.CreditMode;
import app.data.DbCommon;
import app.data.SurveyRepository;
import app.ui.ListViewAdapter;
import app.ui.ThrottledItemClickListener;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SpiderWebOrPerfectStore extends XnappBaseActivity {
    /**
     * Holds the category number already saved for the customer, then the Number of the last tapped
     * row; confirmSelection saves whatever it holds when Yes is pressed.
     */
    int selectedNumber = 0;
    int typeCode = 0;
    /**
     * Keys of each row map in storeItems; index 3 (Number) is the value parsed and saved on
     * selection, and the adapter is given columnNames.length - 1, which is 3.
     */
    String[] columnNames = new String[]{"Desc", "Code", "Type", "Number"};
    float[] columnWeights = new float[]{3.00f, 3.00f};
    ArrayList<HashMap<String, String>> storeItems;
    /**
     * A value of -1 means no row is highlighted; it is fixed when the adapter is built, so later
     * taps do not change it.
     */
    int selectedIndex = -1;
    ListView listView;

    @Override
    public void onSwipeRight() {
        // Swiping right cancels like the back key, but without the confirmation prompt.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Pressing Yes stores selectedNumber against typeCode, returns RESULT_OK and finishes.
     * Pressing No only dismisses the dialog, so selectedNumber keeps the tapped value until the
     * next tap.
     */
    private void confirmSelection() {
        try {
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(SpiderWebOrPerfectStore.this);
            dlgAlert.setTitle(getString(R.string.Msg_Title_Alert));
            dlgAlert.setMessage(getString(R.string.Msg_Confirmatory));
            dlgAlert.setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    new CustomerRepo(SpiderWebOrPerfectStore.this).saveCustomerType(selectedNumber, typeCode);
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    Toast.makeText(SpiderWebOrPerfectStore.this, getString(R.string.Msg_EnrollmentSuccess), Toast.LENGTH_LONG).show();
                    finish();
                }
            });
            dlgAlert.setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dlgAlert.create().show();
        } catch (Exception ex) {
            FileLogger.logException("btnDone", ex, getClass().getSimpleName());
        }
    }

    /**
     * Must run before populateList and confirmSelection, because it sets the typeCode field they
     * both use. Codes other than 6 and 4 leave the toolbar title unset.
     */
    private void loadInitialData() {
        try {
            storeItems = new ArrayList<>();
            listView = findViewById(R.id.listView_NoSales);
            int customerID = getIntent().getIntExtra("CustomerId", 0);
            typeCode = getIntent().getIntExtra("TypeCode", 0);
            if (typeCode == 6) {
                setupToolbars(false, false, true, false, false, null, null, this.getString(R.string.TitleText_PerfectStore));
            } else if (typeCode == 4) {
                setupToolbars(false, false, true, false, false, null, null, this.getString(R.string.TitleText_SpiderWeb));
            }
            ((TextView) findViewById(R.id.txtCustomerName)).setText(CustomerSession.getCustomerName());
            Cursor categoryCode = DbCommon.getCategoryCode4Filter(SpiderWebOrPerfectStore.this);
            String CatCode = extractFilterCode(categoryCode);
            Cursor cursor;
            // A non-empty filter code takes priority over typeCode; only a null or empty one falls
            // back to the query by type.
            if (CatCode != null && CatCode.length() > 0) {
                // Turns a comma list into a quoted-list body, for example A,B becomes A','B.
                cursor = DbCommon.getCustomerCategoryDetailsByCode(this, CatCode.replace(",", "','"));
            } else {
                cursor = DbCommon.getCustomerCategoryDetails(this, typeCode);
            }
            populateList(cursor);
        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, getClass().getSimpleName());
        }
    }

    // Returns the filter code of the last row and closes the cursor.
    private String extractFilterCode(Cursor categoryCode) {
        // Each row overwrites the value, so only the last row's code is returned; the result is
        // null when the cursor is null or has no rows.
        String filterCode = null;
        if (categoryCode != null) {
            if (categoryCode.moveToFirst()) {
                do {
                    filterCode = categoryCode.getString(categoryCode.getColumnIndex("CategoryCode4Filter"));
                } while (categoryCode.moveToNext());
            }
            categoryCode.close();
        }
        return filterCode;
    }

    /**
     * Expects a non-null cursor; a null one throws here and the exception is logged, leaving no
     * adapter set.
     */
    private void populateList(Cursor cursor) {
        try {

            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> item = new HashMap<>();
                    item.put(columnNames[0], cursor.getString(cursor.getColumnIndex("CategoryDescription")));
                    item.put(columnNames[1], cursor.getString(cursor.getColumnIndex("CategoryCode")));
                    item.put(columnNames[2], cursor.getString(cursor.getColumnIndex("CategoryType")));
                    item.put(columnNames[3], cursor.getString(cursor.getColumnIndex("CategoryNumber")));
                    storeItems.add(item);
                } while (cursor.moveToNext());
                cursor.close();

            }

            // A saved value of 0 means no category is saved yet, so no row is highlighted.
            selectedNumber = new CustomerRepo(SpiderWebOrPerfectStore.this).getCategoryCode(typeCode);
            if (selectedNumber != 0) {
                selectCurrentItem();
            } else {
                selectedIndex = -1;
            }
            ListViewAdapter adapter = new ListViewAdapter(this, R.layout.common_listview, columnNames, storeItems, columnWeights, columnNames.length - 1, selectedIndex);
            listView.setAdapter(adapter);

            // The throttled listener keeps quick repeated taps from opening several confirmation
            // dialogs.
            listView.setOnItemClickListener(new ThrottledItemClickListener() {
                @Override
                public void onThrottledItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Parses the row's Number text, so "12" becomes 12.
                    selectedNumber = Integer.valueOf(storeItems.get(position).get(columnNames[3]));
                    confirmSelection();
                }
            });


        } catch (Exception ex) {
            FileLogger.logException("loadItemsSpinnerData", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Linear search that compares text forms: selectedNumber 12 matches the first row whose Number
     * is "12". If no row matches, selectedIndex keeps its earlier value, -1 at start.
     */
    private void selectCurrentItem() {
        for (int i = 0; i < storeItems.size(); i++) {
            String number = storeItems.get(i).get("Number");
            if (number.equals(String.valueOf(selectedNumber))) {
                selectedIndex = i;
                break;
            }
        }
    }

    /**
     * Uses the application context and only prints failures, so a toast error never interrupts the
     * caller.
     */
    private void showToast(String message) {
        try {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one used to launch the survey in onCreate. resultCode is ignored,
        // so any return from the survey closes this screen with RESULT_OK.
        if (requestCode == 1) {
            try {

                setResult(RESULT_OK, new Intent());
                finish();
            } catch (Exception ex) {
                FileLogger.logException("onActivityResult", ex, this.getClass().getSimpleName());
            }
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // When the helper returns true, the activity finishes before setting any layout;
            // onDestroy clears the mark again through clearActivityLoaded.
            if (AppUtils.checkAndMarkActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.no_sales);
            loadInitialData();
            // This local copy shadows the field and reads the same extra again.
            int typeCode = getIntent().getExtras().getInt("TypeCode", 0);
            // The enrollment checks run only for type code 6, after the list is loaded. Status 1
            // means already enrolled, 0 means pending and opens the survey, 2 means approved and 3
            // means rejected; any other status shows nothing.
            if (typeCode == 6) {
                if (1 == CreditMode.getPerfectStoreEnrollEligible()) {
                    // Already Enrolled
                    if (CreditMode.getPerfectStoreEnrollStatus() == 1) {
                        showToast(getString(R.string.Msg_AlreadyEnrollerd));
                    }// Enroll Status Pending
                    else if (CreditMode.getPerfectStoreEnrollStatus() == 0) {
                        SurveyRepository surveyRepository = new SurveyRepository(this);
                        int surveyId = surveyRepository.getSurveyIdByType(6);
                        Intent i = new Intent(SpiderWebOrPerfectStore.this, Survey.class);
                        i.putExtra(Survey.surveyIdKey, surveyId);
                        i.putExtra(Survey.callingClassKey, "PerfectStore");
                        // Tells the survey whether a response for this survey id already exists.
                        if (surveyRepository.hasSurveyResponse(surveyId)) {
                            i.putExtra(Survey.falseText, true);
                        } else {
                            i.putExtra(Survey.falseText, false);
                        }
                        CommonMethodsV2.launchPendingIntent(this, i, 1);
                    } else if (CreditMode.getPerfectStoreEnrollStatus() == 2) {
                        showToast(getString(R.string.Msg_Approved));
                    } else if (CreditMode.getPerfectStoreEnrollStatus() == 3) {
                        showToast(getString(R.string.Msg_Rejected));
                    }
                } else {
                    showToast(getString(R.string.Msg_NotEligible));
                }
            }

        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "SpiderWebOrPerfectStore - onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for a repeat count of 0 shows only one dialog while the key is held. Returning
        // true consumes the key. Yes finishes without setResult, so the caller gets the default
        // RESULT_CANCELED.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setIcon(android.R.drawable.ic_dialog_alert);
            alert.setTitle(getString(R.string.Msg_Prompt));
            alert.setMessage(getString(R.string.Msg_DoUWantGoBack));
            alert.setPositiveButton(getString(R.string.Msg_Yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();

                        }
                    });
            alert.setNegativeButton(getString(R.string.Msg_No),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
            alert.create();
            alert.show();

            return true;
        }
        // Finishes on the home key but returns false, leaving the event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            finish();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the language setting again on every resume, so a change made elsewhere takes
        // effect when the user returns.
        AppUtils.setLanguage(this);
    }
}
