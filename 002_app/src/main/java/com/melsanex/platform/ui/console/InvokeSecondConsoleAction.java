/*
 * Task that, when executed, posts a fresh RandomCodeTask to run later on the Swing event dispatch
 * thread.
 */
package com.melsanex.platform.ui.console;

import javax.swing.SwingUtilities;
import app.license2.RandomCodeTask;
import task.AbstractTask;

final class InvokeSecondConsoleAction extends AbstractTask
{
    InvokeSecondConsoleAction(final DockableConsoleFrame dockableConsoleFrame) {
    }
    
    @Override
    public final void execute() {
        SwingUtilities.invokeLater(new RandomCodeTask());
    }
}
