package com.cyrelix.adlivo.serial;

import java.lang.reflect.Field;
import java.util.Comparator;

/**
 * Orders fields by name, so that the field order of a class is the same on every write and read
 * (Class.getFields gives no fixed order). Order 0 is ascending, any other value descending.
 */
final class FieldNameComparator implements Comparator<Field> {
	private final byte order;

	FieldNameComparator(byte order) {
		this.order = order;
	}

	@Override
	public int compare(Field a, Field b) {
		int c = a.getName().compareTo(b.getName());
		return order == 0 ? c : -c;
	}
}
