package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.ui.ThrottledDialogClickListener;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnappsales.ulph.R;
import app.data.CreditMode;
import app.data.CustomerSession;
import app.data.DbCreditControl;
import app.data.LocationConfig;
import app.data.NormsRepository;
import data.OrderSettings;
import app.data.PromotionEngine;
import java.util.ArrayList;
import java.util.Comparator;
import app.model.OrderModels.OrderLine2;
import app.model.PreOrderStore;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;

public class OrderSummaryV2 extends XnappBaseActivity
{
    // <editor-fold defaultstate="collapsed" desc="Member Variables">
    public TextView customerBalanceView;
    public TextView orderAmountView;
    public TextView creditLimitView;
    public TextView availableCreditView;
    public TextView priorityView;
    public TextView remarksView;
    public ArrayList<LineItem> orderLines = new ArrayList<LineItem>();
    public ArrayList<OrderLine2> orderItems;

    public double bankCreditAmount = 0.0;

    public NormsRepository presenter;
    public PreOrderStore currentOrder;
    public EditText codeInput;
    public boolean callbackMode = false;

    public int lastLineIndex = 0;
    public int defaultTypeId = -1;
    public int selectedRow = -1;
    public int startPosition = 0;
    public int endPosition = 0;

    /**
     * Orders lines by getSortOrder from highest to lowest.
     */
    public class DescendingLineComparator implements Comparator<LineItem>
    {
        @Override
        public int compare(LineItem object1, LineItem object2)
        {
            if (object1.getSortOrder() < object2.getSortOrder())
                return 1;
            else
                return -1;
        }
    }

    //endregion
    public final void showPriorityDialog()
    {
        FileLogger.writeLog("Order Priority", this.getClass().getSimpleName(), 4, "NAV");

        CharSequence[] items = new CharSequence[3];
        items[0] = getString(R.string.LblText_High);
        items[1] = getString(R.string.LblText_Medium);
        items[2] = getString(R.string.LblText_Low);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.TitleText_OdrPriority));
        // lastLineIndex preselects the previous choice. Tapping an item stores it and closes the
        // dialog at once.
        builder.setSingleChoiceItems(items, lastLineIndex, new ThrottledDialogClickListener()
        {
            @Override
            public void onThrottledDialogClick(final DialogInterface dialog, int which)
            {
                FileLogger.writeLog(" Order Priority list - Ok clicked", this.getClass().getSimpleName(), 3, "NAV");
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                lastLineIndex = which;
                OrderSettings.setOrderPriority(lastLineIndex + 1);
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public double grossAmount = 0.0;

    public final void loadHighlightedHeaderData()
    {
        try
        {
            // Everything below updates views, so it is posted to the UI thread. Exceptions thrown
            // inside are caught within the Runnable, because the outer catch only covers posting
            // it.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (LocationConfig.getTargetPerfectStoreEnabled() == 1)
                    {
                        try
                        {
                            FileLogger.writeLog("LoadHighlightedHeaderData:EnableTargerPerfectStore", getClass().getSimpleName(), 4, "NAV");
                            setCustomNorms(getPresenter().getNormDatas(CustomerSession.getCustomerId()));
                            findViewById(R.id.tableRow2).setVisibility(View.GONE);

                            if (canSubmit())
                            {
                                // The remaining count is getExtraCharge minus getDraftCount. For
                                // example, 10 - 7 = 3 with a threshold of 5 shows "Only 3 items
                                // left". A remaining count of 0 or less, or one above the
                                // threshold, shows nothing.
                                if ((getExtraCharge() - getDraftCount()) > 0)
                                {
                                    if ((getExtraCharge() - getDraftCount()) <= getPresenter().getThresholdCount(CustomerSession.getCustomerId()))
                                    {
                                        AlertDialog.Builder alertbox = new AlertDialog.Builder(OrderSummaryV2.this);
                                        alertbox.setMessage(getString(R.string.Msg_Only) + " " + AppUtils.roundDecimalUp((getExtraCharge() - getDraftCount()), 0) + " " + getString(R.string.Msg_ItemsLeft));
                                        alertbox.setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener()
                                        {
                                            @Override
                                            public void onThrottledDialogClick(DialogInterface arg0, int arg1)
                                            {
                                                // Choosing Yes allows submission again and
                                                // recalculates. Choosing No only closes the prompt.
                                                setCanSubmit(true);
                                                callRecalculate();
                                                arg0.dismiss();
                                            }
                                        });
                                        alertbox.setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                dialog.dismiss();
                                            }
                                        });
                                        setAlertDialog(alertbox.show());
                                    }
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            FileLogger.logException("loadHighlightedHeaderData->runOnUiThread", e, OrderSummary.class.getSimpleName());
                        }
                    }
                    else
                    {
                        try
                        {
                            ArrayList<DbCategoryBase> categories = getPresenter().getComplianceNorms(Flags.defaultLevel);
                            String val1 = "";
                            String val2 = "";
                            FileLogger.writeLog("LoadHighlightedHeaderData:DisabledTargetPerfectStore", getClass().getSimpleName(), 4, "NAV");

                            findViewById(R.id.llCustom).setVisibility(View.GONE);
                            TextView header1 = (TextView) findViewById(R.id.txtHeader1Val);
                            TextView header2 = (TextView) findViewById(R.id.txtHeader2Val);

                            // Both counters are reset before counting, so calling this again does
                            // not add to earlier totals.
                            setSequenceNumber(0);
                            setCounter(0);

                            // Two categories are needed. The first feeds header1 and the sequence
                            // count, and the second feeds header2 and the counter. With fewer than
                            // two, both headers and tableRow2 are hidden.
                            if (categories.size() >= 2)
                            {
                                setPendingLines(TransactionBase.filterByHierarchy(OrderSummaryV2.this, categories.get(0).getId(), true, getOrderLines(), false));
                                setSourceLines(TransactionBase.filterByHierarchy(OrderSummaryV2.this, categories.get(1).getId(), true, getOrderLines(), false));
                            }
                            else
                            {
                                header1.setVisibility(View.GONE);
                                header2.setVisibility(View.GONE);
                                findViewById(R.id.tableRow2).setVisibility(View.GONE);
                            }

                            // Type 0 counts each filtered line with a positive quantity. Any other
                            // type counts groups whose total quantity reaches a threshold.
                            if(LocationConfig.getNormCountType() == 0)
                            {
                                for (OrderLine2 orderLine : getPendingLines())
                                {
                                    if (orderLine.getQuantity() > 0)
                                    {
                                        getAndIncrementSequence();
                                    }
                                }

                                for (OrderLine2 orderLine : getSourceLines())
                                {
                                    if (orderLine.getQuantity() > 0)
                                    {
                                        getAndIncrementCounter();
                                    }
                                }
                            }
                            else
                            {
                                // Each group code is counted once, when its total ordered quantity reaches the threshold
                                String keys = "";

                                for (OrderLine2 orderLine : getPendingLines())
                                {
                                    double quantity = 0;
                                    // The quantity is summed over all order lines with the same
                                    // group code, not only the filtered lines.
                                    for (OrderLine2 x : getOrderLines())
                                    {
                                        if (orderLine.getGroupCode() != null && x.getGroupCode() != null)
                                        {
                                            if (orderLine.getGroupCode().equals(x.getGroupCode()))
                                            {
                                                quantity += x.getQuantity();
                                            }
                                        }
                                    }

                                    // A setting value of 1 checks against the secondary threshold.
                                    // Any other value uses the primary threshold.
                                    if (LocationConfig.getUseSecondaryThreshold() == 1)
                                    {
                                        if (orderLine.getGroupCode() != null && !keys.contains(orderLine.getGroupCode()))
                                        {
                                            if (quantity >= orderLine.getSecondaryThreshold())
                                            {
                                                getAndIncrementSequence();
                                               keys +=  "," + orderLine.getGroupCode();
                                            }
                                        }
                                    }
                                    else
                                    {
                                        if (orderLine.getGroupCode() != null && !keys.contains(orderLine.getGroupCode()))
                                        {
                                            if (quantity >= orderLine.getPrimaryThreshold())
                                            {
                                                getAndIncrementSequence();
                                                keys +=  "," + orderLine.getGroupCode();
                                            }
                                        }
                                    }
                                }

                                // keys is cleared so that a group already counted for the first
                                // header can still count for the second.
                                keys = "";

                                for (OrderLine2 orderLine : getSourceLines())
                                {
                                    double quantity = 0;
                                    for (OrderLine2 x : getOrderLines())
                                    {
                                        if (orderLine.getGroupCode() != null && x.getGroupCode() != null)
                                        {
                                            if (orderLine.getGroupCode().equals(x.getGroupCode()))
                                            {
                                                quantity += x.getQuantity();
                                            }
                                        }
                                    }

                                    if (LocationConfig.getUseSecondaryThreshold() == 1)
                                    {
                                        if (orderLine.getGroupCode() != null && !keys.contains(orderLine.getGroupCode()))
                                        {
                                            if(quantity >= orderLine.getSecondaryThreshold())
                                            {
                                                getAndIncrementCounter();
                                                keys +=  "," + orderLine.getGroupCode();
                                            }
                                        }
                                    }
                                    else
                                    {
                                        if (orderLine.getGroupCode() != null && !keys.contains(orderLine.getGroupCode()))
                                        {
                                            if(quantity >= orderLine.getPrimaryThreshold())
                                            {
                                                getAndIncrementCounter();
                                                keys +=  "," + orderLine.getGroupCode();
                                            }
                                        }
                                    }

                                }
                            }

                            if (categories.size() >= 2)
                            {
                                // Header value reads "achieved(target)", for example "3(5)".
                                val1 = getSequenceNumber() + "(" + categories.get(0).getTargetCount() + ")";
                                header1.setText((categories.get(0).getTitle() != null ? Html.fromHtml(categories.get(0).getTitle() + ": <u><b>" + val1 + "</b></u>") : ""));

                                val2 = getCounter() + "(" + categories.get(1).getTargetCount() + ")";
                                header2.setText((categories.get(1).getTitle() != null ? Html.fromHtml(categories.get(1).getTitle() + ": <u><b>" + val2 + "</b></u>") : ""));

                                // Only an exact match with the target shows plain bold text. Any
                                // other count is shown in red and can be clicked.
                                if (categories.get(0).getTargetCount() == getSequenceNumber())
                                    header1.setText((categories.get(0).getTitle() != null ? Html.fromHtml(categories.get(0).getTitle() + ": <b>" + val1 + "</b>") : ""));
                                else
                                {
                                    header1.setTextColor(getResources().getColor(R.color.red));
                                    header1.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            // Clicking cancels the previous promotion and returns
                                            // the norm id to the caller. Result code 2 means the
                                            // first category and 3 means the second, then the
                                            // screen closes.
                                            new PromotionEngine(OrderSummaryV2.this).cancelPreviousPromotion();
                                            FileLogger.writeLog("TextHeaderValue1 Clicked Finish-Category1", getClass().getSimpleName(), 4, "NAV");
                                            Intent data = new Intent();
                                            data.putExtra("normID", categories.get(0).getId());
                                            setResult(2, data);
                                            finish();
                                        }
                                    });
                                }

                                if (categories.get(1).getTargetCount() == getCounter())
                                    header2.setText((categories.get(1).getTitle() != null ? Html.fromHtml(categories.get(1).getTitle() + ": <b>" + val2 + "</b>") : ""));
                                else
                                {
                                    header2.setTextColor(getResources().getColor(R.color.red));
                                    header2.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            new PromotionEngine(OrderSummaryV2.this).cancelPreviousPromotion();
                                            FileLogger.writeLog("TextHeaderValue2 Clicked Finish-Category2", getClass().getSimpleName(), 4, "NAV");
                                            Intent data = new Intent();
                                            data.putExtra("normID", categories.get(1).getId());
                                            setResult(3, data);
                                            finish();
                                        }
                                    });
                                }
                            }
                        }
                        catch (Exception ex)
                        {
                            FileLogger.logException("loadHighlightedHeaderData->runOnUiThread", ex, OrderSummary.class.getSimpleName());
                        }
                    }
                }
            });
        }
        catch (Exception e)
        {
            FileLogger.logException("loadHighlightedHeaderData", e, getClass().getSimpleName());
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Process Done Click">
    public void processDoneClick()
    {
        try
        {
            double totalCreditAvailable;

            FileLogger.writeLog("btnDone", getClass().getSimpleName(), 4, "NAV");

            // With no row selected, the pricing level comes from the session sales mode. Otherwise
            // the selected row index becomes the level.
            if (selectedRow == -1)
            {
                OrderSettings.setPricingLevel(CustomerSession.getSalesMode());
            }
            else
            {
                OrderSettings.setPricingLevel((byte) selectedRow);
            }

            // The current order amount is added back because the balance due already includes it.
            // For example, limit 1000, due 800, order 300 gives 500 available.
            totalCreditAvailable = DbCreditControl.getCreditLimit() - DbCreditControl.getCustomerBalanceDue() + DbCreditControl.getOrderAmount();

            // The credit check applies only when the sales mode is 1. Other modes always take the
            // plain finish path.
            if (grossAmount > totalCreditAvailable && CustomerSession.getSalesMode() == 1)
            {
                // With bank credit disabled, the document kind is set to 1 before either the
                // callback or the prompt path runs.
                if (CreditMode.getBankCreditEnabled() == 0)
                    OrderSettings.setDocumentKind((byte) 1);

                // In callback mode the pre-order is saved and the screen returns without updating
                // achievements or showing the credit prompt.
                if (callbackMode)
                {
                    currentOrder.savePreOrder(orderLines);

                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
                else
                {
                    if (CreditMode.getBankCreditEnabled() == 0)
                    {
                        // The warning blocks finishing until OK is pressed. Achievements are
                        // updated only after OK.
                        new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.Msg_Prompt))
                            .setMessage(getString(R.string.Msg_CreditLimit_Exceeded))
                            .setNeutralButton(getString(R.string.Msg_Ok), new ThrottledDialogClickListener()
                            {
                                @Override
                                public void onThrottledDialogClick(DialogInterface arg0, int arg1)
                                {
                                    FileLogger.writeLog(" Credit limit exceeded - Ok clicked Finish OK", getClass().getSimpleName(), 3, "NAV");
                                    ((AlertDialog) arg0).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                                    TransactionBase.updateAchievements(OrderSummaryV2.this, getOrderLines(), getLastPosition());
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    finish();

                                    // Activity-load tracking is cleared after finish when tracking
                                    // is enabled.
                                    if (LocationConfig.getActivityLoadTracking() == 1)
                                    {
                                        AppUtils.clearActivityLoaded(OrderSummaryV2.this, "OrderSummary - onDestroy");
                                    }
                                }
                            })
                            .show();
                    }
                    else
                    {
                        FileLogger.writeLog(" Order Summary - Finish OK", getClass().getSimpleName(), 3, "NAV");
                        TransactionBase.updateAchievements(this, orderItems, defaultTypeId);
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();

                        if (LocationConfig.getActivityLoadTracking() == 1)
                        {
                            AppUtils.clearActivityLoaded(this, "OrderSummary - onDestroy");
                        }
                    }
                }
            }
            else
            {
                FileLogger.writeLog(" Order Summary - Finish OK", getClass().getSimpleName(), 3, "NAV");

                // Callback mode saves the pre-order. Otherwise achievements are updated from
                // orderItems and defaultTypeId.
                if (callbackMode)
                    currentOrder.savePreOrder(orderLines);
                else
                    TransactionBase.updateAchievements(this, orderItems, defaultTypeId);

                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();

                if (LocationConfig.getActivityLoadTracking() == 1)
                {
                    AppUtils.clearActivityLoaded(this, "OrderSummary - onDestroy");
                }
            }
            // This runs as soon as the branches above return, including while the credit warning
            // is still open.
            AppUtils.saveHistoryToFile(this);
        }
        catch (Exception e)
        {
            FileLogger.logException("ProcessDoneClick", e, getClass().getSimpleName());
        }
    }
    //endregion
}
