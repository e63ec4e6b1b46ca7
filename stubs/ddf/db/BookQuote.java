// Stand-in for ddf.db.BookQuote (a market-data feed's client library that no registry serves): a
// depth book; each side is {float[] prices, int[] sizes}.
package ddf.db;

public class BookQuote {
  private String symbol;
  private Object[] askData = { new float[0], new int[0] }, bidData = { new float[0], new int[0] };

  public String getSymbol() { return symbol; }
  public Object[] getAskData() { return askData; }
  public Object[] getBidData() { return bidData; }
}
