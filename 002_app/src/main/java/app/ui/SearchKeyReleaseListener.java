/*
 * Key listener that refreshes the owning dialog's log when Enter, Backspace, Delete or a letter or
 * digit key is released. Other keys, such as arrows and modifiers, are ignored.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SearchKeyReleaseListener extends KeyAdapter {

    private StudyLogDialog owner;

    SearchKeyReleaseListener(StudyLogDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void keyReleased(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ENTER || Character.isLetterOrDigit(event.getKeyChar())
                || event.getKeyCode() == KeyEvent.VK_BACK_SPACE || event.getKeyCode() == KeyEvent.VK_DELETE) {
            owner.refreshLog(true);
        }
    }
}
