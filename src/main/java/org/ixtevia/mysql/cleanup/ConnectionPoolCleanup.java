/*
 * Runs a daemon thread that, every interval milliseconds, asks the manager's current handler to
 * drop stale connections from every pool; the constructor starts it at once.
 */
package org.ixtevia.mysql.cleanup;

import org.ixtevia.mysql.MySQLManager;

public class ConnectionPoolCleanup {
	
	private final MySQLManager manager;
	private final int interval;
	private Thread thread;

	public ConnectionPoolCleanup(MySQLManager manager, int interval) {
		this.manager = manager;
		this.interval = interval;
		start();
	}

	private void start() {
		this.thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while(true) {
						Thread.sleep(interval);
						manager.getHandler().cleanup();
					}
				} catch (InterruptedException ex) {
					// Only an interrupt ends the loop, and the error then goes to the manager.
					manager.handleException(ex);
				}
			}
		});
		thread.setDaemon(true);
		thread.setName("MySQL Connection Cleaner");
		thread.start();
	}
}
