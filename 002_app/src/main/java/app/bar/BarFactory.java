/*
 * Chooses and builds the concrete bar type for an instrument and bar size, and declares the
 * abstract operations those bars implement. Each of the four static factories returns null for a
 * null bar size and an OhlcBar when no instrument is given. It returns an AskBidBar only when the
 * instrument has historical bid/ask data and the size is not one of the excluded kinds. Every
 * other case falls back to OhlcBar, and the factories differ mainly in which constructor arguments
 * they forward.
 */
package app.bar;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;

public abstract class BarFactory extends AbstractBar {
  /**
   * Package-private, so only classes in app.bar can extend it.
   */
  BarFactory() {
  }

  public abstract boolean applyPrice(Tick tick, Enums.BarData type, float price, MWInstrument ins);

  public abstract long applyTime(Tick tick, Enums.BarData type, long time, MWInstrument ins);

  public abstract void setHigh2(float high2);

  public abstract void setLow2(float low2);

  public abstract int getSize();

  public static BarFactory createFromSource(MWInstrument ins, Tick tick, BarSize barSize, Enums.BarData type) {
    if (barSize == null) return null;
    if (ins == null) return new OhlcBar(tick, barSize, type);
    if (ins.hasHistoricalBidAskData()) {
      // Renko, hybrid Renko, point-and-figure and OFA sizes stay OHLC even when bid/ask data
      // exists.
      if (barSize.isRenko() || barSize.isHybridRenko() || barSize.isPointAndFigure() || barSize.isOFA())
        return new OhlcBar(tick, barSize, type);
      return new AskBidBar(ins, tick, barSize, type);
    }
    return new OhlcBar(tick, barSize, type);
  }

  public static BarFactory createFromValues(MWInstrument ins, BarSize barSize, long time, float price) {
    if (barSize == null) return null;
    if (ins == null) return new OhlcBar(time, barSize, price);
    if (ins.hasHistoricalBidAskData()) {
      if (barSize.isRenko() || barSize.isHybridRenko() || barSize.isPointAndFigure() || barSize.isOFA())
        return new OhlcBar(time, barSize, price);
      return new AskBidBar(time, barSize, price);
    }
    return new OhlcBar(time, barSize, price);
  }

  public static BarFactory createFromRange(MWInstrument ins, long time, BarSize barSize, float open, float close, long vol) {
    if (barSize == null) return null;
    if (ins == null) return new OhlcBar(time, barSize, open, close, vol);
    if (ins.hasHistoricalBidAskData()) {
      if (barSize.isRenko() || barSize.isHybridRenko() || barSize.isPointAndFigure() || barSize.isOFA())
        return new OhlcBar(time, barSize, open, close, vol);
      return new AskBidBar(time, barSize, open, close, vol);
    }
    return new OhlcBar(time, barSize, open, close, vol);
  }

  public static BarFactory createFromPrevious(MWInstrument ins, Tick tick, BarFactory prev, BarSize barSize, Enums.BarData type) {
    if (barSize == null) return null;
    // Here ins is null, and it is forwarded to the OhlcBar constructor as is.
    if (ins == null) return new OhlcBar(ins, tick, prev, barSize, type);
    if (ins.hasHistoricalBidAskData()) {
      // OFA sizes are not in this list, so with bid/ask data they get an AskBidBar here, unlike in
      // the other three factories.
      if (barSize.isRenko() || barSize.isHybridRenko() || barSize.isPointAndFigure())
        return new OhlcBar(ins, tick, prev, barSize, type);
      return new AskBidBar(ins, tick, prev, barSize, type);
    }
    return new OhlcBar(ins, tick, prev, barSize, type);
  }

}
