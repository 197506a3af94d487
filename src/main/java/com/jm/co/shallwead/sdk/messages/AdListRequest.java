package com.jm.co.shallwead.sdk.messages;

import com.jm.co.shallwead.sdk.fields.TypedField;
import com.cyrelix.adlivo.model.Ad;

/** Asks the ad server for the ads the device may show. */
public class AdListRequest extends BaseMessage
{
	public TypedField<Ad> Reply_AdHeaders = new TypedField<Ad>(Ad.class);
}
