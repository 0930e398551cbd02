/*
 * Shows a numbered list of the payment entries of kind 3 from the static
 * CollectionsV2.paymentEntries list, with each entry's reference and amount. onCreateView inflates
 * the layout and calls initViews before loadMmtData. initViews must run first because it finds the
 * ListView and creates the row list that loadMmtData fills and hands to CollectionsListAdapter.
 * Rows are maps keyed by the headers strings, written during loading and read back when a row view
 * is filled. The static list is read only during loading, so its later changes appear only after
 * the view is created again.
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

public class MmtCollectionSummaryFragment extends Fragment {
    private View rootView;
    private ListView listView;
    private CollectionsListAdapter adapter;
    private ArrayList<HashMap<String, String>> rows;
    /**
     * Keys shared by the loading step and getView; changing one side without the other leaves
     * cells showing "null".
     */
    private String[] headers = new String[]{"Sr.", "Reference No", "Amount"};

    public MmtCollectionSummaryFragment() {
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
            // Created anew each time the view is built; loading clears and refills it, and the
            // adapter keeps a reference to this same object.
            rows = new ArrayList();
        } catch (Exception e) {
            FileLogger.logException("initialize", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Only entries of kind 3 become rows, in list order. count advances only for kept entries, so
     * numbering is contiguous: kinds [3, 1, 3] give serial numbers "1" and "2" for indexes 0 and
     * 2. Any exception is logged, and no adapter is set.
     */
    private void loadMmtData() {
        try {
            String mySRNo = "null", amount = "null";

            rows.clear();

            for (int i = 0, count = 1; i < CollectionsV2.paymentEntries.size(); i++) {
                CollectionsV2.PaymentEntry paymentEntry = CollectionsV2.paymentEntries.get(i);
                if (paymentEntry.getKind() == 3) {
                    HashMap<String, String> map = new HashMap<>();
                    mySRNo = String.valueOf(count);
                    // A null reference becomes the literal text "null" through String.valueOf.
                    String refNo = String.valueOf(paymentEntry.getReference());
                    // Kept as text; getView converts it to a double and formats it for display.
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
     * Holds the row list by reference and answers the ListView's count and row requests from it,
     * so it reflects the list's contents at the time of each request.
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
         * Inflates a row only when no recycled view is supplied, stores its three TextViews in a
         * RowHolder set as the view's tag, and reuses that holder on later calls. Exceptions are
         * logged, and the view is returned unchanged.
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
                    // Parsing the stored text and passing it through formatDouble gives the
                    // displayed amount a consistent numeric format instead of the raw string.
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
