package org.ixtevia.mysql.test;

import org.ixtevia.mysql.MySQLManager;
import org.ixtevia.mysql.preferences.MySQLPreferences;

/**
 * Starts as soon as it is constructed and prints each handled error's stack trace to standard
 * output.
 */
public class SimpleMySQLManager extends MySQLManager {

	public SimpleMySQLManager(MySQLPreferences prefs) {
		super(prefs);
		super.start();
	}

	@Override
	public void handleException(Throwable exception) {
		exception.printStackTrace(System.out);
	}

}
