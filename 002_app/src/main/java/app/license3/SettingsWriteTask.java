/*
 * Scheduled by saveSettings, this task rewrites the captured data to its file and then clears the
 * pending-task marker.
 */
package app.license3;

import java.io.File;

import task.AbstractTask;

final class SettingsWriteTask extends AbstractTask {
  SettingsWriteTask(File file, String contents) { this.file = file; this.contents = contents; }
  public void execute() {
    LicenseSettings.writeFile(file, contents);
    LicenseSettings.clearPendingTask(null);
  }

  private File file;
  private String contents;
}
