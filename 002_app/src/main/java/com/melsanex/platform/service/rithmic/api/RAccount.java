/*
 * Plain mutable record holding one account's identifiers, cash, loss and balance limits, order
 * quantity limits and status, with fields set one by one. toString prints only the ids, cash, the
 * two minimum balances and the status. It leaves out code, the flags, limits, commission rate and
 * algorithm.
 */
package com.melsanex.platform.service.rithmic.api;

/** Account information (buy/sell limit, min balance, ...). */
public class RAccount
{
  public int code;
  public double cashOnHand;
  public boolean checkMinAccountBalance;
  public double commissionFillRate;
  public double lossLimit;
  public double minAccountBalance;
  public double minMarginBalance;
  public boolean minMarginBalanceFlag;
  public int buyLimit;
  public int maxOrderQty;
  public int sellLimit;

  public String id;
  public String fcmId;
  public String ibId;
  public String algorithm;
  public String status;

  @Override
  public String toString()
  {
    return "ACCOUNT: " + id + " fcmId: " + fcmId + " ibId: " + ibId + " cash: " + cashOnHand + " min balance: " + minAccountBalance +
           " min margin: " + minMarginBalance + " status: " + status;
  }
}
