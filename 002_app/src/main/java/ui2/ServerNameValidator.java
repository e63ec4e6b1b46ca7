/*
 * Checks a text field for a server name of letters, digits, hyphens and dots.
 */
package ui2;

import com.melsanex.common.CommonErrors;
import com.melsanex.common.CommonUtils;

import javax.swing.JComponent;
import javax.swing.JTextField;

public final class ServerNameValidator extends FieldValidator {
	public ServerNameValidator(ValidatorPane owner, JTextField component, boolean required) {
		super(owner, component);
		this.required = required;
	}

	/** Run the actual validation */
	protected final boolean validateComponent(JComponent component) {
		String value = CommonUtils.trim(((JTextField)component).getText());
		if (required && CommonUtils.isEmpty(value)) {
			setErrorMessage(CommonErrors.getString("LBL_REQUIRED_FIELD"));
			return false;
		}
		// Empty optional values match the '*' pattern. Example: 'db-01.local' passes and 'db_01'
		// fails on the underscore.
		if (!value.matches("[a-zA-Z0-9\\-\\.]*")) {
			setErrorMessage(CommonErrors.getString("LBL_SERVERNAME_VALUE"));
			return false;
		}
		return true;
	}
}
