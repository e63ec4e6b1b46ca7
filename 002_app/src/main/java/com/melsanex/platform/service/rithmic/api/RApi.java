/*
 * Constant table for the engine wrapper, with no methods. It holds string codes for order type,
 * side, duration, completion reason and line status, and int codes for update, alert, quote and
 * connection types and for engine results. Strings must match exactly, including case and spaces:
 * for example, LINE_STATUS_ORDER_RECEIVED starts with a capital O while LINE_STATUS_OPEN is all
 * lowercase. The int groups differ in where they start: some begin at 0, which is Java's default
 * for an unset int field, and others begin at 1, so that an unset value matches none of them.
 */
package com.melsanex.platform.service.rithmic.api;

/**
 * Interface fields are implicitly public static final, so a class that implements RApi can use
 * these names without the RApi prefix.
 */
public interface RApi
{
  /** Order types */
  public static final String ORDER_TYPE_LIMIT = "L";
  /**
   * These are compile-time constant strings, so they can serve as case labels in a switch on a
   * received order type code.
   */
  public static final String ORDER_TYPE_MARKET = "M";
  /**
   * Stop-limit and LIT orders carry two prices (stopPrice and limitPrice) in REngine, while stop
   * and MIT orders carry one price.
   */
  public static final String ORDER_TYPE_STOP_MARKET = "STP";
  public static final String ORDER_TYPE_STOP_LIMIT = "SLMT";
  public static final String ORDER_TYPE_MIT = "MIT";
  public static final String ORDER_TYPE_LIT = "LIT";
  public static final String ORDER_TYPE_EXTERNAL = "E";

  /** Order sides */
  public static final String ORDER_BUY = "B";
  /**
   * Both short-sell codes begin with the plain sell code "S", so a prefix test such as
   * startsWith("S") would match all three sides; compare whole strings instead.
   */
  public static final String ORDER_SELL = "S";
  public static final String ORDER_SELL_SHORT = "SS";
  public static final String ORDER_SELL_SHORT_EXEMPT = "SSE";

  /** Order duration */
  public static final String ORDER_DURATION_DAY = "DAY";
  /**
   * Durations are uppercase three-letter codes. Checking them with equals is case-sensitive, so
   * "day" does not match ORDER_DURATION_DAY.
   */
  public static final String ORDER_DURATION_FOK = "FOK";
  public static final String ORDER_DURATION_GTC = "GTC";
  public static final String ORDER_DURATION_IOC = "IOC";

  /** Update types */
  public static final int UPDATE_TYPE_UNDEFINED = 0;
  /**
   * Update types run from 0 to 6 with no gaps. UNDEFINED is 0, so an int field that was never
   * assigned reads as UNDEFINED rather than as any real kind.
   */
  public static final int UPDATE_TYPE_SOLO = 1;
  public static final int UPDATE_TYPE_BEGIN = 2;
  public static final int UPDATE_TYPE_MIDDLE = 3;
  public static final int UPDATE_TYPE_END = 4;
  public static final int UPDATE_TYPE_CLEAR = 5;
  public static final int UPDATE_TYPE_AGGREGATED = 6;

  /** Alert types */
  public static final int ALERT_CONNECTION_OPENED = 1;
  /**
   * Alert types start at 1 and run to 11. An RAlertInfo whose type is still at the default 0
   * therefore matches none of them.
   */
  public static final int ALERT_CONNECTION_CLOSED = 2;
  public static final int ALERT_CONNECTION_BROKEN = 3;
  public static final int ALERT_LOGIN_COMPLETE = 4;
  public static final int ALERT_LOGIN_FAILED = 5;
  public static final int ALERT_SERVICE_ERROR = 6;
  public static final int ALERT_FORCED_LOGOUT = 7;
  public static final int ALERT_QUIET_HEARTBEAT = 8;
  public static final int ALERT_TRADING_DISABLED = 9;
  public static final int ALERT_TRADING_ENABLED = 10;
  public static final int ALERT_SHUTDOWN_SIGNAL = 11;

  /** Quote types */
  public static final int BID_QUOTE = 0;
  /**
   * Quote types run from 0 to 15 with no gaps, and BID_QUOTE is 0. As a result, a quoteType that
   * was never set cannot be told apart from a bid; a lookup array indexed by quote type needs 16
   * slots.
   */
  public static final int BEST_BID_QUOTE = 1;
  public static final int ASK_QUOTE = 2;
  public static final int BEST_ASK_QUOTE = 3;
  public static final int OPEN_QUOTE = 4;
  public static final int HIGH_QUOTE = 5;
  public static final int LOW_QUOTE = 6;
  public static final int CLOSE_QUOTE = 7;
  public static final int END_QUOTE = 8;
  public static final int VOLUME_QUOTE = 9;
  public static final int REPLAY_QUOTE = 10;
  public static final int TRADE_QUOTE = 11;
  public static final int TRADE_CONDITION_QUOTE = 12;
  public static final int CLOSING_QUOTE = 13;
  public static final int OPENING_QUOTE = 14;
  public static final int OPEN_INTEREST = 15;

  /** Engine connection types */
  public static final int MARKET_DATA_CONNECTION_ID = 1;
  /**
   * Connection ids run from 1 to 6, so a zero or an unset id matches none of them.
   */
  public static final int TRADING_SYSTEM_CONNECTION_ID = 2;
  public static final int ORDER_RELEASE_CONNECTION_ID = 3;
  public static final int INTRADAY_HISTORY_CONNECTION_ID = 4;
  public static final int DIAMOND_CUTTER_MARKET_DATA_CONNECTION_ID = 5;
  public static final int DIAMOND_CUTTER_ORDER_RELEASE_CONNECTION_ID = 6;

  /** Engine errors */
  public static final int API_OK                  = 0;
  /**
   * API_OK is 0 and every error code from 1 to 61 is nonzero. A single result != API_OK test
   * therefore catches any error.
   */
  public static final int API_OS_ERROR            = 1;
  public static final int API_TBL_ERROR           = 2;
  public static final int API_MNM_ERROR           = 3;
  public static final int API_MISC_ERROR          = 4;
  public static final int API_LL_ERROR            = 5;
  public static final int API_BAD_INPUT           = 6;
  public static final int API_NO_DATA             = 7;
  public static final int API_ALREADY_EXISTS      = 8;
  public static final int API_HANDLE_IN_USE       = 9;
  public static final int API_IN_PROGRESS         = 10;
  public static final int API_NO_HANDLE           = 11;
  public static final int API_OUTPUT_INHIBITED    = 12;
  public static final int API_PERMISSION_DENIED   = 13;
  public static final int API_UNKNOWN_REQUEST     = 14;
  public static final int API_LEX_ERROR           = 15;
  public static final int API_HASH_ERROR          = 16;
  public static final int API_IGNORED             = 17;
  public static final int API_HSTGRM_ERROR        = 18;
  public static final int API_DUO_ERROR           = 19;
  public static final int API_SNM_ERROR           = 20;
  public static final int API_TOKEN_ERROR         = 21;
  public static final int API_KID_ERROR           = 22;
  public static final int API_MINOR_ERROR         = 23;
  public static final int API_ENVIRONMENT_ERROR   = 24;
  public static final int API_LIFO_ERROR          = 25;
  public static final int API_SQ_ERROR            = 26;
  public static final int API_FSM_ERROR           = 27;
  public static final int API_PARSE_ERROR         = 28;
  public static final int API_BTREE_ERROR         = 29;
  public static final int API_RDM_ERROR           = 30;
  public static final int API_STATE_ERROR         = 31;
  public static final int API_IDX_ERROR           = 32;
  public static final int API_VEC_ERROR           = 33;
  public static final int API_MIME_ERROR          = 34;
  public static final int API_MEM_ERROR           = 35;
  public static final int API_MTF_ERROR           = 36;
  public static final int API_EC_ERROR            = 37;
  public static final int API_DICT_ERROR          = 38;
  public static final int API_TNT_ERROR           = 39;
  public static final int API_ATRI_ERROR          = 40;
  public static final int API_NHASH_ERROR         = 41;
  public static final int API_AM_ERROR            = 42;
  public static final int API_OMC_ERROR           = 43;
  public static final int API_NCV_ERROR           = 44;
  public static final int API_OV_ERROR            = 45;
  public static final int API_NEO_ERROR           = 46;
  public static final int API_ENT_ERROR           = 47;
  public static final int API_AMI_ERROR           = 48;
  public static final int API_FIX_ERROR           = 49;
  public static final int API_CODEC_ERROR         = 50;
  public static final int API_LOC_ERROR           = 51;
  public static final int API_LIMIT_ERROR         = 52;
  public static final int API_DESTROYED           = 53;
  public static final int API_DNS_ERROR           = 54;
  public static final int API_FF_ERROR            = 55;
  public static final int API_BIT_ERROR           = 56;
  public static final int API_HUFF_ERROR          = 57;
  public static final int API_MHASH_ERROR         = 58;
  public static final int API_SB_ERROR            = 59;
  public static final int API_TB_ERROR            = 60;
  /**
   * OTHER_ERROR is the highest code at 61, so a message table indexed by result code needs 62
   * entries, counting API_OK at index 0.
   */
  public static final int API_OTHER_ERROR         = 61;

  /** Order completion reasons */
  public static final String COMPLETION_REASON_CANCEL = "C";
  /**
   * FAILURE ("FA") starts with the FILL code "F", so use equals here; a prefix or first-character
   * check would treat a failure as a fill.
   */
  public static final String COMPLETION_REASON_REJECT = "R";
  public static final String COMPLETION_REASON_FILL = "F";
  public static final String COMPLETION_REASON_FAILURE = "FA";
  public static final String COMPLETION_REASON_UNKNOWN = "U";
  public static final String COMPLETION_REASON_PFBC = "PFBC";

  /** Line status types */
  public static final String LINE_STATUS_OPEN_PENDING = "open pending";
  /**
   * Several statuses are prefixes of others: "open" begins "open pending", and "modified" begins
   * "modified, trigger pending". Any matching must compare the whole string.
   */
  public static final String LINE_STATUS_OPEN = "open";
  public static final String LINE_STATUS_MOD_TRIGGER_PENDING = "modified, trigger pending";
  public static final String LINE_STATUS_TRIGGER_PENDING = "trigger pending";
  public static final String LINE_STATUS_PARTIAL = "partial";
  public static final String LINE_STATUS_CANCEL_PENDING = "cancel pending";
  public static final String LINE_STATUS_COMPLETE = "complete";
  public static final String LINE_STATUS_MODIFY_PENDING = "modify pending";
  public static final String LINE_STATUS_MODIFIED = "modified";
  public static final String LINE_STATUS_SENT_TO_ORM = "order sent to ORM";
  public static final String LINE_STATUS_ORM_RELEASE_PENDING = "ORM release pending";
  public static final String LINE_STATUS_ORM_ORDER_RELEASED = "order released by ORM";
  public static final String LINE_STATUS_ORDER_SENT_TO_EXCH = "order sent to exch";
  public static final String LINE_STATUS_CANCEL_SENT_TO_EXCH = "cancel sent to exch";
  public static final String LINE_STATUS_MODIFY_SENT_TO_EXCH = "modify sent to exch";
  public static final String LINE_STATUS_ORDER_RCVD_BY_EXCH_GWAY = "order received by exch gateway";
  public static final String LINE_STATUS_CANCEL_RCVD_BY_EXCH_GWAY = "cancel received by exch gateway";
  public static final String LINE_STATUS_MODIFY_RCVD_BY_EXCH_GWAY = "modify received by exch gateway";
  /**
   * The three "received from client" statuses and the two "Failed" statuses are capitalized,
   * unlike the rest. A case-sensitive comparison against a lowercased status would never match
   * them.
   */
  public static final String LINE_STATUS_ORDER_RECEIVED = "Order received from client";
  public static final String LINE_STATUS_MODIFY_RECEIVED = "Modify received from client";
  public static final String LINE_STATUS_CANCEL_RECEIVED = "Cancel received from client";
  public static final String LINE_STATUS_MODIFY_FAILED = "Modification Failed";
  public static final String LINE_STATUS_CANCEL_FAILED = "Cancellation Failed";
}
