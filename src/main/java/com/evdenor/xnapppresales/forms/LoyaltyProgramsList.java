/*
 * Lists the loyalty programs returned by LoyaltyRepository and opens a program's detail screen
 * when it is tapped. loadLoyaltySchemeData fills schemesList from a cursor, and bindAdapter shows
 * a list through SchemeAdapter. Search queries run applySearch over the full schemesList.
 * applySearch uses wildCardFilter and rebinds a filtered copy, so schemesList itself is never
 * reduced. itemCount and tvItemCount track the size of whichever list is currently bound.
 */
package com.evdenor.xnapppresales.forms;

import app.data.LoyaltyRepository;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import model.PriceCalculator;

public class LoyaltyProgramsList extends XnappBaseActivity {
    
    /**
     * Holds the number of rows in the list bound last. It stays 0 when the repository returns no
     * rows.
     */
    public int itemCount = 0;
    public ListView listView;
    public TextView tvItemCount;
    /**
     * Stays null until the first search query arrives.
     */
    public String filter;
    public LoyaltyRepository dbHelper;
    public ArrayList<PriceCalculator> schemesList;


    public final void initialize() {
        try {

            // The list and repository must exist before loadLoyaltySchemeData runs, because that
            // method clears and fills the list. tvItemCount is looked up only after loading and
            // then shows the loaded count.
            schemesList = new ArrayList<PriceCalculator>();
            dbHelper = new LoyaltyRepository(this);
            listView = (ListView) this
                    .findViewById(R.id.listView_loyalty);

            loadLoyaltySchemeData();
            tvItemCount = (TextView) findViewById(R.id.ItemCount);
            if (tvItemCount != null) {
                tvItemCount.setText(String.valueOf(itemCount));
            }

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                    PriceCalculator selectedScheme = null;
                    Intent intent = null;

                    // The selected scheme is read from the adapter's own list, which may be a
                    // filtered copy. Reading it this way keeps the position aligned with the row
                    // that was tapped rather than with schemesList.
                    selectedScheme = ((SchemeAdapter) l.getAdapter()).items.get(position);

                    intent = new Intent(LoyaltyProgramsList.this, LoyaltyschemePromotionDetails.class);
                    intent.putExtra(LoyaltyschemePromotionDetails.schemeDetailsExtra, selectedScheme);
                    CommonMethodsV2.launchPendingIntent(LoyaltyProgramsList.this, intent, 0);
                    // The list screen closes once the detail screen has been launched.
                    finish();
                }
            });

        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, getClass().getSimpleName());
        }

    }

    public void loadLoyaltySchemeData() {
        try {
            // Clearing first means a repeated load replaces the previous rows instead of appending
            // to them.
            schemesList.clear();
            
            Cursor cursor = dbHelper.getLoyaltyProgramsList();
            
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    
                    do {
                        PriceCalculator objPriceCalculator = new PriceCalculator();
                        objPriceCalculator.setSchemeId(cursor.getInt(cursor.getColumnIndex("SchemeID")));
                        objPriceCalculator.setSchemeCode(cursor.getString(cursor.getColumnIndex("SchemeCode")));
                        objPriceCalculator.setSchemeDescription(cursor.getString(cursor.getColumnIndex("SchemeDescription")));
                        objPriceCalculator.setSchemeDescriptionA(cursor.getString(cursor.getColumnIndex("SchemeDescriptionA")));
                        objPriceCalculator.setGroupCode(cursor.getString(cursor.getColumnIndex("GroupCode")));
                        objPriceCalculator.setGroupDescription(cursor.getString(cursor.getColumnIndex("GroupDescription")));
                        objPriceCalculator.setGroupDescriptionA(cursor.getString(cursor.getColumnIndex("GroupDescriptionA")));
                        objPriceCalculator.setStartDate(cursor.getString(cursor.getColumnIndex("StartDate")));
                        objPriceCalculator.setEndDate(cursor.getString(cursor.getColumnIndex("EndDate")));
                        objPriceCalculator.setPaymentStartDate(cursor.getString(cursor.getColumnIndex("PaymentStartDate")));
                        objPriceCalculator.setPaymentEndDate(cursor.getString(cursor.getColumnIndex("PaymentEndDate")));
                        objPriceCalculator.setSchemeType(cursor.getInt(cursor.getColumnIndex("SchemeType")));
                        objPriceCalculator.setEnrollStatus(cursor.getInt(cursor.getColumnIndex("EnrollStatus")));
                        // TargetAmount and AchievedAmount are read as ints, so any fractional part
                        // stored in those columns does not reach the list.
                        objPriceCalculator.setTargetAmount(cursor.getInt(cursor.getColumnIndex("TargetAmount")));
                        objPriceCalculator.setAchievedAmount(cursor.getInt(cursor.getColumnIndex("AchievedAmount")));
                        schemesList.add(objPriceCalculator);
                        
                    } while (cursor.moveToNext());
                }
                // The cursor is closed only after the loop finishes. An exception inside the loop
                // goes to the catch below without reaching this line.
                cursor.close();
            }
            
            // With no rows, no adapter is bound and itemCount keeps its earlier value.
            if (schemesList.size() > 0) {
                itemCount = schemesList.size();
                bindAdapter(schemesList);
            }
            
        } catch (Exception ex) {
            FileLogger.logException("loadLoyaltySchemeData", ex, getClass().getSimpleName());
        }
    }



    public final void bindAdapter(ArrayList<PriceCalculator> schemesList) {
        // A new adapter is built on each bind. It takes the given list by reference, so later
        // changes to that list show up in the adapter.
        LoyaltyProgramsList.SchemeAdapter adapter = new LoyaltyProgramsList.SchemeAdapter(this, schemesList);
        listView.setAdapter(adapter);
    }

    public class SchemeAdapter extends BaseAdapter {
        public ArrayList<PriceCalculator> items = new ArrayList<>();
        public SchemeAdapter(Context context, ArrayList<PriceCalculator> items) {
            try {
                this.items = items;
            } catch (Exception ex) {
                FileLogger.logException("LoyaltyInfoListViewAdapter", ex, SchemeAdapter.class.getSimpleName());
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Returns null, and getItemId returns 0, for every position. The click handler therefore
         * reads the items field directly.
         */
        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LoyaltyProgramsList.SchemeViewHolder holder = null;
            View listViewItem = convertView;
            try {
                // Row views are inflated once and then recycled, and the holder stored in the tag
                // avoids repeated findViewById calls.
                if (listViewItem == null) {
                    holder = new LoyaltyProgramsList.SchemeViewHolder();
                    LayoutInflater inflater = (LayoutInflater) LoyaltyProgramsList.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    listViewItem = inflater.inflate(R.layout.loyalty_programs_row, null);
                    holder.schemeCodeView = (TextView) listViewItem.findViewById(R.id.tvSchemeCode);
                    holder.schemeDescriptionView = (TextView) listViewItem.findViewById(R.id.tvSchemeDescription);
                    listViewItem.setTag(holder);
                } else {
                    holder = (LoyaltyProgramsList.SchemeViewHolder) listViewItem.getTag();
                }

                if (holder != null) {
                    PriceCalculator scheme = items.get(position);
                    // The localized code and description are used whenever a language is set that
                    // is not the English label. For example, "English" (any case), null or an
                    // empty value shows the base code and description.
                    if (AppSettings.language != null && AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                        holder.schemeCodeView.setText(scheme.getLocalizedSchemeCode());
                        holder.schemeDescriptionView.setText(scheme.getLocalizedSchemeDescription());
                    } else {
                        holder.schemeCodeView.setText(scheme.getSchemeCode());
                        holder.schemeDescriptionView.setText(scheme.getSchemeDescription());
                    }
                }
            } catch (Exception ex) {
                FileLogger.logException("getView", ex, SchemeAdapter.class.getSimpleName());
            }
            return listViewItem;
        }
    }

    public class SchemeViewHolder {
        public TextView schemeCodeView;
        public TextView schemeDescriptionView;
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Check if this activity is already loaded
            if (AppUtils.checkAndMarkActivityLoaded(this)) {
                finish();
                return;
            }

            this.setContentView(R.layout.loyalty_programs);
            setupToolbars(true, false, true, true, true, new int[0], new int[]{102},
                    this.getString(R.string.LblText_LoyaltyPrograms));

            initialize();

        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "LoyaltyProgramonDestroy - onDestroy");
        super.onDestroy();
    }

    @Override
	public void onSearchQueryChanged(String searcItem) {
		// The filter is always applied to the full schemesList, so narrowing and then widening a
		// query brings back rows removed by the earlier filter.
		this.filter = searcItem;
		applySearch(schemesList);
        AppUtils.saveHistory(this,searcItem);
	}

    @Override
	public void onSwipeRight() {
		// finish current activity
		finish();
	}

    public final void applySearch(ArrayList<PriceCalculator> arraylistdailySalesData) {
        if (arraylistdailySalesData != null) {

            ArrayList<PriceCalculator> resultList = null;

            try {
                // An empty query rebinds the full list. A null filter makes equals throw, and the
                // exception is logged with the list left as it was.
                if (filter.equals("")) {
                    bindAdapter(arraylistdailySalesData);
                    itemCount = arraylistdailySalesData.size();
                    if (tvItemCount != null)
                    {
                        tvItemCount.setText(String.valueOf(itemCount));
                    }
                } else {
                    resultList = new ArrayList<>();

                    try {
                        // The result list is a new list, so schemesList is unchanged by filtering.
                        for (int i = 0; i < arraylistdailySalesData.size(); i++) {
                            PriceCalculator item = arraylistdailySalesData.get(i);
                            if (wildCardFilter(item)) {
                                resultList.add(item);
                            }
                        }

                        bindAdapter(resultList);
                        itemCount = resultList.size();

                        if (tvItemCount != null) {
                            tvItemCount.setText(String.valueOf(itemCount));
                        }
                    } catch (Exception ex) {
                        FileLogger.logException("searchText", ex, getClass().getSimpleName());
                    }

                }
            } catch (Exception ex) {
                FileLogger.logException("searchText", ex, getClass().getSimpleName());
            }
        }
    }

    public final boolean wildCardFilter(PriceCalculator objCustomerMaster) {
        boolean returnValue = false;
        String[] strSearchFilter;
        try {
            // The query is split on single spaces. Two spaces in a row produce an empty token, and
            // an empty token matches every scheme.
            if (String.valueOf(filter).contains(" ")) {
                strSearchFilter = String.valueOf(filter).split(" ");
            } else {
                strSearchFilter = new String[]{ String.valueOf(filter)};
            }

            // Every token must appear, ignoring case, in either the description or the localized
            // description. For example, "gold club" matches "Gold Club Rewards" but not "Gold
            // Tier", because "club" is missing. The loop stops at the first token that fails.
            for (String strFilter : strSearchFilter) {

                if (objCustomerMaster.getSchemeDescription().toUpperCase().contains(strFilter.toUpperCase())||
                        objCustomerMaster.getLocalizedSchemeDescription().toUpperCase().contains(strFilter.toUpperCase())) {
                    returnValue = true;
                } else {
                    returnValue = false;
                    break;
                }
            }
        } catch (Exception ex) {
            // On an exception the value reached so far is returned, which is false if the
            // exception happens on the first token.
            FileLogger.logException("wildCardFilter", ex, getClass().getSimpleName());
        }

        return returnValue;
    }

    public final void goBack() {
        try {
            finish();
        } catch (Exception e) {
            FileLogger.logException("setBackView", e, getClass().getSimpleName());
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first Back event closes the screen. Repeats from a held key and all
                // other keys return false.
                if (event.getRepeatCount() == 0) {
                    goBack();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }


}
