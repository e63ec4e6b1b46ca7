/*
 * Closes the workspace dialog without saving anything. The validator pane's messages are cleared
 * first, then the dialog is hidden and disposed. The workspace and its connection list are left as
 * they were.
 */
package workspace;

import ui2.ValidatorPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener implements ActionListener {
    private ValidatorPane cancellable;
    private WorkspaceDialog dialog;
    
    CancelActionListener(WorkspaceDialog dialog, ValidatorPane cancellable) {
        this.dialog = dialog;
        this.cancellable = cancellable;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        this.cancellable.clearMessages();
        this.dialog.setVisible(false);
        this.dialog.dispose();
    }
}
