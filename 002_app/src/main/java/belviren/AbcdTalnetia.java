/*
 * Draws an ABCD pattern from four pattern points A to D, with a text label on each of the legs AB,
 * BC and CD. setupDefaults builds the points and leg labels. onValuesChanged rebuilds the ratio
 * labels and shaded areas from the points' prices. onBoundsChanged ties each leg label to its two
 * end coordinates. The ratios used depend on whether the settings' pattern is ABCD or another
 * value such as ALT_ABCD, and the popup and properties menus offer both. Menus are extended only
 * when the Talnetia entitlement is present.
 */
package belviren;

import app.action.ChartActions;
import app.api.DrawableArea;
import app.api.TextBox;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;
import app.chart.settings2.TalnetiaPage;
import app.chart.settings2.TalnetiaPatternPanel;
import app.drawing2.TalnetiaComponent;
import actions.ActionGroup;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.TalnetiaPattern;
import com.melsanex.platform.common.Enums.TalnetiaPoint;
import com.melsanex.platform.common.Messages;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

/**
 * ABCD Pattern.  Labels on measured on the price values are: AB, BC, CD.
 */
public class AbcdTalnetia extends TalnetiaDrawer {
  private PatternPoint pointA;
  private PatternPoint pointB;
  private PatternPoint pointC;
  private PatternPoint pointD;
  /**
   * Leg labels, created in setupDefaults and attached to their end coordinates in onBoundsChanged.
   */
  private TextBox lineAB, lineBC, lineCD;
  /**
   * Holds the leg labels in order AB, BC, CD and is handed out as is by getExtraLabels; it stays
   * null until setupDefaults runs with a drawing.
   */
  private List auxLines;

  public AbcdTalnetia(TalnetiaComponent gc, Graph graph) {
    super(gc, graph);
  }

  /**
   * The area is cast to Graph, so any other DrawableArea throws ClassCastException; the four
   * default points come from toPoint at x 0, 50, 100 and 150.
   */
  public AbcdTalnetia(DrawableArea c) {
    this(new TalnetiaComponent(TalnetiaPattern.ABCD, ((Graph)c).toPoint(0., 0.), ((Graph)c).toPoint(50., 100), ((Graph)c).toPoint(100., 38.), ((Graph)c).toPoint(150., 138.)), (Graph)c);
  }

  /**
   * The pattern argument decides which ratio branch onValuesChanged takes.
   */
  public AbcdTalnetia(Graph graph, TalnetiaPattern pattern, ChartPoint pointA, ChartPoint pointB, ChartPoint pointC, ChartPoint pointD) {
    super(new TalnetiaComponent(pattern, pointA, pointB, pointC, pointD), graph);
  }
  
  @Override
  public final ComponentPropertiesDialog2 createSettingsDialog() {
    return new TalnetiaPatternPanel(this);
  }

  @Override
  public final ComponentPropertiesDialog createPropertiesPopup() {
    return new TalnetiaPage(this);
  }

  @Override
  public final void showFxPopup(final ContextMenu m, final Point p) {
    // Without the Talnetia entitlement nothing is added, and the base popup is skipped as well.
    if (!Entitlements.hasTalnetia())
      return;
    // Base items come first, then a type submenu offering ABCD and ALT_ABCD, then the base popup.
    addMenuItems(m);
    Menu parent = addSubMenu(m, "LBL_TYPE");
    addPatternItem(parent, TalnetiaPattern.ABCD);
    addPatternItem(parent, TalnetiaPattern.ALT_ABCD);
    super.showFxPopup(m, p);
  }
  @Override
  protected final void beforeProperties() {
    if (!Entitlements.hasTalnetia())
      return;
    super.beforeProperties();
    // Add the pattern type choices to the last action group
    ActionGroup extga = (ActionGroup) getPopupGroups().get(getPopupGroups().size()-1);
    ActionGroup ga = new ActionGroup(Messages.getString("LBL_TYPE"), true);
    ga.addDescriptor(ChartActions.SET_ABCD);
    ga.addDescriptor(ChartActions.SET_ALT_ABCD);
    extga.addGroup(ga);
  }
  
  @Override
  protected final void setupDefaults() {
    // Without a drawing nothing is placed, and the points and labels stay null.
    if (drawing == null)
      return;
    pointA = new PatternPoint(this, TalnetiaPoint.A);
    pointB = new PatternPoint(this, TalnetiaPoint.B);
    pointC = new PatternPoint(this, TalnetiaPoint.C);
    pointD = new PatternPoint(this, TalnetiaPoint.D);
    // The list is replaced rather than appended to and keeps the order A, B, C, D;
    // super.setupDefaults() runs only after points and auxLines are filled.
    points = new ArrayList();
    points.add(pointA);
    points.add(pointB);
    points.add(pointC);
    points.add(pointD);

    lineAB = createLabel();
    lineBC = createLabel();
    lineCD = createLabel();
    auxLines = new ArrayList();
    auxLines.add(lineAB);
    auxLines.add(lineBC);
    auxLines.add(lineCD);
    super.setupDefaults();
  }

  @Override
  protected final void onValuesChanged() {
    // Fresh lists on every call drop the segments and labels built from earlier values, and each
    // pattern point's ratios are cleared.
    segments = new ArrayList<>();
    labels = new ArrayList<>();
    for(Object p : points) {
      if (p instanceof PatternPoint)
        ((PatternPoint)p).clearRatios();
    }
    // A zero AB leg makes the ratios below Infinity or NaN. Either value fails every less-than
    // test and lands in the last branch.
    double lenAB = Math.abs(pointA.getPrice() - pointB.getPrice());
    // Example: A 100, B 110, C 104 gives lenAB 10, lenBC 6 and a ratio of 0.6, so 0.618 and 1.618
    // are labelled. With C at 102.5 the ratio is 0.75, which picks 0.786 and 1.27.
    if (getSettings().getPattern() == TalnetiaPattern.ABCD) {
      double lenBC = Math.abs(pointC.getPrice() - pointB.getPrice());
      double ratioBC = lenBC / lenAB;
      if (ratioBC < .71) {
        addRatioLabel(0.618, "AB", pointA.getCoordinate(), pointB.getCoordinate(), pointC);
        addRatioLabel(1.618, "BC", pointB.getCoordinate(), pointC.getCoordinate(), pointD);
      }
      else {
        addRatioLabel(0.786, "AB", pointA.getCoordinate(), pointB.getCoordinate(), pointC);
        addRatioLabel(1.27, "BC", pointB.getCoordinate(), pointC.getCoordinate(), pointD);
      }
      // Bands use the pair 0.618 to 0.786 over A, B, C and the pair 1.27 to 1.618 over B, C, D, in
      // ratio colours 1 and 2.
      addRetraceLine(0.618, 0.786, pointA.getCoordinate(), pointB.getCoordinate(), pointC.getCoordinate(), getRatio1Color());
      addRetraceLine(1.27, 1.618, pointB.getCoordinate(), pointC.getCoordinate(), pointD.getCoordinate(), getRatio2Color());
    }
    else {
      // Any pattern other than ABCD compares CD with AB. For example, AB 10 and CD 13 give 1.3,
      // which is below 1.444, so 1.27 is chosen.
      double lenCD = Math.abs(pointD.getPrice() - pointC.getPrice());
      double ratioCD = lenCD / lenAB;
      if (ratioCD < 1.13)
        addRatioLabelAt(1.0, "AB", pointA.getCoordinate(), pointB.getCoordinate(), pointC.getCoordinate(), pointD);
      else if (ratioCD < 1.444)
        addRatioLabelAt(1.27, "AB", pointA.getCoordinate(), pointB.getCoordinate(), pointC.getCoordinate(), pointD);
      else
        addRatioLabelAt(1.618, "AB", pointA.getCoordinate(), pointB.getCoordinate(), pointC.getCoordinate(), pointD);
      
      // level1 repeats the AB move from C, and level2 scales it by 1.618. With A 100, B 110, C
      // 104, A minus B is -10, so level1 is 114 and level2 is 120.18. Both levels become pixel y
      // at D's start x.
      double level1 = pointC.getPrice() - (pointA.getPrice() - pointB.getPrice());
      double level2 = pointC.getPrice() - (1.618 * (pointA.getPrice() - pointB.getPrice()));
      segments.add(new PatternArea(this, pointC.getPoint(), new Point2D.Double(pointD.getStartX(), graph.toPixelY(level1)),
          new Point2D.Double(pointD.getStartX(), graph.toPixelY(level2)), getRatio1Color()));
    }
  }
  
  @Override
  protected final void onBoundsChanged() {
    // Each label follows its leg's two end coordinates.
    addShape(lineAB, pointA.getCoordinate(), pointB.getCoordinate());
    addShape(lineBC, pointB.getCoordinate(), pointC.getCoordinate());
    addShape(lineCD, pointC.getCoordinate(), pointD.getCoordinate());
  }
  
  @Override
  protected final List getExtraLabels() { return auxLines; }  
}
