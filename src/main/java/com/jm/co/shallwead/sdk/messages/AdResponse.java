/*
 * Response holding a location plus TypedField holders typed to String for ad ids and to AdItem for
 * details.
 */
package com.jm.co.shallwead.sdk.messages;

import com.jm.co.shallwead.sdk.fields.TypedField;
import com.jm.co.shallwead.sdk.models.AdItem;
import com.jm.co.shallwead.sdk.models.Location;

public class AdResponse extends BaseMessage {
	
	public Location location = new Location();
	public TypedField adId = new TypedField(String.class);	
	public TypedField detailsType = new TypedField(AdItem.class);
}
