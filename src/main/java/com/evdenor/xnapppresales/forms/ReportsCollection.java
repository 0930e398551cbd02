/*
 * Shows the collection report as rows of customer, payment mode and amount, with totals per mode,
 * and lets a long press void one collection. onCreate reads the repair flag and binds views in
 * initViews, then loadCollectionData fills reportRows from SalesReportQueries and writes the
 * totals. A long press asks for confirmation, then deletePreviousData voids the transaction
 * through VoidTransaction using the keys stored in that row's map, and the list is rebuilt. When
 * the location limit is 1, a background thread resets the location quota and posts its result code
 * to messageHandler, which dismisses the progress dialog and shows a toast.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.PromotionQuery2;
import app.data.SalesReportQueries;
import app.data.VoidTransaction;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnappsales.ulph.R;

import app.report2.PrintLogStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import app.ui.ListViewAdapter;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.FileLogger;
import app.util.AppUtils;

public class ReportsCollection extends Activity{	

	

	public ListView listView;
	/**
	 * One map per listed row, in the same order as the adapter, so a list position indexes
	 * straight into it; besides the three displayed keys each map carries DocumentNumber,
	 * TransactionKey, DivisionID, LoyaltyPoints and CustomerID for voiding.
	 */
	public ArrayList<HashMap<String, String>> reportRows;
	public TextView chequeCountView;
	public TextView totalCountView;
	public TextView cashCountView;
	public TextView mmtCountView;
	public TextView totalCountMmtView;	
	/**
	 * Created in initViews; deletePreviousData uses it to void a transaction and then set its void
	 * indicator.
	 */
	public VoidTransaction reportStore = null;
	/**
	 * Shown while the location quota reset thread runs; messageHandler dismisses it when the
	 * result arrives.
	 */
	public ProgressDialog progressDialog;
	
	/**
	 * Relative column widths handed to ListViewAdapter together with the column keys.
	 */
	public float[] columnWeights = new float[] {
		7.0f, 4.0f, 1.0f, 2.0f
	};

	/**
	 * Read from the CALLING_FROM_REPAIR extra; it selects the report query variant and, when true,
	 * makes loadCollectionData close the query's database after loading.
	 */
	public boolean callingFromRepair;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// When this check returns true the activity finishes before any layout is set, so none of
		// the views below are bound.
		if(AppUtils.checkAndMarkActivityLoaded(this))
		{
			this.finish();
			return;
		}
		setContentView(R.layout.reports_colln_layout);
		
		// initViews must run first, because loadCollectionData and setupItemLongClick use
		// listView, reportRows and the totals views it assigns.
		this.initViews();
		loadCollectionData();
		this.setupItemLongClick();
	}
	
	public final void initViews()
	{
		callingFromRepair = this.getIntent().getBooleanExtra("CALLING_FROM_REPAIR", false);
		
		listView = (ListView) this.findViewById(R.id.listView_ReportsColln);

		reportRows = new ArrayList<HashMap<String, String>>();

		cashCountView = (TextView) this.findViewById(R.id.txt_cashCount);
		chequeCountView = (TextView) this.findViewById(R.id.txt_ChequeCount);
		totalCountView = (TextView) this.findViewById(R.id.txt_TotalCount);
		reportStore = new VoidTransaction(this);
		mmtCountView        = (TextView) this.findViewById(R.id.txt_MMTCount);
		TextView totalTV    = (TextView) this.findViewById(R.id.txt_Total);
		LinearLayout layoutMMT = (LinearLayout) this.findViewById(R.id.layputMMT);
		
		totalCountMmtView = (TextView) this.findViewById(R.id.txt_TotalCountMMT);
		
		// With MMT off the MMT block is hidden and the plain total is shown instead;
		// loadCollectionData writes the grand total into whichever of the two total views matches
		// this same setting.
		if(AppSettings.mmtEnabled==1) {
			layoutMMT.setVisibility(View.VISIBLE);
		}else {
			layoutMMT.setVisibility(View.GONE);
			totalTV.setVisibility(View.VISIBLE);
			totalCountView.setVisibility(View.VISIBLE);
		}
		//Hide status bar
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

	}
	public final void loadCollectionData() 
	{
		try {
			// Cleared so that a reload after a void rebuilds the list instead of appending
			// duplicates of rows already shown.
			reportRows.clear();
			
	
			// Keys of the three displayed columns, passed to the adapter in this order.
			String[] propertyName = { "customerName", "mode", "amount"};
	
			String custName1 = "CustomerName";
			String custName2 = "CustomerNameA";
			
			// For any non-empty language other than English the alternate-name column is read
			// first, and the other column becomes the fallback.
			if( AppSettings.language != null && 
					AppSettings.language.length() != 0 && 
					!AppSettings.language.equalsIgnoreCase(this.getString(R.string.LblText_English)))
			{
				custName1 = "CustomerNameA";
				custName2 = "CustomerName";
			}
			
			SalesReportQueries reportQuery = new SalesReportQueries(this);
			
			Cursor reportCursor = reportQuery.getCollectionReport(callingFromRepair);
			double cashCount = 0.0;
			double chequeCount = 0.0;
			double mmtCount = 0.0;
			
			if(reportCursor != null)
			{	
				if (reportCursor.moveToFirst()) 
				{				
					do {
						HashMap<String, String> reportRow = new HashMap<String, String>();
						
						String customerName = reportCursor.getString( reportCursor.getColumnIndex(custName1) );
						// The second name column is used only when the first is null or empty; for
						// example, in English a row with an empty CustomerName shows its
						// CustomerNameA.
						if(customerName == null || customerName.length()==0)
						{
							customerName = reportCursor.getString( reportCursor.getColumnIndex(custName2) );
						}
						String paymentMode = reportCursor.getString( reportCursor.getColumnIndex("Mode") );
						String amountText = AppUtils.formatDouble( reportCursor.getDouble( reportCursor.getColumnIndex("Amount") ) );
						
						// Rows whose Mode is null are skipped entirely: they are neither listed
						// nor counted in any total.
						if(paymentMode != null)
						{						
							reportRow.put(propertyName[0], customerName);
							reportRow.put(propertyName[1], paymentMode);
							reportRow.put(propertyName[2], amountText);
							reportRow.put("DocumentNumber", reportCursor.getString( reportCursor.getColumnIndex("DocumentNumber") ));
							reportRow.put("TransactionKey", reportCursor.getString( reportCursor.getColumnIndex("TransactionKey") ));
							reportRow.put("DivisionID",		reportCursor.getString( reportCursor.getColumnIndex("DivisionID") ));
							reportRow.put("LoyaltyPoints",		reportCursor.getString( reportCursor.getColumnIndex("LoyaltyPoints") ));
							reportRow.put("CustomerID",			reportCursor.getString( reportCursor.getColumnIndex("CustomerID") ));
							
							// Mode matching ignores case, so Cash and CASH both count as cash; any
							// mode other than Cash or Chq is added to the MMT total only when MMT
							// is enabled, and otherwise is listed but counted in no total.
							if(paymentMode.compareToIgnoreCase("Cash") == 0)
							{
								cashCount += reportCursor.getDouble( reportCursor.getColumnIndex("Amount") );
							}
							else if(paymentMode.compareToIgnoreCase("Chq") == 0)
							{
								chequeCount += reportCursor.getDouble( reportCursor.getColumnIndex("Amount") );
							}else {
								if(AppSettings.mmtEnabled==1) {
									mmtCount += reportCursor.getDouble( reportCursor.getColumnIndex("Amount") );
								}
							}
							
							reportRows.add(reportRow);
						}
					}
					while (reportCursor.moveToNext());
				}
	
				// Closed once every row has been copied into its map, before the adapter is built.
				reportCursor.close();
	
				ListViewAdapter adapter = new ListViewAdapter(this, R.layout.common_listview,
						propertyName, reportRows,
						columnWeights, 3, -1);
	
				listView.setAdapter(adapter);
										
				cashCountView.setText( AppUtils.formatDouble(cashCount));				
				chequeCountView.setText( AppUtils.formatDouble(chequeCount) );
				mmtCountView.setText( AppUtils.formatDouble(mmtCount ));
				// With MMT on the total includes MMT amounts, so cash 100, cheque 50 and MMT 25
				// give 175; with MMT off only cash plus cheque is shown, here 150.
				if(AppSettings.mmtEnabled==1) {
					totalCountMmtView.setText( AppUtils.formatDouble( (cashCount + chequeCount + mmtCount) ) );
				}else {
					totalCountView.setText( AppUtils.formatDouble( (cashCount + chequeCount) ) );
				}
				
			}
			
			// Only the repair path closes the query's database here.
			if(callingFromRepair) {
				reportQuery.database.close();
			}
		} catch (Exception e) {
			// Any failure is logged; rows already added stay in reportRows.
			FileLogger.logException("loadReportsCollnData", e, getClass().getSimpleName());
		}
	}
	public final void setupItemLongClick()
	{
		try {
		
			// A long press opens a yes/no dialog; only Yes voids the row at the pressed position
			// and reloads the list, while No just dismisses the dialog.
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
							
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long TransactionKey) 
				{				
		            new AlertDialog.Builder(ReportsCollection.this)
		            .setIcon(android.R.drawable.ic_dialog_alert)
		            .setTitle(ReportsCollection.this.getString(R.string.Msg_DelPrevVisit))
		            .setMessage(ReportsCollection.this.getString(R.string.Msg_DelPrevVisitMSG))
		            .setPositiveButton(ReportsCollection.this.getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) 
		                { 
		                	// delete the record
		                	deletePreviousData(position);
		        			getListView().invalidate();
		        			// reloadData rebuilds reportRows and the adapter from the database, so
		        			// the list reflects the voided state.
		        			reloadData();
		                }

			        })
		            .setNegativeButton(ReportsCollection.this.getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	if(dialog != null)
		            		{
		                		dialog.dismiss();
		            		}
		                }

			        })
		            .show();
		            // Returning false leaves the long click marked as not consumed.
		            return false;			
				}
				
			});
	   }
	   catch(Exception e)
	   {
		   FileLogger.logException("setOnClickProperty", e, this.getClass().getSimpleName());
	   }
	}
	
	/**
	 * Voids the collection at a list position using the keys stored in its row map; the quota,
	 * void indicator and print log steps run only when voidARTransaction reports success. A null
	 * or non-numeric key makes Integer.valueOf throw, which lands in the catch and skips all
	 * steps.
	 */
	public final void deletePreviousData(int position)
	{
		try {
			
			boolean isSuccess = reportStore .voidARTransaction(
										Integer.valueOf( reportRows.get(position).get("TransactionKey") ),
										Integer.valueOf( reportRows.get(position).get("DivisionID") ),
										Integer.valueOf( reportRows.get(position).get("LoyaltyPoints") ),
										Integer.valueOf( reportRows.get(position).get("CustomerID") )
										);
			if(isSuccess)
			{
				// Adjusts the promotion quota for this transaction and the customer of the current
				// session.
				PromotionQuery2.updatePromotionQuota(this, 
					 
						
						AppUtils.convertStringToInteger( reportRows.get(position).get("TransactionKey") ),
						CustomerSession.getCustomerId());
				
				reportStore .updateVoidIndicator(Integer.valueOf( reportRows.get(position).get("TransactionKey") ));
				
				// The quota reset runs only when the location limit is 1, on its own thread so the
				// database work stays off the UI thread; its Message is delivered to
				// messageHandler.
				if(LocationConfig.getLocationLimit() == 1)
				{
					progressDialog = ProgressDialog.show(this,"",getString(R.string.LblText_Location_QuotaLoading)); 
		    		new Thread(new Runnable() 
			    	{
			    		public void run() 
			    		{
			    			getMessageHandler().sendMessage( DbCommon.resetPreviousLocationQuota(ReportsCollection.this, CustomerSession.getCustomerId()));
			    		}
			    	}).start();
				}
				
				// The document number is logged right after the quota thread starts, without
				// waiting for its result.
				PrintLogStore printLog = new PrintLogStore(this);
				printLog.logDocumentNumber(reportRows.get(position).get("DocumentNumber"));
			}
		} catch (Exception e) {
			FileLogger.logException("deletePreviousData", e, this.getClass().getSimpleName());
		}
	}
	
	/**
	 * Receives the quota reset result on the thread that created the handler. A non-empty error
	 * message for msg.what is shown as a toast; an empty message with what equal to 1 resets the
	 * promotion quota and confirms with a toast; any other code only dismisses the dialog.
	 */
	public Handler messageHandler = new Handler() 
    {	
    	@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				
				// The progress dialog is dismissed first, whatever the result.
				if(ReportsCollection.this.getProgressDialog() != null)
					if(ReportsCollection.this.getProgressDialog().isShowing())
						getProgressDialog().dismiss();					
				
				String message = AppUtils.getSyncErrorMessage(msg.what);
				
				if(!message.isEmpty())
				{
					
					FileLogger.writeLog("messageHandler resetPromotionQuota", getClass().getSimpleName(), 5, "TRACE");
					Toast.makeText(ReportsCollection.this,  	message, 
							Toast.LENGTH_LONG).show();
				}
				else if(message.isEmpty() && msg.what == 1)
				{
					PromotionQuery2.resetPromotionQuota(ReportsCollection.this);
					FileLogger.writeLog("messageHandler resetPromotionQuota", getClass().getSimpleName(), 5, "TRACE");
					Toast.makeText(ReportsCollection.this, ReportsCollection.this.getString(R.string.LblText_Location_QuotaUpdated), 
							Toast.LENGTH_LONG).show();
				}
			}
    };

    private void reloadData() 
    {
    	this.loadCollectionData();
    }
    
    private Handler getMessageHandler() 
    {		
    	return messageHandler;
    }
    
    private ProgressDialog getProgressDialog()
    {
    	return progressDialog;
    }
    
    private ListView getListView()
    {
    	return listView;
    }
	
    /**
     * Shows the status bar, then hides it again after AppConstants.statusBarDelay; the timer fires
     * on a background thread, so the window flags are changed through runOnUiThread.
     */
    public void onToggleStatusbar(View v) {
    
    	try 
        {
        	//Show status bar
    		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Timer statusBarTimer = new Timer();
            
            
            statusBarTimer.schedule(new TimerTask() 
            {
                @Override
                public void run() 
                { 
                    ReportsCollection.this.runOnUiThread(new Runnable() 
                    {
						@Override
						public void run()
						{
							//Hide status bar
		                    ReportsCollection.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		                    ReportsCollection.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
							
						}
                    });
                }
            }, AppConstants.statusBarDelay); 
        } 
        catch(Exception e) { FileLogger.logException("onToggleStatusbar", e, this.getClass().getSimpleName()); }
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{		
		super.onConfigurationChanged(newConfig);		
		
		// set language.....
		AppUtils.setLanguage(this);	
	}
	
	@Override
	public void onDestroy() 
	{
		// Clears the loaded mark set in onCreate so this screen can be opened again.
		AppUtils.clearActivityLoaded(this, "ReportsCollection - onDestroy");	
		super.onDestroy();
	}
}
