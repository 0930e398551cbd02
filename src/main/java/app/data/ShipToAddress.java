/*
 * Holds one ship-to address as public fields filled through setters, and reads and writes the
 * RtShipToAddress table through the application object's data service. The static methods take a
 * Context and an id that they match against the RequestID column. queryShipToAddress returns an
 * open cursor for the caller to close, while hasShipToAddress only reports whether a row exists.
 * insertShipToAddress and updateShipToAddress write the current field values, so they need an
 * instance built with a Context and its fields set first. Insert stores shipAddressId into
 * RequestID, while update matches rows by ShipAddressID. Errors are logged and swallowed, so
 * neither write reports success or failure.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.AppUtils;
import app.util.FileLogger;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;

public class ShipToAddress {

	public String customerName;
	public String address1;
	public String address2;
	public String address3;
	public String city;
	public String state;
	public String zip;
	public String phone;
	public String fax;
	public String email;
	public String contactPerson;
	public String notes;
	/**
	 * Written to RequestID on insert; updateShipToAddress takes its own id argument and does not
	 * read this field.
	 */
	public int shipAddressId;
	public String categoryCode5;
	
	/**
	 * Set by the constructor and used only by the instance write methods; the static methods get
	 * the application from their own context argument.
	 */
	public XnappPreSalesMain app;

	

	public ShipToAddress(Context context) {
		app = (XnappPreSalesMain) context.getApplicationContext();
	}

	/**
	 * Returns every address row whose RequestID equals customerId, with ShipAddressID as the first
	 * column. The cursor stays open for the caller, and null comes back when the query throws.
	 */
	public static Cursor queryShipToAddress(Context context, int customerId) {
		String sqlQuery;
		Cursor shiptoaddresscursor = null;
		LinkedHashMap<String, String> shipToPairs = new LinkedHashMap<String, String>();
		try {
			shipToPairs.put("\\?CustomerId", Integer.toString(customerId));

			sqlQuery = "Select "
						+ "ShipAddressID,"
						+ "CustomerName,"
						+ "Address1,"
						+ "Address2,"
						+ "Address3,"
						+ "City,"
						+ "State,"
						+ "Zip,"
						+ "Phone,"
						+ "Fax,"
						+ "Email,"
						+ "ContactPerson,"
						+ "Notes,"
						+ "CategoryCode5 "
						+ "from "
						+ "RtShipToAddress "
						+ "where "
						+ "RequestID = " + customerId;
			

			XnappPreSalesMain applicationContext = (XnappPreSalesMain)context.getApplicationContext();
			shiptoaddresscursor = applicationContext.dataService.executeQuery(sqlQuery,
					null);
		} catch (Exception exp) {
			// The log tag is the class name of the passed context, not of this class.
			FileLogger.logException("getShiptoAddressData", exp, context
					.getClass().getSimpleName());
		}
		return shiptoaddresscursor;
	}



	/**
	 * True only when at least one row has RequestID equal to customerId; a null cursor or an
	 * exception gives false. The cursor is closed here on the normal path, so nothing is handed to
	 * the caller.
	 */
	public static boolean hasShipToAddress(Context context, int customerId) {
		boolean hasShipToAddress = false;
		try {
			String sqlQuery = "SELECT ShipAddressID FROM RtShipToAddress WHERE RequestID = "+customerId;
			XnappPreSalesMain applicationContext = (XnappPreSalesMain)context.getApplicationContext();
			Cursor shipToAddressCursor = applicationContext.dataService.executeQuery(sqlQuery, null);
			if(shipToAddressCursor != null) {
				if(shipToAddressCursor.getCount()>0) {
					hasShipToAddress = true;
				}
				shipToAddressCursor.close();
			}
		} catch (Exception exp) {
			FileLogger.logException("getShiptoAddressData", exp, context.getClass().getSimpleName());
		}
		return hasShipToAddress;
	}

	/**
	 * Appends one row built from the current fields, with shipAddressId going into RequestID.
	 * ShipAddressID is not in the column list, so this insert does not set it. Failures are only
	 * logged.
	 */
	public void insertShipToAddress() {
		LinkedHashMap<String, String> shipToPairs = new LinkedHashMap<String, String>();

		String sqlQuery;
		try {
			// The fourteen names in the column list and the fourteen values below are matched by
			// position, so both must stay in the same order.
			sqlQuery = "INSERT INTO RtShipToAddress (RequestID,CustomerName,Address1,Address2,Address3,City,State,Zip,Phone,Fax,Email,ContactPerson,Notes,CategoryCode5) "
					+ "VALUES("
					+ shipAddressId
					+ ","
					+ AppUtils.sqlQuoteNullable(customerName)
					+ ","
					+ AppUtils.sqlQuoteNullable(address1)
					+ ","
					+ AppUtils.sqlQuoteNullable(address2)
					+ ","
					+ AppUtils.sqlQuoteNullable(address3)
					+ ","
					+ AppUtils.sqlQuoteNullable(city)
					+ ","
					+ AppUtils.sqlQuoteNullable(state)
					+ ","
					+ AppUtils.sqlQuoteNullable(zip)
					+ ","
					+ AppUtils.sqlQuoteNullable(phone)
					+ ","
					+ AppUtils.sqlQuoteNullable(fax)
					+ ","
					+ AppUtils.sqlQuoteNullable(email)
					+ ","
					+ AppUtils.sqlQuoteNullable(contactPerson)
					+ ","
					+ AppUtils.sqlQuoteNullable(notes)
					+ ","
					+ AppUtils.sqlQuoteNullable(categoryCode5)					
					+ ")";

			app.dataService.executeNonQuery(sqlQuery);
		} catch (Exception exp) {
			FileLogger.logException("insertShipToAddress", exp,
					ShipToAddress.class.getSimpleName());
		}

		finally {
			shipToPairs.clear();
		}
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public void setAddress3(String address3) {
		this.address3 = address3;
	}	
	
	public void setCity(String city) {
		this.city = city;
	}

	public void setCategoryCode5(String categoryCode5) {
		this.categoryCode5 = categoryCode5;
	}
	
	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setShipAddressId(int shipAddressId) {
		this.shipAddressId = shipAddressId;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	/**
	 * Overwrites the row whose ShipAddressID equals the argument with all thirteen non-key fields,
	 * CategoryCode5 included. Every field is written whether or not its setter was called, so all
	 * of them need their intended values before this runs.
	 */
	public void updateShipToAddress(int shipAddressId) {
		LinkedHashMap<String, String> shipToPairs = new LinkedHashMap<String, String>();

		String sqlQuery;
		try {
			shipToPairs.put("\\?ShipAddressID", Integer.toString(shipAddressId));
			shipToPairs.put("\\?CustomerName", AppUtils.sqlQuoteNullable(customerName));
			shipToPairs.put("\\?Address1", AppUtils.sqlQuoteNullable(address1));
			shipToPairs.put("\\?Address2", AppUtils.sqlQuoteNullable(address2));
			shipToPairs.put("\\?Address3", AppUtils.sqlQuoteNullable(address3));
			shipToPairs.put("\\?City", AppUtils.sqlQuoteNullable(city));
			shipToPairs.put("\\?State", AppUtils.sqlQuoteNullable(state));
			shipToPairs.put("\\?Zip", AppUtils.sqlQuoteNullable(zip));
			shipToPairs.put("\\?Phone", AppUtils.sqlQuoteNullable(phone));
			shipToPairs.put("\\?Fax", AppUtils.sqlQuoteNullable(fax));
			shipToPairs.put("\\?Email", AppUtils.sqlQuoteNullable(email));
			shipToPairs.put("\\?ContactPerson", AppUtils.sqlQuoteNullable(contactPerson));
			shipToPairs.put("\\?Notes", AppUtils.sqlQuoteNullable(notes));

			sqlQuery = 	"UPDATE RtShipToAddress "
						+ "SET "
						+ "CustomerName = "+AppUtils.sqlQuoteNullable(customerName)+","
						+ "Address1 = "+AppUtils.sqlQuoteNullable(address1)+","
						+ "Address2 = "+AppUtils.sqlQuoteNullable(address2)+","
						+ "Address3 = "+AppUtils.sqlQuoteNullable(address3)+","
						+ "City = "+AppUtils.sqlQuoteNullable(city)+","
						+ "State = "+AppUtils.sqlQuoteNullable(state)+","
						+ "Zip = "+AppUtils.sqlQuoteNullable(zip)+","
						+ "Phone = "+AppUtils.sqlQuoteNullable(phone)+","
						+ "Fax = "+AppUtils.sqlQuoteNullable(fax)+","
						+ "Email = "+AppUtils.sqlQuoteNullable(email)+","
						+ "ContactPerson = "+AppUtils.sqlQuoteNullable(contactPerson)+","
						+ "Notes = "+AppUtils.sqlQuoteNullable(notes)+","
						+ "CategoryCode5 = "+AppUtils.sqlQuoteNullable(categoryCode5)
						+" WHERE ShipAddressID = " + shipAddressId;

			app.dataService.executeNonQuery(sqlQuery);
		} catch (Exception exp) {
			FileLogger.logException("updateShipToAddress", exp,
					ShipToAddress.class.getSimpleName());
		}

		finally {
			shipToPairs.clear();
		}
	}

}
