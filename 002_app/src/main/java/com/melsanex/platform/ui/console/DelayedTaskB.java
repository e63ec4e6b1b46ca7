/*
 * A scheduled task that, when executed, queues a TokenLogTaskTwo to run later on the Swing event
 * dispatch thread.
 */
package com.melsanex.platform.ui.console;

import task.AbstractTask;

import javax.swing.SwingUtilities;

import app.license3.TokenLogTaskTwo;

final class DelayedTaskB extends AbstractTask {
    DelayedTaskB(OrderTablePanel panel) {}

    @Override
    public final void execute() {
        SwingUtilities.invokeLater(new TokenLogTaskTwo());
    }
}
