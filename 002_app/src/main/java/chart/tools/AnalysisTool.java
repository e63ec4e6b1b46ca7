package chart.tools;

import app.api.DrawableArea;
import app.chart.ChartPanel2;
import app.chart.ChartPoint;
import app.chart.Graph;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.ui.draw.component.AnalysisComponent;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;

	/**
	 * Convenience class for tools that place an {@link AnalysisComponent} on the chart with a click.<br>
	 * Subclasses handle the placement in {@link #onPlace(Graph, Point2D)}.
	 */
	public class AnalysisTool extends ChartMouseTool {

	  protected AnalysisComponent activeComponent;
	  protected ChartPoint pendingItem = null;
	  protected Cursor cursor6;
	  protected int state = 0;

	public AnalysisTool(ChartPanel2 chart) {
		  super(chart);
		  // This runs before subclass fields are initialized and while cursor6 is still null, so
		  // an override must not rely on subclass state.
		  onActivate();
	  }

		/** @see ChartMouseTool#dispose() */
	@Override
	public void dispose() {
		  super.dispose();
		  cursor6=null;
		  snapPoint=null;
      if (activeComponent != null) {
        activeComponent.refresh();
        activeComponent = null;
      }
    }

	  /**
	     * {@inheritDoc}
	   * @see ChartMouseTool#isDragAllowed()
	   */
	  @Override protected final boolean isDragAllowed() {
	    // Placement happens on click, so dragging is off for this tool.
	    return false;
	  }

	  /**
	     * {@inheritDoc}
	   * @see ChartMouseTool#onActivate()
	   */
	  @Override public void onActivate() {
	    applyCursor(cursor6);
	}

  /** @see ChartMouseTool#onAttach() */
  @Override public void onAttach() {
    onReset();
  }

  /**
     * {@inheritDoc}
   * @see ChartMouseTool#onDetach()
   */
  @Override public final void onDetach() {
    super.onDetach();
    state = 0;
    resetClick();
    dragging = false;
    if (activeComponent != null) {
      // Only an uncommitted component is removed from its graph. onReset repeats this cleanup, and
      // the two must stay in step.
      if (!activeComponent.isCommitted()) {
        AnalysisComponent item = activeComponent;
        item.getGraph2().deleteFigure(item);
        item.refresh();
      }
      activeComponent = null;
    }
    pendingItem = null;
  }

  /**
     * Hook for subclasses to reset their own state; called when the tool is reset or detached
     */
  protected void resetClick() {
  }

  /**
     * {@inheritDoc}
   * @see ChartMouseTool#onReset()
   */
  @Override public void onReset() {
    state = 0;
    // resetClick runs before the pending component is cleared, so subclasses still see
    // activeComponent.
    resetClick();
    applyCursor(cursor6);
    dragging = false;
    if (activeComponent != null) {
      if (!activeComponent.isCommitted()) {
        AnalysisComponent item = activeComponent;
        item.getGraph2().deleteFigure(item);
        item.refresh();
      }
      activeComponent = null;
    }
    pendingItem = null;
    }

	  /**
	     * {@inheritDoc}
	   * @see ChartMouseTool#onClick(MouseEvent)
	   */
  @Override public final void onClick(MouseEvent event) {
    DrawableArea area = getChart(event);
    if (!(area instanceof Graph)) return;
    Graph g = (Graph) area;
    // When askPath returns true, the click is consumed and nothing is placed.
    if (g.askPath()) return;
    Point p = event.getPoint();
	  Point p2 = p;
	  g.requestFocus();
	  if (!dragging) {
		  // Outside a drag, clicks on the main panel or an axis go to the base handler.
		  if (g.hitMainPanel(p) || g.isOnAxis(p)) {
			  super.onClick(event);
        return;
      } else if (isPlainDrag(event)) {
		    List selectedItems;
				if((selectedItems= g.findFiguresAt(p, false))!=null)
					selectedItems.remove(this.highlight);
				// A plain click over an existing figure selects it instead of placing a new one.
				if(!CommonUtils.isEmpty(selectedItems)) {
          super.onClick(event);
          return;
        }
      }
	  }
	  // The snap point found during the last move replaces the raw click point.
	  if (snapPoint!=null)
		  p2=snapPoint.toPoint();
	  g.onFirstLoad();
		  placeAt(g, p2, event);
	  }

	  /**
	     * Notify implementing tool that a click has occurred. The point {@code p} indicates the graph coordinate of the click.
	   */
    protected void onPlace(Graph g, Point2D p) {}

    protected void placeAt(Graph g, Point2D p, MouseEvent e) {
	    onPlace(g, p);
    }

  /** Ends the current placement: refreshes and deselects the pending component and resets the tool state */
  protected final void notifyConsole() {
    if (activeComponent != null) {
      if (!activeComponent.isCommitted()) {
        AnalysisComponent item = activeComponent;
        item.getGraph2().refreshFigure(item);
        item.getGraph2().selectFigure(item, false);
      }
      activeComponent = null;
    }
    dragging = false;
    state = 0;
    pendingItem = null;
    applyCursor(cursor6);
  }

	  /** @see ChartMouseTool#onMove(MouseEvent) */
  @Override public void onMove(MouseEvent event) {
    super.onMove(event);
	  // During dragMode 2 the last snap point is kept rather than recomputed.
	  if (dragMode!=2)
		  snapPoint=findSnapPoint(event);
    }
}
