package org.ixtevia.mysql.test;

import java.sql.ResultSet;
import java.sql.SQLException;

public class Main {
	private static SimpleMySQLManager manager;
	/**
	 * Simple example of how to use Ixtevia-MySQL.
	 */
	public static void main(String[] arguments) throws SQLException {
		// The constructor starts the manager, so queries can run right away.
		manager = new SimpleMySQLManager(new CustomPrefs());		
		// The database name must be one listed in CustomPrefs.
		manager.executeQuery("INSERT INTO example (hi) VALUES('w0rk3d')", "rsps");
		ResultSet results = manager.executeQuery("SELECT * FROM example", "rsps");
		// executeQuery returns null when the query fails; the error has gone to handleException.
		while(results != null && results.next()) {
			System.out.println(results.getString("hi"));
		}
		manager.shutdown();
	}
}
