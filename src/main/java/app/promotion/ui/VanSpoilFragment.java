/*
 * Shows a read-only list of van spoils and follows the same steps as the damages list.
 * onCreateView inflates the shared damages layout, then initialize prepares the InLoadManager
 * helper, the list view and the row list. loadVanSpoil maps each row of getVanSpoilsDetails to
 * display strings and binds them through a ListViewAdapter. initialize must run first because
 * loadVanSpoil uses all three fields it sets, and both methods log their own exceptions.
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
public class VanSpoilFragment extends Fragment {
    public View rootView;
    public ListView listView;
    public ListViewAdapter spoilAdapter;
    public InLoadManager dbHelper;
    public ArrayList<HashMap<String, String>> spoilRows;
    public VanSpoilFragment() {
        // Required empty public constructor
    }

    /**
     * If this throws, the error is only logged, and loadVanSpoil then fails on the null fields and
     * logs as well.
     */
    public final void initialize(){
        try {
            dbHelper = new InLoadManager(getActivity());
            // The list view is found under the damages id because this fragment inflates the same
            // layout.
            listView = (ListView) rootView.findViewById(R.id.listDamages);
            spoilRows = new ArrayList();
        } catch (Exception e) {
            FileLogger.logException("initialize", e, getClass().getSimpleName());
        }
    }
    /**
     * The list is rebuilt from scratch on each call: old rows are cleared and a new adapter is
     * set.
     */
    public final void loadVanSpoil() {
        try {
            spoilRows.clear();
            // ItemDescriptionA leads unless the language is unset, empty or matches the English
            // label, in which case ItemDescription leads and ItemDescriptionA becomes the
            // fallback.
            String itemDescriptionColumnName = "ItemDescriptionA";
            String itemDescriptiontwoColumnName = "ItemDescription";
            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                itemDescriptiontwoColumnName = "ItemDescriptionA";
                itemDescriptionColumnName = "ItemDescription";
            }
            float[] weightArray = new float[]{5.0F, 1.0F, 2.0F, 1.0F, 1.0F};
            // The keys name the map entries filled below and are handed with the weights to
            // ListViewAdapter.
            String[] gridColumnName = new String[]{"ItemCode", "Desc", "DisplayStock", "DisplayReturn", "Stock", "Return"};
            Cursor cursor = dbHelper.getVanSpoilsDetails();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, String> item = new HashMap();
                        String itemCodeValue = cursor.getString(cursor.getColumnIndex("ItemCode"));
                        item.put(gridColumnName[0], itemCodeValue);
                        // An empty or null description in the leading column falls back to the
                        // other column.
                        if (cursor.getString(cursor.getColumnIndex(itemDescriptionColumnName)) != null && cursor.getString(cursor.getColumnIndex(itemDescriptionColumnName)).length() != 0) {
                            item.put(gridColumnName[1], cursor.getString(cursor.getColumnIndex(itemDescriptionColumnName)));
                        } else {
                            item.put(gridColumnName[1], cursor.getString(cursor.getColumnIndex(itemDescriptiontwoColumnName)));
                        }

                        // The StockQuantity string is converted to a double, so Stock stores the
                        // truncated number and DisplayStock stores UomHelper's text for this item.
                        // ReturnsQuantity is then converted the same way to fill Return and
                        // DisplayReturn.
                        double itemQtyValue = AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex("StockQuantity")));
                        item.put(gridColumnName[4], AppUtils.truncateToConfiguredDecimals(itemQtyValue));
                        item.put(gridColumnName[2], UomHelper.getAutoUom(getActivity(), itemCodeValue, itemQtyValue, false));
                        itemQtyValue = AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex("ReturnsQuantity")));
                        item.put(gridColumnName[5], AppUtils.truncateToConfiguredDecimals(itemQtyValue));
                        item.put(gridColumnName[3], UomHelper.getAutoUom(getActivity(), itemCodeValue, itemQtyValue, false));
                        spoilRows.add(item);
                    } while(cursor.moveToNext());
                }

                // Only a non-null cursor is closed; without one the adapter is built over an empty
                // list.
                cursor.close();
            }

            spoilAdapter = new ListViewAdapter(getActivity(), R.layout.common_listview, gridColumnName, spoilRows, weightArray, 4, -1);
            spoilAdapter.notifyDataSetChanged();
            listView.setAdapter(spoilAdapter);
        } catch (Exception e) {
            FileLogger.logException("loadVanSpoil", e, this.getClass().getSimpleName());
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
        // The spoils query runs on every view creation.
        this.rootView = inflater.inflate(R.layout.fragment_lidamages_tabchild, container, false);
        this.initialize();
        this.loadVanSpoil();
        return this.rootView;
    }

}
