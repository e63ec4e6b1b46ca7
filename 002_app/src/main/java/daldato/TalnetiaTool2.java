/*
 * Concrete AbstractTalnetiaTool for harmonic patterns. mousePressed raises clickCount and then
 * calls onPointDrawn, which stores X in startPoint, A in endPoint, then B and C, each with a
 * marker and a new cursor. Click 5 builds a HarmonicPattern, passes it to finishPattern and calls
 * finish. cursorFor is called on each drag to judge the pointer against the last stored point.
 */
package daldato;

import app.api.ImageCache;
import app.chart.ChartPoint;
import app.chart.CompositeGraphView;
import app.chart.Graph;

import com.melsanex.platform.common.Enums;

import belviren.HarmonicPattern;

import java.awt.geom.Point2D;

/**
 * Five-click harmonic tool driven by AbstractTalnetiaTool's clickCount. startPoint and endPoint
 * hold X and A.
 */
public class TalnetiaTool2 extends AbstractTalnetiaTool {
    /**
     * getPattern returns this value, so the auto mode's matchPattern also searches for it.
     */
    protected Enums.TalnetiaPattern pattern = Enums.TalnetiaPattern.TALNETIA;
    private ChartPoint pointB, pointC;
    protected Enums.Cursor cursorA, cursorB, cursorC;

  public TalnetiaTool2(CompositeGraphView chart) {
    super(chart);
    // originCursor is shown before any click and hoverCursor after X; the other three follow A, B
    // and C.
    originCursor = Enums.Cursor.TALNETIA_CLICKX;
    hoverCursor = Enums.Cursor.TALNETIA_CLICKA;
    cursorA = Enums.Cursor.TALNETIA_CLICKB;
    cursorB = Enums.Cursor.TALNETIA_CLICKC;
    cursorC = Enums.Cursor.TALNETIA_CLICKD;
    addCursors(cursorA, cursorB, cursorC);
  }

 @Override
 public final void release() {
    super.release();
    pointB = pointC = null;
    cursorC = cursorB = cursorA = null;
    pattern = null;
  }

  @Override
  final protected void onPointDrawn(Graph g, Point2D pt, ChartPoint xy) {
    if (clickCount == 1) {
      startPoint = xy;
      addImage(g, ImageCache.loadBufferedImage("images/function/pointx.png"), pt);
      setCursor(hoverCursor.get(currentTheme()));
    }
    else if (clickCount == 2) {
      endPoint = xy;
      addImage(g, ImageCache.loadBufferedImage("images/function/pointa.png"), pt);
      setCursor(cursorA.get(currentTheme()));
    }
    else if (clickCount == 3) {
      pointB = xy;
      addImage(g, ImageCache.loadBufferedImage("images/function/pointb.png"), pt);
      setCursor(cursorB.get(currentTheme()));
    }
    else if (clickCount == 4) {
      pointC = xy;
      addImage(g, ImageCache.loadBufferedImage("images/function/pointc.png"), pt);
      setCursor(cursorC.get(currentTheme()));
    }
    else if (clickCount == 5) {
      // finishPattern calls resetState, which this class overrides to clear all four points before
      // finish runs.
      finishPattern(g, new HarmonicPattern(g, pattern, startPoint, endPoint, pointB, pointC, xy));
      finish();
    }
  }

  @Override
  public final Enums.Cursor cursorFor(ChartPoint xy) {
    // isFirstBeforeSecond (the first leg goes up) flips the price direction required at each
    // click. Clicks 2 and 4 move one way and click 3 the other; each click lies after the last.
    boolean inverted = isFirstBeforeSecond();
    switch (clickCount) {
      case 0:
        return originCursor;
      case 1:
        // After X, only the time is checked: the next point must lie later than X.
        return xy.getTime() > startPoint.getTime() ? hoverCursor : defaultCursor;
      case 2:
        return xy.getTime() >= endPoint.getTime() &&
            ((inverted && xy.getPrice() < endPoint.getPrice()) ||
            (!inverted && xy.getPrice() > endPoint.getPrice()))
            ? cursorA : defaultCursor;
      case 3:
        return xy.getTime() >= pointB.getTime() &&
            ((inverted && xy.getPrice() > pointB.getPrice()) ||
            (!inverted && xy.getPrice() < pointB.getPrice()))
            ? cursorB : defaultCursor;
      case 4:
        return xy.getTime() >= pointC.getTime() &&
            ((inverted && xy.getPrice() < pointC.getPrice()) ||
            (!inverted && xy.getPrice() > pointC.getPrice()))
            ? cursorC : defaultCursor;
    }
    // A clickCount above 4 yields defaultCursor, which mouseDragged2 treats as enabled and uses to
    // clear the snap.
    return defaultCursor;
  }

  @Override
  final protected void resetState() {
    super.resetState();
    // Clearing startPoint and endPoint as well as B and C lets a new pattern begin on the next
    // press.
    pointC = pointB = endPoint = startPoint = null;
  }

  @Override
  public final Enums.TalnetiaPattern getPattern() {
    return pattern;
  }
}
