/*
 * Closing the window runs the frame's cleanup, and activation or deactivation repaints the frame's
 * custom title bar.
 */
package app.ui;

import com.melsanex.common.CommonUtils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Window listener for the news viewer */
final class NewsViewerWindowListener extends WindowAdapter {

    private NewsViewerFrame viewer;

    NewsViewerWindowListener(NewsViewerFrame viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        viewer.cleanup();
    }

    @Override
    public final void windowActivated(WindowEvent e) {
        // On Mac the frame uses a menu bar and never adds the header panel to its layout, so there
        // is nothing shown to repaint.
        if (CommonUtils.isMac()) {
            return;
        }
        if (viewer.headerPanel != null) {
            viewer.headerPanel.repaint();
        }
    }

    @Override
    public final void windowDeactivated(WindowEvent e) {
        if (CommonUtils.isMac()) {
            return;
        }
        if (viewer.headerPanel != null) {
            viewer.headerPanel.repaint();
        }
    }
}
