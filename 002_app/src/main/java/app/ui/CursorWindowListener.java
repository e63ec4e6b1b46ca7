package app.ui;

import com.melsanex.common.CommonUtils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing runs the window's cleanup. Activation changes repaint the custom title bar, which Mac
 * does not use.
 */
final class CursorWindowListener extends WindowAdapter {
    private CursorDataWindow window;

    CursorWindowListener(CursorDataWindow window) {
        this.window = window;
    }

    @Override
    final public void windowClosing(WindowEvent e) {
        window.cleanup();
    }

    @Override
    final public void windowActivated(WindowEvent event) {
        if (CommonUtils.isMac()) return;
        if (window.titleBar != null) window.titleBar.repaint();
    }


    @Override
    final public void windowDeactivated(WindowEvent e) {
        if (CommonUtils.isMac()) return;
        if (window.titleBar != null) window.titleBar.repaint();
    }
}
