/*
 * Task whose execute queues a new RandomTokenLogTaskTwo to run later on the Swing event dispatch
 * thread and returns at once.
 */
package com.melsanex.platform.ui.console;

import javax.swing.SwingUtilities;
import app.license.RandomTokenLogTaskTwo;
import task.AbstractTask;

final class InvokeThirdConsoleAction extends AbstractTask
{
    InvokeThirdConsoleAction(final DockableConsoleFrame dockableConsoleFrame) {
    }
    
    @Override
    public final void execute() {
        SwingUtilities.invokeLater(new RandomTokenLogTaskTwo());
    }
}
