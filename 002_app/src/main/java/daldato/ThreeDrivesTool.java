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
  private ChartPoint pointB, pointC, pointD, pointE;
  private Cursor cursor1, cursor2, cursor3, cursor4, cursor5;

  public ThreeDrivesTool(ChartPanel2 panel) {
    super(panel);
    initCursors();
  }

  @Override
  public final void initCursors() {
    // The plain THREE_DRIVES_CLICK cursor is reused after the steps that place a drive point. The
    // numbered ones follow steps 1, 3 and 5.
    cursorDefault = cursorSet().THREE_DRIVES_CLICK;
    cursorFirst = cursorSet().THREE_DRIVES_CLICK1;
    cursor1 = cursorSet().THREE_DRIVES_CLICK;
    cursor2 = cursorSet().THREE_DRIVES_CLICK2;
    cursor3 = cursorSet().THREE_DRIVES_CLICK;
    cursor4 = cursorSet().THREE_DRIVES_CLICK3;
    cursor5 = cursorSet().THREE_DRIVES_CLICK;
    cursorInvalid = cursorSet().THREE_DRIVES_INVALID;
    setCursor(cursorDefault);
  }

  @Override
  final protected void placePoint(Graph g, Point2D pt, ChartPoint xy) {
    if (step == 1) {
      pointX = xy;
      // Steps 1, 3 and 5 show the origin marker; steps 2, 4 and 6 show the drive numbers 1 to 3.
      addImage(g, ImageCache.loadBufferedImage("images/function/origin.png"), pt);
      setCursor(cursorFirst);
      g.setCursor(cursorFirst);
    }
    else if (step == 2) {
      pointA = xy;
      addImage(g, ImageCache.loadBufferedImage("images/function/point1.png"), pt);
      setCursor(cursor1);
      g.setCursor(cursor1);
    }
    else if (step == 3) {
      pointB = xy;
      addImage(g, ImageCache.loadBufferedImage("images/function/origin.png"), pt);
      setCursor(cursor2);
      g.setCursor(cursor2);
    }
    else if (step == 4) {
      pointC = xy;
      addImage(g, ImageCache.loadBufferedImage("images/function/point2.png"), pt);
      setCursor(cursor3);
      g.setCursor(cursor3);
    }
    else if (step == 5) {
      // pointD is converted here from the screen point, not taken from xy.
      pointD = g.toDataPointFromPoint(pt);
      addImage(g, ImageCache.loadBufferedImage("images/function/origin.png"), pt);
      setCursor(cursor4);
      g.setCursor(cursor4);
    }
    else if (step == 6) {
      pointE = xy;
      addImage(g, ImageCache.loadBufferedImage("images/function/point3.png"), pt);
      setCursor(cursor5);
      g.setCursor(cursor5);
    }
    else if (step == 7) {
      addFigure(g, new ThreeDrivesTalnetia(g, pointX, pointA, pointB, pointC, pointD, pointE, xy));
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
            ? cursor1 : cursorInvalid;
      case 3:
        return xy.getPrice() >= pointB.getPrice() &&
            ((inverted && xy.getRelative() > pointB.getRelative()) ||
            (!inverted && xy.getRelative() < pointB.getRelative()))
            ? cursor2 : cursorInvalid;
      case 4:
        return xy.getPrice() >= pointC.getPrice() &&
            ((inverted && xy.getRelative() < pointC.getRelative()) ||
            (!inverted && xy.getRelative() > pointC.getRelative()))
            ? cursor3 : cursorInvalid;
      case 5:
        return xy.getPrice() >= pointD.getPrice() &&
            ((inverted && xy.getRelative() > pointD.getRelative()) ||
            (!inverted && xy.getRelative() < pointD.getRelative()))
            ? cursor4 : cursorInvalid;
      case 6:
        return xy.getPrice() >= pointE.getPrice() &&
            ((inverted && xy.getRelative() < pointE.getRelative()) ||
            (!inverted && xy.getRelative() > pointE.getRelative()))
            ? cursor5 : cursorInvalid;
    }
    return cursorInvalid;
  }

  @Override
  protected final void clearPoints() {
    super.clearPoints();
    pointE = pointD = pointC = pointB = pointA = pointX = null;
  }

  @Override
  public final Enums.TalnetiaPattern getPattern() {
    // Fixed pattern, independent of any field; reset cannot change it.
    return Enums.TalnetiaPattern.THREE_DRIVES;
  }

  @Override
  protected final Cursor[] getCursors() {
    return new Cursor[] {cursorDefault, cursorFirst, cursor1, cursor2, cursor2, cursor3, cursor4, 
        cursor5, cursorInvalid};
  }
}
