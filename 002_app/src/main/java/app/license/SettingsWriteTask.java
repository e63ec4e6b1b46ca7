/*
 * Task run through the log writer's scheduler that writes one settings string to one file and then
 * clears the pending handle in LicenseSettings.
 */
package app.license;

import java.io.File;

import task.AbstractTask;

final class SettingsWriteTask extends AbstractTask
{
  private File file;
  private String content;

  SettingsWriteTask(File file, String content)
  {
    this.file = file;
    this.content = content;
  }

  @Override
  public final void execute()
  {
    LicenseSettings.writeFile(file, content);
  	LicenseSettings.clearPendingSave(null);
  }
}
