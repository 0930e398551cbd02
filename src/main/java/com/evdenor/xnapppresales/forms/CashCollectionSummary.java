/*
 * Shows a read-only table of cash denominations, counts and amounts taken from CollectionsV2, and
 * derives cashTotal from the cash payment entry. initViews must run before loadDenominations,
 * because it reads the caller flag and creates the row list. After loading, an on-account
 * collection not opened from CollectionSummary has the cash amount taken off the total, e.g. a
 * total of 500 and an amount of 120 give 380.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;
import android.widget.ListView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.ListViewAdapter;

import app.util.AppUtils;
import app.util.FileLogger;

public class CashCollectionSummary extends XnappBaseActivity {

	public ListView cashListView;
	public ArrayList<HashMap<String, String>> denominationRows;
	/**
	 * Column weights handed to ListViewAdapter for the row layout.
	 */
	public float[] columnWeights = new float[] {7, 2, 2, 3};
	public double cashTotal = 0;
	/**
	 * True when opened from CollectionSummary, which keeps cashTotal at the cash entry's full
	 * total.
	 */
	public boolean fromCollectionSummary = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			// Check for if activity already loaded
			if (AppUtils.checkAndMarkActivityLoaded(this))
			{
				finish(); // Close immediately
				return;
			}
			
			setContentView(R.layout.cash_collection_summary);
			
			setupToolbars(false, false,true, false,false, null, null,  getString(R.string.TitleText_CashCollectionSummary));
			// init view
			initViews();
			// load denominations
			loadDenominations();

			if (!fromCollectionSummary) {
				if (CollectionsV2.onAccount) {
					cashTotal = cashTotal - getCashAmount();
				}
			}
		} catch (Exception e) {
			FileLogger.logException("onCreate", e, getClass().getSimpleName());
		}
	}
	
	/**
	 * method		: initialize
	 * description  : Method to initialize all design align components
	 */
	public final void initViews() {
		try {
			
			fromCollectionSummary = getIntent().getBooleanExtra(CollectionSummary.invoiceExtraKey, false);
			cashListView = (ListView) findViewById(R.id.listView_cash);

			denominationRows = new ArrayList<>();
			
		} catch (Exception e) {
			FileLogger.logException("initialize", e, getClass().getSimpleName());
		}
	}

	/**
	 * method		: loadCashDenominationData
	 * description  : Method to load all the cash denomination details to the list view
	 */
	public final void loadDenominations() {

		try {
			
			String denominationData = "";
			String countData = "";
			String amountData = "";
			String[] cols = {"Denomination", "Count", "Amount"};
			
			// Exactly nine rows are read, so each CollectionsV2 denomination array needs at least
			// nine entries; a shorter array throws, and the catch logs it before any adapter is
			// set.
			for (int i = 0; i < 9; i++) {
				
				HashMap<String, String> map = new HashMap<>();
				
				denominationData = AppUtils.formatDouble(CollectionsV2.denominations[i]);
				countData = AppUtils.formatDouble(CollectionsV2.denominationCounts[i]);
				amountData = AppUtils.formatDouble(CollectionsV2.denominationAmounts[i]);
					
				map.put(cols[0], denominationData);
				map.put(cols[1], countData);
				map.put(cols[2], amountData);

				denominationRows.add(map);
			}

			cashTotal = getCashBalance();

			ListViewAdapter cashAdapter = new ListViewAdapter(CashCollectionSummary.this, 
					R.layout.common_listview_readonly, cols, 
					denominationRows, columnWeights, 3, -1);

			cashListView.setAdapter(cashAdapter);

		} catch (Exception e) {
			FileLogger.logException("loadCashDenominationData", e, getClass().getSimpleName());
		}
	}

	// pay mode 1 is cash
	public final double getCashAmount() {
		// Returns the amount of the first entry of kind 1, or 0 when there is none; getCashBalance
		// does the same with that entry's total.
		double cashAmount = 0.0;
		
		for(int i=0; i<CollectionsV2.paymentEntries.size(); i++) {
			if(CollectionsV2.paymentEntries.get(i).getKind()==1) {
				cashAmount = CollectionsV2.paymentEntries.get(i).getAmount();
				break;
			}
		}
		
		return cashAmount;
	}

	public final double getCashBalance() {
		double cashBalance = 0.0;
		
		for(int i=0; i<CollectionsV2.paymentEntries.size(); i++) {
			if(CollectionsV2.paymentEntries.get(i).getKind()==1) {
				cashBalance = CollectionsV2.paymentEntries.get(i).getTotal();
				break;
			}
		}
		
		return cashBalance;
	}
	
	@Override
	public void onDestroy() {
		AppUtils.clearActivityLoaded(this, "CashCollectionSummary - onDestroy");
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtils.setLanguage(this);
	}

}
