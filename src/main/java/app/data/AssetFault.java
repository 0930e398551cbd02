/*
 * Holds one asset fault in public fields or setters, then writes it through the application's data
 * service with named queries. addNewFault inserts a fault built from the current fields plus a
 * customer ID that the caller passes in. updateNewFault rewrites the editable fields of the fault
 * matched by faultId. Both methods turn each value into text under a "\\?Name" key, log any
 * exception instead of throwing it, and clear the parameter map on exit.
 */
package app.data;

import android.content.Context;

import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;

public class AssetFault {
	
	public XnappPreSalesMain app;
	public int assetId;
	public String faultPrefix;
	public String faultDescription;
	public int faultLevel;
	public int faultPriority;
	public String faultDate;
	public String actionRemarks;
	public int status;
	public int faultId;
	public int routeNumber;
	
	/**
	 * Requires the application context to be XnappPreSalesMain, otherwise the cast throws
	 * ClassCastException.
	 */
	public AssetFault(Context ct) {
	    this.app = (XnappPreSalesMain) ct.getApplicationContext();
	}
	
	/**
	 * Sends asset, customer, prefix, status and route number along with the editable fields, but
	 * not faultId. Int fields that were never set go out as "0", and String fields that were never
	 * set go into the map as null.
	 */
	public void addNewFault(int customerID) {
		LinkedHashMap<String, String> hmap = new LinkedHashMap<>();
		try {
			hmap.put("\\?AssetID", Integer.toString(assetId));
			hmap.put("\\?CustomerID", String.valueOf(customerID));
			hmap.put("\\?FaultPrefix", faultPrefix);
			hmap.put("\\?FaultDescription", faultDescription);
			hmap.put("\\?FaultLevel", String.valueOf(faultLevel));
			hmap.put("\\?FaultPriority", String.valueOf(faultPriority));
			hmap.put("\\?Status", String.valueOf(status));
			hmap.put("\\?RouteNumber", String.valueOf(routeNumber));
			hmap.put("\\?FaultDate", faultDate);
			hmap.put("\\?ActionRemarks", actionRemarks);
			app.dataService.executeNamedQuery("clsAddEditAssetFault_AddNewFault", hmap);

		} catch (Exception e) {
		    FileLogger.logException("addNewFault", e, AssetFault.class.getSimpleName());
		} finally {
		    hmap.clear();
		}
	}
	
	public void setAssetId(int assetId) {
		this.assetId = assetId;
	}

	public void setFaultDescription(String faultDescription) {
		this.faultDescription = faultDescription;
	}

	public void setFaultDate(String faultDate) {
		this.faultDate = faultDate;
	}

	public void setFaultId(int faultId) {
		this.faultId = faultId;
	}

	public void setFaultLevel(int faultLevel) {
		this.faultLevel = faultLevel;
	}

	public void setFaultPrefix(String faultPrefix) {
		this.faultPrefix = faultPrefix;
	}

	public void setFaultPriority(int faultPriority) {
		this.faultPriority = faultPriority;
	}

	public void setActionRemarks(String actionRemarks) {
		this.actionRemarks = actionRemarks;
	}

	public void setRouteNumber(int routeNumber) {
		this.routeNumber = routeNumber;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Sends only description, level, priority, date and remarks, so the asset, prefix, status and
	 * route number stored for the fault are left as they were.
	 */
	public void updateNewFault() {
		LinkedHashMap<String, String> hmap = new LinkedHashMap<>();
		try {
			hmap.put("\\?FaultDescription", faultDescription);
			hmap.put("\\?FaultLevel", String.valueOf(faultLevel));
			hmap.put("\\?FaultPriority", String.valueOf(faultPriority));
			hmap.put("\\?FaultDate", faultDate);
			hmap.put("\\?ActionRemarks", actionRemarks);
			// faultId picks the row to update, so call setFaultId first; otherwise the default 0
			// is sent.
			hmap.put("\\?FaultID", String.valueOf(faultId));
			app.dataService.executeNamedQuery("clsAddEditAssetFault_UpdateNewFault", hmap);
		} catch (Exception e) {
		    FileLogger.logException("updateNewFault", e, AssetFault.class.getSimpleName());
		} finally {
		    hmap.clear();
		}
	}

}
