/*
 * Shows the day's collections as a list of customer, payment mode and amount rows, with cash,
 * cheque and optional MMT totals in a footer, and lets the user print the report or save it as a
 * PDF. onCreateView inflates the layout, then initViews binds the views and footer toolbar, then
 * loadReportData fills reportRows and sets a new adapter. The toolbar items go through
 * handleMenuItem to printReport, which builds a separate printRows list from a detail query. When
 * settings allow, a long press voids an untransmitted row and reloads the list, so reportRows must
 * keep list-view order.
 */
package app.promotion.ui;

import app.data.CustomerSession;
import app.data.LocationConfig;
import app.data.PromotionQuery2;
import app.data.RouteConfig;
import app.data.SalesReportQueries;
import app.data.VoidTransaction;

import app.report2.CollectionReportPdf;
import app.report2.DailyCollectionReport;
import app.report2.PrintLogStore;
import app.printing.PrintAdapter;
import app.ui.ListViewAdapter;
import app.ui.ThrottledMenuItemClickListener;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is the fragment of Collections Report.
 */
public class CollectionsReportFragment extends Fragment {

    // Variable for dashPattern
    public float[] dashPattern = {7f, 3.5f, 1.5f, 2f};

    /**
     * Set in onCreateView before initViews runs, because every view lookup goes through it.
     */
    public View rootView;
    public ListView reportListView;
    public ListViewAdapter adapter;
    /**
     * One map per cursor row with a non-null mode. The long-press handler indexes this list by
     * list position, so its order must match the adapter.
     */
    public ArrayList<HashMap<String, String>> reportRows;

    // VoidTransaction used for deleting previous transaction
    public VoidTransaction transactionStore = null;
    /**
     * loadReportData writes only one of totalView and mmtTotalCountView, chosen by
     * AppSettings.enableMmt.
     */
    public TextView cashTotalView, chequeTotalView, totalView, mmtCountView, mmtTotalCountView;
    /**
     * Filled by buildPrintRows, which clears it first. For that reason printReport assigns a new
     * list before each build.
     */
    public ArrayList<HashMap<String, String>> printRows;
    /**
     * Read from the host activity's intent in initViews and passed to both report queries. When it
     * is true, loadReportData also closes the query helper's database after reading.
     */
    public boolean callingFromRepair;


    /**
     * Fragment Constructor
     */
    public CollectionsReportFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    /**
     * The order matters: initViews must create reportRows and the list view before loadReportData
     * fills them. The long-press delete listener is attached only when parameter 206 is 1 or 2 and
     * the location enables long-press delete.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_reports_colln_layout, container, false);

        //Initialize views
        initViews();

        //Show collections report
        loadReportData();

        //Enable Long Press Delete option
        if ((RouteConfig.getParamByte206() == 1 || RouteConfig.getParamByte206() == 2) &&
                LocationConfig.getEnableLongPressDelete() == 1)
            setupLongClickDelete();

        return rootView;
    }

    /**
     * Binds the list, footer and toolbar views from rootView, so it can only run after inflation.
     * It also creates the VoidTransaction that deletions use.
     */
    public final void initViews(){
        // Defaults to false when the extra is absent.
        callingFromRepair = getActivity().getIntent().getBooleanExtra("CALLING_FROM_REPAIR", false);
        reportListView = (ListView) rootView.findViewById(R.id.listView_ReportsColln);
        reportRows = new ArrayList<HashMap<String, String>>();
        cashTotalView = (TextView)rootView.findViewById(R.id.txt_cashCount);
        chequeTotalView = (TextView)rootView.findViewById(R.id.txt_ChequeCount);
        totalView = (TextView)rootView.findViewById(R.id.txt_TotalCount);

        // Initialize transactionStore instance
        transactionStore = new VoidTransaction(getActivity());

        // mmt amount displaying views counter part and total part
        mmtCountView = (TextView) rootView.findViewById(R.id.txt_MMTCount);
        // When MMT is off, the MMT layout is hidden and the plain total label and value are made
        // visible. When MMT is on, only the layout is shown and the plain total keeps the
        // visibility its layout gives it.
        TextView mmtTotal = (TextView) rootView.findViewById(R.id.txt_Total);
        LinearLayout layoutMMT = (LinearLayout) rootView.findViewById(R.id.layputMMT);
        mmtTotalCountView = (TextView) rootView.findViewById(R.id.txt_TotalCountMMT);

        //Validate next boolean value and enable mmt amount display details
        if (AppSettings.enableMmt == 1) {
            layoutMMT.setVisibility(View.VISIBLE);
        } else{
            layoutMMT.setVisibility(View.GONE);
            mmtTotal.setVisibility(View.VISIBLE);
            totalView.setVisibility(View.VISIBLE);
        }

        Toolbar toolbar = (Toolbar)rootView.findViewById(R.id.toolbar_footer);
        toolbar.inflateMenu(R.menu.menu_toolbar_footer);
        // Adds menu ids 1 (print) and 2 (PDF) in code; handleMenuItem relies on these same ids.
        addToolbarItems(toolbar.getMenu(), new int[]{1, 2});
        // Every toolbar click is forwarded to handleMenuItem.
        toolbar.setOnMenuItemClickListener(new ThrottledMenuItemClickListener() {
            @Override
            public boolean onThrottledMenuItemClick(MenuItem item) {
                return handleMenuItem(item);
            }
        });
    }

    /**
     * This function shows collection data into the list view
     * for displaying on the screen.
     */
    public final void loadReportData(){
        try {
            // Clearing first makes a reload after a deletion rebuild the list instead of appending
            // duplicate rows.
            reportRows.clear();
            // These three keys are the adapter's columns. The other keys put in each map are read
            // by the long-press delete path.
            String[] collnReportHeaders = {"customerName", "mode", "amount"};
            double cashSum = 0;
            double chequeSum = 0;
            double mmtSum = 0;
            String customerNameA = null, customerName = null;
            String locale = AppSettings.language;
            // When a non-English language is set, CustomerNameA is read first and CustomerName is
            // the fallback; otherwise the order is reversed. For example, with English a row whose
            // CustomerName is blank shows CustomerNameA.
            if (locale != null && locale.length() != 0
                    && !locale.equalsIgnoreCase(getString(R.string.LblText_English))) {
                customerNameA = "CustomerName";
                customerName = "CustomerNameA";
            } else {
                customerNameA = "CustomerNameA";
                customerName = "CustomerName";
            }

            SalesReportQueries salesReportQueries = new SalesReportQueries(getActivity());
            Cursor cursor = salesReportQueries.getCollectionReport(callingFromRepair);

            // A null cursor leaves the adapter and the footer totals as they were.
            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, String> map = new HashMap<String, String>(); //multi key-value data

                        //customer Name
                        String name = cursor.getString(cursor.getColumnIndex(customerName));
                        if(name == null || name.length() == 0)
                            name = cursor.getString(cursor.getColumnIndex(customerNameA));

                        //Load collection mode data
                        String paymentMode = cursor.getString(cursor.getColumnIndex("Mode"));
                        // The displayed amount is formatted text; the sums below reread the raw
                        // double from the cursor.
                        String amount = AppUtils.formatDouble(cursor.getDouble(cursor.getColumnIndex("Amount")));

                        // A row with a null mode is skipped entirely: it is neither listed nor
                        // totaled.
                        if (paymentMode != null) {
                            // Set values in map
                            map.put(collnReportHeaders[0], name);
                            map.put(collnReportHeaders[1], paymentMode);
                            map.put(collnReportHeaders[2], amount);
                            map.put("DocumentNumber", cursor.getString(cursor.getColumnIndex("DocumentNumber")));
                            map.put("TransactionKey", cursor.getString(cursor.getColumnIndex("TransactionKey")));
                            map.put("DivisionID", cursor.getString(cursor.getColumnIndex("DivisionID")));
                            map.put("LoyaltyPoints", cursor.getString(cursor.getColumnIndex("LoyaltyPoints")));
                            map.put("customerID", cursor.getString(cursor.getColumnIndex("CustomerID")));
                            map.put("TransmitIndicator", cursor.getString(cursor.getColumnIndex("TransmitIndicator")));
                            // Modes are matched ignoring case. Example: Cash 100, Chq 50 and
                            // another mode 20 give a total of 170 with MMT enabled. With MMT
                            // disabled the third row is still listed but counted in no sum, so the
                            // total is 150.
                            if (paymentMode.compareToIgnoreCase("Cash") == 0)
                                cashSum = cashSum + cursor.getDouble(cursor.getColumnIndex("Amount"));
                            else if (paymentMode.compareToIgnoreCase("Chq") == 0)
                                chequeSum = chequeSum + cursor.getDouble(cursor.getColumnIndex("Amount"));
                            else if (AppSettings.enableMmt == 1) {
                                mmtSum = mmtSum + cursor.getDouble(cursor.getColumnIndex("Amount"));
                            }

                            // add list to list
                            reportRows.add(map);
                        }
                    } while (cursor.moveToNext());
                }
                // The cursor is closed once all rows are read and before the adapter is built.
                cursor.close();

                // Load the rows in listview with dashPattern
                adapter = new ListViewAdapter(getActivity(), R.layout.common_listview, collnReportHeaders, reportRows,
                        dashPattern, 3, 0xffffffff);

                // Set the adapter for report list in order to provide data to listView
                reportListView.setAdapter(adapter);

                //Assign collection value to summary in footer section
                cashTotalView.setText(AppUtils.formatDouble(cashSum));
                chequeTotalView.setText(AppUtils.formatDouble(chequeSum));
                mmtCountView.setText(AppUtils.formatDouble(mmtSum));
                // With MMT the footer total includes mmtSum; without it only cash and cheque are
                // added.
                if ( AppSettings.enableMmt==1 ) {
                    mmtTotalCountView.setText(AppUtils.formatDouble(cashSum + chequeSum + mmtSum));
                } else {
                    totalView.setText(AppUtils.formatDouble(cashSum + chequeSum));
                }
            }
            // This runs even when the cursor was null.
            if(callingFromRepair)
                salesReportQueries.database.close();
        } catch (Exception e) {
            // Failures are only logged; the user sees no message.
            FileLogger.logException("loadReportsCollnData", e, getClass().getSimpleName());
        }
    }

    /**
     * This function collects the collection data
     * for printing on the report
     */
    public final ArrayList<HashMap<String, String>> buildPrintRows(){
        // Precondition: printRows must already be non-null because it is cleared first. Unlike
        // loadReportData, this uses the detail query, keeps no totals and no amount column, and
        // adds invoice, prefix, cheque and balance fields for the report generators.
        try {
            printRows.clear();
            String[] reportHeaders = {"customerName", "mode", "amount"};
            String customerNameA = null, customerName = null;
            String locale = AppSettings.language;
            // Same name-column order rule as in loadReportData.
            if (locale != null && locale.length() != 0
                    && !locale.equalsIgnoreCase(getString(R.string.LblText_English))) {
                customerNameA = "CustomerName";
                customerName = "CustomerNameA";
            } else {
                customerNameA = "CustomerNameA";
                customerName = "CustomerName";
            }

            SalesReportQueries salesReportQueries = new SalesReportQueries(getActivity());
            Cursor cursor = salesReportQueries.getCollectionDetailReport(callingFromRepair);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, String> map = new HashMap<>(); //multi key-value data

                        // Each row is read in its own try block, so a failure is logged under this
                        // method's name and the rows gathered so far are returned.
                        try {
                            //customer Name
                            String name = cursor.getString(cursor.getColumnIndex(customerName));
                            if(name == null || name.length() == 0)
                                name = cursor.getString(cursor.getColumnIndex(customerNameA));

                            //Load collection mode data
                            String paymentMode = cursor.getString(cursor.getColumnIndex("Mode"));
                            // Rows with a null mode are left out, as in the displayed list.
                            if (paymentMode != null) {
                                // Set values in map
                                map.put(reportHeaders[0], name);
                                map.put(reportHeaders[1], paymentMode);
                                map.put("DocumentNumber", cursor.getString(cursor.getColumnIndex("DocumentNumber")));
                                map.put("TransactionKey", cursor.getString(cursor.getColumnIndex("TransactionKey")));
                                map.put("DivisionID", cursor.getString(cursor.getColumnIndex("DivisionID")));
                                map.put("LoyaltyPoints", cursor.getString(cursor.getColumnIndex("LoyaltyPoints")));
                                map.put("customerID", cursor.getString(cursor.getColumnIndex("CustomerID")));
                                map.put("TransmitIndicator", cursor.getString(cursor.getColumnIndex("TransmitIndicator")));
                                map.put("DocumentPrefix", cursor.getString(cursor.getColumnIndex("DocumentPrefix")));
                                map.put("InvoicePrefix", cursor.getString(cursor.getColumnIndex("InvoicePrefix")));
                                map.put("InvoiceNumber", cursor.getString(cursor.getColumnIndex("InvoiceNumber")));

                                map.put("BankDetails", cursor.getString(cursor.getColumnIndex("BankDetails")));
                                map.put("CheckNumber", cursor.getString(cursor.getColumnIndex("CheckNumber")));
                                map.put("CheckDate", cursor.getString(cursor.getColumnIndex("CheckDate")));
                                map.put("BalanceDueAmount", cursor.getString(cursor.getColumnIndex("BalanceDueAmount")));
                                map.put("AmountPaid", cursor.getString(cursor.getColumnIndex("AmountPaid")));

                                // add list to list
                                printRows.add(map);
                            }
                        } catch (Exception e) {
                            // A failing row stops reading the rest
                            FileLogger.logException("loadReportsCollnDataPrint", e, getClass().getSimpleName());
                            return printRows;
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            FileLogger.logException("loadReportsCollnDataPrint", e, getClass().getSimpleName());
        }

        // Returns the printRows list itself, which is empty when the cursor is null or has no
        // rows.
        return printRows;
    }

    /**
     * Does nothing unless the location's print options include REPORT_PRINT_OPTION.
     */
    public final void printReport(boolean pdfPrint){
        try{
            if (LocationConfig.getPrintOptions().contains(AppConstants.REPORT_PRINT_OPTION)) {
                printRows = new ArrayList<>();
                // buildPrintRows clears and fills this same list and returns it, so the assignment
                // keeps the same object.
                printRows = buildPrintRows();
                String htmlString = "";
                FileLogger.writeLog("btnPrint", getClass().getSimpleName(), 2, "NAV");

                try{
                    // The PDF generator is used only when a PDF was requested, the print format is
                    // 1 and the device runs API 19 or later. Otherwise, including a PDF request on
                    // an older device, the text report is generated, written to
                    // DailyCollectionReport.txt and sent to PrintAdapter.
                    if(pdfPrint && (LocationConfig.getPrintFormat() == 1) && (Build.VERSION.SDK_INT >= 19)) {
                        CollectionReportPdf pdfGenerator = new CollectionReportPdf();
                        pdfGenerator.generateReport(getActivity(), printRows);
                    } else {
                        DailyCollectionReport collectionReport = new DailyCollectionReport();
                        htmlString = collectionReport.generateReport(getActivity(), printRows);
                        AppUtils.writeToFile(htmlString, "DailyCollectionReport.txt");
                        PrintAdapter printAdapter = new PrintAdapter(getActivity());
                        printAdapter.printReport(htmlString, "", "", "");
                    }
                } catch (Exception e) {
                    FileLogger.logException("btnPrint", e, getClass().getSimpleName());
                }
            }
        }catch(Exception e){
            FileLogger.logException("btnPrint", e, getClass().getSimpleName());
        }
    }

    /**
     * position indexes reportRows, so it must come from the list state the user saw. The four ids
     * are parsed with Integer.valueOf; a missing or non-numeric value throws and is logged before
     * anything is voided.
     */
    public final void deletePreviousTransaction(int position) {
        try {
            // Void the transaction
            boolean isTransactionVoided = transactionStore.voidARTransaction(Integer.valueOf(reportRows.get(position).
                    get("TransactionKey")), Integer.valueOf(reportRows.get(position).get("DivisionID")),
                    Integer.valueOf(reportRows.get(position).get("LoyaltyPoints")),
                    Integer.valueOf(reportRows.get(position).get("customerID")));

            // The quota, the void indicator and the print log are updated only after
            // voidARTransaction reports success. The quota uses the current customer from
            // CustomerSession, not the row's customerID.
            if (isTransactionVoided) {
                //Restore promotion quota
                PromotionQuery2.updatePromotionQuota(getActivity(),
                        AppUtils.convertStringToInteger(reportRows.get(position).get("TransactionKey")),
                        CustomerSession.getCustomerId());

                // UPDATE VOID INDICATOR IN TRANSACTION HEADER
                transactionStore.updateVoidIndicator(Integer.valueOf(reportRows.get(position).get("TransactionKey")));

                // LOG VOIDED TRANSACTION FOR PRINTING
                PrintLogStore printLogStore = new PrintLogStore(getActivity());
                // The document number is logged from the same row whose transaction was voided.
                printLogStore.logDocumentNumber(reportRows.get(position).get("DocumentNumber"));
            }
        } catch (Exception e) {
            FileLogger.logException("deletePreviousData", e, getClass().getSimpleName());
        }
    }

    /**
     * Id 1 prints and id 2 prints as PDF, matching the ids added by addToolbarItems. Unknown ids
     * return false so the click is not handled here, while a failure is logged and still returns
     * true.
     */
    public boolean handleMenuItem(MenuItem item){
        try {
            switch(item.getItemId()){
                case 1:
                    printReport(false);
                    return true;

                case 2:
                    printReport(true);
                    return true;

            }
        } catch(Exception e){
            FileLogger.logException("onOptionsItemSelected2", e, this.getClass().getSimpleName());
            return true;
        }
        return false;
    }

    @SuppressLint("AlwaysShowAction")
    public void addToolbarItems(Menu menu, int[] itemIds){
        try{
            // counter advances only when an item is actually added, so menu order stays compact.
            // Each item's group id equals its item id.
            int counter = 0;
            for (int menuItemId : itemIds) {
                switch (menuItemId){
                    case 2:
                        // The PDF item also needs print format 1, matching the PDF branch in
                        // printReport. The print item below needs only the report print option.
                        if (LocationConfig.getPrintOptions().contains(AppConstants.REPORT_PRINT_OPTION) && (LocationConfig.getPrintFormat() == 1)) {
                            MenuItem item = menu.add(2, menuItemId, counter++, R.string.MenuBtnText_SaveAsPDF);
                            item.setIcon(R.drawable.action_pdf);
                            androidx.core.view.MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        }
                        break;

                    case 1:
                        if (LocationConfig.getPrintOptions().contains(AppConstants.REPORT_PRINT_OPTION)) {
                            MenuItem item = menu.add(1, menuItemId, counter++, R.string.TitleText_Print);
                            item.setIcon(R.drawable.action_print);
                            androidx.core.view.MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        }
                        break;
                }
            }
        }
        catch (Exception e) {
            FileLogger.logException("onPrepareOptionsMenu", e, this.getClass().getSimpleName());
        }
    }

    public final void setupLongClickDelete(){
        try{
            reportListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Only rows not yet transmitted can be deleted
                    if(Integer.valueOf(reportRows.get(position).get("TransmitIndicator")) == 0){
                        // position is captured as final so that Yes voids the row that was
                        // long-pressed. After voiding, the list is invalidated and reloadReport
                        // rebuilds reportRows and the adapter from the database.
                        new AlertDialog.Builder(getActivity())
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(getString(R.string.Msg_DelPrevVisit))
                                .setMessage(getString(R.string.Msg_DelPrevVisitMSG))
                                .setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deletePreviousTransaction(position);
                                        getListView(CollectionsReportFragment.this).invalidate();
                                        reloadReport(CollectionsReportFragment.this);
                                    }
                                }).setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (dialog != null)
                                            dialog.dismiss();
                                    }
                                }).show();
                    }
                    // Returning false leaves the long press unconsumed, whether or not the dialog
                    // was shown.
                    return false;
                }
            });
        }catch(Exception e){
            FileLogger.logException("setOnClickProperty", e, getClass().getSimpleName());
        }
    }

    /**
     * These static helpers take the fragment explicitly; the dialog handler calls getListView and
     * reloadReport through the outer instance.
     */
    public static void deleteRow(CollectionsReportFragment instance, int position){
        instance.deletePreviousTransaction(position);
    }

    public static void reloadReport(CollectionsReportFragment instance){
        instance.loadReportData();
    }

    /**
     * Returns the live reportRows list as a raw ArrayList.
     */
    public static ArrayList getReportRows(CollectionsReportFragment instance){
        return instance.reportRows;
    }

    public static ListView getListView(CollectionsReportFragment instance){
        return instance.reportListView;
    }
}
