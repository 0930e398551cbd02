/*
 * Loads the premium items for one transaction type from the database on a worker thread, shows
 * them in an expandable list, and lets the user set quantities with the inherited keypad before
 * copying them into another screen's order list. Before launch a caller fills previousLines, which
 * loadPremiumData reads to pre-fill quantities and to drop lines whose status flag is 1. Every
 * loaded item is kept in the static orderLines. filterData builds a GroupAdapter from the category
 * and search filters, and that adapter repoints the static groupLines at the shown list. Keypad
 * handlers edit groupLines by selectedIndex and then copy the line back into orderLines by item
 * number. saveData then writes lines with a quantity into OrderTakingV2.orderLines or
 * InvoiceSales.orderItems, chosen by transactionType, and removes lines whose quantity is zero.
 */
package com.evdenor.xnapppresales.forms;

import app.data.DbCommon;
import app.data.LocationConfig;
import app.model.OrderModels;
import app.ui.BaseExpandableAdapter;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.Flags;
import app.util.UomHelper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSales;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Fields used here but not declared here (keypadLayout, footerToolbar, headerToolbar,
 * pendingReset, keypadValue) and calls such as setKeypadText and setupToolbars come from the
 * CustomKeypad superclass chain.
 */
public class PremiumOrder extends CustomKeypad {

	/**
	 * orderLines holds every loaded item. groupLines is whatever list the current GroupAdapter was
	 * built from: either orderLines itself, when nothing is filtered, or a filtered copy.
	 * Positions used by the keypad handlers always index groupLines.
	 */
	public static ArrayList<OrderModels.OrderLine2> orderLines, groupLines;
	/**
	 * Set in onGroupSelected to the list's first visible position, moved by one when the up or
	 * down keypad key started the selection. The back key collapses this group.
	 */
	public static int visibleGroupIndex = -1;
	// lines already on the order, checked while the premium items are loaded
	public static ArrayList<OrderModels.OrderLine2> previousLines = new ArrayList<>();
	/**
	 * Becomes true when any loaded item matches a previous line whose status flag is not 1. The
	 * first display then switches to the Order Taken filter (code 6).
	 */
	public boolean promoRequired = false;
	public TextView categoryLabel;
	/**
	 * unitIndex selects both an entry in the current line's UOM list and a slot in its
	 * slash-separated display quantity. transactionType comes from the intent: the default level
	 * routes saves to OrderTakingV2 and 2 routes them to InvoiceSales.
	 */
	public int unitIndex = 0, transactionType = 0;
	/**
	 * selectedIndex and selectedGroup both hold the opened row's position in groupLines.
	 * expandedGroup is -1 while no group is expanded.
	 */
	public int selectedIndex = -1, selectedGroup = 0, expandedGroup = -1;
	public ExpandableListView expandableList;
	public GroupAdapter groupAdapter;
	/**
	 * keypadChanged is set on selection, on a unit change and on plus or minus, and is cleared
	 * once onValueChanged writes a slot. The moving flags are set by the up and down keys and
	 * cleared by onGroupSelected after it reads them.
	 */
	public boolean keypadChanged = false, movingDown = false, movingUp = false;
	public ProgressDialog progressDialog;
	/**
	 * Worker threads post their UI work through this handler. It is created during construction,
	 * so it is bound to the thread that built the activity.
	 */
	public Handler uiHandler = new Handler();
	/**
	 * An empty string means no text filter. Any other value is split into keywords by
	 * matchesWildCard.
	 */
	public CharSequence searchText = "";
	public ArrayList<DbCategoryBase> itemTypeCategories;
	/**
	 * Both "0" and the localized All string mean no category filter. Any other value is an item
	 * type code as text, and "6" selects lines that already have a quantity.
	 */
	public String selectedCategoryCode = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the helper reports this activity as already loaded, this instance finishes
		// immediately without building its views. onDestroy clears the mark again.
		if (AppUtils.checkAndMarkActivityLoaded(this)) {
			this.finish();
			return;
		}
		FileLogger.writeLog("OnCreate",
				getClass().getSimpleName(), 4, "NAV");

		setContentView(R.layout.premium_order);

		setupToolbars(true, false, true, true, true,
				new int[] { R.id.item_filter, R.id.item_next },
				new int[] { 102 },
				getString(R.string.TitleText_PremiumItems));

		// The order matters. initViews creates orderLines and the list view that the worker fills
		// and shows, and itemTypeCategories must exist before the posted callback walks it.
		initViews();
		loadItemTypeCodes();
		loadDataInBackground();
	}

	@Override
	public void onDestroy() {
		AppUtils.clearActivityLoaded(this, "PremiumOrder - onDestroy");
		super.onDestroy();
	}

	public final void initViews() {
		try {

			transactionType = getIntent().getIntExtra("TransactionType",
					Flags.defaultLevel);
			categoryLabel = (TextView) findViewById(R.id.tvSpnCategory1);

			// Only the label text changes here. selectedCategoryCode stays "0", so the first list
			// is unfiltered unless promoRequired switches it.
			if (LocationConfig.getLocationType() == 2) {
				categoryLabel.setText(getString(R.string.Fltr_text_POSM));
			} else {
				categoryLabel.setText(getString(R.string.Msg_All));
			}

			// The copy key is relabelled Clear, and onBtnKeyPadCopy zeroes the selected line.
			TextView buttonCopy = ((TextView) findViewById(R.id.btnKeyPadCopy));
			buttonCopy.setText(getString(R.string.MenuBtnText_Clear));

			expandableList = ((ExpandableListView) findViewById(R.id.expandableList_LoadRequest));
			orderLines = new ArrayList<>();

			keypadLayout = ((LinearLayout) findViewById(R.id.linKeypad1));

			// The keypad stays hidden until a group is tapped.
			keypadLayout.setVisibility(View.GONE);

			expandableList
					.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

						@Override
						public boolean onGroupClick(
								ExpandableListView parent, View v,
								int groupPosition, long id) {

							hideKeyboard();

							// The previously open group is collapsed first, so at most one group
							// is expanded at a time.
							if (expandedGroup != -1) {
								expandableList.collapseGroup(expandedGroup);
							}

							// onGroupSelected rebuilds the adapter and opens the keypad before the
							// tapped group is expanded below.
							onGroupSelected(groupPosition);

							// Tapping the open group again only closes it. For example, tapping 3
							// expands 3, and tapping 3 again sets expandedGroup to -1 and swaps
							// the keypad back for the footer.
							if (expandedGroup != groupPosition) {
								expandableList.expandGroup(groupPosition);
								expandedGroup = groupPosition;

							} else {
								expandedGroup = -1;
								keypadLayout.setVisibility(View.GONE);
								footerToolbar.setVisibility(View.VISIBLE);
							}

							// Returning true stops the list's own expand and collapse, because
							// this listener manages both.
							return true;
						}

					});

		} catch (Exception ex) {
			FileLogger.logException("initialize", ex,
					getClass().getSimpleName());
		}
	}

	/**
	 * Builds the options for the category filter. Location type 1 gets All, promotional (4) and
	 * other (3). Location type 3 gets All and other (3). Every location type then gets POSM (5)
	 * and Order Taken (6), so for any other location type the list starts with POSM. The All
	 * entries use the localized All string as their code, and filterData maps that string to "0".
	 */
	public final void loadItemTypeCodes() {
		try {
			itemTypeCategories = new ArrayList<>();
			if (LocationConfig.getLocationType() == 1) {
				DbCategoryBase typeCode = new DbCategoryBase();
				typeCode.setCode(getString(R.string.Msg_All));
				typeCode.setTitle(getString(R.string.Msg_All));

				itemTypeCategories.add(typeCode);

				typeCode = new DbCategoryBase();
				typeCode.setCode(String.valueOf(4));
				typeCode.setTitle(getString(R.string.Fltr_text_PromotionalItem));

				itemTypeCategories.add(typeCode);

				typeCode = new DbCategoryBase();
				typeCode.setCode(String.valueOf(3));
				typeCode.setTitle(getString(R.string.Fltr_text_OtherItem));
				itemTypeCategories.add(typeCode);

			} else if (LocationConfig.getLocationType() == 3) {

				DbCategoryBase typeCode = new DbCategoryBase();
				typeCode.setCode(getString(R.string.Msg_All));
				typeCode.setTitle(getString(R.string.Msg_All));

				itemTypeCategories.add(typeCode);

				typeCode = new DbCategoryBase();
				typeCode.setCode(String.valueOf(3));
				typeCode.setTitle(getString(R.string.Fltr_text_OtherItem));
				itemTypeCategories.add(typeCode);
			}

			DbCategoryBase DbPOSM = new DbCategoryBase();
			DbPOSM.setCode(String.valueOf(5));
			DbPOSM.setTitle(getString(R.string.Fltr_text_POSM));
			itemTypeCategories.add(DbPOSM);

			DbCategoryBase DbOrderTaken = new DbCategoryBase();
			DbOrderTaken.setCode(String.valueOf(6));
			DbOrderTaken.setTitle(getString(R.string.LblText_OrderTaken));
			itemTypeCategories.add(DbOrderTaken);

		} catch (Exception ex) {
			FileLogger.logException("loadItemTypeCodeInformation", ex,
					getClass().getSimpleName());
		}
	}

	public final void loadDataInBackground() {
		try {
			// The dialog is indeterminate and cannot be cancelled, so the user waits until the
			// posted callback dismisses it.
			progressDialog = ProgressDialog.show(PremiumOrder.this, "",
					getString(R.string.Msg_Loading), true, false);

			Thread updateThread = new Thread(new Runnable() {
				@Override
				public void run() {

					try {

						// loadPremiumData only reads the database and fills orderLines. It touches
						// no views, so it can run off the UI thread.
						loadPremiumData();

						uiHandler.post(new Runnable() {

							@Override
							public void run() {
								// With promoRequired the screen opens on category 6 and the label
								// shows that entry's title, so only lines that already have a
								// quantity appear. Otherwise every loaded line is shown.
								if (promoRequired) {
									selectedCategoryCode = String
											.valueOf(6);
									for (DbCategoryBase item : itemTypeCategories) {
										if (item.getCode().equals(
												selectedCategoryCode)) {
											categoryLabel.setText(item
													.getTitle());
											break;
										}
									}
									filterData();
								} else {
									setAdapterData(orderLines);
								}

								// loadPremiumData logs its own exceptions, so this callback is
								// still posted and dismisses the dialog after a failed read.
								progressDialog.dismiss();
							}

						});

					} catch (Exception ex) {
						FileLogger.logException("onCreate - run", ex,
								getClass().getSimpleName());

					}

				}
			});
			updateThread.start();

		} catch (Exception ex) {
			FileLogger.logException("loadViewInThread", ex,
					getClass().getSimpleName());
		}
	}

	public final void loadPremiumData() {
		try {

			String[] columnCategoryNames = { "ItemTypeCode" };
			String columnNameDesc = "ItemDescription";
			String columnNameDescAlt = "ItemDescriptionA";

			// Additional Description
			if (AppSettings.language != null
					&& AppSettings.language.length() != 0
					&& !AppSettings.language
							.equalsIgnoreCase(getString(R.string.LblText_English))) {
				columnNameDesc = "ItemDescriptionA";
				columnNameDescAlt = "ItemDescription";
			}

			Cursor cursor = DbCommon.getPremiumItems(PremiumOrder.this,
					transactionType);

			// orderLines is cleared before refilling, so a reload does not duplicate items.
			orderLines.clear();

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					OrderModels premiumOrder = new OrderModels();
					OrderModels.OrderLine2 line;

					do {
						// OrderLine2 is an inner class, so each row is created through one shared
						// OrderModels instance.
						line = premiumOrder.new OrderLine2();
						line.setItemCode(cursor.getString(cursor
								.getColumnIndex("ItemCode")));
						line.setDescription(cursor.getString(cursor
								.getColumnIndex(columnNameDesc)));
						line.setDescriptionAlt(cursor.getString(cursor
								.getColumnIndex(columnNameDescAlt)));
						// Every line starts with zero quantity, display "0", zero price and
						// amount, UOM index 0, ratio "1" and transaction type "5".
						line.setTotalQuantity(0);
						line.setDisplayQty("0");
						line.setLineFlag(0);
						line.setItemNumber(cursor.getString(cursor
								.getColumnIndex("ItemNumber")));
						line.setRemarks("");
						line.setTransactionType(String.valueOf(5));
						line.setItemTypeCode(cursor.getInt(cursor
								.getColumnIndex(columnCategoryNames[0])));
						line.setUnitPrice(0.0);
						line.setUomIndex(0);
						line.setUom(cursor.getString(cursor
								.getColumnIndex("UnitsOfMeasure")));
						line.setTotalAmount(0.0);
						line.setUomRatio("1");
						line.setSequenceNumber(String.valueOf(cursor.getInt(cursor.getColumnIndex("SequenceNumber"))));

						// These three columns are read in their own try. If reading them fails,
						// they stay unset on the line and the row is still processed.
						try {
							line.setNumerator(cursor.getDouble(cursor.getColumnIndex("Numerator")));
							line.setDenominator(cursor.getDouble(cursor.getColumnIndex("Denominator")));
							line.setBaseQuantity(cursor.getDouble(cursor.getColumnIndex("Quantity")));
						} catch (Exception ex) {

						}

						// A null alternate description becomes empty, and an empty primary
						// description falls back to the alternate. The description therefore ends
						// up at worst an empty string.
						if (line.getDescriptionAlt() == null) {
							line.setDescriptionAlt("");
						}

						if (line.getDescription() == null
								|| line.getDescription().length() == 0) {
							line.setDescription(line.getDescriptionAlt());
						}

						line.setActive(true);

						// Check item already added

						boolean flagAdd = false;
						// The first previous line with the same item number wins. Status flag 1
						// marks the item to be left out of the list; any other flag keeps it and
						// sets promoRequired. Either way the previous quantity and its
						// UOM-formatted display are copied onto the new line.
						for (int i = 0; i < PremiumOrder.previousLines.size(); i++) {
							OrderModels.OrderLine2 previous = PremiumOrder.previousLines
									.get(i);
							if (previous.getItemNumber().equals(
									line.getItemNumber())) {

								if (previous
										.getStatusFlag() == 1) {
									flagAdd = true;
								} else {
									promoRequired = true;
								}

								line.setTotalQuantity(previous
										.getTotalQuantity());
								String autoUomWithQty = UomHelper.getAutoUomWithQty(
										PremiumOrder.this,
										previous.getItemCode(),
										previous.getItemTypeCode(),
										previous.getTotalQuantity(), true);
								line.setDisplayQty(autoUomWithQty);

								break;
							}

						}

						// Type 5 items are listed only when their base quantity is positive, so a
						// type 5 item with Quantity 0 is dropped even without a previous line.
						// Every other type is listed unless flagAdd was set above.
						if (line.getItemTypeCode() == 5) {
							if (line.getBaseQuantity() > 0 && !flagAdd) {
								orderLines.add(line);
							}
						} else {

							if (!flagAdd)
								orderLines.add(line);

						}

					} while (cursor.moveToNext());

				}

				cursor.close();
			}

		} catch (Exception ex) {
			FileLogger.logException("getPremiumData", ex, getClass()
					.getSimpleName());
		}
	}

	public final void hideKeyboard() {
		// This does nothing when no view has focus, because the window token is taken from the
		// focused view.
		if (this.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					0);
		}
	}

	@Override
	public void onSearchQueryChanged(String query) {
		// Typing in search hides the keypad and refilters from the full orderLines, so the row
		// positions that were selected before no longer apply.
		if (keypadLayout.getVisibility() == View.VISIBLE) {
			keypadLayout.setVisibility(View.GONE);
			footerToolbar.setVisibility(View.VISIBLE);
		}
		this.searchText = query;
		filterData();
	}

	public void ontvSpnCategoryClick(View v) {
		if (keypadLayout.getVisibility() == View.VISIBLE) {
			keypadLayout.setVisibility(View.GONE);
			footerToolbar.setVisibility(View.VISIBLE);
		}
		// The category label opens the same filter as the toolbar filter item.
		openFilter(1);
	}

	public final void openFilter(int filterId) {
		try {

			ArrayList<String> selectedId = new ArrayList<>();

			// With no category chosen, the first option is preselected. After loadItemTypeCodes
			// the list always holds at least POSM and Order Taken, so index 0 exists.
			if (selectedCategoryCode.equals("0")
					|| selectedCategoryCode.equals(getString(R.string.Msg_All))) {
				selectedId.add(itemTypeCategories.get(0).getCode());
			} else {
				selectedId.add(selectedCategoryCode);
			}

			Intent filterIntent = new Intent(PremiumOrder.this,
					FilterHierarchy.class);

			// FilterHierarchy receives its options through this static field rather than the
			// intent. It is replaced with a single group holding the item type options before
			// every launch.
			FilterHierarchy.groupedCategories = new ArrayList<>();
			FilterHierarchy.groupedCategories.add(itemTypeCategories);

			filterIntent.putExtra(FilterHierarchy.filterSizeExtra,
					FilterHierarchy.groupedCategories.size());

			filterIntent.putExtra(FilterHierarchy.filterTypeExtra,
					LocationConfig.getFilterType());

			filterIntent.putStringArrayListExtra(FilterHierarchy.selectedIdExtra,
					selectedId);

			filterIntent.putExtra(FilterHierarchy.selectedFilterKey, filterId);

			filterIntent.putExtra(FilterHierarchy.screenTypeExtra, -1);

			// Request code 1 is the one that onActivityResult checks for.
			CommonMethodsV2.launchPendingIntent(PremiumOrder.this, filterIntent, 1);

		} catch (Exception ex) {
			FileLogger.logException("btnCollapseExpandInfo", ex,
					getClass().getSimpleName());
		}
	}

	/**
	 * Rules for each line. Category 6 keeps lines with a quantity above 0 that also match the
	 * search when there is one. A specific category with search needs both the type and the
	 * keywords to match. No category with search needs only the keywords. A specific category
	 * without search needs the type, and for type 5 also a positive base quantity. For example,
	 * category "5" with no search drops a type 5 line whose base quantity is 0.
	 */
	public final void filterData() {
		if (orderLines != null) {

			ArrayList<OrderModels.OrderLine2> filteredList = new ArrayList<>();
			String itemCategoryString;
			try {

				// The localized All code is turned into "0", and "0" itself passes through
				// unchanged.
				if (selectedCategoryCode.equals(getString(R.string.Msg_All))) {
					itemCategoryString = "0";
				} else {
					itemCategoryString = selectedCategoryCode;
				}

				for (int index = 0; index < orderLines.size(); index++) {

					OrderModels.OrderLine2 line = orderLines.get(index);

					if (AppUtils.convertStringToInteger(itemCategoryString) == 6) {

						if (!searchText.equals("") && matchesWildCard(line)
								&& line.getTotalQuantity() > 0) {

							filteredList.add(line);

						} else if (searchText.equals("")
								&& line.getTotalQuantity() > 0) {

							filteredList.add(line);
						}
					} else {
						if (!searchText.equals("") && matchesWildCard(line)
								&& !itemCategoryString.equalsIgnoreCase("0")) {
							if (line.getItemTypeCode() == AppUtils
									.convertStringToInteger(itemCategoryString)) {
								filteredList.add(line);
							}
						} else if (!searchText.equals("")
								&& matchesWildCard(line)
								&& itemCategoryString.equalsIgnoreCase("0")) {
							filteredList.add(line);
						} else if (searchText.equals("")
								&& !itemCategoryString.equalsIgnoreCase("0")) {
							if (line.getItemTypeCode() == AppUtils
									.convertStringToInteger(itemCategoryString)) {
								if (AppUtils
										.convertStringToInteger(itemCategoryString) == 5) {
									if (line.getBaseQuantity() > 0) {
										filteredList.add(line);
									}
								} else {
									filteredList.add(line);
								}
							}
						}
					}

				}

				// With no search and no category the full orderLines list is shown, so groupLines
				// then refers to orderLines itself.
				if (searchText.equals("")
						&& itemCategoryString.equalsIgnoreCase("0")) {
					setAdapterData(orderLines);
				} else {
					setAdapterData(filteredList);
				}

			} catch (Exception ex) {
				FileLogger.logException("filterdData", ex,
						getClass().getSimpleName());
			}
		}
	}

	/**
	 * The search text is split on single spaces, and every keyword must appear in the description,
	 * the item code or the alternate description, compared upper-cased in Locale.US. For example,
	 * "ab 12" matches description "ABC" with code "X12", while "ab zz" fails on the second
	 * keyword. Two spaces in a row give an empty keyword, which every field contains.
	 */
	public final boolean matchesWildCard(OrderModels.OrderLine2 line) {
		boolean searchFound = false;
		try {
			String[] searchKeywords;
			if (String.valueOf(searchText).contains(" ")) {
				searchKeywords = String.valueOf(searchText).split(" ");
			} else {
				searchKeywords = new String[] { String.valueOf(searchText) };
			}

			// Every keyword has to be found in the description, the item code
			// or the alternate description

			for (int i = 0; i < searchKeywords.length; i++) {

				// Each field is read on its own. A null field becomes "" after logging, so it
				// cannot match a non-empty keyword.
				String description;
				try {
					description = line.getDescription().toUpperCase(Locale.US);
				} catch (Exception ex) {
					FileLogger.logException("wildCardFilter Str1", ex, getClass()
							.getSimpleName());
					description = "";
				}
				String docRef;
				try {
					docRef = line.getItemCode().toUpperCase(Locale.US);
				} catch (Exception ex) {
					FileLogger.logException("wildCardFilter Str2", ex, getClass()
							.getSimpleName());
					docRef = "";
				}
				String customerItemNumber;
				try {
					customerItemNumber = line.getDescriptionAlt().toUpperCase(Locale.US);
				} catch (Exception ex) {
					FileLogger.logException("wildCardFilter Str3", ex, getClass()
							.getSimpleName());
					customerItemNumber = "";
				}

				if(description.contains(searchKeywords[i].toUpperCase(Locale.US))
						|| docRef.contains(searchKeywords[i].toUpperCase(Locale.US))
						|| customerItemNumber.contains(searchKeywords[i].toUpperCase(Locale.US))) {
					searchFound = true;
				}
				else {
					return false;	// text doesn't match
				}
			}

			return searchFound;

		} catch (Exception ex) {
			FileLogger.logException("wildCardFilter", ex,
					getClass().getSimpleName());
		}
		return searchFound;
	}

	public final void setAdapterData(ArrayList<OrderModels.OrderLine2> filteredList) {
		// A new adapter is built for every call, and its constructor repoints the static
		// groupLines at filteredList.
		groupAdapter = new GroupAdapter(filteredList);
		expandableList.setAdapter(groupAdapter);
	}

	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {
		try {
			switch (item.getItemId()) {
			case R.id.item_filter:
				openFilter(1);
				break;
			case R.id.item_next:
				saveOrder();
				break;
			default:
				// Menu ids other than filter and next return false, leaving them unhandled here.
				return false;
			}
		} catch (Exception ex) {
			FileLogger.logException("onToolBarMenuItemSelected", ex,
					getClass().getSimpleName());
		}
		return true;
	}

	public void saveOrder() {
		try {

			// The same pattern as loading applies: saveData runs on a worker thread while a
			// non-cancellable dialog is shown, and closing the activity is posted back to the UI
			// thread.
			progressDialog = ProgressDialog.show(PremiumOrder.this, "",
					getString(R.string.Msg_saving), true, false);

			Thread updateThread = new Thread(new Runnable() {

				@Override
				public void run() {

					try {
						// saveData logs its own exceptions, so the callback below is posted after
						// it in every case.
						saveData();

						uiHandler.post(new Runnable() {

							@Override
							public void run() {
								progressDialog.dismiss();
								// RESULT_OK tells the caller the order lists were updated.
								setResult(RESULT_OK);
								finish();
							}
						});

					} catch (Exception ex) {
						FileLogger.logException("onCreate - run", ex,
								getClass().getSimpleName());

					}

				}
			});
			updateThread.start();

		} catch (Exception ex) {
			FileLogger.logException("btnDone", ex, getClass().getSimpleName());
		}
	}

	// Returns true when a line was newly added to the order
	public final boolean saveData() {

		// isPremium stays false when lines are only replaced or removed in the target list.
		boolean isPremium = false;

		try {

			for (int i = 0; i < orderLines.size(); i++) {

				OrderModels.OrderLine2 line = orderLines.get(i);

				// Every entry in orderLines is visited, including lines hidden by the current
				// filter. Items dropped at load because of a status flag are not in orderLines, so
				// they are left untouched. Transaction types other than the default level and 2
				// change nothing.
				if (line.getTotalQuantity() > 0) {

					// For example, if item "A" has quantity 2 and the order list holds "A" at
					// index 4, that entry is replaced. If the order list has no "A", the line is
					// appended and isPremium becomes true.
					if (transactionType == (byte) Flags.defaultLevel) {

						boolean orderFound = false;
						for (int j = 0; j < OrderTakingV2.orderLines.size(); j++) {
							OrderModels.OrderLine2 orderLine = OrderTakingV2.orderLines
									.get(j);

							if (orderLine.getItemNumber().equals(
									line.getItemNumber())) {
								orderFound = true;
								// The same OrderLine2 object is stored in the other screen's list,
								// so both lists refer to one object from here on.
								OrderTakingV2.orderLines.set(j, line);
								break;
							}
						}

						if (!orderFound) {
							OrderTakingV2.orderLines.add(line);
							isPremium = true;
						}

					} else if (transactionType == 2) {

						boolean orderFoundInv = false;
						for (int j = 0; j < InvoiceSales.orderItems.size(); j++) {
							OrderModels.OrderLine2 orderLine = InvoiceSales.orderItems
									.get(j);
							if (orderLine.getItemNumber().equals(
									line.getItemNumber())) {
								orderFoundInv = true;
								InvoiceSales.orderItems.set(j, line);
								break;
							}
						}

						if (!orderFoundInv) {
							InvoiceSales.orderItems.add(line);
							isPremium = true;
						}
					}

				} else if (line.getTotalQuantity() == 0
						&& transactionType == (byte) Flags.defaultLevel) {
					for (int j = 0; j < OrderTakingV2.orderLines.size(); j++) {
						OrderModels.OrderLine2 orderLine = OrderTakingV2.orderLines
								.get(j);
						if (orderLine.getItemNumber().equals(
								line.getItemNumber())) {
							OrderTakingV2.orderLines.remove(j);
							break;
						}
					}
				} else if (line.getTotalQuantity() == 0
						&& transactionType == 2) {
					for (int j = 0; j < InvoiceSales.orderItems.size(); j++) {
						OrderModels.OrderLine2 orderLine = InvoiceSales.orderItems
								.get(j);
						if (orderLine.getItemNumber().equals(
								line.getItemNumber())) {
							InvoiceSales.orderItems.remove(j);
							break;
						}
					}
				}
			}

		} catch (Exception ex) {
			FileLogger.logException("saveData", ex, getClass()
					.getSimpleName());
		}
		return isPremium;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of Back is handled, so holding the key does not repeat the steps.
		// An open keypad is closed first, then an expanded search view, and only after that is
		// leaving confirmed.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			try {
				if (keypadLayout.getVisibility() == LinearLayout.VISIBLE) {
					keypadLayout.setVisibility(View.GONE);
					selectedGroup = 0;
					// The search is cleared and the list refiltered, because closing the keypad
					// returns to the full list.
					expandableList.collapseGroup(visibleGroupIndex);
					searchText = "";
					filterData();
					footerToolbar.setVisibility(View.VISIBLE);
				} else if (headerToolbar.hasExpandedActionView()) {
					headerToolbar.collapseActionView();
					// Only the search text is reset here. The list is not refiltered at this step.
					searchText = "";
				} else {
					new AlertDialog.Builder(this)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(getString(R.string.Msg_Prompt))
							.setMessage(getString(R.string.Msg_DoUWantGoBack))
							.setPositiveButton(getString(R.string.Msg_Yes),

							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									FileLogger.writeLog(
											" Do you want to go back - Yes clicked",
											getClass().getSimpleName(),
											3, "NAV");
									((AlertDialog) dialog).getButton(
											AlertDialog.BUTTON_POSITIVE).setEnabled(false);
									finish();
								}
							}).setNegativeButton(getString(R.string.Msg_No), null).show();
				}
				return true;
			} catch (Exception ex) {
				FileLogger.logException("onKeyDown", ex,
						getClass().getSimpleName());
				return false;
			}
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1 from openFilter is handled. In the response, id 0 is the single category
		// group, and its value becomes the new category code and label before the list is
		// refiltered.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {

				ArrayList<FilterHierarchy.FilterResponse> responseDataList = data
						.getParcelableArrayListExtra(FilterHierarchy.responseDataExtra);
				for (FilterHierarchy.FilterResponse response : responseDataList) {
					if (response.getId().intValue() == 0) {
						selectedCategoryCode = response.getValue();

						for (DbCategoryBase item : itemTypeCategories) {
							if (item.getCode().equals(selectedCategoryCode)) {
								categoryLabel.setText(item.getTitle());
								break;
							}
						}
					}
				}
				filterData();
			}
		}
	}

	@Override
	public void onSwipeRight() {

		// A right swipe asks the same go-back question as the Back key. A left swipe saves the
		// order instead.
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getString(R.string.Msg_Prompt))
				.setMessage(getString(R.string.Msg_DoUWantGoBack))
				.setPositiveButton(getString(R.string.Msg_Yes),

				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						FileLogger.writeLog(
								" Do you want to go back - Yes clicked",
								getClass().getSimpleName(),
								3, "NAV");
						((AlertDialog) dialog).getButton(
								AlertDialog.BUTTON_POSITIVE).setEnabled(false);
						finish();
					}
				}).setNegativeButton(getString(R.string.Msg_No), null).show();

	}

	/**
	 * The adapter shows groups only. It passes the list size and 0 to the base adapter, and
	 * getChildView returns no view.
	 */
	public class GroupAdapter extends BaseExpandableAdapter {

		public GroupAdapter(ArrayList<OrderModels.OrderLine2> scanItems) {
			super(scanItems.size(), 0);
			groupLines = scanItems;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View listViewRow,
								 ViewGroup parent) {
			try {

				GroupViewHolder mainViewHolder = null;

				// The usual view holder reuse applies: a recycled row keeps its holder in its tag,
				// so findViewById runs only when a row is first inflated.
				if (listViewRow == null) {
					LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					listViewRow = mInflater.inflate(
							R.layout.premiumorder_groupview, null);

					mainViewHolder = new GroupViewHolder();

					mainViewHolder.codeText = (TextView) listViewRow
							.findViewById(R.id.tv1);
					mainViewHolder.descriptionText = (TextView) listViewRow
							.findViewById(R.id.tv2);
					mainViewHolder.quantityText = (TextView) listViewRow
							.findViewById(R.id.tv3);
					mainViewHolder.priceText = (TextView) listViewRow
							.findViewById(R.id.tv4);
					mainViewHolder.row1Layout = (LinearLayout) listViewRow
							.findViewById(R.id.lstRow1);
					mainViewHolder.row2Layout = (LinearLayout) listViewRow
							.findViewById(R.id.lstRow2);

					listViewRow.setTag(mainViewHolder);
				} else {
					mainViewHolder = (GroupViewHolder) listViewRow.getTag();
				}

				if (mainViewHolder != null) {

					OrderModels.OrderLine2 orderline = groupLines
							.get(groupPosition);

					mainViewHolder.codeText.setText(orderline.getItemCode());
					mainViewHolder.descriptionText.setText(orderline
							.getDescription());
					// tv3 shows the editable display quantity. tv4 shows the item's base quantity,
					// formatted with its UOM.
					mainViewHolder.quantityText.setText(String.valueOf(orderline
							.getDisplayQty()));

					String autoUomWithQty = UomHelper.getAutoUomWithQty(
							PremiumOrder.this, orderline.getItemCode(),
							orderline.getItemTypeCode(),
							orderline.getBaseQuantity(), true);

					mainViewHolder.priceText.setText(autoUomWithQty);

					// The quantity view takes its group position as its id, so the keypad handlers
					// can update it with findViewById(selectedIndex) while that row is on screen.
					mainViewHolder.quantityText.setId(groupPosition);

					// The expanded style takes priority. Otherwise a line with a quantity gets its
					// own style, and every other line gets the plain row style.
					if (isExpanded) {
						mainViewHolder.row1Layout
								.setBackgroundResource(R.drawable.lstrow_main_expanded_row1);
						mainViewHolder.row2Layout
								.setBackgroundResource(R.drawable.lstrow_main_expanded_row1);
					} else if (orderline.getTotalQuantity() > 0) {
						mainViewHolder.row1Layout
								.setBackgroundResource(R.drawable.lstrow_qty_row1);
						mainViewHolder.row2Layout
								.setBackgroundResource(R.drawable.lstrow_qty_row1);
					} else {
						mainViewHolder.row1Layout
								.setBackgroundResource(R.drawable.lstrow_row1);
						mainViewHolder.row2Layout
								.setBackgroundResource(R.drawable.lstrow_row1);
					}

				}
			} catch (Exception ex) {
				FileLogger.logException("getGroupView", ex,
						GroupAdapter.class.getSimpleName());
			}

			return listViewRow;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {
			return null;
		}

	}

	@Override
	public void onSwipeLeft() {
		saveOrder();
	}

	public class GroupViewHolder {
		public TextView codeText, descriptionText, quantityText, priceText;

		public LinearLayout row1Layout, row2Layout;
	}

	public void onGroupSelected(int pos) {

		// Get first visible position of list
		visibleGroupIndex = expandableList
				.getFirstVisiblePosition();

		if (movingUp) {
			if (visibleGroupIndex != 0) {

				visibleGroupIndex = visibleGroupIndex - 1;
			}
		}
		if (movingDown) {
			if (visibleGroupIndex < groupAdapter.getGroupCount() - 1) {
				visibleGroupIndex = visibleGroupIndex + 1;
			}
		}

		movingDown = false;
		movingUp = false;
		// Refiltering rebuilds the adapter, so groupLines reflects the current filter before pos
		// is used as an index into it.
		filterData();

		expandableList.setSelectionFromTop(pos, -1);

		selectedIndex = pos;
		selectedGroup = pos;

		// A position past the end of the rebuilt list leaves the keypad as it was.
		if (pos >= groupLines.size()) {
			return;
		}

		OrderModels.OrderLine2 orderLine = groupLines.get(pos);

		// The keypad is seeded with the line's total trimmed to two decimals, and the total is
		// stored as the original quantity before any edit.
		setKeypadText(AppUtils.convertDoubleTrimZero(
				orderLine.getTotalQuantity(), 2));

		orderLine.setOriginalQuantity(orderLine.getTotalQuantity());

		// resetDisplayQty also loads the UOMs when they are missing. An item that still has none
		// gets a toast instead of the keypad.
		orderLine = resetDisplayQty(orderLine);
		if (orderLine.getUoms().size() == 0) {
			keypadLayout.setVisibility(View.GONE);
			footerToolbar.setVisibility(View.VISIBLE);
			Toast.makeText(PremiumOrder.this, "UOM is disable", Toast.LENGTH_SHORT)
					.show();
		} else {
			keypadLayout.setVisibility(View.VISIBLE);
			footerToolbar.setVisibility(View.GONE);
		}

		keypadLayout.bringToFront();

		keypadChanged = true;

		boolean uomAssigned = false;

		Button buttonUnit = (Button) findViewById(R.id.btnKeyPadUnit);
		String defaultUom = (AppSettings.defaultUom).toUpperCase();

		if (orderLine.getUoms() == null || orderLine.getUoms().size() == 0) {
			orderLine.setUoms(UomHelper.getBuomByItemCode(PremiumOrder.this,
					orderLine.getItemCode(), orderLine.getItemTypeCode(), true));
		}

		ArrayList<OrderModels.CatalogUom> listUoms = orderLine.getUoms();
		for (int index = 0; index < listUoms.size(); index++) {
			OrderModels.CatalogUom uom = listUoms.get(index);

			// && binds tighter than ||, so either the UOM name or the alternate name may match the
			// default UOM, ignoring case. For example, with UOMs [PC, CTN] and a default of "ctn",
			// unitIndex becomes 1.
			if (uom.getUomName() != null
					&& defaultUom.equals(uom.getUomName().toUpperCase())
					|| uom.getUomAltName() != null
					&& defaultUom.equals(uom.getUomAltName().toUpperCase())) {

				unitIndex = index;
				buttonUnit.setText(listUoms.get(index).getUomName());
				uomAssigned = true;
				break;
			}
		}

		// Without a match the last UOM is chosen. For example, with [PC, CTN] and a default of
		// "BOX", unitIndex is 1. With no UOMs at all, only the line's UOM label is shown.
		if (!uomAssigned) {
			if (orderLine.getUoms() != null && orderLine.getUoms().size() > 0) {
				buttonUnit
						.setText(orderLine.getUoms()
								.get(orderLine.getUoms().size() - 1)
								.getUomName());
				unitIndex = orderLine.getUoms().size() - 1;
			} else {
				buttonUnit.setText(orderLine.getUomLabel());
			}
		}
	}

	/**
	 * The display quantity gets one zero slot per UOM, so three UOMs give "0/0/0" and one UOM
	 * gives "0". Only a null, empty or "0" display is replaced, so an entered quantity is kept.
	 * The same object is returned.
	 */
	public OrderModels.OrderLine2 resetDisplayQty(OrderModels.OrderLine2 line) {
		try {
			if (line.getUoms() == null || line.getUoms().size() == 0) {
				line.setUoms(UomHelper.getBuomByItemCode(PremiumOrder.this,
						line.getItemCode(), line.getItemTypeCode(), true));
			}

			String dispQty = "0";
			for (int index = 0; index < line.getUoms().size(); index++) {
				if (index > 0) {
					dispQty = dispQty + "/" + "0";
				}
			}

			if (line.getDisplayQty() == null
					|| line.getDisplayQty().length() == 0
					|| line.getDisplayQty().equals("0")) {
				line.setDisplayQty(dispQty);
			}
		} catch (Exception ex) {
			FileLogger.logException("resetDisplayQty", ex, getClass()
					.getSimpleName());
		}

		return line;
	}

	@Override
	public void btnKeyPadMinus(View v) {

		try {
			OrderModels.OrderLine2 line = groupLines.get(selectedIndex);

			line = resetDisplayQty(line);

			double newQuantity = 0;
			// With several slots the slot at unitIndex is decreased by one. For example, display
			// "2/5" with unitIndex 1 gives 4. With one slot the keypad field's value is used, and
			// pendingReset is set.
			if (line.getDisplayQty().contains("/")) {

				String[] qty = line.getDisplayQty().split("/");

				newQuantity = AppUtils.convertStringToDouble(qty[unitIndex]);
				newQuantity = newQuantity - 1;

			} else {

				EditText edt = (EditText) this
						.findViewById(R.id.edtKeypadValue);
				if (edt != null) {
					pendingReset = true;
					newQuantity = AppUtils.convertStringToFloat(edt.getText().toString()) - 1.0F;
				}

			}
			// The quantity never goes below zero, so pressing minus at 0 stays at 0.
			if (newQuantity < 0) {
				newQuantity = 0;
			}

			keypadChanged = true;

			String quantityText = String.valueOf(newQuantity);
			// A whole number drops its ".0" suffix, so "3.0" becomes "3" while "2.5" stays.
			// onValueChanged then applies the value to the slot.
			if (quantityText.endsWith(".0")) {
				quantityText = quantityText.substring(0, quantityText.length() - 2);
			}

			onValueChanged(quantityText);

		} catch (Exception ex) {
			FileLogger.logException("btnKeyPadMinus", ex, getClass()
					.getSimpleName());
		}
	}

	@Override
	public void btnKeyPadPlus(View v) {
		try {
			OrderModels.OrderLine2 line = groupLines.get(selectedIndex);

			line = resetDisplayQty(line);

			double newQuantity = 0;
			if (line.getDisplayQty().contains("/")) {

				String[] qty = line.getDisplayQty().split("/");

				newQuantity = AppUtils.convertStringToDouble(qty[unitIndex]);
				newQuantity = newQuantity + 1;

			} else {

				EditText edt = (EditText) this
						.findViewById(R.id.edtKeypadValue);
				if (edt != null) {
					pendingReset = true;
					newQuantity = AppUtils.convertStringToFloat(edt.getText().toString()) + 1.0F;
				}
			}

			keypadChanged = true;

			String quantityText = String.valueOf(newQuantity);
			if (quantityText.endsWith(".0")) {
				quantityText = quantityText.substring(0, quantityText.length() - 2);
			}

			onValueChanged(quantityText);
		} catch (Exception ex) {
			FileLogger.logException("btnKeyPadPlus", ex, getClass()
					.getSimpleName());
		}
	}

	@Override
	public void btnKeyPadOk(View v) {
		try {

			// OK only closes the keypad and restores the header, footer and full-screen window
			// flags. Quantities are already stored by each keystroke in onValueChanged.
			keypadLayout.setVisibility(View.GONE);
			footerToolbar.setVisibility(View.VISIBLE);
			findViewById(R.id.linHeader).setVisibility(View.VISIBLE);
			expandableList.collapseGroup(expandedGroup);
			expandedGroup = -1;
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		} catch (Exception ex) {
			FileLogger.logException("btnKeyPadOk", ex, getClass()
					.getSimpleName());
		}
	}

	@Override
	public void btnKeyPadBackSpace(View v) {
		try {

			OrderModels.OrderLine2 line = groupLines.get(selectedIndex);

			line = resetDisplayQty(line);

			double totalQuantity = 0;
			String strValue = "0";
			if (line.getDisplayQty().contains("/")) {
				String[] quantity = line.getDisplayQty().split("/");

				// The last character of the active slot is removed. An empty result becomes "0",
				// and a trailing dot is stripped, so "12.5" gives "12." and then "12".
				if (unitIndex <= (quantity.length - 1)) {
					strValue = quantity[unitIndex];
					strValue = strValue
							.substring(0, strValue.length() - 1);

					if (strValue.length() == 0) {
						strValue = "0";
					} else if (strValue.endsWith(".")) {
						strValue = strValue.replace(".", " ").trim();
					}

					quantity[unitIndex] = strValue;
				}

				strValue = "";
				ArrayList<OrderModels.CatalogUom> listUoms = line.getUoms();

				// The total is the sum of each slot times its UOM's numerator over denominator.
				// For example, "2/3" with factors 12/1 and 1/1 gives 2*12 + 3*1 = 27. The rebuilt
				// string keeps the slash layout.
				for (int index = 0; index < quantity.length; index++) {
					OrderModels.CatalogUom uom = listUoms.get(index);

					totalQuantity += AppUtils.convertStringToDouble(quantity[index]) * uom.getNumerator() / uom.getDenominator();
					if (index == 0) {
						strValue = quantity[index];
					} else {

						strValue = strValue + "/" + quantity[index];
					}
				}
				quantity = strValue.split("/");

				ArrayList<OrderModels.CatalogUom> listUoms1 = line.getUoms();
				Button unitbutton = (Button) findViewById(R.id.btnKeyPadUnit);

				// The keypad shows the slot whose UOM name matches the unit button's text.
				for (int index = 0; index < quantity.length; index++) {

					if (listUoms1.get(index).getUomName()
							.equals(unitbutton.getText().toString())) {
						setKeypadText(quantity[index]);
						pendingReset = false;
					}

				}

			} else {

				strValue = line.getDisplayQty();
				strValue = strValue
						.substring(0, strValue.length() - 1);

				if (strValue.length() == 0) {
					strValue = "0";
				} else if (strValue.endsWith(".")) {
					strValue = strValue.replace(".", " ").trim();
				}

				// With a single slot the total is taken as the edited number itself.
				totalQuantity = AppUtils.convertStringToDouble(strValue);

				setKeypadText(strValue);

				pendingReset = false;
			}

			line.setDisplayQty(strValue);

			line.setTotalQuantity(totalQuantity);

			// The row's quantity view is found by the position id set in getGroupView.
			TextView textViewQuantity = (TextView) findViewById(selectedIndex);
			textViewQuantity.setText(strValue);

			// The edited line is written to the shown list and then to orderLines by item number,
			// so saveData sees the edit even when a filter is active.
			groupLines.set(selectedIndex, line);

			updateMainOrderDetails(line);

		} catch (Exception ex) {
			FileLogger.logException("btnKeyPadBackSpace", ex, getClass()
					.getSimpleName());
		}
	}

	@Override
	public void onValueChanged(String value) {
		try {

			// "0." is reduced to ".", so a leading decimal point on a zero slot is stored as "0."
			// below.
			if (value.equals("0."))
				value = ".";

			OrderModels.OrderLine2 line = groupLines.get(selectedIndex);

			double totalQuantity = 0;
			String strValue = "0";
			if (line.getDisplayQty().contains("/")) {
				String[] quantity = line.getDisplayQty().split("/");

				if (unitIndex <= (quantity.length - 1)) {

					// A zero slot given "." becomes "0." so that digits can follow. In every other
					// case the slot takes the new value, and keypadChanged is cleared.
					if (AppUtils.convertStringToDouble(quantity[unitIndex]) == 0
							&& value.equals(".")) {
						quantity[unitIndex] = "0.";
					} else if (AppUtils.convertStringToDouble(quantity[unitIndex]) == 0) {

						quantity[unitIndex] = value;
					} else if (keypadChanged) {
						quantity[unitIndex] = value;
					} else {
						quantity[unitIndex] = value;
					}

					keypadChanged = false;
				}

				strValue = "";
				ArrayList<OrderModels.CatalogUom> listUoms = line.getUoms();

				// The total is the sum of each slot times its UOM's numerator over denominator, in
				// the same way as backspace.
				for (int index = 0; index < quantity.length; index++) {
					OrderModels.CatalogUom uom = listUoms.get(index);

					totalQuantity += AppUtils.convertStringToDouble(quantity[index]) * uom.getNumerator() / uom.getDenominator();
					if (index == 0) {
						strValue = quantity[index];
					} else {

						strValue = strValue + "/" + quantity[index];
					}
				}

			} else {

				strValue = value;
				ArrayList<OrderModels.CatalogUom> listUoms = line.getUoms();
				totalQuantity = AppUtils.convertStringToDouble(strValue);

				setKeypadText(AppUtils.convertDoubleTrimZero(totalQuantity, 2));

				// With exactly one UOM whose factor is above 1, the entered number is multiplied
				// by it. For example, a UOM of 24/1 and the value "2" give a total of 48.
				if(listUoms != null && listUoms.size() == 1) {
					OrderModels.CatalogUom uom = listUoms.get(0);
					double factor = uom.getNumerator() / uom.getDenominator();
					if(factor > 1) {
						totalQuantity = AppUtils.convertStringToDouble(strValue) * uom.getNumerator() / uom.getDenominator();
					}
				}
				pendingReset = false;
			}

			// For invoices the new base amount is floor(baseFactor * total / baseDivisor), rounded
			// to 3 places, plus the quantity text of invoice lines for the same item that have a
			// quantity and status flag 0. If that sum exceeds van stock, the line is left
			// unchanged. For example, stock 10 with 4 already invoiced and a new 7 gives 11, which
			// is rejected.
			if (transactionType == 2) {
				double roundedValue  = Math.floor(line.getBaseFactor() * totalQuantity / line.getBaseDivisor());
				roundedValue = AppUtils.getRoundedValue(roundedValue, 3);

				double stockQty = DbCommon.getVanStockByItemNumber(PremiumOrder.this, line.getItemNumber());

				double cacndlineQty = 0;

				for (OrderModels.OrderLine2 iLine : InvoiceSales.orderItems) {
					if (iLine.getTotalQuantity() > 0
							&& iLine.getItemNumber()
							.equals(line.getItemNumber())) {
						if(iLine.getStatusFlag() == 0) {
							cacndlineQty = cacndlineQty
									+ AppUtils.convertStringToDouble(iLine
									.getQuantityText());
						}
					}
				}

				double totalQty = cacndlineQty + roundedValue;
				if (stockQty >= totalQty) {
					line.setDisplayQty(strValue);
					line.setTotalQuantity(totalQuantity);
					TextView textViewQuantity = (TextView) findViewById(selectedIndex);
					textViewQuantity.setText(strValue);

					groupLines.set(selectedIndex, line);

					updateMainOrderDetails(line);
				} else {
					// On rejection a toast shows the no-stock message with the item code, and the
					// line and display keep their previous values.
					String message = getString(R.string.LblText_NoStock);
					Toast.makeText(PremiumOrder.this, message + " - "
							+ line.getItemCode(), Toast.LENGTH_LONG).show();
				}
			} else {
				line.setDisplayQty(strValue);
				line.setTotalQuantity(totalQuantity);
				TextView textViewQuantity = (TextView) findViewById(selectedIndex);
				textViewQuantity.setText(strValue);

				groupLines.set(selectedIndex, line);

				updateMainOrderDetails(line);
			}

		} catch (Exception ex) {
			FileLogger.logException("setValue", ex, getClass().getSimpleName());
		}
	}

	/**
	 * Steps the unit button to the next UOM and wraps from the last back to the first. With fewer
	 * than two UOMs it does nothing. The button is the clicked view itself, since a view's
	 * findViewById returns the view when its own id matches. unitText is read once before the
	 * loop, so setting the button to the next name inside the loop does not match again unless two
	 * UOMs share a name.
	 */
	public void onBtnKeyPadUnit(View v) {
		try {

			OrderModels.OrderLine2 orderLine = groupLines.get(selectedIndex);

			if (orderLine.getUoms() == null || orderLine.getUoms().size() == 0) {
				orderLine.setUoms(UomHelper.getBuomByItemCode(PremiumOrder.this,
						orderLine.getItemCode(), orderLine.getItemTypeCode(),
						true));
			}

			Button buttonUnit;

			ArrayList<OrderModels.CatalogUom> listUoms = orderLine.getUoms();

			if (listUoms.size() <= 1) {
				return;
			}

			buttonUnit = (Button) v.findViewById(R.id.btnKeyPadUnit);
			String unitText = buttonUnit.getText().toString();

			for (int index = 0; index < listUoms.size(); index++) {

				String uomName = listUoms.get(index).getUomName();

				if (unitText.equals(uomName)) {
					if (index == listUoms.size() - 1) {
						unitIndex = 0;
						buttonUnit.setText(listUoms.get(unitIndex).getUomName());
					} else {
						unitIndex = index + 1;

						buttonUnit.setText(listUoms.get(unitIndex).getUomName());
					}

					if (keypadValue == "")
					{
						keypadValue = "0";
					}

					// Switching unit restarts the keypad at "0" and marks it changed. The line's
					// slots keep their values.
					setKeypadText("0");

					keypadChanged = true;
				}

			}
		} catch (Exception ex) {
			FileLogger.logException("setUnit", ex, getClass().getSimpleName());
		}
	}

	public void onBtnKeyPadUp(View v) {
		try {
			// The selection moves up one row but stops at 0. The current group is collapsed before
			// the new one is selected and expanded.
			if (selectedGroup > 0) {
				selectedGroup = selectedGroup - 1;
			}
			movingUp = true;
			if (expandedGroup != -1) {
				expandableList.collapseGroup(expandedGroup);
			}
			onGroupSelected(selectedGroup);
			expandableList.expandGroup(selectedGroup);
		} catch (Exception ex) {
			FileLogger.logException("onBtnKeyPadUp", ex,
					getClass().getSimpleName());
		}
	}

	public void onBtnKeyPadDown(View v) {
		try {
			// The selection moves down one row but stops at the last group of the current adapter.
			if (selectedGroup < (groupAdapter.getGroupCount() - 1)) {
				selectedGroup = selectedGroup + 1;
			}
			movingDown = true;
			if (expandedGroup != -1) {
				expandableList.collapseGroup(expandedGroup);
			}
			onGroupSelected(selectedGroup);
			expandableList.expandGroup(selectedGroup);
		} catch (Exception ex) {
			FileLogger.logException("onBtnKeyPadDown", ex,
					getClass().getSimpleName());
		}
	}

	public void onBtnKeyPadCopy(View v) {
		try {

			// Clears the selected line, matching the Clear label given to this key.
			// resetDisplayQty makes sure the UOMs are loaded, so the loop can build one zero slot
			// per UOM, for example "0/0" for two. The total is then set to 0 and the change is
			// copied to orderLines.
			String dispQty = "0",unitString= "0";

			OrderModels.OrderLine2 line = groupLines.get(selectedIndex);
			line.setTotalQuantity(line.getDefaultQuantity());
			line = resetDisplayQty(line);

			line.getDefaultQuantity();
			Button btnunit = (Button) findViewById(R.id.btnKeyPadCopy);

			setKeypadText(unitString);

			ArrayList<OrderModels.CatalogUom> listUoms = line.getUoms();

			for (int index = 0; index < listUoms.size(); index++) {
				if (index > 0) {
					dispQty = dispQty + "/" + "0";
				}
			}

			line.setDisplayQty(dispQty);

			line.setTotalQuantity(0);

			groupLines.set(selectedIndex, line);

			updateMainOrderDetails(line);

			TextView textViewQuantity = (TextView) findViewById(selectedIndex);
			textViewQuantity.setText(dispQty);

		} catch (Exception ex) {
			FileLogger.logException("btnCopy - onClick", ex, getClass()
					.getSimpleName());
		}
	}

	/**
	 * Replaces the first orderLines entry whose item number matches, keeping the full list in step
	 * with edits made in a filtered view. When no entry matches, nothing changes.
	 */
	public final void updateMainOrderDetails(OrderModels.OrderLine2 line) {

		try {
			for (int index = 0; index < orderLines.size(); index++) {
				if (orderLines.get(index).getItemNumber()
						.equals(line.getItemNumber())) {
					orderLines.set(index, line);
					break;
				}
			}

		} catch (Exception ex) {
			FileLogger.logException("updateMainOrderDetails", ex, getClass()
					.getSimpleName());
		}
	}
}
