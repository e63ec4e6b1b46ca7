package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.component.ProgressDialog;

import app.api.ImageCache;
import app.layout.UiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Action listener for the Restore button: reads and validates the backup file, asks for
 * confirmation, then restores the workspace on a background task while a progress dialog is shown,
 * and closes the dialog afterwards.
 */
final class RestoreActionListener implements ActionListener {

  /**
   * Constructor.
   *
   * @param dialog the dialog
   * @param restoreButton the "Restore" button
   * @param cancelButton the "Cancel" button
   * @param backupField text field showing backup file path
   * @param consoleCheckBox restore console
   * @param framesCheckBox restore frames
   * @param prefsCheckBox restore preferences
   * @param watchlistCheckBox restore watchlists
   * @param scanCheckBox restore scans
   * @param delAnalysesCheckBox delete existing analyses
   */
  RestoreActionListener(RestoreWorkspaceDialog dialog, JButton restoreButton, JButton cancelButton,
      JTextField backupField, JCheckBox consoleCheckBox, JCheckBox framesCheckBox,
      JCheckBox prefsCheckBox, JCheckBox watchlistCheckBox, JCheckBox scanCheckBox,
      JCheckBox delAnalysesCheckBox) {
    // Stored under the field names below; the task in actionPerformed reads them in this order:
    // console, frames, preferences, watchlists, scans, delete analyses.
    this.win = dialog;
    this.restart = restoreButton;
    this.cancel = cancelButton;
    this.backupFile = backupField;
    this.restoreConsole = consoleCheckBox;
    this.restoreData = framesCheckBox;
    this.showSeparators = prefsCheckBox;
    this.showBands = watchlistCheckBox;
    this.showNumbers = scanCheckBox;
    this.showMarks = delAnalysesCheckBox;
  }

  /**
   * Performs the restore operation on a background task while a progress dialog is shown.
   */
  @Override
  public final void actionPerformed(ActionEvent event) {
    // Both buttons are disabled for the whole restore. The finally block re-enables them on every
    // exit, including the early returns for a bad file or a declined confirmation.
    try {
      this.restart.setEnabled(false);
      this.cancel.setEnabled(false);
      File file = new File(this.backupFile.getText());
      Document document = null;

      try {
        // Any parse failure, such as a missing file, an empty path or malformed XML, is reported
        // as an invalid backup file and ends the action.
        document = HttpUtil.parseXmlFile(file);
      } catch (Exception e) {
        e.printStackTrace();
        MOptionPane.showMessageDialog(this.win, Messages.getString("MSG_INVALID_BACKUP_FILE"),
            Messages.getString("TITLE_INVALID_BACKUP_FILE"), 0);
        return;
      }

      Element root = document.getDocumentElement();
      // A well-formed XML file is only accepted as a backup when its root element is named
      // "backup".
      if (!CommonUtils.isEqual(root.getTagName(), "backup")) {
        MOptionPane.showMessageDialog(this.win, Messages.getString("MSG_INVALID_BACKUP_FILE"),
            Messages.getString("TITLE_INVALID_BACKUP_FILE"), 0);
        return;
      }

      // The "created" attribute is read as a long and shown formatted in the confirmation message.
      long created = CommonUtils.parseLong(root.getAttribute("created"));
      int choice = MOptionPane.showDialog(this.win,
          Messages.getString("MSG_OVERWRITE_EXISTING_ANALYSES", CommonUtils.formatDateTime(created)),
          Messages.getString("TITLE_OVERWRITE_EXISTING_ANALYSES"), 0, 2);
      // Only option 0 proceeds. Any other choice, including closing the prompt, leaves everything
      // unchanged.
      if (choice != 0) {
        return;
      }

      // The progress range starts at 20 and grows by 10 for each of the console and frames boxes.
      // With both selected it is 40.
      int progressMax = 20;
      if (this.restoreConsole.isSelected()) {
        progressMax += 10;
      }

      if (this.restoreData.isSelected()) {
        progressMax += 10;
      }

      ProgressDialog progressDialog = new ProgressDialog(this.win, progressMax);
      final Document doc = document;
      progressDialog.setTitle(Messages.getString("TITLE_RESTORING_WORKSPACE"));
      progressDialog.setIconImage(ImageCache.loadBufferedImage("images/mwave_icon_large.png"));
      UiUtil.centerOnWindow(this.win, progressDialog);
      CommonUtils.AppLogger.info("Restoring from backup: " + file.getPath());
      // Local final copies let the lambda below reach the boxes. Their states are read when the
      // task runs, not at this point.
      final JCheckBox consoleBox = this.restoreConsole;
      final JCheckBox framesBox = this.restoreData;
      final JCheckBox prefsBox = this.showSeparators;
      final JCheckBox watchlistsBox = this.showBands;
      final JCheckBox scansBox = this.showNumbers;
      final JCheckBox deleteAnalysesBox = this.showMarks;
      final AtomicReference<Exception> failure = new AtomicReference<>();
      Context.submitTask(() -> {
        try {
          RestoreWorkspaceDialog.restoreWorkspace(this.win, progressDialog, doc, consoleBox.isSelected(),
              framesBox.isSelected(), prefsBox.isSelected(), watchlistsBox.isSelected(), scansBox.isSelected(),
              deleteAnalysesBox.isSelected());
        } catch (Exception e) {
          // A failure inside the task is printed and kept for the caller. The progress dialog is
          // hidden, and no error message is shown from here.
          e.printStackTrace();
          failure.set(e);
          SwingUtilities.invokeLater(() -> progressDialog.setVisible(false));
        }

      });
      // The log line and the dispose that follow run only after this call returns.
      progressDialog.setVisible(true);
      progressDialog.dispose();
      if (failure.get() != null) {
        throw failure.get();
      }
      CommonUtils.AppLogger.info("Backup restored: " + file.getPath());
    } catch (Exception e) {
      e.printStackTrace();
      // Reached by failures on this thread, such as building the progress dialog, and by a failure
      // kept from the task. The restore dialog then stays open.
      MOptionPane.showMessageDialog(this.win,
          Messages.getString("MSG_RESTORE_ERROR", e.getMessage()),
          Messages.getString("TITLE_RESTORE_ERROR"), 0);
      return;
    } finally {
      this.restart.setEnabled(true);
      this.cancel.setEnabled(true);
    }

    // The restore dialog closes only when the outer catch was not entered.
    this.win.setVisible(false);
    this.win.dispose();
  }

  private JButton restart;
  private JButton cancel;
  private JTextField backupFile;
  private JCheckBox restoreConsole;
  private JCheckBox restoreData;
  private JCheckBox showSeparators;
  private JCheckBox showBands;
  private JCheckBox showNumbers;
  private JCheckBox showMarks;
  private RestoreWorkspaceDialog win;
}
