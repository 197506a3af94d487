package com.jm.co.shallwead.sdk.messages;

/**
 * Registers the device with the ad server: the server confirms the app key and gives the device
 * its index.
 */
public class InitRequest extends BaseMessage {
	public String Call_AppPackage = "";
	public String Call_UDID = "";
	public String Call_Platform = "";
	public int Call_OSVersion = -1;
	public String Call_NetworkOperator = "";
	public String Call_NetworkOperatorName = "";
	public String Call_PhoneBrand = "";
	public String Call_PhoneModel = "";

	public boolean Reply_AppConfirmed = false;
	public long Reply_DeviceIDX = -1;
	public boolean Reply_PermittedLocation = false;
	public String Reply_Nick = "";
}
