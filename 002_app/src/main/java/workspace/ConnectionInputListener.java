package workspace;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.service.BrokerServiceProfile;

import ui2.ValidationListener;

import javax.swing.JComponent;

/**
 * Follows the inputs of the connection dialog. Its enabled state is the name's validity (the name
 * validator disables it); each change of the connection fields also names an unnamed (or
 * default-named) connection after its service. Add and Update are enabled while both are valid.
 */
@SuppressWarnings("serial")
final class ConnectionInputListener extends JComponent implements ValidationListener
{
  private final ConnectionDialog2 dialog;

  ConnectionInputListener(ConnectionDialog2 dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    updateButtons();
  }

  @Override
  public final void onValid()
  {
    updateName();
    updateButtons();
  }

  @Override
  public final void onInvalid()
  {
    updateButtons();
  }

  private void updateName()
  {
    if (dialog.connectionPanel == null || dialog.nameField == null || !dialog.isReservedName()) return;
    BrokerServiceProfile service = dialog.connectionPanel.getServiceDescriptor();
    if (service == null) return;
    // Default names are made unique with 2, 3, ...: with "abcd" taken the result is "abcd2".
    String name = CommonUtils.replace(service.getUsername(), "/", "");
    String newName = name;
    for (int counter = 2; !dialog.isNameUnique(newName); counter++) newName = name + counter;
    if (!newName.equals(dialog.nameField.getText())) dialog.nameField.setText(newName);
  }

  private void updateButtons()
  {
    boolean valid = isEnabled() && dialog.connectionPanel != null && dialog.connectionPanel.isInputValid();
    if (dialog.addButton != null) dialog.addButton.setEnabled(valid);
    if (dialog.updateButton != null) dialog.updateButton.setEnabled(valid);
  }
}
