/*
 * Shows a searchable, filterable list of promotions read from the local database, each row with
 * its description, qualification, code and, when any quota applies, the remaining quota. On
 * creation the promotion cursor is opened with the segment and customer-promotion extras from the
 * launching intent. Each row is copied into a StockQueryHelper, quota-checked, and kept in the
 * shared static allPromotions list. Search text and the result of the filter screen then narrow
 * that list, either directly or through filteredList, and every change rebuilds the adapter
 * through showList. Tapping a row opens the details screen with that row's plan number, quota code
 * and flags.
 */
package com.evdenor.xnapppresales.forms;

import app.data.StockQueryHelper;
import app.data.LocationConfig;
import app.data.DbCommon;
import app.data.PromotionQueries2;
import app.data.PromotionQuery2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.orderrequest.FilterOrderRequestStatus;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

/**
 * Activity state is held in public fields. allPromotions and filteredList are static, so every
 * instance shares them and they outlive a single screen until loadPromotions clears allPromotions
 * again.
 */
public class PromotionInfo extends XnappBaseActivity {
   
    //region constants
   
    private static final String PROMOTION_INFO = "PromotionInfo";
   
    //endregion
   
    //region variables
   
    public static ArrayList<StockQueryHelper> allPromotions = new ArrayList<>();
    /**
     * Holds the result of the last non-zero filter. applyFilter replaces it with a new list on
     * every call, so it stays empty after the All filter and is null until the first filter is
     * applied.
     */
    public static ArrayList<StockQueryHelper> filteredList;
    /**
     * Compared with the empty string to decide whether a search is active; matchesSearch splits it
     * on single spaces.
     */
    public CharSequence searchText = "";
    public PromotionQueries2 promotionDb;
    public StockQueryHelper currentPromotion;
    /**
     * Opened in initViews and closed by loadPromotions once all rows are read.
     */
    public Cursor promotionCursor;
    /**
     * Count of rows currently shown, written into itemCountView by whichever method last rebuilt
     * the list.
     */
    public int itemCount = 0;
   
    //endregion
   
    //region controls
   
    public ListView promotionListView;
    public TextView itemCountView;
    /**
     * Header views for the remaining-quota column; initViews hides them and the adapter makes them
     * visible when any promotion carries a quota.
     */
    public TextView remQuotaTitle;
    public ImageView remQuotaImage;
    public TextView schemeCodeTitle;
    public TextView qualificationTitle;
   
    //endregion
   
    //region Filter
    public int filterType = 0;
    /**
     * The four filter choices with ids 0 to 3, built by loadFilterCategories and handed to the
     * filter screen.
     */
    public ArrayList<DbCategoryBase> filterCategories;
    public TextView filterTextView;
   
    //endregion
   
    @Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       // When this check returns true, the instance finishes before any layout or data load
       // happens.
       if (AppUtils.checkAndMarkActivityLoaded(this)) {
           finish();
           return;
       }
       setContentView(R.layout.promotion_info);
       setupToolbars(true, false, true, true, true, new int[]{}, new int[]{102}, getString(R.string.TitleText_PromotionInfo));
       // initViews must run before loadFilterCategories, because it creates the filterCategories
       // list that loadFilterCategories clears and fills.
       initViews();
       loadFilterCategories();
   }
   
    @Override
   public void onDestroy() {
       // Paired with the loaded check in onCreate.
       AppUtils.clearActivityLoaded(this, "PromotionInfo - onDestroy");
       super.onDestroy();
   }
   
   
   
    @Override
   public void onSearchQueryChanged(String query) {
       this.searchText = query;
       // Filter 0 means All, so the search runs over every loaded promotion. Any other value
       // searches filteredList, which applyFilter built for that category.
       if (filterType == 0) {
           applySearchFilter(allPromotions);
       } else {
           applySearchFilter(filteredList);
       }
       AppUtils.saveHistory(this, query);
   }
   
    @Override
   public void onSwipeRight() {
       finish();
   }
   
    public void onBtnFilter(View view) {
       // Passes -1 as the selected-filter extra.
       openFilterScreen(-1);
   }
   
   
    /**
     * Launches the details screen with request code 10, carrying the row's plan number, quota
     * code, quota flags and the current filter. The customer id is fixed at 0, and CallingClass
     * identifies this screen. A failure is logged and the click then has no effect.
     */
    public void openPromoDetails(final int Promotionplannumber,final String PromotionQuotaCode , final int allowPromotionQuota, final int PromoTypeCode, final int PromoQualification, final int AllowCapQuota ){
       try {
           Intent myIntent = new Intent(this, PromotionDetailsMainV1.class);
       
           myIntent.putExtra("PromoPlanNumber", Promotionplannumber);
       
           myIntent.putExtra("QuotaCode", PromotionQuotaCode);
       
           myIntent.putExtra("AllowQuota", allowPromotionQuota);

		   myIntent.putExtra("PromoTypeCode", PromoTypeCode);
   
           myIntent.putExtra("PromoQualification", PromoQualification);
       
           myIntent.putExtra("CallingClass", PROMOTION_INFO);
       
           myIntent.putExtra("CustomerID",0 );
       
           myIntent.putExtra("FilterID", filterType);

		   myIntent.putExtra("AllowCapQuota",AllowCapQuota);
		   CommonMethodsV2.launchPendingIntent(this, myIntent, 10);
       } catch (Exception e) {
           FileLogger.logException("btnPromoDetails", e, getClass().getSimpleName());
       
       }
   }

    public void openFilterScreen(int visibility) {
       try {

           ArrayList<String> disabledCategories = new ArrayList<>();
           // The first category, the All entry built by loadFilterCategories, goes into the
           // selected-id list. This needs loadFilterCategories to have run; otherwise get(0)
           // throws and the exception is logged.
           disabledCategories.add(filterCategories.get(0).getValue());
           Intent intent = new Intent(this, FilterOrderRequestStatus.class);
           Bundle bundle = new Bundle();
           // The category list goes into a nested Bundle under the data key suffixed with 1, and
           // that bundle becomes the filter-category extra.
           bundle.putParcelableArrayList(FilterOrderRequestStatus.dataExtra + "1", filterCategories);

           intent.putExtra(FilterOrderRequestStatus.filterCategoryExtra, bundle);
           intent.putExtra(FilterOrderRequestStatus.filterTypeExtra, LocationConfig.getFilterOption());
           intent.putExtra(FilterOrderRequestStatus.screenTypeExtra, 1);
           intent.putExtra(FilterOrderRequestStatus.callingScreenExtra, "PROMOTIONINFO");
           intent.putExtra(FilterOrderRequestStatus.selectedFilterExtra, visibility);
           intent.putStringArrayListExtra(FilterOrderRequestStatus.selectedIdExtra, disabledCategories);

           // Request code 10 is the one onActivityResult checks for the chosen filter id.
           CommonMethodsV2.launchPendingIntent(this, intent, 10);
       } catch (Exception e) {
           FileLogger.logException("btnCollapseExpandInfo", e, getClass().getSimpleName());

       }
   }
   
    /**
     * Keeps the rows whose ConditionType, stored in Address3, matches the label of the chosen
     * category, ignoring case; id 0 shows data unchanged. For example, with id 2 only rows whose
     * condition type equals the DT label text remain. Exceptions are logged and leave the current
     * list on screen.
     */
    public void applyFilter(ArrayList<StockQueryHelper> data, int selectedFilterID) {
       try {
           // A fresh list on each call, so no rows from an earlier filter carry over.
           filteredList = new ArrayList<>();
           if (data != null) {
               if (selectedFilterID == 0) {
                   showList(data);
                   itemCount = data.size();
               } else if (selectedFilterID == 1) {
                   filteredList.clear();
                   for (int i = 0; i < data.size(); i++) {
                       StockQueryHelper customerSaleRecord = data.get(i);
                       // The labels are the same strings used as category names in
                       // loadFilterCategories, so the match is against that display text.
                       if (customerSaleRecord.getAddress3() != null && customerSaleRecord.getAddress3().toUpperCase().equalsIgnoreCase(getString(R.string.Filter_LblText_LP))) {
                           filteredList.add(customerSaleRecord);
                       }
                   }
                   itemCount = filteredList.size();
                   showList(filteredList);
               } else if (selectedFilterID == 2) {
                   filteredList.clear();
                   for (int i = 0; i < data.size(); i++) {
                       StockQueryHelper customerSaleRecord = data.get(i);
                       if (customerSaleRecord.getAddress3() != null && customerSaleRecord.getAddress3().toUpperCase().equalsIgnoreCase(getString(R.string.Filter_LblText_DT))) {
                           filteredList.add(customerSaleRecord);
                       }
                   }
                   itemCount = filteredList.size();
                   showList(filteredList);
               } else if (selectedFilterID == 3) {
                   filteredList.clear();
                   for (int i = 0; i < data.size(); i++) {
                       StockQueryHelper customerSaleRecord = data.get(i);
                       if (customerSaleRecord.getAddress3() != null && customerSaleRecord.getAddress3().toUpperCase().equalsIgnoreCase(getString(R.string.Filter_LblText_ONI))) {
                           filteredList.add(customerSaleRecord);
                       }
                   }
                   itemCount = filteredList.size();
                   showList(filteredList);
               }
               // Runs for every id, including 0, after itemCount was updated in the chosen branch.
               itemCountView.setText(String.valueOf(itemCount));
           }
       } catch (Exception e) {
           FileLogger.logException("filteredData",e,getClass().getSimpleName());
       }
   }
   
   
    public void initViews() {
       try {
           // Kept in promotionDb because loadPromotionQuota and loadPromotionQuotaAlt reuse it for
           // every row.
           promotionDb = new PromotionQueries2(this);
           promotionListView = findViewById(R.id.listView_PromotionInfo);
           filterTextView = findViewById(R.id.tvFilter);
           remQuotaTitle = findViewById(R.id.lstTitleRemQuota);
           schemeCodeTitle = findViewById(R.id.lstTitleTextSchemeCode);
           qualificationTitle = findViewById(R.id.lstTitleTextQualification);
           remQuotaImage = findViewById(R.id.imageViewRemQuota);
           // The quota header starts hidden; the adapter shows it only when some promotion has a
           // quota.
           remQuotaTitle.setVisibility(View.GONE);
           remQuotaImage.setVisibility(View.GONE);
           filterCategories = new ArrayList<>();
           // Both extras default to 0 when the launching intent omits them; loadPromotions reads
           // CUSTOMERPROMOTION again for each row.
           promotionCursor=promotionDb.getPromotionList(getIntent().getIntExtra("CUSTOMER_SEGMENT_ID", 0),getIntent().getIntExtra("CUSTOMERPROMOTION", 0));
           // promotionListView must already be found here, since loadPromotions ends with
           // showList. The count view is looked up only afterwards, which is why the count is
           // written just below.
           loadPromotions();
           itemCount = allPromotions.size();
           itemCountView = findViewById(R.id.ItemCount);
           if (itemCountView != null) {
               itemCountView.setText(String.valueOf(itemCount));
           }
       } catch (Exception e) {
           FileLogger.logException("initialize", e, getClass().getSimpleName());
       }
   }
   
    /**
     * Builds the fixed categories All, LP, DT and ONI with codes and ids 0 to 3. These ids are the
     * values that applyFilter and onActivityResult switch on.
     */
    public void loadFilterCategories() {
       try {
           // Cleared first, so calling this again does not duplicate entries.
           filterCategories.clear();
       
           DbCategoryBase filterCategory = new DbCategoryBase();
           filterCategory.setCode("0");
           filterCategory.setId(0);
           filterCategory.setName(getString(R.string.Msg_All));
           filterCategories.add(filterCategory);
       
           filterCategory = new DbCategoryBase();
           filterCategory.setCode("1");
           filterCategory.setId(1);
           filterCategory.setName(getString(R.string.Filter_LblText_LP));
           filterCategories.add(filterCategory);
       
           filterCategory = new DbCategoryBase();
           filterCategory.setCode("2");
           filterCategory.setId(2);
           filterCategory.setName(getString(R.string.Filter_LblText_DT));
           filterCategories.add(filterCategory);
       
           filterCategory = new DbCategoryBase();
           filterCategory.setCode("3");
           filterCategory.setId(3);
           filterCategory.setName(getString(R.string.Filter_LblText_ONI));
           filterCategories.add(filterCategory);
       
       } catch (Exception e) {
           FileLogger.logException("loadAdvanceSpinner", e, getClass().getSimpleName());
       }
   }
   
    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    public class PromoInfoViewHolder {
       public TextView schemeDescView;
       public TextView qualificationView;
       public TextView schemeCodeView;
       public TextView remQuotaView;
       public ImageView remQuotaImageView;
       public LinearLayout rowLayout;
   }
   
    /**
     * Reads every row of promotionCursor into a new StockQueryHelper held in currentPromotion,
     * runs one of two quota loaders on it, and adds it to allPromotions only if the quota checks
     * pass. The loaders write into currentPromotion, so they must run while it is still the row
     * being built. The cursor is then closed and the full list shown. A null cursor leaves
     * allPromotions and the list untouched.
     */
    public void loadPromotions() {
       if (promotionCursor != null) {
           // allPromotions is static, so it is cleared to drop rows from any earlier load.
           allPromotions.clear();
           try {
               if (promotionCursor.moveToFirst()) {
                    do {
                        // Rows reuse StockQueryHelper setters for promotion columns.
                        // PointsAccumulated holds PromotionPlanNumber, SchemeCode the description,
                        // Address3 ConditionType, AssetOwnershipStatus PromotionType,
                        // SpwEnrollStatus PromotionTypeCode, PerfectStoreEnrollEligible
                        // RangeBasis, TaxNumber Qualification, PerfectStoreEnrollStatus
                        // QualificationGroup, SpwEnrollEligible AssignmentGroup and
                        // PointsExpiryDate PromotionCode. Every reader below depends on these
                        // pairs.
                        currentPromotion = new StockQueryHelper();

                        currentPromotion.setPointsAccumulated(promotionCursor.getInt(promotionCursor.getColumnIndex("PromotionPlanNumber")));
                        currentPromotion.setSchemeCode(promotionCursor.getString(promotionCursor.getColumnIndex("PromotionDescription")));
                        currentPromotion.setAddress3(promotionCursor.getString(promotionCursor.getColumnIndex("ConditionType")));
                        currentPromotion.setAssetOwnershipStatus(promotionCursor.getString(promotionCursor.getColumnIndex("PromotionType")));
                        currentPromotion.setSpwEnrollStatus(promotionCursor.getInt(promotionCursor.getColumnIndex("PromotionTypeCode")));
                        currentPromotion.setPerfectStoreEnrollEligible(promotionCursor.getInt(promotionCursor.getColumnIndex("RangeBasis")));
                        currentPromotion.setTaxNumber(promotionCursor.getString(promotionCursor.getColumnIndex("Qualification")));
                        currentPromotion.setPerfectStoreEnrollStatus(promotionCursor.getInt(promotionCursor.getColumnIndex("QualificationGroup")));
                        currentPromotion.setSpwEnrollEligible(promotionCursor.getInt(promotionCursor.getColumnIndex("AssignmentGroup")));
                        currentPromotion.setPointsExpiryDate(promotionCursor.getString(promotionCursor.getColumnIndex("PromotionCode")));
                     // These columns have their own guard. If one read fails, the exception is
                     // printed, the fields after it stay unset, and the row is still processed.
                     try{
                        currentPromotion.setAddress1(promotionCursor.getString(promotionCursor.getColumnIndex("PromotionQuotaCode")));
                        currentPromotion.setScanAllCabinetFlag(promotionCursor.getInt(promotionCursor.getColumnIndex("AllowPromotionQuota")));
                        currentPromotion.setScanWaiveFlag(promotionCursor.getInt(promotionCursor.getColumnIndex("DisplayType")));
                        currentPromotion.setReservedC(promotionCursor.getInt(promotionCursor.getColumnIndex("MinimumSKU")));
                        currentPromotion.setExtraText(promotionCursor.getString(promotionCursor.getColumnIndex("PromotionMechanics")));
                     }catch(Exception e){
                         e.printStackTrace();
                     }
                     // AllowCapQuota is stored in OutletOwnerType and AllowLocationQuota in
                     // BankCreditEnabled. Both reads sit outside the inner guard, so a failure on
                     // either reaches the outer catch and ends the load for all remaining rows.
                     currentPromotion.setOutletOwnerType(promotionCursor.getInt(promotionCursor.getColumnIndex("AllowCapQuota")));
                     currentPromotion.setBankCreditEnabled(promotionCursor.getInt(promotionCursor.getColumnIndex("AllowLocationQuota")));
					 // AllowPromotionQuota values 2 and 3 mark a cap quota. A value of 0 sends the
					 // row through the else branch below, where it is added without any quota
					 // check.
					 boolean allowCapQuota = (currentPromotion.getScanAllCabinetFlag()==2||
							 currentPromotion.getScanAllCabinetFlag()==3)? true: false;
					 // The pending customer quota is compared with -1 in the condition below; it
					 // is fetched for every row, even when the location branch is not taken.
					 double CustQuota = PromotionQuery2.getPendingCustomerQuota(this
							 , currentPromotion.getPointsAccumulated()
							 ,getIntent().getIntExtra("CUSTOMERPROMOTION", 0)
							   ,currentPromotion.getAddress1() );
					 // Quota-bound promotions are listed only when the quota check passes
					 if(currentPromotion.getBankCreditEnabled()==1
						 &&(LocationConfig.getQuotaMode() == 0||
							 (LocationConfig.getQuotaMode() == 1 &&
								 ((!allowCapQuota)||
									 ( allowCapQuota
								 && CustQuota==-1))))) {

						 // Location-quota path: taken when AllowLocationQuota is 1 and either
						 // quota mode is 0, or mode is 1 and the row has no cap quota or its
						 // pending customer quota is -1. Example: AllowLocationQuota 1, mode 1,
						 // AllowPromotionQuota 2 and a pending quota of 5 skip this path, because
						 // a cap quota with a pending value other than -1 falls to the else
						 // branch.
						 loadPromotionQuota(currentPromotion.getPointsAccumulated(), currentPromotion.getAddress1(),currentPromotion.getScanWaiveFlag());

						 // Receives the quota and achieved amounts the loader just stored in
						 // AverageSales and MtdSales, so the loader call must come first.
						 if (DbCommon.validRoutePromotionQuota(this, currentPromotion.getPointsAccumulated()
								 , currentPromotion.getAverageSales()
								 , currentPromotion.getMtdSales(), currentPromotion.getAddress1())) {
							 allPromotions.add(currentPromotion);
						 }
					 }else{
						 // Any non-zero AllowPromotionQuota goes through the remaining-quota
						 // loader and the same route check; a zero value adds the row without
						 // loading any quota.
						 if (currentPromotion.getScanAllCabinetFlag() != 0){

							 loadPromotionQuotaAlt(currentPromotion.getPointsAccumulated(),currentPromotion.getAddress1(),currentPromotion.getScanWaiveFlag());

							 if (DbCommon.validRoutePromotionQuota(this, currentPromotion.getPointsAccumulated()
									 , currentPromotion.getAverageSales()
									 , currentPromotion.getMtdSales(),currentPromotion.getAddress1())) {
								 allPromotions.add(currentPromotion);
							 }
						 }
						 else
							 allPromotions.add(currentPromotion);
					 }
					}while (promotionCursor.moveToNext()) ;
               }
               // Closed only after the loop. The quota loaders open their own cursors, so this one
               // stays on its current row while they run.
               promotionCursor.close();

               // Shows the list even when every row was dropped, which gives an empty list.
               showList(allPromotions);
           } catch (Exception e) {
               FileLogger.logException("loadListView", e, getClass().getSimpleName());
           }
       }
   }
   
    /**
     * Fills the quota (AverageSales) and achieved amount (MtdSales) of currentPromotion from the
     * remaining location quota query. When several rows come back the last one wins; when none
     * come back, or the cursor is null, AverageSales becomes -1, which both the route check and
     * the adapter read. It then stores column 6 of the first product-group row for the promotion's
     * AssignmentGroup in ReservedF. Errors are printed and leave whatever was already set.
     */
    public void loadPromotionQuota(int PromostionPlanNumber , String QuotaCode, int AllowQuota) {
       PromotionQueries2 promotionQueries = promotionDb;
       Cursor promotionCursor = promotionQueries.getRemLocationQuota(PromostionPlanNumber, QuotaCode, AllowQuota);
       try {

           if (promotionCursor != null) {
               if (promotionCursor.moveToFirst()) {
                   do {
                       currentPromotion.setAverageSales(promotionCursor.getDouble(promotionCursor.getColumnIndex("PromotionQuota")));
                       currentPromotion.setMtdSales(promotionCursor.getDouble(promotionCursor.getColumnIndex("PromotionAchieved")));

                   } while (promotionCursor.moveToNext());
               }

               // Checked after the loop, so -1 is written only when no row supplied a quota.
               if (promotionCursor.getCount() == 0) {
                   currentPromotion.setAverageSales(Double.parseDouble("-1"));
               }
               promotionCursor.close();
           } else {
               currentPromotion.setAverageSales(Double.parseDouble("-1"));
           }
           // Looked up by AssignmentGroup, which loadPromotions stored in SpwEnrollEligible.
           Cursor loadCustomer = promotionQueries.getPromoProductGroup(currentPromotion.getSpwEnrollEligible(), false);
           if (loadCustomer != null) {
               if (loadCustomer.moveToFirst()) {
                   currentPromotion.setReservedF(loadCustomer.getString(6));
               }
               loadCustomer.close();
           }

       } catch (Exception ex) {
           ex.printStackTrace();
       }
   }

    /**
     * Same steps as loadPromotionQuota, but reads the promotion's own remaining quota through
     * getRemQuota instead of the location quota. Used for rows with a non-zero AllowPromotionQuota
     * that do not take the location path.
     */
    public void loadPromotionQuotaAlt(int PromostionPlanNumber , String QuotaCode, int AllowQuota) {

       PromotionQueries2 promotionQueries = promotionDb;
       Cursor promotionCursor = promotionQueries.getRemQuota(PromostionPlanNumber,QuotaCode,AllowQuota);

       try {
           if(promotionCursor != null) {
               if (promotionCursor.moveToFirst()) {
                   do {
                       currentPromotion.setAverageSales(promotionCursor.getDouble(promotionCursor.getColumnIndex("PromotionQuota")));
                       currentPromotion.setMtdSales(promotionCursor.getDouble(promotionCursor.getColumnIndex("PromotionAchieved")));

                   } while (promotionCursor.moveToNext());
               }

               // Zero rows mean no quota is known, which is marked with -1.
               if (promotionCursor.getCount() == 0) {
                   currentPromotion.setAverageSales(Double.parseDouble("-1"));
               }
               promotionCursor.close();
           }
           else{
               currentPromotion.setAverageSales(Double.parseDouble("-1"));
           }
           Cursor loadCustomer = promotionQueries.getPromoProductGroup(currentPromotion.getSpwEnrollEligible(), false);
           if (loadCustomer != null) {
               if (loadCustomer.moveToFirst()) {
                   currentPromotion.setReservedF(loadCustomer.getString(6));
               }
               loadCustomer.close();

           }

       } catch (Exception e) {
           e.printStackTrace();
       }
   }
   
    /**
     * Shows data unchanged when the search text is empty; otherwise it shows only the rows
     * matchesSearch accepts. In both cases it writes the shown count to itemCountView. A null
     * list, as filteredList is before any filter, leaves the list and count as they were.
     */
    public void applySearchFilter(ArrayList<StockQueryHelper> data) {
       if (data != null) {
           try {
               if (searchText.equals("")) {
                   showList(data);
                   itemCount = data.size();
                   if (itemCountView != null) {
                       itemCountView.setText(String.valueOf(itemCount));
                   }
               } else {
                   ArrayList<StockQueryHelper> newList = new ArrayList<StockQueryHelper>();
                   try {
                       for (int i = 0; i < data.size(); i++) {
                           StockQueryHelper customerSaleRecord = data.get(i);
                           if (matchesSearch(customerSaleRecord)) {
                               newList.add(customerSaleRecord);
                           }
                       }
                       showList(newList);
                       itemCount = newList.size();
                       if (itemCountView != null) {
                           itemCountView.setText(String.valueOf(itemCount));
                       }
                   } catch (Exception ex) {
                       FileLogger.logException("searchText", ex, getClass().getSimpleName());
                   }
               }
           } catch (Exception e) {
               FileLogger.logException("searchText", e, getClass().getSimpleName());
           }
       }
   }
   
    @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {

       // Request code 10 belongs to the filter screen. A missing response id becomes -1, which is
       // stored in filterType but matches no case, so the list stays as it was.
       if (requestCode == 10) {
           if (resultCode == Activity.RESULT_OK) {
               int FilterID = data.getIntExtra(FilterOrderRequestStatus.responseDataExtra, -1);
               // Stored before filtering, so later searches in onSearchQueryChanged pick the
               // matching source list.
               filterType = FilterID;
               switch (FilterID){
                   case 0:
                       filterTextView.setText(getString(R.string.Msg_All));
                       applyFilter(allPromotions, 0);
                       break;
                   case 1:
                       filterTextView.setText(getString(R.string.Filter_LblText_LP));
                       applyFilter(allPromotions, 1);
                       break;
                   case 2:
                       filterTextView.setText(getString(R.string.Filter_LblText_DT));
                       applyFilter(allPromotions, 2);
                       break;
                   case 3:
                       filterTextView.setText(getString(R.string.Filter_LblText_ONI));
                       applyFilter(allPromotions, 3);
                       break;
               }
           }
       }
   }
   
    /**
     * A new adapter is built for every change instead of updating the old one; the adapter holds
     * the passed list, not a copy.
     */
    public void showList(ArrayList<StockQueryHelper> data) {
       PromoInfoListAdapter promotionListAdapter = new PromoInfoListAdapter(this, data);
       promotionListView.setAdapter(promotionListAdapter);
   }
   
   
    /**
     * Collapses an expanded search and clears searchText, then finishes and writes the search
     * history to file. The save still runs after finish, because finish does not leave the method.
     */
    public void resetSearchAndExit() {
       try {
           Toolbar toolbar = findViewById(R.id.toolbar_header);
           if (toolbar != null && toolbar.hasExpandedActionView()) {
               toolbar.collapseActionView();
               searchText = "";
           }
           finish();
           AppUtils.saveHistoryToFile(this);
       } catch (Exception e) {
           FileLogger.logException("setBackView", e, getClass().getSimpleName());
       }
   }
   
    @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
       // Only the first event of a back press is handled, so holding the key does not repeat the
       // exit. Other keys return false without calling the base class.
       if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
           resetSearchAndExit();
                    return true;
                }
       return false;
   }
   
   
    // Every word must appear in the description or the promotion code
    public boolean matchesSearch(StockQueryHelper customerSaleRecord) {
       // Example: the search "cola 12" gives the words cola and 12. A row whose description holds
       // COLA and whose code holds 12 passes; one with only cola fails at the second word.
       // Consecutive spaces produce empty words, which contains accepts for any text.
       boolean status = false;
       try {
           String[] wildCards;
           if (String.valueOf(searchText).contains(" ")) {
               wildCards = String.valueOf(searchText).split(" ");
           } else {
               wildCards = new String[1];
               wildCards[0] = String.valueOf(searchText);
           }
           for (String wildCard : wildCards) {
               // A null description or code throws here. The catch logs it and returns whatever
               // status the earlier words left.
               if (customerSaleRecord.getSchemeCode().toUpperCase().contains(wildCard.toUpperCase()) || customerSaleRecord.getPointsExpiryDate().toUpperCase().contains(wildCard.toUpperCase())) {
                   status = true;
               } else {
                   status = false;
                   break;
               }
           }
           return status;
       } catch (Exception e) {
           FileLogger.logException("wildCardFilter", e, getClass().getSimpleName());
       }
       return status;
   }
   /**
    * Binds a list of promotions to rows, and while binding shows the activity's remaining-quota
    * header when any promotion carries a quota. getItem and getItemId return placeholders, so rows
    * are read from promotions by position.
    */
   public class PromoInfoListAdapter extends BaseAdapter {
   
       public ArrayList<StockQueryHelper> promotions = new ArrayList<>();
   
   
   
       public PromoInfoListAdapter(Context context, ArrayList<StockQueryHelper> allPromotions) {
           try {
               promotions = allPromotions;
           } catch (Exception e) {
               FileLogger.logException("PromoInfoListViewAdapter", e, PromoInfoListAdapter.class.getSimpleName());
           }
       }
   
       @Override
       public int getCount() {
           return promotions.size();
       }
   
       @Override
       public Object getItem(int i) {
           // Returns null for every position; the click handlers below read promotions directly
           // instead.
           return null;
       }
   
       @Override
       public long getItemId(int i) {
           return 0;
       }
   
       @Override
       public View getView(final int position, View view, ViewGroup viewGroup) {
           try {
               PromoInfoViewHolder promoInfoViewHolder;
               if (view == null) {
                   promoInfoViewHolder = new PromoInfoViewHolder();
                   LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                   // Inflated without a parent, so layout parameters on the row's root element are
                   // not applied.
                   view = inflater.inflate(R.layout.promotion_info_main, null);
                   promoInfoViewHolder.schemeDescView = view.findViewById(R.id.tvSchemeDesc);
                   promoInfoViewHolder.qualificationView =  view.findViewById(R.id.tvQualification);
                   promoInfoViewHolder.schemeCodeView =  view.findViewById(R.id.tvSchemeCode);
                   promoInfoViewHolder.remQuotaView =  view.findViewById(R.id.tvRemQuota);
                   promoInfoViewHolder.remQuotaImageView =  view.findViewById(R.id.imageViewRemQuotaMain);
                   promoInfoViewHolder.rowLayout =  view.findViewById(R.id.lstRowPromotionMain);
                   view.setTag(promoInfoViewHolder);
               } else {
                   promoInfoViewHolder = (PromoInfoViewHolder) view.getTag();
               }
               if (promoInfoViewHolder != null) {
                   boolean showRemQuota = false;
                   // Remaining quota is quota minus achieved, clamped at 0 only when a real quota
                   // exists. Example: quota 100 and achieved 120 give -20, shown as 0; quota -1
                   // with achieved 0 gives -1, shown as blank.
                   double totalqua= promotions.get(position).getAverageSales();
                   double achievedqua=promotions.get(position).getMtdSales();
                   double remunch = totalqua-achievedqua;
                   if (totalqua > 0&&remunch<0) {
                       remunch = 0;
                   }

                   // Scans the whole list on every row bind. The column appears if any promotion
                   // has a positive quota or the -1 no-quota mark.
                   for (int i = 0; i < promotions.size(); i++) {
                       if (promotions.get(i).getAverageSales() > 0 || promotions.get(i).getAverageSales() == -1) {
                           showRemQuota = true;
                           break;
                       }
                   }

                   promoInfoViewHolder.schemeDescView.setText(String.valueOf(promotions.get(position).getSchemeCode()));
                   promoInfoViewHolder.qualificationView.setText(String.valueOf(promotions.get(position).getTaxNumber()));
                   // Header and row widths switch to weights 4, 4 and 3, so the three text columns
                   // share the row. The header views belong to the activity, and nothing in the
                   // adapter hides them again.
                   if (showRemQuota) {
                       remQuotaTitle.setVisibility(View.VISIBLE);
                       schemeCodeTitle.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 4f));
                       qualificationTitle.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 4f));
                       remQuotaTitle.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3f));
                       promoInfoViewHolder.remQuotaView.setVisibility(View.VISIBLE);
                       promoInfoViewHolder.schemeCodeView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 4f));
                       promoInfoViewHolder.qualificationView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 4f));
                       promoInfoViewHolder.remQuotaView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3f));
                       promoInfoViewHolder.remQuotaImageView.setVisibility(View.VISIBLE);
                       remQuotaImage.setVisibility(View.VISIBLE);
                       promoInfoViewHolder.remQuotaView.setText(remunch==-1?"":AppUtils.formatDouble(remunch));
                   }
                   // The scheme code column shows the quota code when one exists, and the
                   // promotion code otherwise.
                   if (promotions.get(position).getAddress1() != null && promotions.get(position).getAddress1().length() > 0) {
                       promoInfoViewHolder.schemeCodeView.setText(String.valueOf(promotions.get(position).getAddress1()));
                   } else {
                       promoInfoViewHolder.schemeCodeView.setText(String.valueOf(promotions.get(position).getPointsExpiryDate()));
                   }
                   // The RangeBasis value, kept in PerfectStoreEnrollEligible, is passed as
                   // PromoQualification, and AllowCapQuota, kept in OutletOwnerType, goes last.
                   // The listeners are set on each bind, so a recycled row gets ones for its new
                   // position.
                   promoInfoViewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           openPromoDetails(promotions.get(position).getPointsAccumulated()
                           ,promotions.get(position).getAddress1()
                           ,promotions.get(position).getScanAllCabinetFlag()
                                   ,promotions.get(position).getSpwEnrollStatus()
                                   ,promotions.get(position).getPerfectStoreEnrollEligible()
                                   ,promotions.get(position).getOutletOwnerType());

                       }
                   });
                   // Long press opens the same details screen as a click, with the same arguments.
                   promoInfoViewHolder.rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
                       @Override
                       public boolean onLongClick(View v) {
                           openPromoDetails(promotions.get(position).getPointsAccumulated()
                                   ,promotions.get(position).getAddress1()
                                   ,promotions.get(position).getScanAllCabinetFlag()
                                   ,promotions.get(position).getSpwEnrollStatus()
                                   ,promotions.get(position).getPerfectStoreEnrollEligible()
                                   ,promotions.get(position).getOutletOwnerType());
                           // Returning true consumes the long press, so no click follows it.
                           return true;
                       }
                   });
               }
           } catch (Exception e) {
               FileLogger.logException("getView", e, PromoInfoListAdapter.class.getSimpleName());
           }
           // Exceptions above are only logged; the view is returned however far its binding got.
           return view;
       }
   
   
   
   }


}
