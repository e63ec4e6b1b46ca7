/*
 * Opens a RenameTemplateDialog for the template in the first selected row, then repaints all views
 * and reloads the template rows from ChartTemplate.getAll, even after a printed MWException.
 */
package app.analysis.ui;

import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.ChartTemplate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

final class EditTemplateAction implements ActionListener {
   private JTable table;
   private ManageTemplatesDialog dialog;

   EditTemplateAction(ManageTemplatesDialog dialog, JTable table) {
      this.dialog = dialog;
      this.table = table;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      try {
         // The view row is turned into a model index first, since the table's sorter may order
         // rows differently from the model.
         ChartTemplate template = (ChartTemplate)this.dialog.templateModel.getRow(this.table.convertRowIndexToModel(this.table.getSelectedRow()));
         RenameTemplateDialog renameDialog;
         (renameDialog = new RenameTemplateDialog(this.dialog, template)).setVisible(true);
      } catch (MWException ex) {
         ex.printStackTrace();
      }

      ComponentFactory.repaintViews();
      this.dialog.refreshTemplates();
   }
}
