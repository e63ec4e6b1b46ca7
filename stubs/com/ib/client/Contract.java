// Stand-in for the TWS API's com.ib.client.Contract (no registry serves that API): the contract
// fields the program reads and writes.
package com.ib.client;

public class Contract {
  public String m_symbol;
  public String m_secType;
  public String m_expiry;
  public double m_strike;
  public String m_right;
  public String m_multiplier;
  public String m_exchange;
  public String m_currency;
  public String m_localSymbol;
  public String m_primaryExch;
  public boolean m_includeExpired;
}
