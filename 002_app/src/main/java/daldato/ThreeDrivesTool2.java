/*
 * Collects the seven clicks of a three drives pattern. Each click stores its data point, stamps a
 * marker image on the chart and switches the cursor, and the last click builds a
 * ThreeDrivesTalnetia from all seven points. onPointDrawn steps through the clicks by the
 * inherited clickCount. cursorFor uses the same count and the stored points to decide whether a
 * hovered point is a valid next click, and resetState clears the points between patterns.
 */
package daldato;

import app.api.ImageCache;
import app.chart.ChartPoint;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import belviren.ThreeDrivesTalnetia;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.Enums.TalnetiaPattern;
import java.awt.geom.Point2D;

/** Implements the ThreeDrives tool used to define the ThreeDrives pattern on a chart. */
public final class ThreeDrivesTool2 extends AbstractTalnetiaTool
{
  /**
   * Every point click shares THREE_DRIVES_CLICK, while each origin click gets its own numbered
   * cursor. startCursor and originCursor are inherited; addCursors registers the origin cursor and
   * the five cursors this class declares.
   */
  public ThreeDrivesTool2(CompositeGraphView indicatorPanel)
  {
    super(indicatorPanel);
    startCursor = Cursor.THREE_DRIVES_CLICK;
    originCursor = Cursor.THREE_DRIVES_CLICK1;
    point1Cursor = Cursor.THREE_DRIVES_CLICK;
    origin2Cursor = Cursor.THREE_DRIVES_CLICK2;
    point2Cursor = Cursor.THREE_DRIVES_CLICK;
    origin3Cursor = Cursor.THREE_DRIVES_CLICK3;
    point3Cursor = Cursor.THREE_DRIVES_CLICK;
    addCursors(originCursor, point1Cursor, origin2Cursor, point2Cursor, origin3Cursor, point3Cursor);
  }

  @Override protected final void onPointDrawn(Graph graph, Point2D pt, ChartPoint chartPt)
  {
    // Clicks 1, 3 and 5 stamp the origin image, and clicks 2, 4 and 6 stamp their own point
    // images. After each click, the cursor registered for that step is shown.
    if (clickCount == 1)
    {
      startPoint = chartPt;
      addImage(graph, ImageCache.loadBufferedImage("images/function/origin.png"), pt);
      setCursor(originCursor.get(currentTheme()));
    }
    else if (clickCount == 2)
    {
      endPoint = chartPt;
      addImage(graph, ImageCache.loadBufferedImage("images/function/startPoint.png"), pt);
      setCursor(point1Cursor.get(currentTheme()));
    }
    else if (clickCount == 3)
    {
      secondOrigin = chartPt;
      addImage(graph, ImageCache.loadBufferedImage("images/function/origin.png"), pt);
      setCursor(origin2Cursor.get(currentTheme()));
    }
    else if (clickCount == 4)
    {
      point2 = chartPt;
      addImage(graph, ImageCache.loadBufferedImage("images/function/point2.png"), pt);
      setCursor(point2Cursor.get(currentTheme()));
    }
    else if (clickCount == 5)
    {
      // origin3 is taken from pt through graph.toDataPointFromPoint, while the other clicks use
      // chartPt as given.
      origin3 = graph.toDataPointFromPoint(pt);
      addImage(graph, ImageCache.loadBufferedImage("images/function/origin.png"), pt);
      setCursor(origin3Cursor.get(currentTheme()));
    }
    else if (clickCount == 6)
    {
      point3 = chartPt;
      addImage(graph, ImageCache.loadBufferedImage("images/function/point3.png"), pt);
      setCursor(point3Cursor.get(currentTheme()));
    }
    else if (clickCount == 7)
    {
      // The seventh point goes straight into the pattern without being stored, and onActivate then
      // starts the next pattern.
      ThreeDrivesTalnetia talnetia = new ThreeDrivesTalnetia(graph, startPoint, endPoint, secondOrigin, point2, origin3, point3, chartPt);
      finishPattern(graph, talnetia);
      onActivate();
    }
  }

  @Override public final Cursor cursorFor(ChartPoint chartPt)
  {
    // The result decides which side of the last point each next price must lie on.
    boolean reversed = isFirstBeforeSecond();

    switch (clickCount)
    {
      case 0:
        return startCursor;
      case 1:
        // After the first click, only a higher price gets originCursor, whichever way the pattern
        // runs.
        if (chartPt.getPrice() > startPoint.getPrice()) return originCursor;
        break;
      case 2:
        // For counts 2 to 6, the candidate must not be earlier than the last stored point. With
        // counts 2, 4 or 6 its price must be lower when reversed and higher otherwise; with counts
        // 3 or 5 the opposite. Example: with reversed false and endPoint at price 100, a later
        // point at 105 gets point1Cursor, while one at 95 gets defaultCursor.
        if (chartPt.getTime() >= endPoint.getTime() && (reversed && chartPt.getPrice() < endPoint.getPrice() || (!reversed && chartPt.getPrice() > endPoint.getPrice()))) return point1Cursor;
        break;
      case 3:
        if (chartPt.getTime() >= secondOrigin.getTime() && (reversed && chartPt.getPrice() > secondOrigin.getPrice() || (!reversed && chartPt.getPrice() < secondOrigin.getPrice()))) return origin2Cursor;
        break;
      case 4:
        if (chartPt.getTime() >= point2.getTime() && (reversed && chartPt.getPrice() < point2.getPrice() || (!reversed && chartPt.getPrice() > point2.getPrice()))) return point2Cursor;
        break;
      case 5:
        if (chartPt.getTime() >= origin3.getTime() && (reversed && chartPt.getPrice() > origin3.getPrice() || (!reversed && chartPt.getPrice() < origin3.getPrice()))) return origin3Cursor;
        break;
      case 6:
        if (chartPt.getTime() >= point3.getTime() && (reversed && chartPt.getPrice() < point3.getPrice() || (!reversed && chartPt.getPrice() > point3.getPrice()))) return point3Cursor;
        break;
    }
    // Counts not listed, and points that fail their test, fall back to defaultCursor.
    return defaultCursor;
  }

  @Override protected final void resetState()
  {
    // The base state is reset first, then the six stored points are cleared.
    super.resetState();
    point3 = null;
    origin3 = null;
    point2 = null;
    secondOrigin = null;
    endPoint = null;
    startPoint = null;
  }

  /**
   * Points of clicks three to six; clicks one and two go to startPoint and endPoint.
   */
  private ChartPoint secondOrigin;
  private ChartPoint point2;
  private ChartPoint origin3;
  private ChartPoint point3;
  private Cursor origin2Cursor, point2Cursor, origin3Cursor, point3Cursor, point1Cursor;

  @Override public final TalnetiaPattern getPattern()
  {
    return TalnetiaPattern.THREE_DRIVES;
  }
}
