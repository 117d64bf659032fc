/*
 * Integration tests for MySQLManager that need a live server. Each test builds a RecordingManager,
 * starts it and sends queries through executeQuery. It then checks the per-database connection
 * pools, reached through getHandler().getPool(index), and the exceptions that executeQuery passed
 * to handleException instead of throwing. The After hook shuts down whatever manager the field
 * holds at the end, so tests that shut down early either replace the field or set it to null.
 */
package org.ixtevia.mysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.ixtevia.mysql.nikki.MySQLConnectionPool;
import org.ixtevia.mysql.nikki.PoolConnection;
import org.ixtevia.mysql.preferences.DefaultMySQLPreferences;
import org.ixtevia.mysql.preferences.MySQLPreferences;
import org.junit.After;
import org.junit.Test;

/**
 * Needs the server and schema that the README names: 127.0.0.1:3306, root, no password.
 */
public class MySQLManagerTest {
	
	/**
	 * Stores every reported Throwable in order, so tests can read the first error through
	 * exceptions.get(0) or count how many were reported.
	 */
	private static class RecordingManager extends MySQLManager {
		private final List<Throwable> exceptions = new ArrayList<Throwable>();
		
		RecordingManager(MySQLPreferences prefs) {
			super(prefs);
		}
		
		@Override
		public void handleException(Throwable exception) {
			exceptions.add(exception);
		}
	}
	
	private RecordingManager manager;
	
	/**
	 * The order of the database names sets the pool indexes: the first name's pool is getPool(0),
	 * the second's getPool(1).
	 */
	private void start(String... databases) {
		manager = new RecordingManager(new DefaultMySQLPreferences("root", "", databases));
		manager.start();
	}
	
	@After
	public void shutdown() {
		// The field is null when a test has already shut down its own manager and cleared it.
		if(manager != null) {
			manager.shutdown();
		}
	}

	@Test
	public void executeQueryInsertsAndReads() throws Exception {
		start("rsps");
		// Clearing both rows first keeps the test repeatable when an earlier run left them behind.
		manager.executeQuery("DELETE FROM example WHERE hi IN ('first', 'second')", "rsps");
		manager.executeQuery("INSERT INTO example (hi) VALUES ('first'), ('second')", "rsps");
		ResultSet results = manager.executeQuery("SELECT hi FROM example WHERE hi IN ('first', 'second') ORDER BY hi", "rsps");
		assertTrue(results.next());
		assertEquals("first", results.getString("hi"));
		assertTrue(results.next());
		assertEquals("second", results.getString("hi"));
		assertFalse(results.next());
		assertTrue(manager.exceptions.isEmpty());
	}
	
	@Test
	public void executeQueryErrorsReachHandleException() {
		start("rsps");
		assertNull(manager.executeQuery("SELECT 1", "nosuchdatabase"));
		assertEquals("UNKNOWN DATABASE!", manager.exceptions.get(0).getMessage());
		// A failed query still frees its connection for the next one.
		assertNull(manager.executeQuery("SELECT * FROM nosuchtable", "rsps"));
		// One failed query on rsps and then one good one leave exactly one pooled connection, so
		// the failed query's connection went back to the pool and was reused.
		manager.executeQuery("SELECT 1", "rsps");
		assertEquals(1, manager.getHandler().getPool(0).getPool().size());
		manager.shutdown();
		
		// Nothing listens on port 1.
		manager = new RecordingManager(new DefaultMySQLPreferences("root", "", "127.0.0.1:1", new String[] { "rsps" }));
		manager.start();
		assertNull(manager.executeQuery("SELECT 1", "rsps"));
		assertTrue(manager.exceptions.get(0).getCause().getMessage().startsWith("Unable to use/create a MySQL connection"));
		// The connection could never be opened, so none was added to the pool.
		assertTrue(manager.getHandler().getPool(0).getPool().isEmpty());
	}
	
	@Test
	public void eachDatabaseHasItsOwnPoolAndReusesConnections() throws Exception {
		String[] names = { "rsps", "information_schema" };
		start(names);
		for(String name : names) {
			ResultSet results = manager.executeQuery("SELECT DATABASE()", name);
			assertTrue(results.next());
			assertEquals(name, results.getString(1));
		}
		// A second query on rsps must reuse its idle connection, so pool 0 stays at one.
		manager.executeQuery("SELECT 1", "rsps");
		assertEquals(1, manager.getHandler().getPool(0).getPool().size());
		assertEquals(1, manager.getHandler().getPool(1).getPool().size());
		assertTrue(manager.exceptions.isEmpty());
	}
	
	@Test
	public void workersNeverShareAConnection() throws Exception {
		start("rsps");
		final MySQLConnectionPool pool = manager.getHandler().getPool(0);
		final Set<PoolConnection> claimed = Collections.newSetFromMap(new ConcurrentHashMap<PoolConnection, Boolean>());
		final AtomicInteger shared = new AtomicInteger();
		Thread[] threads = new Thread[8];
		for(int i = 0; i < threads.length; i++) {
			threads[i] = new Thread(new Runnable() {
				@Override
				public void run() {
					for(int j = 0; j < 20000; j++) {
						PoolConnection c = pool.getFreeConnection();
						// A false result from add means another thread holds the same connection
						// at that moment.
						if(!claimed.add(c)) {
							shared.incrementAndGet();
						}
						claimed.remove(c);
						c.release();
					}
				}
			});
			threads[i].start();
		}
		for(Thread thread : threads) {
			thread.join();
		}
		assertEquals(0, shared.get());
		// At most eight connections are held at once, so the pool should never need more than
		// eight.
		assertTrue(pool.getPool().size() <= threads.length);
	}
	
	@Test
	public void shutdownClosesConnectionsAndReportsWhenNotStarted() throws Exception {
		start("rsps");
		manager.executeQuery("SELECT 1", "rsps");
		Connection connection = manager.getHandler().getPool(0).getPool().get(0).getConnection();
		manager.shutdown();
		assertTrue(connection.isClosed());
		assertTrue(manager.exceptions.isEmpty());
		
		manager = null;
		RecordingManager unstarted = new RecordingManager(new DefaultMySQLPreferences("root", "", new String[] { "rsps" }));
		unstarted.shutdown();
		// Shutting down a manager that was never started is reported once through handleException
		// and is not thrown.
		assertEquals(1, unstarted.exceptions.size());
	}
	
	@Test
	public void cleanerDropsStaleConnectionsButNotOnesInUse() throws Exception {
		// With a stale time of 1000 and a cleanup every 100, in milliseconds as the 1500 ms sleep
		// below implies, the idle connection should be dropped within about 1.1 s. The loop waits
		// up to 5 s.
		manager = new RecordingManager(new DefaultMySQLPreferences("root", "", new String[] { "rsps" }) {
			@Override
			public int getStaleConnectionTime() { return 1000; }
			
			@Override
			public int getCleanupInterval() { return 100; }
		});
		manager.start();
		manager.executeQuery("SELECT 1", "rsps");
		// This is the live pool list, so polling it shows the cleaner's removals.
		List<PoolConnection> pool = manager.getHandler().getPool(0).getPool();
		Connection connection = pool.get(0).getConnection();
		long deadline = System.currentTimeMillis() + 5000;
		while(!pool.isEmpty() && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
		}
		assertTrue(pool.isEmpty());
		assertTrue(connection.isClosed());
		
		// Claimed and held past the stale time, as a long query would.
		PoolConnection busy = manager.getHandler().getPool(0).getFreeConnection();
		Thread.sleep(1500);
		// The connection claimed above is the only entry, and the cleaner must keep it open while
		// it is in use, even past the stale time.
		assertEquals(1, pool.size());
		assertFalse(busy.getConnection().isClosed());
	}
}
