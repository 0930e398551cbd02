/*
 * Category record used for category lists and for passing categories between components as a
 * Parcel. loadCategories builds a list that starts with a synthetic ALL entry, followed by one
 * entry for each row from DbCommon.getProductCategoryDetails, with the code taken from
 * CategoryNumber and the title from CategoryDescription. Parcelling round-trips only id, code,
 * title, description, value, order and flags. clone() is shallow. A set of alias accessors at the
 * end reads and writes the same fields under other names.
 */
package com.evdenor.xnapppresales.database;

import app.data.DbCommon;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.util.FileLogger;

public class DbCategoryBase implements Parcelable, Cloneable {
    /**
     * Rebuilds instances through the Parcel constructor, which reads fields in the order
     * writeToParcel wrote them.
     */
    public static final Creator<DbCategoryBase> CREATOR = new Creator<DbCategoryBase>() {
        public DbCategoryBase createFromParcel(Parcel source) {
            return new DbCategoryBase(source);
        }

        public DbCategoryBase[] newArray(int size) {
            return new DbCategoryBase[size];
        }
    };

    /**
     * Neither written to a Parcel nor copied by clone, so an unparcelled object has null children
     * and a clone shares the same list object.
     */
    public ArrayList<DbCategoryBase> children;
    public String code;
    public String description;
    public int id;
    public int flags;
    public String title;
    public String label;
    public String value;
    public int order;
    public int sortOrder;
    public int position;
    public int rowCount;
    public int itemCount;
    public int level = 0;
    public boolean selected;

    /**
     * The ALL entry, titled from R.string.Msg_All, always comes first. If the cursor is null or
     * empty, the list holds only that entry. If an exception occurs, it is logged and whatever was
     * added so far is returned.
     */
    public static ArrayList<DbCategoryBase> loadCategories(Context ctx, int categoryLevel) {
        ArrayList<DbCategoryBase> list = new ArrayList<DbCategoryBase>();

        try {
            DbCategoryBase item;

            item = new DbCategoryBase();
            item.setCode("ALL");
            item.setTitle(ctx.getString(R.string.Msg_All));
            list.add(item);

            Cursor cursor = DbCommon.getProductCategoryDetails(ctx, categoryLevel);

            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    do {
                        item = new DbCategoryBase();
                        item.setCode(cursor.getString(cursor.getColumnIndex("CategoryNumber")));
                        item.setTitle(cursor.getString(cursor.getColumnIndex("CategoryDescription")));
                        list.add(item);
                    } while (cursor.moveToNext());
                }
                // Closed after all rows are read, because this method owns the cursor it
                // requested.
                cursor.close();
            }

        } catch (Exception ex) {
            FileLogger.logException("loadCategoryAdvanceSpinner", ex, ctx.getClass().getSimpleName());
        }

        return list;
    }

    public DbCategoryBase() {
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setItemCount(int value) {
        this.itemCount = value;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Object.clone copies fields, so strings and the children list are shared with the original,
     * not duplicated.
     */
    @Override
    public DbCategoryBase clone() {
        try {
            return (DbCategoryBase) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot occur in practice, because the class implements Cloneable. It is wrapped so
            // callers need no checked exception.
            throw new RuntimeException(e);
        }
    }

    public ArrayList<DbCategoryBase> getChildren() {
        return this.children;
    }

    public String getValue() {
        return value;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public int getPosition() {
        return this.position;
    }

    public int getFlags() {
        return this.flags;
    }

    public int getId() {
        return id;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public int getRowCount() {
        return this.rowCount;
    }

    public int getItemCount() {
        return this.itemCount;
    }

    public int getLevel() {
        return this.level;
    }

    public boolean isSelected() {
        return this.selected;
    }

    /* ========== SETTERS ========== */

    public void setChildren(ArrayList<DbCategoryBase> childList) {
        this.children = childList;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * 0 means the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order id, code, title, description, value, order, flags must match the read order
     * in the Parcel constructor, or fields are read into the wrong slots. label, sortOrder,
     * position, rowCount, itemCount, level and selected are not written, so after unparcelling
     * they hold defaults, with level 0 from its initializer.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.id);
        parcel.writeString(this.code);
        parcel.writeString(this.title);
        parcel.writeString(this.description);
        parcel.writeString(this.value);
        parcel.writeInt(this.order);
        parcel.writeInt(this.flags);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Reads exactly the seven values writeToParcel writes, in the same order.
     */
    public DbCategoryBase(Parcel in) {
        this.id = in.readInt();
        this.code = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.value = in.readString();
        this.order = in.readInt();
        this.flags = in.readInt();
    }

    // Names the order and invoice screens use for the fields above
    public static ArrayList<DbCategoryBase> loadByLevel(Context ctx, int categoryLevel) { return loadCategories(ctx, categoryLevel); }
    /**
     * Each alias reads or writes an existing field, so setName, setCategoryName and setTitle all
     * overwrite the same title. getMaskIndex returns value, getColorCode returns order, and
     * getTargetCount returns rowCount.
     */
    public int getCategoryId() { return id; }
    public void setCategoryId(int value) { id = value; }
    public String getCategoryCode() { return code; }
    public void setCategoryCode(String value) { code = value; }
    public String getCategoryName() { return title; }
    public void setCategoryName(String value) { title = value; }
    public String getName() { return title; }
    public void setName(String value) { title = value; }
    public String getCategoryDesc() { return description; }
    public String getMaskIndex() { return value; }
    public String getNormsName() { return label; }
    public int getColorCode() { return order; }
    public int getTargetCount() { return rowCount; }
}
