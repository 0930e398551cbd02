/*
 * Android activity that shows the per-customer operations menu (stock take, order or invoice,
 * returns, collections, survey, asset or task items, no sale, print) and sends each tap to the
 * matching screen. onCreate turns a digit string from route config into menuItems, one entry per
 * menu slot whose digit is both its starting state and its place in the visit order. Each onResume
 * rebuilds the shown list (menuEntries) from that state, binds it, and runs performScreenFlow,
 * which can tap the next slot in order by itself; most taps call updateFlow to unlock the slot
 * after them. Leaving the customer goes setBackView, then continueSetBackView, then
 * checkForNoSalesWithBackView, which records the end of the visit and finishes. The static pending
 * flags let later resumes trigger a back navigation or a Collections tap.
 */
package com.evdenor.xnapppresales.forms;

import app.customer.InvoiceWriter;
import app.data.CustomerSession;
import app.data.InvoiceAdapter;
import app.data.CustomerQueries2;
import app.data.CreditMode;
import app.data.DbCommon;
import app.data.DbCreditControl;
import app.data.HeldOrderDao;
import app.data.LocationConfig;
import app.data.OrderDeliveryStatus;
import app.data.OrderTransaction;
import app.data.OrderTransactionWriter;
import app.data.PresoldOrderData;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.SalesmanSession;
import app.data.SessionControl;
import app.data.SurveyRepository;
import app.data.TaskRepository;
import app.data.TenantDetailsLoader;
import app.data.VisitSession;
import app.model.ItemCatalog;
import app.model.PreOrderStore;
import app.report2.PrintLogStore;
import app.ui.MenuListToggleAdapter;
import app.ui.ThrottledDialogClickListener;
import app.ui.ThrottledItemClickListener;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.database.CollectionPosting;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSales;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;
import com.evdenor.xnapppresales.forms.invoice.PresoldOrder;
import com.evdenor.xnapppresales.forms.invoice.UnDeliveredOrder;
import com.evdenor.xnappsales.ulph.R;

import gps.GpsCapture;

import app.util.AppConstants;
import app.util.FileLogger;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.Flags;
import app.util.ToastMessage;

import java.util.ArrayList;

public class OperationMenu extends XnappBaseActivity {
	/**
	 * Lets only the first performScreenFlow run consult the permission mask, so that override
	 * applies once per activity instance.
	 */
	public boolean firstResumeCheck = true;
	/**
	 * Filled by updateBalance from the outlet inventory volume; the Order Taking tap in billing
	 * mode 1 asks for confirmation when it is still 0.0.
	 */
	public double paidAmount = 0.0;
	/**
	 * Only overwritten when the total volume lookup returns a non-null string, so it otherwise
	 * keeps its previous value.
	 */
	public double totalAmount = 0.0;
	public XnappPreSalesMain preSalesApp;
	/**
	 * One entry per character of route parameter string 275, in order, so list index equals id (0
	 * collections, 1 survey/asset/task, 2 stock take, 3 order/invoice, 4 returns).
	 * loadOperationMenu reads indexes 0 to 4 directly, so it expects at least five characters;
	 * with fewer, get throws, the catch logs it and the shown list stays partly built.
	 */
	public ArrayList<MenuItem2> menuItems = new ArrayList<>();
    public ListView mainMenuList;
    /**
     * The rows the adapter shows, rebuilt from scratch by loadOperationMenu; the click listener
     * indexes it by position, so loadOperationMenu and bindListView are called together to keep
     * positions lined up.
     */
    public ArrayList<app.menu.MenuItem2> menuEntries;
	public PreOrderStore preOrderStore;
	/**
	 * Read by performScreenFlow when autoBackView is 1: if set, the screen runs the back
	 * navigation on resume and clears the flag.
	 */
	public static boolean pendingBackView;//For menu flow
	/**
	 * Checked on each resume; it is cleared before the Collections entry is clicked so a
	 * re-entrant resume cannot click it twice.
	 */
	public static boolean pendingCollections;//For menu flow
	/**
	 * Id of the slot most recently passed to updateFlow; -1 means nothing has been tapped yet,
	 * which makes performScreenFlow start from the slot whose value is 1.
	 */
	public int lastSelectedId = -1;
	/**
	 * Number of updateFlow calls; performScreenFlow stops auto-clicking once it reaches 5.
	 */
	public int flowCount=0;
	/**
	 * Only filled when route parameter 341 is 2; a non-empty list makes startOrderTaking offer the
	 * pre-order.
	 */
	public ArrayList<String> preOrderList = null;
	/**
	 * Set in setBackView from whether a task was taken for the customer; on route type 3 a true
	 * value marks the customer status as 1.
	 */
	public boolean customerNoSale = false;



	/**
	 * Writes an automatic no-sale header (order type 4) for the current customer when auto no-sale
	 * is on and the customer has neither a sale nor a type-4 transaction. Any existing no-sale is
	 * removed first, so both checks see the state after that removal.
	 */
	public void setAutoNoSales() {
		try {
			final int customerId = CustomerSession.getCustomerId();
			CustomerQueries2 customerDocument = new CustomerQueries2(this);
			customerDocument.deleteNoSaleIfPresent(customerId);
			final boolean hasSales = customerDocument.hasSalesDone(customerId);
			// Type 4 is the same order type written below, so an existing transaction of that type
			// stops a second header being inserted.
			final boolean hasNoSales = customerDocument.hasTransactionOfType(CustomerSession.getCustomerId(), 4);
			if (!hasSales && !hasNoSales && AppSettings.autoNoSale == 1) {
				final OrderTransactionWriter otWriter = new OrderTransactionWriter(this);
				otWriter.setOrderType(4);
				// The header takes the division from credit control and the reason code stored for
				// the customer, so no reason screen is needed for this path.
				otWriter.setDivisionId(DbCreditControl.getDivisionId());
				otWriter.setNoSaleReasonCode(customerDocument.getNoSaleReason());
				otWriter.insertTransactionHeader(customerId);
			}
			FileLogger.log("setAutoNoSales Customer ID: " + customerId + " Sales: " + hasSales + " NoSales: " + hasNoSales, this.getClass().getSimpleName(), 2, "NAV");
		} catch (Exception e) {
			FileLogger.logError("setGeoCodeMatchAndAutoNoSales", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Starts leaving the customer. origin is 0 for back key and right swipe and 2 after the survey
	 * screen returns OK; it travels unchanged to continueSetBackView and
	 * checkForNoSalesWithBackView, where 2 skips the undelivered-order prompt and the mandatory
	 * no-sale reason.
	 */
	public final void setBackView(int origin) {
		try {
			FileLogger.log("setBackView", this.getClass().getSimpleName(), 2, "NAV");
			final int customerId = CustomerSession.getCustomerId();
			TaskRepository taskRepository = new TaskRepository(this);
			customerNoSale = taskRepository.isTaskTakenForCustomer(customerId);
			// With route byte 249 set to 1 a customer whose document has not been printed gets a
			// prompt; Print opens the print screen without leaving, so the next back press checks
			// again, while Exit leaves anyway.
			if (RouteConfig.getParamByte249() == 1 && !new PrintLogStore(this).isDocumentPrinted(customerId)) {
				// Final copy so the anonymous listener can capture the parameter value.
				final int origin1 = origin;
				new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(getString(R.string.Msg_Title_Alert))
						.setMessage(getString(R.string.Msg_ForceDocument_Print))
						.setPositiveButton(getString(R.string.TitleText_Print), new ThrottledDialogClickListener() {
							@Override
							public void onThrottledDialogClick(DialogInterface dialog, int which) {
								startPrintTransaction();
							}
						}).setNegativeButton(getString(R.string.LblText_Exit), new ThrottledDialogClickListener() {
							@Override
							public void onThrottledDialogClick(DialogInterface dialog, int which) {
								continueSetBackView(origin1);
							}
						}).show();
			} else {
				continueSetBackView(origin);
				// finish inside continueSetBackView does not stop this method, so this status
				// update still runs for route type 3 customers with a task taken.
				if (RouteControl.getRouteType() == 3 && customerNoSale) {
					CustomerQueries2 customerDocument = new CustomerQueries2(this);
					customerDocument.updateCustomerStatus(customerId, 1);
				}
			}
		} catch (Exception e) {
			FileLogger.logError("setBackView", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Computes the outstanding balance as total volume minus outlet inventory volume and stores it
	 * as the header discount amount, clamped at zero. Example: total "120.5" and paid 100.0 give
	 * 20.5; paid 150.0 gives -29.5, stored as 0.0. Failures only print a stack trace and leave the
	 * fields as they were.
	 */
	public final void updateBalance() {
		try {
			String amount = DbCommon.getTotalVolume(CustomerSession.getCustomerId(), this);
			if (amount != null) {
				totalAmount = AppUtils.convertStringToDouble(amount);
			}

			paidAmount = DbCommon.getOutletInventoryVolume(CustomerSession.getCustomerId(), this);

			double balance = (totalAmount - paidAmount);
			if (balance < 0.0) {
				OrderTransaction.setHeaderDiscountAmount(0.0);
			} else {
				OrderTransaction.setHeaderDiscountAmount(balance);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Attaches a new adapter over the current menuEntries and a throttled click listener that
	 * dispatches on the entry's type code, not on its position, so reordering rows does not change
	 * what a tap does.
	 */
	public final void bindListView() {
		mainMenuList = (ListView) findViewById(R.id.lv_MainMenu);
		MenuListToggleAdapter menuListAdapter = new MenuListToggleAdapter(this, menuEntries);
		mainMenuList.setAdapter(menuListAdapter);
		mainMenuList.setOnItemClickListener(new ThrottledItemClickListener() {

            @Override
            public void onThrottledItemClick(AdapterView<?> l, View v, int position, long id) {
                try {
                    // Reads the field at click time, so it sees the list built by the latest
                    // loadOperationMenu.
                    app.menu.MenuItem2 menuItem = menuEntries.get(position);
                    int menuItemCode = menuItem.type;

                    // Disabled rows are still shown but a tap on them does nothing, including taps
                    // made by performClick.
                    if (!menuItem.enabled) return;

                    switch (menuItemCode) {
                        case 0: //Stock Take
                            FileLogger.log("setListViewData -setOnItemClickListener Case 0", getClass().getSimpleName(), 2, "NAV");
                            // Route parameter 334 picks the newer stock take screen when it is 1.
                            if (RouteConfig.getParamInt334() == 1) {
                                CommonMethodsV2.launchPendingIntent(OperationMenu.this, new Intent(OperationMenu.this, StockTakeV2.class), 0);
                            } else {
                                CommonMethodsV2.launchPendingIntent(OperationMenu.this, new Intent(OperationMenu.this, StockTake.class), 0);
                            }
                            updateFlow(2);
                            break;
                        case 1: //Order Taking
                            FileLogger.log("setListViewData -setOnItemClickListener Case 1", getClass().getSimpleName(), 2, "NAV");
                            // Billing mode 1 asks for confirmation when nothing has been paid and
                            // the asset status is "C"; answering No unlocks the menu slot at index
                            // 3 and redraws the list instead of continuing.
                            if (LocationConfig.getBillingMode() == 1) {
                                if (paidAmount == 0.0 && CreditMode.getAssetOwnershipStatus() != null && (CreditMode.getAssetOwnershipStatus().equalsIgnoreCase("C"))) {
                                    new AlertDialog.Builder(OperationMenu.this).setIcon(android.R.drawable.ic_dialog_alert)
                                            .setTitle(getString(R.string.MenuBtnText_Order))
                                            .setMessage(getString(R.string.Msg_Txt_continueOrderTaking))
                                            .setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface arg0, int arg1) {
                                                    checkAssetStatus();
                                                }
                                            }).setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface arg0, int arg1) {
                                                    menuItems.get(3).setEnabled(1);
                                                    loadOperationMenu();
                                                    bindListView();
                                                }
                                            }).show();
                                } else {
                                    checkAssetStatus();
                                }
                            } else {
                                // With route parameter 329 at 0, a customer lacking mandatory
                                // stock gets an OK-only prompt that unlocks the stock take slot
                                // (index 2) and redraws, so stock must be taken before ordering.
                                if (RouteConfig.getParamInt329() == 0) {
                                    if (!new InvoiceAdapter(OperationMenu.this).isMandatoryStockAvailable(CustomerSession.getCustomerId()))
                                        new AlertDialog.Builder(OperationMenu.this).setIcon(android.R.drawable.ic_dialog_alert)
                                                .setTitle(getString(R.string.Msg_Prompt))
                                                .setCancelable(false)
                                                .setMessage(getString(R.string.Msg_StockMandatory))
                                                .setNeutralButton(getString(R.string.LblText_Ok), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface arg0, int arg1) {
                                                        menuItems.get(2).setEnabled(1);
                                                        loadOperationMenu();
                                                        bindListView();
                                                    }
                                                }).show();
                                    else {
                                        checkAssetStatus();
                                    }
                                } else {
                                    checkAssetStatus();
                                }
                            }
                            // show() does not wait for the user, so the flow advances to the slot
                            // after order/invoice as soon as the tap is handled, whatever the
                            // dialog answer will be.
                            updateFlow(3);
                            break;
                        case 2: //Invoice Process
                            FileLogger.log("setListViewData -setOnItemClickListener Case 2", getClass().getSimpleName(), 2, "NAV");
                            checkAssetStatus();
                            updateFlow(3);
                            break;
                        case 3: //Returns
                            FileLogger.log("setListViewData -setOnItemClickListener Case 3", getClass().getSimpleName(), 2, "NAV");
                            startReturnsDamages();
                            updateFlow(4);
                            break;
                        case 4: //Collections
                            FileLogger.log("setListViewData -setOnItemClickListener Case 4", getClass().getSimpleName(), 2, "NAV");
                            // Collections records the flow step before deciding where to go, so it
                            // counts even when the no-pending-invoice prompt is shown.
                            updateFlow(0);
                            CollectionPosting cp = new CollectionPosting(OperationMenu.this);
                            final int pendingInvoiceCount = cp.countPendingInvoices();
                            boolean no_pending_invoice_flag = pendingInvoiceCount == 0;
                            // With no pending invoices and route byte 270 at 0, only a prompt is
                            // shown; otherwise route byte 202 chooses direct collection (0) or the
                            // collection/allocation choice (1), and any other value does nothing.
                            if (no_pending_invoice_flag
                                    && RouteConfig.getParamByte270() == 0) {
                                final AlertDialog alertDialog = new AlertDialog.Builder(OperationMenu.this).create();
                                alertDialog.setTitle(getString(R.string.Msg_Prompt));
                                alertDialog.setMessage(getString(R.string.Msg_No_Pending_Invoice));
                                alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        FileLogger.log("No pending invoice - Ok clicked", getClass().getSimpleName(), 3, "NAV");
                                        //Disable the button to avoid duplicate click
                                        ((AlertDialog) dialog).getButton(which).setEnabled(false);

                                        AlertDialog ad = alertDialog;
                                        if (ad != null) {
                                            if (ad.isShowing())
                                                alertDialog.dismiss();
                                        }
                                        // Calling onResume directly rebuilds the menu and reruns
                                        // the screen flow, so an automatic sequence can move past
                                        // Collections.
                                        onResume();
                                    }
                                });
                                alertDialog.show();
                            } else if (RouteConfig.getParamByte202() == 0) {
                                CommonMethodsV2.launchPendingIntent(OperationMenu.this, new Intent(OperationMenu.this, CollectionsV2.class), 0);
                            } else if (RouteConfig.getParamByte202() == 1) {
                                showPaymentChoice();
                            }
                            break;
                        case 5: //Survey
                            FileLogger.log("setListViewData -setOnItemClickListener Case 5", getClass().getSimpleName(), 2, "NAV");
                            // Merchandize mode 7 opens the merchandize screen; every other mode
                            // opens a survey menu, with route parameter 336 choosing the newer
                            // one.
                            if (AppSettings.merchandizeMenuMode != 7) {
                                if (RouteConfig.getParamInt336() == 1) {
                                    CommonMethodsV2.launchPendingIntent(OperationMenu.this, new Intent(OperationMenu.this, SurveyMenuV2.class), 0);
                                } else {
                                    CommonMethodsV2.launchPendingIntent(OperationMenu.this, new Intent(OperationMenu.this, SurveyMenu.class), 0);
                                }
                            } else
                                CommonMethodsV2.launchPendingIntent(OperationMenu.this, new Intent(OperationMenu.this, MerchandizeMenu.class), 0);
                            updateFlow(1);
                            break;
                        case 6: //No Sales
                            FileLogger.log("setListViewData -setOnItemClickListener Case 6", getClass().getSimpleName(), 2, "NAV");
                            // No Sales and Print do not call updateFlow, so they neither unlock a
                            // later slot nor count toward the five automatic steps.
                            startNoSales();
                            break;
                        case 7: //Print Transaction
                            FileLogger.log("setListViewData -setOnItemClickListener Case 7", getClass().getSimpleName(), 2, "NAV");
                            startPrintTransaction();
                            break;
                        case 8: //Asset Tracking
                            FileLogger.log("setListViewData -setOnItemClickListener Case 8", getClass().getSimpleName(), 2, "NAV");
                            startAssetTracking("OPERATIONMENU");
                            updateFlow(1);
                            break;
                        case 9: // Merchandize
                            FileLogger.log("setListViewData -setOnItemClickListener Case 10", getClass().getSimpleName(), 2, "NAV");
                            // Type 9 is only given to the task-item entry built in
                            // loadOperationMenu for merchandize modes 3 to 6.
                            CommonMethodsV2.launchPendingIntent(OperationMenu.this, new Intent(OperationMenu.this, TaskList.class), 0);
                            updateFlow(1);
                            break;
                    }
                } catch (Exception exc) {
                    FileLogger.logError("onItemClick", exc, getClass().getSimpleName());
                }
            }
        });
	}

	/**
	 * Non-cancelable prompt telling the user there is no asset; only its OK button closes it, and
	 * order or invoice taking does not start.
	 */
	public final void showNoAssetDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				this);
		alertDialogBuilder.setTitle(getString(R.string.Msg_Prompt));
		alertDialogBuilder
				.setMessage(getString(R.string.Msg_No_Asset))
				.setCancelable(false)
				.setNeutralButton(getString(R.string.Msg_Ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}


	/**
	 * Both buttons open the same collections screen and differ only in the boolean allocation
	 * extra: false for Collection, true for Allocation.
	 */
	public final void showPaymentChoice() {
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getString(R.string.Msg_Payments))
				.setMessage(getString(R.string.Msg_CollectionORAllocation))
				.setPositiveButton(getString(R.string.LblText_Collection), new ThrottledDialogClickListener() {
					@Override
					public void onThrottledDialogClick(DialogInterface arg0, int arg1) {
						final Intent collectionIntent = new Intent(OperationMenu.this, CollectionsV2.class);
						collectionIntent.putExtra(CollectionsV2.allocationKey, false);
						CommonMethodsV2.launchPendingIntent(OperationMenu.this, collectionIntent, 0);
					}
				}).setNegativeButton(getString(R.string.Msg_Allocation), new ThrottledDialogClickListener() {
					@Override
					public void onThrottledDialogClick(DialogInterface arg0, int arg1) {
						final Intent collectionIntent = new Intent(OperationMenu.this, CollectionsV2.class);
						collectionIntent.putExtra(CollectionsV2.allocationKey, true);
						CommonMethodsV2.launchPendingIntent(OperationMenu.this, collectionIntent, 0);
					}
				}).show();
	}

	/**
	 * Opens asset tracking tagged with the caller name in the SCREEN extra ("OPERATIONMENU" or
	 * "FROMASSET"). The 1 passed here matches the requestCode 1 branch of onActivityResult, which
	 * continues to invoice or order taking on RESULT_OK.
	 */
	public final void startAssetTracking(String menuFlag) {
		try {
			final Intent intent = new Intent(this, AssetTracking.class);
			intent.putExtra("SCREEN", menuFlag);
			CommonMethodsV2.launchPendingIntent(this, intent, 1);
		} catch (Exception e) {
			FileLogger.logError("startAssetTracking", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Opens invoice entry after seeding the invoice writer with today's date (yyyy-MM-dd) as
	 * description and the customer code as payment remarks. If held invoices of level 2 exist the
	 * user must accept them (OrderType 1) or discard them (deleted, OrderType 0); with none, no
	 * OrderType extra is sent. Route parameter 330 picks the V2 screen in every branch.
	 */
	public final void startInvoiceProcess() {
		try {
			InvoiceWriter.setTransactionDescription(AppUtils.formatCurrentDate("yyyy-MM-dd"));
			InvoiceWriter.setPaymentRemarks(CustomerSession.getCustomerCode());

			// The held-order table is created before counting so the count query has a table to
			// read on first use.
			HeldOrderDao.createHeldOrderTable(this);
			final long recordCount = HeldOrderDao.getHeldOrderCount(this, 2);
			if (recordCount > 0) {
				new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(getString(R.string.MenuBtnText_Invoice))
						.setMessage(getString(R.string.Msg_AcceptOrDiscardHeldInvoice))
						.setPositiveButton(getString(R.string.Msg_Accept), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								FileLogger.log("Start Invoice Process - Accept clicked", getClass().getSimpleName(), 3, "NAV");
								//Disable the button to avoid duplicate click
								((AlertDialog)dialog).getButton(which).setEnabled(false);

								Intent intent;
								if(RouteConfig.getParamInt330() == 1){
									intent = new Intent(OperationMenu.this, InvoiceSalesV2.class);
								}else{
									intent = new Intent(OperationMenu.this, InvoiceSales.class);
								}
								intent.putExtra("OrderType", 1);
								CommonMethodsV2.launchPendingIntent(OperationMenu.this, intent, 0);
							}
						}).setNegativeButton(getString(R.string.Msg_Discard), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								FileLogger.log("Start Invoice Process - Discard clicked", getClass().getSimpleName(), 3, "NAV");
								//Disable the button to avoid duplicate click
								((AlertDialog)dialog).getButton(which).setEnabled(false);

								HeldOrderDao.deleteHeldOrder(OperationMenu.this, 2);
								Intent intent;
								if (RouteConfig.getParamInt330() == 1) {
									intent = new Intent(OperationMenu.this, InvoiceSalesV2.class);
								} else {
									intent = new Intent(OperationMenu.this, InvoiceSales.class);
								}
								intent.putExtra("OrderType", 0);
								CommonMethodsV2.launchPendingIntent(OperationMenu.this, intent, 0);
							}
						}).show();
			} else {
				Intent intent;
				if(RouteConfig.getParamInt330() == 1){
					intent = new Intent(OperationMenu.this, InvoiceSalesV2.class);
				}else{
					intent = new Intent(OperationMenu.this, InvoiceSales.class);
				}
				CommonMethodsV2.launchPendingIntent(OperationMenu.this, intent, 0);
			}
		} catch (Exception e) {
			FileLogger.logError("startInvoiceProcess", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Chooses between presold order delivery and invoice entry. Invoice mode 2 always goes to
	 * invoice entry; otherwise, with presold orders enabled, a positive presold status or route
	 * type 6 opens the presold screen after seeding the same date and customer code as
	 * startInvoiceProcess.
	 */
	public final void startInvoiceTakingActivity() {
		try {
			if (LocationConfig.getInvoiceMode() == 2) {
				startInvoiceProcess();
			} else {
				if (AppSettings.presoldOrderEnabled == 1) {
					if (PresoldOrderData.getPresoldOrderStatus(this) > 0 || RouteControl.getRouteType() == 6) {
						InvoiceWriter.setTransactionDescription(AppUtils.formatCurrentDate("yyyy-MM-dd"));
						InvoiceWriter.setPaymentRemarks(CustomerSession.getCustomerCode());
						CommonMethodsV2.launchPendingIntent(this, new Intent(this, PresoldOrder.class), 0);
					} else {
						startInvoiceProcess();
					}
				} else {
					startInvoiceProcess();
				}
			}
		} catch (Exception e) {
			FileLogger.logError("startInvoiceTakingActivity", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Blocks the no-sale screen when the customer already has any transaction, showing a prompt
	 * instead.
	 */
	public final void startNoSales() {
		try {
			if (DbCommon.hasTransactions(this, CustomerSession.getCustomerId())) {
				AppUtils.showAlertDialog(this, getString(R.string.Msg_Prompt), getString(R.string.Msg_OrderAvailableCantProceedNoSale));
			} else {
				CommonMethodsV2.launchPendingIntent(this, new Intent(this, NoSales.class), 0);
			}
		} catch (Exception e) {
			FileLogger.logError("startNoSales", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Entry to order taking for order-type routes. Retail customers with route parameter 335 at 1
	 * are sent to an external support app; everyone else passes through up to three choices in
	 * order: held order (accept or discard), stored pre-order (accept or decline), then previous
	 * transaction or a new order. Each choice chain ends in startOrderTakingActivity or the
	 * previous-transaction screen.
	 */
	public final void startOrderTaking() {
		try {
			FileLogger.log("startOrderTaking", this.getClass().getSimpleName(), 2, "NAV");
			HeldOrderDao.createHeldOrderTable(this);

			if (RouteConfig.getParamInt341() == 2){
				// Must run before the pre-order checks below, which treat a non-empty list as an
				// available pre-order.
				preOrderList = PreOrderStore.listPreOrderIds(CustomerSession.getCustomerId());
			}

			if (CustomerSession.isRetailerCustomer() && RouteConfig.getParamInt335() == 1) {
				XnappPreSalesMain xnappPreSalesMain = (XnappPreSalesMain) getApplicationContext();
				String salesmenPackageName = LocationConfig.getTradeName();
				// An empty package name shows a toast and starts nothing.
				if (!salesmenPackageName.isEmpty()) {
					PackageManager packageManager = getPackageManager();
					// A null launch intent means no installed app has that package name, which
					// leads to the store branch.
					Intent launchIntent = packageManager.getLaunchIntentForPackage(salesmenPackageName);
					if (launchIntent != null) {
						// The two flags start the support app in a fresh task cleared of older
						// activities.
						launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						launchIntent.setAction("com.evdenor.xnapppresales.INTENT_ACTION_START_SALESMAN_SUPPORT_APP");
						launchIntent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_PRINCIPLE_CODE", TenantDetailsLoader.getPrincipleCode());
						launchIntent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_TENANT_CODE", LocationConfig.getTenantCode());
						launchIntent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMER_CODE", CustomerSession.getCustomerCode());                    // Customer Code
						launchIntent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_SALESMAN_CODE", SalesmanSession.getSalesmanCode()); //Salesman Code
						launchIntent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_RESET_SUPPORT_DB", AppSettings.resetSupportAppDb); //Reset SupportApp Db
						startActivity(launchIntent);
						// The reset flag is sent once and then zeroed both in memory and in the
						// AppConfig preferences, so later launches do not reset the support
						// database again.
						AppSettings.resetSupportAppDb = 0;
						SharedPreferences.Editor editor = getSharedPreferences("AppConfig", MODE_PRIVATE).edit();
						editor.putInt("RESETSUPPORTAPPDB", AppSettings.resetSupportAppDb);
						editor.apply();
					} else {
						// The market: link needs a store app; without one
						// ActivityNotFoundException is thrown and the same package is opened
						// through the web store address.
						try {
							// Open Play Store to install Sales Support Store
							Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + LocationConfig.getTradeName()));
							startActivity(storeIntent);
						} catch (ActivityNotFoundException e) {
							Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + LocationConfig.getTradeName()));
							startActivity(storeIntent);
						}
						ToastMessage.create(this, "Please Install Salesman Support App", ToastMessage.durationLong).show();
					}
				} else {
					ToastMessage.create(this, "Salesman Support Application Package Name Not Valid", ToastMessage.durationLong).show();
				}
			} else {
				// Held orders are counted at the default level; accepting resumes them with origin
				// 1, discarding deletes them and falls through to the pre-order question.
				if (HeldOrderDao.getHeldOrderCount(this, (byte) Flags.defaultLevel) > 0) {
					FileLogger.log("HeldOrder alert", this.getClass().getSimpleName(), 2, "NAV");

					new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(getString(R.string.MenuBtnText_Order))
							.setMessage(getString(R.string.Msg_AcceptOrDiscardHeldOrder))
							.setPositiveButton(getString(R.string.Msg_Accept), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									FileLogger.log("HeldOrder alert accept clicked", getClass().getSimpleName(), 2, "NAV");
									//Disable the button to avoid duplicate click
									((AlertDialog) dialog).getButton(which).setEnabled(false);
									startOrderTakingActivity(1, false, false);
								}
							}).setNegativeButton(getString(R.string.Msg_Discard), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									FileLogger.log("HeldOrder alert discard clicked", getClass().getSimpleName(), 2, "NAV");
									//Disable the button to avoid duplicate click
									((AlertDialog) dialog).getButton(which).setEnabled(false);

									HeldOrderDao.deleteHeldOrder(OperationMenu.this, (byte) Flags.defaultLevel);
									// A pre-order counts when route parameter 329 is 1 and the
									// store holds one for the customer, or when the list loaded
									// for parameter 341 has entries.
									if ((RouteConfig.getParamInt329() == 1
											&& preOrderStore.hasPreOrder(CustomerSession.getCustomerId()))|| (preOrderList != null && preOrderList.size() > 0)) {
										new AlertDialog.Builder(OperationMenu.this).setIcon(android.R.drawable.ic_dialog_alert)
												.setTitle(getString(R.string.MenuBtnText_Order))
												.setMessage(getString(R.string.Msg_AcceptPreOrder))
												.setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														FileLogger.log("PreOrder from json alert accept clicked", getClass().getSimpleName(), 2, "NAV");
														//Disable the button to avoid duplicate click
														((AlertDialog) dialog).getButton(which).setEnabled(false);
														// Accepting a pre-order passes isPreOrder true,
														// which opens the pre-order screen only when
														// parameter 341 is 2; otherwise it becomes a normal
														// order with OrderType 4.
														startOrderTakingActivity(4, false, true);
													}
												}).setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														FileLogger.log("PreOrder from json  alert discard clicked", getClass().getSimpleName(), 2, "NAV");
														//Disable the button to avoid duplicate click
														((AlertDialog) dialog).getButton(which).setEnabled(false);
														// Declining the pre-order shows the previous
														// transaction when that feature is on and one exists
														// at the default level; otherwise a new order starts
														// with origin 0.
														if ((AppSettings.previousTransactionEnabled == 1) && (OrderTransaction.hasPreviousTransaction(OperationMenu.this, preSalesApp.isLoggedIn, Flags.defaultLevel))) {
															FileLogger.log("start previous transaction", getClass().getSimpleName(), 2, "NAV");
															final Intent intent = new Intent(OperationMenu.this, PreviousTransaction.class);
															CommonMethodsV2.launchPendingIntent(OperationMenu.this, intent, 0);
														} else {
															FileLogger.log("start new order", getClass().getSimpleName(), 2, "NAV");
															startOrderTakingActivity(0, false, false);
														}
													}
												}).show();
									} else {
										startOrderTakingActivity(0, false, false);
									}
								}
							}).show();

				} else if ((RouteConfig.getParamInt329() == 1
						&& preOrderStore.hasPreOrder(CustomerSession.getCustomerId())) || ((preOrderList != null) && (preOrderList.size() > 0))) {
					// Same pre-order question as after a discard, asked directly when there are no
					// held orders.
					new AlertDialog.Builder(OperationMenu.this).setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(getString(R.string.MenuBtnText_Order))
							.setMessage(getString(R.string.Msg_AcceptPreOrder))
							.setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									FileLogger.log("PreOrder from json alert accept clicked", getClass().getSimpleName(), 2, "NAV");
									//Disable the button to avoid duplicate click
									((AlertDialog) dialog).getButton(which).setEnabled(false);
									startOrderTakingActivity(4, false, true);
								}
							}).setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									FileLogger.log("PreOrder from json  alert discard clicked", getClass().getSimpleName(), 2, "NAV");
									//Disable the button to avoid duplicate click
									((AlertDialog) dialog).getButton(which).setEnabled(false);
									if ((AppSettings.previousTransactionEnabled == 1) && (OrderTransaction.hasPreviousTransaction(OperationMenu.this, preSalesApp.isLoggedIn, Flags.defaultLevel))) {
										FileLogger.log("start previous transaction", getClass().getSimpleName(), 2, "NAV");
										final Intent intent = new Intent(OperationMenu.this, PreviousTransaction.class);
										CommonMethodsV2.launchPendingIntent(OperationMenu.this, intent, 0);
									} else {
										FileLogger.log("start new order", getClass().getSimpleName(), 2, "NAV");
										startOrderTakingActivity(0, false, false);
									}
								}
							}).show();
				} else {
					if ((AppSettings.previousTransactionEnabled == 1) && (OrderTransaction.hasPreviousTransaction(this, preSalesApp.isLoggedIn, Flags.defaultLevel))) {
						FileLogger.log("start previous transaction", this.getClass().getSimpleName(), 2, "NAV");
						final Intent intent = new Intent(OperationMenu.this, PreviousTransaction.class);
						CommonMethodsV2.launchPendingIntent(OperationMenu.this, intent, 0);
					} else {
						FileLogger.log("start new order", this.getClass().getSimpleName(), 2, "NAV");
						startOrderTakingActivity(0, false, false);
					}
				}
			}
		} catch (Exception e) {
			FileLogger.logError("startOrderTaking", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Opens order entry. origin is sent as the OrderType extra (0 new, 1 held order, 4
	 * declined-route pre-order) and okWithStaleStock as the PreOrder extra; every caller here
	 * passes false for it. When route parameter 341 is 2 and isPreOrder is true, the pre-order
	 * screen opens instead and the order transaction is not reset.
	 */
	public final void startOrderTakingActivity(int origin, boolean okWithStaleStock, boolean isPreOrder) {
		try {
			if ((RouteConfig.getParamInt341() == 2) && isPreOrder) {
				Intent preOrderIntent = new Intent(OperationMenu.this, PreOrderTransaction.class);
				preOrderIntent.putExtra("isFromOperationMenu", true);
				CommonMethodsV2.launchPendingIntent(OperationMenu.this, preOrderIntent, 0);
			} else {
				Intent intent = null;
				// Reset comes first because it would otherwise wipe the route year, delivery date
				// and customer code seeded just after.
				OrderTransaction.resetState();
				OrderTransaction.setRouteYear((short) RouteControl.getRouteYear());
				OrderTransaction.setDeliveryDate(RouteControl.getDefaultDelDate());
				OrderTransaction.setCustomerCode(CustomerSession.getCustomerCode());
				if (RouteConfig.getParamInt329() != 0) {
					intent = new Intent(OperationMenu.this, OrderTakingV2.class);
				} else {
					intent = new Intent(OperationMenu.this, OrderTakingV2.class);
				}
				intent.putExtra("OrderType", origin);
				intent.putExtra("PreOrder", okWithStaleStock);
				CommonMethodsV2.launchPendingIntent(OperationMenu.this, intent, 0);
			}

		} catch (Exception e) {
			FileLogger.logError("startOrderTakingActivity", e, this.getClass().getSimpleName());
		}
	}

	public final void startPrintTransaction() {
		CommonMethodsV2.launchPendingIntent(this, new Intent(this, PrintTransaction.class), 0);
	}

	/**
	 * Invoice-type routes (not 3, 4 or 11) reset and seed the invoice writer before opening
	 * returns. Order-type routes load the previous return header and detail cursors into static
	 * fields of the returns screen; when previous returns are enabled and the detail cursor has
	 * rows, the previous transaction screen opens in edit mode 2 instead.
	 */
	public final void startReturnsDamages() {
		try {
			if (RouteControl.getRouteType() != 4 && RouteControl.getRouteType() != 3 && RouteControl.getRouteType() != 11) {
				InvoiceWriter.resetState();
				// Sets the invoice writer's route-year value, the same value order-type routes
				// give OrderTransaction.setRouteYear.
				InvoiceWriter.ignoreShort((short) RouteControl.getRouteYear());
				InvoiceWriter.setTransactionDescription(AppUtils.formatCurrentDate("yyyy-MM-dd"));
				InvoiceWriter.setPaymentRemarks(CustomerSession.getCustomerCode());
				CommonMethodsV2.launchPendingIntent(this, new Intent(this, ReturnsDamages.class), 0);
			} else {
				OrderTransaction.resetState();
				OrderTransaction orderTransaction = new OrderTransaction(this);
				ReturnsDamages.savedCursor = orderTransaction.getPreviousReturnTrnHeader(preSalesApp.isLoggedIn);
				ReturnsDamages.prevTransactionCursor = orderTransaction.getPreviousReturnTrnDetail(preSalesApp.isLoggedIn);
				if (AppSettings.previousReturnsEnabled == 1 && ReturnsDamages.prevTransactionCursor.getCount() > 0) {
					final Intent intent = new Intent(this, PreviousTransaction.class);
					intent.putExtra("EDIT_TRANSACTION", 2);
					startActivity(intent);
				} else {
					// Seeding is skipped when returns were already loaded, so values restored for
					// an earlier return are not overwritten.
					if (!OrderTransaction.getReturnsLoaded()) {
						OrderTransaction.setRouteYear((short) RouteControl.getRouteYear());
						OrderTransaction.setDeliveryDate(RouteControl.getDefaultDelDate());
						OrderTransaction.setCustomerCode(CustomerSession.getCustomerCode());
					}
					CommonMethodsV2.launchPendingIntent(this, new Intent(this, ReturnsDamages.class), 0);
				}
			}
		} catch (Exception e) {
			FileLogger.logError("startReturnsDamages", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Records the visit length in whole minutes, with a floor of one minute, then zeroes the start
	 * time so a second call records nothing. Example: 30 s gives 0.5, raised to 1; 150 s gives
	 * 2.5, truncated to 2 by the long cast. A start time of 0 only logs.
	 */
	public final void updateVisitTime() {
		try {
			long startTime = AppConstants.visitStartTime;
			if (startTime != 0) {
				final long currentMillis = System.currentTimeMillis();
				float difference = (currentMillis - startTime) / 60000.0F;
				difference = (difference < 1) ? 1 : difference;
				VisitSession.updateTotalVisitTime(this, (long) difference, CustomerSession.getCustomerId());
				FileLogger.logDebug("OperationMenu - StartTime -> " + startTime + " , CurrentTimeMillis -> " + currentMillis + ", difference -> " + difference);
				AppConstants.visitStartTime = 0;
			} else {
				FileLogger.logDebug("OperationMenu - When StartTime = 0 ");
			}
		} catch (Exception e) {
			FileLogger.logError("updateVisitTime", e, this.getClass().getSimpleName());
		}
	}

	@Override
	public void onSwipeRight() {
		// A right swipe acts like the back key.
		setBackView(0);
	}

	@Override
	public void onSwipeLeft() {
	}

	/**
	 * requestCode 1 (asset tracking) with OK continues to invoice or order taking by route type.
	 * requestCode 2 (the survey opened by performScreenFlow) with OK leaves with origin 2, and
	 * with cancel finishes at once without the visit-end bookkeeping. requestCode 3 (undelivered
	 * reason) leaves with origin 0 whatever the result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (requestCode == 1 && resultCode == RESULT_OK) {
				if (RouteControl.getRouteType() != 4 && RouteControl.getRouteType() != 3 && RouteControl.getRouteType() != 11) {
					startInvoiceTakingActivity();
				} else {
					startOrderTaking();
				}
			} else if (requestCode == 2 && resultCode == RESULT_OK) {
				setBackView(2);
			} else if (requestCode == 2 && resultCode == RESULT_CANCELED) {
				finish();
			} else if (requestCode == 3) {
				checkForNoSalesWithBackView(0);
			}
		} catch (Exception e) {
			FileLogger.logError("onActivityResult", e, this.getClass().getSimpleName());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			preSalesApp = (XnappPreSalesMain) getApplicationContext();
			// Finishes at once when the helper reports this activity as already loaded; onDestroy
			// clears that marker.
			if (AppUtils.checkAndMarkActivityLoaded(this)) {
				finish();
				return;
			}
			setContentView(R.layout.main);

            setupToolbars(false, false, true, false, false, null,null, CustomerSession.getCustomerName());

			ImageView xnappIcon = (ImageView) findViewById(R.id.imageView1);
			xnappIcon.setVisibility(View.GONE);

			preSalesApp = (XnappPreSalesMain) getApplicationContext();

			preOrderStore = new PreOrderStore(this);

			// Route type 3 forces automatic back navigation and automatic no-sale on; these are
			// static settings, so they stay on after this screen closes.
			if (RouteControl.getRouteType() == 3) {
				AppSettings.autoBackView = 1;
				AppSettings.autoNoSale = 1;
			}

			String menuFlags = RouteConfig.getParamString275();

			// "0" or an empty string leaves menuItems empty. Otherwise each character becomes a
			// slot: its digit is the visit order, and only the slot with value 1 starts enabled.
			// Example: "21345" makes slot 1 (survey/asset/task) enabled and slots 0, 2, 3, 4
			// disabled with orders 2, 3, 4, 5.
			if (!menuFlags.equals("0") && !menuFlags.equals("")) {
				for (int i = 0; i < menuFlags.length(); i++) {
					MenuItem2 item = new MenuItem2();
					item.setValue(Character.getNumericValue(menuFlags.charAt(i)));
					item.setId(i);
					if (item.getValue() == 1) {
						item.setEnabled(1);
					} else {
						item.setEnabled(0);
					}
					menuItems.add(item);
				}
			}

			// Reset on each creation so the mandatory stock check is made again for this visit.
			InvoiceAdapter.mandatoryStockChecked = false;
			FileLogger.log("OperationMenu - onCreate", this.getClass().getSimpleName(), 2, "NAV");

			// Route byte 214 at 1 opens asset tracking immediately; its OK result continues
			// straight to invoice or order taking.
			if (RouteConfig.getParamByte214() == 1) {
				startAssetTracking("OPERATIONMENU");
			}
		} catch (Exception e) {
			FileLogger.logError("onCreate", e, this.getClass().getSimpleName());
		}
	}

	@Override
	public void onDestroy() {
		AppUtils.clearActivityLoaded(this, "OperationMenu - onDestroy");
		super.onDestroy();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, so a held key does not start the leave sequence
		// repeatedly; HOME is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setBackView(0);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		// Order matters: language is set before titles are read by getString, the menu is built
		// before binding, and the balance is updated before performScreenFlow, which can
		// auto-click Order Taking and read paidAmount.
		super.onResume();
		try {
			AppUtils.setLanguage(this);
			loadOperationMenu();
			this.bindListView();
			if (LocationConfig.getBillingMode() == 1) {
				updateBalance();
			}
			performScreenFlow();
			if (pendingCollections) {
				pendingCollections = false;
				performClick(getString(R.string.MenuBtnText_Collections));
			}
		} catch (Exception e) {
			FileLogger.logError("onResume", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Gates invoice or order taking on the customer's asset ownership status. "R" proceeds; "N"
	 * shows the no-asset prompt and stops; "C" proceeds only when the scan is waived, else opens
	 * asset tracking, whose OK result proceeds; null, empty or any other status proceeds. Route
	 * types 3, 4 and 11 take the order path, all others the invoice path.
	 */
	public final void checkAssetStatus() {
		try {
			if (CreditMode.getAssetOwnershipStatus() != null && CreditMode.getAssetOwnershipStatus().length() > 0) {
				if (CreditMode.getAssetOwnershipStatus().equalsIgnoreCase("R")) {
					if (RouteControl.getRouteType() != 4 && RouteControl.getRouteType() != 3 && RouteControl.getRouteType() != 11) {
						startInvoiceTakingActivity();
					} else {
						startOrderTaking();
					}
				} else if (CreditMode.getAssetOwnershipStatus().equalsIgnoreCase("N")) {
					showNoAssetDialog();
				} else if (CreditMode.getAssetOwnershipStatus().equalsIgnoreCase("C")) {
					if (CreditMode.getScanWaiveFlag() == 0) {
						startAssetTracking("FROMASSET");
					} else {
						if (RouteControl.getRouteType() != 4 && RouteControl.getRouteType() != 3 && RouteControl.getRouteType() != 11) {
							startInvoiceTakingActivity();
						} else{
							startOrderTaking();
						}
					}
				} else {
					if (RouteControl.getRouteType() != 4 && RouteControl.getRouteType() != 3 && RouteControl.getRouteType() != 11) {
						startInvoiceTakingActivity();
					} else {
						startOrderTaking();
					}
				}
			} else {
				if (RouteControl.getRouteType() != 4 && RouteControl.getRouteType() != 3 && RouteControl.getRouteType() != 11) {
					startInvoiceTakingActivity();
				} else {
					startOrderTaking();
				}
			}
		} catch (Exception e) {
			FileLogger.logError("checkAssetStatus", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Final leave step. When not logged in, a normal exit (origin not 2) from a customer with no
	 * transaction while auto no-sale is off stops with a prompt demanding a no-sale reason and the
	 * screen stays open. Otherwise it clears any no-sale, marks inventory unsaved, writes the
	 * automatic no-sale if applicable, stores geocode match, visit end time and visit minutes, and
	 * optionally starts a GPS capture. Logged-in users skip all of this and just finish.
	 */
	public final void checkForNoSalesWithBackView(int origin) {
		try {
			int customerId = CustomerSession.getCustomerId();
			FileLogger.log("checkForNoSalesWithBackView ", this.getClass().getSimpleName(), 2, "NAV");
			if (!preSalesApp.isLoggedIn) {
				CustomerQueries2 customerDocument = new CustomerQueries2(this);
				if (origin != 2
						&& !DbCommon.hasTransactions(this, CustomerSession.getCustomerId()) && AppSettings.autoNoSale == 0) {
					AppUtils.showAlertDialog(this, getString(R.string.Msg_Prompt), getString(R.string.Msg_NoSalesReasonMandatory));
					return;
				}
				// The no-sale is removed before setAutoNoSales, which decides afresh whether to
				// write one.
				customerDocument.deleteNoSaleIfPresent(customerId);
				InvoiceAdapter.setCustomerInventorySaved(false);
				setAutoNoSales();
				VisitSession.setGeoCodeMatchAndAutoNoSales(this, customerId);
				VisitSession.updateVisitEndDateTime(this, customerId);
				updateVisitTime();
				if (AppSettings.gpsCaptureOnExit == 1) new GpsCapture(this, true, customerId, true).start();
			}
			finish();
		} catch (Exception e) {
			FileLogger.logError("checkForNoSalesWithBackView", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Pushes KPI indicator updates for kinds 1, 2 and 3 when not logged in and indicators exist.
	 * On route type 6, an undelivered order for the customer triggers a prompt unless origin is 2:
	 * Yes opens the undelivered-reason screen (request 3, which leads back to
	 * checkForNoSalesWithBackView with origin 0), No leaves directly.
	 */
	public final void continueSetBackView(final int origin) {
		try {
			FileLogger.log("continueSetbackView", this.getClass().getSimpleName(), 2, "NAV");
			final ArrayList<ItemCatalog.CatalogEntry> kpiIndicators = DbCommon.getKPIIndicators(this);
			if (!preSalesApp.isLoggedIn && (kpiIndicators.size() > 0)) {
				DbCommon.nonNormsRealTimeUpdate(this, 1, kpiIndicators);
				DbCommon.nonNormsRealTimeUpdate(this, 2, kpiIndicators);
				DbCommon.nonNormsRealTimeUpdate(this, 3, kpiIndicators);
			}

			if (RouteControl.getRouteType() == 6) {
				OrderDeliveryStatus orderDeliveryStatusDB = new OrderDeliveryStatus(this);
				boolean isUndelivered = orderDeliveryStatusDB.isUnDeliveredOrderExist(CustomerSession.getCustomerId());
				if (isUndelivered && origin != 2) { //update the un delivered reason
					new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(getString(R.string.Msg_Prompt))
							.setMessage(getString(R.string.Msg_UndeliveredOrderReasonUpdate))
							.setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
								@Override
								public void onThrottledDialogClick(DialogInterface dialog, int which) {
									final Intent returnReasonIntent = new Intent(OperationMenu.this, UnDeliveredOrder.class);
									returnReasonIntent.putExtra("CustomerID", CustomerSession.getCustomerId());
									CommonMethodsV2.launchPendingIntent(OperationMenu.this, returnReasonIntent, 3);
								}
							}).setNegativeButton(getString(R.string.Msg_No), new ThrottledDialogClickListener() {
								@Override
								public void onThrottledDialogClick(DialogInterface dialog, int which) {
									checkForNoSalesWithBackView(origin);
								}
							}).show();
				} else {
					checkForNoSalesWithBackView(origin);
				}
			} else {
				checkForNoSalesWithBackView(origin);
			}
		} catch (Exception e) {
			FileLogger.logError("continueSetbackView", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * One configured menu slot parsed from route parameter string 275: id is its position in the
	 * string (0 collections, 1 survey/asset/task, 2 stock take, 3 order/invoice, 4 returns), value
	 * is its digit and visit order, enabled is 1 or 0. Inner, non-static class, so each instance
	 * is tied to this activity.
	 */
	public class MenuItem2 {
		/**
		 * Digit from the configuration; 0 hides the slot in loadOperationMenu, other values give
		 * its order in the screen flow.
		 */
		public int value;
		public int getEnabled() {
			return enabled;
		}
		public int id;
		/**
		 * 1 means enabled; loadOperationMenu copies this into the shown entries unless login,
		 * customer status or caller rules override it.
		 */
		public int enabled;
		public int getValue(){
			return value;
		}
		public int getId(){
			return id;
		}
		public void setEnabled(int enabled2){
			enabled = enabled2;
		}
		public void setValue(int value2){
			value = value2;
		}
		public void setId(int id2){
			id = id2;
		}
	}

	/**
	 * Rebuilds menuEntries. It fills display entries for every slot, picks survey, asset and task
	 * entries by merchandize mode, copies enabled state from menuItems by id, applies login,
	 * customer status and caller overrides, then adds rows in this order: stock take, order or
	 * invoice, returns, collections, survey/asset/task group, no sale, print. Entries are added by
	 * reference, so enabled changes made after an add still show.
	 */
	public final void loadOperationMenu() {
		try {
			menuEntries = new ArrayList<app.menu.MenuItem2>();
			app.menu.MenuItem2 stockTakeMenu = new app.menu.MenuItem2();
			stockTakeMenu.iconResId = R.drawable.menu_icon_stocktake;
			stockTakeMenu.title = getString(R.string.MenuBtnText_StockTake);
			stockTakeMenu.type = 0;
			stockTakeMenu.disabledIconResId = R.drawable.menu_icon_stocktake_disabled;

			app.menu.MenuItem2 merchandizeMenu = new app.menu.MenuItem2();
			app.menu.MenuItem2 orderTakingMenu = new app.menu.MenuItem2();
			orderTakingMenu.iconResId = R.drawable.menu_icon_order;
			orderTakingMenu.title = getString(R.string.MenuBtnText_Order);
			orderTakingMenu.type = 1;
			orderTakingMenu.disabledIconResId = R.drawable.menu_icon_order_disabled;

			app.menu.MenuItem2 invoiceProcessMenu = new app.menu.MenuItem2();
			invoiceProcessMenu.iconResId = R.drawable.menu_icon_invoice;
			// Same title rules as case 3 of performScreenFlow, which clicks this entry by title.
			if (LocationConfig.getInvoiceMode() == 2) {
				invoiceProcessMenu.title = getString(R.string.MenuBtnText_Delivery_Note);
			} else if (RouteControl.getRouteType() == 6) {
				invoiceProcessMenu.title = getString(R.string.MenuBtnText_Delivery);
			} else {
				invoiceProcessMenu.title = getString(R.string.MenuBtnText_Invoice);
			}
            invoiceProcessMenu.type = 2;
			invoiceProcessMenu.disabledIconResId = R.drawable.menu_icon_invoice_disabled;

			app.menu.MenuItem2 returnsMenu = new app.menu.MenuItem2();
			returnsMenu.iconResId = R.drawable.menu_icon_returns;
			returnsMenu.title = getString(R.string.MenuBtnText_Returns);
			returnsMenu.type = 3;
			returnsMenu.disabledIconResId = R.drawable.menu_icon_returns_disabled;

			app.menu.MenuItem2 collectionsMenu = new app.menu.MenuItem2();
			collectionsMenu.iconResId = R.drawable.menu_icon_collections;
			collectionsMenu.title = getString(R.string.MenuBtnText_Collections);
			collectionsMenu.type = 4;
			collectionsMenu.disabledIconResId = R.drawable.menu_icon_collections_disabled;

			app.menu.MenuItem2 noSaleMenu = new app.menu.MenuItem2();
			noSaleMenu.iconResId = R.drawable.menu_icon_no_sales;
			noSaleMenu.title = getString(R.string.MenuBtnText_NoSales);
			noSaleMenu.type = 6;
			noSaleMenu.disabledIconResId = R.drawable.menu_icon_no_sale_disabled;

			app.menu.MenuItem2 printTransactionMenu = new app.menu.MenuItem2();
			printTransactionMenu.iconResId = R.drawable.menu_icon_print;
			printTransactionMenu.title = getString(R.string.TitleText_PrintTransaction);
			// Print has no disabled icon and no slot in menuItems; it is only turned off for
			// branch "000".
			printTransactionMenu.type = 7;


			app.menu.MenuItem2 surveyMenu = new app.menu.MenuItem2();
			app.menu.MenuItem2 assetTrackingMenu = new app.menu.MenuItem2();

			// Merchandize mode decides which of the three group entries get content: 0 survey, 1
			// asset, 2 survey and asset, 3 task, 4 survey and task, 5 task and asset, 6 all three.
			// Other modes fill the merchandize entry with type 5, so a tap goes to the survey
			// handler, which opens the merchandize screen for mode 7.
			if (AppSettings.merchandizeMenuMode == 0) {
				surveyMenu.iconResId = R.drawable.menu_icon_survey;
				surveyMenu.title = getString(R.string.MenuBtnText_Survey);
				surveyMenu.disabledIconResId = R.drawable.menu_icon_survey_disabled;
				surveyMenu.type = 5;
			} else if (AppSettings.merchandizeMenuMode == 1) {
				assetTrackingMenu.iconResId = R.drawable.menu_icon_assets;
				assetTrackingMenu.title = getString(R.string.TitleText_AssetTracking);
				assetTrackingMenu.type = 8;
			} else if (AppSettings.merchandizeMenuMode == 2) {
				surveyMenu.iconResId = R.drawable.menu_icon_survey;
				surveyMenu.title = getString(R.string.MenuBtnText_Survey);
				surveyMenu.disabledIconResId = R.drawable.menu_icon_survey_disabled;
				surveyMenu.type = 5;

				assetTrackingMenu.iconResId = R.drawable.menu_icon_assets;
				assetTrackingMenu.title = getString(R.string.TitleText_AssetTracking);
				assetTrackingMenu.type = 8;
			}  else if (AppSettings.merchandizeMenuMode == 3) {
				merchandizeMenu.iconResId = R.drawable.menu_icon_merchandize;
				merchandizeMenu.title = getString(R.string.MenuBtnText_TaskItem);
				merchandizeMenu.disabledIconResId = R.drawable.menu_icon_merchandize_disabled;
				merchandizeMenu.type = 9;
			} else if (AppSettings.merchandizeMenuMode == 4) {
				surveyMenu.iconResId = R.drawable.menu_icon_survey;
				surveyMenu.title = getString(R.string.MenuBtnText_Survey);
				surveyMenu.disabledIconResId = R.drawable.menu_icon_survey_disabled;
				surveyMenu.type = 5;

				merchandizeMenu.iconResId = R.drawable.menu_icon_merchandize;
				merchandizeMenu.title = getString(R.string.MenuBtnText_TaskItem);
				merchandizeMenu.disabledIconResId = R.drawable.menu_icon_merchandize_disabled;
				merchandizeMenu.type = 9;
			} else if (AppSettings.merchandizeMenuMode == 5) {
				// Task Menu Items on Merch
				merchandizeMenu.iconResId = R.drawable.menu_icon_merchandize;
				merchandizeMenu.title = getString(R.string.MenuBtnText_TaskItem);
				merchandizeMenu.disabledIconResId = R.drawable.menu_icon_merchandize_disabled;
				merchandizeMenu.type = 9;

				assetTrackingMenu.iconResId = R.drawable.menu_icon_assets;
				assetTrackingMenu.title = getString(R.string.TitleText_AssetTracking);
				assetTrackingMenu.type = 8;
			} else if (AppSettings.merchandizeMenuMode == 6) {
				// Task Menu Items on Merchandize
				surveyMenu.iconResId = R.drawable.menu_icon_survey;
				surveyMenu.title = getString(R.string.MenuBtnText_Survey);
				surveyMenu.disabledIconResId = R.drawable.menu_icon_survey_disabled;
				surveyMenu.type = 5;

				assetTrackingMenu.iconResId = R.drawable.menu_icon_assets;
				assetTrackingMenu.title = getString(R.string.TitleText_AssetTracking);
				assetTrackingMenu.type = 8;

				merchandizeMenu.iconResId = R.drawable.menu_icon_merchandize;
				merchandizeMenu.title = getString(R.string.MenuBtnText_TaskItem);
				merchandizeMenu.disabledIconResId = R.drawable.menu_icon_merchandize_disabled;
				merchandizeMenu.type = 9;
			} else {
				// Default
				merchandizeMenu.iconResId = R.drawable.menu_icon_merchandize;
				merchandizeMenu.title = getString(R.string.MenuBtnText_Merchandize);
				merchandizeMenu.disabledIconResId = R.drawable.menu_icon_merchandize_disabled;
				merchandizeMenu.type = 5;
			}

			menuEntries.clear();
			MenuItem2 item;
			for (int i = 0; i < menuItems.size(); i++) {
				item = menuItems.get(i);
				// Slot 1 drives every entry of the group, and slot 3 both order and invoice
				// entries, so they are always enabled together here.
				switch (item.getId()) {
					case 0:
						collectionsMenu.enabled = item.getEnabled() == 1;
						break;
					case 1:
						merchandizeMenu.enabled = item.getEnabled() == 1;
						surveyMenu.enabled = item.getEnabled() == 1;
						assetTrackingMenu.enabled = item.getEnabled() == 1;
						break;
					case 2:
						stockTakeMenu.enabled = item.getEnabled() == 1;
						break;
					case 3:
						orderTakingMenu.enabled = item.getEnabled() == 1;
						invoiceProcessMenu.enabled = item.getEnabled() == 1;
						break;
					case 4:
						returnsMenu.enabled = item.getEnabled() == 1;
						break;
				}
			}
			// Logged-in users get only order or invoice; otherwise a status-0 or blocked customer
			// keeps only collections, and no sale stays enabled in both of these non-logged-in
			// cases.
			if (preSalesApp.isLoggedIn) {
				orderTakingMenu.enabled = true;
				invoiceProcessMenu.enabled = true;
				stockTakeMenu.enabled = false;
				collectionsMenu.enabled = false;
				returnsMenu.enabled = false;
				merchandizeMenu.enabled = false;
				surveyMenu.enabled = false;
				assetTrackingMenu.enabled = false;
				noSaleMenu.enabled = false;
			} else {
				if (CustomerSession.getCustomerStatus() == 0
						|| DbCreditControl.getBlocked() == 1) {
					orderTakingMenu.enabled = false;
					invoiceProcessMenu.enabled = false;
					stockTakeMenu.enabled = false;
					collectionsMenu.enabled = true;
					returnsMenu.enabled = false;
					merchandizeMenu.enabled = false;
					assetTrackingMenu.enabled = false;
					surveyMenu.enabled = false;
				}
				noSaleMenu.enabled = true;
			}
			// Stock take is listed only when its slot is configured and stock take is available
			// for the customer.
			if (menuItems.get(2).getValue() != 0 && new InvoiceAdapter(this).isStockTakeAvailable(CustomerSession.getCustomerId())) {
				menuEntries.add(stockTakeMenu);
			}
			if (menuItems.get(3).getValue() != 0 ) {
                // Invoice-type route types 0, 1, 2, 5, 6 and 7 list the invoice entry only when
                // the application state is 3 or route byte 223 is 0; route types 3, 4 and 11 list
                // the order entry; any other route type lists neither.
                switch (RouteControl.getRouteType()) {
                    case 0:
                    case 1:
                    case 2:
                    case 5:
                    case 6:
                    case 7:
                        if ((SessionControl.getApplicationState() == 3) || (RouteConfig.getParamByte223()) == 0) {
                            menuEntries.add(invoiceProcessMenu);
                        }
                        break;
                    case 3:
                    case 4:
                        menuEntries.add(orderTakingMenu);
                        break;

                    case 11:
                        menuEntries.add(orderTakingMenu);
                        break;
                }
            }


			final String callingClass = this.getIntent().getStringExtra("Calling Class");
			// When opened from the customer profile the enabled states are set again. Route type 3
			// disables order, invoice, collections, returns and no sale but leaves stock take and
			// the group as they were; a status-1 customer gets every entry enabled.
			if (callingClass != null && callingClass.equals("CustomerProfile")) {
				if (RouteControl.getRouteType() == 3) {
					orderTakingMenu.enabled = false;
					invoiceProcessMenu.enabled = false;
					collectionsMenu.enabled = false;
					returnsMenu.enabled = false;
					noSaleMenu.enabled = false;
				} else if (preSalesApp.isLoggedIn) {
					orderTakingMenu.enabled = true;
					invoiceProcessMenu.enabled = true;
					stockTakeMenu.enabled = false;
					collectionsMenu.enabled = false;
					returnsMenu.enabled = false;
					merchandizeMenu.enabled = false;
					assetTrackingMenu.enabled = false;
					surveyMenu.enabled = false;
					noSaleMenu.enabled = false;
				} else {
					if (CustomerSession.getCustomerStatus() == 0 || DbCreditControl.getBlocked() == 1) {
						orderTakingMenu.enabled = false;
						invoiceProcessMenu.enabled = false;
						stockTakeMenu.enabled = false;
						collectionsMenu.enabled = true;
						returnsMenu.enabled = false;
						merchandizeMenu.enabled = false;
						assetTrackingMenu.enabled = false;
						surveyMenu.enabled = false;
					} else if (CustomerSession.getCustomerStatus() == 1) {
						orderTakingMenu.enabled = true;
						invoiceProcessMenu.enabled = true;
						stockTakeMenu.enabled = true;
						collectionsMenu.enabled = true;
						returnsMenu.enabled = true;
						merchandizeMenu.enabled = true;
						assetTrackingMenu.enabled = true;
						surveyMenu.enabled = true;
					}
					noSaleMenu.enabled = true;
				}
			}
			if (menuItems.get(4).getValue() != 0) {
				menuEntries.add(returnsMenu);
			}
			if (menuItems.get(0).getValue() != 0) {
				menuEntries.add(collectionsMenu);
			}
			// Mode 3 has no branch of its own and falls to the last one, which adds the task entry
			// built for it.
			if (menuItems.get(1).getValue() != 0) {
				if (AppSettings.merchandizeMenuMode == 0) {
					menuEntries.add(surveyMenu);
				} else if (AppSettings.merchandizeMenuMode == 1) {
					menuEntries.add(assetTrackingMenu);
				} else if (AppSettings.merchandizeMenuMode == 2) {
					menuEntries.add(assetTrackingMenu);
					menuEntries.add(surveyMenu);
				} else if (AppSettings.merchandizeMenuMode == 4) {
					menuEntries.add(surveyMenu);
					menuEntries.add(merchandizeMenu);
				} else if (AppSettings.merchandizeMenuMode == 5) {
					menuEntries.add(assetTrackingMenu);
					menuEntries.add(merchandizeMenu);
				} else if (AppSettings.merchandizeMenuMode == 6) {
					menuEntries.add(surveyMenu);
					menuEntries.add(assetTrackingMenu);
					menuEntries.add(merchandizeMenu);	//Task Menu Items
				} else {
					menuEntries.add(merchandizeMenu);	// Default && Task Menu Items
				}
			}
			// Route type 3 never lists no sale or print.
			if (RouteControl.getRouteType() != 3) {
				menuEntries.add(noSaleMenu);
				menuEntries.add(printTransactionMenu);
			}
			if (LocationConfig.getBranchCode().equals("000")) {
				printTransactionMenu.enabled = false;
			}

		} catch (Exception e) {
			FileLogger.logError("loadOperationMenu", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Simulates a tap on the first entry whose title equals the given text, going through the same
	 * throttled listener and disabled check as a real tap. Titles are localized strings, so
	 * callers pass getString values; no match does nothing.
	 */
	public final void performClick(String title) {
		try {
			int pos = -1;
			for (int i = 0; i < menuEntries.size(); i++) {
				if (menuEntries.get(i).title.equals(title)) {
					pos = i;
					break;
				}
			}
			if (pos != -1) {
				mainMenuList.performItemClick(getCurrentFocus(), pos, pos);
			}
		} catch (Exception e) {
			FileLogger.logError("performClick", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Decides what happens automatically on resume. From the customer profile it only runs a
	 * pending back navigation; from the perfect-store caller it opens the type-6 survey (request
	 * 2) with a flag saying whether a response exists, and stops. Otherwise, with screen flow
	 * active, it clicks the slot following the last one tapped.
	 */
	public final void performScreenFlow() {
		try {
			String menuFlags = RouteConfig.getParamString275();

			String callingClass = this.getIntent().getStringExtra("Calling Class");

			if (callingClass != null && callingClass.equals("CustomerProfile")) {
				if (AppSettings.autoBackView == 1) {
					if (pendingBackView) {
						setBackView(0);
						pendingBackView = false;
					}
				}
				return;
			} else if (callingClass != null && callingClass.equals("PerfectStore")) {
				SurveyRepository surveyDB = new SurveyRepository(this);
				int surveyId = surveyDB.getSurveyIdByType(6);
				final Intent intent = new Intent(this, Survey.class);
				intent.putExtra(Survey.surveyIdKey, surveyId);
				intent.putExtra(Survey.callingClassKey, "PerfectStore");
				if (!surveyDB.hasSurveyResponse(surveyId)) {
					intent.putExtra(Survey.falseText, false);
				} else {
					intent.putExtra(Survey.falseText, true);
				}

				CommonMethodsV2.launchPendingIntent(this, intent, 2);
				return;
			}

			// Flow is on when enabled in settings and the slots are not all "1"; on the first run
			// only, a '0' at position 7 of the permission mask turns it on regardless.
			boolean isScreenFlow = (AppSettings.screenFlowEnabled == 1) && (!menuFlags.equals("11111"));

			if (firstResumeCheck) {
				firstResumeCheck = false;
				if (AppSettings.permissionMask.charAt(7) == '0') {
					isScreenFlow = true;
				}
			}

			// Auto-clicks stop when logged in, when the customer is not status 1 or is blocked, or
			// after five updateFlow calls.
			if (isScreenFlow && (!preSalesApp.isLoggedIn) && (CustomerSession.getCustomerStatus() == 1)
					&& (DbCreditControl.getBlocked() == 0) && flowCount < 5) {
				int currentlyEnabled = 0;
				int next;
				// The next slot is the one whose value is one more than that of the last tapped
				// slot; with none tapped it is the slot with value 1. If no slot has the wanted
				// value the index stays 0 and Collections is clicked. Example "21345": start taps
				// slot 1, then Collections (value 2), stock take (3), order or invoice (4),
				// returns (5); the fifth updateFlow ends the flow.
				if (lastSelectedId != -1) {
					next = 0;
					for (int i = 0; i < menuItems.size(); i++) {
						MenuItem2 item = menuItems.get(i);
						if (item.getId() == lastSelectedId) {
							next = item.getValue() + 1;
							break;
						}
					}

					for (int i = 0; i < menuItems.size(); i++) {
						if (menuItems.get(i).getValue() == next) {
							currentlyEnabled = i;
							break;
						}
					}

				} else {
					for (int i = 0; i < menuItems.size(); i++) {
						if (menuItems.get(i).getValue() == 1) {
							currentlyEnabled = i;
							break;
						}
					}
				}

				switch (currentlyEnabled) {
					case 0:
						performClick(getString(R.string.MenuBtnText_Collections));
						break;
					case 1:
						// Picks the group title by merchandize mode; when no listed entry carries
						// that title, performClick does nothing and the flow pauses there.
						performClick(AppSettings.merchandizeMenuMode == 0 ? getString(R.string.MenuBtnText_Survey) : (AppSettings.merchandizeMenuMode == 1 ? getString(R.string.TitleText_AssetTracking) : (AppSettings.merchandizeMenuMode == 3 ? getString(R.string.MenuBtnText_TaskItem) : getString(R.string.MenuBtnText_Merchandize))));
						break;
					case 2:
						performClick(getString(R.string.MenuBtnText_StockTake));
						break;
					case 3:
						if (RouteControl.getRouteType() != 4 && RouteControl.getRouteType() != 3 && RouteControl.getRouteType() != 11) {
							if (LocationConfig.getInvoiceMode() == 2) {
								performClick(getString(R.string.MenuBtnText_Delivery_Note));
							} else if(RouteControl.getRouteType() == 6){
								performClick(getString(R.string.MenuBtnText_Delivery));
							} else {
								performClick(getString(R.string.MenuBtnText_Invoice));
							}
						} else {
							performClick(getString(R.string.MenuBtnText_Order));
						}
						break;
					case 4:
						performClick(getString(R.string.MenuBtnText_Returns));
						break;
				}
			} else {
				// Without an active flow, a pending back navigation still runs when automatic back
				// view is on.
				if (AppSettings.autoBackView == 1) {
					if (pendingBackView) {
						setBackView(0);
						pendingBackView = false;
					}
				}
			}

		} catch (NumberFormatException nfe) {
			FileLogger.logError("performScreenFlow", nfe, this.getClass().getSimpleName());
		} catch (Exception e) {
			FileLogger.logError("performScreenFlow", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Records the tapped slot, counts the step, and enables every slot whose value is one more
	 * than the tapped slot's value. Example "21345": tapping stock take (id 2, value 3) enables
	 * slot 3 (value 4), the order/invoice entry. An id with no slot leaves the target at 0, which
	 * matches only slots hidden by loadOperationMenu.
	 */
	public final void updateFlow(int itemId) {
		lastSelectedId = itemId;
		flowCount +=1;
		int enabledPos = 0;
		MenuItem2 item;
		for (int i = 0; i < menuItems.size(); i++) {
			item = menuItems.get(i);
			if (item.getId() == itemId) {
				enabledPos = item.getValue()+1;
				break;
			}
		}
		for (int i = 0; i < menuItems.size(); i++) {
			if (menuItems.get(i).getValue() == enabledPos) {
				menuItems.get(i).setEnabled(1);
			}
		}
	}
}
