/*
 * Form for adding a new shipping address or editing an existing one, opened from the address list
 * with request code 1. initialize reads the extras and binds the fields. It loads the fifth-level
 * categories and then, when a ShipAddressID extra is present, fills the form from
 * ShipToAddressList.allShipAddresses. The district comes from DistrictSelection and the
 * classification from a single-choice dialog; each keeps a code apart from the text shown.
 * btnDone, reached from the toolbar item, validates, updates or inserts through
 * app.data.ShipToAddress and returns RESULT_OK. A confirmed back press returns RESULT_CANCELED
 * instead.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerQueries2;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.ShipToAddress;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShiptoAddressAddEdit extends XnappBaseActivity {
    public int customerId = -1;
    /**
     * -1 means insert mode; any other value makes btnDone update that row and makes initialize
     * prefill the form.
     */
    public int shipAddressId = -1;
    public EditText nameEdit;
    public EditText address1Edit;
    public EditText address2Edit;
    public EditText address3Edit;
    public EditText cityEdit;
    public EditText stateEdit;
    public EditText zipEdit;
    public EditText phoneEdit;
    public EditText faxEdit;
    public EditText emailEdit;
    public EditText contactEdit;
    public EditText notesEdit;
    public EditText orderTypeEdit;
    public EditText subTypeEdit;
    public Button classificationButton;
    /**
     * Pairs of category number at index 0 and description at index 1, for category level 5 only;
     * when it is empty, validateData does not require a classification.
     */
    public ArrayList<String[]> categories;
    /**
     * Id of the chosen district, saved as address3; the address3 field shows only the matching
     * description. It stays empty until a district is picked or prefilled.
     */
    public String districtId = "";
    public String orderType;
    public String subType;

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case R.id.item_next:
                    btnDone(null);
                    break;
                default:
                    return false;
            }
        } catch (Exception e) {
            FileLogger.logException("onToolBarMenuItemSelected", e, this.getClass().getSimpleName());
        }
        return true;
    }
    public boolean isValidEmail(String email)
    {
          try
          {
              Pattern p = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");
              Matcher m;
              m = p.matcher(email);
              return m.matches();
          } catch(Exception ex){
              FileLogger.logException("emailValidator", ex, this.getClass().getSimpleName());
          }
          return false;
    }


    /**
     * validateData runs first and also strips the text fields, so the values read below are the
     * stripped ones. On success the screen shows a toast, sets RESULT_OK and finishes, and the
     * list reloads. On an exception it logs and stays open with no result set.
     */
    public void btnDone(View v) {
        try {
            if (!validateData())
                return;

          ShipToAddress st= new ShipToAddress(this);
            st.setShipAddressId(customerId);
            st.setCustomerName(nameEdit.getText().toString());
            st.setAddress1(address1Edit.getText().toString());
            st.setAddress2(address2Edit.getText().toString());
            // The saved value is the district id kept in districtId, not the description shown in
            // the address3 field.
            st.setAddress3(districtId);
            st.setCity(cityEdit.getText().toString());
            st.setState(stateEdit.getText().toString());
            st.setZip(zipEdit.getText().toString());
            st.setPhone(phoneEdit.getText().toString());
            st.setFax(faxEdit.getText().toString());
            st.setEmail(emailEdit.getText().toString());
            st.setContactPerson(contactEdit.getText().toString());
            st.setNotes(notesEdit.getText().toString());
            // The code is looked up from the button's description text, so equal descriptions
            // resolve to the first match; if nothing matches, categoryCode5 is left unset.
            if (categories != null) {
                for (int i = 0; i < categories.size(); i++) {
                    if (categories.get(i)[1].equals(classificationButton.getText().toString())) {
                        st.setCategoryCode5(categories.get(i)[0]);
                        break;
                    }
                }
            }
            // shipAddressId comes from the launching intent, -1 when none was given.
            if (shipAddressId != -1) {
                st.updateShipToAddress(shipAddressId);
                FileLogger.logMessage("Records updated in the table","btnDone - " + this.getClass().getSimpleName());
            } else {
                st.insertShipToAddress();
                System.out.println("Records inserted in the table");
            }
            Toast.makeText(this, getString(R.string.Msg_AddSuccess), Toast.LENGTH_SHORT).show();

            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
            FileLogger.logException("btnDone", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Searches the static list by id and fills the form from the first match; with no match the
     * form stays empty. It relies on the list screen having loaded allShipAddresses and on
     * loadCategories having already run.
     */
    public void loadShipAddressData() {
        try {

            for (ShipToAddressList.ShipToAddress st : ShipToAddressList.allShipAddresses) {
                if (st.getShipAddressId() == shipAddressId) {
                    nameEdit.setText(st.getCustomerName());
                    address1Edit.setText(st.getAddress1());
                    address2Edit.setText(st.getAddress2());

                    new CustomerQueries2(this);
                    String districtDescription = CustomerQueries2.getStreetDescription(st.getAddress3());
                    // Keeping the raw id means a save without picking a district again stores the
                    // same district.
                    districtId = st.getAddress3();
                    address3Edit.setText( districtDescription);
                    cityEdit.setText(st.getCity());
                    stateEdit.setText(st.getState());
                    zipEdit.setText(st.getZip());
                    phoneEdit.setText(st.getPhone());
                    faxEdit.setText(st.getFax());
                    emailEdit.setText(st.getEmail());
                    contactEdit.setText(st.getContactPerson());
                    notesEdit.setText(st.getNotes());
                    orderTypeEdit.setText(orderType);
                    subTypeEdit.setText(subType);
                    // Turns the stored category number back into its description; an unknown code
                    // leaves the button text unchanged.
                    if (categories != null) {
                        for (int i = 0; i < categories.size(); i++) {
                            if (categories.get(i)[0].equals(st.getCategoryCode5())) {
                                classificationButton.setText(categories.get(i)[1]);
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("getShipAddressData", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Order matters: the extras come first because prefilling and saving use them, and categories
     * load before loadShipAddressData maps category codes through them.
     */
    public void initialize() {

        try {
            customerId = getIntent().getIntExtra("CustomerId", -1);
            shipAddressId = getIntent().getIntExtra("ShipAddressID", -1);
            orderType = getIntent().getStringExtra("OLTYPE");
            subType = getIntent().getStringExtra("SUBTYPE");

            nameEdit = (EditText) findViewById(R.id.etName);
            address1Edit = (EditText) findViewById(R.id.etAdd1);
            address2Edit = (EditText) findViewById(R.id.etAdd2);
            address3Edit = (EditText) findViewById(R.id.etAdd3);
            cityEdit = (EditText) findViewById(R.id.etCity);
            stateEdit = (EditText) findViewById(R.id.etState);
            zipEdit = (EditText) findViewById(R.id.etZip);
            phoneEdit = (EditText) findViewById(R.id.etPhone);
            faxEdit = (EditText) findViewById(R.id.etFax);
            emailEdit = (EditText) findViewById(R.id.etEmail);
            contactEdit = (EditText) findViewById(R.id.etContctPrsn);
            notesEdit = (EditText) findViewById(R.id.etNotes);
            orderTypeEdit = (EditText) findViewById(R.id.etOLType);
            subTypeEdit = (EditText) findViewById(R.id.etSubType);
            classificationButton = (Button) findViewById(R.id.btnClassification);


            orderTypeEdit.setText(orderType);
            subTypeEdit.setText(subType);

            TextView tv = (TextView) findViewById(R.id.textClassification);
            tv.setText(LocationConfig.getClassificationLabel());

            nameEdit.requestFocus();
            loadCategories();
            if (shipAddressId != -1) {
                loadShipAddressData();
            }
        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Queries category levels 1 through 5 but keeps rows only from level 5. For example, one
     * level-5 row with number "C1" and description "North" leaves categories holding the single
     * pair {"C1", "North"}. The list is cleared first so repeated calls do not duplicate entries.
     */
    public final void loadCategories() {
        try {

            if (categories == null)
                categories = new ArrayList<String[]>();
            categories.clear();
            Cursor cursor = null;
            int loopCntr = 1;
            do {
                cursor = DbCommon.getCustomerCategoryDetails(this, loopCntr);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            String[] tempString = new String[]{cursor.getString(cursor.getColumnIndex("CategoryNumber")),
                                    (cursor.getString(cursor.getColumnIndex("CategoryDescription")))};
                            // Only the fifth category level is offered as classification
                            if (loopCntr == 5) {
                                categories.add(tempString);
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();

                }
            } while (++loopCntr <= 5);

        } catch (Exception e) {
            FileLogger.logException("loadCategoryData", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Checks run in order, and the first failure shows a toast and returns false. The order is
     * name, first address line, email when one is given, district when any districts exist, and
     * classification when categories exist. Only when all checks pass are the twelve text fields
     * given to AppUtils.stripForbiddenTokens; order type and subtype are not. An exception counts
     * as failure.
     */
    public final boolean validateData() {
        try {
            // Trimmed, so a name of only spaces is rejected.
            if (nameEdit.getText().toString().trim().equals("")) {
                Toast.makeText(this, getString(R.string.Msg_CustomerNameNotBeEmpty), Toast.LENGTH_SHORT).show();
                return false;
            } else if (address1Edit.getText().toString().trim().equals("")) {
                Toast.makeText(this, getString(R.string.Msg_ShipAddressNotBeEmpty1), Toast.LENGTH_SHORT).show();
                return false;
            } else if ((emailEdit.getText().toString() != null && (emailEdit.getText().toString().length() > 0)) && (!isValidEmail(emailEdit.getText().toString())))
            {
                Toast.makeText(this, getString(R.string.Msg_InvalidEmail), Toast.LENGTH_SHORT).show();
                return false;
            } else {
                CustomerQueries2 cq = new CustomerQueries2(this);
                int districtCount = cq.getDistrictCount();

                if (districtCount > 0) {//If District count > 0
                    // Untrimmed length, so this only catches a field that was never filled.
                    if (address3Edit.getText().toString().length() == 0) {//If Address District empty
                        Toast.makeText(this, getString(R.string.Msg_ShipAddressNotBeEmpty3), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }

                // Uses the list from loadCategories; a classification is required only when
                // level-5 categories exist.
                if (categories.size() > 0) {//If Category 5 available
                    if (classificationButton.getText().toString().length() == 0) {//If Category code5 empty
                        Toast.makeText(this, getString(R.string.Msg_InvalidClassification), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }
            AppUtils.stripForbiddenTokens(nameEdit);
            AppUtils.stripForbiddenTokens(address1Edit);
            AppUtils.stripForbiddenTokens(address2Edit);
            AppUtils.stripForbiddenTokens(address3Edit);
            AppUtils.stripForbiddenTokens(cityEdit);
            AppUtils.stripForbiddenTokens(stateEdit);
            AppUtils.stripForbiddenTokens(zipEdit);
            AppUtils.stripForbiddenTokens(phoneEdit);
            AppUtils.stripForbiddenTokens(faxEdit);
            AppUtils.stripForbiddenTokens(emailEdit);
            AppUtils.stripForbiddenTokens(contactEdit);
            AppUtils.stripForbiddenTokens(notesEdit);

        } catch (Exception e) {
            FileLogger.logException("validateData", e, this.getClass().getSimpleName());
            return false;
        }
        return true;
    }


    /**
     * Request code 1 sends the picked district back to onActivityResult.
     */
    public void showDestrictList(View view) {
        Intent intent = new Intent(this, DistrictSelection.class);
        CommonMethodsV2.launchPendingIntent(this, intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            HashMap<String, String> districtData;
            if (DistrictSelection.filteredSelection) {
                districtData = DistrictSelection.filteredStreets.get(data.getIntExtra("DistrictName", 0));
            }else
                districtData = DistrictSelection.allStreets.get(data.getIntExtra("DistrictName", 0));
            String selectedDistrictId = districtData.get("Id");

            districtId = selectedDistrictId;
            address3Edit.setText(districtData.get("Desc"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When AppUtils reports this activity as already loaded, this instance ends before setup;
        // onDestroy clears that mark.
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.customer_shiptoadd_edit);
        // R.id.item_next is the id onCustomMenuItemClick sends to btnDone.
        int[] customMenuItems = new int[]{R.id.item_next};
        setupToolbars(true, true, true, false, false, customMenuItems, null, getString(R.string.TitleText_AddNewShipToAddress));

        initialize();

    }

    @Override
    public void onDestroy () {
        AppUtils.clearActivityLoaded(this, "ShiptoAddressAddEdit - onDestroy");
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.Msg_Prompt))
                    .setMessage(getString(R.string.Msg_DoUWantGoBack))
                    .setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            FileLogger.writeLog("Quit - Yes clicked", getClass().getSimpleName(), 3, "NAV");
                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }).setNegativeButton(getString(R.string.Msg_No), null).show();
            return true;

        }
        return false;
    }

    /**
     * Preselects the entry whose description equals the current button text, or the first entry
     * when none does, including when the text is empty. A choice writes only the description to
     * the button; btnDone later maps it back to a category number.
     */
    public void showClassification(View view) {
        try {
            // A null list shows no dialog, while an empty list still opens one with no choices.
            if (categories == null) return;
            final CharSequence[] labels = new String[categories.size()];
            int position = 0;
            for (int i = 0; i < categories.size(); i++) {
                labels[i] = categories.get(i)[1];
                if (categories.get(i)[1].equals(classificationButton.getText().toString()))
                    position = i;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(LocationConfig.getClassificationLabel());
            builder.setSingleChoiceItems(labels, position, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    classificationButton.setText(labels[which]);
                    dialog.cancel();
                }
            });
            builder.create().show();

        } catch (Exception ex) {
            FileLogger.logException("btnCategory5", ex, this.getClass().getSimpleName());
        }

    }
}
