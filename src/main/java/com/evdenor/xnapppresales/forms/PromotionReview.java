/*
 * Lets the user review and adjust the promotional discounts on the current order or invoice lines,
 * with a custom keypad. Lines come from static lists: OrderTakingV2.orderLines when the
 * transaction type is the default level, InvoiceSales.orderItems when it is 2. Touching a row's
 * amount or percent cell records the row and the mode, and shows the keypad. Each keypad value
 * then flows through applyPromoValue, which updates the review line, the matching order line and
 * the promotion engine, and rebuilds the list. Swipes, the Next menu item and Back end the screen
 * with an OK or a cancelled result.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.PromotionEngine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSales;
import com.evdenor.xnappsales.ulph.R;

import app.model.OrderModels;

import java.util.ArrayList;

import app.model.CustomerPromotion;

import app.ui.BaseExpandableAdapter;

import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;

/**
 * Review screen that uses the inherited keypad (keypadLayout, keypadIndex) and the gesture
 * detector to edit promotion values.
 */
public class PromotionReview extends CustomKeypad{

    /**
     * Chooses the source list: Flags.defaultLevel reads order taking lines, 2 reads invoice items,
     * and any other value leaves the review empty.
     */
    public int transactionType = 0;
    /**
     * Order line group that applyPromoValue updates; initViews sets it to 1.
     */
    public int groupNo = 0;
    /**
     * When checked, amounts are shown and typed as the price left after the discount, not as the
     * discount itself.
     */
    public RadioButton radioRemain;
    /**
     * Row that keypad input is applied to; it stays -1 until an amount or percent cell is touched.
     */
    public int selectedRow=-1;

    public ArrayList<PromoLine> promoLines;
    /**
     * True when the keypad value is a percentage of the price, false when it is an amount.
     */
    public boolean percentMode = false;

    public ExpandableListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.promotion_review_layout);
        try {

            // Logs the navigation to this screen under the NAV tag.
            FileLogger.writeLog("OnCreate", this.getClass().getSimpleName(), 4, "NAV");
            // The toolbar gets the item_next action, which is handled in onCustomMenuItemClick.
            setupToolbars(true, false, true, false, false, new int[]{R.id.item_next}, null, getString(R.string.TitleText_PromotionReview));


            // initViews must run first, because loadPromoLines reads transactionType, radioRemain
            // and listView.
            initViews();
            loadPromoLines();
        } catch (Exception e) {
            FileLogger.logException("onCreate", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "PromotionReview - onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        // Next accepts the edits and returns RESULT_OK to the caller.
        if(item.getItemId() == R.id.item_next) {
            finishWithResult();
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the normal view handling first; the result returned is the gesture
        // detector's, so swipes are seen anywhere on the screen.
        super.dispatchTouchEvent(ev);
        return this.vgrGestureDetector.onTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppUtils.setLanguage(this);
    }

    @Override
    public void onValueChanged(String value)
    {
        try {
            // keypadIndex holds the id of the last touched cell, so the typed value is echoed
            // there before it is applied.
            TextView tv = (TextView) findViewById(keypadIndex);
            if (tv != null)
                tv.setText(value);
            // The value goes to the row and mode recorded by the last cell touch.
            applyPromoValue(selectedRow, AppUtils.convertStringToDouble(value), percentMode);
        } catch (Exception e) {
            FileLogger.logException("setValue", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            float x1 = e1.getX();
            float x2 = e2.getX();
            float y1 = e1.getY();
            float y2 = e2.getY();
            float dx = x2-x1;
            float dy = y1-y2;
            // A horizontal swipe needs less than 250 px of vertical travel, at least 200 px/s
            // horizontal speed and 120 px of horizontal travel. For example, dx -150, dy 30 and
            // velocityX -400 is a left swipe.
            if (Math.abs(dy)<250 && Math.abs(velocityX) >= 200 && Math.abs(dx)>=120) {
                // A swipe to the right cancels the promotion changes; a swipe to the left accepts
                // them like Next.
                if(dx > 0) {
                    cancelAndClose();

                } else {
                    finishWithResult();
                }
                return true;
            }
            else if (Math.abs(dx)<250 && Math.abs(velocityY) >= 200 && Math.abs(dy)>=120) {
                // Vertical swipes are consumed without any action.
                return true;
            }

        } catch (Exception e) {
            FileLogger.logException("onFling", e, this.getClass().getSimpleName());
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is acted on only for its first key event, so holding the key does not cancel twice.
        // Other keys return false without calling super.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //Cancel previous state and close
            cancelAndClose();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        vgrGestureDetector.onTouchEvent(me);
        return true;
    }

    /**
     * Accepts the edits already written into the order lines and the promotion engine.
     */
    public void finishWithResult()
    {
        setResult(RESULT_OK);
        finish();
    }

    public final void initViews() {
        try {
            // Falls back to Flags.defaultLevel when the caller passes no transaction type.
            transactionType = getIntent().getIntExtra("TransactionType", Flags.defaultLevel);
            groupNo = 1;

            radioRemain = (RadioButton) findViewById(R.id.radio0);
            RadioButton radioPercent = (RadioButton) findViewById(R.id.radio1);
            listView = (ExpandableListView) findViewById(R.id.expandableList_PromotionReview);
            keypadLayout = (LinearLayout) findViewById(R.id.linKeypad);
            // The keypad stays hidden until a cell is touched in a group row.
            keypadLayout.setVisibility(View.GONE);

            // Switching between the remain and percent display rebuilds the review lines, so
            // discounts are shown again in the selected form.
            radioRemain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    PromotionReview.this.loadPromoLines();
                }
            });

            radioPercent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    PromotionReview.this.loadPromoLines();
                }
            });

        } catch (Exception e) {
            FileLogger.logException("initialize",e, this.getClass().getSimpleName());
        }
    }


    /**
     * Rebuilds promoLines from the lines of the current transaction that are flagged as
     * promotional and have a promo quantity, then resets the list adapter.
     */
    public final void loadPromoLines() {
        try {
            promoLines = new ArrayList<PromoLine>();

            if (transactionType == Flags.defaultLevel) {
                for (int i = 0; i < OrderTakingV2.orderLines.size(); i++) {
                    OrderModels.OrderLine2 ol2 = OrderTakingV2.orderLines.get(i);

                    // A promo flag counts only when it is "1" after trimming; a null flag skips
                    // the line.
                    if(ol2.getPromoFlag() != null && ol2.getPromoFlag().trim().equals("1")) {
                        if (ol2.getPromoQuantity() > 0) {
                            PromoLine promoLine = new PromoLine();
                            promoLine.setItemName(ol2.getItemName());
                            promoLine.setFreeGoodFlag(ol2.getFreeGoodFlag());
                            // Percent is the discount as a share of the price, e.g. price 50 and
                            // discount 5 give 10.
                            promoLine.setPercent((ol2.getDiscount() / ol2.getPrice()) * 100);
                            double discount = ol2.getDiscount();
                            if (radioRemain.isChecked()) {
                                // In remain mode the shown value is price minus discount, e.g. 50
                                // - 5 = 45.
                                discount = (ol2.getPrice() - ol2.getDiscount());
                            }
                            promoLine.setDiscount(discount);
                            promoLine.setTotalPrice(ol2.getPrice());
                            promoLine.setQuantity(ol2.getPromoQuantity());
                            promoLine.setItemCode(ol2.getItemCode());
                            promoLine.setCode(ol2.getCode());
                            // Total promo uses the raw discount, whatever display mode is
                            // selected.
                            promoLine.setTotalPromo(ol2.getPromoQuantity() * ol2.getDiscount());
                            promoLines.add(promoLine);
                        }
                    }
                }
            } else if (transactionType == 2) {
                // Same conversion as for order taking lines, applied to the invoice item list.
                for (int i = 0; i < InvoiceSales.orderItems.size(); i++) {
                    OrderModels.OrderLine2 ol2 = InvoiceSales.orderItems.get(i);

                    if(ol2.getPromoFlag() != null && ol2.getPromoFlag().trim().equals("1")) {
                        if (ol2.getPromoQuantity() > 0) {
                            PromoLine promoLine = new PromoLine();
                            promoLine.setItemName(ol2.getItemName());
                            promoLine.setFreeGoodFlag(ol2.getFreeGoodFlag());
                            promoLine.setPercent((ol2.getDiscount() / ol2.getPrice()) * 100);
                            double discount = ol2.getDiscount();
                            if (radioRemain.isChecked()) {
                                discount = (ol2.getPrice() - ol2.getDiscount());
                            }
                            promoLine.setDiscount(discount);
                            promoLine.setTotalPrice(ol2.getPrice());
                            promoLine.setQuantity(ol2.getPromoQuantity());
                            promoLine.setItemCode(ol2.getItemCode());
                            promoLine.setCode(ol2.getCode());
                            promoLine.setTotalPromo(ol2.getPromoQuantity() * ol2.getDiscount());
                            promoLines.add(promoLine);
                        }
                    }
                }
            }

            // A new adapter is built each time because PromoAdapter takes its group count from
            // promoLines when it is constructed.
            listView.setAdapter(new PromoAdapter());

        } catch (Exception e) {
            FileLogger.logException("loadPromotionReview", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Caches the views of a group row so that recycled rows skip the view lookups.
     */
    public class PromoViewHolder
    {
        public TextView itemDescView;
        public TextView percentView;
        public TextView promoAmtView;
        public LinearLayout rowLayout;
    }

    /**
     * One reviewed promotional line. Discount holds the displayed value, which is either the
     * discount or the remaining price, depending on remain mode when it was last set.
     */
    public class PromoLine
    {
        public String itemCode;
        public String itemName;
        public String code;
        public int freeGoodFlag;
        public double totalPrice;
        public double quantity;
        public double percent;
        public double totalPromo;
        public double discount;

        public String getItemName() {
            return itemName;
        }

        public int getFreeGoodFlag() {
            return freeGoodFlag;
        }

        public String getCode() {
            return code;
        }

        public String getItemCode() {
            return itemCode;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public double getQuantity() {
            return quantity;
        }

        public double getPercent() {
            return percent;
        }

        public double getTotalPromo() {
            return totalPromo;
        }

        public double getDiscount() {
            return discount;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setFreeGoodFlag(int freeGoodFlag) {
            this.freeGoodFlag = freeGoodFlag;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public void setQuantity(double quantity) {
            this.quantity = quantity;
        }

        public void setPercent(double percent) {
            this.percent = percent;
        }

        public void setTotalPromo(double totalPromo) {
            this.totalPromo = totalPromo;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }
    }

    public class PromoAdapter extends BaseExpandableAdapter {
        public PromoAdapter() {
            // The group count is fixed at construction, so the adapter must be replaced whenever
            // promoLines changes size.
            super(promoLines.size(), 1);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            try {

                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.promotion_review_child, null);
                }

                    if (convertView != null) {
                        // Expanding a group scrolls the list so that group is in view.
                        listView.smoothScrollToPosition(groupPosition);

                        PromoLine promoLine = promoLines.get(groupPosition);

                        TextView totalPromoView = (TextView) convertView.findViewById(R.id.tvTotalPromoValue);
                        TextView freeGoodView = (TextView) convertView.findViewById(R.id.tvFreeGoodValue);

                        // The child row shows the total promotion and the free-good flag of its
                        // group's line.
                        totalPromoView.setText(String.valueOf(promoLine.getTotalPromo()));
                        freeGoodView.setText(String.valueOf(promoLine.getFreeGoodFlag()));
                    }
            } catch (Exception e) {
                FileLogger.logException("getChildView", e, PromoAdapter.class.getSimpleName());
            }

            return convertView;
        }


        @Override
        @SuppressLint("ClickableViewAccessibility")
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
            final PromoViewHolder holder;

            try {
                // New rows are inflated with a holder stored as the tag; recycled rows get their
                // holder back from that tag.
                if (convertView == null) {
                    holder = new PromoViewHolder();
                    convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.promotion_review_list_main, null);

                    holder.itemDescView = (TextView) convertView.findViewById(R.id.tvItemDesc);
                    holder.percentView = (TextView) convertView.findViewById(R.id.tvPercentage);
                    holder.promoAmtView = (TextView) convertView.findViewById(R.id.tvPromoAmt);

                    holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.linOrderTakingList);

                    convertView.setTag(holder);
                } else {
                    holder = (PromoViewHolder) convertView.getTag();
                }

                if (holder != null) {
                    PromoLine promoLine = promoLines.get(groupPosition);

                    holder.itemDescView.setText(promoLine.getItemName());
                    // Percent and amount are rounded to AppStartup.getSequenceLength() decimal
                    // places for display.
                    holder.percentView.setText(String.valueOf(AppUtils.roundDecimal(promoLine.getPercent(), AppStartup.getSequenceLength())));
                    holder.promoAmtView.setText(String.valueOf(AppUtils.roundDecimal(promoLine.getDiscount(), AppStartup.getSequenceLength())));

                            // Touching the amount cell resets the keypad to 0, shows it, and sets
                            // amount mode for this row; returning true consumes the touch.
                            holder.promoAmtView.setOnTouchListener(new View.OnTouchListener() {
                        @SuppressLint("ClickableViewAccessibility")
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                            ((EditText) findViewById(R.id.edtKeypadValue)).setText("0");
                            keypadIndex = holder.promoAmtView.getId();

                                    keypadLayout.setVisibility(View.VISIBLE);
                            holder.promoAmtView.requestFocus();
                            keypadIndex = holder.promoAmtView.getId();
                            selectedRow = groupPosition;
                            percentMode = false;

                            holder.promoAmtView.setBackgroundResource(R.drawable.lstrow_main_expanded);
                            holder.percentView.setBackgroundResource(R.drawable.lstrow);
                            return true;
                        }

                    });

                            // Touching the percent cell does the same, but in percent mode, and
                            // swaps which cell is highlighted.
                            holder.percentView.setOnTouchListener(new View.OnTouchListener() {

                        @SuppressLint("ClickableViewAccessibility")
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                            ((EditText) findViewById(R.id.edtKeypadValue)).setText("0");
                            keypadIndex = holder.percentView.getId();

                                    keypadLayout.setVisibility(View.VISIBLE);
                            holder.percentView.requestFocus();
                            keypadIndex = holder.percentView.getId();
                                    selectedRow = groupPosition;
                                    percentMode = true;

                            holder.percentView.setBackgroundResource(R.drawable.lstrow_main_expanded);
                            holder.promoAmtView.setBackgroundResource(R.drawable.lstrow);
                            return true;
                        }
                    });

                    // The row background shows whether the group is expanded.
                    if (isExpanded) {
                        if (holder.rowLayout != null)
                            holder.rowLayout.setBackgroundResource(R.drawable.lstrow_main_expanded);
                    } else {
                        if (holder.rowLayout != null)
                            holder.rowLayout.setBackgroundResource(R.drawable.lstrow);
                    }
                }
            } catch (Exception e) {
                FileLogger.logException("getGroupView", e, PromoAdapter.class.getSimpleName());
            }

            return convertView;
        }
    }


    /**
     * Applies one keypad value to a review line, writes the resulting discount into the matching
     * order line, and records it with the promotion engine.
     */
    public final void applyPromoValue(int selectedRow, double value, boolean percentMode) {
        try {
            PromoLine promoLine = promoLines.get(selectedRow);

            // Free-good lines cannot be edited; a toast explains this and nothing changes.
            if (promoLine.getFreeGoodFlag() != 0) {
                Toast.makeText(this, this.getString(R.string.LblText_FGPromoCantChange), Toast.LENGTH_LONG).show();
                return;
            }

            // A percentage is compared with 100; an amount is compared with the price truncated
            // to an int, e.g. price 49.9 allows at most 49.
            if (value > (percentMode ? 100 : (int) promoLine.getTotalPrice())){
                Toast.makeText(this, this.getString(R.string.LblText_PromoShouldLessThanPrice), Toast.LENGTH_LONG).show();
                return;
            }

            // In amount mode with remain checked, the value is the price left to pay, so the
            // discount is price minus value: price 50 and value 40 give 10.
            double promotionAmount = (!percentMode && radioRemain.isChecked()) ? promoLine.getTotalPrice() - value : value;
            double promotionPercent = value;
            if (percentMode) {
                // A percentage becomes an amount of the price: 20 percent of 50 is 10.
                promotionAmount = (value / 100) * promoLine.getTotalPrice();
            } else {
                if (promoLine.getTotalPrice() > 0) {
                    // The percentage is derived from the amount, e.g. 10 of 50 is 20; a price of 0
                    // or less gives 0 and avoids division by zero.
                    promotionPercent = (promotionAmount / promoLine.getTotalPrice()) * 100;
                } else {
                    promotionPercent = 0;
                }

            }

            promotionPercent = AppUtils.roundDecimal(promotionPercent, AppStartup.getSequenceLength());

            promoLine.setPercent(promotionPercent);
            // The stored discount follows the display mode, as in loadPromoLines: remain mode
            // keeps price minus amount.
            promoLine.setDiscount(radioRemain.isChecked() ? promoLine.getTotalPrice() - promotionAmount : promotionAmount);
            promoLine.setTotalPromo(promoLine.getQuantity() * promotionAmount);

            if (transactionType == Flags.defaultLevel) {
                for (OrderModels.OrderLine2 ol : OrderTakingV2.orderLines) {
                    // Only the first non-free-good line with the same item code and group number
                    // is updated.
                    if (ol.getItemCode().equals(promoLine.getItemCode()) && ol.getFreeGoodFlag()==0 && ol.getGroupNo().equals(String.valueOf(groupNo))) {
                        ol.setDiscount(promotionAmount);
                        // The line total is computed after the new discount is set. For example,
                        // quantity 2, price 50, tax 5, discount 10 and extra 0 give 90.
                        ol.setLineTotal((ol.getQuantity() * (ol.getPrice() + ol.getTaxAmount() - ol.getDiscount() + ol.getExtraAmount())));
                        break;
                    }
                }
            } else if (transactionType == 2) {
                for (OrderModels.OrderLine2 ol : InvoiceSales.orderItems) {
                    if (ol.getItemCode().equals(promoLine.getItemCode()) && ol.getFreeGoodFlag()==0 && ol.getGroupNo().equals(String.valueOf(groupNo))) {
                        ol.setDiscount(promotionAmount);
                        ol.setLineTotal((ol.getQuantity() * (ol.getPrice() + ol.getTaxAmount() - ol.getDiscount() + ol.getExtraAmount())));
                        break;
                    }
                }
            }

            promoLines.set(selectedRow, promoLine);
            PromotionEngine promoEngine = new PromotionEngine(PromotionReview.this);
            // This promotion record is a manual entry: id -1, zeroed quantities and percents,
            // blank dates, and only the item name filled in.
            CustomerPromotion promoDetails = new CustomerPromotion();
            promoDetails.setPromotionId(-1);
            promoDetails.setPromotionType(0);
            promoDetails.setSlabNo(0);
            promoDetails.setPromotionCode("0");
            promoDetails.setStartDate("");
            promoDetails.setEndDate("");
            promoDetails.setDescription("");
            promoDetails.setItemName(promoLine.getItemName());
            promoDetails.setFreeQuantity(0);
            promoDetails.setDiscountPercent(0);
            promoDetails.setDiscountAmount(0);
            promoDetails.setMinQuantity(0);

            // Records the manual discount amount and quantity for this item and group with the
            // promotion engine.
            promoEngine.insertPromoDetail(transactionType, groupNo, AppUtils.convertStringToInteger(promoLine.getItemCode()), promoLine.getCode(), promoLine.getQuantity(), promotionAmount, 1, 0.00, 0.00, promoDetails, 0);

            // Rebuilding the adapter redraws the rows with the new percent and amount.
            listView.setAdapter(new PromoAdapter());

        } catch (
                Exception e) {
            FileLogger.logException("savePromotionReview", e, this.getClass().

                    getSimpleName());
        }
    }

    public final void cancelAndClose(){
        //Cancel previous state and go back
        PromotionEngine promotionEngine = new PromotionEngine(PromotionReview.this);
        // Drops the promotion state through the engine before the cancelled result is returned.
        promotionEngine.cancelPreviousPromotion();

        setResult(RESULT_CANCELED);
        finish();
    }
}
