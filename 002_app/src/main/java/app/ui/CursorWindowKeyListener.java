package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Passes key presses to the window's handleKeyStroke. The event is consumed only when handled, and
 * already consumed events are skipped.
 */
final class CursorWindowKeyListener extends KeyAdapter {

    private CursorDataWindow window;

    CursorWindowKeyListener(CursorDataWindow window) {
        this.window = window;
    }

    @Override
    final public void keyPressed(KeyEvent e) {
        if (e.isConsumed()) return;
        KeyStroke ks = KeyStroke.getKeyStrokeForEvent(e);

        boolean consumed;

        consumed = window.handleKeyStroke(ks);
        if (consumed) e.consume();
    }
}
