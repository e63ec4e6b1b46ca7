/*
 * Static helpers for Elliott wave figures on a chart: they snap wave points onto bar highs and
 * lows, move the chart's hide-below degree threshold, run automatic wave analysis, build figure
 * trees from found patterns, draw default figure shapes, add, clear and redraw sub-waves, and
 * toggle ratio overlays. Most figure edits are bracketed by beginUpdate and endUpdate on the
 * figure model, with the closing call in a finally block, and are recorded as ChangeRecord objects
 * passed to applyEdit. Several actions hand their work to Context.submitTask. The automatic
 * analysis blocks on a progress pane until its background task hides it. Ratio toggling depends on
 * the static group lists filled once by the static initializer.
 */
package app.wave;

import app.analysis.scoring.DataContext2;
import app.analysis.scoring.SignalScore;
import app.analysis.scoring.SwingPoint2;
import app.analysis.ui.AutoAnalyzePane;
import app.api.InteractiveItem;
import app.chart.ChartActions;
import app.chart.ChartSettings;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.chart.ui.ChartWindow;
import app.data.PriceGraph;
import app.drawing2.ElliottWave;
import app.drawing2.RatioSettings;
import app.drawing2.TimeRatio;
import app.drawing2.WaveRatioSetting;
import app.elliott2.WaveFinder;
import app.elliott2.WavePattern;
import app.io.FigureModel;
import app.io.TradingListener;
import app.layout.UiUtil;
import app.ui.OverlayStage;
import app.ui.Refreshable2;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.ui.dock.PageFactory;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.component.MessagePane;
import com.melsanex.platform.ui.component.ProgressPane;
import flagM.ChangeRecord;
import app.bar.Bar;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import javafx.application.Platform;

/**
 * Holds only static methods and state; the ratio group lists are shared process wide, read by the
 * toggle methods and written within this class only by the static initializer.
 */
public final class WaveUtils {
   /**
    * Groups of Enums.WaveRatio values held in raw lists: when one ratio of a group is shown, the
    * group's other unpinned ratios are hidden.
    */
   private static List fiveWaveRatios = new ArrayList();
   private static List fourWaveRatios = new ArrayList();
   private static List zigZagWaveRatios = new ArrayList();
   private static List flatWaveRatios = new ArrayList();
   private static List eWaveRatios = new ArrayList();
   /**
    * Groups of Enums.TimeRatio values with the same role for time ratios; a ratio may belong to
    * more than one group.
    */
   private static List threeTimeRatios = new ArrayList();
   private static List fourTimeRatios = new ArrayList();
   private static List fiveTimeRatios = new ArrayList();
   private static List flatTimeRatios = new ArrayList();
   private static List zigZagTimeRatios = new ArrayList();

   // Moves wave points that are off a bar's high/low onto the nearest matching bar extreme.
   public static void snapWavePrices(CompositeGraphView graph) {
      if (graph == null) {
         return;
      }
      List bars = graph.getBars();
      if (CommonUtils.isEmpty(bars)) {
         return;
      }
      PriceGraph pg = graph.getPriceGraph();
      // The item list is copied and then filtered to ElliottWaveFigure items whose
      // hasEnoughSpace() is true; no other figure is snapped, and no bars or no qualifying figures
      // ends the method early.
      List comps = new ArrayList(pg.getItems());
      List waves = new ArrayList();
      for (InteractiveItem o : (List<InteractiveItem>) comps) {
         if (o instanceof ElliottWaveFigure && ((ElliottWaveFigure) o).hasEnoughSpace()) {
            waves.add(o);
         }
      }
      if (CommonUtils.isEmpty(waves)) {
         return;
      }

      // The bar index of each wave point is compared directly against these first and last bar
      // times, so points outside that span are left alone.
      long minTime = ((Bar) bars.get(0)).getTime();
      long maxTime = ((Bar) bars.get(bars.size() - 1)).getTime();
      BarData barData = graph.getSettings().getBarData();
      Enums.BarType barType = graph.getSettings().getBarType();
      if (barType == Enums.BarType.NO_BARS) {
         barType = Enums.BarType.CANDLESTICK;
      }

      MWInstrument instr = graph.getInstrument5();

      // All figures are changed inside one model update, and endUpdate sits in finally so the
      // bracket closes even when a figure throws.
      try {
         pg.getContext().beginUpdate();
         for (ElliottWaveFigure wf : (List<ElliottWaveFigure>) waves) {
            // One record per figure, opened before any of its points move; it is ended and applied
            // only when updated was set, so a figure with no off-extreme points leaves no edit.
            ChangeRecord record = new ChangeRecord(wf.getData(), pg.getContext());
            boolean updated = false;
            for (WavePoint wp : wf.getWaves()) {
               int idx;
               // A point qualifies when it is not past the last bar, its bar index lies within
               // [minTime, maxTime], and the matched bar is not the final bar; findBarIndex never
               // returns a negative index, so the idx test in practice only excludes the last bar.
               if (!wp.isAfterLastBar() && wp.getBarIndex() >= minTime && wp.getBarIndex() <= maxTime
                     && (idx = findBarIndex(bars, wp.getBarIndex())) >= 0 && idx < bars.size() - 1) {
                  Bar bar = (Bar) bars.get(idx);
                  // All three prices pass through instr.round, so the equality tests below compare
                  // rounded values.
                  float hval = instr.round(bar.getHighPrice(barData, barType));
                  float lval = instr.round(bar.getLowPrice(barData, barType));
                  float wObj = instr.round((float) wp.getPrice());
                  // A point already exactly on the bar's high or low is not touched.
                  if (wObj != hval && wObj != lval) {
                     if (wObj > hval) {
                        Bar selBar = bar;
                        // search the following bars (at most 75) for the best matching high
                        for (int i = idx + 1; i < idx + 75 && i < bars.size(); i++) {
                           Bar b2 = (Bar) bars.get(i);
                           float val = instr.round(b2.getHighPrice(barData, barType));
                           if (val == wObj) {
                              selBar = b2;
                              break;
                           }
                           if (val > instr.round(selBar.getHighPrice(barData, barType))) {
                              selBar = b2;
                           }
                        }
                        float val = instr.round(selBar.getHighPrice(barData, barType));
                        // The move happens only within five point sizes: with point size 0.25 the
                        // limit is 1.25, so a point at 101.5 snaps to a best high of 100.5 (gap
                        // 1.0) but stays put against a best high of 100.0 (gap 1.5).
                        if (instr.round(Math.abs(wp.getPrice() - val)) <= 5.0 * instr.getPointSize()) {
                           wp.setPosition(selBar.getTime(), val);
                        }
                     } else if (wObj < lval) {
                        Bar selBar = bar;
                        // search the following bars (at most 75) for the best matching low
                        for (int i = idx + 1; i < idx + 75 && i < bars.size(); i++) {
                           Bar b2 = (Bar) bars.get(i);
                           float val = instr.round(b2.getLowPrice(barData, barType));
                           if (val == wObj) {
                              selBar = b2;
                              break;
                           }
                           if (val < instr.round(selBar.getLowPrice(barData, barType))) {
                              selBar = b2;
                           }
                        }
                        float val = instr.round(selBar.getLowPrice(barData, barType));
                        if (instr.round(Math.abs(wp.getPrice() - val)) <= 5.0 * instr.getPointSize()) {
                           wp.setPosition(selBar.getTime(), val);
                        }
                     } else if (Math.abs(wObj - hval) < Math.abs(wObj - lval)) {
                        wp.setPosition(bar.getTime(), instr.round(bar.getHighPrice(barData, barType)));
                     } else {
                        wp.setPosition(bar.getTime(), instr.round(bar.getLowPrice(barData, barType)));
                     }
                     // Set for every point that was off both extremes, including the cases where
                     // the tolerance check left it in place, so the figure is still relaid out and
                     // its record applied.
                     updated = true;
                  }
               }
            }

            if (updated) {
               wf.relayout();
               record.end();
               pg.getContext().applyEdit(record);
            }
         }
      } finally {
         pg.getContext().endUpdate();
      }

      // The redraw happens once, after the update bracket has closed.
      graph.redrawGraphs();
   }

   /**
    * Returns the first bar whose containsTime accepts barIndex; failing that, the last bar whose
    * time is before it, or 0 when none is. With bar times 100, 200 and 300, no containing bar and
    * barIndex 250, the result is 1.
    */
   private static int findBarIndex(List bars, long barIndex) {
      int idx = 0;

      for (int i = 0; i < bars.size(); ++i) {
         Bar bar = (Bar) bars.get(i);
         if (bar.containsTime(barIndex)) {
            return i;
         }

         if (bar.getTime() < barIndex) {
            idx = i;
         }
      }

      return idx;
   }

   /**
    * Sets the chart to HIDE_BELOW with a threshold one degree above a base. The base is the lowest
    * degree among the price graph's figures (PICO when there are none), replaced by the current
    * threshold when HIDE_BELOW is already on and that threshold is higher. Repeated calls
    * therefore keep stepping up, while a threshold left below every figure is first pulled up to
    * the lowest figure degree.
    */
   public static void raiseWaveDegree(CompositeGraphView gv) {
      if (gv != null) {
         ChartSettings cfg = gv.getSettings();
         Enums.WaveDegree dmh = cfg.getHideBelow();
         PriceGraph pg = gv.getPriceGraph();
         Enums.WaveDegree dml = null;

         // isLower keeps the minimum degree seen; null entries in the figure set are skipped.
         for (ElliottWaveFigure child : (Set<ElliottWaveFigure>) pg.getFigureSet()) {
            if (child != null) {
               Enums.WaveDegree dma = child.getDegree();
               if (dml == null || dma.isLower(dml)) {
                  dml = dma;
               }
            }
         }

         if (dml == null) {
            dml = Enums.WaveDegree.PICO;
         }

         if (dmh != null && cfg.getWaveVisibility() == Enums.WaveVisibility.HIDE_BELOW) {
            if (dmh.isLower(dml)) {
               dmh = dml;
            }
         } else {
            dmh = dml;
         }

         Enums.WaveDegree ewd = dmh.nextHigherDegree();
         cfg.setWaveVisibility(Enums.WaveVisibility.HIDE_BELOW);
         cfg.setHideBelow(ewd);
         gv.updateMarkers();
         gv.redrawGraphs();
      }
   }

   /**
    * Uses the same base as raiseWaveDegree but sets the threshold one degree below it; with
    * HIDE_BELOW off, the threshold becomes one step under the lowest figure degree on the price
    * graph.
    */
   public static void lowerWaveDegree(CompositeGraphView gv) {
      if (gv != null) {
         ChartSettings cfg = gv.getSettings();
         Enums.WaveDegree dmh = cfg.getHideBelow();
         PriceGraph pg = gv.getPriceGraph();
         Enums.WaveDegree dml = null;

         for (ElliottWaveFigure child : (Set<ElliottWaveFigure>) pg.getFigureSet()) {
            if (child != null) {
               Enums.WaveDegree dma = child.getDegree();
               if (dml == null || dma.isLower(dml)) {
                  dml = dma;
               }
            }
         }

         if (dml == null) {
            dml = Enums.WaveDegree.PICO;
         }

         if (dmh != null && cfg.getWaveVisibility() == Enums.WaveVisibility.HIDE_BELOW) {
            if (dmh.isLower(dml)) {
               dmh = dml;
            }
         } else {
            dmh = dml;
         }

         Enums.WaveDegree ewd = dmh.nextLowerDegree();
         cfg.setWaveVisibility(Enums.WaveVisibility.HIDE_BELOW);
         cfg.setHideBelow(ewd);
         gv.updateMarkers();
         gv.redrawGraphs();
      }
   }

   /**
    * Does nothing unless Entitlements.hasAutoLabel() is true and the view has an owner window. The
    * options dialog is modal and a cancelled dialog ends the call; otherwise the chosen bar size
    * is normalized before use.
    */
   public static void runAutoAnalyze(CompositeGraphView gv) {
      if (Entitlements.hasAutoLabel()) {
         final ChartWindow owner = gv.getOwner();
         if (owner != null) {
            final AutoAnalyzePane dlg = new AutoAnalyzePane(owner);
            dlg.showAndWait();
            if (!dlg.isCancelled()) {
               String name = dlg.getAnalysisName();
               BarSize barSize = dlg.getBarSize();
               barSize = ComponentFactory.normalizeBarSize(barSize);
               // Choosing another analysis name opens that composite and continues on it. If
               // opening fails, the stack trace is printed and the analysis ends.
               if (!CommonUtils.areEqual(gv.getCompositeName(), name)) {
                  try {
                     CompositeGraphView cgv = owner.openComposite(owner.getActiveStrategy(), name);
                     gv = cgv;
                     owner.addComposite(cgv);
                  } catch (Exception e) {
                     e.printStackTrace();
                     return;
                  }
               }

               // Applied to whichever view is now current, so a composite opened above gets the
               // bar size too.
               gv.applyBarSize(barSize);

               // The progress pane doubles as the TradingListener that doAnalyze reports to and
               // checks between stages.
               final ProgressPane pp = new ProgressPane(200, true);
               pp.setMessage("TITLE_ANALYZING");
               // A final copy for the lambda, needed because gv may have been reassigned above.
               final CompositeGraphView fgv = gv;
               // The analysis runs as a background task while showPaneAndWait() blocks on the
               // progress pane. The task hides the pane on the FX thread after doAnalyze() even when
               // that method throws, which is what ends the wait.
               Context.submitTask(() -> {
                  try {
                     doAnalyze(pp, fgv, dlg);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  Platform.runLater(fgv.getDockPane()::hidePane);
               });
               gv.getDockPane().showPaneAndWait(pp);
            }
         }
      }
   }

   /**
    * Runs on the background task in stages: load bars, check there are enough, remove existing
    * figures, trim the bars, find the top pattern, decompose it and add the resulting figure tree.
    * tl.isMovable2() is checked before the stages, and a true result skips everything after that
    * point. Messages and values go to tl through priceChangedFor.
    */
   private static void doAnalyze(TradingListener tl, CompositeGraphView gv, AutoAnalyzePane dlg) {
      MWInstrument instr = gv.getInstrument5();
      OverlayStage stage = gv.getDockPane();
      tl.priceChangedFor("MSG_ANALYZE_LOADING_DATA", 0.0);
      if (!tl.isMovable2()) {
         // maxBars is read once here because it drives both the loading and the trimming further
         // down.
         int maxBars = dlg.getMaxBars();
         // The load mode follows the dialog: a range from one day before the start date up to the
         // current time, scrollBy with the minimum bar count when all data is wanted, or loadBars
         // with the maximum count otherwise.
         if (dlg.isUseDate()) {
            long start = dlg.getStartDate();
            long end = ServiceHome.getCurrentTime();
            gv.scrollToRange(start - CommonUtils.MILLIS_PER_DAY, end);
         } else if (dlg.isUseAllData()) {
            gv.scrollBy(dlg.getMinBars());
         } else {
            gv.loadBars(maxBars);
         }

         if (!tl.isMovable2()) {
            tl.priceChangedFor("MSG_ANALYZE_LOADING_DATA", 20.0);
            // Working copy of the view's bars; the trimming below removes only from this copy.
            List<Bar> bars = new ArrayList(gv.getBars());
            if (dlg.isUseDate()) {
               long startTime = dlg.getStartDate();
               // move a weekend start date past the weekend
               if (ComponentFactory.isWeekend(startTime)) {
                  startTime += 345600000L;
               }

               // Intraday bar sizes add a further fixed 43200000 ms when the start lies outside
               // trading hours. The adjusted time feeds only the coverage check below; trimming
               // later uses the unadjusted start date.
               if (gv.getBarSize().isIntraday() && !instr.isInsideTradingHours(startTime, gv.isPaused())) {
                  startTime += 43200000L;
               }

               // Not enough data means no bars at all, or a first bar later than the adjusted
               // start; the warning is shown through runAndWait and the analysis stops.
               if (CommonUtils.isEmpty(bars) || bars.get(0).getTime() > startTime) {
                  UiUtil.runAndWait(() -> new MessagePane(MessagePane.Type.WARNING, "TITLE_ANALYZE_NOT_ENOUGH_DATA", "MSG_ANALYZE_NOT_ENOUGH_DATA", 450).showModal(stage));
                  return;
               }
            } else if (CommonUtils.isEmpty(bars) || bars.size() < dlg.getMinBars()) {
               UiUtil.runAndWait(() -> new MessagePane(MessagePane.Type.WARNING, "TITLE_ANALYZE_NOT_ENOUGH_DATA", "MSG_ANALYZE_NOT_ENOUGH_DATA", 450).showModal(stage));
               return;
            }

            PriceGraph pg = gv.getPriceGraph();
            // Existing wave figures are removed before new ones are added; with the confirm option
            // on, declining the prompt ends the run with nothing deleted.
            List existing = new ArrayList(pg.getFigureSet());
            if (!CommonUtils.isEmpty(existing)) {
               if (dlg.isConfirmDelete() && !stage.confirm("TITLE_REMOVE_EXISTING_WAVES", "MSG_REMOVE_EXISTING_WAVES")) {
                  return;
               }

               tl.priceChangedFor("MSG_ANALYZE_REMOVING_WAVES", 0.0);
               pg.deleteFigures(existing);
            }

            if (!tl.isMovable2()) {
               if (dlg.isUseDate()) {
                  // Drops leading bars older than the start date; bar times 90, 100 and 110 with
                  // start 100 leave 100 and 110.
                  while (true) {
                     if (bars.get(0).getTime() >= dlg.getStartDate()) {
                        break;
                     }

                     bars.remove(0);
                     if (CommonUtils.isEmpty(bars)) {
                        break;
                     }
                  }
               } else if (!dlg.isUseAllData() && maxBars > 0 && bars.size() > maxBars) {
                  CommonUtils.AppLogger.info("AutoAnalyzeAction::doAnalyze() trimming data");

                  while (bars.size() > maxBars) {
                     bars.remove(0);
                  }
               }

               tl.priceChangedFor("MSG_ANALYZE_FINDING_TOP_PATTERN", 0.0);
               BarData barData = gv.getData().getBarData();
               // One pass finds the highest high and the lowest low; the strict comparisons keep
               // the earliest bar on ties.
               int highIdx = 0;
               double maxHigh = bars.get(0).getHighPrice(barData, null);
               int lowIdx = 0;
               double minLow = bars.get(0).getLowPrice(barData, null);

               for (int i = 1; i < bars.size(); ++i) {
                  Bar bar = bars.get(i);
                  if (bar.getHighPrice(barData, null) > maxHigh) {
                     highIdx = i;
                     maxHigh = bar.getHighPrice(barData, null);
                  }

                  if (bar.getLowPrice(barData, null) < minLow) {
                     lowIdx = i;
                     minLow = bar.getLowPrice(barData, null);
                  }
               }

               // start the analysis at whichever extreme comes first
               Bar bar;
               // With the low at index 10 and the high at 40, the search starts at bar 10 and
               // setUp(true) follows. When both extremes are on the same bar, as with a single
               // bar, the high bar is used and setUp(false) follows.
               if (lowIdx < highIdx) {
                  bar = bars.get(lowIdx);
               } else {
                  bar = bars.get(highIdx);
               }

               if (!tl.isMovable2()) {
                  tl.priceChangedFor("MSG_ANALYZE_FINDING_TOP_PATTERN", 5.0);
                  DataContext2 ctx = PageFactory.createRangeFromSeriesTimes(gv, bar.getTime(), ServiceHome.getCurrentTime());
                  ctx.clearCachedUp(false);
                  ctx.setUp(lowIdx < highIdx);
                  // The search covers the context from the start bar to the current time with the
                  // IMPULSE and CORRECTION kinds and receives tl; a null result shows a message
                  // and adds nothing.
                  WavePattern pattern = WaveFinder.findBestOfWaves(ctx, null, null, tl, 100, Enums.Wave.IMPULSE, Enums.Wave.CORRECTION);
                  if (pattern == null) {
                     stage.showMessage("TITLE_UNABLE_TO_MATCH_WAVE", "MSG_UNABLE_TO_MATCH_WAVE");
                  } else {
                     // The result of updateSelection is kept as the auto-scale state to restore;
                     // auto-scale stays off while figures are built, and the finally block
                     // restores it even when a later step throws.
                     boolean enabled = pg.updateSelection();
                     pg.setAutoScale(false);
                     try {
                     if (!tl.isMovable2()) {
                        // The decomposition budget is the listener's tick value minus 10; a tick
                        // value of 90 leaves 80 to share among the pattern's branches.
                        int progress = (int) tl.getTickValue() - 10;
                        tl.priceChangedFor("MSG_ANALYZE_DECOMPOSING", 0.0);
                        // Either every level is expanded or only dlg.getLevels() levels; a level
                        // count of 0 skips decomposition.
                        if (dlg.isDecomposeAllLevels()) {
                           updateDecomposeProgress(dlg, pattern, tl, progress);
                        } else if (dlg.getLevels() > 0) {
                           updateDecomposeProgressDepth(dlg, pattern, tl, progress, 0);
                        }

                        pg.rebuildLayout();
                        if (!tl.isMovable2()) {
                           tl.priceChangedFor("MSG_ADDING_WAVES", tl.getTickValue() / 2.0);
                           // Components are computed before the tree is built; building the tree
                           // and bringing its root to the front share one model update.
                           pattern.computeComponents();
                           FigureModel model = pg.getContext();

                           try {
                              model.beginUpdate();
                              ElliottWave wave = buildWave(pattern, model);
                              model.bringToFront(wave);
                           } finally {
                              model.endUpdate();
                           }

                           tl.priceChangedFor("MSG_ADDING_WAVES", tl.getTickValue());
                           pg.setAutoScale(enabled);
                           if (enabled) {
                              pg.refreshIfVisible();
                           }
                        }
                     }
                     } finally {
                        pg.setAutoScale(enabled);
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Walks the pattern tree depth first. A pattern whose reset() returns false ends its branch and
    * reports its share val to tl; otherwise val is split by integer division among its children.
    * For example, 80 over 3 children gives 26 each, and a child with 4 children passes 6 to each.
    * The walk returns once tl.isMovable2() is true.
    */
   private static void updateDecomposeProgress(AutoAnalyzePane dlg, WavePattern pattern, TradingListener tl, int val) {
      if (pattern == null) {
         return;
      }
      if (!pattern.reset()) {
         tl.priceChangedFor("MSG_ANALYZE_DECOMPOSING", val);
         return;
      }
      int v2 = val / pattern.getChildren().size();
      for (WavePattern wp : pattern.getChildren()) {
         if (tl.isMovable2()) {
            return;
         }

         updateDecomposeProgress(dlg, wp, tl, v2);
      }
   }

   /**
    * Same walk limited by dlg.getLevels(), counting the root as level 1: depth is raised after a
    * pattern's reset(), so with 1 level only the root is reset, and with 2 levels its children are
    * reset too and the walk stops there.
    */
   private static void updateDecomposeProgressDepth(AutoAnalyzePane dlg, WavePattern pattern, TradingListener tl, int val, int depth) {
      if (pattern == null) {
         return;
      }
      if (!pattern.reset()) {
         tl.priceChangedFor("MSG_ANALYZE_DECOMPOSING", val);
         return;
      }
      ++depth;
      if (depth >= dlg.getLevels()) {
         return;
      }

      int v2 = val / pattern.getChildren().size();
      for (WavePattern wp : pattern.getChildren()) {
         if (tl.isMovable2()) {
            return;
         }

         updateDecomposeProgressDepth(dlg, wp, tl, v2, depth);
      }
   }

   /**
    * Collects unfinished figures from the graph's indicator set whose span overlaps [r1, r2]
    * inclusively, meaning the end is at or after r1 and the start at or before r2; a figure from
    * 50 to 80 is included for the range 80 to 100 but not for 81 to 100.
    */
   public static List getWavesInRange(Graph graph, long r1, long r2) {
      List list = new ArrayList();
      for (ElliottWaveFigure wf : (Set<ElliottWaveFigure>) graph.getIndicatorSet()) {
         if (wf != null && !wf.isFinished() && wf.getEndWave().getBarIndex() >= r1 && wf.getStartWave().getBarIndex() <= r2) {
            list.add(wf);
         }
      }
      return list;
   }

   /**
    * With coord true, matching is by screen position: each wave point of an unfinished figure that
    * falls in a 6 by 6 box around p; otherwise matching is by bar index and price through
    * findPointsAtTime. p itself is returned as well when it belongs to such a figure.
    */
   public static List findWavePointsNear(Graph graph, WavePoint p, boolean coord) {
      List points;
      if (coord) {
         Point2D pt = p.getLocation();
         points = new ArrayList();
         // The box starts at the truncated location minus 3, so for p at x 100.7 it covers x from
         // 97 up to but not including 103, because rectangle containment excludes the right and
         // bottom edges.
         Rectangle r = new Rectangle((int) pt.getX() - 3, (int) pt.getY() - 3, 6, 6);
         for (ElliottWaveFigure wf : (Set<ElliottWaveFigure>) graph.getIndicatorSet()) {
            if (wf != null && !wf.isFinished()) {
               for (WavePoint wp : wf.getWaves()) {
                  // The contains check keeps a wave point shared by several figures from being
                  // listed twice.
                  if (r.contains(wp.getLocation()) && !points.contains(wp)) {
                     points.add(wp);
                  }
               }
            }
         }
      } else {
         points = findPointsAtTime(graph, p.getBarIndex(), p.getPrice());
      }
      return points;
   }

   /**
    * Asks each unfinished figure whose span includes barIndex for its wave at that time and price;
    * figures that return null add nothing.
    */
   private static List findPointsAtTime(Graph graph, long barIndex, double y) {
      List points = new ArrayList();
      for (ElliottWaveFigure wf : (Set<ElliottWaveFigure>) graph.getIndicatorSet()) {
         WavePoint wp;
         if (wf != null && !wf.isFinished() && wf.getStartWave().getBarIndex() <= barIndex && wf.getEndWave().getBarIndex() >= barIndex
               && (wp = wf.findWaveByTime(barIndex, y)) != null && !points.contains(wp)) {
            points.add(wp);
         }
      }
      return points;
   }

   /**
    * Same matching as findPointsAtTime, run over a list supplied by the caller instead of the
    * graph's indicator set; each entry must be an ElliottWaveFigure or null.
    */
   public static List findPointsInList(List g, long barIndex, double y) {
      List points = new ArrayList();
      for (ElliottWaveFigure wf : (List<ElliottWaveFigure>) g) {
         WavePoint wp;
         if (wf != null && !wf.isFinished() && wf.getStartWave().getBarIndex() <= barIndex && wf.getEndWave().getBarIndex() >= barIndex
               && (wp = wf.findWaveByTime(barIndex, y)) != null && !points.contains(wp)) {
            points.add(wp);
         }
      }
      return points;
   }

   /**
    * Returns null for a null pattern; otherwise returns the root of the built figure tree.
    */
   public static ElliottWave buildWave(WavePattern pattern, FigureModel fm) {
      return pattern == null ? null : buildWaveTree(null, pattern, null, fm);
   }

   /**
    * Turns each pattern node into the ElliottWave returned by its getComponentFactory(), gives it
    * a fresh id from fm and attaches it to parent under its child map key. A child's degree is
    * always one below its parent's, so only the root takes its degree from degreeForDuration.
    * Children are built before the node itself is added to fm, so descendants enter the model
    * ahead of their ancestors.
    */
   private static ElliottWave buildWaveTree(ElliottWave parent, WavePattern pattern, Enums.WaveType type, FigureModel fm) {
      if (pattern == null) {
         return null;
      } else {
         ElliottWave w = (ElliottWave) pattern.getComponentFactory();
         w.setId(fm.nextId());
         if (parent != null) {
            parent.attachChild(type, w);
            w.setDegree(parent.getDegree().nextLowerDegree());
         } else {
            long dur = w.getEndPoint().getTime() - w.getOrigin().getTime();
            w.setDegree(degreeForDuration(dur));
         }

         w.setResolved(true);
         // Null entries in the child map are skipped.
         for (Enums.WaveType wt : (Set<Enums.WaveType>) pattern.getChildMap().keySet()) {
            WavePattern pw = (WavePattern) pattern.getChildMap().get(wt);
            if (pw != null) {
               buildWaveTree(w, pw, wt, fm);
            }
         }

         fm.addFigure(w);
         return w;
      }
   }

   // Maps the duration of a wave (in milliseconds) to a wave degree.
   public static Enums.WaveDegree degreeForDuration(long dur) {
      if (dur > 788940000000L) {
         return Enums.WaveDegree.SUPERCYCLE;
      } else if (dur > 252460800000L) {
         return Enums.WaveDegree.CYCLE;
      } else if (dur > 47336400000L) {
         return Enums.WaveDegree.PRIMARY;
      } else if (dur > 21427200000L) {
         return Enums.WaveDegree.INTERMEDIATE;
      } else if (dur > 8035200000L) {
         return Enums.WaveDegree.MINOR;
      } else if (dur > 2678400000L) {
         return Enums.WaveDegree.MINUTE;
      } else if (dur > 777600000L) {
         return Enums.WaveDegree.MINUETTE;
      } else if (dur > 259200000L) {
         return Enums.WaveDegree.SUBMINUETTE;
      } else if (dur > CommonUtils.MILLIS_PER_DAY) {
         return Enums.WaveDegree.MICRO;
      } else if (dur > 28800000L) {
         return Enums.WaveDegree.SUBMICRO;
      } else if (dur > 10800000L) {
         return Enums.WaveDegree.MINISCULE;
      } else if (dur > 2700000L) {
         return Enums.WaveDegree.NANO;
      } else {
         return dur > 900000L ? Enums.WaveDegree.SUBNANO : Enums.WaveDegree.PICO;
      }
   }

   /**
    * Places a default shape between p1 and p2, where ph is the vertical move and pw the horizontal
    * span, with each inner point at fixed fractions of both. With p1 (0,100) and p2 (100,0), w1 to
    * w4 land at (20,60), (40,70), (60,20) and (80,30), that is 40, 30, 80 and 70 percent of the
    * move.
    */
   public static ImpulseWave createImpulse(Graph g, Point2D p1, Point2D p2) {
      double ph = p1.getY() - p2.getY();
      double pw = p2.getX() - p1.getX();
      Point2D w1 = new Point2D.Double(p1.getX() + pw * 0.2D, p1.getY() - ph * 0.4D);
      Point2D w2 = new Point2D.Double(p1.getX() + pw * 0.4D, p1.getY() - ph * 0.3D);
      Point2D w3 = new Point2D.Double(p1.getX() + pw * 0.6D, p1.getY() - ph * 0.8D);
      Point2D w4 = new Point2D.Double(p1.getX() + pw * 0.8D, p1.getY() - ph * 0.7D);
      return new ImpulseWave(g, p1, w1, w2, w3, w4, p2);
   }

   /**
    * Inner points sit at 30, 50, 75 and 85 percent of the width and at 65, 35, 85 and 60 percent
    * of the move; createEndingDiagonal uses the same layout.
    */
   public static LeadingDiagonalWave createLeadingDiagonal(Graph g, Point2D p1, Point2D p2) {
      double ph = p1.getY() - p2.getY();
      double pw = p2.getX() - p1.getX();
      Point2D w1 = new Point2D.Double(p1.getX() + pw * 0.3D, p1.getY() - ph * 0.65D);
      Point2D w2 = new Point2D.Double(p1.getX() + pw * 0.5D, p1.getY() - ph * 0.35D);
      Point2D w3 = new Point2D.Double(p1.getX() + pw * 0.75D, p1.getY() - ph * 0.85D);
      Point2D w4 = new Point2D.Double(p1.getX() + pw * 0.85D, p1.getY() - ph * 0.6D);
      return new LeadingDiagonalWave(g, p1, w1, w2, w3, w4, p2);
   }

   /**
    * Same point layout as createLeadingDiagonal; only the constructed type differs.
    */
   public static EndingDiagonalWave createEndingDiagonal(Graph g, Point2D p1, Point2D p2) {
      double ph = p1.getY() - p2.getY();
      double pw = p2.getX() - p1.getX();
      Point2D w1 = new Point2D.Double(p1.getX() + pw * 0.3D, p1.getY() - ph * 0.65D);
      Point2D w2 = new Point2D.Double(p1.getX() + pw * 0.5D, p1.getY() - ph * 0.35D);
      Point2D w3 = new Point2D.Double(p1.getX() + pw * 0.75D, p1.getY() - ph * 0.85D);
      Point2D w4 = new Point2D.Double(p1.getX() + pw * 0.85D, p1.getY() - ph * 0.6D);
      return new EndingDiagonalWave(g, p1, w1, w2, w3, w4, p2);
   }

   /**
    * w1 sits at a third of the width and 75 percent of the move, w2 at two thirds and 25 percent;
    * p1 (0,100) and p2 (90,0) give w1 (29.7,25) and w2 (59.4,75).
    */
   public static CorrectionWave createCorrection(Graph g, Point2D p1, Point2D p2) {
      double ph = p1.getY() - p2.getY();
      double pw = p2.getX() - p1.getX();
      Point2D w1 = new Point2D.Double(p1.getX() + pw * 0.33D, p1.getY() - ph * 0.75D);
      Point2D w2 = new Point2D.Double(p1.getX() + pw * 0.66D, p1.getY() - ph * 0.25D);
      return new CorrectionWave(g, p1, w1, w2, p2);
   }

   /**
    * Same layout as createCorrection, built as a CombinationWave.
    */
   public static CombinationWave createCombination(Graph g, Point2D p1, Point2D p2) {
      double ph = p1.getY() - p2.getY();
      double pw = p2.getX() - p1.getX();
      Point2D w1 = new Point2D.Double(p1.getX() + pw * 0.33D, p1.getY() - ph * 0.75D);
      Point2D w2 = new Point2D.Double(p1.getX() + pw * 0.66D, p1.getY() - ph * 0.25D);
      return new CombinationWave(g, p1, w1, w2, p2);
   }

   /**
    * Inner points alternate exactly between the end level (p1.y - ph equals p2.y) and the start
    * level at fifths of the width, and feed the six-point CombinationWave constructor.
    */
   public static CombinationWave createTripleCombo(Graph g, Point2D p1, Point2D p2) {
      double ph = p1.getY() - p2.getY();
      double pw = p2.getX() - p1.getX();
      Point2D w1 = new Point2D.Double(p1.getX() + pw * 0.2D, p1.getY() - ph);
      Point2D w2 = new Point2D.Double(p1.getX() + pw * 0.4D, p1.getY());
      Point2D w3 = new Point2D.Double(p1.getX() + pw * 0.6D, p1.getY() - ph);
      Point2D w4 = new Point2D.Double(p1.getX() + pw * 0.8D, p1.getY());
      return new CombinationWave(g, p1, w1, w2, w3, w4, p2);
   }

   /**
    * Inner points overshoot both levels by shrinking margins: w1 at 110 and w3 at 105 percent of
    * the move, w2 at -10 and w4 at -5 percent, where the negative factors lie beyond the start
    * level. With p1 (0,100) and p2 (100,0) the y values are -10, 110, -5 and 105.
    */
   public static TriangleWave createTriangle(Graph g, Point2D p1, Point2D p2) {
      double ph = p1.getY() - p2.getY();
      double pw = p2.getX() - p1.getX();
      Point2D w1 = new Point2D.Double(p1.getX() + pw * 0.3D, p1.getY() - ph * 1.1D);
      Point2D w2 = new Point2D.Double(p1.getX() + pw * 0.5D, p1.getY() - ph * -0.1D);
      Point2D w3 = new Point2D.Double(p1.getX() + pw * 0.7D, p1.getY() - ph * 1.05D);
      Point2D w4 = new Point2D.Double(p1.getX() + pw * 0.8D, p1.getY() - ph * -0.05D);
      return new TriangleWave(g, p1, w1, w2, w3, w4, p2);
   }

   /**
    * Sets the pattern's bounds to the minimum and maximum strength among the context's top or
    * bottom swing entries, then calls reset, computeComponents and recalculate in that order. An
    * empty entry list leaves the pattern untouched; strengths 3, 7 and 5 give bounds 3 and 7.
    */
   public static void setWavePriceRange(WavePattern pattern, DataContext2 ctx, boolean tops) {
      List<SwingPoint2> entries = ctx.getEntries(tops);
      if (!CommonUtils.isEmpty(entries)) {
         double min = entries.get(0).getStrength();
         double max = entries.get(0).getStrength();

         for (SwingPoint2 pt : entries) {
            double s = pt.getStrength();
            if (s > max) {
               max = s;
            } else if (s < min) {
               min = s;
            }
         }

         pattern.setLowerBound(min);
         pattern.setUpperBound(max);
         pattern.reset();
         pattern.computeComponents();
         pattern.recalculate();
      }
   }

   /**
    * On a background task, each distinct figure model among the items is put in one update that
    * finally closes, each raisable ElliottWaveFigure goes up one degree, and each of its
    * descendants then runs adjustDegree. The items are iterated from a copy of waves.
    */
   public static void raiseWaveDegrees(List waves) {
      if (!CommonUtils.isEmpty(waves)) {
         Context.submitTask(() -> {
            List models = new ArrayList();
            for (InteractiveItem item : (List<InteractiveItem>) waves) {
               // The contains check keeps each model once, so each gets exactly one beginUpdate
               // and one endUpdate.
               if (!models.contains(item.getArea().getModel())) {
                  models.add(item.getArea().getModel());
               }
            }

            try {
               for (FigureModel model : (List<FigureModel>) models) {
                  model.beginUpdate();
               }

               for (InteractiveItem item : (List<InteractiveItem>) new ArrayList(waves)) {
                  if (item instanceof ElliottWaveFigure && canRaiseDegree((ElliottWaveFigure) item)) {
                     ElliottWaveFigure wf = (ElliottWaveFigure) item;
                     ElliottWaveFigure parent = wf.getParentFigure();
                     Enums.WaveDegree nd = wf.getDegree().nextHigherDegree();
                     // When the parent's degree is at or below the new degree, the raise moves up
                     // the tree: the walk climbs while each ancestor's getOffset against the
                     // current parent is at least -1, and that topmost ancestor is raised instead
                     // of wf, with its descendants following through adjustDegree.
                     if (parent != null && parent.getDegree().isLowerOrEqual(nd)) {
                        // walk up the parent chain and raise from the topmost affected ancestor
                        for (ElliottWaveFigure x = parent.getParentFigure(); x != null && x.getDegree().getOffset(parent.getDegree()) >= -1; x = x.getParentFigure()) {
                           parent = x;
                        }

                        wf = parent;
                     }

                     wf.beginEdit();
                     wf.getData().setDegree(wf.getDegree().nextHigherDegree());
                     wf.endEdit();

                     for (ElliottWaveFigure child : (List<ElliottWaveFigure>) wf.getAllDescendants()) {
                        child.beginEdit();
                        child.adjustDegree();
                        child.endEdit();
                     }
                  }
               }
            } finally {
               for (FigureModel model : (List<FigureModel>) models) {
                  model.endUpdate();
               }
            }
         });
      }
   }

   /**
    * False for null or selected figures, and when the degree is null or has no next higher degree.
    */
   public static boolean canRaiseDegree(ElliottWaveFigure wf) {
      if (wf != null && !wf.isSelected()) {
         return wf.getDegree() != null && wf.getDegree().nextHigherDegree() != null;
      } else {
         return false;
      }
   }

   /**
    * Works like raiseWaveDegrees but with no walk up the parents: each lowerable figure drops one
    * degree and its descendants run adjustDegree.
    */
   public static void lowerWaveDegrees(List waves) {
      if (!CommonUtils.isEmpty(waves)) {
         Context.submitTask(() -> {
            List models = new ArrayList();
            for (InteractiveItem item : (List<InteractiveItem>) waves) {
               if (!models.contains(item.getArea().getModel())) {
                  models.add(item.getArea().getModel());
               }
            }

            try {
               for (FigureModel model : (List<FigureModel>) models) {
                  model.beginUpdate();
               }

               for (InteractiveItem item : (List<InteractiveItem>) new ArrayList(waves)) {
                  if (item instanceof ElliottWaveFigure && canLowerDegree((ElliottWaveFigure) item)) {
                     ElliottWaveFigure wf = (ElliottWaveFigure) item;
                     wf.beginEdit();
                     wf.getData().setDegree(wf.getDegree().nextLowerDegree());
                     wf.endEdit();

                     for (ElliottWaveFigure child : (List<ElliottWaveFigure>) wf.getAllDescendants()) {
                        child.beginEdit();
                        child.adjustDegree();
                        child.endEdit();
                     }
                  }
               }
            } finally {
               for (FigureModel model : (List<FigureModel>) models) {
                  model.endUpdate();
               }
            }
         });
      }
   }

   /**
    * False for null or selected figures, and when the degree is null or has no next lower degree.
    */
   public static boolean canLowerDegree(ElliottWaveFigure wf) {
      if (wf != null && !wf.isSelected()) {
         return wf.getDegree() != null && wf.getDegree().nextLowerDegree() != null;
      } else {
         return false;
      }
   }

   /**
    * Each figure not already at the target degree is shifted by offset = degree.getOffset(current
    * degree) through getDegree(offset); the same shift goes to the figure or to a chosen ancestor,
    * and adjustDegree then updates all descendants.
    */
   public static void setWaveDegrees(List waves, Enums.WaveDegree degree) {
      if (!CommonUtils.isEmpty(waves)) {
         Context.submitTask(() -> {
            List models = new ArrayList();
            for (InteractiveItem item : (List<InteractiveItem>) waves) {
               if (!models.contains(item.getArea().getModel())) {
                  models.add(item.getArea().getModel());
               }
            }

            try {
               for (FigureModel model : (List<FigureModel>) models) {
                  model.beginUpdate();
               }

               for (InteractiveItem item : (List<InteractiveItem>) new ArrayList(waves)) {
                  // != compares enum constants by identity, so figures already at the target
                  // degree are skipped.
                  if (item instanceof ElliottWaveFigure && ((ElliottWaveFigure) item).getDegree() != degree) {
                     ElliottWaveFigure wf = (ElliottWaveFigure) item;
                     int offset = degree.getOffset(wf.getDegree());
                     ElliottWaveFigure parent = wf.getParentFigure();
                     // When the parent is at or below the target, the shift starts higher: the
                     // walk climbs while each ancestor's getOffset against the current parent is
                     // at least the requested offset.
                     if (parent != null && parent.getDegree().isLowerOrEqual(degree)) {
                        // walk up the parent chain and shift from the topmost affected ancestor
                        for (ElliottWaveFigure x = parent.getParentFigure(); x != null && x.getDegree().getOffset(parent.getDegree()) >= offset; x = x.getParentFigure()) {
                           parent = x;
                        }

                        wf = parent;
                     }

                     wf.beginEdit();
                     wf.getData().setDegree(wf.getDegree().getDegree(offset));
                     wf.endEdit();

                     for (ElliottWaveFigure child : (List<ElliottWaveFigure>) wf.getAllDescendants()) {
                        child.beginEdit();
                        child.adjustDegree();
                        child.endEdit();
                     }
                  }
               }
            } finally {
               for (FigureModel model : (List<FigureModel>) models) {
                  model.endUpdate();
               }
            }
         });
      }
   }

   /**
    * Adds a sub-wave of the given type under wf from origin to start, where start is the wave
    * point at pt and origin is the rightmost point strictly left of pt.x; points at x 10, 40 and
    * 70 with pt.x 55 give origin at 40. Nothing happens when either point is missing, when the
    * user declines replacing an existing child, or when no figure can be made.
    */
   public static void addWave(final ElliottWaveFigure wf, final Enums.Wave type, Point pt) {
      WavePoint start = wf.findWaveAt(pt);
      // the origin is the last wave point to the left of the given location
      WavePoint origin = null;
      for (WavePoint w : wf.getWaves()) {
         if (w.getTimeX() < pt.x) {
            if (origin == null) {
               origin = w;
               continue;
            }
            if (w.getTimeX() > origin.getTimeX()) {
               origin = w;
            }
         }
      }

      if (origin == null || start == null) {
         return;
      }

      final Graph graph = (Graph) wf.getParent();
      // An existing child matching start is replaced only after confirmation; its descendants are
      // deleted before the child itself.
      ElliottWaveFigure existingChild = wf.findMatchingFigure(start);
      if (existingChild != null) {
         OverlayStage stage = ((Refreshable2) wf).getOverlayStage();
         if (!stage.confirm("TITLE_REPLACE_WAVE", "MSG_REPLACE_WAVE")) {
            return;
         }

         List children = new ArrayList(existingChild.getAllDescendants());
         if (!CommonUtils.isEmpty(children)) {
            graph.deleteFigures2(children);
         }

         graph.removeFigure(existingChild);
      }

      ElliottWaveFigure wf2 = null;
      // With the auto-label entitlement, WaveFinder fits the best wave of the type to the bars
      // between origin and start; setUp is true when the origin price is below the start price,
      // and the last argument is true unless start lies after the last bar.
      if (Entitlements.hasAutoLabel()) {
         CompositeGraphView dgss = graph.getDrawingSettings2();
         DataContext2 ctx = WaveFinder.createRange(dgss.getInstrument5(), dgss.getBars(), origin.getBarIndex(), start.getBarIndex(),
               dgss.getSettings().getBarData(), dgss.getSettings().getBarType());
         if (ctx != null) {
            ctx.setUp(origin.getPrice() < start.getPrice());
            ctx.setStartMarker(origin.getCoordinateLocation());
            ctx.setEndMarker(start.getCoordinateLocation());
            SignalScore s = WaveFinder.findBestWave(ctx, null, null, type, !start.isAfterLastBar());
            if (s != null) {
               wf2 = (ElliottWaveFigure) s.createComponent(graph);
            }
         }
      }

      // Without a fitted figure, a default shape is drawn between the two points' screen
      // locations; a type that reaches default yields null and ends the method.
      if (wf2 == null) {
         Point2D startPt = origin.getLocation();
         Point2D endPt = start.getLocation();
         switch (type) {
            case IMPULSE:
               wf2 = createImpulse(graph, startPt, endPt);
               break;
            case ENDING_DIAGONAL:
               wf2 = createEndingDiagonal(graph, startPt, endPt);
               break;
            case LEADING_DIAGONAL:
               wf2 = createLeadingDiagonal(graph, startPt, endPt);
               break;
            case TRIANGLE:
               wf2 = createTriangle(graph, startPt, endPt);
               break;
            case CORRECTION:
               wf2 = createCorrection(graph, startPt, endPt);
               break;
            case COMBINATION:
               wf2 = createCombination(graph, startPt, endPt);
               break;
            case TRIPLE_COMBO:
               wf2 = createTripleCombo(graph, startPt, endPt);
               break;
            default:
               wf2 = null;
               break;
         }
      }

      if (wf2 == null) {
         return;
      }

      FigureModel model = graph.getContext();

      // The new figure is tied to wf by id and by the two parent point types, its start copies
      // origin's position, start is appended, and its degree is one below wf's. clampHideBelow
      // receives that degree before the figure is laid out and added to the model.
      try {
         model.beginUpdate();
         wf2.getData().setParentId(wf.getID());
         wf2.getData().setOriginParent(origin.getType());
         wf2.getData().setTerminalParent(start.getType());
         wf2.getStartWave().copyPositionFrom(origin);
         wf2.appendWave(start);
         wf2.getData().setDegree(wf.getDegree().nextLowerDegree());
         wf2.getData().setResolved(true);
         graph.getMainPanel().clampHideBelow(wf2.getDegree());
         wf2.relayout();
         model.addFigure(wf2.getData());
         wf2.resolveLinks();
         wf2.endEdit();
         // The record covers wf's data and is applied inside the same update as the new figure.
         model.applyEdit(new ChangeRecord(wf.getData(), model));
         graph.updateSubComponents();
      } finally {
         model.endUpdate();
      }
   }

   /**
    * Removes all descendants of wave after a confirmation that is shown only when there are some,
    * then recounts wave on a background task. Removal and recount run in two separate model
    * updates, each applying its own ChangeRecord on wave's data.
    */
   public static void clearWaveChildren(final ElliottWaveFigure wave) {
      final Graph graph = (Graph) wave.getParent();
      final List waves = new ArrayList(wave.getAllDescendants());
      if (!CommonUtils.isEmpty(waves)) {
         OverlayStage stage = ((Refreshable2) wave).getOverlayStage();
         if (!stage.confirm("TITLE_REPLACE_WAVES", "MSG_REPLACE_WAVES")) {
            return;
         }
      }

      Context.submitTask(() -> {
         FigureModel model = graph.getContext();

         try {
            if (!CommonUtils.isEmpty(waves)) {
               model.beginUpdate();
               for (InteractiveItem item : (List<InteractiveItem>) waves) {
                  model.removeFigure(item.getFigure());
               }

               model.applyEdit(new ChangeRecord(wave.getData(), model));
               model.endUpdate();
            }

            model.beginUpdate();
            wave.recount();
            model.applyEdit(new ChangeRecord(wave.getData(), model));
         } finally {
            model.endUpdate();
         }

         // Children are read after the recount; the hide-below threshold is clamped to the first
         // child's degree, and sub-components are updated only when clampHideBelow returns true.
         List children = wave.getChildren2();
         if (!CommonUtils.isEmpty(children)) {
            ChartSettings cfg = graph.getMainPanel();
            if (cfg.clampHideBelow(((ElliottWaveFigure) children.get(0)).getDegree())) {
               graph.updateSubComponents();
            }
         }

         graph.getDrawingSettings2().updateMarkers();
      });
   }

   /**
    * Like clearWaveChildren, except that after the recount the wave is laid out and every
    * resulting descendant is recounted with its own ChangeRecord, all in one update together with
    * wave's record.
    */
   public static void redrawWaves(final ElliottWaveFigure wave) {
      final Graph graph = (Graph) wave.getParent();
      final List waves = new ArrayList(wave.getAllDescendants());
      if (!CommonUtils.isEmpty(waves)) {
         OverlayStage stage = ((Refreshable2) wave).getOverlayStage();
         if (!stage.confirm("TITLE_REPLACE_WAVES", "MSG_REPLACE_WAVES")) {
            return;
         }
      }

      Context.submitTask(() -> {
         FigureModel model = graph.getContext();

         try {
            if (!CommonUtils.isEmpty(waves)) {
               model.beginUpdate();
               for (InteractiveItem item : (List<InteractiveItem>) waves) {
                  model.removeFigure(item.getFigure());
               }

               model.applyEdit(new ChangeRecord(wave.getData(), model));
               model.endUpdate();
            }

            model.beginUpdate();
            // The recount gets its own update, closed before layout(), so layout runs outside any
            // update bracket.
            wave.recount();
            model.endUpdate();
            wave.layout();
            model.beginUpdate();
            for (ElliottWaveFigure g : (List<ElliottWaveFigure>) wave.getAllDescendants()) {
               g.recount();
               model.applyEdit(new ChangeRecord(g.getData(), model));
            }

            model.applyEdit(new ChangeRecord(wave.getData(), model));
         } finally {
            model.endUpdate();
         }

         // Unlike clearWaveChildren, the clamp uses the lowest degree across all descendants,
         // found with isLower.
         List children = wave.getAllDescendants();
         if (!CommonUtils.isEmpty(children)) {
            Enums.WaveDegree minDegree = ((ElliottWaveFigure) children.get(0)).getDegree();
            for (ElliottWaveFigure item : (List<ElliottWaveFigure>) children) {
               if (item.getDegree().isLower(minDegree)) {
                  minDegree = item.getDegree();
               }
            }

            ChartSettings cfg = graph.getMainPanel();
            if (cfg.clampHideBelow(minDegree)) {
               graph.updateSubComponents();
            }
         }

         graph.getDrawingSettings2().updateMarkers();
      });
   }

   /**
    * For each ElliottWaveFigure among the view's components: unlocks it, hides and unpins all of
    * its wave and time ratios, then relays it out and refreshes it; other components are ignored.
    */
   public static void unselectAllWaves(CompositeGraphView gv) {
      for (InteractiveItem o : gv.getGraphComponents()) {
         if (o instanceof ElliottWaveFigure) {
            ElliottWaveFigure wave = (ElliottWaveFigure) o;
            wave.setLocked(false);
            for (RatioSettings ratio : (Set<? extends RatioSettings>) wave.getData().getWaveRatios()) {
               ratio.setVisible(false);
               ratio.setPinned(false);
            }

            for (RatioSettings ratio : (Set<? extends RatioSettings>) wave.getData().getTimeRatios()) {
               ratio.setVisible(false);
               ratio.setPinned(false);
            }

            wave.relayout();
            wave.refresh();
         }
      }
   }

   /**
    * Runs inside ChartActions.runWithUndo. A visible ratio is hidden and unpinned. Otherwise the
    * other ratios of its group are hidden unless pinned, and the paired group is hidden even when
    * pinned: showing a zig-zag ratio clears the flat ratios and the reverse, and B_VS_A_FLAT and
    * B_VS_A_ZIG_ZAG clear each other.
    */
   public static void toggleWaveRatio(final ElliottWaveFigure wave, final Enums.WaveRatio ratio) {
      ChartActions.runWithUndo(wave, new Runnable() {
         public void run() {
            ElliottWave data = wave.getData();
            WaveRatioSetting ratioSetting = data.getWaveRatio(ratio);
            if (ratioSetting != null && ratioSetting.isVisible()) {
               ratioSetting.setVisible(false);
               ratioSetting.setPinned(false);
            } else {
               // hide the other ratios of the same group
               if (WaveUtils.fiveWaveRatios.contains(ratio)) {
                  WaveUtils.applyWaveRatios(WaveUtils.fiveWaveRatios, data, ratio, false);
               } else if (WaveUtils.fourWaveRatios.contains(ratio)) {
                  WaveUtils.applyWaveRatios(WaveUtils.fourWaveRatios, data, ratio, false);
               } else if (WaveUtils.zigZagWaveRatios.contains(ratio)) {
                  WaveUtils.applyWaveRatios(WaveUtils.zigZagWaveRatios, data, ratio, false);
                  WaveUtils.applyWaveRatios(WaveUtils.flatWaveRatios, data, ratio, true);
               } else if (WaveUtils.flatWaveRatios.contains(ratio)) {
                  WaveUtils.applyWaveRatios(WaveUtils.flatWaveRatios, data, ratio, false);
                  WaveUtils.applyWaveRatios(WaveUtils.zigZagWaveRatios, data, ratio, true);
               } else if (WaveUtils.eWaveRatios.contains(ratio)) {
                  WaveUtils.applyWaveRatios(WaveUtils.eWaveRatios, data, ratio, false);
               }

               if (ratio == Enums.WaveRatio.B_VS_A_FLAT) {
                  WaveUtils.applyWaveRatio(Enums.WaveRatio.B_VS_A_ZIG_ZAG, data, ratio, true);
               }

               if (ratio == Enums.WaveRatio.B_VS_A_ZIG_ZAG) {
                  WaveUtils.applyWaveRatio(Enums.WaveRatio.B_VS_A_FLAT, data, ratio, true);
               }

               // Only missing or hidden settings reach this point, and applyWaveRatio skips the
               // setting of the ratio being shown, so an existing setting is flipped to visible
               // and a missing one is created.
               ratioSetting = data.getWaveRatio(ratio);
               if (ratioSetting == null) {
                  data.getOrCreateWaveRatio(ratio);
               } else {
                  ratioSetting.setVisible(!ratioSetting.isVisible());
                  if (!ratioSetting.isVisible()) {
                     ratioSetting.setPinned(false);
                  }
               }
            }
         }
      });
   }

   /**
    * Runs applyWaveRatio for each ratio of a group with the same shown ratio and force flag.
    */
   private static void applyWaveRatios(List ratios, ElliottWave data, Enums.WaveRatio ratio, boolean zigZagOrFlat) {
      for (Enums.WaveRatio r : (List<Enums.WaveRatio>) ratios) {
         applyWaveRatio(r, data, ratio, zigZagOrFlat);
      }
   }

   /**
    * Hides setting r of data unless it is missing, has the ratio type being shown, or is pinned
    * while zigZagOrFlat is false; with zigZagOrFlat true, pinned settings are hidden too.
    */
   private static void applyWaveRatio(Enums.WaveRatio r, ElliottWave data, Enums.WaveRatio ratio, boolean zigZagOrFlat) {
      if (data != null && r != null) {
         WaveRatioSetting rs = data.getWaveRatio(r);
         if (rs == null) {
            return;
         }

         if (rs.getRatioType() == ratio) {
            return;
         }

         // pinned ratios are only hidden when forced
         if (rs.isPinned() && !zigZagOrFlat) {
            return;
         }

         rs.setVisible(false);
      }
   }

   /**
    * Time ratio counterpart of toggleWaveRatio, run inside runWithUndo. The groups are checked
    * independently rather than as alternatives, so C_VS_A_B, which belongs to both the flat and
    * the zig-zag group, hides the other unpinned ratios of both.
    */
   public static void toggleTimeRatio(final ElliottWaveFigure wave, final Enums.TimeRatio ratio) {
      ChartActions.runWithUndo(wave, new Runnable() {
         public void run() {
            ElliottWave data = wave.getData();
            TimeRatio ratioSetting = data.getTimeRatio(ratio);
            if (ratioSetting != null && ratioSetting.isVisible()) {
               ratioSetting.setVisible(false);
               ratioSetting.setPinned(false);
            } else {
               if (WaveUtils.threeTimeRatios.contains(ratio)) {
                  WaveUtils.applyTimeRatios(WaveUtils.threeTimeRatios, ratio, data);
               }

               if (WaveUtils.fourTimeRatios.contains(ratio)) {
                  WaveUtils.applyTimeRatios(WaveUtils.fourTimeRatios, ratio, data);
               }

               if (WaveUtils.fiveTimeRatios.contains(ratio)) {
                  WaveUtils.applyTimeRatios(WaveUtils.fiveTimeRatios, ratio, data);
               }

               if (WaveUtils.flatTimeRatios.contains(ratio)) {
                  WaveUtils.applyTimeRatios(WaveUtils.flatTimeRatios, ratio, data);
               }

               if (WaveUtils.zigZagTimeRatios.contains(ratio)) {
                  WaveUtils.applyTimeRatios(WaveUtils.zigZagTimeRatios, ratio, data);
               }

               ratioSetting = data.getTimeRatio(ratio);
               if (ratioSetting == null) {
                  data.getOrCreateTimeRatio(ratio);
               } else {
                  ratioSetting.setVisible(!ratioSetting.isVisible());
                  if (!ratioSetting.isVisible()) {
                     ratioSetting.setPinned(false);
                  }
               }
            }
         }
      });
   }

   /**
    * Hides each setting of the group that exists, is not pinned and is not the ratio being shown;
    * there is no forced mode here, so pinned time ratios stay visible.
    */
   private static void applyTimeRatios(List ratios, Enums.TimeRatio ratio, ElliottWave data) {
      for (Enums.TimeRatio r : (List<Enums.TimeRatio>) ratios) {
         TimeRatio rs = data.getTimeRatio(r);
         if (rs != null && rs.getTimeRatio() == ratio || (rs == null || rs.isPinned())) {
            continue;
         }
         rs.setVisible(false);
      }
   }

   static {
      // Fills the ratio groups once at class load; membership here decides which ratios hide each
      // other when one is toggled.
      threeTimeRatios.add(Enums.TimeRatio.THREE_VS_1);
      threeTimeRatios.add(Enums.TimeRatio.THREE_VS_1_2);
      fourTimeRatios.add(Enums.TimeRatio.FOUR_VS_2);
      fourTimeRatios.add(Enums.TimeRatio.FOUR_VS_3);
      fiveTimeRatios.add(Enums.TimeRatio.FIVE_VS_1);
      fiveTimeRatios.add(Enums.TimeRatio.FIVE_VS_3);
      fiveTimeRatios.add(Enums.TimeRatio.FIVE_VS_ALL);
      flatTimeRatios.add(Enums.TimeRatio.C_VS_A_FLAT);
      flatTimeRatios.add(Enums.TimeRatio.C_VS_B_FLAT);
      flatTimeRatios.add(Enums.TimeRatio.C_VS_A_B);
      zigZagTimeRatios.add(Enums.TimeRatio.C_VS_A_ZIG_ZAG);
      zigZagTimeRatios.add(Enums.TimeRatio.C_VS_B_ZIG_ZAG);
      zigZagTimeRatios.add(Enums.TimeRatio.C_VS_A_B);
      fourWaveRatios.add(Enums.WaveRatio.FOUR_VS_3);
      fourWaveRatios.add(Enums.WaveRatio.FOUR_VS_2);
      fiveWaveRatios.add(Enums.WaveRatio.FIVE_VS_3_1);
      fiveWaveRatios.add(Enums.WaveRatio.FIVE_3_VS_1);
      fiveWaveRatios.add(Enums.WaveRatio.FIVE_VS_1);
      fiveWaveRatios.add(Enums.WaveRatio.FIVE_VS_4);
      fiveWaveRatios.add(Enums.WaveRatio.FIVE_VS_3);
      fiveWaveRatios.add(Enums.WaveRatio.FIVE_VS_1_4);
      zigZagWaveRatios.add(Enums.WaveRatio.C_VS_A_ZIG_ZAG);
      zigZagWaveRatios.add(Enums.WaveRatio.C_VS_B_ZIG_ZAG);
      flatWaveRatios.add(Enums.WaveRatio.C_VS_A_FLAT);
      flatWaveRatios.add(Enums.WaveRatio.C_VS_B_FLAT);
      eWaveRatios.add(Enums.WaveRatio.E_VS_C);
      eWaveRatios.add(Enums.WaveRatio.E_VS_D);
   }
}
