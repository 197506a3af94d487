package com.cyrelix.adlivo.io;

import java.io.IOException;

/**
 * Writes and reads the fields of a {@link DataSerializable} object.
 */
public interface Serializer {
	void writeFields(DataSerializable serial, DataWriter stream) throws IOException;

	void readFields(DataSerializable serial, DataReader stream) throws IOException;

	boolean isAssignable(Class clazz1, Class clazz2);
}
