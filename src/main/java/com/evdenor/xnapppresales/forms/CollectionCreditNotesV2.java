/*
 * Reads an int from the starting intent under CollectionsV2.paymentTypeKey, uses it to choose the
 * toolbar title, and passes it to CollectionPosting.getPendingCreditNotes. The screen therefore
 * lists whatever rows that query returns for the given type. initViews creates the lists, opens
 * the cursor and fills the static denomination arrays. loadInvoices then copies each row into an
 * InvoiceV2, including its due date, closes the cursor and binds the list. Search text from
 * onSearchQueryChanged drives applyFilter, which binds a new adapter of matches, and each row
 * inflates collection_mainv2 and shows prefix-number, amounts, invoice date and due date.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * The invoices and denomination arrays are static and shared by every instance; the latest
 * initViews call replaces them for any instance still on screen.
 */
public class CollectionCreditNotesV2 extends XnappBaseActivity
{        
    //region Fields.

    public CharSequence filterText="";
    /**
     * Assigned in initViews; setListAdapter dereferences it, so binding a list before initViews
     * fails and is only logged.
     */
    public ListView listView;
    /**
     * Opened in initViews with the document type, and closed by loadInvoices once read, so it can
     * be read only once per initViews call.
     */
    public Cursor cursor;
    /**
     * Set in onCreate before initViews, because initViews passes it to the query; it stays 0 until
     * then.
     */
    public int documentType =0;
    /**
     * Full list built from the cursor rows; it is shown whenever the search text is empty.
     */
    public static ArrayList<InvoiceV2> invoices;
    /**
     * Emptied and refilled on every applyFilter call with the rows matching the current search
     * text.
     */
    public ArrayList<InvoiceV2> filteredInvoices;
    /**
     * Filled by loadDenominations; the two arrays below are sized to match this one.
     */
    public static double[] denominations;
    public static int[] denominationCounts;
    public static double[] denominationAmounts;

    //endregion

    //region Override Activity Events.
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // When the helper returns true, the activity finishes before the layout, the type and the
        // toolbar are set up.
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_collection_credit_notes_v2);

        // Document type 5 shows credit notes, any other type shows payments
        String toolbarTitle;
        // getExtras() is called outside the try, so an intent without extras throws here and ends
        // onCreate. A missing key reads as 0, which falls to the payments title.
        documentType = getIntent().getExtras().getInt(CollectionsV2.paymentTypeKey);
        if (documentType == 5)
            toolbarTitle = this.getString(R.string.LblText_CreditNotes);
        else
            toolbarTitle = this.getString(R.string.LblText_Payments);

        setupToolbars(true, false, true, true, true, null, new int[]{102}, toolbarTitle);
        try
        {
            // initViews must run after documentType is set and before loadInvoices, which reads
            // the cursor it opens.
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
        // A right swipe closes the screen without the dialog the back key shows.
        finishActivity();
    }

    @Override
    public void onSwipeLeft() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key returns true through confirmExit, so the system does not finish the
        // activity; other keys return false without reaching super.
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            return confirmExit();
        }
        return false;
    }
    
    @Override
    public void onSearchQueryChanged(String text)
    {
        // Stores the text before filtering, then saves it to history after the list has been
        // rebound.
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
            // Old matches are dropped first so they never mix with those of the new query.
            filteredInvoices.clear();

            // With no full list, the filtered list stays empty and the current adapter is kept.
            if (invoices == null) return;

            try
            {
                for(int i=0, length=invoices.size(); i<length; i++)
                {
                    InvoiceV2 invoice = invoices.get(i);

                    // Prefix and number are joined without a hyphen and compared as an upper-cased
                    // substring: prefix CN with number 7 gives CN7, so "cn" or "7" match, but
                    // "CN-7" does not. A null prefix becomes "null".
                    String query = invoice.getInvoicePrefix() + invoice.getInvoiceNumber();
                    
                    if(!filterText.equals("") && (String.valueOf(invoice.getInvoiceNumber()).equals(filterText)
                            || query.toUpperCase().contains(filterText.toString().toUpperCase())))
                        filteredInvoices.add(invoice);
                }
                // An empty search adds nothing in the loop and restores the full list; any other
                // text shows the matches, possibly none.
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
            // A fresh static list is assigned here, and loadInvoices fills it.
            invoices = new ArrayList<>();
            new ArrayList<>();
            filteredInvoices = new ArrayList<>();

            final TextView balanceHeader = findViewById(R.id.tvBalance);
            final TextView paidHeader = findViewById(R.id.tvPaidFooter);
            listView = findViewById(R.id.list);
            
            // The query gets the type read from the intent, so the same screen lists different
            // rows per type.
            cursor = new CollectionPosting(CollectionCreditNotesV2.this).getPendingCreditNotes(documentType);
            // Runs only if the query returned without an exception; otherwise the denomination
            // arrays keep their previous contents.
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
            // Cleared first so repeating the load does not duplicate rows; a null cursor still
            // binds the empty list.
            invoices.clear();

            if (cursor != null)
            {
                // On an empty result moveToFirst is false, and nothing is added.
                if (cursor.moveToFirst())
                {
                    do
                    {
                        InvoiceV2 invoice = new InvoiceV2();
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
                        // A missing DueDate column gives index -1 and getString throws. That ends
                        // the loop before close and binding, and the error is logged.
                        invoice.setDueDate(cursor.getString(cursor.getColumnIndex("DueDate")));

                        invoice.setSelected(false);

                        invoices.add(invoice);
                    }while (cursor.moveToNext());
                }
                // Closed after reading, so a second load needs a new cursor from initViews.
                cursor.close();
            }
            // Binds the full list; later searches replace this adapter through applyFilter.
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
        // Not cancelable, so only OK or Cancel dismisses the dialog.
        builder.setMessage(this.getString(R.string.Msg_DoUWantGoBack))
                .setCancelable(false)
                .setPositiveButton(this.getString(R.string.LblText_Ok), new app.ui.ThrottledDialogClickListener()
                {
                    @Override
                    public void onThrottledDialogClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                        // Dismisses first, then finishes the screen through the static helper.
                        closeActivity(CollectionCreditNotesV2.this);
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
        // Returns as soon as the dialog is shown, so the back key counts as handled whatever the
        // user picks.
        return true;
    }

    public final void setListAdapter(ArrayList<InvoiceV2> list)
    {
        try
        {
            // Each call builds a new adapter that keeps the given list reference without copying
            // it.
            final InvoiceAdapterV2 adapter = new InvoiceAdapterV2(this, R.layout.collection_main, list);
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
    public static void closeActivity(CollectionCreditNotesV2 instance) {
        instance.finishActivity();
    }

    public final void loadDenominations()
    {
        try
        {
            // The configured list sets the length of the count and amount arrays.
            denominations =  LocationConfig.getDenominations();

            denominationCounts = new int[denominations.length];
            denominationAmounts = new double[denominations.length];

            for (int i = 0; i < denominations.length; i++)
            {
                // Copies from AppConstants at the same index, so those arrays must be at least as
                // long as the configured list. Otherwise the exception is logged and the remaining
                // slots stay zero.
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

    public class InvoiceV2 {
        /**
         * Only these fields and dueDate hold data; the adapter reads them for display, and
         * applyFilter reads prefix and number.
         */
        public String invoicePrefix;
        public int invoiceNumber;
        public String invoiceDate;
        public double totalAmount;
        public double balance;
        public double paidAmount;

        /**
         * Raw due-date text from the cursor, formatted only when a row is drawn.
         */
        public String dueDate;


        public void setInvoicePrefix(String invoicePrefix) {
            this.invoicePrefix = invoicePrefix;
        }

        public void setInvoiceNumber(int invoiceNumber) {
            this.invoiceNumber = invoiceNumber;
        }

        public void setDueDate(String dueDate) {
            this.dueDate = dueDate;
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

        public String getDueDate() {
            return dueDate;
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
     * Adapter over the list passed by setListAdapter. Rows inflate collection_mainv2 and keep a
     * ViewHolderV2 in their tag for reuse.
     */
    public class InvoiceAdapterV2 extends BaseAdapter
    {
        public ArrayList<InvoiceV2> invoices = null;
        public InvoiceAdapterV2(Context context, int textViewResourceId, ArrayList<InvoiceV2> data)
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
            // Size of the wrapped list, so an empty match list shows no rows.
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
                ViewHolderV2 holder;
                // Inflates and looks up views only for a new row; reused rows get their holder
                // back from the tag.
                if(convertView == null)
                {
                    holder = new ViewHolderV2();
                    final LayoutInflater inflater = (LayoutInflater)CollectionCreditNotesV2.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.collection_mainv2, null);
                    holder.invoiceNoView = convertView.findViewById(R.id.tvInvNo);
                    holder.amountView = convertView.findViewById(R.id.tvAmountRow);
                    holder.paidView = convertView.findViewById(R.id.tvPaidRow);
                    holder.balanceView = convertView.findViewById(R.id.tvBalRow);
                    holder.dateView = convertView.findViewById(R.id.tvInvDate);

                    TextView tvTypeRow =  convertView.findViewById(R.id.tvTypeRow);
                    ImageView imgSelectInvoice =  convertView.findViewById(R.id.imgSelectInvoice);
                    TextView tvCollRow =  convertView.findViewById(R.id.tvCollRow);
                    LinearLayout linCollectionMainV2 =  convertView.findViewById(R.id.linCollectionMainV2);

                    // Of the extra views found here, only the due-date view is kept in the holder.
                    holder.dueDateView = convertView.findViewById(R.id.tvDueDate);
                    ImageView imgInvoiceType =  convertView.findViewById(R.id.imgInvoiceType);

                    convertView.setTag(holder);
                }
                else {
                    holder = (ViewHolderV2) convertView.getTag();
                }
                // A reused view without a tag yields a null holder; binding is then skipped and
                // the view is returned as it is.
                if (holder != null)
                {
                    final InvoiceV2 invoice = invoices.get(position);
                    // The label uses a hyphen, as in CN-7, which the search text in applyFilter
                    // lacks.
                    holder.invoiceNoView.setText(invoice.getInvoicePrefix() + "-" + invoice.getInvoiceNumber());
                    holder.amountView.setText(AppUtils.formatDouble(invoice.getTotalAmount()));
                    holder.paidView.setText(AppUtils.formatDouble(invoice.getPaidAmount()));
                    holder.balanceView.setText(AppUtils.formatDouble(invoice.getBalance()));
                    try
                    {
                        String formattedDate = AppUtils.getFormattedDateFull(invoice.getInvoiceDate(), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);
                        // Both dates share one try, and the due date is formatted before either
                        // text is set. If either date fails, neither text changes, and a recycled
                        // row keeps its earlier dates.
                        String dueDate =  AppUtils.getFormattedDateFull(invoice.getDueDate(), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);
                        holder.dueDateView.setText(dueDate);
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
     * Holds the row views looked up at inflation, including the due-date view.
     */
    public class ViewHolderV2
    {
        public TextView invoiceNoView, amountView, paidView, balanceView, dateView;


        public TextView dueDateView;
    }
    //endregion
}
