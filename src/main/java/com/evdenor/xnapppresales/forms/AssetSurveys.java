/*
 * Fixed-layout asset survey screen in which four spinners, filled from string-array resources, and
 * a temperature field collect five answers into one AssetResponses.AssetResponseData held in
 * responses. onCreate reads the asset code, id and edit flag from the intent extras. initViews
 * then builds the widgets and, when editing, calls loadSurveyValues to preload the stored answers.
 * Saving, by swipe left or the next menu item, runs fillResponse and then asks for a yes/no
 * confirmation. On yes it updates or adds the row and finishes with RESULT_OK.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AssetResponses;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import app.ui.ThrottledDialogClickListener;

import app.util.AppUtils;
import app.util.FileLogger;

public class AssetSurveys extends XnappBaseActivity {

	/**
	 * These fields are assigned in initViews. fillResponse, loadSurveyValues and the click
	 * handlers at the end of the class all dereference them, so those can only run after initViews
	 * has.
	 */
	public Spinner posSpinner;
	public Spinner cabinetSpinner;
	public Spinner rangeCardSpinner;
	public Spinner frostThickSpinner;
	public EditText temperatureField;
	
	/**
	 * Holds the integer ASSETID extra turned into text, since the response data and the survey
	 * lookup here take the id as a String.
	 */
	public String assetCode = "";
	public String assetId = "";
	/**
	 * Created in initViews. The temperature watcher writes Response4 into it on every edit, and
	 * fillResponse fills the other answers just before saving.
	 */
	public AssetResponses.AssetResponseData responses ;
	/**
	 * Set from the SURVEYEDIT extra. It decides whether stored answers are loaded on start and
	 * whether confirming calls updateAssetResponse or addAssetResponse.
	 */
	public boolean surveyEdit = false;
	
    @Override
    public void onSwipeRight() {
    	// Swiping right leaves without saving and without setting a result.
    	finish();
    }
    
	@Override
	public void onSwipeLeft() {
		saveResponse();
	}
	
	/**
	 * Only the item_next toolbar item is handled, by saving; other items return false so they go
	 * to other handlers. True is returned for item_next even when saving throws, because the
	 * exception is only logged.
	 */
	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {
		try
		{
			if (item.getItemId() != R.id.item_next)
				return false;

			saveResponse();
		}
		catch(Exception ex)
		{
			FileLogger.logException("onOptionsItemSelected2", ex, 
					getClass().getSimpleName());
		}
		
		return true;
	}


	public void saveResponse()
	{
		try
		{
			fillResponse();
			
			AssetResponses assetResponse = new AssetResponses(this);
			
			// If all five answers trim to empty, nothing is stored and the screen closes with
			// RESULT_CANCELED. Otherwise the user must confirm before anything is written.
			if (responses.getResponse1().trim().equalsIgnoreCase("") 
					&& responses.getResponse2().trim().equalsIgnoreCase("") 
					&& responses.getResponse3().trim().equalsIgnoreCase("") 
					&& responses.getResponse4().trim().equalsIgnoreCase("") 
					&& responses.getResponse5().trim().equalsIgnoreCase(""))
			{
                setResult(RESULT_CANCELED);
				finish();
			}
			
			else
			{
				//Alert Confirmation Dialog.
		    	AlertDialog.Builder adb = new AlertDialog.Builder(AssetSurveys.this);
		    	adb.setTitle(getString(R.string.Msg_Title_Alert));
		    	adb.setMessage(getString(R.string.Msg_Confirmatory));
		    	// The store is copied into a final variable so the anonymous click listener can
		    	// capture it.
		    	final AssetResponses assetResponseRef = assetResponse;
		    	adb.setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener(){
					@Override
					public void onThrottledDialogClick(android.content.DialogInterface dialog,
							int which) {
						// Yes writes responses as fillResponse left them just before the dialog
						// opened. It updates the stored row in edit mode and adds a new one
						// otherwise, then returns RESULT_OK.
						if(surveyEdit){
							assetResponseRef.updateAssetResponse(responses);
						}
						else{
							assetResponseRef.addAssetResponse(responses);
						}
						setResult(RESULT_OK);
						finish();
					}
		    		
		    	});
		    	adb.setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// No only closes the dialog; the screen stays open with its inputs
						// unchanged, so the user can keep editing.
						dialog.dismiss();
					}
		    		
		    	});
		    	
		    	adb.create().show();   		    	 
			}
		}
		catch(Exception ex)
		{
			FileLogger.logException("btnSaveResponse", ex, getClass().getSimpleName());
		}
	}
	
	/**
	 * Stamps the asset id and the current time as yyyy-MM-dd HH:mm:ss, then copies the spinner
	 * texts in: cabinet to Response1, POS to Response2, range card to Response3 and frost
	 * thickness to Response5. Response4 is left alone because the temperature watcher keeps it
	 * current. If a spinner has no selection, getSelectedItem gives null, the toString call
	 * throws, and the remaining answers are not copied; the exception is only logged.
	 */
	public final void fillResponse()
	{
		try
		{
			responses.setAssetId(assetId);
			responses.setResponseDateTime(AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));
			responses.setResponse1(cabinetSpinner.getSelectedItem().toString());
			responses.setResponse2(posSpinner.getSelectedItem().toString());
			responses.setResponse3(rangeCardSpinner.getSelectedItem().toString());
			responses.setResponse5(frostThickSpinner.getSelectedItem().toString());
		}
		catch(Exception ex)
		{
			FileLogger.logException("getAssetFields", ex, getClass().getSimpleName());
		}
	}
	
    /**
     * Returns the position of the first item whose text equals value, ignoring case. It returns 0
     * when nothing matches, when value is null (equalsIgnoreCase gives false) or when the scan
     * throws, so an unknown stored answer selects the first item. For items Yes, No and value "no"
     * it returns 1.
     */
    public final int indexOfItem(Spinner spinner, String value) {
    	int returnValue = 0;
    	
        try {
        	
    		for (int i=0; i < spinner.getCount(); i++) {
                String item = spinner.getItemAtPosition(i).toString();

                if (item.equalsIgnoreCase(value)) {
                	returnValue = i;
                	// ends the loop at the first match
                	i = spinner.getCount();
                }
            } 
        }
        	
		catch (Exception e)
		{
			FileLogger.logException("getIndex", e, getClass().getSimpleName());
		}
		
        return returnValue; 
    }

	public final void initViews()
	{
		try
		{
			AssetResponses assetResponse = new AssetResponses(this);
			// AssetResponseData is an inner class, so it must be created through an AssetResponses
			// instance.
			responses = assetResponse.new AssetResponseData();
			
			TextView txCode = findViewById(R.id.tVCode);
			txCode.setText(assetCode);

			temperatureField = findViewById(R.id.etTemperature);
            // Mirrors every change of the temperature text into Response4, including the setText
            // done by loadSurveyValues. This is why fillResponse never reads this field.
            temperatureField.addTextChangedListener(new TextWatcher() {
                @Override
				public void afterTextChanged(Editable s) {
                    responses.setResponse4(temperatureField.getText().toString());
                }
                @Override
				public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {}
                @Override
				public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            });
			
			cabinetSpinner = findViewById(R.id.spinnerCabinet);
			// Each spinner takes its choices from a string-array resource. What gets stored is the
			// selected item's text, not its position, and indexOfItem later matches that text back
			// to a position.
			ArrayAdapter<String> cabinetAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.CabinetStates));
			cabinetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			cabinetSpinner.setAdapter(cabinetAdapter);

			posSpinner = findViewById(R.id.spinnerPOSales);
			ArrayAdapter<String> posAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.POSales));
			posAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			posSpinner.setAdapter(posAdapter);
			
			rangeCardSpinner = findViewById(R.id.spinnerRangeCard);
			ArrayAdapter<String> rangeCardAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.RangeCard));
			rangeCardAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			rangeCardSpinner.setAdapter(rangeCardAdapter);
			
			frostThickSpinner = findViewById(R.id.spinnerFrostThick);
			ArrayAdapter<String> frostThickAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.FrostThick));
			frostThickAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			frostThickSpinner.setAdapter(frostThickAdapter);
			
			// Stored answers are loaded only after every spinner has its adapter, because
			// indexOfItem searches the adapter items; the temperature field also exists by this
			// point.
			if(surveyEdit){
				loadSurveyValues();
			}
			
			// Each selection listener copies the chosen item's text onto the matching title button
			// in the layout, which is what the user sees in place of the spinner.
			cabinetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					//This sets spinner title text.
					Button btnSpnTitle = findViewById(R.id.btnSpinnerCabinet);
					btnSpnTitle.setText(cabinetSpinner.getItemAtPosition(position).toString());					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			
			});
			
			posSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					//This sets spinner title text.
					Button btnSpnTitle = findViewById(R.id.btnSpinnerPOS);
					btnSpnTitle.setText(posSpinner.getItemAtPosition(position).toString());					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			
			});
			
			rangeCardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					//This sets spinner title text.
					Button btnSpnTitle = findViewById(R.id.btnSpinnerRangeCard);
					btnSpnTitle.setText(rangeCardSpinner.getItemAtPosition(position).toString());					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			
			});
			
			frostThickSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					//This sets spinner title text.
					Button btnSpnTitle = findViewById(R.id.btnSpinnerFrostThick);
					btnSpnTitle.setText(frostThickSpinner.getItemAtPosition(position).toString());					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			
			});
		}
		catch(Exception ex)
		{
			FileLogger.logException("initialize", ex, getClass().getSimpleName());
		}
	}
	
	public final void loadSurveyValues(){
		try
		{
			// When several rows come back, each one overwrites the previous, so the last row's
			// answers win. A null or empty cursor leaves responses as they were, and the widgets
			// below are set from those values.
			Cursor cursor = new AssetResponses(this).getAssetSurveyDetails(assetId);
			
			if(cursor != null){
				if(cursor.moveToFirst()){
					do
					{
						responses.setResponse1(cursor.getString(cursor.getColumnIndex("Response1")));
						responses.setResponse2(cursor.getString(cursor.getColumnIndex("Response2")));
						responses.setResponse3(cursor.getString(cursor.getColumnIndex("Response3")));
						responses.setResponse4(cursor.getString(cursor.getColumnIndex("Response4")));
						responses.setResponse5(cursor.getString(cursor.getColumnIndex("Response5")));
					}while (cursor.moveToNext());
				}
				
				cursor.close();
			}
			
			cabinetSpinner.setSelection(indexOfItem(cabinetSpinner,responses.getResponse1()));
			posSpinner.setSelection(indexOfItem(posSpinner,responses.getResponse2()));
			rangeCardSpinner.setSelection(indexOfItem(rangeCardSpinner,responses.getResponse3()));
			// Setting the text also fires the temperature watcher, which writes the same value
			// back into Response4.
			temperatureField.setText(responses.getResponse4());
			frostThickSpinner.setSelection(indexOfItem(frostThickSpinner,responses.getResponse5()));
			
		}
		catch(Exception ex)
		{
			FileLogger.logException("setSpinnerValues", ex, getClass().getSimpleName());
		}
	}

	/** Called when the activity is first created. */
	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // When checkAndMarkActivityLoaded returns true, this new instance closes at once;
            // onDestroy clears the mark again.
            if(AppUtils.checkAndMarkActivityLoaded(this)) {
                finish();
                return;
            }

            setContentView(R.layout.asset_survey_layout);
            setupToolbars(true, false, true, false, false, new int[]{R.id.item_next}, null, getString(R.string.TitleText_Asset));
            Bundle extras = getIntent().getExtras();
            // The extras bundle must be present. Without it this read throws and the exception is
            // only logged, leaving the layout shown but no widgets set up.
            assetCode = extras.getString("ASSETCODE");
            assetId = String.valueOf(extras.getInt("ASSETID"));
            surveyEdit = extras.getBoolean("SURVEYEDIT");

            initViews();
        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex,
                    getClass().getSimpleName());
        }
	}

    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "AssetSurveys - onDestroy");
        super.onDestroy();
    }
	
	/**
	 * Each of these handlers opens its spinner's dropdown with performClick, so the title button
	 * acts as the spinner's trigger.
	 */
	public void spinnerCabinetSaleClick(View view){
		cabinetSpinner.performClick();
	}
	
	public void spinnerFrostThickClick(View view){
		frostThickSpinner.performClick();
	}
	
	public void spinnerPOSalesClick(View view){
		posSpinner.performClick();
	}
	
	public void spinnerRangeCardClick(View view){
		rangeCardSpinner.performClick();
	}
}
