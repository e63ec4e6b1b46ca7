/*
 * An Elliott wave chart drawing that keeps its labelled pivot points under Coordinate keys, a wave
 * degree, links to an enclosing parent wave, one setting per price ratio and time ratio, and style
 * overrides that fall back to degree defaults. The constructors put points under coordinates
 * chosen by the Wave kind and derive the degree from the time span, and createRenderer maps each
 * kind to a renderer class. State goes to XML through writeAttributes and writeChildren and comes
 * back through readXml, which also accepts several alternative ratio type names. createFromElement
 * rebuilds an instance from an element whose tag names the kind. Every copy path rebuilds both
 * ratio maps from each setting's copy().
 */
package app.drawing2;

import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.RatioComponent;
import com.melsanex.platform.common.Enums.TimeRatio;
import com.melsanex.platform.common.Enums.Wave;
import com.melsanex.platform.common.Enums.WaveDegree;
import com.melsanex.platform.common.Enums.WaveRatio;
import com.melsanex.platform.common.Enums.WaveType;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.io.Figure2;
import app.wave.CombinationWave;
import app.wave.CorrectionWave;
import app.wave.EndingDiagonalWave;
import app.wave.ImpulseWave;
import app.wave.LeadingDiagonalWave;
import app.wave.TriangleWave;
import app.wave.WaveUtils;

import java.awt.Color;
import java.awt.Font;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.w3c.dom.Element;

public final class ElliottWave extends FibRatioDrawing {
  /**
   * Kind of wave, set only by the private constructor, with no setter; it decides the point
   * coordinates, the renderer, which point is the end point and the XML tag name.
   */
  private Wave wave;
  private WaveDegree degree;
  /**
   * Flag that is only stored, copied and persisted here; setResolved, readXml and copyFrom are the
   * only places that change it.
   */
  private boolean resolved = false;
  private boolean showChannel = false, ignoreIssues = false;
  private Font font = null;
  private Color fontColor = null;
  /**
   * Id of the enclosing wave. Together with originParent and terminalParent it decides whether
   * isAttached or isDangling holds.
   */
  private Object parentId;
  private WaveType originParent, terminalParent;
  /**
   * Tri-state overrides where null means "use the default": isShowLines falls back to chart
   * settings and isRangeRight to ChartDefaults. reset() puts both back to null, and
   * writeAttributes writes them only when they are set.
   */
  private Boolean showLines = null, rangeRight = null;
  /**
   * At most one setting per ratio enum; getOrCreateWaveRatio adds entries lazily, and readXml
   * fills the map from several sources.
   */
  private Map<WaveRatio, WaveRatioSetting> waveRatios = new HashMap<WaveRatio, WaveRatioSetting>();
  private Map<TimeRatio, app.drawing2.TimeRatio> timeRatios = new HashMap<TimeRatio, app.drawing2.TimeRatio>();
  private boolean show4thWaveRange = false, show2ndWaveRange = false;
  /**
   * Starts at the same floor value of 100 that setExtensionOffset enforces.
   */
  private double extensionOffset = 100;

  /**
   * Used by the public constructors and createFromElement; it leaves points empty and degree null
   * until a public constructor or readXml fills them.
   */
  private ElliottWave(Wave wave) {
    this.wave = wave;
  }

  /**
   * Builds a three-leg wave: COMBINATION gets W, X and Y, and every other kind gets A, B and C.
   * point0 and point3 must be non-null because their times are read for the degree.
   */
  public ElliottWave(Wave wave, ChartPoint point0, ChartPoint point1, ChartPoint point2, ChartPoint point3) {
    this(wave);
    setPoint(Coordinate.ORIGIN, point0);
    if (wave == Wave.COMBINATION) {
      setPoint(Coordinate.WAVEW, point1);
      setPoint(Coordinate.WAVEX, point2);
      setPoint(Coordinate.WAVEY, point3);
    }
    else {
      setPoint(Coordinate.WAVEA, point1);
      setPoint(Coordinate.WAVEB, point2);
      setPoint(Coordinate.WAVEC, point3);
    }
    // The degree is chosen from the elapsed time between the origin and the last point.
    this.degree = WaveUtils.degreeForDuration(point3.getTime() - point0.getTime());
  }

  /**
   * Builds waves with up to five legs after the origin, using the coordinate set that matches the
   * kind; trailing points may be null.
   */
  public ElliottWave(Wave wave, ChartPoint point0, ChartPoint point1, ChartPoint point2, ChartPoint point3, ChartPoint point4, ChartPoint point5) {
    this(wave);
    setPoint(Coordinate.ORIGIN, point0);
    ChartPoint endPoint = (point5 != null) ? point5 : point4;
    if (endPoint == null) endPoint = point3;
    if (endPoint == null) endPoint = point2;
    if (endPoint == null) endPoint = point1;

    if (wave == Wave.COMBINATION) {
      setPoint(Coordinate.WAVEW, point1);
      setPoint(Coordinate.WAVEX, point2);
      setPoint(Coordinate.WAVEY, point3);
    }
    else if (wave == Wave.TRIPLE_COMBO) {
      setPoint(Coordinate.WAVEW, point1);
      setPoint(Coordinate.WAVEX, point2);
      setPoint(Coordinate.WAVEY, point3);
      setPoint(Coordinate.WAVEX2, point4);
      setPoint(Coordinate.WAVEZ, point5);
    }
    else if (wave == Wave.TRIANGLE) {
      setPoint(Coordinate.WAVEA, point1);
      setPoint(Coordinate.WAVEB, point2);
      setPoint(Coordinate.WAVEC, point3);
      setPoint(Coordinate.WAVED, point4);
      setPoint(Coordinate.WAVEE, point5);
    }
    else {
      setPoint(Coordinate.WAVE1, point1);
      setPoint(Coordinate.WAVE2, point2);
      setPoint(Coordinate.WAVE3, point3);
      setPoint(Coordinate.WAVE4, point4);
      setPoint(Coordinate.WAVE5, point5);
    }
    this.degree = WaveUtils.degreeForDuration(endPoint.getTime() - point0.getTime());
  }

  @Override
  public String getTagName2() {
    return wave.name().toLowerCase();
  }

  @Override
  public InteractiveItem createRenderer(DrawableArea canvas) {
    Graph graph = (Graph) canvas;
    switch (wave) {
      case IMPULSE:
        return new ImpulseWave(this, graph);
      case LEADING_DIAGONAL:
        return new LeadingDiagonalWave(this, graph);
      case ENDING_DIAGONAL:
        return new EndingDiagonalWave(this, graph);
      case CORRECTION:
        return new CorrectionWave(this, graph);
      case TRIANGLE:
        return new TriangleWave(this, graph);
      case COMBINATION:
        return new CombinationWave(this, graph);
      case TRIPLE_COMBO:
        return new CombinationWave(this, graph);
      default:
        return null;
    }
  }

  public Object getParentId() {
    return parentId;
  }

  public void setParentId(Object id) {
    this.parentId = id;
  }

  /**
   * Needs a parent id and both parent types. isDangling covers a parent id with either type
   * missing, so the two are mutually exclusive and both are false without a parent id.
   */
  public boolean isAttached() {
    return (parentId != null && originParent != null && terminalParent != null);
  }

  public boolean isDangling() {
    return (parentId != null && (originParent == null || terminalParent == null));
  }

  public WaveType getOriginParent() {
    return originParent;
  }

  public void setOriginParent(WaveType type) {
    this.originParent = type;
  }

  public WaveType getTerminalParent() {
    return terminalParent;
  }

  public void setTerminalParent(WaveType type) {
    this.terminalParent = type;
  }

  public boolean isResolved() {
    return resolved;
  }

  public void setResolved(boolean resolved) {
    this.resolved = resolved;
  }

  /**
   * Debug print to standard output: the kind and id, then each coordinate's price and relative
   * time, then the parent links.
   */
  public void dump() {
    System.out.println(wave + ": " + getId());
    System.out.println("=================");
    String s = "";
    for (Coordinate c : points.keySet()) {
      ChartPoint pt = points.get(c);
      s += c + "(" + com.melsanex.common.CommonUtils.formatPrice(pt.price()) + "," + pt.relative() + ") ";
    }
    System.out.println(s);
    System.out.println("Parent ID: " + parentId);
    System.out.println("Origin Parent: " + originParent);
    System.out.println("Terminal Parent: " + terminalParent);
    System.out.println();
  }

  /**
   * Links child under this wave. Its origin parent becomes type's previous type, its terminal
   * parent becomes type, and its end point then snaps to this wave's point at type.coordinate. The
   * parent links are set before the null checks, so they stay set even when the method logs a
   * warning and returns early.
   */
  public void attachChild(WaveType type, ElliottWave child) {
    child.parentId = getId();
    child.originParent = type.getPrevType();
    child.terminalParent = type;
    ChartPoint lastC = child.getEndPoint();
    ChartPoint endW4 = points.get(type.coordinate);
    if (lastC == null) {
      com.melsanex.common.CommonUtils.AppLogger.warning("WaveModel::attachChild() last is null!" + child.wave);
      return;
    }
    else if (endW4 == null) {
      com.melsanex.common.CommonUtils.AppLogger.warning("WaveModel::attachChild() end is null!" + wave);
      return;
    }

    // The child already ends exactly on the parent point, so no point moves.
    if (endW4.price() == lastC.price() && endW4.relative() == lastC.relative()) return; //nothing to do
    // If the child ends above the parent point, its end moves down to it, and every earlier child
    // point priced higher is also clamped. For example, with a parent point at 50, a child end at
    // 55 and an earlier child point at 52, both become 50. If the child ends lower, only the end
    // point moves.
    if (lastC.price() > endW4.price()) {
      lastC.setPrice(endW4.price());
      lastC.setTime(endW4.relative());
      List<ChartPoint> childPoints = child.getPoints();
      for (int i = childPoints.size() - 2; i >= 0; i--) {// Start at the second to last point, not including the last one
        ChartPoint pt = childPoints.get(i);
        if (pt.price() > endW4.price())
          pt.setPrice(endW4.price());
      }
    }
    else {
      lastC.setPrice(endW4.price());
      lastC.setTime(endW4.relative());
    }
  }

  public ChartPoint getOrigin() {
    return points.get(Coordinate.ORIGIN);
  }
  
  /**
   * The end point depends on the kind. A triangle with more than six points (origin plus A to E)
   * ends at WAVEI, otherwise at WAVEE. A combination with more than four points (origin plus W, X,
   * Y) ends at WAVEZ, otherwise at WAVEY. Kinds not listed, or a missing coordinate, give null.
   */
  public ChartPoint getEndPoint() {
    switch (wave) {
      case IMPULSE:
      case LEADING_DIAGONAL:
      case ENDING_DIAGONAL:
        return points.get(Coordinate.WAVE5);
      case CORRECTION:
        return points.get(Coordinate.WAVEC);
      case TRIANGLE:
        if (points.size() > 6)
          return points.get(Coordinate.WAVEI);
        else
          return points.get(Coordinate.WAVEE);
      case COMBINATION:
        if (points.size() > 4)
          return points.get(Coordinate.WAVEZ);
        else
          return points.get(Coordinate.WAVEY);
      case TRIPLE_COMBO:
        return points.get(Coordinate.WAVEZ);
    }
    return null;
  }

  /**
   * Sets the same three parent links as attachChild but with caller-chosen types, and moves no
   * points.
   */
  public void setParents(WaveType originParent, WaveType terminalParent, ElliottWave child) {
    child.parentId = getId();
    child.originParent = originParent;
    child.terminalParent = terminalParent;
  }

  @Override
  public RatioComponent getRatioComponent() {
    return RatioComponent.ELLIOTT_WAVE;
  }

  public void removeWaveRatio(WaveRatio ratio) {
    waveRatios.remove(ratio);
  }

  /**
   * Alias of getWaveRatio; it returns null when no setting exists and creates nothing.
   */
  public WaveRatioSetting getWaveRatioSetting(WaveRatio ratio) { return getWaveRatio(ratio); }

  public app.drawing2.TimeRatio getTimeRatioSetting(TimeRatio ratio) { return getTimeRatio(ratio); }

  /** Drops every wave and time ratio setting, so the wave shows its defaults again. */
  public void clearWaves() {
    waveRatios.clear();
    timeRatios.clear();
  }


  /**
   * These accessors are alternative names that delegate to base-class methods, so both names read
   * and write the same state.
   */
  public boolean isShowMiddleLine() { return getShowMidLine(); }

  public boolean isShowMidLine() { return getShowMidLine(); }

  public void setShowMiddleLine(boolean show) { setShowMidLine(show); }

  public boolean isExtend() { return getExtended(); }

  public void setExtend(boolean extend) { setExtended(extend); }

  public boolean isExtendLineLeft() { return getExtendLeft(); }

  public void setExtendLineLeft(boolean extend) { setExtendLeft(extend); }

  public boolean isShowRatioPrice() { return isShowPrice(); }

  public void setShowRatioPrice(boolean show) { setShowPrice(show); }

  /** Pixels between the wave's right end and its extension handles; never less than 100. */
  public double getExtensionOffset() { return extensionOffset; }

  /**
   * Clamps to the floor: 40 is stored as 100, and 250 stays 250.
   */
  public void setExtensionOffset(double offset) { extensionOffset = Math.max(100, offset); }

  public WaveRatioSetting getWaveRatio(WaveRatio ratio) {
    return waveRatios.get(ratio);
  }

  /**
   * Returns the existing setting for ratio, or creates one bound to this wave, stores it and
   * returns it. Repeated calls with the same ratio return the same object.
   */
  public WaveRatioSetting getOrCreateWaveRatio(WaveRatio ratio) {
    WaveRatioSetting rs = getWaveRatio(ratio);
    if (rs != null) return rs;
    rs = new WaveRatioSetting(ratio, this);
    waveRatios.put(ratio, rs);
    return rs;
  }

  /**
   * Returns a fresh set, so adding or removing through it leaves the map alone. The setting
   * objects inside are the ones the map holds.
   */
  public Set<WaveRatioSetting> getWaveRatios() {
    return new HashSet<WaveRatioSetting>(waveRatios.values());
  }

  public void removeTimeRatio(TimeRatio ratio) {
    timeRatios.remove(ratio);
  }

  public app.drawing2.TimeRatio getTimeRatio(TimeRatio ratio) {
    return timeRatios.get(ratio);
  }

  /**
   * Same lazy pattern as getOrCreateWaveRatio, applied to the time ratio map.
   */
  public app.drawing2.TimeRatio getOrCreateTimeRatio(TimeRatio ratio) {
    app.drawing2.TimeRatio r = getTimeRatio(ratio);
    if (r != null) return r;
    r = new app.drawing2.TimeRatio(ratio, this);
    timeRatios.put(ratio, r);
    return r;
  }

  /**
   * Snapshot set of the time ratio settings, built the same way as getWaveRatios.
   */
  public Set<app.drawing2.TimeRatio> getTimeRatios() {
    return new HashSet<app.drawing2.TimeRatio>(timeRatios.values());
  }

  @Override
  public boolean canStyleText() {
    return true;
  }

  @Override
  public boolean supportsDefaultOutline() {
    return true;
  }

  public Wave getWave() {
    return wave;
  }

  public WaveDegree getDegree() {
    return degree;
  }

  public void setDegree(WaveDegree degree) {
    this.degree = degree;
  }

  public boolean isShowChannel() {
    return showChannel;
  }

  public void setShowChannel(boolean showChannel) {
    this.showChannel = showChannel;
  }

  public boolean isIgnoreIssues() {
    return ignoreIssues;
  }

  public void setIgnoreIssues(boolean ignoreIssues) {
    this.ignoreIssues = ignoreIssues;
  }

  /**
   * An unset override follows ChartDefaults.isShowWaves().
   */
  public boolean isRangeRight() {
    return (rangeRight != null) ? rangeRight : com.melsanex.platform.common.ChartDefaults.isShowWaves();
  }

  public void setRangeRight(Boolean rangeRight) {
    this.rangeRight = rangeRight;
  }

  public boolean isShow4thWaveRange() {
    return show4thWaveRange;
  }

  public void setShow4thWaveRange(boolean show4thWaveRange) {
    this.show4thWaveRange = show4thWaveRange;
  }

  public boolean isShow2ndWaveRange() {
    return show2ndWaveRange;
  }

  public void setShow2ndWaveRange(boolean show2ndWaveRange) {
    this.show2ndWaveRange = show2ndWaveRange;
  }

  @Override
  public void setFont(Font font) {
    this.font = font;
  }

  /**
   * An explicit font wins. Otherwise the font of the current degree's entry in the default style
   * map is used, and null is returned when that degree has no entry.
   */
  @Override
  public Font getFont() {
    if (font != null) return font;
    com.melsanex.platform.common.WaveDegreeInfo info = com.melsanex.platform.common.ChartDefaults.getStyleMap().get(degree);
    if (info != null) return info.getFont();
    return null;
  }

  public boolean hasNoFont() {
    return font == null;
  }

  /**
   * The explicit override wins. Otherwise the chart settings decide, and a null settings object
   * gives false, as getProperty does with its null argument.
   */
  public boolean isShowLines(ChartSettings settings) {
    if (showLines != null)
      return showLines;
    else return (settings == null) ? false : settings.isShowWaveLines();
  }

  public void setShowLines(boolean showLines) {
    this.showLines = showLines;
  }

  @Override
  public void setTextColor(Color color) {
    this.fontColor = color;
  }

  @Override
  public Color getTextColor() {
    return fontColor;
  }

  /**
   * -1 is the sentinel for "no explicit width"; reset() restores it.
   */
  public boolean isWidthDefault() {
    return lineWidth == -1;
  }

  /**
   * Same fallback chain as getFont: explicit width, then the degree's style-map width, then the
   * base default width.
   */
  @Override
  public float getLineWidth() {
    if (lineWidth != -1) return lineWidth;
    com.melsanex.platform.common.WaveDegreeInfo info = com.melsanex.platform.common.ChartDefaults.getStyleMap().get(degree);
    if (info != null) return info.getLineWidth();
    return getDefaultLineWidth();
  }

  /**
   * Same chain again for the dash pattern, ending in null when nothing is set.
   */
  @Override
  public float[] getDashPattern() {
    if (dashPattern != null) return dashPattern;
    com.melsanex.platform.common.WaveDegreeInfo info = com.melsanex.platform.common.ChartDefaults.getStyleMap().get(degree);
    if (info != null) return info.getDashPattern();
    return null;
  }

  /**
   * Clears every style override back to the degree or chart defaults and resets each ratio setting
   * in place. Unlike clearWaves, it keeps the ratio entries, and it leaves showChannel, the range
   * flags and the parent links unchanged.
   */
  public void reset() {
    font = null;
    fontColor = null;
    stroke = null;
    lineWidth = -1f;
    dashPattern = null;
    showLines = null;
    rangeRight = null;
    lineColor = null;
    for (WaveRatioSetting wrs : waveRatios.values())
      wrs.reset();
    for (app.drawing2.TimeRatio wrs : timeRatios.values())
      wrs.reset();
  }

  @Override
  public boolean getProperty(String key) {
    switch (key) {
      case "showLines":
        return isShowLines(null);
      case "showChannel":
        return showChannel;
      case "ignoreIssues":
        return ignoreIssues;
      case "show4thWaveRange":
        return show4thWaveRange;
      case "show2ndWaveRange":
        return show2ndWaveRange;
      case "rangeRight":
        return isRangeRight();
    }
    return super.getProperty(key);
  }

  @Override
  public boolean setProperty(String key, boolean b) {
    switch (key) {
      case "showLines":
        setShowLines(b);
        break;
      case "showChannel":
        showChannel = b;
        break;
      case "ignoreIssues":
        ignoreIssues = b;
        break;
      case "show4thWaveRange":
        show4thWaveRange = b;
        break;
      case "show2ndWaveRange":
        show2ndWaveRange = b;
        break;
      case "rangeRight":
        rangeRight = b;
        break;
      default:
        return super.setProperty(key, b);
    }
    return false;
  }

  @Override
  public boolean hasProperty(String key) {
    // Same six keys that getProperty and setProperty handle.
    return com.melsanex.common.CommonUtils.contains(key, new String[] {"ignoreIssues", "rangeRight", "show2ndWaveRange", "show4thWaveRange", "showChannel", "showLines"}) || super.hasProperty(key);
  }

  @Override
  protected void writeAttributes(PrintWriter out) {
    super.writeAttributes(out);
    out.print(" degree=\"" + degree.name() + "\"");
    if (ignoreIssues) out.print(" ignoreIssues=\"true\"");
    if (showChannel) out.print(" showChannel=\"true\"");
    if (show2ndWaveRange) out.print(" range2=\"true\"");
    if (show4thWaveRange) out.print(" range4=\"true\"");
    if (showLines != null) out.print(" showLines=\"" + showLines + "\"");
    if (rangeRight != null) out.print(" rangeRight=\"" + rangeRight + "\"");
    out.print(" parentId=\"" + com.melsanex.common.CommonUtils.toIdString(parentId) + "\"");
    if (originParent != null) out.print(" originParent=\"" + originParent.name() + "\"");
    if (terminalParent != null) out.print(" terminalParent=\"" + terminalParent.name() + "\"");
    out.print(" resolved=\"" + resolved + "\"");
  }

  @Override
  protected void writeChildren(PrintWriter out, String indent) {
    super.writeChildren(out, indent);
    if (font != null)
      com.melsanex.common.CommonUtils.writeFont(out, getFont(), "font", indent);
    if (fontColor != null)
      com.melsanex.common.CommonUtils.writeColor(out, fontColor, "fontColor", indent);

    if (!com.melsanex.common.CommonUtils.isEmpty(waveRatios)) {
      out.println(indent + "<wave_ratios>");
      for (WaveRatioSetting wr : waveRatios.values())
        out.println(wr.toXml());
      out.println(indent + "</wave_ratios>");
    }
    if (!com.melsanex.common.CommonUtils.isEmpty(timeRatios)) {
      out.println(indent + "<time_ratios>");
      for (app.drawing2.TimeRatio tr : timeRatios.values())
        out.println(tr.toXml());
      out.println(indent + "</time_ratios>");
    }
  }

  @Override
  protected void readXml(Element el) {
    super.readXml(el);
    String s = el.getAttribute("degree");
    // Enum valueOf throws on an unknown name, and this call is not inside a try.
    if (!com.melsanex.common.CommonUtils.isEmptyString(s)) this.degree = WaveDegree.valueOf(s);
    s = el.getAttribute("ignoreIssues");
    if (!com.melsanex.common.CommonUtils.isEmptyString(s)) ignoreIssues = com.melsanex.common.CommonUtils.parseBoolean(s);
    showChannel = com.melsanex.common.CommonUtils.parseBoolean(el.getAttribute("showChannel"));
    show2ndWaveRange = com.melsanex.common.CommonUtils.parseBoolean(el.getAttribute("range2"));
    show4thWaveRange = com.melsanex.common.CommonUtils.parseBoolean(el.getAttribute("range4"));
    s = el.getAttribute("showLines");
    if (!com.melsanex.common.CommonUtils.isEmptyString(s)) showLines = com.melsanex.common.CommonUtils.parseBoolean(s);
    s = el.getAttribute("rangeRight");
    if (!com.melsanex.common.CommonUtils.isEmptyString(s)) rangeRight = com.melsanex.common.CommonUtils.parseBoolean(s);
    s = el.getAttribute("parentId");
    if (!com.melsanex.common.CommonUtils.isEmptyString(s)) this.parentId = com.melsanex.common.CommonUtils.parseId(s);
    s = el.getAttribute("originParent");
    if (!com.melsanex.common.CommonUtils.isEmptyString(s)) originParent = WaveType.valueOf(s);
    s = el.getAttribute("terminalParent");
    if (!com.melsanex.common.CommonUtils.isEmptyString(s)) terminalParent = WaveType.valueOf(s);
    s = el.getAttribute("resolved");
    if (!com.melsanex.common.CommonUtils.isEmptyString(s)) resolved = com.melsanex.common.CommonUtils.parseBoolean(s);
    Element el2 = com.melsanex.common.HttpUtil.findChildElement("font", el);
    if (el2 != null) this.font = com.melsanex.common.CommonUtils.readFont(el2);
    el2 = com.melsanex.common.HttpUtil.findChildElement("fontColor", el);
    if (el2 != null) this.fontColor = com.melsanex.common.CommonUtils.readColor(el2);

    // Single ratio stored as an attribute
    s = el.getAttribute("ratio");
    if (!com.melsanex.common.CommonUtils.isEmptyString(s) && !com.melsanex.common.CommonUtils.objectsEqual(s, "NONE")) {
      try {
        WaveRatio r = WaveRatio.valueOf(s);
        waveRatios.put(r, new WaveRatioSetting(r, this));
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    s = el.getAttribute("waveRatios");
    if (!com.melsanex.common.CommonUtils.isEmptyString(s)) {
      for (String ratio : com.melsanex.common.CommonUtils.splitToList(s, ',')) {
        try {
          WaveRatio r = WaveRatio.valueOf(ratio);
          waveRatios.put(r, new WaveRatioSetting(r, this));
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
    // Applies width and start/end offsets to every existing setting whose ratio has the element's
    // coordinate. The offsets default to 0.4 and 0.8 when their attributes are empty. This section
    // runs after the attribute ratios are created, because it only updates settings already in the
    // map.
    Element adjElem = com.melsanex.common.HttpUtil.findChildElement("ratio_bounds", el);
    if (adjElem != null) {
      List<Element> list = com.melsanex.common.HttpUtil.findChildElements("bounds", adjElem);
      for (Element xmlData : list) {
        double toPercent = 0.8D;
        if (!com.melsanex.common.CommonUtils.isEmptyString(xmlData.getAttribute("wavePercent"))) {
          toPercent = com.melsanex.common.CommonUtils.parseDouble(xmlData.getAttribute("wavePercent"));
        }
        double fromPercent = 0.4D;
        if (!com.melsanex.common.CommonUtils.isEmptyString(xmlData.getAttribute("startPercent"))) {
          fromPercent = com.melsanex.common.CommonUtils.parseDouble(xmlData.getAttribute("startPercent"));
        }
        // An unknown or empty coord makes Coordinate.valueOf throw, and nothing here catches it.
        Coordinate coord = Coordinate.valueOf(xmlData.getAttribute("coord"));
        for (WaveRatioSetting wrs : waveRatios.values()) {
          if (wrs.getRatio().coordinate == coord) {
            wrs.setWidth(com.melsanex.common.CommonUtils.parseFloat(xmlData.getAttribute("width")));
            wrs.setStartOffset(fromPercent);
            wrs.setEndOffset(toPercent);
          }
        }
      }
    }
    adjElem = com.melsanex.common.HttpUtil.findChildElement("wave_ratio_sets", el);
    if (adjElem != null) {
      List<Element> list = com.melsanex.common.HttpUtil.findChildElements("ratio_set", adjElem);
      for (Element xmlData : list) {
        // The colon-separated values go into a sorted set, which orders and de-duplicates them.
        // For example, "1.618:0.618:1.618" becomes {0.618, 1.618}.
        List<String> rats = com.melsanex.common.CommonUtils.splitToList(xmlData.getAttribute("ratios"), ':');
        SortedSet<Double> ratios = new TreeSet<Double>();
        for (String ratio : rats) {
          ratios.add(com.melsanex.common.CommonUtils.parseDouble(ratio));
        }
        Coordinate coord = Coordinate.valueOf(xmlData.getAttribute("coord"));
        for (WaveRatioSetting wrs : waveRatios.values()) {
          if (wrs.getRatio().coordinate == coord) {
            wrs.setRatioSet(ratios);
          }
        }
      }
    }
    // Per-coordinate switch that shows or hides ratio lines, applied the same way as the bounds.
    adjElem = com.melsanex.common.HttpUtil.findChildElement("ratio_lines", el);
    if (adjElem != null) {
      List<Element> list = com.melsanex.common.HttpUtil.findChildElements("ratio_line", adjElem);
      for (Element xmlData : list) {
        Coordinate coord = Coordinate.valueOf(xmlData.getAttribute("coord"));
        for (WaveRatioSetting wrs : waveRatios.values())
          if (wrs.getRatio().coordinate == coord) {
            wrs.setShowLines(com.melsanex.common.CommonUtils.parseBoolean(xmlData.getAttribute("value")));
          }
      }
    }
    // Per-coordinate switch for ratio labels, matched by coordinate in the same way.
    adjElem = com.melsanex.common.HttpUtil.findChildElement("ratio_labels", el);
    if (adjElem != null) {
      List<Element> list = com.melsanex.common.HttpUtil.findChildElements("ratio_label", adjElem);
      for (Element xmlData : list) {
        Coordinate coord = Coordinate.valueOf(xmlData.getAttribute("coord"));
        for (WaveRatioSetting wrs : waveRatios.values())
          if (wrs.getRatio().coordinate == coord) {
            wrs.setShowLabel(com.melsanex.common.CommonUtils.parseBoolean(xmlData.getAttribute("value")));
          }
      }
    }
    // Per-coordinate switch for the ratio range display.
    adjElem = com.melsanex.common.HttpUtil.findChildElement("show_ranges", el);
    if (adjElem != null) {
      List<Element> list = com.melsanex.common.HttpUtil.findChildElements("range", adjElem);
      for (Element xmlData : list) {
        Coordinate coord = Coordinate.valueOf(xmlData.getAttribute("coord"));
        for (WaveRatioSetting wrs : waveRatios.values())
          if (wrs.getRatio().coordinate == coord) {
            wrs.setShowRange(com.melsanex.common.CommonUtils.parseBoolean(xmlData.getAttribute("value")));
          }
      }
    }

    // Each ratio element builds a new setting from its own XML, and put replaces any setting
    // created above for the same ratio, so these values win over the earlier sections. A failing
    // element is logged and skipped.
    Element parent = com.melsanex.common.HttpUtil.findChildElement("wave_ratios", el);
    if (parent != null) {
      List<Element> list = com.melsanex.common.HttpUtil.findChildElements("ratio", parent);
      for (Element xmlData : list) {
        try {
          String name = xmlData.getAttribute("type");
          // Short names map to current constants, so "TWO" is read as TWO_VS_1. FIVE_NO_EXT and
          // FIVE_EXT_1 both map to FIVE_VS_1, so if both appear the later element replaces the
          // earlier.
          if (com.melsanex.common.CommonUtils.objectsEqual(name, "TWO")) name = "TWO_VS_1"; // Map renamed ratio types
          if (com.melsanex.common.CommonUtils.objectsEqual(name, "FOUR")) name = "FOUR_VS_2";
          if (com.melsanex.common.CommonUtils.objectsEqual(name, "Y")) name = "Y_VS_W";
          if (com.melsanex.common.CommonUtils.objectsEqual(name, "C")) name = "C_VS_A_ZIG_ZAG";
          if (com.melsanex.common.CommonUtils.objectsEqual(name, "C_VS_B")) name = "C_VS_B_ZIG_ZAG";
          if (com.melsanex.common.CommonUtils.objectsEqual(name, "E")) name = "E_VS_D";
          if (com.melsanex.common.CommonUtils.objectsEqual(name, "D")) name = "D_VS_B";
          if (com.melsanex.common.CommonUtils.objectsEqual(name, "B")) name = "B_VS_A_ZIG_ZAG";
          if (com.melsanex.common.CommonUtils.objectsEqual(name, "X")) name = "X_VS_W";
          if (com.melsanex.common.CommonUtils.objectsEqual(name, "FIVE_EXT_5")) name = "FIVE_VS_1_4";
          if (com.melsanex.common.CommonUtils.objectsEqual(name, "FIVE_EXT_3")) name = "FIVE_VS_3_1";
          if (com.melsanex.common.CommonUtils.objectsEqual(name, "FIVE_NO_EXT")) name = "FIVE_VS_1";
          if (com.melsanex.common.CommonUtils.objectsEqual(name, "FIVE_EXT_1")) name = "FIVE_VS_1";
          if (com.melsanex.common.CommonUtils.objectsEqual(name, "FIVE_VS_ALL")) name = "FIVE_VS_1_4";

          WaveRatio wr = WaveRatio.valueOf(name);
          WaveRatioSetting wrs = new WaveRatioSetting(wr, this);
          wrs.readXml(xmlData);
          waveRatios.put(wrs.getRatio(), wrs);
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
    // Time ratios are read the same way. "C_VS_B" maps to B_VS_A_FLAT, "C_VS_A" to C_VS_A_FLAT,
    // and any other name goes through valueOf; a failure skips only that element.
    parent = com.melsanex.common.HttpUtil.findChildElement("time_ratios", el);
    if (parent != null) {
      List<Element> list = com.melsanex.common.HttpUtil.findChildElements("time_ratio", parent);
      for (Element xmlData : list) {
        try {
          String name = xmlData.getAttribute("type");
          TimeRatio tr;
          if (com.melsanex.common.CommonUtils.objectsEqual(name, "C_VS_B")) tr = TimeRatio.B_VS_A_FLAT;
          else if (com.melsanex.common.CommonUtils.objectsEqual(name, "C_VS_A")) tr = TimeRatio.C_VS_A_FLAT;
          else
            tr = TimeRatio.valueOf(name);
          app.drawing2.TimeRatio tmr = new app.drawing2.TimeRatio(tr, this);
          tmr.readXml(xmlData);
          timeRatios.put(tmr.getTimeRatio(), tmr);
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  @Override
  public void copyFrom(Figure2 fig) {
    super.copyFrom(fig);
    ElliottWave ew = (ElliottWave) fig;
    degree = ew.degree;
    showChannel = ew.showChannel;
    ignoreIssues = ew.ignoreIssues;
    show4thWaveRange = ew.show4thWaveRange;
    show2ndWaveRange = ew.show2ndWaveRange;
    extensionOffset = ew.extensionOffset;
    showLines = ew.showLines;
    rangeRight = ew.rangeRight;
    font = ew.font;
    fontColor = ew.fontColor;
    parentId = ew.parentId;
    originParent = ew.originParent;
    terminalParent = ew.terminalParent;
    resolved = ew.resolved;

    if (ew.waveRatios != null) {
      waveRatios = new HashMap<>();
      for (WaveRatio wrs : ew.waveRatios.keySet())
        waveRatios.put(wrs, ew.waveRatios.get(wrs).copy());
    }
    if (ew.timeRatios != null) {
      timeRatios = new HashMap<>();
      for (TimeRatio wrs : ew.timeRatios.keySet())
        timeRatios.put(wrs, ew.timeRatios.get(wrs).copy());
    }
  }
  /**
   * Starts from the base class copy cast to ElliottWave, then gives the clone its own ratio maps
   * filled with copy() of each setting.
   */
  private ElliottWave deepCopy() {
    ElliottWave clone = (ElliottWave) super.copyDrawing();
    if (waveRatios != null) {
      Map<WaveRatio, WaveRatioSetting> tmp = new HashMap<>();
      for (WaveRatio wrs : waveRatios.keySet())
        tmp.put(wrs, waveRatios.get(wrs).copy());
      clone.waveRatios = tmp;
    }

    if (timeRatios != null) {
      Map<TimeRatio, app.drawing2.TimeRatio> tmp = new HashMap<>();
      for (TimeRatio wrs : timeRatios.keySet())
        tmp.put(wrs, timeRatios.get(wrs).copy());
      clone.timeRatios = tmp;
    }
    return clone;
  }

  /**
   * Maps the tag name back to a Wave by uppercasing it, and returns null instead of throwing when
   * no kind matches. The degree stays null unless the element has a degree attribute.
   */
  public static ElliottWave createFromElement(Element el) {
    String s = el.getTagName();
    Wave wave;
    try {
      wave = Wave.valueOf(s.toUpperCase());
    }
    catch (Exception exc) {
      return null;
    }
    ElliottWave drawing  = new ElliottWave(wave);
    drawing.readXml(el);
    return drawing;
  }

  @Override
  public FibRatioDrawing copyDrawing() {
    return deepCopy();
  }



  @Override
  public Figure2 duplicate() {
    return deepCopy();
  }

  @Override
  public Object clone() {
    return deepCopy();
  }
}
