/*
 * Draws an ending diagonal from six points and converts the drawn figure into a wave count.
 * Constructors either wrap an existing figure row or hand the diagonal kind and points to the
 * diagonal drawing base. When only a drawable area is given, a fixed template is used. After the
 * base's ordering check, waves one, three and five are moved again to their current bar and price.
 * getCounter finds a pattern between the start and end points and builds swing points and wave
 * entries from it.
 */
package app.wave;

import static com.melsanex.platform.common.Enums.Wave.ENDING_DIAGONAL;
import static com.melsanex.platform.common.Enums.WaveType.FOUR;
import static com.melsanex.platform.common.Enums.WaveType.ONE;
import static com.melsanex.platform.common.Enums.WaveType.THREE;
import static com.melsanex.platform.common.Enums.WaveType.TWO;

import app.analysis.scoring.SwingPoint2;
import app.api.DrawableArea;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.drawing2.ElliottWave;
import app.elliott2.WaveFinder;
import app.elliott2.WavePattern;

import java.awt.geom.Point2D;

/**
 * Drawing of an ending diagonal wave.
 */
public class EndingDiagonalWave extends DiagonalWaveDrawing {
  /*===================================================================================
   * Constructors
   *==================================================================================*/
  public EndingDiagonalWave(ElliottWave figureRow, Graph graph) {
    super(figureRow, graph);
  }

  /**
   * The drawable area must be a Graph or the cast throws ClassCastException, and the template's y
   * values alternate from 140 down to 0.
   */
  public EndingDiagonalWave(DrawableArea da) {
    super((Graph) da, ENDING_DIAGONAL, new Point2D.Double(0, 140), new Point2D.Double(40, 50), new Point2D.Double(60, 107),
        new Point2D.Double(90, 25), new Point2D.Double(105, 75), new Point2D.Double(125, 0));
  }

  public EndingDiagonalWave(Graph graph, Point2D start, Point2D one, Point2D two, Point2D three, Point2D four, Point2D end) {
    super(graph, ENDING_DIAGONAL, start, one, two, three, four, end);
  }

  public EndingDiagonalWave(Graph graph, ChartPoint start, ChartPoint one, ChartPoint two, ChartPoint three, ChartPoint four,
      ChartPoint end) {
    super(graph, ENDING_DIAGONAL, start, one, two, three, four, end);
  }

  @Override
  protected final void validateWaveOrder() {
    super.validateWaveOrder();
    // re-apply the points of waves one, three and five
    moveWave(wave1, wave1.getBarIndex(), wave1.getPrice());
    moveWave(wave3, wave3.getBarIndex(), wave3.getPrice());
    moveWave(wave5, wave5.getBarIndex(), wave5.getPrice());
  }

  @Override
  public final WavePattern getCounter() {
    var pattern = WaveFinder.findPattern(getGraph2(), getStartWave(), getEndWave());
    // If no pattern lies between the start and end waves, there is nothing to count.
    if (pattern == null) return null;
    pattern.setUp(isUpward()); // setup the pattern as an upward or downward pattern

    // The start swing uses the direction opposite to the wave, and the end swing uses the same
    // one.
    var start = new SwingPoint2(pattern, pattern.getStartIndex(), !isUpward());
    start.countBars();
    var w1 = pattern.findEntry(findWaveOfType(ONE));
    var w2 = pattern.findEntry(findWaveOfType(TWO));
    var w3 = pattern.findEntry(findWaveOfType(THREE));
    var w4 = pattern.findEntry(findWaveOfType(FOUR));

    SwingPoint2 end = null;
    var pt = getEndWave();
    // An end point past the last bar has no bar to count, so end stays null.
    if (!pt.isAfterLastBar()) {
      end = new SwingPoint2(pattern, pattern.getEndIndex(), isUpward());
      end.countBars();
    }

    var result = new app.elliott2.EndingDiagonalWave(pattern, start, w1, w2, w3, w4, end);
    WaveUtils.setWavePriceRange(result, pattern, isUpward());
    return result;
  }

}
