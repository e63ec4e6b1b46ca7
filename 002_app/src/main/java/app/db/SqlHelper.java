package app.db;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.DatabaseValued;

import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Performs basic query, update, and delete operations.
 */
public class SqlHelper {
	public int updateCount;
	public int queryCount;
	public int errorCount;

	/** Executes given update sql prepared statement. */
	public static int update(Connection conn, String sql, Object ... params) throws SQLException {
		PreparedStatement ps = prepareWithParams(conn, sql, params);
		try {
			return ps.executeUpdate();
		}
		finally {
			closeStatement(ps);
		}
	}

	/**
	 * Executes query and returns the ResultSet wrapped in a ResultSetWrapper.
	 */
	public static ResultSet query(Connection conn, String sql, Object ... params) throws SQLException {
		Object[] ary = CommonUtils.orEmpty(params);
		PreparedStatement ps = prepareWithParams(conn, sql, ary);
		ResultSet rs = null;
		try {
			rs = ps.executeQuery();
		}
		catch (SQLException e) {
			closeStatement(ps);
			throw e;
		}
		return new ResultSetWrapper(rs);
	}

	/** Convenience query for single int value. Returns zero if no records are found. */
	public static int queryInt(Connection conn, String sql, Object ... params) throws SQLException {
		PreparedStatement ps = prepareWithParams(conn, sql, params);
		ResultSet rs = null;
		try {
			rs = ps.executeQuery();
			if (rs.next()) return rs.getInt(1);
			return 0;
		}
		finally {
			closeResources(rs, ps);
		}
	}

	/**
	 * Convenience query for single int value. Returns null if no records are found, useful when you want to differentiate having zero or no records.
	 */
	public static Integer queryInteger(Connection conn, String sql, Object ... params) throws SQLException {
		PreparedStatement ps = prepareWithParams(conn, sql, params);
		ResultSet rs = null;
		try {
			rs = ps.executeQuery();
			if (rs.next()) {
				int value = rs.getInt(1);
				if (rs.wasNull()) return null;
				return new Integer(value);
			}
			return null;
		}
		finally {
			closeResources(rs, ps);
		}
	}

	/**
	 * Convenience query for single long value. Returns null if no records are found, useful when you want to differentiate having zero or no records.
	 */
	public static Long queryLong(Connection conn, String sql, Object ... params) throws SQLException {
		PreparedStatement ps = prepareWithParams(conn, sql, params);
		ResultSet rs = null;
		try {
			rs = ps.executeQuery();
			if (rs.next()) {
				long value = rs.getLong(1);
				if (rs.wasNull()) return null;
				return new Long(value);
			}
			return null;
		}
		finally {
			closeResources(rs, ps);
		}
	}

	/** Prepare statement with params set with proper types. */
	private static PreparedStatement prepareWithParams(Connection conn, String sql, Object ... params) throws SQLException {
		Object[] ary = CommonUtils.orEmpty(params);
		PreparedStatement prepareStatement;
		synchronized (conn) {
			prepareStatement = conn.prepareStatement(sql);
		}
		PreparedStatement ps = prepareStatement;
		try {
			if (ary != null) {
				int ix = 1;
				for (Object o : ary) {
					int currIx = ix++;
					ParameterMetaData pmd = ps.getParameterMetaData();
					String className = pmd.getParameterClassName(currIx);
					Object value = o;
					//Prepare value that avoids DB specific number handling
					if (className.equals("java.lang.Integer")) value = CommonUtils.toInteger(value);
					else if (className.equals("java.lang.Double") || className.equals("java.math.BigDecimal")) value = CommonUtils.toDouble(value);
					else if (className.equals("java.lang.Boolean")) value = CommonUtils.toBoolean(value);

					if (value == null) ps.setNull(currIx, pmd.getParameterType(currIx));
					else if (value instanceof Date) {
            ps.setTimestamp(currIx, new Timestamp(((Date)value).getTime()));
          }
					// Objects that supply their own database representation
					else if (value instanceof DatabaseValued) {
            ps.setObject(currIx, ((DatabaseValued) value).databaseValue());
          }
					else ps.setObject(currIx, value);
				}
			}
		}
		catch (SQLException e) {
			closeStatement(ps);
			throw e;
		}
		return ps;
	}

	private static void closeStatement(Statement ps) {
		if (ps != null) {
			try {
				ps.close();
			}
			catch (SQLException e) { /* ignore */}
		}
	}

	public static void closeResources(ResultSet rs, Statement ps) {
		if (rs != null) {
			try {
				rs.close();
			}
			catch (SQLException e) {}
		}
		closeStatement(ps);
	}

	public static boolean isClosed(Connection conn) {
		try {
			return conn.isClosed();
		}
		catch (SQLException e) {
			return true;
		}
	}
}
