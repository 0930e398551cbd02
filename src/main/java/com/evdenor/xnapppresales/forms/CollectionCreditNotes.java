/*
 * Lists the rows that CollectionPosting.getPendingCreditNotes(0) returns, with a search box. Each
 * row shows prefix-number, total, paid, balance and a formatted date. onCreate runs initViews,
 * which creates the lists, finds the list view, opens the cursor and fills the static denomination
 * arrays. It then runs loadInvoices, which copies each cursor row into an Invoice, closes the
 * cursor and binds the list. Search text flows from onSearchQueryChanged into applyFilter, which
 * rebuilds the matches and binds a new adapter each time. The back key closes the screen only
 * after a confirmation dialog, while a right swipe closes it at once.
 */
package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.data.LocationConfig;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.database.CollectionPosting;
import com.evdenor.xnappsales.ulph.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The invoices and denomination arrays are static, so they belong to the class rather than to one
 * screen; a later instance's initViews replaces them for any instance still showing.
 */
public class CollectionCreditNotes extends XnappBaseActivity
{        
    //region Fields.

    public CharSequence filterText="";
    /**
     * Assigned in initViews; setListAdapter dereferences it, so binding a list before initViews
     * fails with an exception that is only logged.
     */
    public ListView listView;
    /**
     * Opened in initViews and closed by loadInvoices after its rows are read, so each initViews
     * call supports one read.
     */
    public Cursor cursor;
    /**
     * Full list built from the cursor rows; it is shown whenever the search text is empty.
     */
    public static ArrayList<Invoice> invoices;
    /**
     * Emptied and refilled on every applyFilter call with the rows matching the current search
     * text.
     */
    public ArrayList<Invoice> filteredInvoices;
    /**
     * Filled by loadDenominations; the two arrays below are sized to match this one.
     */
    public static double[] denominations;
    /**
     * Slot i holds AppConstants.denominationCodes[i], copied in loadDenominations.
     */
    public static int[] denominationCounts;
    /**
     * Slot i holds AppConstants.denominationValues[i], copied in loadDenominations.
     */
    public static double[] denominationAmounts;

    //endregion

    //region Override Activity Events.
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // When the helper returns true, the activity finishes before any layout is set, and
        // nothing else in onCreate runs.
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }
        // Must come before initViews, whose findViewById calls search this layout.
        setContentView(R.layout.activity_collection_credit_notes);
        setupToolbars(true, false, true, true, true, null, new int[]{102}, this.getString(R.string.LblText_CreditNotes));
        try
        {
            // initViews has to run first because it creates the lists and opens the cursor that
            // loadInvoices reads. An exception from either is logged and the screen keeps whatever
            // was bound by then.
            initViews();
            loadInvoices();
        }
        catch(Exception e)
        {
            FileLogger.logException("onCreate", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy()
    {
        // Calls the helper paired with the check in onCreate before the base class teardown runs.
        AppUtils.clearActivityLoaded(this, "CollectionCreditNotes - onDestroy");
        super.onDestroy();
    }

    @Override
    public void onSwipeRight() {
        // Closes without the confirmation dialog that the back key shows.
        finishActivity();
    }

    @Override
    public void onSwipeLeft() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key returns true through confirmExit, so the system does not finish the
        // activity itself. Every other key returns false without calling super.
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            return confirmExit();
        }
        return false;
    }
    
    @Override
    public void onSearchQueryChanged(String text)
    {
        // The new text is stored before applyFilter reads it, and saved to history only after the
        // list has been rebuilt.
        filterText = text;
        applyFilter();
        AppUtils.saveHistory(this, text);
    }
    
    //endregion

    //region Private Methods.

    public final void applyFilter()
    {
        try
        {
            // Cleared first so that a repeated call does not keep matches from an earlier query.
            filteredInvoices.clear();

            // With no full list there is nothing to match; the cleared filtered list and the
            // current adapter stay as they are.
            if (invoices == null) return;

            try
            {
                for(int i=0, length=invoices.size(); i<length; i++)
                {
                    Invoice invoice = invoices.get(i);

                    // The match text joins prefix and number with no hyphen, so prefix INV and
                    // number 42 give INV42. The search is a case-insensitive substring test, so
                    // "inv4" or "42" match, but "INV-42" as shown in the row does not. A null
                    // prefix becomes the text "null".
                    String query = invoice.getInvoicePrefix() + invoice.getInvoiceNumber();
                    
                    if(!filterText.equals("") && (String.valueOf(invoice.getInvoiceNumber()).equals(filterText)
                            || query.toUpperCase().contains(filterText.toString().toUpperCase())))
                        filteredInvoices.add(invoice);
                }
                // Empty search text adds nothing in the loop, so the full list is shown. Otherwise
                // the filtered list is shown, even when it is empty.
                if (!filterText.equals("")) setListAdapter(filteredInvoices);
                else setListAdapter(invoices);
            }
            catch (Exception e)
            {
                FileLogger.logException("filterdData", e, this.getClass().getSimpleName());
            }
        }
        catch (Exception e)
        {
            FileLogger.logException("filteredData", e, this.getClass().getSimpleName());
        }
    }

    public final void initViews()
    {
        try
        {
            // The static list is replaced rather than cleared, so loadInvoices fills a fresh list.
            invoices = new ArrayList<>();
            new ArrayList<>();
            filteredInvoices = new ArrayList<>();

            final TextView balanceHeader = findViewById(R.id.tvBalance);
            final TextView paidHeader = findViewById(R.id.tvPaidFooter);
            listView = findViewById(R.id.list);

            // Passes 0 to the query; the cursor stays open until loadInvoices closes it.
            cursor = new CollectionPosting(CollectionCreditNotes.this).getPendingCreditNotes(0);
            // Runs after the query, so an exception from the query skips it and leaves the
            // denomination arrays as they were.
            loadDenominations();

        }
        catch(Exception e)
        {
            FileLogger.logException("initialize", e, this.getClass().getSimpleName());
        }
    }

    public final void loadInvoices()
    {
        try
        {
            // Cleared before reading so a second call does not duplicate rows. With a null cursor
            // the empty list is still bound below.
            invoices.clear();

            if (cursor != null)
            {
                // moveToFirst returns false on an empty result, which leaves the list empty but
                // still bound.
                if (cursor.moveToFirst())
                {
                    do
                    {
                        Invoice invoice = new Invoice();
                        // Columns are looked up by name on every row. A missing column gives index
                        // -1, and the get call then throws; that stops the loop and skips both
                        // close and binding, leaving only the rows already added.
                        invoice.setCustomerId(cursor.getInt(cursor.getColumnIndex("CustomerID")));
                        invoice.setInvoiceNumber(cursor.getInt(cursor.getColumnIndex("InvoiceNumber")));
                        invoice.setInvoicePrefix(cursor.getString(cursor.getColumnIndex("InvoicePrefix")));
                        invoice.setInvoiceDate(cursor.getString(cursor.getColumnIndex("InvoiceDate")));
                        invoice.setTotalAmount(cursor.getDouble(cursor.getColumnIndex("TotalInvoiceAmount")));
                        invoice.setBalance(cursor.getDouble(cursor.getColumnIndex("BalanceAmount")));
                        invoice.setPaidAmount(cursor.getDouble(cursor.getColumnIndex("PaidAmount")));
                        invoice.setAlreadyPaid(cursor.getDouble(cursor.getColumnIndex("AlreadyPaid")));
                        invoice.setAmountPaid(cursor.getDouble(cursor.getColumnIndex("AmountPaid")));
                        invoice.setSapNo(cursor.getString(cursor.getColumnIndex("SAPNo")));
                        invoice.setDivisionId(cursor.getInt(cursor.getColumnIndex("DivisionID")));
                        invoice.setLoyaltyPoints(cursor.getInt(cursor.getColumnIndex("LoyaltyPoints")));
                        invoice.setAmountBal(cursor.getFloat(cursor.getColumnIndex("AmountBal")));

                        invoice.setSelected(false);

                        invoices.add(invoice);
                    }while (cursor.moveToNext());
                }
                // Closed here, so calling loadInvoices a second time needs a new cursor from
                // initViews.
                cursor.close();
            }
            setListAdapter(invoices);
        }
        catch(Exception e)
        {
            FileLogger.logException("loadInvoiceData", e, this.getClass().getSimpleName());
        }
    }

    public final boolean confirmExit()
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getString(R.string.LblText_Exit));
        // The dialog is not cancelable, so only its two buttons close it.
        builder.setMessage(this.getString(R.string.Msg_DoUWantGoBack))
                .setCancelable(false)
                .setPositiveButton(this.getString(R.string.LblText_Ok), new app.ui.ThrottledDialogClickListener()
                {
                    @Override
                    public void onThrottledDialogClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                        // Dismisses the dialog first, then finishes the screen through the static
                        // helper.
                        closeActivity(CollectionCreditNotes.this);
                    }
                })
                .setNegativeButton(this.getString(R.string.Msg_Cancel), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
        // Returns as soon as the dialog is shown, before the user chooses, which marks the back
        // key as handled.
        return true;
    }

    public final void setListAdapter(ArrayList<Invoice> list)
    {
        try
        {
            // Each call builds a new adapter around the given list itself; the constructor keeps
            // the reference and makes no copy.
            final InvoiceAdapter adapter = new InvoiceAdapter(this, R.layout.collection_main, list);
            listView.setAdapter(adapter);
        }
        catch (Exception e)
        {
            FileLogger.logException("setAdapter", e, this.getClass().getSimpleName());
        }
    }

    public final void finishActivity() {
        finish();
    }

    /**
     * Finishes the given instance; the dialog's OK callback reaches it through this method.
     */
    public static void closeActivity(CollectionCreditNotes instance) {
        instance.finishActivity();
    }

    public final void loadDenominations()
    {
        try
        {
            // The configured list fixes the length of both arrays below.
            denominations =  LocationConfig.getDenominations();

            denominationCounts = new int[denominations.length];
            denominationAmounts = new double[denominations.length];

            for (int i = 0; i < denominations.length; i++)
            {
                // Both constant arrays are indexed up to the configured length, so they must be at
                // least that long. Otherwise the index exception is logged and the remaining slots
                // keep their default of zero.
                denominationCounts[i] = AppConstants.denominationCodes[i] ;
                denominationAmounts[i] = AppConstants.denominationValues[i];
            }
        }
        catch(Exception e)
        {
            FileLogger.logException("setDenomination", e, this.getClass().getSimpleName());
        }
    }

    //endregion

    //region Nested Classes

    public class Invoice
    {
        /**
         * These six fields are the only state the class stores; the adapter displays them and
         * applyFilter reads the prefix and number.
         */
        public String invoicePrefix;
        public int invoiceNumber;
        public String invoiceDate;
        public double totalAmount;
        public double balance;
        public double paidAmount;

        public void setInvoicePrefix(String invoicePrefix) {
            this.invoicePrefix = invoicePrefix;
        }

        public void setInvoiceNumber(int invoiceNumber) {
            this.invoiceNumber = invoiceNumber;
        }

        public String getInvoicePrefix() {
            return invoicePrefix;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public int getInvoiceNumber() {
            return invoiceNumber;
        }

        public String getInvoiceDate() {
            return invoiceDate;
        }

        public void setInvoiceDate(String invoiceDate) {
            this.invoiceDate = invoiceDate;
        }

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public double getPaidAmount() {
            return paidAmount;
        }

        public void setPaidAmount(double paidAmount) {
            this.paidAmount = paidAmount;
        }

        public void setSelected(boolean b) {
        }

        public void setCustomerId(int customerId) {
        }

        public void setSapNo(String sapNo) {
        }

        public void setDivisionId(int divisionId) {
        }

        public void setLoyaltyPoints(int loyaltyPoints) {
        }

        public void setAlreadyPaid(double alreadyPaid) {
        }

        public void setAmountPaid(double amountPaid) {
        }

        public void setAmountBal(float amountBal) {
        }
    }

    /**
     * Adapter over whichever list setListAdapter passes in. Each row keeps a ViewHolder in its
     * tag, so recycled rows skip the view lookups.
     */
    public class InvoiceAdapter extends BaseAdapter
    {
        public ArrayList<Invoice> invoices = null;
        public InvoiceAdapter(Context context, int textViewResourceId, ArrayList<Invoice> data)
        {
            try
            {
                this.invoices = data;
            }
            catch(Exception e)
            {
                FileLogger.logException("CollectionsListViewAdapter", e, this.getClass().getSimpleName());
            }
        }

        @Override
        public int getCount()
        {
            // Size of the wrapped list, so an empty filtered list shows zero rows.
            return invoices.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            try
            {
                ViewHolder holder;
                // Views are inflated and looked up only for a new row. The check box and separator
                // are hidden once here and stay hidden when the row is reused.
                if(convertView == null)
                {
                    holder = new ViewHolder();
                    final LayoutInflater inflater = (LayoutInflater)CollectionCreditNotes.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.collection_main, null);
                    holder.invoiceNoView = convertView.findViewById(R.id.tvInvNo);
                    holder.amountView = convertView.findViewById(R.id.tvAmountRow);
                    holder.paidView = convertView.findViewById(R.id.tvPaidRow);
                    holder.balanceView = convertView.findViewById(R.id.tvBalRow);
                    holder.dateView = convertView.findViewById(R.id.tvInvDate);
                    holder.chkIcon = convertView.findViewById(R.id.ChkIcon);
                    holder.chkIcon.setVisibility(View.GONE);
                    holder.separatorImage = convertView.findViewById(R.id.imageViewseprator);
                    holder.separatorImage.setVisibility(View.GONE);
                    convertView.setTag(holder);
                }
                else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // A holder is null only when a reused view has no tag; binding is then skipped and
                // the view is returned unchanged.
                if (holder != null)
                {
                    final Invoice invoice = invoices.get(position);
                    // The row label puts a hyphen between prefix and number, as in INV-42; the
                    // search text built in applyFilter has none.
                    holder.invoiceNoView.setText(invoice.getInvoicePrefix() + "-" + invoice.getInvoiceNumber());
                    holder.amountView.setText(AppUtils.formatDouble(invoice.getTotalAmount()));
                    holder.paidView.setText(AppUtils.formatDouble(invoice.getPaidAmount()));
                    holder.balanceView.setText(AppUtils.formatDouble(invoice.getBalance()));
                    try
                    {
                        // Formatting has its own try so a bad date still leaves the amounts set.
                        // On failure, a recycled row keeps the date text from its previous
                        // position.
                        String formattedDate = AppUtils.getFormattedDateFull(invoice.getInvoiceDate(), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);
                        holder.dateView.setText(formattedDate);
                    }
                    catch (Exception e)
                    {
                        FileLogger.logException("getView: format date", e, this.getClass().getSimpleName());
                    }
                }
            }
            catch(Exception e)
            {
                FileLogger.logException("getView", e, this.getClass().getSimpleName());
            }
            return convertView;
        }
    }

    /**
     * Row views cached once per inflated row and read back through the view tag in getView.
     */
    public class ViewHolder
    {
        public TextView invoiceNoView, amountView, paidView, balanceView, dateView;
        public CheckBox chkIcon;
        public ImageView separatorImage;
    }
    //endregion
}
