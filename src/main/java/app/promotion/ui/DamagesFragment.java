/*
 * Shows a read-only list of damaged stock. onCreateView inflates the layout, then initialize
 * creates the InLoadManager helper, finds the list view and makes the row list. loadDamages then
 * turns each cursor row from getDamagesDetails into a map of display strings and binds the rows
 * through a ListViewAdapter. The two steps must run in that order, because loadDamages uses all
 * three fields that initialize sets. Each step catches and logs its own exceptions, so a failure
 * leaves the list empty instead of ending the screen.
 */
package app.promotion.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.evdenor.xnappsales.ulph.R;

import app.report.InLoadManager;
import app.ui.ListViewAdapter;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 */
public class DamagesFragment extends Fragment {
    public View rootView;

    public InLoadManager dbHelper;
    public ListView listView;
    public ListViewAdapter damageAdapter;
    public ArrayList<HashMap<String, String>> damageRows;

    public DamagesFragment() {
        // Required empty public constructor
    }

    /**
     * If anything here throws, it is only logged, so the fields stay null and loadDamages then
     * fails and logs in turn.
     */
    public final void initialize(){
        try {
            dbHelper = new InLoadManager(getActivity());
            listView = (ListView) rootView.findViewById(R.id.listDamages);
            damageRows = new ArrayList();
        } catch (Exception e) {
            FileLogger.logException("initialize", e, getClass().getSimpleName());
        }
    }
    /**
     * Clearing first keeps rows from an earlier call from showing twice; a new adapter is built on
     * every call.
     */
    public final void loadDamages() {
        try {
            damageRows.clear();
            // ItemDescriptionA is the primary description column unless the language is unset,
            // empty or equal to the English label, in which case ItemDescription is primary; the
            // other column serves as the fallback.
            String itemDescriptionColumnName = "ItemDescriptionA";
            String itemDescriptiontwoColumnName = "ItemDescription";
            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                itemDescriptiontwoColumnName = "ItemDescriptionA";
                itemDescriptionColumnName = "ItemDescription";
            }
            float[] weightArray = new float[]{5.0F, 1.0F, 2.0F, 1.0F, 1.0F};
            // These six keys are both the map keys filled below and the column keys handed to
            // ListViewAdapter with the weights.
            String[] gridColumnName = new String[]{"ItemCode", "Desc", "DisplayStock", "DisplayReturn", "Stock", "Return"};
            Cursor cursor = dbHelper.getDamagesDetails();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, String> item = new HashMap();
                        String itemCodeValue = cursor.getString(cursor.getColumnIndex("ItemCode"));
                        item.put(gridColumnName[0], itemCodeValue);
                        // A null or empty primary description falls back to the other column, so
                        // an item described in only one column still shows text.
                        if (cursor.getString(cursor.getColumnIndex(itemDescriptionColumnName)) != null && cursor.getString(cursor.getColumnIndex(itemDescriptionColumnName)).length() != 0) {
                            item.put(gridColumnName[1], cursor.getString(cursor.getColumnIndex(itemDescriptionColumnName)));
                        } else {
                            item.put(gridColumnName[1], cursor.getString(cursor.getColumnIndex(itemDescriptiontwoColumnName)));
                        }

                        // Stock holds the quantity truncated to the configured decimals, and
                        // DisplayStock holds the same quantity formatted by UomHelper for this
                        // item code; ReturnsQuantity fills Return and DisplayReturn the same way.
                        double itemQtyValue = AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex("StockQuantity")));
                        item.put(gridColumnName[4], AppUtils.truncateToConfiguredDecimals(itemQtyValue));
                        item.put(gridColumnName[2], UomHelper.getAutoUom(getActivity(), itemCodeValue, itemQtyValue, false));
                        itemQtyValue = AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex("ReturnsQuantity")));
                        item.put(gridColumnName[5], AppUtils.truncateToConfiguredDecimals(itemQtyValue));
                        item.put(gridColumnName[3], UomHelper.getAutoUom(getActivity(), itemCodeValue, itemQtyValue, false));
                        damageRows.add(item);
                    } while(cursor.moveToNext());
                }

                // The cursor is closed only when the helper returned one; a null cursor leads
                // straight to an empty adapter.
                cursor.close();
            }

            damageAdapter = new ListViewAdapter(getActivity(), R.layout.common_listview, gridColumnName, damageRows, weightArray, 6, -1);
            damageAdapter.notifyDataSetChanged();
            listView.setAdapter(damageAdapter);
        } catch (Exception e) {
            FileLogger.logException("loadDamages", e, this.getClass().getSimpleName());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            this.getArguments().getString("param1");
            this.getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The query runs again on every view creation, on the thread that calls onCreateView.
        this.rootView = inflater.inflate(R.layout.fragment_lidamages_tabchild, container, false);
        this.initialize();
        this.loadDamages();
        return this.rootView;
    }

}
