/*
 * Lists end stock one row per item, with quantity and damaged quantity each shown through a
 * unit-of-measure conversion, and prints that list. onCreate sets up a toolbar with two print menu
 * items, shows item 137 only for the direct-print client with printer type 1, then builds the
 * list. onCustomMenuItemClick routes both items to printStock. The items list is the shared state:
 * loadItems refills it from EndStockQuery, and printStock hands that same list to the chosen
 * report formatter and printer.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.data.RouteConfig;
import app.data.LocationConfig;

import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import app.report.EndStockQuery;
import app.report.EndStockPrinter;
import app.report.EndStockReport;
import app.report.EndStockPrinter2;
import app.report.EndStockReportPrinter;

import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnappsales.ulph.R;

import app.model2.StatsRecord;

import java.util.ArrayList;

import app.printing.ZebraLabelPrinter;
import app.printing.PrintAdapter;

import app.ui.BluetoothConnector;
import app.ui.StockListAdapter;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.FileLogger;
import app.util.UomHelper;
import app.util.AppUtils;

public class EndStock extends XnappBaseActivity
{
	public EndStockQuery stockDb;
	public ListView listView;
	/**
	 * Rows for the list adapter and every report; loadItems clears and refills this list in place.
	 */
	public ArrayList<StatsRecord> items = new ArrayList<StatsRecord>();
	@Override
    public boolean onCustomMenuItemClick(MenuItem item)
	{
		try
		{
			// Item 107 takes the formatted-report path and 137 the direct-print path; other ids
			// return false to report the item unhandled.
			int menuId=item.getItemId();
			switch (menuId)
			{
			case 107:
				printStock((false));
				break;
			case 137:
				printStock((true));
				break;
			default:
				return false;
			}
			return true;
			
		}
		catch(Exception e)
        {
            // Exceptions are logged, but the item is still reported as handled.
            FileLogger.logException("onOptionsItemSelected2", e, getClass().getSimpleName());
            return true;
        }
	}
	
	public void printStock(boolean isDirectPrint)
	{
		try 
		{
			String report = null;
			if (!isDirectPrint)
			{
				// The formatter is chosen by location code first: the listed codes use
				// EndStockReportPrinter; otherwise the direct-print client uses EndStockReport and
				// all others EndStockPrinter.
				if (LocationConfig.getLocationCode().equals("RSDN")||LocationConfig.getLocationCode().equals("07")||LocationConfig.getLocationCode().equals("14")||
						LocationConfig.getLocationCode().equals("01")||LocationConfig.getLocationCode().equals("19")||LocationConfig.getLocationCode().equals("17")||LocationConfig.getLocationCode().equals("CLIENT_GAMMA"))
					report = new EndStockReportPrinter().writeEndStockReport(items);
				else if (LocationConfig.getClientCode().contains(AppConstants.DIRECT_PRINT_CLIENT))
					report = new EndStockReport().printEndStock(this, items);
				else
					report = new EndStockPrinter().exportEndStock(items);

				// The device is then chosen by client code: the two label clients go to the Zebra
				// label printer; printer mode 7, or any client other than CLIENT_BETA, goes to
				// PrintAdapter; only CLIENT_BETA with another mode sends over Bluetooth.
				if (LocationConfig.getClientCode().equalsIgnoreCase("CLIENT_ALPHA")||LocationConfig.getClientCode().equalsIgnoreCase(AppConstants.LABEL_PRINT_CLIENT))
					new ZebraLabelPrinter(this).printLabel("",report,"");
				else if (RouteConfig.getPrinterMode() == 7 || !LocationConfig.getClientCode().equalsIgnoreCase("CLIENT_BETA"))
					new PrintAdapter(this).printReport(report, "", "", "");
				else
					new BluetoothConnector(this).connectAndSend(report,"");
			}
			else if (LocationConfig.getClientCode().contains(AppConstants.DIRECT_PRINT_CLIENT))
			{
				// Direct printing happens only for the direct-print client with printer type 1 on
				// API 19 or newer; every other case does nothing.
				if (LocationConfig.getPrinterType() ==1)
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) //API 19 Check
						new EndStockPrinter2().printEndStock(this,items);
				}
			}
			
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
			// The query helper must exist before loadItems, which reads from it.
			stockDb = new EndStockQuery(this);
			listView = (ListView) findViewById(R.id.listView_EndStock);
			items = new ArrayList<StatsRecord>();
			TextView lblCount = (TextView) findViewById(R.id.tvCount);
			loadItems();
			if (lblCount != null)
			{
				lblCount.setText(getString(R.string.LblText_Count) + " : " + items.size());
			}
			vgrGestureDetector = new GestureDetector(this);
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
			// Clearing first means a repeated call rebuilds the list instead of appending
			// duplicates.
			items.clear();
			Cursor cursor;
 			String itemDescriptionKey="ItemDescriptionA";

			StatsRecord record;

			String fallbackDescriptionKey="ItemDescription";

            // ItemDescription becomes primary when the language is unset, empty or English, and
            // ItemDescriptionA otherwise; the other column is the fallback.
            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English)))
			{
				itemDescriptionKey = "ItemDescription";
				fallbackDescriptionKey = "ItemDescriptionA";
			}

			cursor = stockDb.getEndStock();
			
			if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
						record = new StatsRecord();

                        itemCode=cursor.getString(cursor.getColumnIndex("ItemCode"));
						record.setLabel(itemCode);

						// A null or empty primary description falls back to the other column, e.g.
						// under English a blank ItemDescription shows ItemDescriptionA.
						if (cursor.getString(cursor.getColumnIndex(itemDescriptionKey)) == null || cursor.getString(cursor.getColumnIndex(itemDescriptionKey)).length()==0)
						{
							record.setNameB(cursor.getString(cursor.getColumnIndex(fallbackDescriptionKey)));
						} else
						{
							record.setNameB(cursor.getString(cursor.getColumnIndex(itemDescriptionKey)));
						}


                        // setRangeD keeps the numeric quantity and setNameH its UOM-formatted
                        // text; damaged quantity is handled the same way below.
                        double val = AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex("Qty")));
                        record.setRangeD(val);
                        record.setNameH(UomHelper.getAutoUom(this, itemCode, val,false));

                        double damage = AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex("DMGQty")));
                        record.setDamageQty(damage);
                        record.setNameL(UomHelper.getAutoUom(this, itemCode, damage,false));
                        record.setUnitsOfMeasure(cursor.getString(cursor.getColumnIndex("UnitsOfMeasure")));

                        items.add(record);
					}while (cursor.moveToNext());
				}
				// When moveToFirst fails, no records are added but the cursor is still closed.
				cursor.close();
			}	
			// A new adapter is set on each load, so the list shows the current items.
			StockListAdapter adapter = new StockListAdapter(this, items, false,false);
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
		this.setContentView(R.layout.end_stock);
		
		int[] menuItems = new int[]
		{
			    137,
			    107
		};
		setupToolbars(true, false, true, false, false, menuItems, null, getString(R.string.TitleText_VanEndStock));
		if (LocationConfig.getClientCode().contains(AppConstants.DIRECT_PRINT_CLIENT))
		{
			if (LocationConfig.getPrinterType() == 1)
			{
				// Item 137 is shown only for the direct-print client with printer type 1, which is
				// the only case where printStock(true) prints.
				MenuItem printIcon = (footerToolbar.getMenu().findItem(137));
				printIcon.setVisible(true);
			}
			else
			{
				MenuItem printIcon = (footerToolbar.getMenu().findItem(137));
				printIcon.setVisible(false);
			}
		}
		else
		{
			MenuItem printIcon = (footerToolbar.getMenu().findItem(137));
			printIcon.setVisible(false);
		}

		initLayout();
		// initLayout already called loadItems; this second call clears and reloads, so the list
		// holds one copy of each row.
		loadItems();
	}
}
