/*
 * Lets the user count cash by denomination and checks the counted total against the expected cash
 * settlement amount. loadDenominations fills the static denominations, counts and amounts arrays.
 * initViews reads the expected amount and binds CashListAdapter, whose rows open the keypad on
 * touch and record which row is being edited. onValueChanged writes the keyed count into that row,
 * recomputes its amount and, through updateTotal, the grand total shown in totalView. The done
 * action accepts only when that total equals the expected amount, and the print action renders the
 * three arrays as a report.
 */
package com.evdenor.xnapppresales.forms;

import app.data.LocationConfig;
import app.data.SettlementData;
import app.printing.PrintAdapter;
import app.report2.DenominationReport;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnappsales.ulph.R;

public class Denomination extends CustomKeypad {

    public TextView totalView;
    /**
     * Sum of every row amount, recomputed by updateTotal and then copied into totalView by
     * onValueChanged.
     */
    public double totalDenomAmount = 0;
    /**
     * Static, so the arrays are shared by every instance of the screen; denominations, counts and
     * amounts stay index-aligned, each index i describing one denomination.
     */
    public static double[] denominations;
    public static int counts[];
    public static double amounts[];
    /**
     * Starts as nine zeros but is replaced by the denominations array when CashListAdapter is
     * constructed, so the same array gives the row count and the factor that multiplies each
     * count.
     */
    public double[] values = new double[9];
    public double expectedAmount = 0;
    /**
     * Row index being edited through the keypad, set by a row's touch listener; while it is -1, a
     * keyed value only updates the count view and no array changes.
     */
    public int selectedIndex = -1;
    /**
     * View id of the selected row's amount text (its position plus 30000), set together with
     * keypadIndex and selectedIndex.
     */
    public int amountViewId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // When AppUtils.checkAndMarkActivityLoaded reports true, the activity closes before any
        // layout is set; onDestroy clears the mark.
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }
        
        setContentView(R.layout.denomination);

        // Menu item 107 is the print action handled in onCustomMenuItemClick.
        setupToolbars(true, true, true, false, false,
                new int[] {107, R.id.item_done},
                new int[] {},
                getString(R.string.AdvList_Denomination));

        // Must run before initViews, because the adapter built there takes the denominations array
        // and reads counts and amounts.
        loadDenominations();
        initViews();
    }

    @Override
    public void onSwipeRight() {
        finish();
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        try {
            int id = item.getItemId();

            switch (id) {
                case 107:
                    printReceipt();
                    break;

                case R.id.item_done:
                    verifyTotal();
                    break;

                default:
                    return false;
            }
        } catch (Exception ex) {
            FileLogger.logException("onOptionsItemSelected2", ex, this.getClass().getSimpleName());
        }
        return true;
    }

    @Override
    public void onValueChanged(String keyValue) {
        try {

            // keypadIndex holds the id of the touched row's count view (its position plus 100), so
            // the keyed text lands in that row.
            TextView view = (TextView) findViewById(keypadIndex);
            if (view == null) return;

            view.setText(keyValue);
            // Non-numeric text throws here and is only logged; a negative count matches neither
            // branch and leaves the arrays unchanged.
            int count = Integer.valueOf(keyValue);
            // Example: a denomination of 50.0 keyed with count 3 stores 150.0 as that row's
            // amount, then the whole total is summed again rather than adjusted.
            if (count > 0 && selectedIndex != -1) {
                counts[selectedIndex] = count;
                amounts[selectedIndex] = (values[selectedIndex] * counts[selectedIndex]);
                TextView amountView = (TextView) findViewById(amountViewId);
                amountView.setText(String.valueOf(amounts[selectedIndex]));
                updateTotal();
                totalView.setText(String.valueOf(totalDenomAmount));
            } else if (count == 0 && selectedIndex != -1) {
                counts[selectedIndex] = count;
                amounts[selectedIndex] = (values[selectedIndex] * counts[selectedIndex]);
                TextView amountView = (TextView) findViewById(amountViewId);
                amountView.setText(String.valueOf(amounts[selectedIndex]));
                updateTotal();
                totalView.setText(String.valueOf(totalDenomAmount));
            }
        } catch (Exception ex) {
            FileLogger.logException("setValue", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "Denomination - onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // Back first closes an open keypad and only closes the screen when the keypad is already
        // hidden; any other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (keypadLayout.getVisibility() == View.VISIBLE)
                keypadLayout.setVisibility(View.GONE);
            else
                finish();

            handled = true;
        }

        return handled;
    }

    public void verifyTotal() {
        try {
            // Parses the text in totalView rather than reading totalDenomAmount, so the check uses
            // whatever the last keypad update displayed; text that does not parse is logged and
            // the screen stays open.
            double total = Double.valueOf(totalView.getText().toString());
            // The tolerance absorbs floating-point error from summing doubles: an expected 150.0
            // with a total of 150.0 closes the screen, while a total of 149.5 shows the failure
            // toast.
            if (Math.abs(expectedAmount - total) < 0.000001) {
                finish();
            } else {
                Toast.makeText(Denomination.this, getString(R.string.Msg_Failed), Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (Exception ex) {
            FileLogger.logException("btnDone", ex, this.getClass()
                    .getSimpleName());
        }
    }

    public void printReceipt() {
        try {
            DenominationReport denomPrint = new DenominationReport();
            // The report is built from the shared static arrays, so it reflects the counts entered
            // so far.
            String receipt = denomPrint.createDenominationReport(denominations, counts, amounts);
            // The receipt text is saved to DenominationPrint.txt before it is sent to the printer.
            AppUtils.writeToFile(receipt, "DenominationPrint.txt");
            new PrintAdapter(this).printReport(receipt, "", "","");
        } catch (Exception ex) {
            FileLogger.logException("btnPrint", ex, this.getClass()
                    .getSimpleName());
        }

    }

    public final void initViews() {
        try {
            this.keypadLayout = (LinearLayout) findViewById(R.id.linKeypad);
            keypadLayout.setVisibility(View.GONE);

            // Hides the keypad's decimal key, since counts are whole numbers parsed with
            // Integer.valueOf.
            View view = keypadLayout.findViewById(R.id.btnKeyPadDecimal);
            view.setVisibility(View.GONE);

            final TextView tvAmount = (TextView) findViewById(R.id.tvAmountCash);
            totalView = (TextView) findViewById(R.id.tvTotalDenomCash);
            final SettlementData settleData = new SettlementData(this);
            // The expected cash comes from SettlementData and is the value verifyTotal compares
            // against.
            expectedAmount = settleData.getCashSettlementAmount();
            tvAmount.setText(String.valueOf(expectedAmount));

            CashListAdapter cashAdapter = new CashListAdapter(this, R.layout.cash_main_collection, denominations);
            ListView list = (ListView) findViewById(R.id.list);
            list.setAdapter(cashAdapter);

        } catch (Exception ex) {
            FileLogger.logException("initialise", ex, this.getClass().getSimpleName());
        }
    }

    /*
     * Loads the denominations and their initial counts and amounts
     */
    public final void loadDenominations() {

        try {
            // Takes the configured denominations and sizes counts and amounts to match them.
            denominations = LocationConfig.getDenominations();
            counts = new int[denominations.length];
            amounts = new double[denominations.length];
            // AppConstants.defaultCounts and defaultValues need at least as many entries as there
            // are denominations; if they have fewer, the exception is logged and the remaining
            // entries stay zero.
            for (int i = 0; i < denominations.length; i++) {
                counts[i] = AppConstants.defaultCounts[i];
                amounts[i] = AppConstants.defaultValues[i];
            }
        } catch (Exception ex) {
            FileLogger.logException("setDenomination", ex, Denomination.this
                    .getClass().getSimpleName());
        }
    }

    /**
     * Caches the three text views of a row so a recycled row skips the view lookups.
     */
    public class DenominationRowHolder {
        public TextView denominationText;
        public TextView countText;
        public TextView amountText;
    }

    public class CashListAdapter extends BaseAdapter {

        public int rowLayout;

        /**
         * Gives the first row's count focus only the first time that row is drawn, not on every
         * redraw.
         */
        public boolean firstRowPending = true;

        public CashListAdapter(Context context, int layout, final double[] denominationValues) {
            try {
                // Assigns the outer activity's values field, so the denomination array becomes the
                // source for getCount and for each row's label.
                values = denominationValues;
                rowLayout = layout;
            } catch (Exception e) {
                FileLogger.logException("CashDenominationListViewAdapter",
                        e, CashListAdapter.class.getSimpleName());
            }
        }

        @Override
        public int getCount() {
            return values.length;
        }

        @Override
        public Object getItem(int arg0) {
            // Rows are built from the outer arrays by position, so no item object or stable id is
            // supplied.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int indexNo;

            DenominationRowHolder holder;
            try {
                if (convertView == null) {
                    holder = new DenominationRowHolder();
                    LayoutInflater vi = (LayoutInflater) getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    convertView = vi.inflate(rowLayout, null);

                    holder.denominationText = (TextView) convertView.findViewById(R.id.tvDenominationRow);
                    holder.countText = (TextView) convertView.findViewById(R.id.tvCount);
                    holder.amountText = (TextView) convertView.findViewById(R.id.tvAmountRow);

                    convertView.setTag(holder);
                } else {
                    holder = (DenominationRowHolder) convertView.getTag();
                }
                if (holder != null) {
                    final DenominationRowHolder finalHolder = holder;
                    indexNo = position;

                    // Per-row ids let the activity find the count and amount views later through
                    // findViewById; a recycled view is given the new row's ids each time it is
                    // bound.
                    holder.countText.setId(indexNo + 100);
                    holder.amountText.setId(indexNo + 30000);
                    // Touching a count opens the keypad at 0 and records the row position and the
                    // two view ids, which route the next keyed value in onValueChanged.
                    holder.countText.setOnTouchListener(new View.OnTouchListener() {

                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            EditText edt = (EditText) findViewById(R.id.edtKeypadValue);
                            edt.setText("0");
                            keypadLayout.setVisibility(View.VISIBLE);
                            finalHolder.countText.requestFocus();
                            keypadIndex = finalHolder.countText.getId();
                            selectedIndex = position;
                            amountViewId = finalHolder.amountText.getId();
                            return true;
                        }
                    });

                    holder.denominationText.setText(String.valueOf(values[indexNo]));
                    holder.countText.setText(String.valueOf(counts[indexNo]));
                    holder.amountText.setText(String.valueOf(amounts[indexNo]));
                    if (indexNo == 0 && firstRowPending) {
                        holder.countText.requestFocus();
                        firstRowPending = false;
                    }
                }
            } catch (Exception e) {
                FileLogger.logException("getView", e, CashListAdapter.class.getSimpleName());
            }

            return convertView;
        }
    }

    public void updateTotal() {
        try {
            totalDenomAmount = 0.00;
            // Loops over denominations.length, which matches the length of amounts as sized in
            // loadDenominations.
            for (int i = 0; i < denominations.length; i++) {
                totalDenomAmount += amounts[i];
            }
        } catch (Exception ex) {
            FileLogger.logException("setTotalDenomAmount", ex, Denomination.this
                    .getClass().getSimpleName());
        }
    }
}
