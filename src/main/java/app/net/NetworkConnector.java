/*
 * Probes a web service URL with a single HTTPS GET and reduces the result to a localized label,
 * which callers compare with LblText_InternetPassed. Only HTTP 200 returns that exact label. Any
 * other status appends the server's response message to the failure label, and each exception is
 * logged with the URL before the bare failure label is returned.
 */
package app.net;

import android.content.Context;

import com.evdenor.xnappsales.ulph.R;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ConnectTimeoutException;

import app.util.FileLogger;

public class NetworkConnector {

	public static String sendRequest(String webServiceUrl, Context context) {
		HttpsURLConnection urlConnection = null;
		try {
			URL url = new URL(webServiceUrl);
			// A non-HTTPS URL yields a connection of another class, so this cast throws
			// ClassCastException, which the generic handler turns into the failure label.
			urlConnection = (HttpsURLConnection) url
					.openConnection();
			urlConnection.setRequestMethod("GET");
			// Only the connect phase is limited to 30 seconds.
			urlConnection.setConnectTimeout(30 * 1000); // 30 * 1000
																// milliseconds
			int responseCode = urlConnection.getResponseCode();
			if (responseCode == HttpsURLConnection.HTTP_OK) {
				return context
						.getString(R.string.LblText_InternetPassed);
			} else {
				return context.getString(R.string.LblText_InternetFailed)
						+ urlConnection.getResponseMessage();
			}

		} catch (UnknownHostException ex) {
			FileLogger.logException("UnknownHostException sendRequest "
					+ webServiceUrl, ex, "HttpConnections");
			return context.getString(R.string.LblText_InternetFailed);
		} catch (ConnectException ex) {
			FileLogger.logException("ConnectException sendRequest "
					+ webServiceUrl, ex, "HttpConnections");
			return context.getString(R.string.LblText_InternetFailed);
		} catch (MalformedURLException ex) {
			FileLogger.logException("MalformedURLException sendRequest "
					+ webServiceUrl, ex, "HttpConnections");
			return context.getString(R.string.LblText_InternetFailed);
		} catch (ConnectTimeoutException ex) {
			FileLogger.logException("ConnectTimeoutException sendRequest "
					+ webServiceUrl, ex, "HttpConnections");
			return context.getString(R.string.LblText_InternetFailed);

		} catch (IOException ex) {
			FileLogger.logException("IOException sendRequest "
					+ webServiceUrl, ex, "HttpConnections");
			return context.getString(R.string.LblText_InternetFailed);
		} catch (Exception e) {
			FileLogger.logException("Exception sendRequest " + webServiceUrl,
					e, "HttpConnections");
			return context.getString(R.string.LblText_InternetFailed);
		} finally {
			// Runs on every path after the return value is computed, so the connection is always
			// disconnected.
			if (urlConnection != null)
				urlConnection.disconnect();
		}

	}
}
