/*
 * Shows a dialog where the user picks a return type and then a reason for it, and writes the
 * choice back to ReturnsDamages. onCreate binds the views, then calls loadReasonList before
 * loadReturnTypeList. That order matters because the return-type listener refills reasonAdapter
 * from reasons, which loadReasonList creates. Both spinners start from the static
 * ReturnsDamages.prevTransactionType and prevReasonCode, so reopening the dialog restores the last
 * choice. On Done the codes go back into those statics and, when reasons are mandatory, onto each
 * line with a positive quantity, before the host screen refreshes.
 */
package app.util;

import app.data.DbCommon;
import app.data.LocationConfig;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.model.OrderModels;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

public class ReturnReasonDialog extends Dialog {
	public Context context;
	public TextView codeText;
	public Button returnTypeButton;
	public Spinner reasonSpinner;
	public Button reasonButton;
	public Spinner returnTypeSpinner;
	public ArrayAdapter<String> reasonAdapter;
	/**
	 * Holds the list type 8 rows first and then the list type 51 rows; each row's ListTypeCode is
	 * kept in itemCount and later decides which return type shows it.
	 */
	public ArrayList<DbCategoryBase> reasons;
	/**
	 * "-1" means no reason chosen; the blank entry at spinner position 0 maps back to it.
	 */
	public String selectedReasonCode = "-1";
	public String selectedReturnTypeCode = "-1";
	/**
	 * Index i here matches return-type spinner position i + 1, because position 0 is a blank
	 * entry.
	 */
	public ArrayList<DbCategoryBase> returnTypes;
	
	public ReturnReasonDialog(Context context){
		super(context);
		this.context=context;
	}
	
	/**
	 * Relies on reasonSpinner, reasonButton and codeText already being bound by onCreate; any
	 * exception, a missing view included, is logged and the rest of the setup is skipped.
	 */
	public final void loadReasonList(){
		try {
			reasons=new ArrayList<DbCategoryBase>();
			// A new adapter is built on each call, and its slot 0 is always "", so spinner
			// position p > 0 is the p-th reason of the filtered list.
			reasonAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item);
		 	reasonAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item);
		 	reasonAdapter.clear();
		 	reasonAdapter.add("");
		 	Cursor reasonDataCursor = DbCommon.getReasonList(context, 8);
			if(reasonDataCursor!=null)
			{
				if(reasonDataCursor.moveToFirst())
				{
					do{

						DbCategoryBase objResonData = new DbCategoryBase();
						objResonData.setCode(reasonDataCursor.getString(reasonDataCursor.getColumnIndex("ListIDCode")));
						objResonData.setLabel(reasonDataCursor.getString(reasonDataCursor.getColumnIndex("Code")));
						objResonData.setTitle(reasonDataCursor.getString(reasonDataCursor.getColumnIndex("Description")));
						// itemCount is reused to carry ListTypeCode, the value later filtered on:
						// 8 for return type "2", 51 for return type "3".
						objResonData.setItemCount(reasonDataCursor.getInt(reasonDataCursor.getColumnIndex("ListTypeCode")));
						reasons.add(objResonData);
					}while(reasonDataCursor.moveToNext());
					
				}

				// closing cursor
				reasonDataCursor.close();
			}
			
			// Rows of list type 51 are appended after the type 8 rows, so the type 8 rows take the
			// lower indexes in reasons.
			Cursor damageReasonDataCursor = DbCommon.getReasonList(context, 51);
			if(damageReasonDataCursor!=null)
			{
				if(damageReasonDataCursor.moveToFirst())
				{
					do{

						DbCategoryBase objResonData = new DbCategoryBase();
						objResonData.setCode(damageReasonDataCursor.getString(damageReasonDataCursor.getColumnIndex("ListIDCode")));
						objResonData.setLabel(damageReasonDataCursor.getString(damageReasonDataCursor.getColumnIndex("Code")));
						objResonData.setTitle(damageReasonDataCursor.getString(damageReasonDataCursor.getColumnIndex("Description")));
						objResonData.setItemCount(damageReasonDataCursor.getInt(damageReasonDataCursor.getColumnIndex("ListTypeCode")));
						reasons.add(objResonData);
					}while(damageReasonDataCursor.moveToNext());
					
				}

				// closing cursor
				damageReasonDataCursor.close();
			}

		 	reasonSpinner.setAdapter(reasonAdapter);
		 	reasonButton.setOnClickListener(new android.view.View.OnClickListener() {
		 		public void onClick(View v) {
		 			// The reason spinner only opens once a return type title is shown on the type
		 			// button.
		 			if (returnTypeButton.getText().toString().length()>0)
		 				reasonSpinner.performClick();
		 		}
		 	});
		 	
		 	// Falls back to the stored transaction type when nothing is selected yet; if neither
		 	// is "2" nor "3", the adapter keeps only the blank entry.
		 	if (selectedReturnTypeCode.equals("2") || ReturnsDamages.prevTransactionType.equals("2")) {
				reasonAdapter.clear() ;
				reasonAdapter.add("");
				for (int count = 0; count < reasons.size(); count++) {
					if (reasons.get(count).getItemCount() == 8)
						reasonAdapter.add(reasons.get(count).getTitle());
				}
		 	}else if (selectedReturnTypeCode.equals("3") || ReturnsDamages.prevTransactionType.equals("3")) {
				reasonAdapter.clear() ;
				reasonAdapter.add("");
				for (int count = 0; count < reasons.size(); count++) {
					if (reasons.get(count).getItemCount() == 51)
						reasonAdapter.add(reasons.get(count).getTitle());
				}
		 	}

		 	String prevReasonCode = ReturnsDamages.prevReasonCode;
			if (prevReasonCode == null || prevReasonCode.equals("-1")) {
				reasonSpinner.setSelection(0);
			}else{
				int totalCount = reasons.size();
				for (int counter = 0; counter < totalCount; counter++) {
					if (reasons.get(counter).getCode().equals(prevReasonCode)) {
						// Matching is by code, but the spinner position comes from the title;
						// adapterPos > 0 skips both the blank slot and -1, which getPosition
						// returns when the title is not in the filtered list.
						int adapterPos = reasonAdapter.getPosition(reasons.get(counter).getTitle());
						if (adapterPos > 0)
							reasonSpinner.setSelection(adapterPos);
					}
				}
			}
			
			
			reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    		public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
	    				long id) {
	    			// The code is found by comparing titles, so when two reasons share a title,
	    			// the later one in reasons wins.
	    			String selectedTitle = reasonSpinner.getItemAtPosition(pos).toString();
	    			
	    			if (pos != 0) {
	    				for(int i=0; i<reasons.size(); i++)
	    				{
	    					DbCategoryBase objResonData = reasons.get(i);
	    					if(objResonData.getTitle().equals(selectedTitle))
	    					{
	    						selectedReasonCode = objResonData.getCode();
	    						codeText.setText(objResonData.getLabel());
	    					}
	    				}
					}else{
						selectedReasonCode = "-1";
						codeText.setText("");
					}

	    			reasonButton.setText(selectedTitle);
				}
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			
		} catch (Exception e) {
			FileLogger.logException("loadReasonList", e, ReturnReasonDialog.class.getSimpleName());
		}
	}

	public final void loadReturnTypeList(){
		try {
			returnTypes=new ArrayList<DbCategoryBase>();
			ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item);
			typeAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item);
			// The adapter order is blank, good return, damage return, which keeps each adapter
			// position equal to the returnTypes index plus one.
			typeAdapter.add("");
			DbCategoryBase objResonData = new DbCategoryBase();
			objResonData.setCode("2");
			objResonData.setTitle(context.getString(R.string.TitleText_Good_Return));
			returnTypes.add(objResonData);
			typeAdapter.add(objResonData.getTitle());
			
			objResonData = new DbCategoryBase();
			objResonData.setCode("3");
			objResonData.setTitle(context.getString(R.string.TitleText_Damage_Return));
			returnTypes.add(objResonData);
			typeAdapter.add(objResonData.getTitle());
			
			// Mode 1 keeps only good return and mode 2 keeps only damage return; the same entry is
			// removed from both lists so that the position offset of one still holds.
			if (LocationConfig.getReturnMode() == 1) {
				//good return only
				returnTypes.remove(1);
				typeAdapter.remove(context.getString(R.string.TitleText_Damage_Return));
			}else if (LocationConfig.getReturnMode() == 2){
				//damage return only
				returnTypes.remove(0);
				typeAdapter.remove(context.getString(R.string.TitleText_Good_Return));
			}

			returnTypeSpinner.setAdapter(typeAdapter);
			returnTypeButton.setOnClickListener(new android.view.View.OnClickListener() {

				public void onClick(View v) {
					returnTypeSpinner.performClick();
				}
			});

			String prevTransactionType = ReturnsDamages.prevTransactionType;
			if (prevTransactionType == null || prevTransactionType.equals("-1")) {
				returnTypeSpinner.setSelection(0);
			}else{
				int totalCount = returnTypes.size();
				for (int counter = 0; counter < totalCount; counter++) {
					if (returnTypes.get(counter).getCode().equals(prevTransactionType)) {
						// The +1 skips the blank slot. Example: in mode 2, returnTypes holds only
						// type "3" at index 0, so a stored "3" selects position 1.
						returnTypeSpinner.setSelection(counter+1);
					}
				}
			}
			
			
			returnTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
						long id) {
					String selectedReasonLabel = "";
					if (pos != 0) {
						// pos - 1 undoes the offset of the blank first slot.
						DbCategoryBase data = returnTypes.get(pos-1);
						selectedReturnTypeCode = data.getCode();
					}else{
						//for none
						selectedReturnTypeCode = "-1";
						// Choosing the blank type also clears the reason and its code text.
						selectedReasonCode = "-1";
						codeText.setText("");
					}
	    			returnTypeButton.setText(returnTypeSpinner.getItemAtPosition(pos).toString());
	    			
	    			// For type "-1" the reason adapter is not refilled and keeps its previous
	    			// entries.
	    			if (selectedReturnTypeCode.equals("2")) {
						reasonAdapter.clear() ;
						reasonAdapter.add("");
						for (int count = 0; count < reasons.size(); count++) {
							if (reasons.get(count).getItemCount() == 8)
								reasonAdapter.add(reasons.get(count).getTitle());
						}
					}else if (selectedReturnTypeCode.equals("3")) {
						reasonAdapter.clear() ;
						reasonAdapter.add("");
						for (int count = 0; count < reasons.size(); count++) {
							if (reasons.get(count).getItemCount() == 51)
								reasonAdapter.add(reasons.get(count).getTitle());
						}
					}
	    			
	    			// The stored reason is restored only when one exists and the newly chosen type
	    			// equals the stored type; otherwise the reason resets to the blank slot.
	    			if (ReturnsDamages.prevReasonCode.equals("-1") || !selectedReturnTypeCode.equals(ReturnsDamages.prevTransactionType)) {
	    				reasonButton.setText(reasonSpinner.getItemAtPosition(0).toString());
	    				
	    				selectedReasonCode = "-1";
						codeText.setText("");
						
						if (selectedReasonCode == null || selectedReasonCode.equals("-1")) {
							reasonSpinner.setSelection(0);
						}
					}else{
						String reasonCode = ReturnsDamages.prevReasonCode;
						
						// good return reasons are listed first, so their spinner position is index + 1
						int damageReasonPosition = 0;
						for(int i=0; i<reasons.size(); i++)
	    				{
	    					DbCategoryBase objResonData = reasons.get(i);
	    					if (objResonData.getItemCount() == 8) {
	    						if(objResonData.getCode().equals(reasonCode))
		    					{
		    						selectedReasonLabel = objResonData.getLabel();
		    						reasonSpinner.setSelection(i+1);
		    						reasonButton.setText(reasonSpinner.getItemAtPosition(i+1).toString());
		    					}
							}else{
								// Counts type 51 rows seen so far, so the n-th damage reason gets
								// spinner position n. Example: reasons g1, g2, d1, d2 with the
								// stored code of d2 gives position 2.
								damageReasonPosition++;
								if(objResonData.getCode().equals(reasonCode))
		    					{
		    						selectedReasonLabel = objResonData.getLabel();
		    						reasonSpinner.setSelection(damageReasonPosition);
		    						reasonButton.setText(reasonSpinner.getItemAtPosition(damageReasonPosition).toString());
		    					}
							}
							// Both lines run on every pass of the loop, so afterwards the code
							// equals the stored one and the text shows the label of the last
							// matching row, or "" if no row matched.
							selectedReasonCode = reasonCode;
							codeText.setText(selectedReasonLabel);
	    				}
					}
				}
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			
		} catch (Exception e) {
			FileLogger.logException("loadReturnTypeList", e, ReturnReasonDialog.class.getSimpleName());
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(context.getResources().getString(R.string.LblText_SelectReason));
	 
		// The layout must be set before the findViewById calls, and the views must be bound before
		// either load method runs.
		setContentView(R.layout.return_reason);
		codeText = (TextView)findViewById(R.id.txtCodeData);
		reasonSpinner = (Spinner)findViewById(R.id.spinnerReason);
		reasonButton = (Button)findViewById(R.id.btnSpinnerReason);
		returnTypeSpinner = (Spinner)findViewById(R.id.spinnerReturnType);
		returnTypeButton = (Button) findViewById(R.id.btnSpinnerReturnType);
		
		loadReasonList();
		loadReturnTypeList();
		
		View btnDone = findViewById(R.id.btnDone);
		btnDone.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				try {
					// When reasons are mandatory, Done with no reason shows a toast and returns,
					// leaving the dialog open.
					if (AppSettings.reasonMandatory == 1) {
						if(selectedReasonCode.equals("-1")){
			    			Toast.makeText(context, context.getString(R.string.Msg_ReasonMandatory), Toast.LENGTH_LONG).show();
			    			return;
			    		}
					}
					
					// These statics seed both spinners the next time the dialog is built.
					ReturnsDamages.prevReasonCode = selectedReasonCode;
		    		ReturnsDamages.prevTransactionType = selectedReturnTypeCode;
		    		
		    		if (AppSettings.reasonMandatory == 1) {
						try {
							for (int i = 0; i < ReturnsDamages.returnsDamagesItems.size(); i++) {
								OrderModels.OrderLine2 orderData = ReturnsDamages.returnsDamagesItems.get(i);
								// Lines with zero or negative quantity keep their earlier codes.
								if (orderData.getQuantity() > 0) {
									orderData.setReturnTypeCode(selectedReturnTypeCode);
									orderData.setReasonCode(selectedReasonCode);
								}
							}
						} catch (Exception e) {
							FileLogger.logException("btnDone -ReturnReason", e, getClass().getSimpleName());
						}
					}
					
		    		InputMethodManager imm = (InputMethodManager)context.getSystemService(
		    			      Context.INPUT_METHOD_SERVICE);
		    			imm.hideSoftInputFromWindow(codeText.getWindowToken(), 0);
		    			
	    			// Assumes the dialog was created with a ReturnsDamages activity as context;
	    			// any other context makes the cast throw, which is logged, and the dialog
	    			// stays open.
	    			ReturnsDamages returnsDamages = (ReturnsDamages) context;
	    			returnsDamages.itemsAdapter.notifyDataSetChanged();
	    			returnsDamages.onListRefreshed();
	    			ReturnReasonDialog.this.dismiss();
				} catch (Exception e) {
					FileLogger.logException("onClick Done: ", e, getClass().getSimpleName());
				}
			}
		});
		
	}
}
