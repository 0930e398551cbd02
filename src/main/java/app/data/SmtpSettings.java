package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

// SMTP Settings

// SMTPEmailFrom
// SMTPEmailUserName
// SMTPEmailPassword
// SMTPServerName
// SMTPPort
// SMTPFactorySocket

public class SmtpSettings {
	
	/**
	 * The instance is only used for database access; the loaded values go into static fields that
	 * are shared across the process.
	 */
	public XnappPreSalesMain app;

	// SMTP
	public static String emailFrom;
	public static String emailUserName;
	public static String emailPassword;
	public static String serverName;
	public static int smtpPort;
	public static int factorySocket;

	public SmtpSettings(Context context) {
		app = (XnappPreSalesMain) context.getApplicationContext();
	}

	/**
	 * @return the smtpPort
	 */
	public static int getSmtpPort() {
		return smtpPort;
	}

	/**
	 * @return the factorySocket
	 */
	public static int getFactorySocket() {
		return factorySocket;
	}

	/**
	 * @return the emailPassword
	 */
	public static String getEmailPassword() {
		return emailPassword;
	}

	/**
	 * @return the emailFrom
	 */
	public static String getEmailFrom() {
		return emailFrom;
	}
	
	/**
	 * @return the emailUserName
	 */
	public static String getEmailUserName() {
		return emailUserName;
	}

	/**
	 * @return the serverName
	 */
	public static String getServerName() {
		return serverName;
	}
	
	/**
	 * Set SMTP port
	 * @param smtpPort
	 */
	public static void setSmtpPort(int smtpPort){
		SmtpSettings.smtpPort = smtpPort;
	}
	
	/**
	 * Set factory socket
	 * @param factorySocket
	 */
	public static void setFactorySocket(int factorySocket){
		SmtpSettings.factorySocket = factorySocket;
	}
	
	/**
	 * Set email password
	 * @param emailPassword
	 */
	public static void setEmailPassword(String emailPassword){
		SmtpSettings.emailPassword = emailPassword;
	}
	
	/**
	 * Set email from
	 * @param emailFrom
	 */
	public static void setEmailFrom(String emailFrom){
		SmtpSettings.emailFrom = emailFrom;
	}
	
	/**
	 * Set email user name
	 * @param emailUserName
	 */
	public static void setEmailUserName(String emailUserName){
		SmtpSettings.emailUserName = emailUserName;
	}
	
	/**
	 * Set server name
	 * @param serverName
	 */
	public static void setServerName(String serverName){
		SmtpSettings.serverName = serverName;
	}
	
	/**
	 * Load SMTP details
	 */
	public void loadSmtpDetails() {

		String query;
		Cursor resultSet = null;

		try {

			// Only the first row is read; when the table is empty, every static field keeps the
			// value it had before.
			query = "SELECT SMTP_EmailFrom, SMTP_EmailUserName, SMTP_EmailPassword, SMTP_ServerName, SMTP_Port, SMTP_FactorySocket, SMTP_EmailPasswordPlain FROM RtSMTPMapping";
			resultSet = app.dataService.rawQuery(query, null);

			if (resultSet != null) {
				if (resultSet.moveToFirst()) {

					setEmailFrom(resultSet.getString(resultSet.getColumnIndex("SMTP_EmailFrom")));
					setEmailUserName(resultSet.getString(resultSet.getColumnIndex("SMTP_EmailUserName")));
					
					// The password is only taken from SMTP_EmailPasswordPlain when that column has text
					String passwordPlain = resultSet.getString(resultSet.getColumnIndex("SMTP_EmailPasswordPlain"));
					// When the plain column is empty, the password stays as it was set earlier and
					// is not cleared.
					if(passwordPlain != null && !passwordPlain.isEmpty())
						setEmailPassword(passwordPlain);
					setServerName(resultSet.getString(resultSet.getColumnIndex("SMTP_ServerName")));
					// The port and factory socket are read as integers, in the same way as the
					// other fields.
					setSmtpPort(resultSet.getInt(resultSet.getColumnIndex("SMTP_Port")));
					setFactorySocket(resultSet.getInt(resultSet.getColumnIndex("SMTP_FactorySocket")));

				}
			}

		} catch (Exception ex) {
			FileLogger.logException("getSMTPDetails", ex, SmtpSettings.class.getSimpleName());
		} finally {
			// The cursor is closed here on every path, including when moveToFirst finds no row.
			if (resultSet != null)
				resultSet.close();
		}
	}

}
