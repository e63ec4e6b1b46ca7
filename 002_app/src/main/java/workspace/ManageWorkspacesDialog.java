/*
 * Lets the user list, add, edit, remove and reorder workspaces. onBeforeClose builds a
 * description, a single-selection table backed by the shared model field, and a row of buttons. It
 * hands the table and buttons to separate listeners: one keeps the buttons' enabled state in step
 * with the selection, one turns a double-click into a Modify click, and the rest perform each
 * button's action. refresh reloads the rows from ChartDefaults. doRemoveWorkspace removes an
 * entry, may drop its database, and then refreshes.
 */
package workspace;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.ui.console.Console;

import app.columns.ColumnDefs;
import app.columns.DomTableModel;
import app.columns.SafeRowSorter;
import app.layout.UiUtil;
import app.ui.BaseDialog;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * A dialog that manages workspaces.
 */
public final class ManageWorkspacesDialog extends BaseDialog {
	/**
	 * Table model shared with the listeners, which read rows from it by model index. It stays null
	 * until onBeforeClose creates it, and refresh needs it to be set.
	 */
	DomTableModel model;

	public ManageWorkspacesDialog(Window parent) {
		super(parent);
		setTitle(Messages.getString("TITLE_MANAGE_WORKSPACES"));
		setIconResource("images/icons/action/manage_workspaces.png");
		dismiss();
		// Only a Console parent gets explicit centering.
		if(parent instanceof Console) {
			UiUtil.centerOnWindow(parent, this);
		}
	}

	@Override
	protected final void onBeforeClose() {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;

		// Description
		JEditorPane desc = ComponentFactory.createEditorPane();
		desc.setText(Messages.getString("MSG_MANAGE_WORKSPACES_DESC"));
		desc.setPreferredSize(UiUtil.computePreferredSize(desc, 500));
		contentPanel.add(desc, c);

		// Table
		model = new DomTableModel(ColumnDefs.ALL);
		JTable table = ComponentFactory.createTable(model, (SafeRowSorter)null);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		c.gridy++;
		c.insets.top = 10;
		c.insets.bottom = 2;
		c.weighty = 1.0;
		JScrollPane workspaceScroller = ComponentFactory.createScrollPane(table);
		workspaceScroller.setPreferredSize(new Dimension(500, 200));
		contentPanel.add(workspaceScroller, c);

		// Buttons
		c.gridy++;
		c.gridx = 0;
		c.weighty = 0.0;
		c.insets.top = 0;
		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		btnPanel.setOpaque(false);
		// Labels differ from variable names: importBtn is New, loadBtn is Modify, openBtn is
		// Remove. All buttons except New and Close start disabled until the selection listener
		// enables them.
		JButton importBtn = ComponentFactory.createButton(Messages.getString("BTN_NEW_WORKSPACE"));
		importBtn.setMargin(new Insets(0, 0, 0, 0));
		JButton loadBtn = ComponentFactory.createButton(Messages.getString("BTN_MODIFY"));
		loadBtn.setEnabled(false);
		JButton openBtn = ComponentFactory.createButton(Messages.getString("BTN_REMOVE"));
		JButton upBtn = ComponentFactory.createButton(Messages.getString("BTN_UP"));
		upBtn.setEnabled(false);
		JButton downBtn = ComponentFactory.createButton(Messages.getString("BTN_DOWN"));
		downBtn.setEnabled(false);
		openBtn.setEnabled(false);
		JButton closeBtn = ComponentFactory.createButton(Messages.getString("BTN_CLOSE"));
		btnPanel.add(importBtn);
		btnPanel.add(loadBtn);
		btnPanel.add(openBtn);
		btnPanel.add(upBtn);
		btnPanel.add(downBtn);
		btnPanel.add(closeBtn);
		contentPanel.add(btnPanel, c);
		
		table.getSelectionModel().addListSelectionListener(new WorkspaceSelectionListener(this, table, loadBtn, upBtn, downBtn, openBtn));
		table.addMouseListener(new WorkspaceTableMouseAdapter(this, loadBtn));
		closeBtn.addActionListener(new ManageWorkspacesCloseListener(this));
		importBtn.addActionListener(new NewWorkspaceListener(this));
		loadBtn.addActionListener(new LoadWorkspaceListener(this, table));
		openBtn.addActionListener(new OpenWorkspaceListener(this, table));
		upBtn.addActionListener(new MoveWorkspaceUpListener(this, table));
		downBtn.addActionListener(new MoveWorkspaceDownListener(this, table));

		// Rows are added only after pack, so the initial size comes from the scroller's 500x200
		// preferred size, not from the number of rows.
		pack();
		refresh();
	}

	/**
	 * Replaces every table row with the list from ChartDefaults.getSupportedWorkspaces2(). Here it
	 * is called after the initial layout and after each removal.
	 */
	public final void refresh() {
		List<Workspace> wspaces = ChartDefaults.getSupportedWorkspaces2();
		model.setRows(wspaces);
	}

	/**
	 * Removes the given workspace. If no other workspace uses its database,
	 * the user is asked whether the database should be dropped as well.
	 */
	final void doRemoveWorkspace(Workspace ws) {
		boolean shared = false;
		// Another workspace counts as sharing the database when its DB name is equal. The loop
		// skips ws itself by identity, so a different object with the same name still counts as
		// sharing.
		for(Workspace other : ChartDefaults.getWorkspaces()) {
			if(other != ws && other.getDBName().equals(ws.getDBName())) shared = true;
		}
		boolean dropDb = false;
		if(!shared) {
			// Answer handling: 0 also drops the database, 2 cancels the whole removal, and any
			// other answer removes only the workspace entry.
			int option = MOptionPane.showConfirmDialog(this, Messages.getString("MSG_REMOVE_DB", ws.getDBName()),
					Messages.getString("TITLE_REMOVE_WORKSPACE", ws.getName()), 1, 2);
			if(option == 0) dropDb = true;
			else if(option == 2) return;
		}
		// If the drop fails, it is only logged; the workspace is still removed, the list is
		// written, and the table is refreshed.
		if(dropDb && !ComponentFactory.dropDatabase(ws.getDBName())) {
			CommonUtils.logger.warning("ManageWorkspacesDialog::doRemoveWorkspacce() Unable to drop database: " + ws.getDBName());
		}
		ChartDefaults.removeWorkspace(ws);
		ChartDefaults.writeWorkspaces();
		refresh();
	}
}
