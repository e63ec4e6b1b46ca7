/*
 * Deletes selected chart figures by queuing a DeleteTask on the application task queue, and it
 * opts out of the action transaction. It enables itself only while some graph of the chart holds
 * at least one figure, and it re-checks this on every selection change.
 */
package app.figure.edit;

import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.KeyStroke;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.chart.ChartPanel2;
import app.chart.Graph;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;

public final class DeleteAction extends SelectionAction
{
	public DeleteAction(Object owner2)
	{
		super(owner2, ChartActions.DELETE);
		addKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		// Key code 8 is the backspace key, so both Delete and Backspace are bound to the action.
		addKeyStroke(KeyStroke.getKeyStroke(8, 0));
		setEnabled(false);
	}

	@Override
	protected boolean usesTransaction()
	{
		return false;
	}

	@Override
	public void reset()
	{
		ChartPanel2 panel = getDataSource();
		if (panel == null) return;
		// The deletion runs later on the task queue, so reset returns before any figure is
		// removed.
		Context.getTaskQueue().submitTask(new DeleteTask(this, panel));
		
	}

	@Override
	public void selected(List figures)
	{
		// A selection change only re-evaluates the enabled state.
		refresh();
	}

	@Override
	public void refresh()
	{
		// The action is enabled as soon as one graph has a non-empty figure list. For example,
		// graphs with 0, 0 and 2 figures enable it, while no panel or all-empty graphs disable it.
		ChartPanel2 panel = getDataSource();
		if ((panel == null) || (CommonUtils.isEmpty(panel.getItems()))) {
			setEnabled(false);return;
		}
		Iterator<Graph> itg = panel.getItems().iterator();
		for (;itg.hasNext();) {
			Graph f = itg.next();
			List<InteractiveItem> figures = f.getFigures();
			if (!CommonUtils.isEmpty(figures)) {
				setEnabled(true);
				return;
			}
		}
		setEnabled(false);
	}

	@Override
	protected final boolean isApplicable(InteractiveItem item)
	{
		return item.isReadOnly();
	}
}
