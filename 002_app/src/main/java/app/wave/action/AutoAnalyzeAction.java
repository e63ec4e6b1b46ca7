/*
 * Runs automatic wave labelling on a chart: reset() reads settings from an AutoAnalyzeDialog,
 * picks or creates the target chart, then submits an AutoAnalyzeTask and shows a progress dialog.
 * The task reads the settings through the dialog field and calls the two decompose methods, which
 * split a progress budget among child patterns. The cancelled flag, set by CancelAnalyzeListener,
 * is polled by the task and here between children; finished, set by the task, keeps the progress
 * dialog from opening after the work is done.
 */
package app.wave.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.analysis.ui.AutoAnalyzeDialog;
import app.api.ImageCache;
import app.chart.ChartPanel2;
import app.chart.ui.AnalysisHost;
import app.elliott2.WavePattern;
import app.io.TradingListener;
import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.ui.component.ProgressDialog;

import java.util.List;

public final class AutoAnalyzeAction extends ChartAction {
  AutoAnalyzeDialog dialog;
  /**
   * Written by the cancel callback and read on the task's thread; volatile so that write is seen
   * there.
   */
  volatile boolean cancelled;
  boolean finished;

  public AutoAnalyzeAction(final Object object) {
    super(object,ChartActions.AUTO_ANALYZE);
    this.cancelled=false;
    this.finished=false;
  }

  @Override
  public final void reset() {
    if (!Entitlements.hasAutoLabel()) {
      return;
    }
    final ChartPanel2 dataSource = this.getDataSource();
    if(dataSource==null) {
      return;
    }
    final AnalysisHost chartFrame = this.getChartPanel();
    if (chartFrame == null) {
      return;
    }
    this.dialog = new AutoAnalyzeDialog(chartFrame);
    this.dialog.setVisible(true);
    if (this.dialog.wasCancelled()) {
      return;
    }
    ChartPanel2 chartPanel = dataSource;
    final String analysisName = this.dialog.getAnalysisName();
    final BarSize barSize = ComponentFactory.resolveBarSize(this.dialog.getBarSize());
    // A different analysis name makes a new chart in the frame's container, and the rest of the
    // run targets that chart instead.
    if (!CommonUtils.equal((Object)chartPanel.getAnalysisName(), (Object)analysisName)) {
      chartPanel = chartFrame.createChartFor(chartFrame.getChartContainer(), analysisName);
      chartFrame.registerChart(chartPanel);
    }

    if (!CommonUtils.equal(chartPanel.getBarSize(), barSize)) {
      chartPanel.setBarSize(barSize);
    }

    try {
      this.cancelled = false;
      final ProgressDialog progressDialog = new ProgressDialog(this.getFrame(), 200, 425, true);
      final ChartPanel2 panel3 = chartPanel;
      progressDialog.setCancelListener(new CancelAnalyzeListener(this));
      progressDialog.setTitle(Messages.getString("TITLE_ANALYZING"));
      progressDialog.setIconImage(ImageCache.loadBufferedImage("images/icons/action/ew_auto_analyze.png"));
      UiUtil.centerOnWindow(this.getWindow2(), progressDialog);
      // Cleared before submitting so a true left by an earlier run cannot keep this run's progress
      // dialog hidden.
      this.finished = false;
      Context.getTaskQueue().submit(new AutoAnalyzeTask(this, panel3, progressDialog));
      // the task may already be done before the dialog would be shown
      if (!this.finished) {
        progressDialog.setVisible(true);
      }
    }
    catch (final Throwable t) {
      t.printStackTrace();
    }
    chartPanel.recalculate();
  }

  /**
   * Decomposes every level: a pattern whose reset() returns false reports its whole share n and
   * stops; otherwise n is split by integer division, e.g. 90 over 4 children gives 22 each, and a
   * cancel is checked before each child.
   */
  final void decomposeWaves(final WavePattern parentWave, final TradingListener tradingListener, final int n) {
     if (parentWave == null) {
       return;
     }
     if (!parentWave.reset()) {
       tradingListener.priceChangedFor(Messages.getString("MSG_ANALYZE_DECOMPOSING"), n);
       return;
     }
     final int n2 = n / parentWave.getChildren().size();

     for(WavePattern wavePattern : parentWave.getChildren()) {
       if (this.cancelled) {
         return;
       }
       this.decomposeWaves(wavePattern, tradingListener, n2);
     }
  }

  final void decomposeWavesDepth(final WavePattern pattern, final TradingListener tradingListener, final int n, int n2) {
    if (pattern == null) {
      return;
    }
    if (!pattern.reset()) {
      tradingListener.priceChangedFor(Messages.getString("MSG_ANALYZE_DECOMPOSING"), n);
      return;
    }
    // Depth counts successful resets; with getDecomposeLevels() of 2 and a start of 0, the root
    // reaches depth 1 and recurses, its children reach depth 2 and stop, so two levels are reset.
    n2++;
    if (n2 >= this.dialog.getDecomposeLevels()) {
      return;
    }
    final int n3 = n / pattern.getChildren().size();
    for (WavePattern pattern2: pattern.getChildren()) {
      if (this.cancelled) {
          return;
      }
      this.decomposeWavesDepth(pattern2, tradingListener, n3, n2);
    }
  }
}
