/*
 * Checks a text field for a decimal number in one of three modes: strictly positive, non-negative
 * by default, or signed.
 */
package ui2;

import com.melsanex.common.CommonErrors;
import com.melsanex.common.CommonUtils;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class NumberValidator extends FieldValidator {
	private boolean nonNegative = true;
	private boolean strictPositive = false;
	
	public NumberValidator(ValidatorPane owner, JTextField component, boolean required) {
		super(owner, component);
		this.required  = required;
	}

	/**
	 * Allows signed values unless setStrictPositive is turned on.
	 */
	public final void clearNonNegative(boolean nonNegative) { this.nonNegative = false; }
	public final void setStrictPositive(boolean strict) { this.strictPositive = strict; }

	/** Run the actual validation */
	protected boolean validateComponent(JComponent component) {
		String value = CommonUtils.trim(((JTextField)component).getText());
		if (required && CommonUtils.isEmpty(value)) {
			setErrorMessage(CommonErrors.getString("LBL_REQUIRED_FIELD"));
			return false;
		}
		// Empty optional values pass before any mode check.
		if (CommonUtils.isEmpty(value)) return true;

		// Strictly positive takes precedence over nonNegative. Example: '0' fails here but passes
		// in non-negative mode.
		if (strictPositive) {
			if (!value.matches("[0-9]*\\.?[0-9]*") || CommonUtils.parseDouble(value) <= 0) {
				setErrorMessage(CommonErrors.getString("LBL_POSITIVE_NUMBER"));
				return false;
			}
		}
		else if (nonNegative) {
			// The pattern has no sign, so '-1' already fails on the pattern.
			if (!value.matches("[0-9]*\\.?[0-9]*") || CommonUtils.parseDouble(value) < 0) {
				setErrorMessage(CommonErrors.getString("LBL_POSITIVE_NUMBER"));
				return false;
			}
		}
		else {
			// check the regular expression
			if (!value.matches("[-+]?[0-9]*\\.?[0-9]*")) {
				// Signed mode accepts an optional leading + or -, so '+2.5' and '-3' pass; only
				// the characters are checked, not the parsed value.
				setErrorMessage(CommonErrors.getString("LBL_NUMBER_VALUE"));
				return false;
			}
		}
		return true;
	}
}
