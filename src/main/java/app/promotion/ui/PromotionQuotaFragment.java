/*
 * Lists the quota rows of the selected promotion and lets a long press on a row hand that quota's
 * plan number to the mechanics tab. loadQuotaData picks the promotion from
 * PromotionDetailsMainV1's lists, reads each quota's type, quota, achieved amount, customer name
 * and plan number, and derives the remaining amount. It then binds the rows to ListViewAdapter.
 * The long-press handler stores the plan number in PromotionDetailsMainV1.reservedTabIndex3, which
 * PromotionAssignmentFragment reads as quotaLimit, and switches to the mechanics tab.
 */
package app.promotion.ui;

import app.data.PromotionQueries2;
import app.ui.ListViewAdapter;
import app.util.AppUtils;
import app.util.FileLogger;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.evdenor.xnapppresales.forms.PromotionDetailsMainV1;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 */
public class PromotionQuotaFragment extends Fragment {

    public View rootView;
    /**
     * The long-click handler indexes this list by list position, so its order must match the rows
     * given to the adapter.
     */
    public ArrayList<HashMap<String, String>> quotaRows;

    public PromotionQuotaFragment() {
        // Required empty public constructor
    }

    /**
     * Must run after onCreateView has assigned rootView, because loadQuotaData looks up the list
     * inside it.
     */
    public final void initData() {
        quotaRows = new ArrayList<>();
        loadQuotaData();
    }

    /**
     * Does nothing while mechanicsTab is -1. The plan number is stored before selectTab so the
     * selected tab can read it. The host activity must be a PromotionDetailsMainV1; any failed
     * cast or conversion is caught and logged.
     */
    public final void openPromotionAssignment(HashMap<String, String> quotaRow) {
        try {
            String[] columns = {"CustomerCodeQuota", "PromotionQuota", "PromotionAchieved", "Remain", "Desc", "promoPlanNumber"};

            if (PromotionDetailsMainV1.mechanicsTab != -1) {
                PromotionDetailsMainV1.reservedTabIndex3 = AppUtils.convertStringToInteger(quotaRow.get(columns[5]));
                ((PromotionDetailsMainV1) getActivity()).selectTab(PromotionDetailsMainV1.mechanicsTab);
            }

        } catch (Exception ex) {
            FileLogger.logException("loadAssignment", ex, getClass().getSimpleName());
        }
    }

    public final void loadQuotaData() {
        ListView quotaList = rootView.findViewById(R.id.listView_promotionQuota);
        // The listener is attached before the query runs, so it is in place even when loading
        // fails.
        quotaList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                openPromotionAssignment(quotaRows.get(position));
                return true;
            }
        });
        try {
            Cursor cursor;
            PromotionQueries2 promoQueries = new PromotionQueries2(getActivity());
            final String[] columns = {"CustomerCodeQuota", "PromotionQuota", "PromotionAchieved", "Remain", "Desc", "promoPlanNumber"};
            // The source list is chosen the same way as in the assignment fragment. The third
            // query argument differs: the customer list passes its customer code, while promoList
            // passes its quota type.
            if ((PromotionDetailsMainV1.callingClass.equals("PromotionSummary")) || (PromotionDetailsMainV1.callingClass.equals("CustPromoList"))) {
                cursor = promoQueries.getCustPromoQuota(PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promotionPosition).getPromotionNumber(), PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promotionPosition).getQuotaCode(), PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promotionPosition).getCustomerCode());
            } else {
                cursor = promoQueries.getCustPromoQuota(PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promotionPosition).getPromotionNumber(), PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promotionPosition).getQuotaCode(), PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promotionPosition).getQuotaType());
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, String> quotaRow = new HashMap<>();
                        String customerCodeQuota, desc, devotedTo;
                        double promoQuota, promoAchieved;

                        // Stored under different keys than the cursor columns: Type goes under
                        // CustomerCodeQuota, CustomerName under Desc and PromotionPlanNumber under
                        // promoPlanNumber.
                        customerCodeQuota = cursor.getString(cursor.getColumnIndex("Type"));
                        promoQuota = cursor.getDouble(cursor.getColumnIndex("PromotionQuota"));
                        promoAchieved = cursor.getDouble(cursor.getColumnIndex("PromotionAchieved"));
                        desc = cursor.getString(cursor.getColumnIndex("CustomerName"));
                        devotedTo = cursor.getString(cursor.getColumnIndex("PromotionPlanNumber"));
                        quotaRow.put(columns[0], customerCodeQuota);
                        quotaRow.put(columns[1], AppUtils.formatDouble(promoQuota));
                        quotaRow.put(columns[2], AppUtils.formatDouble(promoAchieved));
                        // Remaining is quota minus achieved, for example 100 and 35 give 65. It
                        // becomes negative when the achieved amount exceeds the quota.
                        quotaRow.put(columns[3], AppUtils.formatDouble(promoQuota - promoAchieved));
                        quotaRow.put(columns[4], desc);
                        quotaRow.put(columns[5], devotedTo);

                        quotaRows.add(quotaRow);
                    } while (cursor.moveToNext());
                }
                cursor.close();

                float[] columnWeights = {8.0F, 2.0F, 2.0F, 2.0F, 2.0F};
                quotaList.setAdapter(new ListViewAdapter(getActivity(), R.layout.common_listview, columns, quotaRows, columnWeights, 4, -1));
            }
        } catch (Exception exception) {
            FileLogger.logException("loadPromotionQuotaData", exception, getClass().getSimpleName());
        }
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
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_promotion_cust_quota, container, false);
        initData();
        return rootView;
    }

}
