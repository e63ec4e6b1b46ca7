/*
 * Holds a file and its text, and when run writes the text there and then clears BasicSettings'
 * pending-task handle.
 */
package license;

import java.io.File;

import task.AbstractTask;

final class BasicSettingsWriteTask extends AbstractTask {

  private File file;
  private String contents;

  BasicSettingsWriteTask(final File file, final String contents) {
    super();
    this.file = file;
    this.contents = contents;
  }

  @Override
  public void execute() {
    BasicSettings.writeFile(file, contents);
    BasicSettings.clearPendingTask(null);
  }

}
