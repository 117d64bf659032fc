/*
 * Supplies fixed defaults for all settings except the username, password, database names and host;
 * the three-argument constructor sets the host to 127.0.0.1.
 */
package org.ixtevia.mysql.preferences;

public class DefaultMySQLPreferences implements MySQLPreferences {
	
	public static final String DEFAULT_HOST_BASE = "jdbc:mysql://";
	public static final String DEFAULT_DRIVER = "org.gjt.mm.mysql.Driver";
	public static final String DEFAULT_HOST = "127.0.0.1";
	/**
	 * One worker thread, so queries run one at a time in submission order.
	 */
	public static final int DEFAULT_THREAD_COUNT = 1;
	/**
	 * Sixty seconds in milliseconds; the next cleanup pass closes a free connection idle at least
	 * this long.
	 */
	public static final int DEFAULT_IDLE_TIMEOUT = 1000 * 60;
	/**
	 * Milliseconds the cleanup thread sleeps between passes.
	 */
	public static final int DEFAULT_CLEANUP_INTERVAL = 1000;
	/**
	 * Each pool receives this only as the initial capacity of its connection list.
	 */
	public static final int DEFAULT_CONNECTION_COUNT = 5;
	
	private final String USERNAME, PASSWORD, HOST;
	
	/**
	 * Index i here is also the index of pool i in MySQL.
	 */
	private final String[] DATABASES;
	
	public DefaultMySQLPreferences(String username, String password, String[] databases) {
		this.USERNAME = username;
		this.PASSWORD = password;
		this.HOST = DEFAULT_HOST;
		this.DATABASES = databases;
	}
	
	public DefaultMySQLPreferences(String username, String password, String host, String[] databases) {
		this.USERNAME = username;
		this.PASSWORD = password;
		this.HOST = host;
		this.DATABASES = databases;
	}

	@Override
	public String getUsername() { return USERNAME; }

	@Override
	public String getPassword() { return PASSWORD; }

	@Override
	public String getHost() { return HOST; }

	@Override
	public String[] getDatabaseNames() { return DATABASES; }

	@Override
	public String getHostBase() { return DEFAULT_HOST_BASE; }

	@Override
	public String getDriver() { return DEFAULT_DRIVER; }

	@Override
	public int getThreadCount() { return DEFAULT_THREAD_COUNT; }
	
	@Override
	public int getStaleConnectionTime() { return DEFAULT_IDLE_TIMEOUT; }

	@Override
	public int getCleanupInterval() { return DEFAULT_CLEANUP_INTERVAL; }

	@Override
	public int getMaxConnections() { return DEFAULT_CONNECTION_COUNT; }

}
