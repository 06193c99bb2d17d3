package org.ellebex.web.actions;

public class DispatcherDataService {
	// generate a unique long id from the current time
	public static synchronized long getUniqueId() {
		try {
			Thread.sleep(2);
		}
		catch (InterruptedException e) {}
		return ( System.currentTimeMillis() );
	}
}
