package com.cyrelix.adlivo.l;

import java.io.IOException;

/**
 * Writes and reads the fields of a {@link DataSerializable} object.
 */
public interface Serializer {
	void writeFields(DataSerializable serial, AdTouchListener stream) throws IOException;

	void readFields(DataSerializable serial, DataReader stream) throws IOException;

	boolean isAssignable(Class clazz1, Class clazz2);
}
