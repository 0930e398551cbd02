/*
 * Keeps two session flags, initialDownload and applicationState, in static fields shared by the
 * whole process, and syncs them with the RtSessionControl table. loadSessionControl reads them
 * from the first row. saveSessionControl and updateApplicationState write them back with the
 * running app's version name, and they pass no where clause, so the update applies to every row.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

public class SessionControl {
	/**
	 * Set to 0 whenever loading finds no row, gets no cursor or throws.
	 */
	public static byte initialDownload;
	public Context context;
	public static byte applicationState;
	public XnappPreSalesMain app;

	public SessionControl(Context context){
		this.context=context;
		this.app=(XnappPreSalesMain)context.getApplicationContext(); 

	}

	public static byte getApplicationState() {
		return applicationState;
	}

	public static byte getInitialDownload() {
		return initialDownload;
	}

	public static void setApplicationState(byte applicationState) {
		SessionControl.applicationState = applicationState;
	}

	public static void setInitialDownload(byte initialDownload) {
		SessionControl.initialDownload = initialDownload;
	}

	/**
	 * Only the first row is used. With no row, no cursor or an exception, initialDownload becomes
	 * 0 and applicationState keeps its current value.
	 */
	public void loadSessionControl(){
		Cursor cursor=null;
		try {
			String sql="SELECT ProgramName, ProgramVersion, InitialDownload, ApplicationState FROM RtSessionControl";

			cursor = app.dataService.rawQuery(sql, null);
			if(cursor!=null){

				if(cursor.moveToFirst()){
					String programName=AppUtils.sqlQuoteNullable(cursor.getString(cursor.getColumnIndex("ProgramName")));
					String programVersion=AppUtils.sqlQuoteNullable(cursor.getString(cursor.getColumnIndex("ProgramVersion")));
					initialDownload=(byte)cursor.getInt(cursor.getColumnIndex("InitialDownload"));
					applicationState=(byte)cursor.getInt(cursor.getColumnIndex("ApplicationState"));
				}else{
					initialDownload=0;
					SessionControl.setInitialDownload(initialDownload);
				}
				cursor.close();
			}else{
				initialDownload=0;
				SessionControl.setInitialDownload(initialDownload);
			}
		}catch (Exception e) {
			initialDownload=0;
			SessionControl.setInitialDownload(initialDownload);
			FileLogger.logException("getSessionControlDetails", e,SessionControl.class.getSimpleName());
		}
	}

	public void saveSessionControl(){

		try {

			ContentValues sessionUpdate=new ContentValues();

			sessionUpdate.put("InitialDownload", Byte.valueOf(initialDownload));
			sessionUpdate.put("ApplicationState", Byte.valueOf(applicationState));
			// The version name comes from the package manager; if the lookup throws, the catch
			// logs it and no update is made.
			sessionUpdate.put("ProgramVersion",this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName);

			app.dataService.update(sessionUpdate, "RtSessionControl", null,null);

		} catch (Exception e) {
			FileLogger.logException("setSessionControlDetails", e,SessionControl.class.getSimpleName());
		}
	}

	/**
	 * Same write as saveSessionControl except that InitialDownload is left unchanged.
	 */
	public void updateApplicationState(){

		try {


			ContentValues version =new ContentValues();

			version.put("ApplicationState", Byte.valueOf(applicationState));
			version.put("ProgramVersion",this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName);

			app.dataService.update(version, "RtSessionControl", null,null);

		} catch (Exception e) {
			FileLogger.logException("updateApplicationState", e,SessionControl.class.getSimpleName());
		}
	}

	/**
	 * Returns the same static applicationState as getApplicationState.
	 */
	public static byte getAccessLevel() {
		return applicationState;
	}
}
