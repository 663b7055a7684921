/*
 * Downloads a page to the public Downloads folder and turns login replies into LoginResultBean
 * objects. Login builds the token URL from two string resources around MPNUtil's domain and posts
 * the credentials through HttpApi.GetHttps. ReLogin posts a form through HttpApi.sendRequest
 * instead. Both clear HttpApi's shared cookie store first and map the reply the same way: null
 * stays null, "invalid" gives result 0, and parsed JSON gives result 1.
 */
package com.zalrarix.vpn.net;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalrarix.vpn.R;
import com.zalrarix.vpn.api.AppController;
import com.zalrarix.vpn.base.Beans;
import com.zalrarix.vpn.utils.MPNUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class Server {
	// Returns the target file even if the download failed.
	public static File downloadFileByUrl(Context ctx, String strURL) {
		InputStream is = null;
		OutputStream os = null;

		try {
			// Only spaces are escaped; all other characters in the URL are used as given.
			String realurl = strURL.replace(" ", "%20");
			URL url = new URL(realurl);
			is = url.openStream();

			File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			if (!file.exists()) {
				file.mkdirs();
			}
			// Always writes to the fixed name myip.html, overwriting any earlier download.
			os = new FileOutputStream(new File(file, "myip.html"));
			byte buffer[] = new byte[1024];
			int byteCount = 0;
			// read returns -1 at the end of the stream, which ends the loop; each pass writes
			// exactly the bytes just read.
			while ((byteCount = is.read(buffer, 0, buffer.length)) >= 0) {
				os.write(buffer, 0, byteCount);
			}
			os.flush();

			return new File(file, "myip.html");
		} catch (Exception e) {
			Log.e("DownloadPdf->write", e.getMessage(), e);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "myip.html");
	}

	public static String encodeToBase64(String value) {
		String ret = "";
		try {
			// Base64.DEFAULT appends a line break to the output. Any exception, such as a null
			// value, yields "".
			byte[] encodedBytes = Base64.encode(value.getBytes(), Base64.DEFAULT);
			ret = new String(encodedBytes);
		} catch (Exception e) {
		}
		return ret;
	}

	public static Beans.LoginResultBean Login(String UserName,
			String Password, String clientid, String clientsecret,
			String granttype) {
		HttpParams params = new HttpParams();
		params.addParam("grant_type", granttype);
		params.addParam("client_secret", clientsecret);
		params.addParam("client_id", clientid);
		params.addParam("username", UserName);
		params.addParam("password", encodeToBase64(Password));
		Log.d("GRANTTYPE", "" + granttype);
		Log.d("CLIENTID", "=" + clientid);
		Log.d("NAME", "<<>>" + UserName);
		// Clearing the store here makes the next sendRequest call start without cookies from an
		// earlier session.
		HttpApi.clearCookie();
		String response = null;
		Beans.LoginResultBean lrb = null;
		// The token endpoint is apiurlpre + MPNDomain + apiurlpost + "/oauth/token".
		String url = AppController.getInstance().getResources().getString(R.string.apiurlpre)
				+ MPNUtil.getInstance().MPNDomain
				+ AppController.getInstance().getResources().getString(R.string.apiurlpost);
		// GetHttps receives the raw password and URL-encodes each field itself.
		response = HttpApi.GetHttps(url + "/oauth/token", UserName, Password,
				clientid, clientsecret, granttype);

		if (response != null) {
			if (response.equals("invalid")) {
				lrb = new Beans.LoginResultBean();
				lrb.result = 0;
			} else {
				// A JsonSyntaxException is logged and leaves lrb null, so the caller gets null,
				// the same as for a failed request.
				try {
					lrb = new Gson().fromJson(response,
							Beans.LoginResultBean.class);
					lrb.result = 1;
				} catch (JsonSyntaxException e) {
					Log.e("login", e.toString());
				}
			}
			return lrb;
		} else
			return null;
	}

	public static Beans.LoginResultBean ReLogin(String UserName,
			String Password) {
		Log.d("123456789", "Gettttttttt");
		HttpParams params = new HttpParams();
		params.addParam("username", UserName);
		params.addParam("password", Password);
		// sendRequest returns null for unmapped error codes such as 503, and ReLogin then returns
		// null.
		HttpApi.clearCookie();
		String response = null;
		Beans.LoginResultBean lrb = null;
		Log.e("ReLogin123", "Get Response123");
		response = HttpApi.sendRequest("https://login.service.example:3021/api", params);

		if (response != null) {
			if (response.equals("invalid")) {
				lrb = new Beans.LoginResultBean();
				lrb.result = 0;
			} else {
				Log.e("ReLogin123", "Get Success123");
				try {
					lrb = new Gson().fromJson(response,
							Beans.LoginResultBean.class);
					lrb.result = 1;
				} catch (JsonSyntaxException e) {
					Log.e("login", e.toString());
				}
			}
			return lrb;
		} else {
			Log.e("ReLogin", "Get Fail");
			return null;
		}
	}
}
