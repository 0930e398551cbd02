/*
 * Runs a load transfer screen as four tabs (off load, add on, damages, van spoils), each a
 * LoadTransfer activity started with a TransactionType extra of 2, 3, 4 or 12, and keeps the
 * selected tab's type in transactionType. Entered rows are read from public static lists, and
 * batch rows for warehouse stock are loaded into batchDetailList on creation. Done (button or
 * right-to-left swipe) runs checkMaxLoadLimit, then saveData, which checks batch totals per list
 * and asks before committing. After a commit, Done only leaves once btnPrint has printed a report.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteConfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.Toast;

import app.report.LoadTransferReport;
import app.report.LoadTransferStore;
import app.report.LoadTransferText;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.printing.PrintAdapter;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

@SuppressWarnings("deprecation")
public class LoadTransferMain extends TabActivity implements OnGestureListener {
	/**
	 * Rows are maps keyed by strings; the keys read here are "EnteredQty", "ItemNumber",
	 * "ItemCode", and for add-on rows a weight, volume or price column. Being static, the lists
	 * outlive any one instance of this activity.
	 */
	public static ArrayList<HashMap<String, String>> offLoadList = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> addOnList = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> damagesList = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> vanSpoilsList = new ArrayList<HashMap<String, String>>();

	/**
	 * Each row holds ItemNumber, TransactionTypeCode, Availability, BatchCode and EnteredQty as
	 * strings. isBatchQuantitiesAdjusted sums EnteredQty over rows matching both the item and the
	 * load type.
	 */
	public static ArrayList<HashMap<String, String>> batchDetailList = new ArrayList<HashMap<String, String>>();

	public TabHost tabHost;

	public LoadTransferStore database;

	public GestureDetector gestureDetector;

	/**
	 * Passed to database.commitTransfer when the save dialog is confirmed.
	 */
	public byte pendingType;
	public int pendingCount;
	/**
	 * Always one of 2, 3, 4 or 12, matching the tab's TransactionType extra. It starts at 2
	 * because tab 0 is off load, and it is forwarded to the batch code screen.
	 */
	public int transactionType;

	/**
	 * printed is set only after btnPrint completes without an exception. isSaved stays true until
	 * a commit, then turns false, switching btnDone from the save path to the print-before-leaving
	 * path.
	 */
	public boolean printed = false;
	public boolean isSaved = true;
	/**
	 * Set only when the opening load plus the add-on amount exceeds the route limit, and carried
	 * onto the printed report.
	 */
	public double overLoadAmount;
	public Menu optionsMenu;

	/**
	 * Static selection shared across instances; an empty selectedItemNumber means no item is
	 * chosen, and btnBatchCode then shows a toast instead of opening the batch screen.
	 */
	public static String selectedItemNumber = "";
	public static String selectedBatchCode = "";
	public static String selectedItemCode = "";
	public static String selectedItemDescription = "";

	/**
	 * Opens the batch code screen for the selected item, passing the current tab's transaction
	 * type so batches are entered against that type.
	 */
	public void btnBatchCode(View v) {
		try {
			if (selectedItemNumber.equals(""))
				Toast.makeText(this, R.string.Msg_SelectItem, Toast.LENGTH_SHORT).show();
			else {
				Intent intentBatchCode = new Intent(this, LTItemBatchCodes.class);
				intentBatchCode.putExtra(LTItemBatchCodes.EXTRA_TRANSACTION_TYPE, transactionType);
				intentBatchCode.putExtra(LTItemBatchCodes.EXTRA_ITEM_NUMBER, selectedItemNumber);
				intentBatchCode.putExtra(LTItemBatchCodes.EXTRA_BATCH_CODE, selectedBatchCode);
				intentBatchCode.putExtra("ItemCode", selectedItemCode);
				intentBatchCode.putExtra("ItemDescription", selectedItemDescription);
				CommonMethodsV2.launchPendingIntent(this, intentBatchCode, 0);
			}

		} catch (Exception ex) {
			FileLogger.logException("btnBatchCode", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Before any commit: with some positive quantity it starts the limit check and save flow,
	 * otherwise it just closes. After a commit it closes only if printed is true, else it asks for
	 * a print.
	 */
	public void btnDone(View v) {
		try {
			if (isSaved) {
				if (hasEnteredQuantities())
					checkMaxLoadLimit();
				else
					finish();
			} else {
				if (printed)
					finish();
				else
					Toast.makeText(this, getString(R.string.Msg_LoadTransfer_Print), Toast.LENGTH_LONG).show();
			}
		} catch (Exception ex) {
			FileLogger.logException("btnDone", ex, this.getClass().getSimpleName());
		}
	}

	public void btnPrint(View v) {
		try {
			String report;
			// The text layout is used for the listed distributor codes; every other code gets
			// LoadTransferReport. Both receive the same limit, overload and van stock values.
			if (LocationConfig.getDistributorCode().equals("RSDN") || LocationConfig.getDistributorCode().equals("07") || LocationConfig.getDistributorCode().equals("14") || LocationConfig.getDistributorCode().equals("01") || LocationConfig.getDistributorCode().equals("19") || LocationConfig.getDistributorCode().equals("17") || LocationConfig.getDistributorCode().equals("AFIA")) {
				LoadTransferText objReportText = new LoadTransferText();
				objReportText.setMaxLoad(RouteConfig.getMaxLoadLimit()); //loadLimit
				objReportText.setOverLimit(overLoadAmount); // addOnLoadAmount
				objReportText.setDamagesValue(DbCommon.getVanStockValuation(this, false)); // opening load
				report = objReportText.getReportText();
			} else {
				LoadTransferReport reportCaller = new LoadTransferReport();
				reportCaller.setMaxLoad(RouteConfig.getMaxLoadLimit()); //loadLimit
				reportCaller.setLoadExceeded(overLoadAmount); // addOnLoadAmount
				reportCaller.setDamages(DbCommon.getVanStockValuation(this, false)); // opening load
				report = reportCaller.getReportText();
			}

			// The report is written to a file before printing, so that file is produced even if
			// the printer call then throws.
			AppUtils.writeToFile(report, "LoadTransfer.txt");
			PrintAdapter printAdapter = new PrintAdapter(this);
			printAdapter.printReport(report, "", "", "");

			// Reached only when printReport returns normally; an exception skips this, and Done
			// keeps asking for a print.
			printed = true;
		} catch (Exception ex) {
			FileLogger.logException("btnPrint", ex, this.getClass().getSimpleName());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The event goes through the normal view dispatch first so tabs and widgets still react.
		// The gesture detector's result is what gets returned, which lets swipes register over
		// child views.
		super.dispatchTouchEvent(event);
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Each list adds 1 if it has at least one positive quantity, so the total is 0 to 4. Any total
	 * above 0 means something was entered; an exception yields false.
	 */
	public final boolean hasEnteredQuantities() {
		try {
			int enteredLoadQty = 0;
			enteredLoadQty += hasEnteredQuantity(offLoadList);
			enteredLoadQty += hasEnteredQuantity(addOnList);
			enteredLoadQty += hasEnteredQuantity(damagesList);
			enteredLoadQty += hasEnteredQuantity(vanSpoilsList);
			return enteredLoadQty > 0;
		} catch (Exception ex) {
			FileLogger.logException("checkValueExists", ex, this.getClass().getSimpleName());
		}
		return false;
	}


	/**
	 * Sums EnteredQty times the column chosen by the load limit type (0 price, 1 weight, 2
	 * volume), giving the add-on load in the same measure as the limit. Example: rows of 3 at 12.5
	 * and 2 at 10 give 37.5 + 20 = 57.5.
	 */
	public final double getAddOnLoadQuantity() {
		double addOnLoadQty = 0.0;
		try {
			String priceFieldName = "";
			switch (LocationConfig.getLoadLimitType()) {
				case 0:
					priceFieldName = "DefaultDebitPrice";
					break;
				case 1:
					priceFieldName = "Weight";
					break;
				case 2:
					priceFieldName = "Volume";
					break;
			}
			for (int i = 0; i < addOnList.size(); i++) {
				HashMap<String, String> itemRow = addOnList.get(i);
				double qty = AppUtils.convertStringToDouble(itemRow.get("EnteredQty"));
				double price = AppUtils.convertStringToDouble(itemRow.get(priceFieldName));
				addOnLoadQty += (qty * price);
			}
		} catch (Exception ex) {
			FileLogger.logException("getAddOnLoadQty", ex, this.getClass().getSimpleName());
		}
		return addOnLoadQty;
	}

	/**
	 * Returns 1 at the first row whose EnteredQty is above zero, and 0 otherwise, so zero and
	 * negative entries count as not entered.
	 */
	public final int hasEnteredQuantity(ArrayList<HashMap<String, String>> loadList) {
		try {
			for (int i = 0; i < loadList.size(); i++) {
				if (AppUtils.convertStringToDouble(loadList.get(i).get("EnteredQty")) > 0)
					return 1;
			}
		} catch (Exception ex) {
			FileLogger.logException("getQtyCount", ex, this.getClass().getSimpleName());
		}
		return 0;
	}

	public void hideFooter() {
		LinearLayout footer = (LinearLayout) findViewById(R.id.linFooter1);
		footer.setVisibility(View.GONE);
		tabHost.invalidate();

	}

	/**
	 * Despite its name, returns true when a problem is found. For each row with a nonzero
	 * EnteredQty whose item has batch codes, the batch rows of this load type must exist and sum
	 * exactly to the entered quantity. Example: entered 10 with batch rows 6 and 4 passes; 6 and 3
	 * give 9, so a toast names the item and type and true is returned. It stops at the first
	 * failing item; an exception yields false.
	 */
	public final boolean isBatchQuantitiesAdjusted(ArrayList<HashMap<String, String>> loadList, byte itemLoadTypeCode, String itemLoadTypeName) {
		try {
			for (int i = 0; i < loadList.size(); i++) {
				HashMap<String, String> itemCol = loadList.get(i);
				if (AppUtils.convertStringToDouble(itemCol.get("EnteredQty")) != 0) {
					int itemNumber = AppUtils.convertStringToInteger(itemCol.get("ItemNumber"));
					String itemCode = itemCol.get("ItemCode");
					double enteredQuantity = AppUtils.convertStringToDouble(itemCol.get("EnteredQty"));
					// Items without batch codes skip the check entirely.
					if (database.isBatchCodeExists(itemNumber) != 0) {
						double totalItemQuantity = 0.0;
						boolean batchCodeDetailsFound = false;
						for (int j = 0; j < batchDetailList.size(); j++) {
							HashMap<String, String> batchCol = batchDetailList.get(j);
							// Rows as loaded by loadItemBatchDetails carry type "0", so none of
							// them match 2, 3, 4 or 12 while they still have that value.
							if (AppUtils.convertStringToInteger(batchCol.get("TransactionTypeCode")) == itemLoadTypeCode)
								if (AppUtils.convertStringToInteger(batchCol.get("ItemNumber")) == itemNumber) {
									totalItemQuantity += AppUtils.convertStringToDouble(batchCol.get("EnteredQty"));
									batchCodeDetailsFound = true;
								}
						}

						if (!batchCodeDetailsFound) {
							Toast.makeText(this, getString(R.string.Msg_LoadTransfer_Batch1) + " " + itemCode + getString(R.string.Msg_LoadTransfer_Batch2) + " " + itemLoadTypeName + getString(R.string.Msg_LoadTransfer_Batch3), Toast.LENGTH_LONG).show();
							return true;
						} else {
							if (enteredQuantity != totalItemQuantity) {
								Toast.makeText(this, getString(R.string.Msg_LoadTransfer_Batch1) + " " + itemCode + getString(R.string.Msg_LoadTransfer_Batch2) + " " + itemLoadTypeName + getString(R.string.Msg_LoadTransfer_Batch3), Toast.LENGTH_LONG).show();
								return true;
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			FileLogger.logException("isItemBatchQuantitiesAdjusted", ex, this.getClass().getSimpleName());
		}
		return false;
	}

	/**
	 * Appends one row per warehouse batch record, with type, availability and quantity all set to
	 * "0". It does not clear the list itself, so callers clear it first to avoid duplicates. A
	 * null cursor adds nothing.
	 */
	public final void loadItemBatchDetails() {
		try {
			Cursor itemDetails = database.getWarehouseStockBatchCodes();
			if (itemDetails != null) {

				// Loop all item details.
				if (itemDetails.moveToFirst()) {
					do {
						HashMap<String, String> itemDetailsMap = new HashMap<String, String>();
						itemDetailsMap.put("ItemNumber", itemDetails.getString(itemDetails.getColumnIndex("ItemNumber")));
						itemDetailsMap.put("TransactionTypeCode", "0");
						itemDetailsMap.put("Availability", "0");
						itemDetailsMap.put("BatchCode", itemDetails.getString(itemDetails.getColumnIndex("BatchCode")));
						itemDetailsMap.put("EnteredQty", "0");
						batchDetailList.add(itemDetailsMap);
					} while (itemDetails.moveToNext());
				}
				// The cursor is closed only on the non-exception path.
				itemDetails.close();
			}
		} catch (Exception ex) {
			FileLogger.logException("loadItemBatchDetails", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * When the current tab is a LoadTransfer, a true result from closeOpenPanel means a panel was
	 * closed, so the footer comes back; false closes the screen. With any other current activity,
	 * back does nothing.
	 */
	@Override
	public void onBackPressed() {
		Activity activity = this.getCurrentActivity();
		if (activity instanceof LoadTransfer) {
			boolean result = ((LoadTransfer) activity).closeOpenPanel();
			if (result)
				this.showFooter();
			else
				finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Language settings are reapplied after the change, and a stored options menu, if any, is
		// closed and emptied.
		AppUtils.setLanguage(this);
		if (optionsMenu != null) {
			optionsMenu.close();
			optionsMenu.clear();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.load_transfer_mainlayout);

		// Created before the tabs and used later by the batch checks, the batch load and the
		// commit.
		database = new LoadTransferStore(this);

		Resources tabResources = getResources();
		tabHost = getTabHost();

		// OFFLOAD
		Intent offLoadIntent = new Intent(this, LoadTransfer.class);
		// Each tab gets its own intent whose only difference is the TransactionType extra. The tab
		// tag is the localized title, which onTabChanged compares against, so tag and comparison
		// must use the same string.
		offLoadIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		offLoadIntent.putExtra("TransactionType", 2);
		offLoadIntent.setClass(this, LoadTransfer.class);
		TabSpec offLoadTab = tabHost.newTabSpec(getString(R.string.TitleText_OffLoad)).setIndicator(getString(R.string.TitleText_OffLoad), tabResources.getDrawable(R.drawable.tab_icon_order)).setContent(offLoadIntent);
		tabHost.addTab(offLoadTab);

		// ADDON
		Intent addOnIntent = new Intent(this, LoadTransfer.class);
		addOnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		addOnIntent.putExtra("TransactionType", 3);
		addOnIntent.setClass(this, LoadTransfer.class);
		TabSpec addOnTab = tabHost.newTabSpec(getString(R.string.TitleText_AddOn)).setIndicator(getString(R.string.TitleText_AddOn), tabResources.getDrawable(R.drawable.tab_icon_collections)).setContent(addOnIntent);
		tabHost.addTab(addOnTab);

		// DAMAGES
		Intent damagesIntent = new Intent(this, LoadTransfer.class);
		damagesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		damagesIntent.putExtra("TransactionType", 4);
		damagesIntent.setClass(this, LoadTransfer.class);
		TabSpec damagesTab = tabHost.newTabSpec(getString(R.string.TitleText_Damages)).setIndicator(getString(R.string.TitleText_Damages), tabResources.getDrawable(R.drawable.tab_icon_returns)).setContent(damagesIntent);
		tabHost.addTab(damagesTab);

		// VAN SPOILS
		Intent vanSpoilsIntent = new Intent(this, LoadTransfer.class);
		vanSpoilsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		vanSpoilsIntent.putExtra("TransactionType", 12);
		vanSpoilsIntent.setClass(this, LoadTransfer.class);
		TabSpec vanSpoilsTab = tabHost.newTabSpec(getString(R.string.TitleText_VanSpoils)).setIndicator(getString(R.string.TitleText_VanSpoils), tabResources.getDrawable(R.drawable.tab_icon_returns)).setContent(vanSpoilsIntent);
		tabHost.addTab(vanSpoilsTab);

		tabHost.setCurrentTab(0);
		transactionType = 2;

		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Any open panel in the current tab's activity is closed and the footer restored
				// before transactionType is updated from the tab tag.
				Activity activity = LoadTransferMain.this.getCurrentActivity();
				if (activity instanceof LoadTransfer) {
					((LoadTransfer) activity).closeOpenPanel();
					showFooter();
				}
				if (tabId.equals(getString(R.string.TitleText_OffLoad)))
					transactionType = 2;
				else if (tabId.equals(getString(R.string.TitleText_AddOn)))
					transactionType = 3;
				else if (tabId.equals(getString(R.string.TitleText_Damages)))
					transactionType = 4;
				else if (tabId.equals(getString(R.string.TitleText_VanSpoils))) {
					transactionType = 12;
				}
			}

		});

		// Starts fullscreen, matching the state onToggleStatusbar returns to after its delay.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		gestureDetector = new GestureDetector(this);
		// Because batchDetailList is static, rows from an earlier instance would otherwise stay
		// and be counted twice in the batch sums.
		batchDetailList.clear();

		loadItemBatchDetails();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * The names are swapped: diffY holds horizontal travel and diffX vertical travel. A horizontal
	 * swipe needs under 250 vertical travel, an X velocity of at least 200 and at least 120
	 * horizontal travel. Example: 150 right, 30 down at velocity 400 closes the screen. Vertical
	 * swipes are consumed without action.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try {

			float diffY = e2.getX() - e1.getX();
			float diffX = e1.getY() - e2.getY();
			// left or right swipe

			if (Math.abs(diffX) < 250 && Math.abs(velocityX) >= 200 && Math.abs(diffY) >= 120) {
				if (diffY > 0)
					finish(); // left to right swipe
				else
					btnDone(null); // right to left swipe
				return true;
			}
			// up or down swipe
			else if (Math.abs(diffY) < 250 && Math.abs(velocityY) >= 200 && Math.abs(diffX) >= 120) {
				return true;
			}
		} catch (Exception ex) {
			FileLogger.logException("onFling", ex, this.getClass().getSimpleName());
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Shows the status bar, then hides it again after STATUS_BAR_HIDE_DELAY by restoring the
	 * fullscreen flags.
	 */
	public void onToggleStatusbar(View view) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}, AppConstants.STATUS_BAR_HIDE_DELAY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		//For swipe gestures
		gestureDetector.onTouchEvent(e);
		// Always consumes the event after passing it to the gesture detector.
		return true;
	}

	/**
	 * The opening load comes from the van stock valuation, and the add-on amount from
	 * getAddOnLoadQuantity, measured as set by the load limit type.
	 */
	public final void checkMaxLoadLimit() {
		try {
			double maxLoadLimit = RouteConfig.getMaxLoadLimit();
			double openingLoad = DbCommon.getVanStockValuation(this, false);
			double addOnLoadAmount = getAddOnLoadQuantity();
			double nAmount = openingLoad + addOnLoadAmount;
			// Example: an opening load of 800 plus an add-on of 300 against a limit of 1000 gives
			// an overLoadAmount of 200. Only this branch sets overLoadAmount, and btnPrint reads
			// it. When the total is within the limit, the overload dialog is skipped and saveData runs.
			if (nAmount > maxLoadLimit) {
				overLoadAmount = nAmount - maxLoadLimit;
				// The dialog cannot be cancelled by tapping outside. Yes disables its own button
				// to block a second save, then runs saveData. No just dismisses, leaving the
				// screen open with overLoadAmount already set.
				new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setCancelable(false)
						.setTitle(getString(R.string.TitleText_StockCheck))
						.setMessage(getString(R.string.Msg_AddOn_Check) + "\r\n" + getString(R.string.Msg_AddOn_proceed))
						.setPositiveButton(getString(R.string.Msg_Yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton)
									{
										FileLogger.writeLog("Maximum load limit check - Yes clicked",getClass().getSimpleName(), 3,"NAV");
										((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
										saveData();
									}
								}
						)
						.setNegativeButton(getString(R.string.Msg_No), null)
						.show();
			} else {
				saveData();
			}
		} catch (Exception ex) {
			FileLogger.logException("maxLoadLimitCheck", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Batch totals are checked in order: add on, off load, damages, van spoils. The first failing
	 * list closes the screen without showing the save dialog. Only when all four pass does the
	 * confirmation appear.
	 */
	public final void saveData() {
		try {
			boolean isQuantitiesAdjusted;
			isQuantitiesAdjusted = isBatchQuantitiesAdjusted(addOnList, (byte) 3, " Add On ");
			if (isQuantitiesAdjusted) {
				finish();
				return;
			}

			isQuantitiesAdjusted = isBatchQuantitiesAdjusted(offLoadList, (byte) 2, " Off Load ");
			if (isQuantitiesAdjusted) {
				finish();
				return;
			}

			isQuantitiesAdjusted = isBatchQuantitiesAdjusted(damagesList, (byte) 4, " Damages ");
			if (isQuantitiesAdjusted) {
				finish();
				return;
			}

			isQuantitiesAdjusted = isBatchQuantitiesAdjusted(vanSpoilsList, (byte) 12, " Van Spoils ");
			if (isQuantitiesAdjusted) {
				finish();
				return;
			}


			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setCancelable(false)
					.setTitle(getString(R.string.TitleText_AddItem))
					.setMessage(getString(R.string.Msg_SaveChangesConfirmation))
					.setPositiveButton(getString(R.string.Msg_Yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									FileLogger.writeLog("save data - Yes clicked",getClass().getSimpleName(), 3,"NAV");
									((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
									// Commits the transfer and clears isSaved, so from now on Done
									// closes the screen only after a print. No closes the screen
									// without committing.
									database.commitTransfer(pendingCount, pendingType);
									isSaved = false;

								}
							}
					)
					.setNegativeButton(getString(R.string.Msg_No),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									FileLogger.writeLog("save data - No clicked",getClass().getSimpleName(), 3,"NAV");
									((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
									finish();
								}
							}
					)
					.show();
		} catch (Exception ex) {
			FileLogger.logException("saveData", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Counterpart of hideFooter; the tab host is invalidated so the change is redrawn.
	 */
	public void showFooter() {
		LinearLayout footer = (LinearLayout) findViewById(R.id.linFooter1);
		footer.setVisibility(View.VISIBLE);
		tabHost.invalidate();
	}

}
