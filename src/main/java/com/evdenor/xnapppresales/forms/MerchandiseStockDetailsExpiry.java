/*
 * An activity that records expiry batches (batch number, date, quantity and reason) for the stock
 * item at MerchandiseStockDetailsMain.stockCheckPosition. initViews fills the reason spinner, then
 * either rebinds the static expiryList kept from an earlier visit or refills it from PrintSetup
 * for the current location and item. Tapping a list row copies that row into the input fields and
 * switches btnAdd from appending to overwriting that row. Date fields open a DatePickerDialog
 * whose listener writes dd/MM/yyyy back into the view that opened it. The static saveExpiryTotal
 * sums the list onto MerchandiseStockCheck.itemRows.
 */
package com.evdenor.xnapppresales.forms;

import app.data.DbCommon;
import app.data.PrintSetup;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.Calendar;

import app.util.AppUtils;
import app.util.FileLogger;

public class MerchandiseStockDetailsExpiry extends XnappBaseActivity{

	/**
	 * One expiry row. Every value, quantity and reason included, is kept as a string and is parsed
	 * only where it is used.
	 */
	public static class ExpiryItem {

		public String itemNumber;
		public String batchNo;
		public String expiryQty;
		public String expiryDate;
		public String expiryReason;
		
		public String getItemNumber(){
			return this.itemNumber;
		}
		
		public String getExpiryDate() {
			return expiryDate;
		}

		public String getExpiryQty() {
			return expiryQty;
		}

		public String getExpiryReason() {
			return expiryReason;
		}

		public String getBatchNo() {
			return batchNo;
		}

		public void setBatchNo(String batchNo) {
			this.batchNo = batchNo;
		}

		public void setExpiryDate(String expiryDate) {
			this.expiryDate = expiryDate;
		}

		public void setExpiryQty(String expiryQty) {
			this.expiryQty = expiryQty;
		}

		public void setExpiryReason(String expiryReason) {
			this.expiryReason = expiryReason;
		}

		public void setItemNumber(String itemNumber) {
			this.itemNumber = itemNumber;
		}
	}
	
	public class ExpiryListAdapter extends BaseAdapter{

	    public ArrayList<ExpiryItem> items = new ArrayList<ExpiryItem>();
	    public int layoutRes;
	    
		public ExpiryListAdapter(Context context, int vrv, ArrayList<ExpiryItem> objects) {
	        
			super();
			
			try{
				this.items = objects;
				this.layoutRes = vrv;
			}catch(Exception ex){
				FileLogger.logException("MerchStokExpiryListViewAdapter",
						ex,
						this.getClass().getSimpleName());
			}
	    }

	    public int getCount() {
	        return items.size();
	    }	    
	    
	    public Object getItem(int position) {
	        return null;
	    }

	    public long getItemId(int position) {
	        return 0;
	    }
	    
		public View getView(final int position, View convertView, ViewGroup parent) {
	        
			ExpiryRowHolder rowHolder = null;
			
			try{
				
				// A recycled row reuses the holder stored in its tag, which avoids repeating the
				// findViewById lookups.
				if (convertView == null) {
					
					rowHolder = new ExpiryRowHolder();
					LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(layoutRes, null);
					
					rowHolder.batchText = (TextView) convertView.findViewById(R.id.tvBatchNo);
					rowHolder.qtyText = (TextView) convertView.findViewById(R.id.tvExpiryQty);
					rowHolder.rowLayout = (LinearLayout) convertView.findViewById(R.id.lstRow1);
				
					convertView.setTag(rowHolder);
				}
				else{
					rowHolder=(ExpiryRowHolder)convertView.getTag();
				}
				
				rowHolder.batchText.setText(String.valueOf(items.get(position).getBatchNo()));
				rowHolder.qtyText.setText(String.valueOf(items.get(position).getExpiryQty()));
				
				// The listener is reattached on every bind, so it always captures the position
				// this view currently shows.
				rowHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
			
					public void onClick(View v) {
						
						// Puts btnAdd into edit mode for this row; the next valid save overwrites
						// it instead of appending.
						adding = false;
						editIndex = position;
						
						batchField.setText(items.get(position).getBatchNo());
						dateField.setText(items.get(position).getExpiryDate());
						// The stored reason string is parsed back to an id. If no loaded reason
						// has that id, the spinner keeps its current selection.
						int reasonPos = indexOfReason(Integer.valueOf(items.get(position).getExpiryReason()));
						if(reasonPos != -1)
							reasonSpinner.setSelection(reasonPos);
						
						qtyField.setText(items.get(position).getExpiryQty());
					}
				});
				
			}catch(Exception ex){
				
				FileLogger.logException("getView",
						ex,
						this.getClass().getSimpleName());
			}
			
			return convertView;
	    }
	}
	
	public class ExpiryRowHolder {

		public TextView batchText;
		public TextView qtyText;
		public LinearLayout rowLayout;
	}
	
	public class ReasonItem{
		
		public Integer reasonId;
		
		public Integer getReasonId() {
			return reasonId;
		}
		
		public void setReasonId(Integer reasonId) {
			this.reasonId = reasonId;
		}
		public void setReasonName(String reasonName) {
		}
	}

	/**
	 * monthOfYear is zero-based, so it is shifted by one and padded. For example, monthOfYear 8
	 * gives "09", 9 gives "10", and dayOfMonth 5 gives "05", producing 05/09/year in the view that
	 * getDateDialog recorded.
	 */
	public DatePickerDialog.OnDateSetListener dateSetListener = new
			  DatePickerDialog.OnDateSetListener() {
			
			   public void onDateSet(DatePicker view,int year, int monthOfYear, int dayOfMonth) {
				   
				   	String month = "";
					if(monthOfYear < 9){
						month = "0" + (monthOfYear + 1);
					}else{
						month = String.valueOf(monthOfYear + 1);
					}
					
			    	String day = "";
			    	if(dayOfMonth <= 9){
			    		day = "0" + dayOfMonth;
			    	}else{
			    		day = String.valueOf(dayOfMonth);
			    	}
			    	
			    	((EditText) findViewById(pendingDateViewId)).setText(day + "/" + month + "/" + year);
			   }
	};
	
	/**
	 * Index into the item list of the current screen type; -1 makes saveExpiryTotal do nothing.
	 */
	public static int stockIndex;
	public PrintSetup database;
	public ListView expiryListView;
	/**
	 * Static, so it outlives this activity. initViews reuses it when non-empty, and
	 * loadExpiryFromDb clears and refills it.
	 */
	public static ArrayList<ExpiryItem> expiryList;
	public Spinner reasonSpinner;
	public ArrayList<ReasonItem> reasons = new ArrayList<ReasonItem>();
	public EditText batchField;
	public EditText dateField;
	public EditText qtyField;
	public String itemNumber = "";
	public int pendingDateViewId;
	/**
	 * true means btnAdd appends a new row; false means it overwrites expiryList at editIndex.
	 */
	public boolean adding = true;
	public int editIndex = -1;
	/**
	 * Id of the reason currently selected; it is updated by the spinner listener and by
	 * clearFields.
	 */
	public int reasonId;
	
	static{
		stockIndex = -1;
		expiryList = new ArrayList<ExpiryItem>();
	}
	
	// Sums the expiry quantities and stores the total on the stock check item
	public static void saveExpiryTotal(){
		
		// Each quantity is parsed as an int and summed as a double, so "3" and "5" give 8.0. A
		// non-integer quantity throws NumberFormatException to the caller.
		double total = 0;
		
		for(int i = 0; i < expiryList.size(); i++){
			total += Integer.valueOf(expiryList.get(i).getExpiryQty()).intValue();
		}
		
		if(stockIndex != -1){
			MerchandiseStockCheck.itemRows.get(stockIndex).setTotalExpiryQty(total);
		}
	}
	
	public final void initViews(){
		
		database = new PrintSetup(this);
		// Must be set before currentItemNumber and loadExpiryFromDb, which both index their lists
		// with it.
		stockIndex = MerchandiseStockDetailsMain.stockCheckPosition;
		
		batchField = (EditText) findViewById(R.id.etBatchNo);
		qtyField = (EditText) findViewById(R.id.etExpiryQty);
		dateField = (EditText) findViewById(R.id.etExpiryDate);
		// The list view must be found before either branch below calls bindExpiryList.
		expiryListView = (ListView) findViewById(R.id.lvStockExpiry);
		
		// Load the expiry reasons (reason type 8)
		loadReasonSpinner(DbCommon.getReasonList(this, 8));
		
		// A list left from an earlier visit keeps its unsaved edits; an empty one triggers a
		// database load. New rows take the current item's number either way.
		itemNumber = currentItemNumber();
		if(expiryList.size() <= 0){
			
			loadExpiryFromDb();
		}else{
			bindExpiryList(expiryList);
		}
		
		// Replenishment: fields are read-only
		if(MerchandiseStockDetails.screenType == 2){
			setFieldsReadOnly();
		}
	}
	
	private String currentItemNumber(){
		
		// Parsing through Integer drops leading zeros, so "0042" becomes "42". Any other
		// screenType gives "0".
		switch(MerchandiseStockDetails.screenType){
			case 1:
				return String.valueOf(Integer.valueOf(MerchandiseStockCheck.itemRows.get(stockIndex).getItemNumber()));
			case 2:
				return String.valueOf(Integer.valueOf(MerchandiseReplenish.stockItems.get(stockIndex).getItemNumber()));
			default:
				return "0";
		}
	}
	
	public final void loadExpiryFromDb(){
		
		// The query is keyed by location and item. An unknown screenType queries item 0.
		int custId = MerchandiseStockDetailsMain.merchLocationId;
		int itemId = 0;
		
		switch(MerchandiseStockDetails.screenType){
		
			// Stock check
			case 1:
					
					itemId = Integer.valueOf(MerchandiseStockCheck.itemRows.get(stockIndex).getItemNumber());
				break;
			// Replenishment
			case 2:
					
					itemId = Integer.valueOf(MerchandiseReplenish.stockItems.get(stockIndex).getItemNumber());
				break;
			default:
				break;
		}
		
		itemNumber = String.valueOf(itemId);
		Cursor c = database.getStockExpiryDtlsByItem(custId, itemId);
		
		// The shared list is emptied even when the cursor is null, so a failed query shows an
		// empty list.
		expiryList.clear();
		
		if(c != null){
			
			if(c.moveToFirst()){
				
				do{
					
					ExpiryItem row = new ExpiryItem();
					
					row.setItemNumber(c.getString(c.getColumnIndex("ItemNumber")));
					row.setBatchNo(c.getString(c.getColumnIndex("BatchNo")));
					row.setExpiryDate(c.getString(c.getColumnIndex("ExpiryDate")));
					row.setExpiryQty(c.getString(c.getColumnIndex("ExpiryQty")));
					row.setExpiryReason(c.getString(c.getColumnIndex("ExpiryReason")));
					
					expiryList.add(row);
				}while(c.moveToNext());
			}
			
			c.close();
		}
		
		bindExpiryList(expiryList);
	}
	
	/**
	 * Column 0 holds the reason id and column 3 the name. Ids and names are appended in the same
	 * order, so a spinner position equals an index into reasons; indexOfReason and onItemSelected
	 * depend on this. A null cursor throws, and the exception is logged, leaving the spinner
	 * without an adapter.
	 */
	public final void loadReasonSpinner(Cursor c){
	
		try{
			
			reasonSpinner = (Spinner) findViewById(R.id.spinnerReason);
			reasons = new ArrayList<ReasonItem>();
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			if(c.moveToFirst()){
				
				do{
					ReasonItem r = new ReasonItem();
					r.setReasonId(Integer.valueOf(c.getString(0)));
					r.setReasonName(c.getString(3));
					adapter.add(c.getString(3));
					
					reasons.add(r);
					
				}while(c.moveToNext());
				
				// The cursor is closed only when it had at least one row.
				c.close();
			}
			
			//Set the reason spinner adapter and listener
			reasonSpinner.setAdapter(adapter);
			reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				// Mirrors the selected name onto btnSpinnerReason. That button is the visible
				// control, and spinnerReasonClick opens the hidden spinner from it.
				public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
					
					//Get the id of the selected reason
					reasonId = reasons.get(reasonSpinner.getSelectedItemPosition()).getReasonId();
					((Button) findViewById(R.id.btnSpinnerReason)).setText(reasonSpinner.getItemAtPosition(position).toString());
				}

				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			
		}catch(Exception ex){
					
			FileLogger.logException("loadReasonSpinnerData",
					ex,
					this.getClass().getSimpleName());
		}
	}
	
	/**
	 * Resets the reason to the first entry. If no reasons were loaded, reasons.get(0) throws.
	 */
	public final void clearFields(){
		
		batchField.setText("");
		qtyField.setText("");
		dateField.setText("");
		reasonSpinner.setSelection(0);
		reasonId = reasons.get(0).getReasonId();
		((Button) findViewById(R.id.btnSpinnerReason)).setText(reasonSpinner.getItemAtPosition(0).toString());
	}

	public final void setFieldsReadOnly(){
		
		batchField.setEnabled(false);
		batchField.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
		
		qtyField.setEnabled(false);
		qtyField.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
		
		dateField.setEnabled(false);
		dateField.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
		
		// The spinner is disabled, but btnSpinnerReason is not.
		reasonSpinner.setEnabled(false);
		
		ImageButton b = (ImageButton) findViewById(R.id.imageButtonAdd);
		b.setVisibility(Button.INVISIBLE);
	}
	
	public final void bindExpiryList(ArrayList<ExpiryItem> eList){
	
		try{
			
			// A new adapter is built on every call instead of notifying the old one, so each add
			// or edit redraws the whole list.
			ExpiryListAdapter ExpiryListAdapter = new ExpiryListAdapter(this,R.layout.merchandise_stock_expiry_list,eList);
			expiryListView.setAdapter(ExpiryListAdapter);
			
		}catch(Exception ex){
			
			FileLogger.logException("setAdapter",
					ex,
					this.getClass().getSimpleName());
		}
	}
	
	/**
	 * Linear search by id using equals; returns -1 when the id is absent or the search throws.
	 */
	public final int indexOfReason(Integer reason){
	
	    int result = -1;
	    
		try{
			
			for (int i = 0, size = reasons.size();i < size; i++) {
		
		        if (reasons.get(i).getReasonId().equals(reason)) {
		            
		        	result = i;
		            break;
		        }
		    }
			
		}catch(Exception ex){
			
			FileLogger.logException("getReasonNamePosition",
					ex,
					this.getClass().getSimpleName());
		}
	    
	    return result;
	}
	
	public void spinnerReasonClick(View v){
		reasonSpinner.performClick();
	}
	
	public void btnAdd(View v) {
		
		// Batch, date and quantity must all be non-empty. Otherwise nothing is saved and the
		// fields keep their text.
		if(!batchField.getText().toString().equals("") && 
			!dateField.getText().toString().equals("") &&
			!qtyField.getText().toString().equals("")){
			
			if(adding){
				
				ExpiryItem row = new ExpiryItem();
				
				row.setItemNumber(this.itemNumber);
				row.setBatchNo(batchField.getText().toString());
				row.setExpiryDate(dateField.getText().toString());
				row.setExpiryQty(qtyField.getText().toString());
				// The reason is always taken from reasonId, never read directly from the spinner.
				row.setExpiryReason(String.valueOf(reasonId));
				
				expiryList.add(row);
			
			}else{
				
				//If editing
				expiryList.get(editIndex).setBatchNo(batchField.getText().toString());
				expiryList.get(editIndex).setExpiryDate(dateField.getText().toString());
				expiryList.get(editIndex).setExpiryQty(qtyField.getText().toString());
				expiryList.get(editIndex).setExpiryReason(String.valueOf(reasonId));
				
				// Returns to append mode after one edit, so each later edit needs a fresh row tap.
				adding = true;
			}
			
			clearFields();
			bindExpiryList(expiryList);
		}
	}
	
	/**
	 * The clicked view's id serves as both the dialog id and the target for the chosen date.
	 */
	public void getDateDialog(View v){
		
		pendingDateViewId = v.getId();
		showDialog(v.getId());
	}
	
	@Override
	public Dialog onCreateDialog(int id){
		
		// Activity.showDialog calls this only once per id and reuses the dialog afterwards, so the
		// picker starts on the date it was first created.
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		
	    return new DatePickerDialog(this, dateSetListener, year, month,day);
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// When this returns true, the new instance finishes before initViews, so the shared
		// expiryList is left untouched.
		if(AppUtils.checkAndMarkActivityLoaded(this)){
			finish();
			return;
		}
		
		setContentView(R.layout.merchandise_stockdetails_expiry);

		setupToolbars(false, false, true, false, false, new int[]{}, new int[]{}, this.getString(R.string.TxtTitle_MerchandizeStockDetailsExp));
		initViews();
	}

	@Override
	public void onDestroy() {
		
		// Clears the loaded mark before teardown, so a later launch of this activity is not
		// finished at once by checkAndMarkActivityLoaded.
		AppUtils.clearActivityLoaded(this, "MerchandiseStockDetailsExpiry - onDestroy");
		super.onDestroy();
	}	
}
