/*
 * Validation listener that enables its component when the watched field turns valid and disables
 * it when the field turns invalid.
 */
package ui2;

import javax.swing.JComponent;

final class ComponentToggler implements ValidationListener {
	private JComponent component;
	
	ComponentToggler(FieldValidator validator, JComponent component) {
		this.component = component;
	}
	public final void onInvalid() { component.setEnabled(false); }
	public final void onValid() { component.setEnabled(true); }
}
