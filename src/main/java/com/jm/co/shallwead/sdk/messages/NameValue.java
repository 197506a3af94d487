/*
 * Message holding a name and a value as two String-typed TypedField holders.
 */
package com.jm.co.shallwead.sdk.messages;

import com.jm.co.shallwead.sdk.fields.TypedField;

public class NameValue extends BaseMessage {
	public TypedField name = new TypedField(String.class);
	public TypedField value = new TypedField(String.class);
}
