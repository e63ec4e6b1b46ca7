/*
 * Lets the user pick a workspace backup file when the browse button fires. It opens a file
 * chooser, and on approval records the file's folder in ChartDefaults, shows the absolute path in
 * the dialog's text field and enables the restore button. The field and the button belong to
 * RestoreWorkspaceDialog, which keeps the restore button disabled until this listener accepts a
 * file.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

final class BrowseBackupListener implements ActionListener {
  private JButton restoreBtn;
  private JTextField downloadDir;
  private RestoreWorkspaceDialog dialog;

  BrowseBackupListener(RestoreWorkspaceDialog dialog, JTextField downloadDir, JButton restoreBtn) {
    this.dialog = dialog;
    this.downloadDir = downloadDir;
    this.restoreBtn = restoreBtn;
  }

  @Override
  public final void actionPerformed(ActionEvent ev) {
    File dir = ChartDefaults.getCacheDirectory();
    // Falls back to the user's home directory when no cache directory has been stored yet.
    if (dir == null) dir = FileSystemView.getFileSystemView().getHomeDirectory();
    JFileChooser fc = ComponentFactory.createFileChooser(dir, dialog);
    FileNameExtensionFilter fefFilter =
        new FileNameExtensionFilter(Messages.getString("MSG_BACKUP_FILES"), "mwb", "MWB");
    fc.setDialogTitle(Messages.getString("TITLE_CHOOSE_BACKUP_FILE"));
    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
    // With the all-files entry turned off, the .mwb/.MWB filter is the only choice offered.
    fc.setAcceptAllFileFilterUsed(false);
    fc.setFileFilter(fefFilter);
    int returnVal = fc.showOpenDialog(dialog);
    // Cancel or an error leaves the field, the button and the stored directories unchanged.
    if (returnVal != JFileChooser.APPROVE_OPTION) return;
    File file = fc.getSelectedFile();
    // Storing the parent folder makes the next browse start where this file was found.
    ChartDefaults.setCacheDirectory(file.getParentFile());
    ChartDefaults.setBackupDirectory(file.getParentFile());
    downloadDir.setText(file.getAbsolutePath());
    restoreBtn.setEnabled(true);
  }
}
