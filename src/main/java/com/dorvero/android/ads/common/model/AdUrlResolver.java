/*
 * Picks the playable media URL for the first ad of the first entry's group. getAdUrl walks
 * ads[0].pod.ads[0].linear.mediaFiles. If the first file has no bitrate, it uses that file's URL.
 * Otherwise selectVideoFile finds the highest-bitrate file, selectFallbackFile finds the best file
 * with a different bitrate, and the network state picks between the two. A URL that java.net.URL
 * rejects gets an http scheme prefixed, and any exception yields an empty string.
 */
package com.dorvero.android.ads.common.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorvero.android.ads.common.vast.model.VastAdInfo;
import com.dorvero.android.ads.util.Utility;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class AdUrlResolver extends VastAdInfo {
	
	public String version;
	public List<AdEntry> ads;
	
	
	public String fallbackUrl = "";
	
	 public String getAdUrl(Context context) {
		 try {
	    	String adFileUrl;
	    	Utility.getHeight(context);
	    	Utility.getWidth(context);
	    	MediaFile mediaFile=null;
	    	MediaFile mediaFile1=null;
	    	
	    	MediaFile tempMediaFile=null;
	    	// Only the first element at each level is checked; get(0) on an empty list throws and
	    	// lands in the outer catch, so the result is empty.
	    	if (ads!=null && ads.get(0)!=null && ads.get(0).pod!=null && ads.get(0).pod.ads!=null &&
	    			ads.get(0).pod.ads.get(0)!=null && ads.get(0).pod.ads.get(0).linear!=null && ads.get(0).pod.ads.get(0).linear.mediaFiles!=null) {
	    		
	    		tempMediaFile = ads.get(0).pod.ads.get(0).linear.mediaFiles.get(0);
	    		if(tempMediaFile.bitrate==null){
	    			adFileUrl = tempMediaFile.url;
	         		 try {
	         				new URL(adFileUrl);
	         		  } catch (MalformedURLException e) {
	         			  if(adFileUrl.startsWith("//")){
	         		       	  adFileUrl = "http:"+adFileUrl;
	         			  }
	         			  else{
	         		   	  	adFileUrl = "http://"+adFileUrl;
	         			  }
	         		  }
		    	   
		       }else{
		    	   mediaFile = selectVideoFile(tempMediaFile);
		    	   // The fallback is ranked against the winner's bitrate, so the winner must be
		    	   // chosen first.
		    	   mediaFile1 = selectFallbackFile(mediaFile);
		    	   
		    	   Log.e("vmax", "FIRST:"+mediaFile.bitrate+" Second:"+mediaFile1.bitrate);
		    	   
		    	   // network state 1 (Wifi) takes the best file, any other connection the fallback
		    	   int network = Integer.parseInt(Utility.getNetworkState(context));
		    	   if(network == 1){
		    		   Log.e("vmax", "Connection:"+ ((network == 1) ? "Wifi" : "2G")+ " URL:"+mediaFile.url);
		    		   adFileUrl = mediaFile.url;
		    	   }else{
		    		   Log.e("vmax", "Connection:"+ ((network == 1) ? "Wifi" : "2G")+ " URL:"+mediaFile1.url);
		    		   adFileUrl = mediaFile1.url;
		    	   }
		    		
		    	   try {
	     				new URL(adFileUrl);
	     		  } catch (MalformedURLException e) {
	     			  if(adFileUrl.startsWith("//")){
	     		       	  adFileUrl = "http:"+adFileUrl;
	     			  }
	     			  else{
	     		   	  	adFileUrl = "http://"+adFileUrl;
	     			  }
	     		  }
	    	
		       }
	    	}
	    	else{
	    	 adFileUrl ="";
	    	}
	    	return adFileUrl;
	    }
	    catch(Exception e){
	    	e.printStackTrace();
	    }
	    
	    return "";
	  }

	  // Picks the media file with the highest bitrate; an empty one if that file is not a video
	  private MediaFile selectVideoFile(MediaFile mediaFile) {
		  // Starts from the first file and replaces it only on a strictly higher bitrate, so ties
		  // keep the earlier file; bitrates 500, 800, 800 pick the second.
		  MediaFile resultantBitrateMF = mediaFile;
	      
		 for (MediaFile mediaFile0 : ads.get(0).pod.ads.get(0).linear.mediaFiles) {
			 if((mediaFile0.bitrate!= null && !TextUtils.isEmpty(mediaFile0.bitrate)) && Integer.parseInt(resultantBitrateMF.bitrate) < Integer.parseInt(mediaFile0.bitrate)){
				 resultantBitrateMF = mediaFile0;
			 }
	      }
		  
		  // Only the final winner's MIME type is tested, for "video" or "Video"; a non-video
		  // winner yields a blank-URL file rather than a runner-up.
		  if(resultantBitrateMF.mimeType.contains("video")|| resultantBitrateMF.mimeType.contains("Video")){
			  return resultantBitrateMF;
		  }else{
			  MediaFile mF = new MediaFile();
			  mF.url = "";
			  return mF;
		  }
	  }
	  
	  // Picks the media file with the highest bitrate other than the given file's bitrate
	  private MediaFile selectFallbackFile(MediaFile mediaFile) {
		  MediaFile resultantBitrateMF = null;
	      
		 int count =ads.get(0).pod.ads.get(0).linear.mediaFiles.size(); 
		 if(count>0){
			 resultantBitrateMF = ads.get(0).pod.ads.get(0).linear.mediaFiles.get(0);
			 // A candidate replaces the current pick when its bitrate differs from the given
			 // file's and either the pick still has that bitrate or the candidate's is higher;
			 // given 800 with bitrates 800, 500, 300, the first is replaced by 500, and 300 is not
			 // higher, so 500 results.
			 for(int i=1;i<count;i++) {
				 MediaFile mediaFile0 = ads.get(0).pod.ads.get(0).linear.mediaFiles.get(i);
				 if((mediaFile0.bitrate!= null && !TextUtils.isEmpty(mediaFile0.bitrate)) && Integer.parseInt(mediaFile.bitrate) != Integer.parseInt(mediaFile0.bitrate)
						 && (Integer.parseInt(resultantBitrateMF.bitrate) == Integer.parseInt(mediaFile.bitrate) || Integer.parseInt(resultantBitrateMF.bitrate) < Integer.parseInt(mediaFile0.bitrate))){
					 resultantBitrateMF = mediaFile0;
				 }
		     }
		 }

		  // If every file shares the given bitrate, the first file comes back unchanged.
		  return resultantBitrateMF;
	  }
}
