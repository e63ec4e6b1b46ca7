/*
 * Item listener that re-runs a validator on its own component whenever the combo box selection
 * changes.
 */
package ui2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ComboBoxListener implements ItemListener {
	private FieldValidator validator;
	ComboBoxListener(FieldValidator validator) { this.validator = validator; }
	public final void itemStateChanged(ItemEvent event) { validator.verify(validator.component); }
}
