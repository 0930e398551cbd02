/*
 * Shows a customer's loyalty promotions. loadPromotions runs once from onCreate. It reads the rows
 * from PromotionQuery.getLoyaltyPromotionList into StockQueryHelper records, sums their incentives
 * into two totals shown above the list, and binds the records to a ListView through
 * LoyaltyPromotionAdapter. The static promotions list backs both the adapter and the long-click
 * listener, so a list position picks the matching record. A long click hands that record's plan
 * number, quota code and flags to openPromotionDetails, which starts PromotionDetailsMainV1 with
 * them as intent extras.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.StockQueryHelper;
import app.data.PromotionQuery;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

public class CustomerLoyaltyPromotions extends XnappBaseActivity {

    /**
     * Static, so every instance of this activity shares it. loadPromotions replaces it with a new
     * list on each call, and the long-click listener reads it by position.
     */
    public static ArrayList<StockQueryHelper> promotions;
    /**
     * Incentive sums split by promotion type code. They start at zero when the activity object is
     * created, and loadPromotions only adds to them.
     */
    public double RegularTotal = 0,SpecialTotal = 0;

    /**
     * Reads promotion rows into StockQueryHelper objects, adds each incentive to one of the
     * totals, and binds the list. Any exception is logged, which can leave the screen only partly
     * filled.
     */
    public final void loadPromotions()
    {
        try {

            TextView tvValText=(TextView)findViewById(R.id.tvValText);
            TextView tvTotalValueText=(TextView)findViewById(R.id.tvTotalValueText);
            final ListView listView=(ListView)findViewById(R.id.listViewLoyaltyPromotioon);

            // A new list is created before the query, so records from an earlier load are not
            // reused.
            promotions=new ArrayList<StockQueryHelper>();
            PromotionQuery pmtnQuery=new PromotionQuery(CustomerLoyaltyPromotions.this);
            // The cursor may be null. In that case no rows are read, the totals and adapter are
            // not set, but the long-click listener is still attached below.
            Cursor cursor=pmtnQuery.getLoyaltyPromotionList(CustomerLoyaltyPromotions.this);

            if (cursor!=null)
            {
                if (cursor.moveToFirst()){


                    do {

                        // Each column is stored through the setter named on its line and read back
                        // later through the matching getter. For example, PromotionCode is read
                        // with getPointsExpiryDate and TotalIncentive with
                        // getMinimumOrderQuantity.
                        StockQueryHelper promotion=new StockQueryHelper();
                        promotion.setAssetOwnershipStatus(cursor.getString(cursor.getColumnIndex("PromotionType")));
                        promotion.setTaxNumber(cursor.getString(cursor.getColumnIndex("Qualification")));
                        promotion.setPointsAccumulated(cursor.getInt(cursor.getColumnIndex("PromotionPlanNumber")));
                        promotion.setScanAllCabinetFlag(cursor.getInt(cursor.getColumnIndex("AllowPromotionQuota")));
                        promotion.setAddress1(cursor.getString(cursor.getColumnIndex("PromotionQuotaCode")));
                        promotion.setPointsExpiryDate(cursor.getString(cursor.getColumnIndex("PromotionCode")));
                        promotion.setAddress3(cursor.getString(cursor.getColumnIndex("ConditionType")));
                        promotion.setGstNumber(cursor.getString(cursor.getColumnIndex("EndDate")));
                        promotion.setMinimumOrderQuantity(cursor.getDouble(cursor.getColumnIndex("TotalIncentive")));
                        promotion.setSchemeCode(cursor.getString(cursor.getColumnIndex("PromotionDescription")));
                        promotion.setSpwEnrollStatus(cursor.getInt(cursor.getColumnIndex("PromotionTypeCode")));
                        promotion.setScanWaiveFlag(cursor.getInt(cursor.getColumnIndex("DisplayType")));
                        promotion.setSpwEnrollEligible(cursor.getInt(cursor.getColumnIndex("AssignmentGroup")));
                        promotion.setOutletOwnerType(cursor.getInt(cursor.getColumnIndex("AllowCapQuota")));
                        promotions.add(promotion);
                        // Rows whose PromotionTypeCode is 4 add their TotalIncentive to
                        // SpecialTotal, and every other row adds to RegularTotal. Example:
                        // incentives 10 with code 4 and 5 with code 1 give SpecialTotal 10 and
                        // RegularTotal 5.
                        if(promotion.getSpwEnrollStatus()==4)
                            SpecialTotal+=promotion.getMinimumOrderQuantity();
                        else
                            RegularTotal+=promotion.getMinimumOrderQuantity();
                    }while (cursor.moveToNext());
                }
                // Closed after every row is copied, because the records hold plain values rather
                // than cursor references.
                cursor.close();

                // With no rows, both labels keep their layout text and no adapter is set.
                if(promotions.size()>0)
                {
                    // RegularTotal goes to tvValText and SpecialTotal to tvTotalValueText, both
                    // formatted by AppUtils.formatNumber with AppStartup.getSequenceLength().
                    tvValText.setText(AppUtils.formatNumber(RegularTotal,AppStartup.getSequenceLength()));
                    tvTotalValueText.setText(AppUtils.formatNumber(SpecialTotal,AppStartup.getSequenceLength()));
                    // The adapter gets the same list object the listener reads, so adapter
                    // positions and list indexes stay aligned.
                    listView.setAdapter(new LoyaltyPromotionAdapter(CustomerLoyaltyPromotions.this,R.layout.loyaltypromotion_listitem,promotions));
                }
            }

            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    // Passes the plan number, quota code, AllowPromotionQuota, PromotionTypeCode
                    // and AllowCapQuota of the record at the pressed position, in that order.
                    openPromotionDetails(promotions.get(position).getPointsAccumulated(),
                            promotions.get(position).getAddress1(), promotions.get(position).getScanAllCabinetFlag(),
                            promotions.get(position).getSpwEnrollStatus(),promotions.get(position).getOutletOwnerType());

                    // Returning false leaves the long click unconsumed by this listener.
                    return false;
                }
            });

        } catch (Exception e) {
            // Logged under the name "initialize". An exception partway through keeps the records
            // already added but can skip the labels, the adapter and the listener.
            FileLogger.logException("initialize", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Puts the chosen promotion's values into an intent for PromotionDetailsMainV1, adds the fixed
     * extras CallingClass "LoyaltyPromotion" and CustomerID 0, and passes it to
     * CommonMethodsV2.launchPendingIntent with 0 as the third argument.
     */
    public void openPromotionDetails(int promotionNumber,String quotaCode,int allowpromotionQuota,int promoTypeCode,int allowCapQuota) {
        try {
            Intent intent = new Intent(this, PromotionDetailsMainV1.class);
            intent.putExtra("PromoPlanNumber",promotionNumber);
            intent.putExtra("QuotaCode",quotaCode);
            intent.putExtra("AllowQuota",allowpromotionQuota);
            intent.putExtra("PromoTypeCode",promoTypeCode);
            intent.putExtra("CallingClass","LoyaltyPromotion");
            intent.putExtra("CustomerID", 0);
            intent.putExtra("AllowCapQuota", allowCapQuota);
            CommonMethodsV2.launchPendingIntent(this, intent, 0);
        } catch (Exception e) {
            FileLogger.logException("btnPromoDetails", e, this.getClass().getSimpleName());
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try {
            // When AppUtils.checkAndMarkActivityLoaded returns true, the activity finishes before
            // any layout is set. onDestroy calls AppUtils.clearActivityLoaded as the matching
            // step.
            if (AppUtils.checkAndMarkActivityLoaded(this)) {
                finish();
                return;
            }

            // Must come before loadPromotions, which looks up the labels and the list by id in
            // this layout.
            setContentView(R.layout.loyaltypromotions);

            setupToolbars(true, false,
                true,false,   false,
                    new int[0], new int[0],
                    getString(R.string.LblText_LoyaltyPromotions));

            loadPromotions();

        } catch (Exception e) {
            FileLogger.logException("onCreate", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "CustomerLoyaltyPromotions - onDestroy");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reapplies the app language on every resume.
            AppUtils.setLanguage(this);
        } catch (Exception e) {
            FileLogger.logException("onResume", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Fills one list row per StockQueryHelper and reuses rows through a PromotionViewHolder stored
     * in each view's tag.
     */
    public class LoyaltyPromotionAdapter extends ArrayAdapter<StockQueryHelper>{

        public int layoutResourceId;
        public ArrayList<StockQueryHelper> items;

        /**
         * textViewResourceId is handed to ArrayAdapter, and items keeps the same list for getView
         * to index.
         */
        public LoyaltyPromotionAdapter(Context context, int textViewResourceId, ArrayList<StockQueryHelper> items) {
            super(context, textViewResourceId, items);

            try {
                this.layoutResourceId = layoutResourceId;
                this.items = items;
            } catch (Exception e) {
                FileLogger.logException("LoyaltyPromotionAdapter", e, LoyaltyPromotionAdapter.class.getSimpleName());
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            PromotionViewHolder holder;

            try {
                // Only a fresh row is inflated and has its views looked up. A recycled row gets
                // its holder back from the tag.
                if (convertView == null) {
                    holder = new PromotionViewHolder();

                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.loyaltypromotion_listitem, null);

                    holder.idText=(TextView)v.findViewById(R.id.tvPromotionId);
                    holder.typeText=(TextView)v.findViewById(R.id.tvPromotionType);
                    holder.dateText=(TextView)v.findViewById(R.id.tvPromotionDate);
                    holder.incentiveText=(TextView)v.findViewById(R.id.tvIntencive);
                    holder.descriptionText=(TextView)v.findViewById(R.id.tvItemDesc);

                    v.setTag(holder);
                } else {
                    holder=(PromotionViewHolder) v.getTag();
                }
                // The record is taken from items by position, so the row and the list entry always
                // match.
                StockQueryHelper record = items.get(position);

                holder.idText.setText(record.getPointsExpiryDate());
                holder.typeText.setText(record.getAddress3());
                // The EndDate text is converted from the "yyyy-MM-dd HH:mm:ss" pattern to
                // "dd-MM-yyyy" by AppUtils.convertDateFormat.
                holder.dateText.setText(AppUtils.convertDateFormat(record.getGstNumber(),"yyyy-MM-dd HH:mm:ss","dd-MM-yyyy"));
                holder.incentiveText.setText(AppUtils.formatNumber(record.getMinimumOrderQuantity(),AppStartup.getSequenceLength()));
                holder.descriptionText.setText(record.getSchemeCode());
            } catch (Exception e) {
                FileLogger.logException("LoyaltyPromotionAdapter-getview", e, LoyaltyPromotionAdapter.class.getSimpleName());
            }

            // Returned even after a logged exception, so the row may be partly filled or still
            // show the values of a recycled row.
            return v;
        }
    }

    /**
     * Caches the five text views of one row so getView avoids repeated findViewById lookups.
     */
    public class PromotionViewHolder {
        public TextView idText;
        public TextView typeText;
        public TextView dateText;
        public TextView incentiveText;
        public TextView descriptionText;
    }
}
