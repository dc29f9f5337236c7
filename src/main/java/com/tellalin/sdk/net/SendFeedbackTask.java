/*
 * Builds the feedback-submission URL from the FeedbackDetail's query parameters and logs whether
 * the reply passed ResponseValidator. buildUrl supplies the address to the NetworkTask base.
 * toResult hands the raw response string back unchanged, and onPostExecute casts it to String for
 * logResult.
 */
package com.tellalin.sdk.net;

import android.content.Context;

import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.models.FeedbackDetail;
import com.tellalin.sdk.utils.ResponseValidator;

public final class SendFeedbackTask extends NetworkTask
{
	private FeedbackDetail feedback;

	public SendFeedbackTask(Context context, FeedbackDetail f)
	{
		super(context);

		feedback = f;
	}
	
	@Override
	protected String buildUrl()
	{
		// getQueryParams is appended right after the "?", so it must return its own "name=value"
		// pairs joined by "&".
		return "https://vdo.tellalin.com/api/submitFeedback?" + feedback.getQueryParams();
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
			Logger.i("successfully sent ad-feedback for offerId: " + feedback.getOfferId());
		}
		else
		{
			Logger.i("failed to send ad-feedback for offerId: " + feedback.getOfferId());
		}
	}

	@Override
	protected void onPostExecute(Object result)
	{
		logResult((String) result);
	}
}
