/*
 * Pastes the shared clipboard into the current chart. Each clipboard figure is offset by 10 in x
 * and y and cloned, and the copy is moved into an area of this chart if its parent is not one. The
 * copy is then added to its target area. All areas are bracketed by beginUpdate and endUpdate, and
 * each is repainted at the end. As a clipboard listener, the action is enabled exactly while the
 * clipboard is non-empty.
 */
package app.figure.edit;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;

import javax.swing.KeyStroke;

import app.action.ChartAction;
import app.action.ChartActions;
import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPanel2;
import app.chart.Graph;
import app.data.PriceGraph;

import com.melsanex.common.CommonUtils;

public final class PasteAction extends ChartAction implements Refreshable
{
	public PasteAction(Object owner2)
	{
		super(owner2, ChartActions.PASTE);
		addKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		addKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_PASTE, 0));
		setEnabled(false);
		// Registering here means every later setClipboard call runs refresh2 on this action.
		Clipboard.addListener(this);
	}

	@Override
	public final void reset()
	{
		ChartPanel2 panel = getDataSource();
		if (panel == null) return;
		List items = panel.getItems();
		// After the loop, pg holds the last PriceGraph among the panel's items and g the last
		// other area. Either may remain null.
		DrawableArea pg = null;
		DrawableArea g = null;
		try
		{
			Iterator<DrawableArea> it = items.iterator();
			for (; it.hasNext(); ) {
				DrawableArea drawable = it.next();
				// Every area starts an update before any figure is added, so additions are batched
				// until the finally block.
				drawable.getModel().beginUpdate();
				if ((drawable instanceof PriceGraph)) pg = (PriceGraph)drawable; else g = (Graph)drawable;
			}

			Iterator<InteractiveItem> itr = Clipboard.getClipboard().iterator();
			for (;itr.hasNext();) {
				InteractiveItem fig = itr.next();
				// Disposed figures are logged as severe and not pasted.
				if (fig.isDisposed()) {
					CommonUtils.AppLogger.severe("PasteAction::execute() figure is destroyed! " + fig);
				} else {
					try {
						Point2D p = fig.getAnchor();
						// The clipboard figure itself gets the offset before it is cloned, and the
						// copy gets the same offset again afterwards. Both use the anchor read
						// before either call: for example, anchor (100, 50) gives offset (110,
						// 60).
						fig.setOffset(p.getX() + 10.0D, p.getY() + 10.0D);
						InteractiveItem copy;
						copy = (InteractiveItem)fig.clone();
						DrawableArea target = copy.getParent();
						// A copy whose parent is not one of this chart's areas is reassigned. It
						// goes to this chart's price graph if it came from a PriceGraph and one
						// exists, and otherwise to the last non-price area.
						if (!items.contains(target)) {
							if (((target instanceof PriceGraph)) && (pg != null)) target = pg; else target = g;
							copy.setParent(target);
						}
						copy.setOffset(p.getX() + 10.0D, p.getY() + 10.0D);
						// The target model gives the copy's style a new id before the figure is added.
						target.getModel().assignId(copy.getStyle());
						target.addFigure(copy);
						// Graph targets also get onFirstLoad after the figure is added.
						if ((target instanceof Graph)) {
							Graph target2 = (Graph)target;
							target2.onFirstLoad();
						}
					} catch (Exception ex) {
						// A failure on one figure is printed and skipped, so the remaining
						// clipboard figures are still pasted.
						ex.printStackTrace();
					}
				}
			}
		} finally {
			// Runs even if pasting throws, so every area gets endUpdate and a repaint.
			for (java.util.Iterator<DrawableArea> it = items.iterator(); it.hasNext(); ) {
				DrawableArea drawable = it.next();
				drawable.getModel().endUpdate();
				drawable.repaintAll();
			}
		}
	}

	@Override
	public final void refresh2()
	{
		// Called by the clipboard on every setClipboard. Unlike refresh, it does not require a
		// chart panel.
		setEnabled(!CommonUtils.isEmpty(Clipboard.getClipboard()));
	}

	@Override
	public final void refresh()
	{
		ChartPanel2 panel = getDataSource();
		if (panel == null) {
			setEnabled(false);
			return;
		}
		setEnabled(!CommonUtils.isEmpty(Clipboard.getClipboard()));
	}
}
