package app.db;

import com.melsanex.common.CommonErrors;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Basic abstraction for managing transactions. Each thread keeps, per data source name, a stack of transactions; each
 * transaction holds at most one connection.
 * 
 * <ul>
 * <li>Call start() to start a new transaction, an existing transaction stays on the stack below it</li>
 * <li>Call getConnection() to get the connection of the current transaction, opening one if needed</li>
 * <li>Call commit() to commit the current connection and keep it open</li>
 * <li>Call rollback() if you need the connection to reset to the start of the transaction</li>
 * <li>Call release() when all work has been done, it closes the current connection and restores the previous transaction</li>
 * </ul>
 */
public final class TransactionManager {
	private static Map dataSources = Collections.synchronizedMap(new HashMap());
	private static ThreadLocal threadStacks = new ThreadLocal();
	private static long lastStackTraceTime = 0;

	/**
	 * Registers a DataSource under the given name.
	 * 
	 * @param name of the data source to use for connections
	 * @param ds the DataSource reference to store
	 */
	public static void registerDataSource(String name, DataSource ds) {
		dataSources.put(name, ds);
	}

	/**
	 * Finds the previously registered DataSource with given name, or null if none is registered.
	 */
	public static DataSource getDataSource(String name) {
		return (DataSource)dataSources.get(name);
	}

	/** Registers the default DataSource */
	public static void registerDefaultDataSource(DataSource ds) {
		registerDataSource(JndiNames.defaultDataSourceName, ds);
	}

	private static Map threadMap() {
		Map map = (Map)threadStacks.get();
		if (map == null) {
			map = new HashMap();
			threadStacks.set(map);
		}
		return map;
	}

	private static Stack stackFor(String dsName) {
		Stack s = (Stack)threadMap().get(dsName);
		if (s == null) {
			s = new Stack();
			threadMap().put(dsName, s);
		}
		return s;
	}

	private static Connection currentConnection(String dsName) {
		Connection c = null;
		if (!stackFor(dsName).empty()) {
			c = ((ConnectionHolder)stackFor(dsName).peek()).connection;
		}
		return c;
	}

	/**
	 * Start a new transaction, creates a new ConnectionHolder and pushes it onto the thread stack.
	 */
	public static void start(String timer, String dsName) {
		ConnectionHolder ch = new ConnectionHolder(timer);
		stackFor(dsName).push(ch);
	}

	/** Commits current transaction, does not release connections. */
	public static void commit(String dsName) {
		Connection conn = currentConnection(dsName);
		if (conn != null) {
			try {
				conn.commit();
			}
			catch (SQLException e) {
				CommonUtils.AppLogger.severe("TxnMngr::commit() " + CommonUtils.stackTraceOf(e));
				throw new RuntimeException(e);
			}
		}
	}

	/** Rolls back any changes to the current connection or connections in the transaction. */
	public static void rollback(String dsName) {
		Connection conn = currentConnection(dsName);
		if (conn != null && !SqlHelper.isClosed(conn)) {
			try {
				if (!conn.getAutoCommit()) conn.rollback();
			}
			catch (SQLException e) {
				CommonUtils.AppLogger.severe("TxnMngr::rollback() " + CommonUtils.stackTraceOf(e));
			}
		}
	}

	/** Revert to previous transaction but release resources associated with current connections. */
	public static void release(String dsName) {
		Connection conn = currentConnection(dsName);
		if (conn != null) {
			try {
				conn.close();
			}
			catch (SQLException e) {
				CommonUtils.AppLogger.severe("TxnMngr::release() " + CommonUtils.stackTraceOf(e));
			}
		}
		Stack s = stackFor(dsName);
		if (s != null && s.size() > 0) s.pop();
	}

	/** Returns true if a transaction is already active */
	public static boolean hasTransaction(String dsName) {
		if (threadStacks.get() == null) return false;
		Stack s = (Stack)threadMap().get(dsName);
		int size = (CommonUtils.isEmpty(s) ? 0 : s.size());
		if (size > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the connection of the current transaction, opening a new one if it has none. Throws if no transaction was started.
	 */
	public static Connection getConnection(String dsName) throws MWException {
		Connection conn;
		while ((conn = currentConnection(dsName)) != null) {
			if (!(conn instanceof TrackedConnection) || ((TrackedConnection)conn).isOpen()) return conn; // Connection looks good
			// Connection was stale so replace it with a new one
			stackFor(dsName).pop();
			start("", dsName);
		}

		try {
			Stack s = stackFor(dsName);
			if (s.empty()) throw new MWException("Must call start() or startNew() before calling getConnection()");
			DataSource ds = lookupDataSource(dsName);
			conn = ds.getConnection();
			if (conn == null) {
				throw new MWException(CommonErrors.nullDbConnectionError);
			}
			conn.setAutoCommit(false);
			Connection rtn = new TrackedConnection(conn, dsName);
			if (!s.empty()) {
				ConnectionHolder ch = (ConnectionHolder)s.peek();
				ch.connection = rtn;
			}
			return rtn;
		}
		catch (Exception e) {
			if (conn != null) {
				try {
					conn.close();
				}
				catch (SQLException closeEx) {
					CommonUtils.AppLogger.severe("TxnMngr::getConnection() " + CommonUtils.stackTraceOf(closeEx));
				}
			}
			CommonUtils.AppLogger.warning("Error getting connection: " + dsName);
			long currentTimeMillis = System.currentTimeMillis();
			if (currentTimeMillis - lastStackTraceTime > 600000) {
				lastStackTraceTime = System.currentTimeMillis();
				try {
					String basePath = "";
					if (!CommonUtils.isBlank(Context.getLogDir())) basePath += Context.getLogDir() + File.separator;
					String suffix = new SimpleDateFormat("MMdd-HHmm").format(new Date());
					String path = basePath + "stack-trace-" + suffix + ".txt";
					FileWriter fw = new FileWriter(path);
					CommonUtils.registerWriter(fw);
					fw.flush();
					fw.close();
				}
				catch (IOException ioEx) {
					CommonUtils.AppLogger.severe(CommonUtils.stackTraceOf(ioEx));
				}
			}
			throw new MWException(e, CommonErrors.dbGetConnError, e);
		}
	}

	private static synchronized DataSource lookupDataSource(String jndiName) throws MWException {
		DataSource ds = (DataSource)dataSources.get(jndiName);
		if (ds != null) return ds;
		try {
			InitialContext ctx = new InitialContext();
			ds = (DataSource)ctx.lookup(jndiName);
			ctx.close();
			dataSources.put(jndiName, ds);
			return ds;
		}
		catch (Exception e) {
			throw new MWException(e, CommonErrors.dbGetDsError, jndiName, e.getMessage());
		}
	}
}
