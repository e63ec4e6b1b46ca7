// Stand-in for the eSignal market-data API's com.esignal.jstandard.beans.tick.HistoricalTickRequest
// (no registry serves that API): a request for tick or intraday history.
package com.esignal.jstandard.beans.tick;

import java.util.Date;

public interface HistoricalTickRequest {
  enum PERIOD { TICK, INTRADAY }

  void setPeriod(PERIOD period);

  void setBeginDate(Date date);

  void setEndDate(Date date);

  void setBarCount(int count);

  void addOption(Object option);
}
