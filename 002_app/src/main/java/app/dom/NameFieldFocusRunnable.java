/*
 * An event-queue task that puts keyboard focus on the strategy dialog's name field.
 */
package app.dom;

final class NameFieldFocusRunnable
  implements Runnable
{
  private EntryExitStrategySwingDialog dialog;

  NameFieldFocusRunnable(EntryExitStrategySwingDialog d)
  {
    dialog = d;
  }

  @Override
  public final void run()
  {
    dialog.nameField.requestFocus();
  }
}
