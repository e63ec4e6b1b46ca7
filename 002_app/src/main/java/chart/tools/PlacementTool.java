package chart.tools;

import app.api.DrawableArea;
import app.chart.ChartPoint;
import app.chart.CompositeGraphView;
import app.chart.Graph;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.ui.draw.component.AnalysisComponent;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.List;

import javafx.scene.input.MouseEvent;

	/**
	 * Convenience class for tools that place an {@link AnalysisComponent} on the chart with a click.<br>
	 * Subclasses handle the placement in {@link #onPlace(Graph, Point2D)}.
	 */
	public class PlacementTool extends BaseChartTool {

	  protected AnalysisComponent activeComponent;
	  protected ChartPoint pendingItem = null;
	  protected int state = 0;

	public PlacementTool(CompositeGraphView chart) {
      super(chart);
	  }

		/** @see BaseChartTool#dispose() */
	@Override
	public void dispose() {
      super.dispose();
		  snapPoint=null;
      if (activeComponent != null) {
        activeComponent.refresh();
        activeComponent = null;
      }
    }

  /**
     * {@inheritDoc}
   * @see BaseChartTool#isDragAllowed()
   */
  @Override protected final boolean isDragAllowed() {
	return false;
  }

  /** @see BaseChartTool#activate() */
  @Override public final void activate() {
    super.activate();
	  // Every activation discards any pending placement.
	  reset();
  }

  /** @see BaseChartTool#onDetach() */
  @Override public void onDetach() {
    super.onDetach();
    // Another tool on the chart discards any pending placement, as activation does. A graph torn
    // down under the chart's tool (the chart closed, its graphs rebuilt) takes its figures along.
    if (chart.getActiveTool() != this) reset();
  }

  /** @see BaseChartTool#resetState() */
  @Override
  public final void resetState() {
    super.resetState();
      state = 0;
      // onReset runs before the pending component is cleared, so subclasses still see
      // activeComponent. Unlike reset, this leaves the cursor alone.
      onReset();
    dragging = false;
    if (activeComponent != null) {
      if (!activeComponent.isCommitted()) {
	      AnalysisComponent item=activeComponent;
        item.getGraph2().deleteFigure(item);
        item.refresh();
      }
      activeComponent = null;
    }
    pendingItem = null;
  }

  /** @see BaseChartTool#reset() */
  @Override public void reset() {
    state = 0;
      onReset();
    // Same cleanup as resetState; the two must stay in step.
    restoreCursor();
    dragging = false;
    if (activeComponent != null) {
      if (!activeComponent.isCommitted()) {
	      AnalysisComponent item=activeComponent;
        item.getGraph2().deleteFigure(item);
        item.refresh();
      }
      activeComponent = null;
    }
    pendingItem = null;
    }

	/** Hook for subclasses to reset their own state; called when the tool is reset */
	public void onReset() {
	}

  /**
	     *{@inheritDoc}
   * @see BaseChartTool#handleClick(MouseEvent)
	     */
	@Override
	public final void handleClick(MouseEvent event) {
		DrawableArea area;
		if(!((area= findDrawableAt(event)) instanceof Graph)) return;
		Graph g;
		g=(Graph) area;
	    if (g.askPath()) return;
		Point p, p2;
		// JavaFX coordinates are doubles and are truncated to whole pixels here.
		p2=p=new Point((int) event.getX(), (int) event.getY());
		g.requestFocus();
	  // A placement in progress is flagged as dragging by some tools and as started by others.
	  if (!dragging && !started) {
		// Outside a drag, clicks on the main panel or an axis go to the base handler.
		if(g.hitMainPanel(p) || g.isOnAxis(p)) {
		    super.handleClick(event);
        return;
      } else if (isPlainDrag(event)) {
		    List selectedItems;
				// The tool's own highlight is removed, so it does not count as a figure under the
				// click.
				if((selectedItems= g.findFiguresAt(p, false))!=null)
					selectedItems.remove(this.highlight);
				// A plain click over an existing figure selects it instead of placing a new one.
				if(!CommonUtils.isEmpty(selectedItems)) {
            super.handleClick(event);
          return;
        }
      }
	  }
	// The snap point found during the last move replaces the raw click point.
	if(null!= snapPoint)
		p2=snapPoint.toPoint();
	g.onFirstLoad();
	placeAt(g, p2, event);
	  }

	/**
	 * Notify implementing tool that a click has occurred. The point {@code p} indicates the graph coordinate of the click.
	 */
	protected void onPlace(Graph g, Point2D p) {
	}

    protected void placeAt(Graph g,Point2D p, MouseEvent e) {
	    onPlace(g, p);
    }

  /** Ends the current placement: refreshes and deselects the pending component and resets the tool state */
  protected final void abort() {
    if (activeComponent != null) {
      if (!activeComponent.isCommitted()) {
	      AnalysisComponent item=activeComponent;
        item.getGraph2().refreshFigure(item);
        item.getGraph2().selectFigure(item, false);
      }
      activeComponent = null;
    }
    dragging = false;
    state = 0;
    pendingItem = null;
    restoreCursor();
  }

  /** The placement is complete: the component is kept (see abort) and the next click starts a new one. */
  protected final void notifyConsole() { abort(); }

	  /** @see BaseChartTool#mouseMoved(MouseEvent) */
  @Override public void mouseMoved(MouseEvent event) {
    super.mouseMoved(event);
	  // During dragMode 2 the last snap point is kept rather than recomputed.
	  if (dragMode!=2)
		  snapPoint=findSnapPoint(event);
    }
}
