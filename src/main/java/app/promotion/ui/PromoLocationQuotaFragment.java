/*
 * Fills a list with the location quota of the promotion currently selected in
 * PromotionDetailsMainV1. That class's static callingClass, promotionPosition and promotion lists
 * decide which record is read. onCreateView inflates the layout, and initViews creates the row
 * list and finds the ListView. loadPromoLocationQuotaData then queries a cursor, turns each row
 * into a map keyed by the column titles, and hands the maps to a ListViewAdapter. When the outlet
 * owner type is 1 and a capping value exists, a capping column and its header views are also
 * shown.
 */
package app.promotion.ui;

import app.data.StockQueryHelper;
import app.data.PromotionQuery2;
import app.data.PromotionQueries2;
import app.model.CustomerPromotion;
import app.ui.ListViewAdapter;
import app.util.AppUtils;
import app.util.FileLogger;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.evdenor.xnapppresales.forms.PromotionDetailsMainV1;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PromoLocationQuotaFragment extends Fragment {

    /**
     * Inflated layout; loadPromoLocationQuotaData looks up the capping header views on it, so it
     * must be set before that call.
     */
    public View rootView;
    public ListView locationListView;
    /**
     * One map per cursor row, keyed by the entries of displayFields; the same list is handed to
     * the adapter.
     */
    public ArrayList<HashMap<String,String>> rows;

    public PromoLocationQuotaFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_promo_details_location_quota, container, false);
        // The order matters: initViews creates rows and finds the list, which the load step then
        // fills and binds.
        initViews();
        loadPromoLocationQuotaData();
        return rootView;
    }

    public final void initViews() {
        rows=new ArrayList<HashMap<String,String>>();
        locationListView= rootView.findViewById(R.id.lvLocationQuota);
    }

    /**
     * Any exception, including a failed column lookup, is logged at the end and leaves the list
     * without an adapter.
     */
    public final void loadPromoLocationQuotaData() {
        try {
            // The column titles double as map keys; this four-entry set grows to five only when a
            // capping value exists for the promotion.
            String[] displayFields = new String[]{"Type","PromotionQuota","PromotionAchieved","Remain"};
            String fromField = "Type";
            PromotionQueries2 promotionQueries=new PromotionQueries2(getActivity());
            Cursor cursor=null;
            // Stays 0 unless the selected promotion reports an owner type; only the value 1 turns
            // on the capping checks, both here and in the row loop.
            Integer addrType=0;
            // Customer promotion list and summary screens read customerPromoList; every other
            // caller, OrderTaking included, reads promoList at the same promotionPosition.
            if(PromotionDetailsMainV1.callingClass.equals("CustPromoList") || PromotionDetailsMainV1.callingClass.equals("PromotionSummary"))
            {
                CustomerPromotion custPromo=PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promotionPosition);
                addrType = custPromo.getOutletOwnerType();
                if(addrType.equals(1)) {
                    // A capping value of -1 means there is none, so the capping separator, header
                    // and fifth column stay hidden.
                    if(PromotionQuery2.getCapQuotaValue(getContext(),AppUtils.convertStringToInteger(custPromo.getPromoCode()),custPromo.getQuotaCode(),custPromo.getScanWaiveFlag()) != -1){
                        rootView.findViewById(R.id.imgcapSep).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.tvCappingValue).setVisibility(View.VISIBLE);
                        displayFields = new String[]{"Type","PromotionQuota","PromotionAchieved","Remain","Capping Value"};
                    }
                }
                cursor = promotionQueries.getPromoLocationQuota(AppUtils.convertStringToInteger(custPromo.getPromoCode()),custPromo.getQuotaCode(),custPromo.getScanWaiveFlag());
            }
            else if(PromotionDetailsMainV1.callingClass.equals("OrderTaking"))
            {
                StockQueryHelper orderPromo=PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promotionPosition);
                addrType = orderPromo.getOutletOwnerType();
                if(addrType.equals(1)) {
                    if(PromotionQuery2.getCapQuotaValue(getContext(),orderPromo.getPointsAccumulated(),orderPromo.getAddress1(),orderPromo.getScanWaiveFlag()) != -1){
                        rootView.findViewById(R.id.imgcapSep).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.tvCappingValue).setVisibility(View.VISIBLE);
                        displayFields = new String[]{"Type","PromotionQuota","PromotionAchieved","Remain","Capping Value"};
                    }
                }
                // On StockQueryHelper, getPointsAccumulated and getAddress1 fill the places
                // where the customer branch passes getPromoCode and getQuotaCode.
                cursor = promotionQueries.getPromoLocationQuota(orderPromo.getPointsAccumulated(),orderPromo.getAddress1(),orderPromo.getScanWaiveFlag());
            }
            else {
                // Same steps as the OrderTaking branch, used for any other callingClass value.
                StockQueryHelper orderPromo=PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promotionPosition);
                addrType = orderPromo.getOutletOwnerType();
                if(addrType.equals(1)) {
                    if(PromotionQuery2.getCapQuotaValue(getContext(),orderPromo.getPointsAccumulated(),orderPromo.getAddress1(),orderPromo.getScanWaiveFlag()) != -1){
                        rootView.findViewById(R.id.imgcapSep).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.tvCappingValue).setVisibility(View.VISIBLE);
                        displayFields = new String[]{"Type","PromotionQuota","PromotionAchieved","Remain","Capping Value"};
                    }
                }
                cursor = promotionQueries.getPromoLocationQuota(orderPromo.getPointsAccumulated(),orderPromo.getAddress1(),orderPromo.getScanWaiveFlag());
            }

            // Column weights passed to the adapter: the type column gets 8 and the numeric columns
            // get 2 each.
            float[] weightSum = new float[]{8, 2, 2, 2, 2};
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, String> lstMap = new HashMap<>();
                        String type = cursor.getString(cursor.getColumnIndex(fromField));
                        Double totalQuota = cursor.getDouble(cursor.getColumnIndex("PromotionQuota"));
                        Double promoAchieved = cursor.getDouble(cursor.getColumnIndex("PromotionAchieved"));
                        // Overachievement is clamped for display: a quota of 100 with 120 achieved
                        // gives remain -20, which is shown as achieved 100 and remain 0.
                        Double remain = totalQuota - promoAchieved;
                        if (remain < 0) {
                            promoAchieved = totalQuota;
                            remain = 0.0;
                        }
                        lstMap.put(displayFields[0], type);
                        lstMap.put(displayFields[1], AppUtils.formatDouble(totalQuota));
                        lstMap.put(displayFields[2], AppUtils.formatDouble(promoAchieved));
                        lstMap.put(displayFields[3], AppUtils.formatDouble(remain));
                        if(addrType.equals(1)) {
                            // Read only for owner type 1; a row whose CapQuota is -1 gets no
                            // capping entry.
                            Double capQuota = cursor.getDouble(cursor.getColumnIndex("CapQuota"));
                            if (capQuota != -1) {
                                // Once any row has a capping value, the six-weight set is used for
                                // the whole list, including rows already read.
                                weightSum = new float[]{10, 2, 2, 2, 2, 2};
                                lstMap.put(displayFields[4], AppUtils.formatDouble(capQuota));
                            }
                        }
                        rows.add(lstMap);
                    } while (cursor.moveToNext());
                }
                // Closing here loses nothing, because every value has already been copied into
                // rows.
                cursor.close();
                // The adapter takes its column count from displayFields, so it shows five columns
                // only when the capping header was enabled.
                ListViewAdapter adapter = new ListViewAdapter(getActivity(), R.layout.common_listview, displayFields, rows, weightSum, displayFields.length, -1);
                locationListView.setAdapter(adapter);
            }
        }
        catch (Exception e)
        {
            FileLogger.logException("loadPromoLocationQuotaData", e, this.getClass().getSimpleName());
        }
    }
}
