/*
 * Shows the van stock, damages and spoils lists with batch numbers on a ViewPager with sliding
 * tabs, and prints the list of the visible page. onCreate picks the description column order.
 * initTabIndexes then loads all three static lists synchronously on the UI thread and assigns tab
 * indexes 0, 1 and 2 before the pager adapter is built with tabCount pages. A page-change listener
 * keeps currentTab in step with the visible page, and btnPrint reads it on a worker thread to
 * choose the list. The base currency format and a route parameter choose the report and the
 * printer path. A Bluetooth printer made in onCreate is disconnected in onDestroy.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.data.LocationConfig;
import app.data.RouteConfig;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.model2.StatsRecord;
import app.printing.BluetoothPrinter;
import app.printing.PrintAdapter;
import app.report.VanStockBatchReport;
import app.report.VanStockReport;
import app.report.VanStockRepository;
import app.ui.VanStockPagerAdapter;

import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnapppresales.forms.XnappBaseFragmentActivity;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.FileLogger;
import app.util.UomHelper;

public class VanStockBatch_MainV1 extends XnappBaseFragmentActivity {

    private ProgressDialog pd;
    /**
     * Created in onCreate and disconnected in onDestroy. It prints only when the format is primary
     * or secondary and the route parameter isn't 15.
     */
    private BluetoothPrinter oPrinter;
    /**
     * Static lists shared by every instance; loadData replaces each one whole.
     */
    public static ArrayList<StatsRecord> stockItems = new ArrayList<StatsRecord>();
    public static ArrayList<StatsRecord> damageItems = new ArrayList<StatsRecord>();
    public static ArrayList<StatsRecord> spoilItems = new ArrayList<StatsRecord>();

    Handler handler = new Handler();
    String descriptionColumn = "ItemDescription";
    String descriptionAltColumn = "ItemDescriptionA";
    private ViewPager mPager;
    private SlidingTabLayout mTabs;

    /**
     * Pager positions of the three tabs, where -1 means absent. They are static, so they can be
     * read without an instance, and initTabIndexes sets them to 0, 1 and 2.
     */
    public static int stockTabIndex;
    public static int damagesTabIndex;
    public static int spoilsTabIndex;

    /**
     * Number of pages given to the pager adapter; it is 3 after initTabIndexes.
     */
    private int tabCount = 0;
    /**
     * Pager position of the visible page; onPageSelected updates it and btnPrint reads it.
     */
    private int currentTab = 0;

    @Override
    public boolean onToolbarItemSelected(MenuItem item) {
        try {
            // Item id 1 is the print item added in onPrepareOneClickMenu; btnPrint doesn't read
            // its view argument, so null is passed.
            switch (item.getItemId()) {
                case 1:
                    btnPrint(null);
                    return true;
                default:
                    return false;
            }
        } catch (Exception ex) {
            FileLogger.logException("onOptionsItemSelected2", ex, getClass().getSimpleName());
        }
        // Reached only after an exception, which still reports the item as handled.
        return true;
    }

    @Override
    public void onPrepareOneClickMenu(Menu menu) {
        try {
            // The menu is rebuilt from empty each time, so the print item is never added twice.
            menu.clear();
            menu.add(1, 1, 0, R.string.TitleText_Print);
            menu.findItem(1).setIcon(R.drawable.action_print);
        } catch (Exception ex) {
            FileLogger.logException("prepareToolbarFooterOptionsMenu", ex, getClass().getSimpleName());
        }
    }

    /**
     * Fills a new list from the repository query for tabType (0 stock, 1 damages, 2 spoils) and
     * stores it in the matching static field after the cursor is fully read. Any exception is
     * logged and leaves the field unchanged.
     */
    private void loadData(int tabType) {
        try {

            ArrayList<StatsRecord> lsItems = new ArrayList<StatsRecord>();

            Cursor oCursor = null;
            VanStockRepository vanStockRepo = new VanStockRepository(this);
            if (tabType == 0)
                oCursor = vanStockRepo.getVanStockListBatch();
            else if (tabType == 1)
                oCursor = vanStockRepo.getVanStockListBatchCurrentDamages();
            else if (tabType == 2)
                oCursor = vanStockRepo.getVanStockListBatchCurrentVanSpoils();
            // A null or empty cursor still yields an empty list for that tab.
            if (oCursor != null) {
                if (oCursor.moveToFirst()) {
                    do {
                        StatsRecord rec = new StatsRecord();
                        rec.setTypeCode(oCursor.getInt(oCursor.getColumnIndex("ItemNumber")));
                        String sItemCode = oCursor.getString(oCursor.getColumnIndex("ItemCode"));
                        rec.setLabel(sItemCode);
                        // If the preferred description is null or empty, nameB takes the other
                        // language's column. For example, with a non-English language and an empty
                        // ItemDescriptionA, ItemDescription is used instead.
                        if (oCursor.getString(oCursor.getColumnIndex(descriptionColumn)) != null && oCursor.getString(oCursor.getColumnIndex(descriptionColumn)).length() != 0)
                            rec.setNameB(oCursor.getString(oCursor.getColumnIndex(descriptionColumn)));
                        else
                            rec.setNameB(oCursor.getString(oCursor.getColumnIndex(descriptionAltColumn)));
                        rec.setNameC(oCursor.getString(oCursor.getColumnIndex(descriptionAltColumn)));
                        rec.setNameD(oCursor.getString(oCursor.getColumnIndex("UnitsOfMeasure")));
                        rec.setEanNumber(oCursor.getString(oCursor.getColumnIndex("EANNumber")));
                        double dQty = oCursor.getDouble(oCursor.getColumnIndex("Qty"));
                        rec.setRangeD(dQty);
                        int iItemTypeCode = 0;
                        // An unreadable ItemTypeCode column leaves the type code at 0 for the UOM
                        // lookup.
                        try {
                            iItemTypeCode = oCursor.getInt(oCursor.getColumnIndex("ItemTypeCode"));
                        } catch (Exception ex) {
                        }
                        String sAutoItemUomDesc = "";
                        // The quantity with its unit-of-measure text goes into nameH, and the raw
                        // quantity stays in rangeD.
                        sAutoItemUomDesc = UomHelper.getAutoUomWithQty(VanStockBatch_MainV1.this, sItemCode, iItemTypeCode, dQty, false);
                        rec.setNameH(sAutoItemUomDesc);
                        rec.setNameJ(oCursor.getString(oCursor.getColumnIndex("BatchNumber")));

                        lsItems.add(rec);
                    } while (oCursor.moveToNext());
                }
                oCursor.close();
            }

            // apply to the correct container
            if (tabType == 0)
                stockItems = lsItems;
            else if (tabType == 1)
                damageItems = lsItems;
            else if (tabType == 2)
                spoilItems = lsItems;

        } catch (Exception ex) {
            FileLogger.logException("loadData", ex, getClass().getSimpleName());
        }
    }

    /**
     * Loads the three lists, then hands out consecutive indexes. Trace: iTabIndex and
     * iTabsAvailable step through 1, 2 and 3, giving stock 0, damages 1, spoils 2 and tabCount 3.
     * Every tab is added whether or not its list is empty.
     */
    private void initTabIndexes() {

        int iTabIndex = 0;
        int iTabsAvailable = 0;

        loadData(0);
        loadData(1);
        loadData(2);

        // Reset to -1 first, so a repeated call starts from no tabs.
        stockTabIndex = -1;
        damagesTabIndex = -1;
        spoilsTabIndex = -1;
        tabCount = 0;

        iTabIndex++;
        iTabsAvailable++;
        stockTabIndex = iTabIndex - 1;
        tabCount = iTabsAvailable;

        iTabIndex++;
        iTabsAvailable++;

        damagesTabIndex = iTabIndex - 1;
        tabCount = iTabsAvailable;

        iTabIndex++;
        iTabsAvailable++;

        spoilsTabIndex = iTabIndex - 1;
        tabCount = iTabsAvailable;
    }

    private void selectInitialTab() {

        // Opens the first tab that has an index; with the indexes from initTabIndexes, this is
        // stock at 0.
        if (VanStockBatch_MainV1.stockTabIndex != -1)
            mPager.setCurrentItem(VanStockBatch_MainV1.stockTabIndex);
        else if (VanStockBatch_MainV1.damagesTabIndex != -1)
            mPager.setCurrentItem(VanStockBatch_MainV1.damagesTabIndex);
        else if (VanStockBatch_MainV1.spoilsTabIndex != -1)
            mPager.setCurrentItem(VanStockBatch_MainV1.spoilsTabIndex);
    }

    public void btnPrint(View v) {
        try {
            // In the primary format a connected printer is disconnected before printing.
            if (oPrinter != null) {
                // Runs on the UI thread before the worker starts, so the printer is released
                // before any report is built.
                if (oPrinter.connected && LocationConfig.getBaseCurrencyFormat().equals(AppConstants.FORMAT_PRIMARY))
                    oPrinter.disconnect();
            }

            pd = ProgressDialog.show(this, "", getString(R.string.LblText_Printing), true, false);
            new Thread(new Runnable() {
                public void run() {
                    // Looper.prepare allows Handlers and Toasts on this thread. Looper.loop at the
                    // end runs the messages queued so far, then quits.
                    Looper.prepare();

                    String str = "";

                    // A format containing the tertiary code prints the plain van stock report of
                    // the stock list, whichever tab is showing. Otherwise the batch report of
                    // currentTab's list is used.
                    if (LocationConfig.getBaseCurrencyFormat().contains(AppConstants.FORMAT_TERTIARY)) {
                        VanStockReport report = new VanStockReport();
                        str = report.generateVanStock(VanStockBatch_MainV1.this, stockItems);
                    } else {
                        VanStockBatchReport report = new VanStockBatchReport();
                        // Tab values outside 0 to 2 leave str empty.
                        if (currentTab == 0)
                            str = report.exportVanStockBatch(currentTab, stockItems);
                        else if (currentTab == 1)
                            str = report.exportVanStockBatch(currentTab, damageItems);
                        else if (currentTab == 2)
                            str = report.exportVanStockBatch(currentTab, spoilItems);
                    }

                    // Printer path: any format other than primary or secondary (ignoring case)
                    // goes through PrintAdapter. For those two formats, a route parameter value of
                    // 15 also uses PrintAdapter, and any other value prints over the Bluetooth
                    // printer.
                    if (!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_PRIMARY) &&
                            !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_SECONDARY)) {
                        PrintAdapter oPrintAdapter = new PrintAdapter(VanStockBatch_MainV1.this);
                        oPrintAdapter.printReport(str, "", "", "");
                    } else if (RouteConfig.getParamByte243() == 15) {
                        PrintAdapter oPrintAdapter = new PrintAdapter(VanStockBatch_MainV1.this);
                        oPrintAdapter.printReport(str, "", "", "");
                    } else {
                        oPrinter.print("", str, "");
                    }

                    // The completion toast is posted to the UI thread handler, because this is a
                    // worker thread.
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(VanStockBatch_MainV1.this, getString(R.string.Msg_PrintCompleted), Toast.LENGTH_LONG).show();
                        }
                    });

                    if (pd != null && pd.isShowing())
                        pd.dismiss();

                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            }).start();
        } catch (Exception ex) {
            FileLogger.logException("btnPrint", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.vanstock_main_layout_v1);
            // The printer object is made here and kept until onDestroy.
            oPrinter = new BluetoothPrinter(this);

            setupToolbars(false, false, true, true, true, new int[]
                    {
                            103
                    }, null, getString(R.string.TitleText_VanStock) + " " + getString(R.string.LblText_Batch));

            String sItemDesc = AppSettings.language;

            //Checking the Config which language it needs the text to show - Primary or Secondary
            if (sItemDesc == null || sItemDesc.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                descriptionColumn = "ItemDescription";
                descriptionAltColumn = "ItemDescriptionA";
            } else {
                descriptionColumn = "ItemDescriptionA";
                descriptionAltColumn = "ItemDescription";
            }

            currentTab = 0;
            // Runs the three queries on the UI thread before the pager is set up, so the pages are
            // built over filled lists and tabCount is known.
            initTabIndexes();

            mPager = (ViewPager) findViewById(R.id.pager_vanstock);
            mTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs_vanstock);

            // The page count comes from tabCount, so initTabIndexes must run first.
            mPager.setAdapter(new VanStockPagerAdapter(getSupportFragmentManager(), this, tabCount));
            mTabs.setViewPager(mPager);
            // Keeps currentTab matching the visible page, so btnPrint prints that page's list.
            mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    currentTab = position;
                }
            });
            // Called after the adapter is set, so the pager has pages to select.
            selectInitialTab();
        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        try {
            final float xDistance = e2.getX() - e1.getX();
            final float yDistance = e1.getY() - e2.getY();

            // Flings that meet the thresholds are consumed with no action. For example, x moving
            // 150 with velocityX 300 and a y change under 250 returns true.
            if (Math.abs(yDistance) < 250 && Math.abs(velocityX) >= 200 && Math.abs(xDistance) >= 120) {
                return true;
            }
            if (Math.abs(xDistance) < 250 && Math.abs(velocityY) >= 200 && Math.abs(yDistance) >= 120) {
                return true;
            }
        } catch (Exception ex) {
            FileLogger.logException("onFling", ex, getClass().getSimpleName());
        }
        return false;
    }

    @Override
    public void onDestroy() {
        //Disconnect from the printer.
        try {
            if (oPrinter != null) {
                // Releases the Bluetooth connection before the activity goes; a failure is only
                // printed, so super.onDestroy still runs.
                oPrinter.disconnect();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }
}
