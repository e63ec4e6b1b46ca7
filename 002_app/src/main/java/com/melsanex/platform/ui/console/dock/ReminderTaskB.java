/*
 * When executed, queues a new AlphabetCodeLogger on the Swing event thread; the panel argument is
 * ignored.
 */
package com.melsanex.platform.ui.console.dock;

import javax.swing.SwingUtilities;

import ixlanor.AlphabetCodeLogger;
import task.AbstractTask;

final class ReminderTaskB extends AbstractTask {

    ReminderTaskB(WatchListDockPanel panel) {
    }

    @Override
    public final void execute() {
        SwingUtilities.invokeLater(new AlphabetCodeLogger());
    }
}
