/*
 * Cuts the chart items whose isMoving flag is set. It first gathers the parent area of every item,
 * then clones the moving items, then calls deleteSelected once on each gathered area. Only after
 * all that does it publish the clones to the shared clipboard, and it rethrows any failure
 * unchanged.
 */
package app.figure.edit;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.KeyStroke;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPanel2;

public final class CutAction extends SelectionAction
{
	public CutAction(Object owner2)
	{
		super(owner2, ChartActions.CUT);
		addKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		addKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_CUT, 0));
	}
	@Override
	public void reset()
	{
		try {
			ChartPanel2 panel = getDataSource();
			if (panel == null) return;
			// The parents of all items are gathered, not only those of moving items. The set keeps
			// each area once, so deleteSelected runs at most once per area.
			Set<DrawableArea> items = new HashSet();
			Iterator<InteractiveItem> i = panel.getAllItems().iterator();
			for (; i.hasNext(); ) {
				InteractiveItem drawable = i.next();
				items.add(drawable.getParent());
			}
			List<InteractiveItem> figureClones = new ArrayList();
			// Cloning finishes before any deleteSelected call, so each item is copied while it is
			// still in its area.
			Iterator<InteractiveItem> itr = panel.getAllItems().iterator();
			for (; itr.hasNext();) {
				InteractiveItem fig1 = itr.next();
				if (fig1.isMoving()) figureClones.add((InteractiveItem)fig1.clone());
			}
			Iterator<DrawableArea> it = items.iterator();
			for (; it.hasNext(); ) {
				DrawableArea mod = it.next();
				mod.deleteSelected();
			}
			// The clipboard is replaced last. If cloning or deleting throws, the old clipboard
			// stays in place and listeners are not refreshed.
			Clipboard.setClipboard(figureClones);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	@Override
	protected final boolean isApplicable(InteractiveItem item)
	{
		return item.isMoving();
	}

	// Rethrows a checked exception (e.g. from clone()) unchanged
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
	{
		throw (T)t;
	}
}
