/*
 * Runs SQL against a named database and returns its ResultSet, sending every error to the
 * subclass's handleException instead of throwing. start builds the MySQL handler, then the cleanup
 * thread; executeQuery hands a MySQLResultCallable to the handler's worker pool and waits. start
 * must succeed before executeQuery or shutdown.
 */
package org.ixtevia.mysql;

import java.sql.ResultSet;
import java.util.concurrent.Future;

import org.ixtevia.mysql.cleanup.ConnectionPoolCleanup;
import org.ixtevia.mysql.nikki.MySQL;
import org.ixtevia.mysql.nikki.MySQLResultCallable;
import org.ixtevia.mysql.preferences.MySQLPreferences;

public abstract class MySQLManager {
	
	private final MySQLPreferences prefs;
	private ConnectionPoolCleanup cleanup;
	private MySQL handler;
	
	public MySQLManager(MySQLPreferences prefs) {
		this.prefs = prefs;
	}

	public void start() {
		try {
			this.handler = new MySQL(prefs).start();
			// Created only after the handler is set, because its thread calls
			// getHandler().cleanup().
			this.cleanup = new ConnectionPoolCleanup(this, prefs.getCleanupInterval());
		} catch(Exception ex) {
			handleException(ex);
		}
	}
	
	public void shutdown() {
		try {
			handler.shutdown();
		} catch (Exception ex) {
			handleException(ex);
		}
	}
	
	public ResultSet executeQuery(String query, String database) {
		try {
			MySQLResultCallable task = new MySQLResultCallable(handler, handler.getDatabaseIndex(database), query);
			Future<ResultSet> future = handler.getWorker().submit(task);
			// Blocks until the worker finishes; a failed task or an unknown database name ends in
			// handleException and a null return.
			return future.get();
		} catch(Exception e) {
			handleException(e);
		}
		return null;
	}
	
	public ConnectionPoolCleanup getCleanup() {
		return cleanup;
	}
	
	public MySQL getHandler() {
		return handler;
	}
	
	public abstract void handleException(Throwable exception);
}
