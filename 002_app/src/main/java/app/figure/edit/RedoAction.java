/*
 * Redoes the last undone edit in the current chart's undo manager, wrapped in an analysis undo
 * group. It then sets its own enabled state from canRedo and the paired undo action's state from
 * canUndo. The pair is linked through setUndoAction, which reset and refresh rely on when they
 * update the undo action.
 */
package app.figure.edit;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;

public final class RedoAction extends ChartAction
{
	private UndoAction undoAction;

	public RedoAction(Object owner2)
	{
		super(owner2, ChartActions.REDO);
		addKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_Y, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		// Bound to the menu-shortcut Y key and the dedicated again key.
		addKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_AGAIN, 0));
		setEnabled(false);
	}

	@Override
	public final void run()
	{
		super.run();
		this.undoAction = null;
	}

	@Override
	public final void reset()
	{
		// Returns at once when disabled, without consulting the undo manager.
		if (!isEnabled()) return;
		ChartPanel2 panel = getDataSource();
		if (panel == null) return;
		UndoManager undoManager = panel.getUndoManager();
		// Nothing happens when the panel has no undo manager or nothing to redo.
		if ((undoManager == null) || (!undoManager.canRedo())) return;
		// The group is closed even if redo fails, because the exception is caught and printed
		// rather than propagated.
		panel.getAnalysisContext().beginUndoGroup();
		try
		{
			undoManager.redo();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		panel.getAnalysisContext().endUndoGroup();
		// For example, redoing the only undone edit leaves canRedo false and canUndo true, so redo
		// turns off and undo turns on.
		setEnabled(undoManager.canRedo());
		this.undoAction.setEnabled(undoManager.canUndo());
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
		// With no undo manager, both enabled states keep their current values.
		if (undoManager == null) return;
		setEnabled(undoManager.canRedo());
		this.undoAction.setEnabled(undoManager.canUndo());
	}

	/**
	 * Links the undo action whose enabled state this action updates.
	 */
	public final void setUndoAction(UndoAction undoAction)
	{
		this.undoAction = undoAction;
	}
}
