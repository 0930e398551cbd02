package app.util;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import com.evdenor.xnapppresales.forms.FrmUpdateApp;
import com.evdenor.xnapppresales.forms.XnappSync;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * appContext must be set before downloadAndWriteToFile is called. If it is null, the method throws
 * inside the try block and returns -1.
 */
public class AppUtils {
    public static Context appContext = null;

    /**
     * Downloads the given URL into fileName. Returns the number of bytes written,
     * -1 on failure or an empty file, -2 on network errors and -3 when the
     * remote file is not found.
     */
    public static long downloadAndWriteToFile(String mURL, String fileName, String fromWhichFrom) {
        // This holds the reported length and is later overwritten with the result code that gets
        // returned.
        long contentLength = 0;
        InputStream inputStream = null;
        HttpsURLConnection urlConnection = null;
        FileOutputStream fileOutput = null;
        try {

            byte[] data = null;
            String loaction = "";
            // APK downloads go to the app's external files directory, and everything else goes to
            // AppConstants.baseDir.
            if (mURL.contains(".apk"))
                loaction = appContext.getExternalFilesDir("").toString();
            else
                loaction = AppConstants.baseDir;
            File file = new File(loaction + "/");
            if (!file.isDirectory() || !file.exists())
                file.mkdirs();

            boolean isEmulator = false;
            try {
                // A "generic" brand is treated as an emulator. That lets the HttpsURLConnection
                // path run even when neither network reports a connection.
                isEmulator = Build.BRAND.toLowerCase().equals("generic");
            } catch (Exception e) {
                FileLogger.logMessage("downloadAndWriteToFile: isEmulator is null ", AppConstants.logTag);
                isEmulator = false;
            }

            ConnectivityManager cm = ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE));
            boolean is3g = false;
            try {
                // Network type 0 is mobile and type 1 is Wi-Fi. A null NetworkInfo throws here and
                // is treated as not connected.
                is3g = cm.getNetworkInfo(0).isConnectedOrConnecting();
            } catch (Exception e) {
                FileLogger.logMessage("downloadAndWriteToFile: is3g is null ", AppConstants.logTag);
                is3g = false;
            }
            boolean isWifi = false;
            try {
                isWifi = cm.getNetworkInfo(1).isConnectedOrConnecting();
            } catch (Exception e) {
                FileLogger.logMessage("downloadAndWriteToFile: isWifi is null ", AppConstants.logTag);
                isWifi = false;
            }
            // Mobile is checked first, so when mobile and Wi-Fi are both connected, the Apache
            // client path is used.
            if (is3g) {
                FileLogger.logMessage("downloadAndWriteToFile with is3g - " + is3g, appContext.getClass().getName());
                data = new byte[512];
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                request.setURI(new URI(mURL));
                HttpResponse response = httpclient.execute(request);
                HttpEntity entity = response.getEntity();
                contentLength = entity.getContentLength();
                inputStream = new BufferedInputStream(entity.getContent());
                FileLogger.logMessage("downloadAndWriteToFile with is3g contentLength - " + contentLength, appContext.getClass().getName());
            } else {
                if (isWifi || isEmulator) {
                    FileLogger.logMessage("downloadAndWriteToFile with isWifi - isEmulator " + isWifi + "-" + isEmulator, appContext.getClass().getName());
                    data = new byte[512];
                    URL url = new URL(mURL);
                    // The cast requires an https URL. With any other scheme, the cast throws, and
                    // the generic catch returns -1.
                    urlConnection = (HttpsURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setConnectTimeout(30000);
                    urlConnection.connect();
                    contentLength = urlConnection.getContentLength();
                    inputStream = urlConnection.getInputStream();
                    FileLogger.logMessage("downloadAndWriteToFile with isWifi - isEmulator contentLength - " + contentLength, appContext.getClass().getName());


                } else {
                    FileLogger.logMessage("downloadAndWriteToFile with is3g - isWifi - isEmulator " + is3g + "-" + isWifi + "-" + isEmulator, appContext.getClass().getName());
                    // This -2 is later replaced by -1, because inputStream stays null on this
                    // branch.
                    contentLength = -2;
                }
            }
            long total = 0;
            int count = 0;
            if (inputStream != null) {
                // FileOutputStream truncates an existing file, so an earlier download with this
                // name is overwritten.
                File outputFile = new File(loaction, fileName);
                if (!outputFile.exists())
                    outputFile.createNewFile();
                fileOutput = new FileOutputStream(outputFile);
                FileLogger.logMessage("downloadAndWriteToFile inputStream is not null", appContext.getClass().getName());
                while ((count = inputStream.read(data)) != -1) {
                    fileOutput.write(data, 0, count);
                    total += count;

                    // Both client paths report an unknown length as -1, so progress is only sent
                    // when the size is known.
                    if (contentLength != -1) {
                        if (fromWhichFrom != null) {
                            // The float division avoids integer truncation. For example, 256 of
                            // 1024 bytes gives 25.
                            int percentage = (int) ((((float) total / (float) contentLength) * 100));
                            // "FrmUpdateApp" goes to the update task, and any other non-null value
                            // goes to the current sync task. A null value sends no progress at
                            // all.
                            if (fromWhichFrom.equals("FrmUpdateApp"))
                                FrmUpdateApp.updateTask.updateProgress(percentage);
                            else
                                XnappSync.currentSyncTask.updateProgress(percentage);
                        }
                    }

                }
                // Unknown length: report the number of bytes actually read
                if (contentLength == -1)
                    contentLength = total;
            } else {
                FileLogger.logMessage("downloadAndWriteToFile: inputStream is null ", AppConstants.logTag);
                // A null stream means no request produced content, and it is reported as -1.
                contentLength = -1;
            }

            // Closing here only covers the normal path. Each catch repeats the cleanup in its own
            // finally block, which runs after the return value has been computed.
            if (fileOutput != null) {
                try {
                    fileOutput.close();
                } catch (Exception e1) {
                    FileLogger.logMessage("Exception in Closing FileOutputsream ", AppConstants.logTag);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e1) {
                    FileLogger.logMessage("Exception in Closing inputStream ", AppConstants.logTag);
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            // A zero-length body still leaves an empty file on disk, but it is reported as -1.
            if (contentLength == 0) {
                FileLogger.logMessage("downloadAndWriteToFile: empty file downloaded ", AppConstants.logTag);
                return -1;
            }

            // When the server reported a length, this returns that reported length rather than the
            // number of bytes actually written, so a truncated stream still returns the full
            // reported size.
            return contentLength;


        } catch (UnknownHostException e) {
            try {
                FileLogger.logException("UnknownHostException downloadAndWriteToFile", e, AppConstants.logTag);
                return -2;
            } finally {

                if (fileOutput != null) {
                    try {
                        fileOutput.close();
                    } catch (Exception e1) {
                        FileLogger.logMessage("Exception in Closing FileOutputsream ", AppConstants.logTag);
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e1) {
                        FileLogger.logMessage("Exception in Closing inputStream ", AppConstants.logTag);
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        } catch (ConnectException e) {
            try {
                FileLogger.logException("ConnectException downloadAndWriteToFile", e, AppConstants.logTag);
                return -2;
            } finally {
                if (fileOutput != null) {
                    try {
                        fileOutput.close();
                    } catch (Exception e1) {
                        FileLogger.logMessage("Exception in Closing FileOutputsream ", AppConstants.logTag);
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e1) {
                        FileLogger.logMessage("Exception in Closing inputStream ", AppConstants.logTag);
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

        } catch (MalformedURLException e) {
            try {
                FileLogger.logException("MalformedURLException downloadAndWriteToFile", e, AppConstants.logTag);
                return -2;
            } finally {

                if (fileOutput != null) {
                    try {
                        fileOutput.close();
                    } catch (Exception e1) {
                        FileLogger.logMessage("Exception in Closing FileOutputsream ", AppConstants.logTag);
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e1) {
                        FileLogger.logMessage("Exception in Closing inputStream ", AppConstants.logTag);
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

        } catch (ConnectTimeoutException e) {
            try {
                FileLogger.logException("ConnectTimeoutException downloadAndWriteToFile", e, AppConstants.logTag);
                return -2;
            } finally {

                if (fileOutput != null) {
                    try {
                        fileOutput.close();
                    } catch (Exception e1) {
                        FileLogger.logMessage("Exception in Closing FileOutputsream ", AppConstants.logTag);
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e1) {
                        FileLogger.logMessage("Exception in Closing inputStream ", AppConstants.logTag);
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

        } catch (Exception e) {
            try {
                FileLogger.logException("downloadAndWriteToFile", e, AppConstants.logTag);
                // The exception is matched by its text, so any exception whose description
                // mentions FileNotFoundException lands here. That includes a failure to open the
                // output file, not only a missing remote file. Both keys are cleared before
                // returning -3.
                if (e.toString().contains("FileNotFoundException")) {
                    saveLoadSheetKey("");
                    updateDeviceTimeSyncKey("");
                    return -3;
                }
                return -1;
            } finally {
                if (fileOutput != null) {
                    try {
                        fileOutput.close();
                    } catch (Exception e1) {
                        FileLogger.logMessage("Exception in Closing FileOutputsream ", AppConstants.logTag);
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e1) {
                        FileLogger.logMessage("Exception in Closing inputStream ", AppConstants.logTag);
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }


        }
    }
}
