/*
 * Deferred task that, when executed, writes the given file under the given name through
 * SettingsManager, then cancels any pending write.
 */
package app.license;

import task.AbstractTask;

import java.io.File;

final class InstallTask extends AbstractTask
{
  private File file;
  private String fileName;

  InstallTask(File file, String fileName)
  {
    this.file = file;
    this.fileName = fileName;
  }
  
  @Override
  public void execute()
  {
    SettingsManager.writeFile(file, fileName);
    SettingsManager.cancelPendingWrite((Object) null);
  }
}
