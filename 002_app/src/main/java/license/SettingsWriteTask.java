/*
 * Holds a file and its text, and when run writes the text there, then clears LicenseSettings'
 * pending-task handle.
 */
package license;

import java.io.File;

import task.AbstractTask;

final class SettingsWriteTask extends AbstractTask {

  private File file;
  private String contents;

  SettingsWriteTask(final File file, final String contents) {
    super();
    this.file = file;
    this.contents = contents;
  }

  @Override
  public void execute() {
    LicenseSettings.writeFile(file, contents);
    LicenseSettings.clearPendingTask(null);
  }

}
