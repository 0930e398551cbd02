/*
 * Shows one customer's profile (header figures, credit details per division, address and contacts,
 * stored photo and a map pin) and starts that customer's visit. onCreate first has initialize read
 * the parcelled CustomerDetails, then loads location and route parameters for that customer and
 * builds the division list and credit figures. It then loads the customer into the static
 * CustomerSession and fills the views, photo and map. Moving on (Next button, left fling, menu
 * item 3) can first run a GpsCapture, whose result comes back to timerHandler; the handler stores
 * or checks the captured position and calls proceedToNext. proceedToNext opens the odometer
 * screen, the dashboard or startOperationMenu, which records the visit through generateVisitKey
 * before opening OperationMenu. The flags overwriteGeocode, gpsCheckNeeded, autoGeocode,
 * gpsCaptureFlag and geoCodeOnNext are set before each capture and decide what the handler does
 * with its result.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CreditMode;
import app.data.CustomerSession;
import app.data.CustomerQueries;
import app.data.CustomerQueries2;
import app.data.CustomerSequenceDao;
import app.data.DbCommon;
import app.data.DbCreditControl;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.SurveyRepository;
import app.data.VisitSession;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import app.ui.ThrottledClickListener;
import app.ui.ThrottledDialogClickListener;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.LocationTracker;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.forms.startendday.OdometerActivity;
import gps.GpsCapture;
import com.evdenor.xnapppresales.map.StoreDataOverlay;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.ulph.R;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class CustomerProfile extends XnappBaseActivity implements OnMapReadyCallback {

	/**
	 * Static, so its value outlives this screen and is shared by every instance. For route types
	 * other than 8, timerHandler stores a captured position as the customer's coordinates only
	 * while this is true. btnNext and menu item 3 set it from whether both coordinates are 0; menu
	 * item 1 and the route-type-8 Next button set it to true.
	 */
	public static boolean overwriteGeocode;
	public int customerStatus, serviceStatus, customerId;
	/**
	 * Counts captured positions that landed farther than LocationConfig.getGpsMismatchDistance()
	 * from the stored point. Once it reaches 3, btnNext and menu item 3 open DynamicPassword with
	 * request 8 instead of capturing again. A RESULT_OK from that screen resets the count to 0 and
	 * proceeds.
	 */
	public int geocodeFailures = 0; 
	public double latitude, longitude;
	public XnappPreSalesMain app;
	public Menu optionsMenu;
	public ImageView imgCustProfile;
	public TextView lblHeader, lblOS, lblOS1, lblSalesMode, lblOutletSubtype, lblUBC, lblPoints, lblExpDate,
		lblOutletType, lblCrLimit, lblCrdays, lblPwd, lblFreq, txtLatLong, txtAddress1, txtAddress2, txtAddress3,
		txtContactName, txtContactNo, txtEmail, txtCustName, txtZipCode, lblPerfectStatus, lblspw, lblPerfectStore,
		lblAvgSal, lblSPWStatus, lblAreaType, txtAddress4, txtCitadel, lblCustStatus;
	public LinearLayout linBody;
	public SupportMapFragment fragment;
	public GoogleMap googleMap;
	public GestureDetector gd;
	public Spinner spinnerDivision ;
	/**
	 * gpsCheckNeeded makes a captured position be compared with the stored point before moving on.
	 * gpsCaptureFlag marks a capture started with showViz false in capture mode 1, which only
	 * startOperationMenu does. photoUpdate marks a photo taken from menu item 4. autoGeocode
	 * false, together with overwriteGeocode and param byte 277 equal to 2, turns a failed capture
	 * into a short toast instead of the timeout dialog.
	 */
	public boolean gpsCheckNeeded = false,gpsCaptureFlag = false, photoUpdate = false, autoGeocode = false;
	public CustomerDetails custList;
	/**
	 * divisionCodes and divisionIDS are parallel lists, index for index, of the divisions offered
	 * in the spinner. allDivisionCodes and allDivisionIDS hold every row of the division query in
	 * the same way. loadDivisionDetails clears and refills all four.
	 */
	public ArrayList<String> divisionCodes = new ArrayList<>();
	public ArrayList<String> allDivisionCodes = new ArrayList<>();
	public ArrayList<Integer> allDivisionIDS = new ArrayList<>();
	public ArrayList<Integer> divisionIDS = new ArrayList<>();
	/**
	 * Set true in initialize. btnNext shows the select-division prompt only while it is true, and
	 * showSelectDivisionAlert clears it. The prompt therefore appears once, and the next press
	 * goes on with the division whose credit details were loaded last.
	 */
	public boolean divisionSpinnerClicked;
	public TextView lblDivision;
	/**
	 * Set before captures started by a user action. startGpsCapturing offers the location-settings
	 * dialog for a disabled GPS provider only when this is true and the caller passed an empty
	 * source string.
	 */
	public boolean gpsRequestFlag = false;
	/**
	 * Cached label texts. The credit ones are rebuilt by loadCreditInformation and
	 * loadHeaderFooterData, the sales mode one by loadHeaderFooterData, and the SPW one by
	 * setSPWAndPSStatus on each resume. perfectStoreText is set in loadHeaderFooterData and
	 * replaced in setSPWAndPSStatus.
	 */
	public String creditLimitText = "";
	public String creditDaysText = "";
	public String salesModeText = "";
	public String perfectStoreText = "";
	public String spwText = "";
	/**
	 * Set only by btnNext's param-277 branch. It makes the success handler skip the photo prompt
	 * and go to the distance check; proceedToNext clears it.
	 */
	public boolean geoCodeOnNext = false;

	/**
	 * onPause and onDestroy stop its updates and set it to null whenever it is non-null.
	 */
	public LocationTracker pendingTask;
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that creates the
	 * activity, so GpsCapture's result is handled there. A what of 0 means a captured position is
	 * waiting in app.totalTarget and app.totalSales; any other value is handled as a failed
	 * capture. Both paths end by refreshing the coordinates label and the map from latitude and
	 * longitude.
	 */
	public final Handler timerHandler = new Handler() 
    { 
        @Override 
        public void handleMessage(Message message) 
        { 
        	try
        	{
	            // The background capture that startOperationMenu starts reports after the visit
	            // and the operation menu have opened; its fix goes on by GpsCapture's broadcast.
	            if (gpsCaptureFlag && isFinishing())
	            	return;
	            switch (message.what)  
	            { 
	            	case 0: 
	            		// Route type 8 saves the captured position whatever the flags say and
	            		// opens the visit through a dialog. Every other route type lets
	            		// overwriteGeocode and gpsCheckNeeded decide.
	            		if (RouteControl.getRouteType() != 8){
	            			// Overwriting stores the fix as the customer's location through both
	            			// the update and the save call, and in CustomerSession. X takes the
	            			// longitude and Y the latitude, which is why latitude is read back
	            			// from getGeoCodeY.
	            			if (overwriteGeocode) {
	            				Toast.makeText(CustomerProfile.this, getString(R.string.Msg_GeoCodeSuccessfull), Toast.LENGTH_LONG).show();
								CustomerSession.updateCustomerGeoCode(CustomerProfile.this, app.totalTarget, app.totalSales);
								CustomerSession.saveCustomerGeoCode(CustomerProfile.this, app.totalTarget, app.totalSales);
								CustomerSession.setGeoCodeX(app.totalTarget);
								CustomerSession.setGeoCodeY(app.totalSales);
								latitude = CustomerSession.getGeoCodeY();
								longitude = CustomerSession.getGeoCodeX();
								// With param byte 213 equal to 1, the user is first asked to
								// replace the photo. The distance check then runs in
								// onActivityResult when the camera returns with request 6.
								// geoCodeOnNext skips this prompt, so the geocode captured from
								// Next goes straight to the check.
								if (RouteConfig.getParamByte213() == 1 && !geoCodeOnNext) {
									confirmReplacePicture();
								} else if (gpsCheckNeeded) {
									float[] distance = new float[3];
									// Location.distanceBetween takes the start latitude and
									// longitude first, so app.totalSales is read as latitude and
									// app.totalTarget as longitude. latitude and longitude were
									// just set from the same position. When CustomerSession
									// returns what was set, the distance comes out 0 and the visit
									// proceeds.
									Location.distanceBetween(app.totalSales, app.totalTarget, latitude, longitude, distance);
									if (distance[0] != 0 && distance[0] > LocationConfig.getGpsMismatchDistance()){
										showGpsError(getString(R.string.LblText_GpsMismatch));
										geocodeFailures++;
									} else
										proceedToNext("");
								}
							} else if (gpsCheckNeeded) {
	            				// Without overwriting, the captured position is only compared with
	            				// the stored coordinates, which stay unchanged. When no check is
	            				// needed either, the handler only refreshes the label and the map.
	            				float[] distance = new float[3];
	            				Location.distanceBetween(app.totalSales, app.totalTarget, latitude, longitude, distance);
	            				// distance[0] is in meters. Example with a 100 m limit: a position
	            				// 150 m from the stored point shows the mismatch dialog and raises
	            				// geocodeFailures. One 40 m away, or exactly 0, proceeds. After
	            				// the third mismatch, the next btnNext opens DynamicPassword.
	            				if (distance[0] != 0 && distance[0] > LocationConfig.getGpsMismatchDistance()){
									showGpsError(getString(R.string.LblText_GpsMismatch));
									geocodeFailures++;
								} else 
	            					proceedToNext("");
	            			}
	            		}
	            		else{
	            			// On route type 8 the captured position always becomes the customer's
	            			// coordinates, so the Next button on these routes always geocodes.
	            			CustomerSession.updateCustomerGeoCode(CustomerProfile.this, app.totalTarget, app.totalSales);
							CustomerSession.saveCustomerGeoCode(CustomerProfile.this, app.totalTarget, app.totalSales);
							CustomerSession.setGeoCodeX(app.totalTarget);
							CustomerSession.setGeoCodeY(app.totalSales);
	            				
	            			latitude = CustomerSession.getGeoCodeY();
	            			longitude = CustomerSession.getGeoCodeX();
	            			// OK on this dialog sets app.isDemoMode and records the visit through
	            			// generateVisitKey, with a status update and the captured position as
	            			// start point. It then closes this screen without opening
	            			// OperationMenu.
	            			new AlertDialog.Builder(CustomerProfile.this)
			                    .setIcon(android.R.drawable.ic_dialog_alert)
			                    .setTitle(getString(R.string.Msg_Prompt))
			                    .setMessage(getString(R.string.Msg_GeoCodeSuccessfull))
			                    .setPositiveButton(getString(R.string.Msg_Ok),new ThrottledDialogClickListener() {
			                    	@Override
				                       public void onThrottledDialogClick(DialogInterface dialog, int which) {
											app.isDemoMode = true;
											generateVisitKey(customerId, true, true);
											finish();
			                       }
			                    }).show();
	            		}            		
	            		break; 
	            	default:
	            		// A failed capture zeroes the shared position. A later generateVisitKey
	            		// with GPS then records 0,0 as the visit start, and later distance checks
	            		// start from 0,0.
	            		app.totalSales=0.0;
		            	app.totalTarget=0.0;
			            	
			            if(RouteControl.getRouteType()!=8)
			            {
							// When no check is needed and the capture was the background one from
							// startOperationMenu, a failure does not stop the visit. The param-277
							// geocode from btnNext (autoGeocode false) gets a short toast. Every
							// other case shows the timeout dialog and the user stays on this
							// screen.
							if (!gpsCheckNeeded && gpsCaptureFlag)
								proceedToNext("");
							else if(overwriteGeocode && RouteConfig.getParamByte277() == 2 && !autoGeocode)
								Toast.makeText(CustomerProfile.this, getString(R.string.Msg_AutoGeocodefailed), Toast.LENGTH_SHORT).show();
							else
								showGpsError(getString(R.string.LblText_GpsTimeOut));
			            }
			            else
			            {
		            		showGpsError(getString(R.string.LblText_GpsTimeOut));
			            }
		           
	            		break; 
	            }  
	            // Runs after both cases. The label shows longitude first and then latitude, each
	            // passed through AppUtils.formatNumber with 20, and loadMap redraws or hides the
	            // pin.
	            txtLatLong.setText(getString(R.string.LblText_Longitude) + ": " + AppUtils.formatNumber(longitude,20) + "   " + getString(R.string.LblText_Latitude) + ": " + AppUtils.formatNumber(latitude,20)); 
	        	loadMap();
        	}
        	catch(Exception e)
        	{
        		// Any exception in the handler ends in the generic GPS exception dialog. Steps
        		// already taken, such as a saved geocode, stay done.
        		showGpsError(getString(R.string.LblText_GpsExceptionOccured));
        		FileLogger.logException("timerHandler",e,getClass().getSimpleName());
        	}
        } 
    }; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set; setContentView is called
		// further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		try {
			app = (XnappPreSalesMain) this.getApplicationContext();
			// When checkAndMarkActivityLoaded returns true, this instance finishes at once, before
			// the layout or any data is loaded. onDestroy calls clearActivityLoaded.
			if (AppUtils.checkAndMarkActivityLoaded(this)) {
				finish();
				return;
			}
			// Asks for the camera permission with request code 0, which onRequestPermissionsResult
			// does not act on. The photo flow asks again with code 1 in confirmReplacePicture.
			CommonMethodsV2.checkAndRequestPermissions(this,new String[] {Manifest.permission.CAMERA},0);
			setContentView(R.layout.cutomer_profile_layout);
			// initialize reads custList from the intent. It must run before the two parameter
			// loads, which key on custList.getCode1(), and before every later step that reads
			// custList.
			initialize();
			new LocationConfig().loadParameters(this,custList.getCode1());
			new RouteConfig().loadRouteParameters(this, custList.getCode1());
			// loadDivisionDetails filters by LocationConfig.getDivisionCode(), which the parameter
			// load just above has set for this customer.
			loadDivisionDetails();
			// loadHeaderFooterData loads CustomerSession for this customer. loadProfile and the photo
			// lookup, which is named by customer code, read it afterwards.
			loadHeaderFooterData();	
			loadProfile();
			imgCustProfile.setAdjustViewBounds(true);
			// A null bitmap, returned when no photo file exists for the customer code, leaves the
			// layout's own image in place.
			Bitmap bm = loadProfilePhoto();
			if(bm != null)
			{				
				imgCustProfile.setImageBitmap(bm);
			}
			
			// On this first call googleMap may not be set yet; onMapReady calls loadMap again once
			// the map is ready.
			loadMap();
			// checkMediaFile can show a toast or a dialog about media assigned to this customer as
			// soon as the profile opens.
			checkMediaFile();
			// For route types other than 8, when character 4 of AppSettings.permissionMask is '0',
			// the screen runs the Next logic on its own without a tap.
			if(RouteControl.getRouteType()!=8)
			{	if(AppSettings.permissionMask.charAt(4) == '0'){
				btnNext(null);
			}
			}
			FileLogger.writeLog("onCreate", this.getClass().getSimpleName(),2, "NAV");
		} catch (Exception e) {
			FileLogger.logException("onCreate",e,getClass().getSimpleName());
		}
	}
	
	/**
	 * Builds the sellable division list from every division row and chooses whose credit details
	 * to show. With no configured division code, every row is sellable. Otherwise an office
	 * account (1) sells every division except the configured one, and other accounts sell only the
	 * configured one. Example: rows A, B, C with B configured give spinner A, C for an office
	 * account and B alone otherwise; allDivisionCodes holds A, B, C in both cases. The count then
	 * picks the UI: none hides the spinner button and the label, one shows the code in
	 * lblDivision, more shows the spinner.
	 */
	public final void loadDivisionDetails()
	{
		try
		{
			divisionIDS.clear(); // For filter selection
			divisionCodes.clear();
			allDivisionCodes.clear(); //For all divisions
			allDivisionIDS.clear();
			Cursor divisionDetails = DbCommon.getDivisionDetails(this);
			if(divisionDetails!=null)
			{
				if(divisionDetails.moveToFirst()){
					do{

						if(!LocationConfig.getDivisionCode().trim().equals(""))
						{
							if(CustomerSession.getOfficeAccount() == 1)
							{
								// Every division except the configured one can be sold
								if(!(divisionDetails.getString(divisionDetails.getColumnIndex("DivisionCode")).trim().equalsIgnoreCase(LocationConfig.getDivisionCode().trim())))
								{
									divisionIDS.add(divisionDetails.getInt(divisionDetails.getColumnIndex("DivisionID")));
									divisionCodes.add(divisionDetails.getString(divisionDetails.getColumnIndex("DivisionCode")));
								}
							}
							else
							{
								// Only the configured division can be sold
								if(divisionDetails.getString(divisionDetails.getColumnIndex("DivisionCode")).trim().equalsIgnoreCase(LocationConfig.getDivisionCode().trim()))
								{
									divisionIDS.add(divisionDetails.getInt(divisionDetails.getColumnIndex("DivisionID")));
									divisionCodes.add(divisionDetails.getString(divisionDetails.getColumnIndex("DivisionCode")));
								}
							}
						}
						else
						{
							divisionIDS.add(divisionDetails.getInt(divisionDetails.getColumnIndex("DivisionID")));
							divisionCodes.add(divisionDetails.getString(divisionDetails.getColumnIndex("DivisionCode")));
						}

						//Assigned divisions
						allDivisionIDS.add(divisionDetails.getInt(divisionDetails.getColumnIndex("DivisionID")));
						allDivisionCodes.add(divisionDetails.getString(divisionDetails.getColumnIndex("DivisionCode")));
					}while(divisionDetails.moveToNext());
				}
				divisionDetails.close();

				if(divisionIDS == null || divisionIDS.size() == 0)
				{
					findViewById(R.id.btnSpinnerDivision).setVisibility(View.GONE);	
					lblDivision.setVisibility(View.INVISIBLE);		
				}
				else if(divisionIDS.size()>1){
					findViewById(R.id.linInfo1).setVisibility(View.VISIBLE);
					findViewById(R.id.btnSpinnerDivision).setVisibility(View.VISIBLE);		

					lblDivision.setVisibility(View.GONE);		

					// Before any selection, credit details load for the first sellable division,
					// with its id passed as both arguments.
					loadCreditInformation(divisionIDS.get(0),divisionIDS.get(0));

			
					ArrayAdapter adapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item,divisionCodes);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnerDivision.setAdapter(adapter);					
					// Selecting a division reloads its credit details. It also copies the
					// division's code onto the btnSpinnerDivision button, whose click opens this
					// spinner through spinnerDivisionClick.
					spinnerDivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			            @Override
			            public void onItemSelected(AdapterView<?> parent, View view,
			              int position, long id) {

							// For an office account with a configured division, the second
							// argument is the configured division's id, looked up in the full
							// list. Example: selecting A with B configured calls
							// loadCreditInformation(id of A, id of B). If B is not among the rows,
							// no credit reload happens.
							if(!LocationConfig.getDivisionCode().trim().equals("") && CustomerSession.getOfficeAccount() == 1)
							{
								for(int i = 0 ; i < allDivisionCodes.size() ; i++)
								{
									if(allDivisionCodes.get(i).equalsIgnoreCase(LocationConfig.getDivisionCode().trim()))
									{
										loadCreditInformation(divisionIDS.get(position), allDivisionIDS.get(i));
										break;
									}
								}
							}
							else
							{
								loadCreditInformation(divisionIDS.get(position), divisionIDS.get(position));
							}

			            	((Button)findViewById(R.id.btnSpinnerDivision)).setText(spinnerDivision.getItemAtPosition(position).toString());
			            }

			            @Override
			            public void onNothingSelected(AdapterView<?> parent) {

			            }
			           });
				}
				else if(divisionIDS.size()>0)
				{
					findViewById(R.id.btnSpinnerDivision).setVisibility(View.GONE);	
					lblDivision.setVisibility(View.VISIBLE);	
					lblDivision.setText(divisionCodes.get(0));		
					loadCreditInformation(divisionIDS.get(0),divisionIDS.get(0));
				}
			}
			
		}
		catch(Exception e)
		{
			FileLogger.logException("loadDivisionDetails",e,getClass().getSimpleName());
		}
	}

	/**
	 * Loads the credit details for the customer in CustomerSession into DbCreditControl's static
	 * state, then reads them back for the limit, overdue-days and status labels.
	 * Html.fromHtml(...).toString() drops the bold markup, so these labels show plain text. The
	 * status checks run in order, and blocked credit comes first. Customer status 0 then shows the
	 * inactive text, 2 the disabled text, and anything else the active text. Example: a blocked
	 * customer with status 2 shows as credit blocked.
	 */
	public final void loadCreditInformation(int divisionId,int allDivisionID)
	{
		try
		{
			new DbCreditControl(CustomerProfile.this).loadCreditDetails(CustomerSession.getCustomerId(),divisionId,allDivisionID, CustomerSession.getSalesMode());
			creditLimitText = (Html.fromHtml(getString(R.string.LblText_CrLimit)+"<b>"+AppUtils.formatDouble(DbCreditControl.getCreditLimit())+"</b>")).toString();
			creditDaysText = (Html.fromHtml(getString(R.string.LblText_CrDays)+"<b>"+DbCreditControl.getOverdueDays()+"</b>")).toString();	
			
			String statusText;
			if(DbCreditControl.getBlocked() == 1)
				statusText = (Html.fromHtml(getString(R.string.LblText_CustomerStatus)+"<b>"+getString(R.string.LblText_Credit_Blocked)+"</b>")).toString();
			else if(CustomerSession.getCustomerStatus() == 0)
				statusText = (Html.fromHtml(getString(R.string.LblText_CustomerStatus)+"<b>"+getString(R.string.LblText_Customer_Inactive)+"</b>")).toString();
			else if(CustomerSession.getCustomerStatus() == 2)
				statusText = (Html.fromHtml(getString(R.string.LblText_CustomerStatus)+"<b>"+getString(R.string.LblText_Customer_Disabled)+"</b>")).toString();
			else
				statusText = (Html.fromHtml(getString(R.string.LblText_CustomerStatus)+"<b>"+getString(R.string.LblText_Customer_Active)+"</b>")).toString();
			
			lblCrLimit.setText(creditLimitText);			
			lblCrdays.setText(creditDaysText);
			lblCustStatus.setText(statusText);
		}
		catch(Exception e)
		{
			FileLogger.logException("loadCreditInformation",e,getClass().getSimpleName());
		}
	}
		
	public final void loadHeaderFooterData()
	{
		try 
		{			
			// customerId comes from custList.getPriority(). The same id loads CustomerSession and
			// is later passed to generateVisitKey, openEditScreen and the previous-visit
			// transaction count.
			customerId = custList.getPriority();
			CustomerSession data = new CustomerSession(this);
			// The static CustomerSession getters below return this customer's values only after this
			// load.
			data.loadCustomerDetails(customerId);
			// customerStatus (custList.getType()) decides the edit mode in openEditScreen and
			// whether the frequency comes from CustomerSequenceDao below. serviceStatus is
			// replaced by loadMap with the intent extra.
			customerStatus = custList.getType();
			serviceStatus = custList.getStatus();
			
			lblHeader.setText(CustomerSession.getCustomerName());		
			latitude = CustomerSession.getGeoCodeY();
			longitude = CustomerSession.getGeoCodeX();
			// totals is read at index 0 for lblOS and at index 1 for lblOS1, so
			// getTotalInvoiceBalanceAmt has to return at least two values.
			double [] totals=DbCommon.getTotalInvoiceBalanceAmt(this, CustomerSession.getCustomerId());
			txtLatLong.setText(getString(R.string.LblText_Longitude) + ": " + AppUtils.formatNumber(longitude,20) + "   " + getString(R.string.LblText_Latitude) + ": " + AppUtils.formatNumber(latitude,20));
			
			String outletSubType = ((Html.fromHtml(getString(R.string.LblText_CAT)+"<b>"+custList.getCategoryName()+"</b>"))).toString();
			String UBC = ((Html.fromHtml(getString(R.string.LblText_UBC)+"<b>"+CreditMode.getSchemeCode()+"</b>"))).toString();
			String points = ((Html.fromHtml(getString(R.string.LblText_POINTS)+"<b>"+CreditMode.getPointsAccumulated()+"</b>"))).toString();
			String expdate = ((Html.fromHtml(getString(R.string.LblText_ExpDate)+"<b>"+AppUtils.getFormattedMonthDate(CreditMode.getPointsExpiryDate())+"</b>"))).toString();
			String outletType =((Html.fromHtml(getString(R.string.LblText_CLS)+"<b>"+ custList.getContactEmail() +"</b>"))).toString();
			// These texts use DbCreditControl as loadDivisionDetails left it, which is the first
			// or only sellable division.
			creditLimitText = (Html.fromHtml(getString(R.string.LblText_CrLimit)+"<b>"+AppUtils.formatDouble(DbCreditControl.getCreditLimit())+"</b>")).toString();
			creditDaysText = (Html.fromHtml(getString(R.string.LblText_CrDays)+"<b>"+DbCreditControl.getOverdueDays()+"</b>")).toString();	
			// PWD shows the yes text when CustomerSession.getSurveyKey() is above 0, otherwise the
			// no text.
			String pwd=((Html.fromHtml(getString(R.string.LblText_PWD)+"<b>"+(CustomerSession.getSurveyKey() > 0 ? getString(R.string.Msg_Yes) : getString(R.string.Msg_No)) + "</b>"))).toString();	
			String freq=((Html.fromHtml(getString(R.string.LblText_Frq)+"<b>"+custList.getNotes()+"</b>"))).toString();
			
			// Only sales modes 0 (cash text) and 1 (credit text) are shown. Any other mode leaves
			// lblSalesMode with its layout text.
			if(CustomerSession.getSalesMode() == 0)
				salesModeText = (Html.fromHtml(getString(R.string.LblText_SalesMode)+"<b>"+getString(R.string.LblText_Cash)+"</b>")).toString();
			else if(CustomerSession.getSalesMode() == 1)
				salesModeText = (Html.fromHtml(getString(R.string.LblText_SalesMode)+"<b>"+getString(R.string.LblText_Credit)+"</b>")).toString();
			
			// A customerStatus of 0 or more replaces the frequency taken from custList.getNotes()
			// with CustomerSequenceDao's value. Negative statuses keep the notes text.
			if (customerStatus >= 0) {
				CustomerSequenceDao customerSequenceDao = new CustomerSequenceDao(this);
				freq = (Html.fromHtml(getString(R.string.LblText_Frq)
						+ "<b>"
						+ customerSequenceDao.getCustomerFrequency(customerId)
						+ "</b>")).toString();
			}
			
			// Category codes 3 and 4 from CustomerSession are looked up with description types 3
			// and 4 for the perfect store and SPW status lines.
			perfectStoreText = (Html.fromHtml(getString(R.string.LblText_Perfect_Status)+"<b>"+DbCommon.getCategoryDescription(this,String.valueOf(CustomerSession.getCategoryCode3()), 3)+"</b>")).toString();
			String avgSal = (Html.fromHtml(getString(R.string.LblText_AvgSales1)+"<b>"+AppUtils.formatDouble((CreditMode.getAverageSales()))+"</b>")).toString();
			String spwStatus = (Html.fromHtml(getString(R.string.LblText_SPWStatus)+"<b>"+DbCommon.getCategoryDescription(this, String.valueOf(CustomerSession.getCategoryCode4()), 4)+"</b>")).toString();
			String areaType = (Html.fromHtml(getString(R.string.LblText_AreaType)+"<b>"+custList.getTitle()+"</b>")).toString();
			lblOutletSubtype.setText(outletSubType);
			lblUBC.setText(UBC);
			lblPoints.setText(points);
			lblExpDate.setText(expdate);
			lblOutletType.setText(outletType);
			lblCrLimit.setText(creditLimitText);			
			lblCrdays.setText(creditDaysText);
			lblPwd.setText(pwd);
			lblFreq.setText(freq);
			
			if(CustomerSession.getSalesMode() == 0 || CustomerSession.getSalesMode() == 1)
				lblSalesMode.setText(salesModeText);
			
			lblPerfectStatus.setText(perfectStoreText);			
			lblAvgSal.setText(avgSal);
			lblSPWStatus.setText(spwStatus);
			lblAreaType.setText(areaType);
			
			// These two lines pass the Spanned from Html.fromHtml directly. Unlike the other
			// labels, the amounts therefore keep their bold.
			lblOS.setText(Html.fromHtml(getString(R.string.LblText_OSVal)+"<b>"+AppUtils.formatDouble(totals[0])+"</b>"));
			lblOS1.setText(Html.fromHtml(getString(R.string.LblText_OS)+"<b>"+AppUtils.formatDouble(totals[1])+"</b>"));
			// When logged in, custList values are copied into CustomerSession so that later reads of
			// CustomerSession see them.
			if(app.isLoggedIn)
				saveCustomerDetails(custList);
			
		} 
		catch (Exception e) 
		{
			FileLogger.logException("loadHeaderFooterData",e,getClass().getSimpleName());
		}
	}
	
	/**
	 * Fills the address and contact block from custList when logged in, otherwise from
	 * CustomerSession. Each field whose text is empty is then hidden.
	 */
	public final void loadProfile()
	{
		try 
		{
			linBody.setVisibility(View.VISIBLE);
			if(app.isLoggedIn){
				// lblHeader is overwritten with custList.getMiddleName(), the same value
				// saveCustomerDetails stored as the customer name.
				lblHeader.setText(custList.getMiddleName());
				txtAddress1.setText(custList.getAddress1());
				txtAddress2.setText(custList.getAddress2());
				txtAddress3.setText(custList.getAddress3());
				txtContactName.setText(custList.getFax());
				txtContactNo.setText(custList.getRegion());
				txtEmail.setText(custList.getCountry());
				txtCustName.setText(custList.getMiddleName());
				txtZipCode.setText(custList.getCity());
				// When logged in, the coordinates label shows custList.getBankName() and
				// getReferralCode() in the longitude and latitude places. This replaces the
				// numeric text that loadHeaderFooterData set.
				txtLatLong.setText(getString(R.string.LblText_Longitude) + ": " +  custList.getBankName()+ "   " + getString(R.string.LblText_Latitude) +  ": " + custList.getReferralCode());
			}
			else{
				txtAddress1.setText(CustomerSession.getAddress1());
				txtAddress2.setText(CustomerSession.getAddress2());
				txtAddress3.setText(CustomerSession.getAddress3());
				txtContactName.setText(CustomerSession.getContactPerson());
				txtContactNo.setText(CustomerSession.getPhone());
				txtEmail.setText(CustomerSession.getEmail());
				txtCustName.setText(CustomerSession.getCustomerName());
				txtZipCode.setText(CustomerSession.getZipCode());
			}
			if (txtAddress1.getText().equals("")) {
				txtAddress1.setVisibility(View.GONE);
			}
			if (txtAddress2.getText().equals("")) {
				txtAddress2.setVisibility(View.GONE);
			}
			if (txtAddress3.getText().equals("")) {
				txtAddress3.setVisibility(View.GONE);
			}
			if (txtEmail.getText().equals("")) {
				txtEmail.setVisibility(View.GONE);
			}
			if (txtContactName.getText().equals("")) {
				txtContactName.setVisibility(View.GONE);
			}
			if (txtContactNo.getText().equals("")) {
				txtContactNo.setVisibility(View.GONE);
			}
			if (txtZipCode.getText().equals("")) {
				txtZipCode.setVisibility(View.GONE);
			}

			// The storage class row appears only when getStorageClass finds a description for
			// category code 7. An empty result leaves linInfo11 and linBorder10 as the layout has
			// them.
			String storageClass = getStorageClass(CustomerSession.getCategoryCode7());
			if (storageClass.length()!=0){
				findViewById(R.id.linInfo11).setVisibility(View.VISIBLE);
				findViewById(R.id.linBorder10).setVisibility(View.VISIBLE);
				TextView txtStorage = (TextView) findViewById(R.id.txt_StorageClass);
				txtStorage.setText(Html.fromHtml(getString(R.string.LblText_StorageClass) + "<b>" + storageClass + "</b>").toString());
			}
			// Tag8 and tag11 come only from custList, whether logged in or not; null or empty
			// hides the view.
			if (custList.getTag8() != null && custList.getTag8().length() > 0) {
				txtAddress4.setText(custList.getTag8());
			} 
			else {
				txtAddress4.setVisibility(View.GONE);
			}
			if (custList.getTag11() != null && custList.getTag11().length() > 0) {
				txtCitadel.setText(custList.getTag11());
			} 
			else {
				txtCitadel.setVisibility(View.GONE);
			}

		}
		catch (Exception e) {
			FileLogger.logException("loadProfile",e,getClass().getSimpleName());
		}
	}
	
	/**
	 * Copies the profile fields from the parcelled CustomerDetails into the static CustomerSession.
	 * The getter-to-field pairing matches the one loadProfile uses for display.
	 */
	public final void saveCustomerDetails(CustomerDetails customerList) {
		CustomerSession.setCustomerName(customerList.getMiddleName());
		// The customer code comes from getTitle(), the value loadHeaderFooterData shows as area
		// type. The profile photo file is named after this code, so when logged in the photo file
		// follows custList.getTitle().
		CustomerSession.setCustomerCode(customerList.getTitle());
		CustomerSession.setEmail(customerList.getCountry());
		CustomerSession.setContactPerson(customerList.getFax());
		CustomerSession.setPhone(customerList.getRegion());
		CustomerSession.setAddress1(customerList.getAddress1());
		CustomerSession.setAddress2(customerList.getAddress2());
		CustomerSession.setAddress3(customerList.getAddress3());
		CustomerSession.setZipCode(customerList.getCity());
		CustomerSession.setCity(customerList.getLocality());
		CustomerSession.setState(customerList.getState());
		CustomerSession.setFax(customerList.getFaxNumber());
	}
	/**
	 * Called from every onResume, so enrollment changes made in the survey or SPW screens show on
	 * return. Status values 0 to 3 map to the not enrolled, enrolled, approved and rejected texts.
	 * Any other value keeps the previous text, which for SPW starts as an empty string. The two
	 * rows are made visible whatever the statuses are.
	 */
	public final void setSPWAndPSStatus()
	{
		try
		{
			if(CreditMode.getPerfectStoreEnrollStatus() == 0)
				perfectStoreText = (Html.fromHtml(getString(R.string.TitleText_PerfectStore1)+"<b>"+getString(R.string.Txt_NOT_ENROLLED)+"</b>")).toString();
			else if(CreditMode.getPerfectStoreEnrollStatus() == 1)
				perfectStoreText = (Html.fromHtml(getString(R.string.TitleText_PerfectStore1)+"<b>"+getString(R.string.Txt_ENROLLED)+"</b>")).toString();
			else if(CreditMode.getPerfectStoreEnrollStatus() == 2)
				perfectStoreText = (Html.fromHtml(getString(R.string.TitleText_PerfectStore1)+"<b>"+getString(R.string.Txt_APPROVED)+"</b>")).toString();
			else if(CreditMode.getPerfectStoreEnrollStatus() == 3)
				perfectStoreText = (Html.fromHtml(getString(R.string.TitleText_PerfectStore1)+"<b>"+getString(R.string.Txt_REJECTED)+"</b>")).toString();
			
			if(CreditMode.getSpwEnrollStatus() == 0)
				spwText = (Html.fromHtml(getString(R.string.LblText_SPW)+"<b>"+getString(R.string.Txt_NOT_ENROLLED)+"</b>")).toString();
			else if(CreditMode.getSpwEnrollStatus() == 1)
				spwText = (Html.fromHtml(getString(R.string.LblText_SPW)+"<b>"+getString(R.string.Txt_ENROLLED)+"</b>")).toString();
			else if(CreditMode.getSpwEnrollStatus() == 2)
				spwText = (Html.fromHtml(getString(R.string.LblText_SPW)+"<b>"+getString(R.string.Txt_APPROVED)+"</b>")).toString();
			else if(CreditMode.getSpwEnrollStatus() == 3)
				spwText = (Html.fromHtml(getString(R.string.LblText_SPW)+"<b>"+getString(R.string.Txt_REJECTED)+"</b>")).toString();
			
			findViewById(R.id.linBorder8).setVisibility(View.VISIBLE);
			findViewById(R.id.linInfo10).setVisibility(View.VISIBLE);
			lblPerfectStore.setVisibility(View.VISIBLE);
			lblPerfectStore.setText(perfectStoreText);
			lblspw.setVisibility(View.VISIBLE);
			lblspw.setText(spwText);
		}
		catch(Exception e)
		{
			FileLogger.logException("setSPWAndPSStatus",e,getClass().getSimpleName());
		}
	}
	
	/**
	 * CustomerAddEdit receives mode 2 for customerStatus -1 or any value of 0 or more, and mode 1
	 * for -2. Any other negative status adds no CustomerStatus extra. Example: customerStatus 3
	 * opens with mode 2. The launch uses request code 0, which onActivityResult ignores.
	 */
	public void openEditScreen() {
		try {
			Intent intentOpEdit = new Intent(this, CustomerAddEdit.class);
			if (customerStatus == -1 || customerStatus >= 0)
				intentOpEdit.putExtra("CustomerStatus", 2);
			else if (customerStatus == -2)
				intentOpEdit.putExtra("CustomerStatus", 1);
			intentOpEdit.putExtra("CustomerId", customerId);
			CommonMethodsV2.launchPendingIntent(this,intentOpEdit,0);
		} catch (Exception e) {
			FileLogger.logException("editScreen",e,getClass().getSimpleName());
		}
	}
	
	/**
	 * Shows a birthday toast when the formatted date of birth contains today's month and day as
	 * produced by getTodayDateString, e.g. "Mar 05". Any exception is only printed to the stack
	 * trace.
	 */
	public final void checkBirthday()
	{
		try {
			CustomerQueries personalData = new CustomerQueries(this);
			if(AppUtils.getFormattedMonthDate(personalData.getDateOfBirth()).contains(getTodayDateString()))
			{
				showToast(getString(R.string.Msg_Customer_BDay)+" " + CustomerSession.getCustomerName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Returns today as "MMM dd" in the default locale, or null if formatting throws.
	 */
	public final String getTodayDateString()
	{
		String tDate = null;
		try
		{
			final Calendar now = Calendar.getInstance();        
	        SimpleDateFormat df = new SimpleDateFormat("MMM dd");
	        tDate = df.format(now.getTime());
		}
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
		
		return tDate;
	}

	/**
	 * Layout click handler that opens the options menu, which onPrepareOptionsMenu rebuilds each
	 * time.
	 */
	public void onBtnOneTouch(View view) {
		openOptionsMenu();
	}

	/**
	 * Binds the views, starts the asynchronous map load, wires the Next button and resets the
	 * application-wide position. custList is read from the intent only at the end, so nothing
	 * earlier in this method can use it.
	 */
	public final void initialize() {
		try {
			divisionSpinnerClicked = true;
			lblHeader = (TextView) findViewById(R.id.textView1);
			lblHeader.setText(getString(R.string.LblText_Profile));
			lblOS=(TextView) findViewById(R.id.txt_os);
			lblOS1 = (TextView) findViewById(R.id.txt_osValue);
			lblSalesMode = (TextView) findViewById(R.id.txt_SalesMode);
			lblOutletSubtype = (TextView) findViewById(R.id.txt_OutletSubtype);
			lblUBC = (TextView) findViewById(R.id.txt_UBC);
			lblPoints = (TextView) findViewById(R.id.txt_Points);
			lblExpDate = (TextView) findViewById(R.id.txt_ExpDate);
			lblOutletType = (TextView) findViewById(R.id.txt_OutletType);
			lblCrLimit = (TextView) findViewById(R.id.txt_CrLimit);
			lblCrdays = (TextView) findViewById(R.id.txt_CrDays);
			lblPwd = (TextView) findViewById(R.id.txt_Pwd);
			lblFreq = (TextView) findViewById(R.id.txt_Freq);	
			spinnerDivision = (Spinner) findViewById(R.id.spinnerDivision);
			lblCustStatus = (TextView)findViewById(R.id.txt_CustStatus);
			lblDivision = (TextView)findViewById(R.id.txtDivision);
			lblPerfectStatus = (TextView) findViewById(R.id.txt_PerfectStatus);
			lblspw=(TextView) findViewById(R.id.txt_SPW);
			lblPerfectStore=(TextView) findViewById(R.id.txt_PerfectStore);
			lblAvgSal = (TextView) findViewById(R.id.txt_AvgSal);
			lblSPWStatus = (TextView) findViewById(R.id.txt_SPWStatus);
			lblAreaType = (TextView) findViewById(R.id.txtAreaType);
			txtAddress4 = (TextView) findViewById(R.id.txtAddress4);
			txtCitadel = (TextView) findViewById(R.id.txtCitadel);

			fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapCustomer);
			fragment.getMapAsync(CustomerProfile.this);
			((Button)findViewById(R.id.btnRightArrow)).setOnClickListener(new ThrottledClickListener(){
				@Override
				public void onThrottledClick(View v) 
				{
					if(RouteControl.getRouteType()==8)
					{
						if(latitude==0.0 && longitude==0.0){
							new AlertDialog.Builder(CustomerProfile.this)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(getString(R.string.Msg_Prompt))
							.setMessage(getString(R.string.Msg_GeoCodedCapture))
							.setPositiveButton(getString(R.string.Msg_Yes),new ThrottledDialogClickListener() {
								@Override
								public void onThrottledDialogClick(DialogInterface dialog, int which) {
									overwriteGeocode = true;
									gpsRequestFlag = true;
									startGps(true, "", false);				    				
								}
							}).setNegativeButton(getString(R.string.Msg_No), new ThrottledDialogClickListener(){
								@Override
								public void onThrottledDialogClick(DialogInterface dialog, int id) {
									if(dialog != null)
									{
										dialog.dismiss();
									}
								}
							})
							.show();
						}else{
							overwriteGeocode = true;
							gpsRequestFlag = true;
							startGps(true, "", false);
						}
					}else{
						btnNext(v);
					}					
					
					FileLogger.writeLog("Next" + " - ButtonClick", getClass().getSimpleName(),3, "NAV");
				}
		    });

			linBody = (LinearLayout) findViewById(R.id.linBodyProfile);
			imgCustProfile = (ImageView) findViewById(R.id.imgProfilePhoto);
			txtLatLong = (TextView) findViewById(R.id.txt_LatLong);
			txtAddress1 = (TextView) findViewById(R.id.txt_Address1);
			txtAddress2 = (TextView) findViewById(R.id.txt_Address2);
			txtAddress3 = (TextView) findViewById(R.id.txt_Address3);
			txtContactName = (TextView) findViewById(R.id.txt_ContactName);
			txtContactNo = (TextView) findViewById(R.id.txt_ContactNo);
			txtEmail = (TextView) findViewById(R.id.txt_Email);
			txtCustName = (TextView) findViewById(R.id.txtCustName);
			txtZipCode = (TextView) findViewById(R.id.txt_zipCode);	
			
			// The screen starts fullscreen; onToggleStatusbar shows the status bar for a while.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			// The activity is its own gesture listener, so flings reach onFling through
			// dispatchTouchEvent and onTouchEvent.
			gd = new GestureDetector(this);
			checkBirthday();
			XnappPreSalesMain applicationContext=(XnappPreSalesMain)this.getApplicationContext();
			// Resetting the shared position to 0,0 and retryCount to 0 keeps values from an
			// earlier capture out of this customer's distance checks, visit start point and
			// odometer update.
			applicationContext.totalSales = 0.0;
			applicationContext.totalTarget= 0.0;
			applicationContext.retryCount = 0;
			custList =  (CustomerDetails) this.getIntent().getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMERDETAILS");
		} catch (Exception e) {
			FileLogger.logException("initialize",e,getClass().getSimpleName());
		}
	}
	
	/**
	 * Decides how the visit starts, with checks in order. A disabled customer (status 2) stops
	 * with a toast. More than one sellable division with a configured division code shows the
	 * select prompt once. A division id of 0 in DbCreditControl stops with a toast. After that,
	 * forced GPS captures and checks the position, and param byte 277 equal to 2 with no stored
	 * coordinates captures a first geocode. Anything else calls proceedToNext at once.
	 */
	public void btnNext(View button) {
		
		try 
		{
			FileLogger.writeLog("btnNext", this.getClass().getSimpleName(),2, "NAV");
			if(CustomerSession.getCustomerStatus() == 2)
			{
				Toast.makeText(this,getString(R.string.Msg_Customer_Disabled),Toast.LENGTH_LONG).show();
			}
			else if(divisionCodes.size()>1 && !LocationConfig.getDivisionCode().trim().equals("") && divisionSpinnerClicked)
			{
				showSelectDivisionAlert();
			}
			else
			{
				if(DbCreditControl.getDivisionId() == 0)
				{
					Toast.makeText(this,getString(R.string.Msg_Sync_NoAuthorizedDivision),Toast.LENGTH_LONG).show();
				}
				else
				{
					if (RouteConfig.getForceGpsOff() == 1) {
						// Forced GPS overwrites only when nothing is stored. Latitude 0 with
						// longitude 0 sets overwriteGeocode; any stored point leaves it false, so
						// the new position is only checked against that point.
						if (latitude == 0 && longitude == 0)
							overwriteGeocode = true;
						else
							overwriteGeocode = false;
						gpsCheckNeeded = true;
						autoGeocode = true;
						// After three mismatches the user has to pass DynamicPassword (request 8)
						// before the visit can go on; onActivityResult then resets the counter.
						if(geocodeFailures >= 3){
							CommonMethodsV2.launchPendingIntent(this,new Intent(this, DynamicPassword.class),8);
						}else{
							gpsRequestFlag = true;
							startGps(true, "", false);
						}
					} else if(RouteConfig.getParamByte277() == 2 && CustomerSession.getGeoCodeX() == 0.0 && CustomerSession.getGeoCodeY() == 0.0){
						overwriteGeocode = true;
						gpsCheckNeeded = true;
						autoGeocode = false;
						gpsRequestFlag = true;
						geoCodeOnNext = true;
						// startGpsCapturing is called directly, so no overwrite prompt appears.
						// geoCodeOnNext sends the success into the distance check, where latitude
						// and longitude already hold the new position.
						startGpsCapturing(true, "");
					} else {
						// Without a capture, gpsRequestFlag is cleared. A later background capture
						// from startOperationMenu then stays silent when GPS is off.
						gpsRequestFlag = false;
						proceedToNext("");
					}
				}	
			}
			
		} catch (Exception e) {
			FileLogger.logException("btnNext",e,getClass().getSimpleName());
		}
	}
	
	public void spinnerDivisionClick(View view)
	{
		spinnerDivision.performClick();		
	}

	/**
	 * Clears geoCodeOnNext, then picks the next screen. Param byte 257 equal to 2 opens
	 * OdometerActivity in mode 2 with the current coordinates (request 15; RESULT_OK opens the
	 * operation menu). Otherwise, from equal to "CustomerProfile" (menu item 3) goes straight to
	 * startOperationMenu. When character 6 of permissionMask is not '0' and the user is not logged
	 * in, CustomerDashboard opens (request 4; RESULT_OK opens the operation menu). Every other
	 * case opens the operation menu.
	 */
	public final void proceedToNext(String from) {
		geoCodeOnNext = false;
		if(RouteConfig.getParamByte257() == 2){
			Intent odometerActivity = new Intent(this, OdometerActivity.class);
          	OdometerActivity.setOdometerMode((byte) 2);
          	odometerActivity.putExtra("INTENT_PARAM_START_GEOCODEX",longitude);
        	odometerActivity.putExtra("INTENT_PARAM_START_GEOCODEY",latitude);
        	// The scanned flag is the RouteDeviation preference plus DynamicPassword.verifiedType,
        	// the same sum generateVisitKey uses for the odometer update.
        	odometerActivity.putExtra("INTENT_PARAM_SCANNED_FLAG",AppUtils.getIntPreference("RouteDeviation", CustomerProfile.this)+DynamicPassword.verifiedType);
        	CommonMethodsV2.launchPendingIntent(this,odometerActivity,15);
		}else{
			if(from.equals("CustomerProfile"))
				startOperationMenu(from);
			else if (!(AppSettings.permissionMask.charAt(6) == '0') && !app.isLoggedIn){
				CustomerDashboard.finishOnResult = false;
				Intent custDashBoard = new Intent(this, CustomerDashboard.class);
				custDashBoard.putExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMERDETAILS", custList);
				CommonMethodsV2.launchPendingIntent(this,custDashBoard,4);
			}
			else
				startOperationMenu(from);
		}
	}

	/**
	 * Each call reloads serviceStatus from the intent extra (default 0), replacing the value
	 * loadHeaderFooterData took from custList. The map is shown and centred at zoom 12 only when
	 * both coordinates are non-zero. If either is exactly 0, the fragment's view is hidden.
	 */
	public final void loadMap() 
	{
		try 
		{
			FileLogger.writeLog("loadMap started", this.getClass().getSimpleName(),2, "NAV");
			Intent intent = this.getIntent();
			serviceStatus = intent.getIntExtra(CustomerProfileMapActivity.serviceStatusExtra, 0);
			FileLogger.writeLog("loadMap - service status set: " + serviceStatus, this.getClass().getSimpleName(),2, "NAV");
			
			if(latitude != 0 && longitude != 0)
			{
				if (fragment.getView() != null)
					fragment.getView().setVisibility(View.VISIBLE);
				Drawable drawable = getResources().getDrawable(R.drawable.map_store);
				StoreDataOverlay ovl = new StoreDataOverlay(drawable, R.drawable.map_sales_visited, R.drawable.map_store_unserviced, R.drawable.map_nosales_visited, serviceStatus, Boolean.TRUE, this, R.drawable.map_sales_notvisited,R.drawable.map_nosales_notvisited);
				ovl.addToMap(googleMap);
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 12.0f));
			}
			else {
				if (fragment.getView() != null)
					fragment.getView().setVisibility(View.GONE);
			} 
		} 
		catch (Exception e) 
		{
			FileLogger.logException("loadMap",e,getClass().getSimpleName());
		}
	}

	/**
	 * Tapping the small map opens CustomerProfileMapActivity. It passes the coordinates from
	 * CustomerSession (Y as latitude, X as longitude) rather than this screen's fields.
	 */
	@Override
	public void onMapReady(GoogleMap map) {
		googleMap = map;
		googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() 
		{
			@Override
			public void onMapClick(LatLng point) 
			{
				try
				{
					FileLogger.writeLog("onTouchEvent -calling CustomerProfileMapActivity", getClass().getSimpleName(),2, "NAV");
					Intent mapIntent = new Intent(CustomerProfile.this, CustomerProfileMapActivity.class);  
			        mapIntent.putExtra(CustomerProfileMapActivity.latitudeExtra,CustomerSession.getGeoCodeY());
			        mapIntent.putExtra(CustomerProfileMapActivity.longitudeExtra,CustomerSession.getGeoCodeX());
			        mapIntent.putExtra(CustomerProfileMapActivity.serviceStatusExtra, serviceStatus);
			        FileLogger.writeLog("onTouchEvent - intent extra set", getClass().getSimpleName(),2, "NAV");
			        CommonMethodsV2.launchPendingIntent(CustomerProfile.this,mapIntent,0);
				}
				catch(Exception e)
				{
					FileLogger.logException("onTouchEvent",e,getClass().getSimpleName());
				}
			}
		});
		loadMap();
	}

	/**
	 * onPrepareOptionsMenu clears and rebuilds the inflated menu before each display. The
	 * reference is kept so onConfigurationChanged can close and clear it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		optionsMenu = menu;
		MenuInflater menuBar = getMenuInflater();
		menuBar.inflate(R.menu.optionsmenu, menu);
		return true;
	}

	/**
	 * Item ids 0 to 11 are the ones onPrepareOptionsMenu adds.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 0:
				FileLogger.writeLog("onOptionsItemSelected Case 0", CustomerProfile.this.getClass().getSimpleName(),2, "NAV");
				openEditScreen();
				break;
			case 1:
				FileLogger.writeLog("onOptionsItemSelected Case 1", CustomerProfile.this.getClass().getSimpleName(),2, "NAV");				
				// With param byte 277 equal to 3, an existing geocode cannot be replaced.
				// Otherwise adapterNotify true makes startGps ask before overwriting when both
				// coordinates are set; gpsCheckNeeded keeps its current value.
				if (RouteConfig.getParamByte277() == 3 && (CustomerSession.getGeoCodeX() != 0 || CustomerSession.getGeoCodeY() != 0)) {
					Toast.makeText(CustomerProfile.this, getString(R.string.Msg_Customer_Already_Geocoded), Toast.LENGTH_LONG).show();
				} else {
					overwriteGeocode = true;
					autoGeocode = true;
					gpsRequestFlag = true;
					startGps(true, "", true);
				}
				break;
			case 2:
				FileLogger.writeLog("onOptionsItemSelected Case 2", CustomerProfile.this.getClass().getSimpleName(),2, "NAV");
				CommonMethodsV2.launchPendingIntent(this,new Intent(this, MediaMain.class),0);
				break;
			case 3:
				FileLogger.writeLog("onOptionsItemSelected Case 3", CustomerProfile.this.getClass().getSimpleName(),2, "NAV");
				// Same gates as btnNext, minus the division prompt and the param-277 geocode.
				// proceedToNext("CustomerProfile") skips the dashboard and goes to the operation
				// menu unless the odometer step applies.
				if(CustomerSession.getCustomerStatus() == 2)
				{
					Toast.makeText(this,getString(R.string.Msg_Customer_Disabled),Toast.LENGTH_LONG).show();
				}
				else if(DbCreditControl.getDivisionId() == 0)
				{
					Toast.makeText(this,getString(R.string.Msg_Sync_NoAuthorizedDivision),Toast.LENGTH_LONG).show();
				}
				else
				{					
					if (RouteConfig.getForceGpsOff() == 1) {
						if(latitude == 0 && longitude == 0)
							overwriteGeocode = true;
						else
							overwriteGeocode = false;
						gpsCheckNeeded = true;
						if(geocodeFailures >= 3){
							CommonMethodsV2.launchPendingIntent(this,new Intent(this, DynamicPassword.class),8);
						}else{
							gpsRequestFlag = true;
							startGps(true,"",false);
						}
					} else {
						gpsRequestFlag = false;
						proceedToNext("CustomerProfile");
					}
				}	
				break;
			case 4:
				FileLogger.writeLog("onOptionsItemSelected Case 4", CustomerProfile.this.getClass().getSimpleName(),2, "NAV");
				// photoUpdate is set while the dialog is open. When the camera returns,
				// onActivityResult therefore does not force gpsCheckNeeded for this photo.
				confirmReplacePicture();
				photoUpdate = true;
				break;
			case 5:
				FileLogger.writeLog("onOptionsItemSelected Case 5", CustomerProfile.this.getClass().getSimpleName(),2, "NAV");
				// Perfect store enrollment: only eligible customers (eligibility 1) with status 0
				// reach the survey. A visit is first recorded without status update or position.
				// Then the type-6 survey opens, with Survey.falseText telling whether a response
				// already exists.
				if(1 == CreditMode.getPerfectStoreEnrollEligible()) 
				{
					if(CreditMode.getPerfectStoreEnrollStatus() == 1)//already enrolled
						showToast(getString(R.string.Msg_AlreadyEnrollerd));
					else if(CreditMode.getPerfectStoreEnrollStatus() == 0)//not enrolled yet
					{
						generateVisitKey(customerId,false,false);
						SurveyRepository valueRepo = new SurveyRepository(this);
						int surveyId = valueRepo.getSurveyIdByType(6);
						Intent surveyIntent = new Intent(this,Survey.class); 
						surveyIntent.putExtra(Survey.surveyIdKey,surveyId);
						surveyIntent.putExtra(Survey.callingClassKey,"PerfectStore");
						if(!valueRepo.hasSurveyResponse(surveyId))
							surveyIntent.putExtra(Survey.falseText,false);
						else
							surveyIntent.putExtra(Survey.falseText,true);

						CommonMethodsV2.launchPendingIntent(this, surveyIntent,0);
					}
					else if(CreditMode.getPerfectStoreEnrollStatus() == 2)
						showToast(getString(R.string.Msg_Approved));//approved
					else if(CreditMode.getPerfectStoreEnrollStatus() == 3)
						showToast(getString(R.string.Msg_Rejected));//Rejected
				}
				else{
					
					showToast(getString(R.string.Msg_NotEligible));
				}

				break;
			case 6:
				FileLogger.writeLog("onOptionsItemSelected Case 6", CustomerProfile.this.getClass().getSimpleName(),2, "NAV");
				// SPW enrollment follows item 5. Eligible customers with status 0 open
				// SpiderWebOrPerfectStore with TypeCode 4 and the session customer id; other
				// statuses only toast.
				if (1 == CreditMode.getSpwEnrollEligible()) 
				{
					if (CreditMode.getSpwEnrollStatus() == 1)//already enrolled
						showToast(getString(R.string.Msg_AlreadyEnrollerd));
					else if (CreditMode.getSpwEnrollStatus() == 0) // not enrolled yet
					{
						Intent spiderWeb = new Intent(this, SpiderWebOrPerfectStore.class);
						spiderWeb.putExtra("TypeCode",4);
						spiderWeb.putExtra("CustomerId",CustomerSession.getCustomerId());
						CommonMethodsV2.launchPendingIntent(this,spiderWeb,0);
					} 
					else if (CreditMode.getSpwEnrollStatus() == 2)
						showToast(getString(R.string.Msg_Approved));// approved
					else if (CreditMode.getSpwEnrollStatus() == 3)
						showToast(getString(R.string.Msg_Rejected));// Rejected
				}
				else
					showToast(getString(R.string.Msg_NotEligible));
				break;
			case 7:
				FileLogger.writeLog("onOptionsItemSelected Case 7", CustomerProfile.this.getClass().getSimpleName(),2, "NAV");
				// Records the visit with a status update and the current position, then leaves for
				// PreviousVisit and closes this screen.
				generateVisitKey(customerId,true,true);
				CommonMethodsV2.launchPendingIntent(this,new Intent(this, PreviousVisit.class),0);
				finish();
				break;
			case 8: // Navigation
				FileLogger.writeLog("onOptionsItemSelected Case 8", CustomerProfile.this.getClass().getSimpleName(),2, "NAV");
				
				// Navigation needs a stored point. Mode 1 opens turn-by-turn navigation and mode 2
				// a maps route, both with "Y,X" as destination. Customers without a geocode get no
				// response, and the not-geocoded alert appears only for other modes.
				if(!(CustomerSession.getGeoCodeX() == 0 && CustomerSession.getGeoCodeY() == 0))
				{
					int pDoc = AppSettings.navigationMode;
					if(pDoc == 1)
						navigateToStore("", CustomerSession.getGeoCodeY() + "," + CustomerSession.getGeoCodeX());
					else if(pDoc == 2)
						navigateWithMaps("", CustomerSession.getGeoCodeY() + "," + CustomerSession.getGeoCodeX());
					else
						AppUtils.showAlertDialog(this, getString(R.string.TitleText_Not_Geocoded), getString(R.string.LblText_Location_Not_Geocoded));	
				}
				
				break;
			case 9:
				FileLogger.writeLog("onOptionsItemSelected Case 9", CustomerProfile.this.getClass().getSimpleName(),2, "NAV");
				CommonMethodsV2.launchPendingIntent(this,new Intent(this,CustomerLoyaltyPromotions.class),0);
				break;
			case 10:
				Intent promotionInfoIntent = new Intent(this,PromotionInfo.class);
				promotionInfoIntent.putExtra("CUSTOMERPROMOTION", CustomerSession.getCustomerId());
				CommonMethodsV2.launchPendingIntent(this,promotionInfoIntent,0);
				break;
			case 11:
				CommonMethodsV2.launchPendingIntent(this,new Intent(this,CustomerSegmentActivity.class),0);
				break;
		}
		// Every branch falls through to the superclass result.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Touches reach the views first. The return value is the gesture detector's, whatever super
	 * returned.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			FileLogger.logException("dispatchTouchEvent",e,getClass().getSimpleName());
		}
		return gd.onTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		gd.onTouchEvent(ev);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reloads LocationConfig and RouteConfig with -1 instead of this customer's code
		// before closing. Any other key returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			FileLogger.writeLog("KEYCODE_BACK", this.getClass().getSimpleName(),2, "NAV");
			new LocationConfig().loadParameters(this, -1);
			new RouteConfig().loadRouteParameters(this, -1);
			finish();
			return true;
		}
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try 
		{
			final int FLING_MIN_DISTANCE = 120, FLING_MIN_VELOCITY = 200;
			// Get swipe delta value in x axis.
			float deltaX = e2.getX() - e1.getX();
			// Get swipe delta value in y axis.
			float deltaY = e1.getY() - e2.getY();
	
			// Get absolute values of the deltas
			float deltaXAbs = Math.abs(deltaX);
			float deltaYAbs = Math.abs(deltaY);
	
			// Horizontal swipe: right closes the screen, left moves on
			if (deltaYAbs < 250 && Math.abs(velocityX) >= FLING_MIN_VELOCITY && deltaXAbs >= FLING_MIN_DISTANCE) 
			{
				// Example: a swipe from x 400 to x 200 with 30 px vertical travel at -800 px/s
				// gives deltaX -200 and |deltaX| 200, at least 120. |deltaY| is 30, under 250, and
				// the speed is at least 200, so btnNext runs. The same swipe to the right finishes
				// the screen.
				if (deltaX > 0)
					finish();
				else
					btnNext(null);
				
				return true;
			}
			else if (deltaXAbs < 250 && Math.abs(velocityY) >= FLING_MIN_VELOCITY && deltaYAbs >= FLING_MIN_DISTANCE) {
				return true;
			}
		} 
		catch (Exception e) 
		{
			FileLogger.logException("onFling",e,getClass().getSimpleName());
		}
		
		return false;
	}
	

	/**
	 * The remaining gesture callbacks do nothing; only onFling acts.
	 */
	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}
	
	/**
	 * The dialog appears only when the camera permission is already held. Otherwise the request
	 * uses code 1, and onRequestPermissionsResult shows the same dialog once it is granted. OK
	 * disables its own button before captureImage, so a second tap cannot start another capture.
	 */
	public final void confirmReplacePicture() {
		if (CommonMethodsV2.checkAndRequestPermissions(this, new String[] { Manifest.permission.CAMERA }, 1)){
			new AlertDialog.Builder(this).setMessage(getString(R.string.Msg_CurentPictureReplaced))
					.setPositiveButton(getString(R.string.LblText_Ok),new ThrottledDialogClickListener() {

						@Override
			            public void onThrottledDialogClick(DialogInterface dialog,int which) {
			                try 
			                {
			                	FileLogger.writeLog("Replace picture, - Ok clicked", getClass().getSimpleName(),3, "NAV");
			                	((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
			                	captureImage();
			                }
			                catch (Exception e) {
			                	FileLogger.logException("onOptionsitemSelected 3",e,getClass().getSimpleName());
			                }
						}
					})
					.setNegativeButton(getString(R.string.LblText_cancel),new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										FileLogger.writeLog("Replace picture, - Cancel clicked", getClass().getSimpleName(),3, "NAV");
				                		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
									}
								}).show();
		}
	}
	/**
	 * The language is applied and the enrollment rows are refreshed before super.onResume runs.
	 */
	@Override
	public void onResume() {
		try {
			AppUtils.setLanguage(this);
			setSPWAndPSStatus();
			super.onResume();
		} catch (Exception e) {
			FileLogger.logException("onResume",e,getClass().getSimpleName());
		}
	}
		
	/**
	 * Shows the status bar, then switches back to fullscreen after
	 * AppConstants.statusBarRestoreDelay. The Timer fires on its own thread, so the window flags
	 * are changed through runOnUiThread. Each call schedules its own Timer.
	 */
	public void onToggleStatusbar(View v) {
		try {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							getWindow()
									.addFlags(
											WindowManager.LayoutParams.FLAG_FULLSCREEN);
							getWindow()
									.clearFlags(
											WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
						}
					});
				}
			}, AppConstants.statusBarRestoreDelay);
		} catch (Exception e) {
			FileLogger.logException("onToggleStatusbar",e,getClass().getSimpleName());
		}
	}

	/**
	 * The overwrite prompt appears only when overwriteGeocode is set, both coordinates are
	 * non-zero and adapterNotify is true, which only menu item 1 passes. Yes captures; No offers a
	 * new photo when param byte 213 is 1. All other calls capture directly.
	 */
	public final void startGps(final boolean showViz, final String from, boolean adapterNotify)
	{
		try {
			if (overwriteGeocode && latitude != 0 && longitude != 0 && adapterNotify) {
				new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getString(R.string.Msg_Prompt))
				.setMessage(getString(R.string.Msg_GeoCodedAlready))
				.setPositiveButton(getString(R.string.Msg_Yes),new ThrottledDialogClickListener() {
					@Override
					public void onThrottledDialogClick(DialogInterface dialog, int which) {
						FileLogger.writeLog("Overwrite Geocode, - Yes clicked",getClass().getSimpleName(),3,"NAV");
						((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
						startGpsCapturing(showViz, from);
					}
				}).setNegativeButton(getString(R.string.Msg_No), new ThrottledDialogClickListener(){
				@Override
				public void onThrottledDialogClick(DialogInterface dialog, int id) {
					FileLogger.writeLog("Overwrite Geocode, - No clicked",getClass().getSimpleName(),3,"NAV");
					((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
					if(dialog != null)
					{
						dialog.dismiss();
					}
					if (RouteConfig.getParamByte213() == 1)
						confirmReplacePicture();
				}
				})
				.show();
			}
			else
				startGpsCapturing(showViz, from);
		} catch(Exception e) {
			FileLogger.logException("startGPS",e,getClass().getSimpleName());
		}	
	}
	
	/**
	 * Needs a device with GPS; without it only a toast appears. With the GPS provider on,
	 * GpsCapture reports to timerHandler. With it off, the settings dialog appears only for an
	 * empty source with gpsRequestFlag set, and otherwise nothing is shown.
	 */
	public final void startGpsCapturing(final boolean showViz, final String from) {
		try {
			LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			
			if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS))
			{
				if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					// Recomputed on each start: true only in capture mode 1 with showViz false,
					// which is the background capture from startOperationMenu.
					gpsCaptureFlag = (AppSettings.gpsCaptureMode == 1 && !showViz);
					new GpsCapture(this,timerHandler,gpsCaptureFlag, CustomerSession.getCustomerId()).start();
				}
				else if(from.equals("") && gpsRequestFlag)
				{
					new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(getString(R.string.Msg_Prompt))
					.setMessage(getString(R.string.Msg_Gpsturnon))
					.setPositiveButton(getString(R.string.Msg_Yes),new ThrottledDialogClickListener() {
						@Override
						public void onThrottledDialogClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
							startActivity(intent);
						}
					}).setNegativeButton(getString(R.string.Msg_No), new ThrottledDialogClickListener(){
						@Override
						public void onThrottledDialogClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					})
					.show();
				}
			}
			else
			{
				Toast.makeText(CustomerProfile.this, getString(R.string.Msg_Gpsnotsupport), Toast.LENGTH_LONG).show();
			}
			
		} catch(Exception e) {
			FileLogger.logException("startGpsCapturing",e,getClass().getSimpleName());
		}
	}
	
	/**
	 * Accepts names ending in .bmp, .png, .jpeg or .jpg. The test is case-sensitive, so "A.JPG" is
	 * rejected.
	 */
	private class SDFilter implements FilenameFilter
	{
		@Override
		public boolean accept(File dir, String filename) {
			return (filename.endsWith(".bmp") ||
					filename.endsWith(".png") ||
					filename.endsWith(".jpeg") ||
					filename.endsWith(".jpg"));
		}
	}
	
	/**
	 * Looks for the file named after the customer code plus ".jpg" in the app's external "Customer
	 * Profile" folder, creating the folder if needed. The file is decoded by
	 * AppUtils.decodeSampledBitmap with the display width and height, then rotated by 90 degrees.
	 * Returns null when the file is missing or anything throws.
	 */
	public final Bitmap loadProfilePhoto()
	{
		Bitmap bitmapImage = null;
		try
		{
			ImageView temp = (ImageView)CustomerProfile.this.findViewById(R.id.imgProfilePhoto);
			Drawable dbmp = temp.getDrawable();
			if(dbmp instanceof BitmapDrawable)
			{
				BitmapDrawable bmpDraw = (BitmapDrawable) dbmp;
				// The bitmap currently shown is recycled, freeing its memory, before a new one is
				// decoded.
				bmpDraw.getBitmap().recycle();
			}
			
			new SDFilter();
			
			File sdCard = this.getExternalFilesDir("/Customer Profile");
			if(!sdCard.exists())
				sdCard.mkdirs();
			
			String imgName = "";
			imgName = CustomerSession.getCustomerCode();
			imgName += ".jpg"; 
			
			File targetDir = new File(sdCard.getPath(),imgName);
			
			Display display = getWindowManager().getDefaultDisplay(); 
			
			if (targetDir.exists())
			{
				bitmapImage = AppUtils.decodeSampledBitmap(targetDir.toString(), display.getWidth(), display.getHeight());
				bitmapImage = CommonMethodsV2.rotateBitmap(bitmapImage,90.0f);
			}
		}
		catch(Exception ex)
		{
			FileLogger.logException("getImgCustProfile",ex,getClass().getSimpleName());
		}
		return bitmapImage;
	}
	
	/**
	 * Deletes the current photo, then starts the camera with request code 6 to write the same file
	 * that loadProfilePhoto reads. The old file is removed before the camera opens, so a cancelled
	 * capture leaves no photo file.
	 */
	public final void captureImage() {
		try 
		{
			deleteExistingImage();			
			Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);	
			File sdCard = this.getExternalFilesDir("/Customer Profile");
			if (!sdCard.exists())
				sdCard.mkdirs();
			
			String imgName = "";
			imgName =CustomerSession.getCustomerCode();
			 
			imgName += ".jpg";
			
			File targetDir = new File(sdCard.getPath(),imgName);
			targetDir.exists();
			
			// Above API 21 the file is shared through FileProvider with read permission granted;
			// older versions pass a file Uri.
			if (Build.VERSION.SDK_INT > 21)
			{
				Uri fileUri = FileProvider.getUriForFile(this,"com.evdenor.xnappsales.ulph.provider",targetDir);
				in.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				
			}
			else{
			in.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(targetDir));
			in.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, Uri.fromFile(targetDir));
			}
			startActivityForResult(in, 6);
		} 
		catch (Exception e) 
		{
			FileLogger.logException("captureImage",e,this.getClass().getName());
		}
	}
	
	/**
	 * Removes the customer's photo file, if it exists, and logs the deletion. The path is built as
	 * in loadProfilePhoto and captureImage, so all three depend on
	 * CustomerSession.getCustomerCode().
	 */
	public final void deleteExistingImage() 
	{
		File sdCard = this.getExternalFilesDir("/Customer Profile");
		
		if (!sdCard.exists()) 
			sdCard.mkdir();
		String imgName = "";
		imgName = CustomerSession.getCustomerCode();
		imgName += ".jpg"; 
		
		File targetDir = new File(sdCard.getPath(),imgName);
		
		if(targetDir.exists())
		{
			targetDir.delete();
			FileLogger.logMessage("Already existing File Deleted "+targetDir.getName(),this.getClass().getName());
		}
	}

	/**
	 * The loaded mark set in onCreate is cleared before anything else.
	 */
	@Override
	public void onDestroy() {
		AppUtils.clearActivityLoaded(this,"CustomerProfile - onDestroy");
		super.onDestroy();
		try
		{
			if (pendingTask != null) {
				pendingTask.stopUpdates();
				pendingTask = null;
			}
		}
		catch(Exception ex)
		{
			FileLogger.logException("onDestroy",ex,getClass().getSimpleName());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try
		{
			if (pendingTask != null) {
				pendingTask.stopUpdates();
				pendingTask = null;
			}
		}
		catch(Exception ex)
		{
			FileLogger.logException("onPause",ex,getClass().getSimpleName());
		}
	}
	
	/**
	 * Rebuilds the twelve items on every display, each with an id equal to its order. getItem(i)
	 * and findItem(i) therefore reach the same item, matching onOptionsItemSelected's cases. The
	 * hiding rules below run in sequence, so a later rule can hide an item that an earlier one
	 * left visible.
	 */
	@Override 
	  public boolean onPrepareOptionsMenu(Menu menu) {
	    try
	    {
	    	menu.clear();

			menu.add(1, 0, 0, R.string.LblText_Edit);
			menu.add(1, 1, 1, R.string.LblText_GeoCode);
			menu.add(1, 2, 2, R.string.LblText_Media);
			menu.add(1, 3, 3, R.string.TitleText_CustOpMenu);
			menu.add(1, 4, 4, R.string.LblText_UpdatePhoto);
			menu.add(1, 5, 5, R.string.LblText_PS_Enrollment);
			menu.add(1, 6, 6, R.string.TitleText_SpiderWeb);
			menu.add(1, 7, 7, R.string.LblText_PreviousVisit);
			menu.add(1, 8, 8, R.string.LblText_Navigate);
			menu.add(1, 9, 9, R.string.LblText_LoyaltyPromotions);
			menu.add(1, 10, 10, R.string.LblText_CustPromotion);
			menu.add(1, 11, 11, R.string.LblText_CustSegments);

			menu.getItem(0).setIcon(R.drawable.action_edit);
			menu.getItem(1).setIcon(R.drawable.action_geocode);
			menu.getItem(2).setIcon(R.drawable.action_video);
			menu.getItem(3).setIcon(R.drawable.action_customer_operation);
			menu.getItem(4).setIcon(R.drawable.action_camera);
			menu.getItem(5).setIcon(R.drawable.action_enrollment);
			menu.getItem(6).setIcon(R.drawable.action_enrollment);
			menu.getItem(7).setIcon(R.drawable.action_prev_visit);
			menu.getItem(8).setIcon(R.drawable.action_navigation);
			menu.getItem(9).setIcon(R.drawable.action_loyalty_promotion);
			menu.getItem(10).setIcon(R.drawable.action_promotion);
			menu.getItem(11).setIcon(R.drawable.action_promotion);
						
			// Edit needs param byte 209 equal to 1, Geocode needs param byte 277 non-zero, and
			// Update Photo needs param byte 213 equal to 1.
			if(RouteConfig.getParamByte209() != 1)
			{
				menu.getItem(0).setVisible(false);
				menu.getItem(0).setEnabled(false);
			}
			if(RouteConfig.getParamByte277() == 0)
			{
				menu.getItem(1).setVisible(false);
				menu.getItem(1).setEnabled(false);
			}	
			if(RouteConfig.getParamByte213() != 1)
			{
				menu.getItem(4).setVisible(false);
				menu.getItem(4).setEnabled(false);
			}
			
			
			SurveyRepository surveyRepo = new SurveyRepository(this);
			// Perfect store enrollment is hidden only when the customer is not eligible and no
			// display-set survey exists.
			if(CreditMode.getPerfectStoreEnrollEligible() == 0 && surveyRepo.getDisplaySetSurveyCount() <= 0){
				menu.getItem(5).setVisible(false);
				menu.getItem(5).setEnabled(false);}
			
			if(CreditMode.getSpwEnrollEligible() == 0){
				menu.getItem(6).setVisible(false);
				menu.getItem(6).setEnabled(false);}

			XnappPreSalesMain app=(XnappPreSalesMain)this.getApplicationContext();
			// Previous visit shows only when not logged in, param byte 206 is 1 or 2, and the
			// customer already has visit transactions.
			if(app.isLoggedIn || (!(RouteConfig.getParamByte206() == 1 || RouteConfig.getParamByte206() == 2) || VisitSession.getTotalTransaction(this, customerId) <= 0))
			{	menu.getItem(7).setVisible(false);
			menu.getItem(7).setEnabled(false);}
			
			if(!(AppSettings.navigationMode==1))
			{
				menu.getItem(8).setVisible(false);
				menu.getItem(8).setEnabled(false);
			}
			// When logged in, every item except the operation menu (item 3) is hidden.
			if (app.isLoggedIn)
			{
				menu.getItem(0).setVisible(false);
				menu.getItem(0).setEnabled(false);
				menu.getItem(1).setVisible(false);
				menu.getItem(1).setEnabled(false);
				menu.getItem(2).setVisible(false);
				menu.getItem(2).setEnabled(false);
				menu.getItem(4).setVisible(false);
				menu.getItem(4).setEnabled(false);
				menu.getItem(5).setVisible(false);
				menu.getItem(5).setEnabled(false);
				menu.getItem(6).setVisible(false);
				menu.getItem(6).setEnabled(false);
				menu.getItem(7).setVisible(false);
				menu.getItem(7).setEnabled(false);
				menu.getItem(8).setVisible(false);
				menu.getItem(8).setEnabled(false);
				menu.getItem(9).setVisible(false);
				menu.getItem(9).setEnabled(false);
				menu.getItem(10).setVisible(false);
				menu.getItem(10).setEnabled(false);
				menu.getItem(11).setVisible(false);
				menu.getItem(11).setEnabled(false);
			}
			// Route type 8 forces Update Photo and Navigate visible, even if earlier rules hid
			// them, and hides the rest.
			if(RouteControl.getRouteType()==8){
				
				menu.findItem(0).setVisible(false);
				menu.findItem(1).setVisible(false);
				menu.findItem(2).setVisible(false);
				menu.findItem(3).setVisible(false);
				menu.findItem(4).setVisible(true);
				menu.findItem(5).setVisible(false);
				menu.findItem(6).setVisible(false);
				menu.findItem(7).setVisible(false);
				menu.findItem(8).setVisible(true);
				menu.findItem(9).setVisible(false);
				menu.findItem(10).setVisible(false);
				menu.findItem(11).setVisible(false);
				menu.findItem(12).setVisible(false);
				
			}
	    }
	    catch(Exception ex)
	    {
	    	FileLogger.logException("onPrepareOptionsMenu",ex,getClass().getSimpleName());
	    }
	    return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * One-button alert used for mismatch, timeout and exception messages. It has no other effect,
	 * so the user stays on this screen and can press Next again.
	 */
	public final void showGpsError(String errorMessage)
	{
		try
		{
			new AlertDialog.Builder(this)
			
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(getString(R.string.Msg_GpsError))
			.setMessage(errorMessage)
			.setPositiveButton(getString(R.string.LblText_Ok), new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int id) {
					FileLogger.writeLog("Gps error, - Ok clicked",getClass().getSimpleName(),3,"NAV");
					((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
					if(dialog != null)
						dialog.dismiss();
				}
			})
			.show();
		} 
    	catch(Exception e)
    	{
    		FileLogger.logException("showGPSFailedMessage",e,getClass().getSimpleName());
    	}
	}
	
	/**
	 * Clears divisionSpinnerClicked first, so even the no-division toast counts as the one prompt.
	 * The OK button only closes the dialog; the user then picks in the spinner and presses Next
	 * again.
	 */
	public final void showSelectDivisionAlert()
	{
		divisionSpinnerClicked = false;
		if(allDivisionCodes.size() == 0)
			Toast.makeText(this,getString(R.string.Msg_Sync_NoAuthorizedDivision),Toast.LENGTH_LONG).show();
		else
		{
    	new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(getString(R.string.Msg_Prompt))
					.setMessage(getString(R.string.Msg_Select_Division))
					.setPositiveButton(getString(R.string.Msg_Ok),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,	int which) {
						}
					}).show();
		}

	}

	/**
	 * Request codes: 8 is DynamicPassword, 4 CustomerDashboard, 6 the camera and 15
	 * OdometerActivity. Other codes and any result other than RESULT_OK are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			if(requestCode == 8 &&  resultCode == Activity.RESULT_OK){
				geocodeFailures = 0;
				proceedToNext("");
        	}else if(requestCode == 4 &&  resultCode == Activity.RESULT_OK){
				startOperationMenu("");
			}
			else if(requestCode == 6 &&  resultCode == Activity.RESULT_OK)
			{
				try 
				{
					AppUtils.setLanguage(this);
					Bitmap bm = loadProfilePhoto();
					if(bm != null)
						imgCustProfile.setImageBitmap(bm);
					// A photo taken while moving on (not from menu item 4) under forced GPS
					// triggers the distance check here, because timerHandler handed over to the
					// camera instead of checking. Example: a stored point and captured position
					// 250 m apart with a 100 m limit give the mismatch dialog and one more
					// failure.
					if(!photoUpdate && RouteConfig.getForceGpsOff() == 1)
						gpsCheckNeeded = true;
					
					if (gpsCheckNeeded) {
						float[] distance = new float[3];
						Location.distanceBetween(app.totalSales, app.totalTarget, latitude, longitude, distance);
						if (distance[0] != 0 && distance[0] > LocationConfig.getGpsMismatchDistance()) {
							showGpsError(getString(R.string.LblText_GpsMismatch));
							geocodeFailures++;
						}
						else
							proceedToNext("");
					}
					// photoUpdate is cleared, so the next camera result is treated as part of
					// moving on again.
					photoUpdate = false;
					
				} catch (Exception e) {
					FileLogger.logException("onActivityResult",e,getClass().getSimpleName());
				}
			}
			else if(requestCode == 15 &&  resultCode == Activity.RESULT_OK){
				startOperationMenu("");
			}
	}
	
	/**
	 * In capture mode 1, when no background capture is marked yet, a silent capture starts first
	 * with showViz false. The visit is then recorded with a status update and the current
	 * position, and the start time is stored in AppConstants.visitStartTime. OperationMenu opens
	 * with the source under "Calling Class", and this screen finishes. A capture result arriving
	 * after finish() is dropped by timerHandler's isFinishing check.
	 */
	public final void startOperationMenu(String source)
	{
		try
		{
        	if(AppSettings.gpsCaptureMode == 1 && !gpsCaptureFlag)
				startGps(false,source,false);
			
        	app.isDemoMode = true;
			generateVisitKey(customerId,true,true);
			AppConstants.visitStartTime = System.currentTimeMillis();

			FileLogger.logTrace(" CustomerProfile" 
					+" - CustomerCode -> "+ CustomerSession.getCustomerCode() 
					+ ", CustomerId -> "+ CustomerSession.getCustomerId()
					+ ", Visited StartTime -> "+ AppConstants.visitStartTime);
			
			Intent intentOperation=new Intent(this, OperationMenu.class); 
			intentOperation.putExtra("Calling Class", source);
			
			CommonMethodsV2.launchPendingIntent(this,intentOperation,5);
			finish();
        }
		catch(Exception e)
		{
			FileLogger.logException("visitKeyGeneration",e,getClass().getSimpleName());
		}
	}
	
	public final void showToast(String textMessage)
	{
		try
		{
			Toast.makeText(getApplicationContext(), textMessage, Toast.LENGTH_LONG).show();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Creates or resumes the visit record for a customer. When AppUtils.intToBoolean of the
	 * existing key is false, a new visit is inserted with the position as start point (withGPS) or
	 * 0,0, and status true sets the customer status to 2. Otherwise the existing key is reused,
	 * the stored start and end coordinates are reloaded into VisitSession, and the odometer row is
	 * updated. In both branches, param byte 277 equal to 1 also writes a log record under the next
	 * log key, and updateLastRtDocuments runs last.
	 */
	public final void generateVisitKey(int _CustomerId,boolean status,boolean withGPS )
    {
		try
		{
			CustomerQueries2 cQuery = new CustomerQueries2(CustomerProfile.this);
			int visitKey = cQuery.getMaxVisitKeyByCustomer(_CustomerId);
			int logVisitKey = cQuery.getNextVisitKey();
			
			Boolean visitGenerated = AppUtils.intToBoolean(visitKey);
			VisitSession visitRecord = new VisitSession(CustomerProfile.this);
			
			if(!visitGenerated) 
			{
				visitRecord.setCustomerId(_CustomerId);
				if(withGPS)
				{
					visitRecord.setVisitStartGeoX(app.totalTarget);
					visitRecord.setVisitStartGeoY(app.totalSales);
				}
				else
				{
					visitRecord.setVisitStartGeoX(0.0);
					visitRecord.setVisitStartGeoY(0.0);
				}
				// A skipped barcode marks the visit with scanned flag 6 and clears
				// CustomerSelection.barcodeSkipped, so only the first record written afterwards
				// takes the mark.
				if(CustomerSelection.barcodeSkipped)
				{
					visitRecord.setScannedFlag((byte) 6);
					CustomerSelection.barcodeSkipped = false;
				}
				
				visitRecord.insertRecord();
				if(RouteConfig.getParamByte277() == 1)
				{
					VisitSession.setLogVisitKey(logVisitKey);
					visitRecord.insertLogRecord();
				}
				FileLogger.writeLog("VisitKeyGeneration - where boolean value is  " + status , this.getClass().getSimpleName(), 3, "TRACE");

				if (status)
				{
				FileLogger.writeLog("VisitKeyGeneration - Updating status as (2) : where boolean value is  " + status , this.getClass().getSimpleName(), 3, "TRACE");
				cQuery.updateCustomerStatus(_CustomerId, 2);
				}
			} 
			else 
			{								
				visitRecord.updateRoutePlan(String.valueOf(_CustomerId));
				VisitSession.setVisitKey(visitKey);
				VisitSession.setLogVisitKey(logVisitKey);
				
				if(withGPS)
				{
					// If several rows come back, the last row's values stay in VisitSession;
					// TotalVisitTime is stored through setSequenceWeek.
					Cursor geoCodeXY = VisitSession.getStartGeoCodeXY(this, _CustomerId);
					if(geoCodeXY!=null){
						if(geoCodeXY.moveToFirst()){
							do{
								VisitSession.setStartGeoX(geoCodeXY.getDouble(geoCodeXY.getColumnIndex("StartGeoCodeX")));
								VisitSession.setStartGeoY(geoCodeXY.getDouble(geoCodeXY.getColumnIndex("StartGeoCodeY")));
								VisitSession.setEndGeoX(geoCodeXY.getDouble(geoCodeXY.getColumnIndex("EndGeoCodeX")));
								VisitSession.setEndGeoY(geoCodeXY.getDouble(geoCodeXY.getColumnIndex("EndGeoCodeY")));
								
								VisitSession.setSequenceWeek(geoCodeXY.getInt(geoCodeXY.getColumnIndex("TotalVisitTime")));
								}while(geoCodeXY.moveToNext());
							}
						geoCodeXY.close();
					}
				}

				// The flag is the RouteDeviation preference plus DynamicPassword.verifiedType,
				// cast to byte. app.retryCount starts at 0 from initialize.
				byte prevScannedFlag = (byte)(AppUtils.getIntPreference("RouteDeviation", CustomerProfile.this)+DynamicPassword.verifiedType);
				VisitSession.updateOdometerReading(this,app.retryCount,prevScannedFlag, _CustomerId);
				if(RouteConfig.getParamByte277() == 1)
				{
					visitRecord.setCustomerId(_CustomerId);
					VisitSession.setLogVisitKey(logVisitKey);
					if(withGPS)
					{
						visitRecord.setVisitStartGeoX(app.totalTarget);
						visitRecord.setVisitStartGeoY(app.totalSales);
					}
					else
					{
						visitRecord.setVisitStartGeoX(0.0);
						visitRecord.setVisitStartGeoY(0.0);
					}
					if(CustomerSelection.barcodeSkipped)
					{
						visitRecord.setScannedFlag((byte) 6);
						CustomerSelection.barcodeSkipped = false;
					}
					visitRecord.insertLogRecord();
				}
			}
			DbCommon.updateLastRtDocuments(this); 	
		}
		catch(Exception e)
		{
			FileLogger.logException("visitKeyGeneration",e,getClass().getSimpleName());
		} 	
    }
	
	/**
	 * Opens a maps route URL with saddr and daddr as given; the callers in this class pass an
	 * empty source string. A destination of just "," falls back to the source.
	 */
	public void navigateWithMaps(String sourceCoordinates,
			String destinationCoordinates) {
		if (destinationCoordinates.compareTo(",") == 0)
			destinationCoordinates = sourceCoordinates;
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
				Uri.parse("http://maps.google.com/maps?saddr="
						+ sourceCoordinates + "&daddr="
						+ destinationCoordinates));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

		if (getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY).size() > 0)
			startActivity(intent);
		else
			Toast.makeText(
					getApplicationContext(),
					"This function requires Google Maps to be installed",
					Toast.LENGTH_SHORT).show();  
	}

	/**
	 * Opens turn-by-turn navigation to the coordinates when an app can handle the
	 * google.navigation URI. It uses request code 6, which onActivityResult also handles as a
	 * camera result, reloading the photo on RESULT_OK.
	 */
	public void navigateToStore(String sourceCoordinates, String destinationCoordinates) {
		if(destinationCoordinates.compareTo(",") == 0)
			destinationCoordinates = sourceCoordinates;
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW , Uri.parse("google.navigation:q="+destinationCoordinates ));
		if(getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0)
			startActivityForResult(intent, 6);
		else
			Toast.makeText(getApplicationContext(),"This function requires Google Maps to be installed",Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Looks for any media file assigned to the customer's hierarchy code among the files on the SD
	 * card, comparing names without their last extension, and stops at the first match. Example:
	 * assigned "promo1" matches "promo1.mp4". On a match, LocationConfig permission mask 1 gives a
	 * toast, 2 a dialog that can open MediaMain, and other values nothing. A card file name with
	 * no dot makes substring throw, which ends the method in the catch with no alert.
	 */
	public final void checkMediaFile()
	{
		try
		{			
			ArrayList<String> mediaFileNames = DbCommon.getMediaFileNames(this, CustomerSession.getHierarchyCode()); // Media files assigned to this customer
			ArrayList<String> sdCardMediaFiles = DbCommon.getSdCardList(); // List of files in SD Card
			
			boolean mediaFound = false;
			if(mediaFileNames.size() > 0 && sdCardMediaFiles.size() > 0)
			{
				for (String mediaFileName : mediaFileNames) 
				{
					for (String sdCardFileName : sdCardMediaFiles)
					{
						String sdCardFileNameToMatch = sdCardFileName.substring(0, sdCardFileName.lastIndexOf('.'));
						if(mediaFileName.equals(sdCardFileNameToMatch))
						{
							mediaFound = true;
							break;
						}
					}
					if(mediaFound)
						break;
				}
			}
			
			
			if(mediaFound)
			{
				if(LocationConfig.getPermissionMask1() == 1)
				{
					showToast(getString(R.string.Msg_Media_Alert));
				}
				else if(LocationConfig.getPermissionMask1() == 2)
				{
					new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(getString(R.string.Msg_Prompt))
					.setMessage(getString(R.string.Msg_Media_Alert))
					.setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
						   @Override
				           public void onThrottledDialogClick(DialogInterface dialog, int which) {
				        	   CommonMethodsV2.launchPendingIntent(CustomerProfile.this,new Intent(CustomerProfile.this, MediaMain.class),0);
				           }
				       }).setNegativeButton(getString(R.string.Msg_No), new ThrottledDialogClickListener() {
				    	   @Override
				           public void onThrottledDialogClick(DialogInterface dialog, int which) {
				               if(dialog!=null)
				            	   dialog.dismiss();
				           }
				       }).show();
				}
			}
		}
		catch(Exception ex)
		{
			FileLogger.logException("checkMediaFile",ex,getClass().getSimpleName());
		}
	}
	
	/**
	 * Returns the first row's CategoryDescription for category type 3 and the given code. It
	 * returns an empty string when the cursor is null, has no rows, or the query throws.
	 */
	public final String getStorageClass(int _CategoryCode7) 
	{
		String storeClass = "";
		try 
		{
			Cursor cursor = CustomerSession.getCustomerCategoryDescription(this, 3, _CategoryCode7);
			if (cursor != null) 
			{
				if (cursor.moveToFirst())
					storeClass = cursor.getString(cursor.getColumnIndex("CategoryDescription"));
				
				cursor.close();
			}
		} 
		catch (Exception e) 
		{
			FileLogger.logException("getStorageClass",e,getClass().getSimpleName());
		} 

		return storeClass;

	}
	
	/**
	 * After the language is reapplied, the open menu is closed and cleared. onPrepareOptionsMenu
	 * builds it again with the new titles the next time it opens.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		AppUtils.setLanguage(CustomerProfile.this);
		
		if (optionsMenu != null) {
			optionsMenu.close();
			optionsMenu.clear();
		}
	}
	
	/**
	 * Only request code 1, from confirmReplacePicture, is acted on; the code-0 request from
	 * onCreate gets no follow-up here. The dialog repeats the one in confirmReplacePicture.
	 */
	@Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        try {
        	// Offer the picture replacement only when the camera permission was granted.
            if (grantResults.length > 0 && requestCode==1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            	new AlertDialog.Builder(this).setMessage(getString(R.string.Msg_CurentPictureReplaced))
				.setPositiveButton(getString(R.string.LblText_Ok),new ThrottledDialogClickListener() {

					@Override
		            public void onThrottledDialogClick(DialogInterface dialog,int which) {
		                try 
		                {
		                	FileLogger.writeLog("Replace picture, - Ok clicked", getClass().getSimpleName(),3, "NAV");
		                	((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
		                	captureImage();
		                }
		                catch (Exception e) {
		                	FileLogger.logException("onOptionsitemSelected 3",e,getClass().getSimpleName());
		                }
					}
				})
				.setNegativeButton(getString(R.string.LblText_cancel),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									FileLogger.writeLog("Replace picture, - Cancel clicked", getClass().getSimpleName(),3, "NAV");
			                		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
								}
							}).show();
            }
        }
        catch (Exception ex) {
            FileLogger.logException("onRequestPermissionsResult", ex, AppConstants.permissionErrorTag);
        }
    }
	
}
