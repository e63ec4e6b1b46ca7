/*
 * Reacts to a change in the stocks/options kind combo. It passes the matching instrument type to
 * the panel, clears the warning icon's messages reached through the panel's owner, and rebuilds
 * the options layout.
 */
package app.fenlabex;

import com.melsanex.platform.common.Enums.InstrumentType;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SearchKindItemListener implements ItemListener {
	private VeltaLiaPanel owner;

	SearchKindItemListener(VeltaLiaPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		if (owner.isOptionSearch())
			owner.onTypeChanged(InstrumentType.OPTION);
		else owner.onTypeChanged(InstrumentType.STOCK);
		owner.owner.getWarningIcon().clearMessages();
		owner.bindListeners();
	}
}
