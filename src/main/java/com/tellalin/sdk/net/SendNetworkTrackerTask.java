/*
 * Posts per-network event counts to a tracker endpoint and reports the outcome to an optional
 * NetworkResultDelegate. sendData serializes the SessionEvent list with toJsonArray. It combines
 * that with the app key, app id and secured SDK parameters into a form body and posts it to its
 * own URL rather than one from buildUrl. runInBackground and doInBackground both lead to sendData,
 * and onPostExecute hands the response to notifyResult.
 */
package com.tellalin.sdk.net;

import android.content.Context;

import com.tellalin.app.pokktsdk.util.TellalinStorage;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.session.SessionEvent;
import com.tellalin.sdk.utils.NetworkUtils;
import com.tellalin.sdk.utils.ResponseValidator;
import com.tellalin.sdk.utils.SdkParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SendNetworkTrackerTask extends NetworkTask
{
	private List<SessionEvent> events;
	
	private NetworkResultDelegate resultDelegate;
	
	public SendNetworkTrackerTask(Context context, List<SessionEvent> events, NetworkResultDelegate resultDelegate)
	{
		super(context);
		
		this.events = events;
		
		this.resultDelegate = resultDelegate;
	}
	
	@Override
	protected String buildUrl()
	{
		// sendData does not call this method; it posts to its own tracker address.
		return null;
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
		// Stays null if serialization or the request throws; the catch logs only a message, with
		// no stack trace.
		String result = null;
		
		try
		{
			StringBuilder extraParams = new StringBuilder();
			NetworkUtils.appendParam(extraParams, "&appId=", AdManager.getInstance().getApplicationId());
			String paramsUsed = extraParams
					.append(SdkParams.buildSecuredParams(context, AdManager.getInstance().getSecurityKey(), false)).toString();
			
			// The array is appended as its raw JSON text, not URL-encoded; an empty list gives
			// "&network_event_count=[]".
			String networkEventString = "&network_event_count=" + toJsonArray(events);
			// Final body order: "key=" plus the app key, then "&appId=" and the secured
			// parameters, then the event array.
			paramsUsed = "key=" + TellalinStorage.getStore(context).getAppKey() + paramsUsed + networkEventString;

			String trackerUrl = "https://vdo.tellalin.com/api/NetworkEventTracker?";
			Logger.d("SendNetworkTrackerTask request: " + trackerUrl + paramsUsed);
			String response = NetworkUtils.sendRequest(trackerUrl, paramsUsed, RequestMethodType.POST, context);
			Logger.d("SendNetworkTrackerTask data result: " + response);
			// The response is returned directly rather than through parseResult, which here would
			// return it unchanged anyway.
			result = response;
		}
		catch(Exception e)
		{
			Logger.i("SendNetworkTrackerTask failed!");
		}
		
		return result;
	}

	protected void notifyResult(String response)
	{
		if(resultDelegate == null)
		{
			Logger.d("resultDelegate for SendNetworkTrackerTask not present, cannot notify result!");
			
			return;
		}
		
		if(ResponseValidator.isValid(response))
		{
			resultDelegate.onSuccess(null);
		}
		else
		{
			resultDelegate.onFailure("failed to send network tracker data!");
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
	
	/**
	 * Each SessionEvent becomes one object with network_id, event and count, in list order; e.g.
	 * one event with count 3 gives [{"network_id":…,"event":…,"count":3}]. A null list throws
	 * NullPointerException, which sendData catches.
	 */
	private static JSONArray toJsonArray(List<SessionEvent> events) throws Exception
	{
		JSONArray mainJson = new JSONArray();
		
		for(SessionEvent event : events)
		{
			JSONObject json = new JSONObject();
			json.put("network_id", event.getNetworkId());
			json.put("event", event.getEvent());
			json.put("count", event.getCount());
			
			mainJson.put(json);
		}
		
		return mainJson;
	}
	
	 public interface NetworkResultDelegate extends AsyncTaskCallback<Void, String>
	{
		
	}
}
