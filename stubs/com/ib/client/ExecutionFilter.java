// Stand-in for the TWS API's com.ib.client.ExecutionFilter: which executions to request.
package com.ib.client;

public class ExecutionFilter {
  public int m_clientId;
  public String m_acctCode;
  public String m_time;
}
