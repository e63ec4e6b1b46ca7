/*
 * Stores one chart pattern drawing: its pattern kind, its anchor points and a set of style
 * overrides, and builds the renderer that draws it on a Graph. Each style field holds null while
 * it follows the chart defaults, the theme or the chart settings, and the getters fill in those
 * values on every read. Several setters store null when the value equals the current default.
 * writeAttributes and writeChildren write only the non-null overrides after the superclass output,
 * and readXml reads the same names back. copyFrom copies the raw fields, so a copy keeps following
 * defaults wherever the source did.
 */
package app.drawing2;

import app.api.DrawableArea;
import app.chart.ChartPoint;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.io.Figure2;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.TalnetiaPattern;
import com.melsanex.platform.common.themes.ChartTheme;

import belviren.AbcdTalnetia;
import belviren.FiveOPattern;
import belviren.TalnetiaDrawer;
import belviren.HarmonicPattern;
import belviren.ThreeDrivesTalnetia;

import java.awt.Color;
import java.awt.Font;
import java.io.PrintWriter;

import org.w3c.dom.Element;

public final class TalnetiaComponent extends FibRatioDrawing {

  public TalnetiaComponent() {
    super();
  }

  /**
   * Stores the pattern and the five points X through D. The other constructors take the four
   * points A to D, the six points O to D, or the seven alternating T and numbered points.
   */
  public TalnetiaComponent(TalnetiaPattern pattern, ChartPoint x, ChartPoint a, ChartPoint b, ChartPoint c, ChartPoint d) {
    this.pattern = pattern;
    setPoint(Coordinate.X, x);
    setPoint(Coordinate.A, a);
    setPoint(Coordinate.B, b);
    setPoint(Coordinate.C, c);
    setPoint(Coordinate.D, d);
  }

  public TalnetiaComponent(TalnetiaPattern pattern, ChartPoint a, ChartPoint b, ChartPoint c, ChartPoint d) {
    this.pattern = pattern;
    setPoint(Coordinate.A, a);
    setPoint(Coordinate.B, b);
    setPoint(Coordinate.C, c);
    setPoint(Coordinate.D, d);
  }

  public TalnetiaComponent(TalnetiaPattern pattern, ChartPoint o, ChartPoint x, ChartPoint a, ChartPoint b, ChartPoint c, ChartPoint d) {
    this.pattern = pattern;
    setPoint(Coordinate.O, o);
    setPoint(Coordinate.X, x);
    setPoint(Coordinate.A, a);
    setPoint(Coordinate.B, b);
    setPoint(Coordinate.C, c);
    setPoint(Coordinate.D, d);
  }

  public TalnetiaComponent(TalnetiaPattern pattern, ChartPoint t1, ChartPoint one, ChartPoint t2, ChartPoint two, ChartPoint t3, ChartPoint three, ChartPoint t4) {
    this.pattern = pattern;
    setPoint(Coordinate.T1, t1);
    setPoint(Coordinate.ONE, one);
    setPoint(Coordinate.T2, t2);
    setPoint(Coordinate.TWO, two);
    setPoint(Coordinate.T3, t3);
    setPoint(Coordinate.THREE, three);
    setPoint(Coordinate.T4, t4);
  }

  @Override
  public final String getTagName2() {
    return "talnetia";
  }

  @Override
  public final TalnetiaDrawer createRenderer(DrawableArea area) {
    // The area must be a Graph, or the cast throws, and a null pattern makes the switch throw.
    // ABCD and ALT_ABCD share one renderer class, eight patterns share HarmonicPattern, and a
    // pattern not listed gets null.
    Graph chart = (Graph) area;
    switch (pattern) {
      case ABCD:
        return new AbcdTalnetia(this, chart);
      case ALT_ABCD:
        return new AbcdTalnetia(this, chart);
      case BAT:
      case ALT_BAT:
      case BUTTERFLY:
      case CRAB:
      case DEEP_CRAB:
      case TALNETIA:
      case SHARK:
      case CYPHER:
        return new HarmonicPattern(this, chart);
      case FIVE_O:
        return new FiveOPattern(this, chart);
      case THREE_DRIVES:
        return new ThreeDrivesTalnetia(this, chart);
    }
    return null;
  }

  @Override public final boolean canStyleText() { return true; }
  @Override public final boolean supportsDefaultOutline() { return true; }

  public final TalnetiaPattern getPattern() { return pattern; }
  public final void setPattern(TalnetiaPattern pattern) { this.pattern = pattern; }

  // Common Drawing Properties

  @Override public final void setFont(Font font) { this.font = font; }
  /**
   * An unset font or text color falls back to the chart defaults on each call, so a change to the
   * defaults shows on drawings that have none of their own.
   */
  @Override public final Font getFont() {
    if (font != null) return font;
    return ChartDefaults.getTextFont();
  }

  @Override public final void setTextColor(Color textColor) { this.fontColor = textColor; }
  @Override public final Color getTextColor() {
    if (fontColor != null) return fontColor;
    return ChartDefaults.getTextColor();
  }

  @Override public final Color getLineColor() {
    // Without its own line color, the drawing uses the default text color when the default
    // show-lines flag is on, and the second default line color otherwise.
    if (lineColor != null) return lineColor;

    if (ChartDefaults.isShowLines()) return ChartDefaults.getTextColor();
    return ChartDefaults.getLineColor2();
  }

  @Override
  public final float getLineWidth() {
    // -1 marks a width not set on this drawing.
    if (lineWidth != -1) return lineWidth;
    return ChartDefaults.getLineWidth3();
  }

  @Override
  public final float[] getDashPattern() {
    if (dashPattern != null) return dashPattern;
    return ChartDefaults.getDashPattern();
  }

  // Component level properties
  public final boolean getShowLines(ChartSettings settings) { return shouldShowLines(settings); }

  /**
   * An explicit override wins. Otherwise the settings decide, and with no settings the lines are
   * shown.
   */
  public final boolean shouldShowLines(ChartSettings settings) {
    if (showLines != null) return showLines;
    return settings == null ? true : settings.isShowTalnetiaLines();
  }
  public final void setShowLines(boolean value) { this.showLines = value; }

  /**
   * Stores null when the value equals the current default, so the drawing keeps following the
   * default and nothing is written to XML. With hatch shown by default, setShowRanges(true) stores
   * null and setShowRanges(false) stores false.
   */
  public final void setShowRanges(boolean value) { this.showRanges = value == ChartDefaults.isShowHatch() ? null : value; }
  public final boolean isShowRanges() {
    if (showRanges == null) return ChartDefaults.isShowHatch();
    return showRanges;
  }

  /**
   * Same rule as setShowRanges, checked against the curves default.
   */
  public final void setShowRegions(boolean value) { this.showRegions = value == ChartDefaults.isShowCurves() ? null : value; }
  public final boolean isShowRegions() {
    if (showRegions == null) return ChartDefaults.isShowCurves();
    return showRegions;
  }

  // Colors
  public final Color getRatio1Fill() { return ratio1Fill; }
  public final Color getRatio2Fill() { return ratio2Fill; }
  public final Color getRatio3Fill() { return ratio3Fill; }

  public final Color getRegionFill() { return regionFill; }
  public final void setRegionFill(Color color) {
    // A color equal to the theme's region color or to the default region color is stored as null,
    // so getRegionFill then returns null and writeChildren skips it.
    if (CommonUtils.isSameColor(color, ChartTheme.getTheme().TALNETIA_REGION)) color = null;
    else if (CommonUtils.isSameColor(color, ChartDefaults.getTalnetiaRegionColor())) color = null;
    this.regionFill = color;
  }

  // Auto-detection
  public final boolean isAutoDetect() {
    // Follows the default arrows flag unless overridden.
    if (autoDetect != null) return autoDetect;
    return ChartDefaults.isShowArrows();
  }
  public final void setAutoDetect(Boolean value) {
    // Stored as null when equal to that default, like the other flags.
    if (value == ChartDefaults.isShowArrows()) this.autoDetect = null;
    else this.autoDetect = value;
  }

  @Override
  public final boolean getProperty(String key) {
    switch (key) {
      case "autoDetect": return isAutoDetect();
      // Passes no settings, so without an override this reports true whatever the chart settings
      // say.
      case "showLines": return shouldShowLines(null);
      case "showRanges": return isShowRanges();
      case "showRegions": return isShowRegions();
    }
    return super.getProperty(key);
  }

  @Override
  public final boolean setProperty(String key, boolean value) {
    switch (key) {
      // Each of the four keys handled here returns false. Other keys go to the superclass, and its
      // result is returned.
      case "autoDetect": setAutoDetect(value); return false;
      case "showLines": setShowLines(value); return false;
      case "showRanges": setShowRanges(value); return false;
      case "showRegions": setShowRegions(value); return false;
    }
    return super.setProperty(key, value);
  }

  @Override
  public final boolean hasProperty(String key) {
    // These four keys are claimed here, and getProperty and setProperty handle the same four.
    if (CommonUtils.contains(key, "autoDetect", "showLines", "showRanges", "showRegions")) return true;
    return super.hasProperty(key);
  }

  @Override
  protected final void writeAttributes(PrintWriter out) {
    super.writeAttributes(out);

    // The pattern name is written as is, and readXml reads it back with valueOf, so the enum
    // constant names are the stored format.
    out.print(" type=\"" + pattern.name() + "\"");
    if (showLines != null) out.print(" showLines=\"" + showLines + "\"");
    if (showRanges != null) out.print(" showRanges=\"" + showRanges + "\"");
    if (showRegions != null) out.print( " showRegions=\"" + showRegions + "\"");
    if (autoDetect != null) out.print(" autoDetect=\"" + autoDetect + "\"");
  }

  @Override
  protected final void writeChildren(PrintWriter out, String ind) {
    super.writeChildren(out, ind);
    // Only the font and colors set on this drawing are written. Since font is non-null here,
    // getFont returns it unchanged.
    if (font != null) CommonUtils.writeFont(out, getFont(), "font", ind);
    if (fontColor != null) CommonUtils.writeColor(out, fontColor, "fontColor", ind);
    if (ratio1Fill != null) CommonUtils.writeColor(out, ratio1Fill, "ratio1Fill", ind);
    if (ratio2Fill != null) CommonUtils.writeColor(out, ratio2Fill, "ratio2Fill", ind);
    if (ratio3Fill != null) CommonUtils.writeColor(out, ratio3Fill, "ratio3Fill", ind);
    if (regionFill != null) CommonUtils.writeColor(out, regionFill, "regionFill", ind);
  }

  @Override
  protected final void readXml(Element el) {
    super.readXml(el);
    // A missing type attribute gives an empty string, which valueOf rejects with an exception.
    pattern = TalnetiaPattern.valueOf(el.getAttribute("type"));
    String sval;
    // showLines is taken as read. The other three flags go through their setters and drop to null
    // when they match the current default.
    if (!CommonUtils.isEmpty(sval = el.getAttribute("showLines"))) showLines = CommonUtils.parseBoolean(sval);

    // Read style settings
    if (!CommonUtils.isEmpty(sval = el.getAttribute("showRanges"))) this.setShowRanges(CommonUtils.parseBoolean(sval));
    if (!CommonUtils.isEmpty(sval = el.getAttribute("showRegions"))) this.setShowRegions(CommonUtils.parseBoolean(sval));
    if (!CommonUtils.isEmpty(sval = el.getAttribute("autoDetect"))) this.setAutoDetect(CommonUtils.parseBoolean(sval));

    Element subElement;
    if ((subElement = HttpUtil.findChildElement("font", el)) != null) font = CommonUtils.parseFont(subElement);
    if ((subElement = HttpUtil.findChildElement("fontColor", el)) != null) fontColor = CommonUtils.parseColor(subElement);
    // Each ratio fill that equals its theme color or its default color is kept as null, the same
    // way setRegionFill treats the region color.
    if ((subElement = HttpUtil.findChildElement("ratio1Fill", el)) != null) {
      Color c = CommonUtils.parseColor(subElement);
      if (CommonUtils.isSameColor(c, ChartTheme.getTheme().TALNETIA_RATIO1)) c = null;
      else if (CommonUtils.isSameColor(c, ChartDefaults.getTalnetiaRatio1Color())) c = null;
      ratio1Fill = c;
    }
    if ((subElement = HttpUtil.findChildElement("ratio2Fill", el)) != null) {
      Color c = CommonUtils.parseColor(subElement);
      if (CommonUtils.isSameColor(c, ChartTheme.getTheme().TALNETIA_RATIO2)) c = null;
      else if (CommonUtils.isSameColor(c, ChartDefaults.getTalnetiaRatio2Color())) c = null;
      ratio2Fill = c;
    }
    if ((subElement = HttpUtil.findChildElement("ratio3Fill", el)) != null) {
      Color c = CommonUtils.parseColor(subElement);
      if (CommonUtils.isSameColor(c, ChartTheme.getTheme().TALNETIA_RATIO3)) c = null;
      else if (CommonUtils.isSameColor(c, ChartDefaults.getTalnetiaRatio3Color())) c = null;
      ratio3Fill = c;
    }
    if ((subElement = HttpUtil.findChildElement("regionFill", el)) != null) setRegionFill(CommonUtils.parseColor(subElement));
  }

  @Override
  public final void copyFrom(Figure2 f) {
    super.copyFrom(f);
    // f must be a TalnetiaComponent, or the cast throws ClassCastException.
    TalnetiaComponent s = (TalnetiaComponent)f;
    pattern = s.pattern;
    showLines = s.showLines;

    showRanges = s.showRanges;
    showRegions = s.showRegions;

    font = s.font;
    fontColor = s.fontColor;
    ratio1Fill = s.ratio1Fill;
    ratio2Fill = s.ratio2Fill;
    ratio3Fill = s.ratio3Fill;

    regionFill = s.regionFill;

    autoDetect = s.autoDetect;
  }

  /**
   * Null until set by a constructor, setPattern, readXml or copyFrom. createRenderer and
   * writeAttributes need it set.
   */
  private TalnetiaPattern pattern;

  /**
   * In these Boolean fields, null means follow the default, not false.
   */
  private Boolean showRanges = null;
  private Boolean showRegions = null;
  private Boolean autoDetect = null;
  private Font font = null;
  private Color fontColor = null;
  private Boolean showLines = null;
  private Color ratio1Fill = null, ratio2Fill = null, ratio3Fill = null;
  private Color regionFill = null;
}
