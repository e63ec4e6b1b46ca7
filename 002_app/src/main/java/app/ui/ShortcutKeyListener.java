/*
 * Key listener that turns each unconsumed key press into a KeyStroke and offers it to the owning
 * dialog. When handleKeyStroke reports it handled, the event is consumed so later handlers
 * checking isConsumed skip it.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

final class ShortcutKeyListener extends KeyAdapter {

    private StudyLogDialog owner;

    ShortcutKeyListener(StudyLogDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void keyPressed(KeyEvent event) {
        if (event.isConsumed()) return;
        KeyStroke keystroke = KeyStroke.getKeyStrokeForEvent(event);
        boolean consumed = owner.handleKeyStroke(keystroke);
        if (consumed) {
            event.consume();
        }
    }
}
