/*
 * Fills a fragment's list with quota figures for the promotion the user selected. onCreateView
 * inflates the layout, keeps it in rootView and calls loadData, which resets quotaRows and then
 * runs the assignment loader followed by the quota loader. Both loaders find the promotion through
 * static selection state on PromotionDetailsMainV1: callingClass, promotionPosition, and either
 * customerPromoList or promoList. Both query through PromotionQueries2. Each quota row holds a
 * type, quota, achieved and remaining amount, and sometimes a capping value, and the rows are
 * bound to a ListView through ListViewAdapter. Errors in either loader are logged through
 * FileLogger and are not rethrown.
 */
package app.promotion.ui;

import app.data.CustomerSession;
import app.data.PromotionQuery2;
import app.data.PromotionQueries2;
import app.ui.ListViewAdapter;
import app.util.AppSettings;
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

public class PromotionQuotaFragment2 extends Fragment {
    /**
     * Quota rows keyed by the column names used in loadQuotaData. loadData replaces the list on
     * every load, so rows never pile up across loads, and the adapter receives this list itself.
     */
    public ArrayList<HashMap<String, String>> quotaRows;
    /**
     * Set in onCreateView. loadQuotaData finds the list and the capping header views in it, so it
     * must be set before loadData runs.
     */
    public View rootView;

    public final void loadData()
    {
        quotaRows = new ArrayList<HashMap<String, String>>();

        // quotaRows must already exist here, because loadQuotaData adds to it without creating it.
        loadAssignmentData();
        loadQuotaData();
    }

    public final void loadAssignmentData(){
        try{
            Cursor cursorAssign = null;
            ArrayList<HashMap<String, String>> lstPromoData = new ArrayList<HashMap<String, String>>();

            String[] fromColumns = new String[] {"code","items","qty"};
            // By default ItemDescriptionA is read first and ItemDescription is the fallback. The
            // language check below swaps the two.
            String columnNameDesc = "ItemDescriptionA";
            String columnNameAltDesc = "ItemDescription";

            PromotionQueries2 promoQueries = new PromotionQueries2(getActivity());

            // check which promo list its coming from
            if (PromotionDetailsMainV1.callingClass.equals("CustPromoList")||PromotionDetailsMainV1.callingClass.equals("PromotionSummary")){
                // Customer-list and summary callers index customerPromoList and cast its
                // assignment group to int. Every other caller indexes promoList. Both calls pass
                // false as the second argument.
                cursorAssign = promoQueries.getPromoProductGroup((int) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promotionPosition).getAssignmentGroup(), false);
            }else{
                cursorAssign = promoQueries.getPromoProductGroup(PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promotionPosition).getAssignmentGroup(), false);
            }

            // query the language to use
            String language = AppSettings.language;
            // A null or empty language, or one equal to the English label string ignoring case,
            // puts ItemDescription first. For example, "english" matches a label of "English".
            if (language == null || language.length() == 0 || language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                columnNameAltDesc = "ItemDescriptionA";
                columnNameDesc = "ItemDescription";
            }

            // fill up the list of assignment type
            if(cursorAssign != null){
                if (cursorAssign.moveToFirst()) {
                    do {

                        HashMap<String, String> mapDetailData = new HashMap<String, String>();

                        String category = cursorAssign.getString(cursorAssign.getColumnIndex(columnNameDesc));
                        // When the preferred description is null or empty, the other language's
                        // column is used instead.
                        if (category == null || category.length()==0)
                            category = cursorAssign.getString(cursorAssign.getColumnIndex(columnNameAltDesc));

                        // Quantity and code are read by position (index 6 and index 2), so they
                        // depend on the column order of the product-group query.
                        String qty = cursorAssign.getString(6);

                        String code = cursorAssign.getString(2);

                        mapDetailData.put(fromColumns[0], code);
                        mapDetailData.put(fromColumns[1], category);
                        mapDetailData.put(fromColumns[2], qty);

                        lstPromoData.add(mapDetailData);

                    } while (cursorAssign.moveToNext());
                }
                cursorAssign.close();
            }
        } catch (Exception ex) {
            // Any exception is logged under this tag, and the rows built up to that point are
            // dropped.
            FileLogger.logException("loadPromotionAssignmentData", ex, getClass().getSimpleName());
        }
    }

    public final void loadQuotaData(){
        // This lookup runs before the try block, so a failure here is not caught by it.
        ListView listView = (ListView) rootView.findViewById(R.id.listView_promotionQuota);

        try{
            // These are the keys of each row and also the column list handed to the adapter.
            String[] fromColumns = new String[] {"Type" , "PromotionQuota", "PromotionAchieved", "Remain"};

            PromotionQueries2 promoQueries = new PromotionQueries2(getActivity());
            Cursor cursorPromo = null;
            // Stays 0 for customer-list, summary and OrderTaking callers, so capping is only
            // computed in the last branch.
            int checkowner = 0;

            // check which promo list its coming from
            if (PromotionDetailsMainV1.callingClass.equals("CustPromoList")||PromotionDetailsMainV1.callingClass.equals("PromotionSummary")){
                // if from customer promo list, capping of quota not necessary
                cursorPromo = promoQueries.getPromoQuota(AppUtils.convertStringToInteger(PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promotionPosition).getPromotionCode()),
                        PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promotionPosition).getQuotaCode(),
                        CustomerSession.getCustomerId(),Integer.valueOf(PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promotionPosition).getPromotionPosition()),PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promotionPosition).getPromoQualification());
            }else if(PromotionDetailsMainV1.callingClass.equals("OrderTaking")){
                // OrderTaking passes the current customer id. The last branch below passes 0 in
                // that position and keeps the other promoList arguments the same.
                cursorPromo = promoQueries.getPromoQuota(PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promotionPosition).getPointsAccumulated(), PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promotionPosition).getAddress1(), CustomerSession.getCustomerId(),PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promotionPosition).getScanAllCabinetFlag(), PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promotionPosition).getScanWaiveFlag());
            }else{
                // only here the capping value may be checked
                checkowner = PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promotionPosition).getCheckOwner();
                cursorPromo = promoQueries.getPromoQuota(PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promotionPosition).getPointsAccumulated(), PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promotionPosition).getAddress1(), 0, PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promotionPosition).getScanAllCabinetFlag(), PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promotionPosition).getScanWaiveFlag());
            }

            // fill up the quota list
            float[] cellWeights = new float[] {8, 2, 2, 2, 2};
            if(cursorPromo != null){
                if (cursorPromo.moveToFirst()) {
                    do {

                        HashMap<String, String> mapDetailData = new HashMap<String, String>();

                        String type = cursorPromo.getString(cursorPromo.getColumnIndex("Type"));
                        double quota = cursorPromo.getDouble(cursorPromo.getColumnIndex("PromotionQuota"));
                        double achieved = cursorPromo.getDouble(cursorPromo.getColumnIndex("PromotionAchieved"));

                        mapDetailData.put(fromColumns[0], type);
                        mapDetailData.put(fromColumns[1], AppUtils.formatDouble(quota));
                        mapDetailData.put(fromColumns[2], AppUtils.formatDouble(achieved));

                        // Remain is quota minus achieved. For example, quota 100 and achieved 30
                        // give 70, while quota 50 and achieved 60 give -10.
                        mapDetailData.put(fromColumns[3], AppUtils.formatDouble(quota-achieved));
                        double cappingValue = 0;
                        if(checkowner==1) {
                            // None of these arguments depend on the cursor row, so every row of
                            // one load gets the same capping value.
                            cappingValue = PromotionQuery2.getCapQuotaValue(getContext(),PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promotionPosition).getPointsAccumulated(), PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promotionPosition).getAddress1(),PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promotionPosition).getScanWaiveFlag());
                        }
                        // A positive cap switches the columns to five, adding "Capping Value", and
                        // switches to the wider weights, then shows the capping header views. The
                        // switch stays in place after the row, so the adapter uses the wider
                        // layout.
                        if (cappingValue > 0) {
                            String[] newFromColumns = new String[] {"Type" , "PromotionQuota", "PromotionAchieved", "Remain",  "Capping Value"};
                            float[] newCellWeights = new float[] {10, 2, 2, 2, 2,2};

                            fromColumns = newFromColumns;
                            cellWeights = newCellWeights;

                            mapDetailData.put("Capping Value", AppUtils.formatDouble(cappingValue));
                            //set visibility TRUE to show capping value.
                            View view_capPromo = rootView.findViewById(R.id.imgcapSep);
                            view_capPromo.setVisibility(View.VISIBLE);

                            View view_capPromo_txt = rootView.findViewById(R.id.tvCappingValue);
                            view_capPromo_txt.setVisibility(View.VISIBLE);
                        }else if(checkowner==1){
                            // set visibility False to hide Capping value
                            View view_capPromo = rootView.findViewById(R.id.imgcapSep);
                            // With checkowner 1 and a cap of zero or less, the header views are
                            // hidden. With checkowner 0 they are left as the layout sets them.
                            view_capPromo.setVisibility(View.GONE);

                            View view_capPromo_txt = rootView.findViewById(R.id.tvCappingValue);
                            view_capPromo_txt.setVisibility(View.GONE);
                        }

                        quotaRows.add(mapDetailData);

                    } while (cursorPromo.moveToNext());
                }
                cursorPromo.close();

                // Built once, after all rows, from whatever fromColumns and cellWeights hold by
                // then. The column count passed is fromColumns.length, which is 4 or 5.
                ListViewAdapter adapter = new ListViewAdapter(getActivity(), R.layout.common_listview,  fromColumns, quotaRows, cellWeights, fromColumns.length, -1);

                // Only reached when the cursor is non-null, so a null cursor leaves the list
                // without a new adapter.
                listView.setAdapter(adapter);


            }

        } catch (Exception e) {
            // Logged under its own tag. An exception before this point means no adapter is set.
            FileLogger.logException("loadPromotionQuotaData", e, getClass().getSimpleName());
        }
    }

    /**
     * The framework recreates fragments through this no-argument constructor, so any input arrives
     * through getArguments.
     */
    public PromotionQuotaFragment2() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is not attached here (attachToRoot is false); the container attaches it.
        rootView = inflater.inflate(R.layout.fragment_promotion_details_quota,container,false);

        // Loads data synchronously during view creation, after rootView has been assigned, which
        // the loaders depend on.
        loadData();

        return rootView;
    }
}
