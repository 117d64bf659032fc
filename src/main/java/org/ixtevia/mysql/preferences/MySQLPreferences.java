package org.ixtevia.mysql.preferences;

/**
 * Settings MySQL reads when starting: credentials, URL parts, driver class, worker threads and
 * pool timing in milliseconds.
 */
public interface MySQLPreferences {
	public String getUsername();
	public String getPassword();
	public String getHost();
	public String[] getDatabaseNames();
	public String getHostBase();
	public String getDriver();
	public int getThreadCount();
	public int getStaleConnectionTime();
	public int getCleanupInterval();
	public int getMaxConnections();
}
