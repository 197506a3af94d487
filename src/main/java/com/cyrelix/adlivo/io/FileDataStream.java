package com.cyrelix.adlivo.io;

import com.jm.co.shallwead.sdk.common.Logger;
import com.jm.co.shallwead.sdk.crypto.CipherUtil;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileDataStream implements DataReader, DataWriter {
	public RandomAccessFile file = null;

	public FileDataStream(File file, String mode) throws FileNotFoundException {
		this.file = new RandomAccessFile(file, mode);
	}

	public FileDataStream(String name, String mode) throws FileNotFoundException {
		this.file = new RandomAccessFile(name, mode);
	}

	/** Opens the named file for writing, emptied first. */
	public FileDataStream(String name) throws IOException {
		this(name, "rw");
		this.file.setLength(0);
	}

	/** Writes bytes that CipherUtil.transform gave, transformed back, so the file holds the original bytes. */
	public final void writeTransformed(byte[] data) throws IOException {
		this.file.write(CipherUtil.transform(data));
	}

	public final void close() {
		try {
			this.file.close();
		} catch (IOException e) {
			Logger.logError(e);
		}
	}

	/**
	 * This function is used to set the value specified by a boolean field in
	 * the stream
	 * 
	 * @param value
	 *            boolean : this is a write-only property
	 * @throws IOException
	 *             for errors when accessing the underlying stream
	 */
	@Override
	public final void writeBoolean(boolean value) throws IOException {
		this.file.writeBoolean(value);
	}

	/**
	 * This function is used to set the value specified by an byte field in the
	 * stream
	 * 
	 * @param _value
	 *            byte : this is a write-only property
	 * @throws IOException
	 *             for errors when accessing the underlying stream
	 */
	@Override
	public final void writeByte(byte _value) throws IOException {
		this.file.writeByte(_value);
	}

	/**
	 * This function is used to set the value specified by a short field in the
	 * stream
	 * 
	 * @param _value
	 *            short : this is a write-only property
	 * @throws IOException
	 *             for errors when accessing the underlying stream
	 */
	@Override
	public final void writeShort(short _value) throws IOException {
		this.file.writeShort(_value);
	}

	/**
	 * This function is used to set the value specified by an int field in the
	 * stream
	 * 
	 * @param value
	 *            int : this is a write-only property
	 * @throws IOException
	 *             for errors when accessing the underlying stream
	 */
	@Override
	public final void writeInt(int value) throws IOException {
		this.file.writeInt(value);
	}

	/**
	 * This function is used to set the value specified by a long field in the
	 * stream
	 * 
	 * @param value
	 *            long : this is a write-only property
	 * @throws IOException
	 *             for errors when accessing the underlying stream
	 */
	@Override
	public final void writeLong(long value) throws IOException {
		this.file.writeLong(value);
	}

	/**
	 * This function is used to set the value specified by a float field in the
	 * stream
	 * 
	 * @param value
	 *            float : this is a write-only property
	 * @throws IOException
	 *             for errors when accessing the underlying stream
	 */
	@Override
	public final void writeFloat(float value) throws IOException {
		this.file.writeFloat(value);
	}

	/**
	 * This function is used to set the value specified by a double field in the
	 * stream
	 * 
	 * @param value
	 *            double : this is a write-only property
	 * @throws IOException
	 *             for errors when accessing the underlying stream
	 */
	@Override
	public final void writeDouble(double value) throws IOException {
		this.file.writeDouble(value);
	}

	/**
	 * This function is used to set the value specified by a byte[] field in the
	 * stream
	 * 
	 * @param value
	 *            byte[] : this is a write-only property
	 * @throws IOException
	 *             for errors when accessing the underlying stream
	 */
	@Override
	public final void writeByteArray(byte[] value) throws IOException {
		this.file.writeInt(value.length);
		this.file.write(value);
	}

	/**
	 * This function is used to set the value specified by a String field in the
	 * stream
	 * 
	 * @param value
	 *            String : this is a write-only property
	 * @throws IOException
	 *             for errors when accessing the underlying stream
	 */
	@Override
	public final void writeString(String value) throws IOException {
		if (value == null) {
			this.file.writeInt(-1);
		} else {
			byte[] data = value.getBytes("UTF-8");
			this.file.writeInt(data.length);
			this.file.write(data);
		}
	}

	/**
	 * This function is used to set the value specified by a IJMStreamReadWrite
	 * field in the stream
	 * 
	 * @param value
	 *            DataSerializable : this is a write-only property
	 * @throws IOException
	 *             for errors when accessing the underlying stream
	 */
	@Override
	public final void writeObject(DataSerializable value) throws IOException {
		value.write(this);
	}

	@Override
	public final byte[] readByteArray() throws IOException {
		int length = this.file.readInt();
		if (length < 0) {
			throw new IOException("Array length is minus, " + length);
		}
		if (length > this.file.length() - this.file.getFilePointer()) {
			throw new EOFException();
		}
		byte[] temp = new byte[length];
		this.file.readFully(temp);
		return temp;
	}

	@Override
	public final boolean readBoolean() throws IOException {
		return this.file.readBoolean();
	}

	@Override
	public final byte readByte() throws IOException {
		return this.file.readByte();
	}

	@Override
	public final short readShort() throws IOException {
		return this.file.readShort();
	}

	@Override
	public final int readInt() throws IOException {
		return this.file.readInt();
	}

	@Override
	public final long readLong() throws IOException {
		return this.file.readLong();
	}

	@Override
	public final float readFloat() throws IOException {
		return this.file.readFloat();
	}

	@Override
	public final double readDouble() throws IOException {
		return this.file.readDouble();
	}

	@Override
	public final String readString() throws IOException {
		int bytelen = this.file.readInt();
		// negative or larger than 10 MB lengths are read as null
		if (bytelen < 0 || bytelen > (10 * 1024 * 1024)) {
			return null;
		} else {
			byte[] data = new byte[bytelen];
			if (data.length <= 0) {
				return "";
			} else {
				this.file.readFully(data);
				return new String(data, "UTF-8");
			}
		}
	}

	@Override
	public final DataSerializable readObject(Class clazz) throws IOException {
		DataSerializable object = null;
		try {
			object = (DataSerializable) clazz.newInstance();
		} catch (IllegalAccessException e) {
			throw new IOException(e.toString());
		} catch (InstantiationException e) {
			throw new IOException(e.toString());
		}
		object.read(this);
		return object;
	}

}
