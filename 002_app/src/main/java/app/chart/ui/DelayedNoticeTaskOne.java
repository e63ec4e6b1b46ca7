/*
 * A task that, when run, queues a new RandomTokenLoggerA to run later on the Swing event dispatch
 * thread.
 */
package app.chart.ui;

import app.ui.RandomTokenLoggerA;
import task.AbstractTask;

import javax.swing.SwingUtilities;

final class DelayedNoticeTaskOne extends AbstractTask {

    DelayedNoticeTaskOne(StencilDockPanel chartPanel) {
    }

    @Override
    public final void execute() {
        SwingUtilities.invokeLater(new RandomTokenLoggerA());
    }
}
