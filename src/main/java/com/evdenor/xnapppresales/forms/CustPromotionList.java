/*
 * Shows a customer's promotions in a list, lets the user pick more from a list of available ones,
 * and then runs the promotion calculation before handing off to the next screen. The static flag
 * isAddingPromo picks the mode: loadPromotionList fills either addedPromotions or
 * availablePromotions from the database, and PromoListAdapter binds whichever list it was built
 * with through displayedPromotions. onDoneClicked works on a background thread and posts a result
 * code to messageHandler, which adds the checked promotions, shows a toast, opens the free-goods
 * screen or finishes with a result. onCreate must run setupToolbars and initializeView before
 * loadPromotionList, because loading reads canAddPromo, promoListView and the footer menu.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.PromotionEngine;
import app.data.PromotionQuery;
import app.data.PromotionQuery2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.model.CustomerPromotion;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.Flags;

public class CustPromotionList extends XnappBaseActivity {

	public ListView promoListView;

	/**
	 * True while the list shows candidate promotions to add, and false while it shows the
	 * customer's added ones. Being static, it keeps its value across instances of this screen, so
	 * every entry and exit path below sets it explicitly.
	 */
	public static boolean isAddingPromo = false;
	/**
	 * Candidate promotions loaded in add mode. Rows whose plan number is already in
	 * addedPromotions are left out, and each row's checked state is written back here by its
	 * checkbox.
	 */
	public static ArrayList<CustomerPromotion> availablePromotions = new ArrayList<CustomerPromotion>();
	/**
	 * Promotions applied to the customer. List-mode loading clears and refills it, addPromoToList
	 * appends copies, and a cancelled result in promoListMode 0 clears it.
	 */
	public static ArrayList<CustomerPromotion> addedPromotions = new ArrayList<CustomerPromotion>();
	/**
	 * Set by every PromoListAdapter constructor, so it always refers to the list that the newest
	 * adapter binds, and row listeners index into it.
	 */
	public ArrayList<CustomerPromotion> displayedPromotions;
	/**
	 * Decided in initializeView from customer parameters 104 or 105. It controls whether rows get
	 * checkboxes and whether an empty added list closes the screen.
	 */
	public boolean canAddPromo = true;

	/**
	 * Read from the intent. Flags.defaultLevel selects parameter 104 and 2 selects parameter 105
	 * in initializeView; any other value leaves canAddPromo at true.
	 */
	public int transactionType=0;
	public byte itemTransactionType=0;
	/**
	 * Blocks repeated Done presses. It is set only after a successful calculation and cleared on
	 * failure or before the free-goods screen opens.
	 */
	public boolean doneClicked = false;

	public ProgressDialog mProgressDialog;

	/**
	 * Switches the outlet-name block between GONE and VISIBLE. A block that is INVISIBLE counts as
	 * not GONE, so it becomes GONE.
	 */
	public void btnCollapseExpand(View v) {
		try {
			LinearLayout ll_outletname = (LinearLayout) findViewById(R.id.linOutletName);
			if (ll_outletname.getVisibility() == View.GONE) {
				ll_outletname.setVisibility(View.VISIBLE);
			} else {
				ll_outletname.setVisibility(View.GONE);
			}

		} catch (Exception ex) {
			FileLogger.logException("btnCollapseExpand", ex, this.getClass()
					.getSimpleName());
		}
	}

	/**
	 * Copies each checked available promotion into addedPromotions unless its plan number is
	 * already there. For example, with plans 7 and 9 checked and 7 already added, plan 7 gets an
	 * "already exist" toast and plan 9 is copied in. Each copy is active, has sequence 1 and takes
	 * this screen's transaction types rather than the source row's.
	 */
	public final void addPromoToList() {
		try {
			FileLogger.writeLog("addPromToList", this.getClass()
					.getSimpleName(), FileLogger.DEBUG, FileLogger.NAV);
			boolean isDuplicate = false;
			for (CustomerPromotion promo : availablePromotions) {
				if (promo.isChecked()) {
					int pnum = promo.getPromotionPlanNumber();
					// Reset for each checked promotion so that an earlier duplicate does not block
					// later ones.
					isDuplicate = false;
					for (CustomerPromotion dpromo : addedPromotions) {
						if (promo.getPromotionPlanNumber() == dpromo
								.getPromotionPlanNumber()) {
							isDuplicate = true;
							break;
						}
					}
					if (!isDuplicate) {
						CustomerPromotion promoNew = new CustomerPromotion();
						promoNew.setPromotionPlanNumber(pnum);
						promoNew.setPromotionCode(promo.getPromotionCode());
						promoNew.setAllowPromotionQuota(promo
								.getAllowPromotionQuota());
						promoNew.setAllowLocationQuota(promo
								.getAllowLocationQuota());
						promoNew.setAllowCapQuota(promo.getAllowCapQuota());
						promoNew.setPromotionDescription(promo
								.getPromotionDescription());
						promoNew.setPromotionTypeCode(promo
								.getPromotionTypeCode());
						promoNew.setQualificationGroup(promo
								.getQualificationGroup());
						promoNew.setAssignmentGroup(promo.getAssignmentGroup());
						promoNew.setPerformCriteriaKey(promo
								.getPerformCriteriaKey());
						promoNew.setRangeBasis(promo.getRangeBasis());
						promoNew.setAmountBasis(promo.getAmountBasis());
						promoNew.setExclusionOption(promo.getExclusionOption());
						promoNew.setProRata(promo.getDiscountMode());
						promoNew.setActiveIndicator(1);
						promoNew.setSequenceNumber(1);
						promoNew.setTransactionType(transactionType);
						promoNew.setItemTransactionType(itemTransactionType);
						// A failure in the minimum SKU copy is only logged, so the promotion is
						// still added without it.
						try{
							promoNew.setMinimumSKU(promo.getMinimumSKU());
						}catch(Exception ex){
							FileLogger.logException("addPromoToList - setMinSKU", ex, this.getClass().getSimpleName());
						}
						addedPromotions.add(promoNew);
						Toast.makeText(CustPromotionList.this,
								"Promo Plan Added", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(
								CustPromotionList.this,
								"Promo Plan No " + pnum + " already exist",
								Toast.LENGTH_LONG).show();
					}
					// Runs once for each checked promotion. The net effect is to return to list
					// mode showing addedPromotions, with the add item 101 visible again.
					isAddingPromo = false;
					promoListView.setAdapter(new PromoListAdapter(
							CustPromotionList.this, R.layout.promo_list_main,
							addedPromotions));
					footerToolbar.getMenu().findItem(101).setVisible(true);
				}
			}
		} catch (Exception ex) {
			FileLogger.logException("addPromoToList", ex, this.getClass()
					.getSimpleName());
		}
	}

	/**
	 * Enters add mode and hides the add item. The reload then sees isAddingPromo set and queries
	 * available promotions instead of the customer's own.
	 */
	public void startAddPromo() {
		try {
			FileLogger.writeLog("btnAdd", this.getClass()
					.getSimpleName(), FileLogger.DEBUG, FileLogger.NAV);
			isAddingPromo = true;
			footerToolbar.getMenu().findItem(101).setVisible(false);
			loadPromotionList(this, true, transactionType);
		} catch (Exception ex) {
			FileLogger.logException("btnAdd", ex, this.getClass()
					.getSimpleName());
		}
	}

	/**
	 * Runs the promotion calculation, or validates the add selection, on a worker thread. The
	 * outcome is posted to messageHandler as a code from 1 to 5, or 0 when the work fails.
	 */
	public void onDoneClicked(){
		try {
			FileLogger.writeLog("btnDone", this.getClass()
					.getSimpleName(), FileLogger.DEBUG, FileLogger.NAV);
			// doneClicked stays true after a code 2 result while the screen finishes, so only a
			// failure or the free-goods path lets Done run again.
			if(doneClicked){
				//Prevents a second click
				FileLogger.writeLog("btnDone - second click restricted", this.getClass()
						.getSimpleName(), FileLogger.DEBUG, FileLogger.NAV);
				return;
			}
			//Alert Loading
			mProgressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Loading));
			
			Thread thread = new Thread(){
				@Override
				public void run() {
					try{
						Message msg = Message.obtain();
						FileLogger.writeLog("CustPromotionList - btnDone", this.getClass().getSimpleName(), FileLogger.DEBUG, FileLogger.NAV);
						// List mode runs the calculation. Code 1 sends the user to free-goods
						// adjustment when PromotionEngine.freeGoodLines is non-empty afterwards,
						// and code 2 finishes otherwise.
						if (!isAddingPromo) {
							PromotionEngine promotionEngine = new PromotionEngine(CustPromotionList.this);
							promotionEngine.promotionCalculation(transactionType,itemTransactionType);
							doneClicked = true;
							if(PromotionEngine.freeGoodLines.size()>0){
								msg.what = 1;
							}else{
								msg.what = 2;
							}
						} else {
							// Add mode only checks the selection: 3 when there are no candidates,
							// 4 when at least one is checked and 5 when none is. doneClicked is
							// never set on this path.
							if (availablePromotions != null && availablePromotions.size() != 0) {
								boolean isSelected = false;
								for (CustomerPromotion promo : availablePromotions) {
									if (promo.isChecked()) {
										isSelected = true;
										break;
									}
								}
								if (isSelected) {
									msg.what = 4;
								} else {
									msg.what = 5;
								}
							} else {
								msg.what = 3;
							}
						}
						// The handler is created with the activity on the main thread, so list,
						// toast and navigation work happens there and not on this worker thread.
						messageHandler.sendMessage(msg);
					}catch(Exception ex){
						System.out.println("loading Products: "+ex.toString());
						// Cleared so the user can press Done again. Code 0 matches no handler
						// case, so the only visible effect is the dialog closing.
						doneClicked = false;
						messageHandler.sendEmptyMessage(0);
						FileLogger.logException("CustPromotionList - loadingProducts", ex, this.getClass().getSimpleName());
					}
				}
			};
			thread.start();
			}catch(Exception ex){
			FileLogger.logException("CustPromotionList - btnDone", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Request code 1 matches the 1 passed with the FreeGoodAdjustment intent in messageHandler. OK
	 * passes the result up and closes the screen. Cancel closes the screen and drops added
	 * promotions only in promoListMode 0, where this screen already switched to the order summary;
	 * in other modes the user stays on the list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		FileLogger.writeLog("onActivityResult " + requestCode + ", " + resultCode ,
				this.getClass().getSimpleName(), FileLogger.DEBUG, FileLogger.NAV);
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				FileLogger.writeLog("Finish-Ok",
						this.getClass().getSimpleName(), FileLogger.DEBUG, FileLogger.NAV);
				setResult(RESULT_OK);
				finish();
			} else if (resultCode == RESULT_CANCELED) {
				if (AppSettings.promoListMode == 0) {
					addedPromotions.clear();
					FileLogger.writeLog("Finish-Cancelled",
							this.getClass().getSimpleName(), FileLogger.DEBUG,
							FileLogger.NAV);
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		}
	}

	/**
	 * Item 101 starts add mode and item_next runs Done. After a logged exception the click still
	 * counts as handled.
	 */
	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {

		try {
			switch (item.getItemId()) {
			case 101:
				startAddPromo();
				return true;
			case R.id.item_next:
				onDoneClicked();
				return true;
			default:
				return false;
			}
		} catch (Exception ex) {
			FileLogger.logException("onOptionsItemSelected2", ex, this.getClass().getSimpleName());
		}
		return true;
	}

	/**
	 * A left swipe acts as Done.
	 */
	@Override
	public void onSwipeLeft() {
		onDoneClicked();
	}

	/**
	 * A right swipe acts as back.
	 */
	@Override
	public void onSwipeRight() {
		handleBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// A true result closes this duplicate launch at once. onDestroy clears the mark
			// through clearActivityLoaded.
			if (AppUtils.checkAndMarkActivityLoaded(this)) {
				finish();
				return;
			}
			this.setContentView(R.layout.promotionlist);

			// Must come before initializeView, which reads footerToolbar's item 101.
			setupToolbars(true, true, true, false, false, new int[] {101, R.id.item_next}, new int[] {}, getString(R.string.LblText_CustomerPromotion));

			FileLogger.writeLog("CustPromotionList - onCreate", this.getClass()
					.getSimpleName(), FileLogger.DEBUG, FileLogger.NAV);

			transactionType = this.getIntent().getIntExtra("TransactionType",
					Flags.defaultLevel);
			// Item transaction type 1 is the default, and several parameter 104/105 rules in
			// initializeView test for it.
			itemTransactionType = this.getIntent().getByteExtra("ItemTransactionType",
					(byte) 1);
			// Runs before loading so that canAddPromo and promoListView are ready when
			// loadPromotionList uses them.
			initializeView();
			loadPromotionList(this, true, transactionType);

		} catch (Exception ex) {
			FileLogger.logException("onCreate", ex, this.getClass()
					.getSimpleName());
		}
	}

	@Override
	public void onDestroy() {
		AppUtils.clearActivityLoaded(this, "CustPromotionList - onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down event of a back press is handled, so holding the key does not
		// repeat the action. Other keys return false and are not consumed.
		if (((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))) {
			handleBackPressed();
			return true;

		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtils.setLanguage(this);
	}

	/**
	 * Passes the promotion's fields as extras, along with the session's customer id and this
	 * screen as the calling class, to PromotionDetailsMainV1.
	 */
	public void showPromoDetails(int promoplanno, String quotacode, int allowquota, int promotypecode, int promoQualification, int allowcapquota) {
		try {
			Intent intent = new Intent(CustPromotionList.this, PromotionDetailsMainV1.class);
			intent.putExtra("PromoPlanNumber", promoplanno);
			intent.putExtra("QuotaCode", quotacode);
			intent.putExtra("AllowQuota", allowquota);
			intent.putExtra("PromoTypeCode", promotypecode);
			intent.putExtra("PromoQualification", promoQualification);
			intent.putExtra("CallingClass", "CustPromoList");
			intent.putExtra("CustomerID", CustomerSession.getCustomerId());
			intent.putExtra("AllowCapQuota", allowcapquota);
			
			CommonMethodsV2.launchPendingIntent(CustPromotionList.this, intent, 0);
		} catch (Exception ex) {
			FileLogger.logException("btnPromoDetails", ex, this.getClass()
					.getSimpleName());
		}
	}

	/**
	 * Sets canAddPromo from parameter 104 for the default transaction type or from parameter 105
	 * for type 2. Values: 0 never allows adding, 1 always allows it, 2 never allows it, 3 allows
	 * it only when itemTransactionType is not 1, and 4 only when it is 1. Any other value keeps
	 * the initial true.
	 */
	public final void initializeView() {
		try {
			((TextView) findViewById(R.id.tvOutletName))
					.setText(CustomerSession.getCustomerName());
			promoListView = (ListView) this.findViewById(R.id.listView_CustPromoList);
			if (transactionType == Flags.defaultLevel) {
				if (CustomerSession.getParameter104() == 0) {
					canAddPromo = false;
					footerToolbar.getMenu().findItem(101).setVisible(false);
					findViewById(R.id.tvSr).setVisibility(View.GONE);
					findViewById(R.id.imageView1).setVisibility(View.GONE);
				} else if (CustomerSession.getParameter104() == 1) {
					canAddPromo = true;
				} else if (CustomerSession.getParameter104() == 2) {
					canAddPromo = false;
					if(this.itemTransactionType == 1){
					// Value 2 hides the add item only for item type 1. For other types the item
					// stays visible while checkboxes are off.
					footerToolbar.getMenu().findItem(101).setVisible(false);
					findViewById(R.id.tvSr).setVisibility(View.GONE);
					findViewById(R.id.imageView1).setVisibility(View.GONE);
					}
				} else if (CustomerSession.getParameter104() == 3) {
					canAddPromo = this.itemTransactionType != 1 ? true
							: false;
				} else if (CustomerSession.getParameter104() == 4) {
					canAddPromo = this.itemTransactionType == 1 ? true
							: false;
				}
			} else if (transactionType == 2) {
				if (CustomerSession.getParameter105() == 0) {
					canAddPromo = false;
					footerToolbar.getMenu().findItem(101).setVisible(false);
					findViewById(R.id.tvSr).setVisibility(View.GONE);
					findViewById(R.id.imageView1).setVisibility(View.GONE);
				} else if (CustomerSession.getParameter105() == 1) {
					canAddPromo = true;
				} else if (CustomerSession.getParameter105() == 2) {
					canAddPromo = false;
					if(this.itemTransactionType == 1){
					footerToolbar.getMenu().findItem(101).setVisible(false);
					findViewById(R.id.tvSr).setVisibility(View.GONE);
					findViewById(R.id.imageView1).setVisibility(View.GONE);
					}
				} else if (CustomerSession.getParameter105() == 3) {
					// For example, with value 3 and itemTransactionType 1 the result is false, and
					// the block after this chain then hides tvSr and imageView1.
					canAddPromo = this.itemTransactionType != 1 ? true
							: false;
				} else if (CustomerSession.getParameter105() == 4) {
					canAddPromo = this.itemTransactionType == 1 ? true
							: false;
				}
			}
			// Hides the column header pieces for every case that disallows adding. The add item
			// 101 is hidden only in the value 0 case and in the value 2 case with item type 1.
			if (canAddPromo == false) {
				findViewById(R.id.tvSr).setVisibility(View.GONE);
				findViewById(R.id.imageView1).setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			FileLogger.logException("initialize", ex, this.getClass()
					.getSimpleName());
		}
	}

	/**
	 * Loads one of the two lists depending on isAddingPromo. Add mode queries by the promotion
	 * item codes for transType, and list mode queries the customer's promotions. Only the target
	 * list is cleared, so in add mode addedPromotions stays intact for the duplicate check. With
	 * updateView true it then rebinds the list, and may close the screen or auto-run Done.
	 */
	public void loadPromotionList(Context context, boolean updateView, int transType) {
		try {
			PromotionQuery prmqry; 
			prmqry = new PromotionQuery(
					context);
			String promotionItemCodesString = prmqry
					.getPromotionItemCodes(transType);

			Cursor cursor;

			if (isAddingPromo) {
				cursor = new PromotionQuery2()
						.getPromotionList(promotionItemCodesString, context);
			} else {
				cursor = prmqry.getCustPromotionList(transType);
			}

			if (!isAddingPromo) {
				addedPromotions.clear();
			} else {
				availablePromotions.clear();
			}
			if (cursor != null) {
				if (cursor.moveToFirst()) {

					do {
						// get exception list populated with optimization
						// to restrict execution based on column index
						String exceptionCustId = "";
						// The column is read only when the query returned it; otherwise the row is
						// never excluded.
						if(cursor.getColumnIndex("ExclusionCustomerCodes")!=-1){
							exceptionCustId = cursor.getString(cursor
									.getColumnIndex("ExclusionCustomerCodes"));
						}
						// The row is skipped when the exclusion text contains the session's
						// customer code. The test is String.contains on the whole column text,
						// with no splitting.
						if (exceptionCustId == null || exceptionCustId.equals("")
								|| !exceptionCustId.contains(CustomerSession.getCustomerCode())) {
							CustomerPromotion Customerpromotions = new CustomerPromotion();

							Customerpromotions.setPromotionPlanNumber(cursor
									.getInt(cursor.getColumnIndex("PromotionPlanNumber")));

							Customerpromotions.setPromotionCode(cursor
									.getString(cursor.getColumnIndex("PromotionCode")));

							Customerpromotions.setPromotionDescription(cursor
									.getString(cursor.getColumnIndex("PromotionDescription")));

							Customerpromotions.setPromotionTypeCode(cursor
									.getInt(cursor.getColumnIndex("PromotionTypeCode")));

							Customerpromotions.setPromotionType(cursor
									.getString(cursor.getColumnIndex("PromotionType")));

							Customerpromotions.setQualification(cursor
									.getString(cursor.getColumnIndex("Qualification")));

							Customerpromotions.setQualificationGroup(cursor
									.getInt(cursor.getColumnIndex("QualificationGroup")));

							Customerpromotions.setAssignmentGroup(cursor.getInt(cursor.getColumnIndex("AssignmentGroup")));

							Customerpromotions.setPerformCriteriaKey(cursor.getString(cursor.getColumnIndex("PerformCriteriaKey")));

							Customerpromotions.setRangeBasis(cursor.getInt(cursor.getColumnIndex("RangeBasis")));

							Customerpromotions.setAmountBasis(cursor.getInt(cursor.getColumnIndex("AmountBasis")));

							Customerpromotions.setPromotionIndicator(cursor.getString(cursor.getColumnIndex("PromotionIndicator")));

							Customerpromotions.setExclusionOption(cursor.getString(cursor.getColumnIndex("ExclusionOption")));

							Customerpromotions.setAllowPromotionQuota(cursor.getInt(cursor.getColumnIndex("AllowPromotionQuota")));

							// These columns are optional. If one read throws, the exception is
							// printed and the rest of this block is skipped, so later fields keep
							// their defaults.
							try{
								Customerpromotions.setConditionType(cursor.getString(cursor.
										getColumnIndex("ConditionType")));
								Customerpromotions.setDisplayType(cursor.getInt(cursor.
										getColumnIndex("DisplayType")));
								Customerpromotions.setPromotionMechanics(cursor.getString(
										cursor.getColumnIndex("PromotionMechanics")));
								Customerpromotions.setAllowLocationQuota(cursor.getInt(
										cursor.getColumnIndex("AllowLocationQuota")));
								Customerpromotions.setAllowCapQuota(cursor.getInt(
										cursor.getColumnIndex("AllowCapQuota")));
							}catch(Exception ex){
								ex.printStackTrace();
							}
							
							try{
								Customerpromotions.setMinimumSKU(cursor.getInt(cursor.
										getColumnIndex("MinimumSKU")));
							}catch(Exception ex){
								ex.printStackTrace();
							}
							
							// ProRata falls back to "Y" when the column is null or can't be read.
							try{
								if(cursor.getString(cursor.
										getColumnIndex("ProRata")) != null){
									Customerpromotions.setProRata(cursor.getString(cursor.
											getColumnIndex("ProRata")));
								} else {
									Customerpromotions.setProRata("Y");
								}
							}catch(Exception ex){
								Customerpromotions.setProRata("Y");
							}
							
							try{
								Customerpromotions.setPromotionQuotaCode(cursor.getString(cursor
										.getColumnIndex("PromotionQuotaCode")));
								Customerpromotions.setHasQualifyProducts(cursor.getInt(cursor
										.getColumnIndex("HasQualifyProducts")));
							}catch(Exception ex){
								ex.printStackTrace();
							}

							// Read only when the column exists, so older query shapes keep the
							// object's default.
							if(cursor.getColumnIndex("HeaderPromoToLineLevelMode")!=-1){
								Customerpromotions.setHeaderPromoToLineLevelMode(cursor.getInt(
										cursor.getColumnIndex("HeaderPromoToLineLevelMode")));
							}

							// Only list-mode rows carry active, sequence, transaction and quota
							// values. Add-mode rows carry just IsChecked, where the text "1" means
							// checked.
							if (!isAddingPromo) {
								Customerpromotions.setActiveIndicator(cursor
										.getInt(cursor.getColumnIndex("ActiveIndicator")));

								Customerpromotions.setSequenceNumber(cursor
										.getInt(cursor.getColumnIndex("SequenceNumber")));

								Customerpromotions.setTransactionType(cursor
										.getInt(cursor.getColumnIndex("TransactionType")));

								Customerpromotions.setItemTransactionType(cursor
										.getInt(cursor.getColumnIndex("ItemTransactionType")));

								Customerpromotions.setPromotionQuota(cursor
										.getDouble(cursor.getColumnIndex("PromotionQuota")));

								Customerpromotions.setPromotionAchieved(cursor.getDouble(cursor
										.getColumnIndex("PromotionAchieved")));

							} else {
								if(cursor.getString(cursor.getColumnIndex("IsChecked")).equals("1")){
									
									Customerpromotions.setChecked(true);
								}else{

									Customerpromotions.setChecked(false);
								}
							}
							// promotions with a quota are only kept when the route quota is valid
							if (!isAddingPromo) {
								// A promotion with a quota is kept only if
								// DbCommon.validRoutePromotionQuota accepts its plan, quota,
								// achieved amount and quota code. Promotions without a quota are
								// always kept.
								if (Customerpromotions.getAllowPromotionQuota() != 0) {
									if (DbCommon
											.validRoutePromotionQuota(
													context,
													Customerpromotions
															.getPromotionPlanNumber(),
													Customerpromotions
															.getPromotionQuota(),
													Customerpromotions
															.getPromotionAchieved(),
													Customerpromotions.getPromotionQuotaCode())) {

										addedPromotions.add(Customerpromotions);
									}

								} else {
									addedPromotions.add(Customerpromotions);
								}
							} else {
								// prevent existing added promos from displayed
								// in to available promos
								boolean isDuplicate = false;
								if (addedPromotions != null) {
									for (int i=0; i < addedPromotions.size(); i++) {
										if (addedPromotions.get(i).
												getPromotionPlanNumber() == Customerpromotions.getPromotionPlanNumber()) {
											isDuplicate = true;
											break;
										}
									}
								}
								if (!isDuplicate) {
									// Uses the same quota rule as list mode. The quota and
									// achieved amounts are not read in add mode, so the check sees
									// whatever the object holds by default.
									if (Customerpromotions.getAllowPromotionQuota() != 0) {
										if (DbCommon.validRoutePromotionQuota(
												context,
												Customerpromotions.getPromotionPlanNumber(),
												Customerpromotions.getPromotionQuota(),
												Customerpromotions.getPromotionAchieved(),
												Customerpromotions.getPromotionQuotaCode())) {
											availablePromotions.add(Customerpromotions);
										}

									} else {
										availablePromotions.add(Customerpromotions);
									}
								}
							}
						}

					} while (cursor.moveToNext());
				}
				// Reached only when the loop completes; an exception goes to the outer catch.
				cursor.close();
			}
			if (updateView) {

				if (!isAddingPromo) {
					promoListView.setAdapter(new PromoListAdapter(context,R.layout.promo_list_main, addedPromotions));
				} else {
					promoListView.setAdapter(new PromoListAdapter(context, R.layout.promo_list_main, availablePromotions));
				}
				// Nothing to show and no way to add: the screen closes with RESULT_FIRST_USER.
				if (canAddPromo == false && addedPromotions.size() == 0) {
					FileLogger.writeLog("Finish - First User", this.
									getClass().
									getSimpleName(), FileLogger.DEBUG, FileLogger.NAV);
					setResult(RESULT_FIRST_USER);
					finish();
				} else if (AppSettings.promoListMode == 0) {
					setContentView(R.layout.order_summary);
					onDoneClicked();
				}
			}
		} catch (Exception ex) {
			FileLogger.logException("loadCustomerPromotionList", ex,
					this.getClass().getSimpleName());
		}
	}

	/**
	 * Binds promotion rows. Its constructor repoints the outer displayedPromotions, so rows always
	 * index into the list given to the newest adapter. getItem and getItemId are not used for
	 * lookups and return null and 0.
	 */
	public class PromoListAdapter extends BaseAdapter {
		public PromoListAdapter(Context context, int textViewResourceId, ArrayList<CustomerPromotion> objects) {
			displayedPromotions = objects;
			this.layoutResourceId = textViewResourceId;
		}

		@Override
		public int getCount() {
			return displayedPromotions.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public int layoutResourceId;

		/**
		 * Reuses a recycled row's holder through the view tag, and inflates and caches child views
		 * only for new rows.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			try {
				PromoViewHolder holder = null;
				if (view == null) {
					holder = new PromoViewHolder();
					view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(layoutResourceId, null);
					holder.checkBox = (CheckBox) view.findViewById(R.id.chkbox);
					holder.itemText = (TextView) view.findViewById(R.id.tvItem);
					holder.orderText = (TextView) view
							.findViewById(R.id.tvOrder);
					holder.separatorImage = (ImageView) view
							.findViewById(R.id.imgSep1);
					holder.listLayout = (LinearLayout) view
							.findViewById(R.id.linCustList);

					view.setTag(holder);
				} else {
					holder = (PromoViewHolder) view.getTag();
				}
				if (holder != null) {
					final CustomerPromotion promotion = displayedPromotions
							.get(position);
					holder.itemText.setText(promotion.getPromotionCode());

					holder.orderText.setText(promotion
							.getPromotionDescription());
					if (canAddPromo) {
						// The listener is replaced before setChecked, so a recycled row's old
						// listener never receives this row's state. The new listener just writes
						// the same value back.
						holder.checkBox
								.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(
											CompoundButton buttonView,
											boolean isChecked) {
										if (!isAddingPromo) {
											if (isChecked) {
												promotion
														.setActiveIndicator(1);
											} else {
												promotion
														.setActiveIndicator(0);
											}
											// displayedPromotions is the same list object as the
											// static list being edited, so position is valid for
											// both and both calls store the same element.
											displayedPromotions.set(position,
													promotion);
											addedPromotions
													.set(position, promotion);
										} else {
											promotion.setChecked(isChecked);
											displayedPromotions.set(position,
													promotion);
											availablePromotions.set(position,
													promotion);

										}
									}

								});
						if (!isAddingPromo) {
							if (promotion.getActiveIndicator() == 1) {
								holder.checkBox.setChecked(true);
							} else {
								holder.checkBox.setChecked(false);

							}
						} else {
							holder.checkBox.setChecked(promotion.isChecked());
						}

					} else {
						// Without add rights the row shows no checkbox or separator. canAddPromo
						// is fixed for the life of the screen, so recycled rows are never made
						// visible again.
						holder.checkBox.setVisibility(View.GONE);
						holder.separatorImage.setVisibility(View.GONE);
					}
					// Opens the details screen for the tapped row. The range basis is passed as
					// the fifth argument.
					holder.listLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showPromoDetails(displayedPromotions.get(position)
									.getPromotionPlanNumber(),
									displayedPromotions.get(position)
											.getPromotionQuotaCode(),
									displayedPromotions.get(position)
											.getAllowPromotionQuota(),
									displayedPromotions.get(position)
											.getPromotionTypeCode(),
									displayedPromotions.get(position)
											.getRangeBasis(),
									displayedPromotions.get(position)
									.getAllowCapQuota());
						}
					});
				}
			} catch (Exception ex) {
				FileLogger.logException("getView", ex, this.getClass()
						.getSimpleName());
			}
			return view;
		}
	}

	/**
	 * Caches a row's child views so getView avoids repeated findViewById calls.
	 */
	public class PromoViewHolder {
		public TextView itemText;
		public TextView orderText;
		public ImageView separatorImage;
		public CheckBox checkBox;
		public LinearLayout listLayout;
	}

	/**
	 * In add mode, back returns to the added list without adding the checked candidates. Otherwise
	 * the screen closes as cancelled.
	 */
	public final void handleBackPressed() {
		try {
			if (isAddingPromo) {
				FileLogger.writeLog("setBackView with addPromo", this
						.getClass().getSimpleName(), FileLogger.DEBUG,
						FileLogger.NAV);
				isAddingPromo = false;
				promoListView.setAdapter(new PromoListAdapter(this, R.layout.promo_list_main, addedPromotions));
				footerToolbar.getMenu().findItem(101).setVisible(true);
			} else {
				FileLogger.writeLog("setBackView Finish-Cancelled",
						this.getClass().getSimpleName(), FileLogger.DEBUG,
						FileLogger.NAV);
				setResult(RESULT_CANCELED);
				finish();
			}
		} catch (Exception ex) {
			FileLogger.logException("setBackView", ex, this.getClass()
					.getSimpleName());
		}
	}
	/**
	 * Handles the result codes posted by onDoneClicked. Every message ends with the progress
	 * dialog dismissed.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:		//Free Goods List
				if (mProgressDialog!=null)
					mProgressDialog.dismiss();
				// Cleared before the free-goods screen opens, so a cancelled return lets Done run
				// again.
				doneClicked = false;
				Intent intent = new Intent(CustPromotionList.this, FreeGoodAdjustment.class);
				intent.putExtra("ItemTransactionType", itemTransactionType);
				intent.putExtra("TransactionType", transactionType);
				CommonMethodsV2.launchPendingIntent(CustPromotionList.this, intent, 1);
				break;
			case 2:		//No Free Goods
				if (mProgressDialog!=null)
					mProgressDialog.dismiss();
				FileLogger.writeLog("Finish OK", this.getClass().getSimpleName(), FileLogger.DEBUG, FileLogger.NAV);
				setResult(RESULT_OK);
				finish();
				break;
			// No candidates to add, so the screen returns to the added list and shows the add item
			// again.
			case 3:		//When Promo is Zero
				isAddingPromo = false;
				promoListView.setAdapter(new PromoListAdapter(CustPromotionList.this, R.layout.promo_list_main, addedPromotions));
				footerToolbar.getMenu().findItem(101).setVisible(true);
				break;
			case 4: 	//Add Promo
				addPromoToList();
				break;
			case 5:		//When Promo is Not Selected
				Toast.makeText(CustPromotionList.this, CustPromotionList.this.getString(R.string.LblText_Select_Promo),
						Toast.LENGTH_LONG).show();
				FileLogger.writeLog("Toast - Select a Promotion", this.getClass().getSimpleName(), FileLogger.DEBUG, FileLogger.NAV);
				break;
			}
			if (mProgressDialog!=null)
				mProgressDialog.dismiss();
		}
	};
}
