/*
 * Writes and reads a DataSerializable's public instance fields through a DataWriter or DataReader
 * by reflection. getSerializableFields collects and sorts the fields, getFieldType tags each one
 * by its Java type, and writeField and readField switch on that tag to call the matching stream
 * method. No field names or tags go into the stream, so the class must have the same serializable
 * fields when read as when written.
 */
package com.cyrelix.adlivo.serial;

import com.cyrelix.adlivo.io.DataWriter;
import com.cyrelix.adlivo.io.DataReader;
import com.cyrelix.adlivo.io.DataSerializable;
import com.cyrelix.adlivo.io.Serializer;
import com.jm.co.shallwead.sdk.fields.TypedField;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;

public final class FieldSerializer implements Serializer {
	public FieldSerializer() {

	}

	/**
	 * Writes each collected field in sorted order; the first unsupported field stops the write
	 * with an exception, leaving earlier fields already written.
	 */
	@Override
	public final void writeFields(DataSerializable serial, DataWriter stream) throws IOException {
		TypedField fields = getSerializableFields(serial);
		for (Iterator i = fields.iterator(); i.hasNext();) {
			Field field = (Field) i.next();
			writeField(serial, field, stream);
		}
	}

	@Override
	public final void readFields(DataSerializable serial, DataReader stream) throws IOException {
		TypedField fields = getSerializableFields(serial);
		for (Iterator i = fields.iterator(); i.hasNext();) {
			Field field = (Field) i.next();
			readField(serial, field, stream);
		}
	}

	@Override
	public final boolean isAssignable(Class clazz1, Class clazz2) {
		return clazz2.isAssignableFrom(clazz1);
	}

	/**
	 * Reflects on the object's runtime class on every call, so subclass fields are included
	 * alongside inherited public ones.
	 */
	public static TypedField getSerializableFields(DataSerializable v) {
		TypedField objectFields = new TypedField(); // public, non-final, non-static fields
		Class clazz = v.getClass();
		for (Field field : clazz.getFields()) {
			String name = field.getName();
			if (name.startsWith("this$")) {
				continue;
			}
			// Final fields could not be set back by readField, and static fields belong to the
			// class rather than the instance being serialized.
			if (Modifier.isFinal(field.getModifiers())
					|| Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			if (Modifier.isPublic(field.getModifiers()) == false) {
				continue;
			}
			objectFields.add(field);
		}
		// put the fields into a fixed order so reads match writes
		objectFields.sort(new FieldNameComparator((byte) 0));
		return objectFields;
	}

	/**
	 * Checks run in order, so a type that is both DataSerializable and an enum is tagged as
	 * DataSerializable; char gets echar, which neither switch handles, and any other type, such as
	 * int[], stays Unknown.
	 */
	private static FieldType getFieldType(Field field) {
		FieldType fieldType = FieldType.Unknown;
		if (DataSerializable.class.isAssignableFrom(field.getType())) {
			fieldType = FieldType.eIJMStreamReadWrite;
		} else if (String.class.isAssignableFrom(field.getType())) {
			fieldType = FieldType.eString;
		} else if (field.getType().isEnum()) {
			fieldType = FieldType.eenum;
		} else if (field.getType().isPrimitive()) {
			if (field.getType().equals(boolean.class)) {
				fieldType = FieldType.ebool;
			} else if (field.getType().equals(byte.class)) {
				fieldType = FieldType.ebyte;
			} else if (field.getType().equals(char.class)) {
				fieldType = FieldType.echar;
			} else if (field.getType().equals(short.class)) {
				fieldType = FieldType.eshort;
			} else if (field.getType().equals(int.class)) {
				fieldType = FieldType.eint;
			} else if (field.getType().equals(long.class)) {
				fieldType = FieldType.elong;
			} else if (field.getType().equals(float.class)) {
				fieldType = FieldType.efloat;
			} else if (field.getType().equals(double.class)) {
				fieldType = FieldType.edouble;
			}
		} else if (field.getType().isArray()
				&& field.getType().getName()
						.compareTo("[B") == 0) {
			fieldType = FieldType.ebytearray;
		}
		return fieldType;
	}

	public static void writeField(DataSerializable serialObject, Field field,
			DataWriter stream) throws IOException {
		try {
			switch (getFieldType(field)) {
			case eString:
				stream.writeString((String) field.get(serialObject));
				break;
			case edouble:
				stream.writeDouble(field.getDouble(serialObject));
				break;
			case efloat:
				stream.writeFloat(field.getFloat(serialObject));
				break;
			case elong:
				stream.writeLong(field.getLong(serialObject));
				break;
			case eint:
				stream.writeInt(field.getInt(serialObject));
				break;
			case eshort:
				stream.writeShort(field.getShort(serialObject));
				break;
			case ebyte:
				stream.writeByte(field.getByte(serialObject));
				break;
			case ebool:
				stream.writeBoolean(field.getBoolean(serialObject));
				break;
			// A nested object writes itself with no length or null marker; a null field throws
			// NullPointerException, reported as IllegalStateException.
			case eIJMStreamReadWrite:
				DataSerializable data = (DataSerializable) field
						.get(serialObject);
				data.write(stream);
				break;
			case eenum:
				// Enums are stored by constant name, so renaming a constant makes older data fail
				// to read back.
				stream.writeString(((Enum) field.get(serialObject)).name());
				break;
			case ebytearray:
				stream.writeByteArray((byte[]) field.get(serialObject));
				break;
			default:
				throw new IOException("Unsupported type!! "
						+ field.getType() + ", " + getFieldType(field));
			}
		} catch (IOException e) {
			throw e;
		} catch (Throwable t) {
			throw new IllegalStateException("Field "
					+ field, t);
		}
	}

	public static void readField(DataSerializable serialObject, Field field,
			DataReader stream) throws IOException {
		try {
			switch (getFieldType(field)) {
			case eString:
				field.set(serialObject, stream.readString());
				break;
			case edouble:
				field.setDouble(serialObject, stream.readDouble());
				break;
			case efloat:
				field.setFloat(serialObject, stream.readFloat());
				break;
			case elong:
				field.setLong(serialObject, stream.readLong());
				break;
			case eint:
				field.setInt(serialObject, stream.readInt());
				break;
			case eshort:
				field.setShort(serialObject, stream.readShort());
				break;
			case ebyte:
				field.setByte(serialObject, stream.readByte());
				break;
			case ebool:
				field.setBoolean(serialObject, stream.readBoolean());
				break;
			case eIJMStreamReadWrite:
				// Reads into the instance the field already holds, so the owning object must
				// create it beforehand; a null field fails with NullPointerException wrapped in
				// IllegalStateException.
				DataSerializable data = (DataSerializable) field
						.get(serialObject);
				data.read(stream);
				break;
			case eenum:
				// A name with no matching constant makes Enum.valueOf throw
				// IllegalArgumentException, and a null string throws NullPointerException; both
				// end as IllegalStateException.
				field.set(serialObject, Enum.valueOf((Class) field.getType(), stream
						.readString()));
				break;
			case ebytearray:
				// Replaces the field with the freshly read array; a negative length from the
				// stream fails in the reader.
				field.set(serialObject, stream.readByteArray()); 
				break;
			default:
				throw new IOException("Unsupported type "
						+ field.getType() + ", " + field.getName());
			}
		} catch (IOException e) {
			throw e;
		} catch (Throwable t) {
			throw new IllegalStateException("Field "
					+ field, t);
		}
	}

}
