/*
 * Shows return transactions as an expandable list. Each group is one transaction with its customer
 * name, total quantity and formatted amount, and its children are the returned items of that
 * transaction. loadReportData runs once from onCreateView: it turns each cursor row into a map
 * keyed by returnKeys, attaches a ReturnExpandableAdapter over those maps and shows the summed
 * amount. The adapter does not cache children. It calls fetchReturnItems with the group's
 * transaction key every time it counts or draws children. The CALLING_FROM_REPAIR intent extra
 * selects the report query and makes loading close the query object's database afterwards.
 */
package app.promotion.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evdenor.xnappsales.ulph.R;

import app.data.AppStartup;
import app.data.LocationConfig;
import app.data.SalesReportQueries;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

import app.ui.BaseExpandableAdapter;

public class ReturnReportFragment extends Fragment
{
    private ExpandableListView expandableList;
    /**
     * Holds one map per group, in cursor order. It is filled by loadReportData and handed to the
     * adapter by reference.
     */
    private ArrayList<HashMap<String, String>> returnRows;
    TextView totalCountView;
    //Keypairs in which filtered data is to be stored
    private final String[] returnKeys = new String[]{"customerName", "TLSD", "amount", "transKey", "discount"};
    private ReturnExpandableAdapter returnAdapter;
    private View rootView;
    /**
     * Stays false unless initViews finds the intent extra set.
     */
    private boolean callingFromRepair = false;

    public ReturnReportFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            String mParam1 = getArguments().getString("param1");
            String mParam2  =  getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        rootView  =  inflater.inflate(R.layout.fragment_reports_order_layout, container, false);
        // initViews has to run first, because loadReportData uses expandableList, returnRows,
        // totalCountView and callingFromRepair, which it sets up.
        initViews();
        loadReportData();
        return rootView;
    }


    /*********** Initialize the views **********/
    private void initViews()
    {
        // A missing extra reads as false.
        callingFromRepair = getActivity().getIntent().getBooleanExtra("CALLING_FROM_REPAIR",false);
        expandableList = (ExpandableListView)rootView.findViewById(R.id.expandableListView_ReportsOrder);
        returnRows = new ArrayList<>();
        totalCountView = (TextView)rootView.findViewById(R.id.txt_TotalCount);
    }


    /************** Load Report Data ************/
    private void loadReportData()
    {
        try
        {
            String keyTLSD = "TLSD";
            // Sums the raw Amount values of all rows. The total is rounded only once, after the
            // loop.
            double totalCount = 0;
            SalesReportQueries reportQueries = new SalesReportQueries(getActivity());
            Cursor returnCursor = reportQueries.getReturnReport(callingFromRepair);
            String customerNameFilterColumn = "CustomerNameA";
            String customerNameDisplayColumn = "CustomerName";
            // When the language is unset, empty or matches the English label ignoring case,
            // CustomerName is tried first and CustomerNameA is the fallback; for any other
            // language the order is reversed.
            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English)))
            {
                customerNameFilterColumn = "CustomerName";
                customerNameDisplayColumn = "CustomerNameA";
            }
            if (returnCursor !=null){
                if (returnCursor.moveToFirst()){
                    do {
                        HashMap<String, String> row = new HashMap<>();
                        String name  = returnCursor.getString(returnCursor.getColumnIndex(customerNameFilterColumn));
                        // Falls back to the other name column when the preferred one is null or
                        // empty. The name can still be null if both columns are.
                        if (name == null || name.length() == 0)
                            name = returnCursor.getString(returnCursor.getColumnIndex(customerNameDisplayColumn));
                        returnCursor.getString(returnCursor.getColumnIndex(keyTLSD));
                        String totalQty =  returnCursor.getString(returnCursor.getColumnIndex("TotalQty"));
                        double amount =  returnCursor.getDouble(returnCursor.getColumnIndex("Amount"));

                        String transKey = returnCursor.getString(returnCursor.getColumnIndex("TransactionKey"));
                        totalCount = totalCount + returnCursor.getDouble(returnCursor.getColumnIndex("Amount"));
                        row.put(returnKeys[0],name);
                        // The group's second column shows TotalQty, which is stored under the
                        // "TLSD" key.
                        row.put(returnKeys[1],totalQty);
                        // The display string is formatted using AppStartup.getSequenceLength(),
                        // while the raw double goes into totalCount.
                        row.put(returnKeys[2],AppUtils.formatNumber(amount, AppStartup.getSequenceLength()));
                        row.put(returnKeys[3],transKey);
                        // Kept as the raw string; getGroupView parses it to decide whether to show
                        // it under the amount.
                        row.put(returnKeys[4],returnCursor.getString(returnCursor.getColumnIndex("NetOffAmount")));
                        returnRows.add(row);
                    }while (returnCursor.moveToNext());

                }
                returnCursor.close();
                // One group per collected row, with one static column passed to the base adapter.
                returnAdapter = new ReturnExpandableAdapter(returnRows.size(), returnRows, 1);
                expandableList.setAdapter(returnAdapter);
                // For example, amounts 10.25 and 4.5 sum to 14.75, which is rounded with the
                // sequence length and then formatted for the total label.
                totalCountView.setText(AppUtils.formatDouble(AppUtils.roundDecimal(totalCount, AppStartup.getSequenceLength())));

            }
            // Only in repair mode is the query object's database closed after loading.
            if(callingFromRepair)
                reportQueries.database.close();
        }
        catch (Exception e)
        {
            FileLogger.logException("loadReportsReturnData", e, getClass().getSimpleName());
        }
    }


    //        ******************** Inner Class For data **********************
    public class ReturnItem
    {
        /**
         * itemCode, description and localDescription start as empty strings; quantity and
         * shortDescription start as null until they are set.
         */
        private String itemCode = "", description = "", localDescription = "", quantity, shortDescription;
        /**
         * Set from the TotalValue column, parsed as a float in fetchReturnItems.
         */
        private float amount;

        ReturnItem(){}

        public String getItemCode()
        {
            return itemCode;
        }

        public String getDescription()
        {
            return description;
        }


        public String getLocalDescription()
        {
            return localDescription;
        }


        public float getAmount()
        {
            return amount;
        }

        public String getQuantity()
        {
            return quantity;
        }

        String getShortDescription()
        {
            return shortDescription;
        }

        public void setItemCode(String itemCode)
        {
            this.itemCode = itemCode;
        }

        public void setDescription(String description)
        {
            this.description = description;
        }

        public void setLocalDescription(String localDescription)
        {
            this.localDescription = localDescription;
        }

        public void setAmount(float amount)
        {
            this.amount = amount;
        }

        public void setQuantity(String quantity)
        {
            this.quantity = quantity;
        }

        void setShortDescription(String shortDescription)
        {
            this.shortDescription = shortDescription;
        }

    }



    //*****************Adapter to display expandable List data *********************
    public class ReturnExpandableAdapter extends BaseExpandableAdapter
    {
        private ArrayList<HashMap<String, String>> returnRows = new ArrayList<>();

        /**
         * Keeps a reference to the caller's list, so rows added to it later are seen without
         * copying.
         */
        public ReturnExpandableAdapter(int numOfGroups, ArrayList<HashMap<String, String>> dataList, int numOfStaticColumns)
        {
            super(numOfGroups, numOfStaticColumns);
            try {
                returnRows = dataList;
            }catch (Exception e){
                FileLogger.logException("ReturnExpandableAdapter", e, ReturnExpandableAdapter.class.getSimpleName());
            }
        }


        @Override
        public int getChildrenCount(int groupPosition) {

            // Runs a database query on every call. The group's transaction key must be a numeric
            // string for Integer.valueOf to parse.
            ArrayList<ReturnItem> childData = fetchReturnItems(Integer.valueOf(returnRows.get(groupPosition).get(returnKeys[3])));
            int size = childData.size();
            // One extra child serves as the header at position 0. Three items give 4 children, and
            // no items give 0, so a group without items has no header either.
            if (size > 0)
                return size + 1;
            else
                return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean b/*isExpanded*/, View convertView, ViewGroup
                viewGroup)
        {
            ReturnGroupHolder groupHolder;

            try
            {
                // New group views are inflated and get their three TextViews cached in a holder
                // tag; recycled views reuse that holder.
                if (convertView == null)
                {
                    groupHolder = new ReturnGroupHolder();
                    // Uses the hosting activity, so this needs the fragment to be attached.
                    LayoutInflater mltiLang = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mltiLang.inflate(R.layout.reports_order_expandablelist_layout, null);
                    groupHolder.nameView =  convertView.findViewById(R.id.tv1);
                    groupHolder.tlsdView =  convertView.findViewById(R.id.tv2);
                    groupHolder.amountView =  convertView.findViewById(R.id.tv3);
                    convertView.setTag(groupHolder);
                }
                else
                    groupHolder = (ReturnGroupHolder)convertView.getTag();

                if (groupHolder != null)
                {
                    groupHolder.nameView.setText(returnRows.get(groupPosition).get(returnKeys[0]));
                    groupHolder.tlsdView.setText(returnRows.get(groupPosition).get(returnKeys[1]));
                    groupHolder.amountView.setText(returnRows.get(groupPosition).get(returnKeys[2]));
                    // A positive net-off amount is appended below the amount on a new line,
                    // formatted and in parentheses. Zero, or a value that parses as not positive,
                    // shows the amount alone.
                    String discAmount = returnRows.get(groupPosition).get(returnKeys[4]);
                    if(AppUtils.convertStringToFloat(discAmount)>0)
                    {
                        groupHolder.amountView.setText(returnRows.get(groupPosition).get(returnKeys[2])+"\n"+"("+AppUtils.formatDouble(AppUtils.convertStringToDouble(discAmount))+")");
                    }
                    else
                    {
                        groupHolder.amountView.setText(returnRows.get(groupPosition).get(returnKeys[2]));
                    }
                }
            } catch (Exception e)
            {
                FileLogger.logException("getGroupView", e, ReturnExpandableAdapter.class.getSimpleName());
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean b, View convertView, ViewGroup view)
        {

            // The recycled view is discarded and every child is inflated fresh, so the header
            // styling (hidden row, bold text) set at position 0 never carries over to an item row.
            convertView = null;
            try
            {
                LayoutInflater mltiLang = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mltiLang.inflate(R.layout.reports_order_expandable_childview, null);
                if (convertView != null)
                {
                    ArrayList<ReturnExpandableAdapter.ReturnGroupHolder> groupHolders = new ArrayList<>();

                    TextView codeView = convertView.findViewById(R.id.tvCode);
                    TextView descView = convertView.findViewById(R.id.tv1);
                    TextView qtyView =  convertView.findViewById(R.id.tv2);
                    TextView valueView =  convertView.findViewById(R.id.tv3);
                    valueView.requestFocus();

                    // Re-queries all items of the group for each child. Child position k shows
                    // list element k - 1 because position 0 is the header.
                    ArrayList<ReturnItem> childData = fetchReturnItems(Integer.valueOf(returnRows.get(groupPosition).get(returnKeys[3])));
                    if (childData.size()>0)
                    {
                        LinearLayout row1 = convertView.findViewById(R.id.lstRow1);
                        LinearLayout row2 = convertView.findViewById(R.id.lstRow2);
                        LinearLayout row3 = convertView.findViewById(R.id.lstRow3);

                        // Only item rows get data. The header row keeps the layout's default
                        // texts.
                        if (childPosition > 0)
                        {
                            // display mode 1 shows the short description instead of the item code
                            if (LocationConfig.getDisplayMode()==1)
                                codeView.setText(childData.get(childPosition-1).getShortDescription());
                            else
                                codeView.setText(childData.get(childPosition-1).getItemCode());
                            descView.setText(childData.get(childPosition-1).getDescription());
                            qtyView.setText(childData.get(childPosition-1).getQuantity());
                            // The float amount is rounded with the sequence length before it is
                            // formatted.
                            valueView.setText(AppUtils.formatDouble(AppUtils.roundDecimal(childData.get(childPosition-1).getAmount(),AppStartup.getSequenceLength())));
                        }
                        else
                        {
                            // Header styling: hides the third row and the description and bolds
                            // the remaining labels.
                            row3.setVisibility(View.GONE);
                            descView.setVisibility(View.GONE);
                            codeView.setTypeface(null,Typeface.BOLD);
                            qtyView.setTypeface(null,Typeface.BOLD);
                            valueView.setTypeface(null,Typeface.BOLD);
                        }

                    }
                }
            }
            catch (Exception e)
            {
                FileLogger.logException("getChildView", e, ReturnExpandableAdapter.class.getSimpleName());
            }
            return convertView;
        }


        /**
         * Caches the three group-row TextViews so recycled group views skip the view lookups.
         */
        private class ReturnGroupHolder
        {
            private TextView nameView, tlsdView, amountView;
        }
    }

    /************* Fetch Transaction items **********/
    private ArrayList<ReturnItem> fetchReturnItems(int transKey)
    {
        ArrayList<ReturnItem> returnItems = new ArrayList<>();
        try
        {
            SalesReportQueries orderQueries = new SalesReportQueries(getActivity());
            Cursor itemCursor = orderQueries.getReturnItemAmountsForCustomer(transKey);
            String descriptionColumn = "ItemDescriptionA", descriptionLocalColumn = "ItemDescription";
            // Uses the same language rule as the customer name: for English or an unset language,
            // ItemDescription is primary and ItemDescriptionA is the local fallback.
            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English)))
            {
                descriptionColumn = "ItemDescription";
                descriptionLocalColumn = "ItemDescriptionA";
            }
            if (itemCursor!=null)
            {
                if (itemCursor.moveToFirst())
                {
                    do {
                        ReturnItem item = new ReturnItem();
                        item.setItemCode (itemCursor.getString(itemCursor.getColumnIndex("ItemCode")));
                        item.setDescription(itemCursor.getString(itemCursor.getColumnIndex(descriptionColumn)));
                        item.setLocalDescription(itemCursor.getString(itemCursor.getColumnIndex(descriptionLocalColumn)));
                        item.setQuantity(itemCursor.getString(itemCursor.getColumnIndex("Qty")));
                        // A null or non-numeric TotalValue makes Float.valueOf throw. The catch
                        // below then ends the loop, and the method returns only the earlier rows.
                        item.setAmount(Float.valueOf(itemCursor.getString(itemCursor.getColumnIndex("TotalValue"))));
                        item.setShortDescription(itemCursor.getString(itemCursor.getColumnIndex("ShortDescription")));
                        // Normalising a null local description first means the fallback below
                        // always yields a non-null description; if both columns are null, both
                        // become "".
                        if(item.getLocalDescription()==null)
                        {
                            item.setLocalDescription("");
                        }
                        if(item.getDescription() ==null || item.getDescription().length()==0)
                        {
                            item.setDescription(item.getLocalDescription());
                        }
                        returnItems.add(item);
                    }while (itemCursor.moveToNext());
                }
                itemCursor.close();
            }
        }
        catch (Exception e)
        {
            FileLogger.logException("getReturnDesc", e, getClass().getSimpleName());
        }
        return returnItems;
    }
}
