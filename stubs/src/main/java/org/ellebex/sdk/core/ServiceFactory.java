package org.ellebex.sdk.core;

/*
 * Stand-in for the workbench server's SDK, which cannot be had: a small in-memory
 * replacement with only the members that the workbench servlets call.
 */
public class ServiceFactory {

	private final UserDataService userDataService = new UserDataService();
	private final UserService userService = new UserService();

	public UserDataService getUserDataService() {
		return userDataService;
	}

	public UserService getUserService() {
		return userService;
	}
}
