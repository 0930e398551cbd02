/*
 * Builds a seven-entry settings menu and sends each tap to the matching screen or task. onCreate
 * checks the loaded marker, sets the layout, then calls loadSettingsMenu to fill menuItems and
 * setupListView to bind them. The click handler switches on position, so its cases must follow the
 * order in which the items are added. Entries 0–2 open Settings with Mode 1–3, entry 3 opens
 * Config and closes this menu, 4 opens log upload, 5 runs LogExportTask, and 6 opens ThemeSelector
 * with request code 2, whose result 99 is passed back up. onResume sets a locale from the stored
 * "LANGUAGE" preference.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.export.LogExportTask;
import app.ui.MenuListAdapter;
import app.ui.ThrottledItemClickListener;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.Locale;

import app.menu.MenuItem3;

import app.util.CommonMethodsV2;
import app.util.AppUtils;
import app.util.FileLogger;

/**
 * Manages the application settings and other related stuff
 */
public class SettingsMenu extends XnappBaseActivity {

	/**
	 * The index of each entry is the position that setupListView's click switch acts on.
	 */
	public ArrayList<MenuItem3> menuItems;

	@Override
	public void onSwipeRight() {
		// A swipe to the right closes the menu.
		finish();
	}

	/**
	 * Load settings menu item list
	 */
	public final void loadSettingsMenu() {

		try {

			// A fresh list on each call, so calling again does not duplicate entries.
			menuItems = new ArrayList<MenuItem3>();

			// populate the settings item list

			MenuItem3 volumeItem = new MenuItem3();
			volumeItem.iconResId = R.drawable.menu_icon_volume;
			volumeItem.title = getString(R.string.MenuBtnText_Volume);
			menuItems.add(volumeItem);

			MenuItem3 powerItem = new MenuItem3();
			powerItem.iconResId = R.drawable.menu_icon_power;
			powerItem.title = getString(R.string.MenuBtnText_Power);
			menuItems.add(powerItem);

			MenuItem3 brightnessItem = new MenuItem3();
			brightnessItem.iconResId = R.drawable.menu_icon_brightness;
			brightnessItem.title = getString(R.string.MenuBtnText_Brightness);
			menuItems.add(brightnessItem);

			MenuItem3 configItem = new MenuItem3();
			configItem.iconResId = R.drawable.menu_icon_config;
			configItem.title = getString(R.string.MenuBtnText_Config);
			menuItems.add(configItem);

			MenuItem3 uploadLogItem = new MenuItem3();
			uploadLogItem.iconResId = R.drawable.menu_icon_upload;
			uploadLogItem.title = getString(R.string.upload_log);
			menuItems.add(uploadLogItem);

			MenuItem3 exportLogItem = new MenuItem3();
			exportLogItem.iconResId = R.drawable.menu_icon_upload;
			exportLogItem.title = getString(R.string.MenuBtnText_Export_Log);
			menuItems.add(exportLogItem);

			MenuItem3 themeSelectorItem = new MenuItem3();
			themeSelectorItem.iconResId = R.drawable.menu_icon_returns;
			// A fixed literal rather than a string resource, so this title does not change with
			// the language.
			themeSelectorItem.title = "Theme Selector";
			menuItems.add(themeSelectorItem);

		} catch (Exception e) {
			FileLogger.logException("loadSettingMenu", e, this.getClass()
					.getSimpleName());

		}
	}

	/**
	 * Initialize list view
	 */
	public final void setupListView() {

		try {

			ListView listView = (ListView) findViewById(R.id.lv_MainMenu);
			MenuListAdapter menuListAdapter = new MenuListAdapter(this, menuItems);
			listView.setAdapter(menuListAdapter);

			listView.setOnItemClickListener(new ThrottledItemClickListener() {
				@Override
				public void onThrottledItemClick(AdapterView<?> listView, View v, int position, long id) {
					Intent intent = new Intent(SettingsMenu.this, Settings.class);
					// Positions 0–6 follow the order in which loadSettingsMenu adds the entries.
					switch (position) {
						case 0: {
							FileLogger.writeLog("setListViewData onItemClick Case 0", getClass().getSimpleName(), 2, "NAV");
							intent.putExtra("Mode", 1);
							// Volume opens through CommonMethodsV2.launchPendingIntent, while
							// power and brightness use a plain startActivity.
							CommonMethodsV2.launchPendingIntent(SettingsMenu.this, intent, 0);
						}
						break;
						case 1: {
							FileLogger.writeLog("setListViewData onItemClick Case 1", getClass().getSimpleName(), 2, "NAV");
							intent.putExtra("Mode", 2);
							startActivity(intent);
						}
						break;
						case 2: {
							FileLogger.writeLog("setListViewData onItemClick Case 2", getClass().getSimpleName(), 2, "NAV");
							intent.putExtra("Mode", 3);
							startActivity(intent);
						}
						break;
						case 3: {
							FileLogger.writeLog("setListViewData onItemClick Case 3", getClass().getSimpleName(), 2, "NAV");
							Intent configIntent = new Intent(SettingsMenu.this, Config.class);
							configIntent.putExtra("CallingActivity", "SettingsMenu");
							CommonMethodsV2.launchPendingIntent(SettingsMenu.this, configIntent, 0);
							// Closes the menu after opening Config, so Back from Config does not
							// return here.
							finish();
						}
						break;
						case 4: {
							Intent uploadIntent = new Intent(SettingsMenu.this, UploadLogsActivity.class);
							CommonMethodsV2.launchPendingIntent(SettingsMenu.this, uploadIntent, 0);
						}
						break;
						case 5:
							// The export runs from this screen without leaving it.
							new LogExportTask(SettingsMenu.this).execute();
							break;
						case 6: {
							Intent themeIntent = new Intent(SettingsMenu.this, ThemeSelector.class);
							// Request code 2 makes the result come back to the case 2 branch of
							// onActivityResult.
							CommonMethodsV2.launchPendingIntent(SettingsMenu.this, themeIntent, 2);
						}
						break;

					}
				}
			});


		} catch (Exception e) {
			FileLogger.logException("setListViewData", e, this.getClass()
					.getSimpleName());

		}

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 2: {
				// Only a result of 99 is passed on to this menu's caller, and the menu then
				// closes. Other results leave the menu open.
				if (resultCode == 99) {
					setResult(resultCode);
					finish();
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// check if the activity is already loaded
		if (AppUtils.checkAndMarkActivityLoaded(this)) {
			finish();
			return;
		}

		setContentView(R.layout.main);

		try {

			XnappPreSalesMain application = (XnappPreSalesMain) getApplicationContext();

			loadSettingsMenu();

			setupListView();

			FileLogger.writeLog("SettingsMenu onCreate", getClass().getSimpleName(), 2, "NAV");

		} catch (Exception e) {
			FileLogger.logException("onCreate", e, this.getClass()
					.getSimpleName());

		}

	}

	@Override
	public void onDestroy() {
		AppUtils.clearActivityLoaded(this, "SettingsMenu - onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Acts only on the first press of Back, not on key repeats. The method returns false in
		// every case.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
		}

		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			AppUtils.setLanguage(this);
			// If the "LANGUAGE" key is missing, toString throws. The catch then logs it and no
			// locale is set here.
			String language = getSharedPreferences("AppConfig", Context.MODE_PRIVATE).getAll().get("LANGUAGE").toString();
			// An empty or English value selects English, and the Thai label selects Thai. Any
			// other value keeps what AppUtils.setLanguage applied.
			if (language == null || language.length() == 0
					|| language.equals(getString(R.string.LblText_English))) {
				Locale locale = new Locale("en", "EN");
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());
			} else if (language.equals(getString(R.string.LblText_Thai))) {
				Locale locale = new Locale("th", "TH");
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());
			}
		} catch (Exception e) {
			FileLogger.logException("onResume", e, this.getClass().getSimpleName());
		}
	}

}
