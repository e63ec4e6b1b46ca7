/*
 * Writes one info log line for each wave figure it processes. The line gives the wave's id, its
 * parent id, its origin and terminal parents, and its attached, dangling and resolved flags.
 */
package app.wave.action;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.drawing2.ElliottWave;
import app.wave.ElliottWaveFigure;
import com.melsanex.common.CommonUtils;

/** Logs, for each selected wave, the wave it belongs to and where it is attached. */
public final class PrintDependenciesAction extends SelectionAction
{
  public PrintDependenciesAction(Object owner) { super(owner, ChartActions.PRINT_WAVE_DEPENDENCIES); }

  @Override
  protected boolean usesTransaction() { return false; }

  @Override
  protected boolean isApplicable(InteractiveItem item) { return item instanceof ElliottWaveFigure && item.isSelected(); }

  @Override
  protected void processItem(InteractiveItem item)
  {
    ElliottWave ew = ((ElliottWaveFigure)item).getData();
    CommonUtils.AppLogger.info(ew.getId() + " parent=" + ew.getParentId() + " origin=" + ew.getOriginParent() + " terminal=" + ew.getTerminalParent()
      + " attached=" + ew.isAttached() + " dangling=" + ew.isDangling() + " resolved=" + ew.isResolved());
  }
}
