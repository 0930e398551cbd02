/*
 * Application object that holds process-wide state that screens and repositories read by casting
 * getApplicationContext() to this class, as BeatTargetRepository does. It has no methods: it only
 * carries locks, session and sync flags, running totals, user and device details, and the
 * dataService that runs queries. Instance fields live as long as the process's application object.
 * The static fields belong to the class, so code can read them without holding the application
 * instance.
 */
package com.evdenor.xnapppresales.common;

import app.data.DatabaseAdapter;

import androidx.multidex.MultiDexApplication;

import com.evdenor.xnapppresales.structures.XMLData;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import app.util.Monitor;

public class XnappPreSalesMain extends MultiDexApplication {
	public ReentrantLock dataLock;
	public ReentrantLock cacheLock;
	public ReentrantLock syncLock;
	public ReentrantLock uiLock;
	public ReentrantLock networkLock;
	public ReentrantLock pendingLock;
	/**
	 * Starts at 1 rather than 0.
	 */
	public int pageSize = 1;

	public Boolean isLoggedIn = false;

	
	public boolean hasUpdate = false;
	/**
	 * Static, so one session key is shared across the process whatever instance is reached.
	 */
	public static String sessionKey = "";;
	public ArrayList<XMLData[]> xmlDataSets; 
	public static boolean autoSync = true; 
	public Monitor syncClient;
    public double totalSales = 0.0;  
    public double totalTarget = 0.0;
    public int dayCount = 0;
    public boolean isSynced = false;
	public String regionCode = "";
	public static double scaleFactor = 1.0;
	public String deviceId;
	public String userName;
	public double discountRate = 0.0;
	public String territoryCode = "";
	public double taxRate = 0.0;
	public int retryCount;
	public boolean isDemoMode = false;
	public int lineCount = 0;
	public String userRole = "";
	public double balanceAmount = 0.0;
	public boolean isPrinting = false;
	public boolean isRefreshing = false;
	// true while the Sync screen runs a sync
	public boolean syncActive = false;
	public String statusMessage = "";
	public boolean isVerified = false;
	public int pendingCount = 0;
	public int errorCount = 0;
	public String languageCode = "";
	public boolean isOnline = false;
	public String companyName = "";
	/**
	 * Sent with the device details on sync; nothing in the app sets it, so it stays false.
	 */
	public boolean isRooted = false;

    public static boolean debugMode = false;

	public ArrayList<String> pendingIds;


	public int selectedIndex = -1;

	public static String lastSyncDate = "";

	/**
	 * The query runner used for scalar, raw and named parameterised queries, for example in
	 * BeatTargetRepository.
	 */
	public DatabaseAdapter dataService;


}
