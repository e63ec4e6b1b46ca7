/*
 * Runs the automatic wave search for a panel chart and draws the best match on the main graph. It
 * runs five searches over the range between the chosen bars: leading diagonal, ending diagonal,
 * impulse, correction and triangle. The impulse and diagonals compete for one candidate, and the
 * triangle or correction supplies another. The higher normalized score wins, and the first
 * candidate wins ties. The cursor comes from the current theme, and the tool reports that it
 * cannot trade. With no candidate, an option-pane dialog is shown and null is returned.
 */
package app.elliott3;

import app.analysis.scoring.DataContext2;
import app.analysis.scoring.SignalScore;
import app.chart.ChartPanel2;
import app.elliott2.Wave;
import app.elliott2.WaveSearchTask;
import app.wave.ElliottWaveFigure;
import com.melsanex.common.ui.dock.PageFactory;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import app.bar.Bar;

public final class AutoWaveTool
  extends WaveMoveTool {
  public AutoWaveTool(ChartPanel2 chart) {
    super(chart);

    // Calling onActivate here loads the theme cursor before the tool is first used.
    onActivate();
  }

  @Override
  protected final boolean canTrade() {
    return false;
  }

  @Override
  public final void dispose() {
    super.dispose();
  }

  @Override
  public final void onAttach() {
    super.onAttach();

    // Re-applies the cursor chosen in onActivate each time the tool is attached.
    applyCursor(defaultCursor);
  }

  @Override
  public final void onActivate() {
    // Read from the theme on every activation rather than once, so the cursor follows whatever
    // theme is current.
    defaultCursor = getTheme().AUTO_WAVE;

    applyCursor(defaultCursor);
  }

  @Override
  protected final ElliottWaveFigure createWave(Bar start, Bar end, boolean upward) {
    DataContext2 context;

    context = PageFactory.createRangeFromChartTimes(chart, start.getTime(), end.getTime());
    context.setUp(upward);

    // True unless the end bar is the data source's last bar; passed unchanged to every search.
    boolean results = (end != chart.getDataSource().getLastBar());
    SignalScore result = null;

    WaveSearchTask diagResult1 = new WaveSearchTask(context, null, null, Enums.Wave.LEADING_DIAGONAL, results, null, 0);
    WaveSearchTask diagResult2 = new WaveSearchTask(context, null, null, Enums.Wave.ENDING_DIAGONAL, results, null, 0);

    WaveSearchTask impulseResult = new WaveSearchTask(context, null, null, Enums.Wave.IMPULSE, results, null, 0);
    WaveSearchTask corrResult = new WaveSearchTask(context, null, null, Enums.Wave.CORRECTION, results, null, 0);
    WaveSearchTask triangleResult = new WaveSearchTask(context, null, null, Enums.Wave.TRIANGLE, results, null, 0);

    // A failing search skips the ones after it; all five results are still read below.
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
    // Diagonals need a fifth point and a strictly higher normalized score to replace the impulse
    // or the earlier diagonal.
    if ((diag1 != null) && (diag1.getPoint5() != null) && ((result == null) ||
      (diag1.getNormalizedScore() > result.getNormalizedScore()))) result = diag1;
    if ((diag2 != null) && (diag2.getPoint5() != null) && ((result == null) ||
      (diag2.getNormalizedScore() > result.getNormalizedScore()))) result = diag2;

    SignalScore result2 = triangleResult.getResult();

    // The correction replaces a missing or non-strong triangle only when the correction search
    // returned a result.
    if ((result2 == null) || (!result2.isStrong())) {
      SignalScore result3 = corrResult.getResult();

      SignalScore result1 = null;
      if (result3 != null) result1 = result3;
      if (result1 != null) result2 = result1;
    }

    SignalScore finalResult = null;
    // When both candidates exist, the impulse or diagonal wins on equal scores, such as 0.6
    // against 0.6.
    if (result != null) {
      if (result2 == null) finalResult = result;
      else if (result.getNormalizedScore() >= result2.getNormalizedScore()) finalResult = result;
      else finalResult = result2;
    } else finalResult = result2;

    if (finalResult == null) {
      MOptionPane.showMessageDialog(chart, Messages.getString("MSG_UNABLE_TO_MATCH_WAVE"),
        Messages.getString("TITLE_UNABLE_TO_MATCH_WAVE"), 1);
      return null;
    }

    return (ElliottWaveFigure) finalResult.createComponent(this.chart.getMainGraph());
  }
}
