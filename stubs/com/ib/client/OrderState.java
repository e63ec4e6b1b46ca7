// Stand-in for the TWS API's com.ib.client.OrderState: an open order's state.
package com.ib.client;

public class OrderState {
  public String m_status;
  public String m_warningText;
}
