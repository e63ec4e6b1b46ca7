/*
 * Shows a submit failure as a warning dialog with the exception's message, parented to the panel's
 * top-level window. SubmitOrdersTask posts it to the Swing event thread when placing orders fails.
 */
package app.dom;

import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;

import javax.swing.JOptionPane;

final class ShowSubmitErrorRunnable
    implements Runnable
{
    ShowSubmitErrorRunnable(SubmitOrdersTask submitorderstask, MWException mwexception)
    {
        task = submitorderstask;
        exception = mwexception;
    }

    private MWException exception;
    private SubmitOrdersTask task;

    @Override
    public final void run()
    {
        MOptionPane.showMessageDialog(task.panel.getTopLevelAncestor(), exception.getMessage(), Messages.getString("TITLE_E_SUBMIT_ORDER"), JOptionPane.WARNING_MESSAGE);
    }
}
