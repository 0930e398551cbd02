package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.CreditMode;
import app.data.CustomerSession;
import app.data.HeldOrderDao;
import app.data.LocationConfig;
import app.data.NormsRepository;
import app.data.OrderTransaction;
import app.data.PromotionEngine;
import app.data.PromotionQueries;
import app.data.VoidTransaction;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.galsatro.BI300SDK.BI300Service;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnappsales.ulph.R;

import app.model.OrderModels;
import java.util.ArrayList;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;
import app.util.UomHelper;

/**
 * Order-taking screen: wires the item list's click, expand and collapse handlers, builds the extra
 * filter categories, overlays held-order values onto the shared OrderTaking.orderLines, and caches
 * cap quotas per transaction.
 */
public class OrderTakingV2 extends TransactionBaseV2 {

	public static boolean preOrder;
	public static ArrayList<OrderModels.CapQuota> concurrentCapQuota;
	public static int orderMode;
	public OrderTransaction lineAdapter;
	public Button actionButton;
	public Button actionButton2;
	public ArrayList<String> itemCodes;
	public boolean isMainOrderMode = false;
	public int filterMode = 0;
	public String itemFilterText = "";
	public VoidTransaction itemAdapter = null;
	public String selectedItemCode = "";
	public int requestStatus = 0;
	public Button unitButton2 = null;
	public BluetoothAdapter bluetoothAdapter = null;
	public BI300Service bi300Service = null;
	public int currentIndex = 0;
	public int lastPosition = -1;

	/**
	 * Not cancellable, so one of the two buttons always runs. Add applies the quantity and Cancel
	 * resets the edited quantity to 0. Either way the display text is rebuilt from the same value.
	 */
	public final void showConfirmDialog(String warningMessage, final double quantity, final OrderModels.OrderLine2 item) {

		String title = getString(R.string.LblText_Add);

		AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_TRADITIONAL);

		confirmBuilder.setCancelable(false).setMessage(warningMessage).setPositiveButton(title, new DialogInterface.OnClickListener() {

			public void onClick(
					final DialogInterface dialog,
					int which) {

				item.setEditedQty(quantity);
				item.setDisplayQty(UomHelper.getAutoUom(
						OrderTakingV2.this, item.getItemCode(),	quantity, true));

				orderAdapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});

		confirmBuilder.setNegativeButton(getString(R.string.Msg_Cancel), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				item.setEditedQty(0);
				item.setDisplayQty(UomHelper.getAutoUom(
						OrderTakingV2.this, item.getItemCode(), 0, true));

				orderAdapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});

		AlertDialog dialog = confirmBuilder.create();
		dialog.show();
	}

	/**
	 * Shown only in credit mode "C"; otherwise nothing happens. The balance is rounded to the
	 * configured number of decimals.
	 */
	public final void showBalanceCapacity(double balance) {

		if (CreditMode.getMode().equalsIgnoreCase("C")) {

			FileLogger.logEvent("Alert:Display Balance Capacity", getClass().getSimpleName(), 4, "NAV");

			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(getString(R.string.TitleText_Messages))
					.setMessage(getString(R.string.MsgTxt_Balance_Capacity)
							+ AppUtils.roundDecimal(balance, AppStartup.getSequenceLength()))
					.setPositiveButton(getString(R.string.Msg_Ok), null).show();
		}
	}

	/**
	 * Runs setup only once. The service is assigned before the address is resolved, so if
	 * resolution throws, later calls still skip setup. A null bluetoothAdapter ends up in the
	 * catch.
	 */
	public final void enableBI300Service() {

		try {

			if (bi300Service == null) {

				FileLogger.logEvent("EnableBI300Service: " + AppSettings.bi300Address, getClass().getSimpleName(), 4, "NAV");

				bi300Service = new BI300Service(this, handler);

				// getRemoteDevice throws IllegalArgumentException unless the address is in
				// upper-case colon-separated form, hence the formatting first.
				String address = AppUtils.formatMacAddress(AppSettings.bi300Address);
				BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(address);

				bi300Service.m(remoteDevice);
			}

		} catch (Exception e) {

			FileLogger.logException("enableBI300Service", e, getClass().getSimpleName());
		}
	}

	/**
	 * Returns "" both when no row exists and when the lookup throws.
	 */
	public final String getSignaturePath(int transactionId) {

		try {

			Cursor cursor = lineAdapter.getSignatureData(transactionId);

			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndex("SignaturePath"));
			}

		} catch (Exception e) {

			FileLogger.logException("getSignaturePath", e, getClass().getSimpleName());
		}

		return "";
	}

	/**
	 * Request codes 6 and 7 tell filter results apart from scan results. The shared static order
	 * lines are cleared so a new order does not start with the previous one's lines.
	 */
	public final void initializeViews() {

		try {

			super.filterResponses = new ArrayList<>();
			super.extraCategoryList = new ArrayList<DbCategoryBase>();
			super.filterRequestCode = 6;
			super.scanRequestCode = 7;
			super.selectedCategoryName = getString(R.string.Msg_All);

			setFilterVisible(false);

			itemCodes = new ArrayList<String>();

			if (OrderTaking.orderLines != null)
				OrderTaking.orderLines.clear();

			TransactionBase.achievementStore = new NormsRepository(this);

			XnappPreSalesMain applicationObj = (XnappPreSalesMain) OrderTakingV2.this.getApplicationContext();
			// -1 marks that no item is selected.
			applicationObj.selectedIndex = -1;

			isMainOrderMode = applicationObj.isLoggedIn;
			filterMode = AppSettings.isMultiDistributor;

			//Begin: Initialize view(s)...
			super.expandableList = (ExpandableListView) findViewById(R.id.expandableList);

			super.keypadLayout = (LinearLayout) findViewById(R.id.linKeypad);
			keypadLayout.setVisibility(View.GONE);

			super.unitButton = (Button) findViewById(R.id.btnKeyPadDozen);

			actionButton = (Button) findViewById(R.id.btnKeyPadCopy);
			actionButton2 = (Button) findViewById(R.id.btnKeyPadDot);

			// Parameter values 1, 3 and 4 switch to the small keypad. From here on actionButton
			// refers to the small copy button, not the full-size one.
			byte mode = CustomerSession.getParameter118();

			if (mode == 1 || mode == 3 || mode == 4) {
				findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);

				actionButton2.setVisibility(View.VISIBLE);

				actionButton = (Button) findViewById(R.id.btnKeyPadCopySmall);
				actionButton.setVisibility(View.VISIBLE);

				smallKeypadLayout.setVisibility(View.VISIBLE);

				findViewById(R.id.btnKeyPadCopy).setVisibility(View.GONE);
				findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
			}

			requestStatus = getIntent().getIntExtra("RequestStatus", 0);

			// For a dozen-based format the unit/dozen toggle is shown, labelled Unit when display
			// mode is 0 and Dozen otherwise. In both branches unitButton2 ends up non-null.
			if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.DOZEN_CODE_PRIMARY)
					|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(
							AppConstants.DOZEN_CODE_ALT)) {

				unitButton2 = (Button) findViewById(R.id.btnKeyPadUnitDzn);
				
				(findViewById(R.id.btnKeyPadUnit)).setVisibility(View.GONE);

				unitButton2.setVisibility(View.VISIBLE);
				super.unitButton.setVisibility(View.VISIBLE);

				if (LocationConfig.getDisplayUnitMode() == 0) {
					super.unitButton.setText(getResources().getString(R.string.LblText_Unit));
				} else {
					super.unitButton.setText(getResources().getString(R.string.LblText_Dozen));
				}
			} else {

				// Static, so this setting outlives this screen instance.
				TransactionBaseV2.isDozenDisabled = true;

				unitButton2 = (Button) findViewById(R.id.btnKeyPadUnit);
			}

			itemAdapter = new VoidTransaction(this);
			lineAdapter = new OrderTransaction(this);

			super.dbHelper = new PromotionQueries(this);

			// Always returns true, which consumes the click so the list's own expand/collapse
			// never runs; this handler expands and collapses groups itself.
			super.expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView balanceStockGrid, View clickedView, int clickedPosition, long id) {

					try {

						// A tap on an expanded group while the list is scrolling only clears the
						// scroll flag and is otherwise ignored.
						if (!isPrintingEnabled() && balanceStockGrid.isGroupExpanded(clickedPosition) && isScrolling) {
							isScrolling = false;
							return true;
						}

						// Tapping the group whose detail is open closes it and commits the keypad
						// entry as if OK were pressed.
						if (getScanCountE(OrderTakingV2.this) == clickedPosition) {
							
							setItemIndex(OrderTakingV2.this, -1);
							
							getResultLayout(OrderTakingV2.this).setVisibility(View.GONE);
							footerToolbar.setVisibility(View.VISIBLE);

							btnKeyPadOk(null);

							return true;
						}
						
						// Another group is still open: collapse it and reset its marker to -1
						// before opening the tapped one.
						if (readScanCount(OrderTakingV2.this) != -1) {
							
							resetSelection();
							
							getExpandableView(OrderTakingV2.this).collapseGroup(getScanCountD(OrderTakingV2.this));
							assignScanCount(OrderTakingV2.this, -1);
							
							refreshItemList(OrderTakingV2.this);
						}

						hideKeyboard();

						// Captured before the panels below change, because the else branch depends
						// on the earlier visibility.
						int visibility = getHeaderLayout(OrderTakingV2.this).getVisibility();

						getExpandableGroups(OrderTakingV2.this).setSelectionFromTop(clickedPosition, -1);
						setRowIndex(OrderTakingV2.this,clickedPosition);

						getStateLayout(OrderTakingV2.this).setVisibility(View.VISIBLE);
						
						footerToolbar.setVisibility(View.GONE);

						sidePanel.setVisibility(View.GONE);
						topPanel.setVisibility(View.VISIBLE);

						isDataChanged = false;
						refreshPanels();
						
						getCartLayout(OrderTakingV2.this).bringToFront();
						
						selectItem(clickedPosition);
						
						if (getScanCountC(OrderTakingV2.this) != clickedPosition) {
							
							getGroupList(OrderTakingV2.this).expandGroup(clickedPosition);
							setScanCountD(OrderTakingV2.this,clickedPosition);
							
						} else {
						
							if (visibility == View.GONE) {

								getDetailList(OrderTakingV2.this).expandGroup(clickedPosition);
								setScanCountE(OrderTakingV2.this,clickedPosition);

							} else {

								setScanCountF(OrderTakingV2.this,-1);

								getButtonLayout(OrderTakingV2.this).setVisibility(View.GONE);
								footerToolbar.setVisibility(View.VISIBLE);
							}
						}
						
						setBusy(false);

					} catch (Exception e) {
						FileLogger.logException("initialize - setOnGroupClickListener", e, getClass().getSimpleName());
					}

					return true;
				}
			});

			// Ignored while the multi-filter is active, but still returns true so a normal click
			// does not follow. It returns false only when an exception is caught.
			super.expandableList
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(
								AdapterView<?> parent, View view, int position,
								long id) {

							try {

								if (!isMultiFilterActive) {
									onPromotionItemClick(position);
								}

								return true;

							} catch (Exception e) {

								FileLogger.logException("initialize - onItemLongClick", e, getClass().getSimpleName());

								return false;
							}
						}
					});

			// The action button offers Clear for a line that already has a quantity and Copy
			// otherwise.
			super.expandableList
					.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

						@Override
						public void onGroupExpand(int groupPosition) {

							try {

								setPreOrderCount(OrderTakingV2.this,groupPosition);

								OrderModels.OrderLine2 item = OrderTakingV2.this.itemList.get(groupPosition);

								if (item.getOrderQty() > 0) {
									getConfirmButton(OrderTakingV2.this).setText(getString(R.string.MenuBtnText_Clear));
								} else {
									getConfirmButton(OrderTakingV2.this).setText(getString(R.string.MenuBtnText_Copy));
								}

							} catch (Exception ex) {
								
								FileLogger.logException("onGroupExpand", ex, getClass().getSimpleName());
							}
						}
					});

			super.expandableList
					.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

						@Override
						public void onGroupCollapse(int groupPosition) {

							try {

								// Promotion and batch menu items are hidden whenever a group
								// closes, whatever its position.
								interceptTouch = false;

								headerToolbar.getMenu().findItem(R.id.item_promotions).setVisible(false);

								headerToolbar.getMenu().findItem(R.id.item_view_batch).setVisible(false);

								if (groupPosition != -1) {

									OrderModels.OrderLine2 item = OrderTakingV2.this.itemList.get(groupPosition);

									// Unedited path: a negative order quantity is recalculated as
									// 0, and a promotion count is kept only for promo-flagged
									// lines with a positive quantity; a non-positive engine result
									// is stored as 0.
									if (!isDataChanged) {

										if (item.getOrderQty() < 0) {
											recalculateOrderLine(OrderTakingV2.this, 0,item);
										}

										String displayValue = UomHelper.getAutoUom(OrderTakingV2.this,
												item.getItemCode(), item.getOrderQty(), true);
										
										item.setDisplayQty(displayValue);
										item.setDisplayQtyAlt(displayValue);

										PromotionEngine promotionEngine = new PromotionEngine(OrderTakingV2.this);
										
										CustPromotionList promotionList = new CustPromotionList();
										promotionList
												.loadPromotionList(OrderTakingV2.this, false, Flags.defaultLevel);

										if (item.getPromoFlag().equals("1") && item.getOrderQty() > 0) {

											int quantity = promotionEngine
													.getPromotionData(
															Flags.defaultLevel,
															item);

											if (quantity > 0)
												item.setPromoCount(quantity);
											else
												item.setPromoCount(0);
											
										} else {
											item.setPromoCount(0);
										}

									} else {

										// Edited path: each negative component (and its display
										// value) is clamped to 0 before summing, so the total is
										// never below zero. Example: base 10, discount -2, tax
										// 1.5, charge 0 gives discount 0 and total 11.5.
										double amount = 0;

										if (item.getBasePriceAmount() < 0) {
											item.setBasePriceAmount(0);
											item.setBasePriceDisplay(0);
										}

										amount += item.getBasePriceAmount();

										if (item.getDiscountAmount() < 0) {
											item.setDiscountAmount(0);
											item.setDiscountDisplay(0);
										}

										amount += item.getDiscountAmount();

										if (item.getTaxAmount() < 0) {
											item.setTaxAmount(0);
											item.setTaxDisplay(0);
										}

										amount += item.getTaxAmount();

										if (item.getChargeAmount() < 0) {
											item.setChargeAmount(0);
											item.setChargeDisplay(0);
										}

										amount += item.getChargeAmount();

										item.setTotalAmount(amount);

										item.setBasePriceDisplayText(UomHelper
												.getAutoUom(
														OrderTakingV2.this,
														item.getItemCode(),
														item.getBasePriceAmount(),
														true));
										item.setDiscountDisplayText(UomHelper
												.getAutoUom(
														OrderTakingV2.this,
														item.getItemCode(),
														item.getDiscountAmount(),
														true));
										item.setTaxDisplayText(UomHelper
												.getAutoUom(
														OrderTakingV2.this,
														item.getItemCode(),
														item.getTaxAmount(),
														true));
										item.setChargeDisplayText(UomHelper
												.getAutoUom(
														OrderTakingV2.this,
														item.getItemCode(),
														item.getChargeAmount(),
														true));
										item.setTotalDisplayText(UomHelper
												.getAutoUom(
														OrderTakingV2.this,
														item.getItemCode(),
														amount,
														true));
										
										// Pushes the recalculated amounts into the shared order
										// lines.
										updateMainOrderDetails(OrderTaking.orderLines, item);
									}

									validatePriceChange(item, groupPosition,true);

									item.setDisplayAmount(AppUtils.formatDouble(
															AppUtils.roundDecimal(item.getRawQty(),	AppStartup.getSequenceLength())));

									item.setFormattedValue(item
											.getFormattedValue());

									item.setPriceDisplay(AppUtils.formatDouble(
											item.getPriceValue()));
								}

								// Clears the current item and the open-group marker so the next
								// tap starts with nothing open.
								currentItemCode = "";
								
								setScanCount(OrderTakingV2.this,-1);

							} catch (Exception ex) {

								FileLogger.logException("setOnGroupCollapseListener", ex, getClass().getSimpleName());
							}
						}
					});

			super.filterContainer = (LinearLayout) findViewById(R.id.linFilterLayout);

			//End: Initialize view(s)...

		} catch (Exception ex) {

			FileLogger.logException("initialize", ex, getClass().getSimpleName());
		}
	}

	/**
	 * While a filter is pending, only the pending items are shown; otherwise the full order line
	 * list is filtered.
	 */
	@Override
	public void onFilterApplied() {

		if (super.isFilterPending) {

			setFilteredData(pendingItems);

		} else {

			filterData(OrderTaking.orderLines);
		}
	}

	/**
	 * Cleared first so repeated calls do not duplicate entries. In unfulfilled mode ids 0, 1, 2
	 * are added. Otherwise ids 0, 3, 1, 2, 4 are added in that order, so list order is not id
	 * order. Ids 1 and 2 name different categories depending on the mode.
	 */
	public void loadCategorySpinner() {

		try {

			extraCategoryList.clear();

			if (LocationConfig.getUnfulfilledMode() == 1) {

				DbCategoryBase categoryBase = new DbCategoryBase();
				categoryBase.setCode("ALL");
				categoryBase.setId(0);
				categoryBase.setTitle(getString(R.string.Msg_All));
				extraCategoryList.add(categoryBase);

				categoryBase = new DbCategoryBase();
				categoryBase.setId(1);
				categoryBase.setCode("Unfulfilled_SKU");
				categoryBase.setTitle(getString(R.string.LblText_Unfulfilled_SKU));
				extraCategoryList.add(categoryBase);

				categoryBase = new DbCategoryBase();
				categoryBase.setId(2);
				categoryBase.setCode("Unfulfilled_QTY");
				categoryBase.setTitle(getString(R.string.LblText_Unfulfilled_QTY));
				extraCategoryList.add(categoryBase);

			} else {

				DbCategoryBase categoryBase = new DbCategoryBase();
				categoryBase.setCode("ALL");
				categoryBase.setId(0);
				categoryBase.setTitle(getString(R.string.Msg_All));
				extraCategoryList.add(categoryBase);

				if (AppSettings.stockTakeMode == 1
						|| LocationConfig.getOrderOptionFlag() == 1) {

					categoryBase = new DbCategoryBase();
					categoryBase.setId(3);
					categoryBase.setCode("StkTakeOrder");
					categoryBase.setTitle(getString(R.string.Msg_StockNotTaken));
					extraCategoryList.add(categoryBase);
				}

				// The order-not-taken filter is left out in pre-order mode.
				if (!preOrder) {

					categoryBase = new DbCategoryBase();
					categoryBase.setId(1);
					categoryBase.setCode("OrderTaken");
					categoryBase.setTitle(getString(R.string.LblText_OrderNotTaken));
					extraCategoryList.add(categoryBase);
				}

				if (LocationConfig.getOrderOptionFlag() == 1) {

					categoryBase = new DbCategoryBase();
					categoryBase.setId(2);
					categoryBase.setCode("PreOrderTaken");
					categoryBase.setTitle(getString(R.string.LblText_PreOrderNotTaken));
					extraCategoryList.add(categoryBase);
				}

				categoryBase = new DbCategoryBase();
				categoryBase.setId(4);
				categoryBase.setCode("PromoProducts");
				categoryBase.setTitle(getString(R.string.LblText_PromoProducts));
				extraCategoryList.add(categoryBase);
			}

			// Assortment (id 5) and warehouse stock (id 6) entries are appended in either mode.
			if (LocationConfig.getAssortmentFlag() == 1) {

				DbCategoryBase categoryBase = new DbCategoryBase();
				categoryBase.setId(5);
				categoryBase.setCode("AchievedAssortment");
				categoryBase.setTitle(getString(R.string.LblText_AssortmentNotAchieved));
				extraCategoryList.add(categoryBase);
			}

			if (LocationConfig.getWarehouseStockFlag() != 0) {

				DbCategoryBase categoryBase = new DbCategoryBase();
				categoryBase.setId(6);
				categoryBase.setCode("WarehouseStock");
				categoryBase.setTitle(getString(R.string.LblText_StockNotAvailable));
				extraCategoryList.add(categoryBase);
			}

		} catch (Exception e) {

			FileLogger.logException("loadAdvanceSpinner5", e, getClass().getSimpleName());
		}
	}

	/**
	 * Replaces the static list on every call. If the query fails, the list is left empty rather
	 * than keeping the previous transaction's data.
	 */
	public final void loadCapQuota(int orderTransId) {

		Cursor cursor = null;
		
		try {

			concurrentCapQuota = new ArrayList<OrderModels.CapQuota>();
			
			cursor = lineAdapter.getCapQuotaDetails(orderTransId);

			if (cursor != null && cursor.moveToFirst()) {

				// Same as a do/while loop: the row already positioned by moveToFirst is read
				// first.
				while (true) {

					OrderModels.CapQuota obj = new OrderModels().new CapQuota();
					obj.setId(cursor.getString(cursor
							.getColumnIndex("RouteProductCapQuotaID")));
					obj.setItemNumber(cursor.getInt(cursor
							.getColumnIndex("ItemNumber")));
					double capQuota = cursor.getDouble(cursor
							.getColumnIndex("CapQuota"));
					obj.setCapQuota(capQuota);
					double quotaUsed = cursor.getDouble(cursor
							.getColumnIndex("QuotaUsed"));
					obj.setQuotaUsed(quotaUsed);
					// Not clamped: cap 100 with 30 used gives 70, and usage above the cap gives a
					// negative value.
					obj.setAvailableQty(capQuota - quotaUsed);
					obj.setRealTimeQty(cursor.getDouble(cursor.getColumnIndex("RealTimeQty")));

					concurrentCapQuota.add(obj);

					if (!cursor.moveToNext()) {
						break;
					}
				}
			}

		} catch (Exception e) {
			FileLogger.logException("loadCapQuota", e, getClass().getSimpleName());
		} finally {
			
			if(cursor != null)
				cursor.close();
		}
	}

	/**
	 * Order matters: applyHeldData only updates lines already in OrderTaking.orderLines, so
	 * loading them afterwards would leave held values unapplied.
	 */
	public final void loadHeldDataAll() {

		try {

			loadOrderData();

			applyHeldData();

		} catch (Exception ex) {

			FileLogger.logException("loadHeldData", ex, getClass().getSimpleName());
		}
	}

	/**
	 * For each held row only the first line with the same item number is updated. Held rows with
	 * no matching line are ignored.
	 */
	public void applyHeldData() {

		Cursor cursor = null;

		try {

			cursor = HeldOrderDao.getHeldOrderData(OrderTakingV2.this, Flags.defaultLevel);

			if (cursor != null) {

				if (cursor.moveToFirst()) {

					do {

						for (int itemIndex = 0; itemIndex < OrderTaking.orderLines.size(); itemIndex++) {

							OrderModels.OrderLine2 item = OrderTaking.orderLines.get(itemIndex);
							String itemNumber = cursor.getString(cursor.getColumnIndex("ItemNumber"));

							boolean result = item.getItemNumber().equals(itemNumber);

							if (result) {

								double actualQty = AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex("ItemQuantity")));
								String displayQty = cursor.getString(cursor.getColumnIndex("DisplayItemQuantity"));

								item.setDisplayQty(displayQty);
								item.setDisplayQtyAlt(displayQty);
								item.setTransactionType(cursor.getString(cursor.getColumnIndex("ItemTransactionType")));
								item.setPreOrderQty(cursor.getDouble(cursor.getColumnIndex("PreOrderQuantity")));
								item.setItemPrice(cursor.getDouble(cursor.getColumnIndex("ItemPrice")));
								item.setDisplayAmount(AppUtils.formatDouble(AppUtils.roundDecimal(item.getRawQty(), AppStartup.getSequenceLength())));

								// The returned line is written back into the list in case it is a
								// different object.
								item = recalculateOrderLine(this, actualQty, item);
								OrderTaking.orderLines.set(itemIndex, item);

								break;
							}
						}

					} while (cursor.moveToNext());
				}

				cursor.close();
			}

		} catch (Exception ex) {

			FileLogger.logException("loadHeldData", ex, getClass().getSimpleName());
		}
	}

	/**
	 * There is no break, so when several quota entries match, the last one wins. A non-numeric
	 * item number or a list not yet loaded ends in the catch and leaves the line unchanged.
	 */
	public final void loadItemCapQuota(OrderModels.OrderLine2 itemInfo) {
		
		try {

			for (int index = 0; index < concurrentCapQuota.size(); index++) {
				
				OrderModels.CapQuota capQuota = concurrentCapQuota.get(index);
				
				if (capQuota.getItemNumber() == Integer.valueOf(itemInfo.getItemNumber())) {
					itemInfo.setCapQuotaId(capQuota.getId());
					itemInfo.setCapQuotaValue(capQuota.getCapQuota());
					itemInfo.setQuotaUsedValue(capQuota.getQuotaUsed());
				}
			}

		} catch (Exception ex) {
			FileLogger.logException("loadItemCapQuota", ex, getClass().getSimpleName());
		}
	}

}
