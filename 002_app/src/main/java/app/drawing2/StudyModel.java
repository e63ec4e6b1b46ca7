/*
 * Holds one chart study's identity (namespace and study id), its Settings, its signal alerts, its
 * per-plot layout entries and its display flags, and converts all of these to and from XML.
 * Writing runs through writeAttributes and writeChildren, which end with the static writeSettings
 * for the settings block. Reading runs through readXml, which resets fields, reads attributes and
 * child sections, then hands the settings element to readSettings2. The reading flag is set only
 * by parseXML and makes readSettings2 keep settings whose descriptor disallows user defaults.
 * fromXML accepts a study element or a legacy per-indicator element, and converts the legacy one
 * by filling the study's descriptor settings in order from numbered legacy fields.
 */
package app.drawing2;

import com.melsanex.common.MWException;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.OverlayPosition;
import com.melsanex.platform.common.Enums.StudyInput;
import com.melsanex.platform.common.Enums.StudyMethod;
import com.melsanex.platform.common.Enums.Visibility;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.ChartTemplate;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.SignalSettings;
import com.melsanex.platform.databean.StrategyPanelSettings;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarInfo;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.Enums.ColorPolicy;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Enums.MarkerType;
import com.melsanex.platform.sdk.common.Enums.OrderType;
import com.melsanex.platform.sdk.common.Enums.PointType;
import com.melsanex.platform.sdk.common.Enums.PositionType;
import com.melsanex.platform.sdk.common.Enums.PriceBarType;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.Enums.TIF;
import com.melsanex.platform.sdk.common.ExitPoint;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.PriceBarInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.ShadeInfo;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.sdk.common.desc.BarDescriptor;
import com.melsanex.platform.sdk.common.desc.BarSizeDescriptor;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.PriceBarDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.study.Study;

import app.api.DrawableArea;
import app.chart.Graph;
import app.data.InputValue;
import app.io.Figure2;
import app.study.StudyFactory;
import app.study.StudyWrapper;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.w3c.dom.Element;

/**
 * A study placed on a chart, together with its settings, signals and plots. Read from and written to XML.
 */
public final class StudyModel extends Figure2 {
  private String namespace; // study namespace
  private String studyId; // study id
  /**
   * copyFrom, duplicate and fromXML replace this object outright, while readXml fills the existing
   * instance in place through readSettings2.
   */
  private Settings settings = new Settings();
  /**
   * readXml resets this to a fresh instance and replaces it with a parsed one only when a
   * strategy_panel element exists. It is written out only for strategy studies.
   */
  private StrategyPanelSettings strategyPanelSettings = new StrategyPanelSettings();

  /**
   * Signal settings by key; the legacy single alert is stored under a null key.
   */
  private Map signals = new HashMap();
  /**
   * Plot layout entries keyed by plot name. A special __DEFAULT__ entry collects topInset and
   * bottomInset attributes found on the study element itself. readXml clears the map, and copyFrom
   * and duplicate rebuild it with copied entries.
   */
  private Map plots = new HashMap();

  /**
   * The bar size that the visibility operation compares against. When it is null,
   * isVisibleForBarSize treats the study as visible for every bar size and writeChildren omits the
   * visibility element.
   */
  private BarSize visibilityBarSize = null;
  private Visibility visibility = Visibility.ALL;

  private BarSize barSize;
  private MWInstrument instrument;

  private boolean showLegend = true;
  /**
   * These starting values come from chart defaults. The constructor reapplies them through the
   * setters so that settings receives the same values.
   */
  private boolean barUpdates = ChartDefaults.isCrosshairLock();
  private boolean useRealValues = false;
  private boolean useAccountPosition = ChartDefaults.isMagnetMode();
  /**
   * Null means follow ChartDefaults.isSummary2() at the time of the call. isLegendValues resolves
   * it, and writeAttributes always writes the resolved value, so after a save and reload the model
   * holds a fixed value and no longer follows the default.
   */
  private Boolean legendValues = null;
  private boolean overlay = false;
  /**
   * -1 means no template. getChartTemplate then returns null, and writeAttributes omits both tplId
   * and tplName.
   */
  private int templateId = -1;
  private boolean inverted = false;
  private String templateName;
  private Object componentId;
  /**
   * Null stands for the default bar spacing; getHeight and setHeight translate between the two.
   */
  private Integer height;
  private OverlayPosition overlayPosition = OverlayPosition.FULL;
  /**
   * True only while parseXML runs. readXml passes it to readSettings2 as the flag that keeps
   * locked settings at their current values.
   */
  private boolean reading = false;

  public StudyModel() {
    // Using the setters instead of relying only on the field initialisers also pushes the values
    // into settings. setBarUpdates forces the value to what the study info supports or requires,
    // whenever info is found.
    setBarUpdates(ChartDefaults.isCrosshairLock());
    setUseAccountPosition(ChartDefaults.isMagnetMode());
  }

  /**
   * This is the element name that fromXML reads as a full study rather than as a legacy indicator
   * element.
   */
  @Override
  public String getTagName2() {
    return "study";
  }

  /**
   * The drawable area must be a Graph; any other DrawableArea fails the cast with a
   * ClassCastException.
   */
  @Override
  public StudyWrapper createRenderer(DrawableArea c) {
    return StudyFactory.createStudyWrapper(this, (Graph) c);
  }

  /** The study of the wrapper that draws this model on the graph; null while the graph shows none. */
  public Study bindTo(Graph graph) {
    // Matching is by identity, so a wrapper whose context is an equal but different StudyModel is
    // not found. The first match in figure order wins.
    for (Object o : graph.getFigures())
      if (o instanceof StudyWrapper && ((StudyWrapper) o).getStudyContext() == this) return ((StudyWrapper) o).getStudy();
    return null;
  }

  /**
   * Looks up the descriptor of this study type from namespace and studyId. Many methods here
   * consult it and treat a null result as imposing no constraint.
   */
  public StudyInfo getStudyInfo() {
    return StudyFactory.getStudyInfo(namespace, studyId);
  }

  public String getLabel() {
    // Builds a throwaway study instance with the current chart and bar themes only to compute its
    // unique id from the settings, bar size and instrument. The label therefore changes with any
    // settings edit. getInstrument yields null without the multi-instrument entitlement.
    Study study = StudyFactory.createStudy(getStudyInfo(), ChartTheme.getTheme(), BarTheme.getTheme());
    if (study == null) return null;
    return StudyFactory.buildUniqueId(study, settings, getBarSize(), getInstrument());
  }

  public String getNamespace() {
    return namespace;
  }

  public void setNamespace(String namespace) {
    this.namespace = namespace;
  }

  public String getStudyId() {
    return studyId;
  }

  public void setStudyId(String studyId) {
    this.studyId = studyId;
  }

  public Settings getSettings() {
    return settings;
  }

  public void setSettings(Settings settings) {
    this.settings = settings;
  }

  /**
   * A null alertKey returns the legacy single alert, which readXml stores from an alert element
   * and fromXML stores from old alert fields.
   */
  public SignalSettings getSignalSettings(String alertKey) {
    return (SignalSettings) signals.get(alertKey);
  }

  public void setSignalSettings(String key, SignalSettings settings) {
    // A later put under the same key replaces the earlier signal. The null key holds the legacy
    // single alert.
    signals.put(key, settings);
  }

  /**
   * Returns a map of signal keys to SignalSettings
   */
  public Map getSignals() {
    // Returns the live map rather than a copy. Values may be null and one key may be null, so
    // callers iterating it must allow for both.
    return signals;
  }

  public StrategyPanelSettings getStrategyPanelSettings() {
    return strategyPanelSettings;
  }

  public boolean isVisible(Visibility visibility, BarSize otherBarSize) {
    // The asked visibility must equal this model's exactly. ALL then matches any bar size, and
    // every other operation needs the bar size to equal visibilityBarSize. Example: with model GT
    // and 5 minutes, asking GT with 5 minutes gives true, but asking GTE gives false.
    if (visibility != this.visibility) return false;
    if (visibility == Visibility.ALL) return true;
    return CommonUtils.isEqual(otherBarSize, visibilityBarSize);
  }

  public Visibility getVisibility() {
    return visibility;
  }

  public void setVisibility(Visibility visibility) {
    this.visibility = visibility;
  }

  public BarSize getVisibilityBarSize() {
    return visibilityBarSize;
  }

  public void setVisibilityBarSize(BarSize visibilityBarSize) {
    this.visibilityBarSize = visibilityBarSize;
  }

  public int getHeight() {
    // Example: if the default spacing is 10, a null height reads as 10, and setHeight(10) stores
    // null. The attribute is then not written and the model keeps following the default.
    return height == null ? ChartDefaults.getBarSpacing2() : height;
  }

  public void setHeight(int height) {
    this.height = height == ChartDefaults.getBarSpacing2() ? null : height;
  }

  public OverlayPosition getOverlayPosition() {
    return overlayPosition;
  }

  public void setOverlayPosition(OverlayPosition overlayPosition) {
    this.overlayPosition = overlayPosition;
  }

  public void setPosition(OverlayPosition position) { setOverlayPosition(position); }

  public Settings getSettings3() { return getSettings(); }

  /** The whole model as XML. */
  public void writeModel(PrintWriter out, String indent) { writeXml(out, indent); }

  /** Only the study's settings as XML, as saved for the study's defaults. */
  public void writeSettingsXml(PrintWriter out, String indent) { writeSettings(settings, getStudyInfo(), out, indent); }

  public String getVisibilityDescription() {
    Visibility visibility = this.visibility;
    BarSize barSize = this.visibilityBarSize;
    // Shows ALL in exactly the cases where isVisibleForBarSize answers true without comparing: no
    // comparison bar size, no visibility, or ALL. Otherwise it shows the visibility name, a space,
    // and the bar size text.
    if (barSize == null || visibility == null || visibility == Visibility.ALL) return Visibility.ALL.toString();
    return visibility + " " + barSize;
  }

  public boolean isVisibleForBarSize(BarSize barSize) {
    // The same unconditional cases as getVisibilityDescription. Past this line barSize must be
    // non-null, because its type is read.
    if (visibilityBarSize == null || visibility == null || visibility == Visibility.ALL) return true;

    // Bar sizes of different types are never compared, so the study is hidden for them.
    if (barSize.getType() != visibilityBarSize.getType()) return false;

    // Intervals are compared in minutes by default, and in seconds when the comparison bar size is
    // linear. Example: GTE with a 5 minute threshold shows the study on a 15 minute bar (15 >= 5)
    // and hides it on a 1 minute bar.
    int parVal = visibilityBarSize.getIntervalMinutes();
    int brVal = barSize.getIntervalMinutes();
    if (visibilityBarSize.isLinear()) {
      parVal = visibilityBarSize.getIntervalSeconds();
      brVal = barSize.getIntervalSeconds();
    }

    // A case whose test fails breaks out to the final false. ALL never reaches this switch because
    // it returned earlier.
    switch (visibility) {
      case GT:
        if (brVal > parVal) return true;
        break;
      case GTE:
        if (brVal >= parVal) return true;
        break;
      case LT:
        if (brVal < parVal) return true;
        break;
      case LTE:
        if (brVal <= parVal) return true;
        break;
      case EQUALS:
        if (parVal == brVal) return true;
        break;
      default:
    }
    return false;
  }

  public void setTemplateId(int templateId) {
    this.templateId = templateId;
  }

  public String getTemplateName() {
    return templateName;
  }

  public void setTemplateName(String templateName) {
    this.templateName = templateName;
  }

  public ChartTemplate getChartTemplate() {
    // Needs both an id and a non-blank name. Lookup by name comes first, and lookup by id happens
    // only when the name finds nothing. The template is returned only if it still contains this
    // study's namespace and id.
    if (templateId == -1 || CommonUtils.isBlank(templateName)) return null;
    ChartTemplate tpl = ChartTemplate.find(templateName);
    if (tpl == null) tpl = ChartTemplate.find(templateId);
    if (tpl != null && tpl.hasStudy(namespace, studyId)) return tpl;
    return null;
  }

  public void setComponentId(Object componentId) {
    this.componentId = componentId;
  }

  public Object getComponentId() {
    return componentId;
  }

  /**
   * Compares study identity and content: both ids, settings, signals and strategy panel settings.
   * Display state such as visibility, height, bar size or instrument is ignored. other must be
   * non-null whenever it is a different object.
   */
  public boolean isEqualTo(StudyModel other) {
    if (other == this) return true;
    if (!CommonUtils.isEqual(studyId, other.studyId)) return false;
    if (!CommonUtils.isEqual(namespace, other.namespace)) return false;
    if (!CommonUtils.isEqual(settings, other.settings)) return false;
    if (!CommonUtils.isEqual(signals, other.signals)) return false;
    if (!CommonUtils.isEqual(strategyPanelSettings, other.strategyPanelSettings)) return false;
    return true;
  }

  @Override
  protected void writeAttributes(PrintWriter out) {
    super.writeAttributes(out);
    out.write(" namespace=\"" + HttpUtil.escapeXml(namespace) + "\"");
    out.write(" studyId=\"" + HttpUtil.escapeXml(studyId) + "\"");
    // inverted, useRealValues, height and overlay are written only when they differ from the
    // values readXml resets to, so a missing attribute reads back the same. showLegend,
    // barUpdates, useAccountPosition and legendValues are written every time.
    out.write(" showLegend=\"" + showLegend + "\"");
    if (inverted) out.write(" inverted=\"" + inverted + "\"");
    if (useRealValues) out.write(" useRealValues=\"" + useRealValues + "\"");
    if (height != null) out.write(" height=\"" + height + "\"");
    if (overlayPosition != null) out.write(" overlayPosition=\"" + overlayPosition.name() + "\"");

    // tplName is tied to tplId: both are written only when an id is set, matching
    // getChartTemplate, which needs both.
    if (templateId != -1) {
      out.write(" tplId=\"" + templateId + "\"");
      out.write(" tplName=\"" + HttpUtil.escapeXml(templateName) + "\"");
    }
    if (overlay) out.write(" overlay=\"true\"");
    // Writes the stored field; isBarUpdates could give a different effective value once the study
    // info applies.
    out.write(" barUpdates=\"" + barUpdates + "\"");
    out.write(" useAccountPosition=\"" + useAccountPosition + "\"");
    out.write(" legendValues=\"" + isLegendValues() + "\"");
    // On read, a numeric component id comes back as an Integer and any other text as a String; see
    // readXml.
    if (componentId != null) out.print(" componentId=\"" + HttpUtil.escapeXml(CommonUtils.valueToString(componentId)) + "\"");
  }

  @Override
  protected void writeChildren(PrintWriter out, String indent) {
    super.writeChildren(out, indent);

    // The visibility element is written only when a non-ALL operation has a bar size to compare
    // against. The interval is given in minutes together with the bar size type and flags.
    if (visibility != null && visibility != Visibility.ALL && visibilityBarSize != null) {
      out.println(indent + "<visibility operation=\"" + visibility.name() + "\" barSizeType=\""
           + visibilityBarSize.getType().name()
           + "\" intervalPoints=\"" + visibilityBarSize.isIntervalPoints()
           + "\" interval=\"" + visibilityBarSize.getIntervalMinutes() 
           + "\" reverseInterval=\"" + visibilityBarSize.getReverseInterval() + "\"/>");
    }
    if (barSize != null) {
      // readXml reads this back with ComponentFactory.readBarSize from the first barSize child.
      out.println(indent + ComponentFactory.toXml(barSize));
    }
    if (instrument != null) {
      // Written in the short instrument form; readXml reads it back with MWInstrument.read and
      // leaves instrument null if that read fails.
      out.println(indent + instrument.toXMLShort());
    }
    // Null signal entries are skipped. Each signal writes its key, its flags and an optional bar
    // size as attributes, which readSignalSettings reads back from the same element.
    if (!CommonUtils.isEmpty(signals)) {
      out.println(indent + "<signals>");
      for (Iterator it = signals.values().iterator(); it.hasNext();) {
        SignalSettings s;
        if ((s = ((SignalSettings) it.next())) == null) continue;
        out.print(indent + " <signal key=\"" + CommonUtils.valueToString(s.getKey()) + "\" ");
        out.print(" enabled=\"" + s.isEnabled() + "\"");
        out.print(" allBarSizes=\"" + s.isAllBarSizes() + "\"");

        if (s.getBarSize() != null) {
          out.print(" barSizeType=\"" + s.getBarSize().getType().name() + "\"");
          out.print(" intervalPoints=\"" + s.getBarSize().isIntervalPoints() + "\"");
          out.print(" interval=\"" + s.getBarSize().getIntervalMinutes() + "\"");
          out.print(" reverseInterval=\"" + s.getBarSize().getReverseInterval() + "\"");
        }
        out.print(" showAlert=\"" + s.isShowAlert() + "\"");
        out.print(" playSound=\"" + s.isPlaySound() + "\"");
        out.print(" usePresetSound=\"" + s.isUsePresetSound() + "\"");
        out.print(" sendEmail=\"" + s.isSendEmail() + "\"");
        out.print(" emailAddress=\"" + HttpUtil.escapeXml(CommonUtils.nullToEmpty(s.getEmailAddress())) + "\"");
        out.print(" attachImage=\"" + s.isAttachImage() + "\"");

        // Stored as an absolute path. On read, the file is kept only if it exists at that path.
        if (s.getSoundFile() != null) out.print(" soundFile=\"" + HttpUtil.escapeXml(s.getSoundFile().getAbsolutePath()) + "\"");
        out.println("/>");
      }
      out.println(indent + "</signals>");
    }

    // Each plot's index and depth are saved under the names topInset and bottomInset and read back
    // into the same fields. Null entries are skipped.
    if (!CommonUtils.isEmpty(plots)) {
      out.println(indent + "<plots>");
      for (Iterator it2 = plots.keySet().iterator(); it2.hasNext();) {
        String id = (String) it2.next();
        Descriptor p = (Descriptor) plots.get(id);
        if (p == null) continue;
        out.print(indent + " <plot name=\"" + HttpUtil.escapeXml(id) + "\"");
        out.print(" enabled=\"" + p.isEnabled() + "\"");
        out.print(" topInset=\"" + p.getIndex() + "\"");
        out.print(" bottomInset=\"" + p.getDepth() + "\"");
        out.println("/>");
      }
      out.println(indent + "</plots>");
    }

    StudyInfo info = getStudyInfo();
    // The strategy panel block is written only for strategy studies, ahead of the settings block.
    if (info != null && info.isStrategy() && strategyPanelSettings != null) out.println(indent + strategyPanelSettings.toXML());
    writeSettings(settings, info, out, indent);
  }

  /**
   * Renames input values whose key ends with ":" + oldName so that they end with ":" + newName
   */
  public void renameInputs(String oldName, String newName) {
    // Iterates over a copy of the key list so that setInput calls inside the loop do not touch the
    // collection being iterated.
    List keys = new ArrayList(settings.getInputs());
    for (Iterator it = keys.iterator(); it.hasNext();) {
      String key = (String) it.next();
      // Only InputValue inputs carry a name to rename; BarInput enums and plain values are left
      // alone.
      if (!(settings.getInput(key) instanceof InputValue)) continue;
      InputValue input = (InputValue) settings.getInput(key);
      // Example: with oldName "A" and newName "B", an input named "close:A" becomes "close:B". The
      // replacement is a fresh InputValue built from the new name alone.
      if (input.getName().endsWith(":" + oldName)) {
        String name = CommonUtils.replace(input.getName(), ":" + oldName, ":" + newName);
        settings.setInput(key, new InputValue(name));
      }
    }
  }

  /**
   * Writes the settings element: strategy attributes on the start tag, then one child section per
   * kind of setting in a fixed order. A section is written only when it has keys, and null entries
   * are skipped. Every key goes out as an escaped name attribute, so readSettings2 can match it
   * against the descriptor. The method is static so that writeSettingsXml can emit settings alone.
   */
  private static void writeSettings(Settings settings, StudyInfo info, PrintWriter out, String indent) {
    out.print(indent + "<settings");
    // Each strategy attribute is written only when the study info says the study supports it, and
    // autoEntry also needs manual entry. Non-strategy studies get a bare settings tag.
    if (info != null && info.isStrategy()) {
      if (info.isSupportsAutoEntry() && info.isManualEntry()) out.print(" autoEntry=\"" + settings.isAutoEntry() + "\"");
      if (info.isSupportsEnterOnActivate()) out.print(" enterOnActivate=\"" + settings.isEnterOnActivate() + "\"");
      if (info.isSupportsCloseOnDeactivate()) out.print(" closeOnDeactivate=\"" + settings.isCloseOnDeactivate() + "\"");
      if (info.isSupportsEnterOnSessionStart()) out.print(" enterOnSessionStart=\"" + settings.isEnterOnSessionStart() + "\"");
      if (info.isSupportsCloseOnSessionEnd()) out.print(" closeOnSessionEnd=\"" + settings.isCloseOnSessionEnd() + "\"");
      // The time zone is written as its ID and read back with TimeZone.getTimeZone.
      if (settings.getTimeZone() != null) out.print(" timezone=\"" + HttpUtil.escapeXml(settings.getTimeZone().getID()) + "\"");
      if (info.isSupportsTIF() && settings.getTimeInForce() != null) out.print(" tif=\"" + settings.getTimeInForce().name() + "\"");
      if (info.isSupportsTradeLots()) out.print(" tradeLots=\"" + settings.getTradeLots() + "\"");
      if (info.isSupportsPositionType() && settings.getPositionType() != null) out.print(" positionType=\"" + settings.getPositionType().name() + "\"");
    }
    out.println(">");

    String k;
    Object s;

    // Inputs --------------------------------------------------
    if (!CommonUtils.isEmpty(settings.getInputs())) {
      out.println(indent + " <inputs>");
      for (Iterator it = settings.getInputs().iterator(); it.hasNext();) {
        k = (String) it.next();
        if ((s = settings.getInput(k)) == null) continue;
        // An input is written in one of these forms: a BarInput enum as value; an InputValue with
        // bar input and instrument adds symbol and exchange; one with only a bar input writes
        // value like an enum; one with a value descriptor writes dataKey; any other InputValue
        // writes key; everything else writes its text as value.
        if (s instanceof BarInput) {
          BarInput input = (BarInput) s;
          out.println(indent + "  <input name=\"" + HttpUtil.escapeXml(k) + "\" value=\"" + input.name() + "\"/>");
        } else if (s instanceof InputValue) {
          InputValue input = (InputValue) s;
          if (input.getBarInput() != null && input.getInstrument() != null) {
            out.println(indent + "  <input name=\"" + HttpUtil.escapeXml(k) + "\" symbol=\"" + HttpUtil.escapeXml(input.getInstrument().getSymbol())
                 + "\" exchange=\"" + HttpUtil.escapeXml(input.getInstrument().getExchangeSymbol()) + "\" value=\"" + input.getBarInput().name() + "\"/>");
          } else if (input.getBarInput() != null) {
            out.println(indent + "  <input name=\"" + HttpUtil.escapeXml(k) + "\" value=\"" + input.getBarInput().name() + "\"/>");
          } else if (input.getValueDescriptor() != null) {
            out.println(indent + "  <input name=\"" + HttpUtil.escapeXml(k) + "\" dataKey=\"" + HttpUtil.escapeXml(input.getName()) + "\"/>");
          } else {
            out.println(indent + "  <input name=\"" + HttpUtil.escapeXml(k) + "\" key=\"" + HttpUtil.escapeXml(input.getName()) + "\"/>");
          }
        } else {
          // Example: an Integer input whose text is 14 is written as value 14. On read,
          // BarInput.valueOf fails for it, and the catch there stores the string instead.
          out.println(indent + "  <input name=\"" + HttpUtil.escapeXml(k) + "\" value=\"" + HttpUtil.escapeXml(CommonUtils.valueToString(s)) + "\"/>");
        }
      }
      out.println(indent + " </inputs>");
    }

    // Moving Average Methods --------------------------------------------------
    if (!CommonUtils.isEmpty(settings.getMAMethods())) {
      out.println(indent + " <methods>");
      for (Iterator it = settings.getMAMethods().iterator(); it.hasNext();) {
        k = (String) it.next();
        MAMethod method = settings.getMAMethod(k);
        if (method == null) continue;
        out.println(indent + "  <method name=\"" + HttpUtil.escapeXml(k) + "\" value=\"" + method.name() + "\"/>");
      }
      out.println(indent + " </methods>");
    }

    // BarSizes
    if (!CommonUtils.isEmpty(settings.getBarSizes())) {
      out.println(indent + " <barSizes>");
      for (Iterator it = settings.getBarSizes().iterator(); it.hasNext();) {
        k = (String) it.next();
        Object o = settings.getBarSize(k);
        if (o == null) continue;
        // ComponentFactory.toXml receives the key so the element carries its name. readSettings2
        // looks for barSize elements in this section.
        out.println(indent + "  " + ComponentFactory.toXml(k, (BarSize) o));
      }
      out.println(indent + " </barSizes>");
    }

    // Instruments
    if (!CommonUtils.isEmpty(settings.getInstruments())) {
      out.println(indent + " <instruments>");
      for (Iterator it = settings.getInstruments().iterator(); it.hasNext();) {
        k = (String) it.next();
        Instrument i = settings.getInstrument(k);
        if (i == null) continue;
        out.println(indent + "  <instrument name=\"" + HttpUtil.escapeXml(k) + "\" symbol=\""
             + HttpUtil.escapeXml(ComponentFactory.nullSafe(i.getSymbol())) + "\""
             + " exchange=\"" + HttpUtil.escapeXml(ComponentFactory.nullSafe(CommonUtils.valueToString(i.getExchangeSymbol()))) + "\"/>");
      }
      out.println(indent + " </instruments>");
    }

    // Values --------------------------------------------------
    if (!CommonUtils.isEmpty(settings.getValues())) {
      out.println(indent + " <values>");
      for (Iterator it = settings.getValues().iterator(); it.hasNext();) {
        k = (String) it.next();
        if ((s = settings.getSetting(k)) == null) continue;
        out.print(indent + "  <value name=\"" + HttpUtil.escapeXml(k) + "\" ");
        // The type tag selects the parser on read, and anything unmatched stays string. TIF and
        // OrderType are replaced by their enum names, so the text is a constant name that valueOf
        // accepts.
        String type = "string";
        if (s instanceof Integer) type = "int";
        if (s instanceof Boolean) type = "boolean";
        if (s instanceof Double) type = "double";
        if (s instanceof TIF) {
          type = "tif";
          s = ((TIF) s).name();
        }
        if (s instanceof OrderType) {
          type = "orderType";
          s = ((OrderType) s).name();
        }
        out.print("type=\"" + type + "\">");
        out.print(HttpUtil.escapeXml(CommonUtils.valueToString(s)));
        out.println("</value>");
      }
      out.println(indent + " </values>");
    }

    // Colors ---------------------------------
    if (!CommonUtils.isEmpty(settings.getColors())) {
      out.println(indent + " <colors>");
      for (Iterator it = settings.getColors().iterator(); it.hasNext();) {
        k = (String) it.next();
        ColorInfo ci = settings.getColorInfo(k);
        // Entries without a Color are skipped. Alpha is written so that translucent colors survive
        // a round trip.
        if (ci == null || ci.getColor() == null) continue;
        Color c = ci.getColor();
        out.println(indent + "  <color name=\"" + HttpUtil.escapeXml(k) + "\" enabled=\"" + ci.isEnabled() + "\"" + " red=\"" + c.getRed()
             + "\" green=\"" + c.getGreen() + "\"" + " blue=\"" + c.getBlue() + "\"" + " alpha=\"" + c.getAlpha() + "\"" + "/>");
      }
      out.println(indent + " </colors>");
    }

    // Paths ------------------------------------------------
    if (!CommonUtils.isEmpty(settings.getPaths())) {
      out.println(indent + " <paths>");
      for (Iterator it = settings.getPaths().iterator(); it.hasNext();) {
        k = (String) it.next();
        PathInfo pi = settings.getPath(k);
        if (pi == null) continue;
        // barCenter is written only when non-zero. Policy, shade type, gradient centre and fixed
        // width are written only when set, and readSettings2 falls back to 0 or its own defaults
        // when they are missing. The four colors follow as child elements.
        out.println(indent + "  <path name=\"" + HttpUtil.escapeXml(k) + "\" maxPoints=\"" + pi.getMaxPoints() + "\"" + " showAllPoints=\""
             + pi.isShowAllPoints() + "\"" + " showPoints=\"" + pi.isShowPoints() + "\"" + " pointSize=\"" + pi.getPointSize().name() + "\""
             + " pointType=\"" + pi.getPointType().name() + "\"" + " showPath=\"" + pi.isShowPath() + "\"" + " width=\"" + pi.getWidth()
             + "\"" + " enabled=\"" + pi.isEnabled() + "\"" + " continuous=\"" + pi.isContinuous() + "\"" + " showBars=\"" + pi.isShowAsBars()
             + "\" "
             + (pi.getBarCenter() == 0 ? "" : ("barCenter=\"" + pi.getBarCenter() + "\" "))
             + (pi.getColorPolicy() == null ? "" : ("colorPolicy=\"" + pi.getColorPolicy().name() + "\" "))
             + (pi.getShadeType() == null ? "" : ("shadeType=\"" + pi.getShadeType().name() + "\" "))
             + (pi.getGradientCenter() == null ? "" : ("gradientCenter=\"" + pi.getGradientCenter() + "\" "))
             + (pi.getFixedWidth() == null ? "" : ("fixedWidth=\"" + pi.getFixedWidth() + "\" ")) + "dash=\"" + CommonUtils.join(pi.getDash(), ",") + "\">");
        // The child element names color to color4 are the ones readSettings2 looks up to rebuild
        // the path.
        CommonUtils.writeColor(out, pi.getColor(), "color", indent + "   ");
        CommonUtils.writeColor(out, pi.getColor2(), "color2", indent + "   ");
        CommonUtils.writeColor(out, pi.getColor3(), "color3", indent + "   ");
        CommonUtils.writeColor(out, pi.getColor4(), "color4", indent + "   ");
        out.println(indent + "  </path>");
      }
      out.println(indent + " </paths>");
    }

    // Price Bars ------------------------------------------------
    if (!CommonUtils.isEmpty(settings.getPriceBars())) {
      out.println(indent + " <price_bars>");
      for (Iterator it = settings.getPriceBars().iterator(); it.hasNext();) {
        k = (String) it.next();
        PriceBarInfo pi = settings.getPriceBar(k);
        if (pi == null) continue;
        // A null type or input is written as an empty attribute. The reader treats that as blank,
        // giving a null type or the CLOSE input.
        out.println(indent + "  <price_bar name=\"" + HttpUtil.escapeXml(k) + "\" type=\"" + (pi.getType() == null ? "" : pi.getType().name())
             + "\" input=\"" + (pi.getBarInput() == null ? "" : pi.getBarInput().name()) + "\"" + " enabled=\"" + pi.isEnabled() + "\">");
        out.println(indent + "  </price_bar>");
      }
      out.println(indent + " </price_bars>");
    }

    // Markers ------------------------------------------------
    if (!CommonUtils.isEmpty(settings.getMarkers())) {
      out.println(indent + " <markers>");
      for (Iterator it = settings.getMarkers().iterator(); it.hasNext();) {
        k = (String) it.next();
        MarkerInfo mi = settings.getMarker(k);
        if (mi == null) continue;
        out.println(indent + "  <marker name=\"" + HttpUtil.escapeXml(k) + "\" type=\"" + mi.getType().name() + "\"" + " size=\""
             + mi.getSize().name() + "\"" + " enabled=\"" + mi.isEnabled() + "\">");
        // Fill and outline colors go as child elements; a marker with neither reads back with null
        // colors.
        CommonUtils.writeColor(out, mi.getFillColor(), "fillColor", indent + "   ");
        CommonUtils.writeColor(out, mi.getOutlineColor(), "outlineColor", indent + "   ");
        out.println(indent + "  </marker>");
      }
      out.println(indent + " </markers>");
    }

    // Indicators ------------------------------------------------
    if (!CommonUtils.isEmpty(settings.getIndicators())) {
      out.println(indent + " <indicators>");
      for (Iterator it = settings.getIndicators().iterator(); it.hasNext();) {
        k = (String) it.next();
        IndicatorInfo ii = settings.getIndicator(k);
        if (ii == null) continue;
        out.println(indent + "  <indicator name=\"" + HttpUtil.escapeXml(k) + "\"" + " enabled=\"" + ii.isEnabled() + "\"" + " showLabel=\""
             + ii.isShowLabel() + "\"" + " showLine=\"" + ii.isShowLine() + "\" lineDash=\"" + CommonUtils.join(ii.getLineDash(), ",")
             + "\" lineWidth=\"" + ii.getLineWidth() + "\">");
        // Colors and font are written as child elements named bgColor, textColor, lineColor and
        // font, the names readSettings2 looks up.
        CommonUtils.writeColor(out, ii.getBackgroundColor(), "bgColor", indent + "   ");
        CommonUtils.writeColor(out, ii.getTextColor(), "textColor", indent + "   ");
        CommonUtils.writeColor(out, ii.getLineColor(), "lineColor", indent + "   ");
        CommonUtils.writeFont(out, ii.getFont(), "font", indent + "   ");
        out.println(indent + "  </indicator>");
      }
      out.println(indent + " </indicators>");
    }

    // Bars ------------------------------------------------
    if (!CommonUtils.isEmpty(settings.getBars())) {
      out.println(indent + " <bars>");
      for (Iterator it = settings.getBars().iterator(); it.hasNext();) {
        k = (String) it.next();
        BarInfo pi = settings.getBars(k);
        if (pi == null) continue;
        // fixedWidth is written only when set; on read it stays null when absent.
        out.println(indent + "  <bar name=\"" + HttpUtil.escapeXml(k) + "\" "
         + (pi.getFixedWidth() == null ? "" : ("fixedWidth=\"" + pi.getFixedWidth() + "\" "))
         + "enabled=\"" + pi.isEnabled() + "\">");
        CommonUtils.writeColor(out, pi.getColor(), "color", indent + "   ");
        out.println(indent + "  </bar>");
      }
      out.println(indent + " </bars>");
    }

    // Shades ------------------------------------------------
    if (!CommonUtils.isEmpty(settings.getShades())) {
      out.println(indent + " <shades>");
      for (Iterator it = settings.getShades().iterator(); it.hasNext();) {
        k = (String) it.next();
        ShadeInfo si = settings.getShade(k);
        if (si == null) continue;
        // The shade type must be non-null here because its name is taken. On read, an unknown or
        // missing type becomes BOTH.
        out.println(indent + "  <shade name=\"" + HttpUtil.escapeXml(k) + "\"" + 
          " lineKey1=\"" + HttpUtil.escapeXml(si.getLineKey1()) + "\"" + 
          " lineKey2=\"" + HttpUtil.escapeXml(si.getLineKey2()) + "\"" + 
          " type=\"" + si.getShadeType().name() + "\"" +
          " value=\"" + si.getValue() + "\"" +
          " enabled=\"" + si.isEnabled() + "\">");
        CommonUtils.writeColor(out, si.getColor(), "color", indent + "   ");
        out.println(indent + "  </shade>");
      }
      out.println(indent + " </shades>");
    }

    // Guides ------------------------------------------------
    if (!CommonUtils.isEmpty(settings.getGuides())) {
      out.println(indent + " <guides>");
      for (Iterator it = settings.getGuides().iterator(); it.hasNext();) {
        k = (String) it.next();
        GuideInfo pi = settings.getGuide(k);
        if (pi == null) continue;
        ComponentFactory.writeGuide(out, k, pi, indent + "  ");
      }
      out.println(indent + " </guides>");
    }

    // Font ------------------------------------------------
    if (!CommonUtils.isEmpty(settings.getFonts())) {
      out.println(indent + " <fonts>");
      for (Iterator it = settings.getFonts().iterator(); it.hasNext();) {
        k = (String) it.next();
        FontInfo pi = settings.getFont(k);
        if (pi == null) continue;
        Font f = pi.getFont();
        // Size is written as a float and style as text from CommonUtils.getFontStyle. The reader
        // rebuilds the font with CommonUtils.readFont from the same element.
        out.println(indent + "  <font enabled=\"" + pi.isEnabled() + "\"" + " name=\"" + HttpUtil.escapeXml(k) + "\" family=\"" + HttpUtil.escapeXml(f.getFamily()) + "\" size=\""
             + f.getSize2D() + "\" style=\"" + HttpUtil.escapeXml(CommonUtils.getFontStyle(f)) + "\">");
        CommonUtils.writeColor(out, pi.getColor(), "color", indent + "   ");
        out.println(indent + "  </font>");
      }
      out.println(indent + " </fonts>");
    }

    // TimeFrame ------------------------------------------------
    if (!CommonUtils.isEmpty(settings.getTimeFrames())) {
      out.println(indent + " <timeframes>");
      for (Iterator it = settings.getTimeFrames().iterator(); it.hasNext();) {
        k = (String) it.next();
        TimeFrame pi = settings.getTimeFrame(k);
        if (pi == null) continue;
        // Start and end times are written as numbers and read back with parseInt.
        out.print(indent + "  <timeframe name=\"" + HttpUtil.escapeXml(k) + "\" start_time=\"" + pi.getStartTime() + "\" end_time=\""
             + pi.getEndTime() + "\" enabled=\"" + pi.isEnabled() + "\"/>");
      }
      out.println(indent + " </timeframes>");
    }

    // Exit Points ------------------------------------------------
    if (!CommonUtils.isEmpty(settings.getExitPoints())) {
      out.println(indent + " <exit_points>");
      for (Iterator it = settings.getExitPoints().iterator(); it.hasNext();) {
        k = (String) it.next();
        ExitPoint ep = settings.getExitPoint(k);
        if (ep == null) continue;
        // Pips and lots are read back with parseInt and enabled with parseBoolean.
        out.print(indent + "  <exit_point name=\"" + HttpUtil.escapeXml(k) + "\" pips=\"" + ep.getPips() + "\" lots=\"" + ep.getLots() + "\" enabled=\""
             + ep.isEnabled() + "\"/>");
      }
      out.println(indent + " </exit_points>");
    }

    // Sessions ------------------------------------------------
    if (info != null && info.isSupportsSessions() && !CommonUtils.isEmpty(settings.getSessions())) {
      out.println(indent + " <sessions>");
      for (Iterator it = settings.getSessions().iterator(); it.hasNext();) {
        TimeFrame pi = (TimeFrame) it.next();
        if (pi == null) continue;
        out.println(indent + "  <session start_time=\"" + pi.getStartTime() 
            + "\" end_time=\"" + pi.getEndTime() + "\" enabled=\"" + pi.isEnabled() + "\" start_width=\"" + pi.getStartWidth()
            + "\" start_dash=\"" + CommonUtils.join(pi.getStartDash(), ",") + "\" show_start=\"" + pi.isShowStart() + "\""
            + " end_width=\"" + pi.getEndWidth() + "\" end_dash=\"" + CommonUtils.join(pi.getEndDash(), ",") + "\" show_end=\"" + pi.isShowEnd() + "\""
            + " show_fill=\"" + pi.isShowFill() + "\">");
        CommonUtils.writeColor(out, pi.getStartColor(), "startColor", indent + "   ");
        CommonUtils.writeColor(out, pi.getEndColor(), "endColor", indent + "   ");
        CommonUtils.writeColor(out, pi.getFillColor(), "fillColor", indent + "   ");
        out.println(indent + "  </session>");
      }
      out.println(indent + " </sessions>");
    }

    out.println(indent + "</settings>");
  }

  /**
   * A setting is locked only while restoring defaults, and only when the descriptor lists it and
   * disallows user defaults. With no descriptor, or for a name the descriptor does not know,
   * nothing is locked, so unknown saved settings are still read.
   */
  private static boolean isLockedSetting(SettingsDescriptor desc, String name, boolean restoreDefaults) {
    if (!restoreDefaults) return false;
    if (desc == null) return false;
    SettingDescriptor sd = desc.getSetting(name);
    if (sd == null) return false;
    if (!sd.isAllowUserDefaults()) return true;
    return false;
  }

  /**
   * Reads a settings element into settings in place: first the top-level strategy attributes, then
   * each section that is present. Settings absent from the XML keep whatever values settings
   * already held. Every named entry passes through isLockedSetting, so when loadFromTemplate is
   * true any entry the descriptor locks keeps its current value.
   */
  private static void readSettings2(Element ele, Settings settings, StudyInfo info, boolean loadFromTemplate) {

    // The descriptor comes from settings itself, not from info; without one no entry is locked.
    SettingsDescriptor desc = settings.getDescriptor();

    String v;
    // Each attribute changes settings only when present and non-blank, so a bare settings tag
    // leaves these untouched. tif and positionType must hold enum constant names.
    if (!CommonUtils.isBlank(v = ele.getAttribute("autoEntry"))) settings.setAutoEntry(CommonUtils.parseBoolean(v));
    if (!CommonUtils.isBlank(v = ele.getAttribute("enterOnActivate"))) settings.setEnterOnActivate(CommonUtils.parseBoolean(v));
    if (!CommonUtils.isBlank(v = ele.getAttribute("closeOnDeactivate"))) settings.setCloseOnDeactivate(CommonUtils.parseBoolean(v));
    if (!CommonUtils.isBlank(v = ele.getAttribute("enterOnSessionStart"))) settings.setEnterOnSessionStart(CommonUtils.parseBoolean(v));
    if (!CommonUtils.isBlank(v = ele.getAttribute("closeOnSessionEnd"))) settings.setCloseOnSessionEnd(CommonUtils.parseBoolean(v));
    if (!CommonUtils.isBlank(v = ele.getAttribute("timezone"))) settings.setTimeZone(TimeZone.getTimeZone(v));
    if (!CommonUtils.isBlank(v = ele.getAttribute("tif"))) settings.setTimeInForce(TIF.valueOf(v));
    if (!CommonUtils.isBlank(v = ele.getAttribute("tradeLots"))) settings.setTradeLots(CommonUtils.parseInt(v));
    if (!CommonUtils.isBlank(v = ele.getAttribute("positionType"))) settings.setPositionType(PositionType.valueOf(v));
    // Studies that require bar updates get them turned on whatever the saved state says.
    if (info != null && info.isRequiresBarUpdates()) settings.setBarUpdates(true);

    Element section, ele2, ele3;
    Color color;

    // Read the Inputs --------------------------------------
    if ((section = HttpUtil.findChildElement("inputs", ele)) != null) {
      for (Iterator it = HttpUtil.findChildElements("input", section).iterator(); it.hasNext();) {
        ele2 = (Element) it.next();
        String name = ele2.getAttribute("name");
        // Locked names are skipped before any parsing, so their current value remains.
        if (isLockedSetting(desc, name, loadFromTemplate)) continue;
        try {
          v = ele2.getAttribute("value");
          String symbol = ele2.getAttribute("symbol");
          String exchange = ele2.getAttribute("exchange");
          // Precedence: a symbol makes an instrument input, but only when the instrument is found,
          // otherwise the input stays as it was; a value makes a plain BarInput; with neither,
          // dataKey is used, falling back to key.
          if (!CommonUtils.isBlank(symbol)) {
            MWInstrument inst = MWInstrument.get(symbol, exchange);
            if (inst != null) settings.setInput(name, new InputValue(BarInput.valueOf(v), inst));
          } else if (!CommonUtils.isBlank(v)) {
            settings.setInput(name, BarInput.valueOf(v));
          } else  {
            String dataKey = ele2.getAttribute("dataKey");
            if (CommonUtils.isBlank(dataKey)) dataKey = ele2.getAttribute("key");
            settings.setInput(name, new InputValue(dataKey));
          }
        } catch (Exception e) {
          settings.setInput(name, CommonUtils.nullToEmpty(ele2.getAttribute("value")));
        }
      }
    }

    // Moving Average Method --------------------------------------
    if ((section = HttpUtil.findChildElement("methods", ele)) != null) {
      for (Iterator it = HttpUtil.findChildElements("method", section).iterator(); it.hasNext();) {
        ele2 = (Element) it.next();
        String name = ele2.getAttribute("name");
        if (isLockedSetting(desc, name, loadFromTemplate)) continue;
        // The value must be a MAMethod constant name.
        settings.setMAMethod(name, MAMethod.valueOf(ele2.getAttribute("value")));
      }
    }

    // Read the BarSizes --------------------------------------
    if ((section = HttpUtil.findChildElement("barSizes", ele)) != null) {
      for (Iterator it = HttpUtil.findChildElements("barSize", section).iterator(); it.hasNext();) {
        ele2 = (Element) it.next();
        String name = ele2.getAttribute("name");
        if (isLockedSetting(desc, name, loadFromTemplate)) continue;
        settings.setBarSize(name, ComponentFactory.readBarSize(ele2));
      }
    }

    // Read the Instruments --------------------------------------
    if ((section = HttpUtil.findChildElement("instruments", ele)) != null) {
      for (Iterator it = HttpUtil.findChildElements("instrument", section).iterator(); it.hasNext();) {
        ele2 = (Element) it.next();
        String name = ele2.getAttribute("name");
        if (isLockedSetting(desc, name, loadFromTemplate)) continue;
        String symbol = ele2.getAttribute("symbol");
        String exchange = ele2.getAttribute("exchange");
        MWInstrument ii = MWInstrument.get(symbol, exchange);
        // A missing instrument is logged, but the null is still passed to Ticker.getTicker and the
        // result stored.
        if (ii == null) {
          CommonUtils.logger.warning("StudyModel::readSettings() instrument not found: " + symbol + " " + exchange);
        }
        settings.setInstrument(name, Ticker.getTicker(ii));
      }
    }

    // Read the Values --------------------------------------
    if ((section = HttpUtil.findChildElement("values", ele)) != null) {
      for (Iterator it = HttpUtil.findChildElements("value", section).iterator(); it.hasNext();) {
        ele2 = (Element) it.next();
        String type = ele2.getAttribute("type");
        String name = ele2.getAttribute("name");
        // The text content of the element, empty when absent, is parsed according to the type
        // attribute.
        String value = CommonUtils.nullToEmpty(HttpUtil.getTextValue(ele2));
        if (isLockedSetting(desc, name, loadFromTemplate)) continue;
        // A type tag that is not listed leaves the setting unchanged. A parse failure is printed,
        // and only that value is skipped.
        try {
          if (CommonUtils.isEqual(type, "string")) settings.setString(name, value);
          else if (CommonUtils.isEqual(type, "int")) settings.setInteger(name, CommonUtils.parseInt(value));
          else if (CommonUtils.isEqual(type, "double")) settings.setDouble(name, CommonUtils.parseDouble(value));
          else if (CommonUtils.isEqual(type, "boolean")) settings.setBoolean(name, CommonUtils.parseBoolean(value));
          else if (CommonUtils.isEqual(type, "tif")) settings.setTIF(name, TIF.valueOf(value));
          else if (CommonUtils.isEqual(type, "orderType")) settings.setOrderType(name, OrderType.valueOf(value));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    // Read the Colors --------------------------------------
    if ((section = HttpUtil.findChildElement("colors", ele)) != null) {
      for (Iterator it = HttpUtil.findChildElements("color", section).iterator(); it.hasNext();) {
        ele2 = (Element) it.next();
        String name = ele2.getAttribute("name");
        if (isLockedSetting(desc, name, loadFromTemplate)) continue;
        int red = CommonUtils.parseInt(ele2.getAttribute("red"));
        int green = CommonUtils.parseInt(ele2.getAttribute("green"));
        int blue = CommonUtils.parseInt(ele2.getAttribute("blue"));
        int alpha = CommonUtils.parseInt(ele2.getAttribute("alpha"));
        color = new Color(red, green, blue, alpha);
        boolean enabled = true;
        // enabled defaults to true when the attribute is absent.
        if (!CommonUtils.isBlank(v = ele2.getAttribute("enabled"))) enabled = CommonUtils.parseBoolean(v);
        settings.setColor(name, new ColorInfo(color, enabled));
      }
    }

    // Read the Paths ---------------------------------------
    if ((section = HttpUtil.findChildElement("paths", ele)) != null) {
      for (Iterator it = HttpUtil.findChildElements("path", section).iterator(); it.hasNext();) {
        ele2 = (Element) it.next();
        String name = ele2.getAttribute("name");
        if (isLockedSetting(desc, name, loadFromTemplate)) continue;
        // Each path entry accepts both current and older attribute names and fills defaults for
        // anything missing before choosing a PathInfo constructor.
        PathInfo path = null;
        float width = CommonUtils.parseFloat(ele2.getAttribute("width"));

        boolean showPath = true;
        v = ele2.getAttribute("visible");
        // new name visible, old name enabled
        if (CommonUtils.isBlank(v)) v = ele2.getAttribute("enabled");
        boolean enabled = CommonUtils.parseBoolean(v);

        boolean showPoints = false;
        v = ele2.getAttribute("showPoints");
        // new name showPoints, old name dots
        if (CommonUtils.isBlank(v)) v = ele2.getAttribute("dots");
        if (!CommonUtils.isBlank(v)) showPoints = CommonUtils.parseBoolean(v);

        boolean continuous = true;
        if (!CommonUtils.isBlank(v = ele2.getAttribute("continuous"))) {
          continuous = CommonUtils.parseBoolean(v);
        }
        // Color policy is derived in steps: SOLID by default, GRADIENT if a gradient attribute
        // exists, HIGHER_LOWER when a color2 child exists and the policy is still SOLID. Last, a
        // valid explicit colorPolicy overrides all of these. Example: color2 present with no other
        // hints gives HIGHER_LOWER.
        ColorPolicy policy = ColorPolicy.SOLID;
        if (!CommonUtils.isBlank(ele2.getAttribute("gradient"))) {
          policy = ColorPolicy.GRADIENT;
        }
        Double gradientCenter = null;
        if (!CommonUtils.isBlank(v = ele2.getAttribute("gradientCenter"))) {
          gradientCenter = CommonUtils.parseDouble(v);
        }
        // Without a showPath attribute, a path shows its line only when it does not show points,
        // so older entries with dots set become point-only.
        if (CommonUtils.isBlank(v = ele2.getAttribute("showPath"))) {
          showPath = !showPoints;
        } else {
          showPath = CommonUtils.parseBoolean(v);
        }

        boolean showAsBars = false;
        int barCenter = 0;
        if (!CommonUtils.isBlank(v = ele2.getAttribute("showBars"))) {
          showAsBars = CommonUtils.parseBoolean(v);
        }
        if (!CommonUtils.isBlank(v = ele2.getAttribute("barCenter"))) {
          barCenter = CommonUtils.parseInt(v);
        }
        Integer fixedWidth = null;
        if (!CommonUtils.isBlank(v = ele2.getAttribute("fixedWidth"))) {
          fixedWidth = CommonUtils.parseInteger(v);
        }

        Size pointSize = Size.SMALL;
        v = ele2.getAttribute("pointSize");
        // new name pointSize, old name dotSize
        if (CommonUtils.isBlank(v)) v = ele2.getAttribute("dotSize");
        if (!CommonUtils.isBlank(v)) pointSize = Size.valueOf(v);

        PointType pointType = PointType.DOT;
        // An unknown point type name keeps DOT instead of failing the entry.
        try {
          if (!CommonUtils.isBlank(v = ele2.getAttribute("pointType"))) {
            pointType = PointType.valueOf(v);
          }
        } catch (Exception e) {}

        // maxPoints defaults to 20 and showAllPoints to true when absent.
        int maxPoints = 20;
        if (!CommonUtils.isBlank(v = ele2.getAttribute("maxPoints"))) {
          maxPoints = CommonUtils.parseInt(v);
        }
        boolean showAllPoints = true;
        if (!CommonUtils.isBlank(v = ele2.getAttribute("showAllPoints"))) {
          showAllPoints = CommonUtils.parseBoolean(v);
        }

        float[] dash = CommonUtils.parseFloatArray(ele2.getAttribute("dash"));

        // Each of the four colors is optional, and an absent child leaves that color null.
        ele3 = HttpUtil.findChildElement("color", ele2);
        Color c1 = null;
        if (ele3 != null) {
          c1 = new Color(
                       CommonUtils.parseInt(ele3.getAttribute("red")),
                       CommonUtils.parseInt(ele3.getAttribute("green")),
                       CommonUtils.parseInt(ele3.getAttribute("blue")),
                       CommonUtils.parseInt(ele3.getAttribute("alpha")));
        }
        ele3 = HttpUtil.findChildElement("color2", ele2);
        Color c2 = null;
        if (ele3 != null) {
          c2 = new Color(
                 CommonUtils.parseInt(ele3.getAttribute("red")),
                 CommonUtils.parseInt(ele3.getAttribute("green")),
                 CommonUtils.parseInt(ele3.getAttribute("blue")),
                 CommonUtils.parseInt(ele3.getAttribute("alpha")));
          if (policy == ColorPolicy.SOLID) policy = ColorPolicy.HIGHER_LOWER;
        }
        ele3 = HttpUtil.findChildElement("color3", ele2);

        Color c3 = null;
        if (ele3 != null) {
          c3 = new Color(
                 CommonUtils.parseInt(ele3.getAttribute("red")),
                 CommonUtils.parseInt(ele3.getAttribute("green")),
                 CommonUtils.parseInt(ele3.getAttribute("blue")),
                 CommonUtils.parseInt(ele3.getAttribute("alpha")));
        }
        ele3 = HttpUtil.findChildElement("color4", ele2);

        Color c4 = null;
        if (ele3 != null) {
          c4 = new Color(
                 CommonUtils.parseInt(ele3.getAttribute("red")),
                 CommonUtils.parseInt(ele3.getAttribute("green")),
                 CommonUtils.parseInt(ele3.getAttribute("blue")),
                 CommonUtils.parseInt(ele3.getAttribute("alpha")));
        }
        if (!CommonUtils.isBlank(v = ele2.getAttribute("colorPolicy"))) {
          try {
            policy = ColorPolicy.valueOf(v);
          } catch (Exception e) {}
        }

        ShadeType shadeType = ShadeType.NONE;
        if (!CommonUtils.isBlank(v = ele2.getAttribute("shadeType"))) {
          try {
            shadeType = ShadeType.valueOf(v);
          } catch (Exception e) {}
        }
        // The constructor depends on what is shown. With no points, the line form takes width and
        // dash. With points but no line, the point form takes type and size. With both, the full
        // form takes all of them. Example: showPoints true with no showPath attribute gives
        // showPath false and the point form.
        if (!showPoints) {
          path = new PathInfo(c1, c2, c3, c4, policy, gradientCenter, shadeType, width, dash, maxPoints, showAllPoints, enabled, continuous, showAsBars, barCenter, fixedWidth);
        } else if (!showPath) {
          path = new PathInfo(c1, c2, c3, c4, policy, gradientCenter, shadeType, pointType, pointSize, maxPoints, showAllPoints, enabled, continuous, showAsBars, barCenter, fixedWidth);
        } else {
          path = new PathInfo(c1, c2, c3, c4, policy, gradientCenter, shadeType, width, dash, pointType, pointSize, maxPoints, showAllPoints, enabled, continuous, showAsBars, barCenter, fixedWidth);
        }
        settings.setPath(name, path);
      }
    }

    // Read the PriceBars --------------------------------------
    if ((section = HttpUtil.findChildElement("price_bars", ele)) != null) {
      for (Iterator it = HttpUtil.findChildElements("price_bar", section).iterator(); it.hasNext();) {
        ele2 = (Element) it.next();
        String name = ele2.getAttribute("name");
        if (isLockedSetting(desc, name, loadFromTemplate)) continue;
        // A blank type stays null, matching the empty attribute writeSettings writes for a null
        // type. enabled defaults to false and input to CLOSE.
        PriceBarType type = null;
        if (!CommonUtils.isBlank(v = ele2.getAttribute("type"))) {
          type = PriceBarType.valueOf(v);
        }
        boolean enabled = false;
        if (!CommonUtils.isBlank(v = ele2.getAttribute("enabled"))) enabled = CommonUtils.parseBoolean(v);
        BarInput input = BarInput.CLOSE;
        if (!CommonUtils.isBlank(v = ele2.getAttribute("input"))) input = BarInput.valueOf(v);

        PriceBarInfo shape = new PriceBarInfo(type, input, enabled);
        settings.setPriceBar(name, shape);
      }
    }

    // Read the Markers ---------------------------------------
    if ((section = HttpUtil.findChildElement("markers", ele)) != null) {
      for (Iterator it = HttpUtil.findChildElements("marker", section).iterator(); it.hasNext();) {
        ele2 = (Element) it.next();
        String name = ele2.getAttribute("name");
        if (isLockedSetting(desc, name, loadFromTemplate)) continue;
        // Defaults for missing attributes are TRIANGLE, VERY_SMALL and disabled.
        MarkerType type = MarkerType.TRIANGLE;
        if (!CommonUtils.isBlank(v = ele2.getAttribute("type"))) type = MarkerType.valueOf(v);

        Size size = Size.VERY_SMALL;
        if (!CommonUtils.isBlank(v = ele2.getAttribute("size"))) size = Size.valueOf(v);

        boolean enabled = false;
        if (!CommonUtils.isBlank(v = ele2.getAttribute("enabled"))) enabled = CommonUtils.parseBoolean(v);

        ele3 = HttpUtil.findChildElement("fillColor", ele2);
        Color fillColor = null;
        if (ele3 != null) {
          fillColor = new Color(
                        CommonUtils.parseInt(ele3.getAttribute("red")),
                        CommonUtils.parseInt(ele3.getAttribute("green")),
                        CommonUtils.parseInt(ele3.getAttribute("blue")),
                        CommonUtils.parseInt(ele3.getAttribute("alpha")));
        }
        ele3 = HttpUtil.findChildElement("outlineColor", ele2);
        Color lineColor = null;
        if (ele3 != null) {
          lineColor = new Color(
                        CommonUtils.parseInt(ele3.getAttribute("red")),
                        CommonUtils.parseInt(ele3.getAttribute("green")),
                        CommonUtils.parseInt(ele3.getAttribute("blue")),
                        CommonUtils.parseInt(ele3.getAttribute("alpha")));
        }
        MarkerInfo shape = new MarkerInfo(type, size, fillColor, lineColor, enabled);
        settings.setMarker(name, shape);
      }
    }

    // Read the Indicators --------------------------------------
    if ((section = HttpUtil.findChildElement("indicators", ele)) != null) {
      for (Iterator it = HttpUtil.findChildElements("indicator", section).iterator(); it.hasNext();) {
        ele2 = (Element) it.next();
        String name = ele2.getAttribute("name");
        if (isLockedSetting(desc, name, loadFromTemplate)) continue;
        // enabled comes from the visible attribute, or from enabled when visible is blank.
        boolean enabled = false;
        // new name visible, old name enabled
        if (CommonUtils.isBlank(v = ele2.getAttribute("visible"))) v = ele2.getAttribute("enabled");
        enabled = CommonUtils.parseBoolean(v);

        boolean showLine = CommonUtils.parseBoolean(ele2.getAttribute("showLine"));

        boolean showLabel = true;
        v = ele2.getAttribute("showLabel");
        if (!CommonUtils.isBlank(v)) showLabel = CommonUtils.parseBoolean(v);

        // lineWidth defaults to 1 and showLabel to true, while showLine is parsed directly.
        float lineWidth = 1.0f;
        v = ele2.getAttribute("lineWidth");
        if (!CommonUtils.isBlank(v)) lineWidth = CommonUtils.parseInt(v);

        float[] lineDash = CommonUtils.parseFloatArray(ele2.getAttribute("lineDash"));

        ele3 = HttpUtil.findChildElement("bgColor", ele2);
        Color bgColor = null;
        if (ele3 != null) {
          bgColor = new Color(
                      CommonUtils.parseInt(ele3.getAttribute("red")),
                      CommonUtils.parseInt(ele3.getAttribute("green")),
                      CommonUtils.parseInt(ele3.getAttribute("blue")),
                      CommonUtils.parseInt(ele3.getAttribute("alpha")));
        }

        ele3 = HttpUtil.findChildElement("textColor", ele2);
        Color textColor = null;
        if (ele3 != null) {
          textColor = new Color(
                        CommonUtils.parseInt(ele3.getAttribute("red")),
                        CommonUtils.parseInt(ele3.getAttribute("green")),
                        CommonUtils.parseInt(ele3.getAttribute("blue")),
                        CommonUtils.parseInt(ele3.getAttribute("alpha")));
        }

        ele3 = HttpUtil.findChildElement("lineColor", ele2);
        Color lineColor = null;
        if (ele3 != null) {
          lineColor = new Color(
                        CommonUtils.parseInt(ele3.getAttribute("red")),
                        CommonUtils.parseInt(ele3.getAttribute("green")),
                        CommonUtils.parseInt(ele3.getAttribute("blue")),
                        CommonUtils.parseInt(ele3.getAttribute("alpha")));
        }
        Font font = CommonUtils.readFont(HttpUtil.findChildElement("font", ele2));

        IndicatorInfo ii = new IndicatorInfo(bgColor, textColor, font, showLabel, lineColor, lineWidth, lineDash, showLine, enabled);
        settings.setIndicator(name, ii);
      }
    }

    // Read the Guides --------------------------------------
    if ((section = HttpUtil.findChildElement("guides", ele)) != null) {
      for (Iterator it = HttpUtil.findChildElements("guide", section).iterator(); it.hasNext();) {
        ele2 = (Element) it.next();
        // The guide is stored under the name that ComponentFactory.readGuide returns. The name
        // attribute read here is used only for the lock check.
        String name = ele2.getAttribute("name");
        if (isLockedSetting(desc, name, loadFromTemplate)) continue;
        NameValue nv = ComponentFactory.readGuide(ele2);
        settings.setGuide(nv.getName(), (GuideInfo) nv.getValue());
      }
    }

    // Read the Bars --------------------------------------
    if ((section = HttpUtil.findChildElement("bars", ele)) != null) {
      for (Iterator it = HttpUtil.findChildElements("bar", section).iterator(); it.hasNext();) {
        ele2 = (Element) it.next();
        String name = ele2.getAttribute("name");
        if (isLockedSetting(desc, name, loadFromTemplate)) continue;
        // Uses the same visible-then-enabled fallback as indicators; fixedWidth stays null unless
        // given.
        boolean enabled = false;
        // new name visible, old name enabled
        if (CommonUtils.isBlank(v = ele2.getAttribute("visible"))) v = ele2.getAttribute("enabled");
        enabled = CommonUtils.parseBoolean(v);

        ele3 = HttpUtil.findChildElement("color", ele2);
        Color c = null;
        if (ele3 != null) {
          c = new Color(
                      CommonUtils.parseInt(ele3.getAttribute("red")),
                      CommonUtils.parseInt(ele3.getAttribute("green")),
                      CommonUtils.parseInt(ele3.getAttribute("blue")),
                      CommonUtils.parseInt(ele3.getAttribute("alpha")));
        }
        Integer fixedWidth = null;
        if (!CommonUtils.isBlank(v = ele2.getAttribute("fixedWidth"))) {
          fixedWidth = CommonUtils.parseInteger(v);
        }
        settings.setBars(name, new BarInfo(c, fixedWidth, enabled));
      }
    }

    // Read the Shades --------------------------------------
    if ((section = HttpUtil.findChildElement("shades", ele)) != null) {
      for (Iterator it = HttpUtil.findChildElements("shade", section).iterator(); it.hasNext();) {
        ele2 = (Element) it.next();
        String name = ele2.getAttribute("name");
        if (isLockedSetting(desc, name, loadFromTemplate)) continue;
        boolean enabled = CommonUtils.parseBoolean(ele2.getAttribute("enabled"));
        String key1 = ele2.getAttribute("lineKey1");
        String key2 = ele2.getAttribute("lineKey2");
        // The type defaults to BOTH and stays so when the attribute is missing or not a constant
        // name. value defaults to 0.
        ShadeType type = ShadeType.BOTH;
        try {
          type = ShadeType.valueOf(ele2.getAttribute("type"));
        } catch (Exception e) {}
        v = ele2.getAttribute("value");
        double value = 0;
        if (!CommonUtils.isBlank(v)) {
          value = CommonUtils.parseDouble(v);
        }
        
        ele3 = HttpUtil.findChildElement("color", ele2);
        Color c = null;
        if (ele3 != null) {
          c = new Color(
                      CommonUtils.parseInt(ele3.getAttribute("red")),
                      CommonUtils.parseInt(ele3.getAttribute("green")),
                      CommonUtils.parseInt(ele3.getAttribute("blue")),
                      CommonUtils.parseInt(ele3.getAttribute("alpha")));
        }
        settings.setShade(name, new ShadeInfo(key1, key2, value, type, c, enabled));
      }
    }

    // Read the Fonts --------------------------------------
    if ((section = HttpUtil.findChildElement("fonts", ele)) != null) {
      for (Iterator it = HttpUtil.findChildElements("font", section).iterator(); it.hasNext();) {
        ele2 = (Element) it.next();
        String name = ele2.getAttribute("name");
        if (isLockedSetting(desc, name, loadFromTemplate)) continue;
        Font font = CommonUtils.readFont(ele2);
        ele3 = HttpUtil.findChildElement("color", ele2);
        Color c = null;
        if (ele3 != null) {
          c = new Color(
                      CommonUtils.parseInt(ele3.getAttribute("red")),
                      CommonUtils.parseInt(ele3.getAttribute("green")),
                      CommonUtils.parseInt(ele3.getAttribute("blue")),
                      CommonUtils.parseInt(ele3.getAttribute("alpha")));
        }
        // enabled defaults to true when absent.
        boolean enabled = true;
        if (!CommonUtils.isBlank(v = ele2.getAttribute("enabled"))) enabled = CommonUtils.parseBoolean(v);
        settings.setFont(name, new FontInfo(font, c, enabled));
      }
    }

    // Read the TimeFrames --------------------------------------
    if ((section = HttpUtil.findChildElement("timeframes", ele)) != null) {
      for (Iterator it = HttpUtil.findChildElements("timeframe", section).iterator(); it.hasNext();) {
        ele2 = (Element) it.next();
        String name = ele2.getAttribute("name");
        if (isLockedSetting(desc, name, loadFromTemplate)) continue;
        TimeFrame timeFrame = new TimeFrame(
                                CommonUtils.parseInt(ele2.getAttribute("start_time")),
                                CommonUtils.parseInt(ele2.getAttribute("end_time")),
                                CommonUtils.parseBoolean(ele2.getAttribute("enabled")));
        settings.setTimeFrame(name, timeFrame);
      }
    }

    // Read the Exit Points --------------------------------------
    if ((section = HttpUtil.findChildElement("exit_points", ele)) != null) {
      for (Iterator it = HttpUtil.findChildElements("exit_point", section).iterator(); it.hasNext();) {
        ele2 = (Element) it.next();
        String name = ele2.getAttribute("name");
        if (isLockedSetting(desc, name, loadFromTemplate)) continue;
        ExitPoint ep = new ExitPoint(
                         CommonUtils.parseInt(ele2.getAttribute("pips")),
                         CommonUtils.parseInt(ele2.getAttribute("lots")),
                         CommonUtils.parseBoolean(ele2.getAttribute("enabled")));
        settings.setExitPoint(name, ep);
      }
    }

    // Read the Sessions --------------------------------------
    if ((section = HttpUtil.findChildElement("sessions", ele)) != null) {
      // Each session is appended with addSession instead of being keyed by name, so sessions are
      // never subject to locking.
      for (Iterator it = HttpUtil.findChildElements("session", section).iterator(); it.hasNext();) {
        ele2 = (Element) it.next();
        TimeFrame s = new TimeFrame();
        s.setStartTime(CommonUtils.parseInt(ele2.getAttribute("start_time")));
        s.setEndTime(CommonUtils.parseInt(ele2.getAttribute("end_time")));
        s.setEnabled(CommonUtils.parseBoolean(ele2.getAttribute("enabled")));
        s.setStartWidth(CommonUtils.parseFloat(ele2.getAttribute("start_width")));
        s.setStartDash(CommonUtils.parseFloatArray(ele2.getAttribute("start_dash")));
        s.setShowStart(CommonUtils.parseBoolean(ele2.getAttribute("show_start")));
        // Start, end and fill colors come from child elements through CommonUtils.readColor.
        s.setStartColor(CommonUtils.readColor(HttpUtil.findChildElement("startColor", ele2)));
        s.setEndWidth(CommonUtils.parseFloat(ele2.getAttribute("end_width")));
        s.setEndDash(CommonUtils.parseFloatArray(ele2.getAttribute("end_dash")));
        s.setShowEnd(CommonUtils.parseBoolean(ele2.getAttribute("show_end")));
        s.setEndColor(CommonUtils.readColor(HttpUtil.findChildElement("endColor", ele2)));
        s.setShowFill(CommonUtils.parseBoolean(ele2.getAttribute("show_fill")));
        s.setFillColor(CommonUtils.readColor(HttpUtil.findChildElement("fillColor", ele2)));
        settings.addSession(s);
      }
    } else if (info != null ) {
      // When the saved settings carry no sessions section, sessions are filled from the study info
      // through StudyFactory.applySessions.
      StudyFactory.applySessions(settings, info);
    }
  }

  /**
   * Parses an XML string and reads it with reading set, which makes readSettings2 keep locked
   * settings at their current values. The finally block clears the flag even when parsing or
   * reading throws, so later readXml calls are unaffected.
   */
  public void parseXML(String xml) throws MWException {
    reading = true;
    try {
      Element ele = HttpUtil.parseXmlString(xml).getDocumentElement();
      readXml(ele);
    } finally {
      reading = false;
    }
  }

  /**
   * Returns null only for a null element. Each flag is set only when its attribute is present, so
   * missing ones keep their SignalSettings defaults. The email address is copied as read.
   */
  private static SignalSettings readSignalSettings(Element ele) {
    if (ele == null) return null;
    SignalSettings settings = new SignalSettings();
    String v;
    if (!CommonUtils.isBlank(v = ele.getAttribute("key"))) settings.setKey(v);
    
    if (!CommonUtils.isBlank(v = ele.getAttribute("enabled"))) {
      settings.setEnabled(CommonUtils.parseBoolean(v));
    }
    if (!CommonUtils.isBlank(v = ele.getAttribute("allBarSizes"))) {
      settings.setAllBarSizes(CommonUtils.parseBoolean(v));
    }
    // The bar size is read from the signal element's own attributes, the same ones writeChildren
    // writes.
    settings.setBarSize(ComponentFactory.readBarSize(ele));

    if (!CommonUtils.isBlank(v = ele.getAttribute("showAlert"))) {
      settings.setShowAlert(CommonUtils.parseBoolean(v));
    }
    
    if (!CommonUtils.isBlank(v = ele.getAttribute("playSound"))) {
      settings.setPlaySound(CommonUtils.parseBoolean(v));
    }
    if (!CommonUtils.isBlank(v = ele.getAttribute("usePresetSound"))) {
      settings.setUsePresetSound(CommonUtils.parseBoolean(v));
    }
    if (!CommonUtils.isBlank(v = ele.getAttribute("sendEmail"))) {
      settings.setSendEmail(CommonUtils.parseBoolean(v));
    }
    settings.setEmailAddress(ele.getAttribute("emailAddress"));

    if (!CommonUtils.isBlank(v = ele.getAttribute("attachImage"))) {
      settings.setAttachImage(CommonUtils.parseBoolean(v));
    }

    // A sound file path is kept only if the file exists on this machine; otherwise the setting
    // keeps its default.
    if (!CommonUtils.isBlank(v = ele.getAttribute("soundFile"))) {
      File f = new File(v);
      if (f.exists()) settings.setSoundFile(f);
    }
    return settings;
  }

  @Override
  protected void readXml(Element ele) {
    // These fields are reset first, so attributes missing from this element give defaults instead
    // of values left from an earlier read or edit. Bar updates and account position go through
    // setters so that settings receives them too.
    showLegend = true;
    strategyPanelSettings = new StrategyPanelSettings();
    setBarUpdates(ChartDefaults.isCrosshairLock());
    setUseAccountPosition(ChartDefaults.isMagnetMode());
    legendValues = null;
    height = null;
    overlayPosition = OverlayPosition.FULL;
    plots.clear();
    inverted = false;
    useRealValues = false;
    barSize = null;
    instrument = null;

    // The base figure's part is read before this class's attributes.
    super.readXml(ele);
    String v;
    Element ele2;
    // namespace and studyId must be read before setBarUpdates and readSettings2 below, which both
    // use the study info these select.
    if (!CommonUtils.isBlank(v = ele.getAttribute("namespace"))) namespace = v;
    if (!CommonUtils.isBlank(v = ele.getAttribute("studyId"))) studyId = v;
    if (!CommonUtils.isBlank(v = ele.getAttribute("showLegend"))) showLegend = CommonUtils.parseBoolean(v);
    if (!CommonUtils.isBlank(v = ele.getAttribute("height"))) height = CommonUtils.parseInt(v);
    if (!CommonUtils.isBlank(v = ele.getAttribute("overlayPosition"))) {
      try {
        overlayPosition = OverlayPosition.valueOf(v);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Goes through setBarUpdates so the value is forced to what the study info supports or
    // requires.
    if (!CommonUtils.isBlank(v = ele.getAttribute("barUpdates"))) setBarUpdates(CommonUtils.parseBoolean(v));
    if (!CommonUtils.isBlank(v = ele.getAttribute("useAccountPosition"))) setUseAccountPosition(CommonUtils.parseBoolean(v));
    if (!CommonUtils.isBlank(v = ele.getAttribute("legendValues"))) legendValues = CommonUtils.parseBoolean(v);
    if (!CommonUtils.isBlank(v = ele.getAttribute("overlay"))) overlay = CommonUtils.parseBoolean(v);
    if (!CommonUtils.isBlank(v = ele.getAttribute("inverted"))) inverted = CommonUtils.parseBoolean(v);
    if (!CommonUtils.isBlank(v = ele.getAttribute("useRealValues"))) useRealValues = CommonUtils.parseBoolean(v);
    if (!CommonUtils.isBlank(v = ele.getAttribute("tplId"))) templateId = CommonUtils.parseInt(v);
    if (!CommonUtils.isBlank(v = ele.getAttribute("tplName"))) templateName = v;
    // Example: componentId 42 becomes Integer 42, while _STUDY_ stays a String, which isStudy
    // compares against.
    if (!CommonUtils.isBlank(v = ele.getAttribute("componentId"))) {
      if (CommonUtils.isNumeric(v)) componentId = Integer.valueOf(v);
      else componentId = v;
    }

    // Read the BarSize --------------------------------------
    if ((ele2 = HttpUtil.findChildElement("barSize", ele)) != null) {
      barSize = ComponentFactory.readBarSize(ele2);
    }

    // Read the Instrument --------------------------------------
    if ((ele2 = HttpUtil.findChildElement("instrument", ele)) != null) {
      try {
        // A failing instrument read is printed and leaves instrument null, as reset above.
        instrument = MWInstrument.read(ele2);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Read the Signals --------------------------------------
    if ((ele2 = HttpUtil.findChildElement("signals", ele)) != null) {
      // A signals section takes precedence, and a legacy alert element is read only when that
      // section is missing, then stored under the null key. Signals are added to the existing map,
      // each keyed by its own key.
      for (Iterator it = HttpUtil.findChildElements("signal", ele2).iterator(); it.hasNext();) {
        Element ele3;
        SignalSettings settings;
        if ((settings = readSignalSettings((ele3 = (Element) it.next()))) != null) signals.put(settings.getKey(), settings);
      }
    } else if ((ele2 = HttpUtil.findChildElement("alert", ele)) != null) {
       signals.put(null, readSignalSettings(ele2));
    }

    // Read the Plots --------------------------------------
    if ((ele2 = HttpUtil.findChildElement("plots", ele)) != null) {
      for (Iterator it = HttpUtil.findChildElements("plot", ele2).iterator(); it.hasNext();) {
        Element plotEle = (Element) it.next();
        Descriptor p = null;
        String plotName;
        // a plot without a name is skipped
        if (plotEle != null && !CommonUtils.isBlank(plotName = plotEle.getAttribute("name"))) {
          p = new Descriptor();
          p.setName(plotName);
          if (!CommonUtils.isBlank(v = plotEle.getAttribute("enabled"))) p.setEnabled(CommonUtils.parseBoolean(v));
          if (!CommonUtils.isBlank(v = plotEle.getAttribute("topInset"))) p.setIndex(CommonUtils.parseInt(v));
          if (!CommonUtils.isBlank(v = plotEle.getAttribute("bottomInset"))) p.setDepth(CommonUtils.parseInt(v));
        }
        if (p != null) plots.put(p.getName(), p);
      }
    }

    // topInset and bottomInset on the study element itself go into the __DEFAULT__ plot, which is
    // created on first need. They are applied after the plots section, so they override the same
    // fields of a listed __DEFAULT__ plot.
    if (!CommonUtils.isBlank(v = ele.getAttribute("topInset"))) {
      Descriptor p = (Descriptor) plots.get("__DEFAULT__");
      if (p == null) {
        p = new Descriptor();
        p.setName("__DEFAULT__");
        plots.put("__DEFAULT__", p);
      }
      p.setIndex(CommonUtils.parseInt(v));
    }

    if (!CommonUtils.isBlank(v = ele.getAttribute("bottomInset"))) {
      Descriptor p = (Descriptor) plots.get("__DEFAULT__");
      if (p == null) {
        p = new Descriptor();
        p.setName("__DEFAULT__");
        plots.put("__DEFAULT__", p);
      }
      p.setDepth(CommonUtils.parseInt(v));
    }

    // Read the Strategy Panel Settings --------------------------------------
    if ((ele2 = HttpUtil.findChildElement("strategy_panel", ele)) != null) {
      strategyPanelSettings = new StrategyPanelSettings();
      // The panel reads its own element; it is replaced only when that element exists.
      strategyPanelSettings.read(ele2);
    }

    // Read the Visibility --------------------------------------
    if ((ele2 = HttpUtil.findChildElement("visibility", ele)) != null) {
      // The operation is taken only when present, and the comparison bar size is read from the
      // same element's attributes.
      if (!CommonUtils.isBlank(v = ele2.getAttribute("operation"))) {
        visibility = Visibility.valueOf(v);
      }
      visibilityBarSize = ComponentFactory.readBarSize(ele2);
    }

    // Settings
    if ((ele2 = HttpUtil.findChildElement("settings", ele)) == null) {
       // Without a settings element the read stops here with settings unchanged, while everything
       // above has already been applied.
       CommonUtils.logger.severe("StudyModel::readData() settings not found!  id: " + studyId + " namespace: " + namespace);
       return;
    }
    // reading decides whether locked settings are skipped; it is true only when readXml is called
    // from parseXML.
    readSettings2(ele2, settings, getStudyInfo(), reading);
  }

  @Override
  public void setLineColor(Color c) {
    // Changes only the first path whose line is shown, and does nothing when there is none. The
    // path is rebuilt with the color in both the first and second slots, SOLID policy and no third
    // or fourth color, keeping the other properties. The point type is kept only if the path shows
    // points.
    String key = getShownPathKey();
    if (key == null) return;
    PathInfo old = settings.getPath(key);
    PathInfo pi = new PathInfo(c, c, null, null, ColorPolicy.SOLID, old.getGradientCenter(), old.getShadeType(), old.getWidth(), old.getDash(), old.isShowPoints() ? old.getPointType() : null, old.getPointSize(), old.getMaxPoints(), old.isShowAllPoints(), old.isEnabled(), old.isContinuous(), old.isShowAsBars(), old.getBarCenter(), old.getFixedWidth());
    settings.setPath(key, pi);
  }

  @Override
  public void setLineWidth(float w) {
    // Rebuilds the first shown path with the new width through the line-form constructor, keeping
    // its colors, policy and the other properties.
    String key = getShownPathKey();
    if (key == null) return;
    PathInfo old = settings.getPath(key);
    PathInfo pi = new PathInfo(old.getColor(), old.getColor2(), old.getColor3(), old.getColor4(), old.getColorPolicy(), old.getGradientCenter(), old.getShadeType(), w, old.getDash(), old.getMaxPoints(), old.isShowAllPoints(), old.isEnabled(), old.isContinuous(), old.isShowAsBars(), old.getBarCenter(), old.getFixedWidth());
    settings.setPath(key, pi);
  }

  @Override
  public void setDashPattern(float[] dash) {
    // Same as setLineWidth, but replaces the dash pattern and keeps the width.
    String key = getShownPathKey();
    if (key == null) return;
    PathInfo old = settings.getPath(key);
    PathInfo pi = new PathInfo(old.getColor(), old.getColor2(), old.getColor3(), old.getColor4(), old.getColorPolicy(), old.getGradientCenter(),old.getShadeType(), old.getWidth(), dash, old.getMaxPoints(), old.isShowAllPoints(), old.isEnabled(), old.isContinuous(), old.isShowAsBars(), old.getBarCenter(), old.getFixedWidth());
    settings.setPath(key, pi);
  }

  /**
   * Order follows settings.getPaths(); the first non-null path with its line shown wins.
   */
  private String getShownPathKey() {
    String key = null;
    if (CommonUtils.isEmpty(settings.getPaths())) return key;
    for (Iterator it = settings.getPaths().iterator(); it.hasNext();) {
      String k = (String) it.next();
      PathInfo pi = settings.getPath(k);
      if (pi == null || !pi.isShowPath()) continue;
      key = k;
      break;
    }
    return key;
  }

  @Override
  public boolean supportsDefaultOutline() {
    // True only when exactly one path has its line shown, the case where setLineColor,
    // setLineWidth and setDashPattern act on the single visible line. Example: two shown lines
    // give a count of 2 and false.
    if (CommonUtils.isEmpty(settings.getPaths())) return false;
    int ct = 0;
    for (Iterator it = settings.getPaths().iterator(); it.hasNext();) {
      String k = (String) it.next();
      PathInfo pi = settings.getPath(k);
      if (pi == null || !pi.isShowPath()) continue;
      ct++;
    }
    if (ct == 1) return true;
    return false;
  }

  @Override
  public boolean hasText() {
    return false;
  }

  public boolean isShowLegend() {
    return showLegend;
  }

  public void setShowLegend(boolean showLegend) {
    this.showLegend = showLegend;
  }

  public boolean isOverlay() {
    // A study whose info marks it as an overlay is an overlay regardless of the stored flag, which
    // matters only otherwise.
    final StudyInfo si = getStudyInfo();
    if (si != null && si.isOverlay()) return true;
    return overlay;
  }

  public void setOverlay(boolean overlay) {
    this.overlay = overlay;
  }

  /**
   * Returns true if the component id is the study key "_STUDY_": the main study of its own graph.
   */
  public boolean isStudy() {
    return CommonUtils.isEqual(componentId, "_STUDY_");
  }
  
  public void setPlot(String id, Descriptor p) {
    plots.put(id, p);
  }
  
  public Descriptor getPlot(String id) {
    return (Descriptor) plots.get(id);
  }

  public boolean isBarUpdates() {
    // The study info wins over the stored flag: lack of support forces false even when the study
    // also requires updates, and otherwise a requirement forces true. Without info, the stored
    // value is returned.
    final StudyInfo si = getStudyInfo();
    if (si != null) {
      if (!si.isSupportsBarUpdates()) return false; // this overrides if set
      if (si.isRequiresBarUpdates()) return true;
    }
    return barUpdates;
  }

  public void setBarUpdates(boolean barUpdates) {
    // Clamps the value the same way before storing it, then pushes the effective value into
    // settings.
    final StudyInfo si = getStudyInfo();
    if (si != null) {
      if (!si.isSupportsBarUpdates()) barUpdates = false;
      if (si.isRequiresBarUpdates()) barUpdates = true;
    }
    this.barUpdates = barUpdates;
    settings.setBarUpdates(isBarUpdates());
  }

  public boolean isUseAccountPosition() {
    return useAccountPosition;
  }

  public void setUseAccountPosition(boolean useAccountPosition) {
    this.useAccountPosition = useAccountPosition;
    // The value is mirrored into settings so both hold the same flag.
    settings.setUseAccountPosition(this.useAccountPosition);
  }

  public boolean isLegendValues() {
    return legendValues == null ? ChartDefaults.isSummary2() : legendValues; 
  }

  public void setLegendValues(boolean showValuesInLegend) {
    this.legendValues = showValuesInLegend;
  }

  public boolean isInverted() {
    return inverted;
  }

  public void setInverted(boolean inverted) {
    this.inverted = inverted;
  }

  public boolean isUseRealValues() {
    return useRealValues;
  }

  public void setUseRealValues(boolean useRealValues) {
    this.useRealValues = useRealValues;
  }

  public BarSize getBarSize() {
    return barSize;
  }

  public void setBarSize(BarSize barSize) {
    this.barSize = barSize;
  }

  public MWInstrument getInstrument() {
    // Without the multi-instrument entitlement this returns null even when an instrument is
    // stored. writeChildren and isSameDisplay read the field directly instead.
    return !Entitlements.hasMultiInstrument() ? null : instrument;
  }

  public void setInstrument(MWInstrument instrument) {
    this.instrument = instrument;
  }
  
  public Ticker getTicker() {
    MWInstrument instrument = getInstrument();
    return instrument == null ? null : Ticker.getTicker(instrument);
  }

  /**
   * Return true if we think this is the same display for two StudyModels
   */
  public boolean isSameDisplay(StudyModel sm) {
    // Compares the stored bar size and instrument fields and the labels. Labels depend on
    // settings, so differing settings make two displays differ.
    if (!CommonUtils.isEqual(sm.barSize, barSize)) return false;
    if (!CommonUtils.isEqual(sm.instrument, instrument)) return false;
    if (!CommonUtils.isEqual(sm.getLabel(), getLabel())) return false;
    return true;
  }

  @Override
  public void copyFrom(Figure2 f) {
    // f must be a StudyModel. Settings, strategy panel settings, each signal and each plot are
    // cloned or copied, so the two models do not share them. Bar sizes, instrument and visibility
    // are assigned by reference.
    super.copyFrom(f);
    StudyModel s = (StudyModel) f;
    templateId = s.templateId;
    templateName = s.templateName;
    overlay = s.overlay;
    inverted = s.inverted;
    useRealValues = s.useRealValues;
    showLegend = s.showLegend;
    // setBarUpdates clamps the copied value against this model's own study info.
    setBarUpdates(s.barUpdates);
    setUseAccountPosition(s.useAccountPosition);
    legendValues = s.legendValues;
    visibilityBarSize = s.visibilityBarSize;
    visibility = s.visibility;
    settings = s.settings.clone();
    strategyPanelSettings = s.strategyPanelSettings.clone();
    overlayPosition = s.overlayPosition;
    height = s.height;
    barSize = s.barSize;
    instrument = s.instrument;

    // Null entries are kept as null under their key.
    if (s.signals != null) {
      signals = new HashMap();
      for (Iterator it = s.signals.keySet().iterator(); it.hasNext();) {
        String key = (String) it.next();
        SignalSettings sig = (SignalSettings) s.signals.get(key);
        if (sig != null) sig = sig.clone();
        signals.put(key, sig);
      }
    } else {
      signals = null;
    }
    if (s.plots != null) {
      plots = new HashMap();
      for (Iterator it = s.plots.keySet().iterator(); it.hasNext();) {
        String key = (String) it.next();
        Descriptor p = (Descriptor) s.plots.get(key);
        if (p != null) p = p.copy();
        plots.put(key, p);
      }
    } else {
      plots = null;
    }
  }

  @Override
  public StudyModel duplicate() {
    // Starts from the base duplicate, then replaces settings, strategy panel settings, signals and
    // plots with clones or copies, so edits to the copy do not reach this model.
    StudyModel s = (StudyModel) super.duplicate();
    s.settings = settings.clone();
    s.strategyPanelSettings = strategyPanelSettings.clone();
    s.signals = new HashMap();
    for (Iterator it = signals.keySet().iterator(); it.hasNext();) {
      String key = (String) it.next();
      SignalSettings sig = (SignalSettings) signals.get(key);
      if (sig != null) sig = sig.clone();
      s.signals.put(key, sig);
    }
    s.plots = new HashMap();
    for (Iterator it = plots.keySet().iterator(); it.hasNext();) {
      String key = (String) it.next();
      Descriptor p = (Descriptor) plots.get(key);
      if (p != null) p = p.copy();
      s.plots.put(key, p);
    }
    return s;
  }
  
  /**
   * Builds a model from either a study element or a legacy element named after the indicator.
   * Returns null for a blank tag, a study element lacking namespace or id, legacy settings that
   * cannot be read, or a study type with no info or no instance.
   */
  public static StudyModel fromXML(Element ele) {
     String tagName;
     
     if (CommonUtils.isBlank(tagName = ele.getTagName())) return null;
     if (CommonUtils.isEqual(tagName, "study")) {
        try {
           StudyModel study = new StudyModel();
           study.readXml(ele);
           if (CommonUtils.isBlank(study.namespace) || CommonUtils.isBlank(study.studyId)) {
              // The element is printed before rejecting it, so the XML that failed shows in the
              // output.
              System.out.println(HttpUtil.toXmlString(ele));
              return null;
           }
           return study;
        } catch (Exception e) {
           // An exception here is printed, and the method then continues into the legacy
           // conversion below with the tag name study.
           e.printStackTrace();
        }
     }

     // Legacy tags select a namespace: four tag names use a second namespace and all others use
     // the default one.
     String namespace = "com.melsanex";
     if (CommonUtils.equalsIgnoreCase(tagName, "JAM_BARS")) namespace = "com.strategicdaytraders";
     else if (CommonUtils.equalsIgnoreCase(tagName, "JAM_EXP")) namespace = "com.strategicdaytraders";
     else if (CommonUtils.equalsIgnoreCase(tagName, "JAM_SIGNAL")) namespace = "com.strategicdaytraders";
     else if (CommonUtils.equalsIgnoreCase(tagName, "JAM_MBB")) namespace = "com.strategicdaytraders";
     
     // The study id is the upper-cased tag name, with two older ids renamed to current ones.
     String studyId = tagName.toUpperCase();
     if (CommonUtils.isEqual(studyId, "ICHIMOKU_STD")) studyId = "ICHIMOKU";
     if (CommonUtils.isEqual(studyId, "PRICE_LABEL_EXT")) studyId = "PRICE_LABELS";

     Settings settings = new Settings();
     
     // Load the attributes ----------------------------------------------------------------------
     IndicatorSettings s = IndicatorSettings.fromElement(ele);
     // fromElement parses the legacy attributes; a null result means the element cannot be
     // converted.
     if (s == null) return null;
     StudyModel study = new StudyModel();
     // The model uses this local settings object, which is filled with defaults below once the
     // study info is found.
     study.settings = settings;
     study.namespace = namespace;
     study.studyId = studyId;
     study.setTemplateId(s.getTemplateId());
     study.setComponentId(s.getComponentId());
     study.setNamespace(s.getNamespace());
     study.setInstrument(s.getInstrument());
     study.setLineColor(s.getLineColor1());
     study.setDashPattern(s.getLineDash1());
     study.setLineWidth(s.getLineWidth());
     study.visibility = s.getVisibility();
     // A comparison bar size is built only when a visibility operation exists, from the legacy
     // visible bar size and interval.
     if (s.getVisibility() != null) {
       IntervalType type = IntervalType.MINUTE;
       study.visibilityBarSize = ComponentFactory.createBarSize(
           CommonUtils.toInt(s.getVisibleBarSize()), 
           CommonUtils.toInt(s.getVisibleInterval()), 
           ChartDefaults.isPositionSize());
     }
     // Legacy alert fields become one enabled signal stored under the null key, with a linear bar
     // size from the alert bar size and an interval of 0.
     if (s.isAlertEnabled()) {
       SignalSettings settings2 = new SignalSettings();
       settings2.setEnabled(true);
       settings2.setAllBarSizes(s.isAlertAllBarSizes());
       settings2.setBarSize(BarSize.getBarSize(BarSizeType.LINEAR, s.getAlertBarSize()));
       settings2.setInterval(0);
       settings2.setPlaySound(s.isPlaySound());
       settings2.setSendEmail(s.isSendEmail());
       settings2.setShowAlert(s.isShowAlert());
       settings2.setEmailAddress(s.getEmailAddress());
       settings2.setSoundFile(s.getSoundFile());
       settings2.setUsePresetSound(s.isUsePresetSound());
       study.setSignalSettings(null, settings2);
     }
     
     StudyInfo info = StudyFactory.getStudyInfo(namespace, studyId);
     Study study2;
     if (info == null) return null;
     // Bar updates are forced on when the study requires them, as readSettings2 does.
     if (info.isRequiresBarUpdates()) {
       settings.setBarUpdates(true);
     }
     if ((study2 = StudyFactory.createStudy(info)) == null) return null;
         
     // Load the defaults -----------------------------------------------------------------------
     SettingsDescriptor sd = study2.getSettingsDescriptor();
     // Legacy data holds numbered fields per kind. Each counter picks the next numbered field for
     // the next descriptor of that kind, in descriptor order. Example: the third BooleanDescriptor
     // gets isBool3(), while booleans past the eighth get no value although the counter still
     // advances.
     int boolIndex = 1;
     int cIndex = 1;
     int maIndex = 1;
     int bsIndex = 1;
     int discreteIndex = 1;
     int inputIndex = 1;
     int pathIndex = 1;
     for (Iterator it = sd.getSettings().iterator(); it.hasNext();) {
       SettingDescriptor s2 = (SettingDescriptor) it.next();
       // Doubles and integers take the descriptor default, since no legacy field maps to them.
       if (s2 instanceof DoubleDescriptor) {
         settings.setDouble(s2.getName(), (Double) s2.getDefaultValue());
       } else if (s2 instanceof IntegerDescriptor) {
         settings.setInteger(s2.getName(), (Integer) s2.getDefaultValue());
       } else if (s2 instanceof BooleanDescriptor) {
         switch (boolIndex) {
           case 1: settings.setBoolean(s2.getName(), s.isBool1()); break;
           case 2: settings.setBoolean(s2.getName(), s.isBool2()); break;
           case 3: settings.setBoolean(s2.getName(), s.isBool3()); break;
           case 4: settings.setBoolean(s2.getName(), s.isBool4()); break;
           case 5: settings.setBoolean(s2.getName(), s.isBool5()); break;
           case 6: settings.setBoolean(s2.getName(), s.isBool6()); break;
           case 7: settings.setBoolean(s2.getName(), s.isBool7()); break;
           case 8: settings.setBoolean(s2.getName(), s.isBool8()); break;
         }
         boolIndex++;
       } else if (s2 instanceof ColorDescriptor) {
         // Color sources in order: for one legacy tag, the four line colors; otherwise color1 to
         // color4 when color1 exists, up and down colors when an up color exists, and else the
         // descriptor default for every color.
         if (CommonUtils.equalsIgnoreCase(tagName, "JAM_BARS")) {
           switch (cIndex) {
             case 1: settings.setColor(s2.getName(), s.getLineColor1()); break;
             case 2: settings.setColor(s2.getName(), s.getLineColor2()); break;
             case 3: settings.setColor(s2.getName(), s.getLineColor3()); break;
             case 4: settings.setColor(s2.getName(), s.getLineColor4()); break;
           }
         } else {
           if (s.getColor1() != null) {
             switch (cIndex) {
               case 1: settings.setColor(s2.getName(), s.getColor1()); break;
               case 2: settings.setColor(s2.getName(), s.getColor2()); break;
               case 3: settings.setColor(s2.getName(), s.getColor3()); break;
               case 4: settings.setColor(s2.getName(), s.getColor4()); break;
             }
           } else if (s.getIndUpColor() != null) {
             switch (cIndex) {
               case 1: settings.setColor(s2.getName(), s.getIndUpColor()); break;
               case 2: settings.setColor(s2.getName(), s.getIndDownColor()); break;
             }
           } else {
             settings.setColor(s2.getName(), (ColorInfo) s2.getDefaultValue());
           }
         }
         cIndex++;
       } else if (s2 instanceof InputDescriptor) {
         switch (inputIndex) {
           // Legacy inputs are translated with toBarInput, and only the first two input
           // descriptors get values.
           case 1: settings.setInput(s2.getName(), toBarInput(s.getInput())); break;
           case 2: settings.setInput(s2.getName(), toBarInput(s.getInput2())); break;
         }
         inputIndex++;
       } else if (s2 instanceof MAMethodDescriptor) {
         switch (maIndex) {
           case 1: settings.setMAMethod(s2.getName(), toMAMethod(s.getMethod())); break;
           case 2: settings.setMAMethod(s2.getName(), toMAMethod(s.getMethod2())); break;
         }
         maIndex++;
       } else if (s2 instanceof BarSizeDescriptor) {
         switch (bsIndex) {
           // Bar sizes are built from the legacy values with interval 0, for at most four
           // descriptors.
           case 1: settings.setBarSize(s2.getName(), ComponentFactory.createBarSize(s.getBarSize(), 0, ChartDefaults.isPositionSize())); break;
           case 2: settings.setBarSize(s2.getName(), ComponentFactory.createBarSize(s.getBarSize2(), 0, ChartDefaults.isPositionSize())); break;
           case 3: settings.setBarSize(s2.getName(), ComponentFactory.createBarSize(s.getBarSize3(), 0, ChartDefaults.isPositionSize())); break;
           case 4: settings.setBarSize(s2.getName(), ComponentFactory.createBarSize(s.getBarSize4(), 0, ChartDefaults.isPositionSize())); break;
         }
         bsIndex++;
       } else if (s2 instanceof DiscreteDescriptor) {
         // Discrete options are stored as strings from the first four legacy option fields.
         switch (discreteIndex) {
           case 1: settings.setString(s2.getName(), s.getOption1()); break;
           case 2: settings.setString(s2.getName(), s.getOption2()); break;
           case 3: settings.setString(s2.getName(), s.getOption3()); break;
           case 4: settings.setString(s2.getName(), s.getOption4()); break;
         }
         discreteIndex++;
       } else if (s2 instanceof PathDescriptor) {
         switch (pathIndex) {
           // Up to five paths are built from the legacy line color, width, dash and shown flag,
           // each with the same fixed trailing arguments.
           case 1: settings.setPath(s2.getName(), new PathInfo(s.getLineColor1(), s.getLineWidth(), s.getLineDash1(), s.isShowLine1(), true, false, 0, null)); break;
           case 2: settings.setPath(s2.getName(), new PathInfo(s.getLineColor2(), s.getLineWidth2(), s.getLineDash2(), s.isShowLine2(), true, false, 0, null)); break;
           case 3: settings.setPath(s2.getName(), new PathInfo(s.getLineColor3(), s.getLineWidth3(), s.getLineDash3(), s.isShowLine3(), true, false, 0, null)); break;
           case 4: settings.setPath(s2.getName(), new PathInfo(s.getLineColor4(), s.getLineWidth4(), s.getLineDash4(), s.isShowLine4(), true, false, 0, null)); break;
           case 5: settings.setPath(s2.getName(), new PathInfo(s.getLineColor5(), s.getLineWidth5(), s.getLineDash5(), s.isShowLine5(), true, false, 0, null)); break;
         }
         pathIndex++;
       } else if (s2 instanceof IndicatorDescriptor) {
         // The remaining kinds take the descriptor default unchanged.
         settings.setIndicator(s2.getName(), (IndicatorInfo) s2.getDefaultValue());
       } else if (s2 instanceof PriceBarDescriptor) {
         settings.setPriceBar(s2.getName(), (PriceBarInfo) s2.getDefaultValue());
       } else if (s2 instanceof GuideDescriptor) {
         settings.setGuide(s2.getName(), (GuideInfo) s2.getDefaultValue());
       } else if (s2 instanceof ShadeDescriptor) {
         settings.setShade(s2.getName(), (ShadeInfo) s2.getDefaultValue());
       } else if (s2 instanceof BarDescriptor) {
         settings.setBars(s2.getName(), (BarInfo) s2.getDefaultValue());
       } else if (s2 instanceof FontDescriptor) {
         settings.setFont(s2.getName(), (FontInfo) s2.getDefaultValue());
       } else if (s2 instanceof MarkerDescriptor) {
         settings.setMarker(s2.getName(), (MarkerInfo) s2.getDefaultValue());
       } else {
         // Descriptor kinds not handled above are logged and skipped.
         CommonUtils.logger.warning("StudyModel::readXML() unknown descriptor: " + s2.getClass().getName());
       }
     }
     return study;
  }

  /**
   * Maps legacy method constants to the same-named MAMethod; null becomes SMA.
   */
  private static MAMethod toMAMethod(StudyMethod method) {
    if (method == null) return MAMethod.SMA;
    switch (method) {
      case EMA:
        return MAMethod.EMA;
      case SMA:
        return MAMethod.SMA;
      case WMA:
        return MAMethod.WMA;
      case KAMA:
        return MAMethod.KAMA;
      case MEMA:
        return MAMethod.MEMA;
      case SMMA:
        return MAMethod.SMMA;
    }
    return null;
  }
  
  /**
   * Maps legacy input constants to the same-named BarInput; null becomes CLOSE.
   */
  private static BarInput toBarInput(StudyInput i) {
    if (i == null) return BarInput.CLOSE;
    switch (i) {
      case CLOSE: return BarInput.CLOSE;
      case OPEN: return BarInput.OPEN;
      case HIGH: return BarInput.HIGH;
      case LOW: return BarInput.LOW;
      case MIDPOINT: return BarInput.MIDPOINT;
      case TP: return BarInput.TP;
      case TR: return BarInput.TR;
      case VOLUME: return BarInput.VOLUME;
      case WAP: return BarInput.WAP;
      case WP: return BarInput.WP;
    }
    return null;
  }

  @Override
  public Object clone() {
    // Cloning gives the same independent settings, signals and plots as duplicate.
    return duplicate();
  }
}
