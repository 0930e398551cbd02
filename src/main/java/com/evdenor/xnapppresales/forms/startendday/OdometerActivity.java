/*
 * Records an odometer reading on a spinner view, checks it, and stores it in one of four ways
 * chosen by the static odometerMode. The caller sets the mode with setOdometerMode before starting
 * the screen. onCreate calls loadOdometerValue, which sets the title and a lower-bound previous
 * reading from StartDayManager, and ValueSelectionListner keeps odometerValue in step with the
 * spinner. The OK button or a left swipe runs saveOdometerData, which validates and writes by
 * mode, then checks the oil-change limit. The screen ends with RESULT_OK, either at once or from
 * the oil-change dialog.
 */
package com.evdenor.xnapppresales.forms.startendday;

import app.data.CallSummaryHelper;
import app.data.CustomerSession;
import app.data.CustomerQueries2;
import app.data.CustomerRepo;
import app.data.RouteConfig;
import app.data.StartDayManager;
import app.data.VehicleDetails;
import app.data.VisitSession;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.forms.DynamicPassword;
import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnapppresales.odometer.Odometer;
import com.evdenor.xnappsales.ulph.R;

import app.util.AppUtils;
import app.util.FileLogger;

public class OdometerActivity extends XnappBaseActivity implements View.OnClickListener
{
    //----------------- Instance Variables
    public int odometerValue;
    /**
     * Lower bound used by validateData; loadOdometerValue sets it per mode, and it keeps its
     * default of 0 for mode 0 and for any mode outside 0 to 3.
     */
    public int previousReading= 0;
    
    /**
     * The start coordinates and the scanned flag are read only in mode 2, from intent extras, and
     * written only into the mode 2 visit record.
     */
    public double startGeocodeX = 0;
    public double startGeocodeY = 0;
    public int scannedFlag = 0;    
    /**
     * Static, so it is shared by every instance and must be set before the activity is created;
     * loadOdometerValue and saveOdometerData both branch on it.
     */
    public static byte odometerMode;
    public Button okButton;
    public Odometer odometerView;
    public XnappPreSalesMain presalesApp;
    //----------------- Inner Classes

    
    @Override
    public void onSwipeRight()
    {
        // Leaves without saving and without calling setResult.
        finish();
    }
    
    @Override
    public void onSwipeLeft()
    {
        // A left swipe saves the reading, just as the OK button does.
        saveOdometerData();
    }
    //----------------- Activity Events

    //----------------- Button Events
    /**
     * Event handler for Cancel Button
     * 
     * @param v
     */
    public void btnCancel(View v)
    {
        finish();
    }
    
    //----------------- Methods
    /**
     * @return the previousReading
     */
    public int getPreviousReading()
    {
        return previousReading;
    }
    
       
    /**
     * Static so a caller can choose the mode before any instance exists.
     */
    public static void setOdometerMode(byte currentMode)
    {
        odometerMode = currentMode;
    }
    
    /**
     * @return the odometerMode
     */
    public byte getOdometerMode()
    {
        return odometerMode;
    }
    
    public final void loadOdometerValue()
    {
        try
        {   
            StartDayManager sdm=new StartDayManager(this);
            
            TextView lblTitle = (TextView) findViewById(R.id.tvOdoLabel);
            // Modes 0 to 3 each set a title; any other value leaves the title as laid out and the
            // previous reading unchanged.
            switch (getOdometerMode())
            {
                case 0:
                    lblTitle.setText(getString(R.string.TitleText_StartRound));
                    // Mode 0 has no lower bound, so the only check is that the reading is not
                    // zero.
                    setPreviousReading(0);
                    break;
                    
                case 1:
                    lblTitle.setText(getString(R.string.TitleText_EndRound));
                    // When the last stored reading is 0, the start-day reading becomes the bound;
                    // for example, a last reading of 0 and a start-day reading of 1500 give a
                    // bound of 1500.
                    setPreviousReading(sdm.getLastOdometerReading());
                    if(getPreviousReading()==0)
                        setPreviousReading(sdm.getStartDayReading());
                    break;
                    
                case 2: 
                    lblTitle.setText(getString(R.string.TitleText_Customer));
                    startGeocodeX = getIntent().getDoubleExtra("INTENT_PARAM_START_GEOCODEX", 0);
                    startGeocodeY = getIntent().getDoubleExtra("INTENT_PARAM_START_GEOCODEY", 0);
                    scannedFlag = getIntent().getIntExtra("INTENT_PARAM_SCANNED_FLAG", 0);

                    // When getForceGpsOff returns 2, the scanned flag from the intent is replaced
                    // by the RouteDeviation preference plus 3; for example, a preference of 1
                    // gives a flag of 4.
                    if (RouteConfig.getForceGpsOff() == 2)
                        scannedFlag = AppUtils.getIntPreference("RouteDeviation", this) + 3;
                        
                    setPreviousReading(sdm.getLastOdometerReading());
                    if(getPreviousReading()==0)
                        setPreviousReading(sdm.getStartDayReading());
                    break;
                    
                case 3:
                    lblTitle.setText(getString(R.string.TitleText_DepotLocation));
                    setPreviousReading(sdm.getLastOdometerReading());
                    if(getPreviousReading()==0)
                        setPreviousReading(sdm.getStartDayReading());
                    break;
                  
            }
                        
            // The spinner starts at the bound, and odometerValue is read back from the view, so
            // confirming without touching it passes the less-than check in modes 1 to 3. In mode 0
            // it is 0, so the zero check fails until the user moves the spinner.
            odometerView.setValue(getPreviousReading());
            odometerValue = odometerView.getValue();          
        
        }
        catch (Exception ex)
        {
            // On any exception the error is only logged, and the title and bound keep whatever
            // values were set before it.
            FileLogger.logException("loadOdometerValue", ex, getClass().getSimpleName());
        }
    }
    
    
    public final void saveOdometerData()
    {
        try
        {
            // validateData shows its own dialog on failure, so nothing is written and the screen
            // stays open.
            if (validateData())
            {
                StartDayManager sdm = new StartDayManager(this);
                VisitSession vrs = new VisitSession(this);
                boolean customerVisitDetailsExists = false;
                int custVisitKey = 0;
                
                switch (getOdometerMode())
                {
                    case 0:                                      
                                // The start reading is set on the manager before
                                // setStartDayDetails persists it; the call summary is written
                                // afterwards.
                                sdm.setStartOdometer(odometerValue);
                                sdm.setStartDayDetails();
                                new CallSummaryHelper(this).setCallSummaryDetails();
                                
    
                     break;
                     
                case 1:
                        // The end reading is set before setEndDayDetails persists the end-of-day
                        // details.
                        sdm.setEndOdometer(odometerValue);
                        sdm.setEndDayDetails();
                
                        break;
                   
                case 2:
                    {
                        CustomerQueries2 cq = new CustomerQueries2(this);
                        // Finds the highest visit key for the current customer. If
                        // AppUtils.intToBoolean reads it as false, a new visit row is inserted;
                        // otherwise the row with that key is updated.
                        custVisitKey = cq.getMaxVisitKeyByCustomer(CustomerSession.getCustomerId());
                        if(!AppUtils.intToBoolean(custVisitKey))
                        {
                            vrs.setCustomerId(CustomerSession.getCustomerId());
                            vrs.setOdometerReading(odometerValue);
                            vrs.setVisitStartGeoX(startGeocodeX);
                            vrs.setVisitStartGeoY(startGeocodeY);
                            vrs.setScannedFlag((byte)scannedFlag);
                            vrs.insertRecord();
                            DynamicPassword.verifiedType = 0;
                        }
                        else
                        {
                            vrs.setCustomerId(CustomerSession.getCustomerId());
                            vrs.setOdometerReading(odometerValue);
                            vrs.setVisitStartGeoX(startGeocodeX);
                            vrs.setVisitStartGeoY(startGeocodeY);
                            vrs.setScannedFlag((byte)scannedFlag);
                            // The setters above fill vrs, and updateRecord is also passed the same
                            // values along with the customer and visit key that pick the row.
                            vrs.updateRecord(odometerValue, startGeocodeX, startGeocodeY, (byte)scannedFlag, CustomerSession.getCustomerId(), custVisitKey);
                            DynamicPassword.verifiedType = 0;
                        }
                        
                        // Only while the app reports a login is the customer repository given the
                        // visit key held by VisitSession.
                        if(presalesApp.isLoggedIn)
                             new CustomerRepo(this).updateVisitKey(VisitSession.getVisitKey());
                        
                        presalesApp.retryCount = odometerValue;
                    }
                    break;
                    
                case 3:
                        // Mode 3 keeps its record under customer id 0, using the same
                        // insert-or-update rule as mode 2.
                        custVisitKey = new CustomerQueries2(this).getMaxVisitKeyByCustomer(0);
                        if(!AppUtils.intToBoolean(custVisitKey))
                        {
                             vrs.setCustomerId(0);
                             vrs.setOdometerReading(odometerValue);
                             vrs.insertRecord();
                        }
                        else
                             vrs.updateOdometerState(0, odometerValue, custVisitKey);
                             
                 break;
                    
                }//end of switch

                          
                VehicleDetails vd = new VehicleDetails(this);
                double nextOilChangeLimit = 0;
                
                // The next prompt point is the last prompt reading plus the limit; for example,
                // 10000 + 5000 gives 15000, so a reading of 15000 or more shows the dialog.
                nextOilChangeLimit = vd.getLastOilChangePrompt() + vd.getOilChangeLimit();
                
                if (nextOilChangeLimit <= odometerValue)
                {                    
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);                  
                    builder.setTitle(getString(R.string.TitleText_Odometer_Reading));
                    builder.setMessage(getString(R.string.Msg_Oil_Change_Limit_Exceeded)).setCancelable(false).setPositiveButton(getString(R.string.LblText_Ok), new OilChangeLimitClickListener());
                    builder.create().show();
                    
                    // Update the Oil change prompt value
                    vd.setLastOilChangePrompt(odometerValue);
                    // The prompt baseline moves to the current reading, so the next warning comes
                    // one full limit later; a reading of 15200 with a limit of 5000 warns next at
                    // 20200.
                    vd.saveLastOilChangePrompt();
                    // The flag here means the oil dialog is showing. It keeps the code below from
                    // finishing, and OilChangeLimitClickListener sets the result and finishes
                    // instead.
                    customerVisitDetailsExists = true;
                }
                
                // Without the oil dialog, the save completes at once with RESULT_OK.
                if(!customerVisitDetailsExists)
                {
                    Intent intent = new Intent();
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }//end of validation
        }
        catch (Exception ex)
        {
            // The exception is logged and the screen stays open. Any writes made before it stay in
            // place.
            FileLogger.logException("saveOdometerData", ex, getClass().getSimpleName());
        }
    }

    
    
    /**
     * @param previousReading the previousReading to set
     */
    public void setPreviousReading(int previousReading)
    {
        this.previousReading = previousReading;
    }
    
    /**
     * Validates the Odometer Data
     * 
     * @return true if valid data else false if any validation gets error
     */
    public final boolean validateData()
    {
        // Starts false, so both failed checks and an exception return false.
        boolean result = false;
        try
        {
            // The zero check runs first, so a reading of 0 shows only the zero message even when
            // the bound is higher.
            if (odometerValue==0)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);                  
                builder.setTitle(getString(R.string.TitleText_Odometer_Reading));
                builder.setMessage(getString(R.string.Msg_Odometer_Reading_not_zero)).setCancelable(false).setPositiveButton(getString(R.string.LblText_Ok), new ZeroReadingClickListener());
                builder.create().show();       
                
            }
            else if (odometerValue < getPreviousReading())
            {
                // Equal to the bound is allowed; only a strictly lower reading is rejected. For
                // example, a bound of 1500 accepts 1500 and rejects 1499.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);                  
                builder.setTitle(getString(R.string.TitleText_Odometer_Reading));
                builder.setMessage(getString(R.string.Msg_Odometer_not_less_than_previous_reading)).setCancelable(false).setPositiveButton(getString(R.string.LblText_Ok), new LessThanPreviousClickListener());
                builder.create().show();       
            }                                          
            else
                    result = true;      
         
        }
        catch (Exception ex)
        {
            FileLogger.logException("validateData", ex, getClass().getSimpleName());
            
        }
        
        return result;
    }
    
    @Override
    public void onClick(View v)
    {
        // The OK button is the only view this listener is registered on, and it triggers the same
        // save as a left swipe.
        if (v.getId() == okButton.getId())
        {
            saveOdometerData();     
        }
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);                                   
            setContentView(R.layout.odometer);
            // The application object is needed in mode 2 for isLoggedIn and retryCount.
            presalesApp = (XnappPreSalesMain) getApplicationContext();
            setupToolbars(false, false, true, false, false, new int[]{}, new int[]{}, getString(R.string.TitleText_Odometer_Reading));
    
            odometerView = (Odometer) findViewById(R.id.odometer_spinner);                        
            okButton = (Button) findViewById(R.id.btnOK);
            okButton.setOnClickListener(this);
            
            // Runs before the change listener is registered, so loadOdometerValue copies the
            // initial spinner value into odometerValue itself.
            loadOdometerValue();
            
            odometerView.setOnValueChangeListener(new ValueSelectionListner());
            // After recreation the saved value replaces the freshly loaded bound on the spinner.
            // The bundle key must match the one in onSaveInstanceState.
            if (savedInstanceState != null)
            {                
                odometerValue = savedInstanceState.getInt("com.evdenor.xnapppresales.odometer.OdometerValue");
                odometerView.setValue(odometerValue);
            }
            
         
        }
        catch (Exception ex)
        {
            FileLogger.logException("onCreate", ex, getClass().getSimpleName());
        }
    }
    
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Save UI state changes to the savedInstanceState.                    
        odometerValue = odometerView.getValue();
        outState.putInt("com.evdenor.xnapppresales.odometer.OdometerValue", odometerValue);
       
        
    }
   
    
    /**
     * Finishes the save flow that saveOdometerData held back while this dialog was showing,
     * returning RESULT_OK.
     */
    private class OilChangeLimitClickListener implements DialogInterface.OnClickListener
    {
        public void onClick(DialogInterface dialog, int id)
        {
            FileLogger.writeLog("Oil Change Limit Has Been Exceeded clicked", OilChangeLimitClickListener.class.getSimpleName(), 3, "NAV");
            final AlertDialog alertDialog = (AlertDialog) dialog;
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            
            if (dialog != null)
                dialog.dismiss();
            
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    
    /**
     * Only closes the dialog, leaving the screen open so the reading can be corrected.
     */
    private class ZeroReadingClickListener implements DialogInterface.OnClickListener
    {
        public void onClick(DialogInterface dialog, int id)
        {
            FileLogger.writeLog(" Validate Odometer data - Ok clicked", ZeroReadingClickListener.class.getSimpleName(), 3, "NAV");
            final AlertDialog alertDialog = (AlertDialog) dialog;
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            
            if (dialog != null)
                dialog.dismiss();
        }
    }
    /**
     * Only closes the dialog; the bound is unchanged, so the next OK checks the new reading
     * against it.
     */
    private class LessThanPreviousClickListener implements DialogInterface.OnClickListener
    {
        public void onClick(DialogInterface dialog, int id)
        {
            FileLogger.writeLog("Odometer should not be less than previous reading - Ok clicked", LessThanPreviousClickListener.class.getSimpleName(), 3, "NAV");
            final AlertDialog alertDialog = (AlertDialog) dialog;
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            
            if (dialog != null)
                dialog.dismiss();
            
        }
    }
    /**
     * Copies the spinner's current value into odometerValue through the static helpers, reading it
     * from the view rather than from the val argument.
     */
    private class ValueSelectionListner implements Odometer.OnValueChangeListener
    {
        public void onValueChanged(Odometer np, int val)
        {
            OdometerActivity activity = OdometerActivity.this;
            setOdometerValue(activity, getOdometerView(activity).getValue());           
        }
        
    }
    /**
     * @return the odometerView of the given activity
     */
    public static Odometer getOdometerView(OdometerActivity activity)
    {
        // Static accessor used by the inner change listener.
        return activity.odometerView;
    }
    
    /**
     * Sets the odometerValue of the given activity
     * 
     * @return the value set
     */
    public static int setOdometerValue(OdometerActivity activity, int value)
    {
        // Returns the value it stores, so a caller can use the result directly.
        activity.odometerValue = value;
        return value;
    }

}
