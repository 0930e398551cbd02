/*
 * Carries one order's check state, customer, order identifiers and chosen reason between screens
 * as plain fields with getters and setters. writeToParcel flattens the fields, and CREATOR calls
 * the protected parcel constructor to rebuild them on the other side. The default constructor
 * serves code that fills an instance through the setters.
 */
package com.evdenor.xnapppresales.structures;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One undelivered presold order as listed by UnDeliveredOrder and passed, as a Parcelable list, to
 * UnDeliveredReasons. The parcel constructor and writeToParcel list the fields in the same order.
 */
public class UnDeliveredOrderData implements Parcelable {

    /** 1 while the order is checked in the list, 0 otherwise */
    public int checked;
    public String customerId;
    /** prefix and number joined for display */
    public String orderNumber;
    public String orderNo;
    public String orderPrefix;
    public String reasonCode;
    public String reasonType;

    public UnDeliveredOrderData() {
    }

    /**
     * The reads must keep writeToParcel's order, one int and then six strings; a field added on
     * one side alone shifts every later field on the other.
     */
    protected UnDeliveredOrderData(Parcel in) {
        checked = in.readInt();
        customerId = in.readString();
        orderNumber = in.readString();
        orderNo = in.readString();
        orderPrefix = in.readString();
        reasonCode = in.readString();
        reasonType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(checked);
        dest.writeString(customerId);
        dest.writeString(orderNumber);
        dest.writeString(orderNo);
        dest.writeString(orderPrefix);
        dest.writeString(reasonCode);
        dest.writeString(reasonType);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances when a list of
     * them is read back from a Parcel.
     */
    public static final Creator<UnDeliveredOrderData> CREATOR = new Creator<UnDeliveredOrderData>() {
        @Override
        public UnDeliveredOrderData createFromParcel(Parcel in) {
            return new UnDeliveredOrderData(in);
        }

        @Override
        public UnDeliveredOrderData[] newArray(int size) {
            // Returns an array of nulls that the Parcel code then fills.
            return new UnDeliveredOrderData[size];
        }
    };

    public int getChecked() {
        return checked;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderPrefix() {
        return orderPrefix;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getReasonType() {
        return reasonType;
    }

    /**
     * The field's comment gives 1 or 0, but this setter stores any int it is given.
     */
    public void setChecked(int checked) {
        this.checked = checked;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderPrefix(String orderPrefix) {
        this.orderPrefix = orderPrefix;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setReasonType(String reasonType) {
        this.reasonType = reasonType;
    }
}
