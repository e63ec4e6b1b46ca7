/*
 * Requires a combo box selection past its first entry, treating index 0 as a placeholder.
 */
package ui2;

import com.melsanex.common.CommonErrors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public final class RequiredComboValidator extends FieldValidator implements ItemListener {
	public RequiredComboValidator(ValidatorPane owner, JComboBox component) {
		super(owner, component);
		setErrorMessage(CommonErrors.getString("LBL_REQUIRED_FIELD"));
		component.addItemListener(this);
	}
	/** Run the actual validation */
	protected final boolean validateComponent(JComponent component) {
		int index = ((JComboBox)component).getSelectedIndex();
		// No selection gives -1, so both that and the first entry fail with the required-field
		// message set in the constructor.
		if (index <= 0) return false;
		return true;
	}
	/**
	 * Re-validates on every selection change.
	 */
	public final void itemStateChanged(ItemEvent event) {verify(component); }
}
