/*
 * Starts and then tracks a tab drag on a DraggableTabbedPane from mouse-drag events. The first
 * drag over a tab records that tab's index and the grab offset, snapshots the tab into dragImage
 * and sets dragging. Later drags only update dragLocation, switch the glass-pane cursor by whether
 * the point is inside the pane, and repaint. The pane reads this shared state when painting, and
 * the drop listener ends the drag by clearing dragging and dragImage.
 */
package com.melsanex.common.ui.util;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Listener to handle tab drag.
 *
 */
final class TabDragMotionListener extends MouseMotionAdapter {

    /** Parent JTabbedPane. */
    private DraggableTabbedPane tabPane;

    TabDragMotionListener(DraggableTabbedPane tabPane) {
        this.tabPane = tabPane;
    }

    /** Start the drag operation if a tab is being dragged, otherwise update the ongoing drag. */
    @Override
    public final void mouseDragged(MouseEvent e) {
        Point source = e.getPoint();

        // Events can come from a child component, so the point is converted into tab-pane
        // coordinates before any hit test or containment check.
        if (!(e.getSource() == this.tabPane)) {
            source = SwingUtilities.convertPoint((Component)e.getSource(), source, this.tabPane);
        }

        // If there is an ongoing drag operation, update position.
        if (this.tabPane.dragging) {
            this.tabPane.dragLocation = source;
            // Outside the pane the glass pane shows noActionCursor; setting null inside lets it
            // use its parent's cursor again.
            if (!tabPane.contains(source)) {
                ((JFrame)tabPane.getTopLevelAncestor()).getGlassPane().setCursor(tabPane.noActionCursor);
            }
            else {
                ((JFrame)tabPane.getTopLevelAncestor()).getGlassPane().setCursor(null);
            }
            this.tabPane.repaint();
        }
        else {
            // See if a tab is being dragged.
            int sourceTabIndex = this.tabPane.getUI().tabForCoordinate(this.tabPane, source.x, source.y);

            // Found a source tab
            if (sourceTabIndex >= 0) {
                this.tabPane.targetIndex = sourceTabIndex;
                Rectangle sourceTabBounds = this.tabPane.getUI().getTabBounds(this.tabPane, sourceTabIndex);
                // The grab point inside the tab, e.g. a press at (130, 12) on a tab whose bounds
                // start at (100, 0) gives an offset of (30, 12).
                this.tabPane.dragOffset = new Point(source.x - sourceTabBounds.x, source.y - sourceTabBounds.y);

                // Get the entire tab pane image.
                BufferedImage totalImage = new BufferedImage(this.tabPane.getWidth(), this.tabPane.getHeight(),
                        BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2D = (Graphics2D)totalImage.getGraphics();
                // The clip limits painting to the dragged tab, and the composite draws it at 80%
                // opacity.
                g2D.setClip(sourceTabBounds);

                // Paint the tabbed pane.
                this.tabPane.setDoubleBuffered(false);
                g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
                this.tabPane.paintComponent(g2D);
                Component tabComponent = this.tabPane.getTabComponentAt(sourceTabIndex);
                // The tab component is painted with the origin moved 5 pixels right and 2 down
                // from the tab's corner.
                g2D.translate(sourceTabBounds.x + 5, sourceTabBounds.y + 2);
                tabComponent.paint(g2D);

                this.tabPane.dragImage = new BufferedImage(sourceTabBounds.width,
                        sourceTabBounds.height, BufferedImage.TYPE_INT_ARGB);
                Graphics g = this.tabPane.dragImage.getGraphics();
                // Copies only the tab's rectangle out of the pane-sized snapshot, so dragImage has
                // exactly the tab's width and height.
                g.drawImage(totalImage, 0, 0, sourceTabBounds.width, sourceTabBounds.height,
                        sourceTabBounds.x, sourceTabBounds.y,
                        sourceTabBounds.x + sourceTabBounds.width,
                        sourceTabBounds.y + sourceTabBounds.height, tabPane);

                this.tabPane.dragLocation = source;
                this.tabPane.dragging = true;
                this.tabPane.repaint();
            }
        }
        super.mouseDragged(e);
    }
}
