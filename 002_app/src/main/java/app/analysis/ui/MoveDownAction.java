/*
 * Moves the first selected template one place down in the list ChartTemplate.getAll returns. It
 * then repaints the views, reloads the rows and, later on the event thread, selects the moved row.
 */
package app.analysis.ui;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.ChartTemplate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

final class MoveDownAction implements ActionListener {
   final JTable table;
   private ManageTemplatesDialog dialog;

   MoveDownAction(ManageTemplatesDialog dialog, JTable table) {
      this.dialog = dialog;
      this.table = table;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      ChartTemplate template = (ChartTemplate)this.dialog.templateModel.getRow(this.table.convertRowIndexToModel(this.table.getSelectedRow()));
      List all;
      int index;
      // Nothing happens for the last entry; e.g. among four templates, the one at index 2 is
      // removed and put back at index 3.
      if ((index = (all = ChartTemplate.getAll()).indexOf(template)) >= all.size() - 1) {
         return;
      }
      all.remove(template);
      index++;
      all.add(index, template);
      ComponentFactory.repaintViews();
      this.dialog.refreshTemplates();
      SwingUtilities.invokeLater(new MoveDownSelectionRunnable(this, index));
   }
}
