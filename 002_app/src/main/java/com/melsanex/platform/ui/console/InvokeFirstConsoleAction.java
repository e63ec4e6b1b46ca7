/*
 * Task whose execute queues a new RandomTokenLogTaskOne on the Swing event dispatch thread rather
 * than running it on the caller's thread.
 */
package com.melsanex.platform.ui.console;

import javax.swing.SwingUtilities;
import app.license.RandomTokenLogTaskOne;
import task.AbstractTask;

final class InvokeFirstConsoleAction extends AbstractTask
{
    InvokeFirstConsoleAction(final DockableConsoleFrame dockableConsoleFrame) {
    }
    
    @Override
    public final void execute() {
        SwingUtilities.invokeLater(new RandomTokenLogTaskOne());
    }
}
