/*
 * Passes property changes on to the overlay's value scale. An event is dropped while no scale is
 * set or when the scale does not accept the property name; otherwise the new value is normalized
 * by CommonUtils and stored under the same name.
 */
package app.study;

import com.melsanex.common.CommonUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ManagerPropertyListener implements PropertyChangeListener {
	ManagerPropertyListener(InstrumentOverlay manager) {
		this.manager = manager;
	}
	
	@Override
	public final void propertyChange(PropertyChangeEvent e) {
		if(manager.valueScale == null) return;
		var property = e.getPropertyName();
		if(!manager.valueScale.acceptsProperty(property)) return;
		var newValue = CommonUtils.normalizeValue(e.getNewValue());
		manager.valueScale.setProperty(property, newValue);
	}
	
	private InstrumentOverlay manager;
}
