/*
 * Gives the dialog's filter field keyboard focus, queued to run after pending UI events.
 */
package app.ui;

final class FilterFocusTask implements Runnable
{
  private StudyLogDialog owner;

  FilterFocusTask(StudyLogDialog dialog)
  {
    this.owner = dialog;
  }

  @Override
  public void run()
  {
    owner.filterField.requestFocus();
  }
}
