/*
 * Reads the field layout and input settings for a form and component from the RtXnappUIConfig
 * table, and reads the current value back out of a rendered form field. getCustomizationDetails
 * returns the layout rows, hasCustomizationDetails counts them, and the static getFieldValue picks
 * a field's value from its view according to the field type. Both queries go through the
 * application's dataService, and both log any exception and return a default instead of throwing.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import app.form.FieldTag;
import app.form.FormField;
import app.util.AppUtils;
import app.util.FileLogger;

public class CustomizationDetails {

    public XnappPreSalesMain app;

    /**
     * The application object is cast to XnappPreSalesMain, so it must be that class; its
     * dataService runs every query here.
     */
    public CustomizationDetails(Context context) {
        app = (XnappPreSalesMain) context.getApplicationContext();
    }

    /**
     * Rows are ordered by row, column and layout number. COALESCE gives most columns a default in
     * place of null, and FieldLabelA and FieldErrorMessageA fall back to FieldLabel and
     * FieldErrorMessage. Returns null when the query throws; the caller owns the cursor and must
     * close it.
     */
    public Cursor getCustomizationDetails(String formCode, String componentCode) {
        Cursor customizationCursor = null;
        try {
            String strQuery = "Select FieldCode, FieldRowNumber, FieldColumnNumber, FieldLayoutNumber, COALESCE(LayoutWeight, 0) AS LayoutWeight, COALESCE(FieldWeight, 0) AS FieldWeight, COALESCE(FieldLabel, '') AS FieldLabel, FieldTextColor, FieldBackgroundColor," +
                    " FieldLabelTextColor, FieldTextStyle, FieldLabelTextStyle, COALESCE(LayoutWidth, -2) AS LayoutWidth, COALESCE(LayoutHeight, -2) AS LayoutHeight, COALESCE(FieldWidth, -3) AS FieldWidth, COALESCE(FieldHeight, -2) AS FieldHeight, FieldType, HasTextLabel," +
                    " COALESCE(FieldMargin, '') AS FieldMargin, COALESCE(IsMandatory, 0) AS IsMandatory, COALESCE(FieldValue, '') AS FieldValue, COALESCE(FieldErrorMessage, '') AS FieldErrorMessage, COALESCE(FieldInputType, '') AS FieldInputType," +
                    " COALESCE(DBFieldName, '') AS DBFieldName, COALESCE(DBFieldTableName, '') AS DBFieldTableName, COALESCE(FieldValueType, '') AS FieldValueType " +
                    ", COALESCE(fieldValueFormat, '') AS FieldValueFormat, COALESCE(LayoutWeightSum, 1.0) AS LayoutWeightSum, COALESCE(FieldLayoutOrientation, 0) As FieldLayoutOrientation, " +
                    " COALESCE(FieldSeparator, '') AS FieldSeparator, COALESCE(LayoutPadding, '') AS LayoutPadding, COALESCE(FieldDisplayType, 0) AS FieldDisplayType, COALESCE(FieldLabelA, FieldLabel) AS FieldLabelA, " +
                    "COALESCE(FieldErrorMessageA, FieldErrorMessage) AS FieldErrorMessageA, FieldValueLength   from RtXnappUIConfig where FormCode = " + AppUtils.sqlQuoteNullable(formCode) + " and ComponentCode = " + AppUtils.sqlQuoteNullable(componentCode) + " Order by FieldRowNumber, FieldColumnNumber, FieldLayoutNumber";
            if (strQuery != null && !strQuery.equals(""))
                customizationCursor = app.dataService.rawQuery(strQuery, null);

        } catch (Exception e) {
            customizationCursor = null;
            FileLogger.logException("getCustomizationDetails", e, CustomizationDetails.class.getSimpleName());
        }
        return customizationCursor;
    }

    /**
     * Returns the number of config rows for the form and component. A result of 0 means either no
     * rows or a failed query, because exceptions are logged and turned into 0. The ORDER BY does
     * not change the single count row.
     */
    public long hasCustomizationDetails(String formCode, String componentCode) {
        long customizationCount = 0;
        try {
            String strQuery = "Select count(FormID) from RtXnappUIConfig where FormCode = " + AppUtils.sqlQuoteNullable(formCode) + " and ComponentCode = " + AppUtils.sqlQuoteNullable(componentCode) + " Order by FieldRowNumber, FieldColumnNumber";
            if (strQuery != null && !strQuery.equals(""))
                customizationCount = app.dataService.queryForLong(strQuery);

        } catch (Exception e) {
            customizationCount = 0;
            FileLogger.logException("hasCustomizationDetails", e, CustomizationDetails.class.getSimpleName());
        }
        return customizationCount;
    }

    /**
     * Type 2 is an EditText whose text is trimmed. Types 3 and 5 keep their value in a FieldTag on
     * the view's tag. Type 0 is a TextView whose text is not trimmed. Every other type gives an
     * empty string, and the result is never null.
     */
    public static String getFieldValue(FormField field) {
        String fieldValue = "";
        switch (field.getFieldType()) {
            case 2:
                fieldValue = ((EditText) field.getView()).getText().toString().trim();
                break;
            case 3:
            case 5:
                // Selection fields keep their value in the view's tag
                FieldTag fieldTag = (FieldTag) field.getView().getTag();
                // A missing tag, or a tag with no value, yields "" rather than null.
                if (fieldTag != null && fieldTag.getValue() != null)
                    fieldValue = fieldTag.getValue().trim();
                else
                    fieldValue = "";
                break;
            case 0:
                fieldValue = ((TextView) field.getView()).getText().toString();
                break;
            default:
                fieldValue = "";
                break;
        }
        if (fieldValue == null)
            fieldValue = "";
        return fieldValue;
    }
}
