/*
 * Starts workspace creation when Create is pressed. In single-service mode the connection panel
 * must first prepare its service. Both buttons are then disabled, a progress dialog is shown, and
 * a CreateWorkspaceTask is queued that builds the workspace and re-enables the buttons if it
 * fails. Once setVisible on the progress dialog returns, a Create button that is still disabled is
 * read as success: the parent is refreshed, a confirmation may be shown and the dialog closes.
 */
package workspace;

import app.api.ImageCache;
import app.layout.UiUtil;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.component.ProgressDialog;
import com.melsanex.platform.ui.console.Console;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class CreateButtonListener implements ActionListener {
    private WorkspaceDialog dialog;
    
    CreateButtonListener(WorkspaceDialog dialog) {
        this.dialog = dialog;
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public final void actionPerformed(ActionEvent e) {
        // A prepared data service is required to create the workspace
        if (this.dialog.connectionPanel != null && !this.dialog.connectionPanel.prepareService()) {
            MOptionPane.showMessageDialog(this.dialog, Messages.getString("MSG_DATA_SERVICE_REQD"),
                    Messages.getString("TITLE_DATA_SERVICE_REQD"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // These are disabled before queueing. The task re-enables both on failure, and the success
        // check below reads this state.
        this.dialog.createButton.setEnabled(false);
        this.dialog.cancelButton.setEnabled(false);
        
        try {
            ProgressDialog progressDialog = new ProgressDialog(this.dialog, 5);
            progressDialog.setTitle(Messages.getString("TITLE_CREATE_WORKSPACE")); //$NON-NLS-1$
            progressDialog.setIconImage(ImageCache.loadBufferedImage("images/icons/action/create_workspace.png")); //$NON-NLS-1$
            UiUtil.centerOnWindow(this.dialog, progressDialog);
            // The task constructor can throw MWException. In that case nothing is queued and the
            // catch restores both buttons, so no success message follows.
            Context.getTaskQueue().add(new CreateWorkspaceTask(this.dialog, progressDialog));
            progressDialog.setVisible(true);
        } catch (MWException ex) {
            ex.printStackTrace();
            this.dialog.createButton.setEnabled(true);
            this.dialog.cancelButton.setEnabled(true);
        }
        
        // Inform user on success
        if (!this.dialog.createButton.isEnabled()) {
            Container parent = this.dialog.getParent();
            if (parent instanceof ManageWorkspacesDialog) {
                ((ManageWorkspacesDialog) parent).refresh();
            }
            // The confirmation appears only when the dialog's parent is the console or the manage
            // dialog. With any other parent the dialog simply closes.
            if (parent instanceof Console || parent instanceof ManageWorkspacesDialog) {
                MOptionPane.showMessageDialog(this.dialog,
                        Messages.getString("MSG_WORKSPACE_CREATED", this.dialog.infoPanel.getWorkspaceName()),
                        Messages.getString("TITLE_WORKSPACE_CREATED"), JOptionPane.INFORMATION_MESSAGE);
            }
            this.dialog.setVisible(false);
            this.dialog.dispose();
        }
    }

}
