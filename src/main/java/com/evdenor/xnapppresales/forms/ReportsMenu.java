/*
 * Presents a four-entry reports menu and opens the matching report screen for the tapped entry.
 * onCreate sets the app and logger context, builds menuItems in loadMenuItems and then binds them
 * in setupMenuList. The click handler's switch relies on positions matching the order in which
 * items are added, so adding or reordering entries needs both methods changed together.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.menu.MenuItem3;

import app.ui.MenuListAdapter;
import app.ui.ThrottledItemClickListener;

import app.util.AppConstants;
import app.util.CommonMethodsV2;
import app.util.AppUtils;
import app.util.FileLogger;

public class ReportsMenu extends XnappBaseActivity {
    
    /**
     * Filled by loadMenuItems; list positions map to its indexes.
     */
    public ArrayList<MenuItem3> menuItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try
        {
   
            // When this check returns true the activity finishes before any layout is set.
            if(AppUtils.checkAndMarkActivityLoaded(this))
            {
                this.finish();
                return;
            }
            
            setContentView(R.layout.reports_menu);
            
            // Toolbar set up with an empty title string.
            setupToolbars(false,false,true,false,false,null,null,"" );
            
            // initialize runs before the other steps so the logger has its context when they log.
            initialize();
            loadMenuItems();
            setupMenuList();
            FileLogger.writeLog("ReportsMenu onCreate", this.getClass().getSimpleName(), Log.VERBOSE, "NAV");
            
            
        }
        catch (Exception ex) 
        {
            // Any setup failure is logged and the activity stays open in whatever state it
            // reached.
            FileLogger.logException("ReportsMenu onCreate ", ex, AppConstants.logTag);
        }
        
    }
    
    public final void initialize() 
    {
        try 
        {
            AppUtils.setAppContext(this);
            FileLogger.setContext(this);
            
            
        } 
        catch (Exception ex) 
        {
            FileLogger.logException("initialize", ex, AppConstants.logTag);
        }

    }
    
    public final void loadMenuItems() 
    {
        try 
        { 

            menuItems = new ArrayList<MenuItem3>();
    
            
            // Index 0 opens the main reports screen, ReportsMainV1.
            MenuItem3 menuItem = new MenuItem3();
            menuItem.iconResId = R.drawable.menu_icon_review;
            menuItem.title = getString(R.string.MenuBtnText_ReportMenu);
            menuItems.add(menuItem);
            
            // Index 1 opens the daily report.
            menuItem = new MenuItem3();
            menuItem.iconResId = R.drawable.menu_icon_inventory;
            menuItem.title = getString(R.string.MenuBtnText_DailyReport);
            menuItems.add(menuItem);
            
            // Index 2 opens the outlet balance report.
            menuItem = new MenuItem3();
            menuItem.iconResId = R.drawable.menu_icon_round;
            menuItem.title = getString(R.string.MenuBtnText_OutletBalance);
            menuItems.add(menuItem);
            
            // Index 3 opens the sales achievement report and reuses the index 2 icon.
            menuItem = new MenuItem3();
            menuItem.iconResId = R.drawable.menu_icon_round;
            menuItem.title = getString(R.string.MenuBtnText_SalesAchievement);
            menuItems.add(menuItem);
        }
        catch (Exception ex) 
        {
            FileLogger.logException("LoadMenuItems", ex, AppConstants.logTag);
        }
        
    
    }
    public final void setupMenuList() 
    {
        ListView menuList = (ListView) findViewById(R.id.lv_Menu);
        
        // Getting adapter by passing the menu items
        MenuListAdapter adapter = new MenuListAdapter(this, menuItems);
        menuList.setAdapter(adapter);
        
        // Clicks arrive through onThrottledItemClick; a position outside 0 to 3 matches no case
        // and does nothing.
        menuList.setOnItemClickListener(new ThrottledItemClickListener() {
            @Override
            public void onThrottledItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                
                case 0:
                    FileLogger.writeLog("ReportsMenu setloadReportsMenusList Case 0", getClass().getSimpleName(),Log.VERBOSE, "NAV");
                    Intent reportsMainScreen = new Intent(ReportsMenu.this,  ReportsMainV1.class);
                    // Each case logs the choice and then starts its screen through
                    // launchPendingIntent with 0 as the last argument.
                    CommonMethodsV2.launchPendingIntent(ReportsMenu.this, reportsMainScreen, 0);
                    break;
                    
                case 1:
                    FileLogger.writeLog("ReportsMenu setloadReportsMenusList Case 1", getClass().getSimpleName(),Log.VERBOSE, "NAV");
                    Intent dailyReport = new Intent(ReportsMenu.this,  com.evdenor.xnapppresales.forms.DailyReport.class);
                    CommonMethodsV2.launchPendingIntent(ReportsMenu.this, dailyReport, 0);
                    break;
                case 2:
                    FileLogger.writeLog("ReportsMenu setloadReportsMenusList Case 2", getClass().getSimpleName(),Log.VERBOSE, "NAV");
                    Intent outletBalance = new Intent(ReportsMenu.this,  com.evdenor.xnapppresales.forms.OutletBalanceReport.class);
                    CommonMethodsV2.launchPendingIntent(ReportsMenu.this, outletBalance, 0);
                    break;
                        
                case 3:
                    FileLogger.writeLog("ReportsMenu setloadReportsMenusList Case 3", getClass().getSimpleName(),Log.VERBOSE, "NAV");
                    Intent SalesReport = new Intent(ReportsMenu.this,   com.evdenor.xnapppresales.forms.SalesAchievementReport.class);
                    CommonMethodsV2.launchPendingIntent(ReportsMenu.this, SalesReport, 0);
                    break;
                        
                        
                }
                
            }
        });
    }
    
    @Override
    public void onDestroy() 
    {
        // Clears the loaded mark set in onCreate so the menu can be opened again.
        AppUtils.clearActivityLoaded(this, "ReportsMenu - onDestroy");   
        super.onDestroy();
    }
    
    @Override
    
    public void onResume() {
        // Reapplies the app language on every resume.
        super.onResume();
        // set language.....
        AppUtils.setLanguage(this); 
    }

}
