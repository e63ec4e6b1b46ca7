/*
 * Selects every figure in every graph of the chart. It is registered under the select-all action
 * id and bound to the menu-shortcut A key.
 */
package app.figure.edit;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.KeyStroke;

import app.action.ChartAction;
import app.action.ChartActions;
import app.api.InteractiveItem;
import app.chart.ChartPanel2;
import app.chart.Graph;

import com.melsanex.common.CommonUtils;

public final class GroupAction extends ChartAction
{
	public GroupAction(Object owner2)
	{
		super(owner2, app.action.ChartActions.SELECT_ALL);
		addKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_A, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	}

	@Override
	public void reset()
	{
		ChartPanel2 panel = getDataSource();
		Iterator<Graph> itg = panel.getItems().iterator();
		for (;itg.hasNext();) {
			Graph g1 = itg.next();
			List<InteractiveItem> figures = g1.getFigures();
			if (!CommonUtils.isEmpty(figures)) {
				// Graphs with no figures are skipped. Otherwise the whole figure list is passed,
				// with its first figure as the second argument to selectFigures.
				g1.selectFigures(figures, figures.get(0));
			}
		}
	}
}
