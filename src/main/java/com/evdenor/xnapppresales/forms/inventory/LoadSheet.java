/*
 * Shows the route's new load sheet as a list and lets the user print it, export it as a PDF, or
 * leave the screen. onCreate sets up the layout and toolbar, initialize creates the database
 * helper and the empty row list, and populateList fills that list from a cursor. The report
 * builders and the PDF printer all read that same list. Printing runs on a worker thread and
 * reports back to the UI through a Handler. Leaving by swipe, Done or Back all goes through
 * finishIfPrinted, which can require a confirmed print first.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.data.LocationConfig;
import app.data.RouteConfig;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.report.LoadOutReportPrinter;
import app.report.LoadOutReportPrinter2;
import app.report.LoadSheetReportPrinter;
import app.report.RouteInventoryUpdater;
import app.report.LoadSheetExporter;
import app.report.LoadSheetPdfPrinter;

import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnappsales.ulph.R;

import app.report2.LoadSheetReport;

import java.util.ArrayList;
import java.util.HashMap;

import app.printing.PrintAdapter;

import app.ui.ListViewExtendAdapter;
import app.ui.BluetoothConnector;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.FileLogger;
import app.util.AppUtils;
import app.util.UomHelper;

public class LoadSheet extends XnappBaseActivity {

    /**
     * Created on the UI thread in onPrintClicked and dismissed from a posted runnable, whether
     * printing succeeds or fails.
     */
    public ProgressDialog pd;
    public ListView _loadSheetListView;
    public RouteInventoryUpdater dbHelper;
    /**
     * One map per cursor row, keyed by the names in populateList's columns array; it must be
     * filled before any print or PDF action reads it.
     */
    public ArrayList<HashMap<String, String>> itemslist;

    /**
     * Becomes true only when the user presses OK on the print-completed dialog, so a failed print
     * leaves it unchanged.
     */
    public boolean printed = false;
    /**
     * Replaced in onPrintClicked on the UI thread, so runnables posted from the worker thread run
     * where dialogs may be touched.
     */
    public Handler handler = new Handler();

    @Override
    public void onSwipeRight() {
        finishIfPrinted();
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        try {

            switch (item.getItemId()) {
                case R.id.item_next:
                    onDoneClicked();
                    break;
                case 107:
                    onPrintClicked();
                    break;
                case 137:
                    createPdf();
                    break;
                // Unknown ids return false so the item can be handled elsewhere. A known id
                // returns true even if its action threw, because the exception is only logged.
                default:
                    return false;
            }
        } catch (Exception ex) {
            FileLogger.logException("onOptionsItemSelected2", ex, getClass().getSimpleName());
        }
        return true;
    }

    public void onDoneClicked() {
        try {
            finishIfPrinted();
        } catch (Exception e) {
            FileLogger.logException("btnDone", e, getClass().getSimpleName());
        }
    }

    public void onPrintClicked() {
        try {
            pd = ProgressDialog.show(LoadSheet.this, getString(R.string.TitleText_Print), getString(R.string.LblText_Printing));
            handler = new Handler();
            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Building, saving and sending the report may block, so they run off the
                        // UI thread. Any exception skips the success dialog and leaves printed
                        // false.
                        buildAndPrint();
                    } catch (Exception ex) {
                        FileLogger.logException("btnPrint", ex, LoadSheet.class.getSimpleName());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                pd.dismiss();
                            }
                        });
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                            new AlertDialog.Builder(LoadSheet.this)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setCancelable(false)
                                    .setTitle(getString(R.string.TitleText_Load_Sheet))
                                    .setMessage(getString(R.string.Msg_PrintCompleted))
                                    .setNeutralButton(getString(R.string.Msg_Ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The flag is set when the user acknowledges the
                                            // dialog, not when sending ends, so the user must
                                            // confirm before finishIfPrinted lets them leave.
                                            printed = true;
                                        }
                                    })
                                    .show();
                        }
                    });
                }
            });
            thread.start();
        } catch (Exception ex) {
            FileLogger.logException("btnPrint", ex, getClass().getSimpleName());
        }
    }

    public void buildAndPrint() {
        String strReport = "";

        // The builder is chosen from the base currency format and route parameter 243. Every
        // branch returns the text that is then saved and sent below.
        if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase("IFFCO")) {
            strReport = new LoadSheetExporter().saveLoadSheet(LoadSheet.this, itemslist);
        } else if (!(RouteConfig.getParamByte243() == 7) && LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase("ABBAR")) {
            if ((!(RouteConfig.getParamByte243() == 10)) && LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase("ABBAR")) {
                strReport = new LoadSheetReport().writeLoadSheet(itemslist);
            } else if (RouteConfig.getParamByte243() == 15 && (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.BRAND_CODE_1) || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.BRAND_CODE_2))) {
                strReport = new LoadSheetReportPrinter().buildLoadSheetReport(itemslist);
            } else {
                strReport = new LoadOutReportPrinter().buildReport(itemslist);
            }
        } else {
            if (RouteConfig.getParamByte243() == 15 && (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.BRAND_CODE_1) || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.BRAND_CODE_2))) {
                strReport = new LoadSheetReportPrinter().buildLoadSheetReport(itemslist);
            } else {
                strReport = new LoadOutReportPrinter2().buildLoadOutReport(itemslist);
            }
        }

        // The report is saved to a file before sending, so a copy exists even if the printer call
        // throws.
        AppUtils.writeToFile(strReport, "LoadSheet.txt");

        // A direct Bluetooth connection is used only when parameter 243 is not 7 and the format
        // exactly equals the second literal. Every other case goes through PrintAdapter with empty
        // extra arguments.
        if (!(RouteConfig.getParamByte243() == 7) && LocationConfig.getBaseCurrencyFormat().equals("ABBAR")) {
            BluetoothConnector bluetoothConnector = new BluetoothConnector(this);
            bluetoothConnector.connectAndSend(strReport, "");
        } else if (RouteConfig.getParamByte243() == 15 && (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.BRAND_CODE_1) || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.BRAND_CODE_2))) {
            new PrintAdapter(this).printReport(strReport, "", "", "");
        } else {
            new PrintAdapter(this).printReport(strReport, "", "", "");
        }
    }

    public final void createPdf() {
        try {
            // Nothing happens unless the format contains the third brand code and the location
            // type is 1. onCreate uses the same test to show menu item 137. Below KitKat the
            // method also returns silently.
            if (LocationConfig.getBaseCurrencyFormat().contains(AppConstants.BRAND_CODE_3) && LocationConfig.getLocationType() == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    LoadSheetPdfPrinter pdfPrinter = new LoadSheetPdfPrinter();
                    pdfPrinter.printLoadSheet(LoadSheet.this, itemslist);
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("createPDF", ex, getClass().getSimpleName());
        }
    }

    public final void finishIfPrinted() {
        // When route parameter 250 is 1, the activity closes only after a confirmed print;
        // otherwise a short toast asks the user to print and the activity stays open. Any other
        // value finishes at once.
        if (RouteConfig.getParamByte250() == 1) {
            if (printed) {
                this.finish();
            } else {
                Toast.makeText(LoadSheet.this, getString(R.string.Msg_Print_Load_Sheet), Toast.LENGTH_SHORT).show();
            }
        } else {
            this.finish();
        }

    }

    public final void initialize() {
        try {
            dbHelper = new RouteInventoryUpdater(this);
            // This needs setContentView to have run first, or findViewById returns null for the
            // list view.
            _loadSheetListView = (ListView) findViewById(R.id.listView_loadsheet);
            itemslist = new ArrayList<HashMap<String, String>>();
        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, this.getClass().getSimpleName());
        }
    }

    public void populateList() {
        try {
            // Clearing the list makes a repeat call rebuild the rows rather than append to them.
            itemslist.clear();
            String itemDescDB, itemDescAltDB;
            // A null, empty or English language reads ItemDescription first and falls back to
            // ItemDescriptionA; any other language swaps the two.
            if (AppSettings.language == null || AppSettings.language.length() == 0|| AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                itemDescDB = "ItemDescription";
                itemDescAltDB = "ItemDescriptionA";
            } else {
                itemDescDB = "ItemDescriptionA";
                itemDescAltDB = "ItemDescription";
            }
            //width in percentage for each column
            final float widthInPercentage[] = new float[]{3, 1, 1, 1};
            // Keys 0 to 3 hold display text, and keys 4 to 7 hold the item number, the raw
            // quantities and the unit list. columnsDB lines up by index with the first five keys,
            // but its two quantity columns are formatted before storing.
            final String columns[] = new String[]{"Desc", "ItemCode", "LoadQuantityDisplay", "AlternativeQtyDisplay", "ItemNumber", "LoadQuantity", "AlternativeQty", "UnitsOfMeasure"};
            final String columnsDB[] = new String[]{itemDescDB, "ItemCode", "LoadQuantity", "AlternativeQty", "ItemNumber"};
            // A null cursor skips the loop and leaves the list empty, so the count shows "# : 0".
            final Cursor cursor = dbHelper.getNewLoadSheet();
            double loadQty, alternativeQty;
            if (cursor != null) {
                int itemTypeCode;
                if (cursor.moveToFirst()) {
                    do {
                        final HashMap<String, String> map = new HashMap<String, String>();
                        // The value read from the ItemCode column is the identifier passed to
                        // UomHelper below.
                        String itemNumber = cursor.getString(cursor.getColumnIndex(columnsDB[1]));
                        map.put(columns[1], itemNumber);
                        map.put(columns[4], Integer.toString(cursor.getInt(cursor.getColumnIndex(columnsDB[4]))));

                        // If both descriptions are empty, the fallback value is stored as it is,
                        // even if it is null or empty.
                        if (cursor.getString(cursor.getColumnIndex(itemDescDB)) == null || cursor.getString(cursor.getColumnIndex(itemDescDB)).length() == 0) {
                            map.put(columns[0], cursor.getString(cursor.getColumnIndex(itemDescAltDB)));
                        } else {
                            map.put(columns[0], cursor.getString(cursor.getColumnIndex(itemDescDB)));
                        }
                        try{
                            // If reading this column throws, the type code defaults to 0 instead
                            // of dropping the row.
                            itemTypeCode = cursor.getInt(cursor.getColumnIndex("ItemTypeCode"));
                        }catch (Exception ex){
                            ex.printStackTrace();
                            itemTypeCode = 0;
                        }

                        map.put(columns[7], cursor.getString(cursor.getColumnIndex("UnitsOfMeasure")));
                        // The quantity is stored twice: as unit-formatted display text and as a
                        // plain number. For example, a parsed 12.0 is stored as "12.0" under
                        // LoadQuantity.
                        loadQty = AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex(columnsDB[2])));
                        map.put(columns[2], UomHelper.getAutoUomWithQty(LoadSheet.this, itemNumber, itemTypeCode, loadQty, false));

                        map.put(columns[5], String.valueOf(loadQty));
                        alternativeQty = AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex(columnsDB[3])));
                        map.put(columns[3], UomHelper.getAutoUomWithQty(LoadSheet.this, itemNumber, itemTypeCode, alternativeQty, false));
                        map.put(columns[6], String.valueOf(alternativeQty));
                        itemslist.add(map);

                    } while (cursor.moveToNext());
                }
                // The cursor is closed only after every row has been copied into maps, so the list
                // no longer depends on it.
                cursor.close();
            }
            final ListViewExtendAdapter adapter = new ListViewExtendAdapter(LoadSheet.this,
                    R.layout.common_listview_extend,
                    columns,
                    itemslist,
                    widthInPercentage,
                    5,
                    -1,
                    new int[]{2, 3});
            adapter.notifyDataSetChanged();
            _loadSheetListView.setAdapter(adapter);

            ((TextView) findViewById(R.id.tvCount)).setText("# : " + itemslist.size());
        } catch (Exception ex) {
            FileLogger.logException("loadSheet", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loadsheet);

        setupToolbars(true, true, true, false, false, new int[]{137, 107, R.id.item_next}, new int[]{}, getString(R.string.TitleText_Load_Sheet));
        // Menu item 137 is shown under the same format and location-type test that createPdf
        // checks first.
        if (LocationConfig.getBaseCurrencyFormat().contains(AppConstants.BRAND_CODE_3) && LocationConfig.getLocationType() == 1) {
            footerToolbar.getMenu().findItem(137).setVisible(true);
        } else {
            footerToolbar.getMenu().findItem(137).setVisible(false);
        }

        // initialize must come before populateList, which uses the dbHelper, itemslist and list
        // view it creates.
        initialize();
        populateList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first key-down opens the prompt; auto-repeat events from a held key
                // return false.
                if (event.getRepeatCount() == 0) { // Pressed once
                    // prompt to decide whether to really exit or not
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.Msg_Prompt));
                    builder.setMessage(getString(R.string.Msg_DoUWantGoBack))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.Msg_Yes),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            FileLogger.writeLog("Quit - Yes clicked", getClass().getSimpleName(), 3, "NAV");
                                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                                            // The button above is disabled to stop repeat clicks.
                                            // finishIfPrinted may only show a toast, in which case
                                            // the dialog closes and the activity stays open.
                                            finishIfPrinted();
                                            dialog.dismiss();
                                        }
                                    })
                            .setNegativeButton(getString(R.string.Msg_No),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            FileLogger.writeLog("Quit - No clicked", getClass().getSimpleName(), 3, "NAV");
                                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
                                            dialog.dismiss();
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    // Consuming the event stops the default Back handling from closing the
                    // activity without the print check.
                    ret = true;
                }
                break;
        }
        return ret;
    }
}
