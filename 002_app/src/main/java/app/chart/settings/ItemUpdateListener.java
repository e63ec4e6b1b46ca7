/*
 * Calls the held TalnetiaPanel's notifyChanged on each item state change, without checking whether
 * the item was selected or deselected.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemUpdateListener implements ItemListener{
	private TalnetiaPanel panel;
	
	ItemUpdateListener(TalnetiaPanel panel){
			this.panel = panel;
	}

	@Override
	public final void itemStateChanged( ItemEvent e ) {
		panel.notifyChanged();		
	}	
}
