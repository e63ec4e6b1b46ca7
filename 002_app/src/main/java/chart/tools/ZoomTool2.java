/*
 * Zooms a chart with a linear bar size by dragging. A press enters drag mode 7 and draws a
 * crosshair bar on every graph, and the drag then grows a range rectangle across all graphs. On
 * release, the selected pixel span becomes a time range and a new bar size. A narrow or invalid
 * span reloads the chart instead. With a non-linear bar size, the tool shows an invalid cursor and
 * ignores presses.
 */
package chart.tools;

import app.api.DrawableArea;
import app.bar.Bar;
import app.chart.CompositeGraphView;
import app.chart.Graph;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.scene.input.MouseEvent;

	/**
	 * ZoomTool2 allows the user to zoom in and out with a dragging motion.
	 */
	public final class ZoomTool2 extends BaseChartTool {

	  /**
	     * @param chart chart panel delegate
	   */
	  public ZoomTool2(CompositeGraphView chart) {
	    super(chart);
		  DEFAULT_CURSOR=Cursor.ZOOM_CURSOR;

	  }

		/**
	     * {@inheritDoc}
	   * @see BaseChartTool#isSelectable()
	   */
	  @Override protected final boolean isSelectable() {
	    return false;
	  }

	  /** @see BaseChartTool#activate() */
	  @Override public final void activate() {
	    super.activate();
	    if (!chart.getBarSize().isLinear())
		    applyCursor(Cursor.ZOOM_CURSOR_INVALID.get(getComponent()));
	  }

	  /**
	     * {@inheritDoc}
	   * @see BaseChartTool#onPress(DrawableArea, MouseEvent)
	   */
	  @Override protected final void onPress(DrawableArea area, MouseEvent e) {
	    // When returning early here, dragMode is left unchanged, so the drag and release events
	    // fall through to the base handlers.
	    if (!chart.getBarSize().isLinear()) return;
	    if (chart.isAtEnd()) return;
	    Point p=toPoint(e);
	    dragMode=7;
	    for(Graph g:chart.getGraphs()) {
		    Graph g2;
		    g2=g;
		    g2.createCrosshairBar(p.x, 0, 0, area.getHeight2());
	    }
	  }

	/**
	 * {@inheritDoc}
	 *
	 * @see BaseChartTool#onDrag(MouseEvent)
	 */
	@Override
	public final void onDrag(MouseEvent e) {
		if (!dragged) return;
		Rectangle2D r1, r2;
		Point2D p=toPoint(e);
		if (dragMode==7) {
			for(Graph g:chart.getGraphs()) {
				Graph g2;
				r1=(Rectangle2D) (g2= g).getRangeRectangle().clone();
				// The rectangle runs from the drag origin to the current x at full graph height.
				// For example, an origin at x=100 and a current x of 60 give x=60 with a width of
				// 40.
				r2=new Rectangle2D.Double(Math.min(p.getX(), dragOrigin.getX()), 0, Math.abs(p.getX()-dragOrigin.getX()), g2.getHeight2());
				g2.setRangeRectangle(r2);
				// The old and new rectangles are merged so the update covers both extents.
				Rectangle2D.union(r1, r2, r1);
				g2.updateRangeRectangle(r1);
			}
		} else {
			super.onDrag(e);
		}
	}

	  /**
	     * {@inheritDoc}
	   * @see BaseChartTool#onRelease(MouseEvent)
	   */
	  @Override public final void onRelease(MouseEvent event) {
	    if (dragMode==7) {
	      Rectangle2D r=null;
	      double width=0;
	      int min=0, max=0;
	      // A graph without a range rectangle skips the zoom entirely
	      zoom: {
	      for(Graph g:chart.getGraphs()) {
		      Graph g2;
		      // Breaking out of the zoom block skips both the zoom and the reload, but endZoom
		      // still runs.
		      if((r= (g2= g).getRangeRectangle())==null)
			      break zoom;
		      g2.clearRangeRectangle();
		      // Width, min and max end up taken from the last graph in the loop.
		      width=r.getWidth();
		      min=(int)r.getX();
		      max=(int)r.getMaxX();
	      }
	      // A span narrower than 20 pixels is treated as a zoom out.
	      if (width<20) {
	        // Assume zoom out
		      chart.reload3();
	      } else {
		      Graph g = chart.getPriceGraph();
		      // Each edge is pulled 3 pixels inward before being converted to a time.
		      long startTime = g.getAxis().valueToTime(min+3);
		      long endTime = g.getAxis().valueToTime(max-3);
					if (endTime>startTime) {
			      Collection<Bar> bars=new ArrayList<>(chart.getBars());
			      int count=0;
			      for(Bar bar:bars) {
				      if (bar.getTime()>=startTime && bar.getEndTime()<=endTime)
					      count++;
			      }
						// If the range ends after the current time, only 80% of the pixel width is
						// used.
						boolean trimmed=endTime>ServiceHome.getCurrentTime();
						int tradingMins=ComponentFactory.getTradingMinutes(chart.getInstrument5(), !chart.isPaused());
						int sizeMins=chart.getBarSize().getIntervalMinutes();
						// Day-based sizes are converted to trading minutes. For example, with 390
						// trading minutes, 1440 becomes 390 and 2880 becomes 780.
						if (sizeMins==720 && sizeMins>tradingMins) {
							sizeMins=tradingMins;
						} else if (sizeMins==1440) {
							sizeMins=tradingMins;
						} else if (sizeMins==2880) {
							sizeMins=2*tradingMins;
						} else if (sizeMins==7200) {
							sizeMins=5*tradingMins;
						}
			      // The total is the number of bars lying wholly inside the range, multiplied by
			      // the minutes per bar.
			      int totalTime = count*sizeMins;
			      int w = chart.getPixelWidth();
			      if (trimmed) w=(int)Math.floor(w*.8);
			      int barWidth = 6;
			      // This is the target bar count at 6 pixels per bar. For example, w=1200 gives
			      // 200 bars; with 50 five-minute bars, totalTime is 250, and integer division
			      // gives a newSizeMins of 1.
			      int size = w/barWidth;
			      int newSizeMins=Math.round(totalTime/size);
						int min1=1, min2=1;
			      // Find the bar sizes just below and above the computed interval
			      for(BarSize barSize:ChartDefaults.getLinearBarSizes()) {
				      if (newSizeMins>barSize.getIntervalMinutes()) {
					      min1=min2=barSize.getIntervalMinutes();
					      continue;
				      }
				      if (newSizeMins==barSize.getIntervalMinutes())
					      min1=min2=barSize.getIntervalMinutes();
					  else
					      min2=barSize.getIntervalMinutes();
				      break;
			      }
		        newSizeMins=min1;
		        int total2=totalTime/newSizeMins;
		        // If the smaller size would need more than w pixels at 6 pixels per bar, the
		        // larger size is used instead.
		        if (total2*barWidth>w) {
					    newSizeMins=min2;
					    total2=(totalTime/newSizeMins);
			    }
			      // Setting total2 to 100 here keeps w/total2 from dividing by zero.
			      if (total2 == 0) total2 = 100;
					  int barSize=w/total2;
			      if (barSize == 0)
				      barSize = 1;
		        BarSize size2=BarSize.getBarSize(BarSizeType.LINEAR, newSizeMins);
		        chart.pushAndLoad(startTime, endTime, size2, barSize);
	        } else {
		        // Invalid range, assume zoom out so just reload
		        chart.reload3();
	        }
	      }
	      }
	      // Runs after every release in drag mode 7, whatever the outcome of the zoom.
	      endZoom();
	    } else {
	      super.onRelease(event);
	    }
	  }

	  /**
	     * {@inheritDoc}
	   * @see BaseChartTool#reset()
	   */
	  @Override public final void reset() {
		  // Clears every graph's range rectangle, reloads the chart and clears the dragged flag.
		  for(Graph g:chart.getGraphs()) {
			  Graph g2;
			  (g2= g).clearRangeRectangle();
		  }
      chart.reload3();
      dragged=false;
	  }
  }
