package org.ellebex.sdk.core.types;

/*
 * Stand-in for the workbench server's SDK, which cannot be had: a small in-memory
 * replacement with only the members that the workbench servlets call.
 */
public enum DataFormat {
	FASTA, PDB
}
