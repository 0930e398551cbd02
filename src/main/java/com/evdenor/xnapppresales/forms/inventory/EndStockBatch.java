/*
 * Lists end stock per item and batch number in a multi-column list and prints it as a batch
 * report. onCreate builds a toolbar with one print item and calls initLayout, which picks the
 * description columns by language, creates the query helper and loads rows. onCustomMenuItemClick
 * sends item 107 to printStock, which formats the same rows list with EndStockBatchReport and
 * prints it through PrintAdapter. Each row is a map keyed by entries of columnKeys.
 */
package com.evdenor.xnapppresales.forms.inventory;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import app.report.EndStockQuery;
import app.report.EndStockBatchReport;

import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.printing.PrintAdapter;

import app.ui.ListViewExtendAdapter;

import app.util.AppSettings;
import app.util.FileLogger;
import app.util.UomHelper;
import app.util.AppUtils;

public class EndStockBatch extends XnappBaseActivity
{
	public EndStockQuery stockDb;
	public ListView listView;
	public ArrayList<HashMap<String, String>> rows;
	/**
	 * Slots 0 to 4 hold display text (description, code, UOM quantity, UOM damage, batch); slots 5
	 * and 6 hold quantity and damage as numbers truncated to the configured decimals.
	 */
	public String[] columnKeys = new String[] { "ItemDescription", "ItemCode", "DisplayQty", "DisplayDamage", "BatchNumber", "Qty", "Damage" };
	/**
	 * Five weights for seven keys; they add up to 8.0, with 4.0 first.
	 */
	public float[] columnWeights = new float[] { (float) 4.0, (float) 1.0, (float) 1.0, (float) 1.0, (float)1.0};
	
	/**
	 * Primary and fallback description column names; initLayout sets them before loadItems reads
	 * them.
	 */
	public String descriptionKey, fallbackDescriptionKey;

	@Override
	public boolean onCustomMenuItemClick(MenuItem item)
	{
		try
		{
			switch (item.getItemId())
			{
			// Only item 107 is handled; any other id returns false.
			case 107:
				printStock();
				break;
				
			default:
				return false;
			}
			return true;
			
		}
		catch(Exception e)
        {
            FileLogger.logException("onOptionsItemSelected2", e, getClass().getSimpleName());
            return true;
        }
	}
	
	public void printStock()
	{
		try 
		{
			EndStockBatchReport rpt = new EndStockBatchReport();
			// Formats whatever rows holds at that moment, which is the result of the last
			// loadItems call.
			String reportText = rpt.printEndStockBatch(rows);
			
			new PrintAdapter(this).printReport(reportText, "", "", "");
		} 
		catch (Exception e) 
		{
			FileLogger.logException("btnPrint", e, getClass().getSimpleName());
		}
	}
	
	public final void initLayout()
	{
		try
		{
			descriptionKey = "ItemDescription";
			fallbackDescriptionKey = "ItemDescriptionA";
			
			// Unset, empty or English language makes ItemDescription primary and ItemDescriptionA
			// the fallback; any other language swaps the two.
			if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English)))
			{
				descriptionKey = "ItemDescription";
				fallbackDescriptionKey = "ItemDescriptionA";
			}
			else
			{
				descriptionKey = "ItemDescriptionA";
				fallbackDescriptionKey = "ItemDescription";
			}
			stockDb = new EndStockQuery(this);
			listView = (ListView) findViewById(R.id.listView_EndStockBatch);
			rows = new ArrayList<HashMap<String, String>>();
			TextView lblCount = (TextView) findViewById(R.id.tvCount);
			// loadItems runs here only when the layout contains the count label.
			if (lblCount != null)
			{
				loadItems();
			}
			lblCount.setText(getString(R.string.LblText_Count)+ " : "+ rows.size());
		} 
		catch (Exception e) 
		{
			FileLogger.logException("initialize", e, getClass().getSimpleName());
		}
	}
	
	public final void loadItems()
	{
		String itemCode;
		try
		{
			// Clearing first lets the second call from onCreate replace rows instead of appending
			// to them.
			rows.clear();
			Cursor cursor = stockDb.getEndStockBatch();
			if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
						// index selects the columnKeys slot for each put; slot 1 is ItemCode.
						int index = 1;
						HashMap<String, String> rowData = new HashMap<String, String>();

						itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
						rowData.put(columnKeys[index], itemCode);

						//Description
						index = 0;
						// A null or empty primary description falls back to the other column.
						if (cursor.getString(cursor.getColumnIndex(descriptionKey)) == null || cursor.getString(cursor.getColumnIndex(descriptionKey)).length()==0)
						{
							rowData.put(columnKeys[index], cursor.getString(cursor.getColumnIndex(fallbackDescriptionKey)));
						}
						else
						{
							rowData.put(columnKeys[index], cursor.getString(cursor.getColumnIndex(descriptionKey)));
						}

						//Qty - Source
						double val = AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex("Qty")));
						// Slot 5 holds the truncated numeric quantity, while slot 2 below holds
						// the UOM form of the same value.
						rowData.put(columnKeys[5], AppUtils.truncateToConfiguredDecimals(val));

						//Qty
						index = 2;
						rowData.put(columnKeys[index], UomHelper.getAutoUom(EndStockBatch.this, itemCode, val,false));

						//DMGQty - Source
						double damage = AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex("DMGQty")));
						rowData.put(columnKeys[6], AppUtils.truncateToConfiguredDecimals(damage));

						//Damage
						index = 3;
						rowData.put(columnKeys[index], UomHelper.getAutoUom(EndStockBatch.this, itemCode, damage,false));

						//Batch
						index = 4;
						rowData.put(columnKeys[index], cursor.getString(cursor.getColumnIndex("BatchNumber")));

						rows.add(rowData);
                    }
                    while (cursor.moveToNext());
                }
                cursor.close();
			}
			// columnKeys.length-3 evaluates to 4 here, and the last argument lists slots 2, 3 and
			// 4.
			ListViewExtendAdapter adapter = new ListViewExtendAdapter(this, R.layout.common_listview_extend, columnKeys, rows, columnWeights, columnKeys.length-3, -1, new int[] {2, 3, 4});
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
		} 
		catch (Exception e) 
		{
			FileLogger.logException("loadEndRequest", e, getClass().getSimpleName());
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.end_stock_batch);
		
		int[] menuItems = new int[]
		{
			    107
		};
		setupToolbars(true, false, true, false, false, menuItems, null, getString(R.string.TitleText_VanEndStockBatch));
		
		initLayout();
		// loadItems runs again after initLayout; because it clears rows first, each row appears
		// once.
		loadItems();
	}
}
