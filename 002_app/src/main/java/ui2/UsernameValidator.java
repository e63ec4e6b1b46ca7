/*
 * Checks a text field for a user name of letters, digits, hyphens, underscores, @ and dots.
 */
package ui2;

import com.melsanex.common.CommonErrors;
import com.melsanex.common.CommonUtils;

import javax.swing.JComponent;
import javax.swing.JTextField;

public final class UsernameValidator extends FieldValidator {
	public UsernameValidator(ValidatorPane owner, JTextField component) {
		// required stays false unless setRequired is called.
		super(owner, component);
	}
	/** Run the actual validation */
	protected final boolean validateComponent(JComponent component) {
		String value = CommonUtils.trim(((JTextField)component).getText());
		if (required && CommonUtils.isEmpty(value)) {
			setErrorMessage(CommonErrors.getString("LBL_REQUIRED_FIELD"));
			return false;
		}
		// Example: 'user.name@host' passes and 'user name' fails on the space.
		if (!value.matches("[a-zA-Z0-9\\-\\_@\\.]*")) {
			setErrorMessage(CommonErrors.getString("LBL_USERNAME_VALUE"));
			return false;
		}
		return true;
	}
}
