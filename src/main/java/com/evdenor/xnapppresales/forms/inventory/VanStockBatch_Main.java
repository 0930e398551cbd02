/*
 * Shows van stock, van damages and van spoils as three tabs, each listing items with batch number,
 * quantity and unit-of-measure text. setupTabs fills the three static lists on a worker thread
 * through loadData, with one query per tab type 0, 1 and 2. It then posts back to the UI thread to
 * build the tabs, each launching VanStockBatch with the matching TabType extra. A tab-change
 * listener keeps currentTab and the count label in step with the visible tab, and btnPrint exports
 * the list for currentTab and prints it on a worker thread. A rightward fling or the back key
 * closes the screen.
 */
package com.evdenor.xnapppresales.forms.inventory;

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
import android.widget.TextView;
import android.widget.Toast;

import app.model2.StatsRecord;
import app.printing.PrintAdapter;
import app.report.VanStockBatchReport;
import app.report.VanStockRepository;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

/**
 * Tabbed view of the van stock, van damages and van spoils, listed with their batch numbers.
 */
public class VanStockBatch_Main extends TabActivity implements OnGestureListener {
	
	/**
	 * Index of the visible tab: 0 is stock, 1 is damages and 2 is spoils. The tab listener sets
	 * it, and btnPrint reads it to pick which list to print.
	 */
	private int currentTab=0;
	private ProgressDialog pd;
	/**
	 * Static, so every instance shares these lists; loadData replaces each list with a new one
	 * rather than adding to it.
	 */
	public static ArrayList<StatsRecord> stockItems = new ArrayList<StatsRecord>();
	public static ArrayList<StatsRecord> damageItems = new ArrayList<StatsRecord>();
	public static ArrayList<StatsRecord> spoilItems = new ArrayList<StatsRecord>();
	
	private GestureDetector gDetector;
	/**
	 * Created with the activity on the UI thread, so runnables posted from worker threads run
	 * there, where views and toasts may be touched.
	 */
	Handler handler=new Handler();
	
	private Menu menu;
	TextView tvCount;
	/**
	 * Preferred and fallback description columns; onCreate swaps them when the language setting is
	 * set to something other than English.
	 */
	String descriptionColumn = "ItemDescription";
	String descriptionAltColumn = "ItemDescriptionA";

	public void btnPrint(View view) {
		// Modal, indeterminate and not cancelable; it is dismissed at the end of the worker
		// thread.
		pd = ProgressDialog.show(this, "", getString(R.string.LblText_Printing), true,false);
		new Thread(new Runnable() { 
            public void run() {
            	// Looper.prepare lets code on this thread create Handlers or Toasts. Looper.loop
            	// at the end runs the messages queued so far, then quits.
            	Looper.prepare();
            	
				String str = "";
				
				VanStockBatchReport report = new VanStockBatchReport();
				// Only 0, 1 and 2 select a list; any other tab value leaves str empty, so an empty
				// report is printed.
				if(currentTab ==0)
					str = report.exportVanStockBatch(currentTab, stockItems);
				else if(currentTab ==1)
					str = report.exportVanStockBatch(currentTab, damageItems);
				else if(currentTab ==2)
					str = report.exportVanStockBatch(currentTab, spoilItems);
              		
				PrintAdapter oPrintAdapter = new PrintAdapter(VanStockBatch_Main.this);
           		oPrintAdapter.printReport(str,"","","");
           		
           		// The completion toast is posted to the UI thread handler rather than shown on
           		// this thread.
           		handler.post(new Runnable() {
					public void run() {
						Toast.makeText(VanStockBatch_Main.this, getString(R.string.Msg_PrintCompleted), Toast.LENGTH_LONG).show();
					}
           		});
				
               	if (pd != null && pd.isShowing())
						pd.dismiss();
              	
            	Looper.myLooper().quitSafely();
            	Looper.loop(); 
            }
		}).start();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent me){
		// Views get the event first, but the return value comes from the gesture detector, so
		// onFling sees every touch whatever the views did with it.
		super.dispatchTouchEvent(me);
		return gDetector.onTouchEvent(me);
	}
	
	/**
	 * Reads the cursor for tabType (0 stock, 1 damages, 2 spoils) into a fresh list. The list is
	 * swapped into the matching static field only after the whole cursor is read. An exception is
	 * logged and leaves that field as it was. Called from the worker thread in setupTabs.
	 */
	private void loadData(int tabType) {
		try{

			ArrayList<StatsRecord> lsItems = new ArrayList<StatsRecord>();

			Cursor oCursor=null;
			VanStockRepository vanStockRepo= new VanStockRepository(this);
			if(tabType ==0)
				oCursor = vanStockRepo.getVanStockListBatch();
			else if(tabType ==1)
				oCursor = vanStockRepo.getVanStockListBatchCurrentDamages();
			else if(tabType ==2)
				oCursor = vanStockRepo.getVanStockListBatchCurrentVanSpoils();
			// A null cursor, or one with no rows, still stores an empty list for the tab.
			if (oCursor != null) {
				if (oCursor.moveToFirst()) {
					do {
						StatsRecord rec = new StatsRecord();
						rec.setTypeCode(oCursor.getInt(oCursor.getColumnIndex("ItemNumber")));
						String sItemCode = oCursor.getString(oCursor.getColumnIndex("ItemCode"));
						rec.setLabel(sItemCode);
						// The description falls back when the preferred column is null or empty.
						// With English, for example, an item with an empty ItemDescription gets
						// ItemDescriptionA as nameB. nameC always holds the fallback column.
						if(oCursor.getString(oCursor.getColumnIndex(descriptionColumn))!=null && oCursor.getString(oCursor.getColumnIndex(descriptionColumn)).length()!=0)
							rec.setNameB(oCursor.getString(oCursor.getColumnIndex(descriptionColumn)));
						else
							rec.setNameB(oCursor.getString(oCursor.getColumnIndex(descriptionAltColumn)));
						rec.setNameC(oCursor.getString(oCursor.getColumnIndex(descriptionAltColumn)));
						rec.setNameD(oCursor.getString(oCursor.getColumnIndex("UnitsOfMeasure")));
						rec.setEanNumber(oCursor.getString(oCursor.getColumnIndex("EANNumber")));
						double dQty = oCursor.getDouble(oCursor.getColumnIndex("Qty"));
						rec.setRangeD(dQty);
						int iItemTypeCode = 0;
						// The type code is optional; if the column can't be read it stays 0, and
						// the UOM text is built with 0.
						try{
							iItemTypeCode = oCursor.getInt(oCursor.getColumnIndex("ItemTypeCode"));
						}
						catch(Exception ex){}
						String sAutoItemUomDesc = "";
						// UOM text is built from item code, type code and quantity, and is stored
						// in nameH beside the raw quantity in rangeD.
						sAutoItemUomDesc = UomHelper.getAutoUomWithQty(VanStockBatch_Main.this, sItemCode, iItemTypeCode, dQty, false);
						rec.setNameH(sAutoItemUomDesc);
						rec.setNameJ(oCursor.getString(oCursor.getColumnIndex("BatchNumber")));

						lsItems.add(rec);
					} while (oCursor.moveToNext());
				}
				oCursor.close();
			}
			
			// apply to the correct container
			if(tabType == 0)
				stockItems = lsItems;
			else if(tabType == 1)
				damageItems = lsItems;
			else if(tabType == 2)
				spoilItems = lsItems;

		}catch(Exception ex){
			FileLogger.logException("loadData", ex, getClass().getSimpleName());
		}
	}

	/**
	 * Loads all three lists before any tab exists, so the tab activities and the count label see
	 * filled lists. The tab building then runs on the UI thread through handler.
	 */
	private void setupTabs(){
		try{
			pd = ProgressDialog.show(this, "", getString(R.string.Msg_Loading), true,false);
			new Thread(new Runnable() { 
                public void run() {
                	try{
						loadData(0);
						loadData(1);
						loadData(2);
                	
						// Tab creation must run on the UI thread, so it is posted only once the
						// three queries finish.
						handler.post(new Runnable() {
							public void run() {
					    		Resources res = getResources();
					    		TabHost tabHost = getTabHost();
					    		TabHost.TabSpec spec;
					    		Intent intent;

					    		intent = new Intent().setClass(VanStockBatch_Main.this,VanStockBatch.class);
					            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					            intent.putExtra("TabType", 0);
					            // Tabs are tagged by their titles; onTabChanged matches on these
					            // same strings to find the tab index.
					            spec = tabHost.newTabSpec(getString(R.string.TitleText_VanStock)).setIndicator(getString(R.string.TitleText_VanStock),
					            	    res.getDrawable(R.drawable.tab_icon_order)).setContent(intent);
					            tabHost.addTab(spec);

					            	intent = new Intent().setClass(VanStockBatch_Main.this,VanStockBatch.class);
						            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						            intent.putExtra("TabType", 1);
						            spec = tabHost.newTabSpec(getString(R.string.TitleText_VanDamages)).setIndicator(getString(R.string.TitleText_VanDamages),
						                    res.getDrawable(R.drawable.tab_icon_collections)).setContent(intent);
						            tabHost.addTab(spec);
						           
					    		intent = new Intent().setClass(VanStockBatch_Main.this,VanStockBatch.class);
					            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					            intent.putExtra("TabType", 2);
					            spec = tabHost.newTabSpec(getString(R.string.TitleText_VanSpoils)).setIndicator(getString(R.string.TitleText_VanSpoils),
					                    res.getDrawable(R.drawable.tab_icon_returns)).setContent(intent);
					            tabHost.addTab(spec);
					            
					            // The listener is attached only after this, so the initial count
					            // label for the stock tab is set by hand below.
					            tabHost.setCurrentTab(0);
					            
					            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
									public void onTabChanged(String tabId) {
										// Example: switching to the damages tab sets currentTab to
										// 1 and shows the size of the damages list.
										if(tabId.equals(getString(R.string.TitleText_VanStock))){
											currentTab = 0;
											tvCount.setText(getString(R.string.LblText_Count) + " : " + stockItems.size());
										}else if(tabId.equals(getString(R.string.TitleText_VanDamages))){
											currentTab = 1;
											tvCount.setText(getString(R.string.LblText_Count) + " : " + damageItems.size());
										}else if(tabId.equals(getString(R.string.TitleText_VanSpoils))){
											currentTab = 2;
											tvCount.setText(getString(R.string.LblText_Count) + " : " + spoilItems.size());
										}
									}
								});
					            tvCount.setText(getString(R.string.LblText_Count) + " : " + stockItems.size());

					            // Dismissed only after the tabs exist, so the loading dialog
					            // covers both the queries and the tab setup.
					            if (pd != null && pd.isShowing())
									pd.dismiss();
							}
						});
								
                	}catch(Exception ex){
                		FileLogger.logException("onCreate - run", ex, getClass().getSimpleName());
                	}
                }
			}).start();
			
    	}catch(Exception ex){
    		FileLogger.logException("loadViewInThread", ex, getClass().getSimpleName());
    	}
    }

	@SuppressWarnings("unchecked")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hide the window title.
        try{
        	// requestWindowFeature must come before setContentView, or Android throws.
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.vanstock_main_layout);

            TextView text = ((TextView)findViewById(R.id.textView1));
            // Appends the batch label to the layout's title text.
            text.append(" " + getString(R.string.LblText_Batch));

			/** For Showing the Item count.
			 */
			tvCount = ((TextView)findViewById(R.id.tvCount));

			String sItemDesc = AppSettings.language;

			//Checking the Config which language it needs the text to show - Primary or Secondary
			if (sItemDesc == null || sItemDesc.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
				descriptionColumn = "ItemDescription";
				descriptionAltColumn = "ItemDescriptionA";
			} else {
				descriptionColumn = "ItemDescriptionA";
				descriptionAltColumn = "ItemDescription";
			}

            currentTab = 0;
            // Returns at once; the lists and tabs arrive later from the worker thread.
            setupTabs();

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            // Touch input reaches this detector through dispatchTouchEvent and onTouchEvent.
            gDetector = new GestureDetector(this);
        }catch(Exception ex){
        	FileLogger.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reapplies the app's language after a configuration change.
		AppUtils.setLanguage(this);

		// A held menu is closed and emptied so it is rebuilt for the new configuration.
		if (menu != null) {
			menu.close();
			menu.clear();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event finishes the screen; held-key repeats and all other keys
		// return false.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return true;
		}

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try{
			// xDistance is positive for a rightward swipe, and yDistance is positive for an upward
			// swipe, because it subtracts the end from the start.
			final float xDistance = e2.getX() - e1.getX();
		    final float yDistance = e1.getY() - e2.getY();

		    // Horizontal fling example: start x 100, end x 300, y change 40 and velocityX 500 give
		    // xDistance 200, which is at least 120, so a rightward fling closes the screen. A
		    // leftward fling is consumed and does nothing.
		    if (Math.abs(yDistance) < 250 && Math.abs(velocityX) >= 200 && Math.abs(xDistance) >= 120){
		    	if(xDistance > 0)
		    		finish();
		    	return true;
		    }
		    // Vertical flings that meet the same thresholds are consumed without any action.
		    if (Math.abs(xDistance) < 250 && Math.abs(velocityY) >= 200 && Math.abs(yDistance) >= 120){
		    	return true;
		    }
		}catch(Exception ex){
			FileLogger.logException("onFling", ex, getClass().getSimpleName());
		}
	    return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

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
	public boolean onTouchEvent(MotionEvent event){
		this.gDetector.onTouchEvent(event);
		// Always reports the event as handled after feeding it to the gesture detector.
		return true;
	}

	/**
	 * Shows the status bar by leaving fullscreen, then restores fullscreen after
	 * AppConstants.TOGGLE_DELAY_MS using a handler on the calling thread.
	 */
	public void onToggleStatusbar(View v) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}, AppConstants.TOGGLE_DELAY_MS);
    }
}
