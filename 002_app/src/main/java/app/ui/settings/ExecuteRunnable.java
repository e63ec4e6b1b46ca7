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
    // The settings panel rebuilt its tabs for the new graph; the options tab is selected again.
    owner.owner.getSettingsPanel().selectHighlightedTab();
  }
}
