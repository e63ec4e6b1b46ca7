/*
 * Passes key presses in the news viewer to the frame's handleKeyStroke, skipping events already
 * consumed and consuming those the frame reports as handled.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

final class NewsViewerKeyListener extends KeyAdapter {

    private NewsViewerFrame viewer;

    NewsViewerKeyListener(NewsViewerFrame viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void keyPressed(KeyEvent e) {
        if (e.isConsumed()) {
            return;
        }
        KeyStroke ks = KeyStroke.getKeyStrokeForEvent(e);
        if (viewer.handleKeyStroke(ks)) {
            e.consume();
        }
    }

}
