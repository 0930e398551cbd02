/*
 * Shows load-out variance records in a list and prints them. The list adapter is built with
 * Load_PI_Check.items, and its constructor assigns that list to the static items field, so the
 * screen and printList work on the same list. printList picks one of two report formats by a route
 * parameter and the base currency format; one is sent through BluetoothConnector and the other
 * through PrintAdapter. A right swipe closes the screen.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.data.RouteConfig;
import app.data.LocationConfig;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.report.LoadOutReport;

import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnappsales.ulph.R;


import app.model2.StatsRecord;

import java.util.ArrayList;

import app.ui.BluetoothConnector;

import app.util.FileLogger;
import app.util.UomHelper;

import app.printing.PrintAdapter;

public class LoadOutFinal extends XnappBaseActivity {

	public ListView listView;
	/**
	 * Static, so every instance shares it; the adapter constructor replaces it with the list it is
	 * given.
	 */
	public static ArrayList<StatsRecord> items = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_out_final);
		try {
			setupToolbars(true, false, true, false, false,
					new int[]{107, R.id.item_next},
					new int[]{},
					getString(R.string.TitleText_LoadOutVariance));
			initViews();

		} catch (Exception e) {
			FileLogger.logException("onCreate", e, getClass().getSimpleName());
		}
	}

	@Override
	public void onSwipeRight() {
		finish();
	}

	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {
		try {
			switch (item.getItemId()) {
				// Next has no action but still counts as handled.
				case R.id.item_next: {
					break;
				}
				case 107: {
					printList();
					break;
				}
				default: {
					return false;
				}
			}
		} catch (Exception e) {
			FileLogger.logException("onOptionsItemSelected2", e, getClass().getSimpleName());
		}
		return true;
	}




	public void printList() {
		try {
			// Only when the route parameter is not 7 and the currency format matches "ACMECO"
			// (case ignored) is the second report class built and sent over Bluetooth; any other
			// case exports LoadOutReport and prints through PrintAdapter with empty extra
			// arguments.
			if (RouteConfig.getParamByte243() != 7 && LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase("ACMECO")){
				String reportString = new app.report2.LoadOutReport().saveReport(items);
				new BluetoothConnector(this).connectAndSend(reportString, "");
			}else {
				String reportString = new LoadOutReport().exportLoadOut(items);
				new PrintAdapter(this).printReport(reportString, "", "", "");
			}
		} catch (Exception e) {
			FileLogger.logException("btnPrint", e, getClass().getSimpleName());
		}
	}

	public void initViews() {
		try {
			listView = (ListView) findViewById(R.id.listView_LoadOut);
			setupAdapter();

		} catch (Exception e) {
			FileLogger
					.logException("initialize", e, getClass().getSimpleName());
		}
	}

	public final void setupAdapter() {
		try {

			// Through the adapter constructor this makes Load_PI_Check.items the list that
			// printList prints.
			listView.setAdapter(new LoadOutAdapter(this,
					R.layout.load_out_final_listview, Load_PI_Check.items));

		} catch (Exception e) {
			FileLogger.logException("setAdapter", e, getClass()
					.getSimpleName());
		}
	}



	/**
	 * Caches the four TextViews of a row view, so a reused view needs no further findViewById
	 * calls.
	 */
	public class RowViewHolder {
		public TextView itemCodeView;
		public TextView descriptionView;
		public TextView amountView;
		public TextView countView;
	}

	public class LoadOutAdapter extends BaseAdapter {

		public int layoutId;

		public LoadOutAdapter(Context context, final int layoutId,
				final ArrayList<StatsRecord> rows) {

			LoadOutFinal.items = rows;
			this.layoutId = layoutId;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(final int position) {
			return null;
		}

		@Override
		public long getItemId(final int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			RowViewHolder holder;
			try {
				// A row view is inflated only when none is offered for reuse; a reused view gets
				// its holder back from its tag.
				if (convertView == null) {

					final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(layoutId, null);

					holder = new RowViewHolder();
					holder.itemCodeView = (TextView) convertView
							.findViewById(R.id.tv1);
					holder.amountView = (TextView) convertView
							.findViewById(R.id.tv2);
					holder.countView = (TextView) convertView
							.findViewById(R.id.tv3);
					holder.descriptionView = (TextView) convertView
							.findViewById(R.id.tv4);

					convertView.setTag(holder);
				} else {
					holder = (RowViewHolder) convertView.getTag();
				}

				if (holder != null) {
					// The amount is valueF shown in units for the item code held in the label, and
					// the count is valueM shown as it is.
					final StatsRecord row = items.get(position);
					holder.itemCodeView.setText(row.getLabel());
					holder.descriptionView.setText(row.getNameB());
					holder.amountView.setText(UomHelper.getAutoUom(LoadOutFinal.this,
							row.getLabel(), row.getValueF(), false));
					holder.countView.setText(String.valueOf(row.getValueM()));
				}
			} catch (Exception e) {
				// Failures are logged, and the view is returned whether or not it was filled.
				FileLogger.logException("getView", e, LoadOutAdapter.class
						.getSimpleName());
			}
			return convertView;
		}
	}

}
