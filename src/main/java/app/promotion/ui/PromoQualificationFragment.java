/*
 * Shows the qualifying products of the promotion selected in PromotionDetailsMainV1 as an
 * expandable list with at most one group open. loadQualificationData picks a query from the
 * selected record and turns each cursor row into a QualificationItem group, one per distinct
 * product hierarchy or one per item. It then rescans the same cursor to attach each hierarchy's
 * items as children. refreshSlab instead takes slab values left in PromotionDetailsMainV1's
 * reservedTabIndex fields, reloads the groups from the slab query with scaled quantities, and
 * redraws. QualificationAdapter reads the shared items list directly, so any reload shows up after
 * notifyDataSetChanged.
 */
package app.promotion.ui;

import app.data.PromotionQueries2;
import app.ui.BaseExpandableAdapter;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

import android.app.Activity;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evdenor.xnapppresales.forms.PromotionDetailsMainV1;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

public class PromoQualificationFragment extends Fragment {

    public View rootView;
    public QualificationAdapter adapter;
    /**
     * Group rows shown by the adapter; cleared and refilled by loadQualificationForSlab.
     */
    public ArrayList<QualificationItem> items;
    public ExpandableListView listView;
    /**
     * Position of the one open group, or -1 when no group is open.
     */
    public int expandedIndex = -1;
    /**
     * Slab group, achieved and target values, copied from reservedTabIndex3, reservedTabIndex2 and
     * reservedTabIndex5 of PromotionDetailsMainV1.
     */
    public int slabGroup;
    public int slabAchieved;
    public int slabTarget;

    public PromoQualificationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView=inflater.inflate(R.layout.fragment_promotion_details_qualification, container, false);
        // items and listView must exist before initialize runs, because it fills the first and
        // binds the second.
        items=new ArrayList<>();
        listView = (ExpandableListView) rootView.findViewById(R.id.listView_promotionQualification);
        initialize();
        return rootView;
    }

    public final void initialize() {
        try{
            // Only copied here; unlike refreshSlab, this leaves the shared fields as they are.
            slabGroup = PromotionDetailsMainV1.reservedTabIndex3;
            slabAchieved = PromotionDetailsMainV1.reservedTabIndex2;
            slabTarget = PromotionDetailsMainV1.reservedTabIndex5;
            loadQualificationData();
        }
        catch (Exception e)
        {
            FileLogger.logException("initialize", e, this.getClass().getSimpleName());
        }
    }

    public final void loadQualificationData() {
        try
        {
            // Keeps one group open. The open group is collapsed and the clicked one is opened,
            // unless it was the open one, in which case no group stays open. Returning true stops
            // the list's own expand toggle.
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    if(expandedIndex != -1) {
                        listView.collapseGroup(expandedIndex);
                    }
                    if(expandedIndex != groupPosition) {
                        listView.expandGroup(groupPosition);
                        expandedIndex = groupPosition;
                    }
                    else {
                        expandedIndex = -1;
                    }
                    return true;
                }
            });

            PromotionQueries2 promotionQueries=new PromotionQueries2(getActivity());
            Cursor cursor;

            // With a non-empty quota code, the groups come from the quota query. Otherwise they
            // come from the qualification group for customer lists, or from
            // getPerfectStoreEnrollStatus for promoList.
            if(PromotionDetailsMainV1.callingClass.equals("CustPromoList") || PromotionDetailsMainV1.callingClass.equals("PromotionSummary"))
            {
                if(PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promotionPosition).getQuotaCode()!=null && PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promotionPosition).getQuotaCode().length()!=0)
                {
                    cursor = promotionQueries.getPromoProductGroupForQuota(PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promotionPosition).getQuotaCode(), true);
                }
                else
                {
                    cursor = promotionQueries.getPromoProductGroup((int) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promotionPosition).getQualificationGroup(), true);
                }
            }
            else
            {
                if(PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promotionPosition).getAddress1()!=null && PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promotionPosition).getAddress1().length()!=0)
                {
                    cursor = promotionQueries.getPromoProductGroupForQuota(PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promotionPosition).getAddress1(),true);
                }
                else
                {
                    cursor = promotionQueries.getPromoProductGroup(PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promotionPosition).getPerfectStoreEnrollStatus(), true);
                }
            }

            String columnName="ItemDescription";
            String columnNameAlt = "ItemDescriptionA";
            // For a set language other than English, the A columns are read first; whichever
            // column is read first falls back to the other when it is empty.
            if (AppSettings.language != null && (AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English)))) {
                columnName = "ItemDescriptionA";
                columnNameAlt = "ItemDescription";
            }

            String hierarchyName = "HierarchyName";
            String hierarchyNameAlt = "HierarchyNameA";
            if (AppSettings.language != null && (AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English)))) {
                hierarchyName = "HierarchyNameA";
                hierarchyNameAlt = "HierarchyName";
            }
            // Set once any row has a hierarchy code; it switches the header to hierarchy mode
            // further down.
            Boolean hierarchy=false;

            // Hierarchy codes already turned into a group, so each hierarchy yields exactly one
            // group, taken from its first row.
            ArrayList<String> hierarchies = new ArrayList<>();
            if(cursor!=null)
            {
                if(cursor.moveToFirst())
                {
                    do
                    {
                        QualificationItem item=new QualificationItem();
                        String hierarchyCode=cursor.getString(cursor.getColumnIndex("ProductHierarchyCode"));
                        String qty=cursor.getString(cursor.getColumnIndex("Quantity"));
                        String uom=cursor.getString(cursor.getColumnIndex("UnitsOfMeasure"));
                        // The group number is kept so getGroupView can colour the separator when
                        // it changes between rows.
                        int grpNo=cursor.getInt(cursor.getColumnIndex("GroupNumber"));
                        item.setUnitOfMeasure(uom);
                        item.setGroupNumber(grpNo);
                        item.setQuantity(qty);

                        // A quantity that converts to 0 marks the row as an alternative (OR); any
                        // other quantity marks it as required (AND). getGroupView colours the
                        // separator from this.
                        String Operator="AND";
                        if(AppUtils.convertStringToInteger(qty) == 0){
                            Operator="OR";
                        }
                        item.setOperator(Operator);

                        // A hierarchy row becomes one group with an empty code and the hierarchy
                        // name. Later rows of the same hierarchy are dropped here and come back as
                        // children.
                        if (hierarchyCode != null && hierarchyCode.length() > 0) {
                            hierarchy=true;
                            String hname = cursor.getString(cursor.getColumnIndex(hierarchyName));
                            if (hname == null || hname.length() == 0)
                                hname = cursor.getString(cursor.getColumnIndex(hierarchyNameAlt));

                            item.setCode("");
                            item.setDescription(hname);
                            item.setHierarchyCode(hierarchyCode);
                            if(!hierarchies.contains(hierarchyCode)) {
                                hierarchies.add(hierarchyCode);
                                items.add(item);
                            }
                        }
                        else
                        {
                            String name=cursor.getString(cursor.getColumnIndex(columnName));
                            if(name==null||name.length()==0)
                                name=cursor.getString(cursor.getColumnIndex(columnNameAlt));

                            // An item row becomes a group of its own with an empty hierarchy code.
                            item.setCode(cursor.getString(cursor.getColumnIndex("ItemCode")));
                            item.setDescription(name);
                            item.setHierarchyCode("");
                            items.add(item);
                        }
                    }
                    while (cursor.moveToNext());
                }

                // Second pass over the groups: each distinct hierarchy code gets its child list
                // once. Item groups share the empty code, so only the first of them gets a list,
                // and that list is empty. Later item groups keep children null.
                ArrayList<String> addedHierarchies=new ArrayList<>();
                QualificationItem item;
                for(int i=0;i<items.size();i++)
                {
                    item=items.get(i);
                    String hierarchyCode=item.getHierarchyCode();
                    if(!addedHierarchies.contains(hierarchyCode))
                    {
                        ArrayList<QualificationItem> childList=loadQualificationItems(hierarchyCode,cursor, addedHierarchies);
                        item.setChildren(childList);
                        addedHierarchies.add(hierarchyCode);
                        items.set(i,item);
                    }
                }
                // The cursor is closed only now because loadQualificationItems rewinds and rescans
                // it for every hierarchy.
                cursor.close();
                // Hierarchy mode hides the code header and icon and widens the title column to
                // weight 5.8 to hold the hierarchy name.
                if(hierarchy)
                {
                    final LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 5.8f);
                    TextView textView=(TextView) rootView.findViewById(R.id.lstTitleText2);
                    textView.setText(getString(R.string.LblText_HierarchyName));
                    rootView.findViewById(R.id.lstTitleText2).setLayoutParams(params);
                    rootView.findViewById(R.id.imageView1).setVisibility(View.GONE);
                    rootView.findViewById(R.id.lstTitleText1).setVisibility(View.GONE);
                }
                // getGroupCount is overridden to read items.size(), so the group count follows the
                // list after later reloads.
                adapter=new QualificationAdapter(items.size(),0);
                listView.setAdapter(adapter);
            }
        }
        catch (Exception e)
        {
            FileLogger.logException("loadPromotionQualificationData", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Collects the items of one hierarchy by rewinding the cursor and scanning from the top. Rows
     * with no hierarchy code, or from a hierarchy already handled, are skipped. Matching rows are
     * collected with an empty quantity, and the first row of another unhandled hierarchy ends the
     * scan. So each hierarchy's rows must be adjacent and in group order: for rows H1, H1, H2, the
     * H1 call takes two rows and stops at H2. An empty code never matches, and on an exception the
     * items gathered so far are returned.
     */
    public final ArrayList<QualificationItem> loadQualificationItems(String hierarchyCode, Cursor cursor, ArrayList<String> addedHierarchies)
    {
        ArrayList<QualificationItem> items=new ArrayList<>();
        try
        {
            String columnName="ItemDescription";
            String columnNameAlt = "ItemDescriptionA";
            if (AppSettings.language != null && (AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English)))) {
                columnName = "ItemDescriptionA";
                columnNameAlt = "ItemDescription";
            }


            if(cursor!=null && cursor.moveToFirst())
            {
                do
                {
                    QualificationItem item=new QualificationItem();
                    String hCode=cursor.getString(cursor.getColumnIndex("ProductHierarchyCode"));
                    if(hCode!=null && hCode.length()>0 && !addedHierarchies.contains(hCode))
                    {
                        if(hierarchyCode.equals(hCode))
                        {
                            String name=cursor.getString(cursor.getColumnIndex(columnName));
                            if(name==null||name.length()==0)
                                name=cursor.getString(cursor.getColumnIndex(columnNameAlt));

                            item.setCode(cursor.getString(cursor.getColumnIndex("ItemCode")));
                            item.setDescription(name);
                            item.setQuantity("");
                            item.setHierarchyCode(hCode);
                            items.add(item);

                        }
                        else
                        {
                            break;
                        }
                    }
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            FileLogger.logException("loadPromotionQualificationItems", e, this.getClass().getSimpleName());
        }
        return items;
    }

    /**
     * Replaces the groups with the qualification rows of slabGroup. These groups get no hierarchy
     * code and no child list, so none of them expands.
     */
    public final void loadQualificationForSlab() {
        Cursor cursor=null;
        try {
            items.clear();
            PromotionQueries2 promotionQueries=new PromotionQueries2(getActivity());
            cursor = promotionQueries.getPromotionQualificationForSlab(slabGroup);

            // Same language choice as in loadQualificationData.
            String columnName="ItemDescription";
            String columnNameAlt = "ItemDescriptionA";
            if (AppSettings.language != null && (AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English)))) {
                columnName = "ItemDescriptionA";
                columnNameAlt = "ItemDescription";
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do{
                        QualificationItem item = new QualificationItem();
                        String name = cursor.getString(cursor.getColumnIndex(columnName));
                        if(name== null || name.length()==0)
                            name=cursor.getString(cursor.getColumnIndex(columnNameAlt));
                        // Code, quantity and unit are read by column position (2, 6, 5) rather
                        // than by name, so they depend on the column order of the slab query.
                        String itemCode = cursor.getString(2);
                        String qty = cursor.getString(6);
                        String uom = cursor.getString(5);
                        String operator= "AND";
                        // A zero quantity means OR and is kept as it is. Otherwise, when achieved
                        // exceeds target, the quantity is scaled and truncated to an int: achieved
                        // 25, target 10 and quantity 3 give 7.5, stored as 7.
                        if(AppUtils.convertStringToInteger(qty) == 0)
                            operator = "OR";
                        else if(slabAchieved>slabTarget)
                            qty = String.valueOf((int) ((double) slabAchieved / (double) slabTarget * AppUtils.convertStringToDouble(qty)));
                        //Propose Qty = slabAchieved/slabTarget * qty

                        item.setCode(itemCode);
                        item.setDescription(name);
                        item.setQuantity(qty);
                        item.setUnitOfMeasure(uom);
                        item.setGroupNumber(cursor.getInt(cursor.getColumnIndex("GroupNumber")));
                        item.setOperator(operator);

                        items.add(item);
                    }while(cursor.moveToNext());
                }
                // If the query throws, the list has already been cleared, so the adapter then
                // shows no groups.
                cursor.close();
            }

        } catch (Exception e) {
            FileLogger.logException("loadQualificationForSlab", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Takes the slab values and resets the shared fields to 0, so each set of values is used once,
     * then reloads and redraws. It needs the adapter created by loadQualificationData. With the
     * fields at 0, a second call loads slab group 0 with no scaling.
     */
    public void refreshSlab(){
        slabGroup = PromotionDetailsMainV1.reservedTabIndex3;
        slabAchieved = PromotionDetailsMainV1.reservedTabIndex2;
        slabTarget = PromotionDetailsMainV1.reservedTabIndex5;

        PromotionDetailsMainV1.reservedTabIndex3 = 0;
        PromotionDetailsMainV1.reservedTabIndex2 = 0;
        PromotionDetailsMainV1.reservedTabIndex5 = 0;

        loadQualificationForSlab();
        adapter.notifyDataSetChanged();
    }

    /**
     * Expandable adapter over the fragment's items list: the groups are the items themselves, and
     * the children come from each item's child list.
     */
    public class QualificationAdapter extends BaseExpandableAdapter
    {
        public QualificationAdapter(int groupCount, int childCount)
        {
            super(groupCount,0);
        }

        /**
         * Child rows fill only code, description and quantity; the row background and padding
         * depend on whether the screen size class is large.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            try
            {
                QualificationItem item=items.get(groupPosition);
                ArrayList<QualificationItem> children=item.getChildren();
                QualificationRowHolder holder = null;
                // A new row is inflated once and its views are cached in a holder stored as the
                // tag; a recycled row reuses that holder.
                if (convertView == null) {
                    holder = new QualificationRowHolder();
                    LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE );
                    convertView = inflater.inflate(R.layout.qualification_listview, null);
                    holder.codeText=(TextView)convertView.findViewById(R.id.tvCode);
                    holder.descText=(TextView)convertView.findViewById(R.id.tvDesc);
                    holder.qtyText=(TextView)convertView.findViewById(R.id.tvQty);
                    holder.rowLayout=(LinearLayout)convertView.findViewById(R.id.lstRow1);
                    convertView.setTag(holder);
                }
                else {
                    holder = (QualificationRowHolder) convertView.getTag();
                }

                if(holder!=null)
                {
                    holder.codeText.setText(children.get(childPosition).getCode());
                    holder.descText.setText(children.get(childPosition).getDescription());
                    holder.qtyText.setText(children.get(childPosition).getQuantity());

                    if (holder.rowLayout != null) {
                        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                            holder.rowLayout.setBackgroundResource(R.drawable.lstrow_main_expanded_row1_large);
                            holder.rowLayout.setPadding(0,25,0,25);
                        } else {
                            holder.rowLayout.setBackgroundResource(R.drawable.lstrow_main_expanded_row1);
                            holder.rowLayout.setPadding(0,15,0,15);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                FileLogger.logException("getChildView", e, this.getClass().getSimpleName());
            }
            return convertView;
        }

        /**
         * Returns 0 when the group has no child list; the exception from a null list or a bad
         * position is swallowed here.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            int size=0;
            try
            {
                QualificationItem item=items.get(groupPosition);
                ArrayList<QualificationItem> children=item.getChildren();
                size=children.size();
            }
            catch (Exception e)
            {
            }
            return size;
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        /**
         * Group rows show code, description, quantity and unit, and the separator above each row
         * shows how it relates to the previous group.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            try
            {
                QualificationItem item=items.get(groupPosition);
                QualificationRowHolder holder = null;
                if (convertView == null) {
                    holder = new QualificationRowHolder();
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.qualification_listview, null);
                    holder.codeText = convertView.findViewById(R.id.tvCode);
                    holder.descText = convertView.findViewById(R.id.tvDesc);
                    holder.qtyText = convertView.findViewById(R.id.tvQty);
                    holder.uomText = convertView.findViewById(R.id.tvUOM);
                    holder.icon = convertView.findViewById(R.id.imageView1);
                    holder.rowLayout = convertView.findViewById(R.id.lstRow1);
                    holder.separatorLayout = convertView.findViewById(R.id.linPromoSeparator);
                    convertView.setTag(holder);
                } else {
                    holder = (QualificationRowHolder) convertView.getTag();
                }
                if (holder != null) {
                    // An empty code marks a hierarchy group: the icon and code are hidden and the
                    // description takes weight 5.8.
                    if(item.getCode().length() > 0){
                        holder.icon.setVisibility(View.VISIBLE);
                        holder.codeText.setVisibility(View.VISIBLE);
                    }else{
                        LinearLayout.LayoutParams paramDesc = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 5.8f);
                        holder.descText.setLayoutParams(paramDesc);
                        holder.icon.setVisibility(View.GONE);
                        holder.codeText.setVisibility(View.GONE);
                    }

                    holder.codeText.setText(item.getCode());
                    holder.descText.setText(item.getDescription());
                    holder.qtyText.setText(item.getQuantity());
                    holder.uomText.setText(item.getUnitOfMeasure());
                }
                if (groupPosition == -1) {

                    if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) && (AppSettings.forceScreenSize != 34)) {
                        holder.rowLayout.setBackgroundResource(R.drawable.lstrow_dullgreen_large);
                    } else {
                        holder.rowLayout.setBackgroundResource(R.drawable.lstrow_dullgreen);
                    }
                } else {
                    if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) && (AppSettings.forceScreenSize != 34)) {
                        holder.rowLayout.setBackgroundResource(R.drawable.lstrow_large);
                    } else {
                        holder.rowLayout.setBackgroundResource(R.drawable.lstrow);
                    }

                }

                //PromoSeparator
                holder.separatorLayout.setVisibility(View.VISIBLE);
                // The group-number check runs last, so a change of group wins over the operator
                // colour. For group numbers 1, 1, 2 with AND rows, position 1 is red and position
                // 2 is grey; position 0 always uses the plain separator colour.
                if(groupPosition > 0) {
                    if (item.getOperator().equals("OR"))
                        holder.separatorLayout.setBackgroundColor(Color.BLUE); // for OR case BLUE
                    else
                        holder.separatorLayout.setBackgroundColor(Color.RED); // for AND case RED

                    if (item.getGroupNumber()!= items.get(groupPosition - 1).getGroupNumber())
                        holder.separatorLayout.setBackgroundColor(Color.parseColor("#696969")); // for different group Grey
                }else{
                    holder.separatorLayout.setBackgroundColor(getResources().getColor(R.color.color_lin_seperator));
                }

                // The large screen size class gets the large background and 25 px of top and
                // bottom padding; other sizes get 15 px.
                if (holder.rowLayout != null) {
                    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                        holder.rowLayout.setBackgroundResource(R.drawable.lstrow_row1_large);
                        holder.rowLayout.setPadding(0,25,0,25);
                    } else {
                        holder.rowLayout.setBackgroundResource(R.drawable.lstrow_row1);
                        holder.rowLayout.setPadding(0,15,0,15);
                    }
                }
            }
            catch (Exception e) {
                FileLogger.logException("getGroupView", e, this.getClass().getSimpleName());
            }
            return convertView;
        }
    }

    /**
     * Row data for one group or child; children is set only for groups built by
     * loadQualificationData and stays null otherwise.
     */
    public class QualificationItem
    {
        public String itemCode;
        public String description;
        public String quantity;
        public String hierarchyCode;
        public String unitOfMeasure;
        public String operator;
        public int groupNumber;

        public ArrayList<QualificationItem> children;

        public ArrayList<QualificationItem> getChildren() {
            return children;
        }

        public String getCode() {
            return itemCode;
        }

        public String getOperator(){
            return operator;
        }

        public String getDescription() {
            return description;
        }

        public int getGroupNumber(){
            return groupNumber;
        }

        public String getHierarchyCode() {
            return hierarchyCode;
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

        public void setCode(String code) {
            this.itemCode = code;
        }

        public void setOperator(String op) {
            this.operator = op;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setGroupNumber(int groupNumber){
            this.groupNumber = groupNumber;
        }

        public void setHierarchyCode(String hierarchyCode) {
            this.hierarchyCode = hierarchyCode;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public void setUnitOfMeasure(String unitOfMeasure) {
            this.unitOfMeasure = unitOfMeasure;
        }
    }

    /**
     * View references cached per row and stored as the row's tag; child rows fill only code,
     * description, quantity and the row layout.
     */
    public class QualificationRowHolder
    {
        public TextView codeText;
        public TextView descText;
        public TextView qtyText;
        public TextView uomText;
        public ImageView icon;
        public LinearLayout rowLayout;
        public LinearLayout separatorLayout;
    }
}
