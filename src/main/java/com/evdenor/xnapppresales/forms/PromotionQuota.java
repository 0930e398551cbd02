/*
 * Shows the quota figures of one promotion chosen elsewhere, in a full-screen list. The promotion
 * comes from static state on PromotionDetailsMain: callingClass picks which list to read, and
 * position picks the entry. Each onResume resets the shared rows list, reads the promotion's
 * product group, then fills rows from the quota query and binds them to the list view. A guard in
 * onCreate ends a duplicate instance at once, and onDestroy releases that mark, so the two calls
 * must stay paired.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.PromotionQueries2;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import app.ui.ListViewAdapter;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

/**
 * Activity whose list content is rebuilt on every resume rather than once in onCreate.
 */
public class PromotionQuota extends XnappBaseActivity {




    /**
     * Backing data for the quota list adapter; each map is keyed by the quota column names. It is
     * replaced in initFullscreen, so it must be created before loadQuotaList appends to it.
     */
    public ArrayList<HashMap<String,String>> rows;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A true result means this activity is already marked as loaded, so this copy closes
        // before any layout is set.
        if(AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }

        setContentView(R.layout.promotion_quota);
        setupToolbars(false, false,true, false, false,new int[0],new int[0], getString(R.string.TitleText_PromotionQuota));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Language is applied before the lists are built, so language-dependent item name columns
        // and labels match the current setting.
        try {

            AppUtils.setLanguage(this);
            initFullscreen();
            // Order matters here: initFullscreen recreates rows, so a second resume starts from an
            // empty list and does not append duplicates.
            loadItems();
            loadQuotaList();
        } catch (Exception e) {
            FileLogger.logException("onResume",e, this.getClass().getSimpleName());
        }
    }

    public final void initFullscreen() {
        // Resetting rows here is what keeps loadQuotaList from stacking a second copy of the quota
        // lines on each resume.
        rows = new ArrayList<HashMap<String,String>>();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

    }

    /**
     * Reads the product group of the selected promotion into code, item name and quantity maps;
     * the maps go into a list local to this method.
     */
    public final void loadItems() {
        try {
            // This local list hides the rows field, so nothing built here is added to the quota
            // list.
            ArrayList<HashMap<String,String>> rows = new ArrayList<HashMap<String,String>>();
            String[] colNames = { "code","items","qty" };

            HashMap<String,String> row;

            Cursor cursor = null;

            PromotionQueries2 queries = new PromotionQueries2(this);

            // Promotions opened from the customer promotion list or the summary live in
            // customerPromotions; every other caller uses promotionItems, indexed by the same
            // position.
            if(PromotionDetailsMain.callingClass.equals("CustPromoList") || PromotionDetailsMain.callingClass.equals("PromotionSummary")) {
                cursor = queries.getPromoProductGroup(PromotionDetailsMain.customerPromotions.get(PromotionDetailsMain.position).getPromotionId(), false);

            } else {
                cursor = queries.getPromoProductGroup(PromotionDetailsMain.promotionItems.get(PromotionDetailsMain.position).getPromotionId(), false);
            }

            String fieldItemName = "ItemDescriptionA";
            String fieldItemNameLang = "ItemDescription";

            // With no language set, or English, the ItemDescription column is read first and
            // ItemDescriptionA is the fallback; any other language swaps the two.
            if(AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(this.getString(R.string.LblText_English))) {
                fieldItemNameLang = "ItemDescriptionA";
                fieldItemName = "ItemDescription";
            }

            if(cursor != null){
                if (cursor.moveToFirst()) {
                    do {
                        row = new HashMap<>();

                        String sItemName = cursor.getString(cursor.getColumnIndex(fieldItemName));
                        if(sItemName == null || sItemName.length() == 0) {
                            sItemName = cursor.getString(cursor.getColumnIndex(fieldItemNameLang));
                        }

                        // Code and quantity are read by fixed column positions 2 and 6, so they
                        // depend on the column order of the product group query.
                        String sCode = cursor.getString(2);
                        String sQty = cursor.getString(6);

                        row.put(colNames[0], sCode);
                        row.put(colNames[1], sItemName);
                        row.put(colNames[2], sQty);
                        rows.add(row);

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            FileLogger.logException("loadPromotionAssignmentData",e, this.getClass().getSimpleName());
        }
    }



    /**
     * Queries the quota lines for the selected promotion and binds them, with a computed remaining
     * figure, to the quota list view.
     */
    public final void loadQuotaList(){
        Cursor cursor = null;
        ListView listView = (ListView) findViewById(R.id.listView_promotionQuota);

        try {

            String[] colNames = {"Type","PromotionQuota","PromotionAchieved","Remain"};
            HashMap<String, String> row;
            PromotionQueries2 queries = new PromotionQueries2(this);

            // The customer id passed depends on the caller: the current session customer for the
            // promotion list, summary and OrderTaking, and 0 for any other caller.
            if(PromotionDetailsMain.callingClass.equals("CustPromoList") || PromotionDetailsMain.callingClass.equals("PromotionSummary")) {
                // Customer promotions keep the code as a string and the level id as a value that
                // is parsed here, so a non-numeric level id throws and is logged below.
                cursor = queries.getPromoQuota(AppUtils.convertStringToInteger(PromotionDetailsMain.customerPromotions.get(PromotionDetailsMain.position).getPromotionCode()), PromotionDetailsMain.customerPromotions.get(PromotionDetailsMain.position).getPromotionLevel(), CustomerSession.getCustomerId(), Integer.valueOf(PromotionDetailsMain.customerPromotions.get(PromotionDetailsMain.position).getLevelId()), PromotionDetailsMain.customerPromotions.get(PromotionDetailsMain.position).getQuotaType());
            } else if(PromotionDetailsMain.callingClass.equals("OrderTaking")) {
                cursor = queries.getPromoQuota(PromotionDetailsMain.promotionItems.get(PromotionDetailsMain.position).getPlanNumber(), PromotionDetailsMain.promotionItems.get(PromotionDetailsMain.position).getPromotionLevel(), CustomerSession.getCustomerId(), PromotionDetailsMain.promotionItems.get(PromotionDetailsMain.position).getLevelId(),PromotionDetailsMain.promotionItems.get(PromotionDetailsMain.position).getQuotaType());
            } else {
                cursor = queries.getPromoQuota(PromotionDetailsMain.promotionItems.get(PromotionDetailsMain.position).getPlanNumber(), PromotionDetailsMain.promotionItems.get(PromotionDetailsMain.position).getPromotionLevel(), 0, PromotionDetailsMain.promotionItems.get(PromotionDetailsMain.position).getLevelId(),PromotionDetailsMain.promotionItems.get(PromotionDetailsMain.position).getQuotaType());
            }



            if(cursor != null){
                if (cursor.moveToFirst()) {
                    do {
                        row = new HashMap<>();
                        String sType = cursor.getString(cursor.getColumnIndex("Type"));
                        double dPromotionQuota = cursor.getDouble(cursor.getColumnIndex("PromotionQuota"));
                        double dPromotionAchieved = cursor.getDouble(cursor.getColumnIndex("PromotionAchieved"));

                        row.put(colNames[0], sType);
                        row.put(colNames[1], AppUtils.formatDouble(dPromotionQuota));
                        row.put(colNames[2], AppUtils.formatDouble(dPromotionAchieved));
                        // Remaining is quota minus achieved, e.g. quota 10 and achieved 3 give 7;
                        // it goes negative when achievement exceeds the quota.
                        row.put(colNames[3], AppUtils.formatDouble((dPromotionQuota - dPromotionAchieved)));
                        rows.add(row);

                    } while (cursor.moveToNext());
                }
                cursor.close();

                // Five weights are given for four columns; the adapter receives the column count
                // separately.
                float weights[] = {8f, 2f, 2f, 2f, 2f};
                int columns = 4;
                ListViewAdapter adapter = new ListViewAdapter(this, R.layout.common_listview,
                        colNames, rows,weights ,columns, -1);

                // The adapter is attached only when the query returned a cursor, so a null cursor
                // leaves the list as it was.
                listView.setAdapter(adapter);
            }
        } catch (Exception e) {
            FileLogger.logException("loadPromotionQuotaData",e, this.getClass().getSimpleName());
        }
    }


    /**
     * Reapplies full-screen mode after AppConstants.statusBarDelay, so a status bar revealed by
     * the user hides again.
     */
    public void onToggleStatusbar(View view) {
        try {
            Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer thread is not the UI thread, so the window flag change is posted
                    // back with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        }
                    });
                }
            }, AppConstants.statusBarDelay);
        } catch (Exception e) {
            FileLogger.logException("onToggleStatusbar", e, this.getClass().getSimpleName());
        }
    }


    @Override
    public void onDestroy() {
        // Releases the loaded mark set in onCreate so the activity can be opened again later.
        AppUtils.clearActivityLoaded(this,"PromotionQuota - onDestroy");
        super.onDestroy();
    }
}
