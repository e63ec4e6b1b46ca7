/*
 * Models a brace figure between TOP_LEFT and BOTTOM_RIGHT points, with a brace type (CURLY by
 * default) and an orientation (RIGHT by default). Both settings are saved as type and orientation
 * attributes, restored by readXml and carried over by copyFrom. Drawing is done by a
 * BraceComponent built on a Graph area.
 */
package app.drawing2;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;

import java.io.PrintWriter;

import org.w3c.dom.Element;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.draw.BraceComponent;
import app.io.Figure2;

public final class BraceDrawing extends ChartDrawing implements Orientable
{
  public BraceDrawing()
  {
  }

  public BraceDrawing(ChartPoint start, ChartPoint end)
  {
    points.put(Enums.Coordinate.TOP_LEFT, start);
    points.put(Enums.Coordinate.BOTTOM_RIGHT, end);
    setLineWidth(1);
  }

  @Override
  public final String getTagName2()
  {
    return "brace";
  }

  @Override
  public final InteractiveItem createRenderer(DrawableArea area)
  {
    return new BraceComponent(this, (Graph)area);
  }

  @Override
  public final boolean supportsDefaultOutline() { return true; }
  @Override
  public final boolean supportsFill() { return true; }
  @Override
  public final boolean supportsDefaultFill() { return true; }

  /**
   * Orientation comes from a different Enums class than the imported one, so its type is written
   * out in full.
   */
  @Override
  public final void setOrientation(com.melsanex.common.Enums.Orientation orientation)
  {
    this.orientation = orientation;
  }
  
  @Override
  public final com.melsanex.common.Enums.Orientation getOrientation()
  {
    return orientation;
  }

  public final void setBraceType(Enums.BraceType braceType)
  {
    this.braceType = braceType;
  }

  public final Enums.BraceType getBraceType()
  {
    return braceType;
  }
  
  @Override
  protected final void writeAttributes(PrintWriter out)
  {
    super.writeAttributes(out);
    // Both fields must be non-null here, because name() is called on them.
    out.print(" type=\""+braceType.name()+"\"");
    out.print(" orientation=\""+orientation.name()+"\"");
  }

  @Override
  protected final void readXml(Element el)
  {
    super.readXml(el);
    String ts = el.getAttribute("type");
    if (!CommonUtils.isBlank(ts))
    {
      // A blank attribute or unknown name leaves the current value, so old files fall back to
      // CURLY and RIGHT.
      try { braceType = Enums.BraceType.valueOf(ts);  } catch (Exception ignore) {}
    }
    
    ts = el.getAttribute("orientation");
    if (!CommonUtils.isBlank(ts))
    {
      try { orientation = com.melsanex.common.Enums.Orientation.valueOf(ts);  } catch (Exception ex) { }
    }
  }

  @Override
  public final void copyFrom(Figure2 fig)
  {
    super.copyFrom(fig);
    // The figure passed in must be a BraceDrawing, or the cast throws.
    this.orientation = ((BraceDrawing)fig).orientation;
    this.braceType = ((BraceDrawing)fig).braceType;
  }

  private com.melsanex.common.Enums.Orientation orientation = com.melsanex.common.Enums.Orientation.RIGHT; 
  private Enums.BraceType braceType = Enums.BraceType.CURLY;
}
