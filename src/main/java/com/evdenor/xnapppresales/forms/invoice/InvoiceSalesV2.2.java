package com.evdenor.xnapppresales.forms.invoice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import app.ui.ThrottledDialogClickListener;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.ConfigV1;
import com.evdenor.xnapppresales.forms.CustPromotionList;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.ulph.R;
import app.customer.InvoiceWriter;
import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.NormsRepository;
import app.data.PromotionEngine;
import app.data.PromotionQueries;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.model.OrderModels.OrderLine2;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.UomHelper;

import java.util.ArrayList;

/**
 * Invoice Sales V2 screen.
 */
public class InvoiceSalesV2 extends TransactionBaseV2 {

	public InvoiceWriter dataHelper;
	public Button btnFirst;
	public int invoiceMode = 0;
	public Button copyButton;
	public Button unitButton4 = null;
	public Button btnThird;

	public String filterText = "";
	/**
	 * This is static, so the value outlives the screen. 0 means not checked, 1 means the route
	 * type 6 counts matched, and 2 means they did not. initializeScreen sets it back to 0.
	 */
	public static int orderCheckState = 0;
	// Expected SKU count and total quantity, checked for route type 6
	public int expectedCount = 0;
	/**
	 * isOrderTaken compares this against the total ordered quantity on route type 6.
	 */
	public int columnIndex = 0;

	/**
	 * Returns true when any line has a positive order quantity or, in price override mode 1, a
	 * positive budget quantity. If an exception is thrown, it returns whatever was found before
	 * it.
	 */
	public final boolean isOrderTaken() {
		int skuCount = 0;
		int totalQty = 0;
		boolean numberOfSKUs = false;
		try {
			for (int i = 0; i < InvoiceSales.orderItems.size(); i++) {
				OrderLine2 orderLineData = InvoiceSales.orderItems.get(i);

				if (orderLineData.getOrderQty() > 0) {
					numberOfSKUs = true;

					// On route type 6 the loop keeps going past the first ordered line, so every
					// ordered line is counted. Each quantity is truncated to int before it is
					// added, so 2.7 adds 2.
					if (RouteControl.getRouteType() == 6) {
						skuCount += 1;
						totalQty += (int) orderLineData.getOrderQty();
						continue;
					}
					break;
				} else if ((LocationConfig.getPriceOverrideMode() == 1) && (orderLineData.getBudgetQty() > 0)) {
					numberOfSKUs = true;
					break;
				}
			}

			if (RouteControl.getRouteType() == 6) {
				// For route type 6 the check passes only when both the SKU count and the summed
				// quantity match. For example, expectedCount 3, columnIndex 40 and lines of 10, 10
				// and 20 give state 1, while two lines of 20 give state 2.
				if (expectedCount == skuCount && totalQty == columnIndex) {
					orderCheckState = 1;
				} else {
					orderCheckState = 2;
				}
			}

		} catch (Exception ex) {
			FileLogger.logException("checkOrderTaken", ex, getClass().getSimpleName());
		}
		return numberOfSKUs;
	}

	/**
	 * Copies the suggested invoice quantities into the order.
	 */
	public final void copyAllSo() {
		try {
			FileLogger.logWithLevel("copyAllSo", getClass().getSimpleName(), 4);
			final ArrayList<OrderLine2> items = itemList;
			boolean isDataAvailable = false;
			for (int idx = 0; idx < items.size(); idx++) {
				final OrderLine2 listData = items.get(idx);
				// The quantity is truncated to int, so a suggestion below 1 counts as no
				// suggestion, both here and in the copy loop.
				final int orderQty = (int) listData.getSuggestedQty();
				if (orderQty > 0) {
					isDataAvailable = true;
					break;
				}
			}

			if (isDataAvailable) {
				AlertDialog.Builder objNewQuantity = new AlertDialog.Builder(
						this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(getString(R.string.MenuBtnText_Invoice))
						.setMessage(getString(R.string.Msg_CopySI))
						.setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
							@Override
							public void onThrottledDialogClick(DialogInterface d, int which) {
								FileLogger.writeLog("Copy Suggested Invoice - Yes clicked", getClass().getSimpleName(), 3, "NAV");

								final AlertDialog dialogComplete = (AlertDialog) d;
								// Disabling the positive button first stops a second tap from
								// copying the suggestions twice.
								dialogComplete.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

								for (int idx = 0; idx < itemList.size(); idx++) {
									OrderLine2 listData = itemList.get(idx);
									boolean enableCopySo = true;

									// When parameter 354 is 1, only lines with status 0, 1 or 3
									// are copied. Other lines keep what they have.
									if (RouteConfig.getParamInt354() == 1) {
										if (listData.getStatus() == 1 || listData.getStatus() == 0 || listData.getStatus() == 3) {
											enableCopySo = true;
										} else {
											enableCopySo = false;
										}
									}

									if (enableCopySo) {
										int quantity = (int) listData.getSuggestedQty();
										if (quantity > 0) {
											resetDisplayQty(listData);
											// A UOM code containing "/" means the quantity is
											// split across several units. The order quantity is
											// then read back from the split result, and the keypad
											// text is set back to "0".
											if (listData.getUomCode().contains("/")) {
												listData = TransactionBase.distributeQtyAcrossUoms(listData, quantity, InvoiceSalesV2.this);
												quantity = (int) listData.getOrderQty();
												applyQtyText("0");
											} else {
												String qtyStr = quantity + "";
												listData.setOrderQty(qtyStr);
												listData.setOrderQtyDisplay(qtyStr);
												listData.setOrderValue(qtyStr);
												listData.setOrderValueDisplay(qtyStr);
											}

											if (LocationConfig.getPriceOverrideMode() == 1) {
												// The override keeps the full suggested quantity,
												// but the quantity passed on is capped at the line's
												// max. For example, suggested 12 and max 10 give an
												// override of 12 and an order of 10.
												double totalBudget = quantity;
												listData.setQtyOverride(totalBudget);
												if (totalBudget > listData.getMaxQty()) {
													quantity = (int) listData.getMaxQty();
												}
											}

											listData = updateOrderQuantities(InvoiceSalesV2.this, quantity, listData);
											items.set(idx, listData);
										}
									}
								}

								onListChanged(itemList = items);
								copyOrderValues(InvoiceSalesV2.this, items);
								// After copying, the last category becomes the active one, and its
								// filter chip replaces any chip with sort order 2.
								int lastIndex = categories.size() - 1;

								final DbCategoryBase category = getCategoryAlt(InvoiceSalesV2.this, lastIndex);
								setRowIndexCategoryId(InvoiceSalesV2.this, category.getId());
								setRowIndexCategoryCode(InvoiceSalesV2.this, category.getCode());
								setCategoryTitle(InvoiceSalesV2.this, category.getTitle());
								setCategoryDescription(InvoiceSalesV2.this, category.getDescription());

								for (FilterResponse filterResponse : filterResponses) {
									if (filterResponse.getSortOrder().intValue() == 2) {
										// Removing inside the for-each is allowed only because the
										// break follows at once. Going on with the loop after
										// remove would throw ConcurrentModificationException. Only
										// the first chip with sort order 2 is removed.
										filterResponses.remove(filterResponse);
										break;
									}
								}
								filterResponses.add(new FilterResponse(2, Integer.toString(getFilterCategoryId(InvoiceSalesV2.this)), getFilterCategoryName(InvoiceSalesV2.this)));
								CommonMethodsV2.showFilterChips(InvoiceSalesV2.this, filterContainer, filterResponses);
								InvoiceSalesV2.this.onFilterApplied();
							}
						});
				objNewQuantity.setNegativeButton(getString(R.string.Msg_No), null)
						.show();
			} else {
				AlertDialog.Builder objAlert = new AlertDialog.Builder(
						this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(getString(R.string.MenuBtnText_Invoice))
						.setMessage(getString(R.string.Msg_SINotFound))
						.setNeutralButton(getString(R.string.Msg_Ok), null);
				objAlert.show();
			}
		} catch (Exception ex) {
			FileLogger.logException("copyAllSo", ex, getClass().getSimpleName());
		}
	}


	@Override
	public void populateOneClickMenu(Menu menu) {
		try {
			menu.clear();
			menu.add(Menu.FIRST, 1, 0, R.string.TitleText_Filter);
			menu.add(Menu.FIRST, 2, 1, R.string.TitleText_Copy_SO);
			menu.add(Menu.FIRST, 3, 2, R.string.TitleText_Past_Sales);
			menu.add(Menu.FIRST, 4, 3, R.string.scan_barcode);
			menu.add(Menu.FIRST, 5, 4, R.string.MenuBtnText_Config);
			menu.findItem(1).setIcon(R.drawable.action_filter);
			menu.findItem(2).setIcon(R.drawable.action_copy);
			menu.findItem(3).setIcon(R.drawable.action_sales_history);
			menu.findItem(4).setIcon(R.drawable.action_barcode);
			menu.findItem(5).setIcon(R.drawable.action_config);

			// Id 7 is added only for route type 6. Id 6 is handled by onCustomMenuItemClick but
			// never added here.
			if (RouteControl.getRouteType() == 6) {
				menu.add(Menu.FIRST, 7, 5, R.string.LblText_VOID_Delivery);
				menu.findItem(7).setIcon(R.drawable.action_order_void);
			}
			// The currency list item appears only in multi-currency mode 1 and only when more than
			// one currency code exists.
			if (LocationConfig.getMultiCurrencyMode() == 1 && DbCommon.getCurrencyCodes(this, false).size() > 1) {
				menu.add(Menu.FIRST, 8, 6, R.string.MenuBtnText_Available_Currencies);
				menu.findItem(8).setIcon(R.drawable.action_cash);
			}

		} catch (Exception ex) {
			FileLogger.logException("onPrepareOptionsMenu",
					ex, getClass().getSimpleName());
		}
	}

	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {
		// These ids must match the ones added in populateOneClickMenu. 136 and 301 are raw ids
		// shared with other code, and 136 is also hidden in the collapse listener. Unknown ids
		// return false so the caller can handle them.
		switch (item.getItemId()) {
			case 1:
				FileLogger.writeLog("onOptionsItemSelected Case 0", getClass().getSimpleName(), 2, "NAV");
				super.isFilterPending = false;
				clearGroupSelection();
				return true;
			case 2:
				FileLogger.writeLog("onOptionsItemSelected Case 1", getClass().getSimpleName(), 2, "NAV");
				super.isFilterPending = false;
				copyAllSo();
				return true;
			case 3:
				FileLogger.writeLog("onOptionsItemSelected Case 2", getClass().getSimpleName(), 2, "NAV");
				super.isFilterPending = false;
				showPastSales();
				return true;
			// Only the barcode item leaves isFilterPending as it is.
			case 4:
				FileLogger.writeLog("onOptionsItemSelected Case 3", getClass().getSimpleName(), 2, "NAV");
				scanBarcode();
				return true;
			case 5:
				FileLogger.writeLog("onOptionsItemSelected Case 4", getClass().getSimpleName(), 2, "NAV");
				super.isFilterPending = false;
				Intent configIntent = new Intent(this, ConfigV1.class);
				configIntent.putExtra("CallingActivity", "invoiceSales");
				CommonMethodsV2.launchPendingIntent(this, configIntent, 0);
				return true;
			case 6:
				FileLogger.writeLog("onOptionsItemSelected Case 5", getClass().getSimpleName(), 2, "NAV");
				super.isFilterPending = false;
				showReturnsDamages();
				return true;
			case 7:
				confirmRejectDelivery();
				return true;
			case 8:
				viewCurrencies();
				return true;
			case R.id.item_filter:
				super.isFilterPending = false;
				keypadLayout.setVisibility(View.GONE);
				footerToolbar.setVisibility(View.VISIBLE);
				clearGroupSelection();
				return true;
			case R.id.item_promotions:
				onPromotionItemClick(selectedGroupIndex);
				return true;
			case 136:
				openBatchSelection(selectedGroupIndex);
				return true;
			case R.id.item_next:
				handleDone();
				return true;
			case 301:
				onBtnNextFilter();
				onBtnNextFilterSub();
				return true;
		}
		return false;
	}

	public final void showQuantityDialog(String quantityText, final double quantity,
									final OrderLine2 listData) {
		// The dialog cannot be cancelled, so the user must choose. Add stores the quantity, and
		// Cancel sets both the selected and order quantities to zero.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 1);
		builder.setCancelable(false)
				.setMessage(quantityText)
				.setPositiveButton(getString(R.string.LblText_Add),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int id) {
								listData
										.setSelectedQty(quantity);
								listData.setOrderQty(UomHelper.getAutoUom(InvoiceSalesV2.this,listData.getItemCode(),quantity, true));
								getItemAdapter(InvoiceSalesV2.this).notifyDataSetChanged();
								dialog.dismiss();
							}
						});
		builder.setNegativeButton(getString(R.string.Msg_Cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int id) {
						listData.setSelectedQty(0.0);
						listData.setOrderQty(UomHelper.getAutoUom(InvoiceSalesV2.this,listData.getItemCode(),0.0, true));
						getItemAdapter(InvoiceSalesV2.this).notifyDataSetChanged();
						dialog.dismiss();
					}
				});

		// Create a new dialog object
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public final void finishActivity() {
		try {
			FileLogger.writeLog("InvoiceSales Finish", getClass().getSimpleName(), 4, "NAV");
			// The sub-norms filter is reset before the screen closes.
			resetSubNormsFilter();
			finish();
		} catch (Exception e) {
			FileLogger.logException("finishActivity", e, getClass().getSimpleName());
		}
	}

	public final void initializeScreen(){
		try {
			// This reset is needed because orderCheckState is static and would otherwise carry
			// over from an earlier screen.
			orderCheckState = 0;
			super.filterResponses = new ArrayList<>();
			categoriesFilter = new ArrayList<>();
			resetSubNormsFilter();
			super.multiCategoryFilterMode = 5;
			super.multiStockFilterMode = 7;
			selectedFilter = getString(R.string.Msg_All);
			setLoadingData(false);
			// orderItems is shared through InvoiceSales and is emptied here so lines from an
			// earlier invoice are not counted.
			if (InvoiceSales.orderItems != null)
				InvoiceSales.orderItems.clear();

			achievementStore = new NormsRepository(this);
			// Reset the previously selected item
			XnappPreSalesMain global = (XnappPreSalesMain) getApplicationContext();
			global.selectedIndex = -1;
			invoiceMode = AppSettings.isMultiDistributor;
			dataHelper = new InvoiceWriter(this);
			db = new PromotionQueries(this);
			topPanel = (LinearLayout) findViewById(R.id.linInvoiceKeyPadMain);
			sidePanel = (LinearLayout) findViewById(R.id.linStockKeypadMain);
			expandableList = (ExpandableListView) findViewById(R.id.expandableList);
			keypadLayout = (LinearLayout) findViewById(R.id.linKeypad);
			keypadLayout.setVisibility(View.GONE);

			copyButton = findViewById(R.id.btnKeyPadCopy);
			btnFirst = primaryButton;
			btnThird = findViewById(R.id.btnKeyPadDot);
			unitButton4 = findViewById(R.id.btnKeyPadUnit);
			unitButton = findViewById(R.id.btnKeyPadDozen);

			// With unit setting 1 or parameter 118 set to 1, 3 or 4, the small copy and OK buttons
			// replace the large ones, and copyButton points to the small one.
			if (LocationConfig.getUnitSetting() == 1 || CustomerSession.getParameter118() == 1 || CustomerSession.getParameter118() == 3 || CustomerSession.getParameter118() == 4) {

				copyButton = findViewById(R.id.btnKeyPadCopySmall);
				findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
				btnThird.setVisibility(View.VISIBLE);
				btnFirst.setVisibility(View.VISIBLE);
				copyButton.setVisibility(View.VISIBLE);
				findViewById(R.id.btnKeyPadCopy).setVisibility(View.GONE);
				findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);

			}
			// Base currency formats other than A and B disable the dozen key. Formats A and B show
			// the small unit key and a dozen key, labelled Unit when dozen mode is 0.
			if (!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.currencyFormatA) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.currencyFormatB)) {
				isDozenDisabled = true;
				unitButton4 = findViewById(R.id.btnKeyPadUnit);
			} else {

				findViewById(R.id.btnKeyPadUnit).setVisibility(View.GONE);
				unitButton4 = findViewById(R.id.btnKeyPadUnitSmall);
				unitButton4.setVisibility(View.VISIBLE);
				unitButton.setVisibility(View.VISIBLE);
				if (LocationConfig.getDozenMode() == 0) {
					unitButton.setText(getResources().getString(R.string.LblText_Unit));
				} else {
					unitButton.setText(getResources().getString(R.string.LblText_Dozen));
				}
			}

			expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(
						final ExpandableListView parent,
						final View arg1, final int index, final long arg3) {
					try {
						// While a scroll is in progress, one tap on an already expanded group is
						// swallowed and the scroll flag is cleared, unless transaction flag E is
						// set.
						if (!isTransactionFlagE()
								&& parent.isGroupExpanded(index) && isScrolling) {
							isScrolling = false;
							return true;
						}

						// Tapping the open row closes it, hides the keypad and commits the entry
						// through btnKeyPadOk.
						if (getCurrentRowBackup(InvoiceSalesV2.this) == index) {
							setCurrentRowAlt(InvoiceSalesV2.this, -1);
							getKeypadLayout(InvoiceSalesV2.this).setVisibility(View.GONE);
							footerToolbar.setVisibility(View.VISIBLE);
							btnKeyPadOk(null);
							return true;
						}

						// Any other open group is collapsed first, so only one group is expanded
						// at a time.
						if (getCurrentRow(InvoiceSalesV2.this) != -1) {
							getListViewAlt2(InvoiceSalesV2.this).collapseGroup(getCurrentRowAlt(InvoiceSalesV2.this));
							setCurrentRowExtra(InvoiceSalesV2.this, -1);
							refreshSelection(InvoiceSalesV2.this);
						}

						// Hide soft keyboard for entire screen
						hideKeyboard();

						// The visibility is read before the summary layout is made visible. The
						// branch below depends on this earlier value.
						int summaryLayout = getSummaryLayout(InvoiceSalesV2.this).getVisibility();
						getListViewBackup(InvoiceSalesV2.this).setSelectionFromTop(index, -1);
						setRowIndexAlt(InvoiceSalesV2.this, index);

						getSummaryLayoutAlt(InvoiceSalesV2.this).setVisibility(View.VISIBLE);
						footerToolbar.setVisibility(View.GONE);
						sidePanel.setVisibility(View.GONE);
						topPanel.setVisibility(View.VISIBLE);

						isEditing = false;
						refreshItemList();
						getKeypadLayoutAlt(InvoiceSalesV2.this).bringToFront();
						processGroupExpand(index);
						if (getCurrentRowCopy(InvoiceSalesV2.this) != index) {
							getListViewCopy(InvoiceSalesV2.this).expandGroup(index);
							setCurrentRow(InvoiceSalesV2.this, index);
						} else if (summaryLayout == View.GONE) {
							getListViewCopy2(InvoiceSalesV2.this).expandGroup(index);
							setCurrentRowCopy(InvoiceSalesV2.this, index);
						} else {
							setCurrentRowBackup(InvoiceSalesV2.this, -1);
							getLayout(InvoiceSalesV2.this).setVisibility(View.GONE);
							footerToolbar.setVisibility(View.VISIBLE);
						}
						setTransactionFlagE(false);
					} catch (final Exception ex) {
						FileLogger.logException(
								"initialize - setOnGroupClickListener",
								ex, this.getClass().getSimpleName());
					}
					// Always returning true stops the list's own expand and collapse. This
					// listener does that itself.
					return true;
				}
			});

			expandableList
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(
								final AdapterView<?> parent,
								final View view, final int position, final long rowId) {
							try {
								// Long press opens promotions only when no multi filter is active.
								// The event is consumed either way.
								if(!isMultiFilterActive) {
									onPromotionItemClick(position);
								}
								return true;
							} catch (Exception ex) {
								FileLogger
										.logException(
												"initialize - onItemLongClick",
												ex, this.getClass().getSimpleName());
								return false;
							}
						}
					});

			expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				@Override
				public void onGroupExpand(final int groupPosition) {
					try {
						setGroupCounter(InvoiceSalesV2.this, groupPosition);

						// The secondary keypad button reads Clear when the line already has a
						// quantity and Copy when it does not.
						if (itemList.get(groupPosition).getOrderQty() > 0) {
							getSecondaryButton(InvoiceSalesV2.this).setText(getString(R.string.MenuBtnText_Clear));
						} else {
							getSecondaryButton(InvoiceSalesV2.this).setText(getString(R.string.MenuBtnText_Copy));
						}
					} catch (Exception ex) {
						FileLogger
								.logException("onGroupExpand",
										ex,
										getClass().getSimpleName());
					}
				}
			});

			//Listening to Group collapse event
			expandableList
					.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
						@Override
						public void onGroupCollapse(
								final int groupPosition) {
							try {
								interceptTouch = false;
								headerToolbar.getMenu().findItem(R.id.item_promotions).setVisible(false);
								headerToolbar.getMenu().findItem(136).setVisible(false);
								if (groupPosition != -1) {
									final OrderLine2 orderLineData = itemList
											.get(groupPosition);


									// A negative quantity is reset to zero before the quantity and
									// value fields are normalised through the automatic UOM.
									if (orderLineData.getOrderQty() < 0) {

										updateOrderQuantities(InvoiceSalesV2.this, 0.0, orderLineData);
									}
									String orderQtyAutoUom = UomHelper.getAutoUom(InvoiceSalesV2.this,orderLineData.getItemCode(),orderLineData.getOrderQty(), true);
									orderLineData.setOrderQty(orderQtyAutoUom);
									orderLineData.setOrderQtyDisplay(orderQtyAutoUom);
									String orderValueAutoUom = UomHelper.getAutoUom(InvoiceSalesV2.this,orderLineData.getItemCode(),orderLineData.getBudgetQty(), true);
									orderLineData.setOrderValue(orderValueAutoUom);
									orderLineData.setOrderValueDisplay(orderValueAutoUom);

									orderLineData.setDisplayQtyText(AppUtils.formatDouble(
											AppUtils.roundDecimal(
													orderLineData.getBaseQty(),
													AppStartup.getSequenceLength())));

									orderLineData.setDiscountPct(orderLineData
											.getDiscountPct());
									orderLineData.setNetAmountText(AppUtils
											.formatDouble(orderLineData
													.getNetAmount()));

									final PromotionEngine objPromotionLogic = new PromotionEngine(
											InvoiceSalesV2.this);
									final CustPromotionList objCustPromo = new CustPromotionList();
									objCustPromo.loadPromotionList(
											InvoiceSalesV2.this, false, 2);
									// A promotion amount is kept only for lines with promo flag
									// "1" and a positive quantity. A zero or negative result is
									// stored as 0.
									if ((orderLineData.getPromoFlag()
											.equals("1"))
											&& (orderLineData.getOrderQty() > 0)) {

										final int amount = objPromotionLogic
												.getPromotionData(2,
														orderLineData);

										if (amount > 0) {
											orderLineData
													.setPromoAmount(amount);
										} else {
											orderLineData
													.setPromoAmount(0);
										}
									} else {
										orderLineData.setPromoAmount(0);
									}

									validatePriceChange(orderLineData,
											groupPosition, true);
								}

								// The selected item code is cleared even when groupPosition is -1.
								selectedItemCode = "";
							} catch (Exception ex) {
								FileLogger
										.logException(
												"setOnGroupCollapseListener",
												ex,
												getClass().getSimpleName());
							}
						}
					});

			// copyAllSo draws its filter chips into this container.
			filterContainer = (LinearLayout) findViewById(R.id.linFilterLayout);
		} catch (Exception e) {
				FileLogger.logException("initialize", e, getClass().getSimpleName());
		}
	}

}
