/*
 * Fills the inherited itemslist from the batch load-sheet cursor, one map per cursor row, and
 * binds it to _loadSheetListView along with a row count. buildAndPrint turns that same itemslist
 * into report text, so it prints whatever the last populateList call left there. Each map keeps
 * both the display keys the list shows and the plain numeric keys the report reads.
 */
package com.evdenor.xnapppresales.forms.inventory;

import android.database.Cursor;
import android.widget.TextView;

import app.printing.PrintAdapter;
import app.report.LoadOutBatchReportPrinter;
import app.ui.ListViewExtendAdapter;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

import com.evdenor.xnappsales.ulph.R;

import java.util.HashMap;

/**
 * The load sheet for locations that load by batch (XnappSync opens it instead of LoadSheet when
 * LocationConfig.getBatchCount() is above 0): one row per item and batch number from the
 * clsLoadSheet_GetNewLoadSheetBatch query, printed through LoadOutBatchReportPrinter. Everything
 * else (print gate, PDF, back key) is LoadSheet's.
 */
public class LoadSheetBatch extends LoadSheet {

    @Override
    public void buildAndPrint() {
        String strReport = new LoadOutBatchReportPrinter().buildLoadOutBatchReport(itemslist);

        // The file copy is written before printing, so it exists even if the print call then
        // throws.
        AppUtils.writeToFile(strReport, "LoadSheetBatch.txt");

        new PrintAdapter(this).printReport(strReport, "", "", "");
    }

    /**
     * Rows carry the keys LoadOutBatchReportPrinter reads (ItemCode, ItemDescription,
     * UnitsOfMeasure, LoadQuantity, AlternativeQty, BatchNumber) next to the ones the list shows.
     */
    @Override
    public void populateList() {
        try {
            // Cleared first so that a repeated call does not append duplicate rows.
            itemslist.clear();
            String itemDescDB, itemDescAltDB;
            // A null, empty or English language reads ItemDescription first with ItemDescriptionA
            // as the fallback; any other language swaps the two columns.
            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                itemDescDB = "ItemDescription";
                itemDescAltDB = "ItemDescriptionA";
            } else {
                itemDescDB = "ItemDescriptionA";
                itemDescAltDB = "ItemDescription";
            }
            final float widthInPercentage[] = new float[]{3, 1, 1, 1};
            final String columns[] = new String[]{"ItemDescription", "ItemCode", "LoadQuantityDisplay", "BatchNumber", "ItemNumber", "LoadQuantity", "AlternativeQty", "UnitsOfMeasure"};
            final Cursor cursor = dbHelper.getNewLoadSheetBatch();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, String> map = new HashMap<String, String>();
                        String itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                        map.put("ItemCode", itemCode);
                        map.put("ItemNumber", Integer.toString(cursor.getInt(cursor.getColumnIndex("ItemNumber"))));
                        String description = cursor.getString(cursor.getColumnIndex(itemDescDB));
                        // An item with no text in the preferred column, for example a null
                        // ItemDescriptionA under a non-English language, shows the other column's
                        // text instead.
                        if (description == null || description.length() == 0) {
                            description = cursor.getString(cursor.getColumnIndex(itemDescAltDB));
                        }
                        map.put("ItemDescription", description);
                        map.put("Desc", description);
                        map.put("UnitsOfMeasure", cursor.getString(cursor.getColumnIndex("UnitsOfMeasure")));
                        map.put("BatchNumber", cursor.getString(cursor.getColumnIndex("BatchNumber")));
                        // LoadQuantity goes through a double, so a stored "12" is kept as "12.0",
                        // the plain number the report reads.
                        double loadQty = AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex("LoadQuantity")));
                        map.put("LoadQuantity", String.valueOf(loadQty));
                        // LoadQuantityDisplay is the unit-of-measure text the list shows, while
                        // LoadQuantity keeps the number for printing.
                        map.put("LoadQuantityDisplay", UomHelper.getAutoUom(LoadSheetBatch.this, itemCode, loadQty, false));
                        map.put("AlternativeQty", String.valueOf(AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex("AlternativeQty")))));
                        itemslist.add(map);
                    } while (cursor.moveToNext());
                }
                // A null cursor skips straight to the adapter with the list already cleared, so
                // the screen shows no rows and "# : 0".
                cursor.close();
            }
            ListViewExtendAdapter adapter = new ListViewExtendAdapter(LoadSheetBatch.this,
                    R.layout.common_listview_extend,
                    columns,
                    itemslist,
                    widthInPercentage,
                    5,
                    -1,
                    new int[]{2, 3});
            _loadSheetListView.setAdapter(adapter);

            ((TextView) findViewById(R.id.tvCount)).setText("# : " + itemslist.size());
        } catch (Exception ex) {
            // An exception here leaves itemslist with the rows read so far and may skip binding
            // the adapter.
            FileLogger.logException("loadSheetBatch", ex, this.getClass().getSimpleName());
        }
    }
}
