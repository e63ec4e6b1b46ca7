/*
 * A five-click harmonic tool on a ChartPanel2. onHandleMoved stores X, A, B and C at clicks 1 to
 * 4, drawing a marker and switching the cursor at each step. Click 5 builds a HarmonicPattern and
 * calls finishDrawing. getCursorFor checks the pointer against the last stored point to choose
 * that step's cursor or hoverCursor, and resetClick clears the stored points.
 */
package daldato;

import app.api.ImageCache;
import app.chart.ChartPanel2;
import app.chart.ChartPoint;
import app.chart.Graph;

import com.melsanex.platform.common.Enums;

import belviren.HarmonicPattern;

import java.awt.Cursor;
import java.awt.geom.Point2D;

public class LegacyTalnetiaTool extends DrawingTool {
  /**
   * Set to TALNETIA by the constructor, passed into each HarmonicPattern, and set to null by
   * dispose.
   */
  protected Enums.TalnetiaPattern pattern;
  private ChartPoint pointX, pointA, pointB, pointC;
  protected Cursor cursorA, cursorB, cursorC;

  public LegacyTalnetiaTool(ChartPanel2 panel) {
    super(panel);
    initCursors();
    pattern = Enums.TalnetiaPattern.TALNETIA;
  }

  @Override
  final public void dispose() {
    super.dispose();
    pointB = pointC = null;
    cursorC = cursorB = cursorA = null;
    pattern = null;
  }

  @Override
  public void initCursors() {
    // previousCursor is shown before the first click, dragCursor after X, cursorA to cursorC after
    // A to C, and hoverCursor at a rejected position.
    previousCursor = getTheme().TALNETIA_CLICKX;
    dragCursor = getTheme().TALNETIA_CLICKA;
    cursorA = getTheme().TALNETIA_CLICKB;
    cursorB = getTheme().TALNETIA_CLICKC;
    cursorC = getTheme().TALNETIA_CLICKD;
    hoverCursor = getTheme().TALNETIA_INVALID;
    setCursor(previousCursor);
  }

  @Override
  final protected void onHandleMoved(Graph g, Point2D pt, ChartPoint xy) {
    if (clickCount == 1) {
      pointX = xy;
      addImageFigure(g, ImageCache.loadBufferedImage("images/function/pointx.png"), pt);
      setCursor(dragCursor);
      g.setCursor(dragCursor);
    }
    else if (clickCount == 2) {
      pointA = xy;
      addImageFigure(g, ImageCache.loadBufferedImage("images/function/pointa.png"), pt);
      setCursor(cursorA);
      g.setCursor(cursorA);
    }
    else if (clickCount == 3) {
      pointB = xy;
      addImageFigure(g, ImageCache.loadBufferedImage("images/function/pointb.png"), pt);
      setCursor(cursorB);
      g.setCursor(cursorB);
    }
    else if (clickCount == 4) {
      pointC = xy;
      addImageFigure(g, ImageCache.loadBufferedImage("images/function/pointc.png"), pt);
      setCursor(cursorC);
      g.setCursor(cursorC);
    }
    else if (clickCount == 5) {
      // The fifth point goes straight into the pattern without being stored in a field.
      addFigure(g, new HarmonicPattern(g, pattern, pointX, pointA, pointB, pointC, xy));
      g.setCursor(previousCursor);
      finishDrawing();
    }
  }

  @Override
  public final Cursor getCursorFor(ChartPoint xy) {
    // isStartBeforeEnd flips the required direction along getRelative. Clicks 2 and 4 need one
    // direction and click 3 the other, and each step also needs a price at or above the last
    // point. Example: with inverted false and A's relative position at 10, a pointer at 12 with
    // price at or above A gets cursorA.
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
            ? cursorA : hoverCursor;
      case 3:
        return xy.getPrice() >= pointB.getPrice() &&
            ((inverted && xy.getRelative() > pointB.getRelative()) ||
            (!inverted && xy.getRelative() < pointB.getRelative()))
            ? cursorB : hoverCursor;
      case 4:
        return xy.getPrice() >= pointC.getPrice() &&
            ((inverted && xy.getRelative() < pointC.getRelative()) ||
            (!inverted && xy.getRelative() > pointC.getRelative()))
            ? cursorC : hoverCursor;
    }
    // Any clickCount above 4 falls through to the rejected cursor.
    return hoverCursor;
  }

  @Override
  protected final void resetClick() {
    super.resetClick();
    // Clearing X to C here makes the next click 1 start a new pattern.
    pointC = pointB = pointA = pointX = null;
  }

  @Override
  public final Enums.TalnetiaPattern getPattern() {
    return pattern;
  }

  @Override
  protected final Cursor[] getCursors() {
    return new Cursor[] {previousCursor, dragCursor, cursorA, cursorB, cursorC, hoverCursor};
  }
}
