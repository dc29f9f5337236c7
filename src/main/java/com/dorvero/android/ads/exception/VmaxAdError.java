/*
 * On the first call, builds a static map from each code string in the error table to an error
 * object carrying that code and its title; description and blocked time stay unset on these
 * objects. Later calls return the same map and the same objects, so a change made through a setter
 * is seen by every caller.
 */
package com.dorvero.android.ads.exception;

import java.util.HashMap;

public class VmaxAdError {

	private static HashMap<String,VmaxAdError> errorList;
	private static String[][] errorTable = 
	{
	   {"1001","No Fill"},
	   {"1002","Ad request not allowed/Ad Active/Block Ads enabled"},
	   {"1003","Missing Manifest entry"},
	   {"1004","Timeout"},
	   {"1005","Internal Server error"},
	   {"1006","SDK Initialization failed"},
	   {"1007","UX Mismatch/Invalid markup "},
	   {"1008","Network Error"},
	   {"1009","Mandatory parameters missing"},
	   {"1010","Ad rendition error"},
	   {"1011","Parsing error"},
	   {"1012","Unknown error"},
	   {"1013", "Invalid Ad request arguments"},
	   {"1014", "Ad expired"},
	};
	
	private String errorCode;
	private String errorTitle;
	private String errorDescription;
	private int requestBlockedTime;
	
	
	public static HashMap<String, VmaxAdError> getErrorList(){
		
		if(errorList==null){
			errorList=new HashMap<String, VmaxAdError>();
			for(int i=0;i<errorTable.length;i++){
				VmaxAdError adError=new VmaxAdError();
				adError.setErrorCode(errorTable[i][0]);
				adError.setErrorTitle(errorTable[i][1]);
				// Keyed by the same string as the code, so "1004" maps to the object titled
				// Timeout.
				errorList.put(errorTable[i][0], adError);
			}
		}
		
		return errorList;
	}
	
	/**
	 * Parses the stored string on each call, so an object whose code was never set throws
	 * NumberFormatException.
	 */
	public Integer getErrorCode() {
		return Integer.parseInt(errorCode);
	}
	public String getErrorDescription() {
		return errorDescription;
	}
	public String getErrorTitle() {
		return errorTitle;
	}
	public int getRequestBlockedTime() {
		return requestBlockedTime;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}
	public void setErrorTitle(String errorTitle) {
		this.errorTitle = errorTitle;
	}
	public void setRequestBlockedTime(int requestBlockedTime) {
		this.requestBlockedTime = requestBlockedTime;
	}
	
}
