package org.ixtevia.mysql.nikki;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MySQLConnectionPool {
	
	private final MySQL handler;
	private HashMap<String, String> details;
	private ArrayList<PoolConnection> pool;
	
	public MySQLConnectionPool(MySQL handler, int numconn) {
		this.details = new HashMap<String, String>();
		this.handler = handler;
		// numconn sets only the list's starting capacity; the list grows as connections are added.
		this.pool = new ArrayList<PoolConnection>(numconn);
	}
	
	public MySQLConnectionPool addDetail(String key, String value) {
		details.put(key, value);
		return this;
	}
	
	/**
	 * Drops connections not in use and idle for at least the stale time, or already closed, closing
	 * open ones first; on error the entry is kept.
	 */
	public synchronized void cleanConnections() {
		Iterator<PoolConnection> iterator = pool.iterator();
		final long time = System.currentTimeMillis();
		while(iterator.hasNext()) {
			final PoolConnection c = iterator.next();
			try {
				if((!c.isInUse() && time - c.getLastUse() >= handler.getPrefs().getStaleConnectionTime()) || c.getConnection().isClosed()) {
					if(!c.getConnection().isClosed()) {
						c.getConnection().close();
					}
					iterator.remove();	
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Claims and returns the first free open connection; otherwise opens a new one and adds it to
	 * the pool, or returns null when none can be opened.
	 */
	public synchronized PoolConnection getFreeConnection() {
		for(int i = 0; i < pool.size(); i++) {
			final PoolConnection c = pool.get(i);
			if(c.canBeUsed()) {
				return c;
			}
		}
		PoolConnection c = new PoolConnection();
		try {
			// Keys match those set through addDetail in MySQL.start.
			c.setConnection(DriverManager.getConnection(details.get("url"), details.get("user"), details.get("password")));
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		// claims the new connection for the caller
		c.canBeUsed();
		pool.add(c);
		return c;
	}
	
	public ArrayList<PoolConnection> getPool() { return pool; }
}
