/*
 * Keeps every setting in one insertion-ordered map keyed by its XML name, seeded by setDefaults
 * from both constructors. The typed accessors cast map entries, and writeAttributes, writeChildren
 * and readXml walk the same map, choosing a format from each value's runtime class. The type of
 * each default therefore fixes both the accessor cast and the stored form of its key. copyFrom
 * copies the entries and duplicates line styles.
 */
package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.io.Figure2;
import app.io.LineStyle;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.Coordinate;

import java.awt.Color;
import java.awt.Font;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Settings of a volume profile drawn over the range between two points: which parts show (profile,
 * value area, clusters, point of control, labels), their colours and line styles, and alignment.
 * Flags and numbers are written as attributes, colours, fonts and line styles as child elements.
 */
public class LabelStyle extends ChartDrawing
{
  /**
   * LinkedHashMap keeps the setDefaults order, which is the order attributes and child elements
   * are written in. A put on a key already present, as every setter and readXml does, keeps that
   * key's place.
   */
  private final Map<String, Object> values = new LinkedHashMap<>();

  /**
   * Seeding here means every getter finds an entry; a missing Boolean or Integer entry would throw
   * NullPointerException on unboxing.
   */
  public LabelStyle() { setDefaults(); }

  public LabelStyle(ChartPoint start, ChartPoint end)
  {
    // This constructor uses the same defaults as the no-argument one, then stores the two points
    // under START and END.
    setDefaults();
    points.put(Coordinate.START, start);
    points.put(Coordinate.END, end);
  }

  /**
   * Each literal's boxed type becomes the key's type for good: 4 stores an Integer and 0.5 a
   * Double. Writing 1 instead of 1.0 for a percentage would make its getter's Double cast throw
   * ClassCastException, and readXml would parse it with toInt.
   */
  private void setDefaults()
  {
    // Boolean entries are written as attributes with the text true or false and read back through
    // CommonUtils.toBoolean.
    values.put("showLabels", true);
    values.put("replay", false);
    values.put("active", true);
    values.put("autoBarHeight", true);
    values.put("clusterEnabled", false);
    values.put("fillEnabled", true);
    values.put("flagged", false);
    values.put("fullHeight", false);
    values.put("onRight", false);
    values.put("showLabelText", true);
    values.put("showPoc", true);
    values.put("showProfile", true);
    values.put("showVah", true);
    values.put("showValueArea", true);
    values.put("showVolumeBars", true);
    values.put("valueAreaEnabled", true);
    values.put("volumeLabelsEnabled", false);
    values.put("vpocEnabled", true);
    // Integer entries print as decimal text and are read back through CommonUtils.toInt.
    values.put("barHeight", 4);
    values.put("height", 0);
    values.put("labelHeight", 12);
    values.put("maxBarWidth", 150);
    values.put("maxWidth", 300);
    values.put("minBarsLevels", 3);
    values.put("sdLines", 2);
    // These entries must stay double literals, because getClusterAreaPercent and
    // getValueAreaPercent cast to Double.
    values.put("clusterAreaPercent", 0.5);
    values.put("valueAreaPercent", 0.7);
    // Align entries are written by name() and restored with Align.valueOf, which throws
    // IllegalArgumentException for a name the enum lacks.
    values.put("liveAlign", Align.RIGHT);
    values.put("profileAlign", Align.LEFT);
    values.put("replayAlign", Align.LEFT);
    values.put("rightAlign", Align.RIGHT);
    // Colours are written as child elements named by their key. The four-argument ones carry an
    // alpha, so 90 of 255 leaves the cluster colour mostly transparent.
    values.put("clusterColor", new Color(255, 200, 0, 90));
    values.put("labelColor", Color.WHITE);
    values.put("pocColor", new Color(220, 40, 40));
    values.put("profileColor", new Color(90, 130, 200, 120));
    values.put("vahColor", new Color(90, 160, 90, 160));
    values.put("valueAreaColor", new Color(90, 160, 90, 60));
    values.put("volumeColor", new Color(120, 120, 120, 160));
    values.put("volumeLabelsColor", Color.BLACK);
    values.put("vpocColor", new Color(220, 40, 40));
    // Fonts are also written as child elements under their key, and are found again with
    // findChildElement on load.
    values.put("labelFont", new Font("Dialog", Font.PLAIN, 10));
    values.put("volumeLabelsFont", new Font("Dialog", Font.PLAIN, 9));
    // Each LineStyle gets its own key as its first argument; readXml matches a loaded line
    // element's name attribute against the keys.
    values.put("line1Style", new LineStyle("line1Style", Color.GRAY, 1, null, true));
    values.put("line2Style", new LineStyle("line2Style", Color.GRAY, 1, null, true));
    values.put("line3Style", new LineStyle("line3Style", new Color(90, 160, 90), 1, null, true));
    values.put("line4Style", new LineStyle("line4Style", new Color(90, 160, 90), 1, null, true));
    values.put("line5Style", new LineStyle("line5Style", new Color(220, 40, 40), 1, null, true));
    values.put("line6Style", new LineStyle("line6Style", new Color(60, 120, 220), 1, null, true));
    values.put("extraLineStyle", new LineStyle("extraLineStyle", Color.LIGHT_GRAY, 1, null, true));
    values.put("frameStyle", new LineStyle("frameStyle", Color.GRAY, 1, null, true));
    values.put("vwapStyle", new LineStyle("vwapStyle", new Color(60, 120, 220), 1, null, true));
    values.put("cwapLine", new LineStyle("cwapLine", new Color(160, 90, 200), 1, null, true));
    values.put("lowerClusterLine", new LineStyle("lowerClusterLine", new Color(255, 200, 0), 1, null, true));
    values.put("upperClusterLine", new LineStyle("upperClusterLine", new Color(255, 200, 0), 1, null, true));
    values.put("lowerValueLine", new LineStyle("lowerValueLine", new Color(90, 160, 90), 1, null, true));
    values.put("upperValueLine", new LineStyle("upperValueLine", new Color(90, 160, 90), 1, null, true));
    values.put("sdLine", new LineStyle("sdLine", Color.GRAY, 1, null, true));
    values.put("selectionLine", new LineStyle("selectionLine", Color.ORANGE, 1, null, true));
    values.put("vpocLine", new LineStyle("vpocLine", new Color(220, 40, 40), 1, null, true));
    values.put("vwapLine", new LineStyle("vwapLine", new Color(60, 120, 220), 1, null, true));
  }

  @Override
  public String getTagName2() { return "vpa"; }

  /**
   * The area must be a Graph, or the cast throws ClassCastException.
   */
  @Override
  public InteractiveItem createRenderer(DrawableArea area) { return new app.render.label.VolumeProfileStudy(this, (Graph)area); }

  /**
   * Getters cast and unbox the stored entry, so each key must keep the type its default gave it,
   * or the cast throws ClassCastException.
   */
  public final boolean isShowLabels() { return (Boolean)values.get("showLabels"); }
  public final void setShowLabels(boolean v) { values.put("showLabels", v); }
  public final boolean isReplay() { return (Boolean)values.get("replay"); }
  public final void setReplay(boolean v) { values.put("replay", v); }
  public final boolean isActive() { return (Boolean)values.get("active"); }
  public final void setActive(boolean v) { values.put("active", v); }
  public final boolean isAutoBarHeight() { return (Boolean)values.get("autoBarHeight"); }
  public final void setAutoBarHeight(boolean v) { values.put("autoBarHeight", v); }
  public final boolean isClusterEnabled() { return (Boolean)values.get("clusterEnabled"); }
  public final void setClusterEnabled(boolean v) { values.put("clusterEnabled", v); }
  public final boolean isFillEnabled() { return (Boolean)values.get("fillEnabled"); }
  public final void setFillEnabled(boolean v) { values.put("fillEnabled", v); }
  public final boolean isFlagged() { return (Boolean)values.get("flagged"); }
  public final void setFlagged(boolean v) { values.put("flagged", v); }
  public final boolean isFullHeight() { return (Boolean)values.get("fullHeight"); }
  /**
   * Keys with a getter but no setter, such as fullHeight, onRight or labelFont, change only
   * through readXml or copyFrom.
   */
  public final boolean isOnRight() { return (Boolean)values.get("onRight"); }
  public final boolean isShowLabelText() { return (Boolean)values.get("showLabelText"); }
  public final boolean isShowPoc() { return (Boolean)values.get("showPoc"); }
  public final boolean isShowProfile() { return (Boolean)values.get("showProfile"); }
  public final void setShowProfile(boolean v) { values.put("showProfile", v); }
  public final boolean isShowVah() { return (Boolean)values.get("showVah"); }
  public final boolean isShowValueArea() { return (Boolean)values.get("showValueArea"); }
  public final boolean isShowVolumeBars() { return (Boolean)values.get("showVolumeBars"); }
  public final boolean isValueAreaEnabled() { return (Boolean)values.get("valueAreaEnabled"); }
  public final void setValueAreaEnabled(boolean v) { values.put("valueAreaEnabled", v); }
  public final boolean isVolumeLabelsEnabled() { return (Boolean)values.get("volumeLabelsEnabled"); }
  public final void setVolumeLabelsEnabled(boolean v) { values.put("volumeLabelsEnabled", v); }
  public final boolean isVpocEnabled() { return (Boolean)values.get("vpocEnabled"); }
  public final void setVpocEnabled(boolean v) { values.put("vpocEnabled", v); }
  public final int getBarHeight() { return (Integer)values.get("barHeight"); }
  public final void setBarHeight(int v) { values.put("barHeight", v); }
  public final int getHeight() { return (Integer)values.get("height"); }
  public final int getLabelHeight() { return (Integer)values.get("labelHeight"); }
  public final int getMaxBarWidth() { return (Integer)values.get("maxBarWidth"); }
  public final void setMaxBarWidth(int v) { values.put("maxBarWidth", v); }
  public final int getMaxWidth() { return (Integer)values.get("maxWidth"); }
  public final int getMinBarsLevels() { return (Integer)values.get("minBarsLevels"); }
  public final int getSdLines() { return (Integer)values.get("sdLines"); }
  public final void setSdLines(int v) { values.put("sdLines", v); }
  public final double getClusterAreaPercent() { return (Double)values.get("clusterAreaPercent"); }
  public final void setClusterAreaPercent(double v) { values.put("clusterAreaPercent", v); }
  public final double getValueAreaPercent() { return (Double)values.get("valueAreaPercent"); }
  public final void setValueAreaPercent(double v) { values.put("valueAreaPercent", v); }
  public final Align getLiveAlign() { return (Align)values.get("liveAlign"); }
  public final void setLiveAlign(Align v) { values.put("liveAlign", v); }
  public final Align getProfileAlign() { return (Align)values.get("profileAlign"); }
  public final void setProfileAlign(Align v) { values.put("profileAlign", v); }
  public final Align getReplayAlign() { return (Align)values.get("replayAlign"); }
  public final Align getRightAlign() { return (Align)values.get("rightAlign"); }
  public final Color getClusterColor() { return (Color)values.get("clusterColor"); }
  public final void setClusterColor(Color v) { values.put("clusterColor", v); }
  public final Color getLabelColor() { return (Color)values.get("labelColor"); }
  public final Color getPocColor() { return (Color)values.get("pocColor"); }
  public final Color getProfileColor() { return (Color)values.get("profileColor"); }
  public final void setProfileColor(Color v) { values.put("profileColor", v); }
  public final Color getVahColor() { return (Color)values.get("vahColor"); }
  public final Color getValueAreaColor() { return (Color)values.get("valueAreaColor"); }
  public final void setValueAreaColor(Color v) { values.put("valueAreaColor", v); }
  public final Color getVolumeColor() { return (Color)values.get("volumeColor"); }
  public final Color getVolumeLabelsColor() { return (Color)values.get("volumeLabelsColor"); }
  public final void setVolumeLabelsColor(Color v) { values.put("volumeLabelsColor", v); }
  public final Color getVpocColor() { return (Color)values.get("vpocColor"); }
  public final void setVpocColor(Color v) { values.put("vpocColor", v); }
  public final Font getLabelFont() { return (Font)values.get("labelFont"); }
  public final Font getVolumeLabelsFont() { return (Font)values.get("volumeLabelsFont"); }
  public final void setVolumeLabelsFont(Font v) { values.put("volumeLabelsFont", v); }
  /**
   * Line style getters return the stored instance itself, not a copy.
   */
  public final LineStyle getLine1Style() { return (LineStyle)values.get("line1Style"); }
  public final LineStyle getLine2Style() { return (LineStyle)values.get("line2Style"); }
  public final LineStyle getLine3Style() { return (LineStyle)values.get("line3Style"); }
  public final LineStyle getLine4Style() { return (LineStyle)values.get("line4Style"); }
  public final LineStyle getLine5Style() { return (LineStyle)values.get("line5Style"); }
  public final LineStyle getLine6Style() { return (LineStyle)values.get("line6Style"); }
  public final LineStyle getExtraLineStyle() { return (LineStyle)values.get("extraLineStyle"); }
  public final LineStyle getFrameStyle() { return (LineStyle)values.get("frameStyle"); }
  public final LineStyle getVwapStyle() { return (LineStyle)values.get("vwapStyle"); }
  public final LineStyle getCwapLine() { return (LineStyle)values.get("cwapLine"); }
  public final void setCwapLine(LineStyle v) { values.put("cwapLine", v); }
  public final LineStyle getLowerClusterLine() { return (LineStyle)values.get("lowerClusterLine"); }
  public final void setLowerClusterLine(LineStyle v) { values.put("lowerClusterLine", v); }
  public final LineStyle getUpperClusterLine() { return (LineStyle)values.get("upperClusterLine"); }
  public final void setUpperClusterLine(LineStyle v) { values.put("upperClusterLine", v); }
  public final LineStyle getLowerValueLine() { return (LineStyle)values.get("lowerValueLine"); }
  public final void setLowerValueLine(LineStyle v) { values.put("lowerValueLine", v); }
  public final LineStyle getUpperValueLine() { return (LineStyle)values.get("upperValueLine"); }
  public final void setUpperValueLine(LineStyle v) { values.put("upperValueLine", v); }
  public final LineStyle getSdLine() { return (LineStyle)values.get("sdLine"); }
  public final void setSdLine(LineStyle v) { values.put("sdLine", v); }
  public final LineStyle getSelectionLine() { return (LineStyle)values.get("selectionLine"); }
  public final void setSelectionLine(LineStyle v) { values.put("selectionLine", v); }
  public final LineStyle getVpocLine() { return (LineStyle)values.get("vpocLine"); }
  public final void setVpocLine(LineStyle v) { values.put("vpocLine", v); }
  public final LineStyle getVwapLine() { return (LineStyle)values.get("vwapLine"); }
  public final void setVwapLine(LineStyle v) { values.put("vwapLine", v); }

  @Override
  public void copyFrom(Figure2 src)
  {
    // src must be a LabelStyle, or the cast throws ClassCastException; the superclass copies its
    // own state first.
    super.copyFrom(src);
    // Every source entry overwrites the matching key. LineStyle values are duplicated with copy,
    // so the two drawings hold separate line styles, while colours, fonts, enums and boxed values
    // are shared references.
    for (Map.Entry<String, Object> e : ((LabelStyle)src).values.entrySet())
      values.put(e.getKey(), e.getValue() instanceof LineStyle ? ((LineStyle)e.getValue()).copy() : e.getValue());
  }

  @Override
  protected void writeAttributes(PrintWriter out)
  {
    super.writeAttributes(out);
    for (Map.Entry<String, Object> e : values.entrySet()) {
      Object v = e.getValue();
      // Booleans and numbers print through toString, for example true, 150 or 0.7. Colours, fonts
      // and line styles fail both tests here and are left to writeChildren.
      if (v instanceof Boolean || v instanceof Number) out.print(" " + e.getKey() + "=\"" + v + "\"");
      else if (v instanceof Align) out.print(" " + e.getKey() + "=\"" + ((Align)v).name() + "\"");
    }
  }

  @Override
  protected void writeChildren(PrintWriter out, String indent)
  {
    // Children follow those of the superclass; a line style prints its toXml text on its own line
    // after the indent.
    super.writeChildren(out, indent);
    for (Map.Entry<String, Object> e : values.entrySet()) {
      Object v = e.getValue();
      // writeColor and writeFont receive the key as the element name, which readXml later passes
      // to findChildElement.
      if (v instanceof Color) CommonUtils.writeColor(out, (Color)v, e.getKey(), indent);
      else if (v instanceof Font) CommonUtils.writeFont(out, (Font)v, e.getKey(), indent);
      else if (v instanceof LineStyle) out.println(indent + ((LineStyle)v).toXml());
    }
  }

  @Override
  protected void readXml(Element el)
  {
    super.readXml(el);
    // setValue on an entry changes no structure, so setting values while iterating stays valid.
    for (Map.Entry<String, Object> e : values.entrySet()) {
      String key = e.getKey(), s = el.getAttribute(key);
      // The current value's class picks the parser, so loading into a fresh instance parses each
      // key by its default's type.
      Object v = e.getValue();
      // An attribute that CommonUtils.isEmpty reports blank leaves the value as it is. Colours and
      // fonts come from a child element named by the key, and the value also stays when no such
      // element is found.
      if (v instanceof Boolean) { if (!CommonUtils.isEmpty(s)) e.setValue(CommonUtils.toBoolean(s)); }
      else if (v instanceof Integer) { if (!CommonUtils.isEmpty(s)) e.setValue(CommonUtils.toInt(s)); }
      else if (v instanceof Double) { if (!CommonUtils.isEmpty(s)) e.setValue(CommonUtils.parseDouble(s)); }
      else if (v instanceof Align) { if (!CommonUtils.isEmpty(s)) e.setValue(Align.valueOf(s)); }
      else if (v instanceof Color) { Element c = HttpUtil.findChildElement(key, el); if (c != null) e.setValue(CommonUtils.parseColor(c)); }
      else if (v instanceof Font) { Element c = HttpUtil.findChildElement(key, el); if (c != null) e.setValue(CommonUtils.parseFont(c)); }
    }
    // Line styles load in a second pass over line child elements. A name whose entry holds a
    // LineStyle gets a new one built from that element. Other names, whether unknown ones or keys
    // such as labelColor, are ignored, and replaced keys keep their place in the order.
    for (Element line : HttpUtil.findChildElements("line", el)) {
      String name = line.getAttribute("name");
      if (values.get(name) instanceof LineStyle) values.put(name, new LineStyle(line));
    }
  }
}
