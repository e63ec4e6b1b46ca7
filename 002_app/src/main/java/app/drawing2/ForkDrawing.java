/*
 * Holds the data for a fork drawing: an origin, two swing points, a fork type, a ratio and four
 * named line styles. createRenderer hands this bean to a ForkComponent for drawing on a Graph.
 * writeAttributes and writeChildren add the fork fields after the superclass output, and readXml
 * reads them back the same way. copyFrom takes them over from another ForkDrawing.
 */
package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.drawing.ForkComponent;
import app.io.Figure2;
import app.io.LineStyle;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Enums;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * Chart drawing data bean for a fork chart drawing item.
 */
public final class ForkDrawing extends FibRatioDrawing
{
  /**
   * ANDREWS and NONE remain in effect when the no-argument constructor is used and readXml finds
   * no usable attribute.
   */
  private Enums.ForkType forkType = Enums.ForkType.ANDREWS;
  private Enums.ForkRatio forkRatio = Enums.ForkRatio.NONE;
  
  /**
   * Each style's name (anchor, median, upper, lower) is the key that readXml uses to route a
   * loaded line element back to its field.
   */
  private LineStyle anchorLine = new LineStyle("anchor", null, 1, null);
  private LineStyle medianLine = new LineStyle("median", null, 1, null);
  private LineStyle upperLine = new LineStyle("upper", null, 1, null);
  private LineStyle lowerLine = new LineStyle("lower", null, 1, null);
  
  /** Constructor */
  public ForkDrawing() {}
  
  /**
   * The points are stored under ORIGIN, SWING1 and SWING2. The type and ratio are taken as given,
   * so a null ratio here is written out as NONE later.
   */
  public ForkDrawing(ChartPoint op, ChartPoint sw1, ChartPoint sw2, Enums.ForkType type, Enums.ForkRatio ratio) {
    points.put(Enums.Coordinate.ORIGIN, op);
    points.put(Enums.Coordinate.SWING1, sw1);
    points.put(Enums.Coordinate.SWING2, sw2);
    this.forkType = type;
    forkRatio = ratio;
  }
  
  @Override
  protected boolean usesLineCount() {
    return true;
  }

  @Override
  public boolean isTrendComponent() {
    return true;
  }
  
  @Override
  public String getTagName2() {    
    return "fork";
  }
  
  @Override
  public InteractiveItem createRenderer(DrawableArea target) {
    return new ForkComponent(this, (Graph) target);
  }
  
  public Enums.ForkType getForkType() {
    return forkType;
  }
  
  public void setForkType(Enums.ForkType forkType) {
    this.forkType = forkType;
  }

  public Enums.ForkRatio getForkRatio() {
    return forkRatio;
  }
  
  public void setForkRatio(Enums.ForkRatio forkRatio) {
    this.forkRatio = forkRatio;
  }
  
  public LineStyle getAnchorLine() {
    return anchorLine;
  }
  
  public void setAnchorLine(LineStyle anchorLine) {
    this.anchorLine = anchorLine;
  }
  
  public LineStyle getMedianLine() {
    return medianLine;
  }
  
  public void setMedianLine(LineStyle medianLine) {
    this.medianLine = medianLine;
  }
  
  public LineStyle getUpperLine() {
    return upperLine;
  }
  
  public void setUpperLine(LineStyle upperLine) {
    this.upperLine = upperLine;
  }
  
  public LineStyle getLowerLine() {
    return lowerLine;
  }
  
  public void setLowerLine(LineStyle lowerLine) {
    this.lowerLine = lowerLine;
  }
  
  @Override
  protected void writeAttributes(PrintWriter out) {
    super.writeAttributes(out);
    out.print(" forkType=\"" + forkType.name() + "\"");
    // A null ratio is written as NONE, and the field keeps NONE afterwards, so writing also
    // changes the bean.
    if (forkRatio == null) forkRatio = Enums.ForkRatio.NONE;
    out.print(" ratio=\"" + forkRatio.name() + "\"");
  }
  
  @Override
  protected void writeChildren(PrintWriter out, String dent) {
    // Each of the four styles goes on its own line, indented one space beyond dent, after whatever
    // the superclass writes.
    super.writeChildren(out, dent);
    out.println(dent+" "+anchorLine.toXml());
    out.println(dent+" "+medianLine.toXml());
    out.println(dent+" "+upperLine.toXml());
    out.println(dent+" "+lowerLine.toXml());
  }
  
  @Override
  protected void readXml(Element elem) {
    super.readXml(elem);
    String str;
    // Names are matched exactly as writeAttributes prints them. When isEmpty reports the attribute
    // empty, the current value is kept.
    if (!CommonUtils.isEmpty((str=elem.getAttribute("forkType")))) forkType=Enums.ForkType.valueOf(str);
    if (!CommonUtils.isEmpty((str=elem.getAttribute("ratio")))) forkRatio=Enums.ForkRatio.valueOf(str);
    
    // A line child whose name matches none of the four changes nothing. If two children share a
    // name, the later one wins.
    for(Element child : HttpUtil.findChildElements("line", elem)) {
      LineStyle ls = new LineStyle();
      ls.loadFromXml(child);
      if (CommonUtils.isEqual(ls.getName(), "anchor")) anchorLine = ls;
      if (CommonUtils.isEqual(ls.getName(), "median")) medianLine = ls;
      if (CommonUtils.isEqual(ls.getName(), "upper")) upperLine = ls;
      if (CommonUtils.isEqual(ls.getName(), "lower")) lowerLine = ls;
    }
  }
  
  
  @Override
  public void copyFrom(Figure2 fig) {
    super.copyFrom(fig);
    // fig must be a ForkDrawing, or this cast throws ClassCastException.
    ForkDrawing fd = (ForkDrawing) fig;
    forkType = fd.forkType;
    forkRatio = fd.forkRatio;
    // The styles go through copy() instead of reusing the source's objects, while the two enums
    // are assigned directly.
    anchorLine = fd.anchorLine.copy();
    medianLine = fd.medianLine.copy();
    upperLine = fd.upperLine.copy();
    lowerLine = fd.lowerLine.copy();
  }
}
