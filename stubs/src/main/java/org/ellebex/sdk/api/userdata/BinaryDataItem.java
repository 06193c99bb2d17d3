package org.ellebex.sdk.api.userdata;

import java.io.Serializable;
import java.util.Date;

/*
 * Stand-in for the workbench server's SDK, which cannot be had: a small in-memory
 * replacement with only the members that the workbench servlets call.
 * A stored object, such as a Sirius applet view.
 */
public class BinaryDataItem {

	private final Long id;
	private String label;
	private BinaryDataType type;
	private String owner;
	private String group;
	private Date creationDate;
	private Serializable data;

	public BinaryDataItem(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setType(BinaryDataType type) {
		this.type = type;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Serializable getData() {
		return data;
	}

	public void setData(Serializable data) {
		this.data = data;
	}
}
