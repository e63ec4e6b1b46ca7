/*
 * Resizes a DraggablePanel from its edges and corners while the panel is marked interactive.
 * Moving the pointer picks the edge under it and sets a matching cursor, and a press records
 * dragStart in owner coordinates. Each drag step then sizes the panel by the pointer's travel
 * since the last step, and release clears the edge and the dragging flag. While dragging is set,
 * entering or leaving the panel does not change the picked edge, so the edge stays fixed for the
 * whole drag.
 */
package app.strategy.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;

import app.chart.ChartPanel2;
import app.layout.UiUtil;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class PanelResizeListener extends MouseAdapter {
	private DraggablePanel panel;
	
	PanelResizeListener(DraggablePanel panel) { this.panel = panel; }

	public final void mouseDragged(MouseEvent e) {
		if (!panel.isInteractive()) return;
		// Set on the first drag step and cleared on release; it stops mouseEntered and mouseExited
		// from changing the edge mid-drag.
		panel.dragging = true;

		updateCursor();

		if (panel.resizeEdge != null) {
			Rectangle orig = panel.getBounds();
			Point location = panel.getLocation();
			Point target = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(),
					(Component) panel.ownerRef.get());
			
			int deltaX = 0;
			int deltaY = 0;
			if (panel.dragStart != null) {
				deltaX = target.x - panel.dragStart.x;
				deltaY = target.y - panel.dragStart.y;
			}

			panel.dragStart = target;

			// North and west edges invert the delta, since moving the top or left edge outward
			// grows the panel. Example: a NORTH_WEST drag of (-10, -5) adds 10 to the width and 5
			// to the height and moves the origin by (-10, -5).
			int newWidth = orig.width + deltaX;
			int newHeight = orig.height + deltaY;
			if (CommonUtils.isOneOf(panel.resizeEdge,
					Enums.Resize.NORTH, Enums.Resize.NORTH_EAST, Enums.Resize.NORTH_WEST)) {
				newHeight = orig.height - deltaY;
			}

			if (CommonUtils.isOneOf(panel.resizeEdge,
					Enums.Resize.WEST, Enums.Resize.NORTH_WEST, Enums.Resize.SOUTH_WEST)) {
				newWidth = orig.width - deltaX;
			}

			// Neither size goes below the panel's minimum size.
			if (newWidth < panel.getMinimumSize().width) {
				newWidth = panel.getMinimumSize().width;
			}

			if (newHeight < panel.getMinimumSize().height) {
				newHeight = panel.getMinimumSize().height;
			}

			int newX = location.x + deltaX;
			int newY = location.y + deltaY;

			ChartPanel2 owner = (ChartPanel2) panel.ownerRef.get();
			// The origin is kept inside the owner using the panel's size from before this step.
			if (newX + panel.getWidth() > owner.getWidth()) {
				newX = owner.getWidth() - panel.getWidth();
			}

			if (newY + panel.getHeight() > owner.getHeight()) {
				newY = owner.getHeight() - panel.getHeight();
			}

			if (newX < 0) {
				newX = 0;
			}

			if (newY < 0) {
				newY = 0;
			}

			// South, east and south-east keep the origin and only resize; the other edges also
			// move the origin, so they save the location again.
			switch (panel.resizeEdge) {
			case SOUTH:
				panel.setSize(orig.width, newHeight);
				break;
			case EAST:
				panel.setSize(newWidth, orig.height);
				break;
			case SOUTH_EAST:
				panel.setSize(newWidth, newHeight);
				break;
			case NORTH:
				panel.setBounds(location.x, newY, orig.width, newHeight);
				panel.saveLocation();
				break;
			case WEST:
				panel.setBounds(newX, location.y, newWidth, orig.height);
				panel.saveLocation();
				break;
			case NORTH_WEST:
				panel.setBounds(newX, newY, newWidth, newHeight);
				panel.saveLocation();
				break;
			case SOUTH_WEST:
				panel.setBounds(newX, location.y, newWidth, newHeight);
				panel.saveLocation();
				break;
			case NORTH_EAST:
				panel.setBounds(location.x, newY, newWidth, newHeight);
				panel.saveLocation();
				break;
			default:
				break;
			}
			panel.revalidate();
		}

	}

	public final void mouseMoved(MouseEvent e) {
		if (!panel.isInteractive())
			return;

		// Only moves that report no button reselect the edge.
		if (e.getButton() == MouseEvent.NOBUTTON) {
			updateResizeEdge(e.getPoint());
			updateCursor();
		}

	}

	public final void mouseClicked(MouseEvent e) {
	}

	public final void mouseEntered(MouseEvent e) {
		if (!panel.isInteractive())
			return;
		if (!panel.dragging) {
			updateResizeEdge(e.getPoint());
			updateCursor();
		}
	}

	public final void mouseExited(MouseEvent e) {
		if (!panel.isInteractive())
			return;
		if (!panel.dragging) {
			updateResizeEdge(e.getPoint());
			updateCursor();
		}
	}

	public final void mousePressed(MouseEvent e) {
		if (!panel.isInteractive())
			return;
		panel.dragStart = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(),
				(Component) panel.ownerRef.get());
	}

	public final void mouseReleased(MouseEvent e) {
		if (!panel.isInteractive())
			return;
		panel.resizeEdge = null;
		panel.dragging = false;
	}

	// Picks the edge or corner under the point; leaves the current edge when none is near
	private void updateResizeEdge(Point p) {
		// Corner zones reach a little further than the plain edge bands. The left band is 10
		// pixels, widened to 13 near the top 8 or bottom 13 pixels, and the top band is 7, widened
		// to 13 near the left or right 8. Example: on a 200 by 100 panel, point (5, 95) is near
		// both the left and bottom, which gives SOUTH_WEST.
		Rectangle bounds;
		double distance;

		boolean nearLeft = (p.x < 10) || (p.x < 13) && (p.y < 8 || panel.getBounds().height - p.y <= 13);
		boolean nearRight = ((distance = Math.abs(p.x - panel.getBounds().width)) < 10) || (distance < 13) && (p.y < 8 || panel.getBounds().height - p.y <= 13);
		boolean nearTop = (p.y < 7) || (p.y < 13) && (p.x < 8 || panel.getBounds().width - p.x < 8);
		boolean nearBottom = ((distance = (bounds = panel.getBounds()).height - p.y) < 10)
				|| (distance < 13) && (p.x < 13 || bounds.width - p.x <= 13);

		// Corners are tested before single edges, so a point near two edges picks the corner.
		if (nearLeft && nearTop) {
			panel.resizeEdge = Enums.Resize.NORTH_WEST;
		} else if (nearLeft && nearBottom) {
			panel.resizeEdge = Enums.Resize.SOUTH_WEST;
		} else if (nearRight && nearTop) {
			panel.resizeEdge = Enums.Resize.NORTH_EAST;
		} else if (nearRight && nearBottom) {
			panel.resizeEdge = Enums.Resize.SOUTH_EAST;
		} else if (nearLeft) {
			panel.resizeEdge = Enums.Resize.WEST;
		} else if (nearRight) {
			panel.resizeEdge = Enums.Resize.EAST;
		} else if (nearTop) {
			panel.resizeEdge = Enums.Resize.NORTH;
		} else if (nearBottom) {
			panel.resizeEdge = Enums.Resize.SOUTH;
		}
	}

	/**
	 * MOVE uses the helper's move cursor; with no edge, or any other value, the cursor is set to
	 * null, which makes the panel use its parent's cursor.
	 */
	private void updateCursor() {
		Cursor cursor;
		cursor = null;
		if (panel.resizeEdge != null) {
			switch (panel.resizeEdge) {
			case MOVE:
				cursor = UiUtil.getMoveCursor();
				break;
			case NORTH:
				cursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
				break;
			case SOUTH:
				cursor = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
				break;
			case EAST:
				cursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
				break;
			case WEST:
				cursor = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
				break;
			case NORTH_EAST:
				cursor = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
				break;
			case NORTH_WEST:
				cursor = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
				break;
			case SOUTH_EAST:
				cursor = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
				break;
			case SOUTH_WEST:
				cursor = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
				break;
			default:
				cursor = null;
				break;
			}
		}
		panel.setCursor(cursor);
	}
}
