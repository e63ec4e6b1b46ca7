/*
 * Holds a Gann drawing defined by a start point, an end point and a GannType, drawn by
 * GannFanTool. The type is written as a type attribute and read back by enum name. copyFrom
 * carries it over from another GannDrawing.
 */
package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.quameto.GannFanTool;
import app.io.Figure2;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * Chart drawing data bean for a Gann chart drawing item.
 */
public final class GannDrawing extends ChartDrawing
{
  /**
   * Null until setGannType, readXml or copyFrom assigns it. Neither constructor sets it.
   */
  private Enums.GannType gannType;
  
  /** Constructor */
  public GannDrawing() {}

  public GannDrawing(ChartPoint p1, ChartPoint p2) {
    points.put(Enums.Coordinate.START, p1);
    points.put(Enums.Coordinate.END, p2);
  }
  
  @Override
  public boolean supportsDefaultOutline() {
    return true;
  }
  
  @Override
  public String getTagName2() {
    return "gann";
  }
  
  @Override
  public InteractiveItem createRenderer(DrawableArea target) {
    return new GannFanTool(this, (Graph)target);
  }
  
  public Enums.GannType getGannType() {
    return gannType;
  }
  
  public void setGannType(Enums.GannType gannType) {
    this.gannType = gannType;
  }
  
  @Override
  protected void writeAttributes(PrintWriter out) {
    super.writeAttributes(out);
    out.print(" type=\"" + gannType.name() + "\"");
  }
  
  @Override
  protected void readXml(Element elem) {
    super.readXml(elem);
    String str;
    if (!CommonUtils.isEmpty((str=elem.getAttribute("type")))) {
      try {
        // valueOf throws for any name not in GannType, so the field keeps whatever value it held
        // before.
        gannType = Enums.GannType.valueOf(str);
      } catch(Exception e) {
        // unknown type names are ignored
      }
    }
  }
  
  @Override
  public void copyFrom(Figure2 fig) {
    super.copyFrom(fig);
    // fig must be a GannDrawing, or the cast fails.
    GannDrawing g = (GannDrawing) fig;
    gannType = g.gannType;
  }
}
