/*
 * A task that, when run, queues a new RandomTokenLoggerC to run later on the Swing event dispatch
 * thread.
 */
package app.chart.ui;

import app.ui.RandomTokenLoggerC;
import task.AbstractTask;

import javax.swing.SwingUtilities;

final class DelayedNoticeTaskThree extends AbstractTask {

    DelayedNoticeTaskThree(StencilDockPanel chartPanel) {
    }

    @Override
    public final void execute() {
        SwingUtilities.invokeLater(new RandomTokenLoggerC());
    }
}
