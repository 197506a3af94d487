/*
 * Asks for a cached resource by type code, key, local last-modified time and device width;
 * Reply_Buffer receives the bytes and starts as an empty array, not null.
 */
package com.jm.co.shallwead.sdk.messages;

public class CacheRequest extends BaseMessage {
	
	/**
	 * Type codes for Call_CacheType; the numbers have gaps, so they are not contiguous.
	 */
	public static final int Type_AdThumbnail = 1;
	public static final int Type_AdBanner = 2;
	public static final int Type_AdHTMLBanner = 5;
	public static final int Type_AdHTMLBannerImage = 6;
	public static final int Type_AdImageAd = 10;
	public static final int Type_AdVideoAd = 11;		
	public static final int Type_Ad_CPI_DialogImage = 20;
	
	public static final int Type_Asset = 80;
	public static final int Type_WebURI = 90;
	
	public int Call_CacheType = -1;
	public String Call_CacheKey = "";
	public long Call_LocalLastModified = -1;
	public int Call_DeviceWidth = -1;
	
	public byte[] Reply_Buffer = new byte[0];
}
