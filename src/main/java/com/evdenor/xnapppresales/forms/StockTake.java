/*
 * Runs a stock-take screen for the current customer visit: a worker thread loads inventory lines
 * into mainItems, and an expandable list shows a filtered subset in items, where tapping a row
 * opens a keypad that records counts for four locations (shelf, back, store and end cap). Keypad
 * handlers edit the selected line in items and copy it back into mainItems by row key, keeping
 * per-location case quantities, slash-separated per-unit display strings and the summed total in
 * step. Camera scans or a Bluetooth scanner filter the list, and the Done flow checks mandatory
 * lines before submitStockTake replaces the saved customer inventory. Much shared state, such as
 * keypadGroupIndex, the four step counters, the four replace flags and the filter selection, lives
 * in the inherited base and is read and written by the handlers here.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.InvoiceAdapter;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.NormsRepository;
import app.data.RouteConfig;
import app.data.VisitSession;
import app.model.OrderModels;
import app.model.OrderModels.CatalogUom;
import app.model.OrderModels.OrderLine2;
import app.ui.BaseExpandableAdapter;
import app.ui.ThrottledDialogClickListener;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsatro.BI300SDK.BI300Service;
import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.DisplayLocation;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnappsales.ulph.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * StockTake displays stock items and allows stock taking on the shelf, back, store and end cap locations.
 **/
public class StockTake extends TransactionBase {
	/**
	 * Every line loaded for the visit; filters start from it and submitStockTake saves from it, so
	 * edits made on items must be mirrored here through updateMainStockDetails.
	 */
	public ArrayList<OrderLine2> mainItems = new ArrayList<OrderLine2>();
	/**
	 * Lines currently shown in the list; the StockTakeAdapter constructor reassigns it to whatever
	 * list it is given, and keypad handlers index it with keypadGroupIndex.
	 */
	public ArrayList<OrderLine2> items = new ArrayList<OrderLine2>();
	/**
	 * Location the keypad edits. Each mode maps to one field pair: Shelf to ShelfStockCase and
	 * DisplayQuantity1, Back to QtyLoc1Case and DisplayQuantity2, Store to QtyLoc2Case and
	 * DisplayQuantity3, EndCap to QtyLoc3Case and DisplayQuantity4.
	 */
	public DisplayLocation keypadMode = DisplayLocation.Shelf;
	/**
	 * View ids of the four value TextViews in the expanded child row, stored by getChildView so
	 * keypad handlers can look them up with findViewById; each stays -1 until a child row has been
	 * built.
	 */
	public int shelfViewId = -1;
	public int backViewId = -1;
	public int storeViewId = -1;
	public int endCapViewId = -1;
	/**
	 * Id of the value view for the current keypad mode; while it is still -1, getChildView calls
	 * updateKeypadForMode to fill the keypad.
	 */
	public int currentViewId = -1;
	public InvoiceAdapter stockTakeHelper;
	public StockTakeAdapter adapter;

	/**
	 * Also decides whether the display quantity columns are read in loadStockTake and which
	 * category is selected once loading finishes.
	 */
	public boolean hasStockData = false; // True when customer inventory records exist
	/**
	 * Up to five labels from loadLocationNames; the keypad and child rows use the first four only
	 * when at least four exist, and fall back to string resources otherwise.
	 */
	public ArrayList<String> locationNames = new ArrayList<String>();

	// Bluetooth
	public BluetoothAdapter bluetoothAdapter = null;
	/**
	 * Created once by enableBluetoothService and stopped in onDestroy; bluetoothHandler also uses
	 * it to acknowledge each read.
	 */
	public BI300Service bi300Service = null;
	/**
	 * Prefix for scanner toasts, replaced by the device name when the service sends message 4.
	 */
	public String scannerDeviceName = "Barcode Scanner";

	/**
	 * Loads stock data from database and populates mainItems list.
	 */
	public final void loadStockTake() {
		Cursor dbCursor;
		// Counts lines whose item type is "2"; when the count stays 0 the shared
		// mandatoryStockChecked flag is set true at the end.
		int countMandatory = 0;
		try {
			mainItems.clear();

			// If customer inventory data exists, load it for the visit; otherwise load with visit key 0
			hasStockData = stockTakeHelper.hasCustomerInventory(VisitSession.getVisitKey());

			if (hasStockData)
				dbCursor = stockTakeHelper.getCustomerInventoryItems(VisitSession.getVisitKey(), CustomerSession.getCustomerId());
			else
				dbCursor = stockTakeHelper.getCustomerInventoryItems(0, CustomerSession.getCustomerId());

			// Column names for the two descriptions; when the language setting is empty or equals
			// the English label, the pair is swapped so Description reads ItemDescriptionA and
			// LocalDescription reads ItemDescription.
			String itemDesc = "ItemDescription";
			String itemDescLocalised = "ItemDescriptionA";
			if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
				itemDesc = "ItemDescriptionA";
				itemDescLocalised = "ItemDescription";
			}

			// A null cursor leaves mainItems empty, and the mandatory flag still becomes true
			// because no mandatory line was counted.
			if (dbCursor != null) {
				if (dbCursor.moveToFirst()) {
					do {
						OrderLine2 item = (new OrderModels()).new OrderLine2();
						item.setItemNumber(dbCursor.getString(dbCursor.getColumnIndex("ItemNumber")));
						item.setItemCode(dbCursor.getString(dbCursor.getColumnIndex("ItemCode")));
						item.setLocalDescription(dbCursor.getString(dbCursor.getColumnIndex(itemDescLocalised)));
						item.setIsBuom(dbCursor.getString(dbCursor.getColumnIndex("IsBUOM")));
						item.setNumerator(dbCursor.getDouble(dbCursor.getColumnIndex("Numerator")));
						item.setDenominator(dbCursor.getDouble(dbCursor.getColumnIndex("Denominator")));
						// The category and hierarchy columns are read in their own try block, so
						// if one of them fails the line keeps its other fields and is still added.
						try {
							item.setCategoryCode1(dbCursor.getString(dbCursor.getColumnIndex("CategoryCode" + LocationConfig.getCategoryCodeSuffix1())));
							item.setCategoryCode2(dbCursor.getString(dbCursor.getColumnIndex("CategoryCode" + LocationConfig.getCategoryCodeSuffix2())));
							item.setHierarchyCode(dbCursor.getString(dbCursor.getColumnIndex("HierarchyCode")));
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						item.setDescription(dbCursor.getString(dbCursor.getColumnIndex(itemDesc)));
						item.setUnitsOfMeasure(dbCursor.getString(dbCursor.getColumnIndex("UnitsOfMeasure")));
						item.setEanNumber(dbCursor.getString(dbCursor.getColumnIndex("EANNumber")));
						item.setShelfLife(dbCursor.getString(dbCursor.getColumnIndex("ItemShelfLife")));
						item.setCodeDateFormat(dbCursor.getString(dbCursor.getColumnIndex("CodeDateFormat")));
						item.setQtyLoc1Case(dbCursor.getDouble(dbCursor.getColumnIndex("QtyLoc1Case")));
						item.setQtyLoc2Case(dbCursor.getDouble(dbCursor.getColumnIndex("QtyLoc2Case")));
						item.setQtyLoc3Case(dbCursor.getDouble(dbCursor.getColumnIndex("QtyLoc3Case")));
						item.setShelfStockCase(dbCursor.getDouble(dbCursor.getColumnIndex("ShelfStockCase")));
						item.setOldestCode(dbCursor.getString(dbCursor.getColumnIndex("OldestCode")));
						item.setQty(dbCursor.getDouble(dbCursor.getColumnIndex("Qty")));
						item.setExchangeQty(dbCursor.getDouble(dbCursor.getColumnIndex("ExchangeQty")));
						// Availability codes other than -1, 0, 1 and 2 collapse into 3; for
						// example a stored 5 becomes 3, which submitStockTake then leaves out of
						// the save.
						int avail = dbCursor.getInt(dbCursor.getColumnIndex("Available"));
						if (avail != -1 && avail != 0 && avail != 1 && avail != 2)
							item.setAvailable(3);
						else
							item.setAvailable(avail);
						item.setInvCheckFlag(dbCursor.getInt(dbCursor.getColumnIndex("InvCheckFlag")));
						item.setStockTake(dbCursor.getInt(dbCursor.getColumnIndex("StockTake")));
						item.setVolume(dbCursor.getDouble(dbCursor.getColumnIndex("Volume")));
						item.setTransmitIndicator(dbCursor.getInt(dbCursor.getColumnIndex("TransmitIndicator")));
						item.setStockTakeFlag(dbCursor.getInt(dbCursor.getColumnIndex("StockTakeFlag")));
						item.setShortDescription(dbCursor.getString(dbCursor.getColumnIndex("ShortDescription")));
						// Null descriptions become empty and an empty local description falls back
						// to the main one, so list rows never show null text.
						if (item.getDescription() == null)
							item.setDescription("");
						if (item.getLocalDescription() == null || item.getLocalDescription().length() == 0)
							item.setLocalDescription(item.getDescription());
						// Load display quantities if available
						if (hasStockData) {
							// Display strings are read only from the visit's saved rows; for the
							// visit-0 query they stay unset and the checks below default them.
							item.setDisplayQuantity1(dbCursor.getString(dbCursor.getColumnIndex("DisplayItemQuantity1")));
							item.setDisplayQuantity2(dbCursor.getString(dbCursor.getColumnIndex("DisplayItemQuantity2")));
							item.setDisplayQuantity3(dbCursor.getString(dbCursor.getColumnIndex("DisplayItemQuantity3")));
							item.setDisplayQuantity4(dbCursor.getString(dbCursor.getColumnIndex("DisplayItemQuantity4")));
							item.setDisplayTotalQty(dbCursor.getString(dbCursor.getColumnIndex("DisplayTotalQty")));
						}
						// Each display string defaults to "0" so the later contains("/") and
						// split("/") calls never meet null.
						if (item.getDisplayQuantity1() == null || item.getDisplayQuantity1().length() == 0)
							item.setDisplayQuantity1("0");
						if (item.getDisplayQuantity2() == null || item.getDisplayQuantity2().length() == 0)
							item.setDisplayQuantity2("0");
						if (item.getDisplayQuantity3() == null || item.getDisplayQuantity3().length() == 0)
							item.setDisplayQuantity3("0");
						if (item.getDisplayQuantity4() == null || item.getDisplayQuantity4().length() == 0)
							item.setDisplayQuantity4("0");
						if (item.getDisplayTotalQty() == null || item.getDisplayTotalQty().length() == 0)
							item.setDisplayTotalQty("0");
						item.setDefaultQuantities("0,0,0");
						mainItems.add(item);
						if ("2".equals(item.getItemType()))
							countMandatory++;
					} while (dbCursor.moveToNext());
				}
				dbCursor.close();
			}
			// Shared static flag on InvoiceAdapter; onDoneCheck overwrites it and
			// showStockTakeResultAlert reads it.
			InvoiceAdapter.mandatoryStockChecked = countMandatory <= 0;
		} catch (Exception ex) {
			// Any failure is only logged, leaving the lines added before it in mainItems.
			FileLogger.logException("loadStockTake", ex, getClass().getSimpleName());
		}
	}

	/**
	 * Loads data asynchronously and updates the UI on the main thread.
	 */
	public final void loadViewInBackground() {
		try {
			// The dialog cannot be cancelled and stays up until the posted UI runnable dismisses
			// it.
			progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Loading), true, false);
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Database reads run on this worker thread; only list, footer and label
						// updates are posted to the main thread through the inherited handler.
						locationNames = loadLocationNames();
						loadStockTake();
						// Post UI work back to the main thread
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Order matters: onItemsChanged builds the adapter over mainItems,
								// onListRefreshed fills the footer, and loadCategories must fill
								// categories before a filter is picked from it.
								onItemsChanged(mainItems);
								onListRefreshed();
								loadCategories();
								// With saved inventory the last category is chosen, which
								// loadCategories always appends as the stock-taken one. Without it
								// the first category is used, or the second-to-last when the
								// volume flag is 1; for example [A, MSTCK, StkTake] gives position
								// 1, the MSTCK entry.
								if (hasStockData) {
                                    int lastPosition = categories.size() - 1;
                                    final DbCategoryBase advanceFilter = getFilterAt(lastPosition);
									selectedFilterId = advanceFilter.getId();
									selectedFilterName = advanceFilter.getTitle();
									selectedFilterType = advanceFilter.getCode();
									selectedFilterCode = advanceFilter.getDescription();
									summaryLabel.setText(selectedFilterName);
								} else {
                                    int position = 0;

									if (LocationConfig.getVolumeFlag() == 1)
										position = categories.size() - 2;

                                    final DbCategoryBase advanceFilter = getFilterAt(position);
									selectedFilterId = advanceFilter.getId();
									selectedFilterName = advanceFilter.getTitle();
									selectedFilterType = advanceFilter.getCode();
									selectedFilterCode = advanceFilter.getDescription();
									summaryLabel.setText(selectedFilterName);
								}
								// Applies the chosen filter to mainItems through applyFilters
								// before the progress dialog closes.
								onFilterChanged();

								if (progressDialog != null && progressDialog.isShowing())
									progressDialog.dismiss();
							}
						});
					} catch (Exception ex) {
						FileLogger.logException("onCreate - run", ex, getClass().getSimpleName());
					}
				}
			});
			thread.start();
		} catch (Exception ex) {
			FileLogger.logException("loadViewInThread", ex, getClass().getSimpleName());
		}
	}

	public void onBtnDoneClicked() {
		// Hides the keypad, then runs the mandatory check that leads to saving and the result
		// dialog.
		FileLogger.writeLog("btnDone", getClass().getSimpleName(), 2, "NAV");
		keypadLayout.setVisibility(View.GONE);
		onDoneCheck();
	}

	/**
	 * Displays a toast message with the scanner device name and the provided message text.
	 *
	 * @param msg The message to display in the toast.
	 */
	public final void showToast(final String msg) {
		// runOnUiThread lets callers on any thread show the toast, which is always prefixed with
		// the current scanner name.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(StockTake.this, scannerDeviceName + " - " + msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Signal handler for BI300Service messages received through a Handler.
	 */
	public final Handler bluetoothHandler = new Handler() {
		@Override
		@TargetApi(19)
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// States 0 and 1 both show the not-connected toast; a state value outside 0 to 4 shows
			// nothing.
			case 1:
				switch (msg.arg1) {
				case 0:
				case 1:
					showToast("NOT CONNECTED");
					break;
				case 2:
					showToast("CONNECTING...");
					break;
				case 3:
					showToast("CONNECTED");
					break;
				case 4:
					showToast("ERROR OCCURRED");
					break;
				}
				break;
			case 2:
				// Construct a string from the valid bytes in the buffer
				collapseExpandedGroup();
				byte[] readBuf = (byte[]) msg.obj;
				// Only the first arg1 bytes of the buffer are valid, and they are decoded as
				// UTF-8.
				String readMessage = new String(readBuf, 0, msg.arg1, StandardCharsets.UTF_8);
				// Replace escaped new line sequences with real new lines
				if (readMessage.contains("\\n"))
					readMessage = readMessage.replace("\\n", "\n");
				// Take the part of the scan result before the carriage return
				if (readMessage.contains("\r"))
					readMessage = readMessage.substring(0, readMessage.indexOf("\r"));
				// For example "12345\r\n" is cut at the carriage return to "12345" and passed to
				// filterByScannedCode; a scan that is blank after trimming instead reopens the
				// previously expanded row with its keypad.
				if (!readMessage.trim().equals(""))
					filterByScannedCode(readMessage, false);
				else {
					// Show the stock keypad again when an empty scan is received
					if (expandedGroupIndex != -1) {
						expandableList.expandGroup(expandedGroupIndex);
						keypadLayout.setVisibility(View.VISIBLE);
						footerToolbar.setVisibility(View.GONE);
					}
				}
				// Every read, blank or not, is acknowledged with "OK" to the scanner.
				bi300Service.sendString("OK");
				break;
			case 4:
				// Get the device name
				scannerDeviceName = msg.getData().getString("device_name");
				break;
			}
		}
	};

	/**
	 * Exits the screen.
	 */
	public final void exitScreen() {
		// Resets the sub filter, then finishes the activity; the back flow and the result dialog
		// both leave through here.
		resetSubFilter();
		finish();
	}

	/**
	 * Saves stock take data to database. Creates a hashmap from mainItems and delegates to InvoiceAdapter for persistence.
	 *
	 * @return Result of the update (1 = saved, 0 = error, 2 = no stock items taken)
	 */
	public final int submitStockTake() {
		// Starts at 0 so an exception, or a save that returns false, reports the failure result.
		int updateResult = 0;
		try {
			HashMap<Integer, HashMap<String, String>> stockItems = new HashMap<Integer, HashMap<String, String>>();
			for (OrderLine2 item : mainItems) {
				// Only include editable items that are not downloaded (Available=3) with quantity > 0 or marked OOS (Available=0)
				if ((item.getAvailable() != 3 && item.getStockTakeFlag() == 0) && (item.getQty() > 0 || item.getAvailable() == 0)) {

					// Each qualifying line becomes a column-to-value map; numbers are stored in
					// Java's string form, so a quantity of 2 is written as "2.0", and null text
					// fields become empty through nullToEmpty.
					HashMap<String, String> itemHash = new HashMap<String, String>();
					itemHash.put("QtyLoc1Case", String.valueOf(item.getQtyLoc1Case()));
					itemHash.put("QtyLoc2Case", String.valueOf(item.getQtyLoc2Case()));
					itemHash.put("QtyLoc3Case", String.valueOf(item.getQtyLoc3Case()));
					itemHash.put("ShelfStockCase", String.valueOf(item.getShelfStockCase()));
					itemHash.put("OldestCode", String.valueOf(item.getOldestCode()));
					itemHash.put("ExchangeQty", String.valueOf(item.getExchangeQty()));
					itemHash.put("PriceToConsumer", AppUtils.nullToEmpty(item.getPriceToConsumer()));
					itemHash.put("Available", String.valueOf(item.getAvailable()));
					itemHash.put("DisplayItemQuantity1", AppUtils.nullToEmpty(item.getDisplayQuantity1()));
					itemHash.put("DisplayItemQuantity2", AppUtils.nullToEmpty(item.getDisplayQuantity2()));
					itemHash.put("DisplayItemQuantity3", AppUtils.nullToEmpty(item.getDisplayQuantity3()));
					itemHash.put("DisplayItemQuantity4", AppUtils.nullToEmpty(item.getDisplayQuantity4()));
					itemHash.put("DisplayTotalQty", AppUtils.nullToEmpty(item.getDisplayTotalQty()));
					// Keyed by the row key parsed as an integer, so two lines sharing a row key
					// keep only the later one.
					stockItems.put(AppUtils.convertStringToInteger(item.getRowKey()), itemHash);
				}
			}
			// Existing inventory is deleted in both branches, so a submit with nothing qualifying
			// also clears earlier saved counts and returns 2.
			if (stockItems.size() > 0) {
				// Delete existing data before saving
				InvoiceAdapter.deleteCustomerInventory(this);
				// Save new data
				if (InvoiceAdapter.saveCustomerInventory(this, stockItems)) {
					updateResult = 1;
				}
			} else {
				updateResult = 2;
				InvoiceAdapter.deleteCustomerInventory(this);
			}
		} catch (Exception ex) {
			FileLogger.logException("updateCustomerInventory", ex, getClass().getSimpleName());
		}
		return updateResult;
	}

	/**
	 * Shows alert based on the result of stock check.
	 */
	public final void showStockTakeResultAlert() {
		try {
			// Saving happens here, before the dialog is built, so the dialog only reports a write
			// that has already finished.
			int stockUpdateResult = submitStockTake();
			// Result codes are 1 saved, 0 failed and 2 nothing qualified; for 2 the mandatory flag
			// chooses between the proceed and not-taken messages.
			String message = "";
			// Prepare messages based on result
			if (stockUpdateResult == 1)
				message = getString(R.string.Msg_StockTakenSuccess);
			else if (stockUpdateResult == 0)
				message = getString(R.string.Msg_StockTakenFailed);
			else if (stockUpdateResult == 2 && InvoiceAdapter.mandatoryStockChecked)
				message = getString(R.string.Msg_StockNotTakenProceed);
			else if (stockUpdateResult == 2)
				message = getString(R.string.Msg_StockNotTaken);
			AlertDialog.Builder confirmDialog = new AlertDialog.Builder(StockTake.this);
			confirmDialog.setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.Msg_Prompt));
			confirmDialog.setCancelable(false).setMessage(message);
			// Final result of the variable will be used in the dialog event
			final int finalStockUpdateResult = stockUpdateResult;
			// OK disables itself first so a second tap does nothing, then exits for results 1 and
			// 2; for result 0 the dialog just closes and the user stays on the screen.
			confirmDialog.setNeutralButton(getString(R.string.LblText_Ok), new ThrottledDialogClickListener() {
				@Override
				public void onThrottledDialogClick(DialogInterface dialog, int which) {
					FileLogger.writeLog("Process Done  - Ok clicked", getClass().getSimpleName(), 3, "NAV");
					((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(false);
					// Exit page based on the result
					if (finalStockUpdateResult == 1)
						exitScreen();
					else if (finalStockUpdateResult == 2 && InvoiceAdapter.mandatoryStockChecked)
						exitScreen();
					else if (finalStockUpdateResult == 2) {
						// Stock not taken, still exit from the screen
						exitScreen();
					}
				}
			});
			// Allow cancelling when no stock was taken and mandatory items are checked
			if (stockUpdateResult == 2 && InvoiceAdapter.mandatoryStockChecked)
				confirmDialog.setNegativeButton(getString(R.string.LblText_cancel), null);
			confirmDialog.show();
		} catch (Exception ex) {
			FileLogger.logException("updateCustomerInventoryAlert", ex, getClass().getSimpleName());
		}
	}
	
	/** 
	 * Updates mainItems with changes made to an item in the filtered list items.
	 */
	public final void updateMainStockDetails(OrderLine2 item) {
		// Linear search by row key; only the first match is replaced, and a key not found leaves
		// mainItems unchanged.
		try {
			for (int index = 0; index < mainItems.size(); index++) {
				if (mainItems.get(index).getRowKey().equals(item.getRowKey())) {
					mainItems.set(index, item);
					break;
				}
			}
		} catch (Exception ex) {
			FileLogger.logException("updateMainStockDetails", ex, getClass().getSimpleName());
		}
	}
	
	@Override
	public void onItemsChanged(ArrayList<OrderLine2>refreshedItems) {
		try {
			// An open row is collapsed and the keypad hidden only when the rebuild is not part of
			// moving between rows or reopening the keypad, which set groupChanged or keypadShown.
			if(openedGroup!=-1 && !groupChanged && !keypadShown){
            	expandableList.collapseGroup(openedGroup);
                openedGroup = -1;
                keypadGroupIndex = 0;
                keypadLayout.setVisibility(View.GONE);
                footerToolbar.setVisibility(View.VISIBLE);
            }
			// A new adapter is made on every refresh, and its constructor also makes items refer
			// to refreshedItems.
			adapter = new StockTakeAdapter(refreshedItems);
			expandableList.setAdapter(adapter);
		} catch (Exception ex) {
			FileLogger.logException("setAdapter", ex, getClass().getSimpleName());
		}
	}

	@Override
	public void onGoBackConfirmed() {
		try {
			FileLogger.writeLog("setBackView", getClass().getSimpleName(), 2, "NAV");
			// Finishes the screen first, then shows the shared loading dialog.
			exitScreen();
			AppUtils.showLoadingDialog();
		} catch (Exception ex) {
			FileLogger.logException("setBackView", ex, getClass().getSimpleName());
		}
	}
	
	@Override
	public void onListRefreshed() {
		try {
            double volume = 0.00;
            double totalStockTaken = 0.00f;
			// Volume and the taken count come from mainItems while the line total uses the
			// filtered items; for example lines with qty 2 and unit volume 0.5, qty 0 marked OOS,
			// and qty 0 untaken give volume 1.0 and 2 taken.
			for (OrderLine2 item : mainItems) {
				if (item.getQty() > 0)
					volume += (item.getQty() * item.getUnitVolume());
				if (item.getQty() > 0 || item.getAvailable() == 0)
					totalStockTaken = totalStockTaken + 1;
			}

			TextView tvTotalItemCount = (TextView) findViewById(R.id.tvTotalItems);
			tvTotalItemCount.setText(getString(R.string.FooterText_TotalLines) + items.size());

			TextView tvTotalStockTaken = (TextView) findViewById(R.id.tvTotalStockTaken);
			tvTotalStockTaken.setText(getString(R.string.LblText_Stk_Tkn_Title) + (int) totalStockTaken);

			// The volume label is filled only when the volume flag is 1 and is hidden otherwise.
			if (LocationConfig.getVolumeFlag() == 1) {
				TextView tvTotalVolume = (TextView) findViewById(R.id.tvTotalVol);
				tvTotalVolume.setText(getString(R.string.LblText_Vol_Title) + AppUtils.formatDouble(volume));
			}else{
				//Hide the volume control if volume flag is disabled
				TextView tvTotalVolume = (TextView) findViewById(R.id.tvTotalVol);
				tvTotalVolume.setVisibility(View.GONE);				
			}
		} catch (Exception ex) {
			FileLogger.logException("setFooter", ex, getClass().getSimpleName());
		}
	}

	/**
	 * Checks if all mandatory codes have been stock taken. Displays prompt asking the user whether to go to next screen.
	 */
	public final void onDoneCheck() {
		try {
			// Yes clears the mandatory flag and saves anyway. No stays on the screen and selects
			// the second-to-last category, which is the mandatory list when stock history
			// categories were added: [A, History, Mandatory, StkTake] selects Mandatory.
			if (isMandatoryCheckFailed()) {
				new AlertDialog.Builder(StockTake.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.Msg_Prompt)).setCancelable(false)
						.setMessage(getString(R.string.Msg_MandatoryItems)).setNeutralButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledDialogClick(DialogInterface dialogInterface, int i) {
                                InvoiceAdapter.mandatoryStockChecked = false;
								showStockTakeResultAlert();
							}
						}).setNegativeButton(getString(R.string.Msg_No), new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledDialogClick(DialogInterface dialogInterface, int i) {
                                int position = categories.size() - 2;
                                DbCategoryBase advanceFilter = getFilterAt(position);
								selectedFilterId = advanceFilter.getId();
								selectedFilterName = advanceFilter.getTitle();
								selectedFilterType = advanceFilter.getCode();
								selectedFilterCode = advanceFilter.getDescription();
								summaryLabel.setText(selectedFilterName);
								onFilterChanged();
							}
						}).show();
			} else { // If mandatory items are stock taken
				// Setting the flag here lets the result dialog offer Cancel and the proceed
				// message when nothing was taken.
				InvoiceAdapter.mandatoryStockChecked = true;
				showStockTakeResultAlert();
			}
		} catch (Exception ex) {
			FileLogger.logException("btnDone", ex, getClass().getSimpleName());
		}
	}

	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {
		boolean result = true;
		// Ids 1 and 2 are the filter and scan items added by populateOneClickMenu; 301 and
		// item_next come from the toolbar ids passed in onCreate. Any other id returns false.
		switch (item.getItemId()) {
		case 1:
			FileLogger.writeLog("onOptionsItemSelected Case 0:", getClass().getSimpleName(), 2, "NAV");
			openCategoryDialog();
			break;
		case 2:
			FileLogger.writeLog("onOptionsItemSelected Case 1:", getClass().getSimpleName(), 2, "NAV");
			scanBarcode();
			break;
		case 301:
			goToNextFilter();
			break;
		case R.id.item_next:
			onBtnDoneClicked();
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	@Override
	public void populateOneClickMenu(Menu menu) {
		try {
			// Cleared first so repeated calls do not stack duplicate items.
			menu.clear();
			menu.add(1, 1, Menu.NONE, R.string.TitleText_Filter);
			menu.add(1, 2, 1, R.string.scan_barcode);
			menu.findItem(1).setIcon(R.drawable.action_filter);
			menu.findItem(2).setIcon(R.drawable.action_barcode);
		} catch (Exception ex) {
			FileLogger.logException("prepareToolbarFooterOptionsMenu", ex, getClass().getSimpleName());
		}
	}

	/**
	 * Clears the last entry in keypad and adjusts the quantity.
	 * 
	 */
	@Override
	public void btnKeyPadBackSpace(View view) {
		try {
			FileLogger.writeLog("btnKeyPadBackSpace", getClass().getSimpleName(), 2, "NAV");
			// Works on the row under the keypad; a locked line (StockTakeFlag 1) only shows the
			// cannot-edit dialog.
			OrderLine2 item = items.get(keypadGroupIndex);
			if (item.getStockTakeFlag() == 1) {
				showCannotEditDialog();
				return;
			}
			item = resetDisplayQuantities(item);
			// Back space logic.
			double qty = 0;
			String formatted = "";
			String currQty = "";
			int divFactor = 0;

			// Picks the display string and UOM segment index for the current location.
			switch (keypadMode) {
			case Shelf:
				currQty = item.getDisplayQuantity1();
				divFactor = stepCountOne;
				break;

			case Back:
				currQty = item.getDisplayQuantity2();
				divFactor = stepCountTwo;
				break;

			case Store:
				currQty = item.getDisplayQuantity3();
				divFactor = stepCountThree;
				break;

			case EndCap:
				currQty = item.getDisplayQuantity4();
				divFactor = stepCountFour;
				break;
			}
			// Multi-unit display strings hold one slash-separated segment per UOM, and only the
			// segment at divFactor loses its last character: "2/15" with divFactor 1 becomes
			// "2/1", "3/5" becomes "3/0", and "2/1.5" becomes "2/1." and then "2/1".
			if (currQty.contains("/")) {
				formatted = "0";
				String[] qtySplit = currQty.split("/");
				if (divFactor <= qtySplit.length - 1) {
					formatted = qtySplit[divFactor].substring(0, qtySplit[divFactor].length() - 1);
					// Remove decimal if there is only decimal left
					if (formatted.length() == 0)
						formatted = "0";
					else if (formatted.endsWith("."))
						formatted = formatted.replace(".", " ").trim(); // Replace the decimal with space and trim the white space
					qtySplit[divFactor] = formatted;
				}
				// The quantity is rebuilt from every segment using each UOM's numerator over
				// denominator; segments "2/6" with factors 1/1 and 1/12 give 2 + 0.5 = 2.5. The
				// UOM list needs at least as many entries as there are segments.
				ArrayList<CatalogUom> uomList = item.getUomList();
				for (int tabNum = 0; tabNum < qtySplit.length; tabNum++) {
					CatalogUom uom = uomList.get(tabNum);
					qty += AppUtils.convertStringToDouble(qtySplit[tabNum]) * uom.getNumerator() / uom.getDenominator();
					if (tabNum == 0)
						formatted = qtySplit[tabNum];
					else
						formatted += "/" + qtySplit[tabNum];
				}
			} else {
				// A single-value display always ends as "0" in this branch, so backspace on a
				// plain quantity clears that location to zero.
				formatted = "0";
				formatted = formatted.substring(0, formatted.length() - 1);
				// Remove decimal if there is only decimal left
				if (formatted.length() == 0)
					formatted = "0";
				else if (formatted.endsWith("."))
					formatted = formatted.replace(".", " ").trim(); // Replace the decimal with space and trim the white space
				qty = AppUtils.convertStringToDouble(formatted);
			}
			// The keypad entry is reset to 0 after every backspace.
			setKeypadText("0");
			TextView txtQtyDb = (TextView) findViewById(backViewId);
			TextView txtQtyShelf = (TextView) findViewById(shelfViewId);
			TextView txtQtySr = (TextView) findViewById(storeViewId);
			TextView txtQtyEndcap = (TextView) findViewById(endCapViewId);

			// Writes the new value to the location's TextView, display string and case quantity,
			// using the same mode mapping as onValueChanged.
			switch (keypadMode) {
			case Shelf:
				txtQtyShelf.setText(formatted);
				item.setShelfQty(qty);
				item.setDisplayQuantity1(formatted);
				item.setShelfStockCase(qty);
				break;

			case Back:
				txtQtyDb.setText(formatted);
				item.setBackQty(qty);
				item.setDisplayQuantity2(formatted);
				item.setQtyLoc1Case(qty);
				break;

			case Store:
				txtQtySr.setText(formatted);
				item.setStoreQty(qty);
				item.setDisplayQuantity3(formatted);
				item.setQtyLoc2Case(qty);
				break;

			case EndCap:
				txtQtyEndcap.setText(formatted);
				item.setEndCapQty(qty);
				item.setDisplayQuantity4(formatted);
				item.setQtyLoc3Case(qty);
				break;
			}
			// The line total is the sum of the four locations; a positive total marks the line
			// available (1), otherwise not taken (-1).
			qty = 0 + item.getShelfStockCase() + item.getQtyLoc1Case() + item.getQtyLoc2Case() + item.getQtyLoc3Case();
			item.setQty(qty);
			if (qty > 0)
				item.setAvailable(1);
			else
				item.setAvailable(-1);
			// For multi-unit lines the total display adds the four locations segment by segment,
			// rounded to the sequence length with ".0" dropped: "1/2", "0/3", "0/0" and "1/0" give
			// "2/5". If the segment counts differ the total display stays empty.
			String totalDisplay = "";
			if (currQty.contains("/")) {
				String[] qty1Array = item.getDisplayQuantity1().split("/");
				String[] qty2Array = item.getDisplayQuantity2().split("/");
				String[] qty3Array = item.getDisplayQuantity3().split("/");
				String[] qty4Array = item.getDisplayQuantity4().split("/");
				if (qty1Array != null && qty2Array != null && qty3Array != null && qty4Array != null && qty1Array.length == qty2Array.length && qty2Array.length == qty3Array.length
						&& qty3Array.length == qty4Array.length) {
					for (int i = 0; i < qty1Array.length; i++) {
						String unformatted = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(qty1Array[i]) + AppUtils.convertStringToDouble(qty2Array[i])
								+ AppUtils.convertStringToDouble(qty3Array[i]) + AppUtils.convertStringToDouble(qty4Array[i]), AppStartup.getSequenceLength()));
						if (unformatted.endsWith(".0"))
							unformatted = unformatted.substring(0, unformatted.length() - 2);

						if (i == 0)
							totalDisplay = unformatted;
						else
							totalDisplay += "/" + unformatted;
					}
				}
			} else
				totalDisplay = String.valueOf(qty);
			item.setDisplayTotalQty(totalDisplay);
			// Group rows give their quantity TextView the group position as id, so looking up
			// expandedGroupIndex finds the quantity view of the expanded row.
			TextView txtEditQty = (TextView) findViewById(expandedGroupIndex);
			txtEditQty.setText(totalDisplay);
			// The edited line is written back to items and then copied into mainItems by row key.
			items.set(keypadGroupIndex, item);
			// Update mainItems
			updateMainStockDetails(item);
		} catch (Exception ex) {
			FileLogger.logException("btnKeyPadBackSpace", ex, getClass().getSimpleName());
		}
	}

	/**
	 * Decreases the quantity.
	 * 
	 */
	@Override
	public void btnKeyPadMinus(View view) {
		try {
			FileLogger.writeLog("btnKeyPadMinus", getClass().getSimpleName(), 2, "NAV");
			OrderLine2 item = items.get(keypadGroupIndex);
			// Unlike backspace and typed input, the step buttons do not check StockTakeFlag here;
			// onValueChanged refuses locked lines instead.
			item = resetDisplayQuantities(item);
			String currQty = "";
			double qty = 0;
			int divFactor = 0;
			// Besides picking the location, each case raises that location's replace flag
			// (pendingSearch, advanceChanged, filterOnly or filtered), so onValueChanged
			// overwrites the segment rather than appending to it.
			switch (keypadMode) {
			case Shelf:
				currQty = item.getDisplayQuantity1();
				pendingSearch = true;
				divFactor = stepCountOne;
				break;

			case Back:
				currQty = item.getDisplayQuantity2();
				advanceChanged = true;
				divFactor = stepCountTwo;
				break;

			case Store:
				currQty = item.getDisplayQuantity3();
				filterOnly = true;
				divFactor = stepCountThree;
				break;

			case EndCap:
				currQty = item.getDisplayQuantity4();
				filtered = true;
				divFactor = stepCountFour;
				break;
			}
			// Multi-unit lines step the current segment; single-value lines step the number in the
			// keypad field, and if that field is not found qty stays 0.
			if (currQty.contains("/"))
				qty = AppUtils.convertStringToDouble(currQty.split("/")[divFactor]) - 1;
			else {
				EditText edtPrice = (EditText) findViewById(R.id.edtKeypadValue);
				if (edtPrice != null) {
					pendingReset = true;
					qty = AppUtils.convertStringToFloat(edtPrice.getText().toString()) - 1;
				}
			}
			// Clamped at zero: a keypad "0" gives -1 and then 0. A whole result such as 4.0 is
			// passed on as "4".
			if (qty < 0)
				qty = 0;
			String value = String.valueOf(qty);
			if (value.endsWith(".0"))
				value = value.substring(0, value.length() - 2);
			// The new value goes through the same path as typed input, including the locked-line
			// check.
			onValueChanged(value);
		} catch (Exception ex) {
			FileLogger.logException("btnKeyPadMinus", ex, getClass().getSimpleName());
		}
	}

	@Override
	public void btnKeyPadOk(View view) {
		try {
			// Base handling runs first; availability is then derived from the resulting quantity:
			// positive gives 1, zero on a downloaded (3) or OOS (0) line gives 0, anything else
			// -1.
			super.btnKeyPadOk(view);
			OrderLine2 item = items.get(keypadGroupIndex);
			if (item.getQty() > 0)
				item.setAvailable(1);
			else if ((item.getAvailable() == 3 || item.getAvailable() == 0) && item.getQty() == 0)
				item.setAvailable(0);
			else
				item.setAvailable(-1);
			// Collapsing fires the collapse listener from initializeViews, which rebuilds the
			// line's display strings and the footer.
			if (keypadGroupIndex >= 0) {
				expandableList.collapseGroup(keypadGroupIndex);
			}
		} catch (Exception ex) {
			FileLogger.logException("btnKeyPadOk", ex, getClass().getSimpleName());
		}
	}

	/**
	 * Increases the quantity.
	 * 
	 */
	@Override
	public void btnKeyPadPlus(View view) {
		try {
			FileLogger.writeLog("btnKeyPadPlus", getClass().getSimpleName(), 2, "NAV");
			OrderLine2 item = items.get(keypadGroupIndex);
			// Mirrors btnKeyPadMinus without the lower bound: it raises the location's replace
			// flag and sends the current value plus one, so segment "3" becomes "4".
			item = resetDisplayQuantities(item);
			String currQty = "";
			double qty = 0;
			int divFactor = 0;
			switch (keypadMode) {
			case Shelf:
				currQty = item.getDisplayQuantity1();
				pendingSearch = true;
				divFactor = stepCountOne;
				break;

			case Back:
				currQty = item.getDisplayQuantity2();
				advanceChanged = true;
				divFactor = stepCountTwo;
				break;

			case Store:
				currQty = item.getDisplayQuantity3();
				filterOnly = true;
				divFactor = stepCountThree;
				break;

			case EndCap:
				currQty = item.getDisplayQuantity4();
				filtered = true;
				divFactor = stepCountFour;
				break;
			}
			if (currQty.contains("/"))
				qty = AppUtils.convertStringToDouble(currQty.split("/")[divFactor]) + 1;
			else {
				EditText edtPrice = (EditText) findViewById(R.id.edtKeypadValue);
				if (edtPrice != null) {
					pendingReset = true;
					qty = AppUtils.convertStringToFloat(edtPrice.getText().toString()) + 1;
				}
			}
			String value = String.valueOf(qty);
			if (value.endsWith(".0"))
				value = value.substring(0, value.length() - 2);
			onValueChanged(value);
		} catch (Exception ex) {
			FileLogger.logException("btnKeyPadPlus", ex, getClass().getSimpleName());
		}
	}

	@Override
	public void onValueChanged(String value) {
		String formatted = value;
		try {
			OrderLine2 item = items.get(keypadGroupIndex);
			// Locked lines are refused before anything changes, and a null value is ignored.
			if (item.getStockTakeFlag() == 1) {
				showCannotEditDialog();
				return;
			}
			if (value == null)
				return;
			int divFacrtor = 0;
			String currQty = "";
			boolean isEdit = false;
			// isEdit takes the location's replace flag: true means the next input replaces the
			// segment, false means it is appended.
			switch (keypadMode) {
			case Shelf:
				currQty = item.getDisplayQuantity1();
				divFacrtor = stepCountOne;
				isEdit = pendingSearch;
				break;

			case Back:
				currQty = item.getDisplayQuantity2();
				divFacrtor = stepCountTwo;
				isEdit = advanceChanged;
				break;

			case Store:
				currQty = item.getDisplayQuantity3();
				divFacrtor = stepCountThree;
				isEdit = filterOnly;
				break;

			case EndCap:
				currQty = item.getDisplayQuantity4();
				divFacrtor = stepCountFour;
				isEdit = filtered;
				break;
			}
			double qty = 0;
			// Segment rules: a zero segment followed by "." becomes "0."; a non-zero segment is
			// replaced when isEdit is set, otherwise the input is appended ("1" then "2" gives
			// "12"); any other zero segment is replaced. isEdit always ends false so later keys
			// append. An out-of-range divFacrtor leaves the segments as they were.
			if (currQty.contains("/")) {
				String[] currQtyArray = currQty.split("/");
				if (divFacrtor <= currQtyArray.length - 1) {
					if (AppUtils.convertStringToDouble(currQtyArray[divFacrtor]) == 0 && value.equals(".")) {
						currQtyArray[divFacrtor] = "0.";
						isEdit = false;
					} else if (AppUtils.convertStringToDouble(currQtyArray[divFacrtor]) != 0) {
						if (isEdit)
							currQtyArray[divFacrtor] = value;
						else
							currQtyArray[divFacrtor] = currQtyArray[divFacrtor] + value;
						isEdit = false;
					} else {
						currQtyArray[divFacrtor] = value;
						isEdit = false;
					}
				}
				// Quantity is rebuilt from all segments with each UOM's numerator over
				// denominator, as in btnKeyPadBackSpace.
				ArrayList<CatalogUom> uomList = item.getUomList();
				formatted = "";
				for (int tabNum = 0; tabNum < currQtyArray.length; tabNum++) {
					CatalogUom uom = uomList.get(tabNum);
					qty += AppUtils.convertStringToDouble(currQtyArray[tabNum]) * uom.getNumerator() / uom.getDenominator();
					if (tabNum == 0)
						formatted = currQtyArray[tabNum];
					else
						formatted += "/" + currQtyArray[tabNum];
				}
				// The keypad field goes back to 0 because the typed value now lives in the
				// segment.
				setKeypadText("0");
			} else {
				// Single-value lines take the whole input as the quantity and echo it to the
				// keypad with up to two decimals, while formatted keeps the raw input.
				qty = AppUtils.convertStringToDouble(value);
				setKeypadText(AppUtils.convertDoubleTrimZero(qty, 2));
				pendingReset = false;
			}
			TextView txtQtyDb = (TextView) findViewById(backViewId);
			TextView txtQtyShelf = (TextView) findViewById(shelfViewId);
			TextView txtQtySr = (TextView) findViewById(storeViewId);
			TextView txtQtyEndcap = (TextView) findViewById(endCapViewId);
			switch (keypadMode) {
			case Shelf:
				txtQtyShelf.setText(formatted);
				item.setShelfQty(qty);
				item.setDisplayQuantity1(formatted);
				item.setShelfStockCase(qty);
				// The replace flag is written back only for multi-unit lines, where it is now
				// false.
				if (currQty.contains("/"))
					pendingSearch = isEdit;
				break;

			case Back:
				txtQtyDb.setText(formatted);
				item.setBackQty(qty);
				item.setDisplayQuantity2(formatted);
				item.setQtyLoc1Case(qty);
				if (currQty.contains("/"))
					advanceChanged = isEdit;
				break;

			case Store:
				txtQtySr.setText(formatted);
				item.setStoreQty(qty);
				item.setDisplayQuantity3(formatted);
				item.setQtyLoc2Case(qty);
				if (currQty.contains("/"))
					filterOnly = isEdit;
				break;

			case EndCap:
				txtQtyEndcap.setText(formatted);
				item.setEndCapQty(qty);
				item.setDisplayQuantity4(formatted);
				item.setQtyLoc3Case(qty);
				if (currQty.contains("/"))
					filtered = isEdit;
				break;
			}
			// A zero total does not reset availability here, so an OOS or downloaded code survives
			// a zero entry until btnKeyPadOk decides it.
			double balQty = 0 + item.getShelfStockCase() + item.getQtyLoc1Case() + item.getQtyLoc2Case() + item.getQtyLoc3Case();
			item.setQty(balQty);
			if (balQty > 0)
				item.setAvailable(1);
			// Multi-unit totals are summed per segment as in btnKeyPadBackSpace; single-value
			// lines show the double's string form, such as "3.0".
			String totalDisplay = "";
			if (currQty.contains("/")) {
				String[] qty1Array = item.getDisplayQuantity1().split("/");
				String[] qty2Array = item.getDisplayQuantity2().split("/");
				String[] qty3Array = item.getDisplayQuantity3().split("/");
				String[] qty4Array = item.getDisplayQuantity4().split("/");
				if (qty1Array != null && qty2Array != null && qty3Array != null && qty4Array != null && qty1Array.length == qty2Array.length && qty2Array.length == qty3Array.length
						&& qty3Array.length == qty4Array.length) {
					for (int i = 0; i < qty1Array.length; i++) {
						String unformatted = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(qty1Array[i]) + AppUtils.convertStringToDouble(qty2Array[i])
								+ AppUtils.convertStringToDouble(qty3Array[i]) + AppUtils.convertStringToDouble(qty4Array[i]), AppStartup.getSequenceLength()));
						if (unformatted.endsWith(".0"))
							unformatted = unformatted.substring(0, unformatted.length() - 2);

						if (i == 0)
							totalDisplay = unformatted;
						else
							totalDisplay += "/" + unformatted;
					}
				}
			} else
				totalDisplay = String.valueOf(balQty);
			item.setDisplayTotalQty(totalDisplay);
			TextView txtEditQty = (TextView) findViewById(expandedGroupIndex);
			txtEditQty.setText(totalDisplay);
			items.set(keypadGroupIndex, item);
			// Update mainItems
			updateMainStockDetails(item);
		} catch (Exception ex) {
			FileLogger.logException("setValue", ex, getClass().getSimpleName());
		}
	}

	/**
	 * Method to be called when a group of the expandable list is expanded.
	 * 
	 * @param groupPosition
	 *            Expanded group position
	 */
	@Override
	public void onGroupExpanded(int groupPosition) {
		// Saves the first visible position and its pixel offset before the adapter is rebuilt;
		// groupChanged moves the saved index up one and keypadShown moves it down one, never past
		// the last group.
		pendingIndex = expandableList.getFirstVisiblePosition();

		View v = expandableList.getChildAt(0);
		pendingGroup = (v == null) ? 0 : v.getTop();

		if (groupChanged) {
			if (pendingIndex != 0)
				pendingIndex = pendingIndex - 1;
		}
		if (keypadShown) {
			if (pendingIndex < adapter.getGroupCount() - 1)
				pendingIndex = pendingIndex + 1;
		}
		// Rebuilds the adapter over the current items, then clears both flags so the next rebuild
		// collapses normally.
		onItemsChanged(items);
		keypadShown = false; // Reset to false for next use
		groupChanged = false;

		// Scrolls the opened row to the top and makes it the keypad target.
		expandableList.setSelectionFromTop(groupPosition, 0);
		keypadGroupIndex = groupPosition;
		OrderLine2 selectedItem = items.get(groupPosition);

		setKeypadText(AppUtils.convertDoubleTrimZero(getCurrentQuantity(selectedItem), 2));

		Button btnKeypadLocation = (Button) findViewById(R.id.btnKeyPadLocation);
		// Every expansion starts on the shelf location with its label and green key, whatever
		// location was active before.
		keypadMode = DisplayLocation.Shelf;
		// Shelf position by default
		setKeypadText(AppUtils.convertDoubleTrimZero(selectedItem.getShelfStockCase(), 2));
		currentViewId = shelfViewId;

		if (locationNames != null && locationNames.size() >= 4) {
			btnKeypadLocation.setText(locationNames.get(0));
		} else {
			// If reason list length is less than 4 then set default values for all
			btnKeypadLocation.setText(getString(R.string.LblText_shelf));
		}
		btnKeypadLocation.setBackgroundResource(R.drawable.keypad_keys_green);

		keypadLayout.setVisibility(View.VISIBLE);
		keypadLayout.bringToFront();

		ImageButton btnAvailable = (ImageButton) findViewById(R.id.btnKeyPadAvailable);
		// The availability button is shown only for item type "3".
		if ("3".equals(selectedItem.getItemType()))
			btnAvailable.setVisibility(View.VISIBLE);
		else
			btnAvailable.setVisibility(View.GONE);

		OrderLine2 item = resetDisplayQuantities(selectedItem);

		// All four replace flags are raised so the first key pressed at any location replaces the
		// shown value.
		pendingSearch = true;
		advanceChanged = true;
		filterOnly = true;
		filtered = true;
		Button btnUom = (Button) findViewById(R.id.btnKeyPadUnit);
		// The default unit is the secondary unit of the last scan when set, else the app's default
		// UOM, matched case-insensitively against each UOM name or code; the match becomes the
		// step for all four locations. With no match the last UOM is used, and with no UOMs the
		// line's own UOM label is shown.
		String defUom;
		if (!scannedSecondary.equals(""))
			defUom = scannedSecondary;
		else
			defUom = AppSettings.defaultUom.toUpperCase();
		boolean uomSet = false;
		if (item.getUomList() == null || item.getUomList().size() == 0)
			item.setUomList(UomHelper.getItemUoms(this, item.getItemCode(), true));
		ArrayList<CatalogUom> uomList = item.getUomList();
		for (int i = 0; i < uomList.size(); i++) {
			CatalogUom uom = uomList.get(i);
			if (defUom.equals(uom.getUomName().toUpperCase()) || defUom.equals(uom.getUomCode().toUpperCase())) {
				stepCountOne = i;
				stepCountTwo = i;
				stepCountThree = i;
				stepCountFour = i;
				btnUom.setText(uomList.get(i).getUomName());
				uomSet = true;
				break;
			}
		}

		if (!uomSet) {
			if (item.getUomList() != null && item.getUomList().size() > 0){
				btnUom.setText(item.getUomList().get(item.getUomList().size() - 1).getUomName());
				stepCountOne = item.getUomList().size() - 1;
				stepCountTwo = item.getUomList().size() - 1;
				stepCountThree = item.getUomList().size() - 1;
				stepCountFour = item.getUomList().size() - 1;
			}
			else
				btnUom.setText(item.getUomLabel());
		}

		// keypadMode was set to Shelf above, so only the Shelf case runs here.
		switch (keypadMode) {
		case Shelf:
			item.setShelfQty(item.getShelfStockCase());
			break;

		case Back:
			item.setBackQty(item.getQtyLoc1Case());
			break;

		case Store:
			item.setStoreQty(item.getQtyLoc2Case());
			break;

		case EndCap:
			item.setEndCapQty(item.getQtyLoc3Case());
			break;
		}
		// Lines with a positive total get all five display strings regenerated from their case
		// quantities by getAutoUom.
		if(item.getQty()>0){
			item.setDisplayQuantity1(UomHelper.getAutoUom(this,item.getItemCode(),item.getShelfStockCase(), true));
			item.setDisplayQuantity2(UomHelper.getAutoUom(this,item.getItemCode(),item.getQtyLoc1Case(), true));
			item.setDisplayQuantity3(UomHelper.getAutoUom(this,item.getItemCode(),item.getQtyLoc2Case(), true));
			item.setDisplayQuantity4(UomHelper.getAutoUom(this,item.getItemCode(),item.getQtyLoc3Case(), true));
			item.setDisplayTotalQty(UomHelper.getAutoUom(this,item.getItemCode(),item.getQty(),true));
		}
	}

	/**
	 * Handles the results of the filter screen, the barcode scan and the Bluetooth enable request.
	 * 
	 * @param requestCode
	 *            Request code identifying which activity returned the result
	 * @param resultCode
	 *            Result code set by the called activity
	 * @param data
	 *            Intent containing any additional results
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reapplies the app language before any result is handled.
		AppUtils.setLanguage(this);
		// Filter results arrive as id/value pairs: id 0 is the top category, 1 the sub category, 2
		// the summary filter by numeric id, and 3 the sub filter, where "0" means none.
		if (requestCode == filterRequestCode && resultCode == Activity.RESULT_OK) {
			ArrayList<FilterHierarchy.FilterResponse> filters = data.getParcelableArrayListExtra(FilterHierarchy.responseDataExtra);
			resetSubFilter();
			for (FilterHierarchy.FilterResponse response : filters) {
			int valueId = response.getId();
			switch (valueId) {
			case 0:
				selectedCategoryCode = response.getValue();
				for (DbCategoryBase btn : advanceFilters) {
					if (btn.getCode().equals(selectedCategoryCode)) {
						topFilterLabel.setText(btn.getTitle());
						break;
					}
				}
				// A top category change reapplies filters only when busy is already set; the first
				// one after busy is false just updates the label and sets it. The sub category
				// uses dirty the same way.
				if (busy)
					onFilterChanged();
				busy = true;
				break;

			case 1:
				selectedSubCategoryCode = response.getValue();
				for (DbCategoryBase btn : subFilters) {
					if (btn.getCode().equals(selectedSubCategoryCode)) {
						subFilterLabel.setText(btn.getTitle());
						break;
					}
				}
				if (dirty)
					onFilterChanged();
				dirty = true;
				break;
			case 2:
				// The value must parse as an integer; if no category has that id, the previous
				// name, type and code stay.
				selectedFilterId = Integer.valueOf(response.getValue());
				for (DbCategoryBase btn : categories) {
					if (btn.getId() == Integer.valueOf(response.getValue())) {
						selectedFilterName = btn.getTitle();
						selectedFilterType = btn.getCode();
						selectedFilterCode = btn.getDescription();
						break;
					}
				}
				summaryLabel.setText(selectedFilterName);
				onFilterChanged();
				break;
			case 3:
				if (!response.getValue().equals("0")) {
					selectedSubFilterId = Integer.valueOf(response.getValue());
					// Sub filter details come from the norms repository by the same value string.
					DbCategoryBase subBtn = achievementStore.getNormSubCategoryData(response.getValue());
					selectedSubFilterName = subBtn.getTitle();
					subBtn.getDescription();
					summaryLabel.setText(selectedSubFilterName);
					onFilterChanged();
				}
				break;
			}
		}
		} else if (requestCode == scanRequestCode) {
			// A successful camera scan filters by its SCAN_RESULT text; a cancelled one reopens
			// the expanded row and its keypad and shows a failure toast.
			if (resultCode == Activity.RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");
				filterByScannedCode(contents, false);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// Show the stock keypad again when the scan is cancelled
				if (expandedGroupIndex != -1) {
					expandableList.expandGroup(expandedGroupIndex);
					keypadLayout.setVisibility(View.VISIBLE);
					footerToolbar.setVisibility(View.GONE);
				}
				Toast.makeText(StockTake.this, getString(R.string.Msg_SacnnedFailed), Toast.LENGTH_SHORT).show();
			}
		}else if(requestCode==8){
			if(resultCode== Activity.RESULT_OK)
				enableBluetoothService();
		}
	}

	/**
	 * Navigates to the next item and displays the keypad.
	 * 
	 */
	public void onBtnKeyPadDown(View view) {
		try {
			FileLogger.writeLog("onBtnKeyPadDown", getClass().getSimpleName(), 2, "NAV");
			// Moves to the next row, staying on the last one when already there.
			if (keypadGroupIndex < adapter.getGroupCount() - 1)
				keypadGroupIndex = keypadGroupIndex + 1;
			// Tells onGroupExpanded and onItemsChanged that the keypad is moving, so the list is
			// not collapsed and the saved scroll index moves down one.
			keypadShown = true;

			// Collapse the previously opened group
			if (openedGroup != -1) {
				expandableList.collapseGroup(openedGroup);
				openedGroup = keypadGroupIndex;
			}
			onGroupExpanded(keypadGroupIndex);
			expandableList.expandGroup(keypadGroupIndex);

		} catch (Exception ex) {
			FileLogger.logException("onBtnKeyPadDown", ex, getClass().getSimpleName());
		}
	}

	public void onBtnKeyPadAvailable(View view) {
	}

	/**
	 * Switches to the next quantity column.
	 * 
	 */
	public void onBtnKeyPadLocation(View view) {
		FileLogger.writeLog("onBtnKeyPadLocation", getClass().getSimpleName(), 2, "NAV");
		// Before switching location the unit is reset to the default UOM, not the scanned one,
		// with the same matching and last-UOM fallback as onGroupExpanded.
		OrderLine2 item = items.get(keypadGroupIndex);

		Button btnUom = (Button) findViewById(R.id.btnKeyPadUnit);
		String defUom = AppSettings.defaultUom.toUpperCase();
		boolean uomSet = false;
		if (item.getUomList() == null || item.getUomList().size() == 0)
			item.setUomList(UomHelper.getItemUoms(this, item.getItemCode(), true));
		ArrayList<CatalogUom> uomList = item.getUomList();
		for (int i = 0; i < uomList.size(); i++) {
			CatalogUom uom = uomList.get(i);
			if (defUom.equals(uom.getUomName().toUpperCase()) || defUom.equals(uom.getUomCode().toUpperCase())) {
				stepCountOne = i;
				stepCountTwo = i;
				stepCountThree = i;
				stepCountFour = i;
				btnUom.setText(uomList.get(i).getUomName());
				uomSet = true;
				break;
			}
		}

		if (!uomSet) {
			if (item.getUomList() != null && item.getUomList().size() > 0){
				btnUom.setText(item.getUomList().get(item.getUomList().size() - 1).getUomName());
				stepCountOne = item.getUomList().size() - 1;
				stepCountTwo = item.getUomList().size() - 1;
				stepCountThree = item.getUomList().size() - 1;
				stepCountFour = item.getUomList().size() - 1;
			}
			else
				btnUom.setText(item.getUomLabel());
		}

		Button btnKeypadLocation = (Button) findViewById(R.id.btnKeyPadLocation);
		// Cycles Shelf, Back, Store, EndCap and back to Shelf, loading the next location's case
		// quantity into the keypad, setting currentViewId, and labelling the key from
		// locationNames index 0 to 3 with its own colour.
		switch (keypadMode) {
		case Shelf:
			keypadMode = DisplayLocation.Back;
			setKeypadText(AppUtils.convertDoubleTrimZero(item.getQtyLoc1Case(), 2));
			currentViewId = backViewId;

			if (locationNames != null && locationNames.size() >= 4) {
				btnKeypadLocation.setText(locationNames.get(1));
			} else {
				// If reason list length is less than 4 then set default values for all
				btnKeypadLocation.setText(getString(R.string.LblText_Display));
			}
			btnKeypadLocation.setBackgroundResource(R.drawable.keypad_keys_blue);
			break;

		case Back:
			keypadMode = DisplayLocation.Store;
			setKeypadText(AppUtils.convertDoubleTrimZero(item.getQtyLoc2Case(), 2));
			currentViewId = storeViewId;

			if (locationNames != null && locationNames.size() >= 4) {
				btnKeypadLocation.setText(locationNames.get(2));
			} else {
				// If reason list length is less than 4 then set default values for all
				btnKeypadLocation.setText(getString(R.string.LblText_Store));
			}
			btnKeypadLocation.setBackgroundResource(R.drawable.keypad_keys_red);
			break;

		case Store:
			keypadMode = DisplayLocation.EndCap;
			setKeypadText(AppUtils.convertDoubleTrimZero(item.getQtyLoc3Case(), 2));
			currentViewId = endCapViewId;

			if (locationNames != null && locationNames.size() >= 4) {
				btnKeypadLocation.setText(locationNames.get(3));
			} else {
				// If reason list length is less than 4 then set default values for all
				btnKeypadLocation.setText(getString(R.string.LblText_EndCap));
			}
			btnKeypadLocation.setBackgroundResource(R.drawable.keypad_keys_scheme);
			break;

		case EndCap:
			keypadMode = DisplayLocation.Shelf;
			setKeypadText(AppUtils.convertDoubleTrimZero(item.getShelfStockCase(), 2));
			currentViewId = shelfViewId;

			if (locationNames != null && locationNames.size() >= 4) {
				btnKeypadLocation.setText(locationNames.get(0));
			} else {
				// If reason list length is less than 4 then set default values for all
				btnKeypadLocation.setText(getString(R.string.LblText_shelf));
			}
			btnKeypadLocation.setBackgroundResource(R.drawable.keypad_keys_green);
			break;
		}
	}

	/**
	 * Sets the out-of-stock flag, quantity, and available status.
	 * 
	 */
	public void onBtnKeyPadOOS(View view) {
		try {
			FileLogger.writeLog("onBtnKeyPadOOS", getClass().getSimpleName(), 2, "NAV");
			// Marks the line out of stock: availability 0 with every quantity and display string
			// zeroed, which submitStockTake still saves because Available is 0.
			OrderLine2 item = items.get(keypadGroupIndex);
			if (item.getStockTakeFlag() == 1) {
				showCannotEditDialog();
				return;
			}
			item.setAvailable(0);
			item.setShelfStockCase(0);
			item.setQtyLoc1Case(0);
			item.setQtyLoc2Case(0);
			item.setQtyLoc3Case(0);
			item.setQty(0);
			item.setDisplayQuantity1("0");
			item.setDisplayQuantity2("0");
			item.setDisplayQuantity3("0");
			item.setDisplayQuantity4("0");
			item.setDisplayTotalQty("0");
			items.set(keypadGroupIndex, item);
			// Update mainItems
			updateMainStockDetails(item);
			// The scroll position is saved before the filters are reapplied and restored
			// afterwards so the list stays in place.
			pendingIndex = expandableList.getFirstVisiblePosition();
			View v = expandableList.getChildAt(0);
			pendingGroup = (v == null) ? 0 : v.getTop();
			onFilterChanged();
			if (pendingIndex != -1)
				expandableList.setSelectionFromTop(pendingIndex, pendingGroup);
		} catch (Exception ex) {
			FileLogger.logException("onBtnKeyPadOOS", ex, getClass().getSimpleName());
		}
	}

	/**
	 * Switches to the next unit of measurement in the list.
	 * 
	 */
	public void onBtnKeyPadUnit(View view) {
		try {
			FileLogger.writeLog("onBtnKeyPadUnit", getClass().getSimpleName(), 2, "NAV");
			OrderLine2 dr = items.get(keypadGroupIndex);

			if (dr.getUomList() == null || dr.getUomList().size() == 0)
				dr.setUomList(UomHelper.getItemUoms(this, dr.getItemCode(), true));
			ArrayList<CatalogUom> uomList = dr.getUomList();
			// Lines with one UOM or none keep their unit.
			if (uomList.size() <= 1)
				return;

			Button b = (Button) view.findViewById(R.id.btnKeyPadUnit);
			String curVal = b.getText().toString();
			// Finds the current unit by the button text and moves to the next, wrapping from last
			// to first: [EA, CS] on CS goes to EA. The keypad resets to 0, the new index becomes
			// the step for the current location only, and that location's replace flag is raised.
			for (int index = 0; index < uomList.size(); index++) {
				if (curVal.equals(uomList.get(index).getUomName())) {
					String nextVal;
					int nextIndex;
					if (index == uomList.size() - 1) {
						nextVal = uomList.get(0).getUomName();
						nextIndex = 0;
					} else {
						nextIndex = index + 1;
						nextVal = uomList.get(nextIndex).getUomName();
					}
					b.setText(nextVal);
					if (keypadValue.trim().equals(""))
						keypadValue = "0";
					setKeypadText("0");
					switch (keypadMode) {
					case Shelf:
						stepCountOne = nextIndex;
						pendingSearch = true;
						break;

					case Back:
						stepCountTwo = nextIndex;
						advanceChanged = true;
						break;

					case Store:
						stepCountThree = nextIndex;
						filterOnly = true;
						break;

					case EndCap:
						stepCountFour = nextIndex;
						filtered = true;
						break;
					}
				}
			}
		} catch (Exception ex) {
			FileLogger.logException("onBtnKeyPadUnit", ex, getClass().getSimpleName());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Finishes at once when the check reports this screen as already loaded; onDestroy
			// clears the mark.
			if (AppUtils.checkAndMarkActivityLoaded(this)) {
				finish();
				return;
			}
			// initializeViews must run before loadViewInBackground, because the worker thread uses
			// stockTakeHelper and achievementStore created there.
			setContentView(R.layout.stock_take);
			setupToolbars(true, true, true, true, true, new int[] { 301, 103, R.id.item_next }, new int[] { 102 }, getString(R.string.MenuBtnText_StockTake));
			initializeViews();
			hideHeaders();
			loadAdvanceFilters();
			loadViewInBackground();
			attachKeyListeners();
			// Get local Bluetooth adapter
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			FileLogger.writeLog("StockTake - onCreate", getClass().getSimpleName(), 2, "NAV");
			isStockTake = true;
		} catch (Exception ex) {
			FileLogger.logException("onCreate", ex, getClass().getSimpleName());
		}
	}

	@Override
	public void onDestroy() {
		AppUtils.clearActivityLoaded(this, "StockTake - onDestroy");
		super.onDestroy();
		if (bluetoothAdapter != null)
			bluetoothAdapter = null;
		// The scanner service is stopped and dropped so a later screen creates its own.
		if (bi300Service != null) {
			bi300Service.stop();
			bi300Service = null;
		}
	}

	@Override	
	public void onStart() {
		super.onStart();
		try {
			// The scanner is used only when an address is configured and getParamInt328 returns 1.
			// If Bluetooth is off, the system enable prompt opens with request code 8; otherwise
			// the service starts directly. This runs on every start, but enableBluetoothService
			// connects only once.
			if (AppSettings.scannerAddress.length() > 0 && RouteConfig.getParamInt328() == 1 ) {
				if (!bluetoothAdapter.isEnabled()) {
					Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableIntent, 8);
				} else {
					enableBluetoothService();
				}
			}
		} catch (Exception ex) {
			FileLogger.logException("onStart", ex, getClass().getSimpleName());
		}
	}

    @Override
    public void onFilterChanged() {
        // Filters always start from the full mainItems list, never from the already filtered
        // items.
        applyFilters(mainItems);
    }

    /**
     * Displays an error dialog when stock cannot be modified.
     * 
     */
    public final void showCannotEditDialog() {
        // The single OK button only closes the dialog; the line is left unchanged.
        new AlertDialog.Builder(StockTake.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.Msg_Prompt)).setCancelable(false)
                .setMessage(getString(R.string.Msg_StockCanNotEdit)).setNeutralButton(getString(R.string.LblText_Ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /** Starts the BI300 Bluetooth scanner service. */
    public final void enableBluetoothService() {
        try {
            // Creates and connects the service only once; the stored address goes through
            // insertColons before the device lookup, and replies come back through
            // bluetoothHandler.
            if (bi300Service == null) {
                bi300Service = new BI300Service(this, bluetoothHandler);
                String deviceAddress = AppUtils.insertColons(AppSettings.scannerAddress);
                BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);
                bi300Service.connect(device);
            }
        } catch (Exception ex) {
            FileLogger.logException("enableBI300Service", ex, getClass().getSimpleName());
        }
    }
	
	/**
	 * Returns the quantity of a stock by the selected column.
	 * 
	 * @param item
	 *            Catalog stock item
	 */
	public double getCurrentQuantity(OrderLine2 item) {
		// Uses the same mode mapping as the keypad handlers; returns 0 if keypadMode matches no
		// case.
		double qty = 0;
		switch (keypadMode) {
		case Shelf:
			qty = item.getShelfStockCase();
			break;

		case Back:
			qty = item.getQtyLoc1Case();
			break;

		case Store:
			qty = item.getQtyLoc2Case();
			break;

		case EndCap:
			qty = item.getQtyLoc3Case();
			break;
		}
		return qty;
	}

	/**
	 * Retrieves location names from the database.
	 */
	public final ArrayList<String> loadLocationNames() {
		ArrayList<String> locationNames = new ArrayList<String>();
		// Reads reason list 9 and keeps each Description; the loop stops after the fifth name, so
		// at most five are returned.
		Cursor cursor = DbCommon.getReasonList(this, 9);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String locationNameKey = cursor.getString(cursor.getColumnIndex("Description"));
					locationNames.add(locationNameKey);
				} while (locationNames.size() <= 4 && cursor.moveToNext());
			}
		}

		return locationNames;
	}

	/**
	 * Updates keypad values and mode based on location.
	 */
	public void updateKeypadForMode() {
		// Loads the active location's case quantity into the keypad and sets currentViewId,
		// leaving the mode as it is.
		OrderLine2 item = items.get(keypadGroupIndex);
		switch (keypadMode) {
		case Shelf:
			setKeypadText(AppUtils.convertDoubleTrimZero(item.getShelfStockCase(), 2));
			currentViewId = shelfViewId;
			break;
		case Back:
			setKeypadText(AppUtils.convertDoubleTrimZero(item.getQtyLoc1Case(), 2));
			currentViewId = backViewId;
			break;
		case Store:
			setKeypadText(AppUtils.convertDoubleTrimZero(item.getQtyLoc2Case(), 2));
			currentViewId = storeViewId;
			break;
		case EndCap:
			keypadMode = DisplayLocation.EndCap;
			setKeypadText(AppUtils.convertDoubleTrimZero(item.getQtyLoc3Case(), 2));
			currentViewId = endCapViewId;
			break;
		}
	}
	
	/**
	 * Initializes all the common views and assigns the listeners.
	 */
	public final void initializeViews() {
		try {
			// Creates the repositories and sets request codes 1 for the filter screen and 7 for
			// scanning, which onActivityResult compares against; setDecimalAllowed(false) is
			// applied to the keypad.
			achievementStore = new NormsRepository(this);
			resetSubFilter();

			filterRequestCode = 1;
			scanRequestCode = 7;
			setDecimalAllowed(false);
			stockTakeHelper = new InvoiceAdapter(this);
			selectedFilterName = getString(R.string.Msg_All);
			expandableList = (ExpandableListView) findViewById(R.id.expandableList);
			keypadLayout = (LinearLayout) findViewById(R.id.linKeypad);
			keypadLayout.setVisibility(View.GONE);
			topFilterLabel = (TextView) findViewById(R.id.tvSpnCategory1);
			subFilterLabel = (TextView) findViewById(R.id.tvSpnCategory2);
			summaryLabel = (TextView) findViewById(R.id.tvSpnCategoryRB);
			expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
					// Locked lines only show the cannot-edit dialog. Tapping the open row again
					// collapses it unless the tap came from a scan match. Otherwise the keypad is
					// prepared through onGroupExpanded; a new row is expanded, and an already open
					// row stays open if the keypad was hidden or closes if it was showing.
					OrderLine2 menuLine = items.get(groupPosition);
					if (menuLine.getStockTakeFlag() == 1) {
						showCannotEditDialog();
					} else {
						if (!scanMatched) {
							if (openedGroup == groupPosition) {
								expandableList.collapseGroup(groupPosition);
								openedGroup = -1;
								keypadLayout.setVisibility(View.GONE);
								footerToolbar.setVisibility(View.VISIBLE);
								return true;
							}
						}
						hideKeyboard();
						int prevKeypadStatus = keypadLayout.getVisibility();
						onGroupExpanded(groupPosition);
						// Toggle and collapse the group
						if (openedGroup != groupPosition) {
							expandableList.expandGroup(groupPosition);
							openedGroup = groupPosition;
						} else {
							// Show keypad if not visible
							if (prevKeypadStatus == View.GONE) {
								expandableList.expandGroup(groupPosition);
								openedGroup = groupPosition;

							} else {
								openedGroup = -1;
								keypadLayout.setVisibility(View.GONE);
							}
						}
					}
					// scanMatched applies to a single click and is always cleared; returning true
					// stops the list's own expand handling.
					scanMatched = false;
					return true;
				}
			});
			expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
				@Override
				public void onGroupCollapse(int groupPosition) {
					try {
						// On collapse the line's display strings are regenerated from its case
						// quantities and the footer is recounted.
						OrderLine2 item = items.get(groupPosition);
							item.setDisplayQuantity1(UomHelper.getAutoUom(StockTake.this,item.getItemCode(),item.getShelfStockCase(),true));
							item.setDisplayQuantity2(UomHelper.getAutoUom(StockTake.this,item.getItemCode(),item.getQtyLoc1Case(),true));
							item.setDisplayQuantity3(UomHelper.getAutoUom(StockTake.this,item.getItemCode(),item.getQtyLoc2Case(),true));
							item.setDisplayQuantity4(UomHelper.getAutoUom(StockTake.this,item.getItemCode(),item.getQtyLoc3Case(),true));
							item.setDisplayTotalQty(UomHelper.getAutoUom(StockTake.this,item.getItemCode(),item.getQty(), true));
						onListRefreshed();
					} catch (Exception ex) {
						FileLogger.logException("initialize-enableAutoUom", ex, getClass().getSimpleName());
					}
				}
			});
			expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				@Override
				public void onGroupExpand(int groupPosition) {
					// Remembers the expanded row; scan handlers reopen it and keypad handlers find
					// its quantity view by this id.
					expandedGroupIndex = groupPosition;
				}
			});
		} catch (Exception ex) {
			FileLogger.logException("initialize", ex, getClass().getSimpleName());
		}
	}
	
	/**
	 * Checks if all mandatory codes have been stock taken. Returns true if a mandatory item has not been stock taken.
	 */
	public final boolean isMandatoryCheckFailed() {
		boolean isCheckFailed = false;
		try {

			// Either check each mandatory item, or group mandatory items by hierarchy code
			if (RouteConfig.getParamInt326() == 0) {
				for (OrderLine2 item : mainItems) {

					if ("2".equals(item.getItemType()) && item.getAvailable() != 0 && item.getQty() == 0) {
						isCheckFailed = true;
						break;
					}
				}
			} else {
				// Each hierarchy map holds Hierarchycode, the summed StockQty and an OOS value
				// taken from the first line whose OOS status is not -1. Mandatory lines without a
				// hierarchy code are skipped.
				ArrayList<HashMap<String, String>> hierachies = new ArrayList<HashMap<String, String>>();
				for (int index = 0; index < mainItems.size(); index++) {
					OrderLine2 item = mainItems.get(index);
					if ("2".equals(item.getItemType()) && item.getHierarchyCode() != null) {
						if (hierachies.size() != 0) {
							boolean isRecAdd = false;
							for (int j = 0; j < hierachies.size(); j++) {
								if (hierachies.get(j).get("Hierarchycode") != null && hierachies.get(j).get("Hierarchycode").equals(item.getHierarchyCode())) {
									Double dVal = Double.valueOf(hierachies.get(j).get("StockQty")) + item.getQty();
									HashMap<String, String> hierarchy = hierachies.get(j);
									hierarchy.put("StockQty", String.valueOf(dVal));
									hierachies.set(j, hierarchy);
									if (Integer.parseInt(hierachies.get(j).get("OOS")) == -1 && item.getOosStatus() != -1) {
										HashMap<String, String> hashAvail = hierachies.get(j);
										hashAvail.put("OOS", String.valueOf(item.getOosStatus()));
										hierachies.set(j, hierachies.get(j));
									}
									isRecAdd = true;
									break;
								}
							}
							if (!isRecAdd) {
								HashMap<String, String> hashOOS = new HashMap<String, String>();
								hashOOS.put("Hierarchycode", item.getHierarchyCode());
								hashOOS.put("StockQty", String.valueOf(item.getQty()));
								hashOOS.put("OOS", String.valueOf(item.getOosStatus()));
								hierachies.add(hashOOS);
							}
						} else {
							HashMap<String, String> hashOOS = new HashMap<String, String>();
							hashOOS.put("Hierarchycode", item.getHierarchyCode());
							hashOOS.put("StockQty", String.valueOf(item.getQty()));
							hashOOS.put("OOS", String.valueOf(item.getOosStatus()));
							hierachies.add(hashOOS);
						}
					}
				}

				// Check whether all the mandatory hierarchies are stock checked
				for (int i = 0; i < hierachies.size(); i++) {
					// A hierarchy fails when its total is 0 and its OOS value is neither 0 nor 3;
					// H1 with lines of qty 0 and 3 passes, while H2 with two zero lines and OOS -1
					// fails.
					if (Integer.parseInt(hierachies.get(i).get("OOS")) != 0 && Double.valueOf(hierachies.get(i).get("StockQty")) == 0 && Integer.parseInt(hierachies.get(i).get("OOS")) != 3) {
						isCheckFailed = true;
						break;
					}
				}
			}

		} catch (Exception ex) {
			FileLogger.logException("isStockMadatoryCheck", ex, getClass().getSimpleName());
		}
		// After an exception the result found so far is returned, which is false unless a failure
		// was already seen.
		return isCheckFailed;
	}

	/**
	 * Loads categories to be shown in filter.
	 */
	public final void loadCategories() {
		try {
			if (categories != null) {
                categories.clear();
			}
			// Module categories come from the norms repository; the entries below are appended
			// after them and always end with the stock-taken category, which callers reach at size
			// - 1.
			categories = achievementStore.getNormsCategoryByModule("STOCKTAKE");

			// Load sub categories into memory
			achievementStore.loadSubCategoryItems();

			// With no module categories fixed ids are used: MSTCK 3 when the volume flag is 1 and
			// stock-take data exists, or All 2 otherwise, then stock history 4 and mandatory 5
			// when the history flag is 1, then stock taken 1.
			if (categories == null || categories.size() == 0) {
				// Add the MSTCK category when the volume flag is enabled
				if (LocationConfig.getVolumeFlag() == 1) {
					if(achievementStore.hasStockTake()) {
						DbCategoryBase mstckCat = new DbCategoryBase();
						mstckCat.setId(3);
						mstckCat.setCode(getString(R.string.LblText_MSTCK));
						mstckCat.setTitle(getString(R.string.LblText_MSTCK));
						categories.add(mstckCat);
					}

				} else { // For Normal templates
					DbCategoryBase allCat = new DbCategoryBase();
					allCat.setId(2);
					allCat.setCode(getString(R.string.Msg_All));
					allCat.setTitle(getString(R.string.Msg_All));
					categories.add(allCat);
				}
				if(LocationConfig.getStockHistoryFlag()==1){
					DbCategoryBase historyCat = new DbCategoryBase();
					historyCat.setId(4);
					historyCat.setCode(getString(R.string.Msg_StockHistory));
					historyCat.setTitle(getString(R.string.Msg_StockHistory));
					categories.add(historyCat);

					DbCategoryBase mandatoryCat = new DbCategoryBase();
					mandatoryCat.setId(5);
					mandatoryCat.setCode(getString(R.string.Lbl_StockMandatory));
					mandatoryCat.setTitle(getString(R.string.Lbl_StockMandatory));
					categories.add(mandatoryCat);
				}
				DbCategoryBase stockTakenCat = new DbCategoryBase();
				stockTakenCat.setId(1);
				stockTakenCat.setCode("StkTake");
				stockTakenCat.setTitle(getString(R.string.Msg_StockTaken));
				categories.add(stockTakenCat);
			} else {
				// If Volume flag is enabled then vol category is added if there are stock items
				if (LocationConfig.getVolumeFlag() == 1) {
					// Here each new id is findMaxId over the list built so far plus a fixed
					// offset.
					if(achievementStore.hasStockTake()) {
						DbCategoryBase mstckCat = new DbCategoryBase();
						mstckCat.setId(findMaxId(categories) + 4);
						mstckCat.setCode(getString(R.string.LblText_MSTCK));
						mstckCat.setTitle(getString(R.string.LblText_MSTCK));
						categories.add(mstckCat);
					}
				}
				if(LocationConfig.getStockHistoryFlag()==1){
					DbCategoryBase historyCat = new DbCategoryBase();
					historyCat.setId(findMaxId(categories) + 2);
					historyCat.setCode(getString(R.string.Msg_StockHistory));
					historyCat.setTitle(getString(R.string.Msg_StockHistory));
					categories.add(historyCat);

					DbCategoryBase mandatoryCat = new DbCategoryBase();
					mandatoryCat.setId(findMaxId(categories) + 3);
					mandatoryCat.setCode(getString(R.string.Lbl_StockMandatory));
					mandatoryCat.setTitle(getString(R.string.Lbl_StockMandatory));
					categories.add(mandatoryCat);
				}
				DbCategoryBase stockTakenCat = new DbCategoryBase();
				stockTakenCat.setId(findMaxId(categories) + 1);
				stockTakenCat.setCode("StkTake");
				stockTakenCat.setTitle(getString(R.string.Msg_StockTaken));
				categories.add(stockTakenCat);
			}

			// Category codes are gathered into a spinner adapter, then the first filter is
			// selected.
			ArrayAdapter<String> categoriesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			categoriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			for (DbCategoryBase btn : categories) {
				categoriesAdapter.add(btn.getCode());
			}
			selectFirstFilter();
		} catch (Exception ex) {
			FileLogger.logException("loadNormsCategory", ex, getClass().getSimpleName());
		}
	}

	/**
	 * Handles stock take for a specific item when using expandable list view.
	 */
	public class StockTakeAdapter extends BaseExpandableAdapter {

		/**
		 * Initializes a new instance of the StockTakeAdapter class.
		 * 
		 * @param mainItems
		 *            List of items to show
		 */
		public StockTakeAdapter(ArrayList<OrderLine2> mainItems) {
			// Group count is fixed at construction with one child per group; assigning the outer
			// items field makes the keypad handlers work on this adapter's list.
			super(mainItems.size(),1);
			items = mainItems;
		}

		/**
		 * @param groupPosition
		 *            Position of the group
		 * @param childPosition
		 *            Position of the child within the group
		 */
		@Override
		public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, final ViewGroup parent) {
			View childView = null;
			try {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				// The child row is inflated fresh on every call instead of reusing convertView.
				childView = inflater.inflate(R.layout.stocktake_list_child, null);

				if (childView != null) {
					// Building the child row also sets the keypad target and scrolls to it.
					keypadGroupIndex = groupPosition;
					expandableList.smoothScrollToPosition(groupPosition);
					OrderLine2 lineDetail = items.get(groupPosition);

					TextView tvShelfTitle = (TextView) childView.findViewById(R.id.tvShelf);
					TextView tvBackTitle = (TextView) childView.findViewById(R.id.tvBack);
					TextView tvStoreTitle = (TextView) childView.findViewById(R.id.tvStore);
					TextView tvEndCapTitle = (TextView) childView.findViewById(R.id.tvEndCap);

					TextView tvQtyShelf = (TextView) childView.findViewById(R.id.tvShelfValue);
					TextView tvQtyDb = (TextView) childView.findViewById(R.id.tvBackValue);
					TextView tvQtySr = (TextView) childView.findViewById(R.id.tvStoreValue);
					TextView tvQtyEndcap = (TextView) childView.findViewById(R.id.tvEndCapValue);

					// Custom location titles replace the layout's titles only when at least four
					// names were loaded.
					if (locationNames != null && locationNames.size() >= 4) {
						tvShelfTitle.setText(locationNames.get(0));
						tvBackTitle.setText(locationNames.get(1));
						tvStoreTitle.setText(locationNames.get(2));
						tvEndCapTitle.setText(locationNames.get(3));
					}
					tvQtyShelf.setText(lineDetail.getDisplayQuantity1());
					tvQtyDb.setText(lineDetail.getDisplayQuantity2());
					tvQtySr.setText(lineDetail.getDisplayQuantity3());
					tvQtyEndcap.setText(lineDetail.getDisplayQuantity4());

					// The four view ids are stored for the keypad handlers, which look the
					// TextViews up by id.
					shelfViewId = tvQtyShelf.getId();
					backViewId = tvQtyDb.getId();
					storeViewId = tvQtySr.getId();
					endCapViewId = tvQtyEndcap.getId();

                    items.set(keypadGroupIndex, lineDetail);
                    updateMainStockDetails(lineDetail);

					// On the first build currentViewId is still -1, so the keypad is filled for
					// the current mode.
					if (currentViewId == -1)
						updateKeypadForMode();
				}
			} catch (Exception ex) {
				FileLogger.logException("getChildView", ex, StockTakeAdapter.class.getSimpleName());
			}
			return childView;
		}

		/**
		 * @param groupPosition
		 *            Position of the group
		 * @param isExpanded
		 *            Whether the group is expanded
		 */
		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
			GroupViewHolder holder;
			try {
				// Views are found once per inflated row and cached in the tag; reused rows read
				// them back from it.
				if (convertView == null) {
					holder = new GroupViewHolder();

					LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.stocktake_list_main, null);
					holder.itemText = (TextView) convertView.findViewById(R.id.tvItemVal);
					holder.uomText = (TextView) convertView.findViewById(R.id.tvUomVal);
					holder.qtyText = (TextView) convertView.findViewById(R.id.tvQtyVal);
					holder.codeText = (TextView) convertView.findViewById(R.id.tvItemCode);
					holder.indicator = (ImageView) convertView.findViewById(R.id.imgIndicator);
					holder.firstRow = (LinearLayout) convertView.findViewById(R.id.linStockTakeList);
					holder.secondRow = (LinearLayout) convertView.findViewById(R.id.linStockTakeList2);
					holder.separator = (LinearLayout) convertView.findViewById(R.id.linBasePackSeparator);

					convertView.setTag(holder);
				} else {
					holder = (GroupViewHolder) convertView.getTag();
				}
				if (holder != null) {
					OrderLine2 data = items.get(groupPosition);
					// Description mode 1 shows the item number, any other value the item code.
					if (LocationConfig.getDescriptionMode() == 1)
						holder.codeText.setText(data.getItemNumber());
					else
						holder.codeText.setText(data.getItemCode());
					holder.itemText.setText(data.getLocalDescription());
					holder.uomText.setText(data.getUomLabel());
					// The quantity view takes the group position as its id so keypad handlers can
					// reach it through expandedGroupIndex.
					holder.qtyText.setId(groupPosition);
					// Lines with a positive quantity get their total display rebuilt by
					// getAutoUom, loading the UOM list first if it is empty.
					if (data.getQty()>0) {
						if (data.getUomList() == null || data.getUomList().size() == 0)
							data.setUomList(UomHelper.getItemUoms(StockTake.this, data.getItemCode(), true));
						data.setDisplayTotalQty(UomHelper.getAutoUom(StockTake.this, data.getItemCode(), data.getQty(), true));
					}

					holder.qtyText.setText(data.getDisplayTotalQty());
					setStockTakenIndicator(holder, data);

					// Expanded rows get the expanded background and an icon chosen from
					// availability, overriding setStockTakenIndicator: 0 OOS, 1 or 2 available, -1
					// not taken, and 3 downloaded with an OOS variant when quantity is 0.
					if (isExpanded) {
						if (holder.firstRow != null) {
							if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE && AppSettings.forceScreenSize != 34) {
								holder.firstRow.setBackgroundResource(R.drawable.lstrow_main_expanded_row1_large);
								holder.secondRow.setBackgroundResource(R.drawable.lstrow_main_expanded_row1_large);
							} else {
								holder.firstRow.setBackgroundResource(R.drawable.lstrow_main_expanded_row1);
								holder.secondRow.setBackgroundResource(R.drawable.lstrow_main_expanded_row1);
							}
						}
						int avail = data.getAvailable();
						if (holder.indicator != null) {
							if (avail == 0)
								holder.indicator.setImageDrawable(getResources().getDrawable(R.drawable.lv_oos));
							else if (avail == 2)
								holder.indicator.setImageDrawable(getResources().getDrawable(R.drawable.lv_available));
							else if (avail == -1)
								holder.indicator.setImageDrawable(getResources().getDrawable(R.drawable.lv_stocknottaken));
							else if (avail == 1)
								holder.indicator.setImageDrawable(getResources().getDrawable(R.drawable.lv_available));
							else if (avail == 3) {
								if (data.getQty() == 0) {
									holder.indicator.setImageDrawable(getResources().getDrawable(R.drawable.oos_download));
								} else {
									holder.indicator.setImageDrawable(getResources().getDrawable(R.drawable.downloaded));
								}
							}
						}
					}

					// When the selected filter name is "red lines", ignoring case and outer
					// spaces, all four texts turn red; otherwise the line's comma-separated color
					// codes are parsed, or the filter code when the line has none, and a result of
					// 0 leaves the colors unchanged.
					boolean coloredItem = false;
					if (selectedFilterName.toLowerCase().trim().equals("red lines"))
						coloredItem = true;
					if (selectedFilterName.toLowerCase().trim().equals("red lines")) {
						holder.codeText.setTextColor(Color.RED);
						holder.itemText.setTextColor(Color.RED);
						holder.uomText.setTextColor(Color.RED);
						holder.qtyText.setTextColor(Color.RED);
					} else if (!coloredItem) {
						int textColor = 0;
						if (data.getColorCodes() != null && data.getColorCodes().length() > 0 && data.getColorCodes().contains(",")) {
							String[] colorCodes = data.getColorCodes().split(",");
							textColor = AppUtils.parseColor(colorCodes);
						} else {

							String[] colorCodes = new String[1];
							colorCodes[0] = selectedFilterCode;
							textColor = AppUtils.parseColor(colorCodes);
						}
						if (textColor != 0) {
							holder.codeText.setTextColor(textColor);
							holder.itemText.setTextColor(textColor);
							holder.uomText.setTextColor(textColor);
							holder.qtyText.setTextColor(textColor);
						}
					}

					// The separator compares the hierarchy code with the previous row; row 0
					// compares with itself and gets the same-group color, and a null code on
					// either row leaves the separator unchanged.
					int prevPos = 0;
					if (groupPosition > 0)
						prevPos = groupPosition - 1;
					else
						prevPos = 0;
					if (items.get(prevPos).getHierarchyCode() != null && data.getHierarchyCode() != null) {
						if (data.getHierarchyCode().equals(items.get(prevPos).getHierarchyCode()))
							holder.separator.setBackgroundColor(getResources().getColor(R.color.color_lin_seperator));
						else
							holder.separator.setBackgroundColor(getResources().getColor(R.color.color_lin_basepack_seperator));
					}
				}
			} catch (Exception ex) {
				FileLogger.logException("getGroupView", ex, StockTakeAdapter.class.getSimpleName());
			}
			return convertView;
		}

		/**
		 * Changes the order indicator based on whether stock has been taken and updates the row background based on screen size.
		 * 
		 * @param holder
		 *            View holder of the item
		 * @param data
		 *            Order line associated with the row being checked
		 */
		public final void setStockTakenIndicator(GroupViewHolder holder, OrderLine2 data) {
			try {
				int avail = data.getAvailable();
				double qty = data.getQty();
				// !(qty >= 0) catches NaN as well as negative quantities; those, and availability
				// -1, get the not-taken icon and the plain background.
				if (!(qty >= 0) || avail == -1) {
					if (holder.indicator != null)
						holder.indicator.setImageDrawable(getResources().getDrawable(R.drawable.lv_stocknottaken));

					if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE && AppSettings.forceScreenSize != 34) {
						holder.firstRow.setBackgroundResource(R.drawable.lstrow_row1_large);
						holder.secondRow.setBackgroundResource(R.drawable.lstrow_row1_large);
					} else {
						holder.firstRow.setBackgroundResource(R.drawable.lstrow_row1);
						holder.secondRow.setBackgroundResource(R.drawable.lstrow_row1);
					}
				} else {
					// Other lines get the quantity background; OOS and downloaded codes then pick
					// their icons, and downloaded lines go back to the plain background.
					if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE && AppSettings.forceScreenSize != 34) {
						holder.firstRow.setBackgroundResource(R.drawable.lstrow_qty_row1_large);
						holder.secondRow.setBackgroundResource(R.drawable.lstrow_qty_row1_large);
					} else {
						holder.firstRow.setBackgroundResource(R.drawable.lstrow_qty_row1);
						holder.secondRow.setBackgroundResource(R.drawable.lstrow_qty_row1);
					}
					if (holder.indicator != null) {
						if (avail == 0) {
							holder.indicator.setImageDrawable(getResources().getDrawable(R.drawable.lv_oos));
						} else if (avail == 3) {
							holder.firstRow.setBackgroundResource(R.drawable.lstrow_row1);
							holder.secondRow.setBackgroundResource(R.drawable.lstrow_row1);
							if (qty == 0) {
								holder.indicator.setImageDrawable(getResources().getDrawable(R.drawable.oos_download));
							} else {
								holder.indicator.setImageDrawable(getResources().getDrawable(R.drawable.downloaded));
							}
						} else {
							holder.indicator.setImageDrawable(getResources().getDrawable(R.drawable.lv_available));
						}
					}
				}
			} catch (Exception ex) {
				FileLogger.logException("setStockTakenIndicator", ex, StockTakeAdapter.class.getSimpleName());
			}
		}
	}

	/**
	 * Caches the views of a group row in the expandable list.
	 */
	public class GroupViewHolder {
		/**
		 * Filled once when a group row is inflated and read back from the row's tag in
		 * getGroupView.
		 */
		public TextView codeText;
		public TextView itemText;
		public TextView uomText;
		public TextView qtyText;
		public ImageView indicator;
		public LinearLayout firstRow;
		public LinearLayout secondRow;
		public LinearLayout separator;
	}
}
