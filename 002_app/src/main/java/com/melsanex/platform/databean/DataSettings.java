/*
 * Holds the bar and date settings used for indicator data and back testing: bar size, bar data
 * type, RTH filtering, date range, replay source, tick generation and optimization periods. Field
 * defaults are evaluated when each instance is built, so the date range is measured from the clock
 * at that moment. clone gives a shallow copy that shares the BarSize reference with the original.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.ReplayData;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.ServiceHome;

/**
 * A simple bean that stores the various data settings for 
 * indicator settings and back testing
 */
public class DataSettings implements Cloneable
{
  public BarSize getBarSize()
  {
    return iBarSize;
  }
  
  public void setBarSize(BarSize barSize)
  {
    iBarSize = barSize;
  }
  
  public BarData getBarData()
  {
    return iBarData;
  }
  
  public void setBarData(BarData barData)
  {
    iBarData = barData;
  }
  
  public boolean isRTHData()
  {
    return iRTHData;
  }
  
  public void setRTHData(boolean rth)
  {
    iRTHData = rth;
  }
  
  public long getStartDate() { return iStartDate; }
  public void setStartDate(long date) { iStartDate = date; }
  
  public long getEndDate() { return iEndDate; }
  public void setEndDate(long date) { iEndDate = date; }
  
  public ReplayData getSourceData()
  {
    return iSourceData;
  }
  
  public void setSourceData(ReplayData sourceData)
  {
    iSourceData = sourceData;
  }

  public boolean isGenerateTicks()
  {
    return iGenerateTicks;
  }

  public void setGenerateTicks(boolean generateTicks)
  {
    iGenerateTicks = generateTicks;
  }

  public int getOptimizePeriod()
  {
    return iOptimizePeriod;
  }

  public void setOptimizePeriod(int optimizePeriod)
  {
    iOptimizePeriod = optimizePeriod;
  }

  public int getWalkForwardPeriod()
  {
    return iWalkForwardPeriod;
  }

  public void setWalkForwardPeriod(int walkForwardPeriod)
  {
    iWalkForwardPeriod = walkForwardPeriod;
  }

  public boolean isAnchorOptimizePeriod()
  {
    return iAnchorOptimizePeriod;
  }

  public void setAnchorOptimizePeriod(boolean anchorOptimizePeriod)
  {
    iAnchorOptimizePeriod = anchorOptimizePeriod;
  }

  
  
  public DataSettings clone()
  {
    try
    {
      // Object.clone copies the fields shallowly, so the clone shares the same BarSize object.
      DataSettings d = (DataSettings)super.clone();
      return d;
    } catch (Exception e) { return null; }
  }


  /**
   * Defaults to a linear bar size of 1440 from BarSize.getBarSize.
   */
  private BarSize iBarSize = BarSize.getBarSize(BarSizeType.LINEAR, 1440);
  /**
   * Midpoint data is the default only when the service reports historical bid/ask data when asked
   * with a null instrument; otherwise the default is price data.
   */
  private BarData iBarData = (ServiceHome.hasHistoricalBidAsk((MWInstrument)null) ? BarData.MIDPOINT : BarData.PRICE);
  private boolean iRTHData = false; // true to return only RTH data
  /**
   * The start date is a fixed millisecond offset before the current time, converted to a trading
   * date when the instance is built.
   */
  private long iStartDate = CommonUtils.toTradingDate(System.currentTimeMillis() - 8035200000L);
  /**
   * Ends one day before the current time, so the default range excludes today.
   */
  private long iEndDate = CommonUtils.toTradingDate(System.currentTimeMillis() - CommonUtils.MILLIS_PER_DAY);
  private ReplayData iSourceData = ReplayData.BAR; // Source optimization data (Bar or tick + bar)
  private boolean iGenerateTicks = false; // True to generate live ticks from bars
  /**
   * Optimization and walk-forward period defaults; the unit is whatever the back-testing code that
   * reads them expects.
   */
  private int iOptimizePeriod = 60;
  private int iWalkForwardPeriod = 30;
  private boolean iAnchorOptimizePeriod = false; // Optimize to the same start or an anchored start date

}
