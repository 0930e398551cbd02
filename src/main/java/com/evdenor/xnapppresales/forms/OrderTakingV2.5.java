package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.CustomerInventory;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.OrderTransaction;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.VisitSession;
import model.StockRecords.OrderItem;
import app.ui.ThrottledDialogClickListener;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.Flags;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnappsales.ulph.R;

import java.io.File;
import java.util.ArrayList;

/*
 * Order-taking screen: menu handling, navigation to other screens, photo capture,
 * footer totals and inventory alerts.
 */
public class OrderTakingV2 extends TransactionBaseV2 {
    public static boolean preOrder = false;
    public static int orderType;
    public int documentId;
    /**
     * -1 means no order key. Photo capture and POD then fall back to the last transaction key.
     */
    public int orderId = -1;
    public String photoFileName = "";
    public int pendingQuantity = 0;
    public String currentBarcode = "";
    public final ArrayList<String> cycleItems = new ArrayList<>();
    public int cycleIndex = 0;
    public OrderTransaction lineAdapter;
    public int lastSelectedPosition = -1;
    public Button actionButton2;
    public String receiptText = "";

    public final void showPastSales() {
        try {
            FileLogger.writeLog("showPastSales", this.getClass().getSimpleName(), 4, "NAV");
            Intent intent5 = new Intent(this, PastSalesOrder.class);
            intent5.putExtra("TransactionType", (byte) Flags.defaultLevel);
            CommonMethodsV2.launchPendingIntent(this, intent5, 2);
        } catch (Exception e) {
            FileLogger.logException("showPastSales", e, this.getClass().getSimpleName());
        }
    }

    public final void startCapturePOD() {
        try {
            Intent intent5 = new Intent(this, CapturePOD.class);
            // -1 means no saved order key, so the last transaction key from the line adapter is
            // sent instead.
            if (orderId != -1)
                intent5.putExtra("com.evdenor.xnapppresales.intentdata.transactionkey", orderId);
            else
                intent5.putExtra("com.evdenor.xnapppresales.intentdata.transactionkey", lineAdapter.getLastTransactionKey());
            CommonMethodsV2.launchPendingIntent(this, intent5, 5);
        } catch (Exception e) {
            FileLogger.logException("startCapturePOD", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onDataRefreshed() {
        try {
            double grandTotal = 0;
            double QtyTotal = 0;
            int objectCount = 0;
            for (OrderItem OI : OrderTaking.orderItems) {
                // Lines with zero or negative quantity are left out of the value, quantity and
                // line count alike.
                if (OI.getQuantity() > 0) {
                    // Line value mode 1 totals the alternate line value instead of the normal one.
                    grandTotal += LocationConfig.getLineValueMode() == 1 ? OI.getAlternateLineValue() : OI.getLineValue();
                    QtyTotal += OI.getQuantity();
                    objectCount++;
                }
            }
            // Totals are rounded once, after the loop, not per line.
            grandTotal = AppUtils.roundDecimal(grandTotal, AppStartup.getSequenceLength());
            QtyTotal = AppUtils.roundDecimal(QtyTotal, AppStartup.getSequenceLength());
            //set Lines or Count
            if (AppSettings.footerDisplayMode == 1) {
                ((TextView) this.findViewById(R.id.tvOrdersTaken)).setText(getString(R.string.FooterText_TotalLines) + objectCount);
            } else {
                ((TextView) this.findViewById(R.id.tvOrdersTaken)).setText(getString(R.string.FooterText_TotalCount) + QtyTotal);
            }

            ((TextView) this.findViewById(R.id.tvTotalValue)).setText(getString(R.string.FooterText_TotalValue) + AppUtils.formatDouble(grandTotal));
        } catch (Exception e) {
            FileLogger.logException("setFooter", e, this.getClass().getSimpleName());
        }
    }

    public final void finishAndNavigate(boolean proceedToPostSave) {
        // Only visitFlowMode 2 with proceedToPostSave continues to BeatReview. Every other case
        // returns RESULT_OK and sets OperationMenu.pendingBackView for the caller.
        if (AppSettings.visitFlowMode != 2 || !proceedToPostSave) {
            FileLogger.writeLog("startOperationMenu OrderTaking - Finish OK", this.getClass().getSimpleName(), 4, "NAV");
            OperationMenu.pendingBackView = true;
            setResult(RESULT_OK);
            finish();
        } else {
            // finish() only schedules the close, so the activity can still serve as the context
            // for launching BeatReview.
            finish();
            FileLogger.writeLog("start BeatReview OrderTaking - Finish OK", this.getClass().getSimpleName(), 4, "NAV");
            Intent intent3 = new Intent(this, BeatReview.class);
            CommonMethodsV2.launchPendingIntent(this, intent3, 0);
        }
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        // Ids 1 to 9 are the ones added in populateOneClickMenu. Unknown ids return false so other
        // handlers can take them, and every handled id returns true.
        switch (item.getItemId()) {
            case 1:
                isFilterPending = false;
                clearGroupSelection();
                break;
            case 2:
                isFilterPending = false;
                copySuggestedOrder();
                break;
            case 3:
                isFilterPending = false;
                showPastSales();
                break;
            case 4:
                scanBarcode();
                break;
            case R.id.item_filter:
                isFilterPending = false;
                filterBar.setVisibility(View.GONE);
                footerToolbar.setVisibility(View.VISIBLE);
                clearGroupSelection();
                break;
            case R.id.item_next:
                onDone();
                break;
            case 5:
                Intent intent9 = new Intent(this, ConfigV1.class);
                intent9.putExtra("CallingActivity", "orderTaking");
                CommonMethodsV2.launchPendingIntent(this, intent9, 0);
                break;
            case 6:
                confirmCancelOrder();
                break;
            case R.id.item_promotions:
                onPromotionItemClick(selectedGroupIndex);
                break;
            case 135:
                onCapQuotaItemClick(selectedGroupIndex);
                break;
            case 7:
                confirmDeletePreOrder();
                break;
            case 8:
                showPreOrderSetQtyDialog();
                break;
            case 9:
                showCurrencyDialog();
                break;
            case 102:
                // consumed without further action
                break;
            // Both filter steps run, in this order.
            case 301:
                onBtnNextFilter();
                onBtnNextFilterSub();
                break;
            default:
                return false;
        }
        return true;
    }

    public final void startOrderSummary() {
        try {
            FileLogger.writeLog("startOrderSummary", this.getClass().getSimpleName(), 4, "NAV");
            // Header properties are set before the summary screen is opened.
            lineAdapter.setHeaderProperties();
            Intent intent6;
            // A non-zero parameter 329 picks OrderSummaryV2, the only summary screen that receives
            // the pre-order set-quantity selection.
            if (RouteConfig.getParamInt329() != 0) {
                intent6 = new Intent(this, OrderSummaryV2.class);
                if (preOrder) {
                    intent6.putExtra("SELECTED_SET_QTY", lastSelectedPosition);
                    intent6.putExtra("SELECTED_SET_QTY_UOM", receiptText);
                }
            } else
                intent6 = new Intent(this, OrderSummary.class);
            intent6.putExtra("PrevTransactionKey", orderId);
            intent6.putExtra("PreOrder", preOrder);
            CommonMethodsV2.launchPendingIntent(this, intent6, 1);
        } catch (Exception e) {
            FileLogger.logException("startOrderSummary", e, this.getClass().getSimpleName());
        }
    }

    public final void takePicture() {
        try {
            File picsDir = getExternalFilesDir("/DigitalPhoto/");
            if (!picsDir.exists())
                picsDir.mkdir();
            // -1 means no order key was passed, so the last transaction key from the line adapter
            // names the photo instead.
            if (orderId != -1) {
                documentId = orderId;
            } else {
                documentId = lineAdapter.getLastTransactionKey();
            }
            // The name depends only on the route, visit and document keys. A retake for the same
            // document reuses the name, so the older file is deleted first.
            photoFileName = "digitalPhoto_" + RouteControl.getRouteKey() + "_" + VisitSession.getVisitKey() + "_" + documentId + ".jpg";
            FileLogger.writeLog("CaptureImage " + photoFileName, this.getClass().getSimpleName(), 4, "NAV");
            //Set the captured file Path
            File file = new File(picsDir.getPath() + photoFileName);
            if (file.exists()) {
                //If file already exists then delete the file
                file.delete();
                FileLogger.logMessage("Already existing File Deleted " + file.getName(), this.getClass().getName());
            }
            //Creating the Image Capture Intent
            Intent intent4 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Above LOLLIPOP, a URI from getCaptureImageUri is passed and the camera app is
            // granted read permission. Older versions get a plain file URI.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                //Generating the URI For the Captured Image
                Uri photoURI = CommonMethodsV2.getCaptureImageUri(this, picsDir.getPath(), photoFileName);
                //Putting the Captured Image Details
                intent4.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                intent4.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                //Putting the Captured Image Details
                intent4.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                intent4.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, Uri.fromFile(file));
            }
            //Launching the activity, intent start
            startActivityForResult(intent4, 100);
        } catch (Exception e) {
            FileLogger.logException("takePicture", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void populateOneClickMenu(Menu menu) {
        try {
            // The menu is cleared first so repeated calls do not add the items twice.
            menu.clear();
            menu.add(1, 1, 0, R.string.TitleText_Filter);
            menu.add(1, 2, 1, R.string.TitleText_Copy_SO);
            menu.add(1, 3, 2, R.string.TitleText_Past_Sales);
            menu.add(1, 4, 3, R.string.scan_barcode);
            menu.add(1, 5, 4, R.string.MenuBtnText_Config);
            menu.add(1, 7, 6, R.string.MenuBtnText_PreOrderDelet);
            menu.add(1, 8, 7, R.string.MenuBtnText_PreOrderSetQty);
            //Setting the menu icons
            menu.findItem(1).setIcon(R.drawable.action_filter);
            menu.findItem(2).setIcon(R.drawable.action_copy);
            menu.findItem(3).setIcon(R.drawable.action_sales_history);
            menu.findItem(4).setIcon(R.drawable.action_barcode);
            menu.findItem(5).setIcon(R.drawable.action_config);
            menu.findItem(7).setIcon(R.drawable.action_config);
            menu.findItem(8).setIcon(R.drawable.action_copy);

            // Void is added only for orderType 2 when parameter 206 is 1 or 2.
            if (orderType == 2 && (RouteConfig.getParamByte206() == 1 || RouteConfig.getParamByte206() == 2))
                menu.add(1, 6, 5, R.string.LblText_VOID_Transaction).setIcon(R.drawable.action_order_void);

            // Pre-order delete (7) stays only for a pre-order of orderType 4 with parameter 329
            // non-zero.
            if (!preOrder || orderType != 4 || RouteConfig.getParamInt329() == 0) {
                menu.removeItem(7);
            }
            // Set-quantity (8) stays only for a pre-order that still has pending quantity.
            if (!preOrder || preOrder && pendingQuantity == 0) {
                menu.removeItem(8);
            }

            if (LocationConfig.getMultiCurrencyFlag() == 1) {
                ArrayList<String[]> currencyData = DbCommon.getCurrencyCodes(this, false);
                // The currency choice appears only when multi-currency is on and more than one
                // currency code exists.
                if (currencyData.size() > 1) {
                    menu.add(1, 9, 7, R.string.MenuBtnText_Available_Currencies).setIcon(R.drawable.action_cash);
                }
            }
        } catch (Exception e) {
            FileLogger.logException("onPrepareOptionsMenu", e, this.getClass().getSimpleName());
        }
    }

    public final void selectNextItem() {
        int systemCount;
        systemCount = cycleItems.size();
        // Starts at cycleIndex and takes the first entry that differs from currentBarcode, then
        // points cycleIndex past it, wrapping to 0 after the last entry. With items A, B, C,
        // cycleIndex 1 and current B, index 1 is skipped, C is chosen and cycleIndex becomes 0. An
        // empty list leaves both fields unchanged.
        for (int i = cycleIndex; i < systemCount; i++) {
            if (currentBarcode.equals(cycleItems.get(i))) {
                if (i == systemCount - 1)
                    i = 0;
                continue;
            }
            //Get the Value from the string array
            currentBarcode = cycleItems.get(i);
            if (i == (systemCount - 1))
                cycleIndex = 0;
            else
                cycleIndex = i + 1;
            break;
        }
    }

    public final void updateCustomerInventoryAlert() {
        try {
            int flag = updateCustomerInventory(OrderTaking.orderItems);
            String alertMgs = "";
            // Flag 1 goes straight to proceedOrder with no dialog. Flag 0 reports a failed stock
            // take and flag 2 a stock take not done. Any other value shows the dialog with an
            // empty message.
            if (flag == 1) {
                proceedOrder();
            } else {
                if (flag == 0) {
                    alertMgs = this.getString(R.string.Msg_StockTakenFailed);
                } else {
                    if (flag == 2 && CustomerInventory.mandatoryStockChecked) {
                        alertMgs = getString(R.string.Msg_StockNotTakenProceed);
                    } else if (flag == 2) {
                        alertMgs = getString(R.string.Msg_StockNotTaken);
                    }
                }
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setIcon(android.R.drawable.ic_dialog_alert).setTitle((this.getString(R.string.Msg_Prompt)));
                dialog.setCancelable(false).setMessage(alertMgs);
                int finalFlag = flag;
                dialog.setNeutralButton(getString(R.string.LblText_Ok), new ThrottledDialogClickListener() {
                    @Override
                    public void onThrottledDialogClick(DialogInterface dialog, int id) {
                        FileLogger.writeLog("Process Done  - Ok clicked", getClass().getSimpleName(), 3, "NAV");
                        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(false);
                        // Flag 2 reloads the data whichever message was shown. The other flags
                        // close the dialog without further action.
                        if (finalFlag == 2 && CustomerInventory.mandatoryStockChecked) {
                            runReloadData(OrderTakingV2.this);
                        } else if (finalFlag == 2) {
                            runReloadData(OrderTakingV2.this);
                        }
                    }
                });
                // Cancel is offered only when stock taking was mandatory. Otherwise the dialog is
                // not cancelable and OK is the only way out.
                if (flag == 2 && CustomerInventory.mandatoryStockChecked) {
                    dialog.setNegativeButton(getString(R.string.LblText_cancel), null);
                }

                dialog.show();
            }
        } catch (Exception e) {
            FileLogger.logException("updateCustomerInventoryAlert", e, this.getClass().getSimpleName());
        }
    }

    public final void updateMainOrderArray(ArrayList<OrderItem> newItems) {
        try {
            // Replaces each entry in place when its item key matches one in newItems. Keys missing
            // from the main list are not added, and with duplicate keys in newItems the last match
            // wins. An exception midway keeps the replacements already made.
            for (int i = 0; i < OrderTaking.orderItems.size(); i++) {
                for (OrderItem Oi : newItems) {
                    if (OrderTaking.orderItems.get(i).getItemKey().equals(Oi.getItemKey())) {
                        OrderTaking.orderItems.set(i, Oi);
                    }
                }
            }
        } catch (
                Exception e) {
            FileLogger.logException("updateMainOrderArray", e, this.getClass().getSimpleName());
        }
    }

}
