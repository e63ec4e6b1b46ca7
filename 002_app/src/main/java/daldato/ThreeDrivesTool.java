/*
 * A seven-click three-drives tool on a ChartPanel2. onHandleMoved stores one point for each of
 * clicks 1 to 6, drawing a marker and changing the cursor, and click 7 builds the figure and calls
 * finishDrawing. getCursorFor checks the pointer against the last stored point at each step,
 * resetClick clears all stored points, and getPattern always reports THREE_DRIVES.
 */
package daldato;

import app.api.ImageCache;
import app.chart.ChartPanel2;
import app.chart.ChartPoint;
import app.chart.Graph;

import com.melsanex.platform.common.Enums;

import belviren.ThreeDrivesTalnetia;

import java.awt.Cursor;
import java.awt.geom.Point2D;

/**
 * Seven-click three-drives tool: clicks place X and A through E, and the seventh supplies the
 * final point for ThreeDrivesTalnetia.
 */
public final class ThreeDrivesTool extends DrawingTool {
  /**
   * Filled in order by clicks 1 to 6 and cleared together by resetClick.
   */
  private ChartPoint pointX, pointA, pointB, pointC, pointD, pointE;
  private Cursor cursor1, cursor2, cursor3, cursor4, cursor5;

  public ThreeDrivesTool(ChartPanel2 panel) {
    super(panel);
    initCursors();
  }

  @Override
  public final void initCursors() {
    // cursor1, cursor3 and cursor5 use the same THREE_DRIVES_CLICK cursor as previousCursor, so
    // the cursor switches between that one and the numbered cursors.
    previousCursor = getTheme().THREE_DRIVES_CLICK;
    dragCursor = getTheme().THREE_DRIVES_CLICK1;
    cursor1 = getTheme().THREE_DRIVES_CLICK;
    cursor2 = getTheme().THREE_DRIVES_CLICK2;
    cursor3 = getTheme().THREE_DRIVES_CLICK;
    cursor4 = getTheme().THREE_DRIVES_CLICK3;
    cursor5 = getTheme().THREE_DRIVES_CLICK;
    hoverCursor = getTheme().THREE_DRIVES_INVALID;
    setCursor(previousCursor);
  }

  @Override
  final protected void onHandleMoved(Graph g, Point2D pt, ChartPoint xy) {
    if (clickCount == 1) {
      pointX = xy;
      addImageFigure(g, ImageCache.loadBufferedImage("images/function/origin.png"), pt);
      setCursor(dragCursor);
      g.setCursor(dragCursor);
    }
    else if (clickCount == 2) {
      pointA = xy;
      addImageFigure(g, ImageCache.loadBufferedImage("images/function/point1.png"), pt);
      setCursor(cursor1);
      g.setCursor(cursor1);
    }
    else if (clickCount == 3) {
      pointB = xy;
      addImageFigure(g, ImageCache.loadBufferedImage("images/function/origin.png"), pt);
      setCursor(cursor2);
      g.setCursor(cursor2);
    }
    else if (clickCount == 4) {
      pointC = xy;
      addImageFigure(g, ImageCache.loadBufferedImage("images/function/point2.png"), pt);
      setCursor(cursor3);
      g.setCursor(cursor3);
    }
    else if (clickCount == 5) {
      // Unlike the other clicks, D is computed from the screen point with toDataPointFromPoint
      // rather than taken from the supplied xy.
      pointD = g.toDataPointFromPoint(pt);
      addImageFigure(g, ImageCache.loadBufferedImage("images/function/origin.png"), pt);
      setCursor(cursor4);
      g.setCursor(cursor4);
    }
    else if (clickCount == 6) {
      pointE = xy;
      addImageFigure(g, ImageCache.loadBufferedImage("images/function/point3.png"), pt);
      setCursor(cursor5);
      g.setCursor(cursor5);
    }
    else if (clickCount == 7) {
      // The seventh point goes straight into the figure without a field; the cursor goes back to
      // previousCursor.
      addFigure(g, new ThreeDrivesTalnetia(g, pointX, pointA, pointB, pointC, pointD, pointE, xy));
      g.setCursor(previousCursor);
      finishDrawing();
    }
  }

  @Override
  public final Cursor getCursorFor(ChartPoint xy) {
    // isStartBeforeEnd sets the direction along getRelative. Clicks 2, 4 and 6 must move one way
    // and clicks 3 and 5 the other, and every step needs a price at or above the last point.
    // Example: with inverted true and D's relative position at 30, a pointer at 25 with price at
    // or above D gets cursor4.
    boolean inverted = isStartBeforeEnd();
    switch (clickCount) {
      case 0:
        return previousCursor;
      case 1:
        return xy.getPrice() > pointX.getPrice() ? dragCursor : hoverCursor;
      case 2:
        return xy.getPrice() >= pointA.getPrice() &&
            ((inverted && xy.getRelative() < pointA.getRelative()) ||
            (!inverted && xy.getRelative() > pointA.getRelative()))
            ? cursor1 : hoverCursor;
      case 3:
        return xy.getPrice() >= pointB.getPrice() &&
            ((inverted && xy.getRelative() > pointB.getRelative()) ||
            (!inverted && xy.getRelative() < pointB.getRelative()))
            ? cursor2 : hoverCursor;
      case 4:
        return xy.getPrice() >= pointC.getPrice() &&
            ((inverted && xy.getRelative() < pointC.getRelative()) ||
            (!inverted && xy.getRelative() > pointC.getRelative()))
            ? cursor3 : hoverCursor;
      case 5:
        return xy.getPrice() >= pointD.getPrice() &&
            ((inverted && xy.getRelative() > pointD.getRelative()) ||
            (!inverted && xy.getRelative() < pointD.getRelative()))
            ? cursor4 : hoverCursor;
      case 6:
        return xy.getPrice() >= pointE.getPrice() &&
            ((inverted && xy.getRelative() < pointE.getRelative()) ||
            (!inverted && xy.getRelative() > pointE.getRelative()))
            ? cursor5 : hoverCursor;
    }
    // clickCount values above 6 get the rejected cursor.
    return hoverCursor;
  }

  @Override
  protected final void resetClick() {
    super.resetClick();
    // Clearing every stored point means a later click 1 starts a new figure.
    pointE = pointD = pointC = pointB = pointA = pointX = null;
  }

  @Override
  public final Enums.TalnetiaPattern getPattern() {
    return Enums.TalnetiaPattern.THREE_DRIVES;
  }

  @Override
  protected final Cursor[] getCursors() {
    return new Cursor[] {previousCursor, dragCursor, cursor1, cursor2, cursor2, cursor3, cursor4, 
        cursor5, hoverCursor};
  }
}
