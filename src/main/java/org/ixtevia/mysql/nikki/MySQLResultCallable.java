package org.ixtevia.mysql.nikki;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.Callable;

public class MySQLResultCallable implements Callable<ResultSet> {
	
	private final MySQL handler;
	private String query;
	private int poolIndex;
	
	public MySQLResultCallable(MySQL handler, int poolIndex, String query) throws Exception {
		// -1 is what getDatabaseIndex returns for an unknown name, so executeQuery fails before
		// anything is submitted.
		if(poolIndex == -1) {
			throw new Exception("UNKNOWN DATABASE!");
		}
		this.handler = handler;
		this.query = query;
		this.poolIndex = poolIndex;
	}

	@Override
	public ResultSet call() throws Exception {
		PoolConnection connection = handler.getPool(poolIndex).getFreeConnection();
		if(connection == null) {
			throw new Exception("Unable to use/create a MySQL connection, Please make sure the MySQL server is running and accepting connections.");
		}
		
		Statement stmt = null;
		try {
			stmt = connection.getConnection().createStatement();
			stmt.execute(query);
		} catch(SQLException e) {
			// A failed statement has no results to hand back.
			if(stmt != null) {
				stmt.close();
			}
			throw e;
		} finally {
			// Released before returning, even when the query fails, so another task can claim this connection.
			connection.release();
		}
		return stmt.getResultSet();
	}
}
