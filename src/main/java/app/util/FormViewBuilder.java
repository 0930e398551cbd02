/*
 * Builds Android form or dashboard views at run time from field definitions stored per form and
 * section, and collects a FormField record for each built field. loadFieldsInMode reads the
 * customization cursor row by row into FieldDefinition objects and hands each to addField, or to
 * addLegacyField in screen mode 1; these append rows, column containers, borders, labels and value
 * views under the given parent. Both add methods share the row tracking fields (currentRow,
 * currentColumn, lastLayoutNumber, lastColumnNumber) and the fieldViews list, so fields must
 * arrive in layout order and only after loadFieldsInMode has created the list. formatFieldValue,
 * getSeparator, setMaxLength and setInputKind are helpers for displayed values and input boxes.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.CustomerSession;
import app.data.CustomerDataProvider;
import app.data.CustomizationDetails;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import model.FieldDefinition;
import app.form.FieldTag;
import app.form.FormField;

public class FormViewBuilder {

    /**
     * Used for resources, strings, density and logging; the add methods inflate views with the
     * context passed to them instead.
     */
    public Context context;
    /**
     * Row container that new columns go into; replaced whenever a field opens column 1, and kept
     * between calls, including between separate loads on the same builder.
     */
    public LinearLayout currentRow = null;
    /**
     * lastLayoutNumber holds the row number of the last field, and lastColumnNumber its column; a
     * change in either tells the add methods to start a row, border or separator. Both start at 0,
     * so the first field never gets a border above it.
     */
    public int lastLayoutNumber = 0, lastColumnNumber = 0;
    /**
     * Container that receives labels and value views; it is opened only by a field whose layout
     * number is 1, and every other field lands in the column opened by the last such field.
     */
    public LinearLayout currentColumn = null;
    /**
     * Counts fields handed to the add methods; it is only incremented and never reset, so it keeps
     * growing across loads on the same builder.
     */
    public int itemCount = 0;
    /**
     * Results in build order; each FormField's view carries a FieldTag whose index equals its
     * position here. Created by loadFieldsInMode, and the add methods call size() and add() on it,
     * so it must exist before they run.
     */
    public ArrayList<FormField> fieldViews;

    public FormViewBuilder(Context context) {
        this.context = context;
    }

    /**
     * Builds one form field: draws a border when the row number changes, opens a row for column 1,
     * adds a vertical separator between columns, opens a styled column for layout number 1, then
     * creates the label and the value view for the field type and records a FormField. Any
     * exception, for instance a malformed colour string, is logged and ends this field without a
     * FormField entry, while views added before the failure stay in place.
     */
    public void addField(Context context, FieldDefinition field, LinearLayout parent) {

        // Density is used only to turn positive layout heights into pixels; every other size below
        // is used as raw pixels.
        float screenDensity = this.context.getResources().getDisplayMetrics().density;

        try {

            // Trace with fields (row 1, col 1), (row 1, col 2), (row 2, col 1): the first gets no
            // border because lastLayoutNumber is 0; the third sees row 2 differ from 1, gets a
            // border under the finished row and resets the column to 0 so column 1 counts as a
            // change.
            if (lastLayoutNumber > 0 && lastLayoutNumber != field.getRowNumber()) {
                lastColumnNumber = 0;
                // The parent is passed with attachToRoot false so the view is not attached here;
                // it is added by hand below after its own params replace the inflated ones.
                LinearLayout horizontalBorderView = (LinearLayout) ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.horizontal_border_customized, parent, false);

                LinearLayout.LayoutParams horizontalBorderLayout = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, (int) this.context.getResources()
                        .getDimension(R.dimen.horizontal_border_height));

                horizontalBorderView.setLayoutParams(horizontalBorderLayout);

                parent.addView(horizontalBorderView);

            }

            lastLayoutNumber = field.getRowNumber();

            View fieldView = null;

            // Row and separator handling runs only when the column changes; consecutive fields in
            // the same column skip it and go straight into the current column.
            if (lastColumnNumber != field.getColumnNumber()) {

                // Only column 1 opens a new row; a change to column 2 or higher reuses the
                // currentRow opened by the earlier column-1 field.
                if (field.getColumnNumber() == 1) {
                    currentRow = (LinearLayout) ((LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.linearlayout_customized, null);

                    // Both branches build MATCH_PARENT by WRAP_CONTENT params; the header case
                    // only adds a minimum height from resources.
                    LinearLayout.LayoutParams rowlp;
                    // a layout height of -4 marks a header row
                    if (field.getLayoutHeight() == -4) {
                        rowlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        currentRow.setMinimumHeight((int) this.context.getResources().getDimension(R.dimen.dm_info_header_row_height));
                    } else {
                        rowlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    }

                    // A weight sum below 1, such as 0, becomes 1 so column weights like 0.5 still
                    // share the row proportionally.
                    if (field.getLayoutWeightSum() < 1) {
                        currentRow.setWeightSum((float) 1);
                    } else {
                        currentRow.setWeightSum(field.getLayoutWeightSum());
                    }


                    currentRow.setLayoutParams(rowlp);

                    // The row is attached to the parent before any column is added to it, so
                    // columns appear in the order the fields arrive.
                    parent.addView(currentRow);

                }
                // A separator goes before every column after the first in a row, because
                // lastColumnNumber is 0 only for the row's first column; in the trace above, field
                // (row 1, col 2) gets one.
                if (lastColumnNumber > 0) {
                    LinearLayout verticalBorderView = (LinearLayout) ((LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.vertical_separator_customized, currentRow, false);

                    LinearLayout.LayoutParams verticalBorderLayout = new LinearLayout.LayoutParams((int) this.context.getResources()
                            .getDimension(R.dimen.vertical_border_width), (int) this
                            .context.getResources().getDimension(R.dimen.vertical_border_height));

                    verticalBorderView.setLayoutParams(verticalBorderLayout);

                    currentRow.addView(verticalBorderView);
                }

            }

            // Recorded after the change checks so the next field compares against this one.
            lastColumnNumber = field.getColumnNumber();

            // Layout number 1 opens a new column inside currentRow; other layout numbers keep
            // adding to the existing currentColumn.
            if (field.getLayoutNumber() == 1) {

                currentColumn = (LinearLayout) ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.linearlayout_customized, null);

                // With a positive layout weight the width is 0 so LinearLayout shares the width by
                // weight; otherwise the stored layout width is used as given, as pixels or as a
                // LayoutParams constant.
                int k = field.getLayoutWeight() > 0 ? 0 : field.getLayoutWidth();

                LinearLayout.LayoutParams linearLayout = null;

                // Positive heights are converted from dp: a height of 40 at density 2.0 becomes 80
                // pixels, and the scaled value is written back into the definition.
                if (field.getLayoutHeight() > 0) {
                    field.setLayoutHeight((int) (field.getLayoutHeight() * screenDensity));
                    linearLayout = new LinearLayout.LayoutParams(k, field.getLayoutHeight(), field.getLayoutWeight());
                } else if (field.getLayoutHeight() == -4) {
                    field.setLayoutHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearLayout = new LinearLayout.LayoutParams(k, field.getLayoutHeight(), field.getLayoutWeight());
                } else {
                    // Zero and other non-positive values pass through unchanged, so -1 and -2 act
                    // as MATCH_PARENT and WRAP_CONTENT.
                    linearLayout = new LinearLayout.LayoutParams(k, field.getLayoutHeight(), field.getLayoutWeight());
                }

                currentColumn.setLayoutParams(linearLayout);
                // Orientation 1 is vertical; every other value, including 0, gives horizontal.
                if (field.getLayoutOrientation() == 1)
                    currentColumn.setOrientation(LinearLayout.VERTICAL);
                else
                    currentColumn.setOrientation(LinearLayout.HORIZONTAL);

                // Padding is set only when some side is nonzero, so a column with all zeros keeps
                // the padding of its inflated layout.
                if (field.getPaddingLeft() != 0 ||
                        field.getPaddingTop() != 0 ||
                        field.getPaddingRight() != 0 ||
                        field.getPaddingBottom() != 0) {
                    currentColumn.setPadding(field.getPaddingLeft(), field.getPaddingTop(), field.getPaddingRight(), field.getPaddingBottom());

                }
                // A null or empty colour keeps the layout's background; a non-empty string must be
                // one Color.parseColor accepts, such as "#RRGGBB", or it throws and the outer
                // catch abandons the field.
                if (field.getBackgroundColor() != null && !field.getBackgroundColor().equals("")) {
                    currentColumn.setBackgroundColor(Color.parseColor(field.getBackgroundColor()));
                }

                currentRow.addView(currentColumn);
            }

            TextView fieldLabel;
            // Inflated without a parent; it gets explicit WRAP_CONTENT params below.
            fieldLabel = (TextView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.txtview_lb_customized, null);

            SpannableString splRedStar = new SpannableString("*");
            splRedStar.setSpan(new ForegroundColorSpan(Color.RED), 0, splRedStar.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Mandatory labels are bolded here, but a nonzero label text style set further down
            // replaces this typeface.
            if (field.isMandatory() == true) {
                fieldLabel.setTypeface(null, Typeface.BOLD);
            }

            fieldLabel.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            // labelText_app falls back to the plain label when empty, so non-English mode has text
            // whenever either label is set.
            String labelText = field.getLabel();
            String labelText_app = field.getLabelA();
            if (labelText_app == null || labelText_app.equals(""))
                labelText_app = labelText;
            // Any language setting that is present and not equal to the English string picks the
            // alternate label; a null or empty setting counts as English.
            if (AppSettings.language != null && AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(this.context.getString(R.string.LblText_English))) {
                //check whether text from database is null and should not be empty
                if (labelText_app != null && !labelText_app.equals("")) {
                    if (field.isMandatory() == true) {
                        fieldLabel.setText(labelText_app);
                        fieldLabel.append(splRedStar);
                    } else {
                        fieldLabel.setText(labelText_app);
                    }


                    // The value-type-23 text replaces the whole label, so it also drops the red
                    // star appended above.
                    if (field.getValueType() != null) {
                        try {
                            // value type 23 shows the customer's IQ indicator label
                            if (!field.getValueType().isEmpty()
                                    && Integer.valueOf(field.getValueType()) == 23) {
                                CustomerDataProvider customerDataProvider = new CustomerDataProvider(this.context);
                                int cusId = CustomerSession.getCustomerId();
                                String perfectText = this.context.getResources().getString(R.string.LblText_IQ_Perfect);
                                String indiLabel = customerDataProvider.getIndicatorLabel(cusId, perfectText);
                                fieldLabel.setText(indiLabel);
                            }
                        } catch (Exception ignored) {
                            // the plain label stays when the value type is not a number
                        }
                    }
                }
            } else {
                //check whether text from database is null and should not be empty
                if (labelText != null && !labelText.equals("")) {
                    if (field.isMandatory() == true) {
                        fieldLabel.setText(labelText);
                        fieldLabel.append(splRedStar);
                    } else {
                        fieldLabel.setText(labelText);
                    }

                    // Same check as in the non-English branch; only the base label text differs.
                    if (field.getValueType() != null) {
                        try {
                            // value type 23 shows the customer's IQ indicator label
                            if (!field.getValueType().isEmpty()
                                    && Integer.valueOf(field.getValueType()) == 23) {
                                CustomerDataProvider customerDataProvider = new CustomerDataProvider(this.context);
                                int cusId = CustomerSession.getCustomerId();
                                String perfectText = this.context.getResources().getString(R.string.LblText_IQ_Perfect);
                                String indiLabel = customerDataProvider.getIndicatorLabel(cusId, perfectText);
                                fieldLabel.setText(indiLabel);
                            }
                        } catch (Exception ignored) {
                            // the plain label stays when the value type is not a number
                        }
                    }
                }
            }


            // The error message follows the same language choice as the label and is written back
            // into the definition, so the FormField copy below carries the chosen text; when the
            // chosen message is empty the stored one is left as it is.
            String tempErrorMsg = field.getErrorMessage();
            String errorMsg_app = field.getErrorMessageA();
            if (errorMsg_app == null || errorMsg_app.equals(""))
                errorMsg_app = tempErrorMsg;

            if (AppSettings.language != null && AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(this.context.getString(R.string.LblText_English))) {
                if (errorMsg_app != null && !errorMsg_app.equals("")) {
                    field.setErrorMessage(errorMsg_app);
                }
            } else {
                if (tempErrorMsg != null && !tempErrorMsg.equals("")) {
                    field.setErrorMessage(tempErrorMsg);
                }
            }

            // A nonzero style goes to setTypeface as a Typeface style constant, e.g. 1 for bold,
            // and overrides the mandatory bolding.
            if (field.getLabelTextStyle() != 0)
                fieldLabel.setTypeface(null, field.getLabelTextStyle());

            if (field.getLabelTextColor() != null && !field.getLabelTextColor().equals(""))
                fieldLabel.setTextColor(Color.parseColor(field.getLabelTextColor()));

            // a width of -3 lets the field type choose the width
            int width = field.getWidth();

            // The field type chooses the value view: 0 and 6 a TextView, 2 an EditText, 3 to 5 a
            // Button; any other type leaves fieldView null.
            int widthType = field.getType();
            int marginLeft = 0;
            int marginBottom = 0;
            int marginTop = 0;
            int marginRight = 0;

            switch (widthType) {
                case 0:
                case 6:
                    fieldView = (TextView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.textview_customized, null);
                    ((TextView) fieldView).setText(field.getValue());

                    if (field.getTextColor() != null && !field.getTextColor().equals(""))
                        ((TextView) fieldView).setTextColor(Color.parseColor(field.getTextColor()));

                    if (field.getTextStyle() != 0) {
                        ((TextView) fieldView).setTypeface(null, field.getTextStyle());
                    }

                    // For text views a width of -3 becomes WRAP_CONTENT, while the input types
                    // below turn it into MATCH_PARENT; any other width is used as given.
                    if (width == -3) {
                        width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    }
                    break;
                case 2:
                    fieldView = (EditText) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.edittext_customized, null);
                    // Padding values are raw pixels and are not scaled by density.
                    fieldView.setPadding(12, 0, 12, 0);
                    ((EditText) fieldView).setText(field.getValue());


                    if (field.getTextColor() != null && !field.getTextColor().equals(""))
                        ((EditText) fieldView).setTextColor(Color.parseColor(field.getTextColor()));

                    if (field.getTextStyle() != 0)
                        ((EditText) fieldView).setTypeface(null, field.getTextStyle());


                    // Maps the stored input type code onto a keyboard type through setInputKind.
                    setInputKind(((EditText) fieldView), field.getInputType());

                    if (width == -3) {
                        width = LinearLayout.LayoutParams.MATCH_PARENT;
                    }
                    // Input fields ignore the stored height and use the fixed form view height
                    // resource, overwriting the definition.
                    field.setHeight((int) this.context.getResources().getDimension(R.dimen.form_view_height));
                    // A positive length adds a LengthFilter together with the special-character
                    // filter; otherwise only the special-character filter applies. Either way
                    // setFilters replaces any filters set by the layout.
                    if (field.getValueLength() > 0) {
                        setMaxLength(((EditText) fieldView), field.getValueLength());
                    } else {
                        ((EditText) fieldView).setFilters(new InputFilter[]{AppUtils.specialCharFilter});
                    }
                    // Editable and button fields get 15 px side and 10 px vertical margins; text
                    // types keep all zero margins, so setMargins is skipped for them.
                    marginBottom = 10;
                    marginRight = 15;
                    marginTop = 10;
                    marginLeft = 15;
                    break;
                case 3:
                case 4:
                case 5:
                    // Types 3 to 5 share one layout, whose root must be a Button for the casts
                    // below.
                    fieldView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.btn_spn_customized, null);
                    if (field.getTextColor() != null && !field.getTextColor().equals(""))
                        ((Button) fieldView).setTextColor(Color.parseColor(field.getTextColor()));

                    if (field.getTextStyle() != 0)
                        ((Button) fieldView).setTypeface(null, field.getTextStyle());
                    if (width == -3) {
                        width = LinearLayout.LayoutParams.MATCH_PARENT;
                    }
                    fieldView.setPadding(12, 0, 12, 0);
                    field.setHeight((int) this.context.getResources().getDimension(R.dimen.form_view_height));
                    marginBottom = 10;
                    marginRight = 15;
                    marginTop = 10;
                    marginLeft = 15;
                    break;
                default:
                    break;
            }

            LinearLayout.LayoutParams lp;
            // A positive field weight gives width 0 and shares the column by weight, overriding
            // the width chosen above; otherwise the width and the unscaled field height are used.
            if (field.getWeight() > 0) {
                lp = new LinearLayout.LayoutParams(0,
                        field.getHeight(), field.getWeight());
            } else {
                lp = new LinearLayout.LayoutParams(width,
                        field.getHeight());
            }
            if (marginLeft != 0 || marginRight != 0 || marginTop != 0 || marginBottom != 0)
                lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);


            if (fieldView != null) {
                fieldView.setLayoutParams(lp);
                FieldTag fieldTag = new FieldTag();
                // The index is the list size before this field's add at the end of the method, so
                // it equals the field's position in fieldViews; the third field gets index 2.
                fieldTag.setIndex(fieldViews.size());

                fieldView.setTag(fieldTag);
            }

            // The label goes before the value view, above or to its left depending on the column
            // orientation; HasTextLabel must be exactly 1.
            if (field.getHasTextLabel() == 1)
                currentColumn.addView(fieldLabel);
            currentColumn.addView(fieldView);

            // Copies the definition into the result; value type, value format and separator are
            // stored through setCustomCode, setMargin and setLabelCode.
            FormField formField = new FormField();
            formField.setCode(field.getCode());
            formField.setType(field.getType());
            formField.setView(fieldView);
            formField.setValue(field.getValue());
            formField.setLabel(field.getLabel());
            formField.setErrorMessage(field.getErrorMessage());
            formField.setInputType(field.getInputType());
            formField.setDbFieldName(field.getDbFieldName());
            formField.setDbTableName(field.getDbTableName());
            formField.setCustomCode(field.getValueType());
            formField.setMargin(field.getValueFormat());
            formField.setLabelCode(field.getSeparator());
            formField.setMandatory(field.isMandatory());
            formField.setLabelA(field.getLabelA());

            fieldViews.add(formField);

        } catch (Exception e) {
            FileLogger.logException("createCustomizedView", e, this.context.getClass().getName());
        }
    }

    /**
     * Builds one dashboard block for screen mode 1: rows are plain horizontal layouts of fixed
     * block height, each layout-number-1 field opens an equal-weight block with margins and a
     * block background, and the value view comes before its label. It draws no borders or
     * separators and creates value views only for types 0 and 6. Failures, including a non-numeric
     * value type in the label step, are logged and end this field without a FormField.
     */
    public void addLegacyField(Context context, FieldDefinition field, LinearLayout parent) {

        float screenDensity = this.context.getResources().getDisplayMetrics().density;

        try {
            // A row change only resets the column count here; no border is drawn between dashboard
            // rows.
            if (lastLayoutNumber > 0 && lastLayoutNumber != field.getRowNumber()) {
                lastColumnNumber = 0;
            }

            lastLayoutNumber = field.getRowNumber();

            // Column 1 opens a new row; columns 2 and up join the current one without a separator.
            if (lastColumnNumber != field.getColumnNumber() && field.getColumnNumber() == 1) {
                currentRow = new LinearLayout(context);

                // Dashboard rows take their height from the block height dimension, not from the
                // stored layout height.
                LinearLayout.LayoutParams rowlp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, (int) context	.getResources().getDimension(R.dimen.dm_dbd_block_height));

                currentRow.setOrientation(LinearLayout.HORIZONTAL);
                if (field.getLayoutWeightSum() < 1) {
                    currentRow.setWeightSum((float) 1);
                } else {
                    currentRow.setWeightSum(field.getLayoutWeightSum());
                }


                currentRow.setLayoutParams(rowlp);

                parent.addView(currentRow);
            }
            lastColumnNumber = field.getColumnNumber();

            if (field.getLayoutNumber() == 1) {

                currentColumn = (LinearLayout) ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.custom_dashboard_header, null);

                // Width 0 with weight 1 makes blocks split the row by weight against the row's
                // weight sum.
                LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT, 1);

                // The same dimension is used as the margin on all four sides of every block.
                int widthIndent = (int) context	.getResources().getDimension(R.dimen.dm_dbd_row_margin);
                linearLayout.setMargins(widthIndent, widthIndent, widthIndent, widthIndent);

                currentColumn.setOrientation(LinearLayout.VERTICAL);
                currentColumn.setGravity(Gravity.CENTER);
                currentColumn.setLayoutParams(linearLayout);

                currentColumn.setBackgroundResource(R.drawable.dashboard_block);

                currentRow.addView(currentColumn);
            }

            TextView fieldLabel;
            fieldLabel = (TextView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.textview_dbd_label_customized, null);

            fieldLabel.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            String labelText = field.getLabel();
            String labelText_app = field.getLabelA();
            if (labelText_app == null || labelText_app.equals(""))
                labelText_app = labelText;
            // Same language choice as in addField, but without bolding or a red star; the
            // value-type check is not wrapped here, so a non-numeric value type throws to the
            // outer catch.
            if (AppSettings.language != null && AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(this.context.getString(R.string.LblText_English))) {
                //check whether text from database is null and should not be empty
                if (labelText_app != null && !labelText_app.equals("")) {
                    // value type 23 shows the customer's IQ indicator label
                    if (field.getValueType() != null && !field.getValueType().isEmpty()
                            && Integer.valueOf(field.getValueType()) == 23) {
                        CustomerDataProvider customerDataProvider = new CustomerDataProvider(this.context);
                        int cusId = CustomerSession.getCustomerId();
                        String perfectText = this.context.getResources().getString(R.string.LblText_IQ_Perfect);
                        String indiLabel = customerDataProvider.getIndicatorLabel(cusId, perfectText);
                        fieldLabel.setText(indiLabel);
                    } else {
                        fieldLabel.setText(labelText_app);
                    }
                }
            } else {
                //check whether text from database is null and should not be empty
                if (labelText != null && !labelText.equals("")) {
                    // value type 23 shows the customer's IQ indicator label
                    if (field.getValueType() != null && !field.getValueType().isEmpty()
                            && Integer.valueOf(field.getValueType()) == 23) {
                        CustomerDataProvider customerDataProvider = new CustomerDataProvider(this.context);
                        int cusId = CustomerSession.getCustomerId();
                        String perfectText = this.context.getResources().getString(R.string.LblText_IQ_Perfect);
                        String indiLabel = customerDataProvider.getIndicatorLabel(cusId, perfectText);
                        fieldLabel.setText(indiLabel);
                    } else {
                        fieldLabel.setText(labelText);
                    }
                }
            }

            if (field.getLabelTextStyle() != 0)
                fieldLabel.setTypeface(null, field.getLabelTextStyle());

            if (field.getLabelTextColor() != null && !field.getLabelTextColor().equals(""))
                fieldLabel.setTextColor(Color.parseColor(field.getLabelTextColor()));

            field.getWidth();

            int widthType = field.getType();

            View fieldView = null;
            LinearLayout.LayoutParams lp = null;

            // Type 6 gives a square view sized by the image size dimension, type 0 a wrap-sized
            // value text; other types leave fieldView and lp null.
            switch (widthType) {
                case 6:
                {
                    lp = new LinearLayout.LayoutParams((int) context	.getResources().getDimension(R.dimen.dm_dbd_image_size),
                            (int) context	.getResources().getDimension(R.dimen.dm_dbd_image_size));

                    fieldView = ((LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.textview_dbd_img_customized, null);
                }
                break;
                case 0:

                    fieldView = (TextView) ((LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.textview_dbd_value_customized, null);
                    ((TextView) fieldView).setText(field.getValue());
                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    break;
                default:
                    break;
            }


            if (fieldView != null) {
                fieldView.setLayoutParams(lp);

                FieldTag fieldTag = new FieldTag();
                fieldTag.setIndex(fieldViews.size());

                fieldView.setTag(fieldTag);
            }

            // The value view is added before the label, so the label sits under it in the
            // vertical, centred block.
            currentColumn.addView(fieldView);
            if (field.getHasTextLabel() == 1)
                currentColumn.addView(fieldLabel);

            FormField formField = new FormField();
            formField.setCode(field.getCode());
            formField.setType(field.getType());
            formField.setView(fieldView);
            formField.setValue(field.getValue());
            formField.setLabel(field.getLabel());
            formField.setErrorMessage(field.getErrorMessage());
            formField.setInputType(field.getInputType());
            formField.setDbFieldName(field.getDbFieldName());
            formField.setDbTableName(field.getDbTableName());
            formField.setCustomCode(field.getValueType());
            formField.setMargin(field.getValueFormat());
            formField.setLabelCode(field.getSeparator());
            formField.setMandatory(field.isMandatory());

            fieldViews.add(formField);

        } catch (Exception e) {
            FileLogger.logException("createCustomizedView", e, this.context.getClass().getName());
        }
    }

    /**
     * Uses screen mode 0, so every row goes through addField.
     */
    public ArrayList<FormField> loadFields(Context context, LinearLayout parent, String formId, String sectionId) {
        return loadFieldsInMode(context, parent, formId, sectionId, 0);
    }

    /*
     * Load Fields; screen mode 1 builds dashboard blocks, any other mode builds form fields
	 */
    public ArrayList<FormField> loadFieldsInMode(Context context, LinearLayout parent, String formId, String sectionId, int screenMode) {

        Cursor dc = null;

        try {

            // A fresh list per call leaves earlier results untouched; the row tracking fields and
            // itemCount are not reset, so a second load on the same builder continues from the
            // previous state.
            fieldViews = new ArrayList<FormField>();
            // get stored customization from database
            CustomizationDetails customerDetails = new CustomizationDetails(context);
            // The cursor's row order drives the layout: rows must be grouped by row number, then
            // column, with each column's layout-number-1 field first, because the add methods only
            // compare each field with the one before it.
            dc = customerDetails.getCustomizationDetails(formId, sectionId);

            // A null or empty cursor returns an empty list and adds nothing to the parent.
            if (dc != null && dc.moveToFirst()) {

                do {
                    FieldDefinition field = new FieldDefinition();
                    field.setBackgroundColor(dc.getString(dc.getColumnIndex("FieldBackgroundColor")));
                    field.setColumnNumber(dc.getInt(dc.getColumnIndex("FieldColumnNumber")));
                    field.setHeight(dc.getInt(dc.getColumnIndex("FieldHeight")));
                    field.setLabel(dc.getString(dc.getColumnIndex("FieldLabel")));
                    field.setLabelTextColor(dc.getString(dc.getColumnIndex("FieldLabelTextColor")));
                    field.setLabelTextStyle(dc.getInt(dc.getColumnIndex("FieldLabelTextStyle")));
                    field.setLayoutNumber(dc.getInt(dc.getColumnIndex("FieldLayoutNumber")));
                    field.setMargin(dc.getString(dc.getColumnIndex("FieldMargin")));
                    field.setCode(dc.getString(dc.getColumnIndex("FieldCode")));
                    field.setRowNumber(dc.getInt(dc.getColumnIndex("FieldRowNumber")));
                    field.setTextColor(dc.getString(dc.getColumnIndex("FieldTextColor")));
                    field.setTextStyle(dc.getInt(dc.getColumnIndex("FieldTextStyle")));
                    field.setType(dc.getInt(dc.getColumnIndex("FieldType")));
                    field.setWeight(dc.getFloat(dc.getColumnIndex("FieldWeight")));
                    field.setWidth(dc.getInt(dc.getColumnIndex("FieldWidth")));
                    field.setHasTextLabel(dc.getInt(dc.getColumnIndex("HasTextLabel")));
                    // Any nonzero IsMandatory value counts as mandatory.
                    field.setMandatory(dc.getInt(dc.getColumnIndex("IsMandatory"))==0?false:true);
                    field.setLayoutHeight(dc.getInt(dc.getColumnIndex("LayoutHeight")));
                    field.setLayoutWeight(dc.getFloat(dc.getColumnIndex("LayoutWeight")));
                    field.setLayoutWidth(dc.getInt(dc.getColumnIndex("LayoutWidth")));
                    field.setValue(dc.getString(dc.getColumnIndex("FieldValue")));
                    field.setErrorMessage(dc.getString(dc.getColumnIndex("FieldErrorMessage")));
                    field.setInputType(dc.getInt(dc.getColumnIndex("FieldInputType")));
                    field.setDbFieldName(dc.getString(dc.getColumnIndex("DBFieldName")));
                    field.setDbTableName(dc.getString(dc.getColumnIndex("DBFieldTableName")));
                    field.setValueType(dc.getString(dc.getColumnIndex("FieldValueType")));
                    field.setValueFormat(dc.getString(dc.getColumnIndex("FieldValueFormat")));
                    field.setLayoutWeightSum(dc.getFloat(dc.getColumnIndex("LayoutWeightSum")));
                    field.setLayoutOrientation(dc.getInt(dc.getColumnIndex("FieldLayoutOrientation")));
                    field.setSeparator(dc.getString(dc.getColumnIndex("FieldSeparator")));
                    field.setLayoutPadding(dc.getString(dc.getColumnIndex("LayoutPadding")));
                    field.setLabelA(dc.getString(dc.getColumnIndex("FieldLabelA")));
                    field.setErrorMessageA(dc.getString(dc.getColumnIndex("FieldErrorMessageA")));
                    field.setValueLength(dc.getInt(dc.getColumnIndex("FieldValueLength")));
                    if (screenMode == 1)
                        addLegacyField(context, field, parent);
                    else
                        addField(context, field, parent);
                    itemCount++;
                } while (dc.moveToNext());

                // One more border closes the last row; it is added in both screen modes, and the
                // null check on parent guards only this step.
                if (parent != null && itemCount > 0) {
                    LinearLayout horizontalBorderView = (LinearLayout) ((LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.horizontal_border_customized, parent, false);

                    LinearLayout.LayoutParams horizontalBorderLayout = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, (int) this.context.getResources()
                            .getDimension(R.dimen.horizontal_border_height));

                    horizontalBorderView.setLayoutParams(horizontalBorderLayout);

                    parent.addView(horizontalBorderView);
                }

            }

        } catch (Exception e) {
            // Any exception stops reading and is logged, and the list built so far is returned;
            // the cursor is closed in finally either way.
            FileLogger.logException("loadCustomerProfileCustomizedData", e, this.context.getClass().getName());
        } finally {
            if (dc != null && !dc.isClosed())
                dc.close();
        }

        return fieldViews;
    }

    /**
     * Maps a raw value to its display form using the field's value format. A format containing ":"
     * is read as comma-separated key:text pairs, and the first key equal to the value, ignoring
     * case, gives the text: with "Y:Yes,N:No", "n" becomes "No", while a value matching no key is
     * returned unchanged. Any other format is parsed as an integer, and "1" formats the value as a
     * number through AppUtils.formatDouble. An empty value or format returns the value as is, and
     * caught exceptions, such as a null value or a non-numeric value under "1", return it
     * unchanged.
     */
    public String formatFieldValue(FormField field, String fieldValue) {
        try {
            String format = field.getValueFormat();
            String type = field.getValueFormat();

            if (fieldValue.equals("") || format.equals(""))
                return fieldValue;

            if (format.contains(":")) {
                String[] format_split = format.split(",");

                // The loop stops at the first match, so a repeated key keeps its earliest text.
                for (int n = 0; n < format_split.length; n++) {
                    String[] format_temp = format_split[n].split(":");
                    if (fieldValue.equalsIgnoreCase(format_temp[0])) {
                        fieldValue =  format_temp[1];
                        break;
                    }
                }

            } else {
                try {
                    if (Integer.parseInt(type) == 1 && fieldValue.length()>0) {
                        fieldValue =  AppUtils.formatDouble(Double.parseDouble(fieldValue));
                    }
                } catch (Exception e) {

                    FileLogger.logException("formatFieldValue", e, this.context.getClass().getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fieldValue;
    }

    /**
     * Maps a separator type to the text placed between values: "1" gives a comma and any other
     * integer a single space, e.g. "2" gives " "; a null argument fails to parse and comes back as
     * null.
     */
    public String getSeparator(String separatorType) {
        try {

            String defaultSeparator = " ";
            switch (Integer.parseInt(separatorType)) {
                case 1:
                    defaultSeparator = ",";
                    break;
                default:
                    defaultSeparator = " ";
                    break;
            }
            return defaultSeparator;

        } catch (Exception e) {
            // a separator that is not a type number is used as it is
            return separatorType;
        }
    }

    /**
     * To set the Maximum length of the EditText
     */
    public void setMaxLength(EditText editText, int maxLength) {
        // setFilters replaces every filter already on the box, so the special-character filter is
        // listed again to keep it alongside the length limit.
        try {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength), AppUtils.specialCharFilter});
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public final void setInputKind(EditText view, int inputType) {

        // Codes 1 to 3 pick number, email text and phone keyboards; any other code leaves the
        // input type from the inflated layout in place.
        switch (inputType) {
            case 1:
                view.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 2:
                view.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case 3:
                view.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
        }

    }

}
