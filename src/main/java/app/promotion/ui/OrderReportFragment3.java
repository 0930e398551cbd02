/*
 * Shows a customer-level order report as an expandable list, lets the user tick customers and
 * export them as a paginated PDF whose path is returned to the launching activity, and offers
 * printing or PDF output of a sales summary or daily sales report. onCreateView builds the footer
 * menu, calls initViews, then loadReportData, which fills reportRows from a cursor and binds
 * OrderExpandableAdapter; the summary and daily sales lists are loaded afterwards. Expanding a
 * customer or drawing its PDF section calls queryOrderItems with the row's transaction key to
 * fetch its item lines. The PDF fields (document, page, canvas, paints, yPosition, pageNumber) are
 * shared state: createReportPdf sets them up, and advanceLine, startNewPageIfFull and
 * printPageNumber rely on that setup.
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
import androidx.core.view.MenuItemCompat;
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
import android.os.Build;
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

/**
 * Order report screen (expandable customer list).
 */
public class OrderReportFragment3 extends Fragment {

    /**
     * Bundle key under which newInstance stores the selection flag and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Static, so one value is shared by every instance of this fragment; onCreate overwrites it
     * only when arguments are present, otherwise the previous value stays in effect. It controls
     * the row checkboxes and the visibility of the next action.
     */
    public static boolean selectionEnabled = false;
    /**
     * Keys of each report row map, by index: 0 customer name, 1 the count or quantity shown in the
     * second column, 2 the formatted amount, 3 the transaction key used to fetch item lines, 4 the
     * net-off amount.
     */
    public final String[] columnKeys = {"customerName", "TSLD", "amount", "transKey", "discount"};
    /**
     * Only used by calculatePageCount as a threshold: fewer total lines than this count as a
     * single page.
     */
    public int linesPerPage = 10;
    public String pageLabel = "Page :";
    /**
     * Number of underscores repeated to draw each horizontal divider across the PDF page.
     */
    public int dividerLength = 113;
    /**
     * Set by queryOrderItems when tax is enabled; being an instance field, it keeps the last
     * customer's rate between calls.
     */
    public double taxPercent = 0;
    public Paint text_paint = new Paint();
    public Paint text_paint_rightAlign = new Paint();
    /**
     * Current PDF page and its canvas; startNewPageIfFull replaces both when a page fills.
     */
    public PdfDocument.Page page;
    public Canvas canvas;
    public PdfDocument pdfDocument;
    /**
     * Size template for the first page; startNewPageIfFull copies its width and height for each
     * new page.
     */
    public PdfDocument.PageInfo pageInfo;
    public Typeface font_regular, font_bold;
    public View rootView;
    public ExpandableListView expandableList;
    public OrderExpandableAdapter adapter;
    /**
     * One map per customer row from loadReportData; the adapter holds this same list reference.
     */
    public ArrayList<HashMap<String, String>> reportRows;
    /**
     * Rows the user ticked; the checkbox listener in getGroupView adds and removes entries, and
     * the next action exports exactly these.
     */
    public ArrayList<HashMap<String, String>> selectedRows = new ArrayList<HashMap<String, String>>();
    /**
     * Read from the launching intent in initViews and passed to every query; when true, the query
     * helper's database is closed after each load.
     */
    public boolean callingFromRepair;

    public TextView totalCountText;
    /**
     * Vertical drawing position on the current PDF page, in points; advanced by advanceLine,
     * advanceLines and the final step of createReportPdf, and reset to 0 on each new page.
     */
    public float yPosition = 0;
    /**
     * Left x positions of the customer, quantity and amount columns and of the page number text;
     * the vertical rules at 15, 310, 450 and 580 drawn later frame these columns.
     */
    public float colCustomerX = 20, colQtyX = 355, colAmountX = 497, pageNoX = 480;
    public float lineHeight = 15;  // Adjust this value to control spacing between lines
    public Paint headerPaint = new Paint();
    public String selectedReport;
    /**
     * Data for the two reports offered by showReportSelectionDialog; initViews sets empty lists
     * and onCreateView replaces them with query results.
     */
    public ArrayList<HashMap<String, String>> summaryRows;
    public ArrayList<OrderModels.OrderLine2> pendingItems;
    /**
     * Extra lines added to the total before dividing into pages in calculatePageCount; zero unless
     * changed elsewhere.
     */
    public int pageLineOffset = 0;
    /**
     * Number of the current PDF page, starting at 1 and incremented on each page break.
     */
    public int pageNumber = 1;

    public OrderReportFragment3() {
        //Required empty public constructor
    }

    /**
     * Creates a new fragment instance.
     *
     * @return A new instance of this fragment.
     */
    public static OrderReportFragment3 newInstance(boolean param1) {
        // The framework keeps the arguments bundle across fragment re-creation; onCreate reads the
        // flag back from it.
        OrderReportFragment3 fragment = new OrderReportFragment3();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            selectionEnabled = getArguments().getBoolean(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reports_order_layout, container, false);

        Toolbar footerToolbar = (Toolbar) rootView.findViewById(R.id.toolbar_footer);
        footerToolbar.inflateMenu(R.menu.menu_toolbar_footer);

        // Requests the next action plus the print item (id 1) and the save-as-PDF item (id 2);
        // addMenuItems adds the last two only when settings allow, and onToolbarItemSelected
        // dispatches on these same ids.
        addMenuItems(footerToolbar.getMenu(), new int[]{R.id.item_next, 1, 2});

        // Taps pass to onToolbarItemSelected, whose return value reports whether the item was
        // handled.
        footerToolbar.setOnMenuItemClickListener(new ThrottledMenuItemClickListener() {
            @Override
            public boolean onThrottledMenuItemClick(MenuItem item) {
                return OrderReportFragment3.this.onToolbarItemSelected(item);
            }
        });

        // initViews must run first: it reads the repair flag and creates reportRows and the total
        // label that loadReportData uses.
        initViews();

        loadReportData();

        // These loads run after initViews, so they replace the empty lists it created; the report
        // dialog reads them later.
        SalesReportQueries salesReportQueries = new SalesReportQueries(getActivity());
        summaryRows = salesReportQueries.loadSalesSummaryData();
        pendingItems = salesReportQueries.loadDailySalesReport();

        return rootView;
    }

    public final void initViews() {
        //Read the repair flag from the launching intent
        Intent parentIntent = getActivity().getIntent();
        // Defaults to false when the extra is absent.
        callingFromRepair = parentIntent.getBooleanExtra("CALLING_FROM_REPAIR", false);

        expandableList = (ExpandableListView) rootView.findViewById(R.id.expandableListView_ReportsOrder);
        reportRows = new ArrayList<HashMap<String, String>>();

        totalCountText = (TextView) rootView.findViewById(R.id.txt_TotalCount);

        // Placeholders so the lists are not null before onCreateView replaces them.
        summaryRows = new ArrayList<HashMap<String, String>>();
        pendingItems = new ArrayList<OrderModels.OrderLine2>();
    }

    //Populate ListView with Report Data
    public final void loadReportData() {
        // Walks the order-report cursor once, building one map per customer, summing raw amounts
        // for the grand total and, in line-count mode, summing the line counts; then binds the
        // adapter and writes the total label. An exception is logged and ends the load, so rows
        // gathered so far stay in reportRows but the adapter may not be bound.
        try {
            String customerName, totalQty, transKey,
                    tldCount, totSalesAmount, netOffAmount;
            double totAmount = 0, itemSalesAmount;
            int totCount = 0;
            HashMap<String, String> row;

            SalesReportQueries salesReportQueries = new SalesReportQueries(getActivity());
            Cursor cursor = salesReportQueries.getOrderReport(callingFromRepair);
            String nameColumn = "CustomerNameA";
            String fallbackNameColumn = "CustomerName";

            // With no language set, an empty one, or English, the plain name column is primary and
            // the alternate column is the fallback; any other language swaps them.
            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(this.getString(R.string.LblText_English))) {
                nameColumn = "CustomerName";
                fallbackNameColumn = "CustomerNameA";
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        row = new HashMap<String, String>();

                        customerName = cursor.getString(cursor.getColumnIndex(nameColumn));

                        // A null or empty primary name falls back to the other column, so a
                        // customer with only an alternate-language name still shows a name.
                        if (customerName == null || customerName.length() == 0)
                            customerName = cursor.getString(cursor.getColumnIndex(fallbackNameColumn));

                        tldCount = cursor.getString(cursor.getColumnIndex("TLSD"));
                        totalQty = cursor.getString(cursor.getColumnIndex("TotalQty"));
                        itemSalesAmount = cursor.getDouble(cursor.getColumnIndex("Amount"));
                        transKey = cursor.getString(cursor.getColumnIndex("TransactionKey"));
                        netOffAmount = cursor.getString(cursor.getColumnIndex("NetOffAmount"));

                        //Grand Total
                        totAmount += itemSalesAmount;

                        row.put(columnKeys[0], customerName);

                        // In line-count mode the second column shows the TLSD count and the counts
                        // are summed for the footer; otherwise it shows total quantity, which is
                        // not summed. Integer.parseInt throws on a null or non-numeric count,
                        // which the outer catch logs, ending the load.
                        if (AppSettings.lineCountMode == 1) {
                            row.put(columnKeys[1], tldCount);
                            totCount += Integer.parseInt(tldCount);
                        } else {
                            row.put(columnKeys[1], totalQty);
                        }

                        // Each row's amount is rounded to AppStartup.getSequenceLength() decimals
                        // only for display; the grand total adds the unrounded values and is
                        // rounded once at the end.
                        totSalesAmount = AppUtils.formatDouble(AppUtils.roundDecimal(itemSalesAmount, AppStartup.getSequenceLength()));

                        row.put(columnKeys[2], totSalesAmount);
                        row.put(columnKeys[3], transKey);
                        row.put(columnKeys[4], netOffAmount);

                        reportRows.add(row);

                    } while (cursor.moveToNext());
                }
                cursor.close();

                // The adapter receives the same list object, so later changes to reportRows are
                // seen by the adapter.
                adapter = new OrderExpandableAdapter(reportRows.size(), reportRows, 1);
                expandableList.setAdapter(adapter);

                // Line-count mode retitles the quantity column to "#" and the footer shows the
                // total, the summed line count and the number of customers; for three customers
                // with counts 4, 2 and 5 it shows the total, then 11, then 3.
                if (AppSettings.lineCountMode == 1) {
                    TextView tvTitleAmount = (TextView) rootView.findViewById(R.id.lstTitleTextQty);
                    tvTitleAmount.setText("#");

                    String subTotalPayStr = AppUtils.formatDouble(AppUtils.roundDecimal(totAmount, AppStartup.getSequenceLength()));
                    totalCountText.setText(subTotalPayStr + "     " + this.getString(R.string.LblText_sku) + totCount + "     " + this.getString(R.string.LblText_Size) + reportRows.size());
                } else {
                    String subTotalPayStr = AppUtils.formatDouble(AppUtils.roundDecimal(totAmount, AppStartup.getSequenceLength()));
                    totalCountText.setText(subTotalPayStr);
                }

                // In repair mode the query helper's database is closed once loading ends.
                if (callingFromRepair) {
                    salesReportQueries.database.close();
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("loadReportsOrderData", ex, getClass().getSimpleName());
        }
    }

    /**
     * Returns the item lines of one transaction, with tax added to each value when tax is enabled
     * and repeated free-good lines of the same item merged into one entry. On failure the error is
     * logged and the list built so far is returned, possibly empty.
     */
    public final ArrayList<OrderItem> queryOrderItems(int transKey) {
        final ArrayList<OrderItem> orderItems = new ArrayList<>();
        SalesReportQueries salesReportQueries = null;
        try {
            salesReportQueries = new SalesReportQueries(getActivity());

            // Tax mode looks up the transaction's customer and stores its header tax rate in
            // taxPercent before any item is read.
            if (LocationConfig.isTaxEnabled() == 1) {
                int customerId = salesReportQueries.getCustomerIdByTransactionKey(transKey, callingFromRepair);

                TaxCalculator taxRate = new TaxCalculator(getActivity());
                taxPercent = taxRate.getHeaderTax(customerId);
            }

            Cursor cursor = salesReportQueries.getItemAmountsForCustomer(transKey, callingFromRepair);
            OrderItem orderItem;
            int isTransactionType;
            int totalQty;
            double totalValue;
            String descriptionColumn = "ItemDescriptionA";
            String fallbackDescriptionColumn = "ItemDescription";

            // Same language rule as for customer names: English or unset makes the plain
            // description primary.
            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(this.getString(R.string.LblText_English))) {
                descriptionColumn = "ItemDescription";
                fallbackDescriptionColumn = "ItemDescriptionA";
            }

            if (cursor != null) {
                boolean itemMergedInList; //flag to check whether item is merged with previous one in list
                if (cursor.moveToFirst()) {
                    do {
                        itemMergedInList = false;

                        orderItem = new OrderItem();
                        orderItem.setItemCode(cursor.getString(cursor.getColumnIndex("ItemCode")));
                        orderItem.setDescription(cursor.getString(cursor.getColumnIndex(descriptionColumn)));
                        orderItem.setDescriptionAlt(cursor.getString(cursor.getColumnIndex(fallbackDescriptionColumn)));
                        orderItem.setQuantity(cursor.getString(cursor.getColumnIndex("Qty")));
                        totalValue = cursor.getDouble(cursor.getColumnIndex("TotalValue"));

                        if (LocationConfig.isTaxEnabled() == 1) {
                            // Grosses up the value by the percentage, e.g. 200 at 5 percent
                            // becomes 200 + 200 * 5 / 100 = 210.
                            totalValue = totalValue + (totalValue * taxPercent / 100);
                            orderItem.setTotalValue(totalValue);
                        } else {
                            orderItem.setTotalValue(totalValue);
                        }

                        orderItem.setShortDescription(cursor.getString(cursor.getColumnIndex("ShortDescription")));
                        orderItem.setDiscount(cursor.getString(cursor.getColumnIndex("Discount")));
                        orderItem.setFreeGoodFlag(cursor.getString(cursor.getColumnIndex("IsFreeGood")));

                        // A missing or unreadable TransactionType column is treated as type 0, so
                        // the flag becomes "0".
                        try {
                            isTransactionType = cursor.getInt(cursor.getColumnIndex("TransactionType"));
                        } catch (Exception ex) {
                            isTransactionType = 0;
                        }

                        // Only type 5 sets the transaction flag; getChildView shows such lines
                        // with a "(P)" suffix.
                        if (isTransactionType == 5) {
                            orderItem.setTransactionFlag("1");
                        } else {
                            orderItem.setTransactionFlag("0");
                        }

                        // The alternate description is forced to non-null so it can serve as the
                        // fallback below.
                        if (orderItem.getDescriptionAlt() == null) {
                            orderItem.setDescriptionAlt("");
                        }

                        if (orderItem.getDescription() == null || orderItem.getDescription().length() == 0) {
                            orderItem.setDescription(orderItem.getDescriptionAlt());
                        }

                        // Free-good lines merge only with an earlier free-good entry of the same
                        // item code; paid lines and the first free line of a code are appended. A
                        // null free-good flag throws here, is logged, and the line is added
                        // unmerged.
                        try {
                            if (orderItem.getFreeGoodFlag().equals("1")) {
                                OrderItem item;

                                //Loop through the order items list to check if the item
                                // already exist or not
                                for (int i = 0; i < orderItems.size(); i++) {
                                    item = orderItems.get(i);

                                    if (item.getItemCode().equals(cursor.getString(cursor.getColumnIndex("ItemCode"))) && item.getFreeGoodFlag().equals("1")) {
                                        itemMergedInList = true;
                                        // The new quantity is read as a double and truncated, then
                                        // added to the parsed quantity of the existing entry; an
                                        // entry of 2 and a new line of 3 give 5, which
                                        // UomHelper.setUnitDisplay formats for display.
                                        totalQty = (int) cursor.getDouble(cursor.getColumnIndex("Qty"));
                                        totalQty += AppUtils.convertStringToInteger(item.getQuantity());

                                        item.setQuantity(UomHelper.setUnitDisplay(getActivity(),
                                                item.getItemCode(),
                                                "",
                                                cursor.getInt(cursor.getColumnIndex("ItemTypeCode")),
                                                totalQty,
                                                false));

                                        // Only the first matching entry is updated, then the
                                        // search stops.
                                        orderItems.set(i, item);
                                        break;
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            FileLogger.logException("getOrderDesc-itemExists", ex, getClass().getSimpleName());
                        }

                        // A merged line is dropped because its quantity was already added to the
                        // earlier entry.
                        if (!itemMergedInList) {
                            orderItems.add(orderItem);
                        }

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            // Same repair-mode close as in loadReportData.
            if (callingFromRepair) {
                salesReportQueries.database.close();
            }
        } catch (Exception ex) {
            FileLogger.logException("getOrderDesc", ex, getClass().getSimpleName());
        }
        return orderItems;
    }

    /**
     * Moves down one line and, if a further line would not fit, closes the page and starts a new
     * one; every row drawn in createReportPdf advances through this.
     */
    public final void advanceLine() {
        yPosition += lineHeight;  // Move to the next line position
        startNewPageIfFull();
    }

    /**
     * Closes the current page and starts the next one when another line would not fit.
     */
    private void startNewPageIfFull() {
        // With the 842-point page height and 15-point lines, a break happens once yPosition passes
        // 827. Before finishing the page it draws the four vertical column rules from y 106 down
        // to the current position.
        if (yPosition + lineHeight <= pageInfo.getPageHeight()) {
            return;
        }
        canvas.drawLine(15, 106, 15, yPosition, text_paint);
        canvas.drawLine(310, 106, 310, yPosition, text_paint);
        canvas.drawLine(450, 106, 450, yPosition, text_paint);
        canvas.drawLine(580, 106, 580, yPosition, text_paint);
        pdfDocument.finishPage(page);
        // The new page copies the first page's size with the incremented number, and
        // printPageNumber then draws the number at its top and leaves yPosition at 105.
        pageNumber++;
        page = pdfDocument.startPage(new PdfDocument.PageInfo.Builder(
                pageInfo.getPageWidth(), pageInfo.getPageHeight(), pageNumber).create());
        canvas = page.getCanvas();
        yPosition = 0;
        printPageNumber();
    }

    /**
     * Adds several lines at once with no page-fit check; printPageNumber uses it for the spacing
     * around the page number.
     */
    public final void advanceLines(int count) {
        yPosition += count * lineHeight;
    }

    /**
     * Item 1 opens the report chooser for printing, item 2 for PDF output, and the next action
     * exports the ticked customers. Returns false only for ids it does not handle.
     */
    public boolean onToolbarItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                openReportDialog(false);
                break;
            case 2:
                //Open report selection for PDF output
                openReportDialog(true);

                break;
            case R.id.item_next:
                try {
                    //Check for data
                    if (reportRows.size() == 0) {
                        Toast.makeText(OrderReportFragment3.this.getActivity(), this.getString(R.string.Chat_Msg_NoReport),
                                Toast.LENGTH_SHORT).show();
                    } else {

                        //Check for selected rows
                        if (selectedRows.size() > 0) {
                            //Location for saving report
                            File pdfFile = new File(AppConstants.baseDir + "/Chat//Report");

                            //Check if folder exists
                            if (!pdfFile.exists()) {
                                // mkdir creates only the last folder of the path, so its parent
                                // directories must already exist.
                                pdfFile.mkdir();
                            }

                            // The file name is "Order_" plus the current time in the given
                            // pattern; an empty returned path means building the PDF failed and
                            // was logged, so the activity stays open.
                            String path = createReportPdf(selectedRows, "Order_" + AppUtils.formatCurrentDate("ddMMyyyHHmmss"));
                            if (path.length() == 0)
                                break;


                            //Pass the data to calling class
                            final Intent data = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("filePath", path);
                            data.putExtras(bundle);
                            // Hands the file path back under "filePath" with RESULT_OK and closes
                            // the activity.
                            this.getActivity().setResult(Activity.RESULT_OK, data);
                            this.getActivity().finish();

                        } else {
                            Toast.makeText(OrderReportFragment3.this.getActivity(), this.getString(R.string.Chat_Msg_NoSelectedReport),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception ex) {
                    FileLogger.logException("onToolBarMenuItemSelected", ex, getClass().getSimpleName());
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Adds the print and save-as-PDF items on demand and reveals the existing next action;
     * unrecognised ids are ignored. The order value counts only items actually added, so when
     * print is hidden the PDF item takes order 0 instead of 1.
     */
    @SuppressLint("AlwaysShowAction")
    public void addMenuItems(Menu menu, int[] listMenuOpt) {
        try {
            int sequence = 0;
            final int menuOrderInCategory = 0;

            for (int menuOpt : listMenuOpt) {
                switch (menuOpt) {
                    case 1:
                        // Print is added only when the base currency format contains
                        // AppConstants.FEATURE_CODE.
                        if (LocationConfig.getBaseCurrencyFormat().contains(AppConstants.FEATURE_CODE)) {
                            final MenuItem itemPrint = menu.add(1, menuOpt, menuOrderInCategory + sequence, R.string.TitleText_Print);     // groupId, itemId, order, title
                            itemPrint.setIcon(R.drawable.action_print);
                            MenuItemCompat.setShowAsAction(itemPrint, MenuItem.SHOW_AS_ACTION_ALWAYS);
                            sequence++;
                        }

                        break;
                    case 2:
                        // Save-as-PDF needs that same condition plus report mode 1, matching the
                        // check in showReportSelectionDialog before a PDF is built.
                        if (LocationConfig.getBaseCurrencyFormat().contains(AppConstants.FEATURE_CODE) && LocationConfig.getReportMode() == 1) {
                            final MenuItem itemSavePdf = menu.add(2, menuOpt, menuOrderInCategory + sequence, R.string.MenuBtnText_SaveAsPDF);     // groupId, itemId, order, title
                            itemSavePdf.setIcon(R.drawable.action_pdf);
                            MenuItemCompat.setShowAsAction(itemSavePdf, MenuItem.SHOW_AS_ACTION_ALWAYS);
                            sequence++;
                        }

                        break;
                    case R.id.item_next:
                        // Without selection mode the next action keeps the visibility given by the
                        // menu resource.
                        if (selectionEnabled)
                            menu.findItem(R.id.item_next).setVisible(true);

                        break;
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("onPrepareOptionsMenu", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Leaves 5 lines (75 points) at the top of the page, draws the page label there, then moves
     * down 2 more lines, so on a fresh page yPosition ends at 105, just above the 106 where the
     * column rules begin.
     */
    public final void printPageNumber() {
        try {
            int totalPages;
            advanceLines(5);

            // The total is derived from pendingItems, the daily sales lines, through
            // calculateTotalLines and getTotalPageCount. If anything here throws, it is logged and
            // the label is not drawn.
            int totalCount = calculateTotalLines();
            totalPages = getTotalPageCount(totalCount);
            String pageInfo = pageLabel + pageNumber + "/" + totalPages;

            canvas.drawText(pageInfo, pageNoX, yPosition, text_paint);
            advanceLines(2);
        } catch (Exception ex) {
            FileLogger.logException("printPageNo", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Counts 3 lines for each daily sales item whose extra line is not the text "null" and 2 for
     * every other; two items with extra lines and one without give 3 + 3 + 2 = 8.
     */
    public final int calculateTotalLines() {
        int totCount = 0;
        for (OrderModels.OrderLine2 item : pendingItems) {
            if (!item.getExtraLine().equalsIgnoreCase("null"))
                totCount = totCount + 3;
            else
                totCount = totCount + 2;
        }

        return totCount;
    }

    /**
     * Below linesPerPage the result is 1 page; otherwise lines plus pageLineOffset are divided
     * into pages of 22, rounding up. For example 45 lines give 45 / 22 = 2 with 1 left over, so 3
     * pages, while 44 lines give exactly 2.
     */
    public final int calculatePageCount(int totCount, int linesPerPage) {
        int totalPages;

        if (totCount >= linesPerPage) {
            int totalLines = totCount + pageLineOffset;
            totalPages = totalLines / 22;
            int remainingLines = totalLines % 22;

            if (remainingLines > 0) {
                totalPages++;

                if (remainingLines > 22)
                    totalPages++;
            }
        } else {
            totalPages = 1;
        }

        return totalPages;
    }

    /**
     * Returns 0 if the calculation throws, so the label would read "/0".
     */
    public final int getTotalPageCount(int totCount) {
        int totalPages = 0;
        try {
            totalPages = calculatePageCount(totCount, linesPerPage);
        } catch (Exception ex) {
            FileLogger.logException("getTotalPageCount", ex, getClass().getSimpleName());
        }

        return totalPages;
    }

    /**
     * Any failure building the dialog is logged instead of propagating to the menu handler.
     */
    public final void openReportDialog(boolean isPdf) {
        try {
            showReportSelectionDialog(isPdf);
        } catch (Exception ex) {
            FileLogger.logException("btnPrint", ex, this.getClass().getSimpleName());

        }
    }

    /**
     * Single-choice dialog with no preselected entry; the choice is recorded in selectedReport and
     * acted on only when OK is pressed. OK without a choice just closes the dialog, and a chosen
     * report with no data does nothing.
     */
    public final void showReportSelectionDialog(boolean isPdf) {
        final CharSequence[] reports = {"Sales Summary Report", "Daily Sales Report"};

        // Cleared on every opening so a choice from an earlier dialog is not reused.
        selectedReport = "";

        new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.Msg_Select_Report))
                .setSingleChoiceItems(reports, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        selectedReport = reports[item].toString();
                    }
                }).setPositiveButton(getString(R.string.Msg_Ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!selectedReport.isEmpty() && selectedReport != null) {
                            if (selectedReport.equals("Sales Summary Report")) {
                                if (summaryRows.size() > 0) {
                                    // Printing builds the report as text, saves a copy to a text
                                    // file, then sends that text to the printer adapter.
                                    if (!isPdf) {
                                        SalesSummaryReport salesSummaryReportGenerator = new SalesSummaryReport();
                                        String dailySalesReport = salesSummaryReportGenerator.generateSummaryReport(OrderReportFragment3.this.getActivity(), summaryRows);
                                        AppUtils.writeToFile(dailySalesReport, "SummaryReport.txt");

                                        PrintAdapter prntAdapter = new PrintAdapter(OrderReportFragment3.this.getActivity());
                                        prntAdapter.printReport(dailySalesReport, "", "", "");
                                    } else {
                                        // PDF output needs the same feature and report-mode
                                        // settings that show the PDF menu item, and API level 19
                                        // or newer, where PdfDocument is available.
                                        if (LocationConfig.getBaseCurrencyFormat().contains(AppConstants.FEATURE_CODE) && LocationConfig.getReportMode() == 1) {
                                            if (android.os.Build.VERSION.SDK_INT >= 19) {  // KITKAT
                                                SummaryPdfReport rptProofOfDelivery = new SummaryPdfReport();
                                                rptProofOfDelivery.generateSummaryReport(OrderReportFragment3.this.getActivity(), summaryRows);
                                            }
                                        }
                                    }
                                }
                            } else if (selectedReport.equals("Daily Sales Report")) {
                                // Same flow as the summary report, using the daily sales lines and
                                // their own text and PDF generators.
                                if (pendingItems.size() > 0) {
                                    if (!isPdf) {
                                        SalesReportGenerator salesReportGenerator = new SalesReportGenerator();
                                        String dailySalesReport = salesReportGenerator.generateReport(OrderReportFragment3.this.getActivity(), pendingItems);
                                        AppUtils.writeToFile(dailySalesReport, "DailySalesReport.txt");

                                        PrintAdapter prntAdapter = new PrintAdapter(OrderReportFragment3.this.getActivity());
                                        prntAdapter.printReport(dailySalesReport, "", "", "");
                                    } else {
                                        if (LocationConfig.getBaseCurrencyFormat().contains(AppConstants.FEATURE_CODE) && LocationConfig.getReportMode() == 1) {
                                            if (android.os.Build.VERSION.SDK_INT >= 19) {  // KITKAT
                                                DailySalesPdfReport rptProofOfDelivery = new DailySalesPdfReport();
                                                rptProofOfDelivery.generatePdf(OrderReportFragment3.this.getActivity(), pendingItems);
                                            }
                                        }
                                    }
                                }
                            } else {
                                dialog.dismiss();
                            }
                        }
                        // The dialog is closed after every OK press, whatever was chosen.
                        dialog.dismiss();
                    }

                }).create().show();
    }

    //Generates the PDF for the selected order report rows
    public final String createReportPdf(ArrayList<HashMap<String, String>> reportList, String fileName) {
        // Builds the PDF for the given customer rows: one heading block, then for each customer
        // its summary line followed by its item lines from queryOrderItems, breaking pages through
        // advanceLine. Returns the file path, or "" after logging if anything throws.
        String filePath = "";
        try {
            String chkDivider = "";

            // Written under the same Report folder that onToolbarItemSelected creates.
            filePath = AppConstants.baseDir + "/Chat//Report/" + fileName + ".pdf";
            File myFile = new File(filePath);
            FileOutputStream output = new FileOutputStream(myFile);

            pdfDocument = new PdfDocument();
            font_regular = Typeface.createFromAsset(getActivity().getAssets(), "Garuda.ttf");
            font_bold = Typeface.createFromAsset(getActivity().getAssets(), "Garuda-Bold.ttf");
            // 595 by 842 points is A4 size; later pages copy these dimensions.
            pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();

            // Paints are reconfigured on each call: 9-point regular text, a right-aligned variant,
            // and 12-point bold for headings.
            text_paint.setColor(Color.BLACK);
            text_paint.setTextSize(9);
            text_paint.setTypeface(font_regular);

            text_paint_rightAlign.setColor(Color.BLACK);
            text_paint_rightAlign.setTextSize(9);
            text_paint_rightAlign.setTextAlign(Paint.Align.RIGHT);
            text_paint_rightAlign.setTypeface(font_regular);

            headerPaint.setColor(Color.BLACK);
            headerPaint.setTextSize(12);
            headerPaint.setTypeface(font_bold);

            page = pdfDocument.startPage(pageInfo);
            canvas = page.getCanvas();

            // The first page starts with its page number, which leaves yPosition at 105 when
            // starting from 0, then the top divider.
            printPageNumber();
            chkDivider = AppUtils.repeatString("_", dividerLength);
            canvas.drawText(chkDivider, 15, yPosition, text_paint);
            advanceLine();

            String qtyHeederName = "Total Qty";
            if (AppSettings.lineCountMode == 1)
                qtyHeederName = "Total Lines";

            // Column headings and the divider are drawn at the same y, so the underscores
            // underline the headings.
            canvas.drawText("Customer Name", colCustomerX, yPosition, headerPaint);
            canvas.drawText(qtyHeederName, colQtyX, yPosition, headerPaint);
            canvas.drawText("Amount", colAmountX, yPosition, headerPaint);
            chkDivider = AppUtils.repeatString("_", dividerLength);
            canvas.drawText(chkDivider, 15, yPosition, text_paint);
            advanceLine();

            // Each row map must hold a name, count, amount and numeric transaction key;
            // Integer.valueOf throws on a non-numeric key, which aborts the whole PDF and returns
            // "".
            for (int i = 0; i < reportList.size(); i++) {
                //Row Data
                canvas.drawText(reportList.get(i).get(columnKeys[0]), colCustomerX, yPosition, text_paint);
                canvas.drawText(reportList.get(i).get(columnKeys[1]), colQtyX, yPosition, text_paint);
                canvas.drawText(reportList.get(i).get(columnKeys[2]), colAmountX, yPosition, text_paint);
                advanceLine();

                ArrayList<OrderItem> order = queryOrderItems(Integer.valueOf(reportList.get(i).get(columnKeys[3])));
                chkDivider = AppUtils.repeatString("_", dividerLength);
                canvas.drawText(chkDivider, 15, yPosition, text_paint);
                advanceLine();

                canvas.drawText("Code/Desc", colCustomerX, yPosition, headerPaint);
                canvas.drawText("Qty", colQtyX, yPosition, headerPaint);
                canvas.drawText("Value", colAmountX, yPosition, headerPaint);

                // Each item is preceded by a divider drawn at the current y and then an advance,
                // so the first divider underlines the item headings and later ones separate items.
                if (order.size() > 0) {
                    for (int j = 0; j < order.size(); j++) {
                        chkDivider = AppUtils.repeatString("_", dividerLength);
                        canvas.drawText(chkDivider, 15, yPosition, text_paint);
                        advanceLine();

                        //Row Data
                        canvas.drawText(order.get(j).getItemCode() + ",\n" + order.get(j).getDescription(), colCustomerX, yPosition, text_paint);
                        canvas.drawText(order.get(j).getQuantity(), colQtyX, yPosition, text_paint);
                        // The value is rounded to the same number of decimals as the list amounts.
                        canvas.drawText(AppUtils.formatDouble(AppUtils.roundDecimal(order.get(j).getTotalValue(), AppStartup.getSequenceLength())), colAmountX, yPosition, text_paint);
                        advanceLine();
                    }
                }

                // The closing divider is drawn without advancing, so the next customer's summary
                // line sits on it.
                chkDivider = AppUtils.repeatString("_", dividerLength);
                canvas.drawText(chkDivider, 15, yPosition, text_paint);
                order.clear();
            }

            // The final rules are extended 2 points past the last line, then the last page is
            // finished before writing.
            yPosition += 2;
            canvas.drawLine(15, 106, 15, yPosition, text_paint);
            canvas.drawLine(310, 106, 310, yPosition, text_paint);
            canvas.drawLine(450, 106, 450, yPosition, text_paint);
            canvas.drawLine(580, 106, 580, yPosition, text_paint);

            pdfDocument.finishPage(page);
            // try-with-resources closes the stream even if writing fails.
            try (FileOutputStream pdfOut = new FileOutputStream(filePath)) {
                pdfDocument.writeTo(pdfOut);
            }
        } catch (Exception ex) {
            FileLogger.logException("createReportPDF", ex, getClass().getSimpleName());
            filePath = "";
        }

        return filePath;
    }

    /**
     * Binds one group per customer row and, under each, a heading child followed by one child per
     * item line. Item lines are fetched from the database again on each getChildrenCount and
     * getChildView call rather than cached.
     */
    public class OrderExpandableAdapter extends BaseExpandableAdapter {
        public ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

        public OrderExpandableAdapter(int groupSize, ArrayList<HashMap<String, String>> groupList, int buttonCode) {

            super(groupSize, buttonCode);

            try {
                // Keeps the passed list itself, so the adapter sees the fragment's reportRows.
                rows = groupList;
            } catch (Exception ex) {
                FileLogger.logException("OrderExpandableAdapter", ex, OrderExpandableAdapter.class.getSimpleName());
            }
        }

        //Child Rows
        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Child 0 is the column heading row; children 1 to n show order item n-1. A fresh view
            // is inflated on every call.
            View view = null;
            try {
                LayoutInflater inf = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inf.inflate(R.layout.reports_order_expandable_childview, null);
                if (view != null) {
                    ArrayList<OrderItem> order = new ArrayList<>();

                    TextView codeText = (TextView) view.findViewById(R.id.tvCode);
                    TextView descriptionText = (TextView) view.findViewById(R.id.tv1);

                    TextView quantityText = (TextView) view.findViewById(R.id.tv2);
                    TextView amountText = (TextView) view.findViewById(R.id.tv3);
                    amountText.requestFocus();

                    order = queryOrderItems(Integer.valueOf(rows.get(groupPosition).get(columnKeys[3])));
                    if (order.size() > 0) {
                        LinearLayout lstRow1 = (LinearLayout) view.findViewById(R.id.lstRow1);
                        LinearLayout lstRow2 = (LinearLayout) view.findViewById(R.id.lstRow2);
                        LinearLayout lstRow3 = (LinearLayout) view.findViewById(R.id.lstRow3);

                        if (childPosition > 0) {
                            // Short description mode shows the short description in the code
                            // column instead of the item code.
                            if (LocationConfig.getShortDescriptionMode() == 1) {
                                codeText.setText(order.get(childPosition - 1).getShortDescription());
                            } else {
                                codeText.setText(order.get(childPosition - 1).getItemCode());
                            }
                            descriptionText.setText(order.get(childPosition - 1).getDescription());

                            quantityText.setText(order.get(childPosition - 1).getQuantity());
                            String amountStr = AppUtils.formatDouble(AppUtils.roundDecimal(order.get(childPosition - 1).getTotalValue(), AppStartup.getSequenceLength()));
                            // Suffix priority: free goods get the free-goods label, else
                            // transaction-type lines get "(P)", else a positive discount is shown
                            // in brackets on a second line; an amount of 12.50 with discount 1.5
                            // shows the amount with the discount below it.
                            if (order.get(childPosition - 1).getFreeGoodFlag().equals("1"))
                                amountText.setText(amountStr + "(" + OrderReportFragment3.this.getString(R.string.LblText_OrdSummaryF) + ")");
                            else if (order.get(childPosition - 1).getTransactionFlag().equals("1"))
                                amountText.setText(amountStr + "(P)");
                            else {
                                double discAmount = AppUtils.convertStringToDouble(order.get(childPosition - 1).getDiscount());
                                String discount = AppUtils.formatDouble(discAmount);
                                if (discAmount > 0)
                                    amountText.setText(amountStr + "\n(" + discount + ")");
                                else
                                    amountText.setText(amountStr);
                            }
                        } else {
                            // Heading row: hides the third row and the description, and bolds the
                            // code, quantity and amount labels, which keep their layout text.
                            lstRow3.setVisibility(View.GONE);
                            descriptionText.setVisibility(View.GONE);

                            codeText.setTypeface(null, Typeface.BOLD);
                            quantityText.setTypeface(null, Typeface.BOLD);
                            amountText.setTypeface(null, Typeface.BOLD);
                        }
                    }
                }
            } catch (Exception ex) {
                FileLogger.logException("getChildView", ex, OrderExpandableAdapter.class.getSimpleName());
            }
            return view;
        }

        @Override
        public int getChildrenCount(int i) {
            // Items plus one for the heading child, or 0 so a customer without items has nothing
            // to expand; 3 items give 4 children.
            ArrayList<OrderItem> order = queryOrderItems(Integer.valueOf(rows.get(i).get(columnKeys[3])));
            return (order.size() > 0) ? order.size() + 1 : 0;
        }

        //Header part
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            try {
                //Expandable List Layout
                OrderItemViewHolder viewHolder;
                // Reuses a recycled view through the holder stored as its tag, so findViewById
                // runs only when a view is first inflated.
                if (convertView == null) {
                    viewHolder = new OrderItemViewHolder();
                    LayoutInflater inf = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inf.inflate(R.layout.reports_order_expandablelist_layout, null);

                    viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv1);
                    viewHolder.detailText = (TextView) convertView.findViewById(R.id.tv2);
                    viewHolder.valueText = (TextView) convertView.findViewById(R.id.tv3);
                    viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cbSelection);

                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (OrderItemViewHolder) convertView.getTag();
                }

                // Checkboxes are shown only in selection mode; otherwise they keep their layout
                // visibility.
                if (selectionEnabled) {
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                    // A new listener bound to the current groupPosition replaces the one from the
                    // view's previous row, so toggles always affect the row now shown.
                    viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                // A recycled view may re-check an already selected row
                                if (!selectedRows.contains(rows.get(groupPosition)))
                                    selectedRows.add(rows.get(groupPosition));
                            } else
                                selectedRows.remove(rows.get(groupPosition));
                        }
                    });

                    // setChecked fires the new listener only if the recycled checkbox's state
                    // differs; restoring true hits the duplicate guard and restoring false removes
                    // a row that is absent, so selectedRows is unchanged. contains and remove
                    // compare maps by content.
                    if (selectedRows.contains(rows.get(groupPosition)))
                        viewHolder.checkBox.setChecked(true);
                    else
                        viewHolder.checkBox.setChecked(false);
                }

                if (viewHolder != null) {
                    viewHolder.nameText.setText(rows.get(groupPosition).get(columnKeys[0]));
                    viewHolder.detailText.setText(rows.get(groupPosition).get(columnKeys[1]));
                    viewHolder.valueText.setText(rows.get(groupPosition).get(columnKeys[2]));

                    // A positive net-off amount is appended in brackets on a second line;
                    // otherwise only the amount shows.
                    double netOffAmount = AppUtils.convertStringToDouble(rows.get(groupPosition).get(columnKeys[4]));
                    if (netOffAmount > 0) {
                        viewHolder.valueText.setText(rows.get(groupPosition).get(columnKeys[2]) + "\n(" + AppUtils.formatDouble(netOffAmount) + ")");
                    } else {
                        viewHolder.valueText.setText(rows.get(groupPosition).get(columnKeys[2]));
                    }
                }
            } catch (Exception ex) {
                FileLogger.logException("getGroupView", ex, OrderExpandableAdapter.class.getSimpleName());
            }

            return convertView;
        }
    }

    /**
     * One item line of a transaction as shown in the list and the PDF. Most text fields default to
     * "", while quantity and shortDescription start as null until set.
     */
    public class OrderItem {
        public String itemCode = "";
        public String description = "";
        public String descriptionAlt = "";
        public double totalValue;
        public String quantity;
        public String shortDescription;
        public String discount = "";
        public String freeGoodFlag = "";
        public String transactionFlag = "";

        public String getItemCode() {
            return itemCode;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDescriptionAlt() {
            return descriptionAlt;
        }

        public void setDescriptionAlt(String descriptionAlt) {
            this.descriptionAlt = descriptionAlt;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getFreeGoodFlag() {
            return freeGoodFlag;
        }

        public void setFreeGoodFlag(String freeGoodFlag) {
            this.freeGoodFlag = freeGoodFlag;
        }

        public String getTransactionFlag() {
            return transactionFlag;
        }

        public void setTransactionFlag(String transactionFlag) {
            this.transactionFlag = transactionFlag;
        }

        public double getTotalValue() {
            return totalValue;
        }

        public void setTotalValue(double totalValue) {
            this.totalValue = totalValue;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getShortDescription() {
            return shortDescription;
        }

        public void setShortDescription(String shortDescription) {
            this.shortDescription = shortDescription;
        }
    }

    /**
     * Caches the views of one group row; getGroupView stores it as the row view's tag.
     */
    public class OrderItemViewHolder {
        public CheckBox checkBox;
        public TextView nameText, detailText, valueText;
    }
}
