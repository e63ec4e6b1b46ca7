/*
 * Interactive two-click chart tool that places a harmonic pattern on a graph. The first click
 * finds the bar at the clicked time and picks a nearby pivot as the start. While one click is in,
 * every mouse move finds swing points between that start and the bar under the pointer, builds a
 * preview figure from them and puts it in place of the previous preview. The second click marks
 * the end, leaves the last preview on the graph and resets the click state. Separately,
 * matchPattern runs eight pattern tasks over a chart range and returns the component of the
 * best-scoring result.
 */
package daldato;

import app.analysis.scoring.DataContext2;
import app.analysis.scoring.SwingPoint2;
import app.api.DrawableArea;
import app.api.ImageCache;
import app.drawing2.TalnetiaComponent;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.dock.PageFactory;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.TalnetiaPattern;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.Enums.BarData;
import belviren.TalnetiaDrawer;
import belviren.HarmonicPattern;
import rennovia.TalnetiaBase;
import rennovia.TalnetiaPatternTask;
import app.chart.BarDataManager;
import app.chart.ChartPanel2;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.bar.Bar;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The drawing tool that helps users draw a new Talnetia pattern. */
public final class TalnetiaTool extends DrawingTool {

  /** The new pattern being constructed */
  private TalnetiaDrawer pattern;
  /**
   * After a first click that hits a bar, holds the index of the chosen pivot bar; onMove uses it
   * as the left end of its search range.
   */
  private int barIndex;

  /**
   * initCursors runs here so the tool shows its idle cursor as soon as it is built.
   */
  public TalnetiaTool(final ChartPanel2 panel) {
    super(panel);
    initCursors();
  }

  @Override
  protected final boolean canTrade() {
    return true;
  }

  @Override
  public final void initCursors() {
    // previousCursor is the idle cursor, dragCursor is shown after the first click while the
    // pointer is later in time than the anchor, and hoverCursor covers every other case.
    previousCursor = getTheme().AUTO_TALNETIA;
    dragCursor = getTheme().TALNETIA_CLICKD;
    hoverCursor = getTheme().TALNETIA_INVALID;
    setCursor(previousCursor);
  }

  @Override
  public final void onClick(final MouseEvent e) {
    final DrawableArea area = getChart(e);
    // If click isn't inside of the graph then just return
    if (!(area instanceof Graph)) {
      return;
    }

    final Graph graph = (Graph) area;
    graph.requestFocus();

    // Only handle the click while one of this tool's cursors is showing
    if (CommonUtils.contains(graph.getComponent().getCursor(), (Object[]) getCursors())) {
      // After the first click, clicks on a graph other than the preview's are ignored, which keeps
      // both points on one graph.
      if (clickCount > 0 && pattern != null && pattern.getGraph() != graph) {
        return;
      }

      Point pt = e.getPoint();
      ChartPoint highDate = graph.toDataPointFromPoint(pt);

      // A snap point replaces the raw position unless a modifier key is held.
      if (snapPoint != null && !hasModifier(e)) {
        pt = snapPoint.getPoint();
        highDate = new ChartPoint(snapPoint.getTime(), (float) snapPoint.getPrice());
      }

      graph.onFirstLoad();
      // clickCount counts clicks since the last resetClick; a count of 1 starts the pattern and
      // any higher count ends it.
      clickCount++;
      if (clickCount == 1) {
        anchorPoint = highDate;
        graph.setCursor(dragCursor);

        final BarDataManager dm = chart.getDataSource();
        final List<Bar> series = dm.getBars();
        barIndex = ComponentFactory.findBarIndex(series, anchorPoint.getTime());

        // When the anchor time has no bar in the series, the raw point becomes the start and
        // barIndex stays out of range, so onMove skips the swing search and draws the fixed-offset
        // preview.
        if (barIndex < 0 || barIndex >= series.size()) {
          startPoint = highDate;
          return;
        }
        final BarData bd = dm.getBarData();
        final BarType bt = dm.getBarType();
        // The range spans the clicked bar and the 30 bars after it.
        int endIndex = barIndex + 30;
        if (endIndex <= 0) {
          endIndex = series.size() - 1;
        }
        DataContext2 data = new DataContext2(graph.getAlertInstrument(), series, barIndex, endIndex, bd, bt);

        int maxIndex = data.maxIndex(barIndex);
        int minIndex = data.minIndex(barIndex);

        final float high = series.get(maxIndex).getHighPrice(bd, bt);
        final float low = series.get(minIndex).getLowPrice(bd, bt);

        flipped = false;

        // Example: high 110, low 90, click price 105 gives 5 < 15, so flipped is true because the
        // click is nearer the high; a price of 95 gives 15 < 5, so flipped stays false.
        if (high - highDate.getPrice() < highDate.getPrice() - low) {
          flipped = true;
        }

        SwingPoint2 sp = findPivot(barIndex, flipped);

        // barIndex and startPoint move to the pivot, so the preview and later moves start from the
        // pivot rather than from the raw click.
        barIndex = sp.getIndex();
        this.startPoint = new ChartPoint(sp.getTime(), sp.getLevel());
      } else if (clickCount >= 2) {
        endPoint = highDate;
        addImageFigure(graph, ImageCache.loadBufferedImage("images/function/pointd.png"), pt);
        graph.setCursor(previousCursor);
        setCursor(previousCursor);

        if (pattern != null) {
          graph.refreshFigure(pattern);
        }

        // Clearing the field before resetClick keeps the final figure on the graph, because
        // resetClick removes any non-null pattern from its graph.
        pattern = null;
        finish();
        resetClick();
      }
      return;
    }

    super.onClick(e);
  }

  @Override
  public final void onMove(final MouseEvent e) {
    if (isOverBar(e) || !(getChart(e) instanceof Graph)) {
      super.onMove(e);
      return;
    }

    final Graph graph = (Graph) getChart(e);
    if (pattern != null && pattern.getGraph() != graph) {
      super.onMove(e);
      return;
    }

    // Draw the estimated peak and valley
    if (clickCount == 1) {
      BarData bd;
      BarType bt;
      final Point pt = e.getPoint();
      final BarDataManager dm = chart.getDataSource();
      final List<Bar> series = dm.getBars();
      // w is the horizontal pixel distance from the start to the pointer and is negative when the
      // pointer is to the left of the start.
      final Point2D startPt = graph.toScreen(startPoint.getTime(), startPoint.getPrice());
      double w = pt.getX() - startPt.getX();
      Point2D peak = null;
      Point2D valley = null;
      Point2D end = null;
      int dir = 1;

      // The swing search runs only when the start bar has bars on both sides; the first bar, the
      // last bar and an out-of-range index fall through to the fixed offsets below.
      if (barIndex > 0 && barIndex < series.size() - 1) {
        bd = dm.getBarData();
        bt = dm.getBarType();

        // When the bar under the pointer has index 0 or less, the range is extended to the last
        // bar.
        int endIndex = graph.getAxis().indexAt((int) pt.getX());
        if (endIndex <= 0) {
          endIndex = series.size() - 1;
        }

        DataContext2 data = new DataContext2(graph.getAlertInstrument(), series, barIndex, endIndex, bd, bt);

        int maxIndex = data.maxIndex(barIndex);
        int minIndex = data.minIndex(barIndex);

        double high = series.get(maxIndex).getHighPrice(bd, bt);
        double low = series.get(minIndex).getLowPrice(bd, bt);

        // Example: start bar high 100 and low 95, range high 104 at index 12 and low 93 at index 8
        // gives dir -1; the same low at index 15 gives dir 1, because minIndex >= maxIndex.
        dir = (high > series.get(barIndex).getHighPrice(bd, bt) && (low >= series.get(barIndex).getLowPrice(bd, bt)
                || minIndex >= maxIndex) ? 1 : -1);

        SwingPoint2 sp = dir > 0 ? new SwingPoint2(data, maxIndex, true) : new SwingPoint2(data, minIndex, false);

        // The second context begins at the first-leg extreme, so the matches only come from bars
        // after it.
        data = new DataContext2(data, sp.getIndex(), endIndex);
        List<SwingPoint2> upMatches = data.getUpMatches();
        List<SwingPoint2> downMatches = data.getDownMatches();

        // Long match lists are trimmed with CommonUtils.subList before sorting, so which matches
        // survive depends on the order data returns them in.
        if (upMatches.size() > 20) {
          upMatches = CommonUtils.subList(upMatches, 0, 19);
        }

        if (downMatches.size() > 20) {
          downMatches = CommonUtils.subList(downMatches, 0, 19);
        }

        Collections.sort(upMatches, SwingPoint2.byTime);
        Collections.sort(downMatches, SwingPoint2.byTime);

        // The loop works on a copy so removing from the list is allowed. It stops at the first
        // match more than 5 bars past sp, so only the leading run after the time sort is dropped,
        // which relies on index order following time order.
        for (SwingPoint2 s : new ArrayList<>(upMatches)) {
          if (s.getIndex() <= sp.getIndex() + 5) {
            upMatches.remove(s);
          } else {
            break;
          }
        }

        for (SwingPoint2 s : new ArrayList<>(downMatches)) {
          if (s.getIndex() <= sp.getIndex() + 5) {
            downMatches.remove(s);
          } else {
            break;
          }
        }

        // The two swing points that follow the first leg of the pattern
        SwingPoint2 pivotB = null;
        SwingPoint2 pivotC = null;

        // Up case: C starts as the strongest up match (>= keeps the last of equal strengths), B is
        // the lowest down match not later than C (equal levels take the later one), then C moves
        // to the highest up match at or after B. Both lists must be non-empty, otherwise both
        // pivots stay null.
        if (dir == 1 && !CommonUtils.isEmpty(downMatches) && !CommonUtils.isEmpty(upMatches)) {
          pivotC = upMatches.get(0);

          for (SwingPoint2 s : upMatches) {
            if (s.getStrength() >= pivotC.getStrength()) {
              pivotC = s;
            }
          }

          pivotB = downMatches.get(0);

          for (SwingPoint2 s : downMatches) {
            if (s.getTime() > pivotC.getTime()) {
              break;
            }
            if (s.getLevel() > pivotB.getLevel()) {
              continue;
            }
            pivotB = s;
          }

          for (SwingPoint2 s : upMatches) {
            if (s.getTime() >= pivotB.getTime()) {
              if (s.getLevel() < pivotC.getLevel()) {
                continue;
              }
              pivotC = s;
            }
          }
        } else if (dir == -1 && upMatches.size() > 0 && downMatches.size() > 0) {
          // Mirror of the up case: C is the strongest down match, B the highest up match not later
          // than C, then C moves to the lowest down match at or after B.
          pivotC = downMatches.get(0);

          for (SwingPoint2 s : downMatches) {
            if (s.getStrength() >= pivotC.getStrength()) {
              pivotC = s;
            }
          }

          pivotB = upMatches.get(0);

          for (SwingPoint2 s : upMatches) {
            if (s.getTime() > pivotC.getTime()) {
              break;
            }
            if (s.getLevel() < pivotB.getLevel()) {
              continue;
            }
            pivotB = s;
          }

          for (SwingPoint2 s : downMatches) {
            if (s.getTime() >= pivotB.getTime()) {
              if (s.getLevel() > pivotC.getLevel()) {
                continue;
              }
              pivotC = s;
            }
          }
        }

        peak = sp.toPoint(graph);
        if (pivotB != null) {
          valley = pivotB.toPoint(graph);
        }
        if (pivotC != null) {
          end = pivotC.toPoint(graph);
        }

        if (peak != null) {
          // h is the peak's vertical pixel offset from the start. Screen y grows downward, so a
          // peak above the start gives a negative h, and the 0.232 and 0.786 factors place the
          // built points at those fractions of h from the start.
          double h = peak.getY() - startPt.getY();
          if (valley != null || end != null) {
            // When only the end is missing, it is placed halfway from the valley to the pointer,
            // at 0.786 of h.
            if (end == null) {
              w = pt.x - valley.getX();
              end = new Point((int) (valley.getX() + w / 2.0), (int) (startPt.getY() + h * 0.786));
            }
          } else {
            // Example: start (100,300), peak (150,200) so h = -100, pointer x 350 gives w 200,
            // valley (250,276) and end (300,221) after int truncation.
            w = pt.x - peak.getX();
            valley = new Point((int) (peak.getX() + w / 2.0), (int) (startPt.getY() + h * 0.232));
            end = new Point((int) (peak.getX() + w * 3.0 / 4.0), (int) (startPt.getY() + h * 0.786));
          }
        }
      }

      if (peak == null) {
        // Example with dir 1: start (100,300) and pointer x 300 give w 200, peak (150,222), valley
        // (200,280) and end (250,234), so all three points sit above the start on screen.
        peak = new Point((int) (startPt.getX() + w / 4.0), (int) (startPt.getY() - dir * 78));
        valley = new Point((int) (startPt.getX() + w / 2.0), (int) (startPt.getY() - dir * 20));
        end = new Point((int) (startPt.getX() + w * 3.0 / 4.0), (int) (startPt.getY() - dir * 66));
      }

      // This local pattern hides the field, so the field is reached only through this.pattern
      // below.
      final TalnetiaPattern pattern = HarmonicPattern.detectPattern(startPt, peak, valley, end, pt);
      final HarmonicPattern fibFan = new HarmonicPattern(new TalnetiaComponent(pattern, graph.toDataPointFromPoint(startPt),
              graph.toDataPointFromPoint(peak), graph.toDataPointFromPoint(valley), graph.toDataPointFromPoint(end),
              graph.toDataPointFromPoint(pt)), graph);

      // The previous preview is removed first, so at most one preview figure from this tool stays
      // on the graph.
      if (this.pattern != null) {
        graph.removeFigure(this.pattern);
      }

      graph.insertFigure(fibFan);
      this.pattern = fibFan;
      graph.repaint();
    }

    final ChartPoint p = graph.toDataPointFromPoint(e.getPoint());
    final Cursor c = getCursorFor(p);

    enabled = (c == hoverCursor);

    if (clickCount != 0 || enabled) {
      graph.clearLastPrice();
      graph.removeRules(new String[]{"horizontalRule"});
      chart.removeIndicator(new String[]{"barWidth"});

      setCursor(c);
      graph.setCursor(c);

      // Snapping is skipped while enabled, in dragMode 2 or with a modifier key; in those cases
      // any existing snap is cleared.
      if (!enabled && dragMode != 2 && !hasModifier(e)) {
        snapPoint = findSnapPoint(e);
      } else {
        clearSnap();
      }

      graph.handleClick(e.getPoint(), e.isAltDown());
    } else {
      super.onMove(e);
    }
  }

  @Override
  public final Cursor getCursorFor(final ChartPoint p) {
    // In case 1 the switch falls through when the pointer is at or before the anchor time and
    // returns hoverCursor, as it does for any count above 1; case 1 needs anchorPoint to be set.
    switch (clickCount) {
      case 0:
        return previousCursor;
      case 1:
        if (p.getTime() > anchorPoint.getTime()) {
          return dragCursor;
        }
    }

    return hoverCursor;
  }

  @Override
  protected final Cursor[] getCursors() {
    // onClick only handles clicks while the graph shows one of these cursors.
    return new Cursor[]{previousCursor, dragCursor, hoverCursor};
  }

  @Override
  protected final void resetClick() {
    super.resetClick();

    // startPoint, barIndex and flipped are not cleared here; the next first click overwrites them.
    endPoint = anchorPoint = null;

    if (pattern != null) {
      final Graph g = pattern.getGraph();
      if (g != null) {
        g.removeFigure(pattern);
      }
      pattern = null;
    }
  }

  @Override
  public final void resetCursor() {
    super.resetCursor();
    setCursor(previousCursor);
  }

  /**
   * Create a new figure for the specified start and end points
   *
   * @param startPt The start point for the new figure
   * @param endPt The end point for the new figure, may be null for an incomplete figure
   */
  @Override
  protected final TalnetiaDrawer matchPattern(final SwingPoint2 startPt, final SwingPoint2 endPt) {
    // When no pattern task matches, the user sees a message and the caller receives null.
    final TalnetiaBase comp = findBestPattern(startPt, endPt);
    if (comp == null) {
      MOptionPane.showMessageDialog(chart, Messages.getString("MSG_UNABLE_TO_MATCH_PATTERN"), Messages.getString("TITLE_UNABLE_TO_MATCH_PATTERN"), 1);
      return null;
    }

    return comp.createComponent(chart.getMainGraph());
  }

  /**
   * Find and return the best matching pattern for the current settings on the chart
   */
  private TalnetiaBase findBestPattern(final SwingPoint2 startPt, final SwingPoint2 endPt) {
    final DataContext2 context = PageFactory.createRangeFromChart(chart, startPt, endPt);
    // completed tells every task whether an end point was given.
    final boolean completed = (endPt != null);
    final TalnetiaPatternTask talnetia = new TalnetiaPatternTask(context, TalnetiaPattern.TALNETIA, completed);
    final TalnetiaPatternTask bat = new TalnetiaPatternTask(context, TalnetiaPattern.BAT, completed);
    final TalnetiaPatternTask alt_bat = new TalnetiaPatternTask(context, TalnetiaPattern.ALT_BAT, completed);
    final TalnetiaPatternTask crab = new TalnetiaPatternTask(context, TalnetiaPattern.CRAB, completed);
    final TalnetiaPatternTask deep_crab = new TalnetiaPatternTask(context, TalnetiaPattern.DEEP_CRAB, completed);
    final TalnetiaPatternTask butterfly = new TalnetiaPatternTask(context, TalnetiaPattern.BUTTERFLY, completed);
    final TalnetiaPatternTask shark = new TalnetiaPatternTask(context, TalnetiaPattern.SHARK, completed);
    final TalnetiaPatternTask cypher = new TalnetiaPatternTask(context, TalnetiaPattern.CYPHER, completed);

    // One try covers all eight calls, so an exception stops the tasks after it from executing; the
    // stack trace is printed and selection goes on with whatever getResult returns.
    try {
      talnetia.execute();
      bat.execute();
      alt_bat.execute();
      crab.execute();
      deep_crab.execute();
      butterfly.execute();
      shark.execute();
      cypher.execute();
    } catch (final Exception e) {
      e.printStackTrace();
    }

    TalnetiaBase comp = null;
    final TalnetiaBase talnetiaComp = talnetia.getResult();
    final TalnetiaBase batComp = bat.getResult();
    final TalnetiaBase altBatComp = alt_bat.getResult();
    final TalnetiaBase crabComp = crab.getResult();
    final TalnetiaBase deepCrabComp = deep_crab.getResult();
    final TalnetiaBase butterflyComp = butterfly.getResult();
    final TalnetiaBase sharkComp = shark.getResult();
    final TalnetiaBase cypherComp = cypher.getResult();

    // Candidates are checked in fixed order: Talnetia, Bat, Alt Bat, Crab, Deep Crab, Butterfly,
    // Shark, Cypher. A later one replaces the current best only with a strictly higher score, so
    // ties keep the earlier pattern. A higher score with negative skew never replaces a best whose
    // skew is zero or positive.
    if (talnetiaComp != null) {
      comp = talnetiaComp;
    }

    // Example: a best with score 0.8 and ratio 0.1 against Bat at 0.9 and ratio -0.2 keeps the
    // best; Bat at 0.9 with ratio 0 replaces it.
    if (batComp != null) {
      if (comp != null) {
        if (batComp.getScore() > comp.getScore()) {
          if (batComp.getRatioScore() < 0 && comp.getRatioScore() >= 0) {
            // Do nothing.
          } else {
            comp = batComp;
          }
        }
      } else {
        comp = batComp;
      }
    }

    if (altBatComp != null) {
      if (comp != null) {
        if (altBatComp.getScore() > comp.getScore()) {
          if (altBatComp.getRatioScore() < 0 && comp.getRatioScore() >= 0) {
            // Do nothing.
          } else {
            comp = altBatComp;
          }
        }
      } else {
        comp = altBatComp;
      }
    }

    if (crabComp != null) {
      if (comp != null) {
        if (crabComp.getScore() > comp.getScore()) {
          if (crabComp.getRatioScore() < 0 && comp.getRatioScore() >= 0) {
            // Do nothing.
          } else {
            comp = crabComp;
          }
        }
      } else {
        comp = crabComp;
      }
    }

    if (deepCrabComp != null) {
      if (comp != null) {
        if (deepCrabComp.getScore() > comp.getScore()) {
          if (deepCrabComp.getRatioScore() < 0 && comp.getRatioScore() >= 0) {
            // Do nothing.
          } else {
            comp = deepCrabComp;
          }
        }
      } else {
        comp = deepCrabComp;
      }
    }

    if (butterflyComp != null) {
      if (comp != null) {
        if (butterflyComp.getScore() > comp.getScore()) {
          if (butterflyComp.getRatioScore() < 0 && comp.getRatioScore() >= 0) {
            // Do nothing.
          } else {
            comp = butterflyComp;
          }
        }
      } else {
        comp = butterflyComp;
      }
    }

    if (sharkComp != null) {
      if (comp != null) {
        if (sharkComp.getScore() > comp.getScore()) {
          if (sharkComp.getRatioScore() < 0 && comp.getRatioScore() >= 0) {
            // Do nothing.
          } else {
            comp = sharkComp;
          }
        }
      } else {
        comp = sharkComp;
      }
    }

    if (cypherComp != null) {
      if (comp != null) {
        if (cypherComp.getScore() > comp.getScore()) {
          if (cypherComp.getRatioScore() < 0 && comp.getRatioScore() >= 0) {
            // Do nothing.
          } else {
            comp = cypherComp;
          }
        }
      } else {
        comp = cypherComp;
      }
    }

    return comp;
  }

  /**
   * Set on each first click that hits a bar and passed to findPivot to choose which kind of pivot
   * to look for.
   */
  private boolean flipped = false;
  /**
   * anchorPoint is the raw or snapped first click that getCursorFor compares against, startPoint
   * is the chosen pivot that anchors the preview, and endPoint is the second click.
   */
  private ChartPoint startPoint, anchorPoint, endPoint;
}
