package app.instrument;

import com.melsanex.platform.databean.MFrameInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * ActionListener that saves a copy of the chart group under the entered name and closes the dialog
 */
final class RenamePageListener implements ActionListener {

  private JTextField nameField;
  private CopyChartGroupDialog dialog;

  RenamePageListener(CopyChartGroupDialog dialog, JTextField nameField) {
    this.dialog = dialog;
    this.nameField = nameField;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // A clone is saved, so the original group keeps its name.
    MFrameInfo newPage = dialog.group.clone();
    newPage.setName(nameField.getText());
    try {
      newPage.update();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    // The dialog is hidden and disposed even when the update fails.
    dialog.setVisible(false);
    dialog.dispose();
  }
}
