package com.jm.co.shallwead.sdk.messages;


/** Tells the ad server how an ad did: its view time, how long a banner showed, or an event code. */
public class AdStatRequest extends BaseMessage
{
	public static final int Type_ViewTime = 1;
	public static final int Type_Duration = 2;
	public static final int Type_Event = 3;

	public String Call_AdKey = "";
	public int Call_StatType = -1;
	public int Call_Value = -1;
}
