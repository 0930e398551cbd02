/*
 * Shows the qualification rules of one promotion as an expandable list, taking its inputs from
 * static fields of PromotionDetailsMain. Each onResume applies the language and calls loadData,
 * which copies and resets those handoff values and then fills qualificationItems. Slab rows are
 * used when the type is "Range"; otherwise product group rows are used, and rows sharing a product
 * hierarchy code become one group whose children are the matching items. QualificationAdapter
 * reads qualificationItems by position, so the list is rebuilt before each new adapter is set.
 * Group rows mark AND/OR logic and group changes with a coloured separator, and in item mode a
 * click listener keeps at most one group expanded.
 */
package com.evdenor.xnapppresales.forms;

import app.data.PromotionQueries2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.ui.BaseExpandableAdapter;

import app.util.AppConstants;
import app.util.FileLogger;
import app.util.AppSettings;
import app.util.AppUtils;

/**
 * Runs full screen while loading; onToggleStatusbar lets the status bar show for a limited time.
 */
public class PromotionDetailsQualification extends Activity {

    /**
     * One entry per list group, replaced with a new empty list at the start of each loadData and
     * read by index by the adapter.
     */
    public ArrayList<QualificationItem> qualificationItems;
    /**
     * Position of the group opened through the click listener, or -1 when none is open; the
     * listener uses it to collapse the previous group before opening another.
     */
    public int expandedGroup = -1;
    public ExpandableListView listView;
    /**
     * Copied from PromotionDetailsMain in loadData; promotionId selects the slab rows, and
     * slabQuantity over slabLimit gives the factor that scales slab quantities.
     */
    public int promotionId, slabQuantity, slabLimit;
    /**
     * Picks the loader: "Range" loads slab qualification, while any other value, or null, loads
     * item qualification.
     */
    public String qualifyType;

    // Row views of the qualification list
    public class ViewHolder {

        /**
         * Child rows fill only code, description, quantity and row layout; group rows also fill
         * unit, indicator and separator.
         */
        public TextView codeView, descriptionView, quantityView;
        public TextView unitView;
        public ImageView groupIndicator;
        public LinearLayout rowLayout, separatorLayout;
    }

    /**
     * One list row, used both for groups and for the children of a hierarchy group; only groups
     * built from a hierarchy code get a children list.
     */
    public class QualificationItem {

        /**
         * Either "AND" or "OR", set by the loaders from the quantity: a quantity that converts to
         * 0 gives "OR". getGroupView colours the separator from it.
         */
        public String logic;
        public String description;
        public String quantity;
        /**
         * Empty for hierarchy group rows, which makes getGroupView hide the code column and the
         * indicator.
         */
        public String itemCode;
        public String unitOfMeasure;
        /**
         * Null for plain item rows, so getChildrenCount reports 0 for them.
         */
        public ArrayList<QualificationItem> children;
        /**
         * Read from the GroupNumber column; when it differs from the previous row's value, that
         * row's separator turns grey.
         */
        public int groupNumber;


        public ArrayList<QualificationItem> getChildren() {
            return children;
        }

        public String getItemCode() {
            return itemCode;
        }

        public String getLogic() {
            return logic;
        }

        public String getDescription() {
            return description;
        }

        public int getGroupNumber() {
            return groupNumber;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getUnitOfMeasure() {
            return unitOfMeasure;
        }

        public void setChildren(ArrayList<QualificationItem> children) {
            this.children = children;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public void setLogic(String logic) {
            this.logic = logic;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setGroupNumber(int groupNumber) {
            this.groupNumber = groupNumber;
        }

        public void setHierarchyCode(String hierarchyCode) {

        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public void setUnitOfMeasure(String unitOfMeasure) {
            this.unitOfMeasure = unitOfMeasure;
        }
    }

    /**
     * Reads qualificationItems directly: group positions are indices in that list, and child
     * positions are indices in that group's children list.
     */
    public class QualificationAdapter extends BaseExpandableAdapter {

        /**
         * Only groupCount reaches the base class; the childCount argument is not passed on, and 0
         * is sent instead.
         */
        public QualificationAdapter(int groupCount, int childCount) {
            super(groupCount, 0);
        }

        // Get Child View
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            try {
                // The entry at groupPosition is the group, and the child row is taken from its
                // children list at childPosition.
                QualificationItem childItem = qualificationItems.get(groupPosition);
                ArrayList<QualificationItem> child = childItem.getChildren();
                ViewHolder holder;

                // A row is inflated only when no recycled view is given; a recycled view carries
                // its ViewHolder as its tag, which avoids repeating the findViewById lookups.
                if (convertView == null) {
                    holder = new ViewHolder();

                    LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = vi.inflate(R.layout.qualification_listview, null);

                    holder.codeView = (TextView) convertView.findViewById(R.id.tvCode);
                    holder.descriptionView = (TextView) convertView.findViewById(R.id.tvDesc);
                    holder.quantityView = (TextView) convertView.findViewById(R.id.tvQty);
                    holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.lstRow1);

                    convertView.setTag(holder);

                } else {

                    holder = (ViewHolder) convertView.getTag();

                }

                if (holder != null) {
                    holder.codeView.setText(child.get(childPosition).getItemCode());
                    holder.descriptionView.setText(child.get(childPosition).getDescription());
                    // loadHierarchyItems sets each child's quantity to an empty string, so this
                    // column is blank for children.
                    holder.quantityView.setText(child.get(childPosition).getQuantity());

                    // Large screens get the large drawable with 25 px of top and bottom padding;
                    // other screens get 15 px.
                    if (holder.rowLayout != null) {
                        // Detect Screen Size
                        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                            holder.rowLayout.setBackgroundResource(R.drawable.lstrow_main_expanded_row1_large);
                            holder.rowLayout.setPadding(0, 25, 0, 25);
                        } else {// Normal Screen
                            holder.rowLayout.setBackgroundResource(R.drawable.lstrow_main_expanded_row1);
                            holder.rowLayout.setPadding(0, 15, 0, 15);
                        }
                    }
                }

                return convertView;
            } catch (Exception excep) {
                // The failure is logged, and the view, possibly only partly filled, is still
                // returned.
                FileLogger.e("getChildView", excep, this.getClass().getSimpleName());
            }

            return convertView;
        }

        // Get Number of Children inside each group
        @Override
        public int getChildrenCount(int groupPosition) {
            try {
                // A group with no children list throws at size(); the exception is caught below,
                // so the count becomes 0.
                QualificationItem item = qualificationItems.get(groupPosition);
                ArrayList<QualificationItem> child = item.getChildren();
                return child.size();
            } catch (Exception excep) {
                // Groups without children count as empty
            }

            return 0;
        }

        // Get Group View
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            try {
                QualificationItem item = qualificationItems.get(groupPosition);
                ViewHolder holder;

                if (convertView == null) {
                    holder = new ViewHolder();

                    LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = vi.inflate(R.layout.qualification_listview, null);

                    holder.codeView = (TextView) convertView.findViewById(R.id.tvCode);
                    holder.descriptionView = (TextView) convertView.findViewById(R.id.tvDesc);
                    holder.quantityView = (TextView) convertView.findViewById(R.id.tvQty);
                    holder.unitView = (TextView) convertView.findViewById(R.id.tvUOM);
                    holder.groupIndicator = (ImageView) convertView.findViewById(R.id.imageView1);
                    holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.lstRow1);
                    holder.separatorLayout = (LinearLayout) convertView.findViewById(R.id.linPromoSeparator);

                    convertView.setTag(holder);

                } else {

                    holder = (ViewHolder) convertView.getTag();

                }

                if (holder != null) {

                    // Hierarchy groups have an empty item code. For them the code column and
                    // indicator are hidden and the description is widened to weight 5.8, matching
                    // the header that loadItemQualification changes.
                    if (item.getItemCode().length() > 0) {

                        holder.groupIndicator.setVisibility(View.VISIBLE);
                        holder.codeView.setVisibility(View.VISIBLE);

                    } else {

                        holder.descriptionView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 5.8f));
                        holder.groupIndicator.setVisibility(View.GONE);
                        holder.codeView.setVisibility(View.GONE);
                    }

                    // Text is set after the visibility choice so that recycled views always show
                    // the current row's values.
                    holder.codeView.setText(item.getItemCode());
                    holder.descriptionView.setText(item.getDescription());
                    holder.quantityView.setText(item.getQuantity());
                    holder.unitView.setText(item.getUnitOfMeasure());
                }

                if (groupPosition == -1) {

                    // Detect Screen Size
                    if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                            && (AppSettings.forceScreenSize != 34)) {
                        holder.rowLayout.setBackgroundResource(R.drawable.lstrow_dullgreen_large); // Highlight Row
                    } else {
                        holder.rowLayout.setBackgroundResource(R.drawable.lstrow_dullgreen); // Normal Screen
                    }

                } else {

                    // Detect Screen Size
                    if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                            && (AppSettings.forceScreenSize != 34)) {
                        holder.rowLayout.setBackgroundResource(R.drawable.lstrow_large);
                    } else { // Normal Screen

                        holder.rowLayout.setBackgroundResource(R.drawable.lstrow);
                    }
                }

                // The separator is shown on every group row; only its colour varies.
                holder.separatorLayout.setVisibility(View.VISIBLE);

                // Example: rows with group numbers 1, 1, 2 and quantities 5, 0, 3 get these
                // separators: row 0 the resource colour, row 1 blue (OR, same group), row 2 red at
                // first but then grey, because its group number differs from row 1's.
                if (groupPosition > 0) { //Show separator over those items having different groupNumber
                    if (item.getLogic().equals("OR")) {
                        holder.separatorLayout.setBackgroundColor(Color.BLUE);
                    } else {
                        holder.separatorLayout.setBackgroundColor(Color.RED);
                    }
                    if (item.getGroupNumber() != qualificationItems.get(groupPosition - 1).getGroupNumber()) {
                        holder.separatorLayout.setBackgroundColor(Color.parseColor("#696969"));
                    }
                } else {//First row
                    // The first row has no previous row to compare with, so it gets the plain
                    // separator colour.
                    holder.separatorLayout.setBackgroundColor(getResources().getColor(R.color.color_lin_seperator));
                }

                // Sets the row drawable and padding by screen size, like the child rows but with
                // the row1 drawables.
                if (holder.rowLayout != null) {
                    // Detect Screen Size
                    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                        holder.rowLayout.setBackgroundResource(R.drawable.lstrow_row1_large);
                        holder.rowLayout.setPadding(0, 25, 0, 25);
                    } else {// Normal Screen
                        holder.rowLayout.setBackgroundResource(R.drawable.lstrow_row1);
                        holder.rowLayout.setPadding(0, 15, 0, 15);
                    }
                }

            } catch (Exception excep) {
                FileLogger.e("getGroupView", excep, this.getClass().getSimpleName());
            }

            return convertView;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This has to run before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Check if Activity already loaded
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            // When AppUtils reports this activity as already loaded, the new instance closes
            // before setting its layout.
            finish();
            return;
        }

        // No data is loaded here; onResume calls loadData, so the list is filled on every return
        // to the screen.
        setContentView(R.layout.promotion_qualification_layout);

    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Applies the app language setting again after a configuration change.
        AppUtils.setLanguage(this);
    }

    /**
     * Called from onResume. It resets qualificationItems, switches to full screen, takes the
     * handoff values and picks the loader; any exception is logged under "initialize".
     */
    public final void loadData() {
        try {
            // Clear Qualification Items
            qualificationItems = new ArrayList<QualificationItem>();

            // Hide the status bar
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Full screen is set again on every load; onToggleStatusbar lifts it for a while.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            //Get Data from Main Screen when it has set them
            if (!PromotionDetailsMain.placeholderText.equals("")) {
                // The selected range low becomes slabQuantity and the minimum range low becomes
                // slabLimit; loadSlabQualification scales by their ratio.
                promotionId = PromotionDetailsMain.selectedPlanNumber;
                slabQuantity = PromotionDetailsMain.selectedRangeLow;
                qualifyType = PromotionDetailsMain.placeholderText;
                slabLimit = PromotionDetailsMain.minRangeLow;

                //Put initial values back
                PromotionDetailsMain.selectedPlanNumber = 0;
                PromotionDetailsMain.selectedRangeLow = 0;
                PromotionDetailsMain.placeholderText = "";
                PromotionDetailsMain.minRangeLow = 0;
            }

            // The static inputs were reset above, so a later onResume without a new handoff keeps
            // the values copied before. A null type, or any type other than "Range", loads item
            // qualification.
            if (qualifyType != null && qualifyType.equals("Range")) {
                loadSlabQualification();
            } else {
                loadItemQualification();
            }

        } catch (Exception excep) {
            FileLogger.e("initialize", excep, this.getClass().getSimpleName());
        }
    }

    /**
     * Fills qualificationItems from product group rows. Rows with a hierarchy code become one
     * group per code with the matching items as children; other rows become single item groups.
     * The adapter is set only when the query returns a cursor.
     */
    public final void loadItemQualification() {
        Cursor cursor;

        listView = (ExpandableListView) findViewById(R.id.listView_promotionQualification);

        try {
            // The listener returns true to consume every group click, so expansion follows
            // expandedGroup instead of the list's own toggling.
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView lstView, View view,
                                            int groupNumber, long id) {

                    if (expandedGroup != -1) {
                        // Collapse the group already expanded
                        listView.collapseGroup(expandedGroup);
                    }

                    // Example: with group 0 open, clicking group 2 collapses 0 and opens 2;
                    // clicking 2 again collapses it and sets expandedGroup back to -1.
                    if (expandedGroup != groupNumber) {
                        // Expand Items Only not Expanded, already
                        listView.expandGroup(groupNumber);
                        expandedGroup = groupNumber;
                    } else {
                        // Collapsing
                        expandedGroup = -1;
                    }

                    return true;
                }

            });

            // Both query branches pass true as the second argument; for customer promotions the
            // qualification group is cast to int.
            PromotionQueries2 promotionQueries = new PromotionQueries2(this);
            // The selected promotion comes from customerPromotions when opened from the customer
            // list or summary, and from promotionItems otherwise, both at
            // PromotionDetailsMain.position. A non-empty quota code loads product groups by quota
            // instead of by qualification group.
            if (PromotionDetailsMain.callingClass.equals("CustPromoList") || PromotionDetailsMain.callingClass.equals("PromotionSummary")) {
                if (PromotionDetailsMain.customerPromotions.get(PromotionDetailsMain.position).getQuotaCode() != null && PromotionDetailsMain.customerPromotions.get(PromotionDetailsMain.position).getQuotaCode().length() != 0) {
                    cursor = promotionQueries.getPromoProductGroupForQuota(PromotionDetailsMain.customerPromotions.get(PromotionDetailsMain.position).getQuotaCode(), true);
                } else {
                    cursor = promotionQueries.getPromoProductGroup((int) PromotionDetailsMain.customerPromotions.get(PromotionDetailsMain.position).getQualificationGroup(), true);
                }
            } else {
                if (PromotionDetailsMain.promotionItems.get(PromotionDetailsMain.position).getQuotaCode() != null && PromotionDetailsMain.promotionItems.get(PromotionDetailsMain.position).getQuotaCode().length() != 0) {
                    cursor = promotionQueries.getPromoProductGroupForQuota(PromotionDetailsMain.promotionItems.get(PromotionDetailsMain.position).getQuotaCode(), true);
                } else {
                    cursor = promotionQueries.getPromoProductGroup(PromotionDetailsMain.promotionItems.get(PromotionDetailsMain.position).getPerfectStoreEnrollStatus(), true);
                }

            }

            // Preferred and fallback column names for description and hierarchy name. The fallback
            // is read when the preferred value is null or empty. An English or unset language
            // prefers the columns without the A suffix; any other language prefers the A columns.
            String psData = "ItemDescription", hierarchyData = "HierarchyName", descFallback = "ItemDescriptionA", hierarchyFallback = "HierarchyNameA";
            if (AppSettings.language != null && AppSettings.language.length() != 0 && AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English)) == false) {
                psData = "ItemDescriptionA";
                descFallback = "ItemDescription";
                hierarchyData = "HierarchyNameA";
                hierarchyFallback = "HierarchyName";
            }

            String itemCode, itemDesc;
            String quantity;
            String unitOfMeasure;
            QualificationItem item;
            // Hierarchy codes that already became groups. It keeps the list to one group per code
            // and lets loadHierarchyItems skip rows of codes already handled.
            ArrayList<String> arrHierarchyCode = new ArrayList<String>();

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        item = new QualificationItem();
                        itemCode = cursor.getString(cursor.getColumnIndex("ProductHierarchyCode"));
                        quantity = cursor.getString(cursor.getColumnIndex("Quantity"));
                        unitOfMeasure = cursor.getString(cursor.getColumnIndex("UnitsOfMeasure"));

                        //Add group number to sort Quota AND OR
                        item.setUnitOfMeasure(unitOfMeasure);
                        // The group number is kept so that getGroupView can find where one group
                        // ends and the next begins.
                        item.setGroupNumber(cursor.getInt(cursor.getColumnIndex("GroupNumber")));

                        String logic = "AND";
                        item.setQuantity(quantity);
                        // Example: quantity "0" gives "OR", and "3" keeps "AND".
                        if (AppUtils.convertStringToInteger(quantity) == 0) {
                            logic = "OR";
                        }
                        item.setLogic(logic);

                        // A row with a hierarchy code becomes a group labelled by the hierarchy
                        // name. Its item code is left empty so that getGroupView hides the code
                        // column.
                        if (itemCode != null && itemCode.length() > 0) {
                            itemDesc = cursor.getString(cursor.getColumnIndex(hierarchyData));
                            if (itemDesc == null || itemDesc.length() == 0) {
                                itemDesc = cursor.getString(cursor.getColumnIndex(hierarchyFallback));
                            }
                            item.setItemCode("");
                            item.setDescription(itemDesc);
                            item.setHierarchyCode(itemCode);
                            // Only the first row seen for each code creates a group; later rows
                            // with the same code are not added again as groups.
                            if (!arrHierarchyCode.contains(itemCode)) {
                                // loadHierarchyItems moves this same cursor and puts it back on
                                // this row before returning, so the surrounding do-while continues
                                // with moveToNext from here.
                                item.setChildren(loadHierarchyItems(itemCode, cursor, arrHierarchyCode));
                                // The code is added only after its children are collected, because
                                // loadHierarchyItems skips codes already in this list and would
                                // otherwise find no children.
                                arrHierarchyCode.add(itemCode);
                                qualificationItems.add(item);
                            }
                        } else {
                            // A row without a hierarchy code is a plain item with its own code and
                            // description and no children.
                            itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                            itemDesc = cursor.getString(cursor.getColumnIndex(psData));
                            if (itemDesc == null || itemDesc.length() == 0) {
                                itemDesc = cursor.getString(cursor.getColumnIndex(descFallback));
                            }
                            item.setItemCode(itemCode);
                            item.setDescription(itemDesc);
                            item.setHierarchyCode("");
                            qualificationItems.add(item);
                        }
                    } while (cursor.moveToNext());
                }

                // The cursor is closed only after the loop, since loadHierarchyItems reads the
                // same cursor during the loop.
                cursor.close();

                // When any hierarchy group exists, the header relabels its second title and hides
                // its first title and image, matching how hierarchy group rows look.
                if (arrHierarchyCode.size() > 0) {
                    ((TextView) findViewById(R.id.lstTitleText2)).setText(getString(R.string.LblText_HierarchyName));
                    findViewById(R.id.lstTitleText2).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 5.8f));
                    findViewById(R.id.imageView1).setVisibility(View.GONE);
                    findViewById(R.id.lstTitleText1).setVisibility(View.GONE);

                }

                //Bind Promotion List Items for display into Expandable ListView
                listView.setAdapter(new QualificationAdapter(qualificationItems.size(), 0));
            }
        } catch (Exception excep) {
            FileLogger.e("loadPromotionQualificationData", excep, this.getClass().getSimpleName());
        }

    }

    /**
     * Collects the rows of one hierarchy code as children by scanning the shared cursor from its
     * first row. Rows with empty codes, or codes already in arrHierarchyCode, are skipped; rows
     * with itemCode are added; the first row with any other code stops the scan. Example: for
     * codes A, A, B, B, a call for A returns two children and stops at the first B. Once A is
     * listed, a call for B skips both A rows and returns the two B rows.
     */
    public final ArrayList<QualificationItem> loadHierarchyItems(String itemCode, Cursor cursor, ArrayList<String> arrHierarchyCode) {

        ArrayList<QualificationItem> children = new ArrayList<QualificationItem>();
        // Saved so the caller's loop can resume from the same row; -1 when there is no cursor.
        int startPosition = (cursor != null) ? cursor.getPosition() : -1;

        try {

            String psData = "ItemDescription", descFallback = "ItemDescriptionA", itemDesc, phCode, iCode;
            if (AppSettings.language != null && AppSettings.language.length() != 0 && AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English)) == false) {
                psData = "ItemDescriptionA";
                descFallback = "ItemDescription";
            }
            QualificationItem item;

            // A null or empty cursor gives an empty list.
            if (cursor == null || !cursor.moveToFirst()) {
                return children;
            }

            do {
                item = new QualificationItem();
                phCode = cursor.getString(cursor.getColumnIndex("ProductHierarchyCode"));
                if (phCode == null || phCode.length() <= 0) {
                    // In a do-while, continue jumps to moveToNext, so skipped rows still advance
                    // the cursor.
                    continue;
                }
                if (arrHierarchyCode.contains(phCode)) {
                    continue;
                }

                if (itemCode.equals(phCode)) {

                    itemDesc = cursor.getString(cursor.getColumnIndex(psData));
                    if (itemDesc == null || itemDesc.length() == 0) {
                        itemDesc = cursor.getString(cursor.getColumnIndex(descFallback));
                    }
                    iCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                    item.setItemCode(iCode);
                    item.setDescription(itemDesc);
                    // Children carry no quantity, so child rows show a blank quantity column.
                    item.setQuantity("");
                    item.setHierarchyCode(phCode);
                    children.add(item);
                } else {
                    // Stops at the first row of a code not yet handled, so only rows up to that
                    // point are collected for this code.
                    break;
                }
            } while (cursor.moveToNext());

        } catch (Exception excep) {
            FileLogger.e("loadPromotionQualificationItems", excep, this.getClass()
                    .getSimpleName());
        }

        if (cursor != null) {
            // Puts the cursor back on the caller's row, including after a logged exception, so the
            // caller's moveToNext continues correctly.
            cursor.moveToPosition(startPosition);
        }
        return children;
    }

    /**
     * Fills qualificationItems from the slab rows of promotionId, scaling each nonzero quantity
     * when slabQuantity is above slabLimit. Without a cursor it returns before any adapter is set.
     */
    public final void loadSlabQualification() {

        listView = (ExpandableListView) findViewById(R.id.listView_promotionQualification);

        try {
            PromotionQueries2 promotionQueries = new PromotionQueries2(this);
            Cursor cursor = promotionQueries.getPromotionQualificationForSlab(promotionId);

            String psData = "ItemDescription", descFallback = "ItemDescriptionA";
            if (AppSettings.language != null && AppSettings.language.length() != 0 && AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English)) == false) {
                psData = "ItemDescriptionA";
                descFallback = "ItemDescription";
            }

            String desc, itemCode = null, quantity = null, unitOfMeasure;
            QualificationItem item;

            if (cursor == null) return;

            if (cursor.moveToFirst()) {
                do {
                    item = new QualificationItem();
                    String logic = "AND";
                    desc = cursor.getString(cursor.getColumnIndex(psData));
                    if (desc == null || desc.length() == 0) {
                        desc = cursor.getString(cursor.getColumnIndex(descFallback));
                    }
                    // Code, quantity and unit are read by column position, so they depend on the
                    // column order returned by getPromotionQualificationForSlab.
                    itemCode = cursor.getString(2);
                    quantity = cursor.getString(6);
                    unitOfMeasure = cursor.getString(5);

                    // Example: slabQuantity 30, slabLimit 10 and quantity "4" give (int)(3.0 × 4)
                    // = "12"; slabQuantity 25 with quantity "3" gives (int)7.5 = "7". A zero
                    // quantity stays as read and sets "OR"; when slabQuantity is at or below the
                    // limit, the quantity is kept unchanged.
                    if (AppUtils.convertStringToInteger(quantity) == 0) {
                        logic = "OR";
                    } else if (slabQuantity > slabLimit) {
                        // Scale the quantity by the ratio of the slab quantity to the slab limit
                        quantity = String.valueOf((int) ((((double) slabQuantity / (double) slabLimit)) * AppUtils.convertStringToDouble(quantity)));
                    }
                    item.setItemCode(itemCode);
                    item.setDescription(desc);
                    item.setQuantity(quantity);
                    item.setUnitOfMeasure(unitOfMeasure);
                    // The GroupNumber column is read by name, unlike the positional columns above.
                    item.setGroupNumber(cursor.getInt(cursor.getColumnIndex("GroupNumber")));
                    item.setLogic(logic);

                    qualificationItems.add(item);

                } while (cursor.moveToNext());
            }

            cursor.close();

            // Slab mode sets no click listener of its own, so group clicks use whichever listener
            // the list already has.
            listView.setAdapter(new QualificationAdapter(qualificationItems.size(), 0));

        } catch (Exception excep) {
            FileLogger.e("loadQualificationForSlab", excep, this.getClass().getSimpleName());
        }

    }

    // on resume
    @Override
    public void onResume() {
        // Runs on every return to this screen: the language is applied first, then the list is
        // rebuilt from the current handoff values.
        super.onResume();

        try {
            AppUtils.setLanguage(this);
            loadData();
        } catch (Exception excep) {
            FileLogger.e("onResume", excep, this.getClass().getSimpleName());
        }

    }

    // On Destroy
    @Override
    public void onDestroy() {
        // Reset Static Variable
        AppUtils.clearActivityLoaded(this,
                "PromotionDetailsQualification - onDestroy");
        // Runs after clearActivityLoaded, the counterpart of the check in onCreate.
        super.onDestroy();
    }

    /**
     * Called from a view click: it shows the status bar and schedules hiding it again after
     * AppConstants.STATUS_BAR_TIMEOUT milliseconds. Each call starts its own Timer.
     */
    public void onToggleStatusbar(View v) {
        try {
            // show the status bar
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Set Timer
            Timer spTimer = new Timer();
            spTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // The TimerTask runs on the Timer's own thread, not the UI thread, so the
                    // window flags are changed through runOnUiThread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Hide the status bar
                            getWindow().addFlags(
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            getWindow()
                                    .clearFlags(
                                            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        }

                    });
                }
            }, AppConstants.STATUS_BAR_TIMEOUT);
        } catch (Exception excep) {
            FileLogger.e("onToggleStatusbar", excep, this.getClass().getSimpleName());
        }
    }

}
