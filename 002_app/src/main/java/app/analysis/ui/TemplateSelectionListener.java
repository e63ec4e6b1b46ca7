/*
 * Keeps the template buttons in step with how many table rows are selected, going by the count
 * alone.
 */
package app.analysis.ui;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class TemplateSelectionListener implements ListSelectionListener {

   private JTable table;
   private JButton exportButton;
   private JButton renameButton;
   private JButton deleteButton;
   private JButton upButton;
   private JButton downButton;

   TemplateSelectionListener(ManageTemplatesDialog dialog, JTable table, JButton exportButton, JButton renameButton, JButton deleteButton, JButton upButton, JButton downButton) {
      this.table = table;
      this.exportButton = exportButton;
      this.renameButton = renameButton;
      this.deleteButton = deleteButton;
      this.upButton = upButton;
      this.downButton = downButton;
   }

   @Override
   public final void valueChanged(ListSelectionEvent e) {
      int cnt;
      // Export needs exactly one selected row.
      if ((cnt = this.table.getSelectedRowCount()) == 1) {
         this.exportButton.setEnabled(true);
      } else {
         this.exportButton.setEnabled(false);
      }

      // Rename and delete stay on for any selection of one or more rows, while up and down need
      // exactly one; e.g. three selected rows leave rename and delete on, and up, down and export
      // off.
      if (cnt > 0) {
         this.renameButton.setEnabled(true);
         this.deleteButton.setEnabled(true);
         if (cnt == 1) {
            this.upButton.setEnabled(true);
            this.downButton.setEnabled(true);
         } else {
            this.upButton.setEnabled(false);
            this.downButton.setEnabled(false);
         }
      } else {
         // With nothing selected, every button here is off.
         this.renameButton.setEnabled(false);
         this.deleteButton.setEnabled(false);
         this.upButton.setEnabled(false);
         this.downButton.setEnabled(false);
      }

   }
}
