/*
 * Draws a dashed vertical line on a graph at the time stored in its SessionLineDrawing.
 * afterChange converts that time to a pixel x and builds both the line, which spans the graph's
 * vertical bounds, and a 4-pixel-wide hit box. doPaint and contains5 use the line it built, so
 * nothing is drawn or hit before afterChange has run on a ready graph. The line cannot be moved or
 * dragged, uses the default cursor, and reports its one time as both start and end.
 */
package app.chart2;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.ChartDrawing;
import app.drawing2.SessionLineDrawing;
import app.io.Figure2;
import app.layout.UiUtil;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

public final class SessionLine
extends AbstractDrawComponent
{
  /**
   * Built by afterChange, and null until then.
   */
  private Line2D sessionLine;

  public SessionLine(DrawableArea drawableArea, long time)
  {
    // Requires the drawable area to be a Graph, since the cast fails otherwise.
    this(new SessionLineDrawing(time), (Graph)drawableArea);
  }

  public SessionLine(SessionLineDrawing sessionLineDrawing, Graph graph) {
    super(sessionLineDrawing, graph);

    setPadding(1, 1, 1, 1);
  }

  @Override
  protected final void initialize2()
  {
  }

  @Override
  public final void resetState() {
  }

  @Override
  protected final void setupDefaults() {
  }

  @Override
  public final Cursor getCursorFor(Point point) {
    return Cursor.getDefaultCursor();
  }

  @Override
  public final javafx.scene.Cursor getFxCursorFor(Point point)
  {
    return javafx.scene.Cursor.DEFAULT;
  }

  @Override
  public final boolean isMoving() {
    return false;
  }

  @Override
  public final boolean isReadOnly() {
    return false;
  }

  @Override
  public final boolean isDragging() {
    return false;
  }

  @Override
  public final boolean isEnabled3()
  {
    return false;
  }

  @Override
  public final boolean isMovable() {
    return false;
  }

  @Override
  public final boolean contains5(double x, double y)
  {
    // The bounds from afterChange are tested first, so only points from x - 2 up to but not
    // including x + 2 can hit, even though the distance test allows 6 pixels.
    if (!getBounds().contains(x, y)) {
      return false;
    }

    if ((this.sessionLine != null) && (HttpUtil.getDistanceToLine(x, y, this.sessionLine) < 6.0D)) {
      return true;
    }

    return false;
  }

  @Override
  public final double getMinValue() {
    // getMinValue returns the main panel's unpadded maximum, and getRatio below returns its
    // unpadded minimum.
    return this.graph.getMainPanel().getUnpaddedMax();
  }

  @Override
  public final double getRatio() {
    return this.graph.getMainPanel().getUnpaddedMin();
  }

  @Override
  public final long getStartTime() {
    // Start and end are the same time, since the line marks a single instant.
    return ((SessionLineDrawing)this.definition).getTime();
  }

  @Override
  public final long getEndTime() {
    return ((SessionLineDrawing)this.definition).getTime();
  }

  @Override
  protected final void doPaint(Graphics2D graphics)
  {
    // Draws on a copy of the graphics so the quality hints, paint and stroke do not carry over;
    // the copy is disposed at the end.
    UiUtil.applyQualityHints(graphics = (Graphics2D)graphics.create());

    graphics.setPaint(getChartTheme().LINE);

    graphics.setStroke(LineStyles.DASH_LINE_2);

    if (this.sessionLine != null)
    {
      graphics.draw(this.sessionLine);
    }

    graphics.dispose();
  }

  @Override
  public final String toString()
  {
    // Falls back to the superclass text when no drawing is attached.
    if ((SessionLineDrawing)this.definition == null) {
      return super.toString();
    }
    return "Session Line: " + CommonUtils.formatTime(((SessionLineDrawing)this.definition).getTime());
  }

  @Override
  protected final void afterChange()
  {
    // Skips layout until the graph is ready, which leaves the previous line and bounds in place.
    if (!this.graph.isReady()) return;

    Graph chartGraph = getGraph2();
    int x = (int)chartGraph.toPixelX(((SessionLineDrawing)this.definition).getTime());
    Rectangle graphBounds = getGraph2().getGraphBounds();

    this.sessionLine = new Line2D.Double(x, graphBounds.y, x, graphBounds.getMaxY());
    // The hit box starts at y 0 instead of at the graph's top, and it has the graph's height.
    setBounds(new Rectangle(x - 2, 0, 4, graphBounds.height));
  }

  @Override
  public final ChartDrawing getStudy() {
    return (SessionLineDrawing)this.definition;
  }

  @Override
  public final Figure2 getFigure() {
    return (SessionLineDrawing)this.definition;
  }
}
