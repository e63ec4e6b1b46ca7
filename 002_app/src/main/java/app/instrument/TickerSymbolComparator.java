/*
 * Orders Ticker objects by the case-sensitive String order of their getSymbolDisplay text, so "B"
 * sorts before "a".
 */
package app.instrument;

import com.melsanex.platform.databean.Ticker;

import java.util.Comparator;

final class TickerSymbolComparator implements Comparator {

  TickerSymbolComparator(TickerListPanel2 panel) {}

  @Override
  public final int compare(Object o1, Object o2) {
    Ticker t1 = (Ticker)o1;
    Ticker t2 = (Ticker)o2;
    return t1.getSymbolDisplay().compareTo(t2.getSymbolDisplay());
  }
}
