package app.db;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * <pre>
 * <b>Title:         ResultSetWrapper</b>
 * <b>Description:   Delegates to a ResultSet; closing the wrapper also closes
 *                   the statement that produced the result set.</b>
 * </pre>
 */
@SuppressWarnings("unchecked")
final class ResultSetWrapper implements ResultSet{

	/**
	 * the built in ResultSet
	 */
	private ResultSet delegate = null;
	
	/**
	 * @param columnIndex
	 * @see java.sql.ResultSet#getNClob(int)
	 */
	@Override
	public final NClob getNClob(int columnIndex){
		return null;
	}

	/**
	 * @param columnLabel
	 * @see java.sql.ResultSet#getNClob(java.lang.String)
	 */
	@Override
	public final NClob getNClob(String columnLabel){
		return null;
	}

	/**
	 * @param columnIndex
	 * @return
	 * @see java.sql.ResultSet#getRowId(int)
	 */
	@Override
	public final RowId getRowId(int columnIndex){
		return null;
	}

	/**
	 * @param columnLabel
	 * @return
	 * @see java.sql.ResultSet#getRowId(java.lang.String)
	 */
	@Override
	public final RowId getRowId(String columnLabel){
		return null;
	}

	/**
	 * @param columnIndex
	 * @return
	 * @see java.sql.ResultSet#getSQLXML(int)
	 */
	@Override
	public final SQLXML getSQLXML(int columnIndex){
		return null;
	}

	/**
	 * @param columnLabel
	 * @return
	 * @see java.sql.ResultSet#getSQLXML(java.lang.String)
	 */
	@Override
	public final SQLXML getSQLXML(String columnLabel){
		return null;
	}

	/**
	 * @param columnIndex
	 * @param xmlObject
	 * @see java.sql.ResultSet#updateNClob(int, java.sql.NClob)
	 */
	@Override
	public final void updateNClob(int columnIndex, NClob xmlObject){

	}

	/**
	 * @param columnLabel
	 * @param xmlObj
	 * @see java.sql.ResultSet#updateNClob(java.lang.String, java.sql.NClob)
	 */
	@Override
	public final void updateNClob(String columnLabel, NClob xmlObj){

	}

	/**
	 * @param columnIndex
	 * @param x
	 * @see java.sql.ResultSet#updateRowId(int, java.sql.RowId)
	 */
	@Override
	public final void updateRowId(int columnIndex, RowId x){

	}

	/**
	 * @param columnLabel
	 * @param x
	 * @see java.sql.ResultSet#updateRowId(java.lang.String, java.sql.RowId)
	 */
	@Override
	public final void updateRowId(String columnLabel, RowId x){

	}

	/**
	 * @param columnIndex
	 * @param xmlObject
	 * @see java.sql.ResultSet#updateSQLXML(int, java.sql.SQLXML)
	 */
	@Override
	public final void updateSQLXML(int columnIndex, SQLXML xmlObject){

	}

	/**
	 * @param columnLabel
	 * @param xmlObject
	 * @see java.sql.ResultSet#updateSQLXML(java.lang.String, java.sql.SQLXML)
	 */
	@Override
	public final void updateSQLXML(String columnLabel, SQLXML xmlObject){

	}

	/**
	 * @throws Throwable
	 */
	@Override
	protected final void finalize() throws Throwable{
		// Object.finalize does nothing, so calling it first has no effect on the close that
		// follows.
		super.finalize();
		// Closes the delegate and its statement when a wrapper that was never closed is collected.
		// An exception thrown here is ignored by the finalizer, and when this runs depends on the
		// garbage collector.
		close();
	}

	/**
	 * @constructor
	 * @param resultSet
	 */
	public ResultSetWrapper(ResultSet resultSet){
		// No null check is made. A null result set is stored as is and fails with
		// NullPointerException on the first forwarded call, close() included.
		delegate = resultSet;
	}

	/**
	 * @param row
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#absolute(int)
	 */
	@Override
	public final boolean absolute(int row) throws SQLException{
		// Positive rows count from the first row and negative ones from the last. absolute(1) is
		// the first row, absolute(-1) the last, and absolute(0) puts the cursor before the first
		// row. Needs a scrollable result set.
		return delegate.absolute(row);
	}

	/**
	 * @throws SQLException
	 * @see java.sql.ResultSet#afterLast()
	 */
	@Override
	public final void afterLast() throws SQLException{
		delegate.afterLast();
	}

	/**
	 * @throws SQLException
	 * @see java.sql.ResultSet#beforeFirst()
	 */
	@Override
	public final void beforeFirst() throws SQLException{
		delegate.beforeFirst();
	}

	/**
	 * @throws SQLException
	 * @see java.sql.ResultSet#cancelRowUpdates()
	 */
	@Override
	public final void cancelRowUpdates() throws SQLException{
		// Discards update calls on the current row; it only has an effect before updateRow().
		delegate.cancelRowUpdates();
	}

	/**
	 * @throws SQLException
	 * @see java.sql.ResultSet#clearWarnings()
	 */
	@Override
	public final void clearWarnings() throws SQLException{
		delegate.clearWarnings();
	}

	/**
	 * @throws SQLException
	 * @see java.sql.ResultSet#close()
	 */
	@Override
	public final void close() throws SQLException{
		// getStatement() is evaluated as an argument before closeResources runs, so the statement
		// is read while the delegate is still open. Passing both is why closing the wrapper also
		// ends the statement, and any other holder of that statement finds it closed afterwards.
		SqlHelper.closeResources(delegate, delegate.getStatement());
	}

	/**
	 * @throws SQLException
	 * @see java.sql.ResultSet#deleteRow()
	 */
	@Override
	public final void deleteRow() throws SQLException{
		// Removes the current row from both the result set and the underlying database at once,
		// unlike the update calls.
		delegate.deleteRow();
	}

	/**
	 * @param colName
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#findColumn(java.lang.String)
	 */
	@Override
	public final int findColumn(String colName) throws SQLException{
		// Returns the 1-based column index that the int overloads expect.
		return delegate.findColumn(colName);
	}

	/**
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#first()
	 */
	@Override
	public final boolean first() throws SQLException{
		// Needs a scrollable result set; on a forward-only one the delegate throws.
		return delegate.first();
	}

	/**
	 * @param i
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getArray(int)
	 */
	@Override
	public final Array getArray(int i) throws SQLException{
		return delegate.getArray(i);
	}

	/**
	 * @param colName
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getArray(java.lang.String)
	 */
	@Override
	public final Array getArray(String colName) throws SQLException{
		return delegate.getArray(colName);
	}

	/**
	 * @param columnIndex
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getAsciiStream(int)
	 */
	@Override
	public final InputStream getAsciiStream(int columnIndex) throws SQLException{
		// Read the stream fully before reading another column or moving the cursor, because the
		// next getter call closes it.
		return delegate.getAsciiStream(columnIndex);
	}

	/**
	 * @param columnName
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getAsciiStream(java.lang.String)
	 */
	@Override
	public final InputStream getAsciiStream(String columnName) throws SQLException{
		return delegate.getAsciiStream(columnName);
	}

	/**
	 * @param columnIndex
	 * @param scale
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getBigDecimal(int, int)
	 */
	@Override
	public final BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException{
		// scale sets the number of digits right of the decimal point in the returned value.
		return delegate.getBigDecimal(columnIndex, scale);
	}

	/**
	 * @param columnIndex
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getBigDecimal(int)
	 */
	@Override
	public final BigDecimal getBigDecimal(int columnIndex) throws SQLException{
		return delegate.getBigDecimal(columnIndex);
	}

	/**
	 * @param columnName
	 * @param scale
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getBigDecimal(java.lang.String, int)
	 */
	@Override
	public final BigDecimal getBigDecimal(String columnName, int scale) throws SQLException{
		return delegate.getBigDecimal(columnName, scale);
	}

	/**
	 * @param columnName
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getBigDecimal(java.lang.String)
	 */
	@Override
	public final BigDecimal getBigDecimal(String columnName) throws SQLException{
		return delegate.getBigDecimal(columnName);
	}

	/**
	 * @param columnIndex
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getBinaryStream(int)
	 */
	@Override
	public final InputStream getBinaryStream(int columnIndex) throws SQLException{
		return delegate.getBinaryStream(columnIndex);
	}

	/**
	 * @param columnName
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getBinaryStream(java.lang.String)
	 */
	@Override
	public final InputStream getBinaryStream(String columnName) throws SQLException{
		return delegate.getBinaryStream(columnName);
	}

	/**
	 * @param i
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getBlob(int)
	 */
	@Override
	public final Blob getBlob(int i) throws SQLException{
		return delegate.getBlob(i);
	}

	/**
	 * @param colName
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getBlob(java.lang.String)
	 */
	@Override
	public final Blob getBlob(String colName) throws SQLException{
		return delegate.getBlob(colName);
	}

	/**
	 * @param columnIndex
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getBoolean(int)
	 */
	@Override
	public final boolean getBoolean(int columnIndex) throws SQLException{
		return delegate.getBoolean(columnIndex);
	}

	/**
	 * @param columnName
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getBoolean(java.lang.String)
	 */
	@Override
	public final boolean getBoolean(String columnName) throws SQLException{
		return delegate.getBoolean(columnName);
	}

	/**
	 * @param columnIndex
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getByte(int)
	 */
	@Override
	public final byte getByte(int columnIndex) throws SQLException{
		return delegate.getByte(columnIndex);
	}

	/**
	 * @param columnName
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getByte(java.lang.String)
	 */
	@Override
	public final byte getByte(String columnName) throws SQLException{
		return delegate.getByte(columnName);
	}

	/**
	 * @param columnIndex
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getBytes(int)
	 */
	@Override
	public final byte[] getBytes(int columnIndex) throws SQLException{
		return delegate.getBytes(columnIndex);
	}

	/**
	 * @param columnName
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getBytes(java.lang.String)
	 */
	@Override
	public final byte[] getBytes(String columnName) throws SQLException{
		return delegate.getBytes(columnName);
	}

	/**
	 * @param columnIndex
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getCharacterStream(int)
	 */
	@Override
	public final Reader getCharacterStream(int columnIndex) throws SQLException{
		return delegate.getCharacterStream(columnIndex);
	}

	/**
	 * @param columnName
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getCharacterStream(java.lang.String)
	 */
	@Override
	public final Reader getCharacterStream(String columnName) throws SQLException{
		return delegate.getCharacterStream(columnName);
	}

	/**
	 * @param i
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getClob(int)
	 */
	@Override
	public final Clob getClob(int i) throws SQLException{
		return delegate.getClob(i);
	}

	/**
	 * @param colName
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getClob(java.lang.String)
	 */
	@Override
	public final Clob getClob(String colName) throws SQLException{
		return delegate.getClob(colName);
	}

	/**
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getConcurrency()
	 */
	@Override
	public final int getConcurrency() throws SQLException{
		return delegate.getConcurrency();
	}

	/**
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getCursorName()
	 */
	@Override
	public final String getCursorName() throws SQLException{
		return delegate.getCursorName();
	}

	/**
	 * @param columnIndex
	 * @param cal
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getDate(int, java.util.Calendar)
	 */
	@Override
	public final Date getDate(int columnIndex, Calendar cal) throws SQLException{
		// The Calendar supplies the time zone used to build the date when the database stores
		// none.
		return delegate.getDate(columnIndex, cal);
	}

	/**
	 * @param columnIndex
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getDate(int)
	 */
	@Override
	public final Date getDate(int columnIndex) throws SQLException{
		return delegate.getDate(columnIndex);
	}

	/**
	 * @param columnName
	 * @param cal
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getDate(java.lang.String, java.util.Calendar)
	 */
	@Override
	public final Date getDate(String columnName, Calendar cal) throws SQLException{
		return delegate.getDate(columnName, cal);
	}

	/**
	 * @param columnName
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getDate(java.lang.String)
	 */
	@Override
	public final Date getDate(String columnName) throws SQLException{
		return delegate.getDate(columnName);
	}

	/**
	 * @param columnIndex
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getDouble(int)
	 */
	@Override
	public final double getDouble(int columnIndex) throws SQLException{
		return delegate.getDouble(columnIndex);
	}

	/**
	 * @param columnName
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getDouble(java.lang.String)
	 */
	@Override
	public final double getDouble(String columnName) throws SQLException{
		return delegate.getDouble(columnName);
	}

	/**
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getFetchDirection()
	 */
	@Override
	public final int getFetchDirection() throws SQLException{
		return delegate.getFetchDirection();
	}

	/**
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getFetchSize()
	 */
	@Override
	public final int getFetchSize() throws SQLException{
		return delegate.getFetchSize();
	}

	/**
	 * @param columnIndex
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getFloat(int)
	 */
	@Override
	public final float getFloat(int columnIndex) throws SQLException{
		return delegate.getFloat(columnIndex);
	}

	/**
	 * @param columnName
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getFloat(java.lang.String)
	 */
	@Override
	public final float getFloat(String columnName) throws SQLException{
		return delegate.getFloat(columnName);
	}

	/**
	 * @param columnIndex
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getInt(int)
	 */
	@Override
	public final int getInt(int columnIndex) throws SQLException{
		return delegate.getInt(columnIndex);
	}

	/**
	 * @param columnName
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getInt(java.lang.String)
	 */
	@Override
	public final int getInt(String columnName) throws SQLException{
		return delegate.getInt(columnName);
	}

	/**
	 * @param columnIndex
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getLong(int)
	 */
	@Override
	public final long getLong(int columnIndex) throws SQLException{
		return delegate.getLong(columnIndex);
	}

	/**
	 * @param columnName
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getLong(java.lang.String)
	 */
	@Override
	public final long getLong(String columnName) throws SQLException{
		return delegate.getLong(columnName);
	}

	/**
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getMetaData()
	 */
	@Override
	public final ResultSetMetaData getMetaData() throws SQLException{
		// Column indexes in the metadata are 1-based, matching the getters.
		return delegate.getMetaData();
	}

	/**
	 * @param i
	 * @param map
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getObject(int, java.util.Map)
	 */
	@Override
	public final Object getObject(int i, Map<String, Class<?>> map) throws SQLException{
		// The map names the Java classes used for SQL user-defined types in this column, in place
		// of the connection's type map.
		return delegate.getObject(i, map);
	}

	/**
	 * @param columnIndex
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getObject(int)
	 */
	@Override
	public final Object getObject(int columnIndex) throws SQLException{
		return delegate.getObject(columnIndex);
	}

	/**
	 * @param colName
	 * @param map
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getObject(java.lang.String, java.util.Map)
	 */
	@Override
	public final Object getObject(String colName, Map<String, Class<?>> map) throws SQLException{
		return delegate.getObject(colName, map);
	}

	/**
	 * @param columnName
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getObject(java.lang.String)
	 */
	@Override
	public final Object getObject(String columnName) throws SQLException{
		return delegate.getObject(columnName);
	}

	/**
	 * @param i
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getRef(int)
	 */
	@Override
	public final Ref getRef(int i) throws SQLException{
		return delegate.getRef(i);
	}

	/**
	 * @param colName
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getRef(java.lang.String)
	 */
	@Override
	public final Ref getRef(String colName) throws SQLException{
		return delegate.getRef(colName);
	}

	/**
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getRow()
	 */
	@Override
	public final int getRow() throws SQLException{
		// Rows are numbered from 1. The delegate returns 0 when there is no current row, as before
		// the first or after the last.
		return delegate.getRow();
	}

	/**
	 * @param columnIndex
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getShort(int)
	 */
	@Override
	public final short getShort(int columnIndex) throws SQLException{
		return delegate.getShort(columnIndex);
	}

	/**
	 * @param columnName
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getShort(java.lang.String)
	 */
	@Override
	public final short getShort(String columnName) throws SQLException{
		return delegate.getShort(columnName);
	}

	/**
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getStatement()
	 */
	@Override
	public final Statement getStatement() throws SQLException{
		// This is the statement close() shuts down, so closing it directly also ends the delegate
		// behind this wrapper.
		return delegate.getStatement();
	}

	/**
	 * @param columnIndex
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getString(int)
	 */
	@Override
	public final String getString(int columnIndex) throws SQLException{
		return delegate.getString(columnIndex);
	}

	/**
	 * @param columnName
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getString(java.lang.String)
	 */
	@Override
	public final String getString(String columnName) throws SQLException{
		return delegate.getString(columnName);
	}

	/**
	 * @param columnIndex
	 * @param cal
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getTime(int, java.util.Calendar)
	 */
	@Override
	public final Time getTime(int columnIndex, Calendar cal) throws SQLException{
		return delegate.getTime(columnIndex, cal);
	}

	/**
	 * @param columnIndex
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getTime(int)
	 */
	@Override
	public final Time getTime(int columnIndex) throws SQLException{
		return delegate.getTime(columnIndex);
	}

	/**
	 * @param columnName
	 * @param cal
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getTime(java.lang.String, java.util.Calendar)
	 */
	@Override
	public final Time getTime(String columnName, Calendar cal) throws SQLException{
		return delegate.getTime(columnName, cal);
	}

	/**
	 * @param columnName
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getTime(java.lang.String)
	 */
	@Override
	public final Time getTime(String columnName) throws SQLException{
		return delegate.getTime(columnName);
	}

	/**
	 * @param columnIndex
	 * @param cal
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getTimestamp(int, java.util.Calendar)
	 */
	@Override
	public final Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException{
		return delegate.getTimestamp(columnIndex, cal);
	}

	/**
	 * @param columnIndex
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getTimestamp(int)
	 */
	@Override
	public final Timestamp getTimestamp(int columnIndex) throws SQLException{
		return delegate.getTimestamp(columnIndex);
	}

	/**
	 * @param columnName
	 * @param cal
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getTimestamp(java.lang.String, java.util.Calendar)
	 */
	@Override
	public final Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException{
		return delegate.getTimestamp(columnName, cal);
	}

	/**
	 * @param columnName
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getTimestamp(java.lang.String)
	 */
	@Override
	public final Timestamp getTimestamp(String columnName) throws SQLException{
		return delegate.getTimestamp(columnName);
	}

	/**
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getType()
	 */
	@Override
	public final int getType() throws SQLException{
		return delegate.getType();
	}

	/**
	 * @param columnIndex
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getUnicodeStream(int)
	 */
	@Override
	public final InputStream getUnicodeStream(int columnIndex) throws SQLException{
		return delegate.getUnicodeStream(columnIndex);
	}

	/**
	 * @param columnName
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getUnicodeStream(java.lang.String)
	 */
	@Override
	public final InputStream getUnicodeStream(String columnName) throws SQLException{
		return delegate.getUnicodeStream(columnName);
	}

	/**
	 * @param columnIndex
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getURL(int)
	 */
	@Override
	public final URL getURL(int columnIndex) throws SQLException{
		return delegate.getURL(columnIndex);
	}

	/**
	 * @param columnName
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getURL(java.lang.String)
	 */
	@Override
	public final URL getURL(String columnName) throws SQLException{
		return delegate.getURL(columnName);
	}

	/**
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#getWarnings()
	 */
	@Override
	public final SQLWarning getWarnings() throws SQLException{
		// The warning chain is cleared each time a new row is read, so read it before moving the
		// cursor.
		return delegate.getWarnings();
	}

	/**
	 * @throws SQLException
	 * @see java.sql.ResultSet#insertRow()
	 */
	@Override
	public final void insertRow() throws SQLException{
		delegate.insertRow();
	}

	/**
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#isAfterLast()
	 */
	@Override
	public final boolean isAfterLast() throws SQLException{
		return delegate.isAfterLast();
	}

	/**
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#isBeforeFirst()
	 */
	@Override
	public final boolean isBeforeFirst() throws SQLException{
		return delegate.isBeforeFirst();
	}

	/**
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#isFirst()
	 */
	@Override
	public final boolean isFirst() throws SQLException{
		return delegate.isFirst();
	}

	/**
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#isLast()
	 */
	@Override
	public final boolean isLast() throws SQLException{
		return delegate.isLast();
	}

	/**
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#last()
	 */
	@Override
	public final boolean last() throws SQLException{
		// Needs a scrollable result set; on a forward-only one the delegate throws.
		return delegate.last();
	}

	/**
	 * @throws SQLException
	 * @see java.sql.ResultSet#moveToCurrentRow()
	 */
	@Override
	public final void moveToCurrentRow() throws SQLException{
		delegate.moveToCurrentRow();
	}

	/**
	 * @throws SQLException
	 * @see java.sql.ResultSet#moveToInsertRow()
	 */
	@Override
	public final void moveToInsertRow() throws SQLException{
		// While on the insert row, update calls fill a new row that reaches the database only on
		// insertRow(). moveToCurrentRow() returns to the row the cursor was on before.
		delegate.moveToInsertRow();
	}

	/**
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#next()
	 */
	@Override
	public final boolean next() throws SQLException{
		// The cursor starts before the first row, so next() must be called once before any getter.
		// On an empty result set the first call returns false.
		return delegate.next();
	}

	/**
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#previous()
	 */
	@Override
	public final boolean previous() throws SQLException{
		return delegate.previous();
	}

	/**
	 * @throws SQLException
	 * @see java.sql.ResultSet#refreshRow()
	 */
	@Override
	public final void refreshRow() throws SQLException{
		// Rereads the current row from the database and drops update calls not yet written by
		// updateRow(). Not valid on the insert row.
		delegate.refreshRow();
	}

	/**
	 * @param rows
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#relative(int)
	 */
	@Override
	public final boolean relative(int rows) throws SQLException{
		// Moves by an offset from the current row. relative(0) is valid and leaves the cursor
		// where it is; relative(-2) from row 5 lands on row 3.
		return delegate.relative(rows);
	}

	/**
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#rowDeleted()
	 */
	@Override
	public final boolean rowDeleted() throws SQLException{
		return delegate.rowDeleted();
	}

	/**
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#rowInserted()
	 */
	@Override
	public final boolean rowInserted() throws SQLException{
		return delegate.rowInserted();
	}

	/**
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#rowUpdated()
	 */
	@Override
	public final boolean rowUpdated() throws SQLException{
		return delegate.rowUpdated();
	}

	/**
	 * @param direction
	 * @throws SQLException
	 * @see java.sql.ResultSet#setFetchDirection(int)
	 */
	@Override
	public final void setFetchDirection(int direction) throws SQLException{
		// Accepts ResultSet.FETCH_FORWARD, FETCH_REVERSE or FETCH_UNKNOWN. A forward-only result
		// set rejects anything other than FETCH_FORWARD.
		delegate.setFetchDirection(direction);
	}

	/**
	 * @param rows
	 * @throws SQLException
	 * @see java.sql.ResultSet#setFetchSize(int)
	 */
	@Override
	public final void setFetchSize(int rows) throws SQLException{
		// A hint only, which the driver may ignore. Zero leaves the choice to the driver.
		delegate.setFetchSize(rows);
	}

	/**
	 * @param columnIndex
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateArray(int, java.sql.Array)
	 */
	@Override
	public final void updateArray(int columnIndex, Array x) throws SQLException{
		delegate.updateArray(columnIndex, x);
	}

	/**
	 * @param columnName
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateArray(java.lang.String, java.sql.Array)
	 */
	@Override
	public final void updateArray(String columnName, Array x) throws SQLException{
		delegate.updateArray(columnName, x);
	}

	/**
	 * @param columnIndex
	 * @param x
	 * @param length
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateAsciiStream(int, java.io.InputStream, int)
	 */
	@Override
	public final void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException{
		// length is the number of bytes the stream supplies.
		delegate.updateAsciiStream(columnIndex, x, length);
	}

	/**
	 * @param columnName
	 * @param x
	 * @param length
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateAsciiStream(java.lang.String, java.io.InputStream, int)
	 */
	@Override
	public final void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException{
		delegate.updateAsciiStream(columnName, x, length);
	}

	/**
	 * @param columnIndex
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateBigDecimal(int, java.math.BigDecimal)
	 */
	@Override
	public final void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException{
		// Like every updateX here, this changes only the current or insert row buffer. Nothing is
		// written until updateRow() or insertRow().
		delegate.updateBigDecimal(columnIndex, x);
	}

	/**
	 * @param columnName
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateBigDecimal(java.lang.String, java.math.BigDecimal)
	 */
	@Override
	public final void updateBigDecimal(String columnName, BigDecimal x) throws SQLException{
		delegate.updateBigDecimal(columnName, x);
	}

	/**
	 * @param columnIndex
	 * @param x
	 * @param length
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateBinaryStream(int, java.io.InputStream, int)
	 */
	@Override
	public final void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException{
		delegate.updateBinaryStream(columnIndex, x, length);
	}

	/**
	 * @param columnName
	 * @param x
	 * @param length
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateBinaryStream(java.lang.String, java.io.InputStream, int)
	 */
	@Override
	public final void updateBinaryStream(String columnName, InputStream x, int length) throws SQLException{
		delegate.updateBinaryStream(columnName, x, length);
	}

	/**
	 * @param columnIndex
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateBlob(int, java.sql.Blob)
	 */
	@Override
	public final void updateBlob(int columnIndex, Blob x) throws SQLException{
		delegate.updateBlob(columnIndex, x);
	}

	/**
	 * @param columnName
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateBlob(java.lang.String, java.sql.Blob)
	 */
	@Override
	public final void updateBlob(String columnName, Blob x) throws SQLException{
		delegate.updateBlob(columnName, x);
	}

	/**
	 * @param columnIndex
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateBoolean(int, boolean)
	 */
	@Override
	public final void updateBoolean(int columnIndex, boolean x) throws SQLException{
		delegate.updateBoolean(columnIndex, x);
	}

	/**
	 * @param columnName
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateBoolean(java.lang.String, boolean)
	 */
	@Override
	public final void updateBoolean(String columnName, boolean x) throws SQLException{
		delegate.updateBoolean(columnName, x);
	}

	/**
	 * @param columnIndex
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateByte(int, byte)
	 */
	@Override
	public final void updateByte(int columnIndex, byte x) throws SQLException{
		delegate.updateByte(columnIndex, x);
	}

	/**
	 * @param columnName
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateByte(java.lang.String, byte)
	 */
	@Override
	public final void updateByte(String columnName, byte x) throws SQLException{
		delegate.updateByte(columnName, x);
	}

	/**
	 * @param columnIndex
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateBytes(int, byte[])
	 */
	@Override
	public final void updateBytes(int columnIndex, byte[] x) throws SQLException{
		delegate.updateBytes(columnIndex, x);
	}

	/**
	 * @param columnName
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateBytes(java.lang.String, byte[])
	 */
	@Override
	public final void updateBytes(String columnName, byte[] x) throws SQLException{
		delegate.updateBytes(columnName, x);
	}

	/**
	 * @param columnIndex
	 * @param x
	 * @param length
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateCharacterStream(int, java.io.Reader, int)
	 */
	@Override
	public final void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException{
		delegate.updateCharacterStream(columnIndex, x, length);
	}

	/**
	 * @param columnName
	 * @param reader
	 * @param length
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateCharacterStream(java.lang.String, java.io.Reader, int)
	 */
	@Override
	public final void updateCharacterStream(String columnName, Reader reader, int length) throws SQLException{
		delegate.updateCharacterStream(columnName, reader, length);
	}

	/**
	 * @param columnIndex
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateClob(int, java.sql.Clob)
	 */
	@Override
	public final void updateClob(int columnIndex, Clob x) throws SQLException{
		delegate.updateClob(columnIndex, x);
	}

	/**
	 * @param columnName
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateClob(java.lang.String, java.sql.Clob)
	 */
	@Override
	public final void updateClob(String columnName, Clob x) throws SQLException{
		delegate.updateClob(columnName, x);
	}

	/**
	 * @param columnIndex
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateDate(int, java.sql.Date)
	 */
	@Override
	public final void updateDate(int columnIndex, Date x) throws SQLException{
		delegate.updateDate(columnIndex, x);
	}

	/**
	 * @param columnName
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateDate(java.lang.String, java.sql.Date)
	 */
	@Override
	public final void updateDate(String columnName, Date x) throws SQLException{
		delegate.updateDate(columnName, x);
	}

	/**
	 * @param columnIndex
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateDouble(int, double)
	 */
	@Override
	public final void updateDouble(int columnIndex, double x) throws SQLException{
		delegate.updateDouble(columnIndex, x);
	}

	/**
	 * @param columnName
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateDouble(java.lang.String, double)
	 */
	@Override
	public final void updateDouble(String columnName, double x) throws SQLException{
		delegate.updateDouble(columnName, x);
	}

	/**
	 * @param columnIndex
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateFloat(int, float)
	 */
	@Override
	public final void updateFloat(int columnIndex, float x) throws SQLException{
		delegate.updateFloat(columnIndex, x);
	}

	/**
	 * @param columnName
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateFloat(java.lang.String, float)
	 */
	@Override
	public final void updateFloat(String columnName, float x) throws SQLException{
		delegate.updateFloat(columnName, x);
	}

	/**
	 * @param columnIndex
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateInt(int, int)
	 */
	@Override
	public final void updateInt(int columnIndex, int x) throws SQLException{
		delegate.updateInt(columnIndex, x);
	}

	/**
	 * @param columnName
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateInt(java.lang.String, int)
	 */
	@Override
	public final void updateInt(String columnName, int x) throws SQLException{
		delegate.updateInt(columnName, x);
	}

	/**
	 * @param columnIndex
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateLong(int, long)
	 */
	@Override
	public final void updateLong(int columnIndex, long x) throws SQLException{
		delegate.updateLong(columnIndex, x);
	}

	/**
	 * @param columnName
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateLong(java.lang.String, long)
	 */
	@Override
	public final void updateLong(String columnName, long x) throws SQLException{
		delegate.updateLong(columnName, x);
	}

	/**
	 * @param columnIndex
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateNull(int)
	 */
	@Override
	public final void updateNull(int columnIndex) throws SQLException{
		// Sets the column to SQL NULL in the row buffer, which is the only way to write NULL
		// through the primitive update calls.
		delegate.updateNull(columnIndex);
	}

	/**
	 * @param columnName
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateNull(java.lang.String)
	 */
	@Override
	public final void updateNull(String columnName) throws SQLException{
		delegate.updateNull(columnName);
	}

	/**
	 * @param columnIndex
	 * @param x
	 * @param scale
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateObject(int, java.lang.Object, int)
	 */
	@Override
	public final void updateObject(int columnIndex, Object x, int scale) throws SQLException{
		// scale applies only when the target is DECIMAL or NUMERIC; for other types it is ignored.
		delegate.updateObject(columnIndex, x, scale);
	}

	/**
	 * @param columnIndex
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateObject(int, java.lang.Object)
	 */
	@Override
	public final void updateObject(int columnIndex, Object x) throws SQLException{
		delegate.updateObject(columnIndex, x);
	}

	/**
	 * @param columnName
	 * @param x
	 * @param scale
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateObject(java.lang.String, java.lang.Object, int)
	 */
	@Override
	public final void updateObject(String columnName, Object x, int scale) throws SQLException{
		delegate.updateObject(columnName, x, scale);
	}

	/**
	 * @param columnName
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateObject(java.lang.String, java.lang.Object)
	 */
	@Override
	public final void updateObject(String columnName, Object x) throws SQLException{
		delegate.updateObject(columnName, x);
	}

	/**
	 * @param columnIndex
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateRef(int, java.sql.Ref)
	 */
	@Override
	public final void updateRef(int columnIndex, Ref x) throws SQLException{
		delegate.updateRef(columnIndex, x);
	}

	/**
	 * @param columnName
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateRef(java.lang.String, java.sql.Ref)
	 */
	@Override
	public final void updateRef(String columnName, Ref x) throws SQLException{
		delegate.updateRef(columnName, x);
	}

	/**
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateRow()
	 */
	@Override
	public final void updateRow() throws SQLException{
		// Writes the update calls made on the current row to the database. Calling it while on the
		// insert row throws.
		delegate.updateRow();
	}

	/**
	 * @param columnIndex
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateShort(int, short)
	 */
	@Override
	public final void updateShort(int columnIndex, short x) throws SQLException{
		delegate.updateShort(columnIndex, x);
	}

	/**
	 * @param columnName
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateShort(java.lang.String, short)
	 */
	@Override
	public final void updateShort(String columnName, short x) throws SQLException{
		delegate.updateShort(columnName, x);
	}

	/**
	 * @param columnIndex
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateString(int, java.lang.String)
	 */
	@Override
	public final void updateString(int columnIndex, String x) throws SQLException{
		delegate.updateString(columnIndex, x);
	}

	/**
	 * @param columnName
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateString(java.lang.String, java.lang.String)
	 */
	@Override
	public final void updateString(String columnName, String x) throws SQLException{
		delegate.updateString(columnName, x);
	}

	/**
	 * @param columnIndex
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateTime(int, java.sql.Time)
	 */
	@Override
	public final void updateTime(int columnIndex, Time x) throws SQLException{
		delegate.updateTime(columnIndex, x);
	}

	/**
	 * @param columnName
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateTime(java.lang.String, java.sql.Time)
	 */
	@Override
	public final void updateTime(String columnName, Time x) throws SQLException{
		delegate.updateTime(columnName, x);
	}

	/**
	 * @param columnIndex
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateTimestamp(int, java.sql.Timestamp)
	 */
	@Override
	public final void updateTimestamp(int columnIndex, Timestamp x) throws SQLException{
		delegate.updateTimestamp(columnIndex, x);
	}

	/**
	 * @param columnName
	 * @param x
	 * @throws SQLException
	 * @see java.sql.ResultSet#updateTimestamp(java.lang.String, java.sql.Timestamp)
	 */
	@Override
	public final void updateTimestamp(String columnName, Timestamp x) throws SQLException{
		delegate.updateTimestamp(columnName, x);
	}

	/**
	 * @return
	 * @throws SQLException
	 * @see java.sql.ResultSet#wasNull()
	 */
	@Override
	public final boolean wasNull() throws SQLException{
		// Refers to the last column read through any getter here, since every getter forwards to
		// the same delegate. getInt and similar return 0 or false for SQL NULL, so this call is
		// the only way to tell them apart.
		return delegate.wasNull();
	}
	
	/**
	 * @return
	 * @see java.sql.ResultSet#getHoldability()
	 */	
	@Override
	public final int getHoldability() {
		return 0;
	}

	/**
	 * @param columnIndex
	 * @return
	 * @see java.sql.ResultSet#getNCharacterStream(int)
	 */
	@Override
	public final Reader getNCharacterStream(int columnIndex) {
		return null;
	}

	/**
	 * @param columnLabel
	 * @return
	 * @see java.sql.ResultSet#getNCharacterStream(java.lang.String)
	 */
	@Override
	public final Reader getNCharacterStream(String columnLabel) {
		return null;
	}

	/**
	 * @param columnIndex
	 * @return
	 * @see java.sql.ResultSet#getNString(int)
	 */
	@Override
	public final String getNString(int columnIndex) {
		return null;
	}

	/**
	 * @param columnLabel
	 * @return
	 * @see java.sql.ResultSet#getNString(java.lang.String)
	 */
	@Override
	public final String getNString(String columnLabel) {
		return null;
	}

	/**
	 * @return
	 * @see java.sql.ResultSet#isClosed()
	 */	
	@Override
	public final boolean isClosed() {
		return false;
	}
	
	/**
	 * @param columnIndex
	 * @param x
	 * @param length
	 * @see java.sql.ResultSet#updateAsciiStream(int, java.io.InputStream, long)
	 */
	@Override
	public final void updateAsciiStream(int columnIndex, InputStream x, long length) {
		
	}

	/**
	 * @param columnIndex
	 * @param x
	 * @see java.sql.ResultSet#updateAsciiStream(int, java.io.InputStream)
	 */
	@Override
	public final void updateAsciiStream(int columnIndex, InputStream x) {
		
	}

	/**
	 * @param columnLabel
	 * @param x
	 * @param length
	 * @see java.sql.ResultSet#updateAsciiStream(java.lang.String, java.io.InputStream, long)
	 */
	@Override
	public final void updateAsciiStream(String columnLabel, InputStream x, long length) {
		
	}

	/**
	 * @param columnLabel
	 * @param x
	 * @see java.sql.ResultSet#updateAsciiStream(java.lang.String, java.io.InputStream)
	 */
	@Override
	public final void updateAsciiStream(String columnLabel, InputStream x) {
		
	}

	/**
	 * @param columnIndex
	 * @param x
	 * @param length
	 * @see java.sql.ResultSet#updateBinaryStream(int, java.io.InputStream, long)
	 */
	@Override
	public final void updateBinaryStream(int columnIndex, InputStream x, long length) {
		
	}

	/**
	 * @param columnIndex
	 * @param x
	 * @see java.sql.ResultSet#updateBinaryStream(int, java.io.InputStream)
	 */
	@Override
	public final void updateBinaryStream(int columnIndex, InputStream x) {
		
	}

	/**
	 * @param columnLabel
	 * @param x
	 * @param length
	 * @see java.sql.ResultSet#updateBinaryStream(java.lang.String, java.io.InputStream, long)
	 */
	@Override
	public final void updateBinaryStream(String columnLabel, InputStream x, long length) {
		
	}

	/**
	 * @param columnLabel
	 * @param x
	 * @see java.sql.ResultSet#updateBinaryStream(java.lang.String, java.io.InputStream)
	 */
	@Override
	public final void updateBinaryStream(String columnLabel, InputStream x) {
		
	}

	/**
	 * @param columnIndex
	 * @param inputStream
	 * @param length
	 * @see java.sql.ResultSet#updateBlob(int, java.io.InputStream, long)
	 */
	@Override
	public final void updateBlob(int columnIndex, InputStream inputStream, long length) {
		
	}

	/**
	 * @param columnIndex
	 * @param inputStream
	 * @see java.sql.ResultSet#updateBlob(int, java.io.InputStream)
	 */
	@Override
	public final void updateBlob(int columnIndex, InputStream inputStream) {
		
	}

	/**
	 * @param columnLabel
	 * @param inputStream
	 * @param length
	 * @see java.sql.ResultSet#updateBlob(java.lang.String, java.io.InputStream, long)
	 */
	@Override
	public final void updateBlob(String columnLabel, InputStream inputStream, long length) {
		
	}

	/**
	 * @param columnLabel
	 * @param inputStream
	 * @see java.sql.ResultSet#updateBlob(java.lang.String, java.io.InputStream)
	 */
	@Override
	public final void updateBlob(String columnLabel, InputStream inputStream) {
		
	}

	/**
	 * @param columnIndex
	 * @param x
	 * @param length
	 * @see java.sql.ResultSet#updateCharacterStream(int, java.io.Reader, long)
	 */
	@Override
	public final void updateCharacterStream(int columnIndex, Reader x, long length) {
		
	}

	/**
	 * @param columnIndex
	 * @param x
	 * @see java.sql.ResultSet#updateCharacterStream(int, java.io.Reader)
	 */
	@Override
	public final void updateCharacterStream(int columnIndex, Reader x) {
		
	}

	/**
	 * @param columnLabel
	 * @param reader
	 * @param length
	 * @see java.sql.ResultSet#updateCharacterStream(java.lang.String, java.io.Reader, long)
	 */
	@Override
	public final void updateCharacterStream(String columnLabel, Reader reader, long length) {
		
	}

	/**
	 * @param columnLabel
	 * @param reader
	 * @see java.sql.ResultSet#updateCharacterStream(java.lang.String, java.io.Reader)
	 */
	@Override
	public final void updateCharacterStream(String columnLabel, Reader reader) {
		
	}

	/**
	 * @param columnIndex
	 * @param reader
	 * @param length
	 * @see java.sql.ResultSet#updateClob(int, java.io.Reader, long)
	 */
	@Override
	public final void updateClob(int columnIndex, Reader reader, long length) {
		
	}

	/**
	 * @param columnIndex
	 * @param reader
	 * @see java.sql.ResultSet#updateClob(int, java.io.Reader)
	 */
	@Override
	public final void updateClob(int columnIndex, Reader reader) {
		
	}

	/**
	 * @param columnLabel
	 * @param reader
	 * @param length
	 * @see java.sql.ResultSet#updateClob(java.lang.String, java.io.Reader, long)
	 */
	@Override
	public final void updateClob(String columnLabel, Reader reader, long length) {
		
	}

	/**
	 * @param columnLabel
	 * @param reader
	 * @see java.sql.ResultSet#updateClob(java.lang.String, java.io.Reader)
	 */
	@Override
	public final void updateClob(String columnLabel, Reader reader) {
		
	}

	/**
	 * @param columnIndex
	 * @param x
	 * @param length
	 * @see java.sql.ResultSet#updateNCharacterStream(int, java.io.Reader, long)
	 */
	@Override
	public final void updateNCharacterStream(int columnIndex, Reader x, long length) {
		
	}

	/**
	 * @param columnIndex
	 * @param x
	 * @see java.sql.ResultSet#updateNCharacterStream(int, java.io.Reader)
	 */
	@Override
	public final void updateNCharacterStream(int columnIndex, Reader x) {
		
	}

	/**
	 * @param columnLabel
	 * @param reader
	 * @param length
	 * @see java.sql.ResultSet#updateNCharacterStream(java.lang.String, java.io.Reader, long)
	 */
	@Override
	public final void updateNCharacterStream(String columnLabel, Reader reader, long length) {
		
	}

	/**
	 * @param columnLabel
	 * @param reader
	 * @see java.sql.ResultSet#updateNCharacterStream(java.lang.String, java.io.Reader)
	 */
	@Override
	public final void updateNCharacterStream(String columnLabel, Reader reader) {
		
	}

	/**
	 * @param columnIndex
	 * @param reader
	 * @param length
	 * @see java.sql.ResultSet#updateNClob(int, java.io.Reader, long)
	 */
	@Override
	public final void updateNClob(int columnIndex, Reader reader, long length) {
		
	}

	/**
	 * @param columnIndex
	 * @param reader
	 * @see java.sql.ResultSet#updateNClob(int, java.io.Reader)
	 */
	@Override
	public final void updateNClob(int columnIndex, Reader reader) {
		
	}

	/**
	 * @param columnLabel
	 * @param reader
	 * @param length
	 * @see java.sql.ResultSet#updateNClob(java.lang.String, java.io.Reader, long)
	 */
	@Override
	public final void updateNClob(String columnLabel, Reader reader, long length) {
		
	}

	/**
	 * @param columnLabel
	 * @param reader
	 * @see java.sql.ResultSet#updateNClob(java.lang.String, java.io.Reader)
	 */
	@Override
	public final void updateNClob(String columnLabel, Reader reader) {
		
	}

	/**
	 * @param columnIndex
	 * @param value
	 * @see java.sql.ResultSet#updateNString(int, java.lang.String)
	 */
	@Override
	public final void updateNString(int columnIndex, String value) {
		
	}

	/**
	 * @param columnLabel
	 * @param value
	 * @see java.sql.ResultSet#updateNString(java.lang.String, java.lang.String)
	 */
	@Override
	public final void updateNString(String columnLabel, String value) {
		
	}

	
	/**
	 * @param iface
	 * @return
	 * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
	 */
	@Override
	public final boolean isWrapperFor(Class<?> iface){
		return false;
	}
	
	/**
	 * @param iface
	 * @return
	 * @see java.sql.Wrapper#unwrap(java.lang.Class)
	 */
	@Override
	public final <T> T unwrap(Class<T> iface){
		return null;
	}

	/**
	 * @see java.sql.ResultSet#getObject(int, java.lang.Class)
	 */
	@Override
	public final <T> T getObject(int columnIndex, Class<T> type) {
		return null;
	}

	/**
	 * @see java.sql.ResultSet#getObject(java.lang.String, java.lang.Class)
	 */
	@Override
	public final <T> T getObject(String columnLabel, Class<T> type) {
		return null;
	}
	
}
