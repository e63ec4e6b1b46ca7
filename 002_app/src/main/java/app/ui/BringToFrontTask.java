/*
 * Raises the given study log dialog above other windows when run.
 */
package app.ui;

final class BringToFrontTask implements Runnable
{
  private StudyLogDialog owner;

  BringToFrontTask(StudyLogDialog dialog)
  {
    this.owner = dialog;
  }

  @Override
  public void run()
  {
    owner.toFront();
  }
}
