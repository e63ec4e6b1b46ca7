/*
 * Keeps one embedded Apache Derby database per workspace under the workspaces directory and brings
 * it to the schema level held in schemaVersion. createDatabase is the entry point. When the
 * database path already exists it hands off to upgradeDatabase. Otherwise it opens the engine with
 * create=true, sets storage and authentication properties, creates every table and index, seeds
 * default rows and writes the version row. upgradeDatabase reads DB_VERSION, probes two legacy
 * columns into static flags, runs every migration block whose threshold is above the stored
 * version (lowest first) and records schemaVersion. getDataSource, createIndexes and shutdown work
 * on an existing database; every connection here presents the same user name and the getDbPassword
 * value, and all state is static and shared by every caller in the JVM.
 */
package com.melsanex.platform.common;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.databean.Workspace;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.derby.jdbc.EmbeddedDataSource;
import org.w3c.dom.Element;

import app.db.SqlHelper;
import app.db.TransactionManager;
import app.io.TradingListener;

/**
 * All members are static; the class keeps no per-instance data, and the flags below are shared by
 * the whole process.
 */
public final class DerbyDatabase
{
	/**
	 * Version stamped into DB_VERSION by createDatabase and upgradeDatabase, and the target every
	 * migration block counts up to. A block runs when the stored version is below its threshold,
	 * so a stored 4.04 runs the 4.05 and 4.06 blocks and is then rewritten as 4.06. A new
	 * migration needs a threshold above the current value, and this field must be raised to at
	 * least that threshold. Otherwise the early return on equality and the final UPDATE will not
	 * account for the new block.
	 */
	private static double schemaVersion = 4.06;

	/**
	 * firstAccess starts true. getDataSource clears it only when it builds and registers a new
	 * data source, and shutdown sets it back. The two column flags start true and are recomputed
	 * only inside upgradeDatabase, before its version check, so even a database already at
	 * schemaVersion refreshes them on every open that goes through createDatabase.
	 */
	private static boolean firstAccess = true, startTimeColumnPresent = true, dayColumnPresent = true;
	/**
	 * These accessors only report the static flags; their values describe whichever database most
	 * recently passed through upgradeDatabase in this JVM.
	 */
	public static boolean hasStartTimeColumn() { return startTimeColumnPresent; }
	public static boolean hasDayColumn() { return dayColumnPresent; }
	public static boolean isFirstAccess() { return firstAccess; }

	// Returns the registered data source for the database, creating and registering one if needed
	public static DataSource getDataSource(String dbName)
	{
		// The file is built before the registry check but is used only when a new data source has
		// to be made, and the name is resolved against the current workspaces directory.
		DataSource ds;
		File dbFile = new File(ChartDefaults.getWorkspacesDir(), dbName);
		// TransactionManager is keyed by the bare dbName. The first call for a name creates the
		// source; later calls receive that same registered instance and leave firstAccess
		// unchanged.
		if ((ds = TransactionManager.getDataSource(dbName)) != null) return ds;

		// An EmbeddedDataSource opens nothing when it is built. The database is booted by the
		// first getConnection call, so a wrong path or password only shows up at that point.
		EmbeddedDataSource ds2 = new EmbeddedDataSource();
		// An absolute path makes Derby locate the database directly, independent of the engine's
		// system home directory.
		ds2.setDatabaseName(dbFile.getAbsolutePath());
		ds2.setUser("mwave");
		// User and password must match the derby.user.mwave property written by createDatabase,
		// because that database has authentication switched on.
		ds2.setPassword(getDbPassword());
		// The source stays registered in TransactionManager after this call; shutdown in this
		// class resets firstAccess but does not touch that registry.
		TransactionManager.registerDataSource(dbName, ds2);
		firstAccess = false;
		return ds2;
	}

	/**
	 * Rebuilds the database password at run time from four literal pieces. The same value is used
	 * by getDataSource, by the connection URLs in createDatabase, upgradeDatabase and shutdown,
	 * and as the stored derby.user.mwave property. Existing databases keep the value written when
	 * they were created. Any change to the pieces, their order or the shift below therefore stops
	 * every existing workspace database from accepting these connections.
	 */
	public static String getDbPassword()
	{
		String str = "O=".concat("t8=N").concat("qr>=").concat("8");
		StringBuffer sb = new StringBuffer();
		// Each character's code is lowered by 5 and cast back to char, so the result has the same
		// length as the joined string; for example a character with code 70 becomes code 65. The
		// StringBuffer is only a local accumulator for this call.
		for (int i = 0; i < str.length(); i++) sb.append((char)(str.charAt(i)-5));
		return sb.toString();
	}

	/**
	 * Rebuilds the index set on an existing database. Every known index name is dropped first,
	 * ignoring names that are absent, and then the current START_MILLIS and DAY_MILLIS indexes are
	 * created again. Dropping first is needed because CREATE INDEX fails when an index of that
	 * name already exists. The listener is optional. It receives five priceChangedFor calls, each
	 * with the updating-indexes message and 2, and balanceChanged calls whose amounts add up to
	 * 40. The unique indexes on ORDER_PRESET and ANALYSIS are neither dropped nor created here, so
	 * they stay as they are.
	 */
	public static void createIndexes(DataSource ds, TradingListener listener) throws SQLException
	{
		// The same statement serves every dropIndex call and every create. Statement and
		// connection are closed in the finally block, statement first, whether or not a step
		// fails.
		Connection conn = ds.getConnection();
		Statement stmt = conn.createStatement();
		// If a CREATE INDEX throws, the SQLException leaves after the finally block. Every index
		// dropped so far is gone and the remaining ones are not created. Calling the method again
		// completes the set, since it always drops before creating.
		try {
			// These START_TIME-named indexes are not created anywhere in this class. Dropping them
			// removes them from a database that still has them and does nothing otherwise.
			dropIndex(stmt, "IDX_DAILY_DATA_INSTRUMENT_ID_START_TIME");
			dropIndex(stmt, "IDX_DAILY_GAP_DAY_BAR_SIZE_INSTRUMENT_ID");
			dropIndex(stmt, "IDX_INTRADAY_GAP_DAY_BAR_SIZE_INSTRUMENT_ID");
			dropIndex(stmt, "IDX_INTRADAY_DATA1_START_TIME_INSTRUMENT_ID");
			dropIndex(stmt, "IDX_INTRADAY_DATA5_START_TIME_INSTRUMENT_ID");
			dropIndex(stmt, "IDX_INTRADAY_DATA30_START_TIME_INSTRUMENT_ID");

			if (listener != null) listener.priceChangedFor(Messages.getString("MSG_UPDATING_INDEXES"), 2);
			// Current names are dropped too, so the creates below never collide with an index left
			// by createDatabase or by an earlier run of this method.
			dropIndex(stmt, "IDX_DAILY_DATA_INSTRUMENT_ID_START_MILLIS");
			dropIndex(stmt, "IDX_INTRADAY_DATA1_START_MILLIS_INSTRUMENT_ID");
			dropIndex(stmt, "IDX_INTRADAY_DATA5_START_MILLIS_INSTRUMENT_ID");
			dropIndex(stmt, "IDX_INTRADAY_DATA30_START_MILLIS_INSTRUMENT_ID");
			dropIndex(stmt, "IDX_INTRADAY_DATA120_START_MILLIS_INSTRUMENT_ID");

			if (listener != null) listener.priceChangedFor(Messages.getString("MSG_UPDATING_INDEXES"), 2);
			// The _RTH tables carry the same indexes under _RTH names, and each group here mirrors
			// the group above it.
			dropIndex(stmt, "IDX_DAILY_DATA_RTH_INSTRUMENT_ID_START_TIME");
			dropIndex(stmt, "IDX_DAILY_GAP_RTH_DAY_BAR_SIZE_INSTRUMENT_ID");
			dropIndex(stmt, "IDX_INTRADAY_GAP_RTH_DAY_BAR_SIZE_INSTRUMENT_ID");
			dropIndex(stmt, "IDX_INTRADAY_DATA1_RTH_START_TIME_INSTRUMENT_ID");
			dropIndex(stmt, "IDX_INTRADAY_DATA5_RTH_START_TIME_INSTRUMENT_ID");
			dropIndex(stmt, "IDX_INTRADAY_DATA30_RTH_START_TIME_INSTRUMENT_ID");

			if (listener != null) listener.priceChangedFor(Messages.getString("MSG_UPDATING_INDEXES"), 2);
			dropIndex(stmt, "IDX_DAILY_DATA_RTH_INSTRUMENT_ID_START_MILLIS");
			dropIndex(stmt, "IDX_INTRADAY_DATA1_RTH_START_MILLIS_INSTRUMENT_ID");
			dropIndex(stmt, "IDX_INTRADAY_DATA5_RTH_START_MILLIS_INSTRUMENT_ID");
			dropIndex(stmt, "IDX_INTRADAY_DATA30_RTH_START_MILLIS_INSTRUMENT_ID");
			dropIndex(stmt, "IDX_INTRADAY_DATA120_RTH_START_MILLIS_INSTRUMENT_ID");

			if (listener != null) listener.priceChangedFor(Messages.getString("MSG_UPDATING_INDEXES"), 2);
			// Trade and news indexes are dropped in the same pass and recreated at the end.
			dropIndex(stmt, "IDX_TRADE_HISTORY_ACCOUNT_ID");
			dropIndex(stmt, "IDX_NEWS_HISTORY_RELEASED");
			dropIndex(stmt, "IDX_NEWS_HISTORY_HEADLINE_ID");

			if (listener != null) listener.priceChangedFor(Messages.getString("MSG_UPDATING_INDEXES"), 2);
			// The DAILY_DATA indexes lead with INSTRUMENT_ID then START_MILLIS, while the intraday
			// indexes below lead with START_MILLIS. createDatabase uses the same names and column
			// orders, so both places must change together.
			stmt.execute("CREATE INDEX IDX_DAILY_DATA_INSTRUMENT_ID_START_MILLIS ON DAILY_DATA (INSTRUMENT_ID, START_MILLIS)");
			if (listener != null) listener.balanceChanged(3);
			// The gap indexes quote DAY_MILLIS and put it before INSTRUMENT_ID and BAR_SIZE,
			// matching the statements in createDatabase.
			stmt.execute("CREATE INDEX IDX_DAILY_GAP_DAY_BAR_SIZE_INSTRUMENT_ID ON DAILY_GAP (\"DAY_MILLIS\", INSTRUMENT_ID, BAR_SIZE)");
			if (listener != null) listener.balanceChanged(3);
			stmt.execute("CREATE INDEX IDX_INTRADAY_GAP_DAY_BAR_SIZE_INSTRUMENT_ID ON INTRADAY_GAP (\"DAY_MILLIS\", INSTRUMENT_ID, BAR_SIZE)");
			if (listener != null) listener.balanceChanged(3);
			stmt.execute("CREATE INDEX IDX_INTRADAY_DATA1_START_MILLIS_INSTRUMENT_ID ON INTRADAY_DATA1(START_MILLIS, INSTRUMENT_ID)");
			if (listener != null) listener.balanceChanged(4);
			stmt.execute("CREATE INDEX IDX_INTRADAY_DATA5_START_MILLIS_INSTRUMENT_ID ON INTRADAY_DATA5(START_MILLIS, INSTRUMENT_ID)");
			if (listener != null) listener.balanceChanged(4);
			stmt.execute("CREATE INDEX IDX_INTRADAY_DATA30_START_MILLIS_INSTRUMENT_ID ON INTRADAY_DATA30(START_MILLIS, INSTRUMENT_ID)");
			// Two creates run back to back here with no listener update between them, so progress
			// advances once for both.
			stmt.execute("CREATE INDEX IDX_INTRADAY_DATA120_START_MILLIS_INSTRUMENT_ID ON INTRADAY_DATA120(START_MILLIS, INSTRUMENT_ID)");
			if (listener != null) listener.balanceChanged(3);
			stmt.execute("CREATE INDEX IDX_DAILY_DATA_RTH_INSTRUMENT_ID_START_MILLIS ON DAILY_DATA_RTH (INSTRUMENT_ID, START_MILLIS)");
			if (listener != null) listener.balanceChanged(2);
			stmt.execute("CREATE INDEX IDX_DAILY_GAP_RTH_DAY_BAR_SIZE_INSTRUMENT_ID ON DAILY_GAP_RTH (\"DAY_MILLIS\", INSTRUMENT_ID, BAR_SIZE)");
			if (listener != null) listener.balanceChanged(2);
			stmt.execute("CREATE INDEX IDX_INTRADAY_GAP_RTH_DAY_BAR_SIZE_INSTRUMENT_ID ON INTRADAY_GAP_RTH (\"DAY_MILLIS\", INSTRUMENT_ID, BAR_SIZE)");
			if (listener != null) listener.balanceChanged(2);
			stmt.execute("CREATE INDEX IDX_INTRADAY_DATA1_RTH_START_MILLIS_INSTRUMENT_ID ON INTRADAY_DATA1_RTH(START_MILLIS, INSTRUMENT_ID)");
			if (listener != null) listener.balanceChanged(3);
			stmt.execute("CREATE INDEX IDX_INTRADAY_DATA5_RTH_START_MILLIS_INSTRUMENT_ID ON INTRADAY_DATA5_RTH(START_MILLIS, INSTRUMENT_ID)");
			if (listener != null) listener.balanceChanged(3);
			stmt.execute("CREATE INDEX IDX_INTRADAY_DATA30_RTH_START_MILLIS_INSTRUMENT_ID ON INTRADAY_DATA30_RTH(START_MILLIS, INSTRUMENT_ID)");
			stmt.execute("CREATE INDEX IDX_INTRADAY_DATA120_RTH_START_MILLIS_INSTRUMENT_ID ON INTRADAY_DATA120_RTH(START_MILLIS, INSTRUMENT_ID)");
			if (listener != null) listener.balanceChanged(3);
			// The last three creates are reported by a single final balanceChanged call with 5.
			stmt.execute("CREATE INDEX IDX_TRADE_HISTORY_ACCOUNT_ID ON TRADE_HISTORY(ACCOUNT_ID)");
			stmt.execute("CREATE INDEX IDX_NEWS_HISTORY_RELEASED ON NEWS_HISTORY(RELEASED)");
			stmt.execute("CREATE INDEX IDX_NEWS_HISTORY_HEADLINE_ID ON NEWS_HISTORY(HEADLINE_ID)");
			if (listener != null) listener.balanceChanged(5);
		}
		finally {
			stmt.close();
			conn.close();
		}
	}

	/**
	 * Drops one index by name and swallows every exception, so a missing index and any other
	 * failure look the same to the caller. The name is appended to the SQL text unquoted, and the
	 * callers here pass only fixed names.
	 */
	private static void dropIndex(Statement st, String idx)
	{
		try { st.execute("DROP INDEX " + idx); } catch (Exception e) {}
	}

	/**
	 * Creates the workspace database when its path does not exist, or upgrades it when it does.
	 * Progress is reported only on the create path: priceChanged(50), priceChangedFor steps of 10,
	 * 15 and 10 with their messages, and balanceChanged(5) three times. The upgrade path and a
	 * missing driver class return before any of these calls. Every SQLException, including one
	 * raised inside upgradeDatabase, is turned into an MWException with E_CREATE_WORKSPACE_DB.
	 */
	public static void createDatabase(TradingListener listener, Workspace workspace) throws MWException
	{
		// The database lives in a directory named by the workspace's DB name inside the workspaces
		// directory, the same location getDataSource resolves.
		File dbFile = new File(ChartDefaults.getWorkspacesDir(), workspace.getDBName());

		// Both start null so the finally block can tell which resources were actually opened.
		Connection conn = null;
		Statement stmt = null;
		try {
			// The existence of the path alone decides between creating and upgrading. The return
			// still runs the finally block, which finds nothing to close, and skips the final
			// progress report.
			if (dbFile.exists()) { upgradeDatabase(workspace); return; }

			if (listener != null) listener.priceChanged(50);
			if (listener != null) listener.priceChangedFor(Messages.getString("MSG_CREATING_DB"), 10);

			// Loading the embedded driver class registers it with DriverManager, which the
			// jdbc:derby URL below depends on.
			try {
				Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
			}
			catch (ClassNotFoundException ex) {
				// A missing driver is logged and the method returns normally, so the caller
				// receives no exception and no database is created.
				CommonUtils.AppLogger.severe(Messages.getStringUS("LOG_DB_E_CREATE_DB", ex.getMessage()));
				return;
			}
			// create=true makes Derby build the database at this path. User and password travel in
			// the URL and must equal the user defined a few statements later.
			conn = DriverManager.getConnection("jdbc:derby:" + dbFile.getAbsolutePath() + ";create=true;user=mwave;password=" + getDbPassword());
			stmt = conn.createStatement();

			if (listener != null) listener.priceChangedFor(Messages.getString("MSG_CREATING_TABLES"), 15);
			// Database-wide properties are set before any table exists: a page cache of 500 pages,
			// table-level instead of row-level locking, and forceDatabaseLock turned off.
			stmt.execute("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.storage.pageCacheSize','500')");
			stmt.execute("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.storage.rowLocking','false')");
			stmt.execute("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.database.forceDatabaseLock','false')");
			// Authentication is switched on with the built-in provider. A single user is defined
			// with the getDbPassword value and granted full access, and every later connection in
			// this class presents these credentials.
			stmt.execute("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.connection.requireAuthentication','true')");
			stmt.execute("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.authentication.provider','BUILTIN')");
			stmt.execute("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.user.mwave','" + getDbPassword() + "')");
			stmt.execute("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.database.fullAccessUsers','mwave')");
			// CURRENCY symbols are unique and ids are generated from 0. INSTRUMENT below starts
			// its ids at 1, so no instrument ever has id 0, while most other tables here start at
			// 0.
			stmt.execute("CREATE TABLE CURRENCY ( ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), SYMBOL VARCHAR(100) NOT NULL, DESCRIPTION VARCHAR(255), DISPLAY_ORDER INTEGER, DISPLAY VARCHAR(255), CONSTRAINT CURRENCY_PKEY PRIMARY KEY (ID), CONSTRAINT CURRENCY_SYMBOL_UNQ UNIQUE (SYMBOL) )");
			stmt.execute("CREATE TABLE EXCHANGE ( ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), SYMBOL VARCHAR(100), LOCAL_ID VARCHAR(100), DESCRIPTION VARCHAR(255), DISPLAY_ORDER INTEGER NOT NULL, DISPLAY VARCHAR(255),CONSTRAINT EXCHANGE_PKEY PRIMARY KEY (ID), CONSTRAINT EXCHANGE_SYMBOL_UNQ UNIQUE (SYMBOL) )");
			// Every instrument needs an existing CURRENCY row, because CURRENCY_ID is NOT NULL
			// with a foreign key; the currency list is seeded later in this method. EXCHANGE_ID
			// and PRIMARY_EXCHANGE_ID may be null but must match an EXCHANGE row when set. SYMBOL
			// has no unique constraint, in line with the 2.00 migration that drops one.
			stmt.execute("CREATE TABLE INSTRUMENT ( ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1), SYMBOL VARCHAR(100) NOT NULL, UNDERLYING VARCHAR(100), SYMBOL_DISPLAY VARCHAR(100), BASE_SYMBOL VARCHAR(100), OPTION_BASE_SYMBOL VARCHAR(100), SYMBOL_DATA VARCHAR(100), PRODUCT_CODE VARCHAR(100), SYMBOL_DIR VARCHAR(100), SERVICE_ID VARCHAR(255), EXPIRY_DATE DATE, CUSTOM_TITLE VARCHAR(256), CUSTOM_DESCRIPTION VARCHAR(255), DESCRIPTION VARCHAR(255), HISTORICAL_SYMBOL VARCHAR(100), HISTORICAL_EXCHANGE VARCHAR(100), CURRENCY_ID INTEGER NOT NULL, INSTRUMENT_TYPE VARCHAR(50) NOT NULL, EXCHANGE_ID INTEGER, PRIMARY_EXCHANGE_ID INTEGER, MARKET_DEPTH VARCHAR(20), TRADING_HOURS_ID VARCHAR(256), MARKET_NAME VARCHAR(100), TRADING_CLASS VARCHAR(100), STRIKE_PRICE DOUBLE, OPTION_TYPE CHAR(20), MIN_TICK DOUBLE, POINT_SIZE DOUBLE, TICK_OVERRIDE CHAR(1), PRICE_MAGNIFIER DOUBLE, PL_DIVISOR DOUBLE, CONTRACT_SIZE INTEGER, CONTRACT_VALUE DOUBLE, POINT_VALUE DOUBLE, DISPLAY_MULTIPLIER DOUBLE, DISPLAY_MASK VARCHAR(100), DAILY_LIMIT DATE, TWO_HOUR_LIMIT DATE, THIRTY_MIN_LIMIT DATE, FIVE_MIN_LIMIT DATE, ONE_MIN_LIMIT DATE, FISCAL_END CHAR(20), MATURITY_DATE DATE, INTEREST_RATE DOUBLE, SIC INTEGER, NAICS INTEGER, EXTENDED_DATA CHAR(1), LOCAL_DATA CHAR(1), INTRADAY_DATA CHAR(1), TIMEZONE VARCHAR(255), USE_DEFAULT_COMMISSION CHAR(1), BASE_COST DOUBLE, UNIT_COST DOUBLE, UNIT_SIZE INTEGER, SRC_FILE_DAILY VARCHAR(4096), SRC_FILE_DAILY_TS BIGINT, SRC_FILE_INTRADAY VARCHAR(4096), SRC_FILE_INTRADAY_TS BIGINT, SOURCE VARCHAR(512), RT_SRC VARCHAR(512), HIST_SRC VARCHAR(512), NEWS_SRC VARCHAR(512), SERVICE_MAP CLOB, CUSTOM_DEFINITION CLOB, CONSTRAINT INSTRUMENT_PKEY PRIMARY KEY (ID), CONSTRAINT INSTRUMENT_CURRENCY_ID_FKEY FOREIGN KEY (CURRENCY_ID) REFERENCES CURRENCY (ID) ON UPDATE NO ACTION ON DELETE NO ACTION, CONSTRAINT INSTRUMENT_EXCHANGE_ID_FKEY FOREIGN KEY (EXCHANGE_ID) REFERENCES EXCHANGE (ID) ON UPDATE NO ACTION ON DELETE NO ACTION, CONSTRAINT INSTRUMENT_LISTING_EXCHANGE_ID_FKEY FOREIGN KEY (PRIMARY_EXCHANGE_ID) REFERENCES EXCHANGE (ID) ON UPDATE NO ACTION ON DELETE NO ACTION)");
			// INSTRUMENT_ID may be null here, which the foreign key allows. The seeded presets
			// below use null so they are not attached to any instrument. Uniqueness comes from a
			// separate index created further down.
			stmt.execute("CREATE TABLE ORDER_PRESET (SERVICE_TYPE VARCHAR(100), INSTRUMENT_ID INTEGER, INSTRUMENT_TYPE VARCHAR(50), ORDER_TYPE VARCHAR(50), TIME_IN_FORCE VARCHAR(50), TRADE_ROUTE VARCHAR(256), EXPIRY_DATE VARCHAR(50), TRIGGER_OTH CHAR(1), QUANTITY INTEGER, QTY_INC INTEGER, OFFSET INTEGER, LIMIT_OFFSET INTEGER, STOP_OFFSET INTEGER, TRAIL_OFFSET INTEGER, QUANTITIES VARCHAR(4096), CONSTRAINT ORDER_PRESET_INSTRUMENT_ID_FKEY FOREIGN KEY (INSTRUMENT_ID) REFERENCES INSTRUMENT (ID) ON UPDATE NO ACTION ON DELETE NO ACTION ) ");
			// At most one COMMISSION row can exist per INSTRUMENT_TYPE.
			stmt.execute("CREATE TABLE COMMISSION (INSTRUMENT_TYPE VARCHAR(50), BASE_COST DOUBLE, UNIT_COST DOUBLE, UNIT_SIZE INTEGER, CONSTRAINT COMMISSION_TYPE_UNQ UNIQUE (INSTRUMENT_TYPE) )");
			if (listener != null) listener.balanceChanged(5);

			// Every bar table shares this column layout. Prices are single-precision REAL and the
			// ask and bid columns are nullable. The unique constraint on START_MILLIS and
			// INSTRUMENT_ID forbids two bars with the same start for one instrument. The bar
			// tables carry no foreign key to INSTRUMENT.
			stmt.execute("CREATE TABLE DAILY_DATA (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), \"OPEN\" REAL NOT NULL, HIGH REAL NOT NULL, LOW REAL NOT NULL, \"CLOSE\" REAL NOT NULL,ASK_OPEN REAL, ASK_HIGH REAL, ASK_LOW REAL, ASK_CLOSE REAL, BID_OPEN REAL, BID_HIGH REAL, BID_LOW REAL, BID_CLOSE REAL, VOLUME BIGINT NOT NULL, TRADES INTEGER NOT NULL, WEIGHTED_AVERAGE_PRICE REAL NOT NULL, OPEN_INTEREST BIGINT NOT NULL, INSTRUMENT_ID INTEGER NOT NULL, START_MILLIS BIGINT NOT NULL, CONSTRAINT DAILY_DATA_PKEY PRIMARY KEY (ID), CONSTRAINT DAILY_DATA_START_MILLIS_UNQ UNIQUE (START_MILLIS, INSTRUMENT_ID) )");
			// DAILY_GAP references INSTRUMENT and requires BAR_SIZE. INTRADAY_GAP has no foreign
			// key, allows a null BAR_SIZE, and is unique per instrument, DAY_MILLIS and bar size.
			stmt.execute("CREATE TABLE DAILY_GAP ( ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), \"DAY_MILLIS\" BIGINT NOT NULL, INSTRUMENT_ID INTEGER NOT NULL, \"TYPE\" CHAR(1) NOT NULL, BAR_SIZE SMALLINT NOT NULL, CONSTRAINT DAILY_GAP_PKEY PRIMARY KEY (ID), CONSTRAINT DAILY_GAP_INSTRUMENT_ID_FKEY FOREIGN KEY (INSTRUMENT_ID) REFERENCES INSTRUMENT (ID) ON UPDATE NO ACTION ON DELETE NO ACTION )");
			stmt.execute("CREATE TABLE INTRADAY_GAP ( ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), \"DAY_MILLIS\" BIGINT NOT NULL, INSTRUMENT_ID INTEGER NOT NULL, \"TYPE\" CHAR(1) NOT NULL, BAR_SIZE SMALLINT,CONSTRAINT INTRADAY_GAP_PKEY PRIMARY KEY (ID), CONSTRAINT INTRADAY_GAP_INSTRUMENT_ID_UNQ UNIQUE (INSTRUMENT_ID, \"DAY_MILLIS\", BAR_SIZE) )");
			stmt.execute("CREATE TABLE INTRADAY_DATA1 (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), \"OPEN\" REAL NOT NULL, HIGH REAL NOT NULL, LOW REAL NOT NULL, \"CLOSE\" REAL NOT NULL, ASK_OPEN REAL, ASK_HIGH REAL, ASK_LOW REAL, ASK_CLOSE REAL, BID_OPEN REAL, BID_HIGH REAL, BID_LOW REAL, BID_CLOSE REAL, VOLUME BIGINT NOT NULL, TRADES INTEGER NOT NULL, WEIGHTED_AVERAGE_PRICE REAL NOT NULL, OPEN_INTEREST BIGINT NOT NULL, INSTRUMENT_ID INTEGER NOT NULL, START_MILLIS BIGINT NOT NULL, CONSTRAINT INTRADAY_DATA1_PKEY PRIMARY KEY (ID), CONSTRAINT INTRADAY_DATA1_START_MILLIS_UNQ UNIQUE (START_MILLIS, INSTRUMENT_ID) )");
			stmt.execute("CREATE TABLE INTRADAY_DATA5 (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), \"OPEN\" REAL NOT NULL, HIGH REAL NOT NULL, LOW REAL NOT NULL, \"CLOSE\" REAL NOT NULL, ASK_OPEN REAL, ASK_HIGH REAL, ASK_LOW REAL, ASK_CLOSE REAL, BID_OPEN REAL, BID_HIGH REAL, BID_LOW REAL, BID_CLOSE REAL, VOLUME BIGINT NOT NULL, TRADES INTEGER NOT NULL, WEIGHTED_AVERAGE_PRICE REAL NOT NULL, OPEN_INTEREST BIGINT NOT NULL, INSTRUMENT_ID INTEGER NOT NULL, START_MILLIS BIGINT NOT NULL, CONSTRAINT INTRADAY_DATA5_PKEY PRIMARY KEY (ID), CONSTRAINT INTRADAY_DATA5_START_MILLIS_UNQ UNIQUE (START_MILLIS, INSTRUMENT_ID) )");
			stmt.execute("CREATE TABLE INTRADAY_DATA30 (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), \"OPEN\" REAL NOT NULL, HIGH REAL NOT NULL, LOW REAL NOT NULL, \"CLOSE\" REAL NOT NULL, ASK_OPEN REAL, ASK_HIGH REAL, ASK_LOW REAL, ASK_CLOSE REAL, BID_OPEN REAL, BID_HIGH REAL, BID_LOW REAL, BID_CLOSE REAL, VOLUME BIGINT NOT NULL, TRADES INTEGER NOT NULL, WEIGHTED_AVERAGE_PRICE REAL NOT NULL, OPEN_INTEREST BIGINT NOT NULL, INSTRUMENT_ID INTEGER NOT NULL, START_MILLIS BIGINT NOT NULL, CONSTRAINT INTRADAY_DATA30_PKEY PRIMARY KEY (ID), CONSTRAINT INTRADAY_DATA30_START_MILLIS_UNQ UNIQUE (START_MILLIS, INSTRUMENT_ID) )");
			stmt.execute("CREATE TABLE INTRADAY_DATA120 (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), \"OPEN\" REAL NOT NULL, HIGH REAL NOT NULL, LOW REAL NOT NULL, \"CLOSE\" REAL NOT NULL, ASK_OPEN REAL, ASK_HIGH REAL, ASK_LOW REAL, ASK_CLOSE REAL, BID_OPEN REAL, BID_HIGH REAL, BID_LOW REAL, BID_CLOSE REAL, VOLUME BIGINT NOT NULL, TRADES INTEGER NOT NULL, WEIGHTED_AVERAGE_PRICE REAL NOT NULL, OPEN_INTEREST BIGINT NOT NULL, INSTRUMENT_ID INTEGER NOT NULL, START_MILLIS BIGINT NOT NULL, CONSTRAINT INTRADAY_DATA120_PKEY PRIMARY KEY (ID), CONSTRAINT INTRADAY_DATA120_START_MILLIS_UNQ UNIQUE (START_MILLIS, INSTRUMENT_ID) )");

			// The seven _RTH tables repeat the seven tables above column for column. Schema
			// changes, migrations and createIndexes handle both sets together.
			stmt.execute("CREATE TABLE DAILY_DATA_RTH (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), \"OPEN\" REAL NOT NULL, HIGH REAL NOT NULL, LOW REAL NOT NULL, \"CLOSE\" REAL NOT NULL,ASK_OPEN REAL, ASK_HIGH REAL, ASK_LOW REAL, ASK_CLOSE REAL, BID_OPEN REAL, BID_HIGH REAL, BID_LOW REAL, BID_CLOSE REAL, VOLUME BIGINT NOT NULL, TRADES INTEGER NOT NULL, WEIGHTED_AVERAGE_PRICE REAL NOT NULL, OPEN_INTEREST BIGINT NOT NULL, INSTRUMENT_ID INTEGER NOT NULL, START_MILLIS BIGINT NOT NULL, CONSTRAINT DAILY_DATA_RTH_PKEY PRIMARY KEY (ID), CONSTRAINT DAILY_DATA_RTH_START_MILLIS_UNQ UNIQUE (START_MILLIS, INSTRUMENT_ID) )");
			stmt.execute("CREATE TABLE DAILY_GAP_RTH ( ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), \"DAY_MILLIS\" BIGINT NOT NULL, INSTRUMENT_ID INTEGER NOT NULL, \"TYPE\" CHAR(1) NOT NULL, BAR_SIZE SMALLINT NOT NULL, CONSTRAINT DAILY_GAP_RTH_PKEY PRIMARY KEY (ID), CONSTRAINT DAILY_GAP_RTH_INSTRUMENT_ID_FKEY FOREIGN KEY (INSTRUMENT_ID) REFERENCES INSTRUMENT (ID) ON UPDATE NO ACTION ON DELETE NO ACTION )");
			stmt.execute("CREATE TABLE INTRADAY_GAP_RTH ( ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), \"DAY_MILLIS\" BIGINT NOT NULL, INSTRUMENT_ID INTEGER NOT NULL, \"TYPE\" CHAR(1) NOT NULL, BAR_SIZE SMALLINT,CONSTRAINT INTRADAY_GAP_RTH_PKEY PRIMARY KEY (ID), CONSTRAINT INTRADAY_GAP_RTH_INSTRUMENT_ID_UNQ UNIQUE (INSTRUMENT_ID, \"DAY_MILLIS\", BAR_SIZE) )");
			stmt.execute("CREATE TABLE INTRADAY_DATA1_RTH (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), \"OPEN\" REAL NOT NULL, HIGH REAL NOT NULL, LOW REAL NOT NULL, \"CLOSE\" REAL NOT NULL, ASK_OPEN REAL, ASK_HIGH REAL, ASK_LOW REAL, ASK_CLOSE REAL, BID_OPEN REAL, BID_HIGH REAL, BID_LOW REAL, BID_CLOSE REAL, VOLUME BIGINT NOT NULL, TRADES INTEGER NOT NULL, WEIGHTED_AVERAGE_PRICE REAL NOT NULL, OPEN_INTEREST BIGINT NOT NULL, INSTRUMENT_ID INTEGER NOT NULL, START_MILLIS BIGINT NOT NULL, CONSTRAINT INTRADAY_DATA1_RTH_PKEY PRIMARY KEY (ID), CONSTRAINT INTRADAY_DATA1_RTH_START_MILLIS_UNQ UNIQUE (START_MILLIS, INSTRUMENT_ID) )");
			stmt.execute("CREATE TABLE INTRADAY_DATA5_RTH (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), \"OPEN\" REAL NOT NULL, HIGH REAL NOT NULL, LOW REAL NOT NULL, \"CLOSE\" REAL NOT NULL, ASK_OPEN REAL, ASK_HIGH REAL, ASK_LOW REAL, ASK_CLOSE REAL, BID_OPEN REAL, BID_HIGH REAL, BID_LOW REAL, BID_CLOSE REAL, VOLUME BIGINT NOT NULL, TRADES INTEGER NOT NULL, WEIGHTED_AVERAGE_PRICE REAL NOT NULL, OPEN_INTEREST BIGINT NOT NULL, INSTRUMENT_ID INTEGER NOT NULL, START_MILLIS BIGINT NOT NULL, CONSTRAINT INTRADAY_DATA5_RTH_PKEY PRIMARY KEY (ID), CONSTRAINT INTRADAY_DATA5_RTH_START_MILLIS_UNQ UNIQUE (START_MILLIS, INSTRUMENT_ID) )");
			stmt.execute("CREATE TABLE INTRADAY_DATA30_RTH (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), \"OPEN\" REAL NOT NULL, HIGH REAL NOT NULL, LOW REAL NOT NULL, \"CLOSE\" REAL NOT NULL, ASK_OPEN REAL, ASK_HIGH REAL, ASK_LOW REAL, ASK_CLOSE REAL, BID_OPEN REAL, BID_HIGH REAL, BID_LOW REAL, BID_CLOSE REAL, VOLUME BIGINT NOT NULL, TRADES INTEGER NOT NULL, WEIGHTED_AVERAGE_PRICE REAL NOT NULL, OPEN_INTEREST BIGINT NOT NULL, INSTRUMENT_ID INTEGER NOT NULL, START_MILLIS BIGINT NOT NULL, CONSTRAINT INTRADAY_DATA30_RTH_PKEY PRIMARY KEY (ID), CONSTRAINT INTRADAY_DATA30_RTH_START_MILLIS_UNQ UNIQUE (START_MILLIS, INSTRUMENT_ID) )");
			stmt.execute("CREATE TABLE INTRADAY_DATA120_RTH (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), \"OPEN\" REAL NOT NULL, HIGH REAL NOT NULL, LOW REAL NOT NULL, \"CLOSE\" REAL NOT NULL, ASK_OPEN REAL, ASK_HIGH REAL, ASK_LOW REAL, ASK_CLOSE REAL, BID_OPEN REAL, BID_HIGH REAL, BID_LOW REAL, BID_CLOSE REAL, VOLUME BIGINT NOT NULL, TRADES INTEGER NOT NULL, WEIGHTED_AVERAGE_PRICE REAL NOT NULL, OPEN_INTEREST BIGINT NOT NULL, INSTRUMENT_ID INTEGER NOT NULL, START_MILLIS BIGINT NOT NULL, CONSTRAINT INTRADAY_DATA120_RTH_PKEY PRIMARY KEY (ID), CONSTRAINT INTRADAY_DATA120_RTH_START_MILLIS_UNQ UNIQUE (START_MILLIS, INSTRUMENT_ID) )");

			// TRADE_HISTORY ids are strings supplied by the inserting code rather than generated.
			// ACCOUNT_ID gets an index further down.
			stmt.execute("CREATE TABLE TRADE_HISTORY (ID VARCHAR(256) NOT NULL, POSITION_ID VARCHAR(256), USER_ID VARCHAR(256), ACCOUNT_ID VARCHAR(256), INSTRUMENT_ID INTEGER NOT NULL, ORDER_ID VARCHAR(100) NOT NULL, PERM_ID VARCHAR(100), CLIENT_ID VARCHAR(100), TRANS_ID VARCHAR(256), EXEC_TIME TIMESTAMP NOT NULL, EXCHANGE_ID INTEGER, ACTION CHAR(1) NOT NULL, QUANTITY INTEGER NOT NULL, SHARES INTEGER NOT NULL, PRICE DOUBLE NOT NULL, AVG_PRICE DOUBLE NOT NULL, ENTRY CHAR(1) NOT NULL, PNL DOUBLE NOT NULL, COMMISSION DOUBLE, BALANCE DOUBLE, SERVICE_TYPE VARCHAR(100), CONSTRAINT TRADE_HISTORY_PKEY PRIMARY KEY (ID))");
			// NEWS_SOURCE must be created before NEWS_HISTORY because of the SOURCE_ID foreign
			// key.
			stmt.execute("CREATE TABLE NEWS_SOURCE ( ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), SYMBOL VARCHAR(2048), DISPLAY VARCHAR(2048), DESCRIPTION VARCHAR(8192), DISPLAY_ORDER INTEGER NOT NULL, CONSTRAINT NEWS_SOURCE_PKEY PRIMARY KEY (ID), CONSTRAINT NEWS_SOURCE_SYMBOL_UNQ UNIQUE (SYMBOL) )");
			stmt.execute("CREATE TABLE NEWS_HISTORY (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), HEADLINE_ID VARCHAR(1024), SYMBOLS VARCHAR(2048), HEADLINE VARCHAR(8192), RELEASED TIMESTAMP NOT NULL, UPDATED TIMESTAMP, SOURCE_ID INTEGER, URL VARCHAR(16384), KEYWORDS VARCHAR(1024), VIEWED CHAR(1), SRVC_TYPE VARCHAR(255), CONSTRAINT NEWS_SOURCE_ID_FKEY FOREIGN KEY (SOURCE_ID) REFERENCES NEWS_SOURCE(ID) ON UPDATE NO ACTION ON DELETE NO ACTION, CONSTRAINT NEWS_HISTORY_PKEY PRIMARY KEY (ID))");

			// CONFIG rows are keyed by NAME and hold CLOB data; two rows are seeded at the end of
			// this method.
			stmt.execute("CREATE TABLE CONFIG (NAME VARCHAR(256) NOT NULL, DATA CLOB, LAST_UPDATE TIMESTAMP NOT NULL, CONSTRAINT CONFIG_PKEY PRIMARY KEY (NAME))");
			stmt.execute("CREATE TABLE WATCH_LIST (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), NAME VARCHAR(100) NOT NULL, \"TYPE\" CHAR(1), CONFIG CLOB,CONSTRAINT WATCH_LIST_PKEY PRIMARY KEY (ID))");
			// ANALYSIS rows reference an instrument, and an index below makes the pair of
			// INSTRUMENT_ID and NAME unique.
			stmt.execute("CREATE TABLE ANALYSIS (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), INSTRUMENT_ID INTEGER NOT NULL, NAME VARCHAR(256) NOT NULL, \"PRIMARY\" CHAR(1) NOT NULL, \"DATA\" CLOB, CREATED TIMESTAMP NOT NULL, LAST_UPDATE TIMESTAMP NOT NULL, CONSTRAINT ANALYSIS_PKEY PRIMARY KEY (ID),CONSTRAINT ANALYSIS_INSTRUMENT_ID_FKEY FOREIGN KEY (INSTRUMENT_ID) REFERENCES INSTRUMENT (ID) ON UPDATE NO ACTION ON DELETE NO ACTION)");
			stmt.execute("CREATE TABLE MFRAME (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), NAME VARCHAR(256), \"OPEN\" CHAR(1) NOT NULL, FRAME_TYPE CHAR(100) NOT NULL, INSTRUMENT_ID INTEGER, CONFIG CLOB, LAYOUT CLOB, MODIFIED BIGINT NOT NULL, CONSTRAINT MFRAME_PKEY PRIMARY KEY (ID))");
			stmt.execute("CREATE TABLE ALERT (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), CONFIG CLOB, CONSTRAINT ALERT_PKEY PRIMARY KEY (ID) )");
			stmt.execute("CREATE TABLE ALERT_HISTORY (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), CONFIG CLOB, CREATED BIGINT NOT NULL, CONSTRAINT ALERT_HISTORY_PKEY PRIMARY KEY (ID) )");
			stmt.execute("CREATE TABLE AUTO_TRAIL (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), CONFIG CLOB, CONSTRAINT AUTO_TRAIL_PKEY PRIMARY KEY (ID) )");
			stmt.execute("CREATE TABLE ELEMENT_DEFAULT (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), ELEMENT_ID VARCHAR(1024) NOT NULL, TYPE VARCHAR(64), CONFIG CLOB, CONSTRAINT ELEMENT_DEFAULT_PKEY PRIMARY KEY (ID),CONSTRAINT ELEMENT_DEFAULT_ID_UNQ UNIQUE (ELEMENT_ID) )");
			stmt.execute("CREATE TABLE CHART_TEMPLATE (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), NAME VARCHAR(256) NOT NULL, \"IS_DEFAULT\" CHAR(1) NOT NULL, \"DATA\" CLOB, CREATED TIMESTAMP NOT NULL, LAST_UPDATE TIMESTAMP NOT NULL, CONSTRAINT CHART_TEMPLATE_PKEY PRIMARY KEY (ID), CONSTRAINT CHART_TEMPLATE_NAME_UNQ UNIQUE (NAME) )");
			stmt.execute("CREATE TABLE TRADING_HOURS (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), NAME VARCHAR(256) NOT NULL, CONFIG CLOB, CONSTRAINT TRADING_HOURS_PKEY PRIMARY KEY (ID), CONSTRAINT TRADING_HOURS_NAME_UNQ UNIQUE (NAME) )");
			stmt.execute("CREATE TABLE SCAN (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), NAME VARCHAR(256) NOT NULL, \"TYPE\" VARCHAR(50) NOT NULL, CONFIG CLOB, MODIFIED TIMESTAMP NOT NULL, CONSTRAINT SCAN_PKEY PRIMARY KEY (ID), CONSTRAINT SCAN_NAME_UNQ UNIQUE (NAME) )");
			stmt.execute("CREATE TABLE STRATEGY_ANALYSIS (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), NAME VARCHAR(256) NOT NULL, CONFIG CLOB, MODIFIED TIMESTAMP NOT NULL, CONSTRAINT STRATEGY_ANALYSIS_PKEY PRIMARY KEY (ID), CONSTRAINT STRATEGY_ANALYSIS_NAME_UNQ UNIQUE (NAME) )");

			// DB_VERSION holds one row with ID 0. upgradeDatabase reads its first row and later
			// updates the row with ID 0.
			stmt.execute("CREATE TABLE DB_VERSION (ID INTEGER NOT NULL, VERSION DOUBLE NOT NULL, LAST_UPDATE TIMESTAMP, INSTALLED TIMESTAMP, CONSTRAINT DB_VERSION_PKEY PRIMARY KEY (ID))");
			// schemaVersion is appended as text, so 4.06 reaches the DOUBLE column as the SQL
			// literal 4.06.
			stmt.execute("INSERT INTO DB_VERSION (ID, VERSION, LAST_UPDATE, INSTALLED) VALUES (0, " + schemaVersion + ", CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)");
			if (listener != null) listener.balanceChanged(5);

			// indices
			stmt.execute("CREATE INDEX IDX_DAILY_DATA_INSTRUMENT_ID_START_MILLIS ON DAILY_DATA (INSTRUMENT_ID, START_MILLIS)");
			// These indexes are the same set createIndexes rebuilds, with identical names and
			// column orders; a change here must be made there as well.
			stmt.execute("CREATE INDEX IDX_DAILY_GAP_DAY_BAR_SIZE_INSTRUMENT_ID ON DAILY_GAP (\"DAY_MILLIS\", INSTRUMENT_ID, BAR_SIZE)");
			stmt.execute("CREATE INDEX IDX_INTRADAY_GAP_DAY_BAR_SIZE_INSTRUMENT_ID ON INTRADAY_GAP (\"DAY_MILLIS\", INSTRUMENT_ID, BAR_SIZE)");
			stmt.execute("CREATE INDEX IDX_INTRADAY_DATA1_START_MILLIS_INSTRUMENT_ID ON INTRADAY_DATA1(START_MILLIS, INSTRUMENT_ID)");
			stmt.execute("CREATE INDEX IDX_INTRADAY_DATA5_START_MILLIS_INSTRUMENT_ID ON INTRADAY_DATA5(START_MILLIS, INSTRUMENT_ID)");
			stmt.execute("CREATE INDEX IDX_INTRADAY_DATA30_START_MILLIS_INSTRUMENT_ID ON INTRADAY_DATA30(START_MILLIS, INSTRUMENT_ID)");
			stmt.execute("CREATE INDEX IDX_INTRADAY_DATA120_START_MILLIS_INSTRUMENT_ID ON INTRADAY_DATA120(START_MILLIS, INSTRUMENT_ID)");

			stmt.execute("CREATE INDEX IDX_DAILY_DATA_RTH_INSTRUMENT_ID_START_MILLIS ON DAILY_DATA_RTH (INSTRUMENT_ID, START_MILLIS)");
			stmt.execute("CREATE INDEX IDX_DAILY_GAP_RTH_DAY_BAR_SIZE_INSTRUMENT_ID ON DAILY_GAP_RTH (\"DAY_MILLIS\", INSTRUMENT_ID, BAR_SIZE)");
			stmt.execute("CREATE INDEX IDX_INTRADAY_GAP_RTH_DAY_BAR_SIZE_INSTRUMENT_ID ON INTRADAY_GAP_RTH (\"DAY_MILLIS\", INSTRUMENT_ID, BAR_SIZE)");
			stmt.execute("CREATE INDEX IDX_INTRADAY_DATA1_RTH_START_MILLIS_INSTRUMENT_ID ON INTRADAY_DATA1_RTH (START_MILLIS, INSTRUMENT_ID)");
			stmt.execute("CREATE INDEX IDX_INTRADAY_DATA5_RTH_START_MILLIS_INSTRUMENT_ID ON INTRADAY_DATA5_RTH (START_MILLIS, INSTRUMENT_ID)");
			stmt.execute("CREATE INDEX IDX_INTRADAY_DATA30_RTH_START_MILLIS_INSTRUMENT_ID ON INTRADAY_DATA30_RTH (START_MILLIS, INSTRUMENT_ID)");
			stmt.execute("CREATE INDEX IDX_INTRADAY_DATA120_RTH_START_MILLIS_INSTRUMENT_ID ON INTRADAY_DATA120_RTH (START_MILLIS, INSTRUMENT_ID)");
			stmt.execute("CREATE INDEX IDX_TRADE_HISTORY_ACCOUNT_ID ON TRADE_HISTORY(ACCOUNT_ID)");

			stmt.execute("CREATE INDEX IDX_NEWS_HISTORY_RELEASED ON NEWS_HISTORY(RELEASED)");
			stmt.execute("CREATE INDEX IDX_NEWS_HISTORY_HEADLINE_ID ON NEWS_HISTORY(HEADLINE_ID)");

			// The two unique indexes are created only here and, for ORDER_PRESET, again in the
			// 4.02 migration. createIndexes leaves both alone.
			stmt.execute("CREATE UNIQUE INDEX IDX_ORDER_PRESET_UNQ ON ORDER_PRESET(SERVICE_TYPE, INSTRUMENT_ID, INSTRUMENT_TYPE)");
			stmt.execute("CREATE UNIQUE INDEX IDX_ANALYSIS_UNQ ON ANALYSIS(INSTRUMENT_ID, NAME)");

			// default data
			if (listener != null) listener.priceChangedFor(Messages.getString("MSG_LOADING_DATA"), 10);
			// Autocommit is turned off only for the seed inserts, so the currencies, presets and
			// config rows commit together further down. All DDL above has already been committed
			// statement by statement.
			conn.setAutoCommit(false);
			// Forty-one currencies are inserted in one statement, and DISPLAY is left null.
			// DISPLAY_ORDER rises in steps of 1000 from 1000, with 13000 unused, so a later row
			// can be ordered between two existing ones.
			stmt.execute("INSERT INTO CURRENCY (symbol, description, display_order) values "
					+"('USD', 'US Dollar', 1000), ('CAD', 'Canadian Dollar', 2000), ('AUD', 'Australian Dollar', 3000), ('EUR', 'European Union Euro', 4000), ('GBP', 'Great Britain (UK) Pound', 5000), "
					+"('HKD', 'Hong Kong Dollar', 6000), ('NZD', 'New Zealand Dollar', 7000), ('KRW', 'Korean Won', 8000), ('NOK', 'Norwegian Krone', 9000), ('SEK', 'Sweden Kronor', 10000), "
					+"('CHF', 'Switzerland Franc', 11000), ('JPY', 'Japanese Yen', 12000), ('CNY', 'Chinese Yuan', 14000), ('BSD', 'Bahamas Dollar', 15000), ('BBD', 'Barbados Dollar', 16000), "
					+"('ARS', 'Argentina Pesos', 17000), ('AWG', 'Aruba Dollar', 18000), ('BMD', 'Bermuda Dollar', 19000), ('BRL', 'Brazil Reais', 20000), ('KYD', 'Cayman Islands Dollar', 21000), "
					+"('CLP', 'Chile Pesos', 22000), ('CRC', 'Costa Rica Colon', 23000), ('COP', 'Columbia Pesos', 24000), ('HRK', 'Croatia Kruna', 25000), ('CZK', 'Czech Republic, Koruny', 26000), "
					+"('DKK', 'Denmark Kroner', 27000), ('DOP', 'Dominican Republic, Pesos', 28000), ('EGP', 'Egypt Pounds', 29000), ('HUF', 'Hungary Forint', 30000), ('ISK', 'Iceland Kronur', 31000), "
					+"('INR', 'India Rupees', 32000), ('ILS', 'Israel New Shekels', 33000), ('JMD', 'Jamaica Dollars', 34000), ('MXN', 'Mexico Pesos', 35000), ('RUB', 'Russia Rubles', 36000), "
					+"('SGD', 'Singapore Dollars', 37000), ('TWD', 'Taiwan New Dollars', 38000), ('TRY', 'Turkish Liras', 39000), ('XAG', 'Silver Ounce', 40000), ('XAU', 'Gold Ounce', 41000), "
					+"('ZAR', 'South African Rand', 42000)");

			// Only the CASH preset takes its quantity and increment from the workspace descriptor;
			// every other preset uses fixed numbers.
			int quantity = workspace.getDescriptor().getCashQuantity(), increment = workspace.getDescriptor().getCashQuantityIncrement();
			// Eight presets are inserted, one per instrument type. All are limit orders with no
			// service type, instrument or time in force, and TRIGGER_OTH is 'N'. STOCK uses
			// quantity 100, step 10 and offsets of 10. CASH uses the descriptor values and offsets
			// of 100. The other six use quantity 1, step 1 and offsets of 10. Types are stored by
			// enum name, so renaming an enum constant leaves these stored values no longer equal
			// to the new name.
			stmt.execute("INSERT INTO ORDER_PRESET (SERVICE_TYPE, INSTRUMENT_ID, INSTRUMENT_TYPE, ORDER_TYPE, TIME_IN_FORCE, TRIGGER_OTH, QUANTITY, QTY_INC, OFFSET, LIMIT_OFFSET, STOP_OFFSET, TRAIL_OFFSET) "
					+"values "
					+"(NULL, NULL, '" + Enums.InstrumentType.STOCK.name() + "', '" + Enums.OrderType.LMT.name() + "', NULL, 'N', 100, 10, 10, 10, 10, 10), "
					+"(NULL, NULL, '" + Enums.InstrumentType.CASH.name() + "', '" + Enums.OrderType.LMT.name() + "', NULL, 'N', " + quantity + "," + increment + ", 100, 100, 100, 100), "
					+"(NULL, NULL, '" + Enums.InstrumentType.CFD.name() + "', '" + Enums.OrderType.LMT.name() + "', NULL, 'N', 1, 1, 10, 10, 10, 10), "
					+"(NULL, NULL, '" + Enums.InstrumentType.OPTION.name() + "', '" + Enums.OrderType.LMT.name() + "', NULL, 'N', 1, 1, 10, 10, 10, 10), "
					+"(NULL, NULL, '" + Enums.InstrumentType.FUTURE_OPTION.name() + "', '" + Enums.OrderType.LMT.name() + "', NULL, 'N', 1, 1, 10, 10, 10, 10), "
					+"(NULL, NULL, '" + Enums.InstrumentType.INDEX_OPTION.name() + "', '" + Enums.OrderType.LMT.name() + "', NULL, 'N', 1, 1, 10, 10, 10, 10), "
					+"(NULL, NULL, '" + Enums.InstrumentType.CURRENCY_OPTION.name() + "', '" + Enums.OrderType.LMT.name() + "', NULL, 'N', 1, 1, 10, 10, 10, 10), "
					+"(NULL, NULL, '" + Enums.InstrumentType.FUTURE.name() + "', '" + Enums.OrderType.LMT.name() + "', NULL, 'N', 1, 1, 10, 10, 10, 10)");

			// 'console' starts as an empty console element and 'connection' as an empty string.
			// Both take the current time as LAST_UPDATE.
			stmt.execute("INSERT INTO CONFIG (NAME, DATA, LAST_UPDATE) VALUES "
					+"('console', '<console></console>', CURRENT TIMESTAMP), "
					+"('connection', '', CURRENT TIMESTAMP)");
			// The commit makes the three seed inserts durable together, and autocommit is restored
			// before the connection is closed.
			conn.commit();
			conn.setAutoCommit(true);
		}
		catch (SQLException ex)
		{
			String msg;
			// A message that contains DB_VERSION past its first character is reported as the
			// database already existing, naming the workspace DB. Any other message is printed
			// with its stack trace and passed on unchanged.
			if ((msg = ex.getMessage()).indexOf("DB_VERSION") > 0) msg = Messages.getString("MSG_DATABASE_EXISTS", workspace.getDBName());
			else ex.printStackTrace();
			throw new MWException(ErrorCodes.E_CREATE_WORKSPACE_DB, msg);
		}
		finally {
			// Close failures are printed rather than thrown, so they cannot replace an MWException
			// already on its way out.
			try {
				if (stmt != null) stmt.close();
				if (conn != null) conn.close();
			}
			catch (SQLException ignore) { ignore.printStackTrace(); }
		}

		// Reached only when a new database was created successfully.
		if (listener != null) listener.balanceChanged(5);
	}

	@SuppressWarnings("unchecked")
	private static void upgradeDatabase(Workspace workspace) throws SQLException
	{
		Connection conn = null;
		Statement stmt = null;
		// Stays 0 when DB_VERSION has no row, which makes every block run. A missing DB_VERSION
		// table makes the query throw instead.
		double ver = 0;
		try {
			File dbFile = new File(ChartDefaults.getWorkspacesDir(), workspace.getDBName());
			// The URL has no create=true, so the database must already exist. User and password
			// are passed as separate arguments rather than in the URL.
			conn = DriverManager.getConnection("jdbc:derby:" + dbFile.getAbsolutePath(), "mwave", getDbPassword());
			stmt = conn.createStatement();

			// Only the first row is read.
			ResultSet rs = stmt.executeQuery("SELECT * FROM DB_VERSION");
			if (rs.next()) ver = rs.getDouble("VERSION");
			rs.close();

			// apply storage settings
			stmt.execute("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.storage.pageSize','4096')");
			// These storage properties are set on every call, before the version check, so even an
			// up-to-date database receives them again. createDatabase sets only the cache size.
			stmt.execute("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.storage.pageCacheSize','500')");
			try {
				// The flag is reset to true before probing, so a false result from an earlier
				// database does not carry over. The query filters on a null INSTRUMENT_ID and so
				// returns no rows where that column is NOT NULL. Any exception, such as a missing
				// START_TIME column, marks the column absent.
				startTimeColumnPresent = true;
				rs = stmt.executeQuery("SELECT START_TIME FROM DAILY_DATA WHERE INSTRUMENT_ID IS NULL");
				rs.close();
			} catch (Exception ex) { startTimeColumnPresent = false; }

			try {
				// The same probe for the DAY column of DAILY_GAP, which the 2.01 block also reads
				// when it fills DAY_MILLIS.
				dayColumnPresent = true;
				rs = stmt.executeQuery("SELECT DAY FROM DAILY_GAP WHERE INSTRUMENT_ID IS NULL");
				rs.close();
			} catch (Exception ex) { dayColumnPresent = false; }

			// The check uses exact double equality. A stored value above schemaVersion skips this
			// return, runs no block, since 4.06 is the highest threshold, and is overwritten with
			// schemaVersion at the end.
			if (ver == schemaVersion) return;

			// Adds ACCOUNT_ID to TRADE_HISTORY along with its index. Neither statement is caught,
			// so a failure here ends the upgrade.
			if (ver < 0.90)
			{
				// Most blocks log the stored and target versions before changing anything, so the
				// log shows one such line per block that ran. The 1.08 and 1.11 blocks log
				// nothing.
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				stmt.execute("ALTER TABLE TRADE_HISTORY ADD COLUMN ACCOUNT_ID VARCHAR(256)");
				stmt.execute("CREATE INDEX IDX_TRADE_HISTORY_ACCOUNT_ID ON TRADE_HISTORY(ACCOUNT_ID)");
			}

			// Adds nullable ask and bid open, high, low and close columns to the daily, 1, 5 and
			// 30 bar tables and their _RTH copies, 64 statements in all. None is caught, so the
			// first failure stops the upgrade. INTRADAY_DATA120 is left out because the 1.10 block
			// creates it with these columns already.
			if (ver < 0.91)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				stmt.execute("ALTER TABLE DAILY_DATA ADD COLUMN ASK_OPEN REAL");
				stmt.execute("ALTER TABLE DAILY_DATA ADD COLUMN ASK_CLOSE REAL");
				stmt.execute("ALTER TABLE DAILY_DATA ADD COLUMN ASK_HIGH REAL");
				stmt.execute("ALTER TABLE DAILY_DATA ADD COLUMN ASK_LOW REAL");
				stmt.execute("ALTER TABLE DAILY_DATA ADD COLUMN BID_OPEN REAL");
				stmt.execute("ALTER TABLE DAILY_DATA ADD COLUMN BID_CLOSE REAL");
				stmt.execute("ALTER TABLE DAILY_DATA ADD COLUMN BID_HIGH REAL");
				stmt.execute("ALTER TABLE DAILY_DATA ADD COLUMN BID_LOW REAL");

				stmt.execute("ALTER TABLE INTRADAY_DATA1 ADD COLUMN ASK_OPEN REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA1 ADD COLUMN ASK_CLOSE REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA1 ADD COLUMN ASK_HIGH REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA1 ADD COLUMN ASK_LOW REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA1 ADD COLUMN BID_OPEN REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA1 ADD COLUMN BID_CLOSE REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA1 ADD COLUMN BID_HIGH REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA1 ADD COLUMN BID_LOW REAL");

				stmt.execute("ALTER TABLE INTRADAY_DATA5 ADD COLUMN ASK_OPEN REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA5 ADD COLUMN ASK_CLOSE REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA5 ADD COLUMN ASK_HIGH REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA5 ADD COLUMN ASK_LOW REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA5 ADD COLUMN BID_OPEN REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA5 ADD COLUMN BID_CLOSE REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA5 ADD COLUMN BID_HIGH REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA5 ADD COLUMN BID_LOW REAL");

				stmt.execute("ALTER TABLE INTRADAY_DATA30 ADD COLUMN ASK_OPEN REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA30 ADD COLUMN ASK_CLOSE REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA30 ADD COLUMN ASK_HIGH REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA30 ADD COLUMN ASK_LOW REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA30 ADD COLUMN BID_OPEN REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA30 ADD COLUMN BID_CLOSE REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA30 ADD COLUMN BID_HIGH REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA30 ADD COLUMN BID_LOW REAL");

				stmt.execute("ALTER TABLE DAILY_DATA_RTH ADD COLUMN ASK_OPEN REAL");
				stmt.execute("ALTER TABLE DAILY_DATA_RTH ADD COLUMN ASK_CLOSE REAL");
				stmt.execute("ALTER TABLE DAILY_DATA_RTH ADD COLUMN ASK_HIGH REAL");
				stmt.execute("ALTER TABLE DAILY_DATA_RTH ADD COLUMN ASK_LOW REAL");
				stmt.execute("ALTER TABLE DAILY_DATA_RTH ADD COLUMN BID_OPEN REAL");
				stmt.execute("ALTER TABLE DAILY_DATA_RTH ADD COLUMN BID_CLOSE REAL");
				stmt.execute("ALTER TABLE DAILY_DATA_RTH ADD COLUMN BID_HIGH REAL");
				stmt.execute("ALTER TABLE DAILY_DATA_RTH ADD COLUMN BID_LOW REAL");

				stmt.execute("ALTER TABLE INTRADAY_DATA1_RTH ADD COLUMN ASK_OPEN REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA1_RTH ADD COLUMN ASK_CLOSE REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA1_RTH ADD COLUMN ASK_HIGH REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA1_RTH ADD COLUMN ASK_LOW REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA1_RTH ADD COLUMN BID_OPEN REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA1_RTH ADD COLUMN BID_CLOSE REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA1_RTH ADD COLUMN BID_HIGH REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA1_RTH ADD COLUMN BID_LOW REAL");

				stmt.execute("ALTER TABLE INTRADAY_DATA5_RTH ADD COLUMN ASK_OPEN REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA5_RTH ADD COLUMN ASK_CLOSE REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA5_RTH ADD COLUMN ASK_HIGH REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA5_RTH ADD COLUMN ASK_LOW REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA5_RTH ADD COLUMN BID_OPEN REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA5_RTH ADD COLUMN BID_CLOSE REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA5_RTH ADD COLUMN BID_HIGH REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA5_RTH ADD COLUMN BID_LOW REAL");

				stmt.execute("ALTER TABLE INTRADAY_DATA30_RTH ADD COLUMN ASK_OPEN REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA30_RTH ADD COLUMN ASK_CLOSE REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA30_RTH ADD COLUMN ASK_HIGH REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA30_RTH ADD COLUMN ASK_LOW REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA30_RTH ADD COLUMN BID_OPEN REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA30_RTH ADD COLUMN BID_CLOSE REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA30_RTH ADD COLUMN BID_HIGH REAL");
				stmt.execute("ALTER TABLE INTRADAY_DATA30_RTH ADD COLUMN BID_LOW REAL");
			}

			if (ver < 0.93)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				// A single caught statement like this prints a failure, such as a column that
				// already exists, and moves on, so rerunning an interrupted upgrade does not stop
				// here.
				try { stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN POINT_SIZE DOUBLE"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 0.942)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				// TRADE_HISTORY is dropped with all its rows and with the 0.90 index, then
				// recreated without TRANS_ID, COMMISSION, BALANCE and SERVICE_TYPE. The 2.05, 3.10
				// and 3.13 blocks add those columns back, so they must stay after this block.
				// createIndexes recreates the ACCOUNT_ID index.
				stmt.execute("DROP TABLE TRADE_HISTORY");
				stmt.execute("CREATE TABLE TRADE_HISTORY (ID VARCHAR(256) NOT NULL, POSITION_ID VARCHAR(256), USER_ID VARCHAR(256), ACCOUNT_ID VARCHAR(256), INSTRUMENT_ID INTEGER NOT NULL, ORDER_ID VARCHAR(100) NOT NULL, PERM_ID VARCHAR(100), CLIENT_ID VARCHAR(100), EXEC_TIME TIMESTAMP NOT NULL, EXCHANGE_ID INTEGER, ACTION CHAR(1) NOT NULL, QUANTITY INTEGER NOT NULL, SHARES INTEGER NOT NULL, PRICE DOUBLE NOT NULL, AVG_PRICE DOUBLE NOT NULL, ENTRY CHAR(1) NOT NULL, PNL DOUBLE NOT NULL, CONSTRAINT TRADE_HISTORY_PKEY PRIMARY KEY (ID))");
			}

			if (ver < 0.95)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try { stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN SYMBOL_DATA VARCHAR(100)"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 0.951)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try { stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN TICK_OVERRIDE CHAR(1)"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 0.961)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				// CHART_GROUP is read later by the 3.00 block when frames are copied into MFRAME.
				try { stmt.execute("CREATE TABLE CHART_GROUP (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), NAME VARCHAR(256) NOT NULL, \"OPEN\" CHAR(1) NOT NULL, CONFIG CLOB, LAYOUT CLOB, CREATED TIMESTAMP NOT NULL, CONSTRAINT CHART_GROUP_PKEY PRIMARY KEY (ID), CONSTRAINT CHART_GROUP_NAME_UNQ UNIQUE (NAME) )"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 0.963)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				// A failing drop is ignored, so CHART is recreated whether or not it existed. The
				// two creates that follow are not caught.
				try { stmt.execute("DROP TABLE CHART"); } catch (Exception ignore) { }
				stmt.execute("CREATE TABLE CHART (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), INSTRUMENT_ID INTEGER NOT NULL, CONFIG CLOB, CONSTRAINT CHART_PKEY PRIMARY KEY (ID) )");
				stmt.execute("CREATE TABLE ELEMENT_DEFAULT (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), ELEMENT_ID VARCHAR(1024) NOT NULL, TYPE VARCHAR(64), CONFIG CLOB, CONSTRAINT ELEMENT_DEFAULT_PKEY PRIMARY KEY (ID) )");
			}

			if (ver < 0.964)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try { stmt.execute("ALTER TABLE ORDER_PRESET ADD COLUMN LIMIT_OFFSET INTEGER"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 0.965)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try { stmt.execute("CREATE TABLE CHART_TEMPLATE (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), NAME VARCHAR(256) NOT NULL, \"IS_DEFAULT\" CHAR(1) NOT NULL, \"DATA\" CLOB, CREATED TIMESTAMP NOT NULL, LAST_UPDATE TIMESTAMP NOT NULL, CONSTRAINT CHART_TEMPLATE_PKEY PRIMARY KEY (ID), CONSTRAINT CHART_TEMPLATE_NAME_UNQ UNIQUE (NAME) )"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 0.966)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				// INSTRUMENT_ID is the key, so this table holds at most one row per instrument.
				try { stmt.execute("CREATE TABLE LAST_CHART_VIEW (INSTRUMENT_ID INTEGER NOT NULL, CONFIG CLOB, CONSTRAINT CHART_LAST_VIEW_PKEY PRIMARY KEY (INSTRUMENT_ID) )"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 0.967)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try {
					// All six statements share one try. If a drop fails because the old column is
					// absent, the new limit columns are not added by this block.
					stmt.execute("ALTER TABLE INSTRUMENT DROP COLUMN HISTORICAL_LIMIT");
					stmt.execute("ALTER TABLE INSTRUMENT DROP COLUMN INTRADAY_LIMIT");
					stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN DAILY_LIMIT DATE");
					stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN THIRTY_MIN_LIMIT DATE");
					stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN FIVE_MIN_LIMIT DATE");
					stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN ONE_MIN_LIMIT DATE");
				}
				catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 0.968)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				// QUOTE_SHEET rows are copied into MFRAME by the 3.00 block, and the 3.08 block
				// then converts those frames into watch lists.
				try { stmt.execute("CREATE TABLE QUOTE_SHEET (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), NAME VARCHAR(256) NOT NULL, \"OPEN\" CHAR(1) NOT NULL, CONFIG CLOB, MODIFIED TIMESTAMP NOT NULL, CONSTRAINT QUOTE_SHEET_PKEY PRIMARY KEY (ID), CONSTRAINT QUOTE_SHEET_NAME_UNQ UNIQUE (NAME) )"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 0.9691)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				// Runs its deletes only for workspaces of one service type, removing two
				// instrument symbols there. Every other workspace passes through the block with no
				// change.
				try { if (workspace.getService() == Enums.ServiceType.FXCM) { stmt.execute("DELETE FROM INSTRUMENT WHERE SYMBOL='USD/GBP'"); stmt.execute("DELETE FROM INSTRUMENT WHERE SYMBOL='USD/EUR'"); } }
				catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 0.97)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				// This ALERT layout, with name and activity columns, is dropped and replaced by
				// the 3.03 and 3.04 blocks.
				try { stmt.execute("CREATE TABLE ALERT (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), NAME VARCHAR(1024) NOT NULL, \"ACTIVE\" CHAR(1) NOT NULL, CONFIG CLOB, MODIFIED TIMESTAMP NOT NULL, LAST_ACTIVATED TIMESTAMP,CONSTRAINT ALERT_PKEY PRIMARY KEY (ID) )"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 0.971)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try {
					stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN DISPLAY_MULTIPLIER DOUBLE");
					stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN DISPLAY_MASK VARCHAR(100)");
				} catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 0.972)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try { stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN SYMBOL_DISPLAY VARCHAR(100)"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 0.98)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				// CUSTOM_DEFINITION starts as VARCHAR(32000). The 4.03 block drops it and adds it
				// back as CLOB, which discards the stored values.
				try { stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN CUSTOM_DEFINITION VARCHAR(32000)"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 1.00)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try { stmt.execute("CREATE TABLE AUTO_TRAIL (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), CONFIG CLOB, CONSTRAINT AUTO_TRAIL_PKEY PRIMARY KEY (ID) )"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 1.01)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try { stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN MARKET_DEPTH VARCHAR(20)"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 1.02)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try { stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN TRADING_HOURS_ID VARCHAR(256)"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 1.03)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				// DOM is another frame table whose rows the 3.00 block copies into MFRAME.
				try { stmt.execute("CREATE TABLE DOM (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), INSTRUMENT_ID INTEGER NOT NULL, CONFIG CLOB, CONSTRAINT DOM_PKEY PRIMARY KEY (ID) )"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 1.04)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				// TICK_VALUE is removed again by the 3.15 block together with its data.
				try { stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN TICK_VALUE DOUBLE"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 1.05)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try { stmt.execute("CREATE TABLE TRADING_HOURS (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), NAME VARCHAR(256) NOT NULL, CONFIG CLOB, CONSTRAINT TRADING_HOURS_PKEY PRIMARY KEY (ID), CONSTRAINT TRADING_HOURS_NAME_UNQ UNIQUE (NAME) )"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 1.06)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try {
					stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN EXTENDED_DATA CHAR(1)");
					stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN LOCAL_DATA CHAR(1)");
					stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN INTRADAY_DATA CHAR(1)");
					stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN TIMEZONE VARCHAR(255)");
				}
				catch (Exception ex) { ex.printStackTrace(); }
			}

			// For three service types this block only logs the upgrade message and changes no
			// schema; other service types skip even the message.
			if (ver < 1.07 && CommonUtils.isServiceIn(workspace.getService(), Enums.ServiceType.BARCHART, Enums.ServiceType.GOOGLE, Enums.ServiceType.ESIGNAL))
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
			}

			if (ver < 1.08)
			{
				// Unlike its neighbours, this block creates SCAN without logging anything first.
				try { stmt.execute("CREATE TABLE SCAN (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), NAME VARCHAR(256) NOT NULL, \"TYPE\" VARCHAR(50) NOT NULL, CONFIG CLOB, MODIFIED TIMESTAMP NOT NULL, CONSTRAINT SCAN_PKEY PRIMARY KEY (ID), CONSTRAINT SCAN_NAME_UNQ UNIQUE (NAME) )"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 1.09)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try {
					stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN CONTRACT_VALUE DOUBLE");
					stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN POINT_VALUE DOUBLE");
				}
				catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 1.10)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));

				// Creates the INTRADAY_DATA120 tables, then adds OPEN_INTEREST and START_MILLIS to
				// the older bar tables. Both new columns are NOT NULL with default 0, which is
				// what allows adding them to tables that already hold rows. Those rows get 0 in
				// both columns, and nothing in this block fills START_MILLIS from other data.
				try { stmt.execute("CREATE TABLE INTRADAY_DATA120 (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), \"OPEN\" REAL NOT NULL, HIGH REAL NOT NULL, LOW REAL NOT NULL, \"CLOSE\" REAL NOT NULL, ASK_OPEN REAL, ASK_HIGH REAL, ASK_LOW REAL, ASK_CLOSE REAL, BID_OPEN REAL, BID_HIGH REAL, BID_LOW REAL, BID_CLOSE REAL, VOLUME BIGINT NOT NULL, TRADES INTEGER NOT NULL, WEIGHTED_AVERAGE_PRICE REAL NOT NULL, OPEN_INTEREST BIGINT NOT NULL, INSTRUMENT_ID INTEGER NOT NULL, START_MILLIS BIGINT NOT NULL, CONSTRAINT INTRADAY_DATA120_PKEY PRIMARY KEY (ID), CONSTRAINT INTRADAY_DATA120_START_MILLIS_UNQ UNIQUE (START_MILLIS, INSTRUMENT_ID) )"); } catch (Exception ex) { ex.printStackTrace(); }
				try { stmt.execute("CREATE TABLE INTRADAY_DATA120_RTH (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), \"OPEN\" REAL NOT NULL, HIGH REAL NOT NULL, LOW REAL NOT NULL, \"CLOSE\" REAL NOT NULL, ASK_OPEN REAL, ASK_HIGH REAL, ASK_LOW REAL, ASK_CLOSE REAL, BID_OPEN REAL, BID_HIGH REAL, BID_LOW REAL, BID_CLOSE REAL, VOLUME BIGINT NOT NULL, TRADES INTEGER NOT NULL, WEIGHTED_AVERAGE_PRICE REAL NOT NULL, OPEN_INTEREST BIGINT NOT NULL, INSTRUMENT_ID INTEGER NOT NULL, START_MILLIS BIGINT NOT NULL, CONSTRAINT INTRADAY_DATA120_RTH_PKEY PRIMARY KEY (ID), CONSTRAINT INTRADAY_DATA120_RTH_START_MILLIS_UNQ UNIQUE (START_MILLIS, INSTRUMENT_ID) )"); } catch (Exception ex) { ex.printStackTrace(); }
				try { stmt.execute("ALTER TABLE DAILY_DATA ADD COLUMN OPEN_INTEREST BIGINT NOT NULL WITH DEFAULT 0"); } catch (Exception ex) { ex.printStackTrace(); }
				try { stmt.execute("ALTER TABLE DAILY_DATA ADD COLUMN START_MILLIS BIGINT NOT NULL WITH DEFAULT 0"); } catch (Exception ex) { ex.printStackTrace(); }
				try { stmt.execute("ALTER TABLE INTRADAY_DATA1 ADD COLUMN OPEN_INTEREST BIGINT NOT NULL WITH DEFAULT 0"); } catch (Exception ex) { ex.printStackTrace(); }
				try { stmt.execute("ALTER TABLE INTRADAY_DATA1 ADD COLUMN START_MILLIS BIGINT NOT NULL WITH DEFAULT 0"); } catch (Exception ex) { ex.printStackTrace(); }
				try { stmt.execute("ALTER TABLE INTRADAY_DATA5 ADD COLUMN OPEN_INTEREST BIGINT NOT NULL WITH DEFAULT 0"); } catch (Exception ex) { ex.printStackTrace(); }
				try { stmt.execute("ALTER TABLE INTRADAY_DATA5 ADD COLUMN START_MILLIS BIGINT NOT NULL WITH DEFAULT 0"); } catch (Exception ex) { ex.printStackTrace(); }
				try { stmt.execute("ALTER TABLE INTRADAY_DATA30 ADD COLUMN OPEN_INTEREST BIGINT NOT NULL WITH DEFAULT 0"); } catch (Exception ex) { ex.printStackTrace(); }
				try { stmt.execute("ALTER TABLE INTRADAY_DATA30 ADD COLUMN START_MILLIS BIGINT NOT NULL WITH DEFAULT 0"); } catch (Exception ex) { ex.printStackTrace(); }
				try { stmt.execute("ALTER TABLE DAILY_DATA_RTH ADD COLUMN OPEN_INTEREST BIGINT NOT NULL WITH DEFAULT 0"); } catch (Exception ex) { ex.printStackTrace(); }
				try { stmt.execute("ALTER TABLE DAILY_DATA_RTH ADD COLUMN START_MILLIS BIGINT NOT NULL WITH DEFAULT 0"); } catch (Exception ex) { ex.printStackTrace(); }
				try { stmt.execute("ALTER TABLE INTRADAY_DATA1_RTH ADD COLUMN OPEN_INTEREST BIGINT NOT NULL WITH DEFAULT 0"); } catch (Exception ex) { ex.printStackTrace(); }
				try { stmt.execute("ALTER TABLE INTRADAY_DATA1_RTH ADD COLUMN START_MILLIS BIGINT NOT NULL WITH DEFAULT 0"); } catch (Exception ex) { ex.printStackTrace(); }
				try { stmt.execute("ALTER TABLE INTRADAY_DATA5_RTH ADD COLUMN OPEN_INTEREST BIGINT NOT NULL WITH DEFAULT 0"); } catch (Exception ex) { ex.printStackTrace(); }
				try { stmt.execute("ALTER TABLE INTRADAY_DATA5_RTH ADD COLUMN START_MILLIS BIGINT NOT NULL WITH DEFAULT 0"); } catch (Exception ex) { ex.printStackTrace(); }
				try { stmt.execute("ALTER TABLE INTRADAY_DATA30_RTH ADD COLUMN OPEN_INTEREST BIGINT NOT NULL WITH DEFAULT 0"); } catch (Exception ex) { ex.printStackTrace(); }
				try { stmt.execute("ALTER TABLE INTRADAY_DATA30_RTH ADD COLUMN START_MILLIS BIGINT NOT NULL WITH DEFAULT 0"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 1.11)
			{
				// BACKTEST exists only until the 1.14 block drops it.
				try { stmt.execute("CREATE TABLE BACKTEST (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), NAME VARCHAR(256) NOT NULL, CONFIG CLOB, MODIFIED TIMESTAMP NOT NULL, CONSTRAINT BACKTEST_PKEY PRIMARY KEY (ID), CONSTRAINT BACKTEST_NAME_UNQ UNIQUE (NAME) )"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 1.14)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				// The outer try wraps separate inner steps. The four column additions share one
				// inner try, so a failure on the first skips the other three. The COMMISSION,
				// BACKTEST and two strategy steps each run on their own.
				try {
					try {
						stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN USE_DEFAULT_COMMISSION CHAR(1)");
						stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN BASE_COST DOUBLE");
						stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN UNIT_COST DOUBLE");
						stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN UNIT_SIZE INTEGER");
					} catch (Exception ignore) { }

					try { stmt.execute("CREATE TABLE COMMISSION (INSTRUMENT_TYPE VARCHAR(50), BASE_COST DOUBLE, UNIT_COST DOUBLE, UNIT_SIZE INTEGER, CONSTRAINT COMMISSION_TYPE_UNQ UNIQUE (INSTRUMENT_TYPE) )"); } catch (Exception ignore) { }
					try { stmt.execute("DROP TABLE BACKTEST"); } catch (Exception ignore) { }
					// STRATEGY_OPTIMIZER rows are copied into MFRAME by the 3.00 block.
					try { stmt.execute("CREATE TABLE STRATEGY_OPTIMIZER (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), CONFIG CLOB, CONSTRAINT STRATEGY_OPTIMIZER_PKEY PRIMARY KEY (ID) )"); } catch (Exception ignore) { }
					try { stmt.execute("CREATE TABLE STRATEGY_ANALYSIS (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), NAME VARCHAR(256) NOT NULL, CONFIG CLOB, MODIFIED TIMESTAMP NOT NULL, CONSTRAINT STRATEGY_ANALYSIS_PKEY PRIMARY KEY (ID), CONSTRAINT STRATEGY_ANALYSIS_NAME_UNQ UNIQUE (NAME) )"); } catch (Exception ignore) { }
				}
				catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 2.00)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				// Dropping the unique constraint allows several instruments with the same symbol,
				// which the schema built by createDatabase also permits.
				try { stmt.execute("ALTER TABLE INSTRUMENT DROP CONSTRAINT INSTRUMENT_SYMBOL_UNQ"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 2.01)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));

				// Each main gap table first gets DAY_MILLIS with default 0. Every row is then read
				// and updated one at a time with the millisecond value of its DAY date. getDate
				// without a Calendar builds that date in the JVM default time zone, so the stored
				// value is local midnight in that zone. A null DAY makes getTime throw, which the
				// catch prints, leaving that row and the rest of the table at 0.
				try { stmt.execute("ALTER TABLE DAILY_GAP ADD COLUMN DAY_MILLIS BIGINT NOT NULL WITH DEFAULT 0"); } catch (Exception ex) { ex.printStackTrace(); }
				try {
					ResultSet gaps = stmt.executeQuery("SELECT ID, DAY FROM DAILY_GAP");
					// Each update runs in autocommit, so rows already updated keep their value if
					// a later row fails.
					PreparedStatement st = conn.prepareStatement("UPDATE DAILY_GAP SET DAY_MILLIS = ? WHERE ID = ?");
					while (gaps.next()) {
						st.setLong(1, gaps.getDate("DAY").getTime());
						st.setLong(2, gaps.getInt("ID"));
						st.executeUpdate();
					}
					st.close();
					gaps.close();
				}
				catch (Exception ex) { ex.printStackTrace(); }

				try { stmt.execute("ALTER TABLE INTRADAY_GAP ADD COLUMN DAY_MILLIS BIGINT NOT NULL WITH DEFAULT 0"); } catch (Exception ex) { ex.printStackTrace(); }
				try {
					ResultSet gaps = stmt.executeQuery("SELECT ID, DAY FROM INTRADAY_GAP");
					PreparedStatement st = conn.prepareStatement("UPDATE INTRADAY_GAP SET DAY_MILLIS = ? WHERE ID = ?");
					while (gaps.next()) {
						st.setLong(1, gaps.getDate("DAY").getTime());
						st.setLong(2, gaps.getInt("ID"));
						st.executeUpdate();
					}
					st.close();
					gaps.close();
				}
				catch (Exception ex) { ex.printStackTrace(); }

				// The RTH gap tables get the column with DAY_MILLIS 0 in their existing rows.
				try { stmt.execute("ALTER TABLE DAILY_GAP_RTH ADD COLUMN DAY_MILLIS BIGINT NOT NULL WITH DEFAULT 0"); } catch (Exception ex) { ex.printStackTrace(); }
				try { stmt.execute("ALTER TABLE INTRADAY_GAP_RTH ADD COLUMN DAY_MILLIS BIGINT NOT NULL WITH DEFAULT 0"); } catch (Exception ex) { ex.printStackTrace(); }

				// Their DAY_MILLIS is filled later by a task on the context task queue rather than
				// on this connection.
				Context.getTaskQueue().add(new RthGapBackfillTask(dbFile));
			}

			if (ver < 2.02)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));

				// TWO_HOUR_LIMIT joins the other per-bar-size limit dates added by the 0.967
				// block.
				try { stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN TWO_HOUR_LIMIT DATE"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 2.03)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try {
					// The five additions share one try, so the first failure skips the rest of
					// this block.
					stmt.execute("ALTER TABLE ORDER_PRESET ADD COLUMN OFFSET INTEGER");
					stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN SRC_FILE_DAILY VARCHAR(4096)");
					stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN SRC_FILE_DAILY_TS BIGINT");
					stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN SRC_FILE_INTRADAY VARCHAR(4096)");
					stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN SRC_FILE_INTRADAY_TS BIGINT");
				}
				catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 2.04)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try {
					// CONFIG.DATA becomes a CLOB through a copy-and-restore sequence. Every row is
					// copied into a LinkedHashMap, which keeps read order. The rows are deleted,
					// the column is dropped and re-added, and each row is inserted again through
					// SqlHelper with the current time. Between the DELETE and the last insert the
					// values exist only in the map, so a failure in that span leaves CONFIG
					// without them. LAST_UPDATE is reset for every row.
					PreparedStatement ps = conn.prepareStatement("SELECT NAME, DATA FROM CONFIG");
					Map<String, String> configs = new LinkedHashMap<>();
					ResultSet rows = ps.executeQuery();
					while (rows.next()) configs.put(rows.getString("NAME"), rows.getString("DATA"));
					rows.close();
					ps.close();
					stmt.execute("DELETE FROM CONFIG");
					stmt.execute("ALTER TABLE CONFIG DROP COLUMN DATA");
					stmt.execute("ALTER TABLE CONFIG ADD COLUMN DATA CLOB");
					for (String key : configs.keySet())
						SqlHelper.update(conn, "INSERT INTO CONFIG (NAME, DATA, LAST_UPDATE) VALUES (?, ?, CURRENT TIMESTAMP)", key, configs.get(key));
				}
				catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 2.05)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try { stmt.execute("ALTER TABLE TRADE_HISTORY ADD COLUMN COMMISSION DOUBLE"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 2.06)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try { stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN PRODUCT_CODE VARCHAR(100)"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 2.07)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try { stmt.execute("ALTER TABLE ORDER_PRESET ADD COLUMN EXPIRY_DATE VARCHAR(50)"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 2.08)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				// TIME_SALES is one of the frame tables the 3.00 block copies into MFRAME.
				try { stmt.execute("CREATE TABLE TIME_SALES (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), INSTRUMENT_ID INTEGER NOT NULL, CONFIG CLOB, CONSTRAINT TS_PKEY PRIMARY KEY (ID) )"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 2.09)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try {
					// STUDY_DEFAULTS becomes ELEMENT_DEFAULT with STUDY_ID renamed. The three
					// steps share one try, so if the table rename fails, for example because no
					// STUDY_DEFAULTS table exists, the column steps are skipped.
					stmt.execute("RENAME TABLE STUDY_DEFAULTS TO ELEMENT_DEFAULT");
					stmt.execute("RENAME COLUMN ELEMENT_DEFAULT.STUDY_ID TO ELEMENT_ID");
					stmt.execute("ALTER TABLE ELEMENT_DEFAULT ADD COLUMN TYPE VARCHAR(64)");
				}
				catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 3.00)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try {
					// Every old frame table is copied into the single MFRAME table, tagged with
					// the Enums.FrameType name of its source, and MODIFIED is set to the moment of
					// copying. Chart groups and quote sheets keep their own name and OPEN value;
					// chart, DOM, time-and-sales and optimizer rows are stored as open with 'Y'.
					// All copies share one try, so a missing source table ends the block and skips
					// the copies after it. The old tables are left in place.
					stmt.execute("CREATE TABLE MFRAME (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1), NAME VARCHAR(256), \"OPEN\" CHAR(1) NOT NULL, FRAME_TYPE CHAR(100) NOT NULL, INSTRUMENT_ID INTEGER, CONFIG CLOB, LAYOUT CLOB, MODIFIED BIGINT NOT NULL, CONSTRAINT MFRAME_PKEY PRIMARY KEY (ID))");
					{
						ResultSet frames = stmt.executeQuery("SELECT NAME, \"OPEN\", CONFIG, LAYOUT FROM CHART_GROUP");
						PreparedStatement ps = conn.prepareStatement("INSERT INTO MFRAME (NAME, \"OPEN\", FRAME_TYPE, CONFIG, LAYOUT, MODIFIED) VALUES (?, ?, ?, ?, ?, ?)");
						while (frames.next()) {
							ps.setString(1, frames.getString("NAME"));
							ps.setString(2, frames.getString("OPEN"));
							ps.setString(3, Enums.FrameType.CHART_GROUP.name());
							ps.setString(4, frames.getString("CONFIG"));
							ps.setString(5, frames.getString("LAYOUT"));
							// The time is read once per row, so copied frames can differ by a few
							// milliseconds in MODIFIED.
							ps.setLong(6, System.currentTimeMillis());
							ps.executeUpdate();
						}
						frames.close();
						ps.close();
					}
					{
						ResultSet frames = stmt.executeQuery("SELECT INSTRUMENT_ID, CONFIG FROM CHART");
						PreparedStatement ps = conn.prepareStatement("INSERT INTO MFRAME (INSTRUMENT_ID, \"OPEN\", FRAME_TYPE, CONFIG, MODIFIED) VALUES (?, ?, ?, ?, ?)");
						while (frames.next()) {
							// Instrument-bound frames carry their INSTRUMENT_ID across, and their
							// NAME and LAYOUT stay null.
							ps.setInt(1, frames.getInt("INSTRUMENT_ID"));
							ps.setString(2, "Y");
							ps.setString(3, Enums.FrameType.CHART.name());
							ps.setString(4, frames.getString("CONFIG"));
							ps.setLong(5, System.currentTimeMillis());
							ps.executeUpdate();
						}
						frames.close();
						ps.close();
					}
					{
						ResultSet frames = stmt.executeQuery("SELECT INSTRUMENT_ID, CONFIG FROM DOM");
						PreparedStatement ps = conn.prepareStatement("INSERT INTO MFRAME (INSTRUMENT_ID, \"OPEN\", FRAME_TYPE, CONFIG, MODIFIED) VALUES (?, ?, ?, ?, ?)");
						while (frames.next()) {
							ps.setInt(1, frames.getInt("INSTRUMENT_ID"));
							ps.setString(2, "Y");
							ps.setString(3, Enums.FrameType.DOM.name());
							ps.setString(4, frames.getString("CONFIG"));
							ps.setLong(5, System.currentTimeMillis());
							ps.executeUpdate();
						}
						frames.close();
						ps.close();
					}
					{
						ResultSet frames = stmt.executeQuery("SELECT INSTRUMENT_ID, CONFIG FROM TIME_SALES");
						PreparedStatement ps = conn.prepareStatement("INSERT INTO MFRAME (INSTRUMENT_ID, \"OPEN\", FRAME_TYPE, CONFIG, MODIFIED) VALUES (?, ?, ?, ?, ?)");
						while (frames.next()) {
							ps.setInt(1, frames.getInt("INSTRUMENT_ID"));
							ps.setString(2, "Y");
							ps.setString(3, Enums.FrameType.TIME_SALES.name());
							ps.setString(4, frames.getString("CONFIG"));
							ps.setLong(5, System.currentTimeMillis());
							ps.executeUpdate();
						}
						frames.close();
						ps.close();
					}
					{
						// Optimizer rows carry neither a name nor an instrument, only their
						// configuration.
						ResultSet frames = stmt.executeQuery("SELECT CONFIG FROM STRATEGY_OPTIMIZER");
						PreparedStatement ps = conn.prepareStatement("INSERT INTO MFRAME (\"OPEN\", FRAME_TYPE, CONFIG, MODIFIED) VALUES (?, ?, ?, ?)");
						while (frames.next()) {
							ps.setString(1, "Y");
							ps.setString(2, Enums.FrameType.STRATEGY_OPTIMIZER.name());
							ps.setString(3, frames.getString("CONFIG"));
							ps.setLong(4, System.currentTimeMillis());
							ps.executeUpdate();
						}
						frames.close();
						ps.close();
					}
					{
						ResultSet frames = stmt.executeQuery("SELECT NAME, \"OPEN\", CONFIG FROM QUOTE_SHEET");
						PreparedStatement ps = conn.prepareStatement("INSERT INTO MFRAME (NAME, \"OPEN\", FRAME_TYPE, CONFIG, MODIFIED) VALUES (?, ?, ?, ?, ?)");
						while (frames.next()) {
							ps.setString(1, frames.getString("NAME"));
							ps.setString(2, frames.getString("OPEN"));
							ps.setString(3, Enums.FrameType.QUOTE_SHEET.name());
							ps.setString(4, frames.getString("CONFIG"));
							ps.setLong(5, System.currentTimeMillis());
							ps.executeUpdate();
						}
						frames.close();
						ps.close();
					}
				}
				catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 3.01)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try { stmt.execute("ALTER TABLE ORDER_PRESET ADD COLUMN TRADE_ROUTE VARCHAR(256)"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 3.03)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try {
					stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN BASE_SYMBOL VARCHAR(100)");
					stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN OPTION_BASE_SYMBOL VARCHAR(100)");
					// Drop and create share one try. The 3.04 block repeats both, so a database
					// below 3.03 has ALERT emptied and recreated twice and ends with the same
					// layout.
					stmt.execute("DROP TABLE ALERT");
					stmt.execute("CREATE TABLE ALERT (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), CONFIG CLOB, CONSTRAINT ALERT_PKEY PRIMARY KEY (ID) )");
				}
				catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 3.04)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try { stmt.execute("DROP TABLE ALERT"); } catch (Exception ex) { ex.printStackTrace(); }
				try { stmt.execute("CREATE TABLE ALERT (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), CONFIG CLOB, CONSTRAINT ALERT_PKEY PRIMARY KEY (ID) )"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 3.05)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try { stmt.execute("DROP TABLE ALERT_HISTORY"); } catch (Exception ex) { ex.printStackTrace(); }
				// ALERT_HISTORY is dropped with its rows and recreated with CREATED stored as a
				// BIGINT.
				try { stmt.execute("CREATE TABLE ALERT_HISTORY (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), CONFIG CLOB, CREATED BIGINT NOT NULL, CONSTRAINT ALERT_HISTORY_PKEY PRIMARY KEY (ID) )"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 3.06)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try {
					stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN HISTORICAL_SYMBOL VARCHAR(100)");
					stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN HISTORICAL_EXCHANGE VARCHAR(100)");
				}
				catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 3.07)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try {
					// After the rename, the new TYPE column defaults to 'W', so every existing
					// watch list row becomes type W; rows added by the 3.08 block use 'Q'.
					stmt.execute("RENAME TABLE TICKER_FOLDER TO WATCH_LIST");
					stmt.execute("ALTER TABLE WATCH_LIST DROP COLUMN ACTIVE");
					stmt.execute("ALTER TABLE WATCH_LIST DROP COLUMN DISPLAY_ORDER");
					stmt.execute("ALTER TABLE WATCH_LIST ADD COLUMN \"TYPE\" CHAR(1) WITH DEFAULT 'W'");
				}
				catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 3.08)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try {
					// Converts each quote-sheet frame's XML configuration into a watch-list XML
					// document and inserts it as a type 'Q' WATCH_LIST row; frames of any other
					// type are skipped.
					ResultSet frames; PreparedStatement ps = conn.prepareStatement("SELECT ID, NAME, \"OPEN\", FRAME_TYPE, INSTRUMENT_ID, CONFIG, LAYOUT, MODIFIED FROM MFRAME"), ps2;
					frames = ps.executeQuery();
					ps2 = conn.prepareStatement("INSERT INTO WATCH_LIST (NAME, \"TYPE\", CONFIG) VALUES (?, 'Q', ?)");
					while (frames.next()) {
						String s_type; Enums.FrameType type;
						// FRAME_TYPE is CHAR(100), so the stored name comes back padded with
						// spaces and must be trimmed before valueOf. An unrecognised name throws
						// outside the per-frame try, which ends the whole loop through the outer
						// catch.
						if ((type = Enums.FrameType.valueOf(s_type = CommonUtils.normalize(frames.getString("FRAME_TYPE")).trim())) != Enums.FrameType.QUOTE_SHEET) continue;
						// A failure while parsing or rebuilding one frame is printed, and the loop
						// moves on to the next frame.
						try {
							Element root = HttpUtil.parseXmlString(frames.getString("CONFIG")).getDocumentElement();
							String name = root.getAttribute("name");
							StringBuffer sb = new StringBuffer();
							// The output is built as text. It holds a watchlist root with the
							// sheet's name and fixed link_enabled, hscroll and type attributes.
							// Next comes a columns list copying each column's id and width, then
							// one group element per source group.
							sb.append("<watchlist name=\"" + HttpUtil.escapeXml(root.getAttribute("name")) + "\" link_enabled=\"true\" hscroll=\"false\" type=\"Q\">");
							sb.append("<columns>");
							Element columns = HttpUtil.findChildElement("columns", root);
							for (Element col : HttpUtil.findChildElements("column", columns))
								sb.append("<column id=\"" + col.getAttribute("id") + "\" width=\"" + col.getAttribute("width") + "\"/>");
							sb.append("</columns>");
							List<Element> groups = HttpUtil.findChildElements("group", root);
							for (Element group : groups) {
								sb.append("<group name=\"" + HttpUtil.escapeXml(group.getAttribute("name")) + "\"");
								String link;
								// The link attribute is written only when it is not blank.
								// Foreground and background children are converted through
								// CommonUtils.colorValue and wrapped in elements of the same
								// names.
								if (!CommonUtils.isBlank(link = group.getAttribute("link"))) sb.append(" link=\"" + link + "\"");
								sb.append(">");
								Element fg;
								if ((fg = HttpUtil.findChildElement("foreground", group)) != null) {
									sb.append(CommonUtils.wrapWithTag(CommonUtils.colorValue(fg), "foreground"));
								}
								if ((fg = HttpUtil.findChildElement("background", group)) != null) {
									sb.append(CommonUtils.wrapWithTag(CommonUtils.colorValue(fg), "background"));
								}
								sb.append("<instruments>");
								Element instruments = HttpUtil.findChildElement("instruments", group);
								for (Element instr : HttpUtil.findChildElements("instrument", instruments)) {
									// An instrument with a symbol is written by symbol, plus its
									// exchange when one is present. One without a symbol falls
									// back to its id attribute.
									if (!CommonUtils.isBlank(instr.getAttribute("symbol"))) {
										String exchange = instr.getAttribute("exchange");
										sb.append("<instr symbol=\"" + HttpUtil.escapeXml(instr.getAttribute("symbol")) + "\""
												+ (CommonUtils.isBlank(exchange) ? "" : " exchange=\"" + HttpUtil.escapeXml(exchange) + "\"") + "/>");
									}
									else sb.append("<instr id=\"" + instr.getAttribute("id") + "\"/>");
								}
								sb.append("</instruments>");
								sb.append("</group>");
							}
							sb.append("</watchlist>");
							// The row's NAME takes the sheet's name attribute as read, while the
							// XML text carries the escaped form.
							ps2.setString(1, name);
							ps2.setString(2, sb.toString());
							ps2.executeUpdate();
						} catch (Exception ex) { ex.printStackTrace(); }
					}
					frames.close();
					ps.close();
					ps2.close();
				}
				catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 3.09)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try { stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN SYMBOL_DIR VARCHAR(100)"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 3.10)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try {
					// Both additions share one try, so BALANCE is skipped if TRANS_ID fails.
					stmt.execute("ALTER TABLE TRADE_HISTORY ADD COLUMN TRANS_ID VARCHAR(100)");
					stmt.execute("ALTER TABLE TRADE_HISTORY ADD COLUMN BALANCE DOUBLE");
				}
				catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 3.11)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try {
					stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN SERVICE VARCHAR(50)");
					stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN SERVICE_MAP CLOB");
				}
				catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 3.12)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				// SERVICE from the 3.11 block is dropped, with any failure ignored, and replaced
				// by four source columns. SERVICE_MAP stays.
				try { stmt.execute("ALTER TABLE INSTRUMENT DROP COLUMN SERVICE"); } catch (Exception ignore) { }
				try {
					stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN SOURCE VARCHAR(512)");
					stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN RT_SRC VARCHAR(512)");
					stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN HIST_SRC VARCHAR(512)");
					stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN NEWS_SRC VARCHAR(512)");
				}
				catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 3.13)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try { stmt.execute("ALTER TABLE TRADE_HISTORY ADD COLUMN SERVICE_TYPE VARCHAR(100)"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 3.14)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				// MULTIPLIER is renamed in place, so its stored values survive under PL_DIVISOR.
				try { stmt.execute("RENAME COLUMN INSTRUMENT.MULTIPLIER TO PL_DIVISOR"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 3.15)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				// TICK_VALUE, added by the 1.04 block, is removed along with its data.
				try { stmt.execute("ALTER TABLE INSTRUMENT DROP COLUMN TICK_VALUE"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 3.16)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try { stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN CONTRACT_SIZE INTEGER"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 4.01)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				// SERVICE_TYPE must exist before the 4.02 block rebuilds the unique index on it.
				try { stmt.execute("ALTER TABLE ORDER_PRESET ADD COLUMN SERVICE_TYPE VARCHAR(100)"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 4.02)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try {
					// Drop and create share one try, so if the old index is missing the new one is
					// not created by this block. The rebuilt index includes SERVICE_TYPE, matching
					// createDatabase.
					stmt.execute("DROP INDEX IDX_ORDER_PRESET_UNQ");
					stmt.execute("CREATE UNIQUE INDEX IDX_ORDER_PRESET_UNQ ON ORDER_PRESET(SERVICE_TYPE, INSTRUMENT_ID, INSTRUMENT_TYPE)");
				}
				catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 4.03)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				// Dropping and re-adding turns the column into a CLOB but leaves every row with a
				// null CUSTOM_DEFINITION.
				try { stmt.execute("ALTER TABLE INSTRUMENT DROP COLUMN CUSTOM_DEFINITION"); } catch (Exception ex) { ex.printStackTrace(); }
				try { stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN CUSTOM_DEFINITION CLOB"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 4.04)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try { stmt.execute("ALTER TABLE INSTRUMENT ADD COLUMN SERVICE_ID VARCHAR(255)"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 4.05)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				try { stmt.execute("ALTER TABLE NEWS_HISTORY ADD COLUMN SRVC_TYPE VARCHAR(255)"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			if (ver < 4.06)
			{
				CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_UPGRADING_DB", ver, schemaVersion));
				// This block's threshold equals schemaVersion, so it is the last step a database
				// below 4.06 runs.
				try { stmt.execute("ALTER TABLE ORDER_PRESET ADD COLUMN QUANTITIES VARCHAR(4096)"); } catch (Exception ex) { ex.printStackTrace(); }
			}

			// Written last, and only when nothing above escaped. An upgrade that throws keeps its
			// old version and runs the same blocks again next time. On that rerun, the blocks that
			// catch their errors print them for changes already present and continue.
			stmt.execute("UPDATE DB_VERSION SET VERSION = " + schemaVersion + ", LAST_UPDATE = CURRENT TIMESTAMP WHERE ID = 0");
		}
		finally {
			// The statement is closed before the connection. Commit errors are ignored so that
			// close is still attempted, and the connection is closed even when the upgrade threw.
			if (stmt != null) stmt.close();
			if (conn != null) { try { conn.commit(); } catch (Exception ignore) {} conn.close(); }
		}
	}

	/**
	 * Shuts down the whole embedded engine, since the URL names no database. It also resets
	 * firstAccess, so the next getDataSource call that registers a new source clears it again.
	 */
	public static void shutdown()
	{
		firstAccess = true;
		boolean shutdown = false;
		try {
			// Derby reports a successful engine shutdown by throwing an SQLException with SQLState
			// XJ015, so the exception path is the expected one. A connection returned here means
			// the engine did not shut down.
			Connection conn = DriverManager.getConnection("jdbc:derby:;shutdown=true;user=mwave;password=" + getDbPassword());
			if (conn != null) { try { conn.commit(); } catch (Exception ignore) {} conn.close(); }
		}
		catch (SQLException ex) {
			// Any other SQLState leaves shutdown false and leads to the warning below.
			if (ex.getSQLState().equals("XJ015")) shutdown = true;
		}
		if (!shutdown) CommonUtils.AppLogger.warning(Messages.getStringUS("LOG_DB_NOT_SHUTDOWN"));
		else CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DB_SHUTDOWN_NORMALLY"));
	}
}
