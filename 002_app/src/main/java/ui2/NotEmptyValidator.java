/*
 * Checks that a text field's trimmed text is not empty.
 */
package ui2;

import com.melsanex.common.CommonErrors;
import com.melsanex.common.CommonUtils;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class NotEmptyValidator extends FieldValidator {
	public NotEmptyValidator(ValidatorPane owner, JTextField component) {
		super(owner, component);
		// The message is set once here because validateComponent never sets it.
		setErrorMessage(CommonErrors.getString("LBL_REQUIRED_FIELD"));
		required = true;
	}
	/** Run the actual validation */
	protected boolean validateComponent(JComponent component) {
		// After setRequired(false) every value passes.
		if (!required) return true;
		String value = CommonUtils.trim(((JTextField)component).getText());
		if (value.equals("")) return false;
		return true;
	}
}
