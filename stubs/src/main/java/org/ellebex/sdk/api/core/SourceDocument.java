package org.ellebex.sdk.api.core;

import org.ellebex.sdk.core.types.DataFormat;

/*
 * Stand-in for the workbench server's SDK, which cannot be had: a small in-memory
 * replacement with only the members that the workbench servlets call.
 * The text content of a user data item.
 */
public class SourceDocument {

	private final String data;
	private final DataFormat dataFormat;

	public SourceDocument(String data, DataFormat dataFormat) {
		this.data = data;
		this.dataFormat = dataFormat;
	}

	public String getData() {
		return data;
	}

	public DataFormat getDataFormat() {
		return dataFormat;
	}
}
