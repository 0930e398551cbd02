/*
 * Builds the merchandising menu. onCreate fills menuItems with ten fixed entries, each holding an
 * icon, a translated label and a typeId from 0 to 9, then binds them to the list view. A tap looks
 * up the tapped entry by position and switches on its typeId to open the matching screen through
 * CommonMethodsV2.launchPendingIntent. A right swipe closes the menu.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.menu.MenuItem3;
import app.ui.MenuListAdapter;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

public class MerchandizeMenu extends XnappBaseActivity
{
	/**
	 * Entries in display order; the position passed to onItemClick indexes this list directly.
	 */
	public ArrayList<MenuItem3> menuItems;	

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// When the helper returns true, the menu finishes before any layout is set; onDestroy
		// clears the mark.
		if(AppUtils.checkAndMarkActivityLoaded(this))
		{
			finish();
			return;			
		}
		setContentView(R.layout.main);
        setupToolbars(false, false, true, false, false, null, null, "");
		initMenuItems();
		setupMenuList();
	}	
	@Override
	public void onResume() 
	{
		super.onResume();
		// Re-applies the chosen language each time the menu returns to the foreground.
		AppUtils.setLanguage(this);
	}
	@Override
	public void onSwipeRight()
	{
		finish();
	}
	@Override
	public void onDestroy() 
	{
		AppUtils.clearActivityLoaded(this, "MerchandizeMenu - onDestroy");
		super.onDestroy();
	}
	public final void initMenuItems()
	{
		try 
		{
			// The list is rebuilt on each call. A tap's typeId, not its list position, decides
			// which screen opens, so reordering these adds keeps each label tied to its own
			// screen.
			menuItems = new ArrayList<MenuItem3>();		
			MenuItem3 menuItem = new MenuItem3();
			menuItem.iconResId = R.drawable.menu_icon_stocks;
			menuItem.label = getString(R.string.MenuBtnText_StockChk);
			menuItem.typeId = 0;
			menuItems.add(menuItem);
			menuItem = new MenuItem3();
			menuItem.iconResId = R.drawable.menu_icon_assets;
			menuItem.label = getString(R.string.TitleText_AssetTracking);
			menuItem.typeId = 1;
			menuItems.add(menuItem);
			menuItem = new MenuItem3();
			menuItem.iconResId = R.drawable.menu_icon_score;
			menuItem.label = getString(R.string.MenuBtnText_Score);
			menuItem.typeId = 2;
			menuItems.add(menuItem);
			menuItem = new MenuItem3();
			menuItem.iconResId = R.drawable.menu_icon_review;
			menuItem.label = getString(R.string.MenuBtnText_Review);
			menuItem.typeId = 3;
			menuItems.add(menuItem);
			menuItem = new MenuItem3();
			menuItem.iconResId = R.drawable.menu_icon_contracts;
			menuItem.label = getString(R.string.MenuBtnText_Contracts);
			menuItem.typeId = 4;
			menuItems.add(menuItem);	
			menuItem = new MenuItem3();
			menuItem.iconResId = R.drawable.menu_icon_checklist;
			menuItem.label = getString(R.string.MenuBtnText_CheckList);
			menuItem.typeId = 5;
			menuItems.add(menuItem);
			menuItem = new MenuItem3();
			menuItem.iconResId = R.drawable.menu_icon_survey;
			menuItem.label = getString(R.string.MenuBtnText_Survey);
			menuItem.typeId = 6;
			menuItems.add(menuItem);	
			menuItem = new MenuItem3();
			menuItem.iconResId = R.drawable.menu_icon_displays;
			menuItem.label = getString(R.string.MenuBtnText_Displays);
			menuItem.typeId = 7;
			menuItems.add(menuItem);
			menuItem = new MenuItem3();
			menuItem.iconResId = R.drawable.menu_icon_feedback;
			menuItem.label = getString(R.string.MenuBtnText_Feedback);
			menuItem.typeId = 8;
			menuItems.add(menuItem);
			menuItem = new MenuItem3();
			menuItem.iconResId = R.drawable.menu_icon_merchandize;
			menuItem.label = getString(R.string.MenuBtnText_TaskItem);
			menuItem.typeId = 9;
			menuItems.add(menuItem);
		} 
		catch (Exception exception) 
		{
			FileLogger.logException("initialize", exception, this.getClass().getSimpleName());
		}
	}	
	public final void setupMenuList()
	{
		// Must run after initMenuItems, because the adapter receives the menuItems list as it was
		// built.
		ListView menList = (ListView) findViewById(R.id.lv_MainMenu);
		MenuListAdapter adapter = new MenuListAdapter(this, menuItems);
		menList.setAdapter(adapter);
		menList.setOnItemClickListener(
			new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> onItemClick, View view, int position, long id) 
				{
					try 
					{
						MenuItem3 menuItem = new MenuItem3();
						menuItem = menuItems.get(position);
						// Each case launches its screen with request code 0; case 1 also adds the
						// SCREEN extra with value OPERATIONMENU for the asset-tracking screen.
						switch (menuItem.typeId) 
						{
							case 0:
								CommonMethodsV2.launchPendingIntent(MerchandizeMenu.this, new Intent(MerchandizeMenu.this, MerchandiseLocation.class),0);
								break;
							case 1:
								Intent assetIntent = new Intent(MerchandizeMenu.this, AssetTracking.class);
								assetIntent.putExtra("SCREEN","OPERATIONMENU");
								CommonMethodsV2.launchPendingIntent(MerchandizeMenu.this, assetIntent,0);
								break;
							case 2:
								CommonMethodsV2.launchPendingIntent(MerchandizeMenu.this, new Intent(MerchandizeMenu.this, ScoreCard.class),0);
								break;
							case 3:
								CommonMethodsV2.launchPendingIntent(MerchandizeMenu.this, new Intent(MerchandizeMenu.this, StockReview.class),0);
								break;
							case 4:
								CommonMethodsV2.launchPendingIntent(MerchandizeMenu.this, new Intent(MerchandizeMenu.this, ContractsMain.class),0);
								break;
							case 5:
								CommonMethodsV2.launchPendingIntent(MerchandizeMenu.this, new Intent(MerchandizeMenu.this, CheckListMainV1.class),0);
								break;
							case 6:
								CommonMethodsV2.launchPendingIntent(MerchandizeMenu.this, new Intent(MerchandizeMenu.this, SurveyMenu.class),0);
								break;
							case 8:
								CommonMethodsV2.launchPendingIntent(MerchandizeMenu.this, new Intent(MerchandizeMenu.this, Feedback.class),0);
								break;

							case 9:
								CommonMethodsV2.launchPendingIntent(MerchandizeMenu.this, new Intent(MerchandizeMenu.this, TaskList.class),0);
								break;
						}
					} 
					catch (Exception exception)
					{
						// Here this is the anonymous listener, so the logged class name is the
						// listener's, not MerchandizeMenu's.
						FileLogger.logException("onItemClick", exception, this.getClass().getSimpleName());
					}
				}
			});
	}
}
