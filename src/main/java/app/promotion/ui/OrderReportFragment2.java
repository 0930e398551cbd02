package app.promotion.ui;

import app.data.AppStartup;
import app.data.LocationConfig;
import app.data.SalesReportQueries;
import app.data.TaxCalculator;

import app.ui.BaseExpandableAdapter;
import app.ui.ThrottledMenuItemClickListener;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

import app.model.OrderModels;
import app.printing.PrintAdapter;
import app.report2.DailySalesPdfReport;
import app.report2.SalesReportGenerator;
import app.report2.SalesSummaryReport;
import app.report2.SummaryPdfReport;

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
import android.text.TextUtils;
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

import androidx.core.view.MenuItemCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link OrderReportFragment2#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OrderReportFragment2 extends Fragment {

    ExpandableListView expandableListView;
    OrderExpandableAdapter adapter;
    View rootView;
    private static final String ARG_PARAM1 = "param1";


    /**
     * Static, so every instance of this fragment shares it. It keeps the value from the last
     * instance that had arguments. It controls the Next item and the row checkboxes.
     */
    private static boolean showActions = false;

    /**
     * Holds the same map objects as reportRows for the rows ticked by checkbox. The Next action
     * builds the PDF from them.
     */
    private ArrayList<HashMap<String, String>> selectedRows = new ArrayList<HashMap<String, String>>();

    /**
     * Holds the label text of the dialog choice. It is compared against the same literals in
     * showReportDialog, so the labels in both places must stay identical.
     */
    private String selectedReport;

    /**
     * The order is fixed. createReportPdf reads indices 0 to 3 by position, and the adapter reads
     * 3 (transKey) and 5 (CustomerID) to query items. Index 1 holds TLSD or TotalQty depending on
     * AppSettings.unusedLowerH.
     */
    private final String[] columnKeys = {"customerName", "TSLD", "amount", "transKey", "discount", "CustomerID"};
    private ArrayList<HashMap<String, String>> reportRows;
    private TextView txtTotalCount;
    private boolean fromRepair = false;

    private ArrayList<HashMap<String, String>> summaryRows;
    private ArrayList<OrderModels.OrderLine2> dailyRows;

    // ========================= PDF rendering fields =========================
    private Paint textPaint = new Paint();
    private Paint rightAlignPaint = new Paint();
    private Paint headerPaint = new Paint();

    private Canvas canvas;
    private PdfDocument pdfDocument;
    private PdfDocument.PageInfo pdfPageInfo;
    private PdfDocument.Page pdfPage;
    /**
     * Baseline of the next text line, in points from the top of the page. Shared with
     * printPageNumber and the advance helpers.
     */
    private float yPos = 0;
    /**
     * Points per line for advanceLine and advanceLines. The header offsets are multiples of it,
     * for example 5 × 15 = 75 before the page label.
     */
    private float lineHeight = 15;
    /**
     * Threshold passed to countPages; below it the report counts as one page. It is not the page
     * size, which countPages fixes at 22.
     */
    private int linesPerPage = 10;
    private int extraLines = 0;
    private int pageNumber = 1;
    private String pageLabel = "Page :";
    private int lineLength = 113;

    /**
     * Text x positions. Each sits just right of a vertical rule that createReportPdf draws at 15,
     * 310 and 450, with the right border at 580 on the 595-point page.
     */
    private float colCustomerX = 20f;
    private float colQtyX = 355f;
    private float colAmountX = 497f;
    private float colPageNoX = 480f;

    private Typeface regularTypeface;
    private Typeface boldTypeface;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment OrderReportFragment2.
     */
    public static OrderReportFragment2 newInstance(boolean param1) {
        OrderReportFragment2 fragment = new OrderReportFragment2();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needed so the system can recreate the fragment. Arguments from newInstance survive that,
     * which is why showActions is read from them.
     */
    public OrderReportFragment2() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, showActions keeps its previous static value.
            showActions = getArguments().getBoolean(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reports_order_layout, container, false);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_footer);
        toolbar.inflateMenu(R.menu.menu_toolbar_footer);

        // 1 and 2 are plain item IDs for Print and Save as PDF. onToolbarItemSelected switches on
        // the same values, so they must change in both places together.
        addMenuItems(toolbar.getMenu(),
                new int[]{R.id.item_next, 1, 2});

        toolbar.setOnMenuItemClickListener(new ThrottledMenuItemClickListener() {
            @Override
            public boolean onThrottledMenuItemClick(MenuItem item) {

                return onToolbarItemSelected(item);
            }
        });

        // initViews must run first, because it creates reportRows and finds the views that
        // loadReportData fills.
        initViews();
        loadReportData();


        // These replace the empty lists set in initViews. The report dialog reads whichever lists
        // are held here when OK is pressed.
        SalesReportQueries salesReportQueries = new SalesReportQueries(getActivity());
        summaryRows = salesReportQueries.loadSalesSummaryData();
        dailyRows = salesReportQueries.loadDailySalesReport();

        return rootView;
    }

    private void initViews() {

        // Read on each view creation. It picks the repair database for both invoice queries and
        // makes each read close that database afterwards.
        fromRepair = (getActivity().getIntent().getBooleanExtra("CALLING_FROM_REPAIR", false));
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView_ReportsOrder);
        reportRows = new ArrayList<HashMap<String, String>>();
        txtTotalCount = (TextView) rootView.findViewById(R.id.txt_TotalCount);

        summaryRows = new ArrayList<HashMap<String, String>>();
        dailyRows = new ArrayList<OrderModels.OrderLine2>();
    }

    /**
     * Loads invoice report data from the database for order/invoice summary.
     * <p>
     * Reads the following from {@link SalesReportQueries#getInvoiceReport(boolean)}:
     * - CustomerName or CustomerNameA (language-based, with fallback to the other), TLSD, TotalQty,
     * Amount, TransactionKey, NetOffAmount, CustomerID
     * <p>
     * Behavior notes:
     * - Name columns are driven by AppSettings.language
     * - If AppSettings.unusedLowerH == 1:
     * * Shows "#" (lines count) instead of qty/TLSD column header and shows "SKU / Size" metadata in txtTotalCount
     * - Otherwise:
     * * Shows total qty and total amount only
     */
    private void loadReportData() {
        try {
            double totalAmount = 0;
            SalesReportQueries salesReportQueries = new SalesReportQueries(getActivity());

            Cursor invoiceCursor = salesReportQueries.getInvoiceReport(fromRepair);
            String customerNamePrimaryColumn = "CustomerNameA";
            String customerNameFallbackColumn = "CustomerName";

            // A null or empty language counts as English, which makes CustomerName primary and
            // CustomerNameA the fallback. Any other language reverses them.
            if (AppSettings.language == null
                    || AppSettings.language.length() == 0
                    || AppSettings.language.equalsIgnoreCase(this.getString(R.string.LblText_English))) {

                customerNamePrimaryColumn = "CustomerName";
                customerNameFallbackColumn = "CustomerNameA";
            }

            if (invoiceCursor != null) {

                int totalLines = 0; // Used only when AppSettings.unusedLowerH == 1
                if (invoiceCursor.moveToFirst()) {
                    do {
                        HashMap<String, String> rowMap = new HashMap<String, String>();

                        // Prefer primary name (based on language), fallback to the other
                        String customerName = invoiceCursor.getString(
                                invoiceCursor.getColumnIndex(customerNamePrimaryColumn));

                        // Falls back only when the primary name is null or empty. Both may be
                        // empty, and the row then shows whatever the fallback column holds.
                        if (TextUtils.isEmpty(customerName)) {
                            customerName = invoiceCursor.getString(
                                    invoiceCursor.getColumnIndex(customerNameFallbackColumn));
                        }

                        String tlsdValue = invoiceCursor.getString(invoiceCursor.getColumnIndex("TLSD"));
                        String totalQtyValue = invoiceCursor.getString(invoiceCursor.getColumnIndex("TotalQty"));

                        double amount = invoiceCursor.getDouble(invoiceCursor.getColumnIndex("Amount"));
                        String transactionKey = invoiceCursor.getString(invoiceCursor.getColumnIndex("TransactionKey"));

                        double discount = invoiceCursor.getDouble(invoiceCursor.getColumnIndex("NetOffAmount"));
                        String discountText = AppUtils.formatNumber(discount, AppStartup.getSequenceLength());

                        String customerId = invoiceCursor.getString(invoiceCursor.getColumnIndex("CustomerID"));

                        // The footer total adds raw amounts, so rounding is applied once to the
                        // sum rather than to each formatted row amount.
                        totalAmount += amount;

                        // Map row fields to the expandable list adapter mapping (columnKeys)
                        rowMap.put(columnKeys[0], customerName);

                        if (AppSettings.unusedLowerH == 1) {

                            rowMap.put(columnKeys[1], tlsdValue);
                            // TLSD must be numeric here, because parseInt throws on null or other
                            // text. The catch below then leaves the adapter and the footer total
                            // unset.
                            totalLines += Integer.parseInt(tlsdValue);

                        } else {

                            rowMap.put(columnKeys[1], totalQtyValue);
                        }

                        rowMap.put(columnKeys[2], AppUtils.formatNumber(amount, AppStartup.getSequenceLength()));
                        rowMap.put(columnKeys[3], transactionKey);
                        rowMap.put(columnKeys[4], discountText);
                        rowMap.put(columnKeys[5], customerId);

                        reportRows.add(rowMap);

                    } while (invoiceCursor.moveToNext());
                }

                invoiceCursor.close();

                // The group count is the row count. The adapter fetches each group's items from
                // the database as needed.
                adapter = new OrderExpandableAdapter(reportRows.size(), reportRows, 1);
                expandableListView.setAdapter(adapter);

                // Update header/footer summary UI based on configuration
                if (AppSettings.unusedLowerH == 1) {

                    TextView txtTitle = (TextView) rootView.findViewById(R.id.lstTitleTextQty);
                    txtTitle.setText("#"); // lines count header replaces qty

                    // Example: with a TLSD sum of 12 and 4 rows, the text is the formatted total,
                    // then the sku label with 12, then the size label with 4. The parts are
                    // separated by five spaces.
                    txtTotalCount.setText(AppUtils.formatDouble(totalAmount)
                            + "     " + this.getString(R.string.LblText_sku) + totalLines
                            + "     " + this.getString(R.string.LblText_Size) + reportRows.size());

                } else {

                    txtTotalCount.setText(AppUtils.formatDouble(totalAmount));
                }

                // Close external DB when operating in "repair" mode
                if (fromRepair) {
                    salesReportQueries.database.close();
                }
            }

        } catch (Exception e) {

            FileLogger.logException("loadReportsOrderData", e, getClass().getSimpleName());
        }
    }

    /**
     * Toolbar item click handler for this fragment.
     *
     * Responsibilities:
     * - Delegate "Print" & "Save As PDF" actions to {@link #openReportDialog(boolean)}
     * - Handle "Next" action by generating a PDF from the user's selected rows
     *   and returning the generated file path back to the calling activity.
     *
     * @param item The selected toolbar menu item
     * @return true if the click was handled by this method, false otherwise
     */
    public boolean onToolbarItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.item_next:

                try {

                    // Loaded rows are checked first, so an empty report shows the no-report
                    // message before any selection check.
                    if (reportRows.size() == 0) {

                        // No rows currently loaded to the adapter list
                        Toast.makeText(getActivity(), this.getString(R.string.Chat_Msg_NoReport),
                                Toast.LENGTH_SHORT).show();

                    } else {

                        // If the user has selected rows (checkboxes), generate a PDF from those rows.
                        if (selectedRows.size() > 0) {

                            // Ensure output folder exists for chat report attachments
                            File fReport = new File(AppConstants.baseDir + "/Chat//Report");
                            // mkdir creates only the last folder, so baseDir/Chat must already
                            // exist for the PDF write to succeed.
                            if (!fReport.exists()) {
                                fReport.mkdir();
                            }

                            // Generate a unique file name using current timestamp
                            String customDateFormat = "ddMMyyyHHmmss";
                            // Names are unique only to the second. A second export within the same
                            // second gets the same file name.
                            String fullPath = createReportPdf(selectedRows, "Invoice_"
                                    + AppUtils.formatCurrentDate(customDateFormat));

                            // Return the created PDF path back to the calling component
                            Intent intent = new Intent();
                            Bundle extras = new Bundle();
                            extras.putString("filePath", fullPath);

                            intent.putExtras(extras);
                            // The caller receives the path under "filePath". The activity finishes
                            // right after, so this fragment does no more work with the file.
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();

                        } else {

                            // User pressed "Next" but no rows were selected
                            Toast.makeText(getActivity(), this.getString(R.string.Chat_Msg_NoSelectedReport),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {

                    FileLogger.logException("onToolBarMenuItemSelected", e,
                            getClass().getSimpleName());
                }

                break;

            case 1:

                // Print action: open report dialog (non-PDF mode)
                openReportDialog(false);
                break;

            case 2:

                // Save as PDF action: open report dialog (PDF mode)
                openReportDialog(true);
                break;

            default:
                return false;
        }

        return true;
    }

    /**
     * Populates the options menu dynamically.
     * <p>
     * Rules:
     * - Shows the existing "Next" item only when showActions is true.
     * - Adds Print option only when the base currency format contains AppConstants.CURRENCY_SYMBOL.
     * - Adds Save as PDF option only when the base currency format contains AppConstants.CURRENCY_SYMBOL
     * AND LocationConfig.getPdfEnabled() == 1.
     *
     * @param menu          The Menu object where items will be added
     * @param menuItemsList Item IDs to process
     */
    @SuppressLint("AlwaysShowAction")
    public void addMenuItems(Menu menu, int[] menuItemsList) {

        try {

            // Position among the items added here. Print gets 0, and Save as PDF gets 1 when Print
            // was added, otherwise 0.
            int orderIndex = 0; // Order of the items added at runtime

            // Loop through requested menu item IDs
            for (int menuItemId : menuItemsList) {

                switch (menuItemId) {

                    // Next is only ever made visible here, never hidden, so otherwise its
                    // visibility comes from the menu resource.
                    case R.id.item_next:
                        // "Next" (Send) action depends on showActions flag
                        if (showActions)
                            menu.findItem(R.id.item_next).setVisible(true);
                        break;
                    case 1:

                        // Print option
                        if (LocationConfig.getBaseCurrencyFormat().contains(AppConstants.CURRENCY_SYMBOL)) {

                            // The group ID equals the item ID.
                            MenuItem mPrint = menu.add(1, menuItemId, orderIndex, R.string.TitleText_Print);

                            // showAsAction controls how the item is shown in ActionBar
                            // NEVER = 0 → always overflow
                            // ALWAYS = 2 → always visible icon
                            // IfRoom = 1 → visible if space available
                            mPrint.setIcon(R.drawable.action_print);
                            MenuItemCompat.setShowAsAction(mPrint, MenuItem.SHOW_AS_ACTION_ALWAYS);

                            orderIndex++;
                        }

                        break;
                    case 2:

                        // Save as PDF option: also requires PDF feature enabled in LocationConfig
                        if (LocationConfig.getBaseCurrencyFormat().contains(AppConstants.CURRENCY_SYMBOL)
                                && LocationConfig.getPdfEnabled() == 1) {

                            // Same currency check as Print, plus the PDF setting. showReportDialog
                            // checks both again before exporting.
                            MenuItem mPrint = menu.add(2, menuItemId, orderIndex, R.string.MenuBtnText_SaveAsPDF);
                            mPrint.setIcon(R.drawable.action_pdf);
                            MenuItemCompat.setShowAsAction(mPrint, MenuItem.SHOW_AS_ACTION_ALWAYS);

                            orderIndex++;
                        }

                        break;


                }

            }

        } catch (Exception e) {

            FileLogger.logException("onPrepareOptionsMenu", e, getClass().getSimpleName());
        }
    }

    /**
     * Generates a PDF report from the provided rows and returns the generated file path.
     * <p>
     * For each row the customer line is drawn, followed by its item lines (code/description, qty, value),
     * then vertical column lines are drawn down to the last position.
     * <p>
     * Layout assumptions (based on PageInfo and drawing positions):
     * - Page size: A4 portrait = 595 x 842 points
     * - Columns are positioned by fixed X coordinates (colCustomerX, colQtyX, colAmountX, colPageNoX)
     * - yPos is incremented using lineHeight
     */
    private String createReportPdf(ArrayList<HashMap<String, String>> reportRows, String fileNamePrefix) {

        String pdfFilePath = "";

        try {
            // Same folder that onToolbarItemSelected creates; File collapses the doubled slash.
            String fullPath = AppConstants.baseDir
                    + "/Chat//Report/"
                    + fileNamePrefix + ".pdf";

            // The path is kept before anything is drawn or written. When font loading, rendering
            // or writing fails, the error is logged and rethrown, so the caller gets no path.
            pdfFilePath = fullPath;

            File file = new File(fullPath);
            FileOutputStream fileOutputStream = new FileOutputStream(file);

            // A new document is made on each call. The paints are reconfigured each time because
            // they are fields kept between calls.
            pdfDocument = new PdfDocument();

            // Load fonts from assets
            regularTypeface = Typeface.createFromAsset(this.getActivity().getAssets(), "Garuda.ttf");
            boldTypeface = Typeface.createFromAsset(this.getActivity().getAssets(), "Garuda-Bold.ttf");

            // Create PDF page info for A4 portrait
            pdfPageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();

            // Base text paint (regular)
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(9);
            textPaint.setTypeface(regularTypeface);

            // Right aligned paint
            rightAlignPaint.setColor(Color.BLACK);
            rightAlignPaint.setTextSize(9);
            rightAlignPaint.setTextAlign(Paint.Align.RIGHT);
            rightAlignPaint.setTypeface(regularTypeface);

            // Header/bold paint
            headerPaint.setColor(Color.BLACK);
            headerPaint.setTextSize(12);
            headerPaint.setTypeface(boldTypeface);

            // Start building the first page
            pageNumber = 1;
            pdfPage = pdfDocument.startPage(pdfPageInfo);
            canvas = pdfPage.getCanvas();

            // Runs before any drawing because it sets the starting yPos for everything below.
            printPageNumber();

            // Separator line made of lineLength underscores
            canvas.drawText(AppUtils.repeatString("_", lineLength), 15, yPos, textPaint);
            advanceLine();

            // Matches the on-screen column. In unusedLowerH mode index 1 holds the TLSD count,
            // otherwise TotalQty.
            String quantityLabel = AppSettings.unusedLowerH == 1 ? "Total Lines" : "Total Qty";

            // Column headers
            canvas.drawText("Customer Name", colCustomerX, yPos, headerPaint);
            canvas.drawText(quantityLabel, colQtyX, yPos, headerPaint);
            canvas.drawText("Amount", colAmountX, yPos, headerPaint);

            canvas.drawText(AppUtils.repeatString("_", lineLength), 15, yPos, textPaint);
            advanceLine();

            for (int row = 0; row < reportRows.size(); row++) {
                int columnCount = 0;

                canvas.drawText(reportRows.get(row).get(columnKeys[columnCount]), colCustomerX, yPos, textPaint);
                columnCount++;

                canvas.drawText(reportRows.get(row).get(columnKeys[columnCount]), colQtyX, yPos, textPaint);
                columnCount++;

                canvas.drawText(reportRows.get(row).get(columnKeys[columnCount]), colAmountX, yPos, textPaint);
                columnCount++;
                advanceLine();

                // columnCount is 3 after the three columns above, so this reads transKey; index 5
                // is CustomerID. Both must parse as int, or the catch below ends the whole PDF.
                // Each row runs its own item query.
                ArrayList<OrderItem> items = getOrderItems(Integer.valueOf(reportRows.get(row).get(columnKeys[columnCount])),
                        Integer.valueOf(reportRows.get(row).get(columnKeys[5])));

                canvas.drawText(AppUtils.repeatString("_", lineLength), 15, yPos, textPaint);
                advanceLine();

                canvas.drawText("Code/Desc", colCustomerX, yPos, headerPaint);
                canvas.drawText("Qty", colQtyX, yPos, headerPaint);
                canvas.drawText("Value", colAmountX, yPos, headerPaint);

                if (items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {

                        canvas.drawText(AppUtils.repeatString("_", lineLength), 15, yPos, textPaint);
                        advanceLine();

                        canvas.drawText(items.get(i).getItemCode() + ",\n" + items.get(i).getItemName(), colCustomerX, yPos, textPaint);
                        canvas.drawText(items.get(i).getQuantity(), colQtyX, yPos, textPaint);
                        canvas.drawText(AppUtils.formatDouble(AppUtils.roundDecimal(items.get(i).getTotalValue(),
                                AppStartup.getSequenceLength())), colAmountX, yPos, textPaint);
                        advanceLine();
                    }
                }

                canvas.drawText(AppUtils.repeatString("_", lineLength), 15, yPos, textPaint);
                items.clear();
            }

            yPos += 2;

            // The value 106 sits one point below the first separator. That separator is drawn at y
            // = 105 when yPos is 0 on entry: 5 lines (75) before the page label, then 2 more lines
            // (105) after it. This method does not reset yPos, so the fixed 106 matches the layout
            // only from that start. The x values 15, 310, 450 and 580 frame the columns that start
            // at colCustomerX, colQtyX and colAmountX.
            canvas.drawLine(15, 106, 15, yPos, textPaint);
            canvas.drawLine(310, 106, 310, yPos, textPaint);
            canvas.drawLine(450, 106, 450, yPos, textPaint);
            canvas.drawLine(580, 106, 580, yPos, textPaint);

            pdfDocument.finishPage(pdfPage);


            // Written only after finishPage. PdfDocument refuses to write while a page is still
            // open.
            try (FileOutputStream pdfOut = new FileOutputStream(fullPath)) {
                pdfDocument.writeTo(pdfOut);
            }


        } catch (Exception e) {

            FileLogger.logException("createReportPDF", e, getClass()
                    .getSimpleName());
            throw new RuntimeException(e);
        }

        return pdfFilePath;
    }

    //region Print Section

    /**
     * Prints the "Page :x/y" marker on the current PDF page.
     *
     * Position notes:
     * - The page number text is drawn at X = colPageNoX (right side column)
     *   after moving down 5 lines.
     * - Then we move down 2 lines to keep spacing before the next section.
     */
    private void printPageNumber() {
        // Worked numbers: from yPos 0 the label baseline is 75, and the method leaves yPos at 105.
        // If countLines or the page count throws, the label and the 2-line gap after it are
        // skipped. The header below then lands 30 points higher.
        try {

            // Leave a vertical gap before printing the page label
            // (5 lines downward from the current yPos)
            advanceLines(5);

            // Total line count is used to compute total pages for the "Page :x/y" label
            int totalLines = countLines();

            // Render: "Page :1/3"
            canvas.drawText(pageLabel + pageNumber + "/" + getTotalPageCount(totalLines),
                    colPageNoX,
                    yPos,
                    textPaint
            );

            // Extra spacing after the page label before next content block
            advanceLines(2);

        } catch (Exception e) {

            FileLogger.logException("printPageNo", e, getClass().getSimpleName());
        }
    }


    /**
     * Counts estimated rendered lines for daily sales rows to compute pagination.
     *
     * Rule (based on discount):
     * - If discount is not "null" → 3 lines per row
     * - Else → 2 lines per row
     */
    private int countLines() {

        // The count comes from dailyRows, not from the rows rendered into the invoice PDF. The
        // page total therefore follows the daily sales data. Example: 4 rows with one discount
        // other than "null" give 3 + 2 + 2 + 2 = 9 lines.
        int totalLines = 0;

        // Iterate daily sales rows and estimate total printed lines
        for (OrderModels.OrderLine2 line : dailyRows) {

            String discountText = String.valueOf(line.getDiscount());

            // Compares against the text "null", not a null reference. A null discount would throw
            // here, and the caller's catch then skips the page label.
            if (!discountText.equalsIgnoreCase("null")) {
                totalLines = totalLines + 3;
            } else {
                totalLines = totalLines + 2;
            }
        }

        return totalLines;
    }

    //endregion

    //region Common Report Section


    /**
     * Calculates the total number of pages required for a paginated report.
     *
     * @param totalLines     the total number of content lines to report
     * @param totalLinesNeed the number of lines per page threshold
     * @return the total page count
     *
     * Logic:
     * - If totalLines is less than threshold → only 1 page is required.
     * - Otherwise, pages are computed in blocks of 22 lines, with a partial block counted as a page.
     *
     * Note:
     * - `extraLines` adds fixed overhead lines to the calculation (headers/footers/spacing).
     */
    private int countPages(int totalLines, int totalLinesNeed) {

        int totalPages;

        // Worked numbers with linesPerPage 10 and extraLines 0. 0 or 9 lines give 1 page. 30 lines
        // give 30 / 22 = 1 with 8 left over, so 2 pages, and exactly 44 give 2. The threshold is
        // linesPerPage, while the page size is the fixed 22.
        if (totalLines >= totalLinesNeed) {

            // extraLines is 0 and nothing in this class changes it, so it adds no lines at
            // present.
            int totalLinesNeeded = totalLines + extraLines; // total lines required for the report
            int numberOfPages = (totalLinesNeeded / 22);    // full 22-line pages
            int remainingLines = (totalLinesNeeded % 22);   // leftover lines that need their own page

            // Start with calculated page count from divisible lines
            totalPages = numberOfPages;

            // If there are leftover lines, add an extra page
            if (remainingLines > 0) {

                totalPages++;

                // The remainder is always below 22, so this never adds a page.
                if (remainingLines > 22) {
                    totalPages++;
                }
            }

        } else {

            // Not enough lines to fill a full page → still one page is shown
            totalPages = 1;
        }

        return totalPages;
    }

    /**
     * Wrapper that calculates total pages based on configured lines-per-page and returns the value.
     * <p>
     * Safety:
     * - Any exception is caught and logged, and this method returns 0 pages.
     *
     * @param totalLines total lines required for the report
     * @return total number of pages
     */
    private int getTotalPageCount(int totalLines) {

        int totalPagesCount = 0;
        try {

            totalPagesCount = this.countPages(totalLines, linesPerPage);

        } catch (Exception e) {
            FileLogger.logException("getTotalPageCount", e, getClass().getSimpleName());
        }
        return totalPagesCount;
    }

    /**
     * Advances the current Y position by one line height.
     * <p>
     * Usage:
     * - Call after drawing a single line of text.
     */
    private void advanceLine() {
        yPos += lineHeight;
        startNewPageIfFull();
    }

    /**
     * Closes the current page and starts the next one when another line would not fit.
     */
    private void startNewPageIfFull() {
        if (yPos + lineHeight <= pdfPageInfo.getPageHeight()) {
            return;
        }
        canvas.drawLine(15, 106, 15, yPos, textPaint);
        canvas.drawLine(310, 106, 310, yPos, textPaint);
        canvas.drawLine(450, 106, 450, yPos, textPaint);
        canvas.drawLine(580, 106, 580, yPos, textPaint);
        pdfDocument.finishPage(pdfPage);
        pageNumber++;
        pdfPage = pdfDocument.startPage(new PdfDocument.PageInfo.Builder(
                pdfPageInfo.getPageWidth(), pdfPageInfo.getPageHeight(), pageNumber).create());
        canvas = pdfPage.getCanvas();
        yPos = 0;
        printPageNumber();
    }

    /**
     * Advances the current Y position by multiple lines at once.
     *
     * @param totalLines number of lines to advance
     */
    private void advanceLines(int totalLines) {
        yPos += lineHeight * totalLines;
    }

    /**
     * Opens a single-choice dialog to let the user select which report to print/export.
     *
     * Reports supported:
     * - Sales Summary Report              -> uses {@link #summaryRows}
     * - Daily Sales Report                -> uses {@link #dailyRows}
     *
     * Behavior notes:
     * - Selection does NOT run immediately; it stores selection into {@link #selectedReport}
     * and executes only when OK is pressed.
     * - If no selection is made, user can still press OK (report will not run due to empty check).
     * - PDF export is gated behind:
     * * Base currency format containing AppConstants.CURRENCY_SYMBOL
     * * LocationConfig.getPdfEnabled() == 1
     * * Android version >= KitKat (API 19)
     */
    private void showReportDialog(final boolean isPdf) {

        // 1) Define dialog items (must be CharSequence[] for the dialog builder API)
        final CharSequence[] reportOptions = new CharSequence[]{
                "Sales Summary Report",
                "Daily Sales Report"
        };

        // Track currently selected/highlighted report option
        selectedReport = "";

        // 2) Build and show a single-choice dialog
        new AlertDialog.Builder(getActivity())
                .setTitle(this.getString(R.string.Msg_Select_Report))

                // Single choice list with "None" selected initially (-1)
                .setSingleChoiceItems(reportOptions, -1, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Store user highlight only (apply on OK)
                        selectedReport = reportOptions[which].toString();
                    }

                })

                // 3) OK -> run selected report action
                .setPositiveButton(this.getString(R.string.Msg_Ok), new DialogInterface.OnClickListener() {

                    // Runs only the report whose label matches exactly. With nothing selected, or
                    // an empty list for the chosen report, OK just closes the dialog without a
                    // message.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Run only when a report was selected
                        if (!selectedReport.isEmpty() && selectedReport != null) {

                            // -----------------------------------------------------------------
                            // A) Sales Summary Report
                            // -----------------------------------------------------------------
                            if (selectedReport.equals("Sales Summary Report")) {

                                if (summaryRows.size() > 0) {

                                    if (!isPdf) {

                                        // A-1) Print path (generate a .txt report then print via PrintAdapter)
                                        String summaryReportText = new SalesSummaryReport()
                                                .generateSummaryReport(getActivity(), summaryRows);

                                        // The same generated text is saved to file and sent to the
                                        // printer.
                                        AppUtils.writeToFile(summaryReportText, "SummaryReport.txt");
                                        new PrintAdapter(getActivity()).printReport(summaryReportText, "", "", "");

                                    } else {

                                        // A-2) PDF export path (gated by currency + settings + android version)
                                        if (LocationConfig.getBaseCurrencyFormat().contains(AppConstants.CURRENCY_SYMBOL)
                                                && LocationConfig.getPdfEnabled() == 1
                                                && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

                                            // android.graphics.pdf.PdfDocument exists from KitKat
                                            // (API 19) onward, hence the version check alongside
                                            // the currency and PDF settings.
                                            new SummaryPdfReport()
                                                    .generateSummaryReport(getActivity(), summaryRows);
                                        }
                                    }
                                }
                            }
                            // -----------------------------------------------------------------
                            // B) Daily Sales Report
                            // -----------------------------------------------------------------
                            else if (selectedReport.equals("Daily Sales Report")) {

                                if (dailyRows.size() > 0) {

                                    if (!isPdf) {

                                        // B-1) Print path (generate a .txt report then print via PrintAdapter)
                                        String dailyReportText = new SalesReportGenerator()
                                                .generateReport(getActivity(), dailyRows);

                                        AppUtils.writeToFile(dailyReportText, "DailySalesReport.txt");
                                        new PrintAdapter(getActivity()).printReport(dailyReportText, "", "", "");

                                    } else {

                                        // B-2) PDF export path (gated by currency + settings + android version)
                                        if (LocationConfig.getBaseCurrencyFormat().contains(AppConstants.CURRENCY_SYMBOL)
                                                && LocationConfig.getPdfEnabled() == 1
                                                && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

                                            new DailySalesPdfReport()
                                                    .generatePdf(getActivity(), dailyRows);
                                        }
                                    }
                                }
                            } else {
                                dialog.dismiss();
                            }
                        }

                        // Default safety: close dialog
                        dialog.dismiss();
                    }
                })

                // 4) Build and show the dialog
                .create()
                .show();
    }

    /**
     * Opens the report selection dialog with safe exception handling.
     *
     * @param isPdf true = export PDF (if enabled), false = print report
     */
    private void openReportDialog(boolean isPdf) {
        try {

            showReportDialog(isPdf);

        } catch (Exception e) {

            // Centralized logging: keep action name aligned with the triggering UI element
            FileLogger.logException("btnPrint", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Loads invoice line items (child rows) for a specific transaction and returns them as a list.
     * <p>
     * Handles both the main and the repair database contexts.
     *
     * @param transKey   transaction key (HashMap key index 3)
     * @param customerId customer id (HashMap key index 5)
     * @return list of item lines for the transaction
     */
    private ArrayList<OrderItem> getOrderItems(int transKey, int customerId) {

        ArrayList<OrderItem> orderItems = new ArrayList<OrderItem>();
        try {

            SalesReportQueries salesReportQueries = new SalesReportQueries(getActivity());

            // Each call creates its own SalesReportQueries and runs one detail query. The adapter
            // calls this for every child count and every child view, so each of those costs a
            // query.
            Cursor cursor = salesReportQueries.getInvoiceDetailReport(transKey, fromRepair);

            // Pick the description columns by language
            String itemNameColumn = "ItemDescriptionA";  // item name column (language-based)
            String itemDescColumn = "ItemDescription";   // fallback description column (language-based)

            // Same language rule as loadReportData. For English, ItemDescription is the name and
            // ItemDescriptionA the fallback description; otherwise they are reversed.
            if (AppSettings.language == null
                    || AppSettings.language.length() == 0
                    || AppSettings.language
                    .equalsIgnoreCase(this.getString(R.string.LblText_English))) {

                itemDescColumn = "ItemDescriptionA";
                itemNameColumn = "ItemDescription";
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {

                        // Build a line item record from the cursor row
                        OrderItem orderItem = new OrderItem();

                        orderItem.setItemCode(cursor.getString(cursor
                                .getColumnIndex("ItemCode")));
                        orderItem.setItemName(cursor.getString(cursor
                                .getColumnIndex(itemNameColumn)));
                        orderItem.setDescription(cursor.getString(cursor
                                .getColumnIndex(itemDescColumn)));
                        orderItem.setQuantity(cursor.getString(cursor
                                .getColumnIndex("Qty")));
                        orderItem.setShortDescription(cursor.getString(cursor
                                .getColumnIndex("ShortDescription")));

                        // If tax mode enabled, add tax to the line total for display/report
                        double totalValue = Double.valueOf(cursor.getString(cursor
                                .getColumnIndex("TotalValue")));

                        // Tax is a percentage of the line total. Example: 200 at a rate of 7 gives
                        // 14 tax and 214 shown. Double.valueOf above throws on a null or
                        // non-numeric TotalValue, and the list then holds only the items read
                        // before it.
                        if (LocationConfig.getTaxMode() == 1) {

                            TaxCalculator taxCalculator = new TaxCalculator(getActivity());

                            double tax = (totalValue
                                    * taxCalculator.getTaxRate(customerId))
                                    / 100.0;

                            totalValue = totalValue + tax;
                        }

                        orderItem.setTotalValue(totalValue);
                        orderItem.setDiscount(cursor.getString(cursor
                                .getColumnIndex("Discount")));

                        orderItem.setIsFreeGood(cursor.getString(cursor
                                .getColumnIndex("IsFreeGood")));

                        // Flag lines of transaction type 5 (shown with "(P)" in the UI)
                        int transactionType = 0;
                        // getColumnIndex returns -1 for a missing column and getInt then throws. A
                        // cursor without TransactionType therefore leaves the type at 0 and the
                        // flag at "0".
                        try {
                            transactionType = cursor.getInt(cursor
                                    .getColumnIndex("TransactionType"));
                        } catch (Exception e) {
                        }

                        // The adapter shows a flag of "1" as "(P)".
                        if (transactionType == 5) {
                            orderItem.setReturnFlag("1");
                        } else {
                            orderItem.setReturnFlag("0");
                        }

                        // Safety: avoid null descriptions
                        if (orderItem.getDescription() == null) {
                            orderItem.setDescription("");
                        }

                        // fallback
                        if ((orderItem.getItemName() == null)
                                || (orderItem.getItemName().length() == 0)) {

                            // Description holds the other-language column, so an empty name falls
                            // back to it. After the check above it is never null, but it may be
                            // empty.
                            orderItem.setItemName(orderItem.getDescription());
                        }

                        orderItems.add(orderItem);

                    } while (cursor.moveToNext());
                }

                cursor.close();

                // Close external DB connection when reporting from repair mode
                if (fromRepair) {
                    // In repair mode the database is closed on every call, after the cursor.
                    salesReportQueries.database.close();
                }
            }

        } catch (Exception e) {

            FileLogger.logException("getOrderDesc", e, getClass().getSimpleName());
        }

        return orderItems;
    }

    /**
     * Internal adapter used to render report rows into an ExpandableListView.
     * <p>
     * Group rows come from {@link #reportRows} (customer-level summary).
     * Child rows are fetched from DB on demand based on transaction key + customer id.
     */
    private class OrderExpandableAdapter extends BaseExpandableAdapter {

        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

        public OrderExpandableAdapter(int groupCount,
                                      ArrayList<HashMap<String, String>> rows, int childCount) {

            super(groupCount, childCount);
            try {
                this.rows = rows;
            } catch (Exception e) {
                FileLogger.logException("OrderExpandableAdapter", e, OrderExpandableAdapter.class
                        .getSimpleName());
            }
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View view, ViewGroup viewGroup) {
            View childView = null;

            try {

                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                // A fresh view is inflated for every child and the recycled view argument is
                // ignored, so no state from earlier binds carries over.
                childView = inflater.inflate(R.layout.reports_order_expandable_childview, null);

                if (childView != null) {

                    ArrayList<OrderItem> orderItems = new ArrayList<OrderItem>();
                    TextView codeText = (TextView) childView.findViewById(R.id.tvCode);
                    TextView nameText = (TextView) childView.findViewById(R.id.tv1);
                    TextView quantityText = (TextView) childView.findViewById(R.id.tv2);
                    TextView amountText = (TextView) childView.findViewById(R.id.tv3);

                    amountText.requestFocus();

                    // Fetch line items for this transaction (group row)
                    orderItems = getOrderItems(
                            Integer.valueOf(rows.get(groupPosition).get(columnKeys[3])),
                            Integer.valueOf(rows.get(groupPosition).get(columnKeys[5])));

                    // Items are queried again for each child. Position 0 is the header and item i
                    // is at childPosition i + 1. Example: 3 items give children 1 to 3, mapped to
                    // items 0 to 2.
                    if (orderItems.size() > 0) {

                        LinearLayout layout1 = (LinearLayout) childView.findViewById(R.id.lstRow1);
                        LinearLayout layout2 = (LinearLayout) childView.findViewById(R.id.lstRow2);
                        LinearLayout layout3 = (LinearLayout) childView.findViewById(R.id.lstRow3);

                        // Child rows: index shifted by 1 because row 0 is the header row
                        if (childPosition > 0) {
                            // Decide which field shows in the code column:
                            // short description when description mode == 1, otherwise item code
                            if (LocationConfig.getDescriptionMode() == 1)
                                codeText.setText(orderItems.get(childPosition - 1).getShortDescription());
                            else
                                codeText.setText(orderItems.get(childPosition - 1).getItemCode());
                            nameText.setText(orderItems.get(childPosition - 1).getItemName());

                            quantityText.setText(orderItems.get(childPosition - 1).getQuantity());
                            String strTotalValue = AppUtils.formatDouble(orderItems
                                    .get(childPosition - 1).getTotalValue());

                            // Display UI markers:
                            // - (F) => free-good
                            // - (P) => return flag set
                            // - (discount) => show discount amount
                            if (orderItems.get(childPosition - 1).getIsFreeGood().equals("1")) {

                                // Markers follow a set precedence: free good first, then the
                                // return flag, then the discount. Only one is shown.
                                amountText.setText(strTotalValue + "(" + OrderReportFragment2.this.getString(R.string.LblText_OrdSummaryF) + ")");

                            } else if (orderItems.get(childPosition - 1).getReturnFlag().equals("1")) {
                                amountText.setText(strTotalValue
                                        + "(P)");
                            } else {

                                double discount = AppUtils.convertStringToDouble(orderItems.get(
                                        childPosition - 1).getDiscount());
                                String strDiscount = AppUtils.formatDouble(discount);

                                // A zero or negative discount shows the plain total.
                                if (discount > 0) {

                                    amountText.setText(strTotalValue + "(" + strDiscount + ")");

                                } else {

                                    amountText.setText(strTotalValue);
                                }
                            }

                        } else {

                            // First child is the header row: hide the detail row and bold the labels
                            layout3.setVisibility(View.GONE);
                            // codeText, quantityText and amountText keep their layout text and are bolded to act as
                            // column labels.
                            nameText.setVisibility(View.GONE);
                            codeText.setTypeface(null, Typeface.BOLD);
                            quantityText.setTypeface(null, Typeface.BOLD);
                            amountText.setTypeface(null, Typeface.BOLD);

                        }
                    }
                }

            } catch (Exception e) {

                FileLogger.logException("getChildView", e, OrderExpandableAdapter.class.getSimpleName());
            }

            return childView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            // Child row count = number of item lines + 1 (because first row in child view is the header)
            ArrayList<OrderItem> orderItems = getOrderItems(
                    Integer.valueOf(rows.get(groupPosition).get(columnKeys[3])),
                    Integer.valueOf(rows.get(groupPosition).get(columnKeys[5])));

            // Zero items means zero children, so no header row appears. Otherwise one extra child
            // is added for the header. Example: 3 items give 4.
            if (orderItems.size() > 0) {
                return orderItems.size() + 1;
            } else
                return 0;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup viewGroup) {
            try {

                GroupViewHolder groupViewHolder;

                // convertView is reused when present, and the holder kept in its tag saves the
                // view lookups.
                if (convertView == null) {

                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.reports_order_expandablelist_layout, null);

                    groupViewHolder = new GroupViewHolder();
                    groupViewHolder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
                    groupViewHolder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
                    groupViewHolder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
                    groupViewHolder.cbSelection = (CheckBox) convertView.findViewById(R.id.cbSelection);
                    convertView.setTag(groupViewHolder);

                } else {

                    groupViewHolder = (GroupViewHolder) convertView.getTag();
                }

                // Selection checkbox logic (only when action mode allows it)
                if (showActions) {

                    // The rest of this block runs on every bind, because convertView may come back
                    // from another group. The listener is replaced before setChecked below for a
                    // reason. A recycled box still holds the listener of its earlier group, and
                    // setChecked would fire it and add or drop that other row. With the new
                    // listener in place, setChecked only repeats what selectedRows already says:
                    // the add is skipped by contains, and the remove finds nothing.
                    groupViewHolder.cbSelection.setVisibility(View.VISIBLE);

                    // Listener is re-attached on every bind; selection kept in selectedRows list
                    groupViewHolder.cbSelection
                            .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(CompoundButton buttonView,
                                                             boolean isChecked) {

                                    if (isChecked) {
                                        // Add to selected rows once
                                        if (!selectedRows.contains(rows.get(groupPosition))) {
                                            // ArrayList.contains and remove compare HashMaps by
                                            // content. Two rows with identical keys and values
                                            // therefore count as one selection.
                                            selectedRows.add(rows.get(groupPosition));
                                        }
                                    } else {
                                        // Remove if user unchecks
                                        selectedRows.remove(rows.get(groupPosition));

                                    }
                                }
                            });

                    // Ensure UI state matches selectedRows content
                    if (selectedRows.contains(rows.get(groupPosition))) {
                        groupViewHolder.cbSelection.setChecked(true);
                    } else {
                        groupViewHolder.cbSelection.setChecked(false);
                    }
                }

                // Bind summary values into group row UI

                if (groupViewHolder != null) {

                    // Set summary columns for each group row
                    groupViewHolder.tv1.setText(rows.get(groupPosition).get(columnKeys[0]));

                    groupViewHolder.tv2.setText(rows.get(groupPosition).get(columnKeys[1]));
                    String strTotalValue = rows.get(groupPosition).get(columnKeys[2]);
                    groupViewHolder.tv3.setText(strTotalValue);

                    // The discount was stored as formatted text and is parsed back here. A value
                    // above zero puts it on a second line below the total.
                    double discount = AppUtils.convertStringToDouble(rows.get(groupPosition)
                            .get(columnKeys[4]));
                    String strDiscount = AppUtils.formatDouble(discount);

                    // Show discount beneath total amount when present
                    if (discount > 0) {

                        groupViewHolder.tv3.setText(strTotalValue + "\n(" + strDiscount + ")");

                    } else {

                        groupViewHolder.tv3.setText(strTotalValue);
                    }

                }

            } catch (Exception e) {

                FileLogger.logException("getGroupView", e, OrderExpandableAdapter.class.getSimpleName());
            }

            return convertView;
        }


    }

    class GroupViewHolder {

        TextView tv1, tv2, tv3;
        CheckBox cbSelection;

    }

    /**
     * Simple model used to represent a single line item inside an order/invoice.
     * <p>
     * Used by child expandable rows and the PDF renderer.
     */
    private class OrderItem {

        private String itemName = "";
        private String description = "";
        private String itemCode = "";
        /**
         * quantity and shortDescription start null, unlike the other text fields, which start
         * empty.
         */
        private String quantity;
        private String shortDescription;
        private double totalValue;
        private String discount = "";
        private String isFreeGood = "";
        private String returnFlag = "";

        public String getItemCode() {
            return itemCode;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getIsFreeGood() {
            return isFreeGood;
        }

        public void setIsFreeGood(String isFreeGood) {
            this.isFreeGood = isFreeGood;
        }

        public String getReturnFlag() {
            return returnFlag;
        }

        public void setReturnFlag(String returnFlag) {
            this.returnFlag = returnFlag;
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
}
