/*
 * Obtains a GCM registration token for the app's sender id and reports it to the backend.
 * onHandleIntent runs on the service's worker thread, stores the token in Preferences and passes
 * it to RegisterDeviceTask, which sends the device id, the token and, when known, the user id and
 * advertiser id as one GET request. When that request answers 200, onPostExecute may adopt the
 * server's uid as the local user id and then calls updateAppVersionOnServer, which reports the
 * installed version name and saves it locally once the server confirms it. The static
 * disableSSLCertificateChecking stands apart and replaces the process-wide default HTTPS socket
 * factory.
 */
package com.alnonor.offers.gcm;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;
import com.google.android.gms.iid.InstanceID;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationIntentService extends IntentService{

	private static final String TAG = "RegIntentService";

	public RegistrationIntentService() {
		// IntentService uses this name for its worker thread.
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		PreferenceManager.getDefaultSharedPreferences(this);
		try {
			// Locks on the TAG string constant. String literals are interned, so any code in the
			// process that synchronizes on the same literal shares this lock, and two token
			// fetches started from here never overlap.
			synchronized (TAG) {
				InstanceID instanceID = InstanceID.getInstance(this);
				String senderId = getString(R.string.gcm_senderId);
				// getToken blocks on network I/O, which is why it runs on the worker thread. Any
				// failure lands in the catch below, so no token is stored or sent.
				String token = instanceID.getToken(senderId,"GCM",null);
				// Stored before the upload, so the local copy is kept even if the server call
				// later fails.
				Preferences.setGCMToken(token);

				// The upload runs on an AsyncTask, so onHandleIntent returns without waiting for
				// the server's answer.
				sendRegistrationToServer(token);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void sendRegistrationToServer(String registration_id) {
		RegisterDeviceTask registerDeviceTask = new RegisterDeviceTask();
		registerDeviceTask.execute(registration_id);

	}

	/**
	 * Reads the stream line by line and joins the lines with no separator, e.g. the lines {"uid":
	 * and 7} give {"uid":7}. An empty stream gives an empty string. So does a null stream, which
	 * getErrorStream can return, because the reader constructor throws a NullPointerException that
	 * the generic catch absorbs. A read error part way keeps the lines read so far, and the reader
	 * is closed whenever it was created.
	 */
	private String getStringFromInputStream(InputStream stream) {

		InputStreamReader reader;
		String data = "";
		BufferedReader bufferedReader = null;
		try {
			reader = new InputStreamReader(stream);
			bufferedReader = new BufferedReader(reader);
			String line;
			while ((line = bufferedReader.readLine()) != null){
				data = data+ line;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (bufferedReader != null){
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}
	/**
	 * Sends the registration request in the background and handles the reply on the main thread.
	 * response holds the body of a 200 reply for onPostExecute to parse, and error receives the
	 * body of any other reply.
	 */
	class RegisterDeviceTask extends AsyncTask<String, Void, Integer> {
		HttpURLConnection urlConnection;
		String response = "", error = "";

		@Override
		protected Integer doInBackground(String... params) {
			// Stays 0 when building the URL or connecting throws an IOException, so onPostExecute
			// then does nothing.
			int statusCode = 0;
			try {
				String registration_id = params[0];

				// Query values are appended as they are. For example, device id D and token T,
				// with user id 42 and an empty advertiser id, give ...?device_id=D&token=T&uid=42.
				String gcmUrl = "https://www.service.example/api/notification_gcm.php?device_id=" + Utils.getDeviceId(DONApplication.getInstance()) + "&token=" + registration_id;
				//if user is already registered then add uid in this url
				if (Preferences.getUserId(DONApplication.getInstance()) > 0){
					gcmUrl += "&uid="+Preferences.getUserId(DONApplication.getInstance());
				}

				//Add Advertisement Id
				if(Preferences.getAdvertiserId().length()>0){
					gcmUrl += "&GAID="+Preferences.getAdvertiserId();
				}

				URL url = new URL(gcmUrl);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setRequestProperty("Content-Type", "application/json");
				urlConnection.connect();

				// Only 200 counts as success; any other code, including 201, has its error stream
				// read instead.
				statusCode = urlConnection.getResponseCode();
				if (statusCode == 200) {
					response = getStringFromInputStream(urlConnection.getInputStream());

				}
				else {
					error = getStringFromInputStream(urlConnection.getErrorStream());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			return statusCode;


		}

		@SuppressLint("LongLogTag")
		@Override
		protected void onPostExecute(Integer statuscode) {
			super.onPostExecute(statuscode);
			// Runs on the main thread after doInBackground. A status of 0 or anything other than
			// 200 stops here, so the app version is not reported either.
			if(statuscode == 200){
				Log.i("GCM registration-------------",response);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(response);
					// getInt throws JSONException when uid is missing or not convertible to an
					// int, which skips both adopting the uid and the version update.
					int gcmUserId = jsonObject.getInt("uid");


					//update uid in preference
					if (!Preferences.isUserRegistered(DONApplication.getInstance())) {
						Preferences.setGcmUserId(DONApplication.getInstance(), gcmUserId);
						Preferences.setUserId(DONApplication.getInstance(), gcmUserId);
						// Wrapped on its own so that a missing main activity or a failed reload
						// still lets trackUid and the version update run.
						try {
							DONApplication.getInstance().getMainActivity().reloadAppData();
						}catch (Exception e){
							e.printStackTrace();
						}

						//Call track uid
						DONApplication.getInstance().trackUid();

					}

					// Called after every successful registration. It checks the user id itself,
					// and that id may have just been set above.
					updateAppVersionOnServer();


				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void updateAppVersionOnServer() {
		if (Preferences.getUserId(RegistrationIntentService.this)>0) {//update version only when user is registered
			// uid and app_ver are sent as query parameters of the GET; if the package lookup
			// fails, app_ver is simply left out.
			RequestParams params = new RequestParams();
			params.put("uid", Preferences.getUserId(RegistrationIntentService.this));
			try {
				String appVersionName = getPackageManager().getPackageInfo(getPackageName(),0).versionName;
				params.put("app_ver", appVersionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// 80 and 443 are the plain and TLS ports the client is created with.
			AsyncHttpClient httpClientShowcaseCategory = new AsyncHttpClient(false, 80, 443);
			httpClientShowcaseCategory.get(null, "https://www.service.example/api/update_version_Details.php", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						Log.i("GCM registration-------------","updateAppVersionOnServer:"+response.getString("response_code"));
						// Success is judged by the body's response_code string, compared ignoring
						// case, not by the HTTP status. A missing field throws, the exception is
						// caught below, and the stored version stays unchanged.
						if (response.getString("response_code").equalsIgnoreCase("200")){
							try {
								// The version name is looked up again here and saved only after
								// the server has confirmed it.
								String appVersionName = getPackageManager().getPackageInfo(getPackageName(),0).versionName;
								Preferences.setCurrentAppVersion(appVersionName);
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e){
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
				}
			});
		}
	}

	/**
	 * Builds a TLS SSLContext with null key and trust managers, which means the platform defaults,
	 * plus a fresh SecureRandom. It installs that context's socket factory as the default for
	 * every HttpsURLConnection created afterwards. Failures are only printed, and the previous
	 * default then stays in place.
	 */
	public static void disableSSLCertificateChecking() {
		try {
			SSLContext sc = SSLContext.getInstance("TLS");

			sc.init(null, null, new java.security.SecureRandom());

			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
}
