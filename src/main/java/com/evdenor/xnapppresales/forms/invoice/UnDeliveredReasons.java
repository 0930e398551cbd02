/*
 * Lets the user record why an order was not delivered. A reason type, salesman or customer, chosen
 * in a single-choice dialog decides which reason list loadReasonItems shows, and tapping a reason
 * saves it and closes the screen. saveAndFinish writes the reason type and the chosen reason ID
 * either for every order in the ORDER_DATA bundle or, when no bundle is passed, for the single
 * order named by the intent's prefix, number and customer extras. reasonType is set by initialise
 * or by the dialog and read when saving.
 */
package com.evdenor.xnapppresales.forms.invoice;

import app.data.DbCommon;
import app.data.OrderDeliveryStatus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnapppresales.structures.UnDeliveredOrderData;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.ListViewAdapter;
import app.ui.ThrottledDialogClickListener;
import app.ui.ThrottledItemClickListener;

import app.util.AppUtils;
import app.util.FileLogger;

public class UnDeliveredReasons extends XnappBaseActivity {

    public ListView reasonList;
    public Button reasonButton;
    public String[] reasonTypes;
    public ArrayList<HashMap<String, String>> reasonItems;
    /**
     * "1" selects salesman reasons and "2" customer reasons; it stays "0" when neither applies,
     * and then no reason list is loaded.
     */
    public String reasonType = "0";
    /**
     * The reason passed in by the caller, used only to preselect a row; it is not the value that
     * gets saved.
     */
    public String reasonCode = "";
    /**
     * ID of the tapped reason, parsed from the Id column and written by saveAndFinish.
     */
    public int selectedReasonCode = 0;
    public int customerId = 0;
    public String orderPrefix = "";
    public String orderNo = "";
    /**
     * Used both as the intent extra key for the bundle and as the key of the parcelable list
     * inside it.
     */
    public static String EXTRA_ORDER_DATA = "ORDER_DATA";
    /**
     * Key to bind reason desc to listview
     */
    public String[] columnKeys = new String[]{"Desc", "Id"};
    /**
     * Column weights to set column width in listview
     */
    public float[] columnWeights = new float[]{3f, 3f};

    /**
     * Opens the type chooser with the entry matching the button text preselected, or the first
     * entry when nothing matches.
     */
    public void btnSpinnerReasonClick(View v) {
        try {
            if (reasonTypes == null)
                return;
            int selectedPosition = 0;
            for (int i = 0; i < reasonTypes.length; i++) {
                if (reasonTypes[i].equals(reasonButton.getText().toString()))
                    selectedPosition = i;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.LblText_Title_Select_ReasonType));
            builder.setSingleChoiceItems(reasonTypes, selectedPosition, new ThrottledDialogClickListener() {
                @Override
                public void onThrottledDialogClick(DialogInterface dialog, int item) {
                    reasonButton.setText(reasonTypes[item]);
                    reasonButton.setTag(reasonTypes[item]);
                    // Text matching neither label leaves reasonType unchanged. The list is
                    // reloaded with the caller's reasonCode, so its preselection still applies if
                    // it exists in the new list.
                    if (reasonButton.getText().toString().equals(getString(R.string.LblText_SalesmanReason)))
                        reasonType = "1";
                    else if (reasonButton.getText().toString().equals(getString(R.string.LblText_CustomerReason)))
                        reasonType = "2";
                    loadReasonItems(reasonType, reasonCode);
                    dialog.cancel();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();

        } catch (Exception e) {
            FileLogger.e("btnSpinnerReasonClick", e, getClass().getSimpleName());
        }
    }

    public final void initialise() {
        try {
            TextView customerName;
            reasonTypes = new String[]{getString(R.string.LblText_SalesmanReason), getString(R.string.LblText_CustomerReason)};
            reasonItems = new ArrayList<HashMap<String, String>>();
            reasonList = findViewById(R.id.listView_UnDeliveredReason);
            orderPrefix = getIntent().getStringExtra("Order_Prefx");
            orderNo = getIntent().getStringExtra("Order_No");
            String reason = getIntent().getStringExtra("Reason_Type");
            reasonCode = getIntent().getStringExtra("Reason_Code");
            // CustomerId arrives as a string, and a non-numeric value throws so the catch skips
            // the rest of initialise. Customer 0 hides the customer section instead of showing a
            // name.
            if (getIntent().getStringExtra("CustomerId") != null)
                customerId = Integer.valueOf(getIntent().getStringExtra("CustomerId"));
            if (customerId != 0) {
                customerName = findViewById(R.id.txtCustomerName);
                customerName.setText(getIntent().getStringExtra("CustomerName"));
            } else if (customerId == 0) {
                findViewById(R.id.linSearch).setVisibility(View.GONE);
            }
            reasonButton = findViewById(R.id.btnSpinnerReasonType);
            // A missing reason, the N/A label or the salesman label selects salesman reasons, and
            // the customer label selects customer reasons. Any other text leaves reasonType "0"
            // and the button text unset, so the list loads empty.
            if (reason != null && !reason.equals(getString(R.string.LblText_NA)) && !reason.equals(getString(R.string.LblText_SalesmanReason))) {
                if (reason.equals(getString(R.string.LblText_CustomerReason))) {
                    reasonType = "2";
                    reasonButton.setText(reasonTypes[1]);
                    reasonButton.setTag(reasonTypes[1]);
                }
            } else {
                reasonType = "1";
                reasonButton.setText(reasonTypes[0]);
                reasonButton.setTag(reasonTypes[0]);
            }
            loadReasonItems(reasonType, reasonCode);

        } catch (Exception e) {
            FileLogger.e("initialise", e, getClass().getSimpleName());
        }
    }

    /**
     * Rebuilds reasonItems for the given type and replaces the adapter; column 3 supplies the
     * description and column 0 the ID.
     */
    public final void loadReasonItems(String listType, String reasonCode) {
        Cursor cursor = null;
        try {
            reasonItems.clear();
            int selectedPosition = -1;
            if (listType.equals("1"))
                cursor = DbCommon.getReasonList(this, 52);
            else if (listType.equals("2"))
                cursor = DbCommon.getReasonList(this, 53);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, String> itemReasons = new HashMap<String, String>();
                        itemReasons.put(columnKeys[0], cursor.getString(3));
                        itemReasons.put(columnKeys[1], cursor.getString(0));
                        reasonItems.add(itemReasons);
                        // Preselection compares reasonCode with the description column, so the
                        // caller must pass the reason text. If several rows match, the last one
                        // wins, and -1 means no row is selected.
                        if (reasonCode != null && !reasonCode.equals("")) {
                            if (reasonCode.equals(cursor.getString(3))) {
                                selectedPosition = reasonItems.size() - 1;
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            ListViewAdapter adapter;
            adapter = new ListViewAdapter(this, R.layout.common_listview, columnKeys, reasonItems, columnWeights, (columnKeys.length - 1), selectedPosition);
            reasonList.setAdapter(adapter);
            reasonList.setOnItemClickListener(new ThrottledItemClickListener() {
                @Override
                public void onThrottledItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The Id string must parse as an integer; a tap saves at once, with no confirm
                    // step.
                    selectedReasonCode = Integer.valueOf(reasonItems.get(position).get(columnKeys[1]));
                    saveAndFinish();
                }
            });
        } catch (Exception e) {
            FileLogger.e("loadReasonSpinnerData", e, getClass().getSimpleName());
        }
    }

    public final void saveAndFinish() {
        try {
            OrderDeliveryStatus orderDeliveryStatus = new OrderDeliveryStatus(this);
            Bundle bundle = getIntent().getBundleExtra(EXTRA_ORDER_DATA);
            // The bundle path updates each order in the list with its own prefix, number and
            // customer ID. A bundle with no entries updates nothing, yet the screen still returns
            // RESULT_OK.
            if (bundle != null) {
                if (bundle.size()>0) {
                    ArrayList<UnDeliveredOrderData>  unDeliveredOrderList = bundle.getParcelableArrayList(EXTRA_ORDER_DATA);
                    for (int i=0;i<unDeliveredOrderList.size();i++)
                        orderDeliveryStatus.updateOrderDeliveryStatusReason(0, Integer.valueOf(reasonType), selectedReasonCode,
                                unDeliveredOrderList.get(i).getOrderPrefix(), unDeliveredOrderList.get(i).getOrderNo(), Integer.valueOf(unDeliveredOrderList.get(i).getCustomerId()));
                }
            } else
                orderDeliveryStatus.updateOrderDeliveryStatusReason(0, Integer.valueOf(reasonType), selectedReasonCode, orderPrefix, orderNo, customerId);

            Intent intent = new Intent();
            // Reason_Type goes back as a string and Reason_Code as an int, so callers must read
            // them with the matching getters.
            intent.putExtra("Reason_Type", reasonType);
            intent.putExtra("Reason_Code", selectedReasonCode);
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            FileLogger.e("btnDone", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            FileLogger.i("onCreate", this.getClass().getSimpleName(), 2, "NAV");
            // When this check returns true, the activity finishes before any layout is set; it
            // pairs with clearActivityLoaded in onDestroy.
            if (AppUtils.checkAndMarkActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.activity_un_delivered_reasons);

            setupToolbars(false, false, true,
                    false, false, new int[]{}, new int[]{},
                    getString(R.string.TitleText_UnDelivered_Reasons));
            initialise();
            FileLogger.i("UnDeliveredReasons - onCreate", this.getClass().getSimpleName(), 2, "NAV");
        } catch (Exception e) {
            FileLogger.e("onCreate", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "UnDeliveredOrder - onDestroy");
        super.onDestroy();
    }

    @Override
    public void onResume() {

        super.onResume();
        AppUtils.setLanguage(this);
    }
}
