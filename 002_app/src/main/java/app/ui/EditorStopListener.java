/*
 * Forwards every item state change of a combo box editor to its OrderCellEditor as an editing
 * stop.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class EditorStopListener implements ItemListener
{
	EditorStopListener(OrderCellEditor edit)
	{
		editor = edit;
	}
	@Override
	public final void itemStateChanged(ItemEvent e)
	{
		editor.fireEditingStopped();
	}
	private OrderCellEditor editor;
}
