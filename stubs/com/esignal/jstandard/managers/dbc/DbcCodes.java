// Stand-in for the eSignal market-data API's com.esignal.jstandard.managers.dbc.DbcCodes (no
// registry serves that API): the status codes of events.
package com.esignal.jstandard.managers.dbc;

public final class DbcCodes {
  private DbcCodes() { }

  public enum DBCAPI_ERROR { WRONG_USERNAMEPASSWORD, NOT_CONNECTED }

  public enum HIST_RESPONSE_ERROR { NO_DATA }

  public enum TICSRV_RESPONSE_ERROR { NO_DATA }

  public enum eSTATUS_NO_DATA { NODATA }
}
