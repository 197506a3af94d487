/*
 * Request message holding one TypedField holder typed to Placement.
 */
package com.jm.co.shallwead.sdk.messages;

import com.jm.co.shallwead.sdk.fields.TypedField;
import com.jm.co.shallwead.sdk.models.Placement;

public class PlacementRequest extends BaseMessage {
	
	public TypedField placementType = new TypedField(Placement.class);
}
