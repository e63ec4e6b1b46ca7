/*
 * Clones every chart item whose isMoving flag is set and stores the clones in the shared
 * clipboard. The action is bound to the menu-shortcut C key and the dedicated copy key, and
 * isApplicable uses the same isMoving test.
 */
package app.figure.edit;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.KeyStroke;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.chart.ChartPanel2;

public final class CopyAction extends SelectionAction
{
	public CopyAction(Object owner2)
	{
		super(owner2, ChartActions.COPY);
		addKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		addKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_COPY, 0));
	}

	@Override
	public void reset()
	{
		try {
			ChartPanel2 panel = getDataSource();
			// With no chart panel the clipboard keeps its previous contents and listeners are not
			// notified.
			if (panel == null) return;
			List<InteractiveItem> figureClones = new ArrayList();
			Iterator<InteractiveItem> itr = panel.getAllItems().iterator();
			for (; itr.hasNext();) {
				InteractiveItem fig1 = itr.next();
				// Items that are not moving are skipped, so the clone list holds only moving
				// items, in the panel's iteration order.
				if (fig1.isMoving()) figureClones.add((InteractiveItem)fig1.clone());
			}
			// An empty list is still stored when nothing is moving, and listeners such as
			// PasteAction then disable themselves through refresh2.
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
