/*
 * Keeps one connection pool per configured database name, in the same order, plus a fixed-size
 * executor that runs query tasks. start loads the driver class, creates the executor and the
 * pools, and gives each pool its URL and credentials. getDatabaseIndex maps a name to the index
 * that getPool takes, and cleanup and shutdown walk every pool.
 */
package org.ixtevia.mysql.nikki;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.ixtevia.mysql.preferences.MySQLPreferences;

public class MySQL {
	
	private final MySQLPreferences prefs;
	private ExecutorService workerService;
	private MySQLConnectionPool [] pools;
	
	public MySQL(MySQLPreferences prefs) {
		this.prefs = prefs;
	}
	
	public MySQL start() throws Exception {
		Class.forName(prefs.getDriver());
		workerService = Executors.newFixedThreadPool(prefs.getThreadCount());
		
		pools = new MySQLConnectionPool[prefs.getDatabaseNames().length];
		for(int i = 0; i < prefs.getDatabaseNames().length; i++) {
			pools[i] = new MySQLConnectionPool(this, prefs.getMaxConnections());
			pools[i].addDetail("url", parseURL(prefs.getDatabaseNames()[i])).addDetail("user",
				prefs.getUsername()).addDetail("password", prefs.getPassword());
		}
		return this;
	}
	
	public void cleanup() {
		for(MySQLConnectionPool pool : getPools()) {
			pool.cleanConnections();
		}
	}
	
	public MySQLConnectionPool getPool(int index) {
		return pools[index];
	}
	
	public MySQLConnectionPool[] getPools() {
		return pools;
	}
	
	public ExecutorService getWorker() {
		return workerService;
	}
	
	public int getDatabaseIndex(String database) {
		for(int i = 0; i < prefs.getDatabaseNames().length; i++) {
			if(prefs.getDatabaseNames()[i].equals(database)) {
				return i;
			}
		}
		// -1 marks an unknown name; MySQLResultCallable rejects it before getPool is reached.
		return -1;
	}
	
	public String parseURL(String database) {
		final StringBuilder builder = new StringBuilder();
		builder.append(prefs.getHostBase());
		builder.append(prefs.getHost());
		builder.append("/");
		builder.append(database);
		return builder.toString();
	}
	
	public void shutdown() throws Exception {
		// Closes every pooled connection, in use or not, before stopping the executor, which still
		// runs tasks already submitted but takes no new ones.
		for(int i = 0; i < pools.length; i++) {
			for(int j = 0; j < pools[i].getPool().size(); j++) {
				pools[i].getPool().get(j).getConnection().close();
			}
		}
		workerService.shutdown();
	}
	
	public MySQLPreferences getPrefs() { return prefs; }
}
