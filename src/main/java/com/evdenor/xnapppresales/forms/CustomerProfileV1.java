/*
 * Shows a customer's profile screen and decides when a visit may start. onCreate reads the
 * customer from the intent, loads location and route parameters, then loads divisions, credit
 * details, the configured profile fields, the photo and the map. The next button, a left swipe or
 * a menu item leads to onNextClicked. That may open the division picker and then calls
 * runNextStep, which can first take a GPS fix through GpsCapture and gpsHandler and check it
 * against the stored geocode. startOperations may then pass through the odometer or dashboard
 * screens before openOperationMenu logs the visit and opens OperationMenu. A set of boolean flag
 * fields carries state from these steps into the asynchronous GPS and activity results.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.CustomerQueries;
import app.data.CustomerQueries2;
import app.data.CreditMode;
import app.data.CustomerSequenceDao;
import app.data.DbCommon;
import app.data.DbCreditControl;
import app.data.LocationConfig;
import app.data.LoyaltyRepository;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.SurveyRepository;
import app.data.VisitSession;
import app.form.FormField;
import app.model.PreOrderStore;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.forms.startendday.OdometerActivity;
import com.evdenor.xnapppresales.map.StoreDataOverlay;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.ulph.R;

import app.ui.ThrottledDialogClickListener;

import gps.GpsCapture;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.FormViewBuilder;

/**
 * Activity that also receives the Google map through OnMapReadyCallback; the lint suppression
 * covers the default-locale SimpleDateFormat in getTodayMonthDay.
 */
@SuppressLint("SimpleDateFormat")
public class CustomerProfileV1 extends XnappBaseActivity implements
		OnMapReadyCallback {
	/**
	 * Rows of {DivisionID, DivisionCode} read from DbCommon.getDivisionDetails in cursor order;
	 * index 0 is the id and index 1 the code everywhere in this class.
	 */
	public ArrayList<String[]> divisions;
	public ImageView profileImage;
	public TextView osTextView;
	public TextView osValueTextView;
	/**
	 * The customer's stored geocode: latitude comes from CustomerSession Y and longitude from X,
	 * and both being zero is read as not geocoded.
	 */
	public double latitude;
	public double longitude;
	/**
	 * Set from customerDetails.getPriority() and used for the profile queries, visit logging and
	 * the edit screen.
	 */
	public int customerId;
	/**
	 * True when divisionNames ends up with exactly one entry; onNextClicked then skips the
	 * division picker.
	 */
	public boolean singleDivision;
	/**
	 * Division ids are kept as strings and are parsed with Integer.parseInt before
	 * loadCreditInformation, after an empty or null value has been replaced by "0".
	 */
	public String selectedDivisionCode;
	public String selectedDivisionId;
	/**
	 * Second division id passed to loadCreditInformation; for office accounts with a default
	 * division code, the picker sets it to the default division's id.
	 */
	public String divisionIdFallback;
	/**
	 * Codes shown in the picker; their indexes match divisions only when no default division code
	 * is configured.
	 */
	public String[] divisionNames;
	/**
	 * Status label set by loadCreditInformation and shown by profile field code 16.
	 */
	public String customerStatus;
	public FormViewBuilder fieldRenderer;
	public ArrayList<FormField> profileFields;
	public GoogleMap googleMap;
	public SupportMapFragment mapFragment;
	/**
	 * Shown by field code 16's neighbour, code 15; holds customerDetails notes or the visit
	 * frequency when pendingStatus is 0 or more.
	 */
	public String secondaryInfo;
	/**
	 * When true, the GPS fix must lie within LocationConfig.getGpsTolerance() of the stored
	 * geocode before operations start.
	 */
	public boolean gpsRequested = false;
	/**
	 * Set in startGpsCapturing when auto-capture mode is on and the capture was not user-started;
	 * a failed fix then still lets operations start.
	 */
	public boolean gpsAutoRequested = false;
	/**
	 * Starts true and is cleared once the picker has been used to move on, so the picker is
	 * offered as a step of the visit start only once.
	 */
	public boolean visitReady;
	public boolean divisionChosen;
	/**
	 * Marker state for the map overlay; loadMap overwrites it from the intent extra, defaulting to
	 * 0.
	 */
	public int serviceStatus;
	/**
	 * customerDetails.getType(); 0 or more makes secondaryInfo the visit frequency, and negative
	 * values choose the edit screen's CustomerStatus extra.
	 */
	public int pendingStatus;

	/**
	 * customerDetails.getRating(), passed to getCustomerCursor when the profile fields are filled.
	 */
	public int locationSeq = 0;
	public XnappPreSalesMain appState;
	public CustomerDetails customerDetails;
	/**
	 * When set, a successful fix in gpsHandler is stored as the customer's geocode.
	 */
	public boolean geocodeRequested = false;
	/**
	 * Counts fixes found outside tolerance; at 3 or more the next verification opens
	 * DynamicPassword with request 8 instead of taking a fix, and a good result there resets it.
	 */
	public int gpsFailureCount = 0;
	/**
	 * Set for explicit geocode and forced-GPS requests, so a failed fix shows the timeout error
	 * rather than the soft auto-geocode message.
	 */
	public boolean forceGeocode = false;
	/**
	 * Allows startGpsCapturing to prompt the user to turn on GPS when the provider is off and no
	 * target class is given.
	 */
	public boolean captureMode = false;
	/**
	 * Set only by the auto-geocode path of runNextStep so that a successful fix skips the photo
	 * prompt; startOperations clears it.
	 */
	public boolean navigateToGps = false;

	/**
	 * Set after an auto-geocode failure so the next runNextStep skips auto-geocode and starts
	 * operations; any successful fix clears it.
	 */
	public boolean gpsRetryPending = false;
	public PreOrderStore preOrderChecker;
	/**
	 * Marks a photo taken from the menu, so onActivityResult does not turn on GPS verification by
	 * itself for that photo.
	 */
	public boolean pendingPhotoCapture = false;
	/**
	 * These start as the contact name and phone from customerDetails, then loadCreditInformation
	 * replaces them with the credit limit and overdue days shown by codes 13 and 14.
	 */
	public String creditAmount;
	public String creditBalance;

	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			case 0:
				FileLogger.writeLog("onOptionsItemSelected Case 0", getClass().getSimpleName(), 2, "NAV");
				openEditScreen();
				break;
			case 1: // ON GEO CODE CLICK
				FileLogger.writeLog("onOptionsItemSelected Case 1", getClass().getSimpleName(), 2, "NAV");
				// Under ParamByte277 value 3, a customer with any non-zero coordinate cannot be
				// geocoded again; otherwise a forced geocode starts, with checkGeoCode true so an
				// existing geocode is confirmed first.
				if (RouteConfig.getParamByte277() == 3
						&& (CustomerSession.getGeoCodeX() != 0 || CustomerSession
						.getGeoCodeY() != 0)) {
					Toast.makeText(this,
							getString(R.string.Msg_Customer_Already_Geocoded),
							Toast.LENGTH_LONG).show();
				} else {
					geocodeRequested = true;
					forceGeocode = true;
					captureMode = true;
					startGpsOrConfirm(true, "", true);
				}
				break;
			case 2:
				FileLogger.writeLog("onOptionsItemSelected Case 2", getClass().getSimpleName(), 2, "NAV");
				CommonMethodsV2.launchPendingIntent(this, new Intent(this,
						MediaMain.class), 0);
				break;
			case 3: // ON CUSTOMER OPERATION MENU CLICK
				FileLogger.writeLog("onOptionsItemSelected Case 3", getClass().getSimpleName(), 2, "NAV");
				// The checks run in order: a disabled customer (status 2), then no authorised
				// division, then forced GPS verification, and only then the direct path with
				// "CustomerProfile", which startOperations sends to the operation menu.
				if (CustomerSession.getCustomerStatus() == 2) {
					Toast.makeText(this,
							getString(R.string.Msg_Customer_Disabled),
							Toast.LENGTH_LONG).show();
				} else if (DbCreditControl.getDivisionId() == 0) {
					Toast.makeText(this,
							getString(R.string.Msg_Sync_NoAuthorizedDivision),
							Toast.LENGTH_LONG).show();
				} else if (RouteConfig.getForceGpsOff() == 1) {
					// Verification also saves the fix as the geocode when the customer has none;
					// after three mismatches the dynamic password screen replaces the GPS step.
					geocodeRequested = latitude == 0 && longitude == 0;
					gpsRequested = true;
					if (gpsFailureCount >= 3) {
						CommonMethodsV2.launchPendingIntent(this, new Intent(
										this, DynamicPassword.class),
								8);
					} else {
						captureMode = true;
						startGpsOrConfirm(true, "", false);
					}
				} else {
					captureMode = false;
					startOperations("CustomerProfile");
				}
				break;
			case 4:
				// GET IMAGE
				FileLogger.writeLog("onOptionsItemSelected Case 4", getClass().getSimpleName(), 2, "NAV");
				pendingPhotoCapture = true;
				requestCameraPermission();
				break;
			case 5:
				FileLogger.writeLog("onOptionsItemSelected Case 5", getClass().getSimpleName(), 2, "NAV");
				// Enrollment status 1 means already enrolled, 0 opens enrollment, 2 approved and 3
				// rejected; any other value does nothing.
				if (1 == CreditMode
						.getPerfectStoreEnrollEligible()) {
					if (CreditMode
							.getPerfectStoreEnrollStatus() == 1) {
						showToast(getString(R.string.Msg_AlreadyEnrollerd));
					} else if (CreditMode
							.getPerfectStoreEnrollStatus() == 0) {
						openOperationMenu("PerfectStore");
					} else if (CreditMode
							.getPerfectStoreEnrollStatus() == 2) {
						showToast(getString(R.string.Msg_Approved));
					} else if (CreditMode
							.getPerfectStoreEnrollStatus() == 3) {
						showToast(getString(R.string.Msg_Rejected));
					}
				} else {
					showToast(getString(R.string.Msg_NotEligible));
				}
				break;
			case 6:
				FileLogger.writeLog("onOptionsItemSelected Case 6", getClass().getSimpleName(), 2, "NAV");
				// Same status codes as the perfect-store case above, but status 0 opens
				// SpiderWebOrPerfectStore with TypeCode 4 for this customer.
				if (1 == CreditMode.getSpwEnrollEligible()) {
					if (CreditMode.getSpwEnrollStatus() == 1) {
						showToast(getString(R.string.Msg_AlreadyEnrollerd));
					} else if (CreditMode.getSpwEnrollStatus() == 0) {
						Intent spwIntent = new Intent(this,
								SpiderWebOrPerfectStore.class);
						spwIntent.putExtra("TypeCode", 4);
						spwIntent.putExtra("CustomerId",
								CustomerSession.getCustomerId());
						CommonMethodsV2.launchPendingIntent(this, spwIntent,
								0);
					} else if (CreditMode.getSpwEnrollStatus() == 2) {
						showToast(getString(R.string.Msg_Approved));
					} else if (CreditMode.getSpwEnrollStatus() == 3) {
						showToast(getString(R.string.Msg_Rejected));
					}
				} else {
					showToast(getString(R.string.Msg_NotEligible));
				}
				break;
			case 7: // ON PREVIOUS VISIT CLICK
				FileLogger.writeLog("onOptionsItemSelected Case 7", getClass().getSimpleName(), 2, "NAV");
				// Opens or resumes the visit record before this screen closes and hands over to
				// PreviousVisit.
				logVisit(customerId);
				CommonMethodsV2.launchPendingIntent(this, new Intent(this,
						PreviousVisit.class), 0);
				finish();
				break;
			case 8: // ON NAVIGATE TO CLICK
				FileLogger.writeLog("onOptionsItemSelected Case 8", getClass().getSimpleName(), 2, "NAV");
				// Coordinates go out as "Y,X", that is latitude then longitude, for example
				// "24.7,46.6"; nothing happens when the customer is not geocoded.
				if (CustomerSession.getGeoCodeX() != 0 || CustomerSession.getGeoCodeY() != 0) {
					if (AppSettings.navigationMode == 1) {
						launchNavigation("", CustomerSession.getGeoCodeY()
								+ "," + CustomerSession.getGeoCodeX());
					} else if (AppSettings.navigationMode == 2) {
						launchMapsDirections("", CustomerSession.getGeoCodeY()
								+ "," + CustomerSession.getGeoCodeX());
					} else {
						AppUtils
								.showAlertDialog(
										this,
										getString(R.string.TitleText_Not_Geocoded),
										getString(R.string.LblText_Location_Not_Geocoded));
					}
				}
				break;

			case 9:
				FileLogger.writeLog("onOptionsItemSelected Case 9", getClass().getSimpleName(), 2, "NAV");
				CommonMethodsV2.launchPendingIntent(this, new Intent(this,
						CustomerLoyaltyPromotions.class), 0);
				break;
			case 10:
				// Lets the user change division without moving on, because startNext is false.
				showDivisionPicker(false);
				break;

			case 11: // PRE ORDER
				// ParamInt342 value 2 uses the newer pre-order screen; otherwise OrderTakingV2
				// opens with OrderType 4 when a pre-order already exists for the customer and 0
				// when none does.
				if (RouteConfig.getParamInt342() == 2) {
					// CALL NEW PRE ORDER TRANSACTION SCREEN
					Intent intentPreOrder = new Intent(this,
							PreOrderTransaction.class);
					intentPreOrder.putExtra("isFromOperationMenu", false);
					CommonMethodsV2.launchPendingIntent(this, intentPreOrder, 0);
				} else {
					Intent intent = new Intent(this, OrderTakingV2.class);
					intent.putExtra("PreOrder", true);
					if (preOrderChecker.hasPreOrder(CustomerSession
							.getCustomerId())) {

						intent.putExtra("OrderType", 4);

					} else {
						intent.putExtra("OrderType", 0);

					}
					CommonMethodsV2.launchPendingIntent(this, intent, 0);
				}
				break;
			case 12: // ON PROMOTION CLICKED
				Intent promotionintent = new Intent(this,
						PromotionInfo.class);
				promotionintent.putExtra("CUSTOMERPROMOTION",
						CustomerSession.getCustomerId());
				CommonMethodsV2.launchPendingIntent(this, promotionintent,
						0);
				break;
			case 13:
				Intent loyaltyIntent = new Intent(this,
						LoyaltyProgramsList.class);
				loyaltyIntent.putExtra("CUSTOMERLOYALTY",
						CustomerSession.getCustomerId());
				CommonMethodsV2.launchPendingIntent(this, loyaltyIntent, 0);
				break;
			case 14:
				// Retailer customers are told they are enrolled; others see their invite code,
				// read into Note4 by refreshProfileFields, or a not-available message.
				if (CustomerSession.isRetailerCustomer()) {
					showB2bAlert(getString(R.string.Msg_AlreadyEnrollerd));
				} else {
					if (customerDetails.getNote4() != null
							&& !customerDetails.getNote4().isEmpty()) {
						showB2bAlert(getString(R.string.LblText_InviteCode)
								+ " : " + customerDetails.getNote4());
					} else {
						showB2bAlert(getString(R.string.LblText_InviteCodeNotAvailable));
					}
				}
				break;
			case 15:
				CommonMethodsV2.launchPendingIntent(this, new Intent(this,
						OrderHistoryList.class), 0);
				break;
			case 16:
				CommonMethodsV2.launchPendingIntent(this, new Intent(this,
						CustomerSegmentActivity.class), 0);
				break;

			case R.id.item_next:
				// For route type 8 the next action only geocodes: it asks first when there are no
				// coordinates, and the handler's route-8 branch then saves the fix and closes the
				// screen.
				if (RouteControl.getRouteType() == 8) {

					if (latitude == 0 && longitude == 0) {

						new AlertDialog.Builder(this)
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setTitle(getString(R.string.Msg_Prompt))
								.setMessage(
										getString(R.string.Msg_GeoCodedCapture))
								.setPositiveButton(
										getString(R.string.Msg_Yes),
										new ThrottledDialogClickListener() {
											@Override
											public void onThrottledDialogClick(DialogInterface dialog, int which) {
												geocodeRequested = true;
												captureMode = true;
												startGpsOrConfirm(true, "", false);
											}
										})
								.setNegativeButton(getString(R.string.Msg_No),
										new ThrottledDialogClickListener() {
											@Override
											public void onThrottledDialogClick(DialogInterface dialog, int which) {
												if (dialog != null)
													dialog.dismiss();
											}
										}).show();

					} else {
						geocodeRequested = true;
						captureMode = true;
						startGpsOrConfirm(true, "", false);
					}

				} else {
					onNextClicked();
				}
				break;

			default:
				return false;
		}
		return true;
	}

	/**
	 * Returns the saved customer photo decoded to screen size and turned 90 degrees, or null when
	 * there is no file or an error is logged.
	 */
	public final Bitmap loadProfilePhoto() {
		Bitmap bitmapPhoto = null;

		try {
			ImageView iv1 = (ImageView) findViewById(R.id.imgProfilePhoto);

			// The bitmap currently shown is recycled before decoding, so callers must replace it
			// or hide the view, as displayProfilePhoto and onActivityResult do.
			Drawable image = iv1.getDrawable();
			if (image instanceof BitmapDrawable) {
				((BitmapDrawable) image).getBitmap().recycle();
			}

			// The photo path is the "Customer Profile" app files directory plus the customer code
			// and ".jpg", the same path capturePhoto writes and deleteExistingPhoto removes.
			File picDirPath = getExternalFilesDir("/Customer Profile");
			if (!picDirPath.exists()) {
				picDirPath.mkdirs();
			}
			File findImage = new File(picDirPath.getPath(),
					CustomerSession.getCustomerCode()
							+ ".jpg");

			Display display = getWindowManager().getDefaultDisplay();
			if (findImage.exists()) {
				bitmapPhoto = AppUtils.decodeSampledBitmap(
						findImage.toString(), display.getWidth(),
						display.getHeight());
				bitmapPhoto = CommonMethodsV2.rotateBitmap(bitmapPhoto, 90);
			}
		} catch (Exception ex) {
			FileLogger.logException("getImgCustProfile", ex, getClass()
					.getSimpleName());
		}

		return bitmapPhoto;

	}

	/**
	 * Hides the photo view when no photo exists; a later camera result makes it visible again.
	 */
	public final void displayProfilePhoto() {
		profileImage.setAdjustViewBounds(true);
		Bitmap imgPhoto = loadProfilePhoto();
		if (imgPhoto != null) {
			profileImage.setImageBitmap(imgPhoto);
		} else {
			profileImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void populateOneClickMenu(Menu menu) {
		try {
			menu.clear();

			menu.add(Menu.FIRST, 0, 0, R.string.LblText_Edit).setIcon(
					R.drawable.action_edit);
			menu.add(Menu.FIRST, 1, 1, R.string.LblText_GeoCode).setIcon(
					R.drawable.action_geocode);
			menu.add(Menu.FIRST, 2, 2, R.string.LblText_Media).setIcon(
					R.drawable.action_video);
			menu.add(Menu.FIRST, 3, 3, R.string.TitleText_CustOpMenu).setIcon(
					R.drawable.action_customer_operation);
			menu.add(Menu.FIRST, 4, 4, R.string.LblText_UpdatePhoto).setIcon(
					R.drawable.action_camera);
			menu.add(Menu.FIRST, 5, 5, R.string.LblText_PS_Enrollment).setIcon(
					R.drawable.action_enrollment);
			menu.add(Menu.FIRST, 6, 6, R.string.TitleText_SpiderWeb).setIcon(
					R.drawable.action_enrollment);
			menu.add(Menu.FIRST, 7, 7, R.string.LblText_PreviousVisit)
					.setIcon(R.drawable.action_prev_visit);
			menu.add(Menu.FIRST, 8, 8, R.string.LblText_Navigate).setIcon(
					R.drawable.action_navigation);
			menu.add(Menu.FIRST, 9, 9, R.string.LblText_LoyaltyPromotions)
					.setIcon(R.drawable.action_loyalty_promotion);
			menu.add(Menu.FIRST, 10, 10, R.string.LblText_DIVISON).setIcon(
					R.drawable.action_division);
			menu.add(Menu.FIRST, 11, 11, R.string.TitleText_PreOrder).setIcon(
					R.drawable.action_division);
			menu.add(Menu.FIRST, 12, 12, R.string.LblText_CustPromotion)
					.setIcon(R.drawable.action_promotion);
			menu.add(Menu.FIRST, 13, 13, R.string.LblText_LoyaltyPrograms)
					.setIcon(R.drawable.action_promotion);
			menu.add(Menu.FIRST, 14, 14, R.string.LblText_InviteCode)
					.setIcon(R.drawable.action_add);
			menu.add(Menu.FIRST, 15, 15, R.string.LblText_OrderHistory).setIcon(
					R.drawable.clock);
			menu.add(Menu.FIRST, 16, 16, R.string.LblText_CustSegments).setIcon(
					R.drawable.action_promotion);

			// With zero or one division there is nothing to pick.
			if (divisions.size() == 0 || divisions.size() == 1) {
				menu.findItem(10).setVisible(false);
			}
			if (RouteConfig.getParamByte205() != 1)
				menu.findItem(0).setVisible(false);

			// getItem is by position, and position 1 is the geocode item because the items were
			// added in id order.
			if (RouteConfig.getParamByte277() == 0)
				menu.getItem(1).setVisible(false);

			if (RouteConfig.getParamByte213() != 1)
				menu.findItem(4).setVisible(false);

			SurveyRepository repo = new SurveyRepository(this);

			// Perfect-store enrollment stays visible if the customer is eligible or at least one
			// display-set survey exists.
			if (CreditMode.getPerfectStoreEnrollEligible() == 0
					&& repo.getDisplaySetSurveyCount() <= 0)
				menu.findItem(5).setVisible(false);

			if (CreditMode.getSpwEnrollEligible() == 0)
				menu.findItem(6).setVisible(false);

			XnappPreSalesMain appState = (XnappPreSalesMain) getApplicationContext();

			// Previous visit is shown only when not logged in, ParamByte206 is 1 or 2, and the
			// customer has at least one transaction.
			if (appState.isLoggedIn
					|| (RouteConfig.getParamByte206() != 1 && RouteConfig
					.getParamByte206() != 2)
					|| VisitSession.getTotalTransaction(this, customerId) <= 0)
				menu.findItem(7).setVisible(false);

			if (AppSettings.navigationMode != 1)
				menu.findItem(8).setVisible(false);

			// Loyalty promotions stay visible only for the three currency formats in AppConstants;
			// the third is compared ignoring case.
			if (!(LocationConfig.getBaseCurrencyFormat().equals(
					AppConstants.CURRENCY_FORMAT_1) || LocationConfig
					.getBaseCurrencyFormat().equals(
							AppConstants.CURRENCY_FORMAT_2))
					&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(
					AppConstants.CURRENCY_FORMAT_3))
				menu.findItem(9).setVisible(false);
			if (RouteConfig.getParamInt342() == 0)
				menu.findItem(11).setVisible(false);

			LoyaltyRepository loyaltyRepo = new LoyaltyRepository(this);
			boolean enrolledPrograms = loyaltyRepo
					.enrolledLoyaltyPrograms(CustomerSession.getCustomerId());
			if (!enrolledPrograms)
				menu.findItem(13).setVisible(false);

			if (LocationConfig.getOrderHistoryMode() == 0) {
				menu.findItem(15).setVisible(false);
			}

			// The invite code item hides when ParamInt378 is 0, or when it is 1 and the customer
			// is already a retailer.
			if (RouteConfig.getParamInt378() == 0
					|| (RouteConfig.getParamInt378() == 1 && CustomerSession
					.isRetailerCustomer())) {
				menu.findItem(14).setVisible(false);
			}

			if (LocationConfig.getCustomerSegmentMode() == 0) {
				menu.findItem(16).setVisible(false);
			}

			// When logged in, the editing, media, photo, enrollment, visit history, navigation,
			// loyalty, promotion and segment items are all hidden.
			if (appState.isLoggedIn) {
				menu.findItem(0).setVisible(false);
				menu.findItem(1).setVisible(false);
				menu.findItem(2).setVisible(false);
				menu.findItem(4).setVisible(false);
				menu.findItem(5).setVisible(false);
				menu.findItem(6).setVisible(false);
				menu.findItem(7).setVisible(false);
				menu.findItem(8).setVisible(false);
				menu.findItem(9).setVisible(false);
				menu.findItem(12).setVisible(false);
				menu.findItem(16).setVisible(false);
			}

			if (RouteControl.getRouteType() == 8) {

				menu.findItem(3).setVisible(false);
				menu.findItem(10).setVisible(false);
				menu.findItem(11).setVisible(false);
				menu.findItem(0).setVisible(false);
				menu.findItem(1).setVisible(false);
				menu.findItem(2).setVisible(false);
				menu.findItem(4).setVisible(true);
				menu.findItem(5).setVisible(false);
				menu.findItem(6).setVisible(false);
				menu.findItem(7).setVisible(false);
				menu.findItem(8).setVisible(true);
				menu.findItem(9).setVisible(false);
				menu.findItem(12).setVisible(false);
				menu.findItem(16).setVisible(false);
			}
		} catch (Exception e) {
			FileLogger.logException("onPrepareOptionsMenu", e, getClass()
					.getSimpleName());
		}

	}

	/**
	 * Deletes the old photo so the camera writes a fresh file at the same path, then starts the
	 * camera with request code 6, which onActivityResult handles.
	 */
	public final void capturePhoto() {
		try {
			deleteExistingPhoto();

			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

			File picDirPath = getExternalFilesDir("/Customer Profile");
			if (!picDirPath.exists()) {
				picDirPath.mkdirs();
			}
			File myFile = null;

			myFile = new File(picDirPath.getPath(),
					CustomerSession.getCustomerCode()
							+ ".jpg");
			if (myFile.exists()) {

			}

			// Newer platforms get a content URI from the app's FileProvider with read permission
			// granted; older ones get a plain file URI.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
				Uri photoURI = FileProvider.getUriForFile(this,
						"com.evdenor.xnappsales.ulph.provider", myFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				Uri outputUri = Uri.fromFile(myFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
				intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, outputUri);
			}

			startActivityForResult(intent, 6);
		}
		catch (Exception e) {
			FileLogger.logException("captureImage", e, this.getClass()
					.getName());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// A second copy of this screen finishes at once; onDestroy clears the marker that is
			// set here.
			if (AppUtils.checkAndMarkActivityLoaded(this)) {
				finish();
				return;
			}

			CommonMethodsV2.checkAndRequestPermissions(this,
					new String[]{Manifest.permission.CAMERA}, 0);

			setContentView(R.layout.customer_profile_v2);

			initializeViews();

			// load the mandatory parameters
			LocationConfig locationConfig = new LocationConfig();
			locationConfig.loadParameters(this, customerDetails.getCode1());
			new RouteConfig().loadRouteParameters(this, customerDetails
					.getCode1());

			loadDivisionDetails();

			loadAllData();

			setupToolbars(true, true, true, false, false, new int[]{103,
					R.id.item_next}, null, CustomerSession.getCustomerName());

			checkBirthday();

			checkMediaFiles();

			// When permission bit 4 is '0', the profile is passed through at once and the visit
			// start begins straight away, except for route type 8.
			if (RouteControl.getRouteType() != 8) {
				if (AppSettings.permissionMask.charAt(4) == '0')
					onNextClicked();
			}

			FileLogger.writeLog("onCreate" + " -> " + "LocationID = "
							+ LocationConfig.getLocationId() + " -> "
							+ "CustomerId = " + CustomerSession.getCustomerId(),
					getClass().getSimpleName(), 2,
					"NAV");
		} catch (Exception ex) {
			FileLogger.logException("onCreate", ex, getClass().getSimpleName());
		}
	}

	/**
	 * Binds the views, reads the intent's customerDetails, builds the configured profile fields
	 * and asks for the map asynchronously; onMapReady arrives later.
	 */
	public final void initializeViews() {
		try {
			appState = (XnappPreSalesMain) getApplicationContext();

			divisions = new ArrayList<String[]>();
			fieldRenderer = new FormViewBuilder(this);

			osTextView = (TextView) findViewById(R.id.txt_os);
			osValueTextView = (TextView) findViewById(R.id.txt_osValue);
			profileImage = (ImageView) findViewById(R.id.imgProfilePhoto);
			LinearLayout tableHeader = (LinearLayout) findViewById(R.id.tableLayoutHeader);
			customerDetails = (CustomerDetails) getIntent().getParcelableExtra(
					"com.evdenor.xnapppresales.INTENT_DATA_CUSTOMERDETAILS");

			profileFields = fieldRenderer.loadFields(this, tableHeader,
					"CUST_PROFILE",
					"CUST_PROFILE_HEADER");

			// set the mapFragment and register the callback
			mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
					R.id.mapCustomer));
			mapFragment.getMapAsync(this);

			preOrderChecker = new PreOrderStore(this);
			// The totals are cleared here because gpsHandler and logVisit read the GPS fix from
			// them, with totalSales as latitude and totalTarget as longitude.
			appState.totalSales = 0;
			appState.totalTarget = 0;

			visitReady = true;
			singleDivision = false;
			divisionChosen = false;
		} catch (Exception e) {
			FileLogger.logException("initialize", e, getClass().getSimpleName());
		}
	}

	/**
	 * Loads the session customer and shows two balances from DbCommon: element 0 on the value view
	 * and element 1 on the OS view.
	 */
	public final void loadHeaderFooterData() {
		try {
			locationSeq = customerDetails.getRating();
			customerId = customerDetails.getPriority();

			CustomerSession customerData = new CustomerSession(this);
			customerData.loadCustomerDetails(customerId);
			pendingStatus = customerDetails.getType();
			serviceStatus = customerDetails.getStatus();

			latitude = CustomerSession.getGeoCodeY();
			longitude = CustomerSession.getGeoCodeX();

			double[] balances = DbCommon.getTotalInvoiceBalanceAmt(this, CustomerSession.getCustomerId());

			creditAmount = customerDetails.getContactName();
			creditBalance = customerDetails.getContactPhone();
			secondaryInfo = customerDetails.getNotes();

			// A pendingStatus of 0 or more replaces the notes with the customer's visit frequency.
			if (pendingStatus >= 0) {
				CustomerSequenceDao customerSequence = new CustomerSequenceDao(this);
				secondaryInfo = customerSequence
						.getCustomerFrequency(customerId);
			}

			osValueTextView.setText(Html.fromHtml(getString(R.string.LblText_OSVal) + "<b>"
					+ AppUtils.formatDouble(balances[0])
					+ "</b>"));
			osTextView.setText(Html.fromHtml(getString(R.string.LblText_OS) + "<b>"
					+ AppUtils.formatDouble(balances[1])
					+ "</b>"));

		} catch (Exception ex) {
			FileLogger.logException("loadHeaderFooterData", ex, getClass()
					.getSimpleName());
		}
	}

	/**
	 * Chooses the starting division: the first row, or with a default division code, the default
	 * itself for normal accounts and the next division for office accounts. For example, rows
	 * (1,B),(2,C) with default B give C and id 2 for an office account, and B and id 1 otherwise.
	 */
	public final void loadDivisionDetails() {
		try {
			divisions.clear();
			Cursor cursor = DbCommon.getDivisionDetails(this);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						String[] divisionDetails = new String[]{
								cursor.getString(cursor
										.getColumnIndex("DivisionID")),
								cursor.getString(cursor
										.getColumnIndex("DivisionCode"))};
						divisions.add(divisionDetails);
					} while (cursor.moveToNext());
				}

				cursor.close();
			}

			if (divisions.size() > 0) {
				selectedDivisionCode = divisions.get(0)[1];
				selectedDivisionId = divisions.get(0)[0];
				divisionIdFallback = divisions.get(0)[0];
				// A blank default division code leaves the first row selected and the fallback
				// equal to its id.
				if (!LocationConfig.getDefaultDivisionCode().trim().isEmpty()) {
					if (CustomerSession.getOfficeAccount() == 1) {
						if (divisions.size() > 1
								&& selectedDivisionCode
								.equalsIgnoreCase(LocationConfig
										.getDefaultDivisionCode().trim())) {
							selectedDivisionCode = divisions.get(1)[1];
							selectedDivisionId = divisions.get(1)[0];
						}
					} else {
						if (divisions.size() > 1) {
							for (int i = 0; i < divisions.size(); i++) {
								if (divisions
										.get(i)[1]
										.equalsIgnoreCase(LocationConfig
												.getDefaultDivisionCode()
												.trim())) {
									selectedDivisionCode = divisions.get(i)[1];
									selectedDivisionId = divisions.get(i)[0];
									break;
								}
							}
						}
					}
					// With a default code set, the fallback id comes from the credit-control id
					// rather than a division row.
					divisionIdFallback = String
							.valueOf(DbCommon.getCreditControlID(this));
				}
			}

			// Fills divisionNames and singleDivision; the returned index is not needed here.
			computeSelectedDivisionIndex();

		} catch (Exception ex) {
			FileLogger.logException("loadDivisionDetails", ex, getClass()
					.getSimpleName());
		}
	}

	/**
	 * Runs after loadDivisionDetails; empty ids become "0" because Integer.parseInt would throw on
	 * them, and this method has no catch of its own.
	 */
	public final void loadAllData() {
		loadHeaderFooterData();

		if (selectedDivisionId == null || selectedDivisionId.equals(""))
			selectedDivisionId = "0";
		if (divisionIdFallback == null || divisionIdFallback.equals(""))
			divisionIdFallback = "0";

		// Credit must be loaded before refreshProfileFields, because fields 13, 14 and 16 show the
		// values it sets.
		loadCreditInformation(Integer.parseInt(selectedDivisionId),
				Integer.parseInt(divisionIdFallback));
		refreshProfileFields();
		displayProfilePhoto();

		loadMap();

	}

	/**
	 * Loads credit data for the chosen division, with the fallback division, into
	 * DbCreditControl's static state; limit, overdue days and the status label are copied from
	 * there.
	 */
	public final void loadCreditInformation(int divisionId, int divisionIdFallback) {
		try {
			DbCreditControl dbCustomer = new DbCreditControl(this);

			dbCustomer.loadCreditDetails(CustomerSession.getCustomerId(),
					divisionId, divisionIdFallback,
					CustomerSession.getSalesMode());

			creditAmount = AppUtils.formatDouble(DbCreditControl
					.getCreditLimit());
			creditBalance = String.valueOf(DbCreditControl.getOverdueDays());

			// A credit block takes priority over the customer status; status 0 is inactive, 2
			// disabled and any other value active.
			if (DbCreditControl.getBlocked() == 1) {
				customerStatus = getString(R.string.LblText_Credit_Blocked);
			} else {
				if (CustomerSession.getCustomerStatus() == 0) {
					customerStatus = getString(R.string.LblText_Customer_Inactive);
				} else if (CustomerSession.getCustomerStatus() == 2) {
					customerStatus = getString(R.string.LblText_Customer_Disabled);
				} else {
					customerStatus = getString(R.string.LblText_Customer_Active);
				}
			}
		} catch (Exception ex) {
			FileLogger.logException("loadCreditInformation", ex, getClass()
					.getSimpleName());
		}
	}

	/**
	 * Fills every configured profile field from three customer cursors, two lookup maps and the
	 * values loaded earlier; fields whose text ends up empty are hidden.
	 */
	public final void refreshProfileFields() {
		CustomerQueries qr = new CustomerQueries(this);

		boolean hasRow = false;
		boolean hasCustomerSales = false;
		boolean hasCustomer = false;
		Cursor cu = qr.getCustomerInfo(customerId);
		Cursor cursor = qr.getCustomerInformation(customerId);
		Cursor customerCursor = qr.getCustomerCursor(locationSeq, customerId, appState.isLoggedIn);
		HashMap<String, String> customerCategories = qr.getCustomerCategoryMap();
		if (cu != null)
			hasRow = cu.moveToFirst();
		if (hasRow) {
			customerDetails.setNote4(cu.getString(cu
					.getColumnIndex("InviteCode")));
		}
		if (cursor != null)
			hasCustomerSales = cursor.moveToFirst();

		if (customerCursor != null)
			hasCustomer = customerCursor.moveToFirst();

		HashMap<String, String> customerHeirarchies = qr.getCustomerHierarchyMap();

		for (FormField field : profileFields) {
			String data = "";
			String value = "";

			// Codes are parts separated by ':' and are joined in order. For "19:13" the division
			// code and the formatted credit limit are placed side by side with the field's
			// separator, which is added only when both the text so far and the new part are
			// non-empty.
			String fieldCodes = field.getFieldCodes();
			if (fieldCodes != null && !fieldCodes.equals("")) {
				String[] codeParts = fieldCodes.split(":");
				// A part that fails to parse sets code to 0, so it is read as a column name.
				int code = 0;
				for (int i = 0; i < codeParts.length; i++) {
					value = codeParts[i];
					try {
						code = Integer.parseInt(value);
					} catch (Exception ex) {
						code = 0;
						ex.printStackTrace();
					}

					// A part of 0 is treated as a column name in the cursor chosen by the field's
					// source type, or as the field's static text for any other source.
					if (code == 0) {
						if (field.getSourceType().equalsIgnoreCase(
								"CUSTOMERINFO")) {
							if (hasRow) {
								// A format flag of "1" reads the column as a double and turns it
								// into text, for example 1500.0.
								if (field.getFormatFlag().trim().length() > 0
										&& field.getFormatFlag()
										.equalsIgnoreCase(
												String.valueOf(1))) {
									value = String.valueOf(cu
											.getDouble(cu.getColumnIndex(value)));
								} else
									value = cu.getString(cu
											.getColumnIndex(value));

							} else
								value = "";
						} else if (field
								.getSourceType()
								.equalsIgnoreCase(
										"CUSTOMERSALESINFO")) {
							if (hasCustomerSales) {
								if (field.getFormatFlag().trim().length() > 0
										&& field.getFormatFlag()
										.equalsIgnoreCase(
												String.valueOf(1))) {
									value = String.valueOf(cursor
											.getDouble(cursor
													.getColumnIndex(value)));
								} else
									value = cursor.getString(cursor
											.getColumnIndex(value));
							} else
								value = "";
						} else if (field.getSourceType().equalsIgnoreCase(
								"CUSTOMER")) {
							if (hasCustomer) {
								// For the customer name column the part's own text is ignored, and
								// the Arabic-style column CustomerNameA is used for any non-empty
								// language other than English.
								if (field.getColumnName().equalsIgnoreCase(
										"CUSTOMER_NAME")) {
									if (AppSettings.language != null
											&& AppSettings.language.length() != 0
											&& !AppSettings.language
											.equalsIgnoreCase(getString(R.string.LblText_English)))
										value = "CustomerNameA";
									else
										value = "CustomerName";
								}
								value = customerCursor.getString(customerCursor
										.getColumnIndex(value));
							} else {
								value = "";
							}
						} else {
							value = field.getStaticText();
						}
					} else {
						// Numbers 1 and 2 look up customer hierarchies, 3 to 11 customer
						// categories, and the rest values loaded earlier or credit figures;
						// unlisted numbers such as 12 or 17 give an empty part.
						switch (code) {
							case 1:
								value = customerHeirarchies.get(customerDetails
										.getSegment());
								break;
							case 2:
								value = customerHeirarchies.get(customerDetails
										.getGroupName());
								break;
							case 3:
								value = customerCategories.get(customerDetails
										.getLastName());
								break;
							case 4:
								value = customerCategories.get(customerDetails
										.getEmail());
								break;
							case 5:
								value = customerCategories.get(customerDetails
										.getTag1());
								break;
							case 6:
								value = customerCategories.get(customerDetails
										.getTag2());
								break;
							case 7:
								value = customerCategories.get(customerDetails
										.getTag3());
								break;
							case 8:
								value = customerCategories.get(customerDetails
										.getTag4());
								break;
							case 9:
								value = customerCategories.get(customerDetails
										.getTag5());
								break;
							case 10:
								value = customerCategories.get(customerDetails
										.getTag6());
								break;
							case 11:
								value = customerCategories.get(customerDetails
										.getTag7());
								break;
							case 13:
								value = creditAmount;
								break;
							case 14:
								value = creditBalance;
								break;
							case 15:
								value = secondaryInfo;
								break;
							case 16:
								value = customerStatus;
								break;

							case 18:
								value = getString(CustomerSession
										.getParameter103() == 1 ? R.string.Msg_Yes
										: R.string.Msg_No);
								break;
							case 19:
								value = selectedDivisionCode;
								break;
							case 28:
								value = customerDetails.getCode();
								break;
							case 29:
								value = customerDetails.getContactEmail();
								break;
							case 31:
								value = DbCommon.getHierarchyDescription(this,
										customerDetails.getBankAccount());
								break;
							case 32:
								// Remaining credit, worked as limit minus balance due: 5000 minus
								// 1200 shows 3800 after formatting.
								value = AppUtils
										.formatDouble(((DbCreditControl
												.getCreditLimit()) - (DbCreditControl
												.getCustomerBalanceDue())));
								break;

							case 33:
								value = String
										.valueOf(DbCreditControl
												.getTotalDaysOfInvoices());
								break;

							default:
								value = "";

						}
					}

					if (value == null) {
						value = "";
					}

					// Field type 5 keeps the raw value and skips the renderer's formatting.
					if (!value.equals("")
							&& field.getFieldType() != 5) {
						value = fieldRenderer.formatFieldValue(field, value);
					}

					if (!data.equals("") && !value.equals("")) {
						data += fieldRenderer.getSeparator(field
								.getSeparatorCode());
					}

					data += value;
				}
			} else {
				data = field.getStaticText();
			}

			if (data.equals(""))
				field.getView().setVisibility(View.GONE);
			else {
				if (field.getControlType() == 0)
					((TextView) field.getView()).setText(data);
			}
			// When logged in, the customer row's name and code also replace the session values and
			// the toolbar title.
			if (appState.isLoggedIn) {
				String customerName = customerCursor.getString(customerCursor
						.getColumnIndex("CustomerName"));
				if (!customerName.equalsIgnoreCase("")) {

					CustomerSession.setCustomerName(customerName);
					Toolbar toolbarHeader = (Toolbar) findViewById(R.id.toolbar_header);
					toolbarHeader.setTitle(CustomerSession.getCustomerName());
				}

				String customerCode = customerCursor.getString(customerCursor
						.getColumnIndex("CustomerCode"));
				if (!customerCode.equalsIgnoreCase("")) {
					CustomerSession.setCustomerCode(customerCode);
				}

			}

		}
		if (cu != null)
			cu.close();
		if (cursor != null)
			cursor.close();
		if (customerCursor != null)
			customerCursor.close();
	}

	/**
	 * Shows the map with the customer marker only when both coordinates are non-zero; it can run
	 * before the map is ready, in which case only visibility changes and onMapReady calls it
	 * again.
	 */
	public final void loadMap() {
		try {
			FileLogger.writeLog("loadMap started", getClass().getSimpleName(), 2, "NAV");
			serviceStatus = getIntent().getIntExtra(
					CustomerProfileMapActivity.serviceStatusExtra, 0);
			FileLogger.writeLog("loadMap - service status set: " + serviceStatus, getClass().getSimpleName(), 2, "NAV");

			if (latitude != 0 && longitude != 0) {
				if (mapFragment.getView() != null)
					mapFragment.getView().setVisibility(View.VISIBLE);

				Drawable globeDrawable = getResources().getDrawable(
						R.drawable.map_store);
				StoreDataOverlay storeOverlay = new StoreDataOverlay(
						globeDrawable, R.drawable.map_sales_visited,
						R.drawable.map_store_unserviced,
						R.drawable.map_nosales_visited, serviceStatus, false,
						this, R.drawable.map_sales_notvisited,
						R.drawable.map_nosales_notvisited);

				if (googleMap != null) {
					storeOverlay.addToMap(googleMap);
					// Centres on the customer at zoom level 12.
					googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(latitude, longitude), 12));
				}
			} else {
				if (mapFragment.getView() != null)
					mapFragment.getView().setVisibility(View.GONE);
			}
		} catch (Exception e) {
			FileLogger.logException("loadMap", e, getClass().getSimpleName());
		}
	}



	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;

		this.googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng arg0) {

				try {
					FileLogger.writeLog("onTouchEvent" + " -"
									+ "calling CustomerProfileMapActivity",
							getClass().getSimpleName(), 2,
							"NAV");
					Intent intent = new Intent(CustomerProfileV1.this,
							CustomerProfileMapActivity.class);
					intent.putExtra(CustomerProfileMapActivity.latitudeExtra,
							CustomerSession.getGeoCodeY());
					intent.putExtra(
							CustomerProfileMapActivity.longitudeExtra,
							CustomerSession.getGeoCodeX());
					intent.putExtra(CustomerProfileMapActivity.serviceStatusExtra,
							serviceStatus);
					FileLogger.writeLog("onTouchEvent" + " - "
									+ "intent extra set",
							getClass().getSimpleName(), 2,
							"NAV");
					CommonMethodsV2.launchPendingIntent(CustomerProfileV1.this, intent, 0);
				} catch (Exception ex) {
					FileLogger.logException("onTouchEvent", ex,
							getClass().getSimpleName());
				}

			}
		});


		loadMap();
	}

	@Override
	public void onResume() {
		try {
			AppUtils.setLanguage(this);
			super.onResume();
		} catch (Exception e) {
			FileLogger.logException("onResume", e, getClass().getSimpleName());
		}
	}

	/**
	 * Builds divisionNames and returns the picker's preselected index. With default B on a normal
	 * account and rows A,B,C with B selected, names become [B] and the index is 0; an office
	 * account gets every code except B. Without a default, all codes are listed and the index is
	 * that of the selected code.
	 */
	public final int computeSelectedDivisionIndex() {
		// Array to hold Division Names
		String[] tempDivisionNames = new String[divisions.size()];
		int selectedIndex = 0;
		ArrayList<Object> matchedDivisionNames = new ArrayList<Object>();
		boolean foundMatch = false;
		int matchIndex = 0;
		for (int i = 0; i < divisions.size(); i++) {
			if (!LocationConfig.getDefaultDivisionCode().trim().equals("")) {
				if (CustomerSession.getOfficeAccount() == 1) {
					if (!LocationConfig.getDefaultDivisionCode().trim()
							.equalsIgnoreCase(divisions.get(i)[1])) {
						matchedDivisionNames.add(divisions.get(i)[1]);
						foundMatch = true;
					}
				} else {
					if (LocationConfig.getDefaultDivisionCode().trim()
							.equalsIgnoreCase(divisions.get(i)[1])) {
						matchedDivisionNames.add(divisions.get(i)[1]);
						foundMatch = true;
					}
				}
			} else {
				tempDivisionNames[i] = divisions.get(i)[1];
			}

			if (LocationConfig.getDefaultDivisionCode().trim().equals("")) {
				if (divisions.get(i)[1].equals(selectedDivisionCode)) {
					selectedIndex = i;
				}
			} else {
				// The selected code is checked before matchIndex moves on, so the result is its
				// position among the listed names.
				if (divisions.get(i)[1].equals(selectedDivisionCode)) {
					selectedIndex = matchIndex;
				}
				if (foundMatch) {
					matchIndex++;
					foundMatch = false;
				}
			}
		}
		if (!LocationConfig.getDefaultDivisionCode().trim().equals("")) {
			String[] tempArr = new String[matchedDivisionNames.size()];
			for (int i = 0; i < tempArr.length; i++) {
				tempArr[i] = (String) matchedDivisionNames.get(i);
			}
			divisionNames = tempArr;
		} else {
			divisionNames = tempDivisionNames;
		}
		singleDivision = (divisionNames.length == 1);
		return selectedIndex;
	}

	/**
	 * Shows a birthday toast when the formatted date of birth contains today's month and day, such
	 * as "Mar 05"; failures are only printed.
	 */
	public final void checkBirthday() {
		try {
			CustomerQueries customerQueries = new CustomerQueries(this);
			String datestr = AppUtils.getFormattedMonthDate(customerQueries.getDateOfBirth());
			String currentMonthDay = getTodayMonthDay();
			if (datestr.contains(currentMonthDay)) {
				showToast(getString(R.string.Msg_Customer_BDay) + " "
						+ CustomerSession.getCustomerName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks for a stored media file whose name, without extension, matches one of the customer's
	 * media names, such as "promo" and "promo.mp4". Alert mode 1 then shows a toast and mode 2
	 * offers to open MediaMain.
	 */
	public final void checkMediaFiles() {
		try {
			boolean hasDownloadedMedia = false;

			ArrayList<String> mediaFiles = DbCommon.getMediaFileNames(this,
					CustomerSession.getMediaKey());
			ArrayList<String> sdCardFiles = DbCommon.getSdCardList();
			if (mediaFiles.size() > 0 && sdCardFiles.size() > 0) {
				for (String mediaFile : mediaFiles) {
					for (String sdFile : sdCardFiles) {
						if (mediaFile.equals(sdFile.substring(0, sdFile
								.lastIndexOf('.')))) {
							hasDownloadedMedia = true;
							break;
						}
					}
					if (hasDownloadedMedia)
						break;
				}
			}

			if (hasDownloadedMedia) {
				if (LocationConfig.getMediaAlertMode() == 1) {
					showToast(getString(R.string.Msg_Media_Alert));
				} else if (LocationConfig.getMediaAlertMode() == 2) {
					// show an alert dialog confirmation
					new AlertDialog.Builder(this)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(getString(R.string.Msg_Prompt))
							.setMessage(getString(R.string.Msg_Media_Alert))
							.setPositiveButton(getString(R.string.Msg_Yes),
									new ThrottledDialogClickListener() {
										@Override
										public void onThrottledDialogClick(DialogInterface dialog, int which) {
											Intent intent = new Intent(
													CustomerProfileV1.this,
													MediaMain.class);
											CommonMethodsV2.launchPendingIntent(
													CustomerProfileV1.this, intent, 0);
										}
									})
							.setNegativeButton(getString(R.string.Msg_No),
									new ThrottledDialogClickListener() {
										@Override
										public void onThrottledDialogClick(DialogInterface dialog, int which) {
											if (dialog != null)
												dialog.dismiss();
										}
									}).show();
				}
			}
		} catch (Exception e) {
			FileLogger.logException("checkMediaFile", e, getClass()
					.getSimpleName());
		}
	}

	/**
	 * Without divisions the visit cannot start; otherwise the picker moves on only while
	 * visitReady is still true.
	 */
	public final void proceedNext() {
		if (divisions.size() == 0)
			Toast.makeText(
					this,
					getString(R.string.Msg_Sync_NoAuthorizedDivision),
					Toast.LENGTH_LONG).show();
		else {
			showDivisionPicker(visitReady);
		}
	}

	/**
	 * Lets the user pick a division and reloads credit for it; with startNext true it then
	 * continues to runNextStep and clears visitReady.
	 */
	public final void showDivisionPicker(final boolean startNext) {

		int selectedIndex = computeSelectedDivisionIndex();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Division");
		builder.setSingleChoiceItems(divisionNames, selectedIndex,
				new ThrottledDialogClickListener() {
					@Override
					public void onThrottledDialogClick(DialogInterface dialog, int item) {

						// With a default code, the picker index refers to divisionNames, so the id
						// is found by matching the code in divisions; without one, the index
						// refers to divisions directly.
						if (!LocationConfig.getDefaultDivisionCode().trim()
								.equals("")) {
							selectedDivisionCode = divisionNames[item];
							for (int i = 0; i < divisions.size(); i++) {
								if (divisions.get(i)[1]
										.equals(selectedDivisionCode)) {
									selectedDivisionId = divisions.get(i)[0];
									divisionIdFallback = divisions.get(i)[0];
									break;
								}
							}

						} else {
							selectedDivisionCode = divisions.get(item)[1];
							selectedDivisionId = divisions.get(item)[0];
							divisionIdFallback = divisions.get(item)[0];
						}

						// For office accounts the fallback becomes the default division's id. For
						// example, picking C (id 2) with default B (id 1) loads credit with 2 and
						// 1.
						if (!LocationConfig.getDefaultDivisionCode().trim()
								.equals("")
								&& CustomerSession.getOfficeAccount() == 1) {
							for (int i = 0; i < divisions.size(); i++) {
								if (divisions
										.get(i)[1]
										.equalsIgnoreCase(LocationConfig
												.getDefaultDivisionCode()
												.trim())) {
									divisionIdFallback = divisions.get(i)[0];
									break;
								}
							}
						}

						if (selectedDivisionId == null
								|| selectedDivisionId.equals(""))
							selectedDivisionId = "0";
						if (divisionIdFallback == null
								|| divisionIdFallback.equals(""))
							divisionIdFallback = "0";

						loadCreditInformation(
								Integer.parseInt(selectedDivisionId),
								Integer.parseInt(divisionIdFallback));

						if (startNext) {
							visitReady = false;
							runNextStep();
						}
						// Marks a choice so onNextClicked will not offer the picker again.
						divisionChosen = true;
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Chooses how the visit starts: no authorised division stops it; forced GPS verifies location;
	 * ParamByte277 value 2 on a customer with no geocode tries to geocode first, unless a retry is
	 * pending; anything else starts operations at once.
	 */
	public final void runNextStep() {

		if (DbCreditControl.getDivisionId() == 0) {
			Toast.makeText(this, getString(R.string.Msg_Sync_NoAuthorizedDivision), Toast.LENGTH_LONG).show();
		} else if (RouteConfig.getForceGpsOff() == 1) {
			geocodeRequested = latitude == 0 && longitude == 0;
			gpsRequested = true;
			forceGeocode = true;
			if (gpsFailureCount >= 3) {
				CommonMethodsV2.launchPendingIntent(this, new Intent(this,
						DynamicPassword.class), 8);
			} else {
				captureMode = true;
				startGpsOrConfirm(true, "", false);
			}
		} else if (!gpsRetryPending
				&& RouteConfig.getParamByte277() == 2
				&& CustomerSession.getGeoCodeX() == 0
				&& CustomerSession.getGeoCodeY() == 0) {

			// navigateToGps makes a successful fix skip the photo prompt, and because forceGeocode
			// is false a failure only sets gpsRetryPending.
			geocodeRequested = true;
			gpsRequested = true;
			forceGeocode = false;
			captureMode = true;
			navigateToGps = true;
			startGpsCapturing(true, "");

		} else {
			captureMode = false;
			startOperations("");
		}
	}

	/**
	 * Disabled customers (status 2) are stopped. Several divisions with a default code and no
	 * choice yet open the picker, which continues to runNextStep itself; all other cases go
	 * straight there.
	 */
	public void onNextClicked() {
		try {
			FileLogger.writeLog("btnNext", getClass().getSimpleName(), 2, "NAV");

			if (CustomerSession.getCustomerStatus() == 2) {
				Toast.makeText(this,
						getString(R.string.Msg_Customer_Disabled),
						Toast.LENGTH_LONG).show();
			} else if (!singleDivision
					&& !LocationConfig.getDefaultDivisionCode().trim()
					.equals("")
					&& visitReady
					&& !divisionChosen) {
				proceedNext();
			} else {
				runNextStep();
			}
		} catch (Exception ex) {
			FileLogger.logException("btnNext", ex, getClass().getSimpleName());
		}


	}

	public final void showGpsError(String errorMessage) {
		try {
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(getString(R.string.Msg_GpsError))
					.setMessage(errorMessage)
					.setPositiveButton(getString(R.string.LblText_Ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (null != dialog) {
										dialog.dismiss();
									}
								}
							}).show();
		} catch (Exception e) {
			FileLogger.logException("showGPSFailedMessage", e, getClass()
					.getSimpleName());
		}
	}

	/**
	 * When a geocode is asked for, a geocode already exists and checkGeoCode is true, the user
	 * confirms before the fix is taken again. Declining offers the photo step instead when
	 * ParamByte213 is 1.
	 */
	public final void startGpsOrConfirm(final boolean autoCapture,
								   final String targetClassName, boolean checkGeoCode) {
		try {
			if (geocodeRequested && latitude != 0 && longitude != 0
					&& checkGeoCode) {
				new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(getString(R.string.Msg_Prompt))
						.setMessage(getString(R.string.Msg_GeoCodedAlready))
						.setPositiveButton(
								getString(R.string.Msg_Yes),
								new ThrottledDialogClickListener() {
									@Override
									public void onThrottledDialogClick(DialogInterface dialog, int which) {
										FileLogger
												.writeLog(
														"Before startGps - LocationID = "
																+ LocationConfig
																.getLocationId(),
														getClass().getSimpleName(),
														2, "NAV");
										FileLogger
												.writeLog(
														"Before startGps  - CustomerId = "
																+ CustomerSession
																.getCustomerId(),
														getClass().getSimpleName(),
														2, "NAV");
										startGpsCapturing(autoCapture,
												targetClassName);
									}
								})
						.setNegativeButton(
								getString(R.string.Msg_No),
								new ThrottledDialogClickListener() {
									@Override
									public void onThrottledDialogClick(DialogInterface dialog, int which) {
										if (dialog != null) {
											dialog.dismiss();
										}
										// photo upload
										if (RouteConfig.getParamByte213() == 1) {
											requestCameraPermission();
										}

									}
								}).show();
			} else {
				startGpsCapturing(autoCapture, targetClassName);
			}
		} catch (Exception e) {
			FileLogger.logException("startGPS", e, getClass().getSimpleName());
		}
	}

	/**
	 * Starts GpsCapture, which reports back through gpsHandler, when the device has GPS and the
	 * provider is on. When the provider is off it offers location settings, but only with no
	 * target class and captureMode set.
	 */
	public final void startGpsCapturing(boolean autoCapture,
								   final String targetClassName) {
		try {
			boolean gpsPresent = true;
			// check if GPS enabled

			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			boolean gpsFeaturePresent = getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_LOCATION_GPS);

			if (gpsFeaturePresent) {
				// getting GPS status
				if (locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

					// A capture not started by the user, with auto-capture mode 1, counts as
					// automatic; a failed fix then does not block operations.
					gpsAutoRequested = AppSettings.autoCaptureMode == 1
							&& !autoCapture;
					GpsCapture gpsCapture = new GpsCapture(this, gpsHandler,
							gpsAutoRequested, CustomerSession.getCustomerId());
					gpsCapture.start();
				} else {
					// Alert to turn on the GPS
					if (targetClassName.equals("") && captureMode) {
						new AlertDialog.Builder(this)
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setTitle(getString(R.string.Msg_Prompt))
								.setMessage(getString(R.string.Msg_Gpsturnon))
								.setPositiveButton(
										getString(R.string.Msg_Yes),
										new ThrottledDialogClickListener() {
											@Override
											public void onThrottledDialogClick(DialogInterface dialog, int which) {
												// Launch settings, allowing
												// user to make a change
												Intent intent = new Intent(
														Settings.ACTION_LOCATION_SOURCE_SETTINGS);
												startActivity(intent);
											}
										})
								.setNegativeButton(
										getString(R.string.Msg_No),
										new ThrottledDialogClickListener() {
											@Override
											public void onThrottledDialogClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).show();
					}
				}
			} else {
				gpsPresent = false;
			}
			if (!gpsPresent) {
				Toast.makeText(this,
						getString(R.string.Msg_Gpsnotsupport),
						Toast.LENGTH_LONG).show();
			}

		} catch (Exception ex) {
			FileLogger.logException("startGpsCapturing", ex, getClass()
					.getSimpleName());
		}
	}

	/**
	 * Receives the GpsCapture result: what 0 means a fix, held in appState.totalSales (latitude)
	 * and totalTarget (longitude), and any other value a failure, which clears both. Each path
	 * ends by refreshing the fields and the map so a new geocode shows.
	 */
	public final Handler gpsHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			try {
				if (msg.what == 0) {
					gpsRetryPending = false;
					if (RouteControl.getRouteType() != 8) {
						if (geocodeRequested) {
							FileLogger
									.writeLog(
											"Handler Gps"
													+ " - "
													+ "LocationID = "
													+ LocationConfig
													.getLocationId(),
											getClass().getSimpleName(),
											2, "NAV");
							FileLogger
									.writeLog(
											"Handler Gps"
													+ " - "
													+ "CustomerId = "
													+ CustomerSession
													.getCustomerId(),
											getClass().getSimpleName(),
											2, "NAV");
							Toast.makeText(CustomerProfileV1.this,
									getString(R.string.Msg_GeoCodeSuccessfull),
									Toast.LENGTH_LONG).show();
							// The fix becomes the customer's stored geocode, written through both
							// CustomerSession calls and the in-memory values, with X taken from
							// totalTarget and Y from totalSales.
							CustomerSession.updateCustomerGeoCode(
									CustomerProfileV1.this,
									appState.totalTarget, appState.totalSales);
							CustomerSession.saveCustomerGeoCode(
									CustomerProfileV1.this,
									appState.totalTarget, appState.totalSales);
							CustomerSession.setGeoCodeX(appState.totalTarget);
							CustomerSession.setGeoCodeY(appState.totalSales);

							latitude = CustomerSession.getGeoCodeY();
							longitude = CustomerSession.getGeoCodeX();
							// With photo updates enabled (ParamByte213 is 1), a geocode started
							// outside the auto-geocode path asks for a photo next; otherwise it
							// goes to the tolerance check.
							if (RouteConfig.getParamByte213() == 1
									&& !navigateToGps) {

								requestCameraPermission();

							} else {

								if (gpsRequested) {
									float[] results = new float[3];
									// geocoded location
									Location.distanceBetween(
											appState.totalSales,
											appState.totalTarget, latitude,
											longitude, results);

									// The distance is in metres from Location.distanceBetween.
									// With a tolerance of 100, a distance of 80 starts operations,
									// while 150 shows a mismatch and counts a failure toward the
									// limit of three.
									if (results[0] == 0
											|| results[0] <= LocationConfig
											.getGpsTolerance()) {
										startOperations("");
									} else {
										showGpsError(getString(R.string.LblText_GpsMismatch));
										gpsFailureCount++;
									}
								}
							}
						} else {

							if (gpsRequested) {
								float[] results = new float[3];
								// geocoded location
								Location.distanceBetween(appState.totalSales,
										appState.totalTarget, latitude,
										longitude, results);

								if (results[0] == 0
										|| results[0] <= LocationConfig
										.getGpsTolerance()) {
									startOperations("");
								} else {
									showGpsError(getString(R.string.LblText_GpsMismatch));
									gpsFailureCount++;
								}
							}

						}
					} else {
						// Route type 8 always saves the fix, then on OK marks demo mode, logs the
						// visit and closes the profile.
						CustomerSession.updateCustomerGeoCode(
								CustomerProfileV1.this, appState.totalTarget,
								appState.totalSales);
						CustomerSession.saveCustomerGeoCode(
								CustomerProfileV1.this, appState.totalTarget,
								appState.totalSales);
						CustomerSession.setGeoCodeX(appState.totalTarget);
						CustomerSession.setGeoCodeY(appState.totalSales);

						latitude = CustomerSession.getGeoCodeY();
						longitude = CustomerSession.getGeoCodeX();

						new AlertDialog.Builder(CustomerProfileV1.this)
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setTitle(getString(R.string.Msg_Prompt))
								.setMessage(
										getString(R.string.Msg_GeoCodeSuccessfull))
								.setPositiveButton(getString(R.string.Msg_Ok),
										new ThrottledDialogClickListener() {

											@Override
											public void onThrottledDialogClick(DialogInterface dialog, int which) {
												// set the isDemo to true
												appState.isDemoMode = true;
												logVisit(customerId);
												// close the customer
												// profile
												CustomerProfileV1.this
														.finish();
											}

										}).show();
					}
				}
				// GPS failed
				else {
					appState.totalTarget = 0;
					appState.totalSales = 0;

					if (RouteControl.getRouteType() != 8) {
						// A failed automatic capture with no verification needed still starts
						// operations; a failed auto-geocode only warns and sets gpsRetryPending,
						// so the next attempt skips geocoding.
						if (!gpsRequested && gpsAutoRequested) {
							startOperations("");
						} else if (geocodeRequested
								&& RouteConfig.getParamByte277() == 2
								&& !forceGeocode) {
							gpsRetryPending = true;
							Toast.makeText(
											CustomerProfileV1.this,
											getString(R.string.Msg_AutoGeocodefailed),
											Toast.LENGTH_SHORT).show();
						} else {
							showGpsError(getString(R.string.LblText_GpsTimeOut));
						}
					} else {
						showGpsError(getString(R.string.LblText_GpsTimeOut));
					}
				}
				refreshProfileFields();
				loadMap();
			} catch (Exception ex) {
				showGpsError(getString(R.string.LblText_GpsExceptionOccured));
				FileLogger.logException("timerHandler", ex, getClass()
						.getSimpleName());
			}
		}
	};

	/**
	 * Next step once location is settled. ParamByte257 value 2 first opens the odometer with
	 * request 15. "CustomerProfile" goes to the operation menu. With permission bit 6 not '0' and
	 * not logged in, the dashboard opens with request 4. Each result comes back to
	 * openOperationMenu through onActivityResult.
	 */
	public final void startOperations(String targetClassName) {
		navigateToGps = false;
		if (RouteConfig.getParamByte257() == 2) {
			Intent intent = new Intent(this, OdometerActivity.class);
			OdometerActivity.setOdometerMode((byte) 2);
			// The odometer gets the stored geocode in X/Y order: longitude as X and latitude as Y.
			intent.putExtra("INTENT_PARAM_START_GEOCODEX",
					longitude);
			intent.putExtra("INTENT_PARAM_START_GEOCODEY",
					latitude);
			intent.putExtra(
					"INTENT_PARAM_SCANNED_FLAG",
					AppUtils.getIntPreference("RouteDeviation",
							this) + DynamicPassword.verifiedType);
			CommonMethodsV2.launchPendingIntent(this, intent,
					15);
		} else {
			if (targetClassName.equals("CustomerProfile")) {
				openOperationMenu(targetClassName);
			} else {
				if (!(AppSettings.permissionMask.charAt(6) == '0')
						&& !appState.isLoggedIn) {
					// Clears the dashboard's static flag before launching; which dashboard opens
					// depends on ParamInt332 being non-zero.
					CustomerDashboard.finishOnResult = false;
					Intent intent = null;
					if (RouteConfig.getParamInt332() != 0) {
						intent = new Intent(CustomerProfileV1.this,
								CustomerDashboardV2.class);
					} else {
						intent = new Intent(CustomerProfileV1.this,
								CustomerDashboard.class);
					}
					intent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMERDETAILS",
							customerDetails);

					CommonMethodsV2.launchPendingIntent(CustomerProfileV1.this, intent, 4);
				} else {
					openOperationMenu(targetClassName);
				}
			}

		}
	}

	/**
	 * Final step of starting a visit: it may start a background capture, logs the visit, stamps
	 * the start time and opens OperationMenu. It finishes this screen unless the caller is the
	 * perfect-store enrollment.
	 */
	public final void openOperationMenu(String targetClassName) {
		try {

			// With auto-capture mode on and no automatic capture yet, a fix is taken with
			// autoCapture false, so startGpsCapturing treats it as automatic.
			if (AppSettings.autoCaptureMode == 1 && !gpsAutoRequested)
				startGpsOrConfirm(false, targetClassName, false);
			appState.isDemoMode = true;
			logVisit(customerId);
			AppConstants.visitStartTime = System.currentTimeMillis();
			FileLogger.logTrace(" CustomerProfileV1 - CustomerCode -> "
					+ CustomerSession.getCustomerCode() + ", CustomerId -> "
					+ CustomerSession.getCustomerId() + ", Visited StartTime -> "
					+ AppConstants.visitStartTime);
			Intent intent = new Intent(this, OperationMenu.class);
			intent.putExtra("Calling Class", targetClassName);
			if (!targetClassName.equals("PerfectStore")) {
				CommonMethodsV2.launchPendingIntent(this, intent, 5);
				finish();
			} else
				CommonMethodsV2.launchPendingIntent(this, intent, 0);
		} catch (Exception ex) {
			FileLogger.logException("visitKeyGeneration", ex, getClass()
					.getSimpleName());
		}
	}

	/**
	 * Opens or resumes the customer's visit record and sets the static visit and log keys on
	 * VisitSession.
	 */
	public final void logVisit(int customerId) {
		// A non-zero highest visit key means the customer already has a visit. In that case the
		// visit and log keys, route plan and stored start and end coordinates are reused instead
		// of a new record being inserted.
		try {
			CustomerQueries2 queriesClass2 = new CustomerQueries2(this);
			int maxVisitKey = queriesClass2.getMaxVisitKeyByCustomer(customerId);
			// Generating new log visit key.
			int logVisitKey = queriesClass2.getNextVisitKey();

			Boolean hasPreviousVisit = AppUtils.intToBoolean(maxVisitKey);
			VisitSession visitRecordStoreHeader = new VisitSession(
					this);
			if (!hasPreviousVisit) {
				// new visit
				visitRecordStoreHeader.setCustomerId(customerId);

				// New visits start at the current fix from appState, with X from totalTarget and Y
				// from totalSales; both are zero when no fix was taken.
				visitRecordStoreHeader.setVisitStartGeoX(appState.totalTarget);

				visitRecordStoreHeader.setVisitStartGeoY(appState.totalSales);
				visitRecordStoreHeader.insertRecord();
				if (LocationConfig.getTrackingMode() == 1) {
					VisitSession.setLogVisitKey(logVisitKey);
					visitRecordStoreHeader.insertLogRecord();
				}

				// Sets the customer's status to 2 once the visit record exists.
				queriesClass2.updateCustomerStatus(customerId,
						2);
			} else {
				// not a new visit
				visitRecordStoreHeader.updateRoutePlan(String.valueOf(customerId));
				VisitSession.setVisitKey(maxVisitKey);
				VisitSession.setLogVisitKey(logVisitKey);
				// Start coordinates of an existing visit are replaced with the current fix only
				// when startGeoUpdateMode is 0.
				if (AppSettings.startGeoUpdateMode == 0) {
					VisitSession.updateStartGeoCodes(this, appState.totalTarget, appState.totalSales, customerId);
				}

				Cursor headerCursor = VisitSession
						.getStartGeoCodeXY(this, customerId);

				if (headerCursor != null) {
					if (headerCursor.moveToFirst()) {
						// If the cursor has several rows, the last row's values are the ones left
						// in VisitSession.
						do {
							VisitSession.setStartGeoX(headerCursor.getDouble(headerCursor
									.getColumnIndex("StartGeoCodeX")));
							VisitSession.setStartGeoY(headerCursor.getDouble(headerCursor
									.getColumnIndex("StartGeoCodeY")));
							VisitSession.setEndGeoX(headerCursor.getDouble(headerCursor
									.getColumnIndex("EndGeoCodeX")));
							VisitSession.setEndGeoY(headerCursor.getDouble(headerCursor
									.getColumnIndex("EndGeoCodeY")));
							VisitSession.setSequenceWeek(headerCursor.getInt(headerCursor
									.getColumnIndex("TotalVisitTime")));

						} while (headerCursor.moveToNext());
					}
					headerCursor.close();
				}

				// create a new log visit record, if Tracking mode is set
				if (LocationConfig.getTrackingMode() == 1) {

					visitRecordStoreHeader.setCustomerId(customerId);

					visitRecordStoreHeader.setVisitStartGeoX(appState.totalTarget);

					visitRecordStoreHeader
							.setVisitStartGeoY(appState.totalSales);

					visitRecordStoreHeader.insertLogRecord();
				}
			}

			// Update last downloaded document no to file.
			DbCommon.updateLastRtDocuments(this);
		} catch (Exception ex) {
			FileLogger.logException("visitKeyGeneration", ex, getClass()
					.getSimpleName());
		}
	}

	/**
	 * Formats today as month abbreviation and day in the default locale, for example "Mar 05";
	 * returns null if formatting fails.
	 */
	public final String getTodayMonthDay() {
		String date = null;
		try {
			// getting today date

			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("MMM dd");
			date = df.format(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Removes the customer's photo file so the next capture does not keep an old image.
	 */
	public final void deleteExistingPhoto() {
		File picDirPath = getExternalFilesDir("/Customer Profile");
		if (!picDirPath.exists()) {
			picDirPath.mkdir();

		}
		String fileName = CustomerSession.getCustomerCode()
				+ ".jpg";

		File fdelete = new File(picDirPath.getPath(), fileName);

		if (fdelete.exists()) {
			fdelete.delete();
			FileLogger.logMessage("Already existing File Deleted "
					+ fdelete.getName(), this.getClass().getName());
		}
	}

	/**
	 * The CustomerStatus extra is 1 when pendingStatus is -2, and 2 when it is -1 or any value of
	 * 0 or more; other negative values, such as -3, send no status.
	 */
	public void openEditScreen() {
		try {

			Intent intent = new Intent(this, CustomerAddEdit.class);
			if (pendingStatus != -1
					&& pendingStatus < 0) {
				if (pendingStatus == -2)
					intent.putExtra("CustomerStatus",
							1);
			} else
				intent.putExtra("CustomerStatus",
						2);
			intent.putExtra("CustomerId", customerId);
			CommonMethodsV2.launchPendingIntent(this, intent, 0);
		} catch (Exception ex) {
			FileLogger.logException("editScreen", ex, this.getClass()
					.getSimpleName());

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		float[] results;
		if (requestCode == 8
				&& resultCode == Activity.RESULT_OK) {
			gpsFailureCount = 0;
			startOperations("");
		} else if (requestCode == 4
				&& resultCode == Activity.RESULT_OK) {
			openOperationMenu("");
		} else if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
			try {
				AppUtils.setLanguage(this);
				Bitmap imgPhoto = loadProfilePhoto();
				if (imgPhoto != null) {
					profileImage.setVisibility(View.VISIBLE);
					profileImage.setImageBitmap(imgPhoto);
				}

				// A photo not taken from the menu turns on verification when GPS is forced;
				// verification started earlier also stays on.
				if (!pendingPhotoCapture
						&& RouteConfig.getForceGpsOff() == 1) {
					gpsRequested = true;
				}
				if (gpsRequested) {
					results = new float[3];
					Location.distanceBetween(appState.totalSales,
							appState.totalTarget, latitude, longitude, results);// geocoded
					// location
					if (results[0] == 0
							|| results[0] <= LocationConfig
							.getGpsTolerance()) {
						startOperations("");
					} else {
						showGpsError(getString(R.string.LblText_GpsMismatch));
						gpsFailureCount++;
					}
				}
				pendingPhotoCapture = false;

			} catch (Exception e) {
				FileLogger.logException("onActivityResult", e, getClass()
						.getSimpleName());
			}

		} else if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
			openOperationMenu("");
		}
	}

	public final void showB2bAlert(String message) {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getString(R.string.Msg_B2bPrompt)).setMessage(message)
				.setPositiveButton(getString(R.string.Msg_Ok),
						new ThrottledDialogClickListener() {
							@Override
							public void onThrottledDialogClick(DialogInterface dialog, int which) {
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						}).show();
	}

	/**
	 * Opens turn-by-turn navigation to "lat,lon", falling back to source only when the destination
	 * is just ","; a toast is shown when no app can handle the intent.
	 */
	public void launchNavigation(String source, String destinationLatLon) {
		String destination;
		if (destinationLatLon.compareTo(",") != 0)
			destination = destinationLatLon;
		else
			destination = source;
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri
				.parse("google.navigation:q=" + destination));

		PackageManager packageManager = getPackageManager();
		List<ResolveInfo> activities = packageManager.queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);

		if (activities.size() > 0) {
			startActivityForResult(intent, 6);
		} else {
			Toast.makeText(getApplicationContext(),
					"This function requires Google Maps to be installed",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens a directions URL from source to destination in any app that handles it, as a new task.
	 */
	public void launchMapsDirections(String source, String destinationLatLon) {
		Intent intent;
		String destination;
		if (destinationLatLon.compareTo(",") != 0)
			destination = destinationLatLon;
		else
			destination = source;
		intent = new Intent(android.content.Intent.ACTION_VIEW, Uri
				.parse("http://maps.google.com/maps?saddr=" + source
						+ "&daddr=" + destination));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PackageManager packageManager = getPackageManager();
		List<ResolveInfo> activities = packageManager.queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);

		if (activities.size() > 0) {
			startActivity(intent);
		} else {
			Toast.makeText(getApplicationContext(),
					"This function requires Google Maps to be installed",
					Toast.LENGTH_SHORT).show();
		}
	}

	public final void showToast(String message) {
		try {
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG)
					.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				FileLogger.writeLog("KEYCODE_BACK", getClass().getSimpleName(),
						2, "NAV");
				LocationConfig locationConfig = new LocationConfig();
				locationConfig.loadParameters(this, -1);
				new RouteConfig().loadRouteParameters(this, -1);
				finish();
				return true;
			default:
				break;
		}
		return false;

	}

	/**
	 * When checkAndRequestPermissions returns true the replacement prompt shows now. Otherwise
	 * permission is requested with code 1, and onRequestPermissionsResult shows the same prompt
	 * once it is granted.
	 */
	public final void requestCameraPermission() {
		if (CommonMethodsV2.checkAndRequestPermissions(
				CustomerProfileV1.this,
				new String[]{Manifest.permission.CAMERA}, 1)) {
			AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setMessage(getString(R.string.Msg_CurentPictureReplaced))
					.setPositiveButton(getString(R.string.LblText_Ok), new ThrottledDialogClickListener() {
						@Override
						public void onThrottledDialogClick(DialogInterface dialog, int which) {
							try {
								capturePhoto();
							} catch (Exception ex) {
								FileLogger.logException(
										"onOptionsitemSelected 3", ex,
										getClass().getSimpleName());
							}
						}
					})
					.setNegativeButton(getString(R.string.LblText_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		try {
			if ((grantResults.length > 0) && (requestCode == 1)
					&& (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				AlertDialog alertDialog = new AlertDialog.Builder(this)
						.setMessage(
								getString(R.string.Msg_CurentPictureReplaced))
						.setPositiveButton(getString(R.string.LblText_Ok),
								new ThrottledDialogClickListener() {
									@Override
									public void onThrottledDialogClick(DialogInterface dialog, int which) {
										try {
											// The positive button is disabled before the capture
											// so a second tap cannot start the camera twice.
											FileLogger
													.writeLog(
															"Replace picture, "
																	+ "- Ok clicked",
															getClass()
																	.getSimpleName(),
															3,
															"NAV");
											((AlertDialog) dialog)
													.getButton(
															AlertDialog.BUTTON_POSITIVE)
													.setEnabled(false);
											capturePhoto();
										} catch (Exception ex) {
											FileLogger
													.logException(
															"onOptionsitemSelected 3",
															ex,
															getClass()
																	.getSimpleName());

										}
									}
								})
						.setNegativeButton(
								getString(R.string.LblText_cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										FileLogger.writeLog("Replace picture, "
																+ "- Cancel clicked",
														getClass()
																.getSimpleName(),
														3,
														"NAV");
										((AlertDialog) dialog)
												.getButton(
														AlertDialog.BUTTON_NEGATIVE)
												.setEnabled(false);

									}
								}).show();


			}
		} catch (Exception e) {
			FileLogger.logException("onRequestPermissionsResult", e,
					AppConstants.logTag);
		}

	}

	@Override
	public void onSwipeLeft() {
		onNextClicked();
	}

	@Override
	public void onSwipeRight() {
		finish();

	}

	@Override
	public void onDestroy() {
		// Clears the marker set by checkAndMarkActivityLoaded so the profile can be opened again.
		AppUtils.clearActivityLoaded(this, "CustomerProfile - onDestroy");
		super.onDestroy();
	}
}
