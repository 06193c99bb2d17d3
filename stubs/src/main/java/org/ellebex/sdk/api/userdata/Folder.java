package org.ellebex.sdk.api.userdata;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/*
 * Stand-in for the workbench server's SDK, which cannot be had: a small in-memory
 * replacement with only the members that the workbench servlets call.
 * A user's folder; its sets may be read while other requests save into it.
 */
public class Folder {

	private final String label;
	private final Set<UserDataItem> dataItems = ConcurrentHashMap.newKeySet();
	private final Set<BinaryDataItem> binaryDataItems = ConcurrentHashMap.newKeySet();

	public Folder(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public Set<UserDataItem> getDataItems() {
		return dataItems;
	}

	public Set<BinaryDataItem> getBinaryDataItems() {
		return binaryDataItems;
	}
}
