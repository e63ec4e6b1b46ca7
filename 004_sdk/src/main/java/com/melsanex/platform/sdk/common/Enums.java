package com.melsanex.platform.sdk.common;

/** The enumerations of the SDK: bar inputs, bar sizes, drawing styles, orders and strategy states. */
public class Enums
{
  /** Which prices of a bar are read: traded, midpoint, ask or bid. */
  public enum BarData { PRICE, MIDPOINT, ASK, BID }

  /** A value taken from each bar. */
  public enum BarInput
  {
    OPEN("Open", "O"), HIGH("High", "H"), LOW("Low", "L"), CLOSE("Close", "C"),
    MIDPOINT("Midpoint (H+L)/2", "M"), TP("Typical Price (H+L+C)/3", "TP"),
    WP("Weighted Price (H+L+2C)/4", "WP"), WAP("Weighted Average Price", "WAP"),
    TR("True Range", "TR"), VOLUME("Volume", "V"), OPEN_INTEREST("Open Interest", "OI");

    private final String label, shortLabel;
    BarInput(String label, String shortLabel) { this.label = label; this.shortLabel = shortLabel; }
    public String getLabel() { return label; }
    public String getShortLabel() { return shortLabel; }
    @Override public String toString() { return label; }

    /** The inputs that are prices (not ranges, volumes or open interest). */
    public static BarInput[] getPriceInputs() { return new BarInput[] { OPEN, HIGH, LOW, CLOSE, MIDPOINT, TP, WP, WAP }; }
  }

  /** How bars are built: by time (LINEAR), ticks, volume, price movement or order flow. */
  public enum BarSizeType { LINEAR, TICK, CONSTANT_VOLUME, RANGE, RENKO, HYBRID_RENKO, POINT_AND_FIGURE, BID_ASK, OFA }

  public enum ColorPolicy { SOLID, PRICE_BAR, HIGHER_LOWER, GRADIENT, POSITIVE_NEGATIVE }

  public enum EntryState { NONE, PRE_ENTRY, WAITING_ENTRY, OPEN }

  public enum ExecutionType { ENTRY, EXIT, SAR }

  public enum InstrumentType
  {
    STOCK, INDEX, FOREX, BOND, FUTURE, FUTURE_OPTION, CFD, COMMODITY, FORWARD, INDEX_OPTION, INDICATOR,
    OPTION, CURRENCY_OPTION, MUTUAL_FUND, WARRANT, SPOT, SWAP, UNKNOWN
  }

  /** The unit of a time based (linear) bar size. */
  public enum IntervalType
  {
    SECOND(1), MINUTE(60), HOUR(3600), DAY(86400), WEEK(7 * 86400), MONTH(30 * 86400);

    private final int seconds;
    IntervalType(int seconds) { this.seconds = seconds; }
    /** Length of one unit in seconds (a month counts 30 days). */
    public int getSeconds() { return seconds; }
  }

  /** Moving average methods. */
  public enum MAMethod { SMA, EMA, DEMA, TEMA, TMA, WMA, SMMA, MEMA, KAMA, VWMA }

  public enum MarkerType
  {
    TRIANGLE, CIRCLE, LINE_ARROW;

    /** The markers drawn as a filled shape (a line arrow is drawn as lines). */
    public static MarkerType[] getShapeMarkers() { return new MarkerType[] { TRIANGLE, CIRCLE }; }
  }

  public enum OrderAction { BUY, SELL }

  public enum OrderType { MARKET, LIMIT, STOP, TRAIL }

  public enum PointType { DOT, CIRCLE, X, SQUARE, TRIANGLE_UP, TRIANGLE_DOWN }

  public enum Position { TOP, BOTTOM, LEFT, RIGHT, CENTER }

  public enum PositionType { LONG, SHORT, BOTH }

  public enum PriceBarType
  {
    OHLC, HLC, CANDLESTICK, TRENDSTICK, THREED_STICK, HOLLOWSTICK, FLATSTICK, LINE, LINE_FILL, LINE_GRADIENT, BAR, BAR_FLAT, BAR_3D
  }

  public enum Service { FXCM }

  public enum ShadeType { NONE, ABOVE, BELOW, BOTH }

  public enum Size { VERY_SMALL, SMALL, MEDIUM, LARGE, VERY_LARGE }

  public enum StackPolicy { ABOVE, BELOW, RIGHT }

  public enum StrategyState { INACTIVE, ACTIVE, DORMANT }

  public enum TIF { DAY, GTC }

  public enum TextOutline { CIRCLE }

  public enum ValueType { BOOLEAN, INTEGER, DOUBLE, CHOICE, UNKNOWN }
}
