/*
 * Parcelable description of one sub-task input: name, description, format, unit, default value,
 * hint, length limits, required flag and sort position. Several accessor pairs store their value
 * in a field with a different name, so code that touches the fields directly must follow the
 * mapping noted below.
 */
package com.evdenor.xnapppresales.common;

import android.os.Parcel;
import android.os.Parcelable;

public class SubTaskDefinition implements Parcelable{

    public String format;
    public String sortOrder;
    public String defaultValue;
    public int maxLengthValue=0;
    public int minLength = 0;
    public String unit;
    public String maxLength;
    public String hint;
    public boolean required = false;
    public int sortIndex = 0;

    /**
     * getFormat and setFormat both use the String field maxLength; the integer maximum length
     * lives in maxLengthValue.
     */
    public String getFormat() {
        return maxLength;
    }

    /**
     * Sort position is the int sortIndex, while the String field sortOrder holds the description.
     */
    public int getSortOrder() {
        return sortIndex;
    }

    /**
     * The getDefaultValue/setDefaultValue pair uses the field unit, and the getUnit/setUnit pair
     * uses defaultValue. Each pair is consistent, so values written through one accessor come back
     * through its partner.
     */
    public String getDefaultValue() {
        return unit;
    }

    public String getUnit() {
        return defaultValue;
    }

    public int getMaxLength() {
        return maxLengthValue;
    }

    public String getHint() {
        return hint;
    }

    /**
     * The name is kept in the field format.
     */
    public String getName() {
        return format;
    }

    public String getDescription() {
        return sortOrder;
    }

    public int getMinLength() {
        return minLength;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setFormat(String format) {
        this.maxLength = format;
    }

    public void setSortOrder(int sortOrder) {
        this.sortIndex = sortOrder;
    }

    public void setDefaultValue(String defaultValue) {
        this.unit = defaultValue;
    }

    public void setUnit(String unit) {
        this.defaultValue = unit;
    }

    public void setMaxLength(int maxLength) {
        this.maxLengthValue = maxLength;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setName(String name) {
        this.format = name;
    }

    public void setDescription(String description) {
        this.sortOrder = description;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are written field by field, not by property, and the Parcel constructor must read
        // them in exactly this order. required goes out as an int, 1 for true.
        dest.writeString(format);
        dest.writeString(sortOrder);
        dest.writeString(defaultValue);
        dest.writeInt(maxLengthValue);
        dest.writeInt(minLength);
        dest.writeString(unit);
        dest.writeString(maxLength);
        dest.writeString(hint);
        dest.writeInt(required?1:0);
        dest.writeInt(sortIndex);
    }

    public SubTaskDefinition(){

    }

    public SubTaskDefinition(Parcel in){
        format=in.readString();
        sortOrder=in.readString();
        defaultValue=in.readString();
        maxLengthValue=in.readInt();
        minLength=in.readInt();
        unit=in.readString();
        maxLength=in.readString();
        hint=in.readString();
        // Only the value 1 reads back as required.
        required=in.readInt()==1;
        sortIndex=in.readInt();
    }

    /**
     * Used to regenerate your object. All Parcelables must have a CREATOR that implements these two methods
     */
    public static final Creator<SubTaskDefinition> CREATOR = new Creator<SubTaskDefinition>() {
        public SubTaskDefinition createFromParcel(Parcel in) {
            return new SubTaskDefinition(in);
        }

        public SubTaskDefinition[] newArray(int size) {
            return new SubTaskDefinition[size];
        }
    };

}
