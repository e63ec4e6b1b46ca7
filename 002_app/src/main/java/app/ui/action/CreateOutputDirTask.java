/*
 * Task that makes sure an "output" directory exists under the chart configuration directory; its
 * constructor argument is not kept.
 */
package app.ui.action;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;

import java.io.File;

import task.AbstractTask;

final class CreateOutputDirTask extends AbstractTask {

  CreateOutputDirTask(OpenOutputFolderAction openOutputFolderAction) {
  }

  @Override
  public final void execute() {
    File dir = new File(ChartDefaults.getConfigDir(), "output");
    CommonUtils.ensureDirectory(dir);
  }
}
