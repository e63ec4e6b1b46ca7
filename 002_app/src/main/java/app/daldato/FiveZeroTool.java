package app.daldato;

import app.api.ImageCache;
import app.chart.ChartPoint;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import belviren.FiveOPattern;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.Enums.TalnetiaPattern;
import daldato.AbstractTalnetiaTool;
import java.awt.geom.Point2D;

/**
 * Six-click Five-0 tool on a CompositeGraphView (the twin of daldato.FiveOTool): clicks place 0, X,
 * A, B and C, and the sixth supplies the last point of a FiveOPattern. startPoint and endPoint hold
 * 0 and X.
 */
public final class FiveZeroTool extends AbstractTalnetiaTool {
  private static final String[] IMAGES = { "point0", "pointx", "pointa", "pointb", "pointc" };
  private ChartPoint pointA, pointB, pointC;
  private final Cursor[] next;

  public FiveZeroTool(CompositeGraphView chart) {
    super(chart);
    originCursor = Cursor.FIVE_0_CLICK0;
    hoverCursor = Cursor.FIVE_0_CLICKX;
    // The cursor shown after each click, prompting for the next point.
    next = new Cursor[] { hoverCursor, Cursor.FIVE_0_CLICKA, Cursor.FIVE_0_CLICKB, Cursor.FIVE_0_CLICKC, Cursor.FIVE_0_CLICKD };
    addCursors(next[1], next[2], next[3], next[4]);
  }

  @Override
  protected void onPointDrawn(Graph graph, Point2D pt, ChartPoint xy) {
    if (clickCount == 6) {
      finishPattern(graph, new FiveOPattern(graph, startPoint, endPoint, pointA, pointB, pointC, xy));
      finish();
      return;
    }
    if (clickCount == 1) startPoint = xy;
    else if (clickCount == 2) endPoint = xy;
    else if (clickCount == 3) pointA = xy;
    else if (clickCount == 4) pointB = xy;
    else if (clickCount == 5) pointC = xy;
    else return;
    addImage(graph, ImageCache.loadBufferedImage("images/function/" + IMAGES[clickCount - 1] + ".png"), pt);
    setCursor(next[clickCount - 1].get(currentTheme()));
  }

  /**
   * After 0 the price must rise above it; each later point must be at or above the last one in
   * price and lie before it (clicks 2 and 4) or after it (3 and 5), the sides swapped when 0 lies
   * after X.
   */
  @Override
  public Cursor cursorFor(ChartPoint xy) {
    if (clickCount == 0) return originCursor;
    if (clickCount == 1) return xy.getTime() > startPoint.getTime() ? hoverCursor : defaultCursor;
    if (clickCount > 5) return defaultCursor;
    ChartPoint last = clickCount == 2 ? endPoint : clickCount == 3 ? pointA : clickCount == 4 ? pointB : pointC;
    boolean before = isFirstBeforeSecond() == (clickCount % 2 == 0);
    boolean ok = xy.getTime() >= last.getTime() && (before ? xy.getPrice() < last.getPrice() : xy.getPrice() > last.getPrice());
    return ok ? next[clickCount - 1] : defaultCursor;
  }

  @Override
  protected void resetState() {
    super.resetState();
    pointA = pointB = pointC = null;
  }

  @Override
  public TalnetiaPattern getPattern() {
    return TalnetiaPattern.FIVE_O;
  }
}
