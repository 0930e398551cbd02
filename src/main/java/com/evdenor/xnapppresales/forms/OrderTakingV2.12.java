package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.OrderTransaction;
import app.data.RouteConfig;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.ulph.R;

import app.model.OrderModels;
import java.util.ArrayList;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.ui.BaseExpandableAdapter;

// Builds the list of order categories and holds the adapter that fills the weekly sales summary rows.
public class OrderTakingV2 extends TransactionBaseV2 {

    /**
     * Static, so its value carries across screens and instances.
     */
    public static boolean preOrder = false;
    public OrderTransaction lineAdapter;
    public Button actionButton2;

    public class GroupAdapter extends BaseExpandableAdapter {
        public GroupAdapter(ArrayList<OrderModels.OrderLine2> thisItems) {
            super(thisItems.size(), 1);
            // The adapter shares the outer itemList rather than keeping its own, so the list given
            // here replaces the activity's list.
            OrderTakingV2.this.itemList = thisItems;
            setPageIndex(OrderTakingV2.this, thisItems.size());
        }

        @Override
        public View getChildView(final int groupPosition,
                                 final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {

            View v = null;
            try {
                LayoutInflater infalInflater = (LayoutInflater) OrderTakingV2.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A new row is inflated on every call and convertView is never reused. With a null
                // parent, the XML root gets no layout params, so the margins are set on the inner
                // layout instead.
                v = infalInflater.inflate(R.layout.week_summary_v2, null);
                if (v != null) {
                    setMaxOrderQty(OrderTakingV2.this, groupPosition);
                    // Every time a child row is built, the list scrolls to that group.
                    getExpandableList(OrderTakingV2.this).smoothScrollToPosition(groupPosition);
                    OrderModels.OrderLine2 item = OrderTakingV2.this.itemList.get(groupPosition);
                    View llMain = v.findViewById(R.id.linWeekSummaryMain);
                    // This cast needs the parent of linWeekSummaryMain to be a LinearLayout.
                    // Otherwise it throws, and the inflated view comes back with no margins or
                    // week values.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llMain.getLayoutParams();
                    int sideMarginLeftRight = (int) OrderTakingV2.this.getResources().getDimension(R.dimen.list_view_main_row_divider_margin_v2);
                    layoutParams.setMargins(sideMarginLeftRight, 0, sideMarginLeftRight, 0);
                    // Called before the week getters are read, so any values it sets on item are
                    // the ones shown.
                    OrderTakingV2.this.updateWeekSummary(item, item.getItemCode());
                    final TextView tvSup1 = (TextView) v.findViewById(R.id.tvWeek1);
                    final TextView tvQty1 = (TextView) v.findViewById(R.id.tvWeek11);
                    final TextView tvSup2 = (TextView) v.findViewById(R.id.tvWeek2);
                    final TextView tvQty2 = (TextView) v.findViewById(R.id.tvWeek22);
                    final TextView tvSup3 = (TextView) v.findViewById(R.id.tvWeek3);
                    final TextView tvQty3 = (TextView) v.findViewById(R.id.tvWeek33);
                    final TextView tvSup4 = (TextView) v.findViewById(R.id.tvWeek4);
                    final TextView tvQty4 = (TextView) v.findViewById(R.id.tvWeek44);
                    final TextView tvSup5 = (TextView) v.findViewById(R.id.tvWeek5);
                    final TextView tvQty5 = (TextView) v.findViewById(R.id.tvWeek55);
                    final TextView tvSup6 = (TextView) v.findViewById(R.id.tvWeek6);
                    final TextView tvQty6 = (TextView) v.findViewById(R.id.tvWeek66);
                    final TextView tvSup7 = (TextView) v.findViewById(R.id.tvWeek7);
                    final TextView tvQty7 = (TextView) v.findViewById(R.id.tvWeek77);
                    final TextView tvSup8 = (TextView) v.findViewById(R.id.tvWeek8);
                    final TextView tvQty8 = (TextView) v.findViewById(R.id.tvWeek88);
                    tvQty1.setText(String.valueOf(item.getWeek1Qty()));
                    tvQty2.setText(String.valueOf(item.getWeek2Qty()));
                    tvQty3.setText(String.valueOf(item.getWeek3Qty()));
                    tvQty4.setText(String.valueOf(item.getWeek4Qty()));
                    tvQty5.setText(String.valueOf(item.getWeek5Qty()));
                    tvQty6.setText(String.valueOf(item.getWeek6Qty()));
                    tvQty7.setText(String.valueOf(item.getWeek7Qty()));
                    tvQty8.setText(String.valueOf(item.getWeek8Qty()));
                    tvSup1.setText(String.valueOf(item.getWeek1Supply()));
                    tvSup2.setText(String.valueOf(item.getWeek2Supply()));
                    tvSup3.setText(String.valueOf(item.getWeek3Supply()));
                    tvSup4.setText(String.valueOf(item.getWeek4Supply()));
                    tvSup5.setText(String.valueOf(item.getWeek5Supply()));
                    tvSup6.setText(String.valueOf(item.getWeek6Supply()));
                    tvSup7.setText(String.valueOf(item.getWeek7Supply()));
                    tvSup8.setText(String.valueOf(item.getWeek8Supply()));
                }
            } catch (Exception ex) {
                FileLogger.logException("getChildView", ex, GroupAdapter.class.getSimpleName());
            }
            // Null only when inflation itself fails. An exception after inflation returns the view
            // as filled so far.
            return v;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Groups expand to a single week-summary row only when the pre-order flag is 1. With
            // any other value they have no children.
            if (LocationConfig.getPreOrderFlag() == 1)
                return 1;
            else
                return 0;
        }

        /**
         * Gets the lag in days since the latest sale and the average sales qty.
         * Index 0 holds the lag, index 1 the average sales qty.
         **/
        public final String[] getSalesAvgQtyAndLag(String itemCode) {
            // Index 0 is the lag in days and index 1 the average quantity, both as strings.
            String[] salesAvgQtyAndLag = new String[2];
            int count = 0;
            double totalSales = 0;
            Cursor dTempData = null;
            try {
                dTempData = DbCommon.getSalesHistory(OrderTakingV2.this, itemCode);
                // With no cursor, both entries are "0".
                if (dTempData == null) {
                    salesAvgQtyAndLag[0] = "0";
                    salesAvgQtyAndLag[1] = "0";
                    return salesAvgQtyAndLag;
                } else if (dTempData.moveToFirst()) {
                    // The lag comes from the first row only, so it depends on the cursor's row
                    // order. Math.abs makes a date before or after today give the same positive
                    // number of days.
                    salesAvgQtyAndLag[0] = String.valueOf(Math.abs(AppUtils.getDifferenceFromToday(dTempData.getString(dTempData.getColumnIndex("SalesDate")))));
                    do {
                        // The average covers all rows. Quantities 4, 6 and 5 give 15 / 3 = 5.0,
                        // stored as "5.0".
                        totalSales += AppUtils.convertStringToDouble(dTempData.getString(dTempData.getColumnIndex("SalesQty")));
                        count++;
                    } while (dTempData.moveToNext());
                    if (count <= 0) {
                        salesAvgQtyAndLag[1] = "0";
                    } else {
                        double dTotalSales = totalSales / count;
                        salesAvgQtyAndLag[1] = String.valueOf(dTotalSales);
                    }
                } else {
                    // An empty cursor gives "0" for both and is still closed below.
                    salesAvgQtyAndLag[0] = "0";
                    salesAvgQtyAndLag[1] = "0";
                }
            } catch (Exception ex) {
                FileLogger.logException("getSalesAvgQtyAndSalesLag", ex, GroupAdapter.class.getSimpleName());
                // On an exception the array is returned as filled so far, and any entry not yet
                // set is null.
                return salesAvgQtyAndLag;
            }
            try {
                dTempData.close();
            } catch (Exception ex) {
                FileLogger.logException("getSalesAvgQtyAndSalesLag", ex, GroupAdapter.class.getSimpleName());
            }
            return salesAvgQtyAndLag;
        }

    }

    public void loadCategories() {
        try {
            if (TransactionBase.categories != null) {
                TransactionBase.categories.clear();
            }
            TransactionBase.categories = TransactionBase.achievementStore.getCategories("ORDER");
            TransactionBase.hierarchyList = TransactionBase.achievementStore.getHierarchy();
            TransactionBase.achievementStore.close();
            DbCategoryBase category;
            if (TransactionBase.categories != null && TransactionBase.categories.size() != 0) {
                // Categories from the database exist: extra entries are numbered after the highest id
                if (AppSettings.stockTakeFlag == 1 || LocationConfig.getPreOrderFlag() == 1) {
                    category = new DbCategoryBase();
                    // Each offset is added to the highest id after the earlier extra entries are
                    // in the list, so ids are not fixed offsets from the database's highest id. If
                    // that is 10, StkTakeOrder gets 11 and the must-stock entry then gets 11 + 2 =
                    // 13.
                    category.setId(getMaxCategoryId(TransactionBase.categories) + 1);
                    category.setCode("StkTakeOrder");
                    category.setTitle(getString(R.string.LblText_StockTakenShort));
                    TransactionBase.categories.add(category);
                }
                // The must-stock entry needs the flag to be 1 and at least one must-stock item.
                if (LocationConfig.getMustStockFlag() == 1 && TransactionBase.achievementStore
                        .hasMustStockItems()) {
                    category = new DbCategoryBase();
                    category.setId(getMaxCategoryId(TransactionBase.categories) + 2);
                    category.setCode(getString(R.string.LblText_MSTCK));
                    category.setTitle(getString(R.string.LblText_MSTCK));
                    TransactionBase.categories.add(category);
                }
                if (RouteConfig.getStockHistoryFlag() == 1) {
                    category = new DbCategoryBase();
                    category.setId(getMaxCategoryId(TransactionBase.categories) + 3);
                    category.setCode(getString(R.string.Msg_StockHistory));
                    category.setTitle(getString(R.string.Msg_StockHistory));
                    TransactionBase.categories.add(category);
                    category = new DbCategoryBase();
                    category.setId(getMaxCategoryId(TransactionBase.categories) + 4);
                    category.setCode(getString(R.string.Lbl_StockMandatory));
                    category.setTitle(getString(R.string.Lbl_StockMandatory));
                    TransactionBase.categories.add(category);
                }
                // Any non-zero cap-quota flag adds the entry, not only 1.
                if (RouteConfig.getCapQuotaFlag() != 0) {
                    category = new DbCategoryBase();
                    category.setId(getMaxCategoryId(TransactionBase.categories) + 7);
                    category.setCode("CapQuota");
                    category.setTitle(getString(R.string.TitleText_CapQuota));
                    TransactionBase.categories.add(category);
                }
                // The assortment entry is added only for a non-empty list, and it carries that
                // list as its children.
                ArrayList<DbCategoryBase> assortmentList = TransactionBase.achievementStore.getAssortments(null);
                if (assortmentList != null && assortmentList.size() > 0) {
                    category = new DbCategoryBase();
                    category.setId(getMaxCategoryId(TransactionBase.categories) + 8);
                    category.setCode("ASSORTMENT");
                    category.setTitle(getString(R.string.Text_Assortment));
                    category.setChildren(assortmentList);
                    TransactionBase.categories.add(category);
                }
                // The KPI id is taken before the order-taken and pre-order-taken entries are
                // added, so it does not count them.
                TransactionBase.achievementStore.loadAssortmentKpi(CustomerSession.getCustomerId(),
                        getMaxCategoryId(TransactionBase.categories) + 9);
                // preOrder is static and shared by every instance, so setting it anywhere hides
                // the order-taken entry here.
                if (!preOrder) {
                    category = new DbCategoryBase();
                    category.setId(getMaxCategoryId(TransactionBase.categories) + 5);
                    category.setCode(getString(R.string.LblText_OrderTaken));
                    category.setTitle(getString(R.string.LblText_OrderTaken));
                    TransactionBase.categories.add(category);
                }
                if (LocationConfig.getPreOrderFlag() == 1) {
                    category = new DbCategoryBase();
                    category.setId(getMaxCategoryId(TransactionBase.categories) + 6);
                    category.setCode("PreOrderTaken");
                    category.setTitle(getString(R.string.LblText_PreOrderTaken));
                    TransactionBase.categories.add(category);
                }
            } else {
                category = new DbCategoryBase();
                // With no database categories, fixed ids 2 to 13 are used. ALL is always present
                // here with id 2.
                category.setId(2);
                category.setCode("ALL");
                category.setTitle(getString(R.string.Msg_All));
                TransactionBase.categories.add(category);
                category = new DbCategoryBase();
                category.setId(3);
                category.setCode("PromoProducts");
                category.setTitle(getString(R.string.LblText_PromoProducts));
                TransactionBase.categories.add(category);
                category = new DbCategoryBase();
                category.setId(4);
                category.setCode("SpecialItems");
                category.setTitle(getString(R.string.LblText_SpecialItems));
                TransactionBase.categories.add(category);
                // StkTakeOrder is added for either stock taking or pre-ordering, in both branches.
                if (AppSettings.stockTakeFlag == 1 || LocationConfig.getPreOrderFlag() == 1) {
                    category = new DbCategoryBase();
                    category.setId(5);
                    category.setCode("StkTakeOrder");
                    category.setTitle(getString(R.string.LblText_StockTakenShort));
                    TransactionBase.categories.add(category);
                }
                if (LocationConfig.getMustStockFlag() == 1 && TransactionBase.achievementStore
                        .hasMustStockItems()) {
                    category = new DbCategoryBase();
                    category.setId(6);
                    category.setCode(getString(R.string.LblText_MSTCK));
                    category.setTitle(getString(R.string.LblText_MSTCK));
                    TransactionBase.categories.add(category);
                }
                if (RouteConfig.getStockHistoryFlag() == 1) {
                    category = new DbCategoryBase();
                    category.setId(7);
                    category.setCode(getString(R.string.Msg_StockHistory));
                    category.setTitle(getString(R.string.Msg_StockHistory));
                    TransactionBase.categories.add(category);
                    category = new DbCategoryBase();
                    category.setId(8);
                    category.setCode(getString(R.string.Lbl_StockMandatory));
                    category.setTitle(getString(R.string.Lbl_StockMandatory));
                    TransactionBase.categories.add(category);
                }

                if (RouteConfig.getCapQuotaFlag() != 0) {
                    category = new DbCategoryBase();
                    category.setId(11);
                    category.setCode("CapQuota");
                    category.setTitle(getString(R.string.TitleText_CapQuota));
                    TransactionBase.categories.add(category);
                }
                ArrayList<DbCategoryBase> assortmentList = TransactionBase.achievementStore.getAssortments(null);
                if (assortmentList != null && assortmentList.size() > 0) {
                    category = new DbCategoryBase();
                    category.setId(12);
                    category.setCode("ASSORTMENT");
                    category.setTitle(getString(R.string.Text_Assortment));
                    category.setChildren(assortmentList);
                    TransactionBase.categories.add(category);
                }
                // With the fixed ids, 13 is one above the largest id used, 12 for the assortment
                // entry.
                TransactionBase.achievementStore.loadAssortmentKpi(CustomerSession.getCustomerId(), 13);
                // The order-taken (9) and pre-order-taken (10) entries are added after ids 11 to
                // 13, so list order does not follow id order.
                if (!preOrder) {
                    category = new DbCategoryBase();
                    category.setId(9);
                    category.setCode(getString(R.string.LblText_OrderTaken));
                    category.setTitle(getString(R.string.LblText_OrderTaken));
                    TransactionBase.categories.add(category);
                }
                if (LocationConfig.getPreOrderFlag() == 1) {
                    category = new DbCategoryBase();
                    category.setId(10);
                    category.setCode("PreOrderTaken");
                    category.setTitle(getString(R.string.LblText_PreOrderTaken));
                    TransactionBase.categories.add(category);
                }
            }

            setThirdFilter();
            filterResponses.clear();
            // The chips are shown in the order they are added here, so the category chip with
            // index 2 comes last. It uses the selected category id and name as they stand after
            // setThirdFilter.
            filterResponses.add(new FilterResponse(0, "ALL", getString(R.string.Msg_All)));
            filterResponses.add(new FilterResponse(1, "ALL", getString(R.string.Msg_All)));
            filterResponses.add(new FilterResponse(3, "ALL", getString(R.string.Msg_All)));
            filterResponses.add(new FilterResponse(4, "Selected", getString(R.string.Msg_MultiSelected)));
            filterResponses.add(new FilterResponse(2, Integer.toString(selectedCategoryId), selectedCategoryName));
            CommonMethodsV2.showFilterChips(this, filterContainer, filterResponses);
            // Only the first category coded ALL sets allNormId. If there is none, allNormId keeps
            // its earlier value. In the fixed-id branch it becomes "2".
            for (final DbCategoryBase item : TransactionBase.categories) {
                if (item.getCode().equals("ALL")) {
                    allNormId = Integer.toString(item.getId());
                    break;
                }
            }
        } catch (Exception ex) {
            // Any failure while building the list is logged here, and the categories and filters
            // are left as far as they got.
            FileLogger.logException("loadNormsCategory", ex, getClass().getSimpleName());
        }
    }

    // Returns the given flag unchanged.
    public static boolean identity(boolean flag) {
        return flag;
    }

}
