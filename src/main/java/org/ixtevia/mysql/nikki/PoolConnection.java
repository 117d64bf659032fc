/*
 * Wraps one JDBC connection with an in-use flag and the time it was last released, which
 * MySQLConnectionPool reads to claim free connections and to drop idle ones.
 */
package org.ixtevia.mysql.nikki;

import java.sql.Connection;
import java.sql.SQLException;

public class PoolConnection {
	
	private Connection connection;
	private boolean inUse = false;
	private long lastUse = System.currentTimeMillis();
	
	/**
	 * Returns whether the connection is free and open, marking it as in use if so.
	 */
	public boolean canBeUsed() {
		try {
			final boolean usable = !inUse && !connection.isClosed();
			if(usable) {
				setUsed(true);
			}
			return usable;		
		} catch(SQLException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public Connection getConnection() {
		return connection;
	}
	
	public long getLastUse() { return lastUse; }
	
	public boolean isInUse() { return inUse; }
	
	public void release() {
		setUsed(false);
	}
	
	public PoolConnection setConnection(Connection connection) {
		this.connection = connection;
		return this;
	}
	
	public void setUsed(boolean used) {
		inUse = used;
		if(!used) {
			// lastUse changes only on release, so idle time counts from the end of the last query.
			lastUse = System.currentTimeMillis();
		}			
	}
}
