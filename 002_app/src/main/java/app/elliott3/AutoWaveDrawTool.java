/*
 * Finds an Elliott wave automatically between two chosen bars and turns the best match into a
 * figure on the price graph. Five wave searches run in turn over the same time range: leading
 * diagonal, ending diagonal, impulse, correction and triangle. The impulse and the diagonals
 * compete for one candidate, and the triangle or correction supplies a second. The higher
 * normalized score of the two wins, and the first candidate wins ties. When neither exists, the
 * user gets a message and no figure is made.
 */
package app.elliott3;

import app.analysis.scoring.DataContext2;
import app.analysis.scoring.SignalScore;
import app.chart.CompositeGraphView;
import app.elliott2.Wave;
import app.elliott2.WaveSearchTask;
import app.wave.ElliottWaveFigure;
import com.melsanex.common.ui.dock.PageFactory;
import com.melsanex.platform.common.Enums;
import app.bar.Bar;

public final class AutoWaveDrawTool
  extends FxWaveMoveTool {
  public AutoWaveDrawTool(CompositeGraphView chart) {
    super(chart);
    this.defaultCursor = Enums.Cursor.AUTO_WAVE;
  }

  @Override
  protected final boolean allowsMultiple() {
    return false;
  }

  @Override
  protected final ElliottWaveFigure createWave(Bar start, Bar end, boolean upward) {
    DataContext2 context;

    context = PageFactory.createRangeFromSeriesTimes(chart, start.getTime(), end.getTime());
    context.setUp(upward);

    // True unless the end bar is the series' last bar; the same flag goes to all five searches.
    boolean results = (end != chart.getData().getLastBar());
    SignalScore result = null;

    WaveSearchTask diagResult1 = new WaveSearchTask(context, null, null, Enums.Wave.LEADING_DIAGONAL, results, null, 0);
    WaveSearchTask diagResult2 = new WaveSearchTask(context, null, null, Enums.Wave.ENDING_DIAGONAL, results, null, 0);

    WaveSearchTask impulseResult = new WaveSearchTask(context, null, null, Enums.Wave.IMPULSE, results, null, 0);
    WaveSearchTask corrResult = new WaveSearchTask(context, null, null, Enums.Wave.CORRECTION, results, null, 0);
    WaveSearchTask triangleResult = new WaveSearchTask(context, null, null, Enums.Wave.TRIANGLE, results, null, 0);

    // An exception in one search skips the searches after it, but every task's result is still
    // read below.
    try {
      diagResult1.execute();
      diagResult2.execute();

      impulseResult.execute();
      corrResult.execute();
      triangleResult.execute();
    } catch (Exception e) {
      e.printStackTrace();
    }

    Wave impulse = (Wave) impulseResult.getResult();
    Wave diag1 = (Wave) diagResult1.getResult();
    Wave diag2 = (Wave) diagResult2.getResult();

    if (impulse != null) result = impulse;
    // A diagonal displaces the current pick only if it has a fifth point and a strictly higher
    // normalized score: impulse 0.7 against diagonal 0.7 keeps the impulse.
    if ((diag1 != null) && (diag1.getPoint5() != null) && ((result == null) ||
      (diag1.getNormalizedScore() > result.getNormalizedScore()))) result = diag1;
    if ((diag2 != null) && (diag2.getPoint5() != null) && ((result == null) ||
      (diag2.getNormalizedScore() > result.getNormalizedScore()))) result = diag2;

    SignalScore result2 = triangleResult.getResult();

    // A missing or non-strong triangle gives way to the correction only when the correction search
    // found something; otherwise the weak triangle stays.
    if ((result2 == null) || (!result2.isStrong())) {
      SignalScore result3 = corrResult.getResult();

      SignalScore result1 = null;
      if (result3 != null) result1 = result3;
      if (result1 != null) result2 = result1;
    }

    SignalScore finalResult = null;
    // Ties go to the impulse or diagonal pick, so scores of 0.6 and 0.6 choose it over the
    // triangle or correction.
    if (result != null) {
      if (result2 == null) finalResult = result;
      else if (result.getNormalizedScore() >= result2.getNormalizedScore()) finalResult = result;
      else finalResult = result2;
    } else finalResult = result2;

    if (finalResult == null) {
      showMessage("TITLE_UNABLE_TO_MATCH_WAVE", "MSG_UNABLE_TO_MATCH_WAVE");
      return null;
    }

    return (ElliottWaveFigure) finalResult.createComponent(this.chart.getPriceGraph());
  }
}
