package app.ui.settings;

final class ExecuteRunnable implements Runnable
{
  private StudySettingsPanel2 owner;

  ExecuteRunnable( StudySettingsPanel2 owner )
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    // Refreshes the instrument reached through owner.owner; no change event is fired.
    owner.owner.getInstrument().refresh();
  }
}
