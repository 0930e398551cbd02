/*
 * Checks the free-goods lines of one order document for shortfalls, where ordered quantity exceeds
 * fulfilled quantity, and decides between showing them and going straight to order taking.
 * onCreate reads the customer, document, status and transaction key from the intent, then calls
 * isFreeGoodsDeficit. For status 4 or 5 with a shortfall, it fills the list through
 * loadDeficitDetails and DeficitAdapter; otherwise, for status 1, 4 or 5, it calls
 * startOrderTakingActivity at once. The Next menu item launches order taking in free-goods mode.
 * onActivityResult then either sends the user to NoSales or closes this screen, depending on
 * transactions and hasDeficit.
 */
package com.evdenor.xnapppresales.forms.orderrequest;

import app.data.RouteConfig;
import app.data.DbCommon;
import app.data.CustomerSession;
import app.data.OrderTransaction;
import app.data.RouteControl;
import app.data.VisitSession;
import app.data.CustomerQueries2;
import app.order.OrderRepository;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.NoSales;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.UomHelper;

public class FreeGoodsDeficit extends XnappBaseActivity {
    /**
     * Values from the starting intent, set in onCreate and reused by every later step; missing int
     * extras default to 0.
     */
    public int iCustomerID, iRequestStatus, iTransactionKey;
    public String strDocumentNo;
    public ListView lstView;
    /**
     * Rows filled by loadDeficitDetails; getView also reads this list directly by position.
     */
    public ArrayList<DeficitItem> deficitItems = new ArrayList<DeficitItem>();
    /**
     * Set by the DeficitAdapter constructor to the list it is given; getCount reads it.
     */
    public ArrayList<DeficitItem> adapterItems;
    /**
     * Result of isFreeGoodsDeficit at creation. onActivityResult uses it to decide whether a
     * cancelled order taking also closes this screen.
     */
    public boolean hasDeficit;

    /**
     * One free-goods line. The quantities stay as the raw cursor strings, while the amount fields
     * hold the UomHelper text that the rows display.
     */
    public class DeficitItem {
        public String itemCode, itemDescription, orderQuantity, fulfillQuantity, orderAmount, fulfillAmount;

        public String getFulfillAmount() {
            return fulfillAmount;
        }

        public String getFulfillQuantity() {
            return fulfillQuantity;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public String getItemDescription() {
            return itemDescription;
        }

        public String getItemCode() {
            return itemCode;
        }

        public String getOrderQuantity() {
            return orderQuantity;
        }

        public void setFulfillAmount(String fulfillAmount) {
            this.fulfillAmount = fulfillAmount;
        }

        public void setFulfillQuantity(String fulfillQuantity) {
            this.fulfillQuantity = fulfillQuantity;
        }

        public void setOrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
        }

        public void setItemDescription(String itemDescription) {
            this.itemDescription = itemDescription;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public void setOrderQuantity(String orderQuantity) {
            this.orderQuantity = orderQuantity;
        }
    }

    public class ViewHolder {
        public TextView itemCodeView;
        public TextView orderQtyView;
        public TextView fulfillQtyView;
        public TextView descriptionView;
    }

    /**
     * Returns true only for the Next item. Any other item returns false, leaving it to other
     * handling, and an exception is logged and reported as handled.
     */
    @Override
    public boolean onCustomMenuItemClick(MenuItem mi) {
        try {
            switch (mi.getItemId()) {
                case R.id.item_next:
                    onNextClicked();
                    return true;
            }
            return false;
        } catch (Exception ex) {
            FileLogger.logException("onOptionsItemSelected2", ex, this.getClass()
                    .getSimpleName());
        }

        return true;
    }

    /**
     * Must run before loadDeficitDetails, which sets the adapter on lstView.
     */
    public final void initListView() {
        try {
            lstView = (ListView) findViewById(R.id.listViewfreegoodsdeficit);
        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Scans every free-goods row and returns true if any row has OrderQuantity greater than
     * FulfillQuantity; for example, rows (10, 10) and (5, 3) give true. A null or empty cursor
     * gives false, and an exception returns whatever was found before it. The cursor is closed in
     * finally.
     */
    public boolean isFreeGoodsDeficit(int icustomerID, String strDocumentNo) {
        Cursor crsItems = null;
        OrderRepository hepler = new OrderRepository(this);
        boolean isFGDeficit = false;

        try {
            crsItems = hepler.getFreeGoodsItems(icustomerID, strDocumentNo);

            if (crsItems != null) {
                if (crsItems.moveToFirst()) {
                    do {
                        if (crsItems.getFloat(crsItems.getColumnIndex("OrderQuantity")) > crsItems.getFloat(crsItems.getColumnIndex("FulfillQuantity"))) {
                            isFGDeficit = true;
                        }
                    } while (crsItems.moveToNext());
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("isFreeGoodsDeficit", ex, this.getClass().getSimpleName());
        } finally {
            if (crsItems != null && !crsItems.isClosed())
                crsItems.close();
        }

        return isFGDeficit;
    }

    /**
     * Builds one DeficitItem per free-goods row, including rows without a shortfall, and sets the
     * adapter once the cursor is exhausted. Quantities are parsed as doubles for UomHelper. A
     * value that fails to parse throws, is logged, and stops loading before the adapter is set.
     * Rows are appended to deficitItems without clearing it first.
     */
    public final void loadDeficitDetails() {
        try {
            OrderRepository hepler = new OrderRepository(this);
            Cursor crsItems = hepler.getFreeGoodsItems(iCustomerID, strDocumentNo);

            if (crsItems != null) {
                if (crsItems.moveToFirst()) {
                    do {
                        DeficitItem deficitItem = new DeficitItem();

                        String strItemCode = crsItems.getString(crsItems.getColumnIndex("ItemCode"));
                        double dOrderQuantity = Double.parseDouble(crsItems.getString(crsItems.getColumnIndex("OrderQuantity")));
                        double dFulfillQuantity = Double.parseDouble(crsItems.getString(crsItems.getColumnIndex("FulfillQuantity")));

                        deficitItem.setItemCode(strItemCode);
                        deficitItem.setItemDescription(crsItems.getString(crsItems.getColumnIndex("ItemDescription")));
                        deficitItem.setOrderQuantity(crsItems.getString(crsItems.getColumnIndex("OrderQuantity")));
                        deficitItem.setFulfillQuantity(crsItems.getString(crsItems.getColumnIndex("FulfillQuantity")));
                        deficitItem.setOrderAmount(UomHelper.getAutoUomWithQty(this,strItemCode,4,dOrderQuantity,true));
                        deficitItem.setFulfillAmount(UomHelper.getAutoUomWithQty(this,strItemCode,4,dFulfillQuantity,true));

                        deficitItems.add(deficitItem);
                    } while (crsItems.moveToNext());
                }

                crsItems.close();
                lstView.setAdapter(new DeficitAdapter(this, R.layout.freegoodsdeficit_row, deficitItems));
            }
        } catch (Exception ex) {
            FileLogger.logException("loadFreeGoodsDeficitDetails", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * List adapter over the deficit rows; it reuses rows through ViewHolder tags.
     */
    public class DeficitAdapter extends BaseAdapter {
        public int iLayoutResourceId;

        public DeficitAdapter(Context context, int layoutResourceId, ArrayList<DeficitItem> deficitItems) {
            adapterItems = deficitItems;
            iLayoutResourceId = layoutResourceId;
        }

        @Override
        public int getCount() {
            return adapterItems.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View row = view;
            ViewHolder holder = null;
            DeficitItem objItem = deficitItems.get(i);

            try {
                if (row == null) {
                    holder = new ViewHolder();
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    row = inflater.inflate(iLayoutResourceId, null);
                    holder.itemCodeView = (TextView) row.findViewById(R.id.tvItemCode);
                    holder.orderQtyView = (TextView) row.findViewById(R.id.tvOrderQty);
                    holder.fulfillQtyView = (TextView) row.findViewById(R.id.tvFullFillQty);
                    holder.descriptionView = (TextView) row.findViewById(R.id.tvItemDescription);
                    row.setTag(holder);
                } else
                    holder = (ViewHolder) row.getTag();

                if (holder != null) {
                    // Here the quantities must parse as numbers. A value that does not parse throws,
                    // is caught and logged, and leaves this row's text and colour as they were.
                    double iOrderQuantity = Double.parseDouble(objItem.getOrderQuantity());
                    double iFulfillQuantity = Double.parseDouble(objItem.getFulfillQuantity());

                    holder.itemCodeView.setText(objItem.getItemCode());
                    holder.descriptionView.setText(objItem.getItemDescription());
                    // The quantity columns show the UomHelper amount text, while the raw
                    // quantities only choose the row colour.
                    holder.orderQtyView.setText(objItem.getOrderAmount());
                    holder.fulfillQtyView.setText(objItem.getFulfillAmount());

                    // Shortfall rows get a red background and others white. Setting white
                    // explicitly matters because a recycled row may still carry red from its
                    // earlier use; for example, order 10 and fulfil 7 gives red, while 7 and 7
                    // gives white.
                    if (iOrderQuantity > iFulfillQuantity)
                        row.setBackgroundColor(Color.parseColor("#F78181"));
                    else
                        row.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
            } catch (Exception ex) {
                FileLogger.logException("getView", ex, DeficitAdapter.class.getSimpleName());
            }

            return row;
        }
    }

    /**
     * Next always starts order taking in free-goods mode, whatever the request status.
     */
    public void onNextClicked() {
        try {
            startOrderTakingActivity(true);
        } catch (Exception ex) {
            FileLogger.logException("btnNext", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Prepares shared session state before launching: the route year and default delivery date on
     * OrderTransaction, the customer's details, the customer's highest visit key, and the
     * division. It then builds the order-taking intent and starts it with request code 1, which
     * onActivityResult checks.
     */
    public final void startOrderTakingActivity(boolean isFreeGoods) {
    	FileLogger.writeLog("FreeGoodsDeficit startOrderTakingActivity:", this.getClass()
				.getSimpleName(), 2, "NAV");
        OrderTransaction.noOpShort((short) RouteControl.getRouteYear());
        OrderTransaction.setDeliveryDate(RouteControl.getDefaultDelDate());
        CustomerSession customerSession = new CustomerSession(this);
        customerSession.loadCustomerDetails(iCustomerID);
        OrderTransaction.noOpText(CustomerSession.getCustomerCode());

        CustomerQueries2 addressHelper = new CustomerQueries2(this);
        VisitSession.setVisitKey(addressHelper.getMaxVisitKeyByCustomer(iCustomerID));
        DbCommon.setDivisionID(iCustomerID, this);

        FileLogger.writeLog("FreeGoodsDeficit visit key set :"+VisitSession.getVisitKey(), this.getClass()
				.getSimpleName(), 2, "NAV");

        
        FileLogger.writeLog("FreeGoodsDeficit icustomerid :"+iCustomerID, this.getClass()
				.getSimpleName(), 2, "NAV");

        FileLogger.writeLog("FreeGoodsDeficit strDocumentNo :"+strDocumentNo, this.getClass()
				.getSimpleName(), 2, "NAV");

        FileLogger.writeLog("FreeGoodsDeficit isFreeGoods :"+isFreeGoods, this.getClass()
				.getSimpleName(), 2, "NAV");

        FileLogger.writeLog("FreeGoodsDeficit iTransactionKey :"+iTransactionKey, this.getClass()
				.getSimpleName(), 2, "NAV");
        Intent orderTakingIntent;
        int iOrderTakingV2 = RouteConfig.getParamInt329();

        if (iOrderTakingV2 == 0) {
            orderTakingIntent = new Intent(this, OrderTakingV2.class);
        }
        else
        {
            orderTakingIntent = new Intent(this, OrderTakingV2.class);
        }

        // Every launch carries order type 2, the previous transaction key and the document number.
        orderTakingIntent.putExtra("OrderType", 2);
        orderTakingIntent.putExtra("PrevTransactionKey", iTransactionKey);
        orderTakingIntent.putExtra("DocumentNo",strDocumentNo);

        // Extras depend on the path. Free-goods mode adds FullFillValue true with the free-goods
        // flag, customer, internal document number and status. Status 1 sends FullFillValue false
        // only, and any other status sends FullFillValue true with the status; for example, status
        // 4 without a shortfall reaches the last branch.
        if (isFreeGoods) {
            orderTakingIntent.putExtra("FullFillValue", true);
            orderTakingIntent.putExtra("freeGoods", true);
            orderTakingIntent.putExtra("CustomerID", iCustomerID);
            orderTakingIntent.putExtra("InternalDocumentNo",strDocumentNo);
            orderTakingIntent.putExtra("RequestStatus", iRequestStatus);
        } else if (iRequestStatus == 1) {
            orderTakingIntent.putExtra("FullFillValue", false);
        } else {
            orderTakingIntent.putExtra("FullFillValue", true);
            orderTakingIntent.putExtra("RequestStatus", iRequestStatus);
        }

        CommonMethodsV2.launchPendingIntent(this,
                orderTakingIntent, 1);
    }

    /**
     * Handles only request code 1 from order taking. If the customer has no transactions, NoSales
     * is opened with this flow as its calling screen and this screen closes. Otherwise the screen
     * closes on RESULT_OK, or on RESULT_CANCELED when there was no shortfall, because no list was
     * loaded. A cancel with a shortfall keeps the list open for another try.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (!DbCommon.hasTransactions(this, iCustomerID)) {
                // Reloads customer details and the visit key before NoSales starts, in the same
                // way startOrderTakingActivity does.
                CustomerSession customerSession = new CustomerSession(this);
                customerSession.loadCustomerDetails(iCustomerID);
                CustomerQueries2 addressHelper = new CustomerQueries2(this);
                VisitSession.setVisitKey(addressHelper.getMaxVisitKeyByCustomer(iCustomerID));
                Intent noSalesIntent = new Intent(this, NoSales.class);
                noSalesIntent.putExtra(NoSales.callingScreenExtra, "ORDER_REQUEST_STATUS");
                CommonMethodsV2.launchPendingIntent( this, noSalesIntent, 0);

                finish();
            } else if (resultCode == RESULT_OK || (resultCode == RESULT_CANCELED && !hasDeficit)) {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // When the check returns true, the screen closes at once and skips all setup;
            // onDestroy clears the mark set here.
            if (AppUtils.checkAndMarkActivityLoaded(this)) {
                finish();
                return;
            }
			FileLogger.writeLog(
					"FreeGoodsDeficit oncreate:", this.getClass().getSimpleName(),
					2, "NAV");
            setContentView(R.layout.freegoodsdeficit);
            setupToolbars(true,false,true,false,false,new int[]{R.id.item_next},null,getString(R.string.FreeGoodsDeficit_Title));
            initListView();

            // The intent extras are read only after initListView, and they must be set before the
            // deficit check that uses them.
            iCustomerID = this.getIntent().getIntExtra("CustomerID", 0);
            strDocumentNo = this.getIntent().getStringExtra("DocumentNo");
            iRequestStatus = this.getIntent().getIntExtra("RequestStatus", 0);
            iTransactionKey = this.getIntent().getIntExtra("TransactionKey", 0);

            hasDeficit = isFreeGoodsDeficit(iCustomerID, strDocumentNo);

            // Status 4 or 5 with a shortfall shows the list and waits for Next. Status 1, 4 or 5
            // without a shortfall goes straight to order taking, not in free-goods mode. Any other
            // status leaves the empty list on screen.
            if ((iRequestStatus == 4 || iRequestStatus == 5) && hasDeficit) {
                loadDeficitDetails();
            } else if (iRequestStatus == 1 ||
                    iRequestStatus == 4 ||
                    iRequestStatus == 5) {
                startOrderTakingActivity(false);
            }
        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, this.getClass().getSimpleName());
        }

    }

    @Override
    public void onDestroy() {
        // Clears the mark set by checkAndMarkActivityLoaded in onCreate.
        AppUtils.clearActivityLoaded(this, "FreeGoodsDeficit - onDestroy");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the app language each time the screen returns to the foreground.
        AppUtils.setLanguage(this);
    }
}
