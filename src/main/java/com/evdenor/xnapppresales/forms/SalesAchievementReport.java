/*
 * Loads sales-achievement rows from SalesReportQueries into the static reportItems list, shows
 * them in a ListView with a line count and value total in the footer, and lets the user narrow
 * them with a hierarchy filter or print them. onResume reloads the data every time the screen
 * returns and registers filterChangeReceiver, which onPause unregisters. loadReportData shows the
 * full list, then calls loadAdvanceSpinners and onFilterChanged, which passes reportItems to the
 * base class's filterItems. onFilteredItemsChanged rebuilds the adapter and totals from whatever
 * list it is given. Filter-screen results arrive in onActivityResult, matched against the
 * requestCode that initViews sets.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.data.AppStartup;
import app.data.LocationConfig;
import app.data.SalesReportQueries;
import app.printing.PrintAdapter;
import app.report2.SummaryReport;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.UomHelper;

public class SalesAchievementReport extends SaleAchievementReportBase {

    public ListView listView;

    /**
     * Static, so a single list is shared by every instance of this screen; loadReportData replaces
     * it with a new list on each load, and onFilterChanged always filters this list.
     */
    public static ArrayList<HierarchyItem> reportItems;


    /**
     * Returns true only for the filter, 102 and print ids; any other id returns false so it is
     * reported as not handled.
     */
    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.item_filter:
                openFilterHierarchy();
                break;

            // menu item 102 is handled without any action
            case 102:
                break;

            // menu item 107 prints the report
            case 107:
                printReport();
                break;

            default:
                return false;
        }
        return true;
    }

    @Override
    public void onFilterChanged() {
        filterItems(reportItems);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // requestCode is set to 6 in initViews; results from any other request, or a cancelled
            // filter screen, leave the current filters untouched.
            if (requestCode == this.requestCode) {
                if (resultCode == RESULT_OK) {
                    // The footer's next item is enabled only after the filter screen has returned
                    // a result.
                    footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(true);

                    // The returned selection replaces filterResponses before the two calls below,
                    // so the chips are drawn from the new selection.
                    filterResponses = data.getParcelableArrayListExtra(FilterHierarchy.responseDataExtra);
                    processFilterResponses();
                    CommonMethodsV2.showFilterChips(this, container, filterResponses);
                }
            }
        } catch (Exception e) {
            FileLogger.logException("onActivityResult", e, getClass().getSimpleName());
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_salesachievement_report);
            // The print item 107 is created here, then shown or hidden below depending on whether
            // REPORT_PRINTING is an enabled feature.
            setupToolbars(true, false, true, true, true, new int[]{107},
                    new int[]{R.id.item_filter, 102}, getString(R.string.TitleText_SalesAchievement_Report));

            if (LocationConfig.getEnabledFeatures().contains(AppConstants.REPORT_PRINTING))
                footerToolbar.getMenu().findItem(107).setVisible(true);
            else
                footerToolbar.getMenu().findItem(107).setVisible(false);

            // initViews runs first so filterResponses, requestCode, container and listView are set
            // before anything else reads them.
            initViews();
            loadAdvanceSpinners();

        } catch (Exception e) {
            FileLogger.logException("onCreate", e, getClass().getSimpleName());
        }
    }

    /**
     * The feature check is repeated here because the method is public and can be called without
     * the menu item. The generated text is written to a file and then sent to PrintAdapter; any
     * failure is only logged.
     */
    public final void printReport() {
        try {
            if (LocationConfig.getEnabledFeatures().contains(AppConstants.REPORT_PRINTING)) {
                SummaryReport report = new SummaryReport();
                String reportData = report.generate(this);
                AppUtils.writeToFile(reportData, "SalesAchievementReport.txt");

                PrintAdapter printAdapter = new PrintAdapter(this);
                printAdapter.printReport(reportData, "", "", "");
            }
        } catch (Exception e) {
            FileLogger.logException("btnPrint", e, getClass().getSimpleName());
        }
    }

    public void initViews() {
        try {
            // Starts with an empty filter selection until the filter screen returns one.
            filterResponses = new ArrayList<>();


            requestCode = 6;
            container = findViewById(R.id.linFilterLayout);
            listView = findViewById(R.id.listViewSalesReport);
        } catch (Exception e) {
            FileLogger.logException("initialise", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregisters the receiver that onResume registers, so each register has a matching
        // unregister.
        unregisterReceiver(filterChangeReceiver);
    }

    @Override
    public void onResume() {
        // The data is reloaded before the receiver is registered, so the list and totals are
        // rebuilt on every return to the screen. The receiver only accepts broadcasts from senders
        // that hold the given permission.
        loadReportData();

        AppUtils.setLanguage(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED");
        registerReceiver(filterChangeReceiver, intentFilter, "com.evdenor.xnappsales.BROADCAST_PERMISSION", null);

        super.onResume();
    }

    @Override
    public void onFilteredItemsChanged(ArrayList<HierarchyItem> filteredItems) {
        try {
            // The total covers only the items passed in. For example, filtered amounts 10.5 and
            // 4.5 show a total of 15.0 and a line count of 2; an empty list shows 0 lines.
            double totalValue = 0;

            for (HierarchyItem item : filteredItems) {
                totalValue += item.getAmount();
            }

            // A new adapter is built on every call instead of updating the old one, so the list
            // always reflects exactly the list passed in.
            ReportAdapter adapter = new ReportAdapter(filteredItems);
            listView.setAdapter(adapter);

            ((TextView) (findViewById(R.id.tvOrdersTaken))).setText(getString(R.string.FooterText_TotalLine) + filteredItems.size());
            ((TextView) (findViewById(R.id.tvTotalValue))).setText(getString(R.string.FooterText_TotalValue) + AppUtils.formatDouble(totalValue));

        } catch (Exception e) {
            FileLogger.logException("setAdapter", e, getClass().getSimpleName());
        }
    }

    public class ReportViewHolder {
        public TextView itemCodeView;
        public TextView outletCountView;
        public TextView quantityView;
        public TextView valueView;
        public TextView itemDescView;
    }

    /**
     * Picks which description column to display and which one to search. For example, a language
     * of "" or English gives display ItemDescription and search ItemDescriptionA; any other
     * language swaps the two.
     */
    public void loadReportData() {
        try {
            String languageCode = "";
            String languageData = "ItemDescriptionA";
            String languageSearch = "ItemDescription";

            if (AppSettings.language != null && AppSettings.language.length() > 0)
                languageCode = AppSettings.language;

            // no language or English: primary description first
            if (languageCode.length() == 0 || languageCode.equalsIgnoreCase(getString(R.string.LblText_English))) {
                languageData = "ItemDescription";
                languageSearch = "ItemDescriptionA";
            }

            reportItems = new ArrayList<>();
            SalesReportQueries salesReportQueries = new SalesReportQueries(this);
            Cursor cursor = salesReportQueries.getSalesAchievementData();

            // moveToFirst is false for an empty cursor, so the list stays empty and the footer
            // shows zero lines and zero value.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // HierarchyItem fields are reused for report columns: description holds
                    // ItemCode, position ItemTypeCode, level ItemQuantity, sequence OutletCount
                    // and amount TotalValue. The adapter reads them back with the same mapping.
                    HierarchyItem item = new HierarchyItem();
                    item.setDescription(cursor.getString(cursor.getColumnIndex("ItemCode")));
                    item.setPosition(cursor.getInt(cursor.getColumnIndex("ItemTypeCode")));
                    item.setLevel(cursor.getInt(cursor.getColumnIndex("ItemQuantity")));
                    item.setAlternateDescription(cursor.getString(cursor.getColumnIndex(languageData)));
                    item.setSearchText(cursor.getString(cursor.getColumnIndex(languageSearch)));

                    item.setSequence(cursor.getInt(cursor.getColumnIndex("OutletCount")));
                    item.setAmount(cursor.getDouble(cursor.getColumnIndex("TotalValue")));

                    // If reading a category column throws, the exception is printed and the row is
                    // still added, keeping any codes set before the failure.
                    try {
                        item.setCode(cursor.getString(cursor.getColumnIndex("CategoryCode1")));
                        item.setParentCode(cursor.getString(cursor.getColumnIndex("CategoryCode2")));
                        item.setReserved1(cursor.getString(cursor.getColumnIndex("CategoryCode3")));
                        item.setReserved2(cursor.getString(cursor.getColumnIndex("CategoryCode4")));
                        item.setReserved3(cursor.getString(cursor.getColumnIndex("CategoryCode5")));
                        item.setReserved4(cursor.getString(cursor.getColumnIndex("CategoryCode6")));
                        item.setReserved5(cursor.getString(cursor.getColumnIndex("CategoryCode7")));
                        item.setReserved6(cursor.getString(cursor.getColumnIndex("CategoryCode8")));
                        item.setReserved7(cursor.getString(cursor.getColumnIndex("CategoryCode9")));

                        item.setSecondaryCode(cursor.getString(cursor.getColumnIndex("HierarchyCode")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    item.setTag(cursor.getString(cursor.getColumnIndex("ShortDescription")));

                    reportItems.add(item);
                } while (cursor.moveToNext());
            }

            if (cursor != null)
                cursor.close();

            // The full list is shown first; the spinners are then reloaded and the current filter
            // is applied to the fresh data.
            onFilteredItemsChanged(reportItems);
            loadAdvanceSpinners();
            onFilterChanged();
        } catch (Exception e) {
            FileLogger.logException("loadReportData", e, getClass().getSimpleName());
        }
    }

    public class ReportAdapter extends BaseAdapter {

        public ArrayList<HierarchyItem> items = new ArrayList<>();

        public ReportAdapter(ArrayList<HierarchyItem> items) {
            try {
                // Keeps a reference to the caller's list rather than a copy, so getCount and
                // getView read that list directly.
                this.items = items;
            } catch (Exception e) {
                FileLogger.logException("CustomerSelectionAdapter", e, ReportAdapter.class.getSimpleName());
            }
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as its id, so ids are only stable while the list stays
            // unchanged.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ReportViewHolder holder = null;

            try {
                // A new row is inflated only when no recycled view is offered; recycled rows reuse
                // the holder stored in their tag.
                if (convertView == null) {
                    holder = new ReportViewHolder();
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.sales_achievement_main, null);

                    holder.itemCodeView = convertView.findViewById(R.id.tvItemCode);
                    holder.outletCountView = convertView.findViewById(R.id.tvOutletCount);
                    holder.quantityView = convertView.findViewById(R.id.tvQuantity);
                    holder.valueView = convertView.findViewById(R.id.tvValue);
                    holder.itemDescView = convertView.findViewById(R.id.tvItemDesc);
                    convertView.setTag(holder);
                } else {
                    holder = (ReportViewHolder) convertView.getTag();
                }

                if (holder != null) {
                    HierarchyItem item = this.items.get(position);

                    // Display mode 1 shows the ShortDescription kept in tag; every other mode
                    // shows the item code.
                    if (LocationConfig.getItemCodeDisplayMode() == 1)
                        holder.itemCodeView.setText(item.getTag());
                    else
                        holder.itemCodeView.setText(item.getDescription());

                    holder.outletCountView.setText(String.valueOf(item.getSequence()));

                    // Mode 0 formats the quantity through UomHelper using the item code, item type
                    // code and quantity; other modes show the raw whole quantity.
                    if (LocationConfig.getQuantityDisplayMode() == 0)
                        holder.quantityView.setText(UomHelper.getAutoUomWithQty(SalesAchievementReport.this, item.getDescription(),
                                item.getPosition(), item.getLevel(), false));
                    else
                        holder.quantityView.setText(String.valueOf(item.getLevel()));

                    // The amount is rounded using AppStartup.getSequenceLength() before it is
                    // formatted for display.
                    holder.valueView.setText(AppUtils.getFormattedDecimalValueExtended(
                            AppUtils.getRoundedValue(item.getAmount(), AppStartup.getSequenceLength())));
                    holder.itemDescView.setText(item.getAlternateDescription());

                }
            } catch (Exception e) {
                FileLogger.logException("getView", e, ReportAdapter.class.getSimpleName());
            }
            return convertView;
        }
    }
}
