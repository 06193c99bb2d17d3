package org.ellebex.sdk.core;

import org.ellebex.sdk.core.shared.UserProfile;

/*
 * Stand-in for the workbench server's SDK, which cannot be had: a small in-memory
 * replacement with only the members that the workbench servlets call.
 * There are no accounts: every user name has a profile in the one group "users".
 */
public class UserService {

	public UserProfile getProfile(String username) {
		return new UserProfile(username, "users");
	}
}
