package org.ellebex.sdk.core.types;

/*
 * Stand-in for the workbench server's SDK, which cannot be had: a small in-memory
 * replacement with only the members that the workbench servlets call.
 * Each tool names its local executable (Debian's packages clustalw and tm-align),
 * which Workbench.runCommand puts in place of the command's first word.
 */
public enum Tool {
	CLUSTALW("clustalw"), TMALIGN("TMalign");

	public final String executable;

	Tool(String executable) {
		this.executable = executable;
	}
}
