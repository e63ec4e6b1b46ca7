/*
 * Delayed task that, when executed, hands a FrontWindowRunnable to SwingUtilities.invokeLater
 * instead of touching the frame itself.
 */
package app.ui.window;

import app.dom.DomFrame;

import javax.swing.SwingUtilities;

import task.AbstractTask;

/**
 * Get the frame to the front.
 */
final class FrontWindowTask extends AbstractTask
{
    /**
     * Package-visible so FrontWindowRunnable can call toFront on it.
     */
    final DomFrame window;
    
    FrontWindowTask(DomWindowAction action, DomFrame w)
    {
    	window = w;
    }
    
    @Override
    public final void execute()
    {
    	SwingUtilities.invokeLater(new FrontWindowRunnable(this));
    }
}
