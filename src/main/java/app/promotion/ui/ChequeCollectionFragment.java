/*
 * Lists the payment entries of kind 2 from the static CollectionsV2.paymentEntries as cheque rows
 * with a running serial number. It writes their rounded total to
 * CollectionSummaryV1.chequeTotalView and, outside route type 4, stores the total in
 * PayInvoice.chequeAmount. refresh reloads the list, and for route type 4 it first spreads the
 * entered payment amounts over the invoices in CollectionsV2.allInvoices. The inner adapter draws
 * the rows, and its touch listener opens an editor for the tapped cheque: ChequeCollection
 * normally, or ChequeCollectionInvoice when the host intent marks invoice mode. The touchDisabled
 * flag is shared by all rows and stops a second editor from being opened from this list.
 */
package app.promotion.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.data.AppStartup;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import com.evdenor.xnapppresales.forms.ChequeCollection;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.CollectionsV2;
import com.evdenor.xnapppresales.forms.invoice.ChequeCollectionInvoice;
import com.evdenor.xnapppresales.forms.invoice.PayInvoice;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChequeCollectionFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Keys of each row map. loadChequeData fills them in this order and getView reads them by
     * index; the value at index 1 is also parsed as the cheque number on tap.
     */
    public String[] columnKeys = {"Sr.", "ChequeNo", "Date", "Amount"};

    public View rootView;
    public ListView listView;
    public ChequeListAdapter chequeAdapter;
    public ArrayList<HashMap<String, String>> chequeRows;

    /**
     * Set to true once a tap launches an editor. While it is true, every row touch returns false
     * and nothing is launched; this class never sets it back to false.
     */
    public boolean touchDisabled = false;
    /**
     * Read once from the host intent in initViews. It decides which editor a tap opens and how the
     * balance sent to that editor is computed.
     */
    public boolean invoiceMode = false;

    public ChequeCollectionFragment() {
        // Required empty public constructor
    }

    public void refresh() {
        // Only route type 4 redistributes the amounts before reloading; other route types just
        // rebuild the list.
        if (RouteControl.getRouteType() == 4) {
            applyCollectionsOnInvoices();
        }
        loadChequeData();
    }

    public final void applyCollectionsOnInvoices() {
        try {
            // enterAmount sums the amount of every payment entry of any kind; kind 1 amounts are
            // also added to paidAmount and all other kinds to allocatedAmount.
            double enterAmount = 0;
            double paidAmount = 0;
            double allocatedAmount = 0;

            CollectionsV2.PaymentEntry entry = null;
            for (int i = 0; i < CollectionsV2.paymentEntries.size(); i++) {
                entry = CollectionsV2.paymentEntries.get(i);
                if (!AppUtils.nullToEmpty(String.valueOf(entry.getAmount())).equals("")) {
                    enterAmount = enterAmount + entry.getAmount();
                    if (entry.getKind() == 1) {
                        paidAmount = paidAmount + entry.getAmount();
                    } else {
                        allocatedAmount = allocatedAmount + entry.getAmount();
                    }
                }
            }

            // When on account the invoices are left untouched, and only the sums above are
            // computed.
            if (!CollectionsV2.onAccount) {
                double invBalance = 0;
                double amntToApply = 0;
                // Invoices are walked in list order and each one consumes part of enterAmount, so
                // earlier invoices are paid first. For example, with 500 entered and balances of
                // 300 then 400, the first invoice is fully paid and 200 is left. The second gets
                // 200 and keeps a balance of 200, and enterAmount is then 0, so later invoices are
                // skipped.
                for (int i = 0; i < CollectionsV2.allInvoices.size(); i++) {
                    CollectionsV2.CollectionItem collectionItem = CollectionsV2.allInvoices.get(i);

                    // An invoice takes part when it is checked, or, whatever its check state, when
                    // parameter byte 201 is 1.
                    if (collectionItem.isChecked() || RouteConfig.getParamByte201() == 1) {
                        // Once enterAmount is 0 or negative, the remaining invoices are not reset
                        // and keep the allocation they already had.
                        if (enterAmount > 0) {
                            // The balance is read before resetAllocation. Swapping these two lines
                            // would use the refreshed balance instead.
                            invBalance = collectionItem.getBalance();
                            collectionItem.resetAllocation();

                            // When parameter byte 201 is 2, the invoice's existing paid amount is
                            // taken as the payment whatever was entered. If it exceeds
                            // enterAmount, for example 150 paid against 100 entered, amntToApply
                            // becomes -50 and every later invoice is skipped.
                            if (RouteConfig.getParamByte201() == 2) {
                                amntToApply = enterAmount - collectionItem.getAmountPaid();
                                paidAmount = collectionItem.getAmountPaid();
                                invBalance = invBalance - collectionItem.getAmountPaid();
                            } else if (invBalance <= enterAmount) {
                                amntToApply = enterAmount - invBalance;
                                paidAmount = invBalance;
                                invBalance = 0;
                            } else {
                                // A larger balance absorbs everything that is left, so nothing
                                // carries over to later invoices.
                                invBalance = invBalance - enterAmount;
                                paidAmount = enterAmount;
                                amntToApply = 0;
                            }

                            // Only the balance is rounded here, using
                            // AppStartup.getSequenceLength(); the allocated payment below is
                            // stored unrounded.
                            invBalance = AppUtils.roundDecimal(invBalance, AppStartup.getSequenceLength());

                            CollectionsV2.allInvoices.get(i).setBalanceAmount((float) invBalance);

                            // An invoice with a non-zero amount gets the new payment added to that
                            // amount as its paid amount. With a zero amount, the rounded new
                            // payment alone becomes the paid amount. Both cases store the
                            // unrounded payment as the allocation, and every value is cast to
                            // float.
                            if (collectionItem.getAmount() != 0) {
                                CollectionsV2.allInvoices.get(i).setPaidAmount((float) (collectionItem.getAmount() + paidAmount));
                                CollectionsV2.allInvoices.get(i).setAllocatedPayment((float) paidAmount);
                            } else {
                                CollectionsV2.allInvoices.get(i).setPaidAmount((float) AppUtils.roundDecimal(paidAmount, AppStartup.getSequenceLength()));
                                CollectionsV2.allInvoices.get(i).setAllocatedPayment((float) paidAmount);
                            }

                            // The remainder becomes the amount available to the next invoice in
                            // the list.
                            enterAmount = amntToApply;
                        }
                    }
                }
            }

        } catch (Exception ee) {
            FileLogger.logException("applyCollectionsOnInvoicesOnChkEdit", ee, getClass().getSimpleName());
        }
    }

    public final void initViews() {
        try {
            Intent intent = getActivity().getIntent();
            // When the extra is absent this is false, so taps open ChequeCollection.
            invoiceMode = intent.getBooleanExtra(CollectionSummaryV1.invoiceExtra, false);

            listView = (ListView) rootView.findViewById(R.id.listView_cheque);
            // The row list is created here, so loadChequeData must run after initViews.
            chequeRows = new ArrayList<>();
        } catch (Exception ee) {
            FileLogger.logException("initialize", ee, getClass().getSimpleName());
        }
    }

    public final void loadChequeData() {
        try {
            // Clearing first lets refresh rebuild the list without duplicating rows.
            chequeRows.clear();
            // The serial number only advances on kind 2 entries, so the numbering has no gaps:
            // entries of kinds 1, 2, 3, 2 get the serials 1 and 2.
            int sequence = 1;

            //get all payment entries
            CollectionsV2.PaymentEntry entry = null;
            HashMap<String, String> dataHash;

            double chequeTotalAmount = 0d;

            for (int i = 0; i < CollectionsV2.paymentEntries.size(); i++) {
                entry = CollectionsV2.paymentEntries.get(i);

                if (entry.getKind() == 2) {
                    dataHash = new HashMap<>();

                    String srNo = String.valueOf(sequence);
                    // All four values are stored as strings. getView parses the amount back to a
                    // double, and the tap handler parses the cheque number to a long.
                    String chkNo = String.valueOf(entry.getReference());
                    String chkDate = String.valueOf(entry.getDate());
                    String chkAmt = String.valueOf(entry.getAmount());

                    dataHash.put(columnKeys[0], srNo);
                    dataHash.put(columnKeys[1], chkNo);
                    dataHash.put(columnKeys[2], chkDate);
                    dataHash.put(columnKeys[3], chkAmt);

                    chequeTotalAmount = chequeTotalAmount + entry.getAmount();

                    chequeRows.add(dataHash);
                    sequence++;
                }
            }

            // A new adapter is built on each load, and it holds the chequeRows list itself rather
            // than a copy.
            chequeAdapter = new ChequeListAdapter(getActivity(), R.layout.cheque_collection_main, chequeRows);
            listView.setAdapter(chequeAdapter);

            // The static summary view must exist. If it is null, the exception is logged and
            // PayInvoice.chequeAmount below is not updated either.
            CollectionSummaryV1.chequeTotalView.setText(AppUtils.formatDouble(AppUtils.getRoundedValue(chequeTotalAmount,
                    AppStartup.getSequenceLength())));

            // For route type 4, PayInvoice.chequeAmount is left as it was.
            if (RouteControl.getRouteType() != 4) {
                PayInvoice.chequeAmount = chequeTotalAmount;
            }
        } catch (Exception ee) {
            FileLogger.logException("loadChequeData", ee, getClass().getSimpleName());
        }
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
        rootView = inflater.inflate(R.layout.fragment_cheque_collection_summary, container, false);

        initViews();

        // The first load only lists the cheques; the invoice redistribution runs only through
        // refresh.
        loadChequeData();

        return rootView;
    }

    public class ChequeListAdapter extends BaseAdapter {
        public ArrayList<HashMap<String, String>> rows;
        public int rowLayoutRes;

        /**
         * The context argument is not kept; getView inflates rows with the fragment's own
         * activity.
         */
        public ChequeListAdapter(Context context, int rowLayoutRes, ArrayList<HashMap<String, String>> rows) {
            try {
                this.rows = rows;
                this.rowLayoutRes = rowLayoutRes;
            } catch (Exception ee) {
                FileLogger.logException("CollectionsListViewAdapter", ee,
                        ChequeListAdapter.class.getSimpleName());
            }
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                final ChequeRowHolder rowHolder;
                // Rows are recycled: their views are looked up once, at inflation, and cached in a
                // ChequeRowHolder set as the view's tag.
                if (convertView == null) {
                    rowHolder = new ChequeRowHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(rowLayoutRes, null, true);

                    rowHolder.srNoView = (TextView) convertView.findViewById(R.id.tvSrNo);
                    rowHolder.chequeNoView = (TextView) convertView.findViewById(R.id.tvChqNo);
                    rowHolder.dateView = (TextView) convertView.findViewById(R.id.tvChkDate);
                    rowHolder.amountView = (TextView) convertView.findViewById(R.id.tvChqAmount);
                    rowHolder.rowLayout = (LinearLayout) convertView.findViewById(R.id.lstRow1);

                    convertView.setTag(rowHolder);
                } else {
                    rowHolder = (ChequeRowHolder) convertView.getTag();
                }

                final HashMap<String, String> row = rows.get(position);

                if (rowHolder != null) {
                    // A fresh listener is attached on every bind, so a recycled row opens the
                    // cheque it now shows and not the one it was first inflated for.
                    rowHolder.rowLayout.setOnTouchListener(new View.OnTouchListener() {
                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            try {
                                // Returning false leaves the event unconsumed once an editor has
                                // been launched from this list.
                                if (touchDisabled)
                                    return false;

                                // Only a completed tap opens the editor; a scroll ends in a
                                // cancel rather than an up event.
                                if (event.getActionMasked() != MotionEvent.ACTION_UP)
                                    return true;

                                // A cheque number that does not parse as a long throws here. The
                                // editor is not launched and touchDisabled stays false.
                                long ChequeNumber = Long.valueOf(row.get(columnKeys[1]));
                                Intent intent;
                                double BalanceAmount = 0;
                                double CheckedAmount = 0;

                                if (!invoiceMode) {
                                    // Outside invoice mode, the balance and checked totals come
                                    // from a new CollectionsV2 instance.
                                    CollectionsV2 basePay = new CollectionsV2();
                                    BalanceAmount = basePay.getTotalBalanceAmount();
                                    CheckedAmount = basePay.getCheckedBalanceAmount();

                                    intent = new Intent(getActivity(), ChequeCollection.class);
                                    intent.putExtra("ChequeEditState", 1);
                                    intent.putExtra("ChequeNumber", ChequeNumber);
                                    intent.putExtra("TotalBalanceAmount", BalanceAmount);
                                    intent.putExtra("TotalCheckedAmount", CheckedAmount);
                                    CommonMethodsV2.launchPendingIntent(getActivity(), intent, 2);
                                } else {
                                    // In invoice mode the balance is the invoice amount less the
                                    // cash and cheques already entered, for example 1000 - (300 +
                                    // 200) = 500, and no checked total is sent.
                                    BalanceAmount = PayInvoice.invoiceAmount -
                                            (PayInvoice.cashAmount + PayInvoice.chequeAmount);

                                    intent = new Intent(getActivity(), ChequeCollectionInvoice.class);
                                    intent.putExtra("ChequeEditState", 1);
                                    intent.putExtra("ChequeNumber", ChequeNumber);
                                    intent.putExtra("TotalBalanceAmount", BalanceAmount);
                                    CommonMethodsV2.launchPendingIntent(getActivity(), intent, 2);
                                }

                                // Set only after the launch call returns, so an exception before
                                // this point leaves taps enabled.
                                touchDisabled = true;
                            } catch (Exception ee) {
                                FileLogger.logException("getView - onTouch", ee,
                                        this.getClass().getSimpleName());
                            }
                            return true;
                        }
                    });

                    rowHolder.srNoView.setText(String.valueOf(row.get(columnKeys[0])));
                    rowHolder.chequeNoView.setText(String.valueOf(row.get(columnKeys[1])));
                    // The stored date string is reformatted with the app's date format, and the
                    // amount string is parsed and then reformatted with formatDouble.
                    rowHolder.dateView.setText(AppUtils.getFormattedDateFull(row.get(columnKeys[2]),
                            AppStartup.getDateFormat(), false));
                    rowHolder.amountView.setText(AppUtils.formatDouble(
                            AppUtils.convertStringToDouble(row.get(columnKeys[3]))));
                }
            } catch (Exception ee) {
                FileLogger.logException("getView", ee,
                        ChequeListAdapter.class.getSimpleName());
            }

            return convertView;
        }
    }

    /**
     * Holds the row's views so that getView skips findViewById on recycled rows.
     */
    public class ChequeRowHolder {
        public LinearLayout rowLayout;

        public TextView srNoView;
        public TextView chequeNoView;
        public TextView dateView;
        public TextView amountView;
    }
}
