/*
 * Submits a CreateOutputDirTask to the shared task queue instead of creating the output directory
 * inside reset.
 */
package app.ui.action;

import actions.BaseAction;
import app.action.ChartActions;
import com.melsanex.common.Context;

import java.awt.Component;

@SuppressWarnings("serial")
public final class OpenOutputFolderAction extends BaseAction {

  public OpenOutputFolderAction(Component comp) {
    super(comp, ChartActions.OPEN_LOG_FILES);
  }

  @Override
  public final void reset() {
    Context.getTaskQueue().submitTask(new CreateOutputDirTask(this));
  }
}
