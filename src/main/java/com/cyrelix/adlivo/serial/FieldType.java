package com.cyrelix.adlivo.serial;

/**
 * The kinds of field FieldSerializer writes and reads.
 */
enum FieldType {
	Unknown, eIJMStreamReadWrite, eString, eenum, ebool, ebyte, echar, eshort, eint, elong, efloat, edouble, ebytearray
}
