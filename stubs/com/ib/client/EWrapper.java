// Stand-in for the TWS API's com.ib.client.EWrapper: the callbacks through which the stand-in
// EClientSocket reports to the program.
package com.ib.client;

public interface EWrapper {
  void error(int id, int errorCode, String errorMsg);

  void connectionClosed();
}
