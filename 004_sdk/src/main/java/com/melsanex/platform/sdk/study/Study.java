package com.melsanex.platform.sdk.study;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.order_mgmt.Order;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class of every study and strategy. The platform calls initialize once to build the
 * descriptors, onLoad when settings are applied, and then the data callbacks, which by default
 * run calculate(index, ctx) for each bar of the series that is not yet complete. Strategies also
 * receive the order callbacks (OrderContext).
 */
public abstract class Study implements Cloneable
{
  /** Builds the settings and runtime descriptors; called once per instance. */
  public void initialize(Defaults defaults) {}
  /** Called whenever the settings are (re)applied, before values are calculated. */
  public void onLoad(Defaults defaults) {}
  /** Calculates the values of the bar at index. */
  protected void calculate(int index, DataContext ctx) {}
  /** Called before a full recalculation, after clearState; resets carried state. */
  protected void precalculate(DataContext ctx) {}

  /**
   * Runs calculate for every bar of the series that is not complete yet. A bar still forming is
   * calculated again (on its updates, at its close): the figures its earlier pass added go first.
   */
  protected void calculateValues(DataContext ctx)
  {
    DataSeries series = ctx == null ? null : ctx.getDataSeries();
    if (series == null) return;
    calculating = true;
    try
    {
      if (fullRecalc)
      {
        fullRecalc = false;
        precalculate(ctx);
      }
      for (int i = 0; i < series.size(); i++)
        if (!series.isComplete(i))
        {
          List<Figure> added = barFigures.remove(i);
          if (added != null) for (Figure f : added) removeFigure(f);
          barIndex = i;
          calculate(i, ctx);
        }
    }
    finally
    {
      barIndex = -1;
      calculating = false;
      if (figuresChanged) fireFigures();
    }
  }

  /** Drops the calculated state: figures are cleared and the next calculation is a full one. */
  public void clearState()
  {
    fullRecalc = true;
    clearFigures();
  }

  public void onNewDataSeries(DataContext ctx) { calculateValues(ctx); }
  public void onDataSeriesUpdated(DataContext ctx) { calculateValues(ctx); }
  public void onDataSeriesMoved(DataContext ctx) {}
  public void onSettingsUpdated(DataContext ctx)
  {
    onLoad(ctx.getDefaults());
    calculateValues(ctx);
  }
  public void onBarOpen(DataContext ctx) {}
  public void onBarUpdate(DataContext ctx) { calculateValues(ctx); }
  public void onBarClose(DataContext ctx) { calculateValues(ctx); }
  public void destroy() { clearFigures(); }

  // Strategy callbacks
  public void onActivate(OrderContext ctx) {}
  public void onDeactivate(OrderContext ctx) {}
  public void onReset(OrderContext ctx) {}
  public void onEnterNow(OrderContext ctx) {}
  public void onSignal(OrderContext ctx, Object signal) {}
  public void onBarOpen(OrderContext ctx) {}
  public void onBarUpdate(OrderContext ctx) {}
  public void onBarClose(OrderContext ctx) {}
  public void onSessionStarted(OrderContext ctx, TimeFrame session) {}
  public void onSessionEnded(OrderContext ctx, TimeFrame session) {}
  public void onOrderFilled(OrderContext ctx, Order order) {}
  public void onOrderCancelled(OrderContext ctx, Order order) {}
  public void onOrderModified(OrderContext ctx, Order order) {}
  public void onOrderRejected(OrderContext ctx, Order order) {}
  public void onPositionClosed(OrderContext ctx) {}

  public StudyHeader getHeader() { return getClass().getAnnotation(StudyHeader.class); }

  /** The study's string for key from its resource bundle (StudyHeader.rb), or the key itself. */
  public String get(String key)
  {
    if (key == null) return null;
    ResourceBundle rb = getBundle();
    if (rb == null) return key;
    try { return rb.getString(key); }
    catch (MissingResourceException e) { return key; }
  }

  /** The string for key with {0}, {1}... replaced by the arguments. */
  public String get(String key, Object... args) { return MessageFormat.format(get(key), args); }

  private ResourceBundle getBundle()
  {
    StudyHeader h = getHeader();
    if (bundle == null && h != null && !h.rb().isEmpty())
    {
      try { bundle = ResourceBundle.getBundle(h.rb(), Locale.getDefault(), getClass().getClassLoader()); }
      catch (MissingResourceException e) { return null; }
    }
    return bundle;
  }

  /** The label: the header label (or the prefix set on the runtime descriptor) with the label settings. */
  public String getLabel() { return getLabel("__DEFAULT__"); }

  /** The label of the given plot. */
  public String getLabel(String plotName)
  {
    Plot plot = runtimeDescriptor == null ? null : runtimeDescriptor.getPlot(plotName);
    if (plot == null) plot = runtimeDescriptor;
    StudyHeader h = getHeader();
    String label = plot != null && plot.getLabelPrefix() != null ? plot.getLabelPrefix() : h == null ? getClass().getSimpleName() : get(h.label());
    return ValueDescriptor.formatLabel(label, plot == null ? null : plot.labelSettings, settings);
  }

  public Settings getSettings() { return settings; }
  public void setSettings(Settings settings)
  {
    this.settings = settings;
    if (settings != null && settings.getDescriptor() == null) settings.setDescriptor(settingsDescriptor);
  }
  public SettingsDescriptor getSettingsDescriptor() { return settingsDescriptor; }
  public void setSettingsDescriptor(SettingsDescriptor sd) { settingsDescriptor = sd; }
  public RuntimeDescriptor getRuntimeDescriptor() { return runtimeDescriptor; }
  public void setRuntimeDescriptor(RuntimeDescriptor rd) { runtimeDescriptor = rd; }
  /** Creates the settings descriptor, installs it and returns it. */
  protected SettingsDescriptor createSD()
  {
    setSettingsDescriptor(new SettingsDescriptor());
    return settingsDescriptor;
  }
  /** Creates the runtime descriptor, installs it and returns it. */
  protected RuntimeDescriptor createRD()
  {
    setRuntimeDescriptor(new RuntimeDescriptor());
    return runtimeDescriptor;
  }
  public void setDataContext(DataContext ctx) { dataContext = ctx; }

  /** The number of bars the study needs before its first value. */
  public int getMinBars() { return minBars; }
  public int getMinBars(DataContext ctx) { return getMinBars(); }
  public void setMinBars(int minBars) { this.minBars = minBars; }
  /** The earliest bar time the study needs; null when it needs no particular start. */
  public Long getMinStartTime(DataContext ctx) { return null; }

  /** The instruments chosen in the settings (multiple instrument studies). */
  public List<Instrument> getInstruments()
  {
    List<Instrument> list = new ArrayList<>();
    if (settings == null) return list;
    for (Object key : settings.getInstruments())
    {
      Instrument i = settings.getInstrument((String)key);
      if (i != null && !list.contains(i)) list.add(i);
    }
    return list;
  }

  /** The enabled bar sizes chosen in the settings. */
  public List<BarSize> getBarSizes()
  {
    List<BarSize> list = new ArrayList<>();
    if (settings == null) return list;
    for (Object key : settings.getBarSizes())
    {
      BarSize bs = settings.getBarSize((String)key);
      if (bs != null && !list.contains(bs)) list.add(bs);
    }
    return list;
  }

  /** True when valueKey1 moved from at or below valueKey2 on the previous bar to above it at index. */
  protected boolean crossedAbove(DataSeries series, int index, Object valueKey1, Object valueKey2)
  {
    return crossed(series, index, valueKey1, valueKey2);
  }

  /** True when valueKey1 moved from at or above valueKey2 on the previous bar to below it at index. */
  protected boolean crossedBelow(DataSeries series, int index, Object valueKey1, Object valueKey2)
  {
    return crossed(series, index, valueKey2, valueKey1);
  }

  private static boolean crossed(DataSeries series, int index, Object upper, Object lower)
  {
    if (index < 1) return false;
    Double u0 = series.getDouble(index - 1, upper), l0 = series.getDouble(index - 1, lower);
    Double u1 = series.getDouble(index, upper), l1 = series.getDouble(index, lower);
    if (u0 == null || l0 == null || u1 == null || l1 == null) return false;
    return u0 <= l0 && u1 > l1;
  }

  // Figures ------------------------------------------------------------------------------------
  public void addFigure(Figure figure) { addFigure(figure, false); }
  /** Adds a figure that is drawn before (behind) the others. */
  public void addFigureFront(Figure figure) { addFigure(figure, true); }

  private void addFigure(Figure figure, boolean front)
  {
    if (figure == null) return;
    synchronized (figures)
    {
      List<Figure> list = figures.computeIfAbsent("__DEFAULT__", k -> new ArrayList<>());
      if (front) list.add(0, figure); else list.add(figure);
      if (barIndex >= 0) barFigures.computeIfAbsent(barIndex, k -> new ArrayList<>()).add(figure);
    }
    figuresChanged();
  }

  public void removeFigure(Figure figure)
  {
    boolean removed = false;
    synchronized (figures)
    {
      for (List<Figure> list : figures.values()) removed |= list.remove(figure);
    }
    if (removed) figuresChanged();
  }

  public void clearFigures()
  {
    synchronized (figures)
    {
      barFigures.clear();
      if (figures.isEmpty()) return;
      figures.clear();
    }
    figuresChanged();
  }

  /** A copy of the figures of the default plot. */
  public List<Figure> getFigures() { return getFigures("__DEFAULT__"); }

  /** A copy of the figures of the given plot. */
  public List<Figure> getFigures(String plotName)
  {
    synchronized (figures)
    {
      List<Figure> list = figures.get(plotName);
      return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }
  }

  // While values are calculated the "figures" change is sent once, at the end.
  private void figuresChanged()
  {
    if (calculating) figuresChanged = true;
    else fireFigures();
  }

  private void fireFigures()
  {
    figuresChanged = false;
    pcs.firePropertyChange("figures", null, getFigures());
  }

  public void addPropertyChangeListener(PropertyChangeListener l) { pcs.addPropertyChangeListener(l); }
  public void removePropertyChangeListener(PropertyChangeListener l) { pcs.removePropertyChangeListener(l); }

  // Strategy state -----------------------------------------------------------------------------
  public Enums.StrategyState getState() { return state; }
  public void setState(Enums.StrategyState state)
  {
    Enums.StrategyState old = this.state;
    this.state = state;
    pcs.firePropertyChange("state", old, state);
  }
  public Enums.EntryState getEntryState() { return entryState; }
  public void setEntryState(Enums.EntryState entryState)
  {
    Enums.EntryState old = this.entryState;
    this.entryState = entryState;
    pcs.firePropertyChange("entryState", old, entryState);
  }
  /** The side chosen for the next entry: long, short, or neither until one is set. */
  public boolean isLong() { return Boolean.TRUE.equals(longSide); }
  public boolean isShort() { return Boolean.FALSE.equals(longSide); }
  public void setLong(boolean isLong) { longSide = isLong; }
  public boolean isCancelInProgress() { return cancelInProgress; }
  public void setCancelInProgress(boolean cancelInProgress) { this.cancelInProgress = cancelInProgress; }
  /** When set, deactivating the strategy leaves its position open. */
  public void setVetoCloseOnDeactivate(boolean veto) { vetoCloseOnDeactivate = veto; }
  /** The target price of the open position; a strategy that sets targets overrides this. */
  public Float getTargetPrice() { return null; }
  /** The stop price of the open position; a strategy that sets stops overrides this. */
  public Float getStopPrice() { return null; }

  // Logging ------------------------------------------------------------------------------------
  // Each message goes to the logger named after the study's class with the study as its parameter,
  // so the platform's study log can tell which study wrote it.
  protected void info(String msg) { Logger.getLogger(getClass().getName()).log(Level.INFO, msg, this); }
  protected void warning(String msg) { Logger.getLogger(getClass().getName()).log(Level.WARNING, msg, this); }
  protected void error(String msg) { Logger.getLogger(getClass().getName()).log(Level.SEVERE, msg, this); }

  /** A copy with its own figures and no listeners, sharing the descriptors and settings. */
  @Override
  public Study clone()
  {
    try
    {
      Study s = (Study)super.clone();
      s.pcs = new PropertyChangeSupport(s);
      s.figures = new LinkedHashMap<>();
      s.barFigures = new HashMap<>();
      synchronized (figures)
      {
        for (Map.Entry<String, List<Figure>> e : figures.entrySet()) s.figures.put(e.getKey(), new ArrayList<>(e.getValue()));
        for (Map.Entry<Integer, List<Figure>> e : barFigures.entrySet()) s.barFigures.put(e.getKey(), new ArrayList<>(e.getValue()));
      }
      return s;
    }
    catch (CloneNotSupportedException e)
    {
      throw new IllegalStateException(e);
    }
  }

  private Settings settings;
  private SettingsDescriptor settingsDescriptor;
  private RuntimeDescriptor runtimeDescriptor;
  private DataContext dataContext;
  private ResourceBundle bundle;
  private int minBars;
  private boolean fullRecalc = true;
  private boolean calculating;
  private boolean figuresChanged;
  private Map<String, List<Figure>> figures = new LinkedHashMap<>();
  /** The figures added by the calculation of each bar (barIndex while calculate runs, else -1). */
  private Map<Integer, List<Figure>> barFigures = new HashMap<>();
  private int barIndex = -1;
  private PropertyChangeSupport pcs = new PropertyChangeSupport(this);
  private Enums.StrategyState state = Enums.StrategyState.INACTIVE;
  private Enums.EntryState entryState = Enums.EntryState.NONE;
  private Boolean longSide;
  private boolean cancelInProgress;
  private boolean vetoCloseOnDeactivate;
}
