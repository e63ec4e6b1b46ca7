/*
 * Groups a list of EWRatioInfo entries with an arbitrary bean describing them. findRatio looks up
 * the entry whose ratio matches a given value after both are rounded.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;

import java.util.Iterator;
import java.util.List;

public class EWRatioSet
{
  /**
   * @param ratio a Bean that contains the ratio details
   * @param ratios a List of EWRatioInfo
   */
  public EWRatioSet(Object ratio, List ratios)
  {
    iRatio = ratio;
    iRatios = ratios;
  }

  public EWRatioInfo findRatio(double ratio)
  {
    // Both sides are passed through CommonUtils.round with 3 places before comparing, so the first
    // entry matching to that precision is returned, or null when none matches; any list element
    // that is not an EWRatioInfo throws ClassCastException.
    double roundedRatio = CommonUtils.round(ratio, 3);
    for( Iterator it = iRatios.iterator(); it.hasNext(); )
    {
      EWRatioInfo ewRatio = (EWRatioInfo)it.next();
      if (roundedRatio == CommonUtils.round(ewRatio.getRatio(), 3)) return ewRatio;
    }
    return null;
  }

  public Object getRatio()
  {
    return iRatio;
  }
  
  public List getRatios()
  {
    return iRatios;
  }
  
  private Object iRatio;
  private List iRatios;
}
