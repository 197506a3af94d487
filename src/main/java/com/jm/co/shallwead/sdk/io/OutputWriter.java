/*
 * Wraps the stream in a DataOutputStream, so numbers are big-endian and an int takes four bytes.
 * writeId puts the message id first. Nested objects go through writeObject, which lets each object
 * write itself into this same writer with no id or length of its own. Byte arrays and strings
 * carry an int length first.
 */
package com.jm.co.shallwead.sdk.io;

import com.cyrelix.adlivo.io.DataWriter;
import com.cyrelix.adlivo.io.DataSerializable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a message to a stream in the form StreamDataReader reads: the message id, then the values.
 */
public final class OutputWriter implements DataWriter
{
	public DataOutputStream output;

	public OutputWriter(OutputStream os)
	{
		output = new DataOutputStream(os);
	}

	public void writeId(int id) throws IOException
	{
		output.writeInt(id);
	}

	@Override
	public void writeBoolean(boolean value) throws IOException { output.writeBoolean(value); }

	@Override
	public void writeByte(byte value) throws IOException { output.writeByte(value); }

	@Override
	public void writeShort(short value) throws IOException { output.writeShort(value); }

	@Override
	public void writeInt(int value) throws IOException { output.writeInt(value); }

	@Override
	public void writeLong(long value) throws IOException { output.writeLong(value); }

	@Override
	public void writeFloat(float value) throws IOException { output.writeFloat(value); }

	@Override
	public void writeDouble(double value) throws IOException { output.writeDouble(value); }

	@Override
	public void writeByteArray(byte[] value) throws IOException
	{
		output.writeInt(value.length);
		output.write(value);
	}

	@Override
	public void writeString(String value) throws IOException
	{
		if ( value == null ) {
			// -1 marks null, so a reader can tell null from an empty string, whose length is 0.
			output.writeInt(-1);
		} else {
			byte[] data = value.getBytes("UTF-8");
			// The length is the UTF-8 byte count, not the char count: "é" gives 2.
			output.writeInt(data.length);
			output.write(data);
		}
	}

	@Override
	public void writeObject(DataSerializable value) throws IOException
	{
		value.write(this);
	}
}
