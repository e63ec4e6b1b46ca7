/*
 * Moves keyboard focus to the dialog's filter field when run.
 */
package app.ui;

final class DialogFocusTask implements Runnable
{
  private StudyLogDialog owner;

  DialogFocusTask(StudyLogDialog dialog)
  {
    this.owner = dialog;
  }

  @Override
  public void run()
  {
    owner.filterField.requestFocus();
  }
}
