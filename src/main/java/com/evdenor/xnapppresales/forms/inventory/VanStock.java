/*
 * Shows one tab of van stock, chosen by the TabType extra, inside a VanStock_Main parent that
 * holds the four item lists and controls full-screen mode. The list starts unfiltered. Every edit
 * in the search field runs filterByTab, which either restores the tab's full list or binds a new
 * list of records matching every space-separated keyword. Opening the search bar switches the
 * parent to normal screen, and keyboard Back switches it back to full screen. onToggleStatusbar
 * lifts full screen briefly and restores it after AppConstants.statusBarDelay.
 */
package com.evdenor.xnapppresales.forms.inventory;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.model2.StatsRecord;
import app.ui.StockListAdapter;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.adapter.EditTextBackEventAutoText;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.Locale;

public class VanStock extends Activity {

    /**
     * Closed and cleared when the configuration changes.
     */
    public Menu optionsMenu;
    public ListView stockList;
    /**
     * 0 is all stock, 1 damaged, 2 spoil and 3 gift, per showAllStock; any other value leaves the
     * list without an adapter.
     */
    public int tabType = 0;

    public CharSequence searchText  = "";
    /**
     * When false, toggleSearch empties the search field first; the keyboard Back handler sets it
     * back to true.
     */
    public boolean searchCleared = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.vanstock_tab_layout);
            // initViews must run first, because it sets tabType and stockList, which showAllStock
            // uses.
            initViews();
            setupSearchListeners();
            showAllStock();            
        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Language settings are reapplied, and the options menu is closed and emptied.
        AppUtils.setLanguage(this);
        if(optionsMenu != null){
            optionsMenu.close();
            optionsMenu.clear();
        }
        
    }

    public void onToggleStatusbar( View view ) {
        // show the status bar for a while, then go back to full screen
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN );
        getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
        // A Handler bound to the calling thread reverses both flags once
        // AppConstants.statusBarDelay has passed.
        new Handler().postDelayed( new Runnable() {
            @Override
            public void run() {
                getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
                getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN );

            }
        }, AppConstants.statusBarDelay );
    }

    public final void initViews() {
        try {
            tabType = getIntent().getIntExtra("TabType", 0);

            stockList = (ListView) findViewById(R.id.listVanstock);
            // The tab starts in full-screen mode.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, this.getClass().getSimpleName());
        }
    }

    public void handleBack() {
        try {
            LinearLayout llsearch = (LinearLayout) findViewById(R.id.linSearch);
            // Back first closes an open search bar and restores the parent's full screen, and only
            // a second Back finishes the tab. Errors, including a parent that is not a
            // VanStock_Main, are ignored.
            if (llsearch.getVisibility() == View.VISIBLE) {
                llsearch.setVisibility(View.GONE);
                ((VanStock_Main) getParent()).setFullScreen();
            } else {
                finish();
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    public final void showAllStock() {
        try {
            // Each tab shows its own unfiltered list. Clearing the search on a tab restores that
            // list on screen.
            if (tabType == 0) {
                // all stock
                stockList.setAdapter(new StockListAdapter(this, VanStock_Main.stockItems, true, false));
            } else if (tabType == 1) {
                // damaged
                stockList.setAdapter(new StockListAdapter(this, VanStock_Main.damageItems, true, false));
            } else if (tabType == 2) {
                // spoil
                stockList.setAdapter(new StockListAdapter(this, VanStock_Main.spoilItems, true, false));
            } else if (tabType == 3) {
                // gift
                stockList.setAdapter(new StockListAdapter(this, VanStock_Main.giftItems, true, false));
            }
        } catch (Exception ex) {
            FileLogger.logException("setAdapter", ex, this.getClass().getSimpleName());
        }
    }

    public void toggleSearch() {
        try {
            FileLogger.writeLog("btnCollapseExpandSearch", this.getClass().getSimpleName(),
                    4, "NAV");
            EditTextBackEventAutoText vsearchTxt = (EditTextBackEventAutoText) findViewById(R.id.etSearchTextAuto);
            LinearLayout llsearch = (LinearLayout) findViewById(R.id.linSearch);

            if (!searchCleared) {
                vsearchTxt.setText("");
                searchText = "";
            }

            // Opening shows the bar above the list, focuses the field with history suggestions and
            // asks for the keyboard. Setting the text to empty fires the TextWatcher, which
            // restores the full tab list and saves an empty entry to history.
            if (llsearch.getVisibility() == View.GONE) {
                ((VanStock_Main) getParent()).setNormalScreen();
                llsearch.setVisibility(View.VISIBLE);
                llsearch.bringToFront();

                vsearchTxt.requestFocus();
                vsearchTxt.setAdapter(AppUtils.createHistoryAdapter(this));
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(vsearchTxt, InputMethodManager.SHOW_IMPLICIT);
                vsearchTxt.setText("");
                searchText = "";
            } else {
                if (!searchCleared) {
                    vsearchTxt.setText("");
                    searchText = "";
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("btnCollapseExpandSearch", ex, this.getClass().getSimpleName());
        }
    }

    public final void setupSearchListeners() {

        try{
            final EditTextBackEventAutoText vsearchTxt = (EditTextBackEventAutoText) findViewById(R.id.etSearchTextAuto);

            // Keyboard Back hides the bar, returns the parent to full screen and empties the
            // field, and through the TextWatcher that shows the full list again.
            vsearchTxt.setOnEditTextImeBackListener(new EditTextBackEventAutoText.AutoTextImeBackListener() {

                @Override
                public void onImeBack(AutoCompleteTextView ctrl, String text) {
                    ((LinearLayout) findViewById(R.id.linSearch)).setVisibility(View.GONE);
                    ((VanStock_Main) getParent()).setFullScreen();
                    ((EditTextBackEventAutoText) findViewById(R.id.etSearchTextAuto)).setText("");
                    searchText = "";
                    searchCleared = true;
                }
            });

            vsearchTxt.setHint(getString(R.string.LblText_Item_Description));

            vsearchTxt.addTextChangedListener(new TextWatcher() {
                // Runs after every edit, including ones made in code by setText.
                public void afterTextChanged(Editable newText) {
                    searchText = newText.toString();
                    filterByTab();
                    AppUtils.saveHistory(VanStock.this,newText.toString());
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            });

        }catch(Exception err){
            FileLogger.logException("setSearchTextListener", err, this.getClass().getSimpleName());
        }
    }

    public final void filterByTab() {

        try {
            // Empty text shows the tab's full list, and any other text filters that tab's list. A
            // tabType outside 0 to 3 leaves the list as it is.
            if (searchText.equals("")) {
                showAllStock();
            } else {

                if (tabType == 0) {
                    filterList(VanStock_Main.stockItems);
                } else if (tabType == 1) {
                    filterList(VanStock_Main.damageItems);
                } else if (tabType == 2) {
                    filterList(VanStock_Main.spoilItems);
                } else if (tabType == 3) {
                    filterList(VanStock_Main.giftItems);
                }

            }
        } catch (Exception ex) {
            FileLogger.logException("filteredData", ex, this.getClass().getSimpleName());
        }

    }

    public final void filterList(ArrayList<StatsRecord> items) {
        // A null list leaves the current adapter in place.
        if (items != null) {
            try {
                ArrayList<StatsRecord> filterdData = new ArrayList<StatsRecord>();
                for (StatsRecord entry : items) {
                    if (matchesFilter(entry)){
                        filterdData.add(entry);
                    }
                }
                stockList.setAdapter(new StockListAdapter(this, filterdData, true, false));
            } catch (Exception ex) {
                FileLogger.logException("filteredData2", ex, this.getClass().getSimpleName());
            }
        }

    }

    public final boolean matchesFilter(StatsRecord entry){
        // Search view filter
        // true only once at least one keyword was checked and every keyword matched
        boolean matched = false;
        try {
            String[] keywords;
            // Splits on single spaces, so 'COLA 1L' gives two keywords that must both appear, each
            // in the label, NameB or NameC. A query made only of spaces splits into no keywords,
            // so matched stays false and nothing is shown.
            if(String.valueOf(searchText).contains(" ")){
                keywords = String.valueOf(searchText).split(" ");
            }else{
                keywords = new String[]{String.valueOf(searchText)};
            }
            for (String keyword : keywords) {
                // Comparison is case-insensitive under the default locale. When NameC is null,
                // only the label and NameB count.
                String description = entry.getNameC();
                if(
                        !entry.getLabel().toUpperCase(Locale.getDefault()).contains(keyword.toUpperCase(Locale.getDefault()))
                                && !entry.getNameB().toUpperCase(Locale.getDefault()).contains(keyword.toUpperCase(Locale.getDefault()))
                                && !(description != null && description.toUpperCase(Locale.getDefault()).contains(keyword.toUpperCase(Locale.getDefault())))
                        ) {
                    return false;
                }
                matched = true;
            }
        }catch(Exception err){
            // On an exception, the keywords checked so far decide: the result is true only if at
            // least one of them matched before the failure.
            FileLogger.logException("wildCardFilter", err, this.getClass().getSimpleName());
            return matched;
        }
        return matched;
    }

}
