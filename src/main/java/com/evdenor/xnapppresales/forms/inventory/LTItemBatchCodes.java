package com.evdenor.xnapppresales.forms.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.AppUtils;
import app.util.FileLogger;

/**
 * Splits the quantity entered for one load-transfer item over its warehouse batch codes.
 * The batch rows live in the calling screen's static list (LoadTransferMainV1.batchDetails): one row per item and batch code with
 * TransactionTypeCode "0", as loaded from the warehouse. A quantity entered here is kept in a row
 * of the same item and batch code that carries the tab's transaction type code; saveData checks
 * those rows against the item quantity and LoadTransferStore.updateItemBatchAdjustments writes
 * them.
 */
public class LTItemBatchCodes extends CustomKeypad {
    public static final String EXTRA_ITEM_NUMBER = "com.evdenor.xnapppresales.LT_ITEM_NUMBER";
    /**
     * Both transfer screens put the selected row's EnteredQty here, so it is the quantity to
     * split.
     */
    public static final String EXTRA_BATCH_CODE = "com.evdenor.xnapppresales.LT_BATCH_CODE";
    /** Sent by the older LoadTransferMain (out of the build: its tab activity LoadTransfer is missing). */
    public static final String EXTRA_TRANSACTION_TYPE = "com.evdenor.xnapppresales.LT_TRANSACTION_TYPE";
    /** Sent by LoadTransferMainV1, whose batch rows are in batchDetails. */
    public static final String EXTRA_TRANSACTION_TYPE_CODE = "com.evdenor.xnapppresales.LT_TRANSACTION_TYPE_CODE";

    public ArrayList<HashMap<String, String>> batchList;
    /** One row per batch code of the item: BatchCode, Availability and this type's EnteredQty. */
    public ArrayList<HashMap<String, String>> batchRows = new ArrayList<HashMap<String, String>>();
    public int itemNumber;
    public int transactionTypeCode;
    public int selectedIndex = -1;
    public ListView listView;
    public SimpleAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.batch_selection);
        try {
            setupToolbars(true, true, false, false, false, new int[]{R.id.item_next}, null, getString(R.string.BatchSelection));

            Intent intent = getIntent();
            itemNumber = AppUtils.convertStringToInteger(intent.getStringExtra(EXTRA_ITEM_NUMBER));
            transactionTypeCode = intent.getIntExtra(EXTRA_TRANSACTION_TYPE_CODE, 0);
            batchList = LoadTransferMainV1.batchDetails;

            ((TextView) findViewById(R.id.tvItemCode)).setText(intent.getStringExtra("ItemCode"));
            ((TextView) findViewById(R.id.tvItemDesc)).setText(intent.getStringExtra("ItemDescription"));
            ((TextView) findViewById(R.id.tvItemQty)).setText(intent.getStringExtra(EXTRA_BATCH_CODE));

            keypadLayout = (LinearLayout) findViewById(R.id.linKeypad);
            keypadLayout.setVisibility(View.GONE);

            loadBatchRows();

            listView = (ListView) findViewById(R.id.lvDetails);
            adapter = new SimpleAdapter(this, batchRows, R.layout.batch_selection_list,
                    new String[]{"BatchCode", "Availability", "EnteredQty"},
                    new int[]{R.id.tvBatchNo, R.id.tvStock, R.id.tvOrderQty});
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedIndex = position;
                    setKeypadText(batchRows.get(position).get("EnteredQty"));
                    keypadLayout.setVisibility(View.VISIBLE);
                    keypadLayout.bringToFront();
                    footerToolbar.setVisibility(View.GONE);
                }
            });
        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    /**
     * Takes the item's rows with TransactionTypeCode "0" as the batch codes, and shows for each
     * the quantity already kept for this transaction type, or "0".
     */
    public final void loadBatchRows() {
        for (HashMap<String, String> detail : batchList) {
            if (AppUtils.convertStringToInteger(detail.get("ItemNumber")) == itemNumber && AppUtils.convertStringToInteger(detail.get("TransactionTypeCode")) == 0) {
                HashMap<String, String> row = new HashMap<String, String>();
                row.put("BatchCode", detail.get("BatchCode"));
                row.put("Availability", detail.get("Availability"));
                HashMap<String, String> typeRow = findTypeRow(detail.get("BatchCode"));
                row.put("EnteredQty", typeRow == null ? "0" : typeRow.get("EnteredQty"));
                batchRows.add(row);
            }
        }
    }

    public final HashMap<String, String> findTypeRow(String batchCode) {
        for (HashMap<String, String> detail : batchList) {
            if (AppUtils.convertStringToInteger(detail.get("ItemNumber")) == itemNumber
                    && AppUtils.convertStringToInteger(detail.get("TransactionTypeCode")) == transactionTypeCode
                    && batchCode != null && batchCode.equals(detail.get("BatchCode"))) {
                return detail;
            }
        }
        return null;
    }

    @Override
    public void onValueChanged(String value) {
        if (selectedIndex > -1) {
            batchRows.get(selectedIndex).put("EnteredQty", value);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes each batch quantity into the row for this transaction type, adding that row when a
     * batch gets its first quantity.
     */
    public final void saveBatchQuantities() {
        for (HashMap<String, String> row : batchRows) {
            double qty = AppUtils.convertStringToDouble(row.get("EnteredQty"));
            HashMap<String, String> typeRow = findTypeRow(row.get("BatchCode"));
            if (typeRow == null) {
                if (qty <= 0) {
                    continue;
                }
                typeRow = new HashMap<String, String>();
                typeRow.put("ItemNumber", String.valueOf(itemNumber));
                typeRow.put("TransactionTypeCode", String.valueOf(transactionTypeCode));
                typeRow.put("Availability", row.get("Availability"));
                typeRow.put("BatchCode", row.get("BatchCode"));
                batchList.add(typeRow);
            }
            typeRow.put("EnteredQty", String.valueOf(qty));
        }
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.item_next) {
            try {
                saveBatchQuantities();
                setResult(RESULT_OK);
                finish();
            } catch (Exception ex) {
                FileLogger.logException("btnDone", ex, getClass().getSimpleName());
            }
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (keypadLayout.getVisibility() == View.VISIBLE) {
            btnKeyPadOk(null);
        } else {
            finish();
        }
    }
}
