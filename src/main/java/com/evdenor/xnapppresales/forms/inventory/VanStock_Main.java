/*
 * Shows a van inventory screen with up to four tabs: stock, damages, spoils and gifts. On create,
 * a worker thread fills one public static list per tab from VanStockRepository. The UI thread then
 * adds tabs that each start VanStock with a "TabType" extra and keeps a count and total-quantity
 * footer in step with the selected tab. Printing takes the list for the current tab, builds a
 * report string with a formatter chosen by company, distributor or division code, and sends it to
 * a label, adapter or Bluetooth printer chosen by client name and printer type. Static accessors
 * let the anonymous runnables reach the instance fields.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.data.LocationConfig;
import app.data.RouteConfig;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import app.report.VanStockReport2;
import app.report.VanStockReport3;
import app.report.VanStockReportBuilder;
import app.report.VanStockIffcoPrinter;
import app.report.VanStockRepository;

import com.evdenor.xnappsales.ulph.R;

import app.model2.StatsRecord;

import java.util.ArrayList;

import app.printing.PrintAdapter;
import app.printing.ZebraLabelPrinter;

import app.ui.BluetoothConnector;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

/**
 * Tab host that also listens for gestures, so that a rightward horizontal swipe anywhere on it
 * closes the screen.
 */
public class VanStock_Main extends TabActivity implements OnGestureListener {

	/**
	 * Footer views bound in onCreate; the tab-change listener and the initial load rewrite them
	 * with the selected list's size and total.
	 */
	public TextView countView;
	public TextView totalQtyView;

	/**
	 * One list per tab, indexed like currentTab and TabType (0 stock, 1 damage, 2 spoil, 3 gift);
	 * loadData replaces each list with a new one rather than adding to it.
	 */
	public static ArrayList<StatsRecord> stockItems = new ArrayList<StatsRecord>();
	public static ArrayList<StatsRecord> damageItems = new ArrayList<StatsRecord>();
	public static ArrayList<StatsRecord> spoilItems = new ArrayList<StatsRecord>();
	public static ArrayList<StatsRecord> giftItems = new ArrayList<StatsRecord>();

	public GestureDetector gestureDetector;

	public Menu menu;

	/**
	 * Primary and fallback description columns, swapped in onCreate for non-English languages;
	 * loadData uses the primary one unless it is null or empty.
	 */
	public String descriptionColumn = "ItemDescription";
	public String alternateDescriptionColumn = "ItemDescriptionA";

	/**
	 * Index of the selected tab, written by the tab-change listener and read by btnPrint to pick
	 * the list to print.
	 */
	public int currentTab = 0;

	/**
	 * Shared by loading and printing; each of them assigns a new dialog here before starting its
	 * worker, and the posted UI runnables dismiss it.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Created when the activity is constructed, so runnables posted from worker threads run on the
	 * main thread.
	 */
	public Handler handler = new Handler();

	/**
	 * Static wrappers over instance members, called from the anonymous inner classes below.
	 */
	public static void loadTab(VanStock_Main activity, int tabType) {
		activity.loadData(tabType);
	}

	public static int getCurrentTab(VanStock_Main activity) {
		return activity.currentTab;
	}

	public static int setCurrentTab(VanStock_Main activity, int currentTab) {
		activity.currentTab = currentTab;
		return currentTab;
	}

	public static TextView getCountView(VanStock_Main activity) {
		return activity.countView;
	}

	public static TextView getTotalQtyView(VanStock_Main activity) {
		return activity.totalQtyView;
	}

	public static ProgressDialog getProgressDialog(VanStock_Main activity) {
		return activity.progressDialog;
	}

	public static Handler getHandler(VanStock_Main activity) {
		return activity.handler;
	}


	/**
	 * Forwards to the child activity of the selected tab, and only when that activity is a
	 * VanStock.
	 */
	public void btnCollapseExpandSearch(View view) {
		try {
			Activity thisActivity = getCurrentActivity();

			if (thisActivity instanceof VanStock) {
				((VanStock) thisActivity).toggleSearch();
			}
		} catch (Exception ex) {
			FileLogger.logException("btnCollapseExpandSearch", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Shows a non-cancelable dialog, then builds and prints the report off the UI thread.
	 */
	public void btnPrint(View view) {
		try {
			progressDialog = ProgressDialog.show(VanStock_Main.this, "", getString(R.string.LblText_Printing), true, false);
			new Thread(new Runnable() {
				public void run() {

					// Gives the worker thread its own Looper, so any Handler created while
					// printing on this thread has a queue to attach to.
					Looper.prepare();

					final String reportStr;
					ArrayList<StatsRecord> reportItems = new ArrayList<StatsRecord>();

					// Any tab index outside 0..3 leaves the empty list, so an empty report is
					// built.
					if(getCurrentTab(VanStock_Main.this) == 0) {
						reportItems = stockItems;
					} else if(getCurrentTab(VanStock_Main.this) == 1) {
						reportItems = damageItems;
					} else if(getCurrentTab(VanStock_Main.this) == 2) {
						reportItems = spoilItems;
					} else if(getCurrentTab(VanStock_Main.this) == 3) {
						reportItems = giftItems;
					}

					// Formatter choice: company IFFCO uses its own printer class; otherwise the
					// listed distributor codes use VanStockReport2, division ORC uses
					// VanStockReportBuilder, and everything else uses VanStockReport3.
					if(LocationConfig.getCompanyCode().equals("IFFCO")) {
						VanStockIffcoPrinter vanStockIffcoPrinter = new VanStockIffcoPrinter(VanStock_Main.this);
						reportStr = vanStockIffcoPrinter.buildVanStockReport(getCurrentTab(VanStock_Main.this),
								reportItems);
					} else {
						if (LocationConfig.getDistributorCode().equals("RSDN") ||
								LocationConfig.getDistributorCode().equals("07") ||
								LocationConfig.getDistributorCode().equals("14") ||
								LocationConfig.getDistributorCode().equals("01") ||
								LocationConfig.getDistributorCode().equals("19") ||
								LocationConfig.getDistributorCode().equals("17") ||
								LocationConfig.getDistributorCode().equals("AFIA")) {
							reportStr = new VanStockReport2().saveVanStockReport(getCurrentTab(VanStock_Main.this),
									reportItems);
						} else if (LocationConfig.getDivisionCode().equals("ORC")) {
							reportStr = new VanStockReportBuilder().exportVanStock(getCurrentTab(VanStock_Main.this),
									reportItems);
						} else {
							reportStr = new VanStockReport3().writeVanStockReport(getCurrentTab(VanStock_Main.this),
									reportItems);
						}
					}

					// Output choice: the named clients go to the Zebra label printer. Any other
					// client uses PrintAdapter, except ABBAR with a printer type other than 7,
					// which goes over Bluetooth. For example, ABBAR with type 7 uses PrintAdapter,
					// and ABBAR with type 3 uses Bluetooth.
					if(LocationConfig.getClientName().equalsIgnoreCase("AUJAN_JOR") || LocationConfig.getClientName().equalsIgnoreCase(AppConstants.LABEL_PRINTER_CLIENT)) {
						ZebraLabelPrinter zebraLabelPrinter = new ZebraLabelPrinter(VanStock_Main.this);
						zebraLabelPrinter.printLabel("", reportStr, "");
					} else {
						if((RouteConfig.getPrinterType() == 7) || !LocationConfig.getClientName().equalsIgnoreCase("ABBAR")){
							PrintAdapter printAdapter = new PrintAdapter(VanStock_Main.this);
							printAdapter.printReport(reportStr, "", "", "");
						} else {
							BluetoothConnector bluetoothConnector = new BluetoothConnector(VanStock_Main.this);
							bluetoothConnector.connectAndSend(reportStr, "");
						}
					}

					// The dialog and the toast must be touched on the main thread, so this is
					// posted through the main-thread handler.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if ((getProgressDialog(VanStock_Main.this) != null) && getProgressDialog(VanStock_Main.this).isShowing()) {
								getProgressDialog(VanStock_Main.this).dismiss();
							}
							Toast.makeText(VanStock_Main.this, getString(R.string.Msg_PrintCompleted), Toast.LENGTH_LONG).show();
						}
					});

					// Calling quitSafely before loop makes loop deliver only messages already due
					// on this thread and then return, so the thread can end.
					Looper.myLooper().quitSafely();
					Looper.loop();
				}
			}).start();
		} catch(Exception ex) {
			FileLogger.logException("btnPrint", ex, this.getClass().getSimpleName());
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Child views get the event first; the gesture detector still sees every event, so swipes
		// work over the tab content as well.
		super.dispatchTouchEvent(event);
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Sums slash-separated per-unit quantities column by column. Shorter entries are left-padded
	 * with "0", so their last parts line up. For example, ["2/5","1/0/3"] pads to [0,2,5] and
	 * [1,0,3] and returns "1/2/8". An empty list returns "".
	 */
	public final String totalQuantities(ArrayList<String> array) {
		String value = "";
		try {
			ArrayList<String[]> paddedRows = new ArrayList<String[]>();
			int max = 0;
			for (int i = 0; i < array.size(); i++) {
				String[] arr = array.get(i).split("/");
				if (arr.length > max) {
					max = arr.length;
				}
			}
			for (int i = 0; i < array.size(); i++) {
				String[] arr = array.get(i).split("/");
				String[] padded = new String[max];
				int count = 0;
				if (arr.length < max) {
					for (int j = 0; j < (max - arr.length); j++) {
						padded[count] = "0";
						count++;
					}
				}
				for (String qty : arr) {
					padded[count] = qty;
					count++;
				}
				paddedRows.add(padded);
			}
			for (int i = 0; i < max; i++) {
				int totalQty = 0;
				for (int j = 0; j < paddedRows.size(); j++) {
					totalQty += AppUtils.convertStringToInteger(paddedRows.get(j)[i]);
				}
				if (i == 0) {
					value = String.valueOf(totalQty);
				} else {
					value = value + "/" + String.valueOf(totalQty);
				}
			}
		} catch (Exception ex) {
			FileLogger.logException("calculateStockTotalQty", ex, this.getClass().getSimpleName());
		}
		return value;
	}

	/**
	 * Loads one tab's rows into StatsRecords, then publishes the finished list into the matching
	 * static field.
	 */
	public final void loadData(int tabType) {
		try {
			Cursor cursor = null;
			ArrayList<StatsRecord> list = new ArrayList<StatsRecord>();
			// Collects each row's unit string, so each record's NameK is the running total of all
			// rows up to and including it. The last record therefore carries the tab's grand
			// total, which the footer shows.
			ArrayList<String> values = new ArrayList<String>();
			VanStockRepository vanStockRepository = new VanStockRepository(VanStock_Main.this);
			if(tabType == 0) {
				cursor = vanStockRepository.getVanStockList();
			} else if(tabType == 1) {
				cursor = vanStockRepository.getVanStockListCurrentDamages();
			} else if(tabType == 2) {
				cursor = vanStockRepository.getVanStockListCurrentVanSpoils();
			} else if(tabType == 3) {
				cursor = vanStockRepository.getVanGiftList();
			}
			// An unknown tabType leaves the cursor null, so no list is built and no static field
			// changes.
			if(cursor != null) {
				if(cursor.moveToFirst()) {
					do {
						StatsRecord record = new StatsRecord();
						record.setTypeCode(cursor.getInt(cursor.getColumnIndex("ItemNumber")));
						String itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
						record.setLabel(itemCode);
						// Falls back to the alternate-language description when the primary one is
						// null or empty; NameC always holds the alternate one.
						if(cursor.getString(cursor.getColumnIndex(descriptionColumn)) != null && cursor.getString(cursor.getColumnIndex(descriptionColumn)).length() != 0) {
							record.setNameB(cursor.getString(cursor.getColumnIndex(descriptionColumn)));
						} else {
							record.setNameB(cursor.getString(cursor.getColumnIndex(alternateDescriptionColumn)));
						}
						record.setNameC(cursor.getString(cursor.getColumnIndex(alternateDescriptionColumn)));
						record.setNameD(cursor.getString(cursor.getColumnIndex("UnitsOfMeasure")));
						record.setEanNumber(cursor.getString(cursor.getColumnIndex("EANNumber")));
						double stockQty = cursor.getDouble(cursor.getColumnIndex("Qty"));
						record.setRangeD(stockQty);
						int itemTypeCode = 0;
						// If the ItemTypeCode column is missing or unreadable, the type code stays
						// 0 and the row is still loaded.
						try {
							itemTypeCode = cursor.getInt(cursor.getColumnIndex("ItemTypeCode"));
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						// Converts the raw quantity into a per-unit string for this item, which
						// feeds the running total below.
						String nameH = UomHelper.getAutoUomWithQty(VanStock_Main.this, itemCode, itemTypeCode, stockQty, false);
						record.setNameH(nameH);
						values.add(nameH);
						record.setNameK(totalQuantities(values));
						list.add(record);
					} while(cursor.moveToNext());
				}
				cursor.close();
			}
			// Assigned only after the list is complete, so a reader of the static field sees
			// either the old list or the full new one.
			if(tabType == 0) {
				stockItems = list;
			} else if(tabType == 1) {
				damageItems = list;
			} else if(tabType == 2) {
				spoilItems = list;
			} else if(tabType == 3) {
				giftItems = list;
			}
		} catch(Exception ex) {
			FileLogger.logException("loadData", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Loads all four lists first, including spoils when that tab is hidden, and only then builds
	 * the tabs on the UI thread.
	 */
	public final void loadTabsInThread() {
		try {
			progressDialog = ProgressDialog.show(VanStock_Main.this, "", getString(R.string.Msg_Loading), true, false);
			new Thread(new Runnable() {
				public void run() {
					try {
						// Get the data
						loadTab(VanStock_Main.this, 0);
						loadTab(VanStock_Main.this, 1);
						loadTab(VanStock_Main.this, 2);
						loadTab(VanStock_Main.this, 3);
						// Tab creation and footer updates must run on the main thread, so they are
						// posted to the handler once loading is done.
						handler.post(new Runnable() {
							@Override
							public void run() {
								Resources resources = getResources();
								TabHost tabHost = getTabHost();
								// VanStock
								Intent intentVanStock = new Intent(VanStock_Main.this, VanStock.class);
								// Each tab starts VanStock; the TabType extra tells it which list
								// it shows.
								intentVanStock.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intentVanStock.putExtra("TabType", 0);
								TabSpec tabSpecVanStock = tabHost.newTabSpec(getString(R.string.TitleText_VanStock)).setIndicator(
										getString(R.string.TitleText_VanStock), resources.getDrawable(R.drawable.tab_icon_order)).setContent(intentVanStock);
								tabHost.addTab(tabSpecVanStock);
								// VanDamages
								Intent intentVanDamages = new Intent(VanStock_Main.this, VanStock.class);
								intentVanDamages.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intentVanDamages.putExtra("TabType", 1);
								TabSpec tabSpecVanDamages = tabHost.newTabSpec(getString(R.string.TitleText_VanDamages)).setIndicator(
										getString(R.string.TitleText_VanDamages), resources.getDrawable(R.drawable.tab_icon_collections)).setContent(intentVanDamages);
								tabHost.addTab(tabSpecVanDamages);
								// VanSpoils
								Intent intentVanSpoils = new Intent(VanStock_Main.this, VanStock.class);
								intentVanSpoils.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intentVanSpoils.putExtra("TabType", 2);
								// The spoils tab is added only when the setting equals 1. The
								// listener matches tabs by title, not position, so indices stay
								// correct when it is absent.
								if(AppSettings.vanSpoilsEnabled == 1) {
									TabSpec tabSpecVanSpoils = tabHost.newTabSpec(getString(R.string.TitleText_VanSpoils)).setIndicator(
											getString(R.string.TitleText_VanSpoils), resources.getDrawable(R.drawable.tab_icon_returns)).setContent(intentVanSpoils);
									tabHost.addTab(tabSpecVanSpoils);
								}
								// VanGift
								Intent intentVanGift = new Intent(VanStock_Main.this, VanStock.class);
								intentVanGift.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intentVanGift.putExtra("TabType", 3);
								TabSpec tabSpecVanGift = tabHost.newTabSpec(getString(R.string.TitleText_VanGift)).setIndicator(
										getString(R.string.TitleText_VanGift), resources.getDrawable(R.drawable.tab_icon_promotions)).setContent(intentVanGift);
								tabHost.addTab(tabSpecVanGift);
								// Selected before the listener is registered, so the listener does
								// not fire for it; the footer is filled by hand below.
								tabHost.setCurrentTab(0);


								tabHost.setOnTabChangedListener(new OnTabChangeListener() {
									@Override
									public void onTabChanged(String tabId) {
										// tabId is the tag given to newTabSpec, which is the
										// localized tab title.
										if(tabId.equals(getString(R.string.TitleText_VanStock))) {
											setCurrentTab(VanStock_Main.this, 0);
											getCountView(VanStock_Main.this).setText(getString(R.string.LblText_Count) + " : " + stockItems.size());
											if((stockItems != null) && (stockItems.size() > 0)) {
												// The last record's NameK holds the running total
												// for the whole list.
												getTotalQtyView(VanStock_Main.this).setText(getString(R.string.FooterText_TotalLines) + stockItems.get(stockItems.size()-1).getNameK());
											} else {
												getTotalQtyView(VanStock_Main.this).setText(getString(R.string.FooterText_TotalLines) + " 0");
											}
										} else if(tabId.equals(getString(R.string.TitleText_VanDamages))) {
											setCurrentTab(VanStock_Main.this, 1);
											getCountView(VanStock_Main.this).setText(getString(R.string.LblText_Count) + " : " + damageItems.size());
											if((damageItems != null) && (damageItems.size() > 0)) {
												getTotalQtyView(VanStock_Main.this).setText(getString(R.string.FooterText_TotalLines) + damageItems.get(damageItems.size()-1).getNameK());
											} else {
												getTotalQtyView(VanStock_Main.this).setText(getString(R.string.FooterText_TotalLines) + " 0");
											}
										} else if(tabId.equals(getString(R.string.TitleText_VanSpoils))) {
											setCurrentTab(VanStock_Main.this, 2);
											getCountView(VanStock_Main.this).setText(getString(R.string.LblText_Count) + " : " + spoilItems.size());
											if((spoilItems != null) && (spoilItems.size() > 0)) {
												getTotalQtyView(VanStock_Main.this).setText(getString(R.string.FooterText_TotalLines) + spoilItems.get(spoilItems.size()-1).getNameK());
											} else {
												getTotalQtyView(VanStock_Main.this).setText(getString(R.string.FooterText_TotalLines) + " 0");
											}
										} else if(tabId.equals(getString(R.string.TitleText_VanGift))) {
											setCurrentTab(VanStock_Main.this, 3);
											getCountView(VanStock_Main.this).setText(getString(R.string.LblText_Count) + " : " + giftItems.size());
											if((giftItems != null) && (giftItems.size() > 0)) {
												getTotalQtyView(VanStock_Main.this).setText(getString(R.string.FooterText_TotalLines) + giftItems.get(giftItems.size()-1).getNameK());
											} else {
												getTotalQtyView(VanStock_Main.this).setText(getString(R.string.FooterText_TotalLines) + " 0");
											}
										}
									}
								});

								// Initial footer for the stock tab, which is selected by default.
								getCountView(VanStock_Main.this).setText(getString(R.string.LblText_Count) + " : " + stockItems.size());
								if((stockItems != null) && (stockItems.size() > 0)) {
									getTotalQtyView(VanStock_Main.this).setText(getString(R.string.FooterText_TotalLines) + stockItems.get(stockItems.size()-1).getNameK());
								} else {
									getTotalQtyView(VanStock_Main.this).setText(getString(R.string.FooterText_TotalLines) + " 0");
								}
								if((getProgressDialog(VanStock_Main.this) != null) && getProgressDialog(VanStock_Main.this).isShowing()) {
									getProgressDialog(VanStock_Main.this).dismiss();
								}
							}
						});
					} catch(Exception ex) {
						FileLogger.logException("onCreate - run", ex, this.getClass().getSimpleName());
					}
				}
			}).start();
		} catch(Exception ex) {
			FileLogger.logException("loadViewInThread", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Full-screen mode also shows the footer; setNormalScreen reverses both the flags and the
	 * footer visibility.
	 */
	public void setFullScreen(){
        try{
        	findViewById(R.id.linFooter1).setVisibility(View.VISIBLE);
           	// full screen code here
           	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
           	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        }catch(Exception ex){
			FileLogger.logException("setFullScreen", ex, this.getClass().getSimpleName());
        }
    }

    public void setNormalScreen(){
        try{

        	findViewById(R.id.linFooter1).setVisibility(View.GONE);
           	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
           	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }catch(Exception ex){
			FileLogger.logException("setNormalScreen", ex, this.getClass().getSimpleName());
        }
    }

	/**
	 * Reapplies the app language after a configuration change, and closes and clears any options
	 * menu that is held.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppUtils.setLanguage(this);
		if(menu != null) {
			menu.close();
			menu.clear();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Window features must be requested before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.vanstock_main_layout);
			countView = (TextView) findViewById(R.id.tvCount);
			totalQtyView = (TextView) findViewById(R.id.tvTotalQty);
			currentTab = 0;
			// Description columns
			if((AppSettings.language == null) || (AppSettings.language.length() == 0) || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
				descriptionColumn = "ItemDescription";
				alternateDescriptionColumn = "ItemDescriptionA";
			} else {
				descriptionColumn = "ItemDescriptionA";
				alternateDescriptionColumn = "ItemDescription";
			}
			// The footer views are bound before loading starts, because the posted UI runnable
			// writes to them.
			loadTabsInThread();
			setFullScreen();
			gestureDetector = new GestureDetector(this);
		} catch (Exception ex) {
			FileLogger.logException("onCreate", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Passes touches not consumed by child views to the detector and always reports them handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		gestureDetector.onTouchEvent(me);
		return true;
	}

	/**
	 * A horizontal swipe needs vertical drift under 250, horizontal speed of at least 200 and
	 * horizontal distance of at least 120. Only a rightward one finishes the activity. For
	 * example, x 100 to 300 with y drift 40 and speed 800 closes the screen, while the same swipe
	 * leftward is consumed without action.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try {
			float diffAbsX = e2.getX() - e1.getX();
			float diffAbsY = e1.getY() - e2.getY();
			if (Math.abs(diffAbsY) < 250 && Math.abs(velocityX) >= 200 && Math.abs(diffAbsX) >= 120) {
				if (diffAbsX > 0) {
					finish();
				}
				return true;
			} else if (Math.abs(diffAbsX) < 250 && Math.abs(velocityY) >= 200	&& Math.abs(diffAbsY) >= 120) {
				return true;
			}
		} catch (Exception ex) {
			FileLogger.logException("onFling", ex, this.getClass().getSimpleName());
		}
		return false;
	}

	/**
	 * The remaining gesture callbacks do nothing and consume nothing.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press goes to the selected child VanStock and is always consumed, so this
		// activity is not closed by Back here; repeats and other keys are not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Activity thisActivity = getCurrentActivity();
			if (thisActivity instanceof VanStock) {
				((VanStock) thisActivity).handleBack();
			}
			return true;
		}
		return false;
	}

	/**
	 * Shows the status bar briefly, then hides it again after the configured delay; the new
	 * Handler is bound to the calling UI thread.
	 */
	public void onToggleStatusbar(View v){
		// Show status bar
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Hide status bar again after the delay
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}, AppConstants.STATUS_BAR_HIDE_DELAY);
	}

}
