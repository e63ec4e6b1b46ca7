/*
 * Lets the user pick a backup file and the parts of the workspace to include, then writes the
 * backup. The path starts as the workspace name plus a timestamp, placed in the cache directory or
 * else the home directory. Only Browse can change it, and Browse also stores the chosen folder as
 * the cache and backup directory. Each checkbox starts from a ChartDefaults value and writes its
 * state back on every click, so the choices persist even when no backup is made. Create asks
 * before overwriting, passes the five choices to BackupWorkspaceDialog2.writeBackup and closes
 * only when that succeeds.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.ServiceHome;

import app.layout.UiUtil;
import app.ui.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * Swing form of the workspace backup: the target file (changed only through Browse) and what to
 * include. Create writes the backup through BackupWorkspaceDialog2.writeBackup.
 */
public final class BackupWorkspaceDialog extends BaseDialog {

  public BackupWorkspaceDialog(Container owner) {
    super(owner);
    setTitle(Messages.getString("TITLE_BACKUP_WORKSPACE"));
    File dir = ChartDefaults.getCacheDirectory();
    // A null or nonexistent cache directory falls back to the file system's home directory.
    if (dir == null || !dir.exists()) dir = FileSystemView.getFileSystemView().getHomeDirectory();
    // With no workspace the name is empty, so the file name starts with the space placed before
    // the timestamp.
    String name = ServiceHome.getWorkspace() == null ? "" : ServiceHome.getWorkspace().getName();
    // Colons are not allowed in Windows file names.
    name += " " + CommonUtils.replace(CommonUtils.formatTimestamp(System.currentTimeMillis()), ":", "-") + ".mwb";
    // The field is read-only, and its text is the only source of the target path for both Browse
    // and Create.
    JTextField fileField = new JTextField(new File(dir, name).getAbsolutePath(), 35);
    fileField.setEditable(false);
    JButton browseButton = ComponentFactory.createButton(Messages.getString("BTN_BROWSE"));
    browseButton.addActionListener(e -> {
      File current = new File(fileField.getText());
      // The chooser opens in the current file's folder with that file preselected.
      JFileChooser fc = ComponentFactory.createFileChooser(current.getParentFile(), this);
      fc.setSelectedFile(current);
      fc.setFileFilter(new FileNameExtensionFilter(Messages.getString("MSG_BACKUP_FILES"), "mwb", "MWB"));
      // Cancelling the chooser leaves the path and both stored directories unchanged.
      if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
      // The chosen file's folder becomes the cache directory too, so the next backup dialog
      // proposes its default path there.
      ChartDefaults.setCacheDirectory(fc.getSelectedFile().getParentFile());
      ChartDefaults.setBackupDirectory(fc.getSelectedFile().getParentFile());
      fileField.setText(fc.getSelectedFile().getAbsolutePath());
    });
    // The choices start from, and are written back to, the same defaults as the JavaFX form.
    JCheckBox console = ComponentFactory.createCheckBox(Messages.getString("LBL_INCLUDE_CONSOLE"), ChartDefaults.isShowHighlights());
    console.addActionListener(e -> ChartDefaults.setShowHighlights(console.isSelected()));
    JCheckBox frames = ComponentFactory.createCheckBox(Messages.getString("LBL_INCLUDE_FRAMES"), ChartDefaults.isShowDots2());
    frames.addActionListener(e -> ChartDefaults.setShowDots2(frames.isSelected()));
    JCheckBox prefs = ComponentFactory.createCheckBox(Messages.getString("LBL_INCLUDE_PREFERENCES"), ChartDefaults.isShowGuides2());
    prefs.addActionListener(e -> ChartDefaults.setShowGuides2(prefs.isSelected()));
    JCheckBox lists = ComponentFactory.createCheckBox(Messages.getString("LBL_INCLUDE_WATCHLISTS"), ChartDefaults.isShowTags());
    lists.addActionListener(e -> ChartDefaults.setShowTags(lists.isSelected()));
    JCheckBox scans = ComponentFactory.createCheckBox(Messages.getString("LBL_INCLUDE_SCANS"), ChartDefaults.isShowStops());
    scans.addActionListener(e -> ChartDefaults.setShowStops(scans.isSelected()));

    JPanel fileRow = new JPanel(new BorderLayout(5, 0));
    fileRow.setOpaque(false);
    fileRow.add(ComponentFactory.createLabel(Messages.getString("LBL_BACKUP_FILE")), BorderLayout.WEST);
    fileRow.add(fileField, BorderLayout.CENTER);
    fileRow.add(browseButton, BorderLayout.EAST);
    // Two columns with as many rows as needed: the five boxes fill three rows, leaving the last
    // cell empty.
    JPanel checks = new JPanel(new GridLayout(0, 2, 5, 2));
    checks.setOpaque(false);
    for (JCheckBox cb : new JCheckBox[] { console, frames, prefs, lists, scans }) checks.add(cb);

    JButton createButton = ComponentFactory.createButton(Messages.getString("BTN_CREATE"));
    JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    createButton.addActionListener(e -> {
      File file = new File(fileField.getText());
      // An existing file is written only after Yes; No or closing the prompt returns with the
      // dialog still open.
      if (file.exists() && MOptionPane.showConfirmDialog(this, Messages.getString("MSG_OVERWRITE_EXISTING_BACKUP"),
          Messages.getString("TITLE_OVERWRITE_EXISTING_BACKUP"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
      try {
        // The argument order must match writeBackup: console, frames, preferences, watchlists,
        // scans.
        BackupWorkspaceDialog2.writeBackup(file, console.isSelected(), frames.isSelected(), prefs.isSelected(), lists.isSelected(), scans.isSelected());
      } catch (Exception ex) {
        ex.printStackTrace();
        // The dialog stays open after a failure.
        MOptionPane.showMessageDialog(this, Messages.getString("MSG_BACKUP_ERROR", ex.getMessage()),
            Messages.getString("TITLE_BACKUP_ERROR"), JOptionPane.ERROR_MESSAGE);
        return;
      }
      movable = false;
      close();
    });
    cancelButton.addActionListener(e -> close());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttons.setOpaque(false);
    buttons.add(createButton);
    buttons.add(cancelButton);
    contentPanel.setLayout(new BorderLayout(0, 8));
    contentPanel.add(fileRow, BorderLayout.NORTH);
    contentPanel.add(checks, BorderLayout.CENTER);
    contentPanel.add(buttons, BorderLayout.SOUTH);
    pack();
    // Centring comes after pack so the final size is used for the position.
    UiUtil.centerOnWindow(getOwner(), this);
  }
}
