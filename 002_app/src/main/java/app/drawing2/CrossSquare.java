/*
 * Describes a rectangular cross-square drawing by two corner points plus a grid of rows and
 * columns and two display flags, and hands painting and interaction to a CrossSquareTool built for
 * each drawing area. The four extra settings are written as XML attributes after the superclass's
 * attributes, read back from the same names in readXml, and copied field by field in copyFrom, so
 * any new setting has to be added in all three places.
 */
package app.drawing2;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Coordinate;

import java.io.PrintWriter;

import org.w3c.dom.Element;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.quameto.CrossSquareTool;
import app.io.Figure2;

/**
 * Cross-Square drawing
 */
public final class CrossSquare extends ChartDrawing {

  /**
   * The 2 by 2 grid default applies to new objects and to saved data that lacks the rows or
   * columns attribute; the setters do not check the range.
   */
  private int rows = 2;
  private int columns = 2;
  private boolean showCrossLines = true;
  private boolean invert = false;

  public CrossSquare() {}

  public CrossSquare(ChartPoint ptTopLeft, ChartPoint ptBottomRight) {
    points.put(Coordinate.TOP_LEFT, ptTopLeft);
    points.put(Coordinate.BOTTOM_RIGHT, ptBottomRight);
  }

  @Override
  public String getTagName2() {
    return "crossSquare";
  }

  public boolean getShowCrossLines() {
    return showCrossLines;
  }

  public void setShowCrossLines(boolean showCrossLines) {
    this.showCrossLines = showCrossLines;
  }

  public boolean getInvert() {
    return invert;
  }

  public void setInvert(boolean invert) {
    this.invert = invert;
  }

  public int getRows() {
    return rows;
  }

  public void setRows(int rows) {
    this.rows = rows;
  }

  public int getColumns() {
    return columns;
  }

  public void setColumns(int columns) {
    this.columns = columns;
  }

  @Override
  public InteractiveItem createRenderer(DrawableArea g) {
    // Casts the area to Graph, so any other DrawableArea fails with ClassCastException.
    return new CrossSquareTool(this, (Graph) g);
  }

  @Override
  public boolean supportsDefaultOutline() {
    return true;
  }

  @Override
  public boolean supportsFill() {
    return true;
  }

  @Override
  public boolean supportsDefaultFill() {
    return true;
  }

  @Override
  protected void writeAttributes(PrintWriter w) {
    super.writeAttributes(w);
    w.print(" showCrossLines=\"" + showCrossLines + "\"");
    w.print(" invert=\"" + invert + "\"");
    w.print(" rows=\"" + rows + "\"");
    w.print(" columns=\"" + columns + "\"");
  }

  @Override
  protected void readXml(Element e) {
    super.readXml(e);
    String s = e.getAttribute("showCrossLines");
    // Each attribute is applied only when present and non-empty, so missing ones keep the field
    // defaults or earlier values.
    if (!CommonUtils.isEmpty(s)) showCrossLines = CommonUtils.parseBoolean(s);
    s = e.getAttribute("invert");
    if (!CommonUtils.isEmpty(s)) invert = CommonUtils.parseBoolean(s);
    s = e.getAttribute("rows");
    if (!CommonUtils.isEmpty(s)) rows = CommonUtils.parseInt(s);
    s = e.getAttribute("columns");
    if (!CommonUtils.isEmpty(s)) columns = CommonUtils.parseInt(s);
  }

  @Override
  public void copyFrom(Figure2 f) {
    super.copyFrom(f);
    // Requires f to be a CrossSquare; any other figure throws ClassCastException after the
    // superclass part has already been copied.
    CrossSquare f2 = (CrossSquare) f;
    rows = f2.rows;
    columns = f2.columns;
    showCrossLines = f2.showCrossLines;
    invert = f2.invert;
  }
}
