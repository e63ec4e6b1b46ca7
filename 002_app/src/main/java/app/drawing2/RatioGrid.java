/*
 * Holds on/off switches for the parts of a grid drawn between two corner points, plus a flag that
 * inverts it. writeAttributes prints each switch as an attribute after the inherited ones. readXml
 * reads back only the attributes that are present, and copyFrom copies all ten from another grid.
 * Several accessor pairs with different names read and write the same field, so both names control
 * one setting. RatioBox inherits all of this and changes only its tag and renderer.
 */
package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.io.Figure2;
import app.io.LineStyle;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Coordinate;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * Settings of a ratio grid between two corner points: which of the ratio grid, fans, arcs,
 * cross grid and dividers are drawn, and whether the grid is inverted.
 */
public class RatioGrid extends FibRatioDrawing
{
  /**
   * These defaults matter for loading: an attribute missing from a file leaves the value given
   * here.
   */
  private boolean showGrid = true;
  private boolean invertGrid = false;
  private boolean showTopArc = true;
  private boolean showBottomArc = false;
  private boolean showTopFan = true;
  private boolean showBottomFan = true;
  private boolean showCrossGrid = false;
  private boolean showHorizontalDivider = false;
  private boolean showVerticalDivider = false;
  /**
   * In this class, only readXml and copyFrom change this flag.
   */
  private boolean offsetBottomLabel = false;

  public RatioGrid() {}

  public RatioGrid(ChartPoint start, ChartPoint end)
  {
    // The start point goes to TOP_LEFT and the end point to BOTTOM_RIGHT as given, with no
    // reordering by price or time.
    points.put(Coordinate.TOP_LEFT, start);
    points.put(Coordinate.BOTTOM_RIGHT, end);
  }

  /** showInfo: whether the box shows its price and time span. */
  public RatioGrid(ChartPoint start, ChartPoint end, boolean showInfo)
  {
    // The corners are placed by the two-point constructor before the info flag is set.
    this(start, end);
    setShowInfo(showInfo);
  }

  @Override
  public String getTagName2() { return "ratioGrid"; }

  @Override
  public InteractiveItem createRenderer(DrawableArea area) { return new com.melsanex.platform.ui.draw.component.RatioGridDrawing(this, (Graph)area); }

  public final boolean isShowGrid() { return showGrid; }
  public final void setShowGrid(boolean b) { showGrid = b; }
  public final boolean isInvertGrid() { return invertGrid; }
  public final void setInvertGrid(boolean b) { invertGrid = b; }
  public final boolean isShowTopArc() { return showTopArc; }
  public final void setShowTopArc(boolean b) { showTopArc = b; }
  public final boolean isShowBottomArc() { return showBottomArc; }
  public final void setShowBottomArc(boolean b) { showBottomArc = b; }
  public final boolean isShowTopFan() { return showTopFan; }
  public final void setShowTopFan(boolean b) { showTopFan = b; }
  public final boolean isShowBottomFan() { return showBottomFan; }
  public final void setShowBottomFan(boolean b) { showBottomFan = b; }
  public final boolean isShowCrossGrid() { return showCrossGrid; }
  public final void setShowCrossGrid(boolean b) { showCrossGrid = b; }
  public final boolean isShowHorizontalDivider() { return showHorizontalDivider; }
  public final void setShowHorizontalDivider(boolean b) { showHorizontalDivider = b; }
  public final boolean isShowVerticalDivider() { return showVerticalDivider; }
  public final void setShowVerticalDivider(boolean b) { showVerticalDivider = b; }
  public final boolean isOffsetBottomLabel() { return offsetBottomLabel; }

  /**
   * These aliases share fields with the accessors above; for example, setShowRatioGrid(false) also
   * makes isShowGrid() return false.
   */
  public final boolean isShowRatioGrid() { return showGrid; }
  public final void setShowRatioGrid(boolean b) { showGrid = b; }
  public final boolean isShowTopArcs() { return showTopArc; }
  public final void setShowTopArcs(boolean b) { showTopArc = b; }
  public final boolean isShowBottomArcs() { return showBottomArc; }
  public final void setShowBottomArcs(boolean b) { showBottomArc = b; }
  /**
   * There is no field behind this; it reads the inherited fill setting.
   */
  public final boolean isShowFill() { return isFill(); }

  /** The style of the grid's lines, from this drawing's line settings. */
  public final LineStyle getLineStyle() { return new LineStyle(null, getLineColor(), getLineWidth(), getDashPattern(), true); }

  @Override
  protected void writeAttributes(PrintWriter out)
  {
    // The inherited attributes come first. Each flag is then written as "true" or "false", the
    // form readXml converts back with toBoolean.
    super.writeAttributes(out);
    out.print(" showGrid=\"" + showGrid + "\"");
    out.print(" invertGrid=\"" + invertGrid + "\"");
    out.print(" showTopArc=\"" + showTopArc + "\"");
    out.print(" showBottomArc=\"" + showBottomArc + "\"");
    out.print(" showTopFan=\"" + showTopFan + "\"");
    out.print(" showBottomFan=\"" + showBottomFan + "\"");
    out.print(" showCrossGrid=\"" + showCrossGrid + "\"");
    out.print(" showHorizontalDivider=\"" + showHorizontalDivider + "\"");
    out.print(" showVerticalDivider=\"" + showVerticalDivider + "\"");
    out.print(" offsetBottomLabel=\"" + offsetBottomLabel + "\"");
  }

  @Override
  protected void readXml(Element el)
  {
    super.readXml(el);
    String s;
    // Each assignment runs only for a non-empty attribute, so partial XML changes only the flags
    // it names.
    if (!CommonUtils.isEmpty(s = el.getAttribute("showGrid"))) showGrid = CommonUtils.toBoolean(s);
    if (!CommonUtils.isEmpty(s = el.getAttribute("invertGrid"))) invertGrid = CommonUtils.toBoolean(s);
    if (!CommonUtils.isEmpty(s = el.getAttribute("showTopArc"))) showTopArc = CommonUtils.toBoolean(s);
    if (!CommonUtils.isEmpty(s = el.getAttribute("showBottomArc"))) showBottomArc = CommonUtils.toBoolean(s);
    if (!CommonUtils.isEmpty(s = el.getAttribute("showTopFan"))) showTopFan = CommonUtils.toBoolean(s);
    if (!CommonUtils.isEmpty(s = el.getAttribute("showBottomFan"))) showBottomFan = CommonUtils.toBoolean(s);
    if (!CommonUtils.isEmpty(s = el.getAttribute("showCrossGrid"))) showCrossGrid = CommonUtils.toBoolean(s);
    if (!CommonUtils.isEmpty(s = el.getAttribute("showHorizontalDivider"))) showHorizontalDivider = CommonUtils.toBoolean(s);
    if (!CommonUtils.isEmpty(s = el.getAttribute("showVerticalDivider"))) showVerticalDivider = CommonUtils.toBoolean(s);
    if (!CommonUtils.isEmpty(s = el.getAttribute("offsetBottomLabel"))) offsetBottomLabel = CommonUtils.toBoolean(s);
  }

  @Override
  public void copyFrom(Figure2 src)
  {
    // The inherited state is copied first. The cast accepts a RatioGrid or any subclass such as
    // RatioBox and throws ClassCastException for anything else.
    super.copyFrom(src);
    RatioGrid g = (RatioGrid)src;
    showGrid = g.showGrid;
    invertGrid = g.invertGrid;
    showTopArc = g.showTopArc;
    showBottomArc = g.showBottomArc;
    showTopFan = g.showTopFan;
    showBottomFan = g.showBottomFan;
    showCrossGrid = g.showCrossGrid;
    showHorizontalDivider = g.showHorizontalDivider;
    showVerticalDivider = g.showVerticalDivider;
    offsetBottomLabel = g.offsetBottomLabel;
  }
}
