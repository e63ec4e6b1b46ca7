/*
 * Removes every selected source from the list that getSources returns, then clears the selection
 * and reloads the list widget from that list.
 */
package app.chart.settings;

import com.melsanex.platform.databean.AnalysisSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

final class RemoveSourcesListener implements ActionListener {
   private RepositoryDialog dialog;

   RemoveSourcesListener(RepositoryDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      List sources = this.dialog.getSources();
      Iterator iterator = this.dialog.sourceList.getSelectedValuesList().iterator();

      while(iterator.hasNext()) {
         AnalysisSource source = (AnalysisSource)iterator.next();
         sources.remove(source);
      }

      // Clearing the selection first means updateButtons, called afterwards, sees no selected
      // entry.
      this.dialog.sourceList.setSelectedIndices(new int[0]);
      this.dialog.sourceList.setListData(sources.toArray(new AnalysisSource[0]));
      this.dialog.updateButtons();
   }
}
