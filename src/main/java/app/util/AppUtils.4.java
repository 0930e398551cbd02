package app.util;

import app.data.CustomerSession;
import app.data.PromotionQuery2;
import app.data.RouteControl;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.forms.XnappSync;
import com.evdenor.xnappsales.ulph.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppUtils {

    public static Context appContext;
    public static int batteryLevel;

    /**
     * Only logs the change; AppConstants.lastDate is read here but not updated.
     */
    public static BroadcastReceiver dateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogger.logTrace("Date Changed From -> " + AppConstants.lastDate + ", To -> " + AppUtils.formatCurrentDate("dd/MM/yyyy"));
        }
    };

    /**
     * The pattern is "%,.0" + d + "f", so d = 2 gives "%,.02f" and 1234.5 is formatted with
     * grouping and two decimals, "1,234.50" under a comma-grouping locale. A negative d gives an
     * invalid pattern, and the caught exception returns "".
     */
    public static String formatDecimal(int d, double price) {
        String s = "";
        try {
            s = String.format("%,.0" + d + "f", roundDecimal(price, d));
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Returns 0 unless bizLevel is 2 or BUSINESS_LEVEL_SLAB and formType is 1, or when
     * pricingLevel is not 1, 2 or 3.
     */
    public static double checkQuotaBudget(Context context, int bizLevel, int formType,
                                          int pricingLevel, int promoNo, String dynamicSlab, int slabNo,
                                          String trnDate, int rteNo) {
        double balance;
        boolean checkCustomer = false, checkRoute = false;
        double customerQuota = 0, routeQuota = 0;
        // 1 = route quota, 2 = customer quota, 3 = both
        switch (pricingLevel) {
            case 2:
                checkCustomer = true;
                break;

            case 1:
                checkRoute = true;
                break;

            case 3:
                checkCustomer = true;
                checkRoute = true;
                break;
        }

        balance = 0;
        try {
            XnappPreSalesMain xnappPreSales = (XnappPreSalesMain) context.getApplicationContext();
            if ((bizLevel == 2 || bizLevel == BusinessLevels.BUSINESS_LEVEL_SLAB)
                    && formType == 1) {
                if (checkRoute) {
                    balance = PromotionQuery2.getPendingRouteQuota(AppUtils.appContext, promoNo,
                            RouteControl.getRouteNumber(), trnDate, rteNo);

                    // A selectedIndex of -1 or a balance of -1 leaves the balance as fetched;
                    // otherwise the getPreviousTrnDetail amount for the selection is added back.
                    if (!(xnappPreSales.selectedIndex == -1) && !(balance == -1)) {
                        routeQuota = PromotionQuery2.getPreviousTrnDetail(AppUtils.appContext,
                                xnappPreSales
                                        .selectedIndex, promoNo, slabNo, trnDate);
                        balance = balance + routeQuota;
                    }
                }

                if (checkCustomer) {
                    customerQuota = PromotionQuery2.getPendingCustomerQuota(AppUtils.appContext, promoNo,
                            CustomerSession.getCustomerId(), trnDate);
                    if (!(xnappPreSales.selectedIndex == -1) && !(customerQuota == -1)) {
                        routeQuota = PromotionQuery2.getPreviousTrnDetail(AppUtils.appContext,
                                xnappPreSales
                                        .selectedIndex, promoNo, slabNo, trnDate);
                        customerQuota = customerQuota + routeQuota;
                    }

                    // Returns the lower of the customer and route balances. When the route was not
                    // checked, balance is still 0 here, so the result is at most 0. A -1 from
                    // either side wins the comparison.
                    if (customerQuota < balance)
                        return customerQuota;
                    else
                        return balance;
                }
            }
        } catch (Exception exp) {
            FileLogger.logException("checkForQuotaBudget ", exp, AppConstants.logTag);
        }
        return balance;
    }

    // Downloads the url into the Common folder and returns the MD5 hex of the file, or "-1" on failure.
    public static String downloadFile(String url, String fileName, XnappSync.SyncTask task) {
        long contentLength = -1;
        InputStream inputStream = null;
        HttpsURLConnection urlConnection = null;
        String fileSum = String.valueOf(contentLength);
        try {
            String directory = AppConstants.baseDir + "/Common";

            File path = new File(directory + "/");
            if (!path.isDirectory() || !path.exists()) {
                path.mkdirs();
            }

            // A device whose Build.BRAND is "generic" takes the HTTPS path even when neither
            // network reports a connection.
            boolean generic = Build.BRAND.toLowerCase().equals("generic");
            ConnectivityManager connectivityManager =
                (ConnectivityManager) AppUtils.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean is3g = false;
            boolean isWifi = false;
            // getNetworkInfo can return null for a network type; the exception is caught and the
            // flag stays false.
            try {
                is3g = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                    .isConnectedOrConnecting();
            } catch (Exception e) {
                FileLogger.logMessage("downloadAndWriteToFile: is3g is null ", AppConstants.logTag);
            }
            try {
                isWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    .isConnectedOrConnecting();
            } catch (Exception e) {
                FileLogger.logMessage("downloadAndWriteToFile: isWifi is null ", AppConstants.logTag);
            }
            byte[] buffer = null;
            // Mobile is checked first, so with both mobile and wifi up the download goes through
            // HttpClient.
            if (is3g) {
                buffer = new 
byte[512];
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet get = new HttpGet();
                get.setURI(new URI(url));
                HttpEntity response = httpclient.execute(get).getEntity();
                contentLength = response.getContentLength();
                inputStream = new BufferedInputStream(response.getContent());
            } else if (isWifi || generic) {
                buffer = new 
byte[512];
                URL serviceUrl = new URL(url);
                // The cast needs an https URL; any other scheme throws, the general catch handles
                // it, and the result is "-1".
                urlConnection = (HttpsURLConnection) serviceUrl.openConnection();
                urlConnection.setRequestMethod("GET");
                // 30000 ms, so a connection taking longer than 30 seconds fails.
                urlConnection.setConnectTimeout(30000);
                urlConnection.connect();
                contentLength = urlConnection.getContentLength();
                inputStream = urlConnection.getInputStream();
            } else {
                contentLength = -2;
            }
            if (inputStream != null) {
                File file = new File(directory, fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }
                // FileOutputStream truncates any existing file of the same name, so a repeat
                // download replaces it.
                FileOutputStream fos = new FileOutputStream(file);
                MessageDigest md = MessageDigest.getInstance("MD5");
                DigestInputStream dis = new DigestInputStream(inputStream, md);
                int bufferLength;
                long total = 0;
                // Reads go through inputStream, not dis, so md changes only through the explicit
                // update call and each byte is hashed once.
                while ((bufferLength = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, bufferLength);
                    total = total + bufferLength;
                    md.update(buffer, 0, bufferLength);
                    // For example, 256 bytes read of a 1024-byte body publishes 25.
                    int progress = (int) ((total / (float) contentLength) * 100);
                    task.publishProgressValue(progress);
                }
                byte[] res = md.digest();
                dis.close();
                fos.close();
                inputStream.close();
                fileSum = AppUtils.bytesToHex(res);
            } else {
                FileLogger.logMessage("downloadAndWriteToFile: inputStream is null ", AppConstants.logTag);
                contentLength = -2;
            }
        } catch (UnknownHostException e) {
            FileLogger.logException("UnknownHostException " + "downloadAndWriteToFile", e, AppConstants.logTag);
            contentLength = -2;
        } catch (ConnectException e) {
            FileLogger.logException("ConnectException " + "downloadAndWriteToFile", e, AppConstants.logTag);
            contentLength = -2;
        } catch (MalformedURLException e) {
            FileLogger.logException("MalformedURLException " + "downloadAndWriteToFile", e, AppConstants.logTag);
            contentLength = -2;
        } catch (ConnectTimeoutException e) {
            FileLogger.logException("ConnectTimeoutException " + "downloadAndWriteToFile", e, AppConstants.logTag);
            contentLength = -2;
        } catch (Exception e) {
            FileLogger.logException("downloadAndWriteToFile", e, AppConstants.logTag);
            contentLength = -1; 
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        if (contentLength == 0) {
            FileLogger.logMessage("downloadAndWriteToFile: empty file downloaded ", AppConstants.logTag);
        }
        return fileSum;
    }

    /**
     * A new formatter is built on each call, so none is shared between threads. Without toUTC the
     * device's default time zone applies.
     */
    public static String formatDate(String format, long timeInMillis, boolean toUTC) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        if (toUTC)
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return simpleDateFormat.format(new Date(timeInMillis));
    }

    /**
     * Only codes 1 to 7 and 76 have messages; any other code returns "". appContext must be set
     * before this is called.
     */
    public static String getEfrisErrorMessage(int errorCode) {
        FileLogger.logMessage("GetEFRISErrorMessage " + errorCode, AppConstants.logTag);
        String error = "";

        switch (errorCode) {
            case 1:
                error = appContext.getString(R.string.Msg_License_Not_Exist);
                break;

            case 2:
                error = appContext.getString(R.string.Msg_License_Not_Match);
                break;

            case 3:
                error = appContext.getString(R.string.Msg_License_Expired);
                break;

            case 4:
                error = appContext.getString(R.string.Msg_License_Decode_Error);
                break;

            case 5:
                error = appContext.getString(R.string.Msg_Device_Info_Failed);
                break;

            case 6:
                error = appContext.getString(R.string.Msg_Parameter_Error);
                break;

            case 7:
                error = appContext.getString(R.string.Msg_Device_No_Error);
                break;

            case 76:
                error = appContext.getString(R.string.Msg_License_for_specified_device);
                break;

            default:
                error = "";

        }

        return error;
    }
}
