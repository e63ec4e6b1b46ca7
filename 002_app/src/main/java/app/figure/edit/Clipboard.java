/*
 * Keeps the figure list shared by the copy, cut and paste actions in static state. Each time a new
 * list is stored, every registered listener is told to refresh.
 */
package app.figure.edit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Clipboard
{
	private static List clipboardFigures = new ArrayList();

	private static List listeners = new ArrayList();

	public static List getClipboard()
	{
		return clipboardFigures;
	}

	/**
	 * The list reference is stored as given, not copied. Then refresh2 runs on each listener in
	 * the order the listeners were added.
	 */
	public static void setClipboard(List figureClones)
	{
		clipboardFigures = figureClones;

		Iterator<Refreshable> itr = listeners.iterator();
		for (;itr.hasNext();) {
			Refreshable refresh = itr.next();
			refresh.refresh2();
		}
	}
	
	public static void addListener(Refreshable listener)
	{
		listeners.add(listener);
	}
}
