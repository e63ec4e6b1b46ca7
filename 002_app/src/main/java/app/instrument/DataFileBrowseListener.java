/*
 * Action handler that lets the user pick a .txt or .csv data file for a DataExportDialog through a
 * Swing save dialog. The dialog opens on the folder and file already in the dialog's path field.
 * On approval it stores the chosen folder in ChartDefaults, writes the absolute path back to the
 * field and asks the dialog to refresh its control states.
 */
package app.instrument;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

final class DataFileBrowseListener implements ActionListener
{
  private DataExportDialog dialog;
  
  DataFileBrowseListener(DataExportDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    // new File("") has no parent, so an empty field passes a null start folder to the chooser.
    final File file = new File(dialog.filePathField.getText());
    JFileChooser fileChooser = ComponentFactory.createFileChooser(file.getParentFile(), dialog);
    FileNameExtensionFilter filter = new FileNameExtensionFilter(Messages.getString("MSG_DATA_FILES"), "txt", "TXT", "csv", "CSV");
    
    fileChooser.setDialogTitle(Messages.getString("TITLE_CHOOSE_DATA_FILE"));
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fileChooser.setAcceptAllFileFilterUsed(false);
    fileChooser.setFileFilter(filter);
    fileChooser.setSelectedFile(file);
    
    int result = fileChooser.showSaveDialog(dialog);
    // Cancel or error returns here, leaving the field and the saved folders unchanged.
    if (result != JFileChooser.APPROVE_OPTION) return;
    
    File f = fileChooser.getSelectedFile();
    // The chosen file's parent becomes both the data directory and the last-open directory.
    ChartDefaults.setDefaultDataDirectory(f.getParentFile());
    ChartDefaults.setLastOpenDirectory(f.getParentFile());
    dialog.filePathField.setText(f.getAbsolutePath());
    dialog.updateControlStates();
  }
}
