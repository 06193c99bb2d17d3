package org.ellebex.sdk.core.shared;

/*
 * Stand-in for the workbench server's SDK, which cannot be had: a small in-memory
 * replacement with only the members that the workbench servlets call.
 */
public class UserProfile {

	private final String username;
	private final String defaultGroupName;

	public UserProfile(String username, String defaultGroupName) {
		this.username = username;
		this.defaultGroupName = defaultGroupName;
	}

	public String getUsername() {
		return username;
	}

	public String getDefaultGroupName() {
		return defaultGroupName;
	}
}
