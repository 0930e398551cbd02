/*
 * Holds, in static fields, the prefix and running number of each document type, and writes numbers
 * back to the RtDocuments table. loadDocumentDetails fills the fields row by row, and each row's
 * DocumentName, matched ignoring case, picks which fields it sets. Names it does not recognise are
 * skipped. updateMaxDocumentNumber sets the stored number for one name directly, while
 * saveDocumentDetails and saveDocumentNumber run a named query keyed by the document name. The
 * static app reference is taken from the Context passed to each of these methods. Fields never
 * loaded keep Java defaults: null prefixes and zero numbers.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;

/**
 * Used for document details for seller
 * 
 */
public class RtDocumentCache {

	/**
	 * Set from the Context by loadDocumentDetails, updateMaxDocumentNumber and
	 * saveDocumentDetails, and null until one of them has run.
	 */
	public static XnappPreSalesMain app;

	// Document Numbers and Prefix:

	// Inventory
	public static String inventoryPrefix;
	/**
	 * Parsed from the DocumentNumber column's text when the row's name is InventoryPrefix.
	 */
	public static int inventoryNumber;

	// Seller Order
	public static String orderPrefix;
	public static int orderNumber;

	// Account Receivables
	public static String arPrefix;
	public static int arNumber;

	// Invoice Number
	public static String invoicePrefix;
	public static int invoiceNumber;

	// Internal Account Receivables
	public static String internalArPrefix;
	public static int internalArNumber;

	// Loyalty ( Reward )
	public static String loyaltyPrefix;
	public static int loyaltyNumber;

	// Inventory Key Number
	public static int inventoryKey;

	// Delivery Note
	public static String deliveryNotePrefix;
	/**
	 * Unlike the other numbers, this one is read with getInt rather than parsed from text.
	 */
	public static int deliveryNoteNumber;

	/**
	 * @param context
	 * @param docName
	 * @param number
	 */
	public static void updateMaxDocumentNumber(Context context, String docName, int number) {
		// The reference is refreshed on every call, so the static app always points at the latest
		// Context's application.
		app = (XnappPreSalesMain) context.getApplicationContext();

		try {

			ContentValues content = new ContentValues();

			content.put("DocumentNumber", number);

			// The document name is bound as a selection argument, so every row with that exact
			// name is updated; a name with no row changes nothing.
			String whereClause = "DocumentName = ?";
			app.dataService.update(content, "RtDocuments", whereClause, new String[] { docName });

		} catch (Exception ex) {
			// Failures are only logged; the cached static number is not touched by this method
			// either way.
			FileLogger.logException("updateMaxDocumentNumber", ex, "DbRtDocument");
		}
	}

	/**
	 * @return the arNumber
	 */
	public static int getArNumber() {
		return arNumber;
	}

	/**
	 * @return the arPrefix
	 */
	public static String getArPrefix() {
		return arPrefix;
	}

	/**
	 * @return the deliveryNoteNumber
	 */
	public static int getDeliveryNoteNumber() {
		return deliveryNoteNumber;
	}

	/**
	 * @return the deliveryNotePrefix
	 */
	public static String getDeliveryNotePrefix() {
		return deliveryNotePrefix;
	}

	/**
	 * @return the internalArNumber
	 */
	public static int getInternalArNumber() {
		return internalArNumber;
	}

	/**
	 * @return the internalArPrefix
	 */
	public static String getInternalArPrefix() {
		return internalArPrefix;
	}

	/**
	 * @return the inventoryKey
	 */
	public static int getInventoryKey() {
		// InventoryKey rows supply a number only; there is no matching prefix field.
		return inventoryKey;
	}

	/**
	 * @return the inventoryNumber
	 */
	public static int getInventoryNumber() {
		return inventoryNumber;
	}

	/**
	 * @return the inventoryPrefix
	 */
	public static String getInventoryPrefix() {
		return inventoryPrefix;
	}

	/**
	 * @return the invoiceNumber
	 */
	public static int getInvoiceNumber() {
		return invoiceNumber;
	}

	/**
	 * @return the invoicePrefix
	 */
	public static String getInvoicePrefix() {
		return invoicePrefix;
	}

	/**
	 * @return the loyaltyNumber
	 */
	public static int getLoyaltyNumber() {
		return loyaltyNumber;
	}

	/**
	 * @return the loyaltyPrefix
	 */
	public static String getLoyaltyPrefix() {
		return loyaltyPrefix;
	}

	/**
	 * @return the orderNumber
	 */
	public static int getOrderNumber() {
		return orderNumber;
	}

	/**
	 * @return the orderPrefix
	 */
	public static String getOrderPrefix() {
		return orderPrefix;
	}

	/**
	 * @param context
	 */
	public static void loadDocumentDetails(Context context) {
		Cursor resultSet = null;
		app = (XnappPreSalesMain) context.getApplicationContext();

		try {

			// The SQL text comes from the named query store, not a literal in this class.
			String query = app.dataService.getQuery("clsRtDocuments_GetRtDocumentDetails");
			if (!query.equals("")) {
				resultSet = app.dataService.rawQuery(query, null);
			}

			// An empty result leaves every cached field as it was before the call.
			if (resultSet.moveToFirst()) {
				do {
					String docName = resultSet.getString(resultSet.getColumnIndex("DocumentName"));

					// Inventory

					if (docName.equalsIgnoreCase("InventoryPrefix")) {

						inventoryPrefix = resultSet.getString(resultSet
								.getColumnIndex("DocumentPrefix"));
						// A DocumentNumber that is not a decimal integer throws here and ends the
						// loop; rows handled earlier keep the values they set.
						inventoryNumber = Integer.parseInt(resultSet.getString(resultSet
								.getColumnIndex("DocumentNumber")));

					}

					// Order

					else if (docName.equalsIgnoreCase("OrderPrefix")) {

						orderPrefix = resultSet.getString(resultSet
								.getColumnIndex("DocumentPrefix"));
						orderNumber = Integer.parseInt(resultSet.getString(resultSet
								.getColumnIndex("DocumentNumber")));

					}

					// Invoice

					else if (docName.equalsIgnoreCase("InvoicePrefix")) {

						invoicePrefix = resultSet.getString(resultSet
								.getColumnIndex("DocumentPrefix"));
						invoiceNumber = Integer.parseInt(resultSet.getString(resultSet
								.getColumnIndex("DocumentNumber")));

					}

					// Account Receivables

					else if (docName.equalsIgnoreCase("ARPrefix")) {

						arPrefix = resultSet
								.getString(resultSet.getColumnIndex("DocumentPrefix"));
						arNumber = Integer.parseInt(resultSet.getString(resultSet
								.getColumnIndex("DocumentNumber")));

					}

					// Internal Account Receivables

					else if (docName.equalsIgnoreCase("InternalARPrefix")) {

						internalArPrefix = resultSet.getString(resultSet
								.getColumnIndex("DocumentPrefix"));
						internalArNumber = Integer.parseInt(resultSet.getString(resultSet
								.getColumnIndex("DocumentNumber")));

					}

					// Credit Note

					else if (docName.equalsIgnoreCase("CreditNotePrefix")) {

						String creditnoteprefix = resultSet.getString(resultSet
								.getColumnIndex("DocumentPrefix"));
						int creditnotenumber = Integer.parseInt(resultSet.getString(resultSet
								.getColumnIndex("DocumentNumber")));

					}

					// Loyalty ( Reward )

					else if (docName.equalsIgnoreCase("LoyaltyPrefix")) {

						loyaltyPrefix = resultSet.getString(resultSet
								.getColumnIndex("DocumentPrefix"));
						loyaltyNumber = Integer.parseInt(resultSet.getString(resultSet
								.getColumnIndex("DocumentNumber")));

					}

					// Inventory Key Number

					else if (docName.equalsIgnoreCase("InventoryKey")) {

						// Only the number is read for this name, since it has no prefix.
						inventoryKey = Integer.parseInt(resultSet.getString(resultSet
								.getColumnIndex("DocumentNumber")));

					}

					// Delivery notes

					else if (docName.equalsIgnoreCase("DeliveryNotePrefix")) {

						// Goes through the setters, which assign the same static fields the other
						// branches set directly.
						setDeliveryNotePrefix(resultSet.getString(resultSet
								.getColumnIndex("DocumentPrefix")));
						setDeliveryNoteNumber(resultSet.getInt(resultSet
								.getColumnIndex("DocumentNumber")));

					}

				} while (resultSet.moveToNext());

				resultSet.close();
			}

		} catch (Exception ex) {
			// Any failure, including a parse error, is logged under the DbRtDocument tag and the
			// load stops there.
			FileLogger.logException("getRtDocumentDetails", ex, "DbRtDocument");
		}
	}

	/**
	 * @param arNumber
	 *            the arNumber to set
	 */
	public static void setArNumber(int arNumber) {
		RtDocumentCache.arNumber = arNumber;
	}

	/**
	 * @param deliveryNoteNumber
	 *            the deliveryNoteNumber to set
	 */
	public static void setDeliveryNoteNumber(int deliveryNoteNumber) {
		RtDocumentCache.deliveryNoteNumber = deliveryNoteNumber;
	}

	/**
	 * @param deliveryNotePrefix
	 *            the deliveryNotePrefix to set
	 */
	public static void setDeliveryNotePrefix(String deliveryNotePrefix) {
		RtDocumentCache.deliveryNotePrefix = deliveryNotePrefix;
	}

	/**
	 * @param internalArNumber
	 *            the internalArNumber to set
	 */
	public static void setInternalArNumber(int internalArNumber) {
		RtDocumentCache.internalArNumber = internalArNumber;
	}

	/**
	 * @param inventoryKey
	 *            the inventoryKey to set
	 */
	public static void setInventoryKey(int inventoryKey) {
		RtDocumentCache.inventoryKey = inventoryKey;
	}

	/**
	 * @param inventoryNumber
	 *            the inventoryNumber to set
	 */
	public static void setInventoryNumber(int inventoryNumber) {
		RtDocumentCache.inventoryNumber = inventoryNumber;
	}

	/**
	 * @param invoiceNumber
	 *            the invoiceNumber to set
	 */
	public static void setInvoiceNumber(int invoiceNumber) {
		RtDocumentCache.invoiceNumber = invoiceNumber;
	}

	/**
	 * @param loyaltyNumber
	 *            the loyaltyNumber to set
	 */
	public static void setLoyaltyNumber(int loyaltyNumber) {
		RtDocumentCache.loyaltyNumber = loyaltyNumber;
	}

	/**
	 * @param orderNumber
	 *            the orderNumber to set
	 */
	public static void setOrderNumber(int orderNumber) {
		RtDocumentCache.orderNumber = orderNumber;
	}

	/**
	 * @param context
	 * @param value
	 */
	public static void saveDocumentDetails(Context context, String value) {
		app = (XnappPreSalesMain) context.getApplicationContext();
		try {
			LinkedHashMap<String, String> contentValues = new LinkedHashMap<String, String>();

			contentValues.put("\\?DocumentName", value);

			// The named query receives only the document name; what it writes is defined by the
			// stored SQL.
			app.dataService.executeNamedQuery("clsRtDocuments_SetRtDocumentDetails", contentValues);
		} catch (Exception ex) {
			FileLogger.logException("setRtDocumentDetails", ex, "DbRtDocument");
		}

	}

	public static void saveDocumentNumber(Context context, String value) {
		// Passes the same name straight to saveDocumentDetails, so both methods run the identical
		// named query.
		saveDocumentDetails(context, value);
	}
}
