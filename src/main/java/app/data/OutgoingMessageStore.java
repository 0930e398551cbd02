package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

/**
 * This keeps messages waiting to be sent in the RTOUTGOINGMSG table, which is read one row at a
 * time.
 */
public class OutgoingMessageStore {
	
	public XnappPreSalesMain app;

	/**
	 * Save messages for sending
	 * 
	 * @param context
	 */
	public OutgoingMessageStore(Context context) {
		app = (XnappPreSalesMain) context.getApplicationContext();

		try {
			// Create the table if not exist
			String query = "CREATE TABLE IF NOT EXISTS RTOUTGOINGMSG (MSGID INTEGER PRIMARY KEY, "
				+ "OUTGOINGMSG TEXT, ROUTINGKEY TEXT);";
			// A failure to create the table is ignored here; every other method checks that the
			// table exists before using it.
			app.dataService.execSql(query);
		} catch (Exception ex) {
		}
	}

	/**
	 * Delete the outgoing message
	 * 
	 * @param msgId
	 */
	public void deleteOutgoingMessage(int msgId) {
		if (isOutgoingMsgTableExists())
			app.dataService.delete("MSGID = " + msgId, "RTOUTGOINGMSG");
	}

	/**
	 * Get the outgoing message
	 * 
	 * @return Cursor
	 */
	public Cursor getOutgoingMessage() {
		Cursor cursor = null;
		if (isOutgoingMsgTableExists())
			cursor = app.dataService.rawQuery("SELECT MSGID, OUTGOINGMSG, ROUTINGKEY FROM RTOUTGOINGMSG LIMIT 1", null);
		return cursor;
	}

	/**
	 * Adding an outgoing message to the table
	 * 
	 * @param outgoingMsg
	 * @param routingKey
	 */
	public void saveOutgoingMessage(String outgoingMsg, String routingKey) {
		if (isOutgoingMsgTableExists()) {
			ContentValues values = new ContentValues();
			values.put("OUTGOINGMSG", outgoingMsg);
			values.put("ROUTINGKEY", routingKey);
			
			// MSGID is left out so that SQLite assigns it, since it is the INTEGER PRIMARY KEY.
			app.dataService.insert(values, "RTOUTGOINGMSG", null);
		}
	}

	/**
	 * Check whether RTOUTGOINGMSG table exist
	 * 
	 * @return boolean
	 */
	public final boolean isOutgoingMsgTableExists() {

		boolean isTableExists = false;
		Cursor result = null;
		try {
			// The table is reported only when getInitialDownload returns 5; for any other value,
			// save, get and delete all do nothing.
			if (SessionControl.getInitialDownload() == 5) {
				result = app.dataService.rawQuery(
						"SELECT count(*) FROM sqlite_master WHERE type='table' AND name='RTOUTGOINGMSG'",
						null);
				if (result != null) {
					if (result.moveToFirst()) {
						// The table counts as existing only when the count is exactly 1.
						isTableExists = (result.getInt(0) == 1);
					}
					result.close();
				}
			}
		} catch (Exception exception) {
			FileLogger.logException("isRTOutGoingMsgExist", exception, exception.getClass().getSimpleName());
		}
		return isTableExists;
	}
}
