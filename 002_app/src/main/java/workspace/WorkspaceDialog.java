/*
 * Builds the dialog for creating a workspace (when given null) or editing one, and holds the state
 * that this package's listener classes read and change through package-private fields. With the
 * multi-service entitlement, connections are kept in an ordered list shown in a table with add,
 * modify, remove, up and down buttons; without it, a single connection panel is shown. One
 * ValidatorPane collects messages, and the listeners enable Create or Update once the name and
 * connections are valid. Create is shown in create mode and Update in edit mode, each alongside
 * Cancel.
 */
package workspace;

import app.columns.ConnectionColumns;
import app.columns.DomTableModel;
import app.columns.SafeRowSorter;
import app.layout.UiUtil;
import app.ui.BaseDialog;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.Workspace;
import ui2.ValidatorPane;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

@SuppressWarnings("serial")
public final class WorkspaceDialog extends BaseDialog {
    /**
     * The five list buttons are created for every dialog but placed on screen only in
     * multi-service mode.
     */
    private JButton addButton = ComponentFactory.createButton(Messages.getString("BTN_ADD_CONNECTION")); //$NON-NLS-1$
  /**
   * Package-private so a double-click on the table can press it.
   */
  JButton modifyButton = ComponentFactory.createButton(Messages.getString("BTN_MODIFY")); //$NON-NLS-1$
    private JButton removeButton = ComponentFactory.createButton(Messages.getString("BTN_REMOVE")); //$NON-NLS-1$
    private JButton upButton = ComponentFactory.createButton(Messages.getString("BTN_UP")); //$NON-NLS-1$
    private JButton downButton = ComponentFactory.createButton(Messages.getString("BTN_DOWN")); //$NON-NLS-1$
    
  /**
   * Null while creating; CreateWorkspaceTask stores the new workspace here once creation succeeds.
   */
  Workspace workspace;
  /**
   * Both action buttons are always built, but only one of them is added to the panel, depending on
   * the mode.
   */
  JButton createButton;
  JButton updateButton;
  JButton cancelButton;
  /**
   * Only built without the multi-service entitlement; listeners test it for null.
   */
  ConnectionInfoPanel connectionPanel;
  WorkspaceNamePanel infoPanel;
  /**
   * The table and its model exist only in multi-service mode.
   */
  JTable connectionTable;
    /**
     * Raw list of ServiceInfo in the user's chosen order. In edit mode it is a fresh ArrayList
     * copy, so list edits reach the workspace only when Update stores them.
     */
    List instances;
  DomTableModel tableModel;
    
    public WorkspaceDialog(Window window, Workspace workspace) {
        super(window);
        // The workspace is loaded before initialize reads its instances and primary service.
        if (workspace != null) {
            workspace.load();
        }
        this.workspace = workspace;
        
        initialize();
    }
    
    private void initialize() {
        // Build validator panel
        var validator = new ValidatorPane("images/icons/validation/warning.png", (Container) this); //$NON-NLS-1$
        var validationListener = new WorkspaceValidationListener(this);
        
        // Configure the dialog based on whether we are creating or editing
        if (workspace == null) {
            // A new workspace starts with an empty list, which keeps Create off in multi-service
            // mode until a connection is added.
            this.instances = new ArrayList<ServiceInfo>();
            
            this.setTitle(Messages.getString("TITLE_CREATE_WORKSPACE")); //$NON-NLS-1$
            setIconResource("images/icons/action/create_workspace.png"); //$NON-NLS-1$
        } else {
            this.setTitle(Messages.getString("TITLE_EDIT_WORKSPACE")); //$NON-NLS-1$
            setIconResource("images/icons/action/edit_workspace.png"); //$NON-NLS-1$
            this.instances = new ArrayList(workspace.getInstances());
        }

        // Build "General" panel
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridy = 0;
        constraints.gridx = 0;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.BOTH;        
        
        // gridy is bumped before each section, so the general panel goes in row 1, the connections
        // in row 2 and the buttons in row 3.
        constraints.gridy++;
        JPanel generalPanel = ComponentFactory.createTitledPanel(Messages.getString("LBL_GENERAL_INFO")); //$NON-NLS-1$
        this.contentPanel.add(generalPanel, constraints);
        
        GridBagConstraints panelConstraints = new GridBagConstraints();
        panelConstraints.gridy = 0;
        panelConstraints.gridx = 0;
        panelConstraints.gridwidth = 1;
        panelConstraints.fill = GridBagConstraints.BOTH;
        panelConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelConstraints.insets.bottom = 3;
        panelConstraints.weightx = 1;
        
        JEditorPane description = ComponentFactory.createEditorPane();
        description.setText("<html>" + Messages.getString("MSG_WORKSPACE_INFO_DESC") + "</html>"); //$NON-NLS-1$ //$NON-NLS-2$
        description.setPreferredSize(UiUtil.computePreferredSize(description, 500));
        generalPanel.add(description, panelConstraints);
        
        panelConstraints.gridy++;
        panelConstraints.fill = GridBagConstraints.NONE;
        this.infoPanel = new WorkspaceNamePanel(workspace, validator, validationListener);
        generalPanel.add(this.infoPanel, panelConstraints);
        
        // Build "Connections" panel
        constraints.gridy++;
        // Only the connections row gets vertical weight, so any extra height goes to it; the
        // button row sets the weight back to 0.
        constraints.weighty = 1;
        if (Entitlements.hasMultiService()) {
            JPanel connectionsPanel = ComponentFactory.createTitledPanel(Messages.getString("LBL_CONNECTIONS")); //$NON-NLS-1$
            this.contentPanel.add(connectionsPanel, constraints);
            
            GridBagConstraints listConstraints = new GridBagConstraints();
            listConstraints.gridx = 0;
            listConstraints.gridy = 0;
            listConstraints.fill = GridBagConstraints.BOTH;
            // In the inner grid, row 0 holds the description across two columns, row 1 holds the
            // buttons with a stretching filler beside them, and row 2 holds the table across both
            // columns.
            listConstraints.gridwidth = 2;
            listConstraints.insets.left = 4;
            JEditorPane multiServiceInfo = ComponentFactory.createEditorPane();
            multiServiceInfo.setText("<html>" + Messages.getString("MSG_WORKSPACE_CONNECTIONS_DESC") + "</html>");
            multiServiceInfo.setPreferredSize(UiUtil.computePreferredSize(multiServiceInfo, 500));
            connectionsPanel.add(multiServiceInfo, listConstraints);

            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            buttonPanel.setOpaque(false);
            buttonPanel.add(this.addButton);
            buttonPanel.add(this.modifyButton);
            buttonPanel.add(this.removeButton);
            buttonPanel.add(this.upButton);
            buttonPanel.add(this.downButton);
            listConstraints.gridy++;
            listConstraints.gridwidth = 1;
            listConstraints.insets.top = 5;
            connectionsPanel.add(buttonPanel, listConstraints);
            listConstraints.gridx++;
            listConstraints.weightx = 1;
            connectionsPanel.add(UiUtil.createTransparentPanel(), listConstraints);
            
            this.tableModel = new DomTableModel(ConnectionColumns.ALL);
            // With a row sorter the view order can differ from the model order, which is why the
            // listeners convert between view and model rows.
            this.connectionTable = ComponentFactory.createTable(this.tableModel, new SafeRowSorter(this.tableModel));
            // The listeners read one row through getSelectedRow, and the move listeners'
            // reselection depends on single selection.
            this.connectionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.tableModel.attachTable(this.connectionTable);
            listConstraints.gridy++;
            listConstraints.gridx = 0;
            listConstraints.gridwidth = 2;
            listConstraints.insets.top = 2;
            listConstraints.insets.left = listConstraints.insets.right = 10;
            listConstraints.weighty = 1;
            listConstraints.weightx = 0;
            JScrollPane scroller = ComponentFactory.createScrollPane(this.connectionTable);
            
            scroller.setPreferredSize(new Dimension(500, 200));
            connectionsPanel.add(scroller, listConstraints);
            
            this.connectionTable.getSelectionModel().addListSelectionListener(new SelectionChangeListener(this));
            this.connectionTable.addMouseListener(new DoubleClickListener(this));
            
            this.addButton.addActionListener(new AddConnectionListener(this));
            this.modifyButton.addActionListener(new ModifyConnectionListener(this));
            this.removeButton.addActionListener(new RemoveConnectionListener(this));
            this.upButton.addActionListener(new MoveUpListener(this));
            this.downButton.addActionListener(new MoveDownListener(this));
            // Filling the table and computing the button states up front leaves Modify, Remove, Up
            // and Down disabled, since nothing is selected yet.
            refreshTable();
            updateButtonStates();
        } else {
            JPanel connectionsPanel = ComponentFactory.createTitledPanel(Messages.getString("LBL_CONNECTION_INFO")); //$NON-NLS-1$
            this.contentPanel.add(connectionsPanel, constraints);
            
            // Reuses the "General" panel constraints
            panelConstraints.gridx = 0;
            panelConstraints.gridy = 0;
            panelConstraints.fill = GridBagConstraints.BOTH;
            panelConstraints.insets.bottom = 6;
            panelConstraints.insets.left = 4;
            
            JEditorPane connInfo = ComponentFactory.createEditorPane();
            connInfo.setText("<html>" + Messages.getString("MSG_CONNECTION_INFO_DESC") + "</html>");
            connInfo.setPreferredSize(UiUtil.computePreferredSize(connInfo, 500));
            connectionsPanel.add(connInfo, panelConstraints);
            
            // In edit mode the panel starts from the workspace's primary service; in create mode
            // it gets null.
            this.connectionPanel = new ConnectionInfoPanel(this.workspace == null ? null : this.workspace.getPrimaryService(), 
                    validator, validationListener);
            panelConstraints.gridy++;
            connectionsPanel.add(this.connectionPanel, panelConstraints);            
        }
        
        // Build button panel
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.setOpaque(false);
        this.createButton = ComponentFactory.createButton(Messages.getString("BTN_CREATE_WORKSPACE")); //$NON-NLS-1$
        // Both start disabled; validation results turn them on once the name and connections pass.
        this.createButton.setEnabled(false);
        this.updateButton = ComponentFactory.createButton(Messages.getString("BTN_UPDATE_WORKSPACE")); //$NON-NLS-1$
        this.updateButton.setEnabled(false);
        this.cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL")); //$NON-NLS-1$
        if (this.workspace == null) {
            buttonPanel.add(this.createButton);
        } else {
            buttonPanel.add(this.updateButton);
        }
        buttonPanel.add(this.cancelButton);
        
        // Add panels to dialog
        constraints.gridy++;
        constraints.weighty = 0;
        this.contentPanel.add(buttonPanel, constraints);
        
        // register listeners
        this.cancelButton.addActionListener(new CancelActionListener(this, validator));
        this.createButton.addActionListener(new CreateButtonListener(this));
        this.updateButton.addActionListener(new UpdateButtonListener(this));
        
        // pack runs after all the panels are added so the window size fits them, and focus then
        // goes to the name field.
        pack();
        
        this.infoPanel.focusNameField();
    }
    
    /**
     * Pushes the current instances list into the table model. Every listener that adds, modifies,
     * removes or reorders entries calls this afterwards.
     */
    final void refreshTable() {
      this.tableModel.setRows(this.instances);
    }
    
    public final Workspace getWorkspace() {
        return this.workspace;
    }
    
    /**
     * Works from the selected view row; with nothing selected, the four selection buttons are
     * turned off.
     */
    final void updateButtonStates() {
      final int row = this.connectionTable.getSelectedRow();
        if (row < 0) {
            this.modifyButton.setEnabled(false);
            this.upButton.setEnabled(false);
            this.downButton.setEnabled(false);
            this.removeButton.setEnabled(false);
        } else {
            final int modelRow = this.connectionTable.convertRowIndexToModel(row);
            final ServiceInfo si = (ServiceInfo) this.tableModel.getRow(modelRow);
            // Up and Down are recomputed only with two or more entries; with one entry they keep
            // their previous state. For [A,B,C], row 0 gives Up off and Down on, while row 2 gives
            // Up on and Down off.
            if (this.instances.size() > 1) {
                this.upButton.setEnabled(row > 0);
                this.downButton.setEnabled(row < this.instances.size() - 1);
            }
            // The comparison is by identity, so the first list entry cannot be removed, matching
            // the early return in RemoveConnectionListener.
            this.removeButton.setEnabled(si != this.instances.get(0));
        }
        this.modifyButton.setEnabled(row >= 0);
        // Add stays available whatever is selected.
        this.addButton.setEnabled(true);
    }
}
