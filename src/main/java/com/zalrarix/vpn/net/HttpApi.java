/*
 * Sends HTTP requests by two independent paths and returns results as strings rather than
 * throwing. sendRequest posts a UTF-8 form through an Apache DefaultHttpClient built fresh for
 * each call by defaultHttpClient. After a 200 response it keeps the client's cookie store in a
 * static field, so later sendRequest calls reuse the session until clearCookie empties and drops
 * it. GetHttps posts a username and password form over HttpsURLConnection, reports redirects as
 * "invalid" and failures as null, and never touches the shared cookie store.
 */
package com.zalrarix.vpn.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpApi {
	private static final String LOG = HttpApi.class.getSimpleName();
	/**
	 * Seconds; multiplied by 1000 below, giving 20000 ms for both the connect and read timeouts.
	 */
	private static final int CONNECTION_TIMEOUT = 20;
	/**
	 * Shared by all sendRequest calls; while null, each new client starts with its own empty
	 * store.
	 */
	private static CookieStore cookieStore = null;

	public static DefaultHttpClient defaultHttpClient() {
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				CONNECTION_TIMEOUT * 1000);
		HttpConnectionParams.setSoTimeout(httpParameters,
				CONNECTION_TIMEOUT * 1000);
		HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
		
		HttpClientParams.setRedirecting(httpParameters, true);

		return new DefaultHttpClient(httpParameters);
	}

	public static String sendRequest(String url, HttpParams params) {
		String r = null;
		HttpPost httpPost = new HttpPost(url);
		// Turning off Expect: 100-continue sends the body at once instead of waiting for the
		// server's interim reply.
		httpPost.getParams().setParameter("http.protocol.expect-continue",
				false);
		httpPost.getParams().setParameter("http.connection.timeout",
				CONNECTION_TIMEOUT * 1000);
		httpPost.getParams().setParameter("http.socket.timeout",
				CONNECTION_TIMEOUT * 1000);
		try {
			if (params != null) {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
						params.getParams(), HTTP.UTF_8);
				httpPost.setEntity(entity);
			}

			DefaultHttpClient client = HttpApi.defaultHttpClient();
			if (cookieStore != null)
				client.setCookieStore(cookieStore);

			HttpResponse httpResponse = client.execute(httpPost);
			int code = httpResponse.getStatusLine().getStatusCode();
			String response = EntityUtils.toString(httpResponse.getEntity(),
					HTTP.UTF_8);
			Log.v(LOG, code + "");
			// Only a 200 saves cookies and returns the trimmed body; error replies leave the saved
			// session unchanged.
			if (code == 200) {
				Log.v(LOG, response);
				cookieStore = client.getCookieStore();
				r = response.trim();
			} else {
				// Other codes become a fixed message; unlisted codes such as 302 or 503 leave err
				// null, so the method returns null.
				String err = null;
				switch (code) {
				case 400:
					err = "Bad Request.";
					break;
				case 401:
					err = "Access denied.";
					break;
				case 403:
					err = "Request is forbidden.";
					break;
				case 404:
					err = "Url not found.";
					break;
				case 405:
					err = "Method Not Allowed.";
					break;
				case 500:
					err = "Internal Server Error.";
				}
				r = err;
			}
		} catch (Exception e) {
			// Only a SocketTimeoutException without a message gets fixed text; any other exception
			// without a message returns null.
			r = e.getMessage();
			if (r == null && e instanceof SocketTimeoutException)
				r = "It has occured SoketTimeoutException.";
			Log.v(LOG, "send request error");
		}
		return r;
	}

	public static void clearCookie() {
		if (cookieStore != null)
			cookieStore.clear();

		cookieStore = null;
	}

	// Form-encodes a single value; a null value is sent as "null".
	private static String encodeParam(String value) {
		if (value == null)
			return "null";
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	public static String GetHttps(String strURL, String userName,
			String userPwd, String clientid, String clientsecret,
			String granttype) {
		final String query = "username=" + encodeParam(userName)
				+ "&password=" + encodeParam(userPwd)
				+ "&grant_type=" + encodeParam(granttype)
				+ "&client_secret=" + encodeParam(clientsecret)
				+ "&client_id=" + encodeParam(clientid);
		// getBytes uses the platform charset, but encodeParam has already reduced every value to
		// ASCII, so Content-Length matches the bytes written.
		byte[] data = query.getBytes();
		try {
			URL url = new URL(strURL);
			HttpsURLConnection connection = (HttpsURLConnection) url
					.openConnection();
			connection.setConnectTimeout(CONNECTION_TIMEOUT * 1000);
			connection.setReadTimeout(CONNECTION_TIMEOUT * 1000);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			connection.setRequestProperty("Content-Length",
					String.valueOf(data.length));
			connection.setDoOutput(true);
			connection.setDoInput(true);

			connection.connect();

			OutputStream os = connection.getOutputStream();
			os.write(data);
			os.flush();
			os.close();
			connection.setInstanceFollowRedirects(false);
			InputStream is = connection.getInputStream();

			int status = connection.getResponseCode();
			// Statuses 300 to 307 except 304 and 306 count as redirects: 302 returns "invalid",
			// while 304 falls through and its body is read.
			if (status >= 300 && status <= 307 && status != 306
					&& status != 304) {
				return "invalid";
			}

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is));
			StringBuffer temp = new StringBuffer();
			String line = null;
			// readLine strips line breaks, so a multi-line body is joined into one line.
			while ((line = reader.readLine()) != null) {
				temp.append(line);
			}
			return temp.toString();

		} catch (Exception e) {
			// Any failure, including the IOException that getInputStream throws for an error
			// status, ends at the null return.
			Log.v(LOG, e.getMessage() + "");
		}

		return null;
	}
}
