/*
 * Shows nine cash denomination rows from the static arrays of CollectionsV2 in a read-only list,
 * and sets cashTotal from the first payment entry of kind 1 in CollectionsV2.paymentEntries.
 * onCreateView first runs initViews, which reads the read-only flag from the host activity's
 * intent and creates the row list. It then runs loadCashDenominations, which fills the rows, sets
 * cashTotal to that entry's amount and binds the adapter. After both calls, when the screen is not
 * read-only and CollectionsV2.onAccount is set, the entry's total is subtracted from cashTotal.
 */
package app.promotion.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.ui.ListViewAdapter;
import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.forms.CollectionSummary;
import com.evdenor.xnapppresales.forms.CollectionsV2;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CashDenominationFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public float[] columnWeights = {7f, 2f, 2f, 3f};

    public View rootView;
    public ListView listView;
    public ListViewAdapter denominationAdapter;
    public ArrayList<HashMap<String, String>> denominationRows;
    /**
     * Starts as the first kind 1 entry's amount. When on account and not read-only, onCreateView
     * then subtracts that same entry's total.
     */
    public double cashTotal = 0;
    /**
     * Taken from the host intent extra named by CollectionSummary.invoiceExtraKey, and false when
     * that extra is absent.
     */
    public boolean isReadOnly = false;

    public CashDenominationFragment() {
        // Required empty public constructor
    }

    public final void initViews() {
        try {
            Intent intent = getActivity().getIntent();
            isReadOnly = intent.getBooleanExtra(CollectionSummary.invoiceExtraKey, false);

            listView = (ListView) rootView.findViewById(R.id.listView_cash);
            // The row list is created here, so loadCashDenominations must run after initViews or
            // adding the first row throws.
            denominationRows = new ArrayList<>();
        } catch (Exception ee) {
            FileLogger.logException("initialize", ee, getClass().getSimpleName());
        }
    }

    public final void loadCashDenominations() {
        try {
            String[] columnKeys = {"Denomination", "Count", "Amount"};

            // Exactly nine rows are built, from indexes 0 to 8. Each of the three CollectionsV2
            // arrays needs at least nine entries; otherwise the index exception is logged and the
            // adapter is never set.
            for (int i = 0; i < 9; i++) {
                HashMap<String, String> dataHash = new HashMap<>();
                // All three values go through the same formatDouble, so each column of a row holds
                // a formatted string.
                String denomination = AppUtils.formatDouble(CollectionsV2.denominations[i]);
                String denominationCount = AppUtils.formatDouble(CollectionsV2.denominationCounts[i]);
                String denominationAmount = AppUtils.formatDouble(CollectionsV2.denominationAmounts[i]);

                dataHash.put(columnKeys[0], denomination);
                dataHash.put(columnKeys[1], denominationCount);
                dataHash.put(columnKeys[2], denominationAmount);

                denominationRows.add(dataHash);
            }
            // cashTotal is overwritten on every load, which is why the on-account subtraction in
            // onCreateView has to come after this method.
            cashTotal = getSecondaryAmount();

            denominationAdapter = new ListViewAdapter(getActivity(), R.layout.common_listview_readonly,
                    columnKeys, denominationRows, columnWeights, 3, -1);

            //Set the custom Adapter to the ListView
            listView.setAdapter(denominationAdapter);
        } catch (Exception ee) {
            FileLogger.logException("loadCashDenominationData", ee, getClass().getSimpleName());
        }
    }

    /**
     * Returns getTotal of the first kind 1 entry only, or 0 when there is none.
     */
    public final double getPrimaryAmount() {
        double amount = 0;
        for (int i = 0; i < CollectionsV2.paymentEntries.size(); i++) {
            if (CollectionsV2.paymentEntries.get(i).getKind() == 1) {
                amount = CollectionsV2.paymentEntries.get(i).getTotal();
                break;
            }
        }

        return amount;
    }

    /**
     * Same search as getPrimaryAmount, but returns getAmount instead of getTotal.
     */
    public final double getSecondaryAmount() {
        double amount = 0;
        for (int i = 0; i < CollectionsV2.paymentEntries.size(); i++) {
            if (CollectionsV2.paymentEntries.get(i).getKind() == 1) {
                amount = CollectionsV2.paymentEntries.get(i).getAmount();
                break;
            }
        }

        return amount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString(ARG_PARAM1);
            String mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_cash_collection_summary, container, false);

        initViews();
        loadCashDenominations();

        // on account and not read-only: subtract the primary amount
        if (!isReadOnly) {
            // For example, a kind 1 entry with amount 500 and total 200 leaves a cashTotal of 300.
            if (CollectionsV2.onAccount) {
                cashTotal = cashTotal - this.getPrimaryAmount();
            }
        }

        return rootView;
    }
}
