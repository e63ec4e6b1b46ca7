// Stand-in for the TWS API's com.ib.client.Execution: the fill fields the program reads.
package com.ib.client;

public class Execution {
  public int m_orderId;
  public int m_clientId;
  public String m_execId;
  public String m_time;
  public String m_acctNumber;
  public String m_side;
  public int m_shares;
  public double m_price;
  public int m_permId;
  public int m_cumQty;
  public double m_avgPrice;
}
