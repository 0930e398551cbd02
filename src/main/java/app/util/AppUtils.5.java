package app.util;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import com.evdenor.xnappsales.ulph.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppUtils
{
	/**
	 * Must be assigned before downloadMediaFile or getSyncErrorMessage is called, since both read
	 * resources or system services through it.
	 */
	public static Context appContext;

	/**
	 * Returns the size the server reported, or -1 on any failure, an empty body, or when neither
	 * mobile data, Wi-Fi nor an emulator is detected.
	 */
	public static long downloadMediaFile(String sUrl,String fileName,boolean recdQty) {
		InputStream inputStream = null;
		FileOutputStream fout=null;

		long filesize = -2;
		HttpsURLConnection connection=null;

		try {
			String url = sUrl;
			// Dropbox share links serve the raw file only with dl=1
			if(sUrl.contains("www.dropbox.com")) {
				if (sUrl.contains("?dl=0"))
					url = sUrl.replace("?dl=0", "?dl=1");
				else
					url = sUrl+"?dl=1";
			}
			String sdir = AppConstants.baseDir;
			File dir = null;
			if(recdQty) {
				dir = new File(sdir +"/Images/Merchandising_Inbound");
			}else {
				String ext = "";
				if(fileName.contains("."))
					ext = fileName.substring(fileName.lastIndexOf("."));

				//.3gp,.mkv,.mp4,.avi,.flv,.webm,.ts
				if(ext.equalsIgnoreCase(".3gp") || ext.equalsIgnoreCase(".mkv") || ext.equalsIgnoreCase(".mp4") || ext.equalsIgnoreCase(".avi") || ext.equalsIgnoreCase(".flv") || ext.equalsIgnoreCase(".webm") || ext.equalsIgnoreCase(".ts")) {
					dir = new File(sdir + "/Product Profile");
				}else if(ext.equalsIgnoreCase(".pdf") || ext.equalsIgnoreCase(".doc") || ext.equalsIgnoreCase(".docx") || ext.equalsIgnoreCase(".xls") || ext.equalsIgnoreCase(".xlsx") || ext.equalsIgnoreCase(".txt")) {
					dir = new File(sdir + "/Product Docs");
				}else if(ext.equalsIgnoreCase(".jpg") || ext.equalsIgnoreCase(".jpeg") || ext.equalsIgnoreCase(".png") || ext.equalsIgnoreCase(".gif")) {
					dir = new File(sdir + "/Product Images");
				}
			}
			if (!dir.isDirectory() || !dir.exists()) {
				dir.mkdirs();
			}

			boolean isEmulator;
			try {
				// A "generic" brand counts as an emulator, so the HTTPS path is used even when no
				// network reports connected.
				isEmulator = "generic".equals(Build.BRAND.toLowerCase());
			}catch (Exception e) {
				isEmulator = false;
				FileLogger.logMessage("downloadMediaFile: isEmulator is null ",AppConstants.h);
			}
			ConnectivityManager conman = (ConnectivityManager) AppUtils.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean is3g = false;
			try {
				is3g = conman.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
			}catch (Exception e) {
				is3g= false;
				FileLogger.logMessage("downloadMediaFile: is3g is null ",AppConstants.h);
			}
			boolean isWifi =false;
			try{
				isWifi = conman.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
			}catch (Exception e) {
				isWifi =false;
				FileLogger.logMessage("downloadMediaFile: isWifi is null ",AppConstants.h);
			}
			byte[] buffer = null;
			// Mobile data takes precedence over Wi-Fi when both report connected or connecting.
			if (is3g) {
				buffer = new byte[1024];
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet();
				get.setURI(new URI(url));
				HttpEntity entity = client.execute(get).getEntity();
				filesize = entity.getContentLength();
				inputStream = new BufferedInputStream(entity.getContent());
			}
			else  if(isWifi || isEmulator){
				buffer = new byte[1024];
				connection = (HttpsURLConnection) (new URL(url)).openConnection();
				connection.setRequestMethod("GET");
				connection.setConnectTimeout(30000);
				connection.connect();
				filesize = connection.getContentLength();

				inputStream = connection.getInputStream();
			}
			File file = null;
			if (inputStream != null) {
				file = new File(dir, fileName);
				String dirPath = dir.getCanonicalPath() + File.separator;
				// The trailing separator stops a sibling folder that shares the prefix, such as
				// "Product Images2", from passing the check.
				if (!file.getCanonicalPath().startsWith(dirPath)) {
					throw new IOException("File name resolves outside target directory: " + fileName);
				}
				if (!file.exists()) {
					file.createNewFile();
				}

				fout = new FileOutputStream(file);
				int len1 = 0;
				while ((len1 = inputStream.read(buffer)) != -1) {
					fout.write(buffer, 0, len1);
					len1 = buffer.length;
				}
			}
			else {
				FileLogger.logMessage("downloadMediaFile: inputStream is null ",AppConstants.h);
				filesize = -1;
			}
		} catch (UnknownHostException uhe) {
			FileLogger.logException("UnknownHostException downloadMediaFile",uhe,AppConstants.h);
			filesize=-1;
		}  catch (ConnectException ce) {
			FileLogger.logException("ConnectException downloadMediaFile",ce,AppConstants.h);
			filesize=-1;
		}catch (MalformedURLException me) {
			FileLogger.logException("MalformedURLException downloadMediaFile",me,AppConstants.h);
			filesize=-1;
		}
		catch (ConnectTimeoutException ce) {
			FileLogger.logException("ConnectTimeoutException downloadMediaFile",ce,AppConstants.h);
			filesize=-1;
		} catch (Exception e) {
			FileLogger.logException("downloadMediaFile",e,AppConstants.h);
			filesize=-1;
		}finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (Exception e) {
					FileLogger.logMessage("Exception in Closing FileOutputsream ",AppConstants.h);
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					FileLogger.logMessage("Exception in Closing inputStream ",AppConstants.h);
				}
			}
			// Only the Wi-Fi or emulator path opens this connection; the mobile path streams from
			// the HttpClient entity.
			if (connection != null) {
				connection.disconnect();
			}
		}
		// A zero-length body is reported to the caller the same way as a failure.
		if (filesize == 0){
			FileLogger.logMessage("downloadMediaFile: empty file downloaded ",AppConstants.h);
			filesize = -1;
		}
		return filesize;
	}

	public static String formatTime(String oldStamp, boolean _24HoursMode) {

		String newTime, strDefaultTime = "00.00";
		if((oldStamp != null) && (oldStamp.length() > 10)){
			newTime = formatDate(oldStamp);
			// After formatDate strips the separators, "yyyy-MM-dd HH:mm:ss" leaves the time at
			// index 9. For example, "14:30:00" becomes "02.30" in 12-hour mode and "14.30" in
			// 24-hour mode.
			newTime = newTime.substring(9, newTime.length());

			if(!_24HoursMode)
			{
				String strHrs = newTime.substring(0, 2);
				int hrs = Integer.parseInt(strHrs);
				// Hours 00 to 12 are kept as they are, so midnight stays "00" and noon stays "12".
				if(hrs > 12)
				{
					hrs = hrs - 12;
					strHrs = String.valueOf(hrs);
					if(strHrs.length() == 1)
						strHrs = "0" + strHrs;

					newTime = strHrs + newTime.substring(2, newTime.length());
				}
			}

			if(newTime != null && newTime.length()>=5)
				newTime = newTime.substring(0, 5).replaceAll(":", ".");
		}else{
			newTime = strDefaultTime;

		}
		return newTime;
	}

	/**
	 * An empty code fails to parse, so the download-failed message set above is returned. Codes 26
	 * and 27 return an empty message.
	 */
	public static String getSyncErrorMessage(final String errCode) {
		String errMessage="";
		if(errCode.equals(""))
			errMessage = appContext.getString(R.string.Msg_DownloadFailed)+" - "+appContext.getString(R.string.Msg_tryAgain);
		try {
			int code = Integer.parseInt(errCode);

			if(code==26 || code ==27) {
				return errMessage;
			}
			errMessage=getErrorMessageForCode(code);
			// The generic text is used only for codes of up to two characters that have no mapped
			// message.
			if(errMessage.equals("") && errCode.length()<=2)
				errMessage="Sync Failed - Unknown Error Message"+errCode;

		} catch (Exception e) {
e.printStackTrace();
		}
		return errMessage;
	}

	public static String formatDate(String date){

		try {
			// A null date yields an empty string rather than null.
			if (date != null) {
				if (date.indexOf("-") > 0)
					date = date.replaceAll("-", "");
				if (date.indexOf("/") > 0)
					date = date.replaceAll("/", "");
			}else {
				date="";
			}
		}catch (Exception e) {
			FileLogger.logException("formatDate", e,AppConstants.h);
		}
		return date;
	}

	public static long getAvailableStorageMb() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getBlockCount();
		// Bytes become megabytes by dividing by 1,048,576. For example, 4096-byte blocks ×
		// 1,000,000 blocks = 4,096,000,000 bytes, which gives 3906.
		long sizeAvailable = bytesAvailable / (1024 * 1024);
		return sizeAvailable;
	}
}
