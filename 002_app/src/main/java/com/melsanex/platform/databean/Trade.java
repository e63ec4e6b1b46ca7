/*
 * Holds the record of one closed trade. The trade number, instrument and account are fixed by the
 * constructor, and the prices, times, sizes, money figures and running totals are filled in
 * afterwards through setters. Derived figures such as net P&L, pips, MFE/MAE and the efficiency
 * ratios are recomputed from the stored fields on every call and are never cached. getProperty
 * maps string keys to these values, and format turns the same keys into display text, falling back
 * to getProperty for keys it does not handle.
 */
package com.melsanex.platform.databean;

import base.ObservableBean;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.ServiceHome;

import java.util.TimeZone;

/**
 * A Trade is a Closed Round Turn trade.
 */
public class Trade extends ObservableBean implements Cloneable
{
  /*-----------------------------------------------
   * Constructors
   -----------------------------------------------*/
  public Trade(int tradeNumber, Instrument instrument, String account)
  {
    // These three fields have no setters, so they cannot change after construction. The instrument
    // is not null-checked, but getPips, the MAE/MFE P&L methods and the "symbol" key all
    // dereference it.
    this.tradeNumber = tradeNumber;
    this.instrument = instrument;
    this.account = account;
  }

  /*-----------------------------------------------
   * Get/Set Methods
   -----------------------------------------------*/
  public int getTradeNumber()
  {
    return tradeNumber;
  }

  public Instrument getInstrument()
  {
    return instrument;
  }

  public String getAccount()
  {
    return account;
  }

  public int getPosition()
  {
    return position;
  }

  public void setPosition(int position)
  {
    this.position = position;
  }

  public int getQuantity()
  {
    return quantity;
  }

  public void setQuantity(int quantity)
  {
    this.quantity = quantity;
  }

  public float getEntryPrice()
  {
    return entryPrice;
  }

  public void setEntryPrice(float entryPrice)
  {
    this.entryPrice = entryPrice;
  }

  public long getEntryTime()
  {
    return this.entryTime;
  }

  public void setEntryTime(long entryTime)
  {
    this.entryTime = entryTime;
  }

  public float getPips()
  {
    // Derive the pips from the entry/exit prices when no explicit value was set
    if (Float.isNaN(pips))
    {
      // Only runs while pips is still NaN. For example, a long trade with entry 1.2000, exit
      // 1.2050 and point size 0.0001 gives 50 pips, and the same prices on a short trade give -50.
      // Calling setPips(Float.NaN) puts the trade back into this derived mode.
      float pips = (exitPrice - entryPrice) / (float)instrument.getPointSize();
      if (!isLong()) pips = -pips;
      return pips;
    }
    else return pips;
  }

  public void setPips(float pips)
  {
    this.pips = pips;
  }

  public float getExitPrice()
  {
    return exitPrice;
  }

  public void setExitPrice(float exitPrice)
  {
    this.exitPrice = exitPrice;
  }

  public long getExitTime()
  {
    return this.exitTime;
  }

  public void setExitTime(long exitTime)
  {
    this.exitTime = exitTime;
  }

  public double getPnl()
  {
    return pnl;
  }

  public void setPnl(double pnl)
  {
    this.pnl = pnl;
  }

  public double getNetPnl()
  {
    // Uses this trade's own P&L and commission only, so 150 - 5 gives 145; the cumulative figures
    // are separate fields.
    return pnl - commission;
  }

  public double getCommission()
  {
    return commission;
  }

  public void setCommission(double commission)
  {
    this.commission = commission;
  }

  public double getCumulativePnl()
  {
    return cumulativePnl;
  }

  /**
   * Cumulative values are stored as given; this class never adds a trade's P&L or commission to
   * them.
   */
  public void setCumulativePnl(double cumulativePnl)
  {
    this.cumulativePnl = cumulativePnl;
  }

  public double getCumulativeCommission()
  {
    return cumulativeCommission;
  }

  public void setCumulativeCommisssion(double cumulativeCommission)
  {
    this.cumulativeCommission = cumulativeCommission;
  }

  public double getCumulativeNetPnl()
  {
    return getCumulativePnl() - getCumulativeCommission();
  }

  public boolean isLong()
  {
    return isLong;
  }

  public void setLong(boolean b)
  {
    this.isLong = b;
  }

  public int getBars()
  {
    return bars;
  }

  public void setBars(int bars)
  {
    this.bars = bars;
  }

  public void setMaxPrice(float maxPrice)
  {
    this.maxPrice = maxPrice;
  }

  public float getMaxPrice()
  {
    return maxPrice;
  }

  public void setMinPrice(float minPrice)
  {
    this.minPrice = minPrice;
  }

  public float getMinPrice()
  {
    return minPrice;
  }

  public double getAccountValue()
  {
    return accountValue;
  }

  public void setAccountValue(double accountValue)
  {
    this.accountValue = accountValue;
  }

  public double getAccountValueLong()
  {
    return accountValueLong;
  }

  public void setAccountValueLong(double accountValueLong)
  {
    this.accountValueLong = accountValueLong;
  }

  public double getAccountValueShort()
  {
    return accountValueShort;
  }

  public void setAccountValueShort(double accountValueShort)
  {
    this.accountValueShort = accountValueShort;
  }

  /*=================================
   * Utility/Helper Methods
   =================================*/

  public double getMFE()
  {
    // Favourable excursion is measured from the max price for a long trade and from the min price
    // for a short one. With a long entry of 100, max 106 and min 97, MFE is 6 and MAE is 3. If
    // max/min were never set they stay 0, and the result equals the entry price.
    return Math.abs((isLong() ? getMaxPrice() : getMinPrice()) - getEntryPrice());
  }

  public double getMAE()
  {
    return Math.abs((isLong() ? getMinPrice() : getMaxPrice()) - getEntryPrice());
  }

  public double getMAEPnl()
  {
    // The instrument converts the price distance and quantity into a money amount.
    return getInstrument().calcPnL(getMAE(), getQuantity());
  }

  public double getMAEPercent()
  {
    // Gives a fraction, not a percentage. For example, MAE 3, quantity 2 and entry 100 give 0.06.
    // An entry price of 0 yields Infinity or NaN rather than an exception.
    return getMAE() * getQuantity() / getEntryPrice();
  }

  public double getMAEPoints()
  {
    return getMAE() * getQuantity();
  }

  public double getMFEPnl()
  {
    return getInstrument().calcPnL(getMFE(), getQuantity());
  }

  public double getMFEPercent()
  {
    return getMFE() * getQuantity() / getEntryPrice();
  }

  public double getMFEPoints()
  {
    return getMFE() * getQuantity();
  }

  public double getETDPnl()
  {
    // Money given back between the best point and the realised result. For example, an MFE P&L of
    // 600 with a P&L of 400 gives 200.
    return getMFEPnl() - getPnl();
  }

  public double getEntryEfficiency()
  {
    // The float range max - min is the divisor. With long entry 100, max 106 and min 97 this is
    // 6/9 ≈ 0.667. When max equals min, float division yields NaN or Infinity instead of throwing.
    if (isLong()) return (getMaxPrice() - getEntryPrice()) / (getMaxPrice() - getMinPrice());
    else return (getEntryPrice() - getMinPrice()) / (getMaxPrice() - getMinPrice());
  }

  public double getExitEfficiency()
  {
    // A long exit at 104 with the same range gives (104 - 97)/9 ≈ 0.778.
    if (isLong()) return (getExitPrice() - getMinPrice()) / (getMaxPrice() - getMinPrice());
    else return (getMaxPrice() - getExitPrice()) / (getMaxPrice() - getMinPrice());
  }

  public double getTotalEfficiency()
  {
    // A long trade from 100 to 104 over a 9-point range gives ≈ 0.444. A losing trade gives a
    // negative value.
    if (isLong()) return (getExitPrice() - getEntryPrice()) / (getMaxPrice() - getMinPrice());
    else return (getEntryPrice() - getExitPrice()) / (getMaxPrice() - getMinPrice());
  }

  @Override
  public Object getProperty(String prop)
  {
    // A null key throws NullPointerException from the string switch. Primitive results are
    // autoboxed. Keys use a lower-case first letter ("mAE", "eTDPnl"), and any other key goes to
    // the superclass.
    switch (prop)
    {
      case "symbol": return getInstrument().getSymbol();
      case "account": return getAccount();
      case "accountValue": return getAccountValue();
      case "accountValueLong": return getAccountValueLong();
      case "accountValueShort": return getAccountValueShort();
      case "bars": return getBars();
      case "commission": return getCommission();
      case "cumulativeCommission": return getCumulativeCommission();
      case "cumulativeNetPnl": return getCumulativeNetPnl();
      case "cumulativePnl": return getCumulativePnl();
      case "entryEfficiency": return getEntryEfficiency();
      case "entryPrice": return getEntryPrice();
      case "entryTime": return getEntryTime();
      case "eTDPnl": return getETDPnl();
      case "exitEfficiency": return getExitEfficiency();
      case "exitPrice": return getExitPrice();
      case "exitTime": return getExitTime();
      case "mAE": return getMAE();
      case "mAEPercent": return getMAEPercent();
      case "mAEPnl": return getMAEPnl();
      case "mAEPoints": return getMAEPoints();
      case "maxPrice": return getMaxPrice();
      case "mFE": return getMFE();
      case "mFEPercent": return getMFEPercent();
      case "mFEPnl": return getMFEPnl();
      case "mFEPoints": return getMFEPoints();
      case "minPrice": return getMinPrice();
      case "netPnl": return getNetPnl();
      case "pips": return getPips();
      case "pnl": return getPnl();
      case "position": return getPosition();
      case "quantity": return getQuantity();
      case "totalEfficiency": return getTotalEfficiency();
      case "tradeNumber": return getTradeNumber();
      case "long": return isLong();
      case "instrument": return getInstrument();
      default: return super.getProperty(prop);
    }
  }

  @Override
  public String format(String prop)
  {
    switch (prop)
    {
      case "symbol": return getInstrument().getSymbol();
      // "type" exists only here and is not a getProperty key. Keys not listed below, such as the
      // efficiencies, reach the default branch and get generic formatting.
      case "type": return isLong() ? Messages.getString("LBL_LONG") : Messages.getString("LBL_SHORT");
      case "account": return getAccount();
      // Money figures are shown in the base currency from ServiceHome, not in the instrument's
      // currency.
      case "accountValue": return CommonUtils.formatCurrency(getAccountValue(), ServiceHome.getBaseCurrency());
      case "accountValueLong": return CommonUtils.formatCurrency(getAccountValueLong(), ServiceHome.getBaseCurrency());
      case "accountValueShort": return CommonUtils.formatCurrency(getAccountValueShort(), ServiceHome.getBaseCurrency());
      case "bars": return getBars() + "";
      case "commission": return CommonUtils.formatCurrency(getCommission(), ServiceHome.getBaseCurrency());
      case "cumulativeCommission": return CommonUtils.formatCurrency(getCumulativeCommission(), ServiceHome.getBaseCurrency());
      case "cumulativeNetPnl": return CommonUtils.formatCurrency(getCumulativeNetPnl(), ServiceHome.getBaseCurrency());
      case "cumulativePnl": return CommonUtils.formatCurrency(getCumulativePnl(), ServiceHome.getBaseCurrency());
      // Times are rendered in the JVM's default time zone.
      case "entryTime": return ComponentFactory.formatDateTime(getEntryTime(), TimeZone.getDefault());
      case "exitTime": return ComponentFactory.formatDateTime(getExitTime(), TimeZone.getDefault());
      case "entryPrice": return getInstrument().format(getEntryPrice());
      case "eTDPnl":
      // Both "eTDPnl" and "ETDPnl" are accepted here. getProperty only knows the lower-case form,
      // so "ETDPnl" there goes to the superclass.
      case "ETDPnl": return CommonUtils.formatCurrency(getETDPnl(), ServiceHome.getBaseCurrency());
      case "exitPrice": return getInstrument().format(getExitPrice());
      case "mAEPnl":
      case "MAEPnl": return CommonUtils.formatCurrency(getMAEPnl(), ServiceHome.getBaseCurrency());
      case "mFEPnl":
      case "MFEPnl": return CommonUtils.formatCurrency(getMFEPnl(), ServiceHome.getBaseCurrency());
      // Pips are shown with one decimal place, for example 50.0.
      case "pips": return CommonUtils.formatNumber((double) getPips(), 1);
      case "pnl": return CommonUtils.formatCurrency(getPnl(), ServiceHome.getBaseCurrency());
      case "position": return ComponentFactory.formatQuantity(getPosition());
      case "quantity": return ComponentFactory.formatQuantity(getQuantity());
      case "tradeNumber": return getTradeNumber() + "";
      default: return CommonUtils.formatValue(getProperty(prop));
    }
  }

  @Override
  public Trade clone()
  {
    try
    {
      // On any exception the stack trace is printed and null is returned, so callers must check
      // for null.
      return (Trade)super.clone();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * NaN marks "not set", which makes getPips derive the value from the entry and exit prices.
   */
  private float pips = Float.NaN;

  /*-----------------------------------------------
   * Members
   -----------------------------------------------*/
  private int tradeNumber;
  private Instrument instrument;
  private String account;

  private int position;
  private int quantity;
  private float entryPrice;
  private long entryTime;
  private float exitPrice;
  private long exitTime;
  private double pnl;
  private double commission;
  private double cumulativePnl;
  private double cumulativeCommission;
  /**
   * Defaults to true, so a trade never marked short is treated as long by the pips, MFE/MAE and
   * efficiency calculations.
   */
  private boolean isLong = true;
  /**
   * Read as the trade's high and low by MFE, MAE and the efficiency ratios. Both default to 0
   * until set.
   */
  private float maxPrice;
  private float minPrice;
  private int bars;
  /**
   * These account values are only stored and reported; nothing here derives them.
   */
  private double accountValue;
  private double accountValueLong;
  private double accountValueShort;
}
