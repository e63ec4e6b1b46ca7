/*
 * Moves the first selected template one place up in the list ChartTemplate.getAll returns. It then
 * repaints the views, reloads the rows and queues selecting the moved row on the event thread.
 */
package app.analysis.ui;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.ChartTemplate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

final class MoveUpAction implements ActionListener {
   final JTable table;
   private ManageTemplatesDialog dialog;

   MoveUpAction(ManageTemplatesDialog dialog, JTable table) {
      this.dialog = dialog;
      this.table = table;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      ChartTemplate template = (ChartTemplate)this.dialog.templateModel.getRow(this.table.convertRowIndexToModel(this.table.getSelectedRow()));
      List all;
      int index;
      // The first entry, index 0, is left alone; e.g. a template at index 3 is removed and put
      // back at index 2.
      if ((index = (all = ChartTemplate.getAll()).indexOf(template)) <= 0) {
         return;
      }
      all.remove(template);
      index--;
      all.add(index, template);
      ComponentFactory.repaintViews();
      this.dialog.refreshTemplates();
      SwingUtilities.invokeLater(new MoveUpSelectionRunnable(this, index));
   }
}
