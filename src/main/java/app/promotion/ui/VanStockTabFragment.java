/*
 * Shows one tab of van stock. The stockType given to newInstance selects one of three lists held
 * statically by VanStockBatch_MainV1: stock, damage or spoil. onCreate reads the type from the
 * arguments, initViews copies it into tabIndex and finds the views, and showStockList attaches a
 * StockListAdapter over the chosen list and shows its size. The count reflects the list's size at
 * the moment the view is created.
 */
package app.promotion.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evdenor.xnapppresales.forms.inventory.VanStockBatch_MainV1;
import com.evdenor.xnappsales.ulph.R;

import app.ui.StockListAdapter;

import app.util.FileLogger;

public class VanStockTabFragment extends Fragment
{
    private Integer   stockType ;
    private View rootView;
    private ListView stockList;
    /**
     * Copied from stockType in initViews; 0, 1 and 2 pick stock, damage and spoil.
     */
    private int tabIndex = 0;
    private TextView countView;
    public VanStockTabFragment(){
    }
    public static VanStockTabFragment newInstance(Integer stockType, String title){
        VanStockTabFragment instance = new VanStockTabFragment();
        Bundle bundle = new Bundle();
        // putInt unboxes stockType, so a null type throws here.
        bundle.putInt("param1",stockType);
        bundle.putString("param2",title);
        instance.setArguments(bundle);
        return instance;
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            stockType = getArguments().getInt("param1");
            String mParam2  = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_vanstock_tab_layout, container, false);
        initViews();
        showStockList();
        return rootView;
    }

    /*********** Initialize views ************/
    private void initViews()
    {
        try
        {
            // Unboxing a null stockType, as when the fragment has no arguments, throws. The catch
            // below then logs it, and the views stay unset.
            tabIndex = stockType;
            stockList = (ListView)rootView.findViewById(R.id.listVanstock);
            countView = (TextView)rootView.findViewById(R.id.tvCount);
            TextView batch = (TextView)rootView.findViewById(R.id.tvItems3);
            // The third column header is set in code to the batch-number label.
            batch.setText(getString(R.string.LblText_BatchNo));
        }
        catch (Exception e)
        {
            FileLogger.logException("initialize", e, getClass().getSimpleName());
        }
    }
    private void showStockList()
    {
        try
        {
            // Any value other than 0, 1 or 2 leaves the list without an adapter and the count
            // label unchanged.
            if (tabIndex ==0)
            {
                stockList.setAdapter(new StockListAdapter(getActivity(), VanStockBatch_MainV1.stockItems, false,true));
                // The label is the resource text followed by " : " and the size, so 12 items show
                // the count label then " : 12".
                countView.setText(getString(R.string.LblText_Count) + " : " + VanStockBatch_MainV1.stockItems.size());
            }
            else if (tabIndex ==1)
            {
                stockList.setAdapter(new StockListAdapter(getActivity(), VanStockBatch_MainV1.damageItems,false,true));
                countView.setText(getString(R.string.LblText_Count) + " : " + VanStockBatch_MainV1.damageItems.size());
            }
            else if (tabIndex ==2)
            {
                stockList.setAdapter(new StockListAdapter(getActivity(), VanStockBatch_MainV1.spoilItems,false,true));
                countView.setText(getString(R.string.LblText_Count) + " : " + VanStockBatch_MainV1.spoilItems.size());
            }
        }
        catch (Exception e)
        {
            FileLogger.logException("setData", e, getClass().getSimpleName());
        }
    }

}
