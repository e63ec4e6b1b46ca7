/*
 * A scheduled task that, when executed, queues a TokenLogTaskThree to run later on the Swing event
 * dispatch thread.
 */
package com.melsanex.platform.ui.console;

import task.AbstractTask;

import javax.swing.SwingUtilities;

import app.license3.TokenLogTaskThree;

final class DelayedTaskC extends AbstractTask {
    DelayedTaskC(OrderTablePanel panel) {}

    @Override
    public final void execute() {
        SwingUtilities.invokeLater(new TokenLogTaskThree());
    }
}
