/*
 * Forwards each ChangeEvent from its control to the held TalnetiaPanel's notifyChanged, without
 * reading the event itself.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ApplyChangeListener implements ChangeListener{
	private TalnetiaPanel panel;
	
	ApplyChangeListener(TalnetiaPanel panel){
			this.panel = panel;
	}

	@Override
	public final void stateChanged( ChangeEvent e ) {
		panel.notifyChanged();
	}	
}
