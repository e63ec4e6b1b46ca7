/*
 * Base for wave figures whose end must not pass their start in the figure's direction;
 * validateWaveOrder adds this check after the inherited ones.
 */
package app.wave;

import app.chart.Graph;

import app.drawing2.ElliottWave;

import com.melsanex.platform.common.ValidationMessage;

public abstract class RetracementWave extends ElliottWaveFigure {

  public RetracementWave(ElliottWave wave, Graph graph) {
    super(wave, graph);
  }

  @Override
  protected void validateWaveOrder() {
    super.validateWaveOrder();
    var upward = isUpward();
    var endWave = getEndWave();
    var startWave = getStartWave();
    // Example: an upward figure starting at 100 and ending at 95 flags the end wave, while an end
    // at exactly 100 passes.
    if((upward && endWave.getPrice() < startWave.getPrice()) || (!upward && endWave.getPrice() > startWave.getPrice()))
      endWave.addErrorText(ValidationMessage.E_NOT_A_NET_RETRACEMENT.formatMessage(endWave.getLabelText()));
  }
}
