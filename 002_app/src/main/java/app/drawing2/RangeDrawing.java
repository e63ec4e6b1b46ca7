package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.io.Figure2;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.Coordinate;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/** A price and time range between two points. */
public class RangeDrawing extends FibRatioDrawing
{
  private Align rangeAlign = Align.MIDDLE;

  public RangeDrawing() {}

  public RangeDrawing(ChartPoint start, ChartPoint end)
  {
    points.put(Coordinate.TOP_LEFT, start);
    points.put(Coordinate.BOTTOM_RIGHT, end);
  }

  @Override
  public String getTagName2() { return "range"; }

  @Override
  public InteractiveItem createRenderer(DrawableArea area) { return new app.drawing.RangeTool(this, (Graph)area); }

  @Override
  public boolean supportsDefaultOutline() { return true; }

  @Override
  public boolean supportsFill() { return true; }

  /** Where the range's text sits: left, middle or right. */
  public final Align getRangeAlign() { return rangeAlign; }
  public final void setRangeAlign(Align a) { rangeAlign = a; }

  public final boolean isExtendedRight() { return getExtended(); }
  public final boolean isExtendedLeft() { return getExtendLeft(); }

  /** A range whose two points are at one price measures time only. */
  public final boolean isTimeRange() { return getPoint(Coordinate.TOP_LEFT).getPrice() == getPoint(Coordinate.BOTTOM_RIGHT).getPrice(); }

  /** A range whose two points are at one time measures price only. */
  public final boolean isPriceRange() { return getPoint(Coordinate.TOP_LEFT).getTime() == getPoint(Coordinate.BOTTOM_RIGHT).getTime(); }

  @Override
  protected void writeAttributes(PrintWriter out)
  {
    super.writeAttributes(out);
    if (rangeAlign != null) out.print(" rangeAlign=\"" + rangeAlign.name() + "\"");
  }

  @Override
  protected void readXml(Element el)
  {
    super.readXml(el);
    String s = el.getAttribute("rangeAlign");
    if (!CommonUtils.isEmpty(s)) rangeAlign = Align.valueOf(s);
  }

  @Override
  public void copyFrom(Figure2 src)
  {
    super.copyFrom(src);
    rangeAlign = ((RangeDrawing)src).rangeAlign;
  }
}
