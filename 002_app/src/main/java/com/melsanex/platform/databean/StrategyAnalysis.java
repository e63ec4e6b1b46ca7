/*
 * Holds one saved strategy analysis and keeps it in step with its XML text in config. The contents
 * are the instruments, the data settings, the strategy model, the optimize settings, the account
 * and fill options, and three lists of execution reports. setConfig parses that text into the
 * fields through readXML. save rebuilds the text through updateXML and runs the write command, and
 * open runs the open command when no text is loaded yet. A modified flag tracks unsaved changes:
 * many setters raise it, and save, open, close and delete clear it. Static lists hold the
 * registry, which load fills and save updates, and the analyses that have no name yet.
 */
package com.melsanex.platform.databean;

import base.ObservableBean;
import app.command.CommandRegistry;
import com.melsanex.common.CommonUtils;
import app.command.Command;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.ListSupport;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.strategy_analysis.OptimizeSettings;

import crypto.WeakRefList;

import app.study.StudyFactory;

import app.drawing2.StudyModel;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Observers get property changes for name, model, type and modified; the plain option setters
 * further down fire none.
 */
public class StrategyAnalysis extends ObservableBean {

  /**
   * An id of -1 marks an analysis that is not stored yet, which is what isNew tests.
   */
  public StrategyAnalysis() {
    this(-1);
  }

  public StrategyAnalysis(String name) {
    this(-1);
    this.name = name;
  }

  public StrategyAnalysis(int id) {
    this.id = id;
  }

  /**
   * Sets no config, so the first open() on this instance runs the open command to fetch the
   * contents.
   */
  public StrategyAnalysis(int id, String name, long lastModified) {
    this.id = id;
    this.name = name;
    this.lastModified = lastModified;
  }

  @Override
  public String format(String key) {
    if (CommonUtils.isEmpty(key)) return "";

    if (key.equals("name")) return getName();
    if (key.equals("lastModified")) return ComponentFactory.formatDate(getLastModified(), TimeZone.getDefault());
    return super.format(key);
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public boolean isNew() {
    if (id == -1) return true;
    return false;
  }

  /**
   * An empty name counts as unsaved, so an untitled analysis always shows up in
   * getModifiedAnalyses.
   */
  public boolean isModified() {
    if (modified || CommonUtils.isEmpty(name)) return true;
    return false;
  }

  public void setModified() {
    modified = true;
  }

  public String getName() {
    return name;
  }

  @Override
  public void setName(String name) {
    // Setting an equal name is a no-op: no event is fired and modified is not raised.
    if (CommonUtils.isEqual(name, this.name)) return;
    String oldValue = this.name;
    this.name = name;
    modified = true;
    firePropertyChange("name", oldValue, name);
  }

  /**
   * Falls back to the strategy's label, or "" when no strategy is set, so toString still has a
   * label to show.
   */
  public String getUntitledName() {
    if (!CommonUtils.isEmpty(name)) return name;
    if (strategy == null) return "";
    return strategy.getLabel();
  }

  public String getConfig() {
    return config;
  }

  /**
   * Parses at once and overwrites the fields from the XML, but leaves the modified flag as it is.
   */
  public void setConfig(String config) {
    this.config = config;
    this.readXML();
  }

  public long getLastModified() {
    return lastModified;
  }

  public void setLastModified(long lastModified) {
    this.lastModified = lastModified;
  }

  public StudyModel getModel() {
    return model;
  }

  public void setModel(StudyModel model) {
    // Skips equal models, so assigning the same model does not mark the analysis dirty or notify
    // listeners.
    if (CommonUtils.isEqual(this.model, model)) return;
    StudyModel oldValue = this.model;
    this.model = model;
    modified = true;
    firePropertyChange("model", oldValue, model);
  }

  public OptimizeSettings getOptimizeSettings() {
    return optimizeSettings;
  }

  public void setOptimizeSettings(OptimizeSettings opt) {
    if (CommonUtils.isEqual(optimizeSettings, opt)) return;
    optimizeSettings = opt;
    modified = true;
  }
  
  public com.melsanex.platform.sdk.study.Study getStrategy() {
    return strategy;
  }

  public void setStrategy(com.melsanex.platform.sdk.study.Study strategy) {
    if (CommonUtils.isEqual(strategy, this.strategy)) return;
    this.strategy = strategy;
    modified = true;
  }

  public List getInstruments() {
    return instruments;
  }

  /**
   * Keeps the caller's list itself, not a copy, so later changes made through that list bypass the
   * modified flag.
   */
  public void setInstruments(List instruments) {
    this.instruments = instruments;
    modified = true;
  }

  /**
   * There is no setter, so readXML and update change or replace this object rather than the field
   * being reassigned from outside.
   */
  public DataSettings getDataSettings() {
    return dataSettings;
  }

  public List getBackTestReports() {
    return backTestReports;
  }

  public void setBackTestReports(List reports) {
    backTestReports = reports;
    modified = true;
  }

  public List getOptimizeReports() {
    return optimizeReports;
  }

  public void setOptimizeReports(List reports) {
    optimizeReports = reports;
    modified = true;
  }

  public List getWalkForwardReports() {
    return walkForwardReports;
  }

  public void setWalkForwardReports(List reports) {
    walkForwardReports = reports;
    modified = true;
  }

  /**
   * This setter and the three option setters below it change values that are saved into the XML,
   * yet none of them raises modified or fires an event.
   */
  public void setInitialAccountValue(float d) {
    initialAccountValue = d;
  }

  public float getInitialAccountValue() {
    return initialAccountValue;
  }

  public void setSlippage(int d) {
    slippage = d;
  }

  public int getSlippage() {
    return slippage;
  }

  public void setFillOnBidAsk(boolean d) {
    fillOnBidAsk = d;
  }

  public boolean isFillOnBidAsk() {
    return fillOnBidAsk;
  }

  public void setIncludeCommission(boolean b) {
    includeCommission = b;
  }

  public boolean isIncludeCommission() {
    return includeCommission;
  }

  public void setType(Enums.BackTestType type) {
    // Enum constants are singletons, so comparing with == is enough here.
    if (type == this.type) return;
    Enums.BackTestType oldValue = this.type;
    this.type = type;
    modified = true;
    firePropertyChange("type", oldValue, type);
  }

  public Enums.BackTestType getType() {
    return type;
  }

  /**
   * Name, type and model go through their setters, so listeners hear only of values that differ.
   * The lists are copied into new ArrayLists but keep the same elements, dataSettings is cloned,
   * and strategy and optimizeSettings are shared. id, config and lastModified are not copied, and
   * the result is always marked modified.
   */
  public void update(StrategyAnalysis other) {
    this.setName(other.name);
    strategy = other.strategy;
    setType(other.type);
    setModel(other.model);
    optimizeSettings = other.optimizeSettings;
    instruments = new ArrayList(other.instruments);
    dataSettings = other.dataSettings.clone();
    backTestReports = new ArrayList(other.backTestReports);
    optimizeReports = new ArrayList(other.optimizeReports);
    walkForwardReports = new ArrayList(other.walkForwardReports);
    modified = true;
    initialAccountValue = other.initialAccountValue;
    slippage = other.slippage;
    fillOnBidAsk = other.fillOnBidAsk;
    includeCommission = other.includeCommission;
  }

  /**
   * The copy gets id -1, so it counts as new. The strategy, data settings, model, optimize
   * settings and every report are copied. Any exception, for example a null strategy or model, is
   * printed and the method returns null.
   */
  @Override
  public StrategyAnalysis clone() {
    try {
      StrategyAnalysis copy = (StrategyAnalysis)super.clone();
      copy.id = -1;
      copy.strategy = strategy.clone();
      copy.dataSettings = dataSettings.clone();
      copy.model = model.duplicate();
      copy.optimizeSettings = optimizeSettings.deepCopy();
      copy.instruments = new ArrayList(instruments);
      copy.backTestReports = new ArrayList();
      copy.dataSettings = dataSettings.clone();

      for (Iterator itr = backTestReports.iterator(); itr.hasNext();) {
        ExecutionReport rpt = (ExecutionReport)itr.next();
        copy.backTestReports.add(rpt.clone());
      }

      copy.optimizeReports = new ArrayList();

      for (Iterator itr = optimizeReports.iterator(); itr.hasNext();) {
        ExecutionReport rpt = (ExecutionReport)itr.next();
        copy.optimizeReports.add(rpt.clone());
      }

      copy.walkForwardReports = new ArrayList();

      for (Iterator itr = walkForwardReports.iterator(); itr.hasNext();) {
        ExecutionReport rpt = (ExecutionReport)itr.next();
        copy.walkForwardReports.add(rpt.clone());
      }

      return copy;
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  public void save() {
    // Does nothing when unmodified. An empty name is logged and the save is aborted with modified
    // still true.
    if (!modified) return;

    if (CommonUtils.isEmpty(name)) {
      CommonUtils.logger.severe("StrategyAnalysis::update() name is null!");
      return;
    }

    // A null model means the contents were never loaded, and updateXML dereferences model, so
    // open() is called first.
    if (model == null) open();
    // The timestamp is set before serializing so that the stored record carries the time of this
    // save.
    lastModified = ServiceHome.getCurrentTime();
    updateXML();

    // On failure the method returns before clearing modified, so the analysis stays dirty and can
    // be saved again.
    try {
      Command command = CommandRegistry.create("WRITE_STRATEGY_ANALYSIS");
      command.put(ParamKeys.STRATEGY_ANALYSIS, this);
      command.execute();
    }
    catch (Exception e) {
      e.printStackTrace();
      return;
    }

    // Only after a successful write: clear the flag and notify, then register, which replaces any
    // registered analysis with the same name, then drop it from the untitled list.
    modified = false;
    firePropertyChange("modified", true, false);
    register(this);
    discardUntitled(this);
  }

  public void open() {
    // Already-loaded text means the contents are present, so the open command is skipped.
    if (!CommonUtils.isEmpty(config)) return;

    try {
      Command command = CommandRegistry.create("OPEN_STRATEGY_ANALYSIS");
      command.put(ParamKeys.STRATEGY_ANALYSIS, this);
      command.execute();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    // Reached even when the command threw, because the exception is only printed.
    modified = false;
    firePropertyChange("modified", true, false);
  }

  public void close() {
    // Clearing config lets a later open() reload the contents. instruments is cleared without a
    // null check, so it must not be null here.
    config = null;
    if (backTestReports != null) backTestReports.clear();
    if (optimizeReports != null) optimizeReports.clear();
    if (walkForwardReports != null) walkForwardReports.clear();
    strategy = null;
    model = null;
    optimizeSettings = null;
    modified = false;
    instruments.clear();
    firePropertyChange("modified", true, false);
  }

  /**
   * A failed delete returns early and leaves the analysis in the registry; a successful one clears
   * modified and unregisters it.
   */
  public void delete() {
    try {
      Command command = CommandRegistry.create("DELETE_STRATEGY_ANALYSIS");
      command.put(ParamKeys.STRATEGY_ANALYSIS, this);
      command.execute();
    }
    catch (Exception e) {
      e.printStackTrace();
      return;
    }

    modified = false;
    allAnalyses.remove2(this);
  }

  private void readXML() {
    try {
      Document doc = HttpUtil.parseXmlString(config);
      Element root = doc.getDocumentElement();
      // Reset before the attribute check, so a missing acctValue yields 100000. The other optional
      // attributes keep their current values when absent.
      initialAccountValue = 100000;

      if (!CommonUtils.isEmpty(root.getAttribute("type"))) {
        type = Enums.BackTestType.valueOf(root.getAttribute("type"));
      }

      if (!CommonUtils.isEmpty(root.getAttribute("acctValue"))) {
        initialAccountValue = CommonUtils.parseFloat(root.getAttribute("acctValue"));
      }

      if (!CommonUtils.isEmpty(root.getAttribute("fillOnBidAsk"))) {
        fillOnBidAsk = CommonUtils.parseBoolean(root.getAttribute("fillOnBidAsk"));
      }

      if (!CommonUtils.isEmpty(root.getAttribute("includeCommission"))) {
        includeCommission = CommonUtils.parseBoolean(root.getAttribute("includeCommission"));
      }

      if (!CommonUtils.isEmpty(root.getAttribute("slippage"))) {
        slippage = CommonUtils.parseInt(root.getAttribute("slippage"));
      }

      // A fresh list replaces the old one, so a list handed in through setInstruments is not
      // altered.
      instruments = new ArrayList();
      Element elem = HttpUtil.findChildElement("instruments", root);
      List children = HttpUtil.getChildElements(elem);

      for (Iterator itr = children.iterator(); itr.hasNext();) {
        Element ielem = (Element)itr.next();

        if (CommonUtils.isEqual(ielem.getNodeName(), "instrument")) {
          int id = CommonUtils.parseInt(ielem.getAttribute("id"));
          String symbol = ielem.getAttribute("symbol");
          String exchange = ielem.getAttribute("exchange");
          // Instruments that cannot be resolved are logged and skipped, so the list may be shorter
          // than the XML.
          MWInstrument instr = MWInstrument.resolve(id, symbol, exchange);

          if (instr == null) {
            CommonUtils.logger.warning("BackTestSettings::readXML() unable to resolve instrument: " + symbol + ":" + exchange);
            continue;
          }

          instruments.add(instr);
        }
        else if (CommonUtils.isEqual(ielem.getNodeName(), "watchlist")) {
          int id = CommonUtils.parseInt(ielem.getAttribute("id"));
          String name = ielem.getAttribute("name");
          // Looks the watch list up by name first and falls back to the id; the entry is skipped
          // if both fail.
          WatchList wl = WatchListDirectory.get(name);
          if (wl == null) wl = WatchListDirectory.get(id);

          if (wl == null) {
            CommonUtils.logger.warning("BackTestSettings::readXML() unable to resolve watch list: " + name);
            continue;
          }

          instruments.add(wl);
        }
      }

      // The data element is required. If it is missing, the exception is caught below and the
      // fields read so far stay as they were set.
      elem = HttpUtil.findChildElement("data", root);
      dataSettings.setBarData(BarData.valueOf(elem.getAttribute("barData")));
      dataSettings.setSourceData(Enums.ReplayData.valueOf(elem.getAttribute("sourceData")));
      dataSettings.setGenerateTicks(CommonUtils.parseBoolean(elem.getAttribute("generateTicks")));
      dataSettings.setRTHData(CommonUtils.parseBoolean(elem.getAttribute("rthData")));
      dataSettings.setStartDate(CommonUtils.parseLong(elem.getAttribute("startDate")));
      dataSettings.setEndDate(CommonUtils.parseLong(elem.getAttribute("endDate")));
      dataSettings.setOptimizePeriod(CommonUtils.parseInt(elem.getAttribute("optimizePeriod")));
      dataSettings.setWalkForwardPeriod(CommonUtils.parseInt(elem.getAttribute("walkForwardPeriod")));
      dataSettings.setAnchorOptimizePeriod(CommonUtils.parseBoolean(elem.getAttribute("anchorOptimizePeriod")));
      Element barSizeElem = HttpUtil.findChildElement("barSize", elem);
      dataSettings.setBarSize(ComponentFactory.readBarSize(barSizeElem));
      elem = HttpUtil.findChildElement("strategy", root);
      // The strategy study is rebuilt from the study info of the parsed model, so strategy and
      // model come from the same XML.
      model = StudyModel.fromXML(HttpUtil.findChildElement("study", elem));
      strategy = StudyFactory.createStudy3(model.getStudyInfo());

      elem = HttpUtil.findChildElement("opt_settings", root);
      // opt_settings is optional; without it optimizeSettings keeps its current value.
      if (elem != null) {
        optimizeSettings = new OptimizeSettings();
        optimizeSettings.readXml(elem);
      }

      // Each report list is cleared in place and refilled. Every report is built with this
      // analysis as its owner before reading its element.
      backTestReports.clear();
      elem = HttpUtil.findChildElement("backtest_reports", root);

      if (elem != null) {
        for (Iterator itr = HttpUtil.findChildElements("report", elem).iterator();
             itr.hasNext(); ) {
          Element elem2 = (Element)itr.next();
          ExecutionReport report = new ExecutionReport(this);
          report.readXML(elem2);
          backTestReports.add(report);
        }
      }

      optimizeReports.clear();
      elem = HttpUtil.findChildElement("optimize_reports", root);

      if (elem != null) {
        for (Iterator itr = HttpUtil.findChildElements("report", elem).iterator();
             itr.hasNext(); ) {
          Element elem2 = (Element)itr.next();
          ExecutionReport report = new ExecutionReport(this);
          report.readXML(elem2);
          optimizeReports.add(report);
        }
      }

      walkForwardReports.clear();
      elem = HttpUtil.findChildElement("walkforward_reports", root);

      if (elem != null) {
        for (Iterator itr = HttpUtil.findChildElements("report", elem).iterator();
             itr.hasNext(); ) {
          Element elem2 = (Element)itr.next();
          ExecutionReport report = new ExecutionReport(this);
          report.readXML(elem2);
          walkForwardReports.add(report);
        }
      }
    }
    catch (MWException e) {
      CommonUtils.logger.severe("StrategyAnalysis::readXML() " + e.getMessage());
      CommonUtils.logger.severe(config);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void updateXML() {
    // Writes the same element and attribute names that readXML looks for. type, dataSettings,
    // model and optimizeSettings must be non-null.
    StringWriter writer = new StringWriter();
    PrintWriter out = new PrintWriter(writer);
    out.println("<strategy_analysis type=\"" + type.name() + "\" acctValue=\"" + initialAccountValue + "\" fillOnBidAsk=\"" + fillOnBidAsk + "\" includeCommission=\""
        + includeCommission + "\" slippage=\"" + slippage + "\">");

    out.println(" <instruments>");

    for (Iterator itr = instruments.iterator(); itr.hasNext();) {
      Object obj = itr.next();

      if (obj instanceof MWInstrument) {
        MWInstrument instr = (MWInstrument)obj;
        // Symbol and exchange are sanitized and then escaped. The watch-list name below is only
        // escaped.
        out.println(" <instrument id=\"" + instr.getId() + "\" symbol=\"" + HttpUtil.escapeXml(CommonUtils.sanitize(instr.getSymbol())) + "\" exchange=\"" + HttpUtil.escapeXml(CommonUtils.sanitize(instr.getExchangeSymbol())) + "\"/>");
      }
      else if (obj instanceof WatchList) {
        WatchList wl = (WatchList)obj;
        out.println(" <watchlist id=\"" + wl.getId() + "\" name=\"" + HttpUtil.escapeXml(wl.getName()) + "\"/>");
      }
    }

    out.println(" </instruments>");

    out.println(" <data barData=\"" + dataSettings.getBarData().name() + "\" rthData=\"" + dataSettings.isRTHData() + "\" startDate=\"" + dataSettings.getStartDate() + "\" endDate=\"" + dataSettings.getEndDate() + "\" sourceData=\"" + dataSettings.getSourceData().name() + "\" generateTicks=\"" + dataSettings.isGenerateTicks() + "\" optimizePeriod=\"" + dataSettings.getOptimizePeriod() + "\" walkForwardPeriod=\"" + dataSettings.getWalkForwardPeriod() + "\" anchorOptimizePeriod=\"" + dataSettings.isAnchorOptimizePeriod() +  "\">");
    out.println("  " + ComponentFactory.toXml(dataSettings.getBarSize()));
    out.println(" </data>");

    out.println(" <strategy>");
    model.writeXml(out, "  ");
    out.println(" </strategy>");

    // Writes its own element, at the same depth as the report sections.
    optimizeSettings.writeXml(out, "  ");

    out.println(" <backtest_reports>");
    for (Iterator itr = backTestReports.iterator(); itr.hasNext();) {
      ExecutionReport report = (ExecutionReport)itr.next();
      report.writeXML(out, "  ");
    }
    out.println(" </backtest_reports>");

    out.println(" <optimize_reports>");
    for (Iterator itr = optimizeReports.iterator(); itr.hasNext();) {
      ExecutionReport report = (ExecutionReport)itr.next();
      report.writeXML(out, "  ");
    }
    out.println(" </optimize_reports>");

    out.println(" <walkforward_reports>");
    for (Iterator itr = walkForwardReports.iterator(); itr.hasNext();) {
      ExecutionReport report = (ExecutionReport)itr.next();
      report.writeXML(out, "  ");
    }
    out.println(" </walkforward_reports>");

    out.println("</strategy_analysis>");
    out.flush();
    out.close();
    // Assigned directly, not through setConfig, so the text just written is not parsed again.
    this.config = writer.toString();
  }

  @Override
  public String toString() {
    // Unnamed analyses show the untitled label with a fallback, e.g. "<UNTITLED text> - " plus the
    // strategy label.
    if (!CommonUtils.isEmpty(name)) return name;
    return Messages.getString("UNTITLED") + " - " + getUntitledName();
  }

  /**
   * -1 while not stored, as set by the constructors and clone.
   */
  private int id;
  private String name;
  /**
   * XML form of the whole analysis; null until it is set, loaded or saved, and null again after
   * close.
   */
  private String config;
  private long lastModified;
  private Study strategy;
  private StudyModel model;
  private OptimizeSettings optimizeSettings = new OptimizeSettings();
  private List instruments = new ArrayList();
  private DataSettings dataSettings = new DataSettings();

  private List backTestReports = new ArrayList();
  private List optimizeReports = new ArrayList();
  private List walkForwardReports = new ArrayList();
  private float initialAccountValue = 100000;
  private int slippage = 0;
  /**
   * The default depends on whether historical bid/ask data is available, as reported by
   * ServiceHome.
   */
  private boolean fillOnBidAsk = ServiceHome.hasHistoricalBidAsk(null);
  private boolean includeCommission = false;
  /**
   * Raised by most content setters, update and setName, and cleared by save, open, close and
   * delete.
   */
  private boolean modified = false;

  private Enums.BackTestType type = Enums.BackTestType.BACKTEST;

  /**
   * Replaces the registry with the command's result. On failure the previous list stays, which at
   * start is empty.
   */
  public static void load() {
    try {
      Command command = CommandRegistry.create("LOAD_STRATEGY_ANALYSES");
      allAnalyses = new ListSupport((List)command.execute());
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Unregisters the analysis first, so it leaves the list even if the delete command then fails.
   */
  public static void remove(StrategyAnalysis sa) {
    allAnalyses.remove2(sa);
    sa.delete();
  }

  public static StrategyAnalysis get(String name) {
    // Returns the first registered analysis whose name equals the given one, or null when none
    // matches.
    for(StrategyAnalysis sa : (List<StrategyAnalysis>)allAnalyses.getItems()) {
      if (CommonUtils.isEqual(sa.getName(), name)) {
        return sa;
      }
    }
    return null;
  }

  public static void register(StrategyAnalysis sa) {
    StrategyAnalysis old = null;
    // For example, if the registry holds A named "X" and B named "X" is registered, A is removed
    // and B is added. Registering A again is a no-op.
    for(StrategyAnalysis sa2 : (List<StrategyAnalysis>)allAnalyses.getItems()) {
      if (sa2 == sa) return;  // Already registered
      if (CommonUtils.isEqual(sa2.getName(), sa.getName())) {
        old = sa2;
      }
    }
    if (old != null) allAnalyses.remove2(old);
    allAnalyses.add3(sa);
  }

  public static List getUntitled() {
    // Returns a list built by toList, separate from the untitled list itself.
    return untitledAnalyses.toList();
  }

  public static List getModifiedAnalyses() {
    List mods = new ArrayList();
    for(StrategyAnalysis analysis : (List<StrategyAnalysis>)allAnalyses.getItems()) {
      if (analysis.isModified()) mods.add(analysis);
    }
    return mods;
  }

  public static boolean hasUnsavedAnalyses() {
    // True when any registered analysis is modified or unnamed, or when any untitled analysis is
    // tracked.
    if (CommonUtils.isEmpty(getModifiedAnalyses()) &&
        CommonUtils.isEmpty(getUntitled())) return false;
    return true;
  }

  public static void registerUntitled(StrategyAnalysis sa) {
    // Only analyses with an empty name are tracked, and each one at most once.
    if (sa != null && CommonUtils.isEmpty(sa.getName())) {
      if (untitledAnalyses.contains(sa)) return;
      untitledAnalyses.add(sa);
    }
  }

  public static void discardUntitled(StrategyAnalysis sa) {
    if (sa == null) return;
    untitledAnalyses.remove(sa);
  }

  public static List getAll() {
    return allAnalyses.getItems();
  }

  /**
   * Shared registry of stored analyses, filled by load and updated by register, remove and delete.
   */
  private static ListSupport allAnalyses = new ListSupport();
  /**
   * Analyses without a name; save removes an analysis from it once the analysis is written.
   */
  private static WeakRefList untitledAnalyses = new WeakRefList();
}
