/*
 * Displays one tab of the cap quota held in the static CapQuotaDetailsMainV1.capQuotationDetails
 * in a ListView. onCreate reads the tab number from the fragment arguments and the quota id from
 * that static object. onCreateView then runs initViews, loadData and bindAdapter in that order,
 * because binding needs the ListView and tab from initViews and the rows from loadData. loadData
 * fills both row lists on every call, and bindAdapter binds one of them according to the tab.
 */
package app.promotion.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.data.PromotionQueries2;
import app.ui.ListViewExtendAdapter;
import app.util.AppSettings;
import app.util.FileLogger;

import com.evdenor.xnapppresales.forms.CapQuotaDetailsMainV1;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows one tab of the cap quota held in CapQuotaDetailsMainV1.capQuotationDetails. Tab 0 lists the
 * quota's items and tab 1 shows a single Total/Utilize/Balance row.
 */
public class CapQuotaDetailsFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Quota id used to query the item rows; copied from the static quota details in onCreate, and
     * left null when the fragment has no arguments.
     */
    public String quotaKey;

    public View rootView;
    public ListView listView;

    /**
     * Tab number from the arguments; as an Integer it stays null when there are no arguments.
     */
    public Integer tabType;

    /**
     * Tab that bindAdapter switches on; any value other than 0 or 1 binds no adapter at all.
     */
    public int currentTab = 0;

    public ArrayList<HashMap<String, String>> detailRows = new ArrayList<>();
    public ArrayList<HashMap<String, String>> summaryRows = new ArrayList<>();

    public CapQuotaDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * putInt unboxes param1, so passing null throws NullPointerException here and not later when
     * the tab is read.
     */
    public static CapQuotaDetailsFragment newInstance(Integer param1, String param2) {
        CapQuotaDetailsFragment fragment = new CapQuotaDetailsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public final void initViews() {
        try {
            // Unboxing a null tabType throws before listView is looked up; the exception is
            // logged, currentTab stays 0 and listView stays null.
            currentTab = tabType;

            listView = (ListView) rootView.findViewById(R.id.listCapQuotaDetails);

            // The flags go on the host activity's window, so full screen applies to the whole
            // activity and not only to this fragment.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } catch (Exception ee) {
            FileLogger.logException("initialize", ee, getClass().getSimpleName());
        }
    }

    public final void loadData() {
        try {
            //items details
            detailRows.clear();
            // Item rows are read for the quota key set in onCreate. A null cursor leaves
            // detailRows empty, and the summary is still built.
            Cursor cursor = new PromotionQueries2(getActivity()).getCapQuotaItems(quotaKey);
            if (cursor != null) {
                String descColumnName = "ItemDescription";

                String languageKey = AppSettings.language;
                // The column ItemDescriptionA is used only when a language is set and differs,
                // ignoring case, from the English label string; a null or empty language keeps
                // ItemDescription.
                if (languageKey != null && languageKey.length() != 0 && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                    descColumnName = "ItemDescriptionA";
                }

                // Each cursor row becomes a map keyed ItemCode and ItemDesc, which are the keys
                // the tab 0 columns read.
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, String> dataHash = new HashMap<String, String>();
                        String itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                        String itemDesc = cursor.getString(cursor.getColumnIndex(descColumnName));

                        dataHash.put("ItemCode", itemCode);
                        dataHash.put("ItemDesc", itemDesc);

                        detailRows.add(dataHash);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            //summary
            summaryRows.clear();

            String callingFrom = CapQuotaDetailsMainV1.callingClass;
            // callingClass must be non-null; a null makes equals throw, which is logged and leaves
            // summaryRows empty because it was already cleared above.
            boolean isOrderTaking = callingFrom.equals("OrderTaking");
            // Balance is the quota minus the amount used; for example, a quota of 100 with 30 used
            // gives 70.
            double balance = CapQuotaDetailsMainV1.capQuotationDetails.getCapQuota() - CapQuotaDetailsMainV1.capQuotationDetails.getQuotaUsed();
            // Total, used and balance are each passed through getUOMCapQuota with the same quota
            // id and order-taking flag, and each call uses its own query object.
            String quotaTotal = (new PromotionQueries2(getActivity()).getUOMCapQuota(CapQuotaDetailsMainV1.capQuotationDetails.getQuotaId(),
                    CapQuotaDetailsMainV1.capQuotationDetails.getCapQuota(), isOrderTaking));
            String quotaUtilize = (new PromotionQueries2(getActivity()).getUOMCapQuota(CapQuotaDetailsMainV1.capQuotationDetails.getQuotaId(),
                    CapQuotaDetailsMainV1.capQuotationDetails.getQuotaUsed(), isOrderTaking));
            String quotaBalance = (new PromotionQueries2(getActivity()).getUOMCapQuota(CapQuotaDetailsMainV1.capQuotationDetails.getQuotaId(),
                    balance, isOrderTaking));

            // The single summary row is keyed Total, Utilize and Balance to match the column keys
            // of tab 1.
            HashMap<String, String> dataHash = new HashMap<String, String>();
            dataHash.put("Total", quotaTotal);
            dataHash.put("Utilize", quotaUtilize);
            dataHash.put("Balance", quotaBalance);
            summaryRows.add(dataHash);
        } catch (Exception ee) {
            FileLogger.logException("loadData", ee, getClass().getSimpleName());
        }
    }

    public final void bindAdapter() {
        try {
            // Tab 0 hides the summary headers and the two separators next to them, then binds the
            // item rows in two equally weighted columns with the description first.
            if (currentTab == 0) {
                String[] columnKeys = {"ItemDesc", "ItemCode"};
                float[] columnWeights = {1f, 1f};
                int[] columnAlignment = {2};

                rootView.findViewById(R.id.ivSep2).setVisibility(View.GONE);
                rootView.findViewById(R.id.ivSep3).setVisibility(View.GONE);
                rootView.findViewById(R.id.tvTitleTotal).setVisibility(View.GONE);
                rootView.findViewById(R.id.tvTitleUtilize).setVisibility(View.GONE);
                rootView.findViewById(R.id.tvTitleBalance).setVisibility(View.GONE);

                ListViewExtendAdapter mListViewAdapter = new ListViewExtendAdapter(getActivity(),
                        R.layout.common_listview_extend, columnKeys, detailRows, columnWeights, 0, -1, columnAlignment);

                listView.setAdapter(mListViewAdapter);

            } else if (currentTab == 1) {
                // Tab 1 hides the item-code header and binds summaryRows. Its first column key is
                // empty, and no row map holds a value under that key.
                rootView.findViewById(R.id.tvItemCode).setVisibility(View.GONE);

                //summary section
                String[] columnKeys = {"", "Total", "Utilize", "Balance"};
                float[] columnWeights = {4f, 1f, 1f, 1f};

                ListViewExtendAdapter mListViewAdapter = new ListViewExtendAdapter(getActivity(),
                        R.layout.common_listview_extend, columnKeys, summaryRows, columnWeights, 3, -1, null);

                listView.setAdapter(mListViewAdapter);
            }
        } catch (Exception ee) {
            FileLogger.logException("setAdapter", ee, getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tabType = getArguments().getInt(ARG_PARAM1);
            String tabName = getArguments().getString(ARG_PARAM2);
            // The quota id comes from static state, so capQuotationDetails must be set before this
            // fragment is created. This line sits outside any try, so an exception here escapes
            // onCreate.
            quotaKey = CapQuotaDetailsMainV1.capQuotationDetails.getQuotaId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_cap_quota_tab_layout, container, false);

        initViews();
        loadData();
        bindAdapter();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
