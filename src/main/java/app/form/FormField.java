/*
 * Describes one field of a dynamic form as private fields with accessors and no logic: its label
 * texts, database column and table, type codes, default text and the Android View built for it.
 * Many getters read a shared field under another name, so one setter feeds several getters; the
 * groups are noted below.
 */
package app.form;

import android.view.View;

public class FormField {

    private String code;
    private String columnMapping;
    private String customCode;
    private String dataSource;
    private String dateFormat;
    private String dbFieldName;
    private String dbTableName;
    private String displayFormat;
    private String displayKind;
    private int editMode;
    private String errorMessage;
    private String fieldCodes;
    private String fieldMapping;
    private String fieldRule;
    private String formatFlag;
    private int formatType;
    private int inputType;
    private String label;
    private String labelA;
    private String labelCode;
    private boolean mandatory;
    private String margin;
    private String sectionName;
    private String sourceType;
    private String staticText;
    private int title;
    private int type;
    private int validationType;
    private String value;
    private String valueExpression;
    private View view;

    public void setCode(String code) { this.code = code; }
    /**
     * getColumnMapping, getColumnName, getDbFieldName, getFieldMapping, getFieldRule and
     * getValueExpression all return dbFieldName, the value setDbFieldName stores.
     */
    public String getColumnMapping() { return dbFieldName; }
    public String getColumnName() { return dbFieldName; }
    /**
     * getControlType and getFieldType both return type, set through setType.
     */
    public int getControlType() { return type; }
    public void setCustomCode(String customCode) { this.customCode = customCode; }
    /**
     * getDataSource, getSectionName and getSourceType all return dbTableName, the value
     * setDbTableName stores.
     */
    public String getDataSource() { return dbTableName; }
    /**
     * getDataType and getFormatFlag both return customCode from setCustomCode.
     */
    public String getDataType() { return customCode; }
    /**
     * getDateFormat, getDisplayFormat and getValueFormat all return margin, so the text passed to
     * setMargin is what they report.
     */
    public String getDateFormat() { return margin; }
    public String getDbFieldName() { return dbFieldName; }
    public void setDbFieldName(String dbFieldName) { this.dbFieldName = dbFieldName; }
    public void setDbTableName(String dbTableName) { this.dbTableName = dbTableName; }
    /**
     * getDefaultText, getDefaultValue and getStaticText all return value from setValue.
     */
    public String getDefaultText() { return value; }
    public String getDefaultValue() { return value; }
    public String getDisplayFormat() { return margin; }
    public String getDisplayKind() { return displayKind; }
    public int getEditMode() { return editMode; }
    public String getErrorMessage() { return errorMessage; }
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
    /**
     * getFieldCode and getFieldCodes both return code from setCode.
     */
    public String getFieldCode() { return code; }
    public String getFieldCodes() { return code; }
    public String getFieldMapping() { return dbFieldName; }
    public String getFieldRule() { return dbFieldName; }
    public int getFieldType() { return type; }
    public String getFormatFlag() { return customCode; }
    public int getFormatType() { return formatType; }
    public void setInputType(int inputType) { this.inputType = inputType; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public void setLabelA(String labelA) { this.labelA = labelA; }
    public void setLabelCode(String labelCode) { this.labelCode = labelCode; }
    public String getLabelEnglish() { return label; }
    /**
     * getLabelLocal and getSecondaryLabel return labelA, while getLabel and getLabelEnglish return
     * label.
     */
    public String getLabelLocal() { return labelA; }
    public boolean isMandatory() { return mandatory; }
    public void setMandatory(boolean mandatory) { this.mandatory = mandatory; }
    public void setMargin(String margin) { this.margin = margin; }
    /**
     * isRequired and isMandatory both return mandatory.
     */
    public boolean isRequired() { return mandatory; }
    public String getSecondaryLabel() { return labelA; }
    public String getSectionName() { return dbTableName; }
    /**
     * getSeparatorCode, getSeparatorType and getSeparatorValue all return labelCode from
     * setLabelCode.
     */
    public String getSeparatorCode() { return labelCode; }
    public String getSeparatorType() { return labelCode; }
    public String getSeparatorValue() { return labelCode; }
    public String getSourceType() { return dbTableName; }
    public String getStaticText() { return value; }
    public int getTitle() { return title; }
    public void setType(int type) { this.type = type; }
    /**
     * Returns inputType, the value setInputType stores.
     */
    public int getValidationType() { return inputType; }
    public void setValue(String value) { this.value = value; }
    public String getValueExpression() { return dbFieldName; }
    public String getValueFormat() { return margin; }
    public View getView() { return view; }
    public void setView(View view) { this.view = view; }
}
