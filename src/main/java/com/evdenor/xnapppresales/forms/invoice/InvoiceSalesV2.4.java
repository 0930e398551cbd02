package com.evdenor.xnapppresales.forms.invoice;

import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import app.customer.InvoiceWriter;
import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.CustomerSaleRecord;
import app.data.DbCommon;
import app.data.HeldOrderDao;
import app.data.LocationConfig;
import app.data.PromotionQueries;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.model.OrderModels;
import app.model.OrderModels.CatalogUom;
import app.model.OrderModels.OrderLine2;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.UomHelper;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Invoice screen that loads suggested-sales lines into the shared InvoiceSales.orderItems,
 * overlays held order data and builds the category filter list.
 */
public class InvoiceSalesV2 extends TransactionBaseV2 {

	public InvoiceWriter dataHelper;
	public Button btnFirst;
	public Button btnThird;
	public int invoiceMode = 0;

	public Button unitButton4 = null;
	public double lastQuantity;
	public String filterText = "";

	/**
	 * Loads the order lines, then overlays held order rows onto them by ItemNumber. Each reduced
	 * quantity adds one line to filterText. Errors are logged, and the load stops where it failed.
	 */
	public final void loadHeldData() {
		try {
			// Lines must be loaded first, since held rows only update lines already in
			// InvoiceSales.orderItems.
			loadOrderData();

			Cursor heldOrderCursor = HeldOrderDao.getHeldOrderData(this, 2);
			if (heldOrderCursor != null) {
				if (heldOrderCursor.moveToFirst()) {
					do {
						for (int i = 0; i < InvoiceSales.orderItems.size(); i++) {
							OrderLine2 lineItem = InvoiceSales.orderItems.get(i);

							String itemCode = heldOrderCursor.getString(heldOrderCursor.getColumnIndex("ItemNumber"));
							if (!lineItem.getItemNumber().equals(itemCode))
								continue;
						
							double heldQty = AppUtils.convertStringToDouble(heldOrderCursor.getString(heldOrderCursor.getColumnIndex("ItemQuantity")));
							double demandQty;
							if (LocationConfig.getDemandQuantityFlag() == 1) {
								demandQty = heldOrderCursor.getDouble(heldOrderCursor.getColumnIndex("DemandQuantity"));
							} else {
								demandQty = 0;
							}
							String displayQty;
							if (LocationConfig.getDisplayQuantityFlag() != 0) {
								displayQty = heldOrderCursor.getString(heldOrderCursor.getColumnIndex("DisplayItemQuantity"));
							} else {
								// Without a display column, the held quantity is shown as a plain
								// number: 5 becomes "5.0".
								displayQty = ""+heldQty;
							}

							// Computed from the item quantity before anything here changes it; the
							// messages below use it as the amount the quantity was reduced to.
							String autoUom = UomHelper.getAutoUom(this, lineItem.getItemCode(), lineItem.getQuantity(), true);
							// held quantities above the item's current quantity are reduced to it
							double updateQty;
							// A zero item quantity clears the line to 0, but heldQty stays the
							// held amount, so with the demand flag on the line quantity is still
							// set to it below.
							if (lineItem.getQuantity() == 0) {
								filterText += lineItem.getItemCode() + " " + getString(R.string.Msg_Invoice_Qty_Reduced) 
											+ " " + displayQty 
											+ " " + getString(R.string.Msg_Red_To) + " " +autoUom+"\n";
								displayQty = "0";
								updateQty = 0;
							} else if (lineItem.getQuantity() < heldQty) {
								filterText += lineItem.getItemCode() + " " + getString(R.string.Msg_Invoice_Qty_Reduced)
											+ " " + displayQty 
											+ " " + getString(R.string.Msg_Red_To) + " " +autoUom+"\n";
								// Keeps the larger of demand and held quantity. For example, held
								// 10, demand 4 and item quantity 6 leave 10 here, while updateQty
								// becomes 6. The value is only used below when the demand flag is
								// 1.
								heldQty = demandQty < heldQty ? heldQty : demandQty;
								updateQty = lineItem.getQuantity();
								displayQty = UomHelper.getAutoUom(this, lineItem.getItemCode(), updateQty, true);
							} else {
								updateQty = heldQty;
								// From here on heldQty holds the demand quantity (0 when the
								// demand flag is off), and updateQty carries the held amount. For
								// example, held 3 with item quantity 6 gives updateQty 3.
								heldQty = demandQty;
							}
							// With the demand flag on, the line quantity is overwritten by heldQty
							// and the back order is cleared, so the branches above decide the
							// final quantity.
							if (LocationConfig.getDemandQuantityFlag() == 1) {
								lineItem.setQuantity(heldQty);
								lineItem.setBackorderQuantity(0);
								autoUom = UomHelper.getAutoUom(this, lineItem.getItemCode(), heldQty, true);
								lineItem.setDisplayQtyUom(autoUom);
								lineItem.setDisplayQtyBase(autoUom);
							}
							lineItem.setDisplayQty(displayQty);
							lineItem.setOrderQtyText(displayQty);
							lineItem.setTransactionType(heldOrderCursor.getString(heldOrderCursor.getColumnIndex("ItemTransactionType")));
							lineItem.setPrice(heldOrderCursor.getDouble(heldOrderCursor.getColumnIndex("ItemPrice")));
							lineItem.setAmountText(AppUtils.formatDouble(AppUtils.roundDecimal(lineItem.getAmount(), AppStartup.getSequenceLength())));
							// A saved line is not repriced by processGroupExpand, so the held
							// price is kept.
							lineItem.setSaved(true);
							
							// updateOrderQuantities returns the line to keep, and that line
							// replaces the entry at the same index.
							lineItem = updateOrderQuantities(this, updateQty, lineItem);
							
							InvoiceSales.orderItems.set(i, lineItem);
							// Only the first line with a matching ItemNumber takes the held row.
							// Held rows with no matching line change nothing.
							break;
						}
					} while (heldOrderCursor.moveToNext());
				}
				heldOrderCursor.close();
			}
		} catch (Exception e) {
			FileLogger.logException("loadHeldData", e, getClass().getSimpleName());
		}
	}

	/**
	 * Rebuilds the category list. When categories are fetched, the extra ids are derived from
	 * getMaxCategoryId. When none are fetched, fixed ids are used, and route type 6 gets only the
	 * invoice, pre-order and assortment entries.
	 */
	public void loadNormsCategory() {
		try {
			if (categories != null)
				categories.clear();
			
			if (RouteControl.getRouteType() == 6){
				categories = achievementStore.fetchCategories("DELIVERY");
			}
			else {
				categories = achievementStore.fetchCategories("INVOICE");
			}
			achievementStore.closeConnection();

			DbCategoryBase dbCategory = new DbCategoryBase();

			if (categories != null && categories.size() != 0) {

				if(RouteControl.getRouteType() != 6) {
					if (LocationConfig.getDemandQuantityFlag() == 1 && RouteConfig.getParamByte223() == 1) {
						DbCategoryBase NoStockdbCategory = new DbCategoryBase();
						// Each id here is read from getMaxCategoryId after the previous add, so
						// adding, removing or moving a block shifts every id computed after it.
						NoStockdbCategory.setId(getMaxCategoryId(categories) + 2);
						NoStockdbCategory.setCode(getString(R.string.LblText_NoStock));
						NoStockdbCategory.setTitle(getString(R.string.LblText_NoStock));
						categories.add(NoStockdbCategory);
					}

					if (AppSettings.stockTakeFlag == 1) {
						DbCategoryBase StockdbCategory = new DbCategoryBase();
						StockdbCategory.setId(getMaxCategoryId(categories) + 1);
						StockdbCategory.setCode(getString(R.string.LblText_StockTakenShort));
						StockdbCategory.setTitle(getString(R.string.LblText_StockTakenShort));
						categories.add(StockdbCategory);
					}
				}

				DbCategoryBase InvoicedbCategory = new DbCategoryBase();
				InvoicedbCategory.setId(getMaxCategoryId(categories) + 1);
				InvoicedbCategory.setCode(getString(R.string.LblText_InvoiceTaken));
				InvoicedbCategory.setTitle(getString(R.string.LblText_InvoiceTaken));
				categories.add(InvoicedbCategory);


				if (RouteControl.getRouteType() == 6) {
					DbCategoryBase PreOrderCategory = new DbCategoryBase();
					PreOrderCategory.setId(getMaxCategoryId(categories) + 1);
					PreOrderCategory.setCode("PreOrderTaken");
					PreOrderCategory.setTitle(getString(R.string.LblText_PreOrderTaken));
					categories.add(PreOrderCategory);
				}


				// assortment category list
				ArrayList<DbCategoryBase> assortmentConfigList;
				assortmentConfigList = achievementStore.getAssortmentCategories(null);
				if (assortmentConfigList != null && assortmentConfigList.size() > 0){
					DbCategoryBase assortmentDbCategory = new DbCategoryBase();
					assortmentDbCategory.setId(getMaxCategoryId(categories) + 4);
					assortmentDbCategory.setCode("ASSORTMENT");
					assortmentDbCategory.setTitle(getString(R.string.Text_Assortment));
					assortmentDbCategory.setChildren(assortmentConfigList);
					categories.add(assortmentDbCategory);
				}

				// The summary id is computed last, after every category above is already in the
				// list.
				achievementStore.addCustomerSummary(CustomerSession.getCustomerId(), getMaxCategoryId(categories) + 5);

			}
			else {
				if (RouteControl.getRouteType() != 6) {
					// Fixed ids: invoice 1, ALL 2, promo 3, special 4, no-stock 5, stock-taken 6
					// (or 5 when there is no no-stock entry), assortment 7, summary 8.
					dbCategory.setId(2);
					dbCategory.setCode("ALL");
					dbCategory.setTitle(getString(R.string.Msg_All));
					categories.add(dbCategory);

					DbCategoryBase promoItemCategory = new DbCategoryBase();
					promoItemCategory.setId(3);
					promoItemCategory.setCode("PromoProducts");
					promoItemCategory.setTitle(getString(R.string.LblText_PromoProducts));
					categories.add(promoItemCategory);

					DbCategoryBase specialItemCategory = new DbCategoryBase();
					specialItemCategory.setId(4);
					specialItemCategory.setCode("SpecialItems");
					specialItemCategory.setTitle(getString(R.string.LblText_SpecialItems));
					categories.add(specialItemCategory);

					if (LocationConfig.getDemandQuantityFlag() == 1) {
						DbCategoryBase NoStockdbCategory = new DbCategoryBase();
						NoStockdbCategory.setId(5);
						NoStockdbCategory.setCode(getString(R.string.LblText_NoStock));
						NoStockdbCategory.setTitle(getString(R.string.LblText_NoStock));
						categories.add(NoStockdbCategory);

						if (AppSettings.stockTakeFlag == 1) {
							DbCategoryBase StockdbCategory = new DbCategoryBase();
							StockdbCategory.setId(6);
							StockdbCategory.setCode(getString(R.string.LblText_StockTakenShort));
							StockdbCategory.setTitle(getString(R.string.LblText_StockTakenShort));
							categories.add(StockdbCategory);
						}
					} else {
						if (AppSettings.stockTakeFlag == 1) {
							DbCategoryBase StockdbCategory = new DbCategoryBase();
							StockdbCategory.setId(5);
							StockdbCategory.setCode(getString(R.string.LblText_StockTakenShort));
							StockdbCategory.setTitle(getString(R.string.LblText_StockTakenShort));
							categories.add(StockdbCategory);
						}
					}
				}

				DbCategoryBase InvoicedbCategory = new DbCategoryBase();
				InvoicedbCategory.setId(1);
				InvoicedbCategory.setCode(getString(R.string.LblText_InvoiceTaken));
				InvoicedbCategory.setTitle(getString(R.string.LblText_InvoiceTaken));
				categories.add(InvoicedbCategory);


				if (RouteControl.getRouteType() == 6) {

					DbCategoryBase PreOrderCategory = new DbCategoryBase();
					// Reuses id 2, which ALL holds on other route types. ALL is not added for
					// route type 6, so the two never appear together.
					PreOrderCategory.setId(2);
					PreOrderCategory.setCode("PreOrderTaken");
					PreOrderCategory.setTitle(getString(R.string.LblText_PreOrderTaken));
					categories.add(PreOrderCategory);
				}

				// assortment category list
				ArrayList<DbCategoryBase> assortmentConfigList = achievementStore.getAssortmentCategories(null);
				if (assortmentConfigList != null && assortmentConfigList.size() > 0){
					DbCategoryBase myDbCategory = new DbCategoryBase();
					myDbCategory.setId(7);
					myDbCategory.setCode("ASSORTMENT");
					myDbCategory.setTitle(getString(R.string.Text_Assortment));
					myDbCategory.setChildren(assortmentConfigList);
					categories.add(myDbCategory);
				}

				achievementStore.addCustomerSummary(CustomerSession.getCustomerId(), 8);			}


			if(RouteControl.getRouteType() != 6){
				setThirdFilter();
				// Chips 0, 1 and 3 start at ALL. Chip 2 shows the category selected once
				// setThirdFilter has run.
				filterResponses.clear();
				filterResponses.add(new FilterResponse(0,"ALL",getString(R.string.Msg_All)));
				filterResponses.add(new FilterResponse(1,"ALL",getString(R.string.Msg_All)));
				filterResponses.add(new FilterResponse(3,"ALL", getString(R.string.Msg_All)));
				filterResponses.add(new FilterResponse(2,Integer.toString(selectedCategoryId), selectedCategoryName));
				CommonMethodsV2.showFilterChips(this, filterContainer, filterResponses);
			}

			
			// The first category with code ALL sets allNormId. If there is none, allNormId keeps
			// its earlier value.
			for (DbCategoryBase itemCategory : categories) {
				if (itemCategory.getCode().equals("ALL")) {
					allNormId = Integer.toString(itemCategory.getId());
					break;
				}
			}
		} catch (Exception e) {
			FileLogger.logException("loadNormsCategory", e, getClass().getSimpleName());
		}
	}


	/**
	 * Prepares the keypad and UOM panel for the expanded group. Line-specific setup runs only when
	 * groupPosition is within itemList; otherwise the keypad buttons follow whatever btnFirst
	 * already shows.
	 */
	public void processGroupExpand(int groupPosition) {
		try {
			interceptTouch = true;
			unitRatio = 0;
			onListChanged(itemList);
			expandableList.setSelectionFromTop(groupPosition, 0);

			selectedGroupIndex = groupPosition;

			if(groupPosition < itemList.size()) {
				OrderLine2 lineItem = itemList.get(groupPosition);

				if (RouteConfig.getParamByte223() == 1) {
					lineItem.getItemCode();
					lastQuantity = lineItem.getQuantity();
				} 

				lineItem = resetDisplayQty(lineItem);

				// A line with no UOMs hides the panel and falls back to the footer toolbar.
				if (lineItem.getUomList().size() == 0) {
					uomLayout.setVisibility(View.GONE);
					footerToolbar.setVisibility(View.VISIBLE);
					Toast.makeText(this, "UOM is disable", Toast.LENGTH_SHORT).show();
				} else {
					uomLayout.setVisibility(View.VISIBLE);
					footerToolbar.setVisibility(View.GONE);
				}

				uomLayout.bringToFront();
				isPendingFlag = true;

				// A non-empty selectedItemCode is taken as the UOM to select. Otherwise the
				// configured default UOM is used, upper-cased.
				String default_uom = !selectedItemCode.equals("") ? selectedItemCode : AppSettings.defaultUom.toUpperCase();

				selectUnitOnButton(lineItem, default_uom, unitButton4);
				if (lastValue.equals("")) {
					lastValue = "0";
				}
				setKeypadValue("0");

				// Ratios and UOMs are matched by position, so both must be in the same order and
				// the UOM list at least as long as the ratio list. When several match, the last
				// one wins.
				if (lineItem.getUnitRatios().contains("/")) {
					String[] unitRatiosList = lineItem.getUnitRatios().split("/");
					ArrayList<CatalogUom> uomList = lineItem.getUomList();
					for (int i = 0; i < unitRatiosList.length; i++) {
						if (uomList.get(i).getUomCode().equals(unitButton4.getText().toString())) {
							selectedUnitLabel = unitRatiosList[i];
						}
					}
				}

				lineItem.setBaseQuantity(lineItem.getBaseQuantity());

				// Runs once per line, because the line is marked saved after repricing. Lines
				// restored from held data are already saved and keep their price.
				if (!lineItem.isSaved()) {
					lineItem.setPrice(DbCommon.getDiscountedItemPrice(this, lineItem.getItemNumber(), lineItem.getAmount()));
					lineItem.setAmountText(AppUtils.formatDouble(AppUtils.roundDecimal(lineItem.getAmount(), AppStartup.getSequenceLength())));
					lineItem.setSaved(true);

					updateOrderQuantities(this, lineItem.getBaseQuantity(), lineItem);
				}

				// Decimal weight entry needs both the location weight flag and the item's own flag
				// set to "1".
				if (LocationConfig.getWeightFlag() == 1 && lineItem.getWeightFlag() != null
						&& lineItem.getWeightFlag().equals("1")) {
					btnFirst.setText(getString(R.string.LblText_Weight));
					setDecimalInput(true);
				} else {
					btnFirst.setText(getString(R.string.AdvList_Qty));
					setDecimalInput(false);
				}

				if (lineItem.getPromoFlag().equals("1") && lineItem.getPromoCount() == 0) {
					menuToolbar.getMenu().findItem(R.id.item_promotions).setVisible(true);
				} else {
					menuToolbar.getMenu().findItem(R.id.item_promotions).setVisible(false);
				}
				// Comes after the UOM panel setup, so pending orders always hide the panel and
				// show the footer instead.
				if (LocationConfig.getPendingOrderCount() > 0) {
					menuToolbar.getMenu().findItem(136).setVisible(true);
					uomLayout.setVisibility(View.GONE);
					footerToolbar.setVisibility(View.VISIBLE);
				}
			}

			// The keypad layout follows btnFirst's label. The quantity label shows the large OK
			// button; any other label shows the small OK button and the third button.
			if (btnFirst.getText().toString().equals(getString(R.string.AdvList_Qty))) {
				findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
				btnThird.setVisibility(View.GONE);
				findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);

			} else {
				findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
				btnThird.setVisibility(View.VISIBLE);
				findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			FileLogger.logException("ProcessGroupExpand", e, getClass().getSimpleName());
		}
	}


	/**
	 * Builds one order line per suggested-sales row with IsBUOM 1 and appends it to
	 * InvoiceSales.orderItems. The list is not cleared here. Errors are logged, and rows read so
	 * far are kept.
	 */
	public final void loadOrderData() {
		try {
			setPromotionData(2);

			Map<String, Double> vanStock = null;
			if (RouteConfig.getParamByte223() == 1) {
				vanStock = DbCommon.getAllVanStock(this);
			}
			String descAColumn = "ItemDescriptionA";
			String descColumn = "ItemDescription";
			
			Map<String, ArrayList<String>> moqMap = PromotionQueries.getAllMOQ(this);

			// For an empty or English language setting the two columns are swapped. Description
			// then reads ItemDescriptionA, and DescriptionA reads ItemDescription.
			if (AppSettings.language == null || AppSettings.language.length() == 0
					|| AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
				descColumn = "ItemDescriptionA";
				descAColumn = "ItemDescription";
			}
			
			Cursor sugSales = dataHelper.createInvoiceFromSuggestSales(invoiceMode);
			if (sugSales != null) {
				if (sugSales.moveToFirst()) {
					do {
						int buomFlag = sugSales.getInt(sugSales.getColumnIndex("IsBUOM"));
						if (buomFlag == 1) {
							OrderModels orderModels = new OrderModels();
							OrderLine2 orderLine = orderModels.new OrderLine2();

							orderLine.setTransactionType(sugSales.getString(sugSales.getColumnIndex("TransactionType")));
							orderLine.setItemNumber(sugSales.getString(sugSales.getColumnIndex("ItemNumber")));
							orderLine.setItemCode(sugSales.getString(sugSales.getColumnIndex("ItemCode")));
							orderLine.setEanNumber(sugSales.getString(sugSales.getColumnIndex("EANNumber")));
							orderLine.setDescriptionA(sugSales.getString(sugSales.getColumnIndex(descAColumn)));
							orderLine.setDescription(sugSales.getString(sugSales.getColumnIndex(descColumn)));
							// Column names depend on the configured levels, for example level 2
							// reads CategoryCode2. A failure here is printed, and the line is
							// still built.
							try {
								orderLine.setCategoryCodeA(sugSales.getString(sugSales.getColumnIndex("CategoryCode" + LocationConfig.getCategoryLevelA())));
								orderLine.setCategoryCodeB(sugSales.getString(sugSales.getColumnIndex("CategoryCode" + LocationConfig.getCategoryLevelB())));
								orderLine.setHierarchyCode(sugSales.getString(sugSales.getColumnIndex("HierarchyCode")));
							} catch (Exception e) {
								e.printStackTrace();
							}
							orderLine.setBuomFlag(sugSales.getString(sugSales.getColumnIndex("IsBUOM")));
							orderLine.setUnitOfMeasure(sugSales.getString(sugSales.getColumnIndex("UnitsOfMeasure")));
							orderLine.setNumerator(sugSales.getDouble(sugSales.getColumnIndex("Numerator")));
							orderLine.setDenominator(sugSales.getDouble(sugSales.getColumnIndex("Denominator")));
							orderLine.setTaxId(sugSales.getInt(sugSales.getColumnIndex("TaxID")));
							orderLine.setUnitCost(sugSales.getDouble(sugSales.getColumnIndex("UnitCost")));
							orderLine.setItemQuantity(sugSales.getDouble(sugSales.getColumnIndex("ItemQuantity")));
							orderLine.setSuggestedOrder(sugSales.getDouble(sugSales.getColumnIndex("SuggestedOrder")));
							orderLine.setAlternativeQty(sugSales.getDouble(sugSales.getColumnIndex("AlternativeQty")));
							// Markup is applied on top of ItemPrice: a price of 50 with 10 percent
							// becomes 55. BasePrice below keeps the unmarked 50.
							if (CustomerSession.getMarkupPercentage() != 0) {
								orderLine.setPrice(sugSales.getDouble(sugSales.getColumnIndex("ItemPrice"))
										+ (sugSales.getDouble(sugSales.getColumnIndex("ItemPrice")) * (CustomerSession.getMarkupPercentage() / 100.0)));
							} else {
								orderLine.setPrice(sugSales.getDouble(sugSales.getColumnIndex("ItemPrice")));
							}

							orderLine.setBasePrice(sugSales.getDouble(sugSales.getColumnIndex("ItemPrice")));
							orderLine.setDeposit(sugSales.getDouble(sugSales.getColumnIndex("ItemDeposit")));
							orderLine.setUseAlternativeUom(sugSales.getString(sugSales.getColumnIndex("UseAlternativeUOM")));
							orderLine.setChangeLimit(sugSales.getDouble(sugSales.getColumnIndex("ChangeLimit")));
							orderLine.setOriginalPrice(sugSales.getDouble(sugSales.getColumnIndex("OriginalPrice")));
							orderLine.setPriceLevel1(sugSales.getString(sugSales.getColumnIndex("PriceLevel1")));
							orderLine.setPriceLevel2(sugSales.getString(sugSales.getColumnIndex("PriceLevel2")));
							orderLine.setPriceLevel3(sugSales.getString(sugSales.getColumnIndex("PriceLevel3")));
							orderLine.setPriceLevel4(sugSales.getString(sugSales.getColumnIndex("PriceLevel4")));
							orderLine.setPriceLevel5(sugSales.getString(sugSales.getColumnIndex("PriceLevel5")));
							orderLine.setItemWeight(sugSales.getString(sugSales.getColumnIndex("ItemWeight")));
							orderLine.setUseFixedConversion(sugSales.getString(sugSales.getColumnIndex("UseFixedConversion")));
							orderLine.setExciseTax(sugSales.getDouble(sugSales.getColumnIndex("ItemExciseTax")));
							orderLine.setTotalPromotion(sugSales.getDouble(sugSales.getColumnIndex("ItemTotalPromotion")));
							orderLine.setPriceChangeIndicator(sugSales.getInt(sugSales.getColumnIndex("PriceChgIndicator")));
							orderLine.setInventory(sugSales.getString(sugSales.getColumnIndex("Inventory")));
							orderLine.setOrderPoint(sugSales.getString(sugSales.getColumnIndex("OrderPoint")));
							orderLine.setRbCategoryId(sugSales.getString(sugSales.getColumnIndex("RBCategoryID")));
							orderLine.setFreeGoodFlag(sugSales.getInt(sugSales.getColumnIndex("IsFreeGood")));
							// The column is picked by route day, for example day 3 reads
							// BuildToQtyDay3.
							orderLine.setBuildToQtyDay(sugSales.getString(sugSales.getColumnIndex("BuildToQtyDay" + RouteControl.getRouteDay())));
							orderLine.setLdtcQty(sugSales.getDouble(sugSales.getColumnIndex("ldtcQtywrtUOM")));
							orderLine.setBaseUnitQty(sugSales.getString(sugSales.getColumnIndex("BaseUnitQty")));
							orderLine.setExtendedAmount(sugSales.getDouble(sugSales.getColumnIndex("ExtendedAmount")));
							orderLine.setNetAmount(sugSales.getDouble(sugSales.getColumnIndex("NetAmount")));
							orderLine.setChanged(sugSales.getString(sugSales.getColumnIndex("IsChanged")));
							orderLine.setPromoEnabled(sugSales.getString(sugSales.getColumnIndex("IsPromoEnabled")));
							orderLine.setSequenceNumber(sugSales.getString(sugSales.getColumnIndex("SequenceNumber")));

							orderLine.setLineIndex(0);
							orderLine.setSelectedRow(-1);
	            			
							orderLine.setAmountText(AppUtils.formatDouble(AppUtils.roundDecimal(orderLine.getAmount(), AppStartup.getSequenceLength())));
							orderLine.setShortDescription(sugSales.getString(sugSales.getColumnIndex("ShortDescription")));
		        			orderLine.setTaxId1(sugSales.getInt(sugSales.getColumnIndex("TaxID1")));
		        			orderLine.setMrp(sugSales.getDouble(sugSales.getColumnIndex("MRP")));
		        			
		            		if (orderLine.getBaseQuantity() > 0) {
		            			orderLine.setAvailable(true);
		            		} else {
		            			orderLine.setAvailable(false);
		            		}
		        			orderLine.setLineStatus(0);
							
							// first promotion for the item that applies enables it
							for (int i = 0; i < promotions.size(); i++) {
								CustomerSaleRecord promoItem = promotions.get(i);
								if (orderLine.getItemCode().equals(promoItem.getItemCode())) {
									// Promotions with enroll status 5 or 6 apply only when the
									// perfect-store product group exists. Otherwise the next
									// promotion for the same item is tried.
									if (promoItem.getSpwEnrollStatus() == 5 || promoItem.getSpwEnrollStatus() == 6) {
										if (!DbCommon.hasProductGroup(this, promoItem.getPerfectStoreEnrollStatus())) {
											continue;
										}
									}
									orderLine.setPromoEnabled("1");
									orderLine.setPrintFormat(promoItem.getPrintFormat());
									break;
								}
							}

							// Runs before the DescriptionA fallback, so DescriptionA is never left
							// null.
							if (orderLine.getDescription() == null) {
								orderLine.setDescription("");
							}

							if (orderLine.getDescriptionA() == null || orderLine.getDescriptionA().length() == 0) {
								orderLine.setDescriptionA(orderLine.getDescription());
							}

							orderLine.setDisplayQty("0");
							orderLine.setOrderQtyText("0");
							orderLine.setDisplayQtyUom("0");
							orderLine.setDisplayQtyBase("0");
							orderLine.setQuantityTriplet("0,0,0");

							// Van stock is 0 when the item has no entry or the lookup fails.
							if (RouteConfig.getParamByte223() == 1) {
								double itemVanStock = 0;
								try {
									if (vanStock != null) {
										if (vanStock.containsKey(orderLine.getItemNumber()))
											itemVanStock = vanStock.get(orderLine.getItemNumber());
									}
								} catch (Exception e) {
									FileLogger.logException("loadOrderData - VanStock", e, getClass().getSimpleName());
									itemVanStock = 0;
								}
								orderLine.setVanStockQty(itemVanStock);
							}
							orderLine.setSaved(false);

							orderLine.setSelectedFlag("0");
							if (AppSettings.stockTakeFlag == 1)
								orderLine.setCurrentStock(DbCommon.getCurrentStockByItemNumber(this,orderLine.getItemNumber()));
							else
								orderLine.setCurrentStock(0.0);
							orderLine.setPendingQuantity(0.0);
							
							if (moqMap != null) {
								try {
									if (moqMap.containsKey(orderLine.getItemCode())) {
										ArrayList<String> moqList = moqMap.get(orderLine.getItemCode());
										// Each MOQ entry holds the quantity at index 0 and its
										// unit at index 1. A bad entry is logged, and the line
										// keeps no minimum.
										orderLine.setMinOrderQuantity(Double.valueOf(moqList.get(0)));
										orderLine.setMoqUnit(moqList.get(1));
									}
								} catch (Exception e) {
									FileLogger.logException("loadOrderData - MOQ", e, getClass().getSimpleName());
								}
							}

							// Mode 0 keeps every line and mode 1 only lines with a positive
							// amount. Any other mode drops the line.
							if(LocationConfig.getHierarchyMode() == 0)
							{
								InvoiceSales.orderItems.add(orderLine);
							}
							else if(LocationConfig.getHierarchyMode() == 1) {
								if(orderLine.getAmount() > 0)
									InvoiceSales.orderItems.add(orderLine);
							}

						}
					} while (sugSales.moveToNext());
				}
				sugSales.close();
			}
		} catch (Exception e) {
			FileLogger.logException("loadOrderData", e, getClass().getSimpleName());
		}
	}

}
