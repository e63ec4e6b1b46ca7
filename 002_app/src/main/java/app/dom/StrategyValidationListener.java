/*
 * A validator callback that recomputes the OK button's enabled state from the name field, whether
 * the result is valid or invalid.
 */
package app.dom;

import ui2.ValidationListener;

final class StrategyValidationListener
  implements ValidationListener
{
  private EntryExitStrategySwingDialog dialog;

  StrategyValidationListener(EntryExitStrategySwingDialog d)
  {
    dialog = d;
  }

  @Override
  public final void onValid()
  {
    refreshOkButton();
  }

  @Override
  public final void onInvalid()
  {
    refreshOkButton();
  }

  private void refreshOkButton()
  {
    dialog.okButton.setEnabled(dialog.isNameValid());
  }
}
