package com.evdenor.xnapppresales.forms;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Button;
import android.widget.Toast;
import app.data.CustomerSession;
import app.data.LocationConfig;
import app.data.OrderTransaction;
import app.data.RouteConfig;
import app.model.OrderModels;
import callbacks.DialogClickListener;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnappsales.ulph.R;
import java.util.ArrayList;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.UomHelper;

/**
 * Keypad handling for the order screen. Depending on isDataChanged, input becomes an order
 * quantity, a manual price-mode quantity, or a stock count.
 */
public class OrderTakingV2 extends TransactionBaseV2 {

    public OrderTransaction lineAdapter;
    public int orderId = -1;
    public Button actionButton;
	public Button actionButton2;
	/**
	 * Shared across instances. It must be non-null whenever a line has a quota limit, because the
	 * overflow path walks it even when parameter 347 is 0.
	 */
	public static ArrayList<OrderModels.CapQuota> capQuotas;
	public String currentValue = "";
	/**
	 * Must be assigned before keypad input arrives. The overflow path and the price path both read
	 * its text.
	 */
	public Button unitButton2 = null;

	@Override
    public void onValueChanged(String number) {
        try
        {
            final ArrayList<OrderModels.OrderLine2> simlarItemList = new ArrayList<>();
            expandableList.setSelection(selectedGroupIndex);
    	    OrderModels.OrderLine2 current_item = itemList.get(selectedGroupIndex);
    	    if (!isDataChanged)
	        {
                if (priceOrQtyButton.getText().toString().equals(getResources().getString(R.string.AdvList_Qty)))
                {
                    String displayQty = "";
                    String editQty = "";
                    double itemQty= 0,quota =0;
                    FileLogger.writeLog("setValue - " + number, getClass().getSimpleName(), 2, "NAV");
                    // "0." is normalised to "." so the zero-slot check below rebuilds it as "0."
                    // and decimal entry can start on an empty unit.
                    if (number.equals("0.")) {
                        number = ".";
                    }

                    FileLogger.writeLog("DisplayQty - "+current_item.getQtyEditString()+" ItemNumber:"+current_item.getItemNumber()+", ItemCode:"+current_item.getItemCode(), getClass().getSimpleName(), 2, "NAV");
                    if (current_item.getQtyEditString().contains("/"))
                    {
                        String[] arr_itemQty = current_item.getQtyEditString().split("/");
                        String[] arr_displayQty = current_item.getQtyDisplayString().split("/");
                        // If the selected unit index is past the last slot, no slot is edited, but
                        // the totals are still recomputed from the existing string.
                        if (selectedUnitIndex <= arr_itemQty.length - 1)
                        {

                            // A zero slot receiving "." becomes "0.". Its display value is not
                            // updated, so the base quantity does not change until a digit follows.
                            if (AppUtils.convertStringToDouble(arr_itemQty[selectedUnitIndex]) == 0 && number.equals(".")) {
                                arr_itemQty[selectedUnitIndex] = "0.";
                            } else if (AppUtils.convertStringToDouble(arr_itemQty[selectedUnitIndex]) == 0) {
                                arr_itemQty[selectedUnitIndex] = number;
                                arr_displayQty[selectedUnitIndex] = applyDozenConversion(number);
                            } else if (isPendingFlag) {
                                arr_itemQty[selectedUnitIndex] = number;
                                arr_displayQty[selectedUnitIndex] = applyDozenConversion(number);
                            } else {
                                arr_itemQty[selectedUnitIndex] = number;
                                arr_displayQty[selectedUnitIndex] = applyDozenConversion(arr_itemQty[selectedUnitIndex]);
                            }
                            // The pending flag only affects the first keystroke after a unit
                            // switch and is cleared once a key lands in a valid slot.
                            isPendingFlag = false;
                        }

                        if (current_item.getUomList() == null || current_item.getUomList().size() == 0)
                        {
                            current_item.setUomList(UomHelper.getItemUoms(this, current_item.getItemCode(), true));
                        }

                        ArrayList<OrderModels.CatalogUom> arr_uomlist = current_item.getUomList();
                        editQty = "0";
                        // Slots and UOMs are matched by position. The UOM list must have at least
                        // as many entries as the edit string has slots.
                        for (int i = 0; i < arr_itemQty.length; i++)
                        {
							OrderModels.CatalogUom uom = arr_uomlist.get(i);


							FileLogger.writeLog("ItemNumber:"+uom.getItemNumber()+", Numerator:"+uom.getNumerator()+", Denominator " +uom.getDenominator() , getClass().getSimpleName(), 2, "NAV");
							// Converts each unit slot to base quantity as display value ×
							// numerator / denominator, then sums the slots. With numerators 12 and
							// 1 over denominator 1, "2/3" gives 2×12 + 3×1 = 27.
							itemQty += AppUtils.convertStringToDouble(arr_displayQty[i]) * uom.getNumerator() / uom.getDenominator();

                            if (i == 0) {
                                editQty = arr_itemQty[i];
                                displayQty = arr_displayQty[i];
                            } else {
                                editQty += "/" + arr_itemQty[i];
                                displayQty += "/" + arr_displayQty[i];
                            }
                        }



                    }
                    else
					{
                        displayQty = applyDozenConversion(number);

						if (current_item.getUomList() == null || current_item.getUomList().size() == 0)
						{
							current_item.setUomList(UomHelper.getItemUoms(this, current_item.getItemCode(), true));
						}

						ArrayList<OrderModels.CatalogUom> arr_uomlist = current_item.getUomList();
						itemQty = AppUtils.convertStringToDouble(displayQty);
						setEditValue(AppUtils.convertDoubleTrimZero(AppUtils.convertStringToDouble(number),2));


						if (arr_uomlist!=null && arr_uomlist.size()==1)
						{
							OrderModels.CatalogUom uom = arr_uomlist.get(0);

							// Both branches convert only when the single UOM's ratio exceeds 1.
							// For example, 3 at numerator 6 and denominator 1 gives 18. Otherwise
							// itemQty stays the display value.
							if (LocationConfig.getDefaultUomDecimalPrecision() != 1 && uom.getNumerator()/uom.getDenominator() > 1.0)
							{
								double disQty = AppUtils.convertStringToDouble(displayQty) * uom.getNumerator();
								itemQty = disQty / uom.getDenominator();

							} else if (LocationConfig.getDefaultUomDecimalPrecision() == 1 && uom.getNumerator()/uom.getDenominator() > 1.0)
							{
								double disQty = AppUtils.convertStringToDouble(displayQty) * uom.getNumerator();
								itemQty = disQty / uom.getDenominator();

							}
						}

                        editQty = number;
                        replaceOnInput = false;

                    }

                    FileLogger.writeLog("DisplayQty - "+displayQty+" ItemNumber:"+current_item.getItemNumber()+" ItemCode:"+current_item.getItemCode(), getClass().getSimpleName(), 2, "NAV");
                    FileLogger.writeLog("ItemQty - "+itemQty, getClass().getSimpleName(), 2, "NAV");
                    // The quota is the sum of stored quantities for every cap entry in the line's
                    // group, with the current item's entry replaced by the new itemQty. When
                    // parameter 347 is 0 the sum stays 0, so the check below fires only if quota
                    // used already exceeds the limit.
                    if (RouteConfig.getParamInt347() != 0 && current_item.getQuotaLimit() > 0) {
                        for (OrderModels.CapQuota i : capQuotas) {
                            if (i.getGroupCode() != null) {
                                if (i.getGroupCode().equals(current_item.getCapGroupCode())) {
                                    if (i.getItemNumber() == Integer.valueOf(current_item.getItemNumber())) {
                                        i.setQty(itemQty);
                                        quota += itemQty;
                                    } else
                                        quota += i.getQty();
                                }
                            }
                        }
                    }
                    // On overflow the last typed character is dropped from the slot whose UOM name
                    // matches unitButton2, the line's quota total is rebuilt from the trimmed
                    // display string, and the method returns before the line is recalculated. So
                    // the rejected keystroke never reaches the order line.
                    if (current_item.getQuotaLimit() > 0 && quota > current_item.getQuotaLimit() - current_item.getQuotaUsed()) {
                        Toast.makeText(this, getString(R.string.LblText_Cap_Quota_Exceeded), Toast.LENGTH_LONG).show();
						String[] arr_items = displayQty.split("/");
						ArrayList<OrderModels.CatalogUom> arr_uomlist = current_item.getUomList();
						quota = 0;
                        for (int i = 0; i < arr_items.length; i++) {
							OrderModels.CatalogUom uom = arr_uomlist.get(i);
                            if (uom.getUomName().equals(unitButton2.getText().toString())) {
                                // The last character is removed even when it is a dot. Under
                                // format style 1 or 2 with dozen entry enabled, or when nothing is
                                // left, the slot falls back to "0". Otherwise a trailing dot is
                                // stripped. For example "12." becomes "12" and then "12".
                                arr_items[i] = arr_items[i].substring(0, arr_items[i].length() - 1);

                                if (arr_items[i].length() != 0 && ((!LocationConfig.getFormatStyle().equalsIgnoreCase(AppConstants.FORMAT_STYLE_1) && !LocationConfig.getFormatStyle().equalsIgnoreCase(AppConstants.FORMAT_STYLE_2)) || TransactionBaseV2.isDozenDisabled)) {
                                    if (arr_items[i].endsWith(".")) {
										arr_items[i] = arr_items[i].replace(".", " ").trim();
									}
                                } else {
                                    arr_items[i] = "0";
                                }

								quota += AppUtils.convertStringToDouble(arr_items[i]) * uom.getNumerator() / uom.getDenominator();
								setEditValue(arr_items[i]);
							} else {
								quota += AppUtils.convertStringToDouble(arr_items[i]) * uom.getNumerator() / uom.getDenominator();
							}
                        }

                        for (OrderModels.CapQuota i : capQuotas) {
                            if (i.getGroupCode() != null) {
                                if (i.getGroupCode().equals(current_item.getCapGroupCode()))
                                    if (i.getItemNumber() == Integer.valueOf(current_item.getItemNumber())) {
                                        i.setQty(quota);
                                    }
                            }
                        }
                        return;
					}
                    else {
                        // The recalculated line replaces the entry in itemList and is mirrored
                        // into OrderTaking.orderItems, so both lists stay in step.
                        current_item = recalculateOrderLine(this,itemQty, current_item);
                        itemList.set(selectedGroupIndex, current_item);

                        updateMainOrderDetails(OrderTaking.orderItems, current_item);

                        if (current_item.getOrderQty() > 0) {
                            actionButton.setText(getString(R.string.MenuBtnText_Clear));
                        } else {
                            actionButton.setText(getString(R.string.MenuBtnText_Copy));
                        }
                        onDataRefreshed();

                        // After an accepted entry under format style 1 or 2, dozen entry is
                        // enabled again.
                        if (LocationConfig.getFormatStyle().equalsIgnoreCase(AppConstants.FORMAT_STYLE_1) || LocationConfig.getFormatStyle().equalsIgnoreCase(AppConstants.FORMAT_STYLE_2))
                        {
                            TransactionBaseV2.isDozenDisabled = false;
                        }

                        // Update the display quantities (converted) and editable string
                        current_item.setQtyDisplayString(displayQty);
                        current_item.setQtyEditString(editQty);
					}
                }
                else // for cases other than qty edit screen ie. price edit mode.
                {
	        	    // Price mode only stores the manual quantity. A number that Double.valueOf
	        	    // cannot parse, such as ".", throws. The outer catch then logs it, and only
	        	    // the display text has been set by that point.
	        	    current_item.setMQtyDisplayText(unitButton2.getText().toString());
	        	    current_item.setMQtyReal(Double.valueOf(number));
	        	    current_item.setMQtyEditString(number);
	        	    current_item.setMQtyActive(1);
	    	    }

    	    }
    	    else
    	    {

				if (current_item.getStockEditLock() == 1)
				{
					showStockCannotEditAlert();
					return;
				}

    	        String editQty = "";
    	        double itemQty = 0;


    	        String existString = "";
    	        int currentUnitIndex = 0;
    	        boolean existFlag = false;
    			// Each stock type edits its own string with its own selected index and its own
    			// pending flag. The flag is copied into existFlag and written back below only when
    			// the string holds several units.
    			if (keyPadState == StockType.Shelf)
				{
                    existString = current_item.getShelfStockEditString();
                    currentUnitIndex = selectedUnitIndex;
                    existFlag = isPendingFlag;
                }
    			else if (keyPadState == StockType.Back)
				{
                    existString = current_item.getBackStockEditString();
                    currentUnitIndex = selectedLocationIndex;
                    existFlag = isPendingScan;

                }
    			else if (keyPadState == StockType.Store)
				{
    			    existString = current_item.getStoreStockEditString();
    			    currentUnitIndex =  selectedStoreIndex;
    			    existFlag = isRefreshing;
    			}
    			else if (keyPadState == StockType.EndCap)
				{
    			    existString = current_item.getEndCapStockEditString();
    			    currentUnitIndex = selectedEndCapIndex;
    			    existFlag = isLoadingData;
    			}
    	        if (existString.contains("/"))
				{
                    String[] arr_items2 = existString.split("/");
                    if (currentUnitIndex <= arr_items2.length - 1)
					{
                        if (AppUtils.convertStringToDouble(arr_items2[currentUnitIndex]) == 0 && number.equals("."))
						{
                            arr_items2[currentUnitIndex] = "0.";
                        }
						else if (AppUtils.convertStringToDouble(arr_items2[currentUnitIndex]) == 0)
						{
                            arr_items2[currentUnitIndex] = number;
                        } else if (existFlag) {
                            arr_items2[currentUnitIndex] = number;
                        } else {
                            arr_items2[currentUnitIndex] = number;
                        }
                        existFlag = false;
                    }

					// Unlike the order path, the UOM list is not loaded here. It must already hold
					// one entry per slot.
					ArrayList<OrderModels.CatalogUom> arr_uomlist = current_item.getUomList();
					for (int i = 0; i < arr_items2.length; i++)
					{
                        OrderModels.CatalogUom uom = arr_uomlist.get(i);

						itemQty += AppUtils.convertStringToDouble(arr_items2[i]) * uom.getNumerator() / uom.getDenominator();
                        if (i == 0) {
							editQty = arr_items2[i];
						} else {
							editQty += "/" + arr_items2[i];
						}

                    }

                }
				else
				{
                    double disQty = AppUtils.convertStringToDouble(number);

					ArrayList<OrderModels.CatalogUom> arr_uomlist = current_item.getUomList();
					// A single-unit stock entry always converts through the first UOM. With
					// numerator 24 and denominator 1, an entry of 2 stores 48.
					OrderModels.CatalogUom uom = arr_uomlist.get(0);
					itemQty = disQty * uom.getNumerator() / uom.getDenominator();
					editQty = number;
					setEditValue(number);
					replaceOnInput = false;
                }


				if (keyPadState == StockType.Shelf)
				{
                   	current_item.setShelfStock(itemQty);
                   	current_item.setShelfStockEditString(editQty);
					current_item.setShelfQty(itemQty);
                    if (existString.contains("/")) {
                        isPendingFlag = existFlag;
                    }
                }
				else if (keyPadState == StockType.Back)
				{
                    current_item.setBackStock(itemQty);
					current_item.setBackStockEditString(editQty);
					current_item.setBackQty(itemQty);
					if (existString.contains("/"))
					{
                        isPendingScan = existFlag;
                    }

				}
				else if (keyPadState == StockType.Store)
				{
                    current_item.setStoreStock(itemQty);
					current_item.setStoreStockEditString(editQty);
					current_item.setStoreQty(itemQty);
					if (existString.contains("/"))
					{
                        isRefreshing = existFlag;
                    }

				}
				else if (keyPadState == StockType.EndCap)
				{
                    current_item.setEndCapStock(itemQty);
					current_item.setEndCapStockEditString(editQty);
					current_item.setEndCapQty(itemQty);
					if (existString.contains("/"))
					{
                        isLoadingData = existFlag;
                    }
                }

				// amt ends up positive exactly when at least one of shelf, back, store or end-cap
				// stock is positive.
				double amt = current_item.getShelfStock();
                if (amt <= 0)
				{
					amt = current_item.getBackStock();
                }
                if (amt <= 0)
				{
					amt = current_item.getStoreStock();
                }
                if (amt <= 0)
				{
					amt = current_item.getEndCapStock();
                }

				if (amt > 0)
				{

					// With parameter 355 at 1, stock status is spread across every order line that
					// shares the current item's linked group id. Lines without a group id are
					// never touched.
					if (RouteConfig.getParamInt355() == 1)
					{
						for (int i = 0; i < OrderTaking.orderItems.size(); i++)
						{
							OrderModels.OrderLine2 liTemp = OrderTaking.orderItems.get(i);
							if (liTemp.getLinkedGroupId() != null && current_item.getLinkedGroupId() != null && liTemp.getLinkedGroupId().equals(current_item.getLinkedGroupId()))
							{
								double stock = current_item.getShelfStock() + current_item.getBackStock() + current_item.getStoreStock() + current_item.getEndCapStock();
								if(liTemp.getItemNumber() == current_item.getItemNumber())
								{
									if (stock > 0 || liTemp.getStockStatus() == 0)
									{
										liTemp.setStockStatus(1);
									}

								}
								else
								{
									// Other group members move to status 1 only from -1, 2 or 3. A
									// member at 0 keeps its status.
									if (liTemp.getStockStatus() == -1 || liTemp.getStockStatus() == 3 || liTemp.getStockStatus() == 2)
									{
										if (liTemp.getStockStatus() != 0)
										{
											liTemp.setStockStatus(1);
										}
									}
								}
								OrderTaking.orderItems.set(i, liTemp);
							}
							else
							{
								// Any line outside the group sets the current item to status 1. An
								// item with no linked group therefore ends at 1 whenever
								// orderItems is not empty.
								current_item.setStockStatus(1);
							}
						}
					}
					else
					{
						current_item.setStockStatus(1);
					}
				}
				else
				{
					if (RouteConfig.getParamInt355() == 1)
					{
						for (int i = 0; i < OrderTaking.orderItems.size(); i++)
						{
							OrderModels.OrderLine2 liTemp = OrderTaking.orderItems.get(i);

							if (liTemp.getLinkedGroupId() != null && current_item.getLinkedGroupId() != null && liTemp.getLinkedGroupId().equals(current_item.getLinkedGroupId()))
							{
								if (current_item.getItemNumber() == liTemp.getItemNumber())
								{
									// With no stock counted, the current item's own entry is set
									// to -1 when its status is 0, or when it is 1 with positive
									// total stock.
									if (current_item.getStockStatus() == 0 || (current_item.getTotalStock() > 0 && current_item.getStockStatus() == 1))
									{
										liTemp.setStockStatus(-1);
									}
								}


								simlarItemList.add(liTemp);
								OrderTaking.orderItems.set(i, liTemp);
							}
						}
						// After the current item is cleared, the whole group is re-evaluated. If
						// any member is at status 0 or has positive stock, every member not at 0
						// becomes 1. Otherwise every member becomes -1.
						if (simlarItemList.size() > 0)
						{
							boolean Isstock = false;
							for (int i = 0; i < simlarItemList.size(); i++)
							{
								OrderModels.OrderLine2 liTemp2 = simlarItemList.get(i);
								double stock = liTemp2.getShelfStock() + liTemp2.getBackStock() + liTemp2.getStoreStock() + liTemp2.getEndCapStock();
								if (simlarItemList.get(i).getStockStatus() == 0 || stock > 0)
								{
									Isstock = true;
								}
							}
							if (Isstock)
							{

								for (int i = 0; i < OrderTaking.orderItems.size(); i++)
								{
									OrderModels.OrderLine2 liTemp = OrderTaking.orderItems.get(i);
									if (liTemp.getLinkedGroupId() != null && current_item.getLinkedGroupId() != null && liTemp.getLinkedGroupId().equals(current_item.getLinkedGroupId()))
									{
										if (liTemp.getStockStatus() != 0)
										{
											liTemp.setStockStatus(1);
										}
										OrderTaking.orderItems.set(i, liTemp);
									}
								}
							}
							else
							{
								for (int i = 0; i < OrderTaking.orderItems.size(); i++)
								{
									OrderModels.OrderLine2 liTemp = OrderTaking.orderItems.get(i);
									if (liTemp.getLinkedGroupId() != null && current_item.getLinkedGroupId() != null && liTemp.getLinkedGroupId().equals(current_item.getLinkedGroupId()))
									{
										liTemp.setStockStatus(-1);
										OrderTaking.orderItems.set(i, liTemp);
									}
								}
							}
						}
					}
					else
					{
						headerImage.setBackgroundResource(R.drawable.lv_stocknottaken);
						current_item.setStockStatus(-1);
					}

				}

                itemList.set(selectedGroupIndex, current_item);

                if (current_item.isGroupStock()) {
                    if (current_item.getAvailableStock() > 0) {
                        // Group stock used is the current item's four counted quantities plus the
                        // total stock of every other line in the same linked group.
                        double remstock = current_item.getShelfQty() + current_item.getBackQty() + current_item.getStoreQty() + current_item.getEndCapQty();
                        for (OrderModels.OrderLine2 liTemp : OrderTaking.orderItems) {
                            if (!liTemp.getItemNumber().equals(current_item.getItemNumber()) && liTemp.getLinkedGroupId() != null && current_item.getLinkedGroupId() != null && liTemp.getLinkedGroupId().equals(current_item.getLinkedGroupId())) {
                                remstock += liTemp.getTotalStock();
                            }
                        }
                        for (int i = 0; i < itemList.size(); i++) {
                            OrderModels.OrderLine2 liTemp = itemList.get(i);
                            if (liTemp.getLinkedGroupId() != null && current_item.getLinkedGroupId() != null && liTemp.getLinkedGroupId().equals(current_item.getLinkedGroupId())) {
                                // Remaining stock is available minus used, clamped at 0. For
                                // single-UOM items with a ratio above 1 it is truncated to whole
                                // larger units: 50 − 26 = 24 at ratio 12 shows 2.
                                double remaining = current_item.getAvailableStock() - remstock;
                                if (remaining < 0)
                                    remaining = 0;
                                liTemp.setRemainingStock(remaining);
                                if (liTemp.getUomList() != null && liTemp.getUomList().size() == 1) {
                                    OrderModels.CatalogUom uom = liTemp.getUomList().get(0);
                                    if (uom.getNumerator() / uom.getDenominator() > 1) {
                                        remaining = (int) (remaining / (uom.getNumerator() / uom.getDenominator()));
                                    }
                                }
								liTemp.setRemainingStockText(UomHelper.getAutoUom(this, liTemp.getItemCode(), remaining, true));
                                itemList.set(i, liTemp);
                            }
                        }
                        // The same remaining-stock values are applied to OrderTaking.orderItems so
                        // the master list matches the visible list.
                        for (int i = 0; i < OrderTaking.orderItems.size(); i++) {
                            OrderModels.OrderLine2 liTemp = OrderTaking.orderItems.get(i);
                            if (liTemp.getLinkedGroupId() != null && current_item.getLinkedGroupId() != null && liTemp.getLinkedGroupId().equals(current_item.getLinkedGroupId())) {
                                double remaining = current_item.getAvailableStock() - remstock;
                                if (remaining < 0)
                                    remaining = 0;
                                liTemp.setRemainingStock(remaining);
                                if (liTemp.getUomList() != null && liTemp.getUomList().size() == 1) {
                                    OrderModels.CatalogUom uom = liTemp.getUomList().get(0);
                                    if (uom.getNumerator() / uom.getDenominator() > 1) {
                                        remaining = (int) (remaining / (uom.getNumerator() / uom.getDenominator()));
                                    }
                                }
								liTemp.setRemainingStockText(UomHelper.getAutoUom(this, liTemp.getItemCode(), remaining, true));
                                OrderTaking.orderItems.set(i, liTemp);
                            }
                        }
                    }
                } else
                    updateMainOrderDetails(OrderTaking.orderItems, current_item);

            }

            // This runs after either branch so the list redraws with the edited line kept in view.
            orderAdapter.notifyDataSetChanged();
            expandableList.setSelection(selectedGroupIndex);
        }
        catch(Exception ex){
        	FileLogger.logException("setValue", ex,getClass().getSimpleName() );
        }

    }



	/**
	 * Takes the picture only when camera permission is already held. Otherwise the request uses
	 * code 2.
	 */
	public final void requestCameraPermission() {
		if (CommonMethodsV2.checkAndRequestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2)) {
			takePicture();
		}
	}



	/**
	 * Checks each minimum-line norm for the customer against must-sell, active order lines whose
	 * item number equals the norm id. A norm is reported only when at least one such line was seen
	 * and fewer lines than its minimum were ordered.
	 */
	public final void checkMinLinesRules() {
		try {
			int name=0;
			int minLines;
			Cursor iterItemCur = TransactionBase.achievementStore.getMinLineNorms(CustomerSession.getCustomerId());
            ArrayList<String> minLineList = new ArrayList<>();
            if (iterItemCur != null)
            {
                if (iterItemCur.moveToFirst())
                {
                    int hie_id, indexField_NormID, indexField_MinLines;
                    indexField_NormID = iterItemCur.getColumnIndex("NormID");
                    indexField_MinLines = iterItemCur.getColumnIndex("MinLines");

                    int counter = 0;
                    do {
                        hie_id = iterItemCur.getInt(indexField_NormID);
                        minLines = iterItemCur.getInt(indexField_MinLines);
                        String normName = TransactionBase.achievementStore.getNorm(String.valueOf(hie_id)).getName();

						ArrayList<OrderModels.OrderLine2> arr_orderItems = TransactionBase.filterByHierarchy(this, hie_id, false, OrderTaking.orderItems, false);
						for (OrderModels.OrderLine2 current_item : arr_orderItems){
                            if (current_item.getMustSellFlag().equals("1")) {
                                if (current_item.getActiveFlag().equals("1")) {
                                    if (current_item.getOrderQty() > 0 && current_item.getItemNumber().equals(String.valueOf(hie_id))) {
                                        name++;
                                    }
                                    if (current_item.getItemNumber().equals(String.valueOf(hie_id))) {
                                        counter++;
                                    }
                                }
                            }
                        }
                        if (minLines > name && counter!=0)
                        {
                            // Each entry ends in " and" so the list reads as one sentence. The
                            // last " and" is cut below.
                            minLineList.add(normName + " is " + minLines + " and");
                        }
                    } while (iterItemCur.moveToNext());
                }
                iterItemCur.close();
            }
            // With shortfalls the user is asked whether to book more. Yes reapplies the filter. No
            // disables Next and clears the selection.
            if (minLineList.size() > 0) {
            	String msgText = getString(R.string.Msg_MinLineToSold);
            	for(String text: minLineList){
            		msgText += " "+text;
            	}
            	// Drop the trailing " and" of the last entry
            	msgText = msgText.substring(0, msgText.length() - 4) + ". " + getString(R.string.Msg_WishToBookMore);

                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.MenuBtnText_Order))
                        .setMessage(msgText)
                        .setPositiveButton(getString(R.string.Msg_Yes), new DialogClickListener()
                                {
                                    @Override
                                    public void onDialogClick(DialogInterface dialog, int which)
                                    {
                                        FileLogger.writeLog("Minimum lines to sold - Yes clicked", getClass().getSimpleName(), 3, "NAV");
                                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                                        onFilterApplied();

                                    }
                                }
                        )
                        .setNegativeButton(getString(R.string.Msg_No), new DialogClickListener()
                                {
                                    @Override
                                    public void onDialogClick(DialogInterface dialog, int which)
                                    {
                                        FileLogger.writeLog("Minimum lines to sold - No clicked", getClass().getSimpleName(), 3, "NAV");
                                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
                                        footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(false);
                                        runClearSelection(OrderTakingV2.this);
                                    }
                                }
                        )
                        .show();
            } else {

				// With no shortfall, Next is disabled before leaving, to prevent a double
				// navigation. Parameter 254 at 1 leads to promotions, otherwise to the order
				// summary.
				footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(false);
				if(RouteConfig.getParamByte254()==1)
				{
					openPromotions();
				}
				else
				{
					startOrderSummary();
				}

			}
		} catch (Exception ex) {
			FileLogger.logException("checkMinLinesRules", ex, getClass().getSimpleName());
		}

   }


   /**
    * Returns true if any order line has a positive quantity. An empty list gives false. An
    * exception is logged, and the result found up to that point is returned.
    */
   public final boolean checkOrderTaken2()
	{
		boolean lineCount = false;
		try
		{
			for (int i = 0; i < OrderTaking.orderItems.size(); i++)
			{
				OrderModels.OrderLine2 current_item = OrderTaking.orderItems.get(i);
				if (current_item.getOrderQty() > 0)
				{
					current_item.getOrderQty();
					lineCount = true;
				}
			}
		}
		catch (Exception ex)
		{
			FileLogger.logException("checkOrderTaken", ex, getClass().getSimpleName());
		}
		return lineCount;
	}
}
