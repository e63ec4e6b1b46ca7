/*
 * Lets the user place palette items (DataLabels) onto a separate drawing area with the mouse. A
 * double-click builds a component named after the clicked item and drops it at the centre of the
 * chart given to setChart. A drag builds a preview on whichever editable DrawingPanel lies under
 * the glass pane, moves it with the pointer and commits it on release. dragSource and dragDrawing
 * hold that preview between onDrag calls, and finishDrag removes it when a click, a move or a new
 * drag arrives before release. selectedItem is set by onDragStart and gates onDrag and onRelease.
 */
package app.ui.folder;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.draw.component.ComponentRegistry;
import com.melsanex.common.ui.util.MWGlassPane;

import app.api.DataLabel;
import app.api.DrawableArea;
import app.api.DrawingPanel;
import app.api.Handle;
import app.api.InteractiveItem;
import app.layout.UiUtil;
import ui.input.BaseMouseHandler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;

import javax.swing.SwingUtilities;

public class DrawingTool extends BaseMouseHandler {
	/**
	 * Preview figure built on dragSource during a drag; it is always set and cleared together with
	 * dragSource.
	 */
	private InteractiveItem dragDrawing;
	/**
	 * Palette item picked at drag start; null means the drag carries nothing.
	 */
	private DataLabel selectedItem;

	public DrawingTool(Component component) {
		super(component);
		applyCursor(defaultCursor);
	}

	public final void setChart(DrawableArea chart) {
		this.chart = chart;
	}

	@Override
	public void dispose() {
		super.dispose();
		dragSource = null;
		chart = null;
		dragDrawing = null;
		selectedItem = null;
	}

	@Override
	public void onDoubleClick(MouseEvent e) {
		// The pick comes from the palette the event came from; chart is only the destination.
		DrawableArea panel = chartOf(e);
		panel.selectAt(new Point(e.getX(), e.getY()), false);
		final DataLabel dl = (DataLabel) panel.getPrimarySelection();
		if (dl == null) return;
		if (chart == null) return;
		if (e.getButton() != MouseEvent.BUTTON1) return;
		// If we were in the middle of a drag, fully complete it
		finishDrag();
		// Create the drawing item and add it to the drawing
		final InteractiveItem item = ComponentRegistry.createComponent(dl.getData().getName(), chart);
		// The subclass hook sees the item before the chart decides whether to accept it; a refused
		// item is simply dropped.
		onDrawingStart(chart, item);
		if (!chart.isFigureAllowed(item)) return;
		Dimension d = chart.getSize();
		// Anchors the new item at the chart's centre: a 400 by 300 chart gives (200.0, 150.0).
		item.setAnchorPoint(new Point2D.Double(d.getWidth() / 2.0, d.getHeight() / 2.0));
		item.cancelDrag();
		item.commit();
		chart.insertFigure(item);
		chart.refreshFigure(item);
		chart.selectFigure(item, false);
	}

	@Override
	public final void onClick(MouseEvent e) {
		DrawableArea panel = chartOf(e);
		panel.selectAt(new Point(e.getX(), e.getY()), false);
		finishDrag();
	}

	@Override
	public final void onDragStart(MouseEvent e) {
		// Without a glass pane no drag is tracked at all.
		MWGlassPane gp = getGlassPane2();
		if (gp == null) return;
		// The pane is reset first, so a drag that picks nothing leaves the mouse unblocked and the
		// default cursor.
		gp.setBlocksMouse(false);
		gp.setCursor(null);
		// If we were in the middle of a drag, fully complete it
		finishDrag();
		DrawableArea panel = chartOf(e);
		panel.selectAt(e.getPoint(), false);
		selectedItem = (DataLabel) panel.getPrimarySelection();
		dragSource = null;
		dragDrawing = null;
		// Only a real pick turns on blocking and the move cursor for the rest of the drag.
		if (selectedItem != null) {
			gp.setBlocksMouse(true);
			gp.setCursor(moveCursor);
		}
	}

	/**
	 * Removes an unreleased preview from its chart, repaints the area it covered and unblocks the
	 * glass pane. It does nothing when no preview exists, so callers can invoke it at any time.
	 */
	private void finishDrag() {
		if (dragSource != null && dragDrawing != null) {
			dragSource.endDrag();
			dragSource.unregisterFigure(dragDrawing);
			dragSource.requestRepaint(dragDrawing.getPixelBounds());
			dragSource = null;
			dragDrawing = null;
			MWGlassPane gp = getGlassPane2();
			if (gp != null) {
				gp.setBlocksMouse(false);
				gp.setCursor(null);
			}
		}
	}

	@Override
	public final void onDrag(MouseEvent e) {
		MWGlassPane gp = getGlassPane2();
		if (gp == null) return;
		gp.setBlocksMouse(selectedItem != null);
		if (selectedItem == null) return;
		DrawableArea panel = chartOf(e);
		gp.setCursor(moveCursor);
		// Moves the palette's own drag to the pointer, converting the event point into the palette
		// canvas's coordinates.
		panel.dragTo2(SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), panel.getSwingCanvas()));
		// Let the glass pane pass the mouse through while looking up the component underneath
		gp.setBlocksMouse(false);
		Component comp = findComponentAt(e);
		gp.setBlocksMouse(true);
		// p is the pointer converted into comp's coordinates, and it is what the target's dragTo2
		// receives.
		Point p = toLocalPoint(e, comp);
		// Four cases: nothing underneath; first entry into an editable DrawingPanel other than the
		// palette; still over the current target; anywhere else, which tears down any preview.
		if (comp == null) {
			// Don't allow figures on anything other than the chart
		} else if (dragSource == null && comp instanceof DrawingPanel && comp != panel.getSwingCanvas() && ((DrawingPanel) comp).getModel().isEditable()) {
			// First time over new chart, create the new drawing
			dragSource = ((DrawingPanel) comp).getModel();
			// The preview is built from the picked item's name against the target model, as in the
			// double-click path.
			dragDrawing = ComponentRegistry.createComponent(selectedItem.getData().getName(), dragSource);
			dragDrawing.setSelected(false);
			onDrawingStart(dragSource, dragDrawing);
			if (dragSource.isFigureAllowed(dragDrawing)) {
				dragSource.clearSelection();
				dragSource.insertFigure(dragDrawing);
				dragSource.selectFigure(dragDrawing, false);
				dragSource.dragTo2(p);
				gp.setCursor(moveCursor);
			} else {
				// No preview is kept, so later moves over this chart create a new drawing and check
				// again.
				dragSource = null;
				dragDrawing = null;
				gp.setCursor(illegalCursor);
			}
		} else if ((comp instanceof DrawingPanel) && (((DrawingPanel) comp).getModel() == dragSource)) {
			// Still on the same chart so keep updating the existing drawing
			onDrawingStart(dragSource, dragDrawing);
			// The hook runs and the allowed check repeats on every move, so a refused position
			// leaves the preview where it was.
			if (dragSource.isFigureAllowed(dragDrawing)) {
				dragSource.dragTo2(p);
			}
		} else {
			// Leaving the target before release discards the preview with the same steps as
			// finishDrag, but keeps the glass pane blocking.
			if (dragSource != null && dragDrawing != null) {
				dragSource.endDrag();
				dragSource.unregisterFigure(dragDrawing);
				dragSource.requestRepaint(dragDrawing.getPixelBounds());
				dragSource = null;
				dragDrawing = null;
			}
			// Only another chart shows the illegal cursor; over the palette itself the cursor is
			// left unchanged.
			if ((comp instanceof DrawingPanel) && (((DrawingPanel) comp).getModel() != panel)) gp.setCursor(illegalCursor);
		}
	}

	@Override
	public void onRelease(MouseEvent e) {
		MWGlassPane gp = getGlassPane2();
		if (gp == null) return;
		gp.setBlocksMouse(false);
		gp.setCursor(null);
		// The update on chart is ended on every release, even when nothing was dragged.
		if (chart != null) chart.endUpdate();
		// Without a picked item there is no preview to commit, but the glass pane has already been
		// reset.
		if (selectedItem == null) return;
		DrawableArea panel = chartOf(e);
		selectedItem.cancelDrag();
		// A preview still attached when the button comes up becomes a real figure: it is settled,
		// repainted around its label, committed, selected, refreshed and given focus on its chart.
		// A release anywhere else only repaints the palette.
		if (dragSource != null && dragDrawing != null) {
			dragDrawing.setSelected(true);
			dragDrawing.cancelDrag();
			dragDrawing.clearSelection();
			dragSource.requestRepaint(dragDrawing.getLabelBounds());
			dragDrawing.commit();
			dragSource.selectFigure(dragDrawing, false);
			dragSource.refreshFigure(dragDrawing);
			dragSource.endUpdate();
			dragSource.requestFocus();
			dragSource = null;
			dragDrawing = null;
		}
		panel.repaintAll();
	}

	@Override
	public final void onMove(MouseEvent e) {
		final DrawableArea panel = chartOf(e);
		Point p = e.getPoint();
		Cursor c = cursorFor(e);
		panel.getSwingCanvas().updateCursor(c);
		panel.handleClick(p, e.isAltDown());
		// Make sure we were not in a drag at the time
		finishDrag();
	}

	@Override
	public final void onExit(MouseEvent e) {
		DrawableArea frame = chartOf(e);
		if (frame != null) frame.fireModelChanged(null);
	}

	@Override
	public final Cursor cursorFor(MouseEvent e) {
		DrawableArea panel = chartOf(e);
		Point p = e.getPoint();
		Handle figureHandle = null;
		// Cursor priority: a selectable handle's own cursor, then the move cursor while the area
		// is updating, then moveCursor over any figure, else the base handler's cursor.
		if ((figureHandle = panel.findHandleAt(p)) != null && figureHandle.isSelectable()) return figureHandle.getCursor();
		if (panel.isUpdating()) return UiUtil.getMoveCursor();
		List<InteractiveItem> icons = panel.findFiguresAt(p, false);
		if (!CommonUtils.isEmpty(icons)) return moveCursor;
		return getCursor2();
	}

	protected static DrawableArea chartOf(MouseEvent e) {
		// Every event handled here must come from a DrawingPanel; any other source fails the cast.
		return ((DrawingPanel) e.getSource()).getModel();
	}

	/**
	 * Hook called with each new or moved figure before the allowed check; it is empty here so
	 * subclasses can fill it in.
	 */
	protected void onDrawingStart(DrawableArea panel, InteractiveItem d) {}

	/**
	 * Target model of the current drag preview; it is non-null only while a preview sits on it.
	 */
	protected DrawableArea dragSource = null;
	/**
	 * Destination for double-click inserts; it stays null until setChart, and double-clicks are
	 * ignored while it is null.
	 */
	protected DrawableArea chart;

	private static Cursor illegalCursor;
	private static Cursor defaultCursor;
	private static Cursor moveCursor;

	static {
		illegalCursor = UiUtil.createCursor2("Illegal Action", "images/cursors/no_action.png", new Point(15, 15), Color.WHITE);
		defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
		moveCursor = UiUtil.createCursor2("Select Move Cursor", "images/cursors/select_move.png", new Point(15, 14), Color.WHITE);
	}
}
