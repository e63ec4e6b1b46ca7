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
      // Loads the theme cursors at construction so they are set before the first attach.
      onActivate();
  }
  @Override
  public final void onActivate() {
      // The invalid cursor shows for non-linear bar sizes because beginSelect refuses to start a
      // zoom for them.
      zoomCursor = getTheme().ZOOM_CURSOR;
      invalidZoomCursor = getTheme().ZOOM_CURSOR_INVALID;
      if(!chartController.getBarSize().isLinear())
          applyCursor(invalidZoomCursor);
      else
          applyCursor(zoomCursor);
  }

  @Override
  public final void onAttach() {
      if(!chartController.getBarSize().isLinear())
          applyCursor(invalidZoomCursor);
      else
          applyCursor(zoomCursor);
  }

  @Override
  protected final void beginSelect(DrawableArea drawablearea, MouseEvent mouseevent) {
      // Zooming needs a linear bar size and no backward loading; otherwise dragMode is left
      // unchanged.
      if(!chartController.getBarSize().isLinear())  {
          return;
      }
      if(chartController.isBackwardLoading())  {
          return;
      }
      Point point = mouseevent.getPoint();
      // Mode 7 marks a zoom selection, which onDrag and onRelease handle here instead of the base
      // class.
      dragMode = 7;
      for(Iterator iterator = chartController.getItems().iterator(); iterator.hasNext();)  {
        Graph graph;
        (graph = (Graph)iterator.next()).createCrosshairBar(point.x, 0, 0, drawablearea.getHeight2());
    }
  }

  @Override
  public final void onDrag(MouseEvent mouseevent) {
      if(!dragActive)
          return;
      Point2D point2d = mouseevent.getPoint();
      if(dragMode == 7)  {
          
        for(Iterator iterator = chartController.getItems().iterator(); iterator.hasNext();)  {
            Graph graph;
            // Cloned so the union below writes into a copy, not the rectangle the graph returned.
            Rectangle2D double1 = (Rectangle2D)(graph = (Graph)iterator.next()).getRangeRectangle().clone();
            // Spans from the drag origin to the pointer horizontally, and the full graph height
            // vertically.
            Rectangle2D.Double double2 = new Rectangle2D.Double(Math.min(point2d.getX(), dragOrigin.getX()), 0.0D, Math.abs(point2d.getX() - dragOrigin.getX()), graph.getHeight2());
            graph.setRangeRectangle(double2);

            // repaint the area covered by both the old and the new selection
            Rectangle2D.union(double1, double2, double1);
            graph.repaintArea(double1);
        }
        return;
      } 
      else  {
        super.onDrag(mouseevent);
        return;
      }
    }

    @Override
    public final void onRelease(MouseEvent mouseevent) {
      if(dragMode == 7)  {
          double d = 0.0D;
          int i = 0;
          int j = 0;
          Iterator iterator = chartController.getItems().iterator();
          while(true)  {
              if(!iterator.hasNext())  {
                  // a selection this narrow only restores the graphs
                  if(d < 20D)  {
                      chartController.rebuildGraphs();
                  } 
                  else  {
                      Graph graph1 = chartController.getMainGraph();
                      // Insets the selection by 3 pixels at each end before converting it to
                      // times.
                      long l = graph1.getAxis().toTime((double)(i + 3));
                      long l1 = graph1.getAxis().toTime((double)(j - 3));
                      // An empty or inverted range after the inset only rebuilds the graphs.
                      if(l1 > l)  {
                          int l2 = 0;
                          // Counts over a copy of the bar list, and only bars lying wholly inside
                          // the range.
                          for(Iterator iterator1 = new ArrayList(chartController.getBars()).iterator(); iterator1.hasNext();)  {
                              Bar bar;
                              if((bar = (Bar)iterator1.next()).getTime() >= l && bar.getEndTime() <= l1)  {
                                  l2++;
                              }
                          }

                          // A range ending after the current time leaves 20% of the visible bars
                          // free.
                          boolean flag = l1 > ServiceHome.getCurrentTime();
                          int i4 = ComponentFactory.getSessionMinutes(chartController.getInstrument3(), !chartController.isReplaying());
                          
                          int i5;
                          // Daily and wider sizes become session minutes: 1440 is one session,
                          // 2880 two, 7200 five; 720 is capped at one session.
                          if((i5 = chartController.getBarSize().getIntervalMinutes()) == 720 && i5 > i4)  {
                            i5 = i4;
                          } 
                          else if(i5 == 1440)  {
                              i5 = i4;
                          } 
                          else  {
                            if(i5 == 2880)  {
                                i5 = i4 * 2;
                            }
                            else  {
                                if(i5 == 7200)  {
                                    i5 = i4 * 5;
                                }
                            }
                          }
                          // Minutes the selection covers, e.g. 60 bars of 5 minutes give 300.
                          int k3 = l2 * i5;
                          int i3 = chartController.getVisibleBarCount();
                          if(flag)  {
                              i3 = (int)Math.floor((double)i3 * 0.80000000000000004D);
                          }
                          // Target minutes per bar so the range fills a sixth of the visible bars;
                          // with integer division, 300 / (120 / 6) gives 15.
                          int k5 = Math.round(k3 / Math.max(1, i3 / 6));
                          int k = 1;
                          int i1 = 1;
                          // Walks sizes in list order: k takes the last interval below the target,
                          // i1 the first at or above it (k when none is), and an exact match sets both.
                          for(Iterator iterator2 = ChartDefaults.getLinearBarSizes().iterator(); iterator2.hasNext();)  {
                            BarSize barsize;
                              if(k5 > (barsize = (BarSize)iterator2.next()).getIntervalMinutes())  {
                                  i1 = k = barsize.getIntervalMinutes();
                              } 
                              else  {
                                if(k5 == barsize.getIntervalMinutes())  {
                                    i1 = k = barsize.getIntervalMinutes();
                                } 
                                else  {
                                  i1 = barsize.getIntervalMinutes();
                                }
                                break;
                              }
                          }

                          int k1 = k;
                          int k2;
                          // If the smaller size yields more than six times the visible bar count,
                          // the larger size is used.
                          if((k2 = k3 / k1) * 6 > i3)  {
                              k1 = i1;
                              k2 = k3 / k1;
                          }
                          // Zero bars would divide by zero below, so 100 is used.
                          if(k2 == 0)  {
                              k2 = 100;
                          }
                          int j2;
                          // Visible bars per resulting bar, passed to zoomTo and at least 1; 120 /
                          // 20 gives 6.
                          if((j2 = i3 / k2) == 0)  {
                              j2 = 1;
                          }
                          chartController.loadRangeWithSize(l, l1, BarSize.getBarSize(Enums.BarSizeType.LINEAR, k1), j2);
                          break;
                      }
                      chartController.rebuildGraphs();
                  }
                  break;
              }
              Graph graph;
              Rectangle2D rectangle2d;
              // A graph without a selection ends the loop without zooming; otherwise the last
              // graph's width and edges are used.
              if((rectangle2d = (graph = (Graph)iterator.next()).getRangeRectangle()) == null)
                  break;
              graph.clearRangeRectangle();
              d = rectangle2d.getWidth();
              i = (int)rectangle2d.getX();
              j = (int)rectangle2d.getMaxX();
          }
          refreshAll();
          return;
      }
      super.onRelease(mouseevent);
  }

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
