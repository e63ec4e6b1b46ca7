/*
 * Checks a new scan name. It must pass the base file-name checks, and the normalized text is
 * rejected with E_SCAN_EXISTS if it is in the dialog's existingNames.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;

import ui2.FileNameValidator;
import ui2.ValidatorPane;

import javax.swing.JComponent;
import javax.swing.JTextField;

final class ScanNameVerifier extends FileNameValidator 
{
	private JTextField nameField;
	private RenameScanDialog dialog;
	
	ScanNameVerifier(RenameScanDialog dlg, ValidatorPane vp, JComponent cmp, boolean str, JTextField name ) 
	{
		super(vp, cmp, true);                                                                                   
		dialog = dlg;
		nameField = name;
	}

	@Override
	protected final boolean validateComponent(JComponent c) 
	{			            
		// is valid name...
		if(!super.validateComponent(c))
			return false;
		
		String newName = CommonUtils.normalize(this.nameField.getText());
		
		// existingNames leaves out this scan, so keeping the current name passes; the dialog fills
		// the set before it attaches this verifier.
		if(dialog.existingNames.contains(newName))
		{
			setErrorMessage(Messages.getString("E_SCAN_EXISTS", newName));
			return false;
		}        
		return true;
	}
}
