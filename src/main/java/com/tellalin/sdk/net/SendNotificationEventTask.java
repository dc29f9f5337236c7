/*
 * Reports a notification event by sending identifiers and an MD5 token in the query string of a
 * fixed tracker endpoint. buildUrl reads the OS id and hashes it together with the notification
 * timestamp and the SDK security key. It then appends the ids, the token and the numeric event
 * code, followed by the shared SdkParams. onPostExecute logs success or failure.
 */
package com.tellalin.sdk.net;

import android.content.Context;

import com.tellalin.app.pokktsdk.util.HashUtils;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.notification.NotificationEventData;
import com.tellalin.sdk.utils.DeviceInfo;
import com.tellalin.sdk.utils.NetworkUtils;
import com.tellalin.sdk.utils.ResponseValidator;
import com.tellalin.sdk.utils.SdkParams;

public final class SendNotificationEventTask extends NetworkTask
{
	private NotificationEventData notification;

	public SendNotificationEventTask(Context context, NotificationEventData notification)
	{
		super(context);
		
		this.notification = notification;
	}
	
	@Override
	protected String buildUrl()
	{
		// Any exception while building leaves this null.
		String url = null;
		
		try
		{
			String id = DeviceInfo.getOsId(context);

			// The hash input is the OS id, timestamp and security key joined in that order with no
			// separator, so reordering them changes the token.
			String hashKey = id + notification.getTimestamp() + AdManager.getInstance().getSecurityKey();
			String token = HashUtils.md5(hashKey);
			Logger.e("md5_token id "+token);

			StringBuilder params = new StringBuilder();
			NetworkUtils.appendParam(params, "notification_id=", notification.getNotificationId());
			NetworkUtils.appendParam(params, "&os_id=", id);
			NetworkUtils.appendParam(params, "&track_id=", notification.getUuid());
			// The same timestamp string goes into both the hash and the query, so the two stay
			// matched.
			NetworkUtils.appendParam(params, "&timestamp=", notification.getTimestamp());
			
			NetworkUtils.appendParam(params, "&token=", token);
			// The event is sent as the integer from getEvent().getValue().
			NetworkUtils.appendParam(params, "&event=", Integer.toString(notification.getEvent().getValue()));

			url = "https://vdo.tellalin.com/api/NotificationEventsTracker/track?" + params.append(SdkParams.buildParams(context, AdManager.getInstance().getApplicationId())).toString();
		}
		catch(Exception e)
		{
			Logger.printStackTrace("Could Not Form SendNotificationEventTask Request !", e);
		}
		
		return url;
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
			Logger.i("successfully sent notification info!");
		}
		else
		{
			Logger.i("failed to send notification info!");
		}
	}

	@Override
	protected void onPostExecute(Object result)
	{
		logResult((String) result);
	}
}
