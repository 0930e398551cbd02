/*
 * Shows a notification menu with a single entry that opens OrderRequestStatus. onCreate builds
 * menuItems in loadMenuItems before setupListView binds them to the list, and that order is
 * required. The click handler dispatches on each item's action code.
 */
package com.evdenor.xnapppresales.forms.orderrequest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.menu.MenuItem3;

import app.ui.MenuListAdapter;

import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

public class NotificationMenu extends XnappBaseActivity {
	public ArrayList<MenuItem3> menuItems;

	/**
	 * Only an action 0 entry is created here, matching the only action the click handler acts on.
	 */
	public final void loadMenuItems() {
		try {
			menuItems = new ArrayList<MenuItem3>();
			MenuItem3 mi;

				mi = new MenuItem3();
				mi.iconRes = R.drawable.menu_icon_round;
				mi.action = 0;
				mi.label = this.getString(R.string.MenuBtnText_OrderStatus);
				menuItems.add(mi);

		} catch (Exception ex) {
			FileLogger.logException("loadNotificatinMenu", ex, this.getClass()
					.getSimpleName());
		}

	}

	public final void setupListView() {
		try {
			ListView lv = (ListView) findViewById(R.id.lv_MainMenu);
			lv.setAdapter(new MenuListAdapter(this, menuItems));
			
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Items with any other action code are ignored.
					if (menuItems.get(position).action == 0) {
						FileLogger.writeLog("NotificationMenu setListViewData Case 0 - OrderRequestStatus:", this.getClass().getSimpleName(), 2, "NAV");
						CommonMethodsV2.launchPendingIntent(
								NotificationMenu.this, new Intent(
										NotificationMenu.this,
										OrderRequestStatus.class), 0);
						
					}

				}
			});
		} catch (Exception ex) {
			FileLogger.logException("setListViewData", ex, this.getClass()
					.getSimpleName());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main);
		try {

			// Runs after setContentView. When the check returns true, the screen closes before
			// building the menu, and onDestroy clears the mark.
			if(AppUtils.checkAndMarkActivityLoaded(this)) {
				finish();
				return;
			}
			
			loadMenuItems();
			setupListView();
			FileLogger.writeLog("NotificationMenu - onCreate", this.getClass().getSimpleName(), 2, "NAV");
		} catch (Exception ex) {
			FileLogger.logException("onCreate", ex, this.getClass()
					.getSimpleName());
		}

	}

	@Override
	public void onDestroy() {
		AppUtils.clearActivityLoaded(this, "NotificationMenu - onDestroy");
		super.onDestroy();
	}

}
