package org.ixtevia.mysql.test;

import org.ixtevia.mysql.preferences.MySQLPreferences;

/**
 * Sample settings for one database, rsps, on the local host, with two worker threads and a 45
 * second idle limit checked every 3 seconds. The pool list starts with a capacity of 6.
 */
public class CustomPrefs implements MySQLPreferences {

	@Override
	public String getUsername() { return "root"; }

	@Override
	public String getPassword() { return ""; }

	@Override
	public String getHost() { return "127.0.0.1"; }
	
	@Override
	public String[] getDatabaseNames() { return new String[] { "rsps" }; }

	@Override
	public String getHostBase() { return "jdbc:mysql://"; }

	@Override
	public String getDriver() { return "org.gjt.mm.mysql.Driver"; }

	@Override
	public int getThreadCount() { return 2; }

	@Override
	public int getStaleConnectionTime() { return 45000; }

	@Override
	public int getCleanupInterval() { return 3000; }

	@Override
	public int getMaxConnections() { return 6; }

}
