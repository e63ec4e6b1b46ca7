/*
 * Defines the account table's column setups as shared constants and groups them into one array per
 * broker service. Each ColumnConfig is built once, when the interface is first initialized, so an
 * instance such as UNREALIZED_PL is the same object in every array that lists it. The arrays alone
 * decide which columns a service gets and in what sequence. Every array starts with DEFAULT and
 * includes ACCOUNT. Labels fetched through Messages.getString are read during that same
 * initialization and then kept.
 */
package app.columns;

import app.format.ColumnCellFactory;
import app.ui.AccountTableRenderer;
import com.melsanex.platform.common.Messages;

/**
 * All of the Account Table column configurations for each broker service
 *
 */
public interface AccountFields {

  // Default
  static final ColumnConfig DEFAULT = new ColumnConfig("default", 60, 0);

  // Common
  static final ColumnConfig ACCOUNT_ID = new ColumnConfig("accountID", 90, 2);
  /**
   * The key is accountName, distinct from ACCOUNT_ID's accountID. TDA is the only array listing
   * both, with ACCOUNT_ID ahead of this one, while every other array lists only ACCOUNT.
   */
  static final ColumnConfig ACCOUNT = new ColumnConfig("accountName", 90, 2);
  static final ColumnConfig BASE_CURRENCY = new ColumnConfig("baseCurrency", 60, 0);
  /**
   * The five-argument form adds a label from Messages.getString and a value class. Because this is
   * a static constant, the label is resolved once at interface initialization, so later changes to
   * the message resources do not reach it.
   */
  static final ColumnConfig CASH_BALANCE = new ColumnConfig("cashBalance", Messages.getString("LBL_CASH_BALANCE"), 100, 4, Double.class);

  static final ColumnConfig ACCOUNT_VALUE = new ColumnConfig("accountValue", Messages.getString("LBL_ACCOUNT_VALUE"), 100, 4, Double.class);
  /**
   * BALANCE and CASH_BALANCE use separate keys and separate labels. RITHMIC lists both side by
   * side, so they must not be merged.
   */
  static final ColumnConfig BALANCE = new ColumnConfig("balance", Messages.getString("LBL_BALANCE"), 100, 4, Double.class);
  static final ColumnConfig NET_ASSET_VALUE = new ColumnConfig("netAssetValue", Messages.getString("LBL_NET_ASSET_VALUE"), 100, 4, Double.class);
  static final ColumnConfig EQUITY = new ColumnConfig("equity", Messages.getString("LBL_EQUITY"), 100, 4, Double.class);
  static final ColumnConfig BUYING_POWER = new ColumnConfig("buyingPower", Messages.getString("LBL_BUYING_POWER"), 100, 4, Double.class);
  /**
   * P&L-style columns use the six-argument form with a renderer and a cell factory. Each such
   * constant creates its own new AccountTableRenderer and ColumnCellFactory, so no two columns
   * share those objects.
   */
  static final ColumnConfig UNREALIZED_PL = new ColumnConfig("unrealizedPL", 100, 4, new AccountTableRenderer(), new ColumnCellFactory(), Double.class);
  static final ColumnConfig SESSION_PL = new ColumnConfig("sessionPL", 100, 4, new AccountTableRenderer(), new ColumnCellFactory(), Double.class);
  static final ColumnConfig TOTAL_PL = new ColumnConfig("totalPL", 100, 4, new AccountTableRenderer(), new ColumnCellFactory(), Double.class);
  /**
   * Unlike the labelled columns around it, this uses the four-argument form with no Messages
   * label. TDA and IB list it.
   */
  static final ColumnConfig AVAILABLE_FUNDS = new ColumnConfig("availableFunds", 100, 4, Double.class);
  /**
   * TYPE and TYPE_DESC read the same message key, LBL_ACCOUNT_TYPE, so their labels are identical.
   * The arrays use one of the pair: EVVETIA, OEC and QT use TYPE, while DW, TS, MB_ALL_OS and
   * MB_ALL_OS_ALL use TYPE_DESC.
   */
  static final ColumnConfig TYPE = new ColumnConfig("type", Messages.getString("LBL_ACCOUNT_TYPE"), 60, 2, String.class);
  /**
   * STATUS and STATUS_DESC likewise share LBL_ACCOUNT_STATUS. TS is the only array using
   * STATUS_DESC, while EVVETIA, DW, RITHMIC and QT use STATUS.
   */
  static final ColumnConfig STATUS = new ColumnConfig("status", Messages.getString("LBL_ACCOUNT_STATUS"), 55, 2, String.class);
  static final ColumnConfig TYPE_DESC = new ColumnConfig("typeDesc", Messages.getString("LBL_ACCOUNT_TYPE"), 70, 2, String.class);
  static final ColumnConfig STATUS_DESC = new ColumnConfig("statusDesc", Messages.getString("LBL_ACCOUNT_STATUS"), 70, 2, String.class);
  /**
   * Three-argument form with no value class, as for DEFAULT. QT is the only array listing PRIMARY
   * and BILLING.
   */
  static final ColumnConfig PRIMARY = new ColumnConfig("primary", 60, 0);
  static final ColumnConfig BILLING = new ColumnConfig("billing", 60, 0);
  /**
   * The key is the singular unclearedDeposit, though the constant name is plural. Renaming the
   * constant leaves the key string untouched, so edit the string itself if the key must change.
   */
  static final ColumnConfig UNCLEARED_DEPOSITS = new ColumnConfig("unclearedDeposit", Messages.getString("LBL_UNCLEARED_DEPOSITS"), 70, 4, Double.class);
  static final ColumnConfig EXCESS_EQUITY = new ColumnConfig("excessEquity", Messages.getString("LBL_EXCESS_EQUITY"), 70, 4, Double.class);
  static final ColumnConfig PERCENT_EQUITY = new ColumnConfig("percentEquity", Messages.getString("LBL_PERCENT_EQUITY"), 70, 4, Double.class);

  // Right aligned
  static final ColumnConfig MIN_MARGIN = new ColumnConfig("minimumMargin", Messages.getString("LBL_MIN_MARGIN_BALANCE"), 100, 4, Double.class);
  /**
   * Unlike its labelled neighbours, INITIAL_MARGIN has no Messages label. IB, OEC and CQG list it.
   */
  static final ColumnConfig INITIAL_MARGIN = new ColumnConfig("initialMarginBalance", 70, 4, Double.class);
  static final ColumnConfig MARGIN_DEBIT = new ColumnConfig("marginDebit", Messages.getString("LBL_MARGIN_DEBIT"), 100, 4, Double.class);
  static final ColumnConfig MARGIN_BALANCE = new ColumnConfig("marginBalance", 100, 4, Double.class);
  static final ColumnConfig MARGIN_AVAILABLE = new ColumnConfig("marginAvailable", Messages.getString("LBL_MARGIN_AVAILABLE"), 70, 4, Double.class);
  static final ColumnConfig MARGIN_USED = new ColumnConfig("marginUsed", Messages.getString("LBL_MARGIN_USED"), 100, 4, Double.class);
  /**
   * MARGIN_RATE appears in DW, MB_ALL_OS, MB_ALL_OS_ALL and SOLNOFEN, so a change here alters all
   * four tables.
   */
  static final ColumnConfig MARGIN_RATE = new ColumnConfig("marginRate", Messages.getString("LBL_MARGIN_RATE"), 100, 4, Double.class);
  static final ColumnConfig MAINTENANCE_MARGIN = new ColumnConfig("maintenanceMargin", 100, 4, Double.class);
  static final ColumnConfig POSITION_VALUE = new ColumnConfig("positionValue", Messages.getString("LBL_POSITION_VALUE"), 100, 4, Double.class);

  // Visible for specific Services
  static final ColumnConfig REALIZED_PL = new ColumnConfig("realizedPL", 100, 4, new AccountTableRenderer(), new ColumnCellFactory(), Double.class);
  /**
   * READ_ONLY uses the three-argument form and is listed only by OEC.
   */
  static final ColumnConfig READ_ONLY = new ColumnConfig("readOnly", 60, 0);
  static final ColumnConfig NET_LIQUIDATION_VALUE = new ColumnConfig("netLiquidationValue", 100, 4, Double.class);
  static final ColumnConfig CURRENT_REQUIREMENT = new ColumnConfig("currentRequirement", 100, 4, Double.class);
  static final ColumnConfig MARKET_VALUE = new ColumnConfig("marketValue", 100, 4, Double.class);
  static final ColumnConfig TOTAL_EQUITY = new ColumnConfig("totalEquity", 100, 4, Double.class);
  static final ColumnConfig MIN_BALANCE = new ColumnConfig("minimumBalance", Messages.getString("LBL_MIN_ACCOUNT_BALANCE"), 100, 4, Double.class);
  static final ColumnConfig LOSS_LIMIT = new ColumnConfig("lossLimit", 70, 4, Double.class);
  /**
   * BUY_LIMIT, SELL_LIMIT, ROUND_TRIPS and FREE_TRADE_BALANCE are the only columns here declared
   * with Integer.class. The other numeric columns use Double.class.
   */
  static final ColumnConfig BUY_LIMIT = new ColumnConfig("buyLimit", 70, 4, Integer.class);
  static final ColumnConfig SELL_LIMIT = new ColumnConfig("sellLimit", 70, 4, Integer.class);
  /**
   * OPEN and CLOSED take the same renderer-and-factory form as the P&L columns, with their own new
   * instances. Only RITHMIC lists them, and they are separate from OPEN_POSITION.
   */
  static final ColumnConfig OPEN = new ColumnConfig("open", 70, 4, new AccountTableRenderer(), new ColumnCellFactory(), Double.class);
  static final ColumnConfig CLOSED = new ColumnConfig("closed", 70, 4, new AccountTableRenderer(), new ColumnCellFactory(), Double.class);
  static final ColumnConfig OPTION_BUYING_POWER = new ColumnConfig("optionBuyingPower", 100, 4, Double.class);
  static final ColumnConfig STOCK_BUYING_POWER = new ColumnConfig("stockBuyingPower", 100, 4, Double.class);
  static final ColumnConfig OPTION_REQMT = new ColumnConfig("optionRequirement", 100, 4, Double.class);
  static final ColumnConfig LONG_VALUE = new ColumnConfig("longValue", 100, 4, Double.class);
  static final ColumnConfig SHORT_VALUE = new ColumnConfig("shortValue", 100, 4, Double.class);
  static final ColumnConfig PENDING_ORDERS = new ColumnConfig("pendingOrders", 100, 4, Double.class);
  static final ColumnConfig PENDING_CASH = new ColumnConfig("pendingCash", 100, 4, Double.class);
  /**
   * FCM_ID uses the three-argument form and sits second in RITHMIC, between ACCOUNT and BALANCE.
   */
  static final ColumnConfig FCM_ID = new ColumnConfig("fcmId", 80, 0);
  static final ColumnConfig OVERNIGHT_BUYING_POWER = new ColumnConfig("overnightBuyingPower", 100, 4, Double.class);
  static final ColumnConfig MORNING_EXCESS_EQUITY = new ColumnConfig("morningExcessEquity", 100, 4, Double.class);
  static final ColumnConfig OVERNIGHT_EXCESS_EQUITY = new ColumnConfig("overnightExcessEquity", 100, 4, Double.class);
  static final ColumnConfig ACCOUNT_CREDIT = new ColumnConfig("accountCredit", 100, 4, Double.class);
  /**
   * BROKER is listed only by CQG, where it comes before ACCOUNT, the one array in which ACCOUNT is
   * not second or third.
   */
  static final ColumnConfig BROKER = new ColumnConfig("broker", 80, 0);
  static final ColumnConfig COLLATERALS = new ColumnConfig("collaterals", 100, 4, Double.class);
  static final ColumnConfig MARKET_VALUE_OPTION = new ColumnConfig("marketValueOption", 100, 4, Double.class);
  static final ColumnConfig OPEN_TRADE_EQUITY = new ColumnConfig("openTradeEquity", 100, 4, Double.class);
  static final ColumnConfig CASH_EXCESS = new ColumnConfig("cashExcess", 100, 4, Double.class);
  static final ColumnConfig PURCHASING_POWER = new ColumnConfig("purchasingPower", 100, 4, Double.class);
  static final ColumnConfig TOTAL_MARGIN = new ColumnConfig("totalMargin", 100, 4, Double.class);
  static final ColumnConfig DAY_PL = new ColumnConfig("dayPL", 100, 4, new AccountTableRenderer(), new ColumnCellFactory(), Double.class);
  static final ColumnConfig GROSS_PL = new ColumnConfig("grossPL", 100, 4, new AccountTableRenderer(), new ColumnCellFactory(), Double.class);
  static final ColumnConfig USED_MARGIN = new ColumnConfig("usedMargin", 100, 4, Double.class);
  static final ColumnConfig USEABLE_MARGIN = new ColumnConfig("useableMargin", 100, 4, Double.class);
  /**
   * The key is useableMarginPercent. FXCM lists USED_MARGIN, USEABLE_MARGIN and this column
   * consecutively.
   */
  static final ColumnConfig USEABLE_MARGIN_PER = new ColumnConfig("useableMarginPercent", 100, 4, Double.class);
  static final ColumnConfig MARGIN_CALL = new ColumnConfig("marginCall", 50, 0);
  /**
   * HEDGING uses the three-argument form and is the last column of FXCM.
   */
  static final ColumnConfig HEDGING = new ColumnConfig("hedging", 50, 0);

  static final ColumnConfig EQUITY_WITH_LOAN = new ColumnConfig("equityWithLoanValue", 100, 4, Double.class);
  static final ColumnConfig EXCESS_LIQUIDITY = new ColumnConfig("excessLiquidity", 100, 4, Double.class);
  /**
   * The key begins with a lower-case i as iBAccountType. Keep that spelling, since the key is
   * passed to ColumnConfig exactly as written. This column also carries a Messages label and
   * String.class.
   */
  static final ColumnConfig IB_TYPE = new ColumnConfig("iBAccountType", Messages.getString("LBL_IB_ACCOUNT_TYPE"), 70, 0, String.class);
  static final ColumnConfig DAY_TRADING_BALANCE = new ColumnConfig("dayTradingBalance", 100, 4, Double.class);
  /**
   * PENSON_ACCOUNT_TYPE is typed String with no label and is listed only by DITTO.
   */
  static final ColumnConfig PENSON_ACCOUNT_TYPE = new ColumnConfig("pensonAccountType", 100, 0, String.class);
  static final ColumnConfig ROUND_TRIPS = new ColumnConfig("roundTrips", 60, 4, Integer.class);
  static final ColumnConfig DAY_TRADING = new ColumnConfig("dayTrading", 60, 4, Double.class);
  static final ColumnConfig POSTED_MARGIN = new ColumnConfig("postedMargin", 100, 4, Double.class);
  static final ColumnConfig OPEN_POSITION = new ColumnConfig("openPosition", 100, 4, Double.class);
  static final ColumnConfig AVAILABLE_POSITION = new ColumnConfig("availablePosition", 100, 4, Double.class);
  static final ColumnConfig MAX_DEAL_SIZE = new ColumnConfig("maxDealSize", 70, 4, Double.class);
  /**
   * TradeFields declares its own SERVICE_NAME and CONNECTION_NAME with identical arguments, so the
   * two interfaces hold separate instances for these keys.
   */
  static final ColumnConfig SERVICE_NAME = new ColumnConfig("serviceName", 100, 2);
  static final ColumnConfig CONNECTION_NAME = new ColumnConfig("connectionName", 100, 2);
  static final ColumnConfig FREE_TRADE_BALANCE = new ColumnConfig("freeTradeBalance", 100, 4, Integer.class);
  /**
   * LONG_ONLY and INTEREST_FREE are String-typed and appear only in DW, just before
   * FREE_TRADE_BALANCE.
   */
  static final ColumnConfig LONG_ONLY = new ColumnConfig("longOnly", 60, 0, String.class);
  static final ColumnConfig INTEREST_FREE = new ColumnConfig("interestFree", 60, 0, String.class);
  static final ColumnConfig MAINTENANCE_EXCESS = new ColumnConfig("maintenanceExcess", 100, 4, Double.class);

  // Columns for each Service
  static final ColumnConfig[] SIM = new ColumnConfig[] { AccountFields.DEFAULT, AccountFields.ACCOUNT, AccountFields.BASE_CURRENCY, AccountFields.BALANCE, AccountFields.UNREALIZED_PL, AccountFields.SESSION_PL, AccountFields.TOTAL_PL };
  /**
   * TDA puts ACCOUNT_ID before ACCOUNT and is the only array with DAY_TRADING and ROUND_TRIPS.
   */
  static final ColumnConfig[] TDA = new ColumnConfig[] { AccountFields.DEFAULT, AccountFields.ACCOUNT_ID, AccountFields.ACCOUNT, AccountFields.DAY_TRADING, AccountFields.UNREALIZED_PL, AccountFields.BALANCE,
      AccountFields.ACCOUNT_VALUE, AccountFields.CASH_BALANCE, AccountFields.MARGIN_BALANCE, AccountFields.AVAILABLE_FUNDS, AccountFields.ROUND_TRIPS };
  static final ColumnConfig[] EVVETIA = new ColumnConfig[] { AccountFields.DEFAULT, AccountFields.ACCOUNT, AccountFields.TYPE, AccountFields.STATUS, AccountFields.ACCOUNT_VALUE, AccountFields.CASH_BALANCE, AccountFields.OPTION_BUYING_POWER, AccountFields.STOCK_BUYING_POWER, AccountFields.OPTION_REQMT, AccountFields.LONG_VALUE, AccountFields.SHORT_VALUE, AccountFields.PENDING_ORDERS, AccountFields.PENDING_CASH, AccountFields.UNREALIZED_PL };
  static final ColumnConfig[] DW = new ColumnConfig[] { AccountFields.DEFAULT, AccountFields.ACCOUNT, AccountFields.TYPE_DESC, AccountFields.STATUS, AccountFields.BASE_CURRENCY, AccountFields.CASH_BALANCE, AccountFields.UNREALIZED_PL, AccountFields.MARGIN_RATE, AccountFields.LONG_ONLY, AccountFields.INTEREST_FREE, AccountFields.FREE_TRADE_BALANCE };
  static final ColumnConfig[] DITTO = new ColumnConfig[] { AccountFields.DEFAULT, AccountFields.ACCOUNT, AccountFields.PENSON_ACCOUNT_TYPE, AccountFields.UNREALIZED_PL, AccountFields.CASH_BALANCE, AccountFields.MARGIN_BALANCE, AccountFields.DAY_TRADING_BALANCE };
  static final ColumnConfig[] TS = new ColumnConfig[] { AccountFields.DEFAULT, AccountFields.ACCOUNT, AccountFields.TYPE_DESC, AccountFields.STATUS_DESC, AccountFields.EQUITY, AccountFields.BUYING_POWER, AccountFields.CASH_BALANCE, AccountFields.UNREALIZED_PL, AccountFields.SESSION_PL, AccountFields.UNCLEARED_DEPOSITS };
  /**
   * MB holds a different set from the two MB_ALL_OS arrays: it has no type column, and it has
   * MARGIN_DEBIT and SESSION_PL, which they lack.
   */
  static final ColumnConfig[] MB = new ColumnConfig[] { AccountFields.DEFAULT, AccountFields.ACCOUNT, AccountFields.BASE_CURRENCY, AccountFields.BUYING_POWER, AccountFields.MARGIN_DEBIT, AccountFields.EXCESS_EQUITY, AccountFields.ACCOUNT_VALUE, AccountFields.UNREALIZED_PL, AccountFields.SESSION_PL };
  static final ColumnConfig[] MB_ALL_OS = new ColumnConfig[] { AccountFields.DEFAULT, AccountFields.ACCOUNT, AccountFields.TYPE_DESC, AccountFields.BASE_CURRENCY, AccountFields.ACCOUNT_VALUE, AccountFields.BUYING_POWER, AccountFields.MARGIN_RATE, AccountFields.EXCESS_EQUITY, AccountFields.UNREALIZED_PL };
  /**
   * MB_ALL_OS_ALL repeats all nine MB_ALL_OS entries in the same order and appends four more.
   * Because the two are declared separately, a column added to MB_ALL_OS is not added here
   * automatically.
   */
  static final ColumnConfig[] MB_ALL_OS_ALL = new ColumnConfig[] { AccountFields.DEFAULT, AccountFields.ACCOUNT, AccountFields.TYPE_DESC, AccountFields.BASE_CURRENCY, AccountFields.ACCOUNT_VALUE, AccountFields.BUYING_POWER, AccountFields.MARGIN_RATE, AccountFields.EXCESS_EQUITY, AccountFields.UNREALIZED_PL, AccountFields.MORNING_EXCESS_EQUITY, AccountFields.OVERNIGHT_EXCESS_EQUITY, AccountFields.OVERNIGHT_BUYING_POWER,
      AccountFields.ACCOUNT_CREDIT };
  /**
   * IB is the only array listing IB_TYPE, EQUITY_WITH_LOAN and EXCESS_LIQUIDITY.
   */
  static final ColumnConfig[] IB = new ColumnConfig[] { AccountFields.DEFAULT, AccountFields.ACCOUNT, AccountFields.IB_TYPE, AccountFields.UNREALIZED_PL, AccountFields.NET_LIQUIDATION_VALUE, AccountFields.EQUITY_WITH_LOAN, AccountFields.CASH_BALANCE, AccountFields.AVAILABLE_FUNDS, AccountFields.EXCESS_LIQUIDITY, AccountFields.BUYING_POWER, AccountFields.INITIAL_MARGIN,
      AccountFields.MAINTENANCE_MARGIN };
  static final ColumnConfig[] SOLNOFEN = new ColumnConfig[] { AccountFields.DEFAULT, AccountFields.ACCOUNT, AccountFields.BASE_CURRENCY, AccountFields.BALANCE, AccountFields.NET_ASSET_VALUE, AccountFields.POSITION_VALUE, AccountFields.MARGIN_AVAILABLE, AccountFields.MARGIN_RATE, AccountFields.MARGIN_USED,
      AccountFields.UNREALIZED_PL, AccountFields.REALIZED_PL };
  /**
   * This account-table FXCM array is unrelated to TradeFields.FXCM. The two are edited
   * independently.
   */
  static final ColumnConfig[] FXCM = new ColumnConfig[] { AccountFields.DEFAULT, AccountFields.ACCOUNT, AccountFields.BASE_CURRENCY, AccountFields.BALANCE, AccountFields.EQUITY, AccountFields.UNREALIZED_PL, AccountFields.DAY_PL, AccountFields.USED_MARGIN, AccountFields.USEABLE_MARGIN, AccountFields.USEABLE_MARGIN_PER,
      AccountFields.GROSS_PL, AccountFields.HEDGING };
  static final ColumnConfig[] FOREX = new ColumnConfig[] { AccountFields.DEFAULT, AccountFields.ACCOUNT, AccountFields.BASE_CURRENCY, AccountFields.MARGIN_BALANCE, AccountFields.POSTED_MARGIN, AccountFields.UNREALIZED_PL, AccountFields.REALIZED_PL, AccountFields.OPEN_POSITION, AccountFields.AVAILABLE_POSITION,
      AccountFields.MAX_DEAL_SIZE };
  static final ColumnConfig[] OEC = new ColumnConfig[] { AccountFields.DEFAULT, AccountFields.ACCOUNT, AccountFields.TYPE, AccountFields.BASE_CURRENCY, AccountFields.READ_ONLY, AccountFields.CASH_BALANCE, AccountFields.INITIAL_MARGIN, AccountFields.MAINTENANCE_MARGIN, AccountFields.NET_LIQUIDATION_VALUE, AccountFields.REALIZED_PL,
      AccountFields.UNREALIZED_PL };
  static final ColumnConfig[] CQG = new ColumnConfig[] { AccountFields.DEFAULT, AccountFields.BROKER, AccountFields.ACCOUNT, AccountFields.BASE_CURRENCY, AccountFields.BALANCE, AccountFields.UNREALIZED_PL, AccountFields.COLLATERALS, AccountFields.MARKET_VALUE_OPTION, AccountFields.OPEN_TRADE_EQUITY, AccountFields.CASH_EXCESS,
      AccountFields.INITIAL_MARGIN, AccountFields.TOTAL_MARGIN, AccountFields.PURCHASING_POWER };
  /**
   * RITHMIC is the only array without UNREALIZED_PL. Its profit columns are OPEN and CLOSED
   * instead.
   */
  static final ColumnConfig[] RITHMIC = new ColumnConfig[] { AccountFields.DEFAULT, AccountFields.ACCOUNT, AccountFields.FCM_ID, AccountFields.BALANCE, AccountFields.CASH_BALANCE, AccountFields.OPEN, AccountFields.CLOSED, AccountFields.MIN_MARGIN, AccountFields.MIN_BALANCE, AccountFields.LOSS_LIMIT,
      AccountFields.STATUS };
  /**
   * QT ends with MAINTENANCE_EXCESS, which no other array lists.
   */
  static final ColumnConfig[] QT = new ColumnConfig[] { AccountFields.DEFAULT, AccountFields.ACCOUNT, AccountFields.TYPE, AccountFields.STATUS, AccountFields.PRIMARY, AccountFields.BILLING, AccountFields.UNREALIZED_PL, AccountFields.CASH_BALANCE, AccountFields.MARKET_VALUE, AccountFields.TOTAL_EQUITY, AccountFields.BUYING_POWER,
      AccountFields.MAINTENANCE_EXCESS };
}
