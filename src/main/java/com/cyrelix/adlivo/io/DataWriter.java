package com.cyrelix.adlivo.io;

import java.io.IOException;

/**
 * The data writer that FieldSerializer and FileDataStream take:
 * writes typed values that a {@link DataReader} reads back.
 */
public interface DataWriter {
	void writeBoolean(boolean value) throws IOException;

	void writeByte(byte value) throws IOException;

	void writeShort(short value) throws IOException;

	void writeInt(int value) throws IOException;

	void writeLong(long value) throws IOException;

	void writeFloat(float value) throws IOException;

	void writeDouble(double value) throws IOException;

	void writeByteArray(byte[] value) throws IOException;

	void writeString(String value) throws IOException;

	void writeObject(DataSerializable value) throws IOException;
}
