/*
 * Data context handed to a study, answering time, instrument, series and signal queries from a
 * BarDataManager and the study's StudyContext. setContext must be called before getDataSeries
 * (when a study is set), signal or isSignalEnabled, since these read the context's StudyModel. The
 * constructor's series is used unless the study model asks for another bar size, in which case a
 * series for that size is built from the chart data.
 */
package com.melsanex.platform.ui.strategy_analysis;

import app.study.StudyContext;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.SignalSettings;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.study.Study;

import app.chart.BarDataManager;
import app.drawing2.StudyModel;
import app.study.DataSeriesImpl;
import app.study.ThemeDefaults;
import app.study.TickerInstrument;

import java.util.List;
import java.util.TimeZone;

public final class StudyDataContext implements DataContext
{
  private DataSeries series;

  public StudyDataContext(Study study, DataSeries series, BarDataManager chartData)
  {
    this.chartData = chartData;
    this.series = series;
    this.study = study;
  }

  private Defaults defaults = new ThemeDefaults((ChartTheme)null, (BarTheme)null);
  private BarDataManager chartData;
  private Study study;
  private StudyContext context;

  public void setContext(StudyContext context)
  {
    this.context = context;
  }

  @Override
  public long getCurrentTime()
  {
    return chartData.getCurrentTick().getTime();
  }

  @Override
  public Instrument getInstrument()
  {
    return series.getInstrument();
  }

  @Override
  public DataSeries getDataSeries()
  {
    // Falls back to the constructor series when there is no study, no model, no model bar size, or
    // the same bar size as the chart; with a 5-minute chart and a 15-minute model a new 15-minute
    // series is built. The sizes are compared by identity.
    if (study == null) return series;
    StudyModel model = context.getStudyModel();
    if (model == null) return series;
    if (model.getBarSize() == null || model.getBarSize() == getChartBarSize()) return series;
    return getDataSeries(model.getBarSize());
  }

  @Override
  public DataSeries getDataSeries(BarSize size)
  {
    // Candlesticks are used when the model asks for real values, otherwise the chart's own bar
    // type; the instrument must be a TickerInstrument for the cast.
    List bars = chartData.getBarsForSize(size);
    Enums.BarType type = Enums.BarType.CANDLESTICK;
    if (!context.getStudyModel().isUseRealValues())
      type = chartData.getBarType();
    return new DataSeriesImpl(bars, size, chartData.getBarData(), type, (TickerInstrument)getInstrument());
  }

  @Override
  public void signal(int index, Object key, String text, Object styleKey)
  {
    if (study == null) return;
    // The series must be a DataSeriesImpl, since flags are kept on it.
    DataSeriesImpl series = (DataSeriesImpl)getDataSeries();
    // The per-bar flag lets each key fire at most once per bar; with 100 bars only indices 99 and
    // 98 can signal.
    if (series.isFlagSet(index, key)) return;
    // Only the last two bars may raise a signal
    if (index != series.size()-1 && index != series.size()-2) return;

    // The flag is set before firing, so a failing fireSignal still does not fire again; its
    // exception is printed and not passed on.
    series.setFlag(index, key, true);
    try
    {
      context.fireSignal(key);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  @Override
  public boolean isSignalEnabled(Object key)
  {
    // Settings for the specific key win; without them the settings stored under a null key apply,
    // and alerts must also be entitled.
    SignalSettings ss = context.getStudyModel().getSignalSettings(CommonUtils.toKey(key));
    if (ss == null) ss = context.getStudyModel().getSignalSettings(null);
    return ss != null && ss.isEnabled() && Entitlements.hasAlerts();
  }

  @Override
  public TimeZone getTimeZone()
  {
    return TimeZone.getDefault();
  }

  @Override
  public boolean isLoadingData()
  {
    return chartData.isLoading();
  }

  @Override
  public Defaults getDefaults()
  {
    return defaults;
  }

  public BarSize getChartBarSize() { return chartData.getBarSize(); }
  @Override
  public boolean isRTH() { return chartData.isExtendedHours(); }
}
