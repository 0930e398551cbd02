/*
 * Shows an expandable list of orders from SalesReportQueries, one group row per order (customer,
 * quantity or line count, amount), with item rows loaded by transaction key each time a group's
 * children are counted or drawn. When created with the checkbox flag, orders can be ticked, and
 * the next toolbar item draws the ticked orders into a PDF and hands its path back to the calling
 * activity. The print and save-as-PDF items open a chooser between a sales summary and a daily
 * sales report, built from lists loaded in onCreateView. The PDF methods share the document, page,
 * canvas, paints, currentHeight and pageNumber fields.
 */
package app.promotion.ui;

import app.data.AppStartup;
import app.data.LocationConfig;
import app.data.SalesReportQueries;
import app.data.TaxCalculator;
import app.model.OrderModels;
import app.printing.PrintAdapter;
import app.report2.DailySalesPdfReport;
import app.report2.SalesReportGenerator;
import app.report2.SalesSummaryReport;
import app.report2.SummaryPdfReport;
import app.ui.BaseExpandableAdapter;
import app.ui.ThrottledMenuItemClickListener;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.evdenor.xnappsales.ulph.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public  class OrderReportFragment extends Fragment {

    /**
     * Horizontal positions, in points on the 595-point-wide page, where the PDF drawing code
     * places the customer, quantity, amount and page-number text.
     */
    public float customerX = 20, qtyX = 355, amountX = 497, pageNoX =480;
    private static final String ARG_PARAM1 = "param1";
    private static final int MENU_PRINT = 1;
    private static final int MENU_SAVE_PDF = 2;
    /**
     * Static, so the value from the most recently created fragment applies to every instance. It
     * decides whether group rows show checkboxes and whether the next menu item is made visible.
     */
    public static boolean showcheckbox ;
    /**
     * Percentage added to each item amount in loadOrderItems when the tax-inclusive flag is 1. It
     * is replaced by the header tax of whichever order was loaded last.
     */
    public  double taxRate =0;
    /**
     * One map per order, keyed by arrayKeys. The adapter receives this same list as its
     * parentRows.
     */
    public ArrayList<HashMap<String, String>> OrderRows;
    /**
     * Holds the same map objects as OrderRows. contains and remove compare maps by their entries.
     */
    public ArrayList<HashMap<String, String>> selectedRows = new ArrayList<HashMap<String, String>>();
    /**
     * Both lists are emptied by initViews and then replaced in onCreateView. showExportDialog
     * reads them.
     */
    public ArrayList<HashMap<String, String>> summaryRows;
    public ArrayList<OrderModels.OrderLine2> dailyItems;
    public  View rootView;
    public ExpandableListView listView1;
    public OrderExpandableAdapter adapter;
    public boolean fromRepair;
    public String selectedReport;
    /**
     * Index 1 holds either the line count or the total quantity, depending on lineCountMode. Index
     * 3 is parsed as an int to look up an order's items.
     */
    public final String[] arrayKeys = new String[] { "customerName", "TSLD", "amount", "transKey", "discount" };
    public TextView txtTotalCount;
    public PdfDocument pdfDocument;
    public PdfDocument.Page page;
    public Canvas canvas;
    public PdfDocument.PageInfo pageInfo;
    public Typeface depTypeRgular;
    public Typeface depTypeBold;
    public Paint textPainter = new Paint();
    public Paint txtPainter2 = new Paint();
    /**
     * Baseline y of the next PDF text line, advanced by textHeight per line. It is reset to 0 only
     * when startNewPageIfFull opens a new page.
     */
    public float currentHeight = 0;
    public float textHeight = 15;
    /**
     * Below this many lines, computePageCount reports a single page.
     */
    public int maxLinePerPage = 10;
    /**
     * Extra lines added to the line count before pages are computed.
     */
    public int pendingPrintLine=0;
    public String pageno = "Page :";
    public int pageNumber = 1;
    /**
     * Number of underscores in each horizontal rule drawn across the PDF.
     */
    public int maxChars = 113;
    public Paint headerTextPainter = new Paint();

    public OrderReportFragment() {
        // Required empty public constructor
    }

    /**
     * The flag goes into the arguments bundle so it survives the fragment being re-created.
     * onCreate reads it back.
     */
    public static OrderReportFragment newInstance(boolean showcheckbox) {
        OrderReportFragment fragment = new OrderReportFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, showcheckbox);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            // Writes the static field, which affects every instance of this fragment.
            showcheckbox = getArguments().getBoolean(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_reports_order_layout, container, false);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar_footer);
        toolbar.inflateMenu(R.menu.menu_toolbar_footer);
        // Print and save-PDF are added in code. item_next already comes from the inflated menu and
        // is only made visible here.
        int[] menuItemIds = { R.id.item_next, MENU_PRINT, MENU_SAVE_PDF };
        addMenuItems(toolbar.getMenu(), menuItemIds);
        // Clicks go through the throttled listener before reaching onToolbarItemSelected.
        toolbar.setOnMenuItemClickListener(new ThrottledMenuItemClickListener() {
            @Override
            public boolean onThrottledMenuItemClick(MenuItem item) {
                return OrderReportFragment.this.onToolbarItemSelected(item);
            }
        });
        // initViews must run first, because it sets fromRepair, listView1, OrderRows and
        // txtTotalCount, which loadReportData uses. It also empties the summary and daily lists,
        // which are only filled afterwards.
        initViews();
        loadReportData();
        SalesReportQueries salesReportQueries= new SalesReportQueries(getActivity());
        summaryRows = salesReportQueries.loadSalesSummaryData();
        dailyItems = salesReportQueries.loadDailySalesReport();
        return rootView;
    }

    /**
     * Uses maxLinePerPage as the threshold. If computePageCount throws, the error is logged and 0
     * is returned.
     */
    public final int getTotalPageCount(int totalpages) {
        int totalPage = 0;
        try {
            totalPage = computePageCount(totalpages, maxLinePerPage);
        } catch (Exception ex) {
            FileLogger.logException("getTotalPageCount", ex, getClass().getSimpleName());
        }
        return totalPage;
    }

    private boolean isSelectable() {
        return showcheckbox;
    }


    public final void initViews(){
        // The CALLING_FROM_REPAIR extra defaults to false. It is passed to every query and decides
        // whether the database is closed afterwards.
        fromRepair = getActivity().getIntent().getBooleanExtra("CALLING_FROM_REPAIR",false);
        listView1 =  rootView.findViewById(R.id.expandableListView_ReportsOrder);
        OrderRows = new ArrayList<HashMap<String, String>>();
        txtTotalCount = rootView.findViewById(R.id.txt_TotalCount);
        summaryRows = new ArrayList<HashMap<String, String>>();
        dailyItems = new ArrayList<OrderModels.OrderLine2>();
    }

    /**
     * Reads one row per order from the cursor, sums the amounts (and the line counts when
     * lineCountMode is 1), binds the adapter and writes the totals text. Any exception is logged
     * and ends the load where it happened.
     */
    public final void loadReportData(){

        try {
            String nameCol = "CustomerNameA";
            String nameColumn ="CustomerName";
            double totalAmount =0;
            int totalLines =0;
            SalesReportQueries salesReportQueries= new SalesReportQueries(getActivity());
            Cursor cur= salesReportQueries.getB2BOrderReport(fromRepair);
            // With no language or English selected, CustomerName is read first and CustomerNameA
            // is the fallback. Any other language reverses the order.
            if(AppSettings.language==null|| AppSettings.language.length()==0||
                    AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))){
                    nameCol = "CustomerName";
                    nameColumn ="CustomerNameA";
            }

            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        HashMap<String, String> map = new HashMap<String, String>();
                        String customerName = cur.getString(cur.getColumnIndex(nameCol));
                        // A null or empty name in the preferred column falls back to the other
                        // column.
                        if(customerName == null || customerName.length() == 0) {
                            customerName = cur.getString(cur.getColumnIndex(nameColumn));
                        }
                        String tlsd = cur.getString(cur.getColumnIndex("TLSD"));
                        String totalqty = cur.getString(cur.getColumnIndex("TotalQty"));
                        double amount = cur.getDouble(cur.getColumnIndex("Amount"));
                        String transkey = cur.getString(cur.getColumnIndex("InternalDocumentNo"));
                        totalAmount =totalAmount+amount;
                        map.put(arrayKeys[0], customerName);
                        // In line-count mode, TLSD is stored and summed. A null or non-integer
                        // TLSD throws here, which ends the load in the catch below before the
                        // adapter is set.
                        if(AppSettings.lineCountMode==1){
                         map.put(arrayKeys[1],tlsd);
                         totalLines=totalLines+Integer.parseInt(tlsd);
                        }else{
                         map.put(arrayKeys[1], totalqty);
                        }

                        // Each shown amount is rounded to getSequenceLength() decimals, while
                        // totalAmount accumulates the unrounded values.
                        map.put(arrayKeys[2], AppUtils.formatDouble(AppUtils.roundDecimal(amount,
                                AppStartup.getSequenceLength())));
                        map.put(arrayKeys[3], transkey);
                        OrderRows.add(map);
                    } while (cur.moveToNext());
                }
                cur.close();
                // The adapter gets the OrderRows list itself, so parentRows and OrderRows are the
                // same object.
                adapter = new OrderExpandableAdapter(OrderRows.size(), OrderRows ,1);
                listView1.setAdapter(adapter);

                // In line-count mode, the quantity column heading becomes "#". The footer reads
                // total amount, then the SKU label with the summed lines, then the size label with
                // the number of orders. For example, 3 orders with TLSD 4, 2 and 5 give 11 after
                // the SKU label and 3 after the size label.
                if(AppSettings.lineCountMode==1){
                   TextView listTitleQty = rootView.findViewById(R.id.lstTitleTextQty);
                   listTitleQty.setText("#");
                   txtTotalCount.setText(AppUtils.formatDouble(
                           AppUtils.roundDecimal(totalAmount,AppStartup.getSequenceLength()))
                              +"     "+ getString(R.string.LblText_sku)+totalLines
                           +"     "+getString(R.string.LblText_Size)+OrderRows.size());
                }else {
                    txtTotalCount.setText(AppUtils.formatDouble(AppUtils.roundDecimal(totalAmount, AppStartup.getSequenceLength())));
                }
                // In repair mode, the database is closed after each query. loadOrderItems does the
                // same.
                if(fromRepair) {
                    salesReportQueries.database.closeDatabase();
                }
            }
        }
        catch (Exception ex) {
            FileLogger.logException("loadReportsOrderData", ex, getClass().getSimpleName());
        }
    }

    /**
     * Print and save-PDF both open the report chooser, differing only in the saveAsPdf flag. The
     * next item exports the selection. Returns true when the item was handled here, false
     * otherwise.
     */
    public boolean onToolbarItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if(id==MENU_PRINT){
            boolean saveAsPdf = false;
             printReport(saveAsPdf);
             return true;
        }else if(id==MENU_SAVE_PDF){
            boolean saveAsPdf = true;
            printReport(saveAsPdf);
            return true;
        }else if (id == R.id.item_next) {
            try {
                // An empty report is checked before the selection, so with no orders the no-report
                // message wins even if the selection is empty.
                if (OrderRows.size() == 0) {
                    Toast.makeText(getActivity(), getString(R.string.Chat_Msg_NoReport), Toast.LENGTH_SHORT).show();
                } else if (selectedRows.size() > 0) {
                    // mkdir creates only the Report folder itself, not any missing parent folders.
                    File main = new File(AppConstants.baseDir + "/Chat/" + "/Report");
                    if (!main.exists()) {
                        main.mkdir();
                    }
                    // The name is built from the current date and time, so each export writes a
                    // new file.
                    String reportname = "Order_" + AppUtils.formatCurrentDate("ddMMyyyHHmmss");
                    String msg = createReportPdf(selectedRows, reportname);
                    // An empty path means createReportPdf failed. The activity stays open, and the
                    // click still counts as handled.
                    if (msg.length() == 0)
                        return true;
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("filePath", msg);
                    intent.putExtras(bundle);
                    // The caller reads the PDF location from the "filePath" extra.
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else
                    Toast.makeText(getActivity(), getString(R.string.Chat_Msg_NoSelectedReport), Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                FileLogger.logException("onToolBarMenuItemSelected", ex, getClass().getSimpleName());
            }
            return true;
        }
        return false;
    }

    /**
     * Print is added only when the base currency format contains PRINT_ACCESS_CODE. Save-PDF
     * additionally needs the PDF flag to be 1. orderValue grows only when an item is added, so
     * print always sorts before PDF. An exception is logged, and items added before it stay in the
     * menu.
     */
    @SuppressLint("AlwaysShowAction")
    public void addMenuItems(Menu menu, int[] menuItems) {
        try {
            int orderValue = 0;
            MenuItem item;
            for (int id : menuItems) {
                switch (id) {
                    case MENU_PRINT:
                        if (LocationConfig.getBaseCurrencyFormat().contains(AppConstants.PRINT_ACCESS_CODE)) {
                            item = menu.add(1, id, orderValue++, R.string.TitleText_Print);
                            item.setIcon(R.drawable.action_print);
                            androidx.core.view.MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        }
                        break;
                    case MENU_SAVE_PDF:
                        if (LocationConfig.getBaseCurrencyFormat().contains(AppConstants.PRINT_ACCESS_CODE)
                                && LocationConfig.getPdfEnabledFlag() == 1) {
                            item = menu.add(2, id, orderValue++, R.string.MenuBtnText_SaveAsPDF);
                            item.setIcon(R.drawable.action_pdf);
                            androidx.core.view.MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        }
                        break;
                    case R.id.item_next:
                        if (isSelectable()) {
                            MenuItem nextMenu = menu.findItem(R.id.item_next);
                            nextMenu.setVisible(true);
                        }
                        break;
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("onPrepareOptionsMenu", ex, getClass().getSimpleName());
        }
    }

    /**
     * Groups are orders. Each group with items has one more child than it has items, because child
     * 0 is a bold header row. For example, an order with 3 items has 4 children, and children 1 to
     * 3 show items 0 to 2.
     */
    public class OrderExpandableAdapter extends BaseExpandableAdapter {

        public ArrayList<HashMap<String, String>> parentRows = new ArrayList<HashMap<String, String>>();

        public OrderExpandableAdapter(int count, ArrayList<HashMap<String, String>> rows, int mChildModifier) {
            super(count, mChildModifier);
            try{
                this.parentRows=rows;
            }catch(Exception ex){
                FileLogger.logException("OrderExpandableAdapter", ex , this.getClass().getSimpleName());
            }
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // convertView is ignored: a new child view is inflated on every call.
            View cv =null;
            try {

                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                cv = inflater.inflate(R.layout.reports_order_expandable_childview, null);

                if (cv != null) {
                    ArrayList<ArrayList<String>> childRows = new ArrayList<ArrayList<String>>();
                    TextView txtCol1 = cv.findViewById(R.id.tvCode);
                    TextView txtCol2 = cv.findViewById(R.id.tv1);
                    TextView txtCol3 = cv.findViewById(R.id.tv2);
                    TextView txtCol4 = cv.findViewById(R.id.tv3);
                    txtCol4.requestFocus();
                    // The order's items are queried from the database again on each child view.
                    ArrayList<OrderItem> list = loadOrderItems(Integer.valueOf(parentRows.get(groupPosition).get(arrayKeys[3])));
                    if (list.size() > 0) {

                        LinearLayout lstRow1 = cv.findViewById(R.id.lstRow1);
                        LinearLayout lstRow2 = cv.findViewById(R.id.lstRow2);
                        LinearLayout lstRow3 = cv.findViewById(R.id.lstRow3);

                        // Child positions above 0 are shifted down by one to skip the header row.
                        if (childPosition > 0) {
                            if (LocationConfig.getShortDescriptionFlag() == 1) {
                                txtCol1.setText(list.get(childPosition - 1).getShortDescription());
                            } else {
                                txtCol1.setText(list.get(childPosition - 1).getItemCode());
                            }
                            txtCol2.setText(list.get(childPosition - 1).getDescription());
                            txtCol3.setText(list.get(childPosition - 1).getQty());
                            String amount= AppUtils.formatDouble(AppUtils.roundDecimal(list.get(childPosition - 1).getAmount(),AppStartup.getSequenceLength()));
                            // A free good gets the free-goods label in brackets, and a promotion
                            // gets "(P)". Only other items show a positive discount, in brackets
                            // on a second line.
                            if(list.get(childPosition - 1).getIsFreeGood().equals("1")){
                                txtCol4.setText(amount+ "("+getString(R.string.LblText_OrdSummaryF)+")");
                            }else if(list.get(childPosition - 1).getIsPromo().equals("1")){
                                txtCol4.setText(amount+ "(P)");
                            }else{
                                double dvalue=  AppUtils.convertStringToDouble(list.get(childPosition - 1).getDiscount());
                                String disvalue = AppUtils.formatDouble(dvalue);
                                if(dvalue>0){
                                    txtCol4.setText(amount +"\n("+ disvalue +")");
                                }else {
                                    txtCol4.setText(amount);
                                }
                            }
                        } else {
                            // The header row hides the third row and the description column, and
                            // bolds the remaining columns, which keep the text set in the layout.
                            lstRow3.setVisibility(View.GONE);
                            txtCol2.setVisibility(View.GONE);
                            txtCol1.setTypeface(null, Typeface.BOLD);
                            txtCol3.setTypeface(null, Typeface.BOLD);
                            txtCol4.setTypeface(null,  Typeface.BOLD);
                        }
                    }
                 }

            }

            catch(Exception ex){
             FileLogger.logException("getChildView", ex , OrderExpandableAdapter.class.getSimpleName());
            }

            return cv;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // An order with no items reports 0 children, so it has no header row either.
            int childCount = 0;
            ArrayList<OrderItem> orderItems
                    = loadOrderItems(Integer.valueOf(parentRows.get(groupPosition).get(arrayKeys[3])));
            if(orderItems.size()>0){
                childCount = orderItems.size()+1;
            }
            return childCount;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            try {
                ViewHolder holder = null;
                // A new row stores its views in a ViewHolder tag, and a recycled row reuses them.
                if (convertView == null) {
                    holder = new ViewHolder();
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.reports_order_expandablelist_layout, null);


                    holder.txtCol1 = convertView.findViewById(R.id.tv1);
                    holder.txtCol2 = convertView.findViewById(R.id.tv2);
                    holder.txtCol3 = convertView.findViewById(R.id.tv3);
                    holder.chkbox = convertView.findViewById(R.id.cbSelection);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                if (isSelectable()) {
                    holder.chkbox.setVisibility(View.VISIBLE);
                    // The listener for this position is attached before setChecked. Restoring the
                    // state then fires the new listener with the current position, so the
                    // selection of the row the view showed before is not changed.
                    holder.chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            if (isChecked) {
                                // rebinding a recycled row re-fires this listener
                                if (!selectedRows.contains(parentRows.get(groupPosition))) {
                                    selectedRows.add(parentRows.get(groupPosition));
                                }
                            } else {
                                selectedRows.remove(parentRows.get(groupPosition));
                            }
                        }
                    });

                    if (selectedRows.contains(parentRows.get(groupPosition))) {
                        holder.chkbox.setChecked(true);
                    } else {
                        holder.chkbox.setChecked(false);
                    }
                }

                if (holder != null) {
                    holder.txtCol1.setText(parentRows.get(groupPosition).get(arrayKeys[0]));
                    holder.txtCol2.setText(parentRows.get(groupPosition).get(arrayKeys[1]));
                    holder.txtCol3.setText(parentRows.get(groupPosition).get(arrayKeys[2]));
                    // The discount is read from arrayKeys[4]. A positive value is shown in
                    // brackets under the amount.
                    double dvalue=  AppUtils.convertStringToDouble(parentRows.get(groupPosition).get(arrayKeys[4]));
                    if(dvalue>0){
                        holder.txtCol3.setText(parentRows.get(groupPosition).get(arrayKeys[2])+"\n("+ AppUtils.formatDouble(dvalue)+")");
                    }else {
                        holder.txtCol3.setText(parentRows.get(groupPosition).get(arrayKeys[2]));
                    }
                }
            }catch(Exception ex){
                FileLogger.logException("getGroupView", ex , OrderExpandableAdapter.class.getSimpleName());
            }
            return convertView;

        }

    }

    /**
     * Caches a group row's views in its tag so that getGroupView does not look them up again.
     */
    public class ViewHolder {
        public TextView txtCol1;
        public TextView txtCol2;
        public TextView txtCol3;
        public CheckBox chkbox;
    }

    /**
     * Loads the item lines of one transaction, in cursor order. Free-good lines with the same item
     * code are merged into one. On an exception, it returns the items collected so far. Each call
     * opens its own SalesReportQueries.
     */
    public final ArrayList<OrderItem> loadOrderItems(int transKey) {

        ArrayList<OrderItem> orderItem = new ArrayList<OrderItem>();
        String descColumn = "ItemDescriptionA";
        String nameColumn ="ItemDescription";

        SalesReportQueries salesReportQueries=null;
        try {
            salesReportQueries= new SalesReportQueries(getActivity());
            // When tax is inclusive, the header tax is looked up through the customer id returned
            // for this transaction. For example, a TotalValue of 100 with a taxRate of 5 becomes
            // 105.
            if(LocationConfig.getTaxInclusiveFlag()==1){
               int tcTranskey =salesReportQueries.getCustomerIdByTransactionKey(transKey,fromRepair);
                TaxCalculator calculator = new TaxCalculator(getActivity());
                taxRate= calculator.getHeaderTax(tcTranskey);
            }
            Cursor cur= salesReportQueries.getItemAmountsForCustomer(transKey,fromRepair);

            // With no language or English selected, ItemDescription becomes the description and
            // ItemDescriptionA the name. Any other language swaps them.
            if (AppSettings.language==null || AppSettings.language.length()==0 ||
                    AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                descColumn = "ItemDescription";
                nameColumn ="ItemDescriptionA";
            }
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        OrderItem item = new OrderItem();
                        item.setItemCode(cur.getString(cur.getColumnIndex("ItemCode")));
                        item.setDescription(cur.getString(cur.getColumnIndex(descColumn)));
                        item.setName(cur.getString(cur.getColumnIndex(nameColumn)));
                        item.setQty(cur.getString(cur.getColumnIndex("Qty")));
                        double dAmount = cur.getDouble(cur.getColumnIndex("TotalValue"));
                        if( LocationConfig.getTaxInclusiveFlag()==1){
                            dAmount = dAmount+(dAmount*taxRate/100);
                            item.setAmount(dAmount);
                        }else item.setAmount(dAmount);
                        item.setShortDescription(cur.getString(cur.getColumnIndex("ShortDescription")));
                        item.setDiscount(cur.getString(cur.getColumnIndex("Discount")));
                        item.setIsFreeGood(cur.getString(cur.getColumnIndex("IsFreeGood")));
                        int trasactionType=0;
                        // Reading TransactionType has its own catch, so a missing column leaves 0.
                        // Type 5 marks the line as a promotion.
                        try{
                            trasactionType= cur.getInt(cur.getColumnIndex("TransactionType"));
                        }catch (Exception e){ }
                        if(trasactionType==5){
                            item.setIsPromo("1");
                        }else item.setIsPromo("0");

                        // A null name becomes "", and an empty description takes the name, so the
                        // views always get a description string.
                        if (item.getName() == null)
                            item.setName("");
                        if (item.getDescription() == null || item.getDescription().length()==0)
                            item.setDescription(item.getName());

                        boolean alreadyExists = false;
                        try{
                          // A free good whose code already has a free-good entry is added to that
                          // entry instead of making a new row. For example, an existing "2" plus a
                          // line Qty of 3.0 gives 5, which UomHelper formats as the new quantity.
                          if(item.getIsFreeGood().equals("1")){
                        		for(int i=0;i<orderItem.size();i++){
                        			OrderItem existingItem = orderItem.get(i);
                        			String code = cur.getString(cur.getColumnIndex("ItemCode"));
                        			if(existingItem.getItemCode().equals(code) && existingItem.getIsFreeGood().equals("1")){
                        				alreadyExists = true;
                        				int qty = (int) cur.getDouble(cur.getColumnIndex("Qty"));
                        				qty = AppUtils.convertStringToInteger(existingItem.getQty())+qty;
                        				existingItem.setQty(UomHelper.setUnitDisplay(getActivity(),
                                                existingItem.getItemCode(),"",
                                                cur.getInt(cur.getColumnIndex("ItemTypeCode")),qty,false));
                        				orderItem.set(i, existingItem);
                        				break;
                        			}
                        		}
                        	}
                        }catch(Exception ex){
                        	FileLogger.logException("getOrderDesc-itemExists", ex , this.getClass().getSimpleName());
                        }

                        if(!alreadyExists){
                        	orderItem.add(item);
                        }
                    } while (cur.moveToNext());
                }
                cur.close();
            }
            // In repair mode, the database is closed after each item load.
            if(fromRepair) {
                salesReportQueries.database.closeDatabase();
            }
        } catch (Exception ex) {
            FileLogger.logException("getOrderDesc", ex , this.getClass().getSimpleName());
        }
        return orderItem;
    }

    /**
     * Item line shown in child rows and in the PDF. qty and shortDescription start as null, the
     * other text fields as "".
     */
    public class OrderItem {
        public String itemCode = "";
        public String description = "";
        public String name = "";
        public String discount="";
        public String isFreeGood="";
        public double amount;
        public String qty, shortDescription,isPromo="";

        public String getItemCode() {
            return itemCode;
        }

        public String getDescription() {
            return description;
        }

        public String getName() {
            return name;
        }

        public String getDiscount() {
            return discount;
        }

        public String getIsFreeGood() {
            return isFreeGood;
        }

        public String getIsPromo() {
            return isPromo;
        }

        public double getAmount() {
            return amount;
        }

        public String getQty() {
            return qty;
        }

        public String getShortDescription() {
            return shortDescription;
        }

        public void setItemCode(String deptName) {
            this.itemCode = deptName;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setIsFreeGood(String isFreeGood) {
            this.isFreeGood = isFreeGood;
        }

        public void setIsPromo(String isPromo) {
            this.isPromo = isPromo;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setQty(String qty) {
            this.qty = qty;
        }

        public void setShortDescription(String shortDescription) {
            this.shortDescription = shortDescription;
        }


    }

    /**
     * Only opens the report chooser. Any exception while building the dialog is logged.
     */
    public final void printReport(boolean saveAsPdf){
        try {
            showExportDialog(saveAsPdf);
        } catch (Exception ex) {
            FileLogger.logException("btnPrint",
                    ex , this.getClass().getSimpleName());
        }
    }

    /**
     * Rows and items go onto A4 pages (595 x 842 points), and a new page starts when the current
     * one is full. Drawing starts at whatever the currentHeight field already holds. When writing
     * throws, the error is logged and "" is returned, so the caller gets no path.
     */
    public final String createReportPdf(ArrayList<HashMap<String, String>>parentRow, String reportName) {
        String REPORT_PATH = "";
        try {
            REPORT_PATH = AppConstants.baseDir + "/Chat/" + "/Report/"+ reportName + ".pdf";
            File cusRepFile = new File(REPORT_PATH);
            new FileOutputStream(cusRepFile);

            // A new document, new fonts and new paint settings are set up on every call. The font
            // files are read from the app assets.
            pdfDocument = new PdfDocument();
            depTypeRgular = Typeface.createFromAsset(getActivity().getAssets(), "Garuda.ttf");
            depTypeBold = Typeface.createFromAsset(getActivity().getAssets(), "Garuda-Bold.ttf");

            // A4 size page.
            pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
            textPainter.setColor(Color.BLACK);
            textPainter.setTextSize(9);
            textPainter.setTypeface(depTypeRgular);


            txtPainter2.setColor(Color.BLACK);
            txtPainter2.setTextSize(9);
            txtPainter2.setTextAlign(Paint.Align.RIGHT);
            txtPainter2.setTypeface(depTypeRgular);


            headerTextPainter.setColor(Color.BLACK);
            headerTextPainter.setTextSize(12);
            headerTextPainter.setTypeface(depTypeBold);

            // The first page uses pageInfo, whose page number is 1.
            page = pdfDocument.startPage(pageInfo);
            canvas = page.getCanvas();

            String headerLable ="Code/Desc";
            String col2Value ="Qty";
            // pageno
            printPageNumber();
                // After printPageNumber, which starts from currentHeight 0, the page number sits
                // at y 75 and this rule at 105. The column headings go at 120, with a second rule
                // drawn on the same baseline under them.
                canvas.drawText(AppUtils.repeatString("_", maxChars), 15, currentHeight, textPainter);
                currentHeight += textHeight;
                String val = "Total Qty";
                if(AppSettings.lineCountMode==1){
                    val = "Total Lines";
                }
                canvas.drawText("Customer Name", customerX, currentHeight, headerTextPainter);
                canvas.drawText(val, qtyX, currentHeight, headerTextPainter);
                canvas.drawText("Amount", amountX, currentHeight, headerTextPainter);
                canvas.drawText(AppUtils.repeatString("_", maxChars), 15, currentHeight, textPainter);
                currentHeight += textHeight;
                // Each order costs one summary line, one rule line and two lines per item. A new
                // page starts when the next lines would not fit on the page height.
                for (int i = 0; i < parentRow.size(); i++) {
                    // Two lines are reserved before each order's summary row. If currentHeight
                    // plus 30 exceeds 842, a new page starts.
                    startNewPageIfFull(2);
                    canvas.drawText(parentRow.get(i).get(arrayKeys[0]), customerX, currentHeight, textPainter);
                    canvas.drawText(parentRow.get(i).get(arrayKeys[1]), qtyX, currentHeight, textPainter);
                    canvas.drawText(parentRow.get(i).get(arrayKeys[2]), amountX, currentHeight, textPainter);
                    currentHeight += textHeight;

                    // The order's items are queried again here, once for each order written to the
                    // PDF.
                    ArrayList<OrderItem> orderItems = loadOrderItems(Integer.valueOf(parentRow.get(i).get(arrayKeys[3])));
                    canvas.drawText(AppUtils.repeatString("_", maxChars), 15, currentHeight, textPainter);
                    currentHeight += textHeight;
                    canvas.drawText(headerLable, customerX, currentHeight, headerTextPainter);
                    canvas.drawText(col2Value, qtyX, currentHeight, headerTextPainter);
                    canvas.drawText("Value", amountX, currentHeight, headerTextPainter);

                    if (orderItems.size() > 0) {

                        for (int j = 0; j < orderItems.size(); j++) {
                            // The check is repeated before each item, so an order's items can
                            // continue onto the next page.
                            startNewPageIfFull(2);
                            canvas.drawText(AppUtils.repeatString("_", maxChars), 15, currentHeight, textPainter);
                            currentHeight += textHeight;
                            canvas.drawText(orderItems.get(j).getItemCode() + ",\n" + orderItems.get(j).getDescription(), customerX, currentHeight, textPainter);
                            canvas.drawText(orderItems.get(j).getQty(), qtyX, currentHeight, textPainter);
                            canvas.drawText(AppUtils.formatDouble(AppUtils.roundDecimal(orderItems.get(j).getAmount(),
                                    AppStartup.getSequenceLength())), amountX, currentHeight, textPainter);
                            currentHeight += textHeight;
                        }
                    }
                  canvas.drawText(AppUtils.repeatString("_", maxChars), 15, currentHeight, textPainter);
                    orderItems.clear();
                }
                // Column separators at x 15, 310, 450 and 580 run from y 106, just under the first
                // rule, to the last line plus 2. The += also moves currentHeight itself down by 2.
                canvas.drawLine(15, 106, 15, currentHeight += 2, textPainter);
                canvas.drawLine(310, 106, 310, currentHeight, textPainter);
                canvas.drawLine(450, 106, 450, currentHeight, textPainter);
                canvas.drawLine(580, 106, 580, currentHeight, textPainter);
               pdfDocument.finishPage(page);

            // try-with-resources closes the output stream after the document has been written.
            try (FileOutputStream pdfOut = new FileOutputStream(REPORT_PATH)) {
                pdfDocument.writeTo(pdfOut);
            }
        }catch(Exception ex) {
            FileLogger.logException("createReportPDF", ex , this.getClass().getSimpleName());
            // Resetting the path to "" is what tells onToolbarItemSelected that export failed.
            REPORT_PATH = "";
        }
        return REPORT_PATH;
    }

    /**
     * The total feeds the page count in printPageNumber and is taken from dailyItems.
     * getExtraLineText must not return null, and the text "null" means there is no extra line.
     */
    public final int countLines() {
        int lineCount=0;
        // each daily item takes two lines, three when it has extra text
        for (OrderModels.OrderLine2 item : dailyItems) {
            if (!item.getExtraLineText().equalsIgnoreCase("null")) {
                lineCount += 3;
            } else {
                lineCount += 2;
            }
        }
        return lineCount;
    }

    /**
     * Below the threshold, the result is 1. Otherwise, pages hold 22 lines and a partial page
     * counts as one. For example, 50 lines with pendingPrintLine 0 give 50 / 22 = 2 with 6 left
     * over, so 3 pages.
     */
    public final int computePageCount(int lineCount, int maxLinesPerPage) {
        int totalPages = 1;
        if (lineCount >= maxLinesPerPage) {
            int TopPagetotalLines = lineCount+pendingPrintLine;
            totalPages = TopPagetotalLines / 22;
            int remLine = TopPagetotalLines % 22;
            if (remLine > 0) {
                totalPages++;
                if (remLine > 22) totalPages++;
            }
        }
        return totalPages;
    }

    public final void advanceLine() {
        currentHeight = currentHeight + textHeight;}

    public final void advanceLines(int lines) {
        currentHeight = currentHeight + lines * textHeight;
    }

    /**
     * With an 842-point page and 15-point lines, a two-line request breaks once currentHeight
     * exceeds 812. The page's column lines are closed off, the page is finished, and the next one
     * starts with pageNumber + 1. Its page-number line leaves currentHeight at 105.
     */
    private void startNewPageIfFull(int lines) {
        if (currentHeight + lines * textHeight <= pageInfo.getPageHeight()) return;
        canvas.drawLine(15, 106, 15, currentHeight, textPainter);
        canvas.drawLine(310, 106, 310, currentHeight, textPainter);
        canvas.drawLine(450, 106, 450, currentHeight, textPainter);
        canvas.drawLine(580, 106, 580, currentHeight, textPainter);
        pdfDocument.finishPage(page);
        pageNumber++;
        page = pdfDocument.startPage(new PdfDocument.PageInfo.Builder(
                pageInfo.getPageWidth(), pageInfo.getPageHeight(), pageNumber).create());
        canvas = page.getCanvas();
        currentHeight = 0;
        printPageNumber();
    }
    /**
     * Draws, for example, "Page :2/3" seven lines below the current height. Five lines are skipped
     * before the text and two after it.
     */
    public final void printPageNumber() {
        try {
            advanceLines(5);
            String text = pageno + pageNumber + "/" + getTotalPageCount(countLines());

            canvas.drawText(text, pageNoX, currentHeight, textPainter);
            advanceLines(2);

        } catch (Exception ex) {
            FileLogger.logException("printPageNo", ex, getClass().getSimpleName());
        }
    }

 /**
  * The chosen label is stored in selectedReport, and OK acts on it. Printing builds a text report,
  * writes it to a file and sends it to PrintAdapter. Saving a PDF additionally needs the access
  * code, the PDF flag set to 1 and Android API 19 or later. An empty source list does nothing.
  */
 public final void showExportDialog(boolean saveAsPdf){

        final CharSequence[] items = {"Sales Summary Report", "Daily Sales Report"};
        // Cleared each time the dialog opens, so a pick from an earlier dialog does not carry
        // over.
        selectedReport ="";
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.Msg_Select_Report));
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The OK handler compares these label strings exactly, so the labels and the
                // comparisons must stay identical.
                selectedReport = items[item].toString();

            }
        });
        builder.setPositiveButton(getString(R.string.Msg_Ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                if(selectedReport.isEmpty()||selectedReport==null){
                }else if(selectedReport.equals("Sales Summary Report")){
                    if(summaryRows.size()>0){
                        if(!saveAsPdf) {
                            String report = new SalesSummaryReport().generateSummaryReport(getActivity(), summaryRows);
                            AppUtils.writeToFile(report,"SummaryReport.txt");
                            new PrintAdapter(getActivity()).printReport(report, "", "", "");
                        }else {
                            if (LocationConfig.getBaseCurrencyFormat().contains(AppConstants.PRINT_ACCESS_CODE)&& LocationConfig.getPdfEnabledFlag() == 1
                                    &&  android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                                 new SummaryPdfReport().generateSummaryReport(getActivity(), summaryRows);
                            }
                        }
                    }
                }else if(selectedReport.equals("Daily Sales Report")){
                    if(dailyItems.size()>0){
                        if(!saveAsPdf){
                            String report =  new SalesReportGenerator().generateReport(getActivity(), dailyItems);
                            AppUtils.writeToFile(report,"DailySalesReport.txt");
                            new PrintAdapter(getActivity()).printReport(report,"","","");
                        }else {
                            if (LocationConfig.getBaseCurrencyFormat().contains(AppConstants.PRINT_ACCESS_CODE)&& LocationConfig.getPdfEnabledFlag() == 1
                                                                 &&  android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                                        new DailySalesPdfReport().generatePdf(getActivity(), dailyItems);
                            }
                        }
                    }
                }else{
                    dialog.dismiss();
                }
                // The dialog is dismissed after every OK press, whatever was chosen.
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
