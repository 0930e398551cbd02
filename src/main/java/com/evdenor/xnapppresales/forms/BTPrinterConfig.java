/*
 * Lets the user pick one paired Bluetooth device as either the printer or the scanner, depending
 * on the "Mode" intent extra. onCreate inflates the layout and then runs initViews,
 * checkBluetoothAdapter and setListClickListener in that order. checkBluetoothAdapter either loads
 * the bonded devices straight away or asks the system to turn Bluetooth on, and onActivityResult
 * loads them once that succeeds. loadBondedDevices fills deviceList and marks the row whose
 * address matches the stored one. The click listener reads the same deviceList by position, asks
 * for confirmation, saves the chosen address and finishes with RESULT_OK.
 */
package com.evdenor.xnapppresales.forms;

import app.data.LocationConfig;
import app.data.RouteConfig;
import app.ui.ListViewAdapter;
import app.ui.ThrottledItemClickListener;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class BTPrinterConfig extends XnappBaseActivity {
    public BluetoothAdapter bluetoothAdapter;
    public TextView selectedPrinterText;
    public ListView listView;

    /**
     * Stays -1 when no bonded device matches the stored address; the click listener compares a
     * tapped position against it.
     */
    public int selectedIndex = -1;
    
	/**
	 * Holds one map per bonded device, in the iteration order of the bonded set, so a row's list
	 * position is also its index here.
	 */
	public ArrayList<HashMap<String, String>> deviceList;
	/**
	 * Index 0 is the device name and index 1 its address; both loadBondedDevices and the click
	 * listener depend on this order.
	 */
	public String[] columnKeys={"PrinterName","Address"};
	public float[] columnWeights={2,1,1};
	
	/**
	 * Read from the intent extra in onCreate; "Printer" targets the printer address and any other
	 * value the scanner address; equals is called on it, so it must not be null.
	 */
	public String mode;
	
	/**
	 * These static accessors let the anonymous click listener reach the instance fields through
	 * BTPrinterConfig.this.
	 */
	@SuppressWarnings("rawtypes")
	public static ArrayList getDeviceList(BTPrinterConfig config) {
		return config.deviceList;
	}
	
	public static String[] getColumnKeys(BTPrinterConfig config) {
		return config.columnKeys;
	}
	
	public static int getSelectedIndex(BTPrinterConfig config) {
		return config.selectedIndex;
	}
	
	public static String getMode(BTPrinterConfig config) {
		return config.mode;
	}
	
	// initialize references to views
	public final void initViews() {
		// A fresh list is created on each call, and loadBondedDevices only appends, so initViews
		// must run first.
		deviceList=new ArrayList<HashMap<String, String>>();
		selectedPrinterText=(TextView) findViewById(R.id.txtSelectedPrinter);
		listView=(ListView) findViewById(R.id.listView_PrinterSelection);
	}
	
	public final void loadBondedDevices() {
        Set<BluetoothDevice> pairedDevices;
        // Needs bluetoothAdapter, which checkBluetoothAdapter sets before calling this method.
        pairedDevices = bluetoothAdapter.getBondedDevices();

        String checkAddr;
        if (mode.equals("Printer")) {
            checkAddr = AppSettings.printerAddress;
        } else {
            checkAddr = AppSettings.scannerAddress;
        }

        if (pairedDevices.size() > 0) {
            HashMap<String, String> map;
            int codeCount = 0;
            for (BluetoothDevice device : pairedDevices) {
				map = new HashMap<>();
				map.put(columnKeys[0], device.getName());
				String address;
				// The comparison address keeps its colons only when the base format equals
				// COLON_ADDRESS_FORMAT; otherwise "00:11:22:33:44:55" becomes "001122334455"
				// before it is compared with checkAddr.
				if (LocationConfig.getBaseCurrencyFormat().equals(AppConstants.COLON_ADDRESS_FORMAT)) {
					address = device.getAddress();
				} else {
					address = device.getAddress().replace(":", "");
				}
				// The row stores the address as the device reports it, colons included, and the
				// click listener formats it again on selection.
				map.put(columnKeys[1], device.getAddress());
				deviceList.add(map);

				// If several devices match, the last one wins, because each match overwrites
				// selectedIndex and the label.
				if (address.equals(checkAddr)) {
					// codeCount equals the index of the map just added, since it is incremented
					// once per device after the add.
					selectedIndex = codeCount;
					selectedPrinterText.setText("Selected Printer: " + device.getName());
				}
				codeCount++;
			}
            
            // The adapter receives selectedIndex so it can mark the current device, and
            // setSelection scrolls to that row.
            ListViewAdapter adapter = new ListViewAdapter(BTPrinterConfig.this, R.layout.common_listview,
                    columnKeys, deviceList, columnWeights, 2, selectedIndex);
            listView.setAdapter(adapter);
            listView.setSelection(selectedIndex);
        } else {
            // With no bonded devices there is nothing to choose, so the only way out is a dialog
            // whose button closes the activity.
            new AlertDialog.Builder(BTPrinterConfig.this)
                    .setTitle(R.string.MsgTitle_NoConnectedDevices)
                    .setMessage(R.string.Msg_NoConnectedDevices)
                    .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            FileLogger.writeLog("No Connected Device - ok clicked",
                                    getClass().getSimpleName(),
                                    3, "NAV");
                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                            finish();
                        }
                    }).show();
        }
    }
	
	public final void checkBluetoothAdapter() {
        // getDefaultAdapter returns null on hardware without Bluetooth, and in that case the
        // activity closes through the dialog below.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            new AlertDialog.Builder(BTPrinterConfig.this)
                    .setTitle(R.string.MsgTitle_NoBluetooth)
                    .setMessage(R.string.Msg_BTNotSupported)
                    .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            FileLogger.writeLog("No Bluetooth supporte - ok clicked",
                                    getClass().getSimpleName(),
                                    3, "NAV");
                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                            finish();
                        }
                    }).show();
        } else {
            // When the adapter is off, this branch asks the user to enable it, with request
            // code 1, and the list is loaded once the result comes back.
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Request code 1 is the value onActivityResult checks before loading the list.
                startActivityForResult(enableBtIntent, 1);
            } else {
                loadBondedDevices();
            }
        }
    }
	
	// set up the click listener for the list item
	@SuppressWarnings("unchecked")
	public final void setListClickListener() {
		listView.setOnItemClickListener(new ThrottledItemClickListener() {
			
			@Override
			public void onThrottledItemClick(AdapterView<?> listAdapter, final View v, final int position, long id) {
				// position indexes straight into deviceList because the adapter was built from
				// that same list.
				HashMap<String, String> selectedRow=(HashMap<String, String>) getDeviceList(BTPrinterConfig.this).get(position);
				
				String selectedAddress;
				// Colons are kept when the base format equals any of the listed constants, matches
				// one of the case-insensitive ones or the literal name, contains
				// COLON_FORMAT_FRAGMENT, or is the printer-model format with RouteConfig parameter
				// 243 equal to 24; otherwise all colons are stripped.
				if (LocationConfig.getBaseCurrencyFormat().equals(AppConstants.COLON_ADDRESS_FORMAT) || LocationConfig.getBaseCurrencyFormat().equals(AppConstants.SECOND_COLON_FORMAT) || LocationConfig.getBaseCurrencyFormat().equals(AppConstants.THIRD_COLON_FORMAT) || LocationConfig.getBaseCurrencyFormat().equals(AppConstants.FOURTH_COLON_FORMAT) ||
						LocationConfig.getBaseCurrencyFormat().equals(AppConstants.FIFTH_COLON_FORMAT) || LocationConfig.getBaseCurrencyFormat().equals(AppConstants.SIXTH_COLON_FORMAT) || LocationConfig.getBaseCurrencyFormat().equals(AppConstants.SEVENTH_COLON_FORMAT) || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.COLON_FORMAT_IGNORE_CASE) ||
						LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.SECOND_COLON_FORMAT_IGNORE_CASE) || LocationConfig.getBaseCurrencyFormat().contains(AppConstants.COLON_FORMAT_FRAGMENT) || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase("GULF_INTERNATIONAL") ||
						LocationConfig.getBaseCurrencyFormat().equals(AppConstants.EIGHTH_COLON_FORMAT) || (LocationConfig.getBaseCurrencyFormat().equals(AppConstants.PRINTER_MODEL_COLON_FORMAT) && RouteConfig.getParamByte243() == 24)) {
					selectedAddress = selectedRow.get(getColumnKeys(BTPrinterConfig.this)[1]);
				} else {
					selectedAddress = selectedRow.get(getColumnKeys(BTPrinterConfig.this)[1]).replace(":", "");
				}
				// Tapping the row that is already selected does nothing, so no dialog is shown.
				if (position != getSelectedIndex(BTPrinterConfig.this)) {
				new AlertDialog.Builder(BTPrinterConfig.this)
					.setTitle(R.string.MsgTitle_SelectPrinter)
					.setMessage(getString(R.string.MsgTitle_SelectPrinter)+ " " +
							selectedRow.get(getColumnKeys(BTPrinterConfig.this)[0]))
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						FileLogger.writeLog("SelectPrinter - Yes clicked", getClass().getSimpleName(),
								3, "NAV");
						((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
						XnappPreSalesMain globalVar = (XnappPreSalesMain) getApplicationContext();
						SharedPreferences preferences = getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor;
						editor = preferences.edit();

						// In printer mode the chosen address goes to userName and deviceId keeps
						// the stored scanner address; the save flag is true and
						// registerPd24Printer is reset in memory and in preferences. Scanner mode
						// mirrors this with the roles swapped and flag false.
						if (getMode(BTPrinterConfig.this).equals("Printer")) {
							globalVar.userName = selectedAddress;
							globalVar.deviceId = AppSettings.scannerAddress;
							AppSettings.saveBtAddress(globalVar.userName, BTPrinterConfig.this, true);
							AppSettings.registerPd24Printer = 0;
							editor.putInt("REGISTERLOGOINPD24PRINTER", 0);
						} else {
							globalVar.userName = AppSettings.printerAddress;
							globalVar.deviceId = selectedAddress;
							AppSettings.saveBtAddress(globalVar.deviceId, BTPrinterConfig.this, false);
						}

						// apply writes asynchronously; in scanner mode the editor has no changes
						// to write.
						editor.apply();
						// The caller gets RESULT_OK only after a confirmed selection; Cancel
						// leaves this activity open.
						setResult(RESULT_OK);
						finish();
						}
					})
				.setNegativeButton("Cancel", null)
				.show();
				}
			}
		});
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When this returns true the activity closes before any layout is inflated; onDestroy
		// clears the mark.
		if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }

		setContentView(R.layout.btprinterconfig);
		// The mode must be read before checkBluetoothAdapter, because loading the devices reads
		// it.
		mode=getIntent().getStringExtra("Mode");

		// Any exception during setup is logged and the activity stays open in whatever state it
		// reached.
		try {
		    setupToolbars(false, false, true, true, true,
                    null, new int[]{102}, getString(R.string.TitleText_PrinterSelection));

			initViews();
			checkBluetoothAdapter();
			setListClickListener();
		} catch (Exception exp) {
			FileLogger.logException("onCreate", exp, this.getClass().getSimpleName());
		}
	}
	
	@Override
	public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "BeatSelection - onDestroy");
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The language is applied again on every resume so the labels follow the current setting.
		AppUtils.setLanguage(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful enable loads the list; if the user refuses, the list stays empty and
		// the activity remains open.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			loadBondedDevices();
		}
	}
}
