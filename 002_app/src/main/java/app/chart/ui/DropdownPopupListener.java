/*
 * Keeps the TimeSpanButton's selected state in step with its popup: selected while the popup is
 * visible, deselected when it hides or is cancelled.
 */
package app.chart.ui;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class DropdownPopupListener implements PopupMenuListener {

    private TimeSpanButton owner;

    DropdownPopupListener(TimeSpanButton owner) {
        this.owner = owner;
    }

    @Override
    public final void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
        owner.setSelected(true);
    }

    @Override
    public final void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {
        owner.setSelected(false);
    }

    @Override
    public final void popupMenuCanceled(PopupMenuEvent arg0) {
        owner.setSelected(false);
    }
}
