/*
 * Models a three-leg A-B-C correction drawn on a chart as four wave points (origin, A, B, C), kept
 * in that order in the inherited waves list. setupDefaults creates those points, and the other
 * methods read them. isFlat and isSharpCorrection classify the pattern from the B-over-A
 * retracement or from the sub-patterns found at A, and onStructureChanged uses that result to
 * choose Fibonacci ratio levels. The popup and property menus offer flat or zigzag actions
 * according to isFlat, and the flag cached in beforeProperties lets repaint rebuild the menus when
 * the result changes. getCounter converts the points into a pattern object for wave finding.
 */
package app.wave;

import app.action.ChartActions;
import app.analysis.scoring.SwingPoint2;
import app.chart.ChartPoint;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.drawing2.ElliottWave;
import app.drawing2.TimeRatio;
import app.drawing2.WaveRatioSetting;
import app.elliott2.WaveFinder;
import app.elliott2.WavePattern;
import actions.ActionGroup;
import app.api.DrawableArea;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.ValidationMessage;

import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Set;

import javafx.scene.control.ContextMenu;

import static com.melsanex.platform.common.Enums.Action.*;
import static com.melsanex.platform.common.Enums.WaveType.*;

public class CorrectionWave extends RetracementWave {

  /**
   * Wave points in chart order, created by setupDefaults; they stay null until it runs with a
   * drawing present, which is why several methods check waveA or all four for null.
   */
  private WavePoint wave0;
  private WavePoint waveA;
  private WavePoint waveB;
  private WavePoint waveC;
  /**
   * Value of isFlat() when beforeProperties last built the menu groups; repaint compares it with
   * the current value to decide whether to rebuild.
   */
  private boolean flat = false;

  public CorrectionWave(ElliottWave wave, Graph graph) {
    super(wave, graph);
  }

  /**
   * Default shape for a new drawing; the area must be a Graph because of the cast. The x values
   * step by 25 from 0 to 75 and the y values are 0, 80, 40, 120.
   */
  public CorrectionWave(DrawableArea area) {
    this((Graph)area, new Point2D.Double(0, 0), new Point2D.Double(25, 80), new Point2D.Double(50, 40), new Point2D.Double(75, 120));
  }

  public CorrectionWave(Graph graph, Point2D pt0, Point2D ptA, Point2D ptB, Point2D ptC) {
    // The graph converts the four graph-space points to chart points before the CORRECTION data is
    // built.
    super(new ElliottWave(Enums.Wave.CORRECTION, graph.toChartPoint(pt0), graph.toChartPoint(ptA), graph.toChartPoint(ptB), graph.toChartPoint(ptC)), graph);
  }

  public CorrectionWave(Graph graph, ChartPoint pt0, ChartPoint ptA, ChartPoint ptB, ChartPoint ptC) {
    super(new ElliottWave(Enums.Wave.CORRECTION, pt0, ptA, ptB, ptC), graph);
  }

  @Override
  public final void showFxPopup(ContextMenu popup, Point p) {
    // Items are added only when the Elliott wave entitlement is present and addRatioMenu returns
    // false for the click at p.
    if (Entitlements.hasElliottWave() && !addRatioMenu(popup, p)) {
      var graph = getGraph2();
      addDefaultItems(popup);
      var firstWave = findFirstVisibleWave();
      var endOfTime = graph.getLastCandleEnd();
      // The strategy item's condition needs the trade entitlement, a figure end time beyond the
      // last candle, and a first visible wave of type B or C.
      addMenuItem(popup, Entitlements.hasTradeAndStrategies() && getEndTime() > endOfTime && CommonUtils.contains(firstWave.getType(), B, C), "CREATE_WB_STRATEGY", null, event -> {});
      buildContextMenu(popup, p);
      addDefaultItems(popup);
      var ratioMenu = addSubMenu(popup, "LBL_RATIO_ANALYSIS");
      addAction(ratioMenu, RATIO_NONE);

      // Flat and zigzag patterns have separate ratio actions, so isFlat decides which three follow
      // RATIO_NONE.
      if (isFlat()) {
        addAction(ratioMenu, RATIO_B_VS_A_FLAT);
        addAction(ratioMenu, RATIO_C_VS_A_FLAT);
        addAction(ratioMenu, RATIO_C_VS_B_FLAT);
      }
      else {
        addAction(ratioMenu, RATIO_B_VS_A_ZIG_ZAG);
        addAction(ratioMenu, RATIO_C_VS_A_ZIG_ZAG);
        addAction(ratioMenu, RATIO_C_VS_B_ZIG_ZAG);
      }

      var timeMenu = addSubMenu(popup, "LBL_TIME_ANALYSIS");
      addAction(timeMenu, RATIO_NONE);

      if (isFlat()) {
        addAction(timeMenu, TIME_B_VS_A_FLAT);
        addAction(timeMenu, TIME_C_VS_A_FLAT);
        addAction(timeMenu, TIME_C_VS_B_FLAT);
      }
      else {
        addAction(timeMenu, TIME_B_VS_A_ZIG_ZAG);
        addAction(timeMenu, TIME_C_VS_A_ZIG_ZAG);
        addAction(timeMenu, TIME_C_VS_B_ZIG_ZAG);
      }

      // The C versus A-B time action is added in both cases.
      addAction(timeMenu, TIME_C_VS_A_B);
      super.showFxPopup(popup, p);
    }
  }

  @Override
  protected final void beforeProperties() {
    var actionGroup = new ActionGroup(Messages.getString("LBL_TRADE"));
    actionGroup.addDescriptor(ChartActions.CREATE_WB_STRATEGY);
    addPopupGroup(actionGroup);

    super.beforeProperties();

    actionGroup = new ActionGroup("Correction");
    var ratioGroup = new ActionGroup(Messages.getString("LBL_RATIO_ANALYSIS"));
    actionGroup.addGroup(ratioGroup);
    if(isFlat()) {
      ratioGroup.addDescriptor(ChartActions.RATIO_NONE);
      ratioGroup.addDescriptor(ChartActions.WAVE_RATIO_B_VS_A_FLAT);
      ratioGroup.addDescriptor(ChartActions.WAVE_RATIO_C_VS_A_FLAT);
      ratioGroup.addDescriptor(ChartActions.WAVE_RATIO_C_VS_B_FLAT);
    }
    else {
      ratioGroup.addDescriptor(ChartActions.RATIO_NONE);
      ratioGroup.addDescriptor(ChartActions.WAVE_RATIO_B_VS_A_ZIG_ZAG);
      ratioGroup.addDescriptor(ChartActions.WAVE_RATIO_C_VS_A_ZIG_ZAG);
      ratioGroup.addDescriptor(ChartActions.WAVE_RATIO_C_VS_B_ZIG_ZAG);
    }
    // Recorded here so that repaint can notice a later switch between flat and zigzag and rebuild
    // these groups.
    flat = isFlat();

    //=== Time Analysis ==
    var timeGroup = new ActionGroup(Messages.getString("LBL_TIME_ANALYSIS"));
    actionGroup.addGroup(timeGroup);
    timeGroup.addDescriptor(ChartActions.RATIO_NONE);
    if(isFlat()) {
      timeGroup.addDescriptor(ChartActions.TIME_RATIO_B_VS_A_FLAT);
      timeGroup.addDescriptor(ChartActions.TIME_RATIO_C_VS_A_FLAT);
      timeGroup.addDescriptor(ChartActions.TIME_RATIO_C_VS_B_FLAT);
    }
    else {
      timeGroup.addDescriptor(ChartActions.TIME_RATIO_B_VS_A_ZIG_ZAG);
      timeGroup.addDescriptor(ChartActions.TIME_RATIO_C_VS_A_ZIG_ZAG);
      timeGroup.addDescriptor(ChartActions.TIME_RATIO_C_VS_B_ZIG_ZAG);
    }
    timeGroup.addDescriptor(ChartActions.TIME_RATIO_C_VS_A_B);

    addPopupGroup(actionGroup);
  }

  @Override
  public final void repaint() {
    super.repaint();
    // The menu groups depend on whether the pattern is flat
    if(flat != isFlat())
     rebuild();
  }

  @Override
  protected final void setupDefaults() {
    // Without drawing data no points are created, and the wave fields stay null.
    if(drawing == null) return;
    wave0 = new WavePoint(this, ORIGIN_C);
    waveA = new WavePoint(this, A);
    waveB = new WavePoint(this, Enums.WaveType.B);
    waveC = new WavePoint(this, Enums.WaveType.C);
    // The order matters: indexes 0 to 3 are origin, A, B and C, and onWaveRemoved reads waves by
    // position.
    waves = new ArrayList<>();
    waves.add(wave0);
    waves.add(waveA);
    waves.add(waveB);
    waves.add(waveC);
    super.setupDefaults();
  }

  /**
   * Sub-figure matched to point A; callers treat null as "A has no sub-pattern".
   */
  public final ElliottWaveFigure getPatternAtA() {
    return findMatchingFigure(waveA);
  }

  public final ElliottWaveFigure getPatternAtC() {
    return findMatchingFigure(waveC);
  }

  /**
   * Returns true when there are no points yet, when A's sub-figure is a BaseWave, or when A is a
   * correction whose own A and C are both BaseWave. With no sub-pattern at A, it is true only if B
   * retraces less than 0.9 of A.
   */
  public final boolean isSharpCorrection() {
    if(waveA == null) return true;

    var sub1 = getPatternAtA();
    if(sub1 == null) { //waveA is a single wave
      // Check for a sharp A when there is no subwave data
      var rangeA = Math.abs(waveA.getPrice() - wave0.getPrice());
      var rangeB = Math.abs(waveB.getPrice() - waveA.getPrice());
      // Semi-log charts measure both ranges with getPriceY instead of getPrice.
      if((graph.getSettings()).isSemiLog()) {
        rangeA = Math.abs(waveA.getPriceY() - wave0.getPriceY());
        rangeB = Math.abs(waveB.getPriceY() - waveA.getPriceY());
      }
      var retrace = rangeB / rangeA;
      if(retrace < 0.9) { // A-B retraces less than 0.9 of A
        return true;
      }
    }
    else if(sub1 instanceof BaseWave) { // waveA is a single wave
      return true;
    }
    else if(sub1 instanceof CorrectionWave) {
      var corr = (CorrectionWave)sub1;
      var p1 = corr.getPatternAtA();
      var p2 = corr.getPatternAtC();
      if(p1 instanceof BaseWave && p2 instanceof BaseWave) return true;
    }
    return false;
  }

  /**
   * This is not simply the negation of isSharpCorrection. It returns false with no points and
   * false for a BaseWave or any other non-correction at A. It returns true when A has no
   * sub-pattern and B retraces at least 0.9 of A, or when A is a correction whose own A is also a
   * correction. If A is a correction whose own A has no sub-pattern, the same 0.9 rule decides.
   */
  public final boolean isFlat() {
    if(waveA == null) return false;

    var sub1 = getPatternAtA();
    if(sub1 == null) { //waveA is a single wave
      // Check for a sharp A when there is no subwave data
      var rangeA = Math.abs(waveA.getPrice() - wave0.getPrice());
      var rangeB = Math.abs(waveB.getPrice() - waveA.getPrice());
      if((graph.getSettings()).isSemiLog()) {
        rangeA = Math.abs(waveA.getPriceY() - wave0.getPriceY());
        rangeB = Math.abs(waveB.getPriceY() - waveA.getPriceY());
      }
      var retrace = rangeB / rangeA;
      // Example: origin 100, A 120, B 101 gives 19 / 20 = 0.95, so the pattern is flat.
      if(retrace >= 0.9) { // A-B retraces at least 0.9 of A
        return true;
      }
    }
    else if(sub1 instanceof CorrectionWave) {
      var cw = (CorrectionWave)sub1;
      var patternAtA = cw.getPatternAtA();
      // When A's correction has no sub-pattern at its own A, the outer A-B retracement decides,
      // just as in the single-wave case.
      if(patternAtA == null) {
        // Check for a sharp A when there is no subwave data
        var rangeA = Math.abs(waveA.getPrice() - wave0.getPrice());
        var rangeB = Math.abs(waveB.getPrice() - waveA.getPrice());
        if((graph.getSettings()).isSemiLog()) {
          rangeA = Math.abs(waveA.getPriceY() - wave0.getPriceY());
          rangeB = Math.abs(waveB.getPriceY() - waveA.getPriceY());
        }
        var retrace = rangeB / rangeA;
        if(retrace >= 0.9) { // A-B retraces at least 0.9 of A
          return true;
        }
      }
      else if(patternAtA instanceof CorrectionWave) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected final void validateWaveOrder() {
    super.validateWaveOrder();
    // Sub-figures at A, B and C. A and B get the triangle and motive checks, and A and C drive the
    // combination test below.
    var f1 = findMatchingFigure(waveA);
    var f2 = findMatchingFigure(waveB);
    var f3 = findMatchingFigure(waveC);

    checkTriangle(f1, waveA);
    checkMotive(f2, waveB);

    // Applies only while both the A and C sub-figures are unfinished, A is a correction and C is a
    // BaseWave. The retracement here always uses getPrice.
    if(f1 != null && f3 != null && !f1.isFinished() && !f3.isFinished() && f1 instanceof CorrectionWave && f3 instanceof BaseWave) {
      // Check for sharp first leg
      // There is a special case where a correction can begin with a higher degree correction (waveA) followed by a higher degree impulse (waveC)
      // In this case wave B must retrace by 0.90

      var rangeA = Math.abs(waveA.getPrice() - wave0.getPrice());
      var rangeB = Math.abs(waveB.getPrice() - waveA.getPrice());
      // Example: an A range of 20 and a B range of 16 give 0.8, so B receives the 90 percent
      // retrace error.
      var retrace = rangeB / rangeA;
      if(retrace < 0.9) { // A-B retraces less than 0.9 of A
        waveB.addErrorText(ValidationMessage.E_WAVEB_MUST_RETRACE_90.getMessage());
      }
    }
  }

  @Override
  public final WavePattern getCounter() {
    // Returns null when no pattern context exists between the start and end waves. Otherwise the
    // context direction is set before any swing point is created from it.
    var ctx = WaveFinder.findPattern(getGraph2(), getStartWave(), getEndWave());
    if(ctx == null) return null;
    ctx.setUp(isUpward());

    // The origin swing point takes the opposite direction flag to the figure, and C takes the
    // figure's own flag. A and B are looked up among existing context entries rather than created.
    var sp0 = new SwingPoint2(ctx, ctx.getStartIndex(), !isUpward());
    sp0.countBars();
    var spA = ctx.findEntry(findWaveOfType(A));
    var spB = ctx.findEntry(findWaveOfType(Enums.WaveType.B));
    // C stays null while the end wave lies after the last bar.
    SwingPoint2 spC = null;
    var endWave = getEndWave();
    if(!endWave.isAfterLastBar()) {
      spC = new SwingPoint2(ctx, ctx.getEndIndex(), isUpward());
      spC.countBars();
    }

    // The fully qualified name is required because this class has the same simple name as the
    // pattern class in app.elliott2.
    var p = new app.elliott2.CorrectionWave(ctx, sp0, spA, spB, spC);
    WaveUtils.setWavePriceRange(p, ctx, isUpward());
    return p;
  }

  @Override
  public final boolean isDrawingChannel() { return true; }

  @Override
  public final boolean isSupported() { return true; }

  @Override
  protected final void onWaveRemoved(WavePoint w) {
    var w0 = waves.get(0);
    var wA = waves.get(1);
    var wB = waves.get(2);
    var wC = waves.get(3);

    // Removing the origin or A moves nothing. Removing B re-places both B and C through the
    // fall-through, and removing C re-places only C.
    switch(waves.indexOf(w)) {
      case 2: // B
        // B is placed one A-duration after A and retraces 0.618 of the origin-to-A move. Example:
        // origin at bar 10 and price 100 with A at bar 20 and price 120 puts B at bar 30 and 120 -
        // 20 * 0.618 = 107.64 before snapping.
        moveWave(wB, wA.getBarIndex() + (wA.getBarIndex() - w0.getBarIndex()), getGraph2().snapPrice(wA.getPrice() - (wA.getPrice() - w0.getPrice()) * .618));
        // falls through so that C is placed after the new B

      case 3: // C
        // C is placed one A-duration after B with a move equal to A's. Continuing the example, C
        // lands at bar 40 and 107.64 + 20 = 127.64 before snapping.
        moveWave(wC, wB.getBarIndex() + (wA.getBarIndex() - w0.getBarIndex()), getGraph2().snapPrice(wB.getPrice() + (wA.getPrice() - w0.getPrice())));
        break;
    }
  }

  @Override
  protected final void buildChannel() {
    // No channel is drawn until all four points exist.
    if(wave0 == null || waveA == null || waveB == null || waveC == null) return;

    // The base line runs through the origin and B and is extended to C's time. The parallel line
    // uses the same slope through A and starts at the origin's time.
    var pt = wave0.getLocation();
    var nPt = waveB.getLocation();
    var slope = HttpUtil.getSlope(pt, nPt);
    // b is the intercept y - slope * x, so each line is y = slope * x + b. It is reassigned below
    // for the line through A.
    var b = pt.getY() - slope * pt.getX();
    var e = new Point2D.Double(waveC.getTimeX(), slope * waveC.getTimeX() + b);

    var aPt = waveA.getLocation();
    b = aPt.getY() - slope * aPt.getX();
    var startPt = new Point2D.Double(pt.getX(), slope * pt.getX() + b);
    var endPt = new Point2D.Double(waveC.getTimeX(), slope * waveC.getTimeX() + b);

    Line2D line;
    // createClippedLine can return null, so a line is added only when one is returned.
    if((line = createClippedLine(pt, e)) != null) channelLines.add(line);
    var study = getStudy();

    if(study.getShowMidLine()) { // Draw the middle line
      // The midline joins the midpoints of the two lines' start and end points, so it stays
      // parallel and halfway between them.
      if((line = createClippedLine(new Point2D.Double((pt.getX() + startPt.x) / 2, (pt.getY() + startPt.y) / 2), new Point2D.Double((e.x + endPt.x) / 2, (e.y + endPt.y) / 2))) != null) channelLines.add(line);
    }
    if((line = createClippedLine(startPt, endPt)) != null) channelLines.add(line);
  }

  @Override
  protected final void onStructureChanged() {
    // Nothing is recomputed until the graph is ready.
    if(!graph.isReady()) return;

    // strong marks a flat whose B goes beyond 1.05 of A; for example, origin 100, A 120, B 122
    // gives 22 / 20 = 1.1. It adds 1.236 to B's levels and puts 1.618 first for C.
    var sharp = isSharpCorrection();
    var strong = false;
    if(isFlat()) {
      var rangeA = Math.abs(waveA.getPrice() - wave0.getPrice());
      var rangeB = Math.abs(waveB.getPrice() - waveA.getPrice());
      if((graph.getSettings()).isSemiLog()) {
        rangeA = Math.abs(waveA.getPriceY() - wave0.getPriceY());
        rangeB = Math.abs(waveB.getPriceY() - waveA.getPriceY());
      }
      var retrace = rangeB / rangeA;
      if(retrace > 1.05) {
        strong = true;
      }
    }

    // Ratio lines are cleared and rebuilt from the stored settings on every call, and only visible
    // or pinned entries are drawn.
    clearRatioLines();
    var retraceMap = getData().getWaveRatios();
    for(var wdat : retraceMap) {
      RatioDrawing ratio = null;
      if(wdat.isVisible() || wdat.isPinned()) {
        var retrace = wdat.getRatio();
        // The zigzag and flat variants of each ratio share a case, so the levels depend on sharp
        // and strong, not on which menu variant was chosen.
        switch(retrace) {
          case B_VS_A_ZIG_ZAG:
          case B_VS_A_FLAT:
            if(sharp) {
              var f = findMatchingFigure(waveB);
              // For a sharp pattern, B's typical range depends on B's own sub-figure: a triangle
              // gives 0.382-0.5, a sharp correction gives 0.5-0.786, and anything else gives
              // 0.382-0.786.
              if(f instanceof TriangleWave) {
                ratio = new RatioDrawing(wdat, waveB, wave0, waveA, .382, .500);
                ratio.setTypicalRange(0.382, 0.500);
              }
              else if(f instanceof CorrectionWave && ((CorrectionWave)f).isSharpCorrection()){
                ratio = new RatioDrawing(wdat, waveB, wave0, waveA, .618, .500, .786);
                ratio.setTypicalRange(0.500, 0.786);
              }
              else {
                ratio = new RatioDrawing(wdat, waveB, wave0, waveA, .618, .500, .786, .382);
                ratio.setTypicalRange(0.382, 0.786);
              }
            }
            else {
              if(strong)
                ratio = new RatioDrawing(wdat, waveB, wave0, waveA, 1.0, 1.382, 1.236);
              else
                ratio = new RatioDrawing(wdat, waveB, wave0, waveA, 1.0, 1.382);

              ratio.setTypicalRange(1.0, 1.382);
              // enableInvalidRange gets 0.9, the same threshold isFlat uses to call the pattern
              // flat.
              ratio.enableInvalidRange(0.9);
            }
            break;
          case C_VS_A_ZIG_ZAG:
          case C_VS_A_FLAT:
            if(sharp) {
              ratio = new RatioDrawing(wdat, waveC, wave0, waveA, 1.0, .618, 1.618, 2.618);
              ratio.enableWarningRange(1.0);
            }
            else {
              if(strong)
                ratio = new RatioDrawing(wdat, waveC, wave0, waveA, 1.618, 1.0, 2.618);
              else
                ratio = new RatioDrawing(wdat, waveC, wave0, waveA, 1.0, 1.618);

              ratio.setTypicalRange(1.0, 1.618);
            }
            break;
          case C_VS_B_ZIG_ZAG:
          case C_VS_B_FLAT:
            // C versus B measures C against the A-to-B leg with the same levels whether the
            // pattern is sharp or not.
            ratio = new RatioDrawing(wdat, waveC, waveA, waveB, 1.0, .618, 1.618, 2.618);
            break;
        }
        if(ratio != null)
          addRatioLine(ratio);
      }
    }
    var timeMap = getData().getTimeRatios();
    for(var tdat : timeMap) {
      RatioDrawing2 ratio2 = null;
      if(!tdat.isVisible() && !tdat.isPinned()) continue;
      var timeRatio = tdat.getTimeRatio();
      switch(timeRatio) {
        case B_VS_A_FLAT:
        case B_VS_A_ZIG_ZAG:
          // The four points bound the legs named by each case: here origin-A and A-B.
          ratio2 = new RatioDrawing2(tdat, wave0, waveA, waveA, waveB, 0.618, 1.618, 1.0);
          break;
        case C_VS_A_FLAT:
        case C_VS_A_ZIG_ZAG:
          ratio2 = new RatioDrawing2(tdat, wave0, waveA, waveB, waveC, 1.0, 1.618, 0.618);
          break;
        case C_VS_B_FLAT:
        case C_VS_B_ZIG_ZAG:
          ratio2 = new RatioDrawing2(tdat, waveA, waveB, waveB, waveC, 1.618, 0.618, 1.0);
          break;
        case C_VS_A_B:
          // C versus A-B pairs the whole origin-to-B span with the B-to-C leg.
          ratio2 = new RatioDrawing2(tdat, wave0, waveB, waveB, waveC, 1.0, 1.618, 0.618);
          break;
      }
      if(ratio2 != null) addRatioLine(ratio2);
    }
  }
}
