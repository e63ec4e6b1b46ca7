package workspace;

import com.melsanex.common.MWException;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.ui.component.ProgressDialog;
import com.melsanex.common.ui.util.MOptionPane;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import task.AbstractTask;

/**
 * Task that runs on the task queue and simply creates the workspace.
 */
final class CreateWorkspaceTask extends AbstractTask {
    private ProgressDialog progressDialog;
    private WorkspaceDialog dialog;
    
    CreateWorkspaceTask(WorkspaceDialog dialog, ProgressDialog progressDialog) throws MWException {
        this.progressDialog = progressDialog;
        this.dialog = dialog;
    }
    
    @Override
    public final void execute() {
        try {
            // In multi-service mode the new workspace receives the dialog's own list, not a copy.
            // Otherwise one ServiceInfo is built from the connection panel.
            List instances = new ArrayList();
            if (Entitlements.hasMultiService()) {
                instances = this.dialog.instances;
            } else {
                ServiceInfo si = new ServiceInfo();
                this.dialog.connectionPanel.updateServiceInfo(si);
                instances.add(si);
            }
            final Workspace workspace = new Workspace(this.dialog.infoPanel.getWorkspaceName(), this.dialog.infoPanel.getTrimmedName(), null);
            workspace.setInstances(instances);
            Workspace.createWithProgress(workspace, this.progressDialog);
            // Set only when creation succeeds.
            this.dialog.workspace = workspace;
        } catch (Exception e) {
            MOptionPane.showMessageDialog(this.dialog, e.getMessage(), Messages.getString("E_CREATE_WORKSPACE"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            e.printStackTrace();
            // Re-enabling Create signals failure to CreateButtonListener, which treats a
            // still-disabled button as success.
            this.dialog.createButton.setEnabled(true);
            this.dialog.cancelButton.setEnabled(true);
        }
        // Runs on success and failure alike. CreateButtonListener checks the button after its
        // setVisible(true) call returns. Queued on the event thread, so a task that ends before the
        // dialog is shown still closes it.
        SwingUtilities.invokeLater(() -> {
            this.progressDialog.setVisible(false);
            this.progressDialog.dispose();
        });
    }
}
