/*
 * Shows the secondary display contracts of one customer, including dates and remarks. The customer
 * code comes from the hosting activity's intent extra under Contracts.extraKey.
 * loadSecondaryContracts copies each cursor row into a SecondaryContractItem in contractItems and
 * then attaches a SecondaryContractAdapter. The adapter reads that shared list directly, so the
 * load has to finish before the adapter is attached. Dates are formatted only when a row is drawn.
 */
package app.promotion.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evdenor.xnapppresales.forms.Contracts;
import com.evdenor.xnappsales.ulph.R;

import app.data.ContractQueries;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.util.AppUtils;
import app.util.FileLogger;

public class SecondaryContractFragment extends Fragment
{
    ListView listView;
    private SecondaryContractAdapter adapter;
    /**
     * Shared by the loader and the adapter; getCount and getView read it directly.
     */
    private ArrayList<SecondaryContractItem> contractItems = new ArrayList<>();

    public SecondaryContractFragment()
    {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            String mParam1 = getArguments().getString("param1");
            String mParam2 =  getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View rootView  =  inflater.inflate(R.layout.fragment_contract_details_secondary_layout, container, false);
        listView = (ListView) rootView.findViewById(R.id.listViewSecondaryContract);
        // A missing extra gives a null customer code, which is passed to the query unchanged.
        loadSecondaryContracts(getActivity().getIntent().getStringExtra(Contracts.extraKey));
        return rootView;
    }




    /*********** get Contract details from database **********/
    private  void loadSecondaryContracts(String customerCode){
        try
        {
            // Cleared first so that a repeated load never duplicates rows.
            contractItems.clear();
            ContractQueries contractQueries = new ContractQueries(getActivity());
            Cursor contractCursor  = contractQueries.getSecondaryContractDetails(customerCode);
            if (contractCursor!=null)
            {
                // An empty cursor fails moveToFirst, so no row is read and the list stays empty.
                if (contractCursor.moveToFirst())
                {
                    do {
                        SecondaryContractItem item = new SecondaryContractItem();
                        item.displayType =  contractCursor.getString(contractCursor.getColumnIndex("DisplayType"));
                        item.quantity = contractCursor.getString(contractCursor.getColumnIndex("Quantity"));
                        // The dates are kept as stored and formatted once, by getFormattedDate, when shown.
                        item.startDate = contractCursor.getString(contractCursor.getColumnIndex("StartDate"));
                        item.endDate = contractCursor.getString(contractCursor.getColumnIndex("EndDate"));
                        // Joins width, height and depth with "x": 100, 50 and 30 give "100x50x30".
                        // A null column shows as "null".
                        item.dimension = contractCursor.getString(contractCursor.getColumnIndex("Width")) + "x" + contractCursor.getString(contractCursor.getColumnIndex("Height")) + "x" + contractCursor.getString(contractCursor.getColumnIndex("Depth"));
                        item.remarks = contractCursor.getString(contractCursor.getColumnIndex("Remarks"));
                        contractItems.add(item);
                    }while (contractCursor.moveToNext());
                }
                contractCursor.close();
            }
            // The adapter is attached even when no cursor came back, giving an empty list.
            adapter = new SecondaryContractAdapter(getActivity());
            listView.setAdapter(adapter);
        }catch (Exception e){
            // The error is tagged with the hosting activity's class name, which needs the fragment
            // to be attached.
            FileLogger.logException("getContractDetails", e, getActivity().getClass().getSimpleName());
        }
    }


    //////////////////*****************ListView Adapter to display contract details **************///////////////////
    private class SecondaryContractAdapter extends BaseAdapter
    {
        LayoutInflater inflater;

        /**
         * The inflater is created once and reused for each new row.
         */
        SecondaryContractAdapter(Context context)
        {
            try
            {
                inflater = LayoutInflater.from(context);
            }catch (Exception e){
                FileLogger.logException("ListViewAdapter", e, SecondaryContractAdapter.class.getSimpleName());
            }
        }

        @Override
        public int getCount() {
            return contractItems.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the boxed position, not the item; row data comes from contractItems.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            SecondaryContractRowHolder rowHolder;
            try {
                // Only new rows are inflated and have their seven TextViews looked up; recycled
                // rows get their holder back from the tag.
                if (convertView==null)
                {
                    rowHolder = new SecondaryContractRowHolder();
                    // With a null root the attach flag is ignored, and the inflated row is
                    // returned.
                    convertView = inflater.inflate(R.layout.contracts_secondary_child, null, true);
                    rowHolder.srView = (TextView) convertView.findViewById(R.id.tvSr);
                    rowHolder.typeView = (TextView) convertView.findViewById(R.id.tvType);
                    rowHolder.quantityView = (TextView) convertView.findViewById(R.id.tvQty);
                    rowHolder.startDateView = (TextView) convertView.findViewById(R.id.tvSd);
                    rowHolder.endDateView = (TextView) convertView.findViewById(R.id.tvEd);
                    rowHolder.dimensionView = (TextView) convertView.findViewById(R.id.tvDimension);
                    rowHolder.remarksView = (TextView) convertView.findViewById(R.id.tvRemarks);

                    convertView.setTag(rowHolder);
                }
                else
                    rowHolder = (SecondaryContractRowHolder) convertView.getTag();

                if (rowHolder!=null) {
                    SecondaryContractItem contractItem = new SecondaryContractItem();
                    contractItem = contractItems.get(position);
                    // Serial numbers start at 1, so position 0 shows "1".
                    rowHolder.srView.setText(String.valueOf(position + 1));
                    rowHolder.typeView.setText(contractItem.displayType);
                    rowHolder.quantityView.setText(contractItems.get(position).quantity);
                    // Both dates are shown as day/month/year with a four-digit year. The pattern
                    // is built with an English locale, so the output does not follow the device
                    // locale.
                    rowHolder.startDateView.setText(AppUtils.getFormattedDate(contractItems.get(position).startDate,new SimpleDateFormat("dd/MM/yyyy", new Locale("en"))));
                    rowHolder.endDateView.setText(AppUtils.getFormattedDate(contractItems.get(position).endDate,new SimpleDateFormat("dd/MM/yyyy", new Locale("en"))));
                    rowHolder.dimensionView.setText(contractItems.get(position).dimension);
                    rowHolder.remarksView.setText(contractItems.get(position).remarks);
                }

            }catch (Exception e){
                FileLogger.logException("getView", e, SecondaryContractAdapter.class.getSimpleName());
            }
            return convertView;
        }
    }
    private class SecondaryContractItem
    {
        /**
         * Every field starts as an empty string, but a null cursor value replaces that default
         * when the row is copied.
         */
        String displayType = "", quantity = "", startDate = "", endDate = "", dimension = "", remarks = "";
    }

    private class SecondaryContractRowHolder
    {
        /**
         * Caches the seven row TextViews so recycled rows skip findViewById.
         */
        TextView srView, typeView, quantityView, startDateView, endDateView, dimensionView, remarksView;
    }
}
