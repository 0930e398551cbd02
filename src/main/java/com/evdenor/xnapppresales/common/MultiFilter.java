/*
 * Parcelable holder for one filter entry (key, value, integer type and selected flag), so entries
 * can be passed in Intents or Bundles.
 */
package com.evdenor.xnapppresales.common;

import android.os.Parcel;
import android.os.Parcelable;

public class MultiFilter implements Parcelable {

    public boolean selected = false;
    public int type=0;
    public String key;
    public String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is selected as one byte, then type, key and value. The Parcel constructor
        // must read in exactly this order, or fields receive each other's values.
        dest.writeByte((byte)(selected ? 1:0));
        dest.writeInt(type);
        dest.writeString(key);
        dest.writeString(value);
    }

    public MultiFilter(){

    }

    public MultiFilter(Parcel in){
        // Any non-zero byte reads as selected. Null key or value strings come back as null.
        this.selected = in.readByte() != 0;
        this.type=in.readInt();
        this.key=in.readString();
        this.value=in.readString();
    }

    /**
     * Used to regenerate your object. All Parcelables must have a CREATOR that implements these two methods
     */
    public static final Parcelable.Creator<MultiFilter> CREATOR = new Parcelable.Creator<MultiFilter>() {
        public MultiFilter createFromParcel(Parcel in) {
            return new MultiFilter(in);
        }

        public MultiFilter[] newArray(int size) {
            return new MultiFilter[size];
        }
    };

}
