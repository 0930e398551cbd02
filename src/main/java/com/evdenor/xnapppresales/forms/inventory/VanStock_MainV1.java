/*
 * Loads van stock rows from the repository into four static lists, one per tab, and shows them in
 * a view pager whose page count depends on a settings flag. onCreate first picks which description
 * column comes first based on the language setting. It then calls initTabPositions, which runs
 * loadData for tab ids 0 to 3 and works out the page indexes, and only after that builds the
 * adapter, selects the starting tab and turns on full screen. Each row stores its formatted
 * quantity and a running total that calculateStockTotalQty builds over all rows read so far.
 * Search text is passed on to the page currently shown.
 */
package com.evdenor.xnapppresales.forms.inventory;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.model2.StatsRecord;
import app.promotion.ui.VanStockPrintFragment;
import app.report.VanStockRepository;
import app.ui.VanStockPagerAdapter2;

import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnapppresales.forms.XnappBaseFragmentActivity;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

public class VanStock_MainV1 extends XnappBaseFragmentActivity {

    /**
     * Page index of each tab, or -1 when the tab is absent; initTabPositions sets these and
     * selectInitialTab reads them.
     */
    public static int firstTabIndex = 0;
    public static int secondTabIndex = 0;
    public static int thirdTabIndex = 0;
    public static int lastTabIndex = 0;
    public ViewPager viewPager;
    public SlidingTabLayout slidingTabs;
    public int pageCount = 0;
    /**
     * onCreate swaps these two column names by language before any loading, and loadData reads
     * them for every row.
     */
    public String primaryDescriptionColumn = "ItemDescription";
    public String secondaryDescriptionColumn = "ItemDescriptionA";
    /**
     * Static lists, one per tab id from 0 to 3; loadData replaces the whole list rather than
     * clearing it.
     */
    public static ArrayList<StatsRecord> stockItemsFirst = new ArrayList<>();
    public static ArrayList<StatsRecord> stockItemsSecond = new ArrayList<>();
    public static ArrayList<StatsRecord> stockItemsThird = new ArrayList<>();
    public static ArrayList<StatsRecord> stockItemsFourth = new ArrayList<>();


    @Override
    public void onSearchQueryChanged(String newText) {
        // the pager adapter tags its pages as "android:switcher:<pagerId>:<position>"
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:"
                + R.id.pager_vanstock + ":"
                + viewPager.getCurrentItem());
        // The page fragment may not exist yet, in which case the filter text is dropped; a page
        // that exists is cast to VanStockPrintFragment.
        if (fragment != null) {
            ((VanStockPrintFragment) fragment).setTextFilter(newText);
        }
    }

    /**
     * Sums slash-separated quantity strings part by part; shorter entries are padded with "0" on
     * the left so parts line up from the right, e.g. ["2/5","3"] pads "3" to ["0","3"] and returns
     * "2/8". An empty list gives "".
     */
    public final String calculateStockTotalQty(ArrayList<String> pass_Params) {
        String str = "";
        try {
            ArrayList<String[]> arrFormattedItems = new ArrayList<>();
            int maxLabelCount = 0;
            for (int i = 0; i < pass_Params.size(); i++) {
                String splitQty = pass_Params.get(i);
                String[] arrSplitQty = splitQty.split("/");
                if (arrSplitQty.length > maxLabelCount) {
                    maxLabelCount = arrSplitQty.length;
                }
            }
            for (int i = 0; i < pass_Params.size(); i++) {
                String splitQty = pass_Params.get(i);
                String[] arrSplitQty = splitQty.split("/");

                //adjust split array to max length of labels on all rows
                String[] arr = new String[maxLabelCount];
                int k = 0;

                // k ends at the number of pads added, so the copy loop below continues right after
                // them.
                if (arrSplitQty.length < maxLabelCount) { //add zero labels
                    for (k = 0; k < maxLabelCount - arrSplitQty.length; k++) {
                        arr[k] = "0";
                    }
                }

                for (int j = 0; j < arrSplitQty.length; j++) {
                    arr[k++] = arrSplitQty[j];
                }

                arrFormattedItems.add(arr);
            }

            for (int j = 0; j < maxLabelCount; j++) {
                int totalQty = 0;
                for (int m = 0; m < arrFormattedItems.size(); m++) {
                    String[] eachRow = arrFormattedItems.get(m);
                    totalQty = totalQty + AppUtils.convertStringToInteger(eachRow[j]);
                }

                if (j == 0) {
                    str = String.valueOf(totalQty);
                } else {
                    str = str + "/" + totalQty;
                }
            }
        } catch (Exception ex) {
            // On failure, whatever total was built before the exception is returned.
            FileLogger.e("calculateStockTotalQty", ex, this.getClass().getSimpleName());
        }

        return str;
    }

    /**
     * Fills the list for one tab id (0 stock, 1 damages, 2 van spoils, 3 gifts); any other id
     * matches no query and leaves every list unchanged.
     */
    public final void loadData(int pass_tabID) {
        try {
            ArrayList<StatsRecord> stockItems = new ArrayList<>();
            ArrayList<String> arrQty = new ArrayList<>();
            VanStockRepository cVanStockRepository = new VanStockRepository(this);
            Cursor cursor = null;

            if (pass_tabID == 0) {
                cursor = cVanStockRepository.getVanStockList();
            } else if (pass_tabID == 1) {
                cursor = cVanStockRepository.getVanStockListCurrentDamages();
            } else if (pass_tabID == 2) {
                cursor = cVanStockRepository.getVanStockListCurrentVanSpoils();
            } else if (pass_tabID == 3) {
                cursor = cVanStockRepository.getVanGiftList();
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        StatsRecord itemStats = new StatsRecord();
                        itemStats.setTypeCode(cursor.getInt(cursor.getColumnIndex("ItemNumber")));
                        String str = cursor.getString(cursor.getColumnIndex("ItemCode"));
                        itemStats.setLabel(str);

                        // Falls back to the secondary description when the primary one is null or
                        // empty, while NameC always takes the secondary column.
                        if (cursor.getString(cursor.getColumnIndex(primaryDescriptionColumn)) == null
                                || cursor.getString(cursor.getColumnIndex(primaryDescriptionColumn)).length() == 0) {
                            itemStats.setNameB(cursor.getString(cursor.getColumnIndex(secondaryDescriptionColumn)));
                        } else {
                            itemStats.setNameB(cursor.getString(cursor.getColumnIndex(primaryDescriptionColumn)));
                        }

                        itemStats.setNameC(cursor.getString(cursor.getColumnIndex(secondaryDescriptionColumn)));
                        itemStats.setNameD(cursor.getString(cursor.getColumnIndex("UnitsOfMeasure")));
                        itemStats.setEanNumber(cursor.getString(cursor.getColumnIndex("EANNumber")));
                        double qty = cursor.getDouble(cursor.getColumnIndex("Qty"));
                        itemStats.setRangeD(qty);

                        int typeCode = 0;
                        // Reading the type code is guarded on its own so one bad column does not
                        // stop the row from loading.
                        try {
                            typeCode = cursor.getInt(cursor.getColumnIndex("ItemTypeCode"));
                        } catch (Exception ex) {
                            // type code stays 0 when the column can't be read
                        }

                        // str still holds the item code here and is passed as an argument, then
                        // replaced by the formatted quantity returned for this row.
                        str = UomHelper.getAutoUomWithQty(this, str, typeCode, qty, false);
                        itemStats.setNameH(str);
                        arrQty.add(str);
                        // running total over all rows read so far
                        str = calculateStockTotalQty(arrQty);
                        itemStats.setNameK(str);
                        stockItems.add(itemStats);
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }

            // The new list is assigned only after the cursor is fully read, so a failure partway
            // keeps the tab's previous list.
            if (pass_tabID == 0) {
                stockItemsFirst = stockItems;
            } else if (pass_tabID == 1) {
                stockItemsSecond = stockItems;
            } else if (pass_tabID == 2) {
                stockItemsThird = stockItems;
            } else if (pass_tabID == 3) {
                stockItemsFourth = stockItems;
            }
        } catch (Exception e) {
            FileLogger.e("loadData", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Loads all four lists even when the third tab is hidden, then counts pages: 3 when the flag
     * is off, with the gift tab at index 2, or 4 when it is on, with the gift tab at 3.
     */
    public final void initTabPositions() {
        loadData(0);
        loadData(1);
        loadData(2);
        loadData(3);

        firstTabIndex = -1;
        secondTabIndex = -1;
        thirdTabIndex = -1;
        lastTabIndex = -1;

        pageCount = 0;

        pageCount++;
        firstTabIndex = 0;

        pageCount++;
        secondTabIndex = 1;

        if (AppSettings.thirdStockTabFlag == 1) {
            pageCount++;
            thirdTabIndex = 2;
        }
        pageCount++;
        // lastTabIndex follows pageCount, so its value depends on whether the third tab was added.
        lastTabIndex = pageCount - 1;
    }

    /**
     * Moves the pager to the first tab index that is not -1, checked in tab order.
     */
    public final void selectInitialTab() {
        if (firstTabIndex != -1) {
            viewPager.setCurrentItem(firstTabIndex);
        } else if (secondTabIndex != -1) {
            viewPager.setCurrentItem(secondTabIndex);
        } else if (thirdTabIndex != -1) {
            viewPager.setCurrentItem(thirdTabIndex);
        } else if (lastTabIndex != -1) {
            viewPager.setCurrentItem(lastTabIndex);
        }
    }

    public void setFullScreen() {
        try {
            // Shows the footer and switches the window to full screen; any error is logged and the
            // screen stays as it was.
            findViewById(R.id.linFooter1).setVisibility(View.VISIBLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } catch (Exception ex) {
            FileLogger.e("setFullScreen", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.vanstock_main_layout_v1);
            setupToolbars(false, false, true, true, true, new int[]{103}, new int[]{102}, getString(R.string.TitleText_VanStock));

            // Any non-empty language other than English puts the second description column first.
            if (AppSettings.language != null && AppSettings.language.length() != 0
                    && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                primaryDescriptionColumn = "ItemDescriptionA";
                secondaryDescriptionColumn = "ItemDescription";
            } else {
                primaryDescriptionColumn = "ItemDescription";
                secondaryDescriptionColumn = "ItemDescriptionA";
            }

            // Must run before the adapter is built, because the adapter receives pageCount and the
            // lists must already be loaded.
            initTabPositions();

            viewPager = (ViewPager) findViewById(R.id.pager_vanstock);
            slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs_vanstock);
            viewPager.setAdapter(new VanStockPagerAdapter2(getSupportFragmentManager(), this, pageCount));
            // The tab strip is attached after the adapter is set so it has pages to show.
            slidingTabs.setViewPager(viewPager);
            // Selecting the starting tab needs the adapter in place so the pager has pages.
            selectInitialTab();
            setFullScreen();
        } catch (Exception e) {
            // An exception here is only logged, so the screen keeps whatever setup finished before
            // it.
            FileLogger.e("onCreate", e, this.getClass().getSimpleName());
        }

    }

    /**
     * Adds nothing to the base teardown; the static lists and indexes stay set after the activity
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
