/*
 * Shows, adds and edits expiry entries (batch number, expiry date, quantity, reason) for the stock
 * item picked on another screen, and can total their quantities onto that item. initViews reads
 * the selected position from MerchandiseStockDetailsMain, fills the reason spinner from the
 * database, then either loads entries for the item from the database or reuses entries already in
 * memory. The entries list is static and starts as the same object as
 * MerchandiseStockDetailsExpiry.expiryList, so edits made here are visible through that field. A
 * row click switches to edit mode, and saveEntry then either appends a new entry or overwrites the
 * one being edited. saveExpiryDetails is static and uses the static selectedPosition, so it can
 * run without a live view.
 */
package app.promotion.ui;

import app.data.DbCommon;
import app.data.PrintSetup;

import android.app.DatePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evdenor.xnapppresales.forms.MerchandiseReplenish;
import com.evdenor.xnapppresales.forms.MerchandiseStockCheck;
import com.evdenor.xnapppresales.forms.MerchandiseStockDetailsExpiry;
import com.evdenor.xnapppresales.forms.MerchandiseStockDetailsMainV1;
import com.evdenor.xnapppresales.forms.MerchandiseStockDetailsMain;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.util.FileLogger;

public class ExpiryFragment extends Fragment implements View.OnClickListener {

    public View rootView;

    public PrintSetup dbHelper;
    /**
     * Index of the selected row in the other screens' item lists, or -1 for none;
     * saveExpiryDetails does nothing while it is -1.
     */
    public static int selectedPosition = -1;

    public static ArrayList<MerchandiseStockDetailsExpiry.ExpiryItem> entries = MerchandiseStockDetailsExpiry.expiryList;

    //Expired Qty Reason Spinner
    public Spinner reasonSpinner;
    public Button reasonButton;
    /**
     * Id of the reason currently chosen in the spinner; it stays 0 until a selection event or
     * resetInputs sets it.
     */
    public int reasonId;
    public ArrayList<ReasonItem> reasons = new ArrayList<>();

    public EditText batchNoInput;
    public EditText expiryQtyInput;
    public EditText expiryDateInput;
    /**
     * View id of the field that last asked for the date dialog.
     */
    public int dateFieldId;

    public ImageButton addButton;

    public ListView expiryListView;
    public ExpiryListAdapter listAdapter;

    /**
     * Item number stamped on every entry added through saveEntry.
     */
    public String itemNumber = "";

    /**
     * When false, saveEntry overwrites the entry at editPosition instead of appending a new one.
     */
    public boolean isAdding = true;
    public int editPosition = -1;

    public ExpiryFragment() {
        new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                // DatePicker months are zero-based, so one is added before padding: month 8 gives
                // "09" and month 9 gives "10", and day 5 gives "05", for text in the
                // day/month/year order.
                String m = ((month < 9) ? "0" + String.valueOf(month + 1)
                        : String.valueOf(month + 1));
                String d = ((day <= 9) ? "0" + String.valueOf(day) : String
                        .valueOf(day));

                EditText editText = (EditText) rootView.findViewById(dateFieldId);
                editText.setText(d + "/" + m + "/" + year);
            }
        };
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
    public View onCreateView(LayoutInflater inflater,ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView must be set before initViews, because every view lookup there goes through it.
        rootView = inflater.inflate(R.layout.fragment_merchandise_stockdetails_expiry, container, false);

        initViews();

        return rootView;
    }

    // Sums the selected item's expiry quantities and stores the total on the stock check item
    public static void saveExpiryDetails() {

        // Example: entries for item "101" with quantities "3" and "2" and one for item "205" with
        // "4", with the selected row holding item "101", give a total of 5.0. Each quantity is
        // parsed with Integer.valueOf, so a non-integer string throws NumberFormatException, which
        // is not caught here.
        double total = 0;

        for (int i = 0; i < entries.size(); i++) {
            if (selectedPosition != -1 && MerchandiseStockCheck.itemRows.get(selectedPosition).getItemNumber().equals(entries.get(i).getItemNumber()))
                total += Integer.valueOf(entries.get(i).getExpiryQty()).intValue();
        }

        if (selectedPosition != -1) {
            MerchandiseStockCheck.itemRows.get(selectedPosition).setTotalExpiryQty(total);
        }
    }

    private void initViews() {

        dbHelper = new PrintSetup(getActivity());
        //get the selected Item's Position
        selectedPosition = MerchandiseStockDetailsMain.stockCheckPosition;

        batchNoInput = rootView.findViewById(R.id.etBatchNo);
        expiryQtyInput = rootView.findViewById(R.id.etExpiryQty);
        expiryDateInput = rootView.findViewById(R.id.etExpiryDate);
        expiryListView = rootView.findViewById(R.id.lvStockExpiry);

        //Populate Expired Qty Reason Spinner Entries
        loadReasonSpinner(DbCommon.getReasonList(getActivity(), 8));

        //Set Expiry List View
        if (entries.size() <= 0) {
            // An empty list means nothing is held in memory yet, so entries are read from the
            // database. Otherwise the shared list is shown as is, and the item number comes from
            // MerchandiseStockDetailsMainV1.idNumber.
            loadEntries();
        } else {
            itemNumber = String.valueOf(MerchandiseStockDetailsMainV1.idNumber);
            refreshList(entries);
        }

        //Get Button Instance
        addButton = (ImageButton) rootView.findViewById(R.id.imageButtonAdd);

        // The add button is looked up just above because disableInputs hides it; screen type 2
        // makes the whole form read-only.
        if (MerchandiseStockDetailsMainV1.screenType == 2) {
            disableInputs();
        }

        reasonButton = (Button) rootView.findViewById(R.id.btnSpinnerReason);

        addButton.setOnClickListener(this);
        reasonButton.setOnClickListener(this);
        expiryDateInput.setOnClickListener(this);
    }

    private void disableInputs() {

        batchNoInput.setEnabled(false);
        batchNoInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));

        expiryQtyInput.setEnabled(false);
        expiryQtyInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));

        expiryDateInput.setEnabled(false);
        expiryDateInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));

        reasonSpinner.setEnabled(false);

        addButton.setVisibility(View.INVISIBLE);

    }

    private void loadEntries() {

        // Screen type 1 reads the item from MerchandiseStockCheck.itemRows and type 2 from
        // MerchandiseReplenish.stockItems, both at selectedPosition. Any other type leaves itemId
        // at 0. A non-numeric item number makes Integer.valueOf throw.
        int locationId = MerchandiseStockDetailsMain.merchLocationId;

        int itemId = 0;
        if(MerchandiseStockDetailsMainV1.screenType == 1){
            itemId = Integer.valueOf(MerchandiseStockCheck.itemRows.get(selectedPosition).getItemNumber());
        }
        else if(MerchandiseStockDetailsMainV1.screenType == 2){
            itemId = Integer.valueOf(MerchandiseReplenish.stockItems.get(selectedPosition).getItemNumber());
        }
        itemNumber = String.valueOf(itemId);

        Cursor cursor = dbHelper.getStockExpiryDtlsByItem(locationId, itemId);

        //Initialize the entries prior to populate it.
        entries.clear();

        if(cursor != null ){

            if (cursor.moveToFirst()) {
                do {

                    MerchandiseStockDetailsExpiry.ExpiryItem item = new MerchandiseStockDetailsExpiry.ExpiryItem();

                    item.setItemNumber(cursor.getString(cursor.getColumnIndex("ItemNumber")));
                    item.setBatchNo(cursor.getString(cursor.getColumnIndex("BatchNo")));
                    item.setExpiryDate(cursor.getString(cursor.getColumnIndex("ExpiryDate")));
                    item.setExpiryQty(cursor.getString(cursor.getColumnIndex("ExpiryQty")));
                    item.setExpiryReason(cursor.getString(cursor.getColumnIndex("ExpiryReason")));

                    entries.add(item);

                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        refreshList(entries);
    }

    private void refreshList(ArrayList<MerchandiseStockDetailsExpiry.ExpiryItem> entries) {

        try {

            // A new adapter is built over the same list object on every refresh, so it always
            // reflects the latest adds and edits. Any failure is logged and not rethrown, leaving
            // the old adapter in place.
            listAdapter = new ExpiryListAdapter(getActivity(), R.layout.merchandise_stock_expiry_list, entries);

            expiryListView.setAdapter(listAdapter);

        } catch (Exception ex) {
            FileLogger.logException("setAdapter", ex, this.getClass().getSimpleName());
        }
    }

    private void loadReasonSpinner(Cursor cursor) {

        try {

            reasonSpinner = (Spinner) rootView.findViewById(R.id.spinnerReason);

            // reasons and the spinner adapter get one element each per cursor row, in the same
            // order, so a spinner position indexes the matching ReasonItem. Column 0 holds the id
            // as text and column 3 the display name.
            reasons = new ArrayList<>();
            ArrayAdapter<String> reasonsAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);

            reasonsAdapter.setDropDownViewResource(R.layout.simple_spinner_item);

            if (cursor.moveToFirst()) {
                do {

                    ReasonItem item = new ReasonItem();

                    item.setReasonId(Integer.valueOf(cursor.getString(0)));
                    item.setReasonName(cursor.getString(3));

                    reasonsAdapter.add(cursor.getString(3));

                    reasons.add(item);
                } while (cursor.moveToNext());

                cursor.close();
            }


            reasonSpinner.setAdapter(reasonsAdapter);

            reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // The spinner is driven through the button on top of it, so the button text is
                    // updated to show the chosen name.
                    reasonId = reasons.get(reasonSpinner.getSelectedItemPosition()).getReasonId();

                    //Update Button
                    Button button = (Button) rootView.findViewById(R.id.btnSpinnerReason);
                    button.setText(reasonSpinner.getItemAtPosition(position).toString());

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        } catch (Exception ex) {
            // Any failure, including a null cursor, is logged and the spinner is left without this
            // adapter.
            FileLogger.logException("loadReasonSpinnerData", ex, this.getClass().getSimpleName());
        }
    }

    //Find the Position of selected ReasonID within the Array List containing all fetched Reasons
    private int findReasonPosition(Integer reasonId) {

        // Linear search that returns the index of the first reason whose id matches, or -1 when
        // none does or the search fails.
        int position = -1;

        try {
            for (int i = 0; i < reasons.size(); i++) {
                if (reasons.get(i).getReasonId().equals(reasonId)) {
                    position = i;
                    break;
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("getReasonNamePosition", ex, this.getClass().getSimpleName());
        }

        return position;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnSpinnerReason:
                // The reason button opens the spinner's dropdown, so picking a reason goes through
                // the spinner's selection listener.
                reasonSpinner.performClick();
                break;
            case R.id.etExpiryDate:
                dateFieldId = v.getId();
                // The field's id is stored first, and the host activity is then asked to show the
                // dialog registered under that same id.
                getActivity().showDialog(v.getId());
                break;
            case R.id.imageButtonAdd:
                saveEntry();
                break;
            default:
                break;
        }
    }

    public void saveEntry() {

        // If any of batch, date or quantity is empty, nothing changes and no message is shown; the
        // reason is not checked.
        if (batchNoInput.getText().toString().equals("") || expiryDateInput.getText().toString().equals("")
                || expiryQtyInput.getText().toString().equals("")) {

            return;
        }

        if (isAdding) {

            MerchandiseStockDetailsExpiry.ExpiryItem item = new MerchandiseStockDetailsExpiry.ExpiryItem();

            item.setItemNumber(itemNumber);
            item.setBatchNo(batchNoInput.getText().toString());
            item.setExpiryDate(expiryDateInput.getText().toString());
            item.setExpiryQty(expiryQtyInput.getText().toString());
            // The reason is stored as the decimal text of reasonId, which the row click later
            // parses back with Integer.valueOf.
            item.setExpiryReason(String.valueOf(reasonId));

            entries.add(item);

        } else {

            // Edit mode changes the entry at editPosition in place and keeps its item number, then
            // returns the form to add mode.
            entries.get(editPosition).setBatchNo(batchNoInput.getText().toString());
            entries.get(editPosition).setExpiryDate(expiryDateInput.getText().toString());
            entries.get(editPosition).setExpiryQty(expiryQtyInput.getText().toString());
            entries.get(editPosition).setExpiryReason(String.valueOf(reasonId));

            isAdding = true;
        }

        resetInputs();

        refreshList(entries);

    }

    /**
     * Clears the text fields but keeps the current spinner choice, re-reading reasonId and the
     * button label from it so they match after an edit. The size check skips this when there are
     * no reasons.
     */
    private void resetInputs() {

        batchNoInput.setText("");
        expiryQtyInput.setText("");
        expiryDateInput.setText("");

        if (reasons.size() > 0) {
            reasonId = reasons.get(reasonSpinner.getSelectedItemPosition()).getReasonId();
            ((Button) rootView.findViewById(R.id.btnSpinnerReason)).setText(reasonSpinner.getSelectedItem().toString());
        }
    }

    /**
     * Holds a reason id at the same index as its spinner row, so findReasonPosition can map a
     * stored id back to a spinner position.
     */
    public class ReasonItem {

        public Integer reasonId;

        public Integer getReasonId() {
            return reasonId;
        }

        public void setReasonId(Integer reasonId) {
            this.reasonId = reasonId;
        }

        public void setReasonName(String reasonName) {
        }
    }

    /**
     * Shows each entry's batch number and quantity in a row. It keeps the list it was given rather
     * than a copy, so getCount follows later changes to that list.
     */
    public class ExpiryListAdapter extends BaseAdapter {

        public int layoutResource;

        public ArrayList<MerchandiseStockDetailsExpiry.ExpiryItem>entries = new ArrayList<MerchandiseStockDetailsExpiry.ExpiryItem>();

        public ExpiryListAdapter(Context context, int layoutResource, ArrayList<MerchandiseStockDetailsExpiry.ExpiryItem> entries) {

            try {

                this.entries = entries;
                this.layoutResource = layoutResource;

            } catch (Exception ex) {
                FileLogger.logException("MerchStokExpiryListViewAdapter", ex, ExpiryListAdapter.class.getSimpleName());
            }
        }

        @Override
        public int getCount() {

            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            try {

                ExpiryRowHolder holder = null;

                // A new row view is inflated only when none is offered for reuse; its child views
                // are cached in an ExpiryRowHolder kept as the view's tag, so reused rows skip the
                // lookups.
                if (view == null) {

                    holder = new ExpiryRowHolder();

                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(layoutResource, null);
                    holder.batchNoText = (TextView) view.findViewById(R.id.tvBatchNo);
                    holder.expiryQtyText = (TextView) view.findViewById(R.id.tvExpiryQty);
                    holder.rowLayout = (LinearLayout) view.findViewById(R.id.lstRow1);

                    view.setTag(holder);

                } else {
                    holder = (ExpiryRowHolder) view.getTag();
                }

                holder.batchNoText.setText(String.valueOf(entries.get(position).getBatchNo()));
                holder.expiryQtyText.setText(String.valueOf(entries.get(position).getExpiryQty()));

                // The listener is set again on every bind, so a reused row always refers to its
                // current position.
                holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Clicking a row loads that entry into the inputs and enters edit mode, so
                        // the next save overwrites that entry. The spinner only moves when the
                        // stored reason id is found in reasons.
                        isAdding = false;
                        editPosition = position;

                        batchNoInput.setText(entries.get(position).getBatchNo());
                        expiryDateInput.setText(entries.get(position).getExpiryDate());

                        int reasonPos = findReasonPosition(Integer.valueOf(entries.get(position).getExpiryReason()));

                        if (reasonPos != -1) {
                            reasonSpinner.setSelection(reasonPos);
                        }

                        expiryQtyInput.setText(entries.get(position).getExpiryQty());

                    }
                });

            } catch (Exception ex) {
                FileLogger.logException("getView", ex, ExpiryListAdapter.class.getSimpleName());
            }
            return view;
        }

    }

    /**
     * Caches a row's child views so a reused row does not search for them again.
     */
    public class ExpiryRowHolder {

        public LinearLayout rowLayout;
        public TextView batchNoText;
        public TextView expiryQtyText;
    }
}
