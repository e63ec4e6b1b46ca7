/*
 * Connects the settings panel's validation to DataServiceSettingsDialog's OK button: invalid input
 * disables the button and valid input enables it again.
 */
package workspace;

import ui2.ValidationListener;

final class DataServiceValidationListener implements ValidationListener
{
  private DataServiceSettingsDialog _dlg;

  DataServiceValidationListener(DataServiceSettingsDialog dialog)
  {
    _dlg = dialog;
  }

  @Override
  public final void onInvalid()
  {
    _dlg._okButton.setEnabled(false);
  }

  @Override
  public final void onValid()
  {
    _dlg._okButton.setEnabled(true);
  }

}
