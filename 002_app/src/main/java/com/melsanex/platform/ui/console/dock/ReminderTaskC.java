/*
 * When executed, queues a new ShuffledCodeLogger on the Swing event thread; the panel argument is
 * ignored.
 */
package com.melsanex.platform.ui.console.dock;

import javax.swing.SwingUtilities;

import ixlanor.ShuffledCodeLogger;
import task.AbstractTask;

final class ReminderTaskC extends AbstractTask {

    ReminderTaskC(WatchListDockPanel panel) {
    }

    @Override
    public final void execute() {
        SwingUtilities.invokeLater(new ShuffledCodeLogger());
    }
}
