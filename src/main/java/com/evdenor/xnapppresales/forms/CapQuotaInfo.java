/*
 * Lists route product cap quotas read through PromotionQueries2.getCapQuotaList, showing each
 * row's description, remaining balance and code. The toolbar search narrows the rows, and tapping
 * a row opens CapQuotaDetailsMainV1. onCreate calls initViews, which calls loadQuotas to fill
 * quotaList and bind it through showQuotas. filterQuotas later binds a filtered list while
 * quotaList keeps every row, and itemCount follows how many rows are shown. When started with
 * CallingClass "OrderTaking", a row whose ID equals the CapQuotaID extra is opened in details and
 * this screen is finished.
 */
package com.evdenor.xnapppresales.forms;

import app.data.PromotionQueries2;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evdenor.xnappsales.ulph.R;

import java.io.Serializable;
import java.util.ArrayList;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

public class CapQuotaInfo extends XnappBaseActivity {

	/**
	 * Full result of the last load; searches always filter from this list, so clearing the query
	 * brings every row back.
	 */
	public ArrayList<QuotaItem> quotaList = new ArrayList<>();
	/**
	 * Number of rows currently bound to the list view, set from the full list on load and from the
	 * filtered list on each search.
	 */
	public int itemCount = 0;
	public ListView quotaListView;
	/**
	 * CallingClass extra read in initViews and passed on to the details screen, both for the
	 * OrderTaking jump and for row taps.
	 */
	public String callingClass;

	public TextView itemCountView;

	/**
	 * Holds the row views found on first inflation and is stored as the row's tag, so recycled
	 * rows skip the findViewById lookups.
	 */
	public class ViewHolder {
		public TextView schemeDescView;
		public TextView qualificationView;
		public TextView schemeCodeView;
		public LinearLayout row;
	}

	/**
	 * Serializable so a whole row can travel to the details screen as the CapQuotaDetails intent
	 * extra.
	 */
	public static class QuotaItem implements Serializable {

		public String groupCapCode;
		public String groupCapDescription;
		/**
		 * capQuota minus quotaUsed gives the balance shown in each row.
		 */
		public double capQuota;
		public double quotaUsed;
		public String startDate;
		public String endDate;
		public String quotaId;

        public double getCapQuota() {
            return capQuota;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getGroupCapCode() {
            return groupCapCode;
        }

        public String getGroupCapDescription() {
            return groupCapDescription;
        }

        public double getQuotaUsed() {
            return quotaUsed;
        }

        public String getQuotaId() {
            return quotaId;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setCapQuota(double capQuota) {
            this.capQuota = capQuota;
        }

        public void setDescriptionLabel(String str) {
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public void setGroupCapCode(String groupCapCode) {
            this.groupCapCode = groupCapCode;
        }

        public void setGroupCapDescription(String groupCapDescrption) {
            this.groupCapDescription = groupCapDescrption;
        }

        public void setQuotaUsed(double quotaUsed) {
            this.quotaUsed = quotaUsed;
        }

        public void setQuotaId(String quotaId) {
            this.quotaId = quotaId;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }
    }


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); {

			// Check for if activity already loaded
			if (AppUtils.checkAndMarkActivityLoaded(this))
			{
				// Another instance already holds the loaded mark, so this one closes before any
				// layout or query work; onDestroy clears the mark.
				finish(); // Close immediately
				return;
			}

			setContentView(R.layout.cap_quota_info);

			setupToolbars(true, false, true, true,true, new int[]{}, new int[]{102},  getString(R.string.TitleText_CapQuotaInfo));
			// init view
			initViews();
		}
	}

	@Override
	public void onDestroy() {
		// Releases the mark set by checkAndMarkActivityLoaded in onCreate so the screen can be
		// opened again.
		AppUtils.clearActivityLoaded(this, "CapQuotaInfo - onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press event is handled; repeats and every other key return false
		// without reaching the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			handleBackPress();
			return true;
		}
		return false;
	}

	@Override
	public void onSearchQueryChanged(String query) {
		// Filters from the full list each time, so narrowing and then widening a query needs no
		// reload; the query is also saved to search history.
		filterQuotas(quotaList, query);
		AppUtils.saveHistory(this, query);
	}

	@Override
	public void onSwipeRight() {
		finish();
	}
	
	/**
	 * method		: initialize
	 * description  : Method to initialize all design align components
	 */
	public final void initViews() {
		try {
			
			quotaListView = (ListView) findViewById(R.id.lvCapQuotaInfo);
			
			// Must run before itemCount is read, since it fills quotaList and sets the adapter.
			loadQuotas();
			itemCount = quotaList.size();
			// Throws if the intent has no extras or no CallingClass; the catch logs it and the
			// count view is then never filled.
			callingClass = getIntent().getExtras().getString("CallingClass");

			if (callingClass.equals("OrderTaking")) {
				// Get Quota ID
				String capQuotaID = getIntent().getExtras().getString("CapQuotaID"); 
				// Every row with a matching ID is opened; finish() only marks this screen to close
				// after the current call, so the details launch still runs.
				for (int i = 0; i < itemCount; i++) {
					QuotaItem obj = quotaList.get(i);
					if (obj.getQuotaId().equals(capQuotaID)) {
						finish();
						openQuotaDetails(obj, callingClass);					
					}
				}
			}
				
			itemCountView = (TextView) findViewById(R.id.ItemCount);
			if (itemCountView != null)
				itemCountView.setText(String.valueOf(itemCount));

		} catch (Exception e) {
			FileLogger.logException("initialize", e, getClass().getSimpleName());
		}
	}
	
	/**
	 * method		: loadListView
	 * description  : Method to load items from the database
	 */
	public final void loadQuotas() {
		
		PromotionQueries2 objQueries2 = new PromotionQueries2(this);
		Cursor cur  = objQueries2.getCapQuotaList();
		
		// A null cursor returns without clearing quotaList or setting an adapter, so whatever was
		// shown before stays.
		if (cur==null)
			return;
		
		quotaList.clear();
		try {
			String commonColumn = "GroupCapDescription";
			String flagColumn = "GroupCapDescriptionA";
			// Any non-empty language other than the English label swaps the two description
			// columns, so the shown description comes from GroupCapDescriptionA; with no language
			// set, English columns are used.
			if(AppSettings.language != null && !AppSettings.language.isEmpty() && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English)))//condition will use where english not selected.
			{
				commonColumn = "GroupCapDescriptionA";
				flagColumn = "GroupCapDescription";
			}

			// An empty cursor leaves quotaList empty and binds an empty adapter.
			if (cur.moveToFirst()) {
				do {
					QuotaItem quotaItem = new QuotaItem();
					quotaItem.setQuotaId(cur.getString(cur.getColumnIndex("RouteProductCapQuotaID")));
					quotaItem.setGroupCapCode(cur.getString(cur.getColumnIndex("GroupCapCode")));
					quotaItem.setGroupCapDescription(cur.getString(cur.getColumnIndex(commonColumn)));
					quotaItem.setDescriptionLabel(cur.getString(cur.getColumnIndex(flagColumn)));
					quotaItem.setCapQuota(cur.getDouble(cur.getColumnIndex("CapQuota")));
					quotaItem.setQuotaUsed(cur.getDouble(cur.getColumnIndex("QuotaUsed")));
					quotaItem.setStartDate(cur.getString(cur.getColumnIndex("StartDate")));
					quotaItem.setEndDate(cur.getString(cur.getColumnIndex("EndDate")));
					quotaList.add(quotaItem);
				}

				while (cur.moveToNext());
			}
			cur.close();
			showQuotas(quotaList);
			
		} catch (Exception e) {
			FileLogger.logException("loadListView", e, getClass().getSimpleName());
		}
	}
	
	/**
	 * method		: searchText
	 * description  : Method to search the items by SchemeCode & SchemeDesc
	 */
	public final void filterQuotas(ArrayList<QuotaItem> overall, String searchText) {
		
		try {
			
			ArrayList<QuotaItem> filteredQuotas = new ArrayList<>();
			
			if (overall!=null) {
				for (int i = 0; i < overall.size(); i++) {
					QuotaItem quotaItem = overall.get(i);
					// Case-insensitive substring match on code or description, e.g. query "ab"
					// matches code "XAB1"; an empty query matches every row since contains("") is
					// true. A null code or description throws, and the catch leaves the previous
					// rows shown.
					if (quotaItem.getGroupCapCode().toUpperCase().contains(searchText.toUpperCase()) || quotaItem.getGroupCapDescription().toUpperCase().contains(searchText.toUpperCase()))
						filteredQuotas.add(quotaItem);
				}
				
				showQuotas(filteredQuotas);
				
				itemCount = filteredQuotas.size();
				if (itemCountView != null)
					itemCountView.setText(String.valueOf(itemCount));
			}
			
		} catch (Exception e) {
			FileLogger.logException("searchText", e, getClass().getSimpleName());
		}
	}

	/**
	 * method		: showQuotas
	 * description  : Method to show all the items
	 */
	public final void showQuotas(ArrayList<QuotaItem> filteredQuotas) {
		// A new adapter is set on every call and holds the given list itself rather than a copy.
		CapQuotaInfoListViewAdapter adapter = new CapQuotaInfoListViewAdapter(filteredQuotas);
		quotaListView.setAdapter(adapter);
	}


	/**
	 * Custom adapter to load items to the list view
	 * 
	 */
	public class CapQuotaInfoListViewAdapter extends BaseAdapter {
		public ArrayList<QuotaItem> items = new ArrayList<>();
		
		public CapQuotaInfoListViewAdapter(ArrayList<QuotaItem> filteredQuotas) {
			try {
				// Keeps the caller's list reference, so later changes to that list appear on the
				// next refresh.
				items = filteredQuotas;
			} catch (Exception e) {
				FileLogger.logException("CapQuotaInfoListViewAdapter", e, CapQuotaInfoListViewAdapter.class.getSimpleName());
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, final ViewGroup parent) {
			final ViewHolder holder;

			try {
				final QuotaItem quota  = items.get(position);
				
				if (view == null) {
					holder = new ViewHolder();
					LayoutInflater vi = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					view = vi.inflate(R.layout.promotion_info_main, null);

					holder.schemeDescView = (TextView) view.findViewById(R.id.tvSchemeDesc);
					holder.qualificationView = (TextView) view.findViewById(R.id.tvQualification);
					holder.schemeCodeView = (TextView) view.findViewById(R.id.tvSchemeCode);
					holder.row = (LinearLayout) view.findViewById(R.id.lstRow1);
					
					view.setTag(holder);

				} else
					holder = (ViewHolder) view.getTag();

				if (holder != null) {		
					
					// Remaining balance, e.g. capQuota 50 and quotaUsed 12 give 38, which
					// getUOMCapQuota turns into the displayed text for this quota ID.
					double qualifyBal = quota.getCapQuota() - quota.getQuotaUsed();
					holder.schemeDescView.setText(quota.getGroupCapDescription());
					
					// A new query helper is created each time a row is bound, so scrolling a row
					// back into view runs this lookup again.
					PromotionQueries2 objQueries2 = new PromotionQueries2(CapQuotaInfo.this);
					String balance = objQueries2.getUOMCapQuota(quota.getQuotaId(), qualifyBal, false);
					holder.qualificationView.setText(balance);
					holder.schemeCodeView.setText(quota.getGroupCapCode());
					
					// The listener is set on every bind, so a recycled row always opens the quota
					// it currently shows.
					holder.row.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							openQuotaDetails(quota, callingClass);
						}
					});
					
				}

			} catch (Exception e) {
				FileLogger.logException("getView", e, CapQuotaInfoListViewAdapter.class.getSimpleName());
			}

			return view;
		}
	}

	/**
	 * User Defined Method to open the Quota Details form
	 * Need to Call this method from different controls
	 * @param quota
	 */
	public void openQuotaDetails(QuotaItem quota, String callingClass) {
		try {					
			// Navigate to CapQuotaDetails Form
			Intent detailsIntent = new Intent(CapQuotaInfo.this, CapQuotaDetailsMainV1.class);
			// Works because QuotaItem is Serializable; CallingClass is forwarded so the details
			// screen knows where it was opened from.
			detailsIntent.putExtra("CapQuotaDetails", quota);
			detailsIntent.putExtra("CallingClass", callingClass);
			CommonMethodsV2.launchPendingIntent(this, detailsIntent, 0);
		} catch (Exception e) {
			FileLogger.logException("btnCapQuotaDetails", e, getClass().getSimpleName());
		}
	}

	/**
	 * method		: setBackView
	 * description  : Method to close the form
	 */
	public final void handleBackPress() {
		try {
			Toolbar toolbarHeader = (Toolbar) findViewById(R.id.toolbar_header);
			// Collapses an open search view first, then closes the screen and writes the search
			// history to file.
			if(null != toolbarHeader && toolbarHeader.hasExpandedActionView())
				toolbarHeader.collapseActionView();
			finish();
			AppUtils.saveHistoryToFile(this);
		} catch (Exception e) {
			FileLogger.logException("setBackView", e, getClass().getSimpleName());
		}
	}
}
