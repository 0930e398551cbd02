/*
 * Survey screen built at runtime from field definitions. FormViewBuilder lays the ASSET_SURVEY
 * fields into linLayoutBody and returns them as rows. Each field's type picks its view: type 0 is
 * a TextView label, 2 an EditText, 3 a choice button opening a single-choice dialog and 4 a date
 * button opening a date picker. The FieldTag on each view holds its row index, options and value,
 * which the listeners, loaders and validation all share. Saving checks mandatory fields, asks for
 * confirmation, and passes rows and assetId to AssetResponseStore.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomizationDetails;
import app.data.AssetResponses;
import app.data.AssetResponseStore;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.Calendar;

import app.form.FieldTag;
import app.form.FormField;

import app.ui.ThrottledDialogClickListener;

import app.util.AppUtils;
import app.util.FileLogger;
import app.util.FormViewBuilder;

public class AssetSurveysV1 extends XnappBaseActivity {
    public String assetCode = "";
    public int assetId = 0;
    /**
     * Filled from the BARCODE extra; it is null if that extra is missing. It becomes the value of
     * fields whose data type is 30: always for fields without a column, and for columned fields
     * only in a new survey, where a stored row can still override it.
     */
    public String barcode = "";
    /**
     * The fields in layout order; each view's FieldTag index points back into this list.
     */
    public ArrayList<FormField> rows;
    public FormViewBuilder viewBuilder;
    public boolean surveyEdit = false;

    @Override
    public void onSwipeRight() {
        // Runs the base handler and then closes without saving or setting a result.
        super.onSwipeRight();
        finish();
    }

    @Override
    public void onSwipeLeft() {
        super.onSwipeLeft();

        saveSurvey();
    }

    /**
     * Only item_next is handled, by saving; other items return false. True is returned even if
     * saving throws, since the exception is only logged.
     */
    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        try {

            if (item.getItemId() != R.id.item_next)
                return false;

            saveSurvey();
        } catch (Exception ex) {
            FileLogger.logException("onToolBarMenuItemSelected", ex,
                    getClass().getSimpleName());
        }

        return true;
    }

    public View.OnClickListener choiceClickListener = new View.OnClickListener() {

        public void onClick(View view) {
            try {
                // The tag's index finds the field's row. Its options, which setupFields filled as
                // code/label pairs, supply the choices shown.
                FieldTag tag = (FieldTag) view.getTag();

                final FormField field = rows.get(tag.getIndex());

                if (field == null)
                    return;

                final Button button = (Button) view;

                final ArrayList<String[]> options = tag.getOptions();
                String[] data = new String[options.size()];

                // height is the preselected choice: the last option whose label equals the
                // button's current text. It stays 0, so the first option is checked, when nothing
                // matches. With labels Low, High and button text High it becomes 1.
                int height = 0;

                for (int i = 0; i < options.size(); i++) {
                    data[i] = options.get(i)[1];

                    if (options.get(i)[1].equals(button.getText().toString()))
                        height = i;
                }

                int pickerType = 1;

                try {
                    pickerType = Integer.parseInt(field.getDataType());
                } catch (Exception ex) {

                }

                if (options.size() > 0)
                    tag.setHasOptions(true);
                else
                    tag.setHasOptions(false);

                AlertDialog.Builder adb = new AlertDialog.Builder(
                        AssetSurveysV1.this);

                adb.setTitle(field.getTitle());

                adb.setSingleChoiceItems(
                        data,
                        height,
                        new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledDialogClick(DialogInterface dialog,
                                                               int which) {

                                // A pick stores the option's label, not its code, in the button
                                // text, the tag value and the row value alike, then closes the
                                // dialog. findOptionLabel depends on stored values being labels.
                                button.setText(options.get(which)[1]);
                                FieldTag tag = (FieldTag) button.getTag();
                                tag.setValue(options.get(which)[1]);
                                button.setTag(tag);
                                rows.get(tag.getIndex()).setValue(options.get(which)[1]);

                                dialog.cancel();
                            }

                        });

                adb.create().show();
            } catch (Exception ex) {
                FileLogger.logException("onSpnButtonClick", ex, getClass()
                        .getSimpleName());
            }
        }

    };

    /**
     * Returns value itself when it equals one of the field's option labels, and "" otherwise, so a
     * stored code leaves the button blank. For options A:Alpha,B and value Alpha it returns Alpha;
     * for value A it returns "".
     */
    public final String findOptionLabel(FormField field, String value) {
        ArrayList<String[]> options = parseOptions(field);

        for (String[] option : options) {
            if (option[1].equals(value))
                return option[1];
        }

        return "";
    }

    /**
     * Reads options from the field's default value. Entries are split on commas, and each entry on
     * colons into a code and a label; a one-token entry uses that token for both, and tokens past
     * the second are ignored. A:Alpha,B gives [A, Alpha] and [B, B]. An empty default gives one
     * empty pair, and a null default gives an empty list because the exception is swallowed.
     */
    public ArrayList<String[]> parseOptions(FormField field) {
        int pickerType = 1;

        try {
            pickerType = Integer.parseInt(field.getDataType());
        } catch (Exception ex) {

        }

        ArrayList<String[]> options = new ArrayList<String[]>();

        try {
            String[] tempOptions = field.getDefaultValue().split(
                    ",");

            for (String option : tempOptions) {
                String[] tokens = option.split(":");

                if (tokens.length == 1)
                    options.add(new String[]{tokens[0], tokens[0]});
                else if (tokens.length > 1)
                    options.add(new String[]{tokens[0], tokens[1]});
            }
        } catch (Exception ex) {

        }

        return options;
    }

    public View.OnClickListener dateClickListener = new View.OnClickListener() {

        public void onClick(View view) {
            FieldTag tag = (FieldTag) view.getTag();
            final FormField field = rows.get(tag.getIndex());

            if (field == null)
                return;

            String value = tag.getValue();
            Calendar calendar = Calendar.getInstance();

            // The picker opens on the tag's stored yyyy-MM-dd date when there is one, and on today
            // otherwise.
            if (value != null && !value.equals(""))
                calendar.setTime(AppUtils.parseDate(value, "yyyy-MM-dd"));

            final Button button = (Button) view;

            DatePickerDialog dpd = new DatePickerDialog(
                    AssetSurveysV1.this, new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    // The display pattern is the part of the field's default value before the
                    // first colon. It falls back to ddMMyyyy when that part is empty or cannot be
                    // read. The tag always keeps the yyyy-MM-dd form, so a default of dd/MM/yyyy:x
                    // shows slashes while the tag holds dashes.
                    String dateFormat = "ddMMyyyy";

                    try {
                        dateFormat = field.getDefaultValue().split(":")[0];
                    } catch (Exception ex) {

                    }

                    if (dateFormat == null || dateFormat.equals(""))
                        dateFormat = "ddMMyyyy";

                    FieldTag tag = (FieldTag) button.getTag();
                    tag.setValue(AppUtils.formatDate(calendar.getTime(), "yyyy-MM-dd"));
                    button.setTag(tag);

                    button.setText(AppUtils.formatDate(calendar.getTime(),
                            dateFormat));
                }
            }, calendar.get(Calendar.YEAR), calendar
                    .get(Calendar.MONTH), calendar
                    .get(Calendar.DAY_OF_MONTH));

            dpd.show();
        }

    };

    public final void initViews() {
        try {

            AssetResponses assetResponse = new AssetResponses(this);
            assetResponse.new AssetResponseData();

            LinearLayout layout = (LinearLayout) findViewById(R.id.linLayoutBody);
            // loadFields builds one row per ASSET_SURVEY / ASSET_SURVEY_BODY definition and adds
            // its view to linLayoutBody.
            viewBuilder = new FormViewBuilder(this);
            rows = viewBuilder.loadFields(this,
                    layout, "ASSET_SURVEY",
                    "ASSET_SURVEY_BODY");

            // Only choice (3) and date (4) fields get click listeners; text boxes are edited
            // directly and labels do not respond to clicks.
            for (FormField field : rows) {
                if (field.getFieldType() == 3)
                    field.getView().setOnClickListener(choiceClickListener);
                else if (field.getFieldType() == 4)
                    field.getView().setOnClickListener(dateClickListener);
            }

            loadData();

        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, getClass().getSimpleName());
        }
    }

    /**
     * setupFields must run first. It fills each choice tag's options, which the choice dialog and
     * validateData read, and renders the labels.
     */
    public final void loadData() {
        setupFields();
        loadAssetData();
    }

    public final void loadAssetData() {
        try {
            AssetResponseStore store = new AssetResponseStore(this);
            // The cursor is queried once, and each field rereads its first row, so only that row's
            // values are ever used.
            Cursor cursor = store.getAssetSurveyDetails(assetId);

            // reset for each field before the branches below assign it
            String value = "";

            for (FormField field : rows) {
                value = "";
                if (field.getColumnName() != null
                        && !field.getColumnName().equals("")) {

                    // In a new survey, a columned field of data type 30 starts from the barcode,
                    // but a stored row, if there is one, overrides it just below. In edit mode the
                    // barcode is never used for columned fields, and a non-numeric data type also
                    // skips it.
                    if (!surveyEdit) {
                        try {
                            int dataType = Integer.parseInt(field.getDataType());

                            // data type 30 takes the scanned barcode
                            if (dataType == 30)
                                value = barcode;
                        } catch (Exception ex) {

                        }
                    }

                    if (cursor != null && cursor.moveToFirst())
                        value = cursor.getString(cursor.getColumnIndex(field
                                .getColumnName()));
                } else {
                    // Fields without a column take the barcode for data type 30 and their default
                    // value otherwise. A non-numeric data type counts as not 30.
                    int dataType = 0;

                    try {
                        dataType = Integer.parseInt(field.getDataType());
                    } catch (Exception ex) {

                    }

                    if (dataType == 30)
                        value = barcode;
                    else
                        value = field.getDefaultValue();
                }

                // Choice buttons show the matching option label and keep the raw value in their
                // tag. Date buttons turn a yyyy-MM-dd value into the field's display pattern and
                // are left unchanged when the value is empty. Text boxes take the value as it is,
                // and other field types are not filled here.
                switch (field.getFieldType()) {
                    case 3:
                        ((Button) field.getView()).setText(findOptionLabel(field, value));
                        ((FieldTag) field.getView().getTag()).setValue(value);

                        break;
                    case 4:
                        if (value != null && !value.equals("")) {
                            String dateFormat = "ddMMyyyy";

                            try {
                                dateFormat = field.getDefaultValue().split(":")[0];
                            } catch (Exception ex) {

                            }

                            if (dateFormat == null || dateFormat.equals(""))
                                dateFormat = "ddMMyyyy";

                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(AppUtils.parseDate(value, "yyyy-MM-dd"));
                            ((Button) field.getView()).setText(AppUtils.formatDate(calendar.getTime(), dateFormat));

                            ((FieldTag) field.getView().getTag()).setValue(value);
                        }

                        break;
                    case 2:
                        ((EditText) field.getView()).setText(value);
                        break;
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("loadAssetData", ex, getClass().getSimpleName());
        }
    }

    /**
     * Only choice and label fields need preparing: choice fields get their parsed options, and
     * labels get their rendered text.
     */
    public final void setupFields() {
        for (FormField field : rows) {
            if (field.getFieldType() == 3)
                ((FieldTag) field.getView().getTag()).setOptions(parseOptions(field));
            else if (field.getFieldType() == 0)
                renderLabel(field);
        }
    }

    /**
     * Builds label text from the field's data type, read as colon-separated column ids, with
     * non-empty parts joined by the field's separator; with no data type the default value is
     * shown. Only id 27 yields content, the asset code, which is formatted unless the format type
     * is 5. A label that ends up empty is hidden with GONE.
     */
    public final void renderLabel(FormField field) {
        String text = "";
        String template = field.getDataType();

        if (template == null || template.equals("")) {
            text = field.getDefaultValue();
        } else {
            String[] tokens = template.split(":");
            int colId = 0;

            // colId is not reset per token, so a token that fails to parse reuses the previous id.
            // Both 27:27 and 27:x therefore show the asset code twice, with the separator between
            // the two copies.
            for (int i = 0; i < tokens.length; i++) {
                String token = tokens[i];

                try {
                    colId = Integer.parseInt(token);
                } catch (Exception ex) {

                }

                String value = "";

                // column 27 holds the asset code
                if (colId != 0) {
                    if (colId == 27) {
                        value = assetCode;
                    }
                }

                if (value == null)
                    value = "";

                if (!value.equals("") && field.getFormatType() != 5)
                    value = viewBuilder.formatFieldValue(field,
                            value);

                if (!text.equals("") && !value.equals(""))
                    text += viewBuilder.getSeparator(field.getSeparatorType());

                text += value;
            }
        }

        if (text.equals(""))
            field.getView().setVisibility(View.GONE);
        else {
            if (field.getFieldType() == 0)
                ((TextView) field.getView()).setText(text);
        }
    }

    public void saveSurvey() {
        try {

            AssetResponseStore store = new AssetResponseStore(this);

            // When validation fails, validateData has already shown the error toast, and the
            // screen stays open.
            if (validateData()) {
                // Show Confirmation Dialog.
                AlertDialog.Builder adb = new AlertDialog.Builder(
                        AssetSurveysV1.this);
                adb.setTitle(getString(R.string.Msg_Title_Alert));
                adb.setMessage(getString(R.string.Msg_Confirmatory));
                final AssetResponseStore storeRef = store;
                adb.setPositiveButton(
                        getString(R.string.Msg_Yes),
                        new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                // Yes passes every row and assetId to the store, updating in edit
                                // mode and inserting otherwise, then finishes with RESULT_OK. No
                                // only dismisses the dialog.
                                if (surveyEdit) {
                                    storeRef.updateAssetResponse(rows,
                                            assetId);
                                } else {
                                    storeRef.insertAssetResponse(rows,
                                            assetId);
                                }

                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                adb.setNegativeButton(getString(R.string.Msg_No),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        });

                adb.create().show();
            }
        } catch (Exception ex) {
            FileLogger.logException("onBtnDone", ex, getClass().getSimpleName());
        }
    }

    /**
     * Stops at the first mandatory non-label field whose value is empty, shows that field's error
     * message and returns false; any exception also returns false. A mandatory choice field with
     * no options is skipped, since nothing could have been chosen.
     */
    public final boolean validateData() {
        try {
            for (FormField field : rows) {
                if (field.getFieldType() == 0)
                    continue;

                String value = CustomizationDetails.getFieldValue(field);

                boolean showError = false;

                if (field.isMandatory() && value.equals("")) {
                    showError = true;
                }

                if (showError) {
                    if (field.getFieldType() == 3) {
                        FieldTag tag = (FieldTag) field.getView().getTag();
                        ArrayList<String[]> options = tag.getOptions();

                        if (options.size() > 0) {
                            Toast.makeText(this, field.getErrorMessage(),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            continue;
                        }
                    } else {
                        Toast.makeText(this, field.getErrorMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            }

        } catch (Exception ex) {
            FileLogger.logException("validateData", ex, getClass().getSimpleName());
            return false;
        }

        return true;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // When checkAndMarkActivityLoaded returns true, this new instance closes at once;
            // onDestroy clears the mark.
            if(AppUtils.checkAndMarkActivityLoaded(this)) {
                finish();
                return;
            }

            setContentView(R.layout.customer_add_edit_customized);
            setupToolbars(true, false, true, false, false, new int[]{R.id.item_next}, null, getString(R.string.TitleText_Asset));
            Bundle extras = getIntent().getExtras();
            assetCode = extras.getString("ASSETCODE");
            // assetId stays an int here, which is the form the AssetResponseStore calls in this
            // class take.
            assetId = extras.getInt("ASSETID");
            surveyEdit = extras.getBoolean("SURVEYEDIT");
            barcode = extras.getString("BARCODE");

            initViews();
        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex,
                    getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        // Clears the same mark that onCreate set. The log text names the other survey screen, so
        // log entries from both screens look alike.
        AppUtils.clearActivityLoaded(this, "AssetSurveys - onDestroy");
        super.onDestroy();
    }
}
