package app.promotion.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.ui.ListViewAdapter;
import app.util.AppUtils;
import app.util.FileLogger;
import com.evdenor.xnapppresales.forms.CollectionsV2;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is the fragment of Aging Summary Report.
 */
public class AgingSummaryFragment extends Fragment {

    // Initialized arrays for displaying aging report details on the screen
    public String[][] agingTable;

    // Variable for dashPattern
    public float[] dashPattern = { 7f, 3f, 1f, 3f };

    /**
     * Reused by populateAgingList, so it must exist before that runs; initViews assigns it.
     */
    public ListView agingListView;
    public View rootView;
    public ListViewAdapter adapter;
    public ArrayList<HashMap<String, String>> agingRows;

    /**
     * Fragment Constructor
     */
    public AgingSummaryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");}
    }

    /**
     * The order matters. initViews allocates agingTable and agingRows, computeAgingBuckets fills
     * the table, and populateAgingList reads it. A failure in computeAgingBuckets is only logged,
     * so any cells not yet filled reach the list as null values.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_aging_collection_summary, container, false);

        //Initialize views
        initViews();

        //Create aging details from the collected list
        computeAgingBuckets();

        //Show data in list view form
        populateAgingList();

        return rootView;
    }

    /**
     * This function allocates memory and initializes the views
     */
    public final void initViews(){
        try{
            agingListView = (ListView)rootView.findViewById(R.id.listView_aging);
            agingRows = new ArrayList<>();

            // Four rows (0-10, 11-20, 21-30, 30+) by three columns (label, count, amount).
            // populateAgingList reads exactly four rows, so both sizes must change together.
            agingTable = new String[4][3];

        }catch(Exception e){
            FileLogger.logException("initialize", e, getClass().getSimpleName());
        }
    }

    /**
     * This function shows pushed aging data into the list view
     * for displaying on the screen.
     */
    public final void populateAgingList(){
        try{
            //Load headers for aging details
            String[] agingHeaders = new String[] {"Aging", "Nos", "Values"};

            // Prepare the list data
            for(int i = 0; i < 4; i++){
                // agingRows is created fresh in initViews, so each view creation appends exactly
                // four rows and never duplicates earlier ones.
                HashMap<String, String> map = new HashMap<>();
                String aging = agingTable[i][0];
                String outstandingNos = agingTable[i][1];
                String outstandingValue = agingTable[i][2];

                // Set values in map
                map.put(agingHeaders[0], aging);
                // The keys are the same strings passed to ListViewAdapter as headers, so renaming
                // a header means renaming its key here too.
                map.put(agingHeaders[1], outstandingNos);
                map.put(agingHeaders[2], outstandingValue);

                // add list to list
                agingRows.add(map);
            }
            // Load the rows in listview with dashPattern
            adapter = new ListViewAdapter(getActivity(), R.layout.common_listview_readonly, agingHeaders, agingRows,
                    dashPattern, 3, 0xffffffff);

            // Set the adapter for aging list in order to provide data to listView
            agingListView.setAdapter(adapter);
        }catch (Exception e){
            FileLogger.logException("loadAgingData", e, getClass().getSimpleName());
        }
    }

    /**
     * This function reads the data from collection screen
     * and creates the aging report data based on the invoice date
     * i.e loads the required data in temp array
     */
    public final void computeAgingBuckets(){
        // Null entries in allInvoices are skipped and counted in no bucket. With no invoices,
        // every row shows a zero count and a zero amount.
        try {
            int agingDays0 = 0;
            int agingDays10 = 0;
            int agingDays20 = 0;
            int agingDays30 = 0;

            double amtOutStd0 = 0.0;
            double amtOutStd10 = 0.0;
            double amtOutStd20 = 0.0;
            double amtOutStd30 = 0.0;

            for (int index = 0; index < CollectionsV2.allInvoices.size(); index++) {
                CollectionsV2.CollectionItem invoice = CollectionsV2.allInvoices.get(index);
                if (invoice != null){
                    // The absolute value puts an invoice dated 5 days ahead in the 0-10 bucket,
                    // the same as one that is 5 days old.
                    int txnDayDiff = (int) Math.abs(AppUtils.getDifferenceFromToday(invoice.getInvoiceDate()));
                    // Each bucket includes its upper bound. A 10-day invoice goes to 0-10, 11 goes
                    // to 11-20, 30 goes to 21-30, and 31 onward goes to 30+.
                    double amount = invoice.getBalance();

                    // The following logic will put the data in corresponding buckets.
                    if((txnDayDiff >= 0) && (txnDayDiff <= 10)){
                        agingDays0 = agingDays0 + 1;
                        amtOutStd0 = amtOutStd0 + amount;
                    }else if((txnDayDiff > 10) && (txnDayDiff <= 20)){
                        agingDays10 = agingDays10 + 1;
                        amtOutStd10 = amtOutStd10 + amount;
                    }else if((txnDayDiff > 20) && (txnDayDiff <= 30)){
                        agingDays20 = agingDays20 + 1;
                        amtOutStd20 = amtOutStd20 + amount;
                    }else if(txnDayDiff > 30){
                        agingDays30 = agingDays30 + 1;
                        amtOutStd30 = amtOutStd30 + amount;
                    }
                }
            }
            agingTable[0][0] = "0-10"; //Days
            // The int count is widened and run through formatDouble, so it is formatted the same
            // way as the amounts.
            agingTable[0][1] = AppUtils.formatDouble(agingDays0); //Nos
            agingTable[0][2] =  AppUtils.formatDouble(amtOutStd0);

            agingTable[1][0] = "11-20"; //Days
            agingTable[1][1] = AppUtils.formatDouble(agingDays10);
            agingTable[1][2] =  AppUtils.formatDouble(amtOutStd10);

            agingTable[2][0] = "21-30"; //Days
            agingTable[2][1] = AppUtils.formatDouble(agingDays20);
            agingTable[2][2] =  AppUtils.formatDouble(amtOutStd20);

            agingTable[3][0] = "30+"; //Days
            agingTable[3][1] = AppUtils.formatDouble(agingDays30);
            agingTable[3][2] =  AppUtils.formatDouble(amtOutStd30);

        } catch (Exception e) {
            FileLogger.logException("createAgingData", e, getClass().getSimpleName());
        }
    }
}
