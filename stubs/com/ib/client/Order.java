// Stand-in for the TWS API's com.ib.client.Order: the order fields the program reads and writes.
package com.ib.client;

/**
 * TWS's constructor sets m_nbboPriceCap and m_delta to Double.MAX_VALUE, but here they start at
 * zero.
 */
public class Order {
  public int m_orderId;
  public int m_clientId;
  public int m_permId;
  public int m_parentId;
  public String m_action;
  public int m_totalQuantity;
  public String m_orderType;
  public double m_lmtPrice;
  public double m_auxPrice;
  public double m_trailStopPrice;
  public String m_tif;
  public String m_ocaGroup;
  public int m_ocaType;
  public String m_orderRef;
  public boolean m_outsideRth;
  public String m_goodTillDate;
  public String m_account;
  public String m_faGroup;
  public String m_faMethod;
  public String m_faProfile;
  public double m_basisPoints;
  public double m_nbboPriceCap;
  public double m_delta;
  public double m_deltaNeutralAuxPrice;
}
