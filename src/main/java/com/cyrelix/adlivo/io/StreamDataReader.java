/*
 * Decodes big-endian primitives, length-prefixed byte arrays and UTF-8 strings from any
 * InputStream by wrapping it in a DataInputStream, and builds DataSerializable objects by
 * reflection and lets them read their own fields. Each call consumes the next bytes, so values
 * must be read back in the same order and types they were written.
 */
package com.cyrelix.adlivo.io;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class StreamDataReader implements DataReader {
	/**
	 * Holds the caller's stream, so reading through this field directly moves the same position
	 * the typed methods use.
	 */
	public DataInputStream input;

	public StreamDataReader(InputStream is) {
		input = new DataInputStream(is);
	}

	@Override
	public final byte[] readByteArray() throws IOException {
		return readBytes(input.readInt());
	}

	/**
	 * Reads exactly length bytes in chunks of at most 8192, so the buffer grows only as data
	 * actually arrives and a huge declared length cannot force one large allocation up front; a
	 * length of 0 skips the loop and returns an empty array.
	 */
	private byte[] readBytes(int length) throws IOException {
		if (length < 0) {
			throw new IOException("Array length is minus, " + length);
		}
		int chunk = Math.min(length, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
		byte[] buffer = new byte[chunk];
		int remaining = length;
		while (remaining > 0) {
			// A read may return fewer bytes than asked: for length 20000 the loop might read 8192,
			// 8192, then 3616, and a negative count means the stream ended before all declared
			// bytes came.
			int count = input.read(buffer, 0, Math.min(remaining, buffer.length));
			if (count < 0) {
				throw new EOFException();
			}
			out.write(buffer, 0, count);
			remaining -= count;
		}
		return out.toByteArray();
	}

	@Override
	public final boolean readBoolean() throws IOException {
		return input.readBoolean();
	}

	@Override
	public final byte readByte() throws IOException {
		return input.readByte();
	}

	@Override
	public final short readShort() throws IOException {
		return input.readShort();
	}

	@Override
	public final int readInt() throws IOException {
		return input.readInt();
	}

	@Override
	public final long readLong() throws IOException {
		return input.readLong();
	}

	@Override
	public final float readFloat() throws IOException {
		return input.readFloat();
	}

	@Override
	public final double readDouble() throws IOException {
		return input.readDouble();
	}

	@Override
	public final String readString() throws IOException {
		int bytelen = this.input.readInt();
		// a length of -1 marks a null string
		if (bytelen == -1) {
			return null;
		} else if (bytelen < -1) {
			throw new IOException("UTF Length is minus, "
					+ bytelen);
		} else {
			byte[] data = readBytes(bytelen);
			if (data.length <= 0) {
				return "";
			} else {
				return new String(data, "UTF-8");
			}
		}
	}

	@Override
	public final DataSerializable readObject(Class clazz) throws IOException {
		DataSerializable object = null;
		try {
			// Needs an accessible no-argument constructor; access and instantiation failures
			// surface as IOException, and the new object then reads its own fields from this
			// reader.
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
