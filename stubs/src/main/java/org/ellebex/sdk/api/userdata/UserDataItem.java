package org.ellebex.sdk.api.userdata;

import java.util.Date;

import org.ellebex.sdk.core.types.DataFormat;
import org.ellebex.sdk.core.types.DataType;
import org.ellebex.sdk.core.types.EntityType;

/*
 * Stand-in for the workbench server's SDK, which cannot be had: a small in-memory
 * replacement with only the members that the workbench servlets call.
 * A sequence, alignment or structure held as text.
 */
public class UserDataItem {

	private final Long id;
	private String label;
	private DataType dataType;
	private DataFormat dataFormat;
	private EntityType entityType;
	private String owner;
	private String group;
	private Date creationDate;
	private String source;

	public UserDataItem(Long id) {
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

	public DataType getDataType() {
		return dataType;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	public DataFormat getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(DataFormat dataFormat) {
		this.dataFormat = dataFormat;
	}

	public void setEntityType(EntityType entityType) {
		this.entityType = entityType;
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

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
