/*
 * Forwards each ItemEvent, whether a selection or a deselection, to the held TalnetiaPanel's
 * notifyChanged without reading the event.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemRefreshListener2 implements ItemListener{
	private TalnetiaPanel panel;
	
	ItemRefreshListener2(TalnetiaPanel panel){
			this.panel = panel;
	}

	@Override
	public final void itemStateChanged( ItemEvent e ) {
		panel.notifyChanged();
	}	
}
