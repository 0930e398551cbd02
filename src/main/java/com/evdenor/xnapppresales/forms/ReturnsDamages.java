/*
 * Drives the returns screen around the static returnsDamagesItems list, which outlives the
 * activity. onCreate loads that list only when it is empty, applies an earlier return when
 * PrevTransactionKey is given, and shows a filtered view of it in displayedItems. Tapping a row
 * opens the keypad, and each keypad value goes through onValueChanged into setLineQuantity, which
 * prices the line by its return type. onListRefreshed then recomputes the totals through the
 * route's writer. The next item opens ReturnSummary only when a line has a quantity, and that
 * screen's OK result saves the return unless the screen came from an invoice.
 */
package com.evdenor.xnapppresales.forms;

import app.customer.InvoiceFinaliser;
import app.customer.InvoiceWriter;
import app.data.OrderTransaction;
import app.data.RouteControl;
import app.data.RtDocumentCache;
import app.model.OrderModels;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.ReturnReasonDialog;
import app.util.UomHelper;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

/**
 * Customer returns and damages. Lists the customer's returnable products
 * (OrderTransaction.getReturnDamagesDetails), takes a quantity per line and a return type ("2"
 * good return, "3" damaged) with a reason from ReturnReasonDialog, shows ReturnSummary, and on
 * its OK saves the return. Opened from an invoice ("isInvoice"), the lines stay in
 * returnsDamagesItems for the invoice to save. Route types 3, 4 and 11 save through
 * OrderTransaction as a presales document; the other routes through InvoiceWriter and
 * InvoiceFinaliser.finaliseReturn, which also moves the stock.
 */
public class ReturnsDamages extends CustomKeypad {
    /**
     * Every returnable line with its entered quantity; lines with a quantity above 0 form the
     * return. InvoiceWriter, OrderTransaction, PromotionEngine and ReturnSummary read it.
     */
    public static ArrayList<OrderModels.OrderLine2> returnsDamagesItems = new ArrayList<>();
    /** The same list, under the name PromotionQuery reads. */
    public static ArrayList<OrderModels.OrderLine2> returnItems = returnsDamagesItems;
    /** The last type and reason picked in ReturnReasonDialog; "-1" when none. */
    public static String prevTransactionType = "-1";
    public static String prevReasonCode = "-1";
    /** Earlier return headers and details of the customer, set by OperationMenu. */
    public static Cursor savedCursor;
    /**
     * loadPreviousReturn rewinds this cursor with moveToFirst and scans every row, skipping rows
     * of other transactions. A null or closed cursor makes it do nothing.
     */
    public static Cursor prevTransactionCursor;

    /**
     * The rows that match filterText, taken from returnsDamagesItems in the same order. They are
     * the same line objects, so editing a displayed line edits the shared list.
     */
    public ArrayList<OrderModels.OrderLine2> displayedItems = new ArrayList<>();
    public BaseAdapter itemsAdapter;
    public ListView listView;
    /**
     * An index into displayedItems, or -1 while no row is being edited. filterItems resets it
     * because positions change when the filter does.
     */
    public int selectedPosition = -1;
    public boolean isInvoice = false;
    /** The earlier return being edited (PreviousTransaction, mode 2), or 0 for a new one. */
    public int prevTransactionKey = 0;
    public CharSequence filterText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.returns_damages);
            setupToolbars(true, true, true, true, true, new int[]{R.id.item_next}, new int[]{102}, getString(R.string.MenuBtnText_Returns));

            isInvoice = getIntent().getBooleanExtra("isInvoice", false);
            prevTransactionKey = getIntent().getIntExtra("PrevTransactionKey", 0);

            keypadLayout = (LinearLayout) findViewById(R.id.linKeypad1);
            keypadLayout.setVisibility(View.GONE);
            setDecimalAllowed(false);

            listView = (ListView) findViewById(R.id.lvDetails);
            itemsAdapter = new ReturnsAdapter();
            listView.setAdapter(itemsAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedPosition = position;
                    // The keypad opens holding the line's current quantity, and the footer toolbar
                    // is hidden while the keypad is shown.
                    setKeypadText(AppUtils.formatDouble(displayedItems.get(position).getQuantity()));
                    keypadLayout.setVisibility(View.VISIBLE);
                    keypadLayout.bringToFront();
                    footerToolbar.setVisibility(View.GONE);
                }
            });

            // Coming back from an invoice or a summary keeps the lines already entered.
            if (returnsDamagesItems.size() == 0) {
                loadItems();
            }
            // This runs after loadItems, so the earlier return's rows can find their lines by item
            // number. It overwrites the type, reason and quantity of any line it matches.
            if (prevTransactionKey != 0) {
                loadPreviousReturn(prevTransactionKey);
            }
            filterItems();
            onListRefreshed();
        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    /**
     * Appends one line per cursor row with quantity 0, item type "2" and an empty reason. A null
     * cursor leaves the list unchanged.
     */
    public final void loadItems() {
        Cursor cursor = new OrderTransaction(this).getReturnDamagesDetails();
        if (cursor == null) {
            return;
        }
        // English is assumed when AppSettings.language is null or empty, or equals the English
        // label string. The other language reads ItemDescriptionA first.
        boolean english = AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English));
        if (cursor.moveToFirst()) {
            do {
                OrderModels.OrderLine2 line = new OrderModels().new OrderLine2();
                line.setTransactionType(cursor.getString(cursor.getColumnIndex("TransactionType")));
                line.setItemTransactionType("2");
                line.setItemNumber(cursor.getString(cursor.getColumnIndex("ItemNumber")));
                line.setItemCode(cursor.getString(cursor.getColumnIndex("ItemCode")));
                String description = cursor.getString(cursor.getColumnIndex(english ? "ItemDescription" : "ItemDescriptionA"));
                String descriptionAlt = cursor.getString(cursor.getColumnIndex(english ? "ItemDescriptionA" : "ItemDescription"));
                // If the preferred description is null or empty, the other language's text is
                // used. The alternate text is stored as "" rather than null.
                line.setItemDescription(description == null || description.length() == 0 ? descriptionAlt : description);
                line.setDescriptionAlt(descriptionAlt == null ? "" : descriptionAlt);
                line.setShortDescription(cursor.getString(cursor.getColumnIndex("ShortDescription")));
                line.setUnitsOfMeasure(cursor.getString(cursor.getColumnIndex("UnitsOfMeasure")));
                line.setUnitCost(cursor.getDouble(cursor.getColumnIndex("UnitCost")));
                line.setPrice(cursor.getDouble(cursor.getColumnIndex("ItemPrice")));
                line.setItemPrice(cursor.getDouble(cursor.getColumnIndex("ItemPrice")));
                line.setReturnPrice(cursor.getDouble(cursor.getColumnIndex("ItemReturnsPrice")));
                line.setDamagePrice(cursor.getDouble(cursor.getColumnIndex("ItemDamagePrice")));
                line.setDeposit(cursor.getDouble(cursor.getColumnIndex("ItemDeposit")));
                line.setItemDeposit(cursor.getDouble(cursor.getColumnIndex("ItemDeposit")));
                line.setMrp(cursor.getDouble(cursor.getColumnIndex("MRP")));
                line.setIsFreeGood(cursor.getInt(cursor.getColumnIndex("IsFreeGood")));
                line.setFreeGoodFlag(cursor.getInt(cursor.getColumnIndex("IsFreeGood")));
                line.setActiveFlag("1");
                line.setReasonCode("");
                line.setQuantity(0);
                returnsDamagesItems.add(line);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Puts the quantities, types and reasons of an earlier return back on the lines.
     */
    public final void loadPreviousReturn(int transactionKey) {
        if (prevTransactionCursor == null || prevTransactionCursor.isClosed() || !prevTransactionCursor.moveToFirst()) {
            return;
        }
        do {
            // continue inside do-while still evaluates moveToNext, so skipped rows do not stop the
            // scan.
            if (prevTransactionCursor.getInt(prevTransactionCursor.getColumnIndex("TransactionKey")) != transactionKey) {
                continue;
            }
            String itemNumber = prevTransactionCursor.getString(prevTransactionCursor.getColumnIndex("ItemNumber"));
            for (OrderModels.OrderLine2 line : returnsDamagesItems) {
                // Only the first line with that item number is updated, and then the scan moves to
                // the next cursor row.
                if (line.getItemNumber().equals(itemNumber)) {
                    // The type and reason are set before setLineQuantity, because the price it
                    // picks depends on the type.
                    line.setItemTransactionType(prevTransactionCursor.getString(prevTransactionCursor.getColumnIndex("TransactionType")));
                    line.setReasonCode(prevTransactionCursor.getString(prevTransactionCursor.getColumnIndex("ReasonCode")));
                    setLineQuantity(line, prevTransactionCursor.getDouble(prevTransactionCursor.getColumnIndex("ItemQuantity")));
                    break;
                }
            }
        } while (prevTransactionCursor.moveToNext());
    }

    /**
     * A good return is valued at the return price and a damaged one at the damage price.
     */
    public final void setLineQuantity(OrderModels.OrderLine2 line, double quantity) {
        // Only type "3" uses the damage price, and any other type uses the return price. Example:
        // type "3", quantity 4 and damage price 2.505 give 10.02 after rounding to 2 places. That
        // amount is written to the line, total, net and gross amounts alike.
        double price = line.getItemTransactionType().equals("3") ? line.getDamagePrice() : line.getReturnPrice();
        double amount = AppUtils.roundDecimal(quantity * price, 2);
        line.setQuantity(quantity);
        // hasQuantity follows the quantity, so setting a line back to 0 clears it.
        line.setHasQuantity(quantity > 0);
        line.setUnitPrice(price);
        line.setLineAmount(amount);
        line.setTotalAmount(amount);
        line.setNetAmount(amount);
        line.setGrossAmount(amount);
        line.setDisplayQuantity(UomHelper.getAutoUom(this, line.getItemCode(), quantity, false));
    }

    @Override
    public void onValueChanged(String value) {
        // Ignores keypad values when no row is selected or when the filter has since shrunk the
        // list.
        if (selectedPosition < 0 || selectedPosition >= displayedItems.size()) {
            return;
        }
        OrderModels.OrderLine2 line = displayedItems.get(selectedPosition);
        // A line takes the type and reason last picked in the reason dialog.
        if (line.getQuantity() == 0 && !prevTransactionType.equals("-1")) {
            line.setItemTransactionType(prevTransactionType);
            line.setReasonCode(prevReasonCode.equals("-1") ? "" : prevReasonCode);
        }
        // The quantity is set after the type, so the line is priced with the type it now has.
        setLineQuantity(line, AppUtils.convertStringToDouble(value));
        onListRefreshed();
    }

    /**
     * Recomputes the document totals from the lines and refreshes the list and the footer.
     */
    public void onListRefreshed() {
        // The line count covers every line with a quantity in the full list, not only the filtered
        // rows. The total is the route writer's balance due after setHeaderProperties, shown
        // without its sign. Any exception is logged and the old footer values stay.
        try {
            double total;
            int lines = 0;
            for (OrderModels.OrderLine2 line : returnsDamagesItems) {
                if (line.getQuantity() > 0) {
                    lines++;
                }
            }
            if (isPresalesRoute()) {
                new OrderTransaction(this).setHeaderProperties();
                total = Math.abs(OrderTransaction.getBalanceDueAmount());
            } else {
                new InvoiceWriter(this).setHeaderProperties();
                total = Math.abs(InvoiceWriter.getBalanceDue());
            }
            ((TextView) findViewById(R.id.txtTotalVal)).setText(AppUtils.formatDouble(total));
            ((TextView) findViewById(R.id.tvCount)).setText("# : " + lines);
            itemsAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            FileLogger.logException("onListRefreshed", ex, getClass().getSimpleName());
        }
    }

    public final boolean isPresalesRoute() {
        // Route types 3, 4 and 11 count as presales. They use OrderTransaction for totals and
        // saving, and every other route uses InvoiceWriter.
        return RouteControl.getRouteType() == 3 || RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 11;
    }

    public final void filterItems() {
        displayedItems.clear();
        // Matching is a case-insensitive substring test on the item code or the description.
        // String.valueOf keeps a null description from throwing.
        String text = String.valueOf(filterText).toUpperCase();
        for (OrderModels.OrderLine2 line : returnsDamagesItems) {
            if (text.length() == 0 || line.getItemCode().toUpperCase().contains(text)
                    || String.valueOf(line.getItemDesc()).toUpperCase().contains(text)) {
                displayedItems.add(line);
            }
        }
        selectedPosition = -1;
        itemsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSearchQueryChanged(String query) {
        filterText = query;
        filterItems();
    }

    @Override
    public void populateOneClickMenu(Menu menu) {
        // The one-click menu holds a single item, id 1, which opens the reason dialog.
        menu.clear();
        menu.add(1, 1, 0, R.string.LblText_SelectReason);
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        try {
            // Item 1 opens ReturnReasonDialog, item_next goes on to the summary, and other ids
            // return false. An exception is logged, and the click is still reported as handled.
            switch (item.getItemId()) {
                case 1:
                    new ReturnReasonDialog(this).show();
                    return true;
                case R.id.item_next:
                    openSummary();
                    return true;
                default:
                    return false;
            }
        } catch (Exception ex) {
            FileLogger.logException("onCustomMenuItemClick", ex, getClass().getSimpleName());
        }
        return true;
    }

    /**
     * ReturnSummary opens with request code 1 as soon as any line has a quantity. With no
     * quantities, the screen finishes with no result and nothing is saved.
     */
    public final void openSummary() {
        for (OrderModels.OrderLine2 line : returnsDamagesItems) {
            if (line.getQuantity() > 0) {
                CommonMethodsV2.launchPendingIntent(this, new Intent(this, ReturnSummary.class), 1);
                return;
            }
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Opened from an invoice, the lines are not saved here. They stay in
            // returnsDamagesItems for the invoice to save, and RESULT_OK is returned either way.
            if (!isInvoice) {
                saveReturn();
            }
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            // Any other result, such as leaving the summary without OK, only refreshes the totals
            // and the list.
            onListRefreshed();
        }
    }

    public final void saveReturn() {
        try {
            if (isPresalesRoute()) {
                OrderTransaction orderTransaction = new OrderTransaction(this);
                orderTransaction.setHeaderProperties();
                // Editing an earlier return updates that transaction in place, so no new document
                // number is used.
                if (prevTransactionKey != 0) {
                    orderTransaction.updatePreviousTransaction(prevTransactionKey, returnsDamagesItems, false);
                } else {
                    // A new return writes the header first, then saves the details and the
                    // return-exchange rows under the header's key. The order number is then
                    // increased by one and saved.
                    orderTransaction.saveTransactionHeader();
                    int transactionKey = orderTransaction.getLastTransactionKey();
                    orderTransaction.saveOrderDetail(transactionKey, returnsDamagesItems, false);
                    orderTransaction.insertReturnExchange(transactionKey, returnsDamagesItems);
                    RtDocumentCache.setOrderNumber(RtDocumentCache.getOrderNumber() + 1);
                    RtDocumentCache.saveDocumentDetails(this, "OrderPrefix");
                }
                OrderTransaction.resetState();
            } else {
                InvoiceWriter invoiceWriter = new InvoiceWriter(this);
                invoiceWriter.setHeaderProperties();
                // The non-presales path writes an invoice header with type 2, then the return
                // details and exchange rows. It increases the invoice number, and finaliseReturn
                // moves the stock.
                invoiceWriter.saveInvoiceHeader(2);
                invoiceWriter.setCstTrnDetailForReturn(returnsDamagesItems);
                invoiceWriter.saveReturnExchange(returnsDamagesItems);
                RtDocumentCache.setInvoiceNumber(RtDocumentCache.getInvoiceNumber() + 1);
                RtDocumentCache.saveDocumentNumber(this, "InvoicePrefix");
                new InvoiceFinaliser(this).finaliseReturn();
                InvoiceWriter.resetState();
            }
            // These are reached only when no step above threw, so a failed save keeps the last
            // dialog choice.
            prevTransactionType = "-1";
            prevReasonCode = "-1";
        } catch (Exception ex) {
            FileLogger.logException("saveReturn", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onBackPressed() {
        // With the keypad open, back calls the keypad's OK handler and clears the selection.
        // Otherwise the screen finishes with no result.
        if (keypadLayout.getVisibility() == View.VISIBLE) {
            btnKeyPadOk(null);
            selectedPosition = -1;
        } else {
            finish();
        }
    }

    /**
     * Shows displayedItems, not the full list, so positions here match selectedPosition.
     */
    public class ReturnsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return displayedItems.size();
        }

        @Override
        public Object getItem(int position) {
            return displayedItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ReturnsDamages.this).inflate(R.layout.returns_damages_row, parent, false);
            }
            OrderModels.OrderLine2 line = displayedItems.get(position);
            ((TextView) convertView.findViewById(R.id.tvItemCode)).setText(line.getItemCode());
            ((TextView) convertView.findViewById(R.id.tvItemDesc)).setText(line.getItemDesc());
            ((TextView) convertView.findViewById(R.id.tvUOM)).setText(line.getQuantity() > 0
                    ? getString(line.getItemTransactionType().equals("3") ? R.string.TitleText_Damage_Return : R.string.TitleText_Good_Return) : "");
            ((TextView) convertView.findViewById(R.id.tvQty)).setText(line.getQuantity() > 0 ? line.getDisplayQuantity() : "");
            // The row being edited is shown as selected.
            convertView.setSelected(position == selectedPosition);
            return convertView;
        }
    }
}
