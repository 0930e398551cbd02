package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.data.AppStartup;
import app.data.LocationConfig;
import app.data.OrderCommand;
import app.data.OrderTransaction;
import app.data.RouteConfig;
import app.model.OrderModels;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.Flags;

import com.evdenor.xnapppresales.adapter.EditTextBackEvent;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.scratchcard.ScratchCardGame;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.Comparator;

public class OrderSummaryV2 extends XnappBaseActivity {

    public ArrayList<OrderModels.OrderLine2> filterableItems;

    public OrderCommand orderCmd;
    public CharSequence searchText = "";
    public TextView customerBalanceView;
    public TextView amountLabel;
    public TextView discountLabel;
    public TextView netView;
    public TextView discountView;
    public double loyaltyPointsTotal = 0.0;
    public TextView dateView;
    public int scratchCardState = 0;//0 - Not Played yet, 1 - Playing Now, 2 - Already Played
    public TextView headerLabel;
    public TextView fourthLabelView;
    public double totalAmount = 0.0;
    public double orderTotal = 0.0;
    public String dateText;
    public EditText codeInput;
    public int selectedRow = -1;
    public int itemCount = 0;
    public int lineCount = 0;
    public int focusIndex = -1;
    public ArrayList<LineItem> lineItems;
    public AlertDialog alertDialog;

    @Override
    public void onPause() {
        super.onPause();

        try {
            if (this.alertDialog != null)
                this.alertDialog.dismiss();
        } catch (Exception e) {
            FileLogger.logException("onPause", e, this.getClass().getSimpleName());

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Set Language when resume
            AppUtils.setLanguage(this);

        } catch (Exception e) {
            FileLogger.logException("onResume", e, this.getClass().getSimpleName());

        }
    }

    public void toggleTrancTypeClick(View v) {
        // The button label holds the state. If it reads Credit it becomes Cash, and any other text
        // becomes Credit.
        try {
            // Toggle transaction type
            Button toggleButton = (Button) findViewById(R.id.btnToggleTrancType);
            if (toggleButton.getText().equals(getString(R.string.LblText_Credit)))
                toggleButton.setText(getString(R.string.LblText_Cash));
            else
                toggleButton.setText(getString(R.string.LblText_Credit));

        } catch (Exception e) {
            FileLogger.logException("toggleTrancTypeClick", e, this.getClass().getSimpleName());

        }
    }

    public class LineItemAdapter extends BaseAdapter {
        public int layout;

        /**
         * The data is handed to the activity through setSummaryItems. getCount and getView read it
         * back with getSummaryItems, not from a field of this adapter.
         */
        public LineItemAdapter(Context context, int layoutResourceId, ArrayList<LineItem> data) {
            super();
            OrderSummaryV2.setSummaryItems(OrderSummaryV2.this, data);
            layout = layoutResourceId;
        }

        @Override
        public int getCount() {
            return OrderSummaryV2.getSummaryItems(OrderSummaryV2.this).size();
        }

        @Override
        public Object getItem(int position) {
            // Always null, and getItemId always 0, so items must be read from the summary list by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ItemViewHolder holder;
            int txtColor = 0;

            try {

                if (row == null) {
                    holder = new ItemViewHolder();

                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    row = inflater.inflate(layout, null);

                    holder.itemCodeView = (TextView) row.findViewById(R.id.tvItemCode);
                    holder.promoAmountView = (TextView) row.findViewById(R.id.tvPromoAmt);
                    holder.itemDescriptionView = (TextView) row.findViewById(R.id.tvItemDesc);
                    holder.orderQuantityView = (TextView) row.findViewById(R.id.tvOrder);
                    holder.totalLineAmountView = (TextView) row.findViewById(R.id.tvTotalLineAmt);
                    holder.soValueView = (TextView) row.findViewById(R.id.tvSOVal);
                    holder.lineTaxView = (TextView) row.findViewById(R.id.tvLineLevelTax);
                    holder.cstStockView = (TextView) row.findViewById(R.id.tvCstStock);
                    holder.unitPriceView = (TextView) row.findViewById(R.id.tvUnitPrice);
                    holder.thbLabel = (TextView) row.findViewById(R.id.tvTHB);
                    holder.promoIcon = (ImageView) row.findViewById(R.id.imgPromotion);
                    holder.soAchievedIcon = (ImageView) row.findViewById(R.id.imgSOAchieved);
                    holder.unitPriceIcon = (ImageView) row.findViewById(R.id.imgUnitPrice);
                    holder.row3Layout = (LinearLayout) row.findViewById(R.id.lstRow3);
                    holder.freeGoodIcon = (ImageView) row.findViewById(R.id.imgFreegood);
                    holder.thbLayout = (LinearLayout) row.findViewById(R.id.thblayout);
                    holder.lineTaxLayout = (LinearLayout) row.findViewById(R.id.lin_LineLevelTax);
                    ImageView imgLineLevelTax = (ImageView) row.findViewById(R.id.imgLineLevelTax);
                    row.setTag(holder);

                } else {
                    holder = (ItemViewHolder) row.getTag();

                }

                // If the recycled row carries no holder tag, it is returned without binding.
                if (holder != null) {
                    LineItem item = (LineItem) OrderSummaryV2.getSummaryItems(OrderSummaryV2.this).get(position);

                    if (LocationConfig.getAltItemCodeFlag() == 1) {
                        holder.itemCodeView.setText(item.getItemCodeAlt());
                    } else
                        holder.itemCodeView.setText(item.getItemCode());

                    holder.itemDescriptionView.setText(item.getItemDescription());
                    holder.orderQuantityView.setText(item.getOrderQuantity());

                    holder.totalLineAmountView.setText(item.getTotalLineAmount());

                    holder.soValueView.setText(item.getSoValue());

                    /* Unit Price quantity*/
                    if (LocationConfig.getNetUnitPriceFlag() == 1) {
                        if (item.getDiscount() > 0) {
                            // The net unit price subtracts the line discount from the listed
                            // price, e.g. "12.50" less 2.5 shows 10.0, rounded to
                            // getSequenceLength() decimals. unitPriceText must be numeric here. A
                            // parse failure lands in the outer catch and leaves the row partly
                            // filled.
                            double newUnitPrice = (Double.parseDouble(item.getUnitPriceText()) - item.getDiscount());
                            holder.unitPriceView.setText(String.valueOf(AppUtils.roundDecimal(newUnitPrice, AppStartup.getSequenceLength())));
                        } else {
                            holder.unitPriceView.setText(item.getUnitPriceText());
                        }
                        holder.unitPriceIcon.setBackgroundResource(R.drawable.lv_icon_unit_price_green); // Change the BG resource.
                    } else {
                        holder.unitPriceView.setText(item.getUnitPriceText());
                        holder.unitPriceIcon.setBackgroundResource(R.drawable.lv_icon_unit_price);
                    }

                    holder.cstStockView.setText(item.getCstStock());
                    holder.thbLabel.setText(OrderSummaryV2.getMainApp(OrderSummaryV2.this).sessionKey);

                    // SO Achieved
                    item.getOriginalPrice();
                    // soFlag 0 shows a disabled star, 1 a filled star, and any other value hides
                    // the icon.
                    int soFlag = getSoqIconState(item);

                    // Rows are recycled, so the drawable is cleared and the icon made visible
                    // before the flag decides. Otherwise a previous item's star or hidden state
                    // would remain.
                    holder.soAchievedIcon.setImageDrawable(null);
                    holder.soAchievedIcon.setVisibility(View.VISIBLE);

                    if (soFlag == 0)
                        holder.soAchievedIcon.setImageDrawable(getResources().getDrawable(R.drawable.star_disabled));
                    else if (soFlag == 1)
                        holder.soAchievedIcon.setImageDrawable(getResources().getDrawable(R.drawable.star));
                    else
                        holder.soAchievedIcon.setVisibility(View.GONE);


                    /*PromoAmount*/
                    if (item.getPromoAmount() <= 0) {
                        holder.promoAmountView.setVisibility(View.INVISIBLE);
                        holder.promoIcon.setVisibility(View.INVISIBLE);
                    } else {
                        holder.promoAmountView.setVisibility(View.VISIBLE);
                        holder.promoIcon.setVisibility(View.VISIBLE);
                        // With autoSync the stored promo amount is multiplied by scaleFactor,
                        // otherwise divided. A promo of 50 with scaleFactor 100 shows 5000 or 0.5,
                        // rounded to getSequenceLength() decimals.
                        holder.promoAmountView.setText(AppUtils.formatDouble(
                                AppUtils.roundDecimal((OrderSummaryV2.getMainApp(OrderSummaryV2.this).autoSync
                                        ? item.getPromoAmount() * OrderSummaryV2.getMainApp(OrderSummaryV2.this).scaleFactor
                                        : item.getPromoAmount() / OrderSummaryV2.getMainApp(OrderSummaryV2.this).scaleFactor),
                                        AppStartup.getSequenceLength())));
                    }

                    /*Line Tax*/
                    if (item.getLineTax() == 0) {
                        holder.lineTaxLayout.setVisibility(View.INVISIBLE);
                    } else {
                        holder.lineTaxLayout.setVisibility(View.VISIBLE);
                        // Line tax uses the same autoSync scaling as the promo amount but is
                        // formatted without rounding first.
                        holder.lineTaxView.setText(AppUtils.formatDouble(OrderSummaryV2.getMainApp(OrderSummaryV2.this).autoSync
                                ? item.getLineTax() * OrderSummaryV2.getMainApp(OrderSummaryV2.this).scaleFactor
                                : item.getLineTax() / OrderSummaryV2.getMainApp(OrderSummaryV2.this).scaleFactor));

                    }

                    /*Item Type (Select, Free & Premium)*/
                    boolean showPremiumIcon = item.isPremium();
                    // Free items (itemType 1) and premium items hide pricing and show a badge.
                    // When both apply, the premium badge wins.
                    if ((item.getItemType() == 1) || showPremiumIcon) {
                        //Free Item
                        holder.row3Layout.setVisibility(View.GONE);
                        holder.thbLayout.setVisibility(View.INVISIBLE);
                        holder.totalLineAmountView.setVisibility(View.INVISIBLE);
                        holder.promoAmountView.setVisibility(View.INVISIBLE);
                        holder.promoIcon.setVisibility(View.INVISIBLE);

                        holder.freeGoodIcon.setVisibility(View.VISIBLE);
                        if (showPremiumIcon)
                            holder.freeGoodIcon.setBackgroundResource(R.drawable.lv_icon_premium);
                        else
                            holder.freeGoodIcon.setBackgroundResource(R.drawable.lv_icon_freegood);
                    } else {
                        //Select Item
                        holder.row3Layout.setVisibility(View.VISIBLE);
                        holder.thbLayout.setVisibility(View.VISIBLE);
                        holder.totalLineAmountView.setVisibility(View.VISIBLE);
                        holder.freeGoodIcon.setVisibility(View.GONE);
                    }

                    // This runs after the item-type branch, so the route flag decides row3
                    // visibility for every item, free ones included.
                    if (RouteConfig.getRow3VisibleFlag() == 1) {
                        holder.row3Layout.setVisibility(View.VISIBLE);
                        if (RouteConfig.getCustomerStockVisibleFlag() == 1) {
                            holder.cstStockView.setVisibility(View.VISIBLE);
                        } else {
                            holder.cstStockView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.row3Layout.setVisibility(View.GONE);
                    }

                    // Colour codes are parsed only when they contain a comma. A single value
                    // without one falls back to black.
                    if (item.getColorCodes() != null && item.getColorCodes().length() > 0 && item.getColorCodes().contains(",")) {
                        txtColor = AppUtils.parseColor(item.getColorCodes().split(","));
                    }
                    // A parsed colour of 0 counts as no colour and also gives black.
                    if (txtColor != 0) {

                        holder.itemDescriptionView.setTextColor(txtColor);
                    } else {
                        holder.itemDescriptionView.setTextColor(Color.BLACK);
                    }
                }
            } catch (Exception e) {
                FileLogger.logException("getView", e, this.getClass().getSimpleName());

            }
            return row;
        }

    }

    public class ItemViewHolder {
        public TextView itemCodeView;
        public TextView itemDescriptionView;
        public TextView orderQuantityView;
        public TextView totalLineAmountView;
        public TextView promoAmountView;
        public TextView lineTaxView;
        public TextView soValueView;
        public TextView cstStockView;
        public ImageView promoIcon;
        public ImageView soAchievedIcon;
        public ImageView unitPriceIcon;

        public TextView unitPriceView;
        public TextView thbLabel;
        public LinearLayout row3Layout;
        public ImageView freeGoodIcon;
        public LinearLayout thbLayout;
        public LinearLayout lineTaxLayout;
    }

    public class LineItem {
        public boolean selected = false;
        public int itemType;
        public String itemCode;
        public String itemDescription;
        public double discount;
        public String secondaryCode;
        public String orderQuantity;
        public String totalLineAmount;
        public String itemGroup;
        public boolean premium;
        public double promoAmount;
        public double originalPrice;
        public int sortOrder;
        public String itemCodeAlt;
        public double lineAmount;
        public double lineTax;
        public String unitPriceText;
        public String cstStock;
        public String soValue;
        public String remark;
        public double achievedValue;
        public String colorCodes;

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setSelected(boolean isSelected) {
            selected = isSelected;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public void setItemDescription(String itemDescription) {
            this.itemDescription = itemDescription;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public void setSecondaryCode(String secondaryCode) {
            this.secondaryCode = secondaryCode;
        }

        public void setOrderQuantity(String orderQuantity) {
            this.orderQuantity = orderQuantity;
        }

        public void setTotalLineAmount(String totalLineAmount) {
            this.totalLineAmount = totalLineAmount;
        }

        public void setItemGroup(String itemGroup) {
            this.itemGroup = itemGroup;
        }

        public void setPremium(boolean premium) {
            this.premium = premium;
        }

        public void setPromoAmount(double promoAmount) {
            this.promoAmount = promoAmount;
        }

        public void setOriginalPrice(double originalPrice) {
            this.originalPrice = originalPrice;
        }

        public void setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
        }

        public void setItemCodeAlt(String itemCodeAlt) {
            this.itemCodeAlt = itemCodeAlt;
        }

        public void setLineAmount(double lineAmount) {
            this.lineAmount = lineAmount;
        }

        public void setLineTax(double lineTax) {
            this.lineTax = lineTax;
        }

        public void setUnitPriceText(String unitPriceText) {
            this.unitPriceText = unitPriceText;
        }

        public double getAchievedValue() {
            return achievedValue;
        }

        public String getColorCodes() {
            return colorCodes;
        }

        public String getCstStock() {
            return cstStock;
        }

        public String getSoValue() {
            return soValue;
        }

        public String getRemark() {
            return remark;
        }

        public int getItemType() {
            return itemType;
        }

        public String getItemCode() {
            return itemCode;
        }

        public String getItemDescription() {
            return itemDescription;
        }

        public double getDiscount() {
            return discount;
        }

        public String getSecondaryCode() {
            return secondaryCode;
        }

        public String getOrderQuantity() {
            return orderQuantity;
        }

        public String getTotalLineAmount() {
            return totalLineAmount;
        }

        public String getItemGroup() {
            return itemGroup;
        }

        public double getPromoAmount() {
            return promoAmount;
        }

        public double getOriginalPrice() {
            return originalPrice;
        }

        public int getSortOrder() {
            return sortOrder;
        }

        public String getItemCodeAlt() {
            return itemCodeAlt;
        }

        public double getLineAmount() {
            return lineAmount;
        }

        public double getLineTax() {
            return lineTax;
        }

        public String getUnitPriceText() {
            return unitPriceText;
        }

        public boolean isSelected() {
            return selected;
        }

        public boolean isPremium() {
            return premium;
        }

        public void setAchievedValue(double achievedValue) {
            this.achievedValue = achievedValue;
        }

        public void setColorCodes(String colorCodes) {
            this.colorCodes = colorCodes;
        }


        public void setCstStock(String cstStock) {
            this.cstStock = cstStock;
        }

        public void setSoValue(String soValue) {
            this.soValue = soValue;
        }
    }

    public class CommentDialog extends Dialog {
        public String commentType;

        public CommentDialog(Context context, String commentType) {
            super(context);
            this.commentType = commentType;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Any type other than "OrderComments", compared ignoring case, is treated as variance
            // remarks, and its text goes to the order reference.
            if (this.commentType.equalsIgnoreCase("OrderComments"))
                setTitle(getResources().getString(R.string.TitleText_Order_Note));
            else
                setTitle(getResources().getString(R.string.Msg_Title_VarianceRemarks));

            setContentView(R.layout.order_comment_popup);
            try {
                final EditTextBackEvent commentText = (EditTextBackEvent) findViewById(R.id.etCommentText);

                commentText.requestFocus();

                // Tap the field after a short delay
                Handler handler = new Handler();
                // After 500 ms a synthetic down/up pair at (0,0) is dispatched, so the focused
                // field reacts as if the user had tapped it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentText.dispatchTouchEvent(android.view.MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                        commentText.dispatchTouchEvent(android.view.MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                    }
                }, 500);

                // Back while the keyboard is up closes the dialog. The watcher below has already
                // saved the text, so nothing typed is lost.
                commentText.setOnEditTextImeBackListener(new EditTextBackEvent.ImeBackListener() {
                    @Override
                    public void onImeBack(EditTextBackEvent editText, String text) {
                        dismiss();
                    }
                });

                // For order comments Done is hidden, so this dialog closes through back and saves
                // as the user types.
                if (this.commentType.equalsIgnoreCase("OrderComments")) {
                    findViewById(R.id.btnDone).setVisibility(View.GONE);
                    commentText.setText(OrderTransaction.getOrderComment());

                    findViewById(R.id.tvRemainChr).setVisibility(View.VISIBLE);
                    TextView remainingChar = (TextView) findViewById(R.id.tvRemainChr);
                    // The counter is based on 100 characters: a 30-character comment shows
                    // "70/100".
                    remainingChar.setText(String.valueOf(100 - OrderTransaction.getOrderComment().length()) + "/100");
                }

                commentText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Every change is written straight to OrderTransaction, so the stored
                        // value is current even if the dialog closes without Done.
                        if (commentType.equalsIgnoreCase("OrderComments")) {
                            TextView remainingChar = (TextView) findViewById(R.id.tvRemainChr);
                            remainingChar.setText(String.valueOf(100 - s.length()) + "/100");

                            OrderTransaction.setOrderComment(s.toString());
                        } else {
                            OrderTransaction.setOrderReference(s.toString());
                        }
                    }
                });

                findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Variance remarks cannot be empty. Any character, a space included,
                            // passes this check.
                            if (commentText.getText().toString().length() > 0) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                if (imm != null)
                                    imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);

                                // The summary is refreshed after dismissing so it reflects the new
                                // remark.
                                dismiss();
                                OrderSummaryV2.refreshSummary(OrderSummaryV2.this);
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.Msg_VarianceRemarks_Mandatory), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            FileLogger.logException("onClick Done: ", e, OrderSummary.class.getSimpleName());
                        }
                    }

                });


            } catch (Exception e) {
                FileLogger.logException("Dialog onCreate: ", e, CommentDialog.class.getSimpleName());

            }

        }

    }

    /**
     * Orders lines by sortOrder from highest to lowest, e.g. 5 before 3 before 1.
     */
    public class DescendingLineComparator implements Comparator<LineItem> {
        @Override
        public int compare(LineItem a, LineItem b) {
            // Reverse sorting by sort order
            return ((a.getSortOrder() < b.getSortOrder()) ? 1 : -1);
        }
    }

    /**
     * Starts the scratch card game only when loyalty points were earned and the game is not in
     * state 2. Returns false when the game was launched, and true otherwise, including when
     * launching threw.
     */
    public final boolean startScratchCard() {
        try {
            if (loyaltyPointsTotal > 0 && scratchCardState != 2) {
                // Set before launching. Only state 2 blocks a repeat, so a card left in state 1
                // can be launched again.
                scratchCardState = 1; // Playing Now

                Intent intent = new Intent(this, ScratchCardGame.class);
                // Add intent extras
                intent.putExtra("Intent_TransactionType", Flags.defaultLevel);
                CommonMethodsV2.launchPendingIntent(this, intent, 1);
                return false;
            }
        } catch (Exception e) {
            FileLogger.logException("startScratchCard", e, this.getClass().getSimpleName());

        }
        return true;
    }

    /**
     * Returns true only when every space-separated word of searchText occurs, ignoring case, in
     * the item code (the alternate code when that flag is 1), the description or the secondary
     * description. For "cola 1l" both "cola" and "1l" must match, though each may match a
     * different field.
     */
    public final boolean wildCardFilter(OrderModels.OrderLine2 line) {
        boolean show = false;
        String[] split;

        // An empty searchText yields one empty word, which every string contains, so all lines
        // pass. Text of only spaces splits to an empty array, so the loop never runs and the line
        // is hidden. Doubled spaces produce empty words that match anything.
        try {
            if (String.valueOf(searchText).contains(" ")) {
                split = String.valueOf(searchText).split(" ");
            } else {
                split = new String[]{String.valueOf(searchText)};
            }

            // Every word has to match the code, the description or the secondary description
            for (String item : split) {
                boolean codeMatch = (LocationConfig.getAltItemCodeFlag() == 1 ? line.getItemCodeAlt().toUpperCase().contains(item.toUpperCase()) : line.getItemCode().toUpperCase().contains(item.toUpperCase()));

                if (!line.getDescription().toUpperCase().contains(item.toUpperCase())
                        && !line.getSecondaryDescription().toUpperCase().contains(item.toUpperCase())
                        && !codeMatch) {
                    // One unmatched word rejects the line at once. show becomes true only after at
                    // least one word has matched.
                    return false;
                }
                show = true;
            } // End for

        } catch (Exception ex) {
            // Any exception, such as a null field on the line, ends the check with the result so
            // far: false if no word had matched yet.
            FileLogger.logException("wildCardFilter", ex, this.getClass().getSimpleName());

        }

        return show;
    }
}
