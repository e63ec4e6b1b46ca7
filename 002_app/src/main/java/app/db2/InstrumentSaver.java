/*
 * Writes every stored field of an existing MWInstrument back to its INSTRUMENT row, which is
 * selected by the instrument's id. It only updates and never inserts. The statement is prepared
 * while holding the connection's monitor. All getters are then read and the update executed while
 * holding the instrument's monitor. Empty strings and unset values become SQL NULL, flags become
 * "Y" or "N", and enums are stored by constant name.
 */
package app.db2;

import app.db.DbCommand;
import base.DataField;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.MWInstrument;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class InstrumentSaver extends DbCommand implements ParamKeys {
	private static String[] tableNames=DbCommand.toNames(INSTRUMENT);
	
	@Override public final String[] getParameterNames() {
		return tableNames;
	}

	@Override protected final Object execute(Connection con) throws SQLException {
		return persist(con);
	}
	
	private Void persist(Connection con) throws SQLException {
		MWInstrument inst = (MWInstrument)getParameter(INSTRUMENT);
		PreparedStatement stmt = null;
		synchronized(con) {
			// There are 64 placeholders: 63 SET columns in this exact order, then ID last, so
			// adding or moving a column means renumbering every later setter index below.
			stmt = con.prepareStatement("UPDATE INSTRUMENT SET UNDERLYING = ?, BASE_SYMBOL = ?, OPTION_BASE_SYMBOL = ?, "+
			"SYMBOL_DISPLAY = ?, SYMBOL_DATA = ?, PRODUCT_CODE = ?, SERVICE_ID = ?, SYMBOL_DIR = ?, EXPIRY_DATE = ?, "+
			"DAILY_LIMIT = ?, TWO_HOUR_LIMIT = ?, THIRTY_MIN_LIMIT = ?, FIVE_MIN_LIMIT = ?, ONE_MIN_LIMIT = ?, "+
			"CUSTOM_TITLE = ?, CUSTOM_DESCRIPTION = ?, DESCRIPTION = ?, CUSTOM_DEFINITION = ?, CURRENCY_ID = ?, "+
			"EXCHANGE_ID = ?, INSTRUMENT_TYPE = ?, PRIMARY_EXCHANGE_ID = ?, SYMBOL = ?, MARKET_NAME = ?, TRADING_HOURS_ID = ?, "+
			"MARKET_DEPTH = ?, TRADING_CLASS = ?, PL_DIVISOR = ?, PRICE_MAGNIFIER = ?, CONTRACT_SIZE = ?, CONTRACT_VALUE = ?, "+
			"POINT_VALUE = ?, DISPLAY_MULTIPLIER = ?, DISPLAY_MASK = ?, MIN_TICK = ?, TICK_OVERRIDE = ?, POINT_SIZE = ?, "+
			"OPTION_TYPE = ?, STRIKE_PRICE = ?, FISCAL_END = ?, MATURITY_DATE = ?, INTEREST_RATE = ?, SIC = ?, NAICS = ?, "+
			"EXTENDED_DATA = ?, HISTORICAL_SYMBOL = ?, HISTORICAL_EXCHANGE = ?, LOCAL_DATA = ?, INTRADAY_DATA = ?, "+
			"TIMEZONE = ?, USE_DEFAULT_COMMISSION = ?, BASE_COST = ?, UNIT_COST = ?, UNIT_SIZE = ?,"+
			"SRC_FILE_DAILY = ?, SRC_FILE_DAILY_TS = ?, SRC_FILE_INTRADAY = ?, SRC_FILE_INTRADAY_TS = ?, "+
			"SOURCE = ?, RT_SRC = ?, HIST_SRC = ?, NEWS_SRC = ?, SERVICE_MAP = ?"+
			" WHERE ID = ?");
		}

		synchronized(inst) {
			// The underlying value is bound as given, with no empty-to-NULL conversion, unlike
			// most of the string fields that follow.
			stmt.setString(1, inst.getUnderlying());
			// A string that CommonUtils.isEmpty rejects is stored as NULL rather than as an empty
			// string, and the same pattern repeats for most optional text columns.
			if (CommonUtils.isEmpty(inst.getBaseSymbol())) stmt.setNull(2, Types.VARCHAR);
			else stmt.setString(2, inst.getBaseSymbol());
			if (CommonUtils.isEmpty(inst.getOptionBaseSymbol())) stmt.setNull(3, Types.VARCHAR);
			else stmt.setString(3, inst.getOptionBaseSymbol());
			// The symbol display uses the bean's own emptiness test instead of
			// CommonUtils.isEmpty.
			if (inst.isSymbolDisplayEmpty()) stmt.setNull(4, Types.VARCHAR);
			else stmt.setString(4, inst.getSymbolDisplay());
			if (CommonUtils.isEmpty(inst.getSymbolData())) stmt.setNull(5, Types.VARCHAR);
			else stmt.setString(5, inst.getSymbolData());
			if (CommonUtils.isEmpty(inst.getProductCode())) stmt.setNull(6, Types.VARCHAR);
			else stmt.setString(6, inst.getProductCode());
			if (CommonUtils.isEmpty(inst.getServiceId())) stmt.setNull(7, Types.VARCHAR);
			else stmt.setString(7, inst.getServiceId());
			if (CommonUtils.isEmpty(inst.getSymbolDir())) stmt.setNull(8, Types.VARCHAR);
			else stmt.setString(8, inst.getSymbolDir());
			
			// Date values are converted through their millisecond time into java.sql.Date, and a
			// missing date is bound as a typed NULL.
			if (inst.getExpiryDate() == null) stmt.setNull(9, Types.DATE);
			else stmt.setDate(9, new Date(inst.getExpiryDate().getTime()));
			
			// The five limit columns, from daily down to one-minute, follow the same date-or-NULL
			// rule.
			if (inst.getDailyLimit() == null) stmt.setNull(10, Types.DATE);
			else stmt.setDate(10, new Date(inst.getDailyLimit().getTime()));
			
			if (inst.getTwoHourLimit() == null) stmt.setNull(11, Types.DATE);
			else stmt.setDate(11, new Date(inst.getTwoHourLimit().getTime()));
			
			if (inst.getThirtyMinLimit() == null) stmt.setNull(12, Types.DATE);
			else stmt.setDate(12, new Date(inst.getThirtyMinLimit().getTime()));
			
			if (inst.getFiveMinLimit() == null) stmt.setNull(13, Types.DATE);
			else stmt.setDate(13, new Date(inst.getFiveMinLimit().getTime()));
			
			if (inst.getOneMinLimit() == null) stmt.setNull(14, Types.DATE);
			else stmt.setDate(14, new Date(inst.getOneMinLimit().getTime()));
			
			// Mind the mapping here: the title goes to CUSTOM_TITLE, the description to
			// CUSTOM_DESCRIPTION, and the source description to the plain DESCRIPTION column.
			stmt.setString(15, inst.getTitle());
			stmt.setString(16, inst.getDescription());
			stmt.setString(17, inst.getSourceDescription());
			if (CommonUtils.isEmpty(inst.getCustomDefinition())) stmt.setNull(18, Types.VARCHAR);
			else stmt.setString(18, inst.getCustomDefinition());
			
			// The currency id is bound through setObject as INTEGER, without the explicit null
			// branch used for the two exchange ids.
			stmt.setObject(19, inst.getCurrencyID(), Types.INTEGER);
			
			if (inst.getExchangeID() == null) stmt.setNull(20, Types.INTEGER);
			else stmt.setObject(20, inst.getExchangeID(), Types.INTEGER);
			// The instrument type must be set, because name() is called on it directly.
			stmt.setString(21, inst.getType().name());
			if (inst.getPrimaryExchangeID() == null) stmt.setNull(22, Types.INTEGER);
			else stmt.setObject(22, inst.getPrimaryExchangeID(), Types.INTEGER);
			stmt.setString(23, inst.getSymbol());
			stmt.setString(24, inst.getMarketName());
			if (CommonUtils.isEmpty(inst.getTradingHoursID())) stmt.setNull(25, Types.VARCHAR);
			else stmt.setString(25, inst.getTradingHoursID());
			if (inst.getMarketDepth() == null) stmt.setNull(26, Types.VARCHAR);
			else stmt.setString(26, inst.getMarketDepth().name());
			stmt.setString(27, inst.getTradingClass());
			stmt.setDouble(28, inst.getPLDivisor());
			stmt.setDouble(29, inst.getPriceMagnifier());
			// A contract size that is not positive is stored as NULL: 0 gives NULL, and 100 gives
			// 100.
			if (inst.getContractSize() <= 0) stmt.setNull(30, Types.INTEGER);
			else stmt.setInt(30, inst.getContractSize());
			stmt.setDouble(31, inst.getContractValue());
			stmt.setDouble(32, inst.getRawPointValue());
			stmt.setDouble(33, inst.getDisplayMultiplier());
			if (CommonUtils.isEmpty(inst.getDisplayMask())) stmt.setNull(34, Types.VARCHAR);
			else stmt.setString(34, inst.getDisplayMask());
			stmt.setDouble(35, inst.getMinTick());
			stmt.setString(36, inst.isTickOverride()? "Y":"N");
			// When the point size is not positive, the minimum tick is stored in its place. For
			// example, a point size of 0 with a minimum tick of 0.25 stores 0.25.
			if (inst.getPointSize() > 0.0) stmt.setDouble(37, inst.getPointSize());
			else stmt.setDouble(37, inst.getMinTick());
			if (inst.getOptionType() != null) stmt.setString(38, inst.getOptionType().name());
			else stmt.setNull(38, Types.VARCHAR);
			// Boxed numbers such as the strike price, interest rate, SIC and NAICS are unboxed
			// only when they are non-null, and are stored as typed NULLs otherwise.
			if (inst.getStrikePrice() != null) stmt.setDouble(39, inst.getStrikePrice());
			else stmt.setNull(39, Types.DOUBLE);
			if (inst.getFiscalEnd() != null) stmt.setString(40, inst.getFiscalEnd().name());
			else stmt.setNull(40, Types.VARCHAR);
			if (inst.getMaturityDate() == null) stmt.setNull(41, Types.DATE);
			else stmt.setDate(41, new Date(inst.getMaturityDate().getTime()));
			if (inst.getInterestRate() != null) stmt.setDouble(42, inst.getInterestRate());
			else stmt.setNull(42, Types.DOUBLE);
			if (inst.getSIC() != null) stmt.setInt(43, inst.getSIC());
			else stmt.setNull(43, Types.INTEGER);
			if (inst.getNAICS() != null) stmt.setInt(44, inst.getNAICS());
			else stmt.setNull(44, Types.INTEGER);
			// The extended-data support value has three states: null is stored as NULL, true as
			// "Y" and false as "N".
			if (inst.supportsExtendedData() != null) stmt.setString(45, inst.supportsExtendedData() ? "Y":"N");
			else stmt.setNull(45, Types.CHAR);

			// The historical symbol and exchange are kept only while a historical instrument is
			// set, and both are cleared otherwise, whatever the string getters return.
			if (inst.getHistoricalInstrument() == null) {
				stmt.setNull(46, Types.VARCHAR);
				stmt.setNull(47, Types.VARCHAR);
			}
			else {
				if (CommonUtils.isEmpty(inst.getHistoricalSymbol())) stmt.setNull(46, Types.VARCHAR);
				else stmt.setString(46, inst.getHistoricalSymbol());
				if (CommonUtils.isEmpty(inst.getHistoricalExchange())) stmt.setNull(47, Types.VARCHAR);
				else stmt.setString(47, inst.getHistoricalExchange());
			}
			stmt.setString(48, inst.isLocalDataOnly() ? "Y":"N");
			stmt.setString(49, inst.hasIntradayData() ? "Y":"N");
			// The time zone is stored by its ID string.
			if (inst.getTimeZone() != null) stmt.setString(50, inst.getTimeZone().getID());
			else stmt.setNull(50, Types.VARCHAR);
			stmt.setString(51, inst.isUseDefaultCommission() ? "Y":"N");
			stmt.setDouble(52, inst.getBaseCost());
			stmt.setDouble(53, inst.getUnitCost());
			stmt.setInt(54, inst.getUnitSize());
			if (!CommonUtils.isEmpty(inst.getSrcFileDaily())) stmt.setString(55, inst.getSrcFileDaily());
			else stmt.setNull(55, Types.VARCHAR);
			// The source-file timestamps are always written as long values, even when the matching
			// file name was stored as NULL.
			stmt.setLong(56, inst.getSrcFileDailyTS());
			if (!CommonUtils.isEmpty(inst.getSrcFileIntraday())) stmt.setString(57, inst.getSrcFileIntraday());
			else stmt.setNull(57, Types.VARCHAR);
			stmt.setLong(58, inst.getSrcFileIntradayTS());
			// Each data source is stored as its persist string unless CommonUtils.isNull rejects
			// it.
			if (!CommonUtils.isNull(inst.getSource())) stmt.setString(59, inst.getSource().getPersistString());
			else stmt.setNull(59, Types.VARCHAR);
			if (!CommonUtils.isNull(inst.getRealTimeSource())) stmt.setString(60, inst.getRealTimeSource().getPersistString());
			else stmt.setNull(60, Types.VARCHAR);
			if (!CommonUtils.isNull(inst.getHistoricalSource())) stmt.setString(61, inst.getHistoricalSource().getPersistString());
			else stmt.setNull(61, Types.VARCHAR);
			if (!CommonUtils.isNull(inst.getNewsSource())) stmt.setString(62, inst.getNewsSource().getPersistString());
			else stmt.setNull(62, Types.VARCHAR);
			// Emptiness is tested on the service map itself, but the value written is its XML
			// form; an empty map is bound as a CLOB-typed NULL.
			if (!CommonUtils.isEmpty(inst.getServiceMap()))stmt.setString(63, inst.getServiceMapXML());
			else stmt.setNull(63, Types.CLOB);
			
			// The id fills the WHERE placeholder. The update count is not checked, so an id with
			// no row changes nothing.
			stmt.setDouble(64, inst.getId());
			
			stmt.executeUpdate();

			// The statement is closed while still holding the instrument's monitor.
			stmt.close();
		}
		return null;
	}
}
