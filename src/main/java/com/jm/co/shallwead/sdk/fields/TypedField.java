package com.jm.co.shallwead.sdk.fields;

import com.cyrelix.adlivo.io.DataWriter;
import com.cyrelix.adlivo.io.DataReader;
import com.cyrelix.adlivo.io.DataSerializable;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A list that a message or model holds as a field. The element type given to the constructor
 * (String or a DataSerializable class) lets the list be read back: it is written as its size,
 * then each element.
 */
public class TypedField<E> extends ArrayList<E> implements DataSerializable
{
	private final Class elementType;

	public TypedField()
	{
		this(null);
	}

	public TypedField(Class elementType)
	{
		this.elementType = elementType;
	}

	@Override
	public void write(DataWriter stream) throws IOException
	{
		stream.writeInt(size());
		for ( E element : this ) {
			if ( element instanceof DataSerializable ) {
				stream.writeObject((DataSerializable)element);
			} else if ( element == null || element instanceof String ) {
				stream.writeString((String)element);
			} else {
				throw new IOException("Unsupported list element "+ element.getClass());
			}
		}
	}

	@Override
	public void read(DataReader stream) throws IOException
	{
		clear();
		int count = stream.readInt();
		for ( int i = 0; i < count; i++ ) {
			if ( elementType == String.class ) {
				add((E)stream.readString());
			} else if ( elementType != null && DataSerializable.class.isAssignableFrom(elementType) ) {
				add((E)stream.readObject(elementType));
			} else {
				throw new IOException("Unsupported list element "+ elementType);
			}
		}
	}
}
