package daldato;

import app.api.ImageCache;
import app.chart.ChartPanel2;
import app.chart.ChartPoint;
import app.chart.Graph;

import com.melsanex.platform.common.Enums;

import belviren.HarmonicPattern;

import java.awt.Cursor;
import java.awt.geom.Point2D;

/**
 * Five-click harmonic tool: clicks place X, A, B and C, and the fifth click supplies D and adds a
 * HarmonicPattern.
 */
public class LegacyTalnetiaTool extends DrawingTool {
  protected Enums.TalnetiaPattern pattern;
  private ChartPoint pointB, pointC;
  protected Cursor cursorA, cursorB, cursorC;

  public LegacyTalnetiaTool(ChartPanel2 panel) {
    super(panel);
    initCursors();
    pattern = Enums.TalnetiaPattern.TALNETIA;
  }

  @Override
  final public void reset() {
    // pattern is cleared as well, so getPattern returns null after a reset.
    super.reset();
    pointB = pointC = null;
    cursorC = cursorB = cursorA = null;
    pattern = null;
  }

  @Override
  public void initCursors() {
    // Each cursor names the next point to click: X before any click, A after X, and so on.
    cursorDefault = cursorSet().TALNETIA_CLICKX;
    cursorFirst = cursorSet().TALNETIA_CLICKA;
    cursorA = cursorSet().TALNETIA_CLICKB;
    cursorB = cursorSet().TALNETIA_CLICKC;
    cursorC = cursorSet().TALNETIA_CLICKD;
    cursorInvalid = cursorSet().TALNETIA_INVALID;
    setCursor(cursorDefault);
  }

  @Override
  final protected void placePoint(Graph g, Point2D pt, ChartPoint xy) {
    if (step == 1) {
      pointX = xy;
      addImage(g, ImageCache.loadBufferedImage("images/function/pointx.png"), pt);
      setCursor(cursorFirst);
      g.setCursor(cursorFirst);
    }
    else if (step == 2) {
      pointA = xy;
      addImage(g, ImageCache.loadBufferedImage("images/function/pointa.png"), pt);
      setCursor(cursorA);
      g.setCursor(cursorA);
    }
    else if (step == 3) {
      pointB = xy;
      addImage(g, ImageCache.loadBufferedImage("images/function/pointb.png"), pt);
      setCursor(cursorB);
      g.setCursor(cursorB);
    }
    else if (step == 4) {
      pointC = xy;
      addImage(g, ImageCache.loadBufferedImage("images/function/pointc.png"), pt);
      setCursor(cursorC);
      g.setCursor(cursorC);
    }
    else if (step == 5) {
      // The fifth point is passed straight through and never stored in a field.
      addFigure(g, new HarmonicPattern(g, pattern, pointX, pointA, pointB, pointC, xy));
      g.setCursor(cursorDefault);
      finishDrawing();
    }
  }

  @Override
  public final Cursor getCursor(ChartPoint xy) {
    boolean inverted = isInverted();
    switch (step) {
      case 0:
        return cursorDefault;
      case 1:
        return xy.getPrice() > pointX.getPrice() ? cursorFirst : cursorInvalid;
      case 2:
        return xy.getPrice() >= pointA.getPrice() &&
            ((inverted && xy.getRelative() < pointA.getRelative()) ||
            (!inverted && xy.getRelative() > pointA.getRelative()))
            ? cursorA : cursorInvalid;
      case 3:
        return xy.getPrice() >= pointB.getPrice() &&
            ((inverted && xy.getRelative() > pointB.getRelative()) ||
            (!inverted && xy.getRelative() < pointB.getRelative()))
            ? cursorB : cursorInvalid;
      case 4:
        return xy.getPrice() >= pointC.getPrice() &&
            ((inverted && xy.getRelative() < pointC.getRelative()) ||
            (!inverted && xy.getRelative() > pointC.getRelative()))
            ? cursorC : cursorInvalid;
    }
    return cursorInvalid;
  }

  @Override
  protected final void clearPoints() {
    super.clearPoints();
    pointC = pointB = pointA = pointX = null;
  }

  @Override
  public final Enums.TalnetiaPattern getPattern() {
    return pattern;
  }

  @Override
  protected final Cursor[] getCursors() {
    return new Cursor[] {cursorDefault, cursorFirst, cursorA, cursorB, cursorC, cursorInvalid};
  }
}
