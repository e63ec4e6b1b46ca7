/*
 * Checks a text field for a whole number, positive by default or in a signed form after
 * clearPositiveOnly is called.
 */
package ui2;

import com.melsanex.common.CommonErrors;
import com.melsanex.common.CommonUtils;

import javax.swing.JComponent;
import javax.swing.JTextField;

public final class IntegerValidator extends FieldValidator {
	private boolean positiveOnly = true;
	
	public IntegerValidator(ValidatorPane owner, JTextField component, boolean required) {
		super(owner, component);
		this.required  = required;
	}

	/**
	 * Switches to the signed pattern check for the rest of this validator's life.
	 */
	public final void clearPositiveOnly(boolean positiveOnly) { this.positiveOnly = false; }
	
	/** Run the actual validation */
	protected final boolean validateComponent(JComponent component) {
		String value = CommonUtils.trim(((JTextField)component).getText());
		if (required && CommonUtils.isEmpty(value)) {
			setErrorMessage(CommonErrors.getString("LBL_REQUIRED_FIELD"));
			return false;
		}
		if (positiveOnly) {
			// Empty optional values skip this branch. Digits and spaces are allowed, but the
			// parsed value must exceed zero: '12' passes, '0' and '-3' fail.
			if (!CommonUtils.isEmpty(value) && (!value.matches("[0-9 ]*") || CommonUtils.parseInt(value) <= 0)) {
				setErrorMessage(CommonErrors.getString("LBL_POSITIVE_VALUE"));
				return false;
			}
		}
		else {
			// check the regular expression
			if (!value.matches("[-()0-9 ]*")) {
				// Only the characters are checked here, with no parsing: '-5' passes and '1.5'
				// fails.
				setErrorMessage(CommonErrors.getString("LBL_INTEGER_VALUE"));
				return false;
			}
		}
		return true;
	}
}
