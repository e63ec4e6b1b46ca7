/*
 * Checks a text field or combo box for an email address, using the typed text or the selected
 * item.
 */
package ui2;

import com.melsanex.common.CommonErrors;
import com.melsanex.common.CommonUtils;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public final class EmailValidator extends FieldValidator {
	public EmailValidator(ValidatorPane owner, JComponent component, boolean required) {
		super(owner, component);
		this.required  = required;
	}
	/** Run the actual validation */
	protected final boolean validateComponent(JComponent component) {
		// Other component types keep an empty value, so they pass when optional and fail when
		// required.
		String value = "";
		if (component instanceof JTextField) 
			value = CommonUtils.trim(((JTextField)component).getText());
		else if (component instanceof JComboBox)
			value = CommonUtils.trim(CommonUtils.asString(((JComboBox)component).getSelectedItem()));

		// An empty optional value passes before the format check; any non-empty value must satisfy
		// CommonUtils.isEmail.
		if (CommonUtils.isEmpty(value) && !required) return true;
		if (required && CommonUtils.isEmpty(value)) {
			setErrorMessage(CommonErrors.getString("LBL_REQUIRED_FIELD"));
			return false;
		}
		if (!CommonUtils.isEmail(value)) {
			setErrorMessage(CommonErrors.getString("LBL_EMAIL_VALUE")); 
			return false;
		}
		return true;
	}
}
