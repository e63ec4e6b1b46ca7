/*
 * Adds four chart points and four pixel widths to the inherited ratio drawing state, and picks the
 * Gann or Fib ratio component from the inherited flag. The inherited attribute writing, reading
 * and copying are extended with the four widths.
 */
package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.io.Figure2;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.RatioComponent;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/** A price range measured against a source price range. */
public final class FibPriceRange extends FibRatioDrawing
{
  /** Widths in pixels that the source and target levels reach left and right of their points. */
  private double srcWidthLeft = 0;
  /**
   * With these defaults a new range draws each level 75 pixels to the right of its point and none
   * to the left.
   */
  private double srcWidthRight = 75;
  private double targetWidthLeft = 0;
  private double targetWidthRight = 75;

  public FibPriceRange() {}

  /** The source pair goes under SRC_TOP and SRC_BOTTOM, the target pair under TOP and BOTTOM. */
  public FibPriceRange(ChartPoint srcTop, ChartPoint srcBottom, ChartPoint top, ChartPoint bottom, boolean showSource)
  {
    points.put(Coordinate.SRC_TOP, srcTop);
    points.put(Coordinate.SRC_BOTTOM, srcBottom);
    points.put(Coordinate.TOP, top);
    points.put(Coordinate.BOTTOM, bottom);
    // showSource is declared in a superclass.
    this.showSource=showSource;
  }

  @Override
  public String getTagName2() { return "priceRange"; }

  /**
   * The area must be a Graph, or the cast throws ClassCastException.
   */
  @Override
  public InteractiveItem createRenderer(DrawableArea area) { return new app.drawing.PriceRange(this, (Graph)area); }

  @Override
  public boolean supportsDefaultOutline() { return true; }

  @Override
  public boolean supportsFill() { return true; }

  @Override
  public RatioComponent getRatioComponent() { return isGannRatio() ? RatioComponent.GANN_PRICE_RANGE : RatioComponent.FIB_PRICE_RANGE; }

  /**
   * The setters accept any double; no range is enforced here.
   */
  public final double getSrcWidthLeft() { return srcWidthLeft; }
  public final void setSrcWidthLeft(double d) { srcWidthLeft = d; }
  public final double getSrcWidthRight() { return srcWidthRight; }
  public final void setSrcWidthRight(double d) { srcWidthRight = d; }
  public final double getTargetWidthLeft() { return targetWidthLeft; }
  public final void setTargetWidthLeft(double d) { targetWidthLeft = d; }
  public final double getTargetWidthRight() { return targetWidthRight; }
  public final void setTargetWidthRight(double d) { targetWidthRight = d; }

  @Override
  protected void writeAttributes(PrintWriter out)
  {
    // The attribute names printed here must match those readXml looks up. Values use Java's double
    // text, so 75 is written as 75.0.
    super.writeAttributes(out);
    out.print(" srcWidthLeft=\"" + srcWidthLeft + "\"");
    out.print(" srcWidthRight=\"" + srcWidthRight + "\"");
    out.print(" targetWidthLeft=\"" + targetWidthLeft + "\"");
    out.print(" targetWidthRight=\"" + targetWidthRight + "\"");
  }

  @Override
  protected void readXml(Element el)
  {
    super.readXml(el);
    String s;
    // An attribute that CommonUtils.isEmpty reports blank keeps the current value, so files
    // lacking these widths load with the field defaults.
    if (!CommonUtils.isEmpty(s = el.getAttribute("srcWidthLeft"))) srcWidthLeft = CommonUtils.parseDouble(s);
    if (!CommonUtils.isEmpty(s = el.getAttribute("srcWidthRight"))) srcWidthRight = CommonUtils.parseDouble(s);
    if (!CommonUtils.isEmpty(s = el.getAttribute("targetWidthLeft"))) targetWidthLeft = CommonUtils.parseDouble(s);
    if (!CommonUtils.isEmpty(s = el.getAttribute("targetWidthRight"))) targetWidthRight = CommonUtils.parseDouble(s);
  }

  @Override
  public void copyFrom(Figure2 src)
  {
    super.copyFrom(src);
    // src must be a FibPriceRange, or the cast throws ClassCastException.
    FibPriceRange r = (FibPriceRange)src;
    srcWidthLeft = r.srcWidthLeft;
    srcWidthRight = r.srcWidthRight;
    targetWidthLeft = r.targetWidthLeft;
    targetWidthRight = r.targetWidthRight;
  }
}
