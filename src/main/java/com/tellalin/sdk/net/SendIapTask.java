/*
 * Reports an in-app purchase by packing InAppPurchaseDetail fields into the query string of a
 * fixed tracking endpoint. buildUrl assembles the app key, the encoded product fields and the
 * shared SdkParams. toResult passes the response through unchanged, and onPostExecute logs success
 * or failure according to ResponseValidator.
 */
package com.tellalin.sdk.net;

import android.content.Context;

import com.tellalin.app.pokktsdk.util.TellalinStorage;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.models.InAppPurchaseDetail;
import com.tellalin.sdk.utils.NetworkUtils;
import com.tellalin.sdk.utils.ResponseValidator;
import com.tellalin.sdk.utils.SdkParams;

public final class SendIapTask extends NetworkTask
{
	private InAppPurchaseDetail purchase;

	public SendIapTask(Context context, InAppPurchaseDetail purchase)
	{
		super(context);

		this.purchase = purchase;
	}
	
	@Override
	protected String buildUrl()
	{
		// Stays null if any step below throws, since the catch only logs; buildUrl then returns
		// null rather than a partial URL.
		String url = null;
		
		try
		{
			StringBuilder params = new StringBuilder();
			// The key opens the query with "?key=" and goes through appendParam, while the product
			// fields after it use appendEncodedParam.
			NetworkUtils.appendParam(params, "?key=", TellalinStorage.getStore(context).getAppKey());

			NetworkUtils.appendEncodedParam(params, "&productId=", purchase.getProductId());
			// The int price is sent as its decimal text, e.g. 199 becomes productPrice=199.
			NetworkUtils.appendEncodedParam(params, "&productPrice=", Integer.toString(purchase.getPrice()));
			NetworkUtils.appendEncodedParam(params, "&currencyCode=", purchase.getCurrencyCode());
			NetworkUtils.appendEncodedParam(params, "&productTitle=", purchase.getTitle());
			NetworkUtils.appendEncodedParam(params, "&productDesc=", purchase.getDescription());
			NetworkUtils.appendEncodedParam(params, "&productData=", purchase.getPurchaseData());
			NetworkUtils.appendEncodedParam(params, "&productSignature=", purchase.getPurchaseSignature());
			// The store is sent as the integer from getPurchaseStore().getValue(), not as a name.
			NetworkUtils.appendEncodedParam(params, "&productStore=", Integer.toString(purchase.getPurchaseStore().getValue()));

			// SdkParams output comes after all product fields, so the query order is key, product
			// fields, then the common parameters.
			url = "https://vdo.tellalin.com/api/iapTracker/track" + params.append(SdkParams.buildParams(context, AdManager.getInstance().getApplicationId())).toString();
		}
		catch(Exception e)
		{
			Logger.printStackTrace(e);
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
			Logger.i("successfully sent IAP details!");
		}
		else
		{
			Logger.i("failed to send IAP details!");
		}
	}

	@Override
	protected void onPostExecute(Object result)
	{
		logResult((String) result);
	}
}
