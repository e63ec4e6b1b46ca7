/*
 * Saves the analysis source dialog. It reads the trimmed name, the directory path and the
 * read-only flag from the dialog's fields and writes them into the dialog's source. It then marks
 * the dialog accepted, hides it and disposes it.
 */
package app.chart.settings;

import com.melsanex.platform.databean.AnalysisSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class AnalysisSourceSaveListener implements ActionListener {
   private AnalysisSourceDialog owner;

   AnalysisSourceSaveListener(AnalysisSourceDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      String name = com.melsanex.common.CommonUtils.trimText(this.owner.nameField.getText());
      File directory = new File(this.owner.directoryField.getText());
      boolean readOnly = this.owner.readOnlyCheck.isSelected();
      // With no source yet a new one is built; otherwise the existing object is changed in place.
      if (this.owner.source == null) {
         this.owner.source = new AnalysisSource(name, directory, readOnly);
      } else {
         this.owner.source.setName(name);
         this.owner.source.setDirectory(directory);
         this.owner.source.setReadOnly(readOnly);
      }

      AnalysisSourceDialog.markAccepted(this.owner, true);
      this.owner.setVisible(false);
      this.owner.dispose();
   }
}
