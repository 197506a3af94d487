package com.cyrelix.adlivo.io;

import java.io.IOException;

/**
 * Reads the values a data writer ({@link DataWriter}) wrote, in the same order.
 */
public interface DataReader {
	byte[] readByteArray() throws IOException;

	boolean readBoolean() throws IOException;

	byte readByte() throws IOException;

	short readShort() throws IOException;

	int readInt() throws IOException;

	long readLong() throws IOException;

	float readFloat() throws IOException;

	double readDouble() throws IOException;

	String readString() throws IOException;

	DataSerializable readObject(Class clazz) throws IOException;
}
