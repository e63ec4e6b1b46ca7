/*
 * Keeps the close-position dialog in step with its position combo box by loading whichever
 * Position is picked, with a market order type.
 */
package app.dom;

import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.Position;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Handles new position selections.
 */
final class PositionSelectionListener implements ItemListener {
	private ClosePositionDialog2 dialog;

	PositionSelectionListener(final ClosePositionDialog2 dialog) {
		super();
		this.dialog = dialog;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	@Override
	public final void itemStateChanged(final ItemEvent event) {
		Object selection;

		selection = this.dialog.positionCombo.getSelectedItem();
		// Items that are not a Position, including null when nothing is selected, are ignored, and
		// the dialog keeps its current position.
		if (selection instanceof Position) {
			this.dialog.setPosition((Position) selection, OrderType.MKT);
		}
	}
}
