package edu.welsaro.sirius.builder;

import java.util.Vector;

/**
 * One fragment of a fragment dictionary as FragmentUtil reads it: its number, name, residue code
 * (amino acids only) and the names of the atoms where it attaches, the first one by default.
 */
public class FragmentRecord {
	
	public String number;
	
	public String name;
	
	public String code;
	
	public boolean aminoacid = false;
	
	public Vector attachments = new Vector();
	
	public String attachmentAtom;
	
}
