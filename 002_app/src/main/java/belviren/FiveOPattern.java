/*
 * Draws a six-point harmonic pattern. setupDefaults creates the points O to D and five leg labels,
 * then hands over to the base class. onValuesChanged rebuilds the segments, the labels and each
 * point's ratio text: ratio labels for XA, AB and BC, an extension band from X, A and B, and a
 * retrace band from B, C and D. onBoundsChanged places the leg labels between neighbouring points.
 * The popup adds menu items only with the Talnetia entitlement.
 */
package belviren;

import app.api.DrawableArea;
import app.api.TextBox;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.drawing2.TalnetiaComponent;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.TalnetiaPattern;
import com.melsanex.platform.common.Enums.TalnetiaPoint;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ContextMenu;

/**
 * The 5-0 pattern over the points O, X, A, B, C and D: AB extends XA by 1.13 to 1.618, BC extends
 * AB by 1.618 to 2.24, and D retraces half of BC.
 */
public class FiveOPattern extends TalnetiaDrawer {
  /**
   * Set up by setupDefaults; they stay null while drawing is null.
   */
  private PatternPoint pointO, pointX, pointA, pointB, pointC, pointD;
  private TextBox lineOX, lineXA, lineAB, lineBC, lineCD;
  /**
   * The five leg labels, returned as the extra labels.
   */
  private List auxLines;

  public FiveOPattern(TalnetiaComponent gc, Graph graph) {
    super(gc, graph);
  }

  /** Builds a new component from the six chart points in O, X, A, B, C, D order. */
  public FiveOPattern(Graph graph, ChartPoint o, ChartPoint x, ChartPoint a, ChartPoint b, ChartPoint c, ChartPoint d) {
    this(new TalnetiaComponent(TalnetiaPattern.FIVE_O, o, x, a, b, c, d), graph);
  }

  /** A bullish 5-0: D is a low where the pattern completes. */
  public FiveOPattern(DrawableArea c) {
    // Default shape from toPoint pairs (0,0), (40,80), (80,40), (120,110), (160,-20) and (200,45).
    // The area must be a Graph.
    this(new TalnetiaComponent(TalnetiaPattern.FIVE_O, ((Graph)c).toPoint(0., 0.), ((Graph)c).toPoint(40., 80.), ((Graph)c).toPoint(80., 40.),
        ((Graph)c).toPoint(120., 110.), ((Graph)c).toPoint(160., -20.), ((Graph)c).toPoint(200., 45.)), (Graph)c);
  }

  @Override
  public final void showFxPopup(final ContextMenu m, final Point p) {
    // Without the entitlement the method returns before the base popup, so the menu is left as it
    // was passed in.
    if (!Entitlements.hasTalnetia()) return;
    addMenuItems(m);
    super.showFxPopup(m, p);
  }

  @Override
  protected final void setupDefaults() {
    // With no drawing, nothing is created and super.setupDefaults is skipped as well.
    if (drawing == null) return;
    pointO = new PatternPoint(this, TalnetiaPoint.O);
    pointX = new PatternPoint(this, TalnetiaPoint.X);
    pointA = new PatternPoint(this, TalnetiaPoint.A);
    pointB = new PatternPoint(this, TalnetiaPoint.B);
    pointC = new PatternPoint(this, TalnetiaPoint.C);
    pointD = new PatternPoint(this, TalnetiaPoint.D);
    // Filled in O, X, A, B, C, D order.
    points = new ArrayList();
    points.add(pointO);
    points.add(pointX);
    points.add(pointA);
    points.add(pointB);
    points.add(pointC);
    points.add(pointD);
    lineOX = createLabel();
    lineXA = createLabel();
    lineAB = createLabel();
    lineBC = createLabel();
    lineCD = createLabel();
    auxLines = new ArrayList();
    auxLines.add(lineOX);
    auxLines.add(lineXA);
    auxLines.add(lineAB);
    auxLines.add(lineBC);
    auxLines.add(lineCD);
    // Called last, after points and auxLines are filled.
    super.setupDefaults();
  }

  @Override
  protected final void onValuesChanged() {
    // New lists on each change, so segments and labels from the previous values do not pile up.
    segments = new ArrayList<>();
    labels = new ArrayList<>();
    // Each point's ratio text is cleared before the ratios below add to it again.
    for (Object p : points) ((PatternPoint)p).clearRatios();
    addRatioLabelAt(1.13, "XA", pointX.getCoordinate(), pointA.getCoordinate(), pointA.getCoordinate(), pointB);
    addRatioLabelAt(1.618, "AB", pointA.getCoordinate(), pointB.getCoordinate(), pointB.getCoordinate(), pointC);
    // With the default points, BC runs from 110 to -20, a move of 130. Half of it is 65, so D at
    // 45 lies 65 above C.
    addRatioLabel(0.5, "BC", pointB.getCoordinate(), pointC.getCoordinate(), pointD);
    // Drawn from X, A and B in the first ratio color, at 1.13 to 1.618.
    addExtensionLine(1.13, 1.618, pointX.getCoordinate(), pointA.getCoordinate(), pointB.getCoordinate(), getRatio1Color());
    // Drawn from B, C and D in the second ratio color, at 0.5 to 0.618.
    addRetraceLine(0.5, 0.618, pointB.getCoordinate(), pointC.getCoordinate(), pointD.getCoordinate(), getRatio2Color());
  }

  @Override
  protected final void onBoundsChanged() {
    // Each leg label is placed between the two points it joins, from OX through CD.
    addShape(lineOX, pointO.getCoordinate(), pointX.getCoordinate());
    addShape(lineXA, pointX.getCoordinate(), pointA.getCoordinate());
    addShape(lineAB, pointA.getCoordinate(), pointB.getCoordinate());
    addShape(lineBC, pointB.getCoordinate(), pointC.getCoordinate());
    addShape(lineCD, pointC.getCoordinate(), pointD.getCoordinate());
  }

  @Override
  protected final List getExtraLabels() { return auxLines; }
}
