/*
 * Shows a numbered list of the payment entries of kind 4 from the static
 * CollectionsV2.paymentEntries list, each with its reference and amount. onCreateView inflates the
 * layout and calls initViews before loadMmtData. initViews finds the ListView and creates the row
 * list. loadMmtData then fills that list and attaches CollectionsListAdapter, so reversing the two
 * calls would leave rows null. Each row is a map keyed by the headers strings, which the adapter
 * reads back to fill a recycled row view. The entries are read only when loadMmtData runs, so
 * later changes to the static list are not picked up until onCreateView runs again.
 */
package app.promotion.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.forms.CollectionsV2;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectionSummaryFragment extends Fragment {
    private View rootView;
    private ListView listView;
    private CollectionsListAdapter adapter;
    private ArrayList<HashMap<String, String>> rows;
    /**
     * Map keys for the three row fields; loadMmtData writes a row with these strings and getView
     * reads it back with them, so both sides must stay in step.
     */
    private String[] headers = new String[]{"Sr.", "Reference No", "Amount"};

    public CollectionSummaryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_mmt_collection_summary, container, false);
        initViews();
        loadMmtData();
        return rootView;
    }

    private void initViews() {
        try {
            listView = rootView.findViewById(R.id.listView_mmt);
            // A fresh list for each view creation; loadMmtData clears and refills it, and the
            // adapter holds this same list object.
            rows = new ArrayList();
        } catch (Exception e) {
            FileLogger.logException("initialize", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Walks paymentEntries in order and keeps only kind 4. count numbers only the kept rows,
     * starting at 1, so serial numbers have no gaps: kinds [3, 4, 2, 4] give rows "1" and "2" for
     * the entries at indexes 1 and 3. Any exception is logged, and the list is then left without
     * an adapter.
     */
    private void loadMmtData() {
        try {
            String mySRNo = "null", amount = "null";

            rows.clear();

            for (int i = 0, count = 1; i < CollectionsV2.paymentEntries.size(); i++) {
                CollectionsV2.PaymentEntry paymentEntry = CollectionsV2.paymentEntries.get(i);
                if (paymentEntry.getKind() == 4) {
                    HashMap<String, String> map = new HashMap<>();
                    mySRNo = String.valueOf(count);
                    // String.valueOf turns a null reference into the text "null" instead of
                    // throwing.
                    String refNo = String.valueOf(paymentEntry.getReference());
                    // The amount is stored as text here and parsed back to a double in getView
                    // before it is formatted.
                    amount = String.valueOf(paymentEntry.getAmount());

                    map.put(headers[0], mySRNo);
                    map.put(headers[1], refNo);
                    map.put(headers[2], amount);

                    paymentEntry.getAmount();

                    rows.add(map);

                    count++;
                }
            }
            adapter = new CollectionsListAdapter(getActivity(), R.layout.mmt_collection_main, rows);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            FileLogger.logException("loadMMTData", e, getClass().getSimpleName());
        }
    }

    /**
     * Adapter over the fragment's row list; it keeps the reference it is given, so it sees
     * whatever that list holds when the ListView asks for the count and the rows.
     */
    private class CollectionsListAdapter extends BaseAdapter {
        int layoutID;
        private ArrayList<HashMap<String, String>> rows;

        public CollectionsListAdapter(Context context, int layoutID, ArrayList<HashMap<String, String>> rows) {
            try {
                this.rows = rows;
                this.layoutID = layoutID;
            } catch (Exception e) {
                FileLogger.logException("CollectionsListViewAdapter", e, this.getClass().getSimpleName());
            }
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Uses the holder pattern: a new row view is inflated, its three TextViews are looked up
         * once and stored in the view's tag, and a recycled view hands them back through getTag.
         * An exception while filling is logged, and the view is returned as it stands.
         */
        @Override
        public View getView(int position, View rowView, ViewGroup parent) {
            try {
                RowHolder rowHolder;
                if (rowView == null) {
                    rowHolder = new RowHolder();

                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    rowView = inflater.inflate(layoutID, null, true);

                    rowHolder.srNoText = rowView.findViewById(R.id.tvSrNo);
                    rowHolder.refNoText = rowView.findViewById(R.id.tvRefNo);
                    rowHolder.amountText = rowView.findViewById(R.id.tvAmt);

                    LinearLayout linearlayout = rowView.findViewById(R.id.lstRow1);

                    rowView.setTag(rowHolder);
                } else {
                    rowHolder = (RowHolder) rowView.getTag();
                }

                if (rowHolder != null) {
                    HashMap<String, String> rowData = rows.get(position);
                    rowHolder.srNoText.setText(String.valueOf(rowData.get(headers[0])));
                    rowHolder.refNoText.setText(String.valueOf(rowData.get(headers[1])));
                    // The amount goes from string to double through AppUtils, so the shown text
                    // comes from formatDouble rather than the raw stored string.
                    rowHolder.amountText.setText(AppUtils.formatDouble(AppUtils.convertStringToDouble(rowData.get(headers[2]))));
                }
            } catch (Exception e) {
                FileLogger.logException("getView", e, CollectionsListAdapter.this.getClass().getSimpleName());
            }
            return rowView;
        }
    }

    private class RowHolder {
        TextView srNoText;
        TextView refNoText;
        TextView amountText;
    }
}
