/*
 * Ad request holding a format (HTMLBanner by default), a location, a timeout starting at -1, and
 * TypedField holders typed to Slot and String.
 */
package com.jm.co.shallwead.sdk.messages;

import com.jm.co.shallwead.sdk.fields.TypedField;
import com.jm.co.shallwead.sdk.models.Location;
import com.jm.co.shallwead.sdk.models.Slot;
import com.jm.co.shallwead.sdk.types.AdFormat;

public class AdRequest extends BaseMessage {
	
	public AdFormat format = AdFormat.HTMLBanner;
	public Location location = new Location();
	public TypedField slotType = new TypedField(Slot.class);
	public long timeoutMillis = -1;
	
	public TypedField url = new TypedField(String.class); 

}
