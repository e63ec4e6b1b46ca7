/*
 * Does the work of one auto-analysis on the task queue: loads bars as the dialog's range option
 * says, checks there are enough, optionally deletes the main graph's existing indicator-set
 * figures, trims the bars, starts the top pattern at the earlier of the highest high and lowest
 * low, decomposes it through the action and adds the built wave figures to the main graph.
 * Settings come from action.dialog, progress goes to the progress dialog, and action.cancelled is
 * polled between stages so a cancel returns early without adding waves.
 */
package app.wave.action;

import app.analysis.scoring.DataContext2;
import app.chart.ChartPanel2;
import app.data.PriceGraph;
import app.elliott2.WaveFinder;
import app.elliott2.WavePattern;
import app.io.FigureModel;
import app.wave.WaveUtils;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.dock.PageFactory;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.component.ProgressDialog;
import app.bar.Bar;
import task.AbstractTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

final class AutoAnalyzeTask extends AbstractTask
{
    private ChartPanel2 chartPanel;
    private ProgressDialog progressDialog;
    private AutoAnalyzeAction action;

    @Override
    public final void execute() {
        try {
            this.doAnalyze();
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
        finally {
            // Set even when doAnalyze throws, so reset() does not open the progress dialog for a
            // run that has already ended.
            this.action.finished = true;
        }
        // Hidden after success, cancel or exception alike, on the event thread, so a task that ends
        // before the dialog is shown still closes it.
        SwingUtilities.invokeLater(() -> progressDialog.setVisible(false));
    }

    private void doAnalyze() {
        final MWInstrument instrument = this.chartPanel.getInstrument3();
        progressDialog.priceChangedFor(Messages.getString("MSG_ANALYZE_LOADING_DATA"), 0.0);

        if (this.action.cancelled) {
            return;
        }
        final int maxBars = this.action.dialog.getMaxBars();
        // Three load modes: a date range up to now, the most recent getMinBars() bars, or up to
        // maxBars bars.
        if (this.action.dialog.isUseStartDate()) {
            // load from one day before the start date
            this.chartPanel.loadRange(this.action.dialog.getStartDate() - CommonUtils.MILLIS_PER_DAY, ServiceHome.getCurrentTime());
        }
        else if (this.action.dialog.isUseAllData()) {
            this.chartPanel.loadRecent(this.action.dialog.getMinBars());
        }
        else {
            this.chartPanel.loadMaxBars(maxBars);
        }

        if (this.action.cancelled) {
            return;
        }
        if (CommonUtils.isEmpty((Collection)this.chartPanel.getBars())) {
            ComponentFactory.showWarning(this.action.getComponent(), Messages.getString("MSG_ANALYZE_NOT_ENOUGH_DATA"), Messages.getString("TITLE_ANALYZE_NOT_ENOUGH_DATA"));
            return;
        }
        progressDialog.priceChangedFor(Messages.getString("MSG_ANALYZE_LOADING_DATA"), 20.0);
        // A copy, so the trimming below leaves the panel's own bar list untouched.
        final List bars = new ArrayList(this.chartPanel.getBars());
        if (this.action.dialog.isUseStartDate()) {
            long startTime = this.action.dialog.getStartDate();
            // A weekend start moves forward by 259200000*4/3 ms, that is 345600000 ms or four
            // days, and an intraday start outside trading hours by a further 43200000 ms, twelve
            // hours.
            if (ComponentFactory.isWeekend(startTime)) {
                startTime += 259200000L*4L/3L;
            }
            if (this.chartPanel.getBarSize().isIntraday() && !instrument.isInsideTradingHours(startTime, this.chartPanel.isReplaying())) {
                startTime += 43200000L;
            }
            // The first loaded bar must be no later than the adjusted start time, otherwise the
            // loaded history does not reach back far enough.
            if (CommonUtils.isEmpty((Collection)bars) || ((Bar)bars.get(0)).getTime() > startTime) {
                ComponentFactory.showWarning(this.action.getComponent(), Messages.getString("MSG_ANALYZE_NOT_ENOUGH_DATA"), Messages.getString("TITLE_ANALYZE_NOT_ENOUGH_DATA"));
                return;
            }
        }
        else if (CommonUtils.isEmpty((Collection)bars) || bars.size() < this.action.dialog.getMinBars()) {
            ComponentFactory.showWarning(this.action.getComponent(), Messages.getString("MSG_ANALYZE_NOT_ENOUGH_DATA"), Messages.getString("TITLE_ANALYZE_NOT_ENOUGH_DATA"));
            return;
        }
        final PriceGraph mainGraph = this.chartPanel.getMainGraph();
        // Copied so the list handed to deleteFigures2 does not depend on the graph's own set.
        final ArrayList elements = new ArrayList(mainGraph.getIndicatorSet());
        if (!CommonUtils.isEmpty((Collection)elements)) {
            // When confirmation is enabled, any result but 0 (yes) abandons the run with nothing removed.
            if (this.action.dialog.isConfirmDelete()) {
                final int dialog = MOptionPane.showDialog(this.action.getComponent(), Messages.getString("MSG_REMOVE_EXISTING_WAVES"), Messages.getString("TITLE_REMOVE_EXISTING_WAVES"), 0, 2);
                if (dialog != 0) {
                    return;
                }
            }
            progressDialog.priceChangedFor(Messages.getString("MSG_ANALYZE_REMOVING_WAVES"), 0.0);
            mainGraph.deleteFigures2(elements);
        }

        if (this.action.cancelled) {
            return;
        }
        if (this.action.dialog.isUseStartDate()) {
            // Drops bars older than the unadjusted start date from the front; the empty check ends
            // the loop once every bar has gone.
            while (true) {
                if (((Bar)bars.get(0)).getTime() >= this.action.dialog.getStartDate()) {
                    break;
                }
                bars.remove(0);

                if(CommonUtils.isEmpty((Collection)bars)) {
                    break;
                }
            }
        }

        else if (!this.action.dialog.isUseAllData() && maxBars > 0 && bars.size() > maxBars) {
            CommonUtils.AppLogger.info("AutoAnalyzeAction::doAnalyze() trimming data");
            while (bars.size() > maxBars) {
                bars.remove(0);
            }
        }
        progressDialog.priceChangedFor(Messages.getString("MSG_ANALYZE_FINDING_TOP_PATTERN"), 0.0);
        final BarData barDataType = this.chartPanel.getDataSource().getBarDataType();
        // find the highest high and the lowest low of the loaded bars
        int highIndex = 0;
        double high = ((Bar)bars.get(0)).getHigh(barDataType, null);
        int lowIndex = 0;
        double low = ((Bar)bars.get(0)).getLow(barDataType, null);
        // Strict comparisons keep the earliest bar when extremes tie.
        for (int i = 1; i < bars.size(); ++i) {
            final Bar bar = (Bar)bars.get(i);
            if (bar.getHigh(barDataType, null) > high) {
                highIndex = i;
                high = bar.getHigh(barDataType, null);
            }
            if (bar.getLow(barDataType, null) < low) {
                lowIndex = i;
                low = bar.getLow(barDataType, null);
            }
        }
        // the top pattern starts at whichever extreme comes first
        Bar startBar;
        // Equal indexes, as with a single bar, take the high; setUp below is true only when the
        // low comes first, e.g. low at index 10 and high at 50.
        if (lowIndex < highIndex) {
            startBar = (Bar)bars.get(lowIndex);
        }
        else {
            startBar = (Bar)bars.get(highIndex);
        }
        if (this.action.cancelled) {
            return;
        }
        progressDialog.priceChangedFor(Messages.getString("MSG_ANALYZE_FINDING_TOP_PATTERN"), 5.0);
        // The search range runs from the start bar's time to the current service time.
        final DataContext2 rangeFromChartTimes = PageFactory.createRangeFromChartTimes(this.chartPanel, startBar.getTime(), ServiceHome.getCurrentTime());
        rangeFromChartTimes.clearCachedUp(false);
        rangeFromChartTimes.setUp(lowIndex < highIndex);
        final WavePattern searchWaves = WaveFinder.findBestOfWaves(rangeFromChartTimes, null, null, progressDialog, 100, Enums.Wave.IMPULSE, Enums.Wave.CORRECTION);
        // A null result means no pattern matched; an error is shown and nothing is drawn.
        if (searchWaves == null) {
            ComponentFactory.showError(this.chartPanel, Messages.getString("MSG_UNABLE_TO_MATCH_WAVE"), Messages.getString("TITLE_UNABLE_TO_MATCH_WAVE"));
            return;
        }
        // Auto-scale stays off during decomposition and drawing, and the finally block restores
        // the saved flag on every exit, including a cancel.
        final boolean updateSelection = mainGraph.updateSelection();
        mainGraph.setAutoScale(false);
        try {
            if (this.action.cancelled) {
                return;
            }
            // Progress budget for decomposition, ten below the current tick value, e.g. a tick
            // value of 100 gives 90.
            final int decomposeProgress = (int)progressDialog.getTickValue() - 10;
            progressDialog.priceChangedFor(Messages.getString("MSG_ANALYZE_DECOMPOSING"), 0.0);
            // A level count of 0 without the all-levels option skips decomposition entirely.
            if (this.action.dialog.isDecomposeAllLevels()) {
                this.action.decomposeWaves(searchWaves, progressDialog, decomposeProgress);
            }
            else if (this.action.dialog.getDecomposeLevels() > 0) {
                this.action.decomposeWavesDepth(searchWaves, progressDialog, decomposeProgress, 0);
            }
            mainGraph.onFirstLoad();
            if (!this.action.cancelled) {
                // Nothing is added once cancelled, though onFirstLoad above still runs.
                progressDialog.priceChangedFor(Messages.getString("MSG_ADDING_WAVES"), progressDialog.getTickValue() / 2.0);
                searchWaves.computeComponents();
                final FigureModel context2 = mainGraph.getContext();
                // The new figures are built and raised inside one begin/end update pair; endUpdate
                // runs even if building throws.
                try {
                    context2.beginUpdate();
                    context2.bringToFront(WaveUtils.buildWave(searchWaves, context2));
                }
                finally {
                    context2.endUpdate();
                }
                progressDialog.priceChangedFor(Messages.getString("MSG_ADDING_WAVES"), progressDialog.getTickValue());
                // Restored before refreshIfVisible so the refresh sees the restored auto-scale.
                mainGraph.setAutoScale(updateSelection);
                if (updateSelection) {
                    mainGraph.refreshIfVisible();
                }
            }
        }
        finally {
            mainGraph.setAutoScale(updateSelection);
        }
    }

    AutoAnalyzeTask(final AutoAnalyzeAction action, final ChartPanel2 chartPanel, final ProgressDialog progressDialog) {
        this.action = action;
        this.chartPanel = chartPanel;
        this.progressDialog = progressDialog;
    }
}
