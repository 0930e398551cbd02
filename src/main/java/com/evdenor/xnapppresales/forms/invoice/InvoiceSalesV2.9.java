package com.evdenor.xnapppresales.forms.invoice;

import app.customer.InvoiceWriter;
import app.data.AppStartup;
import app.data.CustomerSaleRecord;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.PromotionQueries2;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.TaxCalculator;
import app.model.OrderModels;
import app.ui.BaseExpandableAdapter;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.UomHelper;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnappsales.ulph.R;

public class InvoiceSalesV2 extends TransactionBaseV2 {

    public static int sharedIndex;

    public InvoiceWriter dataHelper;

    public Button btnFirst;
    public Button btnThird;
    public Button copyButton;
    public int pageIndex = 1;
    public int pageIndex2 = 0;
    public int heldOrderId = -1;
    public boolean keypadVisible = false;
    public int expectedCount = 0;
    public Button unitButton4 = null;
    public String filterText = "";
    public int scrollPosition = 0;
    public int scrollOffset = 0;
    public int visibleThreshold = 5;

    public class InvoiceRowAdapter extends BaseExpandableAdapter {
        @Override
        public View getGroupView(final int position, final boolean isExpanded, View convertView, ViewGroup parent) {
            RowViewHolder holder = null;
            try {
                if (convertView == null) {
                    holder = new RowViewHolder();
                    final LayoutInflater inflater = (LayoutInflater) InvoiceSalesV2.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.invoice_sale_main_v2, null);

                    holder.orderTakenIcon = (ImageView) convertView.findViewById(R.id.imgOrderTaken);
                    holder.trendIcon = (ImageView) convertView.findViewById(R.id.imgTrend);
                    holder.soAchievedIcon = (ImageView) convertView.findViewById(R.id.imgSOAchieved);
                    holder.whStockText = (TextView) convertView.findViewById(R.id.tvWHStock);
                    holder.custStockText = (TextView) convertView.findViewById(R.id.tvCustStock);
                    holder.custStockLayout = (LinearLayout) convertView.findViewById(R.id.llCustStock);
                    holder.custStockSeparator = (LinearLayout) convertView.findViewById(R.id.llCustStockSeparator);
                    holder.lagText = (TextView) convertView.findViewById(R.id.tvLag);
                    holder.lagLayout = (LinearLayout) convertView.findViewById(R.id.llLag);
                    holder.inclTaxLayout = (LinearLayout) convertView.findViewById(R.id.llInclvTaxLPAT);
                    holder.lagSeparator = (LinearLayout) convertView.findViewById(R.id.llLagSeparator);
                    holder.lagTitle = (TextView) convertView.findViewById(R.id.tvLagTitle);
                    holder.unitPriceText = (TextView) convertView.findViewById(R.id.tvUnitPrice);
                    holder.rspText = (TextView) convertView.findViewById(R.id.tvRSP);
                    holder.rspTitle = (TextView) convertView.findViewById(R.id.tvRSPTitle);
                    holder.rspBorder = (LinearLayout) convertView.findViewById(R.id.llRSPBoarder);
                    holder.shelfLocationText = (TextView) convertView.findViewById(R.id.tvShelfLocation);
                    holder.endCapLocationText = (TextView) convertView.findViewById(R.id.tvEndCapLocation);
                    holder.displayLocationText = (TextView) convertView.findViewById(R.id.tvDisplayLocation);
                    holder.storeLocationText = (TextView) convertView.findViewById(R.id.tvStoreLocation);
                    holder.shelfLocationTitle = (TextView) convertView.findViewById(R.id.tvShelfLocationTitle);
                    holder.endCapLocationTitle = (TextView) convertView.findViewById(R.id.tvEndCapLocationTitle);
                    holder.displayLocationTitle = (TextView) convertView.findViewById(R.id.tvDisplayLocationTitle);
                    holder.storeLocationTitle = (TextView) convertView.findViewById(R.id.tvStoreLocationTitle);
                    holder.stockStatusIcon2 = (ImageView) convertView.findViewById(R.id.imgStockStatus);
                    holder.itemDescText = (TextView) convertView.findViewById(R.id.tvItemDesc);
                    holder.itemCodeText = (TextView) convertView.findViewById(R.id.tvItemCode);
                    holder.orderSoText = (TextView) convertView.findViewById(R.id.tvOrderSO);
                    holder.orderQtyText = (TextView) convertView.findViewById(R.id.tvOrderQty);
                    holder.orderValueText = (TextView) convertView.findViewById(R.id.tvOrderValue);
                    holder.stockStatusIcon = (ImageView) convertView.findViewById(R.id.imgPromo);
                    holder.taxBorder = (LinearLayout) convertView.findViewById(R.id.llTaxLPATBoarder);
                    holder.inclTaxText = (TextView) convertView.findViewById(R.id.tvInclvTaxLPAT);
                    holder.inclTaxTitle = (TextView) convertView.findViewById(R.id.tvInclvTaxLPATTitle);
                    final TextView availableQuota = (TextView) convertView.findViewById(R.id.tvAvailableQuota);
                    final TextView availableQuotaTitle = (TextView) convertView.findViewById(R.id.tvAvailableQuotaTitle);
                    final LinearLayout availableQuotaBoarder = (LinearLayout) convertView.findViewById(R.id.llAvailableQuotaBoarder);

                    holder.rspLayout = (LinearLayout) convertView.findViewById(R.id.llRSP);
                    final LinearLayout llMoreHeight = (LinearLayout) convertView.findViewById(R.id.linMore);
                    final LinearLayout inflatedLayout = (LinearLayout) convertView.findViewById(R.id.linRow2);
                    final LinearLayout rightSwipeLayout = (LinearLayout) convertView.findViewById(R.id.linRightSlideRow);
                    holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.linMainLayout);
                    final LinearLayout leftSwipeButtonsLayout = (LinearLayout) convertView.findViewById(R.id.border3);
                    holder.actOrdLayout = (LinearLayout) convertView.findViewById(R.id.lltvActOrd);
                    holder.actOrdValueText = (TextView) convertView.findViewById(R.id.tvtvActOrdValue);
                    holder.actOrdTitle = (TextView) convertView.findViewById(R.id.tvtvActOrdTitle);
                    final TextView tvTHB = (TextView) convertView.findViewById(R.id.tvTHB);

                    holder.loqBorder = (LinearLayout) convertView.findViewById(R.id.llLOQBoarder);
                    holder.loqLayout = (LinearLayout) convertView.findViewById(R.id.llLOQty);
                    holder.loqText = (TextView) convertView.findViewById(R.id.tvLOQty);

                    holder.weightBorder = (LinearLayout) convertView.findViewById(R.id.llWeightBoarder);
                    holder.weightLayout = (LinearLayout) convertView.findViewById(R.id.llWeight);
                    holder.weightText = (TextView) convertView.findViewById(R.id.tvWeight);

                    holder.row2Layout = (RelativeLayout) convertView.findViewById(R.id.relRow2);
                    holder.bottomLine = (LinearLayout) convertView.findViewById(R.id.linBottomLine);
                    holder.topRow = (LinearLayout) convertView.findViewById(R.id.linTopRow);
                    holder.middleSeparator = (LinearLayout) convertView.findViewById(R.id.linMiddleSeparator);
                    holder.giftCountText = (TextView) convertView.findViewById(R.id.tvGiftCount);
                    holder.qtyAsStockIcon = (ImageView) convertView.findViewById(R.id.imgQtyAsStock);

                    holder.preOrderLayout = (LinearLayout) convertView.findViewById(R.id.llPreOrder);
                    holder.preOrderValueText= (TextView) convertView.findViewById(R.id.tvPreOrderValue);
                    holder.preOrderTitle= (TextView) convertView.findViewById(R.id.tvPreOrderTitle);
                    holder.preOrderBorder= (LinearLayout) convertView.findViewById(R.id.llPreOrderBoarder);

                    holder.moqSeparator = (LinearLayout) convertView.findViewById(R.id.llMoqSeparator);
                    holder.moqLayout = (LinearLayout) convertView.findViewById(R.id.llMoq);
                    holder.moqText = (TextView) convertView.findViewById(R.id.tvMoq);
                    holder.moqIcon = (ImageView) convertView.findViewById(R.id.imgMoq);

                    // The holder is stored on the view so recycled views skip all the lookups
                    // above.
                    convertView.setTag(holder);

                } else {
                    holder = (RowViewHolder) convertView.getTag();
                }

                // A view whose tag is not a holder is returned untouched rather than bound.
                if (holder == null) {
                    return convertView;
                }

                // When parameter 338 is 1, the second row is shown whether or not the group is
                // expanded, and the expanded or collapsed state below does not apply.
                if (RouteConfig.getParamInt338() == 1) {
                    holder.row2Layout.setVisibility(View.VISIBLE);
                    holder.bottomLine.setVisibility(View.GONE);
                    holder.topRow.setBackgroundResource(0);
                    holder.middleSeparator.setVisibility(View.VISIBLE);
                } else {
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
                }

                final OrderModels.OrderLine2 item = itemList.get(position);

                if (LocationConfig.getItemLabelMode() == 1) {
                    holder.itemCodeText.setText(item.getItemCodeAlt());
                } else {
                    holder.itemCodeText.setText(item.getItemCode());
                }

                // The id is reassigned on every bind because a recycled view may have been created
                // for a different position.
                holder.orderQtyText.setId(position);

                holder.itemDescText.setText(item.getItemDescription());

                if (isTransactionFlagD()) {
                    holder.orderQtyText.setText(item.getOrderQtyDisplay());
                } else {
                    holder.orderQtyText.setText(item.getOrderQtyDisplayAlt());
                }

                // The quantity view's id is the plain position, and the value view's id is the
                // offset plus the position. The two ranges stay apart only while the offset is
                // larger than the row count.
                holder.orderValueText.setId(InvoiceSalesV2.getOrderValueIdOffset(InvoiceSalesV2.this) + position);

                //region Cust Stock View
                if (LocationConfig.getCustStockMode() != 0) {
                    // Customer stock and lag share a slot: enabling one hides the other. The LOQ
                    // views are hidden only in the lag case.
                    holder.custStockLayout.setVisibility(View.VISIBLE);
                    holder.custStockSeparator.setVisibility(View.VISIBLE);
                    holder.lagLayout.setVisibility(View.GONE);
                    holder.lagSeparator.setVisibility(View.GONE);
                } else {
                    holder.loqBorder.setVisibility(View.GONE);
                    holder.loqLayout.setVisibility(View.GONE);
                    holder.custStockLayout.setVisibility(View.GONE);
                    holder.custStockSeparator.setVisibility(View.GONE);
                    holder.lagLayout.setVisibility(View.VISIBLE);
                    holder.lagSeparator.setVisibility(View.VISIBLE);
                }
                //endregion

                String formattedString;

                //region Inclusive Tax Display
                if (LocationConfig.getTaxMode() == 1) {
                    holder.inclTaxLayout.setVisibility(View.VISIBLE);
                    holder.taxBorder.setVisibility(View.VISIBLE);
                    holder.inclTaxText.setVisibility(View.VISIBLE);
                    holder.inclTaxTitle.setVisibility(View.VISIBLE);

                    //region Rsp Mode
                    if ((LocationConfig.getRspMode() == 1)) {
                        // A stored amount of 0.0 is treated as not yet calculated. An item whose
                        // tax really is zero goes through the calculation again on every bind. The
                        // auto tax mode picks which calculator fills the amounts.
                        if (item.getInclTaxAmount() == 0.0) {
                            if (LocationConfig.getAutoTaxMode() == 1) {
                                new TaxCalculator(InvoiceSalesV2.this).applyTax(item, InvoiceSalesV2.this);
                            } else {
                                TransactionBase.applyTaxAndTotal(item, InvoiceSalesV2.this);
                            }
                        }
                        holder.inclTaxText.setText(AppUtils.formatDouble(AppUtils.roundDecimal(item.getInclTaxAmount(), AppStartup.getSequenceLength())));
                    }
                    //endregion

                    else {
                        // Same lazy calculation as the RSP branch, but it is keyed on the plain
                        // tax amount rather than the inclusive one.
                        if (item.getTaxAmount() == 0.0) {
                            if (LocationConfig.getAutoTaxMode() == 1) {
                                new TaxCalculator(InvoiceSalesV2.this).applyTax(item, InvoiceSalesV2.this);
                            } else {
                                TransactionBase.applyTaxAndTotal(item, InvoiceSalesV2.this);
                            }
                        }
                        holder.inclTaxText.setText(AppUtils.formatDouble(AppUtils.roundDecimal(item.getTaxAmount(), AppStartup.getSequenceLength())));
                    }

                    // In inclusive mode the order value shows the gross amount. The else branch
                    // shows the net amount.
                    formattedString = AppUtils.formatDouble( AppUtils.roundDecimal(item.getGrossAmount(),AppStartup.getSequenceLength()));

                    // A formatted zero reads "0" rather than "0.0".
                    if (formattedString.equals("0.0")) {
                        formattedString = "0";
                    }
                    holder.orderValueText.setText(formattedString);
                }
                //endregion

                //region Exclusive Tax Display
                else {
                    holder.inclTaxLayout.setVisibility(View.GONE);
                    holder.taxBorder.setVisibility(View.GONE);
                    holder.inclTaxText.setVisibility(View.GONE);
                    holder.inclTaxTitle.setVisibility(View.GONE);

                    formattedString = AppUtils.formatDouble(AppUtils.roundDecimal(item.getNetAmount(), AppStartup.getSequenceLength()));
                    // Same zero handling as the inclusive branch, but on the net amount.
                    if (formattedString.equals("0.0")) {
                        formattedString = "0";
                    }
                    holder.orderValueText.setText(formattedString);
                }
                //endregion

                if (LocationConfig.getRspLayoutMode() == 1) {
                    holder.rspTitle.setVisibility(View.VISIBLE);
                    holder.rspText.setVisibility(View.VISIBLE);
                    holder.rspLayout.setVisibility(View.VISIBLE);
                    holder.rspBorder.setVisibility(View.VISIBLE);
                } else {
                    holder.rspTitle.setVisibility(View.GONE);
                    holder.rspText.setVisibility(View.GONE);
                    holder.rspLayout.setVisibility(View.GONE);
                    holder.rspBorder.setVisibility(View.GONE);
                }

                if (LocationConfig.getWeightMode() == 1) {
                    holder.weightLayout.setVisibility(View.VISIBLE);
                    holder.weightText.setVisibility(View.VISIBLE);
                    holder.weightBorder.setVisibility(View.VISIBLE);
                    String weight = String.valueOf( AppUtils.roundDecimal(item.getWeight(), AppStartup.getSequenceLength()));
                    // Drops a trailing ".0" so whole weights show without decimals, e.g. 12.0
                    // becomes "12". A value such as 12.5 is kept as is.
                    if (weight.endsWith(".0")) {
                        weight = weight.substring(0, weight.length() - 2);
                    }
                    holder.weightText.setText(weight);
                } else {
                    holder.weightLayout.setVisibility(View.GONE);
                    holder.weightText.setVisibility(View.GONE);
                    holder.weightBorder.setVisibility(View.GONE);
                }

                // CSQ mode reuses the lag views for the CSQ count and title. Otherwise the first
                // element of the sales average and lag pair is shown.
                if(AppSettings.csqMode == 1){
                    holder.lagText.setText(String.valueOf(item.getCsqCount()));
                    holder.lagTitle.setText(InvoiceSalesV2.this.getString(R.string.LblText_CSQ));
                }
                else{
                    String[] lag = getSalesAvgQtyAndSalesLag(item.getItemNumber());
                    holder.lagText.setText(lag[0]);
                    holder.lagTitle.setText(InvoiceSalesV2.this.getString(R.string.LblText_Lag));
                }

                // On route day 1 the warehouse quantity is shown. On any other day the same
                // formatter is given a quantity of 0.
                if (RouteConfig.getRouteDay() == 1) {
                    holder.whStockText.setText(UomHelper.getAutoUom(InvoiceSalesV2.this, item.getItemCode(), item.getWarehouseQty(), true));
                } else {
                    holder.whStockText.setText(UomHelper.getAutoUomWithQty(InvoiceSalesV2.this, item.getItemCode(), 0, AppStartup.getSequenceLength(), true));
                }

                // In RSP mode the RSP text is parsed from the item's string. Otherwise the stored
                // RSP amount is used.
                if (LocationConfig.getRspMode() == 1) {
                    holder.rspText.setText(AppUtils.formatDouble(AppUtils.convertStringToDouble(item.getRspString())));
                } else {
                    holder.rspText.setText(AppUtils.formatDouble(item.getRspAmount()));
                }

                if(RouteControl.getRouteType() == 6){
                        // The pre-order views are made visible only for route type 6. There is no
                        // branch that hides them here.
                        holder.preOrderLayout.setVisibility(View.VISIBLE);
                        holder.preOrderTitle.setVisibility(View.VISIBLE);
                        holder.preOrderValueText.setVisibility(View.VISIBLE);
                        holder.preOrderBorder.setVisibility(View.VISIBLE);
                         holder.preOrderValueText.setText(UomHelper.getAutoUom(InvoiceSalesV2.this, item.getItemCode(), item.getPreOrderAmount(),true));
                }

                // Pricing runs once per item. The discounted price lookup and the quantity refresh
                // happen on the first bind only, and the flag stops them repeating when the row
                // scrolls back into view.
                if (!item.isPriceApplied()) {

                    item.setDiscountedPrice(DbCommon.getDiscountedItemPrice(InvoiceSalesV2.this, item.getItemNumber(), item.getUnitPrice()));

                    formattedString = AppUtils.formatDouble(AppUtils.roundDecimal(item.getUnitPrice(), AppStartup.getSequenceLength()));
                    item.setUnitPriceDisplay(formattedString);
                    item.setPriceApplied(true);
                    // Called after the unit price display is set, so the quantity update sees the
                    // priced item.
                    updateOrderQuantities(InvoiceSalesV2.this, item.getOrderQuantity(), item);
                }

                holder.unitPriceText.setText(item.getUnitPriceText());

                holder.loqText.setText(UomHelper.getAutoUom(InvoiceSalesV2.this, item.getItemCode(), item.getLoqQty(),true));

                if (item.getTrendType() == 1) {
                    holder.trendIcon.setImageDrawable(getResources().getDrawable(R.drawable.trend_up));
                } else if (item.getTrendType() == 2) {
                    holder.trendIcon.setImageDrawable(getResources().getDrawable(R.drawable.trend_down));
                } else if (item.getTrendType() == 3) {
                    holder.trendIcon.setImageDrawable(getResources().getDrawable(R.drawable.trend_neutral));
                } else if (item.getTrendType() == 4) {
                    holder.trendIcon.setImageDrawable(getResources().getDrawable(R.drawable.trend_unstable));
                } else {
                    holder.trendIcon.setImageDrawable(null);
                }

                // The order-taken circle is filled only for a positive quantity. Zero or negative
                // quantities show the empty circle.
                if (item.getOrderQuantity() > 0) {
                    holder.orderTakenIcon.setBackgroundResource(R.drawable.lv_circle_1);
                } else {
                    holder.orderTakenIcon.setBackgroundResource(R.drawable.lv_circle);
                }

                //region Actual Order Display
                if ((LocationConfig.getActOrdMode() == 1)&&(RouteControl.getRouteType() != 6)) {

                    // Actual order is shown only when its mode is 1 and the route type is not 6.
                    holder.actOrdLayout.setVisibility(View.VISIBLE);
                    holder.actOrdValueText.setVisibility(View.VISIBLE);
                    holder.actOrdTitle.setVisibility(View.VISIBLE);

                    if (isTransactionFlagDChecked()) {
                        holder.actOrdValueText.setText(item.getActualOrderValue());
                    } else {
                        holder.actOrdValueText.setText(item.getActualOrderValueAlt());
                    }

                    holder.actOrdTitle.setText(InvoiceSalesV2.this.getString(R.string.LblText_Act_Ord));
                } else {
                    // With actual order hidden, the RSP border is dropped only when the weight
                    // column is off. With weight on, the weight border is dropped instead and RSP
                    // keeps its border.
                    if ((LocationConfig.getRspLayoutMode() == 1)&&(LocationConfig.getWeightMode()!=1) ) {
                        holder.rspBorder.setVisibility(View.GONE);
                    }
                    if (LocationConfig.getWeightMode() == 1)
                        holder.weightBorder.setVisibility(View.GONE);

                    holder.actOrdLayout.setVisibility(View.GONE);
                    holder.actOrdValueText.setVisibility(View.GONE);
                    holder.actOrdTitle.setVisibility(View.GONE);
                }
                //endregion

                if (item.getOrderSoText().equals("0"))
                    item.setOrderSoText(UomHelper.setAutoSo(InvoiceSalesV2.this,item.getItemCode(),item.getSoQty()));
                // "0" marks SO text not yet built. It is replaced with text derived from the SO
                // quantity, and the item keeps that text for later binds.
                holder.orderSoText.setText(item.getOrderSoText());

                // region - Location Label
                if (locationLabels != null && locationLabels.size() >= 4) {
                    // Titles are replaced only when at least four labels exist, in the order
                    // shelf, display, store, end cap. Otherwise the layout's titles stay.
                    holder.shelfLocationTitle.setText(locationLabels.get(0));
                    holder.displayLocationTitle.setText(locationLabels.get(1));
                    holder.storeLocationTitle.setText(locationLabels.get(2));
                    holder.endCapLocationTitle.setText(locationLabels.get(3));
                }
                // endregion

                // region - CustStock
                double custStock = 0.0;
                // Customer stock is the sum of the four parts, e.g. 2 + 0 + 1.5 + 0 = 3.5. It is
                // stored on the item as well as shown.
                custStock = item.getCustStockPart1() + item.getCustStockPart2() + item.getCustStockPart3() + item.getCustStockPart4();

                item.setCustStock(custStock);
                // endregion

                // region - Shelf Location
                holder.shelfLocationText.setText(item.getShelfLocation());
                holder.displayLocationText.setText(item.getDisplayLocation());
                holder.storeLocationText.setText(item.getStoreLocation());
                holder.endCapLocationText.setText(item.getEndCapLocation());
                // endregion

                int stockStatus = item.getStockStatus();

                holder.custStockText.setText(UomHelper.getAutoUom(InvoiceSalesV2.this, item.getItemCode(),custStock,true));

                // region - Stock Status
                if (holder.stockStatusIcon2 != null) {
                    // Status mapping: 0 shows out of stock, 1 and 2 show available, and -1 hides
                    // the icon but keeps its space. Status 3 shows the downloaded variant, using
                    // the out-of-stock form when customer stock is exactly zero. Any other value
                    // leaves the icon as the recycled view had it.
                    if (stockStatus == 0) {
                        holder.stockStatusIcon2.setVisibility(View.VISIBLE);
                        holder.stockStatusIcon2.setBackgroundResource(R.drawable.lv_oos);
                    } else if (stockStatus == 2) {
                        holder.stockStatusIcon2.setVisibility(View.VISIBLE);
                        holder.stockStatusIcon2.setBackgroundResource(R.drawable.lv_available);
                    } else if (stockStatus == -1)
                        holder.stockStatusIcon2.setVisibility(View.INVISIBLE);
                    else if (stockStatus == 1) {
                        holder.stockStatusIcon2.setVisibility(View.VISIBLE);
                        holder.stockStatusIcon2.setBackgroundResource(R.drawable.lv_available);
                    } else if (stockStatus == 3) {
                        holder.stockStatusIcon2.setVisibility(View.VISIBLE);
                        boolean isNotOS = custStock == 0.0;
                        if (isNotOS) {
                            holder.stockStatusIcon2.setBackgroundResource(R.drawable.oos_download);
                        } else {
                            holder.stockStatusIcon2.setBackgroundResource(R.drawable.downloaded);
                        }
                    }
                }
                // endregion

                // region - Promo Icon
                if (item.getPromoFlag().equals("1")) {
                    // Only the drawable is chosen here. Visibility is set further down from the
                    // same flag and status.
                    if (item.getPromoStatus() == 0) {
                        if (item.getPromoCount() > 0)
                            holder.stockStatusIcon.setBackgroundResource(R.drawable.lv_promotion_icon_1);
                        else
                            holder.stockStatusIcon.setBackgroundResource(R.drawable.lv_promotion_icon);
                    }
                }
                // endregion

                // QUANTITY AS STOCK
                if (RouteControl.getRouteType() == 6 ) {
                    // The quantity-as-stock icon can show only on route type 6 and only when the
                    // item's flag is 1.
                    if (item.getQtyAsStockFlag() == 1) {
                        holder.qtyAsStockIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.qtyAsStockIcon.setVisibility(View.GONE);
                    }
                }else{
                    holder.qtyAsStockIcon.setVisibility(View.GONE);
                }
                // QUANTITY AS STOCK

                // region - Show More
                boolean showMore = getChildrenCount(position) > 0 && !isExpanded;
                LinearLayout llBOPMoreHeight = (LinearLayout) convertView.findViewById(R.id.linMore);
                LinearLayout llBOPInflated = (LinearLayout) convertView.findViewById(R.id.linRow2);
                LinearLayout llBOPRightSwipe = (LinearLayout) convertView.findViewById(R.id.linRightSlideRow);
                // The second row carries whether the "more" indicator applies: the group has
                // children and is collapsed.
                llBOPInflated.setTag(showMore);
                // A collapsed row, or a row with no children, gets the normal background. The
                // "more" marker is visible only when children exist and is brought in front of
                // overlapping views.
                if (getChildrenCount(position) <= 0 || !isExpanded) {
                    holder.mainLayout.setBackgroundResource(R.drawable.lv_bg_v2);
                    llBOPInflated.setBackgroundResource(R.drawable.lv_bg_main_row2_v2);
                    if (getChildrenCount(position) > 0) {
                        llBOPMoreHeight.setVisibility(View.VISIBLE);
                        llBOPMoreHeight.bringToFront();

                    } else {
                        llBOPMoreHeight.setVisibility(View.INVISIBLE);
                    }

                } else {
                    holder.mainLayout.setBackgroundResource(R.drawable.lv_bg_sel_v2);
                    llBOPInflated.setBackgroundResource(R.drawable.lv_bg_sel_main_row2_v2);
                    llBOPMoreHeight.setVisibility(View.INVISIBLE);
                    // Only a row that is expanded and has children updates headerImage, pointing
                    // it at this row's stock status icon.
                    headerImage = holder.stockStatusIcon2;
                }
                // endregion

                // region - SO Achieved
                switch (setSoqIcon(item, 2, true)) {
                    // A result of 1 shows the filled star and 0 the disabled star. Any other
                    // result clears the icon.
                    case 1:
                        holder.soAchievedIcon.setImageDrawable(getResources().getDrawable(R.drawable.star));
                        break;
                    case 0:
                        holder.soAchievedIcon.setImageDrawable(getResources().getDrawable(R.drawable.star_disabled));
                        break;
                    default:
                        holder.soAchievedIcon.setImageDrawable(null);
                        break;
                }
                // endregion

                // GiftCount

                if (item.getPromoFlag().equals("1")) {
                    // The count is computed only while the text view is empty. After one pass it
                    // always holds text ("0" when there are no gifts), so later binds of the same
                    // view skip this block.
                    if (holder.giftCountText.getText().toString() == null || holder.giftCountText.getText().toString().length() == 0) {
                        long count = 0;
                        // Only the first promotion whose account number equals the item number is
                        // used. A zero or negative enrolment value gives a count of 0 without
                        // querying gifts.
                        for (int j = 0; j < promotions.size(); j++) {
                            CustomerSaleRecord cSale = promotions.get(j);

                            if (item.getItemNumber().equals(cSale.getAccountNumber())) {
                                if (cSale.getSpwEnrollEligible() > 0) {
                                    count = new PromotionQueries2(InvoiceSalesV2.this).getFreeGiftCount(cSale.getSpwEnrollEligible());
                                } else {
                                    count = 0;
                                }
                                break;
                            }
                        }
                        if (count > 0) {
                            holder.giftCountText.setVisibility(View.VISIBLE);
                            holder.giftCountText.setText(String.valueOf(count));
                        } else {
                            holder.giftCountText.setText("0");
                            holder.giftCountText.setVisibility(View.GONE);
                        }
                    }

                }

                // The promo icon is visible only for flag "1" with promo status 0, and is hidden
                // in every other case.
                if (item.getPromoFlag().equals("1")) {
                    if (item.getPromoStatus() == 0) {
                        holder.stockStatusIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.stockStatusIcon.setVisibility(View.GONE);
                    }
                } else {
                    holder.stockStatusIcon.setVisibility(View.GONE);
                }

                // Either header set to "red lines" (case and surrounding spaces ignored) turns the
                // four text fields red and skips the colour lookup.
                boolean titleColorSelected = (getHeaderOne(InvoiceSalesV2.this).toLowerCase().trim().equals("red lines")) || (getHeaderTwo(InvoiceSalesV2.this).toLowerCase().trim().equals("red lines"));
                if (titleColorSelected) {
                    holder.itemDescText.setTextColor(Color.RED);
                    holder.orderSoText.setTextColor(Color.RED);
                    holder.orderQtyText.setTextColor(Color.RED);
                    holder.itemCodeText.setTextColor(Color.RED);
                } else {
                    int color = 0;

                    // The item's UOM colour is used only when it holds a comma-separated list.
                    // Otherwise the colour comes from header one or header two, depending on the
                    // header-one colour setting.
                    if ((item.getItemUom() != null) && ((item.getItemUom().length() > 0) && (item.getItemUom().contains(",")))) {
                        color = AppUtils.parseColor(item.getItemUom().split(","));
                    } else {
                        if (getItemColorHeaderOne(InvoiceSalesV2.this) == 0) {
                            color = AppUtils.parseColor(new String[]{getHeaderOneStr(InvoiceSalesV2.this)});
                        } else {
                            color = AppUtils.parseColor(new String[]{getHeaderTwoStr(InvoiceSalesV2.this)});
                        }
                    }

                    // A parsed colour of 0 leaves the text colours as they were, which on a
                    // recycled view may be the previous row's colours.
                    if (color != 0) {
                        holder.itemDescText.setTextColor(color);
                        holder.orderSoText.setTextColor(color);
                        holder.orderQtyText.setTextColor(color);
                        holder.itemCodeText.setTextColor(color);
                    }
                }

                // Clamped so that the first row reads index 0 rather than -1 in the group-key
                // comparison below.
                int prevItem = 0;
                if (position > 0) {
                    prevItem = position - 1;
                }

                // region - Bold Flag
                if (item.getBoldFlag() == 1) {
                    // Only ever sets bold. A recycled view that was bold stays bold for an item
                    // with another flag value.
                    holder.itemDescText.setTypeface(Typeface.DEFAULT_BOLD);
                }
                // endregion

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mainLayout.getLayoutParams();
                int margin = (int) getResources().getDimension(R.dimen.list_view_main_row_divider_margin_v2);
                int height = (int) getResources().getDimension(R.dimen.list_view_main_row_divider_height_v2);
                // Rows of the same group overlap by the divider height
                if (itemList.get(prevItem).getGroupKey() != null && item.getGroupKey() != null) {
                    // At position 0 prevItem is also 0, so the first row is compared with itself.
                    // Any first row with a group key therefore gets the negative top margin. When
                    // either key is null, setMargins is not called and the layout params keep
                    // whatever margins this recycled view had before.
                    if (item.getGroupKey().equals(itemList.get(prevItem).getGroupKey())) {
                        params.setMargins(margin, -height, margin, 0);
                    } else {
                        params.setMargins(margin, margin, margin, 0);
                    }
                }

                holder.mainLayout.setLayoutParams(params);

                // region - Swipe Gesture
                if (!isExpanded) {
                    // A collapsed row resets the swipe layout without the data-changed flag or
                    // panels. An expanded row passes the more-layout, top and side panels. An
                    // expanded row with no children also gets the selected background.
                    CommonMethodsV2.resetVerticalSwipeLayout(llBOPInflated, llBOPRightSwipe, false, null, isExpanded, null, null, null, false, false, item.getSwipeState());
                } else if (getChildrenCount(position) == 0) {
                    holder.mainLayout.setBackgroundResource(R.drawable.lv_bg_sel_v2);
                    llBOPInflated.setBackgroundColor(getResources().getColor(R.color.beige_v2));
                    CommonMethodsV2.resetVerticalSwipeLayout(llBOPInflated, llBOPRightSwipe, isDataChanged, null, isExpanded, InvoiceSalesV2.getMoreLayout(InvoiceSalesV2.this), topPanel, sidePanel, false, false, item.getSwipeState());
                } else {
                    CommonMethodsV2.resetVerticalSwipeLayout(llBOPInflated, llBOPRightSwipe, isDataChanged, null, isExpanded, InvoiceSalesV2.getMoreLayout(InvoiceSalesV2.this), topPanel, sidePanel, false, false, item.getSwipeState());
                }
                // endregion

                setLastTaxAmtId(InvoiceSalesV2.this, holder.orderValueText.getId());
                // Records the id of the value view of the row bound most recently, which is not
                // necessarily the last row in the list.
                holder.unitPriceText.getId();
                holder.rspText.getId();
                holder.inclTaxText.getId();

                //MOQ

                if (LocationConfig.getMoqMode() == 1) {

                    // The secondary text is rebuilt on the item on every bind while MOQ mode is
                    // on.
                    item.setSecondaryText(UomHelper.getAutoUom(InvoiceSalesV2.this,item.getItemCode(),item.getSecondaryAmount(),true));

                    holder.moqText.setText(item.getMoqText());
                    holder.moqSeparator.setVisibility(View.VISIBLE);
                    holder.moqLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.moqSeparator.setVisibility(View.GONE);
                    holder.moqLayout.setVisibility(View.GONE);
                }

                //PERFECT STORE

                if (LocationConfig.getPerfectStoreMode() == 1) {
                    holder.moqIcon.setVisibility(View.VISIBLE);

                    // Same result codes as the SO star, with the perfect-store icons. Any other
                    // result hides the icon.
                    switch (setSoqIcon(item, 2, false)) {
                        case 1:
                            holder.moqIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_perfect_green));
                            break;
                        case 0:
                            holder.moqIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_perfect_default));
                            break;
                        default:
                            holder.moqIcon.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    holder.moqIcon.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                // Any exception while binding is logged and the view is returned as far as it was
                // bound, instead of the exception propagating.
                FileLogger.logException("getGroupView", ex,InvoiceRowAdapter.class.getSimpleName());
            }
            return convertView;
        }
    }

    /**
     * Caches the child views of one group row so they are looked up only when the row is inflated.
     */
    public static class RowViewHolder {
        public TextView itemDescText, itemCodeText, orderSoText, orderQtyText, orderValueText, rspText, rspTitle, lagText, lagTitle, inclTaxText, inclTaxTitle, whStockText, shelfLocationText, displayLocationText, storeLocationText, endCapLocationText, unitPriceText, shelfLocationTitle, displayLocationTitle, storeLocationTitle, endCapLocationTitle, custStockText, giftCountText, actOrdValueText, actOrdTitle,preOrderValueText,preOrderTitle,moqText,loqText,weightText;
        public ImageView orderTakenIcon, trendIcon, soAchievedIcon, stockStatusIcon2, stockStatusIcon, qtyAsStockIcon,moqIcon;
        public LinearLayout lagLayout, lagSeparator, inclTaxLayout, rspLayout, middleSeparator, mainLayout, topRow, bottomLine, custStockSeparator, custStockLayout, actOrdLayout,preOrderLayout,preOrderBorder,moqSeparator,moqLayout;
        public LinearLayout rspBorder,loqBorder, loqLayout, taxBorder,weightBorder, weightLayout;
        public RelativeLayout row2Layout;

        public RowViewHolder() {}
    }
}
