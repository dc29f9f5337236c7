/*
 * Sends a Nielsen view tag by calling the URL held in NielsenData with a fixed set of measurement
 * parameters. buildUrl first checks the base URL with ResponseValidator and
 * NetworkUtils.isValidUrl. It then appends client, campaign, creative and placement values, plus
 * device group, advertising id, OS version, the opt-out flag and a timestamp. onPostExecute logs
 * whether the response passed ResponseValidator.
 */
package com.tellalin.sdk.net;

import android.content.Context;
import android.content.res.Configuration;

import com.tellalin.app.pokktsdk.util.TellalinStorage;
import com.tellalin.sdk.analytics.nielsen.NielsenData;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.utils.DeviceInfo;
import com.tellalin.sdk.utils.NetworkUtils;
import com.tellalin.sdk.utils.ResponseValidator;

import java.sql.Timestamp;

public final class SendNielsenTagTask extends NetworkTask
{
	private NielsenData nielsenData;
	
	public SendNielsenTagTask(Context context, NielsenData nielsenData)
	{
		super(context);
		
		this.nielsenData = nielsenData;
	}
	
	/**
	 * Masks screenLayout down to its size bits; LARGE and XLARGE give "TAB", while SMALL, NORMAL
	 * or undefined give "PHN".
	 */
	private static String getDeviceType(Context context)
	{
		int layout = context.getResources().getConfiguration().screenLayout;
		int size = layout & Configuration.SCREENLAYOUT_SIZE_MASK;
		
		return (size >= Configuration.SCREENLAYOUT_SIZE_LARGE) ? "TAB" : "PHN";
	}
	
	private String getTimestamp()
	{
		// Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.fffffffff"; removing the space joins date
		// and time into one token for the query.
		String timestamp = new Timestamp(System.currentTimeMillis()).toString();
		timestamp = timestamp.replace(" ", "");
		
		return timestamp;
	}
	
	private boolean isOptedOut()
	{
		return TellalinStorage.getStore(context).isUserOptedOut();
	}
	
	@Override
	protected String buildUrl()
	{
		// Stays empty, not null, when the base URL fails either check or building throws.
		String urlUsed = "";
		
		try
		{
			if(ResponseValidator.isValid(nielsenData.getUrl()) && NetworkUtils.isValidUrl(nielsenData.getUrl()))
			{
				// Values are concatenated without URL encoding; isOptedOut() renders as "true" or
				// "false" in uoo.
				urlUsed = nielsenData.getUrl() + "?ci=" + nielsenData.getClientId() + "&am=3&at=view&rt=banner&st=image"
						+ "&ca=" + nielsenData.getCampaign() + "&cr=" + nielsenData.getCreative() + "&pc=" + nielsenData.getPlacement() + "&ce=tellalin"
						+ "&c7=osgrp,ANDROID&c8=devgrp," + getDeviceType(context) + "&c9=devid," + TellalinStorage.getStore(context).getAdId()
						+ "&c10=plt,MBL&c12=apv,6.0&c13=asid," + nielsenData.getAsid() + "&c14=osver," + DeviceInfo.getOsVersion()
						+ "&uoo=" + isOptedOut() + "&r=" + getTimestamp();
			}
		}
		catch(Exception e)
		{
			Logger.i("failed to create url for sending nielsen tag");
		}
		
		return urlUsed;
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

	protected void logResult(String response)
	{
		if (ResponseValidator.isValid(response))
		{
			Logger.i("successfully sent nielsen tag!");
		}
		else
		{
			Logger.i("failed to send nielsen tag!");
		}
	}

	@Override
	protected void onPostExecute(Object result)
	{
		logResult((String) result);
	}
}
