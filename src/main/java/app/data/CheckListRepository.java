/*
 * Reads and writes checklist responses for the current visit. The customer ID, route key and visit
 * key come from the static CustomerSession, RouteControl and VisitSession state. getCheckList
 * takes its customer ID as an argument instead. commitCheckListResponse upserts each response: it
 * asks checkListExists first, then runs either the insert or the update named query. getCheckList
 * and getLastResponse return open cursors that the caller must close. Errors are logged and
 * returned as false or null.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * Database operations for checklist
 */
public class CheckListRepository {
	
	public XnappPreSalesMain application;
	
	public CheckListRepository(Context context) {
		application = (XnappPreSalesMain) context.getApplicationContext();
	}
	
	/**
	 * Check whether check list response is already present 
	 * @param checkListID
	 * @return
	 */
	public boolean checkListExists(String checkListID) {
		// Stays false unless the count query finds at least one matching response.
		boolean rtnValue = false;
		LinkedHashMap<String, String> contentValues = new LinkedHashMap<String, String>();
		
		try {
			String query;
			
			contentValues.put("\\?CustomerID", Integer.toString(CustomerSession.getCustomerId()));
			contentValues.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			contentValues.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));
			contentValues.put("\\?CheckListID", checkListID);
			query = application.dataService.getQueryWithParams("clsCheckList_CheckListExists", contentValues);
			// Any positive count means a response already exists for this customer, route, visit
			// and checklist.
			if((int) application.dataService.getScalarValue(query) > 0)
				rtnValue = true;
			
		} catch (Exception ex) {
			FileLogger.logException("checkListExists", ex, CheckListRepository.class.getSimpleName());
			// A failed lookup reads as "not present", which makes commitCheckListResponse choose
			// the insert query.
			rtnValue = false;
		}
		return rtnValue;
	}
	
	/**
	 * Save Checklist data
	 * @param checkListData
	 * @return
	 */
	public boolean commitCheckListResponse(Map<String,Map<String,String>> checkListData) {
		// Stays true unless an exception occurs; an empty map commits nothing and still returns
		// true.
		boolean rtnValue = true;
		LinkedHashMap<String, String> contentValues = new LinkedHashMap<String, String>();
		
		try {
			// Each key is a checklist ID, and its value maps the field names Remarks, Reason and
			// Status to the response text.
			for (String checkList : checkListData.keySet()) {
				Map<String,String> checkListResponse = checkListData.get(checkList);
				contentValues.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
				contentValues.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));
				contentValues.put("\\?CustomerID", Integer.toString(CustomerSession.getCustomerId()));
				contentValues.put("\\?CheckListID", checkList);
				// The text fields go through AppUtils.sqlQuoteNullable before substitution, while
				// the numeric keys above are put in as plain digits.
				contentValues.put("\\?Remarks", AppUtils.sqlQuoteNullable(checkListResponse.get("Remarks")));
				contentValues.put("\\?Reason", AppUtils.sqlQuoteNullable(checkListResponse.get("Reason")));
				contentValues.put("\\?Status", AppUtils.sqlQuoteNullable(checkListResponse.get("Status")));
				
				// checkListExists builds its own parameter map, so the values filled above are not
				// disturbed by this check.
				if (!checkListExists(checkList)) {
					application.dataService.executeNamedQuery("clsCheckList_CommitCheckListResponseInsert", contentValues);
				} else {
					application.dataService.executeNamedQuery("clsCheckList_CommitCheckListResponseUpdate", contentValues);
				}
			
				contentValues.clear();
			}
		} catch (Exception e) {
			FileLogger.logException("commitCheckListResponse", e, CheckListRepository.class.getSimpleName());
			// An exception ends the loop at the failing checklist; responses committed before it
			// stay written, and the method returns false.
			rtnValue = false;
		} finally {
			contentValues.clear();
		}
		
		return rtnValue;
	}
	
	/**
	 * Get checklist data
	 * @param customerID
	 * @param checkListTypeID
	 * @return
	 */
	public Cursor getCheckList(int customerID, int checkListTypeID) {
		String data;
		LinkedHashMap<String, String> contentValues = new LinkedHashMap<String, String>();
		Cursor rtnCursor = null;
		
		try {
			contentValues.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			contentValues.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));
			// Uses the customer given by the caller, while the route and visit keys still come
			// from the session.
			contentValues.put("\\?CustomerID", Integer.toString(customerID));
			contentValues.put("\\?CheckListTypeID", Integer.toString(checkListTypeID));
			data = application.dataService.getQueryWithParams("clsCheckList_GetCheckList", contentValues);
			// No cursor is opened when the named query text is missing, so the caller gets null.
			if (data != null && !data.equals("")) {
				rtnCursor = application.dataService.rawQuery(data, null);
			}
		} catch (Exception e) {
			FileLogger.logException("getCheckList", e, CheckListRepository.class.getSimpleName());
			rtnCursor = null;
		}
		
		contentValues.clear();
		return rtnCursor;
	}
	
	/**
	 * Last checklist response
	 * @param checkListID
	 * @return
	 */
	public Cursor getLastResponse(String checkListID) {
		String data;
		LinkedHashMap<String, String> contentValues = new LinkedHashMap<String, String>();
		Cursor rtnCursor = null;
		
		try {
			// Only the customer and checklist ID are supplied; no route or visit key narrows this
			// lookup.
			contentValues.put("\\?CustomerID", Integer.toString(CustomerSession.getCustomerId()));
			contentValues.put("\\?CheckListID", checkListID);
			data = application.dataService.getQueryWithParams("clsCheckList_GetLastResponse", contentValues);
			if (data != null && !data.equals("")) {
				rtnCursor = application.dataService.rawQuery(data, null);
			}
		} catch (Exception e) {
			FileLogger.logException("getLastResponse", e, CheckListRepository.class.getSimpleName());
			rtnCursor = null;
		}
		
		contentValues.clear();
		return rtnCursor;
	}

}
