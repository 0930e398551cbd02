/*
 * Lists the stock records of one of four tabs, held in static lists of VanStock_MainV1, lets the
 * user narrow them by typed words, and prints or saves them. onCreate reads the starting tab and
 * creates a Bluetooth printer. onCreateView binds the views and the footer menu and fills the
 * list, and the menu items call printReport or createPdf. printReport builds the report text and
 * sends it on a worker thread, choosing both the report class and the output device from
 * LocationConfig's format and company settings and from RouteConfig.getParamByte243(). tabIndex
 * and filterText are the shared state that every list, filter and print step reads.
 */
package app.promotion.ui;

import app.data.LocationConfig;
import app.data.RouteConfig;
import app.model2.StatsRecord;
import app.printing.BluetoothPrinter;
import app.printing.PrintAdapter;
import app.printing.ZebraLabelPrinter;
import app.printing.ZebraLabelSender;
import app.report.VanStockPdfPrinter;
import app.report.VanStockPrinter;
import app.report.VanStockPrinter2;
import app.report.VanStockReport;
import app.report.VanStockReport2;
import app.report.VanStockReport3;
import app.report.VanStockReport4;
import app.report.VanStockReportBuilder;
import app.ui.BluetoothConnector;
import app.ui.StockListAdapter;
import app.ui.ThrottledMenuItemClickListener;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.evdenor.xnapppresales.forms.inventory.VanStock_MainV1;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.Locale;

public class VanStockPrintFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Replaced on each filtered view; refreshList sets its adapters on the list view without
     * storing them here.
     */
    public StockListAdapter adapter;
    public TextView countView, totalView;
    public ListView listView;
    public View rootView;
    /**
     * Selects among the four static lists: 0 is the first, 1 the second, 2 the third and 3 the
     * fourth; any other value selects none.
     */
    public int tabIndex = 0;
    /**
     * An empty value means unfiltered; setTextFilter replaces it.
     */
    public CharSequence filterText = "";
    /**
     * Read from ARG_PARAM1 in onCreate; it stays null when the fragment has no arguments.
     */
    public Integer initialTab;
    /**
     * Created in onCreate and disconnected in onDestroy; printReport may disconnect it first, and
     * prints through it only on the Bluetooth path.
     */
    public BluetoothPrinter printer;
    public ProgressDialog progressDialog;
    /**
     * Set from VanStockPrinter's y offset on the label path, then handed to ZebraLabelSender.
     */
    public int printMode = 0;

    public VanStockPrintFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment VanStockPrintFragment.
     */
    public static VanStockPrintFragment newInstance(Integer param1, String param2) {
        VanStockPrintFragment fragment = new VanStockPrintFragment();
        Bundle args = new Bundle();
        // putInt unboxes param1, so a null param1 throws NullPointerException here.
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * print van stock report
     */
    public final void printReport() {
        try {
            // if bluetooth connected then disconnected.
            if (printer != null && printer.connected && LocationConfig.getBaseCurrencyFormat().equals(AppConstants.BLUETOOTH_PRINT_FORMAT)) {
                printer.disconnect();
            }

            // The progress dialog is indeterminate and cannot be cancelled; the worker dismisses
            // it once sending is done.
            progressDialog = ProgressDialog.show(getActivity(), "",
                    getString(R.string.LblText_Printing), true, false);

            // The surrounding try covers only showing the dialog and starting the thread.
            // Exceptions raised inside run() happen on the worker after this method has returned,
            // so this catch does not see them.
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // Gives the worker a Looper so objects that need one can be created on it. The
                    // loop() call at the end runs the messages queued so far, then quits.
                    Looper.prepare();
                    String data = "";
                    // Starts as an empty list, so a tab index outside 0 to 3 produces a report
                    // with no rows.
                    ArrayList<StatsRecord> li = new ArrayList<>();

                    //Set Induvidual Tab Item by tab index
                    if (getTabIndex() == 0) {
                        li = VanStock_MainV1.stockItemsFirst;
                    } else if (getTabIndex() == 1) {
                        li = VanStock_MainV1.stockItemsSecond;
                    } else if (getTabIndex() == 2) {
                        li = VanStock_MainV1.stockItemsThird;
                    } else if (getTabIndex() == 3) {
                        li = VanStock_MainV1.stockItemsFourth;
                    }

                    // The report text is chosen in order, and the first match wins. The label
                    // format uses VanStockPrinter. Either Bluetooth format with param 243 equal to
                    // 15 uses VanStockPrinter2. A format containing PDF_REPORT_FORMAT uses
                    // VanStockReport, and the listed company codes use VanStockReport2. Everything
                    // else uses VanStockReport4 for DITRA or VanStockReport3 otherwise. A
                    // Bluetooth format with any other param value therefore falls through to the
                    // later tests.
                    if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.LABEL_PRINT_FORMAT)) {
                        VanStockPrinter vs = new VanStockPrinter(getActivity());
                        data = vs.printVanStock(getTabIndex(), li);
                        // Set Print Mode
                        setPrintMode(vs.getYOffset());
                    } else if ((LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.BLUETOOTH_PRINT_FORMAT) || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.BLUETOOTH_PRINT_FORMAT_ALT))
                            && RouteConfig.getParamByte243() == 15) {
                        VanStockPrinter2 vs2 = new VanStockPrinter2();
                        data = vs2.exportVanStock(getTabIndex(), li);
                    } else if (LocationConfig.getBaseCurrencyFormat().contains(AppConstants.PDF_REPORT_FORMAT)) {
                        VanStockReport vanStockReport = new VanStockReport();
                        data = vanStockReport.generateVanStock(getActivity(), li);
                    } else if (LocationConfig.getCompanyCode().equals("RSDN") || LocationConfig.getCompanyCode().equals("07") || LocationConfig.getCompanyCode().equals("14") || LocationConfig.getCompanyCode().equals("01")
                            || LocationConfig.getCompanyCode().equals("19") || LocationConfig.getCompanyCode().equals("17") || LocationConfig.getCompanyCode().equals("AFIA")) {
                        VanStockReport2 vs2 = new VanStockReport2();
                        data = vs2.saveVanStockReport(getTabIndex(), li);
                    } else {
                        if (LocationConfig.getReportCode().equals("ORC")) {
                            // For report code ORC this export also runs, but its result is not
                            // kept; data still comes from VanStockReport4 or VanStockReport3
                            // below.
                            VanStockReportBuilder vr = new VanStockReportBuilder();
                            vr.exportVanStock(getTabIndex(), li);
                        }
                        if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase("DITRA")) {
                            VanStockReport4 vr = new VanStockReport4();
                            data = vr.printVanStock(getTabIndex(), li);
                        } else {
                            VanStockReport3 vr = new VanStockReport3();
                            data = vr.writeVanStockReport(getTabIndex(), li);
                        }
                    }

                    // The output device is chosen separately from the report. ABBAR with a param
                    // other than 7 goes to BluetoothConnector. Any other format that is neither
                    // Bluetooth format goes to ZebraLabelSender for the label format; AUJAN_JOR
                    // goes to PrintAdapter when the param is 7 and to ZebraLabelPrinter otherwise,
                    // and all other such formats go to PrintAdapter. Either Bluetooth format goes
                    // to PrintAdapter when the param is 15, and otherwise to the fragment's
                    // BluetoothPrinter.
                    if (RouteConfig.getParamByte243() != 7 && LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase("ABBAR")) {
                        BluetoothConnector connector = new BluetoothConnector(getActivity());
                        connector.connectAndSend(data, "");
                    }
                    else if (!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.BLUETOOTH_PRINT_FORMAT) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.BLUETOOTH_PRINT_FORMAT_ALT)) {
                        if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.LABEL_PRINT_FORMAT)) {
                            // printMode was set by the label branch above, since both branches
                            // test the same format.
                            ZebraLabelSender zs = new ZebraLabelSender(getActivity(), getPrintMode());
                            zs.sendLabel(data, "", "");
                        } else {
                            if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase("AUJAN_JOR")) {
                                if (RouteConfig.getParamByte243() == 7) {
                                    PrintAdapter adapter = new PrintAdapter(getActivity());
                                    adapter.printReport(data, "", "", "");
                                } else {
                                    ZebraLabelPrinter printer = new ZebraLabelPrinter(getActivity());
                                    printer.printLabel("", data, "");
                                }
                            } else {

                                PrintAdapter adapter = new PrintAdapter(getActivity());
                                adapter.printReport(data, "", "", "");
                            }
                        }
                    }
                    else {
                        if (RouteConfig.getParamByte243() == 15) {
                            PrintAdapter adapter = new PrintAdapter(getActivity());
                            adapter.printReport(data, "", "", "");
                        } else {
                            // This is the printer made in onCreate, which may have been
                            // disconnected at the start of printReport.
                            BluetoothPrinter printer = getPrinter();
                            printer.print("", data, "");
                        }
                    }
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                    // The quit is posted last, so it runs after anything the printing code queued
                    // on this Looper. Without it, loop() would never return and the worker thread
                    // would stay alive.
                    final Looper looper = Looper.myLooper();
                    new Handler(looper).post(new Runnable() {
                        @Override
                        public void run() {
                            looper.quit();
                        }
                    });
                    Looper.loop();
                }

            });
            thread.start();
        } catch (Exception e) {
            FileLogger.logException("btnPrint", e, getClass().getSimpleName());
        }
    }

    /**
     * create van stock PDF.
     */
    public final void createPdf() {
        try {
            // Runs only when the format contains PDF_REPORT_FORMAT, the save-as-PDF flag is 1 and
            // the device runs API 19 or later. Unlike printReport, it runs on the calling thread.
            if (LocationConfig.getBaseCurrencyFormat().contains(AppConstants.PDF_REPORT_FORMAT) && LocationConfig.getSaveAsPdfFlag() == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ArrayList<StatsRecord> li = new ArrayList<>();

                //Set Induvidual Tab Item by tab index
                if (tabIndex == 0) {
                    li = VanStock_MainV1.stockItemsFirst;
                } else if (tabIndex == 1) {
                    li = VanStock_MainV1.stockItemsSecond;
                } else if (tabIndex == 2) {
                    li = VanStock_MainV1.stockItemsThird;
                } else if (tabIndex == 3) {
                    li = VanStock_MainV1.stockItemsFourth;
                }

                VanStockPdfPrinter vspdf = new VanStockPdfPrinter();
                vspdf.printReport(getActivity(), li);
            }
        } catch (Exception e) {
            FileLogger.logException("createPDF", e, getClass().getSimpleName());
        }
    }

    public final void applyFilter() {
        try {
            // An empty filter restores the full tab list through refreshList; otherwise only the
            // current tab's list is filtered.
            if (filterText.equals("")) {
                //set adapter
                refreshList();
            } else {
                if (tabIndex == 0) {
                    showFilteredList(VanStock_MainV1.stockItemsFirst);
                } else if (tabIndex == 1) {
                    showFilteredList(VanStock_MainV1.stockItemsSecond);
                } else if (tabIndex == 2) {
                    showFilteredList(VanStock_MainV1.stockItemsThird);
                } else if (tabIndex == 3) {
                    showFilteredList(VanStock_MainV1.stockItemsFourth);
                }
            }
        } catch (Exception e) {
            FileLogger.logException("filteredData", e, getClass().getSimpleName());
        }
    }

    public final void showFilteredList(ArrayList<StatsRecord> list) {
        // A null list leaves the current adapter and labels unchanged.
        if (list != null) {
            try {
                ArrayList<StatsRecord> filterList = new ArrayList<>();
                for (StatsRecord p : list) {
                    if (matchesFilter(p)) {
                        filterList.add(p);
                    }
                }

                // Create a new VanstockAdapter with the filter list.
                adapter = new StockListAdapter(getActivity(), filterList, true, false);
                // Set layout for adapter
                listView.setAdapter(adapter);

                // set record count and total lines
                countView.setText(getString(R.string.LblText_Count) + " : " + filterList.size());
                // The total label shows getNameK() of the last filtered record, not a sum. For
                // example, with three matches the count ends in ": 3" and the total shows the
                // third record's nameK; with no matches it shows 0.
                if (filterList.size() > 0)
                    totalView.setText(getString(R.string.FooterText_TotalLines) + filterList.get(filterList.size() - 1).getNameK());
                else
                    totalView.setText(getString(R.string.FooterText_TotalLines) + " 0");

            } catch (Exception e) {
                FileLogger.logException("filteredData2", e, getClass().getSimpleName());
            }
        }
    }

    public final void initializeViews() {
        try {

            // Unboxing throws when initialTab is null; the catch logs the exception, and none of
            // the views below are bound.
            tabIndex = initialTab;
            listView = rootView.findViewById(R.id.listVanstock);
            countView = rootView.findViewById(R.id.tvCount);
            totalView = rootView.findViewById(R.id.tvTotalQty);
            TextView tvItem = rootView.findViewById(R.id.tvItems3);
            ImageView iv = rootView.findViewById(R.id.imageView3);
            tvItem.setVisibility(View.GONE);
            iv.setVisibility(View.GONE);

            Toolbar btmToolBar = (Toolbar) rootView.findViewById(R.id.toolbar_footer);
            btmToolBar.inflateMenu(R.menu.menu_toolbar_footer);
            Menu mMenu = btmToolBar.getMenu();
            // The one-click item holds a submenu that prepareToolbarMenu rebuilds; 103 is the code
            // that setMenuItemsVisible maps to that item.
            Menu oneClickMenu = mMenu.findItem(R.id.item_one_click).getSubMenu();
            prepareToolbarMenu(oneClickMenu);
            setMenuItemsVisible(mMenu, new int[]{103});
            // Set an OnMenuItemClickListener to handle menu item clicks
            btmToolBar.setOnMenuItemClickListener(new ThrottledMenuItemClickListener() {
                @Override
                public boolean onThrottledMenuItemClick(MenuItem item) {
                    return handleMenuItem(item);
                }
            });

            // Switches the host window to fullscreen while this fragment's views are set up.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, getClass().getSimpleName());
        }
    }

    /**
     * Ids 1 and 2 are the ones prepareToolbarMenu gives to Print and Save as PDF. Returns false
     * only for other ids; it returns true when an item is handled, and also after a logged
     * exception.
     */
    public boolean handleMenuItem(MenuItem item) {
        try {
            // Handle item selection
            switch (item.getItemId()) {
                case 1:
                    printReport();
                    break;
                case 2:
                    createPdf();
                    break;
                default:
                    return false;
            }
        } catch (Exception ex) {
            FileLogger.logException("onOptionsItemSelected2", ex, getClass().getSimpleName());
        }
        return true;
    }

    /**
     * Only code 103 is recognised; other codes are ignored.
     */
    public void setMenuItemsVisible(Menu mMenu, int[] itemIds) {
        try {
            for (int id : itemIds) {
                switch (id) {
                    case 103:
                        MenuItem menuItem = mMenu.findItem(R.id.item_one_click);
                        if (menuItem != null) {
                            menuItem.setVisible(true);
                        }
                        break;
                }
            }

        } catch (Exception ex) {
            FileLogger.logException("onPrepareOptionsMenu", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            initialTab = getArguments().getInt(ARG_PARAM1);
            String param2 = getArguments().getString(ARG_PARAM2);
        }

        // Created once per fragment instance in onCreate, which runs after the fragment is
        // attached, so the activity is available.
        this.printer = new BluetoothPrinter(this.getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vanstock_tab_layout, container, false);
        initializeViews();
        refreshList();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (printer != null) printer.disconnect();
        } catch (Exception e) {
            FileLogger.logException("onDestroy", e, getClass().getSimpleName());
        }
    }

    public void prepareToolbarMenu(Menu mMenu) {
        try {
            // The menu is cleared first, so repeated calls do not duplicate the items.
            mMenu.clear();

            mMenu.add(1, 1, Menu.NONE, R.string.TitleText_Print);
            MenuItem item = mMenu.findItem(1);
            item.setIcon(R.drawable.action_print);

            // Added under the same format and flag test as createPdf but without its API level
            // check, so on devices older than API 19 the item does nothing.
            if (LocationConfig.getBaseCurrencyFormat().contains(AppConstants.PDF_REPORT_FORMAT) && LocationConfig.getSaveAsPdfFlag() == 1) {
                mMenu.add(2, 2, 2, R.string.MenuBtnText_SaveAsPDF);
                item = mMenu.findItem(2);
                item.setIcon(R.drawable.action_pdf);
            }
        } catch (Exception ex) {
            FileLogger.logException("prepareToolbarFooterOptionsMenu", ex, getClass().getSimpleName());
        }
    }

    /**
     * refresh list of the current tab
     */
    public final void refreshList() {
        try {
            // Each branch sets a fresh adapter over the current tab's full list, sets the count to
            // the list size, and sets the total to two spaces plus the last record's nameK, or 0
            // when the list is empty. For example, five records give a count ending in ": 5".
            if (tabIndex == 0) {
                listView.setAdapter(new StockListAdapter(getActivity(), VanStock_MainV1.stockItemsFirst, true, false));
                countView.setText(getString(R.string.LblText_Count) + " : " + VanStock_MainV1.stockItemsFirst.size());
                if (VanStock_MainV1.stockItemsFirst != null && VanStock_MainV1.stockItemsFirst.size() > 0)
                    totalView.setText("  " + getString(R.string.FooterText_TotalLines) + VanStock_MainV1.stockItemsFirst.get(VanStock_MainV1.stockItemsFirst.size() - 1).getNameK());
                else
                    totalView.setText("  " + getString(R.string.FooterText_TotalLines) + " 0");
            } else if (tabIndex == 1) {
                listView.setAdapter(new StockListAdapter(getActivity(), VanStock_MainV1.stockItemsSecond, true, false));

                countView.setText(getString(R.string.LblText_Count) + " : " + VanStock_MainV1.stockItemsSecond.size());
                if (VanStock_MainV1.stockItemsSecond != null && VanStock_MainV1.stockItemsSecond.size() > 0)
                    totalView.setText("  " + getString(R.string.FooterText_TotalLines) + VanStock_MainV1.stockItemsSecond.get(VanStock_MainV1.stockItemsSecond.size() - 1).getNameK());
                else
                    totalView.setText("  " + getString(R.string.FooterText_TotalLines) + " 0");
            } else if (tabIndex == 2) {
                listView.setAdapter(new StockListAdapter(getActivity(), VanStock_MainV1.stockItemsThird, true, false));

                countView.setText(getString(R.string.LblText_Count) + " : " + VanStock_MainV1.stockItemsThird.size());
                if (VanStock_MainV1.stockItemsThird != null && VanStock_MainV1.stockItemsThird.size() > 0)
                    totalView.setText("  " + getString(R.string.FooterText_TotalLines) + VanStock_MainV1.stockItemsThird.get(VanStock_MainV1.stockItemsThird.size() - 1).getNameK());
                else
                    totalView.setText("  " + getString(R.string.FooterText_TotalLines) + " 0");
            } else if (tabIndex == 3) {
                listView.setAdapter(new StockListAdapter(getActivity(), VanStock_MainV1.stockItemsFourth, true, false));
                countView.setText(getString(R.string.LblText_Count) + " : " + VanStock_MainV1.stockItemsFourth.size());
                if (VanStock_MainV1.stockItemsFourth != null && VanStock_MainV1.stockItemsFourth.size() > 0)
                    totalView.setText("  " + getString(R.string.FooterText_TotalLines) + VanStock_MainV1.stockItemsFourth.get(VanStock_MainV1.stockItemsFourth.size() - 1).getNameK());
                else
                    totalView.setText("  " + getString(R.string.FooterText_TotalLines) + " 0");
            }
        } catch (Exception e) {
            FileLogger.logException("setAdapter", e, getClass().getSimpleName());
        }
    }

    public void setTextFilter(String text) {
        // The new text is applied at once and then recorded through AppUtils.saveHistory.
        this.filterText = text;
        applyFilter();
        AppUtils.saveHistory(getActivity(), text);
    }

    public final boolean matchesFilter(StatsRecord p) {
        boolean matched = false;
        try {
            String[] strArrFilter;
            // Splits on single spaces, so "cola 330" becomes two words that must both match.
            if (String.valueOf(filterText).contains(" ")) {
                strArrFilter = String.valueOf(filterText).split(" ");
            } else {
                strArrFilter = new String[]{String.valueOf(filterText)};
            }
            // every word of the filter has to match the label, name B or name C
            for (String item : strArrFilter) {
                // Matching ignores case using the default locale. For example, a record labelled
                // "COLA CAN" with nameB "330ML" matches "cola 330", but fails "cola 500" on the
                // second word.
                String productName = p.getNameC();
                if (!p.getLabel().toUpperCase(Locale.getDefault()).contains(item.toUpperCase(Locale.getDefault()))
                        && !p.getNameB().toUpperCase(Locale.getDefault()).contains(item.toUpperCase(Locale.getDefault()))) {
                    // A null nameC counts as no match, but label and nameB are read without a
                    // check; an exception is logged and returns the result reached so far.
                    if (productName == null || !productName.toUpperCase(Locale.getDefault()).contains(item.toUpperCase(Locale.getDefault()))) {
                        return false;
                    }
                }
                matched = true;
            }
        } catch (Exception e) {
            FileLogger.logException("wildCardFilter", e, getClass().getSimpleName());
        }
        // True only when at least one word was checked and all of them matched. A filter made only
        // of spaces splits into no words and matches nothing.
        return matched;
    }

    /**
     * get current Tab index
     */
    private int getTabIndex() {
        // Also read from the print worker thread.
        return tabIndex;
    }

    /**
     * get print mode
     */
    public int getPrintMode() {
        return printMode;
    }

    /**
     * set print mode
     */
    public void setPrintMode(int printMode) {
        this.printMode = printMode;
    }

    /**
     * Get printer instance
     */
    private BluetoothPrinter getPrinter() {
        return printer;
    }
}
