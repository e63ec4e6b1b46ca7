/*
 * Builds the dialog for managing chart templates: a table filled from ChartTemplate.getAll, with
 * buttons to rename, delete, reorder, import and export them. Each button gets its own listener
 * class holding this dialog and the table; those listeners read rows through templateModel and
 * call refreshTemplates after a change. importTemplate reads a template file, asks before
 * replacing a template with the same name, and restores the replaced one if writing the new one
 * fails. getSelectedTemplates maps the selected view rows back to model rows.
 */
package app.analysis.ui;

import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ChartTemplate;

import app.columns.DomTableModel;
import app.columns.RecordColumns;
import app.columns.SafeRowSorter;
import app.layout.UiUtil;
import app.ui.BaseDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.filechooser.FileNameExtensionFilter;

public final class ManageTemplatesDialog extends BaseDialog {
   /**
    * Table model of the templates; it is created in onBeforeClose, so it stays null until that has
    * run, and both refreshTemplates and the actions need it.
    */
   DomTableModel templateModel;

   public ManageTemplatesDialog(Container owner) {
      super(owner);
      this.setTitle(Messages.getString("TITLE_MANAGE_TEMPLATES"));
      this.setIconResource("images/icons/action/manage_workspaces.png");
      this.dismiss();
   }

   @Override
   protected final void onBeforeClose() {
      GridBagConstraints constraints;
      (constraints = new GridBagConstraints()).gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = 1;
      constraints.fill = 1;
      constraints.weightx = 1.0D;
      JEditorPane pane;
      (pane = ComponentFactory.createEditorPane()).setText(Messages.getString("MSG_MANAGE_TEMPLATES"));
      pane.setPreferredSize(UiUtil.computePreferredSize(pane, 450));
      this.contentPanel.add(pane, constraints);
      this.templateModel = new DomTableModel(RecordColumns.ALL);
      JTable table;
      (table = ComponentFactory.createTable(this.templateModel, new SafeRowSorter(this.templateModel))).setSelectionMode(2);
      this.templateModel.appendRows(ChartTemplate.getAll());
      this.templateModel.attachTable(table);
      ++constraints.gridy;
      constraints.insets.top = 10;
      constraints.insets.bottom = 2;
      constraints.weighty = 1.0D;
      JScrollPane scrollPane;
      (scrollPane = ComponentFactory.createScrollPane(table)).setMinimumSize(new Dimension(450, 150));
      scrollPane.setPreferredSize(new Dimension(450, 200));
      this.contentPanel.add(scrollPane, constraints);
      ++constraints.gridy;
      constraints.gridx = 0;
      constraints.weighty = 0.0D;
      constraints.insets.top = 0;
      JPanel buttonPanel;
      (buttonPanel = new JPanel(new FlowLayout(1))).setOpaque(false);
      JButton renameButton = ComponentFactory.createButton(Messages.getString("BTN_RENAME"));
      JButton deleteButton = ComponentFactory.createButton(Messages.getString("BTN_DELETE"));
      JButton upButton = ComponentFactory.createButton(Messages.getString("BTN_UP"));
      JButton downButton = ComponentFactory.createButton(Messages.getString("BTN_DOWN"));
      JButton importButton = ComponentFactory.createButton(Messages.getString("BTN_IMPORT"));
      JButton exportButton = ComponentFactory.createButton(Messages.getString("BTN_EXPORT"));
      JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
      // All buttons that need a selection start disabled; import and cancel stay on.
      renameButton.setEnabled(false);
      deleteButton.setEnabled(false);
      upButton.setEnabled(false);
      downButton.setEnabled(false);
      exportButton.setEnabled(false);
      buttonPanel.add(renameButton);
      buttonPanel.add(deleteButton);
      buttonPanel.add(upButton);
      buttonPanel.add(downButton);
      buttonPanel.add(importButton);
      buttonPanel.add(exportButton);
      buttonPanel.add(cancelButton);
      this.contentPanel.add(buttonPanel, constraints);
      table.getSelectionModel().addListSelectionListener(new TemplateSelectionListener(this, table, exportButton, renameButton, deleteButton, upButton, downButton));
      table.addMouseListener(new TemplateDoubleClickAdapter(this, renameButton));
      renameButton.addActionListener(new EditTemplateAction(this, table));
      upButton.addActionListener(new MoveUpAction(this, table));
      downButton.addActionListener(new MoveDownAction(this, table));
      deleteButton.addActionListener(new DeleteTemplateListener(this, table));
      cancelButton.addActionListener(new CloseDialogListener3(this));
      exportButton.addActionListener(new ExportTemplateListener(this, table));
      importButton.addActionListener(new RefreshListener2(this));
      this.pack();
   }

   /**
    * Shows a file chooser limited to tml files, reads the chosen file as a ChartTemplate, stores
    * and registers it, then reloads the rows and repaints the views. Any exception from reading,
    * deleting or writing is shown in an error box with its message and printed.
    */
   final void importTemplate() {
      JFileChooser jfc = ComponentFactory.createFileChooser(ChartDefaults.getDefaultDirectory(), this);
      FileNameExtensionFilter filter = new FileNameExtensionFilter(Messages.getString("MSG_TEMPLATE_FILES"), "tml", "TML");

      jfc.setDialogTitle(Messages.getString("TITLE_CHOOSE_TEMPLATE_FILE"));
      // Mode 0 lets only files be picked, and with the accept-all filter off only the tml filter
      // is offered.
      jfc.setFileSelectionMode(0);
      jfc.setAcceptAllFileFilterUsed(false);
      jfc.setFileFilter(filter);
      jfc.setApproveButtonText(Messages.getString("BTN_IMPORT"));
      int returnVal = jfc.showOpenDialog(this);
      // 0 is JFileChooser.APPROVE_OPTION; cancelling or an error does nothing.
      if(returnVal == 0) {
         File selectedFile = jfc.getSelectedFile();
         // The chosen file's folder is passed on as the last directory.
         ChartDefaults.setLastDirectory(selectedFile.getParentFile());

         try {
            ChartTemplate template;
            // A null result means the file held no readable template; the user gets an error and
            // nothing is stored.
            if((template = ChartTemplate.readTemplate(selectedFile)) == null) {
               ComponentFactory.showError(this, Messages.getString("MSG_INVALID_TEMPLATE_FILE"), Messages.getString("TITLE_INVALID_TEMPLATE_FILE"));
               return;
            }

            ChartTemplate existing;
            if((existing = ChartTemplate.find(template.getName())) != null) {
               int answer;
               // Option type 0 asks yes or no; any answer other than 0, yes, keeps the existing
               // template and stops the import.
               if((answer = MOptionPane.showConfirmDialog(this, Messages.getString("MSG_TEMPLATE_EXISTS"), Messages.getString("TITLE_TEMPLATE_EXISTS"), 0)) != 0) {
                  return;
               }

               // The existing template is deleted before the new one is written, which is why the
               // catch below has to write it back.
               existing.delete();
            }

            try {
               template.write();
            } catch (Exception writeEx) {
               // Puts the replaced template back so a failed write loses nothing.
               if(existing != null) {
                  // Its row is gone, so it is stored again as a new one.
                  existing.setId(-1);
                  existing.write();
                  ChartTemplate.register(existing);
               }
               // Rethrown so the outer catch reports the write failure to the user.
               throw writeEx;
            }
            // Registered only after a successful write, so a failed import never shows a template
            // that was not stored.
            ChartTemplate.register(template);
            this.refreshTemplates();
            ComponentFactory.repaintViews();
         } catch (Exception ex) {
            ComponentFactory.showError((Component)this, ex.getMessage(), Messages.getString("TITLE_E_IMPORT_TEMPLATE"));
            ex.printStackTrace();
         }
      }
   }

   /**
    * Replaces every row with ChartTemplate.getAll, so callers see reorders, imports and deletes
    * once they call it.
    */
   public final void refreshTemplates() {
      this.templateModel.setRows(ChartTemplate.getAll());
   }

   // Returns the model rows for the table's selected view rows
   static List getSelectedTemplates(ManageTemplatesDialog dialog, JTable table) {
      List list = new ArrayList<>();
      int[] selectedRows;
      // A null or empty selection gives an empty list rather than null.
      if ((selectedRows = table.getSelectedRows()) != null && selectedRows.length != 0) {
         for (int row : selectedRows) {
            // Each view index is mapped through the sorter to its model index, so a sorted table
            // still returns the right templates, in view selection order.
            list.add(dialog.templateModel.getRow(table.convertRowIndexToModel(row)));
         }
         return list;
      }
      return list;
   }
}
