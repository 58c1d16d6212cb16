/*
 * Holds one key and string value for an analytics event; an int value is turned into text with
 * String.valueOf.
 */
package com.meltavio.phototoword.analytics;

public class AnalyticsParam {
	public String key;
	public String value;
	
	public AnalyticsParam(String key, int value){
		this(key, String.valueOf(value));
	}
	public AnalyticsParam(String key, String value){
		this.key = key;
		this.value = value;
	}
}
