/*
 * Shows the primary display contracts of one customer in a list. The customer code comes from the
 * hosting activity's intent extra under Contracts.extraKey. onCreateView inflates the layout,
 * finds the ListView and calls loadPrimaryContracts. That method copies each cursor row into a
 * PrimaryContractItem in contractItems and then attaches a new PrimaryContractAdapter. The adapter
 * keeps no data of its own and reads contractItems from the enclosing fragment, so the list has to
 * be filled before the adapter is attached.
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

import java.util.ArrayList;

import app.util.FileLogger;

public class PrimaryContractFragment extends Fragment
{
    /**
     * Assigned in onCreateView before loadPrimaryContracts runs, because that method sets the
     * adapter on it.
     */
    ListView listView;
    private PrimaryContractAdapter adapter;
    /**
     * Shared by the loader and the adapter, so the row count and row contents always follow this
     * list.
     */
    private ArrayList<PrimaryContractItem> contractItems = new ArrayList<>();

    public PrimaryContractFragment() {}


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
        View rootView  =  inflater.inflate(R.layout.fragment_contract_details_primary_layout, container, false);
        listView = (ListView) rootView.findViewById(R.id.listViewPrimaryContract);
        // If the activity's intent has no such extra, a null customer code is passed on to the
        // query as it is.
        loadPrimaryContracts(getActivity().getIntent().getStringExtra(Contracts.extraKey));
        return rootView;
    }




    /*********** get Contract details from database **********/
    private  void loadPrimaryContracts(String customerCode){
        try
        {
            // Clearing first keeps a repeated load from appending copies of rows that are already
            // listed.
            contractItems.clear();
            ContractQueries contractQueries = new ContractQueries(getActivity());
            Cursor contractCursor  = contractQueries.getPrimaryContractDetails(customerCode);
            if (contractCursor!=null)
            {
                // On an empty cursor moveToFirst returns false, so the do-while never reads a row
                // and the list stays empty.
                if (contractCursor.moveToFirst())
                {
                    do {
                        PrimaryContractItem item = new PrimaryContractItem();
                        item.displayType =  contractCursor.getString(contractCursor.getColumnIndex("DisplayType"));
                        item.percentOfDisplay = contractCursor.getString(contractCursor.getColumnIndex("PercentOfDisplay"));
                        // The three columns are joined with "x", so width 120, height 80 and depth
                        // 40 give "120x80x40". A null column shows as "null" through string
                        // concatenation.
                        item.dimension = contractCursor.getString(contractCursor.getColumnIndex("Width")) + "x" + contractCursor.getString(contractCursor.getColumnIndex("Height")) + "x" + contractCursor.getString(contractCursor.getColumnIndex("Depth"));
                        contractItems.add(item);

                    }while (contractCursor.moveToNext());
                }
                // The items hold plain strings, so the cursor is no longer needed once every row
                // is copied.
                contractCursor.close();
            }
            // The adapter is attached even when the query returned no cursor, so the list then
            // shows zero rows.
            adapter = new PrimaryContractAdapter(getActivity());
            listView.setAdapter(adapter);
        }catch (Exception e){
            FileLogger.logException("getContractDetails", e, getClass().getSimpleName());
        }
    }


    //////////////////*****************ListView Adapter to display contract details **************///////////////////
    private class PrimaryContractAdapter extends BaseAdapter
    {
        LayoutInflater inflater;

        /**
         * The inflater is obtained once here and reused for every new row that getView inflates.
         */
        PrimaryContractAdapter(Context context)
        {
            try
            {
                inflater = LayoutInflater.from(context);
            }catch (Exception e){
                FileLogger.logException("ListViewAdapter", e, PrimaryContractAdapter.class.getSimpleName());
            }
        }

        @Override
        public int getCount() {
            return contractItems.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the boxed position rather than the PrimaryContractItem, so a caller needing
            // row data must index contractItems.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            PrimaryContractRowHolder rowHolder;
            try {
                // A recycled row already carries its holder as a tag. Only a new row is inflated,
                // and its four TextViews are looked up once and cached.
                if (convertView==null)
                {
                    rowHolder = new PrimaryContractRowHolder();
                    // With a null root the attach flag has no effect, and the newly inflated row
                    // view itself is returned.
                    convertView = inflater.inflate(R.layout.contracts_primary_child, null, true);
                    rowHolder.srView = (TextView) convertView.findViewById(R.id.tvSr);
                    rowHolder.typeView = (TextView) convertView.findViewById(R.id.tvType);
                    rowHolder.quantityView = (TextView) convertView.findViewById(R.id.tvQty);
                    rowHolder.dimensionView = (TextView) convertView.findViewById(R.id.tvDimension);
                    convertView.setTag(rowHolder);
                }
                else
                    rowHolder = (PrimaryContractRowHolder) convertView.getTag();

                if (rowHolder!=null)
                {
                    PrimaryContractItem contractItem = new PrimaryContractItem();
                    contractItem = contractItems.get(position);
                    // Serial numbers are one-based, so position 0 shows "1".
                    rowHolder.srView.setText(String.valueOf(position + 1));
                    rowHolder.typeView.setText(contractItem.displayType);
                    // The quantity column shows the item's percentOfDisplay value.
                    rowHolder.quantityView.setText(contractItems.get(position).percentOfDisplay);
                    rowHolder.dimensionView.setText(contractItems.get(position).dimension);
                }

            }catch (Exception e){
                FileLogger.logException("getView", e, PrimaryContractAdapter.class.getSimpleName());
            }
            return convertView;
        }
    }
    /**
     * Holds one cursor row as display strings. The dimension field keeps its pre-joined "WxHxD"
     * form.
     */
    private class PrimaryContractItem
    {
        String displayType = "", percentOfDisplay, dimension = "";
    }

    private class PrimaryContractRowHolder
    {
        TextView srView, typeView, quantityView, dimensionView;
    }
}
