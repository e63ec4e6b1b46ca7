/*
 * Action listener that calls the owning StudyLogDialog's cleanup method each time it fires; the
 * event itself is not read.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener implements ActionListener {

    private StudyLogDialog owner;

    RefreshActionListener(StudyLogDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        owner.cleanup();
    }
}
