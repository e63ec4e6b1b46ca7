/*
 * Offers the study action only for an impulse wave whose first visible wave point is of type TWO
 * or THREE, after all the base study checks pass.
 */
package app.strategy.actions;

import app.action.ChartActions;
import app.api.InteractiveItem;
import app.wave.ImpulseWave;
import app.wave.WavePoint;

import com.melsanex.platform.common.Enums.WaveType;

import java.awt.Component;

public final class WaveTwoThreeAction extends StudyChartAction {

  public WaveTwoThreeAction(Component component) {
    super(component, ChartActions.CREATE_W2_STRATEGY);
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) {
    // The base checks on entitlement, data, target and end time run first.
    if(!super.isApplicable(item))
      return false;
    if(!(item instanceof ImpulseWave))
      return false;
    ImpulseWave wave = (ImpulseWave)item;
    WavePoint point = wave.findFirstVisibleWave();
    if(point == null)
      return false;
    // For example, a first visible point of type FOUR is refused, while TWO or THREE is accepted.
    if(point.getType() != WaveType.TWO && point.getType() != WaveType.THREE)
      return false;
    else
      return true;
  }
}
