/*
 * Models a two-point figure (START, END) with its own "source line" style: colour, width and dash
 * pattern. A width of -1 means the inherited default width is used. createStroke turns width and
 * dash into a BasicStroke. The style is saved as sourceLineColor and sourceLineStroke child
 * elements after the inherited children, restored by readXml and carried over by copyFrom.
 */
package app.drawing2;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Enums;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.io.PrintWriter;

import org.w3c.dom.Element;

import app.chart.ChartPoint;
import app.io.Figure2;

public class StrokedDrawing extends ChartDrawing
{
  public StrokedDrawing()
  {
  }

  public StrokedDrawing(ChartPoint start, ChartPoint end)
  {
    this();
    points.put(Enums.Coordinate.START, start);
    points.put(Enums.Coordinate.END, end);
  }

  @Override
  public final boolean supportsDefaultOutline() { return true; }
  @Override
  public final boolean supportsFill() { return true; }
  @Override
  public final boolean supportsDefaultFill() { return true; }

  public final Color getSourceLineColor()
  {
    return sourceLineColor;
  }

  public final void setSourceLineColor(Color sourceLineColor)
  {
    this.sourceLineColor = sourceLineColor;
  }

  public final void setSourceLineDash(float[] dash)
  {
    // The array is stored as given, so the caller and this drawing share it.
    this.sourceLineDash = dash;
  }

  public final float[] getSourceLineDash()
  {
    return sourceLineDash;
  }

  public final void setSourceLineWidth(float width)
  {
    this.sourceLineWidth = width;
  }

  public final float getEffectiveLineWidth()
  {
    // -1 acts as "unset". Example: with width -1 and a default of 2 the result is 2, while
    // setSourceLineWidth(3) gives 3.
    return (sourceLineWidth == -1) ? getDefaultLineWidth() : sourceLineWidth;
  }

  public final Stroke createStroke()
  {
    // A null or empty dash gives a solid stroke. Otherwise the stroke uses round caps, miter
    // joins, a miter limit of 1 and dash phase 0.
    if (CommonUtils.isNullOrEmpty((Object)sourceLineDash)) return new BasicStroke(getEffectiveLineWidth());
    return new BasicStroke(getEffectiveLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1, sourceLineDash, 0);
  }

  @Override
  protected final void writeChildren(PrintWriter out, String indent)
  {
    super.writeChildren(out, indent);
    if (sourceLineColor != null) CommonUtils.writeColor(out, sourceLineColor, "sourceLineColor", indent);
    // The stroke element is written whenever a dash exists or a width was set. The width attribute
    // appears only when it is positive.
    if (sourceLineDash != null || sourceLineWidth != -1)
    {
      out.print(indent+"<sourceLineStroke");
      if (sourceLineWidth > 0) out.print(" width=\""+sourceLineWidth+"\"");
      if (sourceLineDash != null) out.print(" dash=\""+CommonUtils.toDashString(sourceLineDash)+"\"");
      out.println("/>");
    }
  }

  @Override
  protected final void readXml(Element el)
  {
    super.readXml(el);
    Element lineColorEl;
    Element outlineStrokeEl;
    if ((lineColorEl = HttpUtil.findChildElement("sourceLineColor", el)) != null)
    {
      sourceLineColor = CommonUtils.parseColor(lineColorEl);
    }
    if ((outlineStrokeEl = HttpUtil.findChildElement("sourceLineStroke", el)) != null)
    {
      // Width is read only when the attribute is present and not blank. Dash is read whenever the
      // attribute is present.
      if (outlineStrokeEl.hasAttribute("width") & !CommonUtils.isBlank(outlineStrokeEl.getAttribute("width"))) sourceLineWidth = CommonUtils.parseFloat(outlineStrokeEl.getAttribute("width"));
      if (outlineStrokeEl.hasAttribute("dash")) sourceLineDash = CommonUtils.parseFloatArray(outlineStrokeEl.getAttribute("dash"));
    }
  }

  @Override
  public final void copyFrom(Figure2 fig)
  {
    super.copyFrom(fig);
    StrokedDrawing sd = (StrokedDrawing)fig;
    sourceLineColor = sd.sourceLineColor;
    sourceLineWidth = sd.sourceLineWidth;
    // The dash array is shared with the source figure, not duplicated.
    sourceLineDash = sd.sourceLineDash;
  }

  private float sourceLineWidth = -1;
  /**
   * New drawings start dashed at 3 units on and 3 off, so a sourceLineStroke element is written
   * unless the dash is set to null.
   */
  private float[] sourceLineDash = {3,3};
  private Color sourceLineColor;
}
