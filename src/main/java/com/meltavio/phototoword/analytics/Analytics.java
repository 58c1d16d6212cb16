/*
 * Wraps Firebase Analytics in one process-wide instance, created on the first getInstance call
 * through the holder class and bound to the application object. Every logEvent overload logs the
 * key for debugging and ends in the Bundle overload, which hands the event to Firebase.
 */
package com.meltavio.phototoword.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.util.LogUtil;

public class Analytics {
	public final String tag = getClass().getSimpleName();
	
	private FirebaseAnalytics firebaseAnalytics;
	private static class SingletonHolder{
		private static Analytics instance = new Analytics();
    }
    public static Analytics getInstance(){
        return Analytics.SingletonHolder.instance;
    }
	private Analytics(){
		firebaseAnalytics = FirebaseAnalytics.getInstance(LeApplication.getInstance());
	}
	
	public void logEvent(String key){
		LogUtil.debug(tag, "key:"+key);
		// The cast picks the Bundle overload, so a key-only event reaches Firebase with a null
		// bundle rather than an empty one.
		logEvent(key, (Bundle)null);
	}
	public void logEvent(String key, AnalyticsParam... objs){
		LogUtil.debug(tag, "key:"+key);
		Bundle bundle = new Bundle();
		// Each parameter is stored as a string, and a later param with the same key overwrites an
		// earlier one in the bundle.
		if(objs != null){
			for(AnalyticsParam obj:objs){
				LogUtil.debug(tag, "AnalyticsObject key:"+obj.key+"\tvalue:"+obj.value);
				bundle.putString(obj.key, obj.value);
			}
		}
		logEvent(key, bundle);
	}
	public void logEvent(String key, Bundle bundle){
		firebaseAnalytics.logEvent(key, bundle);
	}
	
	
}
