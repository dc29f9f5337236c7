/*
 * Posts one session's JSON data to a fixed session tracker endpoint and reports the outcome to an
 * optional SessionResultDelegate. runInBackground and doInBackground both call sendData. sendData
 * builds a form body of the app key, app id, secured SDK parameters and encoded session JSON,
 * posts it to buildUrl's address and returns the response. onPostExecute then lets notifyResult
 * choose onSuccess or onFailure through ResponseValidator.
 */
package com.tellalin.sdk.net;

import android.content.Context;

import com.tellalin.app.pokktsdk.util.TellalinStorage;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.utils.NetworkUtils;
import com.tellalin.sdk.utils.ResponseValidator;
import com.tellalin.sdk.utils.SdkParams;

import org.json.JSONObject;

import java.net.URLEncoder;

public final class SendSessionDetailsTask extends NetworkTask
{
	private JSONObject sessionData;
	
	private SessionResultDelegate  resultDelegate;
	
	public SendSessionDetailsTask(Context context, JSONObject sessionData, SessionResultDelegate resultDelegate)
	{
		super(context);
		
		this.sessionData = sessionData;
		
		this.resultDelegate = resultDelegate;
	}
	
	@Override
	protected String buildUrl()
	{
		// sendData uses this as the POST target and again in its log line.
		return "https://vdo.tellalin.com/api/sessionTracker/track";
	}
	
	@Override
	protected Object toResult(String response)
	{
		return parseResult(response);
	}

	protected String parseResult(String response)
	{
		return response;
	}

	protected String sendData(Void... params)
	{
		// Stays null when any step throws, including toString(4), which can throw JSONException.
		String result = null;
		
		try
		{
			// The form indented by four spaces per level is only for the log; the body uses the
			// compact form.
			Logger.d("sending single session data: " + sessionData.toString(4));
			
			StringBuilder extraParams = new StringBuilder();
			NetworkUtils.appendParam(extraParams, "&appId=", AdManager.getInstance().getApplicationId());
			String paramsUsed = extraParams
					.append(SdkParams.buildSecuredParams(context, AdManager.getInstance().getSecurityKey(), false)).toString();
		
			// The compact JSON goes in the body URL-encoded, as the last parameter.
			String sessionDataString = "&stat=" + URLEncoder.encode(sessionData.toString(), "UTF-8");
			// Resulting body order: "key=" with the app key, "&appId=", the secured parameters,
			// then "&stat=".
			paramsUsed = "key=" + TellalinStorage.getStore(context).getAppKey() + paramsUsed + sessionDataString;
			
			String response = NetworkUtils.sendRequest(buildUrl(), paramsUsed, RequestMethodType.POST, context);
			Logger.d("send session data url: " + buildUrl() + paramsUsed + ", response: " + response);
			
			result = parseResult(response);
		}
		catch(Exception e)
		{
			Logger.printStackTrace("SendSessionDetailsTask Failed!", e);
		}
		
		return result;
	}

	protected void notifyResult(String response)
	{
		// Without a delegate the result is only logged and no callback fires.
		if(resultDelegate == null)
		{
			Logger.d("resultDelegate for SendSessionDetailsTask not present, cannot notify result!");
			
			return;
		}
		
		if(ResponseValidator.isValid(response))
		{
			// Success carries no payload.
			resultDelegate.onSuccess(null);
		}
		else
		{
			resultDelegate.onFailure("failed to send session data!");
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected Object runInBackground(Void... params)
	{
		return sendData(params);
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		return sendData((Void[]) params);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onPostExecute(Object result)
	{
		notifyResult((String) result);
	}
	
	 public interface SessionResultDelegate extends AsyncTaskCallback<Void, String>
	{
		
	}
}
