/*
 * Lets the user enter spoiled quantities for the items held in van stock, then saves the positive
 * ones through VanStockRepository. loadItems reads a cursor into the static allItems list, and
 * showItems wraps either that list or a list filtered by search text or scanned barcode in an
 * ItemAdapter, which also becomes displayItems. Clicking a row or pressing up or down calls
 * selectItemAt, which sets selectedIndex, unitIndex and the keypad. The keypad callbacks then edit
 * the selected item's displayQty, a slash-separated string with one part per unit, turn it into a
 * converted vsQty and copy the item back into allItems. confirmSave asks for confirmation, builds
 * routeInventory from allItems and hands it to updateVanSpoils.
 */
package com.evdenor.xnapppresales.forms.inventory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.model.OrderModels.CatalogUom;
import app.report.VanStockRepository;
import app.ui.BaseExpandableAdapter;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.UomHelper;

import com.evdenor.xnapppresales.adapter.ContinuousCaptureActivity;
import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

public class VanSpoil extends CustomKeypad {
	private ExpandableListView listView;
	private CharSequence searchText = "";
	/**
	 * Static, so it is shared by every instance of this screen; loadItems clears it before
	 * refilling it, and saving reads from it rather than from the filtered list.
	 */
	static ArrayList<VanItem> allItems = new ArrayList<VanItem>();
	/**
	 * Replaced by each new ItemAdapter, so selectedIndex, groupIndex and expandedGroup are
	 * positions in whatever list is currently shown.
	 */
	private ArrayList<VanItem> displayItems = new ArrayList<VanItem>();
	/**
	 * Keyed by item number; each value maps the column names ItemNumber, VSQty and ReasonCode to
	 * string values for updateVanSpoils.
	 */
	private HashMap<String, HashMap<String, String>> routeInventory;

	/**
	 * Target group for the up and down keypad buttons; clamped to the shown list's range there.
	 */
	private int groupIndex = 0;
	/**
	 * Stays -1 until a row is selected; every keypad handler indexes displayItems with it.
	 */
	private int selectedIndex = -1;
	/**
	 * -1 means no group is expanded; the click and up/down handlers compare against it to decide
	 * between collapsing and expanding.
	 */
	private int expandedGroup = -1;
	boolean movingUp = false;
	boolean movingDown = false;
	/**
	 * Selects which slash-separated part of displayQty the keypad edits, and is also an index into
	 * the item's UOM list.
	 */
	int unitIndex = 0;

	/**
	 * When true, the next keypad value replaces the active unit's part instead of being appended
	 * to it; onValueChanged's multi-unit path clears it after one use.
	 */
	private boolean replaceOnInput = false;
	private ItemAdapter adapter;
	/**
	 * Last scanned barcode; filterItems matches it against EAN numbers.
	 */
	private String scanResult = "";

	/**
	 * One van stock row plus the spoil quantity being edited: maxQty is the stock quantity that
	 * bounds entry, vsQty is the converted spoil quantity, and displayQty is the text typed per
	 * unit.
	 */
	public class VanItem {
		private String itemNumber;
		private String itemCode;
		private String itemDesc;
		private String ean;
		private String description;
		private String unitsOfMeasure;
		private Double maxQty;
		private Double vsQty;
		private ArrayList<CatalogUom> uomList;
		private String displayQty;
		private int reasonCode;
		private int itemTypeCode;

		public ArrayList<CatalogUom> getUomList() {
			return uomList;
		}

		public void setUomList(ArrayList<CatalogUom> uomList) {
			this.uomList = uomList;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getDisplayQty() {
			return displayQty;
		}

		public void setDisplayQty(String displayQty) {
			this.displayQty = displayQty;
		}

		public String getEan() {
			return ean;
		}

		public void setEan(String ean) {
			this.ean = ean;
		}

		public String getItemCode() {
			return itemCode;
		}

		public void setItemCode(String itemCode) {
			this.itemCode = itemCode;
		}

		public String getItemDesc() {
			return itemDesc;
		}

		public void setItemDesc(String itemDesc) {
			this.itemDesc = itemDesc;
		}

		public String getItemNumber() {
			return itemNumber;
		}

		public void setItemNumber(String itemNumber) {
			this.itemNumber = itemNumber;
		}

		public Double getMaxQty() {
			return maxQty;
		}

		public void setMaxQty(Double maxQty) {
			this.maxQty = maxQty;
		}

		public String getUnitsOfMeasure() {
			return unitsOfMeasure;
		}

		public void setUnitsOfMeasure(String unitsOfMeasure) {
			this.unitsOfMeasure = unitsOfMeasure;
		}

		public Double getVsQty() {
			return vsQty;
		}

		public void setVsQty(Double vsQty) {
			this.vsQty = vsQty;
		}

		public int getReasonCode() {
			return reasonCode;
		}

		public void setReasonCode(int reasonCode) {
			this.reasonCode = reasonCode;
		}

		public void setAvailability(int availability) {
			// availability is not kept
		}

		public void setItemDescriptionDefault(String string) {
			// the default description is not kept
		}

		public int getItemTypeCode() {
			return itemTypeCode;
		}

		public void setItemTypeCode(int itemTypeCode) {
			this.itemTypeCode = itemTypeCode;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.van_spoil);
		setupToolbars(true, true, true, true, true,
				new int[] { R.id.item_next }, new int[] { 102 },
				getString(R.string.TitleText_VanSpoil));
		// initialize needs the layout set above, since it looks up views by id.
		initialize();
	}

	private void initialize() {
		try {
			((Button) findViewById(R.id.btnKeyPadCopy))
					.setText(getString(R.string.MenuBtnText_Clear));
			routeInventory = new HashMap<String, HashMap<String, String>>();
			listView = (ExpandableListView) findViewById(R.id.expandableListVanSpoil);
			keypadLayout = (LinearLayout) findViewById(R.id.linKeypad1);
			// The keypad stays hidden until selectItemAt shows it for an item that has units.
			keypadLayout.setVisibility(View.GONE);
			loadItems();
			attachKeyListeners();
			// A click on the expanded row collapses it and brings back the footer toolbar; a click
			// on any other row collapses the old one, selects the new row and expands it, and
			// always consumes the click.
			listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(
						ExpandableListView parent, View v,
						int groupPosition, long id) {
					hideKeyboard();
					if (expandedGroup == groupPosition) {
						listView.collapseGroup(groupPosition);
						expandedGroup = -1;
						keypadLayout.setVisibility(View.GONE);
						footerToolbar
								.setVisibility(View.VISIBLE);
						return true;
					} else {
						if (expandedGroup != -1)
							listView.collapseGroup(expandedGroup);
						groupIndex = groupPosition;
						selectItemAt(groupPosition);
					}
					// Records the newly expanded group so that a second click on the same row goes
					// through the collapse branch above.
					if (expandedGroup != groupPosition) {
						listView.expandGroup(groupPosition);
						expandedGroup = groupPosition;
					} else {
						expandedGroup = -1;
						keypadLayout.setVisibility(View.GONE);
						footerToolbar
								.setVisibility(View.VISIBLE);
					}
					return true;
				}
			});

			listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
				@Override
				public void onGroupCollapse(int groupPosition) {
					// When a row closes, its display text is rebuilt from the stored vsQty, so a
					// partly typed string such as "0." is replaced by formatted text.
					VanItem item = displayItems
							.get(groupPosition);
					item.setDisplayQty(UomHelper.getAutoUom(VanSpoil.this,
							item.getItemCode(), item.vsQty, false));
				}
			});
		} catch (Exception e) {
			FileLogger.logException("initialize", e, getClass()
					.getSimpleName());
		}
	}

	private void loadItems() {
		try {
			// With no language set or English selected, ItemDescription is read first and
			// ItemDescriptionA is the fallback when it is empty; any other language reverses the
			// two columns.
			String defaultColumn = "ItemDescriptionA";
			String itemDescButton_Text = "ItemDescription";
			String language = AppSettings.language;
			if (language == null || language.length() == 0
					|| AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
				defaultColumn = "ItemDescription";
				itemDescButton_Text = "ItemDescriptionA";
			}
			// The list is static, so it is emptied first to stop rows piling up across loads.
			allItems.clear();
			VanItem item;
			VanStockRepository vanStockRepository = new VanStockRepository(this);
			Cursor cur = vanStockRepository.getVanStockListForVanSpoil();
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						item = new VanItem();
						item.setItemNumber(cur.getString(cur
								.getColumnIndex("ItemNumber")));
						item.setItemCode(cur.getString(cur
								.getColumnIndex("ItemCode")));
						if (cur.getString(cur
								.getColumnIndex(defaultColumn)) != null
								&& cur.getString(
										cur.getColumnIndex(defaultColumn))
										.length() != 0)
							item.setItemDesc(cur.getString(cur
									.getColumnIndex(defaultColumn)));
						else
							item.setItemDesc(cur.getString(cur
									.getColumnIndex(itemDescButton_Text)));
						item.setItemDescriptionDefault(cur.getString(cur
								.getColumnIndex(itemDescButton_Text)));
						item.setEan(cur.getString(cur.getColumnIndex("EANNumber")));
						item.setUnitsOfMeasure(cur.getString(cur
								.getColumnIndex("UnitsOfMeasure")));
						// The Qty column becomes maxQty, which onValueChanged uses as the upper
						// bound for the spoil quantity.
						item.setMaxQty(cur.getDouble(cur.getColumnIndex("Qty")));
						item.setVsQty(cur.getDouble(cur.getColumnIndex("VSQty")));
						item.setReasonCode(cur.getInt(cur.getColumnIndex("ReasonCode")));
						item.setAvailability(cur.getInt(cur.getColumnIndex("Availability")));
						// Read in its own try so that a failing column only leaves the type code
						// at 0 and the row is still added.
						try {
							item.setItemTypeCode(cur.getInt(cur.getColumnIndex("ItemTypeCode")));
						} catch (Exception ex) {
							FileLogger.logException("ItemTypeCode:", ex, getClass().getSimpleName());
						}
						String displayQty = UomHelper.getAutoUomWithQty(
								VanSpoil.this, item.getItemCode(),item.getItemTypeCode(),
								item.getVsQty(), false);
						// A null or empty result from the UOM helper is shown as "0".
						if (displayQty != null && displayQty.length() > 0) {
							item.setDisplayQty(displayQty);
						} else {
							item.setDisplayQty("0");
						}
						allItems.add(item);
					} while (cur.moveToNext());
				}
				cur.close();
			}
		} catch (Exception e) {
			FileLogger.logException("loadVanSpoilData", e, getClass().getSimpleName());
		}

		// Runs even after an exception, so whatever rows were read before the failure are still
		// shown.
		showItems(allItems);
	}

	/**
	 * A row is kept when the search text is non-empty and appears in its description or code,
	 * ignoring case; failing that, when the barcode is non-empty and appears in its EAN. For
	 * example, search "ab" keeps an item described as "Tabasco". With both empty, every item is
	 * shown.
	 */
	private void filterItems() {
		if (allItems == null)
			return;
		final ArrayList<VanItem> allTags = new ArrayList<VanItem>();
		VanItem tag;
		try {
			for (int i = 0, l = allItems.size(); i < l; i++) {
				tag = allItems.get(i);
				if (!searchText.equals("") || !scanResult.equals("")) {
					if (((tag.getItemDesc().toUpperCase()
							.contains(searchText.toString().toUpperCase())) || (tag
							.getItemCode().toUpperCase()
							.contains(searchText.toString().toUpperCase())))
							&& !searchText.equals("")) {
						allTags.add(tag);
					} else if ((tag.getEan() != null && tag.getEan()
							.toUpperCase()
							.contains(scanResult.toUpperCase()))
							&& !scanResult.equals("")) {
						allTags.add(tag);
					}
				}
			}
			if (searchText.equals("") && scanResult.equals(""))
				showItems(allItems);
			else
				showItems(allTags);
		} catch (Exception e) {
			FileLogger.logException("filterdData", e, getClass().getSimpleName());
		}

	}

	/**
	 * Runs only from confirmSave; stored values are strings, so a vsQty of 3 becomes "3.0" and 2.5
	 * becomes "2.5".
	 */
	private void buildRouteInventory() {
		HashMap<String, String> item;
		try {
			for (VanItem i : allItems) {
				// Only items with a positive spoil quantity are saved, whether or not they are in
				// the currently shown list. Keying by item number keeps one entry per item.
				if (i.getVsQty() > 0) {
					item = new HashMap<String, String>();
					item.put("ItemNumber", i.getItemNumber());
					item.put("VSQty", String.valueOf(i.getVsQty()));
					item.put("ReasonCode", String.valueOf(i.getReasonCode()));

					routeInventory.put(i.getItemNumber(), item);
				}
			}
		} catch (Exception e) {
			FileLogger.logException("mapRouteInventory", e,getClass().getSimpleName());
		}
	}

	/**
	 * Loads the UOM list on first use and builds a zero template with one part per unit, so three
	 * units give "0/0/0". The template replaces displayQty only when it is null or exactly "0", so
	 * a typed value is kept.
	 */
	public VanItem resetDisplayQty(VanItem item) {
		try {
			ArrayList<CatalogUom> uomList = item.getUomList();
			if (uomList == null || item.getUomList().size() == 0) {
				item.setUomList(UomHelper.getItemUoms(this,
						item.getItemCode(), false));
			}
			String qty = "0";
			for (int j = 0; j < item.getUomList().size(); j++) {
				if (j > 0) {
					qty += "/" + "0";
				}
			}
			// set to the default(empty) case only when there was no qty until then.
			if (item.getDisplayQty() == null || item.getDisplayQty().equals("0")) {
				item.setDisplayQty(qty);
			}
		} catch (Exception e) {
			FileLogger.logException("resetDisplayQty", e, getClass()
					.getSimpleName());
		}
		return item;
	}

	public void launchBarcodeScanner() {
		// Cleared before launching, so a cancelled scan leaves no old barcode to filter with on
		// the next search.
		scanResult = "";
		Intent intent = new Intent(this, ContinuousCaptureActivity.class);
		intent.putExtra("com.evdenor.xnappresales.INTENT_DATA_SCAN_MODE", 0);
		this.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		// Request code 7 is the case onActivityResult handles to read the scan.
		CommonMethodsV2.launchPendingIntent(this, intent, 7);
	}

	private void showItems(ArrayList<VanItem> itemList) {
		try {
			// A fresh adapter is built on every call, and its constructor swaps displayItems to
			// the given list.
			adapter = new ItemAdapter(itemList);
			listView.setAdapter(adapter);
		} catch (Exception e) {
			FileLogger.logException("setAdapter", e,
					getClass().getSimpleName());
		}
	}

	@Override
	public void onSwipeRight() {
		// Leaves without saving; only the left swipe or the next menu item leads to the save
		// prompt.
		this.finish();
	}

	@Override
	public void onSwipeLeft() {
		confirmSave();
	}

	private void hideKeyboard() {
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * Copies the edited item back into allItems at the first matching item number and stops, so
	 * filtering and saving see the edit.
	 */
	private void updateAllItems(VanItem updatedItem) {
		try {
			for (int i = 0, l = allItems.size(); i < l; i++) {
				if (allItems.get(i).getItemNumber() == updatedItem.getItemNumber()) {
					allItems.set(i, updatedItem);
					break;
				}
			}
		} catch (Exception e) {
			FileLogger.logException("updateMainOrderDetails", e, getClass().getSimpleName());
		}
	}

	@Override
	public void onSearchQueryChanged(String query) {
		// Each change refilters at once and then records the query in the search history.
		searchText = query;
		filterItems();
		AppUtils.saveHistory(this, query);
	}

	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {
		if (item.getItemId() == R.id.item_next) {
			confirmSave();
			return true;
		}
		return false;
	}

	/**
	 * One child per group, as passed to the base constructor; the child holds the quantity and
	 * stock views that the keypad writes to.
	 */
	class ItemAdapter extends BaseExpandableAdapter {
		public ItemAdapter(ArrayList<VanItem> itemList) {
			super(itemList.size(), 1);
			displayItems = itemList;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {
			// Inflates a new view on every call rather than reusing convertView.
			View v = null;
			try {
				LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = li.inflate(R.layout.van_spoil_child, null);
				if (v != null) {
					// Building the child marks its group as selected and scrolls it into view, so
					// the expanded row and selectedIndex agree.
					selectedIndex = groupPosition;
					listView.smoothScrollToPosition(groupPosition);
					VanItem item = displayItems
							.get(groupPosition);
					TextView tvQty = (TextView) v.findViewById(R.id.tvQty);
					TextView tvStock = (TextView) v
							.findViewById(R.id.tvStock);

					tvQty.setText(UomHelper.getAutoUomWithQty(VanSpoil.this,
							item.getItemCode(), item.getItemTypeCode(),item.getVsQty(), false));
					// The stock line shows maxQty in the same unit format as the spoil quantity
					// above it.
					tvStock.setText(UomHelper.getAutoUomWithQty(VanSpoil.this,
							item.getItemCode(), item.getItemTypeCode(),item.getMaxQty(), false));
					// Keypad handlers find this quantity view again through
					// findViewById(keypadIndex) to show their results.
					keypadIndex = tvQty.getId();
				}
			} catch (Exception e) {
				FileLogger.logException("getChildView", e, ItemAdapter.class
						.getSimpleName());
			}
			return v;
		}

		@Override
		public View getGroupView(int groupPosition, boolean arg1,
								 View convertView, ViewGroup parent) {
			try {
				ItemViewHolder holder;
				// Row views are recycled; the holder saves the four lookups when an old view is
				// reused.
				if (convertView == null) {
					holder = new ItemViewHolder();
					LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = li.inflate(R.layout.van_spoil_main, null);

					holder.itemCodeView = (TextView) convertView
							.findViewById(R.id.tvItemCode);
					holder.uomView = (TextView) convertView
							.findViewById(R.id.tvUOM);
					holder.descView = (TextView) convertView
							.findViewById(R.id.tvItemDesc);
					holder.qtyView = (TextView) convertView
							.findViewById(R.id.tvVSQty);

					convertView.setTag(holder);
				} else {
					holder = (ItemViewHolder) convertView.getTag();
				}
				if (holder != null) {
					VanItem item = displayItems
							.get(groupPosition);

					holder.descView.setText(item.getItemDesc());
					holder.itemCodeView.setText(item.getItemCode());
					holder.uomView.setText(item.getUnitsOfMeasure());
					// The UOM text is filled in but then hidden.
					holder.uomView.setVisibility(View.GONE);
					holder.qtyView.setText(UomHelper.getAutoUomWithQty(VanSpoil.this,
							item.getItemCode(), item.getItemTypeCode(),item.getVsQty(), false));
					// The row's quantity view takes its group position as its id, which is how
					// onValueChanged and the Clear key find it with findViewById(selectedIndex).
					holder.qtyView.setId(groupPosition);
				}
			} catch (Exception e) {
				FileLogger.logException("getGroupView", e, ItemAdapter.class
						.getSimpleName());
			}
			return convertView;
		}
	}

	static class ItemViewHolder {
		public TextView itemCodeView;
		public TextView uomView;
		public TextView descView;
		public TextView qtyView;
	}

	@Override
	public void btnKeyPadBackSpace(View v) {
		try {
			// resetDisplayQty makes sure the UOM list and a per-unit template exist before the
			// text is split.
			VanItem item = resetDisplayQty(displayItems.get(selectedIndex));
			String itemQty = "0";
			String autoUom = "0";
			double actualValue = 0;
			// Multi-unit path: only the active part loses its last character, then each part is
			// multiplied by its unit's numerator over denominator and summed. Example: "12/3" with
			// unitIndex 1, where unit 0 has 12 over 1 and unit 1 has 1 over 1, becomes "12/0" with
			// a value of 144.
			if (item.getDisplayQty().contains("/")) {
				String[] itemQty_split = item.getDisplayQty().split("/");

				if (unitIndex <= itemQty_split.length - 1) {
					itemQty = itemQty_split[unitIndex];
					// A part left empty becomes "0"; a trailing dot is dropped, so "1." becomes
					// "1".
					itemQty = itemQty.substring(0, itemQty.length() - 1);
					if (itemQty.length() == 0)
						itemQty = "0";
					else {
						if (itemQty.endsWith(".")) {
							itemQty = itemQty.replace(".", " ").trim();
						}
					}
					itemQty_split[unitIndex] = itemQty;
				}
				ArrayList<CatalogUom> uomList = item.getUomList();
				CatalogUom uom;
				for (int i = 0; i < itemQty_split.length; i++) {
					// Assumes the UOM list has at least as many entries as there are parts in
					// displayQty.
					uom = uomList.get(i);
					actualValue += (AppUtils
							.convertStringToDouble(itemQty_split[i])
							* uom.getConversionNumerator() / uom
							.getConversionDenominator());
					if (i == 0) {
						autoUom = itemQty_split[i];
					} else {
						autoUom += "/" + itemQty_split[i];
					}
				}
				setKeypadText("0");
			} else {
				// Single-value path: the whole text loses its last character, so "1.5" becomes
				// "1." and then "1".
				itemQty = item.getDisplayQty();
				itemQty = itemQty.substring(0, itemQty.length() - 1);
				if (itemQty.length() == 0)
					itemQty = "0";
				else {
					if (itemQty.endsWith(".")) {
						itemQty = itemQty.replace(".", " ").trim();
					}
				}
				autoUom = itemQty;
				actualValue = AppUtils.convertStringToDouble(itemQty);
				setKeypadText(AppUtils.convertDoubleTrimZero(actualValue, 2));
				ArrayList<CatalogUom> uomList = item.getUomList();
				CatalogUom uom;
				// With exactly one unit whose factor is above 1, the typed number is converted by
				// that factor; otherwise vsQty is the typed number itself.
				if (uomList != null && uomList.size() == 1) {
					uom = uomList.get(0);
					if ((uom.getConversionNumerator() / uom
							.getConversionDenominator()) > 1) {
						actualValue = (AppUtils
								.convertStringToDouble(itemQty)
								* uom.getConversionNumerator() / uom
								.getConversionDenominator());
					}
				}
			}
			item.setDisplayQty(autoUom);
			item.setVsQty(actualValue);
			((TextView) findViewById(keypadIndex)).setText(autoUom);
			displayItems.set(selectedIndex, item);
			updateAllItems(item);
		} catch (Exception e) {
			FileLogger.logException("btnKeyPadBackSpace", e, getClass()
					.getSimpleName());
		}
	}

	@Override
	public void btnKeyPadMinus(View v) {
		try {
			// Multi-unit text steps only the active part; single text steps the whole value, but
			// only when the keypad edit field exists, otherwise qty stays 0.
			VanItem item = resetDisplayQty(displayItems.get(selectedIndex));
			double qty = 0;
			if (item.getDisplayQty().contains("/")) {
				qty = (AppUtils
						.convertStringToDouble((item.getDisplayQty().split("/")[unitIndex])) - 1);
			} else {
				if ((EditText) findViewById(R.id.edtKeypadValue) != null) {
					pendingReset = true;
					qty = AppUtils.convertStringToFloat(item
							.getDisplayQty()) - 1.0f;
				}
			}
			// Clamped at zero, so Minus on "0" gives "0".
			if (qty < 0)
				qty = 0;
			// Makes onValueChanged replace the part with the new value rather than append it.
			replaceOnInput = true;
			// Drops a trailing ".0" so whole numbers go in without a decimal, for example 3.0
			// becomes "3" while 2.5 stays "2.5".
			onValueChanged(String.valueOf(qty).endsWith(".0") ? String.valueOf(
					qty).substring(0, String.valueOf(qty).length() - 2)
					: String.valueOf(qty));
		} catch (Exception e) {
			FileLogger.logException("btnKeyPadMinus", e, getClass()
					.getSimpleName());
		}
	}

	@Override
	public void btnKeyPadPlus(View v) {
		double qty = 0;
		try {
			// No upper clamp here; onValueChanged rejects a result above maxQty.
			VanItem item = resetDisplayQty(displayItems.get(selectedIndex));
			if (item.getDisplayQty().contains("/")) {
				qty = (AppUtils
						.convertStringToDouble((item.getDisplayQty().split("/")[unitIndex])) + 1);
			} else {
				if ((EditText) findViewById(R.id.edtKeypadValue) != null) {
					pendingReset = true;
					qty = AppUtils.convertStringToFloat(item
							.getDisplayQty()) + 1.0f;
				}
			}
			replaceOnInput = true;
			onValueChanged(String.valueOf(qty).endsWith(".0") ? String.valueOf(
					qty).substring(0, String.valueOf(qty).length() - 2)
					: String.valueOf(qty));
		} catch (Exception e) {
			FileLogger.logException("btnKeyPadPlus", e, getClass()
					.getSimpleName());
		}
	}

	/**
	 * Central handler for typed and stepped values: it updates the active part or the whole value,
	 * recomputes vsQty, refreshes both quantity views, copies the item into allItems and enforces
	 * maxQty.
	 */
	@Override
	public void onValueChanged(String s) {
		try {
			String autoUom = "";
			double actualValue = 0;
			// "0." is turned into "." so that the zero check below stores "0." as the start of a
			// decimal.
			if (s.equals("0.")) {
				s = ".";
			}
			VanItem item = displayItems.get(selectedIndex);
			if (item.getDisplayQty().contains("/")) {
				String[] itemQty_split = item.getDisplayQty().split("/");
				if (unitIndex <= itemQty_split.length - 1) {
					// On a zero part, "." starts "0." and any other value replaces the zero; a
					// non-zero part is replaced after a unit switch or step, and otherwise the
					// value is appended, so "1" followed by "2" gives "12".
					if (AppUtils
							.convertStringToDouble(itemQty_split[unitIndex]) == 0
							&& s.equals(".")) {
						itemQty_split[unitIndex] = "0.";
					} else if (AppUtils
							.convertStringToDouble(itemQty_split[unitIndex]) == 0)
						itemQty_split[unitIndex] = s;
					else if (replaceOnInput) {
						itemQty_split[unitIndex] = s;
					} else {
						itemQty_split[unitIndex] += s;
					}
					replaceOnInput = false;
				}
				ArrayList<CatalogUom> uomList = item.getUomList();
				CatalogUom uom;
				for (int i = 0; i < itemQty_split.length; i++) {
					uom = uomList.get(i);
					actualValue += (AppUtils
							.convertStringToDouble(itemQty_split[i])
							* uom.getConversionNumerator() / uom
							.getConversionDenominator());
					if (i == 0) {
						autoUom = itemQty_split[i];
					} else {
						autoUom += "/" + itemQty_split[i];
					}
				}
				// In the multi-unit case the keypad display is reset to "0" while the row shows
				// the full slash text.
				setKeypadText("0");
			} else {
				ArrayList<CatalogUom> uomList = item.getUomList();
				actualValue = AppUtils.convertStringToDouble(s);
				// Single-value path: the value replaces the whole text, and the keypad shows it
				// trimmed to two decimals.
				autoUom = s;
				setKeypadText(AppUtils.convertDoubleTrimZero(actualValue, 2));
				CatalogUom uom;
				if (uomList != null && uomList.size() == 1) {
					uom = uomList.get(0);
					if ((uom.getConversionNumerator() / uom
							.getConversionDenominator()) > 1) {
						actualValue = (AppUtils
								.convertStringToDouble(s)
								* uom.getConversionNumerator() / uom
								.getConversionDenominator());
					}
				}
				pendingReset = false;
			}
			item.setDisplayQty(autoUom);
			item.setVsQty(actualValue);
			((TextView) findViewById(keypadIndex)).setText(autoUom);
			((TextView) findViewById(selectedIndex)).setText(autoUom);
			displayItems.set(selectedIndex, item);
			updateAllItems(item);
			// restrict qty
			if (item.getMaxQty() < actualValue) {
				Toast.makeText(
						this,
						getString(R.string.Msg_ShouldNtBeGrtThan) + " "
								+ item.getMaxQty(), Toast.LENGTH_SHORT).show();
				pendingReset = true;
				item.setVsQty(0.0d);
				item.setDisplayQty(UomHelper.getAutoUomWithQty(VanSpoil.this,
						item.getItemCode(), item.getItemTypeCode(),item.getVsQty(), false));
				((TextView) findViewById(selectedIndex)).setText(item
						.getDisplayQty());
				((TextView) findViewById(keypadIndex)).setText(item
						.getDisplayQty());
				setKeypadText("0");
			}
		} catch (Exception e) {
			FileLogger.logException("setValue", e, getClass().getSimpleName());
		}
	}

	void selectItemAt(int position) {
		listView.getFirstVisiblePosition();
		if (movingDown) {
			adapter.getGroupCount();
		}
		// Clears the direction flags set by the up and down buttons.
		movingUp = movingDown = false;
		listView.setSelectionFromTop(position, 0);
		selectedIndex = position;
		if (position < displayItems.size()) {
			VanItem item = displayItems.get(position);
			// The keypad first shows the item's stock quantity, trimmed to two decimals.
			setKeypadText(AppUtils.convertDoubleTrimZero(item.getMaxQty(), 2));
			item = resetDisplayQty(item);
			// An item with no units keeps the keypad hidden and the footer toolbar shown, with a
			// toast.
			if (item.getUomList().size() == 0) {
				keypadLayout.setVisibility(View.GONE);
				footerToolbar
						.setVisibility(View.VISIBLE);
				Toast.makeText(this, "UOM is disable", Toast.LENGTH_SHORT)
						.show();
			} else {
				keypadLayout.setVisibility(View.VISIBLE);
				footerToolbar
						.setVisibility(View.GONE);
			}
			keypadLayout.bringToFront();
			// The first keypad value after selecting replaces the current part instead of
			// appending.
			replaceOnInput = true;
			Button btnUOM = (Button) findViewById(R.id.btnKeyPadUnit);
			String defaultUom = AppSettings.defaultUom.toUpperCase();
			boolean isItemValid = false;
			if (item.getUomList() == null || item.getUomList().size() == 0) {
				item.setUomList(UomHelper.getItemUoms(this,
						item.getItemCode(), false));
			}
			ArrayList<CatalogUom> uomList = item.getUomList();
			CatalogUom uom;
			// For default UOM
			for (int i = 0; i < uomList.size(); i++) {
				uom = uomList.get(i);
				if (defaultUom.equals(uom
						.getUomName().toUpperCase())
						|| (uom
						.getUomAlias() != null && defaultUom
						.equals(uom
								.getUomAlias().toUpperCase()))) {
					unitIndex = i;
					isItemValid = true;
					btnUOM.setText(uomList.get(i)
							.getUomName());
					break;
				}
			}
			// If default is not available
			if (!isItemValid) {
				// Without a match the last unit in the list is used, or, with no units, the item's
				// units-of-measure text is shown on the button.
				if (item.getUomList() != null && item.getUomList().size() > 0) {
					btnUOM.setText(item
							.getUomList()
							.get(item.getUomList()
									.size() - 1)
							.getUomName());
					unitIndex = item.getUomList().size() - 1;
				} else {
					btnUOM.setText(item
							.getUnitsOfMeasure());
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent returningIntent) {
		try {
			// The app language is applied before anything else is done with the result.
			AppUtils.setLanguage(this);
			super.onActivityResult(requestCode, resultCode, returningIntent);
			switch (requestCode) {
			case 7: {
				if (resultCode == RESULT_OK) {
					// The scanned code becomes the barcode filter and is applied at once.
					scanResult = returningIntent.getStringExtra("SCAN_RESULT");
					filterItems();
				} else if (resultCode == RESULT_CANCELED) {
					Toast.makeText(this, getString(R.string.Msg_SacnnedFailed),
							Toast.LENGTH_LONG).show();
				}
			}
			}
		} catch (Exception e) {
			FileLogger.logException("onActivityResult", e, getClass()
					.getSimpleName());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// Back first closes an open keypad and resets groupIndex to 0; only when the keypad is
			// already hidden does it leave the screen. History is saved in both cases.
			if (keypadLayout.getVisibility() == View.VISIBLE) {
				keypadLayout.setVisibility(View.GONE);
				groupIndex = 0;
			} else {
				finish();
			}
			AppUtils.saveHistoryToFile(this);
			return true;
		} else if (((keyCode == 25) || (keyCode == 24))) {
			launchBarcodeScanner();
			return true;
		}
		return false;
	}

	public void onBtnKeyPadUnit(View v) {
		try {
			// Cycles the active unit by finding the button's current text in the UOM list and
			// moving to the next entry, wrapping from the last entry back to the first.
			VanItem item = displayItems.get(selectedIndex);
			if (item.getUomList() == null || item.getUomList().size() == 0) {
				item.setUomList(UomHelper.getBuomByItemCode(this, 
						item.getItemCode(),
						item.getItemTypeCode(),
						false));
			}
			ArrayList<CatalogUom> uomList = item.getUomList();
			// With one unit or none there is nothing to cycle.
			if (uomList.size() <= 1)
				return;

			Button btnUOM;
			String currUnit = "";

			btnUOM = (Button) v.findViewById(R.id.btnKeyPadUnit);
			currUnit = btnUOM.getText().toString();
			for (int i = 0; i < uomList.size(); i++) {
				if (currUnit.equals(uomList.get(i).getUomName())) {

					if (i == uomList.size() - 1) {
						btnUOM.setText(uomList.get(0).getUomName());
						unitIndex = 0;
					} else {
						btnUOM.setText(uomList.get(i + 1).getUomName());
						unitIndex = i + 1;

					}
					if (keypadValue == "") {
						keypadValue = "0";
					}
					// The keypad is reset and replaceOnInput set, so typing starts a new value for
					// the newly chosen unit.
					setKeypadText("0");
					replaceOnInput = true;
				}
			}
		} catch (Exception e) {
			FileLogger.logException("setUnit", e, getClass().getSimpleName());
		}
	}

	public void onBtnKeyPadCopy(View v) {
		try {
			// Zeroes the selected item's quantity and updates both quantity views and the keypad
			// display.
			VanItem item = displayItems.get(selectedIndex);
			pendingReset = true;
			item.setVsQty(0.0d);
			item.setDisplayQty(UomHelper.getAutoUomWithQty(VanSpoil.this,
					item.getItemCode(), item.getItemTypeCode(),item.getVsQty(), false));
			((TextView) findViewById(selectedIndex)).setText(item
					.getDisplayQty());
			((TextView) findViewById(keypadIndex)).setText(item
					.getDisplayQty());
			setKeypadText("0");
		} catch (Exception e) {
			FileLogger.logException("btnCopy - onClick", e, getClass()
					.getSimpleName());
		}
	}

	public void onBtnKeyPadDown(View v) {
		// Clamped at the last group. Pressing down on the last of five groups keeps groupIndex 4;
		// that group is collapsed, and because expandedGroup still equals 4 the else branch below
		// hides the keypad instead of reopening it.
		if (groupIndex < adapter.getGroupCount() - 1) {
			groupIndex++;
		}
		movingDown = true;

		// Collapse the previous selected group, if any
		if (expandedGroup != -1) {
			listView.collapseGroup(expandedGroup);
		}

		// Select the passed group and expand it
		selectItemAt(groupIndex);
		if (expandedGroup != groupIndex) {
			listView.expandGroup(groupIndex);
			expandedGroup = groupIndex;
		} else {
			expandedGroup = -1;
			keypadLayout.setVisibility(View.GONE);
			footerToolbar.setVisibility(View.VISIBLE);
		}
	}

	public void onBtnKeyPadUp(View v) {
		// Move to the previous group if not first
		if (groupIndex > 0) {
			groupIndex--;
		}
		movingUp = true;

		// Collapse the previous selected group, if any
		if (expandedGroup != -1) {
			listView.collapseGroup(expandedGroup);
		}

		// Select the passed group and expand it
		selectItemAt(groupIndex);
		if (expandedGroup != groupIndex) {
			listView.expandGroup(groupIndex);
			expandedGroup = groupIndex;
		} else {
			expandedGroup = -1;
			keypadLayout.setVisibility(View.GONE);
			footerToolbar.setVisibility(View.VISIBLE);
		}
	}

	public void confirmSave() {
		final VanStockRepository vanStockRepository = new VanStockRepository(this);
		// Yes saves and closes the screen; No only dismisses the dialog and the screen stays open.
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getString(R.string.LblText_Van))
				.setMessage(getString(R.string.Msg_DoUWantToContinue))
				.setPositiveButton(getString(R.string.Msg_Yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								FileLogger.writeLog(
										"Done - Yes clicked",
										getClass()
												.getSimpleName(),
										Log.DEBUG, "NAV");
								((AlertDialog) dialog)
										.getButton(AlertDialog.BUTTON_POSITIVE)
										.setEnabled(false);
								buildRouteInventory();
								// Nothing is written when no item has a positive spoil quantity,
								// but the screen still closes.
								if (routeInventory.size() > 0) {
									vanStockRepository.updateVanSpoils(routeInventory);
									Toast.makeText(VanSpoil.this, getString(R.string.Msg_SavedSuccessfully), Toast.LENGTH_SHORT).show();
								}
								finish();
							}
						}).setNegativeButton(getString(R.string.Msg_No), null)
				.show();
	}
}
