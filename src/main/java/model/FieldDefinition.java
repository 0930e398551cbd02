/*
 * Holds the display and storage settings of one field as private values, each read or written only
 * through its own accessor. No accessor checks, converts or derives anything, and setting one
 * field never changes another, so every rule about how these values fit together lives in the code
 * that fills and reads the object.
 */
package model;

public class FieldDefinition {

    /**
     * Until set, the String fields read as null, the int and float fields as 0 and mandatory as
     * false.
     */
    private String backgroundColor;
    private String code;
    private int columnNumber;
    private String dbFieldName;
    private String dbTableName;
    private String errorMessage;
    private String errorMessageA;
    private int hasTextLabel;
    private int height;
    private int inputType;
    private String label;
    private String labelA;
    private String labelTextColor;
    private int labelTextStyle;
    private int layoutHeight;
    private int layoutNumber;
    private int layoutOrientation;
    /**
     * layoutPadding is kept as one String, apart from the four int padding fields, and has a
     * setter but no getter here.
     */
    private String layoutPadding;
    /**
     * layoutWeight and layoutWeightSum are stored independently; nothing keeps the weight within
     * the sum.
     */
    private float layoutWeight;
    private float layoutWeightSum;
    private int layoutWidth;
    private boolean mandatory;
    /**
     * margin, like layoutPadding, can be set from outside but has no getter in this class.
     */
    private String margin;
    /**
     * The four padding fields have getters but no setters in this class, so nothing here moves
     * them off their starting 0.
     */
    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int rowNumber;
    private String separator;
    private String textColor;
    private int textStyle;
    private int type;
    /**
     * The value is stored as given; valueType, valueFormat and valueLength sit beside it and are
     * not applied to it, so a value longer than valueLength is still accepted.
     */
    private String value;
    private String valueFormat;
    private int valueLength;
    private String valueType;
    private float weight;
    private int width;

    /**
     * Each setter stores the reference it is given, including null, without validation.
     */
    public String getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(String backgroundColor) { this.backgroundColor = backgroundColor; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public int getColumnNumber() { return columnNumber; }
    public void setColumnNumber(int columnNumber) { this.columnNumber = columnNumber; }
    public String getDbFieldName() { return dbFieldName; }
    public void setDbFieldName(String dbFieldName) { this.dbFieldName = dbFieldName; }
    public String getDbTableName() { return dbTableName; }
    public void setDbTableName(String dbTableName) { this.dbTableName = dbTableName; }
    public String getErrorMessage() { return errorMessage; }
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
    public String getErrorMessageA() { return errorMessageA; }
    public void setErrorMessageA(String errorMessageA) { this.errorMessageA = errorMessageA; }
    public int getHasTextLabel() { return hasTextLabel; }
    public void setHasTextLabel(int hasTextLabel) { this.hasTextLabel = hasTextLabel; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getInputType() { return inputType; }
    public void setInputType(int inputType) { this.inputType = inputType; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getLabelA() { return labelA; }
    public void setLabelA(String labelA) { this.labelA = labelA; }
    public String getLabelTextColor() { return labelTextColor; }
    public void setLabelTextColor(String labelTextColor) { this.labelTextColor = labelTextColor; }
    public int getLabelTextStyle() { return labelTextStyle; }
    public void setLabelTextStyle(int labelTextStyle) { this.labelTextStyle = labelTextStyle; }
    public int getLayoutHeight() { return layoutHeight; }
    public void setLayoutHeight(int layoutHeight) { this.layoutHeight = layoutHeight; }
    public int getLayoutNumber() { return layoutNumber; }
    public void setLayoutNumber(int layoutNumber) { this.layoutNumber = layoutNumber; }
    public int getLayoutOrientation() { return layoutOrientation; }
    public void setLayoutOrientation(int layoutOrientation) { this.layoutOrientation = layoutOrientation; }
    public void setLayoutPadding(String layoutPadding) { this.layoutPadding = layoutPadding; }
    public float getLayoutWeight() { return layoutWeight; }
    public void setLayoutWeight(float layoutWeight) { this.layoutWeight = layoutWeight; }
    public float getLayoutWeightSum() { return layoutWeightSum; }
    public void setLayoutWeightSum(float layoutWeightSum) { this.layoutWeightSum = layoutWeightSum; }
    public int getLayoutWidth() { return layoutWidth; }
    public void setLayoutWidth(int layoutWidth) { this.layoutWidth = layoutWidth; }
    /**
     * The boolean uses the is-prefixed getter form rather than get.
     */
    public boolean isMandatory() { return mandatory; }
    public void setMandatory(boolean mandatory) { this.mandatory = mandatory; }
    public void setMargin(String margin) { this.margin = margin; }
    /**
     * These getters return the fields' starting 0 unless something outside this class assigns
     * them.
     */
    public int getPaddingBottom() { return paddingBottom; }
    public int getPaddingLeft() { return paddingLeft; }
    public int getPaddingRight() { return paddingRight; }
    public int getPaddingTop() { return paddingTop; }
    public int getRowNumber() { return rowNumber; }
    public void setRowNumber(int rowNumber) { this.rowNumber = rowNumber; }
    public String getSeparator() { return separator; }
    public void setSeparator(String separator) { this.separator = separator; }
    public String getTextColor() { return textColor; }
    public void setTextColor(String textColor) { this.textColor = textColor; }
    public int getTextStyle() { return textStyle; }
    public void setTextStyle(int textStyle) { this.textStyle = textStyle; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getValueFormat() { return valueFormat; }
    public void setValueFormat(String valueFormat) { this.valueFormat = valueFormat; }
    public int getValueLength() { return valueLength; }
    public void setValueLength(int valueLength) { this.valueLength = valueLength; }
    public String getValueType() { return valueType; }
    public void setValueType(String valueType) { this.valueType = valueType; }
    public float getWeight() { return weight; }
    public void setWeight(float weight) { this.weight = weight; }
    public int getWidth() { return width; }
    /**
     * width is separate from layoutWidth, and weight from layoutWeight; setting one of a pair
     * leaves the other unchanged.
     */
    public void setWidth(int width) { this.width = width; }
}
