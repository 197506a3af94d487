package com.cyrelix.adlivo.io;

import java.io.IOException;

/**
 * An object that writes its own fields to a data writer and reads them back in the same order.
 */
public interface DataSerializable {
	void write(DataWriter stream) throws IOException;

	void read(DataReader stream) throws IOException;
}
