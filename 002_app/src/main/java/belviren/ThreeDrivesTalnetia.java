/*
 * Draws a three-drives pattern from seven points that alternate between movable anchors T1 to T4
 * and pattern points ONE to THREE, with a text label on each of the six legs between neighbours.
 * setupDefaults builds the points in drawing order together with the labels. onValuesChanged
 * compares each move away from T2 and T3 with the move into it, picks a ratio label for each, and
 * adds two bands. onBoundsChanged ties each label to its leg. Menu items are added only with the
 * Talnetia entitlement.
 */
package belviren;

import app.api.DrawableArea;
import app.api.TextBox;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.drawing2.TalnetiaComponent;
import draw.label.AnchorPoint;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.TalnetiaPattern;
import com.melsanex.platform.common.Enums.TalnetiaPoint;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ContextMenu;

/**
 * Three Drives Pattern.  Labels are: T1 ... T4
 */
public class ThreeDrivesTalnetia extends TalnetiaDrawer {
  /**
   * The T points are AnchorPoints read from the settings' T1 to T4 coordinates, and their prices
   * are read through the graph.
   */
  private AnchorPoint t1Point;
  private PatternPoint point1;
  private AnchorPoint t2Point;
  private PatternPoint point2;
  private AnchorPoint t3Point;
  private PatternPoint point3;
  private AnchorPoint t4Point;
  private TextBox lineOne, lineTwo, lineThree, lineFour, lineFive, lineSix;
  private List auxLines;

  public ThreeDrivesTalnetia(TalnetiaComponent gc, Graph graph) {
    super(gc, graph);
  }

  public ThreeDrivesTalnetia(DrawableArea c) {
    this(new TalnetiaComponent(TalnetiaPattern.THREE_DRIVES, ((Graph)c).toPoint(0., 0.), ((Graph)c).toPoint(50., 100), ((Graph)c).toPoint(100., 38.), ((Graph)c).toPoint(150., 138.),
        ((Graph)c).toPoint(200., 80.), ((Graph)c).toPoint(250., 180.), ((Graph)c).toPoint(325., 25.)), (Graph)c);
  }

  /**
   * Arguments follow drawing order: T1, ONE, T2, TWO, T3, THREE, T4.
   */
  public ThreeDrivesTalnetia(Graph graph, ChartPoint t1, ChartPoint one, ChartPoint t2, ChartPoint two, ChartPoint t3, ChartPoint three, ChartPoint t4) {
    super(new TalnetiaComponent(TalnetiaPattern.THREE_DRIVES, t1, one, t2, two, t3, three, t4), graph);
  }

  @Override
  public final void showFxPopup(final ContextMenu m, final Point p) {
    // Only the base menu items are added; no pattern type submenu is offered.
    if (!Entitlements.hasTalnetia())
      return;
    addMenuItems(m);
    super.showFxPopup(m, p);
  }

  @Override
  protected final void setupDefaults() {
    if (drawing == null)
      return;
    t1Point = new AnchorPoint(this, getSettings().getPoint(Coordinate.T1));
    t1Point.setMovable(true);
    point1 = new PatternPoint(this, TalnetiaPoint.ONE);
    t2Point = new AnchorPoint(this, getSettings().getPoint(Coordinate.T2));
    t2Point.setMovable(true);
    point2 = new PatternPoint(this, TalnetiaPoint.TWO);
    t3Point = new AnchorPoint(this, getSettings().getPoint(Coordinate.T3));
    t3Point.setMovable(true);
    point3 = new PatternPoint(this, TalnetiaPoint.THREE);
    t4Point = new AnchorPoint(this, getSettings().getPoint(Coordinate.T4));
    t4Point.setMovable(true);

    // The points are interleaved in drawing order, the same order onBoundsChanged walks the legs.
    points = new ArrayList();
    points.add(t1Point);
    points.add(point1);
    points.add(t2Point);
    points.add(point2);
    points.add(t3Point);
    points.add(point3);
    points.add(t4Point);

    lineOne = createLabel();
    lineTwo = createLabel();
    lineThree = createLabel();
    lineFour = createLabel();
    lineFive = createLabel();
    lineSix = createLabel();
    auxLines = new ArrayList();
    auxLines.add(lineOne);
    auxLines.add(lineTwo);
    auxLines.add(lineThree);
    auxLines.add(lineFour);
    auxLines.add(lineFive);
    auxLines.add(lineSix);
    super.setupDefaults();
  }

  @Override
  protected final void onValuesChanged() {
    segments = new ArrayList<>();
    labels = new ArrayList<>();
    for(Object p : points) {
      if (p instanceof PatternPoint)
        ((PatternPoint)p).clearRatios();
    }

    // one runs from ONE to T2 and two from TWO to T2, so twoRatio compares the second move with
    // the first; three and four do the same around T3.
    double one = Math.abs(point1.getPrice() - t2Point.getPrice(graph));
    double two = Math.abs(point2.getPrice() - t2Point.getPrice(graph));
    double three = Math.abs(point2.getPrice() - t3Point.getPrice(graph));
    double four = Math.abs(point3.getPrice() - t3Point.getPrice(graph));

    // A zero denominator gives Infinity or NaN. Both fail the tests below and fall through to
    // 1.618.
    double twoRatio = two / one;
    double fourRatio = four / three;

    // Example: ONE 110, T2 104, TWO 112 gives one 6, two 8 and a ratio of 1.33. That is at least
    // 1.2 and below 1.444, so 1.27 is labelled.
    if (twoRatio < 1.2)
      addRatioLabel(1.13, "", point1.getCoordinate(), t2Point, point2);
    else if (twoRatio < 1.444)
      addRatioLabel(1.27, "", point1.getCoordinate(), t2Point, point2);
    else
      addRatioLabel(1.618, "", point1.getCoordinate(), t2Point, point2);
    
    if (fourRatio < 1.2)
      addRatioLabel(1.13, "", point2.getCoordinate(), t3Point, point3);
    else if (fourRatio < 1.444)
      addRatioLabel(1.27, "", point2.getCoordinate(), t3Point, point3);
    else
      addRatioLabel(1.618, "", point2.getCoordinate(), t3Point, point3);

    // Both bands use the 1.27 to 1.618 pair, over ONE, T2, TWO and over TWO, T3, THREE, in ratio
    // colours 1 and 2.
    addRetraceLine(1.27, 1.618, point1.getCoordinate(), t2Point, point2.getCoordinate(), getRatio1Color());
    addRetraceLine(1.27, 1.618, point2.getCoordinate(), t3Point, point3.getCoordinate(), getRatio2Color());
  }
  
  @Override
  protected final void onBoundsChanged() {
    // Six legs with one label each, chained from T1 through to T4.
    addShape(lineOne, t1Point, point1.getCoordinate());
    addShape(lineTwo, point1.getCoordinate(), t2Point);
    addShape(lineThree, t2Point, point2.getCoordinate());
    addShape(lineFour, point2.getCoordinate(), t3Point);
    addShape(lineFive, t3Point, point3.getCoordinate());
    addShape(lineSix, point3.getCoordinate(), t4Point);
  }
  
  @Override
  protected final List getExtraLabels() { return auxLines; }  
}
