/*
 * Holds a Gann angle drawing: an origin and a control point plus an angle stored as an integer
 * Point, drawn by a GannAngle renderer. The angle is saved as an x,y attribute and parsed back in
 * readXml. copyFrom takes the angle from another instance.
 */
package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.quameto.GannAngle;
import app.io.Figure2;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;

import java.awt.Point;
import java.io.PrintWriter;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Chart drawing data bean for a Gann Angle chart drawing item.
 */
public final class GannAngleDrawing extends FibRatioDrawing
{
  private Point angle;
  
  /** Constructor */
  public GannAngleDrawing() {}
  
  public GannAngleDrawing(ChartPoint origin, ChartPoint ctrl, Point a, boolean reverseSlope) {
    this.points.put(Enums.Coordinate.ORIGIN, origin);
    this.points.put(Enums.Coordinate.CONTROL, ctrl);
    this.angle = a;
    // Drawings built with points start with extended set to true.
    this.extended = true;
  }
  
  @Override
  protected boolean usesLineCount() {
    return true;
  }
  
  @Override
  public String getTagName2() {    
    return "gannAngle";
  }
  
  public Point getAngle() {
    return angle;
  }
  
  public void setAngle(Point angle) {
    this.angle = angle;
  }
  
  @Override
  public boolean supportsDefaultOutline() {
    return true;
  }
  
  @Override
  public boolean supportsFill() {
    return false;
  }
  
  @Override
  public InteractiveItem createRenderer(DrawableArea target) {
    return new GannAngle(this, (Graph)target);
  }
  
  @Override
  protected void writeAttributes(PrintWriter out) {
    super.writeAttributes(out);    
    // For an angle of (1,2) this writes angle="1,2", the form that readXml splits on the comma.
    out.print(" angle=\"" + angle.x + "," + angle.y + "\"");
  }
  
  @Override
  protected void readXml(Element elem) {
    super.readXml(elem);
    String str;
    if (!CommonUtils.isEmpty((str=elem.getAttribute("angle")))) {
      // Only the first two tokens are used, so "1,2" becomes Point(1,2).
      List<String> tokens = CommonUtils.split(str, ',');
      angle = new Point(CommonUtils.parseInt(tokens.get(0)), CommonUtils.parseInt(tokens.get(1)));
    }
  }
  
  @Override
  public void copyFrom(Figure2 fig) {
    super.copyFrom(fig);
    GannAngleDrawing ga = (GannAngleDrawing) fig;
    // The Point reference is shared, so changing its x or y affects both drawings. setAngle, by
    // contrast, replaces the reference.
    angle = ga.angle;
  }
}
