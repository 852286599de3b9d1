/*
 * Sends form-encoded POST requests to a server path and hands back the response body, either to a
 * listener on the UI thread or through the returned AsyncTask. A lazily created singleton installs
 * a process-wide cookie manager backed by PersistentCookieStore, so HttpURLConnection requests
 * share the stored cookies. Callers pass an endpoint path followed by key/value strings. The
 * mobileDevice pair is appended, the path is joined to URL, and the remaining strings are written
 * as the request body. With a listener, PostAsyncTask reports success only for status 200.
 */
package org.dravanex.android.connector;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.dravanex.android.DravaNexApp;

/**
 * This class is used to make the connection to the server and to get the
 * server's response.
 */
public class IHHttpClient {

	/**
	 * Not final: each request reads it when its connection is built, so assigning LIVE_URL or
	 * DEV_URL changes the base for requests started afterwards.
	 */
	public static String URL =  "https://www21.game-server.example/mobile/2.1.2/public/";

    public static final String LIVE_URL =  "https://www21.game-server.example/mobile/2.1.2/public/";
	public static final String DEV_URL =  "http://test.game-server.example/game_v2/public/";


	private static final String ANDROID = "Android ";

	private static final String TLS = "TLS";

	private static final String MOBILE_DEVICE = "mobileDevice";

	private static final String HTTP_CLIENT_DEBUG = "IHHttpClient";

	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 10000;

	private static final String POST = "POST";

	private static final int OK = HttpURLConnection.HTTP_OK;

	private static IHHttpClient client = null;

	private static CookieManager manager;

	private IHHttpClient() {
		// Registering this manager as the default CookieHandler makes HttpURLConnection store and
		// resend cookies on its own; ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain
		// matches the host that set them.
		manager = new CookieManager(new PersistentCookieStore(DravaNexApp
				.getInstance().getApplicationContext()),
				CookiePolicy.ACCEPT_ORIGINAL_SERVER);
		CookieHandler.setDefault(manager);
	}

	public static IHHttpClient getHttpClientInstance() {

		// Created on first use, so the application instance must already exist because the cookie
		// store needs its context.
		if (client == null) {
			client = new IHHttpClient();
		}

		return client;
	}

	public void clearCookies() {
		// The cast holds because the constructor builds the manager with a PersistentCookieStore.
		PersistentCookieStore cookieStore = (PersistentCookieStore) manager
				.getCookieStore();
		cookieStore.removeAll();
	}

	public boolean checkIfCookiesAreEmpty() {
		PersistentCookieStore cookieStore = (PersistentCookieStore) manager
				.getCookieStore();
		return cookieStore.isStoreEmpty();
	}

	/**
	 * Starts the connection to the server.
	 * 
	 * @param responseListener
	 * @param params
	 */
	public void executeTask(OnGetResponseListener responseListener,
			String... params) {
		// In this overload the listener's loading dialog is shown and hidden, and it receives
		// onSuccess or onFail on the UI thread.
		params = addMobileDeviceData(params);
		PostAsyncTask task = new PostAsyncTask(responseListener);
		task.execute(params);
	}

	/**
	 * Without a listener nothing is reported; the caller gets the running task and reads the
	 * response string from it, which is empty if the request failed.
	 */
	public AsyncTask<String, Integer, String> executeTask(String... params) {
		params = addMobileDeviceData(params);
		PostAsyncTask task = new PostAsyncTask(null);
		return task.execute(params);
	}

	private String[] addMobileDeviceData(String... params) {
		// Two extra slots keep the key/value pairs aligned after the path, e.g.
		// {"guildDonate","amountGold","50"} becomes
		// {"guildDonate","amountGold","50","mobileDevice","Android " + release}.
		String[] newParams = new String[params.length + 2];
		System.arraycopy(params, 0, newParams, 0, params.length);

		newParams[newParams.length - 2] = MOBILE_DEVICE;
		newParams[newParams.length - 1] = ANDROID
				+ Build.VERSION.RELEASE;
		return newParams;
	}

	/**
	 * Composes the server's response.
	 * 
	 * @param conn
	 * @return
	 * @throws IOException
	 */
	private StringBuilder getConnectionResponse(HttpURLConnection conn)
			throws IOException {
		String inputLine;
		StringBuilder builder = new StringBuilder();

		// For error statuses getInputStream throws IOException, which doInBackground catches, so
		// no body is read then.
		InputStream is = conn.getInputStream();

		BufferedReader in = new BufferedReader(new InputStreamReader(is));

		// readLine drops line terminators, so a multi-line body comes back as one joined line.
		while ((inputLine = in.readLine()) != null) {
			builder.append(inputLine);
		}
		return builder;
	}

	private void addDataToConnection(HttpURLConnection conn, String... params)
			throws IOException, UnsupportedEncodingException {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

		// Index 0 is the endpoint path, so pairs start at 1: params[i] is a key and params[i + 1]
		// its value.
		for (int i = 1; i < params.length; i += 2) {
			nameValuePairs.add(new BasicNameValuePair(params[i],
					params[i + 1]));
		}
		OutputStream os = conn.getOutputStream();
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os,
				"UTF-8"));
		// For the example above the body is amountGold=50&mobileDevice=Android+ followed by the
		// release, since URLEncoder turns spaces into '+'.
		writer.write(getQuery(nameValuePairs));
		writer.flush();
		writer.close();
		os.close();
	}

	@SuppressLint("TrulyRandom")
	private HttpURLConnection getHttpConnection(String param)
			throws MalformedURLException, IOException,
			NoSuchAlgorithmException, KeyManagementException,
			ProtocolException {
		URL url = new URL(URL + param);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		if (conn instanceof HttpsURLConnection) {
			HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
			SSLContext sc;
			sc = SSLContext.getInstance(IHHttpClient.TLS);
			// Null key and trust managers make the context use the platform defaults; only HTTPS
			// connections get this socket factory.
			sc.init(null, null, new SecureRandom());
			httpsConn.setSSLSocketFactory(sc.getSocketFactory());

		}
		conn.setReadTimeout(TIMEOUT);
		conn.setConnectTimeout(TIMEOUT);
		conn.setRequestMethod(IHHttpClient.POST);
		conn.setDoInput(true);
		// Output must be enabled before addDataToConnection calls getOutputStream.
		conn.setDoOutput(true);
		return conn;
	}

	private String getQuery(List<NameValuePair> params)
			throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;

		for (NameValuePair pair : params) {
			if (first)
				first = false;
			else
				result.append("&");

			result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}

		return result.toString();
	}

	/**
	 * Each instance runs once; its fields carry the status and body from doInBackground to
	 * onPostExecute. statusCode stays 0 when the request fails before a response, which
	 * onPostExecute treats as failure.
	 */
	public class PostAsyncTask extends AsyncTask<String, Integer, String> {
		private StringBuilder builder = null;
		private String responseStr = "";
		private OnGetResponseListener listener;
		private int statusCode;

		public PostAsyncTask(OnGetResponseListener listener) {
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() {
			if (listener != null) {
				listener.showLoadingDialog();
			}
		}

		@Override
		@SuppressLint("TrulyRandom")
		protected String doInBackground(String... params) {

			IHHttpClient.logRequest(params);

			try {
				HttpURLConnection connection = getHttpConnection(params[0]);
				// Writing the body opens the connection; getResponseCode then blocks until the
				// server's status line arrives.
				addDataToConnection(connection, params);
				connection.connect();
				statusCode = connection.getResponseCode();

				// Logged before reading the body, because for error statuses the body read throws
				// and the error text would otherwise not be seen.
				printServerErrorLog(connection, statusCode);

				builder = getConnectionResponse(connection);
				responseStr = builder.toString();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (KeyManagementException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

			IHHttpClient.logLongContent(responseStr);

			return responseStr;
		}

		private void printServerErrorLog(HttpURLConnection connection,
				int statusCode) {
			InputStream error = connection.getErrorStream();
			if (error != null) {
				Scanner s = new Scanner(error);
				// The \A pattern matches only at the start of input, so next() returns the whole
				// error body as one token, or "" for an empty stream.
				s.useDelimiter("\\A");
				String errorBody = s.hasNext() ? s.next() : "";

				Log.e(HTTP_CLIENT_DEBUG, "StatusCode = " + statusCode);
				Log.e(HTTP_CLIENT_DEBUG, errorBody);
				s.close();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (listener != null) {
				// Only HTTP 200 counts as success; any other code, including other 2xx codes and
				// the 0 left by a failed request, goes to onFail.
				if (statusCode == OK) {
					listener.onSuccess(responseStr);
				} else {
					Log.e(HTTP_CLIENT_DEBUG, "Failed JSON object");
					listener.onFail();
				}
				// The dialog is hidden on both paths.
				listener.hideLoadingDialog();
			}
		}
	}

	private static void logLongContent(String content) {
		try {
			// Bodies of 4000 characters or more are logged in 4000-character chunks, shorter ones
			// in 500-character chunks. A body under 500 characters makes the first substring
			// throw, and the catch logs it whole. Example: 9000 characters gives parts of 4000,
			// 4000 and 1000.
			int maxChar = 4000;

			if (content.length() < maxChar) {
				maxChar = 500;
			}

			Log.d(HTTP_CLIENT_DEBUG,
					"Response [1]: " + content.substring(0, maxChar));
			int part = 2;
			int index = maxChar;
			String subContent = content.substring(index);
			while (subContent.length() > maxChar) {
				Log.d(HTTP_CLIENT_DEBUG,
						"Response [" + part + "]: "
								+ subContent.substring(0, maxChar));
				part++;
				index += maxChar;
				subContent = content.substring(index);
			}

			Log.d(HTTP_CLIENT_DEBUG, "Response [" + part + "]: " + subContent);
		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
			Log.d(HTTP_CLIENT_DEBUG, content);
		}
	}

	private static void logRequest(String... params) {
		// Keys and values are paired the same way as in addDataToConnection, and the base is read
		// from the URL field at call time.
		String requestStr = "Request : ";
		requestStr += IHHttpClient.URL + params[0];
		if (params.length > 1) {
			requestStr += "[\n";
			for (int i = 1; i < params.length; i += 2) {
				requestStr += params[i] + " = " + params[i + 1];
				requestStr += ",\n";
			}
			requestStr += "]";
		}
		Log.d(HTTP_CLIENT_DEBUG, requestStr);
	}
}
