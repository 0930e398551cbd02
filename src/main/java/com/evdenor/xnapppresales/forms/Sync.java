/*
 * Activity that runs route syncing for the device: it builds a menu of end-of-day and midday
 * entries from route and session state, and starts the chosen sync on a worker thread. The worker
 * reports each stage by sending a numbered message to syncHandler, which runs on the UI thread and
 * updates, replaces or dismisses progressDialog. Results pass between the threads through shared
 * fields, mainly statusMessage, which holds a download URL, an error text or a raw upload reply.
 * End of day uploads first when the session status shows pending work, then requests a download
 * URL, downloads and checks the zip, extracts the database, reloads it, and looks for app and
 * config updates through a fileVersions list. Session status values are saved at each step, so a
 * later back press can tell whether a sync was left incomplete and offer to run it again.
 */
package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import xnapp.presales.core.adapter.ItemClickListener;
import xnapp.presales.core.adapter.MenuAdapter;
import xnapp.presales.core.common.AppConfig;
import app.util.AppConstants;
import app.util.FileLogger;
import xnapp.presales.core.common.CommonUtils;
import xnapp.presales.core.common.DbUnzipper;
import xnapp.presales.core.common.ZipExtractor;
import xnapp.presales.core.connection.ConnectionChecker;
import xnapp.presales.core.data.DeliveryData;
import xnapp.presales.core.data.OutletInfo;
import xnapp.presales.core.data.RouteFunctions;
import xnapp.presales.core.data.RouteInfo;
import xnapp.presales.core.data.RouteSettings;
import xnapp.presales.core.data.SessionManager;
import xnapp.presales.core.data.SessionValidator;
import xnapp.presales.core.data.SystemSettings;
import xnapp.presales.core.data.order.orderAdapter;
import xnapp.presales.core.data.report.EodReport;
import app.menu.MenuItemData;
import xnapp.presales.core.service.ErrorLogCleaner;
import xnapp.presales.core.service.ServiceClient;
import xnapp.presales.core.service.SmartSync;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.forms.invoice.UnDeliveredOrder;
import com.evdenor.xnappsales.ulph.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * The worker threads write statusMessage, progressDialog and the mb flags, and the handlers read
 * them on the UI thread, so each worker sets a field before sending the stage message that reads
 * it.
 */
public class Sync extends XnappBaseActivity
{
	// Updates the progress dialog according to the stage reported by the sync worker thread
	public Handler syncHandler = new Handler() {
    	@Override
		public void handleMessage (Message msg)
		{
			try
			{
				// Sent once at the start of processEndOfDaySync, while the "checking download"
				// spinner from startEndOfDay or setBackView is showing.
				if (msg.what == 0)
				{
					 progressDialog.setMessage(getString(R.string.TitleText_PreparingData));
				} 
	            // Sent when the upload branch of processEndOfDaySync begins.
	            if (msg.what == 1)
				{
	            	progressDialog.setMessage(getString(R.string.Msg_UploadProgress));
				} 
				// Sent right after prepareFullUpload. On success statusMessage holds the raw
				// service reply, which contains UPLOAD_SUCCESS. Otherwise it holds the translated
				// failure text that prepareFullUpload chose, and that text is what the user sees.
				if (msg.what == 2)
				{
					if (statusMessage.contains("UPLOAD_SUCCESS"))
					{
						progressDialog.setMessage(getString(R.string.Msg_UploadCompleteSuccess));
					}
					else
					{
						// Failure path: the dialog is closed and the end-of-day worker is paused
						// before the message box shows statusMessage. Any exception from these
						// steps is ignored so the message is still shown.
						try
						{
							if ((progressDialog != null) && (progressDialog.isShowing()))
							{
								progressDialog.dismiss();
							}
							endOfDayThread.suspend();
							
						}
						catch (Exception x) {}
						CommonUtils.showMessage(Sync.this,getString(R.string.Msg_Endday_Sync), statusMessage);
					}
				}
				// Sent by prepareFileToDownload after the connectivity check passes and before it
				// asks the service for the download path.
				if (msg.what == 3)
				{
					progressDialog.setMessage(getString(R.string.Msg_DownloadProgress));
				} 
				// Code 4 has two uses. It is sent right after prepareFileToDownload returns, and
				// again after each download or extraction failure once statusMessage has been set
				// to an error text.
				if (msg.what == 4)
				{
					progressDialog.setMessage(getString(R.string.TitleText_DownloadingData));
					
					// A statusMessage containing "http" in any case is the download URL stored by
					// prepareFileToDownload, so a progress bar is shown. Any other text is an
					// error and is shown in a message box. For example, a URL ending in
					// name_12_ab34.zip gives the bar, while the file size error text gives the
					// box.
					if (statusMessage.toLowerCase().contains("http"))
					{
						
						if ((progressDialog != null) && (progressDialog.isShowing()))
						{
							progressDialog.dismiss();
						}
						
						// A new horizontal dialog replaces the spinner instead of restyling it.
						// setMax is applied after show, so progress is set as a value from 0 to
						// 100.
						progressDialog = new ProgressDialog(Sync.this);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						progressDialog.setMessage(getString(R.string.TitleText_DownloadingData));
	    	            progressDialog.setCancelable(false);
	    	            progressDialog.setIndeterminate(false);
	    	            progressDialog.show();
	    	            progressDialog.setMax(100);
					}
					else
					{
						try
						{
							if ((progressDialog != null) && (progressDialog.isShowing()))
							{
								progressDialog.dismiss();
							}
							endOfDayThread.suspend();
							
						}
						catch (Exception x) {}
						CommonUtils.showMessage(Sync.this, getString(R.string.Msg_Endday_Sync), statusMessage);
					}
					
				} 
				
				// Sent once the zip has been downloaded and checked, just before the database is
				// extracted from it.
				if (msg.what == 5)
				{	
					if ((progressDialog != null) && (progressDialog.isShowing()))
					{
						progressDialog.dismiss();
					}
					progressDialog = new ProgressDialog(Sync.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(getString(R.string.TitleText_DecompressingData));
    	            progressDialog.setCancelable(false);
    	            progressDialog.setIndeterminate(false);
    	            progressDialog.show();
				} 
				
				// Sent after the extracted database passes SessionValidator.
				if (msg.what == 6)
				{
					
					// finishSyncProcess runs here on the UI thread when the message is handled,
					// reopening the database and setting session status 5. The worker meanwhile
					// goes on to processUpdateApp, which is why the spinner now reports the update
					// check.
					finishSyncProcess();
					
					if ((progressDialog != null) && (progressDialog.isShowing()))
					{
						progressDialog.dismiss();
					}
					progressDialog = new ProgressDialog(Sync.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(getString(R.string.Msg_status_chking_updates));
    	            progressDialog.setCancelable(false);
    	            progressDialog.setIndeterminate(false);
    	            progressDialog.show();
				}
				// Sent only when the end-of-day report is enabled and has not yet been sent by
				// this activity instance.
				if (msg.what == 7)
				{
					progressDialog.setMessage(getString(R.string.Msg_GenerateEODReport));
				} 
				// Sent by processDownloadApp before each update file is downloaded. The horizontal
				// 0 to 100 dialog is rebuilt each time, so every file starts with a fresh bar.
				if (msg.what == 8)
				{
					
					if ((progressDialog != null) && (progressDialog.isShowing()))
					{
						progressDialog.dismiss();
					}
					progressDialog = new ProgressDialog(Sync.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setMessage(getString(R.string.Msg_status_dwnlding_file));
    	            progressDialog.setCancelable(false);
    	            progressDialog.setIndeterminate(false);
    	            progressDialog.show();
    	            progressDialog.setMax(100);
				}
				// Sent by checkAppUpdates when a versions list was read but no listed file needed
				// an update.
				if (msg.what == 11)
				{
					if ((progressDialog != null) && (progressDialog.isShowing()))
					{
						progressDialog.dismiss();
					}
					progressDialog = new ProgressDialog(Sync.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(getString(R.string.Msg_status_appversion_uptodate));
	            	progressDialog.setCancelable(false);
	            	progressDialog.setIndeterminate(false);
	            	progressDialog.show();
				}
				// Sent by processUpdateApp when none of the four update locations gave a readable
				// versions list.
				if (msg.what == 12)
				{
					if ((progressDialog != null) && (progressDialog.isShowing()))
					{
						progressDialog.dismiss();
					}
					progressDialog = new ProgressDialog(Sync.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(getString(R.string.Msg_status_update_not_found));
	            	progressDialog.setCancelable(false);
	            	progressDialog.setIndeterminate(false);
	            	progressDialog.show();
				}
				// Final success step, sent at the end of processEndOfDaySync only when no earlier
				// step returned. The dialog cannot be cancelled, so the screen closes only through
				// its OK button.
				if (msg.what == 13)
				{
					if ((progressDialog != null) && (progressDialog.isShowing()))
					{
						progressDialog.dismiss();
					}
					new AlertDialog.Builder(Sync.this)
	    			.setIcon(android.R.drawable.ic_dialog_alert)
	    			.setTitle(getString(R.string.Msg_Endday_Sync))
	    			.setCancelable(false)
	    			.setMessage(getString(R.string.Msg_DownloadCompleteSuccess))
	    			.setPositiveButton(getString(R.string.Msg_Ok), new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int which) {

	    				// The button is disabled right after this log entry, so a second tap
	    				// cannot set the result or finish the activity twice.
	    				FileLogger.logNavigation("Download completed successfully - Ok clicked",getClass().getSimpleName(), 3 , "NAV");
	    				
	    				((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
	    				
		    			// RESULT_OK tells the calling screen the sync finished. syncActive is
		    			// cleared with it, matching the true value set in onCreate.
		    			Sync.this.setResult(RESULT_OK);
		    			((XnappPreSalesMain)getApplicationContext()).syncActive = false;
		    			Sync.this.finish();
	    			
	    			}}).show();

				}
				// Sent before each ConnectionChecker call made by the sync paths.
				if (msg.what == 14)
				{
					progressDialog.setMessage(getString(R.string.Msg_Checking_Connectivity));
				} 
				// Sent when the plain download, without a hash, still returns -1 or -2 after its
				// retries. Only a short toast is shown; no message box follows.
				if (msg.what == 15)
				{
					if ((progressDialog != null) && (progressDialog.isShowing()))
					{
						progressDialog.dismiss();
					}
					Toast.makeText(Sync.this, getString(R.string.MsgTxt_DownloadErorr), Toast.LENGTH_SHORT).show();
				}
				// Sent by both retry loops before each new download attempt.
				if (msg.what == 16)
				{
					if ((progressDialog != null) && (progressDialog.isShowing()))
					{
						progressDialog.dismiss();
					}
					progressDialog = new ProgressDialog(Sync.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(getString(R.string.Msg_Downnloadd_Retrying));
	            	progressDialog.setCancelable(false);
	            	progressDialog.setIndeterminate(false);
	            	progressDialog.show();
				}
				// Sent when a blank database download is needed but gv.lineCount does not allow
				// it.
				if (msg.what == 17)
				{
					progressDialog.dismiss();
					CommonUtils.showMessage(Sync.this,getString(R.string.Msg_Endday_Sync), getString(R.string.Msg_Sync_EmptyDB));
				}
				// Sent after a failed connectivity check. statusMessage holds the checker's text,
				// but the box always shows the fixed no-response string.
				if (msg.what == 18)
				{
					progressDialog.dismiss();
					CommonUtils.showMessage(Sync.this,getString(R.string.Msg_Endday_Sync), getString(R.string.Msg_NoWebResponse));
				}
				// Smart sync result codes, sent from the thread started by options menu item 4.
				if (msg.what == 19)
				{
					if ((progressDialog != null) && (progressDialog.isShowing()))
					{
						progressDialog.dismiss();
					}
					Toast.makeText(Sync.this, getString(R.string.Msg_Smart_Sync_Success), Toast.LENGTH_LONG).show();
				}
				if (msg.what == 20)
				{
					if ((progressDialog != null) && (progressDialog.isShowing()))
					{
						progressDialog.dismiss();
					}
					Toast.makeText(Sync.this, getString(R.string.Msg_Smart_Sync_Failed), Toast.LENGTH_LONG).show();
				}
			}
			catch (Exception e)
			{
				// Logging here keeps an error in one stage update from escaping handleMessage on
				// the UI thread.
				FileLogger.logError("handler", e, getClass().getName());
			}
		}
    };
    
    /**
     * Used only by menuWebCheck: code 0 puts webCheckResult into the checking dialog, code 2 shows
     * it as a toast, and code 1 dismisses the dialog. The worker sends 2 before 1, so the toast
     * appears as the dialog closes.
     */
    public final Handler webCheckHandler = new Handler() {
    	@Override
		public void handleMessage (Message msg)
		{
			try
			{
				if (msg.what == 0)
				{
					internetCheckDialog.setMessage(webCheckResult);
				} 
				else if(msg.what == 1)
				{
					if (internetCheckDialog != null && internetCheckDialog.isShowing()) {
						internetCheckDialog.dismiss();
					}
				}
				else if (msg.what == 2)
				{
					Toast.makeText(Sync.this, webCheckResult, Toast.LENGTH_LONG).show();
				}
			}
			catch (Exception e)
			{
				FileLogger.logError("handlerWebCheck",e,getClass().getSimpleName());
			}
		}
    };
	
	/**
	 * Built by loadMenu and passed to the MenuAdapter, so a click position indexes the same list
	 * shown on screen.
	 */
	public ArrayList<MenuItemData> menuItems;
	
	/**
	 * progressDialog is replaced by many handler codes, so any reference held elsewhere can go
	 * stale. internetCheckDialog serves only the web check.
	 */
	public ProgressDialog internetCheckDialog, progressDialog;
	/**
	 * Rebuilt in each onResume from the current AppConfig values. Uploads and download path
	 * requests therefore depend on onResume having run first.
	 */
	public ServiceClient serviceClient;
	
    /**
     * statusMessage is cleared at the start of processEndOfDaySync, so code 4 never sees a URL
     * left over from an earlier run.
     */
    public String statusMessage = "", webCheckResult;
    /**
     * Static and passed through unchanged to each hashed download call.
     */
    public static XnappSync.SyncTask syncTask;
    /**
     * endOfDayThread is kept so the handler's failure paths can reach the worker that sent the
     * message.
     */
    public Thread endOfDayThread, midDayThread;
    /**
     * eodReportSent stops a retried end of day in the same activity instance from sending the
     * report twice. mbResult becomes true once any listed file has a different version, and
     * mbDownloadSuccess reflects only the most recent update download.
     */
    public boolean eodReportSent = false, mbResult = false, mbDownloadSuccess = false;
    /**
     * Name of the apk fetched by processDownloadApp; cleared at the start of each checkAppUpdates
     * pass and read there to decide whether to install.
     */
    public String mstrApkFileName;
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        // The superclass runs first so a restarted app can finish before any layout is set.
        super.onCreate(savedInstanceState);
        
    	// When CommonUtils reports an app restart, the screen closes at once and none of the setup
    	// below runs.
    	if (CommonUtils.isAppRestarted(this) == true) {
    		finish();
        }else{
	        this.setContentView(R.layout.main);
	        
	        int[] btn = new int[]{103};
	        setHeaderBar(true, true, true, false, false, btn,null, getString(R.string.MenuBtnText_Sync));
	        
	        try {
	        	FileLogger.logNavigation("Sync - onCreate", getClass().getSimpleName(),2 , "NAV");
	        	// initialize, loadMenu and setListViewData must run in this order, because the
	        	// adapter reads menuItems. syncActive is set only when all three complete without
	        	// an exception.
	        	initialize();
	        	loadMenu();
	        	setListViewData();
	        	((XnappPreSalesMain)this.getApplicationContext()).syncActive = true;
	        	
	        } catch (Exception e) {
	    		FileLogger.logError("onCreate",e,Sync.class.getSimpleName());
	    	}
        }
    }
    
    @Override
    public void onAttachedToWindow() {
    	// Large screens get a keyguard dialog window type
    	if ((getResources().getConfiguration().screenLayout & 0xf) == 3) {
    		getWindow().setType(2009);
    	}
    	super.onAttachedToWindow();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

	    // Only the first event of a held key is handled, so key repeats do not open the back
	    // dialog more than once.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	    	
	    	setBackView();

	        return false;
	    }

	    return false;

	}
    
    @Override
    public void onBackView() {
    	setBackView();
    }
    
    /**
     * Fills the header with the location name, the installed version name and "code - name" of the
     * current outlet. Location and outlet text are set only when their values are not null. Only
     * the package lookup exception is caught here, so other errors reach the catch in onCreate.
     */
    public final void initialize(){
    	try {
    		
    		View view = this.findViewById(R.id.linOutletName);	    		
    		view.setVisibility(View.VISIBLE);
    		
    		TextView tvLocation = (TextView) this.findViewById(R.id.tvLocationName);
    		if(SystemSettings.getLocationName() != null){
    			tvLocation.setText(SystemSettings.getLocationName());
    		}
    		
    		PackageInfo pinfo = null;
    		pinfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
    		
    		TextView tvAppVersion = (TextView) this.findViewById(R.id.tvVersionName);
    		tvAppVersion.setText(getString(R.string.LblText_Version)+" : "+pinfo.versionName);
    		
    		TextView tvOutletName = (TextView) this.findViewById(R.id.tvOutletName);
    		String outletCode = OutletInfo.getOutletCode();
    		String outletName = OutletInfo.getOutletName();
    		if(outletCode != null && outletName != null){
    			tvOutletName.setText(outletCode+" - "+outletName);
    		}
    		
    	} catch (PackageManager.NameNotFoundException e) {
    		FileLogger.logError("initialize",e,Sync.class.getSimpleName());
     	}
    }
    
    /**
     * The settlement item is built, but which items are added depends on route and session state,
     * and menuItems may end up empty.
     */
    public final void loadMenu(){
    	
    	try {

	    	menuItems = new ArrayList<MenuItemData>();
	    	
	    	/** EOD Menu Item**/
	    	MenuItemData menuEOD = new MenuItemData();
	    	menuEOD.icon = R.drawable.menu_icon_eod;
	    	menuEOD.title = getString(R.string.MenuBtnText_EndOfDay);
	    	menuEOD.id = 0;
	    	
	    	/** MidDay Sync Menu Item**/
	    	MenuItemData menuMidDay = null;
	    	if(AppConfig.middaySyncEnabled == 1){
		    	menuMidDay = new MenuItemData();
		    	menuMidDay.icon = R.drawable.menu_icon_mid_day;
		    	menuMidDay.title = getString(R.string.MenuBtnText_Midday);
		    	menuMidDay.id = 1;
	    	}
	    	
	    	MenuItemData menuSettlement = new MenuItemData();
	    	menuSettlement.icon = R.drawable.menu_icon_settlement;
	    	menuSettlement.title = getString(R.string.MenuBtnText_Endday_Settlement);
	    	menuSettlement.id = 3;
	    	
	    	// Worked cases: a route key above 0 with route status 4 gives end of day, plus midday
	    	// when enabled. A route key above 0 with another status and download status 5 or 0
	    	// gives end of day only. Any other download status gives midday only when enabled, or
	    	// an empty list. A route key of 0 or less gives end of day only.
	    	if(RouteInfo.getRouteKey()>0){
		    	if(RouteInfo.getRouteStatus() == 4){
			
		    		menuItems.add(menuEOD);
			    	if(AppConfig.middaySyncEnabled == 1)
			    		menuItems.add(menuMidDay);
			    	
		    	}else if(SessionManager.getDownloadStatus() == 5 || SessionManager.getDownloadStatus() == 0){
		    		menuItems.add(menuEOD);
		    	}else if(AppConfig.middaySyncEnabled == 1){
		    		menuItems.add(menuMidDay);
		    	}
	    	}else{
	    		menuItems.add(menuEOD);
	    	}
	    	
    	} catch (Exception e) {
    		FileLogger.logError("loadMenu",e,Sync.class.getSimpleName());
     	}

    }
    public final void setListViewData() 
	{
		try
		{
			ListView lv = (ListView)findViewById(R.id.lv_MainMenu);
			lv.setAdapter(new MenuAdapter(this, menuItems));

			// Items whose enabled flag is false ignore clicks. Dispatch uses the item's id rather
			// than its position, so ids stay correct when the midday item is left out.
			lv.setOnItemClickListener(new ItemClickListener(){

				@Override
				public void onItemClicked(AdapterView<?> parent, View view, int position,
						long id) {
					
					MenuItemData selectedData = new MenuItemData();
					selectedData = menuItems.get(position);
					
					if(!selectedData.enabled){
						return;
					}
					
					switch (selectedData.id) {
					case 0:
						FileLogger.logNavigation("Sync - setListViewData-onItemClick Case 0", getClass().getSimpleName(),2 , "NAV");
						// Route status 6 sends end of day through the undelivered-order screen
						// first. Its result comes back in onActivityResult with request code 10.
						if(RouteInfo.getRouteStatus() == 6){
							startUnDeliveredOrder();
						}else{
							startEndOfDaySync();
						}
						break;
					case 1:
						FileLogger.logNavigation("Sync - setListViewData-onItemClick Case 1", getClass().getSimpleName(),2 , "NAV");
						startMiddaySync();
						break;
					case 3:
						FileLogger.logNavigation("Sync - setListViewData-onItemClick Case 3", getClass().getSimpleName(),2 , "NAV");
						startEndDayMenu();	
						break;
					default:
						break;
					}
					
				}});
		} catch (Exception e) {
			FileLogger.logError("setListViewData",e,Sync.class.getSimpleName());
		}
	}
    
    /**
     * The third add argument sets display order, so the web check (id 3) shows second and the log
     * upload (id 2) third. The smart sync entry is added only when a smart sync key is configured,
     * that is, when its length is not 0.
     */
    @Override
    public void prepareOptionsMenu(Menu menu) {
    	try {
    		menu.clear();
    		menu.add(1, 1, 0, R.string.MenuBtnText_Config);
    		menu.add(1, 3, 1, R.string.LblText_webCheck);
    		menu.add(1, 2, 2, R.string.upload_log);
    		menu.findItem(1).setIcon(R.drawable.action_config);
    		menu.findItem(3).setIcon(R.drawable.action_webcheck);
    		menu.findItem(2).setIcon(R.drawable.action_uploadlog);
    		if (SystemSettings.getSmartSyncKey().length() != 0) {
    			menu.add(1, 4, 3, R.string.Msg_Smart_Online_Sync);
    			menu.findItem(4).setIcon(R.drawable.action_smart_online_sync);
    		}
    	} catch (Exception e) {
    		FileLogger.logError("onPrepareOptionsMenu",e,Sync.class.getSimpleName());
    	}
    }
    
    @Override
    public boolean optionsItemSelected(MenuItem item) {
    	
    	Intent intent;
    	
		// Item ids match those given in prepareOptionsMenu. The method returns true for each
		// handled id and false for anything else.
		switch (item.getItemId()) {
		case 1:
			FileLogger.logNavigation("Sync - onOptionsItemSelected Case 0", Sync.class.getSimpleName(),2 , "NAV");
			intent = new Intent(this, Config.class);
			intent.putExtra("CallingActivity", "Sync");
			startActivity(intent);
			return true;
		case 2:
			FileLogger.logNavigation("Sync - onOptionsItemSelected Case 2", Sync.class.getSimpleName(),2 , "NAV");
			intent = new Intent(this, UploadLogsActivity.class);
			startActivity(intent);
			return true;
		case 3:
			FileLogger.logNavigation("Sync - onOptionsItemSelected Case 1", Sync.class.getSimpleName(),2 , "NAV");
			menuWebCheck();
			return true;
		case 4:
			// Start lengthy operation in a background thread			
	        progressDialog = new ProgressDialog(this);
	        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        progressDialog.setMessage(getString(R.string.Msg_UploadingTransactionData));
	        progressDialog.setCancelable(false);
	        progressDialog.setIndeterminate(false);
	        progressDialog.show();
	        
	        // Smart sync runs off the UI thread. The connectivity check comes first, and a failure
	        // stops with code 18. Otherwise the synchronize result picks code 19 or 20, and the
	        // handler dismisses the spinner for either.
	        new Thread(new Runnable() {
		        public void run() {
		        	
		        	final String strInternet = ConnectionChecker.checkConnection(AppConfig.serviceUrl, Sync.this);
					 
					if(!strInternet.equals(getString(R.string.LblText_InternetPassed))){
						statusMessage = strInternet;
						syncHandler.sendEmptyMessage(18);
					}else{
						SmartSync smartSync = new SmartSync(Sync.this, AppConfig.syncServiceUrl, AppConfig.syncServiceKey, SystemSettings.getSmartSyncKey());
						if(smartSync.synchronize() == true)
							syncHandler.sendEmptyMessage(19);
						else
							syncHandler.sendEmptyMessage(20);
					}
		        	
		        }
	        }).start();
			return true;
		default:
			break;
		}

		return false;
	}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Request 99 is the package installer started by installApp. A result code of 0 while the
    	// pending update flag is "1" means the update was not completed, so the installer is shown
    	// again. Any other result clears the flag.
    	if (requestCode == 99 && CommonUtils.getStringPreference("PendingApplicationUpdate", this).equals("1")) {
    		if (resultCode == 0) {
    			// The update is mandatory, so the installer is shown again
    			Toast.makeText(this, getString(R.string.msg_ForceUpdateMandatory), Toast.LENGTH_SHORT).show();
    			installApp("xnapppresales.apk", this);
    		} else {
    			CommonUtils.saveStringPreference("PendingApplicationUpdate", "0", this);
    		}
    	} else if (requestCode == 10) {
    		if (new DeliveryData(this).hasUndeliveredOrders(0)) {
    			new AlertDialog.Builder(this)
    			.setIcon(android.R.drawable.ic_dialog_alert)
    			.setTitle(getString(R.string.Msg_Prompt))
    			.setMessage(getString(R.string.Msg_UndeliveredOrderReasonUpdate))
    			.setNeutralButton(getString(R.string.Msg_Ok), new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int which) {
    				Sync.this.finish();
    			}}).show();
    		} else {
    			confirmContinueAction();
    		}
    	}
    }
    
	@Override
	public void onDestroy()
	{
		CommonUtils.onActivityDestroyed(this, "Sync - onDestroy");
		super.onDestroy();
	}

	@Override
	public void onResume() {
		
		super.onResume();
		
		try {
			// The session is refreshed and serviceClient rebuilt on every resume, so settings
			// changed on the Config screen take effect for the next sync.
			CommonUtils.refreshSession(this);
			
			serviceClient = new ServiceClient(this,AppConfig.serviceNamespace,AppConfig.serviceAction,AppConfig.serviceUrl);
			
			SharedPreferences syncLASTDTDB = this.getSharedPreferences("AppConfig", 0);
			Map<String, ?> prefs = syncLASTDTDB.getAll();
			// Empty, or the English label, selects the en locale and the Thai label selects th;
			// any other value leaves the locale unchanged. If the LANGUAGE key is absent, get
			// returns null, toString throws, and the catch logs it. serviceClient has already been
			// rebuilt by then.
			String appLang = prefs.get("LANGUAGE").toString();
			if(appLang == null || appLang.length() == 0 || appLang.equals(getString(R.string.LblText_English))){
				Locale locale = new Locale("en", "EN"); 
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());
			}else if(appLang.equals(getString(R.string.LblText_Thai))){
				Locale locale = new Locale("th", "TH"); 
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());
			}
			
		} catch (Exception e) {
			FileLogger.logError("onResume",e,Sync.class.getSimpleName());
		}
	}
	
	/**
	 * Runs on the midday worker thread and maps the service reply, in any case, to display text:
	 * UPLOAD_SUCCESS gives the success text, UPLOAD_NODATA the no-data text, and anything else or
	 * an exception gives the failure text.
	 */
	public final String prepareMiddayUpload() {
		
		String result = getString(R.string.Msg_UploadFailed);
		
		try {
			
			result = serviceClient.uploadMiddayData(AppConfig.syncUser, AppConfig.connectionName);
			if(result.equalsIgnoreCase("UPLOAD_SUCCESS"))
				result = getString(R.string.Msg_MiddayUploadSuccess);
			else if (result.equalsIgnoreCase("UPLOAD_NODATA"))
				result = getString(R.string.Msg_NoDataToUpload);
			else
				result = getString(R.string.Msg_UploadFailed);
			
		} catch (Exception e) {
			result = getString(R.string.Msg_UploadFailed);
			FileLogger.logError("prepareMiddayUpload",e,Sync.class.getName());
		}
		
		return result;
	}
	
	/**
	 * Method to upload the full transaction data and set the status message from the service response
	 */
	public final String prepareFullUpload() {
		
		String uploadResult = "";
		
		try {
			// Success is tested with a case-sensitive contains. If uploadFullData throws,
			// uploadResult stays "", which the caller treats as a failed upload.
			uploadResult = serviceClient.uploadFullData(AppConfig.syncUser, AppConfig.connectionName);
			if(uploadResult.contains("UPLOAD_SUCCESS")){
				statusMessage = uploadResult;
				// A successful upload resets the existing customer limit to 0 both in memory and
				// in the stored preferences, so the reset survives a restart.
				AppConfig.existingCustomerLimit = 0;
				SharedPreferences.Editor editor = getSharedPreferences("AppConfig", 0).edit();
				editor.putInt("EXISTINGCUSTOMERLIMIT", AppConfig.existingCustomerLimit);
				editor.commit();
			}else if(uploadResult.equalsIgnoreCase("NotActive"))
				statusMessage = getString(R.string.Msg_RouteNotActiveOrDeviceNotAssigned);
			else if(uploadResult.equalsIgnoreCase("ConnectionNameNotValid"))
				statusMessage = getString(R.string.Msg_ConnNameNotValid);
			else
				statusMessage = getString(R.string.Msg_UploadFailed);
			
		} catch (Exception e) {
			statusMessage = getString(R.string.Msg_UploadFailed);
			FileLogger.logError("prepareFullUpload",e,Sync.class.getName());
		}
		
		// Returns the raw reply, while statusMessage carries the text that handler code 2 shows.
		return uploadResult;
	}
	
	/**
	 * Method to perform the end of day sync: upload when the session requires it, then download the new db
	 */
	public final void processEndOfDaySync()
	{
		
		try{
			
			// gv.lineCount acts as the permission for a blank download and is reset after use.
			XnappPreSalesMain gv = (XnappPreSalesMain)this.getApplicationContext(); //To Access Global Variables
			statusMessage = "";
			// The configured retry count bounds both retry loops below; the first download attempt
			// is not counted against it.
			int downloadRetryAllowed = SystemSettings.getDownloadRetryCount(); //Get download retry count
			SessionManager session = new SessionManager(this); //Create object for session management
			// The zip is downloaded to, and deleted from, this base directory.
			String strExternalPath = AppConstants.baseDir;
    		
    		syncHandler.sendEmptyMessage(0);//Initiates the preparing Data stage
    		
    		FileLogger.logInfo("End Day started with routekey - "+RouteInfo.getRouteKey()+", AllowBlankDownload - "+gv.lineCount+", InitialDownload - "+SessionManager.getSessionStatus(),getClass().getName());
    		
    		//No upload pending, only download
    		if(SessionManager.getSessionStatus() != 5 && SessionManager.getSessionStatus() != 2 && SessionManager.getSessionStatus() != 8)
    		{
    			// Session status 0 or a route key of 0 means no route data is loaded, so the
    			// database must be downloaded blank. With gv.lineCount at 0 this is refused with
    			// code 17. Otherwise the blank download is prepared and the flag is reset, so each
    			// later blank download needs permission again.
    			if(SessionManager.getSessionStatus() == 0 || RouteInfo.getRouteKey() == 0)
    			{
	    			if(gv.lineCount == 0)//Check DB can be downloaded blank or not
	    			{
		    			FileLogger.logInfo("EndofDayRun - blank db not allowed to download"+RouteInfo.getRouteKey()+", InitialDownload - "+SessionManager.getSessionStatus(),getClass().getName());
		    			
		    			syncHandler.sendEmptyMessage(17);//Stops the sync with user information saying Db download is not allowed
		    			
		    			return;
	    			}
		    		CommonUtils.prepareBlankDownload(this);
		    		FileLogger.logInfo("EndofDayRun - blank db Download enabled with flag "+gv.lineCount+" RouteKey "+RouteInfo.getRouteKey(),getClass().getName());
		    		gv.lineCount = 0; //Reset the flag once the blank download is allowed
    			}
    		
	    		FileLogger.logInfo("fresh download started with new routekey",getClass().getName());
	    		// Returns the service URL on success. On a connectivity failure it returns the
	    		// checker's error text; on a service error code it returns that code while
	    		// statusMessage holds its translation; on an exception it returns "". Only the URL
	    		// contains "http".
	    		String dwnldDb = prepareFileToDownload(); //Method to get the download Db path
	    		FileLogger.logInfo("Download completed with path - "+dwnldDb,getClass().getName());
	    		
	    		syncHandler.sendEmptyMessage(4);//Initiates the download progress stage
	    		if(!dwnldDb.toLowerCase(Locale.getDefault()).contains("http"))//Download path contains error message
	    		{
	    			return;
	    		}
	    		
    			// The hash is the part after the last underscore, or "" when the path has fewer
    			// than two underscores. "-1" means the error was already reported through code 4.
    			String md5HashValue = getMD5HashString(dwnldDb);//Method to parse the md5 hash from response string
    			if(md5HashValue.equals("-1")){//Handled error with error message
    				return;
    			}
    			
				// The current database is copied to a Backup file named with the route key and a
				// timestamp before any file is replaced.
				CommonUtils.backupDatabase(this, AppConstants.baseDir+"/Backup/", AppConstants.dbFilePath, "XnappPresalesDB_"+RouteInfo.getRouteKey()+"_"+CommonUtils.getFormattedDate("ddMMyyyHHmmss")+".s3db");//Method to backup the existing db before download
				FileLogger.logInfo("Db and Error log Backup created",getClass().getName());
				
				// A non-empty hash selects the hashed download, which is checked against the
				// expected value. An empty hash selects the plain download, which is checked with
				// the zip validity test in verifyAndExtractDb.
				if( null != md5HashValue && md5HashValue.length() > 0)
				{
					
					// The first download runs here as an argument, and retryHashDownloadSync
					// downloads again only while the result is "-1". So at most retry count + 1
					// attempts are made.
					String downloadedHash = retryHashDownloadSync(downloadRetryAllowed, CommonUtils.downloadFileWithHash(dwnldDb,"XnappPresales.zip", syncTask),dwnldDb);
					
					if (downloadedHash.equals("-1"))
					{
						statusMessage = getString(R.string.Msg_DWnld_Network_Error);
						syncHandler.sendEmptyMessage(4);
						FileLogger.logInfo("Download zip file error",getClass().getName());
						
						try {
							File file = new File(strExternalPath +"/XnappPresales.zip");
							file.delete();
						} catch (Exception e) {
							FileLogger.logError("zip file delete ",e,getClass().getName());
						}
						
						return;
					}
					
					// Case is ignored, so a hash in upper case still matches a lower-case suffix
					// from the URL. A mismatch deletes the zip so a bad file is never extracted.
					if(!downloadedHash.equalsIgnoreCase(md5HashValue))
					{
						statusMessage = getString(R.string.Msg_SyncError_File_Size);
						syncHandler.sendEmptyMessage(4);
						FileLogger.logInfo("Download zip file size mismatch ",getClass().getName());
						
						try {
							File file = new File(strExternalPath +"/XnappPresales.zip");
							file.delete();
						} catch (Exception e) {
							FileLogger.logError("zip file delete ",e,getClass().getName());
						}
						
						return;
					}
					
					FileLogger.logInfo("Download file completed",getClass().getName());
					
					syncHandler.sendEmptyMessage(5);//Initiates the DB create stage
					
					// extractDownloadedDb skips the zip validity test because the hash has already
					// matched.
					if(!extractDownloadedDb(strExternalPath))
					{
						try {
							File file = new File(strExternalPath +"/XnappPresales.zip");
							file.delete();
						} catch (Exception e) {
							FileLogger.logError("zip file delete ",e,getClass().getName());
						}
						
						return;
					}
					
			    	// Checked after extraction, so an extracted database that fails validation
			    	// stops the sync before the database is reopened under code 6.
			    	if(!SessionValidator.isValid(this))
					{
						FileLogger.logInfo("download failed Session Control Details Missing Error "+CommonUtils.getFileMd5(""),getClass().getSimpleName());
							
						statusMessage = getString(R.string.Msg_SyncError_InvalidFile);
						syncHandler.sendEmptyMessage(4);
						
						return;
	    	    	}
					
					// Code 6 makes the UI thread reopen the database while this thread goes on to
					// check for app updates.
					syncHandler.sendEmptyMessage(6);//Finishes the sync process
					processUpdateApp();
				}
				else
				{
					
					// The plain download returns a number where -1 and -2 mean failure. The retry
					// loop repeats only on -2, so a -1 ends at once with code 15.
					long result = retryDownloadSync(downloadRetryAllowed, CommonUtils.downloadFile(dwnldDb,"XnappPresales.zip", "Sync"),dwnldDb);
					
					if (result == -1 || result == -2)
					{
						syncHandler.sendEmptyMessage(15);
						return;
					}
					
					FileLogger.logInfo("Download file completed",getClass().getName());
					
					syncHandler.sendEmptyMessage(5);//Initiates the DB create stage
					
					// verifyAndExtractDb deletes the zip on its own success and failure paths, so
					// this delete matters only when it failed by exception.
					if(!verifyAndExtractDb(strExternalPath))
					{
						try {
							File file = new File(strExternalPath +"/XnappPresales.zip");
							file.delete();
						} catch (Exception e) {
							FileLogger.logError("zip file delete ",e,getClass().getName());
						}
						
						return;
					}
					
					if(!SessionValidator.isValid(this))
					{
						FileLogger.logInfo("download failed Session Control Details Missing Error "+CommonUtils.getFileMd5(""),getClass().getSimpleName());
							
						statusMessage = getString(R.string.Msg_SyncError_InvalidFile);
						syncHandler.sendEmptyMessage(4);
						
						return;
	    	    	}
					
					syncHandler.sendEmptyMessage(6);//Finishes the sync process
					processUpdateApp();
				}
    		}
    		else//Upload pending, upload first then download
    		{
    			// Upload branch: session status 5, 2 or 8 means transactions still have to be
    			// uploaded before the download.
    			syncHandler.sendEmptyMessage(1);
    			
    			// The report is generated and sent before the connectivity check, and
    			// eodReportSent keeps a retry from sending it again.
    			if(AppConfig.eodReportEnabled == 1 && !eodReportSent)
    			{
    				syncHandler.sendEmptyMessage(7);
    				String report = new EodReport().generate(this);
    				CommonUtils.sendReport(AppConfig.reportRecipient, 5, report, null);
    				eodReportSent = true;
    			}
    			
    			syncHandler.sendEmptyMessage(14);//Initiates the Check network stage
    			// The upload needs the service, so a failed check stops here with code 18 and
    			// leaves the session status unchanged.
    			String strInternet = ConnectionChecker.checkConnection(AppConfig.serviceUrl, this);
    			if(!strInternet.equals(getString(R.string.LblText_InternetPassed)))
    			{
    				statusMessage = strInternet;
    				syncHandler.sendEmptyMessage(18);
    				return;
    			}
    			
    			// Status 2 is saved before the upload starts, so if the app stops during the
    			// upload, setBackView still treats the sync as incomplete.
    			SessionManager.setSessionStatus((byte) 2);
    			session.save();
    			FileLogger.logInfo("Upload started with routekey - "+RouteInfo.getRouteKey()+" and session status "+SessionManager.getSessionStatus(),getClass().getName());
    			String uploadResult = prepareFullUpload();
    			syncHandler.sendEmptyMessage(2);//Initiates the upload completion stage
    			FileLogger.logInfo("Upload completed with service response - "+uploadResult,getClass().getName());
    			
    			// The handler has already shown the failure under code 2. Status 8 is saved so a
    			// later end of day runs this upload branch again.
    			if(!uploadResult.toUpperCase().contains("UPLOAD_SUCCESS"))
    			{
    				FileLogger.logInfo("upload failed",getClass().getName());
    				SessionManager.setSessionStatus((byte) 8);
    				session.save();
    				return;
    			}
    			
    			// Status 3 records a finished upload with no download yet, and the upload status
    			// is cleared.
    			SessionManager.setSessionStatus((byte) 3);
    			SessionManager.setUploadStatus((byte) 0);
    			session.save();
    			FileLogger.logInfo("Upload success with routekey - "+RouteInfo.getRouteKey(),getClass().getName());
    			FileLogger.logInfo("Download path request started",getClass().getName());
    			String dwnldDb = prepareFileToDownload(); //Method to get the download Db path
    			FileLogger.logInfo("Download path request received with path - "+dwnldDb,getClass().getName());
    			
    			syncHandler.sendEmptyMessage(4);//Initiates the download progress stage
    			if(!dwnldDb.toLowerCase(Locale.getDefault()).contains("http"))//Download path contains error message
    			{
    				return;
    			}
    			
    			String md5HashValue = getMD5HashString(dwnldDb);//Method to parse the md5 hash from response string
    			if(md5HashValue.equals("-1")){//Handled error with error message
    				return;
    			}
    			
    			CommonUtils.backupDatabase(this, AppConstants.baseDir+"/Backup/", AppConstants.dbFilePath, "XnappPresalesDB_"+RouteInfo.getRouteKey()+"_"+CommonUtils.getFormattedDate("ddMMyyyHHmmss")+".s3db");//Method to backup the existing db before download
    			// Status 4 is saved after the backup and before the error log is cleared and the
    			// download starts.
    			SessionManager.setSessionStatus((byte) 4);
    			session.save();
    			FileLogger.logInfo("Db and Error log Backup created",getClass().getName());
    			// The error log is cleared only after the backup above has been made.
    			new ErrorLogCleaner(this).clear();
    			FileLogger.logInfo("Error log deleted",getClass().getName());
    			
    			if( null != md5HashValue && md5HashValue.length() > 0)
    			{
    				
    				String downloadedHash = retryHashDownloadSync(downloadRetryAllowed, CommonUtils.downloadFileWithHash(dwnldDb,"XnappPresales.zip", syncTask),dwnldDb);
    				
    				if (downloadedHash.equals("-1"))
    				{
    					statusMessage = getString(R.string.Msg_DWnld_Network_Error);
    					syncHandler.sendEmptyMessage(4);
    					FileLogger.logInfo("Download zip file error",getClass().getName());
    					
    					try {
    						File file = new File(strExternalPath +"/XnappPresales.zip");
    						file.delete();
    					} catch (Exception e) {
    						FileLogger.logError("zip file delete ",e,getClass().getName());
    					}
    					
    					return;
    				}
    				
    				if(!downloadedHash.equalsIgnoreCase(md5HashValue))
    				{
    					statusMessage = getString(R.string.Msg_SyncError_File_Size);
    					syncHandler.sendEmptyMessage(4);
    					FileLogger.logInfo("Download zip file size mismatch ",getClass().getName());
    					
    					try {
    						File file = new File(strExternalPath +"/XnappPresales.zip");
    						file.delete();
    					} catch (Exception e) {
    						FileLogger.logError("zip file delete ",e,getClass().getName());
    					}
    					
    					return;
    				}
    				
    				FileLogger.logInfo("Download file completed",getClass().getName());
    				
    				syncHandler.sendEmptyMessage(5);//Initiates the DB create stage
    				
    				if(!extractDownloadedDb(strExternalPath))
    				{
    					try {
    						File file = new File(strExternalPath +"/XnappPresales.zip");
    						file.delete();
    					} catch (Exception e) {
    						FileLogger.logError("zip file delete ",e,getClass().getName());
    					}
    					
    					return;
    				}
    				
    				if(!SessionValidator.isValid(this))
    				{
    					FileLogger.logInfo("download failed Session Control Details Missing Error "+CommonUtils.getFileMd5(""),getClass().getSimpleName());
    					
    					statusMessage = getString(R.string.Msg_SyncError_InvalidFile);
    					syncHandler.sendEmptyMessage(4);
    					
    					return;
    				}
    				
    				syncHandler.sendEmptyMessage(6);//Finishes the sync process
    				processUpdateApp();
    				// After a successful hashed download, the new database is also copied to a
    				// fixed-name Repair file, overwriting that file each time.
    				CommonUtils.backupDatabase(this, AppConstants.baseDir+"/Repair/", AppConstants.dbFilePath, "XnappPresalesDB_Repair.s3db");
    			}
    			else
    			{
    				
    				long result = retryDownloadSync(downloadRetryAllowed, CommonUtils.downloadFile(dwnldDb,"XnappPresales.zip", "Sync"),dwnldDb);
    				
    				if (result == -1 || result == -2)
    				{
    					syncHandler.sendEmptyMessage(15);
    					return;
    				}
    				
    				FileLogger.logInfo("Download file completed",getClass().getName());
    				
    				syncHandler.sendEmptyMessage(5);//Initiates the DB create stage
    				
    				if(!verifyAndExtractDb(strExternalPath))
    				{
    					try {
    						File file = new File(strExternalPath +"/XnappPresales.zip");
    						file.delete();
    					} catch (Exception e) {
    						FileLogger.logError("zip file delete ",e,getClass().getName());
    					}
    					
    					return;
    				}
    				
    				if(!SessionValidator.isValid(this))
    				{
    					FileLogger.logInfo("download failed Session Control Details Missing Error "+CommonUtils.getFileMd5(""),getClass().getSimpleName());
    					
    					statusMessage = getString(R.string.Msg_SyncError_InvalidFile);
    					syncHandler.sendEmptyMessage(4);
    					
    					return;
    				}
    				
    				syncHandler.sendEmptyMessage(6);//Finishes the sync process
    				processUpdateApp();
    			}
    		}
    		
    		// Reached only when no step above returned, so code 13 means the download, extraction
    		// and validation all succeeded.
    		syncHandler.sendEmptyMessage(13);//Shows the download completed dialog
			
		}catch (Exception e){
	    	// Errors are logged under the name endOfDayRun.
	    	FileLogger.logError("endOfDayRun",e,getClass().getName());
	    }
    	
    }
	
	/**
	 * Worked example: a path ending in name_12_ab34.zip has ".zip" removed (every occurrence),
	 * leaving name_12_ab34. Underscores are counted over the whole string, here 2, so the text
	 * after the last one, ab34, is returned. With one underscore the result is "".
	 */
	public final String getMD5HashString(String strRawValue)
	{
		
		String strMd5Hash = "";
		try
		{	
			if (strRawValue.contains(".zip"))
			{
				strRawValue = strRawValue.replace(".zip", "");
			}
	
			int total = 0;
			for (int count=0; count<strRawValue.length(); count++)
			{
				if (strRawValue.charAt(count) == '_')
					total++;
					
			}
			
			if (total >= 2)
			{
				strRawValue = strRawValue.substring(strRawValue.lastIndexOf("_")+1);
				strMd5Hash = strRawValue;
			}
		}
		catch (Exception e)
		{
			// A parse error is reported to the user here, and "-1" tells processEndOfDaySync to
			// stop without reporting again.
			FileLogger.logError("getMD5HashString processFullDownload:Parsing DB Path String "+strRawValue, e,Sync.class.getName());
			statusMessage = getString(R.string.Msg_DWnld_Network_Error);
			syncHandler.sendEmptyMessage(4);
			return "-1";
		}
		
		return strMd5Hash;
			
	}
	
	/**
	 * Method to request the download db path from the service
	 * @return the download path or the error message
	 */
	public final String prepareFileToDownload()
	{
		String dbPath = "";
		try{
			
			// Connectivity is checked before each download path request, including the one made
			// right after a successful upload.
			syncHandler.sendEmptyMessage(14);//Initiates the Check network stage
			 
			String result = ConnectionChecker.checkConnection(AppConfig.serviceUrl, this);
			 
			if(!result.equals(getString(R.string.LblText_InternetPassed))){
				statusMessage = result;
				return statusMessage;//Returns error message
			}
			
			syncHandler.sendEmptyMessage(3);//Initiates the download progress stage
			
			dbPath = serviceClient.requestDownloadPath(AppConfig.syncUser, AppConfig.connectionName);
			// A reply without "http" is a service error code. Known codes are matched ignoring
			// case and translated; a reply containing "Network failure" is shown as it is;
			// anything else gets the generic retry text.
			if(!dbPath.toLowerCase().contains("http"))//Condition to check the download path is a http link or not
			{
				
				if(dbPath.equalsIgnoreCase("NotActive"))
					statusMessage = getString(R.string.Msg_RouteNotActiveOrDeviceNotAssigned);
				else if(dbPath.equalsIgnoreCase("NoJourneyPlan"))
					statusMessage = getString(R.string.Msg_JourneyPalnNotAssigned);
				else if(dbPath.equalsIgnoreCase("ConnectionNameNotValid"))
					statusMessage = getString(R.string.Msg_ConnNameNotValid);
				else if (dbPath.equalsIgnoreCase("NoAuthorizedProduct"))
					statusMessage = getString(R.string.Msg_Sync_NoAuthorizedProduct);
				else if (dbPath.equalsIgnoreCase("NoAuthorizedDivision"))
					statusMessage = getString(R.string.Msg_Sync_NoAuthorizedDivision);
				else if(dbPath.equalsIgnoreCase("Timeout"))
					statusMessage = getString(R.string.Msg_RouteServiceTimeOut);
				else if (dbPath.contains("Network failure"))
					statusMessage = dbPath;
				else
					statusMessage = getString(R.string.Msg_DownloadFailed)+" - "+getString(R.string.Msg_tryAgain);
				
			}	
			else
			{
				 // Storing the URL in statusMessage is what lets handler code 4 tell success from
				 // error.
				 statusMessage = dbPath;
				 
			}
			
			// LASTSYNCTIME is saved whenever the service call returns, link or error code. It is
			// not saved when the connectivity check fails or the request throws.
			// confirmContinueAction measures the wait between syncs from this time.
			CommonUtils.saveLongPreference("LASTSYNCTIME", System.currentTimeMillis(), this);
			
		} catch (Exception e) {
			FileLogger.logError("prepareFileToDownload",e,Sync.class.getName());
		}
		
		// Returns "" when an exception occurs, which callers read as an error because it has no
		// "http".
		return dbPath;
		
	}
	
	public final boolean processUpdateApp()
	{
		// Both flags are cleared first, so mbResult reflects only this update check.
		mbResult = false;
		mbDownloadSuccess = false;
		try
		{
			PackageInfo pinfo = null;
			pinfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			String appVersionString = pinfo.versionName;
			// Update folders are tried in order: route, location, tenant, then common. The first
			// one whose versions list can be read and contains a known file stops the search, even
			// when nothing in it is newer.
			String url = AppConfig.updateBaseUrl+"/Route/"+RouteSettings.getRouteCode()+"/";
			FileLogger.logInfo("processUpdateApp with requestUrl "+url,"UpdateApp");
			//try route based updates
			if(!checkAppUpdates(url,appVersionString))
			{
				//try location based updates
				if(!checkAppUpdates(AppConfig.updateBaseUrl+"/Location/"+SystemSettings.getLocationCode()+"/",appVersionString))
				{	//try tenant based updates
					if(!checkAppUpdates(AppConfig.updateBaseUrl+"/Tenant/"+SystemSettings.getTenantCode()+"/",appVersionString))
					{	//try common updates
						if(!checkAppUpdates(AppConfig.updateBaseUrl+"/Common/",appVersionString))
						{
								// All four folders failed, so code 12 is sent and the thread waits
								// 300 ms before returning.
								syncHandler.sendEmptyMessage(12);
								Thread.sleep(300);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			FileLogger.logError("Exception in ProcessUpdateApp ",e,"UpdateApp");
			mbDownloadSuccess = false;
		}
		return mbResult;
	}
	
	/**
	 * Method to read the file versions list at the given location and download the newer files
	 * @return false when the list could not be downloaded or lists no known file
	 */
	public final boolean checkAppUpdates(String strURLPath, String appVersionString)
	{
		// Returns false when fileVersions.txt cannot be downloaded (-1, -2 or an exception) or
		// lists no known file, so processUpdateApp tries the next folder. Any other outcome
		// returns true, including read errors.
		long statusval;
		try
		{
			statusval = CommonUtils.downloadFile(strURLPath,"fileVersions.txt", "Sync");//get file versions
		}
		catch(Exception e)
		{
			return false;
		}
		if(statusval == -1 || statusval == -2)
			return false;
		try
		{
			// The versions list is read back from the base directory under the same name it was
			// downloaded as.
			String strFileName = AppConstants.baseDir+"/fileVersions.txt";
			FileLogger.logInfo("Reading fileversion "+strFileName,"UpdateApp");
			FileInputStream fin = new FileInputStream(strFileName);
			InputStreamReader isr = new InputStreamReader(fin);
			BufferedReader sr = new BufferedReader(isr);
			
			String verisonInfo = "";
			String fileNameAndVersion="";
			String fileName="";
			String strVersion = "";
			String url;
			mstrApkFileName = "";
			boolean found = false;
			// Each line is scanned for both prefixes, so one list can update the apk and the
			// config file. When several lines match, each triggers its own download.
			while((verisonInfo = sr.readLine()) != null)
			{	
				FileLogger.logInfo("Fileversion details "+verisonInfo,"UpdateApp");
				if(verisonInfo.contains("XnappPreSales_"))
				{	
					int filenameStart = verisonInfo.indexOf("XnappPreSales_");
					int filenameEnd = verisonInfo.indexOf(".apk");
					// The prefix is 14 characters long, so the version is the text between it and
					// ".apk". For example, the prefix followed by 2.5.1.apk gives 2.5.1. A line
					// without ".apk" makes substring throw, and the catch returns true.
					strVersion = verisonInfo.substring(filenameStart+14, filenameEnd);//get the version info from file txt
					fileNameAndVersion = verisonInfo.substring(filenameStart, filenameEnd+4);
					// The download is always saved under one fixed local name, whatever version
					// the list gives.
					fileName = "XnappPresales.apk";
					url = strURLPath+fileNameAndVersion;
					found = true;
					if(!strVersion.equals("")) //if version info is not present in file txt then no download happens
					{	
						// Compared with the installed versionName as strings, so any difference,
						// higher or lower, starts a download.
						processDownloadApp(url, strVersion, appVersionString, fileName, null);
					}
				}
				if(verisonInfo.contains("xnapppresales_appconfig_"))//start - process to download the config xml files
				{	
					int filenameStart = verisonInfo.indexOf("xnapppresales_appconfig_");
					int filenameEnd = verisonInfo.indexOf(".xml");
					String dbVersion = AppConfig.configVersion;
					// The config prefix is 24 characters long, and its version is compared with
					// AppConfig.configVersion rather than with the app version.
					strVersion = verisonInfo.substring(filenameStart+24, filenameEnd);
					fileNameAndVersion = verisonInfo.substring(filenameStart, filenameEnd+4);
					fileName = "XnappPresales_appConfig.xml";
					url = strURLPath+fileNameAndVersion;

					found = true;
					if(!strVersion.equals("")) //if version info is not present in file txt then no download happens
					{
						processDownloadApp(url, strVersion, dbVersion, fileName,Environment.getExternalStorageDirectory().getPath());
					}
				}//end - process to download the config xml files
			}
			//Logic to pend application update  
			FileLogger.logInfo("mbDownloadSuccess,mstrApkFileName,mbResult "+mbDownloadSuccess+","+mstrApkFileName+","+mbResult,"UpdateApp");
			// mbDownloadSuccess reflects only the last download. If the apk downloads but a later
			// config download fails, the install is skipped. The pending flag is "1" only under
			// forced update, and onActivityResult reads it to decide whether to show the installer
			// again.
			if(mbDownloadSuccess && !mstrApkFileName.equals(""))
			{
				Thread.sleep(300);
				CommonUtils.saveStringPreference("PendingApplicationUpdate", (AppConfig.forceUpdate==1)?"1":"0", this);
				installApp(mstrApkFileName, this);
			}
			if(!found)
			{
				return false;
			}
			if(!mbResult)//no file needed an update, app is up to date
			{
					// Code 11 means "app is up to date"; the 300 ms pause follows it before
					// returning.
					syncHandler.sendEmptyMessage(11);
					Thread.sleep(300);
			}
		}catch(Exception e)
		{
			// Read or parse errors count as handled, so processUpdateApp does not go on to the
			// next folder.
			return true;
		}
		return true;
	}
	
	/**
	 * Looks for the file in the base directory. When it exists, the system package installer opens
	 * through a view intent with request code 99, and onActivityResult receives the user's choice.
	 */
	public void installApp(String strFilePath, Context context) {

		try
        {
        	String CFG_APP_DIR = AppConstants.baseDir;
            String PATH = CFG_APP_DIR;
            
            FileLogger.logInfo("Installing app "+PATH,"UpdateApp");

            File file = new File(PATH, strFilePath);

            if (file.exists()) {

                Intent intent = new Intent();

                intent.setAction(Intent.ACTION_VIEW);

                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                
                startActivityForResult(intent, 99);
                
            } 
            // Logged whether or not the file was found.
            FileLogger.logInfo("App Installed","UpdateApp");
        }
        catch (Exception e)
        {
        	FileLogger.logInfo("IOException in installApp " + e,"UpdateApp");
        }

    }
	

	public final void processDownloadApp(String requestUrl, String dblRequestVersion, String dblAppvrsn, String strFileName, String strlocation)
	{
		long result;
		// Versions are compared as text ignoring case; only a difference causes a download.
		if(!dblRequestVersion.equalsIgnoreCase(dblAppvrsn))
		{	
			FileLogger.logInfo("updating app "+strFileName+" to version "+dblRequestVersion,"UpdateApp");
			// mbResult is set before the download, so a list with a newer version counts as
			// "update found" even if the download then fails.
			mbResult = true;
			mbDownloadSuccess = false;
			FileLogger.logInfo("request Url "+requestUrl,"UpdateApp");
				syncHandler.sendEmptyMessage(8);
				// -1 and -2 are the failure codes from CommonUtils.downloadFile, the same ones
				// checked in the end-of-day flow.
				result = CommonUtils.downloadFile(requestUrl, strFileName, "Sync");
				if (result == -1 || result == -2)
				{
					FileLogger.logInfo("Process update app download failed "+strFileName,"UpdateApp");
					mbDownloadSuccess = false;
				}
				else
				{
					if(strFileName.endsWith(".zip"))
					{
						unzipFile(strFileName,strlocation);
					}
					else if(strFileName.equalsIgnoreCase("xnapppresales_appconfig.xml"))
					{
						// The file name matches the config name ignoring case. The config is
						// reloaded at once only if no apk has been downloaded earlier in the same
						// list pass.
						if(mstrApkFileName.equals(""))
						{
							AppConfig.reloadConfig(this);
						}
					}
					
					if(strFileName.endsWith(".apk"))
						mstrApkFileName = strFileName;
					mbDownloadSuccess = true;
				}
		}
		else
		{
			// Versions match, so nothing is downloaded and both flags keep their values.
			syncHandler.sendEmptyMessage(10);
			FileLogger.logInfo("Fileversions equal "+dblRequestVersion,"UpdateApp");
		}
	}

	/**
	 * Extracts a downloaded zip from baseDir/xnapppresales/Downloads into strlocation. Unzip
	 * errors are logged and not passed to the caller.
	 */
	public final void unzipFile(String strFileName, String strlocation)
	{
		String path = AppConstants.baseDir+"/xnapppresales/Downloads";
		ZipExtractor jUzip = new ZipExtractor(strlocation, null, path+"/"+strFileName);
		try
		{
			jUzip.unzip(true,strFileName);
			
		} catch (IOException ioe)
		{
			FileLogger.logError("Error in unzip "+strFileName, ioe,"UpdateApp");
		}
	}
	
	/**
	 * Method to check the downloaded zip file and extract the DB from it
	 */
	public final boolean verifyAndExtractDb(String strExternalPath) {
		// Used by the plain download path, which has no hash, so the zip's validity is the only
		// check. The database entry is extracted into the base directory.
		boolean flgSuccess = false;
		try {
			File objZIPFile = null;
			
			objZIPFile = new File(strExternalPath +"/XnappPresales.zip");

			if(CommonUtils.isValidZip(this,objZIPFile))
    		{
				DbUnzipper f = new DbUnzipper(strExternalPath +"/XnappPresales.zip","XnappPresalesDB.s3db", strExternalPath+"/");
    			f.extract();
    			FileLogger.logInfo("Download file unzipped",getClass().getName());
    			flgSuccess = true;
    		}
			else
			{
				FileLogger.logInfo("Download zip file corrupted",getClass().getName());
				
				// An invalid zip reports the invalid file error through code 4 and returns false.
				statusMessage = getString(R.string.Msg_SyncError_InvalidFile);
				syncHandler.sendEmptyMessage(4);
			}
			
			// The zip is deleted whether it was valid or not, so a bad file is not picked up by a
			// later run.
			objZIPFile.delete();
			FileLogger.logInfo("Download zip file deleted",getClass().getName());
			
		} catch (Exception e) {
			FileLogger.logError("processFullDownload:Decompressing file "+strExternalPath +"/XnappPresales.zip",e,Sync.class.getName());
			statusMessage = getString(R.string.Msg_SyncError_Decompress);
			syncHandler.sendEmptyMessage(4);
	    }
		return flgSuccess;
	}
	
	/**
	 * Method to extract the DB from the downloaded zip file whose hash was already checked
	 */
	public final boolean extractDownloadedDb(String strExternalPath){
		// Used after a hash match, so extraction runs without the validity test. The zip is
		// deleted only after a successful extract; on an exception the caller deletes it.
		boolean flgSuccess = false;
		try {
			
			DbUnzipper f = new DbUnzipper(strExternalPath +"/XnappPresales.zip","XnappPresalesDB.s3db", strExternalPath+"/");
			f.extract();
			
			File objZIPFile = new File(strExternalPath +"/XnappPresales.zip");
			
			objZIPFile.delete();
			flgSuccess = true;
			FileLogger.logInfo("Download zip file deleted",getClass().getName());
			
		} catch (Exception e) {
			FileLogger.logError("processFullDownload:Decompressing file "+strExternalPath +"/XnappPresales.zip",e,Sync.class.getName());
			statusMessage = getString(R.string.Msg_SyncError_Decompress);
			syncHandler.sendEmptyMessage(4);
	    }
		return flgSuccess;
	}
	
	/**
	 * Method to retry the download while it keeps returning -2
	 */
	public final long retryDownloadSync(int retryAttemps, long zipResult, String downloadPath) 
	{
		try
		{
			// Worked trace with 3 retries: a first result of -2 sends code 16 and downloads again
			// (2 left); if that returns 0 the loop breaks and 0 is returned. If every attempt
			// gives -2 the last -2 is returned, which the caller treats as failure. With 0 retries
			// the first result is returned unchanged.
			while(retryAttemps > 0)
			{
				if(zipResult == -2)
				{
					syncHandler.sendEmptyMessage(16);
					FileLogger.logInfo("Download zip file retrying", getClass().getName());
				}
				else
				{
					retryAttemps = 0;
					break;
				}

				zipResult = CommonUtils.downloadFile(downloadPath,"XnappPresales.zip", "Sync");
				retryAttemps--;
				
			}
		}
		catch(Exception e)
		{
			FileLogger.logError("retryDownloadSync", e, Sync.class.getName());
		}
		return zipResult;
	}

	/**
	 * Method to re-download the file while the hash download fails
	 */
	public final String retryHashDownloadSync(int retryAttemps, String strMd5HashKey, String downloadPath) 
	{
		try
		{
			// Same pattern as retryDownloadSync, but the failure value is the string "-1". A
			// returned hash ends the loop and is then compared with the expected value by the
			// caller.
			while(retryAttemps > 0)
			{
				if(strMd5HashKey.equals("-1"))
				{
					syncHandler.sendEmptyMessage(16);
					FileLogger.logInfo("Download zip file retrying", getClass().getName());
				}
				else
				{
					retryAttemps = 0;
					break;
				}

				strMd5HashKey = CommonUtils.downloadFileWithHash(downloadPath, "XnappPresales.zip", syncTask); 
						
				retryAttemps--;
				
			}
		}
		catch(Exception e)
		{
			FileLogger.logError("retryHashDownloadSync", e, Sync.class.getName());
		}
		return strMd5HashKey;
	}

	/**
	 * Method to perform all additional activities after successful download of db
	 */
	public final void finishSyncProcess()
	{
		
		// Runs on the UI thread under handler code 6, after the new database file has been
		// extracted.
		try{			
			XnappPreSalesMain gv = (XnappPreSalesMain)this.getApplicationContext(); //To Access Global Variables
    		
	    	if (gv != null)
			{
	    		
	    		// Closing and reopening makes the data service use the newly extracted database
	    		// file.
	    		gv.dataService.closeDatabase();
	    		gv.dataService.openDatabase();
	    		
	    		SessionManager daySession = new SessionManager(this);
	    		// Status 5 marks a completed sync, so the next end of day uploads first, and
	    		// setBackView lets the screen close without asking.
	    		SessionManager.setSessionStatus((byte) 5);
	    		SessionManager.setUploadStatus((byte) 0);
	    		daySession.save();
	    		
	    		RouteFunctions routeF = new RouteFunctions(this);
	    		// The route is refreshed after the reopen and the status save, so route data comes
	    		// from the new database.
	    		routeF.refreshRoute();
    			FileLogger.logInfo("Download completed with routekey - "+RouteInfo.getRouteKey(),getClass().getName());
	    	}
	    	
		}catch(Exception e){
			FileLogger.logError("finishSyncProcess",e,AppConstants.logTag);
		}
	}
	
	/**
	 * Shows an indeterminate, non-cancelable dialog, then checks the service on a worker thread.
	 * Results reach the UI only through webCheckHandler.
	 */
	public final void menuWebCheck(){
		try
		{
			
			internetCheckDialog = ProgressDialog.show(this, getResources().getString(R.string.TitleText_AppName), getString(R.string.LblText_CheckingInternet), true, false);
			
			new Thread(new Runnable(){
				public void run() {
					
					String isNetworkAvailable = AppConfig.serviceUrl;
					
					// Without a configured service URL the worker sends no message.
					if (isNetworkAvailable != null && isNetworkAvailable.length() > 0) {
 
						webCheckResult = getString(R.string.LblText_CheckingWebservice);
						webCheckHandler.sendEmptyMessage(0);
						String result = ConnectionChecker.checkConnection(isNetworkAvailable, Sync.this);
						
				    	if(result.equals(getString(R.string.LblText_InternetPassed)))
				    		webCheckResult = ""+getString(R.string.LblText_WebservicePassed);
				    	else
				    		webCheckResult = ""+getString(R.string.LblText_WebserviceFailed);
				    	
				    	// Code 2 comes before code 1, so the result toast is queued before the
				    	// dialog is dismissed.
				    	webCheckHandler.sendEmptyMessage(2);
				    	webCheckHandler.sendEmptyMessage(1);
					}
					
				}}).start();
		}
		catch (Exception e) {
			FileLogger.logInfo("Exception in menuWebCheck :"+e, Sync.class.getSimpleName());
		}
	}
	
	public final void setBackView() {
		
		FileLogger.logNavigation("Sync - setBackView", Sync.class.getSimpleName(), 2, "NAV");
		
		// Statuses 2, 3, 4 and 8 are the ones processEndOfDaySync saves before the download has
		// finished, so only those ask whether to run the sync again. Any other status closes the
		// screen with RESULT_CANCELED.
		if(SessionManager.getSessionStatus() != 8 && SessionManager.getSessionStatus() != 4 && SessionManager.getSessionStatus() != 3 && SessionManager.getSessionStatus() != 2){
			setResult(RESULT_CANCELED);
			((XnappPreSalesMain)getApplicationContext()).syncActive = false;
			finish();
		}else{
			//Sync was left incomplete, offer to run it again
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(getString(R.string.Msg_Sync))
			.setMessage(getString(R.string.Msg_EOD_Failed))
			.setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int which) {
				
				FileLogger.logNavigation("syncing incorrectly - Yes clicked",getClass().getSimpleName(), 3 , "NAV");
				((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
				
				// Yes repeats startEndOfDay's steps: it shows the same spinner and runs
				// processEndOfDaySync on a new thread stored in endOfDayThread, without the
				// confirmation or the wait-time check.
				progressDialog = new ProgressDialog(Sync.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(getString(R.string.TitleText_CheckingDownload));
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(false);
				progressDialog.show();
				
				endOfDayThread = new Thread(new Runnable() {
					public void run() {
						processEndOfDaySync();
					}
				});
				endOfDayThread.start();
			}})
			.setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int which) {
				
				// Result code 1 tells the caller the user left an incomplete sync.
				Sync.this.setResult(1);
				((XnappPreSalesMain)getApplicationContext()).syncActive = false;
				Sync.this.finish();
			}})
			.show();
		}
	}
	
	public final void startEndOfDaySync() {
		
		try {
			
			//Check any unconfirmed orders or not
			if(AppConfig.unconfirmedOrderCheck == 1 && SystemSettings.getOrderCheckPeriod() > 0){
				orderAdapter oa = new orderAdapter(this);
				if(oa.isUnconfirmedOrder()){

					new AlertDialog.Builder(this)
 					.setIcon(android.R.drawable.ic_dialog_alert)
 					.setTitle(getString(R.string.MenuBtnText_Sync))
 					.setMessage(getString(R.string.Msg_Unconfirmed_Order))
 					.setNeutralButton(getString(R.string.Msg_Ok), new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int which) {

 						Intent data = new Intent();
 						Sync.this.setResult(2, data);
 						Sync.this.finish();
 						return;

 					}}).show();
				}else{
					confirmContinueAction();
				}
			}else{
				confirmContinueAction();
			}
			
		} catch (Exception e) {
			FileLogger.logError("startEndOfDaySync",e,Sync.class.getSimpleName());
		}
	
	}
	
	public final void startMiddaySync() {
		
		try {
			// Asks for confirmation, then runs the midday upload on midDayThread. Midday has no
			// wait-time check and no download.
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(getString(R.string.Msg_Prompt))
			.setMessage(getString(R.string.Msg_DoUWantToContinue))
			.setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int which) {
				
				FileLogger.logNavigation("Do you want to continue - Yes clicked",getClass().getSimpleName(), 3 , "NAV");
				
				((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
				
				progressDialog = new ProgressDialog(Sync.this);
    	        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	        progressDialog.setMessage(getString(R.string.Msg_UploadProgress));
    	        progressDialog.setCancelable(false);
    	        progressDialog.setIndeterminate(false);
    	        progressDialog.show();
    	        
    	        midDayThread = new Thread(new Runnable() {
	                public void run() {
	                	FileLogger.logInfo("MidDayUpload started with Routekey - "+RouteInfo.getRouteKey()+" and session status "+SessionManager.getSessionStatus(), getClass().getName());
	                	syncHandler.sendEmptyMessage(14);//Initiates the Check network stage
	                	
						String strInternet = ConnectionChecker.checkConnection(AppConfig.serviceUrl, Sync.this);
	                	   
						if(!strInternet.equals(getString(R.string.LblText_InternetPassed))){
							statusMessage = strInternet;
							syncHandler.sendEmptyMessage(18);//Stops the sync with the no web response message
						}else{
							final String midDayResponse = prepareMiddayUpload();
							FileLogger.logInfo("MidDayUpload completed with service response - "+midDayResponse, getClass().getName());
							
							if(midDayResponse.toUpperCase(Locale.getDefault()).contains("UPLOAD_SUCCESS"))
								FileLogger.logInfo("MidDayUpload success with session status - "+SessionManager.getSessionStatus(), getClass().getName());
							if ((progressDialog != null) && (progressDialog.isShowing()))
							{
								progressDialog.dismiss();
							}						
							
							// The result box is posted through syncHandler so it is shown on the
							// UI thread.
							syncHandler.post(new Runnable() {
								public void run() {
									CommonUtils.showMessage(Sync.this,getString(R.string.Msg_Midday_Sync), midDayResponse);
								}
							});
						}

	                }
	            });
				midDayThread.start();
			}})
			.setNegativeButton(getString(R.string.Msg_No), null)
			.show();
		} catch (Exception e) {
			FileLogger.logError("startMiddaySync",e,Sync.class.getSimpleName());
		}
	}
    	
	public final void startUnDeliveredOrder(){
		
		try {
			// Opens the undelivered-order screen with request 10 only when such orders exist;
			// otherwise the click does nothing.
			DeliveryData il = new DeliveryData(this);
			if(il.hasUndeliveredOrders(0)){
				Intent intUnDeliveredOrder = new Intent(this,UnDeliveredOrder.class);
				startActivityForResult(intUnDeliveredOrder, 10);		
			}
		} catch (Exception e) {
			FileLogger.logError("startUnDelivered",e,Sync.class.getSimpleName());
		}
	}

	/**
	 * Last check before end of day. It shows a confirmation, then compares the time since the last
	 * download path request with the configured sync wait time.
	 */
	public final void confirmContinueAction(){
		
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(getString(R.string.Msg_Prompt))
		.setMessage(getString(R.string.Msg_DoUWantToContinue))
		.setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int which) {
			
			FileLogger.logNavigation("Do you want to continue - Yes clicked",getClass().getSimpleName(), 3 , "NAV");
			((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
			
			long lCurrentTimeStamp = System.currentTimeMillis();
			long lLastSyncEndTimeStamp = CommonUtils.getLongPreference("LASTSYNCTIME", Sync.this);
			long lDiff = lCurrentTimeStamp - lLastSyncEndTimeStamp ;
			
			//Too early since the last sync, ask the user to wait
			if(lLastSyncEndTimeStamp != 0 && SystemSettings.getSyncWaitTime() != 0 && lDiff >= 0 && SystemSettings.getSyncWaitTime() >=lDiff){		
				// An lDiff of exactly 0 resets LASTSYNCTIME to 0, so the next attempt is not
				// blocked.
				if(lDiff <= 0 ) {
					CommonUtils.saveLongPreference("LASTSYNCTIME", 0L,Sync.this);
				}
				new AlertDialog.Builder(Sync.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(Sync.this.getString(R.string.Msg_Sync_Wait_Time))
					.setMessage(Sync.this.getString(R.string.Msg_Waitfor_NextSync)+CommonUtils.formatDuration(lDiff))
					.setPositiveButton(Sync.this.getString(R.string.Msg_Ok), null)
					.show();
			}else{
				startEndOfDay();
			}
			
		}})
		.setNegativeButton(getString(R.string.Msg_No), null)
		.show();


	}
	
	public final void startEndOfDay(){
		// The spinner is shown before the thread starts, because handler codes 0 and 14 only
		// change the text of this dialog.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.TitleText_CheckingDownload));
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(false);
		progressDialog.show();
		
		// Kept in endOfDayThread so the handler's failure paths can pause this worker.
		endOfDayThread = new Thread(new Runnable() {
            public void run() {
            	processEndOfDaySync();
               
            }
        });
		
        endOfDayThread.start();
		
	}
		
	/**
	 * Opens the settlement screen for menu id 3; no result is expected back.
	 */
	public final void startEndDayMenu(){
		
		try {
			Intent intEndDayMenu = new Intent(this,EndDayMenu.class);
			startActivity(intEndDayMenu);
		} catch (Exception e) {
			FileLogger.logError("startEndDayMenu",e,Sync.class.getSimpleName());
		}
	}

}
