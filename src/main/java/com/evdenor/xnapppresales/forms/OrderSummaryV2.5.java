package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.widget.TextView;
import app.data.AppStartup;
import app.data.LocationConfig;
import app.data.NormsRepository;
import app.data.TaxCalculator;
import app.model.OrderModels;
import app.ui.ThrottledDialogClickListener;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;
import com.evdenor.xnappsales.ulph.R;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class OrderSummaryV2 extends XnappBaseActivity {
	public NormsRepository presenter;
	public TextView txtDocDate,fourthLabelText,txDiscount;
	public TextView txtNetAmount,txtHeadAmount;
	public double totalAmount=0.0;
	public int rowsorder=0;
	public int itemsorder=0;
	public int modeSwitch=-1;

	public class DescendingLineComparator implements Comparator<LineItem>
	{
		@Override
		public int compare(LineItem o1, LineItem o2) {
			// A larger sort order ranks first. Equal values return -1, never 0.
			if (o1.getSortOrder() < o2.getSortOrder())
				return 1;
			else
				return -1;
		}
		
	}
	public final void loadOrderSummaryData(final ArrayList<OrderModels.OrderLine2> lines) {
		try {
			// The rows and the list adapter are changed on the UI thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						// Populate Order Summary fields from list of OrderLines
						// Clear variables
						setDiscountAmount(OrderSummaryV2.this, 0.0);
						// The rows are cleared so a repeated load does not append to the earlier
						// rows.
						getSummaryRows(OrderSummaryV2.this).clear();

						for (OrderModels.OrderLine2 ol : lines) {
							double lineTax;
							boolean duplicate = false;
							LineItem li = new LineItem();
							li.setItemCode(ol.getItemCode());
							li.setItemDescription(ol.getItemDescription());
							li.setSecondaryCode(ol.getSecondaryCode());
							li.setOriginalPrice(ol.getPrice());
							li.setLineAmount(ol.getLineAmount());
							li.setOrderQuantity(ol.getOrderQuantity());
							li.setItemCodeAlt(ol.getItemCodeAlt());
							li.setDiscount(ol.getDiscount());
                            // Non-numeric sort text throws here. The catch below then stops the
                            // whole load, and no adapter is set.
                            if (ol.getSortOrderText()!=null)li.setSortOrder(Integer.parseInt(ol.getSortOrderText()));
							else li.setSortOrder(0);
							// A sales order UOM of "0" is replaced by the automatic one
							if(ol.getSoValue()!=null)
							if (ol.getSoValue().equals("0")) ol.setSoValue(UomHelper.setAutoSo(OrderSummaryV2.this, ol.getItemCode(), ol.getLineAmount()));
							li.setSoValue(ol.getSoValue());
							// Check premium item status.
							// and populate amount(total), discount and tax.
						double unitprice = computeLineValue(OrderSummaryV2.this, ol);
							// With auto sync the price is multiplied by the scale factor,
							// otherwise divided by it. A unit price of 250 with factor 100 shows
							// 25000 or 2.5.
							if (getMainApp(OrderSummaryV2.this).autoSync)
								li.setUnitPriceText(AppUtils.formatNumber(unitprice * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()));
							else
								li.setUnitPriceText(AppUtils.formatNumber(unitprice / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()));
							// The item group holds the unscaled unit price as text, not the scaled
							// display value.
							li.setItemGroup(String.valueOf(unitprice));
							li.setColorCodes(ol.getColorCodes());
							double auprice = 0;
							// The price passed for the automatic UOM is the base price plus promo
							// discount, line discount and adjustment.
							auprice =(ol.getBasePrice()+ol.getPromoDiscount()+ol.getLineDiscount()+ol.getAdjustment());
							li.setCstStock(UomHelper.getAutoUom(OrderSummaryV2.this, ol.getItemCode(),auprice,true));
							// Modes 1 and 2 show the stored total amount. Modes 3 to 11 with
							// discount mode 1 show a tax-inclusive amount. Everything else shows
							// the plain amount.
							if ((LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_1)||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_2)) {
							
								if (getMainApp(OrderSummaryV2.this).autoSync)
									li.setTotalLineAmount(AppUtils.formatDouble(AppUtils.roundDecimal(ol.getTotalAmount()*getMainApp(OrderSummaryV2.this).scaleFactor,
											AppStartup.getSequenceLength())));
								else
									li.setTotalLineAmount(AppUtils.formatDouble(AppUtils.roundDecimal(ol.getTotalAmount()/getMainApp(OrderSummaryV2.this).scaleFactor,
											AppStartup.getSequenceLength())));
							} else if (((LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_3)
									||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_4)
								    ||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_5)
									||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_6)
									||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_7)
									||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_8)
									||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_9)
									||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_10)
									||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_11)
								    ) && LocationConfig.getDiscountMode() == 1) {

								// tax is added to the amount and the discount
								double taxamount = 0;
								double taxIncAmount;
								
								// Tax mode 1 adds the last computed tax percentage to the amount:
								// 200 at 5 gives 210. Otherwise the discount rate is used as the
								// rate for the discount, and the amount stays untaxed.
								if (LocationConfig.getTaxMode() == 1) {
									taxamount = TaxCalculator.lastTaxPercentage;
									taxIncAmount = ol.getAmount()+ ((ol.getAmount() * taxamount) / 100);
								} else {
									taxamount = ol.getDiscountRate()
											;
									taxIncAmount = ol.getAmount();
								}
								// A zero unit price falls back to the price, so pricing mode 1
								// does not yield a zero discount.
								if (ol.getUnitPrice()==0.0)ol.setUnitPrice(ol.getPrice());
								// The discount is taken on the unit price in pricing mode 1, else
								// on the price. The next line adds tax on top. Discount 2, price
								// 50 and tax 10 give 100 + 10 = 110.
								double unitDisc = (ol.getDiscount() *( LocationConfig.getPricingMode()==1? ol.getUnitPrice(): ol.getPrice())) ;
								unitDisc= unitDisc + (( ol.getDiscount() *( LocationConfig.getPricingMode()==1? ol.getUnitPrice(): ol.getPrice())) * taxamount / 100);
								
								// Both branches set the same total. Only a positive discount is
								// rounded to the sequence length.
								if (unitDisc > 0) {
										if (getMainApp(OrderSummaryV2.this).autoSync)
											li.setTotalLineAmount(AppUtils.formatDouble(AppUtils.roundDecimal(taxIncAmount*getMainApp(OrderSummaryV2.this).scaleFactor,
													AppStartup.getSequenceLength())));
										else
											li.setTotalLineAmount(AppUtils.formatDouble(AppUtils.roundDecimal(taxIncAmount/getMainApp(OrderSummaryV2.this).scaleFactor,
													AppStartup.getSequenceLength())));
										li.setPromoAmount(AppUtils.roundDecimal(unitDisc, AppStartup.getSequenceLength()));
					
									} else {
										if (getMainApp(OrderSummaryV2.this).autoSync)
											li.setTotalLineAmount(AppUtils.formatDouble(AppUtils.roundDecimal(taxIncAmount*getMainApp(OrderSummaryV2.this).scaleFactor,
													AppStartup.getSequenceLength())));
										else
											li.setTotalLineAmount(AppUtils.formatDouble(AppUtils.roundDecimal(taxIncAmount/getMainApp(OrderSummaryV2.this).scaleFactor,
													AppStartup.getSequenceLength())));
										li.setPromoAmount(unitDisc);

									}
								
								
								
							} else {
								double unitDisc = (ol.getDiscount() *( LocationConfig.getPricingMode()==1? ol.getUnitPrice(): ol.getPrice()) );
								if (unitDisc > 0) {
									if (getMainApp(OrderSummaryV2.this).autoSync)
										li.setTotalLineAmount(AppUtils.formatDouble(AppUtils.roundDecimal(ol.getAmount()*getMainApp(OrderSummaryV2.this).scaleFactor,
												AppStartup.getSequenceLength())));
									else
										li.setTotalLineAmount(AppUtils.formatDouble(AppUtils.roundDecimal(ol.getAmount()/getMainApp(OrderSummaryV2.this).scaleFactor,
												AppStartup.getSequenceLength())));
									li.setPromoAmount(AppUtils.roundDecimal(unitDisc, AppStartup.getSequenceLength()));
								}

								else {
									if (getMainApp(OrderSummaryV2.this).autoSync)
										li.setTotalLineAmount(AppUtils.formatDouble(AppUtils.roundDecimal(ol.getAmount()*getMainApp(OrderSummaryV2.this).scaleFactor,
												AppStartup.getSequenceLength())));
									else
										li.setTotalLineAmount(AppUtils.formatDouble(AppUtils.roundDecimal(ol.getAmount()/getMainApp(OrderSummaryV2.this).scaleFactor,
												AppStartup.getSequenceLength())));

									li.setPromoAmount(unitDisc);

								}

							}
							// The tax rate is multiplied by the price as is, with no division by
							// 100.
							lineTax = ol.getTaxRate() * ol.getPrice();

							li.setLineTax(AppUtils.roundDecimal(lineTax, AppStartup.getSequenceLength()));

							li.setOriginalPrice(ol.getPrice());
							li.setItemType(ol.getItemType());
							li.setPremium(ol.isPremium());
							// Free items (type 1) with the same item code collapse into the first
							// free row for that code. The summed price drives the recomputed
							// quantity, and the new LineItem is then dropped.
							if (ol.getItemType() == 1) {
								// merge free items of the same product into one row
								for (int i = 0; i < getSummaryRows(OrderSummaryV2.this).size(); i++) {
									LineItem summ = (LineItem) getSummaryRows(OrderSummaryV2.this).get(i);
									if (summ.getItemCode().equals(
											ol.getItemCode())
											&& summ.getItemType() == 1) {

										summ.setOriginalPrice(summ
												.getOriginalPrice()
												+ ol.getPrice());
										summ.setOrderQuantity(UomHelper.getAutoUomWithQty(OrderSummaryV2.this, summ.getItemCode(), ol.getUomId(), summ.getOriginalPrice(),true));
										getSummaryRows(OrderSummaryV2.this).set(i, summ);
										duplicate = true;
										break;
									}
								}
								String totalAmt="";
								
								// The free-item label applies to all eleven sales modes using the
								// total amount, and to any other mode using the plain amount.
								if ((LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_1)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_3)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_4)
									    ||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_5)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_6)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_7)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_8)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_9)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_10)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_2)
									    ||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_11)
									    ) {
									if (getMainApp(OrderSummaryV2.this).autoSync) {
										totalAmt =AppUtils.formatDouble(AppUtils.roundDecimal(ol.getTotalAmount()*getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()));
									}else totalAmt =AppUtils.formatDouble(AppUtils.roundDecimal(ol.getTotalAmount()/getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()));
									li.setTotalLineAmount(totalAmt + "(" + getString(R.string.LblText_OrdSummaryF) + ")");
								}									

								else{
									if (getMainApp(OrderSummaryV2.this).autoSync) {
										totalAmt =AppUtils.formatDouble(AppUtils.roundDecimal(ol.getAmount()*getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()));
									}else totalAmt =AppUtils.formatDouble(AppUtils.roundDecimal(ol.getAmount()/getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()));
									li.setTotalLineAmount( totalAmt+ "(" + getString(R.string.LblText_OrdSummaryF) + ")");

									
								}
								// This uses the new row's own price. A merged duplicate gets its
								// quantity set on the existing row above.
								li.setOrderQuantity(UomHelper.getAutoUomWithQty(OrderSummaryV2.this, li.getItemCode(), ol.getUomId(), li.getOriginalPrice(),true));
							}
							// The premium label overwrites any total text set earlier, so a
							// premium free item shows "(P)" and not the free-item label.
							if (ol.isPremium()) {
								if ((LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_1)||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_3)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_4)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_5)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_6)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_7)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_8)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_9)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_10)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_2)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_11)
									    ) {
									if (getMainApp(OrderSummaryV2.this).autoSync)
										li.setTotalLineAmount(AppUtils.formatDouble(AppUtils.roundDecimal(ol.getTotalAmount()*getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()))
												+ "(P)");
									else
										li.setTotalLineAmount(AppUtils.formatDouble(AppUtils.roundDecimal(ol.getTotalAmount()/getMainApp(OrderSummaryV2.this).scaleFactor,
												AppStartup.getSequenceLength()))
												+ "(P)");

								}else{
									if (getMainApp(OrderSummaryV2.this).autoSync)
										li.setTotalLineAmount(AppUtils.formatDouble(AppUtils.roundDecimal(ol.getAmount()*getMainApp(OrderSummaryV2.this).scaleFactor
											, AppStartup.getSequenceLength()))
											+ "(P)");
								else
									li.setTotalLineAmount(AppUtils.formatDouble(AppUtils.roundDecimal(ol.getAmount()/getMainApp(OrderSummaryV2.this).scaleFactor,
											AppStartup.getSequenceLength()))
											+ "(P)");

								}
								
							}

							li.setSecondaryUomQty(ol.getSecondaryUomQty());
							li.setSelected(ol.isSelected());
							li.setRemark(ol.getRemark());

							// Only a new row adds its line tax to the discount amount and its
							// price to the rounded total. A merged free item has already added its
							// price to the existing row.
							if (!duplicate) {
								
									addToDiscountAmount(OrderSummaryV2.this, lineTax);
								
									addToRoundedTotal(OrderSummaryV2.this, li.getOriginalPrice());
								getSummaryRows(OrderSummaryV2.this).add(li);
								

							}
							// This runs for every line, merged duplicates included. Only the
							// discount amount and the rows are cleared at the start, so this total
							// and the rounded total keep accumulating across calls.
							if (LocationConfig.getBonusMode() == 1) {
								addToBonusTotal(OrderSummaryV2.this, ol.getBonusUnitValue()*ol.getPrice()
				);
							}
							


						}// end for
						if(LocationConfig.getSortMode()==1)
						{
							// The comparator puts larger sort orders first, so reversing
							// afterwards leaves rows in ascending sort order: 3, 1, 2 sorts to 3,
							// 2, 1 and ends as 1, 2, 3.
							Collections.sort(getSummaryRows(OrderSummaryV2.this), new DescendingLineComparator());
							Collections.reverse(getSummaryRows(OrderSummaryV2.this));
						}

						getListView(OrderSummaryV2.this).setAdapter(new LineItemAdapter(OrderSummaryV2.this, R.layout.ordersummary_listview_readonly_v2, getSummaryRows(OrderSummaryV2.this)));
						
					} catch (Exception e) {
						// Failures here are logged under the OrderSummary class name, not this
						// class.
						FileLogger.logException("loadOrderSummaryData->runOnUiThread", e, OrderSummary.class.getSimpleName());
					}
				}

			});
		} catch (Exception ex) {
			FileLogger.logException("loadOrderSummaryData", ex, getClass().getSimpleName());
		}
	}

	
	// Asks for confirmation and shows the switched payment type
	public final void showSalesModeAlert(){

		try {
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(getString(R.string.Msg_Prompt))
					.setMessage(getString(R.string.Msg_AlertSalesMode))
					.setPositiveButton(getString(R.string.Msg_Yes),
							new ThrottledDialogClickListener() {

								@Override
								public void onThrottledDialogClick(DialogInterface dialog, int which) {
									
									
									// The label changes only when sales mode switching is 1.
									// Selected row 0 shows Cash and row 1 shows Credit. Any other
									// row leaves the text as it is.
									if(LocationConfig.getSalesModeSwitch()==1) {
										final TextView txtPaymentType = findViewById(R.id.txtPaymentType);
										if(getSelectedRow(OrderSummaryV2.this)==0){
											FileLogger.writeLog("Alert:Sales Mode changes from Credit to Cash",getClass().getSimpleName(), 3, "TRACE");
											txtPaymentType.setText(Html.fromHtml(" : <b>" + getString(R.string.LblText_Cash) + "</b>"));
																				
										}
										else if(getSelectedRow(OrderSummaryV2.this)==1){
											FileLogger.writeLog("Alert:Sales Mode changes from Cash to Credit",getClass().getSimpleName(), 3, "TRACE");
											txtPaymentType.setText(Html.fromHtml(" : <b>" + getString(R.string.LblText_Credit) + "</b>"));
											
											
										}
										
									}
									
									// The dialog is closed whether or not the label changed.
									dialog.dismiss();

								}
							}).setNegativeButton(getString(R.string.Msg_No),
							new ThrottledDialogClickListener() {
								
								@Override
								public void onThrottledDialogClick(DialogInterface dialog, int which) {
									
				
									dialog.dismiss();
								}
							}).show();
		}
		catch (Exception error){
			FileLogger.logException("SalesModeAlert", error,getClass().getSimpleName() );
		}
	}
}
