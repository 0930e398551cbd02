/*
 * Lets the user enter a reference text and pick a date, then stores both. When mode equals
 * Flags.defaultLevel the values are read from and written to OrderTransaction, and for any other
 * mode they go to InvoiceWriter. The constructor records the date at construction, and onCreate
 * inflates the layout, finds the views and calls loadPoDate to prefill them. The Done button
 * requires non-blank text and a date no later than the recorded one, writes both back to the same
 * store, hides the keyboard and dismisses.
 */
package app.util;

import app.customer.InvoiceWriter;
import app.data.LocationConfig;
import app.data.OrderTransaction;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnappsales.ulph.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PoReferenceDialog extends Dialog {

    public EditText poRefInput;
    public DatePicker datePicker;
    /**
     * Holds the date at construction, with the month stored 1-based; it is the default picker date
     * and the upper limit for the chosen date.
     */
    public int year = 0;
	public int month = 0;
	public int day = 0;
	public int mode;
	public String label = "";
	public Context context;

	/**
     * 
     * @param context - context 
     * @param mode - order mode
     * @param lbl - prefix label
     */
    public PoReferenceDialog(Context context,int mode, String lbl) {
        super(context);        
        this.mode = mode;
        this.context = context;
        Calendar now = Calendar.getInstance();		
		this.year = now.get(Calendar.YEAR);
		this.month = now.get(Calendar.MONTH)+1;
		this.day = now.get(Calendar.DAY_OF_MONTH);
		this.label = lbl;
    }

    /**
     * Splits the stored text at its first and last dash, so it expects a yyyy-MM-dd shape with a
     * 1-based month, and it falls back to the recorded date when the text is empty. It reads the
     * views found in onCreate, and any failure is caught and logged.
     */
    public final void loadPoDate(){
    	try{
    		//load po date 
    		String poDate = "";
    		if(this.mode == Flags.defaultLevel)
    			poDate = OrderTransaction.getPresoldOrderDate();
    		else
    			poDate = InvoiceWriter.getDeliveryRoute();
    		if( poDate.length() !=0){
    			int firstDash = poDate.indexOf("-");
    			String sy = poDate.substring(0,firstDash);
    			String sm = poDate.substring(firstDash+1, poDate.lastIndexOf("-"));
    			String sd =  poDate.substring(poDate.lastIndexOf("-")+1);    			
    			int year = Integer.parseInt(sy);
        		int month = Integer.parseInt(sm);
        		int day = Integer.parseInt(sd);
        	
    			// DatePicker months are 0-based, hence month-1, and no change listener is
    			// attached.
    			datePicker.init(year, month-1, day, null);
    		}else{
    			datePicker.init(this.year, this.month-1, this.day, null);
    		}
    		if(this.mode == Flags.defaultLevel)
    			poRefInput.setText(OrderTransaction.getPresoldOrderPrefix());
    		else
    			poRefInput.setText(InvoiceWriter.getPresoldOrderPrefix());
    	}catch(Exception e){
    		FileLogger.logException("setPODate ", e, PoReferenceDialog.class.getSimpleName());
    	}
    }
    
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(label);
		setContentView(R.layout.po_reference_popup);  
		 
		poRefInput = (EditText)findViewById(R.id.etPORefNo);
		poRefInput.setHint(label);
		
		TextView tv=(TextView) findViewById(R.id.textViewDate);
		// Mode 2 picks the date label wording by whether the base currency format matches
		// AppConstants.miFormat; other modes keep the layout's text.
		if(mode==2){
			String curr = LocationConfig.getBaseCurrencyFormat();
        	if(curr.equalsIgnoreCase(AppConstants.miFormat)){
        		tv.setText(R.string.Text_MIDateInvoice);
        	}else{
        		tv.setText(R.string.LblText_PO_Reference_Date);
        	}
		}
		
		datePicker = (DatePicker) findViewById(R.id.dpPODate);
		// loadPoDate uses both views found above, so it runs only after they are assigned.
		loadPoDate();
		
		 // if button is clicked, close the custom dialog
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {            	
            	try{
                	if(!poRefInput.getText().toString().trim().equalsIgnoreCase("")){
                		int day   = datePicker.getDayOfMonth();
        		        int month = datePicker.getMonth()+1;
        		        int year = datePicker.getYear();
        		        String sm = ""+month;
        		        if(month< 10) {
        		        	sm= "0" + month;
        		        }
        		        String sd = day+"";
        		        if(day< 10) {
        		        	sd = "0" + day;
        		        }
        		        // Zero-pads month and day into the shape loadPoDate parses; for example,
        		        // month 3 and day 5 become 03 and 05.
        		        String d=year+"-"+sm+"-"+ sd;
        		        //compare date's accuracy
        		        String cd = PoReferenceDialog.this.year+"-"+PoReferenceDialog.this.month+"-"+ PoReferenceDialog.this.day;
                		SimpleDateFormat dateFormat = new SimpleDateFormat(
    							"yyyy-MM-dd");
    					Date date1 = dateFormat.parse(cd);
    					Date date2 = dateFormat.parse(d);
    					// reject a date after today
    					if(date1.compareTo(date2) < 0){   						
    						Toast.makeText(context, context.getString(R.string.Msg_FutureDate), Toast.LENGTH_SHORT).show();
    						loadPoDate();
    						return;
    					}
    					
                		String poRef = poRefInput.getText().toString();                    	
    					poRef = AppUtils.stripForbiddenTokens(poRef);
                		// Writes to the same store that loadPoDate reads from, so reopening the
                		// dialog shows these values.
                		if(mode == Flags.defaultLevel){
                			OrderTransaction.setPresoldOrderDate(d);
                    		OrderTransaction.setPresoldOrderPrefix(poRef);
                		}else{
                			InvoiceWriter.setDeliveryRoute(d);
                    		InvoiceWriter.setPresoldOrderPrefix(poRef);
                		}                    	
                		 // hide soft keyboard                    	
                    	InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    	imm.hideSoftInputFromWindow(poRefInput.getWindowToken(), 0);                               
        	            PoReferenceDialog.this.dismiss();
                	}else{                		
                		// Blank or whitespace-only text shows a toast that names the label and
                		// leaves the dialog open.
                		Toast.makeText(context, context.getString(R.string.Msg_ToastPoref_p1)+" "+label +" " + context.getString(R.string.Msg_ToastPoref_p2), Toast.LENGTH_SHORT).show();
                	}   
            	}catch(Exception e){
            		// Any exception is logged here and the dialog stays open.
            		FileLogger.logException("onClick Done: ", e , this.getClass().getSimpleName());
            	}
            }
        });
		
	}//end onCreate
    	
}
