/*
 * Checks a text field or editable combo box for a file name built from the characters of one
 * pattern.
 */
package ui2;

import com.melsanex.common.CommonErrors;
import com.melsanex.common.CommonUtils;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class FileNameValidator extends FieldValidator {
	public FileNameValidator(ValidatorPane owner, JComponent component, boolean required) {
		super(owner, component);
		this.required  = required;
	}
	/** Run the actual validation */
	protected boolean validateComponent(JComponent component) {
		// For a combo box the editor's current text is read, not the selected item.
		String value = "";
		if (component instanceof JTextField) 
			value = CommonUtils.trim(((JTextField)component).getText());
		else if (component instanceof JComboBox)
			value = CommonUtils.trim(((JComboBox)component).getEditor().getItem().toString());
		
		// Required fields are checked only for emptiness; the pattern ends in '*', so an empty
		// optional value matches. Example: 'report (1)' passes and 'a/b' fails.
		if (required && CommonUtils.isEmpty(value)) {
			setErrorMessage(CommonErrors.getString("LBL_REQUIRED_FIELD"));
			return false;
		}
			
		// check the regular expression
		if (!value.matches("[a-zA-Z0-9-_\\s()]*")) {
			setErrorMessage(CommonErrors.getString("LBL_FILENAME_VALUE")); 
			return false;
		}
		return true;
	}
}
