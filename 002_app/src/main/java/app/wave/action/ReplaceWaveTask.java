/*
 * Carries a tool, a parent wave and two points so that the tool's replaceWave runs when the task
 * queue executes this task.
 */
package app.wave.action;

import app.wave.ElliottWaveFigure;
import app.wave.WavePoint;
import task.AbstractTask;

final class ReplaceWaveTask extends AbstractTask {
  private ElliottWaveFigure wave;
  private WavePoint startPoint;
  private WavePoint endPoint;
  private WaveTool tool;
  
  ReplaceWaveTask(WaveTool tool, ElliottWaveFigure wave, WavePoint p1, WavePoint p3) {
    this.tool = tool;
    this.wave = wave;
    this.startPoint = p1;
    this.endPoint = p3;
  }
  
  @Override
  public final void execute() {
    tool.replaceWave(wave, startPoint, endPoint);
  }
  
  
}
