/*
 * Appends timestamped, tab-separated text lines to files under AppConstants.baseDir plus /Logs/,
 * creating the folder and file on first use. Many public methods are aliases that end in writeLog,
 * logWithLevel or logException. writeLog and logWithLevel drop an entry whose level is above
 * AppSettings.logLevel, while writeTrace and writeDbLog always write. Each writer needs appContext
 * from setContext, casts its application context to the application class, holds that object's
 * dataLock while appending and swallows any exception. Every written line passes through
 * CryptoUtils.decrypt, and decryptLogFile runs CryptoUtils.encrypt over each line of an existing
 * file into a new one.
 */
package app.util;

import app.data.LocationConfig;
import app.data.RouteControl;

import android.content.Context;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileLogger {
	/**
	 * Must be set with setContext before any entry can be written. While it is null, each writer
	 * hits a NullPointerException inside its own try and silently drops the entry.
	 */
	public static Context appContext;

	/**
	 * Level and tag of the navigation entries that most screens write with writeLog.
	 */
	public static final int DEBUG = 2;
	public static final String NAV = "NAV";

	public static void setContext(Context context) {
		appContext = context;
	}

	/**
	 * e, logError and writeException behave the same: each passes its arguments straight to
	 * logException.
	 */
	public static void e(String methodName, Exception exceptionObject, String fileName) {
		logException(methodName, exceptionObject, fileName);
	}

	public static void logError(String methodName, Exception exceptionObject, String fileName) {
		logException(methodName, exceptionObject, fileName);
	}

	public static void writeException(String methodName, Exception exceptionObject, String fileName) {
		logException(methodName, exceptionObject, fileName);
	}

	/**
	 * log, logEvent, logNavigation and i are plain aliases for writeLog with the same four
	 * arguments.
	 */
	public static void log(String message, String fileName, int level, String logLevel) {
		writeLog(message, fileName, level, logLevel);
	}

	public static void logEvent(String message, String fileName, int level, String logLevel) {
		writeLog(message, fileName, level, logLevel);
	}

	public static void logNavigation(String message, String fileName, int level, String logLevel) {
		writeLog(message, fileName, level, logLevel);
	}

	public static void i(String message, String fileName, int level, String logLevel) {
		writeLog(message, fileName, level, logLevel);
	}

	/**
	 * Goes through logMessage, so the entry is written at level 4 and labelled TRACE like every
	 * logWithLevel entry.
	 */
	public static void logInfo(String message, String fileName) {
		logMessage(message, fileName);
	}

	/**
	 * Written at DEBUG level 2 under a fixed source name, so it is kept whenever logLevel is 2 or
	 * more.
	 */
	public static void logDebug(String message) {
		writeLog(message, "xnapppresales", DEBUG, "DEBUG");
	}
	
	public static void logException(String methodName, Exception exceptionObject, String fileName)
	{
		if(exceptionObject!=null)
		{
			int lineNo=0;
			int index;
			for(index=0;index<exceptionObject.getStackTrace().length;index++)
			{
				if (exceptionObject.getStackTrace()[index].getMethodName()!=null&&
						exceptionObject.getStackTrace()[index].getFileName()!=null&&
						methodName.contains(exceptionObject.getStackTrace()[index].getMethodName()) &&
						exceptionObject.getStackTrace()[index].getFileName().contains(fileName))
					lineNo = exceptionObject.getStackTrace()[index].getLineNumber();
			}
			writeLog("Exception in " + methodName+":"+exceptionObject.getMessage()+",lineNo:"+lineNo, fileName,1,"ERROR");
		}
		else
			writeLog("Exception in " + methodName+":null" , fileName,1,"ERROR");
	}

	/**
	 * Fixed level 4, so with the default logLevel of 5 these entries are written.
	 */
	public static void logMessage(String message, String fileName) {
		logWithLevel(message, fileName,4);
	}

	/**
	 * Level 1 with the label TRACE, so the entry is kept at any logLevel of 1 or more.
	 */
	public static void logTrace(String message) {
		writeLog( message , "xnapppresales",1,"TRACE");
	}

	/**
	 * Uses the same file, format and locking as writeLog, except that the label column always
	 * reads TRACE whatever level is passed.
	 */
	public static void logWithLevel(String message, String fileName, int level) {
		try {
			// The level check happens before the lock is taken, so a filtered entry costs no
			// locking or file access.
			if (level <= AppSettings.logLevel) {
				final XnappPreSalesMain applicationInstance = (XnappPreSalesMain) appContext
						.getApplicationContext();
				// dataLock serialises appends from all writers in this class. Every writer takes
				// it and releases it in a finally block.
				applicationInstance.dataLock.lock();
				try {
				String baseLocation = new StringBuilder(AppConstants.baseDir)
						.append("/Logs/").toString();
				File logDir = new File(baseLocation);
				// If the folder cannot be created, the later createNewFile or FileWriter call
				// throws and the outer catch drops the entry.
				if (false == logDir.isDirectory() || false == logDir.exists()) {
					logDir.mkdirs();
				}

				// One file per location id from LocationConfig, so entries made under different
				// locations go to different files.
				File logFile = new File(logDir, "XnappLogs_" + LocationConfig.getLocationId() + ".txt");

				if (false == logFile.exists()) {
					logFile.createNewFile();
				}
				FileWriter fileWriter = new FileWriter(logFile, true);
				BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
				StringBuilder logString = new StringBuilder(
						AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss"));
				logString.append("\t").append("TRACE").append("\t  :  ")
						.append(fileName).append("\t").append(message)
						.append(" ; ");
				// Each line passes through CryptoUtils.decrypt and ends with CRLF. decryptLogFile
				// later applies CryptoUtils.encrypt to these lines.
				bufferedWriter.write(CryptoUtils.decrypt(logString.toString(),
						appContext) + "\r\n");
				bufferedWriter.close();
				fileWriter.close();
				} finally {
					applicationInstance.dataLock.unlock();
				}
			}
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Has no level check, so it writes whatever AppSettings.logLevel is. Entries go to a file with
	 * no location id or extension, separate from the one writeLog uses.
	 */
	public static void writeTrace(String message, String fileName) {

		try {
			final XnappPreSalesMain applicationInstance = (XnappPreSalesMain) appContext
					.getApplicationContext();
			applicationInstance.dataLock.lock();
			try {
			String baseLocation = new StringBuilder(AppConstants.baseDir)
					.append("/Logs/").toString();
			File logDir = new File(baseLocation);
			if (false == logDir.isDirectory() || false == logDir.exists()) {
				logDir.mkdirs();
			}
			File logFile = new File(logDir, "XnappLogs");
			if (false == logFile.exists()) {
				logFile.createNewFile();
			}
			FileWriter fileWriter = new FileWriter(logFile, true);
			BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
			StringBuilder logString = new StringBuilder(
					AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss"));
			logString.append(" Trace : ").append(fileName)
					.append("\t").append(message).append(" ; ");
			bufferedWriter.write(CryptoUtils.decrypt(logString.toString(),
					appContext) + "\r\n");
			bufferedWriter.close();
			fileWriter.close();
			} finally {
				applicationInstance.dataLock.unlock();
			}

		} catch (Exception ex) {
		}
	}

	/**
	 * The file is opened in append mode and closed again for every entry. Line layout: timestamp,
	 * tab, the logLevel label, tab, a colon, fileName, tab, the message and a trailing semicolon.
	 */
	public static void writeLog(String message, String fileName,int level,String logLevel) {

		try {
			if(level <= AppSettings.logLevel) {
				final XnappPreSalesMain applicationInstance = (XnappPreSalesMain) appContext
						.getApplicationContext();
				applicationInstance.dataLock.lock();
				try {
				String baseLocation = new StringBuilder(AppConstants.baseDir)
						.append("/Logs/").toString();
				File logDir = new File(baseLocation);
				if (false == logDir.isDirectory() || false == logDir.exists()) {
					logDir.mkdirs();
				}

				File logFile = new File(logDir, "XnappLogs_" + LocationConfig.getLocationId() + ".txt");

				if (false == logFile.exists()) {
					logFile.createNewFile();
				}
				FileWriter fileWriter = new FileWriter(logFile, true);
				BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
				StringBuilder logString = new StringBuilder(
						AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss"));
				logString.append("\t").append(logLevel).append("\t  :  ")
						.append(fileName).append("\t").append(message)
						.append(" ; ");
				bufferedWriter.write(CryptoUtils.decrypt(logString.toString(),
						appContext) + "\r\n");
				bufferedWriter.close();
				fileWriter.close();
				} finally {
					applicationInstance.dataLock.unlock();
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Unfiltered like writeTrace. Each route key from RouteControl gets its own DBLog file, and
	 * its lines carry only the timestamp and the message.
	 */
	public static void writeDbLog(String message) {
		try {
			final XnappPreSalesMain applicationInstance = (XnappPreSalesMain) appContext
					.getApplicationContext();
			applicationInstance.dataLock.lock();
			try {
			String baseLocation = new StringBuilder(AppConstants.baseDir)
					.append("/Logs/").toString();
			File logDir = new File(baseLocation);
			if (false == logDir.isDirectory() || false == logDir.exists()) {
				logDir.mkdirs();
			}
			File logFile = new File(logDir, "DBLog_"
					+ RouteControl.getRouteKey() + ".txt");
			if (false == logFile.exists()) {
				logFile.createNewFile();
			}

			FileWriter fileWriter = new FileWriter(logFile, true);
			BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
			String logString = AppUtils
					.formatCurrentDate("dd/MM/yyyy HH:mm:ss")
					+ "\t"
					+ message + " ; ";
			bufferedWriter.write(CryptoUtils.decrypt(logString, appContext)
					+ "\r\n");
			bufferedWriter.close();
			fileWriter.close();

			} finally {
				applicationInstance.dataLock.unlock();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Reads DirPath/decFileName line by line and writes CryptoUtils.encrypt of each non-empty line
	 * to outputDir, replacing any earlier output. A line whose conversion throws is dropped.
	 * Errors are swallowed, and the output name is returned even then; it is "" when the failure
	 * comes before the name is computed. The start time, end time and elapsed milliseconds go to
	 * the log at level 4.
	 */
	public static String decryptLogFile(String DirPath, String decFileName,
			String outputDir) {
		String sourceFileName = DirPath + "/" + decFileName;
		String destFileName = "";
		long startTime =  System.currentTimeMillis();
		try {
			FileLogger.logMessage("Start time = " + System.currentTimeMillis(), "XnappLogs");
			// Example: app_current.txt gives app.txt, and a name without "_current" is kept as it
			// is.
			destFileName = decFileName.replace("_current", "");
			File logDir = new File(outputDir, destFileName);

			if (false == logDir.exists()) {
				logDir.createNewFile();
			}
			FileWriter fileWriter = new FileWriter(logDir, false);
			BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
			// Open the log file stream for reading.
			FileInputStream stream = new FileInputStream(sourceFileName);
			InputStreamReader input = new InputStreamReader(stream);
			BufferedReader reader = new BufferedReader(input);
			String line;
			while ((line = reader.readLine()) != null) {
				String data = "";
				try {
					// Empty lines are skipped, and data stays "" when encrypt throws, so the check
					// below writes nothing for either case.
					if (false == line.isEmpty())
						data = CryptoUtils.encrypt(line, appContext);
				} catch (Exception ex) {
					String temp = "Decrypy Error: " + ex.toString();
				}// close catch
				if (false == data.isEmpty())
					bufferedWriter.write(data + "\r\n");
			}// close while

			reader.close();
			input.close();
			stream.close();
			bufferedWriter.close();
			fileWriter.close();
			FileLogger.logMessage("End time = " + System.currentTimeMillis(), "XnappLogs");
			FileLogger.logMessage(" Decrypt Time = " + (System.currentTimeMillis() - startTime), "XnappLogs");
		} catch (FileNotFoundException ex) {
			String error = "File not found: " + ex.toString();
		}// close catch
		catch (IOException ex) {
			String error = "Can not read file: " + ex.toString();
		}// close catch
		catch (Exception ex) {
			String temp = "Decrypy Error1: " + ex.toString();
		}// close catch
		return destFileName;
	}// close method

}
