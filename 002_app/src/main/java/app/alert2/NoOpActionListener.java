/*
 * Action listener whose handler does nothing; the constructor accepts the dialog but keeps no
 * reference to it.
 */
package app.alert2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoOpActionListener implements ActionListener {
    NoOpActionListener(AlertDialog2 dialog) {
    }

    @Override
    public final void actionPerformed(ActionEvent event) {}
}
