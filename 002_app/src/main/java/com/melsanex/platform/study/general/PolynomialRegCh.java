package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * A polynomial regression channel over the last bars: the least squares polynomial of the chosen
 * degree through the input of the last period bars, with lines the chosen number of standard
 * deviations of the residuals above and below it. It is fitted again on each update and drawn over
 * those bars only.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="POLY_REG_CH",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_POLY_REG_CH",
    label="LBL_POLY_REG_CH",
    desc="DESC_POLY_REG_CH",
    menu="MENU_BANDS",
    overlay=true,
    studyOverlay=true)
public class PolynomialRegCh extends Study
{
  public enum Values { MID, TOP, BOTTOM }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    if (fixedDegree() == null) inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 100, 3, 9999, 1), new IntegerDescriptor("degree", get("DEGREE"), 2, 1, 6, 1));
    else inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 100, 3, 9999, 1));
    inputs.addRow(new DoubleDescriptor("stdDev", get("STD_DEV"), 2, 0.1, 10, 0.1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("MIDDLE"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, true, true, true));
    paths.addRow(new PathDescriptor("line2", get("TOP"), defaults.getRed(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor("line3", get("BOTTOM"), defaults.getGreen(), 1.0f, null, true, true, true));

    var desc = createRD();
    desc.setLabelSettings(fixedDegree() == null ? new String[] {"input", "period", "degree", "stdDev"} : new String[] {"input", "period", "stdDev"});
    desc.declarePath(Values.MID, "line");
    desc.declarePath(Values.TOP, "line2");
    desc.declarePath(Values.BOTTOM, "line3");
    desc.setRangeKeys(Values.MID, Values.TOP, Values.BOTTOM);
  }

  @Override
  protected void calculateValues(DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    if (series == null) return;
    int period = getSettings().getInteger("period", 100), degree = fixedDegree() != null ? fixedDegree() : getSettings().getInteger("degree", 2);
    int last = series.size() - 1, first = last - period + 1;
    if (first < 0 || period <= degree) return;
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    // x runs from -1 to 1 over the window, which keeps the powers of the normal equations small.
    double[] x = new double[period], y = new double[period];
    for (int i = 0; i < period; i++) { x[i] = 2.0 * i / (period - 1) - 1; y[i] = series.getDouble(first + i, input, 0); }
    double[] coef = fit(x, y, degree);
    if (coef == null) return;
    double ss = 0;
    for (int i = 0; i < period; i++) ss += Math.pow(y[i] - value(coef, x[i]), 2);
    double dev = Math.sqrt(ss / period) * getSettings().getDouble("stdDev", 2);
    // Bars that have left the window lose the values of earlier fits.
    for (int i = first - 1; i >= 0 && series.getDouble(i, Values.MID) != null; i--)
      for (Values v : Values.values()) series.setDouble(i, v, null);
    for (int i = 0; i < period; i++)
    {
      double mid = value(coef, x[i]);
      series.setDouble(first + i, Values.MID, mid);
      series.setDouble(first + i, Values.TOP, mid + dev);
      series.setDouble(first + i, Values.BOTTOM, mid - dev);
    }
  }

  /** The degree of a channel that does not let the user choose it; null lets the user choose. */
  protected Integer fixedDegree() { return null; }

  /** The least squares coefficients (c0 + c1 x + ...) of the points (x[i], y[i]); null when singular. */
  static double[] fit(double[] x, double[] y, int degree)
  {
    int m = degree + 1;
    double[][] a = new double[m][m + 1];
    for (int i = 0; i < y.length; i++)
    {
      for (int r = 0; r < m; r++)
      {
        for (int c = 0; c < m; c++) a[r][c] += Math.pow(x[i], r + c);
        a[r][m] += Math.pow(x[i], r) * y[i];
      }
    }
    // Gaussian elimination with partial pivoting on the normal equations.
    for (int c = 0; c < m; c++)
    {
      int p = c;
      for (int r = c + 1; r < m; r++) if (Math.abs(a[r][c]) > Math.abs(a[p][c])) p = r;
      double[] t = a[c]; a[c] = a[p]; a[p] = t;
      if (Math.abs(a[c][c]) < 1e-12) return null;
      for (int r = 0; r < m; r++)
      {
        if (r == c) continue;
        double f = a[r][c] / a[c][c];
        for (int k = c; k <= m; k++) a[r][k] -= f * a[c][k];
      }
    }
    double[] coef = new double[m];
    for (int c = 0; c < m; c++) coef[c] = a[c][m] / a[c][c];
    return coef;
  }

  static double value(double[] coef, double x)
  {
    double v = 0;
    for (int c = coef.length - 1; c >= 0; c--) v = v * x + coef[c];
    return v;
  }
}
