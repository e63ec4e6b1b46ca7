/*
 * Handles the Import button of ImportAnalysisDialog. It copies the typed name and the chosen
 * instrument into the dialog's analysis and asks before replacing a stored analysis of the same
 * name. It then writes the analysis and opens it in a chart or console parent when it can. On
 * success the dialog closes. On any exception the stack trace is printed, the message is shown,
 * and the dialog stays open so the user can try again.
 */
package app.analysis.ui;

import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.MWInstrument;

import app.chart.ui.ChartFrame;
import app.drawing2.AnalysisRegistry;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.ui.console.DockableConsoleFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class ImportAnalysisAction implements ActionListener {
  private ImportAnalysisDialog dialog;

  ImportAnalysisAction(ImportAnalysisDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    // Surrounding whitespace is trimmed, so "  Trend " is stored and looked up as "Trend".
    String analysisName = CommonUtils.safeText(dialog.nameField.getText()).trim();
    MWInstrument instrument = dialog.instrumentSelector.getInstrument();
    dialog.analysis.setName(analysisName);
    dialog.analysis.setInstrument(instrument);

    try {
      Analysis existing = AnalysisDirectory.load(dialog.analysis.getInstrument(), analysisName);
      if (existing != null) {
        int rc = MOptionPane.showDialog(dialog, Messages.getString("MSG_REPLACE_ANALYSIS", analysisName), Messages.getString("TITLE_ANALYSIS_EXISTS"),
            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        // Any result other than 0 leaves without writing anything, and the dialog stays open with
        // the user's input.
        if (rc != 0) return;

        // The stored id is carried over so the written analysis keeps the identity of the one it
        // replaces.
        dialog.analysis.setId(existing.getId());
      }

      // Written as new only when no analysis with this name existed
      AnalysisDirectory.write(dialog.analysis, existing == null);

      // The registry opens the analysis only when it replaced a stored one or the registry already
      // holds it.
      if (existing != null || AnalysisRegistry.get(dialog.analysis) != null)
        AnalysisRegistry.open(dialog.analysis);

      // Open the imported analysis in the parent frame when it shows the same instrument
      if (dialog.getParent() instanceof ChartFrame && ((ChartFrame) dialog.getParent()).getInstrument().getId() == dialog.analysis.getInstrument().getId()) {
        ChartFrame frame = (ChartFrame) dialog.getParent();
        frame.getDataSource().openAnalysis(instrument, analysisName);
      } else if (dialog.getParent() instanceof DockableConsoleFrame) {
        ((DockableConsoleFrame) dialog.getParent()).openAnalysis(instrument, analysisName);
      } else {
        // Without a matching chart or a console parent there is nowhere to open the analysis, so
        // the user is only told that the import worked.
        MOptionPane.showMessageDialog(dialog, Messages.getString("MSG_IMPORT_SUCCESSFUL", analysisName, instrument.getSymbol()),
            Messages.getString("TITLE_IMPORT_SUCCESSFUL"), JOptionPane.PLAIN_MESSAGE);
      }
      // This runs after whichever of the three branches above was taken, and only once the write
      // has succeeded.
      ComponentFactory.refreshAnalyses();
    } catch (Exception exc) {
      exc.printStackTrace();
      MOptionPane.showMessageDialog(dialog, exc.getMessage(), Messages.getString("TITLE_UNEXPECTED_ERROR"), JOptionPane.ERROR_MESSAGE);
      // Returning here skips the dispose below, so the dialog stays open for another attempt.
      return;
    }
    dialog.setVisible(false);
    dialog.dispose();
  }
}
