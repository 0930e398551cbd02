/*
 * Lets the user pick items for one kind of stock transfer and enter quantities that are checked
 * against stock. loadData picks a LoadTransferStore query by transferType and turns each cursor
 * row into a map. It stores that one list both in rows and in the matching static list on
 * LoadTransferMainV1, so an edit made through either list reaches the adapter. Row clicks and
 * keypad moves go through selectRow, which highlights the row by its generated view id, copies the
 * item fields into LoadTransferMainV1's static selection fields and calls showRowDetails to notify
 * the DashboardCallback activity. setEnteredQuantity then checks a value with isQuantityValid and
 * writes it to the current row's view and shared map.
 */
package app.promotion.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evdenor.xnapppresales.forms.inventory.LoadTransferMainV1;
import com.evdenor.xnappsales.ulph.R;

import app.report.LoadTransferStore;
import app.ui.DashboardCallback;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 */
public class LoadTransferFragment extends Fragment {
    public ListView listView;
    public ImageView imageView;
    public TextView itemsTextView;
    public LinearLayout titleLayout;
    public LoadTransferAdapter adapter;
    /**
     * Selects both the query and the shared list: 2 offload, 3 add-on, 4 damage and 12 spoils,
     * following the store method names. Any other value loads nothing.
     */
    public int transferType;
    /**
     * Set in onAttach only when the activity implements DashboardCallback; otherwise it stays
     * null, and the calls in showRowDetails throw and are logged.
     */
    public DashboardCallback listener;
    public View rootView;
    /**
     * Index of the highlighted row, or -1 when no row is highlighted; selectRow uses it to restore
     * the previous row's background.
     */
    public int selectedRow = -1;
    public String selectedItemCode = "";
    /**
     * Id of the entered-quantity TextView for the selected row, always row + 1, which matches the
     * id getView gives each bound quantity view.
     */
    public int selectedQtyViewId = -1;
    /**
     * Offset for row container ids: row i's container gets rowIdBase + i + 2, so row 3 gets 10005.
     * This keeps container ids apart from the quantity view ids, which are i + 1.
     */
    public int rowIdBase = 10000;
    public ArrayList<HashMap<String, String>> rows;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Boxed copy of the type argument, read in onCreate and unboxed into transferType by
     * initViews.
     */
    public Integer typeArg;
    public boolean userClicked;
    /**
     * Position shared by the keypad moves, showRowDetails, setEnteredQuantity and isQuantityValid;
     * it stays -1 until a row is shown.
     */
    public int currentPosition=-1;

    public LoadTransferFragment() {
    }

    /**
     * param1 is stored with putInt, so it must not be null; it becomes typeArg and then
     * transferType.
     */
    public static LoadTransferFragment newInstance(Integer param1, String param2) {
        LoadTransferFragment fragment = new LoadTransferFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            typeArg = getArguments().getInt(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without this cast, listener stays null.
        if (activity instanceof DashboardCallback) {
            listener = (DashboardCallback) activity;
        }
    }

    /**
     * Makes pos the current position and passes the row's entered quantity to the activity. It
     * then asks the activity to save, reset and refresh, in that order.
     */
    public void showRowDetails(int pos) {
        try {
            currentPosition = pos;
            listView.smoothScrollToPosition(pos);
            HashMap<String, String> row = rows.get(pos);
            String qty0 = row.get("EnteredQty");
            listener.showMessage(qty0);
            listener.onSave();
            listener.onReset();
            listener.onRefresh();
        } catch (Exception e) {
            FileLogger.logException("ProcessGroupExpand", e, getClass().getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_loadtranfer_tabchild_layout, container, false);
            // initViews sets rows, transferType and listView, which loadData relies on, so the
            // order matters. The root view is returned even if either step fails and logs.
            initViews();
            loadData();
        } catch (Exception e) {
            FileLogger.logException("onCreateView", e, this.getClass().getSimpleName());
        }
        return rootView;
    }

    public class LoadTransferRowHolder {
        public TextView codeText;
        public TextView descriptionText;
        public TextView enteredText;
        public TextView stockText;
        public ImageView icon;
        public LinearLayout container;
        public LinearLayout row;
    }

    public final void initViews() {
        try {
            rows = new ArrayList<>();
            imageView=rootView.findViewById(R.id.imageView2);
            itemsTextView=(TextView) rootView.findViewById(R.id.tvItems3);
            titleLayout=(LinearLayout) rootView.findViewById(R.id.linTitle);
            // If typeArg is null, unboxing it throws here; the catch logs the error, and listView
            // is never assigned.
            transferType = typeArg;
            listView = (ListView)rootView.findViewById(R.id.listLoadTransfer);
            // Clears the shared selection so that values from an earlier screen do not carry over.
            LoadTransferMainV1.selectedItemNumber = "";
            LoadTransferMainV1.selectedBatchCode  = "";
            // Switches the hosting activity's window to full-screen.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } catch (Exception e) {
            FileLogger.logException("initialize", e, getClass().getSimpleName());
        }
    }

    public final void loadData() {
        try {
            rows.clear();
            String itemDescriptionColumnName = "ItemDescription";
            String itemDescriptiontwoColumnName = "ItemDescriptionA";
            // ItemDescription is the primary description column when the language is unset, empty
            // or equal to the English label; otherwise ItemDescriptionA is primary. The other
            // column is the fallback.
            if (AppSettings.language != null && AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                itemDescriptionColumnName = "ItemDescriptionA";
                itemDescriptiontwoColumnName = "ItemDescription";
            }

            LoadTransferStore dbHelper = new LoadTransferStore(getActivity());
            Cursor cursor = null;
            // A type outside 2, 3, 4 and 12 leaves cursor null, which gives an empty list.
            if (this.transferType == 2) {
                cursor = dbHelper.getOffLoadAddItem();
            } else if (this.transferType == 3) {
                cursor = dbHelper.getAddOnAddItem();
            } else if (this.transferType == 4) {
                cursor = dbHelper.getDamageAddItem();
            } else if (this.transferType == 12) {
                cursor = dbHelper.getSpoilsAddItem();
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, String> item = new HashMap();
                        item.put("ItemNumber", cursor.getString(cursor.getColumnIndex("ItemNumber")));
                        String itemCodeValue = cursor.getString(cursor.getColumnIndex("ItemCode"));
                        item.put("ItemCode", itemCodeValue);
                        // A null or empty primary description falls back to the other column.
                        if (cursor.getString(cursor.getColumnIndex(itemDescriptionColumnName)) != null && cursor.getString(cursor.getColumnIndex(itemDescriptionColumnName)).length() != 0) {
                            item.put("ItemDescription", cursor.getString(cursor.getColumnIndex(itemDescriptionColumnName)));
                        } else {
                            item.put("ItemDescription", cursor.getString(cursor.getColumnIndex(itemDescriptiontwoColumnName)));
                        }

                        // The key ItemDescriptionA always receives the secondary column, so each
                        // map carries both descriptions whichever language is primary.
                        item.put("ItemDescriptionA", cursor.getString(cursor.getColumnIndex(itemDescriptiontwoColumnName)));
                        item.put("UnitsOfMeasure", cursor.getString(cursor.getColumnIndex("UnitsOfMeasure")));
                        item.put("EANNumber", cursor.getString(cursor.getColumnIndex("EANNumber")));
                        item.put("DefaultDebitPrice", cursor.getString(cursor.getColumnIndex("DefaultDebitPrice")));
                        item.put("Weight", cursor.getString(cursor.getColumnIndex("Weight")));
                        item.put("Volume", cursor.getString(cursor.getColumnIndex("Volume")));
                        item.put("StockQty", cursor.getString(cursor.getColumnIndex("StockQty")));
                        item.put("EnteredQty", cursor.getString(cursor.getColumnIndex("EnteredQty")));
                        rows.add(item);
                    } while(cursor.moveToNext());
                }

                cursor.close();
            }

            // This assigns the same list object, so setEnteredQuantity and isQuantityValid, which
            // go through these static lists, read and change the very rows the adapter shows.
            if (this.transferType == 2) {
                LoadTransferMainV1.offLoadItems = rows;
            } else if (this.transferType == 3) {
                LoadTransferMainV1.addOnItems = rows;
            } else if (this.transferType == 4) {
                LoadTransferMainV1.damagesItems = rows;
            } else if (this.transferType == 12) {
                LoadTransferMainV1.vanSpoilsItems = rows;
            }

            adapter = new LoadTransferAdapter(rows);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            FileLogger.logException("loadData", e, this.getClass().getSimpleName());
        }

    }

    /**
     * With three rows and currentPosition 0, a press moves to 1, scrolls there and selects it. At
     * the last row the position stays and that row is selected again. Starting from -1, the first
     * press only moves to 0, because the select step needs a position above 0.
     */
    public void moveDown() {
        try {
            if(currentPosition < rows.size()-1){
                currentPosition++;
            }
            if(currentPosition>0){
                listView.setSelectionFromTop(currentPosition, 0);
                listView.smoothScrollToPosition(currentPosition);
                selectRow(currentPosition);
            }
        } catch (Exception e) {
            FileLogger.logException("onBtnKeyPadDown", e, getClass().getSimpleName());
        }
    }

    /**
     * With three rows and currentPosition 2, a press moves to 1 and selects it. At row 0 the
     * position stays and row 0 is selected again. The select step is skipped while the position is
     * the last index, as in a one-row list.
     */
    public void moveUp() {
        try {
            if(currentPosition>0){
                currentPosition--;
            }
            if(currentPosition < rows.size()-1){
                if(currentPosition>-1){
                    listView.setSelectionFromTop(currentPosition, 0);
                    listView.smoothScrollToPosition(currentPosition);
                }
                selectRow(currentPosition);
            }
        } catch (Exception e) {
            FileLogger.logException("onBtnKeyPadUp", e, getClass().getSimpleName());
        }
    }

    /**
     * Finds row views by their generated container ids. A row that is not bound to a view gives
     * null from findViewById, and the exception that follows is ignored; getView reapplies the
     * highlight from selectedRow when that row is shown again.
     */
    public final void selectRow(int row) {
        try {
            if (this.selectedRow != -1) {
                try {
                    rootView.findViewById(this.selectedRow + this.rowIdBase + 2).setBackgroundDrawable(getResources().getDrawable(R.drawable.lstrow_readonly));
                } catch (Exception ignored) {
                }
            }

            try {
                rootView.findViewById(row + this.rowIdBase + 2).setBackgroundDrawable(getResources().getDrawable(R.drawable.lstrow_dullgreen));
            } catch (Exception ignored) {
            }

            // For row 3, for example, selectedQtyViewId becomes 4. The item number, code and
            // description, plus the entered quantity (stored in selectedBatchCode), are copied to
            // shared static fields.
            this.selectedRow = row;
            this.selectedQtyViewId = row + 1;
            this.selectedItemCode = rows.get(row).get("ItemCode");
            LoadTransferMainV1.selectedItemNumber = rows.get(row).get("ItemNumber");
            LoadTransferMainV1.selectedBatchCode=rows.get(row).get("EnteredQty");
            LoadTransferMainV1.selectedItemCode = rows.get(row).get("ItemCode");
            LoadTransferMainV1.selectedItemDescription = rows.get(row).get("ItemDescription");
            // This also sets currentPosition to this row and notifies the activity.
            showRowDetails(row);
        } catch (Exception e) {
            FileLogger.logException("performClickOperation", e, getClass().getSimpleName());
        }

    }

    /**
     * For value "5" with StockQty "10" on the current row, the check passes and the quantity view
     * shows the UOM-formatted 5. selectedBatchCode gets "5", and the shared map's EnteredQty gets
     * "5.0" from String.valueOf(f). A value above stock only shows the toast from isQuantityValid.
     */
    public void setEnteredQuantity(String value) {
        try {
            float f = AppUtils.convertStringToFloat(value);
            if (this.isQuantityValid(f)) {
                // The view is found by id, so this needs the selected row's view to be bound;
                // otherwise setText throws and nothing after it is written.
                TextView tv = (TextView)rootView.findViewById(this.selectedQtyViewId);
                tv.setText(UomHelper.getAutoUom(this.getActivity(), this.selectedItemCode, AppUtils.convertStringToDouble(value), false));
                LoadTransferMainV1.selectedBatchCode=value;
                // With no current row, the view text and selectedBatchCode still change, but no
                // map does.
                if (currentPosition > -1) {
                    if (this.transferType == 2) {
                        LoadTransferMainV1.offLoadItems.get(currentPosition).put("EnteredQty", String.valueOf(f));
                    } else if (this.transferType == 3) {
                        LoadTransferMainV1.addOnItems.get(currentPosition).put("EnteredQty", String.valueOf(f));
                    } else if (this.transferType == 4) {
                        LoadTransferMainV1.damagesItems.get(currentPosition).put("EnteredQty", String.valueOf(f));
                    } else if (this.transferType == 12) {
                        LoadTransferMainV1.vanSpoilsItems.get(currentPosition).put("EnteredQty", String.valueOf(f));
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.logException("setValue", e, this.getClass().getSimpleName());
        }

    }

    /**
     * Rejects only quantities strictly above the current row's StockQty: with stock 10, a value of
     * 10 passes and 10.5 fails with a toast. Any exception, for example an unknown type's empty
     * list or a position of -1, is logged and the quantity counts as valid.
     */
    public final boolean isQuantityValid(float f) {
        try {
            ArrayList<HashMap<String, String>> arr = new ArrayList();
            if (this.transferType == 2) {
                arr = LoadTransferMainV1.offLoadItems;
            } else if (this.transferType == 3) {
                arr = LoadTransferMainV1.addOnItems;
            } else if (this.transferType == 4) {
                arr = LoadTransferMainV1.damagesItems;
            } else if (this.transferType == 12) {
                arr = LoadTransferMainV1.vanSpoilsItems;
            }

            float limit = AppUtils.convertStringToFloat(arr.get(currentPosition).get("StockQty"));
            if (f > limit) {
                Toast.makeText(this.getActivity(), this.getString(R.string.Msg_LoadTransfer_Valid), Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (Exception e) {
            FileLogger.logException("validateQty", e, this.getClass().getSimpleName());
        }

        return true;
    }

    /**
     * Works over the list passed in, which is the fragment's own rows list; getItem returns the
     * row's map, and item ids are the positions.
     */
    public class LoadTransferAdapter extends BaseAdapter {
        public ArrayList<HashMap<String, String>> rows = new ArrayList<>();

        public LoadTransferAdapter(ArrayList<HashMap<String, String>> rows) {
            this.rows = rows;
        }

        @Override
        public int getCount() {
            return this.rows.size();
        }

        @Override
        public Object getItem(int i) {
            return this.rows.get(i);
        }

        @Override
        public long getItemId(int i) {
            return (long)i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            try {
                LoadTransferRowHolder holder;
                // Views are recycled, and each keeps its LoadTransferRowHolder in the tag, so the
                // child lookups run only on first inflation.
                if (view == null) {
                    holder = new LoadTransferRowHolder();
                    view = getActivity().getLayoutInflater().inflate(R.layout.load_transfer_child, null, true);
                    holder.codeText = (TextView)view.findViewById(R.id.tv1);
                    holder.descriptionText = (TextView)view.findViewById(R.id.tv2);
                    holder.enteredText = (TextView)view.findViewById(R.id.tv3);
                    holder.stockText = (TextView)view.findViewById(R.id.tv4);
                    holder.icon=view.findViewById(R.id.Image4);
                    holder.container = (LinearLayout)view.findViewById(R.id.llBase);
                    holder.row=(LinearLayout)view.findViewById(R.id.lstRow1);
                    view.setTag(holder);
                } else {
                    holder = (LoadTransferRowHolder)view.getTag();
                }

                if (holder != null) {
                        HashMap<String, String> row = this.rows.get(i);
                        holder.codeText.setText(row.get("ItemCode"));
                        holder.descriptionText.setText(row.get("ItemDescription"));
                        // Both quantities are shown through UomHelper for the row's item code, not
                        // as the raw strings in the map.
                        holder.enteredText.setText(UomHelper.getAutoUom(LoadTransferFragment.this.getActivity(), row.get("ItemCode"), AppUtils.convertStringToDouble(row.get("EnteredQty")), false));

                        holder.stockText.setText(UomHelper.getAutoUom(LoadTransferFragment.this.getActivity(), row.get("ItemCode"), AppUtils.convertStringToDouble(row.get("StockQty")), false));
                    // For type 3, the stock column and icon in each row are hidden, along with the
                    // matching header text and image. Weight sums of 2 on the row and title let
                    // the remaining columns fill the width.
                    if (transferType == 3) {
                        holder.row.setWeightSum(2);
                        titleLayout.setWeightSum(2);
                        holder.stockText.setVisibility(View.GONE);
                        itemsTextView.setVisibility(View.GONE);
                        holder.icon.setVisibility(View.GONE);
                        imageView.setVisibility(View.GONE);
                    }

                    // Ids are reassigned on every bind, so a recycled view takes the ids of the
                    // row it now shows, which are the ids selectRow and setEnteredQuantity look
                    // up.
                    holder.enteredText.setId(i + 1);
                    holder.container.setId(rowIdBase+ i + 2);
                    // Each bind attaches a new listener that captures position i. A click selects
                    // the row, rebinds the rows so the highlight follows selectedRow, and scrolls
                    // the row to the top.
                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            userClicked = true;
                            selectRow(i);
                            adapter.notifyDataSetChanged();
                            listView.setSelectionFromTop(i, 0);
                            listView.smoothScrollToPosition(i);
                        }
                    });
                    // The background is set on every bind so that a recycled view does not keep
                    // another row's highlight.
                    if (selectedRow == i) {
                        holder.container.setBackgroundDrawable(getResources().getDrawable(R.drawable.lstrow_dullgreen));
                    } else {
                        holder.container.setBackgroundDrawable(getResources().getDrawable(R.drawable.lstrow_readonly));
                    }
                }
            } catch (Exception e) {
                FileLogger.logException("getGroupView", e, LoadTransferAdapter.class.getSimpleName());
            }

            return view;
        }
    }
}
