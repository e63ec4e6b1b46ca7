// Stand-in for the eSignal market-data API's
// com.esignal.jstandard.beans.marketdepth.MarketDepthRequest (no registry serves that API): a depth
// subscription.
package com.esignal.jstandard.beans.marketdepth;

public interface MarketDepthRequest {
  /** Where the depth comes from; getCode() is the stand-in's own numbering. */
  enum eDEPTH_SOURCE {
    DEFAULT, NASDAQ, NYSE, BT, ARCA, TSE, TSX, LSIN, CBOT, CME, COMEX, NYMEX, EURONEXT_EQUITY;

    public int getCode() { return ordinal(); }
  }

  enum eDEPTH_TYPE {
    DEFAULT;

    public int getCode() { return ordinal(); }
  }

  enum eDEPTH_FILTER {
    DEFAULT;

    public int getCode() { return ordinal(); }
  }
}
