/*
 * Offers the study action only for a correction wave whose first visible wave point is of type B
 * or C, after all the base study checks pass.
 */
package app.strategy.actions;

import app.action.ChartActions;
import app.api.InteractiveItem;
import app.wave.CorrectionWave;
import app.wave.WavePoint;

import com.melsanex.platform.common.Enums.WaveType;

import java.awt.Component;

public final class WaveBCAction extends StudyChartAction {

  public WaveBCAction(Component component) {
    super(component, ChartActions.CREATE_WB_STRATEGY);
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) {
    // The base checks on entitlement, data, target and end time run first.
    if(!super.isApplicable(item))
      return false;
    if(!(item instanceof CorrectionWave))
      return false;
    CorrectionWave wave = (CorrectionWave)item;
    WavePoint point = wave.findFirstVisibleWave();
    if(point == null)
      return false;
    // For example, a first visible point of type A is refused, while B or C is accepted.
    if(point.getType() != WaveType.B && point.getType() != WaveType.C)
      return false;
    else
      return true;
  }
}
