/*
 * Undoes the last edit in the current chart's undo manager inside an analysis undo group. It then
 * sets its own enabled state from canUndo and the paired redo action's state from canRedo.
 * setRedoAction links the pair, and reset depends on that link.
 */
package app.figure.edit;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;

public final class UndoAction extends ChartAction
{
	private RedoAction redoAction;

	public UndoAction(Object owner2)
	{
		super(owner2, ChartActions.UNDO);
		addKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		// Bound to the menu-shortcut Z key and the dedicated undo key.
		addKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_UNDO, 0));
		setEnabled(false);
	}

	@Override
	public final void run()
	{
		super.run();
		this.redoAction = null;
	}

	@Override
	public final void reset()
	{
		if (!isEnabled()) return;
		ChartPanel2 panel = getDataSource();
		if (panel == null) return;
		UndoManager undoManager = panel.getUndoManager();

		// Nothing happens when the panel has no undo manager or nothing to undo.
		if ((undoManager == null) || (!undoManager.canUndo())) return;
		// The group is closed even if undo fails, because the exception is caught and printed
		// rather than propagated.
		panel.getAnalysisContext().beginUndoGroup();
		try
		{
			undoManager.undo();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		panel.getAnalysisContext().endUndoGroup();
		setEnabled(undoManager.canUndo());
		// For example, undoing the only edit leaves canUndo false and canRedo true, so undo turns
		// off and redo turns on.
		this.redoAction.setEnabled(undoManager.canRedo());
	}

	@Override
	public final void refresh()
	{
		ChartPanel2 panel = getDataSource();
		if (panel == null) {
			setEnabled(false);
			return;
		}
		UndoManager undoManager = panel.getUndoManager();
		// With no undo manager, the enabled state keeps its current value.
		if (undoManager == null) return;
		// Only this action's own state is updated here, not the paired redo action's.
		if (undoManager.canUndo()) setEnabled(true); else
			setEnabled(false);
	}

	public final void setRedoAction(RedoAction redoAction)
	{
		this.redoAction = redoAction;
	}
}
