// Stand-in for the eSignal market-data API's
// com.esignal.jstandard.beans.history.HistoricalBarRequest (no registry serves that API): a request
// for history bars.
package com.esignal.jstandard.beans.history;

import java.util.Date;

public interface HistoricalBarRequest {
  enum PERIOD { DAILY }

  void setPeriod(PERIOD period);

  void setBeginDate(Date date);

  void setEndDate(Date date);

  void setBarCount(int count);
}
