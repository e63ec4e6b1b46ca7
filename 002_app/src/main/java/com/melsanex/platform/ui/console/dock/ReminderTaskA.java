/*
 * When executed, queues a new RandomCodeLogger on the Swing event thread; the panel argument is
 * ignored.
 */
package com.melsanex.platform.ui.console.dock;

import javax.swing.SwingUtilities;

import app.orders.RandomCodeLogger;
import task.AbstractTask;

final class ReminderTaskA extends AbstractTask {

    ReminderTaskA(WatchListDockPanel panel) {
    }

    @Override
    public final void execute() {
        SwingUtilities.invokeLater(new RandomCodeLogger());
    }
}
