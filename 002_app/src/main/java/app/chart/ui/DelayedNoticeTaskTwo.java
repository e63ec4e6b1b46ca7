/*
 * A task that, when run, queues a new RandomTokenLoggerB to run later on the Swing event dispatch
 * thread.
 */
package app.chart.ui;

import app.ui.RandomTokenLoggerB;
import task.AbstractTask;

import javax.swing.SwingUtilities;

final class DelayedNoticeTaskTwo extends AbstractTask {

    DelayedNoticeTaskTwo(StencilDockPanel chartPanel) {
    }

    @Override
    public final void execute() {
        SwingUtilities.invokeLater(new RandomTokenLoggerB());
    }
}
