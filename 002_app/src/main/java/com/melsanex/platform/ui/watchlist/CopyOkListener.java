package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * Listens for clicks on the OK button in the copy-watch-list dialog.
 * Clones the source watch list, assigns the user-entered name,
 * registers the new watch list in the directory, and closes the dialog.
 */
final class CopyOkListener implements ActionListener {

  /** Text field containing the name for the new watch-list copy. */
  private JTextField nameField;

  /** Reference to the owning dialog. */
  private CopyWatchListDialog dialog;

  /**
   * Constructs a listener bound to the given dialog and name field.
   *
   * @param dialog    the copy-watch-list dialog
   * @param nameField the text field where the new name is entered
   */
  CopyOkListener(CopyWatchListDialog dialog, JTextField nameField) {
    this.dialog = dialog;
    this.nameField = nameField;
  }

  /**
   * Called when the OK button is pressed.
   * Clones the source watch list, renames it to the text in the name field,
   * registers the clone with the watch-list directory, then hides and disposes the dialog.
   *
   * @param e the action event
   */
  @Override
  public final void actionPerformed(ActionEvent e) {
    // Only the clone is changed; the source list passed to the dialog is left as it is.
    WatchList copy = this.dialog.watchList.clone();
    // The name is taken as typed; the verifier on the field is what keeps it apart from existing
    // names.
    copy.setName(this.nameField.getText());

    try {
      WatchListDirectory.register(copy);
    } catch (Exception ex) {
      // If register throws, the trace is printed and the dialog still closes below.
      ex.printStackTrace();
    }

    this.dialog.setVisible(false);
    this.dialog.dispose();
  }
}
