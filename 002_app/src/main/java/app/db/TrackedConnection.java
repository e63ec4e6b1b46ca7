/*
 * Wraps a JDBC Connection and forwards most calls to it, while keeping every statement it creates
 * and counting open wrappers in class-wide statistics, both overall and per name. The constructor
 * raises the counts under the class lock, and close() lowers them after closing the tracked
 * statements, committing and closing the wrapped connection. Once close() has run, the wrapped
 * reference is null, so later calls do nothing, return a default such as 0 or false, or throw
 * SQLException, depending on the method. Each statement-creating method hands its result to
 * track(). The methods from createClob onward never reach the wrapped connection and return fixed
 * values.
 */
package app.db;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/** Implements proxy behavior, passing most calls to wrapped class */
@SuppressWarnings("FinalMethodInFinalClass")
public final class TrackedConnection implements Connection {
	/**
	 * Number of wrappers constructed and not yet closed, across all names. It is read and written
	 * only while holding the class lock.
	 */
	private static int activeCount = 0;
	/**
	 * Highest activeCount seen so far. It is raised by the same test as totalPeakCount.
	 */
	private static int peakCount = 0;
	private static int totalPeakCount = 0;
	/**
	 * Per-name counters: index 0 is how many wrappers with that name are currently open, and
	 * indexes 1 and 2 are high-water marks raised by the same test. For example, three opens under
	 * one name followed by one close leave {2, 3, 3}.
	 */
	private static Map<String, int[]> statsByName = new HashMap<String, int[]>();
	/**
	 * Set to null by close(), and every delegating method checks it first, so a null value means
	 * this wrapper is closed.
	 */
	private Connection iConnection;
	/**
	 * Statements created through this wrapper, kept so that close() can close any the caller left
	 * open.
	 */
	private List<Statement> iStatements = new ArrayList<Statement>();
	private String iName;

	public TrackedConnection(Connection conn, String name) {
		iConnection = conn;
		iName = name;
		// The class is final, so getClass() is always TrackedConnection.class, the same lock
		// close() takes to decrement these counters.
		synchronized (getClass()) {
			activeCount++;
			if (activeCount > totalPeakCount) totalPeakCount = activeCount;
			if (activeCount > peakCount) peakCount = activeCount;
			int[] stats = statsByName.get(name);
			// A name seen for the first time starts at {1, 1, 1}. The close() decrement relies on
			// this entry existing for iName.
			if (stats != null) {
				stats[0]++;
				if (stats[0] > stats[1]) stats[1] = stats[0];
				if (stats[0] > stats[2]) stats[2] = stats[0];
			}
			else statsByName.put(name, new int[] {1, 1, 1});
		}
	}

	/** Returns true if the wrapped connection exists and is not closed. */
	public final boolean isOpen() {
		try {
			// If the driver fails while answering isClosed, the connection is treated as not open.
			return iConnection != null && !iConnection.isClosed();
		}
		catch (SQLException e) {
			return false;
		}
	}

  /**
   * On a closed wrapper, getters like this one return 0 or false instead of throwing.
   */
  public final int getHoldability() throws SQLException {
		return iConnection == null ? 0 : iConnection.getHoldability();
	}

  public final int getTransactionIsolation() throws SQLException {
		return iConnection == null ? 0 : iConnection.getTransactionIsolation();
	}

  public final void clearWarnings() throws SQLException {
		if (iConnection == null) return;
		iConnection.clearWarnings();
	}

  /**
   * Synchronized on the instance, so two threads cannot both get past the null check and decrement
   * the counters twice. A second call returns at once.
   */
  public final synchronized void close() throws SQLException {
		if (iConnection == null) return;
		Connection c = iConnection;
		// The field is cleared before any cleanup, so the wrapper reads as closed even if a later
		// step throws.
		iConnection = null;
		try {
			Iterator<Statement> it = iStatements.iterator();
			while (it.hasNext()) {
				Statement st = it.next();
				// Statements the caller already closed are skipped. Any error while closing one
				// statement is swallowed, so the loop still reaches the others.
				if (st.isClosed()) continue;
				try {
					ResultSet rs = st.getResultSet();
					if (rs != null) {
            rs.close();
          }
					// Prepared statements have their parameters cleared and are closed here, and
					// then pass through the general close below as well.
					if (st instanceof PreparedStatement) {
						PreparedStatement ps = (PreparedStatement)st;
						ps.clearParameters();
						ps.close();
					}
				}
				catch (Throwable e) { /*ignore*/}
				try {
					st.close();
				}
				catch (Throwable e) { /*ignore*/}
			}
		}
		finally {
			try {
				iStatements = null;
				try {
					// Pending work is committed rather than discarded when the connection is
					// released. A commit failure is only printed, and the close on the next step
					// still runs.
					c.commit();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				// Failures from closing the underlying connection are logged rather than thrown to
				// the caller.
				c.close();
			}
			catch (Throwable e) {
				CommonUtils.AppLogger.severe("MWConnection::close() " + CommonUtils.stackTraceOf(e));
			}
			finally {
				// Runs in a finally block, so activeCount and the per-name open count drop even
				// when commit or close fails.
				synchronized (getClass()) {
					activeCount--;
					--statsByName.get(iName)[0];
				}
			}
		}
	}

  /**
   * Commit and rollback on a closed wrapper silently do nothing.
   */
  public final void commit() throws SQLException {
		if (iConnection == null) return;
		iConnection.commit();
	}

  public final void rollback() throws SQLException {
		if (iConnection == null) return;
		iConnection.rollback();
	}

  public final boolean getAutoCommit() throws SQLException {
		return iConnection == null ? false : iConnection.getAutoCommit();
	}

  public final boolean isClosed() throws SQLException {
		return iConnection == null || iConnection.isClosed();
	}

  public final boolean isReadOnly() throws SQLException {
		return iConnection == null ? false : iConnection.isReadOnly();
	}

  public final void setHoldability(int holdability) throws SQLException {
		if (iConnection == null) return;
		iConnection.setHoldability(holdability);
	}

  public final void setTransactionIsolation(int level) throws SQLException {
		if (iConnection == null) return;
		iConnection.setTransactionIsolation(level);
	}

  public final void setAutoCommit(boolean autoCommit) throws SQLException {
		if (iConnection == null) return;
		iConnection.setAutoCommit(autoCommit);
	}

  public final void setReadOnly(boolean readOnly) throws SQLException {
		if (iConnection == null) return;
		iConnection.setReadOnly(readOnly);
	}

  /**
   * Unlike the setters, which return quietly once closed, getters that return objects throw
   * SQLException here.
   */
  public final String getCatalog() throws SQLException {
		if (iConnection == null) throw new SQLException("iConnection is null");
		return iConnection.getCatalog();
	}

  public final void setCatalog(String catalog) throws SQLException {
		if (iConnection == null) return;
		iConnection.setCatalog(catalog);
	}

  public final DatabaseMetaData getMetaData() throws SQLException {
		if (iConnection == null) throw new SQLException("iConnection is null");
		return iConnection.getMetaData();
	}

  public final SQLWarning getWarnings() throws SQLException {
		if (iConnection == null) throw new SQLException("iConnection is null");
		return iConnection.getWarnings();
	}

  public final Savepoint setSavepoint() throws SQLException {
		if (iConnection == null) throw new SQLException("iConnection is null");
		return iConnection.setSavepoint();
	}

  public final void releaseSavepoint(Savepoint savepoint) throws SQLException {
		if (iConnection == null) return;
		iConnection.releaseSavepoint(savepoint);
	}

  public final void rollback(Savepoint savepoint) throws SQLException {
		if (iConnection == null) return;
		iConnection.rollback(savepoint);
	}

  /**
   * Every statement made through this wrapper is recorded so that close() can clean it up.
   */
  public final Statement createStatement() throws SQLException {
		if (iConnection == null) throw new SQLException("iConnection is null");
		Statement st = iConnection.createStatement();
		track(st);
		return st;
	}

  public final Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		if (iConnection == null) throw new SQLException("iConnection is null");
		Statement st = iConnection.createStatement(resultSetType, resultSetConcurrency);
		track(st);
		return st;
	}

  public final Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		if (iConnection == null) throw new SQLException("iConnection is null");
		Statement st = iConnection.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
		track(st);
		return st;
	}

  public final Map getTypeMap() throws SQLException {
		if (iConnection == null) throw new SQLException("iConnection is null");
		return iConnection.getTypeMap();
	}

  public final void setTypeMap(Map map) throws SQLException {
		if (iConnection == null) return;
		iConnection.setTypeMap(map);
	}

  public final String nativeSQL(String sql) throws SQLException {
		if (iConnection == null) throw new SQLException("iConnection is null");
		return iConnection.nativeSQL(sql);
	}

	public final CallableStatement prepareCall(String sql) throws SQLException {
		// The SQL is logged before the null check, so it appears in the log even when the call
		// then fails on a closed wrapper.
		if (Context.isShowSql()) CommonUtils.AppLogger.info(sql);
		if (iConnection == null) throw new SQLException("iConnection is null");
		CallableStatement st = iConnection.prepareCall(sql);
		track(st);
		return st;
	}

  public final CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		if (Context.isShowSql()) CommonUtils.AppLogger.info(sql);
		if (iConnection == null) throw new SQLException("iConnection is null");
		CallableStatement st = iConnection.prepareCall(sql, resultSetType, resultSetConcurrency);
		track(st);
		return st;
	}

  public final CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		if (Context.isShowSql()) CommonUtils.AppLogger.info(sql);
		if (iConnection == null) throw new SQLException("iConnection is null");
		CallableStatement st = iConnection.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
		track(st);
		return st;
	}

	/**
	 * Removes closed statements on each call, so the list only holds statements that may still be
	 * open. A statement whose isClosed check throws stays in the list.
	 */
	private void track(Statement st) {
		Iterator<Statement> it = iStatements.iterator();
		while (it.hasNext()) {
			try {
				if (it.next().isClosed()) it.remove();
			}
			catch (SQLException e) { /*ignore*/}
		}
		// Callers reach this only after checking that iConnection is not null, which means
		// iStatements has not yet been cleared by close().
		iStatements.add(st);
	}

  public final PreparedStatement prepareStatement(String sql) throws SQLException {
		if (Context.isShowSql()) CommonUtils.AppLogger.info(sql);
		if (iConnection == null) throw new SQLException("iConnection is null");
		PreparedStatement st = iConnection.prepareStatement(sql);
		track(st);
		return st;
	}

  public final PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		if (Context.isShowSql()) CommonUtils.AppLogger.info(sql);
		if (iConnection == null) throw new SQLException("iConnection is null");
		PreparedStatement st = iConnection.prepareStatement(sql, autoGeneratedKeys);
		track(st);
		return st;
	}

  public final PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		if (Context.isShowSql()) CommonUtils.AppLogger.info(sql);
		if (iConnection == null) throw new SQLException("iConnection is null");
		PreparedStatement st = iConnection.prepareStatement(sql, resultSetType, resultSetConcurrency);
		track(st);
		return st;
	}

  public final PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		if (Context.isShowSql()) CommonUtils.AppLogger.info(sql);
		if (iConnection == null) throw new SQLException("iConnection is null");
		PreparedStatement st = iConnection.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
		track(st);
		return st;
	}

  public final PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		if (Context.isShowSql()) CommonUtils.AppLogger.info(sql);
		if (iConnection == null) throw new SQLException("iConnection is null");
		PreparedStatement st = iConnection.prepareStatement(sql, columnIndexes);
		track(st);
		return st;
	}

  /**
   * Named savepoints follow the same rule as setSavepoint(): they throw when the wrapper is
   * closed.
   */
  public final Savepoint setSavepoint(String s) throws SQLException {
		if (iConnection == null) throw new SQLException("iConnection is null");
		return iConnection.setSavepoint(s);
	}

  public final PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		if (Context.isShowSql()) CommonUtils.AppLogger.info(sql);
		if (iConnection == null) throw new SQLException("iConnection is null");
		PreparedStatement st = iConnection.prepareStatement(sql, columnNames);
		track(st);
		return st;
	}

	/**
	 * Returns null without asking the wrapped connection, as do the other LOB and XML factories
	 * below.
	 */
	@Override
	public final Clob createClob() {
		return null;
	}

	@Override
	public final Blob createBlob() {
		return null;
	}

	@Override
	public final NClob createNClob() {
		return null;
	}

	@Override
	public final SQLXML createSQLXML() {
		return null;
	}

	/**
	 * Always answers false, whatever the state of the wrapped connection. Callers should use
	 * isOpen() to check liveness.
	 */
	@Override
	public final boolean isValid(int i) {
		return false;
	}

	/**
	 * Client info set here is discarded and never forwarded, so getClientInfo below returns null.
	 */
	@Override
	public final void setClientInfo(Properties properties) {
	}

	@Override
	public final void setClientInfo(String s, String s1) {
	}

	@Override
	public final Properties getClientInfo() {
		return null;
	}

	@Override
	public final String getClientInfo(String s) {
		return null;
	}

  public final Array createArrayOf(String s, Object[] objects) {
		return null;
	}

  public final Struct createStruct(String s, Object[] objects) {
		return null;
	}

	/**
	 * Reports no wrapped types, and unwrap returns null, so callers cannot reach the driver
	 * connection through the standard unwrap mechanism.
	 */
	@Override
	public final boolean isWrapperFor(Class aClass) {
		return false;
	}

	@Override
	public final Object unwrap(Class aClass) {
		return null;
	}

	/**
	 * The schema is neither forwarded nor stored, so getSchema returns null.
	 */
	@Override                              
	public final void setSchema(String schema) {
	}

	@Override
	public final String getSchema() {
		return null;
	}

	@Override
	public final void abort(Executor executor) {
	}

	/**
	 * Timeouts set here are ignored, and getNetworkTimeout always reports 0.
	 */
	@Override
	public final void setNetworkTimeout(Executor executor, int i) {
	}

	@Override
	public final int getNetworkTimeout() {
		return 0;
	}
}
