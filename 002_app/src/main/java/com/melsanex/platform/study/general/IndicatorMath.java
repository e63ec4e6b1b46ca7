/*
 * Static helpers that read a window of bars from a DataSeries ending at a given index and reduce
 * it to a single number or a small array of numbers. Most helpers walk the window from
 * idx-periods+1 up to idx. The regression and correlation helpers skip zero values and count
 * positions only over the values they keep. No state is shared between calls. Array results are
 * read by position, in the order given in each method's comment.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Enums;

/**
 * Static numeric helpers for indicator calculations.
 */
public final class IndicatorMath
{
  // ---- STATS: linear regression ----

  /** Linear regression over the non-zero values of {@code input}. Returns {forecast, slope},
   *  where forecast = intercept + slope * forecastBars. */
  public static double[] linearRegressionForecast(DataSeries ds, int idx, int periods, Object input, int forecastBars) {
    // Counter c advances only on kept values, so skipped zeros leave no gap on the x axis: inputs
    // 5, 0, 7 become points (0,5) and (1,7).
    long xSumMult=0, xSumSq=0;
    double vSum=0,xyMult=0;
    int c=0;
    for(int x=idx-periods+1; x<=idx; x++) {
      double v=ds.getDouble(x, input, 0.0);
      if(v != 0.0) {
        xSumMult+=c; vSum+=v; xyMult+=c*v; xSumSq+=c*c; c++;
      }
    }
    // Least-squares slope (n*Sxy - Sx*Sy) / (n*Sxx - Sx^2). For (0,5),(1,7): c=2, Sx=1, Sy=12,
    // Sxy=7, Sxx=1, so slope=(14-12)/(2-1)=2 and intercept=(12-2)/2=5.
    double slope=((c*xyMult)-(xSumMult*vSum))/((c*xSumSq)-(xSumMult*xSumMult));
    double intercept=(vSum-(slope*xSumMult))/c;
    // forecastBars is a position on the same 0-based axis of kept values, so with the points above
    // forecastBars=2 gives 5+2*2=9.
    double forecast=intercept+(slope*forecastBars);
    return new double[]{forecast, slope};
  }

  /** Correlation coefficient between a sequential index (0..n-1) and the non-zero values of {@code input}. */
  public static double correlation(DataSeries ds, int idx, int periods, Object input) {
    double VarX=0, VarY=0, CovXY=0, xSumMult=0, ySum=0, avgX=0, avgY=0, r=0, r1=0, r2=0;

    double c=0;
    for(int x=idx-periods+1; x<=idx; x++) {
      double v=ds.getDouble(x, input, 0.0);
      if(v != 0) {
        // VarX, VarY and CovXY hold raw sums of squares and products here; they are centred only
        // after the loop.
        ySum+=v; xSumMult+=c; CovXY+=c*v; VarX+=c*c; VarY+=(v*v); c++;
      }
    }
    avgX = xSumMult/c;
    avgY = ySum/c;
    // r1, r2 and r3 are the centred sums Sxy-n*avgX*avgY, Sxx-n*avgX^2 and Syy-n*avgY^2; r is r1
    // over the root of r2*r3.
    r1 = CovXY - c * avgX * avgY;
    r2 = VarX  - c * avgX * avgX;
    double r3 = VarY - c * avgY * avgY;
    // When r2*r3 is not positive, for example when every kept value is equal, r stays 0 and the
    // method returns 0.
    if(r2*r3 > 0) r = Math.sqrt(r2*r3);
    if(r != 0) r = r1/r;
    return r;
  }

  /** Running linear-regression sums over {@code input}, with the index axis 0..n-1.
   *  Returns {ySum, ySumMultSquared, ySumMultSequence, xSumSquared, xAverage, yAverage}. */
  public static double[] regressionSums(DataSeries ds, int idx, int periods, Object input) {
    double yAverage=0, xAverage=0;
    double ySum=0, ySumMultSquared=0, ySumMultSequence=0, xSumSquared=0, xSum=0;
    // Unlike the two methods above, x advances on every bar, including zero values.
    long x=0;
    for(int y=idx-periods+1; y<=idx; y++) {
      double v = ds.getDouble(y, input, 0.0);
      ySum=ySum+v;
      ySumMultSquared += v*v;
      ySumMultSequence += (v*x);
      xSum=xSum+x;
      xSumSquared += (x*x);
      x=x+1;
    }
    // The loop visits exactly periods bars, so x equals periods here. For periods=4, xSum=6,
    // xAverage=1.5 and xSumSquared=14.
    yAverage = ySum / periods;
    xAverage = xSum / x;
    return new double[]{ySum, ySumMultSquared, ySumMultSequence, xSumSquared, xAverage, yAverage};
  }

  /** Bollinger Bands: {bbTop, bbBot, bbMid, devAvg, bbWidth}. */
  public static double[] bollingerBands(DataSeries ds, int idx, int periods, double devTop, double devBot, Object input)
  {
    // Standard deviation and mid line share one window; devTop and devBot may differ, e.g. mid
    // 100, dev 2, devTop 2, devBot 1 gives top 104, bottom 98, width 6.
    double devAvg = ds.std(idx, periods, input);
    double bbMid  = ds.sma(idx, periods, input);
    double bbTop  = bbMid + (devAvg * devTop);
    double bbBot  = bbMid - (devAvg * devBot);
    return new double[]{ bbTop, bbBot, bbMid, devAvg, (bbTop- bbBot)};
  }

  /**
   * Difference between the value at idx and the value periods bars earlier.
   */
  public static double momentum(DataContext ctx, int idx, int periods, Object input) {
    DataSeries ds = ctx.getDataSeries();
    return ds.getDouble(idx, input) - ds.getDouble(idx - periods, input);
  }

  /** Efficiency Ratio: (value[idx] - value[idx-periods]) * 100 / sum |change| over the window. */
  public static double efficiencyRatio(DataContext ctx, int idx, int periods, Object priceInput) {
    double totalMult = 0.0;
    DataSeries ds = ctx.getDataSeries();
    for (int i=idx-periods+1;i<=idx;i++)
      totalMult+=Math.abs(ds.getDouble(i,priceInput,0.0)-ds.getDouble(i-1,priceInput,0.0));
    double adj=ds.getDouble(idx-periods,priceInput,0.0);
    // With the values above, net change 3 over path 5 gives 60.
    double trLine=100.0*(ds.getDouble(idx,priceInput,0.0)-adj)/totalMult;
    return trLine;
  }

  /** Volume on bars at or above the previous value divided by volume on bars below it; 0 when there is no down volume. */
  public static double upDownVolumeRatio(DataSeries ds, int idx, int periods, Object input) {
    double upVolume = 0;
    double downVolume = 0;
    double ratio = 0;
    for(int i = idx - periods + 1; i <= idx; i++) {
      double volume = ds.getVolume(i);
      double value = ds.getDouble(i, input, 0.0);
      double prev = ds.getDouble(i - 1, input, 0.0);
      // A bar equal to the previous one counts as up volume.
      if (value >= prev) upVolume += volume;
      if (value < prev) downVolume += volume;
    }
    if (downVolume != 0) ratio = upVolume / downVolume;
    return ratio;
  }

  /** Difference of two moving averages of the same method; 0 when either is unavailable. */
  public static Double maDifference(DataSeries ds, int idx, int firstPeriod, int secondPeriod, Object input, Enums.MAMethod method) {
    // Both averages use the same method, so only the period lengths differ.
    Double first = ds.ma(method, idx, firstPeriod, input);
    Double second = ds.ma(method, idx, secondPeriod, input);
    if (first != null && second != null) return first - second;
    return 0.0;
  }

  /** Fibonacci check bounded at 6765. */
  public static boolean isFibonacci(int num) {
    // Membership test against a fixed list; anything above the largest listed value is rejected
    // before the comparisons.
    if (num > 6765) return false;
    if ((num==5)||(num==8)||(num==13)||(num==21)||(num==34)||(num==55)||(num==89) || (num==144)) return true;
    if ((num==233)||(num==377)||(num==610)||(num==987)||(num==1597)||(num==2584) || (num==4181) ||(num==6765)) return true;
    return false;
  }

  /** Lucas number check bounded at 3571. */
  public static boolean isLucasNumber(int num) {
    // Same fixed-list approach as isFibonacci, bounded by its own largest entry.
    if (num > 3571) return false;
    if ((num==3)  || (num==4)    || (num==7)   || (num==11)  || (num==18)  || (num==29) ||(num==47) ||(num==76)   ) return true;
    if ((num==123)|| (num==199)  || (num==322) || (num==521) || (num==843) || (num==1364) || (num==2207) || (num==3571) ) return true;
    return false;
  }

  /** Index-tracked highest: [highVal, highIndex]. */
  public static double[] highestWithIndex(DataSeries ds, int end, int length, Object input) {
    // The window is end-length through end-1, so bar end itself is not read. Because up starts at
    // 0, only positive values replace it.
    double up = 0;
    double upIndex = 0;
    for(int i = end - length; i < end; i++)
    {
      double upP = ds.getDouble(i, input, 0.0);
      // A strict comparison keeps the earliest index when values tie.
      if (upP > up)
      {
        up = upP;
        upIndex = i;
      }
    }
    return new double[]{ up, upIndex };
  }

  public static double[] lowestWithIndex(DataSeries ds, int end, int length, Object input) {
    // Starting at Double.MAX_VALUE lets the first bar read take the slot. The index is returned as
    // a double inside the array.
    double down=Double.MAX_VALUE;
    int downIndex=0;
    for(int i = end - length; i < end; i++)
    {
      double downP = ds.getDouble(i, input, 0.0);
      if (downP < down)
      {
        down = downP;
        downIndex = i;
      }
    }
    return new double[]{ down, downIndex };
  }

  /**
   * Unlike its neighbours, this takes length before end. The value at the lower band gives 0, at
   * the upper band 1: v=104, ma=100, std=2, two deviations gives bands 96 and 104 and a result of
   * 1.0.
   */
  public static double percentB(DataSeries ds, int length, int end, double standardDeviations, Object input) {
    double v = ds.getDouble(end, input);
    double ma = ds.sma(end, length, input);
    Double std = ds.std(end, length, input);
    Double bandwidth = std * standardDeviations;
    double bbTop = ma + bandwidth;
    double bbBot = ma - bandwidth;
    double pb = (v - bbBot)/(bbTop - bbBot);
    return pb;
  }

  public static double commodityChannelIndex(DataSeries series, int end, int length) {
    double[] ds = new double[length];
    double sum = 0;
    int ind = 0;
    for(int x = end - length + 1; x <= end; x++) {
      // Typical price is narrowed to float before being stored as a double.
      double tp = series.getTypicalPrice(x).floatValue();
      ds[ind] = tp;
      sum += tp;
      ind++;
    }
    double avg = sum / length;
    double devSum = 0;
    for(int d = 0; d < ds.length; d++)
      devSum += Math.abs(ds[d] - avg);

    // ds[length-1] is the typical price of bar end; 0.015 is the usual CCI scaling. Prices
    // 10,11,12 give avg 11, mean deviation 0.667 and a CCI of 1/(0.667*0.015)=100.
    double cci = (ds[length - 1] - avg)/((devSum/length) * 0.015);
    return cci;
  }

  public static double linearRegressionStdError(DataSeries ds, int idx, int periods, Object input) {

    long xSumMult=0, xSumSq=0;
    double vSum=0, xyMult=0, slope, intercept, fSum=0;
    int c=0;
    for(int x=idx-periods+1; x<=idx; x++) {
       double v=ds.getDouble(x, input, 0.0);
       if(v != 0.0) {
         xSumMult+=c;
         vSum+=v;
         xyMult+=c*v;
         xSumSq+=c*c;
         c++;
       }
     }
     // Same fit as linearRegressionForecast, repeated here so the residual pass can use the slope
     // and intercept.
     slope=((c*xyMult)-(xSumMult*vSum))/((c*xSumSq)-(xSumMult*xSumMult));
     intercept=(vSum-(slope*xSumMult))/c;
     // Resetting c lets the second pass give each kept value the same x position it had in the
     // fit.
     c=0;
     for(int x=idx-periods+1; x<=idx; x++) {
       double v=ds.getDouble(x, input, 0.0);
       if(v != 0){
         fSum+=Math.pow((v - (intercept+(slope*c))), 2);
         c++;
        }
     }
     // Root-mean-square residual, divided by the number of kept values.
     return (Math.sqrt(fSum/c));
  }

  /** (value - lowest low) / (highest high - lowest low) * 100. */
  public static double stochastic(DataSeries ds, int idx, int periods, Object input) {
    double current = ds.getDouble(idx,input,0.0);
    // The bounds come from LOW and HIGH whatever input is passed; only the current value uses
    // input.
    double lowest = ds.lowest(idx, periods, Enums.BarInput.LOW);
    double highest = ds.highest(idx, periods, Enums.BarInput.HIGH);
    double stoc = (current - lowest)/(highest - lowest) * 100.0;
    return stoc;
  }

  /** Whether {@code value} is a multiple of five; {@code denominator} is not used. */
  public static boolean isMultipleOfFive(int value, int denominator) {
    // Integer division truncates, so e is zero only when value has no remainder: 12 gives i=2,
    // d=2.4, e=0.4 and returns false.
    int i = value / 5;
    double d = value / 5.0;
    double e = Math.abs(d - i);
    if(e == 0) return true;
    else return false;
  }

  /** Odd period → exact value at (length+1)/2 from the right edge. Even period → average of the two middle values. */
  public static double median(DataSeries ds, int idx, int length, Object input) {
    // For length=5, bar=3 and idx-2 is returned. For length=4, bar=2 and idx-2 and idx-1 are averaged.
    int bar = (length + 1) / 2;
    // Bars are picked by position counted back from idx; their values are not sorted.
    double value = ds.getDouble(idx - bar, input, 0.0);
    // e is 0.5 for an odd length and 0 for an even one.
    double e = Math.abs(((length / 2.0)) - (length / 2));
    if(e > 0.01) return ds.getDouble(idx - bar + 1, input, 0.0);
    else {
      double right = ds.getDouble(idx - bar + 1, input, 0.0);
      value = (value + right) / 2.0;
    }
    return value;
  }

  /** Up/down StDev: returns [stDev, upDev, downDev]. */
  public static double[] upDownDeviations(DataSeries ds, int idx, int periods, Object input) {
    // Deviations are measured from the simple average of the same window.
    double ma = ds.sma(idx, periods, input);

    double sum = 0;
    double upSum = 0;
    double downSum = 0;
    double avg = 0;
    double upAvg = 0;
    double downAvg = 0;
    int sumCount = 0;
    int upCount = 0;
    int downCount = 0;
    for(int i =  idx - periods + 1; i <= idx; i++) {
        double value = ds.getDouble(i, input, 0.0);
        double msq = (value - ma);
        sum += msq * msq;
        sumCount++;

        // A deviation of exactly zero counts toward the down side.
        if (msq > 0) {
          upSum += msq * msq;
          upCount++;
        }
        else {
          downSum +=  msq * msq;
          downCount++;
        }
      }

    // The sum is divided by the bar count, giving a population deviation; an empty side gives 0
    // instead of a division.
    avg = sum / sumCount;
    upAvg = upCount != 0 ? upSum / upCount: 0;
    downAvg = downCount != 0 ? downSum / downCount: 0;

    return new double[]{ Math.sqrt(avg), Math.sqrt(upAvg), Math.sqrt(downAvg) };
  }

  public static double ulcerIndex(DataSeries ds, int idx, int periods, Object input) {
    // maxPrice is the running high from the start of the window; a bar that sets a new high adds
    // nothing to the sum.
    double maxPrice = 0;
    double sum = 0;
    for(int i = idx - periods + 1; i <= idx; i++) {
      double value = ds.getDouble(i, input, 0.0);
      if (value > maxPrice) maxPrice = value;
      else {
        double md = (100 * ((value / maxPrice) - 1.0));
        sum += md * md;   // sum of squared distances from the running high
      }
    }
    // Dividing by periods counts new-high bars too: prices 100 then 90 give md=-10, sum 100 and
    // sqrt(100/2)=7.07.
    return Math.sqrt(sum / periods);
  }

  /** 1 if {@code a} is greater than {@code b}, otherwise -1. */
  public static int direction(double a, double b) {
    // Equal inputs give -1.
    if (a > b) return 1;
    return -1;
  }

  public static double select(boolean condition, double ifTrue, double ifFalse) {
    if (condition) return ifTrue;
    return ifFalse;
  }

  public static int select(boolean condition, int ifTrue, int ifFalse) {
    if (condition) return ifTrue;
    return ifFalse;
  }

  public static int max(int a, int b, int c, int d) {
    // Largest of the four ints.
    return Math.max(Math.max(Math.max(a, b), c), d);
  }
}
