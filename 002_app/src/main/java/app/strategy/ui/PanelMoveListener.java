/*
 * Moves a DraggablePanel by the pointer's travel while its title bar is dragged, keeps it inside
 * the owning ChartPanel2 and saves the new position. Press and drag points are converted to owner
 * coordinates and stored in the panel's dragStart, and each drag step measures from it.
 */
package app.strategy.ui;

import app.chart.ChartPanel2;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class PanelMoveListener extends MouseAdapter {
	private DraggablePanel panel;

	PanelMoveListener(DraggablePanel panel) {
		this.panel = panel;
	}

	public final void mouseDragged(MouseEvent e) {
		Point location = panel.getLocation();
		ChartPanel2 owner;
		if ((owner = (ChartPanel2) panel.ownerRef.get()) != null) {
			Point target = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(),
					(Component) panel.ownerRef.get());
			int deltaX = 0;
			int deltaY = 0;
			// Without a recorded press, the first step only sets dragStart and leaves the panel in
			// place.
			if (panel.dragStart != null) {
				deltaX = target.x - panel.dragStart.x;
				deltaY = target.y - panel.dragStart.y;
			}

			panel.dragStart = target;
			int newX = location.x + deltaX;
			int newY = location.y + deltaY;
			int width = panel.getWidth();
			int height = panel.getHeight();
			int ownerWidth = owner.getWidth();
			int ownerHeight = owner.getHeight();
			int minX = 0;
			int minY = 0;
			// The cursor data panel may overhang the owner's edges by 3 pixels
			if (panel instanceof CursorDataPanel) {
				width -= 3;
				height -= 3;
				minX = -3;
				minY = -3;
			}

			// Far edges are clamped before near ones, so a panel larger than its owner ends up at
			// the minimum corner. Example: with an owner 300 wide and a panel 100 wide, x 250
			// becomes 200.
			if (newX + width > ownerWidth) {
				newX = ownerWidth - width;
			}

			if (newY + height > ownerHeight) {
				newY = ownerHeight - height;
			}

			if (newX < minX) {
				newX = minX;
			}

			if (newY < minY) {
				newY = minY;
			}

			panel.setLocation(newX, newY);
			panel.saveLocation();
		}

	}

	public final void mousePressed(MouseEvent e) {
		panel.dragStart = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(),
				(Component) panel.ownerRef.get());
	}
}
