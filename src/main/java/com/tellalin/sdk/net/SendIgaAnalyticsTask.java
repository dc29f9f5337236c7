/*
 * Posts one IGA analytics payload to a fixed tracker endpoint and reports the outcome to an
 * optional IgaResultDelegate. Both runInBackground and doInBackground route to sendData. sendData
 * builds a form body from the app id, the secured SDK parameters and the URL-encoded stat string,
 * then posts it. onPostExecute passes the response to notifyResult, which picks onSuccess or
 * onFailure through ResponseValidator.
 */
package com.tellalin.sdk.net;

import android.content.Context;

import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.utils.NetworkUtils;
import com.tellalin.sdk.utils.ResponseValidator;
import com.tellalin.sdk.utils.SdkParams;

import java.net.URLEncoder;

public final class SendIgaAnalyticsTask extends NetworkTask
{
	private String stat;
	
	private IgaResultDelegate resultDelegate;
	
	public SendIgaAnalyticsTask(Context context, String igaAnalyticsData, IgaResultDelegate resultDelegate)
	{
		super(context);
		
		this.stat = igaAnalyticsData;
		
		this.resultDelegate = resultDelegate;
	}
	
	@Override
	protected String buildUrl()
	{
		// sendData uses this both as the POST target and as the logged URL, so changing it changes
		// both.
		return "https://vdo.tellalin.com/api/igaTracker/track";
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
		// Stays null when building or sending throws; notifyResult then checks that null with
		// ResponseValidator.
		String result = null;
		
		try
		{
			Logger.d("sending IGA Analytics data: " + stat);
			
			StringBuilder extraParams = new StringBuilder();
			NetworkUtils.appendParam(extraParams, "&appId=", AdManager.getInstance().getApplicationId());
			// The body begins with "&appId=", followed by the parameters buildSecuredParams
			// derives from the security key; unlike the session task, no "key=" prefix is added
			// here.
			String paramsUsed = extraParams.append(SdkParams.buildSecuredParams(context, AdManager.getInstance().getSecurityKey(), false)).toString();
		
			// stat is appended last, URL-encoded for the form body.
			paramsUsed += "&stat=" + URLEncoder.encode(stat, "UTF-8");
			
			String response = NetworkUtils.sendRequest(buildUrl(), paramsUsed, RequestMethodType.POST, context);
			Logger.d("send IGA Analytics data url: " + buildUrl() + paramsUsed + ", response: " + response);
			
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
		// A null delegate is allowed; the outcome is then only logged.
		if(resultDelegate == null)
		{
			Logger.d("resultDelegate for SendIGAAnalyticsTask not present, cannot notify result!");
			
			return;
		}
		
		if(ResponseValidator.isValid(response))
		{
			// Success carries no payload, so null is passed.
			resultDelegate.onSuccess(null);
		}
		else
		{
			resultDelegate.onFailure("failed to send IGA Analytics data!");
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
	
	public interface IgaResultDelegate extends AsyncTaskCallback<Void, String>
	{
		
	}
}
