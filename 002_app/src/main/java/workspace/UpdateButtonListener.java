/*
 * Saves edits to an existing workspace when Update is pressed. The connection list comes from the
 * dialog's table in multi-service mode, or is built from the single connection panel otherwise.
 * Defaults are created for newly added service types, the list is stored on the workspace and
 * written as its connection setting, and the chart defaults record the new name. When the edited
 * workspace is the active one, services are reloaded on the event thread; then the dialog closes.
 */
package workspace;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ColumnKeys;
import app.command.Command;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.DerbyDatabase;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.Console;
import app.command.CommandRegistry;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

final class UpdateButtonListener implements ActionListener {
  private WorkspaceDialog dialog;
  
  UpdateButtonListener(final WorkspaceDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public final void actionPerformed(final ActionEvent e) {
    // A prepared data service is required to update the workspace
    if (this.dialog.connectionPanel != null && !this.dialog.connectionPanel.prepareService()) {
        MOptionPane.showMessageDialog(this.dialog, Messages.getString("MSG_DATA_SERVICE_REQD"),
                Messages.getString("TITLE_DATA_SERVICE_REQD"), JOptionPane.ERROR_MESSAGE);
        return;
    }
    
    try {
      // Both buttons stay off while the update runs. The catch below turns them back on after an
      // MWException.
      this.dialog.updateButton.setEnabled(false);
      this.dialog.cancelButton.setEnabled(false);
      List<ServiceInfo> instances = new ArrayList<>();
      if (Entitlements.hasMultiService()) {
        // The dialog's own list object is used here, not a copy made in this method.
        instances = this.dialog.instances;
      } else {
        ServiceInfo si = new ServiceInfo();
        this.dialog.connectionPanel.updateServiceInfo(si);
        instances.add(si);
      }
      
      // Create defaults for service types the workspace does not have yet
      List existing = this.dialog.workspace.getServiceTypes();
      final List<ServiceInfo> es = new ArrayList<>();
      // existing grows as types are seen, so each new type is sent only once. With existing [A]
      // and entries typed A, B, B, only the first B entry lands in es.
      for (ServiceInfo si : instances) {
        if (existing.contains(si.getType())) {
          continue;
        }
        es.add(si);
        existing.add(si.getType());
      }
      if (!CommonUtils.isEmpty((Collection) es)) {
        ServiceHome.createDefaults2(this.dialog.workspace.getDBName(), es, null);
      }
      
      this.dialog.workspace.setInstances(instances);
      DerbyDatabase.getDataSource(this.dialog.workspace.getDBName());
      // The workspace's XML is written as a setting named connection in the workspace's own
      // database.
      Command uts = CommandRegistry.create("WRITE_SETTING");
      uts.put(ColumnKeys.NAME, "connection");
      uts.put(ColumnKeys.DATA, this.dialog.workspace.getXML());
      uts.setDbName(this.dialog.workspace.getDBName());
      uts.execute();
      
      ChartDefaults.renameWorkspace(this.dialog.workspace, this.dialog.infoPanel.getWorkspaceName());
      ChartDefaults.writeWorkspaces();
      
      final Console console = Console.getActiveChartDock();
      // Reload services if this is the current workspace
      if (this.dialog.workspace == ServiceHome.getWorkspace() && console != null) {
        SwingUtilities.invokeLater(new ServiceReloadTask(this.dialog, console));
      }
      
      final Container parent = this.dialog.getParent();
      if (parent instanceof ManageWorkspacesDialog) {
        ((ManageWorkspacesDialog) parent).refresh();
      }
      this.dialog.setVisible(false);
      this.dialog.dispose();
    } catch (MWException ex) {
        MOptionPane.showMessageDialog(this.dialog, ex.getMessage(), Messages.getString("E_UPDATE_WORKSPACE"), JOptionPane.ERROR_MESSAGE);
        ex.printStackTrace();
        this.dialog.updateButton.setEnabled(true);
        this.dialog.cancelButton.setEnabled(true);
    }
  }
}
