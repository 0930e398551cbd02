/*
 * A parcelable filter entry that holds a code, a description, a sort order and a list of
 * MultiFilter sub-entries. Entries sort by sort order. Two entries are equal when their sort
 * orders match and either their codes match or the receiving entry's code is "-1". writeToParcel
 * and the Parcel constructor must keep the same field order so that an entry passed between
 * components rebuilds correctly: sort order, code, description, then the list.
 */
package com.evdenor.xnapppresales.structures;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdenor.xnapppresales.common.MultiFilter;

import java.util.ArrayList;

public class FilterResponse implements Parcelable,Comparable {
    public String filterCode;
    public String description;
    public Integer sortOrder;
    public ArrayList<MultiFilter> filters;

    public String getDescription() {
        return description;
    }
    public Integer getSortOrder() {
        return sortOrder;
    }

    public String getFilterCode() {
        return filterCode;
    }

    @Override
    public int compareTo(Object obj) {
        // The argument must be a FilterResponse whose sort order is set. The sign of the
        // difference orders the entries: for example, 3 against 5 gives -2, so this entry sorts
        // first.
        int order = ((FilterResponse)obj).getSortOrder();
        return this.sortOrder - order ;
    }

    public ArrayList<MultiFilter> getFilters(){
        return filters;
    }

    public void setDescription(String description){
        this.description=description;
    }

    @Override
    public boolean equals(Object obj) {
        // Matching works like this: (2, "-1") equals (2, "ABC") when the "-1" entry is the
        // receiver, while (2, "ABC") against (3, "ABC") fails on sort order.
        return this.getSortOrder().equals(((FilterResponse)obj).getSortOrder()) && (this.getFilterCode().equals(((FilterResponse) obj).getFilterCode()) ||  this.getFilterCode().equals("-1") );
    }

    @Override
    public int hashCode() {
        // Only the sort order is hashed, because a "-1" code may equal an entry with any code.
        return sortOrder != null ? sortOrder.hashCode() : 0;
    }

    public void setSortOrder(Integer sortOrder){
        this.sortOrder = sortOrder;
    }

    public void setFilterCode(String filterCode){
        this.filterCode = filterCode;
    }

    public void setFilters(ArrayList<MultiFilter> filters){
        this.filters = filters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt unboxes sortOrder, so an entry built with the no-argument constructor must have
        // setSortOrder called before it is parceled.
        dest.writeInt(sortOrder);
        dest.writeString(filterCode);
        dest.writeString(description);
        dest.writeList(filters);
    }

    /**
     * Android uses this creator to rebuild entries, and arrays of entries, from a Parcel.
     */
    public static final Creator<FilterResponse> CREATOR = new Creator<FilterResponse>() {
        @Override
        public FilterResponse createFromParcel(Parcel in) {
            return new FilterResponse(in);
        }

        @Override
        public FilterResponse[] newArray(int size) {
            return new FilterResponse[size];
        }
    };

    /**
     * The reads mirror writeToParcel step by step, so adding a field means adding it at the same
     * position in both methods.
     */
    public FilterResponse(Parcel parcel){
        filters = new ArrayList<>();
        sortOrder = parcel.readInt();
        filterCode = parcel.readString();
        description = parcel.readString();
        // The list's elements are loaded with MultiFilter's class loader so its objects can be
        // recreated.
        filters = parcel.readArrayList(MultiFilter.class.getClassLoader());
    }

    public FilterResponse() {
    }

    public FilterResponse(int sortOrder , String filterCode){
        this.sortOrder = sortOrder;
        this.filterCode = filterCode;
    }

    public FilterResponse(int sortOrder,String filterCode,String description){
        this.sortOrder = sortOrder;
        this.filterCode = filterCode;
        this.description = description;
    }

    public FilterResponse(int sortOrder,String filterCode,String description,ArrayList<MultiFilter> filters){
        this.sortOrder = sortOrder;
        this.filterCode = filterCode;
        this.description = description;
        this.filters = filters;
    }

    // Names other screens read the entry by: the description is the filter name, the code the
    // selected value, the sort order the filter index or level.
    public String getFilterName() { return description; }
    public String getSelectedValue() { return filterCode; }
    public int getFilterIndex() { return sortOrder; }
    public int getLevel() { return sortOrder; }
    public ArrayList<MultiFilter> getMultiFilterList() { return filters; }
}
