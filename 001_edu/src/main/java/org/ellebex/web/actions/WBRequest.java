package org.ellebex.web.actions;

import java.io.Serializable;

// a request to the WBDispatcher; a client sends it gzip-compressed and serialized
// action: 0 list, 1 view, 2 save, 3 delete
// type: 0 structure, 1 sequence, 2 sequence alignment, 3 binary Sirius applet view
public class WBRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	public int type;
	public int action;
	// 1: nucleic acid, otherwise protein
	public int entityType;
	public String name;
	public String user;
	public String password;
	public String identifier;
	public String folder;
	public Object data;
}
