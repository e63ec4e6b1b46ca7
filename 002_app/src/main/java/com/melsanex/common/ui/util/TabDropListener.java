/*
 * Ends a tab drag on a DraggableTabbedPane when the mouse is released. A release outside the pane
 * cancels the drag and repaints. A release inside during a drag moves the tab recorded in
 * targetIndex to the position under the pointer, keeping its title, content and tab component,
 * selects it and calls notifyTabComponents. In both cases dragging is cleared and dragImage
 * dropped.
 */
package com.melsanex.common.ui.util;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Listener to handle tab drop.
 *
 */
final class TabDropListener extends MouseAdapter {

    /** Parent JTabbedPane. */
    private DraggableTabbedPane tabPane;

    TabDropListener(DraggableTabbedPane tabPane) {

        this.tabPane = tabPane;
    }

    /** Handle the drop.  This is the end of a drag sequence. */
    @Override
    public final void mouseReleased(MouseEvent e) {
        Point target = e.getPoint();

        if (!(e.getSource() == this.tabPane)) {
            target = SwingUtilities.convertPoint((Component)e.getSource(), target, this.tabPane);
        }
        if (!tabPane.contains(target)) {
            this.tabPane.dragging = false;
            this.tabPane.dragImage = null;
            this.tabPane.repaint();
            return;
        }

        // See if we are currently doing a drag/drop.
        if (this.tabPane.dragging) {
            // A fixed y of 10 makes only the horizontal position choose the target. When no tab is
            // hit, x below 30 means the first slot and anything else the last, e.g. x = 500 beyond
            // the final of 4 tabs gives index 3.
            int targetTabIndex = this.tabPane.getUI().tabForCoordinate(this.tabPane, target.x, 10);
            if (targetTabIndex < 0) {
                if (target.x < 30) {
                    targetTabIndex = 0;
                }
                else {
                    targetTabIndex = this.tabPane.getTabCount()-1;
                }
            }

            // If this is a valid target, move the tab.
            if (targetTabIndex >= 0) {
                Component sourceTabComponent = this.tabPane.getComponentAt(this.tabPane.targetIndex);
                Component tabComponent = this.tabPane.getTabComponentAt(this.tabPane.targetIndex);
                String tabTitle = this.tabPane.getTitleAt(this.tabPane.targetIndex);
                // The tab is removed before it is inserted, so targetTabIndex is taken as a
                // position in the list without the moved tab.
                this.tabPane.removeTabAt(this.tabPane.targetIndex);
                this.tabPane.insertTab(tabTitle, null, sourceTabComponent, null, targetTabIndex);
                this.tabPane.setTabComponentAt(targetTabIndex, tabComponent);
                this.tabPane.setSelectedIndex(targetTabIndex);
                tabPane.notifyTabComponents();
            }
        }

        // Cleanup our drag artifacts.
        this.tabPane.dragging = false;
        this.tabPane.dragImage = null;
    }
}
