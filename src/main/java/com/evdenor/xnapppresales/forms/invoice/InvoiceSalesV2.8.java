package com.evdenor.xnapppresales.forms.invoice;

import app.customer.InvoiceWriter;
import currency.Currency;
import app.data.AppStartup;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.OrderDeliveryStatus;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.model.OrderModels;
import app.promotion.ui.CurrencyDialogFragment;
import app.ui.BaseExpandableAdapter;
import app.ui.ThrottledDialogClickListener;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.UomHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnapppresales.adapter.CustomKeypadV2;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.PastSalesOrder;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

public class InvoiceSalesV2 extends TransactionBaseV2 {
    public WeekRowAdapter itemAdapter;
    public InvoiceWriter dataHelper;
    /**
     * True from opening the returns screen until the next filter is applied. It controls the
     * reload in onResume and the category reset in onFilterApplied.
     */
    public boolean keypadVisible = false;

    /**
     * Must be assigned before a unit click in the unchanged-data mode, which reads and writes its
     * text.
     */
    public Button unitButton4 = null;
    public Button btnFirst;


    // Function to handle when click on unit button in keypad region
    public void onBtnKeyPadUnit(View v) {
        OrderModels.OrderLine2 orderLine;
        try {
            refDelStatus();
            orderLine = itemList.get(selectedGroupIndex);

            // Two modes. When no data has changed, the unit button cycles the line's UOM and
            // rescales the price fields. Otherwise it cycles the unit on the keypad's own button
            // and stores the new index for the active keypad state.
            if (!isDataChanged) {
                FileLogger.writeLog("onBtnKeyPadUnit", getClass().getSimpleName(), 2, "NAV");
                ArrayList<OrderModels.CatalogUom> tempArr = orderLine.getUoms();
                // A line with zero or one UOM has nothing to cycle to, so the click is ignored. A
                // null UOM list throws here and is caught below.
                if(tempArr.size() <= 1){ return; } //if there is only one unit
                // The ratio is reset for each click and only set while UOM display mode is 1. The
                // scaling below runs only in that same mode, so a leftover 0 is never applied.
                unitRatio = 0;
                // The current unit is read once before the loop, so setting the button text inside
                // the loop does not cause a second match. If a UOM name appears twice in the list,
                // both entries match and the values are scaled twice.
                String curUnit = unitButton4.getText().toString();

                String unit;

                for (int i = 0; i < tempArr.size(); i++) {
                    OrderModels.CatalogUom tempUom = tempArr.get(i);
                    if (curUnit.equals(tempUom.getUomName())) {

                        // The cycle wraps: after the last UOM the selection goes back to index 0.
                        if (i == tempArr.size()-1) {
                            unit = tempArr.get(0).getUomName();
                            selectedUnitIndex = 0;
                            if (LocationConfig.getUomDisplayMode() == 1) {
                                if(orderLine.getPricingMode() == 1) {
                                    if (tempArr.get(i).getBaseFlag().equals("1") && orderLine.getSelectedUom().equalsIgnoreCase(tempArr.get(i).getUomName())) {
                                        // Reaching the wrap-around case means moving from the last
                                        // UOM back to the first, so each ratio here comes from the
                                        // first or the current entry's numerator and denominator.
                                        // Example: numerator 12 and denominator 1 gives a ratio of
                                        // 12, so a unit price of 2.50 becomes 30.00.
                                        unitRatio = tempArr.get(0).getDenominator() / tempArr.get(0).getNumerator();
                                    }
                                    else if (tempArr.get(0).getBaseFlag().equals("1") && orderLine.getSelectedUom().equalsIgnoreCase(tempArr.get(0).getUomName())) {
                                        unitRatio = tempArr.get(0).getNumerator() / tempArr.get(0).getDenominator();
                                    }
                                    else {
                                        unitRatio = tempArr.get(i).getNumerator() / tempArr.get(i).getDenominator();
                                    }
                                }
                                else {
                                    unitRatio = tempArr.get(0).getDenominator() / tempArr.get(0).getNumerator();
                                }
                            }
                        }
                        else {
                            unit = tempArr.get(i + 1).getUomName();
                            selectedUnitIndex = i + 1;
                            if (LocationConfig.getUomDisplayMode() == 1) {
                                if(orderLine.getPricingMode() == 1) {
                                    if (tempArr.get(i).getBaseFlag().equals("1") && orderLine.getSelectedUom().equals(tempArr.get(i).getUomName())) {
                                        unitRatio = tempArr.get(i + 1).getDenominator() / tempArr.get(i + 1).getNumerator();
                                    }
                                    else if (tempArr.get(i+1).getBaseFlag().equals("1") && orderLine.getSelectedUom().equalsIgnoreCase(tempArr.get(i+1).getUomName())) {
                                        unitRatio = tempArr.get(i + 1).getNumerator() / tempArr.get(i + 1).getDenominator();
                                    }
                                    else if (tempArr.get(i+1).getBaseFlag().equals("1") && !orderLine.getSelectedUom().equalsIgnoreCase(tempArr.get(i+1).getUomName())) {
                                        unitRatio = tempArr.get(i).getNumerator() / tempArr.get(i).getDenominator();
                                    }
                                    else if (orderLine.getSelectedUom().equalsIgnoreCase(tempArr.get(i+1).getUomName())) {
                                        unitRatio = tempArr.get(i).getNumerator() / tempArr.get(i).getDenominator();
                                    }
                                    else if(orderLine.isUnitPricing()) {
                                        unitRatio = tempArr.get(i + 1).getDenominator() / tempArr.get(i + 1).getNumerator();
                                    }
                                    else {
                                        unitRatio = (tempArr.get(i).getNumerator() / tempArr.get(i).getDenominator()) / (tempArr.get(i+1).getNumerator() / tempArr.get(i+1).getDenominator());
                                    }
                                }
                                else {
                                    unitRatio = tempArr.get(i + 1).getDenominator() / tempArr.get(i + 1).getNumerator();
                                }
                            }
                        }
                        unitButton4.setText(unit);

                        if (LocationConfig.getUomDisplayMode() == 1) {
                            // Unit price, order value and line amount are all multiplied by the
                            // same ratio, so they stay consistent in the new unit. The display
                            // value is taken from the stock value instead, rounded to the sequence
                            // length.
                            String tPrice = AppUtils.formatDouble(orderLine.getUnitPrice() * unitRatio);
                            orderLine.setOrderValue(orderLine.getOrderValue() * unitRatio);
                            orderLine.setDisplayValue(AppUtils.formatDouble(AppUtils.roundDecimal(orderLine.getStockValue(), AppStartup.getSequenceLength())));
                            orderLine.setDisplayPrice(tPrice);
                            orderLine.setLineAmount(orderLine.getLineAmount() * unitRatio);
                            itemAdapter.notifyDataSetChanged();
                        }
                        else {
                            orderLine.setDisplayValue(AppUtils.formatDouble(AppUtils.roundDecimal(orderLine.getOrderValue(), AppStartup.getSequenceLength())));
                            itemAdapter.notifyDataSetChanged();
                        }

                        // An empty quantity is normalised to "0" before the keypad is reset, so
                        // later parsing never sees an empty string.
                        if (quantityInput.equals(""))
                            quantityInput = "0";
                        setKeypadValue("0");
                        isPendingFlag = true;
                    }
                }
                // Price codes are "/"-separated in the same order as the UOM list. Code j belongs
                // to UOM j. Example: "A/B" with UOMs [CS, EA] picks "B" when EA is shown. Having
                // more codes than UOMs throws from get(j), and the outer catch handles it.
                if (orderLine.getPriceCodes().contains("/")) {
                    String[] codeList = orderLine.getPriceCodes().split("/");
                    ArrayList<OrderModels.CatalogUom> tempArr2 = orderLine.getUoms();

                    for (int j = 0; j < codeList.length; j++) {
                        if (tempArr2.get(j).getUomName().equals(unitButton4.getText().toString()))
                            subFilterLabel = codeList[j];
                    }
                }
                // When the first button shows the price label, the line's price text replaces any
                // code picked above.
                if ((btnFirst.getText().toString().equals(getResources().getString(R.string.AdvList_Price)))) {
                    subFilterLabel = orderLine.getPriceText();
                }
                // This runs even when the current unit matched no UOM, so price validation still
                // happens on every click in this mode.
                validatePriceChange(orderLine, selectedGroupIndex, false);
            }
            else{

                // UOMs are loaded on demand here, because this path can run before the line's UOM
                // list has been filled.
                if (orderLine.getUoms() == null || orderLine.getUoms().size() == 0) {
                    orderLine.setUoms(UomHelper.getItemUoms(this, orderLine.getItemCode(), true));
                }

                ArrayList<OrderModels.CatalogUom> tempArr = orderLine.getUoms();
                if(tempArr.size() <= 1){ return; }

                String unit;
                // The unit button is looked up inside the clicked view, not taken from
                // unitButton4. Each keypad state can therefore have its own button.
                Button btnUnit = (Button) v.findViewById(R.id.btnStkKeyPadUnit);
                String curUnit = btnUnit.getText().toString();
                for (int i = 0; i < tempArr.size(); i++) {
                    if (curUnit.equals(tempArr.get(i).getUomName())) {

                        int nextIndex;
                        if (i == tempArr.size()-1) {
                            unit = tempArr.get(0).getUomName();
                            nextIndex = 0;
                        }
                        else {
                            nextIndex = i + 1;
                            unit = tempArr.get(nextIndex).getUomName();
                        }
                        btnUnit.setText(unit);
                        if (quantityInput.equals(""))
                            quantityInput = "0";
                        setKeypadValue("0");

                        // Each keypad state keeps its own selected index and raises its own
                        // pending flag. Adding a state needs a case here and in the code lookup
                        // below.
                        switch (keyPadState) {
                            case Shelf:
                                selectedUnitIndex = nextIndex;
                                isPendingFlag = true;
                                break;
                            case Back:
                                selectedLocationIndex = nextIndex;
                                isPendingScan = true;
                                break;
                            case Store:
                                selectedStoreIndex = nextIndex;
                                isRefreshing = true;
                                break;
                            case EndCap:
                                selectedEndCapIndex = nextIndex;
                                isLoadingData = true;
                                break;
                            default:
                                break;
                        }
                    }
                }
                // The same "/"-separated, index-aligned code scheme as the price codes, using the
                // code list for the active keypad state.
                switch (keyPadState) {
                    case Shelf:
                        if (orderLine.getShelfCodes().contains("/")) {
                            String[] codeList = orderLine.getShelfCodes().split("/");
                            ArrayList<OrderModels.CatalogUom> tempArr2 = orderLine.getUoms();

                            for (int j = 0; j < codeList.length; j++) {
                                if (tempArr2.get(j).getUomName().equals(btnUnit.getText().toString()))
                                    subFilterLabel = codeList[j];
                            }
                        }
                        break;
                    case Back:
                        if (orderLine.getBackCodes().contains("/")) {
                            String[] codeList = orderLine.getBackCodes().split("/");
                            ArrayList<OrderModels.CatalogUom> tempArr2 = orderLine.getUoms();

                            for (int j = 0; j < codeList.length; j++) {
                                if (tempArr2.get(j).getUomName().equals(btnUnit.getText().toString()))
                                    subFilterLabel = codeList[j];
                            }
                        }
                        break;
                    case Store:
                        if (orderLine.getStoreCodes().contains("/")) {
                            String[] codeList = orderLine.getStoreCodes().split("/");
                            ArrayList<OrderModels.CatalogUom> tempArr2 = orderLine.getUoms();

                            for (int j = 0; j < codeList.length; j++) {
                                if (tempArr2.get(j).getUomName().equals(btnUnit.getText().toString()))
                                    subFilterLabel = codeList[j];
                            }
                        }
                        break;
                    case EndCap:
                        if (orderLine.getEndCapCodes().contains("/")) {
                            String[] codeList = orderLine.getEndCapCodes().split("/");
                            ArrayList<OrderModels.CatalogUom> tempArr2 = orderLine.getUoms();

                            for (int j = 0; j < codeList.length; j++) {
                                if (tempArr2.get(j).getUomName().equals(btnUnit.getText().toString()))
                                    subFilterLabel = codeList[j];
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Exception e) {
            FileLogger.logException("setUnit", e, getClass().getSimpleName());
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_sales_v2);
        try{
            setupToolbars(true, true,
                    true, true, true,
                    new int[]{301, 103, R.id.item_next},
                    new int[]{136, R.id.item_promotions,R.id.item_filter, 102},
                    getString(R.string.MenuBtnText_Delivery));
            String title;
            // Route type 6 uses the delivery title. All other types use the invoice sales title.
            if (RouteControl.getRouteType() == 6)
                title = getString(R.string.MenuBtnText_Delivery);
            else
                title = getString(R.string.TitleText_Invoice_Sales);
            headerToolbar.setTitle(title);
            headerToolbar.getMenu().findItem(R.id.item_promotions).setVisible(false);
            headerToolbar.getMenu().findItem(136).setVisible(false);
            ((CustomKeypadV2) this).calculatorMode = true;
            FileLogger.writeLog("onCreate", getClass().getSimpleName(), 4, "NAV");
            setLayoutMode(2);
            initializeScreen();
            loadAdvanceSpinner();
            loadViewInThread();

            // Category norms data is reloaded only when norms mode is 1.
            if (LocationConfig.getNormsMode() == 1)
                reloadCategoryData();
            finishLayoutSetup();
            FileLogger.writeLog("onCreate:End", getClass().getSimpleName(), 4, "NAV");
        }
        catch (Exception e) {
            FileLogger.logException("onCreate", e, getClass().getSimpleName());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The receiver is registered in onResume and removed here. Unregistering a receiver
            // that is not registered throws IllegalArgumentException, which is ignored.
            unregisterReceiver(filterChangeReceiver);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the returns screen, which sets keypadVisible, reloads the norms category
        // as well as the language.
        if (keypadVisible) {
            // update the language back to what it's supposed to be
            AppUtils.setLanguage(this);
            loadNormsCategory();
        }

        // Only broadcasters holding the given permission can deliver the filter-change intent to
        // this receiver.
        registerReceiver(filterChangeReceiver,
                new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED"),
                "com.evdenor.xnappsales.BROADCAST_PERMISSION", null);

        // update the language back to what it's supposed to be
        AppUtils.setLanguage(this);
    }

    public final void showPastSales() {
        try {
            FileLogger.logWithLevel("showPastSales", getClass().getSimpleName(), 4);
            Intent intent = new Intent(this, PastSalesOrder.class);
            // The extra is put as a byte, so the receiving screen must read it as a byte.
            intent.putExtra("TransactionType", (byte) 2);
            CommonMethodsV2.launchPendingIntent(this, intent, 2);
        }
        catch (Exception e) {
            FileLogger.logException("showPastSales", e, getClass().getSimpleName());
        }
    }

    public final void showReturnsDamages() {
        keypadVisible = true;
        Intent intent = new Intent(this, ReturnsDamages.class);
        intent.putExtra("isInvoice", true);
        CommonMethodsV2.launchPendingIntent(this, intent, 0);
    }

    public final void returnToOperationMenu() {
        try {
            // The shared order and returns lists are cleared before finishing so the next screen
            // starts empty. A failure is only printed, and the screen still finishes.
            if (ReturnsDamages.returnsDamagesItems != null)
                ReturnsDamages.returnsDamagesItems.clear();

            if (InvoiceSales.orderItems != null)
                InvoiceSales.orderItems.clear();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        FileLogger.writeLog("startOperationMenu InvoiceSalesV2 - Finish OK", getClass().getSimpleName(), 4, "NAV");


        resetSubNormsFilter();
        finish();
    }

    public final void openInvoiceSummary() {
        try {

            FileLogger.writeLog("startInvoiceSummary", getClass().getSimpleName(), 4, "NAV");

            // Header properties are set before either summary screen is started.
            dataHelper.setHeaderProperties();
            Intent intent;
            // A non-zero param 330 selects the V2 summary screen.
            if (RouteConfig.getParamInt330() != 0)
                intent = new Intent(this, InvoiceSummaryV2.class);
            else
                intent = new Intent(this, InvoiceSummary.class);
            CommonMethodsV2.launchPendingIntent(this, intent, 1);
        }
        catch (Exception e) {
            FileLogger.logException("startOrderSummary", e, getClass().getSimpleName());
        }
    }

    /**
     * The group count is fixed from the list size at construction, so a list with a new size needs
     * a new adapter.
     */
    public class WeekRowAdapter extends BaseExpandableAdapter {
        // constructor
        public WeekRowAdapter(ArrayList<OrderModels.OrderLine2> orderLineArrayList){
            super(orderLineArrayList.size(),1);
            // The constructor replaces the activity's itemList and page index, so creating an
            // adapter changes screen state as well as the list it shows.
            itemList = orderLineArrayList;
            InvoiceSalesV2.setPageIndex(InvoiceSalesV2.this, orderLineArrayList.size());
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group has one child row, the weekly summary, only when expand mode is 1. Otherwise
            // groups cannot expand.
            if(LocationConfig.getExpandMode() == 1)
                return 1;
            else
                return 0;
        }

        /**
         * Returns two strings. [0] is the absolute number of days between today and the SalesDate
         * of the first row the cursor returns. [1] is the mean SalesQty over all rows. Example:
         * quantities 4, 6 and 5 give "5.0". A null or empty cursor gives "0" for both.
         */
        public final String[] getSalesAvgQtyAndSalesLag(String pItemCode) {
            Cursor c = null;
            String records[] = new String[2];
            double salesTime;
            int cnt = 0;
            double qty = 0;
            try {
                c = DbCommon.getSalesHistory(InvoiceSalesV2.this, pItemCode);
                if (c == null) {
                    records[0] = "0";
                    records[1] = "0";
                    return records;
                }
                if (c.moveToFirst()) {
                    records[0] = String.valueOf(Math.abs(AppUtils.getDifferenceFromToday(c.getString(c.getColumnIndex("SalesDate")))));
                    do {
                        qty = qty + AppUtils.convertStringToDouble(c.getString(c.getColumnIndex("SalesQty")));
                        cnt++;
                    } while (c.moveToNext());
                    if (cnt > 0) {
                        salesTime = (qty) / (double) cnt;
                        records[1] = String.valueOf(salesTime);
                    } else {
                        records[1] = "0";
                    }
                } else {
                    records[0] = "0";
                    records[1] = "0";
                }
                c.close();
            } catch (Exception e) {
                FileLogger.logException("getSalesAvgQtyAndSalesLag", e, WeekRowAdapter.class.getSimpleName());
            }
            return records;

        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View row = null;
            try {
                LayoutInflater inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A new row is inflated on every call and convertView is not reused.
                row = inf.inflate(R.layout.week_summary_v2, null);
                if(row != null){
                    // Showing a child also moves the current row index to this group and scrolls
                    // the list to it.
                    InvoiceSalesV2.setRowIndex(InvoiceSalesV2.this, groupPosition);
                    InvoiceSalesV2.getListView(InvoiceSalesV2.this).smoothScrollToPosition(groupPosition);

                    OrderModels.OrderLine2 orderItem = itemList.get(groupPosition);

                    LinearLayout.LayoutParams paramsLinMain = (LinearLayout.LayoutParams) row.findViewById(R.id.linWeekSummaryMain).getLayoutParams();
                    int horizontalMargin = (int) getResources().getDimension(R.dimen.list_view_main_row_divider_margin_v2);
                    paramsLinMain.setMargins(horizontalMargin, 0, horizontalMargin, 0);

                    setWeekData(orderItem, orderItem.getWeekLabel());

                    TextView tvWeek1 = row.findViewById(R.id.tvWeek1);
                    TextView tvWeek11 = row.findViewById(R.id.tvWeek11);

                    TextView tvWeek2 = row.findViewById(R.id.tvWeek2);
                    TextView tvWeek22 = row.findViewById(R.id.tvWeek22);

                    TextView tvWeek3 = row.findViewById(R.id.tvWeek3);
                    TextView tvWeek33 = row.findViewById(R.id.tvWeek33);

                    TextView tvWeek4 = row.findViewById(R.id.tvWeek4);
                    TextView tvWeek44 = row.findViewById(R.id.tvWeek44);

                    TextView tvWeek5 = row.findViewById(R.id.tvWeek5);
                    TextView tvWeek55 = row.findViewById(R.id.tvWeek55);

                    TextView tvWeek6 = row.findViewById(R.id.tvWeek6);
                    TextView tvWeek66 = row.findViewById(R.id.tvWeek66);

                    TextView tvWeek7 = row.findViewById(R.id.tvWeek7);
                    TextView tvWeek77 = row.findViewById(R.id.tvWeek77);

                    TextView tvWeek8 = row.findViewById(R.id.tvWeek8);
                    TextView tvWeek88 = row.findViewById(R.id.tvWeek88);

                    // The doubled-digit views get the weekly quantities. The single-digit views
                    // below get the weekly sales.
                    tvWeek11.setText(String.valueOf(orderItem.getWeek1Qty()));
                    tvWeek22.setText(String.valueOf(orderItem.getWeek2Qty()));
                    tvWeek33.setText(String.valueOf(orderItem.getWeek3Qty()));
                    tvWeek44.setText(String.valueOf(orderItem.getWeek4Qty()));
                    tvWeek55.setText(String.valueOf(orderItem.getWeek5Qty()));
                    tvWeek66.setText(String.valueOf(orderItem.getWeek6Qty()));
                    tvWeek77.setText(String.valueOf(orderItem.getWeek7Qty()));
                    tvWeek88.setText(String.valueOf(orderItem.getWeek8Qty()));


                    tvWeek1.setText(String.valueOf(orderItem.getWeek1Sales()));
                    tvWeek2.setText(String.valueOf(orderItem.getWeek2Sales()));
                    tvWeek3.setText(String.valueOf(orderItem.getWeek3Sales()));
                    tvWeek4.setText(String.valueOf(orderItem.getWeek4Sales()));
                    tvWeek5.setText(String.valueOf(orderItem.getWeek5Sales()));
                    tvWeek6.setText(String.valueOf(orderItem.getWeek6Sales()));
                    tvWeek7.setText(String.valueOf(orderItem.getWeek7Sales()));
                    tvWeek8.setText(String.valueOf(orderItem.getWeek8Sales()));

                }
            } catch (Exception e) {
                FileLogger.logException("getChildView", e, WeekRowAdapter.class.getSimpleName());
            }
            return row;
        }

    }


    //Update the main Order array with the matching incoming lines
    public final void updateMainOrderArray(ArrayList<OrderModels.OrderLine2> pArr) {
        try {

            // Every main-list entry whose item key matches an incoming line is replaced. The main
            // list keeps its size and order, and incoming lines with no match are not added. If
            // pArr repeats a key, the last one wins.
            for (int i = 0; i < InvoiceSales.orderItems.size(); i++) {
                for (OrderModels.OrderLine2 pLine : pArr) {
                    String pItemCode = (pLine.getItemKey());
                    if (InvoiceSales.orderItems.get(i).getItemKey().equals(pItemCode)) {
                        InvoiceSales.orderItems.set(i, pLine);
                    }
                }
            }
        }
        catch (Exception e) {
            FileLogger.logException("updateMainOrderArray", e, getClass().getSimpleName());
        }
    }


    @Override
    public void onFilterApplied() {
        // A pending filter applies the held items and skips all category and stock filtering
        // below.
        if (isFilterPending)
            setFilteredData(pendingItems);
        else {
            // keypadVisible is set when the returns screen opens. On the first filter after coming
            // back, the first category is selected again and the flag is cleared.
            if (keypadVisible) {
                ArrayList<OrderModels.OrderLine2> tempOrderItems = new ArrayList<>();
                keypadVisible = false;
                try {
                    DbCategoryBase dbCat = getCategoryAt(0);
                    selectedCategoryId = dbCat.getId();
                    selectedCategoryName = dbCat.getTitle();
                    selectedCategoryCode = dbCat.getDescription();
                    selectedFilterType = dbCat.getCode();
                }
                catch (Exception e) {
                    FileLogger.logException("filteredData3", e, getClass().getSimpleName());
                }

                // When param 223 is 1, only lines with on-hand stock are shown, except in the No
                // Stock and Invoice Taken categories, which need lines without stock.
                if(RouteConfig.getParamByte223() == 1 && (!selectedCategoryName.equals(getString(R.string.LblText_NoStock)) && !selectedCategoryName.equals(getString(R.string.LblText_InvoiceTaken)))){
                    for (OrderModels.OrderLine2 iLine : InvoiceSales.orderItems){
                        if( iLine.getOnHandQty() > 0){
                            tempOrderItems.add(iLine);
                        }
                    }
                }
                else {
                    // This passes the shared main list itself, not a copy.
                    tempOrderItems = InvoiceSales.orderItems;
                }
                filterData(tempOrderItems);
            }
            else {
                ArrayList<OrderModels.OrderLine2> tempOrderItems = new ArrayList<>();
                // Same stock rule as above, except that the Pre-Order Taken category is also
                // exempt in this path.
                if(RouteConfig.getParamByte223() == 1 && (!selectedCategoryName.equals(getString(R.string.LblText_NoStock)) && !selectedCategoryName.equals(getString(R.string.LblText_InvoiceTaken)) && !selectedCategoryName.equals(getString(R.string.LblText_PreOrderTaken)))){
                    for (OrderModels.OrderLine2 iLine : InvoiceSales.orderItems){
                        if( iLine.getOnHandQty() > 0){
                            tempOrderItems.add(iLine);
                        }
                    }
                }
                else if (RouteControl.getRouteType() == 6) {
                    for (OrderModels.OrderLine2 iLine : InvoiceSales.orderItems){
                        if( iLine.getPreOrderQty() > 0){
                            tempOrderItems.add(iLine);
                        }
                    }
                }
                else{
                    tempOrderItems = InvoiceSales.orderItems;
                }
                filterData(tempOrderItems);
            }
        }
    }

    public final void updateMainOrderDetails(OrderModels.OrderLine2 pLine) {

        try {
            // Only the first entry with a matching item key is replaced. If none matches, the main
            // list is left unchanged.
            for (int i = 0; i < InvoiceSales.orderItems.size(); i++) {
                if (InvoiceSales.orderItems.get(i).getItemKey().equals(pLine.getItemKey())) {
                    InvoiceSales.orderItems.set(i, pLine);
                    break;
                }
            }
        }
        catch (Exception e) {
            FileLogger.logException("updateMainOrderDetails", e, getClass().getSimpleName());
        }
    }

    public final void viewCurrencies() {
        try {
            // Both callbacks are empty, so confirming or cancelling the currency dialog changes
            // nothing on this screen.
            CurrencyDialogFragment newFragment = new CurrencyDialogFragment(new CurrencyDialogFragment.CurrencySelectionListener() {
                @Override
                public void onConfirmed(DialogInterface dialog, int position, CharSequence[] arguments, ArrayList<Currency> currency) {

                }

                @Override
                public void onCancelled(DialogInterface dialog, int position) {

                }
            }, true, false);
            newFragment.show(getSupportFragmentManager(), getClass().getSimpleName());
        }
        catch (Exception e) {
            FileLogger.logException("viewCurrencies", e, getClass().getSimpleName());
        }
    }

    public final void confirmRejectDelivery() {
        new AlertDialog.Builder(InvoiceSalesV2.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.Msg_DelPrevVisit))
                .setMessage(getString(R.string.Msg_RejectDeliveryMSG))
                .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                    @Override
                    public void onThrottledDialogClick(DialogInterface dialog, int which) {
                        FileLogger.writeLog(" Do you want to reject this delivery - Yes clicked", getClass().getSimpleName(), 3, "NAV");
                        AlertDialog currentDialog = (AlertDialog) dialog;
                        // The Yes button is disabled as soon as it is handled, so the status
                        // update cannot run twice from repeated taps.
                        currentDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

                        OrderDeliveryStatus deliveryStatus = new OrderDeliveryStatus(InvoiceSalesV2.this);
                        // Delivery status is written first, then control status, both with the
                        // same value, before the result is set and the screen is reset.
                        deliveryStatus.updateOrderDeliveryStatus(3);
                        deliveryStatus.updateOrderControlStatus(3);

                        Toast.makeText(InvoiceSalesV2.this, getString(R.string.Msg_Cancel_Delivery_Success), Toast.LENGTH_SHORT).show();
                        FileLogger.writeLog("InvoiceSales - Finish: OK - Delivery Cancelled", getClass().getSimpleName(), 4, "NAV");
                        setResult(RESULT_OK);
                        resetScreen(InvoiceSalesV2.this);
                    }
                })
                .setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FileLogger.writeLog(" Do you want to reject this delivery - No clicked", getClass().getSimpleName(), 3, "NAV");
                        AlertDialog currentDialog = (AlertDialog) dialog;
                        currentDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }
}
