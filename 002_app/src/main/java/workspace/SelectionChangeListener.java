/*
 * Recomputes the Modify, Remove, Up and Down button states on every selection change in the
 * connection table, adjusting events included.
 */
package workspace;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionChangeListener implements ListSelectionListener {
    private WorkspaceDialog dialog;
    
    SelectionChangeListener(WorkspaceDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void valueChanged(ListSelectionEvent e) {
        this.dialog.updateButtonStates();
    }

}
