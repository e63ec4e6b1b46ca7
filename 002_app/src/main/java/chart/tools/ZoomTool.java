/*
 * Mouse tool that lets the user drag a horizontal band across the chart and then reloads that time
 * span with a bar size picked to fit the visible bar count. beginSelect starts the band, onDrag
 * stretches it on every graph, and onRelease turns its pixel edges into times. onRelease then
 * counts the bars inside, derives a target interval from the linear bar-size list and asks the
 * controller to load the range. The drag fields dragActive, dragOrigin and dragMode come from
 * ChartMouseTool. Zooming is refused, and the invalid cursor shown, whenever the current bar size
 * is not linear.
 */
package chart.tools;

import app.api.DrawableArea;
import app.chart.ChartPanel2;
import app.chart.Graph;
import app.bar.Bar;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;

public final class ZoomTool extends ChartMouseTool {

  public ZoomTool(ChartPanel2 chartpanel)  {
      super(chartpanel);
      onActivate();
  }
  /**
   * Loads both cursors from the theme, so it must run before onAttach; the constructor calls it
   * for that reason.
   */
  @Override
  public final void onActivate() {
      zoomCursor = getTheme().ZOOM_CURSOR;
      invalidZoomCursor = getTheme().ZOOM_CURSOR_INVALID;
      if(!chartController.getBarSize().isLinear())
          applyCursor(invalidZoomCursor);
      else
          applyCursor(zoomCursor);
  }

  /**
   * Uses the cursors cached by onActivate and only re-picks between them for the current bar size.
   */
  @Override
  public final void onAttach() {
      if(!chartController.getBarSize().isLinear())
          applyCursor(invalidZoomCursor);
      else
          applyCursor(zoomCursor);
  }

  /**
   * Does nothing for non-linear bar sizes or while older data is loading backward, so no zoom drag
   * starts in those states.
   */
  @Override
  protected final void beginSelect(DrawableArea area, MouseEvent e) {
      if(!chartController.getBarSize().isLinear())  {
          return;
      }
      if(chartController.isBackwardLoading())  {
          return;
      }
      Point point = e.getPoint();
      // This mode value routes the later onDrag and onRelease calls into the zoom branches rather
      // than to the superclass.
      dragMode = 7;
      for(Iterator iterator = chartController.getItems().iterator(); iterator.hasNext();)  {
        Graph graph;
        (graph = (Graph)iterator.next()).createCrosshairBar(point.x, 0, 0, area.getHeight2());
    }
  }

  /**
   * The band spans from dragOrigin to the pointer horizontally and the full graph height
   * vertically, whichever side of the origin the pointer is on.
   */
  @Override
  public final void onDrag(MouseEvent e) {
      if(!dragActive)
          return;
      Point2D point = e.getPoint();
      if(dragMode == 7)  {
          
        for(Iterator iterator = chartController.getItems().iterator(); iterator.hasNext();)  {
            Graph graph;
            // The old band is copied so the union below is written into the copy, leaving the
            // rectangle returned by getRangeRectangle untouched.
            Rectangle2D area = (Rectangle2D)(graph = (Graph)iterator.next()).getRangeRectangle().clone();
            Rectangle2D.Double range = new Rectangle2D.Double(Math.min(point.getX(), dragOrigin.getX()), 0.0D, Math.abs(point.getX() - dragOrigin.getX()), graph.getHeight2());
            graph.setRangeRectangle(range);

            // repaint the area covered by both the old and the new selection
            Rectangle2D.union(area, range, area);
            graph.repaintArea(area);
        }
        return;
      } 
      else  {
        super.onDrag(e);
        return;
      }
    }

    /**
     * Takes the band from the graphs, clearing it on each one; if several graphs hold one, the
     * last graph's values win. A graph with no band ends the scan at once, and only refreshAll
     * runs.
     */
    @Override
    public final void onRelease(MouseEvent e) {
      if(dragMode == 7)  {
          double width = 0.0D;
          int left = 0;
          int right = 0;
          Iterator iterator = chartController.getItems().iterator();
          while(true)  {
              if(!iterator.hasNext())  {
                  // a selection this narrow only restores the graphs
                  if(width < 20D)  {
                      chartController.rebuildGraphs();
                  } 
                  else  {
                      Graph mainGraph = chartController.getMainGraph();
                      // The edges are pulled in by 3 pixels each, so bars that only touch the band
                      // border are left out.
                      long start = mainGraph.getAxis().toTime((double)(left + 3));
                      long end = mainGraph.getAxis().toTime((double)(right - 3));
                      if(end > start)  {
                          int barCount = 0;
                          // Counts only bars lying wholly inside the span. The list is copied
                          // before it is iterated.
                          for(Iterator it = new ArrayList(chartController.getBars()).iterator(); it.hasNext();)  {
                              Bar bar;
                              if((bar = (Bar)it.next()).getTime() >= start && bar.getEndTime() <= end)  {
                                  barCount++;
                              }
                          }

                          // When the span reaches past the current time, fewer target bars are
                          // used below, leaving room on the right.
                          boolean endsInFuture = end > ServiceHome.getCurrentTime();
                          int sessionMinutes = ComponentFactory.getSessionMinutes(chartController.getInstrument3(), !chartController.isReplaying());
                          
                          int barMinutes;
                          // Day-based sizes are turned into trading minutes: 1440 becomes one
                          // session, 2880 two and 7200 five. 720 is capped at the session length.
                          // For example, with a 390-minute session, 2880 becomes 780.
                          if((barMinutes = chartController.getBarSize().getIntervalMinutes()) == 720 && barMinutes > sessionMinutes)  {
                            barMinutes = sessionMinutes;
                          } 
                          else if(barMinutes == 1440)  {
                              barMinutes = sessionMinutes;
                          } 
                          else  {
                            if(barMinutes == 2880)  {
                                barMinutes = sessionMinutes * 2;
                            }
                            else  {
                                if(barMinutes == 7200)  {
                                    barMinutes = sessionMinutes * 5;
                                }
                            }
                          }
                          // Trading minutes covered by the band, for example 30 bars of 60 minutes
                          // give 1800.
                          int rangeMinutes = barCount * barMinutes;
                          int visibleBars = chartController.getVisibleBarCount();
                          if(endsInFuture)  {
                              visibleBars = (int)Math.floor((double)visibleBars * 0.80000000000000004D);
                          }
                          // Aims for about one new bar per six visible bars. With 1800 minutes and
                          // 120 visible bars this is 1800 / 20 = 90. The division is integer, so
                          // Math.round changes nothing.
                          int targetMinutes = Math.round(rangeMinutes / Math.max(1, visibleBars / 6));
                          int lowerSize = 1;
                          int upperSize = 1;
                          // Walks sizes in list order: lowerSize takes the last interval below the target,
                          // upperSize the first at or above it (lowerSize when none is), and an exact match sets both.
                          for(Iterator it = ChartDefaults.getLinearBarSizes().iterator(); it.hasNext();)  {
                            BarSize size;
                              if(targetMinutes > (size = (BarSize)it.next()).getIntervalMinutes())  {
                                  upperSize = lowerSize = size.getIntervalMinutes();
                              } 
                              else  {
                                if(targetMinutes == size.getIntervalMinutes())  {
                                    upperSize = lowerSize = size.getIntervalMinutes();
                                } 
                                else  {
                                  upperSize = size.getIntervalMinutes();
                                }
                                break;
                              }
                          }

                          // Tries the smaller size first and moves to the larger one if it would
                          // give more than a sixth of the visible bars. With sizes 60 and 120
                          // around a target of 90: 1800/60 = 30, and 30*6 = 180 > 120, so 120 is
                          // used, giving 15 bars. If the target is below every listed size,
                          // lowerSize stays 1.
                          int minutes = lowerSize;
                          int newBarCount;
                          if((newBarCount = rangeMinutes / minutes) * 6 > visibleBars)  {
                              minutes = upperSize;
                              newBarCount = rangeMinutes / minutes;
                          }
                          // A zero count would make the division below fail, so 100 is used
                          // instead.
                          if(newBarCount == 0)  {
                              newBarCount = 100;
                          }
                          int barsPerNewBar;
                          // Visible bars per loaded bar, at least 1. For example, 120/15 gives 8.
                          if((barsPerNewBar = visibleBars / newBarCount) == 0)  {
                              barsPerNewBar = 1;
                          }
                          chartController.loadRangeWithSize(start, end, BarSize.getBarSize(Enums.BarSizeType.LINEAR, minutes), barsPerNewBar);
                          break;
                      }
                      // The times decoded from the band edges are not increasing, so the graphs
                      // are rebuilt instead of loading a range.
                      chartController.rebuildGraphs();
                  }
                  break;
              }
              Graph graph;
              Rectangle2D rect;
              if((rect = (graph = (Graph)iterator.next()).getRangeRectangle()) == null)
                  break;
              graph.clearRangeRectangle();
              width = rect.getWidth();
              left = (int)rect.getX();
              right = (int)rect.getMaxX();
          }
          refreshAll();
          return;
      }
      super.onRelease(e);
  }

  /**
   * Drops any band on every graph, rebuilds the graphs and ends the drag.
   */
  @Override
  public final void onReset() {
      for(Iterator iterator = chartController.getItems().iterator(); iterator.hasNext();)
        ((Graph)iterator.next()).clearRangeRectangle();
      chartController.rebuildGraphs();
      dragActive = false;
  }
  @Override
  protected final boolean isEnabledTool() {
      return false;
  }
  private Cursor zoomCursor;
    private Cursor invalidZoomCursor;
}
