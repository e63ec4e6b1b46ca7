/*
 * Runs when the export dialog's browse button is pressed: it opens a CSV-only save chooser at the
 * current path and, on approval, writes the chosen path back and refreshes the OK button.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

/**
 * Event listener class used by MelsaNex.
 */
final class BrowseFileListener implements ActionListener {

  private ExportTradeHistoryDialog dialog;

  BrowseFileListener(ExportTradeHistoryDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    File selectedFile;
    // Starts in the folder of the path already shown and preselects that file.
    JFileChooser chooser = ComponentFactory.createFileChooser((selectedFile = new File(dialog.fileField.getText())).getParentFile(), dialog);
    FileNameExtensionFilter filter = new FileNameExtensionFilter(Messages.getString("MSG_CSV_FILES"), "csv", "CSV");
    chooser.setDialogTitle(Messages.getString("TITLE_CHOOSE_DATA_FILE"));
    chooser.setFileSelectionMode(0);
    chooser.setAcceptAllFileFilterUsed(false);
    chooser.setFileFilter(filter);
    chooser.setSelectedFile(selectedFile);
    int result;
    // Any result other than APPROVE_OPTION (0) leaves the field unchanged.
    if ((result = chooser.showSaveDialog(dialog)) != 0) {
      return;
    }
    selectedFile = chooser.getSelectedFile();
    // The export dialog reads this folder as its default the next time it is built.
    ChartDefaults.setLastDataDir(selectedFile.getParentFile());
    dialog.fileField.setText(selectedFile.getAbsolutePath());
    dialog.updateOkState();
  }
}
