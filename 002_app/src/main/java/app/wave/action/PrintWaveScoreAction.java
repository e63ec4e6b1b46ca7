/*
 * Builds one log entry per figure from the type name and degree, then adds a line for each point
 * listing its type, bar index and price. The entry is written with CommonUtils.AppLogger.info.
 * Figures are only read; none is changed.
 */
package app.wave.action;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.wave.ElliottWaveFigure;
import app.wave.WavePoint;
import com.melsanex.common.CommonUtils;

/** Logs each selected wave with its degree and the type, time and price of its points. */
public final class PrintWaveScoreAction extends SelectionAction
{
  public PrintWaveScoreAction(Object owner) { super(owner, ChartActions.PRINT_WAVE_SCORE); }

  @Override
  protected boolean usesTransaction() { return false; }

  /**
   * Only selected ElliottWaveFigures qualify, so an unselected wave gives no log entry.
   */
  @Override
  protected boolean isApplicable(InteractiveItem item) { return item instanceof ElliottWaveFigure && item.isSelected(); }

  @Override
  protected void processItem(InteractiveItem item)
  {
    ElliottWaveFigure fig = (ElliottWaveFigure)item;
    StringBuilder sb = new StringBuilder(fig.getTypeName()).append(" degree=").append(fig.getDegree());
    // getWaves yields plain objects, and each one is cast to WavePoint.
    for (Object o : fig.getWaves()) {
      WavePoint wp = (WavePoint)o;
      sb.append("\n  ").append(wp.getType()).append(" bar=").append(wp.getBarIndex()).append(" price=").append(wp.getPrice());
    }
    // A figure gives one log entry, the header line and then a line per point, such as "\n  <type>
    // bar=12 price=101.5".
    CommonUtils.AppLogger.info(sb.toString());
  }
}
