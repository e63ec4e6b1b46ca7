/*
 * A scheduled task that, when executed, queues a TokenLogTaskOne to run later on the Swing event
 * dispatch thread.
 */
package com.melsanex.platform.ui.console;

import task.AbstractTask;

import javax.swing.SwingUtilities;

import app.license3.TokenLogTaskOne;

final class DelayedTaskA extends AbstractTask {
    DelayedTaskA(OrderTablePanel panel) {}

    @Override
    public final void execute() {
        SwingUtilities.invokeLater(new TokenLogTaskOne());
    }
}
