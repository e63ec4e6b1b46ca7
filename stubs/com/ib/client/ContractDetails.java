// Stand-in for the TWS API's com.ib.client.ContractDetails: the details the program reads.
package com.ib.client;

public class ContractDetails {
  public Contract m_summary = new Contract();
  public String m_marketName;
  public String m_tradingClass;
  public double m_minTick;
  public int m_priceMagnifier;
  public String m_longName;
}
