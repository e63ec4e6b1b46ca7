/*
 * Reacts to any property change by having the overlay's scale manager apply its value scale. It
 * ignores the event's contents and does nothing until both are set.
 */
package app.study;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ManagerRefreshListener implements PropertyChangeListener {
	ManagerRefreshListener(InstrumentOverlay manager) {
		this.manager = manager;
	}
	
	@Override
	public final void propertyChange(PropertyChangeEvent e) {
		if(manager.scaleManager == null || manager.valueScale == null) return;
		manager.scaleManager.apply(manager.valueScale);
	}
	
	private InstrumentOverlay manager;
}
