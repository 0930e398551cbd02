package com.evdenor.xnapppresales.forms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.data.AppStartup;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.OrderTransaction;
import app.data.RouteConfig;
import app.data.TaxCalculator;
import app.model.OrderModels;
import app.model.PreOrderStore;
import app.ui.BaseExpandableAdapter;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.Flags;
import app.util.UomHelper;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnappsales.ulph.R;
import java.util.ArrayList;

public class OrderTakingV2 extends TransactionBaseV2 {

    public OrderTransaction lineAdapter;
    public Button actionButton;
    public Button actionButton2;
    /**
     * These static fields are shared by every instance of this screen and, by Java rules, outlive
     * any single instance for as long as the class stays loaded.
     */
    public static ArrayList<OrderModels.CapQuota> capQuotas;
    public static ArrayList<PreOrderStore.PreOrderLine> cartLines = new ArrayList<>();
    public static boolean preOrder;
    public int orderId = -1;
    public static boolean autoSaveEnabled = false;
    public static int orderType;
    public int itemCount = 0;
    public int documentId;
    public ArrayList<String> itemCodes;
    public boolean includeAll = false;
    public boolean isSavedOrder = false;
    public int poDoc = 0;
    public Button unitButton2 = null;
    public String deviceName = "Barcode Scanner";
    public int orderStatus = 0;
    public int pendingQuantity = 0;
    public int pendingIndex = 0;
    public String filterText = "";
    public String scannedBarcode = "";
    public String lastBarcode = "";

    public final ArrayList<String> cycleItems = new ArrayList<>();
    public int cycleIndex = 0;
    public int lastSelectedPosition = -1;
    public String searchBarcode = "";

    public class GroupAdapter extends BaseExpandableAdapter {

        /**
         * Binds one item row of the expandable order list. A recycled view keeps its ViewHolder in
         * its tag, so the view lookups below run only when a row is first inflated. Settings are
         * read on every bind because a recycled view still carries whatever visibility its
         * previous item left behind.
         */
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public View getGroupView(final int groupPosition, final boolean isExpanded, View view, final ViewGroup parent) {
            try {
                final ViewHolder holder;
                final OrderModels.OrderLine2 item;
                if (view == null) {
                    holder = new ViewHolder();
                    // The row is inflated without a parent; the list attaches it to the group it
                    // is returned for.
                    LayoutInflater inflater = (LayoutInflater) OrderTakingV2.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.order_taking_main_v2, null);
                    holder.orderTakenImage = (ImageView) view.findViewById(R.id.imgOrderTaken);
                    holder.trendImage = (ImageView) view.findViewById(R.id.imgTrend);
                    holder.soAchievedImage = (ImageView) view.findViewById(R.id.imgSOAchieved);
                    holder.whStockValue = (TextView) view.findViewById(R.id.tvWHStock);
                    holder.custStockValue = (TextView) view.findViewById(R.id.tvCustStock);
                    holder.custStockLayout = (LinearLayout) view.findViewById(R.id.llCustStock);
                    holder.custStockSeparator = (LinearLayout) view.findViewById(R.id.llCustStockSeparator);
                    holder.lagValue = (TextView) view.findViewById(R.id.tvLag);
                    holder.lagLayout = (LinearLayout) view.findViewById(R.id.llLag);
                    holder.lagSeparator = (LinearLayout) view.findViewById(R.id.llLagSeparator);
                    holder.lagTitle = (TextView) view.findViewById(R.id.tvLagTitle);
                    holder.unitPriceValue = (TextView) view.findViewById(R.id.tvUnitPrice);
                    holder.rspValue = (TextView) view.findViewById(R.id.tvRSP);
                    holder.rspTitle = (TextView) view.findViewById(R.id.tvRSPTitle);
                    holder.rspBorder = (LinearLayout) view.findViewById(R.id.llRSPBoarder);
                    holder.avgSalesValue = (TextView) view.findViewById(R.id.tvAvgSales);
                    holder.shelfLocation = (TextView) view.findViewById(R.id.tvShelfLocation);
                    holder.endCapLocation = (TextView) view.findViewById(R.id.tvEndCapLocation);
                    holder.displayLocation = (TextView) view.findViewById(R.id.tvDisplayLocation);
                    holder.storeLocation = (TextView) view.findViewById(R.id.tvStoreLocation);
                    holder.shelfLocationTitle = (TextView) view.findViewById(R.id.tvShelfLocationTitle);
                    holder.endCapLocationTitle = (TextView) view.findViewById(R.id.tvEndCapLocationTitle);
                    holder.displayLocationTitle = (TextView) view.findViewById(R.id.tvDisplayLocationTitle);
                    holder.storeLocationTitle = (TextView) view.findViewById(R.id.tvStoreLocationTitle);
                    holder.stockStatusImage = (ImageView) view.findViewById(R.id.imgStockStatus);
                    holder.fullFillLayout = (LinearLayout) view.findViewById(R.id.llFullFill);
                    holder.avgSalesLayout = (LinearLayout) view.findViewById(R.id.llAvgSales);
                    holder.inclvTaxLpatLayout = (LinearLayout) view.findViewById(R.id.llInclvTaxLPAT);
                    holder.fullFillValue = (TextView) view.findViewById(R.id.tvFullFillValue);
                    holder.fullFillTitle = (TextView) view.findViewById(R.id.tvFullFillTitle);
                    holder.fullFillBorder = (LinearLayout) view.findViewById(R.id.llFullFillBoarder);
                    holder.itemDesc = (TextView) view.findViewById(R.id.tvItemDesc);
                    holder.itemCode = (TextView) view.findViewById(R.id.tvItemCode);
                    holder.orderSo = (TextView) view.findViewById(R.id.tvOrderSO);
                    holder.orderQty = (TextView) view.findViewById(R.id.tvOrderQty);
                    holder.orderValue = (TextView) view.findViewById(R.id.tvOrderValue);
                    holder.promoIcon = (ImageView) view.findViewById(R.id.imgPromo);
                    holder.taxLpatBorder = (LinearLayout) view.findViewById(R.id.llTaxLPATBoarder);
                    holder.inclvTaxLpatValue = (TextView) view.findViewById(R.id.tvInclvTaxLPAT);
                    holder.inclvTaxLpatLayout = (LinearLayout) view.findViewById(R.id.llInclvTaxLPAT);
                    holder.inclvTaxLpatTitle = (TextView) view.findViewById(R.id.tvInclvTaxLPATTitle);
                    holder.availableQuotaValue = (TextView) view.findViewById(R.id.tvAvailableQuota);
                    holder.availableQuotaTitle = (TextView) view.findViewById(R.id.tvAvailableQuotaTitle);
                    holder.availableQuotaBorder = (LinearLayout) view.findViewById(R.id.llAvailableQuotaBoarder);
                    holder.rspLayout = (LinearLayout) view.findViewById(R.id.llRSP);
                    LinearLayout linMore = (LinearLayout) view.findViewById(R.id.linMore);
                    LinearLayout linRow2 = (LinearLayout) view.findViewById(R.id.linRow2);
                    LinearLayout linRightSlideRow_MAIN = (LinearLayout) view.findViewById(R.id.linRightSlideRow);
                    holder.mainLayout = (LinearLayout) view.findViewById(R.id.linMainLayout);
                    LinearLayout border3 = (LinearLayout) view.findViewById(R.id.border3);
                    holder.preOrderLayout = (LinearLayout) view.findViewById(R.id.llPreOrder);
                    holder.preOrderValue = (TextView) view.findViewById(R.id.tvPreOrderValue);
                    holder.preOrderTitle = (TextView) view.findViewById(R.id.tvPreOrderTitle);
                    holder.preOrderBorder = (LinearLayout) view.findViewById(R.id.llPreOrderBoarder);
                    holder.capQuotaLayout = (LinearLayout) view.findViewById(R.id.llCapQuota);
                    holder.loqValue = (TextView) view.findViewById(R.id.tvLOQty);
                    holder.thbValue = (TextView) view.findViewById(R.id.tvTHB);
                    holder.loqBorder = (LinearLayout) view.findViewById(R.id.llLOQBoarder);
                    holder.loqLayout = (LinearLayout) view.findViewById(R.id.llLOQty);
                    holder.row2Layout = (RelativeLayout) view.findViewById(R.id.relRow2);
                    holder.bottomLine = (LinearLayout) view.findViewById(R.id.linBottomLine);
                    holder.topRow = (LinearLayout) view.findViewById(R.id.linTopRow);
                    holder.middleSeparator = (LinearLayout) view.findViewById(R.id.linMiddleSeparator);
                    holder.avgSaleBorder = (LinearLayout) view.findViewById(R.id.llAvgSaleBoarder);
                    holder.remTargetBorder = (LinearLayout) view.findViewById(R.id.llRemTargetBoarder);
                    holder.unserviceQtyBorder = (LinearLayout) view.findViewById(R.id.llUnserviceQtyBoarder);
                    holder.remTargetLayout = (LinearLayout) view.findViewById(R.id.llRemTarget);
                    holder.unserviceQtyLayout = (LinearLayout) view.findViewById(R.id.llUnserviceQty);
                    holder.remTargetValue = (TextView) view.findViewById(R.id.tvRemTarget);
                    holder.unservicedQtyValue = (TextView) view.findViewById(R.id.tvUnservicedQty);
                    holder.remTargetTitle = (TextView) view.findViewById(R.id.tvRemTargetTitle);
                    holder.unservicedQtyTitle = (TextView) view.findViewById(R.id.tvUnservicedQtyTitle);
                    holder.b2bProductImage = (ImageView) view.findViewById(R.id.imgB2BProduct);
                    holder.unitPriceImage = (ImageView) view.findViewById(R.id.imgUnitPrice);
                    holder.moqSeparator = (LinearLayout) view.findViewById(R.id.llMoqSeparator);
                    holder.moqLayout = (LinearLayout) view.findViewById(R.id.llMoq);
                    holder.moqValue = (TextView) view.findViewById(R.id.tvMoq);
                    holder.moqImage = (ImageView) view.findViewById(R.id.imgMoq);
                    holder.whStockLayout = (LinearLayout) view.findViewById(R.id.llWHStock);
                    holder.soqLayout = (LinearLayout) view.findViewById(R.id.llSOQ);
                    holder.soqSeparator = (LinearLayout) view.findViewById(R.id.llSOQSeparator);
                    holder.soqValue = (TextView) view.findViewById(R.id.tvSOQ);

                    // The holder goes into the view's tag so that a recycled view can skip the
                    // lookups above.
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                try {
                    // A view whose tag holds no holder is returned without binding any item data.
                    if (holder == null)
                        return view;

                    // When this route parameter is 1, the second row is always shown, whatever the
                    // expanded state. Otherwise the second row appears only while the group is
                    // expanded.
                    if (RouteConfig.getParamInt338() != 1) {
                        if (isExpanded) {
                            holder.row2Layout.setVisibility(View.VISIBLE);
                            holder.bottomLine.setVisibility(View.GONE);
                            holder.topRow.setBackgroundResource(0);
                            holder.middleSeparator.setVisibility(View.VISIBLE);
                        } else {
                            holder.row2Layout.setVisibility(View.GONE);
                            holder.middleSeparator.setVisibility(View.GONE);
                            holder.topRow.setBackgroundResource(R.drawable.lv_bg_v2);
                        }
                    } else {
                        holder.row2Layout.setVisibility(View.VISIBLE);
                        holder.bottomLine.setVisibility(View.GONE);
                        holder.topRow.setBackgroundResource(0);
                        holder.middleSeparator.setVisibility(View.VISIBLE);
                    }

                    // Group positions index straight into itemList, so the list order is the
                    // on-screen order.
                    item = itemList.get(groupPosition);
                    if (LocationConfig.getItemCodeMode() == 1) {
                        holder.itemCode.setText(item.getAltItemCode());
                    } else {
                        holder.itemCode.setText(item.getItemCode());
                    }
                    // The quantity view's id is the group position, so a row's quantity field can
                    // be found from its position alone.
                    holder.orderQty.setId(groupPosition);

                    holder.itemDesc.setText(item.getItemDescription());
                    holder.orderQty.setText(!isAltQtyDisplay() ? item.getOrderQtyText() : item.getAltOrderQtyText());
                    // Offset keeps the order value ids apart from the order quantity ids
                    holder.orderValue.setId(getOrderValueIdOffset(OrderTakingV2.this) + groupPosition);

                    // Quota flow mode 0 shows the lag, full-fill and quota cells and hides LOQ and
                    // customer stock. Any other mode shows customer stock in place of lag and
                    // leaves the LOQ cells as they were.
                    if (LocationConfig.getQuotaFlowMode() == 0) {

                        holder.loqBorder.setVisibility(View.GONE);
                        holder.loqLayout.setVisibility(View.GONE);
                        if (isFullFillEnabled(OrderTakingV2.this)) {
                            holder.fullFillLayout.setVisibility(View.VISIBLE);
                            holder.fullFillBorder.setVisibility(View.VISIBLE);
                            holder.fullFillValue.setVisibility(View.VISIBLE);
                            holder.fullFillTitle.setVisibility(View.VISIBLE);
                            holder.fullFillValue.setText(item.getFullFillText());

                        } else {
                            holder.fullFillLayout.setVisibility(View.GONE);
                            holder.fullFillBorder.setVisibility(View.GONE);
                            holder.fullFillValue.setVisibility(View.GONE);
                            holder.fullFillTitle.setVisibility(View.GONE);
                        }
                        // In CSQ mode 1 the lag cell is reused to show the CSQ value under a CSQ
                        // title.
                        if (AppSettings.csqMode == 1) {
                            holder.lagValue.setText(AppUtils.formatDouble(item.getCsq()));
                            holder.lagTitle.setText(getString(R.string.LblText_CSQ));
                        } else {
                            // Only the first element of the returned pair is shown, as the lag.
                            final String value[] = getSalesAvgQtyAndLag(item.getItemId());
                            holder.lagValue.setText(value[0]);
                            holder.lagTitle.setText(getString(R.string.LblText_Lag));
                        }
                        if (RouteConfig.getParamInt347() != 0) {
                            // The available quota is the quota minus what is already used. For
                            // example, a quota of 50 with 20 used shows 30, converted to the
                            // item's units.
                            double value = item.getQuota() - item.getUsedQuota();
                            holder.availableQuotaValue.setVisibility(View.VISIBLE);
                            holder.availableQuotaTitle.setVisibility(View.VISIBLE);
                            holder.capQuotaLayout.setVisibility(View.VISIBLE);
                            holder.availableQuotaBorder.setVisibility(View.VISIBLE);
                            holder.availableQuotaValue.setText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), value, true));
                            // When the line has no quota id, each '0' character in the shown quota
                            // text is replaced by '-'.
                            if (item.getQuotaId() == null || item.getQuotaId().length() == 0) {
                                String valueStr = holder.availableQuotaValue.getText().toString().replace("0", "-");
                                holder.availableQuotaValue.setText(valueStr);
                            }
                        } else {
                            holder.availableQuotaValue.setVisibility(View.GONE);
                            holder.availableQuotaTitle.setVisibility(View.GONE);
                            holder.capQuotaLayout.setVisibility(View.GONE);
                            holder.availableQuotaBorder.setVisibility(View.GONE);
                        }
                        holder.custStockLayout.setVisibility(View.GONE);
                        holder.custStockSeparator.setVisibility(View.GONE);
                        holder.lagLayout.setVisibility(View.VISIBLE);
                        holder.lagSeparator.setVisibility(View.VISIBLE);
                    } else {
                        holder.custStockLayout.setVisibility(View.VISIBLE);
                        holder.custStockSeparator.setVisibility(View.VISIBLE);
                        holder.lagLayout.setVisibility(View.GONE);
                        holder.lagSeparator.setVisibility(View.GONE);
                    }
                    if (LocationConfig.getShowInclTaxLpat() == 1) {
                        holder.taxLpatBorder.setVisibility(View.VISIBLE);
                        holder.inclvTaxLpatValue.setVisibility(View.VISIBLE);
                        holder.inclvTaxLpatTitle.setVisibility(View.VISIBLE);
                        holder.inclvTaxLpatLayout.setVisibility(View.VISIBLE);

                        // Tax rounding mode 1 reads the rounded inclusive value; any other mode
                        // reads the unrounded one. In both cases tax is computed only when the
                        // stored value is still 0, so a line whose true inclusive value is 0 is
                        // recomputed on every bind.
                        int taxRoundOrNot = LocationConfig.getTaxRoundingMode();
                        if (taxRoundOrNot == 1) {
                            // Tax calculator mode 1 uses TaxCalculator; any other mode uses the
                            // shared TransactionBase routine.
                            if (item.getInclTaxLpatRounded() == 0) {
                                if (LocationConfig.getTaxCalculatorMode() == 1) {
                                    TaxCalculator taxCalculator = new TaxCalculator(OrderTakingV2.this);
                                    taxCalculator.applyTax(item, OrderTakingV2.this);
                                } else
                                    TransactionBase.applyTaxAndTotal(item, OrderTakingV2.this);
                            }
                            holder.inclvTaxLpatValue.setText(AppUtils.formatDouble(AppUtils.roundDecimal(item.getInclTaxLpatRounded(), AppStartup.getSequenceLength())));
                        } else {
                            if (item.getInclTaxLpat() == 0) {
                                if (LocationConfig.getTaxCalculatorMode() == 1) {
                                    TaxCalculator taxCalculator = new TaxCalculator(OrderTakingV2.this);
                                    taxCalculator.applyTax(item, OrderTakingV2.this);
                                } else
                                    TransactionBase.applyTaxAndTotal(item, OrderTakingV2.this);
                            }
                            holder.inclvTaxLpatValue.setText(AppUtils.formatDouble(AppUtils.roundDecimal(item.getInclTaxLpat(), AppStartup.getSequenceLength())));
                        }
                    } else {
                        holder.inclvTaxLpatLayout.setVisibility(View.GONE);
                        holder.taxLpatBorder.setVisibility(View.GONE);
                        holder.inclvTaxLpatValue.setVisibility(View.GONE);
                        holder.inclvTaxLpatTitle.setVisibility(View.GONE);
                    }

                    // Warehouse stock is read from the database on every bind. The string item id
                    // is converted to an integer for that lookup.
                    final double warehouseStock = DbCommon.getWarehouseStockByItem(OrderTakingV2.this, AppUtils.convertStringToInteger(item.getItemId()));
                    holder.whStockValue.setText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), warehouseStock, true));
                    holder.avgSalesLayout.setVisibility(View.GONE);
                    // The average-sales cell is hidden first and then shown only when the setting
                    // is 1. The border follows the same setting.
                    if (LocationConfig.getShowAvgSales() == 1) {
                        holder.avgSaleBorder.setVisibility(View.VISIBLE);
                        holder.avgSalesLayout.setVisibility(View.VISIBLE);
                        holder.avgSalesValue.setText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), item.getAvgSales(), true));
                    } else {

                        holder.avgSaleBorder.setVisibility(View.GONE);
                    }

                    // The second operand of the OR only matters when the row is collapsed. In
                    // effect, RSP shows when the row is expanded or when collapsed details are
                    // enabled.
                    if (LocationConfig.getShowRsp() == 1 && (isExpanded || (LocationConfig.getShowCollapsedDetails() != 0 && !isExpanded))) {

                        holder.rspTitle.setVisibility(View.VISIBLE);
                        holder.rspValue.setVisibility(View.VISIBLE);
                        holder.rspBorder.setVisibility(View.VISIBLE);
                        holder.rspLayout.setVisibility(View.VISIBLE);
                        // The title reads MRP for the MRP price type and RSP for every other type.
                        if (LocationConfig.getPriceType().equals(AppConstants.PRICE_TYPE_MRP))
                            holder.rspTitle.setText(getString(R.string.LblText_MRP));
                        else
                            holder.rspTitle.setText(getString(R.string.LblText_RSP));

                    } else {

                        holder.rspTitle.setVisibility(View.GONE);
                        holder.rspValue.setVisibility(View.GONE);
                        holder.rspBorder.setVisibility(View.GONE);
                        holder.rspLayout.setVisibility(View.GONE);
                    }

                    // Tax rounding mode 1 shows the line's preformatted RSP text; other modes
                    // format the raw RSP.
                    if (LocationConfig.getTaxRoundingMode() == 1)
                        holder.rspValue.setText(item.getRspText());
                    else
                        holder.rspValue.setText(AppUtils.formatDouble(item.getRsp()));

                    // Refresh the discounted price for lines loaded from an older order
                    if (!item.isDiscountApplied()) {

                        // The discounted price is looked up from the line's current price, and the
                        // price text is reformatted to the configured number of decimals.
                        item.setDiscountedPrice(DbCommon.getDiscountedItemPrice(OrderTakingV2.this, item.getItemId(), item.getPrice()));

                        item.setPriceText(AppUtils.formatDouble(AppUtils.roundDecimal(item.getPrice(), AppStartup.getSequenceLength())));

                        // The flag is set before the quantity is re-applied, so this refresh runs
                        // only once per line and not on every later bind.
                        item.setDiscountApplied(true);
                        updateLineQuantity(OrderTakingV2.this, item.getQuantity(), item);

                    }

                    if (LocationConfig.getShowRsp() == 1) {

                        holder.rspTitle.setVisibility(View.VISIBLE);
                        holder.rspValue.setVisibility(View.VISIBLE);
                        holder.rspBorder.setVisibility(View.VISIBLE);
                        holder.rspLayout.setVisibility(View.VISIBLE);
                        if (LocationConfig.getPriceType().equals(AppConstants.PRICE_TYPE_MRP))
                            holder.rspTitle.setText(getString(R.string.LblText_MRP));
                        else
                            holder.rspTitle.setText(getString(R.string.LblText_RSP));

                    } else {

                        holder.rspTitle.setVisibility(View.GONE);
                        holder.rspValue.setVisibility(View.GONE);
                        holder.rspBorder.setVisibility(View.GONE);
                        holder.rspLayout.setVisibility(View.GONE);
                    }

                    if (LocationConfig.getTaxRoundingMode() == 1)
                        holder.rspValue.setText(item.getRspText());
                    else
                        holder.rspValue.setText(AppUtils.formatDouble(item.getRsp()));

                    if (!item.isDiscountApplied()) {

                        item.setDiscountedPrice(DbCommon.getDiscountedItemPrice(OrderTakingV2.this, item.getItemId(), item.getPrice()));

                        item.setPriceText(AppUtils.formatDouble(AppUtils.roundDecimal(item.getPrice(), AppStartup.getSequenceLength())));

                        item.setDiscountApplied(true);
                        updateLineQuantity(OrderTakingV2.this, item.getQuantity(), item);

                    }
                    if (isExpanded || (LocationConfig.getShowCollapsedDetails() != 0 && !isExpanded)) {
                        holder.unitPriceValue.setVisibility(View.VISIBLE);
                        holder.unitPriceImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.unitPriceValue.setVisibility(View.GONE);
                        holder.unitPriceImage.setVisibility(View.GONE);
                    }
                    holder.unitPriceValue.setText(item.getUnitPriceText());
                    holder.loqValue.setText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), item.getLoq(), true));

                    // Trend: 1 up, 2 down, 3 neutral, 4 unstable, otherwise no image
                    if (item.getTrend() == 1) {
                        holder.trendImage.setImageDrawable(getResources().getDrawable(R.drawable.trend_up));
                    } else if (item.getTrend() == 2) {
                        holder.trendImage.setImageDrawable(getResources().getDrawable(R.drawable.trend_down));
                    } else if (item.getTrend() == 3) {
                        holder.trendImage.setImageDrawable(getResources().getDrawable(R.drawable.trend_neutral));
                    } else if (item.getTrend() == 4) {
                        holder.trendImage.setImageDrawable(getResources().getDrawable(R.drawable.trend_unstable));
                    } else {
                        holder.trendImage.setImageDrawable(null);
                    }

                    // A line with a positive quantity gets the filled circle; zero or negative
                    // quantities get the plain one.
                    if (item.getQuantity() > 0d) {
                        holder.orderTakenImage.setBackgroundResource(R.drawable.lv_circle_1);
                    } else {
                        holder.orderTakenImage.setBackgroundResource(R.drawable.lv_circle);
                    }
                    // 1 achieved, 0 disabled
                    final int soPerformanceAchieved = getPerformanceStatus(item, Flags.defaultLevel, true);
                    // Any status other than 0 or 1 clears the star image.
                    if (soPerformanceAchieved == 0) {
                        holder.soAchievedImage.setImageDrawable(getResources().getDrawable(R.drawable.star_disabled));

                    } else if (soPerformanceAchieved == 1) {
                        holder.soAchievedImage.setImageDrawable(getResources().getDrawable(R.drawable.star));
                    } else {
                        holder.soAchievedImage.setImageDrawable(null);
                    }
                    // All four location titles are replaced only when at least four labels are
                    // loaded. Otherwise the titles keep their current text.
                    if (locationLabels != null && locationLabels.size() >= 4) {
                        holder.shelfLocationTitle.setText(locationLabels.get(0));
                        holder.displayLocationTitle.setText(locationLabels.get(1));
                        holder.storeLocationTitle.setText(locationLabels.get(2));
                        holder.endCapLocationTitle.setText(locationLabels.get(3));
                    }
                    // Total stock is the sum of the four location stocks and is written back to
                    // the line. For example, shelf 2, display 1, store 0 and end cap 3 give 6.
                    double totalStock = item.getShelfStock() + item.getDisplayStock() + item.getStoreStock() + item.getEndCapStock();
                    item.setTotalStock(totalStock);
                    holder.shelfLocation.setText(item.getShelfStockText());
                    holder.displayLocation.setText(item.getDisplayStockText());
                    holder.storeLocation.setText(item.getStoreStockText());
                    holder.endCapLocation.setText(item.getEndCapStockText());
                    // Stock status 0 shows out-of-stock, 1 and 2 show available, and -1 hides the
                    // image. Status 3 shows the downloaded image, or its out-of-stock variant when
                    // the total is 0. Any other value leaves the image as the recycled view had
                    // it.
                    int stockStatus = item.getStockStatus();
                    holder.custStockValue.setText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), totalStock, true));
                    if (holder.stockStatusImage != null) {
                        if (stockStatus == 0) {
                            holder.stockStatusImage.setVisibility(View.VISIBLE);
                            holder.stockStatusImage.setBackgroundResource(R.drawable.lv_oos);
                        } else if (stockStatus == 2) {
                            holder.stockStatusImage.setVisibility(View.VISIBLE);
                            holder.stockStatusImage.setBackgroundResource(R.drawable.lv_available);
                        } else if (stockStatus == -1) {
                            holder.stockStatusImage.setVisibility(View.GONE);
                        } else if (stockStatus == 1) {
                            holder.stockStatusImage.setVisibility(View.VISIBLE);
                            holder.stockStatusImage.setBackgroundResource(R.drawable.lv_available);

                        } else if (stockStatus == 3) {
                            holder.stockStatusImage.setVisibility(View.VISIBLE);
                            if (totalStock == 0) {
                                holder.stockStatusImage.setBackgroundResource(R.drawable.oos_download);
                            } else {
                                holder.stockStatusImage.setBackgroundResource(R.drawable.downloaded);
                            }
                        }
                    }

                    // Only the icon image is chosen here; its visibility is set further down under
                    // the same condition. A promo with at least one application gets the alternate
                    // icon.
                    if (item.getPromoFlag().equals("1") && item.getPromoLevel() == 0) {
                        if (item.getAppliedPromoCount() > 0)
                            holder.promoIcon.setBackgroundResource(R.drawable.lv_promotion_icon_1);
                        else
                            holder.promoIcon.setBackgroundResource(R.drawable.lv_promotion_icon);
                    }

                    if (LocationConfig.getShowInclTaxLpat() == 1) {
                        // The order value includes tax when the inclusive-tax column is shown, and
                        // excludes it otherwise. A formatted zero of "0.0" is displayed as "0".
                        final String orderValueStr = AppUtils.formatDouble(AppUtils.roundDecimal(item.getOrderValueInclTax(), AppStartup.getSequenceLength()));
                        holder.orderValue.setText(orderValueStr.equals("0.0") ? "0" : orderValueStr);
                    } else {

                        final String orderValueStr = AppUtils.formatDouble(AppUtils.roundDecimal(item.getOrderValue(), AppStartup.getSequenceLength()));
                        holder.orderValue.setText(orderValueStr.equals("0.0") ? "0" : orderValueStr);
                    }
                    // An SO text of "0" is rebuilt from the remaining target and stored on the
                    // line, so later binds reuse it.
                    if (item.getSoText().equals("0"))
                        item.setSoText(UomHelper.setAutoSo(OrderTakingV2.this, item.getItemCode(), item.getRemainingTarget()));

                    holder.orderSo.setText(item.getSoText());
                    holder.thbValue.setText(LocationConfig.getCurrencyLabel());

                    // The pre-order column appears only while pre-order mode is on and this is not
                    // the pre-order view itself.
                    if (getPreOrderMode() != 0 && !(isPreOrderView())) {
                        holder.preOrderLayout.setVisibility(View.VISIBLE);
                        holder.preOrderTitle.setVisibility(View.VISIBLE);
                        holder.preOrderValue.setVisibility(View.VISIBLE);
                        holder.preOrderBorder.setVisibility(View.VISIBLE);
                        holder.preOrderValue.setText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), item.getPreOrderQty(), true));
                    }

                    if (LocationConfig.getShowRemTarget() == 1) {
                        holder.remTargetLayout.setVisibility(View.VISIBLE);
                        holder.remTargetValue.setVisibility(View.VISIBLE);
                        holder.remTargetTitle.setVisibility(View.VISIBLE);
                        holder.remTargetBorder.setVisibility(View.VISIBLE);
                        holder.remTargetValue.setText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), item.getRemainingTarget(), true));
                    }
                    if (LocationConfig.getShowUnservicedQty() == 1) {
                        holder.unserviceQtyLayout.setVisibility(View.VISIBLE);
                        holder.unservicedQtyValue.setVisibility(View.VISIBLE);

                        holder.unservicedQtyTitle.setVisibility(View.VISIBLE);

                        holder.unserviceQtyBorder.setVisibility(View.VISIBLE);
                        holder.unservicedQtyValue.setText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), item.getUnservicedQty(), true));

                    }

                    // With both warehouse stock and SOQ off, the warehouse cell and both
                    // separators are hidden. With only warehouse stock off, the warehouse cell and
                    // the SOQ separator are hidden.
                    if (LocationConfig.getShowWhStock() == 0 && LocationConfig.getShowSoq() == 0) {

                        holder.whStockLayout.setVisibility(View.GONE);
                        holder.custStockSeparator.setVisibility(View.GONE);
                        holder.soqSeparator.setVisibility(View.GONE);
                    }

                    else if(  LocationConfig.getShowWhStock() == 0) {
                        holder.whStockLayout.setVisibility(View.GONE);
                        holder.whStockValue.setVisibility(View.GONE);
                        holder.soqSeparator.setVisibility(View.GONE);

                    }
                    // The SOQ cell shows the same SO text as the order column. Its separator is
                    // shown only when the warehouse stock cell is shown too.
                    if(LocationConfig.getShowSoq() == 1 && LocationConfig.getShowWhStock() == 1) {
                        holder.soqLayout.setVisibility(View.VISIBLE);
                        holder.soqSeparator.setVisibility(View.VISIBLE);
                        holder.soqValue.setText(item.getSoText());
                    }

                    else if(LocationConfig.getShowSoq() == 1 && LocationConfig.getShowWhStock() == 0) {
                        holder.soqLayout.setVisibility(View.VISIBLE);
                        holder.soqSeparator.setVisibility(View.GONE);
                        holder.soqValue.setText(item.getSoText());
                    }
                    // The flag is true only for a collapsed row that has child rows. It is stored
                    // in the tags of both row parts and captured by the touch handlers below.
                    boolean flag = (getChildrenCount(groupPosition) > 0 && !isExpanded);
                    LinearLayout linMore = (LinearLayout) view.findViewById(R.id.linMore);
                    LinearLayout linRow2 = (LinearLayout) view.findViewById(R.id.linRow2);
                    LinearLayout linRightSlideRow_MAIN = (LinearLayout) view.findViewById(R.id.linRightSlideRow);
                    linRow2.setTag(flag);


                    // Touch handlers are set only when this route parameter is 1. They are set
                    // again on every bind, so they always hold the item and holder of the current
                    // binding, not those of an earlier item on the same recycled view.
                    if (RouteConfig.getParamInt337() == 1) {
                        final View groupView = view;
                        linRow2.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            @SuppressLint("ClickableViewAccessibility")
                            public boolean onTouch(View touchedView, MotionEvent event) {
                                FileLogger.writeLog("onTouch ", getClass().getSimpleName(), 3, "NAV");
                                // isExpanded is the state at bind time, so a touch does nothing on
                                // a row that was collapsed when it was last bound.
                                if (isExpanded) {
                                    stockEntryDisabled = false;
                                    rightSlideTouched = false;
                                    setCustomerName(OrderTakingV2.this, "0");
                                    // Lines that are not yet added cannot be edited, except in pre-order
                                    if (item.getEntryFlag() <= 0 && !isPreOrderView()) {

                                        stockEntryDisabled = true;
                                        Toast.makeText(OrderTakingV2.this, getString(R.string.LblText_Stock_Entry_Disabled), Toast.LENGTH_SHORT).show();

                                    } else {
                                        // previousRow is taken from currentRow only the first
                                        // time, before currentRow moves to this row below.
                                        if (previousRow == null)
                                            previousRow = currentRow;
                                        selectedRow = (LinearLayout) groupView.findViewById(R.id.linRow2);
                                        selectedRightSlideRow = (LinearLayout) groupView.findViewById(R.id.linRightSlideRow);
                                        selectedMoreLayout = (LinearLayout) groupView.findViewById(R.id.linMore);
                                        selectedStockStatusImage = (ImageView) groupView.findViewById(R.id.imgStockStatus);
                                        rowSelected = true;
                                        selectedRowHasMore = flag;
                                        // Location labels are reloaded on each touch, and the
                                        // keypad location button starts on the first label. When
                                        // fewer than four labels exist, it falls back to the shelf
                                        // text.
                                        locationLabels = loadLocationLabels();


                                        final Button b = (Button) findViewById(R.id.btnKeyPadLocation);
                                        if (locationLabels != null && locationLabels.size() >= 4)
                                            b.setText(locationLabels.get(0));

                                        else
                                            b.setText(getString(R.string.LblText_shelf));

                                        b.setBackgroundResource(R.drawable.keypad_keys_green);
                                        if (locationLabels != null && locationLabels.size() >= 4) {
                                            holder.shelfLocationTitle.setText(locationLabels.get(0));
                                            holder.displayLocationTitle.setText(locationLabels.get(1));
                                            holder.storeLocationTitle.setText(locationLabels.get(2));
                                            holder.endCapLocationTitle.setText(locationLabels.get(3));
                                        }

                                        // currentRow moves to this row only after previousRow has
                                        // been captured.
                                        currentRow = selectedRow;


                                        // Negative location quantities are reset to zero
                                        if (item.getShelfQty() < 0) {
                                            item.setShelfQty(0);
                                            item.setShelfQtyInput(0);
                                        }
                                        if (item.getDisplayQty() < 0) {
                                            item.setDisplayQty(0);
                                            item.setDisplayQtyInput(0);
                                        }
                                        if (item.getStoreQty() < 0) {
                                            item.setStoreQty(0);
                                            item.setStoreQtyInput(0);
                                        }
                                        if (item.getEndCapQty() < 0) {
                                            item.setEndCapQty(0);
                                            item.setEndCapQtyInput(0);
                                        }
                                        item.setShelfStockText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), item.getShelfStock(), true));
                                        item.setDisplayStockText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), item.getDisplayStock(), true));
                                        item.setStoreStockText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), item.getStoreStock(), true));
                                        item.setEndCapStockText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), item.getEndCapStock(), true));
                                        holder.shelfLocation.setText(item.getShelfStockText());
                                        holder.displayLocation.setText(item.getDisplayStockText());
                                        holder.storeLocation.setText(item.getStoreStockText());
                                        holder.endCapLocation.setText(item.getEndCapStockText());

                                    }


                                }
                                // Returning false leaves the touch unconsumed, so swipe and click
                                // handling still receive it.
                                return false;
                            }
                        });

                        linRightSlideRow_MAIN.setTag(flag);
                        linRightSlideRow_MAIN.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            @SuppressLint("ClickableViewAccessibility")
                            public boolean onTouch(View touchedView, MotionEvent event) {
                                if (isExpanded) {
                                    stockEntryDisabled = false;
                                    // Any earlier selection is cleared before the entry check, so
                                    // a rejected touch still leaves nothing selected.
                                    resetSelection();
                                    // Lines that are not yet added cannot be edited, except in pre-order
                                    if (item.getEntryFlag() <= 0 && !isPreOrderView()) {
                                        Toast.makeText(OrderTakingV2.this, getString(R.string.LblText_Stock_Entry_Disabled), Toast.LENGTH_SHORT).show();
                                    } else {
                                        FileLogger.writeLog("linRightSlideRow1.setOnTouchListener " + event.getAction(), getClass().getSimpleName(), 3, "NAV");
                                        if (previousRow == null)
                                            previousRow = currentRow;
                                        // This marks the entry as coming from the right-slide part
                                        // of the row rather than from the second row.
                                        rightSlideTouched = true;
                                        selectedRow = (LinearLayout) groupView.findViewById(R.id.linRow2);
                                        selectedRightSlideRow = (LinearLayout) groupView.findViewById(R.id.linRightSlideRow);
                                        selectedMoreLayout = (LinearLayout) groupView.findViewById(R.id.linMore);
                                        selectedStockStatusImage = (ImageView) groupView.findViewById(R.id.imgStockStatus);
                                        selectedRowHasMore = flag;
                                        rowSelected = true;
                                        currentRow = selectedRow;
                                        locationLabels = loadLocationLabels();

                                        Button b = (Button) findViewById(R.id.btnKeyPadLocation);
                                        if (locationLabels != null && locationLabels.size() >= 4)
                                            b.setText(locationLabels.get(0));

                                        else
                                            b.setText(getString(R.string.LblText_shelf));

                                        b.setBackgroundResource(R.drawable.keypad_keys_green);

                                        // Negative location quantities are reset to zero
                                        if (item.getShelfQty() < 0) {
                                            item.setShelfQty(0);
                                            item.setShelfQtyInput(0);
                                        }
                                        if (item.getDisplayQty() < 0) {
                                            item.setDisplayQty(0);
                                            item.setDisplayQtyInput(0);
                                        }
                                        if (item.getStoreQty() < 0) {
                                            item.setStoreQty(0);
                                            item.setStoreQtyInput(0);
                                        }
                                        if (item.getEndCapQty() < 0) {
                                            item.setEndCapQty(0);
                                            item.setEndCapQtyInput(0);
                                        }


                                        item.setShelfStockText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), item.getShelfStock(), true));
                                        item.setDisplayStockText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), item.getDisplayStock(), true));
                                        item.setStoreStockText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), item.getStoreStock(), true));
                                        item.setEndCapStockText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), item.getEndCapStock(), true));
                                        // Unlike the bind above, this total sums the entered
                                        // location quantities and not the stock values. For
                                        // example, shelf 2, display 0, store 1 and end cap 0 give
                                        // 3, which sets status 1; a total of 0 sets status -1.
                                        double totalStock = item.getShelfQty() + item.getDisplayQty() + item.getStoreQty() + item.getEndCapQty();
                                        item.setTotalStock(totalStock);
                                        if (totalStock > 0) {
                                            item.setStockStatus(1);
                                        } else {
                                            item.setStockStatus(-1);
                                        }
                                        item.setTotalStockText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), item.getTotalStock(), true));
                                    }
                                }
                                // The touch is left unconsumed here as well.
                                return false;
                            }
                        });

                    }
                    // An expanded row with children gets the selected backgrounds and hides the
                    // more indicator. Its status image becomes the selected one.
                    if (getChildrenCount(groupPosition) > 0 && isExpanded) {
                        holder.mainLayout.setBackgroundResource(R.drawable.lv_bg_sel_v2);
                        linRow2.setBackgroundResource(R.drawable.lv_bg_sel_main_row2_v2);
                        linMore.setVisibility(View.INVISIBLE);
                        selectedStockStatusImage = holder.stockStatusImage;
                    } else {
                        holder.mainLayout.setBackgroundResource(R.drawable.lv_bg_v2);
                        linRow2.setBackgroundResource(R.drawable.lv_bg_main_row2_v2);
                        // A collapsed row with children shows the more indicator and raises it
                        // above its siblings so it is not covered.
                        if (getChildrenCount(groupPosition) > 0) {
                            linMore.setVisibility(View.VISIBLE);
                            linMore.bringToFront();
                        } else {
                            linMore.setVisibility(View.INVISIBLE);
                        }

                    }
                    if (item.getPromoFlag().equals("1") && item.getPromoLevel() == 0) {
                        holder.promoIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.promoIcon.setVisibility(View.GONE);

                    }
                    // Item text colour from the line's colour codes, else from the screen's colour settings
                    int selColor = 0;
                    // Line colour codes are used only when they contain a comma; otherwise the
                    // screen's colour mode picks the colour.
                    if (item.getColorCodes() != null && item.getColorCodes().length() > 0 && item.getColorCodes().contains(",")) {
                        String[] array = item.getColorCodes().split(",");
                        selColor = AppUtils.parseColor(array);
                    } else {
                        // Item colour mode 0 uses the primary colour; any other mode uses the
                        // secondary colour.
                        if (getItemColorMode(OrderTakingV2.this) == 0)
                            selColor = AppUtils.parseColor(new String[]{getPrimaryItemColor(OrderTakingV2.this)});
                        else
                            selColor = AppUtils.parseColor(new String[]{getSecondaryItemColor(OrderTakingV2.this)});


                    }
                    // A parsed colour of 0 is treated as no colour, and the text falls back to
                    // black.
                    if (selColor != 0) {
                        holder.itemDesc.setTextColor(selColor);
                    } else {
                        holder.itemDesc.setTextColor(Color.BLACK);
                    }
                    // The first row compares against itself. With a non-null category it always
                    // gets the joined top margin.
                    final int prevPosition = (groupPosition > 0 ? groupPosition - 1 : 0);

                    if (item.getBoldFlag() == 1) {
                        holder.itemDesc.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                    // The cast requires mainLayout to sit inside a LinearLayout.
                    LinearLayout.LayoutParams relativeParams = (LinearLayout.LayoutParams) holder.mainLayout
                            .getLayoutParams();
                    int marginSixDp = (int) getResources().getDimension(R.dimen.list_view_main_row_divider_margin_v2);
                    int mainRowDividerHeight = (int) getResources().getDimension(R.dimen.list_view_main_row_divider_height_v2);
                    // Rows of the same category are drawn joined together
                    if (itemList.get(prevPosition).getCategoryCode() != null && item.getCategoryCode() != null) {
                        if (item.getCategoryCode().equals(itemList.get(prevPosition).getCategoryCode())) {
                            // The negative top margin equal to the divider height pulls the row up
                            // over the divider, so same-category rows touch.
                            relativeParams.setMargins(marginSixDp, -mainRowDividerHeight, marginSixDp, 0);// left, top,
                            // right, bottom
                        } else {
                            relativeParams.setMargins(marginSixDp, marginSixDp, marginSixDp, 0);// left, top, right,
                            // bottom
                        }
                    }

                    holder.mainLayout.setLayoutParams(relativeParams);
                    if (isExpanded) {

                        // An expanded row without children also gets the selected background, with
                        // a beige second row.
                        if (getChildrenCount(groupPosition) == 0) {
                            holder.mainLayout.setBackgroundResource(R.drawable.lv_bg_sel_v2);
                            linRow2.setBackgroundColor(getResources().getColor(R.color.beige_v2));
                        }
                        // An expanded row restores its swipe state and the more layout. A
                        // collapsed row is always reset to closed, with no swipe views.
                        CommonMethodsV2.resetVerticalSwipeLayout(linRow2, linRightSlideRow_MAIN, swipeOpen, null, true, getMoreLayout(OrderTakingV2.this), swipeStartView, swipeEndView, isPreOrderView(), false, item.isLocked());

                    } else
                        CommonMethodsV2.resetVerticalSwipeLayout(linRow2, linRightSlideRow_MAIN, false, null, false, null, null, null, isPreOrderView(), false, item.isLocked());


                    // This runs after every other background choice, so a mandatory full-fill line
                    // whose quantity exceeds its full-fill quantity is always highlighted. For
                    // example, a quantity of 12 against a full-fill quantity of 10 is highlighted.
                    if (isFullFillEnabled(OrderTakingV2.this) && (item.getQuantity() > item.getFullFillQty()) && item.isFullFillMandatory()) {
                        holder.mainLayout.setBackgroundResource(R.drawable.lstrow_full_fill_qty_large);
                    }

                    // The B2B marker needs both the route parameter and a non-empty B2B code. The
                    // code must be non-null for isEmpty to run.
                    if (RouteConfig.getParamInt378() == 1 && !item.getB2bCode().isEmpty()) {
                        holder.b2bProductImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.b2bProductImage.setVisibility(View.GONE);
                    }

                    // The MOQ text is rebuilt in the item's units and stored on the line before it
                    // is shown.
                    if (LocationConfig.getShowMoq() == 1) {
                        item.setMoqText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), item.getMoq(), true));
                        holder.moqValue.setText(item.getMoqText());
                        holder.moqSeparator.setVisibility(View.VISIBLE);
                        holder.moqLayout.setVisibility(View.VISIBLE);
                    } else {

                        holder.moqSeparator.setVisibility(View.GONE);
                        holder.moqLayout.setVisibility(View.GONE);
                    }

                    if (LocationConfig.getShowPerfectOrder() == 1) {
                        holder.moqImage.setVisibility(View.VISIBLE);
                        // Passing false asks for the perfect-order status instead of the SO status
                        // used for the star.
                        int perfectOrder = getPerformanceStatus(item, Flags.defaultLevel, false);

                        // perfectOrder 0 - default, 1 - perfect, otherwise hidden
                        if (perfectOrder == 0) {
                            holder.moqImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_perfect_default));

                        } else if (perfectOrder == 1) {
                            holder.moqImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_perfect_green));
                        } else {
                            holder.moqImage.setVisibility(View.GONE);
                        }
                    } else {
                        holder.moqImage.setVisibility(View.GONE);
                    }

                } catch (Exception ex) {
                    // An error while binding is logged, and the row is returned with whatever was
                    // bound before the error.
                    FileLogger.logException("getGroupView", ex, GroupAdapter.class.getSimpleName());
                }
            } catch (Exception ex) {
                // This outer catch covers inflation and holder lookup; the view is still returned
                // after logging.
                FileLogger.logException("getGroupView", ex, GroupAdapter.class.getSimpleName());
            }
            return view;
        }

        /**
         * Every child row can be selected.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Group ids are plain positions, so they are not stable when the list changes.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Child ids are plain positions within their group, so the same id repeats across groups.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

    }

    /**
     * Holds the views of one group row so that they are looked up once per inflated view. It is
     * stored in the row view's tag.
     */
    public static class ViewHolder {
        public ImageView orderTakenImage;
        public ImageView trendImage;
        public ImageView soAchievedImage;
        public TextView whStockValue;
        public TextView custStockValue;
        public LinearLayout custStockLayout;
        public LinearLayout custStockSeparator;
        public TextView lagValue;
        public LinearLayout lagLayout;
        public LinearLayout lagSeparator;
        public TextView lagTitle;
        public TextView unitPriceValue;
        public TextView rspValue, rspTitle;
        public LinearLayout rspBorder;
        public TextView avgSalesValue;
        public TextView shelfLocation, shelfLocationTitle, endCapLocation, endCapLocationTitle;
        public TextView displayLocation, displayLocationTitle, storeLocation, storeLocationTitle;
        public ImageView stockStatusImage;
        public LinearLayout fullFillLayout, avgSalesLayout;
        public TextView fullFillValue, fullFillTitle;
        public LinearLayout fullFillBorder, inclvTaxLpatLayout;
        public TextView itemDesc, itemCode;
        public TextView orderSo;
        public TextView orderQty;
        public TextView orderValue;
        public ImageView promoIcon;
        public LinearLayout taxLpatBorder;
        public TextView inclvTaxLpatValue;
        public TextView inclvTaxLpatTitle;
        public LinearLayout mainLayout;
        public LinearLayout rspLayout;
        public TextView availableQuotaValue;
        public TextView availableQuotaTitle;
        public LinearLayout availableQuotaBorder;
        public TextView preOrderValue;
        public TextView preOrderTitle;
        public LinearLayout preOrderBorder;
        public LinearLayout preOrderLayout;
        public LinearLayout capQuotaLayout;
        public TextView loqValue;
        public LinearLayout loqBorder;
        public LinearLayout loqLayout;
        public TextView thbValue;
        public RelativeLayout row2Layout;
        public LinearLayout bottomLine;
        public LinearLayout topRow;
        public LinearLayout middleSeparator;
        public LinearLayout avgSaleBorder;
        public LinearLayout remTargetBorder;
        public LinearLayout unserviceQtyBorder;
        public LinearLayout remTargetLayout;
        public LinearLayout unserviceQtyLayout;
        public TextView remTargetValue;
        public TextView unservicedQtyValue;
        public TextView remTargetTitle;
        public TextView unservicedQtyTitle;
        public ImageView b2bProductImage;
        public ImageView unitPriceImage;
        public LinearLayout moqSeparator;
        public LinearLayout moqLayout;
        public TextView moqValue;
        public ImageView moqImage;
        public LinearLayout whStockLayout, soqLayout, soqSeparator;
        public TextView soqValue;

    }
}
