/*
 * Lets the user pick a no-sale reason from a list and records it, then closes. loadViews reads the
 * intent extras that choose the mode and fills the list from DbCommon.getReasonList. A row click
 * stores the reason id in reasonId and calls submit at once. In unserviced mode submit updates
 * UnservicedStore for one customer or for every entry of UnservicedCustomer.customerList.
 * Otherwise it writes a transaction header of order type 4, sets the visit status through
 * updateVisitStatusByLocation and may open CapturePOD with request code 1, whose result
 * onActivityResult turns into finish. onCreate and onDestroy pair the loaded-mark calls of
 * AppUtils.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.CustomerQueries2;
import app.data.DbCommon;
import app.data.DbCreditControl;
import app.data.LocationConfig;
import app.data.OrderTransactionWriter;
import app.data.RouteControl;
import app.data.UnservicedStore;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.ListViewAdapter;
import app.ui.ThrottledDialogClickListener;
import app.ui.ThrottledItemClickListener;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

public class NoSales extends XnappBaseActivity
{
    /**
     * Rows for the list; each map holds the description under rowKeys[0] and the reason id, as
     * text, under rowKeys[1].
     */
    public ArrayList<HashMap<String, String>> reasons;
    /**
     * Reason picked by the last row click; it stays 0 until a row is clicked, and submit reads it,
     * so it must be set before submit runs.
     */
    public int reasonId = 0;
    /**
     * Map keys of a reason row: index 0 for the text shown, index 1 for the id that
     * populateReasons writes and the click handler reads.
     */
    public String[] rowKeys = new String[]
            {
                    "Desc",
                    "Id"
            };
    /**
     * Equal weights for the two columns passed to ListViewAdapter.
     */
    public float[] columnWeights = new float[]{3f, 3f};
    public ListView listView;
    /**
     * From the "CustomerId" extra, 0 when absent; in unserviced mode 0 means the reason applies to
     * every customer in UnservicedCustomer.customerList.
     */
    public int customerId;
    /**
     * From the "Unserviced" extra, false when absent; it chooses which of the two save paths
     * submit takes.
     */
    public boolean unserviced;

    /**
     * Extra key under which the caller passes its screen name; onKeyDown compares the value with
     * "ORDER_REQUEST_STATUS".
     */
    public static String callingScreenExtra = "CallingScreen";
    public String callingScreen = null;

    @Override
    public void onSwipeRight()
    {
        // Returns RESULT_CANCELED so the caller can tell that no reason was saved.
        setResult(RESULT_CANCELED);
        finish();
    }
    /**
     * Saves the selected no-sale reason, either for the unserviced customers or as a
     * no-sales transaction of the current customer.
     */
    public final void submit()
    {
        FileLogger.writeLog("btnDone", getClass().getSimpleName(), 2, "NAV");
        try
        {

            if (unserviced) {
                UnservicedStore repository = new UnservicedStore(this);
                // A nonzero id updates that single customer's record only.
                if (customerId != 0) {
                    repository.updateUnservicedByCustomer(customerId, reasonId);
                } else {
                    // Collects the ids of all listed customers. Each "CustomerID" value is text
                    // parsed with Integer.valueOf, so a non-numeric value throws into the catch
                    // below before updateUnservicedAll runs, and nothing is saved.
                    ArrayList<Integer> customerIds = new ArrayList<>();
                    for (int index = 0; index < UnservicedCustomer.customerList.size(); index++) {
                        HashMap<String, String> customer = new HashMap<>();
                        customer = UnservicedCustomer.customerList.get(index);
                        customerIds.add(Integer.valueOf(customer.get("CustomerID")));
                    }
                    repository.updateUnservicedAll(customerIds, reasonId);
                }
                // Only this path sets RESULT_OK, with an empty Intent, before closing.
                setResult(RESULT_OK, new Intent());
                finish();
            } else {

                OrderTransactionWriter orderWriter = new OrderTransactionWriter(this);
                orderWriter.setOrderType(4);
                orderWriter.setDivisionId(DbCreditControl.getDivisionId());

                // The reason id is stored as its decimal text, e.g. reasonId 7 becomes "7".
                orderWriter.setNoSaleReasonCode(String.valueOf(reasonId));
                // The header is written before the status update and before startCapturePod, which
                // passes OrderTransactionWriter.getCurrentTransactionKey() to CapturePOD.
                orderWriter.insertTransactionHeader( CustomerSession.getCustomerId());
                //update Customer status
                updateVisitStatusByLocation();

                Toast.makeText(this, getString(R.string.Msg_UpdateSuccess), Toast.LENGTH_SHORT).show();


                // presales routes may capture a signature after the no-sale
                if (RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 11)
                {
                    // Mode 1 asks first, mode 2 opens CapturePOD without asking, and any other
                    // value closes the screen.
                    if (AppSettings.signatureCaptureMode == 1)
                    {
                        AlertDialog dialog = null;
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                        alertDialogBuilder.setTitle(getString(R.string.Msg_Prompt));
                        // The dialog is not cancelable, so it closes only through Yes or No.
                        alertDialogBuilder
                                .setMessage(getString(R.string.Msg_DoYouWantTakeSignature))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener()
                                {
                                    @Override
                                    public void onThrottledDialogClick(DialogInterface dialog, int id)
                                    {
                                        startCapturePod();
                                    }
                                })
                                .setNegativeButton(getString(R.string.Msg_No), new ThrottledDialogClickListener()
                                {
                                    @Override
                                    public void onThrottledDialogClick(DialogInterface dialog, int id)
                                    {
                                        // Closes the dialog and the screen without a signature.
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                        dialog = alertDialogBuilder.create();
                        dialog.show();
                    } else if (AppSettings.signatureCaptureMode == 2)
                    {
                        startCapturePod();
                    }
                    else
                    {
                        finish();
                    }
                }
                else
                {
                    //return to previous screen
                    finish();
                }
            }
        }
        catch(Exception e)
        {
            // A failure anywhere above is only logged. The screen stays open, and steps already
            // done, such as the header insert, are not undone.
            FileLogger.logException("btnDone", e, getClass().getSimpleName());
        }
    }
    /**
     * Method called to initialize all components and objects of current screen.
     */
    public final void loadViews()
    {
        try
        {
            // Reset on each call, so reasons does not keep rows from an earlier load.
            reasons = new ArrayList<HashMap<String, String>>();
            listView = (ListView) findViewById(R.id.listView_NoSales);

            customerId = getIntent().getIntExtra("CustomerId", 0);
            unserviced = getIntent().getBooleanExtra("Unserviced", false);
            // Read only when present; otherwise callingScreen stays null and onKeyDown then lets
            // the back key close the screen.
            if (getIntent().getStringExtra(callingScreenExtra) != null) {
                callingScreen = getIntent().getStringExtra(callingScreenExtra);
            }

            //load customer name into descriptive text
            TextView customerNameText = (TextView) findViewById(R.id.txtCustomerName);
            // The name comes from the session customer normally and from the "CustomerName" extra
            // for one unserviced customer. The view is hidden when all unserviced customers are
            // targeted.
            if (!unserviced) {
              customerNameText.setText(CustomerSession.getCustomerName());
            } else {
                if (customerId == 0)
                    customerNameText.setVisibility(View.GONE);
                else {
                    String customerName = getIntent().getStringExtra("CustomerName");
                    customerNameText.setText(customerName);
                }
            }

            // Reasons of list type 6 feed the list; populateReasons reads columns 0 and 3 of this
            // cursor.
            Cursor data = DbCommon.getReasonList(this, 6);
            populateReasons(data);
        }
        catch(Exception e)
        {
            FileLogger.logException("initialize", e, getClass().getSimpleName());
        }
    }
    public final void populateReasons(Cursor data)
    {
        try
        {
            // An empty cursor adds no rows, but the adapter and click handler are still set, so
            // the list shows empty.
            if (data.moveToFirst())
            {
                do
                {
                    HashMap<String, String> item = new HashMap<String, String>();
                    // Column 3 is shown as text and column 0 is kept as the id.
                    item.put(rowKeys[0], data.getString(3));
                    item.put(rowKeys[1], data.getString(0));
                    reasons.add(item);
                }
                while (data.moveToNext());
                data.close();
            }
            listView.setAdapter(new ListViewAdapter(this, R.layout.common_listview, rowKeys,
                    reasons, columnWeights, rowKeys.length - 1, -1));
            listView.setOnItemClickListener(new ThrottledItemClickListener()
            {
                @Override
                public void onThrottledItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // The stored id text is parsed and the save starts immediately on the click;
                    // there is no separate confirm step.
                    reasonId = Integer.valueOf(reasons.get(position).get(rowKeys[1]));
                    submit();
                }
            });
        }
        catch(Exception e)
        {
            FileLogger.logException("loadReasonSpinnerData", e, getClass().getSimpleName());
        }
    }
    /**
     * Called by submit() to update the customer status. When the geo check is enabled and the
     * customer has geo codes, the distance between the customer location and the check-in
     * location decides the status; otherwise the status is set to 2.
     */
    public final void updateVisitStatusByLocation()
    {
        CustomerQueries2 customerQuery = new CustomerQueries2(this);
        double customerGeoCodeY = 0.0, customerGeoCodeX = 0.0, CheckInGeoCodeX = 0.0, CheckInGeoCodeY = 0.0;
        //get customer check-in geo code details
        Cursor cursor = customerQuery.getCustomerGeoCode(CustomerSession.getCustomerId());
        // Check-in coordinates stay 0.0 when the query returns null or no row.
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                CheckInGeoCodeX = cursor.getDouble(cursor.getColumnIndex("StartGeoCodeX"));
                CheckInGeoCodeY = cursor.getDouble(cursor.getColumnIndex("StartGeoCodeY"));
            }
            cursor.close();
        }

        if (AppSettings.geoFenceCheck == 1)
        {
            // A customer with either coordinate at 0 counts as having no geo code and gets status
            // 2 without a distance check.
            if (CustomerSession.getGeoCodeY() == 0 || CustomerSession.getGeoCodeX() == 0)
            {
                customerQuery.updateCustomerStatus(CustomerSession.getCustomerId(), 2);
            }
            else
            {
                customerGeoCodeX = CustomerSession.getGeoCodeX();
                customerGeoCodeY = CustomerSession.getGeoCodeY();

                float[] distResult = new float[3];
                // Y is passed as latitude and X as longitude, and distResult[0] receives the
                // distance in meters. Example with a geo radius of 100: a distance of 150 gives
                // status 2, 80 gives status 4, and exactly 0 also gives status 4.
                Location.distanceBetween(customerGeoCodeY, customerGeoCodeX, CheckInGeoCodeY, CheckInGeoCodeX, distResult);
                if (distResult[0] != 0 && distResult[0] > LocationConfig.getGeoRadius())
                //check-in location lies outside the geo fenced radius
                {
                    customerQuery.updateCustomerStatus(CustomerSession.getCustomerId(), 2);
                }
                else
                {
                    customerQuery.updateCustomerStatus(CustomerSession.getCustomerId(), 4);
                }
            }
        }
        else
        {
            customerQuery.updateCustomerStatus(CustomerSession.getCustomerId(), 2);
        }
    }
    /**
     * Opens CapturePOD with request code 1, the code onActivityResult checks, and tells it the
     * caller is "NoSales" along with the current transaction key. A launch failure is only logged,
     * and the screen stays open.
     */
    public final void startCapturePod()
    {
        try {
            //launch POD
            Intent newCapturePodIntent = new Intent(this, CapturePOD.class);
            //tell capture POD we're calling from "NoSales"
            newCapturePodIntent.putExtra(CapturePOD.callingClassKey, "NoSales");
            newCapturePodIntent.putExtra("com.evdenor.xnapppresales.intentdata.transactionkey", OrderTransactionWriter.getCurrentTransactionKey());
            CommonMethodsV2.launchPendingIntent(this, newCapturePodIntent, 1);
        } catch (Exception e) {
            FileLogger.logException("startCapturePOD", e, getClass().getSimpleName());
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes on OK from request 1 or on RESULT_CANCELED from any request; other results keep
        // the screen open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        } else if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    /**
     * Default activity life cycle callback method implementation.
     * @param savedInstanceState Saved bundle that was placed by system in case of system kills the activity for other
     * processes while this activity remains minimized.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            FileLogger.writeLog("onCreate", getClass().getSimpleName(), 2, "NAV");

            // When the helper reports true, the screen closes before any layout or data is loaded;
            // onDestroy clears the mark through AppUtils.clearActivityLoaded.
            if(AppUtils.checkAndMarkActivityLoaded(this))
            {
                finish();
                return;
            }
            setContentView(R.layout.no_sales);

           int arrId[] = new int[]{};
            int arrIdMI[] = new int[]{};
            String sTitle = getString(R.string.TitleText_NoSales);
            setupToolbars(false, false, true, false, false, arrId, arrIdMI, sTitle);

            // loadViews needs the layout set above, since it looks up the list and name views.
            loadViews();
            FileLogger.writeLog("NoSales - onCreate", getClass().getSimpleName(), 2, "NAV");
        }
        catch(Exception e)
        {
            FileLogger.logException("onCreate", e, getClass().getSimpleName());
        }
    }
    @Override
    public void onDestroy()
    {
        AppUtils.clearActivityLoaded(this, "Nosales - onDestroy");
        super.onDestroy();
    }
    /**
     * Default activity life cycle callback method implementation for system key events.
     * this method is customized to allow only back key for exiting the current screen.
     * @param keyCode Value of key pressed.
     * @param event Event for key pressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        FileLogger.writeLog("onKeyDown", getClass().getSimpleName(), 2, "NAV");
        // Only the first back press is handled, and it is consumed either way. When the screen was
        // opened from "ORDER_REQUEST_STATUS" (compared ignoring case), it stays open with a
        // prompt.
        if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            if (callingScreen != null && callingScreen.equalsIgnoreCase("ORDER_REQUEST_STATUS")) {
                //ok, dont back out, prompt to select a reason
                AppUtils.showAlertDialog(this, getString(R.string.Msg_Prompt), getString(R.string.Msg_NoSalesReasonMandatory));
            } else {
                finish();
            }

            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the language setting on every return to the screen.
        AppUtils.setLanguage(this);
    }
}
